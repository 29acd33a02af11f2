// Stand-in for Adyen checkout 2.x (com.adyen.checkout), which no registry here serves: only what the app calls.
package com.adyen.checkout.ui;

/**
 * What the merchant's server needs to create a payment session: the SDK token describing this
 * device and the URL the checkout returns to.
 */
public class CheckoutSetupParameters
{
	private final String sdkToken;
	private final String returnUrl;

	public CheckoutSetupParameters(String sdkToken, String returnUrl)
	{
		this.sdkToken = sdkToken;
		this.returnUrl = returnUrl;
	}

	public String getSdkToken()
	{
		return sdkToken;
	}

	public String getReturnUrl()
	{
		return returnUrl;
	}
}
