/*
 * Maps CurrentClubRealmEntity onto a Realm table row and back. A managed proxy overrides every
 * accessor so that it reads and writes the row through cached column keys, and static helpers
 * build the schema description, import JSON, copy, insert, upsert, update and detach objects.
 * Column keys live in CurrentClubRealmEntityColumnInfo, and each proxy pairs them with a
 * ProxyState that holds its realm, its row and its construction flags. New proxies take that state
 * from the thread-local BaseRealm.objectContext, so every creator sets the context, constructs the
 * proxy, then clears it. The integer clubId is the primary key, and lookups by it decide whether a
 * row is reused, created, or rejected as a duplicate.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.renrafen.vending.persistence.entity.CurrentClubRealmEntity;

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
 * Managed subclass of the entity: every property getter and setter is overridden to go to the
 * underlying row instead of Java fields, and equality is by realm path, frozen state, version,
 * table and object key rather than by field values.
 */
@SuppressWarnings("all")
public class com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxy
    extends CurrentClubRealmEntity
    implements RealmObjectProxy,
               com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface
{

    /**
     * Holds the internal class name of this model; it is the same string passed to the schema
     * builder, the schema lookup in the column-info constructor, and getSimpleClassName.
     */
    @SuppressWarnings("all")
    public static final class ClassNameHelper
    {
        public static final String INTERNAL_CLASS_NAME = "CurrentClubRealmEntity";
    }

    /**
     * Caches the native column key of each of the eight persisted properties so that accessors
     * never look a column up by name on each call. Instances are built from a live schema and
     * copied when the base class needs a copy with different mutability.
     */
    static final class CurrentClubRealmEntityColumnInfo
        extends ColumnInfo
    {
        /**
         * One key per persisted property; each is filled from the schema in the first constructor
         * and carried over in copy, so a new property needs a field here plus a line in both
         * places.
         */
        long clubIdColKey;
        long clubNameColKey;
        long clubUserPointColKey;
        long lastUpdateTimestampColKey;
        long minClubAccessPointColKey;
        long clubUserPositionColKey;
        long clubParentColKey;
        long clubSessionIdColKey;

        CurrentClubRealmEntityColumnInfo(OsSchemaInfo schemaInfo)
        {
            // The base is sized for the eight columns registered below, the same count that
            // createExpectedObjectSchemaInfo declares.
            super(8);
            // Looks the table up by its internal name; each addColumnDetails call returns the key
            // for the named column, and the key is kept in the matching field, with the Java name
            // and column name identical here.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("CurrentClubRealmEntity");
            this.clubIdColKey = this.addColumnDetails("clubId", "clubId", objectSchemaInfo);
            this.clubNameColKey = this.addColumnDetails("clubName", "clubName", objectSchemaInfo);
            this.clubUserPointColKey = this.addColumnDetails("clubUserPoint", "clubUserPoint", objectSchemaInfo);
            this.lastUpdateTimestampColKey = this.addColumnDetails("lastUpdateTimestamp", "lastUpdateTimestamp", objectSchemaInfo);
            this.minClubAccessPointColKey = this.addColumnDetails("minClubAccessPoint", "minClubAccessPoint", objectSchemaInfo);
            this.clubUserPositionColKey = this.addColumnDetails("clubUserPosition", "clubUserPosition", objectSchemaInfo);
            this.clubParentColKey = this.addColumnDetails("clubParent", "clubParent", objectSchemaInfo);
            this.clubSessionIdColKey = this.addColumnDetails("clubSessionId", "clubSessionId", objectSchemaInfo);
        }

        CurrentClubRealmEntityColumnInfo(ColumnInfo src, boolean mutable)
        {
            // The base constructor takes over what it knows about and the mutable flag; copy(src,
            // this) then fills the eight key fields, which only this subclass declares.
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable)
        {
            // Called by the base class when it needs another instance with a chosen mutability; it
            // goes through the copying constructor so all eight keys come along.
            return new CurrentClubRealmEntityColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst)
        {
            // Both arguments are cast without a check, so passing column info of another model
            // would throw ClassCastException here.
            final CurrentClubRealmEntityColumnInfo src = (CurrentClubRealmEntityColumnInfo) rawSrc;
            final CurrentClubRealmEntityColumnInfo dst = (CurrentClubRealmEntityColumnInfo) rawDst;
            dst.clubIdColKey = src.clubIdColKey;
            dst.clubNameColKey = src.clubNameColKey;
            dst.clubUserPointColKey = src.clubUserPointColKey;
            dst.lastUpdateTimestampColKey = src.lastUpdateTimestampColKey;
            dst.minClubAccessPointColKey = src.minClubAccessPointColKey;
            dst.clubUserPositionColKey = src.clubUserPositionColKey;
            dst.clubParentColKey = src.clubParentColKey;
            dst.clubSessionIdColKey = src.clubSessionIdColKey;
        }
    }

    /**
     * Built once when the class loads and returned as the same instance on every
     * getExpectedObjectSchemaInfo call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Both are set only in realm$injectObjectContext; every accessor dereferences them, so they
     * must be filled before any getter or setter runs.
     */
    private CurrentClubRealmEntityColumnInfo columnInfo;
    private ProxyState<CurrentClubRealmEntity> proxyState;

    /**
     * Package-private: proxies come from newProxyInstance and from the row-lookup branches of the
     * JSON and copyOrUpdate helpers, each of which fills BaseRealm.objectContext first. proxyState
     * must already be non-null when this runs, and realm$injectObjectContext is the only code here
     * that creates it. Marking construction finished switches every setter from the default-value
     * path to the live-write path.
     */
    com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxy()
    {
        proxyState.setConstructionFinished();
    }

    /**
     * Pulls realm, row, column info and the default-value settings out of the thread-local context
     * that the creator filled just before constructing this proxy.
     */
    @Override
    public void realm$injectObjectContext()
    {
        // The early return makes a second call do nothing, so state captured on the first call is
        // never replaced with whatever the context holds later.
        if (this.proxyState != null) {
            return;
        }

        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (CurrentClubRealmEntityColumnInfo) context.getColumnInfo();
        // A new ProxyState starts out under construction; the setters read that flag to decide
        // whether a write is a field default or a normal update.
        this.proxyState = new ProxyState<CurrentClubRealmEntity>(this);

        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // Decides whether values assigned while the object is being built, such as field
        // initializers, are written to the row or dropped.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$clubId() {
        // The validity check runs before every read so that a realm that can no longer be used
        // fails with its own error rather than a native one.
        proxyState.getRealm$realm().checkIfValid();
        // The column stores 64-bit integers, while the key is an int, so the value is narrowed;
        // every path in this class writes clubId from an int, so narrowing returns what was
        // stored.
        return (int) proxyState.getRow$realm().getLong(columnInfo.clubIdColKey);
    }

    @Override
    public void realmSet$clubId(int value) {
        // While under construction the row already has its key from creation, so any value an
        // initializer assigns to clubId is dropped and no exception is raised.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // This is a primary key. It can only be changed when it has not been embedded into Realm.
        proxyState.getRealm$realm().checkIfValid();
        // After construction every call throws, even one passing the current value; the validity
        // check before it makes a closed or unusable realm report that error first.
        throw new RealmException("Primary key field 'clubId' cannot be changed after object was created.");
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$clubName() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.clubNameColKey);
    }

    /**
     * Two paths. During construction the value comes from a field initializer and is written only
     * when the context accepts defaults, through the Table call whose trailing true marks it as a
     * default write. After construction the value goes straight to the row. On both paths null
     * clears the nullable column instead of storing a string.
     */
    @Override
    public void realmSet$clubName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.clubNameColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.clubNameColKey, row.getObjectKey(), value, true);
            return;
        }
        // Live writes check validity first, so a write through a closed realm fails before
        // touching the row.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.clubNameColKey);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.clubNameColKey, value);
    }

    /**
     * Nullable integer column: isNull is checked first because getLong cannot report null, so a
     * stored null comes back as Java null instead of 0.
     */
    @Override
    @SuppressWarnings("cast")
    public Long realmGet$clubUserPoint() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.clubUserPointColKey)) {
            return null;
        }
        return (long) proxyState.getRow$realm().getLong(columnInfo.clubUserPointColKey);
    }

    /**
     * Same two-phase pattern as realmSet$clubName, using setLong; the Long is unboxed only after
     * the null check, so null never reaches setLong.
     */
    @Override
    public void realmSet$clubUserPoint(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.clubUserPointColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setLong(columnInfo.clubUserPointColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.clubUserPointColKey);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.clubUserPointColKey, value);
    }

    /**
     * Read as a plain 64-bit integer; no unit or conversion is applied anywhere in this class, so
     * the value read is exactly the value written.
     */
    @Override
    @SuppressWarnings("cast")
    public Long realmGet$lastUpdateTimestamp() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.lastUpdateTimestampColKey)) {
            return null;
        }
        return (long) proxyState.getRow$realm().getLong(columnInfo.lastUpdateTimestampColKey);
    }

    /**
     * Same default-versus-live handling as the other nullable setters; null clears the column
     * instead of storing 0.
     */
    @Override
    public void realmSet$lastUpdateTimestamp(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.lastUpdateTimestampColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setLong(columnInfo.lastUpdateTimestampColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.lastUpdateTimestampColKey);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.lastUpdateTimestampColKey, value);
    }

    /**
     * Nullable like the other numeric properties; a row that never had a value set for this column
     * reads back as null only if the column actually holds null.
     */
    @Override
    @SuppressWarnings("cast")
    public Long realmGet$minClubAccessPoint() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.minClubAccessPointColKey)) {
            return null;
        }
        return (long) proxyState.getRow$realm().getLong(columnInfo.minClubAccessPointColKey);
    }

    /**
     * Follows the same rules as realmSet$clubUserPoint: defaults are written only when accepted,
     * and null clears the column.
     */
    @Override
    public void realmSet$minClubAccessPoint(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.minClubAccessPointColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setLong(columnInfo.minClubAccessPointColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.minClubAccessPointColKey);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.minClubAccessPointColKey, value);
    }

    /**
     * The column is 64-bit but the property is Integer, so the read value is cast to int; a stored
     * number outside int range, such as 4294967297 (2^32 + 1), would come back as 1.
     */
    @Override
    @SuppressWarnings("cast")
    public Integer realmGet$clubUserPosition() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.clubUserPositionColKey)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.clubUserPositionColKey);
    }

    /**
     * The Integer is widened to long for storage; every int fits, so writes through this setter
     * lose nothing.
     */
    @Override
    public void realmSet$clubUserPosition(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.clubUserPositionColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setLong(columnInfo.clubUserPositionColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.clubUserPositionColKey);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.clubUserPositionColKey, value);
    }

    /**
     * Nullable boolean with three states, null, true and false; null is checked first just as for
     * the numeric columns.
     */
    @Override
    @SuppressWarnings("cast")
    public Boolean realmGet$clubParent() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.clubParentColKey)) {
            return null;
        }
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.clubParentColKey);
    }

    /**
     * Same two-phase handling, writing through setBoolean; null clears the column on both paths.
     */
    @Override
    public void realmSet$clubParent(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.clubParentColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setBoolean(columnInfo.clubParentColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.clubParentColKey);
            return;
        }
        proxyState.getRow$realm().setBoolean(columnInfo.clubParentColKey, value);
    }

    /**
     * Read like clubUserPoint: a stored null gives null, anything else the full 64-bit value.
     */
    @Override
    @SuppressWarnings("cast")
    public Long realmGet$clubSessionId() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.clubSessionIdColKey)) {
            return null;
        }
        return (long) proxyState.getRow$realm().getLong(columnInfo.clubSessionIdColKey);
    }

    /**
     * Same default-versus-live pattern; null always clears the column.
     */
    @Override
    public void realmSet$clubSessionId(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.clubSessionIdColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setLong(columnInfo.clubSessionIdColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.clubSessionIdColKey);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.clubSessionIdColKey, value);
    }

    /**
     * Describes the table this code expects: the class name, not embedded (the false), eight
     * persisted properties and no computed ones (the 8 and 0). Only clubId is required and flagged
     * as primary key; every other property is nullable, which is why every path below handles null
     * for all of them except clubId.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("CurrentClubRealmEntity", false, 8, 0);
        // flags: isPrimaryKey, isIndexed, isRequired
        builder.addPersistedProperty("clubId", RealmFieldType.INTEGER, true, false, true);
        // String column, not indexed; every other property below is likewise neither key nor
        // index, so lookups in this class go only through clubId.
        builder.addPersistedProperty("clubName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("clubUserPoint", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("lastUpdateTimestamp", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("minClubAccessPoint", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("clubUserPosition", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("clubParent", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("clubSessionId", RealmFieldType.INTEGER, false, false, false);
        return builder.build();
    }

    /**
     * Returns the instance built at class load; callers share it rather than getting a fresh
     * description.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Column keys belong to a specific schema, so the info must be created from the schema of the
     * realm that will use it.
     */
    public static CurrentClubRealmEntityColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new CurrentClubRealmEntityColumnInfo(schemaInfo);
    }

    /**
     * The same name as INTERNAL_CLASS_NAME and the table name given to the schema builder.
     */
    public static String getSimpleClassName() {
        return "CurrentClubRealmEntity";
    }

    /**
     * Turns one JSONObject into a managed object. With update set and a non-null clubId, an
     * existing row with that key is wrapped in a proxy; otherwise a new row is created with the
     * JSON key, and JSON without a clubId throws. Every other property present in the JSON is then
     * written, JSON null clears it, and absent names leave the column as it was, so partial JSON
     * touches only its own fields. The writes need an open write transaction on the realm.
     */
    public static CurrentClubRealmEntity createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // No property is excluded from default-value handling when a new object is created from
        // JSON.
        final List<String> excludeFields = Collections.<String> emptyList();
        com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxy obj = null;
        if (update) {
            Table table = realm.getTable(CurrentClubRealmEntity.class);
            long pkColumnKey = ((CurrentClubRealmEntityColumnInfo) realm.getSchema().getColumnInfo(CurrentClubRealmEntity.class)).clubIdColKey;
            // Stays NO_MATCH when the JSON key is explicitly null, so that case falls through to
            // the creation branch below.
            long rowIndex = Table.NO_MATCH;
            if (!json.isNull("clubId")) {
                rowIndex = table.findFirstLong(pkColumnKey, json.getLong("clubId"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The false flag keeps constructor defaults off the existing row, so an update
                    // does not reset columns the JSON leaves out. The finally block clears the
                    // thread-local context even if construction throws, so a later proxy on this
                    // thread cannot pick up this row.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(CurrentClubRealmEntity.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // Reached both when update is off and when no row matched; a present key is required
            // either way, and it may be JSON null.
            if (json.has("clubId")) {
                if (json.isNull("clubId")) {
                    // A JSON null key is passed on as a null primary key value.
                    obj = (io.realm.com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxy) realm.createObjectInternal(CurrentClubRealmEntity.class, null, true, excludeFields);
                } else {
                    // Creating with acceptDefaultValue true lets the entity's field initializers
                    // reach the new row before the JSON values below overwrite the ones that are
                    // present; getInt converts the JSON value to int, so a numeric string such as
                    // "42" gives 42.
                    obj = (io.realm.com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxy) realm.createObjectInternal(CurrentClubRealmEntity.class, json.getInt("clubId"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'clubId'.");
            }
        }

        // Writes go through the proxy interface so the setters above apply their null handling and
        // live-row checks.
        final com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface objProxy = (com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) obj;
        // has and isNull are checked separately: a missing name skips the property, while an
        // explicit JSON null clears it.
        if (json.has("clubName")) {
            if (json.isNull("clubName")) {
                objProxy.realmSet$clubName(null);
            } else {
                objProxy.realmSet$clubName((String) json.getString("clubName"));
            }
        }
        if (json.has("clubUserPoint")) {
            if (json.isNull("clubUserPoint")) {
                objProxy.realmSet$clubUserPoint(null);
            } else {
                objProxy.realmSet$clubUserPoint((long) json.getLong("clubUserPoint"));
            }
        }
        if (json.has("lastUpdateTimestamp")) {
            if (json.isNull("lastUpdateTimestamp")) {
                objProxy.realmSet$lastUpdateTimestamp(null);
            } else {
                objProxy.realmSet$lastUpdateTimestamp((long) json.getLong("lastUpdateTimestamp"));
            }
        }
        if (json.has("minClubAccessPoint")) {
            if (json.isNull("minClubAccessPoint")) {
                objProxy.realmSet$minClubAccessPoint(null);
            } else {
                objProxy.realmSet$minClubAccessPoint((long) json.getLong("minClubAccessPoint"));
            }
        }
        if (json.has("clubUserPosition")) {
            if (json.isNull("clubUserPosition")) {
                objProxy.realmSet$clubUserPosition(null);
            } else {
                // Read with getInt to match the Integer property; every other numeric property is
                // read with getLong.
                objProxy.realmSet$clubUserPosition((int) json.getInt("clubUserPosition"));
            }
        }
        if (json.has("clubParent")) {
            if (json.isNull("clubParent")) {
                objProxy.realmSet$clubParent(null);
            } else {
                // getBoolean yields a primitive, which the setter receives boxed; only an explicit
                // JSON null stores null.
                objProxy.realmSet$clubParent((boolean) json.getBoolean("clubParent"));
            }
        }
        if (json.has("clubSessionId")) {
            if (json.isNull("clubSessionId")) {
                objProxy.realmSet$clubSessionId(null);
            } else {
                objProxy.realmSet$clubSessionId((long) json.getLong("clubSessionId"));
            }
        }
        // The same proxy is returned whether a row was reused or created.
        return obj;
    }

    /**
     * Streams one JSON object into a plain, unmanaged entity and then copies it into the realm in
     * one step. It never updates: copyToRealm inserts rather than merges, so a clubId that already
     * exists is not merged into its row. Unknown names are skipped, a name that repeats overwrites
     * its earlier value, and the missing-key check runs only after the whole object has been read.
     */
    @SuppressWarnings("cast")
    public static CurrentClubRealmEntity createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // A plain entity, not a proxy, so no row exists and no realm access happens until
        // copyToRealm at the end.
        final CurrentClubRealmEntity obj = new CurrentClubRealmEntity();
        final com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface objProxy = (com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) obj;
        reader.beginObject();
        boolean jsonHasPrimaryKey = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("clubId")) {
                // The null is consumed with skipValue before the exception, so the reader is past
                // the value when the import stops.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'clubId' to null.");
                } else {
                    objProxy.realmSet$clubId((int) reader.nextInt());
                }
                // Set only after a successful read, so a NULL clubId never counts as present.
                jsonHasPrimaryKey = true;
            } else if (name.equals("clubName")) {
                // For nullable properties a JSON null is consumed and stored as null; the property
                // is not left at whatever the entity's initializer set.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$clubName(null);
                } else {
                    objProxy.realmSet$clubName((String) reader.nextString());
                }
            } else if (name.equals("clubUserPoint")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$clubUserPoint(null);
                } else {
                    objProxy.realmSet$clubUserPoint((long) reader.nextLong());
                }
            } else if (name.equals("lastUpdateTimestamp")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$lastUpdateTimestamp(null);
                } else {
                    objProxy.realmSet$lastUpdateTimestamp((long) reader.nextLong());
                }
            } else if (name.equals("minClubAccessPoint")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$minClubAccessPoint(null);
                } else {
                    objProxy.realmSet$minClubAccessPoint((long) reader.nextLong());
                }
            } else if (name.equals("clubUserPosition")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$clubUserPosition(null);
                } else {
                    // Read with nextInt to match the Integer property, while the other numeric
                    // properties use nextLong.
                    objProxy.realmSet$clubUserPosition((int) reader.nextInt());
                }
            } else if (name.equals("clubParent")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$clubParent(null);
                } else {
                    // nextBoolean expects a JSON boolean token; the NULL case was handled just
                    // above.
                    objProxy.realmSet$clubParent((boolean) reader.nextBoolean());
                }
            } else if (name.equals("clubSessionId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$clubSessionId(null);
                } else {
                    objProxy.realmSet$clubSessionId((long) reader.nextLong());
                }
            } else {
                // Names this model does not know are consumed whole, nested objects and arrays
                // included, so parsing continues with the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The check runs after endObject, so the reader is already past the closing brace when
        // this throws.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'clubId'.");
        }
        // Only now is a managed copy created; the unmanaged obj is not itself attached to the
        // realm.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps an existing row in a proxy by filling the thread-local context, constructing the
     * proxy, and clearing the context again. Used by copy right after it creates a row, so the
     * proxy reflects the values just stored.
     */
    static com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(CurrentClubRealmEntity.class), false, Collections.<String>emptyList());
        io.realm.com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxy obj = new io.realm.com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Entry point for copying an object into this realm. A managed, unfrozen object from the same
     * realm file is returned unchanged, and one from another thread's realm is rejected. Otherwise
     * the cache returns objects already copied in the same operation. With update set, a row with
     * the same clubId is wrapped and overwritten by update; if none exists, update is switched off
     * and copy inserts a new row.
     */
    public static CurrentClubRealmEntity copyOrUpdate(Realm realm, CurrentClubRealmEntityColumnInfo columnInfo, CurrentClubRealmEntity object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            final RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm realm$cachedRealm = cachedRealmObject.realmGet$proxyState().getRealm$realm();
                // Thread ids are compared before paths, so an object of the same file opened on
                // another thread is rejected rather than returned.
                if (realm$cachedRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same file and same thread means the object is already managed here, so nothing
                // is copied.
                if (realm$cachedRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed copies for the current operation; a hit
        // skips both lookup and writes.
        Object realmObject = cache.get(object);
        if (realmObject != null) {
            return (CurrentClubRealmEntity) realmObject;
        }

        com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxy realmObjectCopy = null;
        if (update) {
            Table table = realm.getTable(CurrentClubRealmEntity.class);
            long pkColumnKey = columnInfo.clubIdColKey;
            // The lookup uses the source's key; for an unmanaged source this reads its own field.
            long rowIndex = table.findFirstLong(pkColumnKey, ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$clubId());
            if (rowIndex == Table.NO_MATCH) {
                // No existing row: switching update off makes the final line call copy, which
                // inserts instead.
                update = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObjectCopy = new io.realm.com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxy();
                    // Cached before update runs, so another reference to the same source in this
                    // operation maps to this proxy.
                    cache.put(object, (RealmObjectProxy) realmObjectCopy);
                } finally {
                    objectContext.clear();
                }
            }
        }

        return (update) ? update(realm, columnInfo, realmObjectCopy, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row from all eight source values through OsObjectBuilder, which collects the
     * values and creates the row with them at once; the flags passed in govern how the builder
     * treats them. The cache is checked first and filled afterwards, so copying the same source
     * twice in one operation gives one row and one proxy.
     */
    public static CurrentClubRealmEntity copy(Realm realm, CurrentClubRealmEntityColumnInfo columnInfo, CurrentClubRealmEntity realmObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Object cachedRealmObject = cache.get(realmObject);
        if (cachedRealmObject != null) {
            return (CurrentClubRealmEntity) cachedRealmObject;
        }

        com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface unmanagedSource = (com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) realmObject;

        Table table = realm.getTable(CurrentClubRealmEntity.class);
        // One builder per call; it must receive every column value before createNewObject.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addInteger(columnInfo.clubIdColKey, unmanagedSource.realmGet$clubId());
        builder.addString(columnInfo.clubNameColKey, unmanagedSource.realmGet$clubName());
        builder.addInteger(columnInfo.clubUserPointColKey, unmanagedSource.realmGet$clubUserPoint());
        builder.addInteger(columnInfo.lastUpdateTimestampColKey, unmanagedSource.realmGet$lastUpdateTimestamp());
        builder.addInteger(columnInfo.minClubAccessPointColKey, unmanagedSource.realmGet$minClubAccessPoint());
        builder.addInteger(columnInfo.clubUserPositionColKey, unmanagedSource.realmGet$clubUserPosition());
        builder.addBoolean(columnInfo.clubParentColKey, unmanagedSource.realmGet$clubParent());
        builder.addInteger(columnInfo.clubSessionIdColKey, unmanagedSource.realmGet$clubSessionId());

        // Create the underlying object and cache it
        Row row = builder.createNewObject();
        // newProxyInstance wraps the new row with defaults ignored, so the proxy shows exactly the
        // values just added.
        com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxy managedCopy = newProxyInstance(realm, row);
        // Cached under the source object, which is what the lookup at the top of this method and
        // copyOrUpdate check.
        cache.put(realmObject, managedCopy);

        return managedCopy;
    }

    /**
     * Insert that writes columns through native table calls and returns the row key without
     * building a proxy. A managed object from the same realm returns its own key; otherwise a row
     * is created with its clubId, and an existing row with that key makes
     * throwDuplicatePrimaryKeyException throw. Null properties are skipped, leaving the new row's
     * column as it was at creation.
     */
    public static long insert(Realm realm, CurrentClubRealmEntity object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                // Nothing is written for an object already stored in this realm; its existing key
                // is returned as is.
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(CurrentClubRealmEntity.class);
        long tableNativePtr = table.getNativePtr();
        CurrentClubRealmEntityColumnInfo columnInfo = (CurrentClubRealmEntityColumnInfo) realm.getSchema().getColumnInfo(CurrentClubRealmEntity.class);
        long pkColumnKey = columnInfo.clubIdColKey;
        com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface objectWithPrimaryKey = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object);
        Integer primaryKeyValue = objectWithPrimaryKey.realmGet$clubId();
        long objKey = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            objKey = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, objectWithPrimaryKey.realmGet$clubId());
        }
        if (objKey == Table.NO_MATCH) {
            objKey = OsObject.createRowWithPrimaryKey(table,
                pkColumnKey,
                objectWithPrimaryKey.realmGet$clubId());
        } else {
            // Reached only when a row with this clubId already exists; this method never
            // overwrites an existing row.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Recorded before the column writes, mapping the source object to the key of its new row.
        cache.put(object, objKey);
        String realmGet$clubName = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$clubName();
        if (realmGet$clubName != null) {
            // The trailing false marks a normal write, in contrast with the true used for default
            // values in the setters.
            Table.nativeSetString(tableNativePtr, columnInfo.clubNameColKey, objKey, realmGet$clubName, false);
        }
        Number realmGet$clubUserPoint = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$clubUserPoint();
        if (realmGet$clubUserPoint != null) {
            // longValue widens the Number, so the Long and Integer properties share the same
            // nativeSetLong call.
            Table.nativeSetLong(tableNativePtr, columnInfo.clubUserPointColKey, objKey, realmGet$clubUserPoint.longValue(), false);
        }
        Number realmGet$lastUpdateTimestamp = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$lastUpdateTimestamp();
        if (realmGet$lastUpdateTimestamp != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.lastUpdateTimestampColKey, objKey, realmGet$lastUpdateTimestamp.longValue(), false);
        }
        Number realmGet$minClubAccessPoint = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$minClubAccessPoint();
        if (realmGet$minClubAccessPoint != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.minClubAccessPointColKey, objKey, realmGet$minClubAccessPoint.longValue(), false);
        }
        Number realmGet$clubUserPosition = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$clubUserPosition();
        if (realmGet$clubUserPosition != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.clubUserPositionColKey, objKey, realmGet$clubUserPosition.longValue(), false);
        }
        Boolean realmGet$clubParent = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$clubParent();
        if (realmGet$clubParent != null) {
            // The Boolean is unboxed only inside the null check.
            Table.nativeSetBoolean(tableNativePtr, columnInfo.clubParentColKey, objKey, realmGet$clubParent, false);
        }
        Number realmGet$clubSessionId = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$clubSessionId();
        if (realmGet$clubSessionId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.clubSessionIdColKey, objKey, realmGet$clubSessionId.longValue(), false);
        }
        return objKey;
    }

    /**
     * Applies the single-object insert rules to each element, with table, native pointer and
     * column info fetched once before the loop. Objects already in the cache are skipped, so an
     * instance that appears twice is inserted once, and managed objects from this realm are only
     * recorded with their key. A duplicate clubId throws in the middle of the loop, after earlier
     * elements have already been written.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(CurrentClubRealmEntity.class);
        long tableNativePtr = table.getNativePtr();
        CurrentClubRealmEntityColumnInfo columnInfo = (CurrentClubRealmEntityColumnInfo) realm.getSchema().getColumnInfo(CurrentClubRealmEntity.class);
        long pkColumnKey = columnInfo.clubIdColKey;
        CurrentClubRealmEntity object = null;
        while (objects.hasNext()) {
            // Each element is cast to this entity, so an iterator holding another model type fails
            // here with ClassCastException.
            object = (CurrentClubRealmEntity) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy proxy = (RealmObjectProxy) object;
                if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Managed objects from this realm are recorded with their own key, so later
                    // lookups in the cache find them without another write.
                    cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
            }
            long objKey = Table.NO_MATCH;
            Integer primaryKeyValue = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$clubId();
            if (primaryKeyValue != null) {
                objKey = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$clubId());
            }
            if (objKey == Table.NO_MATCH) {
                objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$clubId());
            } else {
                // Same duplicate rule as the single-object form: an existing key stops the whole
                // loop.
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            // Cached before the column writes, like the single-object form.
            cache.put(object, objKey);
            String realmGet$clubName = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$clubName();
            if (realmGet$clubName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.clubNameColKey, objKey, realmGet$clubName, false);
            }
            Number realmGet$clubUserPoint = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$clubUserPoint();
            if (realmGet$clubUserPoint != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.clubUserPointColKey, objKey, realmGet$clubUserPoint.longValue(), false);
            }
            Number realmGet$lastUpdateTimestamp = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$lastUpdateTimestamp();
            if (realmGet$lastUpdateTimestamp != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.lastUpdateTimestampColKey, objKey, realmGet$lastUpdateTimestamp.longValue(), false);
            }
            Number realmGet$minClubAccessPoint = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$minClubAccessPoint();
            if (realmGet$minClubAccessPoint != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.minClubAccessPointColKey, objKey, realmGet$minClubAccessPoint.longValue(), false);
            }
            Number realmGet$clubUserPosition = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$clubUserPosition();
            if (realmGet$clubUserPosition != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.clubUserPositionColKey, objKey, realmGet$clubUserPosition.longValue(), false);
            }
            Boolean realmGet$clubParent = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$clubParent();
            if (realmGet$clubParent != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.clubParentColKey, objKey, realmGet$clubParent, false);
            }
            Number realmGet$clubSessionId = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$clubSessionId();
            if (realmGet$clubSessionId != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.clubSessionIdColKey, objKey, realmGet$clubSessionId.longValue(), false);
            }
        }
    }

    /**
     * Upsert by clubId: a row with that key is reused when found, otherwise one is created, and
     * every column is then written. Unlike insert, a null property writes null explicitly, so the
     * row ends up matching the object; for example, an object with clubId 5 and clubName null
     * clears the name stored on row 5.
     */
    public static long insertOrUpdate(Realm realm, CurrentClubRealmEntity object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(CurrentClubRealmEntity.class);
        long tableNativePtr = table.getNativePtr();
        CurrentClubRealmEntityColumnInfo columnInfo = (CurrentClubRealmEntityColumnInfo) realm.getSchema().getColumnInfo(CurrentClubRealmEntity.class);
        long pkColumnKey = columnInfo.clubIdColKey;
        com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface objectWithPrimaryKey = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object);
        long objKey = Table.NO_MATCH;
        if (Integer.valueOf(objectWithPrimaryKey.realmGet$clubId()) != null) {
            objKey = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, objectWithPrimaryKey.realmGet$clubId());
        }
        // No duplicate check here: a found row is simply the target of the writes below.
        if (objKey == Table.NO_MATCH) {
            objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, objectWithPrimaryKey.realmGet$clubId());
        }
        // Cached before the column writes, mapping the source to the row it now defines.
        cache.put(object, objKey);
        String realmGet$clubName = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$clubName();
        if (realmGet$clubName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.clubNameColKey, objKey, realmGet$clubName, false);
        } else {
            // This explicit null is what separates upsert from insert, which leaves the column
            // untouched when the value is null.
            Table.nativeSetNull(tableNativePtr, columnInfo.clubNameColKey, objKey, false);
        }
        Number realmGet$clubUserPoint = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$clubUserPoint();
        if (realmGet$clubUserPoint != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.clubUserPointColKey, objKey, realmGet$clubUserPoint.longValue(), false);
        } else {
            // Same rule for each nullable column: a null in the object clears whatever the row
            // held.
            Table.nativeSetNull(tableNativePtr, columnInfo.clubUserPointColKey, objKey, false);
        }
        Number realmGet$lastUpdateTimestamp = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$lastUpdateTimestamp();
        if (realmGet$lastUpdateTimestamp != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.lastUpdateTimestampColKey, objKey, realmGet$lastUpdateTimestamp.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.lastUpdateTimestampColKey, objKey, false);
        }
        Number realmGet$minClubAccessPoint = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$minClubAccessPoint();
        if (realmGet$minClubAccessPoint != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.minClubAccessPointColKey, objKey, realmGet$minClubAccessPoint.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.minClubAccessPointColKey, objKey, false);
        }
        Number realmGet$clubUserPosition = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$clubUserPosition();
        if (realmGet$clubUserPosition != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.clubUserPositionColKey, objKey, realmGet$clubUserPosition.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.clubUserPositionColKey, objKey, false);
        }
        Boolean realmGet$clubParent = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$clubParent();
        if (realmGet$clubParent != null) {
            // Booleans follow the same pattern, so false and null remain distinct on the row.
            Table.nativeSetBoolean(tableNativePtr, columnInfo.clubParentColKey, objKey, realmGet$clubParent, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.clubParentColKey, objKey, false);
        }
        Number realmGet$clubSessionId = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$clubSessionId();
        if (realmGet$clubSessionId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.clubSessionIdColKey, objKey, realmGet$clubSessionId.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.clubSessionIdColKey, objKey, false);
        }
        return objKey;
    }

    /**
     * Upsert for each element, with the same skip rules as the bulk insert: cached objects and
     * objects already managed by this realm are not written. Two elements sharing a clubId both
     * write to one row, and the later one wins because every column is rewritten.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(CurrentClubRealmEntity.class);
        long tableNativePtr = table.getNativePtr();
        CurrentClubRealmEntityColumnInfo columnInfo = (CurrentClubRealmEntityColumnInfo) realm.getSchema().getColumnInfo(CurrentClubRealmEntity.class);
        long pkColumnKey = columnInfo.clubIdColKey;
        CurrentClubRealmEntity object = null;
        while (objects.hasNext()) {
            object = (CurrentClubRealmEntity) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy proxy = (RealmObjectProxy) object;
                if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Recorded with its existing key and skipped, so a managed object is never
                    // rewritten from itself.
                    cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
            }
            long objKey = Table.NO_MATCH;
            if (Integer.valueOf(((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$clubId()) != null) {
                objKey = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$clubId());
            }
            if (objKey == Table.NO_MATCH) {
                // Created only when no row holds this clubId; otherwise the found row is
                // overwritten below.
                objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$clubId());
            }
            // Cached before the column writes, matching the single-object form.
            cache.put(object, objKey);
            String realmGet$clubName = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$clubName();
            if (realmGet$clubName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.clubNameColKey, objKey, realmGet$clubName, false);
            } else {
                // Null properties clear the column here too, so each row matches its element after
                // the loop.
                Table.nativeSetNull(tableNativePtr, columnInfo.clubNameColKey, objKey, false);
            }
            Number realmGet$clubUserPoint = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$clubUserPoint();
            if (realmGet$clubUserPoint != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.clubUserPointColKey, objKey, realmGet$clubUserPoint.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.clubUserPointColKey, objKey, false);
            }
            Number realmGet$lastUpdateTimestamp = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$lastUpdateTimestamp();
            if (realmGet$lastUpdateTimestamp != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.lastUpdateTimestampColKey, objKey, realmGet$lastUpdateTimestamp.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.lastUpdateTimestampColKey, objKey, false);
            }
            Number realmGet$minClubAccessPoint = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$minClubAccessPoint();
            if (realmGet$minClubAccessPoint != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.minClubAccessPointColKey, objKey, realmGet$minClubAccessPoint.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.minClubAccessPointColKey, objKey, false);
            }
            Number realmGet$clubUserPosition = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$clubUserPosition();
            if (realmGet$clubUserPosition != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.clubUserPositionColKey, objKey, realmGet$clubUserPosition.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.clubUserPositionColKey, objKey, false);
            }
            Boolean realmGet$clubParent = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$clubParent();
            if (realmGet$clubParent != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.clubParentColKey, objKey, realmGet$clubParent, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.clubParentColKey, objKey, false);
            }
            Number realmGet$clubSessionId = ((com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) object).realmGet$clubSessionId();
            if (realmGet$clubSessionId != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.clubSessionIdColKey, objKey, realmGet$clubSessionId.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.clubSessionIdColKey, objKey, false);
            }
        }
    }

    /**
     * Builds an unmanaged copy holding the current values for use outside a realm; it returns null
     * past maxDepth or for null input. The cache keeps each copy with the shallowest depth at
     * which it was reached: a later visit at the same or greater depth reuses it, and a visit at a
     * smaller depth refills it. For example, an object first seen at depth 2 and then at depth 1
     * gets the same instance refilled, and minDepth becomes 1. This model has no link properties,
     * so depth matters only when it is reached from other objects.
     */
    public static CurrentClubRealmEntity createDetachedCopy(CurrentClubRealmEntity realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        CurrentClubRealmEntity unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new CurrentClubRealmEntity();
            // The new copy is cached before it is filled, so a repeated visit during the same
            // detach finds it.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (CurrentClubRealmEntity) cachedObject.object;
            }
            unmanagedObject = (CurrentClubRealmEntity) cachedObject.object;
            // The shallower depth is recorded before refilling, so further visits at depth 1 or
            // deeper reuse the instance.
            cachedObject.minDepth = currentDepth;
        }
        com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface unmanagedCopy = (com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) unmanagedObject;
        com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface realmSource = (com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) realmObject;
        // The copy is a new plain entity, not a proxy, so this call does not go through the
        // primary-key setter of this class that throws after construction.
        unmanagedCopy.realmSet$clubId(realmSource.realmGet$clubId());
        unmanagedCopy.realmSet$clubName(realmSource.realmGet$clubName());
        unmanagedCopy.realmSet$clubUserPoint(realmSource.realmGet$clubUserPoint());
        unmanagedCopy.realmSet$lastUpdateTimestamp(realmSource.realmGet$lastUpdateTimestamp());
        unmanagedCopy.realmSet$minClubAccessPoint(realmSource.realmGet$minClubAccessPoint());
        unmanagedCopy.realmSet$clubUserPosition(realmSource.realmGet$clubUserPosition());
        unmanagedCopy.realmSet$clubParent(realmSource.realmGet$clubParent());
        unmanagedCopy.realmSet$clubSessionId(realmSource.realmGet$clubSessionId());

        return unmanagedObject;
    }

    /**
     * Overwrites the row behind realmObject with every value from newObject through
     * OsObjectBuilder, with nulls included, so the row ends up matching the source. clubId is
     * written along with the rest; it equals the row's key because copyOrUpdate found the row by
     * that value. The returned object is the same proxy passed in, now showing the new values.
     */
    static CurrentClubRealmEntity update(Realm realm, CurrentClubRealmEntityColumnInfo columnInfo, CurrentClubRealmEntity realmObject, CurrentClubRealmEntity newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface realmObjectTarget = (com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) realmObject;
        com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface realmObjectSource = (com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxyInterface) newObject;
        Table table = realm.getTable(CurrentClubRealmEntity.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.addInteger(columnInfo.clubIdColKey, realmObjectSource.realmGet$clubId());
        builder.addString(columnInfo.clubNameColKey, realmObjectSource.realmGet$clubName());
        builder.addInteger(columnInfo.clubUserPointColKey, realmObjectSource.realmGet$clubUserPoint());
        builder.addInteger(columnInfo.lastUpdateTimestampColKey, realmObjectSource.realmGet$lastUpdateTimestamp());
        builder.addInteger(columnInfo.minClubAccessPointColKey, realmObjectSource.realmGet$minClubAccessPoint());
        builder.addInteger(columnInfo.clubUserPositionColKey, realmObjectSource.realmGet$clubUserPosition());
        builder.addBoolean(columnInfo.clubParentColKey, realmObjectSource.realmGet$clubParent());
        builder.addInteger(columnInfo.clubSessionIdColKey, realmObjectSource.realmGet$clubSessionId());
        // Applies the collected values to the existing row instead of creating one; the flags
        // given to the builder govern how the values are applied.
        builder.updateExistingTopLevelObject();
        return realmObject;
    }

    /**
     * Lists every property in schema order as {name:value} pairs inside proxy[...], with null
     * shown as null. An object that is no longer valid gives Invalid object instead of throwing.
     * For example, clubId 7 with everything else null gives CurrentClubRealmEntity =
     * proxy[{clubId:7},{clubName:null},...], with each pair separated by a comma. Each nullable
     * getter is called twice, once for the null test and once for the value.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("CurrentClubRealmEntity = proxy[");
        stringBuilder.append("{clubId:");
        stringBuilder.append(realmGet$clubId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{clubName:");
        stringBuilder.append(realmGet$clubName() != null ? realmGet$clubName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{clubUserPoint:");
        stringBuilder.append(realmGet$clubUserPoint() != null ? realmGet$clubUserPoint() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastUpdateTimestamp:");
        stringBuilder.append(realmGet$lastUpdateTimestamp() != null ? realmGet$lastUpdateTimestamp() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{minClubAccessPoint:");
        stringBuilder.append(realmGet$minClubAccessPoint() != null ? realmGet$minClubAccessPoint() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{clubUserPosition:");
        stringBuilder.append(realmGet$clubUserPosition() != null ? realmGet$clubUserPosition() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{clubParent:");
        stringBuilder.append(realmGet$clubParent() != null ? realmGet$clubParent() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{clubSessionId:");
        stringBuilder.append(realmGet$clubSessionId() != null ? realmGet$clubSessionId() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the state through which the static helpers learn an object's realm and row.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Identity of a managed object: combines realm path, table name and object key with the 17/31
     * scheme, so two proxies on the same row hash alike whatever their field values. It ignores
     * frozen state and version, which equals also checks, so equal proxies still always share a
     * hash.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The high and low halves of the key are folded with XOR before the int cast; for example,
        // key 0x0000000100000002 folds to 1 ^ 2 = 3.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only when they point at the same object key in the same table of the
     * same realm file, with the same frozen state and version; field values are never compared. A
     * frozen and a live view of one row, or frozen views taken at different versions, are
     * therefore unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing classes means a plain entity with identical values never equals a proxy.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxy aCurrentClubRealmEntity = (com_renrafen_vending_persistence_entity_CurrentClubRealmEntityRealmProxy)o;

        BaseRealm realm = proxyState.getRealm$realm();
        BaseRealm otherRealm = aCurrentClubRealmEntity.proxyState.getRealm$realm();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        // Null-aware path comparison: two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        // Version ids differ between snapshots, so this separates views of the same row taken at
        // different points.
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aCurrentClubRealmEntity.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Checked last: only with realm, snapshot and table matching does an equal key mean the
        // same stored object.
        if (proxyState.getRow$realm().getObjectKey() != aCurrentClubRealmEntity.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }

}
