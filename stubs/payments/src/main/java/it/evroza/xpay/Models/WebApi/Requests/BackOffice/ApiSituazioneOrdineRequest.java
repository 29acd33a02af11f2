// Stand-in for the XPay Android SDK (it.evroza.xpay), which no registry serves: only what the app calls.
package it.evroza.xpay.Models.WebApi.Requests.BackOffice;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

/**
 * Back-office query of an order's status by its order code.
 */
public class ApiSituazioneOrdineRequest extends ApiBaseRequest
{
	@SerializedName("codiceTransazione") @MacParameter(priority = 2) private final String codTrans;

	public ApiSituazioneOrdineRequest(String alias, String codTrans)
	{
		super(alias);
		this.codTrans = codTrans;
	}

	public String getCodTrans()
	{
		return codTrans;
	}
}
