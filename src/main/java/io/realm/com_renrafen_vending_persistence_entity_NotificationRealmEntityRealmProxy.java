/*
 * Backs managed NotificationRealmEntity objects with rows of a Realm table: each getter and setter
 * reads or writes one column of the row held in proxyState, using column keys resolved once into
 * NotificationRealmEntityColumnInfo. The static side moves data between plain entities, JSON and
 * table rows. createExpectedObjectSchemaInfo declares sixteen columns, with notificationId as the
 * required integer primary key. The JSON factories and copyOrUpdate, copy and update produce
 * managed objects, the insert family writes rows straight through native table calls, and
 * createDetachedCopy turns a managed object back into a plain one. A proxy gets its Realm, row and
 * column info from the thread-local BaseRealm.objectContext, which each factory sets just before
 * calling the constructor and clears right after. Setters treat the construction phase apart from
 * normal use, and the primary key can never change once the object exists.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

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
 * Proxy subclass of the entity: every persisted accessor is overridden, so field access goes to
 * the bound database row instead of the Java fields, and the two instance fields below are filled
 * only by realm$injectObjectContext.
 */
@SuppressWarnings("all")
public class com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxy extends com.renrafen.vending.persistence.entity.NotificationRealmEntity
    implements RealmObjectProxy, com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface {

    /**
     * Maps each of the sixteen persisted fields to the column key found in the live schema, so
     * accessors index columns by a stored long instead of looking names up on every call; copies
     * of it carry the same keys.
     */
    static final class NotificationRealmEntityColumnInfo extends ColumnInfo {
        /**
         * Key of the primary-key column; createOrUpdateUsingJsonObject, copyOrUpdate, update and
         * every insert method search or write the row through this column.
         */
        long notificationIdColKey;
        long descriptionColKey;
        long regTimeColKey;
        long statusColKey;
        long typeColKey;
        long iconColKey;
        /**
         * The only floating-point column; every write path uses the double variants (setDouble,
         * addDouble, nativeSetDouble) for it.
         */
        long creditAmountColKey;
        long transactionIdColKey;
        long fromUserColKey;
        long walletBrandColKey;
        long giftNumberColKey;
        long rewardTimestampColKey;
        long paymentMethodTypeColKey;
        long popupUrlColKey;
        long bleAddressColKey;
        /**
         * Last of the sixteen keys; the 16 handed to the superclass constructor below matches the
         * number of key fields declared here.
         */
        long sessionTokenColKey;

        /**
         * Resolves every key against the schema entry for NotificationRealmEntity. Each
         * addColumnDetails call passes the same name twice, once as the Java field name and once
         * as the stored column name, because the two are identical for every field of this class.
         */
        NotificationRealmEntityColumnInfo(OsSchemaInfo schemaInfo) {
            // Sixteen, one per key field and per addColumnDetails call that follows.
            super(16);
            // Looks the class up by its internal name, the same string that getSimpleClassName and
            // ClassNameHelper.INTERNAL_CLASS_NAME return at the end of the class.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("NotificationRealmEntity");
            this.notificationIdColKey = addColumnDetails("notificationId", "notificationId", objectSchemaInfo);
            this.descriptionColKey = addColumnDetails("description", "description", objectSchemaInfo);
            this.regTimeColKey = addColumnDetails("regTime", "regTime", objectSchemaInfo);
            this.statusColKey = addColumnDetails("status", "status", objectSchemaInfo);
            this.typeColKey = addColumnDetails("type", "type", objectSchemaInfo);
            this.iconColKey = addColumnDetails("icon", "icon", objectSchemaInfo);
            this.creditAmountColKey = addColumnDetails("creditAmount", "creditAmount", objectSchemaInfo);
            this.transactionIdColKey = addColumnDetails("transactionId", "transactionId", objectSchemaInfo);
            this.fromUserColKey = addColumnDetails("fromUser", "fromUser", objectSchemaInfo);
            this.walletBrandColKey = addColumnDetails("walletBrand", "walletBrand", objectSchemaInfo);
            this.giftNumberColKey = addColumnDetails("giftNumber", "giftNumber", objectSchemaInfo);
            this.rewardTimestampColKey = addColumnDetails("rewardTimestamp", "rewardTimestamp", objectSchemaInfo);
            this.paymentMethodTypeColKey = addColumnDetails("paymentMethodType", "paymentMethodType", objectSchemaInfo);
            this.popupUrlColKey = addColumnDetails("popupUrl", "popupUrl", objectSchemaInfo);
            this.bleAddressColKey = addColumnDetails("bleAddress", "bleAddress", objectSchemaInfo);
            this.sessionTokenColKey = addColumnDetails("sessionToken", "sessionToken", objectSchemaInfo);
        }

        /**
         * Copy constructor used by copy(boolean): the base class copies its own state and the
         * mutable flag first, then copy(src, this) transfers the sixteen keys, so the new instance
         * resolves the same columns as src.
         */
        NotificationRealmEntityColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new NotificationRealmEntityColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final NotificationRealmEntityColumnInfo src = (NotificationRealmEntityColumnInfo) rawSrc;
            final NotificationRealmEntityColumnInfo dst = (NotificationRealmEntityColumnInfo) rawDst;
            dst.notificationIdColKey = src.notificationIdColKey;
            dst.descriptionColKey = src.descriptionColKey;
            dst.regTimeColKey = src.regTimeColKey;
            dst.statusColKey = src.statusColKey;
            dst.typeColKey = src.typeColKey;
            dst.iconColKey = src.iconColKey;
            dst.creditAmountColKey = src.creditAmountColKey;
            dst.transactionIdColKey = src.transactionIdColKey;
            dst.fromUserColKey = src.fromUserColKey;
            dst.walletBrandColKey = src.walletBrandColKey;
            dst.giftNumberColKey = src.giftNumberColKey;
            dst.rewardTimestampColKey = src.rewardTimestampColKey;
            dst.paymentMethodTypeColKey = src.paymentMethodTypeColKey;
            dst.popupUrlColKey = src.popupUrlColKey;
            dst.bleAddressColKey = src.bleAddressColKey;
            dst.sessionTokenColKey = src.sessionTokenColKey;
        }
    }

    /**
     * Built once when the class loads; getExpectedObjectSchemaInfo hands out this same instance on
     * every call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column keys of the Realm this proxy is bound to; assigned only in realm$injectObjectContext
     * and read by every accessor.
     */
    private NotificationRealmEntityColumnInfo columnInfo;
    /**
     * Holds the Realm, the row, the accept-default-value flag and the excluded fields. It stays
     * null until realm$injectObjectContext runs, and every accessor, equals and hashCode
     * dereference it.
     */
    private ProxyState<com.renrafen.vending.persistence.entity.NotificationRealmEntity> proxyState;

    /**
     * Package-private: instances are made only by the factories in this class, and each of them
     * fills the thread's object context first. By the time this body runs proxyState must already
     * be set, and marking construction finished here means any setter call made before this line,
     * such as one from the entity's own constructor, takes the under-construction branch, while
     * later calls write straight to the row.
     */
    com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        // Thread-local, so the context read here is the one a factory set on this same thread.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context was filled with this class's column info, which every
        // objectContext.set call in this class does.
        this.columnInfo = (NotificationRealmEntityColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<com.renrafen.vending.persistence.entity.NotificationRealmEntity>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$notificationId() {
        // Every accessor starts with this check, so reads and writes on a Realm that can no longer
        // be used fail at once instead of touching a stale row.
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.notificationIdColKey);
    }

    @Override
    public void realmSet$notificationId(int value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Primary key field 'notificationId' cannot be changed after object was created.
        proxyState.getRealm$realm().checkIfValid();
        // checkIfValid runs first, so an unusable Realm reports that problem before the key-change
        // error does.
        throw new RealmException("Primary key field 'notificationId' cannot be changed after object was created.");
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.String realmGet$description() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.descriptionColKey);
    }

    @Override
    public void realmSet$description(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            // Every objectContext.set call in this class passes false for this flag, so when a
            // proxy is bound to an existing row during a lookup, values assigned during
            // construction are dropped instead of overwriting stored data.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.descriptionColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setString(columnInfo.descriptionColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }

        // Outside construction the Realm is checked first, then the write goes to the bound row
        // with no default marking.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.descriptionColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.descriptionColKey, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.Long realmGet$regTime() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.regTimeColKey)) {
            return null;
        }
        return (java.lang.Long) proxyState.getRow$realm().getLong(columnInfo.regTimeColKey);
    }

    @Override
    public void realmSet$regTime(java.lang.Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.regTimeColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setLong(columnInfo.regTimeColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.regTimeColKey);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.regTimeColKey, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.String realmGet$status() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.statusColKey);
    }

    @Override
    public void realmSet$status(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.statusColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setString(columnInfo.statusColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.statusColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.statusColKey, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.String realmGet$type() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.typeColKey);
    }

    @Override
    public void realmSet$type(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.typeColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setString(columnInfo.typeColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.typeColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.typeColKey, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.String realmGet$icon() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.iconColKey);
    }

    @Override
    public void realmSet$icon(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.iconColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setString(columnInfo.iconColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.iconColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.iconColKey, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.Double realmGet$creditAmount() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.creditAmountColKey)) {
            return null;
        }
        return (java.lang.Double) proxyState.getRow$realm().getDouble(columnInfo.creditAmountColKey);
    }

    @Override
    public void realmSet$creditAmount(java.lang.Double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.creditAmountColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setDouble(columnInfo.creditAmountColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.creditAmountColKey);
        } else {
            proxyState.getRow$realm().setDouble(columnInfo.creditAmountColKey, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.Integer realmGet$transactionId() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.transactionIdColKey)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.transactionIdColKey);
    }

    @Override
    public void realmSet$transactionId(java.lang.Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.transactionIdColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setLong(columnInfo.transactionIdColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.transactionIdColKey);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.transactionIdColKey, (long) value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.String realmGet$fromUser() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.fromUserColKey);
    }

    @Override
    public void realmSet$fromUser(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.fromUserColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setString(columnInfo.fromUserColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fromUserColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.fromUserColKey, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.String realmGet$walletBrand() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.walletBrandColKey);
    }

    @Override
    public void realmSet$walletBrand(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.walletBrandColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setString(columnInfo.walletBrandColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.walletBrandColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.walletBrandColKey, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.Integer realmGet$giftNumber() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.giftNumberColKey)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.giftNumberColKey);
    }

    @Override
    public void realmSet$giftNumber(java.lang.Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.giftNumberColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setLong(columnInfo.giftNumberColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.giftNumberColKey);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.giftNumberColKey, (long) value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.Long realmGet$rewardTimestamp() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.rewardTimestampColKey)) {
            return null;
        }
        return (java.lang.Long) proxyState.getRow$realm().getLong(columnInfo.rewardTimestampColKey);
    }

    @Override
    public void realmSet$rewardTimestamp(java.lang.Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.rewardTimestampColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setLong(columnInfo.rewardTimestampColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.rewardTimestampColKey);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.rewardTimestampColKey, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.String realmGet$paymentMethodType() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.paymentMethodTypeColKey);
    }

    @Override
    public void realmSet$paymentMethodType(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.paymentMethodTypeColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setString(columnInfo.paymentMethodTypeColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.paymentMethodTypeColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.paymentMethodTypeColKey, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.String realmGet$popupUrl() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.popupUrlColKey);
    }

    @Override
    public void realmSet$popupUrl(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.popupUrlColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setString(columnInfo.popupUrlColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.popupUrlColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.popupUrlColKey, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.String realmGet$bleAddress() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.bleAddressColKey);
    }

    @Override
    public void realmSet$bleAddress(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.bleAddressColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setString(columnInfo.bleAddressColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.bleAddressColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.bleAddressColKey, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.Long realmGet$sessionToken() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.sessionTokenColKey)) {
            return null;
        }
        return (java.lang.Long) proxyState.getRow$realm().getLong(columnInfo.sessionTokenColKey);
    }

    @Override
    public void realmSet$sessionToken(java.lang.Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.sessionTokenColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setLong(columnInfo.sessionTokenColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.sessionTokenColKey);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.sessionTokenColKey, value);
        }
    }

    /**
     * Describes the table this proxy needs. The builder takes the class name, false for a
     * non-embedded class, then 16 persisted and 0 computed properties. Each addPersistedProperty
     * gives the name and type, then the primary-key, indexed and required flags. Only
     * notificationId is primary key and required; every other column is nullable and unindexed.
     * int, Integer and Long fields all map to INTEGER, and creditAmount is the only DOUBLE.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("NotificationRealmEntity", false, 16, 0);
        builder.addPersistedProperty("notificationId", RealmFieldType.INTEGER, true, false, true);
        builder.addPersistedProperty("description", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("regTime", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("status", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("type", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("icon", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("creditAmount", RealmFieldType.DOUBLE, false, false, false);
        builder.addPersistedProperty("transactionId", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("fromUser", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("walletBrand", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("giftNumber", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("rewardTimestamp", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("paymentMethodType", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("popupUrl", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("bleAddress", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("sessionToken", RealmFieldType.INTEGER, false, false, false);
        return builder.build();
    }

    /**
     * Returns the single instance built when the class loaded.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds column info for the given schema by resolving all sixteen column keys through the
     * first constructor.
     */
    public static NotificationRealmEntityColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new NotificationRealmEntityColumnInfo(schemaInfo);
    }

    /**
     * Turns a JSONObject into a managed object. With update true and a non-null notificationId, it
     * first looks for an existing row with that key and wraps it in a proxy. Otherwise it creates
     * a new object with the key, passing null when the JSON value is null, and throws when the key
     * is absent. It then sets each other field present in the JSON through the proxy setters; JSON
     * null clears a column and missing keys leave it unchanged. For example
     * {notificationId:7,status:null} against an existing row 7 keeps its description but empties
     * status.
     */
    public static com.renrafen.vending.persistence.entity.NotificationRealmEntity createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Handed to createObjectInternal; empty, so no field is left out of the new object's
        // initialisation.
        final List<String> excludeFields = Collections.<String> emptyList();
        com.renrafen.vending.persistence.entity.NotificationRealmEntity obj = null;
        if (update) {
            Table table = realm.getTable(com.renrafen.vending.persistence.entity.NotificationRealmEntity.class);
            NotificationRealmEntityColumnInfo columnInfo = (NotificationRealmEntityColumnInfo) realm.getSchema().getColumnInfo(com.renrafen.vending.persistence.entity.NotificationRealmEntity.class);
            long pkColumnKey = columnInfo.notificationIdColKey;
            // Stays NO_MATCH when the key is JSON null, which forces the create branch below.
            long rowIndex = Table.NO_MATCH;
            if (!json.isNull("notificationId")) {
                // The key is read as a long for this lookup, while the create branch reads it with
                // getInt.
                rowIndex = table.findFirstLong(pkColumnKey, json.getLong("notificationId"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                // The finally block clears the thread-local context even if construction throws,
                // so the context never outlives this one construction.
                try {
                    // false turns off default values, so values the entity assigns during
                    // construction do not overwrite the existing row.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(com.renrafen.vending.persistence.entity.NotificationRealmEntity.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update was false, the JSON key was null, or no row held the key.
        if (obj == null) {
            if (json.has("notificationId")) {
                if (json.isNull("notificationId")) {
                    // A JSON null key is passed on to createObjectInternal as null.
                    obj = (io.realm.com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxy) realm.createObjectInternal(com.renrafen.vending.persistence.entity.NotificationRealmEntity.class, null, true, excludeFields);
                } else {
                    // true here accepts default values for the new object, unlike the lookup
                    // branch above.
                    obj = (io.realm.com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxy) realm.createObjectInternal(com.renrafen.vending.persistence.entity.NotificationRealmEntity.class, json.getInt("notificationId"), true, excludeFields);
                }
            } else {
                // Without a key the object can be neither looked up nor created, so the import
                // stops before any field is written.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'notificationId'.");
            }
        }
        // Writes go through the interface setters so they reach the managed row; construction has
        // finished by now, so each setter takes its direct-write branch.
        final com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface objProxy = (com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) obj;
        // Each block acts only when the key is present: a missing key keeps the current value, a
        // JSON null writes null, any other value is converted and stored.
        if (json.has("description")) {
            if (json.isNull("description")) {
                objProxy.realmSet$description(null);
            } else {
                objProxy.realmSet$description((String) json.getString("description"));
            }
        }
        if (json.has("regTime")) {
            if (json.isNull("regTime")) {
                objProxy.realmSet$regTime(null);
            } else {
                objProxy.realmSet$regTime((long) json.getLong("regTime"));
            }
        }
        if (json.has("status")) {
            if (json.isNull("status")) {
                objProxy.realmSet$status(null);
            } else {
                objProxy.realmSet$status((String) json.getString("status"));
            }
        }
        if (json.has("type")) {
            if (json.isNull("type")) {
                objProxy.realmSet$type(null);
            } else {
                objProxy.realmSet$type((String) json.getString("type"));
            }
        }
        if (json.has("icon")) {
            if (json.isNull("icon")) {
                objProxy.realmSet$icon(null);
            } else {
                objProxy.realmSet$icon((String) json.getString("icon"));
            }
        }
        if (json.has("creditAmount")) {
            if (json.isNull("creditAmount")) {
                objProxy.realmSet$creditAmount(null);
            } else {
                // Any JSON number is accepted here and stored as a double.
                objProxy.realmSet$creditAmount((double) json.getDouble("creditAmount"));
            }
        }
        if (json.has("transactionId")) {
            if (json.isNull("transactionId")) {
                objProxy.realmSet$transactionId(null);
            } else {
                // getInt narrows the JSON number to int before it is boxed to Integer for the
                // setter.
                objProxy.realmSet$transactionId((int) json.getInt("transactionId"));
            }
        }
        if (json.has("fromUser")) {
            if (json.isNull("fromUser")) {
                objProxy.realmSet$fromUser(null);
            } else {
                objProxy.realmSet$fromUser((String) json.getString("fromUser"));
            }
        }
        if (json.has("walletBrand")) {
            if (json.isNull("walletBrand")) {
                objProxy.realmSet$walletBrand(null);
            } else {
                objProxy.realmSet$walletBrand((String) json.getString("walletBrand"));
            }
        }
        if (json.has("giftNumber")) {
            if (json.isNull("giftNumber")) {
                objProxy.realmSet$giftNumber(null);
            } else {
                objProxy.realmSet$giftNumber((int) json.getInt("giftNumber"));
            }
        }
        if (json.has("rewardTimestamp")) {
            if (json.isNull("rewardTimestamp")) {
                objProxy.realmSet$rewardTimestamp(null);
            } else {
                objProxy.realmSet$rewardTimestamp((long) json.getLong("rewardTimestamp"));
            }
        }
        if (json.has("paymentMethodType")) {
            if (json.isNull("paymentMethodType")) {
                objProxy.realmSet$paymentMethodType(null);
            } else {
                objProxy.realmSet$paymentMethodType((String) json.getString("paymentMethodType"));
            }
        }
        if (json.has("popupUrl")) {
            if (json.isNull("popupUrl")) {
                objProxy.realmSet$popupUrl(null);
            } else {
                objProxy.realmSet$popupUrl((String) json.getString("popupUrl"));
            }
        }
        if (json.has("bleAddress")) {
            if (json.isNull("bleAddress")) {
                objProxy.realmSet$bleAddress(null);
            } else {
                objProxy.realmSet$bleAddress((String) json.getString("bleAddress"));
            }
        }
        if (json.has("sessionToken")) {
            if (json.isNull("sessionToken")) {
                objProxy.realmSet$sessionToken(null);
            } else {
                objProxy.realmSet$sessionToken((long) json.getLong("sessionToken"));
            }
        }
        // Returns the proxy, bound either to the row found by key or to the newly created one.
        return obj;
    }

    /**
     * Streaming variant: it fills a plain unmanaged entity while walking one JSON object, then
     * copies it into the Realm in one step. Unknown names are skipped with skipValue so the reader
     * stays aligned on the next name, and a repeated name overwrites the earlier value. The
     * primary key must be present and non-null: a null key throws at once, a missing one throws
     * after the whole object has been read.
     */
    @SuppressWarnings("cast")
    public static com.renrafen.vending.persistence.entity.NotificationRealmEntity createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Unmanaged object: its setters store into plain fields, not a row, so nothing reaches the
        // database until copyToRealm at the end.
        final com.renrafen.vending.persistence.entity.NotificationRealmEntity obj = new com.renrafen.vending.persistence.entity.NotificationRealmEntity();
        final com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface objProxy = (com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) obj;
        // Tracks whether the key was seen, since an int field cannot show that it was never set;
        // without this flag a missing key would silently become 0.
        boolean hasNotificationId = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("notificationId")) {
                // NULL is peeked first because nextInt cannot read a null token; the token is
                // consumed before the exception is thrown.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'notificationId' to null.");
                } else {
                    objProxy.realmSet$notificationId((int) reader.nextInt());
                }
                hasNotificationId = true;
            } else if (name.equals("description")) {
                // Same peek pattern for every nullable field: a null token is consumed and null
                // stored, anything else is read with the matching next call.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$description(null);
                } else {
                    objProxy.realmSet$description((String) reader.nextString());
                }
            } else if (name.equals("regTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$regTime(null);
                } else {
                    objProxy.realmSet$regTime((long) reader.nextLong());
                }
            } else if (name.equals("status")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$status(null);
                } else {
                    objProxy.realmSet$status((String) reader.nextString());
                }
            } else if (name.equals("type")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$type(null);
                } else {
                    objProxy.realmSet$type((String) reader.nextString());
                }
            } else if (name.equals("icon")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$icon(null);
                } else {
                    objProxy.realmSet$icon((String) reader.nextString());
                }
            } else if (name.equals("creditAmount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$creditAmount(null);
                } else {
                    // nextDouble reads the number for the only double column.
                    objProxy.realmSet$creditAmount((double) reader.nextDouble());
                }
            } else if (name.equals("transactionId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$transactionId(null);
                } else {
                    // nextInt reads the value as int before boxing, matching the Integer field.
                    objProxy.realmSet$transactionId((int) reader.nextInt());
                }
            } else if (name.equals("fromUser")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$fromUser(null);
                } else {
                    objProxy.realmSet$fromUser((String) reader.nextString());
                }
            } else if (name.equals("walletBrand")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$walletBrand(null);
                } else {
                    objProxy.realmSet$walletBrand((String) reader.nextString());
                }
            } else if (name.equals("giftNumber")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$giftNumber(null);
                } else {
                    objProxy.realmSet$giftNumber((int) reader.nextInt());
                }
            } else if (name.equals("rewardTimestamp")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$rewardTimestamp(null);
                } else {
                    objProxy.realmSet$rewardTimestamp((long) reader.nextLong());
                }
            } else if (name.equals("paymentMethodType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$paymentMethodType(null);
                } else {
                    objProxy.realmSet$paymentMethodType((String) reader.nextString());
                }
            } else if (name.equals("popupUrl")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$popupUrl(null);
                } else {
                    objProxy.realmSet$popupUrl((String) reader.nextString());
                }
            } else if (name.equals("bleAddress")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$bleAddress(null);
                } else {
                    objProxy.realmSet$bleAddress((String) reader.nextString());
                }
            } else if (name.equals("sessionToken")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$sessionToken(null);
                } else {
                    objProxy.realmSet$sessionToken((long) reader.nextLong());
                }
            } else {
                // Unrecognised names are skipped whole, including nested objects or arrays, so
                // parsing continues with the next field.
                reader.skipValue();
            }
        }
        // Closes the object before the key check, so the reader has moved past this object when a
        // missing key is reported.
        reader.endObject();
        if (!hasNotificationId) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'notificationId'.");
        }
        // Callers get the managed copy returned by copyToRealm, not the unmanaged obj built above.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps an existing row in a new proxy: it fills the thread-local object context with the
     * Realm, the row and this class's column info, calls the constructor, which reads that context
     * through realm$injectObjectContext, then clears it. The order matters, since a proxy built
     * without the context set would have no state to work with.
     */
    static com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(com.renrafen.vending.persistence.entity.NotificationRealmEntity.class), false, Collections.<String> emptyList());
        io.realm.com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxy obj = new io.realm.com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Returns a managed object for the given entity. A live proxy already in this Realm's file is
     * returned unchanged, and one from a Realm on another thread is refused. A cache hit returns
     * the copy made earlier in the same operation. With update true, the primary key is searched;
     * if a row exists, it is wrapped, cached and overwritten by update. If none exists, or update
     * is false, copy creates a new row.
     */
    public static com.renrafen.vending.persistence.entity.NotificationRealmEntity copyOrUpdate(Realm realm, NotificationRealmEntityColumnInfo columnInfo, com.renrafen.vending.persistence.entity.NotificationRealmEntity object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Frozen objects skip this block and are handled like unmanaged ones, so their data is
        // copied even when they come from the same file.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
            if (otherRealm != null) {
                // Thread IDs are compared before paths, so an object from another thread is
                // refused even when it points at this same file.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same file on the same thread means the object is already managed here, so
                // nothing is copied.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed results within one copy operation, so an
        // object reached twice is copied only once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (com.renrafen.vending.persistence.entity.NotificationRealmEntity) cachedRealmObject;
        }

        com.renrafen.vending.persistence.entity.NotificationRealmEntity realmObject = null;
        // Becomes false when no row with the key exists, which sends the call to copy instead of
        // update.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(com.renrafen.vending.persistence.entity.NotificationRealmEntity.class);
            long pkColumnKey = columnInfo.notificationIdColKey;
            long rowIndex = table.findFirstLong(pkColumnKey, ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$notificationId());
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new io.realm.com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxy();
                    // Cached before update runs, so a later visit to the same source object in
                    // this operation reuses this proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // Both branches return a managed object: update writes into the proxy found above, copy
        // builds a new row.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row from all sixteen field values of newObject through an OsObjectBuilder,
     * then binds a proxy to that row with newProxyInstance and records the source-to-copy mapping
     * in the cache. A cache hit returns the earlier copy without writing anything.
     */
    public static com.renrafen.vending.persistence.entity.NotificationRealmEntity copy(Realm realm, NotificationRealmEntityColumnInfo columnInfo, com.renrafen.vending.persistence.entity.NotificationRealmEntity newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.renrafen.vending.persistence.entity.NotificationRealmEntity) cachedRealmObject;
        }

        com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface realmObjectSource = (com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) newObject;

        Table table = realm.getTable(com.renrafen.vending.persistence.entity.NotificationRealmEntity.class);
        // The builder collects values by column key and creates the row when createNewObject is
        // called; flags carry the caller's import options.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addInteger(columnInfo.notificationIdColKey, realmObjectSource.realmGet$notificationId());
        // Boxed getters pass null through, so nullable columns receive null rather than zero or an
        // empty value.
        builder.addString(columnInfo.descriptionColKey, realmObjectSource.realmGet$description());
        builder.addInteger(columnInfo.regTimeColKey, realmObjectSource.realmGet$regTime());
        builder.addString(columnInfo.statusColKey, realmObjectSource.realmGet$status());
        builder.addString(columnInfo.typeColKey, realmObjectSource.realmGet$type());
        builder.addString(columnInfo.iconColKey, realmObjectSource.realmGet$icon());
        builder.addDouble(columnInfo.creditAmountColKey, realmObjectSource.realmGet$creditAmount());
        builder.addInteger(columnInfo.transactionIdColKey, realmObjectSource.realmGet$transactionId());
        builder.addString(columnInfo.fromUserColKey, realmObjectSource.realmGet$fromUser());
        builder.addString(columnInfo.walletBrandColKey, realmObjectSource.realmGet$walletBrand());
        builder.addInteger(columnInfo.giftNumberColKey, realmObjectSource.realmGet$giftNumber());
        builder.addInteger(columnInfo.rewardTimestampColKey, realmObjectSource.realmGet$rewardTimestamp());
        builder.addString(columnInfo.paymentMethodTypeColKey, realmObjectSource.realmGet$paymentMethodType());
        builder.addString(columnInfo.popupUrlColKey, realmObjectSource.realmGet$popupUrl());
        builder.addString(columnInfo.bleAddressColKey, realmObjectSource.realmGet$bleAddress());
        builder.addInteger(columnInfo.sessionTokenColKey, realmObjectSource.realmGet$sessionToken());

        // createNewObject makes the row, and newProxyInstance binds a fresh proxy to it.
        com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxy realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
        // Cached so a second reference to newObject in the same operation returns this copy
        // instead of making another row.
        cache.put(newObject, realmObjectCopy);

        return realmObjectCopy;
    }

    /**
     * Inserts one object without building proxies: its fields go straight into the table through
     * native calls, and the row's object key is returned. A live proxy already in this Realm's
     * file is not written again; its existing key is returned. A new row is created for the
     * primary key, and if a row with that key already exists a duplicate-key error is raised. Only
     * non-null fields are written, since the row is new.
     */
    public static long insert(Realm realm, com.renrafen.vending.persistence.entity.NotificationRealmEntity object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy)object;
            // Compares file paths, not Realm instances, so an object managed by another instance
            // of the same file also counts as already stored.
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(com.renrafen.vending.persistence.entity.NotificationRealmEntity.class);
        // The native table pointer is fetched once and reused for every set call below.
        long tableNativePtr = table.getNativePtr();
        NotificationRealmEntityColumnInfo columnInfo = (NotificationRealmEntityColumnInfo) realm.getSchema().getColumnInfo(com.renrafen.vending.persistence.entity.NotificationRealmEntity.class);
        long pkColumnKey = columnInfo.notificationIdColKey;
        com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface object_NotificationRealmEntityRealmProxyInterface = (com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object;
        long rowIndex = Table.NO_MATCH;
        // Boxing the int key always gives a non-null Integer, so the lookup below always runs.
        Object primaryKeyValue = object_NotificationRealmEntityRealmProxyInterface.realmGet$notificationId();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, object_NotificationRealmEntityRealmProxyInterface.realmGet$notificationId());
        }
        // No match means the key is free and a row is created with it; a match means the key is
        // taken, and insert refuses to overwrite that row.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, object_NotificationRealmEntityRealmProxyInterface.realmGet$notificationId());
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Recorded before the field writes, keyed by the source object, so the caller can map the
        // object to its row.
        cache.put(object, rowIndex);
        String realmGet$description = object_NotificationRealmEntityRealmProxyInterface.realmGet$description();
        // Null fields are skipped because the row is new; the final false marks these as ordinary
        // writes, not default-value writes.
        if (realmGet$description != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.descriptionColKey, rowIndex, realmGet$description, false);
        }
        Long realmGet$regTime = object_NotificationRealmEntityRealmProxyInterface.realmGet$regTime();
        if (realmGet$regTime != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.regTimeColKey, rowIndex, realmGet$regTime, false);
        }
        String realmGet$status = object_NotificationRealmEntityRealmProxyInterface.realmGet$status();
        if (realmGet$status != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.statusColKey, rowIndex, realmGet$status, false);
        }
        String realmGet$type = object_NotificationRealmEntityRealmProxyInterface.realmGet$type();
        if (realmGet$type != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.typeColKey, rowIndex, realmGet$type, false);
        }
        String realmGet$icon = object_NotificationRealmEntityRealmProxyInterface.realmGet$icon();
        if (realmGet$icon != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.iconColKey, rowIndex, realmGet$icon, false);
        }
        Double realmGet$creditAmount = object_NotificationRealmEntityRealmProxyInterface.realmGet$creditAmount();
        if (realmGet$creditAmount != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.creditAmountColKey, rowIndex, realmGet$creditAmount, false);
        }
        Integer realmGet$transactionId = object_NotificationRealmEntityRealmProxyInterface.realmGet$transactionId();
        if (realmGet$transactionId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.transactionIdColKey, rowIndex, realmGet$transactionId, false);
        }
        String realmGet$fromUser = object_NotificationRealmEntityRealmProxyInterface.realmGet$fromUser();
        if (realmGet$fromUser != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fromUserColKey, rowIndex, realmGet$fromUser, false);
        }
        String realmGet$walletBrand = object_NotificationRealmEntityRealmProxyInterface.realmGet$walletBrand();
        if (realmGet$walletBrand != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.walletBrandColKey, rowIndex, realmGet$walletBrand, false);
        }
        Integer realmGet$giftNumber = object_NotificationRealmEntityRealmProxyInterface.realmGet$giftNumber();
        if (realmGet$giftNumber != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.giftNumberColKey, rowIndex, realmGet$giftNumber, false);
        }
        Long realmGet$rewardTimestamp = object_NotificationRealmEntityRealmProxyInterface.realmGet$rewardTimestamp();
        if (realmGet$rewardTimestamp != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.rewardTimestampColKey, rowIndex, realmGet$rewardTimestamp, false);
        }
        String realmGet$paymentMethodType = object_NotificationRealmEntityRealmProxyInterface.realmGet$paymentMethodType();
        if (realmGet$paymentMethodType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.paymentMethodTypeColKey, rowIndex, realmGet$paymentMethodType, false);
        }
        String realmGet$popupUrl = object_NotificationRealmEntityRealmProxyInterface.realmGet$popupUrl();
        if (realmGet$popupUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.popupUrlColKey, rowIndex, realmGet$popupUrl, false);
        }
        String realmGet$bleAddress = object_NotificationRealmEntityRealmProxyInterface.realmGet$bleAddress();
        if (realmGet$bleAddress != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bleAddressColKey, rowIndex, realmGet$bleAddress, false);
        }
        Long realmGet$sessionToken = object_NotificationRealmEntityRealmProxyInterface.realmGet$sessionToken();
        if (realmGet$sessionToken != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.sessionTokenColKey, rowIndex, realmGet$sessionToken, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insert: the table, pointer and column info are looked up once for the whole
     * iterator. Objects already in the cache are skipped, and live proxies in this file are cached
     * with their existing key and skipped too. Each remaining object follows the single-object
     * path, including the duplicate-key error, which ends the loop at that object.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(com.renrafen.vending.persistence.entity.NotificationRealmEntity.class);
        long tableNativePtr = table.getNativePtr();
        NotificationRealmEntityColumnInfo columnInfo = (NotificationRealmEntityColumnInfo) realm.getSchema().getColumnInfo(com.renrafen.vending.persistence.entity.NotificationRealmEntity.class);
        long pkColumnKey = columnInfo.notificationIdColKey;
        com.renrafen.vending.persistence.entity.NotificationRealmEntity object = null;
        while (objects.hasNext()) {
            object = (com.renrafen.vending.persistence.entity.NotificationRealmEntity) objects.next();
            // The cache check means a repeated object in the iterator is written only the first
            // time it appears.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy)object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        // The existing object key is recorded so later lookups in the cache
                        // resolve to the row already stored.
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$notificationId();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$notificationId());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$notificationId());
                } else {
                    // A key already in the table stops the batch here, as in the single-object
                    // insert.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // Cached per object before its fields are written, as in the single-object insert.
                cache.put(object, rowIndex);
                String realmGet$description = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$description();
                if (realmGet$description != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.descriptionColKey, rowIndex, realmGet$description, false);
                }
                Long realmGet$regTime = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$regTime();
                if (realmGet$regTime != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.regTimeColKey, rowIndex, realmGet$regTime, false);
                }
                String realmGet$status = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$status();
                if (realmGet$status != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.statusColKey, rowIndex, realmGet$status, false);
                }
                String realmGet$type = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$type();
                if (realmGet$type != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.typeColKey, rowIndex, realmGet$type, false);
                }
                String realmGet$icon = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$icon();
                if (realmGet$icon != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.iconColKey, rowIndex, realmGet$icon, false);
                }
                Double realmGet$creditAmount = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$creditAmount();
                if (realmGet$creditAmount != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.creditAmountColKey, rowIndex, realmGet$creditAmount, false);
                }
                Integer realmGet$transactionId = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$transactionId();
                if (realmGet$transactionId != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.transactionIdColKey, rowIndex, realmGet$transactionId, false);
                }
                String realmGet$fromUser = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$fromUser();
                if (realmGet$fromUser != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fromUserColKey, rowIndex, realmGet$fromUser, false);
                }
                String realmGet$walletBrand = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$walletBrand();
                if (realmGet$walletBrand != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.walletBrandColKey, rowIndex, realmGet$walletBrand, false);
                }
                Integer realmGet$giftNumber = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$giftNumber();
                if (realmGet$giftNumber != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.giftNumberColKey, rowIndex, realmGet$giftNumber, false);
                }
                Long realmGet$rewardTimestamp = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$rewardTimestamp();
                if (realmGet$rewardTimestamp != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.rewardTimestampColKey, rowIndex, realmGet$rewardTimestamp, false);
                }
                String realmGet$paymentMethodType = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$paymentMethodType();
                if (realmGet$paymentMethodType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.paymentMethodTypeColKey, rowIndex, realmGet$paymentMethodType, false);
                }
                String realmGet$popupUrl = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$popupUrl();
                if (realmGet$popupUrl != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.popupUrlColKey, rowIndex, realmGet$popupUrl, false);
                }
                String realmGet$bleAddress = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$bleAddress();
                if (realmGet$bleAddress != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bleAddressColKey, rowIndex, realmGet$bleAddress, false);
                }
                Long realmGet$sessionToken = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$sessionToken();
                if (realmGet$sessionToken != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.sessionTokenColKey, rowIndex, realmGet$sessionToken, false);
                }
            }
        }
    }

    /**
     * Like insert, but an existing row with the same primary key is reused instead of raising an
     * error, and every field is written, with nulls written explicitly. Writing null matters: the
     * row may already hold values, and skipping nulls would leave them in place. For example an
     * existing row 7 with icon set, upserted from an object whose icon is null, ends with icon
     * null. Returns the row's object key.
     */
    public static long insertOrUpdate(Realm realm, com.renrafen.vending.persistence.entity.NotificationRealmEntity object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy)object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(com.renrafen.vending.persistence.entity.NotificationRealmEntity.class);
        long tableNativePtr = table.getNativePtr();
        NotificationRealmEntityColumnInfo columnInfo = (NotificationRealmEntityColumnInfo) realm.getSchema().getColumnInfo(com.renrafen.vending.persistence.entity.NotificationRealmEntity.class);
        long pkColumnKey = columnInfo.notificationIdColKey;
        com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface object_NotificationRealmEntityRealmProxyInterface = (com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = object_NotificationRealmEntityRealmProxyInterface.realmGet$notificationId();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, object_NotificationRealmEntityRealmProxyInterface.realmGet$notificationId());
        }
        // Creates a row only when the key is absent; an existing row is kept and overwritten field
        // by field.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, object_NotificationRealmEntityRealmProxyInterface.realmGet$notificationId());
        }
        cache.put(object, rowIndex);
        String realmGet$description = object_NotificationRealmEntityRealmProxyInterface.realmGet$description();
        if (realmGet$description != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.descriptionColKey, rowIndex, realmGet$description, false);
        } else {
            // Clears the cell on an existing row; on a freshly created row it leaves the cell
            // null.
            Table.nativeSetNull(tableNativePtr, columnInfo.descriptionColKey, rowIndex, false);
        }
        Long realmGet$regTime = object_NotificationRealmEntityRealmProxyInterface.realmGet$regTime();
        if (realmGet$regTime != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.regTimeColKey, rowIndex, realmGet$regTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.regTimeColKey, rowIndex, false);
        }
        String realmGet$status = object_NotificationRealmEntityRealmProxyInterface.realmGet$status();
        if (realmGet$status != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.statusColKey, rowIndex, realmGet$status, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.statusColKey, rowIndex, false);
        }
        String realmGet$type = object_NotificationRealmEntityRealmProxyInterface.realmGet$type();
        if (realmGet$type != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.typeColKey, rowIndex, realmGet$type, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.typeColKey, rowIndex, false);
        }
        String realmGet$icon = object_NotificationRealmEntityRealmProxyInterface.realmGet$icon();
        if (realmGet$icon != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.iconColKey, rowIndex, realmGet$icon, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.iconColKey, rowIndex, false);
        }
        Double realmGet$creditAmount = object_NotificationRealmEntityRealmProxyInterface.realmGet$creditAmount();
        if (realmGet$creditAmount != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.creditAmountColKey, rowIndex, realmGet$creditAmount, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.creditAmountColKey, rowIndex, false);
        }
        Integer realmGet$transactionId = object_NotificationRealmEntityRealmProxyInterface.realmGet$transactionId();
        if (realmGet$transactionId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.transactionIdColKey, rowIndex, realmGet$transactionId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.transactionIdColKey, rowIndex, false);
        }
        String realmGet$fromUser = object_NotificationRealmEntityRealmProxyInterface.realmGet$fromUser();
        if (realmGet$fromUser != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fromUserColKey, rowIndex, realmGet$fromUser, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fromUserColKey, rowIndex, false);
        }
        String realmGet$walletBrand = object_NotificationRealmEntityRealmProxyInterface.realmGet$walletBrand();
        if (realmGet$walletBrand != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.walletBrandColKey, rowIndex, realmGet$walletBrand, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.walletBrandColKey, rowIndex, false);
        }
        Integer realmGet$giftNumber = object_NotificationRealmEntityRealmProxyInterface.realmGet$giftNumber();
        if (realmGet$giftNumber != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.giftNumberColKey, rowIndex, realmGet$giftNumber, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.giftNumberColKey, rowIndex, false);
        }
        Long realmGet$rewardTimestamp = object_NotificationRealmEntityRealmProxyInterface.realmGet$rewardTimestamp();
        if (realmGet$rewardTimestamp != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.rewardTimestampColKey, rowIndex, realmGet$rewardTimestamp, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.rewardTimestampColKey, rowIndex, false);
        }
        String realmGet$paymentMethodType = object_NotificationRealmEntityRealmProxyInterface.realmGet$paymentMethodType();
        if (realmGet$paymentMethodType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.paymentMethodTypeColKey, rowIndex, realmGet$paymentMethodType, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.paymentMethodTypeColKey, rowIndex, false);
        }
        String realmGet$popupUrl = object_NotificationRealmEntityRealmProxyInterface.realmGet$popupUrl();
        if (realmGet$popupUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.popupUrlColKey, rowIndex, realmGet$popupUrl, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.popupUrlColKey, rowIndex, false);
        }
        String realmGet$bleAddress = object_NotificationRealmEntityRealmProxyInterface.realmGet$bleAddress();
        if (realmGet$bleAddress != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bleAddressColKey, rowIndex, realmGet$bleAddress, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.bleAddressColKey, rowIndex, false);
        }
        Long realmGet$sessionToken = object_NotificationRealmEntityRealmProxyInterface.realmGet$sessionToken();
        if (realmGet$sessionToken != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.sessionTokenColKey, rowIndex, realmGet$sessionToken, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.sessionTokenColKey, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate. Lookups happen once for the whole iterator, cache and
     * same-file proxy handling match the batch insert, and each remaining object upserts its row
     * with explicit nulls, so no duplicate-key error can occur.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(com.renrafen.vending.persistence.entity.NotificationRealmEntity.class);
        long tableNativePtr = table.getNativePtr();
        NotificationRealmEntityColumnInfo columnInfo = (NotificationRealmEntityColumnInfo) realm.getSchema().getColumnInfo(com.renrafen.vending.persistence.entity.NotificationRealmEntity.class);
        long pkColumnKey = columnInfo.notificationIdColKey;
        com.renrafen.vending.persistence.entity.NotificationRealmEntity object = null;
        while (objects.hasNext()) {
            object = (com.renrafen.vending.persistence.entity.NotificationRealmEntity) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy)object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$notificationId();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$notificationId());
                }
                // An existing row for the key is reused rather than treated as a duplicate.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$notificationId());
                }
                cache.put(object, rowIndex);
                String realmGet$description = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$description();
                if (realmGet$description != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.descriptionColKey, rowIndex, realmGet$description, false);
                } else {
                    // Explicit null keeps a stale value on a reused row from surviving the upsert.
                    Table.nativeSetNull(tableNativePtr, columnInfo.descriptionColKey, rowIndex, false);
                }
                Long realmGet$regTime = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$regTime();
                if (realmGet$regTime != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.regTimeColKey, rowIndex, realmGet$regTime, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.regTimeColKey, rowIndex, false);
                }
                String realmGet$status = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$status();
                if (realmGet$status != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.statusColKey, rowIndex, realmGet$status, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.statusColKey, rowIndex, false);
                }
                String realmGet$type = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$type();
                if (realmGet$type != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.typeColKey, rowIndex, realmGet$type, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.typeColKey, rowIndex, false);
                }
                String realmGet$icon = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$icon();
                if (realmGet$icon != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.iconColKey, rowIndex, realmGet$icon, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.iconColKey, rowIndex, false);
                }
                Double realmGet$creditAmount = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$creditAmount();
                if (realmGet$creditAmount != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.creditAmountColKey, rowIndex, realmGet$creditAmount, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.creditAmountColKey, rowIndex, false);
                }
                Integer realmGet$transactionId = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$transactionId();
                if (realmGet$transactionId != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.transactionIdColKey, rowIndex, realmGet$transactionId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.transactionIdColKey, rowIndex, false);
                }
                String realmGet$fromUser = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$fromUser();
                if (realmGet$fromUser != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fromUserColKey, rowIndex, realmGet$fromUser, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.fromUserColKey, rowIndex, false);
                }
                String realmGet$walletBrand = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$walletBrand();
                if (realmGet$walletBrand != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.walletBrandColKey, rowIndex, realmGet$walletBrand, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.walletBrandColKey, rowIndex, false);
                }
                Integer realmGet$giftNumber = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$giftNumber();
                if (realmGet$giftNumber != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.giftNumberColKey, rowIndex, realmGet$giftNumber, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.giftNumberColKey, rowIndex, false);
                }
                Long realmGet$rewardTimestamp = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$rewardTimestamp();
                if (realmGet$rewardTimestamp != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.rewardTimestampColKey, rowIndex, realmGet$rewardTimestamp, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.rewardTimestampColKey, rowIndex, false);
                }
                String realmGet$paymentMethodType = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$paymentMethodType();
                if (realmGet$paymentMethodType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.paymentMethodTypeColKey, rowIndex, realmGet$paymentMethodType, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.paymentMethodTypeColKey, rowIndex, false);
                }
                String realmGet$popupUrl = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$popupUrl();
                if (realmGet$popupUrl != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.popupUrlColKey, rowIndex, realmGet$popupUrl, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.popupUrlColKey, rowIndex, false);
                }
                String realmGet$bleAddress = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$bleAddress();
                if (realmGet$bleAddress != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bleAddressColKey, rowIndex, realmGet$bleAddress, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.bleAddressColKey, rowIndex, false);
                }
                Long realmGet$sessionToken = ((com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) object).realmGet$sessionToken();
                if (realmGet$sessionToken != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.sessionTokenColKey, rowIndex, realmGet$sessionToken, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.sessionTokenColKey, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed object with all sixteen fields. currentDepth and
     * maxDepth bound the traversal: beyond maxDepth, or for a null input, null is returned. The
     * cache remembers each copy with the shallowest depth it was made at. Met again at the same or
     * a deeper depth, the cached copy is returned; met shallower, the same copy is refilled and
     * its depth lowered. For example a copy cached at depth 2 and reached at depth 1 is refilled
     * and minDepth becomes 1, while reaching it at depth 3 returns it untouched.
     */
    public static com.renrafen.vending.persistence.entity.NotificationRealmEntity createDetachedCopy(com.renrafen.vending.persistence.entity.NotificationRealmEntity realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = (CacheData) cache.get(realmObject);
        com.renrafen.vending.persistence.entity.NotificationRealmEntity unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new com.renrafen.vending.persistence.entity.NotificationRealmEntity();
            // Cached before the fields are copied, so a repeat visit during this same copy finds
            // it.
            cache.put(realmObject, new RealmObjectProxy.CacheData(currentDepth, unmanagedObject));
        } else {
            if (currentDepth >= cachedObject.minDepth) {
                return (com.renrafen.vending.persistence.entity.NotificationRealmEntity) cachedObject.object;
            }
            unmanagedObject = (com.renrafen.vending.persistence.entity.NotificationRealmEntity) cachedObject.object;
            // Lowers the recorded depth so later visits compare against the shallowest depth seen.
            cachedObject.minDepth = currentDepth;
        }
        com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface unmanagedCopy = (com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) unmanagedObject;
        com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface realmSource = (com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) realmObject;
        // unmanagedObject is a plain entity, not this proxy class, so this call does not go
        // through the proxy's primary-key setter above.
        unmanagedCopy.realmSet$notificationId(realmSource.realmGet$notificationId());
        // Reads go through the source's getters, which read the row when realmObject is a proxy.
        unmanagedCopy.realmSet$description(realmSource.realmGet$description());
        unmanagedCopy.realmSet$regTime(realmSource.realmGet$regTime());
        unmanagedCopy.realmSet$status(realmSource.realmGet$status());
        unmanagedCopy.realmSet$type(realmSource.realmGet$type());
        unmanagedCopy.realmSet$icon(realmSource.realmGet$icon());
        unmanagedCopy.realmSet$creditAmount(realmSource.realmGet$creditAmount());
        unmanagedCopy.realmSet$transactionId(realmSource.realmGet$transactionId());
        unmanagedCopy.realmSet$fromUser(realmSource.realmGet$fromUser());
        unmanagedCopy.realmSet$walletBrand(realmSource.realmGet$walletBrand());
        unmanagedCopy.realmSet$giftNumber(realmSource.realmGet$giftNumber());
        unmanagedCopy.realmSet$rewardTimestamp(realmSource.realmGet$rewardTimestamp());
        unmanagedCopy.realmSet$paymentMethodType(realmSource.realmGet$paymentMethodType());
        unmanagedCopy.realmSet$popupUrl(realmSource.realmGet$popupUrl());
        unmanagedCopy.realmSet$bleAddress(realmSource.realmGet$bleAddress());
        unmanagedCopy.realmSet$sessionToken(realmSource.realmGet$sessionToken());

        return unmanagedObject;
    }

    /**
     * Overwrites an existing managed row with every field of newObject, nulls included, by loading
     * all sixteen values into an OsObjectBuilder and calling updateExistingTopLevelObject.
     * copyOrUpdate calls it only after finding a row whose key equals newObject's key, and the
     * proxy passed in comes back holding the new values.
     */
    static com.renrafen.vending.persistence.entity.NotificationRealmEntity update(Realm realm, NotificationRealmEntityColumnInfo columnInfo, com.renrafen.vending.persistence.entity.NotificationRealmEntity realmObject, com.renrafen.vending.persistence.entity.NotificationRealmEntity newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface realmObjectTarget = (com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) realmObject;
        com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface realmObjectSource = (com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxyInterface) newObject;
        Table table = realm.getTable(com.renrafen.vending.persistence.entity.NotificationRealmEntity.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        // The key value added here names the row the builder updates; it equals the key
        // copyOrUpdate searched for.
        builder.addInteger(columnInfo.notificationIdColKey, realmObjectSource.realmGet$notificationId());
        builder.addString(columnInfo.descriptionColKey, realmObjectSource.realmGet$description());
        builder.addInteger(columnInfo.regTimeColKey, realmObjectSource.realmGet$regTime());
        builder.addString(columnInfo.statusColKey, realmObjectSource.realmGet$status());
        builder.addString(columnInfo.typeColKey, realmObjectSource.realmGet$type());
        builder.addString(columnInfo.iconColKey, realmObjectSource.realmGet$icon());
        builder.addDouble(columnInfo.creditAmountColKey, realmObjectSource.realmGet$creditAmount());
        builder.addInteger(columnInfo.transactionIdColKey, realmObjectSource.realmGet$transactionId());
        builder.addString(columnInfo.fromUserColKey, realmObjectSource.realmGet$fromUser());
        builder.addString(columnInfo.walletBrandColKey, realmObjectSource.realmGet$walletBrand());
        builder.addInteger(columnInfo.giftNumberColKey, realmObjectSource.realmGet$giftNumber());
        builder.addInteger(columnInfo.rewardTimestampColKey, realmObjectSource.realmGet$rewardTimestamp());
        builder.addString(columnInfo.paymentMethodTypeColKey, realmObjectSource.realmGet$paymentMethodType());
        builder.addString(columnInfo.popupUrlColKey, realmObjectSource.realmGet$popupUrl());
        builder.addString(columnInfo.bleAddressColKey, realmObjectSource.realmGet$bleAddress());
        builder.addInteger(columnInfo.sessionTokenColKey, realmObjectSource.realmGet$sessionToken());

        // Writes the collected values into the existing row instead of creating a new one.
        builder.updateExistingTopLevelObject();
        return realmObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("NotificationRealmEntity = proxy[");
        stringBuilder.append("{notificationId:");
        stringBuilder.append(realmGet$notificationId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{description:");
        // Each nullable getter runs twice, once for the null test and once for the value; a null
        // prints as the text null.
        stringBuilder.append(realmGet$description() != null ? realmGet$description() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{regTime:");
        stringBuilder.append(realmGet$regTime() != null ? realmGet$regTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{status:");
        stringBuilder.append(realmGet$status() != null ? realmGet$status() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{type:");
        stringBuilder.append(realmGet$type() != null ? realmGet$type() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{icon:");
        stringBuilder.append(realmGet$icon() != null ? realmGet$icon() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{creditAmount:");
        stringBuilder.append(realmGet$creditAmount() != null ? realmGet$creditAmount() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{transactionId:");
        stringBuilder.append(realmGet$transactionId() != null ? realmGet$transactionId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fromUser:");
        stringBuilder.append(realmGet$fromUser() != null ? realmGet$fromUser() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{walletBrand:");
        stringBuilder.append(realmGet$walletBrand() != null ? realmGet$walletBrand() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{giftNumber:");
        stringBuilder.append(realmGet$giftNumber() != null ? realmGet$giftNumber() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{rewardTimestamp:");
        stringBuilder.append(realmGet$rewardTimestamp() != null ? realmGet$rewardTimestamp() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{paymentMethodType:");
        stringBuilder.append(realmGet$paymentMethodType() != null ? realmGet$paymentMethodType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{popupUrl:");
        stringBuilder.append(realmGet$popupUrl() != null ? realmGet$popupUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bleAddress:");
        stringBuilder.append(realmGet$bleAddress() != null ? realmGet$bleAddress() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sessionToken:");
        stringBuilder.append(realmGet$sessionToken() != null ? realmGet$sessionToken() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getObjectKey();

        // Seed 17 with multiplier 31; a null path or table name adds 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxy aNotificationRealmEntity = (com_renrafen_vending_persistence_entity_NotificationRealmEntityRealmProxy)o;

        BaseRealm realm = proxyState.getRealm$realm();
        BaseRealm otherRealm = aNotificationRealmEntity.proxyState.getRealm$realm();
        String path1 = realm.getPath();
        String path2 = otherRealm.getPath();
        // Paths are compared null-safely, so two null paths count as the same file.
        if (path1 == null ? path2 != null : !path1.equals(path2)) {
            return false;
        }
        // A frozen view and a live view of one row are kept apart.
        if (realm.isFrozen() != otherRealm.isFrozen()) {
            return false;
        }
        // Different versions of the same row compare unequal even when the object key matches.
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aNotificationRealmEntity.proxyState.getRow$realm().getTable().getName();
        if (tableName == null ? otherTableName != null : !tableName.equals(otherTableName)) {
            return false;
        }

        // The object key is checked last, after file, version and table agree.
        if (proxyState.getRow$realm().getObjectKey() != aNotificationRealmEntity.proxyState.getRow$realm().getObjectKey()) {
            return false;
        }

        return true;
    }

    /**
     * Class name without the package; the same string the schema and ClassNameHelper use.
     */
    public static String getSimpleClassName() {
        return "NotificationRealmEntity";
    }

    /**
     * Exposes the internal class name as a compile-time constant.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "NotificationRealmEntity";
    }
}
