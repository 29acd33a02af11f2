/*
 * Mutable holder filled through setters rather than a constructor. Each field stays null until it
 * is set, and nothing here requires either the phone number or the Facebook id to be present.
 */
package com.renrafen.vending.model.dto;

/**
 * One contact sent to the backend to find which contacts use the app: a phone number from the
 * address book or a Facebook friend's id.
 */
public class ContactInfo {

    private String phoneNumber;
    private String fbId;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }
}
