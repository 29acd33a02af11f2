// Stand-in for the XPay Android SDK (it.evroza.xpay), which no registry serves: only what the app calls.
package it.evroza.xpay.Utils;

public class GenericUtils
{
	/**
	 * Pads a one-digit day or month with a leading zero: "7" becomes "07"; longer values are kept.
	 */
	public static String addZeroToDate(String value)
	{
		return value.length() == 1 ? "0" + value : value;
	}
}
