/*
 * Rewrites each outgoing request so that, when a user id is stored, its URL carries the stored
 * access token as the access_token query parameter. Requests with no stored user id pass through
 * unchanged. The token is read from UserDAO on every request, so it reflects what is stored at
 * call time.
 */
package com.renrafen.vending.util.network

import com.renrafen.vending.persistence.dao.UserDAO
import okhttp3.Interceptor
import okhttp3.Response

class RequestAuthenticatorInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url
        return chain.proceed(
            request.newBuilder()
                .url(
                    if (!UserDAO.getUserId().isNullOrEmpty())
                        url
                            .newBuilder()
                            .run {
                                val accessToken = UserDAO.getOAuthTokens()["accessToken"]
                                // Replacing an existing value instead of appending keeps the URL
                                // from holding two access_token parameters when the caller already
                                // set one.
                                if (url.queryParameter("access_token") != null) {
                                    setQueryParameter("access_token", accessToken)
                                } else {
                                    addQueryParameter("access_token", accessToken)
                                }
                            }.build()
                    else
                        url
                )
                .build()
        )
    }
}
