package com.renrafen.vending.ui.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renrafen.vending.R;
import com.renrafen.vending.manager.HttpErrorManager;
import com.renrafen.vending.manager.eventbus.event.GetClubsListEvent;
import com.renrafen.vending.manager.eventbus.event.GoToNotificationsTab;
import com.renrafen.vending.manager.eventbus.event.GoToServicesTab;
import com.renrafen.vending.manager.eventbus.event.GoToSocialRulesEvent;
import com.renrafen.vending.manager.eventbus.event.InteractiveNotificationEvent;
import com.renrafen.vending.manager.eventbus.event.RefreshGiftEvent;
import com.renrafen.vending.manager.eventbus.event.RefreshNotificationEvent;
import com.renrafen.vending.manager.eventbus.event.RefreshWalletInfoEvent;
import com.renrafen.vending.manager.eventbus.event.ShowAdvPromosEvent;
import com.renrafen.vending.manager.thread.SyncNewNotificationsServer;
import com.renrafen.vending.manager.thread.customQueue.LinkedListFirstEventNotifier;
import com.renrafen.vending.model.dto.ContactInfo;
import com.renrafen.vending.model.dto.NotificationsResponse;
import com.renrafen.vending.model.dto.UserWallet;
import com.renrafen.vending.model.dto.UserWalletResponse;
import com.renrafen.vending.persistence.dao.MicroCreditReceiverDataDAO;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.entity.MicroCreditReceiverDataRealmEntity;
import com.renrafen.vending.ui.fragment.CardNfcFragment;
import com.renrafen.vending.ui.fragment.SettingsFragment;
import com.renrafen.vending.ui.user_profile.profile.NewProfileFragment;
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
import com.renrafen.vending.ui.widget.dialogs.MicroCreditGiftNotActivated;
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
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import java.math.BigDecimal;
import java.util.List;

import kotlin.Unit;

import retrofit2.HttpException;

/**
 * Main screen activity; it takes the callbacks of many dialogs and fragments and subscribes to
 * Otto bus events. Network calls are kept in one CompositeDisposable, so all pending requests can
 * be disposed together.
 */
public class MainPageActivity extends Hilt_MainPageActivity  implements
        ErrorDialog.ErrorDialogListener,
        FacebookCallback<LoginResult>, FbSyncCheckDialog.FbSyncCheckDialogListener, DeleteProfileImgDialog.DeleteProfileImgDialogListener,
        AfterPurchaseDialog.AfterPurchaseDialogListener, LinkedListFirstEventNotifier.OnFirstEventQueueListener, EnableSendGiftDialog.EnableSendGiftDialogListener,
        EnableSendMicroCreditDialog.EnableSendMicroCreditDialogListener, RechargeOnCurrentWalletDialog.RechargeOnCurrentWalletDialogListener,
        SettingsFragment.UpdateSettingInterface,
        ReportCreditProblemOnCurrentWalletDialog.ReportCreditProblemOnCurrentWalletDialogListener, LoaderManager.LoaderCallbacks<List<ContactInfo>>,
        PromoRefusedDialog.PromoRefusedDialogListener, RequestRefoundAfterConnectionFailedDialog.RequestRefoundAfterConnectionFailedDialogListener,
        EnableDeleteUserDialog.EnableDeleteUserDialogListener, ConfirmOneClickDialog.ConfirmOneClickDialogListener, NewProfileFragment.ProfileChangesListener,
        NFCRequestDialog.NFCRequestDialogListener, DisableSocialSettingDialog.DisableSocialSettingDialogListener, XPayNoticeDialog.XPayNoticeDialogListener,
        TutorialDialog.OnFinishButtonClickedListener, AdyenErrorDialog.AdyenErrorDialogListener, TicketAlredyOpenedDialog.TicketAlredyOpenedListener,
        CardNfcFragment.CardNfcListener, BaseLoadingListener, SettingAfterPurchaseDialog.SettingAfterPurchaseDialogListener,
        BottomSheetListDialog.OnBottomSheetListDialogListener, BottomNavigationView.OnNavigationItemSelectedListener, AddPhoneNumCreditTransferDialog.OnFinishButtonClickedListener,
        UserNotRegisteredDialog.UserNotRegisteredDialogListener {
    private String mOlderStartId;
    private final CompositeDisposable disposables = new CompositeDisposable();

    // Asks the server whether a credit transfer to phoneNum is possible. The loading indicator is
    // shown on subscribe and hidden on terminate or error. The response code picks the outcome,
    // and other codes do nothing.
    private void checkTransfer(Context context, String phoneNum, boolean isLoyalty){
        // subscribeOn sets the io thread for the request whatever its place in the chain.
        // observeOn moves only what follows it to the main thread, so the UI work in the handlers
        // below runs on the main thread.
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
                    // doOnTerminate already covers the error case, so on an error the indicator is
                    // hidden twice. Hiding it twice does no harm.
                    showLoading(false);
                })
                .subscribe(updateTransferResponse -> {
                    // 1000 means the transfer went through, 1001 opens the not-activated dialog
                    // and 1002 opens the unregistered-user dialog.
                    switch (updateTransferResponse.getCode()){
                        case 1000:
                            // The transfer id from the server is stored with the amount and
                            // receiver name that were saved before the request. The saved micro
                            // credit record must exist here, or data is null.
                            Integer trxId = updateTransferResponse.getTransferId();
                            // try-with-resources closes this Realm instance, even if the insert
                            // throws.
                            try (Realm realm = Realm.getDefaultInstance()){
                                MicroCreditReceiverDataRealmEntity data = MicroCreditReceiverDataDAO.getMicroCreditData(realm);
                                UserDAO.insertTransferCreditTransaction(data.getCreditAmount(), trxId, data.getNameUser());
                            }
                            showTransCorrectlySentDialog();
                            break;
                        case 1001:
                            // Checking the tag first keeps a repeated response from stacking a
                            // second copy of the same dialog.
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
                    // Only an HTTP 409 shows feedback, and only once, through the tag check. Other
                    // failures are ignored here.
                    if (throwable instanceof HttpException){
                        if (((HttpException)throwable).code() == 409 && getSupportFragmentManager().findFragmentByTag("USER_NOT_VALID_ERROR_TAG")== null)
                            ErrorDialog.newInstance(getString(R.string.micro_credit_user_not_valid), getString(R.string.notice_dialog_title)).
                                    show(getSupportFragmentManager(), "USER_NOT_VALID_ERROR_TAG");
                    }
                }));
    }

    @Subscribe
    public void onGoToServicesTab(GoToServicesTab event){
        moveToServicesTab();
    }

    @Subscribe
    public void onGoToNotificationTab(GoToNotificationsTab event){
        moveToNotificationsWithNavController();
    }

    // Opens the loyalty section. Without a network connection it shows a full-screen error, and
    // its retry button calls this method again. The retry lambda must return Unit.INSTANCE because
    // the callback is a Kotlin function type.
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
            // With a connection, the loyalty catalog is fetched first so the right screen can be
            // chosen.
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
                        // A user entering loyalty for the first time gets
                        // LoyaltyFirstAccessActivity with the whole catalog response passed as a
                        // Serializable extra. Anyone else goes straight to LoyaltyActivity with no
                        // extras.
                        if (loyaltyCatalogResponse.isLoyaltyUserFirstAccess()) {
                            intent = new Intent(this, LoyaltyFirstAccessActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("loyalCatalogResponse", loyaltyCatalogResponse);
                            intent.putExtras(bundle);
                        } else {
                            intent = new Intent(this, LoyaltyActivity.class);
                        }

                        // Request code 21 identifies this result in onActivityResult.
                        startActivityForResult(intent, 21);
                    }, throwable -> {
                        // handleHttpError returns false when it did not handle the error, and only
                        // then is the generic alert shown.
                        if (!HttpErrorManager.INSTANCE.handleHttpError(throwable, this)) {
                            AlertDialogManager.INSTANCE.showGenericErrorAlert(this);
                        }
                    }));

        }
    }

    // Copies a wallet response into a UserWallet field by field. Values are copied as they come,
    // except the five optional Boolean flags at the end, which become false when missing.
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

    @Override
    public void cancel() {}

    // Gives this activity as the target for dispatch.
    @Override
    protected Activity getActivityForDispatch() {
        return this;
    }

    public Fragment getCurrentFragment() {
        return null;
    }

    // Layout used as this activity's content view.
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

    public class RefreshNewNotificationsCounter {}

    // Bus event that carries the start id for loading older notifications from offline storage.
    public class AddOlderOfflineNotificationsEvent {
        public String mOlderStartId;

        public AddOlderOfflineNotificationsEvent(String mOlderStartId) {
            this.mOlderStartId = mOlderStartId;
        }
    }

    // Bus event that carries a page of older notifications received from the server.
    public class AddOlderNotificationsEvent {
        public NotificationsResponse notificationsResponse;

        public AddOlderNotificationsEvent(NotificationsResponse notificationsResponse) {
            this.notificationsResponse = notificationsResponse;
        }
    }

    public class OnRefreshLastItemScrollListener {}

    public class GetNotificationsEvent {}

    public class DeleteProfileImgEvent {}

    public class UpdateProfileInfoSuccess {}

    public class UpdateProfilePicture {}

    // Bus event that carries the current credit as a BigDecimal, so decimal amounts are not
    // rounded as binary floating point.
    public class CurrentCreditEvent {
        public BigDecimal currentCredit;

        public CurrentCreditEvent(BigDecimal currentCredit) {
            this.currentCredit = currentCredit;
        }
    }

    public class OnSearchVMEvent {}

    private enum AutoLoginType {
        NORMAL,
        AFTER_TAP_NFC
    }

    private enum UpdateType {
        FOR_SYNC,
        FOR_SOCIAL,
        FOR_GIFT
    }
}
