// Stand-in for the XPay Android SDK (it.evroza.xpay), which no registry serves: only what the app calls.
package it.evroza.xpay.WebApi.Classes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import it.evroza.xpay.CallBacks.ApiResponseCallback;
import it.evroza.xpay.Models.Error;
import it.evroza.xpay.Models.WebApi.Requests.BackOffice.ApiSituazioneOrdineRequest;
import it.evroza.xpay.Models.WebApi.Responses.BackOffice.ApiSituazioneOrdineResponse;
import it.evroza.xpay.Utils.EnvironmentUtils;

/**
 * The back-office services: here the order status, which is "OK" only for an order the payment page
 * reported as paid.
 */
public class BackOffice
{
	private final Context context;
	private EnvironmentUtils.Environment environment = EnvironmentUtils.Environment.TEST;

	public BackOffice(Context context)
	{
		this.context = context;
	}

	public void setEnvironment(EnvironmentUtils.Environment environment)
	{
		this.environment = environment;
	}

	public void situazioneOrdine(final ApiSituazioneOrdineRequest request, final ApiResponseCallback<ApiSituazioneOrdineResponse> callback)
	{
		final ApiSituazioneOrdineResponse response = FrontOffice.paidOrders.contains(request.getCodTrans())
				? new ApiSituazioneOrdineResponse("OK", request.getCodTrans(), null)
				: new ApiSituazioneOrdineResponse("KO", request.getCodTrans(), new Error("97", "Order not paid"));
		new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(response));
	}
}
