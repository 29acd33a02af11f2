/*
 * Creates a new MutableLiveData for nullable Event wrappers around a nullable
 * CloudPaymentsContabModel. It starts with no value, and each invocation returns a distinct
 * instance.
 */
package com.renrafen.vending.ui.micro_market.cart

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.micro_market.models.CloudPaymentsContabModel
import com.renrafen.vending.ui.utils.Event

internal object CloudPaymentsContabLiveDataInit :()->MutableLiveData<Event<CloudPaymentsContabModel?>?> {
    override fun invoke() = MutableLiveData<Event<CloudPaymentsContabModel?>?>()

    
}
