package com.renrafen.vending.persistence.entity.clone

import com.renrafen.vending.persistence.entity.WalletServicePriorityItemsRealmEntity
import io.realm.RealmList
import java.io.Serializable

/**
 * Plain copy of a UserRealmEntity, usable after its Realm is closed. The personal fields (name,
 * surname, e-mail, sex, birth date, city, picture) are no longer stored in Realm: the copy starts
 * with them empty and the profile screens fill them from the server.
 */
class UserClone(
    var userId: String = "",
    var isoCode: String? = null,
    var mobile: String? = null,
    var pinCode: String? = null,
    var fbId: String? = null,
    var fbAccessToken: String? = null,
    var fbPinCode: String? = null,
    var firstName: String? = null,
    var surname: String? = null,
    var email: String? = null,
    var sex: String? = null,
    var dateOfBirth: String? = null,
    var city: String? = null,
    var imgLink: String? = null,
    var country: String? = null,
    var accessToken: String? = null,
    var expiresIn: Long? = null,
    var refreshToken: String? = null,
    var hasFBAccount: Boolean = false,
    var lastDateFBSync: String? = null,
    var vendOffline: String? = null,
    var offlineTimeout: String? = null,
    var scanTime: Double? = null,
    var distanceLimit: Double? = null,
    var hasMicroCreditFunc: String? = null,
    var socialPointsSetting: String? = null,
    var firstVMConnection: Boolean = true,
    var firstVMPurchase: Boolean = true,
    var connectionSettings: Int = 1,
    var lastTransactionDate: Long? = null,
    var minLogPriority: Int? = null,
    var enableAnticheat: Boolean? = null,
    var ratingThreshold: Int? = null,
    var deleteAccountDate: Long? = null,
    var ratingLocalCounter: Int = 0,
    var lastConnectedBleAddress: String? = null,
    var socialEnabled: String? = null,
    var shoppingEnabled: Boolean? = null,
    var creationTime: Long? = null,
    var loggedIn: Boolean = false,
    var walletServicePriorityItem: RealmList<WalletServicePriorityItemsRealmEntity>? = null
) : Serializable
