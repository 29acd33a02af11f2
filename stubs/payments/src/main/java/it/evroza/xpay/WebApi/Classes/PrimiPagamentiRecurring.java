// Stand-in for the XPay Android SDK (it.evroza.xpay), which no registry serves: only what the app calls.
package it.evroza.xpay.WebApi.Classes;

import android.content.Context;

/**
 * The PrimiPagamentiRecurring web API area; the app only creates it (through XPay) and calls none of its services.
 */
public class PrimiPagamentiRecurring
{
	private final Context context;

	public PrimiPagamentiRecurring(Context context)
	{
		this.context = context;
	}
}
