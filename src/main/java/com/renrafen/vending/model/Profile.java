/*
 * Holds an immutable pair of a name and a user id, set once by the constructor and read through
 * two getters.
 */
package com.renrafen.vending.model;

/**
 * The profile a coffee friend card shows: the user's name and id.
 */
public class Profile {

    private final String name;

    private final int userId;

    public Profile(String name, int userId) {
        this.name = name;
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public int getUserId() {
        return userId;
    }
}
