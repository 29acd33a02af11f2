/*
 * Immutable carrier; T is the parsed response type, and subscribers pick out their own request by
 * requestId.
 */
package com.renrafen.vending.manager.network.http.messages;

/**
 * Bus event: the login request with this id succeeded with the given response.
 */
public class LoginRequestSuccess<T> {

    public final int requestId;
    public final T response;

    public LoginRequestSuccess(int requestId, T response) {
        this.requestId = requestId;
        this.response = response;
    }
}
