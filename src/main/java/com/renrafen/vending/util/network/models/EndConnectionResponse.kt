/*
 * Optional survey list returned when a connection ends, keyed by property name.
 */
package com.renrafen.vending.util.network.models

import com.renrafen.vending.model.dto.UserSurvey

data class EndConnectionResponse(
    val surveyList: List<UserSurvey>?
)
