// Stand-in for the XPay Android SDK (it.evroza.xpay), which no registry serves: only what the app calls.
package it.evroza.xpay.WebApi.Classes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import it.evroza.xpay.CallBacks.ApiResponseCallback;
import it.evroza.xpay.Models.Error;
import it.evroza.xpay.Models.WebApi.Requests.Ricorrenze.ApiPagamentoRicorrenteRequest;
import it.evroza.xpay.Models.WebApi.Responses.Ricorrenze.ApiPagamentoRicorrenteResponse;
import it.evroza.xpay.Utils.EnvironmentUtils;

/**
 * Recurring payments on a saved contract. The gateway is a billing service: here a charge is not
 * made ("KO") unless a test has set the next answer with setNextResponse.
 */
public class Ricorrenze
{
	private static ApiPagamentoRicorrenteResponse nextResponse;

	private final Context context;
	private EnvironmentUtils.Environment environment = EnvironmentUtils.Environment.TEST;

	public Ricorrenze(Context context)
	{
		this.context = context;
	}

	public void setEnvironment(EnvironmentUtils.Environment environment)
	{
		this.environment = environment;
	}

	/**
	 * For tests: the answer to the next pagamentoRicorrente call, once.
	 */
	public static void setNextResponse(ApiPagamentoRicorrenteResponse response)
	{
		nextResponse = response;
	}

	public void pagamentoRicorrente(ApiPagamentoRicorrenteRequest request, final ApiResponseCallback<ApiPagamentoRicorrenteResponse> callback)
	{
		final ApiPagamentoRicorrenteResponse response = nextResponse != null ? nextResponse
				: new ApiPagamentoRicorrenteResponse("KO", new Error("97", "Payment not made"));
		nextResponse = null;
		new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(response));
	}
}
