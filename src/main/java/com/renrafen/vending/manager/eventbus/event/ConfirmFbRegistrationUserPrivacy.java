package com.renrafen.vending.manager.eventbus.event;

import com.renrafen.vending.model.dto.PrivacyAndTermsModel;

/**
 * Event carrying the privacy and terms model for a Facebook registration confirmation.
 */
public class ConfirmFbRegistrationUserPrivacy {

    public PrivacyAndTermsModel privacyAndTermsModel;

    public ConfirmFbRegistrationUserPrivacy(PrivacyAndTermsModel privacyAndTermsModel) {
        this.privacyAndTermsModel = privacyAndTermsModel;
    }

}
