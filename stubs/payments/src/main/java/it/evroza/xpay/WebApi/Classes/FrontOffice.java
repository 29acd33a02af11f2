// Stand-in for the XPay Android SDK (it.evroza.xpay), which no registry serves: only what the app calls.
package it.evroza.xpay.WebApi.Classes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.CallBacks.FrontOfficeCallbackQP;
import it.evroza.xpay.Models.WebApi.Requests.FrontOffice.ApiFrontOfficeQPRequest;
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse;
import it.evroza.xpay.Utils.EnvironmentUtils;
import it.evroza.xpay.Utils.Exceptions.MacException;
import it.evroza.xpay.WebApi.Annotations.MacParameter;
import it.evroza.xpay.XPay;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The hosted payment page. The request is signed with the secret key given to XPay; the page is a
 * billing service, so here it answers as a user who closes it without paying (onCancel), unless a
 * test has set the page's next answer with setNextPageResponse.
 */
public class FrontOffice
{
	/** Order codes the page reported as paid, for the back office's order status. */
	static final Set<String> paidOrders = new HashSet<>();

	private static ApiFrontOfficeQPResponse nextPageResponse;

	private final Context context;
	private EnvironmentUtils.Environment environment = EnvironmentUtils.Environment.TEST;

	public FrontOffice(Context context)
	{
		this.context = context;
	}

	public void setEnvironment(EnvironmentUtils.Environment environment)
	{
		this.environment = environment;
	}

	/**
	 * For tests: the answer the payment page gives to the next paga call, once.
	 */
	public static void setNextPageResponse(ApiFrontOfficeQPResponse response)
	{
		nextPageResponse = response;
	}

	public void paga(final ApiFrontOfficeQPRequest request, boolean showNavigationBar, final FrontOfficeCallbackQP callback)
			throws UnsupportedEncodingException, MacException
	{
		if (!XPay.isXPayInitializedWithSecretKey() || XPay.macConfig == null)
			throw new MacException("XPay was not initialised with the secret key");
		request.setMac(XPay.macConfig.calculateMac(macString(request)));

		final ApiFrontOfficeQPResponse response = nextPageResponse != null ? nextPageResponse
				: new ApiFrontOfficeQPResponse("ANNULLO", request.getCodTrans(), request.getAmount(), request.getCurrency(), null);
		nextPageResponse = null;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (response.isValid()) {
				paidOrders.add(response.getCodTrans());
				callback.onConfirm(response);
			} else {
				callback.onCancel(response);
			}
		});
	}

	/**
	 * "name=value" of the request's MacParameter fields, in ascending priority.
	 */
	private static String macString(Object request)
	{
		List<Field> fields = new ArrayList<>();
		for (Class<?> c = request.getClass(); c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(MacParameter.class))
					fields.add(f);
			}
		}
		Collections.sort(fields, Comparator.comparingInt(f -> f.getAnnotation(MacParameter.class).priority()));
		StringBuilder sb = new StringBuilder();
		try {
			for (Field f : fields) {
				f.setAccessible(true);
				SerializedName name = f.getAnnotation(SerializedName.class);
				sb.append(name != null ? name.value() : f.getName()).append('=').append(f.get(request));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
