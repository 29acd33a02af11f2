/*
 * Shows one stored notification in detail and lets the user start accepting it. In onCreate the
 * notification is loaded from Realm by the id in the arguments, and onCreateView then fills the
 * message, wallet line, time, brand logo and action box from it. If nothing matches the id, these
 * views are left unfilled. While resumed, the fragment is on the shared event bus: it may post a
 * read-status request and listens for success and error refresh events from
 * NotificationDetailActivity, which switch the action box, spinner and text views.
 */
package com.renrafen.vending.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.persistence.dao.NotificationsDAO;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.persistence.entity.clone.NotificationClone;
import com.renrafen.vending.ui.activity.NotificationDetailActivity;
import com.renrafen.vending.ui.widget.dialogs.ErrorDialog;
import com.renrafen.vending.util.FormatUtil;
import com.renrafen.vending.util.OSUtils;
import com.renrafen.vending.util.WidgetUtil;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

public class NotificationDetailSelectClubFragment extends TrackedFragment {

    public static final String TAG = NotificationDetailSelectClubFragment.class.getSimpleName();

    //Views binding
    private ImageView mNotificationIconImg;
    private ImageView mArgEmptyFrame;
    private TextView mNotificationMessage;
    private TextView mNotificationWallet;
    private TextView mNotificationTitle;
    private TextView mRegTime;

    private LinearLayout mInteractiveNotificationsBox;
    private RelativeLayout mAcceptButton;
    private RelativeLayout mRefuseButton;
    private ImageView mWalletImage;
    private ProgressBar mSpinner;

    //LOCAL VARIABLE
    private NotificationClone mNotificationEntity;

    /**
     * putInt unboxes the id, so a null Integer throws a NullPointerException here. onCreate reads
     * the id back under the same key.
     */
    public static NotificationDetailSelectClubFragment newInstance(Integer notificationId) {
        NotificationDetailSelectClubFragment fragment = new NotificationDetailSelectClubFragment();

        Bundle args = new Bundle();
        args.putInt(NotificationsFragment.NOTIFICATION_ID, notificationId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Realm instance is closed when this block ends, so the notification is fetched inside
        // it and kept in a field for the later lifecycle callbacks.
        try (Realm mRealm = Realm.getDefaultInstance()) {
            mNotificationEntity = NotificationsDAO.getClonedNotificationById(getArguments().getInt(NotificationsFragment.NOTIFICATION_ID), mRealm);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This class has no subscriber for SendToServerReadStatus, so only other registered
        // listeners can act on the post below.
        BusManager.getInstance().register(this);

        // A read-status request is posted only when the status is none of the six final values
        // listed here. A null status from getStatus() counts as none of them, and the other
        // handlers check for null first.
        if (mNotificationEntity != null && (!"READ".equals(mNotificationEntity.getStatus()) && !"ACCEPTED".equals(mNotificationEntity.getStatus())  && !"REFUSED".equals(mNotificationEntity.getStatus())&&
            !"PROMO_REFUSED".equals(mNotificationEntity.getStatus()) && !"ACCEPTED_CREDIT".equals(mNotificationEntity.getStatus()) && !"ACCEPTED_COFFEE".equals(mNotificationEntity.getStatus()))) {
            //Ask for the read status to be sent to the server
            BusManager.getInstance().post(new SendToServerReadStatus());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Balances the registration in onResume, so events posted while the fragment is paused
        // never reach these views.
        BusManager.getInstance().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notifications_select_club_detail, container, false);

        // Every view is looked up before the null check below, so the bus handlers can still
        // switch visibility when no notification was found.
        mNotificationIconImg = (ImageView) root.findViewById(R.id.notificationIconImg);
        mWalletImage = (ImageView) root.findViewById(R.id.walletButton);
        mNotificationMessage = (TextView) root.findViewById(R.id.notificationMessage);
        mNotificationTitle = (TextView) root.findViewById(R.id.notificationTitle);
        mNotificationWallet = (TextView) root.findViewById(R.id.notificationWallet);
        mInteractiveNotificationsBox = (LinearLayout) root.findViewById(R.id.interactiveNotificationsBox);
        mRegTime = (TextView) root.findViewById(R.id.regTime);
        mAcceptButton = (RelativeLayout) root.findViewById(R.id.acceptButton);
        mRefuseButton = (RelativeLayout) root.findViewById(R.id.refuseButton);
        mSpinner = (ProgressBar) root.findViewById(R.id.progressBar);

        //Pass the text to the notification message text
        if (mNotificationEntity != null) {
            handleDetailNotificationMessage();

            //Reg Time
            mRegTime.setText(FormatUtil.dateFromTimeInMillisNotificationDetail(mNotificationEntity.getRegTime().longValue(), getActivity()));

            //Handle Picture
            handleNotificationDetailPictures();

            //Show Interactive Box
            handleInteractiveBox();
        }
        return root;
    }

    private void handleNotificationDetailPictures() {
        // With a null or empty brand nothing is loaded, and the image view keeps whatever its
        // layout gives it.
        if ((mNotificationEntity.getWalletBrand() != null) && (!mNotificationEntity.getWalletBrand().isEmpty())) {
            // The address is built from the wallet brand and the density bucket from WidgetUtil.
            // For example, brand B and density D give a path ending in
            // brand-B/icons/android/D/logo.png.
            String url = "https://wallets.example:443/smart-vending-webapp/assets/img/brand-" + mNotificationEntity.getWalletBrand() + "/icons/android/" + WidgetUtil.getMonitorDensity(getActivity()) + "/logo.png";
            WidgetUtil.setWalletPicture(url, mWalletImage, getActivity());
        }
    }

    private void handleDetailNotificationMessage() {
        // An accepted notification shows a fixed resource text instead of its own description. The
        // status comparison is case-sensitive.
        if (mNotificationEntity.getStatus() != null && mNotificationEntity.getStatus().equals("ACCEPTED")) {
            mNotificationMessage.setText(getResources().getString(R.string.notificationAccepted));
        } else {
            mNotificationMessage.setText(mNotificationEntity.getDescription());
        }

        try (Realm realm = Realm.getDefaultInstance()) {
            // When no wallet is stored for the brand, or the stored wallet has a null name, the
            // app name is used, so the wallet line always receives a non-null name.
            WalletRealmEntity wallet = UserWalletDAO.getWalletByBrand(mNotificationEntity.getWalletBrand(), realm);
            String wallet_name = null;
            if (wallet == null) {
                wallet_name = getString(R.string.app_name);
            }else {
                wallet_name = wallet.getWalletName();
            }

            mNotificationWallet.setText(
                    String.format(getString(R.string.notification_detail_wallet), wallet_name == null ? getString(R.string.app_name) : wallet_name));
        }
    }

    private void handleInteractiveBox() {
        // Only ACCEPTED hides the box. The other final statuses that onResume skips, such as
        // REFUSED or ACCEPTED_CREDIT, still get the accept button.
        if (mNotificationEntity.getStatus() != null && mNotificationEntity.getStatus().equals("ACCEPTED")) {
            mInteractiveNotificationsBox.setVisibility(View.GONE);
        } else {
            mInteractiveNotificationsBox.setVisibility(View.VISIBLE);

            mAcceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is checked at tap time, not when the box is built, so the
                    // outcome follows the connection at the moment of the click.
                    if(OSUtils.hasInternetConnection(getActivity()))
                        handleAcceptButton();
                    else
                        showNoInternetErrorDialog();
                }
            });

            //Refusing is not offered here
            mRefuseButton.setVisibility(View.GONE);
        }
    }

    /**
     * Goes straight to showBottomSheetMenu. The internet check exists only in the accept listener,
     * so any direct caller of this method bypasses it.
     */
    public void handleAcceptButton() {
        showBottomSheetMenu();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //region ANALYTHYCS SECTION
    @Override
    protected String getScreenName() {
        // Resolved with getString, so the fragment must be attached to a context when this is
        // called.
        return getString(R.string.Analytics_NotificationDetail);
    }
    //endregion

    private void showNoInternetErrorDialog() {
        // The tag lookup stops repeated taps without a connection from stacking several copies of
        // the dialog.
        if (getActivity().getSupportFragmentManager().findFragmentByTag("NO_INTERNET_ERROR_TAG") == null) {
            ErrorDialog.newInstance(getString(R.string.no_internet_connection), getString(R.string.notice_dialog_title))
                    .show(getActivity().getSupportFragmentManager(), "NO_INTERNET_ERROR_TAG");
        }
    }


    //BUS SECTION
    @Subscribe
    public void onRefreshDetailNotificationUI(NotificationDetailActivity.RefreshDetailNotificationUI event) {
        //Show UI
        mInteractiveNotificationsBox.setVisibility(View.GONE);
        // On success the action box stays hidden and the spinner is removed. The message switches
        // to the accepted text only when the event carries ACCEPTED; otherwise it keeps the text
        // set in onCreateView.
        mNotificationMessage.setVisibility(View.VISIBLE);
        mNotificationTitle.setVisibility(View.VISIBLE);
        mNotificationWallet.setVisibility(View.VISIBLE);
        mSpinner.setVisibility(View.GONE);

        if (event.mNotificationStatus != null && event.mNotificationStatus.equals("ACCEPTED")) {
            mNotificationMessage.setText(getResources().getString(R.string.notificationAccepted));
        }
    }

    @Subscribe
    public void onRefreshDetailNotificationUIOnError(NotificationDetailActivity.RefreshDetailNotificationUIOnError event) {
        //Show UI
        mInteractiveNotificationsBox.setVisibility(View.VISIBLE);
        // On error the action box is shown again so the user can retry, and the spinner is hidden
        // just as on success.
        mNotificationMessage.setVisibility(View.VISIBLE);
        mNotificationTitle.setVisibility(View.VISIBLE);
        mNotificationWallet.setVisibility(View.VISIBLE);
        mSpinner.setVisibility(View.GONE);
    }

    /**
     * An empty event type. Because it is a non-static inner class, each instance holds a reference
     * to the fragment that created it.
     */
    public class SendToServerReadStatus {
    }

    public void showBottomSheetMenu() {
    }

}
