/*
 * Invoking this singleton yields a fresh, valueless MutableLiveData of Event<Unit>; separate calls
 * never share an instance.
 */
package com.renrafen.vending.ui.micro_market.scan_product

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.utils.Event

internal object BackNavigationInitializer: () -> MutableLiveData<Event<Unit>> {

    override fun invoke(): MutableLiveData<Event<Unit>> = MutableLiveData()

}
