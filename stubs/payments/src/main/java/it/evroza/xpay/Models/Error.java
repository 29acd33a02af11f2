// Stand-in for the XPay Android SDK (it.evroza.xpay), which no registry serves: only what the app calls.
package it.evroza.xpay.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Error answered by the gateway: its code and message.
 */
public class Error
{
	@SerializedName("codice")    private final String code;
	@SerializedName("messaggio") private final String message;

	public Error(String code, String message)
	{
		this.code = code;
		this.message = message;
	}

	public String getCode()
	{
		return code;
	}

	public String getMessage()
	{
		return message;
	}
}
