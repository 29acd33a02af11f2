// Stand-in for the Fondy Android SDK (com.cloudipsp.android), which no registry here serves: only what the app calls.
package com.cloudipsp.android;

/**
 * A payment order: amount in the currency's minor units, currency, the merchant's order id, a
 * description, the payer's e-mail (may be null) and the language of the payment pages.
 */
public class Order
{
	public final int amount;
	public final Currency currency;
	public final String id;
	public final String description;
	public final String email;
	Lang lang;

	public Order(int amount, Currency currency, String id, String description, String email)
	{
		if (amount <= 0) {
			throw new IllegalArgumentException("Amount should be more than 0");
		}
		if (currency == null) {
			throw new NullPointerException("currency should be not null");
		}
		if (id == null || id.isEmpty()) {
			throw new IllegalArgumentException("id should be not empty");
		}
		if (description == null || description.isEmpty()) {
			throw new IllegalArgumentException("description should be not empty");
		}
		this.amount = amount;
		this.currency = currency;
		this.id = id;
		this.description = description;
		this.email = email;
	}

	public void setLang(Lang lang)
	{
		this.lang = lang;
	}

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
