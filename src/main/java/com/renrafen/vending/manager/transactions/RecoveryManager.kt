/*
 * Collects the logged user's stored transactions that the server has not yet received, turns each
 * into an outgoing TransactionEntity whose fields depend on its type, and returns them sorted
 * along with the ids of the source rows. saveTransactionSent takes those ids and marks the rows as
 * sent, which keeps them out of the next retrieval. performRecoveryFromBackgroundToForeground
 * sends a transaction array built by RecoveryTransactionManager and raises
 * SyncCreditWithServerNew.recoveryRunning while the request runs. On success it writes the
 * server's wallet balances into the local wallet rows. Each method opens its own default Realm and
 * closes it through use.
 */
package com.renrafen.vending.manager.transactions

import com.renrafen.vending.SmartVendingApplication
import com.renrafen.vending.manager.thread.SyncCreditWithServerNew
import com.renrafen.vending.model.dto.TransactionEntity
import com.renrafen.vending.model.dto.UserWallet
import com.renrafen.vending.model.type.TypeTransaction
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents
import com.renrafen.vending.util.logger.logdatamodel.RecoveryErrorData
import com.renrafen.vending.util.logger.logdatamodel.RecoverySuccessData
import com.renrafen.vending.util.network.SmartVendingClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import java.math.BigDecimal

/**
 * Singleton, so disposables and recoveryHelper are shared by every call of every method below.
 */
object RecoveryManager {
    /**
     * Holds the subscription of each recovery request started by
     * performRecoveryFromBackgroundToForeground.
     */
    private val disposables = CompositeDisposable()
    /**
     * Builds the array sent to the server and, after a successful response, saves the transactions
     * through saveTransaction.
     */
    private val recoveryHelper: RecoveryTransactionManager = RecoveryTransactionManager()

    /**
     * Both lists gain one entry per accepted row, in query order. Only transactionToSend is sorted
     * afterwards, so the two lists must not be paired by index.
     */
    data class RecoveryModel(val transactionToSend: List<TransactionEntity>, val transactionIds: List<String>)


    /**
     * Keeps a row only when creditSent and badRequest are both 0 and it is not rolled back. The
     * output objects are new, unmanaged entities that hold only the fields the row's type needs.
     */
    fun retrieveTransactionNotSent(): RecoveryModel {
        val listTransaction: MutableList<TransactionEntity> = ArrayList()
        val transactionIds: MutableList<String> = ArrayList()
        Realm.getDefaultInstance().use { realm ->
            val transaction = RealmManager.getAllLastTransactionsByUserId(realm, UserDAO.getLoggedUserId())
            for (transactionEntity in transaction) {
                //search only not sent, not rejected and not rolled back transactions
                if (transactionEntity.creditSent == 0 && transactionEntity.badRequest == 0 && !transactionEntity.rollbacked) {
                    // Signed change in credit. For example, previous 5.00 and current 7.50 give
                    // 2.50, while previous 7.50 and current 6.00 give -1.50.
                    val amount = transactionEntity.currentCredit.subtract(transactionEntity.previousCredit)
                    val transaction = TransactionEntity()
                    // Payment-provider recharges and e-commerce purchases carry paymentId, online
                    // recharges carry notificationId, and transfers carry transferId. Every type
                    // not listed, CREDIT_REVERSAL included, falls to the else branch.
                    when (transactionEntity.type) {
                        TypeTransaction.BRAINTREE_CREDIT_CARD_RECHARGE, TypeTransaction.BRAINTREE_PAYPAL_RECHARGE -> {
                            transaction.transactionType = "BRAINTREE"
                            transaction.paymentId = transactionEntity.paymentId
                        }
                        TypeTransaction.XPAY_PAYPAL_RECHARGE, TypeTransaction.XPAY_CREDIT_CARD_RECHARGE -> {
                            transaction.transactionType = "XPAY"
                            transaction.paymentId = transactionEntity.paymentId
                        }
                        TypeTransaction.FONDY_CREDIT_CARD_RECHARGE -> {
                            transaction.transactionType = "FONDY"
                            transaction.paymentId = transactionEntity.paymentId
                        }
                        TypeTransaction.ADYEN_CREDIT_CARD_RECHARGE -> {
                            transaction.transactionType = "ADYEN"
                            transaction.paymentId = transactionEntity.paymentId
                        }
                        TypeTransaction.CLOUDPAYMETNS_CREDIT_CARD_RECHARGE -> {
                            transaction.transactionType = "CLOUD_PAYMENTS"
                            transaction.paymentId = transactionEntity.paymentId
                        }
                        TypeTransaction.E_COMMERCE_PURCHASE -> {
                            transaction.transactionType = "E_COMMERCE_PURCHASE"
                            transaction.paymentId = transactionEntity.paymentId
                        }
                        TypeTransaction.ONLINE_RECHARGE -> {
                            transaction.transactionType = "NOTIFY_RECHARGE"
                            transaction.notificationId = transactionEntity.notificationId
                        }
                        // CREDIT is the only case that sends both a notificationId and a
                        // transactionId.
                        TypeTransaction.CREDIT -> {
                            transaction.transactionType = "CREDIT"
                            transaction.notificationId = transactionEntity.notificationId
                            transaction.transactionId = transactionEntity.transactionId
                        }
                        TypeTransaction.TRANSFER_CREDIT -> {
                            transaction.transactionType = "TRANSFER"
                            transaction.transferId = transactionEntity.transferId
                        }
                        else -> {
                            // Only the else branch sends the BLE address and the ack flag.
                            transaction.bleAddress = FormatUtil.cleanMacAddress(transactionEntity.transactionBleAddress)
                            transaction.ackReceived = transactionEntity.ackWritten
                            // Only a strictly positive change counts as WALLET. A change of 0 or
                            // the -1.50 example becomes PURCHASE.
                            if (amount > BigDecimal(0)) {
                                transaction.transactionType = "WALLET"
                                transaction.note = transactionEntity.note

                            } else {
                                transaction.transactionType = "PURCHASE"

                                // Without a rack position, the purchase is sent with no selection,
                                // free-vend flag, discount or note.
                                if (transactionEntity.rackPosition != null) {
                                    transaction.selection = transactionEntity.rackPosition.toString()
                                    transaction.freeVend = transactionEntity.isFreeVend
                                    transaction.discount = transactionEntity.discountSurcharge
                                    transaction.note = transactionEntity.note
                                }
                                transaction.welfareServiceId = transactionEntity.welfareServiceId
                                transaction.welfareAmount = transactionEntity.welfareAmount
                            }
                        }
                    }

                    transaction.walletBrand = transactionEntity.walletBrand
                    transaction.date = transactionEntity.timestamp

                    // CREDIT keeps the sign and every other type sends the absolute value. A drop
                    // from 5.00 to 3.80 sends "-1.20" for CREDIT and "1.20" otherwise.
                    transaction.transactionAmount = if (transactionEntity.type === TypeTransaction.CREDIT)
                        transactionEntity.currentCredit.subtract(transactionEntity.previousCredit).toString()
                    else
                        transactionEntity.currentCredit.subtract(transactionEntity.previousCredit).abs().toString()
                    val transactionVmTimestamp = transactionEntity.transactionVmTimestamp
                    if (transactionVmTimestamp != null) {
                        transaction.transactionVmTimestamp = transactionVmTimestamp
                    }
                    // The balance after the transaction, not the change.
                    transaction.smartphoneCredit = transactionEntity.currentCredit.toString()
                    transaction.walletBrand = transaction.walletBrand
                    transaction.retry = transactionEntity.retry
                    transaction.transactionType = transaction.transactionType

                    // A reversal takes its WALLET or PURCHASE type from the else branch, then gets
                    // status "D", a forced retry and its own note, which replaces any note set
                    // above. All other types get "N".
                    if (transactionEntity.type == TypeTransaction.CREDIT_REVERSAL) {
                        transaction.status = "D"
                        transaction.retry = true
                        transaction.note = transactionEntity.note
                    } else {
                        transaction.status = "N"
                    }

                    // A null token leaves the entity's default value in place.
                    val sessionToken = transactionEntity.sessionToken
                    if (sessionToken != null) {
                        transaction.sessionToken = sessionToken
                    }

                    if (transactionEntity.welfareServiceId != null) {
                        transaction.welfareServiceId = transactionEntity.welfareServiceId
                    }

                    if (transactionEntity.welfareAmount != null) {
                        transaction.welfareAmount = transactionEntity.welfareAmount
                    }
                    listTransaction.add(transaction)
                    // The id of the stored row, not of the new entity. saveTransactionSent looks
                    // rows up by this id.
                    transactionIds.add(transactionEntity.id)
                }
            }
        }
        //order transactions
        listTransaction.sort()
        // listTransaction was sorted just above by TransactionEntity's own natural ordering.
        // transactionIds keeps query order.
        return RecoveryModel(listTransaction, transactionIds)
    }

    /**
     * Matches each stored wallet to the given wallets by walletBrand and overwrites its credit,
     * free-vend counters and last update. A given wallet with no stored counterpart is ignored,
     * and no row is created. If two given wallets share a brand, the later one wins.
     */
    fun updateWalletAfterAutoAcceptAutologin(wallets: List<UserWallet>) {
        Realm.getDefaultInstance().use { realm ->
            val userWalletEntities = UserWalletDAO.getAllUserWallet(realm)
            for (walletEntity in userWalletEntities) {
                for (userWallet in wallets) {
                    if (walletEntity.walletBrand == userWallet.walletBrand) {
                        // Changing fields of a managed Realm object requires an open write
                        // transaction. Each match gets its own transaction.
                        realm.executeTransaction {
                            walletEntity.walletCredit = userWallet.walletCredit
                            walletEntity.walletFreeVend = userWallet.walletFreeVend
                            walletEntity.walletFreeVendCold = userWallet.walletFreeVendCold
                            walletEntity.walletFreeVendMixed = userWallet.walletFreeVendMixed
                            walletEntity.walletFreeVendNonFood = userWallet.walletFreeVendNonFood
                            walletEntity.walletFreeVendSnack = userWallet.walletFreeVendSnack
                            walletEntity.walletFreeRecycle = userWallet.walletFreeRecycle
                            walletEntity.walletLastUpdate = userWallet.walletLastUpdate
                            it.copyToRealm(walletEntity)
                        }
                    }
                }
            }
        }
    }

    /**
     * Same per-brand overwrite as updateWalletAfterAutoAcceptAutologin. It is called from the
     * success handler of the recovery request with every wallet the server returned.
     */
    fun updateWalletAfterRecovery(wallets: List<UserWallet>) {
        Realm.getDefaultInstance().use { realm ->
            val userWalletEntities = UserWalletDAO.getAllUserWallet(realm)
            for (walletEntity in userWalletEntities) {
                for (userWallet in wallets) {
                    if (walletEntity.walletBrand == userWallet.walletBrand) {
                        realm.executeTransaction {
                            walletEntity.walletCredit = userWallet.walletCredit
                            walletEntity.walletFreeVend = userWallet.walletFreeVend
                            walletEntity.walletFreeVendCold = userWallet.walletFreeVendCold
                            walletEntity.walletFreeVendMixed = userWallet.walletFreeVendMixed
                            walletEntity.walletFreeVendNonFood = userWallet.walletFreeVendNonFood
                            walletEntity.walletFreeVendSnack = userWallet.walletFreeVendSnack
                            walletEntity.walletFreeRecycle = userWallet.walletFreeRecycle
                            walletEntity.walletLastUpdate = userWallet.walletLastUpdate
                            it.copyToRealm(walletEntity)
                        }
                    }
                }
            }
        }
    }

    /**
     * One write transaction per id. An id with no matching row is skipped through the safe call.
     * Setting creditSent to 1 excludes the row from later retrieveTransactionNotSent results.
     */
    fun saveTransactionSent(transactionIds: List<String>) {
        Realm.getDefaultInstance().use { realm ->
            for (id in transactionIds) {
                realm.executeTransaction {
                    val transaction = RealmManager.getLastTransactionById(id, it)
                    transaction?.creditSent = 1
                }
            }
        }
    }

    /**
     * Nothing is sent, and the flag is not touched, when there is no current wallet.
     */
    fun performRecoveryFromBackgroundToForeground() {
        Realm.getDefaultInstance().use { realm ->
            val transactionArray = recoveryHelper.getTransactionArray(UserDAO.getUserId().toInt(), realm)
            val currentWallet = UserWalletDAO.getCurrentWallet(realm);

            if (currentWallet != null) {
                // Brand and credit are read before the request, so the success handler compares
                // the server balance with the balance held before recovery.
                val walletSmartphone = currentWallet.walletBrand
                val walletCredit = currentWallet.walletCredit

                // Set here as well as in doOnSubscribe, so the flag is already raised when this
                // method returns. doOnTerminate and doOnError lower it again.
                SyncCreditWithServerNew.recoveryRunning = true
                disposables.add(
                        SmartVendingClient.sendRecoveryTransactions(SmartVendingApplication.appContext, UserDAO.getLoggedUserId(), transactionArray)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .doOnSubscribe {
                                    SyncCreditWithServerNew.recoveryRunning = true
                                    EventsLog.logEvent(LoggableEvents.Events.RECOVERY_START, RecoverySuccessData(transactionArray))
                                }
                                .doOnTerminate { SyncCreditWithServerNew.recoveryRunning = false }
                                .doOnError {
                                    SyncCreditWithServerNew.recoveryRunning = false
                                    EventsLog.logEvent(LoggableEvents.Events.RECOVERY_ERROR, RecoveryErrorData(transactionArray, it.message))
                                }
                                .subscribe({
                                    recoveryHelper.saveTransaction()
                                    val userWalletsList: List<UserWallet> = it.userWallets

                                    val walletUser: UserWallet? = userWalletsList.find { userWallet -> userWallet.walletBrand == walletSmartphone }

                                    RecoveryManager.updateWalletAfterRecovery(userWalletsList)

                                    if (walletUser != null) {
                                        // compareTo ignores scale, so 2.50 against 2.5 gives 0 and
                                        // nothing is saved.
                                        if (walletUser.walletCredit.compareTo(walletCredit) != 0) {
                                            UserWalletDAO.saveLocalCreditOnCurrentWallet(walletUser.walletCredit, walletUser.walletLastUpdate)
                                        }
                                    }

                                }, {

                                }))
            }
        }
    }
}
