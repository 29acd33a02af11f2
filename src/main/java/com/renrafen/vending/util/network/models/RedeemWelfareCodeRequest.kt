/*
 * Body that redeems a welfare code: appUserId is sent under the key userId and the code itself
 * under amzWaasAuthorizationCardCode, next to the seven BaseRequest values.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

class RedeemWelfareCodeRequest(
    appVersion: String,
    appKey: String,
    appCRC: String,
    appLanguage: String,
    idDevice: String,
    brand: String,
    clientDatetime: String,
    @SerializedName("userId")
    val appUserId: String?,
    @SerializedName("amzWaasAuthorizationCardCode")
    val amzWaasAuthorizationCardCode: String?
) : BaseRequest(appVersion, appKey, appCRC, appLanguage, idDevice, brand, clientDatetime)
