package com.renrafen.vending.ui.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.view.MenuItem;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.HandleOpenXpayFirstPaymentEvent;
import com.renrafen.vending.manager.eventbus.event.HandleOpenXpayOneClickClientEvent;
import com.renrafen.vending.manager.eventbus.event.InitPaymentClient;
import com.renrafen.vending.manager.eventbus.event.OpenSendMicroCreditActivityEvent;
import com.renrafen.vending.manager.eventbus.event.ResetCreditPackageChoosen;
import com.renrafen.vending.manager.eventbus.event.SendMicroCreditTransactionEvent;
import com.renrafen.vending.manager.eventbus.event.ValueSelectedEvent;
import com.renrafen.vending.manager.multiwallet.MultiWalletManager;
import com.renrafen.vending.manager.preferences.SharedPreferenceManager;
import com.renrafen.vending.manager.thread.customQueue.LinkedListFirstEventNotifier;
import com.renrafen.vending.manager.transactions.RecoveryTransactionManager;
import com.renrafen.vending.model.dto.ContactInfo;
import com.renrafen.vending.model.dto.FilterContactsResponse;
import com.renrafen.vending.model.singlerow.RowItem;
import com.renrafen.vending.model.singlerow.WalletRowItem;
import com.renrafen.vending.persistence.dao.MicroCreditReceiverDataDAO;
import com.renrafen.vending.persistence.dao.PrivacyAndTermsDAO;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.PrivacyAndTermsRealmEntity;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.ui.adapter.MultiWalletSheetAdapter;
import com.renrafen.vending.ui.adapter.SheetItemsListAdapter;
import com.renrafen.vending.ui.fragment.CardNfcFragment;
import com.renrafen.vending.ui.fragment.CreditRechargeFragment;
import com.renrafen.vending.ui.fragment.SelectReportFragment;
import com.renrafen.vending.ui.fragment.SettingsFragment;
import com.renrafen.vending.ui.new_support_tab.online_recharge_tutorial.OnlineRechargeTutorialFragment;
import com.renrafen.vending.ui.user_profile.profile.NewProfileFragment;
import com.renrafen.vending.ui.utils.Alert;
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
import com.renrafen.vending.ui.widget.dialogs.TicketAlredyOpenedDialog;
import com.renrafen.vending.ui.widget.dialogs.TutorialDialog;
import com.renrafen.vending.ui.widget.dialogs.UserNotRegisteredDialog;
import com.renrafen.vending.ui.widget.dialogs.XPayNoticeDialog;
import com.renrafen.vending.util.OSUtils;
import com.renrafen.vending.util.WidgetUtil;
import com.renrafen.vending.util.logger.logdatamodel.SwitchWalletType;
import com.squareup.otto.Subscribe;
import dagger.hilt.android.AndroidEntryPoint;
import io.realm.Realm;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Activity that implement all buttons with which the user can interact and fragments that these
 * buttons call. Also the activity contains all dialogs's callbacks want to use.
 */
@AndroidEntryPoint
public class MainPageActivity extends Hilt_MainPageActivity implements
        ErrorDialog.ErrorDialogListener, FacebookCallback<LoginResult>,
        FbSyncCheckDialog.FbSyncCheckDialogListener, DeleteProfileImgDialog.DeleteProfileImgDialogListener,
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
        EnableDeleteUserDialog.EnableDeleteUserDialogListener, ConfirmOneClickDialog.ConfirmOneClickDialogListener,
        NewProfileFragment.ProfileChangesListener, NFCRequestDialog.NFCRequestDialogListener,
        DisableSocialSettingDialog.DisableSocialSettingDialogListener, XPayNoticeDialog.XPayNoticeDialogListener,
        TutorialDialog.OnFinishButtonClickedListener, AdyenErrorDialog.AdyenErrorDialogListener,
        TicketAlredyOpenedDialog.TicketAlredyOpenedListener, CardNfcFragment.CardNfcListener, BaseLoadingListener, SettingAfterPurchaseDialog.SettingAfterPurchaseDialogListener,
        BottomSheetListDialog.OnBottomSheetListDialogListener, BottomNavigationView.OnNavigationItemSelectedListener, AddPhoneNumCreditTransferDialog.OnFinishButtonClickedListener,
        UserNotRegisteredDialog.UserNotRegisteredDialogListener {

    private final RecoveryTransactionManager recoveryTransactionManager = new RecoveryTransactionManager();
    NavHostFragment mNavHostFragment;
    NavController mNavController;
    private boolean showBottomSheet;
    private View loadingLayout;

    private View scanningLayout;

    BottomNavigationView bottomNavigationView;

    @Override
    public void onOk(DisableSocialSettingDialog dialog) {
        // The first child of the nav host is cast only when the current destination is the
        // settings page, so the cast relies on that page being a SettingsFragment.
        Fragment currentFragment = mNavHostFragment.getChildFragmentManager().getFragments().get(0);
        if (R.id.setting == mNavController.getCurrentDestination().getId()) {
            ((SettingsFragment) currentFragment).showLoadingSpinner(0);
        }
        // The social setting is sent as "N" whether or not the spinner was shown.
        updateSocial("N");
    }

    @Override
    public void onCancel(DisableSocialSettingDialog dialog) {

        // Cancelling only removes the spinner that onOk or the settings page may have started. No
        // setting is changed.
        Fragment currentFragment = mNavHostFragment.getChildFragmentManager().getFragments().get(0);
        if (R.id.setting == mNavController.getCurrentDestination().getId()) {
            ((SettingsFragment) currentFragment).removeLoadingSpinner();
        }
    }

    @Override
    public void onOK(XPayNoticeDialog dialog) {
        // The dialog records which Xpay flow it was opened for, and its original event is wrapped
        // and reposted so the matching handler continues.
        if (dialog.isOnClick()) {
            BusManager.getInstance().post(new HandleOpenXpayOneClickClientEvent(dialog.getOpenXpayOneClickClientEvent()));
        } else {
            BusManager.getInstance().post(new HandleOpenXpayFirstPaymentEvent(dialog.getOpenXpayFirstPaymentEvent()));
        }
    }

    @Override
    public void onDontShowAgain(XPayNoticeDialog dialog, boolean dontShowAgain) {
        // The user's "don't show again" choice is stored under this key so the notice can be
        // skipped later.
        SharedPreferenceManager.get().save("NOTIFICATION_CREDIT_DIALOG_SHOWN", dontShowAgain);
    }

    @Override
    public void onFinishButtonClicked(TutorialDialog dialog, TutorialDialog.DismissAction action) {
        moveToHomeTab();
    }

    // Pops the NFC card screen, shows the bottom bar again, and checks menu item 4, which relies
    // on the order of items in the menu.
    @Override
    public void onBackToHome() {
        mNavController.popBackStack();
        bottomNavigationView.setVisibility(View.VISIBLE);
        bottomNavigationView.getMenu().getItem(4).setChecked(true);
    }

    // Toggles the scanning overlay. GONE is used rather than INVISIBLE so it takes no layout space
    // while hidden.
    public void onHomePageNfcScan(boolean showScanning) {
        scanningLayout.setVisibility(showScanning ? View.VISIBLE : View.GONE);
    }

    public void showLoading(boolean isVisible) {
        loadingLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    // BaseLoadingListener entry point, which forwards to showLoading.
    @Override
    public void setLoading(boolean isVisible) {
        showLoading(isVisible);
    }

    @Override
    public void onSelected(SettingAfterPurchaseDialog dialog) {
        // Key 1 is applied at once. Any other key first asks for confirmation, and it is stored
        // and broadcast only if the user confirms.
        if (dialog.getKeySelected() != 1) {
            AlertDialogManager.INSTANCE.showNewAlertDialog(this, new Alert.Animated(
                    R.string.setting_purchase_alert_dialog_title,
                    R.string.setting_purchase_alert_dialog,
                    R.raw.alert_dark,
                    R.string.settingPurchaseAlertDialogSubmit,
                    () -> {
                        // The setting is saved before the event is posted, so subscribers read the
                        // stored value.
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

    // Called when a bottom sheet closes, so the next showBottomSheetMenu or
    // showMultiWalletSheetMenu call can open a new one.
    @Override
    public void onDismiss() {
        this.showBottomSheet = false;
    }

    // Returning false leaves the menu's own selection state alone, so each branch sets the checked
    // item itself where it does so at all.
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case (R.id.action_home):
                // Home re-checks its item even when already on the home page, so the bar always
                // shows Home after a tap on it.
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
                // The micro-credit tab never marks itself checked here, because goToMicroCredit
                // may stop at a dialog instead of navigating.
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

    // Needs a network connection. Without one, a full-screen error is shown whose retry button
    // calls this method again.
    public void goToMicroCredit() {
        if (OSUtils.hasInternetConnection(this)) {
            String hasMicroCreditFunctionality = UserDAO.hasMicroCreditFunctionality();
            try (Realm realm = Realm.getDefaultInstance()) {

                // With no current wallet, the send screen opens straight away with an empty
                // contact response, and both the functionality check and the recovery call are
                // skipped.
                if (UserWalletDAO.getCurrentWallet(realm) == null) {
                    startSendMicroCreditFragment(new FilterContactsResponse(), true);
                } else if ("N".equals(hasMicroCreditFunctionality)) {
                    // The dialog is shown only if one with this tag is not already present and the
                    // nav host is still attached to a fragment manager.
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
                    // Pending transactions are recovered first, and only then does
                    // handleSuccessMicroCredit run. When recovery sends the user home, just the
                    // loading overlay is cleared.
                    recoveryTransactionManager.makeRecoveryCall(this, new RecoveryTransactionManager.RecoveryTransactionCallback() {
                        @Override
                        public void onRecoverySuccess(Activity activity) {
                            handleSuccessMicroCredit(activity);
                        }

                        @Override
                        public void successWithNoNfcOrTransaction(Activity activity) {
                            // In this path the loading overlay is cleared before continuing, while
                            // onRecoverySuccess leaves it to handleSuccessMicroCredit.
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

    // Runs after the recovery call succeeds. It opens micro-credit sending only if there is a
    // current brand, the credit covers one step, and the brand's legal terms permit it.
    private void handleSuccessMicroCredit(Activity activity) {
        String brand = MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId());
        // An empty brand means there is no current wallet, so only a notice is shown.
        if ("".equals(brand)) {
            // The tag lookup keeps the same notice from stacking if this runs twice.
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
                // Credit is compared with the micro-credit step as doubles. For example, a credit
                // of 0.30 with a step of 0.50 shows the insufficient-credit notice, which formats
                // the step in the wallet's currency and decimal places.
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
                    // Sending goes ahead when no terms record exists for the brand, when its legal
                    // content was accepted, or when the brand is "01". In any other case nothing
                    // is shown.
                    if (privacyAndTerms == null || privacyAndTerms.getLegalContentAccepted() || privacyAndTerms.getWalletBrand().equals("01")) {
                        // The loading overlay is turned on before the event is posted. It is
                        // turned off elsewhere once the send screen takes over.
                        showLoading(true);
                        BusManager.getInstance().post(new OpenSendMicroCreditActivityEvent());
                    }
                }
            }
        }
    }

    @Override
    public void sentTransaction() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Assumes stored micro-credit data exists. The true flag marks this call as coming
            // from a sent transaction.
            checkTransfer(this, MicroCreditReceiverDataDAO.getMicroCreditData(realm).getRecipientUser(), true);
        }

    }

    public void showBottomSheetMenu() {
        try (Realm realm = Realm.getDefaultInstance()) {

            // The wallet rows are built before the flag check, so they are built even when no
            // sheet is shown.
            List<WalletRealmEntity> wallets = UserWalletDAO.getOtherActiveWallets(realm);

            List<RowItem> rowItems = new ArrayList<>();
            for (WalletRealmEntity w : wallets)
                rowItems.add(new WalletRowItem(w.getWalletBrand(), w.getWalletName()));

            // The showBottomSheet flag keeps a second sheet from opening while one is up. It is
            // cleared on item click and in onDismiss.
            if (!showBottomSheet) {

                showBottomSheet = true;
                BottomSheetListDialog addFriendBottomSheet = new BottomSheetListDialog(this, R.string.title_bottom_sheet_choose_wallet, this);
                addFriendBottomSheet.show(

                        new SheetItemsListAdapter(rowItems, rowItem -> {

                            showBottomSheet = false;
                            addFriendBottomSheet.dismiss();

                            // The chosen wallet is saved as current before the visible fragment is
                            // inspected, so the branches below read the new wallet.
                            MultiWalletManager.saveCurrentWalletWithUserId(((WalletRowItem) rowItem).getWalletBrand(), UserDAO.getLoggedUserId(), false, SwitchWalletType.USER_CHANGE_WALLET, this, true);

                            // This takes the first child of the nav host as the visible fragment,
                            // which relies on the host holding only the current destination.
                            Fragment currentFragment = mNavHostFragment.getChildFragmentManager().getFragments().get(0);
                            if (currentFragment instanceof CreditRechargeFragment) {
                                BigDecimal creditSelected = ((CreditRechargeFragment) currentFragment).getCreditSelected();
                                // With exactly one wallet, the payment client is started again for
                                // the amount already picked. Otherwise the chosen package is
                                // reset, since it may not apply to the new wallet.
                                if (UserWalletDAO.walletsSize() == 1) {
                                    try (Realm realmInit = Realm.getDefaultInstance()) {
                                        WalletRealmEntity wallet = UserWalletDAO.getCurrentWallet(realmInit);
                                        // getCurrentWallet may return null, and then no payment
                                        // client event is posted.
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

    public void showMultiWalletSheetMenu() {
        try (Realm realm = Realm.getDefaultInstance()) {

            // Unlike showBottomSheetMenu, this list comes from getOtherActiveWalletsNoLastUpdate
            // and is shown with the multi-wallet adapter.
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

                                        // This is the same fragment-specific follow-up as in
                                        // showBottomSheetMenu, except that the online recharge
                                        // tutorial also reopens the credit problem flow.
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

    // Bus subscriber. It runs the same transfer check with the flag false, and only when a network
    // connection is available.
    @Subscribe
    public void onSendMicroCreditTransactionEvent(SendMicroCreditTransactionEvent event) {
        if (OSUtils.hasInternetConnection(this)) {

            try (Realm realm = Realm.getDefaultInstance()) {
                // Reads the recipient from the stored micro-credit data inside a Realm instance
                // that is closed when the block ends.
                checkTransfer(this, MicroCreditReceiverDataDAO.getMicroCreditData(realm).getRecipientUser(), false);
            }
        } else {
            showNoInternetErrorDialog();
        }
    }

}
