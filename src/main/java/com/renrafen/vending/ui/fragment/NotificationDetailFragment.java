/*
 * Shows one stored notification in detail and, for reward-like types not yet settled, offers
 * accept and refuse actions whose outcome travels over an Otto event bus. The notification is read
 * from Realm once in onCreate, using the id passed through newInstance, and every view method then
 * reads that NotificationClone field. A click hides the content behind a spinner and posts an
 * InteractiveNotificationEvent carrying a target status. The screen is restored only by the
 * @Subscribe handlers, which receive events just between onResume and onPause because registration
 * happens there. HTTP failures are sorted by status code and error body into already-accepted,
 * timestamp-out-of-sync or generic cases.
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
import com.renrafen.vending.manager.eventbus.event.InteractiveNotificationEvent;
import com.renrafen.vending.manager.eventbus.event.SendStatusIdHttpError;
import com.renrafen.vending.manager.network.http.errors.ErrorCodes;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestFailed;
import com.renrafen.vending.manager.preferences.SharedPreferenceManager;
import com.renrafen.vending.manager.transactions.RecoveryTransactionManager;
import com.renrafen.vending.persistence.dao.NotificationsDAO;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.persistence.entity.clone.NotificationClone;
import com.renrafen.vending.ui.activity.NotificationDetailActivity;
import com.renrafen.vending.ui.widget.dialogs.ErrorDialog;
import com.renrafen.vending.util.FormatUtil;
import com.renrafen.vending.util.OSUtils;
import com.renrafen.vending.util.UtilityExtensionKt;
import com.renrafen.vending.util.WidgetUtil;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

import java.math.BigDecimal;

/**
 * Supplies its analytics screen name to TrackedFragment through getScreenName. The notification
 * field is set in onCreate and the view fields in onCreateView, so handlers that touch views rely
 * on onCreateView having run.
 */
public class NotificationDetailFragment extends TrackedFragment {

	public static final String TAG = "NotificationDetailFragment";

	//UI
	private TextView mNotificationMessage;
	private TextView mNotificationTitle;
	private TextView mNotificationWallet;
	private TextView mRegTime;
	private ImageView mNotificationIconImg;
	private ImageView mWalletImage;
	private LinearLayout mInteractiveNotificationsBox;
	private RelativeLayout mAcceptButton;
	private RelativeLayout mRefuseButton;
	private ImageView mArgEmptyFrame;
	private ProgressBar mSpinner;
	private TextView mAcceptButtonText;
	private TextView mRefuseButtonText;

	//Data
	private NotificationClone mNotificationEntity;

	private final RecoveryTransactionManager recoveryTransactionManager = new RecoveryTransactionManager();

	/**
	 * Stores the id under NotificationsFragment.NOTIFICATION_ID, the same key onCreate reads with
	 * getInt. Passing a null Integer fails at putInt, because the value is unboxed there.
	 */
	public static NotificationDetailFragment newInstance(Integer notificationId) {

		NotificationDetailFragment notificationDetailFragment = new NotificationDetailFragment();
		Bundle args = new Bundle();
		args.putInt(NotificationsFragment.NOTIFICATION_ID, notificationId);
		notificationDetailFragment.setArguments(args);

		return  notificationDetailFragment;
	}

	/**
	 * Android re-creates fragments through this public no-argument constructor, and the id then
	 * comes back from the saved arguments Bundle.
	 */
	public NotificationDetailFragment() {
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The Realm instance is closed when this block ends, and the fragment keeps only the
		// returned NotificationClone for all later reads. The result may be null, and the view
		// setup checks for that.
		try (Realm realm = Realm.getDefaultInstance()) {
			mNotificationEntity = NotificationsDAO.getClonedNotificationById(getArguments().getInt(NotificationsFragment.NOTIFICATION_ID), realm);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Registering here and unregistering in onPause means the @Subscribe methods below run
		// only while the fragment is resumed.
		BusManager.getInstance().register(this);

		// A null status fails every equals check, so it still counts as not yet read and leads to
		// the post. SOCIAL_GIFT_REFUSED is not in this list.
		if (mNotificationEntity != null
				&& !"READ".equals(mNotificationEntity.getStatus())
				&& !"ACCEPTED".equals(mNotificationEntity.getStatus())
				&& !"REFUSED".equals(mNotificationEntity.getStatus())
				&& !"PROMO_REFUSED".equals(mNotificationEntity.getStatus())
				&& !"ACCEPTED_CREDIT".equals(mNotificationEntity.getStatus())
				&& !"ACCEPTED_COFFEE".equals(mNotificationEntity.getStatus())) {

			// The event carries no data and subscribers react to its type alone. This file never
			// changes the local copy's status, so the post repeats on every resume while that
			// status stays outside the list.
			BusManager.getInstance().post(new SendToServerReadStatus());

		}
	}

	@Override
	public void onPause() {
		super.onPause();

		BusManager.getInstance().unregister(this);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View rootView;

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_notifications_detail, container, false);

		mNotificationIconImg = rootView.findViewById(R.id.notificationIconImg);
		mWalletImage = rootView.findViewById(R.id.walletButton);
		mNotificationMessage = rootView.findViewById(R.id.notificationMessage);
		mNotificationTitle = rootView.findViewById(R.id.notificationTitle);
		mNotificationWallet = rootView.findViewById(R.id.notificationWallet);
		mInteractiveNotificationsBox = rootView.findViewById(R.id.interactiveNotificationsBox);
		mRegTime = rootView.findViewById(R.id.regTime);
		mAcceptButton = rootView.findViewById(R.id.acceptButton);
		mRefuseButton = rootView.findViewById(R.id.refuseButton);
		mAcceptButtonText = rootView.findViewById(R.id.acceptButtonText);
		mRefuseButtonText = rootView.findViewById(R.id.refuseButtonText);
		mSpinner = rootView.findViewById(R.id.progressBar);

		// When no notification was found, the views keep their layout defaults and no click
		// listeners are set.
		if(mNotificationEntity != null) {

			handleDetailNotificationMessage();
			mRegTime.setText(FormatUtil.dateFromTimeInMillisNotificationDetail(mNotificationEntity.getRegTime().longValue(), getActivity()));
			handleNotificationDetailPictures();
			handleInteractiveBox();
		}

		return rootView;

	}


	private void handleNotificationDetailPictures() {
		// With a null or empty brand no picture is requested, and the wallet image keeps its
		// layout default.
		if (mNotificationEntity.getWalletBrand() != null && !mNotificationEntity.getWalletBrand().isEmpty()) {
			// The path changes with the brand and with the density string computed for the current
			// activity.
			String url = "https://app.example:443/smart-vending-webapp/assets/img/brand-"
					+ mNotificationEntity.getWalletBrand() + "/icons/android/"
					+ UtilityExtensionKt.getMonitorDensityString(getActivity()) + "/logo.png";

			WidgetUtil.setWalletPicture(url, mWalletImage, getActivity());
		}

	}

	/**
	 * Picks the message from the status. Either accepted status group shows a fixed accepted text,
	 * and the three refused statuses show a fixed refused text. Any other status, including null,
	 * shows the notification's own description.
	 */
	private void handleDetailNotificationMessage() {


		//UI messages to be changed while an user is accepting or refusing credits

		if (mNotificationEntity.getStatus() != null && (mNotificationEntity.getStatus().equals("ACCEPTED")
				|| mNotificationEntity.getStatus().equals("ACCEPTED_CREDIT")
				|| mNotificationEntity.getStatus().equals("ACCEPTED_COFFEE"))) {

			mNotificationMessage.setText(getResources().getString(R.string.notificationAccepted));

		} else if (mNotificationEntity.getStatus() != null && (mNotificationEntity.getStatus().equals("REFUSED")
				|| mNotificationEntity.getStatus().equals("PROMO_REFUSED")
				||mNotificationEntity.getStatus().equals("SOCIAL_GIFT_REFUSED"))){

			mNotificationMessage.setText(getResources().getString(R.string.notificationRefused));

		} else {

			mNotificationMessage.setText(mNotificationEntity.getDescription());
		}

		String walletName;
		try (Realm realm = Realm.getDefaultInstance()) {
			// A missing wallet for the brand, or a wallet with a null name, both fall back to the
			// app name in the formatted label.
			WalletRealmEntity wallet = UserWalletDAO.getWalletByBrand(mNotificationEntity.getWalletBrand(), realm);
			if (wallet == null) {
				walletName = getString(R.string.app_name);
			} else {
				walletName = wallet.getWalletName();
			}
			mNotificationWallet.setText(String.format(getString(R.string.notification_detail_wallet),
					walletName != null ? walletName : getString(R.string.app_name)));

		}
	}

	/**
	 * The box appears only for the listed types while the status is not one of the six settled
	 * values. Example: type GIFT_SNACK with status null shows the box, labels accept with
	 * completeButton, and hides refuse. isAFreeVendType runs only after the null check on type.
	 */
	private void handleInteractiveBox() {


		//Interactive Box Visibility
		//Accept and Refuse Buttons Visibility
		if (mNotificationEntity.getType() != null && (mNotificationEntity.getType().equals("CREDIT")
				|| mNotificationEntity.getType().equals("SOCIAL_GIFT")
				|| mNotificationEntity.getType().equals("COFFEE_FRIEND_GIFT")
				|| isAFreeVendType()
				|| mNotificationEntity.getType().equals("ONLINE_RECHARGE")
				|| mNotificationEntity.getType().equals("CALLFRIEND_STARS")
				|| mNotificationEntity.getType().equals("CALLFRIEND_GIFT")
				|| mNotificationEntity.getType().equals("CALLFRIEND_CREDIT"))) {


			//Interactive notifications after that an user has accepted or refused credits

			if ((mNotificationEntity.getStatus() != null && mNotificationEntity.getStatus().equals("ACCEPTED"))
					|| (mNotificationEntity.getStatus() != null && mNotificationEntity.getStatus().equals("REFUSED"))
					|| (mNotificationEntity.getStatus() != null && mNotificationEntity.getStatus().equals("PROMO_REFUSED")
					|| (mNotificationEntity.getStatus() != null && mNotificationEntity.getStatus().equals("SOCIAL_GIFT_REFUSED")))
					|| (mNotificationEntity.getStatus() != null && mNotificationEntity.getStatus().equals("ACCEPTED_COFFEE"))
					|| (mNotificationEntity.getStatus() != null && mNotificationEntity.getStatus().equals("ACCEPTED_CREDIT"))) {

				// A settled notification shows no buttons at all.
				mInteractiveNotificationsBox.setVisibility(View.GONE);

			} else {

				//Interactive Box Visibility
				mInteractiveNotificationsBox.setVisibility(View.VISIBLE);

				// Connectivity is checked at click time, not when the listener is set.
				mAcceptButton.setOnClickListener(v -> {

					if (OSUtils.hasInternetConnection(getActivity())) {
						handleAcceptButton();
					} else {
						showNoInternetErrorDialog();
					}
				});

				// CREDIT with a negative amount falls through to the generic accept label.
				// COFFEE_FRIEND_GIFT also falls through here, but its labels are replaced further
				// down.
				if (mNotificationEntity.getType().equals("ONLINE_RECHARGE")) {
					mAcceptButtonText.setText(R.string.finalizeButton);
				} else if ((mNotificationEntity.getType().equals("CREDIT") && mNotificationEntity.getCreditAmount() >= 0) || isAFreeVendType() || mNotificationEntity.getType().equals("SOCIAL_GIFT")
						|| mNotificationEntity.getType().equals("CALLFRIEND_STARS") || mNotificationEntity.getType().equals("CALLFRIEND_GIFT")
						|| mNotificationEntity.getType().equals("CALLFRIEND_CREDIT")) {
					mAcceptButtonText.setText(R.string.completeButton);
				} else {
					mAcceptButtonText.setText(R.string.notificationDetailAcceptButton);
				}

				//Refuse button visibility
				if ((mNotificationEntity.getFromUser() != null && !mNotificationEntity.getFromUser().isEmpty())
						|| mNotificationEntity.getType().equalsIgnoreCase("ONLINE_RECHARGE")
						|| isAFreeVendType()
						|| mNotificationEntity.getType().equalsIgnoreCase("SOCIAL_GIFT")
						|| mNotificationEntity.getType().equalsIgnoreCase("CALLFRIEND_STARS")
						|| mNotificationEntity.getType().equalsIgnoreCase("CALLFRIEND_GIFT")
						|| mNotificationEntity.getType().equalsIgnoreCase("CALLFRIEND_CREDIT")
						|| ((mNotificationEntity.getFromUser() == null || mNotificationEntity.getFromUser().isEmpty()) && (mNotificationEntity.getCreditAmount() != null && mNotificationEntity.getCreditAmount() >= 0))) {

					//Notification with a sender, or a free vend, or a social reward, or without sender and with non-negative credit
					mRefuseButton.setVisibility(View.GONE);
				} else {
					// Reached only when there is no sender, the type is CREDIT or
					// COFFEE_FRIEND_GIFT, and the credit amount is null or negative. Example:
					// CREDIT from an empty sender with amount -2 shows refuse.
					mRefuseButton.setVisibility(View.VISIBLE);

					mRefuseButton.setOnClickListener(v -> {

						if (OSUtils.hasInternetConnection(getActivity())) {
							handleRefuseButton();
						} else {
							showNoInternetErrorDialog();
						}
					});
				}

				// Both buttons are relabelled so they act as two ways to accept. The refuse
				// button's handler posts ACCEPTED_COFFEE for this type, and accept posts
				// ACCEPTED_CREDIT.
				if (mNotificationEntity.getType().equals("COFFEE_FRIEND_GIFT")) {
					// Coffee gift notification
					mAcceptButtonText.setText(R.string.credit_button);
					mRefuseButtonText.setText(R.string.coffee_button);
					// Without an amount, only the coffee choice remains. It is forced visible and
					// given a listener here, because the earlier block may have hidden it.
					if (mNotificationEntity.getCreditAmount() == null) {
						mAcceptButton.setVisibility(View.GONE);
						mRefuseButton.setVisibility(View.VISIBLE);
						mRefuseButton.setOnClickListener(v -> {

							if (OSUtils.hasInternetConnection(getActivity())) {
								handleRefuseButton();
							} else {
								showNoInternetErrorDialog();
							}
						});
					}
				}

			}

		} else {
			mInteractiveNotificationsBox.setVisibility(View.GONE);
		}
	}

	/**
	 * Compares case-sensitively and dereferences the type, so callers must have checked it for
	 * null first.
	 */
	private boolean isAFreeVendType() {
		return mNotificationEntity.getType().equals("GIFT")
				|| mNotificationEntity.getType().equals("GIFT_COLD")
				|| mNotificationEntity.getType().equals("GIFT_SNACK")
				|| mNotificationEntity.getType().equals("GIFT_MIXED")
				|| mNotificationEntity.getType().equals("GIFT_NON_FOOD");
	}

	/**
	 * Hides all content behind the spinner. The views come back only through
	 * onRefreshDetailNotificationUI or its error counterpart. The gift number is unboxed, so it
	 * must be non-null.
	 */
	public void handleRefuseButton() {

		mSpinner.setVisibility(View.VISIBLE);
		mInteractiveNotificationsBox.setVisibility(View.GONE);
		mNotificationMessage.setVisibility(View.GONE);
		mNotificationTitle.setVisibility(View.GONE);
		mNotificationWallet.setVisibility(View.GONE);

		// For a coffee gift, this button means accepting the coffee, not refusing.
		if (mNotificationEntity.getType().equals("COFFEE_FRIEND_GIFT")) {
			BusManager.getInstance().post(new InteractiveNotificationEvent(
					mNotificationEntity.getNotificationId(), "ACCEPTED_COFFEE", mNotificationEntity.getType(),
					mNotificationEntity.getWalletBrand(), mNotificationEntity.getRewardTimestamp(),
					mNotificationEntity.getGiftNumber().intValue()));
		} else {
			BusManager.getInstance().post(new InteractiveNotificationEvent(
					mNotificationEntity.getNotificationId(), "REFUSED", mNotificationEntity.getType(),
					mNotificationEntity.getWalletBrand(), mNotificationEntity.getRewardTimestamp(),
					mNotificationEntity.getGiftNumber().intValue()));
		}
	}

	/**
	 * Checks run in order: a missing wallet, then a negative amount larger than the balance, then
	 * the wallet maximum, and only then the request. Example: amount -3.0 with balance 2.00 gives
	 * 2 < 3, so the dialog shows and nothing is posted.
	 */
	public void handleAcceptButton() {

		try (Realm realm = Realm.getDefaultInstance()) {
			WalletRealmEntity wallet = UserWalletDAO.getWalletByBrand(mNotificationEntity.getWalletBrand(), realm);
			// With no local wallet for the brand, the notification is stored as REFUSED without a
			// server request, and the UI handler is called directly instead of through the bus.
			if (wallet == null) {
				NotificationsDAO.updateInteractiveNotificationStatus(getContext(), mNotificationEntity.getNotificationId(), "REFUSED");
				onRefreshDetailNotificationUI(new NotificationDetailActivity.RefreshDetailNotificationUI("REFUSED"));
			} else if (mNotificationEntity.getCreditAmount() != null && mNotificationEntity.getCreditAmount() < 0 && wallet.getWalletCredit().doubleValue() < Math.abs(mNotificationEntity.getCreditAmount().doubleValue())) {
				// The tag lookup keeps repeated taps from stacking several identical dialogs.
				if (getActivity().getSupportFragmentManager().findFragmentByTag("INTERACTIVE_NOTIFICATION") == null) {
					ErrorDialog.newInstance(getString(R.string.interactive_notification_error_message_negative_credit),
							getString(R.string.interactive_notification_error_title_negative_credit))
							.show(getFragmentManager(), "INTERACTIVE_NOTIFICATION");
				}
			} else if (wallet != null && wallet.getWalletMaxVmCredit().compareTo(new BigDecimal(-1)) != 0 && mNotificationEntity.getCreditAmount() != null &&
					(wallet.getWalletCredit().doubleValue() + mNotificationEntity.getCreditAmount()) > wallet.getWalletMaxVmCredit().doubleValue()) {
				// A maximum of -1 turns this check off. Example: balance 8, amount 5, maximum 10
				// gives 13 > 10, so the dialog shows 13 and 10 formatted in the wallet's currency
				// and decimal places.
				if (getActivity().getSupportFragmentManager().findFragmentByTag("INTERACTIVE_NOTIFICATION") == null) {
					ErrorDialog.newInstance(String.format(getString(R.string.interactive_notification_error_message_credit_over_max),
							WidgetUtil.formatCurrencyNoSymbol(new BigDecimal(mNotificationEntity.getCreditAmount().doubleValue()).add(wallet.getWalletCredit()), wallet.getWalletCurrencyCode(), wallet.getWalletDecimalPlaces()),
							WidgetUtil.formatCurrencyNoSymbol(wallet.getWalletMaxVmCredit(), wallet.getWalletCurrencyCode(), wallet.getWalletDecimalPlaces())),
							getString(R.string.notice_dialog_title))
							.show(getFragmentManager(), "INTERACTIVE_NOTIFICATION");
				}
			} else {
				// This is the same hide-and-spin step as the refuse path, done before the bus post
				// so the buttons cannot be pressed again.
				mSpinner.setVisibility(View.VISIBLE);
				mInteractiveNotificationsBox.setVisibility(View.GONE);
				mNotificationMessage.setVisibility(View.GONE);
				mNotificationTitle.setVisibility(View.GONE);
				mNotificationWallet.setVisibility(View.GONE);

				// A reward timestamp sends acceptance through the promo check, which can end in a
				// refused status even though accept was pressed.
				if (mNotificationEntity.getRewardTimestamp() != null) {

					creditAssociatedToPromo();
				} else if (mNotificationEntity.getType().equals("COFFEE_FRIEND_GIFT")) {

					// Accepting a coffee gift through the accept button takes the credit option.
					BusManager.getInstance().post(new InteractiveNotificationEvent(
							mNotificationEntity.getNotificationId(), "ACCEPTED_CREDIT", mNotificationEntity.getType(),
							mNotificationEntity.getWalletBrand(), mNotificationEntity.getRewardTimestamp(),
							mNotificationEntity.getGiftNumber().intValue()));
				} else {
					BusManager.getInstance().post(new InteractiveNotificationEvent(
							mNotificationEntity.getNotificationId(), "ACCEPTED", mNotificationEntity.getType(),
							mNotificationEntity.getWalletBrand(), mNotificationEntity.getRewardTimestamp(),
							mNotificationEntity.getGiftNumber().intValue()));
				}
				// The flag is saved only on this branch, after an event has actually been posted;
				// the dialog and no-wallet branches leave it unchanged.
				SharedPreferenceManager.get().save("EXE_INTERACTIVE_NOTIFICATION", true);
			}
		}
	}

	/**
	 * Looks up a transaction with the same reward timestamp. A match is reported as ACCEPTED.
	 * Without one, SOCIAL_GIFT reports SOCIAL_GIFT_REFUSED and every other type reports
	 * PROMO_REFUSED.
	 */
	public void creditAssociatedToPromo() {

		if (UserDAO.checkTransactionByRewardTimestamp(mNotificationEntity.getRewardTimestamp())) {
			// this credit has already been received, I have to consolidate with a "normal" credit accepted
			BusManager.getInstance().post(new InteractiveNotificationEvent(
					mNotificationEntity.getNotificationId(), "ACCEPTED", mNotificationEntity.getType(),
					mNotificationEntity.getWalletBrand(), mNotificationEntity.getRewardTimestamp(),
					mNotificationEntity.getGiftNumber().intValue()));
		} else if (mNotificationEntity.getType().equals("SOCIAL_GIFT")) {
			BusManager.getInstance().post(new InteractiveNotificationEvent(mNotificationEntity.getNotificationId(),
					"SOCIAL_GIFT_REFUSED", mNotificationEntity.getType(),
					mNotificationEntity.getWalletBrand(), mNotificationEntity.getRewardTimestamp(),
					mNotificationEntity.getGiftNumber().intValue()));
		} else {
			// this credit has not been received
			BusManager.getInstance().post(new InteractiveNotificationEvent(
					mNotificationEntity.getNotificationId(), "PROMO_REFUSED", mNotificationEntity.getType(),
					mNotificationEntity.getWalletBrand(), mNotificationEntity.getRewardTimestamp(),
					mNotificationEntity.getGiftNumber().intValue()));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}


	/**
	 * Read from a string resource, so it needs the fragment to be attached to a context.
	 */
	@Override
	protected String getScreenName() {
		return getString(R.string.Analytics_NotificationDetail);
	}

	/*Send a bus trigger to send the READ status to the server, to meet it, it's
	created an inner class*/

	public class SendToServerReadStatus {
		/**
		 * As a non-static inner class, each instance holds a reference to the fragment that
		 * created it.
		 */
		public SendToServerReadStatus() {}
	}

	/**
	 * Shows the content again and hides the buttons for good. It is also called directly from
	 * handleAcceptButton with a REFUSED status.
	 */
	@Subscribe
	public void onRefreshDetailNotificationUI(NotificationDetailActivity.RefreshDetailNotificationUI event) {

		mInteractiveNotificationsBox.setVisibility(View.GONE);
		mNotificationMessage.setVisibility(View.VISIBLE);
		mNotificationTitle.setVisibility(View.VISIBLE);
		mNotificationWallet.setVisibility(View.VISIBLE);
		mSpinner.setVisibility(View.GONE);


		// SOCIAL_GIFT_REFUSED matches neither branch, so the message keeps whatever text it
		// already had.
		if (event.mNotificationStatus != null && (event.mNotificationStatus.equals("ACCEPTED")
				|| event.mNotificationStatus.equals("ACCEPTED_CREDIT") || event.mNotificationStatus.equals("ACCEPTED_COFFEE"))) {

			mNotificationMessage.setText(getResources().getString(R.string.notificationAccepted));

		} else if (event.mNotificationStatus != null && (event.mNotificationStatus.equals("REFUSED") || event.mNotificationStatus.equals("PROMO_REFUSED"))) {

			mNotificationMessage.setText(getResources().getString(R.string.notificationRefused));
		}
	}

	/**
	 * Brings the buttons back so the user can retry. The event is never read, which is why the
	 * generic error path can pass null.
	 */
	@Subscribe
	public void onRefreshDetailNotificationUIOnError(NotificationDetailActivity.RefreshDetailNotificationUIOnError event) {

		mInteractiveNotificationsBox.setVisibility(View.VISIBLE);
		mNotificationMessage.setVisibility(View.VISIBLE);
		mNotificationTitle.setVisibility(View.VISIBLE);
		mNotificationWallet.setVisibility(View.VISIBLE);
		mSpinner.setVisibility(View.GONE);
	}


	/**
	 * Covers three cases. An already-accepted error, a timestamp mismatch and any other failure
	 * each get their own handling, and only the last restores the buttons.
	 */
	@Subscribe
	public void onSendStatusIdHttpError(SendStatusIdHttpError event) {

		if (checkAlreadyAccepted(event.volleyRequestFailed)) {

			// Applies only when the failed id is the one on screen and the type is exactly GIFT.
			// It then asks the user to log in again and leaves the stored status as it is.
			if (Integer.valueOf(mNotificationEntity.getNotificationId()).equals(event.notificationId)
					&& mNotificationEntity.getType().equals("GIFT")) {

				if (getFragmentManager().findFragmentByTag("ALREADY_ACCEPTED_ERROR_DIALOG") == null) {
					ErrorDialog.newInstance(getString(R.string.temporary_error_login_again),
							getString(R.string.generic_missing_connection_alert_title))
							.show(getFragmentManager(), "ALREADY_ACCEPTED_ERROR_DIALOG");
				}
			} else {
				// The stored status is updated by the event's id, but the on-screen views change
				// whatever notification is shown.
				NotificationsDAO.updateAlreadyAcceptedNotificationStatus(event.notificationId);
				handleAlreadyAccepted();
				showAlreadyAcceptedErrorDialog();
			}
		} else if (checkTimestampNotSync(event.volleyRequestFailed)) {
			showTimestampNotSyncErrorDialog();
		} else {
			// A failure that is neither 400 ALREADY_ACCEPTED nor 403 TIMESTAMP_NOT_SYNC is handled
			// as a generic error.
			onRefreshDetailNotificationUIOnError(null);
		}
	}


	private void handleAlreadyAccepted() {
		mInteractiveNotificationsBox.setVisibility(View.GONE);
		mNotificationTitle.setVisibility(View.VISIBLE);
		mNotificationWallet.setVisibility(View.VISIBLE);
		mSpinner.setVisibility(View.GONE);
		mNotificationMessage.setVisibility(View.VISIBLE);
		mNotificationMessage.setText(getResources().getString(R.string.notificationAccepted));
	}

	private void showAlreadyAcceptedErrorDialog() {
		// The tag check prevents a second copy of the dialog if the same error arrives again.
		if (getFragmentManager().findFragmentByTag("ALREADY_ACCEPTED_ERROR_DIALOG") == null) {
			ErrorDialog.newInstance(getString(R.string.interactive_notification_already_accepted_message),
					getString(R.string.notice_dialog_title))
					.show(getFragmentManager(), "ALREADY_ACCEPTED_ERROR_DIALOG");
		}
	}

	private void showTimestampNotSyncErrorDialog() {
		// The dialog is shown at most once per tag while a copy is still in the fragment manager.
		if (getFragmentManager().findFragmentByTag("TIMESTAMP_NOT_SYNC_ERROR_DIALOG") == null) {
			ErrorDialog.newInstance(getString(R.string.interactive_notification_timestamp_not_sync_message),
					getString(R.string.generic_message_for_you))
					.show(getFragmentManager(), "TIMESTAMP_NOT_SYNC_ERROR_DIALOG");
		}
	}

	/**
	 * True only for HTTP 400 whose body text equals ALREADY_ACCEPTED. A failure with no network
	 * response, such as a timeout, gives false.
	 */
	private boolean checkAlreadyAccepted(VolleyRequestFailed volleyRequestFailed) {
		return volleyRequestFailed.error != null && volleyRequestFailed.error.networkResponse != null &&
				volleyRequestFailed.error.networkResponse.statusCode == 400 &&
				ErrorCodes.ALREADY_ACCEPTED.toString().equals(volleyRequestFailed.getData());
	}

	/**
	 * Same shape as the check above, but it needs status 403 and the TIMESTAMP_NOT_SYNC body.
	 */
	private boolean checkTimestampNotSync(VolleyRequestFailed volleyRequestFailed) {
		return volleyRequestFailed.error != null && volleyRequestFailed.error.networkResponse != null &&
				volleyRequestFailed.error.networkResponse.statusCode == 403 &&
				ErrorCodes.TIMESTAMP_NOT_SYNC.toString().equals(volleyRequestFailed.getData());
	}

	/**
	 * Uses the activity's support fragment manager for both the lookup and the show, and the tag
	 * stops duplicates on repeated taps.
	 */
	private void showNoInternetErrorDialog() {
		if (getActivity().getSupportFragmentManager().findFragmentByTag("NO_INTERNET_ERROR_TAG") == null) {
			ErrorDialog.newInstance(getString(R.string.no_internet_connection), getString(R.string.notice_dialog_title))
					.show(getActivity().getSupportFragmentManager(), "NO_INTERNET_ERROR_TAG");
		}
	}
}
