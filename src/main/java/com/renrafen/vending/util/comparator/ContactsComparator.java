/*
 * Comparator that sorts contact rows by name, ignoring case, and puts rows without a name at the
 * end.
 */
package com.renrafen.vending.util.comparator;

import com.renrafen.vending.model.singlerow.SingleRowContact;

import java.util.Comparator;

/**
 * Orders contact rows by name, ignoring case; rows without a name come last.
 */
public class ContactsComparator implements Comparator<SingleRowContact> {

    @Override
    public int compare(SingleRowContact first, SingleRowContact second) {
        String firstName = first.getContactName();
        String secondName = second.getContactName();
        if (firstName == null) {
            return secondName == null ? 0 : 1;
        }
        if (secondName == null) {
            return -1;
        }
        // Ignoring case means "anna" and "Anna" compare equal, and "bruno" sorts after "Anna".
        return firstName.compareToIgnoreCase(secondName);
    }
}
