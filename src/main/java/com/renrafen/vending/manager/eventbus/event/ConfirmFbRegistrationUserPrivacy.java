/*
 * Wraps one UserPrivacyAndTermsModel reference, stored as given, so the receiver works on the same
 * object the sender built.
 */
package com.renrafen.vending.manager.eventbus.event;

import com.renrafen.vending.model.dto.UserPrivacyAndTermsModel;

public class ConfirmFbRegistrationUserPrivacy {

    public UserPrivacyAndTermsModel privacyAndTermsModel;

    public ConfirmFbRegistrationUserPrivacy(UserPrivacyAndTermsModel privacyAndTermsModel) {
        this.privacyAndTermsModel = privacyAndTermsModel;
    }

}
