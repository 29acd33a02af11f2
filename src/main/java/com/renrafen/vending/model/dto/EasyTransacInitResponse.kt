/*
 * Response model that extends BasicResponse with a single page URL.
 */
package com.renrafen.vending.model.dto

data class EasyTransacInitResponse (
    val pageURL: String
) : BasicResponse()
