// Stand-in for Adyen checkout 2.x (com.adyen.checkout), which no registry here serves: only what the app calls.
package com.adyen.checkout.ui;

import com.adyen.checkout.core.CheckoutException;

public interface CheckoutSetupParametersHandler
{
	void onRequestPaymentSession(CheckoutSetupParameters checkoutSetupParameters);

	void onError(CheckoutException error);
}
