/*
 * Holds the user's five consent flags and date of birth as plain mutable values with no checks.
 * Any flag can be set independently of the others, so a combination such as promotional consent
 * without legal acceptance is stored exactly as given. The setters write straight to the fields
 * and the accessors read them back unchanged.
 */
package com.renrafen.vending.model.dto;

/**
 * Privacy and terms consents of the user. Each consent has both an is- and a get- accessor, as
 * the callers read it both ways.
 */
public class UserPrivacyAndTermsModel {
    /**
     * Like every flag here, this is a primitive that starts false, so a model nobody filled reads
     * as no consent given.
     */
    private boolean legalContentAccepted;
    private boolean personalDataTransfer;
    private boolean promotionalCommunication;
    private boolean promotionalNoProfilingCommunication;
    private boolean personalDataElaboration;
    /**
     * Kept as the raw string passed to the setter; its format is not checked here.
     */
    private String dateOfBirth;

    /**
     * Returns the same field as getLegalContentAccepted, so renaming or removing either accessor
     * means checking callers of both forms.
     */
    public boolean isLegalContentAccepted() {
        return legalContentAccepted;
    }

    public boolean getLegalContentAccepted() {
        return legalContentAccepted;
    }

    public void setLegalContentAccepted(boolean legalContentAccepted) {
        this.legalContentAccepted = legalContentAccepted;
    }

    public boolean isPersonalDataTransfer() {
        return personalDataTransfer;
    }

    public boolean getPersonalDataTransfer() {
        return personalDataTransfer;
    }

    public void setPersonalDataTransfer(boolean personalDataTransfer) {
        this.personalDataTransfer = personalDataTransfer;
    }

    public boolean isPromotionalCommunication() {
        return promotionalCommunication;
    }

    public boolean getPromotionalCommunication() {
        return promotionalCommunication;
    }

    public void setPromotionalCommunication(boolean promotionalCommunication) {
        this.promotionalCommunication = promotionalCommunication;
    }

    public boolean isPromotionalNoProfilingCommunication() {
        return promotionalNoProfilingCommunication;
    }

    public boolean getPromotionalNoProfilingCommunication() {
        return promotionalNoProfilingCommunication;
    }

    public void setPromotionalNoProfilingCommunication(boolean promotionalNoProfilingCommunication) {
        this.promotionalNoProfilingCommunication = promotionalNoProfilingCommunication;
    }

    public boolean isPersonalDataElaboration() {
        return personalDataElaboration;
    }

    public boolean getPersonalDataElaboration() {
        return personalDataElaboration;
    }

    public void setPersonalDataElaboration(boolean personalDataElaboration) {
        this.personalDataElaboration = personalDataElaboration;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }
}
