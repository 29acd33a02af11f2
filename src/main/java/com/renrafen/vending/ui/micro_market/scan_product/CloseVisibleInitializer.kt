/*
 * Produces a new MutableLiveData<Boolean> with no initial value on each call.
 */
package com.renrafen.vending.ui.micro_market.scan_product

import androidx.lifecycle.MutableLiveData

internal object CloseVisibleInitializer: () -> MutableLiveData<Boolean> {

    override fun invoke(): MutableLiveData<Boolean> = MutableLiveData()

}
