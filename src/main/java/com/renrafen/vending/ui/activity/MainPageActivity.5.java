package com.renrafen.vending.ui.activity;
import android.Manifest;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renrafen.vending.R;
import com.renrafen.vending.manager.CreditCardManager;
import com.renrafen.vending.manager.HttpErrorManager;
import com.renrafen.vending.manager.thread.customQueue.LinkedListFirstEventNotifier;
import com.renrafen.vending.model.CreditCardMode;
import com.renrafen.vending.model.VendingMachine;
import com.renrafen.vending.model.VmMode;
import com.renrafen.vending.model.WalletMode;
import com.renrafen.vending.model.dto.ContactInfo;
import com.renrafen.vending.persistence.dao.PrivacyAndTermsDAO;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.PrivacyAndTermsRealmEntity;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.persistence.realm.RealmManager;
import com.renrafen.vending.ui.connection.ConnectionActivity;
import com.renrafen.vending.ui.fragment.CardNfcFragment;
import com.renrafen.vending.ui.fragment.SettingsFragment;
import com.renrafen.vending.ui.fridge.FridgeActivity;
import com.renrafen.vending.ui.main_page.home.HomePageFragment;
import com.renrafen.vending.ui.user_profile.profile.NewProfileFragment;
import com.renrafen.vending.ui.utils.Alert;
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
import com.renrafen.vending.util.network.SmartVendingClient;
import com.renrafen.vending.util.network.models.ConnectionPreAuthResponse;
import com.renrafen.vending.util.network.models.StartConnectionResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import java.math.BigDecimal;
import java.util.List;

import kotlin.Unit;

public class MainPageActivity extends Hilt_MainPageActivity implements ErrorDialog.ErrorDialogListener, FacebookCallback<LoginResult>,
        FbSyncCheckDialog.FbSyncCheckDialogListener, DeleteProfileImgDialog.DeleteProfileImgDialogListener,
        AfterPurchaseDialog.AfterPurchaseDialogListener, LinkedListFirstEventNotifier.OnFirstEventQueueListener, EnableSendGiftDialog.EnableSendGiftDialogListener,
        EnableSendMicroCreditDialog.EnableSendMicroCreditDialogListener, RechargeOnCurrentWalletDialog.RechargeOnCurrentWalletDialogListener,
        SettingsFragment.UpdateSettingInterface, ReportCreditProblemOnCurrentWalletDialog.ReportCreditProblemOnCurrentWalletDialogListener, LoaderManager.LoaderCallbacks<List<ContactInfo>>,
        PromoRefusedDialog.PromoRefusedDialogListener, RequestRefoundAfterConnectionFailedDialog.RequestRefoundAfterConnectionFailedDialogListener,
        EnableDeleteUserDialog.EnableDeleteUserDialogListener,
        ConfirmOneClickDialog.ConfirmOneClickDialogListener, NewProfileFragment.ProfileChangesListener, NFCRequestDialog.NFCRequestDialogListener,
        DisableSocialSettingDialog.DisableSocialSettingDialogListener, XPayNoticeDialog.XPayNoticeDialogListener, TutorialDialog.OnFinishButtonClickedListener,
        AdyenErrorDialog.AdyenErrorDialogListener, TicketAlredyOpenedDialog.TicketAlredyOpenedListener, CardNfcFragment.CardNfcListener, BaseLoadingListener,
        SettingAfterPurchaseDialog.SettingAfterPurchaseDialogListener, BottomSheetListDialog.OnBottomSheetListDialogListener,BottomNavigationView.OnNavigationItemSelectedListener,
        AddPhoneNumCreditTransferDialog.OnFinishButtonClickedListener, UserNotRegisteredDialog.UserNotRegisteredDialogListener {

    NavHostFragment mNavHostFragment;
    private SelectVmModeBottomSheet selectVmModeBottomSheet;
    private boolean hasMultiplePermission = false;
    private final CompositeDisposable disposables = new CompositeDisposable();

    private void hideVmBottomSheetAndEnableDrawer() {
        // Only the bottom sheet is dismissed here. It must already have been created, or this call
        // fails.
        selectVmModeBottomSheet.dismiss();
    }

    private void selectVmModeAndProceed(
            VendingMachine vm,
            VmMode selectedMode
    ) {
        hideVmBottomSheetAndEnableDrawer();
        // VM type 8 is a fridge
        boolean connectionCase = vm.getVmType() == 8;
        // Fridges always go through the server pre-authorisation, whatever mode is chosen. Vending
        // machines need it only for credit card modes.
        if (connectionCase) {
            makeConnectionPreAuth(vm, selectedMode);
        } else {
            boolean creditCardMode = selectedMode instanceof CreditCardMode;
            if (creditCardMode) {
                makeConnectionPreAuth(vm, selectedMode);
            } else {
                // Wallet payments on a vending machine are checked against the locally stored
                // credit only. A negative balance blocks the connection, while a zero balance is
                // allowed through.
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

    private void makeConnectionPreAuth(VendingMachine vm, VmMode selectedMode) {
        // Without a network connection, no pre-authorisation is attempted and the user gets the
        // offline dialog.
        if (!NetworkConnectionMonitor.Network.isConnected()) {
            hideVmBottomSheetAndEnableDrawer();
            showNoInternetErrorDialog();
            return;
        }
        // Only wallet and credit card modes set the request fields. Any other mode is sent with
        // empty payment and request types and no card id.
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
            // A card mode with no stored card asks the server to add one. A card mode with a
            // stored card asks for a pre-authorisation on that card, whose id is sent along.
            requestType = (cardMode.getCreditCard() == null) ? "ADD_CARD" : "PRE_AUTH_CONFIRM";
            cardId = (cardMode.getCreditCard() == null) ? null : cardMode.getCreditCard()
                    .getCardId();
        }
        try(Realm realm = Realm.getDefaultInstance()){
            WalletRealmEntity wallet = UserWalletDAO.getCurrentWallet(realm);
            // For CLOUD_PAYMENTS, a card mode with no saved card is stopped here with an
            // explanatory alert, and no pre-authorisation request is sent.
            if (wallet.getWalletOnlineRechargeService().equals("CLOUD_PAYMENTS") && requestType == "ADD_CARD"){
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
                // Lambdas can only capture effectively final locals, and requestType is reassigned
                // above, so a final copy is taken.
                String finalRequestType = requestType;
                // The loading indicator is shown on subscribe and hidden on terminate, so it is
                // cleared on both success and error. The subscription is kept in disposables so it
                // can be disposed together with the others.
                disposables.add(SmartVendingClient.INSTANCE
                        .connectionPreAuth(this, vm, paymentType, cardId, finalRequestType)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(disposable -> showLoading(true))
                        .doOnTerminate(() -> showLoading(false))
                        .subscribe(
                                preAuthResponse -> {
                                    // A result other than "ok" shows the server message when one
                                    // is present, otherwise a generic error.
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
                                    // Only errors that HttpErrorManager does not handle fall back
                                    // to the generic alert, so the user never gets two dialogs for
                                    // one failure.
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

    private void handleSuccessConnectionPreAuthResponse(ConnectionPreAuthResponse preAuthResponse, VendingMachine vm, VmMode selectedMode) {
        boolean isWalletCaseVm = selectedMode instanceof WalletMode;
        if (isWalletCaseVm) {
            // The wallet flow needs both the pre-authorised amount and the server's wallet credit.
            // If either is missing, no connection is started.
            if (preAuthResponse.getPreAuthAmount() == null || preAuthResponse.getWalletCredit() == null) {
                // Generic error
                AlertDialogManager.INSTANCE.showGenericErrorAlert(this);
            } else {

                try (Realm realm = Realm.getDefaultInstance()) {
                    WalletRealmEntity wallet = UserWalletDAO.getCurrentWallet(realm);
                    // If there is no current wallet, nothing happens: no alert and no connection.
                    if (wallet != null) {
                        BigDecimal walletCredit = preAuthResponse.getWalletCredit();
                        long timestamp = System.currentTimeMillis();
                        // The local credit is overwritten with the server value, with the current
                        // time, before connecting, so the connection screen starts from the
                        // server's balance.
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
            // Any service name other than the three below falls into the default branch, which
            // shows nothing to the user.
            switch (service) {
                case "XPAY":
                    // All four XPAY credentials are required both to add a card and to
                    // pre-authorise a payment.
                    if (preAuthResponse.getApiKey() == null || preAuthResponse.getSecretKey() == null ||
                            preAuthResponse.getOrderNumber() == null || preAuthResponse.getContractNumber() == null) {

                        // Generic error
                        AlertDialogManager.INSTANCE.showGenericErrorAlert(this);
                    } else {

                        // With no pre-authorisation amount in the response, this is the add-card
                        // flow rather than a payment. The user is not sent to the machine; only
                        // the card registration is finalised.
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
                                        // Result types other than CardAdded and Error are ignored
                                        // and produce no dialog.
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
                                    // The server sends the pre-authorisation amount in minor
                                    // units, so it is scaled by the wallet's decimal places; for
                                    // example 250 with 2 decimal places gives 2.5.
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
                                                // Only a completed pre-authorisation is finalised
                                                // with the server. The amount computed above is
                                                // passed on so it can be set on the card mode after
                                                // the server confirms.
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
                                // Same minor-unit scaling as the XPAY branch; for example 150 with
                                // 2 decimal places gives 1.5. The result is stored on the card
                                // mode so the next screen can read it.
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
                    // When EASYTRANSAC returns an add-card page, the user registers the card in a
                    // browser tab and no connection is started from here.
                    if (preAuthResponse.getAddCardPageUrl() != null) {
                        // Add card case
                        openChromeTab(preAuthResponse.getAddCardPageUrl());
                    } else {

                        if (preAuthResponse.getPreAuthAmount() != null) {

                            try (Realm realm = Realm.getDefaultInstance()) {
                                WalletRealmEntity wallet = UserWalletDAO.getCurrentWallet(realm);
                                if (wallet != null) {
                                    // Same minor-unit scaling as the other services; for example
                                    // 1000 with 3 decimal places gives 1.0.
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
                            // A successful add-card finalisation shows nothing and does not
                            // connect. Only failures are reported.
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
                            // The result is null-checked here, unlike the other responses. The
                            // pre-authorised amount is set on the card mode only after the server
                            // confirms, and just before connecting.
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

    private void proceedToConnection(VendingMachine vm, VmMode selectedMode) {

        // VM type 8 is a fridge
        boolean isFridge = vm.getVmType() == 8;
        if (isFridge) {
            // The request codes differ between fridge and vending machine flows, so the returned
            // results can be told apart.
            startActivityForResult(FridgeActivity.getFridgeIntent(this, vm, selectedMode), 126);
        } else {
            startActivityForResult(ConnectionActivity.getConnectionNavigationIntent(this, vm, selectedMode, null, false), 88);
        }
    }

    private void openChromeTab(String addCardPageUrl) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .build();
        // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance of the target from
        // the back stack.
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        customTabsIntent.launchUrl(this, Uri.parse(addCardPageUrl));
    }

    // Align wallet credit, free vends and free recycle with the server response
    private void alignWalletCreditAndFreeVend(StartConnectionResponse response) {

        try (Realm realm = Realm.getDefaultInstance()) {
            // All wallet fields are written in one transaction, so readers never see partly
            // updated values. Credit is kept when the response omits it, while every free-vend and
            // free-recycle counter is always overwritten.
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

            // The navigation UI is refreshed after the transaction has committed, so it shows the
            // new values.
            updateNavigationViewUI();
        }
    }

    private boolean isPrivacyLegalContentAccepted(String brand) {

        try (Realm realm = Realm.getDefaultInstance()) {
            PrivacyAndTermsRealmEntity privacyAndTerms = PrivacyAndTermsDAO
                    .getPrivacyAndTermsByBrand(brand, realm);
            // A brand with no stored record counts as not accepted.
            return privacyAndTerms != null && privacyAndTerms.getLegalContentAccepted();
        }
    }

    private boolean hasMultiplePermission() {
        int addLocation = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
        );
        // From Android 12 (API S), BLUETOOTH_SCAN is a runtime permission and is required as well
        // as fine location. Earlier versions need location only.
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

    private boolean hasNearDevicesPermission() {
        int addNearby = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.BLUETOOTH_SCAN
        );
        return addNearby == PackageManager.PERMISSION_GRANTED;
    }

    // Check if the current visible fragment is HomePage
    private boolean isHomePageCurrentlyActive() {
        // When no host fragment exists, or reading its fragments fails (for example an empty
        // list), the home page is assumed to be active.
        try {
            if (mNavHostFragment != null) {
                List<Fragment> fragments = mNavHostFragment.getChildFragmentManager().getFragments();
                // Only the first child fragment is checked. It is treated as the one currently
                // shown.
                return fragments.get(0) instanceof HomePageFragment;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
