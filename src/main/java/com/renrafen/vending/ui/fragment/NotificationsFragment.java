/*
 * Shows the user's notification list. Pages come from the server through SmartVendingClient, or
 * from Realm for offline older pages, and each NotificationElement becomes a SingleRowNotification
 * row in mListRowNotification. The adapter is built over that same list, so the code mutates it in
 * place and then calls a notify method to redraw. onCreateView builds the views and adapter.
 * onResume fetches the newest page and registers on the Otto bus, and onPause unregisters.
 * Scrolling to the last row posts GetOlderNotifications; older pages then arrive as
 * MainPageActivity bus events and are appended. Tapping a row routes by type to a detail screen,
 * an OTP screen, an HTML popup or a recovery call, and onActivityResult patches the list locally
 * with the outcome.
 */
package com.renrafen.vending.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.renrafen.vending.R;
import com.renrafen.vending.manager.HttpErrorManager;
import com.renrafen.vending.manager.analytics.AnalyticsManager;
import com.renrafen.vending.manager.bluetooth.VmModeManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.InteractiveNotificationErrorEvent;
import com.renrafen.vending.manager.eventbus.event.NoInternetConnectionEvent;
import com.renrafen.vending.manager.eventbus.event.PullToRefreshNotificationEvent;
import com.renrafen.vending.manager.eventbus.event.SendStatusIdHttpError;
import com.renrafen.vending.manager.eventbus.event.SetOverlayOnRecyclerView;
import com.renrafen.vending.manager.network.http.HttpManager;
import com.renrafen.vending.manager.network.http.errors.ErrorCodes;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestFailed;
import com.renrafen.vending.manager.preferences.SharedPreferenceManager;
import com.renrafen.vending.manager.transactions.RecoveryTransactionManager;
import com.renrafen.vending.model.ReceiptItem;
import com.renrafen.vending.model.TypeListNotificationDirection;
import com.renrafen.vending.model.VmMode;
import com.renrafen.vending.model.dto.NotificationElement;
import com.renrafen.vending.model.dto.NotificationsResponse;
import com.renrafen.vending.model.dto.TransactionEntity;
import com.renrafen.vending.model.dto.WalletNotificationModel;
import com.renrafen.vending.model.singlerow.BaseSingleRowNotification;
import com.renrafen.vending.model.singlerow.NotificationDetail;
import com.renrafen.vending.model.singlerow.NotificationHeaderModel;
import com.renrafen.vending.model.singlerow.SingleRowNotification;
import com.renrafen.vending.model.type.TypeTransaction;
import com.renrafen.vending.persistence.dao.NotificationsDAO;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.LastTransactionRealm;
import com.renrafen.vending.persistence.entity.NotificationRealmEntity;
import com.renrafen.vending.persistence.entity.VmScannedRealmEntity;
import com.renrafen.vending.persistence.realm.RealmManager;
import com.renrafen.vending.ui.activity.MainPageActivity;
import com.renrafen.vending.ui.adapter.NotificationListAdapter;
import com.renrafen.vending.ui.connection.ConnectionActivity;
import com.renrafen.vending.ui.connection.vm_connection.model.ReceiptModel;
import com.renrafen.vending.ui.notificationDetail.NewNotificationDetailActivity;
import com.renrafen.vending.ui.notificationDetail.utils.NotificationManager;
import com.renrafen.vending.ui.otp_foodstamps.OtpActivity;
import com.renrafen.vending.ui.utils.Alert;
import com.renrafen.vending.ui.widget.custom.BaseLoadingListener;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.ui.widget.dialogs.ErrorDialog;
import com.renrafen.vending.ui.widget.dialogs.PromoRefusedDialog;
import com.renrafen.vending.ui.widget.recyclerview.RecyclerViewEmptySupport;
import com.renrafen.vending.util.FormatUtil;
import com.renrafen.vending.util.OSUtils;
import com.renrafen.vending.util.SortingUtil;
import com.renrafen.vending.util.UtilityExtensionKt;
import com.renrafen.vending.util.ViewUtil;
import com.renrafen.vending.util.VmUtil;
import com.renrafen.vending.util.WidgetUtil;
import com.renrafen.vending.util.network.SmartVendingClient;
import com.renrafen.vending.util.network.models.PurchaseListResponse;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Implements OnRefreshListener so the SwipeRefreshLayout calls onRefresh directly. TrackedFragment
 * supplies screen tracking through getScreenName.
 */
public class NotificationsFragment extends TrackedFragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Request code for NewNotificationDetailActivity. Both startNotificationDetailActivity and the
     * offline row click use it, and onActivityResult branches on it.
     */
    public static final int FROM_NOTIFICATION_DETAIL = 13;
    private static final String TAG = "NotificationsFragment";
    private static final String ARG_SECTION_NUMBER = "section_number";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private NotificationListAdapter mAdapterNotifications;
    /**
     * Shared by reference with NotificationListAdapter, which is constructed over this exact
     * instance in onCreateView. Every rebuild therefore clears and refills it rather than
     * assigning a new list; a reassignment would leave the adapter drawing the old rows. Index i
     * in the adapter and index i here address the same row.
     */
    private ArrayList<BaseSingleRowNotification> mListRowNotification = new ArrayList<>();
    private RecyclerViewEmptySupport mNotificationRecyclerView;
    private ProgressBar mProgressBarInteractive;
    private ProgressBar mSpinner;
    /**
     * The vertical LinearLayoutManager. Both scroll listeners query it for the first and last
     * completely visible positions.
     */
    private LinearLayoutManager layoutParams;
    private Toolbar toolbar;
    private LottieAnimationView mInternetErrorImage;
    /**
     * One-shot switch read by onResume. onActivityResult sets it to false so the onResume that
     * follows a return from the detail screen skips the server fetch and keeps the locally patched
     * list. onResume then sets it back to true, so only that one resume is skipped.
     */
    private boolean isNotificationListToUpdate = true;
    /**
     * Intent extra keys shared with the detail screen. NOTIFICATION_ID is also read back from the
     * result intent in localUpdateList.
     */
    public static String NOTIFICATION_OBJ = "NOTIFICATION_OBJ";
    public static String NOTIFICATION_TYPE = "NOTIFICATION_TYPE";
    public static String NOTIFICATION_ID = "NOTIFICATION_ID";
    private TextView mNotificationtextUtil;
    private ConstraintLayout mInternetErrorLayout;
    /**
     * Keeps the current last-item listener so it can be removed later. setLastItemScrollListener
     * replaces this reference with a new one on each call, so callers remove the old listener
     * first when they want only one active.
     */
    private RecyclerView.OnScrollListener onLastItemScrollListener;
    /**
     * Set in onAttach only when the host context implements BaseLoadingListener, and cleared in
     * onDetach. That is why every use checks it for null first.
     */
    private @Nullable BaseLoadingListener listener;
    /**
     * When non-empty, the id of its first element becomes the start id of the next
     * getNotifications call; otherwise the request starts from null. onResume and
     * refreshIfConnected clear it.
     */
    private @Nullable List<NotificationElement> mNotificationList;
    /**
     * Holds every network subscription this fragment starts. onDestroyView clears it, so results
     * arriving after the view is gone do not touch released views.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final RecoveryTransactionManager recoveryTransactionManager = new RecoveryTransactionManager();
    /**
     * Overlay shown over the list while the first page loads; handleOverlayLoadingOnRecyclerView
     * toggles it.
     */
    private View spinnerContainer;

    public NotificationsFragment() {
    }

    /**
     * Creates the fragment with the section number stored under ARG_SECTION_NUMBER in its argument
     * bundle, which survives fragment re-creation.
     */
    @NotNull
    public static NotificationsFragment newInstance(int sectionNumber) {
        NotificationsFragment fragment = new NotificationsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Captures the host as the loading listener. A host that does not implement
     * BaseLoadingListener leaves the field null, and the network calls then show no loading state.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof BaseLoadingListener) {
            this.listener = (BaseLoadingListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    /**
     * Runs on every return to the screen. It logs the analytics view, fetches the newest page
     * unless onActivityResult just suppressed it, clears the just-auto-accepted flag on
     * non-priority rows, then registers for bus events.
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.getInstance(requireContext()).trackNotifications(requireActivity());
        // sendNotificationRequest(true) may first run a transaction recovery call, depending on
        // NotificationManager's wallet check.
        if (isNotificationListToUpdate) {
            sendNotificationRequest(true);
        } else {
            isNotificationListToUpdate = true;
        }

        // Priority rows keep their just-auto-accepted flag; only non-priority rows have it reset,
        // so the flag lasts until the next resume for them.
        for (int i = 0; i < mListRowNotification.size(); i++) {
            BaseSingleRowNotification element = mListRowNotification.get(i);
            if ((element instanceof SingleRowNotification) && !((SingleRowNotification)element).isPriority() && ((SingleRowNotification) element).isJustAutoAccepted()) {
                ((SingleRowNotification)element).setJustAutoAccepted(false);
            }
        }
        // Safe to call here because onCreateView, which creates the adapter, always runs before
        // onResume.
        mAdapterNotifications.notifyDataSetChanged();

        // Registration is paired with the unregister in onPause, so bus events are handled only
        // while the fragment is resumed.
        BusManager.getInstance().register(this);

        // The request above has already read this list synchronously. Clearing it makes later
        // requests start from the newest page with a null start id.
        if (mNotificationList != null) {
            mNotificationList.clear();
        }
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause so no bus event reaches the fragment while it is
        // pausing.
        BusManager.getInstance().unregister(this);
        super.onPause();
    }

    /**
     * clear() disposes the running subscriptions but keeps the CompositeDisposable usable. The
     * field is final, and a recreated view adds new subscriptions to the same container.
     */
    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notifications, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mNotificationRecyclerView = (RecyclerViewEmptySupport) rootView.findViewById(R.id.notificationsList);
        // RecyclerViewEmptySupport shows the list_empty view while the adapter has no rows.
        mNotificationRecyclerView.setEmptyView(rootView.findViewById(R.id.list_empty));
        mNotificationRecyclerView.setHasFixedSize(true);
        mProgressBarInteractive = (ProgressBar) rootView.findViewById(R.id.spinner);
        toolbar = rootView.findViewById(R.id.toolbar);
        spinnerContainer = rootView.findViewById(R.id.spinnerContainer);

        mInternetErrorLayout = (ConstraintLayout) rootView.findViewById(R.id.no_connection_layout);
        mInternetErrorImage = (LottieAnimationView) rootView.findViewById(R.id.alert_no_connection);
        mNotificationtextUtil = (TextView) rootView.findViewById(R.id.notification_text);

        // mSpinner is the bottom pagination spinner. Its visibility also serves as the "older page
        // already requested" guard in the last-item listener.
        mSpinner = rootView.findViewById(R.id.progressBar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // HttpManager is given the hosting activity before any request is made from this screen.
        HttpManager.getInstance().registerHttpManager(requireActivity());

        // The adapter receives mListRowNotification itself, which is why the rest of the class
        // edits that list in place.
        mAdapterNotifications = new NotificationListAdapter(getActivity(), mListRowNotification);

        setupRecyclerView();

        return rootView;
    }

    /**
     * Screen name used by TrackedFragment, read from string resources so it follows the app's
     * translations.
     */
    @Override
    protected String getScreenName() {
        return getString(R.string.Analytics_NotificationsFragment);
    }

    /**
     * The null check lets this run before onCreateView has bound spinnerContainer.
     */
    private void handleOverlayLoadingOnRecyclerView(boolean loading) {
        if (spinnerContainer != null) {
            spinnerContainer.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Pull-to-refresh re-arms pagination. onGetOlderNotificationsEvent removes the last-item
     * listener once an empty older page arrives, and this remove-then-add pair restores exactly
     * one listener before the refresh event is posted.
     */
    @Override
    public void onRefresh() {
        mNotificationRecyclerView.removeOnScrollListener(onLastItemScrollListener);
        setLastItemScrollListener();

        refreshIfConnected();
    }

    /**
     * Handles returns from the detail screen (request 13) and the OTP screen (request 14). For
     * request 13 the flag suppresses the refetch in the next onResume, and the bottom spinner and
     * last-item listener are reset.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FROM_NOTIFICATION_DETAIL) {
            // Coming from Notification detail activity

            isNotificationListToUpdate = false;

            SharedPreferenceManager.get().save("EXE_INTERACTIVE_NOTIFICATION", false);

            removeSpinnerFromRecycler();
            setLastItemScrollListener();
            // Result 5 patches the tapped row through localUpdateList. A CALLFRIEND_STARS type
            // also turns the full refetch back on and asks MainPageActivity to check loyalty first
            // access.
            if (resultCode == 5) {


                if(data.getExtras() != null && data.hasExtra(NOTIFICATION_TYPE)) {
                    if (data.getStringExtra(NOTIFICATION_TYPE).equals("CALLFRIEND_STARS")) {
                        isNotificationListToUpdate = true;
                        ((MainPageActivity) requireActivity()).checkLoyaltyFirstAccess();
                    }
                }

                localUpdateList(data);
            }
            // Checked independently of the result-5 branch above. Result 1 switches
            // MainPageActivity to the services tab and result 2 to the home tab.
            if (resultCode == 1) {
                ((MainPageActivity) requireActivity()).moveToServicesTab();
            } else if (resultCode == 2){
                ((MainPageActivity) requireActivity()).moveToHomeTab();
            }
        }else if(requestCode == 14){
            // The OTP screen is started with request 14 in handleItemClick; result 15 sends the
            // user to the home tab.
            if(resultCode == 15){
                ((MainPageActivity) requireActivity()).moveToHomeTab();
            }
        }
    }

    /**
     * Applies a detail-screen result without a server call, then rebuilds the sections. The row
     * whose id matches NOTIFICATION_ID loses priority and gets ACCEPTED, READ or REFUSED. All rows
     * are then split into priority and other groups, each sorted by timestamp, and headers are
     * re-added. Example: [evidence header, A(priority), other header, B, C] with A accepted gives
     * no priority rows, so the list becomes the sorted A, B and C with no header.
     */
    private void localUpdateList(Intent data) {
        List<SingleRowNotification> notificationsForEvidence = new ArrayList<>();
        List<SingleRowNotification> otherNotifications = new ArrayList<>();
        List<BaseSingleRowNotification> receivedNotificationElements = new ArrayList<>();

        // Walks the adapter and the backing list with the same index; this works only because they
        // are the same list instance.
        for (int i = 0; i < mAdapterNotifications.getItemCount(); i++) {
            BaseSingleRowNotification object = mAdapterNotifications.getValueAt(i);
            if (object instanceof SingleRowNotification) {
                SingleRowNotification adapterRow = (SingleRowNotification) object;
                if(adapterRow.getNotificationId().equals(data.getStringExtra("NOTIFICATION_ID"))) {
                    SingleRowNotification item = (SingleRowNotification) mListRowNotification.get(i);
                    item.setPriority(false);
                    // Both extras default to true. A result without NOTIFICATION_ACCEPTED is
                    // therefore treated as accepted, and one with accepted=false but no READ extra
                    // is treated as read.
                    if (data.getBooleanExtra("NOTIFICATION_ACCEPTED", true)) { // accepted
                        item.setTextStatus("ACCEPTED");
                    } else if (data.getBooleanExtra("NOTIFICATION_READ", true)){ // read
                        item.setTextStatus("READ");
                        mAdapterNotifications.notifyItemChanged(i);
                    } else { // refused
                        item.setTextStatus("REFUSED");
                        // A refused row is dropped only when it carries a welfare profile id.
                        // Other refused rows stay with the REFUSED status.
                        if (adapterRow.getWelfareProfileId() != null) {
                            mListRowNotification.remove(i);
                        }
                    }

                }
            }
        }
        // Only SingleRowNotification rows survive this split. The old header rows are discarded
        // here and recreated below, so headers never pile up.
        for(int i = 0; i < mListRowNotification.size(); i++){
            BaseSingleRowNotification temp = mAdapterNotifications.getValueAt(i);

            if (temp instanceof SingleRowNotification){
                if(((SingleRowNotification) mListRowNotification.get(i)).isPriority()){
                    notificationsForEvidence.add((SingleRowNotification) mListRowNotification.get(i));
                } else {

                    otherNotifications.add((SingleRowNotification) mListRowNotification.get(i));
                }
            }
        }

        List<SingleRowNotification> sortedNotifForEvidence = SortingUtil.sortNotificationByTimestamp(notificationsForEvidence);

        List<SingleRowNotification> sortedOtherNotifications = SortingUtil.sortNotificationByTimestamp(otherNotifications);

        // The evidence header goes first only when at least one priority row remains.
        if(!sortedNotifForEvidence.isEmpty()){
            receivedNotificationElements.add(0, new NotificationHeaderModel(R.string.notification_evidence_text));
            receivedNotificationElements.addAll(sortedNotifForEvidence);
        }

        if(!sortedOtherNotifications.isEmpty()){
            // The "other" header appears only when both groups are non-empty, so a list with a
            // single group has no header. Example: 0 priority and 3 other rows give just the 3
            // rows.
            if(!sortedNotifForEvidence.isEmpty()){
                receivedNotificationElements.add(receivedNotificationElements.size(), new NotificationHeaderModel(R.string.notification_other_text));
            }
            receivedNotificationElements.addAll(sortedOtherNotifications);
        }

        mListRowNotification.clear();

        mListRowNotification.addAll(receivedNotificationElements);

        mAdapterNotifications.notifyDataSetChanged();
    }

    /**
     * Rebuilds the whole list from a fresh first page. When both lists are empty it only shows the
     * no-notifications message and leaves the current rows in place. Otherwise it produces:
     * evidence header, priority rows, other header (only when both groups exist), then ordinary
     * rows. Example: 2 priority and 3 ordinary items give 7 rows; 2 priority and 0 ordinary give 3
     * rows; 0 priority and 3 ordinary give 3 rows with no header.
     */
    private void fillView(@NotNull List<NotificationElement> notificationList, @NotNull List<NotificationElement> notificationListEvidence) {
        List<BaseSingleRowNotification> receivedNotificationElements = new ArrayList<>();

        if (notificationList.isEmpty() && notificationListEvidence.isEmpty()) {
            // The error layout is reused as the empty-state panel. The connection animation is
            // hidden and only the no-notification text is shown.
            mInternetErrorLayout.setVisibility(View.VISIBLE);
            mInternetErrorImage.setVisibility(View.GONE);
            mNotificationtextUtil.setVisibility(View.VISIBLE);
            mNotificationtextUtil.setText(getString(R.string.no_notification_text));
        } else {

            mNotificationRecyclerView.setVisibility(View.VISIBLE);
            mInternetErrorLayout.setVisibility(View.GONE);


            // Ordinary rows are built straight into mListRowNotification, while priority rows are
            // collected in receivedNotificationElements. The two are joined after the else block,
            // priority first.
            mListRowNotification.clear();

            if (notificationListEvidence != null && !notificationListEvidence.isEmpty()) {
                List<BaseSingleRowNotification> notificationEvidenceList = new ArrayList<>();
                notificationEvidenceList.add(0, new NotificationHeaderModel(R.string.notification_evidence_text));
                // Replaces the local list with one that starts with the evidence header; the
                // priority rows are appended to it in the loop below.
                receivedNotificationElements = notificationEvidenceList;
            }


            if (notificationList != null && !notificationList.isEmpty() && !notificationListEvidence.isEmpty()) {
                // Index 0 is correct because the list was just cleared; this header ends up
                // directly after the priority block once the two parts are joined.
                mListRowNotification.add(0, new NotificationHeaderModel(R.string.notification_other_text));
            }

            // Every priority row gets priority=true and a click listener, whatever its type.
            for (NotificationElement item : notificationListEvidence) {

                SingleRowNotification receivedNotificationElement = new SingleRowNotification();
                receivedNotificationElement.setNotificationId(item.getId());
                receivedNotificationElement.setHeaderText(item.getTitle());
                receivedNotificationElement.setChipText(item.getLabel());
                receivedNotificationElement.setType(item.getType());
                receivedNotificationElement.setRegTime(item.getRegTime());
                receivedNotificationElement.setTextStatus(item.getStatus());
                receivedNotificationElement.setTextDescription(item.getDescription());
                receivedNotificationElement.setIconPath(item.getImage());
                receivedNotificationElement.setCreditAmount(item.getCreditAmount());
                receivedNotificationElement.setTransactionId(item.getTransactionId());
                receivedNotificationElement.setFromUser(item.getFrom());
                receivedNotificationElement.setWalletBrand(item.getBrand());
                receivedNotificationElement.setRewardTimestamp(item.getRewardTimestamp());
                receivedNotificationElement.setGiftNumber(item.getGiftNumber());
                receivedNotificationElement.setPaymentMethodType(item.getPaymentMethodType());
                receivedNotificationElement.setPriority(true);
                receivedNotificationElement.setLabel(item.getLabel());
                receivedNotificationElement.setVmDescription(item.getVmDescription());
                // Welfare fields are copied for priority rows only when a welfare profile id is
                // present. Ordinary rows below copy them unconditionally.
                if (item.getWelfareProfileId() != null) {
                    receivedNotificationElement.setWelfareProfileId(item.getWelfareProfileId());
                    receivedNotificationElement.setSubscriptionAmount(item.getSubscriptionAmount());
                    receivedNotificationElement.setJustAutoAccepted(item.getAutoAccepted());
                    receivedNotificationElement.setSubscriptionFreeNumber(item.getSubscriptionFreeNumber());
                    receivedNotificationElement.setSubscriptionPeriod(item.getSubscriptionPeriod());
                }
                if(item.getType().equals("OTP")){
                    receivedNotificationElement.setOtp(item.getOtp());
                }
                if(item.getMergeProfileRequestTarget() != null) {
                    receivedNotificationElement.setMergeProfileRequestTarget(item.getMergeProfileRequestTarget());
                }
                // Disables touch on the whole activity before routing, so a second tap cannot
                // start a second screen or call. Only the paths that stay on this screen (offline
                // dialog, HTML popup, purchase-list result) turn touch back on here.
                receivedNotificationElement.setClickListener(view -> {
                    ViewUtil.enableDisableTouchInViewOnUIThread(requireActivity(), false);

                    handleItemClick(item, receivedNotificationElement);

                    // Copies the rows out and back into the same list, then redraws; the contents
                    // are unchanged and the effect is a full adapter refresh.
                    ArrayList<BaseSingleRowNotification> notifsTemp = new ArrayList<>();
                    notifsTemp.addAll(mListRowNotification);
                    mListRowNotification.clear();
                    mListRowNotification.addAll(notifsTemp);
                    mAdapterNotifications.notifyDataSetChanged();
                });


                receivedNotificationElements.add(receivedNotificationElement);
            }

            // Ordinary rows are appended after the optional "other" header. They get a click
            // listener only when their type is not STANDARD, GENERAL or LOYALTY_STARS, so those
            // three types are display-only.
            for (NotificationElement item : notificationList) {
                SingleRowNotification receivedNotificationElement = new SingleRowNotification();
                receivedNotificationElement.setNotificationId(item.getId());
                receivedNotificationElement.setHeaderText(item.getTitle());
                receivedNotificationElement.setChipText(item.getLabel());
                receivedNotificationElement.setType(item.getType());
                receivedNotificationElement.setRegTime(item.getRegTime());
                receivedNotificationElement.setTextStatus(item.getStatus());
                receivedNotificationElement.setTextDescription(item.getDescription());
                receivedNotificationElement.setIconPath(item.getImage());
                receivedNotificationElement.setCreditAmount(item.getCreditAmount());
                receivedNotificationElement.setTransactionId(item.getTransactionId());
                receivedNotificationElement.setFromUser(item.getFrom());
                receivedNotificationElement.setWalletBrand(item.getBrand());
                receivedNotificationElement.setRewardTimestamp(item.getRewardTimestamp());
                receivedNotificationElement.setGiftNumber(item.getGiftNumber());
                receivedNotificationElement.setPaymentMethodType(item.getPaymentMethodType());
                receivedNotificationElement.setLabel(item.getLabel());
                receivedNotificationElement.setWelfareProfileId(item.getWelfareProfileId());
                receivedNotificationElement.setSubscriptionAmount(item.getSubscriptionAmount());
                receivedNotificationElement.setJustAutoAccepted(item.getAutoAccepted());
                receivedNotificationElement.setSubscriptionFreeNumber(item.getSubscriptionFreeNumber());
                receivedNotificationElement.setSubscriptionPeriod(item.getSubscriptionPeriod());
                receivedNotificationElement.setVmDescription(item.getVmDescription());
                receivedNotificationElement.setMergeProfileRequestTarget(item.getMergeProfileRequestTarget());
                if (!item.getType().equals("STANDARD") && !item.getType().equals("GENERAL") && !item.getType().equals("LOYALTY_STARS")) {
                    receivedNotificationElement.setClickListener(view -> {
                        ViewUtil.enableDisableTouchInViewOnUIThread(requireActivity(), false);

                        handleItemClick(item, receivedNotificationElement);

                        ArrayList<BaseSingleRowNotification> notifsTemp = new ArrayList<>();
                        notifsTemp.addAll(mListRowNotification);
                        mListRowNotification.clear();
                        mListRowNotification.addAll(notifsTemp);
                        mAdapterNotifications.notifyDataSetChanged();

                    });
                }
                if(item.getType().equals("OTP")){
                    receivedNotificationElement.setOtp(item.getOtp());
                }


                mListRowNotification.add(receivedNotificationElement);
            }
        }//else


        // Joins the priority block (possibly empty) before the ordinary rows. When both server
        // lists were empty, this just re-adds the existing rows.
        List<BaseSingleRowNotification> tempList = new ArrayList<>();

        tempList.addAll(receivedNotificationElements);
        tempList.addAll(mListRowNotification);

        mListRowNotification.clear();

        mListRowNotification.addAll(tempList);

        mAdapterNotifications.notifyDataSetChanged();

        // Both status scans run over the whole rebuilt list and post bus events only when they
        // find matching ids.
        updateViewNotificationsStatus(mListRowNotification);
        updateReadNotificaionsStatus(mListRowNotification);
    }

    /**
     * Routes a tap by server type. GET_PURCHASES_LIST runs a recovery call before opening the
     * detail, or offers a retry dialog when offline. OTP opens OtpActivity with request 14.
     * POPUP_HTML shows the popup URL in a web dialog. Every other type opens the detail screen. A
     * null type does nothing.
     */
    private void handleItemClick(final NotificationElement item, final SingleRowNotification receivedNotificationElement) {
        if(item.getType() != null) {
            switch (item.getType()) {
                case "GET_PURCHASES_LIST":

                    if (OSUtils.hasInternetConnection(requireContext())) {
                        // Both success callbacks open the detail screen. onMoveToHome is left
                        // empty, so that outcome opens nothing from here.
                        recoveryTransactionManager.makeRecoveryCall(requireActivity(), new RecoveryTransactionManager.RecoveryTransactionCallback() {
                            @Override
                            public void onRecoverySuccess(@NotNull Activity currentActivity) {
                                startNotificationDetailActivity(item, receivedNotificationElement);
                            }

                            @Override
                            public void successWithNoNfcOrTransaction(@NotNull Activity currentActivity) {
                                startNotificationDetailActivity(item, receivedNotificationElement);
                            }

                            @Override
                            public void onMoveToHome() {

                            }
                        });
                    } else {
                        // Touch is re-enabled before the dialog, because the user stays on this
                        // screen. Retry calls this method again with the same row.
                        ViewUtil.enableDisableTouchInViewOnUIThread(requireActivity(), true);
                        AlertDialogManager.INSTANCE.showNewAlertDialog(
                                requireActivity(),
                                new Alert.FullscreenWithMessage(
                                        R.string.notice_dialog_title,
                                        getString(R.string.no_internet_connection),
                                        R.string.retry,
                                        () -> {
                                            handleItemClick(item, receivedNotificationElement);
                                            // The retry action is a Kotlin function returning
                                            // Unit, so the Java lambda must return a value; null
                                            // fills that role.
                                            return null;
                                        },
                                        R.string.generic_close,
                                        null
                                ),
                                null
                        );
                    }

                    break;

                case "OTP":
                    Intent intent = new Intent(getActivity(), OtpActivity.class);
                    boolean recharge = false;
                    intent.putExtra("EXTRAS_RECHARGE_OTP",recharge);
                    intent.putExtra("OTP_STRING", item.getOtp());
                    // Request 14 matches the onActivityResult branch that moves to the home tab on
                    // result 15.
                    startActivityForResult(intent,14);
                    break;

                case "POPUP_HTML":
                    // Touch comes back before the popup. A null popup URL shows nothing, and the
                    // row simply becomes tappable again.
                    ViewUtil.enableDisableTouchInViewOnUIThread(requireActivity(), true);
                    if(item.getPopupUrl() != null) {
                        AlertDialogManager.INSTANCE.showWebViewUrlDialog(
                                requireActivity(),
                                item.getPopupUrl(),
                                getString(R.string.popup_html_error_title),
                                getString(R.string.popup_html_error_message)
                        );
                    }
                    break;

                default:
                    startNotificationDetailActivity(item, receivedNotificationElement);
                    break;
            }
        }
    }

    /**
     * Builds the Parcelable-style NotificationDetail passed to the detail screen. Display fields
     * come from the row, while BLE address, session token, VM description, welfare and
     * merge-profile fields come from the server element; the row does not carry BLE address or
     * session token. The result returns through onActivityResult with request 13.
     */
    private void startNotificationDetailActivity(final NotificationElement item, final SingleRowNotification receivedNotificationElement) {
        final NotificationDetail noti = new NotificationDetail();
        noti.setNotificationId(receivedNotificationElement.getNotificationId());
        noti.setCreditAmount(receivedNotificationElement.getCreditAmount());
        noti.setTransactionId(receivedNotificationElement.getTransactionId());
        noti.setRegTime(receivedNotificationElement.getRegTime());
        noti.setRewardTimestamp(receivedNotificationElement.getRewardTimestamp());
        noti.setTextDescription(receivedNotificationElement.getTextDescription());
        noti.setTextTitle(receivedNotificationElement.getHeaderText());
        noti.setTextStatus(receivedNotificationElement.getTextStatus());
        noti.setType(receivedNotificationElement.getType());
        noti.setWalletBrand(receivedNotificationElement.getWalletBrand());
        noti.setGiftNumber(receivedNotificationElement.getGiftNumber());
        noti.setIconPath(receivedNotificationElement.getIconPath());
        noti.setFromUser(receivedNotificationElement.getFromUser());
        noti.setPaymentMethodType(receivedNotificationElement.getPaymentMethodType());
        noti.setBleAddress(item.getBleAddress());
        noti.setVmDescription(item.getVmDescription());
        noti.setSessionToken(item.getSessionToken());
        noti.setLabel(receivedNotificationElement.getLabel());
        noti.setWelfareProfileId(item.getWelfareProfileId());
        noti.setSubscriptionAmount(item.getSubscriptionAmount());
        noti.setSubscriptionFreeNumber(item.getSubscriptionFreeNumber());
        noti.setSubscriptionPeriod(item.getSubscriptionPeriod());
        noti.setMergeProfileRequestTarget(item.getMergeProfileRequestTarget());

        Intent intent = new Intent(getActivity(), NewNotificationDetailActivity.class);
        intent.putExtra(NOTIFICATION_OBJ, noti);
        intent.putExtra(NOTIFICATION_TYPE, receivedNotificationElement.getType());
        startActivityForResult(intent, FROM_NOTIFICATION_DETAIL);
    }

    /**
     * Fetches the purchase list for a vending session: logged-in user, current wallet brand, and
     * the element's BLE address, session token and payment method type. The work runs on the io
     * scheduler and results arrive on the main thread, and the subscription is added to
     * disposables. Loading is shown on subscribe and hidden when the stream terminates.
     */
    private void getPurchaseList(NotificationElement item) {
        disposables.add(SmartVendingClient.INSTANCE.getPurchasesList(
                requireContext(),
                UserDAO.getLoggedUserId(),
                UserWalletDAO.getCurrentWalletBrand(),
                item.getBleAddress(),
                item.getSessionToken(),
                item.getPaymentMethodType()
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> {
                    if (listener != null) {
                        listener.setLoading(true);
                    }
                })
                .doOnTerminate(() -> {
                    if (listener != null) {
                        listener.setLoading(false);
                    }
                })
                .subscribe(
                        purchaseListResponse -> {
                            // Touch is restored on both success and error, because the tap handler
                            // disabled it before this call.
                            ViewUtil.enableDisableTouchInViewOnUIThread(requireActivity(), true);

                            handlePurchaseListResponse(
                                    purchaseListResponse,
                                    item.getBleAddress(),
                                    item.getSessionToken(),
                                    purchaseListResponse.getSupportRequestsEnabled()
                            );
                        },
                        throwable -> {
                            ViewUtil.enableDisableTouchInViewOnUIThread(requireActivity(), true);

                            throwable.printStackTrace();

                            // handleHttpError returns false when it has not dealt with the error
                            // itself; only then is the generic dialog shown, so the user never
                            // gets two dialogs for one failure.
                            if (!HttpErrorManager.INSTANCE.handleHttpError(throwable, requireContext())) {
                                showGenericErrorDialog();
                            }
                        }
                )
        );
    }

    /**
     * Turns a purchase-list response into a receipt screen. It first refreshes the locally stored
     * wallet credit when the payment method is WALLET and carries a credit. Then, if the payment
     * method maps to a VmMode and at least one purchase exists, it builds receipt lines and opens
     * ConnectionActivity. Otherwise it shows the generic error.
     */
    private void handlePurchaseListResponse(
            @NotNull PurchaseListResponse response,
            String bleAddress,
            Long sessionToken,
            Boolean supportRequestsEnabled
    ) {

        VmMode vmModeTemp = new VmModeManager(requireContext().getResources()).getOnlinePaymentMethod(
                response.getPaymentMethod(),
                false
        );

        // The local credit update happens before, and independently of, the receipt check; a
        // WALLET response with no purchases still updates the stored credit.
        if (response.getPaymentMethod().getPaymentMethodType().equalsIgnoreCase("WALLET") && response.getPaymentMethod().getPaymentMethodCredit() != null) {
            BigDecimal newCredit = response.getPaymentMethod().getPaymentMethodCredit();
            // try-with-resources closes the Realm instance opened here even if the update throws.
            try (Realm realm = Realm.getDefaultInstance()) {
                RealmManager.INSTANCE.updateLocalCredit(newCredit, System.currentTimeMillis(), realm);
            }
        }

        // Each product becomes a remote receipt line holding only its description and formatted
        // amount; the other line fields are null.
        if(vmModeTemp != null && !response.getPurchasesList().isEmpty()) {
            BigDecimal total = response.getTotalAmount();
            BigDecimal remainingAmount = response.getRemainingAmount();

            List<ReceiptItem> itemsWithRemainingAmount = new ArrayList<>();
            // add transaction items
            for (PurchaseListResponse.ProductPurchase product : response.getPurchasesList()) {
                itemsWithRemainingAmount.add(new ReceiptItem.Remote(
                        product.getProductDes(),
                        UtilityExtensionKt.toFormattedAmount(product.getProductAmount()),
                        null,
                        null,
                        null,
                        null,
                        null
                ));
            }

            final ReceiptModel receiptModel;

            String nameToShow = null;
            Integer deviceTypeStringRes = null;
            // Display name and device-type string come from the scanned vending machine stored
            // under this BLE address. When none is stored, both stay null and the receipt is built
            // without them.
            try (Realm realm = Realm.getDefaultInstance()) {
                VmScannedRealmEntity vmModel = RealmManager.INSTANCE.getVmScannedByAddress(bleAddress, realm);
                if (vmModel != null) {
                    int typeVm = FormatUtil.getTypeVM(vmModel.getBleName());
                    deviceTypeStringRes = VmUtil.INSTANCE.getDeviceTypeStringRes(typeVm);
                    nameToShow = vmModel.getNameToShow();
                }
            }

            receiptModel = new ReceiptModel(
                    deviceTypeStringRes,
                    nameToShow,
                    bleAddress,
                    sessionToken,
                    vmModeTemp,
                    null,
                    itemsWithRemainingAmount,
                    total,
                    remainingAmount,
                    supportRequestsEnabled,
                    response.getReceiptRequestUrl(),
                    true,
                    null,
                    null,
                    null,
                    null
            );

            // startActivity, not startActivityForResult, so this screen gets no result back from
            // the receipt flow.
            startActivity(ConnectionActivity.getReceiptNavigationIntent(requireActivity(), receiptModel));
        } else {
            showGenericErrorDialog();
        }
    }

    /**
     * Simple alert with title, message and a close button; no action is attached.
     */
    private void showGenericErrorDialog() {
        AlertDialogManager.INSTANCE.showNewAlertDialog(
                requireActivity(),
                new Alert.Simple(
                        R.string.generic_something_went_wrong_error,
                        R.string.generic_temporary_error_retry,
                        R.string.generic_close,
                        null,
                        null,
                        null
                ),
                null
        );
    }

    /**
     * Appends one page of older server notifications to the end of the list, without section
     * headers, using the same mapping and click rules as ordinary rows in fillView (without VM
     * description). The status scans then run over the whole list, not only the new page, so rows
     * still marked NEW from earlier pages are posted again.
     */
    private void addOlderElement(NotificationsResponse notificationsResponse) {

        List<NotificationElement> notificationList = notificationsResponse.getNotifications();

        for (NotificationElement item : notificationList) {
            SingleRowNotification receivedNotificationElement = new SingleRowNotification();
            receivedNotificationElement.setNotificationId(item.getId());
            receivedNotificationElement.setHeaderText(item.getTitle());
            receivedNotificationElement.setChipText(item.getLabel());
            receivedNotificationElement.setType(item.getType());
            receivedNotificationElement.setRegTime(item.getRegTime());
            receivedNotificationElement.setTextStatus(item.getStatus());
            receivedNotificationElement.setTextDescription(item.getDescription());
            receivedNotificationElement.setIconPath(item.getImage());
            receivedNotificationElement.setCreditAmount(item.getCreditAmount());
            receivedNotificationElement.setTransactionId(item.getTransactionId());
            receivedNotificationElement.setFromUser(item.getFrom());
            receivedNotificationElement.setWalletBrand(item.getBrand());
            receivedNotificationElement.setRewardTimestamp(item.getRewardTimestamp());
            receivedNotificationElement.setGiftNumber(item.getGiftNumber());
            receivedNotificationElement.setPaymentMethodType(item.getPaymentMethodType());
            receivedNotificationElement.setLabel(item.getLabel());
            receivedNotificationElement.setWelfareProfileId(item.getWelfareProfileId());
            receivedNotificationElement.setSubscriptionAmount(item.getSubscriptionAmount());
            receivedNotificationElement.setJustAutoAccepted(item.getAutoAccepted());
            receivedNotificationElement.setSubscriptionFreeNumber(item.getSubscriptionFreeNumber());
            receivedNotificationElement.setSubscriptionPeriod(item.getSubscriptionPeriod());

            receivedNotificationElement.setMergeProfileRequestTarget(item.getMergeProfileRequestTarget());
            if(!item.getType().equals("STANDARD") && !item.getType().equals("GENERAL") && !item.getType().equals("LOYALTY_STARS")) {
                receivedNotificationElement.setClickListener(view -> {
                    ViewUtil.enableDisableTouchInViewOnUIThread(requireActivity(), false);

                    handleItemClick(item, receivedNotificationElement);

                    ArrayList<BaseSingleRowNotification> notifsTemp = new ArrayList<>();
                    notifsTemp.addAll(mListRowNotification);
                    mListRowNotification.clear();
                    mListRowNotification.addAll(notifsTemp);
                    mAdapterNotifications.notifyDataSetChanged();

                });
            }
            if(item.getType().equals("OTP")){
                receivedNotificationElement.setOtp(item.getOtp());
            }
            mListRowNotification.add(receivedNotificationElement);
        }
        mAdapterNotifications.notifyDataSetChanged();
        updateViewNotificationsStatus(mListRowNotification);
        updateReadNotificaionsStatus(mListRowNotification);
    }

    /**
     * Appends older notifications read from Realm while offline. These rows carry fewer fields (no
     * title, chip or welfare data), and every row is clickable whatever its type. A tap opens the
     * detail screen with only the notification id and type as extras, not a NotificationDetail
     * object.
     */
    private void addOlderElement(List<NotificationRealmEntity> notificationList) {

        for (NotificationRealmEntity item : notificationList) {
            SingleRowNotification receivedNotificationElement = new SingleRowNotification();
            // Realm ids are ints and rows use string ids, so the id is converted here; the status
            // scans parse it back to int.
            receivedNotificationElement.setNotificationId(Integer.toString(item.getNotificationId()));
            receivedNotificationElement.setType(item.getType());
            receivedNotificationElement.setRegTime(item.getRegTime());
            receivedNotificationElement.setTextStatus(item.getStatus());
            receivedNotificationElement.setTextDescription(item.getDescription());
            receivedNotificationElement.setIconPath(item.getIcon());
            receivedNotificationElement.setCreditAmount(item.getCreditAmount());
            receivedNotificationElement.setTransactionId(item.getTransactionId());
            receivedNotificationElement.setFromUser(item.getFromUser());
            receivedNotificationElement.setWalletBrand(item.getWalletBrand());
            receivedNotificationElement.setRewardTimestamp(item.getRewardTimestamp());
            receivedNotificationElement.setGiftNumber(item.getGiftNumber());
            receivedNotificationElement.setPaymentMethodType(item.getPaymentMethodType());

            receivedNotificationElement.setClickListener(view -> {
                Intent intent = new Intent(getActivity(), NewNotificationDetailActivity.class);
                intent.putExtra(NOTIFICATION_ID, receivedNotificationElement.getNotificationId());
                intent.putExtra(NOTIFICATION_TYPE, receivedNotificationElement.getType());

                mAdapterNotifications.notifyDataSetChanged();
                startActivityForResult(intent, FROM_NOTIFICATION_DETAIL); //req 13
            });

            mListRowNotification.add(receivedNotificationElement);
        }
        mAdapterNotifications.notifyDataSetChanged();
        updateViewNotificationsStatus(mListRowNotification);
        updateReadNotificaionsStatus(mListRowNotification);
    }

    /**
     * Shows the bottom spinner and widens the swipe layout's bottom margin to 40 dp, keeping the
     * 90 dp top margin, so the spinner is visible below the list. It then requests the next older
     * page. removeSpinnerFromRecycler restores the bottom margin to 0.
     */
    private void showSpinnerUnderRecycler() {
        mSpinner.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSwipeRefreshLayout.getLayoutParams();
        params.setMargins(0, WidgetUtil.fromDpToPx(getActivity(), 90),0,WidgetUtil.fromDpToPx(getActivity(),40));
        mSwipeRefreshLayout.setLayoutParams(params);

        goToLastElement();
    }

    /**
     * Requests the page older than the last row by posting its id. Nothing is posted when the list
     * is empty or when the last row is a header, so the spinner then stays shown until a remove
     * event arrives.
     */
    private void goToLastElement() {
        if (mListRowNotification.size() > 0) {
            if (mListRowNotification.get(mListRowNotification.size() - 1) instanceof SingleRowNotification) {
                SingleRowNotification oldestElement = (SingleRowNotification) mListRowNotification.get(mListRowNotification.size() - 1);

                BusManager.getInstance().post(new GetOlderNotifications(oldestElement.getNotificationId()));

            }


        }
    }

    /**
     * INVISIBLE rather than GONE. The last-item listener only checks for "not VISIBLE", so hiding
     * it this way re-arms paging.
     */
    private void removeSpinnerFromRecycler() {
        mSpinner.setVisibility(View.INVISIBLE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSwipeRefreshLayout.getLayoutParams();
        params.setMargins(0, WidgetUtil.fromDpToPx(getActivity(), 90),0,0);
        mSwipeRefreshLayout.setLayoutParams(params);
    }

    /**
     * Collects the ids of rows whose status is NEW and posts them in one
     * UpdateViewNotificationStatus event. Example: ids "7" NEW, "8" READ, "9" NEW post [7, 9];
     * with no NEW rows nothing is posted. Ids must be numeric strings, or parseInt throws
     * NumberFormatException.
     */
    private void updateViewNotificationsStatus(List<BaseSingleRowNotification> NotificationsArray) {
        int[] idNotificationsArray = new int[0];

        for (BaseSingleRowNotification temp : NotificationsArray) {
            if (temp instanceof SingleRowNotification) {
                SingleRowNotification tempSr = (SingleRowNotification) temp;
                if ("NEW".equals(tempSr.getTextStatus())) {
                    // ArrayUtils.addAll returns a new array one element longer on each call; the
                    // original array is not changed.
                    idNotificationsArray = ArrayUtils.addAll(idNotificationsArray, Integer.parseInt(tempSr.getNotificationId()));
                }
            }
        }

        if (idNotificationsArray.length != 0) {
            BusManager.getInstance().post(new UpdateViewNotificationStatus(idNotificationsArray));
        }
    }

    /**
     * Same scan as above for status READED_NOT_SEND, posted as UpdateReadNotificationStatus. The
     * "NEW".equals form also tolerates a null status.
     */
    private void updateReadNotificaionsStatus(List<BaseSingleRowNotification> NotificationsArray) {
        int[] idReadedNotSendNotificationsArray = new int[0];

        for (BaseSingleRowNotification temp : NotificationsArray) {
            if (temp instanceof SingleRowNotification) {
                SingleRowNotification tempSr = (SingleRowNotification) temp;
                if ("READED_NOT_SEND".equals(tempSr.getTextStatus())) {
                    idReadedNotSendNotificationsArray = ArrayUtils.addAll(idReadedNotSendNotificationsArray, Integer.parseInt(tempSr.getNotificationId()));
                }
            }
        }

        if (idReadedNotSendNotificationsArray.length != 0) {
            BusManager.getInstance().post(new UpdateReadNotificationStatus(idReadedNotSendNotificationsArray));
        }

    }

    /**
     * Sets up the vertical layout and a scroll listener that keeps pull-to-refresh enabled only
     * while the first row is fully visible. It then arms the last-item listener and attaches the
     * adapter. It must run after mSwipeRefreshLayout, mSpinner and mAdapterNotifications are
     * bound.
     */
    public void setupRecyclerView() {
        layoutParams = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        mNotificationRecyclerView.setLayoutManager(layoutParams);

        // Disables nested scrolling so the RecyclerView's own onScrolled callbacks drive both the
        // pull-to-refresh gate and the pagination trigger.
        mNotificationRecyclerView.setNestedScrollingEnabled(false);
        mNotificationRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh only when the list is scrolled to the top
                mSwipeRefreshLayout.setEnabled(layoutParams.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });

        setLastItemScrollListener();

        mNotificationRecyclerView.setAdapter(mAdapterNotifications);
    }

    /**
     * Arms pagination. When the last fully visible position equals the last index of the list, the
     * bottom spinner is shown and an older page is requested. Example: 12 rows make index 11 the
     * trigger. The spinner check stops repeated requests while one page is pending. Each call
     * creates a new listener and overwrites the stored reference.
     */
    private void setLastItemScrollListener() {
        onLastItemScrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (layoutParams.findLastCompletelyVisibleItemPosition() == mListRowNotification.size() - 1) {
                    if (mSpinner.getVisibility() != View.VISIBLE) {
                        showSpinnerUnderRecycler();
                    }
                }
            }
        };
        mNotificationRecyclerView.addOnScrollListener(onLastItemScrollListener);
    }

    /**
     * Bus entry point that re-arms pagination from outside this fragment.
     */
    @Subscribe
    public void onRefreshLastItemScrollListener(final MainPageActivity.OnRefreshLastItemScrollListener e) {
        refreshOnLastItemScrollListener();
    }

    /**
     * The null check covers events that arrive before onCreateView has bound the RecyclerView;
     * removing first avoids stacking two last-item listeners.
     */
    private void refreshOnLastItemScrollListener() {
        if (mNotificationRecyclerView != null) {
            mNotificationRecyclerView.removeOnScrollListener(onLastItemScrollListener);
            setLastItemScrollListener();
        }
    }

    /**
     * Bus request to reload; it skips the recovery call that onResume may run.
     */
    @Subscribe
    public void onGetNotificationsEvent(MainPageActivity.GetNotificationsEvent e) {
        sendNotificationRequest(false);
    }

    /**
     * Loads the newest page of 10, going DOWN from the first id of mNotificationList or from null.
     * Offline, it stops the refresh spinner and shows the error layout in place of the list.
     * Online, when NotificationManager.showNoContentIfNoWalletFound() is true, it shows the
     * overlay and fetches directly. Otherwise, with withRecovery set, it runs the transaction
     * recovery call first; without it, it fetches directly.
     */
    public void sendNotificationRequest(Boolean withRecovery) {

        if (OSUtils.hasInternetConnection(requireActivity())) {
            if (NotificationManager.INSTANCE.showNoContentIfNoWalletFound()) {
                handleOverlayLoadingOnRecyclerView(true);
                if (mNotificationList != null && !mNotificationList.isEmpty()) {
                    // Integer.valueOf requires the stored id to be a numeric string.
                    getNotifications(Integer.valueOf(mNotificationList.get(0).getId()), 10, TypeListNotificationDirection.DOWN);
                } else {
                    getNotifications(null, 10, TypeListNotificationDirection.DOWN);
                }
            } else {
                if (withRecovery) {
                    // Both recovery outcomes fetch and stop the pull-to-refresh spinner.
                    // onMoveToHome re-enters this method with withRecovery=false, so recovery is
                    // attempted only once per request.
                    recoveryTransactionManager.makeRecoveryCall(requireActivity(), new RecoveryTransactionManager.RecoveryTransactionCallback() {
                        @Override
                        public void onRecoverySuccess(@NotNull Activity currentActivity) {
                            if (mNotificationList != null && !mNotificationList.isEmpty()) {
                                getNotifications(Integer.valueOf(mNotificationList.get(0).getId()), 10, TypeListNotificationDirection.DOWN);
                            } else {
                                getNotifications(null, 10, TypeListNotificationDirection.DOWN);
                            }
                            if (mSwipeRefreshLayout.isRefreshing()) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }

                        @Override
                        public void successWithNoNfcOrTransaction(@NotNull Activity currentActivity) {
                            if (mNotificationList != null && !mNotificationList.isEmpty()) {
                                getNotifications(Integer.valueOf(mNotificationList.get(0).getId()), 10, TypeListNotificationDirection.DOWN);
                            } else {
                                getNotifications(null, 10, TypeListNotificationDirection.DOWN);
                            }
                            if (mSwipeRefreshLayout.isRefreshing()) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }

                        @Override
                        public void onMoveToHome() {
                            sendNotificationRequest(false);
                        }
                    });
                } else {
                    if (mNotificationList != null && !mNotificationList.isEmpty()) {
                        getNotifications(Integer.valueOf(mNotificationList.get(0).getId()), 10, TypeListNotificationDirection.DOWN);
                    } else {
                        getNotifications(null, 10, TypeListNotificationDirection.DOWN);
                    }
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);

            mNotificationRecyclerView.setVisibility(View.GONE);
            mInternetErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches one page of notifications on the io scheduler and handles it on the main thread. On
     * success it stops both spinners, applies any wallet updates and rebuilds the list through
     * fillView. On error it shows the error layout with the animation and a fetch-error message.
     * The list's own visibility is not changed on error.
     */
    private void getNotifications(
            @Nullable Integer startId,
            int limit,
            @NotNull TypeListNotificationDirection direction
    ) {
        disposables.add(SmartVendingClient.INSTANCE.getNotifications(
                requireContext(),
                startId,
                limit,
                direction
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> {
                    if (listener != null) {
                        listener.setLoading(true);
                    }
                })
                .doOnTerminate(() -> {
                    if (listener != null) {
                        listener.setLoading(false);
                    }
                })
                .subscribe(
                        response -> {
                            mSwipeRefreshLayout.setRefreshing(false);

                            handleOverlayLoadingOnRecyclerView(false);

                            final List<NotificationElement> notificationListEvidence = response.getPriorityNotifications();
                            final List<NotificationElement> notificationList = response.getNotifications();
                            final List<WalletNotificationModel> walletNotificationModelList = response.getWallets();

                            // Wallet data can come with the page; when present,
                            // NotificationManager updates the wallets after auto-accepted
                            // notifications.
                            if(walletNotificationModelList != null) {
                                NotificationManager.INSTANCE.updateWalletAfterAutoAcceptNotification(walletNotificationModelList);
                            }

                            // fillView is called when at least one list is present; it then reads
                            // both, so a null counterpart is passed as an empty list.
                            if (notificationListEvidence != null || notificationList != null) {
                                fillView(notificationList != null ? notificationList : new ArrayList<>(),
                                        notificationListEvidence != null ? notificationListEvidence : new ArrayList<>());
                            }
                        },
                        error -> {
                            mSwipeRefreshLayout.setRefreshing(false);

                            handleOverlayLoadingOnRecyclerView(false);

                            mInternetErrorLayout.setVisibility(View.VISIBLE);
                            mInternetErrorImage.setVisibility(View.VISIBLE);
                            mInternetErrorImage.playAnimation();
                            mNotificationtextUtil.setVisibility(View.VISIBLE);
                            mNotificationtextUtil.setText(getString(R.string.get_notifications_error));
                        }
                )
        );
    }

    /**
     * Builds server transaction entities from the user's locally stored last transactions whose
     * creditSent and badRequest are 0 and which are not rollbacked. Each record's amount is
     * current minus previous credit. Its type selects the operationType and which ids are copied.
     * The list is returned sorted by TransactionEntity's natural order.
     */
    public ArrayList<TransactionEntity> getTransactionArray(Integer userId, Realm realm) {
        ArrayList<TransactionEntity> transactionArray = new ArrayList<>();
        ArrayList<TransactionEntity> reversalArrayList = new ArrayList<>();

        List<LastTransactionRealm> lastTransactionList = RealmManager.INSTANCE.getAllLastTransactionsByUserId(realm, String.valueOf(userId));
        List<Object> transactionIdToRemove = new ArrayList<>();

        for(LastTransactionRealm transaction : lastTransactionList){
            if(transaction.getCreditSent() == 0 && transaction.getBadRequest() == 0 && !transaction.getRollbacked()) {
                // A positive amount means credit went up. Example: previous 5.00 and current 3.50
                // give -1.50, which takes the PURCHASE path in the fallback branch below.
                BigDecimal transactionAmount = transaction.getCurrentCredit().subtract(transaction.getPreviousCredit());
                // These locals are declared inside the loop, so every record starts with all
                // optional fields null and no value carries over from the previous record.
                String nullString = null;
                Double nullDouble = null;
                Boolean nullBool = null;
                Integer nullInt = null;
                String operationType = nullString;
                String paymentId = nullString;
                Integer welfareServiceId = nullInt;
                String notificationId = nullString;
                String transactionId = nullString;
                String bleAddress = nullString;
                String selection = nullString;
                Boolean freeVend = nullBool;
                Integer discount = nullInt;
                Boolean ackReceived = nullBool;
                Double welfareAmount = nullDouble;
                String notes = nullString;
                String transferId = nullString;
                TransactionEntity smartphoneTransactionEntity = new TransactionEntity();

                // Each payment-gateway recharge type copies the payment id and sets the gateway's
                // operation name. ONLINE_RECHARGE and CREDIT copy the notification id, CREDIT also
                // copies the transaction id, and TRANSFER_CREDIT copies the transfer id.
                if(transaction.getType().equals(TypeTransaction.BRAINTREE_PAYPAL_RECHARGE) ||
                        transaction.getType().equals(TypeTransaction.BRAINTREE_CREDIT_CARD_RECHARGE)){
                    paymentId = transaction.getPaymentId();
                    operationType = "BRAINTREE";
                }else if(transaction.getType().equals(TypeTransaction.XPAY_PAYPAL_RECHARGE) ||
                        transaction.getType().equals(TypeTransaction.XPAY_CREDIT_CARD_RECHARGE)){
                    paymentId = transaction.getPaymentId();
                    operationType = "XPAY";
                }else if(transaction.getType().equals(TypeTransaction.FONDY_CREDIT_CARD_RECHARGE)){
                    paymentId = transaction.getPaymentId();
                    operationType = "FONDY";
                }else if(transaction.getType().equals(TypeTransaction.ADYEN_CREDIT_CARD_RECHARGE)){
                    paymentId = transaction.getPaymentId();
                    operationType = "ADYEN";
                }else if(transaction.getType().equals(TypeTransaction.CLOUDPAYMETNS_CREDIT_CARD_RECHARGE)){
                    paymentId = transaction.getPaymentId();
                    operationType = "CLOUD_PAYMENTS";
                }else if(transaction.getType().equals(TypeTransaction.E_COMMERCE_PURCHASE)){
                    paymentId = transaction.getPaymentId();
                    operationType = "E_COMMERCE_PURCHASE";
                }else if(transaction.getType().equals(TypeTransaction.ONLINE_RECHARGE)){
                    notificationId = transaction.getNotificationId();
                    operationType = "NOTIFY_RECHARGE";
                } else if(transaction.getType().equals(TypeTransaction.CREDIT)){
                    notificationId = transaction.getNotificationId();
                    transactionId = transaction.getTransactionId();
                    operationType = "CREDIT";
                }else if(transaction.getType().equals(TypeTransaction.TRANSFER_CREDIT)){
                    transferId = transaction.getTransferId();
                    operationType = "TRANSFER";
                }else{
                    bleAddress = FormatUtil.cleanMacAddress(transaction.getTransactionBleAddress());
                    ackReceived = transaction.getAckWritten();
                    if(transactionAmount.compareTo(new BigDecimal(0)) > 0){
                        operationType = "WALLET";
                        notes = transaction.getNote();
                    }else{
                        // Selection, free-vend, discount and note are taken only when a rack
                        // position exists. Welfare data is copied for every PURCHASE.
                        if(transaction.getRackPosition() != null) {
                            selection = String.valueOf(transaction.getRackPosition());
                            freeVend = transaction.isFreeVend();
                            discount = transaction.getDiscountSurcharge();
                            notes = transaction.getNote();
                        }
                        welfareServiceId = transaction.getWelfareServiceId();
                        welfareAmount = transaction.getWelfareAmount();
                        operationType = "PURCHASE";
                    }
                }

                String walletBrand = transaction.getWalletBrand();
                smartphoneTransactionEntity.setDate(transaction.getTimestamp());
                // CREDIT keeps the signed difference. All other types store the absolute value, so
                // the -1.50 example is stored as "1.50".
                if(transaction.getType().equals(TypeTransaction.CREDIT)){
                    smartphoneTransactionEntity.setTransactionAmount((transaction.getCurrentCredit().subtract(transaction.getPreviousCredit())).toString());
                }else{
                    smartphoneTransactionEntity.setTransactionAmount((transaction.getCurrentCredit().subtract(transaction.getPreviousCredit()).abs()).toString());
                }
                if (transaction.getTransactionVmTimestamp() != null)
                    smartphoneTransactionEntity.setTransactionVmTimestamp(transaction.getTransactionVmTimestamp());
                smartphoneTransactionEntity.setSmartphoneCredit(String.valueOf(transaction.getCurrentCredit()));
                smartphoneTransactionEntity.setWalletBrand(walletBrand);
                smartphoneTransactionEntity.setRetry(transaction.getRetry());

                smartphoneTransactionEntity.setTransactionType(operationType);
                // Status is "N" by default. A CREDIT_REVERSAL gets "D", is forced to retry, and
                // takes the record's note.
                String status = "N";
                if (transaction.getType().equals(TypeTransaction.CREDIT_REVERSAL)) {
                    smartphoneTransactionEntity.setRetry(true);
                    reversalArrayList.add(smartphoneTransactionEntity);
                    status = "D";
                    notes = transaction.getNote();
                }

                // Optional fields are set only when non-null, so the entity keeps its own defaults
                // for anything this record type does not supply.
                if(transferId != null) smartphoneTransactionEntity.setTransferId(transferId);
                smartphoneTransactionEntity.setStatus(status);
                if(paymentId != null) smartphoneTransactionEntity.setPaymentId(paymentId);
                if(notificationId != null) smartphoneTransactionEntity.setNotificationId(notificationId);
                if(transactionId != null) smartphoneTransactionEntity.setTransactionId(transactionId);
                if(bleAddress != null) smartphoneTransactionEntity.setBleAddress(bleAddress);
                if(selection != null) smartphoneTransactionEntity.setSelection(selection);
                if(freeVend != null) smartphoneTransactionEntity.setFreeVend(freeVend);
                if(discount != null) smartphoneTransactionEntity.setDiscount(discount);
                if(ackReceived != null) smartphoneTransactionEntity.setAckReceived(ackReceived);
                if(notes != null) smartphoneTransactionEntity.setNote(notes);
                if(welfareServiceId != null) smartphoneTransactionEntity.setWelfareServiceId(welfareServiceId);
                // The welfare amount is sent as a positive value whatever its stored sign.
                if(welfareAmount != null) smartphoneTransactionEntity.setWelfareAmount(Math.abs(welfareAmount));
                if(transaction.getSessionToken() != null) smartphoneTransactionEntity.setSessionToken(transaction.getSessionToken());

                transactionArray.add(smartphoneTransactionEntity);
                transactionIdToRemove.add(transaction.getId());
            }
        }
        Collections.sort(transactionArray);
        return transactionArray;
    }

    /**
     * Handles an older server page. The bottom spinner is always removed. A non-empty page is
     * appended. A null response or an empty page removes the last-item listener, which stops
     * paging until onRefresh or the refresh event re-arms it.
     */
    @Subscribe
    public void onGetOlderNotificationsEvent(MainPageActivity.AddOlderNotificationsEvent e) {
        removeSpinnerFromRecycler();

        if (e.notificationsResponse != null && !e.notificationsResponse.getNotifications().isEmpty()) {
            addOlderElement(e.notificationsResponse);
        } else {
            mNotificationRecyclerView.removeOnScrollListener(onLastItemScrollListener);
        }

    }

    /**
     * A no-internet event only shows the dialog; the list is not changed.
     */
    @Subscribe
    public void onNoInternetConnectionEvent(NoInternetConnectionEvent e) {
        showNoInternetErrorDialog();
    }

    /**
     * Handles an older page while offline: reads up to 10 notifications older than mOlderStartId
     * from Realm. The rows are built inside the try block, while the Realm instance is open,
     * because the managed entities cannot be read after it closes. The rows keep copied values, so
     * they stay valid afterwards.
     */
    @Subscribe
    public void onAddOlderOfflineNotificationsEvent(MainPageActivity.AddOlderOfflineNotificationsEvent e) {
        removeSpinnerFromRecycler();

        try (Realm realm = Realm.getDefaultInstance()) {
            // mOlderStartId is parsed as an int, so it must be a numeric string.
            List<NotificationRealmEntity> reversalArrayList = NotificationsDAO.getOlderListNotifications(10, Integer.parseInt(e.mOlderStartId), realm);
            addOlderElement(reversalArrayList);
        }
    }

    @Subscribe
    public void onAddSpinnerToRecyclerEvent(MainPageActivity.AddSpinnerToRecyclerEvent e) {
        showSpinnerUnderRecycler();
    }

    @Subscribe
    public void onRemoveSpinnerFromRecyclerEvent(MainPageActivity.RemoveSpinnerFromRecyclerEvent e) {
        removeSpinnerFromRecycler();
    }

    /**
     * Handles a failed interactive-notification status call. An "already accepted" error on a GIFT
     * row shows a dialog and stops there. For any other row it marks the notification as already
     * accepted in local storage, refreshes if online and shows the already-accepted dialog. A
     * timestamp-not-synced error shows its own dialog, and other errors are ignored.
     */
    @Subscribe
    public void onSendStatusIdHttpError(SendStatusIdHttpError e) {
        onSetOverlayOnRecyclerView(null);

        if (checkAlreadyAccepted(e.volleyRequestFailed)) {
            for (BaseSingleRowNotification singleRowNotification : mListRowNotification) {
                if (!(singleRowNotification instanceof SingleRowNotification)) {
                    continue;
                }
                SingleRowNotification comparedNotification = (SingleRowNotification) singleRowNotification;
                if (Integer.valueOf(comparedNotification.getNotificationId()).equals(e.notificationId) && comparedNotification.getType().equals("GIFT")) {
                    // The tag lookup keeps a repeated event from stacking a second dialog with the
                    // same tag.
                    if (getFragmentManager().findFragmentByTag("ALREADY_ACCEPTED_ERROR_DIALOG") == null) {
                        String title = getString(R.string.temporary_error_login_again);
                        String message = getString(R.string.generic_missing_connection_alert_title);
                        ErrorDialog.newInstance(title, message).show(getFragmentManager(), "ALREADY_ACCEPTED_ERROR_DIALOG");
                    }
                    // Returns after the first matching GIFT row, so the local status update and
                    // refresh below are skipped for gifts.
                    return;
                }
            }
            NotificationsDAO.updateAlreadyAcceptedNotificationStatus(e.notificationId);

            refreshIfConnected();

            showAlreadyAcceptedErrorDialog();
        } else if (checkTimestampNotSync(e.volleyRequestFailed)){
            showTimestampNotSyncErrorDialog();
        }
    }

    /**
     * Uses the same tag as the GIFT branch above, so only one already-accepted dialog can be shown
     * at a time.
     */
    private void showAlreadyAcceptedErrorDialog() {
        if (getFragmentManager().findFragmentByTag("ALREADY_ACCEPTED_ERROR_DIALOG") == null) {
            String title = getString(R.string.interactive_notification_already_accepted_message);
            String message = getString(R.string.notice_dialog_title);
            ErrorDialog.newInstance(title, message).show(getFragmentManager(), "ALREADY_ACCEPTED_ERROR_DIALOG");
        }
    }

    /**
     * Shown only when no dialog with this tag is already attached.
     */
    private void showTimestampNotSyncErrorDialog() {
        if (getFragmentManager().findFragmentByTag("TIMESTAMP_NOT_SYNC_ERROR_DIALOG") == null) {
            String title = getString(R.string.interactive_notification_timestamp_not_sync_message);
            String message = getString(R.string.generic_message_for_you);
            ErrorDialog.newInstance(title, message).show(getFragmentManager(), "TIMESTAMP_NOT_SYNC_ERROR_DIALOG");
        }
    }

    /**
     * Maps the error kind to a dialog. Type 0 is the generic error, type 1 the negative-credit
     * error, and type 2 the over-maximum error, which shows the final credit and the machine's
     * maximum formatted in the event's currency and decimals. Any other type shows nothing. Unlike
     * the other dialogs here, there is no tag check, so repeated events can stack dialogs.
     */
    @Subscribe
    public void onInteractiveNotificationError(InteractiveNotificationErrorEvent e) {

        if (e.type == 0) {
            ErrorDialog.newInstance(getString(R.string.interactive_notification_error_message), getString(R.string.notice_dialog_title)).show(getFragmentManager(), "INTERACTIVE_NOTIFICATION");
        } else if (e.type == 1) {
            ErrorDialog.newInstance(getString(R.string.interactive_notification_error_message_negative_credit), getString(R.string.interactive_notification_error_title_negative_credit)).show(getFragmentManager(), "INTERACTIVE_NOTIFICATION");
        } else if (e.type == 2) {
            String message = String.format(getString(R.string.interactive_notification_error_message_credit_over_max), WidgetUtil.formatCurrencyNoSymbol(new BigDecimal(e.finalCredit), e.iso4217Code, e.decimalPlaces), WidgetUtil.formatCurrencyNoSymbol(new BigDecimal(e.maxVmCredit), e.iso4217Code, e.decimalPlaces));
            ErrorDialog.newInstance(message, getString(R.string.notice_dialog_title)).show(getFragmentManager(), "INTERACTIVE_NOTIFICATION");
        }
    }

    /**
     * Posted by the adapter when a promotion is refused; the tag check allows only one dialog at a
     * time.
     */
    @Subscribe
    public void onPromoRefusedEvent(NotificationListAdapter.PromoRefusedEvent e) {
        if (getFragmentManager().findFragmentByTag("PROMO_REFUSED_DIALOG") == null) {
            new PromoRefusedDialog().show(getFragmentManager(), "PROMO_REFUSED_DIALOG");
        }
    }

    /**
     * Bus request for the page older than the given notification id. Non-static inner class, so
     * each event holds a reference to this fragment.
     */
    public class GetOlderNotifications {
        public String startId;

        public GetOlderNotifications(String startId) {
            this.startId = startId;
        }
    }

    /**
     * Carries the numeric ids of READED_NOT_SEND rows gathered by updateReadNotificaionsStatus.
     */
    public class UpdateReadNotificationStatus {
        public int[] idReadedNotSendNotificationsArray;

        public UpdateReadNotificationStatus(int[] idReadedNotSendNotificationsArray) {
            this.idReadedNotSendNotificationsArray = idReadedNotSendNotificationsArray;
        }

    }

    /**
     * Carries the numeric ids of NEW rows gathered by updateViewNotificationsStatus.
     */
    public class UpdateViewNotificationStatus {
        public int[] idNotificationsArray;

        public UpdateViewNotificationStatus(int[] idNotificationsArray) {
            this.idNotificationsArray = idNotificationsArray;
        }
    }

    /**
     * The body is empty, so the direct call with null in onSendStatusIdHttpError has no effect.
     */
    @Subscribe
    public void onSetOverlayOnRecyclerView(SetOverlayOnRecyclerView e) {
    }

    /**
     * True only for HTTP 400 whose error data equals the ALREADY_ACCEPTED code. Example: 400 with
     * other data, or a 403, gives false. A missing error or network response also gives false
     * instead of throwing.
     */
    private boolean checkAlreadyAccepted(VolleyRequestFailed e) {
        return (e.error != null && e.error.networkResponse != null && e.error.networkResponse.statusCode == 400 && ErrorCodes.ALREADY_ACCEPTED.toString().equals(e.getData()));
    }

    /**
     * Same shape as above: HTTP 403 with data equal to TIMESTAMP_NOT_SYNC.
     */
    private boolean checkTimestampNotSync(VolleyRequestFailed e) {
        return (e.error != null && e.error.networkResponse != null && e.error.networkResponse.statusCode == 403 && ErrorCodes.TIMESTAMP_NOT_SYNC.toString().equals(e.getData()));
    }

    /**
     * Uses the activity's fragment manager rather than this fragment's, so the tag check also
     * finds a dialog of this kind shown by the activity or by other fragments.
     */
    private void showNoInternetErrorDialog() {
        if (getActivity().getSupportFragmentManager().findFragmentByTag("NO_INTERNET_ERROR_TAG") == null) {
            String title = getString(R.string.no_internet_connection);
            String message = getString(R.string.notice_dialog_title);
            ErrorDialog.newInstance(title, message).show(getActivity().getSupportFragmentManager(), "NO_INTERNET_ERROR_TAG");
        }
    }

    /**
     * Online, it hides the error layout, shows the list, clears mNotificationList so the next
     * fetch starts from the newest page, and posts PullToRefreshNotificationEvent; the fetch
     * itself is left to the code handling that event. Offline, it stops the pull-to-refresh
     * spinner and shows the error layout in place of the list.
     */
    private void refreshIfConnected() {
        if (OSUtils.hasInternetConnection(requireContext())) {
            mInternetErrorLayout.setVisibility(View.GONE);
            mNotificationRecyclerView.setVisibility(View.VISIBLE);
            if (mNotificationList != null) {
                mNotificationList.clear();
            }
            BusManager.getInstance().post(new PullToRefreshNotificationEvent());
        } else {
            mSwipeRefreshLayout.setRefreshing(false);

            mNotificationRecyclerView.setVisibility(View.GONE);
            mInternetErrorLayout.setVisibility(View.VISIBLE);
        }
    }

}
