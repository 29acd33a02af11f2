/*
 * Gson maps a card lookup response here, where message, result and card detail may each be null;
 * retrieveCard turns the detail into an NfcCardModel.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import com.renrafen.vending.model.NfcCardModel

data class CardNfcDetailResponse(
    @SerializedName("message")
    val message: String?,
    @SerializedName("result")
    val result: String?,
    @SerializedName("cardDetail")
    val cardDetail: CardDetail?,
){

    data class CardDetail(
        @SerializedName("cardId")
        val cardId: Long,
        @SerializedName("cardUid")
        val cardUid: String,
        @SerializedName("cardStatus")
        val cardStatus: String,
        @SerializedName("cardWalletLogo")
        val cardWalletLogo: String,
        @SerializedName("cardDeactivationTime")
        val cardDeactivationTime: Long?,
        @SerializedName("cardDeactivationThreshold")
        val cardDeactivationThreshold: Int?,
        @SerializedName("cardBrand")
        val cardBrand: String?
    ) {
        fun retrieveCard() : NfcCardModel {
            // Any status other than ACTIVE or SUSPENDED maps to INACTIVE, so "BLOCKED" would
            // become INACTIVE.
            val status = when(cardStatus) {
                "ACTIVE" -> "ACTIVE"
                "SUSPENDED" -> "SUSPENDED"
                else -> "INACTIVE"
            }
            return NfcCardModel(
                cardId,
                cardUid,
                cardWalletLogo
            ).apply {
                // Status is set after construction; deactivation time, threshold and brand are not
                // passed on.
                this.status = status
            }
        }
    }




}
