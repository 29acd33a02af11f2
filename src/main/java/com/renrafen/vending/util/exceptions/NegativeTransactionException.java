/*
 * Checked exception with no message or cause; callers must catch or declare it.
 */
package com.renrafen.vending.util.exceptions;

public class NegativeTransactionException extends Exception {

    public NegativeTransactionException() {
        super();
    }
}
