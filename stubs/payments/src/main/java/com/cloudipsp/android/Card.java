// Stand-in for the Fondy Android SDK (com.cloudipsp.android), which no registry here serves: only what the app calls.
package com.cloudipsp.android;

import java.util.Calendar;

/**
 * Card data entered in a CardInputView; only a card that passes isValidCard() is handed out.
 */
public final class Card
{
	final String cardNumber;
	final int mm;
	final int yy;
	final String cvv;

	Card(String cardNumber, int mm, int yy, String cvv)
	{
		this.cardNumber = cardNumber;
		this.mm = mm;
		this.yy = yy;
		this.cvv = cvv;
	}

	public boolean isValidCardNumber()
	{
		if (cardNumber == null || cardNumber.length() < 12 || cardNumber.length() > 19) {
			return false;
		}
		// Luhn check
		int sum = 0;
		boolean odd = true;
		for (int i = cardNumber.length() - 1; i >= 0; i--) {
			char c = cardNumber.charAt(i);
			if (!Character.isDigit(c)) {
				return false;
			}
			int digit = c - '0';
			if (!odd) {
				digit *= 2;
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
			odd = !odd;
		}
		return sum % 10 == 0;
	}

	public boolean isValidExpireDate()
	{
		if (mm < 1 || mm > 12 || yy < 0 || yy > 99) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		int year = 2000 + yy;
		int thisYear = now.get(Calendar.YEAR);
		return year > thisYear || (year == thisYear && mm >= now.get(Calendar.MONTH) + 1);
	}

	public boolean isValidCvv()
	{
		return cvv != null && cvv.matches("\\d{3,4}");
	}

	public boolean isValidCard()
	{
		return isValidCardNumber() && isValidExpireDate() && isValidCvv();
	}
}
