/*
 * Wraps one CloudpaymentsOneClickPaymentsResponse in a public, mutable field; the constructor
 * stores the reference as given, so a null response reaches the receiver unchanged.
 */
package com.renrafen.vending.manager.eventbus.event;

import com.renrafen.vending.util.network.models.CloudpaymentsOneClickPaymentsResponse;

/**
 * Carries the saved CloudPayments cards of the user.
 */
public class CreateCloudpaymentsOneClickPaymentsEvent {

    public CloudpaymentsOneClickPaymentsResponse cloudpaymentsOneClickPaymentsResponse;

    public CreateCloudpaymentsOneClickPaymentsEvent(CloudpaymentsOneClickPaymentsResponse cloudpaymentsOneClickPaymentsResponse) {
        this.cloudpaymentsOneClickPaymentsResponse = cloudpaymentsOneClickPaymentsResponse;
    }
}
