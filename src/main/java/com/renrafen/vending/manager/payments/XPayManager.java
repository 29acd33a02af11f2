/*
 * Runs the gateway recharge flow for the current wallet, for both credit card and PayPal.
 * getPaymentsMethod and initClientToken call the backend through SmartVendingClient and post bus
 * events that tell the UI which payment page to open. After the page completes, finalizePayment
 * queues an XPayTransactionModel and callFinalizePayment confirms it with the backend, retrying
 * once on a network error with the data stored in lastXPayFinalizeData. The queue and the retry
 * counter are shared by these calls, and every finished finalize outcome polls one queued entry so
 * each result is matched to its transaction. Results reach the UI only as BusManager events, and
 * each stage is also recorded through EventsLog.
 */
package com.renrafen.vending.manager.payments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renrafen.vending.R;
import com.renrafen.vending.SmartVendingApplication;
import com.renrafen.vending.manager.HttpErrorManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.CreateXpayOneClickPaymentsEvent;
import com.renrafen.vending.manager.eventbus.event.GenericRechargeErrorEvent;
import com.renrafen.vending.manager.eventbus.event.HandleProgressBarInCreditRechargeFragment;
import com.renrafen.vending.manager.eventbus.event.LoadingAnimation;
import com.renrafen.vending.manager.eventbus.event.OpenXpayFirstPaymentEvent;
import com.renrafen.vending.manager.eventbus.event.OpenXpayOneClickClientEvent;
import com.renrafen.vending.manager.eventbus.event.SetTextMessageInCreditRechargeFragment;
import com.renrafen.vending.manager.eventbus.event.ShowAnimationRechargeFragment;
import com.renrafen.vending.manager.eventbus.event.ShowPaymentErrorRechargeFragment;
import com.renrafen.vending.manager.eventbus.event.ShowXPayErrorInCreditRechargeFragment;
import com.renrafen.vending.manager.eventbus.event.ShowXPayHTTPErrorInCreditRechargeFragment;
import com.renrafen.vending.manager.multiwallet.MultiWalletManager;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestFailed;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestSuccess;
import com.renrafen.vending.model.XPayTransactionModel;
import com.renrafen.vending.model.dto.PaymentMethodXpay;
import com.renrafen.vending.model.dto.XPayInitResponse;
import com.renrafen.vending.model.type.TypeTransaction;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.util.NetworkConnectionMonitor;
import com.renrafen.vending.util.logger.EventsLog;
import com.renrafen.vending.util.logger.LoggableEvents;
import com.renrafen.vending.util.logger.logdatamodel.OnlinePaymentStatus;
import com.google.gson.Gson;
import com.renrafen.vending.util.logger.logdatamodel.OnlinePaymentBeginData;
import com.renrafen.vending.util.logger.logdatamodel.OnlinePaymentEndData;
import com.renrafen.vending.util.logger.logdatamodel.OnlinePaymentFinalizeData;
import com.renrafen.vending.util.logger.logdatamodel.OnlinePaymentFinalizeErrorData;
import com.renrafen.vending.util.logger.logdatamodel.OnlinePaymentFinalizeSuccessData;
import com.renrafen.vending.util.network.SmartVendingClient;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import it.evroza.xpay.CallBacks.ApiResponseCallback;
import it.evroza.xpay.Models.WebApi.Errors.ApiErrorResponse;
import it.evroza.xpay.Models.WebApi.Requests.FrontOffice.ApiFrontOfficeQPRequest;
import it.evroza.xpay.Models.WebApi.Responses.BackOffice.ApiSituazioneOrdineResponse;
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse;
import it.evroza.xpay.Utils.Exceptions.MacException;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.LinkedList;

import kotlin.Unit;

public class XPayManager {

    private static final String TAG = XPayManager.class.getSimpleName();

    /**
     * Error codes from a finalize response; checkXPayError matches exactly these eight values.
     */
    public static final String MAC_ERROR = "3";
    public static final String AMOUNT_CODE_ERROR = "1000";
    public static final String ALIAS_ERROR = "50";
    public static final String JSON_FIELD_ERROR = "1";
    public static final String JSON_WITHOUT_MAC_ERROR = "4";
    public static final String TIMEOUT_ERROR = "5";
    public static final String GENERIC_ERROR = "97";
    public static final String INTERNAL_ERROR = "100";
    private static final String OK = "OK";
    /**
     * Brand string compared without regard to case in getPaymentMethodsIdentifierFromXpay; it is
     * an instance field, not a constant.
     */
    public String PAYPAL = "PAYPAL";
    @SuppressLint("StaticFieldLeak")
    private static volatile XPayManager instance;
    /**
     * The context passed by the first getInstance caller is kept for the app's lifetime, and later
     * callers' contexts are ignored; it is used when storing approved transactions and deleting
     * one-click methods.
     */
    private final Context mContext;
    /**
     * Counts network-level failures of the current finalize call: 0 means the next failure
     * triggers one retry, and 1 means the next failure ends the attempt with an error.
     */
    private int mFinalizePaymentRetryCounter = 0;
    /**
     * FIFO queue of transactions awaiting a finalize result: finalizePayment adds at the tail, and
     * each outcome path polls the head, so results are matched to transactions in call order.
     */
    private final LinkedList<XPayTransactionModel> mClosedTransactionAmount = new LinkedList<>();
    /**
     * Holds the arguments of the latest finalizePayment call so the error callback can repeat the
     * same request; starts as an empty model so it is never null.
     */
    private FinalizeDataModel lastXPayFinalizeData = new FinalizeDataModel();
    /**
     * Credit the user picked, set by both entry points and read when logging the payment start.
     */
    private BigDecimal mCreditSelected;
    /**
     * Collects the subscriptions of the payment-method, init and finalize requests.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private XPayManager(Context context) {
        mContext = context;
        BusManager.getInstance().register(this);
    }

    /**
     * Lazily builds the single instance, with a second null check inside the lock so two threads
     * racing on first use still create only one manager.
     */
    public static XPayManager getInstance(Context context) {
        if (instance == null) {
            synchronized (XPayManager.class) {
                if (instance == null) {
                    instance = new XPayManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Entry point for listing saved one-click methods; it stores the chosen credit before the
     * request so the value is available later in the flow.
     */
    public void getPaymentsMethod(final BigDecimal creditSelected, Activity activity){
        mCreditSelected = creditSelected;
        getXpayOneClickPayments(activity);
    }

    private void getXpayOneClickPayments(Activity activity) {
        // When offline, no request is made; the dialog's retry action calls this method again,
        // which checks connectivity again and shows the dialog again if still offline.
        if (!NetworkConnectionMonitor.Network.isConnected()){
            AlertDialogManager.INSTANCE
                    .showFullScreenErrorDialog(
                            activity,
                            R.string.generic_something_went_wrong_error,
                            activity.getString(R.string.no_connection_check_app_version),
                            R.string.retry,
                            () -> {
                                getXpayOneClickPayments(activity);
                                return Unit.INSTANCE;
                            },
                            null,
                            null,
                            null
                    );
        } else {
            // Runs the request on the io scheduler and delivers results on the main thread,
            // posting LoadingAnimation(true) on subscribe and LoadingAnimation(false) when the
            // stream ends; doOnTerminate fires on error too, so an error posts the hide event
            // twice.
            disposables.add(SmartVendingClient.INSTANCE.getXpayOneClickPayments(activity)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> BusManager.getInstance().post(new LoadingAnimation(true)))
                    .doOnTerminate(() -> BusManager.getInstance().post(new LoadingAnimation(false)))
                    .doOnError(error -> BusManager.getInstance().post(new LoadingAnimation(false)))
                    .subscribe(
                            response -> new Handler(Looper.getMainLooper()).post(() -> {
                                // The response is posted as-is for the UI to build the list of
                                // saved methods; any error only shows the generic payment error.
                                BusManager.getInstance().post(
                                        new CreateXpayOneClickPaymentsEvent(response)
                                );
                            }),
                            error -> new Handler(Looper.getMainLooper()).post(() -> {
                                BusManager.getInstance().post(new ShowPaymentErrorRechargeFragment());
                            })
                    ));
        }
    }

    /**
     * Entry point for starting a payment: stores the chosen credit and asks the backend to open an
     * order for the given amount.
     */
    public void initClientToken(BigDecimal creditSelected, String amount, Activity activity) {
        mCreditSelected = creditSelected;
        callXpayInit(amount, activity);
    }

    private void callXpayInit(String amount, Activity activity) {
        // Same offline handling as getXpayOneClickPayments: a full-screen dialog whose retry
        // re-enters this method with the same amount and activity.
        if (!NetworkConnectionMonitor.Network.isConnected()){
            AlertDialogManager.INSTANCE
                    .showFullScreenErrorDialog(
                            activity,
                            R.string.generic_something_went_wrong_error,
                            activity.getString(R.string.no_connection_check_app_version),
                            R.string.retry,
                            () -> {
                                callXpayInit(amount, activity);
                                return Unit.INSTANCE;
                            },
                            null,
                            null,
                            null
                    );
        } else {
            disposables.add(SmartVendingClient.INSTANCE.initXpayPayment(activity, amount)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> BusManager.getInstance().post(new LoadingAnimation(true)))
                    .doOnTerminate(() -> BusManager.getInstance().post(new LoadingAnimation(false)))
                    .doOnError(error -> BusManager.getInstance().post(new LoadingAnimation(false)))
                    .subscribe(
                            response -> {
                                // A Realm instance is opened per response and closed by
                                // try-with-resources, so wallet data is read only inside this
                                // block.
                                try (Realm realm = Realm.getDefaultInstance()) {
                                    WalletRealmEntity wallet = UserWalletDAO.getCurrentWallet(realm);
                                    // Saves whether the backend reports that the gateway works
                                    // through notifications; finalizePayment later reads this flag
                                    // to decide whether it must finalize by itself.
                                    updateCurrentWalletXpayNotificationFlag(response.isxPayWorksWithNotification());

                                    // --> [LOG] BEGIN ONLINE PAYMENT
                                    EventsLog.INSTANCE.logEvent(
                                            LoggableEvents.Events.ONLINE_PAYMENT_BEGIN,
                                            new OnlinePaymentBeginData(
                                                    UserWalletDAO.getCurrentWalletBrand(),
                                                    wallet.getWalletCredit().floatValue(),
                                                    mCreditSelected.floatValue(),
                                                    response.getOrderNumber(),
                                                    "XPAY"
                                            )
                                    );
                                    // <-- [LOG] BEGIN ONLINE PAYMENT

                                    new Handler(Looper.getMainLooper()).post(() -> {
                                        // A response that carries contract number, API key, secret
                                        // key and order number opens the one-click page; if any is
                                        // missing or empty, e.g. an empty contract number, the
                                        // first-payment page opens instead.
                                        if (checkXpayParams(response)){
                                            BusManager.getInstance().post(new OpenXpayOneClickClientEvent(response));
                                        } else {
                                            BusManager.getInstance().post(new OpenXpayFirstPaymentEvent(response));
                                        }
                                    });
                                }
                            },
                            error -> new Handler(Looper.getMainLooper()).post(() -> {
                                BusManager.getInstance().post(new ShowPaymentErrorRechargeFragment());
                            })
                    ));
        }
    }

    /**
     * Sends the finalize request; amount here has already been divided by 100 by the caller.
     * Offline, errors and handled codes each poll the head of the queue, while a first network
     * failure retries without polling so the same entry stays queued.
     */
    private void callFinalizePayment(long amount, String orderNum, String methodType, String contractNum, String paymentMethodName, String paymentMethodIdentifier) {
        // With no network there is nothing to retry, so the counter is reset for the next payment
        // and the pending entry is dropped so it does not get matched to a later result.
        if(!NetworkConnectionMonitor.Network.isConnected()){
            // Offline, the retry counter is cleared, the queued transaction is polled and an
            // error is shown.
            mFinalizePaymentRetryCounter = 0;
            mClosedTransactionAmount.poll();
            new Handler(Looper.getMainLooper()).post(() -> {
                BusManager.getInstance().post(new LoadingAnimation(false));
                BusManager.getInstance().post(new GenericRechargeErrorEvent());
            });
        } else {
            disposables.add(SmartVendingClient.INSTANCE.finalizeXpayPayments(
                    SmartVendingApplication.appContext, amount, orderNum, methodType,
                            contractNum, paymentMethodName, paymentMethodIdentifier)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> BusManager.getInstance().post(new LoadingAnimation(true)))
                    .doOnTerminate(() -> BusManager.getInstance().post(new LoadingAnimation(false)))
                    .doOnError(error -> BusManager.getInstance().post(new LoadingAnimation(false)))
                    .subscribe(
                            response -> {
                                // Success
                                if(response.getResult().equals(OK)) {
                                    // An empty queue means no pending transaction to credit, so an
                                    // OK result is then ignored.
                                    if(! mClosedTransactionAmount.isEmpty()){
                                        XPayTransactionModel transaction = mClosedTransactionAmount.poll();
                                        // The queued amount was already divided by 100 in
                                        // finalizePayment, e.g. 1000 was stored as 10; it is
                                        // wrapped in BigDecimal for local storage together with
                                        // the wallet credit returned by the backend.
                                        long amountInEuro = transaction.getAmount();
                                        String transactionType = transaction.getTransactionType();
                                        handleApprovedXPayPayment(response.getPaymentId(), new BigDecimal(amountInEuro), transactionType, response.getWalletCredit());
                                        // Runs after the local insert, so the logged end credit
                                        // and the success animation follow the stored transaction.
                                        handleXpayLogAndAnimationEnd(transaction, amountInEuro);
                                    }
                                    // Errors
                                } else if (!checkXPayError(response.getError().getCode())) {
                                    // Like the OK branch, a result with no queued transaction is
                                    // ignored.
                                    if(! mClosedTransactionAmount.isEmpty()){
                                        XPayTransactionModel transactionModel = mClosedTransactionAmount.poll();
                                        try(Realm realm = Realm.getDefaultInstance()) {
                                            // --> [LOG] ONLINE_PAYMENT_FINALIZE_ERROR
                                            EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_FINALIZE_ERROR,
                                                    new OnlinePaymentFinalizeErrorData(transactionModel.getOrderNum(), "XPAY", response.getError().getCode()));
                                            // <-- [LOG] ONLINE_PAYMENT_FINALIZE_ERROR
                                            new Handler(Looper.getMainLooper()).post(() -> {
                                                BusManager.getInstance().post(new ShowXPayErrorInCreditRechargeFragment());
                                            });
                                        }
                                    }
                                } else {
                                    handleXpayConnectionError();
                                }
                            },
                            error -> {
                                // First network failure: the request is repeated once from
                                // lastXPayFinalizeData, with the same division by 100 that
                                // finalizePayment applies, and the counter is raised. A second
                                // failure resets the counter and reports the error; e.g. error
                                // with counter 0 leads to a retry and counter 1, then another
                                // error leads to counter 0 and handleXpayConnectionError.
                                if(mFinalizePaymentRetryCounter == 0){
                                    // --> [LOG] ONLINE_PAYMENT_FINALIZE
                                    EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_FINALIZE,
                                            new OnlinePaymentFinalizeData(lastXPayFinalizeData.orderNum, "XPAY"));
                                    // <-- [LOG] ONLINE_PAYMENT_FINALIZE
                                    callFinalizePayment(lastXPayFinalizeData.getAmount() / 100,
                                            lastXPayFinalizeData.getOrderNum(),
                                            lastXPayFinalizeData.getMethodType(),
                                            lastXPayFinalizeData.getPaymentMethodContractNum(),
                                            lastXPayFinalizeData.getPaymentMethodName(),
                                            lastXPayFinalizeData.getPaymentMethodIdentifier());
                                    // Incremented after the retry is issued; the retry's result
                                    // arrives asynchronously, so its error callback normally sees
                                    // the value 1.
                                    mFinalizePaymentRetryCounter++;
                                } else {
                                    mFinalizePaymentRetryCounter = 0;
                                    handleXpayConnectionError();
                                }
                            }
                    ));
        }
    }

    /**
     * Called once the payment page completes with a saved method. The method holds the transaction
     * in the queue and finalizes it only when the wallet exists and its notification flag is
     * false; otherwise nothing is queued or sent. Amounts are divided by 100 with integer
     * division, e.g. 1000 becomes 10 and any remainder is dropped.
     */
    public void finalizePayment(long amount, String orderNum, String methodType, String contractNum, String paymentMethodName, String paymentMethodIdentifier, Activity activity) {
        try (Realm realm = Realm.getDefaultInstance()) {
            final WalletRealmEntity wallet = UserWalletDAO.getCurrentWallet(realm);
            // Built before the wallet check, so it is discarded when the branch below does
            // nothing.
            XPayTransactionModel transaction = new XPayTransactionModel(amount/100, methodType, orderNum);
            if (wallet == null || wallet.getWalletRechargeServiceWorksWithNotification()) {
                // Do nothing
            } else {
                // UI updates go through the main looper because this method may be called off the
                // main thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    BusManager.getInstance().post(new HandleProgressBarInCreditRechargeFragment(true));
                    BusManager.getInstance().post(new LoadingAnimation(true));
                    BusManager.getInstance().post(new SetTextMessageInCreditRechargeFragment());
                });
                mClosedTransactionAmount.add(transaction);
                // Each new payment starts with a fresh retry allowance, and its data replaces what
                // a retry would resend.
                mFinalizePaymentRetryCounter = 0;
                // Stores the undivided amount; the retry path divides it by 100 itself, so both
                // calls send the same value.
                lastXPayFinalizeData = new FinalizeDataModel(amount, orderNum, methodType, contractNum, paymentMethodName, paymentMethodIdentifier);
                // --> [LOG] ONLINE_PAYMENT_FINALIZE
                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_FINALIZE,
                        new OnlinePaymentFinalizeData(orderNum, "XPAY"));
                // <-- [LOG] ONLINE_PAYMENT_FINALIZE
                callFinalizePayment(amount / 100, orderNum, methodType, contractNum, paymentMethodName, paymentMethodIdentifier);
            }
        }
    }

    /**
     * Same flow as the overload above, for payments without a saved method: contract number,
     * method name and identifier are sent and stored as null.
     */
    public void finalizePayment(long amount, String orderNum, String methodType) {
        try (Realm realm = Realm.getDefaultInstance()) {
            final WalletRealmEntity wallet = UserWalletDAO.getCurrentWallet(realm);
            XPayTransactionModel transaction = new XPayTransactionModel(amount/100, methodType, orderNum);
            if (wallet == null || wallet.getWalletRechargeServiceWorksWithNotification()) {
                // Do nothing
            } else {
                new Handler(Looper.getMainLooper()).post(() -> {
                    BusManager.getInstance().post(new HandleProgressBarInCreditRechargeFragment(true));
                    BusManager.getInstance().post(new LoadingAnimation(true));
                    BusManager.getInstance().post(new SetTextMessageInCreditRechargeFragment());
                });
                mClosedTransactionAmount.add(transaction);
                mFinalizePaymentRetryCounter = 0;

                lastXPayFinalizeData = new FinalizeDataModel(amount, orderNum, methodType, null, null, null);
                // --> [LOG] ONLINE_PAYMENT_FINALIZE
                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_FINALIZE,
                        new OnlinePaymentFinalizeData(orderNum, "XPAY"));
                // <-- [LOG] ONLINE_PAYMENT_FINALIZE
                callFinalizePayment(amount / 100, orderNum, methodType,null, null, null);
            }
        }
    }

    /**
     * Writes the flag only for a wallet whose online recharge service is "XPAY", inside a Realm
     * transaction as Realm requires for changes; with no current wallet nothing is written.
     */
    private void updateCurrentWalletXpayNotificationFlag(boolean state) {
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity wallet = UserWalletDAO.getCurrentWallet(realm);
            if ( wallet != null) {
                if (wallet.getWalletOnlineRechargeService().equals("XPAY")){
                    realm.executeTransaction(r -> wallet.setWalletRechargeServiceWorksWithNotification(state));
                }
            }
        }
    }

    /**
     * Records the successful end of a payment using the wallet credit as stored after the local
     * insert; -1 and an empty string fill the end-data fields that the error path fills with 0 and
     * "NA".
     */
    private void handleXpayLogAndAnimationEnd(XPayTransactionModel trx, Long amount) {
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity wallet = UserWalletDAO.getCurrentWallet(realm);
            // --> [LOG] ONLINE_PAYMENT_FINALIZE_SUCCESS
            EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_FINALIZE_SUCCESS,
                    new OnlinePaymentFinalizeSuccessData(trx.getOrderNum(), "XPAY"));
            // <-- [LOG] ONLINE_PAYMENT_FINALIZE_SUCCESS
            // --> [LOG] END ONLINE PAYMENT
            EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_END,
                    new OnlinePaymentEndData(
                            wallet.getWalletBrand(),
                            wallet.getWalletCredit().floatValue(),
                            (float) amount,
                            trx.getOrderNum(),
                            -1,
                            "",
                            "XPAY"
                    ));
            // <-- [LOG] END ONLINE PAYMENT
        }
        // Payment ended successfully: show the recharge animation
        BusManager.getInstance().post(new ShowAnimationRechargeFragment());
    }

    /**
     * Xpay payment methods require a contract number to perform one click payments.
     * Without it the first payment flow is opened.
     * @return true if contract number, api key, secret key and order number are all present
     */
    private boolean checkXpayParams(XPayInitResponse response){
        // All four values must be non-null and non-empty; the checks are ordered so isEmpty is
        // only called on non-null strings.
        return response.getContractNumber() != null
                && !response.getContractNumber().isEmpty()
                && response.getApiKey() != null
                && !response.getApiKey().isEmpty()
                && response.getSecretKey() != null
                && !response.getSecretKey().isEmpty()
                && response.getOrderNumber() != null
                && !response.getOrderNumber().isEmpty();
    }

    /**
     * Checks if there's a /finalize error code that is already handled in the app
     * @return true if code is handled
     */
    private boolean checkXPayError(String code) {
        // The given code must not be null, because equals is called on it.
        return code.equals(AMOUNT_CODE_ERROR)
                || code.equals(JSON_FIELD_ERROR)
                || code.equals(MAC_ERROR)
                || code.equals(JSON_WITHOUT_MAC_ERROR)
                || code.equals(TIMEOUT_ERROR)
                || code.equals(ALIAS_ERROR)
                || code.equals(GENERIC_ERROR)
                || code.equals(INTERNAL_ERROR);
    }

    /**
     * Ends the head transaction with an error: it logs a finalize error with code "NA", logs the
     * payment end with 0 and "NA", then posts the amount and order number so the UI can show them.
     * With an empty queue nothing is logged or shown.
     */
    private void handleXpayConnectionError(){
        if(! mClosedTransactionAmount.isEmpty()){
            XPayTransactionModel transactionModel = mClosedTransactionAmount.poll();
            Long amount = transactionModel.getAmount();
            String orderNum = transactionModel.getOrderNum();
            try(Realm realm = Realm.getDefaultInstance()) {
                WalletRealmEntity wallet = UserWalletDAO.getCurrentWallet(realm);
                // --> [LOG] ONLINE_PAYMENT_FINALIZE_ERROR
                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_FINALIZE_ERROR,
                        new OnlinePaymentFinalizeErrorData(transactionModel.getOrderNum(), "XPAY", "NA"));
                // <-- [LOG] ONLINE_PAYMENT_FINALIZE_ERROR
                // --> [LOG] END ONLINE PAYMENT
                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_END,
                        new OnlinePaymentEndData(
                                wallet.getWalletBrand(),
                                wallet.getWalletCredit().floatValue(),
                                (float) amount,
                                transactionModel.getOrderNum(),
                                0,
                                "NA",
                                "XPAY"
                        ));
                // <-- [LOG] END ONLINE PAYMENT
                new Handler(Looper.getMainLooper()).post(() -> {
                    BusManager.getInstance().post(new ShowXPayHTTPErrorInCreditRechargeFragment(amount, orderNum));
                });
            }
        }
    }

    /**
     * Case-insensitive match, so "PayPal" and "PAYPAL" both map to the PayPal type; every other
     * value, the empty string included, maps to the credit card type, and the argument must not be
     * null.
     */
    public static TypeTransaction convertToLocalTransactionType(String xpayTransactionType) {
        if (xpayTransactionType.equalsIgnoreCase("paypal")) {
            return TypeTransaction.XPAY_PAYPAL_RECHARGE;
        } else {
            return TypeTransaction.XPAY_CREDIT_CARD_RECHARGE;
        }
    }

    /**
     * Read and written from outside as well as set by getPaymentsMethod and initClientToken.
     */
    public BigDecimal getmCreditSelected() {
        return mCreditSelected;
    }

    public void setmCreditSelected(BigDecimal mCreditSelected) {
        this.mCreditSelected = mCreditSelected;
    }

    /**
     * Stores the approved payment locally with the wallet credit returned by the backend, using
     * the context kept at construction.
     */
    private void handleApprovedXPayPayment(String paymentID, BigDecimal amount, String transactionType, Double newCredit) {
        UserDAO.insertNexiTransaction(mContext, amount, paymentID, transactionType, newCredit);
    }

    /**
     * The brand comparison ignores case, so "paypal" also takes the e-mail branch.
     */
    public String getPaymentMethodsIdentifierFromXpay(ApiFrontOfficeQPResponse payment) {
        if (payment.getBrand() != null) {
            if (payment.getBrand().equalsIgnoreCase(PAYPAL)) {
                //PayPal identifier is the user email
                return payment.getExtraParameters().get("mail");
            } else {
                //Credit card identifier is the card pan
                return payment.getExtraParameters().get("pan");
            }
        } else {
            //Without a brand there is no identifier
            return null;
        }
    }

    // The order's status on the gateway, read after an outcome of the payment page, only to log it.
    public static ApiResponseCallback<ApiSituazioneOrdineResponse> orderStatusLog(String orderNumber, Gson gson) {
        // Each call builds a new callback bound to one order number, so the logged status names
        // the order it was created for.
        return new ApiResponseCallback<ApiSituazioneOrdineResponse>() {
            @Override
            public void onSuccess(ApiSituazioneOrdineResponse response) {
                // The whole status response is serialized with Gson and stored in the log entry.
                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_STATUS, new OnlinePaymentStatus(orderNumber, "XPAY", gson.toJson(response)));
            }

            @Override
            public void onError(ApiErrorResponse response) {
                // The error message is logged when present; a missing error or message is logged
                // as an empty string, so a log entry is always written.
                String message = response.getError() != null ? response.getError().getMessage() : null;
                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_STATUS, new OnlinePaymentStatus(orderNumber, "XPAY", message != null ? message : ""));
            }
        };
    }

    // Request creation for xpay API call
    public ApiFrontOfficeQPRequest createApiFrontOfficeQPRequest(String shopLogin, String orderId, String contractNum, BigDecimal amount, boolean isSubscriptionPayment, String errorUrl, boolean addUrlPost, String selectedCard) throws UnsupportedEncodingException, MacException {
        // The amount goes in cents, e.g. 2.50 becomes 250. The conversion drops any fraction
        // of a cent.
        ApiFrontOfficeQPRequest apiServicePayOC3dRequest = new ApiFrontOfficeQPRequest(shopLogin, orderId, "EUR", amount.movePointRight(2).longValue());

        // Contract keys are added only when a contract number is given. A subscription payment
        // uses request type "PP" and any other uses "PR"; both send the same service type and
        // contract number.
        if (contractNum != null) {
            if (isSubscriptionPayment) {
                apiServicePayOC3dRequest.addExtraKey("tipo_richiesta", "PP");                // Type of request (Fixed)
                apiServicePayOC3dRequest.addExtraKey("tipo_servizio", "paga_oc3d");       // Service type (Fixed)
                apiServicePayOC3dRequest.addExtraKey("num_contratto", contractNum); //Contract number
            } else {
                apiServicePayOC3dRequest.addExtraKey("tipo_richiesta", "PR");                // Type of request (Fixed)
                apiServicePayOC3dRequest.addExtraKey("tipo_servizio", "paga_oc3d");       // Service type (Fixed)
                apiServicePayOC3dRequest.addExtraKey("num_contratto", contractNum); //Contract number
            }
        }

        // Added to every request, whatever the contract or subscription settings.
        apiServicePayOC3dRequest.addExtraKey("TCONTAB", "C");

        // The post URL is always assembled, but it is added only when errorUrl is non-null and
        // addUrlPost is true, so a null errorUrl never reaches the request.
        String urlPost = "https://payments.example" + ":" + (443) + "/" + errorUrl;
        if (errorUrl != null && addUrlPost) {
            apiServicePayOC3dRequest.addExtraKey("urlpost", urlPost);
        }
        // The selected card key is sent only when a card was chosen.
        if (selectedCard != null) {
            apiServicePayOC3dRequest.addExtraKey("selectedcard", selectedCard);
        }

        return apiServicePayOC3dRequest;
    }

    /**
     * Fires the delete request without adding it to disposables; success does nothing here and
     * errors are passed to HttpErrorManager with the kept context.
     */
    public void deleteOneClickPayment(PaymentMethodXpay paymentMethodXpay) {
        SmartVendingClient.INSTANCE.deleteXpayOneClick(mContext, UserDAO.getUserId(),
                        MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId()),
                        paymentMethodXpay.getContractNumber())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        () -> {},
                        error -> HttpErrorManager.INSTANCE.handleHttpError(error, mContext)
                );
    }

//    ------------------------------Bus Events-----------------------------------------------------

    @Subscribe
    public void onHttpErrorResponse(VolleyRequestFailed request) {
    }

    /**
     * Both bus handlers have empty bodies, so the request results they receive have no effect in
     * this class.
     */
    @Subscribe
    public void onHttpSuccessResponse(VolleyRequestSuccess requestSuccess) {
    }
//                ---------------------------ENDS: Bus Events-----------------------------------------------------
}
