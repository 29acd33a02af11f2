// Stand-in for the Fondy Android SDK (com.cloudipsp.android), which no registry here serves: only what the app calls.
package com.cloudipsp.android;

/**
 * The gateway's answer to a payment: its status and, once paid, the payment system used.
 */
public class Receipt
{
	public enum Status
	{
		created,
		processing,
		declined,
		approved,
		expired,
		reversed
	}

	public final String orderId;
	public final int amount;
	public final Currency currency;
	public final Status status;
	public final String paymentSystem;

	Receipt(String orderId, int amount, Currency currency, Status status, String paymentSystem)
	{
		this.orderId = orderId;
		this.amount = amount;
		this.currency = currency;
		this.status = status;
		this.paymentSystem = paymentSystem;
	}
}
