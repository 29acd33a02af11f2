// Stand-in for Adyen checkout 2.x (com.adyen.checkout), which no registry here serves: only what the app calls.
package com.adyen.checkout.core;

/**
 * The payment session the checkout screen starts from.
 */
public class StartPaymentParameters
{
	private final String paymentSession;

	public StartPaymentParameters(String paymentSession)
	{
		this.paymentSession = paymentSession;
	}

	public String getPaymentSession()
	{
		return paymentSession;
	}
}
