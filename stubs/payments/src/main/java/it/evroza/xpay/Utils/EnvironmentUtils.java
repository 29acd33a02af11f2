// Stand-in for the XPay Android SDK (it.evroza.xpay), which no registry serves: only what the app calls.
package it.evroza.xpay.Utils;

/**
 * The gateway environments a web API class can be pointed at.
 */
public class EnvironmentUtils
{
	public enum Environment
	{
		TEST,
		PROD
	}
}
