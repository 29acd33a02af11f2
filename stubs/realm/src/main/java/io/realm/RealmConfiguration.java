/*
 * Stand-in for Realm's Java API (io.realm.RealmConfiguration), written for this project: an
 * in-memory object store, no native code. The builder checks its arguments as Realm does; the store
 * has no file, no encryption and always starts empty at the current schema, so no migration runs.
 */
package io.realm;

import java.io.File;

public class RealmConfiguration {

    private RealmConfiguration() {
    }

    public static class Builder {

        public Builder() {
            if (!Realm.isInitialized()) throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) throw new IllegalArgumentException("A non-empty filename must be provided");
            return this;
        }

        public Builder directory(File directory) {
            if (directory == null) throw new IllegalArgumentException("Non-null 'dir' required.");
            return this;
        }

        public Builder encryptionKey(byte[] key) {
            if (key == null) throw new IllegalArgumentException("A non-null key must be provided");
            if (key.length != 64) {
                throw new IllegalArgumentException(String.format("The provided key must be %s bytes. Yours was: %s", 64, key.length));
            }
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            return this;
        }

        public Builder migration(RealmMigration migration) {
            if (migration == null) throw new IllegalArgumentException("A non-null migration must be provided");
            return this;
        }

        /**
         * Ignored, like allowQueriesOnUiThread below: when the flag is false, Realm rejects writes
         * (and queries) on the UI thread, but this stub never does.
         */
        public Builder allowWritesOnUiThread(boolean allowWritesOnUiThread) {
            return this;
        }

        public Builder allowQueriesOnUiThread(boolean allowQueriesOnUiThread) {
            return this;
        }

        /**
         * Nothing passed to the builder is kept, so every build gives the same empty
         * configuration, and configurations with different names, keys or versions all open the
         * one store.
         */
        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
