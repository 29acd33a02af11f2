package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * Answer to a change of notification status: the new unread counters, the surveys to show and
 * the club when the notification joined the user to one.
 */
class UpdateNotificationsResponse(
    @SerializedName("newNotificationsNumber")
    val newNotificationsNumber: Int? = null,
    @SerializedName("newCreditNotificationsNumber")
    val newCreditNotificationsNumber: Int? = null,
    @SerializedName("walletCurrentClub")
    val walletCurrentClub: WalletCurrentClub? = null,
    @SerializedName("surveyList")
    val surveyList: List<UserSurvey>? = null
) : BasicResponse()
