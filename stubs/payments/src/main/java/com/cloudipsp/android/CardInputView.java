// Stand-in for the Fondy Android SDK (com.cloudipsp.android), which no registry here serves: only what the app calls.
package com.cloudipsp.android;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Card entry: number, expiry month and year (two digits) and CVV fields.
 */
public class CardInputView extends LinearLayout
{
	private final EditText cardNumber;
	private final EditText expMm;
	private final EditText expYy;
	private final EditText cvv;

	public CardInputView(Context context)
	{
		this(context, null);
	}

	public CardInputView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		cardNumber = addField(context, "Card number");
		expMm = addField(context, "MM");
		expYy = addField(context, "YY");
		cvv = addField(context, "CVV");
	}

	private EditText addField(Context context, String hint)
	{
		EditText field = new EditText(context);
		field.setHint(hint);
		field.setInputType(InputType.TYPE_CLASS_NUMBER);
		addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return field;
	}

	/**
	 * Returns the entered card, or null (marking the first wrong field) when it is not valid.
	 */
	public Card confirm()
	{
		Card card = new Card(cardNumber.getText().toString().replace(" ", ""), parse(expMm), parse(expYy),
				cvv.getText().toString());
		if (!card.isValidCardNumber()) {
			cardNumber.setError("Invalid card number");
			return null;
		}
		if (!card.isValidExpireDate()) {
			expMm.setError("Invalid expiry date");
			return null;
		}
		if (!card.isValidCvv()) {
			cvv.setError("Invalid CVV");
			return null;
		}
		return card;
	}

	private static int parse(EditText field)
	{
		try {
			return Integer.parseInt(field.getText().toString());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
