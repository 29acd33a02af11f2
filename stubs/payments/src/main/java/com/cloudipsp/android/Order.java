// Stand-in for the Fondy Android SDK (com.cloudipsp.android), which no registry here serves: only what the app calls.
package com.cloudipsp.android;

/**
 * A payment order; the app uses only its languages of the payment page.
 */
public class Order
{
	public enum Lang
	{
		ru,
		uk,
		en,
		lv,
		fr,
		cs,
		ro,
		it,
		de,
		es,
		pl,
		sk,
		hu,
		nl
	}
}
