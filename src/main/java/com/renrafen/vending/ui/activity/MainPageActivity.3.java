package com.renrafen.vending.ui.activity;
import android.app.LoaderManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import androidx.core.location.LocationManagerCompat;
import androidx.navigation.fragment.NavHostFragment;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renrafen.vending.R;
import com.renrafen.vending.manager.CrashlyticsManager;
import com.renrafen.vending.manager.NewFullScreenAlertManager;
import com.renrafen.vending.manager.analytics.AnalyticsManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.multiwallet.MultiWalletManager;
import com.renrafen.vending.manager.preferences.SharedPreferenceManager;
import com.renrafen.vending.manager.thread.customQueue.LinkedListFirstEventNotifier;
import com.renrafen.vending.manager.trust.DelegateInitApp;
import com.renrafen.vending.manager.trust.SafetyManager;
import com.renrafen.vending.model.dto.ContactInfo;
import com.renrafen.vending.model.dto.PromoPreviewResponse;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.entity.UserRealmEntity;
import com.renrafen.vending.ui.fragment.CardNfcFragment;
import com.renrafen.vending.ui.fragment.SettingsFragment;
import com.renrafen.vending.ui.main_page.HomePageUtil;
import com.renrafen.vending.ui.onboarding.OnboardingActivity;
import com.renrafen.vending.ui.update_user_pin_code.UpdateUserPinActivity;
import com.renrafen.vending.ui.user_profile.profile.NewProfileFragment;
import com.renrafen.vending.ui.widget.bottomsheet.BottomSheetListDialog;
import com.renrafen.vending.ui.widget.bottomsheet.SelectVmModeBottomSheet;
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
import com.renrafen.vending.ui.widget.dialogs.TicketAlredyOpenedDialog;
import com.renrafen.vending.ui.widget.dialogs.TutorialDialog;
import com.renrafen.vending.ui.widget.dialogs.UserNotRegisteredDialog;
import com.renrafen.vending.ui.widget.dialogs.XPayNoticeDialog;
import com.renrafen.vending.util.NetworkConnectionMonitor;
import com.renrafen.vending.util.OSUtils;
import com.renrafen.vending.util.ViewUtil;
import com.renrafen.vending.util.exceptions.UserNotFoundException;
import com.renrafen.vending.util.logger.EventsLog;
import com.renrafen.vending.util.logger.LoggableEvents;
import com.renrafen.vending.util.logger.logdatamodel.BeginScanData;
import com.renrafen.vending.util.logger.logdatamodel.SwitchWalletType;
import com.renrafen.vending.util.logger.logdatamodel.TapIntentFromHistoryData;
import com.renrafen.vending.util.logger.logdatamodel.TapNfcData;
import com.renrafen.vending.util.network.SmartVendingClient;
import com.renrafen.vending.util.os.SettingsHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledExecutorService;

import kotlin.Unit;

import notification.PushNotificationManager;
import notification.SupportManager;

/**
 * Main screen host. It receives callbacks from many dialogs, fragments and the Facebook login, and
 * it drives the NFC tap to BLE scan flow toward a vending machine.
 */
public class MainPageActivity extends Hilt_MainPageActivity implements FacebookCallback<LoginResult>,
        ConfirmOneClickDialog.ConfirmOneClickDialogListener,
        NFCRequestDialog.NFCRequestDialogListener,
        DisableSocialSettingDialog.DisableSocialSettingDialogListener,
        XPayNoticeDialog.XPayNoticeDialogListener,
        AdyenErrorDialog.AdyenErrorDialogListener,
        ErrorDialog.ErrorDialogListener,
        DeleteProfileImgDialog.DeleteProfileImgDialogListener,
        PromoRefusedDialog.PromoRefusedDialogListener,
        SettingsFragment.UpdateSettingInterface,
        FbSyncCheckDialog.FbSyncCheckDialogListener,
        RequestRefoundAfterConnectionFailedDialog.RequestRefoundAfterConnectionFailedDialogListener,
        EnableDeleteUserDialog.EnableDeleteUserDialogListener,
        ReportCreditProblemOnCurrentWalletDialog.ReportCreditProblemOnCurrentWalletDialogListener,
        TicketAlredyOpenedDialog.TicketAlredyOpenedListener,
        RechargeOnCurrentWalletDialog.RechargeOnCurrentWalletDialogListener,
        EnableSendGiftDialog.EnableSendGiftDialogListener,
        EnableSendMicroCreditDialog.EnableSendMicroCreditDialogListener,
        NewProfileFragment.ProfileChangesListener,
        LinkedListFirstEventNotifier.OnFirstEventQueueListener,
        AfterPurchaseDialog.AfterPurchaseDialogListener,
        TutorialDialog.OnFinishButtonClickedListener,
        LoaderManager.LoaderCallbacks<List<ContactInfo>>,
        CardNfcFragment.CardNfcListener, BaseLoadingListener,
        BottomNavigationView.OnNavigationItemSelectedListener,
        SettingAfterPurchaseDialog.SettingAfterPurchaseDialogListener,
        BottomSheetListDialog.OnBottomSheetListDialogListener,
        AddPhoneNumCreditTransferDialog.OnFinishButtonClickedListener,
        UserNotRegisteredDialog.UserNotRegisteredDialogListener {
    public static final String TAG;

    private final CompositeDisposable disposables = new CompositeDisposable();

    private boolean retryClicked;
    private String completeProfileAction;

    private boolean doAutomaticLogin;
    // This field is static, so it outlives a single activity instance. onResume restarts the
    // scheduled tasks when a previous instance has shut the scheduler down.
    private static ScheduledExecutorService scheduler;
    // Set to true while a tap-triggered scan runs. It stays true until stopScan, and during that
    // time handleNfcIntentForConnection ignores any new NFC intent.
    private boolean scanningBleForTapNfc = false;
    // Starts false, so the recovery-transaction check in onResume is skipped on the first resume.
    // The same resume sets it to true, so every later resume counts as a return from background.
    private Boolean isBackgroundToForgeroundPerformed = false;
    private String bleAddressForActivityResult;
    BottomNavigationView bottomNavigationView;
    NavHostFragment mNavHostFragment;
    private SelectVmModeBottomSheet selectVmModeBottomSheet;
    private boolean hasMultiplePermission = false;
    private boolean isBleOn = false;
    private AutoLoginType autoLoginType = AutoLoginType.NORMAL;
    private Handler scanHandler;
    private List<String> bleAddressScanList = new ArrayList<>();
    // These fields hold an NFC tap that arrived while not in the foreground. The address is kept
    // here until the automatic login consumes it, and autoLoginType is set to AFTER_TAP_NFC.
    private String mBleAddressFromNfc = null;
    private boolean mIntentFromNfc = false;

    private void navigateToOnboardingLegalContentActivity() {
        Intent intent = new Intent(this, OnboardingActivity.class);
        intent.putExtra("frgToLoad", 2);
        startActivity(intent);
        finish();
    }

    private void navigateToConfirmUserInfoActivity(String message) {
        startActivity(ConfirmUserInfoActivity.getNavigationIntent(this, message, false));
        finish();
    }

    // The integrity check runs first. After it, credit is posted to the UI, then the automatic
    // login runs, and only then are the periodic tasks scheduled.
    private void initializeConfig() {

        SafetyManager.INSTANCE.checkIntegrity(this);

        updateNavigationViewUI();
        doAutomaticLogin();
        initScheduledTasks();
    }

    // Only the user id is sent to analytics. If no user is stored, the exception is printed,
    // userId stays null and nothing is sent.
    private void sendUserAnalytics() {
        String userId = null;
        try (Realm realm = Realm.getDefaultInstance()) {
            final UserRealmEntity userEntity = UserDAO.getUser(realm);
            userId = userEntity.getUserId();
            if (userEntity.getCreationTime() != null) {
                Timestamp timestamp = new Timestamp(userEntity.getCreationTime());
                Date date = new Date(timestamp.getTime());
                SimpleDateFormat createdDate = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ITALY);
                // The formatted string is discarded, so the creation time has no effect on what
                // gets sent.
                createdDate.format(date);
            }
        } catch (UserNotFoundException e) {
            e.printStackTrace();
        }
        if (userId != null) {
            AnalyticsManager.getInstance(this).setUserInfo(userId);
        }
    }

    // The push token is sent here only when automatic login is off.
    private void startFCMRegistration() {
        if (!doAutomaticLogin) {
            PushNotificationManager.INSTANCE.sendPushTokenToServer(this);
        }
    }

    /**
     * Makes an API call to send current app version.
     * On a "ko" result the user is asked to download the new version and is logged out.
     */
    private void checkAppVersion() {

        // When offline, a full-screen error offers a retry. The retry sets retryClicked, which
        // lets a later successful "ok" answer resume a pending complete-profile action.
        if (!NetworkConnectionMonitor.Network.isConnected()) {
            AlertDialogManager.INSTANCE.showFullScreenErrorDialog(
                    this,
                    R.string.generic_something_went_wrong_error,
                    getString(R.string.no_connection_check_app_version),
                    R.string.retry,
                    () -> {
                        retryClicked = true;
                        checkAppVersion();
                        return Unit.INSTANCE;
                    }, null, null, null);
        } else {
            // The loading indicator is switched on at subscribe and switched off on both
            // termination and error. The result is handled on the main thread.
            disposables.add(
                    SmartVendingClient.INSTANCE.checkAppVersion(this)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribeOn(Schedulers.io())
                            .doOnSubscribe((__) -> showLoading(true))
                            .doOnTerminate(() -> showLoading(false))
                            .doOnError((__) -> showLoading(false))
                            .subscribe(
                                    res -> {
                                        // The result comparison ignores case. A "ko" result acts
                                        // only when the server also sends a non-empty message. In
                                        // that case the download prompt is shown and the user is
                                        // logged out.
                                        if (res.getResult().equalsIgnoreCase("ko")) {
                                            if (res.getMessage() != null && !res.getMessage().isEmpty()) {
                                                AnalyticsManager.getInstance(this).logCheckAppVersionFullScreen("A_4.2.0",
                                                        Build.VERSION.RELEASE,
                                                        "01",
                                                        OSUtils.getDeviceId(this));
                                                NewFullScreenAlertManager newFullScreenAlertManager = new NewFullScreenAlertManager();
                                                // The prompt is attached to the first child fragment
                                                // of the nav host. This assumes the host has at
                                                // least one fragment loaded.
                                                newFullScreenAlertManager.downloadNewAppVersion(mNavHostFragment.getChildFragmentManager().getFragments().get(0),
                                                        res.getMessage(),
                                                        () -> {
                                                            startActivity(SupportManager.INSTANCE.retrieveStoreAppDetailsIntent(this));
                                                            return Unit.INSTANCE;
                                                        }, res.getErrorCode());
                                                doLogout(false);
                                            }
                                        } else if (res.getResult().equalsIgnoreCase("ok")) {
                                            // The stored complete-profile action is replayed only
                                            // after a retry, when the answer has no message, and
                                            // when the pop-up flag is not already set.
                                            if (res.getMessage() == null || res.getMessage().isEmpty()) {
                                                if (retryClicked) {
                                                    retryClicked = false;
                                                    completeProfileAction = SharedPreferenceManager.get().getString("COMPLETE_PROFILE_ACTION", null);
                                                    final boolean showPopUp = SharedPreferenceManager.get().getBoolean("COMPLETE_PROFILE_POP_UP", false);
                                                    if (completeProfileAction != null && !showPopUp) {
                                                        openPopUpOrNavigateToForceCompleteProfile(completeProfileAction);
                                                    }
                                                }
                                            }
                                            // An empty or missing interval falls back to the
                                            // default value from resources, so the preference
                                            // always holds a value after an "ok" answer.
                                            if (res.getGenericErrorTimeInterval() == null ||
                                                    res.getGenericErrorTimeInterval().isEmpty()) {
                                                SharedPreferenceManager.get().save("GENERIC_ERROR_TIME_INTERVAL", getString(R.string.generic_error_default_time_interval));
                                            } else {
                                                SharedPreferenceManager.get().save("GENERIC_ERROR_TIME_INTERVAL", res.getGenericErrorTimeInterval());
                                            }
                                        }
                                    },
                                    (err) -> {
                                        // On a network or server error, the user can either close
                                        // the dialog or retry the whole check. Retry does not set
                                        // retryClicked.
                                        AlertDialogManager.INSTANCE.showFullScreenErrorDialog(
                                                this,
                                                R.string.generic_something_went_wrong_error,
                                                getString(R.string.server_error__check_app_version),
                                                R.string.generic_close,
                                                null,
                                                R.string.retry,
                                                () -> {
                                                    checkAppVersion();
                                                    return Unit.INSTANCE;
                                                },
                                                null);
                                    }
                            ));
        }
    }


    /**
     * Method to handle NFC intents
     */
    private void handleDoNotConnectExtra(Intent intent) {
        // The VM is told to disconnect in three cases: the intent asks not to connect, no user is
        // logged in, or the home page is not the current page. Otherwise the tap is treated as a
        // background tap, which defers the scan.
        if (intent.getBooleanExtra("EXTRA_DO_NOT_CONNECT", false) ||
                !UserDAO.isUserLoggedIn() ||
                !isHomePageCurrentlyActive()) {
            disconnectRequestFromVm("APP");
        } else {
            handleNfcIntentForConnection(intent, false);
        }
    }

    /**
     * Update ui for navigation view
     */
    private void updateNavigationViewUI() {
        // Credit is read and posted on the UI thread, so subscribers receive the event there.
        runOnUiThread(() -> {
            BigDecimal currentLocalCredit = UserDAO.getCurrentLocalCredit();
            BusManager.getInstance().post(new CurrentCreditEvent(currentLocalCredit));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtil.enableDisableTouchInViewOnUIThread(this, true);
        Log.i(TAG, "onResume");
        // isShutdown is checked only on a non-null scheduler. A null scheduler is left to
        // initializeConfig.
        if (scheduler != null && scheduler.isShutdown())
            initScheduledTasks();
        try {
            // Registering the bus can throw, for example when this instance is already registered.
            // The exception is reported and the resume continues.
            BusManager.getInstance().register(this);
        } catch (Exception e) {
            CrashlyticsManager.INSTANCE.reportException(e);
        }

        UserDAO.isUserLoggedIn();

        LoginManager.getInstance().registerCallback(DelegateInitApp.callbackManager, this);

        //Redirect user to specific page when click on push notification
        if (SharedPreferenceManager.with(getApplicationContext()).getBoolean("pushNotification", false)) {
            String notificationType = SharedPreferenceManager.with(getApplicationContext()).getString("NOTIFICATION_TYPE", "");
            if (notificationType.equals("PROMO")) {
                if (!doAutomaticLogin) {
                    moveToHomeTab();
                }
                // A promo push can carry a wallet to switch to. The key is removed before
                // switching, so the switch happens once.
                final String currentWallet = SharedPreferenceManager.with(getApplicationContext()).getString("PROMO_BRAND_APP_BG_OR_CLOSED", "");
                if (currentWallet != null && !currentWallet.equals("")) {
                    SharedPreferenceManager.with(getApplicationContext()).remove("PROMO_BRAND_APP_BG_OR_CLOSED");
                    MultiWalletManager.saveCurrentWalletWithUserId(currentWallet, UserDAO.getLoggedUserId(), false, SwitchWalletType.PROMO_PUSH_NOTIFICATION, this, true);
                }

            } else if (notificationType.equals("EMAIL_CONFIRMED")) {
                // The app moves to the profile section only when the launch intent's own
                // notification type is present and differs from EMAIL_CONFIRMED.
                if ((getIntent() != null && getIntent().getExtras() != null) && (getIntent().hasExtra("NOTIFICATION_TYPE") && !getIntent().getExtras().getString("NOTIFICATION_TYPE").equals("EMAIL_CONFIRMED"))) {
                    //navigate to profile
                    setProfileSection();
                }
            }
            SharedPreferenceManager.with(getApplicationContext()).remove("pushNotification");
            SharedPreferenceManager.with(getApplicationContext()).remove("NOTIFICATION_TYPE");
        }

        /*Show dialog which notifies the user that his time has been changed*/
        if (SharedPreferenceManager.get().getBoolean("TIME_CHANGE_EVENT", false)) {
            onTimeChangeEvent(null);
        } else if (SharedPreferenceManager.get().getBoolean("FAST_DISCONNECTION", false)) {
            fastDisconnectionDialog();
        }

        /*avoid long click listener*/
        HomePageUtil.INSTANCE.disableLongClickListener(this, bottomNavigationView);

        /*this block of code trigger only if you're returning to foreground from background*/
        if (isBackgroundToForgeroundPerformed) {
            UserRealmEntity userEntity = null;
            try (Realm realm = Realm.getDefaultInstance()) {
                try {
                    userEntity = UserDAO.getUser(realm);
                } catch (UserNotFoundException e) {
                    e.printStackTrace();
                }

                /*check if there's any incomplete transaction and proceed*/
                if (OSUtils.hasInternetConnection(getApplicationContext()) && userEntity != null) {
                    userEntity.getUserId();
                    final String accessToken = userEntity.getAccessToken();
                    if (accessToken != null)
                        checkRecoveryTransactionsAndProceed(Integer.valueOf(UserDAO.getUserId()), userEntity.getAccessToken());
                }
            }
        }
        isBackgroundToForgeroundPerformed = true;
        loadProfileImage(bottomNavigationView);
        // The app version is checked on every resume, including the first.
        checkAppVersion();

    }

    public void handlePromoPreviewResponse(PromoPreviewResponse res) {
        List<PromoPreviewResponse.PromoPreview> promoPreviews = res.getPromoPreviews();
        if (promoPreviews != null) {
            for (int i = 0; i < promoPreviews.size(); i++) {
                // Each preview with content opens its own dialog. Dismissing any one of them
                // reloads the promo adverts.
                if (promoPreviews.get(i).getPromoContent() != null && promoPreviews.get(i).getPromoContent() != null) {
                    AlertDialogManager.INSTANCE.showNewAdvPromoDialog(this, promoPreviews.get(i).getPromoContent(), (dialogInterface, i1) -> loadPromoAdv());
                }
            }
        }
    }

    /**
     * Checks that the application package retrieved from the intent matches this application.
     * In case of match, the ble address read from the tag is either used right away for the scan or
     * kept for the automatic login.
     * In case the application package isn't this one, an error message is displayed, advising the
     * user to go to the store to download the right one.
     *
     * @param fromForeground - true to start the scan right away, false to defer it to the automatic login
     */
    private void handleNfcIntentForConnection(Intent intent, boolean fromForeground) {

        // Taps are ignored while a scan is already running or while the VM mode sheet is open.
        // This prevents overlapping scans.
        if (!scanningBleForTapNfc && !selectVmModeBottomSheet.isShowing()) {
            String applicationPackage = mNfcManager.retrieveAppBundleFromNfcIntent(intent);
            if (applicationPackage != null) {
                if (applicationPackage.equals(getPackageName())) {
                    String vmRef = mNfcManager.retrieveBleAddressFromNfcIntent(intent);
                    if (vmRef != null) {
                        /*preliminary check for tap nfc intent launched from history --> nothing to do*/
                        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                            EventsLog.INSTANCE.logEvent(LoggableEvents.Events.TAP_NFC_INTENT_LAUNCHED_FROM_HISTORY, new TapIntentFromHistoryData());
                            return;
                        }
                        if (fromForeground) {
                            checkPermissionForScanAndProceed(vmRef, fromForeground);
                        } else {
                            autoLoginType = AutoLoginType.AFTER_TAP_NFC;
                            mBleAddressFromNfc = vmRef;
                            // This always stores false, because this branch runs only when
                            // fromForeground is false.
                            mIntentFromNfc = fromForeground;
                        }
                    }
                } else {
                    AlertDialogManager.INSTANCE.showFullScreenErrorDialog(
                            this,
                            R.string.generic_something_went_wrong_error,
                            getString(R.string.wrong_app_error),
                            R.string.go_to_store,
                            () -> {
                                startActivity(SupportManager.INSTANCE.retrieveStoreDeveloperPageIntent(this));
                                return Unit.INSTANCE;
                            },
                            R.string.generic_close,
                            null,
                            null);
                }
            }
        }
    }

    /**
     * Method to initialize ble scan process.
     * Checks permissions, bluetooth, location, airplane mode and connection before scanning.
     *
     * @param vmRef
     * @param fromForeground true if method execution is due to foreground page
     */
    private void checkPermissionForScanAndProceed(String vmRef, boolean fromForeground) {

        // The address is kept so that the result of the PIN activity (request code 501) can resume
        // the scan for the same VM.
        bleAddressForActivityResult = vmRef;
        EventsLog.INSTANCE.logEvent(fromForeground ? LoggableEvents.Events.TAP_FOREGROUND : LoggableEvents.Events.TAP_BACKGROUND, new TapNfcData(vmRef));

        hasMultiplePermission = hasMultiplePermission();
        isBleOn = checkBluetoothStatus();

        if (hasMultiplePermission && isBleOn) {
            final int gpsMode = SettingsHelper.getLocationMode(MainPageActivity.this);
            // A location mode of 0 means location is off. The scan also needs airplane mode off
            // and an internet connection. If any of these fails, the user is sent to the
            // connection screen.
            if (gpsMode != 0 && !isAeroModeOn() && OSUtils.hasInternetConnection(this)) {
                boolean hasToInsertCustomPinCode = SharedPreferenceManager.get().getBoolean("HAS_TO_INSERT_CUSTOM_PIN_CODE", false);
                // When a custom PIN must be set first, the scan waits for that activity's result.
                // Back navigation is disabled there, so the user cannot skip it.
                if (hasToInsertCustomPinCode) {
                    Intent intent = new Intent(this, UpdateUserPinActivity.class);
                    intent.putExtra("disableBackNavigation", true);
                    startActivityForResult(intent, 501);
                } else {
                    startScanning(vmRef, fromForeground);
                }
            } else {
                goToConnectionActivity(true, true);
            }
        } else {
            goToConnectionActivity(true, true);
        }
    }

    private boolean isGpsSettingsEnabled() {
        return LocationManagerCompat.isLocationEnabled((LocationManager) getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Starts ble search
     *
     * @param bleAddressFromNfc
     * @param fromForeground    true if method execution is due to foreground page
     */
    private void startScanning(String bleAddressFromNfc, boolean fromForeground) {
        onHomePageNfcScan(true);
        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.BEGIN_SCAN, new BeginScanData());
        List<ScanFilter> filters = new ArrayList<>();
        // The filter matches only the device address read from the tag, so results from other
        // machines are not delivered.
        ScanFilter bleAddressFilter = new ScanFilter.Builder().setDeviceAddress(bleAddressFromNfc).build();
        filters.add(bleAddressFilter);

        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).build();

        BluetoothManager mBluetoothManager = (BluetoothManager) MainPageActivity.this.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
        BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();

        // Addresses from the previous scan are cleared before a new scan starts.
        bleAddressScanList.clear();
        bluetoothLeScanner.startScan(filters, settings, scanCallback);

        scanHandler = new Handler();
        scanningBleForTapNfc = true;

        /*scan for bles for 5 seconds*/
        scanHandler.postDelayed(() -> {
            stopScan(true);
        }, 5000);
    }

    /**
     * Scan callback: forwards every scan result to onBleDeviceScanned
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onBleDeviceScanned(result);
        }
    };
}
