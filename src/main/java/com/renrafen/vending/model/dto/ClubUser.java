/*
 * Read-only holder with no setters. The mix of field types decides how missing data shows up:
 * userId reads as null, while points, position and coffeeFriend fall back to 0 and false.
 */
package com.renrafen.vending.model.dto;

import java.io.Serializable;

/**
 * A user of a club as the club rank lists it: name, points, position and the profile fields a
 * coffee friend shows. Serializable, as the screens pass arrays of them in bundles.
 */
public class ClubUser implements Serializable {

    /**
     * Boxed, unlike the int id in CoffeeFriends and Profile, so code turning it into an int must
     * handle null.
     */
    private Integer userId;

    private String firstName;

    private String surname;

    private String email;

    private String dateOfBirth;

    private String sex;

    /**
     * Primitive long, so a user sent without points reads as 0, just like a user who has zero
     * points.
     */
    private long userPoints;

    private int userPosition;

    private String profileImgLink;

    private boolean coffeeFriend;

    public Integer getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getSurname() {
        return surname;
    }

    public String getEmail() {
        return email;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getSex() {
        return sex;
    }

    public long getUserPoints() {
        return userPoints;
    }

    public int getUserPosition() {
        return userPosition;
    }

    public String getProfileImgLink() {
        return profileImgLink;
    }

    public boolean isCoffeeFriend() {
        return coffeeFriend;
    }
}
