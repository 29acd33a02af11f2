/*
 * Immutable carrier from the login code to bus subscribers, which compare requestId with the id of
 * the request they sent.
 */
package com.renrafen.vending.manager.network.http.messages;

import com.android.volley.VolleyError;
import com.renrafen.vending.manager.network.http.errors.ErrorResponse;

/**
 * Bus event: the login request with this id failed; errorResponse is the server's error body when
 * it sent one.
 */
public class LoginRequestFailed {

    /**
     * Lets a subscriber ignore failures of requests it did not issue.
     */
    public final int requestId;
    public final VolleyError error;
    public final ErrorResponse errorResponse;

    public LoginRequestFailed(int requestId, VolleyError error, ErrorResponse errorResponse) {
        this.requestId = requestId;
        this.error = error;
        this.errorResponse = errorResponse;
    }
}
