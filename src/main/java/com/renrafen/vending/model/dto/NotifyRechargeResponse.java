/*
 * SyncCreditResponse extended with a list of user surveys, which can only be read.
 */
package com.renrafen.vending.model.dto;

import java.util.List;

public class NotifyRechargeResponse extends SyncCreditResponse {

    private List<UserSurvey> surveyList;

    public List<UserSurvey> getSurveyList() {
        return surveyList;
    }
}
