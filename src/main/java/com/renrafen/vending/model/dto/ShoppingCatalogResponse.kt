package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * The gift card shop: the retailers' cards on sale and the cards the user bought. result tells
 * what to do next ("ok", "ADD_CARD", "CONFIRM_MAIL"...), message says why.
 */
data class ShoppingCatalogResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("retailersCatalog")
    val retailersCatalog: List<ShoppingCatalogRetailerCard> = emptyList(),
    @SerializedName("userGiftCards")
    val userGiftCards: List<ShoppingCatalogUserGiftCard> = emptyList()
)
