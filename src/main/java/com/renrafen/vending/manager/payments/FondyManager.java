/*
 * Drives a Fondy wallet top-up in two server round trips and reports each step to the UI through
 * the event bus. initClientToken stores the chosen amount and requests an order. The response
 * decides whether the payment screen or a method picker opens. finalizePayment then queues a
 * FondyTransactionModel and asks the server to finalize. The reply pops that queue head, records
 * the transaction locally and logs analytics. The shared singleton keeps the order number, amount,
 * payment system and retry counter between these calls, so initClientToken has to run before
 * finalizePayment.
 */
package com.renrafen.vending.manager.payments;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cloudipsp.android.Currency;
import com.cloudipsp.android.Order;
import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.GenericRechargeErrorEvent;
import com.renrafen.vending.manager.eventbus.event.HandleProgressBarInCreditRechargeFragment;
import com.renrafen.vending.manager.eventbus.event.LoadingAnimation;
import com.renrafen.vending.manager.eventbus.event.OpenFondyBottomSheetPaymentMethods;
import com.renrafen.vending.manager.eventbus.event.OpenFondyPaymentEvent;
import com.renrafen.vending.manager.eventbus.event.SetTextMessageInCreditRechargeFragment;
import com.renrafen.vending.manager.eventbus.event.ShowAnimationRechargeFragment;
import com.renrafen.vending.manager.eventbus.event.ShowPaymentErrorRechargeFragment;
import com.renrafen.vending.manager.eventbus.event.ShowXPayHTTPErrorInCreditRechargeFragment;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestFailed;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestSuccess;
import com.renrafen.vending.model.FondyTransactionModel;
import com.renrafen.vending.model.type.TypeTransaction;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.service.CoreService;
import com.renrafen.vending.service.ServiceIndentificator;
import com.renrafen.vending.ui.utils.SupportedPaymentListToStringConverter;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.util.NetworkConnectionMonitor;
import com.renrafen.vending.util.logger.EventsLog;
import com.renrafen.vending.util.logger.LoggableEvents;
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

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;

public class FondyManager {
    private static final String TAG = FondyManager.class.getSimpleName();
    /**
     * Context taken from the first getInstance call; contexts passed to later calls are ignored.
     * It feeds the installed-service check and the finalize request.
     */
    private Context mContext;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile FondyManager instance;

    /**
     * Order number from the latest init response, used by finalize requests, the retry and the
     * logs; reset sets it back to null.
     */
    private String mOrderNumber;
    /**
     * Amount chosen in initClientToken. Finalize sends its intValue, so a fractional amount such
     * as 10.75 goes out as 10.
     */
    private BigDecimal mCreditSelected;
    /**
     * Currency code string that getFondyCurrency maps to the SDK enum.
     */
    private String mCurrency;
    /**
     * Flag from the init response, exposed by isToFinalizePayment. reset does not clear it, so it
     * keeps the previous order's value until the next response arrives.
     */
    private boolean mToFinalizePayment;

    /**
     * 0 means the next finalize failure triggers one resend, and 1 means the next failure is
     * reported. finalizePayment, the offline exit and the reported failure all set it back to 0.
     */
    private int mFinalizePaymentRetryCounter = 0;

    /**
     * Result string the finalize response must equal for the payment to be recorded as approved.
     */
    private static final String OK = "OK";
    /**
     * Server transaction types that getServerTransactionType returns for the SDK's payment system
     * names.
     */
    private static final String CREDIT_CARD = "CREDIT_CARD";
    private static final String ANDROID_PAY = "ANDROID_PAY";

    /**
     * Payment system passed to the last finalizePayment, kept so the retry can rebuild the same
     * transaction type.
     */
    String mPaymentSystem = "";

    /**
     * FIFO of transactions waiting for a finalize reply: finalizePayment appends, and an OK reply,
     * a non-OK reply or a reported failure each poll the head. The offline exit polls nothing, so
     * that entry stays queued ahead of any later one.
     */
    private LinkedList<FondyTransactionModel> mClosedTransactionAmount = new LinkedList<>();

    /**
     * Collects the init and finalize request subscriptions.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    //region Setup

    private FondyManager(Context context) {
        // Registers on the Otto bus at construction so the @Subscribe methods of the singleton
        // receive Volley result events.
        mContext = context;
        BusManager.getInstance().register(this);
    }

    public static FondyManager getInstance(Context context) {
        // Fast path without locking once the instance exists; the synchronized block checks again
        // so two first callers create only one instance.
        if (instance != null) {
            return instance;
        }

        synchronized (FondyManager.class) {
            if (instance == null) {
                instance = new FondyManager(context);
            }
        }

        return instance;
    }

    //endregion

    //region Public methods

    public void initClientToken(BigDecimal creditAmount, String currency, Activity activity) {
        // Clears the previous order number and amount first, so mOrderNumber stays null until the
        // new init response arrives.
        reset();
        mCreditSelected = creditAmount;
        mCurrency = currency;
        initFondyPayment(activity);
    }

    /**
     * Requests a new Fondy order and, on success, picks the payment UI to open. When offline
     * nothing is sent: a full-screen error is shown, and its retry button calls this method again
     * with the same activity.
     */
    private void initFondyPayment(Activity activity) {

        if (!NetworkConnectionMonitor.Network.isConnected()) {
            AlertDialogManager.INSTANCE.showFullScreenErrorDialog(
                    activity,
                    R.string.generic_something_went_wrong_error,
                    activity.getString(R.string.no_connection_check_app_version),
                    R.string.retry,
                    () -> {
                        initFondyPayment(activity);
                        return Unit.INSTANCE;
                    },
                    null, null, null
            );
            return;
        }

        // The request runs on an io thread and its result is delivered on the main thread. The
        // loading animation is shown on subscribe and hidden on terminate, and doOnError also
        // posts the hide.
        disposables.add(SmartVendingClient.INSTANCE.initFondyPayment(activity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> BusManager.getInstance().post(new LoadingAnimation(true)))
                .doOnTerminate(() -> BusManager.getInstance().post(new LoadingAnimation(false)))
                .doOnError(throwable -> BusManager.getInstance().post(new LoadingAnimation(false)))
                .subscribe(
                        response -> {
                            // Realm is opened only to read the current wallet's credit for the
                            // begin log, and try-with-resources closes it.
                            try (Realm realm = Realm.getDefaultInstance()) {
                                WalletRealmEntity walletRealmEntity = UserWalletDAO
                                        .getCurrentWallet(realm);
                                // Saved for finalizePayment, which sends it as the order id of the
                                // finalize request.
                                mOrderNumber = response.getOrderNumber();
                                mToFinalizePayment = response.isToFinalizePayment();
                                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_BEGIN, new OnlinePaymentBeginData(
                                        UserWalletDAO.getCurrentWalletBrand(),
                                        walletRealmEntity.getWalletCredit().floatValue(),
                                        mCreditSelected.floatValue(),
                                        response.getOrderNumber(),
                                        "FONDY"
                                ));
                                // With GPAY among the server's methods, the installed service
                                // decides. HMS opens the Fondy payment directly, any other
                                // detected service opens a bottom sheet of the converted method
                                // list, and a null result posts nothing. Without GPAY the payment
                                // opens directly.
                                if (response.getSupportedPaymentMethodTypes().contains("GPAY")) {
                                    CoreService checkedService = ServiceIndentificator.INSTANCE.checkInstalledService(mContext);
                                    if (checkedService != null) {
                                        if (checkedService.equals(CoreService.HMS)) {
                                            // Bus posts here go through a main-looper Handler,
                                            // which queues them behind the current callback on the
                                            // main thread.
                                            new Handler(Looper.getMainLooper()).post(() -> {
                                                BusManager.getInstance()
                                                        .post(new OpenFondyPaymentEvent(response));
                                            });
                                        } else {
                                            List<String> paymentMethods = response.getSupportedPaymentMethodTypes();
                                            new Handler(Looper.getMainLooper()).post(() -> {
                                                BusManager.getInstance()
                                                        .post(new OpenFondyBottomSheetPaymentMethods(SupportedPaymentListToStringConverter.INSTANCE.fromStringToEnum(paymentMethods), response));
                                            });
                                        }
                                    }
                                } else {
                                    new Handler(Looper.getMainLooper()).post(() -> {
                                        BusManager.getInstance()
                                                .post(new OpenFondyPaymentEvent(response));
                                    });
                                }
                            }

                        },
                        throwable -> {
                            // The failure is logged as an ended payment carrying the throwable's
                            // message, and then the recharge screen is told to show its payment
                            // error.
                            logEndError(throwable.getMessage());
                            new Handler(Looper.getMainLooper()).post(() -> {
                                BusManager.getInstance()
                                        .post(new ShowPaymentErrorRechargeFragment());
                            });
                        }
                )
        );
    }


    /**
     * Queues the transaction and sends the first finalize request for the current order, after
     * posting progress UI events to the main looper. Example: amount 25 with paymentSystem "card"
     * queues (25, "card", order) and sends type CREDIT_CARD. A string other than card or
     * android_pay sends a null type.
     */
    public void finalizePayment(String paymentSystem) {
        FondyTransactionModel fondyTransactionModel = new FondyTransactionModel(mCreditSelected.intValue(), paymentSystem, mOrderNumber);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            BusManager.getInstance().post(new HandleProgressBarInCreditRechargeFragment(true));
            BusManager.getInstance().post(new LoadingAnimation(true));
            BusManager.getInstance().post(new SetTextMessageInCreditRechargeFragment());
        });

        // Enqueued before the request so that the reply handler can poll it; resetting the counter
        // gives this call a fresh single retry.
        mClosedTransactionAmount.add(fondyTransactionModel);
        mFinalizePaymentRetryCounter = 0;
        mPaymentSystem = paymentSystem;
        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_FINALIZE, new OnlinePaymentFinalizeData(
                mOrderNumber,
                "FONDY"
        ));
        finalizeFondyPayment(mCreditSelected.intValue(), mOrderNumber, getServerTransactionType(paymentSystem));
    }

    /**
     * Returns the flag from the latest init response, or the previous order's value if no response
     * has arrived since.
     */
    public boolean isToFinalizePayment() {
        return mToFinalizePayment;
    }

    //endregion

    //region Private methods

    private void finalizeFondyPayment(int creditAmount, String orderId, String transactionType) {
        // When offline, it hides loading, posts a generic recharge error and returns without
        // polling the queue. The counter is reset so a later attempt starts with its one retry.
        if (!NetworkConnectionMonitor.Network.isConnected()){
            mFinalizePaymentRetryCounter = 0;
            new Handler(Looper.getMainLooper()).post(() -> {
                BusManager.getInstance()
                        .post(new LoadingAnimation(false));
                GenericRechargeErrorEvent genericRechargeErrorEvent = new GenericRechargeErrorEvent();
                BusManager.getInstance()
                        .post(genericRechargeErrorEvent);
            });
            return;
        }

        disposables.add(SmartVendingClient.INSTANCE.finalizeFondyPayment(mContext,creditAmount, orderId, transactionType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> BusManager.getInstance().post(new LoadingAnimation(true)))
                .doOnTerminate(() -> BusManager.getInstance().post(new LoadingAnimation(false)))
                .doOnError(throwable -> BusManager.getInstance().post(new LoadingAnimation(false)))
                .subscribe(
                        response -> {
                            try (Realm realm = Realm.getDefaultInstance()) {
                                WalletRealmEntity walletRealmEntity = UserWalletDAO
                                        .getCurrentWallet(realm);
                                // On result OK the queue head is stored through
                                // handleApprovedFondyPayment with the wallet credit the server
                                // reports. Success and end events are then logged and the success
                                // animation is posted. An empty queue skips all of this, including
                                // the animation.
                                if (response.getResult().equals(OK)) {
                                    if (!mClosedTransactionAmount.isEmpty()) {
                                        FondyTransactionModel fondyTransactionModel = mClosedTransactionAmount.poll();
                                        long amount = fondyTransactionModel.getAmount();
                                        String queuedTransactionType = fondyTransactionModel.getTransactionType();
                                        // The stored transaction takes the current mOrderNumber
                                        // while the logs use the queued order number; both come
                                        // from the same field whenever init has not run again in
                                        // between.
                                        handleApprovedFondyPayment(mOrderNumber, new BigDecimal(amount), queuedTransactionType, response.getWalletCredit());
                                        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_FINALIZE_SUCCESS, new OnlinePaymentFinalizeSuccessData(
                                                fondyTransactionModel.getOrderNum(),
                                                "FONDY"
                                        ));
                                        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_END, new OnlinePaymentEndData(
                                                walletRealmEntity.getWalletBrand(),
                                                walletRealmEntity.getWalletCredit().floatValue(),
                                                Float.valueOf(amount),
                                                fondyTransactionModel.getOrderNum(),
                                                -1,
                                                "",
                                                "FONDY"
                                        ));
                                        BusManager.getInstance().post(new ShowAnimationRechargeFragment());
                                    }

                                } else {
                                    // Any result other than OK also consumes the queue head, logs
                                    // the server's result text, and shows the HTTP error with the
                                    // queued amount and order number.
                                    if (!mClosedTransactionAmount.isEmpty()) {
                                        FondyTransactionModel fondyTransactionModel = mClosedTransactionAmount.poll();
                                        Long amountErrorInt = fondyTransactionModel.getAmount();
                                        String orderNumError = fondyTransactionModel.getOrderNum();
                                        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_FINALIZE_ERROR, new OnlinePaymentFinalizeErrorData(
                                                fondyTransactionModel.getOrderNum(),
                                                "FONDY",
                                                response.getResult()
                                        ));
                                        new Handler(Looper.getMainLooper()).post(() -> {
                                            BusManager.getInstance()
                                                    .post(new ShowXPayHTTPErrorInCreditRechargeFragment(amountErrorInt, orderNumError));
                                        });
                                    }
                                }
                            }
                        },

                        throwable -> {
                            // First failure is retried once, the second one is reported
                            if (mFinalizePaymentRetryCounter == 0) {
                                // The resend uses the stored amount, order and payment system, not
                                // the queued entry, which stays at the head for the resend's
                                // reply. Its reply is observed on the main thread after this
                                // callback returns, so it sees the counter already incremented.
                                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_FINALIZE, new OnlinePaymentFinalizeData(
                                        mOrderNumber,
                                        "FONDY"
                                ));
                                finalizeFondyPayment(mCreditSelected.intValue(), mOrderNumber, getServerTransactionType(mPaymentSystem));
                                mFinalizePaymentRetryCounter++;
                            } else {
                                // On the second failure the counter returns to 0 and
                                // logFinalizeError consumes the queue head. The error shown uses
                                // mCreditSelected, not the queued amount.
                                mFinalizePaymentRetryCounter = 0;
                                logFinalizeError();
                                BusManager.getInstance()
                                        .post(new ShowXPayHTTPErrorInCreditRechargeFragment(
                                                mCreditSelected.longValue(),
                                                mOrderNumber));
                            }
                        }
                )
        );
    }

    //endregion

    //region Getters

    public Currency getFondyCurrency(){
        // Returns null when mCurrency is null or names no SDK Currency constant, because every
        // exception from valueOf is swallowed.
        Currency currency = null;
        try{
            currency = Currency.valueOf(mCurrency);
        } catch (Exception ignored){}
        return currency;
    }

    /**
     * Maps a language code to Order.Lang by exact constant name; an unknown name logs a warning
     * and falls back to en. A null lang makes valueOf throw NullPointerException, which this catch
     * does not handle.
     */
    public Order.Lang getFondyLanguage(String lang){
        Order.Lang lng;
        try{
            lng = Order.Lang.valueOf(lang);
        }catch (IllegalArgumentException exception){
            Log.w(TAG, exception.getMessage());
            lng = Order.Lang.en;
        }
        return lng;
    }

    //endregion

    //region Setters

    private void handleApprovedFondyPayment(String orderId, BigDecimal creditAmount, String transactionType, Double walletCredit) {
      // Persists the approved transaction through UserDAO, together with the wallet credit
      // reported by the server.
      UserDAO.insertFondyTransaction(mContext, creditAmount, orderId, transactionType, walletCredit);
    }

    //endregion

    //region Log

    private void logFinalizeError(){
        // Consumes the queue head, if there is one, and logs a finalize error and an ended payment
        // with NA as the reason and code 0. With an empty queue nothing is logged.
        if (!mClosedTransactionAmount.isEmpty()) {
            FondyTransactionModel fondyTransactionModel = mClosedTransactionAmount.poll();
            Long amountErrorInt = fondyTransactionModel.getAmount();
            String orderNumError = fondyTransactionModel.getOrderNum();
            try (Realm realm = Realm.getDefaultInstance()) {
                WalletRealmEntity walletRealmEntity = UserWalletDAO
                        .getCurrentWallet(realm);
                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_FINALIZE_ERROR, new OnlinePaymentFinalizeErrorData(
                        fondyTransactionModel.getOrderNum(),
                        "FONDY",
                        "NA"
                ));
                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_END, new OnlinePaymentEndData(
                        walletRealmEntity.getWalletBrand(),
                        walletRealmEntity.getWalletCredit().floatValue(),
                        Float.valueOf(amountErrorInt),
                        orderNumError,
                        0,
                        "NA",
                        "FONDY"));
            }
        }
    }

    /**
     * Logs an ended payment with no amount or order, code 0, and the given description, which is
     * null when the throwable had no message.
     */
    private void logEndError(String description){
            try (Realm realm = Realm.getDefaultInstance()) {
                WalletRealmEntity walletRealmEntity = UserWalletDAO
                        .getCurrentWallet(realm);
                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_END, new OnlinePaymentEndData(
                        walletRealmEntity.getWalletBrand(),
                        walletRealmEntity.getWalletCredit().floatValue(),
                        null,
                        null,
                        0,
                        description,
                        "FONDY"));
            }
    }

    //endregion

    //region Converter

    public String getServerTransactionType(String paymentSystem) {
        // Case-insensitive map from the SDK payment system to the server type: card gives
        // CREDIT_CARD and android_pay gives ANDROID_PAY. Null, empty or any other value gives
        // null.
        if (paymentSystem != null && !paymentSystem.isEmpty() && paymentSystem.equalsIgnoreCase("card")) {
            return CREDIT_CARD;
        } else if (paymentSystem != null && !paymentSystem.isEmpty() && paymentSystem.equalsIgnoreCase("ANDROID_PAY")) {
            return ANDROID_PAY;
        }
        return null;
    }

    /**
     * Returns the credit-card recharge type whatever payment system was used.
     */
    public static TypeTransaction convertToLocalTransactionType() {
        return TypeTransaction.FONDY_CREDIT_CARD_RECHARGE;
    }

    /**
     * Plain int multiplication, e.g. 12 with factor 100 gives 1200.
     */
    public int getFondyAmount(int actualValue, int factor) {
        return actualValue * factor;
    }
    //endregion

    //region Reset

    private void reset() {
        // Only the amount and order number are cleared; the currency, finalize flag, payment
        // system, retry counter and pending queue keep their values.
        mCreditSelected = null;
        mOrderNumber = null;

    }
    //endregion

    //region EVENT_BUS

    @Subscribe
    public void onHttpErrorResponse(VolleyRequestFailed responseError) {
    }

    @Subscribe
    public void onHttpSuccessResponse(VolleyRequestSuccess success) {
    }

    //endregion

}
