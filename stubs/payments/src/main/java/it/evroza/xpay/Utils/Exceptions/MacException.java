// Stand-in for the XPay Android SDK (it.evroza.xpay), which no registry serves: only what the app calls.
package it.evroza.xpay.Utils.Exceptions;

public class MacException extends Exception
{
	public MacException(String message)
	{
		super(message);
	}
}
