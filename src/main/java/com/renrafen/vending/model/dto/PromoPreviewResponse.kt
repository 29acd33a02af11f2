/*
 * Gson model of promo previews. The counter and the list are both nullable, so an empty answer
 * leaves both null.
 */
package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * Promos to preview at the wallet: the number of active promos and the ones whose (web) content
 * is shown in a dialog.
 */
data class PromoPreviewResponse(
    @SerializedName("promoCounter")
    val promoCounter: Int? = null,
    @SerializedName("promoPreviews")
    val promoPreviews: List<PromoPreview>? = null
) {
    /**
     * Wraps the content string of one preview; an element without that key keeps null.
     */
    data class PromoPreview(
        @SerializedName("promoContent")
        val promoContent: String? = null
    )
}
