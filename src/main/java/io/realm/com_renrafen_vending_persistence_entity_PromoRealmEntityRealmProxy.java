/*
 * Binds the PromoRealmEntity model to a Realm table: a proxy subclass whose accessors read and
 * write one bound Row through column keys kept in a ColumnInfo, plus static helpers for schema,
 * JSON import, copying, bulk insert and detaching. A proxy is only usable after
 * realm$injectObjectContext has pulled the realm, row and column info from the thread-local
 * BaseRealm.objectContext, so each factory here sets that context, constructs and then clears it.
 * copyOrUpdate picks update or copy by the integer primary key promoId, while insert and
 * insertOrUpdate write straight to the native table and record each source object's key in an
 * identity cache. The two list fields hold links to PromoStringsRealmEntity and PromoVmRealmEntity
 * rows, and every operation hands those items to the matching static method of their own proxy
 * class with the same cache.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.renrafen.vending.persistence.entity.PromoRealmEntity;
import com.renrafen.vending.persistence.entity.PromoStringsRealmEntity;
import com.renrafen.vending.persistence.entity.PromoVmRealmEntity;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxy extends com.renrafen.vending.persistence.entity.PromoRealmEntity
    implements RealmObjectProxy, com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface {

    /**
     * Holds the column keys of the ten persisted properties, resolved once per schema so every
     * accessor can address a column by key instead of by name.
     */
    static final class PromoRealmEntityColumnInfo extends ColumnInfo {
        long promoIdColKey;
        long loggedUserIdColKey;
        long promoWalletBrandColKey;
        long promoTypeColKey;
        long promoExpireTimeColKey;
        long promoShowIntervalColKey;
        long promoRewardAmountColKey;
        long promoIconColKey;
        long promoStringsListColKey;
        long promoVmListColKey;

        /**
         * Looks up each property in the "PromoRealmEntity" object schema; super(10) sizes the base
         * for ten columns, and each addColumnDetails call uses the same name for the field and the
         * stored column, so renaming one side here would break the lookup.
         */
        PromoRealmEntityColumnInfo(OsSchemaInfo schemaInfo) {
            super(10);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("PromoRealmEntity");
            this.promoIdColKey = addColumnDetails("promoId", "promoId", objectSchemaInfo);
            this.loggedUserIdColKey = addColumnDetails("loggedUserId", "loggedUserId", objectSchemaInfo);
            this.promoWalletBrandColKey = addColumnDetails("promoWalletBrand", "promoWalletBrand", objectSchemaInfo);
            this.promoTypeColKey = addColumnDetails("promoType", "promoType", objectSchemaInfo);
            this.promoExpireTimeColKey = addColumnDetails("promoExpireTime", "promoExpireTime", objectSchemaInfo);
            this.promoShowIntervalColKey = addColumnDetails("promoShowInterval", "promoShowInterval", objectSchemaInfo);
            this.promoRewardAmountColKey = addColumnDetails("promoRewardAmount", "promoRewardAmount", objectSchemaInfo);
            this.promoIconColKey = addColumnDetails("promoIcon", "promoIcon", objectSchemaInfo);
            this.promoStringsListColKey = addColumnDetails("promoStringsList", "promoStringsList", objectSchemaInfo);
            this.promoVmListColKey = addColumnDetails("promoVmList", "promoVmList", objectSchemaInfo);
        }

        /**
         * The base constructor only copies what ColumnInfo itself tracks, so copy(src, this) is
         * needed to carry over the ten keys of this subclass; without it every key would stay
         * zero.
         */
        PromoRealmEntityColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Gives the base class a way to clone this object as mutable or immutable without knowing
         * the subclass type.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new PromoRealmEntityColumnInfo(this, mutable);
        }

        /**
         * Both arguments are cast to this subclass, so passing a ColumnInfo of another model
         * throws ClassCastException; any new column key must also be added here or clones will
         * lose it.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final PromoRealmEntityColumnInfo src = (PromoRealmEntityColumnInfo) rawSrc;
            final PromoRealmEntityColumnInfo dst = (PromoRealmEntityColumnInfo) rawDst;
            dst.promoIdColKey = src.promoIdColKey;
            dst.loggedUserIdColKey = src.loggedUserIdColKey;
            dst.promoWalletBrandColKey = src.promoWalletBrandColKey;
            dst.promoTypeColKey = src.promoTypeColKey;
            dst.promoExpireTimeColKey = src.promoExpireTimeColKey;
            dst.promoShowIntervalColKey = src.promoShowIntervalColKey;
            dst.promoRewardAmountColKey = src.promoRewardAmountColKey;
            dst.promoIconColKey = src.promoIconColKey;
            dst.promoStringsListColKey = src.promoStringsListColKey;
            dst.promoVmListColKey = src.promoVmListColKey;
        }
    }

    /**
     * Built once when the class loads and shared by every caller of getExpectedObjectSchemaInfo,
     * so the schema description is not rebuilt per Realm.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Both stay null until realm$injectObjectContext runs; every accessor dereferences them, so a
     * proxy built outside an object context fails on first use.
     */
    private PromoRealmEntityColumnInfo columnInfo;
    private ProxyState<PromoRealmEntity> proxyState;
    /**
     * Lazily built wrappers over the native link lists, kept so repeated getter calls return the
     * same RealmList instance.
     */
    private RealmList<PromoStringsRealmEntity> promoStringsListRealmList;
    private RealmList<PromoVmRealmEntity> promoVmListRealmList;

    /**
     * proxyState has no field initializer, so it must already have been set by
     * realm$injectObjectContext during superclass construction; if it were still null this call
     * would throw NullPointerException. Once finished, setters stop taking the under-construction
     * path.
     */
    com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * The early return makes injection idempotent, so a second call cannot replace the bound row.
     * The context is read from a thread-local, so this only works on the thread and inside the
     * window where a factory has called objectContext.set and not yet clear.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (PromoRealmEntityColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<PromoRealmEntity>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the primary key column as a long and narrows it to int; the checkIfValid call first
     * makes the owning Realm reject access when it can no longer be used.
     */
    @SuppressWarnings("cast")
    public int realmGet$promoId() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.promoIdColKey);
    }

    /**
     * During construction the call is silently ignored so initialisation code in the model cannot
     * fight the key already stored in the row; after construction any attempt, even with the same
     * value, throws RealmException.
     */
    public void realmSet$promoId(int value) {
        if (proxyState.isUnderConstruction()) {
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'promoId' cannot be changed after object was created.");
    }

    @SuppressWarnings("cast")
    public java.lang.String realmGet$loggedUserId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.loggedUserIdColKey);
    }

    /**
     * While the proxy is under construction a value is only written if the context accepts default
     * values, and then through the Table with the default flag true; otherwise the normal Row
     * setters are used after validating the Realm.
     */
    public void realmSet$loggedUserId(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The Table form is used here because it takes the object key explicitly and marks the
            // write as a default value rather than a user change.
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.loggedUserIdColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.loggedUserIdColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        // A null value is stored as a real null; the column was declared nullable in the schema,
        // so this does not throw.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.loggedUserIdColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.loggedUserIdColKey, value);
        }
    }

    @SuppressWarnings("cast")
    public java.lang.String realmGet$promoWalletBrand() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.promoWalletBrandColKey);
    }

    /**
     * Same construction and null handling as the logged user id setter, applied to the wallet
     * brand column.
     */
    public void realmSet$promoWalletBrand(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.promoWalletBrandColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.promoWalletBrandColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.promoWalletBrandColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.promoWalletBrandColKey, value);
        }
    }

    @SuppressWarnings("cast")
    public java.lang.String realmGet$promoType() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.promoTypeColKey);
    }

    /**
     * Same construction and null handling as the other string setters, applied to the promo type
     * column.
     */
    public void realmSet$promoType(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.promoTypeColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.promoTypeColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.promoTypeColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.promoTypeColKey, value);
        }
    }

    @SuppressWarnings("cast")
    public java.lang.String realmGet$promoExpireTime() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.promoExpireTimeColKey);
    }

    /**
     * The expire time is stored as plain text; no parsing or validation happens here, so any
     * string, including an empty one, is accepted.
     */
    public void realmSet$promoExpireTime(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.promoExpireTimeColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.promoExpireTimeColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.promoExpireTimeColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.promoExpireTimeColKey, value);
        }
    }

    /**
     * The stored long is narrowed to int, so only values within the int range round-trip
     * unchanged.
     */
    @SuppressWarnings("cast")
    public int realmGet$promoShowInterval() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.promoShowIntervalColKey);
    }

    /**
     * Primitive setter, so there is no null branch; during construction it follows the same
     * default-value rule as the string setters.
     */
    public void realmSet$promoShowInterval(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.promoShowIntervalColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.promoShowIntervalColKey, value);
    }

    /**
     * The column holds a FLOAT, so the value comes back with single precision, for example 0.1
     * reads back as the nearest float, not the exact decimal.
     */
    @SuppressWarnings("cast")
    public float realmGet$promoRewardAmount() {
        proxyState.getRealm$realm().checkIfValid();
        return (float) proxyState.getRow$realm().getFloat(columnInfo.promoRewardAmountColKey);
    }

    /**
     * No null branch because the field is a primitive float and the column was declared required.
     */
    public void realmSet$promoRewardAmount(float value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setFloat(columnInfo.promoRewardAmountColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setFloat(columnInfo.promoRewardAmountColKey, value);
    }

    @SuppressWarnings("cast")
    public java.lang.String realmGet$promoIcon() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.promoIconColKey);
    }

    /**
     * Same construction and null handling as the other string setters, applied to the icon column.
     */
    public void realmSet$promoIcon(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.promoIconColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.promoIconColKey, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.promoIconColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.promoIconColKey, value);
        }
    }

    /**
     * The first call wraps the row's native link list in a RealmList and caches it; later calls
     * return that same instance, which stays live, so changes made through any reference are seen
     * by all.
     */
    @SuppressWarnings("cast")
    public RealmList<PromoStringsRealmEntity> realmGet$promoStringsList() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (promoStringsListRealmList != null) {
            return promoStringsListRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.promoStringsListColKey);
            promoStringsListRealmList = new RealmList<PromoStringsRealmEntity>(PromoStringsRealmEntity.class, osList, proxyState.getRealm$realm());
            return promoStringsListRealmList;
        }
    }

    /**
     * During construction the call is skipped when default values are not accepted or when the
     * field is in the exclude list, which is how JSON import stops the model's defaults from being
     * written before its own data arrives.
     */
    public void realmSet$promoStringsList(RealmList<PromoStringsRealmEntity> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("promoStringsList")) {
                return;
            }
            // An unmanaged list is rebuilt item by item: null entries and already managed items
            // are kept as they are, while each unmanaged item is first copied into this Realm,
            // because only managed objects can be linked.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<PromoStringsRealmEntity> original = value;
                value = new RealmList<PromoStringsRealmEntity>();
                for (PromoStringsRealmEntity item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // From here on both the construction path and the normal path write through the live
        // native list, so a closed Realm stops the update before any link changes.
        proxyState.getRealm$realm().checkIfValid();
        OsList links = proxyState.getRow$realm().getModelList(columnInfo.promoStringsListColKey);
        // A null argument counts as zero items, so it falls into the clearing branch and leaves
        // the list empty.
        int objects = (value == null) ? 0 : value.size();
        // Example: passing back the very list returned by the getter, with 3 items, matches the
        // stored size of 3, so each slot is overwritten in place and nothing is lost to an early
        // clear.
        if (value != null && objects == links.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
            for (int i = 0; i < objects; i++) {
                PromoStringsRealmEntity linkedObject = value.get(i);
                // Each element must be a valid managed object of this Realm before its key is
                // read; the cast to RealmObjectProxy relies on that.
                proxyState.checkValidObject(linkedObject);
                links.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        } else {
            // Example: setting 2 items on a stored list of 5 removes all 5 and then appends the 2
            // object keys in order.
            links.removeAll();
            if (value == null) {
                return;
            }
            for (int i = 0; i < objects; i++) {
                PromoStringsRealmEntity linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                links.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        }
    }

    /**
     * Same lazy caching as the strings list getter, over the VM link column; the cached wrapper is
     * never reset, so it always follows the same row.
     */
    @SuppressWarnings("cast")
    public RealmList<PromoVmRealmEntity> realmGet$promoVmList() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (promoVmListRealmList != null) {
            return promoVmListRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.promoVmListColKey);
            promoVmListRealmList = new RealmList<PromoVmRealmEntity>(PromoVmRealmEntity.class, osList, proxyState.getRealm$realm());
            return promoVmListRealmList;
        }
    }

    /**
     * Mirrors the strings list setter for the VM links, including the exclude check on
     * "promoVmList" and the copy of unmanaged items into this Realm.
     */
    public void realmSet$promoVmList(RealmList<PromoVmRealmEntity> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("promoVmList")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<PromoVmRealmEntity> original = value;
                value = new RealmList<PromoVmRealmEntity>();
                for (PromoVmRealmEntity item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // Validation and the live list lookup happen only after any items were copied in, so
        // copied items already have object keys when linked.
        proxyState.getRealm$realm().checkIfValid();
        OsList links = proxyState.getRow$realm().getModelList(columnInfo.promoVmListColKey);
        int objects = (value == null) ? 0 : value.size();
        // Equal sizes are overwritten slot by slot so that writing a list onto itself keeps every
        // element.
        if (value != null && objects == links.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
            for (int i = 0; i < objects; i++) {
                PromoVmRealmEntity linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                links.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        } else {
            // Unequal sizes or a null value clear all current links first; for null nothing more
            // is added.
            links.removeAll();
            if (value == null) {
                return;
            }
            for (int i = 0; i < objects; i++) {
                PromoVmRealmEntity linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                links.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        }
    }

    /**
     * Declares ten persisted properties and no computed ones; for each property the booleans are
     * primary key, indexed and required, so promoId is the required primary key, the strings are
     * optional, and the int and float are required.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("PromoRealmEntity", false, 10, 0);
        builder.addPersistedProperty("promoId", RealmFieldType.INTEGER, true, false, true);
        builder.addPersistedProperty("loggedUserId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("promoWalletBrand", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("promoType", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("promoExpireTime", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("promoShowInterval", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("promoRewardAmount", RealmFieldType.FLOAT, false, false, true);
        builder.addPersistedProperty("promoIcon", RealmFieldType.STRING, false, false, false);
        // The two list properties are declared as links to other object schemas by class name, so
        // those schemas must exist in the same Realm.
        builder.addPersistedLinkProperty("promoStringsList", RealmFieldType.LIST, "PromoStringsRealmEntity");
        builder.addPersistedLinkProperty("promoVmList", RealmFieldType.LIST, "PromoVmRealmEntity");
        return builder.build();
    }

    /**
     * Returns the shared instance built at class load; callers get the same object each time.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a fresh column info each time, resolving keys against the given schema, so keys
     * always match that Realm file.
     */
    @SuppressWarnings("cast")
    public static PromoRealmEntityColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new PromoRealmEntityColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "PromoRealmEntity";
    }

    /**
     * Exposes the internal table name as a constant so other code can refer to it without
     * hard-coding the string.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "PromoRealmEntity";
    }

    /**
     * When update is true an existing row is looked up by promoId and reused; otherwise, or when
     * none matches, a new object is created with that key. Only keys present in the JSON are
     * written, so absent keys keep the stored or default values, and an object without a promoId
     * key throws IllegalArgumentException.
     */
    public static PromoRealmEntity createOrUpdateUsingJsonObject(Realm realm, JSONObject json,
            boolean update)
            throws JSONException {
        // Both list fields are excluded from default values when the JSON carries them, so
        // construction does not write the model's own list defaults before the JSON lists replace
        // them.
        final List<String> excludeFields = new ArrayList<String>(2);
        if (json.has("promoStringsList")) {
            excludeFields.add("promoStringsList");
        }
        if (json.has("promoVmList")) {
            excludeFields.add("promoVmList");
        }
        PromoRealmEntity obj = null;
        if (update) {
            Table table = realm.getTable(PromoRealmEntity.class);
            PromoRealmEntityColumnInfo columnInfo = (PromoRealmEntityColumnInfo) realm.getSchema().getColumnInfo(PromoRealmEntity.class);
            long pkColumnKey = columnInfo.promoIdColKey;
            long colKey = Table.NO_MATCH;
            // A JSON null key skips the lookup, so the object falls through to creation below.
            if (!json.isNull("promoId")) {
                colKey = table.findFirstLong(pkColumnKey, json.getLong("promoId"));
            }
            if (colKey != Table.NO_MATCH) {
                // The thread-local context is filled only for the proxy constructor and cleared in
                // finally, so a failing construction cannot leave a stale row for the next proxy
                // on this thread.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(colKey), realm.getSchema().getColumnInfo(PromoRealmEntity.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            if (json.has("promoId")) {
                if (json.isNull("promoId")) {
                    // A null key is passed straight on to object creation with default values
                    // accepted and the list fields excluded.
                    obj = (io.realm.com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxy) realm.createObjectInternal(PromoRealmEntity.class, null, true, excludeFields);
                } else {
                    // getInt reads the key as int, so the same number used for the lookup above
                    // becomes the new row's primary key.
                    obj = (io.realm.com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxy) realm.createObjectInternal(PromoRealmEntity.class, json.getInt("promoId"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'promoId'.");
            }
        }

        // All writes below go through the proxy setters, so they run the construction or normal
        // path depending on how the object was obtained.
        final com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface objProxy = (com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) obj;
        if (json.has("loggedUserId")) {
            if (json.isNull("loggedUserId")) {
                objProxy.realmSet$loggedUserId(null);
            } else {
                objProxy.realmSet$loggedUserId((String) json.getString("loggedUserId"));
            }
        }
        if (json.has("promoWalletBrand")) {
            if (json.isNull("promoWalletBrand")) {
                objProxy.realmSet$promoWalletBrand(null);
            } else {
                objProxy.realmSet$promoWalletBrand((String) json.getString("promoWalletBrand"));
            }
        }
        if (json.has("promoType")) {
            if (json.isNull("promoType")) {
                objProxy.realmSet$promoType(null);
            } else {
                objProxy.realmSet$promoType((String) json.getString("promoType"));
            }
        }
        if (json.has("promoExpireTime")) {
            if (json.isNull("promoExpireTime")) {
                objProxy.realmSet$promoExpireTime(null);
            } else {
                objProxy.realmSet$promoExpireTime((String) json.getString("promoExpireTime"));
            }
        }
        // A present but null value for a required number is rejected rather than turned into zero;
        // a missing key leaves the stored value unchanged.
        if (json.has("promoShowInterval")) {
            if (json.isNull("promoShowInterval")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'promoShowInterval' to null.");
            } else {
                objProxy.realmSet$promoShowInterval((int) json.getInt("promoShowInterval"));
            }
        }
        if (json.has("promoRewardAmount")) {
            if (json.isNull("promoRewardAmount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'promoRewardAmount' to null.");
            } else {
                // The JSON number is read as double and narrowed to float, so for example
                // 1.23456789 is stored with float precision.
                objProxy.realmSet$promoRewardAmount((float) json.getDouble("promoRewardAmount"));
            }
        }
        if (json.has("promoIcon")) {
            if (json.isNull("promoIcon")) {
                objProxy.realmSet$promoIcon(null);
            } else {
                objProxy.realmSet$promoIcon((String) json.getString("promoIcon"));
            }
        }
        if (json.has("promoStringsList")) {
            if (json.isNull("promoStringsList")) {
                objProxy.realmSet$promoStringsList(null);
            } else {
                // The existing links are cleared first and then each nested JSON object is created
                // or updated through its own proxy with the same update flag, so the list ends up
                // in JSON order with exactly those items.
                objProxy.realmGet$promoStringsList().clear();
                JSONArray array = json.getJSONArray("promoStringsList");
                for (int i = 0; i < array.length(); i++) {
                    PromoStringsRealmEntity item = com_renrafen_vending_persistence_entity_PromoStringsRealmEntityRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$promoStringsList().add(item);
                }
            }
        }
        if (json.has("promoVmList")) {
            if (json.isNull("promoVmList")) {
                objProxy.realmSet$promoVmList(null);
            } else {
                // Same clear-and-rebuild as the strings list, with items handled by the VM proxy's
                // JSON method.
                objProxy.realmGet$promoVmList().clear();
                JSONArray array = json.getJSONArray("promoVmList");
                for (int i = 0; i < array.length(); i++) {
                    PromoVmRealmEntity item = com_renrafen_vending_persistence_entity_PromoVmRealmEntityRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$promoVmList().add(item);
                }
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a new unmanaged instance, then copies the whole
     * tree into the Realm in one step at the end. Unknown keys are skipped, a null for promoId or
     * either required number throws, and the stream must contain promoId somewhere.
     */
    @SuppressWarnings("cast")
    public static PromoRealmEntity createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean hasPrimaryKey = false;
        PromoRealmEntity obj = new PromoRealmEntity();
        final com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface objProxy = (com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("promoId")) {
                // The null token is consumed before throwing so the reader is positioned after the
                // value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'promoId' to null.");
                } else {
                    // The unmanaged object is not under construction, so the primary key setter
                    // stores the value normally here.
                    objProxy.realmSet$promoId((int) reader.nextInt());
                }
                // Set only after a successful read, so the later check reflects whether a non-null
                // key was seen.
                hasPrimaryKey = true;
            } else if (name.equals("loggedUserId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // For nullable fields a JSON null is stored as null after the token is
                    // skipped.
                    objProxy.realmSet$loggedUserId(null);
                } else {
                    objProxy.realmSet$loggedUserId((String) reader.nextString());
                }
            } else if (name.equals("promoWalletBrand")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$promoWalletBrand(null);
                } else {
                    objProxy.realmSet$promoWalletBrand((String) reader.nextString());
                }
            } else if (name.equals("promoType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$promoType(null);
                } else {
                    objProxy.realmSet$promoType((String) reader.nextString());
                }
            } else if (name.equals("promoExpireTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$promoExpireTime(null);
                } else {
                    objProxy.realmSet$promoExpireTime((String) reader.nextString());
                }
            } else if (name.equals("promoShowInterval")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'promoShowInterval' to null.");
                } else {
                    objProxy.realmSet$promoShowInterval((int) reader.nextInt());
                }
            } else if (name.equals("promoRewardAmount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'promoRewardAmount' to null.");
                } else {
                    // The number is read as double and narrowed to float, matching the FLOAT
                    // column.
                    objProxy.realmSet$promoRewardAmount((float) reader.nextDouble());
                }
            } else if (name.equals("promoIcon")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$promoIcon(null);
                } else {
                    objProxy.realmSet$promoIcon((String) reader.nextString());
                }
            } else if (name.equals("promoStringsList")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$promoStringsList(null);
                } else {
                    // A new empty unmanaged list is set first so the getter below returns a list
                    // to append to; each item is read by the nested proxy from the same stream
                    // position.
                    objProxy.realmSet$promoStringsList(new RealmList<PromoStringsRealmEntity>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        PromoStringsRealmEntity item = com_renrafen_vending_persistence_entity_PromoStringsRealmEntityRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$promoStringsList().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("promoVmList")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$promoVmList(null);
                } else {
                    // Same pattern for the VM list: set an empty list, read each array element
                    // through the VM proxy, then close the array.
                    objProxy.realmSet$promoVmList(new RealmList<PromoVmRealmEntity>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        PromoVmRealmEntity item = com_renrafen_vending_persistence_entity_PromoVmRealmEntityRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$promoVmList().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Unrecognised keys are consumed whole, including nested objects or arrays, so
                // parsing can go on with the next key.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after the object is fully read, so a missing key is reported after the
        // stream has advanced past the object.
        if (!hasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'promoId'.");
        }
        // copyToRealm turns the unmanaged tree, including list items, into managed rows and
        // returns the managed copy, not the local instance.
        return realm.copyToRealm(obj);
    }

    /**
     * Binds a new proxy to an existing row by filling the thread-local context around the
     * constructor and clearing it afterwards.
     */
    static com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(PromoRealmEntity.class), false, Collections.<String> emptyList());
        io.realm.com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxy obj = new io.realm.com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * A live managed object from the same Realm path is returned unchanged, one from another
     * thread is rejected, and any other object is written in: onto the row with the same promoId
     * when update is true and one exists, otherwise as a new row. The cache maps each source
     * object to its managed result so shared or cyclic references are written once.
     */
    @SuppressWarnings("cast")
    public static PromoRealmEntity copyOrUpdate(Realm realm, PromoRealmEntityColumnInfo columnInfo, PromoRealmEntity object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Frozen objects skip this shortcut, so they are always copied or used to update rather
        // than returned as they are.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (PromoRealmEntity) cachedRealmObject;
        }

        PromoRealmEntity realmObject = null;
        boolean canUpdate = update;
        // Without a matching row the update flag is dropped and a plain copy follows.
        if (canUpdate) {
            Table table = realm.getTable(PromoRealmEntity.class);
            long pkColumnKey = columnInfo.promoIdColKey;
            long rowIndex = table.findFirstLong(pkColumnKey, ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoId());
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new io.realm.com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxy();
                    // The proxy for the existing row is cached before update runs, so any cycle
                    // back to this source object resolves to that proxy instead of recursing.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // Both branches receive the original update flag's effect: update writes onto the found
        // row, copy creates a new one and still passes update down for nested lists.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row from the source's scalar values, caches the proxy for it, then fills the
     * two lists. Returns the cached result if the source was already written, which also stops
     * cycles.
     */
    public static PromoRealmEntity copy(Realm realm, PromoRealmEntityColumnInfo columnInfo, PromoRealmEntity newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (PromoRealmEntity) cachedRealmObject;
        }

        com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface unmanagedSource = (com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) newObject;

        Table table = realm.getTable(PromoRealmEntity.class);
        // The builder collects values and applies the import flags when the row is created, so the
        // row is written once with all scalars.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addInteger(columnInfo.promoIdColKey, unmanagedSource.realmGet$promoId());
        builder.addString(columnInfo.loggedUserIdColKey, unmanagedSource.realmGet$loggedUserId());
        builder.addString(columnInfo.promoWalletBrandColKey, unmanagedSource.realmGet$promoWalletBrand());
        builder.addString(columnInfo.promoTypeColKey, unmanagedSource.realmGet$promoType());
        builder.addString(columnInfo.promoExpireTimeColKey, unmanagedSource.realmGet$promoExpireTime());
        builder.addInteger(columnInfo.promoShowIntervalColKey, unmanagedSource.realmGet$promoShowInterval());
        builder.addFloat(columnInfo.promoRewardAmountColKey, unmanagedSource.realmGet$promoRewardAmount());
        builder.addString(columnInfo.promoIconColKey, unmanagedSource.realmGet$promoIcon());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        Row row = builder.createNewObject();
        // The row is bound to a proxy and cached before any list item is handled, so an item that
        // refers back to this source gets this proxy.
        io.realm.com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxy realmObjectCopy = newProxyInstance(realm, row);
        cache.put(newObject, realmObjectCopy);

        // Finally add all fields that reference other Realm Objects, either directly or through a list
        RealmList<PromoStringsRealmEntity> promoStringsListList = unmanagedSource.realmGet$promoStringsList();
        // A null source list leaves the new row's list empty.
        if (promoStringsListList != null) {
            RealmList<PromoStringsRealmEntity> promoStringsListManagedList = realmObjectCopy.realmGet$promoStringsList();
            // The list is cleared before appending so only the source's items, in source order,
            // end up linked.
            promoStringsListManagedList.clear();
            for (int i = 0; i < promoStringsListList.size(); i++) {
                PromoStringsRealmEntity promoStringsListItem = promoStringsListList.get(i);
                // Items already written in this pass are reused from the cache instead of being
                // copied again; others go through the nested proxy's copyOrUpdate with the same
                // update flag.
                PromoStringsRealmEntity cachepromoStringsList = (PromoStringsRealmEntity) cache.get(promoStringsListItem);
                if (cachepromoStringsList != null) {
                    promoStringsListManagedList.add(cachepromoStringsList);
                } else {
                    promoStringsListManagedList.add(com_renrafen_vending_persistence_entity_PromoStringsRealmEntityRealmProxy.copyOrUpdate(realm, (com_renrafen_vending_persistence_entity_PromoStringsRealmEntityRealmProxy.PromoStringsRealmEntityColumnInfo) realm.getSchema().getColumnInfo(PromoStringsRealmEntity.class), promoStringsListItem, update, cache, flags));
                }
            }
        }

        // Same list handling for the VM links, with items written through the VM proxy.
        RealmList<PromoVmRealmEntity> promoVmListList = unmanagedSource.realmGet$promoVmList();
        if (promoVmListList != null) {
            RealmList<PromoVmRealmEntity> promoVmListManagedList = realmObjectCopy.realmGet$promoVmList();
            promoVmListManagedList.clear();
            for (int i = 0; i < promoVmListList.size(); i++) {
                PromoVmRealmEntity promoVmListItem = promoVmListList.get(i);
                PromoVmRealmEntity cachepromoVmList = (PromoVmRealmEntity) cache.get(promoVmListItem);
                if (cachepromoVmList != null) {
                    promoVmListManagedList.add(cachepromoVmList);
                } else {
                    promoVmListManagedList.add(com_renrafen_vending_persistence_entity_PromoVmRealmEntityRealmProxy.copyOrUpdate(realm, (com_renrafen_vending_persistence_entity_PromoVmRealmEntityRealmProxy.PromoVmRealmEntityColumnInfo) realm.getSchema().getColumnInfo(PromoVmRealmEntity.class), promoVmListItem, update, cache, flags));
                }
            }
        }

        return realmObjectCopy;
    }

    /**
     * Writes one object and returns its object key; a managed object of the same Realm path just
     * returns its existing key. A new row is created for the primary key, and if a row with that
     * key already exists the duplicate key exception is thrown, so this never updates.
     */
    public static long insert(Realm realm, PromoRealmEntity object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(PromoRealmEntity.class);
        long tableNativePtr = table.getNativePtr();
        PromoRealmEntityColumnInfo columnInfo = (PromoRealmEntityColumnInfo) realm.getSchema().getColumnInfo(PromoRealmEntity.class);
        long pkColumnKey = columnInfo.promoIdColKey;
        // The int key is boxed into an Integer, so the null check below is true for every object
        // passed here.
        Integer primaryKeyValue = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoId();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoId());
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoId());
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The key is cached before the lists are written so an item pointing back to this object
        // reuses this row instead of inserting it again.
        cache.put(object, rowIndex);
        String realmGet$loggedUserId = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$loggedUserId();
        // Null strings are skipped because a new row already holds null in those nullable columns.
        if (realmGet$loggedUserId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.loggedUserIdColKey, rowIndex, realmGet$loggedUserId, false);
        }
        String realmGet$promoWalletBrand = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoWalletBrand();
        if (realmGet$promoWalletBrand != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.promoWalletBrandColKey, rowIndex, realmGet$promoWalletBrand, false);
        }
        String realmGet$promoType = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoType();
        if (realmGet$promoType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.promoTypeColKey, rowIndex, realmGet$promoType, false);
        }
        String realmGet$promoExpireTime = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoExpireTime();
        if (realmGet$promoExpireTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.promoExpireTimeColKey, rowIndex, realmGet$promoExpireTime, false);
        }
        // The required int and float are always written, including zero.
        Table.nativeSetLong(tableNativePtr, columnInfo.promoShowIntervalColKey, rowIndex, ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoShowInterval(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.promoRewardAmountColKey, rowIndex, ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoRewardAmount(), false);
        String realmGet$promoIcon = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoIcon();
        if (realmGet$promoIcon != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.promoIconColKey, rowIndex, realmGet$promoIcon, false);
        }

        RealmList<PromoStringsRealmEntity> promoStringsListList = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoStringsList();
        if (promoStringsListList != null) {
            // Items are appended in list order; each one is taken from the cache or inserted
            // through its own proxy, whose returned key is linked here.
            OsList promoStringsListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.promoStringsListColKey);
            for (PromoStringsRealmEntity promoStringsListItem : promoStringsListList) {
                Long cacheItemIndexpromoStringsList = cache.get(promoStringsListItem);
                if (cacheItemIndexpromoStringsList == null) {
                    cacheItemIndexpromoStringsList = com_renrafen_vending_persistence_entity_PromoStringsRealmEntityRealmProxy.insert(realm, promoStringsListItem, cache);
                }
                promoStringsListOsList.addRow(cacheItemIndexpromoStringsList);
            }
        }

        RealmList<PromoVmRealmEntity> promoVmListList = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoVmList();
        if (promoVmListList != null) {
            OsList promoVmListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.promoVmListColKey);
            for (PromoVmRealmEntity promoVmListItem : promoVmListList) {
                Long cacheItemIndexpromoVmList = cache.get(promoVmListItem);
                if (cacheItemIndexpromoVmList == null) {
                    cacheItemIndexpromoVmList = com_renrafen_vending_persistence_entity_PromoVmRealmEntityRealmProxy.insert(realm, promoVmListItem, cache);
                }
                promoVmListOsList.addRow(cacheItemIndexpromoVmList);
            }
        }

        return rowIndex;
    }

    /**
     * Inserts many objects with one table lookup and one column info for the batch. Objects
     * already in the cache are skipped, managed objects of the same Realm are only recorded with
     * their existing key, and any other key clash throws as in the single insert.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(PromoRealmEntity.class);
        long tableNativePtr = table.getNativePtr();
        PromoRealmEntityColumnInfo columnInfo = (PromoRealmEntityColumnInfo) realm.getSchema().getColumnInfo(PromoRealmEntity.class);
        long pkColumnKey = columnInfo.promoIdColKey;
        PromoRealmEntity object = null;
        while (objects.hasNext()) {
            object = (PromoRealmEntity) objects.next();
            // The cache lets the same instance appear several times, or be reached through lists,
            // without a second insert.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
                Integer primaryKeyValue = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoId();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoId());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoId());
                } else {
                    // A match on promoId throws, so a batch with a key already in the table stops
                    // at that object; rows written before it are not undone here.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$loggedUserId = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$loggedUserId();
                if (realmGet$loggedUserId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.loggedUserIdColKey, rowIndex, realmGet$loggedUserId, false);
                }
                String realmGet$promoWalletBrand = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoWalletBrand();
                if (realmGet$promoWalletBrand != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.promoWalletBrandColKey, rowIndex, realmGet$promoWalletBrand, false);
                }
                String realmGet$promoType = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoType();
                if (realmGet$promoType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.promoTypeColKey, rowIndex, realmGet$promoType, false);
                }
                String realmGet$promoExpireTime = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoExpireTime();
                if (realmGet$promoExpireTime != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.promoExpireTimeColKey, rowIndex, realmGet$promoExpireTime, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.promoShowIntervalColKey, rowIndex, ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoShowInterval(), false);
                Table.nativeSetFloat(tableNativePtr, columnInfo.promoRewardAmountColKey, rowIndex, ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoRewardAmount(), false);
                String realmGet$promoIcon = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoIcon();
                if (realmGet$promoIcon != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.promoIconColKey, rowIndex, realmGet$promoIcon, false);
                }

                // Lists are written after the scalars and after the object is cached, the same
                // order as the single insert.
                RealmList<PromoStringsRealmEntity> promoStringsListList = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoStringsList();
                if (promoStringsListList != null) {
                    OsList promoStringsListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.promoStringsListColKey);
                    for (PromoStringsRealmEntity promoStringsListItem : promoStringsListList) {
                        Long cacheItemIndexpromoStringsList = cache.get(promoStringsListItem);
                        if (cacheItemIndexpromoStringsList == null) {
                            cacheItemIndexpromoStringsList = com_renrafen_vending_persistence_entity_PromoStringsRealmEntityRealmProxy.insert(realm, promoStringsListItem, cache);
                        }
                        promoStringsListOsList.addRow(cacheItemIndexpromoStringsList);
                    }
                }

                RealmList<PromoVmRealmEntity> promoVmListList = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoVmList();
                if (promoVmListList != null) {
                    OsList promoVmListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.promoVmListColKey);
                    for (PromoVmRealmEntity promoVmListItem : promoVmListList) {
                        Long cacheItemIndexpromoVmList = cache.get(promoVmListItem);
                        if (cacheItemIndexpromoVmList == null) {
                            cacheItemIndexpromoVmList = com_renrafen_vending_persistence_entity_PromoVmRealmEntityRealmProxy.insert(realm, promoVmListItem, cache);
                        }
                        promoVmListOsList.addRow(cacheItemIndexpromoVmList);
                    }
                }

            }
        }
    }

    /**
     * Like insert, but reuses the row with the same promoId when one exists and overwrites every
     * column. Nulls are written explicitly so stale values from the existing row are cleared, and
     * both lists are replaced with the source's items.
     */
    public static long insertOrUpdate(Realm realm, PromoRealmEntity object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(PromoRealmEntity.class);
        long tableNativePtr = table.getNativePtr();
        PromoRealmEntityColumnInfo columnInfo = (PromoRealmEntityColumnInfo) realm.getSchema().getColumnInfo(PromoRealmEntity.class);
        long pkColumnKey = columnInfo.promoIdColKey;
        long rowIndex = Table.NO_MATCH;
        Integer primaryKeyValue = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoId();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoId());
        }
        // Only when no row matches is a new one created; otherwise the found key is kept and its
        // values overwritten.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoId());
        }
        cache.put(object, rowIndex);
        String realmGet$loggedUserId = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$loggedUserId();
        if (realmGet$loggedUserId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.loggedUserIdColKey, rowIndex, realmGet$loggedUserId, false);
        } else {
            // On an existing row this clears an old value; on a new row it is harmless.
            Table.nativeSetNull(tableNativePtr, columnInfo.loggedUserIdColKey, rowIndex, false);
        }
        String realmGet$promoWalletBrand = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoWalletBrand();
        if (realmGet$promoWalletBrand != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.promoWalletBrandColKey, rowIndex, realmGet$promoWalletBrand, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.promoWalletBrandColKey, rowIndex, false);
        }
        String realmGet$promoType = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoType();
        if (realmGet$promoType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.promoTypeColKey, rowIndex, realmGet$promoType, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.promoTypeColKey, rowIndex, false);
        }
        String realmGet$promoExpireTime = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoExpireTime();
        if (realmGet$promoExpireTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.promoExpireTimeColKey, rowIndex, realmGet$promoExpireTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.promoExpireTimeColKey, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.promoShowIntervalColKey, rowIndex, ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoShowInterval(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.promoRewardAmountColKey, rowIndex, ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoRewardAmount(), false);
        String realmGet$promoIcon = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoIcon();
        if (realmGet$promoIcon != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.promoIconColKey, rowIndex, realmGet$promoIcon, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.promoIconColKey, rowIndex, false);
        }

        // Example: stored list of 3 and source of 3 overwrites each slot; source of 2 removes all
        // and adds 2; a null source list removes all and adds none.
        OsList promoStringsListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.promoStringsListColKey);
        RealmList<PromoStringsRealmEntity> promoStringsListList = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoStringsList();
        if (promoStringsListList != null && promoStringsListList.size() == promoStringsListOsList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
            int objectCount = promoStringsListList.size();
            for (int i = 0; i < objectCount; i++) {
                PromoStringsRealmEntity promoStringsListItem = promoStringsListList.get(i);
                Long cacheItemIndexpromoStringsList = cache.get(promoStringsListItem);
                if (cacheItemIndexpromoStringsList == null) {
                    // Nested items are inserted or updated by their own primary key logic and the
                    // cache records them, so an item shared between lists is written once.
                    cacheItemIndexpromoStringsList = com_renrafen_vending_persistence_entity_PromoStringsRealmEntityRealmProxy.insertOrUpdate(realm, promoStringsListItem, cache);
                }
                promoStringsListOsList.setRow(i, cacheItemIndexpromoStringsList);
            }
        } else {
            // Clearing only happens in the unequal-size branch, which keeps same-list writes safe.
            promoStringsListOsList.removeAll();
            if (promoStringsListList != null) {
                for (PromoStringsRealmEntity promoStringsListItem : promoStringsListList) {
                    Long cacheItemIndexpromoStringsList = cache.get(promoStringsListItem);
                    if (cacheItemIndexpromoStringsList == null) {
                        cacheItemIndexpromoStringsList = com_renrafen_vending_persistence_entity_PromoStringsRealmEntityRealmProxy.insertOrUpdate(realm, promoStringsListItem, cache);
                    }
                    promoStringsListOsList.addRow(cacheItemIndexpromoStringsList);
                }
            }
        }

        // The VM list follows the same equal-size overwrite or clear-and-append rule as the
        // strings list.
        OsList promoVmListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.promoVmListColKey);
        RealmList<PromoVmRealmEntity> promoVmListList = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoVmList();
        if (promoVmListList != null && promoVmListList.size() == promoVmListOsList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
            int objectCount = promoVmListList.size();
            for (int i = 0; i < objectCount; i++) {
                PromoVmRealmEntity promoVmListItem = promoVmListList.get(i);
                Long cacheItemIndexpromoVmList = cache.get(promoVmListItem);
                if (cacheItemIndexpromoVmList == null) {
                    cacheItemIndexpromoVmList = com_renrafen_vending_persistence_entity_PromoVmRealmEntityRealmProxy.insertOrUpdate(realm, promoVmListItem, cache);
                }
                promoVmListOsList.setRow(i, cacheItemIndexpromoVmList);
            }
        } else {
            promoVmListOsList.removeAll();
            if (promoVmListList != null) {
                for (PromoVmRealmEntity promoVmListItem : promoVmListList) {
                    Long cacheItemIndexpromoVmList = cache.get(promoVmListItem);
                    if (cacheItemIndexpromoVmList == null) {
                        cacheItemIndexpromoVmList = com_renrafen_vending_persistence_entity_PromoVmRealmEntityRealmProxy.insertOrUpdate(realm, promoVmListItem, cache);
                    }
                    promoVmListOsList.addRow(cacheItemIndexpromoVmList);
                }
            }
        }

        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate: the table, pointer and column info are looked up once, cached
     * objects are skipped, same-Realm managed objects are only recorded, and each remaining object
     * overwrites or creates the row for its promoId.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(PromoRealmEntity.class);
        long tableNativePtr = table.getNativePtr();
        PromoRealmEntityColumnInfo columnInfo = (PromoRealmEntityColumnInfo) realm.getSchema().getColumnInfo(PromoRealmEntity.class);
        long pkColumnKey = columnInfo.promoIdColKey;
        PromoRealmEntity object = null;
        while (objects.hasNext()) {
            object = (PromoRealmEntity) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Integer primaryKeyValue = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoId();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoId());
                }
                // No duplicate check here: an existing row with that key is simply reused and
                // overwritten.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoId());
                }
                cache.put(object, rowIndex);
                String realmGet$loggedUserId = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$loggedUserId();
                if (realmGet$loggedUserId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.loggedUserIdColKey, rowIndex, realmGet$loggedUserId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.loggedUserIdColKey, rowIndex, false);
                }
                String realmGet$promoWalletBrand = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoWalletBrand();
                if (realmGet$promoWalletBrand != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.promoWalletBrandColKey, rowIndex, realmGet$promoWalletBrand, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.promoWalletBrandColKey, rowIndex, false);
                }
                String realmGet$promoType = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoType();
                if (realmGet$promoType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.promoTypeColKey, rowIndex, realmGet$promoType, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.promoTypeColKey, rowIndex, false);
                }
                String realmGet$promoExpireTime = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoExpireTime();
                if (realmGet$promoExpireTime != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.promoExpireTimeColKey, rowIndex, realmGet$promoExpireTime, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.promoExpireTimeColKey, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.promoShowIntervalColKey, rowIndex, ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoShowInterval(), false);
                Table.nativeSetFloat(tableNativePtr, columnInfo.promoRewardAmountColKey, rowIndex, ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoRewardAmount(), false);
                String realmGet$promoIcon = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoIcon();
                if (realmGet$promoIcon != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.promoIconColKey, rowIndex, realmGet$promoIcon, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.promoIconColKey, rowIndex, false);
                }

                // Each object's lists are fully replaced: overwrite in place when sizes match,
                // otherwise clear and append.
                OsList promoStringsListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.promoStringsListColKey);
                RealmList<PromoStringsRealmEntity> promoStringsListList = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoStringsList();
                if (promoStringsListList != null && promoStringsListList.size() == promoStringsListOsList.size()) {
                    // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
                    int objectCount = promoStringsListList.size();
                    for (int i = 0; i < objectCount; i++) {
                        PromoStringsRealmEntity promoStringsListItem = promoStringsListList.get(i);
                        Long cacheItemIndexpromoStringsList = cache.get(promoStringsListItem);
                        if (cacheItemIndexpromoStringsList == null) {
                            cacheItemIndexpromoStringsList = com_renrafen_vending_persistence_entity_PromoStringsRealmEntityRealmProxy.insertOrUpdate(realm, promoStringsListItem, cache);
                        }
                        promoStringsListOsList.setRow(i, cacheItemIndexpromoStringsList);
                    }
                } else {
                    promoStringsListOsList.removeAll();
                    if (promoStringsListList != null) {
                        for (PromoStringsRealmEntity promoStringsListItem : promoStringsListList) {
                            Long cacheItemIndexpromoStringsList = cache.get(promoStringsListItem);
                            if (cacheItemIndexpromoStringsList == null) {
                                cacheItemIndexpromoStringsList = com_renrafen_vending_persistence_entity_PromoStringsRealmEntityRealmProxy.insertOrUpdate(realm, promoStringsListItem, cache);
                            }
                            promoStringsListOsList.addRow(cacheItemIndexpromoStringsList);
                        }
                    }
                }

                OsList promoVmListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.promoVmListColKey);
                RealmList<PromoVmRealmEntity> promoVmListList = ((com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) object).realmGet$promoVmList();
                if (promoVmListList != null && promoVmListList.size() == promoVmListOsList.size()) {
                    // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
                    int objectCount = promoVmListList.size();
                    for (int i = 0; i < objectCount; i++) {
                        PromoVmRealmEntity promoVmListItem = promoVmListList.get(i);
                        Long cacheItemIndexpromoVmList = cache.get(promoVmListItem);
                        if (cacheItemIndexpromoVmList == null) {
                            cacheItemIndexpromoVmList = com_renrafen_vending_persistence_entity_PromoVmRealmEntityRealmProxy.insertOrUpdate(realm, promoVmListItem, cache);
                        }
                        promoVmListOsList.setRow(i, cacheItemIndexpromoVmList);
                    }
                } else {
                    promoVmListOsList.removeAll();
                    if (promoVmListList != null) {
                        for (PromoVmRealmEntity promoVmListItem : promoVmListList) {
                            Long cacheItemIndexpromoVmList = cache.get(promoVmListItem);
                            if (cacheItemIndexpromoVmList == null) {
                                cacheItemIndexpromoVmList = com_renrafen_vending_persistence_entity_PromoVmRealmEntityRealmProxy.insertOrUpdate(realm, promoVmListItem, cache);
                            }
                            promoVmListOsList.addRow(cacheItemIndexpromoVmList);
                        }
                    }
                }

            }
        }
    }

    /**
     * Builds an unmanaged copy down to maxDepth levels of links; beyond that null is returned. The
     * cache maps each managed object to its copy and the smallest depth it was seen at. Example:
     * with maxDepth 0 the scalars are copied and both lists become null; with maxDepth 1 list
     * items are copied but their own links are cut.
     */
    public static PromoRealmEntity createDetachedCopy(PromoRealmEntity realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // Check if object is already cached
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        PromoRealmEntity unmanagedObject;
        // A first visit creates the copy and records the current depth before recursing, so cycles
        // return the same copy.
        if (cachedObject == null) {
            unmanagedObject = new PromoRealmEntity();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (PromoRealmEntity) cachedObject.object;
            }
            // Seen before only at a deeper level, where fewer links could be followed, so the same
            // instance is filled again from this shallower depth.
            unmanagedObject = (PromoRealmEntity) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface unmanagedCopy = (com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) unmanagedObject;
        com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface realmSource = (com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) realmObject;
        // The copy is unmanaged, so each setter simply stores the value read from the managed
        // source.
        unmanagedCopy.realmSet$promoId(realmSource.realmGet$promoId());
        unmanagedCopy.realmSet$loggedUserId(realmSource.realmGet$loggedUserId());
        unmanagedCopy.realmSet$promoWalletBrand(realmSource.realmGet$promoWalletBrand());
        unmanagedCopy.realmSet$promoType(realmSource.realmGet$promoType());
        unmanagedCopy.realmSet$promoExpireTime(realmSource.realmGet$promoExpireTime());
        unmanagedCopy.realmSet$promoShowInterval(realmSource.realmGet$promoShowInterval());
        unmanagedCopy.realmSet$promoRewardAmount(realmSource.realmGet$promoRewardAmount());
        unmanagedCopy.realmSet$promoIcon(realmSource.realmGet$promoIcon());

        // Deep copy of promoStringsList
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$promoStringsList(null);
        } else {
            RealmList<PromoStringsRealmEntity> managedpromoStringsListList = realmSource.realmGet$promoStringsList();
            RealmList<PromoStringsRealmEntity> unmanagedpromoStringsListList = new RealmList<PromoStringsRealmEntity>();
            unmanagedCopy.realmSet$promoStringsList(unmanagedpromoStringsListList);
            // Items are copied one level deeper; an item past maxDepth comes back as null and is
            // still added to the list.
            int nextDepth = currentDepth + 1;
            int size = managedpromoStringsListList.size();
            for (int i = 0; i < size; i++) {
                PromoStringsRealmEntity item = com_renrafen_vending_persistence_entity_PromoStringsRealmEntityRealmProxy.createDetachedCopy(managedpromoStringsListList.get(i), nextDepth, maxDepth, cache);
                unmanagedpromoStringsListList.add(item);
            }
        }

        // Deep copy of promoVmList
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$promoVmList(null);
        } else {
            RealmList<PromoVmRealmEntity> managedpromoVmListList = realmSource.realmGet$promoVmList();
            RealmList<PromoVmRealmEntity> unmanagedpromoVmListList = new RealmList<PromoVmRealmEntity>();
            unmanagedCopy.realmSet$promoVmList(unmanagedpromoVmListList);
            int nextDepth = currentDepth + 1;
            int size = managedpromoVmListList.size();
            for (int i = 0; i < size; i++) {
                PromoVmRealmEntity item = com_renrafen_vending_persistence_entity_PromoVmRealmEntityRealmProxy.createDetachedCopy(managedpromoVmListList.get(i), nextDepth, maxDepth, cache);
                unmanagedpromoVmListList.add(item);
            }
        }

        return unmanagedObject;
    }

    /**
     * Overwrites the existing managed row with every value of newObject, lists included, and
     * returns the same managed object. List items are resolved through the cache or the nested
     * proxies' copyOrUpdate with update forced to true, so they are matched by their own keys.
     */
    static PromoRealmEntity update(Realm realm, PromoRealmEntityColumnInfo columnInfo, PromoRealmEntity realmObject, PromoRealmEntity newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface realmObjectTarget = (com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) realmObject;
        com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface realmObjectSource = (com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxyInterface) newObject;
        Table table = realm.getTable(PromoRealmEntity.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        // The primary key is passed with the other values; it is the same promoId that found this
        // row.
        builder.addInteger(columnInfo.promoIdColKey, realmObjectSource.realmGet$promoId());
        builder.addString(columnInfo.loggedUserIdColKey, realmObjectSource.realmGet$loggedUserId());
        builder.addString(columnInfo.promoWalletBrandColKey, realmObjectSource.realmGet$promoWalletBrand());
        builder.addString(columnInfo.promoTypeColKey, realmObjectSource.realmGet$promoType());
        builder.addString(columnInfo.promoExpireTimeColKey, realmObjectSource.realmGet$promoExpireTime());
        builder.addInteger(columnInfo.promoShowIntervalColKey, realmObjectSource.realmGet$promoShowInterval());
        builder.addFloat(columnInfo.promoRewardAmountColKey, realmObjectSource.realmGet$promoRewardAmount());
        builder.addString(columnInfo.promoIconColKey, realmObjectSource.realmGet$promoIcon());

        RealmList<PromoStringsRealmEntity> promoStringsListList = realmObjectSource.realmGet$promoStringsList();
        if (promoStringsListList != null) {
            RealmList<PromoStringsRealmEntity> promoStringsListManagedList = new RealmList<PromoStringsRealmEntity>();
            for (int i = 0; i < promoStringsListList.size(); i++) {
                PromoStringsRealmEntity promoStringsListItem = promoStringsListList.get(i);
                PromoStringsRealmEntity cachepromoStringsList = (PromoStringsRealmEntity) cache.get(promoStringsListItem);
                if (cachepromoStringsList != null) {
                    promoStringsListManagedList.add(cachepromoStringsList);
                } else {
                    promoStringsListManagedList.add(com_renrafen_vending_persistence_entity_PromoStringsRealmEntityRealmProxy.copyOrUpdate(realm, (com_renrafen_vending_persistence_entity_PromoStringsRealmEntityRealmProxy.PromoStringsRealmEntityColumnInfo) realm.getSchema().getColumnInfo(PromoStringsRealmEntity.class), promoStringsListItem, true, cache, flags));
                }
            }
            // A rebuilt managed list of the source items replaces the stored links in full.
            builder.addObjectList(columnInfo.promoStringsListColKey, promoStringsListManagedList);
        } else {
            // A null source list is written as an empty list, so the stored links are removed.
            builder.addObjectList(columnInfo.promoStringsListColKey, new RealmList<PromoStringsRealmEntity>());
        }

        RealmList<PromoVmRealmEntity> promoVmListList = realmObjectSource.realmGet$promoVmList();
        if (promoVmListList != null) {
            RealmList<PromoVmRealmEntity> promoVmListManagedList = new RealmList<PromoVmRealmEntity>();
            for (int i = 0; i < promoVmListList.size(); i++) {
                PromoVmRealmEntity promoVmListItem = promoVmListList.get(i);
                PromoVmRealmEntity cachepromoVmList = (PromoVmRealmEntity) cache.get(promoVmListItem);
                if (cachepromoVmList != null) {
                    promoVmListManagedList.add(cachepromoVmList);
                } else {
                    promoVmListManagedList.add(com_renrafen_vending_persistence_entity_PromoVmRealmEntityRealmProxy.copyOrUpdate(realm, (com_renrafen_vending_persistence_entity_PromoVmRealmEntityRealmProxy.PromoVmRealmEntityColumnInfo) realm.getSchema().getColumnInfo(PromoVmRealmEntity.class), promoVmListItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.promoVmListColKey, promoVmListManagedList);
        } else {
            // Same rule for the VM list: null in the source clears the stored links.
            builder.addObjectList(columnInfo.promoVmListColKey, new RealmList<PromoVmRealmEntity>());
        }

        // All values gathered in the builder are applied to the existing row by its primary key in
        // one step.
        builder.updateExistingTopLevelObject();
        return realmObject;
    }

    /**
     * Returns "Invalid object" for a deleted or closed object instead of throwing; otherwise
     * prints every scalar, with null shown as "null", and each list only by its size, for example
     * "RealmList<PromoVmRealmEntity>[2]".
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("PromoRealmEntity = proxy[");
        stringBuilder.append("{promoId:");
        stringBuilder.append(realmGet$promoId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{loggedUserId:");
        stringBuilder.append(realmGet$loggedUserId() != null ? realmGet$loggedUserId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{promoWalletBrand:");
        stringBuilder.append(realmGet$promoWalletBrand() != null ? realmGet$promoWalletBrand() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{promoType:");
        stringBuilder.append(realmGet$promoType() != null ? realmGet$promoType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{promoExpireTime:");
        stringBuilder.append(realmGet$promoExpireTime() != null ? realmGet$promoExpireTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{promoShowInterval:");
        stringBuilder.append(realmGet$promoShowInterval());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{promoRewardAmount:");
        stringBuilder.append(realmGet$promoRewardAmount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{promoIcon:");
        stringBuilder.append(realmGet$promoIcon() != null ? realmGet$promoIcon() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{promoStringsList:");
        stringBuilder.append("RealmList<PromoStringsRealmEntity>[").append(realmGet$promoStringsList().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{promoVmList:");
        stringBuilder.append("RealmList<PromoVmRealmEntity>[").append(realmGet$promoVmList().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines the Realm path, table name and object key with the usual 31-based hash, so it
     * matches equals, which compares the same three. The 64-bit key is folded: key 5 gives 5, key
     * 4294967297 gives 0.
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
     * Two proxies are equal only when they are the same class and share the Realm path, frozen
     * state, Realm version, table name and object key; field values are never compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;

        com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxy aPromoRealmEntity = (com_renrafen_vending_persistence_entity_PromoRealmEntityRealmProxy)o;

        BaseRealm realm = proxyState.getRealm$realm();
        BaseRealm otherRealm = aPromoRealmEntity.proxyState.getRealm$realm();
        String path1 = realm.getPath();
        String path2 = otherRealm.getPath();
        if (path1 == null ? path2 != null : !path1.equals(path2)) return false;
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        // Proxies of the same row read at different versions, such as two frozen snapshots, are
        // not equal.
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aPromoRealmEntity.proxyState.getRow$realm().getTable().getName();
        if (tableName == null ? otherTableName != null : !tableName.equals(otherTableName)) return false;

        // Last check: within the same table and version the object key alone identifies the row.
        if (proxyState.getRow$realm().getObjectKey() != aPromoRealmEntity.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }

}
