// Stand-in for Adyen checkout 2.x (com.adyen.checkout), which no registry here serves: only what the app calls.
package com.adyen.checkout.core;

import android.app.Activity;

public interface PaymentMethodHandler
{
	/**
	 * Opens the checkout screen; its PaymentResult comes back to the activity under requestCode.
	 */
	void handlePaymentMethodDetails(Activity activity, int requestCode);
}
