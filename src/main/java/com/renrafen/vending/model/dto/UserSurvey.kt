package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * A survey the server asks the user to answer (type "LIKERT" or "NPS"), and whether to ask for a
 * store rating afterwards.
 */
data class UserSurvey(
    @SerializedName("surveyId")
    val surveyId: Int = 0,
    @SerializedName("surveyTitle")
    val surveyTitle: String = "",
    @SerializedName("surveyText")
    val surveyText: String = "",
    @SerializedName("surveyType")
    val surveyType: String? = null,
    @SerializedName("requestStoreRating")
    val isRequestStoreRating: Boolean = false
)
