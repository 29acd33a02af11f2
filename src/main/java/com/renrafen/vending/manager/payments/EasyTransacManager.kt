/*
 * Runs Easytransac card top-ups for the current wallet: it lists saved one-click cards, opens a
 * hosted payment page, charges a saved card, and deletes a saved card. Each method builds a
 * SmartVendingClient request from the user id and the logged user's current wallet brand, runs it
 * on the IO scheduler and handles the result on the main thread. Results go to the UI as bus
 * events. Errors that HttpErrorManager does not consume go through handleError, which shows an
 * error and logs a failed payment using the shared mCreditSelected. All subscriptions are kept in
 * one shared CompositeDisposable.
 */
package com.renrafen.vending.manager.payments

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.renrafen.vending.R
import com.renrafen.vending.manager.HttpErrorManager
import com.renrafen.vending.manager.eventbus.BusManager
import com.renrafen.vending.manager.eventbus.event.AdyenSuccessWithoutFinalizeEvent
import com.renrafen.vending.manager.eventbus.event.CreateEasytransacOneClickPaymentsEvent
import com.renrafen.vending.manager.eventbus.event.HandleProgressBarInCreditRechargeFragment
import com.renrafen.vending.manager.eventbus.event.LoadingAnimation
import com.renrafen.vending.manager.eventbus.event.OpenEasyTransacClientEvent
import com.renrafen.vending.manager.eventbus.event.SetTextMessageInCreditRechargeFragment
import com.renrafen.vending.manager.eventbus.event.ShowPaymentErrorRechargeFragment
import com.renrafen.vending.manager.multiwallet.MultiWalletManager
import com.renrafen.vending.model.dto.PaymentMethodEasytransac
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents.Events
import com.renrafen.vending.util.logger.logdatamodel.OnlinePaymentEndData
import com.renrafen.vending.util.logger.logdatamodel.OnlinePaymentResponseData
import com.renrafen.vending.util.network.SmartVendingClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.math.BigDecimal
import kotlin.math.pow
import retrofit2.HttpException

object EasyTransacManager {

    private val FACTOR = 10.0
    /**
     * Last credit passed to getOneClickPayments or initClientToken. Only handleError reads it, and
     * it is null until one of those two methods has run; oneClickPayment does not update it.
     */
    private var mCreditSelected : BigDecimal? = null
    /**
     * Payment id from the latest one-click response that carried a secure URL. It persists across
     * calls, so doOnComplete posts whatever earlier call left here, or null.
     */
    private var paymentId: String? = null

    private val disposables: CompositeDisposable = CompositeDisposable()


    /**
     * EASYTRANSAC integration
     */

    fun getOneClickPayments(creditSelected: BigDecimal, context: Context) {
        // Stored so that a failure reported later by handleError logs this amount.
        mCreditSelected = creditSelected

        disposables.add(
            SmartVendingClient.getEasytransacOneClickPayment(context,
                UserDAO.getUserId(),
                MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId())
            )
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        BusManager.getInstance().post(CreateEasytransacOneClickPaymentsEvent(it))
                    },
                    {
                        it.printStackTrace()
                        // handleHttpError returns true when it has dealt with the error itself.
                        // Only otherwise is the generic error shown and logged; no payment exists
                        // yet, so the id is empty.
                        if (!HttpErrorManager.handleHttpError(it, context))
                            handleError("", it.message.toString())
                    }
                )
        )

    }

    /**
     * Posts the error event for the recharge screen, then logs ONLINE_PAYMENT_END with state 0 and
     * the current wallet's brand and credit. The credit amount may be null, or left over from an
     * earlier call.
     */
    private fun handleError(
        paymentId: String,
        message: String?,
    ) {
        BusManager.getInstance().post(ShowPaymentErrorRechargeFragment())

        //LOG THE EVENT
        Realm.getDefaultInstance().use { realmInstance ->
            val currentWallet = UserWalletDAO.getCurrentWallet(realmInstance)

            val data = OnlinePaymentEndData(
                walletBrand = currentWallet.walletBrand,
                walletLocalCredit = currentWallet.walletCredit.toFloat(),
                credit = mCreditSelected?.toFloat(),
                paymentId = paymentId,
                state = 0, //KO
                message = message,
                gateway = "EASYTRANSAC"
            )

            EventsLog.logEvent(Events.ONLINE_PAYMENT_END, data)
        }
    }

    fun initClientToken(
        creditSelected : BigDecimal,
        walletCurrencyCode: String,
        context: Context
    ) {
        mCreditSelected = creditSelected
        Realm.getDefaultInstance().use { realmInstance ->
            val walletPercentageDecimalPlaces = UserWalletDAO.getCurrentWallet(realmInstance).walletDecimalPlaces
            // Converts the credit into the wallet's smallest unit. For example, 12.5 with 2
            // decimal places becomes 12.5 * 10^2 = 1250.0.
            val amount = creditSelected.toDouble() * 10.0.pow(walletPercentageDecimalPlaces.toDouble())

            // Realm is only needed for the decimal places. The subscription keeps running after
            // the use block has closed the instance.
            disposables.add(
                SmartVendingClient.easytransacInit(context,
                    UserDAO.getUserId(),
                    MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId()),
                    amount,
                    walletCurrencyCode
                )
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe(
                        {
                            // Logs the returned page URL with an empty payment id before the UI
                            // opens the page.
                            EventsLog.logEvent(Events.ONLINE_PAYMENT_RESPONSE, OnlinePaymentResponseData("", it.pageURL, "EASYTRANSAC"))
                            BusManager.getInstance().post(OpenEasyTransacClientEvent(it.pageURL))
                        },
                        {
                            it.printStackTrace()
                            if (!HttpErrorManager.handleHttpError(it, context))
                                handleError("", it.message.toString())
                        }
                    )
            )
        }
    }

    /**
     * Charges a saved card using its clientId and alias. The amount is scaled the same way as in
     * initClientToken.
     */
    fun oneClickPayment(
        paymentMethodEasytransac: PaymentMethodEasytransac,
        context: Context,
        creditSelected: BigDecimal,
    ) {
        Realm.getDefaultInstance().use { realmInstance ->
            val walletPercentageDecimalPlaces =
                UserWalletDAO.getCurrentWallet(realmInstance).walletDecimalPlaces
            val amount = creditSelected.toDouble() *
                10.0.pow(walletPercentageDecimalPlaces.toDouble())


            disposables.add(
                SmartVendingClient.easytransacOneClickPayment(
                    context,
                    UserDAO.getUserId(),
                    MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId()),
                    paymentMethodEasytransac.clientId,
                    paymentMethodEasytransac.alias,
                    amount,
                ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .doOnSubscribe {
                        // doOnSubscribe sits after subscribeOn, so these progress events are
                        // posted on the calling thread as soon as subscribe runs, before the
                        // request starts.
                        BusManager.getInstance().post(HandleProgressBarInCreditRechargeFragment(true))
                        BusManager.getInstance().post(LoadingAnimation(true))
                        BusManager.getInstance().post(SetTextMessageInCreditRechargeFragment())
                    }
                    .doOnComplete {
                        // This sits before onErrorComplete, so it fires only when the source
                        // itself completes empty. A 204 that is turned into completion further
                        // down does not trigger it.
                        BusManager.getInstance()
                            .post(AdyenSuccessWithoutFinalizeEvent(paymentId))
                }
                    .onErrorComplete {
                        // An HTTP 204 becomes a plain completion, so it reaches neither subscribe
                        // callback and shows no error.
                        it is HttpException && it.code() == 204
                    }
                    .subscribe(
                        {
                            // When secureUrl is empty, the success callback does nothing at all.
                            if (it.secureUrl.isNotEmpty()) {
                                openChromeTab(it.secureUrl,context)
                                // The id is saved to the shared field after the tab opens and is
                                // then posted with the event.
                                paymentId = it.paymentId
                                BusManager.getInstance()
                                    .post(AdyenSuccessWithoutFinalizeEvent(paymentId))
                            }
                        },
                        {
                            it.printStackTrace()
                            if (!HttpErrorManager.handleHttpError(it, context)) {

                                // The error is logged with an empty payment id, even if the
                                // paymentId field holds a value.
                                handleError("", it.message.toString())
                            }
                        }
                    )
            )
        }
    }

    /**
     * Removes a saved card. Success needs no handling, and failures are only passed to
     * HttpErrorManager, with no failed-payment log.
     */
    fun deleteEasytransacOneClick(
        context: Context,
        paymentMethodEasytransac: PaymentMethodEasytransac,
    ) {
        disposables.add(
            SmartVendingClient.deleteEasytransacOneClick(context,
                UserDAO.getUserId(),
                MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId()),
                paymentMethodEasytransac.clientId,
                paymentMethodEasytransac.alias
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {},
                    {
                        it.printStackTrace()
                        // The returned flag is ignored because there is no fallback here.
                        HttpErrorManager.handleHttpError(it, context)
                    }
                )
        )

    }

    /**
     * Opens the secure URL in a Custom Tab whose toolbar uses the app's primary color.
     */
    private fun openChromeTab(url: String, context: Context) {
        //CUSTOM TAB BUILDER
        val intentBuilder = CustomTabsIntent.Builder().setToolbarColor(
            ContextCompat.getColor(
                context,
                R.color.colorPrimary
            )
        )
        val customTabsIntent = intentBuilder.build()
        // FLAG_ACTIVITY_CLEAR_TOP is added to the tab's launch intent before it starts.
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        //OPEN TAB
        customTabsIntent.launchUrl(context,
            Uri.parse(url))

    }

}
