/*
 * Builds the OkHttp client behind the Retrofit SmartVendingApi, choosing between a plain client
 * and one with a certificate transparency network interceptor. The object's initializer builds the
 * plain client first and then creates the API, which asks getClient for a client. That first
 * request runs init: if NetworkConnectionMonitor reports a connection, init makes a blocking
 * check-app-version call on the plain client, and it builds the secure client when
 * checkSecureClient accepts the parsed response. The client chosen at that moment is fixed into
 * smartVendingApi.
 */
package com.renrafen.vending.util

import android.util.Log
import com.appmattus.certificatetransparency.certificateTransparencyInterceptor
import com.google.gson.Gson
import com.renrafen.vending.SmartVendingApplication
import com.renrafen.vending.util.network.RequestAuthenticatorInterceptor
import com.renrafen.vending.util.network.RequestHelper
import com.renrafen.vending.util.network.api.SmartVendingApi
import com.renrafen.vending.util.network.models.BaseResponse
import java.util.concurrent.TimeUnit
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object HttpClientSelector {

    private const val HTTP_CALL_TIMEOUT = 30.toLong()

    private var secureClient : OkHttpClient? = null

    /**
     * Set at the start of init, before the network call, so a check that throws still counts as
     * done and getClient does not retry it.
     */
    private var isClientInitialized : Boolean = false

    /**
     * Assigned once in the initializer, so it keeps whichever client getClient returned at that
     * time.
     */
    val smartVendingApi : SmartVendingApi

    /**
     * With level NONE this interceptor passes requests through without logging anything.
     */
    private val loggingInterceptor = HttpLoggingInterceptor { message ->
        Log.d("OkHttp",message)
    }
        .setLevel(HttpLoggingInterceptor.Level.NONE)

    private var okHttpClient =  OkHttpClient()

    /**
     * Must exist before getRetrofit runs, because getClient and performCheckAppVersionCall both
     * read it.
     */
    private var unsecureClient : OkHttpClient

    private fun getClient(): OkHttpClient {
        if(!isClientInitialized)
            init()
       return if (secureClient != null)
           secureClient!!
       else
           unsecureClient
    }

    init {
        // Gets its own Dispatcher, so the maxRequests change in performCheckAppVersionCall affects
        // only this client.
        var unsecureClientBuilder = okHttpClient.newBuilder()
            .readTimeout(HTTP_CALL_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(HTTP_CALL_TIMEOUT,TimeUnit.SECONDS)
            .connectTimeout(HTTP_CALL_TIMEOUT,TimeUnit.SECONDS)
            .addInterceptor(loggingInterceptor)
            .dispatcher(Dispatcher())
            .addInterceptor(RequestAuthenticatorInterceptor())
        unsecureClient = unsecureClientBuilder.build()

        // The order matters: getRetrofit calls getClient, which triggers init and the check call
        // on unsecureClient built just above.
        smartVendingApi = getRetrofit().create(SmartVendingApi::class.java)
    }

    private fun getRetrofit() : Retrofit{
        Log.w("CTActivator", "creating retrofit instance")
        return Retrofit.Builder()
            .client(getClient())
            .baseUrl("https://api.service.example:443")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Public, so a later call repeats the check and may replace secureClient, but smartVendingApi
     * keeps the client it was created with.
     */
    fun init() {
        isClientInitialized = true
        try {
            // isConnected only turns true after the monitor's onAvailable, so before that no check
            // is made and the plain client stays.
            if(NetworkConnectionMonitor.Network.isConnected) {
                handleCheckAppVersionResponse(performCheckAppVersionCall()) {

                }
            }
        } catch(e: Exception) {
            // On failure the unsecure client stays in use
        }
    }

    private fun performCheckAppVersionCall() : Response{
        val baseParam = RequestHelper(SmartVendingApplication.appContext).composeBaseQueryParam()
        unsecureClient.dispatcher.maxRequests = 1
        val request = Request.Builder().url("https://api.service.example:443/smart-vending-webapp/rest/oauth2/app-service/check-app-version?appVersion=" + baseParam["appVersion"]
                + "&appCrc=" + baseParam["appCrc"]
                + "&appKey=" + baseParam["appKey"]
                + "&language=" + baseParam["language"]
                + "&brand=" + baseParam["brand"]
                + "&deviceId=" + baseParam["deviceId"]
                + "&clientTimestamp=" + baseParam["clientTimestamp"]
                + "&os=" + android.os.Build.VERSION.RELEASE).build()
        // execute runs synchronously, blocking the calling thread for up to the 30 second
        // timeouts.
        val response = unsecureClient.newCall(request).execute()
        return response
    }

    /**
     * string() consumes the body, so it is read once; the callback gets UNEVALUATED when the call
     * is unsuccessful or has no body.
     */
    private fun handleCheckAppVersionResponse(response : Response, result: (CheckAppVersionResult) -> Unit){
        if (response.isSuccessful && response.body != null) {
            val gson = Gson()
            val convertedResponse = gson.fromJson(response.body!!.string(),BaseResponse::class.java)
            var checkResult = CheckAppVersionResult.KO
            if (checkSecureClient(convertedResponse))
                activateSecureClient(convertedResponse)
            result(checkResult)
        }else{
            result(CheckAppVersionResult.UNEVALUATED)
        }
    }

    /**
     * The deviceId lookup uses !!, so a missing value throws, which init catches.
     */
    private fun checkSecureClient(response : BaseResponse) : Boolean {
        val baseParam = RequestHelper(SmartVendingApplication.appContext).composeBaseQueryParam()
        return CertificateTransparencyActivatorUtils.checkAdditionalData(response,
            SmartVendingApplication.appContext,
            baseParam["deviceId"]!!)
    }

    /**
     * Repeats the plain client's settings except its private Dispatcher, and adds the transparency
     * check for the API host as a network interceptor, where the connection's certificates are
     * available.
     */
    private fun activateSecureClient(response : BaseResponse) {
        var debugUrl = "api.service.example"
        var secureClientBuilder = okHttpClient.newBuilder()
            .readTimeout(HTTP_CALL_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(HTTP_CALL_TIMEOUT,TimeUnit.SECONDS)
            .connectTimeout(HTTP_CALL_TIMEOUT,TimeUnit.SECONDS)
            .addInterceptor(loggingInterceptor)
            .addInterceptor(RequestAuthenticatorInterceptor())
            .addNetworkInterceptor(certificateTransparencyInterceptor {
                +debugUrl
            })
        secureClient = secureClientBuilder.build()
        // No new Dispatcher was set, so this limit applies to the dispatcher shared with
        // okHttpClient.
        secureClient!!.dispatcher.maxRequests = 1
    }
}
