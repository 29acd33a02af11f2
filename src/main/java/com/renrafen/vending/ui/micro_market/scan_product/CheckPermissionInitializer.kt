/*
 * Returns a new MutableLiveData whose values are Event<String> wrappers, each carrying one String;
 * it starts with no value.
 */
package com.renrafen.vending.ui.micro_market.scan_product

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.utils.Event

internal object CheckPermissionInitializer: () -> MutableLiveData<Event<String>> {

    override fun invoke(): MutableLiveData<Event<String>> = MutableLiveData()

}
