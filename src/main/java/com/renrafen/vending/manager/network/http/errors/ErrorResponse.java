/*
 * The field names equal the body's JSON keys, so renaming one stops it being filled; either stays
 * null unless set.
 */
package com.renrafen.vending.manager.network.http.errors;

/**
 * The OAuth error body of the server: {"error": ..., "error_description": ...}.
 */
public class ErrorResponse {

    public String error;
    public String error_description;

    public String getError() {
        return error;
    }

    public String getError_description() {
        return error_description;
    }
}
