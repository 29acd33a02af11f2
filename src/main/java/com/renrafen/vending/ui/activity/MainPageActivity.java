/*
 * Runs the app's main screen: bottom navigation over a NavHostFragment, the automatic login on
 * launch, and the path from a tapped machine tag to a live connection. A tag reaches
 * handleNfcIntentForConnection from onCreate, where it is kept until performAutoLoginSuccess, or
 * from onNewIntent, where it is used at once. Permissions, Bluetooth, location and a custom PIN
 * are checked, then a 5 s BLE scan filtered on the tag's address runs, and onBleDeviceScanned
 * hands a matching device to proceedFromVm. From there checkPossibleVmUse sends offline
 * transactions, makeStartConnection gets the session and the payment modes, and
 * selectVmModeAndProceed, with a server pre-authorization where needed, ends in
 * proceedToConnection. Bus events from fragments and dialogs reach the @Subscribe methods once
 * onResume has registered the activity, and each server call is an RxJava chain held in
 * disposables until onDestroy.
 */
package com.renrafen.vending.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.LoaderManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.location.LocationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.renrafen.vending.R;
import com.renrafen.vending.SmartVendingApplication;
import com.renrafen.vending.manager.CrashlyticsManager;
import com.renrafen.vending.manager.CreditCardManager;
import com.renrafen.vending.manager.HttpErrorManager;
import com.renrafen.vending.manager.NewFullScreenAlertManager;
import com.renrafen.vending.manager.NfcManager;
import com.renrafen.vending.manager.accessibility.SmartVendingAccessibilityManager;
import com.renrafen.vending.manager.analytics.AnalyticsManager;
import com.renrafen.vending.manager.bluetooth.BleConnectionRegex;
import com.renrafen.vending.manager.bluetooth.BleConnectionStats;
import com.renrafen.vending.manager.bluetooth.ConnectionManager;
import com.renrafen.vending.manager.bluetooth.VmModeManager;
import com.renrafen.vending.manager.crypto.CryptoManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.FilterListEvent;
import com.renrafen.vending.manager.eventbus.event.FirstVMPurchase;
import com.renrafen.vending.manager.eventbus.event.GetClubUsersErrorEvent;
import com.renrafen.vending.manager.eventbus.event.GetClubsListEvent;
import com.renrafen.vending.manager.eventbus.event.GetRankNextPageEvent;
import com.renrafen.vending.manager.eventbus.event.GoToNotificationsTab;
import com.renrafen.vending.manager.eventbus.event.GoToServicesTab;
import com.renrafen.vending.manager.eventbus.event.GoToSocialRulesEvent;
import com.renrafen.vending.manager.eventbus.event.HandleOpenXpayFirstPaymentEvent;
import com.renrafen.vending.manager.eventbus.event.HandleOpenXpayOneClickClientEvent;
import com.renrafen.vending.manager.eventbus.event.InitPaymentClient;
import com.renrafen.vending.manager.eventbus.event.InteractiveNotificationEvent;
import com.renrafen.vending.manager.eventbus.event.NewNotificationEvent;
import com.renrafen.vending.manager.eventbus.event.NewPromoEvent;
import com.renrafen.vending.manager.eventbus.event.OnShowCreditProblemActivity;
import com.renrafen.vending.manager.eventbus.event.OnShowSelectVMForReportActivity;
import com.renrafen.vending.manager.eventbus.event.OpenDiscountsAndPromoActivityEvent;
import com.renrafen.vending.manager.eventbus.event.OpenReportFaultActivityEvent;
import com.renrafen.vending.manager.eventbus.event.OpenSearchCoffeeFriendEvent;
import com.renrafen.vending.manager.eventbus.event.OpenSendClubGiftActivityEvent;
import com.renrafen.vending.manager.eventbus.event.OpenSendMicroCreditActivityEvent;
import com.renrafen.vending.manager.eventbus.event.PullToRefreshNotificationEvent;
import com.renrafen.vending.manager.eventbus.event.RefreshGiftEvent;
import com.renrafen.vending.manager.eventbus.event.RefreshNotificationEvent;
import com.renrafen.vending.manager.eventbus.event.RefreshPromoEvent;
import com.renrafen.vending.manager.eventbus.event.RefreshWalletInfoEvent;
import com.renrafen.vending.manager.eventbus.event.ResetCreditPackageChoosen;
import com.renrafen.vending.manager.eventbus.event.SendMicroCreditTransactionEvent;
import com.renrafen.vending.manager.eventbus.event.SetOverlayOnRecyclerViewHomePage;
import com.renrafen.vending.manager.eventbus.event.ShowAdvPromosEvent;
import com.renrafen.vending.manager.eventbus.event.ShowFirstConnectionEvent;
import com.renrafen.vending.manager.eventbus.event.ShowStartConnectionError;
import com.renrafen.vending.manager.eventbus.event.ValueSelectedEvent;
import com.renrafen.vending.manager.facebook.FacebookManager;
import com.renrafen.vending.manager.multiwallet.MultiWalletManager;
import com.renrafen.vending.manager.network.http.HttpManager;
import com.renrafen.vending.manager.network.http.errors.ErrorCodes;
import com.renrafen.vending.manager.network.http.messages.LoginRequestFailed;
import com.renrafen.vending.manager.preferences.SharedPreferenceManager;
import com.renrafen.vending.manager.receiver.NotificationTrampolineReceiver;
import com.renrafen.vending.manager.receiver.NotificationsReceiver;
import com.renrafen.vending.manager.receiver.ReceiverManager;
import com.renrafen.vending.manager.runtimepermissions.RuntimePermissionManager;
import com.renrafen.vending.manager.settings.NotificationSettingsManager;
import com.renrafen.vending.manager.thread.SyncContactsServer;
import com.renrafen.vending.manager.thread.SyncCreditWithServerNew;
import com.renrafen.vending.manager.thread.SyncNewNotificationsServer;
import com.renrafen.vending.manager.thread.asynctask.HandleOdlTransactionAsyncTask;
import com.renrafen.vending.manager.thread.customQueue.LinkedListFirstEventNotifier;
import com.renrafen.vending.manager.transactions.RecoveryManager;
import com.renrafen.vending.manager.transactions.RecoveryTransactionManager;
import com.renrafen.vending.manager.trust.DelegateInitApp;
import com.renrafen.vending.manager.trust.SafetyManager;
import com.renrafen.vending.model.CardNfcInfo;
import com.renrafen.vending.model.CreditCardMode;
import com.renrafen.vending.model.CreditProblemInfo;
import com.renrafen.vending.model.TypeClubUsersList;
import com.renrafen.vending.model.TypeListNotificationDirection;
import com.renrafen.vending.model.VendingMachine;
import com.renrafen.vending.model.VmMode;
import com.renrafen.vending.model.WalletMode;
import com.renrafen.vending.model.dto.Club;
import com.renrafen.vending.model.dto.ContactInfo;
import com.renrafen.vending.model.dto.FilterContactsResponse;
import com.renrafen.vending.model.dto.LastTransactionModel;
import com.renrafen.vending.model.dto.LastTransactionModelKt;
import com.renrafen.vending.model.dto.LoginWithOAuth2Response;
import com.renrafen.vending.model.dto.NotificationsResponse;
import com.renrafen.vending.model.dto.PromoAdvResponse;
import com.renrafen.vending.model.dto.PromoPreviewResponse;
import com.renrafen.vending.model.dto.UserPrivacyAndTermsModel;
import com.renrafen.vending.model.dto.UserProfile;
import com.renrafen.vending.model.dto.UserWallet;
import com.renrafen.vending.model.dto.UserWalletResponse;
import com.renrafen.vending.model.dto.VmInfoItem;
import com.renrafen.vending.model.singlerow.RowItem;
import com.renrafen.vending.model.singlerow.WalletRowItem;
import com.renrafen.vending.persistence.dao.ContactsStringDAO;
import com.renrafen.vending.persistence.dao.LogDAO;
import com.renrafen.vending.persistence.dao.MicroCreditReceiverDataDAO;
import com.renrafen.vending.persistence.dao.NotificationsDAO;
import com.renrafen.vending.persistence.dao.PrivacyAndTermsDAO;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.dao.UserPromoDAO;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.ContactsStringRealmEntity;
import com.renrafen.vending.persistence.entity.LastTransactionRealm;
import com.renrafen.vending.persistence.entity.LogRealmEntity;
import com.renrafen.vending.persistence.entity.MicroCreditReceiverDataRealmEntity;
import com.renrafen.vending.persistence.entity.PrivacyAndTermsRealmEntity;
import com.renrafen.vending.persistence.entity.UserRealmEntity;
import com.renrafen.vending.persistence.entity.VmScannedRealmEntity;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.persistence.entity.clone.PromoClone;
import com.renrafen.vending.persistence.realm.RealmManager;
import com.renrafen.vending.ui.adapter.MultiWalletSheetAdapter;
import com.renrafen.vending.ui.adapter.SheetItemsListAdapter;
import com.renrafen.vending.ui.connection.ConnectionActivity;
import com.renrafen.vending.ui.fragment.CardNfcFragment;
import com.renrafen.vending.ui.fragment.CreditRechargeFragment;
import com.renrafen.vending.ui.fragment.NotificationsFragment;
import com.renrafen.vending.ui.fragment.ProfileFragment;
import com.renrafen.vending.ui.fragment.SelectReportFragment;
import com.renrafen.vending.ui.fragment.SettingsFragment;
import com.renrafen.vending.ui.fragment.TransactionsHistoryFragment;
import com.renrafen.vending.ui.fridge.FridgeActivity;
import com.renrafen.vending.ui.main_page.HomePageUtil;
import com.renrafen.vending.ui.main_page.home.HomePageFragment;
import com.renrafen.vending.ui.micro_market.MicroMarketActivity;
import com.renrafen.vending.ui.missing_data_request.CompleteProfileActivity;
import com.renrafen.vending.ui.new_support_tab.online_recharge_tutorial.OnlineRechargeTutorialFragment;
import com.renrafen.vending.ui.notificationDetail.NewNotificationDetailActivity;
import com.renrafen.vending.ui.onboarding.OnboardingActivity;
import com.renrafen.vending.ui.scan_vending_point.ScanVendingPointActivity;
import com.renrafen.vending.ui.scan_vending_point.scan_qrcode.ScanQrCodeUtils;
import com.renrafen.vending.ui.update_user_pin_code.UpdateUserPinActivity;
import com.renrafen.vending.ui.user_profile.profile.NewProfileFragment;
import com.renrafen.vending.ui.utils.Alert;
import com.renrafen.vending.ui.utils.CircleTransformation;
import com.renrafen.vending.ui.widget.bottomsheet.BottomSheetListDialog;
import com.renrafen.vending.ui.widget.bottomsheet.SelectVmModeBottomSheet;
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
import com.renrafen.vending.manager.eventbus.event.OneClickPayPalCancelEvent;
import com.renrafen.vending.manager.eventbus.event.OneClickPayPalConfirmEvent;
import com.renrafen.vending.model.dto.TransactionEntity;
import com.renrafen.vending.ui.widget.dialogs.FbSyncCheckDialog;
import com.renrafen.vending.ui.widget.dialogs.FirstConnectionDialog;
import com.renrafen.vending.ui.widget.dialogs.MicroCreditGiftNotActivated;
import com.renrafen.vending.ui.widget.dialogs.NFCRequestDialog;
import com.renrafen.vending.ui.widget.dialogs.ProgressDialog;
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
import com.renrafen.vending.util.FormatUtil;
import com.renrafen.vending.util.NetworkConnectionMonitor;
import com.renrafen.vending.util.OSUtils;
import com.renrafen.vending.util.ViewUtil;
import com.renrafen.vending.util.VmUtil;
import com.renrafen.vending.util.WidgetUtil;
import com.renrafen.vending.util.comparator.ContactInfoComparator;
import com.renrafen.vending.util.exceptions.UserNotFoundException;
import com.renrafen.vending.util.logger.EventsLog;
import com.renrafen.vending.util.logger.LoggableEvents;
import com.renrafen.vending.util.logger.logdatamodel.AppInitData;
import com.renrafen.vending.util.logger.logdatamodel.BeginScanData;
import com.renrafen.vending.util.logger.logdatamodel.DeleteAccountLogData;
import com.renrafen.vending.util.logger.logdatamodel.EndScanData;
import com.renrafen.vending.util.logger.logdatamodel.EventModel;
import com.renrafen.vending.util.logger.logdatamodel.ExpiredSessionData;
import com.renrafen.vending.util.logger.logdatamodel.RecoveryErrorData;
import com.renrafen.vending.util.logger.logdatamodel.RecoverySuccessData;
import com.renrafen.vending.util.logger.logdatamodel.StartConnectionErrorData;
import com.renrafen.vending.util.logger.logdatamodel.StartConnectionInitData;
import com.renrafen.vending.util.logger.logdatamodel.SwitchWalletType;
import com.renrafen.vending.util.logger.logdatamodel.TapIntentFromHistoryData;
import com.renrafen.vending.util.logger.logdatamodel.TapNfcData;
import com.renrafen.vending.util.logger.logdatamodel.TransactionsDbBackUpData;
import com.renrafen.vending.util.logger.logdatamodel.UserBannedData;
import com.renrafen.vending.util.network.SmartVendingClient;
import com.renrafen.vending.util.network.models.ConnectionPreAuthResponse;
import com.renrafen.vending.util.network.models.StartConnectionResponse;
import com.renrafen.vending.util.network.models.UpdateProfileRequest;
import com.renrafen.vending.util.os.SettingsHelper;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import dagger.hilt.android.AndroidEntryPoint;
import integrity.IntegrityManager;
import integrity.IntegrityTokenResponse;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import kotlin.Unit;
import login_activity.LoginActivity;
import notification.PushNotificationManager;
import notification.SupportManager;
import retrofit2.HttpException;
import java.math.BigDecimal;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import javax.inject.Inject;

/**
 * Main screen host. It receives callbacks from many dialogs, fragments and the Facebook login, and
 * it drives the NFC tap to BLE scan flow toward a vending machine.
 *
 * Activity that implement all buttons with which the user can interact and fragments that these
 * buttons call. Also the activity contains all dialogs's callbacks want to use.
 *
 * Main screen activity; it takes the callbacks of many dialogs and fragments and subscribes to
 * Otto bus events. Network calls are kept in one CompositeDisposable, so all pending requests can
 * be disposed together.
 */
@AndroidEntryPoint(NfcIntentListenerActivity.class)
@SuppressWarnings("ResultOfMethodCallIgnored")
public class MainPageActivity extends Hilt_MainPageActivity implements
        ErrorDialog.ErrorDialogListener,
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
        TicketAlredyOpenedDialog.TicketAlredyOpenedListener, CardNfcFragment.CardNfcListener, BaseLoadingListener,
        SettingAfterPurchaseDialog.SettingAfterPurchaseDialogListener, BottomSheetListDialog.OnBottomSheetListDialogListener, BottomNavigationView.OnNavigationItemSelectedListener,
        AddPhoneNumCreditTransferDialog.OnFinishButtonClickedListener,
        UserNotRegisteredDialog.UserNotRegisteredDialogListener {

    private static final int REQUEST_GPS = 87;
    // Guard for the wallet bottom sheets: showBottomSheetMenu and showMultiWalletSheetMenu open a
    // sheet only while it is false and then set it. An item click or onDismiss clears it, so two
    // quick requests cannot stack two sheets.
    private boolean showBottomSheet;

    // Injected by Hilt. checkPossibleVmUse stamps the moment the start-connection request begins
    // and makeStartConnection stamps the moment its answer arrives, so the two stamps bracket that
    // server round trip.
    @Inject
    BleConnectionStats bleConnectionStats;

    @Inject
    public ScanQrCodeUtils qrCodeUtils;

    public static final String TAG = "MainPageActivity";

    // Bundle keys that startSendMicroCreditFragment writes into the arguments of the send credit
    // destination, next to FRIENDS_LIST.
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_WITHOUT_WALLET = "ARG_WITHOUT_WALLET";

    public static final String COFFEE_FRIENDS_LIST = "COFFEE_FRIENDS_LIST";
    // Bundle key under which startSendMicroCreditFragment stores the filtered contacts, copied
    // into an ArrayList so the Bundle can hold it as Serializable.
    public static final String FRIENDS_LIST = "FRIENDS_LIST";
    public static final String NEW_USER = "NEW_USER";
    public static final String FIRST_ACCESS = "FIRST_ACCESS";
    public static final String OTP_STRING = "OTP_STRING";

    // Intent extra read by handleDoNotConnectExtra through its literal value. When it is true, the
    // tag carried by the launching intent is not used to connect.
    public static final String EXTRA_DO_NOT_CONNECT = "EXTRA_DO_NOT_CONNECT";

    // The "N" value of an on/off setting. goToMicroCredit treats a micro credit setting equal to
    // "N" as switched off, and the social dialog's OK sends "N" through updateSocial.
    public static final String SENDING_GIFT_N = "N";

    public static final String POINT_COUNTER_N = "N";

    // onCreate reads this extra through its literal name with a default of true, so a launch
    // without the extra performs the automatic login.
    public static final String DO_AUTOMATIC_LOGIN = "doAutomaticLogin";
    public static final String EXTRAS_AUTOMATIC_LOGIN = "EXTRAS_AUTOMATIC_LOGIN";
    public static final String EXTRAS_RECHARGE_OTP = "EXTRAS_RECHARGE_OTP";

    // Fragment tags for dialogs. Before a dialog is shown its tag is looked up with
    // findFragmentByTag, so a second request while one is still attached is skipped.
    public static final String DISABLE_OFFLINE_DIALOG_TAG = "DISABLE_OFFLINE_DIALOG_TAG";
    public static final String DISABLE_OFFLINE_DIALOG_TAG_WITH_TERMS = "DISABLE_OFFLINE_DIALOG_TAG_WITH_TERMS";
    public static final String MULTIPART_ERROR_TAG = "MULTIPART_ERROR_TAG";
    public static final String TRANSACTION_NOT_SEND_ERROR_TAG = "TRANSACTION_NOT_SEND_ERROR_TAG";
    public static final String CLUB_NO_INTERNET_ERROR_TAG = "CLUB_NO_INTERNET_ERROR_TAG";
    public static final String NO_INTERNET_ERROR_TAG = "NO_INTERNET_ERROR_TAG";

    public static final String CHARGE_ONLINE_NOT_ALLOWED_ERROR_TAG = "CHARGE_ONLINE_NOT_ALLOWED_ERROR_TAG";
    // Tag of the error dialog that checkTransfer shows, once, when the transfer check fails with
    // HTTP 409.
    private static final String USER_NOT_VALID_ERROR_TAG = "USER_NOT_VALID_ERROR_TAG";
    public static final String LOGOUT_ERROR_TAG = "LOGOUT_ERROR_TAG";

    // Preference key; proceedFromVm saves the machine's cleaned BLE name under it before the legal
    // check, so the value is stored on both of that method's paths.
    public static final String BLE_NAME_FOR_PP = "BLE_NAME_FOR_PP";

    public static final String LEGAL_CONTENT_ACCEPTED = "LEGAL_CONTENT_ACCEPTED";
    public static final String CHECK_FB_SESSION_ERROR = "CHECK_FB_SESSION_ERROR";
    // Tag of the "correctly sent" dialog shown after a transfer with code 1000 or after a report
    // returns RESULT_OK without a machine address.
    private static final String CORRECTLY_SENT_TAG = "CORRECTLY_SENT_TAG";
    public static final String REFRESH_FB_SESSION_DIALOG_TAG = "REFRESH_FB_SESSION_DIALOG_TAG";
    private static final String SYNC_FB_ERROR_TAG = "SYNC_FB_ERROR_TAG";
    // Tag that keeps onShowStartConnectionError down to one error dialog at a time.
    private static final String START_VM_CONNECTION = "START_VM_CONNECTION";
    // Tag of the result dialog that openTicket shows when the ticket request completes.
    private static final String OPEN_REFUND_TICKET_RESULT_TAG = "OPEN_REFUND_TICKET_RESULT_TAG";

    // Tags for the two refusals of checkTransfer: code 1001 shows MicroCreditGiftNotActivated,
    // code 1002 shows UserNotRegisteredDialog, each once.
    private static final String SETTING_NOT_ACTIVATED_TAG = "SETTING_NOT_ACTIVATED_TAG";
    private static final String USER_NOT_REGISTRED_TAG = "USER_NOT_REGISTRED_TAG";

    // Intent extra whose value is the action handed to openPopUpOrNavigateToForceCompleteProfile;
    // the same literal is also one of the two actions that method knows.
    private static final String COMPLETE_PROFILE = "COMPLETE_PROFILE";

    // Single tag shared by every queued first-event dialog. onAddElementQueue shows the head of
    // the queue only when no fragment carries this tag, so at most one of these dialogs is
    // attached.
    private static final String FIRST_EVENT_DIALOG = "FIRST_EVENT_DIALOG";
    private static final int TERMS_AND_CONDITIONS_REQUEST = 2;
    // Request code shared by the report screens. onActivityResult opens the sold-out report under
    // the same code, so that screen's own result comes back through the same branch.
    public static final int FROM_SELECT_VM_REPORT_ACTIVITY = 4;
    public static final int FROM_BACK_ARROW = 7;

    // Request codes for the location settings screen, one per caller; they let each caller's
    // result be told apart.
    public static final int START_LOCATION_SETTINGS_FROM_MAIN_PAGE = 10;
    public static final int START_LOCATION_SETTINGS_FROM_NFC_ACTIVITY = 11;
    public static final int START_LOCATION_SETTINGS_FROM_REPORT_SELECT = 12;
    public static final int EDIT_PROFILE_FROM_SETTINGS = 13;

    // Section number that startSendMicroCreditFragment puts in its arguments under
    // ARG_SECTION_NUMBER.
    public static final int FROM_SEND_MICROCREDIT = 14;
    public static final int FROM_SEND_CLUB_GIFT = 17;
    public static final int FROM_RBK_MONEY = 16;
    public static final int FROM_CLUBS_LIST = 18;
    public static final int FROM_MENU_PRIVACY_AND_TERMS = 19;
    public static final int FROM_SERVICE_FRAGMENT = 21;
    public static final int FROM_RECHARGE_OTP = 25;
    public static final int FROM_GENERATE_OTP = 26;
    // Request codes of the fridge and transaction screens; SMART_FRIDGE_SECTION and
    // MICROMARKET_SECTION are the ones proceedFromVm and onActivityResult start their screens
    // with.
    public static final int FRIDGE_PRODUCT_LIST_SECTION = 137;
    public static final int START_TRANSACTION_HISTORY = 136;
    public static final int TO_LOYALTY_TUTORIAL = 127;
    private static final int FROM_CALLFRIEND = 24;
    // Request code whose results onActivityResult reads: RESULT_OPEN_REPORTS goes to the reports
    // destination, and the scanner's fridge, micro market and cart results open those screens.
    public static final int SCAN_QRCODE_SECTION = 135;
    private static final int FROM_ADDITIONAL_SERVICE = 23;
    // Request code under which the micro market unlock and cart screens are started.
    public static final int MICROMARKET_SECTION = 124;

    // Same numbers as the codes checkTransfer switches on: 1000 records the transfer and confirms
    // it, 1001 shows the gift-not-activated dialog, 1002 the user-not-registered dialog.
    public static final int RECEIVER_TRAN_SETTING_NOT_ENABLED = 1001;
    public static final int SEND_TRANSACTION = 1000;
    public static final int USER_NOT_REGISTRED = 1002;

    // HTTP status values; checkTransfer compares the error code with the literal 409 to show the
    // user-not-valid error.
    public static final int USER_NOT_VALID = 409;
    public static final int FB_USER_ALREADY_CONNECTED = 422;

    // Request codes for the PIN update screen. A RESULT_OK under 501 makes onActivityResult start
    // the scan for bleAddressForActivityResult; goToConnectionActivity starts the same screen
    // under the literal 500.
    public static final int FROM_NFC_TAP_RENEW_PIN = 500;
    public static final int FROM_NFC_TAP_BACKGROUND_RENEW_PIN = 501;

    public static final int GIFT_CARD_SECTION = 125;

    public static final int SMART_FRIDGE_SECTION = 126;

    public static final int FRIDGE_PRODUCT_LIST_FIRST_OPEN = 138;

    public static final int FROM_SETTING_FRAGMENT_GIFT_Y = 30;
    public static final int FROM_TUTORIAL = 9;
    public static final int FROM_TAKE5_TUTORIAL_SERVICE = 22;
    // Scan window in milliseconds; startScanning posts its delayed stopScan after the same 5000 ms
    // written as a literal.
    private static final long NFC_SCAN_PERIOD = 5000;

    // Request code under which every opening of ConnectionActivity from this screen is started.
    public static final int CONNECTION_RC = 88;

    public static int TAB_NUMER = 3;

    // ******************
    // ** VIEWS **
    // ******************
    BottomNavigationView bottomNavigationView;
    // Set by setupNavigation from the fragment_container host; mNavGraph is the inflated
    // main_page_nav graph with homePage forced as its start.
    NavController mNavController;
    NavGraph mNavGraph;
    NavHostFragment mNavHostFragment;
    private Menu mMenu;
    // Set when the user taps retry on the no-connection screen of checkAppVersion. The next "ok"
    // answer with no message clears it and reopens the stored complete-profile step, which the
    // first attempt could not reach offline.
    private boolean retryClicked;
    // Overlays toggled by showLoading and onHomePageNfcScan; both are looked up in onCreate right
    // after setContentView, so they are non-null for the rest of the activity's life.
    private View loadingLayout;
    private View scanningLayout;
    // Mode picker used after a tag scan. While it is showing, handleNfcIntentForConnection ignores
    // new tags.
    private SelectVmModeBottomSheet selectVmModeBottomSheet;

    // ******************
    // ** FIELDS **
    // ******************
    private String completeProfileAction;
    // Promo type compared case-insensitively by loadPromoAdv and by the error path of
    // getPromoDetail; a queued promo of this type opens the consent reminder instead of fetching a
    // detail.
    private String AUTH_USER_PROMO_TAG = "AUTH_USER_PROMO_TAG";
    // Read from the intent in onCreate. doAutomaticLogin() clears it before starting the login
    // request, so the request is made once per activity instance even though initializeConfig can
    // run twice during creation.
    private boolean doAutomaticLogin;
    private int mLoyaltyGetInfoFirstAccess;
    private int mCoffeeFriendsId;
    // Facebook friends for the send credit flow: filled by the friend list callback or, when
    // empty, loaded from the stored JSON in onLoadFinished; appended after the sorted phone
    // contacts.
    private List<ContactInfo> mFBFriendsList = new ArrayList<>();
    private List<ContactInfo> mListContacts = new ArrayList<>(); // user's contacts sent for filtering
    // Package chosen in the last recharge confirm; stored before the legal check so it survives
    // the detour to the legal screen.
    private BigDecimal mCreditPackage;
    // Values last requested by updateGift and updateSocial; updateProfile's success stores them
    // for the user, so they must be set before the request starts.
    private String mLastGiftSettedState;
    private String mLastSocialSettedState;
    private int mGetClubUsersCardsId;
    private int mGetClubUsersLeaderboardNextPageId;
    private int mGetClubUsersLeaderBoardId;
    // Paging for the club ranking: onGetRankNextPageEvent adds one, while
    // onOpenSearchCoffeeFriendEvent, onFilterListEvent and getClubUsersAfterChangeClubEvent reset
    // it to 1.
    private int mClubUsersRankPage;
    private String mClubIdRankList;
    private String mClubNameRankList;
    // Set by loadProfileImage from the profile answer; getProfilePicture reads it and shows the
    // placeholder while it is null or empty.
    private String profileImgLink;
    // Problem and machine of the last ticket, kept by callToOpenTicket together with
    // mBleAddressToSend.
    private CreditProblemInfo mProblemInfoToSend;
    // Broadcast receivers
    private ReceiverManager mReceiveManager;
    // False until the first onResume ends, so the recovery check inside onResume runs on later
    // resumes, when the app comes back from the background, and not right after creation.
    private Boolean isBackgroundToForgeroundPerformed = false;
    // Set in onCreate when the launch asks for no automatic login.
    public boolean hasAutologinBeenPerformed = false;
    // AFTER_TAP_NFC while a tag address waits for the automatic login; performAutoLoginSuccess
    // sets it back to NORMAL before starting the scan.
    private AutoLoginType autoLoginType = AutoLoginType.NORMAL;

    private String ERROR_ON_FILTER_CONTACTS = "ERROR_ON_FILTER_CONTACTS";

    // One dialog instance reused for ticket requests: callToOpenTicket shows it if it is not
    // already showing, and openTicket dismisses it when the request terminates.
    private ProgressDialog mProgressDialog = ProgressDialog.newInstance(com.renrafen.vending.R.string.please_wait);

    // Disposed in onDestroy. In RxJava a disposed CompositeDisposable disposes anything added
    // later right away, so a chain started after onDestroy never delivers its callbacks.
    private final CompositeDisposable disposables = new CompositeDisposable();

    // ************************
    // ******* TRANSACTION *******
    // ************************
    private UpdateType type;
    // Used by goToMicroCredit to send pending offline transactions before the send credit flow
    // goes on.
    private final RecoveryTransactionManager recoveryTransactionManager = new RecoveryTransactionManager();
    // Static, so it is shared by every instance of this activity; getCardNfcInfo can return null
    // after clearCardInfo.
    public static Map<CardNfcInfo, Boolean> cardInfo;
    // Machine address of the last ticket; callToOpenTicket passes null from onRequestRefund.
    private String mBleAddressToSend;

    // ************************
    // ******* NFC *******
    // ************************
    private VendingMachine vmSelectedFromNfc = null;
    // A tag address kept for after the automatic login, with the foreground flag it arrived with;
    // performAutoLoginSuccess scans for it and then clears the address.
    private String mBleAddressFromNfc = null;
    private boolean mIntentFromNfc = false;
    // True from startScanning until stopScan; while true, handleNfcIntentForConnection drops new
    // tags so only one scan runs.
    private boolean scanningBleForTapNfc = false;

    // ******************
    // ******* FB *******
    // ******************

    private String mFbAccessToken;
    private String mFbId;
    // Text of the last ranking filter, reset to null when a new search or club starts.
    private String mFiltredText;

    // Handler created in startScanning on the calling thread's looper to post the end of the scan;
    // stopScan sets it back to null.
    private Handler scanHandler;
    // Addresses already acted on in the current scan. startScanning clears it, onBleDeviceScanned
    // adds an address before proceeding so repeated results from the same device are skipped, and
    // END_SCAN logs its size.
    private List<String> bleAddressScanList = new ArrayList<>();

    // Queue of first-event dialogs built with this activity as its OnFirstEventQueueListener;
    // onAddElementQueue shows the head when no such dialog is attached.
    public Queue<AppDialog> mFirstEventsDialogsQueue = new LinkedListFirstEventNotifier<>(this);

    // ************************
    // ********* MULTIPART *********
    // ************************
    private int mFbAutomaticLoginRequestId;
    private int mAutomaticLoginRequestId;
    private int mLogutRequestId;
    private int mGetClubsId;
    private ImageView mHeaderBackgroundProfilePicture;
    private ImageView mHeaderProfilePicture;
    private TextView mHeaderUsername;
    private TextView mHeaderLocalCredit;
    // Start id of the last older-notifications request, posted back in
    // AddOlderOfflineNotificationsEvent when that request fails.
    private String mOlderStartId;
    // Start true; the complete-profile checks in handleRouteNavigation and performAutoLoginSuccess
    // run only while it holds.
    private boolean shouldShowPopUp = true;
    private boolean shouldShowSurvey = true;
    // Cleared by checkTermsAndConditionsUpdate after it opens the legal screen, so
    // doAutomaticLogin's second path does not open it again.
    private boolean shouldShowPrivacy = true;
    private int mGetPromoId;
    // FIFO of promos still to show. loadPromoAdv takes one entry per call and each promo dialog
    // calls loadPromoAdv when closed, so the promos appear one after another.
    private Queue<PromoClone> mAdvPromoQueueToSee = new LinkedList<>();

    // Id and next threshold of the promo last taken from the queue; set by loadPromoAdv and passed
    // on to showAdvDialog.
    private int mPolledElementPromoId;
    public static boolean mFromCamera = false;
    private long mPolledElementNextPromoThreshold;

    // ************************
    // ******* NOTIFICATION ***********
    // ************************
    private int[] mIdNewNotificationsArray;
    private int mGetNotificationId;
    private int[] mIdReadNotSendNotificationsArray;
    // Static pools, so they outlive a single activity instance; initScheduledTasks shuts down the
    // previous scheduler before a new one replaces it.
    private static ScheduledExecutorService scheduler;

    private static ScheduledExecutorService schedulerNewNotificationTask;
    private static ScheduledExecutorService schedulerSyncTask;
    private BaseLoadingListener listener;
    private boolean isFromHistory = false;
    // An AsyncTask can be executed once. Being static, this instance is shared by every
    // MainPageActivity in the process, and performAutoLoginSuccess starts it only while its status
    // is PENDING, so it runs at most once per process.
    private static AsyncTask<Void, Void, Void> handleOldTransactions = new HandleOdlTransactionAsyncTask();

    // Receives the detail fetched by getPromoDetail. Together with loadPromoAdv it forms a loop,
    // getPromoDetail, then this dialog, then loadPromoAdv, which empties mAdvPromoQueueToSee one
    // entry per dialog.
    private void showAdvDialog(PromoAdvResponse promoAdvResponse, int polledElementPromoId, long polledElementNextPromoThreshold) {
        String contentHtml = promoAdvResponse.getContent();
        // once the dialog is closed, go on with the next queued promo
        AlertDialogManager.INSTANCE.showAdvPromoDialog(this, contentHtml, (dialog, which) -> loadPromoAdv());
    }

    // Takes the head of the promo queue. An entry of the auth type opens the consent reminder
    // without a request; the reminder's buttons do not call back here, so later entries wait for
    // the next call. Example: queue [A of auth type, B] shows the reminder for A and leaves B
    // queued. An empty queue ends the loop.
    private void loadPromoAdv() {
        if (!mAdvPromoQueueToSee.isEmpty()) {
            PromoClone promoClone = mAdvPromoQueueToSee.poll();
            if (promoClone != null) {
                if (promoClone.getPromoType().equalsIgnoreCase(AUTH_USER_PROMO_TAG)) {
                    onOpenPromoAuthDialog(null);
                } else {
                    getPromoDetail(String.valueOf(promoClone.getPromoId()), promoClone.getPromoType());
                    // Set after getPromoDetail has subscribed, yet its answer arrives later
                    // through the main thread scheduler, so the success callback reads the values
                    // stored here.
                    mPolledElementPromoId = promoClone.getPromoId();
                    mPolledElementNextPromoThreshold = FormatUtil.getNextThresholdForAdvPromo(promoClone);
                }
            }
        }
    }

    // region PERMISSION
    private String bleAddressForActivityResult;
    private boolean hasMultiplePermission = false;
    private boolean hasNearPositionPermission = false;
    // Bluetooth state cached by checkPermissionForScanAndProceed and onClickSearchVMEvent; the
    // permission callbacks read it to choose between searching and asking to switch Bluetooth on.
    private boolean isBleOn = false;
    private boolean isBlePermissionAccepted = false;

    /**
     * Scan callback: forwards every scan result to onBleDeviceScanned
     */
    // Each BLE scan result is forwarded to onBleDeviceScanned on this activity.
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            MainPageActivity.this.onBleDeviceScanned(result);
        }
    };

    // Launcher for the system request to switch Bluetooth on. Launchers must be registered before
    // the activity reaches STARTED, which is why all of them are field initializers.
    ActivityResultLauncher<Intent> bleLaucherRequest = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // RESULT_OK means Bluetooth was switched on. The search starts only
                // if the runtime permissions are already granted; otherwise the flow falls back to
                // the connection screen.
                if (result.getResultCode() == RESULT_OK) {
                    if (!hasMultiplePermission()) {
                        goToConnectionActivity(true, false);
                    } else {
                        onClickSearchVMEvent(null);
                    }
                } else {
                    goToConnectionActivity(true, false);
                }
            });

    // Result of the nearby-devices request that locationPermissionRequest launches on Android 12
    // and later. Only the scan grant is read, and a missing entry counts as refused.
    ActivityResultLauncher<String[]> requestMultiplePermissions = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
            permissions -> {
                Boolean scanGranted = permissions.get("android.permission.BLUETOOTH_SCAN");
                if (scanGranted != null && scanGranted) {
                    // Uses isBleOn as last cached before the request; a refusal of the
                    // nearby-devices request ends on the connection screen.
                    if (isBleOn) {
                        onClickSearchVMEvent(null);
                    } else {
                        // Same action as BluetoothAdapter.ACTION_REQUEST_ENABLE; its result comes
                        // back to bleLaucherRequest.
                        Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                        bleLaucherRequest.launch(intent);
                    }
                } else {
                    goToConnectionActivity(true, false);
                }
            });

    // Result of the fine location request. Refused with Bluetooth on, the connection screen opens;
    // refused with Bluetooth off, the enable request comes first and, since hasMultiplePermission
    // is still false afterwards, bleLaucherRequest also ends on the connection screen. Granted,
    // the flow continues to the nearby-devices check or to Bluetooth.
    ActivityResultLauncher<String[]> locationPermissionRequest = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
            permissions -> {
                Boolean fineLocationGranted = permissions.get("android.permission.ACCESS_FINE_LOCATION");
                if (fineLocationGranted != null && fineLocationGranted) {
                    // Android 12+ also needs the nearby devices permissions
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (!hasNearDevicesPermission()) {
                            String[] nearDevicesPermissions = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"};
                            requestMultiplePermissions.launch(nearDevicesPermissions);
                        } else {
                            onClickSearchVMEvent(null);
                        }
                    } else if (isBleOn) {
                        onClickSearchVMEvent(null);
                    } else {
                        Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                        bleLaucherRequest.launch(intent);
                    }
                } else if (isBleOn) {
                    goToConnectionActivity(true, false);
                } else {
                    Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                    bleLaucherRequest.launch(intent);
                }
            });

    // Same handling as bleLaucherRequest for RESULT_OK; any other result code leaves the screen as
    // it is.
    ActivityResultLauncher<Intent> blePermissionRequest = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    if (!hasMultiplePermission()) {
                        goToConnectionActivity(true, false);
                    } else {
                        onClickSearchVMEvent(null);
                    }
                }
            });
    //endregion

    private void getPromoDetail(String promoId, String promoType) {
        // subscribeOn puts the request on the io scheduler wherever it sits in the chain;
        // observeOn moves everything after it to the main thread. doOnSubscribe sits after
        // subscribeOn, so it runs on the subscribing main thread and can touch the overlay. On
        // failure the next queued promo is tried, so failing promos are skipped one after another.
        disposables.add(SmartVendingClient.INSTANCE.getPromoDetail(this, promoId, promoType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoading(true))
                .doOnTerminate(() -> showLoading(false))
                .doOnError(throwable -> {
                    showLoading(false);
                })
                .subscribe(promoAdvResponse -> {
                            showAdvDialog(promoAdvResponse, mPolledElementPromoId, mPolledElementNextPromoThreshold);
                        },
                        (ioe) -> {
                            // on failure skip to the next queued promo
                            if (!mAdvPromoQueueToSee.isEmpty()) {
                                PromoClone promoClone = mAdvPromoQueueToSee.poll();
                                if (promoClone != null) {
                                    if (promoClone.getPromoType().equalsIgnoreCase(AUTH_USER_PROMO_TAG)) {
                                        onOpenPromoAuthDialog(null);
                                    } else {
                                        getPromoDetail(String.valueOf(promoClone.getPromoId()), promoClone.getPromoType());
                                        mPolledElementPromoId = promoClone.getPromoId();
                                    }
                                }
                            }
                        }));
    }







    // Order matters here: the content view must exist before the overlays and the bar are looked
    // up, and setupNavigation must run before handleDoNotConnectExtra, which reads
    // mNavHostFragment through isHomePageCurrentlyActive.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is laid out under the status bar, which is made transparent; LAYOUT_STABLE
        // keeps the insets fixed when system bars change.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        Log.i(TAG, "onCreate - start");
        setContentView(getLayoutResId());
        scanningLayout = findViewById(R.id.searching_layout);
        loadingLayout = findViewById(R.id.loading_layout);

        bottomNavigationView = findViewById(R.id.bottom_view);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);

        // Its selection callback acts only while vmSelectedFromNfc is set. selectVmModeAndProceed
        // closes the picker, which fires the dismiss callback and clears the field after the
        // chosen VM has been passed on.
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

        // Registers this activity with the HTTP manager before any request in this method can
        // start.
        HttpManager.getInstance().registerHttpManager(this);
        Intent intent = getIntent();
        // Same key as DO_AUTOMATIC_LOGIN; the default true means a plain launch logs in again with
        // the stored credentials.
        doAutomaticLogin = intent.getBooleanExtra("doAutomaticLogin", true);

        setupNavigation();

        if (UserDAO.isUserLoggedIn()) {
            CrashlyticsManager.INSTANCE.setCrashlyticsUserInfo(this);
        }
        // Runs before the login check, so a tag in the launching intent is either dropped or kept
        // for performAutoLoginSuccess through the fromForeground false path.
        handleDoNotConnectExtra(getIntent());
        // Depends on doAutomaticLogin having been read above.
        startFCMRegistration();

        // Each flag is cleared before it is acted on, so each branch runs once. The downgrade
        // branch logs out and shows its notice once by tag; the upgrade branch deletes the stored
        // contacts, logs out and returns, skipping the login check and handleRouteNavigation.
        if (SharedPreferenceManager.get().getBoolean("DOWNGRADE_VERSION", false)) {
            SharedPreferenceManager.get().save("DOWNGRADE_VERSION", false);
            HttpManager.getInstance().doRequest().doLogoutOnDbDowngrade();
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
            return;
        }

        // initializeConfig can also run from handleRouteNavigation below. The flag cleared inside
        // doAutomaticLogin keeps the login request to one, and initScheduledTasks shuts down the
        // pool it replaces.
        if (UserDAO.isUserLoggedIn()) {
            initializeConfig();

        } else {
            stop();
        }
        // Same key as NfcAdapter.EXTRA_NDEF_MESSAGES: the credit announcement for accessibility is
        // skipped when the app was opened by a tag.
        if (!intent.hasExtra("android.nfc.extra.NDEF_MESSAGES")) {
            SmartVendingAccessibilityManager.getInstance().tellAccessibilityHomeCurrentCredit(this, true);
        }

        NotificationSettingsManager.getInstance().checkAndUpdateNotificationStatus(this);
        sendUserAnalytics();

        // With no automatic login the surveys are checked now; otherwise performAutoLoginSuccess
        // checks them once the login answer has stored the survey list.
        if (!doAutomaticLogin) {
            SurveyAlertManager.INSTANCE.shouldShowNextSurvey(this);
            hasAutologinBeenPerformed = true;
        }

        // Runs last, once the user and wallet checks above are done, since some statuses leave
        // this screen with finish().
        handleRouteNavigation();
    }

    public void loadProfileImage(BottomNavigationView bottomNavigationView) {
        if (NetworkConnectionMonitor.Network.isConnected()) {
            // The account tab shows the user's picture when there is one. doOnError puts the
            // default icon back first; onErrorComplete then turns HttpException and
            // UnknownHostException into a normal completion, so the error consumer below only sees
            // other failures.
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
                            // The cast binds to density before the multiplication. Example:
                            // density 2.75 gives (int) 2.75 = 2, so the target is 2 * 24 = 48 px
                            // for both sides.
                            int width = (int) getResources().getDisplayMetrics().density * 24;
                            int height = (int) getResources().getDisplayMetrics().density * 24;
                            // Skipping both caches makes each call download the image again, so a
                            // picture changed at the same URL appears.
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
                                            // Wraps the bitmap, already circle cropped by Glide,
                                            // in a drawable the menu item can take as its icon.
                                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                                            menuItem.setIcon(roundedBitmapDrawable);
                                        }

                                        // Nothing to release: the icon keeps the last bitmap set.
                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {
                                        }
                                    });
                        } else {
                            menuItem.setIcon(R.drawable.bottom_bar_account_selector);
                        }
                    }, throwable -> {
                        // The default icon is set here only when the shared HTTP error handler
                        // does not take the error.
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

        mNavGraph = mNavHostFragment.getNavController().getNavInflater().inflate(R.navigation.main_page_nav);
        // Overrides the start destination written in the graph file, so the graph opens on
        // homePage.
        mNavGraph.setStartDestination(R.id.homePage);

        NavController.OnDestinationChangedListener listener = new NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(@NonNull NavController navController, @NonNull NavDestination navDestination, @Nullable Bundle bundle) {
                // Full-screen destinations hide the bottom bar; homePage shows it and checks its
                // first item. Any destination not listed leaves the bar as it was.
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
                        bottomNavigationView.getMenu().getItem(0).setChecked(true);
                        break;
                }
            }
        };

        // Added before setGraph, so the listener also receives the start destination when the
        // graph is set and the bar is shown and checked for homePage.
        mNavController.addOnDestinationChangedListener(listener);
        mNavController.setGraph(mNavGraph);
    }

    // With the trampoline flag set, the flag is cleared and the intent goes to the trampoline
    // receiver only if it carries type, brand and id. Otherwise the logged user's registration
    // status decides; no logged user means no navigation at all.
    private void handleRouteNavigation() {
        if (SharedPreferenceManager.get().getBoolean("NOTIFICATION_TRAMPOLINE_WORK_AROUND", false)) {
            SharedPreferenceManager.get().save("NOTIFICATION_TRAMPOLINE_WORK_AROUND", false);
            final Intent notificationIntent = getIntent();
            if (notificationIntent.hasExtra("NOTIFICATION_TYPE") &&
                    notificationIntent.hasExtra("NOTIFICATION_BRAND") &&
                    notificationIntent.hasExtra("NOTIFICATION_ID")) {
                NotificationTrampolineReceiver.handleNotificationTrampoline(this, notificationIntent);
            }
        }
        else {
            try (Realm realm = Realm.getDefaultInstance()) {
                UserRealmEntity loggedUser = RealmManager.INSTANCE.getLoggedUser(realm);
                if (loggedUser != null) {
                    if (loggedUser.getRegistrationStatus() != null) {
                        String registrationStatus = loggedUser.getRegistrationStatus();
                        switch (registrationStatus) {
                            case "ONBOARDING_CREATE_WALLET":
                                // no navigation for this status
                                break;
                            // Both of these statuses leave the main page: the target screen is
                            // started and this activity finishes.
                            case "ONBOARDING_LEGAL_CONTENT":
                                navigateToOnboardingLegalContentActivity();
                                break;
                            case "USER_INFO_NOT_CONFIRMED":
                                navigateToConfirmUserInfoActivity(loggedUser.getUserId());
                                break;
                            // A completed registration loads the configuration, counts one more
                            // opening for the legal documents, then routes a notification tap, the
                            // complete-profile request and the custom PIN request, in that order.
                            case "REGISTRATION_COMPLETED": {
                                initializeConfig();
                                PrivacyAndTermsDAO.increasePrivacyAndTermsCounter();

                                // A tap is routed only when the receiver marker extra is present
                                // and true and a type is present.
                                if (getIntent().hasExtra(NotificationsReceiver.FROM_NOTIFICATION_RECEIVER) && getIntent().hasExtra("NOTIFICATION_TYPE") && getIntent().getExtras().getBoolean(NotificationsReceiver.FROM_NOTIFICATION_RECEIVER)) {
                                    // An email confirmation opens the profile only when the intent
                                    // also carries NOT_FROM_ONBOARDING.
                                    if (getIntent().getExtras().getString("NOTIFICATION_TYPE").equals("EMAIL_CONFIRMED")) {
                                        if (getIntent().hasExtra("NOT_FROM_ONBOARDING")) {
                                            setProfileSection();
                                        }
                                    }
                                    else {
                                        if (getIntent().hasExtra("NOTIFICATION_ID") && getIntent().hasExtra("NOTIFICATION_DETAIL_DIRECTION")) {
                                            String notificationId = getIntent().getExtras().getString("NOTIFICATION_ID");
                                            String type = getIntent().getExtras().getString("NOTIFICATION_TYPE");
                                            // These types open their own detail screen; any other
                                            // type opens the notifications list. Example: type
                                            // GIFT with id "12" starts
                                            // NewNotificationDetailActivity with NOTIFICATION_ID
                                            // "12" and NOTIFICATION_TYPE "GIFT".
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

                                if (shouldShowPopUp && getIntent().hasExtra("COMPLETE_PROFILE")
                                    && getIntent().getStringExtra("COMPLETE_PROFILE") != null) {
                                    openPopUpOrNavigateToForceCompleteProfile(getIntent().getStringExtra("COMPLETE_PROFILE"));
                                }
                                // Opens the PIN update screen with back navigation disabled under
                                // request code 1.
                                if (getIntent().hasExtra("hasToInsertCustomPinCode") && getIntent().getBooleanExtra("hasToInsertCustomPinCode", false)) {
                                    Intent intent = new Intent(this, UpdateUserPinActivity.class);
                                    intent.putExtra("disableBackNavigation", true);
                                    startActivityForResult(intent, 1);
                                }
                                break;
                            }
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

    // COMPLETE_PROFILE stores the action, shows a dismissible dialog and reports that it was
    // shown; FORCE_COMPLETE_PROFILE opens the completion screen straight away. Any other value, or
    // no stored user, does nothing, and exceptions are reported instead of thrown.
    private void openPopUpOrNavigateToForceCompleteProfile(String completeProfileAction) {
        try (Realm realm = Realm.getDefaultInstance()) {
            if (UserDAO.getUser(realm) != null) {
                if (completeProfileAction.equals("COMPLETE_PROFILE")) {
                    // The stored action lets checkAppVersion reopen this step after a retry; the
                    // accept button removes it and sets COMPLETE_PROFILE_POP_UP, which that retry
                    // path reads to skip the dialog.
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
                    // Reported as soon as the dialog appears, without waiting for a button.
                    callPopUpShowed();
                } else if (completeProfileAction.equals("FORCE_COMPLETE_PROFILE")) {
                    Intent intent = new Intent(this, CompleteProfileActivity.class);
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

    // Skipped without internet; the access token is taken from the stored OAuth token map. Success
    // needs no action, failures go to the shared HTTP handler first.
    private void callPopUpShowed() {
        if (OSUtils.hasInternetConnection(this)) {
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
                        if (!HttpErrorManager.INSTANCE.handleHttpError(throwable, MainPageActivity.this)) {
                            AlertDialogManager.INSTANCE.showGenericErrorAlert(MainPageActivity.this);
                        }
                    }));
        }
    }

    // Opens onboarding at page index 0 and closes the main page.
    private void navigateToOnboardingCreateWalletActivity() {
        Intent intent = new Intent(this, OnboardingActivity.class);
        intent.putExtra("frgToLoad", 0);
        startActivity(intent);
        finish();
    }





    // Opens onboarding at page index 2 and closes the main page.
    private void navigateToOnboardingLegalContentActivity() {
        Intent intent = new Intent(this, OnboardingActivity.class);
        intent.putExtra("frgToLoad", 2);
        startActivity(intent);
        finish();
    }

    // Called with the logged user's id; the main page closes after starting the confirmation
    // screen.
    private void navigateToConfirmUserInfoActivity(String message) {
        startActivity(ConfirmUserInfoActivity.getNavigationIntent(this, message, false));
        finish();
    }

    // Integrity check, credit on screen, automatic login and periodic tasks, in this order. A
    // second call finds doAutomaticLogin false, so the login step only runs the legal documents
    // check.
    private void initializeConfig() {

        SafetyManager.INSTANCE.checkIntegrity(this);

        updateNavigationViewUI();
        doAutomaticLogin();
        initScheduledTasks();
    }

    // Sets the analytics user id from the stored user. When no user is stored the exception is
    // printed and no id is set.
    private void sendUserAnalytics() {
        String userId = null;
        try (Realm realm = Realm.getDefaultInstance()) {
            final UserRealmEntity userEntity = UserDAO.getUser(realm);
            userId = userEntity.getUserId();
            if (userEntity.getCreationTime() != null) {
                Timestamp timestamp = new Timestamp(userEntity.getCreationTime());
                Date date = new Date(timestamp.getTime());
                SimpleDateFormat createdDate = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ITALY);
                createdDate.format(date);
            }
        } catch (UserNotFoundException e) {
            e.printStackTrace();
        }
        if (userId != null) {
            AnalyticsManager.getInstance(this).setUserInfo(userId);
        }
    }

    // Sends the push token now only when no automatic login follows; otherwise
    // performAutoLoginSuccess sends it after the new tokens are stored.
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

        // Offline, a full-screen error offers a retry that sets retryClicked and calls this method
        // again.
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
                                        // A "ko" answer with a message shows the download screen
                                        // over the nav host's first child fragment and logs the
                                        // user out; a "ko" without message changes nothing.
                                        // Comparisons ignore case.
                                        if (res.getResult().equalsIgnoreCase("ko")) {
                                            if (res.getMessage() != null && !res.getMessage().isEmpty()) {
                                                AnalyticsManager.getInstance(this).logCheckAppVersionFullScreen("A_4.2.0",
                                                        Build.VERSION.RELEASE,
                                                        "01",
                                                        OSUtils.getDeviceId(this));
                                                NewFullScreenAlertManager newFullScreenAlertManager = new NewFullScreenAlertManager();
                                                newFullScreenAlertManager.downloadNewAppVersion(mNavHostFragment.getChildFragmentManager().getFragments().get(0),
                                                        res.getMessage(),
                                                        () -> {
                                                            startActivity(SupportManager.INSTANCE.retrieveStoreAppDetailsIntent(this));
                                                            return Unit.INSTANCE;
                                                        }, res.getErrorCode());
                                                // Called right after the download screen is shown,
                                                // without waiting for the user.
                                                doLogout(false);
                                            }
                                        } else if (res.getResult().equalsIgnoreCase("ok")) {
                                            if (res.getMessage() == null || res.getMessage().isEmpty()) {
                                                // Only a retried check reopens the stored
                                                // complete-profile action, and only if its dialog
                                                // has not been accepted yet.
                                                if (retryClicked) {
                                                    retryClicked = false;
                                                    completeProfileAction = SharedPreferenceManager.get().getString("COMPLETE_PROFILE_ACTION", null);
                                                    final boolean showPopUp = SharedPreferenceManager.get().getBoolean("COMPLETE_PROFILE_POP_UP", false);
                                                    if (completeProfileAction != null && !showPopUp) {
                                                        openPopUpOrNavigateToForceCompleteProfile(completeProfileAction);
                                                    }
                                                }
                                            }
                                            // Stores the generic error interval from the answer,
                                            // or the default from resources when the answer has
                                            // none or an empty one.
                                            if (res.getGenericErrorTimeInterval() == null ||
                                                    res.getGenericErrorTimeInterval().isEmpty()) {
                                                SharedPreferenceManager.get().save("GENERIC_ERROR_TIME_INTERVAL", getString(R.string.generic_error_default_time_interval));
                                            } else {
                                                SharedPreferenceManager.get().save("GENERIC_ERROR_TIME_INTERVAL", res.getGenericErrorTimeInterval());
                                            }
                                        }
                                    },
                                    (err) -> {
                                        // A failed check shows a full-screen error with a close
                                        // button and a retry that calls this method again.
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
        // The tag is used only when the intent does not forbid it, a user is logged in and the
        // home page is in front, or its state cannot be read; otherwise disconnectRequestFromVm is
        // called instead.
        if (intent.getBooleanExtra("EXTRA_DO_NOT_CONNECT", false) ||
                !UserDAO.isUserLoggedIn() ||
                !isHomePageCurrentlyActive()) {
            disconnectRequestFromVm("APP");
        } else {
            // fromForeground false: the address is kept for the automatic login rather than
            // scanned now.
            handleNfcIntentForConnection(intent, false);
        }
    }

    // A tag tapped while the main page is in front comes here (foreground dispatch): the search starts now.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNfcIntentForConnection(intent, true);
    }

    /**
     * Update ui for navigation view
     */
    private void updateNavigationViewUI() {
        // Posted from the UI thread; Otto delivers events on the posting thread, so subscribers
        // receive the local credit on the UI thread.
        runOnUiThread(() -> {
            BigDecimal currentLocalCredit = UserDAO.getCurrentLocalCredit();
            BusManager.getInstance().post(new CurrentCreditEvent(currentLocalCredit));
        });
    }

    // Registers on the bus at each resume, and only onDestroy unregisters; a failure to register
    // is reported instead of thrown.
    @Override
    protected void onResume() {
        super.onResume();
        ViewUtil.enableDisableTouchInViewOnUIThread(this, true);
        Log.i(TAG, "onResume");
        // Restarts the periodic tasks only when a pool exists and has been shut down; a null pool
        // is left for initializeConfig.
        if (scheduler != null && scheduler.isShutdown())
            initScheduledTasks();
        try {
            BusManager.getInstance().register(this);
        } catch (Exception e) {
            CrashlyticsManager.INSTANCE.reportException(e);
        }

        UserDAO.isUserLoggedIn();

        // Attaches this activity as the Facebook login callback on the shared callback manager at
        // every resume.
        LoginManager.getInstance().registerCallback(DelegateInitApp.callbackManager, this);

        //Redirect user to specific page when click on push notification
        if (SharedPreferenceManager.with(getApplicationContext()).getBoolean("pushNotification", false)) {
            String notificationType = SharedPreferenceManager.with(getApplicationContext()).getString("NOTIFICATION_TYPE", "");
            // A promo tap goes to the home tab when no automatic login is pending and switches to
            // the promo's wallet; the brand key is removed before the switch so it happens once.
            if (notificationType.equals("PROMO")) {
                if (!doAutomaticLogin) {
                    moveToHomeTab();
                }
                final String currentWallet = SharedPreferenceManager.with(getApplicationContext()).getString("PROMO_BRAND_APP_BG_OR_CLOSED", "");
                if (currentWallet != null && !currentWallet.equals("")) {
                    SharedPreferenceManager.with(getApplicationContext()).remove("PROMO_BRAND_APP_BG_OR_CLOSED");
                    MultiWalletManager.saveCurrentWalletWithUserId(currentWallet, UserDAO.getLoggedUserId(), false, SwitchWalletType.PROMO_PUSH_NOTIFICATION, this, true);
                }

            } else if (notificationType.equals("EMAIL_CONFIRMED")) {
                // An email confirmation goes to the profile only when the launching intent carries
                // a different notification type, since handleRouteNavigation already handles
                // intents of that type.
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
                    // The recovery needs the stored access token; UserDAO's id is parsed into an
                    // Integer for the request.
                    if (accessToken != null)
                        checkRecoveryTransactionsAndProceed(Integer.valueOf(UserDAO.getUserId()), userEntity.getAccessToken());
                }
            }
        }
        // Set after the check, so the resume right after creation skips the recovery and later
        // resumes run it.
        isBackgroundToForgeroundPerformed = true;
        // Every resume reloads the account picture and checks the app version again.
        loadProfileImage(bottomNavigationView);
        checkAppVersion();

    }

    @Override
    protected void onDestroy() {
        try {
            // Unregistered first, then all pending requests are disposed, so no callback reaches
            // views of a destroyed activity.
            BusManager.getInstance().unregister(this);
        } catch (Exception e) {
            CrashlyticsManager.INSTANCE.reportException(e);
        }
        disposables.dispose();
        super.onDestroy();
    }

    // Opens one dialog for each preview that has content; each dialog's button calls loadPromoAdv,
    // so closing them also walks the queued promos.
    public void handlePromoPreviewResponse(PromoPreviewResponse res) {
        List<PromoPreviewResponse.PromoPreview> promoPreviews = res.getPromoPreviews();
        if (promoPreviews != null) {
            for (int i = 0; i < promoPreviews.size(); i++) {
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

        // Tags are ignored while a scan runs or the mode picker is open, so a second tap cannot
        // start a parallel flow. An intent with no app bundle is ignored; one naming another
        // package shows the store error.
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
                        // In the background case the address waits in mBleAddressFromNfc;
                        // performAutoLoginSuccess later scans with mIntentFromNfc, which is false
                        // here.
                        if (fromForeground) {
                            checkPermissionForScanAndProceed(vmRef, fromForeground);
                        } else {
                            autoLoginType = AutoLoginType.AFTER_TAP_NFC;
                            mBleAddressFromNfc = vmRef;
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

        // The address is kept so that the result of the PIN activity (request code
        // FROM_NFC_TAP_BACKGROUND_RENEW_PIN) can resume the scan for the same VM.
        bleAddressForActivityResult = vmRef;
        // Logged as a foreground or background tap with the tag's address before any check can
        // stop the flow.
        EventsLog.INSTANCE.logEvent(fromForeground ? LoggableEvents.Events.TAP_FOREGROUND : LoggableEvents.Events.TAP_BACKGROUND, new TapNfcData(vmRef));

        // Both values are cached in fields, since the permission callbacks read them after the
        // user answers.
        hasMultiplePermission = hasMultiplePermission();
        isBleOn = checkBluetoothStatus();

        if (hasMultiplePermission && isBleOn) {
            final int gpsMode = SettingsHelper.getLocationMode(MainPageActivity.this);
            // The scan needs location on. It also needs airplane mode off
            // and an internet connection. If any of these fails, the user is sent to the
            // connection screen.
            if (gpsMode != Settings.Secure.LOCATION_MODE_OFF && !isAeroModeOn() && OSUtils.hasInternetConnection(this)) {
                // The scan waits for the PIN screen; on RESULT_OK onActivityResult starts it again
                // for the same address, now with fromForeground true.
                boolean hasToInsertCustomPinCode = SharedPreferenceManager.get().getBoolean("HAS_TO_INSERT_CUSTOM_PIN_CODE", false);
                if (hasToInsertCustomPinCode) {
                    Intent intent = new Intent(this, UpdateUserPinActivity.class);
                    intent.putExtra("disableBackNavigation", true);
                    startActivityForResult(intent, FROM_NFC_TAP_BACKGROUND_RENEW_PIN);
                } else {
                    startScanning(vmRef, fromForeground);
                }
            } else {
                // forcePinInsert true and no animation on both failure paths, so the connection
                // screen can still ask for the PIN.
                goToConnectionActivity(true, true);
            }
        } else {
            goToConnectionActivity(true, true);
        }
    }

    // True when location is on, as reported by the platform LocationManager.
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
        // Shows the scanning overlay before the scan starts; stopScan hides it.
        onHomePageNfcScan(true);
        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.BEGIN_SCAN, new BeginScanData());
        List<ScanFilter> filters = new ArrayList<>();
        // The filter keeps only the tag's address, so onBleDeviceScanned sees results from that
        // one device.
        ScanFilter bleAddressFilter = new ScanFilter.Builder().setDeviceAddress(bleAddressFromNfc).build();
        filters.add(bleAddressFilter);

        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).build();

        BluetoothManager mBluetoothManager = (BluetoothManager) MainPageActivity.this.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
        BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();

        // Cleared before the scan starts, so an address handled in an earlier scan can be acted on
        // again.
        bleAddressScanList.clear();
        bluetoothLeScanner.startScan(filters, settings, scanCallback);

        // A Handler built without a looper uses the current thread's looper, the main thread here,
        // so the delayed stop runs on the UI thread.
        scanHandler = new Handler();
        // Raised after the scanner starts; from now on new tags are dropped until stopScan clears
        // it.
        scanningBleForTapNfc = true;

        /*scan for bles for 5 seconds*/
        scanHandler.postDelayed(() -> {
            // When a device was already found, stopScan(false) has cleared the flag, so this
            // delayed call only logs END_SCAN once more.
            stopScan(true);
        }, 5000);
    }



    // Returns the static map; it is null after clearCardInfo until something sets it again.
    public Map<CardNfcInfo, Boolean> getCardNfcInfo() {
        return cardInfo;
    }




    public void clearCardInfo() {cardInfo = null;}

    // First step after a VM is found. Pending offline transactions are sent first, and the
    // start-connection request follows with the wallet brand and credit read before that recovery.
    // Example: two stored transactions start the recovery call, and makeStartConnection runs only
    // if saveTransaction then returns true; with none stored it runs at once.
    private void checkPossibleVmUse(VendingMachine vm) {
        vmSelectedFromNfc = vm;
        VmModeManager vmModeManager = new VmModeManager(getResources());
        // No network: the picker closes and the connection error is shown before any database
        // read.
        if (!NetworkConnectionMonitor.Network.isConnected()) {hideVmBottomSheetAndEnableDrawer(); showNoInternetErrorDialogOnConn(); return;}
        try (Realm realm = Realm.getDefaultInstance()) {
            int userId = Integer.parseInt(UserDAO.getUserId());
            ArrayList<TransactionEntity> offlineTransactionArray = mRecoveryTransactionManager.getTransactionArray(userId, realm);
            WalletRealmEntity walletEntity = UserWalletDAO.getCurrentWallet(realm);
            String walletBrand = walletEntity.getWalletBrand();
            BigDecimal userCredit = walletEntity.getWalletCredit();
            if (offlineTransactionArray.size() > 0) {
                // The recovery flag is up before the request and goes down when it terminates,
                // success or error.
                SyncCreditWithServerNew.INSTANCE.setRecoveryRunning(true);
                disposables.add(
                        SmartVendingClient.INSTANCE.sendRecoveryTransactions(this, UserDAO.getLoggedUserId(), offlineTransactionArray)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(subscription ->{
                            SyncCreditWithServerNew.INSTANCE.setRecoveryRunning(true);
                            EventsLog.INSTANCE.logEvent(LoggableEvents.Events.RECOVERY_START,
                                    new RecoverySuccessData(offlineTransactionArray));
                            showLoading(true);
                        }).doOnTerminate(()->{SyncCreditWithServerNew.INSTANCE.setRecoveryRunning(false);showLoading(false);})
                        .doOnError(
                                t->EventsLog.INSTANCE.logEvent(LoggableEvents.Events.RECOVERY_ERROR,
                                new RecoveryErrorData(offlineTransactionArray,t.getMessage()))
                        )
                        .subscribe(backResponse -> {
                            EventsLog.INSTANCE.logEvent(LoggableEvents.Events.RECOVERY_SUCCESS, new RecoverySuccessData(offlineTransactionArray));
                            // saveTransaction returning false shows a generic error and closes the
                            // picker; no connection is attempted.
                            if(mRecoveryTransactionManager.saveTransaction()) {
                                List<UserWallet> userWallets = backResponse.getUserWallets();
                                RecoveryManager.INSTANCE.updateWalletAfterAutoAcceptAutologin(userWallets);
                                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.RECOVERY_SUCCESS, new RecoverySuccessData(offlineTransactionArray));

                                onRefreshWalletInfoAfterAutologin();
                                // Marks the start of the start-connection call for the connection
                                // statistics.
                                bleConnectionStats.setNetCallInitStartConnectionTimeStamp(System.currentTimeMillis());
                                makeStartConnection(walletBrand, userCredit,vm);
                            }else {
                                AlertDialogManager.INSTANCE.showGenericErrorAlert(MainPageActivity.this);
                                hideVmBottomSheetAndEnableDrawer();
                            }
                        },throwable -> {
                            EventsLog.INSTANCE.logEvent(LoggableEvents.Events.RECOVERY_ERROR,
                                    new RecoveryErrorData(offlineTransactionArray,throwable.getMessage()));
                            throwable.printStackTrace();
                            hideVmBottomSheetAndEnableDrawer();
                            if (!HttpErrorManager.INSTANCE.handleHttpError(throwable, this)) {
                                AlertDialogManager.INSTANCE.showGenericErrorAlert(MainPageActivity.this);
                            }
                        }));

            } else {
                bleConnectionStats.setNetCallInitStartConnectionTimeStamp(System.currentTimeMillis());
                makeStartConnection(walletBrand, userCredit,vm);
            }
        }
    }

    // Asks the server to open a session with the machine. A non-empty message in the answer is a
    // refusal, shown as is. Otherwise the session data is stored, the VM is filled from its type
    // code and the payment modes are built: one mode proceeds unless it is a card mode without a
    // card, none is an error, several open the picker.
    private void makeStartConnection(String walletBrand, BigDecimal userCredit, VendingMachine vm) {
        if (!NetworkConnectionMonitor.Network.isConnected()) {hideVmBottomSheetAndEnableDrawer(); showNoInternetErrorDialogOnConn(); return;}
        // The cleaned address is what the server receives; the log events keep the raw one.
        String macVm = FormatUtil.cleanMacAddress(vm.getBleAddress());

        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.START_CONNECTION_INIT, new StartConnectionInitData(vm.getBleAddress()));

        disposables.add(
                SmartVendingClient.INSTANCE.startConnection(this,walletBrand,userCredit,macVm, false)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(subscription ->{showLoading(true);})
                    .doOnTerminate(()-> showLoading(false))
                    .subscribe(startConnectionResponse -> {
                        if(startConnectionResponse.getMessage() != null && !startConnectionResponse.getMessage().isEmpty()) {

                            hideVmBottomSheetAndEnableDrawer();
                            AlertDialogManager.INSTANCE.showNewAlertDialog(this, new Alert.SimpleWithMessage(com.renrafen.vending.R.string.notice_dialog_title, startConnectionResponse.getMessage(), com.renrafen.vending.R.string.ok, null, null, null), null);

                            EventsLog.INSTANCE.logEvent(LoggableEvents.Events.START_CONNECTION_ERROR, new StartConnectionErrorData(vm.getBleAddress(),"START_CONNECTION_GENERIC_ERROR"));
                            return;
                        }

                        // Offline vend settings and the active promo from the answer are stored
                        // before the key and credit.
                        UserDAO.updateUserEntityDataAfterStartConnection(startConnectionResponse.getVendOffline(),startConnectionResponse.getOfflineTimeout());
                        if(startConnectionResponse.getActivePromo() != null) UserPromoDAO.updateUserPromoDataAfterStartConnection(startConnectionResponse.getActivePromo(),UserDAO.getUserId());
                        bleConnectionStats.setNetCallEndStartConnectionTimeStamp(System.currentTimeMillis());

                        // The previous key is cleared before the one from this answer is stored,
                        // so only this session's key is held.
                        CryptoManager.getInstance().clearKey();
                        CryptoManager.getInstance().setmCurrentAesSymmetricCryptedKey(startConnectionResponse.getResult());

                        // Credit and free vends are stored before the modes are built from the
                        // same answer.
                        alignWalletCreditAndFreeVend(startConnectionResponse);
                        vm.setSessionToken(startConnectionResponse.getSessionToken());

                        // With a type code the VM takes its type, title, icon and description from
                        // it; without one the parsed values stay.
                        if(startConnectionResponse.getVmTypeCod() != null) {
                            vm.setVmType(startConnectionResponse.getVmTypeCod());
                            vm.setTitle(VmUtil.INSTANCE.getDeviceTypeStringRes(startConnectionResponse.getVmTypeCod()));
                            vm.setIcon(VmUtil.INSTANCE.getNewVmIcon(startConnectionResponse.getVmTypeCod()));
                            vm.setDescription(VmUtil.INSTANCE.getDeviceTypeDescriptionRes(startConnectionResponse.getVmTypeCod()));
                        }

                        VmModeManager vmModeManager = new VmModeManager(getResources());
                        List<VmMode> vmModeList = new ArrayList<>();

                        // Online modes first, then offline modes; duplicates are checked and the
                        // wallet mode added, with free vend priority true when the answer omits
                        // it.
                        vmModeList.addAll(vmModeManager.getOnlineModes(startConnectionResponse));
                        vmModeList.addAll(vmModeManager.calculateOfflineVmModes(vm, startConnectionResponse));

                        boolean freeVendPriority = (startConnectionResponse.getFreeVendPriority() != null) ? startConnectionResponse.getFreeVendPriority() : true;
                        vmModeManager.checkDuplicateAndAddWallet(vmModeList, vm, startConnectionResponse.getToUseCustomPrices(), freeVendPriority);

                        // Example: a single card mode without a saved card opens the picker with
                        // that mode so a card can be added; a single wallet mode goes straight to
                        // selectVmModeAndProceed.
                        if (vmModeList.size() == 1) {
                            VmMode mode = vmModeList.get(0);
                            if (mode instanceof CreditCardMode) {
                                CreditCardMode ccm = (CreditCardMode) mode;
                                if (ccm.getCreditCard() == null) {
                                    selectVmModeBottomSheet.show();
                                    selectVmModeBottomSheet.setVm(vm);
                                    selectVmModeBottomSheet.setCreditCardMode(ccm);
                                    return;
                                }
                            }
                            selectVmModeAndProceed(vm, mode);
                        } else if (vmModeList.size() == 0) {
                            hideVmBottomSheetAndEnableDrawer();
                            AlertDialogManager.INSTANCE.showGenericErrorAlert(MainPageActivity.this);
                        } else {
                            selectVmModeBottomSheet.show();
                            selectVmModeBottomSheet.setVm(vm);
                            selectVmModeBottomSheet.setVmModes(vmModeList);
                        }
                    }, throwable -> {
                        throwable.printStackTrace();

                        hideVmBottomSheetAndEnableDrawer();
                        // A 403 logs a ban event for the current wallet and logs out with the flag
                        // true; other errors go to the shared handler first.
                        if (throwable instanceof HttpException && ((HttpException) throwable).code() == 403) {
                            EventsLog.INSTANCE.logEvent(LoggableEvents.Events.USER_BANNED, new UserBannedData(UserWalletDAO.getCurrentWalletBrand()));
                            doLogout(true);
                        } else if (!HttpErrorManager.INSTANCE.handleHttpError(throwable, this)) {
                            AlertDialogManager.INSTANCE.showGenericErrorAlert(MainPageActivity.this);
                        }
                    }));
    }

    // Called with a VM parsed from a scan. If its brand's legal content is not accepted, the legal
    // screen for that wallet opens and the connection stops here: the privacy screen for the
    // current or a known wallet, onboarding for a new one.
    private void proceedFromVm(VendingMachine vm) {
        String bleName= MultiWalletManager.cleanOnlineChar(vm.getBleName());
        // Saved before the legal check, so the name is stored on both paths.
        SharedPreferenceManager.with(this).save("BLE_NAME_FOR_PP", bleName);
        if (!isPrivacyLegalContentAccepted(vm.getBrand())) {

            WalletRealmEntity walletToLoad = UserWalletDAO.getWalletByBrand(vm.getBrand(), Realm.getDefaultInstance());
            Intent loadPrivacyIntent;
            if(walletToLoad.getWalletBrand().equals(UserWalletDAO.getCurrentWalletBrand()) || !UserWalletDAO.isNewWallet(walletToLoad.getWalletBrand())){
                loadPrivacyIntent = new Intent(this, PrivacyAndTermsActivity.class);
                loadPrivacyIntent.putExtra("WALLET_BRAND", vm.getBrand());
                loadPrivacyIntent.putExtra("SWITCH_WALLET_TYPE", SwitchWalletType.USER_CHANGE_WALLET.toString());
            }else{
                loadPrivacyIntent = new Intent(this, OnboardingActivity.class);
                loadPrivacyIntent.putExtra("WALLET_ID", walletToLoad.getWalletBrand());
                loadPrivacyIntent.putExtra("WALLET_BRAND", walletToLoad.getWalletName());
                loadPrivacyIntent.putExtra("FROM_CALLFRIEND", false);
                loadPrivacyIntent.putExtra("NOT_FROM_ONBOARDING", true);
            }
            startActivity(loadPrivacyIntent);
        } else {
            // 7: micro market, 8: fridge
            if(vm.getVmType() == 7){
                // Micro market and fridge do their own unlock flows through request codes
                // MICROMARKET_SECTION and SMART_FRIDGE_SECTION. Only other machine types switch the
                // current wallet and start a connection here.
                startActivityForResult(MicroMarketActivity.getUnlockIntent(this, vm.getBleName(), vm.getBleAddress()), MICROMARKET_SECTION);
            }else if(vm.getVmType() == 8){
                startActivityForResult(FridgeActivity.getFridgeIntent(this, vm, null), SMART_FRIDGE_SECTION);
            }else{
                // Other machines make their brand the current wallet, refresh the wallet views,
                // fetch the serial in parallel and go on to checkPossibleVmUse.
                MultiWalletManager.saveCurrentWalletWithUserId(vm.getBrand(), UserDAO.getLoggedUserId(), SwitchWalletType.TAP);

                BusManager.getInstance().post(new RefreshWalletInfoEvent());
                retrieveVmSerial(vm);
                checkPossibleVmUse(vm);
            }
        }
    }

    // Online, the VM info is fetched and its first entry cached by cleaned address and copied into
    // the VM and picker. Offline, a cached entry from an earlier scan is used if present. Errors
    // are only printed, so the connection goes on without a serial.
    protected void retrieveVmSerial(VendingMachine vm) {
        String cleanedAddress = FormatUtil.cleanMacAddress(vm.getBleAddress());

        if (NetworkConnectionMonitor.Network.isConnected()) {
            disposables.add(
                    SmartVendingClient.INSTANCE.getVmInfo(this,cleanedAddress)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(response -> {
                                if (!response.getVmInfo().isEmpty() && response.getVmInfo().size() > 0) {
                                    VmInfoItem vmi = response.getVmInfo().get(0);
                                    RealmManager.INSTANCE.saveVmScannedSync(
                                            cleanedAddress,
                                            vm.getCleanedBleName(),
                                            vmi.getVmSerialNumber(),
                                            vmi.getDescription(),
                                            vmi.getVmOfficeCod(),
                                            vmi.getLogoUrl()
                                    );
                                    vm.setVmSerial(vmi.getVmSerialNumber());
                                    vm.setNameToShow(vmi.getDescription());
                                    vm.setLogoUrl(vmi.getLogoUrl());
                                    selectVmModeBottomSheet.updateSerial(vm);
                                }
                            }, error -> {
                                error.printStackTrace();
                            })
            );
        } else {
            try(Realm transactionRealm = Realm.getDefaultInstance()){
                VmScannedRealmEntity vmScanned = RealmManager.INSTANCE.getVmScannedByAddress(cleanedAddress, transactionRealm);
                if (vmScanned != null) {
                    vm.setVmSerial(vmScanned.getSerial());
                    vm.setNameToShow(vmScanned.getNameToShow());
                    selectVmModeBottomSheet.updateSerial(vm);
                }
            }
        }
    }




    // Two paths after cleaning the name. A name not yet among the wallets but matching the wallet
    // regex fetches that wallet, stores it with its privacy data and proceeds if the name now
    // matches. A name already among the wallets proceeds at once. The address list keeps one
    // device from proceeding twice.
    private void onBleDeviceScanned(ScanResult result) {
        BluetoothDevice device = result.getDevice();
        String deviceName = device.getName();
        String name = MultiWalletManager.cleanOnlineChar(deviceName);
        // The regex comes from the last login; when it is not set, the last one saved in
        // preferences is used.
        String regex = BleConnectionRegex.INSTANCE.getValue();
        if(regex == null)
            regex = SharedPreferenceManager.get().getString("LAST_MULTI_WALLET_REGEX", "");

        //CHECK IN MULTIWALLET
        if(name!= null) {
            if(!MultiWalletManager.checkDeviceNameInMultiWallet(name) && MultiWalletManager.checkDeviceNameWithRegex(name, null, regex)){
                disposables.add(
                        SmartVendingClient.INSTANCE.getWallet(this, null, name)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(response ->{
                                    UserWallet selectedWallet = parseWallet(response);
                                    List<UserWallet> walletList = new ArrayList<>();
                                    walletList.add(selectedWallet);
                                    PrivacyAndTermsDAO.saveWalletPrivacy(walletList,UserDAO.getUserId());
                                    UserWalletDAO.saveUserWalletAfterGetWallet(selectedWallet,UserDAO.getUserId());

                                    // Checked again after the wallet has been stored, since the
                                    // name only matches a wallet once it is saved.
                                    if (MultiWalletManager.checkDeviceNameInMultiWallet(name) &&
                                            !bleAddressScanList.contains(device.getAddress()) &&
                                            ConnectionManager.INSTANCE.isDeviceConnectable(result)) {
                                        bleAddressScanList.add(device.getAddress());
                                        // The scan stops before the VM is handled, so no further
                                        // results arrive while the flow goes on.
                                        stopScan(false);
                                        VendingMachine v = VmUtil.INSTANCE.parseVendingMachine(device.getAddress(), device.getName());

                                        proceedFromVm(v);
                                    }

                                }, t->{
                                    t.printStackTrace();
                                }

                                ));
            }

            if (MultiWalletManager.checkDeviceNameInMultiWallet(name) &&
                    !bleAddressScanList.contains(device.getAddress()) &&
                    ConnectionManager.INSTANCE.isDeviceConnectable(result)) {
                bleAddressScanList.add(device.getAddress());
                stopScan(false);
                VendingMachine v = VmUtil.INSTANCE.parseVendingMachine(device.getAddress(), device.getName());
                proceedFromVm(v);
            }
        }
    }

    // Logs END_SCAN with the number of handled addresses on every call. Only while a scan runs
    // does it stop the scanner, if the adapter is present and enabled, and hide the overlay; the
    // flag is cleared in every case so new tags are accepted again.
    private void stopScan(boolean fromMainPage){
        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.END_SCAN, new EndScanData(bleAddressScanList.size(), true));
        if(scanningBleForTapNfc) {
            BluetoothManager btManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);

            BluetoothLeScanner btScanner = btManager.getAdapter().getBluetoothLeScanner();
            if (btManager.getAdapter() != null && btManager.getAdapter().isEnabled()) {
                btScanner.stopScan(scanCallback);
                onHomePageNfcScan(false);

            }
            scanHandler = null;
        }
        scanningBleForTapNfc = false;
    }



    // Closes the mode picker; its dismiss callback clears vmSelectedFromNfc.
    private void hideVmBottomSheetAndEnableDrawer() {
        selectVmModeBottomSheet.dismiss();
    }

    // Fridges and card modes need a server pre-authorization first; other modes connect directly
    // unless the local credit is negative. Example: credit -0.50 gives compareTo -1, so an alert
    // is shown and nothing connects; a credit of 0 gives 0 and passes.
    private void selectVmModeAndProceed(
            VendingMachine vm,
            VmMode selectedMode
    ) {
        // The picker is closed first, on every path, so it cannot be used twice for the same VM.
        hideVmBottomSheetAndEnableDrawer();
        // VM type 8 is a fridge
        boolean connectionCase = vm.getVmType() == 8;
        if (connectionCase) {
            makeConnectionPreAuth(vm, selectedMode);
        } else {
            boolean creditCardMode = selectedMode instanceof CreditCardMode;
            if (creditCardMode) {
                makeConnectionPreAuth(vm, selectedMode);
            } else {
                BigDecimal walletCredit = UserDAO.getCurrentLocalCredit();
                if (walletCredit.compareTo(BigDecimal.ZERO) < 0) {
                    Alert alert = new Alert.Simple(
                            R.string.notice_dialog_title,
                            R.string.vending_machine_negative_credit_alert_msg,
                            R.string.ok,
                            null,
                            null,
                            null
                    );
                    AlertDialogManager.INSTANCE.showNewAlertDialog(this, alert, null);
                } else {
                    proceedToConnection(vm, selectedMode);
                }
            }
        }
    }

    // The request is built from the mode: wallet mode sends WALLET with PRE_AUTH_CONFIRM; a card
    // mode sends its own type, with ADD_CARD when it has no card or PRE_AUTH_CONFIRM with its card
    // id. Any other mode sends empty strings.
    private void makeConnectionPreAuth(VendingMachine vm, VmMode selectedMode) {
        if (!NetworkConnectionMonitor.Network.isConnected()) {
            hideVmBottomSheetAndEnableDrawer();
            showNoInternetErrorDialog();
            return;
        }
        boolean walletConnectionCase = selectedMode instanceof WalletMode;
        String requestType = "";
        String cardId = null;
        String paymentType = "";

        if (walletConnectionCase) {
            paymentType = "WALLET";
            requestType = "PRE_AUTH_CONFIRM";
        } else if (selectedMode instanceof CreditCardMode) {
            CreditCardMode cardMode = (CreditCardMode) selectedMode;
            paymentType = cardMode.getType();
            requestType = (cardMode.getCreditCard() == null) ? "ADD_CARD" : "PRE_AUTH_CONFIRM";
            cardId = (cardMode.getCreditCard() == null) ? null : cardMode.getCreditCard()
                    .getCardId();
        }
        try(Realm realm = Realm.getDefaultInstance()){
            WalletRealmEntity wallet = UserWalletDAO.getCurrentWallet(realm);
            // For a wallet on this recharge service an add-card request is not sent; the user sees
            // the request-method notice instead.
            if ("CLOUD_PAYMENTS".equals(wallet.getWalletOnlineRechargeService()) && requestType == "ADD_CARD"){
                Alert alert = new Alert.SimpleWithMessage(
                        R.string.cloud_payments_request_method_title,
                        getString(R.string.cloud_payments_request_method_message),
                        R.string.generic_close,
                        null,
                        null,
                        null
                );
                AlertDialogManager.INSTANCE.showNewAlertDialog(this, alert, null);
            }else{
                disposables.add(SmartVendingClient.INSTANCE
                        .connectionPreAuth(this, vm, paymentType, cardId, requestType)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(disposable -> showLoading(true))
                        .doOnTerminate(() -> showLoading(false))
                        .subscribe(
                                preAuthResponse -> {
                                    // An "ok" result, ignoring case, goes on; a refusal shows the
                                    // server's message, or a generic error when it has none.
                                    if (preAuthResponse.getResult().equalsIgnoreCase("ok")) {
                                        handleSuccessConnectionPreAuthResponse(preAuthResponse, vm, selectedMode);
                                    } else if (preAuthResponse.getMessage() != null && !preAuthResponse.getMessage().isEmpty()) {
                                        Alert alert = new Alert.SimpleWithMessage(
                                                R.string.notice_dialog_title,
                                                preAuthResponse.getMessage(),
                                                R.string.generic_close,
                                                null,
                                                null,
                                                null
                                        );
                                        AlertDialogManager.INSTANCE.showNewAlertDialog(this, alert, null);
                                    } else {
                                        // Generic error
                                        AlertDialogManager.INSTANCE.showGenericErrorAlert(this);
                                    }
                                },
                                e -> {
                                    e.printStackTrace();
                                    boolean handled = HttpErrorManager.INSTANCE.handleHttpError(e, this);
                                    if (!handled) {
                                        // Generic error
                                        AlertDialogManager.INSTANCE.showGenericErrorAlert(this);
                                    }
                                }
                        )
                );
            }
        }
    }

    // Wallet mode needs both the pre-auth amount and the wallet credit; the credit is stored
    // locally with the current time before connecting. For card modes the recharge service named
    // in the answer picks the flow, and an unknown service does nothing. Any other mode shows a
    // generic error.
    private void handleSuccessConnectionPreAuthResponse(ConnectionPreAuthResponse preAuthResponse, VendingMachine vm, VmMode selectedMode) {
        boolean isWalletCaseVm = selectedMode instanceof WalletMode;
        if (isWalletCaseVm) {
            if (preAuthResponse.getPreAuthAmount() == null || preAuthResponse.getWalletCredit() == null) {
                // Generic error
                AlertDialogManager.INSTANCE.showGenericErrorAlert(this);
            } else {

                try (Realm realm = Realm.getDefaultInstance()) {
                    WalletRealmEntity wallet = UserWalletDAO.getCurrentWallet(realm);
                    if (wallet != null) {
                        BigDecimal walletCredit = preAuthResponse.getWalletCredit();
                        long timestamp = System.currentTimeMillis();
                        RealmManager.INSTANCE.updateLocalCredit(walletCredit, timestamp, realm);
                        // Connection case
                        proceedToConnection(vm, selectedMode);
                    }
                }


            }
        } else if (selectedMode instanceof CreditCardMode) {
            // Credit Card case
            CreditCardMode cardMode = (CreditCardMode) selectedMode;
            String service = preAuthResponse.getWalletOnlineRechargeService();
            // Three services: the first runs the card flow through CreditCardManager and then
            // finalizes with the server; the second records the pre-auth amount on the mode and
            // connects; the third opens an add-card page when the answer has one and otherwise
            // acts like the second.
            switch (service) {
                case "XPAY":
                    // All four keys of the first service are needed; a missing one shows a generic
                    // error and nothing else runs.
                    if (preAuthResponse.getApiKey() == null || preAuthResponse.getSecretKey() == null ||
                            preAuthResponse.getOrderNumber() == null || preAuthResponse.getContractNumber() == null) {

                        // Generic error
                        AlertDialogManager.INSTANCE.showGenericErrorAlert(this);
                    } else {

                        // No pre-auth amount means the card is being added; the add-card path ends
                        // after finalizing and does not connect.
                        if (preAuthResponse.getPreAuthAmount() == null) {
                            // Add card case

                            CreditCardManager.INSTANCE.addXPayCreditCard(
                                    preAuthResponse.getApiKey(),
                                    preAuthResponse.getSecretKey(),
                                    preAuthResponse.getOrderNumber(),
                                    preAuthResponse.getContractNumber(),
                                    preAuthResponse.getEnabledMop(),
                                    this,
                                    result -> {
                                        if (result instanceof CreditCardManager.CreditCardResult.CardAdded) {

                                            finalizeConnectionAddCard(
                                                    ((CreditCardManager.CreditCardResult.CardAdded) result).getCodTrans()

                                            );
                                        } else if (result instanceof CreditCardManager.CreditCardResult.Error) {

                                            AlertDialogManager.INSTANCE.showGenericErrorAlert(this);
                                        }
                                        return Unit.INSTANCE;
                                    }
                            );
                        } else {

                            try (Realm realm = Realm.getDefaultInstance()) {
                                WalletRealmEntity wallet = UserWalletDAO.getCurrentWallet(realm);
                                if (wallet != null) {
                                    // The server amount is scaled down by the wallet's decimal
                                    // places. Example: 250 with 2 decimal places gives 250 / 10^2
                                    // = 2.5.
                                    double walletPreAuthAmount = preAuthResponse.getPreAuthAmount() / Math.pow(10, wallet.getWalletDecimalPlaces());
                                    BigDecimal preAuthAmount = new BigDecimal(walletPreAuthAmount);
                                    CreditCardManager.INSTANCE.preAuthPayment(
                                            preAuthAmount,
                                            preAuthResponse.getApiKey(),
                                            preAuthResponse.getSecretKey(),
                                            preAuthResponse.getOrderNumber(),
                                            preAuthResponse.getContractNumber(),
                                            this,
                                            result -> {
                                                if (result instanceof CreditCardManager.CreditCardResult.PreAuthCompleted) {
                                                    finalizeConnectionPreAuth(
                                                            ((CreditCardManager.CreditCardResult.PreAuthCompleted) result)
                                                                    .getCodTrans(),
                                                            new BigDecimal(walletPreAuthAmount),
                                                            vm,
                                                            selectedMode
                                                    );
                                                } else if (result instanceof CreditCardManager.CreditCardResult.Error) {
                                                    // Generic error
                                                    AlertDialogManager.INSTANCE.showGenericErrorAlert(this);
                                                }
                                                return Unit.INSTANCE;
                                            }
                                    );
                                }
                            }
                        }
                    }
                    break;
                case "CLOUD_PAYMENTS":
                    if (preAuthResponse.getPreAuthAmount() != null) {

                        try (Realm realm = Realm.getDefaultInstance()) {
                            WalletRealmEntity wallet = UserWalletDAO.getCurrentWallet(realm);
                            if (wallet != null) {
                                double walletPreAuthAmount = preAuthResponse.getPreAuthAmount() / Math.pow(10, wallet.getWalletDecimalPlaces());
                                cardMode.setPreAuthAmount(new BigDecimal(walletPreAuthAmount));
                                proceedToConnection(vm, selectedMode);
                            }
                        }
                    } else {
                        // Generic error
                        AlertDialogManager.INSTANCE.showGenericErrorAlert(this);
                    }
                    break;
                case "EASYTRANSAC":
                    // An add-card page URL takes priority over the amount; the flow goes on in the
                    // browser tab.
                    if (preAuthResponse.getAddCardPageUrl() != null) {
                        // Add card case
                        openChromeTab(preAuthResponse.getAddCardPageUrl());
                    } else {

                        if (preAuthResponse.getPreAuthAmount() != null) {

                            try (Realm realm = Realm.getDefaultInstance()) {
                                WalletRealmEntity wallet = UserWalletDAO.getCurrentWallet(realm);
                                if (wallet != null) {
                                    double walletPreAuthAmount = preAuthResponse.getPreAuthAmount() / Math.pow(10, wallet.getWalletDecimalPlaces());
                                    cardMode.setPreAuthAmount(new BigDecimal(walletPreAuthAmount));
                                    proceedToConnection(vm, selectedMode);
                                }
                            }
                        } else {
                            // Generic error
                            AlertDialogManager.INSTANCE.showGenericErrorAlert(this);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Generic error
            AlertDialogManager.INSTANCE.showGenericErrorAlert(this);
        }
    }

    // Confirms the added card to the server with the transaction code. An "ok" answer shows
    // nothing more; a refusal shows its message or a generic error.
    private void finalizeConnectionAddCard(
            String trxCod
    ) {
        disposables.add(SmartVendingClient.INSTANCE
                .connectionPreAuthFinalize(this, trxCod)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoading(true))
                .doOnTerminate(() -> showLoading(false))
                .subscribe(
                        r -> {
                            if (!r.getResult().equalsIgnoreCase("ok")) {
                                if (r.getMessage() != null && !r.getMessage().isEmpty()) {
                                    AlertDialogManager.INSTANCE.showAlert(
                                            this,
                                            R.string.generic_something_went_wrong_error,
                                            r.getMessage(),
                                            R.string.ok,
                                            null
                                    );
                                } else {
                                    // Generic error
                                    AlertDialogManager.INSTANCE.showGenericErrorAlert(this);
                                }
                            }
                        },
                        e -> {
                            e.printStackTrace();
                            boolean handled = HttpErrorManager.INSTANCE.handleHttpError(e, this);
                            if (!handled) {
                                // Generic error
                                AlertDialogManager.INSTANCE.showGenericErrorAlert(this);
                            }
                        }
                )
        );
    }

    // Confirms the pre-authorization to the server. On "ok" a card mode takes the final amount and
    // the connection starts; a refusal shows its message or a generic error.
    private void finalizeConnectionPreAuth(
            String trxCod,
            BigDecimal finalPreAuthAmount,
            VendingMachine vm,
            VmMode selectedMode
    ) {
        disposables.add(SmartVendingClient.INSTANCE
                .connectionPreAuthFinalize(this, trxCod)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoading(true))
                .doOnTerminate(() -> showLoading(false))
                .subscribe(
                        preAuthFinalizeResponse -> {
                            if (preAuthFinalizeResponse.getResult() != null && preAuthFinalizeResponse.getResult().equalsIgnoreCase("ok")) {
                                if (selectedMode instanceof CreditCardMode) {
                                    ((CreditCardMode) selectedMode).setPreAuthAmount(
                                            finalPreAuthAmount);
                                }
                                // Connection case
                                proceedToConnection(vm, selectedMode);
                            } else if (preAuthFinalizeResponse.getMessage() != null && !preAuthFinalizeResponse.getMessage().isEmpty()) {
                                AlertDialogManager.INSTANCE.showAlert(
                                        this,
                                        R.string.generic_something_went_wrong_error,
                                        preAuthFinalizeResponse.getMessage(),
                                        R.string.ok,
                                        null
                                );
                            } else {
                                // Generic error
                                AlertDialogManager.INSTANCE.showGenericErrorAlert(this);
                            }
                        },
                        e -> {
                            e.printStackTrace();
                            boolean handled = HttpErrorManager.INSTANCE.handleHttpError(e, this);
                            if (!handled) {
                                // Generic error
                                AlertDialogManager.INSTANCE.showGenericErrorAlert(this);
                            }
                        }
                )
        );
    }

    // Last step of every connection path: the chosen mode travels to the fridge screen under
    // SMART_FRIDGE_SECTION or to the connection screen under CONNECTION_RC.
    private void proceedToConnection(VendingMachine vm, VmMode selectedMode) {

        // VM type 8 is a fridge
        boolean isFridge = vm.getVmType() == 8;
        if (isFridge) {
            startActivityForResult(FridgeActivity.getFridgeIntent(this, vm, selectedMode), SMART_FRIDGE_SECTION);
        } else {
            startActivityForResult(ConnectionActivity.getConnectionNavigationIntent(this, vm, selectedMode, null, false), CONNECTION_RC);
        }
    }

    // Opens the page in a custom tab tinted with the primary color, with CLEAR_TOP added to the
    // tab's intent.
    private void openChromeTab(String addCardPageUrl) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .build();
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        customTabsIntent.launchUrl(this, Uri.parse(addCardPageUrl));
    }

    // Align wallet credit, free vends and free recycle with the server response
    private void alignWalletCreditAndFreeVend(StartConnectionResponse response) {

        try (Realm realm = Realm.getDefaultInstance()) {
            // One Realm transaction: the credit is written only when the answer has it, while the
            // free vend and free recycle counters are copied from the answer on every call.
            realm.executeTransaction(r -> {
                WalletRealmEntity wallet = UserWalletDAO.getCurrentWallet(r);
                if (wallet != null) {
                    if (response.getWalletCredit() != null) {
                        wallet.setWalletCredit(response.getWalletCredit());
                    }
                    wallet.setWalletFreeVend(response.getWalletFreeVendWarm());
                    wallet.setWalletFreeVendCold(response.getWalletFreeVendCold());
                    wallet.setWalletFreeVendMixed(response.getWalletFreeVendMixed());
                    wallet.setWalletFreeVendNonFood(response.getWalletFreeVendNonFood());
                    wallet.setWalletFreeVendSnack(response.getWalletFreeVendSnack());
                    wallet.setWalletFreeRecycle(response.getWalletFreeRecycle());
                }
            });

            // Posts the stored credit after the transaction has committed.
            updateNavigationViewUI();
        }
    }

    // False when no legal record is stored for the brand, so an unknown brand counts as not
    // accepted.
    private boolean isPrivacyLegalContentAccepted(String brand) {

        try (Realm realm = Realm.getDefaultInstance()) {
            PrivacyAndTermsRealmEntity privacyAndTerms = PrivacyAndTermsDAO
                    .getPrivacyAndTermsByBrand(brand, realm);
            return privacyAndTerms != null && privacyAndTerms.getLegalContentAccepted();
        }
    }

    // Fine location is needed on every version; on Android 12 (S) and later BLUETOOTH_SCAN is
    // needed as well.
    private boolean hasMultiplePermission() {
        int addLocation = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
        );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int addNearby = ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_SCAN
            );
            return addLocation == PackageManager.PERMISSION_GRANTED && addNearby == PackageManager.PERMISSION_GRANTED;
        } else {
            return addLocation == PackageManager.PERMISSION_GRANTED;
        }

    }

    // True when BLUETOOTH_SCAN is granted.
    private boolean hasNearDevicesPermission() {
        int addNearby = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.BLUETOOTH_SCAN
        );
        return addNearby == PackageManager.PERMISSION_GRANTED;
    }

    // Check if the current visible fragment is HomePage
    private boolean isHomePageCurrentlyActive() {
        // Returns true when the first child of the nav host is the home page, and also when that
        // cannot be read: no host, an empty list whose get(0) throws, or any other exception.
        try {
            if (mNavHostFragment != null) {
                List<Fragment> fragments = mNavHostFragment.getChildFragmentManager().getFragments();
                return fragments.get(0) instanceof HomePageFragment;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }












    // Posted by updateNotificationsState after a VIEW update succeeds.
    public class RefreshNewNotificationsCounter {
        public RefreshNewNotificationsCounter() {
        }
    }

    // The dialog is only queued; the queue's listener decides when it appears.
    @Subscribe
    public void onShowFirstConnectionEvent(ShowFirstConnectionEvent e) {

        FirstConnectionDialog firstConnectionDialog = FirstConnectionDialog.newInstance(getString(R.string.show_first_connection_dialog),
                getString(R.string.notice_dialog_title), true);

        mFirstEventsDialogsQueue.add(firstConnectionDialog);
    }

    // Sound and ring flagged, so onAddElementQueue vibrates and plays the notification sound when
    // this dialog is shown.
    @Subscribe
    public void onShowFirstPurchaseEvent(FirstVMPurchase e) {

        AfterPurchaseDialog afterPurchaseDialog = new AfterPurchaseDialog();
        afterPurchaseDialog.setSoundAndRing(true);

        mFirstEventsDialogsQueue.add(afterPurchaseDialog);
    }

    // Acts only when the legal content is not accepted: the receiver's status is cleaned, then the
    // legal screen opens and this activity finishes.
    @Subscribe
    public void onPrivacyTermsChangeEvent(ReceiverManager.PrivacyTermsChangeEvent e) {
        if (!e.isLegalAccepted) {
            if (mReceiveManager != null)
                mReceiveManager.cleanStatusPrivacyTermsChanged();
            showPrivacyAndTermsConditions();
        }
    }

    // e.extra is the key of a flag set to true; the screen's result comes back to onActivityResult
    // under FROM_SELECT_VM_REPORT_ACTIVITY.
    @Subscribe
    public void onShowSelectVMForReportActivity(OnShowSelectVMForReportActivity e) {

        Intent intent = new Intent(this, ReportSelectVMActivity.class);

        if (e.fromEnableBluetooth) intent.putExtra("EXTRA_FROM_ENABLE_BLUETOOTH", true);

        intent.putExtra(e.extra, true);

        intent.putExtra("EXTRA_IS_BLUETOOTH_ENABLED", e.isBluetoothEnabled);

        startActivityForResult(intent, FROM_SELECT_VM_REPORT_ACTIVITY);
    }

    // Same request code as the other report screens, so their results share one branch in
    // onActivityResult.
    @Subscribe
    public void onShowReportFaultActivityEvent(OpenReportFaultActivityEvent e) {

        Intent intent = new Intent(this, ReportFaultActivity.class);

        startActivityForResult(intent, FROM_SELECT_VM_REPORT_ACTIVITY);
    }

    // Asks the notifications screen to load the newest notifications again.
    @Subscribe
    public void onPullToRefreshNotificationEvent(PullToRefreshNotificationEvent e) {
        getNotificationsEvent();
    }

    // Loads a page of 10 notifications upward from the given start id; an event without start id
    // is ignored.
    @Subscribe
    public void onGetOlderNotifications(NotificationsFragment.GetOlderNotifications e) {
        if (e != null && e.startId != null) {
            mOlderStartId = e.startId;
            getNotifications(Integer.parseInt(e.startId), 10, TypeListNotificationDirection.UP);
        }
    }

    // Saves the page to the local store and posts it for the list. On error the offline event
    // carries the start id that was asked for.
    private void getNotifications(Integer startId, int startNotifNum, TypeListNotificationDirection direction) {

        disposables.add(SmartVendingClient.INSTANCE.getNotifications(this, startId, startNotifNum, direction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading(true))
                .doOnTerminate(() -> showLoading(false))
                .subscribe(
                        clubUserList -> {
                            NotificationsDAO.saveListNotificationEntry(clubUserList.getNotifications());
                            BusManager.getInstance().post(new AddOlderNotificationsEvent(clubUserList));
                        },
                        error -> {
                            BusManager.getInstance().post(new AddOlderOfflineNotificationsEvent(mOlderStartId));
                        }
                ));
    }

    // Loads the next leaderboard page of the current club.
    @Subscribe
    public void onGetRankNextPageEvent(GetRankNextPageEvent e) {
        mClubUsersRankPage++;
        getClubUsersRankList(TypeClubUsersList.LEADERBOARD, mClubUsersRankPage, mClubIdRankList);
    }

    // Keeps the ids in a field before the request so the success can mark them locally.
    @Subscribe
    public void onUpdateViewNotificationStatus(NotificationsFragment.UpdateViewNotificationStatus event) {
        mIdNewNotificationsArray = event.idNotificationsArray;
        String action = "VIEW";
        updateNotificationsState(action, event.idNotificationsArray);
    }

    // Same as the VIEW case, for notifications read but not yet sent.
    @Subscribe
    public void onUpdateReadNotificationStatus(NotificationsFragment.UpdateReadNotificationStatus event) {
        mIdReadNotSendNotificationsArray = event.idReadedNotSendNotificationsArray;
        String action = "READ";
        updateNotificationsState(action, event.idReadedNotSendNotificationsArray);
    }

    // On success the ids are taken from the field, which holds those of the latest request of that
    // action; READ marks them read, VIEW marks them viewed and asks for a counter refresh. Errors
    // are ignored and local state stays unchanged.
    private void updateNotificationsState(String action, int[] ids) {

        disposables.add(SmartVendingClient.INSTANCE.updateNotificationStatus(this, action, ids)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        updatedStatus -> {

                            switch (action) {
                                case "READ":
                                    if (mIdReadNotSendNotificationsArray != null)
                                        NotificationsDAO.updateReadNotificationsStatus(mIdReadNotSendNotificationsArray);
                                    break;

                                case "VIEW":
                                    if (mIdNewNotificationsArray != null)
                                        NotificationsDAO.updateViewNotificationsStatus(mIdNewNotificationsArray);
                                    BusManager.getInstance().post(new RefreshNewNotificationsCounter());
                                    break;
                            }
                        },
                        error -> {

                        }
                ));
    }

    // Opens the notifications list unless the launching intent is an EMAIL_CONFIRMED notification;
    // with no extras at all nothing happens.
    @Subscribe
    public void onNewNotification(NewNotificationEvent e) {
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("NOTIFICATION_TYPE")) {
                if (!getIntent().getExtras().getString("NOTIFICATION_TYPE").equals("EMAIL_CONFIRMED"))
                    moveToNotificationsWithNavController();
            } else
                moveToNotificationsWithNavController();
        }

    }

    // A new promo brings the user to the home tab.
    @Subscribe
    public void onNewPromoEvent(NewPromoEvent e) {
        moveToHomeTab();
    }

    // Switches to the promo's wallet brand through the multi-wallet manager.
    @Subscribe
    public void onRefreshPromoEvent(final RefreshPromoEvent event) {

        MultiWalletManager.saveCurrentWalletWithUserId(event.brand, UserDAO.getLoggedUserId(), false, SwitchWalletType.PROMO_PUSH_NOTIFICATION, this, true);
    }

    // Closing the history action menu returns to the home section.
    @Subscribe
    public void onTransHistActionMenuYetClosed(TransactionsHistoryFragment.TransHistActionMenuYetClosed event) {
        setHomeSection();
    }

    // Needs internet. Without a wallet the send screen opens empty. With one, the home list is
    // covered and the contacts permission is asked with the disclaimer as rationale; once granted,
    // stored contacts are filtered again on the server, while without them the Facebook friends
    // are fetched and the phone contacts loader runs.
    @Subscribe
    public void onOpenSendMicroCreditActivityEvent(OpenSendMicroCreditActivityEvent e) {

        final String brand = MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId());

        if (!OSUtils.hasInternetConnection(this)) {
            showNoInternetErrorDialog();
            return;
        }

        try (Realm realm = Realm.getDefaultInstance()) {

            WalletRealmEntity currentWalletRealmEntity = UserWalletDAO.getCurrentWallet(realm);
            PrivacyAndTermsDAO.getPrivacyAndTermsByBrand(brand, realm);

            if (currentWalletRealmEntity == null) {

                startSendMicroCreditFragment(new FilterContactsResponse(), true);
            } else {

                final Handler handler = new Handler(Looper.getMainLooper());

                // The overlay stays until the disclaimer is dismissed or the filter request ends.
                handler.post(() -> BusManager.getInstance().post(new SetOverlayOnRecyclerViewHomePage(true)));

                SharedPreferenceManager.get().save("FB_LOGIN_TO_SEND_MICROCREDIT_OR_CLUB_GIFT", false);

                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Runtime_Dialogs);
                builder.setCancelable(true);
                builder.setTitle(R.string.disclaimer_contacts_title);
                builder.setMessage(WidgetUtil.setFontRomanOnString(R.string.disclaimer_contacts, this));

                builder.setOnDismissListener(dialog -> {
                    dialog.dismiss();
                    showLoading(false);
                    handler.post(() -> BusManager.getInstance().post(new SetOverlayOnRecyclerViewHomePage(false)));
                });

                // Continues only when the call returns true, that is when the permission is
                // already granted.
                if (RuntimePermissionManager.requestPermissions(
                        Manifest.permission.READ_CONTACTS,
                        this,
                        RuntimePermissionManager.PERMISSIONS_READ_CONTACT,
                        builder)) {

                    ContactsStringRealmEntity contactsString = ContactsStringDAO.getContactsStringByUserId(realm, UserDAO.getLoggedUserId());

                    String jsonfbContactsString = "";
                    if (contactsString != null) {
                        jsonfbContactsString = contactsString.getJsonContacs();
                    }

                    // Contacts already stored: reload them, otherwise fetch the Facebook friends first
                    if (jsonfbContactsString != null && !jsonfbContactsString.isEmpty()) {
                        filterContactsForMicroCreditTransfer(null, "RELOAD");
                    } else {
                        SharedPreferenceManager.get().save("FB_LOGIN_TO_SEND_MICROCREDIT_OR_CLUB_GIFT", true);
                        mFBFriendsList.clear();
                        FacebookManager.getInstance().getFriendList(new FacebookManager.FacebookManagerUserFriendsListener() {

                            @Override
                            public void onFacebookFriendListError(String errorCode) {
                                // On these two codes the loader runs with the phone contacts only;
                                // any other code does nothing further.
                                if ("FB_NOT_CONNECTED".equals(errorCode) || "FB_USER_ERROR".equals(errorCode)) {
                                    handleContactsLoader();
                                }
                            }

                            @Override
                            public void onFacebookFriendListSuccess(ArrayList<com.renrafen.vending.model.dto.ContactInfo> friendList) {
                                Log.d(TAG, "FriendList");
                                Gson gson = new Gson();
                                // The friends are kept in memory and stored as JSON before the
                                // loader runs, so onLoadFinished can append them.
                                mFBFriendsList = friendList;
                                ContactsStringDAO.saveContactsFBString(gson.toJson(friendList));
                                handleContactsLoader();
                            }

                            @Override
                            public void syncOnlyPhoneNumbers() {
                            }

                            @Override
                            public void doFacebookLogin() {
                                // Asks the user once, by tag, to refresh the Facebook session.
                                if (getSupportFragmentManager().findFragmentByTag("REFRESH_FB_SESSION_DIALOG_TAG") == null) {
                                    ErrorDialog refreshFbSessionDialog = ErrorDialog.newInstance(getString(R.string.refresh_fb_session), getString(R.string.notice_dialog_title));
                                    refreshFbSessionDialog.show(getSupportFragmentManager(), "REFRESH_FB_SESSION_DIALOG_TAG");
                                }

                            }
                        }, this);
                    }
                }
            }
        }
    }

    // Needs internet; otherwise posts the overlay event through the main looper.
    @Subscribe
    public void onOpenSendClubGiftActivityEvent(OpenSendClubGiftActivityEvent e) {
        if (!OSUtils.hasInternetConnection(this)) {
            showNoInternetErrorDialog();
            return;
        }

        final Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                BusManager.getInstance().post(new SetOverlayOnRecyclerViewHomePage(true));
            }
        });
    }

    // Opens the discounts and promo screen.
    @Subscribe
    public void onOpenDiscountsAndPromoActivityEvent(OpenDiscountsAndPromoActivityEvent e) {
        Intent intent = new Intent(this, DiscountsAndPromoActivity.class);
        startActivity(intent);
    }

    // One connection error dialog at a time, by tag.
    @Subscribe
    public void onShowStartConnectionError(ShowStartConnectionError e) {
        if (getSupportFragmentManager().findFragmentByTag("START_VM_CONNECTION")== null) {
            final ErrorDialog msAlert = ErrorDialog.newInstance(getString(R.string.vm_connection), getString(R.string.notice_dialog_title));
            msAlert.show(getSupportFragmentManager(), "START_VM_CONNECTION");
        }
    }

    // A new search starts at page 1 without filter text.
    @Subscribe
    public void onOpenSearchCoffeeFriendEvent(OpenSearchCoffeeFriendEvent event) {
        mClubUsersRankPage = 1;
        mFiltredText = null;
        getClubUsersRankList(TypeClubUsersList.CARD, mClubUsersRankPage, mClubIdRankList);
    }

    // A new filter restarts the leaderboard at page 1 with the filter text kept.
    @Subscribe
    public void onFilterListEvent(FilterListEvent event) {
        mClubUsersRankPage = 1;
        mFiltredText = event.filtredText;
        getClubUsersRankList(TypeClubUsersList.LEADERBOARD, mClubUsersRankPage, mClubIdRankList);
    }

    // Both helpers open the notifications destination through the nav controller.
    private void moveToNotificationsTabFromLoyalty() {
        mNavHostFragment.getNavController().navigate(R.id.notificationsFragment);
    }

    private void moveToNotificationsWithNavController() {
        mNavHostFragment.getNavController().navigate(R.id.notificationsFragment);
    }

    // Opens the detail screen for one notification with its id and type.
    private void moveToNotificationsDetail(String notificationID, String notificationType) {
        Intent intent = new Intent(this, NewNotificationDetailActivity.class);
        intent.putExtra("NOTIFICATION_ID", notificationID);
        intent.putExtra("NOTIFICATION_TYPE", notificationType);
        startActivity(intent);
    }

    // Public entry to the home section for other screens.
    public void moveToHomeTabFromActivity() {
        setHomeSection();
    }

    // Sends the stored events if there are any. With mDeleteTable true the table is cleared right
    // away, before the request ends; otherwise sendLogEvent's success clears it.
    private void sendEventLog(boolean mDeleteTable) {
        try (Realm realm = Realm.getDefaultInstance()) {
            List<LogRealmEntity> logEntry = LogDAO.getLogEntries(realm);
            List<EventModel> eventModelList = EventsLog.INSTANCE.eventModelAdapter(logEntry);
            if (!eventModelList.isEmpty()) {
                sendLogEvent(eventModelList);
                if (mDeleteTable)
                    deleteLogTable();
            }
        }
    }

    // Sends the events with the device's NFC availability. Success clears the log table; failure
    // keeps only the last 100 entries.
    private void sendLogEvent(List<EventModel> eventModelList) {
        NfcManager nfcManager = new NfcManager(this);

        disposables.add(SmartVendingClient.INSTANCE.sendLogEvents(this, eventModelList,
                        nfcManager.getNfcStatus() != NfcManager.NFC_UNAVAILABLE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::deleteLogTable, error -> {
                    LogDAO.retainLast100Logs();
                }));
    }






    // Needs a stored user, a current wallet and the flag, which it clears first. Online it logs
    // APP_INIT and signs in with Facebook or with phone and PIN. Offline it logs APP_INIT as
    // offline, then logs out if the session expired or registers the broadcast receivers. Without
    // the flag it only checks the legal documents while shouldShowPrivacy holds.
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

            if (user!= null && doAutomaticLogin && currentWallet!=null) {
                doAutomaticLogin = false;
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
                    UserDAO.getDeltaCreditNotSent();

                    // The Facebook login is chosen when the stored PIN marker equals "fb" ignoring
                    // case and an access token is stored.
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
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(() -> HttpManager.getInstance().doRequest().doLogout(false));
                    } else {
                        mReceiveManager = ReceiverManager.getInstance(getApplicationContext());
                        mReceiveManager.registerBroadcastOnTheContext();
                    }
                }

                // After an upgrade the stored events are dropped instead of sent.
                if (SharedPreferenceManager.get().getBoolean("UPGRADE_VERSION", false)) {
                    LogDAO.clearTable();
                } else {
                    sendEventLog(false);
                }

                //if from forget password--> token expired
                if (SharedPreferenceManager.get().getBoolean("LOGOUT_FOR_CHANGE_PASSWORD", true)) {
                    // The key defaults to true, so when it was never saved this branch runs; it is
                    // saved false before the logout so the logout happens once.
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

    // Index 0 gets a 64 dp circle, index 1 a 130 dp square crop; either may be null, but both
    // indexes are read, so at least two arguments must be passed. Without a link both show the
    // placeholder.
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

    // Gate after a successful login answer. A failed additional-data check closes the task. When
    // additionalResult is present, the first two characters of its decoded bytes are read as a
    // number: even runs the check through IntegrityManager, odd goes straight to
    // performAutoLoginSuccess, as does a missing result.
    private void handleAutomaticLoginSuccessResponse(LoginWithOAuth2Response response) {
        // A failed additionalData check closes the task and stops the login here.
        if (!AdditionalDataUtils.INSTANCE.checkAdditionalData(response.getAdditionalData(), this)) {
            finishAndRemoveTask();
            return;
        }

        if (response.getAdditionalResult() != null) {
            Log.i(TAG, "additionalResult " + response.getAdditionalResult());
            String additionalResult = response.getAdditionalResult();
            // Base64 flag 0 is DEFAULT. Fewer than two decoded characters, or characters that are
            // not digits, make substring or parseInt throw.
            byte[] decodedBytes = Base64.decode(additionalResult, 0);
            String sessionPrefix = new String(decodedBytes).substring(0, 2);
            // Example: a decoded prefix "42" gives 42 % 2 == 0 and runs the check; "37" gives 1
            // and skips it.
            if (Integer.parseInt(sessionPrefix) % 2 == 0) {
                new IntegrityManager(
                        getApplicationContext(),
                        additionalResult,
                        integrityTokenResponse -> {
                            // On a token the server checks it with the login's access token and
                            // user id; only an "ok" result, ignoring case, goes on to the login
                            // success.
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
                                                    if (result.getResult() != null && result.getResult().equalsIgnoreCase("ok")) {
                                                        performAutoLoginSuccess(response);
                                                    }
                                                }, throwable -> {
                                                    throwable.printStackTrace();
                                                    // A 401 as first cause closes the task; every other
                                                    // failure shows a dialog whose button runs this
                                                    // whole method again with the same answer.
                                                    if (throwable instanceof CompositeException) {
                                                        CompositeException compositeException = (CompositeException) throwable;
                                                        if(!compositeException.getExceptions().isEmpty() && compositeException.getExceptions().get(0) instanceof HttpException) {
                                                            if (((HttpException) compositeException.getExceptions().get(0)).code() == 401) {
                                                                finishAndRemoveTask();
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
                                // The callback may come from a background thread, so the overlay
                                // is changed on the UI thread.
                                boolean isLoading = ((IntegrityTokenResponse.Loading) integrityTokenResponse).isLoading();
                                runOnUiThread(() -> showLoading(isLoading));
                            } else if (integrityTokenResponse instanceof IntegrityTokenResponse.StoreError) {
                                String errorCode = ((IntegrityTokenResponse.StoreError) integrityTokenResponse).getErrorCode();
                                AlertDialogManager.INSTANCE.showFullScreenErrorDialog(
                                        this,
                                        R.string.mandatory_play_store,
                                        getString(R.string.play_store_disabled_error),
                                        R.string.generic_got_it_button,
                                        () -> {
                                            HttpManager.getInstance(this).doRequest().doLogout(true);
                                            return Unit.INSTANCE;
                                        },
                                        null,
                                        null,
                                        errorCode
                                );
                            } else if (integrityTokenResponse instanceof IntegrityTokenResponse.Attack) {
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
                                performAutoLoginSuccess(response);
                            } else {
                                Log.i(TAG, "IntegrityTokenResponse is not success");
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

    // Applies a fresh login. It stores the wallet regex used by scans, handles a forced logout or
    // a database backup, updates user data, analytics and legal prompts, refreshes tokens, may
    // require a custom PIN, sends the push token, resumes a waiting tag scan, starts the
    // old-transactions task and reloads the picture.
    private void performAutoLoginSuccess(LoginWithOAuth2Response response){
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
        // For each wallet in the answer, analytics properties are set only for the one whose brand
        // equals the current wallet.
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

        // The consent reminder opens when the stored legal data asks for it.
        if (PrivacyAndTermsDAO.showPrivacyAndTermsMsg()) {
            onOpenPromoAuthDialog(null);
        }

        // Check if user has to accept updated Terms and Conditions
        checkTermsAndConditionsUpdateOnAutologin(response.getUserProfile().getUserPrivacy());

        // The rest needs a logged user: tokens and profile are stored, then the profile and PIN
        // steps follow.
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
                updatePinIntent.putExtra("disableBackNavigation", true);
                // The PIN screen opens with back navigation disabled under request code 1.
                startActivityForResult(updatePinIntent, 1);
            }

            PushNotificationManager.INSTANCE.sendPushTokenToServer(this);

            // A tap on a machine's NFC tag opened the app: the address kept for the automatic login
            // starts the search for that machine now.
            if (autoLoginType == AutoLoginType.AFTER_TAP_NFC && mBleAddressFromNfc != null) {
                // The type is reset and the address cleared around the scan, so a waiting tag is
                // scanned once.
                autoLoginType = AutoLoginType.NORMAL;
                checkPermissionForScanAndProceed(mBleAddressFromNfc, mIntentFromNfc);
                mBleAddressFromNfc = null;
            }
        }

        // Only a task still PENDING is started; once it has run, later logins skip this step.
        if (handleOldTransactions != null && handleOldTransactions.getStatus().equals(AsyncTask.Status.PENDING)) {
            handleOldTransactions.execute();
        }

        loadProfileImage(bottomNavigationView);

        // save survey info
        SurveyAlertManager.INSTANCE.setSurveyList(response.getUserProfile().getSurveyList());
        SurveyAlertManager.INSTANCE.shouldShowNextSurvey(this);
    }

    // Copies every stored last-transaction row into one DATABASE_TRANSACTIONS_BACKUP event and
    // sends it as a log event; with no rows nothing is sent. Rows are cloned inside the try block,
    // because managed Realm objects cannot be read once their Realm is closed.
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

    // A new club restarts the leaderboard at page 1 without filter text.
    public void getClubUsersAfterChangeClubEvent(Club club) {
        mClubUsersRankPage = 1;
        mClubIdRankList = club.getClubId();
        mClubNameRankList = club.getClubName();
        mFiltredText = null;
        getClubUsersRankList(TypeClubUsersList.LEADERBOARD, mClubUsersRankPage, mClubIdRankList);
    }






    // A null privacy model counts as accepted and goes to the offline check.
    private void checkTermsAndConditionsUpdateOnAutologin(UserPrivacyAndTermsModel pp) {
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
        // A missing record counts as accepted. After opening the legal screen, shouldShowPrivacy
        // is cleared so later calls skip it.
        try (Realm realmBkg = Realm.getDefaultInstance()) {
            //Aggiornamento privacy conditions
            PrivacyAndTermsRealmEntity privacyRlm = PrivacyAndTermsDAO.getAppPrivacyAndTerms(realmBkg);
            if (privacyRlm != null && !privacyRlm.getLegalContentAccepted()) {
                showPrivacyAndTermsConditions();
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
        // connection screen with request code CONNECTION_RC.
        if (forcePinInsert) {
            // A forced PIN with the flag set opens the PIN screen under the literal 500; without
            // the flag the connection screen gets true as its third argument.
            if (SharedPreferenceManager.get().getBoolean("HAS_TO_INSERT_CUSTOM_PIN_CODE", false)) {
                Intent intent = new Intent(this, UpdateUserPinActivity.class);
                intent.putExtra("disableBackNavigation", true);
                startActivityForResult(intent, 500);
            } else {
                startActivityForResult(ConnectionActivity.getConnectionNavigationIntent(this, null, null, true, skipAnimation), CONNECTION_RC);
            }
        } else {
            startActivityForResult(ConnectionActivity.getConnectionNavigationIntent(this, null, null, null, skipAnimation), CONNECTION_RC);
        }
    }

    /**
     * Checks whether during the auto login the server responded with a USER_NOT_FOUND error
     *
     * @param error the error message received during the call to the server
     */
    private boolean checkUserNotFoundOnAutoLogin(LoginRequestFailed error) {
        // True only for a 401 whose error description equals USER_NOT_FOUND; a missing error,
        // network response or error body gives false.
        return error.error != null && error.error.networkResponse != null && error.error.networkResponse.statusCode == 401 && error.errorResponse != null && ErrorCodes.USER_NOT_FOUND.toString().equals(error.errorResponse.getError_description());
    }

    // True when the error description equals MISALIGNED_CREDIT; no status code is checked.
    private boolean isMisalignedCredit(LoginRequestFailed error) {
        return error.errorResponse != null && ErrorCodes.MISALIGNED_CREDIT.toString().equals(error.errorResponse.getError_description());
    }

    // True when the error description equals FORCE_LOGOUT; no status code is checked.
    private boolean isForceLogout(LoginRequestFailed error) {
        return error.errorResponse != null && ErrorCodes.FORCE_LOGOUT.toString().equals(error.errorResponse.getError_description());
    }


    // The one-click (saved contract) payment confirmation, shown by the recharge screen: its answer goes to
    // that screen on the bus.
    @Override
    public void onOneClickPositiveButton(String alias, String contractNum, String orderNumber, int amount, String url, boolean overrideUrl, String enabledMop) {
        // Copies the confirmation into the event field by field; subscribers read these public
        // fields.
        OneClickPayPalConfirmEvent event = new OneClickPayPalConfirmEvent();
        event.alias = alias;
        event.contractNum = contractNum;
        event.orderNumber = orderNumber;
        event.amount = amount;
        event.url = url;
        event.enabledMop = enabledMop;
        BusManager.getInstance().post(event);
    }

    // Cancelling the one-click confirmation posts its cancel event.
    @Override
    public void onOneClickNegativeButton() {
        BusManager.getInstance().post(new OneClickPayPalCancelEvent());
    }

    // The dialogs below are shown by other screens (edit profile, tickets); the main page only acknowledges them.
    @Override
    public void onOk(FbSyncCheckDialog dialog) {
    }

    // The dialog's cancel needs no action from the main page.
    @Override
    public void onCancel(FbSyncCheckDialog dialog) {
    }

    // Acknowledged without action on this screen.
    @Override
    public void onDeleteProfileOk(DeleteProfileImgDialog dialog) {
    }

    @Override
    public void onConfirm() {
    }

    // Facebook login callbacks (registered in onCreate): the login that refreshes the stored session.
    @Override
    public void onSuccess(LoginResult loginResult) {
        Log.d(TAG, "Login Facebook onSuccess");
    }

    // A cancelled Facebook login is only logged.
    @Override
    public void onCancel() {
        Log.d(TAG, "Login Facebook onCancel");
    }

    // A Facebook login error is logged and shown in an error dialog.
    @Override
    public void onError(FacebookException error) {
        Log.d(TAG, "Login Facebook onError: " + error.getMessage());
        ErrorDialog.newInstance(getString(R.string.connect_error_fb), getString(R.string.notice_dialog_title)).show(getSupportFragmentManager(), "FB_LOGIN_ERROR");
    }

    // Closing an error dialog needs no action from the main page.
    @Override
    public void onDismiss(ErrorDialog dialog) {
    }

    // Staying connected only clears the first-purchase flag.
    @Override
    public void onRemainConnected(AfterPurchaseDialog dialog) {
        UserDAO.updateFirstVMPurchase(false);
    }

    // Disconnecting clears the first-purchase flag, calls the disconnect request and shows the
    // next queued first-event dialog.
    @Override
    public void onDisconnect(AfterPurchaseDialog dialog) {
        UserDAO.updateFirstVMPurchase(false);
        disconnectRequestFromVm("APP");
        showNextFirstEventDialog();
    }

    // Shows the head of the queue when no first-event dialog is attached; otherwise it waits until
    // showNextFirstEventDialog takes it. Flagged dialogs vibrate for 800 ms and play the default
    // notification sound; a sound failure is only printed.
    @Override
    public void onAddElementQueue() {
        if (!mFirstEventsDialogsQueue.isEmpty() && getSupportFragmentManager().findFragmentByTag("FIRST_EVENT_DIALOG") == null) {
            AppDialog dialog = mFirstEventsDialogsQueue.poll();
            if ((dialog instanceof FirstConnectionDialog && ((FirstConnectionDialog) dialog).isSoundAndRing())
                    || (dialog instanceof AfterPurchaseDialog && ((AfterPurchaseDialog) dialog).isSoundAndRing())) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(800);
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

    // Enabling gifts leads to the settings screen.
    @Override
    public void goToSettingsFragment(EnableSendGiftDialog dialog) {
        setSettingSection();
    }

    // Recharge confirm. Legal content not accepted for a brand other than "01" opens that wallet's
    // legal screen; a wallet with a recharge service gets its payment client started by event;
    // otherwise a not-enabled notice is shown once by tag.
    @Override
    public void confirm(BigDecimal creditPackage) {
        mCreditPackage = creditPackage;
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWalletRealmEntity = UserWalletDAO.getCurrentWallet(realm);
            if (currentWalletRealmEntity != null) {
                PrivacyAndTermsRealmEntity pp = PrivacyAndTermsDAO.getPrivacyAndTermsByBrand(currentWalletRealmEntity.getWalletBrand(), realm);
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

    // true: a notice that the wallet cannot change now, once by tag; false: the wallet sheet.
    @Override
    public void changeWalletOnRecharge(boolean shouldNotChange) {
        if (shouldNotChange) {
            if (getSupportFragmentManager().findFragmentByTag("CHANGE_WALLET_MESSAGE_TAG") == null) {
                ErrorDialog.newInstance(getString(R.string.change_wallet_during_recharge_message), getString(R.string.notice_dialog_title)).show(getSupportFragmentManager(), "CHANGE_WALLET_MESSAGE_TAG");
            }
        } else
            showBottomSheetMenu();
    }

    // Same as changeWalletOnRecharge, for credit problem reports, with the multi-wallet sheet.
    @Override
    public void changeWalletOnCreditReport(boolean shouldNotChange) {
        if (shouldNotChange) {
            if (getSupportFragmentManager().findFragmentByTag("CHANGE_WALLET_MESSAGE_TAG") == null) {
                AlertDialogManager.INSTANCE.showNewAlertDialog(MainPageActivity.this, new Alert.SimpleWithMessage(R.string.notice_dialog_title, getString(R.string.change_wallet_during_credit_reporting_message), R.string.ok, null, null, null), null).show();
            }
        } else
            showMultiWalletSheetMenu();
    }

    // Confirming on the current wallet opens the credit problem screen.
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
        // Kept so updateProfile's success stores the new value; the gift setting is the one that
        // changes.
        mLastGiftSettedState = setState;
        int userID = Integer.valueOf(UserDAO.getUserId());
        type = UpdateType.FOR_GIFT;
        UserProfile userProfile = new UserProfile();
        userProfile.setGiftSettings(setState);
        userProfile.setUserId(userID);
        updateProfile(userProfile, type);
    }


    // Same as updateGift, for the social points setting.
    @Override
    public void updateSocial(String setState) {
        mLastSocialSettedState = setState;
        int userID = Integer.valueOf(UserDAO.getUserId());
        type = UpdateType.FOR_SOCIAL;
        UserProfile userProfile = new UserProfile();
        userProfile.setSocialPointsSetting(setState);
        userProfile.setUserId(userID);
        updateProfile(userProfile, type);
    }

    // Logs the deletion with the user's note and sends the stored events without clearing the
    // table first.
    @Override
    public void onDeleteUser(String note) {
        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.DELETE_ACCOUNT, new DeleteAccountLogData(note));
        sendEventLog(false);
    }

    //region PROFILE LISTENER METHODS
    @Override
    public void onProfilePictureChanged(String newImageURL) {
        // Picasso.invalidate drops its cached image for the URL, so the next load downloads the
        // new picture; the event lets other screens reload it.
        Picasso.get().invalidate(newImageURL);
        BusManager.getInstance().post(new UpdateProfilePicture());
    }
    //endregion


    public class UpdateProfilePicture {

    }

    // The id is not checked: every loader is the contacts task loader.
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
        // The list is rebuilt from the new contacts and the result is sorted. Facebook
        // friends are appended after the sort, so they stay at the end in their stored order.
        mListContacts.clear();
        mListContacts.addAll(contacts);
        Collections.sort(mListContacts, new ContactInfoComparator());
        if (mFBFriendsList != null && !mFBFriendsList.isEmpty()) {
            mListContacts.addAll(mFBFriendsList);
        } else {
            //retrive user's fb numbers
            mFBFriendsList = com.renrafen.vending.persistence.dao.ContactsStringDAO.getContactsFacebookList();
            mListContacts.addAll(mFBFriendsList);
        }
        try (Realm realm = Realm.getDefaultInstance()) {
            ContactsStringRealmEntity contactsStringRealmEntity = com.renrafen.vending.persistence.dao.ContactsStringDAO.getContactsStringByUserId(realm, UserDAO.getLoggedUserId());
            String jsonList = new Gson().toJson(mListContacts);
            // An empty combined list opens the send screen with no contacts. When the stored JSON
            // equals the new list and was already sent, the server reloads its filter; otherwise
            // the list is stored and sent as UPDATE. Example: the same 3 contacts as last time,
            // already sent, give RELOAD with null contacts.
            if (mListContacts.isEmpty())
                startSendMicroCreditActivity();
            else if (contactsStringRealmEntity != null && contactsStringRealmEntity.getJsonContacs() != null && contactsStringRealmEntity.getJsonContacs().equals(jsonList) && contactsStringRealmEntity.getSent()) {
                filterContactsForMicroCreditTransfer(null, "RELOAD");
            } else {
                com.renrafen.vending.persistence.dao.ContactsStringDAO.saveContactsString(jsonList);
                filterContactsForMicroCreditTransfer(mListContacts, "UPDATE");
            }
        }
    }

    // Online only; offline a retry dialog calls this again with the same arguments. Success
    // removes the home overlay, marks the stored contacts as sent in a Realm transaction and opens
    // the send screen with the filtered answer. An error removes the overlay and shows the error
    // once.
    private void filterContactsForMicroCreditTransfer(List<ContactInfo> contacts, String mode) {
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
            disposables.add(SmartVendingClient.INSTANCE.filterContacts(this, contacts, mode).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeOn(Schedulers.io()).doOnSubscribe(d -> {
                        showLoading(true);
                    }
            ).doOnTerminate(() -> showLoading(false)).doOnError(t -> showLoading(false)).subscribe(response -> {
                new Handler(Looper.getMainLooper()).post(() -> BusManager.getInstance().post(new SetOverlayOnRecyclerViewHomePage(false)));
                try (Realm realm = Realm.getDefaultInstance()) {
                    ContactsStringRealmEntity contactsStringRealmEntity = com.renrafen.vending.persistence.dao.ContactsStringDAO.getContactsStringByUserId(realm, UserDAO.getLoggedUserId());
                    realm.beginTransaction();
                    contactsStringRealmEntity.setSent(true);
                    realm.commitTransaction();
                }
                startSendMicroCreditFragment(response, false);
            }, throwable -> {
                new Handler(Looper.getMainLooper()).post(() -> BusManager.getInstance().post(new SetOverlayOnRecyclerViewHomePage(false)));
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
        // Loader id 1 is created the first time and restarted afterwards, so each call fetches the
        // contacts again and reaches onLoadFinished.
        LoaderManager loaderManager = getLoaderManager();
        Loader<String> loader = loaderManager.getLoader(1);
        if (loader == null) {
            loaderManager.initLoader(1, null, this);
        } else {
            loaderManager.restartLoader(1, null, this);
        }
    }

    // Builds a CREDIT_OTHER problem with the current time and the current wallet's credit and no
    // machine address, then opens the ticket.
    @Override
    public void onRequestRefund(RequestRefoundAfterConnectionFailedDialog dialog) {
        CreditProblemInfo problemInfo = new CreditProblemInfo();
        problemInfo.setContentCode("CREDIT_OTHER");
        problemInfo.setTimestamp(OSUtils.getTimestampAsString());
        try (Realm realm = Realm.getDefaultInstance()) {
            problemInfo.setCreditAmount(UserWalletDAO.getCurrentWallet(realm).getWalletCredit().doubleValue());
        }
        problemInfo.setDesc(getString(R.string.request_refund_description_ticket));
        String vmAddress = null;
        callToOpenTicket(problemInfo, vmAddress);
    }

    /**
     * Opens a credit problem ticket with the logged events and shows the progress dialog
     */
    private void callToOpenTicket(CreditProblemInfo problemInfo, String vmAddress) {
        // The request is subscribed before the progress dialog is shown; its result comes through
        // the main thread after this method returns, so openTicket finds the dialog showing and
        // can dismiss it.
        try (Realm realm = Realm.getDefaultInstance()) {
            List<LogRealmEntity> logRealmEntityList = LogDAO.getLogEntries(realm);
            List<EventModel> eventModelList = EventsLog.INSTANCE.eventModelAdapter(logRealmEntityList);
            mBleAddressToSend = vmAddress;
            mProblemInfoToSend = problemInfo;
            openTicket("SOLD_OUT", vmAddress, problemInfo, eventModelList, false);
            if (!mProgressDialog.isShowing() && getSupportFragmentManager().findFragmentByTag(ProgressDialog.TAG) == null) {
                mProgressDialog.show(getSupportFragmentManager(), ProgressDialog.TAG);
            }
        }
    }

    // Forwards to ProfileFragment when it is the nav host's current child.
    @Override
    @Deprecated
    public void onOk(EnableDeleteUserDialog dialog) {
        Fragment currentHostFragment = mNavHostFragment.getChildFragmentManager().getFragments().get(0);
        if (currentHostFragment instanceof ProfileFragment) {
            var profileFragment = (ProfileFragment) currentHostFragment;
            profileFragment.onDeleteUserOk();
        }
    }

    // Same forwarding as onOk, for the cancel button.
    @Override
    @Deprecated
    public void onCancel(EnableDeleteUserDialog dialog) {
        Fragment currentHostFragment = mNavHostFragment.getChildFragmentManager().getFragments().get(0);
        if (currentHostFragment instanceof ProfileFragment) {
            var profileFragment = (ProfileFragment) currentHostFragment;
            profileFragment.onDeleteUserCancel();
        }
    }


    // Asks the NFC manager to have NFC switched on.
    @Override
    public void onOK(NFCRequestDialog dialog) {
        mNfcManager.requestEnableNfc(this);
    }

    // Stores the user's choice so the NFC dialog is not shown again.
    @Override
    public void onDontShowAgain(NFCRequestDialog dialog, boolean value) {
        SharedPreferenceManager.get().save("DONT_SHOW_AGAIN_NFC_DIALOG", value);
    }

    // Enabling micro credit leads to the settings screen.
    @Override
    public void goToSettingsFragment(EnableSendMicroCreditDialog dialog) {
        setSettingSection();
    }




    // On the settings destination the first child is cast to SettingsFragment and its spinner
    // shown at index 0; then the social setting is sent as "N".
    @Override
    public void onOk(DisableSocialSettingDialog dialog) {
        Fragment currentFragment = mNavHostFragment.getChildFragmentManager().getFragments().get(0);
        if (R.id.setting == mNavController.getCurrentDestination().getId()) {
            ((SettingsFragment) currentFragment).showLoadingSpinner(0);
        }
        updateSocial("N");
    }

    // Cancelling removes the spinner from the settings screen.
    @Override
    public void onCancel(DisableSocialSettingDialog dialog) {

        Fragment currentFragment = mNavHostFragment.getChildFragmentManager().getFragments().get(0);
        if (R.id.setting == mNavController.getCurrentDestination().getId()) {
            ((SettingsFragment) currentFragment).removeLoadingSpinner();
        }
    }

    // The dialog's mode picks the event: one-click payment or first payment.
    @Override
    public void onOK(XPayNoticeDialog dialog) {
        if (dialog.isOnClick()) {
            BusManager.getInstance().post(new HandleOpenXpayOneClickClientEvent(dialog.getOpenXpayOneClickClientEvent()));
        } else {
            BusManager.getInstance().post(new HandleOpenXpayFirstPaymentEvent(dialog.getOpenXpayFirstPaymentEvent()));
        }
    }

    // Stores the "don't show again" choice for the payment notice.
    @Override
    public void onDontShowAgain(XPayNoticeDialog dialog, boolean dontShowAgain) {
        SharedPreferenceManager.get().save("NOTIFICATION_CREDIT_DIALOG_SHOWN", dontShowAgain);
    }

    // Finishing a tutorial returns to the home tab.
    @Override
    public void onFinishButtonClicked(TutorialDialog dialog, TutorialDialog.DismissAction action) {
        moveToHomeTab();
    }

    // Pops the back stack, shows the bar again and checks its item at index 4.
    @Override
    public void onBackToHome() {
        mNavController.popBackStack();
        bottomNavigationView.setVisibility(View.VISIBLE);
        bottomNavigationView.getMenu().getItem(4).setChecked(true);
    }

    // Toggles the scanning overlay; startScanning shows it, stopScan hides it.
    public void onHomePageNfcScan(boolean showScanning) {
        scanningLayout.setVisibility(showScanning ? View.VISIBLE : View.GONE);
    }

    // Any caller can hide the overlay, so the first request to end hides it for all.
    public void showLoading(boolean isVisible) {
        loadingLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    // Hooks the BaseLoadingListener callback to the same overlay.
    @Override
    public void setLoading(boolean isVisible) {
        showLoading(isVisible);
    }

    // Key 1 is saved directly; any other key first needs confirmation in an animated alert.
    // Example: choosing key 2 shows the alert, and only its submit button saves it and posts the
    // value.
    @Override
    public void onSelected(SettingAfterPurchaseDialog dialog) {
        if (dialog.getKeySelected() != 1) {
            AlertDialogManager.INSTANCE.showNewAlertDialog(this, new Alert.Animated(
                    R.string.setting_purchase_alert_dialog_title,
                    R.string.setting_purchase_alert_dialog,
                    R.raw.alert_dark,
                    R.string.settingPurchaseAlertDialogSubmit,
                    () -> {
                        UserDAO.updateConnectionSetting(dialog.getKeySelected());
                        BusManager.getInstance().post(new ValueSelectedEvent(dialog.getValueSelected()));
                        return null;
                    },
                    Integer.valueOf(R.string.generic_cancel_button),
                    null

            ), null);

        } else {
            UserDAO.updateConnectionSetting(dialog.getKeySelected());
            BusManager.getInstance().post(new ValueSelectedEvent(dialog.getValueSelected()));
        }
    }

    // A dismissed sheet clears the guard so the next one can open.
    @Override
    public void onDismiss() {
        this.showBottomSheet = false;
    }

    // Navigates only when not already on the destination. Returning false means the bar does not
    // select the item itself, so items are checked by hand; the send credit item goes through
    // goToMicroCredit and is not checked here.
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case (R.id.action_home):
                if (R.id.homePage != mNavController.getCurrentDestination().getId()) {
                    mNavHostFragment.getNavController().navigate(R.id.homePage);
                }
                item.setChecked(true);
                break;
            case (R.id.action_account):
                if (R.id.accountFragment != mNavController.getCurrentDestination().getId()) {
                    mNavHostFragment.getNavController().navigate(R.id.accountFragment);
                    item.setChecked(true);
                }
                break;
            case (R.id.action_send_micro_credit):
                if (R.id.sendMicroCreditFragment != mNavController.getCurrentDestination().getId()) {
                    goToMicroCredit();
                }
                break;
            case (R.id.action_services):
                if (R.id.servicesFragment != mNavController.getCurrentDestination().getId()) {
                    mNavHostFragment.getNavController().navigate(R.id.servicesFragment);
                    item.setChecked(true);
                }
                break;
            case (R.id.action_support):
                if (R.id.newSupportNav != mNavController.getCurrentDestination().getId()) {
                    mNavHostFragment.getNavController().navigate(R.id.newSupportNav);
                    item.setChecked(true);
                }
                break;
        }
        return false;
    }

    // Offline shows a retry dialog. Without a wallet the send screen opens empty. A setting of "N"
    // shows an alert leading to settings. Otherwise pending transactions are sent first, and
    // handleSuccessMicroCredit runs after a recovery or when there was nothing to send.
    public void goToMicroCredit() {
        if (OSUtils.hasInternetConnection(this)) {
            String hasMicroCreditFunctionality = UserDAO.hasMicroCreditFunctionality();
            try (Realm realm = Realm.getDefaultInstance()) {

                if (UserWalletDAO.getCurrentWallet(realm) == null) {
                    startSendMicroCreditFragment(new FilterContactsResponse(), true);
                } else if ("N".equals(hasMicroCreditFunctionality)) {
                    if (getFragmentManager().findFragmentByTag("ENABLE_SEND_MICRO_CREDIT_DIALOG") == null && mNavHostFragment.getFragmentManager() != null) {
                        AlertDialogManager.INSTANCE.showNewAlertDialog(this, new Alert.SimpleWithMessage(
                                R.string.enable_send_micro_credit_title,
                                getString(R.string.enable_send_micro_credit_message),
                                R.string.settings_toolbar_title,
                                () -> {
                                    mNavHostFragment.getNavController().navigate(R.id.setting);
                                    return Unit.INSTANCE;
                                },
                                Integer.valueOf(R.string.generic_cancel),
                                null

                        ), null);
                    }
                } else {
                    recoveryTransactionManager.makeRecoveryCall(this, new RecoveryTransactionManager.RecoveryTransactionCallback() {
                        @Override
                        public void onRecoverySuccess(Activity activity) {
                            handleSuccessMicroCredit(activity);
                        }

                        @Override
                        public void successWithNoNfcOrTransaction(Activity activity) {
                            showLoading(false);
                            handleSuccessMicroCredit(activity);
                        }

                        @Override
                        public void onMoveToHome() {
                            showLoading(false);
                        }
                    });
                }
            }

        } else {
            AlertDialogManager.INSTANCE.showFullScreenErrorDialog(
                    this,
                    R.string.generic_something_went_wrong_error,
                    getString(R.string.edit_profile_network_error_alert),
                    R.string.retry,
                    () -> {
                        goToMicroCredit();
                        return Unit.INSTANCE;
                    },
                    R.string.generic_close,
                    null,
                    null).show();
        }
    }

    // An empty brand shows the no-wallet notice. Credit below the micro credit step shows a notice
    // with the step in wallet currency. Otherwise, with legal content accepted, missing, or for
    // brand "01", the send event is posted for onOpenSendMicroCreditActivityEvent. Example: credit
    // 0.30 and step 0.50 give the notice.
    private void handleSuccessMicroCredit(Activity activity) {
        String brand = MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId());
        if ("".equals(brand)) {
            if (getFragmentManager().findFragmentByTag("NO_WALLET_TO_SEND_GIFT_DIALOG") == null) {
                AlertDialogManager.INSTANCE.showNewAlertDialog(activity, new Alert.SimpleWithMessage(
                        R.string.notice_dialog_title,
                        getString(R.string.no_wallet_to_send_gift_message),
                        R.string.ok,
                        null,
                        null,
                        null

                ), null);
            }
        } else {
            try (Realm realm = Realm.getDefaultInstance()) {
                WalletRealmEntity walletRealmEntity = UserWalletDAO.getCurrentWallet(realm);
                if (walletRealmEntity.getWalletCredit().doubleValue() < walletRealmEntity.getWalletMicroCreditStep()) {
                    if (getFragmentManager() != null && getFragmentManager().findFragmentByTag("NO_CREDIT_TO_SEND_GIFT_DIALOG") == null) {
                        AlertDialogManager.INSTANCE.showNewAlertDialog(activity, new Alert.SimpleWithMessage(
                                R.string.notice_dialog_title,
                                String.format(getString(R.string.no_credit_to_send_gift_message), WidgetUtil.formatCurrency(new BigDecimal(walletRealmEntity.getWalletMicroCreditStep()), walletRealmEntity.getWalletCurrencyCode(), walletRealmEntity.getWalletDecimalPlaces(), false)),
                                R.string.ok,
                                null,
                                null,
                                null
                        ), null);
                    }
                } else {
                    PrivacyAndTermsRealmEntity privacyAndTerms = PrivacyAndTermsDAO.getPrivacyAndTermsByBrand(brand, realm);
                    if (privacyAndTerms == null || privacyAndTerms.getLegalContentAccepted() || privacyAndTerms.getWalletBrand().equals("01")) {
                        showLoading(true);
                        BusManager.getInstance().post(new OpenSendMicroCreditActivityEvent());
                    }
                }
            }
        }
    }

    // Checks the stored recipient with the loyalty flag true.
    @Override
    public void sentTransaction() {
        try (Realm realm = Realm.getDefaultInstance()) {
            checkTransfer(this, MicroCreditReceiverDataDAO.getMicroCreditData(realm).getRecipientUser(), true);
        }

    }

    // Lists the other active wallets. Picking one switches to it; on the recharge screen with a
    // single wallet stored the payment client restarts with the selected credit, otherwise the
    // chosen package is reset; on the report screen the credit problem screen opens.
    public void showBottomSheetMenu() {
        try (Realm realm = Realm.getDefaultInstance()) {

            List<WalletRealmEntity> wallets = UserWalletDAO.getOtherActiveWallets(realm);

            List<RowItem> rowItems = new ArrayList<>();
            for (WalletRealmEntity w : wallets)
                rowItems.add(new WalletRowItem(w.getWalletBrand(), w.getWalletName()));

            if (!showBottomSheet) {

                showBottomSheet = true;
                BottomSheetListDialog addFriendBottomSheet = new BottomSheetListDialog(this, R.string.title_bottom_sheet_choose_wallet, this);
                addFriendBottomSheet.show(

                        new SheetItemsListAdapter(rowItems, rowItem -> {

                            showBottomSheet = false;
                            addFriendBottomSheet.dismiss();

                            MultiWalletManager.saveCurrentWalletWithUserId(((WalletRowItem) rowItem).getWalletBrand(), UserDAO.getLoggedUserId(), false, SwitchWalletType.USER_CHANGE_WALLET, this, true);

                            Fragment currentFragment = mNavHostFragment.getChildFragmentManager().getFragments().get(0);
                            if (currentFragment instanceof CreditRechargeFragment) {
                                BigDecimal creditSelected = ((CreditRechargeFragment) currentFragment).getCreditSelected();
                                if (UserWalletDAO.walletsSize() == 1) {
                                    try (Realm realmInit = Realm.getDefaultInstance()) {
                                        WalletRealmEntity wallet = UserWalletDAO.getCurrentWallet(realmInit);
                                        if (wallet != null) {
                                            BusManager.getInstance().post(new InitPaymentClient(
                                                    creditSelected,
                                                    wallet.getWalletOnlineRechargeService()
                                            ));
                                        }
                                    }

                                } else {
                                    BusManager.getInstance().post(new ResetCreditPackageChoosen());
                                }

                            } else if (currentFragment instanceof SelectReportFragment) {
                                onShowCreditProblemActivity(null);
                            }
                        })
                );
            }
        }
    }

    // Same as showBottomSheetMenu, over the list returned without the last-update filter; the
    // online recharge tutorial also opens the credit problem screen.
    public void showMultiWalletSheetMenu() {
        try (Realm realm = Realm.getDefaultInstance()) {

            List<WalletRealmEntity> wallets = UserWalletDAO.getOtherActiveWalletsNoLastUpdate(realm);

            List<RowItem> rowItems = new ArrayList<>();
            for (WalletRealmEntity w : wallets)
                rowItems.add(new WalletRowItem(w.getWalletBrand(), w.getWalletName()));

            if (!showBottomSheet) {

                showBottomSheet = true;
                BottomSheetListDialog switchWalletBottomSheet = new BottomSheetListDialog(this, R.string.title_bottom_sheet_choose_wallet, this);
                switchWalletBottomSheet.showMultiWallet(
                        new MultiWalletSheetAdapter<>(
                                rowItems,
                                new MultiWalletSheetAdapter.MultiWalletClickListener() {
                                    @Override
                                    public void onSheetItemClick(RowItem rowItem) {
                                        showBottomSheet = false;
                                        switchWalletBottomSheet.dismiss();

                                        MultiWalletManager.saveCurrentWalletWithUserId(((WalletRowItem) rowItem).getWalletBrand(), UserDAO.getLoggedUserId(), false, SwitchWalletType.USER_CHANGE_WALLET, MainPageActivity.this, true);

                                        Fragment currentFragment = mNavHostFragment.getChildFragmentManager().getFragments().get(0);
                                        if (currentFragment instanceof CreditRechargeFragment) {

                                            BigDecimal creditSelected = ((CreditRechargeFragment) currentFragment).getCreditSelected();
                                            if (UserWalletDAO.walletsSize() == 1) {
                                                try (Realm realmInit = Realm.getDefaultInstance()) {
                                                    WalletRealmEntity wallet = UserWalletDAO.getCurrentWallet(realmInit);
                                                    if (wallet != null) {
                                                        BusManager.getInstance().post(new InitPaymentClient(
                                                                creditSelected,
                                                                wallet.getWalletOnlineRechargeService()
                                                        ));
                                                    }
                                                }

                                            } else {
                                                BusManager.getInstance().post(new ResetCreditPackageChoosen());
                                            }
                                        } else if (currentFragment instanceof SelectReportFragment) {
                                            onShowCreditProblemActivity(null);
                                        } else if (currentFragment instanceof OnlineRechargeTutorialFragment) {
                                            onShowCreditProblemActivity(null);
                                        }
                                    }
                                },
                                this
                        )
                );
            }
        }
    }

    // Online, checks the stored recipient with the loyalty flag false; offline shows the
    // no-internet error.
    @Subscribe
    public void onSendMicroCreditTransactionEvent(SendMicroCreditTransactionEvent event) {
        if (OSUtils.hasInternetConnection(this)) {

            try (Realm realm = Realm.getDefaultInstance()) {
                checkTransfer(this, MicroCreditReceiverDataDAO.getMicroCreditData(realm).getRecipientUser(), false);
            }
        } else {
            showNoInternetErrorDialog();
        }
    }


    // Switches on the response code; any code other than 1000, 1001 and 1002 does nothing. An HTTP
    // 409 shows the user-not-valid error once; other errors show nothing.
    private void checkTransfer(Context context, String phoneNum, boolean isLoyalty){
        disposables.add(SmartVendingClient.INSTANCE.checkTransfer(context, phoneNum, isLoyalty )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(__ -> {
                    showLoading(true);
                })
                .doOnTerminate(() -> {
                    showLoading(false);
                })
                .doOnError(__ -> {
                    showLoading(false);
                })
                .subscribe(updateTransferResponse -> {
                    switch (updateTransferResponse.getCode()){
                        case 1000:
                            Integer trxId = updateTransferResponse.getTransferId();
                            try (Realm realm = Realm.getDefaultInstance()){
                                MicroCreditReceiverDataRealmEntity data = MicroCreditReceiverDataDAO.getMicroCreditData(realm);
                                // Records the sent transfer locally with the stored amount and
                                // name and the server's transfer id.
                                UserDAO.insertTransferCreditTransaction(data.getCreditAmount(), trxId, data.getNameUser());
                            }
                            showTransCorrectlySentDialog();
                            break;
                        case 1001:
                            if(getSupportFragmentManager().findFragmentByTag("SETTING_NOT_ACTIVATED_TAG")== null)
                                new MicroCreditGiftNotActivated().show(getSupportFragmentManager(), "SETTING_NOT_ACTIVATED_TAG");
                            break;
                        case 1002:
                            if(getSupportFragmentManager().findFragmentByTag("USER_NOT_REGISTRED_TAG")== null)
                                new UserNotRegisteredDialog().show(getSupportFragmentManager(), "USER_NOT_REGISTRED_TAG");
                            break;
                    }
    }
    , throwable -> {
                    if (throwable instanceof HttpException){
                        if (((HttpException)throwable).code() == 409 && getSupportFragmentManager().findFragmentByTag("USER_NOT_VALID_ERROR_TAG")== null)
                            ErrorDialog.newInstance(getString(R.string.micro_credit_user_not_valid), getString(R.string.notice_dialog_title)).
                                    show(getSupportFragmentManager(), "USER_NOT_VALID_ERROR_TAG");
                    }
                }));
    }

    // Bus event that opens the services tab.
    @Subscribe
    public void onGoToServicesTab(GoToServicesTab event){
        moveToServicesTab();
    }

    // Bus event that opens the notifications list.
    @Subscribe
    public void onGoToNotificationTab(GoToNotificationsTab event){
        moveToNotificationsWithNavController();
    }

    // Offline shows a retry. A first access opens the first-access screen with the catalog;
    // otherwise the loyalty screen; both start under request code 21, the value of
    // FROM_SERVICE_FRAGMENT.
    public void checkLoyaltyFirstAccess(){
        boolean connectionStatus = NetworkConnectionMonitor.Network.isConnected();
        if (!connectionStatus) {
            AlertDialogManager.INSTANCE.showFullScreenErrorDialog(
                    this,
                    R.string.generic_something_went_wrong_error,
                    getString(R.string.no_connection_check_app_version),
                    R.string.retry, () -> {
                        checkLoyaltyFirstAccess();
                        return Unit.INSTANCE;
                    },
                    null,
                    null,
                    null);
        } else {
            disposables.add(SmartVendingClient.INSTANCE.getLoyaltyCatalog(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> {
                        showLoading(true);
                    })
                    .doOnTerminate(() -> {
                        showLoading(false);
                    })
                    .doOnError(throwable -> {
                        showLoading(false);
                    })
                    .subscribe(loyaltyCatalogResponse -> {
                        Intent intent;
                        if (loyaltyCatalogResponse.isLoyaltyUserFirstAccess()) {
                            intent = new Intent(this, LoyaltyFirstAccessActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("loyalCatalogResponse", loyaltyCatalogResponse);
                            intent.putExtras(bundle);
                        } else {
                            intent = new Intent(this, LoyaltyActivity.class);
                        }

                        startActivityForResult(intent, 21);
                    }, throwable -> {
                        if (!HttpErrorManager.INSTANCE.handleHttpError(throwable, this)) {
                            AlertDialogManager.INSTANCE.showGenericErrorAlert(this);
                        }
                    }));

        }
    }

    // Copies the answer into a UserWallet field by field; the five optional Boolean flags become
    // false when missing.
    UserWallet parseWallet(UserWalletResponse json) {
        UserWallet wallet = new UserWallet();
        wallet.setWalletBrand(json.getWalletBrand());
        wallet.setWalletLocalNamePrefix(json.getWalletLocalNamePrefix());
        wallet.setWalletCredit(json.getWalletCredit());
        wallet.setWalletFreeVend(json.getWalletFreeVend());
        wallet.setWalletFreeVendCold(json.getWalletFreeVendCold());
        wallet.setWalletFreeVendSnack(json.getWalletFreeVendSnack());
        wallet.setWalletFreeVendMixed(json.getWalletFreeVendMixed());
        wallet.setWalletFreeVendNonFood(json.getWalletFreeVendNonFood());
        wallet.setWalletFreeRecycle(json.getWalletFreeRecycle());
        wallet.setWalletName(json.getWalletName());
        wallet.setWalletCountryCode(json.getWalletCountryCode());
        wallet.setWalletCurrencyCode(json.getWalletCurrencyCode());
        wallet.setWalletDecimalPlaces(json.getWalletDecimalPlaces());
        wallet.setWalletOnlineRechargeStep(json.getWalletOnlineRechargeStep());
        wallet.setWalletDefaultOnlineRechargeStep(json.getWalletDefaultOnlineRechargeStep());
        wallet.setWalletOnlineRechargeMaxStepNum(json.getWalletOnlineRechargeMaxStepNum());
        wallet.setWalletMicroCreditStep(json.getWalletMicroCreditStep());
        wallet.setWalletOnlineRechargeService(json.getWalletOnlineRechargeService());
        wallet.setWalletRechargeServiceWorksWithNotification(json.getWalletRechargeServiceWorksWithNotification());
        wallet.setWalletHasLoyaltySession(json.getWalletHasLoyaltySession());
        wallet.setWalletHasTake5Service(json.getWalletHasTake5Service());
        wallet.setWalletHasGenerateOtp(json.getWalletHasGenerateOtp());
        wallet.setWalletHasVerifyOtp(json.getWalletHasVerifyOtp());
        wallet.setWalletHasCardNfc(json.getWalletHasCardNfc());
        wallet.setWalletServices(json.getWalletServices());
        wallet.setWalletServicePriorityItems(json.getWalletServicePriorityItems());
        wallet.setWalletPrivacy(json.getWalletPrivacy());
        wallet.setWalletMaxVmCredit(json.getWalletMaxVmCredit());
        wallet.setWalletPrivacyConsentThreshold(json.getWalletPrivacyConsentThreshold());
        wallet.setWalletHasCallFriendSession(json.getWalletHasCallFriendSession());
        wallet.setWalletMainOfficeCod(json.getWalletMainOfficeCod());
        wallet.setWalletBrandLogoUrl(json.getWalletBrandLogoUrl());
        wallet.setWalletHasFridgeCatalog(json.getWalletHasFridgeCatalog());
        wallet.setWalletFridgeReservationMode(json.getWalletFridgeReservationMode());
        wallet.setWalletCurrentFridgeReservationId(json.getWalletCurrentFridgeReservationId());
        wallet.setWalletPromoCounter(json.getWalletPromoCounter());
        wallet.setWalletTicketAutomationEnabled(json.getWalletTicketAutomationEnabled());
        wallet.setWalletTicketAutomationRequestTimeout(json.getWalletTicketAutomationRequestTimeout());
        wallet.setWalletTicketAutomationNetworkIssueThreshold(json.getWalletTicketAutomationNetworkIssueThreshold());
        // Optional flags missing from the response default to false
        if (json.getWalletOnlineRechargeServiceSupportOneClick() != null)
            wallet.setWalletOnlineRechargeServiceSupportOneClick(json.getWalletOnlineRechargeServiceSupportOneClick());
        else
            wallet.setWalletOnlineRechargeServiceSupportOneClick(false);
        if (json.getWalletHasMicroMarket() != null)
            wallet.setWalletHasMicroMarket(json.getWalletHasMicroMarket());
        else
            wallet.setWalletHasMicroMarket(false);
        if (json.getWalletHasShopping() != null)
            wallet.setWalletHasShopping(json.getWalletHasShopping());
        else
            wallet.setWalletHasShopping(false);
        if (json.getWalletHasTicketHistory() != null)
            wallet.setWalletHasTicketHistory(json.getWalletHasTicketHistory());
        else
            wallet.setWalletHasTicketHistory(false);
        if (json.getWalletOnlineRechargeServiceSupportTicketRealTimeRefund() != null)
            wallet.setWalletOnlineRechargeServiceSupportTicketRealTimeRefund(json.getWalletOnlineRechargeServiceSupportTicketRealTimeRefund());
        else
            wallet.setWalletOnlineRechargeServiceSupportTicketRealTimeRefund(false);
        return wallet;
    }

    private void disconnectRequestFromVm(String vmId) {}

    private void doAutomaticLoginNewLogic() {}

    private void setHomeNotificationsCounter() {}

    private void setHomeSection() {}

    private void setHomeToolbarTabLayoutColor() {}

    private void setProfileSection() {}

    private void setupHistoryToolbar() {}

    private void setupPaypalToolbar() {}

    private void setupReportToolbar() {}

    private void setupSettingsToolbar() {}

    private void setupTutorialToolbar() {}

    // Asks the notifications screen, through the bus, to load the newest notifications again.
    private void getNotificationsEvent() {
        // The list screen receives this event and loads the newest notifications.
        BusManager.getInstance().post(new GetNotificationsEvent());
    }

    // This revision's server has no club ranking endpoint, so the request is answered with the
    // club users error event, which the club screens show as their error state.
    private void getClubUsersRankList(TypeClubUsersList type, int page, String clubId) {
        BusManager.getInstance().post(new GetClubUsersErrorEvent());
    }

    // Logs the stored user in again with the stored phone number and pin; a successful answer goes
    // on to handleAutomaticLoginSuccessResponse.
    private void performAutoLogin(NfcManager nfcManager, UserRealmEntity user) {
        // The NFC availability is sent with the login; a success goes through the integrity gate.
        disposables.add(
                SmartVendingClient.INSTANCE.loginWithCredentials(this, user.getMobile(), user.getPinCode(),
                                nfcManager.getNfcStatus() != NfcManager.NFC_UNAVAILABLE, false, true, user.getIsoCode())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(__ -> showLoading(true))
                        .doOnTerminate(() -> showLoading(false))
                        .subscribe(this::handleAutomaticLoginSuccessResponse, this::handleAutomaticLoginError));
    }

    // Logs the stored Facebook user in again with the stored Facebook access token.
    private void performAutoLoginWithFacebook(NfcManager nfcManager, UserRealmEntity user) {
        disposables.add(
                SmartVendingClient.INSTANCE.loginWithFacebook(this, user.getFbAccessToken(),
                                nfcManager.getNfcStatus() != NfcManager.NFC_UNAVAILABLE, true, false)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(__ -> showLoading(true))
                        .doOnTerminate(() -> showLoading(false))
                        .subscribe(this::handleAutomaticLoginSuccessResponse, this::handleAutomaticLoginError));
    }

    // Errors of the automatic login go to the shared HTTP handler; a generic alert is shown only
    // when that handler does not deal with them.
    private void handleAutomaticLoginError(Throwable throwable) {
        throwable.printStackTrace();
        if (!HttpErrorManager.INSTANCE.handleHttpError(throwable, this)) {
            AlertDialogManager.INSTANCE.showGenericErrorAlert(MainPageActivity.this);
        }
    }

    // Sends the transactions of an unfinished purchase that were not sent yet, with the stored
    // access token, and refreshes the wallets from the server's answer.
    private void checkRecoveryTransactionsAndProceed(Integer userId, String accessToken) {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Nothing is sent when no offline transaction is stored; a failure only logs
            // RECOVERY_ERROR.
            ArrayList<TransactionEntity> offlineTransactionArray = mRecoveryTransactionManager.getTransactionArray(userId, realm);
            if (offlineTransactionArray.size() > 0) {
                disposables.add(
                        SmartVendingClient.INSTANCE.sendRecoveryTransactionsPostLogin(this, userId.toString(), accessToken, offlineTransactionArray)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .doOnSubscribe(subscription -> {
                                    SyncCreditWithServerNew.INSTANCE.setRecoveryRunning(true);
                                    EventsLog.INSTANCE.logEvent(LoggableEvents.Events.RECOVERY_START,
                                            new RecoverySuccessData(offlineTransactionArray));
                                })
                                .doOnTerminate(() -> SyncCreditWithServerNew.INSTANCE.setRecoveryRunning(false))
                                .subscribe(backResponse -> {
                                    EventsLog.INSTANCE.logEvent(LoggableEvents.Events.RECOVERY_SUCCESS, new RecoverySuccessData(offlineTransactionArray));
                                    // Wallets are refreshed only when the transactions were saved
                                    // locally.
                                    if (mRecoveryTransactionManager.saveTransaction()) {
                                        RecoveryManager.INSTANCE.updateWalletAfterAutoAcceptAutologin(backResponse.getUserWallets());
                                        onRefreshWalletInfoAfterAutologin();
                                    }
                                }, throwable -> EventsLog.INSTANCE.logEvent(LoggableEvents.Events.RECOVERY_ERROR,
                                        new RecoveryErrorData(offlineTransactionArray, throwable.getMessage()))));
            }
        }
    }

    // Shows the credit of the wallets the server sent back after a recovery.
    private void onRefreshWalletInfoAfterAutologin() {
        updateNavigationViewUI();
        BusManager.getInstance().post(new RefreshWalletInfoEvent());
    }

    // Tells the user that the device time changed; the flag is cleared once the message is shown.
    private void onTimeChangeEvent(Object event) {
        SharedPreferenceManager.get().save("TIME_CHANGE_EVENT", false);
        if (getSupportFragmentManager().findFragmentByTag("TIME_CHANGE_EVENT") == null) {
            ErrorDialog.newInstance(getString(R.string.change_date_on_connection_message), getString(R.string.notice_dialog_title))
                    .show(getSupportFragmentManager(), "TIME_CHANGE_EVENT");
        }
    }

    // Tells the user that the last connection to the machine ended too early; the flag is cleared
    // once the message is shown.
    private void fastDisconnectionDialog() {
        SharedPreferenceManager.get().save("FAST_DISCONNECTION", false);
        if (getSupportFragmentManager().findFragmentByTag("FAST_DISCONNECTION") == null) {
            ErrorDialog.newInstance(getString(R.string.fast_disconnection), getString(R.string.notice_dialog_title))
                    .show(getSupportFragmentManager(), "FAST_DISCONNECTION");
        }
    }

    // Runs the credit sync and the new notifications counter every minute while the main page
    // lives. The scheduler is static, so onResume starts it again after a shutdown; the pool of an
    // earlier instance is shut down before a new one replaces it.
    private void initScheduledTasks() {
        if (scheduler != null) {
            scheduler.shutdown();
        }
        scheduler = Executors.newScheduledThreadPool(1);
        // First run at once, then one minute after each run ends. Both tasks share the single
        // thread of this pool, so they never run at the same time.
        scheduler.scheduleWithFixedDelay(SyncCreditWithServerNew.INSTANCE, 0, 1, TimeUnit.MINUTES);
        scheduler.scheduleWithFixedDelay(SyncNewNotificationsServer.getInstance(this), 0, 1, TimeUnit.MINUTES);
    }

    // Any non-zero value of the global setting counts as airplane mode on.
    private boolean isAeroModeOn() {
        return Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    // With the legal documents accepted, a session kept without connection (vend offline) is
    // checked against its timeout.
    private void offlineControl() {
        // Logs out only when there is no internet and the stored session time has passed.
        if (!OSUtils.hasInternetConnection(this) && OSUtils.checkTimeExpired(UserDAO.getExpiresIn(), this)) {
            HttpManager.getInstance().doRequest().doLogout(false);
        }
    }

    // Opens the screen where the user accepts the updated legal documents; that screen comes back
    // to the main page when done.
    private void showPrivacyAndTermsConditions() {
        startActivity(PrivacySelectionActivity.getNavigationIntent(this, UserDAO.getUserId()));
        // The main page closes after starting the legal screen.
        finish();
    }

    // Connect button of the home page: with the permissions and Bluetooth on, the connection
    // screen searches the machines; otherwise the missing permission or Bluetooth is asked first,
    // and their results come back here.
    public void onClickSearchVMEvent(OnSearchVMEvent event) {
        BluetoothAdapter bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Refreshes the cached Bluetooth state that the permission callbacks read.
        isBleOn = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        if (!hasMultiplePermission()) {
            locationPermissionRequest.launch(new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
        } else if (!isBleOn) {
            bleLaucherRequest.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        } else {
            goToConnectionActivity(true, false);
        }
    }

    // Reminds the user of the promotional consent of the current wallet and opens its legal
    // documents on OK.
    private void onOpenPromoAuthDialog(Object event) {
        // The OK button opens the current wallet's legal screen; the other button does nothing.
        AlertDialogManager.INSTANCE.showAdvDialog(this, R.string.promo_auth_loyalty_title, R.string.promo_auth_loyalty_message,
                R.string.promo_auth_loyalty_ok, (dialog, which) -> {
                    Intent intent = new Intent(this, PrivacyAndTermsActivity.class);
                    intent.putExtra("WALLET_BRAND", UserWalletDAO.getCurrentWalletBrand());
                    startActivity(intent);
                }, R.string.promo_auth_loyalty_ko, (dialog, which) -> {}, null, false);
    }

    // Credit problem reports share the report request code, so their result comes back to
    // onActivityResult.
    @Subscribe
    public void onShowCreditProblemActivity(OnShowCreditProblemActivity event) {
        Intent intent = new Intent(this, ReportCreditProblemActivity.class);
        startActivityForResult(intent, FROM_SELECT_VM_REPORT_ACTIVITY);
    }

    // The reports started with request 4: the machine chosen for a sold-out report opens its report; a sent
    // report is confirmed.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A report result carrying a machine address opens the sold-out report for it under the
        // same code; a RESULT_OK without address confirms that the report was sent.
        if (requestCode == FROM_SELECT_VM_REPORT_ACTIVITY && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra(ReportSelectVMActivity.EXTRA_DEVICE_ADDRESS)) {
                startActivityForResult(ReportProductSoldOutActivity.getIntent(this, data.getStringExtra(ReportSelectVMActivity.EXTRA_DEVICE_ADDRESS)), FROM_SELECT_VM_REPORT_ACTIVITY);
            } else {
                showTransCorrectlySentDialog();
            }
        } else if (requestCode == SCAN_QRCODE_SECTION && resultCode == MicroMarketActivity.RESULT_OPEN_REPORTS) {
            mNavHostFragment.getNavController().navigate(R.id.reports);
        } else if (requestCode == FROM_NFC_TAP_BACKGROUND_RENEW_PIN && resultCode == RESULT_OK && bleAddressForActivityResult != null) {
            startScanning(bleAddressForActivityResult, true);
        } else if (requestCode == SCAN_QRCODE_SECTION && data != null) {
            // The scanner's results: a fridge or a micro-market's door to unlock, a micro-market's cart.
            if (resultCode == ScanVendingPointActivity.RESULT_OPEN_FRIDGE) {
                startActivityForResult(FridgeActivity.getFridgeIntentWithBundle(this, data.getBundleExtra(FridgeActivity.FRIDGE_BUNDLE)), SMART_FRIDGE_SECTION);
            } else if (resultCode == ScanVendingPointActivity.RESULT_OPEN_MICRO_MARKET) {
                startActivityForResult(MicroMarketActivity.getUnlockIntentWithBundle(this, data.getBundleExtra(MicroMarketActivity.MICRO_MARKET_BUNDLE)), MICROMARKET_SECTION);
            } else if (resultCode == ScanVendingPointActivity.RESULT_OPEN_CART) {
                startActivityForResult(MicroMarketActivity.getCartIntent(this, MicroMarketActivity.getServiceDataFromBundle(data.getBundleExtra(MicroMarketActivity.MICRO_MARKET_BUNDLE))), MICROMARKET_SECTION);
            }
        }
    }

    // Opens a ticket with the given type, machine, problem and logged events; the progress dialog
    // that the caller shows is closed when the request ends.
    private void openTicket(String ticketType, String vmAddress, CreditProblemInfo problemInfo, List<EventModel> eventModelList, boolean forceSend) {
        disposables.add(
                SmartVendingClient.INSTANCE.openTicketForCreditProblem(this, vmAddress, ticketType, problemInfo, forceSend, eventModelList)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnTerminate(() -> {
                            // The dialog is dismissed only when it is showing, on success and on
                            // error.
                            if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
                        })
                        .subscribe(() -> {
                            if (getSupportFragmentManager().findFragmentByTag(OPEN_REFUND_TICKET_RESULT_TAG) == null) {
                                ErrorDialog.newInstance(getString(R.string.transaction_correctly_sent_message), getString(R.string.transaction_correctly_sent_title))
                                        .show(getSupportFragmentManager(), OPEN_REFUND_TICKET_RESULT_TAG);
                            }
                        }, throwable -> {
                            if (!HttpErrorManager.INSTANCE.handleHttpError(throwable, this)) {
                                AlertDialogManager.INSTANCE.showGenericErrorAlert(MainPageActivity.this);
                            }
                        }));
    }

    // The settings are reached from the account tab.
    private void setSettingSection() {
        // Two steps, so going back from the settings returns to the account tab.
        mNavHostFragment.getNavController().navigate(R.id.accountFragment);
        mNavHostFragment.getNavController().navigate(R.id.goToSettings);
    }

    // Shows the next queued first-event dialog, if any.
    private void showNextFirstEventDialog() {
        // poll returns null when the queue is empty, and then nothing is shown.
        AppDialog dialog = mFirstEventsDialogsQueue.poll();
        if (dialog != null) {
            dialog.show(getSupportFragmentManager(), FIRST_EVENT_DIALOG);
        }
    }

    // One no-internet error at a time, by tag.
    private void showNoInternetErrorDialog() {
        if (getSupportFragmentManager().findFragmentByTag(NO_INTERNET_ERROR_TAG) == null) {
            ErrorDialog.newInstance(getString(R.string.no_internet_connection), getString(R.string.notice_dialog_title))
                    .show(getSupportFragmentManager(), NO_INTERNET_ERROR_TAG);
        }
    }

    // The same message for a connection to a machine that could not start without internet.
    private void showNoInternetErrorDialogOnConn() {
        AlertDialogManager.INSTANCE.showNoConnectionAlert(this, null);
    }

    // One confirmation at a time, by tag.
    private void showTransCorrectlySentDialog() {
        if (getSupportFragmentManager().findFragmentByTag(CORRECTLY_SENT_TAG) == null) {
            ErrorDialog.newInstance(getString(R.string.transaction_correctly_sent_message), getString(R.string.transaction_correctly_sent_title))
                    .show(getSupportFragmentManager(), CORRECTLY_SENT_TAG);
        }
    }

    // With no contacts to filter, the send screen opens with an empty list.
    private void startSendMicroCreditActivity() {
        startSendMicroCreditFragment(new FilterContactsResponse(), false);
    }

    // Opens the send credit screen with the filtered contacts; without a wallet it only shows its
    // secondary container.
    private void startSendMicroCreditFragment(FilterContactsResponse response, boolean withoutWallet) {
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, FROM_SEND_MICROCREDIT);
        // The contacts are copied into an ArrayList because putSerializable needs a Serializable
        // value.
        args.putSerializable(FRIENDS_LIST, new ArrayList<>(response.getContacts()));
        args.putBoolean(ARG_WITHOUT_WALLET, withoutWallet);
        mNavHostFragment.getNavController().navigate(R.id.sendMicroCreditFragment, args);
    }

    // Sends the changed gift or social setting of the profile with the other one as the phone holds
    // it; the setting is stored for the user once the server has it.
    private void updateProfile(UserProfile userProfile, UpdateType updateType) {
        UpdateProfileRequest.ProfileToUpdate profileToUpdate = new UpdateProfileRequest.ProfileToUpdate();
        profileToUpdate.setId(userProfile.getUserId());
        // The setting that did not change is sent with its stored value, so the server gets both.
        // Example: updateGift("Y") sends gift "Y" and the social value UserDAO holds.
        profileToUpdate.setGiftSetting(updateType == UpdateType.FOR_GIFT ? userProfile.getGiftSettings() : UserDAO.hasMicroCreditFunctionality());
        profileToUpdate.setSocialPointsSetting(updateType == UpdateType.FOR_SOCIAL ? userProfile.getSocialPointsSetting() : UserDAO.hasSocialFunctionality());
        disposables.add(
                SmartVendingClient.INSTANCE.updateProfile(this, profileToUpdate, UserDAO.getOAuthTokens().get("accessToken"))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(__ -> showLoading(true))
                        .doOnTerminate(() -> showLoading(false))
                        .subscribe(() -> {
                            if (updateType == UpdateType.FOR_SOCIAL) {
                                UserDAO.updateSocialFunctionality(mLastSocialSettedState);
                            } else if (updateType == UpdateType.FOR_GIFT) {
                                UserDAO.updateMicroCreditFunctionality(mLastGiftSettedState);
                            }
                            BusManager.getInstance().post(new UpdateProfileInfoSuccess());
                        }, throwable -> {
                            if (!HttpErrorManager.INSTANCE.handleHttpError(throwable, this)) {
                                AlertDialogManager.INSTANCE.showGenericErrorAlert(MainPageActivity.this);
                            }
                        }));
    }

    // Without a logged-in user the main page cannot work: the login screen takes over.
    private void stop() {
        // Finishes this screen after starting the login screen.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    // Logs the user out through the logout request, which takes the flag as it is.
    public void doLogout(boolean flag) {
        // Every logout on this screen goes through this HTTP request.
        HttpManager.getInstance().doRequest().doLogout(flag);
    }

    @Override
    public void cancel() {}

    @Override
    protected Activity getActivityForDispatch() {
        return this;
    }

    public Fragment getCurrentFragment() {
        return null;
    }

    // Layout used by onCreate's setContentView.
    protected int getLayoutResId() {
        return R.layout.activity_main_container;
    }

    public void moveToHomeTab() {}

    public void moveToServicesTab() {}

    @Override
    public void onAdyenErrorCancel() {}

    @Override
    public void onCancel(EnableSendGiftDialog dialog) {}

    @Override
    public void onCancel(EnableSendMicroCreditDialog dialog) {}

    @Override
    public void onCancel(NFCRequestDialog dialog) {}

    @Override
    public void onCancel(SettingAfterPurchaseDialog dialog) {}

    @Override
    public void onDeleteProfileCancel(DeleteProfileImgDialog dialog) {}

    @Override
    public void onFinishButtonClicked(AddPhoneNumCreditTransferDialog dialog) {}

    @Subscribe
    public void onGetClubsListEvent(GetClubsListEvent event) {}

    @Subscribe
    public void onGoToSocialRulesEvent(GoToSocialRulesEvent event) {}

    @Override
    public void onIsEmptyQueue() {}

    @Override
    public void onLoaderReset(Loader<List<ContactInfo>> loader) {}

    @Override
    public void onOK(RequestRefoundAfterConnectionFailedDialog dialog) {}

    @Override
    public void onOk(PromoRefusedDialog dialog, InteractiveNotificationEvent event) {}

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}

    @Subscribe
    public void onRefreshGiftEvent(RefreshGiftEvent event) {}

    @Subscribe
    public void onRefreshNotificationEvent(RefreshNotificationEvent event) {}

    @Subscribe
    public void onRefreshNotificationsCounter(SyncNewNotificationsServer.RefreshNotificationsCounter counter) {}

    @Subscribe
    public void onRefreshWalletInfo(RefreshWalletInfoEvent event) {}

    @Subscribe
    public void onShowAdvPromoEvent(ShowAdvPromosEvent event) {}

    @Subscribe
    public void onUpdateNotificationsCounter(SyncNewNotificationsServer.ScheduledRefreshNotificationsCounter counter) {}

    public class HandleBackPressEvent {}

    public class RemoveSpinnerFromRecyclerEvent {}

    public class AddSpinnerToRecyclerEvent {}


    // Posted by getNotifications when a request for older notifications fails, with the start id
    // that was asked for.
    public class AddOlderOfflineNotificationsEvent {
        public String mOlderStartId;

        public AddOlderOfflineNotificationsEvent(String mOlderStartId) {
            this.mOlderStartId = mOlderStartId;
        }
    }

    // Posted by getNotifications with the page that was just saved locally.
    public class AddOlderNotificationsEvent {
        public NotificationsResponse notificationsResponse;

        public AddOlderNotificationsEvent(NotificationsResponse notificationsResponse) {
            this.notificationsResponse = notificationsResponse;
        }
    }

    public class OnRefreshLastItemScrollListener {}

    // Posted by getNotificationsEvent.
    public class GetNotificationsEvent {}

    public class DeleteProfileImgEvent {}

    // Posted by updateProfile when the server has accepted a change.
    public class UpdateProfileInfoSuccess {}


    // Posted by updateNavigationViewUI with the credit of the current wallet.
    public class CurrentCreditEvent {
        public BigDecimal currentCredit;

        public CurrentCreditEvent(BigDecimal currentCredit) {
            this.currentCredit = currentCredit;
        }
    }

    // Parameter type of onClickSearchVMEvent, which the permission callbacks call with null.
    public class OnSearchVMEvent {}

    // NORMAL, or AFTER_TAP_NFC while a tag address waits for performAutoLoginSuccess.
    private enum AutoLoginType {
        NORMAL,
        AFTER_TAP_NFC
    }

    // Tells updateProfile which of the two settings it must take from the request and which from
    // storage.
    private enum UpdateType {
        FOR_SYNC,
        FOR_SOCIAL,
        FOR_GIFT
    }
}
