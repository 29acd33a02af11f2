/*
 * Carries a wallet's privacy and terms choices to the server. The seven header values go straight
 * to BaseRequest's constructor, and walletBrand, walletPrivacy, userId and bleName are sent under
 * their SerializedName keys.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import com.renrafen.vending.model.dto.WalletPrivacyAndTermsModel

class UpdateWalletPrivacyRequest(
    appVersion: String,
    appKey: String,
    appCrc: String,
    language: String,
    deviceId: String,
    brand: String,
    clientTimestamp: String,
    @SerializedName("walletBrand")
    val walletBrand: String?,
    @SerializedName("walletPrivacy")
    val walletPrivacy: WalletPrivacyAndTermsModel?,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("bleName")
    val bleName: String?
) : BaseRequest(appVersion, appKey, appCrc, language, deviceId, brand, clientTimestamp)
