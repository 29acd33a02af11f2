/*
 * Sends JSON POST requests to the gateway API through Volley, with a MAC on each request and a MAC
 * check on each response before the result reaches an ApiResponseCallback. doRequest builds the
 * URL from APIUrls.BASE_DOMAIN, runs addMACToRequest, serializes with Gson, and queues a
 * BaseRequest. Its success listener runs isMacValid and then does one of three things: it reports
 * an error, opens Activity3DSecure when the response carries 3-D Secure HTML, or reports success.
 * Both MAC methods depend on static XPay state: macConfig, and whether a secret key was supplied.
 * Network failures become error codes based on the HTTP status.
 */
package it.evroza.xpay.WebApi.Utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.Volley;
import com.google.gson.GsonBuilder;

import it.evroza.xpay.CallBacks.ApiResponseCallback;
import it.evroza.xpay.Models.WebApi.Errors.ApiErrorResponse;
import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.Models.WebApi.Responses.ApiBaseResponse;
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeBaseResponse;
import it.evroza.xpay.Models.WebApi.Responses.HostedPayments.ApiCreaNonceResponse;
import it.evroza.xpay.Models.WebApi.Responses.PrimiPagamentiRecurring.ApiCreaNoncePrimoPagamento3DSResponse;
import it.evroza.xpay.Models.WebApi.Responses.PrimiPagamentiRecurring.ApiCreaNonceVerificaCartaResponse;
import it.evroza.xpay.Models.WebApi.Responses.Ricorrenze.ApiCreaNoncePagamentoRicorrente3DSResponse;
import it.evroza.xpay.Utils.APIUrls;
import it.evroza.xpay.Utils.EnvironmentUtils;
import it.evroza.xpay.Utils.Exceptions.MacException;
import it.evroza.xpay.Utils.Exceptions.ResponseException;
import it.evroza.xpay.Utils.HostedPayments.ParcelUtils;
import it.evroza.xpay.Utils.XPayLogger;
import it.evroza.xpay.WebApi.Classes.HostedPayments;
import it.evroza.xpay.WebApi.Classes.PrimiPagamentiRecurring;
import it.evroza.xpay.WebApi.Classes.Ricorrenze;
import it.evroza.xpay.WebApi.Communication.BaseRequest;
import it.evroza.xpay.XPay;
import it.evroza.xpay.webviews.Activity3DSecure;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public final class ApiRequestUtils {
    private static final String TAG = "ApiRequestUtils";

    /**
     * Passed to DefaultRetryPolicy as the retry count, so each request is sent once with no
     * retries, and the timeout covers that single attempt.
     */
    private static final int XPAY_MAX_RETRY = 0;

    /**
     * Returns nothing; every outcome goes to apiResponseCallback, either through onSuccess or
     * onError, or by launching the 3-D Secure activity. selectedEnvironment does not choose the
     * URL; it is only forwarded to that activity.
     */
    public static <RESPONSE extends ApiBaseResponse, REQUEST extends ApiBaseRequest> void doRequest(final Context context, int timeout,
                                                                                                    final EnvironmentUtils.Environment selectedEnvironment,
                                                                                                    final String urlAction,
                                                                                                    final REQUEST request,
                                                                                                    final ApiResponseCallback<RESPONSE> apiResponseCallback,
                                                                                                    final Class<RESPONSE> responseClass) {

        final String finalBaseUrl = APIUrls.BASE_DOMAIN + APIUrls.BASE_API_URL;

        // The Runnable is invoked directly with run(), so the setup below executes synchronously
        // on the caller's thread; only the network exchange itself is asynchronous, through
        // Volley.
        new Runnable() {
            public void run() {
                try {
                    // Must run before getJsonRequest so the JSON is built from the request with
                    // its MAC already set. The boolean result is ignored, so an encoding failure
                    // still sends the request with whatever MAC it held.
                    addMACToRequest(request);
                    XPayLogger.logInfo("Request MAC String: "+ request.getMac());
                    final String jsonRequest = getJsonRequest(request);

                    BaseRequest<RESPONSE> baseRequest = new BaseRequest<RESPONSE>(Request.Method.POST, finalBaseUrl + urlAction, jsonRequest,
                            response -> {
                                try {
                                    // The MAC is checked before the result itself. A mismatched or
                                    // missing MAC ends in MAC_ERROR even when the server reported
                                    // success, and exceptions thrown by isMacValid are handled by
                                    // the catch blocks below.
                                    if (!isMacValid(response)) {
                                        apiResponseCallback.onError(new ApiErrorResponse(response.getResult(), response.getOperationId(), response.getTimeStamp(), response.getMac(), new it.evroza.xpay.Models.Error("MAC_ERROR", "Mac non valido!")));
                                        return;
                                    }

                                    // A server-side failure is passed on with the response's own
                                    // error object together with its result, operationId,
                                    // timestamp and mac.
                                    if (!response.isSuccess()) {
                                        apiResponseCallback.onError(new ApiErrorResponse(response.getResult(), response.getOperationId(), response.getTimeStamp(), response.getMac(), response.getError()));

                                    } else if(response instanceof ApiCreaNonceResponse){
                                        // Non-empty HTML means the server requires 3-D Secure, so
                                        // the activity is launched and the callback is not invoked
                                        // on this path; null or empty HTML counts as a finished
                                        // call.
                                        if(((ApiCreaNonceResponse)response).getHtmlFromApi()!= null && !((ApiCreaNonceResponse)response).getHtmlFromApi().equals("")){
                                            XPayLogger.logInfo("Start loading 3D secure page");
                                            ApiRequestUtils.startActivity3DSHP(context, ((ApiCreaNonceResponse)response).getHtmlFromApi(), selectedEnvironment, ParcelUtils.HPCaller.API_CREA_NONCE);
                                        }else {
                                            apiResponseCallback.onSuccess(response);
                                        }
                                    } else if (response instanceof ApiCreaNonceVerificaCartaResponse){
                                        if(((ApiCreaNonceVerificaCartaResponse)response).getHtmlFromApi()!= null && !((ApiCreaNonceVerificaCartaResponse)response).getHtmlFromApi().equals("")){
                                            XPayLogger.logInfo("Start loading 3D secure page");
                                            // The card-verification and first-payment-3DS
                                            // responses both use startActivity3DSPrimiPagementi
                                            // and differ only in the caller value passed.
                                            ApiRequestUtils.startActivity3DSPrimiPagementi(context, ((ApiCreaNonceVerificaCartaResponse)response).getHtmlFromApi(), selectedEnvironment, ParcelUtils.PrimiPagamentiCaller.API_CREA_NONCE_VERIFICA_CARTA);
                                        }else {
                                            apiResponseCallback.onSuccess(response);
                                        }
                                    } else if (response instanceof ApiCreaNoncePagamentoRicorrente3DSResponse){
                                        if(((ApiCreaNoncePagamentoRicorrente3DSResponse)response).getHtmlFromApi()!= null && !((ApiCreaNoncePagamentoRicorrente3DSResponse)response).getHtmlFromApi().equals("")){
                                            XPayLogger.logInfo("Start loading 3D secure page");
                                            ApiRequestUtils.startActivity3DSRicorrenze(context, ((ApiCreaNoncePagamentoRicorrente3DSResponse)response).getHtmlFromApi(), selectedEnvironment, ParcelUtils.RicorrenzeCaller.API_CREA_NONCE_PAGA_RICO_3DS);
                                        }else {
                                            apiResponseCallback.onSuccess(response);
                                        }
                                    } else if (response instanceof ApiCreaNoncePrimoPagamento3DSResponse){
                                        if(((ApiCreaNoncePrimoPagamento3DSResponse)response).getHtmlFromApi()!= null && !((ApiCreaNoncePrimoPagamento3DSResponse)response).getHtmlFromApi().equals("")){
                                            XPayLogger.logInfo("Start loading 3D secure page");
                                            ApiRequestUtils.startActivity3DSPrimiPagementi(context, ((ApiCreaNoncePrimoPagamento3DSResponse)response).getHtmlFromApi(), selectedEnvironment, ParcelUtils.PrimiPagamentiCaller.API_CREA_NONCE_PRIMO_PAGAMENTO_3DS);
                                        }else {
                                            apiResponseCallback.onSuccess(response);
                                        }
                                    } else {
                                        apiResponseCallback.onSuccess(response);
                                    }
                                } catch (MacException e) {
                                    XPayLogger.logError("Error on MAC: " + e.getMessage());
                                    apiResponseCallback.onError(new ApiErrorResponse(response.getResult(), response.getOperationId(), response.getTimeStamp(), response.getMac(), new it.evroza.xpay.Models.Error("MAC_ERROR", e.getMessage())));
                                } catch (ResponseException e) {
                                    XPayLogger.logError("Error on response: " + e.getMessage());
                                    apiResponseCallback.onError(new ApiErrorResponse(response.getResult(), response.getOperationId(), response.getTimeStamp(), response.getMac(), new it.evroza.xpay.Models.Error(e.getCode(),e.getMessage())));
                                }
                            }, error -> {
                        // Defaults used when nothing more specific is known: no network response
                        // and not a timeout gives code "0" with "Generic error!".
                        int errorCode = 0;
                        String message = "Generic error!";
                        // Any HTTP status becomes the error code. Only 400, 401, 404 and 500 get
                        // their own message; 503, for example, yields code "503" with "Generic
                        // error!".
                        if (error.networkResponse != null) {
                            if (error.networkResponse.statusCode == 500) {
                                message = "Server error!";
                            } else if (error.networkResponse.statusCode == 400) {
                                message = "Bad request";
                            } else if (error.networkResponse.statusCode == 401) {
                                message = "Unauthorized";
                            } else if (error.networkResponse.statusCode == 404) {
                                message = "Not found";
                            }
                            errorCode = error.networkResponse.statusCode;
                        } else if (error.getClass().equals(TimeoutError.class)) {
                            message = "Gateway timeout!";
                            errorCode = HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
                        }
                        XPayLogger.logError("Error on response from: " + error.getMessage());
                        // Unlike the success-path errors, this carries only the Error, because no
                        // parsed response exists.
                        apiResponseCallback.onError(new ApiErrorResponse(new it.evroza.xpay.Models.Error(String.valueOf(errorCode), message)));
                    }, responseClass) {
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> params = new HashMap<>();
                            params.put("Content-Type", "application/json; charset=utf-8");
                            params.put("User-agent", System.getProperty("http.agent"));
                            return params;
                        }
                    };

                    // DefaultRetryPolicy takes the timeout in milliseconds; with zero retries the
                    // backoff multiplier has no effect.
                    baseRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, XPAY_MAX_RETRY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    // logRequest calls getHeaders, which declares AuthFailureError; that exception
                    // is caught below and reported as MAC_ERROR.
                    logRequest(baseRequest, finalBaseUrl + urlAction);

                    // A new RequestQueue is created for every request rather than being shared
                    // between calls.
                    RequestQueue requestQueue = Volley.newRequestQueue(context);
                    requestQueue.add(baseRequest);
                } catch (MacException | AuthFailureError e) {
                    XPayLogger.logError("Error on MAC: " + e.getMessage());
                    apiResponseCallback.onError(new ApiErrorResponse(new it.evroza.xpay.Models.Error("MAC_ERROR", e.getMessage())));
                }

            }
        }.run();
    }

    /**
     * Each header is appended as a tab followed by the entry's key=value text, so two headers
     * render as "\tContent-Type=...\tUser-agent=...".
     */
    private static void logRequest(final BaseRequest<?> request, String link) throws AuthFailureError {
        StringBuilder headers = new StringBuilder();
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            headers.append("\t").append(header);
        }

        XPayLogger.logInfo("Start sending request to " + link + "\nHEADERS: " + headers);
    }

    /**
     * There are two modes. Without a secret key, the caller must already have put a MAC on the
     * request, or a MacException is thrown. With a key, the MAC is computed from the request and
     * overwrites any existing value. It returns true when the MAC is set or skipped and false on
     * an encoding failure or an unexplained NullPointerException.
     */
    private static <REQUEST extends ApiBaseRequest> boolean addMACToRequest(REQUEST request) throws MacException {
        if (!XPay.isXPayInitializedWithSecretKey()) {
            if(TextUtils.isEmpty(request.getMac()))
                throw new MacException("XPay is initialized without SECRET_KEY, please provide MAC in request");
            XPayLogger.logInfo("XPay is initialized without SECRET_KEY, skip MAC request calculation");
            return true;
        }

        try {
            request.setMac(XPay.macConfig.getParametricMAC(request));
            return true;
        } catch (UnsupportedEncodingException e) {
            XPayLogger.logError(e.getMessage());
            return false;
        } catch (NullPointerException e) {
            // A NullPointerException from the MAC computation is turned into a specific
            // configuration error: missing macConfig first, then a null or empty secret key. Any
            // other null leads to false.
            if (XPay.macConfig == null) {
                throw new MacException("You need to initialize XPay with XPay(Context, SecretKey)");
            }
            if (XPay.macConfig.getSecretKey() == null || XPay.macConfig.getSecretKey().equals("")) {
                throw new MacException("You need to set up the secret key");
            }

            return false;
        }
    }

    /**
     * Unlike isMacValid, this never skips verification when no secret key was supplied. It throws
     * MacException if macConfig or the key is missing, and returns false for a null MAC without
     * logging.
     */
    public static <RESPONSE extends ApiFrontOfficeBaseResponse> boolean isMacValidFrontOffice(RESPONSE response) throws MacException{
        try {

            if (XPay.macConfig == null) {
                throw new MacException("You need to initialize XPay with XPay(Context, SecretKey)");
            }
            if (XPay.macConfig.getSecretKey() == null || XPay.macConfig.getSecretKey().equals("")) {
                throw new MacException("You need to set up the secret key");
            }

            String mac = XPay.macConfig.getParametricMAC(response);

            if (response.getMac() != null) {

                if (response.getMac().equals(mac)) {
                    return true;
                } else {
                    XPayLogger.logError("Invalid MAC.\nReceived MAC:" + response.getMac() + "\nCalculated MAC: " + mac);
                    return false;
                }

            } else {
                return false;
            }

        } catch (UnsupportedEncodingException e) {
            XPayLogger.logError(e.getMessage());
            return false;
        }
    }

    /**
     * Returns true without checking when XPay has no secret key. Otherwise it compares the
     * response's MAC with one computed from the response, returns false on a mismatch, on an
     * encoding failure, or on a missing MAC with no 50 or 99 error, and throws ResponseException
     * for that 50 or 99 case.
     */
    public static <RESPONSE extends ApiBaseResponse> boolean isMacValid(RESPONSE response) throws MacException, ResponseException {
        if (!XPay.isXPayInitializedWithSecretKey()) {
            XPayLogger.logInfo("XPay is initialized without SECRET_KEY, skip MAC response verify");
            return true;
        }

        try {

            if (XPay.macConfig == null) {
                throw new MacException("You need to initialize XPay with XPay(Context, SecretKey)");
            }
            if (XPay.macConfig.getSecretKey() == null || XPay.macConfig.getSecretKey().equals("")) {
                throw new MacException("You need to set up the secret key");
            }

            // Computed before the received MAC is inspected, so a configured key is needed even
            // for responses that turn out to have no MAC.
            String mac = XPay.macConfig.getParametricMAC(response);

            // A single space is treated like a null MAC, while an empty string goes on to the
            // comparison and fails it.
            if (response.getMac() != null && !response.getMac().equals(" ")) {
                if (response.getMac().equals(mac)) {
                    return true;
                } else {
                    XPayLogger.logError("Invalid MAC.\nReceived MAC:" + response.getMac() + "\nCalculated MAC: " + mac);
                    return false;
                }

            } else {
                // When the MAC is missing and an error is present, codes 50 and 99
                // surface the server error instead of a MAC error.
                if(response.getError() != null && (response.getError().getCode().equals("50") || response.getError().getCode().equals("99"))){
                    throw new ResponseException(response.getError().getCode(), response.getError().getMessage());
                }

                    // Any other response without a MAC is rejected, which doRequest reports as
                    // MAC_ERROR.
                    return false;
            }
        } catch (UnsupportedEncodingException e) {
            XPayLogger.logError(e.getMessage());
            return false;
        }

    }

    /**
     * Gson's default settings apply, so null fields of the request are left out of the JSON body.
     */
    private static <REQUEST extends ApiBaseRequest> String getJsonRequest(REQUEST request) {
        return new GsonBuilder().create().toJson(request);
    }

    /**
     * HP checkout
     * @param context activity
     * @param html html page
     * @param selectedEnvironment environment
     */
    private static void startActivity3DSHP(final Context context, final String html, final EnvironmentUtils.Environment selectedEnvironment, final ParcelUtils.HPCaller hpCaller) {
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a Context that is not an Activity,
        // such as the application context. The hosted-payments instance is passed along through a
        // static field of HostedPayments.
        Intent intent = new Intent(context, Activity3DSecure.class);
        intent.putExtra("html", html);
        intent.putExtra("SELECTED_ENVIRONMENT", selectedEnvironment);
        intent.putExtra("HP_CALLER", hpCaller);
        intent.putExtra("ActivityHP", HostedPayments.hostedPayments);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Uses the same "HP_CALLER" key as the hosted-payments path, but the caller value is a
     * PrimiPagamentiCaller and the extra key for the instance is "ActivityPrimiPagamenti".
     */
    private static void startActivity3DSPrimiPagementi(final Context context, final String html, final EnvironmentUtils.Environment selectedEnvironment, final ParcelUtils.PrimiPagamentiCaller primiPagamentiCaller) {
        Intent intent = new Intent(context, Activity3DSecure.class);
        intent.putExtra("html", html);
        intent.putExtra("SELECTED_ENVIRONMENT", selectedEnvironment);
        intent.putExtra("HP_CALLER", primiPagamentiCaller);
        intent.putExtra("ActivityPrimiPagamenti", PrimiPagamentiRecurring.primiPagamentiRecurring);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Mirrors the other launchers, passing a RicorrenzeCaller under "HP_CALLER" and the static
     * Ricorrenze instance under "ActivityRicorrenze".
     */
    private static void startActivity3DSRicorrenze(final Context context, final String html, final EnvironmentUtils.Environment selectedEnvironment, final ParcelUtils.RicorrenzeCaller ricorrenzeCaller) {
        Intent intent = new Intent(context, Activity3DSecure.class);
        intent.putExtra("html", html);
        intent.putExtra("SELECTED_ENVIRONMENT", selectedEnvironment);
        intent.putExtra("HP_CALLER", ricorrenzeCaller);
        intent.putExtra("ActivityRicorrenze", Ricorrenze.ricorrenze);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
