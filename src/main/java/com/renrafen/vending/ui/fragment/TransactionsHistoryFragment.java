/*
 * Shows the logged-in user's transaction history under a header with the current credit, the
 * wallet logo and the wallet name. Each time the fragment resumes, or a RefreshUILastTransaction
 * event arrives, it reads the stored transactions from Realm and turns them into display rows with
 * formatted credit deltas. It then merges nearby consecutive recharges, drops a purchase that
 * directly follows a credit reversal with the same timestamp, and attaches a fresh adapter. It
 * listens on the Otto bus only between onResume and onPause, where order-info events and HTTP
 * results toggle a spinner overlay and returned HTML is shown in a dialog.
 */
package com.renrafen.vending.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.GetOrderInfoEvent;
import com.renrafen.vending.manager.eventbus.event.RefreshUILastTransaction;
import com.renrafen.vending.manager.multiwallet.MultiWalletManager;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestFailed;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestSuccess;
import com.renrafen.vending.model.dto.EcommDetailResponse;
import com.renrafen.vending.model.singlerow.SingleRowTransactionsHistory;
import com.renrafen.vending.model.type.TypeTransaction;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.LastTransactionRealm;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.persistence.realm.RealmManager;
import com.renrafen.vending.ui.activity.MainPageActivity;
import com.renrafen.vending.ui.adapter.TransactionsHistoryAdapter;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.ui.widget.recyclerview.RecyclerViewEmptySupport;
import com.renrafen.vending.ui.widget.recyclerview.touchlistener.RecyclerViewDisabler;
import com.renrafen.vending.util.FormatUtil;
import com.renrafen.vending.util.UtilityExtensionKt;
import com.renrafen.vending.util.WidgetUtil;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TransactionsHistoryFragment extends TrackedFragment{

    private static final String TAG = TransactionsHistoryFragment.class.getName();
    private ImageView mOverlayCardInfo;
    private ProgressBar mSpinnerCardInfo;
    /**
     * Compared with the requestId of incoming HTTP success and failure messages; only a message
     * carrying the same id hides the overlay or opens the content dialog.
     */
    private int mGetOrderInfoId;

    /**
     * Replaced by a new list on every refresh, so the adapter built over the previous list is
     * swapped out rather than notified of changes.
     */
    private List<SingleRowTransactionsHistory> mListRowTransactionsHistory;
    private RecyclerViewEmptySupport mRecyclerView;

    private RecyclerView.OnItemTouchListener disabler = new RecyclerViewDisabler();

    private TextView mCurrentLocalCredit;
    private TextView mCurrencySymbol;

    private ImageView mWalletImage;
    private ImageView mImageView;
    private RelativeLayout mCashProgressBar;
    private TextView mFlavorName;
    /**
     * The fragment argument representing the section number for the
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static TransactionsHistoryFragment newInstance(int sectionNumber) {
        // The section number goes into the fragment arguments, which Android keeps when it
        // recreates the fragment, instead of into a field that would be lost.
        TransactionsHistoryFragment fragment = new TransactionsHistoryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through this public no-argument constructor, so it must stay
     * even though it is empty.
     */
    public TransactionsHistoryFragment() {
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.Analytics_TransactionsHistoryFragment);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_transactions_history, container, false);
        // list_empty is handed to the custom recycler view as its empty view, shown in place of
        // the list when there are no rows.
        mRecyclerView = rootView.findViewById(R.id.transactionsrecyclerview);
        mRecyclerView.setEmptyView(rootView.findViewById(R.id.list_empty));
        mRecyclerView.setHasFixedSize(true);

        mCurrentLocalCredit = rootView.findViewById(R.id.currentCredit);
        mCurrencySymbol = rootView.findViewById(R.id.currencySymbol);
        mImageView = (ImageView) rootView.findViewById(R.id.overlay);
        mWalletImage = rootView.findViewById(R.id.walletImage);
        mCashProgressBar = rootView.findViewById(R.id.cashProgressBar);
        mFlavorName = rootView.findViewById(R.id.flavorName);
        mOverlayCardInfo = rootView.findViewById(R.id.overlayCardInfo);
        mSpinnerCardInfo = rootView.findViewById(R.id.spinnerCardInfo);

        // The currency symbol is set only once here; with no current wallet it keeps whatever the
        // layout defines.
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity walletRealmEntity = UserWalletDAO.getCurrentWallet(realm);
            if (walletRealmEntity != null) {
                WidgetUtil.setCurrencySymbol(mCurrencySymbol, walletRealmEntity.getWalletCurrencyCode());
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here pairs with unregistration in onPause, so the @Subscribe methods
        // receive events only while the fragment is resumed.
        BusManager.getInstance().register(this);

        // The history must be rebuilt before setupRecyclerView, because the adapter is constructed
        // over mListRowTransactionsHistory; reversing the order would bind the previous list, or
        // null on first resume.
        getTransactionsHistory();
        setupRecyclerView(mRecyclerView);
        updateCurrentLocalCreditTextView();
        handleWalletImage();
        handleWalletName();
    }
    @Override
    public void onPause() {
        super.onPause();
        BusManager.getInstance().unregister(this);
    }

    private void handleWalletImage() {

        // With a null or empty brand, no logo path is built and mWalletImage keeps its current
        // picture.
        String network = MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId());
        if (network != null && !network.isEmpty()) {

            // The density string picks the icon folder, so each screen density loads the logo
            // sized for it.
            String screen_density = UtilityExtensionKt.getMonitorDensityString(getActivity());

            String imagePath = "https://vendingapp.example:443/" +
                    "smart-vending-webapp/assets/img/brand-" + network +
                    "/icons/android/" + screen_density + "/logo.png";
            WidgetUtil.setWalletPicture(imagePath, mWalletImage, getActivity());
        }
    }

    private void handleWalletName(){
        String walletName = UserWalletDAO.getWalletNameOfCurrentWallet();
        // A null or empty wallet name falls back to the app name resource.
        if(walletName != null && !walletName.isEmpty()){
            mFlavorName.setText(walletName);
        } else {
            mFlavorName.setText(R.string.app_name);
        }
    }

    private void updateCurrentLocalCreditTextView() {

        BigDecimal localCredit = UserDAO.getCurrentLocalCredit();

        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity walletRealmEntity = UserWalletDAO.getCurrentWallet(realm);
            // With no current wallet, neither the credit text nor the cash progress bar is
            // updated, but the text colour is still set below.
            if (walletRealmEntity != null) {
                double stepCredit = walletRealmEntity.getWalletMicroCreditStep();
                String walletCurrencyCode = walletRealmEntity.getWalletCurrencyCode();
                int walletDecimalPlaces = walletRealmEntity.getWalletDecimalPlaces();

                WidgetUtil.setTextViewCurrencyNoSymbol(mCurrentLocalCredit, localCredit, walletCurrencyCode, walletDecimalPlaces);
                // The micro-credit step from the wallet sets how the local credit maps onto the
                // progress bar level.
                WidgetUtil.setCashProgressBarLevel(mCashProgressBar, localCredit, stepCredit);
            }
        }

        updateCurrencyTextColor();
    }
    private void updateCurrencyTextColor(){
        BigDecimal localCredit = UserDAO.getCurrentLocalCredit();

        // A negative credit is drawn in colorPrimary; zero or positive credit is drawn in black.
        // The credit is read again here rather than passed in.
        if (localCredit.doubleValue() < 0)
        {
            mCurrentLocalCredit.setTextColor(getResources().getColor(R.color.colorPrimary));
            mCurrencySymbol.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        else {
            mCurrentLocalCredit.setTextColor(getResources().getColor(R.color.black));
            mCurrencySymbol.setTextColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void getTransactionsHistory(){
        // A new list rather than clear(), so rows from the previous refresh never mix with the new
        // ones.
        mListRowTransactionsHistory = new ArrayList<>();

        // The realm is closed in finally even if row building throws, such as when a timestamp
        // fails to parse.
        Realm realm = Realm.getDefaultInstance();
        try {
            List<LastTransactionRealm> listLastTransactionRealm =
                    RealmManager.INSTANCE.getTransactionHistory(UserDAO.getUserId(), realm);

            processTransactions(listLastTransactionRealm);

            // Grouping runs after every row is built, because it compares neighbouring rows in
            // list order.
            groupedByNearRecharges();

        }finally {
            realm.close();
        }
    }

    private void processTransactions(List<LastTransactionRealm> listLastTransactionRealm) {

        for (LastTransactionRealm transactionRealm : listLastTransactionRealm) {

            SingleRowTransactionsHistory rowTransactionsHistory = new SingleRowTransactionsHistory();
            // A realm is opened and closed for each transaction. The continue below still closes
            // it through try-with-resources, and that row is never added to the list.
            try (Realm realm = Realm.getDefaultInstance()) {
                WalletRealmEntity walletRealmEntity = UserWalletDAO.getCurrentWallet(realm);
                // Without a current wallet the row is skipped, as in onCreateView and
                // updateCurrentLocalCreditTextView, which check for null.
                if (walletRealmEntity == null) {
                    continue;
                }
                String walletCurrencyCode = walletRealmEntity.getWalletCurrencyCode();
                int walletDecimalPlaces = walletRealmEntity.getWalletDecimalPlaces();

                // A credit reversal always shows a zero delta. Any other type shows current minus
                // previous credit, e.g. previous 10.00 and current 7.50 give -2.50, followed by
                // the currency symbol.
                if (transactionRealm.getType().equals(TypeTransaction.CREDIT_REVERSAL)){
                    BigDecimal bigDecimal = new BigDecimal(0);
                    rowTransactionsHistory.setDeltaCredit(WidgetUtil.formatCurrencyNoSymbol(bigDecimal, walletCurrencyCode, walletDecimalPlaces) + WidgetUtil.getCurrencySymbolAsString(walletCurrencyCode));
                } else {
                    rowTransactionsHistory.setDeltaCredit(WidgetUtil.formatCurrencyNoSymbol(transactionRealm.getCurrentCredit().subtract(transactionRealm.getPreviousCredit()), walletCurrencyCode, walletDecimalPlaces) + WidgetUtil.getCurrencySymbolAsString(walletCurrencyCode));
                }
                rowTransactionsHistory.setCurrentCredit(transactionRealm.getCurrentCredit());
                rowTransactionsHistory.setPreviousCredit(transactionRealm.getPreviousCredit());
                // The stored timestamp is a string of milliseconds; Long.parseLong throws
                // NumberFormatException if it is not numeric, which aborts the whole refresh.
                rowTransactionsHistory.setDateFormatted(FormatUtil.dateFromTimeInMillis(Long.parseLong(transactionRealm.getTimestamp()), getActivity()));
                rowTransactionsHistory.setTimestamp(Long.parseLong(transactionRealm.getTimestamp()));
                rowTransactionsHistory.setType(transactionRealm.getType());

                // A null or empty transaction id becomes null; any other value must parse as an
                // Integer or Integer.valueOf throws.
                Integer transactionId = (transactionRealm.getTransactionId() != null && !transactionRealm.getTransactionId().isEmpty()) ?
                    Integer.valueOf(transactionRealm.getTransactionId()) : null;
                rowTransactionsHistory.setTransactionId(transactionId);

                // An empty payment id is stored as null, so empty and missing ids look the same
                // downstream.
                String paymentId = (transactionRealm.getPaymentId() != null && !transactionRealm.getPaymentId().isEmpty()) ?
                        transactionRealm.getPaymentId() : null;
                rowTransactionsHistory.setPaymentId(paymentId);

                rowTransactionsHistory.setToUser(transactionRealm.getToUser());
                rowTransactionsHistory.setFromUser(transactionRealm.getFromUser());
                rowTransactionsHistory.setTransactionBleName(transactionRealm.getTransactionBleName());
                rowTransactionsHistory.setTransactionDeviceAddress(transactionRealm.getTransactionBleAddress());
                rowTransactionsHistory.setTransactionVmSerialNum(transactionRealm.getTransactionVMSerialNum());
                rowTransactionsHistory.setFreeVend(transactionRealm.isFreeVend());
                rowTransactionsHistory.setPaymentMethodType(transactionRealm.getPaymentMethodType());
                rowTransactionsHistory.setWelfareServiceId(transactionRealm.getWelfareServiceId());
            }

            mListRowTransactionsHistory.add(rowTransactionsHistory);
        }
    }

    // In the user interface there is no sense to display all two purchases:
    // Credit_Reversal and Purchase. Only one of the two is present
    private void deleteReversedTransaction(){
        // Rows are gathered first and removed after the loop, so the index-based walk is not
        // disturbed by removals.
        List<SingleRowTransactionsHistory> listToRemove = new ArrayList<SingleRowTransactionsHistory>();
        SingleRowTransactionsHistory prevRow = null;

        for(int i=0; i < mListRowTransactionsHistory.size(); i++) {

            SingleRowTransactionsHistory transHistoryRow = mListRowTransactionsHistory.get(i);
            // Only the most recent reversal is remembered. The next non-reversal row clears it
            // whether or not it matched, e.g. REVERSAL t=5, PURCHASE t=5, PURCHASE t=5 removes
            // only the first purchase.
            if (transHistoryRow.getType().equals(TypeTransaction.CREDIT_REVERSAL)){
                prevRow = transHistoryRow;
            } else if (prevRow != null){
                // A match needs the exact same millisecond timestamp and the PURCHASE type; a
                // purchase one millisecond apart stays.
                if (transHistoryRow.getTimestamp().longValue() == prevRow.getTimestamp().longValue()
                        && transHistoryRow.getType().equals(TypeTransaction.PURCHASE)) {
                    listToRemove.add(transHistoryRow);
                }
                prevRow = null;
            }
        }
        mListRowTransactionsHistory.removeAll(listToRemove);
    }

    private SingleRowTransactionsHistory findRelatedPurchase(SingleRowTransactionsHistory singleRow){
        return null;
    }
    private void showOverlayOrderInfo(boolean enable){
        // Spinner and overlay are always shown or hidden together.
        if (enable) {
            mSpinnerCardInfo.setVisibility(View.VISIBLE);
            mOverlayCardInfo.setVisibility(View.VISIBLE);
        } else {
            mSpinnerCardInfo.setVisibility(View.GONE);
            mOverlayCardInfo.setVisibility(View.GONE);
        }
    }

    // Consecutive recharges within 30 seconds of each other are merged into a single row
    private void groupedByNearRecharges(){
        // A null or empty list skips both the grouping and the reversal cleanup.
        if(mListRowTransactionsHistory!= null && !mListRowTransactionsHistory.isEmpty()) {
            List<SingleRowTransactionsHistory> listToRemove = new ArrayList<>();

            // elapsedTime holds the timestamp of the first recharge in the current group; 0 means
            // no group is open.
            Long elapsedTime = new Long(0);
            Long timeThreshold = new Long(0);
            SingleRowTransactionsHistory groupedRowRecharges = new SingleRowTransactionsHistory();

            BigDecimal totalAmount = new BigDecimal(0);

            for (SingleRowTransactionsHistory transHistoryRow : mListRowTransactionsHistory) {

                // Any non-CHARGE row, handled in the else below, closes the open group, so
                // recharges merge only when they are adjacent in the list.
                if (transHistoryRow.getType().equals(TypeTransaction.CHARGE)) {
                    if (elapsedTime == 0) {
                        elapsedTime = transHistoryRow.getTimestamp();
                        // The window is measured from the group's first recharge, not from the
                        // previous one. E.g. anchor 100000 gives threshold 70000, so 80000 merges
                        // but a later 60000 starts a new group.
                        timeThreshold = (elapsedTime - 30000L);
                        groupedRowRecharges = transHistoryRow;
                    } else {
                        // A recharge joins the group when its timestamp is at least 30000 ms below
                        // the anchor's timestamp or higher.
                        if(transHistoryRow.getTimestamp() >= (timeThreshold)){

                            try (Realm realm = Realm.getDefaultInstance()) {
                                WalletRealmEntity walletRealmEntity = UserWalletDAO.getCurrentWallet(realm);
                                String walletCurrencyCode = walletRealmEntity.getWalletCurrencyCode();
                                int walletDecimalPlaces = walletRealmEntity.getWalletDecimalPlaces();

                                // On the first merge, the total is seeded with the anchor's own
                                // delta plus this row's delta. E.g. +5 and +10 give 15, and a
                                // further +2 in the window makes 17.
                                if (totalAmount.compareTo(BigDecimal.ZERO) == 0){
                                    totalAmount = groupedRowRecharges.getCurrentCredit().subtract(groupedRowRecharges.getPreviousCredit())
                                            .add(transHistoryRow.getCurrentCredit().subtract(transHistoryRow.getPreviousCredit()));
                                } else {
                                    totalAmount = totalAmount.add(transHistoryRow.getCurrentCredit().subtract(transHistoryRow.getPreviousCredit()));
                                }
                                // groupedRowRecharges is the anchor row object held in the list,
                                // so this updates its displayed delta in place, while the merged
                                // row is queued for removal.
                                groupedRowRecharges.setDeltaCredit(WidgetUtil.formatCurrencyNoSymbol(totalAmount, walletCurrencyCode, walletDecimalPlaces) + WidgetUtil.getCurrencySymbolAsString(walletCurrencyCode));
                            }
                            listToRemove.add(transHistoryRow);
                        } else {
                            // Outside the window, this recharge becomes the anchor of a new group
                            // and the running total restarts.
                            totalAmount = new BigDecimal(0);
                            elapsedTime = transHistoryRow.getTimestamp();
                            timeThreshold = (elapsedTime - 30000L);
                            groupedRowRecharges = transHistoryRow;
                        }
                    }

                } else {
                    elapsedTime = new Long(0L);
                    totalAmount = new BigDecimal(0.0);
                }
            }

            mListRowTransactionsHistory.removeAll(listToRemove);

            // delete from transaction history the reversed purchase transactions that
            // are displayed near the correspondent credit reversed transaction
            deleteReversedTransaction();
        }
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        // A new layout manager and adapter are set on every call, because the row list itself has
        // been replaced.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(new TransactionsHistoryAdapter(getActivity(), mListRowTransactionsHistory));
    }

    @Subscribe
    public void onTransactionInserted(RefreshUILastTransaction refreshUILastTransaction){
        // The credit header is refreshed along with the list, since a newly inserted transaction
        // changes the local credit.
        updateCurrentLocalCreditTextView();
        getTransactionsHistory();
        setupRecyclerView(mRecyclerView);
    }

    //Event bus from MainPageActivity
    @Subscribe
    public void onBackPressEvent(MainPageActivity.HandleBackPressEvent event){
        // A back press is answered by posting a TransHistActionMenuYetClosed event on the same
        // bus.
        BusManager.getInstance().post(new TransHistActionMenuYetClosed());
    }

    @Subscribe
    public void onGetOrderInfoEvent(GetOrderInfoEvent getOrderInfoEvent){
        // The overlay stays visible until an HTTP success or failure carrying mGetOrderInfoId
        // hides it.
        showOverlayOrderInfo(true);
        UserWalletDAO.getCurrentWalletBrand();
    }

    @Subscribe
    public void onHttpResponseSuccess(VolleyRequestSuccess message){
        if (message.requestId == mGetOrderInfoId) {
            showOverlayOrderInfo(false);
            // The response is cast to EcommDetailResponse without a check, so a different response
            // type arriving with this id would throw ClassCastException.
            String htmlTextCode = ((EcommDetailResponse) message.response).getContent();
            AlertDialogManager.INSTANCE.showWebViewContentDialog(getActivity(), htmlTextCode);
        }
    }

    @Subscribe
    public void onHttpResponseError(VolleyRequestFailed message){
        if (message.requestId == mGetOrderInfoId) {
            // On failure the overlay is only hidden; no dialog or error message is shown.
            showOverlayOrderInfo(false);
        }
    }

    /**
     * Empty event type whose class is all that subscribers need to match; as a non-static inner
     * class, each instance keeps a reference to this fragment.
     */
    public class TransHistActionMenuYetClosed{}
}
