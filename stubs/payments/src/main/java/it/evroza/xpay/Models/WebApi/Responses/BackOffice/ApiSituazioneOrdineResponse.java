// Stand-in for the XPay Android SDK (it.evroza.xpay), which no registry serves: only what the app calls.
package it.evroza.xpay.Models.WebApi.Responses.BackOffice;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.Error;

/**
 * The back office's answer on an order: the outcome ("OK" when the order was paid), the order code
 * and, otherwise, the error.
 */
public class ApiSituazioneOrdineResponse
{
	@SerializedName("esito")             private final String result;
	@SerializedName("codiceTransazione") private final String codTrans;
	@SerializedName("errore")            private final Error error;

	public ApiSituazioneOrdineResponse(String result, String codTrans, Error error)
	{
		this.result = result;
		this.codTrans = codTrans;
		this.error = error;
	}

	public String getResult()
	{
		return result;
	}

	public String getCodTrans()
	{
		return codTrans;
	}

	public Error getError()
	{
		return error;
	}
}
