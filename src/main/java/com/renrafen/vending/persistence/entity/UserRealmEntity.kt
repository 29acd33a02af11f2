/*
 * Stores one user's account state as a Realm object: identifiers and tokens, server-driven
 * settings, local counters and flags, plus lists of wallets, notifications and favourite machines.
 * Every construction path runs the full constructor, which copies each scalar argument into its
 * field and then gives the three lateinit list fields fresh empty RealmLists. Callers fill those
 * lists after construction, and walletsSorted reads the wallets back with the most recently
 * updated first.
 */
package com.renrafen.vending.persistence.entity

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.Sort
import io.realm.annotations.PrimaryKey

/**
 * Declared open with a no-argument constructor because Realm model classes must be subclassable
 * and creatable without arguments.
 */
open class UserRealmEntity : RealmObject {
    /**
     * Realm primary key, so it must be unique among stored users; every constructor assigns it, so
     * this lateinit field is never read unset.
     */
    @PrimaryKey
    lateinit var userId: String
    var isoCode: String? = null
    var mobile: String? = null
    var pinCode: String? = null
    var fbId: String? = null
    var fbAccessToken: String? = null
    var fbPinCode: String? = null
    var country: String? = null
    var accessToken: String? = null
    var expiresIn: Long? = null
    var refreshToken: String? = null
    var hasFBAccount = false
    var lastDateFBSync: String? = null
    /**
     * Declared lateinit but never left unset: the full constructor, which every constructor
     * reaches, assigns an empty RealmList at its end. The same holds for notifications and
     * vendingMachinesFavourite.
     */
    lateinit var wallets: RealmList<WalletRealmEntity>
    lateinit var notifications: RealmList<NotificationRealmEntity>
    var vendOffline: String? = null
    var offlineTimeout: String? = null
    var notificationsNum = 0
    var creditNotificationsNum = 0
    var scanTime: Double? = null
    var distanceLimit: Double? = null
    var hasMicroCreditFunc: String? = null
    var socialPointsSetting: String? = null
    var lastTransactionDate: Long? = null
    var minLogPriority: Int? = null
    var enableAnticheat: Boolean? = null
    var ratingThreshold: Int? = null
    lateinit var vendingMachinesFavourite: RealmList<VmFavoriteRealmEntity>
    var registrationStatus: String? = null
    var deleteAccountDate: Long? = null
    var ratingLocalCounter = 0
    var lastConnectedBleAddress: String? = null
    var socialEnabled: String? = null
    var shoppingEnabled: Boolean? = null
    var qrCodeEnabled = false
    var creationTime: Long? = null
    var loggedIn = false
    var lastUser = false
    var profileImgConsentTime: Long? = null
    var exeWritingAckOnBleDisc = false
    var inMemoryLogEnabled = false
    /**
     * Unlike the three lateinit lists, this list is a constructor parameter and stays null unless
     * a caller passes one.
     */
    var walletServicePriorityItems: RealmList<WalletServicePriorityItemsRealmEntity>? = null
    var accountDeletionThreshold = 0
    /**
     * This false is always overwritten, because the constructor assigns its own default of true.
     * The same happens to firstVMPurchase, which ends up true, and to connectionSettings, which
     * ends up 1 rather than 0.
     */
    var firstVMConnection = false
    var firstVMPurchase = false
    var connectionSettings = 0

    // Applies every default of the full constructor
    constructor() : this(userId = "")

    /**
     * The parameters follow a different order from the field declarations; for example,
     * firstVMConnection, firstVMPurchase and connectionSettings come before lastTransactionDate.
     * Positional calls must follow this list, and named arguments avoid the mismatch.
     */
    constructor(
        userId: String = "",
        isoCode: String? = null,
        mobile: String? = null,
        pinCode: String? = null,
        fbId: String? = null,
        fbAccessToken: String? = null,
        fbPinCode: String? = null,
        country: String? = null,
        accessToken: String? = null,
        expiresIn: Long? = null,
        refreshToken: String? = null,
        hasFBAccount: Boolean = false,
        lastDateFBSync: String? = null,
        vendOffline: String? = null,
        offlineTimeout: String? = null,
        notificationsNum: Int = 0,
        creditNotificationsNum: Int = 0,
        scanTime: Double? = null,
        distanceLimit: Double? = null,
        hasMicroCreditFunc: String? = null,
        socialPointsSetting: String? = null,
        firstVMConnection: Boolean = true,
        firstVMPurchase: Boolean = true,
        connectionSettings: Int = 1 ,
        lastTransactionDate: Long? = null,
        minLogPriority: Int? = null,
        enableAnticheat: Boolean? = null,
        ratingThreshold: Int? = null,
        registrationStatus: String? = null,
        deleteAccountDate: Long? = null,
        ratingLocalCounter: Int = 0,
        lastConnectedBleAddress: String? = null,
        socialEnabled: String? = null,
        shoppingEnabled: Boolean? = null,
        qrCodeEnabled: Boolean = false,
        creationTime: Long? = null,
        loggedIn: Boolean = false,
        lastUser: Boolean = false,
        profileImgConsentTime: Long? = null,
        exeWritingAckOnBleDisc: Boolean = false,
        inMemoryLogEnabled: Boolean = false,
        walletServicePriorityItems: RealmList<WalletServicePriorityItemsRealmEntity>? = null,
        accountDeletionThreshold: Int = 0
    ) : super() {
        // Each parameter shadows the field of the same name, so this. is required here; without it
        // the line would assign to the parameter and fail to compile.
        this.userId = userId
        this.isoCode = isoCode
        this.mobile = mobile
        this.pinCode = pinCode
        this.fbId = fbId
        this.fbAccessToken = fbAccessToken
        this.fbPinCode = fbPinCode
        this.country = country
        this.accessToken = accessToken
        this.expiresIn = expiresIn
        this.refreshToken = refreshToken
        this.hasFBAccount = hasFBAccount
        this.lastDateFBSync = lastDateFBSync
        this.vendOffline = vendOffline
        this.offlineTimeout = offlineTimeout
        this.notificationsNum = notificationsNum
        this.creditNotificationsNum = creditNotificationsNum
        this.scanTime = scanTime
        this.distanceLimit = distanceLimit
        this.hasMicroCreditFunc = hasMicroCreditFunc
        this.socialPointsSetting = socialPointsSetting
        this.firstVMConnection = firstVMConnection
        this.firstVMPurchase = firstVMPurchase
        this.connectionSettings = connectionSettings
        this.lastTransactionDate = lastTransactionDate
        this.minLogPriority = minLogPriority
        this.enableAnticheat = enableAnticheat
        this.ratingThreshold = ratingThreshold
        this.registrationStatus = registrationStatus
        this.deleteAccountDate = deleteAccountDate
        this.ratingLocalCounter = ratingLocalCounter
        this.lastConnectedBleAddress = lastConnectedBleAddress
        this.socialEnabled = socialEnabled
        this.shoppingEnabled = shoppingEnabled
        this.qrCodeEnabled = qrCodeEnabled
        this.creationTime = creationTime
        this.loggedIn = loggedIn
        this.lastUser = lastUser
        this.profileImgConsentTime = profileImgConsentTime
        this.exeWritingAckOnBleDisc = exeWritingAckOnBleDisc
        this.inMemoryLogEnabled = inMemoryLogEnabled
        this.walletServicePriorityItems = walletServicePriorityItems
        this.accountDeletionThreshold = accountDeletionThreshold
        // The lists are created last and are not constructor arguments, so every new entity starts
        // with no wallets, notifications or favourites whatever else was passed.
        wallets = RealmList()
        notifications = RealmList()
        vendingMachinesFavourite = RealmList()
    }

    // Wallets ordered by most recent update first
    val walletsSorted: List<WalletRealmEntity>
        get() {
            // Sorting by the field name string means renaming walletLastUpdate on
            // WalletRealmEntity breaks this at runtime, not at compile time.
            // The sorted result is returned directly as a List, so each read of walletsSorted runs
            // a fresh sort rather than caching an order.
            return wallets.sort("walletLastUpdate", Sort.DESCENDING)
        }
}
