/*
 * Gson model of a city search. SerializedName maps the snake_case nested keys to camelCase
 * properties, and every level is nullable, so reaching a city name takes a null check at each
 * step.
 */
package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

data class GetCitiesResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("predictions")
    val predictions: List<Prediction>? = null
) {
    /**
     * A city found: its full description and, apart, its name and the region and country.
     */
    data class Prediction(
        @SerializedName("description")
        val description: String? = null,
        @SerializedName("structured_formatting")
        val structuredFormatting: StructuredFormatting? = null
    )

    /**
     * Splits a prediction into its main text and its secondary text, as the Prediction comment
     * describes.
     */
    data class StructuredFormatting(
        @SerializedName("main_text")
        val mainText: String? = null,
        @SerializedName("secondary_text")
        val secondaryText: String? = null
    )
}
