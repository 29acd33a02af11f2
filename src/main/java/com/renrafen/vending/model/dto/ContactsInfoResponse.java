/*
 * Read-only result entry with no setters; its fields are set by reflection-based deserialization.
 * Every field is a String and may be null. Unlike ContactInfo, it also carries the name and
 * picture link that the backend adds to a matched contact.
 */
package com.renrafen.vending.model.dto;

import java.io.Serializable;

/**
 * A contact of the address book or a Facebook friend that the backend found among the app's
 * users: name, picture link and the phone number or Facebook id it was found by. Serializable, as
 * lists of them travel in fragment arguments.
 */
public class ContactsInfoResponse implements Serializable {

    private String firstName;
    private String surname;
    private String profileImgLink;
    private String fbId;
    private String phoneNumber;

    public String getFirstName() {
        return firstName;
    }

    public String getSurname() {
        return surname;
    }

    public String getProfileImgLink() {
        return profileImgLink;
    }

    public String getFbId() {
        return fbId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
