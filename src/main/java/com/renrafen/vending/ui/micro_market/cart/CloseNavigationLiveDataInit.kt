/*
 * Returns a fresh MutableLiveData for nullable Event<Unit?> items. Its value starts as null, and
 * each invocation creates a distinct instance.
 */
package com.renrafen.vending.ui.micro_market.cart

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.utils.Event
import kotlin.Unit

internal object CloseNavigationLiveDataInit :()->MutableLiveData<Event<Unit?>?> {
    override fun invoke() = MutableLiveData<Event<Unit?>?>()

    
}
