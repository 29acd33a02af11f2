// Stand-in for Adyen checkout 2.x (com.adyen.checkout), which no registry here serves: only what the app calls.
package com.adyen.checkout.core;

import android.app.Activity;

public interface PaymentMethodHandler
{
	/** The extra of the checkout screen's result that holds its PaymentResult. */
	String RESULT_PAYMENT_RESULT = "RESULT_PAYMENT_RESULT";

	/**
	 * Opens the checkout screen; its PaymentResult comes back to the activity under requestCode.
	 */
	void handlePaymentMethodDetails(Activity activity, int requestCode);
}
