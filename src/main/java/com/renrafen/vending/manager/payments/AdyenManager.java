/*
 * Runs one Adyen card recharge from start to finish. initClientToken asks the Checkout SDK for a
 * payment session, and initAdyenPayment gets that session from the backend through
 * SmartVendingClient and hands it back to the SDK. The UI is then told through the bus to open the
 * Adyen client. When the client returns, finalizeAdyenPayment either asks the backend to finalize
 * the payload or reports success at once if the wallet relies on notifications. The singleton
 * keeps the activity and the selected credit between these calls, so initClientToken must run
 * before finalizing, and every outcome reaches the UI only as bus events.
 */
package com.renrafen.vending.manager.payments;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.adyen.checkout.core.CheckoutException;
import com.adyen.checkout.core.PaymentResult;
import com.adyen.checkout.core.StartPaymentParameters;
import com.adyen.checkout.core.handler.StartPaymentParametersHandler;
import com.adyen.checkout.ui.CheckoutController;
import com.adyen.checkout.ui.CheckoutSetupParameters;
import com.adyen.checkout.ui.CheckoutSetupParametersHandler;
import com.google.gson.Gson;
import com.renrafen.vending.manager.CrashlyticsManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.AdyenFinalizeErrorMessage;
import com.renrafen.vending.manager.eventbus.event.AdyenOpenClientEvent;
import com.renrafen.vending.manager.eventbus.event.AdyenSuccessWithoutFinalizeEvent;
import com.renrafen.vending.manager.eventbus.event.GenericRechargeErrorEvent;
import com.renrafen.vending.manager.eventbus.event.LoadingAnimation;
import com.renrafen.vending.manager.eventbus.event.ShowAdyenHTTPErrorOnFinalize;
import com.renrafen.vending.manager.eventbus.event.ShowAnimationRechargeFragment;
import com.renrafen.vending.manager.eventbus.event.ShowPaymentErrorRechargeFragment;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.util.FormatUtil;
import com.renrafen.vending.util.NetworkConnectionMonitor;
import com.renrafen.vending.util.logger.EventsLog;
import com.renrafen.vending.util.logger.LoggableEvents;
import com.renrafen.vending.util.logger.logdatamodel.AdyenEndData;
import com.renrafen.vending.util.logger.logdatamodel.AdyenResponseData;
import com.renrafen.vending.util.network.SmartVendingClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.math.BigDecimal;

/**
 * Process-wide singleton reached through getInstance; the requests it starts are held in
 * disposables, and it registers itself on the shared bus when built.
 */
public class AdyenManager {

    /* This Manager is responsible for the Adyen Checkout SDK calls. */

    private static final String TAG = "AdyenManager";
    /**
     * Result values: OK is matched case-insensitively against the finalize response, and KO is
     * logged as the outcome when the session request fails.
     */
    public static final String OK = "OK";
    public static final String KO = "KO";

    private int mFinalizeAdyenPaymentId;
    /**
     * Activity given to the last initClientToken; initAdyenPayment passes it to CheckoutController
     * when the backend returns the session, so a newer call replaces the one an earlier session
     * will use.
     */
    private Activity mActivity;
    private Context mContext;
    /**
     * Credit chosen in the last initClientToken, kept for the finalize step: it is the amount
     * recorded on approval and the value carried by ShowAdyenHTTPErrorOnFinalize.
     */
    private BigDecimal mCreditSelected;

    /**
     * Volatile so that the unlocked read in getInstance sees a fully built instance.
     */
    private static volatile AdyenManager instance = null;

    /**
     * Collects the subscriptions of the session and finalize requests started by this manager.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Keeps the context for backend calls and for the transaction record; getInstance builds the
     * object once, so it registers on the bus once.
     */
    private AdyenManager(Context mContext) {
        super();
        this.mContext = mContext;
        BusManager.getInstance().register(this);
    }

    /**
     * Double-checked locking: the fast path returns an existing instance without taking the lock,
     * and only the call that creates the instance uses its context, so contexts passed later are
     * ignored.
     */
    public static AdyenManager getInstance(Context context) {
        AdyenManager result = instance;
        if (result != null) {
            return result;
        }
        synchronized(AdyenManager.class) {
            if (instance == null) {
                instance = new AdyenManager(context);
            }
            return instance;
        }
    }

    /**
     * Starts a payment for creditSelected: the SDK calls back onRequestPaymentSession with its
     * setup parameters, or onError if it cannot start. The activity and credit are stored first
     * because the session and finalize steps read them later.
     */
    public void initClientToken(final BigDecimal creditSelected, final String currencyCode, final int decimalPlaces, final Activity activity){
        this.mActivity = activity;
        mCreditSelected = creditSelected;

        //-----
        CheckoutController.startPayment(activity, new CheckoutSetupParametersHandler() {
            // Worked example: 12.50 with decimalPlaces 2 gives 1250 minor units, and any digits
            // still after the point once it has moved are dropped by intValue, so 12.505 also
            // gives 1250.
            @Override
            public void onRequestPaymentSession(CheckoutSetupParameters checkoutSetupParameters) {
                // The amount is creditSelected scaled by decimalPlaces, keeping its fractional part.
                initAdyenPayment(checkoutSetupParameters, creditSelected.movePointRight(decimalPlaces).intValue(), currencyCode);
            }

            // SDK start failure: the wallet is read in a Realm instance that try-with-resources
            // closes, and the UI is told to show the payment error whether or not a wallet exists.
            @Override
            public void onError(CheckoutException e) {
                // Logs the end of the payment attempt with the current wallet state, when a
                // wallet is stored.
                try (Realm realm = Realm.getDefaultInstance()) {
                    WalletRealmEntity walletRealmEntity = UserWalletDAO.getCurrentWallet(realm);
                    if (walletRealmEntity != null) {
                        AdyenEndData adyenEndData = new AdyenEndData(walletRealmEntity.getWalletBrand(), walletRealmEntity.getWalletCredit().floatValue(), null, e.getMessage());
                        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ADYEN_END, adyenEndData);
                    }
                }
                // Posted through the main looper so that the event is delivered on the UI thread,
                // whatever thread the SDK calls back on.
                new Handler(Looper.getMainLooper()).post(() -> BusManager.getInstance().post(new ShowPaymentErrorRechargeFragment()));
            }
        });
        //-----
    }

    /**
     * Asks the backend for a payment session for amount in minor units and feeds the reply to the
     * SDK; without a connection no request is made and the UI only gets the loading animation
     * hidden and a generic recharge error.
     */
    private void initAdyenPayment(final CheckoutSetupParameters params, int amount, String currencyCode) {

        if(!NetworkConnectionMonitor.Network.isConnected()){
            new Handler(Looper.getMainLooper()).post(() -> {
                BusManager.getInstance().post(new LoadingAnimation(false));
                BusManager.getInstance().post(new GenericRechargeErrorEvent());
            });
        }else{
            // The request runs on the io scheduler and its results come back on the main thread;
            // the loading animation is shown on subscribe and hidden when the request ends either
            // way.
            this.disposables.add(SmartVendingClient.INSTANCE.initAdyen(mContext, params, amount, currencyCode)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> BusManager.getInstance().post(new LoadingAnimation(true)))
                    .doOnTerminate(() -> BusManager.getInstance().post(new LoadingAnimation(false)))
                    .doOnError(error -> BusManager.getInstance().post(new LoadingAnimation(false)))
                    .subscribe(
                            adyenInitResponse -> {
                                // The session string goes to the SDK together with the stored
                                // activity; the SDK then reports either initialized start
                                // parameters or an error.
                                String paymentSession = adyenInitResponse.getPaymentSession();
                                CheckoutController.handlePaymentSessionResponse(mActivity, paymentSession, new StartPaymentParametersHandler() {
                                    @Override
                                    public void onPaymentInitialized(final StartPaymentParameters startPaymentParameters) {
                                        // The UI opens the Adyen client with these parameters, and
                                        // the payment result later comes back into
                                        // finalizeAdyenPayment.
                                        BusManager.getInstance().post(new AdyenOpenClientEvent(startPaymentParameters));
                                    }

                                    @Override
                                    public void onError(final CheckoutException e) {
                                        try (Realm realm = Realm.getDefaultInstance()) {
                                            WalletRealmEntity walletRealmEntity = UserWalletDAO.getCurrentWallet(realm);
                                            if (walletRealmEntity != null) {
                                                AdyenEndData adyenEndData = new AdyenEndData(walletRealmEntity.getWalletBrand(), walletRealmEntity.getWalletCredit().floatValue(), null, e.getMessage());
                                                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ADYEN_END, adyenEndData);
                                            }
                                        }
                                        new Handler(Looper.getMainLooper()).post(() -> BusManager.getInstance().post(new ShowPaymentErrorRechargeFragment()));
                                    }
                                });
                            },
                            throwable -> {

                                // Backend failure: the end of the attempt is logged with KO as the
                                // outcome; if reading the wallet or logging throws, for example
                                // when no wallet is stored, the exception goes to
                                // CrashlyticsManager.
                                try (Realm realm = Realm.getDefaultInstance()) {
                                    WalletRealmEntity walletRealmEntity = UserWalletDAO.getCurrentWallet(realm);
                                    AdyenEndData adyenEndData = new AdyenEndData(walletRealmEntity.getWalletBrand(), walletRealmEntity.getWalletCredit().floatValue(), null, KO);
                                    EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ADYEN_END, adyenEndData);
                                } catch (Exception e) {
                                    CrashlyticsManager.INSTANCE.reportException(e);
                                    new Handler(Looper.getMainLooper()).post(() -> BusManager.getInstance().post(new ShowPaymentErrorRechargeFragment()));
                                }
                                // The payment error is posted whatever happened in the logging
                                // step above.
                                new Handler(Looper.getMainLooper()).post(() -> BusManager.getInstance().post(new ShowPaymentErrorRechargeFragment()));

                            }
                    ));
        }
    }

    /**
     * Sends the SDK payload to the backend for finalizing; offline, it only hides the animation
     * and posts a generic recharge error, as initAdyenPayment does.
     */
    private void callFinalizeAdyenPayment(String payload) {
        if(!NetworkConnectionMonitor.Network.isConnected()){
            new Handler(Looper.getMainLooper()).post(() -> {
                BusManager.getInstance().post(new LoadingAnimation(false));
                BusManager.getInstance().post(new GenericRechargeErrorEvent());
            });
        }else{
            this.disposables.add(SmartVendingClient.INSTANCE.finalizeAdyenPayment(mContext, payload)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> BusManager.getInstance().post(new LoadingAnimation(true)))
                    .doOnTerminate(() -> BusManager.getInstance().post(new LoadingAnimation(false)))
                    .doOnError(error -> BusManager.getInstance().post(new LoadingAnimation(false)))
                    .subscribe(
                            adyenFinalizeResponse -> {

                                try (Realm realm = Realm.getDefaultInstance()) {
                                    WalletRealmEntity walletRealmEntity = UserWalletDAO.getCurrentWallet(realm);
                                    // A result of OK in any letter case records the transaction
                                    // with the credit chosen in initClientToken, the merchant
                                    // reference and the wallet credit returned by the backend,
                                    // then logs OK and starts the success animation.
                                    if(adyenFinalizeResponse.getResult().equalsIgnoreCase(OK)) {
                                        handleApprovedAdyenPayment(adyenFinalizeResponse.getMerchantReference(), mCreditSelected, adyenFinalizeResponse.getWalletCredit());
                                        AdyenEndData adyenEndData = new AdyenEndData(walletRealmEntity.getWalletBrand(), walletRealmEntity.getWalletCredit().floatValue(), adyenFinalizeResponse.getMerchantReference(), OK);
                                        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ADYEN_END, adyenEndData);
                                        BusManager.getInstance().post(new ShowAnimationRechargeFragment());
                                    }else{
                                        // Any other result shows the backend's error message and
                                        // logs its error code as the outcome; nothing is recorded
                                        // locally.
                                        String errorMessage = adyenFinalizeResponse.getError().getMessage();
                                        new Handler(Looper.getMainLooper()).post(() -> BusManager.getInstance().post(new AdyenFinalizeErrorMessage(errorMessage)));
                                        AdyenEndData adyenEndData = new AdyenEndData(walletRealmEntity.getWalletBrand(), walletRealmEntity.getWalletCredit().floatValue(), adyenFinalizeResponse.getMerchantReference(), adyenFinalizeResponse.getError().getCode());
                                        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ADYEN_END, adyenEndData);
                                    }
                                }

                            },
                            error -> BusManager.getInstance().post(new ShowAdyenHTTPErrorOnFinalize(mCreditSelected.doubleValue()))
                    ));
        }
    }

    /**
     * Entry point for the SDK's payment result: the whole result is logged as JSON, then the
     * stored wallet decides the path. Only a wallet that does not work with notifications is
     * finalized here; a missing wallet or a notification-driven one gets
     * AdyenSuccessWithoutFinalizeEvent with no backend call.
     */
    public void finalizeAdyenPayment(PaymentResult paymentResult) {
        Gson gson = new Gson();
        AdyenResponseData adyenResponseData = new AdyenResponseData(gson.toJson(paymentResult));
        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ADYEN_RESPONSE, adyenResponseData);
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity walletRealmEntity = UserWalletDAO.getCurrentWallet(realm);
            if(walletRealmEntity != null && !walletRealmEntity.getWalletRechargeServiceWorksWithNotification()) {
                callFinalizeAdyenPayment(paymentResult.getPayload());
            }else {
                new Handler(Looper.getMainLooper()).post(() -> BusManager.getInstance().post(new AdyenSuccessWithoutFinalizeEvent(null)));
            }
        }
    }

    /**
     * Stores the approved recharge locally through UserDAO, with paymentId holding the merchant
     * reference.
     */
    private void handleApprovedAdyenPayment(String paymentId, BigDecimal amount, Double walletCredit) {
        UserDAO.insertAdyenTransaction(mContext, amount, paymentId, walletCredit);
    }
}
