/*
 * Stand-in for Realm's Java API (io.realm.Realm), written for this project: an in-memory object
 * store, no native code. One store serves the whole process whatever the configuration. As in
 * Realm, getDefaultInstance gives each thread one reference-counted instance; writes need a write
 * transaction (one thread at a time); a failed or abandoned transaction is rolled back.
 * executeTransactionAsync runs on the calling thread, then calls its callbacks.
 */
package io.realm;

import io.realm.exceptions.RealmException;
import java.io.Closeable;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private static final ObjectStore STORE = ObjectStore.INSTANCE;
    private static final ThreadLocal<Realm> CURRENT = new ThreadLocal<>();
    private static volatile boolean initialized;
    private static volatile RealmConfiguration defaultConfiguration;
    private static Object filesDir;

    private int references;
    private boolean inTransaction;

    public static synchronized void init(Object context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        initialized = true;
        // The database lives in the app's files folder, as Realm's file does: another folder (a new install of
        // the app, as each Robolectric test is) starts with an empty database.
        Object dir;
        try {
            dir = context.getClass().getMethod("getFilesDir").invoke(context);
        } catch (ReflectiveOperationException e) {
            dir = null;
        }
        if (dir != null && !dir.equals(filesDir)) {
            STORE.clear();
            filesDir = dir;
        }
        if (defaultConfiguration == null) defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    static boolean isInitialized() {
        return initialized;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        Realm realm = CURRENT.get();
        if (realm == null || realm.references == 0) {
            realm = new Realm();
            CURRENT.set(realm);
        }
        realm.references++;
        return realm;
    }

    /**
     * Only the reference count is checked, not the thread: unlike Realm, which throws
     * IllegalStateException when an instance is used from a thread other than the one that opened
     * it, this stub accepts calls from any thread.
     */
    private void checkOpen() {
        if (references == 0) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    private void checkInTransaction() {
        checkOpen();
        if (!inTransaction) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(clazz, () -> STORE.all(clazz));
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction.");
        STORE.begin();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        STORE.commit();
    }

    private void cancel() {
        inTransaction = false;
        STORE.rollback();
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (inTransaction) cancel();
            throw e;
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    /**
     * Realm returns a RealmAsyncTask and hands the transaction its own background instance; this
     * returns nothing, passes this same instance, and has finished and called a callback before it
     * returns.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        checkOpen();
        try {
            executeTransaction(transaction);
        } catch (Throwable e) {
            if (onError == null) throw new RealmException("Async transaction failed", e);
            onError.onError(e);
            return;
        }
        if (onSuccess != null) onSuccess.onSuccess();
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        return STORE.copy(object, false, new IdentityHashMap<>());
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        if (!STORE.hasPrimaryKey(object.getClass())) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        return STORE.copy(object, true, new IdentityHashMap<>());
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        if (objects == null) return copies;
        checkOpen();
        for (E object : objects) copies.add(copyToRealmOrUpdate(object));
        return copies;
    }

    /**
     * A null iterable throws NullPointerException in the loop below, where Realm's copyFromRealm
     * returns an empty list.
     */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        checkOpen();
        List<E> copies = new ArrayList<>();
        IdentityHashMap<RealmObject, RealmObject> done = new IdentityHashMap<>();
        for (E object : objects) copies.add(STORE.detach(object, done));
        return copies;
    }

    // Like Realm: closing the last reference ends the instance and rolls back an open transaction.
    @Override
    public void close() {
        if (references == 0) return;
        if (--references == 0 && inTransaction) cancel();
    }
}
