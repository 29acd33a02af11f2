/*
 * Bottom-anchored, full-screen purchase confirmation for an e-commerce order paid at a given
 * price. The FAB checks for an internet connection, then asks UserDAO.checkEcommercePurchase to
 * approve the price. If approved, the view switches to a loading state; if not, the listener gets
 * onCancelButtonClicked and an error dialog is shown. While resumed, the fragment listens on the
 * event bus for responses whose requestId equals mMatipayShoppingPurchaseId. A success records the
 * transaction and plays the success animation, and the end of that animation reports FINISH to the
 * listener. While either animation runs, mDisableButton makes onCancel skip its handling.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.animation.Animator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestFailed;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestSuccess;
import com.renrafen.vending.model.dto.EcommerceOrderResponse;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.ui.utils.Alert;
import com.renrafen.vending.util.OSUtils;
import com.renrafen.vending.util.exceptions.NegativeTransactionException;
import com.squareup.otto.Subscribe;

import java.math.BigDecimal;

public class ConfirmPurchaseMatipayShoppingDialog extends AppDialog<ConfirmPurchaseMatipayShoppingDialog.OnPurchaseButtonClickedListener> {

	public static final String TAG = "ConfirmPurchaseMatipayShoppingDialog";
	/**
	 * Fragment tag for the ErrorDialog shown when checkEcommercePurchase throws
	 * NegativeTransactionException.
	 */
	private static final String NEGATIVE_TRANS_ERROR_TAG = "NEGATIVE_TRANS_ERROR_TAG";
	private static final String NO_INTERNET_CONNECTION_TAG = "NO_INTERNET_CONNECTION_TAG";

	/**
	 * Passed to onPurchaseButtonClicked when the success animation ends; FINISH is its only value.
	 */
	public enum DismissAction {
		FINISH
	}

	public interface OnPurchaseButtonClickedListener {
		void onPurchaseButtonClicked(ConfirmPurchaseMatipayShoppingDialog self, DismissAction action);
		void onCancelButtonClicked(ConfirmPurchaseMatipayShoppingDialog self);
	}

	private LottieAnimationView  mLoadingAnim;
	private LottieAnimationView  mPaymentSuccessAnim;

	private TextView mMessage;
	private TextView mTitle;

	private String mEcommerceCode;
	private String mEcommerceCurrency;
	private BigDecimal mEcommercePrice;
	private String message;

	/**
	 * True from the start to the end of either Lottie animation; onCancel checks it to skip cancel
	 * handling mid-animation.
	 */
	private boolean mDisableButton;




	/**
	 * Held in its own field rather than through the base class's listener, and set only by
	 * newInstance. On an instance built any other way it is null, and every use is guarded against
	 * that.
	 */
	private OnPurchaseButtonClickedListener mOnPurchaseButtonClickedListener;
	private int mMatipayShoppingPurchaseId;

	private RelativeLayout mInteractiveCancelButton;



	public ConfirmPurchaseMatipayShoppingDialog() {
		super();
	}

	public static ConfirmPurchaseMatipayShoppingDialog newInstance(OnPurchaseButtonClickedListener listener, String message, BigDecimal ecommercePrice, String ecommerceCode, String ecommerceCurrency) {
		ConfirmPurchaseMatipayShoppingDialog dialog = new ConfirmPurchaseMatipayShoppingDialog();
		dialog.mOnPurchaseButtonClickedListener = listener;
		dialog.message = message;
		dialog.mEcommercePrice = ecommercePrice;
		dialog.mEcommerceCode = ecommerceCode;
		dialog.mEcommerceCurrency = ecommerceCurrency;
		// Unlike the other dialogs, this one is cancelable, but onCancel still ignores a cancel
		// while an animation runs.
		dialog.setCancelable(true);
		return dialog;
	}


	@Override
	public void show(FragmentManager m, String tag) {
		// No try/catch here, so an IllegalStateException from the transaction reaches the caller,
		// unlike in the other dialogs.
		FragmentTransaction ft = m.beginTransaction();
		ft.add(this, tag);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Bus subscription lives from onResume to onPause; a response posted while the fragment is
		// paused is not handled by this dialog.
		BusManager.getInstance().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		BusManager.getInstance().unregister(this);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Inflated with a null parent, so the size comes from setLayout on the dialog window
		// below.
		View view = getActivity().getLayoutInflater().inflate(R.layout.confirm_purchase_idea_shopping_dialog, null);
		mMessage = view.findViewById(R.id.message);
		mMessage.setText(message);
		mTitle = view.findViewById(R.id.textIdeaShoppingTitle);

		mInteractiveCancelButton = view.findViewById(R.id.interactiveCancelButton);
		mInteractiveCancelButton.setOnClickListener(v -> {
			if (mOnPurchaseButtonClickedListener != null) {
				mOnPurchaseButtonClickedListener.onCancelButtonClicked(this);
			}
		});

		mLoadingAnim = view.findViewById(R.id.loading);
		mPaymentSuccessAnim = view.findViewById(R.id.animation_view);
		Dialog dialog = new Dialog(getActivity(), R.style.IdeaShoppingMaterialDialogSheet);
		// ----- FAB BUTTON
		int[][] color = {
				{android.R.attr.state_enabled},
				{-android.R.attr.state_enabled},
				{android.R.attr.state_pressed}
		};

		int[] fabColors = {
				getResources().getColor(R.color.colorPrimary),
				getResources().getColor(R.color.colorPrimaryDark45),
				getResources().getColor(R.color.colorPrimaryDark)
		};

		FloatingActionButton bt = view.findViewById(R.id.action_finish);
		bt.setBackgroundTintList(new ColorStateList(color, fabColors));

		// Three outcomes: no connection shows an alert and leaves the dialog unchanged; a rejected
		// price cancels; an approved price starts the loading state.
		bt.setOnClickListener(v -> {
			// Validate internet connection before make purchase
			if(OSUtils.hasInternetConnection(getContext())){

				try {
					// Throws NegativeTransactionException when the price is not approved; in that
					// case loadingPurchaseProcess is never reached.
					UserDAO.checkEcommercePurchase(mEcommercePrice);
					// purchase process
					loadingPurchaseProcess();
				} catch (NegativeTransactionException e) {
					if (mOnPurchaseButtonClickedListener != null) {
						// The listener is told first, then the ErrorDialog is added through this
						// fragment's FragmentManager.
						mOnPurchaseButtonClickedListener.onCancelButtonClicked(this);
					}
					ErrorDialog.newInstance(R.string.negative_trans_message)
							.show(getFragmentManager(), NEGATIVE_TRANS_ERROR_TAG);
				}

			}else{

				// Shows a fullscreen alert with only a close button and no callbacks, so the
				// purchase dialog stays open for a retry.
				AlertDialogManager.INSTANCE.showNewAlertDialog(
						requireActivity(),
						new Alert.FullscreenWithMessage(R.string.notice_dialog_title, getString(R.string.error_no_internet_connection), R.string.generic_close, null, null, null),
						null
				);
			}

		});

		// Keeps mDisableButton in step with the loading animation: true from start to end.
		mLoadingAnim.addAnimatorListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				mDisableButton = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mDisableButton = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		mPaymentSuccessAnim.addAnimatorListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				mDisableButton = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Clears the flag, then hands FINISH to the listener. Finishing this animation is
				// the only place the listener hears of a completed purchase.
				mDisableButton = false;
				if (mOnPurchaseButtonClickedListener != null) {
					mOnPurchaseButtonClickedListener.onPurchaseButtonClicked(ConfirmPurchaseMatipayShoppingDialog.this, DismissAction.FINISH);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});


		dialog.setContentView(view);
		// Fills the screen, anchors to the bottom and pans rather than resizes when the keyboard
		// opens.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		dialog.setCancelable(true);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		return dialog;
	}

	/**
	 * Changes only the UI: starts the loading animation, hides the message and cancel button, and
	 * shows the in-progress title.
	 */
	private void loadingPurchaseProcess() {
		// loading start
		handleLoadingAnimation(true);

		mMessage.setVisibility(View.GONE);
		mInteractiveCancelButton.setVisibility(View.GONE);
		mTitle.setText(R.string.purchase_in_progress);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	private void handleLoadingAnimation(boolean enable) {
		if (enable) {
			mLoadingAnim.setVisibility(View.VISIBLE);
			mLoadingAnim.playAnimation();
		} else {
			//GONE: the view do not visualize and its occupied space is not..
			// INVISIBLE: the view do not visualize but its occupied space is
			// managed.
			mLoadingAnim.setVisibility(View.GONE);
			// Hides the view and stops the loading animation; GONE also frees its layout space.
			mLoadingAnim.cancelAnimation();
		}
	}

	/**
	 * Called from the success handler to start the animation and from onCancel to stop it.
	 */
	public void handlePaymentSuccessAnimation(boolean enable) {
		if (enable) {
			mPaymentSuccessAnim.playAnimation();
		} else {
			mPaymentSuccessAnim.cancelAnimation();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// While an animation runs, cancel handling is skipped: the base onCancel is not called and
		// both animations keep going.
		if (!mDisableButton) {
			super.onCancel(dialog);

			handleLoadingAnimation(false);
			handlePaymentSuccessAnimation(false);
		}
	}


	@Subscribe
	public void onHttpSuccessResponseReceived(VolleyRequestSuccess<?> response) {
		// Only the response whose requestId matches is handled; all other bus traffic is ignored.
		if (response.requestId == mMatipayShoppingPurchaseId) {
			mTitle.setText(R.string.purchase_success);
			handleLoadingAnimation(false);
			handlePaymentSuccessAnimation(true);
			// The payload is cast to EcommerceOrderResponse, and its order number is stored with
			// the absolute price. For example, a price of -2.50 is recorded as 2.50.
			EcommerceOrderResponse orderId = (EcommerceOrderResponse) response.response;
			UserDAO.insertEcommerceTransaction(mEcommercePrice.abs(), orderId.getOrderNumber());
		}
	}

	@Subscribe
	public void onHttpErrorResponseReceived(VolleyRequestFailed response) {
		if (response.requestId == mMatipayShoppingPurchaseId) {
		}
	}
}
