/*
 * Runs the Wordline card payment flows for credit recharge: listing saved one-click methods,
 * starting a hosted payment page, charging a saved method and deleting one. Each public method
 * reads the user id and the current wallet brand, then starts a SmartVendingClient call on the io
 * scheduler and adds its subscription to the shared disposables. Results reach the rest of the app
 * only as events posted on BusManager from the main thread. The mutable fields mCreditSelected and
 * paymentId carry state between calls: the credit is kept for error logging, and the payment id
 * from a one-click call is kept for a later completion event. Errors that HttpErrorManager does
 * not handle fall through to handleError.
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
import com.renrafen.vending.manager.eventbus.event.CreateWordlineOneClickPaymentsEvent
import com.renrafen.vending.manager.eventbus.event.HandleProgressBarInCreditRechargeFragment
import com.renrafen.vending.manager.eventbus.event.LoadingAnimation
import com.renrafen.vending.manager.eventbus.event.OpenWordlineClientEvent
import com.renrafen.vending.manager.eventbus.event.SetTextMessageInCreditRechargeFragment
import com.renrafen.vending.manager.eventbus.event.ShowPaymentErrorRechargeFragment
import com.renrafen.vending.manager.eventbus.event.WordlineSuccessWithoutFinalizeEvent
import com.renrafen.vending.manager.multiwallet.MultiWalletManager
import com.renrafen.vending.model.dto.PaymentMethodWordline
import com.renrafen.vending.model.dto.WordlineInitResponse
import com.renrafen.vending.model.dto.WordlineOneClickResponse
import com.renrafen.vending.model.dto.WordlinePaymentsMethodResponse
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents
import com.renrafen.vending.util.logger.logdatamodel.OnlinePaymentEndData
import com.renrafen.vending.util.logger.logdatamodel.OnlinePaymentResponseData
import com.renrafen.vending.util.network.SmartVendingClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.math.BigDecimal
import kotlin.io.use
import kotlin.math.pow
import retrofit2.HttpException

object WordlineManager {

    /**
     * Base of the power used to turn a decimal amount into minor units, raised to the wallet's
     * walletDecimalPlaces.
     */
    private const val FACTOR = 10.0
    /**
     * Every subscription started by this object is added here; as the object is a singleton, the
     * container is shared by all calls.
     */
    private val disposables = CompositeDisposable()
    /**
     * Amount last passed to getOneClickPayments or initClientToken. oneClickPayment does not set
     * it, so an error there logs whichever of those calls ran last, or null if neither has.
     */
    private var mCreditSelected: BigDecimal? = null
    /**
     * Set only when a one-click response carries a non-empty secureUrl, and read by the completion
     * handler of any later one-click call.
     */
    private var paymentId: String? = null

    /**
     * Recupera i metodi di pagamento one click associati all'utente
     * e li invia tramite CreateWordlineOneClickPaymentsEvent.
     */
    fun getOneClickPayments(creditSelected: BigDecimal, context: Context) {
        // Stored before the request so that handleError can log this amount if the call fails.
        mCreditSelected = creditSelected
        // The order of observeOn and subscribeOn does not matter here: the request runs on the io
        // scheduler and both callbacks run on the main thread.
        disposables.add(
            SmartVendingClient.getWordlineOneClickPayment(
                context,
                UserDAO.getUserId(),
                MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId())
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ paymentsMethodResponse ->
                    BusManager.getInstance().post(CreateWordlineOneClickPaymentsEvent(paymentsMethodResponse))
                }, { throwable ->
                    throwable.printStackTrace()
                    // handleError runs only when HttpErrorManager reports that it did not handle
                    // the error; the logged message becomes the text "null" when the throwable has
                    // no message.
                    if (!HttpErrorManager.handleHttpError(throwable, context)) {
                        handleError("", throwable.message.toString())
                    }
                })
        )
    }

    /**
     * Shows the recharge error screen and logs an ONLINE_PAYMENT_END entry with the current
     * wallet's brand and credit, the remembered mCreditSelected and the given message; every
     * caller here passes an empty paymentId.
     */
    private fun handleError(paymentId: String, message: String) {
        BusManager.getInstance().post(ShowPaymentErrorRechargeFragment())
        // use closes the Realm instance when the block ends, even if logging throws.
        Realm.getDefaultInstance().use { realm ->
            val wallet = UserWalletDAO.getCurrentWallet(realm)
            EventsLog.logEvent(
                LoggableEvents.Events.ONLINE_PAYMENT_END,
                OnlinePaymentEndData(
                    wallet.walletBrand,
                    wallet.walletCredit.toFloat(),
                    mCreditSelected?.toFloat(),
                    paymentId,
                    0,
                    message,
                    "WORDLINE"
                )
            )
        }
    }

    /**
     * Inizializza il pagamento Wordline e invia l'url della pagina di pagamento
     * tramite OpenWordlineClientEvent.
     */
    fun initClientToken(creditSelected: BigDecimal, walletCurrencyCode: String, context: Context, token: String?) {
        //utilizzo mCreditselected per impostare il valore da logare
        mCreditSelected = creditSelected

        // The Realm is needed only to read the decimal places synchronously. It is closed when the
        // block ends, before the response arrives, and the callbacks never touch it.
        Realm.getDefaultInstance().use { realm ->
            //recupero il wallet prima del pagamento
            val decimalPlaces = UserWalletDAO.getCurrentWallet(realm).walletDecimalPlaces
            // Converts the amount to minor units as a Double, e.g. 12.50 with 2 decimal places
            // gives 12.50 × 10² = 1250.0. SmartVendingClient rounds it to a whole minor unit when
            // it is sent.
            val creditSelectedMinor = creditSelected.toDouble() * FACTOR.pow(decimalPlaces.toDouble())

            disposables.add(
                SmartVendingClient.wordlineInit(
                    context,
                    UserDAO.getUserId(),
                    MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId()),
                    creditSelectedMinor,
                    walletCurrencyCode,
                    token
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ response ->
                        if (token == null) {
                            // The response is logged only for a new payment made without a saved
                            // token.
                            EventsLog.logEvent(
                                LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE,
                                OnlinePaymentResponseData(
                                    "",
                                    response.pageURL,
                                    "WORDLINE"
                                )
                            )
                        }
                        // Posted in both the token and no-token cases, handing the page URL to
                        // whoever opens the payment page.
                        BusManager.getInstance().post(OpenWordlineClientEvent(response.pageURL))
                    }, { throwable ->
                        throwable.printStackTrace()
                        if (!HttpErrorManager.handleHttpError(throwable, context)) {
                            handleError("", throwable.message.toString())
                        }
                    })
            )
        }
    }

    /**
     * Esegue il pagamento one click con il metodo di pagamento salvato.
     */
    fun oneClickPayment(paymentMethodWordline: PaymentMethodWordline, context: Context, creditSelected: BigDecimal) {
        Realm.getDefaultInstance().use { realm ->

            //recupero il wallet prima del pagamento
            val decimalPlaces = UserWalletDAO.getCurrentWallet(realm).walletDecimalPlaces
            // Same conversion as in initClientToken: 5.00 with 0 decimal places stays 5.0, while
            // 5.00 with 2 decimal places gives 500.0.
            val creditSelectedMinor = creditSelected.toDouble() * FACTOR.pow(decimalPlaces.toDouble())

            disposables.add(
                SmartVendingClient.wordlineOneClickPayment(
                    context,
                    UserDAO.getUserId(),
                    MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId()),
                    paymentMethodWordline.clientId,
                    paymentMethodWordline.alias,
                    creditSelectedMinor
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe {
                        // These three events are posted when subscribe is called, before the
                        // request starts, to show progress and a message on the recharge screen.
                        BusManager.getInstance().post(HandleProgressBarInCreditRechargeFragment(true))
                        BusManager.getInstance().post(LoadingAnimation(true))
                        BusManager.getInstance().post(SetTextMessageInCreditRechargeFragment())
                    }
                    .onErrorComplete { throwable ->
                        // 204 No Content viene trattato come completamento
                        throwable is HttpException && throwable.code() == 204
                    }
                    .doOnComplete {
                        // This runs only when the call completes without a value, which includes a
                        // 204 turned into completion above. It posts the paymentId stored by an
                        // earlier successful one-click call, or null if none has been stored yet.
                        BusManager.getInstance().post(WordlineSuccessWithoutFinalizeEvent(paymentId))
                    }
                    .subscribe({ response ->
                        if (response.secureUrl.isNotEmpty()) {
                            // The tab opens before paymentId is stored, and the event then carries
                            // the id just received. An empty secureUrl posts nothing and leaves
                            // paymentId as it was.
                            openChromeTab(response.secureUrl, context)
                            //setto il paymentId e invio l'evento AdyenSuccessWithoutFinalizeEvent
                            paymentId = response.paymentId

                            BusManager.getInstance().post(AdyenSuccessWithoutFinalizeEvent(paymentId))
                        }
                    }, { error ->
                        error.printStackTrace()
                        // Any error other than a 204 reaches here, since a 204 has already been
                        // turned into completion above.
                        if (!HttpErrorManager.handleHttpError(error, context)) {
                            handleError("", error.message.toString())
                        }
                    })
            )
        }
    }

    /**
     * Elimina il metodo di pagamento one click salvato.
     */
    fun deleteWordlineOneClick(context: Context, paymentMethodWordline: PaymentMethodWordline) {
        // The saved method is identified by its id, unlike oneClickPayment, which sends its
        // clientId and alias.
        disposables.add(
            SmartVendingClient.deleteWordlineOneClick(
                context,
                UserDAO.getUserId(),
                MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId()),
                paymentMethodWordline.id
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    //do nothing
                }, { throwable ->
                    throwable.printStackTrace()
                    // The returned flag is ignored, and a successful delete posts no event. So
                    // this flow never shows the error screen or logs a payment end through
                    // handleError.
                    HttpErrorManager.handleHttpError(throwable, context)
                })
        )
    }

    /**
     * Imposta il layout di CustomTabsIntent e lo richiama passandogli
     * l'url di reindirizzamento.
     */
    private fun openChromeTab(url: String, context: Context) {
        // The toolbar is tinted with the app's colorPrimary resource.
        val builder = CustomTabsIntent.Builder()
            .setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary))
        val customTabsIntent = builder.build()
        // The flag is set on the intent wrapped by CustomTabsIntent, which launchUrl then starts
        // from the given context with the parsed url.
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        customTabsIntent.launchUrl(context, Uri.parse(url))
    }
}
