/*
 * Builds the Realm migration that brings an older stored schema up to the current layout, then
 * records whether the schema version went up or down. Each step is guarded by oldVersion < N, and
 * the steps run in source order and add up. For example, a database at version 60 runs every block
 * from 62 onward. A new step belongs at the end, with a threshold above the last one. Classes are
 * looked up with get(...)?.apply, so a class missing from the schema is skipped without error.
 */
package com.renrafen.vending.persistence.realm

import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import io.realm.DynamicRealm
import io.realm.RealmMigration
import io.realm.RealmObjectSchema

/**
 * Holds no state; all of the migration logic is reached through the migration property.
 */
object RealmMigrationManager {

    /**
     * Saves a downgrade or upgrade flag by comparing the two versions; equal versions write
     * nothing. For example, old 240 and new 205 saves DOWNGRADE_VERSION as true.
     */
    private fun checkVersionForLogout(oldVersion: Long, newVersion: Long) {
        if(oldVersion > newVersion) {
            SharedPreferenceManager.get().save("DOWNGRADE_VERSION", true)
        } else if(oldVersion < newVersion) {
            SharedPreferenceManager.get().save("UPGRADE_VERSION", true)
        }
    }

    /**
     * A getter, so each access builds a new RealmMigration. DynamicRealm addresses classes by
     * string name, and the Java class passed for a field sets its nullability: javaObjectType and
     * String fields are nullable, while primitive types are required.
     */
    val migration: RealmMigration
        get() = RealmMigration { realm: DynamicRealm, oldVersion: Long, newVersion: Long ->
        val schema = realm.schema

        if(oldVersion < 47) {
            schema.get("LastTransactionRealm")?.apply {
                this.addField("sessionToken", String::class.java)
                // java.lang.Long makes the column nullable, so rows that already exist read null
                // for the timestamp.
                this.addField("transactionVmTimestamp", Long::class.javaObjectType)
            }
            schema.get("WalletRealmEntity")?.apply {
                this.addField("walletHasCardNfc", Boolean::class.javaPrimitiveType)
                // removeField discards the old banner column's data; nothing is copied into the
                // new flag.
                this.removeField("walletTake5ShowBanner")
                this.addField("walletShowInAppBanner", Boolean::class.javaPrimitiveType)
            }
        }
        if(oldVersion < 49) {
            schema.get("WalletRealmEntity")?.apply {
                this.addField("walletPrivacyConsentThreshold", Int::class.javaPrimitiveType)
            }
        }
        if (oldVersion < 52) {
            schema.get("WalletRealmEntity")?.apply {
                this.addField("walletFreeRecycle", Int::class.javaPrimitiveType)
            }
        }
        if (oldVersion < 62) {
            schema.get("UserRealmEntity")?.apply {
                this.addField("profileImgConsentTime", Long::class.javaObjectType)
            }
        }
        if(oldVersion < 63) {
            // Clears every scanned-machine row before the class is rebuilt below. Without this,
            // existing rows would all share the new bleAddress default, which would break
            // uniqueness when bleAddress becomes the primary key.
            realm.delete("VmScannedRealmEntity")

            schema.get("NotificationRealmEntity")?.apply {
                this.addField("sessionToken", Long::class.javaObjectType)
                this.addField("bleAddress", String::class.java)
            }
            schema.get("WalletRealmEntity")?.apply {
                this.addField("walletHasMicroMarket", Boolean::class.javaPrimitiveType)
            }

            // Drops the old primary key first, then rebuilds the class around bleAddress as a
            // required key. Old name, address and office columns are discarded along with their
            // data.
            schema.get("VmScannedRealmEntity")?.apply {
                this.removePrimaryKey()
                this.removeField("vendingMachineName")
                this.removeField("vendingMachineAddress")
                this.removeField("vendingMachineRegistrationNum")
                this.removeField("vendingMachineOperatingOfficeId")
                this.addField("bleAddress", String::class.java)
                this.addPrimaryKey("bleAddress")
                this.setRequired("bleAddress", true)
                this.addField("bleName", String::class.java)
                this.addField("serial", String::class.java)
                this.addField("nameToShow", String::class.java)
                this.addField("officeCode", String::class.java)
            }
        }
        if(oldVersion < 67) {
            schema.get("UserRealmEntity")?.apply {
                // Boolean::class.java resolves to the primitive boolean class, so these two fields
                // are required, just like the javaPrimitiveType ones.
                this.addField("exeWritingAckOnBleDisc", Boolean::class.java)
            }
            schema.get("LastTransactionRealm")?.apply {
                this.addField("rollbacked", Boolean::class.java)
            }
        }
        if(oldVersion < 72) {
            schema.get("WalletRealmEntity")?.apply {
                this.addField("walletOnlineRechargeServiceSupportOneClick", Boolean::class.javaPrimitiveType)
                this.addField("walletHasCallFriendSession", Boolean::class.javaPrimitiveType)
                this.addField("walletHasShopping", Boolean::class.javaPrimitiveType)
            }
            schema.get("UserRealmEntity")?.apply {
                this.addField("qrCodeEnabled", Boolean::class.javaPrimitiveType)
            }

        }
        if(oldVersion < 77) {
            // The element class is created first because addRealmListField needs its
            // RealmObjectSchema as the list's element type.
            val walletServices: RealmObjectSchema = schema.create("WalletServicesRealmEntity")
                .addField("walletServiceName", String::class.java)
                .addField("walletServiceIcon", String::class.java)

            schema.get("WalletRealmEntity")?.apply {
                this.addRealmListField("walletServices", walletServices)
            }
        }
        if(oldVersion < 86){
            schema.get("WalletRealmEntity")?.apply {
                this.addField("walletDefaultOnlineRechargeStep", Double::class.java)
                // Double::class.java is the primitive double, which Realm adds as a required
                // field. This switches it to nullable so a missing step can be stored as null.
                if (isRequired("walletDefaultOnlineRechargeStep")) {
                    this.setRequired("walletDefaultOnlineRechargeStep", false)
                }
            }
        }

        if(oldVersion < 87){
            schema.get("WalletRealmEntity")?.apply {
                this.addField("walletHasGenerateOtp", Boolean::class.javaPrimitiveType)
                this.addField("walletHasVerifyOtp", Boolean::class.javaPrimitiveType)
            }
        }

        if (oldVersion < 88){
            // One list schema is linked from both the wallet and user classes, so both hold lists
            // of the same element type. UserRealmEntity.getClone copies the user's list.
            val walletServicePriorityItems: RealmObjectSchema = schema.create("WalletServicePriorityItemsRealmEntity")
                .addField("serviceType", String::class.java)
                .addField("servicePriority", Int::class.java)

            schema.get("WalletRealmEntity")?.apply {
                this.addRealmListField("walletServicePriorityItems", walletServicePriorityItems)
                this.addField("walletBrandLogoUrl", String::class.java)
                this.addField("walletHasFridgeCatalog", Boolean::class.java)
            }

            schema.get("UserRealmEntity")?.apply {
                this.addRealmListField("walletServicePriorityItems", walletServicePriorityItems)
            }
        }

        if (oldVersion < 95) {
            schema.get("WalletRealmEntity")?.apply {
                this.addField("walletHasFridgeReservation", Boolean::class.javaPrimitiveType)
            }
        }

        if (oldVersion < 105){
            schema.get("UserRealmEntity")?.apply {
                // Int::class.java is the primitive int, so this threshold is required and not
                // nullable.
                this.addField("accountDeletionThreshold", Int::class.java)
                // Removes seven profile columns from the user class; their stored values are
                // discarded.
                this.removeField("sex")
                this.removeField("city")
                this.removeField("imgLink")
                this.removeField("dateOfBirth")
                this.removeField("email")
                this.removeField("firstName")
                this.removeField("surname")
            }

            schema.get("WalletRealmEntity")?.apply {
                this.addField("walletPromoCounter", Int::class.javaObjectType)
            }
        }

        if (oldVersion < 115) {
            schema.get("WalletRealmEntity")?.apply {
                this.addField("walletTicketAutomationEnabled", Boolean::class.javaPrimitiveType)
                this.addField("walletTicketAutomationRequestTimeout", Int::class.javaObjectType)
                this.addField("walletMainOfficeCod", String::class.java)
                this.addField("walletTicketAutomationNetworkIssueThreshold", Int::class.javaObjectType)
            }
        }

        if (oldVersion < 120) {
            schema.get("WalletRealmEntity")?.apply {
                this.addField("walletHasTicketHistory", Boolean::class.javaPrimitiveType)
            }
        }

        if (oldVersion < 125) {
            schema.get("WalletRealmEntity")?.apply {
                // Replaces the boolean reservation flag with a String mode; old flag values are
                // not carried over into the new field.
                this.removeField("walletHasFridgeReservation")
                this.addField("walletFridgeReservationMode", String::class.java)
                this.addField("walletCurrentFridgeReservationId", String::class.java)
            }
        }

        if (oldVersion < 130) {
            schema.get("WalletRealmEntity")?.apply {
                this.addField("walletOnlineRechargeServiceSupportTicketRealTimeRefund", Boolean::class.javaPrimitiveType)
                this.addField("walletNeverShowReservationUnavailable", Boolean::class.javaPrimitiveType)
            }
        }

        if (oldVersion < 136) {
            schema.get("LogRealmEntity")?.apply {
                this.addField("isSending", Boolean::class.javaPrimitiveType)
            }
        }

        if (oldVersion < 162) {
            schema.get("UserRealmEntity")?.apply {
                this.addField("inMemoryLogEnabled", Boolean::class.javaPrimitiveType)
            }
            schema.get("LastTransactionRealm")?.apply {
                this.addField("discountId", Int::class.javaObjectType)
            }
            schema.get("VmScannedRealmEntity")?.apply {
                this.addField("vmTypeInfo", Int::class.javaObjectType)
            }
        }

        if (oldVersion < 205){
            // Boxed Double, so transactions stored before this step read as null rather than zero.
            schema.get("LastTransactionRealm")?.addField("welfareAmount", Double::class.javaObjectType)
        }

        if (oldVersion < 240){
            // Deletes the class and all of its stored objects from the schema.
            schema.remove("AdvPromoViewedRealmEntity")
            schema.get("VmScannedRealmEntity")?.apply {
                this.addField("logoUrl", String::class.java)
            }
            schema.get("WalletRealmEntity")?.apply {
                this.addField("walletHasCreditFridgeSupport", Boolean::class.javaPrimitiveType)
            }
        }

        // Runs only after every schema step above has finished without throwing; an exception in
        // any step skips the flag write.
        checkVersionForLogout(oldVersion, newVersion)
    }
}
