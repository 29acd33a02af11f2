/*
 * Lets the user pick an online recharge amount for the current wallet and starts a payment through
 * the gateway service that the wallet names. Wallet settings set the list of amounts, and the
 * arrows move an index over it. The pay button runs a transaction recovery call, the wallet and
 * terms checks, a credit-cap check and a per-service start. Gateway steps come back as Otto bus
 * events, drop-in callbacks, XPay callbacks or activity results, which are handled here only while
 * the fragment is resumed. The flags checkXpayInit, checkXpayFinalize, refreshUiMutex and
 * mFirstPayment carry XPay progress across these callbacks and onResume.
 */
package com.renrafen.vending.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.adyen.checkout.ui.CheckoutController;
import com.airbnb.lottie.LottieAnimationView;
import com.braintreepayments.api.DropInClient;
import com.braintreepayments.api.DropInListener;
import com.braintreepayments.api.DropInRequest;
import com.braintreepayments.api.DropInResult;
import com.braintreepayments.api.ThreeDSecureRequest;
import com.braintreepayments.api.UserCanceledException;
import com.google.gson.Gson;
import com.renrafen.vending.R;
import com.renrafen.vending.SmartVendingApplication;
import com.renrafen.vending.manager.CrashlyticsManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.AdyenFinalizeErrorMessage;
import com.renrafen.vending.manager.eventbus.event.AdyenOpenClientEvent;
import com.renrafen.vending.manager.eventbus.event.AdyenSuccessWithoutFinalizeEvent;
import com.renrafen.vending.manager.eventbus.event.AdyenUIReset;
import com.renrafen.vending.manager.eventbus.event.CloudpaymentsUIReset;
import com.renrafen.vending.manager.eventbus.event.CreateCloudpaymentsOneClickPaymentsEvent;
import com.renrafen.vending.manager.eventbus.event.CreateEasytransacOneClickPaymentsEvent;
import com.renrafen.vending.manager.eventbus.event.CreateWordlineOneClickPaymentsEvent;
import com.renrafen.vending.manager.eventbus.event.CreateXpayOneClickPaymentsEvent;
import com.renrafen.vending.manager.eventbus.event.GenericRechargeErrorEvent;
import com.renrafen.vending.manager.eventbus.event.GetXPayMethod;
import com.renrafen.vending.manager.eventbus.event.HandleOpenXpayFirstPaymentEvent;
import com.renrafen.vending.manager.eventbus.event.HandleOpenXpayOneClickClientEvent;
import com.renrafen.vending.manager.eventbus.event.HandleProgressBarInCreditRechargeFragment;
import com.renrafen.vending.manager.eventbus.event.InitPaymentClient;
import com.renrafen.vending.manager.eventbus.event.LoadingAnimation;
import com.renrafen.vending.manager.eventbus.event.OneClickPayPalCancelEvent;
import com.renrafen.vending.manager.eventbus.event.OneClickPayPalConfirmEvent;
import com.renrafen.vending.manager.eventbus.event.OpenBrainTreePaymentEvent;
import com.renrafen.vending.manager.eventbus.event.OpenCloudpaymentsClientEvent;
import com.renrafen.vending.manager.eventbus.event.OpenEasyTransacClientEvent;
import com.renrafen.vending.manager.eventbus.event.OpenFondyBottomSheetPaymentMethods;
import com.renrafen.vending.manager.eventbus.event.OpenFondyPaymentEvent;
import com.renrafen.vending.manager.eventbus.event.OpenRBKClientEvent;
import com.renrafen.vending.manager.eventbus.event.OpenWordlineClientEvent;
import com.renrafen.vending.manager.eventbus.event.OpenXpayFirstPaymentEvent;
import com.renrafen.vending.manager.eventbus.event.OpenXpayOneClickClientEvent;
import com.renrafen.vending.manager.eventbus.event.ResetCreditPackageChoosen;
import com.renrafen.vending.manager.eventbus.event.SetTextMessageInCreditRechargeFragment;
import com.renrafen.vending.manager.eventbus.event.ShowAdyenHTTPErrorOnFinalize;
import com.renrafen.vending.manager.eventbus.event.ShowAnimationRechargeFragment;
import com.renrafen.vending.manager.eventbus.event.ShowBraintreeErrorInClientTokenRechargeFragment;
import com.renrafen.vending.manager.eventbus.event.ShowBraintreeErrorInCreditRechargeFragment;
import com.renrafen.vending.manager.eventbus.event.ShowCloudpaymentsErrorRechargeFragment;
import com.renrafen.vending.manager.eventbus.event.ShowPaymentErrorRechargeFragment;
import com.renrafen.vending.manager.eventbus.event.ShowXPayErrorInCreditRechargeFragment;
import com.renrafen.vending.manager.eventbus.event.ShowXPayHTTPErrorInCreditRechargeFragment;
import com.renrafen.vending.manager.eventbus.event.WordlineSuccessWithoutFinalizeEvent;
import com.renrafen.vending.manager.eventbus.event.XpayDeviceRooted;
import com.renrafen.vending.manager.network.http.HttpManager;
import com.renrafen.vending.manager.network.http.errors.ErrorCodes;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestFailed;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestSuccess;
import com.renrafen.vending.manager.payments.AdyenManager;
import com.renrafen.vending.manager.payments.BrainTreeClientTokenProvider;
import com.renrafen.vending.manager.payments.BraintreeManager;
import com.renrafen.vending.manager.payments.CloudpaymentsManager;
import com.renrafen.vending.manager.payments.EasyTransacManager;
import com.renrafen.vending.manager.payments.FondyManager;
import com.renrafen.vending.manager.payments.RBKMoneyManager;
import com.renrafen.vending.manager.payments.WordlineManager;
import com.renrafen.vending.manager.payments.XPayManager;
import com.renrafen.vending.manager.preferences.SharedPreferenceManager;
import com.renrafen.vending.manager.transactions.RecoveryTransactionManager;
import com.renrafen.vending.model.CreditProblemInfo;
import com.renrafen.vending.model.dto.PaymentMethod;
import com.renrafen.vending.model.dto.PaymentMethodCloudpayments;
import com.renrafen.vending.model.dto.PaymentMethodEasytransac;
import com.renrafen.vending.model.dto.PaymentMethodWordline;
import com.renrafen.vending.model.dto.PaymentMethodXpay;
import com.renrafen.vending.model.dto.SupportedPaymentMethods;
import com.renrafen.vending.persistence.dao.LogDAO;
import com.renrafen.vending.persistence.dao.PrivacyAndTermsDAO;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.LogRealmEntity;
import com.renrafen.vending.persistence.entity.PrivacyAndTermsRealmEntity;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.ui.activity.CreditRechargeActivity;
import com.renrafen.vending.ui.activity.FondyPaymentActivity;
import com.renrafen.vending.ui.activity.MainPageActivity;
import com.renrafen.vending.ui.activity.PrivacyAndTermsActivity;
import com.renrafen.vending.ui.activity.ReportCreditProblemActivity;
import com.renrafen.vending.ui.automatic_reports.AutomaticReportsActivity;
import com.renrafen.vending.ui.main_page.HomePageUtil;
import com.renrafen.vending.ui.support_requests_history.SupportHistoryManager;
import com.renrafen.vending.ui.utils.Alert;
import com.renrafen.vending.ui.widget.bottomsheet.OneClickPaymentMethodBottomSheet;
import com.renrafen.vending.ui.widget.bottomsheet.SupportedPaymentMethodsBottomSheet;
import com.renrafen.vending.ui.widget.dialogs.AdyenErrorOnFinalizeDialog;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.ui.widget.dialogs.ConfirmOneClickDialog;
import com.renrafen.vending.ui.widget.dialogs.ErrorDialog;
import com.renrafen.vending.ui.widget.dialogs.NoticeNotificationCreditDialog;
import com.renrafen.vending.ui.widget.dialogs.ProgressDialog;
import com.renrafen.vending.ui.widget.dialogs.RechargeOnCurrentWalletDialog;
import com.renrafen.vending.ui.widget.dialogs.TicketAlredyOpenedDialog;
import com.renrafen.vending.ui.widget.dialogs.TicketResponseDialog;
import com.renrafen.vending.ui.widget.dialogs.TutorialDialog;
import com.renrafen.vending.ui.widget.dialogs.XPayErrorDialog;
import com.renrafen.vending.ui.widget.dialogs.XPayErrorInCreditRechargeDialog;
import com.renrafen.vending.ui.widget.dialogs.XPayNoticeDialog;
import com.renrafen.vending.util.FormatUtil;
import com.renrafen.vending.util.NetworkConnectionMonitor;
import com.renrafen.vending.util.OSUtils;
import com.renrafen.vending.util.ViewUtil;
import com.renrafen.vending.util.WidgetUtil;
import com.renrafen.vending.util.logger.EventsLog;
import com.renrafen.vending.util.logger.LoggableEvents;
import com.renrafen.vending.util.logger.logdatamodel.AdyenData;
import com.renrafen.vending.util.logger.logdatamodel.EventModel;
import com.renrafen.vending.util.logger.logdatamodel.OnlinePaymentBeginData;
import com.renrafen.vending.util.logger.logdatamodel.OnlinePaymentEndData;
import com.renrafen.vending.util.logger.logdatamodel.OnlinePaymentFinalizeData;
import com.renrafen.vending.util.logger.logdatamodel.OnlinePaymentResponseData;
import com.renrafen.vending.util.logger.logdatamodel.OnlinePaymentStatus;
import com.renrafen.vending.util.logger.logdatamodel.RBKMoneyBeginData;
import com.renrafen.vending.util.logger.logdatamodel.RBKMoneyEndData;
import com.renrafen.vending.util.logger.logdatamodel.RechargeViewOpenedData;
import com.renrafen.vending.util.network.SmartVendingClient;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import it.evroza.xpay.CallBacks.ApiResponseCallback;
import it.evroza.xpay.CallBacks.FrontOfficeCallbackQP;
import it.evroza.xpay.Models.WebApi.Errors.ApiErrorResponse;
import it.evroza.xpay.Models.WebApi.Requests.BackOffice.ApiSituazioneOrdineRequest;
import it.evroza.xpay.Models.WebApi.Requests.FrontOffice.ApiFrontOfficeQPRequest;
import it.evroza.xpay.Models.WebApi.Requests.Ricorrenze.ApiPagamentoRicorrenteRequest;
import it.evroza.xpay.Models.WebApi.Responses.BackOffice.ApiSituazioneOrdineResponse;
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse;
import it.evroza.xpay.Models.WebApi.Responses.Ricorrenze.ApiPagamentoRicorrenteResponse;
import it.evroza.xpay.Utils.EnvironmentUtils;
import it.evroza.xpay.Utils.Exceptions.DeviceRootedException;
import it.evroza.xpay.Utils.Exceptions.MacException;
import it.evroza.xpay.XPay;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import retrofit2.HttpException;

/**
 * Implements the listener interfaces of the XPay and Adyen error dialogs and the Braintree
 * DropInListener. Dialogs built here receive CreditRechargeFragment.this as their listener, so
 * their buttons call onReportOk, onReportCancel and onCancel on this instance.
 */
public class CreditRechargeFragment extends TrackedFragment
        implements XPayErrorDialog.XPayErrorDialogListener, XPayErrorInCreditRechargeDialog.XPayErrorInCreditRechargeDialogListener, AdyenErrorOnFinalizeDialog.AdyenErrorOnFinalizeRechargeDialogListener, DropInListener {


    public static final String TAG = "CreditRechargeFragment";

    /**
     * Request codes. FROM_REQUEST_CODE_CHECKOUT is passed to the Adyen checkout handler,
     * FROM_ADYEN_ERROR_REPORT is used by onReportOk, and FROM_CLOUD_PAYMENTS_PAY is passed to the
     * Cloudpayments payment UI.
     */
    public static final int FROM_REQUEST_CODE_CHECKOUT = 1;
    public static final int FROM_ADYEN_ERROR_REPORT = 2;
    /**
     * onActivityResult treats this value like FROM_ADYEN_ERROR_REPORT: a returning report screen
     * closes the recharge screen or moves to the home tab.
     */
    private static final int FROM_XPAY_ERROR_REPORT = 0;
    public static final int FROM_CLOUD_PAYMENTS_PAY = 3;
    public static final int DROP_IN_REQUEST = 4;
    /**
     * The string constants here are fragment tags. Each dialog is shown only when
     * findFragmentByTag finds no fragment with that tag, so repeated events or taps do not stack
     * copies of the same dialog.
     */
    public static final String PAYMENT_NOT_ENABLE = "PAYMENT_NOT_ENABLE";
    public static final String XPAY_PAYMENT_REJECTED = "XPAY_PAYMENT_REJECTED";
    public static final String ADYEN_PAYMENT_REJECTED = "ADYEN_PAYMENT_REJECTED";
    public static final String BRAINTREE_PAYMENT_REJECTED = "BRAINTREE_PAYMENT_REJECTED";

    private static final String ARG_SECTION_NUMBER = "section_number";


    /**
     * Position of the selected package in mCodCreditPackage. Every read goes through
     * mCodCreditPackage.get(mIndexCreditPackage), so the value must stay between 0 and size - 1.
     * The arrows wrap it, and initPackage, setCreditPreset and resetCreditPackage fall back to 0.
     */
    private int mIndexCreditPackage = 0;
    /**
     * Maps each package code built in initPackage, for example "ARG-0003", to its amount in whole
     * currency units. It is rebuilt from scratch on each initPackage call.
     */
    private Map<String, BigDecimal> mLookUpCreditPackage;
    /**
     * Package codes in ascending amount order. Their list positions are the index values used by
     * the arrows.
     */
    private List<String> mCodCreditPackage;
    private View mNextArrow;
    private View mBackArrow;
    private TextView mCreditPackage;
    private TextView mCreditCurrency;
    private View mChoosePaymentMethod;
    private TextView mBraintreeText;
    private LottieAnimationView mPaymentSuccessAnim;
    /**
     * Set when an XPay payment screen is opened, and cleared by onPause and by every other gateway
     * start. onResume resets the package picker only while this flag is still set.
     */
    private boolean refreshUiMutex = false;

    /**
     * Runs the recovery of a pending transaction before each payment attempt from the pay button.
     */
    private final RecoveryTransactionManager recoveryTransactionManager = new RecoveryTransactionManager();

    /**
     * True when no saved one-click method is used, either because none exist or because the user
     * chose to add a new one. paymentRequest reads it to choose between the front-office payment
     * and the one-click confirm dialog.
     */
    private boolean mFirstPayment;
    /**
     * Name of the saved XPay method chosen in makeXpayOneClick. paymentRequest compares it with
     * XPayManager's PAYPAL constant.
     */
    private String mNamePaymentMethod;
    private List<PaymentMethodEasytransac> paymentMethodsEasytransac;
    private List<PaymentMethodCloudpayments> paymentMethodsCloudpayments;
    /**
     * XPay SDK instance, built again from the secret key of each XPay init response. It is also
     * needed later by onOneClickPayPalConfirmEvent for the recurring payment call.
     */
    private XPay xPay;
    private List<PaymentMethodXpay> paymentMethodsXpay;
    private List<PaymentMethodWordline> paymentMethodsWordline;
    private TextView mUserCredit;
    /**
     * Becomes true once an XPay payment is about to open. It goes back to false whenever any
     * gateway start runs. onResume uses it to tell that the user came back from the XPay screen.
     */
    private boolean checkXpayInit;
    /**
     * True after a valid XPay confirm has been sent to finalizePayment. On the next onResume this
     * shows the success dialog when the wallet works with notifications.
     */
    private boolean checkXpayFinalize;
    /**
     * Only exposed through ismDisableBackpress and setmDisableBackpress, for the host to read and
     * set.
     */
    private boolean mDisableBackpress;
    private TextView mCurrencySymbol;
    private TextView mSelectCreditText;
    private TextView mCurrentCreditTitle;
    /**
     * Package amount passed through newInstance. -1 means no preset. It also decides whether the
     * multi-wallet path shows the confirm dialog or goes straight to the gateway.
     */
    private int mCreditPackPreset;
    private int mOpenTicketId;
    private final boolean mButtonMutex = false;
    private static final String MAX_CREDIT_ACCEPTED = "MAX_CREDIT_ACCEPTED";
    public static final String CHARGE_AMOUNT_ERROR_TAG = "CHARGE_AMOUNT_ERROR_TAG";
    public static final String CLIENT_TOKEN_EMPTY = "CLIENT_TOKEN_EMPTY";
    public static final String NO_PAYMENT_GATEWAY_COMPATIBLE = "NO_PAYMENT_GATEWAY_COMPATIBLE";
    public static final String NO_RECHARGE_WALLET_NOT_SET_TAG = "NO_RECHARGE_WALLET_NOT_SET_TAG";
    public static final String RBKMONEY_DIALOG_TAG = "RBKMONEY_DIALOG_TAG";
    private static final String CONFIRM_RECHARGE_ON_CURRENT_WALLET_DIALOG = "CONFIRM_RECHARGE_ON_CURRENT_WALLET_DIALOG";
    /**
     * Time of the last accepted pay-button tap, read from SystemClock.elapsedRealtime. That clock
     * does not jump when the wall clock changes.
     */
    private long mLastClickTime = 0;
    /**
     * A single dialog instance created with the fragment and reused for every ticket call. Its
     * isShowing is checked before show and dismiss.
     */
    private ProgressDialog mProgressDialog = ProgressDialog.newInstance(R.string.please_wait);
    private CreditProblemInfo creditProblemInfo;
    private FrameLayout spinner;
    /**
     * Set when XPay construction throws DeviceRootedException. paymentRequest and
     * paymentFirstPaymentRequest then skip the payment and leave the screen.
     */
    private boolean mXpayDeviceRooted;
    /**
     * Set when the GPAY option is picked in the Fondy bottom sheet. On a successful result,
     * finalization is sent as "ANDROID_PAY" instead of the payment_system extra.
     */
    private boolean isFromGpay = false;
    /**
     * Holds the ticket subscriptions started by openTicket.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private static final String XPAY_ERROR_DIALOG = "XPAY_ERROR_DIALOG";

    /**
     * Integer amount for the Braintree drop-in, taken from OpenBrainTreePaymentEvent. It is used
     * both for the 3-D Secure amount and for sendNonceToServer.
     */
    private int mAmount;
    /**
     * Built once in onCreate. openBrainTreeDialog attaches a fresh ThreeDSecureRequest to it
     * before each launch.
     */
    public DropInRequest dropInRequest;
    private DropInClient dropInClient;
    private TextView walletName;
    private ImageView logoImg;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     * Arguments must come through newInstance, because onCreateView reads them without a null
     * check.
     */
    public CreditRechargeFragment() {
    }

    /**
     * Builds the fragment with the preset stored under "CREDIT_PACK_PRESET". Each call logs
     * RECHARGE_VIEW_OPENED, even before the fragment is shown.
     */
    public static CreditRechargeFragment newInstance(int creditPackPreset) {
        CreditRechargeFragment fragment = new CreditRechargeFragment();
        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.RECHARGE_VIEW_OPENED, new RechargeViewOpenedData());
        Bundle args = new Bundle();
        args.putInt("CREDIT_PACK_PRESET", creditPackPreset);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * initPackage runs before onCreateView, so the package list and index exist when the view
     * first renders and applies a preset.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPackage();

        dropInRequest = new DropInRequest();
        // The drop-in client is created once per fragment, with a token provider tied to the host
        // activity. setListener(this) routes the drop-in outcome to onDropInSuccess and
        // onDropInFailure.
        dropInClient = new DropInClient(this, dropInRequest, new BrainTreeClientTokenProvider(requireActivity()));
        dropInClient.setListener(this);
    }

    /**
     * Rebuilds the package list from the current wallet. The wallet's step gives the amounts, its
     * max step count gives how many steps to try, and its max credit caps them. It then applies
     * the default package index, and for a "BRAINTREE" wallet it starts the drop-in request setup.
     */
    private void initPackage() {
        mCodCreditPackage = new ArrayList<>();
        mLookUpCreditPackage = new HashMap<>();
        // try-with-resources closes the Realm instance when the block exits, so wallet fields are
        // read only inside it.
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWalletRealmEntity = UserWalletDAO.getCurrentWallet(realm);
            // default max step num of 10 when the wallet does not set one
            int maxStepNum = 10;
            // A max step count of 0 is treated as not set, so the loop keeps the default of 10
            // steps.
            if (currentWalletRealmEntity != null && currentWalletRealmEntity.getWalletOnlineRechargeMaxStepNum() != 0) {
                maxStepNum = currentWalletRealmEntity.getWalletOnlineRechargeMaxStepNum();
            }
            // Each step i gives amount i * step under the code "ARG-000" + i. With step 5 and 10
            // steps, the amounts are 5, 10, …, 50 and the codes run from "ARG-0001" to
            // "ARG-00010".
            for (int i = 1; i <= maxStepNum; i++) {
                BigDecimal amount = new BigDecimal(i * currentWalletRealmEntity.getWalletOnlineRechargeStep());
                // An amount is kept if it is at most maxCredit - step, or if maxCredit is -1,
                // which means no cap. With step 5 and max credit 30, only 5 through 25 pass, which
                // gives five packages.
                if(amount.compareTo(currentWalletRealmEntity.getWalletMaxVmCredit().subtract(new BigDecimal(currentWalletRealmEntity.getWalletOnlineRechargeStep()))) <= 0 || currentWalletRealmEntity.getWalletMaxVmCredit().compareTo(new BigDecimal(-1)) == 0) {
                    mCodCreditPackage.add("ARG-000" + i);
                    mLookUpCreditPackage.put("ARG-000" + i, amount);
                }
            }
            // The default package index is defaultStep / step - 1, so with default 10 and step 5
            // the index is 1 (the second package). A default smaller than one step gives a
            // negative index, and one beyond the list size an index past the end; both fall back to 0.
            if (currentWalletRealmEntity.getWalletDefaultOnlineRechargeStep() != null) {
                int index = (int) (currentWalletRealmEntity.getWalletDefaultOnlineRechargeStep() / currentWalletRealmEntity.getWalletOnlineRechargeStep()) - 1;
                if (index >= 0 && index < mCodCreditPackage.size()) {
                    mIndexCreditPackage = index;
                } else {
                    mIndexCreditPackage = 0;
                }
            }

            // For a "BRAINTREE" wallet, the drop-in request is prepared at fragment creation,
            // ahead of any tap on the pay button.
            if(currentWalletRealmEntity.getWalletOnlineRechargeService() != null) {
                if (currentWalletRealmEntity.getWalletOnlineRechargeService().equals("BRAINTREE")) {
                    BraintreeManager.getInstance(requireContext()).startDropInRequest(requireActivity());
                }
            }
        }
    }

    /**
     * Registers for bus and HTTP events, redraws the amount, credit and logo, and then checks the
     * XPay flags to restore the screen after returning from an external payment screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The @Subscribe handlers below receive bus events only between this register call and the
        // unregister call in onPause.
        BusManager.getInstance().register(this);
        HttpManager.getInstance().registerHttpManager(requireActivity());
        refreshUICreditPackage();
        refreshLogo();
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realm);
            // Three cases. If checkXpayFinalize is set, the success dialog is shown when the
            // wallet credits by notification. If XPay was never started, nothing changes. If XPay
            // was started but not finalized (cancel, error or back), the picker is restored.
            if(!checkXpayInit || checkXpayFinalize) {
                if (checkXpayFinalize) {
                    if (currentWallet != null && currentWallet.getWalletRechargeServiceWorksWithNotification()) {
                        handlePaymentSuccessAnimation(true);
                        handlePaymentWizardTextVisibility(false);
                        mChoosePaymentMethod.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                handlePaymentWizardTextVisibility(false);
                handleCurrentCreditVisibility(true);
                handleEnableHeader(true);
                handleLoadingAnimation(false);
                mBraintreeText.setText(getString(R.string.init_payment));
                // onPause clears refreshUiMutex, so this reset runs only when no pause came
                // between the flag being set and this resume.
                if (refreshUiMutex) {
                    resetCreditPackage();
                }
            }
        }
    }

    /**
     * Unregisters before super.onPause, so no bus event reaches this fragment while it is paused.
     */
    @Override
    public void onPause() {
        BusManager.getInstance().unregister(this);
        HttpManager.getInstance().unregisterHttpManager(requireActivity());
        // Clearing the flag here means a resume after any pause does not reset the package picker.
        refreshUiMutex = false;
        super.onPause();
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.Analytics_CreditRecharge);
    }

    /**
     * Binds the views and the arrow and pay-button listeners, then applies the preset argument.
     * The preset must be applied after the bindings, because setCreditPreset redraws the views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_credit_recharge, container, false);
        mNextArrow = rootView.findViewById(R.id.nextArrow);
        mBackArrow = rootView.findViewById(R.id.backArrow);
        mCreditPackage = rootView.findViewById(R.id.creditPackage);
        mCreditCurrency = rootView.findViewById(R.id.credit_currency);
        mUserCredit = rootView.findViewById(R.id.userCredit);
        mChoosePaymentMethod = rootView.findViewById(R.id.choose_payment_method);
        mBraintreeText = rootView.findViewById(R.id.braintreeText);
        mPaymentSuccessAnim = rootView.findViewById(R.id.animation_view);
        mCurrentCreditTitle = rootView.findViewById(R.id.currentCreditTitle);
        mLoadingAnim = rootView.findViewById(R.id.loading);
        mSelectCreditText = rootView.findViewById(R.id.selectCreditText);
        mCurrencySymbol = rootView.findViewById(R.id.currencySymbol);
        logoImg = rootView.findViewById(R.id.logo_img);
        walletName = rootView.findViewById(R.id.wallet_name);
        spinner = rootView.findViewById(R.id.spinnerContainer);

        // Sets the currency symbol from the wallet as soon as the view exists. With no current
        // wallet, the symbol is left as the layout defines it.
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realm);
            if (currentWallet != null) {
                String walletCurrencyCode = currentWallet.getWalletCurrencyCode();
                WidgetUtil.setCurrencySymbol(mCurrencySymbol, walletCurrencyCode);
            }
        }

        // Moves to the next package and wraps past the end. With five packages, index 4 becomes 0.
        mNextArrow.setOnClickListener(v -> {
            mIndexCreditPackage++;
            if (mIndexCreditPackage > mCodCreditPackage.size() - 1)
                mIndexCreditPackage = 0;

            refreshUICreditPackage();
        });

        // Moves to the previous package and wraps below zero. With five packages, index 0 becomes
        // 4.
        mBackArrow.setOnClickListener(v -> {
            mIndexCreditPackage--;
            if (mIndexCreditPackage < 0) mIndexCreditPackage = mCodCreditPackage.size() - 1;
            refreshUICreditPackage();
        });

        // The pay button. It ignores taps that come less than a second apart. Online, it runs
        // transaction recovery and then the payment start. Offline, it shows a single
        // no-connection dialog.
        mChoosePaymentMethod.setOnClickListener(v -> {
            // preventing double clicks, using threshold of 1000 ms
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }

            // The timestamp is stored before the connectivity check, so an offline tap also opens
            // the one-second window.
            mLastClickTime = SystemClock.elapsedRealtime();

            if (OSUtils.hasInternetConnection(requireActivity())) {
                // tenta il recupero di un eventuale transazione in sospeso
                recoveryTransactionManager.makeRecoveryCall(requireActivity(), new RecoveryTransactionManager.RecoveryTransactionCallback() {
                    @Override
                    public void onRecoverySuccess(Activity activityAnchor) {
                        refreshCreditAfterRecovery();
                        startPaymentProcess();
                    }

                    @Override
                    public void successWithNoNfcOrTransaction(Activity activityAnchor) {
                        refreshCreditAfterRecovery();
                        startPaymentProcess();
                    }

                    // When recovery asks to leave, a standalone CreditRechargeActivity is
                    // finished, and inside MainPageActivity the home tab is selected instead.
                    @Override
                    public void onMoveToHome() {
                        if(requireActivity() instanceof CreditRechargeActivity)
                            requireActivity().finish();
                        else if(requireActivity() instanceof MainPageActivity) {
                            ((MainPageActivity) requireActivity()).moveToHomeTab();
                        }
                    }
                });

            } else {
                if (requireActivity().getSupportFragmentManager().findFragmentByTag("NO_INTERNET_CONNECTION_ERROR_DIALOG_TAG") == null) {
                    ErrorDialog.newInstance(getString(R.string.no_internet_connection), getString(R.string.notice_dialog_title))
                            .show(requireActivity().getSupportFragmentManager(), "NO_INTERNET_CONNECTION_ERROR_DIALOG_TAG");
                }
            }
        });

        // The argument must exist, so the fragment has to be built through newInstance. A value of
        // -1 skips the preset.
        int creditPackPresetInBaseMonetaryUnit = getArguments().getInt("CREDIT_PACK_PRESET");
        mCreditPackPreset = creditPackPresetInBaseMonetaryUnit;

        if (mCreditPackPreset != -1) {
            setCreditPreset(mCreditPackPreset);
        }

        return rootView;
    }

    /**
     * Reads the selected amount and refuses zero with CHARGE_AMOUNT_ERROR_TAG. Any other amount
     * goes to the wallet checks.
     */
    public void startPaymentProcess() {
        BigDecimal creditSelected = mLookUpCreditPackage.get(mCodCreditPackage.get(mIndexCreditPackage));
        // doubleValue() == 0 accepts both 0 and 0.00, which BigDecimal.equals would treat as
        // different values.
        if(creditSelected.doubleValue() == 0) {
            ErrorDialog.newInstance(getString(R.string.recharge_amount_error), getString(R.string.notice_dialog_title))
                    .show(requireActivity().getSupportFragmentManager(), CHARGE_AMOUNT_ERROR_TAG);
        } else {
            chooseMultiOrSingleWallet(creditSelected);
        }
    }

    // UI ACTIONS

    public void chooseMultiOrSingleWallet(BigDecimal creditSelected) {
        // With exactly one wallet, this requires a recharge service and accepted terms before
        // starting the gateway. With several wallets, it either asks the user to confirm the
        // current wallet (no preset) or starts the gateway directly (preset given).
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWalletEntity = UserWalletDAO.getCurrentWallet(realm);
            // walletsSize counts all wallets. activatedWalletsSize, used below, counts activated
            // ones only.
            int walletsSize = UserWalletDAO.walletsSize();
            if(walletsSize == 1) {
                // IF THERE ISN'T ANY SERVICE ASSOCIATED TO THE USER'S WALLET, SHOW A DIALOG
                if (currentWalletEntity == null
                        || currentWalletEntity.getWalletOnlineRechargeService() == null) {
                    if (requireActivity().getSupportFragmentManager().findFragmentByTag(PAYMENT_NOT_ENABLE) == null) {
                        ErrorDialog.newInstance(getString(R.string.braintree_payment_not_enabled), getString(R.string.notice_dialog_title))
                                .show(requireActivity().getSupportFragmentManager(), PAYMENT_NOT_ENABLE);
                    }
                } else {
                    // IF THE USER ACCEPTED PRIVACY AND TERMS AND CONDITIONS
                    PrivacyAndTermsRealmEntity privacyAndTermsEntity = PrivacyAndTermsDAO.getPrivacyAndTermsByBrand(currentWalletEntity.getWalletBrand(), realm);
                    // The payment proceeds when no terms entity exists for the brand, when the
                    // terms are accepted, or when the entity's brand is "01". Otherwise the terms
                    // screen opens, and the user must tap pay again afterwards.
                    if ((privacyAndTermsEntity == null || privacyAndTermsEntity.getLegalContentAccepted()) || privacyAndTermsEntity.getWalletBrand().equals("01")) { // CHECK ALSO IF THERE IS A PRIVACY AND TERMS ASSOCIATED TO THAT WALLET

                        initServicePaymentMethod(creditSelected, currentWalletEntity);

                    } else {
                        Intent intent = new Intent(requireActivity(), PrivacyAndTermsActivity.class);
                        intent.putExtra("WALLET_BRAND", currentWalletEntity.getWalletBrand());
                        startActivity(intent);
                    }
                }
            } else {
                // Without a preset, the RechargeOnCurrentWalletDialog receives the amount and
                // takes over the confirmation. With a preset, the gateway starts at once with the
                // current wallet.
                if(mCreditPackPreset == -1) {
                    if (!(requireActivity().getSupportFragmentManager().findFragmentByTag(CONFIRM_RECHARGE_ON_CURRENT_WALLET_DIALOG) != null)) {
                        RechargeOnCurrentWalletDialog confirmRechargeOnCurrentWalletDialog = new RechargeOnCurrentWalletDialog();
                        confirmRechargeOnCurrentWalletDialog.setCreditSelected(creditSelected);
                        // The dialog's show flag is true only when exactly one wallet is
                        // activated.
                        confirmRechargeOnCurrentWalletDialog.setShowDialog(UserWalletDAO.activatedWalletsSize() == 1);
                        confirmRechargeOnCurrentWalletDialog.show(requireActivity().getSupportFragmentManager(), CONFIRM_RECHARGE_ON_CURRENT_WALLET_DIALOG);
                    }
                } else {
                    initServicePaymentMethod(creditSelected, currentWalletEntity);
                }
            }
        }
    }

    /**
     * Rejects amounts that would push the wallet past its max credit, then starts the gateway
     * named by the wallet's online recharge service. An unknown or null service does nothing.
     */
    private void initServicePaymentMethod(BigDecimal creditSelected, WalletRealmEntity currentWalletEntity) {
        // A max credit of -1 disables the cap. Otherwise amount + current credit must not exceed
        // it. For example, 20 + 15 = 35 against a max of 30 shows MAX_CREDIT_ACCEPTED, while 10 +
        // 15 = 25 proceeds.
        if (currentWalletEntity.getWalletMaxVmCredit().compareTo(new BigDecimal(-1)) != 0
                && creditSelected.add(currentWalletEntity.getWalletCredit()).compareTo(currentWalletEntity.getWalletMaxVmCredit()) > 0) {
            // getFragmentManager() is null while the fragment is detached, and then no dialog is
            // shown.
            if(getFragmentManager() != null) {
                if (getFragmentManager().findFragmentByTag(MAX_CREDIT_ACCEPTED) == null) {
                    ErrorDialog.newInstance(String.format(getString(R.string.max_credit_accepted_message), WidgetUtil.formatCurrency(currentWalletEntity.getWalletMaxVmCredit(), currentWalletEntity.getWalletCurrencyCode(), currentWalletEntity.getWalletDecimalPlaces(), false)), getString(R.string.notice_dialog_title))
                            .show(getFragmentManager(), MAX_CREDIT_ACCEPTED);
                }
            }
        } else {
            // Each case logs its begin event where one exists and calls the service-specific
            // start. XPAY, CLOUD_PAYMENTS and FONDY log no begin event here.
            if (currentWalletEntity.getWalletOnlineRechargeService() != null) {
                switch (currentWalletEntity.getWalletOnlineRechargeService()) {
                    case "BRAINTREE":
                        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_BEGIN, new OnlinePaymentBeginData(currentWalletEntity.getWalletBrand(), currentWalletEntity.getWalletCredit().floatValue(), creditSelected.floatValue(), "", "BRAINTREE"));
                        initBraintreeClient(creditSelected);
                        break;
                    case "XPAY":
                        getXPayPaymentMethods(creditSelected);
                        break;
                    case "ADYEN":
                        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ADYEN_BEGIN, new AdyenData(currentWalletEntity.getWalletBrand(), currentWalletEntity.getWalletCredit().floatValue(), creditSelected.floatValue()));
                        initAdyenClient(creditSelected, currentWalletEntity.getWalletCurrencyCode(), currentWalletEntity.getWalletRechargeServiceWorksWithNotification(), currentWalletEntity.getWalletDecimalPlaces());
                        break;
                    case "CLOUD_PAYMENTS":
                        getCloudpaymentsPaymentMethods(creditSelected);
                        break;
                    case "EASYTRANSAC":
                        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_BEGIN, new OnlinePaymentBeginData(currentWalletEntity.getWalletBrand(), currentWalletEntity.getWalletCredit().floatValue(), creditSelected.floatValue(), "", "EASYTRANSAC"));
                        getEasytransacPaymentMethods(creditSelected);
                        break;
                    case "WORDLINE":
                        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_BEGIN, new OnlinePaymentBeginData(currentWalletEntity.getWalletBrand(), currentWalletEntity.getWalletCredit().floatValue(), creditSelected.floatValue(), "", "WORDLINE"));
                        getWordlinePaymentMethods(creditSelected);
                        break;
                    case "RBK_MONEY":
                        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.RBK_MONEY_BEGIN, new RBKMoneyBeginData(currentWalletEntity.getWalletBrand(), currentWalletEntity.getWalletCredit().floatValue(), creditSelected.floatValue()));
                        initRBKMoneyClient(creditSelected, currentWalletEntity.getWalletCurrencyCode(), currentWalletEntity.getWalletRechargeServiceWorksWithNotification());
                        break;
                    case "FONDY":
                        initFondyClient(creditSelected, currentWalletEntity.getWalletCurrencyCode(), currentWalletEntity.getWalletRechargeServiceWorksWithNotification());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * If the wallet credits by notification and the user has not turned off the notice, the
     * payment starts only from the notice's OK button. Otherwise the UI switches to its
     * in-progress state and the Adyen client token is requested at once.
     */
    private void initAdyenClient(BigDecimal creditSelected, String walletCurrencyCode, Boolean walletRechargeServiceWorksWithNotification, int decimalPlaces) {
        // NOTIFICATION_CREDIT_DIALOG_SHOWN holds the not-show-again switch. Once it is true, the
        // notice is skipped for every gateway that checks it.
        if (walletRechargeServiceWorksWithNotification && !SharedPreferenceManager.get().getBoolean("NOTIFICATION_CREDIT_DIALOG_SHOWN", false)) {
            new NoticeNotificationCreditDialog.Builder()
                    .titleRes(R.string.notice_dialog_title)
                    .messageRes(R.string.notice_notification_credit_message)
                    .listener(new NoticeNotificationCreditDialog.NoticeNotificationCreditListener() {
                        @Override
                        public void onOkFromNotificationCredit() {
                            onInitAdyenPaymentClient(creditSelected, walletCurrencyCode, decimalPlaces);
                        }

                        @Override
                        public void onNotShowAgainSwitchChange(boolean isChecked) {
                            // Saves the switch state as it changes, so turning it on and then off
                            // again stores false.
                            SharedPreferenceManager.get().save("NOTIFICATION_CREDIT_DIALOG_SHOWN", isChecked);
                        }
                    })
                    .build().show(getFragmentManager(), NoticeNotificationCreditDialog.TAG);
        } else {
            // Clears the XPay flags so onResume does not treat this non-XPay payment as an XPay
            // return.
            checkXpayInit = false;
            checkXpayFinalize = false;
            refreshUiMutex = false;
            handlePaymentWizardTextVisibility(true);
            handleCurrentCreditVisibility(false);
            handleEnableHeader(false);
            handleLoadingAnimation(true);
            AdyenManager.getInstance(getContext()).initClientToken(creditSelected, walletCurrencyCode, decimalPlaces, requireActivity());
        }
    }

    /**
     * Same notice gate as for Adyen, with a tag check so only one notice is shown. The Fondy start
     * itself is in proceedWithFondyInitialization.
     */
    private void initFondyClient(BigDecimal creditSelected, String walletCurrencyCode, Boolean walletRechargeServiceWorksWithNotification) {
        if(walletRechargeServiceWorksWithNotification && !SharedPreferenceManager.get().getBoolean("NOTIFICATION_CREDIT_DIALOG_SHOWN", false)) {
            if(getFragmentManager().findFragmentByTag(NoticeNotificationCreditDialog.TAG) == null) {
                new NoticeNotificationCreditDialog.Builder()
                        .titleRes(R.string.notice_dialog_title)
                        .messageRes(R.string.notice_notification_credit_message)
                        .listener(new NoticeNotificationCreditDialog.NoticeNotificationCreditListener() {
                            @Override
                            public void onOkFromNotificationCredit() {
                                proceedWithFondyInitialization(creditSelected, walletCurrencyCode);
                            }

                            @Override
                            public void onNotShowAgainSwitchChange(boolean isChecked) {
                                SharedPreferenceManager.get().save("NOTIFICATION_CREDIT_DIALOG_SHOWN", isChecked);
                            }
                        })
                        .build().show(getFragmentManager(), NoticeNotificationCreditDialog.TAG);
            }
        } else{
                proceedWithFondyInitialization(creditSelected, walletCurrencyCode);
         }
    }

    /**
     * Puts the screen into its in-progress state (button and credit hidden, header disabled,
     * spinner shown) and asks FondyManager for the init data. The reply arrives later as a bus
     * event.
     */
    private void proceedWithFondyInitialization(BigDecimal creditSelected, String walletCurrencyCode) {
        checkXpayInit = false;
        checkXpayFinalize = false;
        refreshUiMutex = false;
        handlePaymentWizardTextVisibility(true);
        handleCurrentCreditVisibility(false);
        handleEnableHeader(false);
        handleLoadingAnimation(true);
        FondyManager.getInstance(getContext()).initClientToken(creditSelected, walletCurrencyCode, requireActivity());
    }

    /**
     * Same notice gate. The wallet's country code is passed here, where other gateways pass the
     * currency code.
     */
    private void initEasyTransacClient(BigDecimal creditSelected, String countryCode, Boolean walletRechargeServiceWorksWithNotification) {
        if (walletRechargeServiceWorksWithNotification && !SharedPreferenceManager.get().getBoolean("NOTIFICATION_CREDIT_DIALOG_SHOWN", false)) {
            if(getFragmentManager().findFragmentByTag(NoticeNotificationCreditDialog.TAG) == null) {
                new NoticeNotificationCreditDialog.Builder()
                        .titleRes(R.string.notice_dialog_title)
                        .messageRes(R.string.notice_notification_credit_message)
                        .listener(new NoticeNotificationCreditDialog.NoticeNotificationCreditListener() {
                            @Override
                            public void onOkFromNotificationCredit() {
                                onInitEasyTransacPaymentClient(creditSelected, countryCode);
                            }

                            @Override
                            public void onNotShowAgainSwitchChange(boolean isChecked) {
                                SharedPreferenceManager.get().save("NOTIFICATION_CREDIT_DIALOG_SHOWN", isChecked);
                            }
                        })
                        .build().show(getFragmentManager(), NoticeNotificationCreditDialog.TAG);
            }
        } else {
            onInitEasyTransacPaymentClient(creditSelected, countryCode);
        }
    }

    /**
     * Same notice gate for the Wordline start used when a new method is added.
     */
    private void initWordlineClient(BigDecimal creditSelected, String walletCurrencyCode, Boolean walletRechargeServiceWorksWithNotification) {
        if (walletRechargeServiceWorksWithNotification && !SharedPreferenceManager.get().getBoolean("NOTIFICATION_CREDIT_DIALOG_SHOWN", false)) {
            if(getFragmentManager().findFragmentByTag(NoticeNotificationCreditDialog.TAG) == null) {
                new NoticeNotificationCreditDialog.Builder()
                        .titleRes(R.string.notice_dialog_title)
                        .messageRes(R.string.notice_notification_credit_message)
                        .listener(new NoticeNotificationCreditDialog.NoticeNotificationCreditListener() {
                            @Override
                            public void onOkFromNotificationCredit() {
                                onInitWordlinePaymentClient(creditSelected, walletCurrencyCode);
                            }

                            @Override
                            public void onNotShowAgainSwitchChange(boolean isChecked) {
                                SharedPreferenceManager.get().save("NOTIFICATION_CREDIT_DIALOG_SHOWN", isChecked);
                            }
                        })
                        .build().show(getFragmentManager(), NoticeNotificationCreditDialog.TAG);
            }
        } else {
            onInitWordlinePaymentClient(creditSelected, walletCurrencyCode);
        }
    }

    /**
     * Has no notice gate. It redraws the package, enters the in-progress state and requests the
     * client token with the user id.
     */
    private void initCloudpaymentsClient(BigDecimal creditSelected, String walletCurrencyCode, String userId) {
        Log.v("CLOUDPAYMENTS", "from " + TAG  + "- called initClientToken");
        refreshUICreditPackage();
        checkXpayInit = false;
        checkXpayFinalize = false;
        refreshUiMutex = false;
        handlePaymentWizardTextVisibility(true);
        handleCurrentCreditVisibility(false);
        handleEnableHeader(false);
        handleLoadingAnimation(true);
        CloudpaymentsManager.INSTANCE.initClientToken(creditSelected, walletCurrencyCode, getContext(), userId);
    }

    /**
     * Redraws the selected amount, enters the in-progress state and requests the EasyTransac
     * client token.
     */
    public void onInitEasyTransacPaymentClient(BigDecimal creditSelected, String countryCode) {
        refreshUICreditPackage();
        checkXpayInit = false;
        checkXpayFinalize = false;
        refreshUiMutex = false;
        handlePaymentWizardTextVisibility(true);
        handleCurrentCreditVisibility(false);
        handleEnableHeader(false);
        handleLoadingAnimation(true);
        EasyTransacManager.INSTANCE.initClientToken(creditSelected, countryCode, getContext());
    }

    /**
     * The null payment-method id makes this a payment with a new method.
     * makeWordlineOneClickPayment passes a saved method's id instead.
     */
    public void onInitWordlinePaymentClient(BigDecimal creditSelected, String walletCurrencyCode) {
        refreshUICreditPackage();
        checkXpayInit = false;
        checkXpayFinalize = false;
        refreshUiMutex = false;
        handlePaymentWizardTextVisibility(true);
        handleCurrentCreditVisibility(false);
        handleEnableHeader(false);
        handleLoadingAnimation(true);
        WordlineManager.INSTANCE.initClientToken(creditSelected, walletCurrencyCode, SmartVendingApplication.appContext, null);
    }

    /**
     * Same notice gate for the RBK_MONEY start in onInitRbkPaymentClient.
     */
    private void initRBKMoneyClient(BigDecimal creditSelected, String walletCurrencyCode, Boolean walletRechargeServiceWorksWithNotification) {
        if(walletRechargeServiceWorksWithNotification && !SharedPreferenceManager.get().getBoolean("NOTIFICATION_CREDIT_DIALOG_SHOWN", false)) {
            if(getFragmentManager().findFragmentByTag(NoticeNotificationCreditDialog.TAG) == null) {
                new NoticeNotificationCreditDialog.Builder()
                        .titleRes(R.string.notice_dialog_title)
                        .messageRes(R.string.notice_notification_credit_message)
                        .listener(new NoticeNotificationCreditDialog.NoticeNotificationCreditListener() {
                            @Override
                            public void onOkFromNotificationCredit() {
                                onInitRbkPaymentClient(creditSelected, walletCurrencyCode);
                            }

                            @Override
                            public void onNotShowAgainSwitchChange(boolean isChecked) {
                                SharedPreferenceManager.get().save("NOTIFICATION_CREDIT_DIALOG_SHOWN", isChecked);
                            }
                        })
                        .build().show(getFragmentManager(), NoticeNotificationCreditDialog.TAG);
            }
        } else {
            onInitRbkPaymentClient(creditSelected, walletCurrencyCode);
        }
    }

    /**
     * Enters the in-progress state and requests the Braintree client token. The drop-in opens
     * later, from OpenBrainTreePaymentEvent.
     */
    public void initBraintreeClient(BigDecimal creditSelected) {
        checkXpayInit = false;
        checkXpayFinalize = false;
        refreshUiMutex = false;
        handlePaymentWizardTextVisibility(true);
        handleCurrentCreditVisibility(false);
        handleEnableHeader(false);
        handleLoadingAnimation(true);
        BraintreeManager.getInstance(getContext()).initClientToken(creditSelected, requireActivity());
    }

    /**
     * These lookups ask the manager for saved one-click methods. The answers return as
     * Create…OneClickPaymentsEvent bus events handled below.
     */
    public void getXPayPaymentMethods(BigDecimal creditSelected) {
        XPayManager.getInstance(getContext()).getPaymentsMethod(creditSelected, requireActivity());
    }

    public void getEasytransacPaymentMethods(BigDecimal creditSelected) {
        EasyTransacManager.INSTANCE.getOneClickPayments(creditSelected, getContext());
    }

    public void getWordlinePaymentMethods(BigDecimal creditSelected) {
        WordlineManager.INSTANCE.getOneClickPayments(creditSelected, SmartVendingApplication.appContext);
    }

    public void getCloudpaymentsPaymentMethods(BigDecimal creditSelected) {
        CloudpaymentsManager.INSTANCE.getOneClickPayments(creditSelected, getContext());
    }

    /**
     * A null contractNumber starts a first payment, and a saved method's contract number starts a
     * one-click payment. The init response returns as OpenXpayFirstPaymentEvent or
     * OpenXpayOneClickClientEvent.
     */
    public void initXPayClient(BigDecimal creditSelected, String contractNumber) {
        checkXpayInit = false;
        checkXpayFinalize = false;
        refreshUiMutex = false;
        handlePaymentWizardTextVisibility(true);
        handleCurrentCreditVisibility(false);
        handleEnableHeader(false);
        handleLoadingAnimation(true);
        XPayManager.getInstance(getContext()).initClientToken(creditSelected, contractNumber, requireActivity());
    }

    /**
     * Runs an XPay payment with the init response values. A first payment or a non-PAYPAL saved
     * method goes through the front-office payment screen. A saved PAYPAL method goes to
     * ConfirmOneClickDialog, which leads to onOneClickPayPalConfirmEvent.
     */
    private void paymentRequest(BigDecimal creditSelected, String apiKey, final String orderNumber, String contractNum, String urlPost, boolean overrideUrl, String selectedCard) {
        // When the SDK refused to build on a rooted device, the payment is skipped. Inside
        // MainPageActivity an XpayDeviceRooted event is posted, and a CreditRechargeActivity
        // removes its task.
        if(mXpayDeviceRooted) {
            Toast.makeText(requireActivity(), getString(R.string.validity_xpay_message), Toast.LENGTH_LONG).show();
            if(requireActivity() instanceof MainPageActivity) {
                BusManager.getInstance().post(new XpayDeviceRooted());
            }else if(requireActivity() instanceof CreditRechargeActivity) {
                requireActivity().finishAndRemoveTask();
            }
        } else {
            try {
                // All three SDK modules are set to the production environment before each payment.
                // The recurring module is needed later by the PayPal confirm path.
                xPay.FrontOffice.setEnvironment(EnvironmentUtils.Environment.PROD);
                xPay.Ricorrenze.setEnvironment(EnvironmentUtils.Environment.PROD);
                xPay.BackOffice.setEnvironment(EnvironmentUtils.Environment.PROD);
                // Short-circuit: when mFirstPayment is true, mNamePaymentMethod is not read, so it
                // may still be null on a first payment.
                if (mFirstPayment || !mNamePaymentMethod.equals(XPayManager.getInstance(getContext()).PAYPAL)) {
                    ApiFrontOfficeQPRequest apiFrontOfficeQPRequest = XPayManager.getInstance(getContext()).createApiFrontOfficeQPRequest(apiKey, orderNumber, contractNum, creditSelected, mFirstPayment, urlPost, overrideUrl, selectedCard);
                    final ApiSituazioneOrdineRequest apiBackOfficeQPRequest = new ApiSituazioneOrdineRequest(apiKey, orderNumber);
                    // The callback receives exactly one of onConfirm, onError or onCancel. Each
                    // first queries the order status just to log it.
                    xPay.FrontOffice.paga(apiFrontOfficeQPRequest, false, new FrontOfficeCallbackQP() {
                        @Override
                        public void onConfirm(ApiFrontOfficeQPResponse response) {
                            // The order-status reply only feeds the ONLINE_PAYMENT_STATUS log and
                            // does not change the UI.
                            xPay.BackOffice.situazioneOrdine(apiBackOfficeQPRequest, new ApiResponseCallback<ApiSituazioneOrdineResponse>() {
                                @Override
                                public void onSuccess(ApiSituazioneOrdineResponse response) {
                                    Gson gson = new Gson();
                                    EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_STATUS, new OnlinePaymentStatus(orderNumber, "XPAY", gson.toJson(response)));
                                }

                                @Override
                                public void onError(ApiErrorResponse response) {
                                    Gson gson = new Gson();
                                    // Logs the error message, or an empty string when the message
                                    // is null.
                                    EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_STATUS, new OnlinePaymentStatus(orderNumber, "XPAY", response.getError().getMessage() != null ? response.getError().getMessage() : ""));
                                }
                            });
                            Gson gson = new Gson();
                            EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE, new OnlinePaymentResponseData(orderNumber, gson.toJson(FormatUtil.convertIntoXPayFrontOfficeResponse(response)), "XPAY"));
                            // Ricevi qui il risultato del pagamento
                            if (isAdded()) {
                                if (response.isValid()) {
                                    long amount = response.getAmount();
                                    // The flag is set before finalizePayment, so the next onResume
                                    // shows the success dialog.
                                    checkXpayFinalize = true;
                                    XPayManager.getInstance(SmartVendingApplication.appContext).finalizePayment(amount, response.getCodTrans(), response.getBrand(), contractNum, response.getBrand(), XPayManager.getInstance(SmartVendingApplication.appContext).
                                            getPaymentMethodsIdentifierFromXpay(response), requireActivity());
                                } else {
                                    // An invalid confirm clears the finalize flag. onResume then
                                    // restores the picker, because checkXpayInit is still true.
                                    checkXpayFinalize = false;
                                    if (getFragmentManager().findFragmentByTag(XPAY_ERROR_DIALOG) == null) {
                                        XPayErrorDialog.getInstance(CreditRechargeFragment.this, null).show(getFragmentManager(), XPAY_ERROR_DIALOG);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(ApiErrorResponse response) {
                            // Ci sono stati errori di comunicazione
                            xPay.BackOffice.situazioneOrdine(apiBackOfficeQPRequest, new ApiResponseCallback<ApiSituazioneOrdineResponse>() {
                                @Override
                                public void onSuccess(ApiSituazioneOrdineResponse response) {
                                    Gson gson = new Gson();
                                    EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_STATUS, new OnlinePaymentStatus(orderNumber, "XPAY", gson.toJson(response)));
                                }

                                @Override
                                public void onError(ApiErrorResponse response) {
                                    Gson gson = new Gson();
                                    EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_STATUS, new OnlinePaymentStatus(orderNumber, "XPAY", response.getError().getMessage() != null ? response.getError().getMessage() : ""));
                                }
                            });
                            // Serializing the error response to JSON is guarded, so a failure
                            // there is reported to Crashlytics and does not skip the error dialog
                            // below.
                            try {
                                Gson gson = new Gson();
                                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE, new OnlinePaymentResponseData(orderNumber, gson.toJson(response), "XPAY"));
                            } catch (Exception e) {
                                CrashlyticsManager.INSTANCE.reportException(e);
                            }
                            checkXpayFinalize = false;

                            if (getFragmentManager().findFragmentByTag(XPAY_ERROR_DIALOG) == null) {
                                XPayErrorDialog.getInstance(CreditRechargeFragment.this, null).show(getFragmentManager(), XPAY_ERROR_DIALOG);
                            }
                        }

                        @Override
                        public void onCancel(ApiFrontOfficeQPResponse response) {
                            xPay.BackOffice.situazioneOrdine(apiBackOfficeQPRequest, new ApiResponseCallback<ApiSituazioneOrdineResponse>() {
                                @Override
                                public void onSuccess(ApiSituazioneOrdineResponse response) {
                                    Gson gson = new Gson();
                                    EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_STATUS, new OnlinePaymentStatus(orderNumber, "XPAY", gson.toJson(response)));
                                }

                                @Override
                                public void onError(ApiErrorResponse response) {
                                    Gson gson = new Gson();
                                    EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_STATUS, new OnlinePaymentStatus(orderNumber, "XPAY", response.getError().getMessage() != null ? response.getError().getMessage() : ""));
                                }
                            });
                            Gson gson = new Gson();
                            EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE, new OnlinePaymentResponseData(orderNumber, gson.toJson(FormatUtil.convertIntoXPayFrontOfficeResponse(response)), "XPAY"));
                            checkXpayFinalize = false;
                        }
                    });
                } else {
                    // The dialog gets the amount as intValue() * 100. For example, 20 gives 2000,
                    // while 12.50 truncates to 12 and gives 1200.
                    ConfirmOneClickDialog confirmOneClickDialog = ConfirmOneClickDialog.newInstance(apiKey, contractNum, orderNumber, creditSelected.intValue() * 100, urlPost, overrideUrl, selectedCard);
                    confirmOneClickDialog.show(getFragmentManager(), ConfirmOneClickDialog.TAG);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (MacException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bound in onCreateView.
     */
    private LottieAnimationView mLoadingAnim;

    /**
     * First-payment variant of paymentRequest. It has no contract number, always goes through the
     * front-office screen, and finalizes with the three-argument finalizePayment. Only the
     * front-office and back-office environments are set here.
     */
    private void paymentFirstPaymentRequest(BigDecimal creditSelected, String apiKey, final String orderNumber, String urlPost, boolean overrideUrl, String selectedCard) {
        if(mXpayDeviceRooted) {
            Toast.makeText(requireActivity(), getString(R.string.validity_xpay_message), Toast.LENGTH_LONG).show();
            if(requireActivity() instanceof MainPageActivity) {
                BusManager.getInstance().post(new XpayDeviceRooted());
            }else if(requireActivity() instanceof CreditRechargeActivity) {
                requireActivity().finishAndRemoveTask();
            }
        } else {
            try {
                xPay.FrontOffice.setEnvironment(EnvironmentUtils.Environment.PROD);
                xPay.BackOffice.setEnvironment(EnvironmentUtils.Environment.PROD);

                // A null contract and true for the first-payment flag make the request register a
                // new method.
                ApiFrontOfficeQPRequest apiFrontOfficeQPRequest = XPayManager.getInstance(getContext()).createApiFrontOfficeQPRequest(apiKey, orderNumber, null, creditSelected, true, urlPost, overrideUrl, selectedCard);
                final ApiSituazioneOrdineRequest apiBackOfficeQPRequest = new ApiSituazioneOrdineRequest(apiKey, orderNumber);
                xPay.FrontOffice.paga(apiFrontOfficeQPRequest, false, new FrontOfficeCallbackQP() {
                    @Override
                    public void onConfirm(ApiFrontOfficeQPResponse response) {
                        xPay.BackOffice.situazioneOrdine(apiBackOfficeQPRequest, new ApiResponseCallback<ApiSituazioneOrdineResponse>() {
                            @Override
                            public void onSuccess(ApiSituazioneOrdineResponse response) {
                                Gson gson = new Gson();
                                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_STATUS, new OnlinePaymentStatus(orderNumber, "XPAY", gson.toJson(response)));
                            }

                            @Override
                            public void onError(ApiErrorResponse response) {
                                Gson gson = new Gson();
                                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_STATUS, new OnlinePaymentStatus(orderNumber, "XPAY", response.getError().getMessage() != null ? response.getError().getMessage() : ""));
                            }
                        });
                        if (isAdded()) {
                            if (response.isValid()) {
                                long amount = response.getAmount();
                                checkXpayFinalize = true;
                                // The amount comes from the response, not from the local
                                // selection, so the value the gateway confirmed is the one
                                // finalized.
                                XPayManager.getInstance(SmartVendingApplication.appContext).finalizePayment(amount, response.getCodTrans(), response.getBrand());
                            } else {
                                checkXpayFinalize = false;
                                if (getFragmentManager().findFragmentByTag(XPAY_ERROR_DIALOG) == null) {
                                    it.evroza.xpay.Models.Error xPayResponseError = response.getError();
                                    // The dialog gets the SDK error code, or an empty string when
                                    // the response has no error.
                                    XPayErrorDialog.getInstance(CreditRechargeFragment.this, xPayResponseError != null ? xPayResponseError.getCode() : "").show(getFragmentManager(), XPAY_ERROR_DIALOG);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ApiErrorResponse response) {
                        // Ci sono stati errori di comunicazione
                        xPay.BackOffice.situazioneOrdine(apiBackOfficeQPRequest, new ApiResponseCallback<ApiSituazioneOrdineResponse>() {
                            @Override
                            public void onSuccess(ApiSituazioneOrdineResponse response) {
                                Gson gson = new Gson();
                                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_STATUS, new OnlinePaymentStatus(orderNumber, "XPAY", gson.toJson(response)));
                            }

                            @Override
                            public void onError(ApiErrorResponse response) {
                                Gson gson = new Gson();
                                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_STATUS, new OnlinePaymentStatus(orderNumber, "XPAY", response.getError().getMessage() != null ? response.getError().getMessage() : ""));
                            }
                        });
                        try {
                            Gson gson = new Gson();
                            EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE, new OnlinePaymentResponseData(orderNumber, gson.toJson(response), "XPAY"));
                        } catch (Exception e) {
                            CrashlyticsManager.INSTANCE.reportException(e);
                        }
                        checkXpayFinalize = false;

                        if (getFragmentManager().findFragmentByTag(XPAY_ERROR_DIALOG) == null) {
                            it.evroza.xpay.Models.Error xPayResponseError = response.getError();
                            XPayErrorDialog.getInstance(CreditRechargeFragment.this, xPayResponseError != null ? xPayResponseError.getCode() : "").show(getFragmentManager(), XPAY_ERROR_DIALOG);
                        }
                    }

                    // A cancel logs the order status and clears the flag. No response log or
                    // dialog follows.
                    @Override
                    public void onCancel(ApiFrontOfficeQPResponse response) {
                        xPay.BackOffice.situazioneOrdine(apiBackOfficeQPRequest, new ApiResponseCallback<ApiSituazioneOrdineResponse>() {
                            @Override
                            public void onSuccess(ApiSituazioneOrdineResponse response) {
                                Gson gson = new Gson();
                                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_STATUS, new OnlinePaymentStatus(orderNumber, "XPAY", gson.toJson(response)));
                            }

                            @Override
                            public void onError(ApiErrorResponse response) {
                                Gson gson = new Gson();
                                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_STATUS, new OnlinePaymentStatus(orderNumber, "XPAY", response.getError().getMessage() != null ? response.getError().getMessage() : ""));
                            }
                        });
                        checkXpayFinalize = false;
                    }
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (MacException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Locks or unlocks the amount picker, so the amount cannot change while a payment is running.
     */
    public void handleEnableHeader(boolean enable) {
        mSelectCreditText.setEnabled(enable);
        mCreditPackage.setEnabled(enable);
        mNextArrow.setEnabled(enable);
        mBackArrow.setEnabled(enable);
    }

    /**
     * A true argument hides the pay button (GONE), and false shows it. Gateway starts pass true,
     * and resets pass false.
     */
    public void handlePaymentWizardTextVisibility(boolean inProgress){
        if (inProgress) {
            mChoosePaymentMethod.setVisibility(View.GONE);
        }else {
            mChoosePaymentMethod.setVisibility(View.VISIBLE);
        }
    }
    /**
     * A true argument shows the current-credit row. Gateway starts pass false to hide it during a
     * payment.
     */
    private void handleCurrentCreditVisibility(boolean inProgress){
        if (inProgress) {
            mUserCredit.setVisibility(View.VISIBLE);
            mCurrencySymbol.setVisibility(View.VISIBLE);
            mCurrentCreditTitle.setVisibility(View.VISIBLE);
        }else {
            mUserCredit.setVisibility(View.GONE);
            mCurrencySymbol.setVisibility(View.GONE);
            mCurrentCreditTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the spinner container. The Lottie view in mLoadingAnim is not touched here.
     */
    private void handleLoadingAnimation(boolean inProgress){
        if (inProgress) {
            spinner.setVisibility(View.VISIBLE);
        }else
            spinner.setVisibility(View.GONE);

    }

    /**
     * Clears the pay button and spinner before the Braintree drop-in takes over the screen.
     */
    public void hideAllViews() {
        mChoosePaymentMethod.setVisibility(View.GONE);
        handleLoadingAnimation(false);
    }

    /**
     * Amount of the package at the current index. Fondy intents use it, truncated to an integer.
     */
    public BigDecimal getCreditSelected() {
        return mLookUpCreditPackage.get(mCodCreditPackage.get(mIndexCreditPackage));
    }

    /**
     * Shows the full-screen success dialog. Its close button re-enables touch, then either
     * finishes a CreditRechargeActivity with RESULT_OK or moves MainPageActivity to the home tab.
     */
    public void handlePaymentSuccessAnimation(boolean flag){
        AlertDialogManager.INSTANCE.showFullScreenCheckDialog(
            requireActivity(), R.string.ok_recharge, getString(R.string.wallet_credit_updated),
                R.string.generic_close,
                () -> {
                    // Touch is re-enabled first, because error and gateway paths may have disabled
                    // it on the activity.
                    ViewUtil.enableDisableTouchInView(getActivity(), true);
                    if (getActivity() instanceof CreditRechargeActivity){
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else if(getActivity() instanceof MainPageActivity){
                        ((MainPageActivity)getActivity()).moveToHomeTab();
                    }
                    return Unit.INSTANCE;
                },
                null, null
        );
    }

    /**
     * Sorts all package amounts and selects the position of the preset amount, or 0 when it is
     * absent. The codes are built in ascending amount order, so this sorted position is also the
     * index into mCodCreditPackage.
     */
    public void setCreditPreset(int amountInBaseMonetaryUnit) {
        Collection<BigDecimal> lookUpList = mLookUpCreditPackage.values();
        ArrayList<BigDecimal> arr = new ArrayList<>(lookUpList);
        Collections.sort(arr);

        // With packages 5, 10 and 15, a preset of 15 gives index 2, and a preset of 12 gives index
        // 0.
        mIndexCreditPackage = (arr.indexOf(new BigDecimal(amountInBaseMonetaryUnit)) == -1?
                0 : arr.indexOf(new BigDecimal(amountInBaseMonetaryUnit)));
        refreshUICreditPackage();
    }

    /**
     * Redraws the selected amount without decimals and the user's local credit with the wallet's
     * decimal places and symbol. It needs a current wallet and an index within range.
     */
    private void refreshUICreditPackage() {
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWalletEntity = UserWalletDAO.getCurrentWallet(realm);
            BigDecimal valueCredit = mLookUpCreditPackage.get(mCodCreditPackage.get(mIndexCreditPackage));
            WidgetUtil.setTextViewCurrencyCreditPackageNoDecimals(mCreditPackage, valueCredit);
            WidgetUtil.setTextViewCurrencyNoSymbol(mUserCredit,
                    UserDAO.getCurrentLocalCredit(),
                    currentWalletEntity.getWalletCurrencyCode(),
                    currentWalletEntity.getWalletDecimalPlaces());


            WidgetUtil.setCurrencySymbol(mCurrencySymbol, currentWalletEntity.getWalletCurrencyCode());
        }
    }

    /**
     * Redraws only the credit after a recovery call. Any exception is reported and swallowed, so
     * startPaymentProcess still runs afterwards.
     */
    private void refreshCreditAfterRecovery() {
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWalletEntity = UserWalletDAO.getCurrentWallet(realm);

            WidgetUtil.setTextViewCurrencyNoSymbol(mUserCredit,
                    UserDAO.getCurrentLocalCredit(),
                    currentWalletEntity.getWalletCurrencyCode(),
                    currentWalletEntity.getWalletDecimalPlaces());

            WidgetUtil.setCurrencySymbol(mCurrencySymbol, currentWalletEntity.getWalletCurrencyCode());
        } catch(Exception ex){
            CrashlyticsManager.INSTANCE.reportException(ex);
        }
    }

    /**
     * Sets the fixed splash drawable.
     */
    private void refreshLogo(){
        logoImg.setImageDrawable(getResources().getDrawable(R.drawable.mp_splash_logo));
    }

    /**
     * Online with a logo URL, this shows the logo, using FIT_CENTER for PNG and CENTER_INSIDE for
     * SVG. Otherwise it shows the wallet name, or the app name when the wallet has none.
     */
    private void handleLogo(){
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWalletEntity = UserWalletDAO.getCurrentWallet(realm);
            if(NetworkConnectionMonitor.Network.isConnected()) {
                if (currentWalletEntity!=null) {

                    String walletBrandLogoUrl = currentWalletEntity.getWalletBrandLogoUrl();
                    if (walletBrandLogoUrl != null) {
                        logoImg.setVisibility(View.VISIBLE);
                        walletName.setVisibility(View.GONE );

                        if (HomePageUtil.INSTANCE.checkImageExtension(walletBrandLogoUrl).equalsIgnoreCase("PNG"))
                            logoImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        else if (HomePageUtil.INSTANCE.checkImageExtension(walletBrandLogoUrl).equalsIgnoreCase("SVG"))
                            logoImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                        HomePageUtil.INSTANCE.checkImageExtensionThenLoadImage(walletBrandLogoUrl, logoImg, requireContext());

                    } else {
                        logoImg.setVisibility(View.GONE);
                        walletName.setVisibility(View.VISIBLE);
                        if (currentWalletEntity.getWalletName() != null ) {
                            walletName.setText(currentWalletEntity.getWalletName());
                        }else {
                            walletName.setText(R.string.app_name);
                        }
                    }
                }
            }else {
                logoImg.setVisibility(View.GONE);
                walletName.setVisibility(View.VISIBLE);
                if (currentWalletEntity.getWalletName() != null ) {
                    walletName.setText(currentWalletEntity.getWalletName());
                }else {
                    walletName.setText(R.string.app_name);
                }
            }
        }

    }

    /**
     * Rebuilds the packages first, because wallet settings may have changed during a payment, and
     * then reapplies the default index. This shows the amount with decimals, while
     * refreshUICreditPackage shows it without. A default index beyond the list size falls back to
     * the first package.
     */
    private void resetCreditPackage() {
        initPackage();
        // Every branch below overwrites this starting value.
        BigDecimal creditSelected = new BigDecimal("0");
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity walletRealmEntity = UserWalletDAO.getCurrentWallet(realm);
            if(walletRealmEntity.getWalletDefaultOnlineRechargeStep() != null) {
                int index = (int) (walletRealmEntity.getWalletDefaultOnlineRechargeStep() / walletRealmEntity.getWalletOnlineRechargeStep()) - 1;
                if (index >= 0 && index < mCodCreditPackage.size()) {
                    creditSelected = mLookUpCreditPackage.get(mCodCreditPackage.get(index));
                    mIndexCreditPackage = index;
                } else {
                    creditSelected = mLookUpCreditPackage.get(mCodCreditPackage.get(0));
                    mIndexCreditPackage = 0;
                }
            } else {
                creditSelected = mLookUpCreditPackage.get(mCodCreditPackage.get(0));
                mIndexCreditPackage = 0;
            }
        }
        WidgetUtil.setTextViewCurrencyCreditPackage(mCreditPackage, creditSelected);
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWalletEntity = UserWalletDAO.getCurrentWallet(realm);
            WidgetUtil.setTextViewCurrencyNoSymbol(mUserCredit, UserDAO.getCurrentLocalCredit(), currentWalletEntity.getWalletCurrencyCode(), currentWalletEntity.getWalletDecimalPlaces());
            WidgetUtil.setCurrencySymbol(mCurrencySymbol, currentWalletEntity.getWalletCurrencyCode());
        }
    }

    /**
     * Handles the results of the report screens, the RBK Money payment (code 16) and the Fondy
     * payment started with code 807.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from either error report leaves the recharge screen, whatever the result code.
        if (requestCode == FROM_XPAY_ERROR_REPORT) {
            if(requireActivity() instanceof CreditRechargeActivity)
                requireActivity().finish();
            else if(requireActivity() instanceof MainPageActivity)
                ((MainPageActivity)requireActivity()).moveToHomeTab();
        }else if (requestCode == FROM_ADYEN_ERROR_REPORT) {
            if(requireActivity() instanceof CreditRechargeActivity)
                requireActivity().finish();
            else if(requireActivity() instanceof MainPageActivity)
                ((MainPageActivity)requireActivity()).moveToHomeTab();
        } else if (requestCode == 16) { // RBK Money payment
            BigDecimal creditSelected = (BigDecimal) mLookUpCreditPackage.get(mCodCreditPackage.get(mIndexCreditPackage));
            if (resultCode != Activity.RESULT_OK) {
                handlePaymentWizardTextVisibility(false);
                handleCurrentCreditVisibility(true);
                handleEnableHeader(true);
                handleLoadingAnimation(false);
                resetCreditPackage();
            } else {
                try (Realm realm = Realm.getDefaultInstance()) {
                    WalletRealmEntity currentWalletEntity = UserWalletDAO.getCurrentWallet(realm);
                    EventsLog.INSTANCE.logEvent(LoggableEvents.Events.RBK_MONEY_END, new RBKMoneyEndData(currentWalletEntity.getWalletBrand(), currentWalletEntity.getWalletCredit().floatValue(), creditSelected.floatValue(), -1));
                    if (requireActivity() instanceof CreditRechargeActivity) {
                        requireActivity().finish();
                    } else if (requireActivity() instanceof MainPageActivity) {
                        ((MainPageActivity) requireActivity()).moveToHomeTab();
                    }
                }
            }
        } else if (requestCode == 807) { // Fondy payment
            if (resultCode == Activity.RESULT_OK) {

                // When FondyManager still needs a finalize call, the gateway origin is sent.
                // Otherwise the payment is already complete and the success dialog is shown.
                if(FondyManager.getInstance(getContext()).isToFinalizePayment()) {
                    String origin = data.getStringExtra("payment_system");
                    // After the GPAY option, "ANDROID_PAY" is sent. After the card option, the
                    // payment_system extra from the result intent is sent.
                    proceedFinalizingPayment(isFromGpay ? "ANDROID_PAY" : origin);
                }else {
                    handlePaymentSuccessAnimation(true);
                    handlePaymentWizardTextVisibility(false);
                    mChoosePaymentMethod.setVisibility(View.GONE);
                }
            } else {
                handlePaymentWizardTextVisibility(false);
                handleCurrentCreditVisibility(true);
                handleEnableHeader(true);
                handleLoadingAnimation(false);
                resetCreditPackage();

                // A result code of 1 also shows the XPay error dialog after the reset.
                if(resultCode == 1) {
                    if (getFragmentManager().findFragmentByTag(XPAY_ERROR_DIALOG) == null) {
                        XPayErrorDialog.getInstance(CreditRechargeFragment.this, null).show(getFragmentManager(), XPAY_ERROR_DIALOG);
                    }
                }
            }
        }
    }

    /**
     * Passes the gateway origin to FondyManager's finalize call.
     */
    private void proceedFinalizingPayment(String payGatewayOrigin) {
        FondyManager.getInstance(getContext()).finalizePayment(payGatewayOrigin);
    }

    /**
     * Accessors for mDisableBackpress.
     */
    public boolean ismDisableBackpress() {
        return mDisableBackpress;
    }

    public void setmDisableBackpress(boolean mDisableBackpress) {
        this.mDisableBackpress = mDisableBackpress;
    }

    private void updateCurrencyTextColor() {
        if (UserDAO.getCurrentLocalCredit().doubleValue() < 0) {
            mUserCredit.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            mUserCredit.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    public void onReportOk(Double amountPaid, String orderNumber) {
        Intent intent = new Intent(requireActivity(), ReportCreditProblemActivity.class);
        intent.putExtra("AMOUNT", Double.toString(amountPaid));
        intent.putExtra("ORDER_NUM", orderNumber);
        intent.putExtra("FROM_ADYEN_ERROR", true);
        startActivityForResult(intent, FROM_ADYEN_ERROR_REPORT);
    }

    @Override
    public void onReportOk(Long amountPaid, String orderNumber) {

    }

    @Override
    public void onReportCancel() {
        handlePaymentWizardTextVisibility(false);
        handleCurrentCreditVisibility(true);
        handleEnableHeader(true);
        handleLoadingAnimation(false);
        resetCreditPackage();
    }

    /**
     * Sends the stored event log with a CREDIT ticket request, then shows the progress dialog. The
     * request's callbacks are delivered on the main thread after this method returns, so the
     * dialog is already shown when they dismiss it.
     */
    private void callToOpenTicket(final CreditProblemInfo creditProblemInfo, final Boolean checkExistingTicket) {
        try (Realm realm = Realm.getDefaultInstance()) {
            List<LogRealmEntity> logRealmEntities = LogDAO.getLogEntries(realm);
            openTicket("CREDIT", null, creditProblemInfo, EventsLog.INSTANCE.eventModelAdapter(logRealmEntities), checkExistingTicket);
            
            // Both the instance flag and the fragment tag are checked, so a second call does not
            // show the dialog twice.
            if (!mProgressDialog.isShowing() && requireActivity().getSupportFragmentManager().findFragmentByTag(ProgressDialog.TAG) == null) {
                mProgressDialog.show(requireActivity().getSupportFragmentManager(), ProgressDialog.TAG);
            }
        }
    }

    /**
     * Opens a support ticket through SmartVendingClient on an IO thread and handles the outcome on
     * the main thread. Success updates the ticket history and clears the log table. A 400 error
     * whose body equals TICKET_ALREADY_OPENED offers a retry, and other HTTP errors show a message
     * that closes the activity.
     */
    private void openTicket(String problemType, String transactionUUID, final CreditProblemInfo problemInfo, List<EventModel> eventsLogs, Boolean checkExistingTicket) {

        disposables.add(
                SmartVendingClient.INSTANCE.openTicketForCreditProblem(requireContext(), transactionUUID, problemType, problemInfo, checkExistingTicket, eventsLogs)
                .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(disposable -> {
                        })
                        .doOnTerminate(() -> {
                        })
                        .doOnError(throwable -> {

                        })
                        .subscribe(() -> {
                            // The log table is cleared only after the server accepted the ticket,
                            // so a failed send keeps the logs for a retry.
                            SupportHistoryManager.INSTANCE.updateWalletHasTicketHistory();
                            // clear log table
                            LogDAO.clearTable();
                            
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        },  throwable -> {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }

                            // Only HTTP errors show a dialog. Other throwables just dismiss the
                            // progress dialog.
                            if(throwable instanceof HttpException) {
                                HttpException exceptionHttp = (HttpException) throwable;
                                int code = exceptionHttp.code();
                                // The error body is read as a string and compared with the
                                // TICKET_ALREADY_OPENED name.
                                if (code == 400 && ErrorCodes.TICKET_ALREADY_OPENED.toString().equals((exceptionHttp.response()).errorBody().string()) ) {
                                    if (requireActivity().getSupportFragmentManager().findFragmentByTag(TicketAlredyOpenedDialog.TAG) == null) {
                                        AlertDialogManager.INSTANCE.showNewAlertDialog(
                                            requireActivity(),
                                            new Alert.SimpleWithMessage(
                                                R.string.notice_dialog_title,
                                                getResources().getString(R.string.ticket_already_opened),
                                                R.string.generic_confirm_button,
                                                () -> {
                                                    // Confirming resends the ticket with
                                                    // checkExistingTicket set to true.
                                                    callToOpenTicket(creditProblemInfo, true);
                                                    return Unit.INSTANCE;
                                                },
                                                R.string.generic_cancel_button,
                                                null
                                            ), 
                                                null
                                        );
                                    }
                                } else {
                                    // Any other HTTP failure shows a message whose button finishes
                                    // the activity.
                                    if (requireActivity().getSupportFragmentManager().findFragmentByTag(TicketResponseDialog.TAG) == null) {
                                        AlertDialogManager.INSTANCE.showNewAlertDialog(
                                            requireActivity(),
                                            new Alert.SimpleWithMessage(
                                                    R.string.notice_dialog_title,
                                                    getResources().getString(R.string.error_ticket_send),
                                                    R.string.generic_got_it_button,
                                                    () -> {
                                                        requireActivity().finish();
                                                        return Unit.INSTANCE;
                                                    },
                                                    null, null
                                            ),
                                                null
                                        );
                                    }
                                }
                            }
                        })
        );
    }

    // ----------------------- EVENT HANDLERS -----------------------

    @Subscribe
    public void onHttpSuccessResponseReceived(VolleyRequestSuccess<?> volleyRequestSuccess) {
    }

    @Subscribe
    public void onHttpErrorResponseReceived(VolleyRequestFailed volleyRequestFailed) {
    }

    /**
     * Online, this sends the drop-in nonce, the localized method name and mAmount to the server
     * through BraintreeManager. Offline, it only shows the no-connection dialog.
     */
    @Override
    public void onDropInSuccess(DropInResult dropInResult) {

        if(OSUtils.hasInternetConnection(requireActivity())) {
            String nonce = dropInResult.getPaymentMethodNonce().getString();
            String paymentMethodName = getString(dropInResult.getPaymentMethodType().getLocalizedName());
            BraintreeManager.getInstance(getContext()).sendNonceToServer(mAmount, nonce, paymentMethodName, requireActivity());
        } else {
            if(requireActivity().getSupportFragmentManager().findFragmentByTag("NO_INTERNET_CONNECTION_ERROR_DIALOG_TAG") == null) {
                ErrorDialog.newInstance(getString(R.string.no_internet_connection), getString(R.string.notice_dialog_title))
                        .show(requireActivity().getSupportFragmentManager(), "NO_INTERNET_CONNECTION_ERROR_DIALOG_TAG");
            }
        }
    }

    @Override
    public void onDropInFailure(Exception error) {
        if (error instanceof UserCanceledException) {
            if(OSUtils.hasInternetConnection(requireActivity()))
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    BusManager.getInstance().post(new HandleProgressBarInCreditRechargeFragment(false));
                }
            });
            else
            {
                if (requireActivity().getSupportFragmentManager().findFragmentByTag("NO_INTERNET_CONNECTION_ERROR_DIALOG_TAG") == null) {
                    ErrorDialog.newInstance(getString(R.string.no_internet_connection), getString(R.string.notice_dialog_title))
                            .show(requireActivity().getSupportFragmentManager(), "NO_INTERNET_CONNECTION_ERROR_DIALOG_TAG");
                }

            }
        } else {
            // an error occurred
            if(OSUtils.hasInternetConnection(requireActivity()))
                new Handler(Looper.getMainLooper()).post(() -> BusManager.getInstance().post(new HandleProgressBarInCreditRechargeFragment(false)));
            else {
                if (requireActivity().getSupportFragmentManager().findFragmentByTag("NO_INTERNET_CONNECTION_ERROR_DIALOG_TAG") == null) {
                    ErrorDialog.newInstance(getString(R.string.no_internet_connection), getString(R.string.notice_dialog_title))
                            .show(requireActivity().getSupportFragmentManager(), "NO_INTERNET_CONNECTION_ERROR_DIALOG_TAG");
                }

            }
        }
    }

    /**
     * Opens the RBK Money invoice URL in a Custom Tab and leaves the screen. A
     * CreditRechargeActivity finishes with result code 900.
     */
    @Subscribe
    public void onOpenRBKClientEvent(OpenRBKClientEvent openRBKClientEvent) {
        BigDecimal creditSelected = (BigDecimal) mLookUpCreditPackage.get(mCodCreditPackage.get(mIndexCreditPackage));
        openChromeTab(openRBKClientEvent.rBkMoneyInitResponse.getInvoiceUrl());
        if(requireActivity() instanceof CreditRechargeActivity){
            requireActivity().setResult(900);
            requireActivity().finish();
        } else if(requireActivity() instanceof MainPageActivity){
            ((MainPageActivity) requireActivity()).moveToHomeTab();
        }
    }

    /**
     * Opens the EasyTransac payment URL, logs ONLINE_PAYMENT_END with the payment id and -1, and
     * then leaves the screen with result code 901.
     */
    @Subscribe
    public void onOpenEasyTransacClientEvent(OpenEasyTransacClientEvent openEasyTransacClientEvent) {
        BigDecimal creditSelected = (BigDecimal) mLookUpCreditPackage.get(mCodCreditPackage.get(mIndexCreditPackage));
        openChromeTab(openEasyTransacClientEvent.getUrl());
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWalletEntity = UserWalletDAO.getCurrentWallet(realm);
            EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_END, new OnlinePaymentEndData(currentWalletEntity.getWalletBrand(), currentWalletEntity.getWalletCredit().floatValue(), creditSelected.floatValue(), openEasyTransacClientEvent.getPaymentId(), -1, "", "EASYTRANSAC"));
        }

        if(requireActivity() instanceof CreditRechargeActivity){
            requireActivity().setResult(901);
            requireActivity().finish();
        } else if(requireActivity() instanceof MainPageActivity){
            ((MainPageActivity) requireActivity()).moveToHomeTab();
        }
    }

    /**
     * Same as the EasyTransac handler, for Wordline, with result code 902.
     */
    @Subscribe
    public void onOpenWordlineClientEvent(OpenWordlineClientEvent openWordlineClientEvent) {
        BigDecimal creditSelected = (BigDecimal) mLookUpCreditPackage.get(mCodCreditPackage.get(mIndexCreditPackage));
        openChromeTab(openWordlineClientEvent.getUrl());
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWalletEntity = UserWalletDAO.getCurrentWallet(realm);
            EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_END, new OnlinePaymentEndData(currentWalletEntity.getWalletBrand(), currentWalletEntity.getWalletCredit().floatValue(), creditSelected.floatValue(), openWordlineClientEvent.getPaymentId(), -1, "", "WORDLINE"));
        }

        if(requireActivity() instanceof CreditRechargeActivity){
            requireActivity().setResult(902);
            requireActivity().finish();
        } else if(requireActivity() instanceof MainPageActivity){
            ((MainPageActivity) requireActivity()).moveToHomeTab();
        }
    }

    /**
     * Hands the invoice, amount, currency and user id to the Cloudpayments payment UI on the host
     * activity, with request code FROM_CLOUD_PAYMENTS_PAY.
     */
    @Subscribe
    public void onOpenCloudpaymentsClientEvent(OpenCloudpaymentsClientEvent openCloudpaymentsClientEvent) {
        Log.v("CLOUDPAYMENTS", "from " + TAG  + "- called openUI");

        CloudpaymentsManager.INSTANCE.openPaymentUI(requireActivity(), FROM_CLOUD_PAYMENTS_PAY, openCloudpaymentsClientEvent.getResponse().getMerchandPublicId(), openCloudpaymentsClientEvent.getCreditSelected(), openCloudpaymentsClientEvent.getWalletCurrencyCode(), openCloudpaymentsClientEvent.getResponse().getInvoiceId(), openCloudpaymentsClientEvent.getUserId(), false);
    }

    /**
     * Opens the URL in a Custom Tab colored with the app's primary color.
     */
    private void openChromeTab(String url) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().setToolbarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary)).build();
        // FLAG_ACTIVITY_CLEAR_TOP is added to the tab intent before launch.
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        customTabsIntent.launchUrl(requireActivity(), Uri.parse(url));
    }

    /**
     * Pays with a saved XPay method. It records the method's name for the PAYPAL check in
     * paymentRequest and requests an init with the method's contract number.
     */
    public void makeXpayOneClick(PaymentMethodXpay paymentMethodXpay) {
        if (OSUtils.hasInternetConnection(requireActivity())) {
            mFirstPayment = false;
            mNamePaymentMethod = paymentMethodXpay.getName();
            BigDecimal creditSelected = (BigDecimal) mLookUpCreditPackage.get(mCodCreditPackage.get(mIndexCreditPackage));
            initXPayClient(creditSelected, paymentMethodXpay.getContractNumber());
        } else {
        if(requireActivity().getSupportFragmentManager().findFragmentByTag("NO_INTERNET_CONNECTION_ERROR_DIALOG_TAG") == null) {
            ErrorDialog.newInstance(getString(R.string.no_internet_connection), getString(R.string.notice_dialog_title))
                    .show(requireActivity().getSupportFragmentManager(), "NO_INTERNET_CONNECTION_ERROR_DIALOG_TAG");
        }
    }
    }

    /**
     * When the notification notice is turned off or the init response has no URL, payment starts
     * at once. Otherwise an XPayNoticeDialog holds the event, marked as one-click.
     */
    @Subscribe
    public void onOpenXpayOneClickClientEvent(OpenXpayOneClickClientEvent openXpayOneClickClientEvent) {
        if(SharedPreferenceManager.get().getBoolean("NOTIFICATION_CREDIT_DIALOG_SHOWN", false) || openXpayOneClickClientEvent.xPayInitResponse.getUrl() == null || openXpayOneClickClientEvent.xPayInitResponse.getUrl().isEmpty()) {
            handleOpenXpayOneClickClientEvent(openXpayOneClickClientEvent);
        } else {
            BigDecimal creditSelected = (BigDecimal) mLookUpCreditPackage.get(mCodCreditPackage.get(mIndexCreditPackage));
            if (getFragmentManager().findFragmentByTag(XPayNoticeDialog.TAG) == null) {
                XPayNoticeDialog xPayNoticeDialog = new XPayNoticeDialog();
                xPayNoticeDialog.setCreditSelected(creditSelected);
                xPayNoticeDialog.setOnClick(true);
                xPayNoticeDialog.setOpenXpayOneClickClientEvent(openXpayOneClickClientEvent);
                xPayNoticeDialog.show(getFragmentManager(), XPayNoticeDialog.TAG);
            }
        }
    }

    /**
     * The wrapper event carries the same open event and resumes the one-click flow through
     * handleOpenXpayOneClickClientEvent.
     */
    @Subscribe
    public void onHandleOpenXpayOneClickClientEvent(HandleOpenXpayOneClickClientEvent openXpayOneClickClientEvent) {
        handleOpenXpayOneClickClientEvent(openXpayOneClickClientEvent.openXpayOneClickClientEvent);
    }

    /**
     * Builds the XPay SDK from the response's secret key, marks XPay as started and runs
     * paymentRequest with the response's values.
     */
    private void handleOpenXpayOneClickClientEvent(OpenXpayOneClickClientEvent openXpayOneClickClientEvent) {
        try {
            mXpayDeviceRooted = false;
            // The rooted flag is cleared first, so a previous failure does not block a later
            // attempt. If construction throws DeviceRootedException, the flag is set again and
            // xPay keeps its earlier value.
            xPay = new XPay(requireActivity(), openXpayOneClickClientEvent.xPayInitResponse.getSecretKey());
        } catch (DeviceRootedException e) {
            mXpayDeviceRooted = true;
        }
        // These flags let onResume restore the picker if the user returns without a finalize.
        checkXpayInit = true;
        refreshUiMutex = true;
        // The amount is the one XPayManager stored when the init was requested, not the current
        // picker index.
        BigDecimal creditSelected = XPayManager.getInstance(getContext()).getmCreditSelected();
        paymentRequest(creditSelected, openXpayOneClickClientEvent.xPayInitResponse.getApiKey(), openXpayOneClickClientEvent.xPayInitResponse.getOrderNumber(), openXpayOneClickClientEvent.xPayInitResponse.getContractNumber(), openXpayOneClickClientEvent.xPayInitResponse.getUrl(), openXpayOneClickClientEvent.xPayInitResponse.getOverrideUrl(), openXpayOneClickClientEvent.xPayInitResponse.getEnabledMop());
    }

    /**
     * First-payment counterpart of onOpenXpayOneClickClientEvent. The notice dialog is marked as
     * not one-click.
     */
    @Subscribe
    public void onOpenXpayFirstPaymentEvent(OpenXpayFirstPaymentEvent openXpayFirstPaymentEvent) {
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWalletEntity = UserWalletDAO.getCurrentWallet(realm);
            if (SharedPreferenceManager.get().getBoolean("NOTIFICATION_CREDIT_DIALOG_SHOWN", false) || openXpayFirstPaymentEvent.xPayInitResponse.getUrl() == null || openXpayFirstPaymentEvent.xPayInitResponse.getUrl().isEmpty()) {
                handleOpenXpayFirstPaymentEvent(openXpayFirstPaymentEvent);
            } else {
                BigDecimal creditSelected = (BigDecimal) mLookUpCreditPackage.get(mCodCreditPackage.get(mIndexCreditPackage));
                if (getFragmentManager().findFragmentByTag(XPayNoticeDialog.TAG) == null) {
                    XPayNoticeDialog xPayNoticeDialog = new XPayNoticeDialog();
                    xPayNoticeDialog.setCreditSelected(creditSelected);
                    xPayNoticeDialog.setOnClick(false);
                    xPayNoticeDialog.setOpenXpayFirstPaymentEvent(openXpayFirstPaymentEvent);
                    xPayNoticeDialog.show(getFragmentManager(), XPayNoticeDialog.TAG);
                }
            }
        }
    }


    /**
     * Starts FondyPaymentActivity with the currency, merchant id, amount multiplier, integer
     * amount and order number. The result returns under request code 807.
     */
    @Subscribe
    public void onOpenFondyPaymentEvent(OpenFondyPaymentEvent openFondyPaymentEvent) {
        final Intent intent = new Intent(requireActivity(), FondyPaymentActivity.class);
        try (Realm realm = Realm.getDefaultInstance()) {
            intent.putExtra("currency", UserWalletDAO.getCurrentWallet(realm).getWalletCurrencyCode());
        }
        intent.putExtra("merchant_id", openFondyPaymentEvent.getFondyInitResponse().getMerchantId());
        intent.putExtra("amount_multiplier", openFondyPaymentEvent.getFondyInitResponse().getAmountMultiplicativeFactor());
        // The amount is truncated to an integer: 12.50 is sent as 12.
        intent.putExtra("amount", getCreditSelected().toBigInteger().intValue());
        intent.putExtra("order_number", openFondyPaymentEvent.getFondyInitResponse().getOrderNumber());
        startActivityForResult(intent, 807);
    }

    /**
     * Resumes the first-payment flow after the notice dialog, through
     * handleOpenXpayFirstPaymentEvent.
     */
    @Subscribe
    public void onOpenXpayFirstPaymentEvent(HandleOpenXpayFirstPaymentEvent openXpayFirstPaymentEvent) {
        handleOpenXpayFirstPaymentEvent(openXpayFirstPaymentEvent.openXpayFirstPaymentEvent);
    }

    /**
     * Same setup as handleOpenXpayOneClickClientEvent, ending in paymentFirstPaymentRequest.
     */
    private void handleOpenXpayFirstPaymentEvent(OpenXpayFirstPaymentEvent openXpayFirstPaymentEvent) {
        try {
            mXpayDeviceRooted = false;
            xPay = new XPay(requireActivity(), openXpayFirstPaymentEvent.xPayInitResponse.getSecretKey());
        } catch (DeviceRootedException e) {
            mXpayDeviceRooted = true;
        }
        checkXpayInit = true;
        refreshUiMutex = true;
        BigDecimal creditSelected = (BigDecimal) XPayManager.getInstance(getContext()).getmCreditSelected();
        paymentFirstPaymentRequest(creditSelected, openXpayFirstPaymentEvent.xPayInitResponse.getApiKey(), openXpayFirstPaymentEvent.xPayInitResponse.getOrderNumber(), openXpayFirstPaymentEvent.xPayInitResponse.getUrl(), openXpayFirstPaymentEvent.xPayInitResponse.getOverrideUrl(), openXpayFirstPaymentEvent.xPayInitResponse.getEnabledMop());
    }

    /**
     * With no saved XPay methods, a first payment starts directly. Otherwise a bottom sheet lists
     * them, with options to add a new method, swipe to delete or tap to pay.
     */
    @Subscribe
    public void onCreateXpayOneClickPaymentsEvent(CreateXpayOneClickPaymentsEvent createXpayOneClickPaymentsEvent) {
        paymentMethodsXpay = createXpayOneClickPaymentsEvent.xpayPaymentsMethodResponse.getOneClickPayments();
        if (paymentMethodsXpay == null || paymentMethodsXpay.isEmpty()) {
            mFirstPayment = true;
            BigDecimal funds = mLookUpCreditPackage.get(mCodCreditPackage.get(mIndexCreditPackage));
            initXPayClient(funds, null);
        } else {
            OneClickPaymentMethodBottomSheet bottomSheet = new OneClickPaymentMethodBottomSheet(getContext(), paymentMethodsXpay, new OneClickPaymentMethodBottomSheet.PaymentMethodOneClickListener() {
                @Override
                public void onAddNewMethod() {
                    if (OSUtils.hasInternetConnection(requireActivity())) {
                        mFirstPayment = true;
                        BigDecimal funds = mLookUpCreditPackage.get(mCodCreditPackage.get(mIndexCreditPackage));
                        initXPayClient(funds, null);
                    } else {
                    if(requireActivity().getSupportFragmentManager().findFragmentByTag("NO_INTERNET_CONNECTION_ERROR_DIALOG_TAG") == null) {
                        ErrorDialog.newInstance(getString(R.string.no_internet_connection), getString(R.string.notice_dialog_title))
                                .show(requireActivity().getSupportFragmentManager(), "NO_INTERNET_CONNECTION_ERROR_DIALOG_TAG");
                    }
                }
                }

                @Override
                public void onItemSwipeToDelete(PaymentMethod paymentMethod) {
                    // Swiping hands the method to deleteOneClickPayment, which dispatches on its
                    // runtime type.
                    deleteOneClickPayment(paymentMethod);
                }

                @Override
                public void onItemClick(PaymentMethod paymentMethod) {
                    // The type check drops items of other method types.
                    if (paymentMethod instanceof PaymentMethodXpay) {
                        PaymentMethodXpay paymentMethodXpay = (PaymentMethodXpay) paymentMethod;
                        makeXpayOneClick(paymentMethodXpay);
                    }
                }
            });
            bottomSheet.show();
        }
    }

    /**
     * Lets the user choose between card and GPAY for a Fondy payment. The second callback runs
     * when the sheet is closed without a choice, and it hides the spinner and shows the pay button
     * again.
     */
    @Subscribe
    public void onOpenFondyBottomSheetPaymentMethods(final OpenFondyBottomSheetPaymentMethods openFondyBottomSheetPaymentMethods) {
        openFondyBottomSheetPaymentMethods.getSupportedPaymentMethodTypes();
        SupportedPaymentMethodsBottomSheet bottomSheet = new SupportedPaymentMethodsBottomSheet(
                requireContext(),
                selectedPaymentMethodType -> {
                    // Method types are compared with the SupportedPaymentMethods enum names,
                    // ignoring case.
                    if(selectedPaymentMethodType.equalsIgnoreCase(SupportedPaymentMethods.CREDIT_CARD.name())) {
                        // The card option goes through the bus, so onOpenFondyPaymentEvent builds
                        // the same intent.
                        new Handler(Looper.getMainLooper()).post(() -> BusManager.getInstance().post(new OpenFondyPaymentEvent(openFondyBottomSheetPaymentMethods.getFondyInitResponse())));
                    } else if (selectedPaymentMethodType.equalsIgnoreCase(SupportedPaymentMethods.GPAY.name())) {
                        // Set before launch, so onActivityResult finalizes with "ANDROID_PAY".
                        isFromGpay = true;
                        final Intent intent = new Intent(requireActivity(), FondyPaymentActivity.class);

                        try (Realm realm = Realm.getDefaultInstance()) {
                            intent.putExtra("currency", UserWalletDAO.getCurrentWallet(realm).getWalletCurrencyCode());
                        }

                        intent.putExtra("merchant_id", openFondyBottomSheetPaymentMethods.getFondyInitResponse().getMerchantId());
                        intent.putExtra("amount_multiplier", openFondyBottomSheetPaymentMethods.getFondyInitResponse().getAmountMultiplicativeFactor());
                        intent.putExtra("amount", getCreditSelected().toBigInteger().intValue());
                        intent.putExtra("order_number", openFondyBottomSheetPaymentMethods.getFondyInitResponse().getOrderNumber());
                        intent.putExtra("order_number", openFondyBottomSheetPaymentMethods.getFondyInitResponse().getOrderNumber());
                        // from_gpay tells FondyPaymentActivity to take the GPAY path. The other
                        // extras match those of the card intent.
                        intent.putExtra("from_gpay", true);
                        startActivityForResult(intent, 807);
                    }
                },
                (it) -> {
                    // reset loader
                    handleLoadingAnimation(false);
                    mChoosePaymentMethod.setVisibility(View.VISIBLE);
                }
        );

        bottomSheet.show();
    }

    /**
     * With no saved EasyTransac methods, a first payment starts through initEasyTransacClient.
     * Otherwise a bottom sheet offers adding a method, deleting one or paying with one.
     */
    @Subscribe
    public void onCreateEasytransacOneClickPaymentsEvent(CreateEasytransacOneClickPaymentsEvent createEasyTransacOneClickPaymentsEvent) {
        paymentMethodsEasytransac = createEasyTransacOneClickPaymentsEvent.easytransacPaymentsMethodResponse.getOneClickPayments();
        if (paymentMethodsEasytransac == null || paymentMethodsEasytransac.isEmpty()) {
            mFirstPayment = true;
            try (Realm realm = Realm.getDefaultInstance()) {
                WalletRealmEntity currentWalletEntity = UserWalletDAO.getCurrentWallet(realm);
                BigDecimal creditSelected = mLookUpCreditPackage.get(mCodCreditPackage.get(mIndexCreditPackage));
                // The wallet's country code and its notification setting decide whether the notice
                // dialog is shown first.
                initEasyTransacClient(creditSelected, currentWalletEntity.getWalletCountryCode(), currentWalletEntity.getWalletRechargeServiceWorksWithNotification());
            }
        } else {
            OneClickPaymentMethodBottomSheet bottomSheet = new OneClickPaymentMethodBottomSheet(getContext(), paymentMethodsEasytransac, new OneClickPaymentMethodBottomSheet.PaymentMethodOneClickListener() {
                @Override
                public void onAddNewMethod() {
                    if (OSUtils.hasInternetConnection(requireActivity())) {
                        mFirstPayment = true;
                        try (Realm realm = Realm.getDefaultInstance()) {
                            WalletRealmEntity currentWalletEntity = UserWalletDAO.getCurrentWallet(realm);
                            BigDecimal creditSelected = mLookUpCreditPackage.get(mCodCreditPackage.get(mIndexCreditPackage));
                            initEasyTransacClient(creditSelected, currentWalletEntity.getWalletCountryCode(), currentWalletEntity.getWalletRechargeServiceWorksWithNotification());
                        }

                    } else {
                        if(requireActivity().getSupportFragmentManager().findFragmentByTag("NO_INTERNET_CONNECTION_ERROR_DIALOG_TAG") == null) {
                            ErrorDialog.newInstance(getString(R.string.no_internet_connection), getString(R.string.notice_dialog_title))
                                    .show(requireActivity().getSupportFragmentManager(), "NO_INTERNET_CONNECTION_ERROR_DIALOG_TAG");
                        }
                    }
                }

                @Override
                public void onItemSwipeToDelete(PaymentMethod paymentMethod) {
                    deleteOneClickPayment(paymentMethod);
                }

                @Override
                public void onItemClick(PaymentMethod paymentMethod) {
                    if (paymentMethod instanceof PaymentMethodEasytransac) {
                        PaymentMethodEasytransac paymentMethodEasytransac = (PaymentMethodEasytransac) paymentMethod;
                        makeEasyTransacOneClickPayment(paymentMethodEasytransac);
                    }
                }
            });
            bottomSheet.show();
        }
    }

    /**
     * Wordline counterpart of the EasyTransac handler. Tapping a saved method goes to
     * makeWordlineOneClickPayment.
     */
    @Subscribe
    public void onCreateWordlineOneClickPaymentsEvent(CreateWordlineOneClickPaymentsEvent createWordlineOneClickPaymentsEvent) {
        paymentMethodsWordline = createWordlineOneClickPaymentsEvent.wordlinePaymentsMethodResponse.getOneClickPayments();
        if (paymentMethodsWordline == null || paymentMethodsWordline.isEmpty()) {
            mFirstPayment = true;
            try (Realm realm = Realm.getDefaultInstance()) {
                WalletRealmEntity currentWalletEntity = UserWalletDAO.getCurrentWallet(realm);
                BigDecimal creditSelected = mLookUpCreditPackage.get(mCodCreditPackage.get(mIndexCreditPackage));
                initWordlineClient(creditSelected, currentWalletEntity.getWalletCurrencyCode(), currentWalletEntity.getWalletRechargeServiceWorksWithNotification());
            }
        } else {
            OneClickPaymentMethodBottomSheet bottomSheet = new OneClickPaymentMethodBottomSheet(getContext(), paymentMethodsWordline, new OneClickPaymentMethodBottomSheet.PaymentMethodOneClickListener() {
                @Override
                public void onAddNewMethod() {
                    if (OSUtils.hasInternetConnection(requireActivity())) {
                        mFirstPayment = true;
                        try (Realm realm = Realm.getDefaultInstance()) {
                            WalletRealmEntity currentWalletEntity = UserWalletDAO.getCurrentWallet(realm);
                            BigDecimal creditSelected = mLookUpCreditPackage.get(mCodCreditPackage.get(mIndexCreditPackage));
                            initWordlineClient(creditSelected, currentWalletEntity.getWalletCurrencyCode(), currentWalletEntity.getWalletRechargeServiceWorksWithNotification());
                        }
                    } else {
                        if(requireActivity().getSupportFragmentManager().findFragmentByTag("NO_INTERNET_CONNECTION_ERROR_DIALOG_TAG") == null) {
                            ErrorDialog.newInstance(getString(R.string.no_internet_connection), getString(R.string.notice_dialog_title))
                                    .show(requireActivity().getSupportFragmentManager(), "NO_INTERNET_CONNECTION_ERROR_DIALOG_TAG");
                        }
                    }
                }

                @Override
                public void onItemSwipeToDelete(PaymentMethod paymentMethod) {
                    deleteOneClickPayment(paymentMethod);
                }

                @Override
                public void onItemClick(PaymentMethod paymentMethod) {
                    if (paymentMethod instanceof PaymentMethodWordline) {
                        PaymentMethodWordline paymentMethodWordline = (PaymentMethodWordline) paymentMethod;
                        makeWordlineOneClickPayment(paymentMethodWordline);
                    }
                }
            });
            bottomSheet.show();
        }
    }

    /**
     * With no saved Cloudpayments methods, a payment with a new card starts. Tapping a saved
     * method finalizes at once with its token and the invoice id from this event.
     */
    @Subscribe
    public void onCreateCloudpaymentsOneClickPaymentsEvent(CreateCloudpaymentsOneClickPaymentsEvent createCloudpaymentsOneClickPaymentsEvent) {
        paymentMethodsCloudpayments = createCloudpaymentsOneClickPaymentsEvent.cloudpaymentsOneClickPaymentsResponse.getOneClickPayments();
        if (paymentMethodsCloudpayments == null || paymentMethodsCloudpayments.isEmpty()) {
            mFirstPayment = true;
            try (Realm realm = Realm.getDefaultInstance()) {
                WalletRealmEntity currentWalletEntity = UserWalletDAO.getCurrentWallet(realm);
                BigDecimal creditSelected = mLookUpCreditPackage.get(mCodCreditPackage.get(mIndexCreditPackage));
                String userId = UserDAO.getUserId();
                initCloudpaymentsClient(creditSelected, currentWalletEntity.getWalletCurrencyCode(), userId);
            }
        } else {
            OneClickPaymentMethodBottomSheet bottomSheet = new OneClickPaymentMethodBottomSheet(getContext(), paymentMethodsCloudpayments, new OneClickPaymentMethodBottomSheet.PaymentMethodOneClickListener() {
                @Override
                public void onAddNewMethod() {
                    if (OSUtils.hasInternetConnection(requireActivity())) {
                        mFirstPayment = true;
                        try (Realm realm = Realm.getDefaultInstance()) {
                            WalletRealmEntity currentWalletEntity = UserWalletDAO.getCurrentWallet(realm);
                            BigDecimal creditSelected = mLookUpCreditPackage.get(mCodCreditPackage.get(mIndexCreditPackage));
                            String userId = UserDAO.getUserId();
                            initCloudpaymentsClient(creditSelected, currentWalletEntity.getWalletCurrencyCode(), userId);
                        }
                    } else {
                        if(requireActivity().getSupportFragmentManager().findFragmentByTag("NO_INTERNET_CONNECTION_ERROR_DIALOG_TAG") == null) {
                            ErrorDialog.newInstance(getString(R.string.no_internet_connection), getString(R.string.notice_dialog_title))
                                    .show(requireActivity().getSupportFragmentManager(), "NO_INTERNET_CONNECTION_ERROR_DIALOG_TAG");
                        }
                    }
                }

                @Override
                public void onItemSwipeToDelete(PaymentMethod paymentMethod) {
                    deleteOneClickPayment(paymentMethod);
                }

                @Override
                public void onItemClick(PaymentMethod paymentMethod) {
                    // A saved method skips initCloudpaymentsClient and puts the UI into the
                    // in-progress state itself before calling finalize.
                    if (paymentMethod instanceof PaymentMethodCloudpayments) {
                        try (Realm realm = Realm.getDefaultInstance()) {
                            PaymentMethodCloudpayments paymentMethodCloudpayments = (PaymentMethodCloudpayments) paymentMethod;

                            refreshUICreditPackage();
                            handlePaymentWizardTextVisibility(true);
                            handleCurrentCreditVisibility(false);
                            handleEnableHeader(false);
                            handleLoadingAnimation(true);
                            Log.v("CLOUDPAYMENTS", "from " + TAG  + "- called finalize");
                            final WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realm);
                            // The finalize call gets the saved token, the wallet's currency,
                            // credit and brand, and the invoice id from the one-click response.
                            CloudpaymentsManager.INSTANCE.finalizeCloudpaymentsPayment(requireActivity(), paymentMethodCloudpayments.getToken(), null, currentWallet.getWalletCurrencyCode(), currentWallet.getWalletCredit(), currentWallet.getWalletBrand(), createCloudpaymentsOneClickPaymentsEvent.cloudpaymentsOneClickPaymentsResponse.getInvoiceId());
                            EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_FINALIZE, new OnlinePaymentFinalizeData(null, "CLOUDPAYMENTS"));
                        }
                    }
                }
            });
            bottomSheet.show();
        }
    }

    /**
     * Pays with a saved EasyTransac method. A method without an alias shows a temporary-error
     * dialog, and no payment starts.
     */
    private void makeEasyTransacOneClickPayment(PaymentMethodEasytransac paymentMethodEasytransac) {
        if (OSUtils.hasInternetConnection(requireActivity())) {
            mFirstPayment = false;
            mNamePaymentMethod = paymentMethodEasytransac.getName();
            if (paymentMethodEasytransac.getAlias() == null) {
                AlertDialogManager.INSTANCE.showFullScreenErrorDialog(
                    requireActivity(),
                    R.string.generic_something_went_wrong_error,
                    getResources().getString(R.string.generic_temporary_error_retry),
                    R.string.generic_close,
                    () -> Unit.INSTANCE,
                    null,
                    null,
                    null
                );
            } else {
                BigDecimal creditSelected = (BigDecimal) mLookUpCreditPackage.get(mCodCreditPackage.get(mIndexCreditPackage));
                // The manager gets the method, the context and the amount at the current index.
                EasyTransacManager.INSTANCE.oneClickPayment(paymentMethodEasytransac, getContext(), creditSelected);
            }
        } else {
            if(requireActivity().getSupportFragmentManager().findFragmentByTag("NO_INTERNET_CONNECTION_ERROR_DIALOG_TAG") == null) {
                ErrorDialog.newInstance(getString(R.string.no_internet_connection), getString(R.string.notice_dialog_title))
                        .show(requireActivity().getSupportFragmentManager(), "NO_INTERNET_CONNECTION_ERROR_DIALOG_TAG");
            }
        }
    }

    /**
     * Pays with a saved Wordline method by requesting a client token with that method's id. Any
     * exception is sent to Crashlytics under the "WORDLINE" label.
     */
    private void makeWordlineOneClickPayment(PaymentMethodWordline paymentMethodWordline) {
        if (OSUtils.hasInternetConnection(requireActivity())) {
            mFirstPayment = false;
            try (Realm realm = Realm.getDefaultInstance()) {
                final WalletRealmEntity currentWalletEntity = UserWalletDAO.getCurrentWallet(realm);
                    BigDecimal creditSelected = (BigDecimal) mLookUpCreditPackage.get(mCodCreditPackage.get(mIndexCreditPackage));
                    WordlineManager.INSTANCE.initClientToken(creditSelected, currentWalletEntity.getWalletCurrencyCode(), SmartVendingApplication.appContext, paymentMethodWordline.getId());
            } catch (Exception e) {
                CrashlyticsManager.INSTANCE.sendLogForGenericError(e, "WORDLINE", "WORDLINE ONE CLICK ERROR");
                CrashlyticsManager.INSTANCE.reportException(e);
            }
        } else {
            if(requireActivity().getSupportFragmentManager().findFragmentByTag("NO_INTERNET_CONNECTION_ERROR_DIALOG_TAG") == null) {
                ErrorDialog.newInstance(getString(R.string.no_internet_connection), getString(R.string.notice_dialog_title))
                        .show(requireActivity().getSupportFragmentManager(), "NO_INTERNET_CONNECTION_ERROR_DIALOG_TAG");
            }
        }
    }

    /**
     * Deletes a saved one-click method through the manager of its runtime type. Types not listed
     * are ignored, and offline the no-connection dialog is shown.
     */
    private void deleteOneClickPayment(PaymentMethod paymentMethod) {
        if (OSUtils.hasInternetConnection(getContext())) {
            if (paymentMethod instanceof PaymentMethodEasytransac) {
                PaymentMethodEasytransac paymentMethodEasytransac = (PaymentMethodEasytransac) paymentMethod;
                EasyTransacManager.INSTANCE.deleteEasytransacOneClick(getContext(), paymentMethodEasytransac);
            } else if (paymentMethod instanceof PaymentMethodXpay) {
                PaymentMethodXpay paymentMethodXpay = (PaymentMethodXpay) paymentMethod;
                XPayManager.getInstance(getContext()).deleteOneClickPayment(paymentMethodXpay);
            } else if (paymentMethod instanceof PaymentMethodCloudpayments) {
                PaymentMethodCloudpayments paymentMethodCloudpayments = (PaymentMethodCloudpayments) paymentMethod;
                CloudpaymentsManager.INSTANCE.deleteCloudpaymentsOneClick(getContext(), paymentMethodCloudpayments);
            } else if (paymentMethod instanceof PaymentMethodWordline) {
                PaymentMethodWordline paymentMethodWordline = (PaymentMethodWordline) paymentMethod;
                WordlineManager.INSTANCE.deleteWordlineOneClick(SmartVendingApplication.appContext, paymentMethodWordline);
            }
        } else {
            if(requireActivity().getSupportFragmentManager().findFragmentByTag("NO_INTERNET_CONNECTION_ERROR_DIALOG_TAG") == null) {
                ErrorDialog.newInstance(getString(R.string.no_internet_connection), getString(R.string.notice_dialog_title))
                        .show(requireActivity().getSupportFragmentManager(), "NO_INTERNET_CONNECTION_ERROR_DIALOG_TAG");
            }
        }
    }

    /**
     * Opens the Adyen checkout for the event's payment parameters on the host activity, with
     * request code FROM_REQUEST_CODE_CHECKOUT.
     */
    @Subscribe
    public void onAdyenOpenClientEvent(AdyenOpenClientEvent adyenOpenClientEvent) {
        CheckoutController.getCheckoutHandler(adyenOpenClientEvent.startPaymentParameters).handlePaymentMethodDetails(requireActivity(), FROM_REQUEST_CODE_CHECKOUT);
    }

    /**
     * For a payment that needs no finalize call, this logs ONLINE_PAYMENT_END with the payment id
     * and -1, shows the success dialog and hides the pay button while keeping its space.
     */
    @Subscribe
    public void onAdyenSuccessWithoutFinalizeEvent(AdyenSuccessWithoutFinalizeEvent adyenSuccessWithoutFinalizeEvent) {
        BigDecimal creditSelected = (BigDecimal) mLookUpCreditPackage.get(mCodCreditPackage.get(mIndexCreditPackage));
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWalletEntity = UserWalletDAO.getCurrentWallet(realm);
            EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_END, new OnlinePaymentEndData(currentWalletEntity.getWalletBrand(), currentWalletEntity.getWalletCredit().floatValue(), creditSelected.floatValue(), adyenSuccessWithoutFinalizeEvent.paymentId, -1, "", "EASYTRANSAC"));
        }

        handlePaymentSuccessAnimation(true);
        handlePaymentWizardTextVisibility(false);
        mChoosePaymentMethod.setVisibility(View.INVISIBLE);
    }

    /**
     * Wordline counterpart of the Adyen success handler.
     */
    @Subscribe
    public void onWordlineSuccessWithoutFinalizeEvent(WordlineSuccessWithoutFinalizeEvent onWordlineSuccessWithoutFinalizeEvent) {
        BigDecimal creditSelected = (BigDecimal) mLookUpCreditPackage.get(mCodCreditPackage.get(mIndexCreditPackage));
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWalletEntity = UserWalletDAO.getCurrentWallet(realm);
            EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_END, new OnlinePaymentEndData(currentWalletEntity.getWalletBrand(), currentWalletEntity.getWalletCredit().floatValue(), creditSelected.floatValue(), onWordlineSuccessWithoutFinalizeEvent.paymentId, -1, "", "WORDLINE"));
        }

        handlePaymentSuccessAnimation(true);
        handlePaymentWizardTextVisibility(false);
        mChoosePaymentMethod.setVisibility(View.INVISIBLE);
    }

    /**
     * Applies the requested progress state and always hides the spinner.
     */
    @Subscribe
    public void onHandleProgressBarInCreditRechargeFragment(HandleProgressBarInCreditRechargeFragment handleProgressBarInCreditRechargeFragment) {
        handleProgressBar(handleProgressBarInCreditRechargeFragment.show);
        handleLoadingAnimation(false);
    }

    @Subscribe
    public void onSetTextMessageInCreditRechargeFragment(SetTextMessageInCreditRechargeFragment setTextMessageInCreditRechargeFragment) {
    }

    /**
     * A true argument hides the pay button and the credit and disables the header. False restores
     * all three.
     */
    private void handleProgressBar(boolean show) {
        handlePaymentWizardTextVisibility(show);
        handleCurrentCreditVisibility(!show);
        handleEnableHeader(!show);
    }

    /**
     * Lets gateway managers show or hide the spinner through the bus.
     */
    @Subscribe
    public void onLoadingAnimation(LoadingAnimation loadingAnimation){
        handleLoadingAnimation(loadingAnimation.startAnimation);
    }


    /**
     * Both handlePaymentSuccessAnimation and the dialog below call showFullScreenCheckDialog with
     * the same message and close action.
     */
    @Subscribe
    public void onShowAnimationRechargeFragment(ShowAnimationRechargeFragment showAnimationRechargeFragment){
        handlePaymentSuccessAnimation(true);
        handlePaymentWizardTextVisibility(true);

        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWalletEntity = UserWalletDAO.getCurrentWallet(realm);
        }
        
        AlertDialogManager.INSTANCE.showFullScreenCheckDialog(
            requireActivity(), R.string.ok_recharge, getString(R.string.wallet_credit_updated),
                R.string.generic_close,
                () -> {
                    ViewUtil.enableDisableTouchInView(getActivity(), true);
                    if (getActivity() instanceof CreditRechargeActivity){
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else if(getActivity() instanceof MainPageActivity){
                        ((MainPageActivity)getActivity()).moveToHomeTab();
                    }
                    return Unit.INSTANCE;
                },
                null, null
        );
    }

    /**
     * Non-static inner class, so each instance holds a reference to its enclosing fragment.
     */
    public class OnBuyEvent {

        public BigDecimal creditPackage;

        public OnBuyEvent(BigDecimal creditPackage) {
            this.creditPackage = creditPackage;
        }
    }

    /**
     * Stores the integer part of the package amount for the drop-in, then opens it.
     */
    @Subscribe
    public void onOpenBrainTreePaymentEvent(final OpenBrainTreePaymentEvent event) {
        // intValue truncates: 12.50 becomes 12.
        mAmount = event.creditPackage.intValue();
        onBraintreeSubmit(event.creditPackage.toString());
    }

    /**
     * Launches the drop-in only when BraintreeManager holds a non-empty client token. Without one,
     * it shows the no-connection dialog when offline, or CLIENT_TOKEN_EMPTY when online.
     */
    private void onBraintreeSubmit(String creditPackage) {


        if (BraintreeManager.getInstance(getContext()).getmBraintreeClientToken() == null || BraintreeManager.getInstance(getContext()).getmBraintreeClientToken().isEmpty()) {
            if(!OSUtils.hasInternetConnection(requireActivity())) {
                if (requireActivity().getSupportFragmentManager().findFragmentByTag("NO_INTERNET_CONNECTION_ERROR_DIALOG_TAG") == null) {
                    ErrorDialog.newInstance(getString(R.string.no_internet_connection), getString(R.string.notice_dialog_title))
                            .show(requireActivity().getSupportFragmentManager(), "NO_INTERNET_CONNECTION_ERROR_DIALOG_TAG");
                }
            } else {
                if (requireActivity().getSupportFragmentManager().findFragmentByTag(CLIENT_TOKEN_EMPTY) == null) {
                    ErrorDialog.newInstance(getString(R.string.client_token_empty), getString(R.string.notice_dialog_title))
                            .show(requireActivity().getSupportFragmentManager(), CLIENT_TOKEN_EMPTY);
                }
            }
        } else {
            hideAllViews();
            openBrainTreeDialog();
        }
    }

    /**
     * Adds a fresh 3-D Secure request with the stored amount, then launches the drop-in. The
     * outcome comes back to onDropInSuccess or onDropInFailure.
     */
    private void openBrainTreeDialog() {
        ThreeDSecureRequest threeDSecureRequest = new ThreeDSecureRequest();
        // The amount is sent as a whole-number string, for example "12".
        threeDSecureRequest.setAmount(String.valueOf(mAmount));
        dropInRequest.setThreeDSecureRequest(threeDSecureRequest);
        dropInClient.launchDropIn();
    }

    /**
     * Restores the picker and shows the rejected-payment dialog under its own tag.
     */
    @Subscribe
    public void onShowBraintreeErrorInCreditRechargeFragment(ShowBraintreeErrorInCreditRechargeFragment showBraintreeErrorInCreditRechargeFragment) {
        handlePaymentWizardTextVisibility(false);
        handleCurrentCreditVisibility(true);
        handleEnableHeader(true);
        handleLoadingAnimation(false);

        mBraintreeText.setText(getString(R.string.init_payment));
        if(requireActivity().getSupportFragmentManager().findFragmentByTag(BRAINTREE_PAYMENT_REJECTED) == null) {
            ErrorDialog.newInstance(getString(R.string.braintree_payment_rejected), getString(R.string.notice_dialog_title))
                    .show(requireActivity().getSupportFragmentManager(), BRAINTREE_PAYMENT_REJECTED);
        }
    }

    /**
     * Restores the picker after a client-token failure and shows the payment-not-enabled dialog.
     */
    @Subscribe
    public void onShowBraintreeErrorInClientTokenRechargeFragment(ShowBraintreeErrorInClientTokenRechargeFragment showBraintreeErrorInClientTokenRechargeFragment) {
        handlePaymentWizardTextVisibility(false);
        handleCurrentCreditVisibility(true);
        handleEnableHeader(true);
        handleLoadingAnimation(false);

        mBraintreeText.setText(getString(R.string.init_payment));
        if(requireActivity().getSupportFragmentManager().findFragmentByTag(PAYMENT_NOT_ENABLE) == null) {
            ErrorDialog.newInstance(getString(R.string.braintree_payment_not_enabled), getString(R.string.notice_dialog_title))
                    .show(requireActivity().getSupportFragmentManager(), PAYMENT_NOT_ENABLE);
        }
    }

    /**
     * The XPay error handler uses the same reset and PAYMENT_NOT_ENABLE dialog as the Braintree
     * token error.
     */
    @Subscribe
    public void onShowXPayErrorInCreditRechargeFragment(ShowXPayErrorInCreditRechargeFragment showXPayErrorInCreditRechargeFragment) {
        handlePaymentWizardTextVisibility(false);
        handleCurrentCreditVisibility(true);
        handleEnableHeader(true);
        handleLoadingAnimation(false);

        mBraintreeText.setText(getString(R.string.init_payment));
        if(requireActivity().getSupportFragmentManager().findFragmentByTag(PAYMENT_NOT_ENABLE) == null) {
            ErrorDialog.newInstance(getString(R.string.braintree_payment_not_enabled), getString(R.string.notice_dialog_title))
                    .show(requireActivity().getSupportFragmentManager(), PAYMENT_NOT_ENABLE);
        }
    }

    /**
     * After a restore, this opens the automatic report screen with FINALIZE_FAILED set, instead of
     * showing a dialog.
     */
    @Subscribe
    public void onShowXPayHTTPErrorInCreditRechargeFragment(ShowXPayHTTPErrorInCreditRechargeFragment showXPayHTTPErrorInCreditRechargeFragment) {
        handlePaymentWizardTextVisibility(false);
        handleCurrentCreditVisibility(true);
        handleEnableHeader(true);
        handleLoadingAnimation(false);

        mBraintreeText.setText(getString(R.string.init_payment));
        if(requireActivity().getSupportFragmentManager().findFragmentByTag(XPAY_PAYMENT_REJECTED) == null) {
            Intent intent = new Intent(requireActivity(), AutomaticReportsActivity.class);
            intent.putExtra("REPORT_TYPE", getString(R.string.online_recharge_issue_title));
            intent.putExtra("FINALIZE_FAILED", true);
            startActivity(intent);
        }
    }

    /**
     * Also re-enables touch on the activity, which a failing gateway may have left disabled.
     */
    @Subscribe
    public void onShowPaymentErrorRechargeFragment(ShowPaymentErrorRechargeFragment showPaymentErrorRechargeFragment) {
        handlePaymentWizardTextVisibility(false);
        handleCurrentCreditVisibility(true);
        handleEnableHeader(true);
        handleLoadingAnimation(false);

        ViewUtil.enableDisableTouchInView(requireActivity(), true);
        mBraintreeText.setText(getString(R.string.init_payment));
        if(requireActivity().getSupportFragmentManager().findFragmentByTag(PAYMENT_NOT_ENABLE) == null) {
            ErrorDialog.newInstance(getString(R.string.braintree_payment_not_enabled), getString(R.string.notice_dialog_title))
                    .show(requireActivity().getSupportFragmentManager(), PAYMENT_NOT_ENABLE);
        }
    }

    /**
     * Shows the message carried by the event under the PAYMENT_NOT_ENABLE tag.
     */
    @Subscribe
    public void onShowCloudpaymentsErrorRechargeFragment(ShowCloudpaymentsErrorRechargeFragment showCloudpaymentsErrorRechargeFragment) {
        handlePaymentWizardTextVisibility(false);
        handleCurrentCreditVisibility(true);
        handleEnableHeader(true);
        handleLoadingAnimation(false);

        ViewUtil.enableDisableTouchInView(requireActivity(), true);
        mBraintreeText.setText(getString(R.string.init_payment));
        if(requireActivity().getSupportFragmentManager().findFragmentByTag(PAYMENT_NOT_ENABLE) == null) {
            ErrorDialog.newInstance(showCloudpaymentsErrorRechargeFragment.message, getString(R.string.notice_dialog_title))
                    .show(requireActivity().getSupportFragmentManager(), PAYMENT_NOT_ENABLE);
        }
    }

    /**
     * Restores the picker and opens the Adyen finalize-error dialog with the amount. Its buttons
     * call onReportOk or onReportCancel.
     */
    @Subscribe
    public void onShowAdyenHTTPErrorOnFinalize(ShowAdyenHTTPErrorOnFinalize showAdyenHTTPErrorOnFinalize) {
        handlePaymentWizardTextVisibility(false);
        handleCurrentCreditVisibility(true);
        handleEnableHeader(true);
        handleLoadingAnimation(false);
        mBraintreeText.setText(getString(R.string.init_payment));
        if(requireActivity().getSupportFragmentManager().findFragmentByTag(ADYEN_PAYMENT_REJECTED) == null) {
            AdyenErrorOnFinalizeDialog.getInstance(CreditRechargeFragment.this, showAdyenHTTPErrorOnFinalize.amount, null).show(requireActivity().getSupportFragmentManager(), ADYEN_PAYMENT_REJECTED);
        }
    }

    /**
     * The host activity must implement TutorialDialog.OnFinishButtonClickedListener. The cast
     * throws ClassCastException if it does not.
     */
    @Subscribe
    public void onAdyenFinalizeErrorMessage(AdyenFinalizeErrorMessage adyenFinalizeErrorMessage) {
        handlePaymentWizardTextVisibility(false);
        handleCurrentCreditVisibility(true);
        handleEnableHeader(true);
        handleLoadingAnimation(false);
        mBraintreeText.setText(getString(R.string.init_payment));

        TutorialDialog.newInstance((TutorialDialog.OnFinishButtonClickedListener) requireActivity(), adyenFinalizeErrorMessage.message).show(requireActivity().getSupportFragmentManager(), TutorialDialog.TAG);
    }

    /**
     * The Adyen and Cloudpayments reset events restore the UI and the default package.
     */
    @Subscribe
    public void onAdyenUIReset(AdyenUIReset adyenUIReset) {
        handlePaymentWizardTextVisibility(false);
        handleCurrentCreditVisibility(true);
        handleEnableHeader(true);
        handleLoadingAnimation(false);
        resetCreditPackage();
    }

    @Subscribe
    public void onCloudpaymentsUIReset(CloudpaymentsUIReset cloudpaymentsUIReset) {
        handlePaymentWizardTextVisibility(false);
        handleCurrentCreditVisibility(true);
        handleEnableHeader(true);
        handleLoadingAnimation(false);
        resetCreditPackage();
    }

    /**
     * Starts a payment for the service and amount in the event, such as a confirmation from the
     * multi-wallet dialog. The cap test is the converse of the one in initServicePaymentMethod: it
     * proceeds when max credit is -1 or when credit plus amount stays within it.
     */
    @Subscribe
    public void onInitPaymentClient(InitPaymentClient initPaymentClient) {
        refreshUICreditPackage();
        // An empty service string skips everything after the redraw.
        if(!initPaymentClient.paymentService.isEmpty()) {
            try (Realm realm = Realm.getDefaultInstance()) {
                WalletRealmEntity currentWalletEntity = UserWalletDAO.getCurrentWallet(realm);
                if (currentWalletEntity != null) {
                    // Example: a max of 50, credit 20 and amount 25 gives 45, which proceeds. An
                    // amount of 35 gives 55 and shows MAX_CREDIT_ACCEPTED.
                    if(currentWalletEntity.getWalletMaxVmCredit().compareTo(new BigDecimal(-1)) == 0
                            || initPaymentClient.creditSelected.add(currentWalletEntity.getWalletCredit()).compareTo(currentWalletEntity.getWalletMaxVmCredit()) <= 0) {
                        // The switch has the same cases as initServicePaymentMethod, in a
                        // different order.
                        switch (initPaymentClient.paymentService) {
                            case "BRAINTREE":
                                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_BEGIN, new OnlinePaymentBeginData(currentWalletEntity.getWalletBrand(), currentWalletEntity.getWalletCredit().floatValue(), initPaymentClient.creditSelected.floatValue(), "", "BRAINTREE"));
                                initBraintreeClient(initPaymentClient.creditSelected);
                                break;
                            case "XPAY":
                                getXPayPaymentMethods(initPaymentClient.creditSelected);
                                break;
                            case "ADYEN":
                                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ADYEN_BEGIN, new AdyenData(currentWalletEntity.getWalletBrand(), currentWalletEntity.getWalletCredit().floatValue(), initPaymentClient.creditSelected.floatValue()));
                                initAdyenClient(initPaymentClient.creditSelected, currentWalletEntity.getWalletCurrencyCode(), currentWalletEntity.getWalletRechargeServiceWorksWithNotification(), currentWalletEntity.getWalletDecimalPlaces());
                                break;
                            case "FONDY":
                                initFondyClient(initPaymentClient.creditSelected, currentWalletEntity.getWalletCurrencyCode(), currentWalletEntity.getWalletRechargeServiceWorksWithNotification());
                                break;
                            case "CLOUD_PAYMENTS":
                                getCloudpaymentsPaymentMethods(initPaymentClient.creditSelected);
                                break;
                            case "EASYTRANSAC":
                                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_BEGIN, new OnlinePaymentBeginData(currentWalletEntity.getWalletBrand(), currentWalletEntity.getWalletCredit().floatValue(), initPaymentClient.creditSelected.floatValue(), "", "EASYTRANSAC"));
                                getEasytransacPaymentMethods(initPaymentClient.creditSelected);
                                break;
                            case "WORDLINE":
                                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_BEGIN, new OnlinePaymentBeginData(currentWalletEntity.getWalletBrand(), currentWalletEntity.getWalletCredit().floatValue(), initPaymentClient.creditSelected.floatValue(), "", "WORDLINE"));
                                getWordlinePaymentMethods(initPaymentClient.creditSelected);
                                break;
                            case "RBK_MONEY":
                                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.RBK_MONEY_BEGIN, new RBKMoneyBeginData(currentWalletEntity.getWalletBrand(), currentWalletEntity.getWalletCredit().floatValue(), initPaymentClient.creditSelected.floatValue()));
                                initRBKMoneyClient(initPaymentClient.creditSelected, currentWalletEntity.getWalletCurrencyCode(), currentWalletEntity.getWalletRechargeServiceWorksWithNotification());
                                break;
                            default:
                                break;
                        }
                    } else {
                        if(getFragmentManager() != null) {
                            if (getFragmentManager().findFragmentByTag(MAX_CREDIT_ACCEPTED) == null) {
                                ErrorDialog.newInstance(String.format(getString(R.string.max_credit_accepted_message), WidgetUtil.formatCurrency(currentWalletEntity.getWalletMaxVmCredit(), currentWalletEntity.getWalletCurrencyCode(), currentWalletEntity.getWalletDecimalPlaces(), false)), getString(R.string.notice_dialog_title))
                                        .show(getFragmentManager(), MAX_CREDIT_ACCEPTED);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Otto dispatches on the parameter type, so this overload handles GetXPayMethod and not
     * InitPaymentClient.
     */
    @Subscribe
    public void onInitPaymentClient(GetXPayMethod getXPayMethod) {
        XPayManager.getInstance(getContext()).getPaymentsMethod(getXPayMethod.creditSelected, requireActivity());
    }

    /**
     * Rebuilds the packages at the default index and redraws the amount, credit and logo.
     */
    @Subscribe
    public void onResetCreditPackageChoosen(ResetCreditPackageChoosen resetCreditPackageChoosen){
        resetCreditPackage();
        refreshUICreditPackage();
        refreshLogo();
    }

    /**
     * Completes a saved PAYPAL XPay payment confirmed in ConfirmOneClickDialog, through the SDK's
     * recurring-payment call. It needs xPay built by handleOpenXpayOneClickClientEvent.
     */
    @Subscribe
    public void onOneClickPayPalConfirmEvent(OneClickPayPalConfirmEvent oneClickPayPalConfirmEvent) {
        if (OSUtils.hasInternetConnection(requireActivity())) {
            // The event fields give the alias, contract number, order number and amount. The
            // remaining arguments are fixed values.
            ApiPagamentoRicorrenteRequest apiPagamentoRicorrenteRequest = new ApiPagamentoRicorrenteRequest(
                    oneClickPayPalConfirmEvent.alias,
                    oneClickPayPalConfirmEvent.contractNum,
                    oneClickPayPalConfirmEvent.orderNumber,
                    oneClickPayPalConfirmEvent.amount,
                    978,
                    -1,
                    -1,
                    null);
            // Prefixes the event's relative url with a fixed host. The result is always appended
            // to the logged responses, but it is sent as urlpost only when url is non-null.
            String urlPost = "https://vendingapp.example:443/" + oneClickPayPalConfirmEvent.url;
            String selectedCard = oneClickPayPalConfirmEvent.enabledMop;
            // TCONTAB is always set to "C". urlpost and selectedcard are added only when present.
            apiPagamentoRicorrenteRequest.addExtraKey("TCONTAB", "C");
            if (oneClickPayPalConfirmEvent.url != null)
                apiPagamentoRicorrenteRequest.addExtraKey("urlpost", urlPost);
            if (selectedCard != null)
                apiPagamentoRicorrenteRequest.addExtraKey("selectedcard", selectedCard);
            xPay.Ricorrenze.pagamentoRicorrente(apiPagamentoRicorrenteRequest, new ApiResponseCallback<ApiPagamentoRicorrenteResponse>() {
                @Override
                public void onSuccess(ApiPagamentoRicorrenteResponse response) {
                    // A successful response logs the result and sets checkXpayFinalize. It then
                    // finalizes with the event's order number and amount, and with null method
                    // identifiers.
                    if (response.isSuccess()) {
                        Log.i(TAG, "La risposta \u00e8 valida, operazione confermata dall'utente");
                        Gson gson = new Gson();
                        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE, new OnlinePaymentResponseData(oneClickPayPalConfirmEvent.orderNumber, gson.toJson(FormatUtil.convertIntoXPayPagamentoRicorrenteResponse(response)) + "-" + urlPost, "XPAY"));
                        long amount = oneClickPayPalConfirmEvent.amount;
                        checkXpayFinalize = true;
                        Log.v("XPAY", "from " + TAG  + "- called finalize");
                        XPayManager.getInstance(getContext()).finalizePayment(amount, oneClickPayPalConfirmEvent.orderNumber, response.getBrand(), oneClickPayPalConfirmEvent.contractNum, response.getBrand(), null, requireActivity());
                    } else {
                        Log.d(TAG, "La risposta non \u00e8 valida");
                        checkXpayFinalize = false;
                        // A response that is not successful passes its error code to the XPay
                        // error dialog.
                        if (getFragmentManager().findFragmentByTag(XPAY_ERROR_DIALOG) == null) {
                            XPayErrorDialog.getInstance(CreditRechargeFragment.this, response.getError().getCode()).show(getFragmentManager(), XPAY_ERROR_DIALOG);
                        }
                    }
                }

                // On error, the response is logged, the picker is restored to the default package
                // and the XPay error dialog is shown once.
                @Override
                public void onError(ApiErrorResponse response) {
                    Log.d(TAG, "Operazione annullata dall'utente - message");
                    try {
                        Gson gson = new Gson();
                        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.ONLINE_PAYMENT_RESPONSE, new OnlinePaymentResponseData(oneClickPayPalConfirmEvent.orderNumber, gson.toJson(response) + "-" + urlPost, "XPAY"));
                    } catch (Exception e) {
                        CrashlyticsManager.INSTANCE.reportException(e);
                    }
                    handlePaymentWizardTextVisibility(false);
                    handleCurrentCreditVisibility(true);
                    handleEnableHeader(true);
                    handleLoadingAnimation(false);

                    mBraintreeText.setText(getString(R.string.init_payment));
                    resetCreditPackage();
                    if (getFragmentManager().findFragmentByTag(XPAY_ERROR_DIALOG) == null) {
                        XPayErrorDialog.getInstance(CreditRechargeFragment.this, null).show(getFragmentManager(), XPAY_ERROR_DIALOG);
                    }
                }
            });
        } else {
                if(requireActivity().getSupportFragmentManager().findFragmentByTag("NO_INTERNET_CONNECTION_ERROR_DIALOG_TAG") == null) {
                    ErrorDialog.newInstance(getString(R.string.no_internet_connection), getString(R.string.notice_dialog_title))
                            .show(requireActivity().getSupportFragmentManager(), "NO_INTERNET_CONNECTION_ERROR_DIALOG_TAG");
                }


        }
    }

    /**
     * A cancel in the PayPal confirm dialog restores the picker and the default package.
     */
    @Subscribe
    public void onOneClickPayPalCancelEvent(OneClickPayPalCancelEvent oneClickPayPalCancelEvent) {
        handlePaymentWizardTextVisibility(false);
        handleCurrentCreditVisibility(true);
        handleEnableHeader(true);
        handleLoadingAnimation(false);

        mBraintreeText.setText(getString(R.string.init_payment));
        resetCreditPackage();
    }

    /**
     * Shows a retry notice whose button finishes the activity.
     */
    @Subscribe
    public void onGenericErrorOnRecharge(GenericRechargeErrorEvent genericRechargeErrorEvent){
        AlertDialogManager.INSTANCE.showNewAlertDialog(
            requireActivity(),
            new Alert.Simple(
                R.string.notice_dialog_title,
                R.string.generic_temporary_error_retry,
                R.string.generic_got_it_button,
                () -> {
                    requireActivity().finish();
                    return Unit.INSTANCE;
                },
                null, null
            ), 
                null
        );
    }

    /**
     * Redraws the amount, clears the XPay flags, enters the in-progress state and asks
     * RBKMoneyManager for the invoice. The invoice returns as OpenRBKClientEvent.
     */
    public void onInitRbkPaymentClient(BigDecimal creditSelected, String walletCurrencyCode){
        refreshUICreditPackage();
        checkXpayInit = false;
        checkXpayFinalize = false;
        refreshUiMutex = false;
        handlePaymentWizardTextVisibility(true);
        handleCurrentCreditVisibility(false);
        handleEnableHeader(false);
        handleLoadingAnimation(true);
        RBKMoneyManager.getInstance().initClientToken(creditSelected, walletCurrencyCode, requireActivity());
    }

    /**
     * Same steps as the Adyen start in initAdyenClient, reached from the notice dialog's OK
     * button, with a redraw of the selected amount first.
     */
    public void onInitAdyenPaymentClient(BigDecimal creditSelected, String walletCurrencyCode, int decimalPlaces) {
        refreshUICreditPackage();
        checkXpayInit = false;
        checkXpayFinalize = false;
        refreshUiMutex = false;
        handlePaymentWizardTextVisibility(true);
        handleCurrentCreditVisibility(false);
        handleEnableHeader(false);
        handleLoadingAnimation(true);
        AdyenManager.getInstance(getContext()).initClientToken(creditSelected, walletCurrencyCode, decimalPlaces, requireActivity());
    }

    @Override
    public void onCancel(){}
}
