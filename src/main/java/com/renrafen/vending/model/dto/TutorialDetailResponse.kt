/*
 * Gson maps a JSON response onto these nested immutable data classes, matching each property to
 * the key in its @SerializedName, so renaming a Kotlin property does not change the JSON key it
 * reads. The top level holds an optional tutorial detail and an optional survey. The tutorial
 * detail in turn embeds a single catalog item object.
 */
package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * Both top-level properties are nullable, so callers must handle a response that lacks either
 * object.
 */
data class TutorialDetailResponse(
    @SerializedName("tutorialDetail")
    val tutorialDetail: TutorialDetailModel?,
    @SerializedName("tutorialSurvey")
    val tutorialSurvey: Survey?
) {
    /**
     * A present detail always carries a non-null loyaltyFirstCatalogItem nested object. The start
     * and end times are read as Long values.
     */
    data class TutorialDetailModel(
        @SerializedName("loyaltyUserFirstAccess")
        val loyaltyUserFirstAccess: Boolean,
        @SerializedName("loyaltyStartTime")
        val loyaltyStartTime: Long,
        @SerializedName("loyaltyEndTime")
        val loyaltyEndTime: Long,
        @SerializedName("loyaltyConversionPoints")
        val loyaltyConversionPoints: Int,
        @SerializedName("loyaltyConversionCredit")
        val loyaltyConversionCredit: Float,
        @SerializedName("loyaltyFirstCatalogItem")
        val loyaltyFirstCatalogItem: catalogItem,
    )

    data class catalogItem(
        @SerializedName("loyaltyCatalogItemPointThreshold")
        val loyaltyCatalogItemPointThreshold: Int,
        @SerializedName("loyaltyCatalogItemType")
        val loyaltyCatalogItemType: String,
        @SerializedName("loyaltyCatalogItemDiscountPerc")
        val loyaltyCatalogItemDiscountPerc: Int,
        @SerializedName("loyaltyCatalogItemGiftNum")
        val loyaltyCatalogItemGiftNum: Int,
        @SerializedName("loyaltyCatalogItemVmType")
        val loyaltyCatalogItemVmType: Int,
    )

    /**
     * The survey is parsed independently of the tutorial detail, and its requestStoreRating flag
     * is read as sent.
     */
    data class Survey(
        @SerializedName("surveyId")
        val surveyId: Int,
        @SerializedName("surveyText")
        val surveyText: String,
        @SerializedName("surveyType")
        val surveyType: String,
        @SerializedName("requestStoreRating")
        val requestStoreRating: Boolean
    )
}
