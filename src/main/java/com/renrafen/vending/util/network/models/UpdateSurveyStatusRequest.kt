/*
 * Request body for changing a survey's status, with an optional result and feedback.
 */
package com.renrafen.vending.util.network.models

import android.content.Context
import com.google.gson.annotations.SerializedName

/**
 * The context goes only to BaseRequestContext's constructor. The remaining fields are serialized
 * under their annotated names.
 */
class UpdateSurveyStatusRequest (
    context: Context,
    @SerializedName("userId")
    val userId: String,
    @SerializedName("surveyId")
    val surveyId: Int,
    @SerializedName("surveyStatus")
    val surveyStatus: String,
    @SerializedName("surveyResult")
    val surveyResult: Int?,
    @SerializedName("surveyFeedback")
    val surveyFeedback: String?
) : BaseRequestContext(context)
