// Stand-in for the XPay Android SDK (it.evroza.xpay), which no registry serves: only what the app calls.
package it.evroza.xpay.Models.WebApi.Errors;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.Error;

/**
 * A failed web API call, carrying the gateway's error.
 */
public class ApiErrorResponse
{
	@SerializedName("errore") private final Error error;

	public ApiErrorResponse(Error error)
	{
		this.error = error;
	}

	public Error getError()
	{
		return error;
	}
}
