package com.renrafen.vending.ui.activity;
import android.Manifest;
import android.app.LoaderManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import androidx.appcompat.app.AlertDialog;
import androidx.navigation.fragment.NavHostFragment;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.renrafen.vending.R;
import com.renrafen.vending.manager.NfcManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.FilterListEvent;
import com.renrafen.vending.manager.eventbus.event.FirstVMPurchase;
import com.renrafen.vending.manager.eventbus.event.GetRankNextPageEvent;
import com.renrafen.vending.manager.eventbus.event.NewNotificationEvent;
import com.renrafen.vending.manager.eventbus.event.NewPromoEvent;
import com.renrafen.vending.manager.eventbus.event.OnShowSelectVMForReportActivity;
import com.renrafen.vending.manager.eventbus.event.OpenDiscountsAndPromoActivityEvent;
import com.renrafen.vending.manager.eventbus.event.OpenReportFaultActivityEvent;
import com.renrafen.vending.manager.eventbus.event.OpenSearchCoffeeFriendEvent;
import com.renrafen.vending.manager.eventbus.event.OpenSendClubGiftActivityEvent;
import com.renrafen.vending.manager.eventbus.event.OpenSendMicroCreditActivityEvent;
import com.renrafen.vending.manager.eventbus.event.PullToRefreshNotificationEvent;
import com.renrafen.vending.manager.eventbus.event.RefreshPromoEvent;
import com.renrafen.vending.manager.eventbus.event.SetOverlayOnRecyclerViewHomePage;
import com.renrafen.vending.manager.eventbus.event.ShowFirstConnectionEvent;
import com.renrafen.vending.manager.eventbus.event.ShowStartConnectionError;
import com.renrafen.vending.manager.facebook.FacebookManager;
import com.renrafen.vending.manager.multiwallet.MultiWalletManager;
import com.renrafen.vending.manager.preferences.SharedPreferenceManager;
import com.renrafen.vending.manager.receiver.ReceiverManager;
import com.renrafen.vending.manager.runtimepermissions.RuntimePermissionManager;
import com.renrafen.vending.manager.thread.customQueue.LinkedListFirstEventNotifier;
import com.renrafen.vending.model.TypeClubUsersList;
import com.renrafen.vending.model.TypeListNotificationDirection;
import com.renrafen.vending.model.dto.ContactInfo;
import com.renrafen.vending.model.dto.FilterContactsResponse;
import com.renrafen.vending.persistence.dao.ContactsStringDAO;
import com.renrafen.vending.persistence.dao.LogDAO;
import com.renrafen.vending.persistence.dao.NotificationsDAO;
import com.renrafen.vending.persistence.dao.PrivacyAndTermsDAO;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.ContactsStringRealmEntity;
import com.renrafen.vending.persistence.entity.LogRealmEntity;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.ui.fragment.CardNfcFragment;
import com.renrafen.vending.ui.fragment.NotificationsFragment;
import com.renrafen.vending.ui.fragment.SettingsFragment;
import com.renrafen.vending.ui.fragment.TransactionsHistoryFragment;
import com.renrafen.vending.ui.notificationDetail.NewNotificationDetailActivity;
import com.renrafen.vending.ui.user_profile.profile.NewProfileFragment;
import com.renrafen.vending.ui.widget.bottomsheet.BottomSheetListDialog;
import com.renrafen.vending.ui.widget.custom.BaseLoadingListener;
import com.renrafen.vending.ui.widget.dialogs.AddPhoneNumCreditTransferDialog;
import com.renrafen.vending.ui.widget.dialogs.AdyenErrorDialog;
import com.renrafen.vending.ui.widget.dialogs.AfterPurchaseDialog;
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
import com.renrafen.vending.util.logger.EventsLog;
import com.renrafen.vending.util.logger.logdatamodel.EventModel;
import com.renrafen.vending.util.logger.logdatamodel.SwitchWalletType;
import com.renrafen.vending.util.network.SmartVendingClient;
import com.squareup.otto.Subscribe;

import dagger.hilt.android.AndroidEntryPoint;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

@AndroidEntryPoint
public class MainPageActivity extends BaseAuthenticatedActivity implements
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
        TicketAlredyOpenedDialog.TicketAlredyOpenedListener,
        CardNfcFragment.CardNfcListener,
        BaseLoadingListener,
        SettingAfterPurchaseDialog.SettingAfterPurchaseDialogListener,
        BottomSheetListDialog.OnBottomSheetListDialogListener,
        BottomNavigationView.OnNavigationItemSelectedListener,
        AddPhoneNumCreditTransferDialog.OnFinishButtonClickedListener,
        UserNotRegisteredDialog.UserNotRegisteredDialogListener {

    public static final String TAG;

    public Queue<AppDialog> mFirstEventsDialogsQueue = new LinkedListFirstEventNotifier<>(this);

    private List<com.renrafen.vending.model.dto.ContactInfo> mFBFriendsList = new ArrayList<>();

    private ReceiverManager mReceiveManager;

    private String mOlderStartId;

    private int[] mIdNewNotificationsArray, mIdReadNotSendNotificationsArray;

    private int mClubUsersRankPage;

    private String mClubIdRankList;

    private String mFiltredText;

    NavHostFragment mNavHostFragment;

    private final CompositeDisposable disposables = new CompositeDisposable();

    public class RefreshNewNotificationsCounter {
        public RefreshNewNotificationsCounter() {
        }
    }

    @Subscribe
    public void onShowFirstConnectionEvent(ShowFirstConnectionEvent e) {

        FirstConnectionDialog firstConnectionDialog = FirstConnectionDialog.newInstance(getString(R.string.show_first_connection_dialog),
                getString(R.string.notice_dialog_title), true);

        mFirstEventsDialogsQueue.add(firstConnectionDialog);
    }

    @Subscribe
    public void onShowFirstPurchaseEvent(FirstVMPurchase e) {

        AfterPurchaseDialog afterPurchaseDialog = new AfterPurchaseDialog();
        afterPurchaseDialog.setSoundAndRing(true);

        mFirstEventsDialogsQueue.add(afterPurchaseDialog);
    }

    @Subscribe
    public void onPrivacyTermsChangeEvent(ReceiverManager.PrivacyTermsChangeEvent e) {
        if (!e.isLegalAccepted) {
            if (mReceiveManager != null)
                mReceiveManager.cleanStatusPrivacyTermsChanged();
            showPrivacyAndTermsConditions();
        }
    }

    @Subscribe
    public void onShowSelectVMForReportActivity(OnShowSelectVMForReportActivity e) {

        Intent intent = new Intent(this, ReportSelectVMActivity.class);

        if (e.fromEnableBluetooth) intent.putExtra("EXTRA_FROM_ENABLE_BLUETOOTH", true);

        intent.putExtra(e.extra, true);

        intent.putExtra("EXTRA_IS_BLUETOOTH_ENABLED", e.isBluetoothEnabled);

        startActivityForResult(intent, 4);
    }

    @Subscribe
    public void onShowReportFaultActivityEvent(OpenReportFaultActivityEvent e) {

        Intent intent = new Intent(this, ReportFaultActivity.class);

        startActivityForResult(intent, 4);
    }

    @Subscribe
    public void onPullToRefreshNotificationEvent(PullToRefreshNotificationEvent e) {
        getNotificationsEvent();
    }

    @Subscribe
    public void onGetOlderNotifications(NotificationsFragment.GetOlderNotifications e) {
        if (e != null && e.startId != null) {
            mOlderStartId = e.startId;
            getNotifications(Integer.parseInt(e.startId), 10, TypeListNotificationDirection.UP);
        }
    }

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

    @Subscribe
    public void onGetRankNextPageEvent(GetRankNextPageEvent e) {
        mClubUsersRankPage++;
        getClubUsersRankList(TypeClubUsersList.LEADERBOARD, mClubUsersRankPage, mClubIdRankList);
    }

    @Subscribe
    public void onUpdateViewNotificationStatus(NotificationsFragment.UpdateViewNotificationStatus event) {
        mIdNewNotificationsArray = event.idNotificationsArray;
        String action = "VIEW";
        updateNotificationsState(action, event.idNotificationsArray);
    }

    @Subscribe
    public void onUpdateReadNotificationStatus(NotificationsFragment.UpdateReadNotificationStatus event) {
        mIdReadNotSendNotificationsArray = event.idReadedNotSendNotificationsArray;
        String action = "READ";
        updateNotificationsState(action, event.idReadedNotSendNotificationsArray);
    }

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

    @Subscribe
    public void onNewPromoEvent(NewPromoEvent e) {
        moveToHomeTab();
    }

    @Subscribe
    public void onRefreshPromoEvent(final RefreshPromoEvent event) {

        MultiWalletManager.saveCurrentWalletWithUserId(event.brand, UserDAO.getLoggedUserId(), false, SwitchWalletType.PROMO_PUSH_NOTIFICATION, this, true);
    }

    @Subscribe
    public void onTransHistActionMenuYetClosed(TransactionsHistoryFragment.TransHistActionMenuYetClosed event) {
        setHomeSection();
    }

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

                if (RuntimePermissionManager.requestPermissions(
                        Manifest.permission.READ_CONTACTS,
                        this,
                        6,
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
                                if ("FB_NOT_CONNECTED".equals(errorCode) || "FB_USER_ERROR".equals(errorCode)) {
                                    handleContactsLoader();
                                }
                            }

                            @Override
                            public void onFacebookFriendListSuccess(ArrayList<com.renrafen.vending.model.dto.ContactInfo> friendList) {
                                Log.d(TAG, "FriendList");
                                Gson gson = new Gson();
                                mFBFriendsList = friendList;
                                ContactsStringDAO.saveContactsFBString(gson.toJson(friendList));
                                handleContactsLoader();
                            }

                            @Override
                            public void syncOnlyPhoneNumbers() {
                            }

                            @Override
                            public void doFacebookLogin() {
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

    @Subscribe
    public void onOpenDiscountsAndPromoActivityEvent(OpenDiscountsAndPromoActivityEvent e) {
        Intent intent = new Intent(this, DiscountsAndPromoActivity.class);
        startActivity(intent);
    }

    @Subscribe
    public void onShowStartConnectionError(ShowStartConnectionError e) {
        if (getSupportFragmentManager().findFragmentByTag("START_VM_CONNECTION")== null) {
            final ErrorDialog msAlert = ErrorDialog.newInstance(getString(R.string.vm_connection), getString(R.string.notice_dialog_title));
            msAlert.show(getSupportFragmentManager(), "START_VM_CONNECTION");
        }
    }

    @Subscribe
    public void onOpenSearchCoffeeFriendEvent(OpenSearchCoffeeFriendEvent event) {
        mClubUsersRankPage = 1;
        mFiltredText = null;
        getClubUsersRankList(TypeClubUsersList.CARD, mClubUsersRankPage, mClubIdRankList);
    }

    @Subscribe
    public void onFilterListEvent(FilterListEvent event) {
        mClubUsersRankPage = 1;
        mFiltredText = event.filtredText;
        getClubUsersRankList(TypeClubUsersList.LEADERBOARD, mClubUsersRankPage, mClubIdRankList);
    }

    private void moveToNotificationsTabFromLoyalty() {
        mNavHostFragment.getNavController().navigate(R.id.notificationsFragment);
    }

    private void moveToNotificationsWithNavController() {
        mNavHostFragment.getNavController().navigate(R.id.notificationsFragment);
    }

    private void moveToNotificationsDetail(String notificationID, String notificationType) {
        Intent intent = new Intent(this, NewNotificationDetailActivity.class);
        intent.putExtra("NOTIFICATION_ID", notificationID);
        intent.putExtra("NOTIFICATION_TYPE", notificationType);
        startActivity(intent);
    }

    public void moveToHomeTabFromActivity() {
        setHomeSection();
    }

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

    private void sendLogEvent(List<EventModel> eventModelList) {
        NfcManager nfcManager = new NfcManager(this);

        disposables.add(SmartVendingClient.INSTANCE.sendLogEvents(this, eventModelList,
                        nfcManager.getNfcStatus() != 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::deleteLogTable, error -> {
                    LogDAO.retainLast100Logs();
                }));
    }

}
