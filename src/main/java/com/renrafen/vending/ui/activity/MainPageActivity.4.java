package com.renrafen.vending.ui.activity;

import android.app.LoaderManager;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Handler;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renrafen.vending.manager.HttpErrorManager;
import com.renrafen.vending.manager.bluetooth.BleConnectionRegex;
import com.renrafen.vending.manager.bluetooth.BleConnectionStats;
import com.renrafen.vending.manager.bluetooth.ConnectionManager;
import com.renrafen.vending.manager.bluetooth.VmModeManager;
import com.renrafen.vending.manager.crypto.CryptoManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.RefreshWalletInfoEvent;
import com.renrafen.vending.manager.multiwallet.MultiWalletManager;
import com.renrafen.vending.manager.preferences.SharedPreferenceManager;
import com.renrafen.vending.manager.thread.SyncCreditWithServerNew;
import com.renrafen.vending.manager.thread.customQueue.LinkedListFirstEventNotifier;
import com.renrafen.vending.manager.transactions.RecoveryManager;
import com.renrafen.vending.model.CardNfcInfo;
import com.renrafen.vending.model.CreditCardMode;
import com.renrafen.vending.model.VendingMachine;
import com.renrafen.vending.model.VmMode;
import com.renrafen.vending.model.dto.ContactInfo;
import com.renrafen.vending.model.dto.UserWallet;
import com.renrafen.vending.model.dto.VmInfoItem;
import com.renrafen.vending.persistence.dao.PrivacyAndTermsDAO;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.dao.UserPromoDAO;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.VmScannedRealmEntity;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.persistence.realm.RealmManager;
import com.renrafen.vending.ui.fragment.CardNfcFragment;
import com.renrafen.vending.ui.fragment.SettingsFragment;
import com.renrafen.vending.ui.fridge.FridgeActivity;
import com.renrafen.vending.ui.micro_market.MicroMarketActivity;
import com.renrafen.vending.ui.onboarding.OnboardingActivity;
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
import com.renrafen.vending.util.FormatUtil;
import com.renrafen.vending.util.NetworkConnectionMonitor;
import com.renrafen.vending.util.VmUtil;
import com.renrafen.vending.util.logger.EventsLog;
import com.renrafen.vending.util.logger.LoggableEvents;
import com.renrafen.vending.util.logger.logdatamodel.EndScanData;
import com.renrafen.vending.util.logger.logdatamodel.RecoveryErrorData;
import com.renrafen.vending.util.logger.logdatamodel.RecoverySuccessData;
import com.renrafen.vending.util.logger.logdatamodel.StartConnectionErrorData;
import com.renrafen.vending.util.logger.logdatamodel.StartConnectionInitData;
import com.renrafen.vending.util.logger.logdatamodel.SwitchWalletType;
import com.renrafen.vending.util.logger.logdatamodel.UserBannedData;
import com.renrafen.vending.util.network.SmartVendingClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.HttpException;

public class MainPageActivity extends Hilt_MainPageActivity
        implements ErrorDialog.ErrorDialogListener,
        FacebookCallback<LoginResult>, FbSyncCheckDialog.FbSyncCheckDialogListener,
        DeleteProfileImgDialog.DeleteProfileImgDialogListener,
        AfterPurchaseDialog.AfterPurchaseDialogListener,
        LinkedListFirstEventNotifier.OnFirstEventQueueListener,
        EnableSendGiftDialog.EnableSendGiftDialogListener,
        EnableSendMicroCreditDialog.EnableSendMicroCreditDialogListener,
        RechargeOnCurrentWalletDialog.RechargeOnCurrentWalletDialogListener,
        SettingsFragment.UpdateSettingInterface,
        ReportCreditProblemOnCurrentWalletDialog.ReportCreditProblemOnCurrentWalletDialogListener,
        LoaderManager.LoaderCallbacks<List<ContactInfo>>, PromoRefusedDialog.PromoRefusedDialogListener, RequestRefoundAfterConnectionFailedDialog.RequestRefoundAfterConnectionFailedDialogListener,
        EnableDeleteUserDialog.EnableDeleteUserDialogListener, ConfirmOneClickDialog.ConfirmOneClickDialogListener,
        NewProfileFragment.ProfileChangesListener, NFCRequestDialog.NFCRequestDialogListener, DisableSocialSettingDialog.DisableSocialSettingDialogListener,
        XPayNoticeDialog.XPayNoticeDialogListener, TutorialDialog.OnFinishButtonClickedListener, AdyenErrorDialog.AdyenErrorDialogListener,
        TicketAlredyOpenedDialog.TicketAlredyOpenedListener, CardNfcFragment.CardNfcListener, BaseLoadingListener,
        SettingAfterPurchaseDialog.SettingAfterPurchaseDialogListener, BottomSheetListDialog.OnBottomSheetListDialogListener,
        BottomNavigationView.OnNavigationItemSelectedListener, AddPhoneNumCreditTransferDialog.OnFinishButtonClickedListener,
        UserNotRegisteredDialog.UserNotRegisteredDialogListener {

    public static Map<CardNfcInfo, Boolean> cardInfo;

    public Map<CardNfcInfo, Boolean> getCardNfcInfo() {
        return cardInfo;
    }

    private boolean scanningBleForTapNfc = false;
    private VendingMachine vmSelectedFromNfc = null;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private Handler scanHandler;
    @Inject
    BleConnectionStats bleConnectionStats;


    public void clearCardInfo() {cardInfo = null;}

    private void checkPossibleVmUse(VendingMachine vm) {
        vmSelectedFromNfc = vm;
        VmModeManager vmModeManager = new VmModeManager(getResources());
        if (!NetworkConnectionMonitor.Network.isConnected()) {hideVmBottomSheetAndEnableDrawer(); showNoInternetErrorDialogOnConn(); return;}
        try (Realm realm = Realm.getDefaultInstance()) {
            int userId = Integer.parseInt(UserDAO.getUserId());
            ArrayList offlineTransactionArray = mRecoveryTransactionManager.getTransactionArray(userId, realm);
            WalletRealmEntity walletEntity = UserWalletDAO.getCurrentWallet(realm);
            // walletBrand and userCredit are read before recovery runs, so the connection after
            // recovery uses the credit value read at this point.
            String walletBrand = walletEntity.getWalletBrand();
            BigDecimal userCredit = walletEntity.getWalletCredit();
            // Pending offline transactions are sent to the server before any start connection, so
            // the credit used for the session already counts them. The connection proceeds only if
            // the server accepts them and they are saved locally.
            if (offlineTransactionArray.size() > 0) {
                // The recovery flag is set here and again on subscribe, and cleared on terminate,
                // so it stays set from this point until the request ends, whether it succeeds or
                // fails.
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
                            // When saving fails, no connection is started and the bottom sheet is
                            // closed, which leaves the user at the main page.
                            if(mRecoveryTransactionManager.saveTransaction()) {
                                List<UserWallet> userWallets = backResponse.getUserWallets();
                                RecoveryManager.INSTANCE.updateWalletAfterAutoAcceptAutologin(userWallets);
                                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.RECOVERY_SUCCESS, new RecoverySuccessData(offlineTransactionArray));

                                onRefreshWalletInfoAfterAutologin();
                                // This timestamp marks the start of the start connection call, and
                                // the end timestamp is set on its response. Both paths into
                                // makeStartConnection set it first.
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

    private void makeStartConnection(String walletBrand, BigDecimal userCredit, VendingMachine vm) {
        if (!NetworkConnectionMonitor.Network.isConnected()) {hideVmBottomSheetAndEnableDrawer(); showNoInternetErrorDialogOnConn(); return;}
        String macVm = FormatUtil.cleanMacAddress(vm.getBleAddress());

        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.START_CONNECTION_INIT, new StartConnectionInitData(vm.getBleAddress()));

        disposables.add(
                SmartVendingClient.INSTANCE.startConnection(this,walletBrand,userCredit,macVm, false)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(subscription ->{showLoading(true);})
                    .doOnTerminate(()-> showLoading(false))
                    .subscribe(startConnectionResponse -> {
                        // A non empty message from the server means the connection is refused. It
                        // is shown to the user, and no key, token or mode is applied.
                        if(startConnectionResponse.getMessage() != null && !startConnectionResponse.getMessage().isEmpty()) {

                            hideVmBottomSheetAndEnableDrawer();
                            AlertDialogManager.INSTANCE.showNewAlertDialog(this, new Alert.SimpleWithMessage(com.renrafen.vending.R.string.notice_dialog_title, startConnectionResponse.getMessage(), com.renrafen.vending.R.string.ok, null, null, null), null);

                            EventsLog.INSTANCE.logEvent(LoggableEvents.Events.START_CONNECTION_ERROR, new StartConnectionErrorData(vm.getBleAddress(),"START_CONNECTION_GENERIC_ERROR"));
                            return;
                        }

                        UserDAO.updateUserEntityDataAfterStartConnection(startConnectionResponse.getVendOffline(),startConnectionResponse.getOfflineTimeout());
                        if(startConnectionResponse.getActivePromo() != null) UserPromoDAO.updateUserPromoDataAfterStartConnection(startConnectionResponse.getActivePromo(),UserDAO.getUserId());
                        bleConnectionStats.setNetCallEndStartConnectionTimeStamp(System.currentTimeMillis());

                        // The old key is cleared before the new encrypted session key is stored,
                        // so no key from an earlier machine is left in place.
                        CryptoManager.getInstance().clearKey();
                        CryptoManager.getInstance().setmCurrentAesSymmetricCryptedKey(startConnectionResponse.getResult());

                        alignWalletCreditAndFreeVend(startConnectionResponse);
                        vm.setSessionToken(startConnectionResponse.getSessionToken());

                        if(startConnectionResponse.getVmTypeCod() != null) {
                            vm.setVmType(startConnectionResponse.getVmTypeCod());
                            vm.setTitle(VmUtil.INSTANCE.getDeviceTypeStringRes(startConnectionResponse.getVmTypeCod()));
                            vm.setIcon(VmUtil.INSTANCE.getNewVmIcon(startConnectionResponse.getVmTypeCod()));
                            vm.setDescription(VmUtil.INSTANCE.getDeviceTypeDescriptionRes(startConnectionResponse.getVmTypeCod()));
                        }

                        VmModeManager vmModeManager = new VmModeManager(getResources());
                        List<VmMode> vmModeList = new ArrayList<>();

                        vmModeList.addAll(vmModeManager.getOnlineModes(startConnectionResponse));
                        vmModeList.addAll(vmModeManager.calculateOfflineVmModes(vm, startConnectionResponse));

                        // A null freeVendPriority from the server counts as true.
                        boolean freeVendPriority = (startConnectionResponse.getFreeVendPriority() != null) ? startConnectionResponse.getFreeVendPriority() : true;
                        vmModeManager.checkDuplicateAndAddWallet(vmModeList, vm, startConnectionResponse.getToUseCustomPrices(), freeVendPriority);

                        // With exactly one mode the user is not asked to choose. The only
                        // exception is a credit card mode with no card yet, which still opens the
                        // sheet so a card can be chosen.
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
                        // HTTP 403 on start connection is logged as a banned user and forces a
                        // logout. Other errors go to the shared HTTP handler, and a generic alert
                        // is shown only when that handler does not deal with them.
                        if (throwable instanceof HttpException && ((HttpException) throwable).code() == 403) {
                            EventsLog.INSTANCE.logEvent(LoggableEvents.Events.USER_BANNED, new UserBannedData(UserWalletDAO.getCurrentWalletBrand()));
                            doLogout(true);
                        } else if (!HttpErrorManager.INSTANCE.handleHttpError(throwable, this)) {
                            AlertDialogManager.INSTANCE.showGenericErrorAlert(MainPageActivity.this);
                        }
                    }));
    }

    private void proceedFromVm(VendingMachine vm) {
        String bleName= MultiWalletManager.cleanOnlineChar(vm.getBleName());
        // The cleaned BLE name is saved under "BLE_NAME_FOR_PP" before the privacy check, so it is
        // also there when the privacy or onboarding screen opens.
        SharedPreferenceManager.with(this).save("BLE_NAME_FOR_PP", bleName);
        if (!isPrivacyLegalContentAccepted(vm.getBrand())) {

            WalletRealmEntity walletToLoad = UserWalletDAO.getWalletByBrand(vm.getBrand(), Realm.getDefaultInstance());
            Intent loadPrivacyIntent;
            // The privacy screen is used for the current wallet or for a wallet that is not new. A
            // new wallet goes through onboarding instead.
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
                // Micro market and fridge do their own unlock flows through result codes 124 and
                // 126. Only other machine types switch the current wallet and start a connection
                // here.
                startActivityForResult(MicroMarketActivity.getUnlockIntent(this, vm.getBleName(), vm.getBleAddress()), 124);
            }else if(vm.getVmType() == 8){
                startActivityForResult(FridgeActivity.getFridgeIntent(this, vm, null), 126);
            }else{
                // The wallet is switched to the machine's brand before checkPossibleVmUse reads
                // the current wallet, so credit and brand come from this machine's wallet.
                MultiWalletManager.saveCurrentWalletWithUserId(vm.getBrand(), UserDAO.getLoggedUserId(), SwitchWalletType.TAP);

                BusManager.getInstance().post(new RefreshWalletInfoEvent());
                retrieveVmSerial(vm);
                checkPossibleVmUse(vm);
            }
        }
    }

    protected void retrieveVmSerial(VendingMachine vm) {
        String cleanedAddress = FormatUtil.cleanMacAddress(vm.getBleAddress());

        if (NetworkConnectionMonitor.Network.isConnected()) {
            disposables.add(
                    SmartVendingClient.INSTANCE.getVmInfo(this,cleanedAddress)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(response -> {
                                // Only the first vm info item is used. Its data is cached in Realm
                                // so that the offline branch below can show the serial without a
                                // network.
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
            // When offline, the serial and name come from the last cached scan of this address,
            // and nothing changes if it was never scanned.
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

    private SelectVmModeBottomSheet selectVmModeBottomSheet;
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {

            onBleDeviceScanned(result);
        }
    };

    private List<String> bleAddressScanList = new ArrayList<>();


    private void onBleDeviceScanned(ScanResult result) {
        BluetoothDevice device = result.getDevice();
        String deviceName = device.getName();
        String name = MultiWalletManager.cleanOnlineChar(deviceName);
        // An absent regex falls back to the last one stored in preferences, and to an empty string
        // when none was ever stored.
        String regex = BleConnectionRegex.INSTANCE.getValue();
        if(regex == null)
            regex = SharedPreferenceManager.get().getString("LAST_MULTI_WALLET_REGEX", "");

        //CHECK IN MULTIWALLET
        if(name!= null) {
            // A name that matches the regex but is not yet in the multiwallet is fetched from the
            // server first; the connection starts only from the callback, once the wallet is saved
            // and the name is known.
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

                                    // This check is repeated after the save because the name only
                                    // now counts as in the multiwallet. The address list keeps the
                                    // same device from being handled twice if it was also caught
                                    // by the synchronous check below.
                                    if (MultiWalletManager.checkDeviceNameInMultiWallet(name) &&
                                            !bleAddressScanList.contains(device.getAddress()) &&
                                            ConnectionManager.INSTANCE.isDeviceConnectable(result)) {
                                        bleAddressScanList.add(device.getAddress());
                                        stopScan(false);
                                        VendingMachine v = VmUtil.INSTANCE.parseVendingMachine(device.getAddress(), device.getName());

                                        proceedFromVm(v);
                                    }

                                }, t->{
                                    t.printStackTrace();
                                }

                                ));
            }

            // This is the synchronous path for names already in the multiwallet. Adding the
            // address before stopScan means later scan results for the same device are ignored.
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

    private void stopScan(boolean fromMainPage){
        // END_SCAN is logged on every call, even when no tap scan is running.
        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.END_SCAN, new EndScanData(bleAddressScanList.size(), true));
        if(scanningBleForTapNfc) {
            BluetoothManager btManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);

            BluetoothLeScanner btScanner = btManager.getAdapter().getBluetoothLeScanner();
            // Scanning is stopped only when the adapter is enabled. The scan state flags are reset
            // either way.
            if (btManager.getAdapter() != null && btManager.getAdapter().isEnabled()) {
                btScanner.stopScan(scanCallback);
                onHomePageNfcScan(false);

            }
            scanHandler = null;
        }
        // The flag is cleared after stopping, so a second call does nothing beyond logging.
        scanningBleForTapNfc = false;
    }

}
