/*
 * Each token request from the Drop-in starts its own server call; nothing is cached between calls.
 */
package com.renrafen.vending.manager.payments;

import android.app.Activity;

import com.braintreepayments.api.ClientTokenCallback;
import com.braintreepayments.api.ClientTokenProvider;
import com.renrafen.vending.util.network.SmartVendingClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Gives the Drop-in client the Braintree client token, fetched from the server each time the
 * Drop-in asks for it.
 */
public class BrainTreeClientTokenProvider implements ClientTokenProvider {

    /**
     * Passed to the server client on every call and held for this provider's whole lifetime.
     */
    private final Activity activity;

    public BrainTreeClientTokenProvider(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void getClientToken(ClientTokenCallback clientTokenCallback) {
        // subscribeOn moves the call onto an IO thread wherever it sits in the chain, and
        // observeOn delivers both outcomes on the main thread; any error reaches the Drop-in
        // wrapped in an Exception.
        SmartVendingClient.INSTANCE.getBraintreeClientToken(activity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        response -> clientTokenCallback.onSuccess(response.getClientToken()),
                        throwable -> clientTokenCallback.onFailure(new Exception(throwable))
                );
    }
}
