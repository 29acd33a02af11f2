/*
 * Only the names matter: renaming a constant stops it matching the server's string, and a string
 * with no constant here matches nothing.
 */
package com.renrafen.vending.manager.network.http.errors;

/**
 * Error codes the server sends (as error_description or as the error body); compared by name.
 */
public enum ErrorCodes {
    PIN_NOT_VALID,
    USER_NOT_FOUND,
    USER_BANNED,
    FORCE_APP,
    FORCE_LOGOUT,
    GENERIC_ERROR,
    MISALIGNED_CREDIT,
    ALREADY_ACCEPTED,
    TIMESTAMP_NOT_SYNC,
    TICKET_ALREADY_OPENED,
    INVALID_PHONE_NUMBER
}
