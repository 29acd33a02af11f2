/*
 * Maps LastTransactionRealm objects onto rows of the Realm table of the same name. It has one
 * accessor pair per column and a set of static routines that move whole objects between Java and
 * the database. Instance accessors read and write the row held in proxyState, using column keys
 * cached in LastTransactionRealmColumnInfo. A proxy only works after realm$injectObjectContext has
 * filled proxyState and columnInfo from the thread's object context, which the static factories
 * set just before construction and clear right after. The static side builds the expected schema,
 * creates or updates rows from JSONObject or streamed JSON, copies objects in through
 * OsObjectBuilder, bulk-writes through native table setters and makes detached copies back out,
 * all keyed by the string primary key id.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.renrafen.vending.persistence.entity.LastTransactionRealm;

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
 * Subclasses the model so a managed instance can be handed out wherever LastTransactionRealm is
 * expected, while every realmGet$/realmSet$ override sends field access to the database row
 * instead of Java fields. The proxy's own state is just columnInfo and proxyState. The static
 * members are called by the Realm framework to create, copy, insert and detach objects of this
 * class, and a single identity map passed as cache keeps one source object from being written
 * twice within one operation.
 */
@SuppressWarnings("all")
public class com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxy extends LastTransactionRealm
    implements RealmObjectProxy, com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface {

    /**
     * Caches the table column key for each of the 33 persisted properties, so accessors can
     * address a column by a long key instead of looking up its name on every call. The keys are
     * resolved once from the live schema. The two copy overrides let the base class produce
     * separate snapshots that carry the same keys with a chosen mutability.
     */
    static final class LastTransactionRealmColumnInfo extends ColumnInfo {
        /**
         * Each ColKey field holds the key Realm assigned to the column of the same name. The
         * values come from addColumnDetails and only mean something for the schema they were read
         * from, so a ColumnInfo from one Realm file should not be used against another.
         */
        long ackWrittenColKey;
        long badRequestColKey;
        long creditSentColKey;
        long currentTransactionIdColKey;
        long discountSurchargeColKey;
        long fromUserColKey;
        long hashFieldCustomColKey;
        long isFreeVendColKey;
        long noteColKey;
        long notificationIdColKey;
        long paymentIdColKey;
        long paymentMethodTypeColKey;
        long rackPositionColKey;
        long retryColKey;
        long timestampColKey;
        long transactionVmTimestampColKey;
        long toUserColKey;
        long transactionBleAddressColKey;
        long transactionBleNameColKey;
        long transactionIdColKey;
        long transactionVMSerialNumColKey;
        long transferIdColKey;
        long userIdColKey;
        long walletBrandColKey;
        long welfareServiceIdColKey;
        long sessionTokenColKey;
        long rollbackedColKey;
        long discountIdColKey;
        long welfareAmountColKey;
        long idColKey;
        long typeFieldColKey;
        long previousCreditFieldColKey;
        long currentCreditFieldColKey;

        /**
         * Resolves every column key against the object schema named LastTransactionRealm.
         * super(33) sizes the base mapping for the 33 columns added below. Adding a property means
         * raising this count and keeping four places in step: the field list, this constructor,
         * copy(ColumnInfo, ColumnInfo) and createExpectedObjectSchemaInfo.
         */
        LastTransactionRealmColumnInfo(OsSchemaInfo schemaInfo) {
            super(33);
            // Looks the schema up by its internal class name, which must match the name given to
            // the schema builder, getSimpleClassName and ClassNameHelper, or the lookup finds no
            // such class.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("LastTransactionRealm");
            // addColumnDetails takes the Java field name and the stored column name, which are
            // identical for every property of this class, and returns the key it registered for
            // that column.
            this.ackWrittenColKey = addColumnDetails("ackWritten", "ackWritten", objectSchemaInfo);
            this.badRequestColKey = addColumnDetails("badRequest", "badRequest", objectSchemaInfo);
            this.creditSentColKey = addColumnDetails("creditSent", "creditSent", objectSchemaInfo);
            this.currentTransactionIdColKey = addColumnDetails("currentTransactionId", "currentTransactionId", objectSchemaInfo);
            this.discountSurchargeColKey = addColumnDetails("discountSurcharge", "discountSurcharge", objectSchemaInfo);
            this.fromUserColKey = addColumnDetails("fromUser", "fromUser", objectSchemaInfo);
            this.hashFieldCustomColKey = addColumnDetails("hashFieldCustom", "hashFieldCustom", objectSchemaInfo);
            this.isFreeVendColKey = addColumnDetails("isFreeVend", "isFreeVend", objectSchemaInfo);
            this.noteColKey = addColumnDetails("note", "note", objectSchemaInfo);
            this.notificationIdColKey = addColumnDetails("notificationId", "notificationId", objectSchemaInfo);
            this.paymentIdColKey = addColumnDetails("paymentId", "paymentId", objectSchemaInfo);
            this.paymentMethodTypeColKey = addColumnDetails("paymentMethodType", "paymentMethodType", objectSchemaInfo);
            this.rackPositionColKey = addColumnDetails("rackPosition", "rackPosition", objectSchemaInfo);
            this.retryColKey = addColumnDetails("retry", "retry", objectSchemaInfo);
            this.timestampColKey = addColumnDetails("timestamp", "timestamp", objectSchemaInfo);
            this.transactionVmTimestampColKey = addColumnDetails("transactionVmTimestamp", "transactionVmTimestamp", objectSchemaInfo);
            this.toUserColKey = addColumnDetails("toUser", "toUser", objectSchemaInfo);
            this.transactionBleAddressColKey = addColumnDetails("transactionBleAddress", "transactionBleAddress", objectSchemaInfo);
            this.transactionBleNameColKey = addColumnDetails("transactionBleName", "transactionBleName", objectSchemaInfo);
            this.transactionIdColKey = addColumnDetails("transactionId", "transactionId", objectSchemaInfo);
            this.transactionVMSerialNumColKey = addColumnDetails("transactionVMSerialNum", "transactionVMSerialNum", objectSchemaInfo);
            this.transferIdColKey = addColumnDetails("transferId", "transferId", objectSchemaInfo);
            this.userIdColKey = addColumnDetails("userId", "userId", objectSchemaInfo);
            this.walletBrandColKey = addColumnDetails("walletBrand", "walletBrand", objectSchemaInfo);
            this.welfareServiceIdColKey = addColumnDetails("welfareServiceId", "welfareServiceId", objectSchemaInfo);
            this.sessionTokenColKey = addColumnDetails("sessionToken", "sessionToken", objectSchemaInfo);
            this.rollbackedColKey = addColumnDetails("rollbacked", "rollbacked", objectSchemaInfo);
            this.discountIdColKey = addColumnDetails("discountId", "discountId", objectSchemaInfo);
            this.welfareAmountColKey = addColumnDetails("welfareAmount", "welfareAmount", objectSchemaInfo);
            this.idColKey = addColumnDetails("id", "id", objectSchemaInfo);
            this.typeFieldColKey = addColumnDetails("typeField", "typeField", objectSchemaInfo);
            this.previousCreditFieldColKey = addColumnDetails("previousCreditField", "previousCreditField", objectSchemaInfo);
            this.currentCreditFieldColKey = addColumnDetails("currentCreditField", "currentCreditField", objectSchemaInfo);
        }

        /**
         * Copy constructor used by copy(boolean). The base constructor records the mutability flag
         * from src, and copy(src, this) then transfers all 33 keys, so the new instance addresses
         * exactly the same columns as src.
         */
        LastTransactionRealmColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Returns a separate instance rather than this, so a snapshot and its source can carry
         * different mutability without sharing one object.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new LastTransactionRealmColumnInfo(this, mutable);
        }

        /**
         * Copies every key from src to dst one field at a time. The casts assume both arguments
         * are LastTransactionRealmColumnInfo; any other ColumnInfo subtype makes this throw
         * ClassCastException. A key field declared above but not listed here would keep its
         * default of 0 in dst.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final LastTransactionRealmColumnInfo src = (LastTransactionRealmColumnInfo) rawSrc;
            final LastTransactionRealmColumnInfo dst = (LastTransactionRealmColumnInfo) rawDst;
            dst.ackWrittenColKey = src.ackWrittenColKey;
            dst.badRequestColKey = src.badRequestColKey;
            dst.creditSentColKey = src.creditSentColKey;
            dst.currentTransactionIdColKey = src.currentTransactionIdColKey;
            dst.discountSurchargeColKey = src.discountSurchargeColKey;
            dst.fromUserColKey = src.fromUserColKey;
            dst.hashFieldCustomColKey = src.hashFieldCustomColKey;
            dst.isFreeVendColKey = src.isFreeVendColKey;
            dst.noteColKey = src.noteColKey;
            dst.notificationIdColKey = src.notificationIdColKey;
            dst.paymentIdColKey = src.paymentIdColKey;
            dst.paymentMethodTypeColKey = src.paymentMethodTypeColKey;
            dst.rackPositionColKey = src.rackPositionColKey;
            dst.retryColKey = src.retryColKey;
            dst.timestampColKey = src.timestampColKey;
            dst.transactionVmTimestampColKey = src.transactionVmTimestampColKey;
            dst.toUserColKey = src.toUserColKey;
            dst.transactionBleAddressColKey = src.transactionBleAddressColKey;
            dst.transactionBleNameColKey = src.transactionBleNameColKey;
            dst.transactionIdColKey = src.transactionIdColKey;
            dst.transactionVMSerialNumColKey = src.transactionVMSerialNumColKey;
            dst.transferIdColKey = src.transferIdColKey;
            dst.userIdColKey = src.userIdColKey;
            dst.walletBrandColKey = src.walletBrandColKey;
            dst.welfareServiceIdColKey = src.welfareServiceIdColKey;
            dst.sessionTokenColKey = src.sessionTokenColKey;
            dst.rollbackedColKey = src.rollbackedColKey;
            dst.discountIdColKey = src.discountIdColKey;
            dst.welfareAmountColKey = src.welfareAmountColKey;
            dst.idColKey = src.idColKey;
            dst.typeFieldColKey = src.typeFieldColKey;
            dst.previousCreditFieldColKey = src.previousCreditFieldColKey;
            dst.currentCreditFieldColKey = src.currentCreditFieldColKey;
        }
    }

    /**
     * Built once when the class is loaded, so every call to getExpectedObjectSchemaInfo returns
     * this same instance describing the 33 columns.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column keys for the Realm this proxy belongs to. Set by realm$injectObjectContext and read
     * by every getter and setter, so it must be in place before any accessor runs.
     */
    private LastTransactionRealmColumnInfo columnInfo;
    /**
     * Binds the proxy to its Realm instance and row, and tracks whether construction is still in
     * progress. It is null until realm$injectObjectContext runs, and every accessor dereferences
     * it.
     */
    private ProxyState<LastTransactionRealm> proxyState;

    /**
     * Package-private so proxies are only made by the factories in this class and the framework
     * around it, never directly by application code.
     */
    com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxy() {
        // proxyState must already be non-null here; realm$injectObjectContext is what assigns it,
        // from the per-thread object context that newProxyInstance and the update paths fill
        // before calling new. Marking construction finished switches every setter from the
        // default-value branch to direct writes on the row.
        proxyState.setConstructionFinished();
    }

    /**
     * Fills columnInfo and proxyState from the current thread's RealmObjectContext. The early
     * return makes repeated calls harmless: a second call keeps the state from the first instead
     * of rebinding the proxy to whatever context is current at that moment.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        // objectContext is per thread, so the values read here are the ones the caller set on this
        // same thread just before constructing the proxy.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast requires that the context was filled with this class's column info, as
        // newProxyInstance and the lookups in createOrUpdateUsingJsonObject and copyOrUpdate do.
        this.columnInfo = (LastTransactionRealmColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<LastTransactionRealm>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // acceptDefaultValue decides whether setter calls made while the object is still being
        // built reach the row. The paths in this class that wrap an existing row pass false, so
        // those calls cannot overwrite stored data.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // The exclude list is copied into the state unchanged; the callers shown here always pass
        // an empty list.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the required boolean ackWritten straight from the row. No null check is needed because
     * the schema declares the column required, which is also why the getter returns a primitive.
     */
    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$ackWritten() {
        // checkIfValid runs before any row access, so a closed Realm or a call from the wrong
        // thread fails here with an exception rather than reaching the native row.
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.ackWrittenColKey);
    }

    /**
     * Writes the required boolean ackWritten. While the object is being built, the write is
     * dropped unless default values are accepted, and otherwise goes through the table with the
     * default flag; after construction it goes straight to the row.
     */
    @Override
    public void realmSet$ackWritten(boolean value) {
        if (proxyState.isUnderConstruction()) {
            // With acceptDefaultValue false, as when an existing row is wrapped, values assigned
            // during construction are ignored so the stored value survives.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Writes through the table by object key because construction is not finished; the
            // trailing true marks the value as a default rather than an explicit change.
            row.getTable().setBoolean(columnInfo.ackWrittenColKey, row.getObjectKey(), value, true);
            return;
        }

        // Direct row writes happen only outside construction and need a valid Realm, and, as for
        // any Realm change, an open write transaction.
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.ackWrittenColKey, value);
    }

    /**
     * Returns null when the optional badRequest column is null, otherwise the stored value
     * narrowed to int. Values arrive as int through the setter, getInt and nextInt, so the
     * narrowing round-trips them: 400 is stored as 400L and read back as 400.
     */
    @Override
    @SuppressWarnings("cast")
    public Integer realmGet$badRequest() {
        proxyState.getRealm$realm().checkIfValid();
        // The null test runs before getLong, so a cleared cell comes back as null rather than as a
        // number.
        if (proxyState.getRow$realm().isNull(columnInfo.badRequestColKey)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.badRequestColKey);
    }

    /**
     * Writes or clears the optional integer badRequest. Each branch checks for null first and
     * picks setNull or setLong, so null is a real value here, not a reason to skip the write.
     */
    @Override
    public void realmSet$badRequest(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Example: realmSet$badRequest(null) during construction with defaults accepted stores
            // a null cell and returns; realmSet$badRequest(400) stores 400 through setLong below.
            if (value == null) {
                row.getTable().setNull(columnInfo.badRequestColKey, row.getObjectKey(), true);
                return;
            }
            // intValue() unboxes the Integer and the result widens to long for storage.
            row.getTable().setLong(columnInfo.badRequestColKey, row.getObjectKey(), value.intValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // After construction the same choice is made on the row itself, which is what lets callers
        // reset the column without using a sentinel number.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.badRequestColKey);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.badRequestColKey, value.intValue());
        }
    }

    /**
     * Null-aware read of the optional integer creditSent, the same shape as badRequest but against
     * its own column key; a stored null returns null, not 0.
     */
    @Override
    @SuppressWarnings("cast")
    public Integer realmGet$creditSent() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.creditSentColKey)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.creditSentColKey);
    }

    /**
     * Writes or clears creditSent. A null reaches setNull in both the construction and the normal
     * branch, so callers can reset the value as well as set it.
     */
    @Override
    public void realmSet$creditSent(Integer value) {
        if (proxyState.isUnderConstruction()) {
            // Returning early leaves whatever the row already holds in this column untouched.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.creditSentColKey, row.getObjectKey(), true);
                return;
            }
            // Stored as a 64-bit value; e.g. 250 becomes 250L in the column.
            row.getTable().setLong(columnInfo.creditSentColKey, row.getObjectKey(), value.intValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.creditSentColKey);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.creditSentColKey, value.intValue());
        }
    }

    /**
     * Reads currentTransactionId as a nullable Integer. This integer column is separate from the
     * string columns transactionId and id; nothing in this class ties their values together.
     */
    @Override
    @SuppressWarnings("cast")
    public Integer realmGet$currentTransactionId() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.currentTransactionIdColKey)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.currentTransactionIdColKey);
    }

    /**
     * Writes or clears currentTransactionId with the same null handling as the other optional
     * integers. The JSON readers reach this setter with null for a JSON null and with getInt or
     * nextInt output otherwise.
     */
    @Override
    public void realmSet$currentTransactionId(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.currentTransactionIdColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setLong(columnInfo.currentTransactionIdColKey, row.getObjectKey(), value.intValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.currentTransactionIdColKey);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.currentTransactionIdColKey, value.intValue());
        }
    }

    /**
     * Reads the optional integer discountSurcharge. Null means no value was stored or it was
     * cleared; callers that unbox the result must check for null first.
     */
    @Override
    @SuppressWarnings("cast")
    public Integer realmGet$discountSurcharge() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.discountSurchargeColKey)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.discountSurchargeColKey);
    }

    /**
     * Writes or clears discountSurcharge. Any int is accepted, including negatives and zero; the
     * setter does no range checks.
     */
    @Override
    public void realmSet$discountSurcharge(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.discountSurchargeColKey, row.getObjectKey(), true);
                return;
            }
            // The int is widened to long; -15 is stored as -15L and read back as -15.
            row.getTable().setLong(columnInfo.discountSurchargeColKey, row.getObjectKey(), value.intValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.discountSurchargeColKey);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.discountSurchargeColKey, value.intValue());
        }
    }

    /**
     * Returns the optional string fromUser as stored. Unlike the boxed numeric getters there is no
     * separate isNull check: a null cell is reported as a null reference.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$fromUser() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.fromUserColKey);
    }

    /**
     * Writes or clears fromUser. null clears the column through setNull; any other string, the
     * empty string included, is stored exactly as given.
     */
    @Override
    public void realmSet$fromUser(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fromUserColKey, row.getObjectKey(), true);
                return;
            }
            // The string is stored unchanged, with no trimming or length check.
            row.getTable().setString(columnInfo.fromUserColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fromUserColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.fromUserColKey, value);
        }
    }

    /**
     * Returns the optional string hashFieldCustom as stored; the value is not checked or
     * recomputed by this class.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$hashFieldCustom() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.hashFieldCustomColKey);
    }

    /**
     * Writes or clears hashFieldCustom with the same two-branch logic as the other optional
     * strings.
     */
    @Override
    public void realmSet$hashFieldCustom(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.hashFieldCustomColKey, row.getObjectKey(), true);
                return;
            }
            // During construction the write goes through the table with the default flag, like
            // every construction-time write in this class.
            row.getTable().setString(columnInfo.hashFieldCustomColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.hashFieldCustomColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.hashFieldCustomColKey, value);
        }
    }

    /**
     * Unlike ackWritten, this boolean is optional, so the getter returns a boxed Boolean and
     * reports null for a null cell. Callers that unbox it directly must handle that case.
     */
    @Override
    @SuppressWarnings("cast")
    public Boolean realmGet$isFreeVend() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.isFreeVendColKey)) {
            return null;
        }
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isFreeVendColKey);
    }

    /**
     * Writes or clears the optional boolean isFreeVend, so it can hold true, false or no value at
     * all.
     */
    @Override
    public void realmSet$isFreeVend(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // The null branch has to run first: value is auto-unboxed when passed to setBoolean,
            // and a null would raise NullPointerException there.
            if (value == null) {
                row.getTable().setNull(columnInfo.isFreeVendColKey, row.getObjectKey(), true);
                return;
            }
            // A non-null Boolean is unboxed here and written with the default flag.
            row.getTable().setBoolean(columnInfo.isFreeVendColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.isFreeVendColKey);
        } else {
            proxyState.getRow$realm().setBoolean(columnInfo.isFreeVendColKey, value);
        }
    }

    /**
     * Returns the optional string note, or null when the cell is null.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$note() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.noteColKey);
    }

    /**
     * Writes or clears note; an empty string is stored as an empty string, not as null.
     */
    @Override
    public void realmSet$note(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.noteColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.noteColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.noteColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.noteColKey, value);
        }
    }

    /**
     * Returns the optional string notificationId, or null when none is stored.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$notificationId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.notificationIdColKey);
    }

    /**
     * Writes or clears notificationId. Nothing here checks uniqueness; only id is the primary key.
     */
    @Override
    public void realmSet$notificationId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.notificationIdColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.notificationIdColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.notificationIdColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.notificationIdColKey, value);
        }
    }

    /**
     * Returns the optional string paymentId, or null when none is stored.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$paymentId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.paymentIdColKey);
    }

    /**
     * Writes or clears paymentId with no format check on the value.
     */
    @Override
    public void realmSet$paymentId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.paymentIdColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.paymentIdColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.paymentIdColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.paymentIdColKey, value);
        }
    }

    /**
     * Returns the optional string paymentMethodType; it is held as free text, not as an enumerated
     * type, so any string can come back.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$paymentMethodType() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.paymentMethodTypeColKey);
    }

    /**
     * Writes or clears paymentMethodType; no list of allowed values is enforced here.
     */
    @Override
    public void realmSet$paymentMethodType(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.paymentMethodTypeColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.paymentMethodTypeColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.paymentMethodTypeColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.paymentMethodTypeColKey, value);
        }
    }

    /**
     * Reads the optional integer rackPosition, narrowing the stored long to int; a null cell gives
     * null.
     */
    @Override
    @SuppressWarnings("cast")
    public Integer realmGet$rackPosition() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.rackPositionColKey)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.rackPositionColKey);
    }

    /**
     * Writes or clears rackPosition. 0 and negative numbers are stored like any other int; only
     * null clears the column.
     */
    @Override
    public void realmSet$rackPosition(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.rackPositionColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setLong(columnInfo.rackPositionColKey, row.getObjectKey(), value.intValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.rackPositionColKey);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.rackPositionColKey, value.intValue());
        }
    }

    /**
     * Reads the optional boolean retry; as with isFreeVend, null is a third possible state next to
     * true and false.
     */
    @Override
    @SuppressWarnings("cast")
    public Boolean realmGet$retry() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.retryColKey)) {
            return null;
        }
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.retryColKey);
    }

    /**
     * Writes or clears retry, checking for null before the Boolean is unboxed into setBoolean.
     */
    @Override
    public void realmSet$retry(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.retryColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setBoolean(columnInfo.retryColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.retryColKey);
        } else {
            proxyState.getRow$realm().setBoolean(columnInfo.retryColKey, value);
        }
    }

    /**
     * Reads timestamp, which is stored as a string and is declared required in the schema, so this
     * getter has no null mapping.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$timestamp() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.timestampColKey);
    }

    /**
     * The only reference-typed setter here that rejects null: timestamp is required, so both
     * branches throw IllegalArgumentException instead of calling setNull. In the construction
     * branch the null check comes after the acceptDefaultValue test, so when defaults are ignored
     * the call returns before checking.
     */
    @Override
    public void realmSet$timestamp(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'timestamp' to null.");
            }
            // The string is stored as text; no date parsing or format check happens here.
            row.getTable().setString(columnInfo.timestampColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'timestamp' to null.");
        }
        // Reached only with a non-null value, after the check above.
        proxyState.getRow$realm().setString(columnInfo.timestampColKey, value);
    }

    /**
     * Reads the optional 64-bit integer transactionVmTimestamp as a Long, with no narrowing,
     * unlike the Integer columns.
     */
    @Override
    @SuppressWarnings("cast")
    public Long realmGet$transactionVmTimestamp() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.transactionVmTimestampColKey)) {
            return null;
        }
        return (long) proxyState.getRow$realm().getLong(columnInfo.transactionVmTimestampColKey);
    }

    /**
     * Writes or clears transactionVmTimestamp. The Long is unboxed straight into setLong, so a
     * value such as 42L is stored unchanged; null clears the cell.
     */
    @Override
    public void realmSet$transactionVmTimestamp(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.transactionVmTimestampColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setLong(columnInfo.transactionVmTimestampColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.transactionVmTimestampColKey);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.transactionVmTimestampColKey, value);
        }
    }

    /**
     * Returns the optional string toUser, or null when none is stored.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$toUser() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.toUserColKey);
    }

    /**
     * Writes or clears toUser with the usual null handling for optional strings.
     */
    @Override
    public void realmSet$toUser(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.toUserColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.toUserColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.toUserColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.toUserColKey, value);
        }
    }

    /**
     * Returns the optional string transactionBleAddress as stored, without any parsing.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$transactionBleAddress() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.transactionBleAddressColKey);
    }

    /**
     * Writes or clears transactionBleAddress; the value is stored as plain text with no format
     * validation.
     */
    @Override
    public void realmSet$transactionBleAddress(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.transactionBleAddressColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.transactionBleAddressColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.transactionBleAddressColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.transactionBleAddressColKey, value);
        }
    }

    /**
     * Returns the optional string transactionBleName, or null when none is stored.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$transactionBleName() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.transactionBleNameColKey);
    }

    /**
     * Writes or clears transactionBleName.
     */
    @Override
    public void realmSet$transactionBleName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.transactionBleNameColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.transactionBleNameColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.transactionBleNameColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.transactionBleNameColKey, value);
        }
    }

    /**
     * Reads the optional string transactionId. It is neither the primary key id nor the integer
     * currentTransactionId, and it is not indexed in the schema.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$transactionId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.transactionIdColKey);
    }

    /**
     * Writes or clears transactionId. Because this is not the primary key, it can be changed
     * freely after creation, unlike id.
     */
    @Override
    public void realmSet$transactionId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.transactionIdColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.transactionIdColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.transactionIdColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.transactionIdColKey, value);
        }
    }

    /**
     * Returns the optional string transactionVMSerialNum, or null when none is stored.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$transactionVMSerialNum() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.transactionVMSerialNumColKey);
    }

    /**
     * Writes or clears transactionVMSerialNum.
     */
    @Override
    public void realmSet$transactionVMSerialNum(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.transactionVMSerialNumColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.transactionVMSerialNumColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.transactionVMSerialNumColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.transactionVMSerialNumColKey, value);
        }
    }

    /**
     * Returns the optional string transferId, or null when none is stored.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$transferId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.transferIdColKey);
    }

    /**
     * Writes or clears transferId.
     */
    @Override
    public void realmSet$transferId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.transferIdColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.transferIdColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.transferIdColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.transferIdColKey, value);
        }
    }

    /**
     * Returns the optional string userId; it is a plain column with no link to another table.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$userId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.userIdColKey);
    }

    /**
     * Writes or clears userId.
     */
    @Override
    public void realmSet$userId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.userIdColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.userIdColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.userIdColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.userIdColKey, value);
        }
    }

    /**
     * Returns the optional string walletBrand, or null when none is stored.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$walletBrand() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.walletBrandColKey);
    }

    /**
     * Writes or clears walletBrand; the value is free text.
     */
    @Override
    public void realmSet$walletBrand(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.walletBrandColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.walletBrandColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.walletBrandColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.walletBrandColKey, value);
        }
    }

    /**
     * Reads the optional integer welfareServiceId, narrowing the stored value to int; null for a
     * null cell.
     */
    @Override
    @SuppressWarnings("cast")
    public Integer realmGet$welfareServiceId() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.welfareServiceIdColKey)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.welfareServiceIdColKey);
    }

    /**
     * Writes or clears welfareServiceId using setLong with the int value, or setNull.
     */
    @Override
    public void realmSet$welfareServiceId(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.welfareServiceIdColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setLong(columnInfo.welfareServiceIdColKey, row.getObjectKey(), value.intValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.welfareServiceIdColKey);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.welfareServiceIdColKey, value.intValue());
        }
    }

    /**
     * Returns the optional string sessionToken as stored. The column is not encrypted or
     * transformed by this class, and toString includes it.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$sessionToken() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.sessionTokenColKey);
    }

    /**
     * Writes or clears sessionToken with the same null handling as the other optional strings.
     */
    @Override
    public void realmSet$sessionToken(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.sessionTokenColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.sessionTokenColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.sessionTokenColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.sessionTokenColKey, value);
        }
    }

    /**
     * Reads the required boolean rollbacked; like ackWritten it returns a primitive and never maps
     * null.
     */
    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$rollbacked() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.rollbackedColKey);
    }

    /**
     * Writes the required boolean rollbacked. Because the parameter is primitive there is no null
     * branch; a JSON null is rejected in the readers before reaching here.
     */
    @Override
    public void realmSet$rollbacked(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.rollbackedColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.rollbackedColKey, value);
    }

    /**
     * Reads the optional integer discountId, returning null when unset.
     */
    @Override
    @SuppressWarnings("cast")
    public Integer realmGet$discountId() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.discountIdColKey)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.discountIdColKey);
    }

    /**
     * Writes or clears discountId.
     */
    @Override
    public void realmSet$discountId(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.discountIdColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setLong(columnInfo.discountIdColKey, row.getObjectKey(), value.intValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.discountIdColKey);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.discountIdColKey, value.intValue());
        }
    }

    /**
     * Reads welfareAmount, the only floating-point column, as a boxed Double, or null when the
     * cell is null.
     */
    @Override
    @SuppressWarnings("cast")
    public Double realmGet$welfareAmount() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.welfareAmountColKey)) {
            return null;
        }
        return (double) proxyState.getRow$realm().getDouble(columnInfo.welfareAmountColKey);
    }

    /**
     * Writes or clears welfareAmount. A non-null Double is unboxed into setDouble; e.g. 12.5 is
     * stored as 12.5.
     */
    @Override
    public void realmSet$welfareAmount(Double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.welfareAmountColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setDouble(columnInfo.welfareAmountColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.welfareAmountColKey);
        } else {
            proxyState.getRow$realm().setDouble(columnInfo.welfareAmountColKey, value);
        }
    }

    /**
     * Reads the primary key id. The column is required in the schema, so a stored row always
     * carries a value here.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$id() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.idColKey);
    }

    /**
     * The primary key is fixed for a managed object. During construction the call is ignored,
     * because the key was already supplied when the row was created; after construction any call
     * throws RealmException, even one passing the current value.
     */
    @Override
    public void realmSet$id(String value) {
        if (proxyState.isUnderConstruction()) {
            // This is a primary key. It can only be changed when it has not been set.
            return;
        }
        // Validity is checked first, so using a closed Realm reports that problem rather than the
        // primary-key error.
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    /**
     * Returns the optional string typeField, or null when none is stored.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$typeField() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.typeFieldColKey);
    }

    /**
     * Writes or clears typeField; any string is accepted.
     */
    @Override
    public void realmSet$typeField(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.typeFieldColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.typeFieldColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.typeFieldColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.typeFieldColKey, value);
        }
    }

    /**
     * Returns previousCreditField, which is stored as a string and not as a number, so callers
     * must parse it themselves.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$previousCreditField() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.previousCreditFieldColKey);
    }

    /**
     * Writes or clears previousCreditField; the setter does no numeric parsing or format check.
     */
    @Override
    public void realmSet$previousCreditField(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.previousCreditFieldColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.previousCreditFieldColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.previousCreditFieldColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.previousCreditFieldColKey, value);
        }
    }

    /**
     * Returns currentCreditField, also stored as text rather than a number.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$currentCreditField() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.currentCreditFieldColKey);
    }

    /**
     * Writes or clears currentCreditField with the same handling as previousCreditField.
     */
    @Override
    public void realmSet$currentCreditField(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.currentCreditFieldColKey, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.currentCreditFieldColKey, row.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.currentCreditFieldColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.currentCreditFieldColKey, value);
        }
    }

    /**
     * Declares the table layout this class expects: 33 persisted properties and no computed ones.
     * Each addPersistedProperty call takes name, type, primary-key flag, indexed flag and required
     * flag. Only ackWritten, timestamp, rollbacked and id are required, and id is the sole primary
     * key. The flags must agree with the accessors, for example timestamp being required is why
     * realmSet$timestamp throws on null.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // 33 is the capacity for persisted properties and 0 for computed ones; the count matches
        // the addPersistedProperty calls below.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("LastTransactionRealm", false, 33, 0);
        // ackWritten is required (last argument true), which matches its primitive boolean
        // accessors.
        builder.addPersistedProperty("ackWritten", RealmFieldType.BOOLEAN, false, false, true);
        // Optional integers such as badRequest pass false for the required flag, which is why
        // their accessors use Integer and allow null.
        builder.addPersistedProperty("badRequest", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("creditSent", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("currentTransactionId", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("discountSurcharge", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("fromUser", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("hashFieldCustom", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("isFreeVend", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("note", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("notificationId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("paymentId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("paymentMethodType", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("rackPosition", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("retry", RealmFieldType.BOOLEAN, false, false, false);
        // timestamp is a required STRING, the only required column that is not a boolean or the
        // primary key.
        builder.addPersistedProperty("timestamp", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("transactionVmTimestamp", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("toUser", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("transactionBleAddress", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("transactionBleName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("transactionId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("transactionVMSerialNum", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("transferId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("userId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("walletBrand", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("welfareServiceId", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("sessionToken", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("rollbacked", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("discountId", RealmFieldType.INTEGER, false, false, false);
        // welfareAmount is the only DOUBLE column.
        builder.addPersistedProperty("welfareAmount", RealmFieldType.DOUBLE, false, false, false);
        // id: primary key true, indexed false, required true. The lookups by id in the JSON, copy
        // and insert paths all run against this column.
        builder.addPersistedProperty("id", RealmFieldType.STRING, true, false, true);
        builder.addPersistedProperty("typeField", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("previousCreditField", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("currentCreditField", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    /**
     * Returns the shared instance built at class load; callers receive the same object every time.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Resolves column keys from a live schema; each call builds a new
     * LastTransactionRealmColumnInfo.
     */
    public static LastTransactionRealmColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new LastTransactionRealmColumnInfo(schemaInfo);
    }

    /**
     * Creates a managed LastTransactionRealm from a JSONObject, or, with update true, reuses the
     * row whose id matches. Only keys present in the JSON are written, so an update leaves absent
     * columns as they were. Must run inside a write transaction. Worked case, update true and
     * {"id":"A","note":null}: if a row with id A exists it is wrapped, note is cleared and every
     * other column keeps its value; if none exists a new row with id A is created and only note is
     * set.
     */
    public static LastTransactionRealm createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // No fields are excluded for objects created here.
        final List<String> excludeFields = Collections.<String> emptyList();
        com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxy obj = null;
        if (update) {
            Table table = realm.getTable(LastTransactionRealm.class);
            LastTransactionRealmColumnInfo columnInfo = (LastTransactionRealmColumnInfo) realm.getSchema().getColumnInfo(LastTransactionRealm.class);
            // The primary key column key is taken from the current schema's column info, not from
            // the proxy's cached columnInfo.
            long pkColumnKey = columnInfo.idColKey;
            long rowIndex = Table.NO_MATCH;
            // isNull is also true when the key is missing, so both a missing and a null id leave
            // rowIndex at NO_MATCH and fall through to creation.
            if (!json.isNull("id")) {
                rowIndex = table.findFirstString(pkColumnKey, json.getString("id"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The context is set with acceptDefaultValue false so the wrapped row's stored
                    // values survive construction. The finally block clears it even if
                    // construction throws, so the next proxy built on this thread does not pick up
                    // this row.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(LastTransactionRealm.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // obj is still null when update is false, when no id was given, or when no row matched.
        if (obj == null) {
            // The key must at least be present: {} fails here, while {"id":null} goes on to call
            // createObjectInternal with a null key.
            if (!json.has("id")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
            if (json.isNull("id")) {
                obj = (io.realm.com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxy) realm.createObjectInternal(LastTransactionRealm.class, null, true, excludeFields);
            } else {
                // The id value is used as the new row's primary key; getString converts a numeric
                // JSON id to its string form.
                obj = (io.realm.com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxy) realm.createObjectInternal(LastTransactionRealm.class, json.getString("id"), true, excludeFields);
            }
        }

        // From here on every set goes through the managed proxy, so each value is written to the
        // row immediately.
        final com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface objProxy = (com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) obj;
        // Pattern for every remaining property: an absent key leaves the column alone; JSON null
        // clears it, or throws for a required column; any other value is converted with the
        // matching typed getter.
        if (json.has("ackWritten")) {
            if (json.isNull("ackWritten")) {
                // ackWritten is required, so a JSON null is rejected instead of written.
                throw new IllegalArgumentException("Trying to set non-nullable field 'ackWritten' to null.");
            } else {
                // getBoolean also accepts the strings "true" and "false"; other types raise
                // JSONException.
                objProxy.realmSet$ackWritten((boolean) json.getBoolean("ackWritten"));
            }
        }
        if (json.has("badRequest")) {
            if (json.isNull("badRequest")) {
                objProxy.realmSet$badRequest(null);
            } else {
                // getInt coerces numeric JSON values, so 12.9 becomes 12; a non-numeric string
                // raises JSONException.
                objProxy.realmSet$badRequest((int) json.getInt("badRequest"));
            }
        }
        if (json.has("creditSent")) {
            if (json.isNull("creditSent")) {
                objProxy.realmSet$creditSent(null);
            } else {
                objProxy.realmSet$creditSent((int) json.getInt("creditSent"));
            }
        }
        if (json.has("currentTransactionId")) {
            if (json.isNull("currentTransactionId")) {
                objProxy.realmSet$currentTransactionId(null);
            } else {
                objProxy.realmSet$currentTransactionId((int) json.getInt("currentTransactionId"));
            }
        }
        if (json.has("discountSurcharge")) {
            if (json.isNull("discountSurcharge")) {
                objProxy.realmSet$discountSurcharge(null);
            } else {
                objProxy.realmSet$discountSurcharge((int) json.getInt("discountSurcharge"));
            }
        }
        if (json.has("fromUser")) {
            if (json.isNull("fromUser")) {
                objProxy.realmSet$fromUser(null);
            } else {
                // getString returns the string form of other JSON values too, so a number 5 is
                // stored as "5".
                objProxy.realmSet$fromUser((String) json.getString("fromUser"));
            }
        }
        if (json.has("hashFieldCustom")) {
            if (json.isNull("hashFieldCustom")) {
                objProxy.realmSet$hashFieldCustom(null);
            } else {
                objProxy.realmSet$hashFieldCustom((String) json.getString("hashFieldCustom"));
            }
        }
        if (json.has("isFreeVend")) {
            if (json.isNull("isFreeVend")) {
                objProxy.realmSet$isFreeVend(null);
            } else {
                objProxy.realmSet$isFreeVend((boolean) json.getBoolean("isFreeVend"));
            }
        }
        if (json.has("note")) {
            if (json.isNull("note")) {
                objProxy.realmSet$note(null);
            } else {
                objProxy.realmSet$note((String) json.getString("note"));
            }
        }
        if (json.has("notificationId")) {
            if (json.isNull("notificationId")) {
                objProxy.realmSet$notificationId(null);
            } else {
                objProxy.realmSet$notificationId((String) json.getString("notificationId"));
            }
        }
        if (json.has("paymentId")) {
            if (json.isNull("paymentId")) {
                objProxy.realmSet$paymentId(null);
            } else {
                objProxy.realmSet$paymentId((String) json.getString("paymentId"));
            }
        }
        if (json.has("paymentMethodType")) {
            if (json.isNull("paymentMethodType")) {
                objProxy.realmSet$paymentMethodType(null);
            } else {
                objProxy.realmSet$paymentMethodType((String) json.getString("paymentMethodType"));
            }
        }
        if (json.has("rackPosition")) {
            if (json.isNull("rackPosition")) {
                objProxy.realmSet$rackPosition(null);
            } else {
                objProxy.realmSet$rackPosition((int) json.getInt("rackPosition"));
            }
        }
        if (json.has("retry")) {
            if (json.isNull("retry")) {
                objProxy.realmSet$retry(null);
            } else {
                objProxy.realmSet$retry((boolean) json.getBoolean("retry"));
            }
        }
        if (json.has("timestamp")) {
            if (json.isNull("timestamp")) {
                // timestamp is required, yet null is forwarded to the setter, which throws
                // IllegalArgumentException itself, so the result matches the explicit check used
                // for ackWritten.
                objProxy.realmSet$timestamp(null);
            } else {
                objProxy.realmSet$timestamp((String) json.getString("timestamp"));
            }
        }
        if (json.has("transactionVmTimestamp")) {
            if (json.isNull("transactionVmTimestamp")) {
                objProxy.realmSet$transactionVmTimestamp(null);
            } else {
                // getLong keeps the full 64-bit range, unlike the int conversions used for the
                // Integer columns.
                objProxy.realmSet$transactionVmTimestamp((long) json.getLong("transactionVmTimestamp"));
            }
        }
        if (json.has("toUser")) {
            if (json.isNull("toUser")) {
                objProxy.realmSet$toUser(null);
            } else {
                objProxy.realmSet$toUser((String) json.getString("toUser"));
            }
        }
        if (json.has("transactionBleAddress")) {
            if (json.isNull("transactionBleAddress")) {
                objProxy.realmSet$transactionBleAddress(null);
            } else {
                objProxy.realmSet$transactionBleAddress((String) json.getString("transactionBleAddress"));
            }
        }
        if (json.has("transactionBleName")) {
            if (json.isNull("transactionBleName")) {
                objProxy.realmSet$transactionBleName(null);
            } else {
                objProxy.realmSet$transactionBleName((String) json.getString("transactionBleName"));
            }
        }
        if (json.has("transactionId")) {
            if (json.isNull("transactionId")) {
                objProxy.realmSet$transactionId(null);
            } else {
                objProxy.realmSet$transactionId((String) json.getString("transactionId"));
            }
        }
        if (json.has("transactionVMSerialNum")) {
            if (json.isNull("transactionVMSerialNum")) {
                objProxy.realmSet$transactionVMSerialNum(null);
            } else {
                objProxy.realmSet$transactionVMSerialNum((String) json.getString("transactionVMSerialNum"));
            }
        }
        if (json.has("transferId")) {
            if (json.isNull("transferId")) {
                objProxy.realmSet$transferId(null);
            } else {
                objProxy.realmSet$transferId((String) json.getString("transferId"));
            }
        }
        if (json.has("userId")) {
            if (json.isNull("userId")) {
                objProxy.realmSet$userId(null);
            } else {
                objProxy.realmSet$userId((String) json.getString("userId"));
            }
        }
        if (json.has("walletBrand")) {
            if (json.isNull("walletBrand")) {
                objProxy.realmSet$walletBrand(null);
            } else {
                objProxy.realmSet$walletBrand((String) json.getString("walletBrand"));
            }
        }
        if (json.has("welfareServiceId")) {
            if (json.isNull("welfareServiceId")) {
                objProxy.realmSet$welfareServiceId(null);
            } else {
                objProxy.realmSet$welfareServiceId((int) json.getInt("welfareServiceId"));
            }
        }
        if (json.has("sessionToken")) {
            if (json.isNull("sessionToken")) {
                objProxy.realmSet$sessionToken(null);
            } else {
                objProxy.realmSet$sessionToken((String) json.getString("sessionToken"));
            }
        }
        if (json.has("rollbacked")) {
            if (json.isNull("rollbacked")) {
                // rollbacked is required, so a JSON null throws before any value is set for this
                // column.
                throw new IllegalArgumentException("Trying to set non-nullable field 'rollbacked' to null.");
            } else {
                objProxy.realmSet$rollbacked((boolean) json.getBoolean("rollbacked"));
            }
        }
        if (json.has("discountId")) {
            if (json.isNull("discountId")) {
                objProxy.realmSet$discountId(null);
            } else {
                objProxy.realmSet$discountId((int) json.getInt("discountId"));
            }
        }
        if (json.has("welfareAmount")) {
            if (json.isNull("welfareAmount")) {
                objProxy.realmSet$welfareAmount(null);
            } else {
                // getDouble accepts integer JSON values too, so 5 becomes 5.0.
                objProxy.realmSet$welfareAmount((double) json.getDouble("welfareAmount"));
            }
        }
        // id does not appear in this list: it was used when the row was found or created, and the
        // proxy's id setter would throw if it were called again.
        if (json.has("typeField")) {
            if (json.isNull("typeField")) {
                objProxy.realmSet$typeField(null);
            } else {
                objProxy.realmSet$typeField((String) json.getString("typeField"));
            }
        }
        if (json.has("previousCreditField")) {
            if (json.isNull("previousCreditField")) {
                objProxy.realmSet$previousCreditField(null);
            } else {
                objProxy.realmSet$previousCreditField((String) json.getString("previousCreditField"));
            }
        }
        if (json.has("currentCreditField")) {
            if (json.isNull("currentCreditField")) {
                objProxy.realmSet$currentCreditField(null);
            } else {
                objProxy.realmSet$currentCreditField((String) json.getString("currentCreditField"));
            }
        }
        // Returns the managed proxy: either the wrapped existing row or the newly created one.
        return obj;
    }

    /**
     * Streams a single JSON object into an unmanaged LastTransactionRealm, then copies it into the
     * Realm with copyToRealm. Keys may arrive in any order, unknown keys are skipped, and the id
     * key must appear at least once. Unlike the JSONObject path there is no update option here,
     * and absent keys simply leave the unmanaged object's own values in place before the copy.
     */
    public static LastTransactionRealm createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        // Values are first collected on a plain, unmanaged object, so nothing is written to the
        // database if parsing fails partway.
        final LastTransactionRealm obj = new LastTransactionRealm();
        final com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface objProxy = (com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) obj;
        // beginObject requires the next token to be an object start; any other token throws.
        reader.beginObject();
        // Set only when an id name is seen, whatever its value, and checked after endObject.
        boolean jsonHasPrimaryKey = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("ackWritten")) {
                // peek comes before reading because a JSON null must be consumed with skipValue;
                // nextBoolean on a null token throws IllegalStateException.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // The null token is skipped before throwing, so the reader is already past
                    // this value when the exception leaves.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'ackWritten' to null.");
                } else {
                    objProxy.realmSet$ackWritten((boolean) reader.nextBoolean());
                }
            } else if (name.equals("badRequest")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$badRequest(null);
                } else {
                    // nextInt parses numbers and numeric strings; a value that is not an exact
                    // int, such as 1.5, raises NumberFormatException.
                    objProxy.realmSet$badRequest((int) reader.nextInt());
                }
            } else if (name.equals("creditSent")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$creditSent(null);
                } else {
                    objProxy.realmSet$creditSent((int) reader.nextInt());
                }
            } else if (name.equals("currentTransactionId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$currentTransactionId(null);
                } else {
                    objProxy.realmSet$currentTransactionId((int) reader.nextInt());
                }
            } else if (name.equals("discountSurcharge")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$discountSurcharge(null);
                } else {
                    objProxy.realmSet$discountSurcharge((int) reader.nextInt());
                }
            } else if (name.equals("fromUser")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$fromUser(null);
                } else {
                    // nextString also returns numbers as text, so 5 arrives as "5".
                    objProxy.realmSet$fromUser((String) reader.nextString());
                }
            } else if (name.equals("hashFieldCustom")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$hashFieldCustom(null);
                } else {
                    objProxy.realmSet$hashFieldCustom((String) reader.nextString());
                }
            } else if (name.equals("isFreeVend")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$isFreeVend(null);
                } else {
                    objProxy.realmSet$isFreeVend((boolean) reader.nextBoolean());
                }
            } else if (name.equals("note")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$note(null);
                } else {
                    objProxy.realmSet$note((String) reader.nextString());
                }
            } else if (name.equals("notificationId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$notificationId(null);
                } else {
                    objProxy.realmSet$notificationId((String) reader.nextString());
                }
            } else if (name.equals("paymentId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$paymentId(null);
                } else {
                    objProxy.realmSet$paymentId((String) reader.nextString());
                }
            } else if (name.equals("paymentMethodType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$paymentMethodType(null);
                } else {
                    objProxy.realmSet$paymentMethodType((String) reader.nextString());
                }
            } else if (name.equals("rackPosition")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$rackPosition(null);
                } else {
                    objProxy.realmSet$rackPosition((int) reader.nextInt());
                }
            } else if (name.equals("retry")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$retry(null);
                } else {
                    objProxy.realmSet$retry((boolean) reader.nextBoolean());
                }
            } else if (name.equals("timestamp")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // A JSON null for timestamp is passed to the unmanaged object's setter; this
                    // class adds no extra check on this path.
                    objProxy.realmSet$timestamp(null);
                } else {
                    objProxy.realmSet$timestamp((String) reader.nextString());
                }
            } else if (name.equals("transactionVmTimestamp")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$transactionVmTimestamp(null);
                } else {
                    // nextLong keeps 64-bit values intact.
                    objProxy.realmSet$transactionVmTimestamp((long) reader.nextLong());
                }
            } else if (name.equals("toUser")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$toUser(null);
                } else {
                    objProxy.realmSet$toUser((String) reader.nextString());
                }
            } else if (name.equals("transactionBleAddress")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$transactionBleAddress(null);
                } else {
                    objProxy.realmSet$transactionBleAddress((String) reader.nextString());
                }
            } else if (name.equals("transactionBleName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$transactionBleName(null);
                } else {
                    objProxy.realmSet$transactionBleName((String) reader.nextString());
                }
            } else if (name.equals("transactionId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$transactionId(null);
                } else {
                    objProxy.realmSet$transactionId((String) reader.nextString());
                }
            } else if (name.equals("transactionVMSerialNum")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$transactionVMSerialNum(null);
                } else {
                    objProxy.realmSet$transactionVMSerialNum((String) reader.nextString());
                }
            } else if (name.equals("transferId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$transferId(null);
                } else {
                    objProxy.realmSet$transferId((String) reader.nextString());
                }
            } else if (name.equals("userId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$userId(null);
                } else {
                    objProxy.realmSet$userId((String) reader.nextString());
                }
            } else if (name.equals("walletBrand")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$walletBrand(null);
                } else {
                    objProxy.realmSet$walletBrand((String) reader.nextString());
                }
            } else if (name.equals("welfareServiceId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$welfareServiceId(null);
                } else {
                    objProxy.realmSet$welfareServiceId((int) reader.nextInt());
                }
            } else if (name.equals("sessionToken")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$sessionToken(null);
                } else {
                    objProxy.realmSet$sessionToken((String) reader.nextString());
                }
            } else if (name.equals("rollbacked")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // rollbacked is required, so a JSON null is rejected after its token is
                    // consumed.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'rollbacked' to null.");
                } else {
                    objProxy.realmSet$rollbacked((boolean) reader.nextBoolean());
                }
            } else if (name.equals("discountId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$discountId(null);
                } else {
                    objProxy.realmSet$discountId((int) reader.nextInt());
                }
            } else if (name.equals("welfareAmount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$welfareAmount(null);
                } else {
                    // nextDouble accepts integers and numeric strings, so 5 becomes 5.0.
                    objProxy.realmSet$welfareAmount((double) reader.nextDouble());
                }
            } else if (name.equals("id")) {
                // A null id is passed to the setter of the unmanaged object, and the key still
                // counts as present.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$id(null);
                } else {
                    objProxy.realmSet$id((String) reader.nextString());
                }
                // Marks the key as seen even for a null value, so only a missing id fails the
                // check below.
                jsonHasPrimaryKey = true;
            } else if (name.equals("typeField")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$typeField(null);
                } else {
                    objProxy.realmSet$typeField((String) reader.nextString());
                }
            } else if (name.equals("previousCreditField")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$previousCreditField(null);
                } else {
                    objProxy.realmSet$previousCreditField((String) reader.nextString());
                }
            } else if (name.equals("currentCreditField")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$currentCreditField(null);
                } else {
                    objProxy.realmSet$currentCreditField((String) reader.nextString());
                }
            } else {
                // Unrecognised names are skipped together with their whole value, nested objects
                // and arrays included.
                reader.skipValue();
            }
        }
        // endObject requires the object to be fully read; anything after it is left for the
        // caller.
        reader.endObject();
        // Example: {"note":"x"} parses without error but fails here, because no id key was seen.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        // copyToRealm runs the usual copy logic and needs an open write transaction; obj itself
        // stays unmanaged and the managed copy is returned.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps an existing row in a new proxy: it loads the thread's object context, constructs the
     * proxy, then clears the context. Clearing matters, because a leftover context would be picked
     * up by the next proxy constructed on this thread.
     */
    static com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Wrap an existing row without accepting default values
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(LastTransactionRealm.class), false, Collections.<String> emptyList());
        com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxy obj = new com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Entry point for copying an object into the Realm. A managed, non-frozen object from a Realm
     * at the same path is returned as it is, and one owned by another thread is rejected.
     * Otherwise the cache is consulted, and with update true an existing row with the same id is
     * overwritten through update; every other case creates a new row through copy.
     */
    public static LastTransactionRealm copyOrUpdate(Realm realm, LastTransactionRealmColumnInfo columnInfo, LastTransactionRealm object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Frozen objects skip this shortcut and are always copied, even when they come from the
        // same file.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // Only managed objects have a Realm here; a proxy without one goes on to the copy
            // logic.
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                // Compares owning thread ids; a mismatch throws before any data is read from the
                // foreign object.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same file: the object is already managed here, so it is returned and no second
                // row is made.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed results for the current operation, so a
        // source met twice yields one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (LastTransactionRealm) cachedRealmObject;
        }

        com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxy realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(LastTransactionRealm.class);
            long pkColumnKey = columnInfo.idColKey;
            // The lookup uses the source's id as it is. For example, id "A" with an existing row
            // keeps canUpdate true, while no match sets it to false and the call falls through to
            // copy.
            long rowIndex = table.findFirstString(pkColumnKey, ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$id());
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    // acceptDefaultValue false keeps stored values intact while the wrapper is
                    // built; update then overwrites them with the source's values.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new io.realm.com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxy();
                    // The wrapper is cached before update runs, under the same key copy would use,
                    // so later references to this source reuse it.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        if (canUpdate) {
            return update(realm, columnInfo, realmObject, object, cache, flags);
        } else {
            return copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    /**
     * Creates a new row holding all 33 values of newObject. The values are collected in an
     * OsObjectBuilder, written by createNewObject, then wrapped by newProxyInstance and cached.
     */
    public static LastTransactionRealm copy(Realm realm, LastTransactionRealmColumnInfo columnInfo, LastTransactionRealm newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A second visit to the same source returns the proxy made on the first visit.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (LastTransactionRealm) cachedRealmObject;
        }

        // The source is read only through the proxy interface, so a managed source is read from
        // its row and a plain object through the model's own accessors.
        com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface realmObjectSource = (com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) newObject;

        Table table = realm.getTable(LastTransactionRealm.class);
        // flags are handed to the builder unchanged and govern how it writes the values.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addBoolean(columnInfo.ackWrittenColKey, realmObjectSource.realmGet$ackWritten());
        // addInteger takes the boxed value, so a null Integer is passed through as a null cell
        // instead of being skipped.
        builder.addInteger(columnInfo.badRequestColKey, realmObjectSource.realmGet$badRequest());
        builder.addInteger(columnInfo.creditSentColKey, realmObjectSource.realmGet$creditSent());
        builder.addInteger(columnInfo.currentTransactionIdColKey, realmObjectSource.realmGet$currentTransactionId());
        builder.addInteger(columnInfo.discountSurchargeColKey, realmObjectSource.realmGet$discountSurcharge());
        builder.addString(columnInfo.fromUserColKey, realmObjectSource.realmGet$fromUser());
        builder.addString(columnInfo.hashFieldCustomColKey, realmObjectSource.realmGet$hashFieldCustom());
        builder.addBoolean(columnInfo.isFreeVendColKey, realmObjectSource.realmGet$isFreeVend());
        builder.addString(columnInfo.noteColKey, realmObjectSource.realmGet$note());
        builder.addString(columnInfo.notificationIdColKey, realmObjectSource.realmGet$notificationId());
        builder.addString(columnInfo.paymentIdColKey, realmObjectSource.realmGet$paymentId());
        builder.addString(columnInfo.paymentMethodTypeColKey, realmObjectSource.realmGet$paymentMethodType());
        builder.addInteger(columnInfo.rackPositionColKey, realmObjectSource.realmGet$rackPosition());
        builder.addBoolean(columnInfo.retryColKey, realmObjectSource.realmGet$retry());
        builder.addString(columnInfo.timestampColKey, realmObjectSource.realmGet$timestamp());
        builder.addInteger(columnInfo.transactionVmTimestampColKey, realmObjectSource.realmGet$transactionVmTimestamp());
        builder.addString(columnInfo.toUserColKey, realmObjectSource.realmGet$toUser());
        builder.addString(columnInfo.transactionBleAddressColKey, realmObjectSource.realmGet$transactionBleAddress());
        builder.addString(columnInfo.transactionBleNameColKey, realmObjectSource.realmGet$transactionBleName());
        builder.addString(columnInfo.transactionIdColKey, realmObjectSource.realmGet$transactionId());
        builder.addString(columnInfo.transactionVMSerialNumColKey, realmObjectSource.realmGet$transactionVMSerialNum());
        builder.addString(columnInfo.transferIdColKey, realmObjectSource.realmGet$transferId());
        builder.addString(columnInfo.userIdColKey, realmObjectSource.realmGet$userId());
        builder.addString(columnInfo.walletBrandColKey, realmObjectSource.realmGet$walletBrand());
        builder.addInteger(columnInfo.welfareServiceIdColKey, realmObjectSource.realmGet$welfareServiceId());
        builder.addString(columnInfo.sessionTokenColKey, realmObjectSource.realmGet$sessionToken());
        builder.addBoolean(columnInfo.rollbackedColKey, realmObjectSource.realmGet$rollbacked());
        builder.addInteger(columnInfo.discountIdColKey, realmObjectSource.realmGet$discountId());
        builder.addDouble(columnInfo.welfareAmountColKey, realmObjectSource.realmGet$welfareAmount());
        // The primary key goes in with the other values, so the row is created already carrying
        // its id.
        builder.addString(columnInfo.idColKey, realmObjectSource.realmGet$id());
        builder.addString(columnInfo.typeFieldColKey, realmObjectSource.realmGet$typeField());
        builder.addString(columnInfo.previousCreditFieldColKey, realmObjectSource.realmGet$previousCreditField());
        builder.addString(columnInfo.currentCreditFieldColKey, realmObjectSource.realmGet$currentCreditField());

        // Create the underlying object and cache it
        com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxy realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
        // Cached after creation so later references to newObject in the same call reuse this row.
        cache.put(newObject, realmObjectCopy);

        return realmObjectCopy;
    }

    /**
     * Writes one object as a new row through native table setters, without building a proxy, and
     * returns the row's object key. A managed object already in this Realm returns its existing
     * key. An id that already exists makes throwDuplicatePrimaryKeyException throw, so this method
     * does not overwrite rows.
     */
    public static long insert(Realm realm, LastTransactionRealm object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // Same path means same file; the object's own key is reported and nothing is written.
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(LastTransactionRealm.class);
        // The native table handle is fetched once and reused by every setter below.
        long tableNativePtr = table.getNativePtr();
        LastTransactionRealmColumnInfo columnInfo = (LastTransactionRealmColumnInfo) realm.getSchema().getColumnInfo(LastTransactionRealm.class);
        long pkColumnKey = columnInfo.idColKey;
        com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface realmObjectSource = (com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object;
        long rowIndex = Table.NO_MATCH;
        String primaryKeyValue = realmObjectSource.realmGet$id();
        // With a null id the lookup is skipped and rowIndex stays NO_MATCH, so the row-creation
        // branch below is taken.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            // Creates the row with its primary key set; the remaining columns are filled in below.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
        } else {
            // Example: inserting an object with id "A" when a row "A" exists throws here, before
            // any other column is touched.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Records the source-to-key mapping so bulk callers sharing this cache skip the object
        // later.
        cache.put(object, rowIndex);
        // Required booleans are written without a test, since the primitive getter cannot return
        // null.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.ackWrittenColKey, rowIndex, realmObjectSource.realmGet$ackWritten(), false);
        // Held as Number so longValue() can feed nativeSetLong; e.g. Integer 7 becomes 7L.
        Number realmGet$badRequest = realmObjectSource.realmGet$badRequest();
        // Nulls are skipped rather than written, leaving the new row's cell at the value it was
        // created with.
        if (realmGet$badRequest != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.badRequestColKey, rowIndex, realmGet$badRequest.longValue(), false);
        }
        Number realmGet$creditSent = realmObjectSource.realmGet$creditSent();
        if (realmGet$creditSent != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.creditSentColKey, rowIndex, realmGet$creditSent.longValue(), false);
        }
        Number realmGet$currentTransactionId = realmObjectSource.realmGet$currentTransactionId();
        if (realmGet$currentTransactionId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.currentTransactionIdColKey, rowIndex, realmGet$currentTransactionId.longValue(), false);
        }
        Number realmGet$discountSurcharge = realmObjectSource.realmGet$discountSurcharge();
        if (realmGet$discountSurcharge != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.discountSurchargeColKey, rowIndex, realmGet$discountSurcharge.longValue(), false);
        }
        String realmGet$fromUser = realmObjectSource.realmGet$fromUser();
        if (realmGet$fromUser != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fromUserColKey, rowIndex, realmGet$fromUser, false);
        }
        String realmGet$hashFieldCustom = realmObjectSource.realmGet$hashFieldCustom();
        if (realmGet$hashFieldCustom != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.hashFieldCustomColKey, rowIndex, realmGet$hashFieldCustom, false);
        }
        // The Boolean is unboxed only inside the null test, so a null never reaches
        // nativeSetBoolean.
        Boolean realmGet$isFreeVend = realmObjectSource.realmGet$isFreeVend();
        if (realmGet$isFreeVend != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isFreeVendColKey, rowIndex, realmGet$isFreeVend, false);
        }
        String realmGet$note = realmObjectSource.realmGet$note();
        if (realmGet$note != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.noteColKey, rowIndex, realmGet$note, false);
        }
        String realmGet$notificationId = realmObjectSource.realmGet$notificationId();
        if (realmGet$notificationId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.notificationIdColKey, rowIndex, realmGet$notificationId, false);
        }
        String realmGet$paymentId = realmObjectSource.realmGet$paymentId();
        if (realmGet$paymentId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.paymentIdColKey, rowIndex, realmGet$paymentId, false);
        }
        String realmGet$paymentMethodType = realmObjectSource.realmGet$paymentMethodType();
        if (realmGet$paymentMethodType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.paymentMethodTypeColKey, rowIndex, realmGet$paymentMethodType, false);
        }
        Number realmGet$rackPosition = realmObjectSource.realmGet$rackPosition();
        if (realmGet$rackPosition != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.rackPositionColKey, rowIndex, realmGet$rackPosition.longValue(), false);
        }
        Boolean realmGet$retry = realmObjectSource.realmGet$retry();
        if (realmGet$retry != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.retryColKey, rowIndex, realmGet$retry, false);
        }
        String realmGet$timestamp = realmObjectSource.realmGet$timestamp();
        // timestamp goes through the same null test as the optional strings: a null source value
        // is not written here.
        if (realmGet$timestamp != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.timestampColKey, rowIndex, realmGet$timestamp, false);
        }
        Number realmGet$transactionVmTimestamp = realmObjectSource.realmGet$transactionVmTimestamp();
        if (realmGet$transactionVmTimestamp != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.transactionVmTimestampColKey, rowIndex, realmGet$transactionVmTimestamp.longValue(), false);
        }
        String realmGet$toUser = realmObjectSource.realmGet$toUser();
        if (realmGet$toUser != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.toUserColKey, rowIndex, realmGet$toUser, false);
        }
        String realmGet$transactionBleAddress = realmObjectSource.realmGet$transactionBleAddress();
        if (realmGet$transactionBleAddress != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.transactionBleAddressColKey, rowIndex, realmGet$transactionBleAddress, false);
        }
        String realmGet$transactionBleName = realmObjectSource.realmGet$transactionBleName();
        if (realmGet$transactionBleName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.transactionBleNameColKey, rowIndex, realmGet$transactionBleName, false);
        }
        String realmGet$transactionId = realmObjectSource.realmGet$transactionId();
        if (realmGet$transactionId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.transactionIdColKey, rowIndex, realmGet$transactionId, false);
        }
        String realmGet$transactionVMSerialNum = realmObjectSource.realmGet$transactionVMSerialNum();
        if (realmGet$transactionVMSerialNum != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.transactionVMSerialNumColKey, rowIndex, realmGet$transactionVMSerialNum, false);
        }
        String realmGet$transferId = realmObjectSource.realmGet$transferId();
        if (realmGet$transferId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.transferIdColKey, rowIndex, realmGet$transferId, false);
        }
        String realmGet$userId = realmObjectSource.realmGet$userId();
        if (realmGet$userId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userIdColKey, rowIndex, realmGet$userId, false);
        }
        String realmGet$walletBrand = realmObjectSource.realmGet$walletBrand();
        if (realmGet$walletBrand != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.walletBrandColKey, rowIndex, realmGet$walletBrand, false);
        }
        Number realmGet$welfareServiceId = realmObjectSource.realmGet$welfareServiceId();
        if (realmGet$welfareServiceId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.welfareServiceIdColKey, rowIndex, realmGet$welfareServiceId.longValue(), false);
        }
        String realmGet$sessionToken = realmObjectSource.realmGet$sessionToken();
        if (realmGet$sessionToken != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.sessionTokenColKey, rowIndex, realmGet$sessionToken, false);
        }
        // rollbacked, like ackWritten, is written without a test.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.rollbackedColKey, rowIndex, realmObjectSource.realmGet$rollbacked(), false);
        Number realmGet$discountId = realmObjectSource.realmGet$discountId();
        if (realmGet$discountId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.discountIdColKey, rowIndex, realmGet$discountId.longValue(), false);
        }
        // The Double is unboxed into nativeSetDouble only when non-null.
        Double realmGet$welfareAmount = realmObjectSource.realmGet$welfareAmount();
        if (realmGet$welfareAmount != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.welfareAmountColKey, rowIndex, realmGet$welfareAmount, false);
        }
        String realmGet$typeField = realmObjectSource.realmGet$typeField();
        if (realmGet$typeField != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.typeFieldColKey, rowIndex, realmGet$typeField, false);
        }
        String realmGet$previousCreditField = realmObjectSource.realmGet$previousCreditField();
        if (realmGet$previousCreditField != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.previousCreditFieldColKey, rowIndex, realmGet$previousCreditField, false);
        }
        String realmGet$currentCreditField = realmObjectSource.realmGet$currentCreditField();
        if (realmGet$currentCreditField != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.currentCreditFieldColKey, rowIndex, realmGet$currentCreditField, false);
        }
        // Returns the object key of the new row, which this code calls rowIndex.
        return rowIndex;
    }

    /**
     * Bulk form of insert: the table, native pointer and column info are resolved once, then each
     * element gets the single-object logic. Objects already in the cache or already managed in
     * this Realm are skipped. A duplicate id throws partway through, and rows written for earlier
     * elements are not undone here.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(LastTransactionRealm.class);
        long tableNativePtr = table.getNativePtr();
        LastTransactionRealmColumnInfo columnInfo = (LastTransactionRealmColumnInfo) realm.getSchema().getColumnInfo(LastTransactionRealm.class);
        long pkColumnKey = columnInfo.idColKey;
        LastTransactionRealm object = null;
        while (objects.hasNext()) {
            // Each element is cast to LastTransactionRealm, so an iterator holding another model
            // type throws ClassCastException.
            object = (LastTransactionRealm) objects.next();
            // A source object already handled, in this call or an earlier one sharing the cache,
            // is not written again.
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy proxy = (RealmObjectProxy) object;
                if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Managed objects from the same file are only recorded with their existing
                    // key.
                    cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
            }
            long rowIndex = Table.NO_MATCH;
            String primaryKeyValue = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$id();
            // A null id skips the lookup and goes straight to row creation, as in the
            // single-object insert.
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
            }
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
            } else {
                // A duplicate id throws, so insert never overwrites an existing row.
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            // The key is cached before the columns are written, matching the single-object insert.
            cache.put(object, rowIndex);
            // From here each element's columns are written as in the single-object insert, casting
            // to the proxy interface for every getter; nulls are skipped.
            Table.nativeSetBoolean(tableNativePtr, columnInfo.ackWrittenColKey, rowIndex, ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$ackWritten(), false);
            Number realmGet$badRequest = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$badRequest();
            if (realmGet$badRequest != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.badRequestColKey, rowIndex, realmGet$badRequest.longValue(), false);
            }
            Number realmGet$creditSent = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$creditSent();
            if (realmGet$creditSent != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.creditSentColKey, rowIndex, realmGet$creditSent.longValue(), false);
            }
            Number realmGet$currentTransactionId = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$currentTransactionId();
            if (realmGet$currentTransactionId != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.currentTransactionIdColKey, rowIndex, realmGet$currentTransactionId.longValue(), false);
            }
            Number realmGet$discountSurcharge = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$discountSurcharge();
            if (realmGet$discountSurcharge != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.discountSurchargeColKey, rowIndex, realmGet$discountSurcharge.longValue(), false);
            }
            String realmGet$fromUser = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$fromUser();
            if (realmGet$fromUser != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.fromUserColKey, rowIndex, realmGet$fromUser, false);
            }
            String realmGet$hashFieldCustom = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$hashFieldCustom();
            if (realmGet$hashFieldCustom != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.hashFieldCustomColKey, rowIndex, realmGet$hashFieldCustom, false);
            }
            Boolean realmGet$isFreeVend = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$isFreeVend();
            if (realmGet$isFreeVend != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isFreeVendColKey, rowIndex, realmGet$isFreeVend, false);
            }
            String realmGet$note = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$note();
            if (realmGet$note != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.noteColKey, rowIndex, realmGet$note, false);
            }
            String realmGet$notificationId = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$notificationId();
            if (realmGet$notificationId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.notificationIdColKey, rowIndex, realmGet$notificationId, false);
            }
            String realmGet$paymentId = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$paymentId();
            if (realmGet$paymentId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.paymentIdColKey, rowIndex, realmGet$paymentId, false);
            }
            String realmGet$paymentMethodType = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$paymentMethodType();
            if (realmGet$paymentMethodType != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.paymentMethodTypeColKey, rowIndex, realmGet$paymentMethodType, false);
            }
            Number realmGet$rackPosition = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$rackPosition();
            if (realmGet$rackPosition != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.rackPositionColKey, rowIndex, realmGet$rackPosition.longValue(), false);
            }
            Boolean realmGet$retry = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$retry();
            if (realmGet$retry != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.retryColKey, rowIndex, realmGet$retry, false);
            }
            String realmGet$timestamp = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$timestamp();
            if (realmGet$timestamp != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.timestampColKey, rowIndex, realmGet$timestamp, false);
            }
            Number realmGet$transactionVmTimestamp = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$transactionVmTimestamp();
            if (realmGet$transactionVmTimestamp != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.transactionVmTimestampColKey, rowIndex, realmGet$transactionVmTimestamp.longValue(), false);
            }
            String realmGet$toUser = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$toUser();
            if (realmGet$toUser != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.toUserColKey, rowIndex, realmGet$toUser, false);
            }
            String realmGet$transactionBleAddress = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$transactionBleAddress();
            if (realmGet$transactionBleAddress != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.transactionBleAddressColKey, rowIndex, realmGet$transactionBleAddress, false);
            }
            String realmGet$transactionBleName = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$transactionBleName();
            if (realmGet$transactionBleName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.transactionBleNameColKey, rowIndex, realmGet$transactionBleName, false);
            }
            String realmGet$transactionId = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$transactionId();
            if (realmGet$transactionId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.transactionIdColKey, rowIndex, realmGet$transactionId, false);
            }
            String realmGet$transactionVMSerialNum = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$transactionVMSerialNum();
            if (realmGet$transactionVMSerialNum != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.transactionVMSerialNumColKey, rowIndex, realmGet$transactionVMSerialNum, false);
            }
            String realmGet$transferId = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$transferId();
            if (realmGet$transferId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.transferIdColKey, rowIndex, realmGet$transferId, false);
            }
            String realmGet$userId = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$userId();
            if (realmGet$userId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.userIdColKey, rowIndex, realmGet$userId, false);
            }
            String realmGet$walletBrand = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$walletBrand();
            if (realmGet$walletBrand != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.walletBrandColKey, rowIndex, realmGet$walletBrand, false);
            }
            Number realmGet$welfareServiceId = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$welfareServiceId();
            if (realmGet$welfareServiceId != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.welfareServiceIdColKey, rowIndex, realmGet$welfareServiceId.longValue(), false);
            }
            String realmGet$sessionToken = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$sessionToken();
            if (realmGet$sessionToken != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.sessionTokenColKey, rowIndex, realmGet$sessionToken, false);
            }
            // rollbacked is written without a null test, like ackWritten.
            Table.nativeSetBoolean(tableNativePtr, columnInfo.rollbackedColKey, rowIndex, ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$rollbacked(), false);
            Number realmGet$discountId = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$discountId();
            if (realmGet$discountId != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.discountIdColKey, rowIndex, realmGet$discountId.longValue(), false);
            }
            Double realmGet$welfareAmount = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$welfareAmount();
            if (realmGet$welfareAmount != null) {
                Table.nativeSetDouble(tableNativePtr, columnInfo.welfareAmountColKey, rowIndex, realmGet$welfareAmount, false);
            }
            String realmGet$typeField = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$typeField();
            if (realmGet$typeField != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.typeFieldColKey, rowIndex, realmGet$typeField, false);
            }
            String realmGet$previousCreditField = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$previousCreditField();
            if (realmGet$previousCreditField != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.previousCreditFieldColKey, rowIndex, realmGet$previousCreditField, false);
            }
            String realmGet$currentCreditField = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$currentCreditField();
            if (realmGet$currentCreditField != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.currentCreditFieldColKey, rowIndex, realmGet$currentCreditField, false);
            }
        }
    }

    /**
     * Like insert, but an existing row with the same id is reused instead of rejected, and every
     * optional column is written even when the source holds null, so the stored row ends up
     * matching the source. Example: a stored row with note "x" and a source with note null ends
     * with note cleared, where insert would have failed on the duplicate id.
     */
    public static long insertOrUpdate(Realm realm, LastTransactionRealm object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // An object already managed in this file is returned by key and not written again.
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(LastTransactionRealm.class);
        long tableNativePtr = table.getNativePtr();
        LastTransactionRealmColumnInfo columnInfo = (LastTransactionRealmColumnInfo) realm.getSchema().getColumnInfo(LastTransactionRealm.class);
        long pkColumnKey = columnInfo.idColKey;
        com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface realmObjectSource = (com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object;
        long rowIndex = Table.NO_MATCH;
        String primaryKeyValue = realmObjectSource.realmGet$id();
        // A null id skips the lookup, as in insert.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
        }
        // No else branch: a found row is overwritten below instead of triggering a duplicate-key
        // error.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
        }
        // Cached by source object so the bulk form can skip repeats.
        cache.put(object, rowIndex);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.ackWrittenColKey, rowIndex, realmObjectSource.realmGet$ackWritten(), false);
        Number realmGet$badRequest = realmObjectSource.realmGet$badRequest();
        if (realmGet$badRequest != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.badRequestColKey, rowIndex, realmGet$badRequest.longValue(), false);
        } else {
            // Writing null explicitly is what clears an earlier value on a reused row; skipping
            // it, as insert does, would leave the old number in place.
            Table.nativeSetNull(tableNativePtr, columnInfo.badRequestColKey, rowIndex, false);
        }
        Number realmGet$creditSent = realmObjectSource.realmGet$creditSent();
        if (realmGet$creditSent != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.creditSentColKey, rowIndex, realmGet$creditSent.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.creditSentColKey, rowIndex, false);
        }
        Number realmGet$currentTransactionId = realmObjectSource.realmGet$currentTransactionId();
        if (realmGet$currentTransactionId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.currentTransactionIdColKey, rowIndex, realmGet$currentTransactionId.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.currentTransactionIdColKey, rowIndex, false);
        }
        Number realmGet$discountSurcharge = realmObjectSource.realmGet$discountSurcharge();
        if (realmGet$discountSurcharge != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.discountSurchargeColKey, rowIndex, realmGet$discountSurcharge.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.discountSurchargeColKey, rowIndex, false);
        }
        String realmGet$fromUser = realmObjectSource.realmGet$fromUser();
        if (realmGet$fromUser != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fromUserColKey, rowIndex, realmGet$fromUser, false);
        } else {
            // Same for strings: a null source value clears the stored text on a reused row.
            Table.nativeSetNull(tableNativePtr, columnInfo.fromUserColKey, rowIndex, false);
        }
        String realmGet$hashFieldCustom = realmObjectSource.realmGet$hashFieldCustom();
        if (realmGet$hashFieldCustom != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.hashFieldCustomColKey, rowIndex, realmGet$hashFieldCustom, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.hashFieldCustomColKey, rowIndex, false);
        }
        Boolean realmGet$isFreeVend = realmObjectSource.realmGet$isFreeVend();
        if (realmGet$isFreeVend != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isFreeVendColKey, rowIndex, realmGet$isFreeVend, false);
        } else {
            // An optional boolean also gets an explicit null, so an earlier true or false does not
            // survive.
            Table.nativeSetNull(tableNativePtr, columnInfo.isFreeVendColKey, rowIndex, false);
        }
        String realmGet$note = realmObjectSource.realmGet$note();
        if (realmGet$note != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.noteColKey, rowIndex, realmGet$note, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.noteColKey, rowIndex, false);
        }
        String realmGet$notificationId = realmObjectSource.realmGet$notificationId();
        if (realmGet$notificationId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.notificationIdColKey, rowIndex, realmGet$notificationId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.notificationIdColKey, rowIndex, false);
        }
        String realmGet$paymentId = realmObjectSource.realmGet$paymentId();
        if (realmGet$paymentId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.paymentIdColKey, rowIndex, realmGet$paymentId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.paymentIdColKey, rowIndex, false);
        }
        String realmGet$paymentMethodType = realmObjectSource.realmGet$paymentMethodType();
        if (realmGet$paymentMethodType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.paymentMethodTypeColKey, rowIndex, realmGet$paymentMethodType, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.paymentMethodTypeColKey, rowIndex, false);
        }
        Number realmGet$rackPosition = realmObjectSource.realmGet$rackPosition();
        if (realmGet$rackPosition != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.rackPositionColKey, rowIndex, realmGet$rackPosition.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.rackPositionColKey, rowIndex, false);
        }
        Boolean realmGet$retry = realmObjectSource.realmGet$retry();
        if (realmGet$retry != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.retryColKey, rowIndex, realmGet$retry, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.retryColKey, rowIndex, false);
        }
        String realmGet$timestamp = realmObjectSource.realmGet$timestamp();
        if (realmGet$timestamp != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.timestampColKey, rowIndex, realmGet$timestamp, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.timestampColKey, rowIndex, false);
        }
        Number realmGet$transactionVmTimestamp = realmObjectSource.realmGet$transactionVmTimestamp();
        if (realmGet$transactionVmTimestamp != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.transactionVmTimestampColKey, rowIndex, realmGet$transactionVmTimestamp.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.transactionVmTimestampColKey, rowIndex, false);
        }
        String realmGet$toUser = realmObjectSource.realmGet$toUser();
        if (realmGet$toUser != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.toUserColKey, rowIndex, realmGet$toUser, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.toUserColKey, rowIndex, false);
        }
        String realmGet$transactionBleAddress = realmObjectSource.realmGet$transactionBleAddress();
        if (realmGet$transactionBleAddress != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.transactionBleAddressColKey, rowIndex, realmGet$transactionBleAddress, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.transactionBleAddressColKey, rowIndex, false);
        }
        String realmGet$transactionBleName = realmObjectSource.realmGet$transactionBleName();
        if (realmGet$transactionBleName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.transactionBleNameColKey, rowIndex, realmGet$transactionBleName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.transactionBleNameColKey, rowIndex, false);
        }
        String realmGet$transactionId = realmObjectSource.realmGet$transactionId();
        if (realmGet$transactionId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.transactionIdColKey, rowIndex, realmGet$transactionId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.transactionIdColKey, rowIndex, false);
        }
        String realmGet$transactionVMSerialNum = realmObjectSource.realmGet$transactionVMSerialNum();
        if (realmGet$transactionVMSerialNum != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.transactionVMSerialNumColKey, rowIndex, realmGet$transactionVMSerialNum, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.transactionVMSerialNumColKey, rowIndex, false);
        }
        String realmGet$transferId = realmObjectSource.realmGet$transferId();
        if (realmGet$transferId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.transferIdColKey, rowIndex, realmGet$transferId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.transferIdColKey, rowIndex, false);
        }
        String realmGet$userId = realmObjectSource.realmGet$userId();
        if (realmGet$userId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userIdColKey, rowIndex, realmGet$userId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.userIdColKey, rowIndex, false);
        }
        String realmGet$walletBrand = realmObjectSource.realmGet$walletBrand();
        if (realmGet$walletBrand != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.walletBrandColKey, rowIndex, realmGet$walletBrand, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.walletBrandColKey, rowIndex, false);
        }
        Number realmGet$welfareServiceId = realmObjectSource.realmGet$welfareServiceId();
        if (realmGet$welfareServiceId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.welfareServiceIdColKey, rowIndex, realmGet$welfareServiceId.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.welfareServiceIdColKey, rowIndex, false);
        }
        String realmGet$sessionToken = realmObjectSource.realmGet$sessionToken();
        if (realmGet$sessionToken != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.sessionTokenColKey, rowIndex, realmGet$sessionToken, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.sessionTokenColKey, rowIndex, false);
        }
        // Required booleans have no null case and are always overwritten.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.rollbackedColKey, rowIndex, realmObjectSource.realmGet$rollbacked(), false);
        Number realmGet$discountId = realmObjectSource.realmGet$discountId();
        if (realmGet$discountId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.discountIdColKey, rowIndex, realmGet$discountId.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.discountIdColKey, rowIndex, false);
        }
        Double realmGet$welfareAmount = realmObjectSource.realmGet$welfareAmount();
        if (realmGet$welfareAmount != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.welfareAmountColKey, rowIndex, realmGet$welfareAmount, false);
        } else {
            // A null welfareAmount clears the stored double on a reused row.
            Table.nativeSetNull(tableNativePtr, columnInfo.welfareAmountColKey, rowIndex, false);
        }
        String realmGet$typeField = realmObjectSource.realmGet$typeField();
        if (realmGet$typeField != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.typeFieldColKey, rowIndex, realmGet$typeField, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.typeFieldColKey, rowIndex, false);
        }
        String realmGet$previousCreditField = realmObjectSource.realmGet$previousCreditField();
        if (realmGet$previousCreditField != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.previousCreditFieldColKey, rowIndex, realmGet$previousCreditField, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.previousCreditFieldColKey, rowIndex, false);
        }
        String realmGet$currentCreditField = realmObjectSource.realmGet$currentCreditField();
        if (realmGet$currentCreditField != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.currentCreditFieldColKey, rowIndex, realmGet$currentCreditField, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.currentCreditFieldColKey, rowIndex, false);
        }
        // Returns the object key of the found or created row.
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate: one table and column lookup serves the whole iterator. Each
     * element goes through the cache and same-Realm skips, a find-or-create by id and a full write
     * of every column with explicit nulls. No duplicate-key error is raised; the last element with
     * a given id determines the row's values.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(LastTransactionRealm.class);
        long tableNativePtr = table.getNativePtr();
        LastTransactionRealmColumnInfo columnInfo = (LastTransactionRealmColumnInfo) realm.getSchema().getColumnInfo(LastTransactionRealm.class);
        long pkColumnKey = columnInfo.idColKey;
        LastTransactionRealm object = null;
        while (objects.hasNext()) {
            object = (LastTransactionRealm) objects.next();
            // Already handled in this call or an earlier one sharing the cache, so it is skipped.
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy proxy = (RealmObjectProxy) object;
                if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Managed objects from the same file are recorded with their own key and not
                    // rewritten.
                    cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
            }
            long rowIndex = Table.NO_MATCH;
            String primaryKeyValue = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$id();
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
            }
            if (rowIndex == Table.NO_MATCH) {
                // Only a missing id creates a row; a matching id reuses the existing one.
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
            }
            // The mapping is recorded before the columns are written.
            cache.put(object, rowIndex);
            // Columns are then written as in the single-object insertOrUpdate, with nulls written
            // out explicitly.
            Table.nativeSetBoolean(tableNativePtr, columnInfo.ackWrittenColKey, rowIndex, ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$ackWritten(), false);
            Number realmGet$badRequest = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$badRequest();
            if (realmGet$badRequest != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.badRequestColKey, rowIndex, realmGet$badRequest.longValue(), false);
            } else {
                // The explicit null makes the stored row match the source even when an earlier
                // element set this column.
                Table.nativeSetNull(tableNativePtr, columnInfo.badRequestColKey, rowIndex, false);
            }
            Number realmGet$creditSent = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$creditSent();
            if (realmGet$creditSent != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.creditSentColKey, rowIndex, realmGet$creditSent.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.creditSentColKey, rowIndex, false);
            }
            Number realmGet$currentTransactionId = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$currentTransactionId();
            if (realmGet$currentTransactionId != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.currentTransactionIdColKey, rowIndex, realmGet$currentTransactionId.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.currentTransactionIdColKey, rowIndex, false);
            }
            Number realmGet$discountSurcharge = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$discountSurcharge();
            if (realmGet$discountSurcharge != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.discountSurchargeColKey, rowIndex, realmGet$discountSurcharge.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.discountSurchargeColKey, rowIndex, false);
            }
            String realmGet$fromUser = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$fromUser();
            if (realmGet$fromUser != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.fromUserColKey, rowIndex, realmGet$fromUser, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.fromUserColKey, rowIndex, false);
            }
            String realmGet$hashFieldCustom = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$hashFieldCustom();
            if (realmGet$hashFieldCustom != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.hashFieldCustomColKey, rowIndex, realmGet$hashFieldCustom, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.hashFieldCustomColKey, rowIndex, false);
            }
            Boolean realmGet$isFreeVend = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$isFreeVend();
            if (realmGet$isFreeVend != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isFreeVendColKey, rowIndex, realmGet$isFreeVend, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.isFreeVendColKey, rowIndex, false);
            }
            String realmGet$note = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$note();
            if (realmGet$note != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.noteColKey, rowIndex, realmGet$note, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.noteColKey, rowIndex, false);
            }
            String realmGet$notificationId = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$notificationId();
            if (realmGet$notificationId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.notificationIdColKey, rowIndex, realmGet$notificationId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.notificationIdColKey, rowIndex, false);
            }
            String realmGet$paymentId = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$paymentId();
            if (realmGet$paymentId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.paymentIdColKey, rowIndex, realmGet$paymentId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.paymentIdColKey, rowIndex, false);
            }
            String realmGet$paymentMethodType = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$paymentMethodType();
            if (realmGet$paymentMethodType != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.paymentMethodTypeColKey, rowIndex, realmGet$paymentMethodType, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.paymentMethodTypeColKey, rowIndex, false);
            }
            Number realmGet$rackPosition = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$rackPosition();
            if (realmGet$rackPosition != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.rackPositionColKey, rowIndex, realmGet$rackPosition.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.rackPositionColKey, rowIndex, false);
            }
            Boolean realmGet$retry = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$retry();
            if (realmGet$retry != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.retryColKey, rowIndex, realmGet$retry, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.retryColKey, rowIndex, false);
            }
            String realmGet$timestamp = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$timestamp();
            if (realmGet$timestamp != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.timestampColKey, rowIndex, realmGet$timestamp, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.timestampColKey, rowIndex, false);
            }
            Number realmGet$transactionVmTimestamp = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$transactionVmTimestamp();
            if (realmGet$transactionVmTimestamp != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.transactionVmTimestampColKey, rowIndex, realmGet$transactionVmTimestamp.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.transactionVmTimestampColKey, rowIndex, false);
            }
            String realmGet$toUser = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$toUser();
            if (realmGet$toUser != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.toUserColKey, rowIndex, realmGet$toUser, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.toUserColKey, rowIndex, false);
            }
            String realmGet$transactionBleAddress = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$transactionBleAddress();
            if (realmGet$transactionBleAddress != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.transactionBleAddressColKey, rowIndex, realmGet$transactionBleAddress, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.transactionBleAddressColKey, rowIndex, false);
            }
            String realmGet$transactionBleName = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$transactionBleName();
            if (realmGet$transactionBleName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.transactionBleNameColKey, rowIndex, realmGet$transactionBleName, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.transactionBleNameColKey, rowIndex, false);
            }
            String realmGet$transactionId = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$transactionId();
            if (realmGet$transactionId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.transactionIdColKey, rowIndex, realmGet$transactionId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.transactionIdColKey, rowIndex, false);
            }
            String realmGet$transactionVMSerialNum = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$transactionVMSerialNum();
            if (realmGet$transactionVMSerialNum != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.transactionVMSerialNumColKey, rowIndex, realmGet$transactionVMSerialNum, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.transactionVMSerialNumColKey, rowIndex, false);
            }
            String realmGet$transferId = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$transferId();
            if (realmGet$transferId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.transferIdColKey, rowIndex, realmGet$transferId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.transferIdColKey, rowIndex, false);
            }
            String realmGet$userId = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$userId();
            if (realmGet$userId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.userIdColKey, rowIndex, realmGet$userId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.userIdColKey, rowIndex, false);
            }
            String realmGet$walletBrand = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$walletBrand();
            if (realmGet$walletBrand != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.walletBrandColKey, rowIndex, realmGet$walletBrand, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.walletBrandColKey, rowIndex, false);
            }
            Number realmGet$welfareServiceId = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$welfareServiceId();
            if (realmGet$welfareServiceId != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.welfareServiceIdColKey, rowIndex, realmGet$welfareServiceId.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.welfareServiceIdColKey, rowIndex, false);
            }
            String realmGet$sessionToken = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$sessionToken();
            if (realmGet$sessionToken != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.sessionTokenColKey, rowIndex, realmGet$sessionToken, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.sessionTokenColKey, rowIndex, false);
            }
            // rollbacked is written without a null test, like ackWritten.
            Table.nativeSetBoolean(tableNativePtr, columnInfo.rollbackedColKey, rowIndex, ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$rollbacked(), false);
            Number realmGet$discountId = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$discountId();
            if (realmGet$discountId != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.discountIdColKey, rowIndex, realmGet$discountId.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.discountIdColKey, rowIndex, false);
            }
            Double realmGet$welfareAmount = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$welfareAmount();
            if (realmGet$welfareAmount != null) {
                Table.nativeSetDouble(tableNativePtr, columnInfo.welfareAmountColKey, rowIndex, realmGet$welfareAmount, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.welfareAmountColKey, rowIndex, false);
            }
            String realmGet$typeField = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$typeField();
            if (realmGet$typeField != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.typeFieldColKey, rowIndex, realmGet$typeField, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.typeFieldColKey, rowIndex, false);
            }
            String realmGet$previousCreditField = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$previousCreditField();
            if (realmGet$previousCreditField != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.previousCreditFieldColKey, rowIndex, realmGet$previousCreditField, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.previousCreditFieldColKey, rowIndex, false);
            }
            String realmGet$currentCreditField = ((com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) object).realmGet$currentCreditField();
            if (realmGet$currentCreditField != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.currentCreditFieldColKey, rowIndex, realmGet$currentCreditField, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.currentCreditFieldColKey, rowIndex, false);
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed object, using the depth limits and cache shared by the
     * detach routines so one object is copied once. This schema has no link columns, so depth only
     * affects the null cut-off and the cache bookkeeping.
     */
    public static LastTransactionRealm createDetachedCopy(LastTransactionRealm realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Past maxDepth, or for a null input, the result is null; e.g. currentDepth 3 with
        // maxDepth 2 returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        LastTransactionRealm unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new LastTransactionRealm();
            // The cache entry records the depth at which this object was first copied.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (LastTransactionRealm) cachedObject.object;
            }
            unmanagedObject = (LastTransactionRealm) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface unmanagedCopy = (com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) unmanagedObject;
        com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface realmSource = (com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) realmObject;
        // Every getter reads from the managed source, so its Realm must stay valid on this thread
        // for the whole copy.
        unmanagedCopy.realmSet$ackWritten(realmSource.realmGet$ackWritten());
        unmanagedCopy.realmSet$badRequest(realmSource.realmGet$badRequest());
        unmanagedCopy.realmSet$creditSent(realmSource.realmGet$creditSent());
        unmanagedCopy.realmSet$currentTransactionId(realmSource.realmGet$currentTransactionId());
        unmanagedCopy.realmSet$discountSurcharge(realmSource.realmGet$discountSurcharge());
        unmanagedCopy.realmSet$fromUser(realmSource.realmGet$fromUser());
        unmanagedCopy.realmSet$hashFieldCustom(realmSource.realmGet$hashFieldCustom());
        unmanagedCopy.realmSet$isFreeVend(realmSource.realmGet$isFreeVend());
        unmanagedCopy.realmSet$note(realmSource.realmGet$note());
        unmanagedCopy.realmSet$notificationId(realmSource.realmGet$notificationId());
        unmanagedCopy.realmSet$paymentId(realmSource.realmGet$paymentId());
        unmanagedCopy.realmSet$paymentMethodType(realmSource.realmGet$paymentMethodType());
        unmanagedCopy.realmSet$rackPosition(realmSource.realmGet$rackPosition());
        unmanagedCopy.realmSet$retry(realmSource.realmGet$retry());
        unmanagedCopy.realmSet$timestamp(realmSource.realmGet$timestamp());
        unmanagedCopy.realmSet$transactionVmTimestamp(realmSource.realmGet$transactionVmTimestamp());
        unmanagedCopy.realmSet$toUser(realmSource.realmGet$toUser());
        unmanagedCopy.realmSet$transactionBleAddress(realmSource.realmGet$transactionBleAddress());
        unmanagedCopy.realmSet$transactionBleName(realmSource.realmGet$transactionBleName());
        unmanagedCopy.realmSet$transactionId(realmSource.realmGet$transactionId());
        unmanagedCopy.realmSet$transactionVMSerialNum(realmSource.realmGet$transactionVMSerialNum());
        unmanagedCopy.realmSet$transferId(realmSource.realmGet$transferId());
        unmanagedCopy.realmSet$userId(realmSource.realmGet$userId());
        unmanagedCopy.realmSet$walletBrand(realmSource.realmGet$walletBrand());
        unmanagedCopy.realmSet$welfareServiceId(realmSource.realmGet$welfareServiceId());
        unmanagedCopy.realmSet$sessionToken(realmSource.realmGet$sessionToken());
        unmanagedCopy.realmSet$rollbacked(realmSource.realmGet$rollbacked());
        unmanagedCopy.realmSet$discountId(realmSource.realmGet$discountId());
        unmanagedCopy.realmSet$welfareAmount(realmSource.realmGet$welfareAmount());
        // unmanagedCopy is a plain LastTransactionRealm, so this call runs the model's own setter
        // rather than the proxy override that throws for id.
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$typeField(realmSource.realmGet$typeField());
        unmanagedCopy.realmSet$previousCreditField(realmSource.realmGet$previousCreditField());
        unmanagedCopy.realmSet$currentCreditField(realmSource.realmGet$currentCreditField());

        // Returns the unmanaged instance; later changes to it are not written back to the Realm.
        return unmanagedObject;
    }

    /**
     * Overwrites an existing managed row with every value of newObject and returns the managed
     * realmObject. The values, id included, are gathered in an OsObjectBuilder and applied in one
     * step by updateExistingTopLevelObject. copyOrUpdate calls this only after finding a row whose
     * id matches the source.
     */
    static LastTransactionRealm update(Realm realm, LastTransactionRealmColumnInfo columnInfo, LastTransactionRealm realmObject, LastTransactionRealm newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface realmObjectTarget = (com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) realmObject;
        com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface realmObjectSource = (com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface) newObject;
        Table table = realm.getTable(LastTransactionRealm.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        // All 33 columns are listed, so optional columns that are null in the source are written
        // as null and clear older values.
        builder.addBoolean(columnInfo.ackWrittenColKey, realmObjectSource.realmGet$ackWritten());
        builder.addInteger(columnInfo.badRequestColKey, realmObjectSource.realmGet$badRequest());
        builder.addInteger(columnInfo.creditSentColKey, realmObjectSource.realmGet$creditSent());
        builder.addInteger(columnInfo.currentTransactionIdColKey, realmObjectSource.realmGet$currentTransactionId());
        builder.addInteger(columnInfo.discountSurchargeColKey, realmObjectSource.realmGet$discountSurcharge());
        builder.addString(columnInfo.fromUserColKey, realmObjectSource.realmGet$fromUser());
        builder.addString(columnInfo.hashFieldCustomColKey, realmObjectSource.realmGet$hashFieldCustom());
        builder.addBoolean(columnInfo.isFreeVendColKey, realmObjectSource.realmGet$isFreeVend());
        builder.addString(columnInfo.noteColKey, realmObjectSource.realmGet$note());
        builder.addString(columnInfo.notificationIdColKey, realmObjectSource.realmGet$notificationId());
        builder.addString(columnInfo.paymentIdColKey, realmObjectSource.realmGet$paymentId());
        builder.addString(columnInfo.paymentMethodTypeColKey, realmObjectSource.realmGet$paymentMethodType());
        builder.addInteger(columnInfo.rackPositionColKey, realmObjectSource.realmGet$rackPosition());
        builder.addBoolean(columnInfo.retryColKey, realmObjectSource.realmGet$retry());
        builder.addString(columnInfo.timestampColKey, realmObjectSource.realmGet$timestamp());
        builder.addInteger(columnInfo.transactionVmTimestampColKey, realmObjectSource.realmGet$transactionVmTimestamp());
        builder.addString(columnInfo.toUserColKey, realmObjectSource.realmGet$toUser());
        builder.addString(columnInfo.transactionBleAddressColKey, realmObjectSource.realmGet$transactionBleAddress());
        builder.addString(columnInfo.transactionBleNameColKey, realmObjectSource.realmGet$transactionBleName());
        builder.addString(columnInfo.transactionIdColKey, realmObjectSource.realmGet$transactionId());
        builder.addString(columnInfo.transactionVMSerialNumColKey, realmObjectSource.realmGet$transactionVMSerialNum());
        builder.addString(columnInfo.transferIdColKey, realmObjectSource.realmGet$transferId());
        builder.addString(columnInfo.userIdColKey, realmObjectSource.realmGet$userId());
        builder.addString(columnInfo.walletBrandColKey, realmObjectSource.realmGet$walletBrand());
        builder.addInteger(columnInfo.welfareServiceIdColKey, realmObjectSource.realmGet$welfareServiceId());
        builder.addString(columnInfo.sessionTokenColKey, realmObjectSource.realmGet$sessionToken());
        builder.addBoolean(columnInfo.rollbackedColKey, realmObjectSource.realmGet$rollbacked());
        builder.addInteger(columnInfo.discountIdColKey, realmObjectSource.realmGet$discountId());
        builder.addDouble(columnInfo.welfareAmountColKey, realmObjectSource.realmGet$welfareAmount());
        // The id given here is the same value copyOrUpdate matched on.
        builder.addString(columnInfo.idColKey, realmObjectSource.realmGet$id());
        builder.addString(columnInfo.typeFieldColKey, realmObjectSource.realmGet$typeField());
        builder.addString(columnInfo.previousCreditFieldColKey, realmObjectSource.realmGet$previousCreditField());
        builder.addString(columnInfo.currentCreditFieldColKey, realmObjectSource.realmGet$currentCreditField());
        builder.updateExistingTopLevelObject();
        // The returned object is the proxy that copyOrUpdate cached for newObject.
        return realmObject;
    }

    /**
     * Renders every column as a {name:value} pair, comma separated, inside "LastTransactionRealm =
     * proxy[...]". For example, a row that starts with ackWritten false and badRequest unset
     * begins "LastTransactionRealm = proxy[{ackWritten:false},{badRequest:null},". A deleted row
     * or closed Realm gives "Invalid object" instead of reading columns.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // Checked first because each getter below reads the row.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("LastTransactionRealm = proxy[");
        stringBuilder.append("{ackWritten:");
        stringBuilder.append(realmGet$ackWritten());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{badRequest:");
        // Optional values print as the word null. Each getter is called twice, once for the test
        // and once for the text.
        stringBuilder.append(realmGet$badRequest() != null ? realmGet$badRequest() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{creditSent:");
        stringBuilder.append(realmGet$creditSent() != null ? realmGet$creditSent() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{currentTransactionId:");
        stringBuilder.append(realmGet$currentTransactionId() != null ? realmGet$currentTransactionId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{discountSurcharge:");
        stringBuilder.append(realmGet$discountSurcharge() != null ? realmGet$discountSurcharge() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fromUser:");
        stringBuilder.append(realmGet$fromUser() != null ? realmGet$fromUser() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hashFieldCustom:");
        stringBuilder.append(realmGet$hashFieldCustom() != null ? realmGet$hashFieldCustom() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isFreeVend:");
        stringBuilder.append(realmGet$isFreeVend() != null ? realmGet$isFreeVend() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{note:");
        stringBuilder.append(realmGet$note() != null ? realmGet$note() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{notificationId:");
        stringBuilder.append(realmGet$notificationId() != null ? realmGet$notificationId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{paymentId:");
        stringBuilder.append(realmGet$paymentId() != null ? realmGet$paymentId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{paymentMethodType:");
        stringBuilder.append(realmGet$paymentMethodType() != null ? realmGet$paymentMethodType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{rackPosition:");
        stringBuilder.append(realmGet$rackPosition() != null ? realmGet$rackPosition() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{retry:");
        stringBuilder.append(realmGet$retry() != null ? realmGet$retry() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{timestamp:");
        // timestamp, id and the primitive booleans are appended without the null test;
        // StringBuilder prints a null reference as null anyway.
        stringBuilder.append(realmGet$timestamp());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{transactionVmTimestamp:");
        stringBuilder.append(realmGet$transactionVmTimestamp() != null ? realmGet$transactionVmTimestamp() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{toUser:");
        stringBuilder.append(realmGet$toUser() != null ? realmGet$toUser() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{transactionBleAddress:");
        stringBuilder.append(realmGet$transactionBleAddress() != null ? realmGet$transactionBleAddress() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{transactionBleName:");
        stringBuilder.append(realmGet$transactionBleName() != null ? realmGet$transactionBleName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{transactionId:");
        stringBuilder.append(realmGet$transactionId() != null ? realmGet$transactionId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{transactionVMSerialNum:");
        stringBuilder.append(realmGet$transactionVMSerialNum() != null ? realmGet$transactionVMSerialNum() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{transferId:");
        stringBuilder.append(realmGet$transferId() != null ? realmGet$transferId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userId:");
        stringBuilder.append(realmGet$userId() != null ? realmGet$userId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{walletBrand:");
        stringBuilder.append(realmGet$walletBrand() != null ? realmGet$walletBrand() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{welfareServiceId:");
        stringBuilder.append(realmGet$welfareServiceId() != null ? realmGet$welfareServiceId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sessionToken:");
        // sessionToken is included as stored, so the output contains its full value.
        stringBuilder.append(realmGet$sessionToken() != null ? realmGet$sessionToken() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{rollbacked:");
        stringBuilder.append(realmGet$rollbacked());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{discountId:");
        stringBuilder.append(realmGet$discountId() != null ? realmGet$discountId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{welfareAmount:");
        stringBuilder.append(realmGet$welfareAmount() != null ? realmGet$welfareAmount() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{typeField:");
        stringBuilder.append(realmGet$typeField() != null ? realmGet$typeField() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{previousCreditField:");
        stringBuilder.append(realmGet$previousCreditField() != null ? realmGet$previousCreditField() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{currentCreditField:");
        stringBuilder.append(realmGet$currentCreditField() != null ? realmGet$currentCreditField() : "null");
        stringBuilder.append("}");
        // The closing bracket pairs with the "proxy[" prefix; no separator follows the last pair.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the binding to the Realm framework and to the static routines above, which read its
     * Realm and row to detect objects that are already managed.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Derived from where the object lives, not from its values: Realm file path, table name and
     * object key, combined with the usual 17 and 31 scheme. Two proxies of the same row therefore
     * hash alike even when built separately, and the hash stays the same as column values change.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        // Each step multiplies by 31 and adds the next part, wrapping on int overflow; with path
        // hash P, table hash T and key 5 the result is ((17*31 + P)*31 + T)*31 + 5.
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit key into an int by XOR of its high and low halves; e.g. key 5 gives 5,
        // and key 4294967296 gives 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they share class, Realm path, frozen state, Realm version, table
     * name and object key. Column values are not compared, so two rows with identical contents are
     * unequal while two proxies of one row are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an unmanaged LastTransactionRealm is never equal to a
        // proxy under this method.
        if (o == null || getClass() != o.getClass()) return false;

        com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxy aLastTransactionRealm = (com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxy)o;

        BaseRealm otherRealm = aLastTransactionRealm.proxyState.getRealm$realm();
        String path = proxyState.getRealm$realm().getPath();
        String otherPath = otherRealm.getPath();
        // Null-safe path comparison: two null paths count as equal, one null and one non-null do
        // not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        // A frozen object and a live one of the same row compare unequal.
        if (otherRealm.isFrozen() != proxyState.getRealm$realm().isFrozen()) return false;
        // Objects read at different versions of the same file also compare unequal, even when they
        // point at the same row.
        if (!otherRealm.sharedRealm.getVersionID().equals(proxyState.getRealm$realm().sharedRealm.getVersionID())) {
            return false;
        }

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aLastTransactionRealm.proxyState.getRow$realm().getTable().getName();
        // The table name is compared with the same null-safe pattern as the path.
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Finally the row itself: the same object key in the same table means the same object.
        if (proxyState.getRow$realm().getObjectKey() != aLastTransactionRealm.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }

    /**
     * Returns the internal class name used for the table, the same string as in the schema and
     * ClassNameHelper.
     */
    public static String getSimpleClassName() {
        return "LastTransactionRealm";
    }

    /**
     * Holds the same internal name as a constant, so it can be read without calling a method.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "LastTransactionRealm";
    }
}
