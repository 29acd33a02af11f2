package com.renrafen.vending.manager.payments

import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import com.renrafen.vending.manager.HttpErrorManager
import com.renrafen.vending.manager.eventbus.BusManager
import com.renrafen.vending.manager.eventbus.event.CreateCloudpaymentsOneClickPaymentsEvent
import com.renrafen.vending.manager.eventbus.event.OpenCloudpaymentsClientEvent
import com.renrafen.vending.manager.eventbus.event.ShowAnimationRechargeFragment
import com.renrafen.vending.manager.eventbus.event.ShowCloudpaymentsErrorRechargeFragment
import com.renrafen.vending.manager.eventbus.event.ShowPaymentErrorRechargeFragment
import com.renrafen.vending.manager.eventbus.event.ShowXPayHTTPErrorInCreditRechargeFragment
import com.renrafen.vending.manager.multiwallet.MultiWalletManager
import com.renrafen.vending.model.dto.PaymentMethodCloudpayments
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents
import com.renrafen.vending.util.logger.logdatamodel.OnlinePaymentEndData
import com.renrafen.vending.util.logger.logdatamodel.OnlinePaymentFinalizeErrorData
import com.renrafen.vending.util.logger.logdatamodel.OnlinePaymentFinalizeSuccessData
import com.renrafen.vending.util.logger.logdatamodel.OnlinePaymentBeginData
import com.renrafen.vending.util.logger.logdatamodel.OnlinePaymentResponseData
import com.renrafen.vending.util.network.SmartVendingClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import java.math.BigDecimal

import ru.cloudpayments.sdk.configuration.CloudpaymentsSDK
import ru.cloudpayments.sdk.configuration.PaymentConfiguration
import ru.cloudpayments.sdk.configuration.PaymentData

/**
 * Manages Cloudpayments related operations from init to trasacitons finalization
 */

object CloudpaymentsManager {
    //result codes of outcome of triggered in-app payment procedure (for @onActivityResult)
    const val CANCELLED_RESULT = 0
    const val SUCCESS_RESULT = 2

    //1-Click apyment methods related result codes
    const val SUCCESS_ONECLICK = 5
    const val ERROR_ONECLICK = 6

    private var invoiceId: String? = null
    /**
     * Holds the amount set by getOneClickPayments. finalizeCloudpaymentsPayment unwraps it with
     * !!, so getOneClickPayments must run before any finalize call, or the finalize call throws.
     */
    private var mCreditSelected: BigDecimal? = null
    /**
     * Shared by every finalize call. It allows exactly one automatic retry: it is 0 before the
     * first attempt, 1 while the retry is in flight, and it is reset to 0 on success or after the
     * retry fails.
     */
    private var mFinalizePaymentRetryCounter = 0
    /**
     * Holds the invoice id returned by initClientToken, so that the later finalize and error logs
     * can tag the same transaction. It is cleared after a finalize success or after the final
     * finalize failure, so any error logged after that point carries an empty gateway id.
     */
    private val disposables = CompositeDisposable()

    /**
     * Retrieves the saved one-click payment methods and posts them on the bus.
     */
    fun getOneClickPayments(creditSelected: BigDecimal, context: Context) {
        // Stores the amount before the request, so that a later finalizeCloudpaymentsPayment can
        // read it even if this lookup fails.
        mCreditSelected = creditSelected
        // Each request in this object runs on the io scheduler and delivers its callbacks on the
        // main thread. The position of subscribeOn after observeOn does not change where the
        // request itself runs.
        disposables.add(
            SmartVendingClient.getCloudpaymentsOneClickPayment(
                context,
                UserDAO.getUserId(),
                MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId())
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    BusManager.getInstance().post(CreateCloudpaymentsOneClickPaymentsEvent(response))
                }, { err ->
                    val isHandled = HttpErrorManager.handleHttpError(err, context)
                    // Errors that HttpErrorManager does not handle fall back to the generic error
                    // screen, because no description is passed.
                    if (!isHandled) handleError(null, err.message)
                })
        )
    }

    /**
     * Retrieves the small "public token" required for further Cloudpayemnts SDK usage as well as
     * an Cloudpayemnts Invoice Id used for futher transaction tracking. In case of success, starts
     * the process of Cloudpayments SDK client initialization.
     */
    fun initClientToken(
        creditSelected: BigDecimal,
        walletCurrencyCode: String,
        context: Context,
        userId: String
    ) {
        disposables.add(
            SmartVendingClient.cloudpaymentsInit(
                context,
                UserDAO.getUserId(),
                MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId())
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ cloudpaymentsInitResponse ->

                    val cloudpaymentsInvoiceId = cloudpaymentsInitResponse.invoiceId

                    // Stores the id before any logging, so that the begin, response and later
                    // finalize logs all use the same gateway id.
                    invoiceId = cloudpaymentsInvoiceId

                    // The Realm instance is opened only to read the current wallet credit, and use
                    // closes it once the begin event is logged.
                    Realm.getDefaultInstance().use { realm ->
                        EventsLog.logEvent(
                            LoggableEvents.Events.ONLINE_PAYMENT_BEGIN,
                            OnlinePaymentBeginData(
                                walletBrand = UserWalletDAO.getCurrentWalletBrand(),
                                currentCredit = UserWalletDAO.getCurrentWallet(realm).walletCredit.toFloat(),
                                creditSelected = creditSelected.toFloat(),
                                gatewayTxID = cloudpaymentsInitResponse.invoiceId ?: "",
                                paymentGateway = "CLOUD_PAYMENTS"
                            )
                        )
                    }

                    // Reads invoiceId from the field that was just set, so this log matches the
                    // value stored at 104.
                    EventsLog.logEvent(
                        LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE,
                        OnlinePaymentResponseData(
                            orderNumber = invoiceId ?: "",
                            xPayResponse = cloudpaymentsInitResponse.merchandPublicId,
                            source = "CLOUDPAYMENTS"
                        )
                    )

                    // Carries the public id, the invoice and the chosen amount to whatever
                    // subscriber opens the payment UI. This method does not open it itself.
                    BusManager.getInstance().post(
                        OpenCloudpaymentsClientEvent(
                            cloudpaymentsInitResponse,
                            creditSelected,
                            walletCurrencyCode,
                            userId
                        )
                    )
                }, { err ->
                    val isHandled = HttpErrorManager.handleHttpError(err, context)
                    // The stored invoiceId is not cleared on this path.
                    if (!isHandled) handleError(null, err.message)
                })
        )
    }

    /**
     * Perfoms the request of a 1-click payment method deletion with further handling of the result
     */
    fun deleteCloudpaymentsOneClick(
        context: Context,
        paymentMethodCloudpayments: PaymentMethodCloudpayments
    ) {
        // The saved method is identified only by its token. Its removal is not confirmed on
        // success.
        disposables.add(
            SmartVendingClient.deleteCloudpaymentsOneClick(
                context,
                UserDAO.getUserId(),
                MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId()),
                paymentMethodCloudpayments.token
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    /* No code required */
                }, { err ->
                    err.printStackTrace()
                    // The boolean result is ignored here, so an unhandled error shows no error
                    // screen and only prints the stack trace.
                    HttpErrorManager.handleHttpError(err, context)
                })
        )
    }

    /**
     * Perfoms the request of payment finalization with further handling of the result
     */
    fun finalizeCloudpaymentsPayment(
        context: Context,
        token: String?,
        transactionId: Long?,
        currency: String,
        walletCredit: BigDecimal,
        walletBrand: String,
        oneClickPaymentsInvoiceId: String?
    ) {
        // Sends the SDK token or transaction id together with the stored mCreditSelected. For
        // one-click payments, oneClickPaymentsInvoiceId is sent as well.
        disposables.add(
            SmartVendingClient.finalizeCloudPayment(
                context,
                UserDAO.getUserId(),
                MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId()),
                token, transactionId, mCreditSelected!!,
                currency, oneClickPaymentsInvoiceId
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { }
                .subscribe({ cloudpaymentsFinalizeResponse ->

                    mFinalizePaymentRetryCounter = 0
                    val statusCode = cloudpaymentsFinalizeResponse.statusCode
                    // Only status 3 counts as approval. Any other status, for example 1, goes to
                    // handleError with the backend description, and invoiceId stays set.
                    if (statusCode != 3) {

                        // Passes no communication message, so the error log records an empty
                        // commErrorMessage.
                        handleError(cloudpaymentsFinalizeResponse.description, null)

                    } else {

                        // Logged before the transaction is stored, while invoiceId still holds the
                        // init id.
                        EventsLog.logEvent(
                            LoggableEvents.Events.ONLINE_PAYMENT_FINALIZE_SUCCESS,
                            OnlinePaymentFinalizeSuccessData(
                                gatewayTxID = invoiceId ?: "",
                                paymentGateway = "CLOUDPAYMENTS"
                            )
                        )

                        //to RechargeFragment screen - specified amount to be credited
                        handleApprovedCloudpaymentsPayment(
                            context,
                            cloudpaymentsFinalizeResponse.invoiceId,
                            mCreditSelected!!,
                            cloudpaymentsFinalizeResponse.walletCredit ?: 0.0
                        )
                        // Cleared only after the success log and the storing of the transaction
                        // have used it.
                        invoiceId = null
                        // Posted last, so the success animation follows the storing of the
                        // transaction.
                        BusManager.getInstance().post(ShowAnimationRechargeFragment())
                    }
                }, { err ->
                    val isHandled = HttpErrorManager.handleHttpError(err, context)
                    // Only network errors that HttpErrorManager leaves unhandled count toward the
                    // retry. A handled error neither retries nor resets the counter.
                    if (!isHandled) {
                        if (mFinalizePaymentRetryCounter == 0) {
                            // Resends the same arguments. Because the new request delivers its
                            // result later on the main thread, the increment below runs first. A
                            // second failure therefore sees a counter of 1 and takes the else
                            // branch.
                            finalizeCloudpaymentsPayment(
                                context, token,
                                transactionId, currency,
                                walletCredit, walletBrand, oneClickPaymentsInvoiceId
                            )
                            mFinalizePaymentRetryCounter++
                        } else {
                            // Resets the counter so that the next payment gets its own single
                            // retry.
                            mFinalizePaymentRetryCounter = 0
                            // Converting to Long drops the fraction, so an amount of 150.75 is
                            // reported as 150.
                            handleFinalizeError(
                                err.message,
                                mCreditSelected!!.toLong(),
                                invoiceId ?: ""
                            )
                            // Cleared after handleFinalizeError has logged it, because that method
                            // reads the field as well as its parameter.
                            invoiceId = null
                        }
                    }
                })
        )
    }

    /**
     * Opens the native Cloudpayments UI supposed to launch a card expessions/cvv entering and
     * card saving (1-click button related) procedure.
     */
    fun openPaymentUI(
        activity: FragmentActivity,
        requestCode: Int,
        merchandPublicId: String,
        amount: BigDecimal,
        currency: String,
        invoiceId: String,
        userId: String,
        disableGPay: Boolean
    ) {
        // The amount is passed through BigDecimal.toString, so a value built with an exponent,
        // such as 1E+3, is passed in that scientific form and not as 1000.
        val  paymentData = PaymentData(merchandPublicId, amount.toString(), currency,
            null, null, userId, invoiceId, null,
            null, null, null)
        // The disableGPay flag is passed straight into the configuration. The other options are
        // left null or false.
        val paymentConfiguration = PaymentConfiguration(paymentData, null, false, disableGPay)
        // The activity is cast, so a FragmentActivity that is not an AppCompatActivity throws
        // ClassCastException. The outcome returns through the activity result for requestCode.
        CloudpaymentsSDK.getInstance().start(paymentConfiguration, activity as AppCompatActivity, requestCode)
    }

    /**
     * Used for failed init, for failed one-click lookups and for a non-approved finalize status.
     * It shows an error screen, then logs a finalize error and a payment end with state 0.
     */
    private fun handleError(errorMessage: String?, commErrorMessage: String?) {
        // If the backend gives a description, for example "Card declined", that text is shown. A
        // null or empty description falls back to the generic payment error screen.
        if (!errorMessage.isNullOrEmpty())
            BusManager.getInstance().post(ShowCloudpaymentsErrorRechargeFragment(errorMessage))
        else
            BusManager.getInstance().post(ShowPaymentErrorRechargeFragment())
        // Logs the stored invoiceId, which is empty if init never succeeded or the id was already
        // cleared.
        EventsLog.logEvent(
            LoggableEvents.Events.ONLINE_PAYMENT_FINALIZE_ERROR,
            OnlinePaymentFinalizeErrorData(
                gatewayTxID = invoiceId ?: "",
                paymentGateway = "CLOUDPAYMENTS",
                commErrorMessage = commErrorMessage ?: ""
            )
        )
        Realm.getDefaultInstance().use { realm ->
            val currentWallet = UserWalletDAO.getCurrentWallet(realm)
            // The credit falls back to null when getOneClickPayments was never called. State 0
            // marks a failed end, while handleApprovedCloudpaymentsPayment logs -1.
            EventsLog.logEvent(
                LoggableEvents.Events.ONLINE_PAYMENT_END,
                OnlinePaymentEndData(
                    walletBrand = currentWallet.walletBrand,
                    walletLocalCredit = currentWallet.walletCredit.toFloat(),
                    credit = mCreditSelected?.toFloat(),
                    paymentId = invoiceId ?: "",
                    state = 0,
                    message = commErrorMessage,
                    gateway = "CLOUDPAYMENTS"
                )
            )
        }
    }

    /**
     * Handles the event of a failed finalization request after the last retry.
     */
    private fun handleFinalizeError(
        commErrorMessage: String?,
        creditSelected: Long,
        invoiceId: String
    ) {
        // Reports the truncated amount and the invoice id, so that the screen can show which
        // payment may still be pending.
        BusManager.getInstance().post(
            ShowXPayHTTPErrorInCreditRechargeFragment(
                creditSelected,
                invoiceId
            )
        )
        // Reads the field through this.invoiceId, while the end log below uses the parameter. At
        // the one call site both hold the same value, because the field is cleared only after this
        // method returns.
        EventsLog.logEvent(
            LoggableEvents.Events.ONLINE_PAYMENT_FINALIZE_ERROR,
            OnlinePaymentFinalizeErrorData(
                gatewayTxID = this.invoiceId ?: "",
                paymentGateway = "CLOUDPAYMENTS",
                commErrorMessage = commErrorMessage ?: ""
            )
        )
        Realm.getDefaultInstance().use { realm ->
            val currentWallet = UserWalletDAO.getCurrentWallet(realm)
            EventsLog.logEvent(
                LoggableEvents.Events.ONLINE_PAYMENT_END,
                OnlinePaymentEndData(
                    walletBrand = currentWallet.walletBrand,
                    walletLocalCredit = currentWallet.walletCredit.toFloat(),
                    credit = mCreditSelected?.toFloat(),
                    paymentId = invoiceId,
                    state = 0,
                    message = commErrorMessage,
                    gateway = "CLOUDPAYMENTS"
                )
            )
        }
    }

    /**
     * Logs the end of the payment and stores the transaction through
     * UserDAO.insertCloudpaymentsTransaction
     */
    private fun handleApprovedCloudpaymentsPayment(
        context: Context,
        invoiceId: String?,
        creditAmount: BigDecimal,
        walletCredit: Double?
    ) {
        // The end event captures the wallet credit read from Realm before the new transaction is
        // inserted.
        Realm.getDefaultInstance().use { realm ->
            val currentWallet = UserWalletDAO.getCurrentWallet(realm)
            EventsLog.logEvent(
                LoggableEvents.Events.ONLINE_PAYMENT_END,
                OnlinePaymentEndData(
                    walletBrand = currentWallet.walletBrand,
                    walletLocalCredit = currentWallet.walletCredit.toFloat(),
                    credit = creditAmount.toFloat(),
                    paymentId = invoiceId ?: "",
                    state = -1,
                    message = null,
                    gateway = "CLOUDPAYMENTS"
                )
            )
        }
        // Receives the backend wallet credit, which the caller has already defaulted to 0.0 when
        // the response omits it.
        UserDAO.insertCloudpaymentsTransaction(context, creditAmount, invoiceId, walletCredit)
    }

    /**
     * Turns result codes into log labels. Null or any unlisted code gives an empty string.
     */
    fun resultCodeConverter(resultCode: Int?): String = when (resultCode) {
        SUCCESS_RESULT -> "SUCCESS"
        CANCELLED_RESULT -> "CANCELLED"
        SUCCESS_ONECLICK -> "ONECLICK SUCCESS"
        // ERROR_ONECLICK is labelled as a cancellation, not as an error.
        ERROR_ONECLICK -> "ONECLICK CANCELLED"
        // Status 3 is the same value that finalizeCloudpaymentsPayment treats as an approved
        // payment.
        3 -> "FINALIZE SUCCESS"
        else -> ""
    }
}
