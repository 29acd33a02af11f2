package com.renrafen.vending.ui.activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.InitPaymentClient;
import com.renrafen.vending.manager.eventbus.event.SetOverlayOnRecyclerViewHomePage;
import com.renrafen.vending.manager.network.http.errors.ErrorCodes;
import com.renrafen.vending.manager.network.http.messages.LoginRequestFailed;
import com.renrafen.vending.manager.preferences.SharedPreferenceManager;
import com.renrafen.vending.manager.thread.SyncContactsServer;
import com.renrafen.vending.manager.thread.customQueue.LinkedListFirstEventNotifier;
import com.renrafen.vending.model.CreditProblemInfo;
import com.renrafen.vending.model.dto.ContactInfo;
import com.renrafen.vending.model.dto.UserPrivacyAndTermsModel;
import com.renrafen.vending.model.dto.UserProfile;
import com.renrafen.vending.persistence.dao.LogDAO;
import com.renrafen.vending.persistence.dao.PrivacyAndTermsDAO;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.ContactsStringRealmEntity;
import com.renrafen.vending.persistence.entity.LogRealmEntity;
import com.renrafen.vending.persistence.entity.PrivacyAndTermsRealmEntity;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.ui.connection.ConnectionActivity;
import com.renrafen.vending.ui.fragment.CardNfcFragment;
import com.renrafen.vending.ui.fragment.ProfileFragment;
import com.renrafen.vending.ui.fragment.SettingsFragment;
import com.renrafen.vending.ui.update_user_pin_code.UpdateUserPinActivity;
import com.renrafen.vending.ui.user_profile.profile.NewProfileFragment;
import com.renrafen.vending.ui.utils.Alert;
import com.renrafen.vending.ui.widget.bottomsheet.BottomSheetListDialog;
import com.renrafen.vending.ui.widget.custom.BaseLoadingListener;
import com.renrafen.vending.ui.widget.dialogs.AddPhoneNumCreditTransferDialog;
import com.renrafen.vending.ui.widget.dialogs.AdyenErrorDialog;
import com.renrafen.vending.ui.widget.dialogs.AfterPurchaseDialog;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.ui.widget.dialogs.AppDialog;
import com.renrafen.vending.ui.widget.dialogs.ConfirmOneClickDialog;
import com.renrafen.vending.ui.widget.dialogs.DeleteProfileImgDialog;
import com.renrafen.vending.ui.widget.dialogs.DisableSocialSettingDialog;
import com.renrafen.vending.ui.widget.dialogs.EnableDeleteUserDialog;
import com.renrafen.vending.ui.widget.dialogs.EnableSendGiftDialog;
import com.renrafen.vending.ui.widget.dialogs.EnableSendMicroCreditDialog;
import com.renrafen.vending.ui.widget.dialogs.ErrorDialog;
import com.renrafen.vending.ui.widget.dialogs.FbSyncCheckDialog;
import com.renrafen.vending.ui.widget.dialogs.FirstConnectionDialog;
import com.renrafen.vending.ui.widget.dialogs.NFCRequestDialog;
import com.renrafen.vending.ui.widget.dialogs.ProgressDialog;
import com.renrafen.vending.ui.widget.dialogs.PromoRefusedDialog;
import com.renrafen.vending.ui.widget.dialogs.RechargeOnCurrentWalletDialog;
import com.renrafen.vending.ui.widget.dialogs.ReportCreditProblemOnCurrentWalletDialog;
import com.renrafen.vending.ui.widget.dialogs.RequestRefoundAfterConnectionFailedDialog;
import com.renrafen.vending.ui.widget.dialogs.SettingAfterPurchaseDialog;
import com.renrafen.vending.ui.widget.dialogs.TicketAlredyOpenedDialog;
import com.renrafen.vending.ui.widget.dialogs.TutorialDialog;
import com.renrafen.vending.ui.widget.dialogs.UserNotRegisteredDialog;
import com.renrafen.vending.ui.widget.dialogs.XPayNoticeDialog;
import com.renrafen.vending.util.NetworkConnectionMonitor;
import com.renrafen.vending.util.OSUtils;
import com.renrafen.vending.util.comparator.ContactInfoComparator;
import com.renrafen.vending.util.logger.EventsLog;
import com.renrafen.vending.util.logger.LoggableEvents;
import com.renrafen.vending.util.logger.logdatamodel.DeleteAccountLogData;
import com.renrafen.vending.util.logger.logdatamodel.EventModel;
import com.renrafen.vending.util.network.SmartVendingClient;
import com.squareup.picasso.Picasso;

import dagger.hilt.android.AndroidEntryPoint;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

import kotlin.Unit;

@AndroidEntryPoint
public class MainPageActivity extends Hilt_MainPageActivity implements ErrorDialog.ErrorDialogListener, FacebookCallback<LoginResult>,
        FbSyncCheckDialog.FbSyncCheckDialogListener,
        DeleteProfileImgDialog.DeleteProfileImgDialogListener, AfterPurchaseDialog.AfterPurchaseDialogListener,
        LinkedListFirstEventNotifier.OnFirstEventQueueListener, EnableSendGiftDialog.EnableSendGiftDialogListener, EnableSendMicroCreditDialog.EnableSendMicroCreditDialogListener,
        RechargeOnCurrentWalletDialog.RechargeOnCurrentWalletDialogListener, SettingsFragment.UpdateSettingInterface, ReportCreditProblemOnCurrentWalletDialog.ReportCreditProblemOnCurrentWalletDialogListener,
        LoaderManager.LoaderCallbacks<List<ContactInfo>>,
        PromoRefusedDialog.PromoRefusedDialogListener, RequestRefoundAfterConnectionFailedDialog.RequestRefoundAfterConnectionFailedDialogListener, EnableDeleteUserDialog.EnableDeleteUserDialogListener, ConfirmOneClickDialog.ConfirmOneClickDialogListener,
        NewProfileFragment.ProfileChangesListener, NFCRequestDialog.NFCRequestDialogListener, DisableSocialSettingDialog.DisableSocialSettingDialogListener, XPayNoticeDialog.XPayNoticeDialogListener, TutorialDialog.OnFinishButtonClickedListener, AdyenErrorDialog.AdyenErrorDialogListener, TicketAlredyOpenedDialog.TicketAlredyOpenedListener, CardNfcFragment.CardNfcListener,
        BaseLoadingListener, SettingAfterPurchaseDialog.SettingAfterPurchaseDialogListener, BottomSheetListDialog.OnBottomSheetListDialogListener, BottomNavigationView.OnNavigationItemSelectedListener, AddPhoneNumCreditTransferDialog.OnFinishButtonClickedListener, UserNotRegisteredDialog.UserNotRegisteredDialogListener {

    private String ERROR_ON_FILTER_CONTACTS = "ERROR_ON_FILTER_CONTACTS";
    private String mLastSocialSettedState;
    private String mLastGiftSettedState;
    public Queue<AppDialog> mFirstEventsDialogsQueue = new LinkedListFirstEventNotifier<>(this);

    private BigDecimal mCreditPackage;
    private List<ContactInfo> mFBFriendsList = new ArrayList<>();
    private String mBleAddressToSend;
    private CreditProblemInfo mProblemInfoToSend;
    private List<ContactInfo> mListContacts = new ArrayList<>(); // user's contacts sent for filtering
    private UpdateType type;
    private ProgressDialog mProgressDialog = ProgressDialog.newInstance(R.string.please_wait);
    NavHostFragment mNavHostFragment;
    private boolean shouldShowPrivacy = true;


    private final CompositeDisposable disposables = new CompositeDisposable();

    private void checkTermsAndConditionsUpdateOnAutologin(UserPrivacyAndTermsModel pp) {
        // A null model is treated like accepted content and goes on to the offline control.
        if (pp != null && !pp.isLegalContentAccepted()) {
            showPrivacyAndTermsConditions();
        } else
            offlineControl();
    }

    /**
     * Checks whether there are some update in a legal document and if the corresponding document
     * needs to be accepted
     */
    private void checkTermsAndConditionsUpdate() {
        try (Realm realmBkg = Realm.getDefaultInstance()) {
            //Aggiornamento privacy conditions
            PrivacyAndTermsRealmEntity privacyRlm = PrivacyAndTermsDAO.getAppPrivacyAndTerms(realmBkg);
            // The privacy screen is shown only for a stored, unaccepted document. A missing record
            // falls through to the offline control.
            if (privacyRlm != null && !privacyRlm.getLegalContentAccepted()) {
                showPrivacyAndTermsConditions();
                // Cleared after the privacy screen is shown, so it reflects that the screen has
                // already been requested.
                shouldShowPrivacy = false;
            } else
                offlineControl();
        }
    }

    /**
     * Starts the Connection Activity
     */
    @Override
    protected void doCustomActions() {
        goToConnectionActivity(false, false);
    }

    /**
     * Starts the Connection Activity, or the PIN update screen first when a custom PIN has to be set
     */
    private void goToConnectionActivity(Boolean forcePinInsert, Boolean skipAnimation) {
        // Only a forced PIN insert checks the stored flag. When the flag is set, the PIN update
        // screen opens without back navigation, under request code 500. All other paths open the
        // connection screen with request code 88.
        if (forcePinInsert) {
            if (SharedPreferenceManager.get().getBoolean("HAS_TO_INSERT_CUSTOM_PIN_CODE", false)) {
                Intent intent = new Intent(this, UpdateUserPinActivity.class);
                intent.putExtra("disableBackNavigation", true);
                startActivityForResult(intent, 500);
            } else {
                startActivityForResult(ConnectionActivity.getConnectionNavigationIntent(this, null, null, true, skipAnimation), 88);
            }
        } else {
            startActivityForResult(ConnectionActivity.getConnectionNavigationIntent(this, null, null, null, skipAnimation), 88);
        }
    }

    /**
     * Checks whether during the auto login the server responded with a USER_NOT_FOUND error
     *
     * @param error the error message received during the call to the server
     */
    private boolean checkUserNotFoundOnAutoLogin(LoginRequestFailed error) {
        // Every link in the chain is null-checked. The result is true only for an HTTP 401 whose
        // error description equals USER_NOT_FOUND.
        return error.error != null && error.error.networkResponse != null && error.error.networkResponse.statusCode == 401 && error.errorResponse != null && ErrorCodes.USER_NOT_FOUND.toString().equals(error.errorResponse.getError_description());
    }

    // Only the error description is checked here, so any status code with MISALIGNED_CREDIT
    // qualifies.
    private boolean isMisalignedCredit(LoginRequestFailed error) {
        return error.errorResponse != null && ErrorCodes.MISALIGNED_CREDIT.toString().equals(error.errorResponse.getError_description());
    }

    // As with misaligned credit, only the description decides. A null error response gives false.
    private boolean isForceLogout(LoginRequestFailed error) {
        return error.errorResponse != null && ErrorCodes.FORCE_LOGOUT.toString().equals(error.errorResponse.getError_description());
    }


    @Override
    public void onRemainConnected(AfterPurchaseDialog dialog) {
        UserDAO.updateFirstVMPurchase(false);
    }

    @Override
    public void onDisconnect(AfterPurchaseDialog dialog) {
        // The first-purchase flag is cleared on both choices. Only disconnecting also asks the
        // machine to disconnect and moves on to the next queued first-event dialog.
        UserDAO.updateFirstVMPurchase(false);
        disconnectRequestFromVm("APP");
        showNextFirstEventDialog();
    }

    @Override
    public void onAddElementQueue() {
        // At most one first-event dialog is on screen at a time. A dialog is taken off the queue
        // only when none tagged "FIRST_EVENT_DIALOG" is attached, so adding to the queue while one
        // is visible leaves the new entry waiting.
        if (!mFirstEventsDialogsQueue.isEmpty() && getSupportFragmentManager().findFragmentByTag("FIRST_EVENT_DIALOG") == null) {
            AppDialog dialog = mFirstEventsDialogsQueue.poll();
            // Only first-connection and after-purchase dialogs flagged with sound and ring get
            // feedback. Other dialog types are shown silently.
            if ((dialog instanceof FirstConnectionDialog && ((FirstConnectionDialog) dialog).isSoundAndRing())
                    || (dialog instanceof AfterPurchaseDialog && ((AfterPurchaseDialog) dialog).isSoundAndRing())) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                // The vibration lasts 800 ms.
                vibrator.vibrate(800);
                // A failure to resolve or play the notification sound is caught here, so the
                // dialog is still shown.
                try {
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(MainPageActivity.this, notification);
                    r.play();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dialog.show(getSupportFragmentManager(), "FIRST_EVENT_DIALOG");
        }
    }

    @Override
    public void goToSettingsFragment(EnableSendGiftDialog dialog) {
        setSettingSection();
    }

    @Override
    public void confirm(BigDecimal creditPackage) {
        // The package is stored before any branch runs, so it is kept even when the recharge is
        // diverted to legal acceptance.
        mCreditPackage = creditPackage;
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWalletRealmEntity = UserWalletDAO.getCurrentWallet(realm);
            if (currentWalletRealmEntity != null) {
                PrivacyAndTermsRealmEntity pp = PrivacyAndTermsDAO.getPrivacyAndTermsByBrand(currentWalletRealmEntity.getWalletBrand(), realm);
                // A brand whose legal content is not accepted is sent to the acceptance screen
                // first, and the recharge does not start. Brand "01" is exempt from this check.
                if (pp != null && !pp.getLegalContentAccepted() && !pp.getWalletBrand().equals("01")) {
                    Intent intent = new Intent(this, PrivacyAndTermsActivity.class);
                    intent.putExtra("WALLET_BRAND", currentWalletRealmEntity.getWalletBrand());
                    startActivity(intent);
                } else if (currentWalletRealmEntity.getWalletOnlineRechargeService() != null) {
                    BusManager.getInstance().post(new InitPaymentClient(creditPackage, currentWalletRealmEntity.getWalletOnlineRechargeService()));
                } else if (getSupportFragmentManager().findFragmentByTag("PAYMENT_NOT_ENABLE") == null) {
                    ErrorDialog.newInstance(getString(R.string.braintree_payment_not_enabled), getString(R.string.notice_dialog_title)).show(getSupportFragmentManager(), "PAYMENT_NOT_ENABLE");
                }
            }
        }
    }

    @Override
    public void changeWalletOnRecharge(boolean shouldNotChange) {
        if (shouldNotChange) {
            // The tag check keeps this notice from being shown twice while one is already
            // attached.
            if (getSupportFragmentManager().findFragmentByTag("CHANGE_WALLET_MESSAGE_TAG") == null) {
                ErrorDialog.newInstance(getString(R.string.change_wallet_during_recharge_message), getString(R.string.notice_dialog_title)).show(getSupportFragmentManager(), "CHANGE_WALLET_MESSAGE_TAG");
            }
        } else
            showBottomSheetMenu();
    }

    @Override
    public void changeWalletOnCreditReport(boolean shouldNotChange) {
        if (shouldNotChange) {
            // The tag checked is the same one the recharge notice uses. This alert is shown
            // without that tag.
            if (getSupportFragmentManager().findFragmentByTag("CHANGE_WALLET_MESSAGE_TAG") == null) {
                AlertDialogManager.INSTANCE.showNewAlertDialog(MainPageActivity.this, new Alert.SimpleWithMessage(R.string.notice_dialog_title, getString(R.string.change_wallet_during_credit_reporting_message), R.string.ok, null, null, null), null).show();
            }
        } else
            showMultiWalletSheetMenu();
    }

    @Override
    public void confirm() {
        onShowCreditProblemActivity(null);
    }

    /**
     * takes the setting state for gifts and updates the user profile with it
     *
     * @param setState user's gift settings
     */
    @Override
    public void updateGift(String setState) {
        // The requested state is kept so it can be used once the profile update completes.
        mLastGiftSettedState = setState;
        // The stored user id is parsed as an integer. A non-numeric value throws
        // NumberFormatException before any update is sent.
        int userID = Integer.valueOf(UserDAO.getUserId());
        type = UpdateType.FOR_GIFT;
        UserProfile userProfile = new UserProfile();
        userProfile.setGiftSettings(setState);
        userProfile.setUserId(userID);
        updateProfile(userProfile, type);
    }


    @Override
    public void updateSocial(String setState) {
        // The requested state is kept so it can be used once the profile update completes.
        mLastSocialSettedState = setState;
        int userID = Integer.valueOf(UserDAO.getUserId());
        type = UpdateType.FOR_SOCIAL;
        UserProfile userProfile = new UserProfile();
        userProfile.setSocialPointsSetting(setState);
        userProfile.setUserId(userID);
        updateProfile(userProfile, type);
    }

    @Override
    public void onDeleteUser(String note) {
        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.DELETE_ACCOUNT, new DeleteAccountLogData(note));
        // The deletion event is logged first, so it is included in the log that is sent.
        sendEventLog(false);
    }

    //region PROFILE LISTENER METHODS
    @Override
    public void onProfilePictureChanged(String newImageURL) {
        // The cached image for the new address is dropped, so the next load fetches the changed
        // picture instead of the stale one.
        Picasso.get().invalidate(newImageURL);
        BusManager.getInstance().post(new UpdateProfilePicture());
    }
    //endregion


    public class UpdateProfilePicture {

    }

    @NonNull
    @Override
    public Loader<List<ContactInfo>> onCreateLoader(int id, @Nullable Bundle args) {
        return new SyncContactsServer.ContactsAsyncTaskLoader(this);
    }

    /**
     * Adjusts new contacts list, Facebook friends included, and interacts with the server to
     * filter the registered contacts
     *
     * @param loader   Loader used for fetch contacts and perform diff
     * @param contacts The new contacts list
     */
    @Override
    public void onLoadFinished(@NonNull Loader<List<ContactInfo>> loader, List<ContactInfo> contacts) {
        // New contacts are appended to the existing list and the result is sorted. Facebook
        // friends are appended after the sort, so they stay at the end in their stored order.
        mListContacts.addAll(contacts);
        Collections.sort(mListContacts, new ContactInfoComparator());
        // Facebook friends already in memory are reused. Otherwise they are read from storage and
        // kept for later loads.
        if (mFBFriendsList != null && !mFBFriendsList.isEmpty()) {
            mListContacts.addAll(mFBFriendsList);
        } else {
            //retrive user's fb numbers
            mFBFriendsList = com.renrafen.vending.persistence.dao.ContactsStringDAO.getContactsFacebookList();
            mListContacts.addAll(mFBFriendsList);
        }
        try (Realm realm = Realm.getDefaultInstance()) {
            ContactsStringRealmEntity contactsStringRealmEntity = com.renrafen.vending.persistence.dao.ContactsStringDAO.getContactsStringByUserId(realm, UserDAO.getLoggedUserId());
            // The whole merged list is serialised, Facebook friends included. That JSON is
            // compared with the stored copy to decide between "RELOAD" and "UPDATE".
            String jsonList = new Gson().toJson(mListContacts);
            // With no contacts at all the server is not called, and the micro-credit screen is
            // opened directly.
            if (mListContacts.isEmpty())
                startSendMicroCreditActivity();
            else if (contactsStringRealmEntity != null && contactsStringRealmEntity.getJsonContacs() != null && contactsStringRealmEntity.getJsonContacs().equals(jsonList) && contactsStringRealmEntity.getSent()) {
                filterContactsForMicroCreditTransfer(null, "RELOAD");
            } else {
                // The new JSON is saved before the request, but its sent flag is set only when the
                // request succeeds. If the request fails, the next identical list still goes out
                // as "UPDATE".
                com.renrafen.vending.persistence.dao.ContactsStringDAO.saveContactsString(jsonList);
                filterContactsForMicroCreditTransfer(mListContacts, "UPDATE");
            }
        }
    }

    private void filterContactsForMicroCreditTransfer(List<ContactInfo> contacts, String mode) {
        // When offline, a full-screen error is shown instead of the request. Retry calls this
        // method again with the same list and mode.
        if (!NetworkConnectionMonitor.Network.isConnected()) {
            AlertDialogManager.INSTANCE.showFullScreenErrorDialog(
                    MainPageActivity.this,
                    R.string.generic_something_went_wrong_error,
                    getString(R.string.no_connection_check_app_version),
                    R.string.retry,
                    () -> {
                        filterContactsForMicroCreditTransfer(contacts, mode);
                        return Unit.INSTANCE;
                    },
                    null,
                    null,
                    null
            );
        } else {
            // The loading indicator is shown on subscribe and hidden both on termination and on
            // error.
            disposables.add(SmartVendingClient.INSTANCE.filterContacts(this, contacts, mode).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeOn(Schedulers.io()).doOnSubscribe(d -> {
                        showLoading(true);
                    }
            ).doOnTerminate(() -> showLoading(false)).doOnError(t -> showLoading(false)).subscribe(response -> {
                // The home-page overlay is removed through the main looper on both success and
                // failure.
                new Handler(Looper.getMainLooper()).post(() -> BusManager.getInstance().post(new SetOverlayOnRecyclerViewHomePage(false)));
                try (Realm realm = Realm.getDefaultInstance()) {
                    ContactsStringRealmEntity contactsStringRealmEntity = com.renrafen.vending.persistence.dao.ContactsStringDAO.getContactsStringByUserId(realm, UserDAO.getLoggedUserId());
                    realm.beginTransaction();
                    // Marking the stored contacts as sent is what lets a later unchanged list use
                    // "RELOAD".
                    contactsStringRealmEntity.setSent(true);
                    realm.commitTransaction();
                }
                startSendMicroCreditFragment(response, false);
            }, throwable -> {
                new Handler(Looper.getMainLooper()).post(() -> BusManager.getInstance().post(new SetOverlayOnRecyclerViewHomePage(false)));
                // The tag check keeps repeated failures from stacking several filter-error
                // dialogs.
                if (getSupportFragmentManager().findFragmentByTag(ERROR_ON_FILTER_CONTACTS) == null) {
                    ErrorDialog.newInstance(getString(R.string.update_fb_info_error), getString(R.string.error_on_filter_contacts)).show(getSupportFragmentManager(), ERROR_ON_FILTER_CONTACTS);
                }
            }));
        }
    }

    /**
     * Triggers a contacts loader fetch
     */
    private void handleContactsLoader() {
        // Loader id 1 is created the first time and restarted afterwards. Either way a fresh
        // contacts fetch runs and onLoadFinished is called again.
        LoaderManager loaderManager = getLoaderManager();
        Loader<String> loader = loaderManager.getLoader(1);
        if (loader == null) {
            loaderManager.initLoader(1, null, this);
        } else {
            loaderManager.restartLoader(1, null, this);
        }
    }

    @Override
    public void onRequestRefund(RequestRefoundAfterConnectionFailedDialog dialog) {
        CreditProblemInfo problemInfo = new CreditProblemInfo();
        problemInfo.setContentCode("CREDIT_OTHER");
        problemInfo.setTimestamp(OSUtils.getTimestampAsString());
        try (Realm realm = Realm.getDefaultInstance()) {
            // The reported amount is the current wallet's credit. The current wallet must exist
            // here.
            problemInfo.setCreditAmount(UserWalletDAO.getCurrentWallet(realm).getWalletCredit().doubleValue());
        }
        problemInfo.setDesc(getString(R.string.request_refund_description_ticket));
        // No machine address is known after a failed connection, so the ticket is opened with
        // null.
        String vmAddress = null;
        callToOpenTicket(problemInfo, vmAddress);
    }

    /**
     * Opens a credit problem ticket with the logged events and shows the progress dialog
     */
    private void callToOpenTicket(CreditProblemInfo problemInfo, String vmAddress) {
        try (Realm realm = Realm.getDefaultInstance()) {
            List<LogRealmEntity> logRealmEntityList = LogDAO.getLogEntries(realm);
            List<EventModel> eventModelList = EventsLog.INSTANCE.eventModelAdapter(logRealmEntityList);
            mBleAddressToSend = vmAddress;
            // The address and problem are kept on the activity so they are available after
            // openTicket returns.
            mProblemInfoToSend = problemInfo;
            openTicket("SOLD_OUT", vmAddress, problemInfo, eventModelList, false);
            // Checking both the dialog state and the fragment tag keeps a second progress dialog
            // from being added while one is showing or pending.
            if (!mProgressDialog.isShowing() && getSupportFragmentManager().findFragmentByTag(ProgressDialog.TAG) == null) {
                mProgressDialog.show(getSupportFragmentManager(), ProgressDialog.TAG);
            }
        }
    }

    @Override
    @Deprecated
    public void onOk(EnableDeleteUserDialog dialog) {
        // The first child of the navigation host is taken as the current screen. Deletion is
        // forwarded only when that screen is the profile fragment.
        Fragment currentHostFragment = mNavHostFragment.getChildFragmentManager().getFragments().get(0);
        if (currentHostFragment instanceof ProfileFragment) {
            var profileFragment = (ProfileFragment) currentHostFragment;
            profileFragment.onDeleteUserOk();
        }
    }

    @Override
    @Deprecated
    public void onCancel(EnableDeleteUserDialog dialog) {
        // As with confirmation, the cancel is forwarded only when the current screen is the
        // profile fragment.
        Fragment currentHostFragment = mNavHostFragment.getChildFragmentManager().getFragments().get(0);
        if (currentHostFragment instanceof ProfileFragment) {
            var profileFragment = (ProfileFragment) currentHostFragment;
            profileFragment.onDeleteUserCancel();
        }
    }


    @Override
    public void onOK(NFCRequestDialog dialog) {
        mNfcManager.requestEnableNfc(this);
    }

    @Override
    public void onDontShowAgain(NFCRequestDialog dialog, boolean value) {
        // The stored value is read under the same key when deciding whether to ask for NFC again.
        SharedPreferenceManager.get().save("DONT_SHOW_AGAIN_NFC_DIALOG", value);
    }

    @Override
    public void goToSettingsFragment(EnableSendMicroCreditDialog dialog) {
        setSettingSection();
    }
}
