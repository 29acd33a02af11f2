/*
 * Immutable carrier of a failed request; getData() turns the raw response bytes into text for
 * subscribers that need the server's error body.
 */
package com.renrafen.vending.manager.network.http.messages;

import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;

/**
 * Bus event: the request with this id failed with the given error.
 */
public class VolleyRequestFailed {

    public final int requestId;
    public final VolleyError error;

    public VolleyRequestFailed(int requestId, VolleyError error) {
        this.requestId = requestId;
        this.error = error;
    }

    /**
     * The body the server answered with, as text; null when there was no answer.
     */
    public String getData() {
        // Any link may be absent, for example when no response arrived at all, so each is checked
        // before the bytes are read.
        if (error == null || error.networkResponse == null || error.networkResponse.data == null) {
            return null;
        }
        // Always decoded as UTF-8, whatever charset the response declared.
        return new String(error.networkResponse.data, StandardCharsets.UTF_8);
    }
}
