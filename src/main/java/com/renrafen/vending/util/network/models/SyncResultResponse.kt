/*
 * Holds a sync reply: a code, an optional message, walletFreeRecycle and survey list, and a
 * required transactionClientId.
 */
package com.renrafen.vending.util.network.models

import com.renrafen.vending.model.dto.UserSurvey

data class SyncResultResponse(
    val code: Int,
    val message: String?,
    val walletFreeRecycle: Int?,
    val surveyList: List<UserSurvey>?,
    val transactionClientId: String
)
