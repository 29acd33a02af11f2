// Stand-in for the XPay Android SDK (it.evroza.xpay), which no registry serves: only what the app calls.
package it.evroza.xpay.WebApi.Classes;

import android.content.Context;

/**
 * The ControlliSicurezza web API area; the app only creates it (through XPay) and calls none of its services.
 */
public class ControlliSicurezza
{
	private final Context context;

	public ControlliSicurezza(Context context)
	{
		this.context = context;
	}
}
