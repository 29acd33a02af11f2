// Stand-in for the XPay Android SDK (it.evroza.xpay), which no registry serves: only what the app calls.
package it.evroza.xpay.CallBacks;

import it.evroza.xpay.Models.WebApi.Errors.ApiErrorResponse;

/**
 * Outcome of a web API call: the typed response, or the error the gateway answered.
 */
public interface ApiResponseCallback<T>
{
	void onSuccess(T response);

	void onError(ApiErrorResponse error);
}
