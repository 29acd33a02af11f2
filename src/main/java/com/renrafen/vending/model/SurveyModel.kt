package com.renrafen.vending.model

/**
 * Data model for survey information.
 *
 * @property id Unique identifier
 * @property title Survey title
 * @property message Survey message
 * @property type Type of survey (NONE, LIKERT or NPS)
 * @property shouldAskStoreRating Whether to ask for store rating
 * @property status Current survey status
 * @property surveyResult Rating or NPS score (-1 if not set)
 */
data class SurveyModel(
    val id: Int,
    val title: String,
    val message: String,
    val type: SurveyType,
    val shouldAskStoreRating: Boolean,
    var status: SurveyStatus = SurveyStatus.INITIAL,
    var surveyResult: Int = -1
) {
    /**
     * NONE is a valid value, so code using a survey must handle a type that takes no rating.
     */
    enum class SurveyType {
        NONE, LIKERT, NPS
    }

    /**
     * Status is a var, so it can change after creation. Because this is a data class, changing it
     * also changes equals and hashCode.
     */
    enum class SurveyStatus {
        INITIAL, VIEWED, RATING_SENT, FEEDBACK_SENT
    }
}
