package com.renrafen.vending.ui.activity;

import android.app.LoaderManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renrafen.vending.manager.bluetooth.BleConnectionStats;
import com.renrafen.vending.manager.receiver.ReceiverManager;
import com.renrafen.vending.manager.thread.asynctask.HandleOdlTransactionAsyncTask;
import com.renrafen.vending.manager.thread.customQueue.LinkedListFirstEventNotifier;
import com.renrafen.vending.manager.transactions.RecoveryTransactionManager;
import com.renrafen.vending.model.CardNfcInfo;
import com.renrafen.vending.model.CreditProblemInfo;
import com.renrafen.vending.model.VendingMachine;
import com.renrafen.vending.model.dto.ContactInfo;
import com.renrafen.vending.model.dto.PromoAdvResponse;
import com.renrafen.vending.persistence.entity.clone.PromoClone;
import com.renrafen.vending.ui.fragment.CardNfcFragment;
import com.renrafen.vending.ui.fragment.SettingsFragment;
import com.renrafen.vending.ui.scan_vending_point.scan_qrcode.ScanQrCodeUtils;
import com.renrafen.vending.ui.user_profile.profile.NewProfileFragment;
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
import com.renrafen.vending.ui.widget.dialogs.FbSyncCheckDialog;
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
import com.renrafen.vending.util.FormatUtil;
import com.renrafen.vending.util.network.SmartVendingClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Inject;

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
    private boolean showBottomSheet;

    @Inject
    BleConnectionStats bleConnectionStats;

    @Inject
    public ScanQrCodeUtils qrCodeUtils;

    public static final String TAG = "MainPageActivity";

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_WITHOUT_WALLET = "ARG_WITHOUT_WALLET";

    public static final String COFFEE_FRIENDS_LIST = "COFFEE_FRIENDS_LIST";
    public static final String FRIENDS_LIST = "FRIENDS_LIST";
    public static final String NEW_USER = "NEW_USER";
    public static final String FIRST_ACCESS = "FIRST_ACCESS";
    public static final String OTP_STRING = "OTP_STRING";

    public static final String EXTRA_DO_NOT_CONNECT = "EXTRA_DO_NOT_CONNECT";

    // SENDING_GIFT_N and POINT_COUNTER_N hold the same value "N".
    public static final String SENDING_GIFT_N = "N";

    public static final String POINT_COUNTER_N = "N";

    public static final String DO_AUTOMATIC_LOGIN = "doAutomaticLogin";
    public static final String EXTRAS_AUTOMATIC_LOGIN = "EXTRAS_AUTOMATIC_LOGIN";
    public static final String EXTRAS_RECHARGE_OTP = "EXTRAS_RECHARGE_OTP";

    public static final String DISABLE_OFFLINE_DIALOG_TAG = "DISABLE_OFFLINE_DIALOG_TAG";
    public static final String DISABLE_OFFLINE_DIALOG_TAG_WITH_TERMS = "DISABLE_OFFLINE_DIALOG_TAG_WITH_TERMS";
    public static final String MULTIPART_ERROR_TAG = "MULTIPART_ERROR_TAG";
    public static final String TRANSACTION_NOT_SEND_ERROR_TAG = "TRANSACTION_NOT_SEND_ERROR_TAG";
    public static final String CLUB_NO_INTERNET_ERROR_TAG = "CLUB_NO_INTERNET_ERROR_TAG";
    public static final String NO_INTERNET_ERROR_TAG = "NO_INTERNET_ERROR_TAG";

    public static final String CHARGE_ONLINE_NOT_ALLOWED_ERROR_TAG = "CHARGE_ONLINE_NOT_ALLOWED_ERROR_TAG";
    private static final String USER_NOT_VALID_ERROR_TAG = "USER_NOT_VALID_ERROR_TAG";
    public static final String LOGOUT_ERROR_TAG = "LOGOUT_ERROR_TAG";

    public static final String BLE_NAME_FOR_PP = "BLE_NAME_FOR_PP";

    public static final String LEGAL_CONTENT_ACCEPTED = "LEGAL_CONTENT_ACCEPTED";
    public static final String CHECK_FB_SESSION_ERROR = "CHECK_FB_SESSION_ERROR";
    private static final String CORRECTLY_SENT_TAG = "CORRECTLY_SENT_TAG";
    public static final String REFRESH_FB_SESSION_DIALOG_TAG = "REFRESH_FB_SESSION_DIALOG_TAG";
    private static final String SYNC_FB_ERROR_TAG = "SYNC_FB_ERROR_TAG";
    private static final String START_VM_CONNECTION = "START_VM_CONNECTION";
    private static final String OPEN_REFUND_TICKET_RESULT_TAG = "OPEN_REFUND_TICKET_RESULT_TAG";

    private static final String SETTING_NOT_ACTIVATED_TAG = "SETTING_NOT_ACTIVATED_TAG";
    private static final String USER_NOT_REGISTRED_TAG = "USER_NOT_REGISTRED_TAG";

    private static final String COMPLETE_PROFILE = "COMPLETE_PROFILE";

    private static final String FIRST_EVENT_DIALOG = "FIRST_EVENT_DIALOG";
    private static final int TERMS_AND_CONDITIONS_REQUEST = 2;
    public static final int FROM_SELECT_VM_REPORT_ACTIVITY = 4;
    public static final int FROM_BACK_ARROW = 7;

    public static final int START_LOCATION_SETTINGS_FROM_MAIN_PAGE = 10;
    public static final int START_LOCATION_SETTINGS_FROM_NFC_ACTIVITY = 11;
    public static final int START_LOCATION_SETTINGS_FROM_REPORT_SELECT = 12;
    public static final int EDIT_PROFILE_FROM_SETTINGS = 13;

    public static final int FROM_SEND_MICROCREDIT = 14;
    public static final int FROM_SEND_CLUB_GIFT = 17;
    public static final int FROM_RBK_MONEY = 16;
    public static final int FROM_CLUBS_LIST = 18;
    public static final int FROM_MENU_PRIVACY_AND_TERMS = 19;
    public static final int FROM_SERVICE_FRAGMENT = 21;
    public static final int FROM_RECHARGE_OTP = 25;
    public static final int FROM_GENERATE_OTP = 26;
    public static final int FRIDGE_PRODUCT_LIST_SECTION = 137;
    public static final int START_TRANSACTION_HISTORY = 136;
    public static final int TO_LOYALTY_TUTORIAL = 127;
    private static final int FROM_CALLFRIEND = 24;
    public static final int SCAN_QRCODE_SECTION = 135;
    private static final int FROM_ADDITIONAL_SERVICE = 23;
    public static final int MICROMARKET_SECTION = 124;

    public static final int RECEIVER_TRAN_SETTING_NOT_ENABLED = 1001;
    public static final int SEND_TRANSACTION = 1000;
    public static final int USER_NOT_REGISTRED = 1002;

    // 409 and 422 match the HTTP status codes Conflict and Unprocessable Entity.
    public static final int USER_NOT_VALID = 409;
    public static final int FB_USER_ALREADY_CONNECTED = 422;

    public static final int FROM_NFC_TAP_RENEW_PIN = 500;
    public static final int FROM_NFC_TAP_BACKGROUND_RENEW_PIN = 501;

    public static final int GIFT_CARD_SECTION = 125;

    public static final int SMART_FRIDGE_SECTION = 126;

    public static final int FRIDGE_PRODUCT_LIST_FIRST_OPEN = 138;

    public static final int FROM_SETTING_FRAGMENT_GIFT_Y = 30;
    public static final int FROM_TUTORIAL = 9;
    public static final int FROM_TAKE5_TUTORIAL_SERVICE = 22;
    // The NFC scan period is in milliseconds, so 5000 means 5 seconds.
    private static final long NFC_SCAN_PERIOD = 5000;

    public static final int CONNECTION_RC = 88;

    // This is a mutable static field, so its value is shared by all instances of this activity.
    public static int TAB_NUMER = 3;

    // ******************
    // ** VIEWS **
    // ******************
    BottomNavigationView bottomNavigationView;
    NavController mNavController;
    NavGraph mNavGraph;
    NavHostFragment mNavHostFragment;
    private Menu mMenu;
    private boolean retryClicked;
    private View loadingLayout;
    private View scanningLayout;
    private SelectVmModeBottomSheet selectVmModeBottomSheet;

    // ******************
    // ** FIELDS **
    // ******************
    private String completeProfileAction;
    private String AUTH_USER_PROMO_TAG = "AUTH_USER_PROMO_TAG";
    private boolean doAutomaticLogin;
    private int mLoyaltyGetInfoFirstAccess;
    private int mCoffeeFriendsId;
    private List<ContactInfo> mFBFriendsList = new ArrayList<>();
    private List<ContactInfo> mListContacts = new ArrayList<>();
    private BigDecimal mCreditPackage;
    private String mLastGiftSettedState;
    private String mLastSocialSettedState;
    private int mGetClubUsersCardsId;
    private int mGetClubUsersLeaderboardNextPageId;
    private int mGetClubUsersLeaderBoardId;
    private int mClubUsersRankPage;
    private String mClubIdRankList;
    private String mClubNameRankList;
    private String profileImgLink;
    private CreditProblemInfo mProblemInfoToSend;
    private ReceiverManager mReceiveManager;
    private Boolean isBackgroundToForgeroundPerformed = false;
    public boolean hasAutologinBeenPerformed = false;
    private AutoLoginType autoLoginType = AutoLoginType.NORMAL;

    private String ERROR_ON_FILTER_CONTACTS = "ERROR_ON_FILTER_CONTACTS";

    // The instance is built when the field is initialised and reused after that, with the
    // please_wait text.
    private ProgressDialog mProgressDialog = ProgressDialog.newInstance(com.renrafen.vending.R.string.please_wait);

    private final CompositeDisposable disposables = new CompositeDisposable();

    // ************************
    // ******* TRANSACTION *******
    // ************************
    private UpdateType type;
    private final RecoveryTransactionManager recoveryTransactionManager = new RecoveryTransactionManager();
    // A static field, so its contents are shared by every instance of the activity.
    public static Map<CardNfcInfo, Boolean> cardInfo;
    private String mBleAddressToSend;

    // ************************
    // ******* NFC *******
    // ************************
    private VendingMachine vmSelectedFromNfc = null;
    private String mBleAddressFromNfc = null;
    private boolean mIntentFromNfc = false;
    private boolean scanningBleForTapNfc = false;

    // ******************
    // ******* FB *******
    // ******************

    private String mFbAccessToken;
    private String mFbId;
    private String mFiltredText;

    private Handler scanHandler;
    private List<String> bleAddressScanList = new ArrayList<>();

    // Dialogs put in this queue are reported to this activity through OnFirstEventQueueListener,
    // which is why the activity is passed to the constructor.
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
    private String mOlderStartId;
    private boolean shouldShowPopUp = true;
    private boolean shouldShowSurvey = true;
    private boolean shouldShowPrivacy = true;
    private int mGetPromoId;
    // Holds promos that are still to be shown. It is read by loadPromoAdv and by the error path of
    // getPromoDetail.
    private Queue<PromoClone> mAdvPromoQueueToSee = new LinkedList<>();

    private int mPolledElementPromoId;
    // A static flag, so its value is shared by all instances of the activity.
    public static boolean mFromCamera = false;
    private long mPolledElementNextPromoThreshold;

    // ************************
    // ******* NOTIFICATION ***********
    // ************************
    private int[] mIdNewNotificationsArray;
    private int mGetNotificationId;
    private int[] mIdReadNotSendNotificationsArray;
    private static ScheduledExecutorService scheduler;

    private static ScheduledExecutorService schedulerNewNotificationTask;
    private static ScheduledExecutorService schedulerSyncTask;
    private BaseLoadingListener listener;
    private boolean isFromHistory = false;
    // A single static task instance. An AsyncTask can be executed only once, so this instance can
    // run at most once for the whole process.
    private static AsyncTask<Void, Void, Void> handleOldTransactions = new HandleOdlTransactionAsyncTask();

    // Only the content HTML is used. The promo id and the next threshold are passed in but not
    // read here.
    private void showAdvDialog(PromoAdvResponse promoAdvResponse, int polledElementPromoId, long polledElementNextPromoThreshold) {
        String contentHtml = promoAdvResponse.getContent();
        // once the dialog is closed, go on with the next queued promo
        AlertDialogManager.INSTANCE.showAdvPromoDialog(this, contentHtml, (dialog, which) -> loadPromoAdv());
    }

    // Takes at most one promo from the queue for each call. The chain continues because the
    // dialog's close callback and the error path of getPromoDetail each take the next one, so the
    // queue is drained one dialog at a time.
    private void loadPromoAdv() {
        // An empty queue ends the chain without doing anything.
        if (!mAdvPromoQueueToSee.isEmpty()) {
            PromoClone promoClone = mAdvPromoQueueToSee.poll();
            // poll returns null on an empty queue; this check guards that case.
            if (promoClone != null) {
                // Promos of the auth type open the auth dialog instead of fetching details from
                // the server. The comparison ignores case.
                if (promoClone.getPromoType().equalsIgnoreCase(AUTH_USER_PROMO_TAG)) {
                    onOpenPromoAuthDialog(null);
                } else {
                    // The request runs on the io scheduler and its result is observed on the main
                    // thread. Because of that, the two fields set just below are already assigned
                    // when the success callback reads them.
                    getPromoDetail(String.valueOf(promoClone.getPromoId()), promoClone.getPromoType());
                    mPolledElementPromoId = promoClone.getPromoId();
                    // The threshold comes from FormatUtil and is passed on to showAdvDialog
                    // together with the promo id.
                    mPolledElementNextPromoThreshold = FormatUtil.getNextThresholdForAdvPromo(promoClone);
                }
            }
        }
    }

    // region PERMISSION
    private String bleAddressForActivityResult;
    private boolean hasMultiplePermission = false;
    private boolean hasNearPositionPermission = false;
    private boolean isBleOn = false;
    private boolean isBlePermissionAccepted = false;

    // Each BLE scan result is forwarded to onBleDeviceScanned on this activity.
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            MainPageActivity.this.onBleDeviceScanned(result);
        }
    };

    ActivityResultLauncher<Intent> bleLaucherRequest = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // -1 is Activity.RESULT_OK, so Bluetooth was switched on. The search starts only
                // if the runtime permissions are already granted; otherwise the flow falls back to
                // the connection screen.
                if (result.getResultCode() == -1) {
                    if (!hasMultiplePermission()) {
                        goToConnectionActivity(true, false);
                    } else {
                        onClickSearchVMEvent(null);
                    }
                } else {
                    // Bluetooth was left off or the request was cancelled, so the flow falls back
                    // to the connection screen.
                    goToConnectionActivity(true, false);
                }
            });

    ActivityResultLauncher<String[]> requestMultiplePermissions = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
            permissions -> {
                // Only BLUETOOTH_SCAN decides the outcome. A denied BLUETOOTH_CONNECT alone still
                // lets the search start when Bluetooth is on.
                Boolean scanGranted = permissions.get("android.permission.BLUETOOTH_SCAN");
                // The map value is a Boolean and can be null for a permission that was not part of
                // the request, so null counts as denied.
                if (scanGranted != null && scanGranted) {
                    if (isBleOn) {
                        onClickSearchVMEvent(null);
                    } else {
                        // The scan permission is in place but the adapter is off, so the user is
                        // asked to enable Bluetooth first. The result comes back through
                        // bleLaucherRequest.
                        Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                        bleLaucherRequest.launch(intent);
                    }
                } else {
                    goToConnectionActivity(true, false);
                }
            });

    ActivityResultLauncher<String[]> locationPermissionRequest = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
            permissions -> {
                Boolean fineLocationGranted = permissions.get("android.permission.ACCESS_FINE_LOCATION");
                // A null entry counts as denied, the same as in requestMultiplePermissions.
                if (fineLocationGranted != null && fineLocationGranted) {
                    // Android 12+ also needs the nearby devices permissions
                    if (Build.VERSION.SDK_INT >= 31) {
                        if (!hasNearDevicesPermission()) {
                            // The result of this request is handled by requestMultiplePermissions,
                            // which then checks whether Bluetooth is on.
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

    ActivityResultLauncher<Intent> blePermissionRequest = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Same RESULT_OK check as bleLaucherRequest, but a refusal here does nothing and
                // the user stays on the current screen.
                if (result.getResultCode() == -1) {
                    if (!hasMultiplePermission()) {
                        goToConnectionActivity(true, false);
                    } else {
                        onClickSearchVMEvent(null);
                    }
                }
            });
    //endregion

    private void getPromoDetail(String promoId, String promoType) {
        // Every subscription is added to disposables, so it can be disposed together with the
        // other subscriptions of this activity.
        disposables.add(SmartVendingClient.INSTANCE.getPromoDetail(this, promoId, promoType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoading(true))
                .doOnTerminate(() -> showLoading(false))
                .doOnError(throwable -> {
                    // The loading view is also hidden here, in doOnError, in addition to
                    // doOnTerminate.
                    showLoading(false);
                })
                .subscribe(promoAdvResponse -> {
                            // The dialog receives the promo id and threshold values that were
                            // stored when the promo was taken from the queue.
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
                                        // This recurses through getPromoDetail. Each failure takes
                                        // one element from the queue, so the chain ends when the
                                        // queue is empty.
                                        getPromoDetail(String.valueOf(promoClone.getPromoId()), promoClone.getPromoType());
                                        // Only the promo id is updated on this path;
                                        // mPolledElementNextPromoThreshold keeps its previous
                                        // value.
                                        mPolledElementPromoId = promoClone.getPromoId();
                                    }
                                }
                            }
                        }));
    }

}
