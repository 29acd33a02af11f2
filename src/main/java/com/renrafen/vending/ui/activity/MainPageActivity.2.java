package com.renrafen.vending.ui.activity;

import android.app.LoaderManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renrafen.vending.R;
import com.renrafen.vending.manager.CrashlyticsManager;
import com.renrafen.vending.manager.HttpErrorManager;
import com.renrafen.vending.manager.accessibility.SmartVendingAccessibilityManager;
import com.renrafen.vending.manager.network.http.HttpManager;
import com.renrafen.vending.manager.preferences.SharedPreferenceManager;
import com.renrafen.vending.manager.receiver.NotificationTrampolineReceiver;
import com.renrafen.vending.manager.receiver.NotificationsReceiver;
import com.renrafen.vending.manager.settings.NotificationSettingsManager;
import com.renrafen.vending.manager.thread.customQueue.LinkedListFirstEventNotifier;
import com.renrafen.vending.model.VendingMachine;
import com.renrafen.vending.model.dto.ContactInfo;
import com.renrafen.vending.persistence.dao.ContactsStringDAO;
import com.renrafen.vending.persistence.dao.PrivacyAndTermsDAO;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.entity.UserRealmEntity;
import com.renrafen.vending.persistence.realm.RealmManager;
import com.renrafen.vending.ui.fragment.CardNfcFragment;
import com.renrafen.vending.ui.fragment.SettingsFragment;
import com.renrafen.vending.ui.missing_data_request.CompleteProfileActivity;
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
import com.renrafen.vending.ui.widget.dialogs.SurveyAlertManager;
import com.renrafen.vending.ui.widget.dialogs.TicketAlredyOpenedDialog;
import com.renrafen.vending.ui.widget.dialogs.TutorialDialog;
import com.renrafen.vending.ui.widget.dialogs.UserNotRegisteredDialog;
import com.renrafen.vending.ui.widget.dialogs.XPayNoticeDialog;
import com.renrafen.vending.util.NetworkConnectionMonitor;
import com.renrafen.vending.util.OSUtils;
import com.renrafen.vending.util.network.SmartVendingClient;

import dagger.hilt.android.AndroidEntryPoint;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import java.net.UnknownHostException;
import java.util.List;

import retrofit2.HttpException;

@AndroidEntryPoint
public class MainPageActivity extends Hilt_MainPageActivity implements ErrorDialog.ErrorDialogListener,
        FacebookCallback<LoginResult>,
        FbSyncCheckDialog.FbSyncCheckDialogListener,
        DeleteProfileImgDialog.DeleteProfileImgDialogListener,
        AfterPurchaseDialog.AfterPurchaseDialogListener,
        LinkedListFirstEventNotifier.OnFirstEventQueueListener,
        EnableSendGiftDialog.EnableSendGiftDialogListener,
        EnableSendMicroCreditDialog.EnableSendMicroCreditDialogListener,
        RechargeOnCurrentWalletDialog.RechargeOnCurrentWalletDialogListener,
        SettingsFragment.UpdateSettingInterface,
        ReportCreditProblemOnCurrentWalletDialog.ReportCreditProblemOnCurrentWalletDialogListener,
        LoaderManager.LoaderCallbacks<List<ContactInfo>>,
        PromoRefusedDialog.PromoRefusedDialogListener,
        RequestRefoundAfterConnectionFailedDialog.RequestRefoundAfterConnectionFailedDialogListener,
        EnableDeleteUserDialog.EnableDeleteUserDialogListener,
        ConfirmOneClickDialog.ConfirmOneClickDialogListener,
        NewProfileFragment.ProfileChangesListener,
        NFCRequestDialog.NFCRequestDialogListener,
        DisableSocialSettingDialog.DisableSocialSettingDialogListener,
        XPayNoticeDialog.XPayNoticeDialogListener,
        TutorialDialog.OnFinishButtonClickedListener,
        AdyenErrorDialog.AdyenErrorDialogListener,
        TicketAlredyOpenedDialog.TicketAlredyOpenedListener,
        CardNfcFragment.CardNfcListener,
        BaseLoadingListener,
        SettingAfterPurchaseDialog.SettingAfterPurchaseDialogListener,
        BottomSheetListDialog.OnBottomSheetListDialogListener,
        BottomNavigationView.OnNavigationItemSelectedListener,
        AddPhoneNumCreditTransferDialog.OnFinishButtonClickedListener,
        UserNotRegisteredDialog.UserNotRegisteredDialogListener {

    public static final String TAG;

    NavController mNavController;
    NavHostFragment mNavHostFragment;
    NavGraph mNavGraph;

    BottomNavigationView bottomNavigationView;
    private boolean doAutomaticLogin;
    private View loadingLayout;
    private String profileImgLink;
    private View scanningLayout;
    private SelectVmModeBottomSheet selectVmModeBottomSheet;

    private VendingMachine vmSelectedFromNfc = null;

    private boolean shouldShowPopUp = true;
    public boolean hasAutologinBeenPerformed = false;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar transparent; the flags on the next line let the layout draw behind
        // it, so the top of the layout must leave room for the bar itself.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        Log.i(TAG, "onCreate - start");
        setContentView(getLayoutResId());
        scanningLayout = findViewById(R.id.searching_layout);
        loadingLayout = findViewById(R.id.loading_layout);

        bottomNavigationView = findViewById(R.id.bottom_view);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);

        // The mode callback does nothing when no machine was stored from NFC. The dismiss listener
        // clears vmSelectedFromNfc, so a machine from one NFC read can't be reused after the sheet
        // closes.
        selectVmModeBottomSheet = new SelectVmModeBottomSheet(this,
                mode -> {
                    if (vmSelectedFromNfc != null) {
                        selectVmModeAndProceed(vmSelectedFromNfc, mode);
                    }
                    return null;
                },
                null,
                null,
                dialogInterface -> vmSelectedFromNfc = null);

        HttpManager.getInstance().registerHttpManager(this);
        Intent intent = getIntent();
        // With no extra present the activity treats the launch as one needing automatic login;
        // only an explicit false turns it off.
        doAutomaticLogin = intent.getBooleanExtra("doAutomaticLogin", true);

        setupNavigation();

        if (UserDAO.isUserLoggedIn()) {
            CrashlyticsManager.INSTANCE.setCrashlyticsUserInfo(this);
        }
        handleDoNotConnectExtra(getIntent());
        startFCMRegistration();

        // Each version flag is cleared before acting on it, so the logout and message run once per
        // flag.
        if (SharedPreferenceManager.get().getBoolean("DOWNGRADE_VERSION", false)) {
            SharedPreferenceManager.get().save("DOWNGRADE_VERSION", false);
            HttpManager.getInstance().doRequest().doLogoutOnDbDowngrade();
            // The tag lookup keeps a second dialog from stacking when the activity is recreated
            // while one is still shown.
            if (getSupportFragmentManager().findFragmentByTag("DOWNGRADE_VERSION_TAG") == null) {
                ErrorDialog errorDialog = ErrorDialog
                        .newInstance(getString(R.string.downgrade_db_message), getString(R.string.notice_dialog_title));
                errorDialog.show(getSupportFragmentManager(), "DOWNGRADE_VERSION_TAG");
            }
        }
        else if (SharedPreferenceManager.get().getBoolean("UPGRADE_VERSION", false)) {
            SharedPreferenceManager.get().save("UPGRADE_VERSION", false);
            ContactsStringDAO.deleteContacts();
            HttpManager.getInstance().doRequest().doLogoutWithToast(R.string.refresh_expired);
            // The upgrade path returns here, so initializeConfig, the accessibility announcement,
            // notification status, analytics, the survey and handleRouteNavigation are all skipped
            // for this launch.
            return;
        }

        if (UserDAO.isUserLoggedIn()) {
            initializeConfig();

        } else {
            stop();
        }
        // A launch carrying NDEF messages comes from an NFC tag, and the home credit announcement
        // is not spoken in that case.
        if (!intent.hasExtra("android.nfc.extra.NDEF_MESSAGES")) {
            SmartVendingAccessibilityManager.getInstance().tellAccessibilityHomeCurrentCredit(this, true);
        }

        NotificationSettingsManager.getInstance().checkAndUpdateNotificationStatus(this);
        sendUserAnalytics();

        // When automatic login is off, this launch counts as the completed login, so the survey
        // check runs now and the flag is set right away.
        if (!doAutomaticLogin) {
            SurveyAlertManager.INSTANCE.shouldShowNextSurvey(this);
            hasAutologinBeenPerformed = true;
        }

        handleRouteNavigation();
    }

    // The account tab icon always ends as either the loaded profile picture or the default
    // selector. Every path shown, including offline and failure, sets one of them.
    public void loadProfileImage(BottomNavigationView bottomNavigationView) {
        if (NetworkConnectionMonitor.Network.isConnected()) {
            disposables.add(SmartVendingClient.INSTANCE.getProfileData(this, UserDAO.getUserId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnError(throwable -> bottomNavigationView.getMenu()
                            .findItem(R.id.action_account)
                            .setIcon(R.drawable.bottom_bar_account_selector))
                    .onErrorComplete(throwable ->
                            throwable instanceof HttpException ||
                            throwable instanceof UnknownHostException
                    )
                    .subscribe(response -> {
                        final MenuItem menuItem = bottomNavigationView.getMenu().findItem(R.id.action_account);
                        if (response.getUserProfileImgUrl() != null) {
                            profileImgLink = response.getUserProfileImgUrl();
                            // The cast applies to density before the multiply. A density of 2.625
                            // gives 2 * 24 = 48 px, not 63. The value is the bitmap target size
                            // for the icon.
                            int width = (int) getResources().getDisplayMetrics().density * 24;
                            int height = (int) getResources().getDisplayMetrics().density * 24;
                            Glide.with(getApplicationContext())
                                    .asBitmap()
                                    .load(response.getUserProfileImgUrl())
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .fitCenter()
                                    .circleCrop()
                                    .into(new CustomTarget<Bitmap>(width, height) {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                                            menuItem.setIcon(roundedBitmapDrawable);
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {
                                        }
                                    });
                        } else {
                            menuItem.setIcon(R.drawable.bottom_bar_account_selector);
                        }
                    }, throwable -> {
                        // When the shared handler reports the error as handled, the icon is left
                        // as doOnError already set it.
                        if (!HttpErrorManager.INSTANCE.handleHttpError(throwable, MainPageActivity.this)) {
                            bottomNavigationView.getMenu()
                                    .findItem(R.id.action_account)
                                    .setIcon(R.drawable.bottom_bar_account_selector);
                        }
                    }));
        } else {
            bottomNavigationView.getMenu()
                    .findItem(R.id.action_account)
                    .setIcon(R.drawable.bottom_bar_account_selector);
        }
    }

    private void setupNavigation() {
        mNavHostFragment = (NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        mNavController = mNavHostFragment.getNavController();

        // The graph is inflated and given its start destination before it is attached, so homePage
        // is the first screen.
        mNavGraph = mNavHostFragment.getNavController().getNavInflater().inflate(R.navigation.main_page_nav);
        mNavGraph.setStartDestination(R.id.homePage);

        NavController.OnDestinationChangedListener listener = new NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(@NonNull NavController navController, @NonNull NavDestination navDestination, @Nullable Bundle bundle) {
                // Destinations not listed leave the bar's visibility unchanged from the previous
                // screen.
                switch (navDestination.getId()) {
                    case R.id.allArgumentTutorialPage:
                    case R.id.LoyaltyTutorial:
                    case R.id.connectionTutorial:
                    case R.id.freeVendFragment:
                    case R.id.goToTutorial:
                    case R.id.fridgeTutorial:
                    case R.id.giftCardTutorial:
                    case R.id.onlineRechargeTutorial:
                    case R.id.promoTutorial:
                    case R.id.callFriendTutorial:
                    case R.id.nfcCard:
                    case R.id.add_nfc_card:
                    case R.id.setting:
                    case R.id.securityFragment:
                    case R.id.faqQuestion:
                    case R.id.faqSupport:
                    case R.id.reports:
                    case R.id.newTransactionHistoryFragment:
                    case R.id.deleteProfileFragmentFromHome:
                    case R.id.profile:
                    case R.id.notificationsFragment:
                    case R.id.callfriend_send_code_destination:
                    case R.id.deleteProfileFragment:
                        bottomNavigationView.setVisibility(View.GONE);
                        break;
                    case R.id.homePage:
                        bottomNavigationView.setVisibility(View.VISIBLE);
                        // Item 0 is taken to be the home tab, so its checked state follows a
                        // return to homePage however the user got there.
                        bottomNavigationView.getMenu().getItem(0).setChecked(true);
                        break;
                }
            }
        };

        // The listener is registered before setGraph so it also receives the first destination and
        // shows the bar for homePage.
        mNavController.addOnDestinationChangedListener(listener);
        mNavController.setGraph(mNavGraph);
    }

    private void handleRouteNavigation() {
        // The flag is consumed before handling, so a later recreation of this activity does not
        // replay the notification. In this branch the registration-status routing below is not
        // run.
        if (SharedPreferenceManager.get().getBoolean("NOTIFICATION_TRAMPOLINE_WORK_AROUND", false)) {
            SharedPreferenceManager.get().save("NOTIFICATION_TRAMPOLINE_WORK_AROUND", false);
            final Intent notificationIntent = getIntent();
            // All three extras must be present; otherwise the trampoline is dropped without
            // navigation.
            if (notificationIntent.hasExtra("NOTIFICATION_TYPE") &&
                    notificationIntent.hasExtra("NOTIFICATION_BRAND") &&
                    notificationIntent.hasExtra("NOTIFICATION_ID")) {
                NotificationTrampolineReceiver.handleNotificationTrampoline(this, notificationIntent);
            }
        }
        else {
            // The Realm instance is closed when the block exits, so loggedUser and its fields are
            // read only inside it.
            try (Realm realm = Realm.getDefaultInstance()) {
                UserRealmEntity loggedUser = RealmManager.INSTANCE.getLoggedUser(realm);
                // With no logged user, nothing is routed.
                if (loggedUser != null) {
                    if (loggedUser.getRegistrationStatus() != null) {
                        String registrationStatus = loggedUser.getRegistrationStatus();
                        switch (registrationStatus) {
                            case "ONBOARDING_CREATE_WALLET":
                                // no navigation for this status
                                break;
                            case "ONBOARDING_LEGAL_CONTENT":
                                navigateToOnboardingLegalContentActivity();
                                break;
                            case "USER_INFO_NOT_CONFIRMED":
                                navigateToConfirmUserInfoActivity(loggedUser.getUserId());
                                break;
                            case "REGISTRATION_COMPLETED": {
                                // This runs initializeConfig even if onCreate already called it
                                // for a logged-in user.
                                initializeConfig();
                                PrivacyAndTermsDAO.increasePrivacyAndTermsCounter();

                                // The notification branch needs both extras to be present and the
                                // receiver flag to be true. A false flag means a plain launch.
                                if (getIntent().hasExtra(NotificationsReceiver.FROM_NOTIFICATION_RECEIVER) && getIntent().hasExtra("NOTIFICATION_TYPE") && getIntent().getExtras().getBoolean(NotificationsReceiver.FROM_NOTIFICATION_RECEIVER)) {
                                    if (getIntent().getExtras().getString("NOTIFICATION_TYPE").equals("EMAIL_CONFIRMED")) {
                                        // An email confirmation opens the profile only when it did
                                        // not come from onboarding.
                                        if (getIntent().hasExtra("NOT_FROM_ONBOARDING")) {
                                            setProfileSection();
                                        }
                                    }
                                    else {
                                        if (getIntent().hasExtra("NOTIFICATION_ID") && getIntent().hasExtra("NOTIFICATION_DETAIL_DIRECTION")) {
                                            String notificationId = getIntent().getExtras().getString("NOTIFICATION_ID");
                                            String type = getIntent().getExtras().getString("NOTIFICATION_TYPE");
                                            // These types have their own detail screen. Any other
                                            // type, or one without ID and direction extras, falls
                                            // back to the notifications list or to no navigation
                                            // at all.
                                            if (getIntent().getExtras().getString("NOTIFICATION_TYPE").equals("CALLFRIEND_CREDIT")
                                                    || getIntent().getExtras().getString("NOTIFICATION_TYPE").equals("CREDIT")
                                                    || getIntent().getExtras().getString("NOTIFICATION_TYPE").equals("GIFT")
                                                    || getIntent().getExtras().getString("NOTIFICATION_TYPE").equals("UPGRADE_APP")
                                                    || getIntent().getExtras().getString("NOTIFICATION_TYPE").equals("MERGE_PROFILE_REQUEST")
                                                    || getIntent().getExtras().getString("NOTIFICATION_TYPE").equals("GET_PURCHASES_LIST")
                                                    || getIntent().getExtras().getString("NOTIFICATION_TYPE").equals("ONLINE_RECHARGE")
                                                    || getIntent().getExtras().getString("NOTIFICATION_TYPE").equals("CALLFRIEND_STARS")
                                                    || getIntent().getExtras().getString("NOTIFICATION_TYPE").equals("CALLFRIEND_GIFT")) {
                                                moveToNotificationsDetail(notificationId, type);
                                            } else {
                                                moveToNotificationsWithNavController();
                                            }
                                        }
                                    }
                                }

                                // shouldShowPopUp gates the complete-profile prompt, and a null
                                // extra value is skipped because the action is compared by string.
                                if (shouldShowPopUp && getIntent().hasExtra("COMPLETE_PROFILE")
                                    && getIntent().getStringExtra("COMPLETE_PROFILE") != null) {
                                    openPopUpOrNavigateToForceCompleteProfile(getIntent().getStringExtra("COMPLETE_PROFILE"));
                                }
                                if (getIntent().hasExtra("hasToInsertCustomPinCode") && getIntent().getBooleanExtra("hasToInsertCustomPinCode", false)) {
                                    Intent intent = new Intent(this, UpdateUserPinActivity.class);
                                    // The PIN screen is opened with back navigation disabled, so
                                    // the user can't leave it without setting a PIN. Request code
                                    // 1 identifies its result.
                                    intent.putExtra("disableBackNavigation", true);
                                    startActivityForResult(intent, 1);
                                }
                                break;
                            }
                            // Unknown statuses are treated like a null status and only initialize
                            // the config.
                            default:
                                initializeConfig();
                        }

                    } else {
                        // registration status is null
                        initializeConfig();
                    }
                }
            }
        }
    }

    // Only the two shown action strings do anything; any other value is ignored. A missing user in
    // Realm also skips both.
    private void openPopUpOrNavigateToForceCompleteProfile(String completeProfileAction) {
        try (Realm realm = Realm.getDefaultInstance()) {
            if (UserDAO.getUser(realm) != null) {
                if (completeProfileAction.equals("COMPLETE_PROFILE")) {
                    // The pending action is saved before the dialog, and removed only when the
                    // user picks the primary button. Closing the dialog leaves it stored.
                    SharedPreferenceManager.get().save("COMPLETE_PROFILE_ACTION", completeProfileAction);
                    AlertDialogManager.INSTANCE.showNewCommunicationDialog(
                            MainPageActivity.this,
                            R.string.new_dialog_complete_profile_title,
                            R.string.new_dialog_complete_profile_subtitle,
                            R.string.new_dialog_complete_primary_button,
                            (dialogInterface, i) -> {
                                SharedPreferenceManager.get().save("COMPLETE_PROFILE_POP_UP", true);
                                SharedPreferenceManager.get().remove("COMPLETE_PROFILE_ACTION");
                                startActivity(new Intent(this, CompleteProfileActivity.class));
                            },
                            R.string.generic_close,
                            (dialogInterface, i) -> {
                                //Do nothing
                            });
                    // The server is told the pop-up was shown as soon as it is displayed,
                    // whichever button is chosen later.
                    callPopUpShowed();
                } else if (completeProfileAction.equals("FORCE_COMPLETE_PROFILE")) {
                    Intent intent = new Intent(this, CompleteProfileActivity.class);
                    // The extra's value repeats its key. The receiving screen can check either the
                    // key's presence or the string.
                    intent.putExtra("IS_FROM_LOGIN", "IS_FROM_LOGIN");
                    startActivity(intent);
                }
            }
        }
        catch (Exception exception) {
            CrashlyticsManager.INSTANCE.reportException(exception);
            exception.printStackTrace();
        }
    }

    // Nothing is sent without a connection, and there is no later retry, so the shown state can go
    // unreported.
    private void callPopUpShowed() {
        if (OSUtils.hasInternetConnection(this)) {
            // The access token is read from stored OAuth tokens at call time and cast to String.
            disposables.add(SmartVendingClient.INSTANCE.completeProfilePopUpShowed(this, (String) UserDAO.getOAuthTokens().get("accessToken"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> showLoading(true))
                    .doOnTerminate(() -> showLoading(false))
                    .doOnError(throwable -> showLoading(false))
                    .doOnComplete(() -> showLoading(false))
                    .subscribe(() -> {
                        // Do nothing
                    }, throwable -> {
                        throwable.printStackTrace();
                        // A generic alert appears only for errors the shared HTTP handler did not
                        // consume.
                        if (!HttpErrorManager.INSTANCE.handleHttpError(throwable, MainPageActivity.this)) {
                            AlertDialogManager.INSTANCE.showGenericErrorAlert(MainPageActivity.this);
                        }
                    }));
        }
    }

    private void navigateToOnboardingCreateWalletActivity() {
        Intent intent = new Intent(this, OnboardingActivity.class);
        // frgToLoad 0 tells OnboardingActivity which fragment to open first.
        intent.putExtra("frgToLoad", 0);
        startActivity(intent);
        // This activity finishes after starting onboarding, so back does not return to the main
        // page.
        finish();
    }

}
