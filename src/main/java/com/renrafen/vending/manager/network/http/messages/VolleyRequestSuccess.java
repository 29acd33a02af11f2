/*
 * Immutable generic carrier; T is whatever type the request parsed, and requestId ties the event
 * to the request that produced it.
 */
package com.renrafen.vending.manager.network.http.messages;

/**
 * Bus event: the request with this id succeeded with the given response.
 */
public class VolleyRequestSuccess<T> {

    public final int requestId;
    public final T response;

    public VolleyRequestSuccess(int requestId, T response) {
        this.requestId = requestId;
        this.response = response;
    }
}
