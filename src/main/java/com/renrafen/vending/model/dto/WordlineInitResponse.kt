/*
 * Adds a page URL to the fields that BasicResponse provides.
 */
package com.renrafen.vending.model.dto

data class WordlineInitResponse(
    val pageURL: String
): BasicResponse()
