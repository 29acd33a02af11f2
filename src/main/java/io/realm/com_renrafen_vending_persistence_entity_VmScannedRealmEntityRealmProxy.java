/*
 * Maps VmScannedRealmEntity onto a Realm table whose primary key is the string column bleAddress,
 * with five more nullable string columns and one nullable integer column. Each proxy instance
 * reads and writes one row through proxyState, using the column keys cached in
 * VmScannedRealmEntityColumnInfo. The static helpers put data into the table in several ways: from
 * a JSONObject or a JsonReader, by copying or updating an unmanaged object through
 * OsObjectBuilder, or through direct native table writes in insert and insertOrUpdate.
 * createDetachedCopy works the other way and builds an unmanaged object from a managed one.
 * Constructing a proxy needs the thread-local BaseRealm.objectContext to be set first and cleared
 * after, and newProxyInstance, copyOrUpdate and createOrUpdateUsingJsonObject do this around each
 * constructor call.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.renrafen.vending.persistence.entity.VmScannedRealmEntity;

import io.realm.exceptions.RealmException;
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
 * A managed VmScannedRealmEntity. The overridden realmGet$ and realmSet$ accessors work on the
 * bound row through proxyState instead of on the superclass fields. equals and hashCode compare
 * the row's realm path, table name and object key, and never field values.
 */
@SuppressWarnings("all")
public class com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxy extends VmScannedRealmEntity
    implements RealmObjectProxy, com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface {

    /**
     * Caches the column key of each of the seven persisted properties, looked up by name in the
     * object schema called VmScannedRealmEntity, so accessors can reach a cell without a name
     * lookup on every access.
     */
    static final class VmScannedRealmEntityColumnInfo extends ColumnInfo {
        long bleAddressColKey;
        long bleNameColKey;
        long serialColKey;
        long nameToShowColKey;
        long officeCodeColKey;
        long vmTypeInfoColKey;
        long logoUrlColKey;

        VmScannedRealmEntityColumnInfo(OsSchemaInfo schemaInfo) {
            // The 7 matches the seven addColumnDetails calls below and the seven properties
            // declared in createExpectedObjectSchemaInfo. A new field needs a key field here, a
            // call below, a line in copy(ColumnInfo, ColumnInfo) and a schema entry.
            super(7);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("VmScannedRealmEntity");
            // Both name arguments are the same because every Java field name here matches its
            // stored column name.
            this.bleAddressColKey = addColumnDetails("bleAddress", "bleAddress", objectSchemaInfo);
            this.bleNameColKey = addColumnDetails("bleName", "bleName", objectSchemaInfo);
            this.serialColKey = addColumnDetails("serial", "serial", objectSchemaInfo);
            this.nameToShowColKey = addColumnDetails("nameToShow", "nameToShow", objectSchemaInfo);
            this.officeCodeColKey = addColumnDetails("officeCode", "officeCode", objectSchemaInfo);
            this.vmTypeInfoColKey = addColumnDetails("vmTypeInfo", "vmTypeInfo", objectSchemaInfo);
            this.logoUrlColKey = addColumnDetails("logoUrl", "logoUrl", objectSchemaInfo);
        }

        /**
         * Copy constructor behind copy(boolean). The base class first copies its own details with
         * the requested mutability, then copy(src, this) carries over the seven keys.
         */
        VmScannedRealmEntityColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new VmScannedRealmEntityColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both casts assume VmScannedRealmEntityColumnInfo, so passing column info of another
            // model class fails with ClassCastException.
            final VmScannedRealmEntityColumnInfo src = (VmScannedRealmEntityColumnInfo) rawSrc;
            final VmScannedRealmEntityColumnInfo dst = (VmScannedRealmEntityColumnInfo) rawDst;
            dst.bleAddressColKey = src.bleAddressColKey;
            dst.bleNameColKey = src.bleNameColKey;
            dst.serialColKey = src.serialColKey;
            dst.nameToShowColKey = src.nameToShowColKey;
            dst.officeCodeColKey = src.officeCodeColKey;
            dst.vmTypeInfoColKey = src.vmTypeInfoColKey;
            dst.logoUrlColKey = src.logoUrlColKey;
        }
    }

    /**
     * Built once when the class loads and handed out by getExpectedObjectSchemaInfo; it describes
     * the table layout that this proxy's accessors assume.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * columnInfo and proxyState are assigned only in realm$injectObjectContext and stay null until
     * then, and every accessor dereferences them without a check.
     */
    private VmScannedRealmEntityColumnInfo columnInfo;
    private ProxyState<VmScannedRealmEntity> proxyState;

    /**
     * proxyState is dereferenced here, so realm$injectObjectContext must already have run against
     * a prepared object context. Marking construction finished moves every setter from its
     * under-construction branch to normal validated writes.
     */
    com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Makes the call idempotent: once proxyState exists, a later call keeps the first binding
        // instead of rebinding to whatever the thread-local context holds at that moment.
        if (this.proxyState != null) {
            return;
        }
        // The context is thread-local, so the caller must set it on the same thread just before
        // construction, as newProxyInstance, copyOrUpdate and createOrUpdateUsingJsonObject do.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (VmScannedRealmEntityColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<VmScannedRealmEntity>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // acceptDefaultValue decides whether a setter called while the object is still under
        // construction stores its value as a default or drops it.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$bleAddress() {
        // Validity is checked before every row read, so a getter called on a closed or otherwise
        // invalid Realm fails here and never reads the row.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.bleAddressColKey);
    }

    /**
     * The primary key is fixed when the row is created, so this setter never writes. A value set
     * during construction is dropped, and any later call throws RealmException, even one that
     * passes the value already stored.
     */
    @Override
    public void realmSet$bleAddress(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            return;
        } else {
            // The validity check runs first, so on an invalid Realm the caller gets that error and
            // not the primary key message.
            proxyState.getRealm$realm().checkIfValid();
            throw new RealmException("Primary key field 'bleAddress' cannot be changed after object was created.");
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$bleName() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.bleNameColKey);
    }

    /**
     * Two write paths. While the object is under construction, the value is written as a default
     * only if the context allowed defaults, and is dropped otherwise. After construction it
     * becomes a normal row write, done after the validity check. A null argument clears the cell,
     * which the schema allows because this column is not required.
     */
    @Override
    public void realmSet$bleName(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                // The trailing true marks this write as a default value and not an ordinary
                // assignment.
                row$realm.getTable().setNull(columnInfo.bleNameColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setString(columnInfo.bleNameColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.bleNameColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.bleNameColKey, value);
    }

    /**
     * Returns null for an empty cell, since the serial column is optional.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$serial() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.serialColKey);
    }

    /**
     * Follows the same two paths as realmSet$bleName, applied to the serial column.
     */
    @Override
    public void realmSet$serial(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.serialColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setString(columnInfo.serialColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.serialColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.serialColKey, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$nameToShow() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.nameToShowColKey);
    }

    /**
     * Follows the same two paths as realmSet$bleName, applied to the nameToShow column.
     */
    @Override
    public void realmSet$nameToShow(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.nameToShowColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setString(columnInfo.nameToShowColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.nameToShowColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.nameToShowColKey, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$officeCode() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.officeCodeColKey);
    }

    /**
     * Follows the same two paths as realmSet$bleName, applied to the officeCode column.
     */
    @Override
    public void realmSet$officeCode(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.officeCodeColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setString(columnInfo.officeCodeColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.officeCodeColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.officeCodeColKey, value);
    }

    @Override
    @SuppressWarnings("cast")
    public Integer realmGet$vmTypeInfo() {
        proxyState.getRealm$realm().checkIfValid();
        // The null check has to come first because the column is nullable and the getter returns
        // Integer, so an empty cell must come back as null and not as a number.
        if (proxyState.getRow$realm().isNull(columnInfo.vmTypeInfoColKey)) {
            return null;
        }
        // Values reach this column only from Integer sources (the setter, or Integer.longValue in
        // the insert paths), so narrowing the stored long back to int returns them unchanged.
        return (int) proxyState.getRow$realm().getLong(columnInfo.vmTypeInfoColKey);
    }

    /**
     * Mirrors realmSet$bleName for the integer column. A non-null Integer is unboxed and widened
     * before setLong, so 3 is stored as 3L.
     */
    @Override
    public void realmSet$vmTypeInfo(Integer value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.vmTypeInfoColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setLong(columnInfo.vmTypeInfoColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.vmTypeInfoColKey);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.vmTypeInfoColKey, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$logoUrl() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.logoUrlColKey);
    }

    /**
     * Follows the same two paths as realmSet$bleName, applied to the logoUrl column.
     */
    @Override
    public void realmSet$logoUrl(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.logoUrlColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setString(columnInfo.logoUrlColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.logoUrlColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.logoUrlColKey, value);
    }

    /**
     * Declares the expected table. The three flags after each type are primary key, indexed and
     * required, so bleAddress is the required primary key and every other column is optional and
     * not indexed. The builder is sized for seven persisted properties and no computed ones.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("VmScannedRealmEntity", false, 7, 0);
        builder.addPersistedProperty("bleAddress", RealmFieldType.STRING, true, false, true);
        builder.addPersistedProperty("bleName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("serial", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("nameToShow", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("officeCode", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("vmTypeInfo", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("logoUrl", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Resolves fresh column keys from the given schema. The result is the type that copyOrUpdate,
     * copy and update take as their columnInfo argument.
     */
    public static VmScannedRealmEntityColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new VmScannedRealmEntityColumnInfo(schemaInfo);
    }

    /**
     * Writes one JSON object into the Realm and returns the managed result. With update set, an
     * existing row whose bleAddress equals the JSON value is reused; otherwise, or when no row
     * matches, a new row keyed by that value is created. Only keys present in the JSON are
     * written, so an updated row keeps its other columns. Example: update true,
     * {"bleAddress":"A","serial":null}, and a stored row A gives row A a null serial and leaves
     * its other columns as they were.
     */
    public static VmScannedRealmEntity createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.<String> emptyList();
        com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxy obj = null;
        if (update) {
            Table table = realm.getTable(VmScannedRealmEntity.class);
            long pkColumnKey = ((VmScannedRealmEntityColumnInfo) realm.getSchema().getColumnInfo(VmScannedRealmEntity.class)).bleAddressColKey;
            long rowIndex = Table.NO_MATCH;
            // isNull is also true for a missing key. A JSON object without bleAddress therefore
            // skips the lookup and reaches the has check below, which throws.
            if (!json.isNull("bleAddress")) {
                rowIndex = table.findFirstString(pkColumnKey, json.getString("bleAddress"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // set and clear wrap the constructor in try/finally so the thread-local
                    // context is cleared even if construction throws. acceptDefaultValue is false
                    // because the row already holds data.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(VmScannedRealmEntity.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // Reached when update is false or no row matched. A missing bleAddress is rejected,
            // while a present but null one passes null to createObjectInternal as the primary key.
            if (!json.has("bleAddress")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'bleAddress'.");
            }
            if (json.isNull("bleAddress")) {
                obj = (io.realm.com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxy) realm.createObjectInternal(VmScannedRealmEntity.class, null, true, excludeFields);
            } else {
                obj = (io.realm.com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxy) realm.createObjectInternal(VmScannedRealmEntity.class, json.getString("bleAddress"), true, excludeFields);
            }
        }

        // obj is a constructed proxy, and the constructor marks construction finished, so each
        // setter below does a normal validated write and not a default write.
        final com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface objProxy = (com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) obj;
        if (json.has("bleName")) {
            if (json.isNull("bleName")) {
                objProxy.realmSet$bleName(null);
            } else {
                objProxy.realmSet$bleName((String) json.getString("bleName"));
            }
        }
        if (json.has("serial")) {
            if (json.isNull("serial")) {
                objProxy.realmSet$serial(null);
            } else {
                objProxy.realmSet$serial((String) json.getString("serial"));
            }
        }
        if (json.has("nameToShow")) {
            if (json.isNull("nameToShow")) {
                objProxy.realmSet$nameToShow(null);
            } else {
                objProxy.realmSet$nameToShow((String) json.getString("nameToShow"));
            }
        }
        if (json.has("officeCode")) {
            if (json.isNull("officeCode")) {
                objProxy.realmSet$officeCode(null);
            } else {
                objProxy.realmSet$officeCode((String) json.getString("officeCode"));
            }
        }
        if (json.has("vmTypeInfo")) {
            if (json.isNull("vmTypeInfo")) {
                objProxy.realmSet$vmTypeInfo(null);
            } else {
                // getInt throws JSONException when the value can't be coerced to an int. The
                // fields set before this point are already written at that moment.
                objProxy.realmSet$vmTypeInfo((int) json.getInt("vmTypeInfo"));
            }
        }
        if (json.has("logoUrl")) {
            if (json.isNull("logoUrl")) {
                objProxy.realmSet$logoUrl(null);
            } else {
                objProxy.realmSet$logoUrl((String) json.getString("logoUrl"));
            }
        }
        return obj;
    }

    /**
     * Reads one object from the stream into an unmanaged VmScannedRealmEntity and copies it into
     * the Realm only after the whole object is consumed. Nothing is written if reading fails part
     * way or bleAddress is absent. Unknown keys are skipped, and a key repeated within the object
     * keeps its last value.
     */
    public static VmScannedRealmEntity createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // obj is created as the base class and not as this proxy, so the realmSet$ calls below are
        // not this class's overrides. In particular, setting bleAddress here does not hit the
        // throwing proxy setter.
        final VmScannedRealmEntity obj = new VmScannedRealmEntity();
        final com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface objProxy = (com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) obj;
        reader.beginObject();
        boolean hasPrimaryKey = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("bleAddress")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$bleAddress((String) reader.nextString());
                } else {
                    // skipValue consumes the JSON null token so the reader moves past it before
                    // the field is set to null.
                    reader.skipValue();
                    objProxy.realmSet$bleAddress(null);
                }
                // A null bleAddress still counts as present. Only a missing key fails the check
                // after endObject.
                hasPrimaryKey = true;
            } else if (name.equals("bleName")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$bleName((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$bleName(null);
                }
            } else if (name.equals("serial")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$serial((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$serial(null);
                }
            } else if (name.equals("nameToShow")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$nameToShow((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$nameToShow(null);
                }
            } else if (name.equals("officeCode")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$officeCode((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$officeCode(null);
                }
            } else if (name.equals("vmTypeInfo")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$vmTypeInfo((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$vmTypeInfo(null);
                }
            } else if (name.equals("logoUrl")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$logoUrl((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$logoUrl(null);
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        if (!hasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'bleAddress'.");
        }
        // The caller gets back the managed copy made by copyToRealm, not the unmanaged obj.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps an existing row in a proxy. The constructor takes the realm, row and column info from
     * the thread-local context, and the context is cleared right after so that later constructions
     * on this thread don't pick it up. Defaults are refused because the row already exists.
     */
    static com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(VmScannedRealmEntity.class), false, Collections.<String>emptyList());
        com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxy obj = new com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Returns a managed object for object. Live proxies already in this Realm file come back
     * unchanged, and live proxies owned by a Realm on another thread are rejected. Frozen proxies
     * and proxies of another file are handled like unmanaged input and copied. With update set, a
     * row matching object's bleAddress is overwritten through update; otherwise, or with no match,
     * copy inserts a new row.
     */
    public static VmScannedRealmEntity copyOrUpdate(Realm realm, VmScannedRealmEntityColumnInfo columnInfo, VmScannedRealmEntity object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Realms are compared by file path, so two instances on the same file and thread
                // count as the same Realm here.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps input objects to their managed results within one operation, so an object
        // reached twice gives the same managed object and not a second insert.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (VmScannedRealmEntity) cachedRealmObject;
        }

        VmScannedRealmEntity realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(VmScannedRealmEntity.class);
            long pkColumnKey = columnInfo.bleAddressColKey;
            long rowIndex = table.findFirstString(pkColumnKey, ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$bleAddress());
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new io.realm.com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxy();
                    // The entry is cached before update runs, so a repeat of object in the same
                    // operation returns this proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // Example: update true and a stored row with bleAddress "A" keeps canUpdate true, and
        // update overwrites that row. If no such row exists, canUpdate becomes false and copy
        // creates one.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row from all seven values of newObject, bleAddress included, through
     * OsObjectBuilder, then wraps the row with newProxyInstance. The cache check returns an
     * earlier copy of the same object, and the put afterwards records this one.
     */
    public static VmScannedRealmEntity copy(Realm realm, VmScannedRealmEntityColumnInfo columnInfo, VmScannedRealmEntity newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (VmScannedRealmEntity) cachedRealmObject;
        }

        final com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface realmObjectSource = (com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) newObject;

        Table table = realm.getTable(VmScannedRealmEntity.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.bleAddressColKey, realmObjectSource.realmGet$bleAddress());
        builder.addString(columnInfo.bleNameColKey, realmObjectSource.realmGet$bleName());
        builder.addString(columnInfo.serialColKey, realmObjectSource.realmGet$serial());
        builder.addString(columnInfo.nameToShowColKey, realmObjectSource.realmGet$nameToShow());
        builder.addString(columnInfo.officeCodeColKey, realmObjectSource.realmGet$officeCode());
        builder.addInteger(columnInfo.vmTypeInfoColKey, realmObjectSource.realmGet$vmTypeInfo());
        builder.addString(columnInfo.logoUrlColKey, realmObjectSource.realmGet$logoUrl());

        // createNewObject builds the row in one step from the values collected above. The primary
        // key is among those values, so the row is keyed when it is created.
        Row row = builder.createNewObject();
        com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxy realmObjectCopy = newProxyInstance(realm, row);
        cache.put(newObject, realmObjectCopy);

        return realmObjectCopy;
    }

    /**
     * Writes object straight into the table without creating a proxy and returns the long handle
     * of its row, which is also stored in cache. A live proxy already in this Realm file is not
     * written again, and its existing key is returned. An existing row with the same bleAddress
     * makes throwDuplicatePrimaryKeyException throw, so insert never overwrites a row.
     */
    public static long insert(Realm realm, VmScannedRealmEntity object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(VmScannedRealmEntity.class);
        long tableNativePtr = table.getNativePtr();
        VmScannedRealmEntityColumnInfo columnInfo = (VmScannedRealmEntityColumnInfo) realm.getSchema().getColumnInfo(VmScannedRealmEntity.class);
        long pkColumnKey = columnInfo.bleAddressColKey;
        Object primaryKeyValue = ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$bleAddress();
        long rowIndex = Table.NO_MATCH;
        // A null primary key skips the lookup and goes straight to row creation with null as the
        // key.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, (String)primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Only non-null values are written because the row was just created. The trailing false on
        // each write marks it as an ordinary write and not a default.
        cache.put(object, rowIndex);
        String realmGet$bleName = ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$bleName();
        if (realmGet$bleName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bleNameColKey, rowIndex, realmGet$bleName, false);
        }
        String realmGet$serial = ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$serial();
        if (realmGet$serial != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.serialColKey, rowIndex, realmGet$serial, false);
        }
        String realmGet$nameToShow = ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$nameToShow();
        if (realmGet$nameToShow != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameToShowColKey, rowIndex, realmGet$nameToShow, false);
        }
        String realmGet$officeCode = ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$officeCode();
        if (realmGet$officeCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.officeCodeColKey, rowIndex, realmGet$officeCode, false);
        }
        Number realmGet$vmTypeInfo = ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$vmTypeInfo();
        if (realmGet$vmTypeInfo != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.vmTypeInfoColKey, rowIndex, realmGet$vmTypeInfo.longValue(), false);
        }
        String realmGet$logoUrl = ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$logoUrl();
        if (realmGet$logoUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.logoUrlColKey, rowIndex, realmGet$logoUrl, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insert. The table, its native pointer and the column info are fetched once for
     * the whole iterator. Objects already in cache are skipped, so an object repeated in the
     * iterator is written once. Live proxies of this file are recorded with their existing key and
     * not rewritten. A duplicate primary key still throws.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(VmScannedRealmEntity.class);
        long tableNativePtr = table.getNativePtr();
        VmScannedRealmEntityColumnInfo columnInfo = (VmScannedRealmEntityColumnInfo) realm.getSchema().getColumnInfo(VmScannedRealmEntity.class);
        long pkColumnKey = columnInfo.bleAddressColKey;
        VmScannedRealmEntity object = null;
        while (objects.hasNext()) {
            object = (VmScannedRealmEntity) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                Object primaryKeyValue = ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$bleAddress();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, (String)primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$bleName = ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$bleName();
                if (realmGet$bleName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bleNameColKey, rowIndex, realmGet$bleName, false);
                }
                String realmGet$serial = ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$serial();
                if (realmGet$serial != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.serialColKey, rowIndex, realmGet$serial, false);
                }
                String realmGet$nameToShow = ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$nameToShow();
                if (realmGet$nameToShow != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameToShowColKey, rowIndex, realmGet$nameToShow, false);
                }
                String realmGet$officeCode = ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$officeCode();
                if (realmGet$officeCode != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.officeCodeColKey, rowIndex, realmGet$officeCode, false);
                }
                Number realmGet$vmTypeInfo = ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$vmTypeInfo();
                if (realmGet$vmTypeInfo != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.vmTypeInfoColKey, rowIndex, realmGet$vmTypeInfo.longValue(), false);
                }
                String realmGet$logoUrl = ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$logoUrl();
                if (realmGet$logoUrl != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.logoUrlColKey, rowIndex, realmGet$logoUrl, false);
                }
            }
        }
    }

    /**
     * Like insert, except that an existing row with the same bleAddress is reused and overwritten
     * instead of raising a duplicate error. Every column is written, and nulls are written
     * explicitly, so no value from the old row survives. For example, a stored serial "S1" ends as
     * null when object's serial is null.
     */
    public static long insertOrUpdate(Realm realm, VmScannedRealmEntity object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(VmScannedRealmEntity.class);
        long tableNativePtr = table.getNativePtr();
        VmScannedRealmEntityColumnInfo columnInfo = (VmScannedRealmEntityColumnInfo) realm.getSchema().getColumnInfo(VmScannedRealmEntity.class);
        long pkColumnKey = columnInfo.bleAddressColKey;
        Object primaryKeyValue = ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$bleAddress();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, (String)primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$bleName = ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$bleName();
        if (realmGet$bleName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bleNameColKey, rowIndex, realmGet$bleName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.bleNameColKey, rowIndex, false);
        }
        String realmGet$serial = ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$serial();
        if (realmGet$serial != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.serialColKey, rowIndex, realmGet$serial, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.serialColKey, rowIndex, false);
        }
        String realmGet$nameToShow = ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$nameToShow();
        if (realmGet$nameToShow != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameToShowColKey, rowIndex, realmGet$nameToShow, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameToShowColKey, rowIndex, false);
        }
        String realmGet$officeCode = ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$officeCode();
        if (realmGet$officeCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.officeCodeColKey, rowIndex, realmGet$officeCode, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.officeCodeColKey, rowIndex, false);
        }
        Number realmGet$vmTypeInfo = ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$vmTypeInfo();
        if (realmGet$vmTypeInfo != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.vmTypeInfoColKey, rowIndex, realmGet$vmTypeInfo.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.vmTypeInfoColKey, rowIndex, false);
        }
        String realmGet$logoUrl = ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$logoUrl();
        if (realmGet$logoUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.logoUrlColKey, rowIndex, realmGet$logoUrl, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.logoUrlColKey, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with the same cache skipping and live-proxy shortcut as the
     * batch insert. Each object's columns fully replace those of the row it matches.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(VmScannedRealmEntity.class);
        long tableNativePtr = table.getNativePtr();
        VmScannedRealmEntityColumnInfo columnInfo = (VmScannedRealmEntityColumnInfo) realm.getSchema().getColumnInfo(VmScannedRealmEntity.class);
        long pkColumnKey = columnInfo.bleAddressColKey;
        VmScannedRealmEntity object = null;
        while (objects.hasNext()) {
            object = (VmScannedRealmEntity) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                Object primaryKeyValue = ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$bleAddress();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, (String)primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$bleName = ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$bleName();
                if (realmGet$bleName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bleNameColKey, rowIndex, realmGet$bleName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.bleNameColKey, rowIndex, false);
                }
                String realmGet$serial = ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$serial();
                if (realmGet$serial != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.serialColKey, rowIndex, realmGet$serial, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.serialColKey, rowIndex, false);
                }
                String realmGet$nameToShow = ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$nameToShow();
                if (realmGet$nameToShow != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameToShowColKey, rowIndex, realmGet$nameToShow, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.nameToShowColKey, rowIndex, false);
                }
                String realmGet$officeCode = ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$officeCode();
                if (realmGet$officeCode != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.officeCodeColKey, rowIndex, realmGet$officeCode, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.officeCodeColKey, rowIndex, false);
                }
                Number realmGet$vmTypeInfo = ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$vmTypeInfo();
                if (realmGet$vmTypeInfo != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.vmTypeInfoColKey, rowIndex, realmGet$vmTypeInfo.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.vmTypeInfoColKey, rowIndex, false);
                }
                String realmGet$logoUrl = ((com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) object).realmGet$logoUrl();
                if (realmGet$logoUrl != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.logoUrlColKey, rowIndex, realmGet$logoUrl, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.logoUrlColKey, rowIndex, false);
                }
            }
        }
    }

    /**
     * Copies a managed object into a new or cached unmanaged VmScannedRealmEntity and returns null
     * past maxDepth. The cache keeps the smallest depth at which each source was copied. A source
     * first copied at depth 2 and met again at depth 3 returns the cached copy as it is; met again
     * at depth 1, the same copy is refilled and minDepth becomes 1. This class has no link fields,
     * so depth only matters to the caller's traversal.
     */
    public static VmScannedRealmEntity createDetachedCopy(VmScannedRealmEntity realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        VmScannedRealmEntity unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new VmScannedRealmEntity();
            // The copy is cached before its fields are filled, with currentDepth as its first
            // minDepth.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (VmScannedRealmEntity)cachedObject.object;
            }
            unmanagedObject = (VmScannedRealmEntity)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface unmanagedCopy = (com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) unmanagedObject;
        com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface realmSource = (com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$bleAddress(realmSource.realmGet$bleAddress());
        unmanagedCopy.realmSet$bleName(realmSource.realmGet$bleName());
        unmanagedCopy.realmSet$serial(realmSource.realmGet$serial());
        unmanagedCopy.realmSet$nameToShow(realmSource.realmGet$nameToShow());
        unmanagedCopy.realmSet$officeCode(realmSource.realmGet$officeCode());
        unmanagedCopy.realmSet$vmTypeInfo(realmSource.realmGet$vmTypeInfo());
        unmanagedCopy.realmSet$logoUrl(realmSource.realmGet$logoUrl());

        return unmanagedObject;
    }

    /**
     * Overwrites the existing row behind realmObject with all seven values of newObject and
     * returns realmObject itself. bleAddress is written as well, and since copyOrUpdate found the
     * row by that same value, the key does not change. updateExistingTopLevelObject applies all
     * collected values in one step.
     */
    static VmScannedRealmEntity update(Realm realm, VmScannedRealmEntityColumnInfo columnInfo, VmScannedRealmEntity realmObject, VmScannedRealmEntity newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface realmObjectTarget = (com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) realmObject;
        com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface realmObjectSource = (com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxyInterface) newObject;
        Table table = realm.getTable(VmScannedRealmEntity.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.addString(columnInfo.bleAddressColKey, realmObjectSource.realmGet$bleAddress());
        builder.addString(columnInfo.bleNameColKey, realmObjectSource.realmGet$bleName());
        builder.addString(columnInfo.serialColKey, realmObjectSource.realmGet$serial());
        builder.addString(columnInfo.nameToShowColKey, realmObjectSource.realmGet$nameToShow());
        builder.addString(columnInfo.officeCodeColKey, realmObjectSource.realmGet$officeCode());
        builder.addInteger(columnInfo.vmTypeInfoColKey, realmObjectSource.realmGet$vmTypeInfo());
        builder.addString(columnInfo.logoUrlColKey, realmObjectSource.realmGet$logoUrl());

        builder.updateExistingTopLevelObject();
        return realmObject;
    }

    /**
     * Returns "Invalid object" for a deleted row or a closed Realm. Otherwise each field is shown
     * in braces, for example VmScannedRealmEntity =
     * proxy[{bleAddress:A},{bleName:null},{serial:S1},...], with null fields printed as null. Each
     * non-null optional field is read twice, and every read rechecks validity.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("VmScannedRealmEntity = proxy[");
        stringBuilder.append("{");
        stringBuilder.append("bleAddress:");
        stringBuilder.append(realmGet$bleAddress());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("bleName:");
        stringBuilder.append(realmGet$bleName() != null ? realmGet$bleName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("serial:");
        stringBuilder.append(realmGet$serial() != null ? realmGet$serial() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("nameToShow:");
        stringBuilder.append(realmGet$nameToShow() != null ? realmGet$nameToShow() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("officeCode:");
        stringBuilder.append(realmGet$officeCode() != null ? realmGet$officeCode() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("vmTypeInfo:");
        stringBuilder.append(realmGet$vmTypeInfo() != null ? realmGet$vmTypeInfo() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("logoUrl:");
        stringBuilder.append(realmGet$logoUrl() != null ? realmGet$logoUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the row binding that the static helpers use to tell a live proxy, its Realm and its
     * object key apart from unmanaged input.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines realm path, table name and object key with the multipliers 17 and 31, folding the
     * key's high and low 32 bits together with XOR. It uses only values that equals also compares,
     * so equal proxies get equal hashes, and changing a field value does not change the hash.
     */
    @Override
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

    /**
     * Two proxies are equal only if they share the Realm file, the frozen state, the Realm
     * version, the table and the object key. Field values are never compared, so the same row read
     * from a frozen Realm and from a live one is unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxy aVmScannedRealmEntity = (com_renrafen_vending_persistence_entity_VmScannedRealmEntityRealmProxy)o;

        BaseRealm otherRealm = aVmScannedRealmEntity.proxyState.getRealm$realm();
        BaseRealm thisRealm = proxyState.getRealm$realm();
        String path1 = thisRealm.getPath();
        String path2 = otherRealm.getPath();
        if (path1 == null ? path2 != null : !path1.equals(path2)) return false;
        if (thisRealm.isFrozen() != otherRealm.isFrozen()) return false;
        // Versions are compared through sharedRealm, so proxies of one row held at different
        // snapshots are unequal even when their data is identical.
        if (!thisRealm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }

        String tableName1 = proxyState.getRow$realm().getTable().getName();
        String tableName2 = aVmScannedRealmEntity.proxyState.getRow$realm().getTable().getName();
        if (tableName1 == null ? tableName2 != null : !tableName1.equals(tableName2)) return false;

        if (proxyState.getRow$realm().getObjectKey() != aVmScannedRealmEntity.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }

    /**
     * Returns the same name used in the schema lookups and in ClassNameHelper, and these names
     * must stay in step.
     */
    public static String getSimpleClassName() {
        return "VmScannedRealmEntity";
    }

    public static final class ClassNameHelper {
        /**
         * Matches the class name passed to getObjectSchemaInfo and to OsObjectSchemaInfo.Builder.
         */
        public static final String INTERNAL_CLASS_NAME = "VmScannedRealmEntity";
    }
}
