package com.renrafen.vending.repository

import com.renrafen.vending.manager.CrashlyticsManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.utils.ErrorMessage
import com.renrafen.vending.util.HttpClientSelector
import com.renrafen.vending.util.network.models.ResultWrapper
import retrofit2.HttpException
import java.util.Locale
import javax.net.ssl.SSLPeerUnverifiedException
import kotlinx.coroutines.delay

// Refreshes the OAuth access token, then retries the given call with the new token.
private suspend fun <T : Any?> refreshTokenAndRetry(apiCall: suspend () -> T?): ResultWrapper<T?> {
    try {
        // Throws, and so takes the UnauthorizedError path, if no refresh token is stored as a
        // String.
        val refreshToken = UserDAO.getOAuthTokens()["refreshToken"] as String
        val smartVendingApi = HttpClientSelector.smartVendingApi!!
        val language = Locale.getDefault().language.uppercase()
        val refreshOAuth2Response = smartVendingApi.refreshToken(grantType = "refresh_token", refreshToken = refreshToken, clientId = "YOUR_CLIENT_ID", clientSecret = "YOUR_CLIENT_SECRET", scope = "read,write,trust", language = language)
        UserDAO.updateOAuthAccessTokens(refreshOAuth2Response.accessToken, refreshOAuth2Response.expiresIn)
    } catch (throwable: Throwable) {
        throwable.message?.let {
            CrashlyticsManager.sendFullscreenMessage(ErrorMessage(message = it))
        }
        throwable.printStackTrace()
        // A failed refresh is reported as UnauthorizedError so callers treat it as a lost session,
        // and the original call is never retried in that case.
        return ResultWrapper.UnauthorizedError
    }

    // The retry runs only after the new access token has been stored, so it picks up the refreshed
    // token.
    return try {
        ResultWrapper.Success(apiCall.invoke())
    } catch (throwable: Throwable) {
        throwable.message?.let {
            CrashlyticsManager.sendFullscreenMessage(ErrorMessage(message = it))
        }

        throwable.printStackTrace()
        if (throwable is HttpException) {
            // A 503 is reported separately as ServiceUnavailableError, while every other HTTP
            // status and any non-HTTP failure becomes a generic Error.
            if (throwable.code() == 503) {
                return ResultWrapper.ServiceUnavailableError
            }
            ResultWrapper.Error(throwable)
        } else {
            ResultWrapper.Error(throwable)
        }
    }
}

/**
 * Base of the repositories: runs an API call and wraps its outcome in a ResultWrapper. A 401
 * refreshes the access token and retries the call once, a 503 is ServiceUnavailableError, a
 * failed certificate check is SSLPinningError and any other failure is Error.
 */
abstract class BaseRepository {

    suspend fun <T> safeApiCall(apiCall: suspend () -> T): ResultWrapper<T> {
        return try {
            ResultWrapper.Success(apiCall.invoke())
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            when {
                throwable is HttpException && throwable.code() == 401 -> {
                    // The retried call returns the same type; only the refresh wrapper widens it to T?.
                    @Suppress("UNCHECKED_CAST")
                    refreshTokenAndRetry(apiCall) as ResultWrapper<T>
                }
                throwable is HttpException && throwable.code() == 503 -> ResultWrapper.ServiceUnavailableError
                throwable is SSLPeerUnverifiedException -> ResultWrapper.SSLPinningError(throwable)
                else -> ResultWrapper.Error(throwable)
            }
        }
    }

    /**
     * Runs the call up to times attempts, waiting delayMillis between them, until one succeeds;
     * the last attempt's result is returned as it is.
     */
    suspend fun <T> retryWithDelay(times: Int, delayMillis: Long, call: suspend () -> ResultWrapper<T>): ResultWrapper<T> {
        repeat(times - 1) {
            val result = call()
            if (result is ResultWrapper.Success) return result
            delay(delayMillis)
        }
        return call()
    }
}
