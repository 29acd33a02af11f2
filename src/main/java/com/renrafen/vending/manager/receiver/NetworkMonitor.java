/*
 * Reacts to connectivity broadcasts by logging the stored user back in, either with a Facebook
 * token or with mobile and PIN, and keeps the request id so that the bus response can be matched.
 * On a matching success it updates the stored user, tells the listener when legal content still
 * needs acceptance, runs an integrity check on the current activity and asks the listener to
 * unregister this receiver. On a failure reported as misaligned credit it shows a message and logs
 * out. A broadcast must arrive before a response, because the handlers use the context saved in
 * onReceive. The listener must be set by then too, since the success path calls it.
 */
package com.renrafen.vending.manager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.renrafen.vending.R;
import com.renrafen.vending.SmartVendingApplication;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.lifecycle.LifecycleManager;
import com.renrafen.vending.manager.network.http.HttpManager;
import com.renrafen.vending.manager.network.http.errors.ErrorCodes;
import com.renrafen.vending.manager.network.http.messages.LoginRequestFailed;
import com.renrafen.vending.manager.network.http.messages.LoginRequestSuccess;
import com.renrafen.vending.manager.thread.asynctask.HandleOdlTransactionAsyncTask;
import com.renrafen.vending.manager.trust.SafetyManager;
import com.renrafen.vending.model.dto.KeystoreValue;
import com.renrafen.vending.model.dto.LoginWithOAuth2Response;
import com.renrafen.vending.model.dto.UserPrivacyAndTermsModel;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.UserRealmEntity;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.util.exceptions.UserNotFoundException;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

public class NetworkMonitor extends BroadcastReceiver {

    private static final String TAG = "NetworkMonitor";
    /**
     * Saved on each broadcast and later used by the bus handlers for the toast and for the
     * application context.
     */
    private Context mContext;
    /**
     * Both ids start at 0, and each broadcast overwrites only one of them, so the other keeps its
     * earlier value.
     */
    private int mAutomaticLoginRequestId;
    private UserPrivacyAndTermsModel mUserPrivacyAndTermsModel;
    private ReceiverNetworkMonitorListener broadcastReceiverListener;
    private KeystoreValue mAESKey;
    private KeystoreValue mInfo;
    private AsyncTask<Void, Void, Void> handleOldTransactions = new HandleOdlTransactionAsyncTask();
    private int mFbAutomaticLoginRequestId;

    /**
     * Registering here makes each instance receive every login success and failure event posted on
     * the bus.
     */
    public NetworkMonitor(){
        super();
        BusManager.getInstance().register(this);
        HttpManager.getInstance().registerHttpManager(null);
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        getPrivacyTermsVersion(intent);
    }

    /** When connectivity is available, performs an automatic login whose response carries the privacy and terms state **/
    private void getPrivacyTermsVersion(Intent intent) {
        // The extra defaults to false, so a broadcast that lacks it is treated as connected.
        if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            try (Realm realm = Realm.getDefaultInstance()) {
                UserRealmEntity user = UserDAO.getUser(realm);
                WalletRealmEntity wallet = UserWalletDAO.getCurrentWallet(realm);
                // Without both a user and a current wallet, no login request is sent.
                if(user != null && wallet != null){
                    Double deltaCreditNotSent = UserDAO.getDeltaCreditNotSent();
                    // The Facebook path is chosen when the stored value equals "fb" in any case,
                    // such as "FB", and the access token is non-empty.
                    if("fb".equalsIgnoreCase(user.getFbPinCode()) && !user.getAccessToken().isEmpty()) {
                        mFbAutomaticLoginRequestId = HttpManager.getInstance().doRequest().loginFBWithOAuth2(user.getFbAccessToken(),
                                false,
                                true,
                                wallet,
                                deltaCreditNotSent);
                    } else {
                        mAutomaticLoginRequestId = HttpManager.getInstance().doRequest().loginWithOAuth2(
                                user.getMobile(),
                                user.getPinCode(),
                                false,
                                true,
                                wallet,
                                deltaCreditNotSent,
                                user.getIsoCode());
                    }
                }
            } catch (UserNotFoundException e) {
                // A missing user only prints the stack trace, and no request is sent.
                e.printStackTrace();
            }
        }
    }

    @Subscribe
    public void onHttpLoginResponseReceived(LoginRequestSuccess<?> response) {
        // A response matches when its id equals either stored id.
        if (response.requestId == mAutomaticLoginRequestId || response.requestId == mFbAutomaticLoginRequestId) {
            // The cast assumes that the payload of a matching response is a
            // LoginWithOAuth2Response.
            LoginWithOAuth2Response loginWithOAuth2Response = (LoginWithOAuth2Response) response.response;
            mUserPrivacyAndTermsModel = loginWithOAuth2Response.getUserProfile().getUserPrivacy();

            UserDAO.updateUserDataAfterAutoLogin(loginWithOAuth2Response);
            checkPrivacyAndTermsUpdate();
            SmartVendingApplication smartVendingApplication = (SmartVendingApplication) mContext.getApplicationContext();
            LifecycleManager mLifecycleManager = LifecycleManager.get(smartVendingApplication);

            SafetyManager.INSTANCE.checkIntegrity(mLifecycleManager.getmCurrentActivity());
            // Once the automatic login succeeds, the listener removes the receiver, so later
            // connectivity changes send no further logins.
            broadcastReceiverListener.unregisterBroadcastFromTheContext();
        }
    }

    @Subscribe
    public void onHttpLoginResponseError(LoginRequestFailed errorResponse){
        // Failures are not filtered by request id, so any failed login with this error shows the
        // message and logs out.
        if(this.isMisalignedCredit(errorResponse)){
            Toast.makeText(this.mContext, R.string.disalignement_credit_message, Toast.LENGTH_LONG).show();
            HttpManager
                    .getInstance()
                    .doRequest()
                    .doLogout(false);
        }
    }

    private boolean isMisalignedCredit(LoginRequestFailed loginRequestFailed){
        // A failure with no error body never counts as misaligned credit.
        return loginRequestFailed.errorResponse != null && ErrorCodes.MISALIGNED_CREDIT.toString().equals(loginRequestFailed.errorResponse.getError_description());
    }

    private void checkPrivacyAndTermsUpdate() {
        // The listener is notified only when legal content is not yet accepted.
        if (!mUserPrivacyAndTermsModel.isLegalContentAccepted())
            broadcastReceiverListener.notifyPrivacyTermsChange(mUserPrivacyAndTermsModel);
    }

    public void setReceiverNetworkMonitorListener(ReceiverNetworkMonitorListener broadcastReceiverListener) {
        this.broadcastReceiverListener = broadcastReceiverListener;
    }

    // Callback to the component that registered this receiver
    public interface ReceiverNetworkMonitorListener {
        /**
         * Receives the privacy state of a user who has not accepted legal content.
         */
        void notifyPrivacyTermsChange(UserPrivacyAndTermsModel userPrivacyAndTermsModel);
        /**
         * Called after a matching automatic login succeeds.
         */
        void unregisterBroadcastFromTheContext();
    }
}
