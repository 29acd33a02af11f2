package com.renrafen.vending.ui.activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import androidx.core.content.ContextCompat;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renrafen.vending.R;
import com.renrafen.vending.SmartVendingApplication;
import com.renrafen.vending.manager.NfcManager;
import com.renrafen.vending.manager.analytics.AnalyticsManager;
import com.renrafen.vending.manager.bluetooth.BleConnectionRegex;
import com.renrafen.vending.manager.network.http.HttpManager;
import com.renrafen.vending.manager.preferences.SharedPreferenceManager;
import com.renrafen.vending.manager.receiver.ReceiverManager;
import com.renrafen.vending.manager.thread.customQueue.LinkedListFirstEventNotifier;
import com.renrafen.vending.model.TypeClubUsersList;
import com.renrafen.vending.model.dto.Club;
import com.renrafen.vending.model.dto.ContactInfo;
import com.renrafen.vending.model.dto.LastTransactionModel;
import com.renrafen.vending.model.dto.LastTransactionModelKt;
import com.renrafen.vending.model.dto.LoginWithOAuth2Response;
import com.renrafen.vending.persistence.dao.LogDAO;
import com.renrafen.vending.persistence.dao.PrivacyAndTermsDAO;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.LastTransactionRealm;
import com.renrafen.vending.persistence.entity.UserRealmEntity;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.ui.fragment.CardNfcFragment;
import com.renrafen.vending.ui.fragment.SettingsFragment;
import com.renrafen.vending.ui.update_user_pin_code.UpdateUserPinActivity;
import com.renrafen.vending.ui.user_profile.profile.NewProfileFragment;
import com.renrafen.vending.ui.utils.CircleTransformation;
import com.renrafen.vending.ui.widget.bottomsheet.BottomSheetListDialog;
import com.renrafen.vending.ui.widget.custom.BaseLoadingListener;
import com.renrafen.vending.ui.widget.dialogs.AddPhoneNumCreditTransferDialog;
import com.renrafen.vending.ui.widget.dialogs.AdyenErrorDialog;
import com.renrafen.vending.ui.widget.dialogs.AfterPurchaseDialog;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.ui.widget.dialogs.ConfirmOneClickDialog;
import com.renrafen.vending.ui.widget.dialogs.DeleteProfileImgDialog;
import com.renrafen.vending.ui.widget.dialogs.DisableSocialSettingDialog;
import com.renrafen.vending.ui.widget.dialogs.EnableDeleteUserDialog;
import com.renrafen.vending.ui.widget.dialogs.EnableSendGiftDialog;
import com.renrafen.vending.ui.widget.dialogs.EnableSendMicroCreditDialog;
import com.renrafen.vending.ui.widget.dialogs.ErrorDialog;
import com.renrafen.vending.ui.widget.dialogs.FbSyncCheckDialog;
import com.renrafen.vending.ui.widget.dialogs.NFCRequestDialog;
import com.renrafen.vending.ui.widget.dialogs.PromoRefusedDialog;
import com.renrafen.vending.ui.widget.dialogs.RechargeOnCurrentWalletDialog;
import com.renrafen.vending.ui.widget.dialogs.ReportCreditProblemOnCurrentWalletDialog;
import com.renrafen.vending.ui.widget.dialogs.RequestRefoundAfterConnectionFailedDialog;
import com.renrafen.vending.ui.widget.dialogs.SettingAfterPurchaseDialog;
import com.renrafen.vending.ui.widget.dialogs.SurveyAlertManager;
import com.renrafen.vending.ui.widget.dialogs.TicketAlredyOpenedDialog;
import com.renrafen.vending.ui.widget.dialogs.TutorialDialog;
import com.renrafen.vending.ui.widget.dialogs.UserNotRegisteredDialog;
import com.renrafen.vending.ui.widget.dialogs.XPayNoticeDialog;
import com.renrafen.vending.util.AdditionalDataUtils;
import com.renrafen.vending.util.OSUtils;
import com.renrafen.vending.util.exceptions.UserNotFoundException;
import com.renrafen.vending.util.logger.EventsLog;
import com.renrafen.vending.util.logger.LoggableEvents;
import com.renrafen.vending.util.logger.logdatamodel.AppInitData;
import com.renrafen.vending.util.logger.logdatamodel.EventModel;
import com.renrafen.vending.util.logger.logdatamodel.ExpiredSessionData;
import com.renrafen.vending.util.logger.logdatamodel.TransactionsDbBackUpData;
import com.renrafen.vending.util.network.SmartVendingClient;
import com.squareup.picasso.Picasso;

import integrity.IntegrityManager;
import integrity.IntegrityTokenResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import notification.PushNotificationManager;

import retrofit2.HttpException;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class MainPageActivity extends Hilt_MainPageActivity implements ErrorDialog.ErrorDialogListener,
        FacebookCallback<LoginResult>, FbSyncCheckDialog.FbSyncCheckDialogListener,
        DeleteProfileImgDialog.DeleteProfileImgDialogListener, AfterPurchaseDialog.AfterPurchaseDialogListener,
        LinkedListFirstEventNotifier.OnFirstEventQueueListener, EnableSendGiftDialog.EnableSendGiftDialogListener,
        EnableSendMicroCreditDialog.EnableSendMicroCreditDialogListener,
        RechargeOnCurrentWalletDialog.RechargeOnCurrentWalletDialogListener, SettingsFragment.UpdateSettingInterface,
        ReportCreditProblemOnCurrentWalletDialog.ReportCreditProblemOnCurrentWalletDialogListener,
        LoaderManager.LoaderCallbacks<List<ContactInfo>>, PromoRefusedDialog.PromoRefusedDialogListener,
        RequestRefoundAfterConnectionFailedDialog.RequestRefoundAfterConnectionFailedDialogListener,
        EnableDeleteUserDialog.EnableDeleteUserDialogListener, ConfirmOneClickDialog.ConfirmOneClickDialogListener,
        NewProfileFragment.ProfileChangesListener, NFCRequestDialog.NFCRequestDialogListener,
        DisableSocialSettingDialog.DisableSocialSettingDialogListener, XPayNoticeDialog.XPayNoticeDialogListener,
        TutorialDialog.OnFinishButtonClickedListener, AdyenErrorDialog.AdyenErrorDialogListener,
        TicketAlredyOpenedDialog.TicketAlredyOpenedListener,
        CardNfcFragment.CardNfcListener, BaseLoadingListener,
        SettingAfterPurchaseDialog.SettingAfterPurchaseDialogListener,
        BottomSheetListDialog.OnBottomSheetListDialogListener,
        BottomNavigationView.OnNavigationItemSelectedListener, AddPhoneNumCreditTransferDialog.OnFinishButtonClickedListener,
        UserNotRegisteredDialog.UserNotRegisteredDialogListener {

    public static final String TAG;

    BottomNavigationView bottomNavigationView;
    private boolean shouldShowPopUp = true;
    private boolean shouldShowPrivacy = true;
    private String profileImgLink, mFiltredText;
    private int mClubUsersRankPage;
    private String mClubNameRankList, mClubIdRankList;
    private boolean doAutomaticLogin;
    private final CompositeDisposable disposables = new CompositeDisposable();

    private static AsyncTask<Void, Void, Void> handleOldTransactions;

    // Broadcast receivers
    private ReceiverManager mReceiveManager;

    private void doAutomaticLogin(){

        NfcManager nfcManager = new NfcManager(this);

        try (Realm master = Realm.getDefaultInstance()){

            UserRealmEntity user = null;
            try {
                user = UserDAO.getUser(master);
            } catch (UserNotFoundException ex) {
                ex.printStackTrace();
            }

            WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(master);

            // Auto login runs at most once per activity instance, because the flag is cleared
            // before any work starts. It needs a stored user, a current wallet and the flag set.
            // Without a stored user, getUser throws, and the exception is only printed, so user
            // stays null.
            if (user!= null && doAutomaticLogin && currentWallet!=null) {
                doAutomaticLogin = false;
                // With a connection, the login goes to the server. Without one, the session is
                // kept only if the stored token has not expired. The APP_INIT event records which
                // path was taken through its second flag.
                if (OSUtils.hasInternetConnection(this.getApplicationContext())) {
                    EventsLog.INSTANCE.logEvent(
                            LoggableEvents.Events.APP_INIT,
                            new AppInitData(
                                    true,
                                    false,
                                    currentWallet!=null ? Float.valueOf(currentWallet.getWalletCredit().floatValue()) : null,
                                    currentWallet!=null ? currentWallet.getWalletBrand() : null,
                                    SmartVendingApplication.Companion.getStartCheckEnv()
                            )
                    );
                    // Delta credit that was not sent earlier is resolved before the login request
                    // goes out.
                    UserDAO.getDeltaCreditNotSent();

                    // A Facebook login is used only when the stored pin code marker is "fb" and an
                    // access token is present. Every other user takes the standard auto login.
                    if ("fb".equalsIgnoreCase(user.getFbPinCode()) && !user.getAccessToken().isEmpty()) {
                        performAutoLoginWithFacebook(nfcManager, user);
                    } else {
                        performAutoLogin(nfcManager, user);
                    }

                } else {
                    EventsLog.INSTANCE.logEvent(
                            LoggableEvents.Events.APP_INIT,
                            new AppInitData(
                                    true,
                                    true,
                                    currentWallet!=null ? Float.valueOf(currentWallet.getWalletCredit().floatValue()) : null,
                                    currentWallet!=null ? currentWallet.getWalletBrand() : null,
                                    SmartVendingApplication.Companion.getStartCheckEnv()
                            )
                    );

                    //check token expiring date
                    if (OSUtils.checkTimeExpired(UserDAO.getExpiresIn(),this)) {
                        EventsLog.INSTANCE.logEvent(
                                LoggableEvents.Events.EXPIRED_SESSION,
                                new ExpiredSessionData()
                        );
                        // Logout is posted to the main looper so that its UI side effects run on
                        // the main thread, whichever thread this method was called from.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(() -> HttpManager.getInstance().doRequest().doLogout(false));
                    } else {
                        // Broadcast receivers are registered only for an offline session that is
                        // still valid.
                        mReceiveManager = ReceiverManager.getInstance(getApplicationContext());
                        mReceiveManager.registerBroadcastOnTheContext();
                    }
                }

                // After a version upgrade, the stored event log is cleared instead of being sent.
                if (SharedPreferenceManager.get().getBoolean("UPGRADE_VERSION", false)) {
                    LogDAO.clearTable();
                } else {
                    sendEventLog(false);
                }

                //if from forget password--> token expired
                if (SharedPreferenceManager.get().getBoolean("LOGOUT_FOR_CHANGE_PASSWORD", true)) {
                    SharedPreferenceManager.get().save("LOGOUT_FOR_CHANGE_PASSWORD", false);
                    HttpManager.getInstance().doRequest().doLogoutWithToast(R.string.refresh_expired);
                }

            } else if (!doAutomaticLogin) {
                if (shouldShowPrivacy) {
                    checkTermsAndConditionsUpdate();
                }
            }
        }
    }

    // Index 0 is the small 64dp circular picture and index 1 is the 130dp square one. Callers must
    // pass at least two entries, though either one may be null. An empty or null link shows the
    // placeholder in both.
    private void getProfilePicture(ImageView... profilePics) {
        if (profileImgLink != null && !"".equals(profileImgLink)) {
            if (profilePics[0] != null) {
                Picasso
                        .get()
                        .load(profileImgLink)
                        .placeholder(R.drawable.mp_profile_placeholder_img)
                        .error(R.drawable.mp_profile_placeholder_img)
                        .transform(new CircleTransformation(this, true))
                        .resizeDimen(R.dimen.sixty_four_dp, R.dimen.sixty_four_dp)
                        .centerCrop()
                        .into(profilePics[0]);
            }

            if (profilePics[1] != null) {
                Picasso
                        .get()
                        .load(profileImgLink)
                        .resizeDimen(R.dimen.one_hundred_thirty_dp,
                                R.dimen.one_hundred_thirty_dp)
                        .centerCrop()
                        .placeholder(R.drawable.mp_profile_placeholder_img)
                        .error(R.drawable.mp_profile_placeholder_img)
                        .into(profilePics[1]);
            }
        } else {
            if (profilePics[0] != null) {
                profilePics[0].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.mp_profile_placeholder_img));
            }
            if (profilePics[1] != null) {
                profilePics[1].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.mp_profile_placeholder_img));
            }
        }
    }

    private void handleAutomaticLoginSuccessResponse(LoginWithOAuth2Response response) {
        // finishAndRemoveTask does not return early here, so the rest of this method still runs
        // after a failed additionalData check.
        if (!AdditionalDataUtils.INSTANCE.checkAdditionalData(response.getAdditionalData(), this)) {
            finishAndRemoveTask();
        }

        if (response.getAdditionalResult() != null) {
            Log.i(TAG, "additionalResult " + response.getAdditionalResult());
            String additionalResult = response.getAdditionalResult();
            byte[] decodedBytes = Base64.decode(additionalResult, 0);
            String sessionPrefix = new String(decodedBytes).substring(0, 2);
            // The first two characters of the Base64-decoded additionalResult are read as a
            // decimal number. An even value starts the integrity token flow, and an odd value goes
            // straight to the plain login. For example, a decoded prefix of "42" runs the check
            // and "17" skips it. A decoded text shorter than two characters throws from substring,
            // and non-digit characters throw from parseInt.
            if (Integer.parseInt(sessionPrefix) % 2 == 0) {
                new IntegrityManager(
                        getApplicationContext(),
                        additionalResult,
                        integrityTokenResponse -> {
                            if (integrityTokenResponse instanceof IntegrityTokenResponse.Success) {
                                disposables.add(
                                        SmartVendingClient
                                                .INSTANCE
                                                .checkAdditionalResult(
                                                        getApplicationContext(),
                                                        ((IntegrityTokenResponse.Success) integrityTokenResponse).getToken(),
                                                        response.getAccessToken(),
                                                        response.getUserProfile().getUserId().toString(),
                                                        null
                                                )
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribeOn(Schedulers.io())
                                                .doOnSubscribe(__ -> showLoading(true))
                                                .doOnTerminate(() -> showLoading(false))
                                                .doOnError(__ -> showLoading(false))
                                                .subscribe(result -> {
                                                    // The login only continues when the server answers
                                                    // "ok", ignoring case. Any other result, or a null
                                                    // result, leaves the user on the loading state with
                                                    // no further action.
                                                    if (result.getResult() != null && result.getResult().equalsIgnoreCase("ok")) {
                                                        performAutoLoginSuccess(response);
                                                    }
                                                }, throwable -> {
                                                    throwable.printStackTrace();
                                                    // Errors from the chained call can arrive wrapped in
                                                    // a CompositeException. Only the first wrapped
                                                    // exception is inspected, to tell an HTTP 401 apart
                                                    // from other failures.
                                                    if (throwable instanceof CompositeException) {
                                                        CompositeException compositeException = (CompositeException) throwable;
                                                        if(!compositeException.getExceptions().isEmpty() && compositeException.getExceptions().get(0) instanceof HttpException) {
                                                            // A 401 from the integrity check closes the whole
                                                            // task rather than offering a retry.
                                                            if (((HttpException) compositeException.getExceptions().get(0)).code() == 401) {
                                                                finishAndRemoveTask();
                                                            } else {
                                                                AlertDialogManager.INSTANCE.showFullScreenErrorDialog(
                                                                        this,
                                                                        R.string.generic_something_went_wrong_error,
                                                                        getString(R.string.generic_temporary_error_retry),
                                                                        R.string.generic_got_it_button,
                                                                        () -> {
                                                                            // The retry button replays the whole success handler
                                                                            // with the same response. That includes the
                                                                            // additionalData check and a new integrity token
                                                                            // request.
                                                                            handleAutomaticLoginSuccessResponse(response);
                                                                            return Unit.INSTANCE;
                                                                        },
                                                                        null,
                                                                        null,
                                                                        null
                                                                );
                                                            }
                                                        } else {
                                                            AlertDialogManager.INSTANCE.showFullScreenErrorDialog(
                                                                    this,
                                                                    R.string.generic_something_went_wrong_error,
                                                                    getString(R.string.generic_temporary_error_retry),
                                                                    R.string.generic_got_it_button,
                                                                    () -> {
                                                                        handleAutomaticLoginSuccessResponse(response);
                                                                        return Unit.INSTANCE;
                                                                    },
                                                                    null,
                                                                    null,
                                                                    null
                                                            );
                                                        }
                                                    } else {
                                                        AlertDialogManager.INSTANCE.showFullScreenErrorDialog(
                                                                this,
                                                                R.string.generic_something_went_wrong_error,
                                                                getString(R.string.generic_temporary_error_retry),
                                                                R.string.generic_got_it_button,
                                                                () -> {
                                                                    handleAutomaticLoginSuccessResponse(response);
                                                                    return Unit.INSTANCE;
                                                                },
                                                                null,
                                                                null,
                                                                null
                                                        );
                                                    }
                                                })
                                );
                            } else if (integrityTokenResponse instanceof IntegrityTokenResponse.Loading) {
                                boolean isLoading = ((IntegrityTokenResponse.Loading) integrityTokenResponse).isLoading();
                                // The loading state is forwarded to the UI thread because the
                                // integrity callback is not guaranteed to run on it.
                                runOnUiThread(() -> showLoading(isLoading));
                            } else if (integrityTokenResponse instanceof IntegrityTokenResponse.StoreError) {
                                String errorCode = ((IntegrityTokenResponse.StoreError) integrityTokenResponse).getErrorCode();
                                AlertDialogManager.INSTANCE.showFullScreenErrorDialog(
                                        this,
                                        R.string.mandatory_play_store,
                                        getString(R.string.play_store_disabled_error),
                                        R.string.generic_got_it_button,
                                        () -> {
                                            // When the store is unavailable, dismissing the dialog
                                            // logs the user out, because the session cannot be
                                            // validated.
                                            HttpManager.getInstance(this).doRequest().doLogout(true);
                                            return Unit.INSTANCE;
                                        },
                                        null,
                                        null,
                                        errorCode
                                );
                            } else if (integrityTokenResponse instanceof IntegrityTokenResponse.Attack) {
                                // An Attack result closes the task immediately, with no dialog and
                                // no logout call.
                                finishAndRemoveTask();
                            } else if (integrityTokenResponse instanceof IntegrityTokenResponse.TryGetUpdateError) {
                                String errorCode = ((IntegrityTokenResponse.TryGetUpdateError) integrityTokenResponse).getErrorCode();
                                AlertDialogManager.INSTANCE.showFullScreenErrorDialog(
                                        this,
                                        R.string.mandatory_play_update,
                                        getString(R.string.play_store_outdated_error),
                                        R.string.generic_got_it_button,
                                        () -> {
                                            HttpManager.getInstance(this).doRequest().doLogout(true);
                                            return Unit.INSTANCE;
                                        },
                                        null,
                                        null,
                                        errorCode
                                );
                            } else if (integrityTokenResponse instanceof IntegrityTokenResponse.NoPlayAccount) {
                                String errorCode = ((IntegrityTokenResponse.NoPlayAccount) integrityTokenResponse).getErrorCode();
                                AlertDialogManager.INSTANCE.showFullScreenErrorDialog(
                                        this,
                                        R.string.notice_dialog_title,
                                        getString(R.string.play_store_no_account_found),
                                        R.string.generic_got_it_button,
                                        () -> {
                                            HttpManager.getInstance(this).doRequest().doLogout(true);
                                            return Unit.INSTANCE;
                                        },
                                        null,
                                        null,
                                        errorCode
                                );
                            } else if (integrityTokenResponse instanceof IntegrityTokenResponse.ProceedWithoutValidation) {
                                Log.i(TAG, "proceeding with no validation");
                                // This is the only integrity branch that continues the login
                                // without a server-side check of the token.
                                performAutoLoginSuccess(response);
                            } else {
                                Log.i(TAG, "IntegrityTokenResponse is not success");
                                // Any IntegrityTokenResponse type not handled above is treated as
                                // a failure and closes the task.
                                finishAndRemoveTask();
                            }
                            return Unit.INSTANCE;
                        },
                        response.getSequence()
                );
            } else {
                Log.i(TAG, "additionalResult check failed, proceed with flat login procedure");
                performAutoLoginSuccess(response);
            }
        } else {
            Log.i(TAG, "additionalResult is null, proceed with flat login procedure");
            performAutoLoginSuccess(response);
        }
    }

    private void performAutoLoginSuccess(LoginWithOAuth2Response response){
        // getUserProfile is dereferenced here before the null checks below, so a null profile
        // fails at this line.
        BleConnectionRegex.INSTANCE.setValue(response.getUserProfile().getWalletPrefixesRegex());
        // Check if user has to be logged out
        if (response.getUserProfile() != null && response.getUserProfile().getForceLogout()) {
            HttpManager.getInstance().doRequest().doLogout(false);
        }
        // check if has to send local DB data
        else if (response.getUserProfile() != null && response.getUserProfile().getForceSendLocalDb() != null && response.getUserProfile().getForceSendLocalDb()) {
            sendDBBackUpToServer(response.getUserProfile().getUserId());
        }

        SharedPreferenceManager.get().save("SHOW_FOOTER_MESSAGE", true);
        UserDAO.updateUserDataAfterAutoLogin(response);
        // A Realm instance is opened for each wallet in the profile and closed by
        // try-with-resources. Analytics properties are set only for the wallet whose brand matches
        // the current wallet.
        for (int i = 0; i < response.getUserProfile().getWallets().size(); i++) {
            try (Realm realm = Realm.getDefaultInstance()) {
                WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realm);
                if (currentWallet != null && response.getUserProfile().getWallets().get(i).getWalletBrand().equals(currentWallet.getWalletBrand())) {
                    AnalyticsManager.getInstance(this).logFirebaseSetPropertiesAfterToken(
                            response.getUserProfile().getWallets().get(i).getWalletMainOfficeCod(),
                            Boolean.toString(response.getUserProfile().getUserPrivacy().isPersonalDataElaboration()),
                            Boolean.toString(response.getUserProfile().getUserPrivacy().isPromotionalCommunication()));
                }
            }
        }

        if (PrivacyAndTermsDAO.showPrivacyAndTermsMsg()) {
            onOpenPromoAuthDialog(null);
        }

        // Check if user has to accept updated Terms and Conditions
        checkTermsAndConditionsUpdateOnAutologin(response.getUserProfile().getUserPrivacy());

        // The user data, the profile completion prompt, the pin update screen and the push token
        // are handled only while a user is still logged in. A forced logout above can make this
        // false.
        if (UserDAO.isUserLoggedIn()) {
            UserDAO.updateUserData(
                    response.getUserProfile(),
                    () -> updateNavigationViewUI(), response.getAccessToken(),
                    response.getRefreshToken(),
                    response.getExpiresIn(),
                    response.getServicesPriority(),
                    response.getAccountDeletionThreshold()
            );
            // Ask the user to complete the profile
            if (shouldShowPopUp && response.getProfileCompleteAction() != null) {
                openPopUpOrNavigateToForceCompleteProfile(response.getProfileCompleteAction());
            }

            if (response.getUserProfile().hasToInsertCustomPinCode()) {
                Intent updatePinIntent = new Intent(this, UpdateUserPinActivity.class);
                // The pin screen is opened with back navigation disabled, so the user must set a
                // custom pin before going on. Request code 1 identifies its result.
                updatePinIntent.putExtra("disableBackNavigation", true);
                startActivityForResult(updatePinIntent, 1);
            }

            PushNotificationManager.INSTANCE.sendPushTokenToServer(this);
        }

        // The old transaction task starts only once. An AsyncTask can run a single time, so it is
        // executed only while it is still PENDING.
        if (handleOldTransactions != null && handleOldTransactions.getStatus().equals(AsyncTask.Status.PENDING)) {
            handleOldTransactions.execute();
        }

        loadProfileImage(bottomNavigationView);

        // save survey info
        SurveyAlertManager.INSTANCE.setSurveyList(response.getUserProfile().getSurveyList());
        // The survey list is stored before shouldShowNextSurvey reads it.
        SurveyAlertManager.INSTANCE.shouldShowNextSurvey(this);
    }

    // All stored last transactions are copied into plain models while the Realm instance is open.
    // This lets them be used after it closes. Nothing is sent when there are no transactions.
    private void sendDBBackUpToServer(Integer userID){
        List<LastTransactionModel> lastTransactionsList = new ArrayList<>();
        try(Realm masterRealm= Realm.getDefaultInstance()){
            List<LastTransactionRealm> results = UserDAO.getAllLastTransactions(masterRealm);
            for(LastTransactionRealm entity : results){
                LastTransactionModel model = LastTransactionModelKt.cloneModel(entity);
                lastTransactionsList.add(model);
            }
        }
        EventModel modelToSend = new EventModel();
        modelToSend.setTimestamp(System.currentTimeMillis());
        modelToSend.setEventType("DATABASE_TRANSACTIONS_BACKUP");
        modelToSend.setDataModel(new TransactionsDbBackUpData(lastTransactionsList, userID));
        List<EventModel> eventModel = new ArrayList<>();
        eventModel.add(modelToSend);
        if(!lastTransactionsList.isEmpty())
            sendLogEvent(eventModel);
    }

    // Switching club resets the leaderboard to page 1 and clears the text filter, so the first
    // request is not filtered.
    public void getClubUsersAfterChangeClubEvent(Club club) {
        mClubUsersRankPage = 1;
        mClubIdRankList = club.getClubId();
        mClubNameRankList = club.getClubName();
        mFiltredText = null;
        getClubUsersRankList(TypeClubUsersList.LEADERBOARD, mClubUsersRankPage, mClubIdRankList);
    }

}
