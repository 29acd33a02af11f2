/*
 * Read-only holder with no setters, filled by reflection-based deserialization. Because userId is
 * a primitive int, a friend sent without an id reads as 0 rather than null.
 */
package com.renrafen.vending.model.dto;

import java.io.Serializable;

/**
 * A friend of the user who also uses the app, as the backend lists them: id, name and profile
 * picture link. Serializable, as arrays of them travel in fragment arguments.
 */
public class CoffeeFriends implements Serializable {

    private int userId;
    private String firstName;
    private String surname;
    private String profileImgLink;

    public int getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getSurname() {
        return surname;
    }

    public String getProfileImgLink() {
        return profileImgLink;
    }
}
