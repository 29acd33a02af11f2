/*
 * Registers a fresh user on the Backend server before each test, logs in through
 * SmartVendingClient, then makes the server misbehave to check both call paths: the Rx one of
 * SmartVendingClient and the coroutine one of BaseRepository.safeApiCall. The session lives in
 * UserDAO, so storedLogin must come before calls that need tokens or a user id, and a logout shows
 * as UserDAO.getUserId() turning empty. Toasts are posted to the main looper, which is drained
 * with idle() before ShadowToast is read.
 */
package com.renrafen.vending.util.network

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.Gson
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.manager.HttpErrorManager
import com.renrafen.vending.manager.network.http.HttpManager
import com.renrafen.vending.manager.network.http.errors.ErrorResponse
import com.renrafen.vending.model.dto.LoginWithOAuth2Response
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.repository.BaseRepository
import com.renrafen.vending.util.HttpClientSelector
import com.renrafen.vending.util.network.models.ResultWrapper
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import retrofit2.Response
import javax.net.ssl.SSLPeerUnverifiedException

// The app's network layer against the server stand-in: log-in, token refresh on 401, 503 handling, HTTP error mapping.
@RunWith(AndroidJUnit4::class)
class NetworkTest {

    /**
     * nanoTime() % 10_000_000 lies in 0..9,999,999 and padStart makes it seven digits, so 4321
     * gives 0004321. A new number per test matters because Backend runs once per JVM and keeps
     * earlier users.
     */
    private val phone = "+39334" + (System.nanoTime() % 10_000_000).toString().padStart(7, '0') // one user per test
    private val pin = "135790"
    private val repository = object : BaseRepository() {}

    @Before
    fun startServer() {
        AppRun.startBackend()
        HttpManager.getInstance(AppRun.app)
        Backend.addUser(phone, pin)
    }

    /**
     * Backend keeps this flag between tests, so a failing 503 test must not leave later tests in
     * maintenance.
     */
    @After
    fun serverBackUp() = Backend.setServiceUnavailable(false)

    /**
     * blockingGet waits for the Rx result and throws its error; the catch blocks below accept the
     * HttpException either directly or as the cause.
     */
    private fun login(p: String = pin): LoginWithOAuth2Response =
        SmartVendingClient.loginWithCredentials(AppRun.app, phone, p, false, true, false, "IT").blockingGet()

    /** Logs in and stores the session as the log-in screen does (see StartTest). */
    private fun storedLogin(): LoginWithOAuth2Response = login().also {
        UserDAO.saveUserFirstLoginData(it.userProfile, pin, it.accessToken, it.refreshToken, it.expiresIn,
            it.qrCodeEnabled, it.servicesPriority, it.accountDeletionThreshold)
        UserDAO.updateUserDataAfterLogin(it)
    }

    /**
     * A lambda, not a result: safeApiCall runs it, and runs it again after a token refresh,
     * reading the stored user id each time.
     */
    private fun getWalletCall(): suspend () -> Any = {
        HttpClientSelector.smartVendingApi.getWallet(mapOf("brand" to "01"), UserDAO.getUserId(), "01", null, null)
    }

    /**
     * An HttpException with the given status and a "{}" body, built without any request, so it can
     * be fed to HttpErrorManager directly.
     */
    private fun httpError(code: Int) = HttpException(Response.error<Any>(code, "{}".toResponseBody()))

    @Test
    fun loginReturnsTokensAndProfileAndAWrongPinIsRefusedAsPinNotValid() {
        val login = login()
        assertFalse(login.accessToken.isNullOrEmpty())
        assertFalse(login.refreshToken.isNullOrEmpty())
        assertTrue(login.expiresIn!! > 0)
        assertNotNull(login.userProfile.userId)
        assertEquals(phone, login.userProfile.mobile)

        try {
            login("000000"); fail("a wrong PIN was accepted")
        } catch (e: Throwable) {
            // as BaseLoginFragment.handleLoginException reads it
            val error = (e as? HttpException) ?: (e.cause as HttpException)
            assertEquals(401, error.code())
            val body = Gson().fromJson(error.response()!!.errorBody()!!.string(), ErrorResponse::class.java)
            assertEquals("PIN_NOT_VALID", body.error_description)
        }
    }

    @Test
    fun expiredAccessTokenIsRefreshedAndTheCallRetried() {
        val login = storedLogin()
        // Sets the expiry of every issued access token to 0, so the next call gets 401
        // invalid_token while the refresh token still works.
        Backend.expireAccessTokens()
        // SmartVendingClient.wrapApiCall
        val wallet = SmartVendingClient.getWallet(AppRun.app, "01", null).blockingGet()
        assertNotNull(wallet)
        val afterRx = UserDAO.getOAuthTokens()["accessToken"]
        assertNotEquals(login.accessToken, afterRx)

        // BaseRepository.safeApiCall
        Backend.expireAccessTokens()
        val result = runBlocking { repository.safeApiCall(getWalletCall()) }
        assertTrue("$result", result is ResultWrapper.Success)
        assertNotEquals(afterRx, UserDAO.getOAuthTokens()["accessToken"])
    }

    @Test
    fun serviceUnavailableGivesTheServiceUnavailableResultAndLogsOut() {
        storedLogin()
        Backend.setServiceUnavailable(true)
        val result = runBlocking { repository.safeApiCall(getWalletCall()) }
        assertEquals(ResultWrapper.ServiceUnavailableError, result)
        assertNotNull(UserDAO.getUserId()) // safeApiCall itself does not log out

        try {
            SmartVendingClient.getWallet(AppRun.app, "01", null).blockingGet(); fail("no error on 503")
        } catch (e: Throwable) {
            assertEquals(503, ((e as? HttpException) ?: (e.cause as HttpException)).code())
        }
        // The client's 503 handling posts its toast to the main looper; idle() runs it before the
        // text is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AppRun.app.getString(R.string.generic_temporary_error_retry), ShadowToast.getTextOfLatestToast())
        assertTrue(UserDAO.getUserId().isNullOrEmpty())
    }

    @Test
    fun httpErrorManagerHandles401And503AndSslFailuresOnly() {
        storedLogin()
        // Case order matters: 404, 500 and a non-HTTP error return false and leave the session in
        // place, while the 401 case logs out, so the SSL case stores a session again.
        assertFalse(HttpErrorManager.handleHttpError(httpError(404), AppRun.app))
        assertFalse(HttpErrorManager.handleHttpError(httpError(500), AppRun.app))
        assertFalse(HttpErrorManager.handleHttpError(RuntimeException("x"), AppRun.app))
        // 503: already handled by the client, nothing more here
        assertTrue(HttpErrorManager.handleHttpError(httpError(503), AppRun.app))
        shadowOf(Looper.getMainLooper()).idle()
        // No toast has appeared yet in this test, so null shows that the 503 branch showed none.
        assertNull(ShadowToast.getLatestToast())
        assertFalse(UserDAO.getUserId().isNullOrEmpty())
        // 401: toast and logout
        assertTrue(HttpErrorManager.handleHttpError(httpError(401), AppRun.app))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AppRun.app.getString(R.string.refresh_expired), ShadowToast.getTextOfLatestToast())
        assertTrue(UserDAO.getUserId().isNullOrEmpty())
        // SSL peer failure: logout as for an unavailable service
        storedLogin()
        assertTrue(HttpErrorManager.handleHttpError(SSLPeerUnverifiedException("peer"), AppRun.app))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AppRun.app.getString(R.string.generic_temporary_error_retry), ShadowToast.getTextOfLatestToast())
        assertTrue(UserDAO.getUserId().isNullOrEmpty())
    }
}
