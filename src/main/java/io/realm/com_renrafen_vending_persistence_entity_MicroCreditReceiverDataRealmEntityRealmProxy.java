/*
 * Backs an entity of three nullable strings with a row in a Realm table. Getters and setters read
 * and write that row through column keys held in a ColumnInfo. Static helpers copy plain instances
 * into a Realm, insert single objects or batches, build objects from JSON, and make detached
 * copies back out. A proxy gets its realm, row and column info from the thread-local
 * BaseRealm.objectContext: newProxyInstance fills that context before calling the constructor and
 * clears it afterwards, and realm$injectObjectContext reads it. Column keys are resolved against
 * the table layout described by createExpectedObjectSchemaInfo.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.renrafen.vending.persistence.entity.MicroCreditReceiverDataRealmEntity;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed form of the entity: it stores no field values itself, and every realmGet$/realmSet$ call
 * goes to the bound row, so reads always show the current database state.
 */
public class com_renrafen_vending_persistence_entity_MicroCreditReceiverDataRealmEntityRealmProxy extends MicroCreditReceiverDataRealmEntity
    implements RealmObjectProxy, com_renrafen_vending_persistence_entity_MicroCreditReceiverDataRealmEntityRealmProxyInterface {

    /**
     * Maps each of the three properties to its column key in the opened schema, so that accessors
     * can address columns by key instead of looking names up on every call.
     */
    static final class MicroCreditReceiverDataRealmEntityColumnInfo extends ColumnInfo {
        /**
         * Column key for recipientUser; filled from the schema in the first constructor and copied
         * in the second.
         */
        long recipientUserColKey;
        long nameUserColKey;
        long creditAmountFieldColKey;

        /**
         * super(3) sizes the base class for three columns; each addColumnDetails call looks the
         * property up in the object schema named MicroCreditReceiverDataRealmEntity and returns
         * its key.
         */
        MicroCreditReceiverDataRealmEntityColumnInfo(OsSchemaInfo schemaInfo) {
            super(3);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("MicroCreditReceiverDataRealmEntity");
            this.recipientUserColKey = addColumnDetails("recipientUser", "recipientUser", objectSchemaInfo);
            this.nameUserColKey = addColumnDetails("nameUser", "nameUser", objectSchemaInfo);
            this.creditAmountFieldColKey = addColumnDetails("creditAmountField", "creditAmountField", objectSchemaInfo);
        }

        /**
         * Copy constructor; copy(src, this) brings over the three keys after the base class has
         * copied its own state.
         */
        MicroCreditReceiverDataRealmEntityColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new MicroCreditReceiverDataRealmEntityColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final MicroCreditReceiverDataRealmEntityColumnInfo src = (MicroCreditReceiverDataRealmEntityColumnInfo) rawSrc;
            final MicroCreditReceiverDataRealmEntityColumnInfo dst = (MicroCreditReceiverDataRealmEntityColumnInfo) rawDst;
            dst.recipientUserColKey = src.recipientUserColKey;
            dst.nameUserColKey = src.nameUserColKey;
            dst.creditAmountFieldColKey = src.creditAmountFieldColKey;
        }
    }

    /**
     * Built once when the class loads and shared by all callers of getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Set only by realm$injectObjectContext; the accessors dereference it, so they need the
     * context to have been injected first.
     */
    private MicroCreditReceiverDataRealmEntityColumnInfo columnInfo;
    /**
     * Holds the realm, row, construction flag and default-value policy for this proxy; null until
     * injection, which realm$injectObjectContext uses as its "not yet injected" test.
     */
    private ProxyState<MicroCreditReceiverDataRealmEntity> proxyState;

    /**
     * Marks construction finished, after which setters stop taking the under-construction path and
     * write through the live row.
     */
    com_renrafen_vending_persistence_entity_MicroCreditReceiverDataRealmEntityRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        // Reads whatever newProxyInstance stored for this thread; called outside that window, the
        // context holds nothing useful.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (MicroCreditReceiverDataRealmEntityColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<MicroCreditReceiverDataRealmEntity>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$recipientUser() {
        proxyState.getRealm$realm().checkIfValid();
        return (String) proxyState.getRow$realm().getString(columnInfo.recipientUserColKey);
    }

    @Override
    public void realmSet$recipientUser(String value) {
        // During construction, writes happen only when default values are accepted;
        // newProxyInstance passes false, so setter calls made while such a proxy is being built
        // are dropped.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                // Writes through the table by object key with a final true argument, the form used
                // for default values, because setup is still under way.
                row.getTable().setNull(columnInfo.recipientUserColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.recipientUserColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        // After construction, the normal path checks the realm and then writes to the row
        // directly.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.recipientUserColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.recipientUserColKey, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$nameUser() {
        proxyState.getRealm$realm().checkIfValid();
        return (String) proxyState.getRow$realm().getString(columnInfo.nameUserColKey);
    }

    @Override
    public void realmSet$nameUser(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.nameUserColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.nameUserColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.nameUserColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.nameUserColKey, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$creditAmountField() {
        proxyState.getRealm$realm().checkIfValid();
        return (String) proxyState.getRow$realm().getString(columnInfo.creditAmountFieldColKey);
    }

    @Override
    public void realmSet$creditAmountField(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.creditAmountFieldColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.creditAmountFieldColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.creditAmountFieldColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.creditAmountFieldColKey, value);
        }
    }

    /**
     * Describes the table this class expects: three persisted string properties and no computed
     * ones. The three false flags on each property leave it not a primary key, not indexed and not
     * required, so every setter may store null.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("MicroCreditReceiverDataRealmEntity", false, 3, 0);
        builder.addPersistedProperty("recipientUser", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("nameUser", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("creditAmountField", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    /**
     * Returns the shared instance built at class load, so callers should not modify it.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Resolves column keys against a live schema; the result is what the columnInfo field and the
     * copy and insert helpers use.
     */
    public static MicroCreditReceiverDataRealmEntityColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new MicroCreditReceiverDataRealmEntityColumnInfo(schemaInfo);
    }

    /**
     * Creates a new managed object first, with default values accepted and no excluded fields,
     * then applies JSON keys. A missing key leaves the column as created, while an explicit JSON
     * null writes null. For example {"nameUser":null} clears nameUser and leaves the other two
     * columns as created. The update argument is not read here.
     */
    public static MicroCreditReceiverDataRealmEntity createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.<String> emptyList();
        MicroCreditReceiverDataRealmEntity obj = realm.createObjectInternal(MicroCreditReceiverDataRealmEntity.class, true, excludeFields);
        final com_renrafen_vending_persistence_entity_MicroCreditReceiverDataRealmEntityRealmProxyInterface objProxy = (com_renrafen_vending_persistence_entity_MicroCreditReceiverDataRealmEntityRealmProxyInterface) obj;
        if (json.has("recipientUser")) {
            if (json.isNull("recipientUser")) {
                objProxy.realmSet$recipientUser(null);
            } else {
                // getString converts non-string JSON values to text, so a numeric
                // creditAmountField such as 12 is stored as "12".
                objProxy.realmSet$recipientUser((String) json.getString("recipientUser"));
            }
        }
        if (json.has("nameUser")) {
            if (json.isNull("nameUser")) {
                objProxy.realmSet$nameUser(null);
            } else {
                objProxy.realmSet$nameUser((String) json.getString("nameUser"));
            }
        }
        if (json.has("creditAmountField")) {
            if (json.isNull("creditAmountField")) {
                objProxy.realmSet$creditAmountField(null);
            } else {
                objProxy.realmSet$creditAmountField((String) json.getString("creditAmountField"));
            }
        }
        return obj;
    }

    /**
     * The reader must be positioned at the start of a JSON object. Fields are collected on an
     * unmanaged instance, and only at the end is it copied into the realm, so an IOException part
     * way through leaves nothing written.
     */
    public static MicroCreditReceiverDataRealmEntity createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        MicroCreditReceiverDataRealmEntity obj = new MicroCreditReceiverDataRealmEntity();
        final com_renrafen_vending_persistence_entity_MicroCreditReceiverDataRealmEntityRealmProxyInterface objProxy = (com_renrafen_vending_persistence_entity_MicroCreditReceiverDataRealmEntityRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("recipientUser")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$recipientUser((String) reader.nextString());
                } else {
                    // A null token still has to be consumed before the next nextName call,
                    // otherwise the reader would be out of step.
                    reader.skipValue();
                    objProxy.realmSet$recipientUser(null);
                }
            } else if (name.equals("nameUser")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$nameUser((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$nameUser(null);
                }
            } else if (name.equals("creditAmountField")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$creditAmountField((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$creditAmountField(null);
                }
            } else {
                // Unknown keys are skipped along with their whole value, nested content included,
                // so extra JSON fields are ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Returns the managed copy, not obj, so the caller receives the realm-backed proxy.
        return realm.copyToRealm(obj);
    }

    /**
     * Sets the thread-local context around the constructor so the new proxy can pick up realm, row
     * and column info; clear() afterwards stops a later construction on this thread from reusing
     * this row.
     */
    static com_renrafen_vending_persistence_entity_MicroCreditReceiverDataRealmEntityRealmProxy newProxyInstance(
        BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(MicroCreditReceiverDataRealmEntity.class), false,
            Collections.<String> emptyList());
        io.realm.com_renrafen_vending_persistence_entity_MicroCreditReceiverDataRealmEntityRealmProxy obj = new io.realm.com_renrafen_vending_persistence_entity_MicroCreditReceiverDataRealmEntityRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * A live proxy from the same realm file is returned unchanged. One bound to a realm on another
     * thread is rejected with IllegalArgumentException. Frozen objects skip these checks and are
     * copied like plain instances. The cache is checked next, so an object met twice during one
     * copy maps to one row.
     */
    public static MicroCreditReceiverDataRealmEntity copyOrUpdate(Realm realm, MicroCreditReceiverDataRealmEntityColumnInfo columnInfo,
        MicroCreditReceiverDataRealmEntity object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            final RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same thread but a different file path falls through to a full copy into this
                // realm.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (MicroCreditReceiverDataRealmEntity) cachedRealmObject;
        }

        return copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Checks the cache again because callers may reach this method directly. Values are read
     * through the accessor interface, so the source can be plain or managed. A new row is always
     * created because the table has no primary key, and the update argument is not read.
     */
    public static MicroCreditReceiverDataRealmEntity copy(Realm realm, MicroCreditReceiverDataRealmEntityColumnInfo columnInfo,
        MicroCreditReceiverDataRealmEntity newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (MicroCreditReceiverDataRealmEntity) cachedRealmObject;
        }

        com_renrafen_vending_persistence_entity_MicroCreditReceiverDataRealmEntityRealmProxyInterface realmObjectSource = (com_renrafen_vending_persistence_entity_MicroCreditReceiverDataRealmEntityRealmProxyInterface) newObject;

        Table table = realm.getTable(MicroCreditReceiverDataRealmEntity.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.recipientUserColKey, realmObjectSource.realmGet$recipientUser());
        builder.addString(columnInfo.nameUserColKey, realmObjectSource.realmGet$nameUser());
        builder.addString(columnInfo.creditAmountFieldColKey, realmObjectSource.realmGet$creditAmountField());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        com_renrafen_vending_persistence_entity_MicroCreditReceiverDataRealmEntityRealmProxy realmObjectCopy = newProxyInstance(realm,
            builder.createNewObject());
        // Caching the new proxy under the source object lets later lookups for the same source
        // return this row instead of creating another.
        cache.put(newObject, realmObjectCopy);

        return realmObjectCopy;
    }

    /**
     * Returns the row key of the stored object. A live proxy already in this realm file returns
     * its own key and creates nothing. Otherwise a row is created and its key cached before any
     * fields are written. Only non-null strings are written, so a null field keeps the value the
     * new row was created with.
     */
    public static long insert(Realm realm, MicroCreditReceiverDataRealmEntity object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy objProxy = (RealmObjectProxy) object;
            if (objProxy.realmGet$proxyState().getRealm$realm() != null
                && objProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objProxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(MicroCreditReceiverDataRealmEntity.class);
        long tableNativePtr = table.getNativePtr();
        MicroCreditReceiverDataRealmEntityColumnInfo columnInfo = (MicroCreditReceiverDataRealmEntityColumnInfo) realm.getSchema()
            .getColumnInfo(MicroCreditReceiverDataRealmEntity.class);
        long objKey = OsObject.createRow(table);
        cache.put(object, objKey);
        com_renrafen_vending_persistence_entity_MicroCreditReceiverDataRealmEntityRealmProxyInterface objProxy = (com_renrafen_vending_persistence_entity_MicroCreditReceiverDataRealmEntityRealmProxyInterface) object;
        String realmGet$recipientUser = objProxy.realmGet$recipientUser();
        if (realmGet$recipientUser != null) {
            // Calls the native setter directly with the table pointer and object key, skipping the
            // Row wrapper; false marks this as a normal write rather than a default.
            Table.nativeSetString(tableNativePtr, columnInfo.recipientUserColKey, objKey, realmGet$recipientUser, false);
        }
        String realmGet$nameUser = objProxy.realmGet$nameUser();
        if (realmGet$nameUser != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameUserColKey, objKey, realmGet$nameUser, false);
        }
        String realmGet$creditAmountField = objProxy.realmGet$creditAmountField();
        if (realmGet$creditAmountField != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.creditAmountFieldColKey, objKey, realmGet$creditAmountField, false);
        }
        return objKey;
    }

    /**
     * Column info and the table pointer are fetched once for the whole batch. An object already in
     * the cache is skipped, so an iterator yielding the same instance twice creates one row; for
     * example [a, a] produces a single new row.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(MicroCreditReceiverDataRealmEntity.class);
        long tableNativePtr = table.getNativePtr();
        MicroCreditReceiverDataRealmEntityColumnInfo columnInfo = (MicroCreditReceiverDataRealmEntityColumnInfo) realm.getSchema()
            .getColumnInfo(MicroCreditReceiverDataRealmEntity.class);
        MicroCreditReceiverDataRealmEntity object = null;
        while (objects.hasNext()) {
            object = (MicroCreditReceiverDataRealmEntity) objects.next();
            if (cache.containsKey(object)) {
                continue;
            }
            // Objects already stored in this realm file are recorded with their existing key
            // instead of being copied, so later references can resolve them through the cache.
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy objProxy = (RealmObjectProxy) object;
                if (objProxy.realmGet$proxyState().getRealm$realm() != null
                    && objProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, objProxy.realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
            }
            long objKey = OsObject.createRow(table);
            cache.put(object, objKey);
            com_renrafen_vending_persistence_entity_MicroCreditReceiverDataRealmEntityRealmProxyInterface objProxy = (com_renrafen_vending_persistence_entity_MicroCreditReceiverDataRealmEntityRealmProxyInterface) object;
            String realmGet$recipientUser = objProxy.realmGet$recipientUser();
            if (realmGet$recipientUser != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.recipientUserColKey, objKey, realmGet$recipientUser, false);
            }
            String realmGet$nameUser = objProxy.realmGet$nameUser();
            if (realmGet$nameUser != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.nameUserColKey, objKey, realmGet$nameUser, false);
            }
            String realmGet$creditAmountField = objProxy.realmGet$creditAmountField();
            if (realmGet$creditAmountField != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.creditAmountFieldColKey, objKey, realmGet$creditAmountField, false);
            }
        }
    }

    /**
     * Like insert, except that a null field is written as an explicit null rather than skipped.
     * With no primary key in this table, a plain object always gets a new row and no existing row
     * is matched or updated.
     */
    public static long insertOrUpdate(Realm realm, MicroCreditReceiverDataRealmEntity object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy objProxy = (RealmObjectProxy) object;
            if (objProxy.realmGet$proxyState().getRealm$realm() != null
                && objProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objProxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(MicroCreditReceiverDataRealmEntity.class);
        long tableNativePtr = table.getNativePtr();
        MicroCreditReceiverDataRealmEntityColumnInfo columnInfo = (MicroCreditReceiverDataRealmEntityColumnInfo) realm.getSchema()
            .getColumnInfo(MicroCreditReceiverDataRealmEntity.class);
        long objKey = OsObject.createRow(table);
        cache.put(object, objKey);
        com_renrafen_vending_persistence_entity_MicroCreditReceiverDataRealmEntityRealmProxyInterface objProxy = (com_renrafen_vending_persistence_entity_MicroCreditReceiverDataRealmEntityRealmProxyInterface) object;
        String realmGet$recipientUser = objProxy.realmGet$recipientUser();
        if (realmGet$recipientUser != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.recipientUserColKey, objKey, realmGet$recipientUser, false);
        } else {
            // The explicit setNull makes the stored value follow the object's null exactly,
            // whatever the new row held before.
            Table.nativeSetNull(tableNativePtr, columnInfo.recipientUserColKey, objKey, false);
        }
        String realmGet$nameUser = objProxy.realmGet$nameUser();
        if (realmGet$nameUser != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameUserColKey, objKey, realmGet$nameUser, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameUserColKey, objKey, false);
        }
        String realmGet$creditAmountField = objProxy.realmGet$creditAmountField();
        if (realmGet$creditAmountField != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.creditAmountFieldColKey, objKey, realmGet$creditAmountField, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.creditAmountFieldColKey, objKey, false);
        }
        return objKey;
    }

    /**
     * Batch form of insertOrUpdate with the same cache and same-realm shortcuts as the batch
     * insert, and explicit nulls for null fields.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(MicroCreditReceiverDataRealmEntity.class);
        long tableNativePtr = table.getNativePtr();
        MicroCreditReceiverDataRealmEntityColumnInfo columnInfo = (MicroCreditReceiverDataRealmEntityColumnInfo) realm.getSchema()
            .getColumnInfo(MicroCreditReceiverDataRealmEntity.class);
        MicroCreditReceiverDataRealmEntity object = null;
        while (objects.hasNext()) {
            object = (MicroCreditReceiverDataRealmEntity) objects.next();
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy objProxy = (RealmObjectProxy) object;
                if (objProxy.realmGet$proxyState().getRealm$realm() != null
                    && objProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, objProxy.realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
            }
            long objKey = OsObject.createRow(table);
            cache.put(object, objKey);
            com_renrafen_vending_persistence_entity_MicroCreditReceiverDataRealmEntityRealmProxyInterface objProxy = (com_renrafen_vending_persistence_entity_MicroCreditReceiverDataRealmEntityRealmProxyInterface) object;
            String realmGet$recipientUser = objProxy.realmGet$recipientUser();
            if (realmGet$recipientUser != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.recipientUserColKey, objKey, realmGet$recipientUser, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.recipientUserColKey, objKey, false);
            }
            String realmGet$nameUser = objProxy.realmGet$nameUser();
            if (realmGet$nameUser != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.nameUserColKey, objKey, realmGet$nameUser, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.nameUserColKey, objKey, false);
            }
            String realmGet$creditAmountField = objProxy.realmGet$creditAmountField();
            if (realmGet$creditAmountField != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.creditAmountFieldColKey, objKey, realmGet$creditAmountField, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.creditAmountFieldColKey, objKey, false);
            }
        }
    }

    /**
     * Builds a plain copy that is not tied to the realm. It returns null when the object is null
     * or currentDepth exceeds maxDepth: with maxDepth 0, depth 0 yields a copy and depth 1 yields
     * null. The cache maps each source to one plain instance and the smallest depth it was reached
     * at.
     */
    public static MicroCreditReceiverDataRealmEntity createDetachedCopy(MicroCreditReceiverDataRealmEntity realmObject, int currentDepth,
        int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        MicroCreditReceiverDataRealmEntity unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new MicroCreditReceiverDataRealmEntity();
            cache.put(realmObject, new CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (MicroCreditReceiverDataRealmEntity) cachedObject.object;
            }
            unmanagedObject = (MicroCreditReceiverDataRealmEntity) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        com_renrafen_vending_persistence_entity_MicroCreditReceiverDataRealmEntityRealmProxyInterface unmanagedCopy = (com_renrafen_vending_persistence_entity_MicroCreditReceiverDataRealmEntityRealmProxyInterface) unmanagedObject;
        com_renrafen_vending_persistence_entity_MicroCreditReceiverDataRealmEntityRealmProxyInterface realmSource = (com_renrafen_vending_persistence_entity_MicroCreditReceiverDataRealmEntityRealmProxyInterface) realmObject;
        // All three strings are copied by value through the accessors, so the plain copy keeps the
        // current values even after the realm closes.
        unmanagedCopy.realmSet$recipientUser(realmSource.realmGet$recipientUser());
        unmanagedCopy.realmSet$nameUser(realmSource.realmGet$nameUser());
        unmanagedCopy.realmSet$creditAmountField(realmSource.realmGet$creditAmountField());

        return unmanagedObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("MicroCreditReceiverDataRealmEntity = proxy[");
        stringBuilder.append("{recipientUser:");
        stringBuilder.append(realmGet$recipientUser() != null ? realmGet$recipientUser() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{nameUser:");
        stringBuilder.append(realmGet$nameUser() != null ? realmGet$nameUser() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{creditAmountField:");
        stringBuilder.append(realmGet$creditAmountField() != null ? realmGet$creditAmountField() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    @SuppressWarnings("RedundantIfStatement")
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        com_renrafen_vending_persistence_entity_MicroCreditReceiverDataRealmEntityRealmProxy aMicroCreditReceiverDataRealmEntity = (com_renrafen_vending_persistence_entity_MicroCreditReceiverDataRealmEntityRealmProxy) o;

        BaseRealm realm = proxyState.getRealm$realm();
        BaseRealm otherRealm = aMicroCreditReceiverDataRealmEntity.proxyState.getRealm$realm();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        if (path == null ? otherPath != null : !path.equals(otherPath)) return false;
        // A frozen proxy and a live proxy for the same row are never equal, and neither are two
        // frozen proxies taken at different versions.
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aMicroCreditReceiverDataRealmEntity.proxyState.getRow$realm().getTable().getName();
        if (tableName == null ? otherTableName != null : !tableName.equals(otherTableName)) return false;

        return proxyState.getRow$realm().getObjectKey() == aMicroCreditReceiverDataRealmEntity.proxyState.getRow$realm().getObjectKey();
    }

    /**
     * Returns the internal class name, which matches the object schema name used in
     * createExpectedObjectSchemaInfo and the ColumnInfo lookup.
     */
    public static String getSimpleClassName() {
        return "MicroCreditReceiverDataRealmEntity";
    }

    /**
     * Exposes the same internal name as a compile-time constant, for code that needs it without
     * calling a method.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "MicroCreditReceiverDataRealmEntity";
    }
}
