/*
 * Checked exception with no message or cause; callers must catch or declare it.
 */
package com.renrafen.vending.util.exceptions;

public class SNEException extends Exception {

    public SNEException() {
        super();
    }
}
