/*
 * Sends locally stored transactions that the server has not yet received, one at a time, and
 * records each outcome in the local Realm database. run() loads the pending ids into a queue and
 * starts the first call. The success and error handlers then poll the next id and call
 * callCorrectServiceToSync again, so the chain advances only from inside the result callbacks. The
 * running flag marks a chain in progress and is cleared wherever the chain stops, while
 * recoveryRunning also blocks a new start. Every step writes a sync event to the log, and some
 * server answers end the chain with a logout.
 */
package com.renrafen.vending.manager.thread

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.renrafen.vending.manager.eventbus.BusManager
import com.renrafen.vending.manager.eventbus.event.OnGiftNumUpdated
import com.renrafen.vending.manager.eventbus.event.ShowSurveyEvent
import com.renrafen.vending.manager.multiwallet.MultiWalletManager
import com.renrafen.vending.manager.network.http.HttpManager
import com.renrafen.vending.model.type.TypeTransaction
import com.renrafen.vending.persistence.dao.UserDAO.getLastConnectedBleAddress
import com.renrafen.vending.persistence.dao.UserDAO.getLastTransNotSentToServer
import com.renrafen.vending.persistence.dao.UserDAO.getLoggedUserId
import com.renrafen.vending.persistence.dao.UserDAO.getUserId
import com.renrafen.vending.persistence.dao.UserDAO.logicDeleteLastTransaction
import com.renrafen.vending.persistence.dao.UserDAO.updateLastTransactionCreditRetry
import com.renrafen.vending.persistence.dao.UserDAO.updateLastTransactionCreditSent
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.entity.LastTransactionRealm
import com.renrafen.vending.persistence.realm.RealmManager.getLastTransactionById
import com.renrafen.vending.ui.widget.dialogs.SurveyAlertManager
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.logger.EventsLog.logEvent
import com.renrafen.vending.util.logger.LoggableEvents.Events.SYNC_CREDIT
import com.renrafen.vending.util.logger.LoggableEvents.Events.SYNC_NETWORK_CALL_ERROR
import com.renrafen.vending.util.logger.LoggableEvents.Events.SYNC_TRANSACTION_ERROR
import com.renrafen.vending.util.logger.LoggableEvents.Events.SYNC_TRANSACTION_START
import com.renrafen.vending.util.logger.LoggableEvents.Events.SYNC_TRANSACTION_SUCCESS
import com.renrafen.vending.util.logger.LoggableEvents.Events.USER_BANNED
import com.renrafen.vending.util.logger.logdatamodel.ErrorData
import com.renrafen.vending.util.logger.logdatamodel.IdData
import com.renrafen.vending.util.logger.logdatamodel.LogDataModel
import com.renrafen.vending.util.logger.logdatamodel.SyncCreditLogData
import com.renrafen.vending.util.logger.logdatamodel.TransactionSyncData
import com.renrafen.vending.util.logger.logdatamodel.UserBannedData
import com.renrafen.vending.util.network.SmartVendingClient.logout
import com.renrafen.vending.util.network.SmartVendingClient.syncAdyenRecharge
import com.renrafen.vending.util.network.SmartVendingClient.syncBraintreeRecharge
import com.renrafen.vending.util.network.SmartVendingClient.syncCloudpaymentsRecharge
import com.renrafen.vending.util.network.SmartVendingClient.syncCreditTransaction
import com.renrafen.vending.util.network.SmartVendingClient.syncEcommercePurchase
import com.renrafen.vending.util.network.SmartVendingClient.syncFondyRecharge
import com.renrafen.vending.util.network.SmartVendingClient.syncOnlineRecharge
import com.renrafen.vending.util.network.SmartVendingClient.syncPurchaseProduct
import com.renrafen.vending.util.network.SmartVendingClient.syncTransferCredit
import com.renrafen.vending.util.network.SmartVendingClient.syncWallet
import com.renrafen.vending.util.network.SmartVendingClient.syncXPayRecharge
import com.renrafen.vending.util.network.models.SyncResultResponse
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.util.LinkedList
import java.util.Queue
import retrofit2.HttpException

/**
 * A single shared instance, so the queue, the flags and the subscriptions are common to every
 * caller of run().
 */
object SyncCreditWithServerNew : Runnable {

    private const val TAG = "SyncCreditWithServerNew"

    /**
     * Volatile because run() may be called from different threads; the check and the set in run()
     * are done together under a lock, so only one caller can pass the check at a time.
     */
    @Volatile
    var running: Boolean = false

    /**
     * Not changed in this code; while it is true, run() returns without starting a chain.
     */
    @Volatile
    var recoveryRunning = false
    /**
     * Raised from 0 to 1 by the first run() and left at 1 after that.
     */
    var initCounter = 0
    /**
     * Holds the subscriptions of the sync calls and of the logout call started on a 404 answer.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Server result code meaning the transaction was accepted; any other code in a successful
     * response is handled as a ban.
     */
    private const val UPDATED_VALID_CREDIT = 0
    /**
     * Ids still to send in the current chain, in the order the DAO returned them. It is cleared
     * and refilled from the database on each start, so ids left over from a chain that stopped
     * early are dropped and read again from storage.
     */
    private var transactionIdsQueue: Queue<String> = LinkedList()

    override fun run() {
        logFirstRun()
        //Check if sync procedure is running
        val canStart = synchronized(this) { (!running && !recoveryRunning).also { if (it) running = true } }
        // Only the caller that set running inside the lock gets here; a call made while a chain is
        // active or recovery runs does nothing.
        if (canStart) {
            running = true
            // This Realm instance is closed when the block ends, after the first call has been
            // started; later steps open their own instances.
            Realm.getDefaultInstance().use { realmInstance ->
                //Take the transactions not yet sent to the server from DB
                val transactionList: List<LastTransactionRealm> = getLastTransNotSentToServer(realmInstance)
                transactionIdsQueue.clear()
                transactionIdsQueue.addAll(transactionList.map { it.id })
                // With no pending transactions the flag is cleared at once and no network call is
                // made. Example: pending ids A, B, C leave the queue as [B, C] after A is polled.
                if (transactionIdsQueue.isNotEmpty()) {
                    val sendingTransactionId = transactionIdsQueue.poll()
                    callCorrectServiceToSync(sendingTransactionId)
                } else {
                    running = false
                }
            }
        }
    }

    /**
     * Sends one transaction and routes its result to the success or error handler; each path that
     * does not subscribe clears running itself, so the chain is not left marked as running with no
     * call in flight.
     */
    private fun callCorrectServiceToSync(sendingTransactionId: String) {
        // The context comes from HttpManager's current request and is reused for every sync call
        // and for the logout on a 404 answer.
        val mContext = HttpManager.getInstance().doRequest().mContext
        val userId = getUserId()
        // Looked up by id in a short-lived Realm instance; a null result means the id is no longer
        // stored and leads to the TRANSACTION_NOT_FOUND branch below.
        val sendingTransaction = Realm.getDefaultInstance().use { getLastTransactionById(sendingTransactionId, it) }
        sendingTransaction?.let {
            logEvent(
                SYNC_TRANSACTION_START,
                TransactionSyncData(
                    transactionId = it.id,
                    previousCredit = it.previousCredit,
                    currentCredit = it.currentCredit,
                    transactionType = it.type?.toString(),
                    ackWritten = it.ackWritten,
                    creditSent = it.creditSent,
                    badRequest = it.badRequest,
                    retry = it.retry,
                    timestamp = it.timestamp,
                    transactionVmTimestamp = it.transactionVmTimestamp,
                    currentTransactionId = it.currentTransactionId,
                    paymentId = it.paymentId,
                    error = null,
                )
            )
        } ?: IdData(sendingTransactionId)

        sendingTransaction?.let {
            // Read once and passed only to the recharge calls below.
            val connectedBleAddress = getLastConnectedBleAddress()
            // Picks the server call from the transaction type. PURCHASE and CREDIT_REVERSAL share
            // one call, as do both Braintree types and both XPay types, and any other type gives
            // null.
            val purchaseProductObservable: Single<SyncResultResponse>? = when (sendingTransaction.type) {
                TypeTransaction.PURCHASE, TypeTransaction.CREDIT_REVERSAL -> syncPurchaseProduct(mContext, userId, sendingTransaction)
                TypeTransaction.CHARGE -> syncWallet(mContext, userId, sendingTransaction)
                TypeTransaction.BRAINTREE_CREDIT_CARD_RECHARGE,
                TypeTransaction.BRAINTREE_PAYPAL_RECHARGE,
                -> {
                    syncBraintreeRecharge(mContext, userId, sendingTransaction, connectedBleAddress)
                }

                TypeTransaction.XPAY_PAYPAL_RECHARGE,
                TypeTransaction.XPAY_CREDIT_CARD_RECHARGE,
                -> {
                    syncXPayRecharge(mContext, userId, sendingTransaction, connectedBleAddress)
                }
                TypeTransaction.FONDY_CREDIT_CARD_RECHARGE -> {
                    syncFondyRecharge(mContext, userId, sendingTransaction, connectedBleAddress)
                }
                TypeTransaction.ADYEN_CREDIT_CARD_RECHARGE -> {
                    syncAdyenRecharge(mContext, userId, sendingTransaction, connectedBleAddress)
                }
                TypeTransaction.CLOUDPAYMETNS_CREDIT_CARD_RECHARGE -> {
                    syncCloudpaymentsRecharge(mContext, userId, sendingTransaction, connectedBleAddress)
                }
                TypeTransaction.ONLINE_RECHARGE -> {
                    syncOnlineRecharge(mContext, userId, sendingTransaction, connectedBleAddress)
                }

                TypeTransaction.CREDIT -> syncCreditTransaction(mContext, userId, sendingTransaction)
                TypeTransaction.TRANSFER_CREDIT -> syncTransferCredit(mContext, userId, sendingTransaction)
                TypeTransaction.E_COMMERCE_PURCHASE -> syncEcommercePurchase(mContext, userId, sendingTransaction)
                else -> null
            }

            // A transaction type with no matching sync call is logged and ends the chain.
            if (purchaseProductObservable != null) {
                // Offline, no call is made: the transaction keeps its stored state, the chain
                // stops and a later run() reads it again from the database.
                if (NetworkConnectionMonitor.Network.isConnected) {
                    logEvent(
                        SYNC_TRANSACTION_START,
                        getTransactionLogData(sendingTransactionId, sendingTransaction, null)
                    )
                    // Each result goes to exactly one handler, and that handler decides whether
                    // the chain moves on to the next queued id.
                    compositeDisposable.add(
                        purchaseProductObservable
                            .subscribe({ syncResultResponse ->
                                handleSyncCreditSuccess(sendingTransactionId, syncResultResponse)
                            }
                            ) { throwable ->
                                logEvent(
                                    SYNC_NETWORK_CALL_ERROR, getTransactionLogData(
                                        sendingTransactionId, sendingTransaction, throwable.message
                                    )
                                )
                                throwable.printStackTrace()
                                // Passes the raw throwable; only its CompositeException shape is
                                // inspected further.
                                handleSyncCreditError(sendingTransactionId, throwable, mContext)
                            }
                    )
                } else {
                    logEvent(SYNC_TRANSACTION_ERROR, getTransactionLogData(sendingTransactionId, sendingTransaction, "NO CONNECTION"))
                    running = false
                    logEvent(SYNC_CREDIT, SyncCreditLogData(running))
                }
            } else {
                // Reached when the type matched no sync call.
                logEvent(SYNC_TRANSACTION_ERROR, getTransactionLogData(sendingTransactionId, sendingTransaction, "NETWORK_TYPE_UNKNOWN"))
                running = false
                logEvent(SYNC_CREDIT, SyncCreditLogData(running))
            }
        } ?: run {
            // The id was queued but no record was found, so nothing is updated and the chain stops
            // here, even if ids remain in the queue.
            logEvent(SYNC_TRANSACTION_ERROR, getTransactionLogData(sendingTransactionId, sendingTransaction, "TRANSACTION_NOT_FOUND"))
            running = false
            logEvent(SYNC_CREDIT, SyncCreditLogData(running))
        }
    }

    /**
     * Only moves initCounter from 0 to 1; later calls leave it unchanged.
     */
    private fun logFirstRun() {
        if (initCounter == 0) {
            initCounter++
        }
    }

    /**
     * Only a CompositeException that wraps exactly one HttpException is branched on its status
     * code. A composite holding any other exception, or more than one, counts the attempt as a
     * retry and ends the chain.
     */
    private fun handleSyncCreditError(sendingTransactionId: String, throwable: Throwable, context: Context) {
        // One Realm instance serves all DAO updates in this handler and stays open while a 400
        // answer recurses into the next transaction.
        Realm.getDefaultInstance().use { realm ->
            if (throwable is CompositeException) {
                if (throwable.exceptions.size == 1) {
                    val exception = throwable.exceptions[0]
                    if (exception is HttpException) {
                        // Example: a 400 answer calls logicDeleteLastTransaction and continues
                        // with the next id; 404 and 503 mark a retry and log the user out; any
                        // other code marks a retry and stops.
                        when (exception.code()) {
                            400 -> {
                                // The record is re-read after the DAO call so the log shows its
                                // updated fields; if it no longer comes back, the log falls back
                                // to IdData.
                                logicDeleteLastTransaction(sendingTransactionId, realm)
                                val sendingTransaction = getLastTransactionById(sendingTransactionId, realm)
                                logEvent(
                                    SYNC_TRANSACTION_ERROR,
                                    getTransactionLogData(sendingTransactionId, sendingTransaction, exception.code().toString())
                                )

                                //If there are other transactions to send, continue.
                                if (transactionIdsQueue.isNotEmpty()) {
                                    // Among error answers, only a 400 continues the chain; every
                                    // other error stops it with the remaining ids left in the
                                    // queue until the next run() reloads them.
                                    running = true
                                    logEvent(SYNC_CREDIT, SyncCreditLogData(running))
                                    val newSendingTransactionId = transactionIdsQueue.poll()
                                    callCorrectServiceToSync(newSendingTransactionId)
                                } else {
                                    running = false
                                    logEvent(SYNC_CREDIT, SyncCreditLogData(running))
                                }
                            }
                            404 -> {
                                // Calls updateLastTransactionCreditRetry before re-reading the
                                // record for the log, then stops the chain before logging out.
                                updateLastTransactionCreditRetry(sendingTransactionId, realm)
                                val sendingTransaction = getLastTransactionById(sendingTransactionId, realm)
                                logEvent(
                                    SYNC_TRANSACTION_ERROR,
                                    getTransactionLogData(sendingTransactionId, sendingTransaction, exception.code().toString())
                                )
                                running = false
                                logEvent(SYNC_CREDIT, SyncCreditLogData(running))
                                // Logout runs on the IO scheduler and its result is observed on
                                // the main thread, where HttpManager finishes the logout; a failed
                                // logout call is ignored.
                                compositeDisposable.add(
                                    logout(context)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .subscribe({ HttpManager.getInstance().doRequest().handleLogout() }
                                        ) { })
                            }
                            // No record is re-read here; only the exception message is logged
                            // before HttpManager handles the service-unavailable logout.
                            503 -> {
                                running = false
                                logEvent(SYNC_CREDIT, SyncCreditLogData(running))
                                updateLastTransactionCreditRetry(sendingTransactionId, realm)
                                logEvent(SYNC_TRANSACTION_ERROR, ErrorData(exception.localizedMessage))
                                HttpManager.getInstance().doRequest().doLogoutForServiceUnavailable()
                            }
                            else -> {
                                updateLastTransactionCreditRetry(sendingTransactionId, realm)
                                logEvent(SYNC_TRANSACTION_ERROR, ErrorData(exception.localizedMessage))
                                running = false
                                logEvent(SYNC_CREDIT, SyncCreditLogData(running))
                            }
                        }
                    } else {
                        // A single wrapped exception that is not an HttpException is logged with
                        // the full stack trace of the composite, and the chain stops.
                        updateLastTransactionCreditRetry(sendingTransactionId, realm)
                        logEvent(SYNC_TRANSACTION_ERROR, ErrorData(throwable.stackTraceToString()))
                        running = false
                        logEvent(SYNC_CREDIT, SyncCreditLogData(running))
                    }
                } else {
                    updateLastTransactionCreditRetry(sendingTransactionId, realm)
                    logEvent(SYNC_TRANSACTION_ERROR, ErrorData(throwable.stackTraceToString()))
                    running = false
                    logEvent(SYNC_CREDIT, SyncCreditLogData(running))
                }
            } else {
                // A throwable that is not a CompositeException is treated the same way.
                updateLastTransactionCreditRetry(sendingTransactionId, realm)
                logEvent(SYNC_TRANSACTION_ERROR, ErrorData(throwable.stackTraceToString()))
                running = false
                logEvent(SYNC_CREDIT, SyncCreditLogData(running))
            }
        }
    }

    /**
     * Handles a response that arrived without error; the response code field, not the HTTP status,
     * decides between success and ban.
     */
    private fun handleSyncCreditSuccess(
        sendingTransactionId: String,
        syncResultResponse: SyncResultResponse
    ) {
        // The id echoed back by the server, when present, takes precedence, so the record updated
        // and logged is the one the server names. Example: sending A with a response whose
        // transactionClientId is B marks B as sent.
        @Suppress("NAME_SHADOWING")
        val sendingTransactionId = syncResultResponse.transactionClientId ?: sendingTransactionId
        Realm.getDefaultInstance().use { realm ->

            if (syncResultResponse.code == UPDATED_VALID_CREDIT) {
                // The update comes before the recursive call below, so the next transaction is
                // sent only after this one's state is stored.
                updateLastTransactionCreditSent(sendingTransactionId, realm)
                val sendingTransaction = getLastTransactionById(sendingTransactionId, realm)
                logEvent(
                    SYNC_TRANSACTION_SUCCESS,
                    getTransactionLogData(sendingTransactionId, sendingTransaction, null)
                )

                //If there are other transactions to send, continue.
                if (transactionIdsQueue.isNotEmpty()) {
                    // The next call starts while this Realm instance is still open, and its result
                    // arrives in a new callback.
                    running = true
                    logEvent(SYNC_CREDIT, SyncCreditLogData(running))
                    val newSendingTransactionId = transactionIdsQueue.poll()
                    callCorrectServiceToSync(newSendingTransactionId)
                } else {
                    running = false
                    logEvent(SYNC_CREDIT, SyncCreditLogData(running))
                }

                // Save the received free recycle data and notify that the gift count changed
                syncResultResponse.walletFreeRecycle?.let {
                    // The free recycle data is saved for the wallet brand of the logged user,
                    // stamped with the current time; this runs after the next sync call has
                    // already been started.
                    UserWalletDAO.saveFreeRecycleOnCorrectWallet(
                        it,
                        MultiWalletManager.getCurrentWalletBrandByUserId(getLoggedUserId()),
                        System.currentTimeMillis()
                    )
                    // The bus event is posted through a main-thread Handler, so subscribers
                    // receive it on the main thread whatever thread this callback runs on.
                    Handler(Looper.getMainLooper()).post {
                        BusManager.getInstance().post(OnGiftNumUpdated())
                    }
                }

                // The survey list is stored in SurveyAlertManager first, so it is present when
                // ShowSurveyEvent reaches its subscribers on the main thread.
                syncResultResponse.surveyList?.let {
                    SurveyAlertManager.setSurveyList(it)
                    Handler(Looper.getMainLooper()).post {
                        BusManager.getInstance().post(ShowSurveyEvent())
                    }
                }
            } else {
                //sync non andato buon fine
                updateLastTransactionCreditRetry(sendingTransactionId, realm)
                // A response with a code other than UPDATED_VALID_CREDIT is treated as a ban: the
                // transaction is marked for retry, the chain stops and the user is logged out with
                // a ban dialog.
                val sendingTransaction = getLastTransactionById(sendingTransactionId, realm)
                logEvent(
                    SYNC_TRANSACTION_ERROR,
                    getTransactionLogData(sendingTransactionId, sendingTransaction, "USER_BANNED")
                )
                logEvent(USER_BANNED, UserBannedData(UserWalletDAO.getCurrentWalletBrand()))
                running = false
                logEvent(SYNC_CREDIT, SyncCreditLogData(running))
                // Ids still in the queue are not sent; run() clears and reloads the queue on its
                // next start.
                HttpManager.getInstance().doRequest().doLogoutWithBanDialog()
            }
        }
    }

    /**
     * Builds the log payload for a transaction: its stored fields plus the given error text, or
     * only the id when the record is null.
     */
    private fun getTransactionLogData(
        id: String,
        transaction: LastTransactionRealm?,
        error: String?,
    ): LogDataModel {
        return transaction?.let { lastTransaction ->
            TransactionSyncData(
                transactionId = lastTransaction.id,
                previousCredit = lastTransaction.previousCredit,
                currentCredit = lastTransaction.currentCredit,
                transactionType = lastTransaction.type?.toString(),
                ackWritten = lastTransaction.ackWritten,
                creditSent = lastTransaction.creditSent,
                badRequest = lastTransaction.badRequest,
                retry = lastTransaction.retry,
                timestamp = lastTransaction.timestamp,
                transactionVmTimestamp = lastTransaction.transactionVmTimestamp,
                currentTransactionId = lastTransaction.currentTransactionId,
                paymentId = lastTransaction.paymentId,
                error = error,
            )
        } ?: IdData(id = id)
    }
}
