package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * One kind of product-delivery problem the user can pick in a report, and whether it needs notes.
 */
data class ProductDeliveryIssueElement(
    @SerializedName("ticketIssueId")
    val ticketIssueId: String?,
    @SerializedName("ticketIssueDescr")
    val ticketIssueDescr: String?,
    @SerializedName("ticketIssueNotesMandatory")
    val ticketIssueNotesMandatory: Boolean?
)
