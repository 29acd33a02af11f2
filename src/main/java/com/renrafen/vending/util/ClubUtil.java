/*
 * Turns an array of club users into Profile objects for the friend cards, keeping the array order
 * and using each user's id.
 */
package com.renrafen.vending.util;

import com.renrafen.vending.model.Profile;
import com.renrafen.vending.model.dto.ClubUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns club users into the profiles of the coffee friend cards.
 */
public class ClubUtil {

    /**
     * One profile a user, in the given order, named by first name and surname.
     */
    public static List<Profile> loadCards(ClubUser[] clubUsers) {
        List<Profile> profiles = new ArrayList<>();
        // An empty array gives an empty list.
        for (ClubUser clubUser : clubUsers) {
            // When the surname is null only the first name is used, so first name "Anna" with
            // surname "Rossi" gives "Anna Rossi", and with no surname gives "Anna".
            String name = clubUser.getSurname() != null
                    ? clubUser.getFirstName() + " " + clubUser.getSurname()
                    : clubUser.getFirstName();
            profiles.add(new Profile(name, clubUser.getUserId()));
        }
        return profiles;
    }
}
