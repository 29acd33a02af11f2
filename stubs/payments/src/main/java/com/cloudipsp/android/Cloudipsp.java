// Stand-in for the Fondy Android SDK (com.cloudipsp.android), which no registry here serves: only what the app calls.
package com.cloudipsp.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * The Fondy gateway for one merchant. It is a billing service: nothing is paid here. Every payment
 * is answered, on the main thread, with a declined receipt unless a test's own call to
 * setPaymentStatus sets the gateway's answer. The Google Pay sheet is asked for with an intent
 * (ACTION_GOOGLE_PAY) whose result reaches the activity only if something answers it, as a test may.
 */
public final class Cloudipsp
{
	public static final String ACTION_GOOGLE_PAY = "com.cloudipsp.android.GOOGLE_PAY";

	private static volatile Receipt.Status paymentStatus = Receipt.Status.declined;

	private final int merchantId;
	private final CloudipspView cloudipspView;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public Cloudipsp(int merchantId, CloudipspView cloudipspView)
	{
		this.merchantId = merchantId;
		this.cloudipspView = cloudipspView;
	}

	/**
	 * Sets the status the gateway gives the next payments (a test's call; declined by default).
	 */
	public static void setPaymentStatus(Receipt.Status status)
	{
		paymentStatus = status;
	}

	public void pay(Card card, Order order, PayCallback callback)
	{
		if (card == null || !card.isValidCard()) {
			throw new IllegalArgumentException("Card should be valid");
		}
		answer(order, callback);
	}

	/**
	 * Starts a Google Pay payment of the order: the call is handed to the callback, then the Google
	 * Pay sheet is asked for with requestCode; its result goes to googlePayComplete.
	 */
	public void googlePayInitialize(Order order, Activity activity, int requestCode, GooglePayCallback callback)
	{
		GooglePayCall call = new GooglePayCall(order);
		callback.onGooglePayInitialized(call);
		Intent intent = new Intent(ACTION_GOOGLE_PAY);
		intent.setPackage(activity.getPackageName());
		intent.putExtra("merchantId", merchantId);
		intent.putExtra("amount", order.amount);
		intent.putExtra("currency", order.currency.name());
		intent.putExtra("orderId", order.id);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Completes the Google Pay payment from the sheet's result. Returns false when the user did not
	 * pay in the sheet (nothing is sent then); otherwise the gateway's answer goes to the callback.
	 */
	public boolean googlePayComplete(int resultCode, Intent data, GooglePayCall googlePayCall, PayCallback callback)
	{
		if (resultCode != Activity.RESULT_OK || googlePayCall == null) {
			return false;
		}
		answer(googlePayCall.order, callback);
		return true;
	}

	private void answer(Order order, PayCallback callback)
	{
		Receipt receipt = new Receipt(order.id, order.amount, order.currency, paymentStatus, "card");
		mainHandler.post(() -> callback.onPaidProcessed(receipt));
	}

	public interface Callback
	{
		void onPaidFailure(Exception e);
	}

	public interface PayCallback extends Callback
	{
		void onPaidProcessed(Receipt receipt);
	}

	public interface GooglePayCallback extends PayCallback
	{
		void onGooglePayInitialized(GooglePayCall result);
	}

	/**
	 * A payment the gateway could not process.
	 */
	public static class Exception extends java.lang.Exception
	{
		Exception(String message)
		{
			super(message);
		}
	}
}
