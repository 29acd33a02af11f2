/*
 * Comparator that sorts contacts by phone number with plain String order and puts contacts without
 * a number at the end.
 */
package com.renrafen.vending.util.comparator;

import com.renrafen.vending.model.dto.ContactInfo;

import java.util.Comparator;

/**
 * Orders contacts by phone number; contacts without a number come last.
 */
public class ContactInfoComparator implements Comparator<ContactInfo> {

    @Override
    public int compare(ContactInfo first, ContactInfo second) {
        String firstNumber = first.getPhoneNumber();
        String secondNumber = second.getPhoneNumber();
        if (firstNumber == null) {
            // Two missing numbers compare equal. A missing number sorts after any present one.
            return secondNumber == null ? 0 : 1;
        }
        if (secondNumber == null) {
            return -1;
        }
        return firstNumber.compareTo(secondNumber);
    }
}
