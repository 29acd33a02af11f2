/*
 * Stores and queries the app's local Realm data: users and their wallets, transactions,
 * notifications, promos, scanned and favourite vending machines, crypto info and logs. Methods
 * that take a Realm return live managed objects, which stay usable only while the caller keeps
 * that Realm open. Methods that open the default instance themselves close it on return, so they
 * return only plain values or clones. Most transaction queries are scoped to the user whose
 * loggedIn flag is true, so they find nothing until a logged user is saved. Writes go through
 * executeTransaction, its async or suspend forms, or explicit begin and commit pairs.
 */
package com.renrafen.vending.persistence.realm

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.renrafen.vending.manager.multiwallet.MultiWalletManager
import com.renrafen.vending.model.dto.UserWallet
import com.renrafen.vending.model.type.TypeTransaction
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.entity.ContactsStringRealmEntity
import com.renrafen.vending.persistence.entity.CryptoRealmEntity
import com.renrafen.vending.persistence.entity.DiscountSurchargeRulesRealmEntity
import com.renrafen.vending.persistence.entity.LastTransactionRealm
import com.renrafen.vending.persistence.entity.LogRealmEntity
import com.renrafen.vending.persistence.entity.NotificationRealmEntity
import com.renrafen.vending.persistence.entity.PrivacyAndTermsRealmEntity
import com.renrafen.vending.persistence.entity.PromoRealmEntity
import com.renrafen.vending.persistence.entity.PromoVmRealmEntity
import com.renrafen.vending.persistence.entity.SelectClubNotificationRealmEntity
import com.renrafen.vending.persistence.entity.UserRealmEntity
import com.renrafen.vending.persistence.entity.VmBlackRealmEntity
import com.renrafen.vending.persistence.entity.VmFavoriteRealmEntity
import com.renrafen.vending.persistence.entity.VmScannedRealmEntity
import com.renrafen.vending.persistence.entity.WalletRealmEntity
import com.renrafen.vending.persistence.entity.clone.NotificationClone
import com.renrafen.vending.persistence.entity.clone.PromoClone
import com.renrafen.vending.persistence.entity.clone.UserClone
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.logger.logdatamodel.IdData
import com.renrafen.vending.util.logger.logdatamodel.LogDataModel
import com.renrafen.vending.util.logger.logdatamodel.TransactionSyncData
import io.realm.Realm
import io.realm.Sort
import io.realm.kotlin.executeTransactionAwait
import java.math.BigDecimal

/**
 * Singleton, so every caller shares the same field-name constants and holds no Realm state between
 * calls.
 */
object RealmManager {

    private const val TAG = "RealmManager"

    /**
     * Each field constant is passed to Realm queries by name, so it must match a property of the
     * queried entity exactly; Realm rejects unknown field names at run time.
     */
    private const val USER_ID_FIELD = "userId"
    private const val LOGGED_IN_FIELD = "loggedIn"
    private const val PROMO_WALLET_BRAND_FIELD = "promoWalletBrand"
    private const val PROMO_ID_FIELD = "promoId"
    private const val NOTIFICATION_ID_FIELD = "notificationId"
    private const val LAST_USER = "lastUser"
    private const val FB_ID_FIELD = "fbId"
    private const val MOBILE_FIELD = "mobile"
    private const val CURRENT_TRANSACTION_ID_FIELD = "currentTransactionId"
    private const val CREDIT_SENT_FIELD = "creditSent"
    private const val TIMESTAMP_FIELD = "timestamp"
    private const val NEXT_PROMO_THRESHOLD_FIELD = "nextPromoThreshold"

    private const val ID_FIELD = "id"
    const val WALLET_CREDIT_FIELD = "walletCreditField"
    const val WALLET_LAST_UPDATE_FIELD = "walletLastUpdate"
    private const val WALLET_BRAND_FIELD = "walletBrand"
    private const val ACK_WRITTEN_FIELD = "ackWritten"
    private const val BAD_REQUEST_FIELD = "badRequest"
    private const val TYPE_FIELD = "typeField"
    private const val PROMO_TYPE_FIELD = "promoType"
    private const val LOGGED_USER_ID_FIELD = "loggedUserId"
    private const val ROLLBACKED_FIELD = "rollbacked"

    private const val DISCOUNT_WALLET_BRAND_FIELD = "discountWalletBrand"

    private const val BLE_ADDRESS_FIELD = "bleAddress"

    private const val WALLET_PREFIX_FIELD = "walletLocalNamePrefix"


    /**
     * Sets the owner on the unmanaged model before copying, so the stored row carries userEntity's
     * id.
     */
    private fun insertTransaction(realmModel: LastTransactionRealm, userEntity: UserRealmEntity, realm: Realm) {
        realm.executeTransaction {
            realmModel.userId = userEntity.userId
            it.copyToRealm(realmModel)
        }
    }

    /**
     * The current wallet is read before the write block, from the same Realm, so it is managed and
     * can be changed inside the transaction. The insert and the credit update commit together.
     * When no current wallet exists, only the transaction is inserted.
     */
    fun insertTransactionAndUpdateLocalCredit(
        realmModel: LastTransactionRealm,
        userId: String,
        localCredit: BigDecimal,
        timestamp: Long,
        realm: Realm
    ) {
        val userWallet = UserWalletDAO.getCurrentWallet(realm)
        realm.executeTransaction {
            realmModel.userId = userId
            it.copyToRealm(realmModel)
            userWallet?.apply {
                walletCredit = localCredit
                walletLastUpdate = timestamp
            }
        }
    }

    /**
     * Same update as updateLocalCredit, but it suspends until the write commits instead of
     * blocking the calling thread.
     */
    suspend fun suspendUpdateLocalCredit(
        localCredit: BigDecimal,
        timestamp: Long,
        realm: Realm
    ) {
        realm.executeTransactionAwait { transactionRealm ->
            val userWallet = UserWalletDAO.getCurrentWallet(transactionRealm)
            userWallet?.apply {
                walletCredit = localCredit
                walletLastUpdate = timestamp
            }
        }
    }

    /**
     * The wallet is looked up inside the transaction on the transaction's Realm. With no current
     * wallet, the transaction commits without changes.
     */
    fun updateLocalCredit(
        localCredit: BigDecimal,
        timestamp: Long,
        realm: Realm
    ) {
        realm.executeTransaction { transactionRealm ->
            val userWallet = UserWalletDAO.getCurrentWallet(transactionRealm)
            userWallet?.apply {
                walletCredit = localCredit
                walletLastUpdate = timestamp
            }
        }
    }

    /**
     * Inserts the transaction and, only for a PURCHASE with a current wallet, sets that wallet's
     * credit and last update in the same write.
     */
    suspend fun suspendInsertTransactionAndUpdateLocalCreditIfPurchase(
        realmModel: LastTransactionRealm,
        userId: String,
        localCredit: BigDecimal,
        timestamp: Long,
        realm: Realm
    ) {
        realm.executeTransactionAwait { transactionRealm ->
            realmModel.userId = userId
            // Later checks use the managed copy returned here rather than the unmanaged input.
            val transaction = transactionRealm.copyToRealm(realmModel)
            val currentWallet = UserWalletDAO.getCurrentWallet(transactionRealm)
            if(transaction.type == TypeTransaction.PURCHASE && currentWallet !== null) {
                currentWallet.walletCredit = localCredit
                currentWallet.walletLastUpdate = timestamp
            }
            else {
                val currentWalletErr = UserWalletDAO.getCurrentWallet(transactionRealm)
                if (transaction.type == TypeTransaction.PURCHASE && currentWalletErr !== null) {
                    currentWalletErr.walletCredit = localCredit
                    currentWalletErr.walletLastUpdate = timestamp
                }
                FirebaseCrashlytics.getInstance().recordException(
                    Exception(
                        "transaction id: " + transaction.id +
                                ", transaction creditSent: " + transaction.creditSent +
                                " transaction previousCredit: " + transaction.previousCredit +
                                " transaction currentCredit: " + transaction.currentCredit +
                                " transaction timestamp: " + transaction.timestamp
                    )
                )
            }
        }
    }

    /**
     * Does nothing when no user with that id is stored.
     */
    fun setUserRegistration(userId: String, registrationStatus: String) {
        Realm.getDefaultInstance().use { realm ->
            val user = getUserById(userId, realm)
            if (user != null) {
                realm.executeTransaction {
                    user.registrationStatus = registrationStatus
                }
            }
        }
    }

    /**
     * Scoped to the logged user, so a matching notification id under another user does not count.
     */
    fun existTransactionWithNotificationId(notificationId: String): Boolean {
        Realm.getDefaultInstance().use { realm ->
            return realm.where(LastTransactionRealm::class.java)
                .equalTo(USER_ID_FIELD, getLoggedUserId())
                .equalTo(NOTIFICATION_ID_FIELD, notificationId).findFirst() != null
        }
    }

    /**
     * Counts the logged user's transactions for this brand whose string timestamp equals the
     * reward timestamp. It returns true for zero or one match and false for two or more, or when
     * no user is logged in. For example, rewardTimestamp 500 with two rows whose timestamp is
     * "500" gives false.
     */
    fun checkTransactionByRewardTimestamp(rewardTimestamp: Long, walletBrand: String): Boolean {
        val userId = getLoggedUserId()
        if(userId !== null) {
            Realm.getDefaultInstance().use { realm ->
                val realmResults = realm.where(LastTransactionRealm::class.java)
                    .equalTo(USER_ID_FIELD, getLoggedUserId())
                    .equalTo(WALLET_BRAND_FIELD, walletBrand)
                    .sort(TIMESTAMP_FIELD, Sort.DESCENDING).findAll()
                var count = 0
                realmResults?.forEach { lastTransactionRealm: LastTransactionRealm ->
                    if(lastTransactionRealm.timestamp == rewardTimestamp.toString()) {
                        count++
                    }
                }
                return count == 0 || count == 1
            }
        }
        return false
    }

    /**
     * Looks the row up by its id field alone, with no user filter.
     */
    fun getLastTransactionById(
        id: String,
        realm: Realm,
    ): LastTransactionRealm? {
        return realm.where(LastTransactionRealm::class.java)
            .equalTo(ID_FIELD, id).findFirst()
    }

    /**
     * Walks the user's transactions and returns the first whose currentTransactionId equals
     * transId, whose ack is not yet written and whose badRequest is 0. A matching id that is
     * already acked is skipped, and the search goes on.
     */
    fun getTransactionByTransactionId(
        userId: String,
        transId: Int?,
        realm: Realm,
    ) : LastTransactionRealm? {
        return realm.where(LastTransactionRealm::class.java)
            .equalTo(USER_ID_FIELD, userId).findAll()?.let {
                it.forEach { transaction ->
                    if (transaction.currentTransactionId != null) {
                        val currentId = transaction.currentTransactionId!!
                        // A null transId never matches, so the method then returns null.
                        if (transId != null && currentId == transId) {
                            if (!transaction.ackWritten && transaction.badRequest == 0 &&
                                transaction.currentTransactionId == transId
                            ) {
                                return transaction
                            }
                        }
                    }
                }
                null
        }
    }

    /**
     * Like getTransactionByTransactionId but without the ack and badRequest checks, so it returns
     * the first row with the given id in any state.
     */
    fun getTransactionByTransactionIdForCheck(
        userId: String,
        transId: Int?,
        realm: Realm,
    ) : LastTransactionRealm? {
        return realm.where(LastTransactionRealm::class.java)
            .equalTo(USER_ID_FIELD, userId).findAll()?.let {
                it.forEach { transaction ->
                    if (transaction.currentTransactionId != null) {
                        val currentId = transaction.currentTransactionId!!
                        if (transId != null && currentId == transId) {
                            return transaction
                        }
                    }
                }
                null
            }
    }


    /**
     * Because of the descending timestamp sort, the first hit is the newest valid (badRequest 0,
     * not rolled back) row with the given currentTransactionId.
     */
    fun getPreviousTransactionByTransactionId(
        userId: String,
        transId: Int,
        realm: Realm,
    ): LastTransactionRealm? {
        return realm.where(LastTransactionRealm::class.java)
            .equalTo(USER_ID_FIELD, userId)
            .equalTo(BAD_REQUEST_FIELD, 0).and()
            .equalTo(ROLLBACKED_FIELD, false)
            .sort(TIMESTAMP_FIELD, Sort.DESCENDING).findAll()?.let {
                it.forEach { transaction ->
                    if (transaction.currentTransactionId != null) {
                        val currentId = transaction.currentTransactionId
                        if (currentId != null && currentId == transId) {
                            return transaction
                        }
                    }
                }
                null
            }
    }

    /**
     * Checks only whether a row exists, with no filter on state, for the logged user.
     */
    fun existTransactionWithGivenCurrentTransId(transId: Int): Boolean {
        Realm.getDefaultInstance().use { realm ->
            return realm.where(LastTransactionRealm::class.java)
                .equalTo(USER_ID_FIELD, getLoggedUserId())
                .equalTo(CURRENT_TRANSACTION_ID_FIELD, transId).findFirst() != null
        }
    }

    /**
     * Counts every row of the logged user, whatever its type.
     */
    fun getPurchaseTransactionCount(): Int {
        Realm.getDefaultInstance().use { realm ->
            return realm.where(LastTransactionRealm::class.java)
                .equalTo(USER_ID_FIELD, getLoggedUserId()).findAll().size
        }
    }

    /**
     * Returns live results for one user, at most 20 rows, newest timestamp first.
     */
    fun getLast20TransactionsToLog(userId: String, realm: Realm): List<LastTransactionRealm> {
        return realm.where(LastTransactionRealm::class.java)
            .equalTo(USER_ID_FIELD, userId)
            .limit(20)
            .sort(TIMESTAMP_FIELD, Sort.DESCENDING)
            .findAll()
    }

    /**
     * Returns the logged user's purchases that are acked but not yet sent, with badRequest 0, not
     * rolled back, and a currentTransactionId that is null or differs from the given one. These
     * are ordered newest first.
     */
    fun getLastTransactionForCheckOffline(realm: Realm, currentTransactionId: Int): List<LastTransactionRealm> {
        val lastTransactionRealmList = realm.where(LastTransactionRealm::class.java)
            .equalTo(USER_ID_FIELD, getLoggedUserId()).and()
            .equalTo(ACK_WRITTEN_FIELD, true).and()
            .beginGroup()
            .isNull(CURRENT_TRANSACTION_ID_FIELD).or()
            .notEqualTo(CURRENT_TRANSACTION_ID_FIELD, currentTransactionId)
            .endGroup().and()
            .equalTo(BAD_REQUEST_FIELD, 0).and()
            .equalTo(CREDIT_SENT_FIELD, 0).and()
            .equalTo(ROLLBACKED_FIELD, false)
            .sort(TIMESTAMP_FIELD, Sort.DESCENDING)
            .findAll()

        val purchaseTransactionList = arrayListOf<LastTransactionRealm>()

        // A purchase is dropped when the same result set holds a CREDIT_REVERSAL with the same
        // timestamp. For example, a purchase and a reversal both stamped "42" remove that
        // purchase, while a purchase stamped "43" with no reversal is kept.
        lastTransactionRealmList.filter {
            it.type == TypeTransaction.PURCHASE
        }.forEach { purchaseTransaction ->
            val reversalTransaction = lastTransactionRealmList.firstOrNull {
                it.type == TypeTransaction.CREDIT_REVERSAL && it.timestamp == purchaseTransaction.timestamp
            }
            if(reversalTransaction == null) {
                purchaseTransactionList.add(purchaseTransaction)
            }
        }
        return purchaseTransactionList
    }

    /**
     * History for the user's current wallet brand: valid, not rolled back rows, newest first, with
     * type ascending among rows that share a timestamp.
     */
    fun getTransactionHistory(userId: String, realm: Realm): List<LastTransactionRealm> {
        return realm.where(LastTransactionRealm::class.java)
            .equalTo(USER_ID_FIELD, userId).and()
            .equalTo(BAD_REQUEST_FIELD, 0).and()
            .equalTo(ROLLBACKED_FIELD, false).and()
            .equalTo(WALLET_BRAND_FIELD, MultiWalletManager.getCurrentWalletBrandByUserId(userId))
            .sort(
                arrayOf(TIMESTAMP_FIELD, TYPE_FIELD),
                arrayOf(Sort.DESCENDING, Sort.ASCENDING))
            .limit(20)
            .findAll()
            .filter { it.ackWritten || it.type == TypeTransaction.PURCHASE }
    }

    /**
     * Deletes the logged user's transactions for one brand, using its own default Realm instance
     * rather than any Realm the caller holds.
     */
    private fun deleteWalletTransactions(walletBrand: String) {
        Realm.getDefaultInstance().use { realm ->
            val user = getLoggedUser(realm)
            user?.let{ loggedUser ->
                val transactions = realm.where(LastTransactionRealm::class.java)
                    .equalTo(USER_ID_FIELD, loggedUser.userId)
                    .equalTo(WALLET_BRAND_FIELD, walletBrand)
                    .findAll()

                realm.executeTransaction { transactions.deleteAllFromRealm()}
            }
        }
    }

    /**
     * Clears currentTransactionId on all of the user's rows that have one, in a single write. It
     * skips the write when the user is unknown or no row has an id.
     */
    fun deleteAllCurrentTransactionIds(userId: String) {
        Realm.getDefaultInstance().use { realm ->
            val user = getUserById(userId, realm)
            if(user != null) {
                val results = realm.where(LastTransactionRealm::class.java)
                    .equalTo(USER_ID_FIELD, userId)
                    .isNotNull(CURRENT_TRANSACTION_ID_FIELD)
                    .findAll()
                if(results.size > 0) {
                    realm.executeTransaction {
                        results.forEach {
                            it.currentTransactionId = null
                        }
                    }
                }
            }
        }
    }

    /**
     * Acked rows not yet sent, with badRequest 0 and not rolled back, for the logged user, oldest
     * first. An empty list is returned when nobody is logged in.
     */
    fun getLastTransactionNotSent(realm: Realm): List<LastTransactionRealm> {
        val user = getLoggedUser(realm)
        if(user != null) {
            return realm.where(LastTransactionRealm::class.java)
                .equalTo(USER_ID_FIELD, user.userId)
                .equalTo(BAD_REQUEST_FIELD, 0).and()
                .equalTo(CREDIT_SENT_FIELD, 0).and()
                .equalTo(ACK_WRITTEN_FIELD, true).and()
                .equalTo(ROLLBACKED_FIELD, false)
                .findAll()
                .sort(
                    arrayOf(TIMESTAMP_FIELD, TYPE_FIELD),
                    arrayOf(Sort.ASCENDING, Sort.ASCENDING)
                )
        }
        return arrayListOf()
    }

    /**
     * Every row of the logged user, oldest first and by type within equal timestamps.
     */
    fun getAllLastTransaction(realm: Realm): List<LastTransactionRealm> {
        val user = getLoggedUser(realm)
        if(user != null) {
            return realm.where(LastTransactionRealm::class.java)
                .equalTo(USER_ID_FIELD, user.userId)
                .findAll()
                .sort(
                    arrayOf(TIMESTAMP_FIELD, TYPE_FIELD),
                    arrayOf(Sort.ASCENDING, Sort.ASCENDING)
                )
        }
        return arrayListOf()
    }

    /**
     * The delete runs in an async transaction on a background Realm, so the query is made again
     * there on that Realm rather than reusing results from this thread.
     */
    fun cleanOldTransactions() {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransactionAsync {
                val transactionsToDelete = getLastTransactionsAlreadySent(it)
                transactionsToDelete.forEach { lastTransactionRealm ->
                    lastTransactionRealm.deleteFromRealm()
                }
            }
        }
    }

    /**
     * Rows already sent (creditSent 1) or marked bad (badRequest 1) for the logged user; these are
     * what cleanOldTransactions deletes.
     */
    private fun getLastTransactionsAlreadySent(realm: Realm) : List<LastTransactionRealm> {
        val user = getLoggedUser(realm)
        if(user != null) {
            return realm.where(LastTransactionRealm::class.java)
                .equalTo(USER_ID_FIELD, user.userId).and()
                .beginGroup()
                .equalTo(CREDIT_SENT_FIELD, 1).or()
                .equalTo(BAD_REQUEST_FIELD, 1)
                .endGroup()
                .sort(TIMESTAMP_FIELD, Sort.DESCENDING)
                .findAll()
        }
        return arrayListOf()
    }

    /**
     * Same set as getAllLastTransaction but newest first, ordered only by timestamp.
     */
    fun getAllLastTransactions(realm: Realm): List<LastTransactionRealm> {
        val user = getLoggedUser(realm)
        if (user != null) {
            return realm.where(LastTransactionRealm::class.java)
                .equalTo(USER_ID_FIELD, user.userId)
                .sort(TIMESTAMP_FIELD, Sort.DESCENDING)
                .findAll()
        }
        return arrayListOf()
    }

    fun getAllLastTransactionsByUserId(realm: Realm, userId: String): List<LastTransactionRealm> {
        return realm.where(LastTransactionRealm::class.java)
            .equalTo(USER_ID_FIELD, userId)
            .sort(TIMESTAMP_FIELD, Sort.DESCENDING).findAll()
    }

    /**
     * Returns the first user flagged loggedIn. The logout code keeps that flag on at most one user
     * by clearing it on all of them.
     */
    fun getLoggedUser(realm: Realm): UserRealmEntity? {
        return realm.where(UserRealmEntity::class.java)
            .equalTo(LOGGED_IN_FIELD, true).findFirst()
    }

    /**
     * The clone can be used after the Realm is closed, unlike the managed entity.
     */
    fun getLoggedUserClone(realm: Realm): UserClone? {
        return realm.where(UserRealmEntity::class.java)
            .equalTo(LOGGED_IN_FIELD, true).findFirst()?.getClone()
    }

    /**
     * The Realm is closed on return, so only the id string is handed out. It returns null when
     * nobody is logged in.
     */
    fun getLoggedUserId(): String? {
        Realm.getDefaultInstance().use { realm ->
            return getLoggedUser(realm)?.userId
        }
    }

    /**
     * Inserts the user, or overwrites the stored one with the same primary key, in an explicit
     * transaction on the caller's Realm.
     */
    fun saveUser(
        userEntity: UserRealmEntity,
        realm: Realm
    ) {
        realm.beginTransaction()
        realm.copyToRealmOrUpdate(userEntity)
        realm.commitTransaction()
    }


    fun getUserById(
        userId: String,
        realm: Realm
    ): UserRealmEntity? {
        return realm.where(UserRealmEntity::class.java)
            .equalTo(USER_ID_FIELD, userId).findFirst()
    }

    /**
     * The previous logged user is read before the loop clears every flag; read afterwards, nobody
     * would be logged in. It is then marked lastUser, which is what getLastLoggedUser looks for.
     */
    fun logoutAllUsers() {
        Realm.getDefaultInstance().use { realm ->
            val previousLoggedUser = getLoggedUser(realm)
            realm.executeTransaction {
                it.where(UserRealmEntity::class.java)
                    .findAll().forEach { entity ->
                        entity.apply {
                            loggedIn = false
                            lastUser = false
                        }
                    }
                previousLoggedUser?.apply { lastUser = true }
            }
        }
    }

    /**
     * Searches only the logged user's wallet list, not all wallets.
     */
    fun getUserWallet(realm: Realm, walletBrand: String): WalletRealmEntity? {
        return getLoggedUser(realm)?.wallets?.where()?.equalTo(
            WALLET_BRAND_FIELD,
            walletBrand
        )
            ?.findFirst()
    }

    /**
     * Sorted newest walletLastUpdate first. It returns an empty list when nobody is logged in.
     */
    fun getUserWalletList(realm: Realm): MutableList<WalletRealmEntity> {
        return getLoggedUser(realm)?.wallets?.sort(
            WALLET_LAST_UPDATE_FIELD,
            Sort.DESCENDING
        ) ?: arrayListOf()
    }

    /**
     * Returns every wallet linked to the logged user; the query adds no condition.
     */
    fun getAllActiveUserWallet(realm: Realm): List<WalletRealmEntity> {
        return getLoggedUser(realm)?.wallets?.where()?.findAll() ?: arrayListOf()
    }

    /**
     * Returns the user's managed wallet list directly, or an empty list for an unknown id.
     */
    fun getWalletListByUser(realm: Realm, userId: String): List<WalletRealmEntity> {
        return getUserById(userId, realm)?.wallets ?: arrayListOf()
    }

    /**
     * Removes the local wallets whose brand is absent from the server list, together with their
     * transactions. For example, server brands A and B against local A, B and C remove only C.
     */
    fun removeWalletsNoMorePresentOnServer(
        walletsOnServer: List<UserWallet>,
        user: UserRealmEntity,
        realm: Realm
    ) {
        val walletBrandsOnServer = walletsOnServer.map { it.walletBrand }

        // The list is copied first so that removing entries from user.wallets below does not
        // disturb this iteration.
        val walletsToRemove = user.wallets.toList().filterIndexed { index, walletRealmEntity ->
            !walletBrandsOnServer.contains(walletRealmEntity.walletBrand)
        }

        // Each wallet's transactions are deleted in their own write before the wallet is unlinked
        // and deleted. The transaction delete is scoped by the logged user, not by the user passed
        // in.
        walletsToRemove.forEach { walletToRemove ->
            deleteWalletTransactions(walletToRemove.walletBrand)
            realm.executeTransaction {
                user.wallets.remove(walletToRemove)
                walletToRemove.deleteFromRealm()
            }
        }
    }

    /**
     * Newest notification id first; empty when nobody is logged in.
     */
    fun getLoggedUserNotifications(realm: Realm): List<NotificationRealmEntity> {
        val user = getLoggedUser(realm)
        if (user != null) {
            return user.notifications.sort(NOTIFICATION_ID_FIELD, Sort.DESCENDING)
        }
        return arrayListOf()
    }

    fun getLoggedUserNotificationById(notificationId: Int, realm: Realm): NotificationRealmEntity? {
        return getLoggedUser(realm)?.notifications?.where()?.equalTo(
            NOTIFICATION_ID_FIELD,
            notificationId
        )?.findFirst()
    }

    /**
     * The clone stays usable after the caller closes the Realm.
     */
    fun getClonedNotificationById(notificationId: Int, realm: Realm): NotificationClone? {
        return getLoggedUserNotificationById(notificationId, realm)?.getClone()
    }

    /**
     * Returns only ids strictly lower than notificationId, newest first, so passing the last id
     * seen yields the next older page.
     */
    fun getLoggedUserNotificationsFromId(
        notificationId: Int,
        realm: Realm
    ): List<NotificationRealmEntity> {

        val user = getLoggedUser(realm)
        if(user != null) {
            return user.notifications.where()
                .lessThan(NOTIFICATION_ID_FIELD, notificationId)
                .sort(NOTIFICATION_ID_FIELD, io.realm.Sort.DESCENDING)
                .findAll()
        }
        return arrayListOf()
    }

    /**
     * Plain copyToRealm inserts a new object rather than updating an existing one.
     */
    fun savePrivacyAndTerms(privacyAndTermsEntity: PrivacyAndTermsRealmEntity) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                it.copyToRealm(privacyAndTermsEntity)
            }
        }
    }

    fun getPrivacyAndTerms(realm: Realm, walletBrand: String): PrivacyAndTermsRealmEntity? {
        return realm.where(PrivacyAndTermsRealmEntity::class.java)
            .equalTo(WALLET_BRAND_FIELD, walletBrand)
            .findFirst()
    }

    /**
     * Deletes notifications of every user, not only the logged one.
     */
    fun deleteAllNotifications() {
        Realm.getDefaultInstance().use { realm ->
            realm.where(NotificationRealmEntity::class.java).findAll().let { notifications ->
                realm.executeTransaction { notifications.deleteAllFromRealm() }
            }
        }
    }

    /**
     * Each id found among the logged user's notifications gets its own write. Ids that are not
     * present are ignored.
     */
    fun updateNotificationsStatus(notificationsArray: IntArray, status: String) {
        Realm.getDefaultInstance().use { realm ->
            val allNotificationsList = getLoggedUserNotifications(realm)

            notificationsArray.forEach {
                allNotificationsList.find { notification ->
                    notification.notificationId == it
                }?.let { notification ->
                    realm.executeTransaction { notification.status = status }
                }
            }
        }
    }

    /**
     * Removes only the first favourite with that name from the logged user's list, unlinking it
     * and deleting the object in one write.
     */
    fun removeFavouriteVmWithName(
        vendingMachineName: String,
        realm: Realm
    ) {
        val user = getLoggedUser(realm)
        if (user != null) {
            val vendingMachines = user.vendingMachinesFavourite
            val toRemove =
                vendingMachines.firstOrNull { it.vendingMachineName == vendingMachineName }
            if (toRemove != null) {
                realm.executeTransaction {
                    vendingMachines.remove(toRemove)
                    toRemove.deleteFromRealm()
                }
            }
        }
    }

    /**
     * copyToRealm returns the managed copy, and that copy is what gets linked to the logged user.
     * With no logged user, the entity is still stored but linked to nobody.
     */
    fun saveFavouriteVm(
        vendingMachineName: String,
        vendingMachineAddress: String
    ) {
        Realm.getDefaultInstance().use { realm ->
            val vmFavoriteEntity = VmFavoriteRealmEntity(
                vendingMachineName,
                vendingMachineAddress
            )
            realm.executeTransaction {
                val addedVm = it.copyToRealm(vmFavoriteEntity)
                getLoggedUser(realm)?.vendingMachinesFavourite?.add(addedVm)
            }
        }
    }

    /**
     * The address is normalised with FormatUtil.cleanMacAddress before lookup, so stored addresses
     * are expected in that cleaned form.
     */
    fun getVmScannedByAddress(
        bleAddress: String,
        realm: Realm
    ): VmScannedRealmEntity? {
        val address = FormatUtil.cleanMacAddress(bleAddress)
        return realm.where(VmScannedRealmEntity::class.java)
            .equalTo(BLE_ADDRESS_FIELD, address)
            .findFirst()
    }

    /**
     * Builds an OR chain of address matches. For example, [a, b, c] becomes bleAddress == a OR ==
     * b OR == c. An empty list adds no condition, so every scanned machine is returned. Addresses
     * are used as given, without the cleaning that getVmScannedByAddress applies.
     */
    fun getVmListScannedByAddress(
        bleAddressList: List<String>,
        realm: Realm
    ): List<VmScannedRealmEntity> {
        var queryFirstStep = realm.where(VmScannedRealmEntity::class.java)
        if(bleAddressList.isNotEmpty()){
            queryFirstStep = queryFirstStep.equalTo(BLE_ADDRESS_FIELD, bleAddressList[0])
        }
        var querySecondStep = queryFirstStep
        bleAddressList.forEachIndexed { index, address ->
            if(index > 0) {
                querySecondStep = querySecondStep.or().equalTo(BLE_ADDRESS_FIELD, address)
            }
        }
        return querySecondStep.findAll()
    }

    /**
     * All addresses are inserted in one write with plain copyToRealm.
     */
    fun saveVmBlackList(vmAddressBlackList: Array<String>) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
               vmAddressBlackList.forEach {address->
                   it.copyToRealm(VmBlackRealmEntity(address))
               }
            }
        }
    }

    /**
     * Compares the address as given against stored entries, with no normalisation.
     */
    fun checkBleAddressInBlackList(bleAddress: String): Boolean {
        Realm.getDefaultInstance().use { realm ->
            val bleAddressBlack = realm.where(VmBlackRealmEntity::class.java)
                .equalTo("bleAddress", bleAddress).findFirst()
            return bleAddressBlack != null
        }
    }

    fun getLastLoggedUserClone(): UserClone? {
        Realm.getDefaultInstance().use { realm ->
            return getLastLoggedUser(realm)?.getClone()
        }
    }

    /**
     * Finds the user flagged lastUser by logoutAllUsers.
     */
    fun getLastLoggedUser(
        realm: Realm
    ): UserRealmEntity? {
        return realm.where(UserRealmEntity::class.java)
            .equalTo(LAST_USER, true).findFirst()
    }

    /**
     * Newest promo id first, for one wallet brand.
     */
    fun getAllPromo(realm: Realm, promoWalletBrand: String): List<PromoRealmEntity> {
        return realm.where(PromoRealmEntity::class.java)
            .equalTo(PROMO_WALLET_BRAND_FIELD, promoWalletBrand)
            .sort(PROMO_ID_FIELD, Sort.DESCENDING)
            .findAll()
    }

    /**
     * Searches by promo id across all brands; only a clone leaves the closed Realm.
     */
    fun getPromoCloneById(promoId: Int): PromoClone? {
        Realm.getDefaultInstance().use { realm ->
            return realm.where(PromoRealmEntity::class.java)
                .equalTo(PROMO_ID_FIELD, promoId)
                .findFirst()?.getClone()
        }
    }

    /**
     * The query has no conditions, so the result holds every stored rule.
     */
    fun getDiscountSurchargeList(
        userId: String,
        walletBrand: String,
        realm: Realm
    ): List<DiscountSurchargeRulesRealmEntity> {
        return realm.where(DiscountSurchargeRulesRealmEntity::class.java)
            .findAll()
    }

    /**
     * The entry with the highest timestamp, or null if none is stored.
     */
    fun getLastCryptoInfo(realm: Realm): CryptoRealmEntity? {
        return realm.where(CryptoRealmEntity::class.java)
            .sort(TIMESTAMP_FIELD, Sort.DESCENDING)
            .findFirst()
    }

    /**
     * Keeps only entries whose timestamp equals the given one. The results are queried before the
     * transaction starts and deleted inside it.
     */
    fun deleteAllCryptoInfoDifferentOf(timestamp: String, realm: Realm) {
        val allCriptoInfo = realm.where(CryptoRealmEntity::class.java)
            .notEqualTo(TIMESTAMP_FIELD, timestamp)
            .findAll()

        realm.beginTransaction()
        allCriptoInfo.deleteAllFromRealm()
        realm.commitTransaction()
    }



    /**
     * Results are newest first, so indices 0 to 99 are kept and each later log is deleted in its
     * own transaction. For example, 130 logs lose the 30 oldest.
     */
    fun retainLast100Logs() {
        Realm.getDefaultInstance().use { realm ->
            val logs = realm.where(LogRealmEntity::class.java)
                .sort(TIMESTAMP_FIELD, Sort.DESCENDING)
                .findAll()
            logs.forEachIndexed { index, it ->
                if(index >= 100){
                    realm.beginTransaction()
                    it.deleteFromRealm()
                    realm.commitTransaction()
                }
            }
        }
    }

    fun getContactsStringsByUserId(userId: String, realm: Realm): ContactsStringRealmEntity? {
        return realm.where(ContactsStringRealmEntity::class.java)
            .equalTo(USER_ID_FIELD, userId)
            .findFirst()
    }

    /**
     * Returns every club row stored under that notification id.
     */
    fun getNotificationsClubById(realm: Realm, notificationId: Int): List<SelectClubNotificationRealmEntity> {
        return realm.where(SelectClubNotificationRealmEntity::class.java)
            .equalTo(NOTIFICATION_ID_FIELD, notificationId)
            .findAll()
    }

    /**
     * Same OR-chain building as getVmListScannedByAddress, over promo types. An empty array
     * returns every promo.
     */
    fun getPromosByType(promoTypes: Array<String>, realm: Realm): List<PromoRealmEntity> {
        var queryFirstStep = realm.where(PromoRealmEntity::class.java)
        if(promoTypes.isNotEmpty()){
            queryFirstStep = queryFirstStep.equalTo(PROMO_TYPE_FIELD, promoTypes[0])
        }
        var querySecondStep = queryFirstStep
        promoTypes.forEachIndexed { index, promoType ->
            if(index > 0) {
                querySecondStep = querySecondStep.or().equalTo(PROMO_TYPE_FIELD, promoType)
            }
        }
        return querySecondStep.findAll()
    }

    /**
     * The parameter named promoType is matched against the BLE address field.
     */
    fun getPromoVmsByAddress(promoType: String, realm: Realm): List<PromoVmRealmEntity> {
        return realm.where(PromoVmRealmEntity::class.java)
            .equalTo(BLE_ADDRESS_FIELD, promoType)
            .findAll()
    }

    /**
     * A list is returned because more than one user may share a mobile number.
     */
    fun findUserByPhone(mobile: String, realm: Realm): List<UserRealmEntity> {
        return realm.where(UserRealmEntity::class.java)
            .equalTo(MOBILE_FIELD, mobile)
            .findAll()
    }

    fun findUserByFbId(fbId: String, realm: Realm): List<UserRealmEntity> {
        return realm.where(UserRealmEntity::class.java)
            .equalTo(FB_ID_FIELD, fbId)
            .findAll()
    }

    fun setUserEmail(userId: String, email: String) {

    }

    /**
     * Rows of the user's current wallet brand that carry a currentTransactionId, are acked and not
     * rolled back, and are purchases or credit reversals, oldest first. The type is matched by its
     * toString form.
     */
    fun getTransactionOfLastSession(
        userId: String,
        realm: Realm
    ): List<LastTransactionRealm> {
        val walletBrand = MultiWalletManager.getCurrentWalletBrandByUserId(userId)
        return realm.where(LastTransactionRealm::class.java)
            .equalTo(USER_ID_FIELD, userId).and()
            .equalTo(WALLET_BRAND_FIELD, walletBrand).and()
            .isNotNull(CURRENT_TRANSACTION_ID_FIELD).and()
            .equalTo(ROLLBACKED_FIELD, false).and()
            .equalTo(ACK_WRITTEN_FIELD, true).and()
            .beginGroup()
            .equalTo(TYPE_FIELD, TypeTransaction.PURCHASE.toString()).or()
            .equalTo(TYPE_FIELD, TypeTransaction.CREDIT_REVERSAL.toString())
            .endGroup()
            .sort(TIMESTAMP_FIELD, Sort.ASCENDING).findAll()
    }


    /**
     * Upserts by primary key, suspending until the write commits. A rescan of the same machine
     * replaces the stored entry.
     */
    suspend fun saveVmScanned(
        bleAddress: String,
        bleName: String,
        serial: String?,
        nameToShow: String?,
        officeCod: String?,
        vmTypeInfo: Int,
        logoUrl: String?
    ) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransactionAwait {
                it.copyToRealmOrUpdate(
                    VmScannedRealmEntity(
                        bleAddress,
                        bleName,
                        serial,
                        nameToShow,
                        officeCod,
                        vmTypeInfo,
                        logoUrl
                    )
                )
            }
        }
    }

    /**
     * Blocking variant that stores null for the VM type info, so an update through it overwrites
     * any type info saved before.
     */
    fun saveVmScannedSync(
        bleAddress: String,
        bleName: String,
        serial: String?,
        nameToShow: String?,
        officeCod: String?,
        logoUrl: String?
    ) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                it.copyToRealmOrUpdate(
                    VmScannedRealmEntity(
                        bleAddress,
                        bleName,
                        serial,
                        nameToShow,
                        officeCod,
                        null,
                        logoUrl
                    )
                )
            }
        }
    }

    /**
     * Builds a TransactionSyncData log entry from the transaction's state and the error text. Only
     * the bare id is kept when no transaction was found.
     */
    private fun getTransactionLogData(id: String, transaction: LastTransactionRealm?, error: String?): LogDataModel{
        return if(transaction !== null){
            TransactionSyncData(
                transactionId = transaction.id,
                previousCredit = transaction.previousCredit,
                currentCredit = transaction.currentCredit,
                transactionType = transaction.type?.toString(),
                ackWritten = transaction.ackWritten,
                creditSent = transaction.creditSent,
                badRequest = transaction.badRequest,
                retry = transaction.retry,
                timestamp = transaction.timestamp,
                transactionVmTimestamp = transaction.transactionVmTimestamp,
                currentTransactionId = transaction.currentTransactionId,
                paymentId = transaction.paymentId,
                error = error
            )
        } else {
            IdData(id = id)
        }
    }

    /**
     * Searches all stored wallets, not just the logged user's. The first match wins if several
     * share a prefix.
     */
    fun getWalletBrandFromPrefix(prefix: String, realm: Realm): String?{
        return realm.where(WalletRealmEntity::class.java)
            .equalTo(WALLET_PREFIX_FIELD, prefix)
            .findFirst()?.walletBrand
    }

    /**
     * Same lookup as getWalletBrandFromPrefix but returns the managed wallet itself.
     */
    fun getWalletFromPrefix(prefix: String, realm: Realm): WalletRealmEntity?{
        return realm.where(WalletRealmEntity::class.java)
            .equalTo(WALLET_PREFIX_FIELD, prefix)
            .findFirst()
    }

}
