// Stand-in for the XPay Android SDK (it.evroza.xpay), which no registry serves: only what the app calls.
package it.evroza.xpay.CallBacks;

import it.evroza.xpay.Models.WebApi.Errors.ApiErrorResponse;
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse;

/**
 * Outcome of the hosted payment page: confirmed, failed, or closed by the user.
 */
public interface FrontOfficeCallbackQP
{
	void onConfirm(ApiFrontOfficeQPResponse response);

	void onError(ApiErrorResponse error);

	void onCancel(ApiFrontOfficeQPResponse response);
}
