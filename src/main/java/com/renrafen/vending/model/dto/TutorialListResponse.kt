/*
 * Server answer listing the wallet's tutorials: result and message report the outcome, and
 * tutorialList holds the entries, each with a title, an optional answer and a type.
 */
package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * tutorialList stays null when the answer has no list, so readers must handle null as well as an
 * empty list.
 */
data class TutorialListResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("tutorialList")
    val tutorialList: List<TutorialItem>? = null
) {
    /** One tutorial or FAQ entry of the wallet: FAQ entries carry their answer. */
    data class TutorialItem(
        @SerializedName("tutorialTitle")
        val tutorialTitle: String? = null,
        @SerializedName("tutorialAnswer")
        val tutorialAnswer: String? = null,
        @SerializedName("tutorialType")
        val tutorialType: String? = null
    )
}
