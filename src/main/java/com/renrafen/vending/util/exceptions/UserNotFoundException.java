/*
 * Checked exception with no message or cause; callers must catch or declare it.
 */
package com.renrafen.vending.util.exceptions;

public class UserNotFoundException extends Exception {

    public UserNotFoundException() {
        super();
    }
}
