/*
 * Two Retrofit calls share one token path: login posts credentials, client and device details as a
 * form, and refreshToken exchanges a refresh token through a GET. Each returns a Single that emits
 * the parsed token response once or fails with the HTTP or network error.
 */
package com.renrafen.vending.util.network.api

import com.renrafen.vending.model.dto.LoginWithOAuth2Response
import com.renrafen.vending.model.dto.RefreshOAuth2Response
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The OAuth2 token endpoint: password-grant login (phone number or Facebook token as username)
 * and access-token refresh.
 */
interface OAuthApi {

    @FormUrlEncoded
    @POST(TOKEN_PATH)
    fun login(
        @QueryMap baseParams: Map<String, String>,
        @Field(USERNAME_PARAM) username: String,
        @Field(PASSWORD_PARAM) password: String,
        @Field(CLIENT_ID_PARAM) clientId: String,
        @Field(CLIENT_SECRET_PARAM) clientSecret: String,
        @Field(SCOPE_PARAM) scope: String,
        @Field(GRANT_TYPE_PARAM) grantType: String,
        @Field(PHONE_BRAND_PARAM) phoneBrand: String,
        @Field(PHONE_MODEL_PARAM) phoneModel: String,
        @Field(OS_PARAM) os: String,
        @Field(HAS_NFC_PARAM) hasNfc: String,
        @Field(FIRST_LOGIN_PARAM) firstLogin: String,
        @Field(AUTO_LOGIN_PARAM) autoLogin: String,
        @Field(COUNTRY_ISO_CODE_PARAM) countryIsoCode: String?,
        @Field(HMS_PARAM) hasHMS: String
    ): Single<LoginWithOAuth2Response>

    /**
     * Unlike login, every value here, client secret included, travels as a URL query parameter.
     */
    @GET(TOKEN_PATH)
    fun refreshToken(
        @Query(CLIENT_ID_PARAM) clientId: String,
        @Query(CLIENT_SECRET_PARAM) clientSecret: String,
        @Query(REFRESH_TOKEN_PARAM) refreshToken: String,
        @Query(SCOPE_PARAM) scope: String,
        @Query(GRANT_TYPE_PARAM) grantType: String,
        @Query(LANG_PARAM) language: String
    ): Single<RefreshOAuth2Response>

    companion object {
        // Leading slash: Retrofit resolves it from the host root, dropping any path in the base
        // URL.
        private const val TOKEN_PATH = "/smart-vending-webapp/oauth/token"
    }
}
