// Stand-in for Adyen checkout 2.x (com.adyen.checkout), which no registry here serves: only what the app calls.
package com.adyen.checkout.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Base64;

import com.adyen.checkout.core.CheckoutException;
import com.adyen.checkout.core.PaymentMethodHandler;
import com.adyen.checkout.core.StartPaymentParameters;
import com.adyen.checkout.core.handler.StartPaymentParametersHandler;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Entry point of the checkout. The checkout screen is a billing service: nothing is paid here; the
 * screen is asked for with an intent (ACTION_CHECKOUT) and its result reaches the activity only if
 * something answers it, as a test may.
 */
public class CheckoutController
{
	public static final String ACTION_CHECKOUT = "com.adyen.checkout.ui.CHECKOUT";
	public static final String EXTRA_PAYMENT_SESSION = "paymentSession";

	/**
	 * Hands the handler the parameters for the merchant's server: an SDK token (Base64 JSON describing
	 * this device) and the return URL of this app.
	 */
	public static void startPayment(Activity activity, CheckoutSetupParametersHandler handler)
	{
		String token = "{\"platform\":\"android\",\"osVersion\":\"" + Build.VERSION.SDK_INT
				+ "\",\"locale\":\"" + Locale.getDefault().toLanguageTag() + "\"}";
		String sdkToken = Base64.encodeToString(token.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
		handler.onRequestPaymentSession(new CheckoutSetupParameters(sdkToken, "adyencheckout://" + activity.getPackageName()));
	}

	/**
	 * Reads the payment session the merchant's server created (Base64 text); one that is empty or not
	 * Base64 is an error.
	 */
	public static void handlePaymentSessionResponse(Activity activity, String paymentSession, StartPaymentParametersHandler handler)
	{
		if (paymentSession == null || paymentSession.isEmpty()) {
			handler.onError(new CheckoutException("Empty payment session"));
			return;
		}
		try {
			Base64.decode(paymentSession, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			handler.onError(new CheckoutException("Invalid payment session"));
			return;
		}
		handler.onPaymentInitialized(new StartPaymentParameters(paymentSession));
	}

	public static PaymentMethodHandler getCheckoutHandler(final StartPaymentParameters startPaymentParameters)
	{
		return (activity, requestCode) -> {
			Intent intent = new Intent(ACTION_CHECKOUT);
			intent.setPackage(activity.getPackageName());
			intent.putExtra(EXTRA_PAYMENT_SESSION, startPaymentParameters.getPaymentSession());
			activity.startActivityForResult(intent, requestCode);
		};
	}
}
