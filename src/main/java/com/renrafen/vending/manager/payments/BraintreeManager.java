/*
 * Drives Braintree recharges: a client token is fetched from the backend, the UI opens the payment
 * screen, and each nonce it returns is sent to the backend to charge the wallet. A token fetch
 * either only stores the token, for drop-in, or also posts OpenBrainTreePaymentEvent with the
 * selected credit. Each nonce send queues its amount and type in a list shared with the response
 * handlers. Those handlers take the entry back and either record the approved transaction locally
 * and log ONLINE_PAYMENT_END, or log the failure and show an error. All UI feedback travels as bus
 * events, mostly posted through the main looper.
 */
package com.renrafen.vending.manager.payments;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.braintreepayments.api.ClientTokenCallback;
import com.braintreepayments.api.ClientTokenProvider;
import com.braintreepayments.api.DropInRequest;
import com.braintreepayments.api.ThreeDSecureRequest;
import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.GenericRechargeErrorEvent;
import com.renrafen.vending.manager.eventbus.event.HandleProgressBarInCreditRechargeFragment;
import com.renrafen.vending.manager.eventbus.event.LoadingAnimation;
import com.renrafen.vending.manager.eventbus.event.OpenBrainTreePaymentEvent;
import com.renrafen.vending.manager.eventbus.event.SetTextMessageInCreditRechargeFragment;
import com.renrafen.vending.manager.eventbus.event.ShowAnimationRechargeFragment;
import com.renrafen.vending.manager.eventbus.event.ShowBraintreeErrorInClientTokenRechargeFragment;
import com.renrafen.vending.manager.eventbus.event.ShowBraintreeErrorInCreditRechargeFragment;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestFailed;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestSuccess;
import com.renrafen.vending.model.BraintreeTransactionModel;
import com.renrafen.vending.model.type.TypeTransaction;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.util.NetworkConnectionMonitor;
import com.renrafen.vending.util.logger.EventsLog;
import com.renrafen.vending.util.logger.LoggableEvents;
import com.renrafen.vending.util.logger.logdatamodel.OnlinePaymentEndData;
import com.renrafen.vending.util.logger.logdatamodel.OnlinePaymentResponseData;
import com.renrafen.vending.util.network.SmartVendingClient;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.math.BigDecimal;
import java.util.LinkedList;

import kotlin.Unit;

/**
 * Also a ClientTokenProvider, so the Braintree SDK can ask it for a token; one shared instance is
 * reached through getInstance.
 */
public class BraintreeManager implements ClientTokenProvider {

    private static final String TAG = "BraintreeManager";
    /**
     * Server-side transaction types produced by convertToServerTransactionType.
     */
    public static final String PAYPAL = "PAYPAL";
    public static final String CREDIT_CARD = "CREDIT_CARD";

    /**
     * Token from the last successful backend fetch in either drop-in or direct mode; the getter
     * and setter below read and replace it.
     */
    private String mBraintreeClientToken;
    /**
     * Credit from the last initClientToken, carried in OpenBrainTreePaymentEvent once the token
     * arrives.
     */
    private BigDecimal mCreditSelected;
    private final Context mContext;
    /**
     * FIFO of pending amounts and types, one entry per nonce sent. Each response takes the entry
     * queued for its own request, whatever order the responses come back in.
     */
    private final LinkedList<BraintreeTransactionModel> mClosedTransactionAmount = new LinkedList<>();
    /**
     * Token handed to the SDK through ClientTokenProvider; only other code assigns it, while the
     * backend fetch fills mBraintreeClientToken instead.
     */
    public String clientToken;
    /**
     * Created by startDropInRequest; setDropInRequestWithOptions adds 3-D Secure data to it and
     * needs it to exist first.
     */
    public DropInRequest dropInRequest;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Volatile so that the unlocked read in getInstance sees a fully built instance.
     */
    private static volatile BraintreeManager instance = null;

    /**
     * Public, so code can build instances besides the shared one; each one registers itself on the
     * bus.
     */
    public BraintreeManager(Context context) {
        super();
        this.mContext = context;
        BusManager.getInstance().register(this);
    }


    /**
     * Double-checked locking; only the context of the call that creates the instance is kept.
     */
    public static BraintreeManager getInstance(Context context) {
        BraintreeManager result = instance;
        if (result != null) {
            return result;
        }
        synchronized(BraintreeManager.class) {
            if (instance == null) {
                instance = new BraintreeManager(context);
            }
            return instance;
        }
    }

    /**
     * Drop-in mode: a fresh DropInRequest replaces any earlier one, and the fetched token is only
     * stored, with no event posted.
     */
    public void startDropInRequest(Activity activity) {
        dropInRequest = new DropInRequest();
        getClientToken(activity, true);
    }

    /**
     * Direct mode: the credit is stored before the fetch because the success handler posts it to
     * open the payment screen.
     */
    public void initClientToken(final BigDecimal creditSelected, final Activity activity){
        this.mCreditSelected = creditSelected;
        getClientToken(activity, false);
    }

    /**
     * Offline, no request is made: a full-screen error dialog offers Retry, which repeats this
     * call with the same activity and mode; the retry lambda returns Unit.INSTANCE because the
     * dialog callback returns Kotlin's Unit.
     */
    private void getClientToken(Activity activity, final boolean dropIn) {
        if(!NetworkConnectionMonitor.Network.isConnected()) {
            String message = activity.getString(R.string.no_connection_check_app_version);
            AlertDialogManager.INSTANCE.showFullScreenErrorDialog(activity, R.string.generic_something_went_wrong_error, message, R.string.retry, () -> {
                getClientToken(activity, dropIn);
                return Unit.INSTANCE;
            }, null, null, null);
        } else {

            // Runs on the io scheduler with results on the main thread; a failure posts
            // ShowBraintreeErrorInClientTokenRechargeFragment through the main looper.
            this.disposables.add(SmartVendingClient.INSTANCE.getBraintreeClientToken(activity)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> BusManager.getInstance().post(new LoadingAnimation(true)))
                    .doOnTerminate(() -> BusManager.getInstance().post(new LoadingAnimation(false)))
                    .doOnError(error -> BusManager.getInstance().post(new LoadingAnimation(false)))
                    .subscribe(
                            braintreerAuthResponse -> {
                                // Both modes hide the animation and store the token; only direct
                                // mode tells the UI to open the payment screen and logs
                                // ONLINE_PAYMENT_RESPONSE with the token and BRAINTREE as the
                                // provider.
                                if(dropIn) {
                                    BusManager.getInstance().post(new LoadingAnimation(false));
                                    mBraintreeClientToken = braintreerAuthResponse.getClientToken();
                                } else {
                                    BusManager.getInstance().post(new LoadingAnimation(false));
                                    mBraintreeClientToken = braintreerAuthResponse.getClientToken();
                                    BusManager.getInstance().post(new OpenBrainTreePaymentEvent(mCreditSelected));
                                    OnlinePaymentResponseData onlinePaymentResponseData = new OnlinePaymentResponseData("", braintreerAuthResponse.getClientToken(), "BRAINTREE");
                                    EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE, onlinePaymentResponseData);
                                }
                            },
                            throwable -> new Handler(Looper.getMainLooper()).post(() -> BusManager.getInstance().post(new ShowBraintreeErrorInClientTokenRechargeFragment()))
                    ));

        }
    }

    /**
     * Attaches a new 3-D Secure request carrying amount, as given, to the drop-in request and
     * returns that same object; a later call replaces the earlier 3-D Secure request.
     */
    public DropInRequest setDropInRequestWithOptions(String amount) {
        ThreeDSecureRequest threeDSecureRequest = new ThreeDSecureRequest();
        threeDSecureRequest.setAmount(amount);
        dropInRequest.setThreeDSecureRequest(threeDSecureRequest);
        return dropInRequest;
    }

    /**
     * SDK token callback: it always succeeds, passing the clientToken field as it stands, which is
     * null until some code sets it.
     */
    @Override
    public void getClientToken(ClientTokenCallback clientTokenCallback) {
        clientTokenCallback.onSuccess(clientToken);
    }

    public String getClientToken() {
        return clientToken;
    }

    /**
     * The UI updates are posted to the main looper and run later, while the queue entry is added
     * and the request starts at once on the calling thread.
     */
    public void sendNonceToServer(int amount, String nonce, String transactionType, Activity activity) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusManager.getInstance().post(new HandleProgressBarInCreditRechargeFragment(true));
                BusManager.getInstance().post(new LoadingAnimation(true));
                BusManager.getInstance().post(new SetTextMessageInCreditRechargeFragment());
            }
        });

        //Save Braintree amount and type, consumed when the server responds
        BraintreeTransactionModel transactionModel = new BraintreeTransactionModel(amount, transactionType);
        // The entry is queued before the request starts; sendBraintreeNonceToServer takes it as
        // this request's own, and only this request's outcome removes it.
        mClosedTransactionAmount.add(transactionModel);
        sendBraintreeNonceToServer(activity, amount, nonce, transactionType);
    }

    /**
     * Runs right after sendNonceToServer has queued its entry, so peekLast returns that entry.
     * Offline, the entry is removed straight away and a generic recharge error is posted, with no
     * request.
     */
    private void sendBraintreeNonceToServer(Activity activity, int amount, String nonce, String transactionType) {

        final BraintreeTransactionModel pending = mClosedTransactionAmount.peekLast();
        if(!NetworkConnectionMonitor.Network.isConnected()){
            mClosedTransactionAmount.remove(pending);
            new Handler(Looper.getMainLooper()).post(() -> {
                BusManager.getInstance().post(new LoadingAnimation(false));
                BusManager.getInstance().post(new GenericRechargeErrorEvent());
            });
        }else{

            // The amount, nonce and transaction type go to the backend; the call runs on the io
            // scheduler and the handlers below run on the main thread.
            this.disposables.add(SmartVendingClient.INSTANCE.sendBraintreeNonceToServer(activity, amount, nonce, transactionType)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> BusManager.getInstance().post(new LoadingAnimation(true)))
                    .doOnTerminate(() -> BusManager.getInstance().post(new LoadingAnimation(false)))
                    .doOnError(error -> BusManager.getInstance().post(new LoadingAnimation(false)))
                    .subscribe(
                            braintreeNonceToServerResponse -> {

                                int modelAmount;
                                String modelTransactionType;
                                // If this request's entry is no longer queued, the response is
                                // dropped with no record, log entry or UI change.
                                if (mClosedTransactionAmount.remove(pending)) {
                                    // The amount recorded and logged comes from the queued entry,
                                    // not from the response: an entry of 10 is stored as
                                    // BigDecimal 10 and logged as 10.0, together with the
                                    // backend's payment id and wallet credit.
                                    BraintreeTransactionModel model = pending;
                                    modelAmount = model.getAmount();
                                    modelTransactionType = model.getTransactionType();
                                    handleApprovedBraintreePayment(braintreeNonceToServerResponse.getPaymentId(), new BigDecimal(modelAmount), modelTransactionType, braintreeNonceToServerResponse.getWalletCredit());

                                    // The end event logs the wallet brand and credit, the amount,
                                    // the payment id, a fixed -1 and an empty string, and then the
                                    // success animation starts.
                                    try (Realm realm = Realm.getDefaultInstance()) {
                                        WalletRealmEntity walletRealmEntity = UserWalletDAO.getCurrentWallet(realm);
                                        OnlinePaymentEndData onlinePaymentEndData = new OnlinePaymentEndData(walletRealmEntity.getWalletBrand(), walletRealmEntity.getWalletCredit().floatValue(), (float) modelAmount, braintreeNonceToServerResponse.getPaymentId(), -1, "", "BRAINTREE");
                                        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_END, onlinePaymentEndData);
                                        BusManager.getInstance().post(new ShowAnimationRechargeFragment());
                                    }

                                }
                            },
                            throwable -> {

                                int modelAmount;
                                // Failure also takes this request's entry from the queue; the
                                // error dialog appears only when the entry was still queued.
                                if (mClosedTransactionAmount.remove(pending)) {
                                    BraintreeTransactionModel model = pending;
                                    modelAmount = model.getAmount();
                                    // Failure is logged like success but with no payment id, and
                                    // the error dialog event goes through the main looper.
                                    try (Realm realm = Realm.getDefaultInstance()) {
                                        WalletRealmEntity walletRealmEntity = UserWalletDAO.getCurrentWallet(realm);
                                        OnlinePaymentEndData onlinePaymentEndData = new OnlinePaymentEndData(walletRealmEntity.getWalletBrand(), walletRealmEntity.getWalletCredit().floatValue(), (float) modelAmount, null, -1, "", "BRAINTREE");
                                        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_END, onlinePaymentEndData);
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                BusManager.getInstance().post(new ShowBraintreeErrorInCreditRechargeFragment());
                                            }
                                        });
                                    }
                                }
                            }
                    ));

        }

    }

    public String getmBraintreeClientToken() {
        return mBraintreeClientToken;
    }

    /**
     * Null or empty input is returned unchanged; paypal in any letter case becomes PAYPAL, and any
     * other value, for example Visa, becomes CREDIT_CARD.
     */
    public static String convertToServerTransactionType(String paymentMethodNonceTransactionType) {

        if(paymentMethodNonceTransactionType != null && !paymentMethodNonceTransactionType.isEmpty()) {
            if (paymentMethodNonceTransactionType.equalsIgnoreCase("paypal")) {
                return PAYPAL;
            } else {
                return CREDIT_CARD;
            }
        }
        return paymentMethodNonceTransactionType;
    }

    /**
     * Maps a server type to the local recharge type: paypal in any letter case gives the PayPal
     * recharge and everything else the credit card one. The argument must not be null, since
     * equalsIgnoreCase is called on it.
     */
    public static TypeTransaction convertToLocalTransactionType(String serverTransactionType){

        if(serverTransactionType.equalsIgnoreCase("paypal")){
            return TypeTransaction.BRAINTREE_PAYPAL_RECHARGE;
        }else{
            return TypeTransaction.BRAINTREE_CREDIT_CARD_RECHARGE;
        }
    }

    public void setmBraintreeClientToken(String mBraintreeClientToken) {
        this.mBraintreeClientToken = mBraintreeClientToken;
    }

    /**
     * Subscribers for Volley result events; while the manager is registered they receive these
     * events and take no action.
     */
    @Subscribe
    public void onHttpSuccessResponse(VolleyRequestSuccess requestSuccessResponseEvent) {

    }

    @Subscribe
    public void onHttpErrorResponse(VolleyRequestFailed responseFailedEvent) {

    }

    /**
     * Stores the approved recharge locally through UserDAO with the server payment id, the queued
     * amount and type, and the wallet credit returned by the backend.
     */
    private void handleApprovedBraintreePayment(String paymentId, BigDecimal amount, String transactionType, Double walletCredit) {
        UserDAO.insertBraintreeTransaction(mContext, amount, paymentId, transactionType, walletCredit);
    }

}
