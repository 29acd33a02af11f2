/*
 * Holds the Retrofit API clients used across the app. Every accessor starts on a plain OkHttp
 * client with timeouts, logging and the token interceptor. The first read of any accessor calls
 * init. When the device is online, init runs the check-app-version call in the background and
 * hands the parsed reply to CertificateTransparencyActivatorUtils. If that check passes, a second
 * client that also enforces certificate transparency for the backend host is built, and the OAuth,
 * app and analytics accessors switch to it, while maps stays on the plain client.
 */
package com.renrafen.vending.util.network

import android.os.Build
import android.util.Log
import com.appmattus.certificatetransparency.certificateTransparencyInterceptor
import com.google.gson.Gson
import com.renrafen.vending.SmartVendingApplication
import com.renrafen.vending.util.CertificateTransparencyActivatorUtils
import com.renrafen.vending.util.CheckAppVersionResult
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.api.AnalyticsApi
import com.renrafen.vending.util.network.api.AppApi
import com.renrafen.vending.util.network.api.MapsApi
import com.renrafen.vending.util.network.api.OAuthApi
import com.renrafen.vending.util.network.models.BaseResponse
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object SmartVendingService {

    /**
     * Seconds applied to the read, write and connect timeouts of both client variants.
     */
    private const val HTTP_CALL_TIMEOUT = 30L
    /**
     * Set before the background check starts, so later accessor reads skip init even while the
     * check is still in flight.
     */
    private var isClientInitialized = false
    /**
     * Becomes true only when a successful version reply passes the additional data check;
     * accessors also require the matching secure API to be non-null.
     */
    private var isClientSecure = false
    private var secureOAuthApi: OAuthApi? = null
    private var secureAppApi: AppApi? = null
    private var secureAnalyticsApi: AnalyticsApi? = null

    private var secureOAuthRetrofit: Retrofit? = null
    private var secureAppApiRetrofit: Retrofit? = null
    private var secureAnalyticsApiRetrofit: Retrofit? = null

    private var secureClient: OkHttpClient? = null
    /**
     * Level NONE makes this interceptor emit nothing; a higher level would route OkHttp lines to
     * Log.d under the OkHttp tag.
     */
    private val loggingInterceptor =
        HttpLoggingInterceptor { message -> Log.d("OkHttp", message) }
            .setLevel(HttpLoggingInterceptor.Level.NONE)
    /**
     * Both client variants are derived from this instance via newBuilder, so they share its
     * dispatcher and connection pool. A maxRequests limit set through either variant therefore
     * applies to all of them.
     */
    var okHttpClient: OkHttpClient = OkHttpClient()

    /**
     * Created during object initialization, before any accessor can run init, because the plain
     * Retrofit instances below depend on it.
     */
    private var unsecureClient = provideOkHttpClient(false)

    private val unsecureOAuthRetrofit =
        provideRetrofit(unsecureClient, "https://vendingapp.example:443")
    private val unsecureAppApiRetrofit =
        provideRetrofit(unsecureClient, "https://vendingapp.example:443/smart-vending-webapp/rest/oauth2/app-service/")
    private val unsecureAnalyticsApiRetrofit =
        provideRetrofit(unsecureClient, "https://vendingapp.example:443/smart-vending-webapp/rest/oauth2/app-service/analytics/")
    /**
     * Only a plain-client Retrofit exists for this host; no secure counterpart is ever built.
     */
    private val unsecureMapsApiRetrofit =
        provideRetrofit(unsecureClient, "https://maps.googleapis.com/maps/api/place/autocomplete/")

    private val unsecureOAuthApi: OAuthApi = unsecureOAuthRetrofit.create(OAuthApi::class.java)
    private val unsecureAppApi: AppApi = unsecureAppApiRetrofit.create(AppApi::class.java)
    private val unsecureAnalyticsApi: AnalyticsApi = unsecureAnalyticsApiRetrofit.create(AnalyticsApi::class.java)
    private val unsecureMapsApi: MapsApi = unsecureMapsApiRetrofit.create(MapsApi::class.java)



    /**
     * The getter decides per read, returning the secure API only after the check passed and
     * activateSecureClients assigned it, otherwise the plain one.
     */
    var oAuthApi: OAuthApi = unsecureOAuthApi
        get() {
        if(!isClientInitialized) { init() }
        return if(isClientSecure && secureOAuthApi != null) secureOAuthApi!! else unsecureOAuthApi
    }

    var appApi: AppApi = unsecureAppApi
        get() {
        if(!isClientInitialized) { init() }
        return if(isClientSecure && secureAppApi != null) secureAppApi!! else unsecureAppApi
    }

    var analyticsApi: AnalyticsApi = unsecureAnalyticsApi
        get() {
        if(!isClientInitialized) { init() }
        return if(isClientSecure && secureAnalyticsApi != null) secureAnalyticsApi!! else unsecureAnalyticsApi
    }

    /**
     * Always returns the plain API, but still triggers init, so reading maps first also starts the
     * version check.
     */
    var mapsApi: MapsApi = unsecureMapsApi
        get() {
        if(!isClientInitialized) { init() }
        return unsecureMapsApi
    }

    fun init() {
        isClientInitialized = true

        // Limits the shared dispatcher to one concurrent request before the check call is made.
        unsecureClient.dispatcher.maxRequests = 1

        // Moves the blocking execute call off the caller's thread; until it finishes, accessors
        // keep returning the plain APIs.
        GlobalScope.launch() {
            try {
                // When offline the check is skipped, and because isClientInitialized is already
                // true, the plain clients stay in use.
                if(NetworkConnectionMonitor.Network.isConnected) {
                    val checkAppVersionResponse: Response = performCheckAppVersionCall()
                    handleCheckAppVersionResponse(checkAppVersionResponse) {}
                }
            } catch (e: Exception) { }
        }
    }

    /**
     * Builds the URL by concatenation from the base parameters plus the OS release, for example
     * ...check-app-version?appVersion=A_4.2.0&...&brand=01&...&os=13, then executes it
     * synchronously. Because the call blocks, it cannot run on the Android main thread. The caller
     * owns the returned Response.
     */
    internal fun performCheckAppVersionCall(): Response {
        val reqHelper = RequestHelper(SmartVendingApplication.appContext)
        val queryParams = reqHelper.composeBaseQueryParam()
        unsecureClient.dispatcher.maxRequests = 1

        val checkAppVersionRequest = Request.Builder().url("https://vendingapp.example:443/smart-vending-webapp/rest/oauth2/app-service/check-app-version?appVersion=" + queryParams["appVersion"] +
                "&appCrc=" + queryParams["appCrc"] +
                "&appKey=" + queryParams["appKey"] +
                "&language=" + queryParams["language"] +
                "&brand=" + queryParams["brand"] +
                "&deviceId=" + queryParams["deviceId"] +
                "&clientTimestamp=" + queryParams["clientTimestamp"] +
                "&os=${Build.VERSION.RELEASE}" ).build()
        return unsecureClient.newCall(checkAppVersionRequest).execute()
    }

    /**
     * Only a successful response with a body is parsed as BaseResponse and may switch clients; any
     * other response reports UNEVALUATED.
     */
    internal fun handleCheckAppVersionResponse(response: Response, result: (CheckAppVersionResult) -> Unit) {
        if (response.isSuccessful && response.body != null) {
            // string() consumes the body, so it can be read only once.
            val resp = Gson().fromJson(response.body!!.string(), BaseResponse::class.java)
            var res: CheckAppVersionResult = CheckAppVersionResult.KO
            // isClientSecure is set before activateSecureClients runs, but accessors also need the
            // secure API to be non-null, so a read in between still gets the plain API.
            isClientSecure = checkSecureClient(resp)
            if(isClientSecure) activateSecureClients()
            result(res)
        } else {
            result(CheckAppVersionResult.UNEVALUATED)
        }
    }

    private fun checkSecureClient(response: BaseResponse): Boolean {
        val reqHelper = RequestHelper(SmartVendingApplication.appContext)
        val queryParams = reqHelper.composeBaseQueryParam()

        // Rebuilds the base parameters only to take deviceId; composeBaseQueryParam always sets
        // that key, so the non-null assertion holds.
        return CertificateTransparencyActivatorUtils.checkAdditionalData(response, SmartVendingApplication.appContext, queryParams["deviceId"]!!)
    }

    fun provideClientForImageDownloader(): OkHttpClient {
        // Uses OkHttp defaults, without the interceptors or timeouts applied to the API clients.
        return OkHttpClient().newBuilder().build()
    }

    /**
     * Provides and customize the main [OkHttpClient] for all the API calls available in this mobile application
     *
     * @return the customized main [OkHttpClient]
     */
    private fun provideOkHttpClient(secure: Boolean): OkHttpClient {
        // The variants differ only by the certificate transparency interceptor. Both add logging
        // before the token interceptor, so the logger sees the request before the access token is
        // appended.
        return if(secure) {
            okHttpClient
                .newBuilder()
                .readTimeout(HTTP_CALL_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(HTTP_CALL_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(HTTP_CALL_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(RequestAuthenticatorInterceptor())
                .apply {
                    // As a network interceptor it runs once a connection exists, when the server
                    // certificate chain is available, and covers only the listed host.
                    addNetworkInterceptor(
                        certificateTransparencyInterceptor {
                            +"vendingapp.example"
                        }
                    )
                }
                .build()
        } else {
            okHttpClient
                .newBuilder()
                .readTimeout(HTTP_CALL_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(HTTP_CALL_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(HTTP_CALL_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(RequestAuthenticatorInterceptor())
                .build()
        }
    }

    /**
     * Each run replaces any earlier secure instances; the three secure Retrofits reuse the plain
     * base URLs, so only the client differs.
     */
    private fun activateSecureClients() {
        secureClient = SmartVendingService.provideOkHttpClient(true)
        secureOAuthRetrofit = provideRetrofit(secureClient!!, "https://vendingapp.example:443")
        secureAppApiRetrofit = provideRetrofit(secureClient!!, "https://vendingapp.example:443/smart-vending-webapp/rest/oauth2/app-service/")
        secureAnalyticsApiRetrofit = provideRetrofit(secureClient!!, "https://vendingapp.example:443/smart-vending-webapp/rest/oauth2/app-service/analytics/")
        secureOAuthApi = secureOAuthRetrofit!!.create(OAuthApi::class.java)
        secureAppApi = secureAppApiRetrofit!!.create(AppApi::class.java)
        secureAnalyticsApi = secureAnalyticsApiRetrofit!!.create(AnalyticsApi::class.java)
        secureClient!!.dispatcher.maxRequests = 1
    }

    /**
     * Provides and customize the main [Retrofit] instance for all the API calls forged from the available interfaces in this mobile application
     *
     * @return the customized [Retrofit] instance
     */
    private fun provideRetrofit(okHttpClient: OkHttpClient, url: String) = Retrofit.Builder()
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .baseUrl(url)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    private fun provideCertificatePinner(): CertificatePinner {
        return CertificatePinner.Builder()
            .add("vendingapp.example", "sha256/BCI9MGu3jLVrfUf46xceUfw6m+ozIyTuPmRSK/kCon4=")
            .add("vendingapp.example", "sha256/x274XFtkgh8C6/JOXBeQ+4MyHN/Vi4+gR0NtScD1jpg=" )
            .build()
    }

    const val CLIENT_ID = "YOUR_CLIENT_ID"
    const val CLIENT_SECRET = "YOUR_CLIENT_SECRET"

    const val LOGIN_GRANT = "password"
    const val AUTH_SCOPE = "read,write,trust"
    const val FB_PSW = "fb"
    const val REFRESH_TOKEN_GRANT = "refresh_token"
}
