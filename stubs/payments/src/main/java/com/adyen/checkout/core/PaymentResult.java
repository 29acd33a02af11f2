// Stand-in for Adyen checkout 2.x (com.adyen.checkout), which no registry here serves: only what the app calls.
package com.adyen.checkout.core;

/**
 * What the checkout screen returns; its payload is sent to the merchant's server to verify the payment.
 */
public class PaymentResult
{
	private final String payload;

	public PaymentResult(String payload)
	{
		this.payload = payload;
	}

	public String getPayload()
	{
		return payload;
	}
}
