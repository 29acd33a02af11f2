/*
 * Creates a fresh MutableLiveData<String> with no value on every call.
 */
package com.renrafen.vending.ui.micro_market.scan_product

import androidx.lifecycle.MutableLiveData

internal object ProductImageUrlInitializer: () -> MutableLiveData<String> {

    override fun invoke(): MutableLiveData<String> = MutableLiveData()

}
