// Stand-in for Adyen checkout 2.x (com.adyen.checkout), which no registry here serves: only what the app calls.
package com.adyen.checkout.core;

public class CheckoutException extends Exception
{
	public CheckoutException(String message)
	{
		super(message);
	}
}
