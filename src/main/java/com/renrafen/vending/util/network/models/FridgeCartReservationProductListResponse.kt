package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * Gson response body for a fridge cart reservation. The total is a Double here, unlike the
 * BigDecimal in the checkout response, so sums may carry floating-point rounding. If the key is
 * missing, Gson leaves it at 0.0 instead of failing, and both lists may be null.
 */
data class FridgeCartReservationProductListResponse(


    /**
     * fridgeProductsList:Lista degli Items che sono presenti nel carrello
     */
    @SerializedName("fridgeProductsList")
    val fridgeProductsList: List<FridgeReservationProduct>?,
    /**
     * fridgeDeliveryTimeSlotList:Lista delle fasce orarie di consegna
     */
    @SerializedName("fridgeDeliveryTimeSlotList")
    val fridgeDeliveryTimeSlotList: List<FridgeReservationTimeSlotList>?,
    /**
     * fridgeCartTotalAmount:Amount of the cart prices
     */
    @SerializedName("fridgeCartTotalAmount")
    val fridgeCartTotalAmount: Double,
    /**
     * fridgeProductCategoryCod:'Codice categoria prodotto'
     */
    @SerializedName("fridgeProductCategoryCod")
    val fridgeProductCategoryCod: String?,
    /**
     * fridgeProductCategoryDes:'Descrizione categoria prodotto'
     */
    @SerializedName("fridgeProductCategoryDes")
    val fridgeProductCategoryDes: String?,
    /**
     * fridgeProductCategoryColor:'Colore categoria prodotto '
     */
    @SerializedName("fridgeProductCategoryColor")
    val fridgeProductCategoryColor: String?

)
