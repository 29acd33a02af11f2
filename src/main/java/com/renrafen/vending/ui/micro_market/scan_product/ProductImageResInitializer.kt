/*
 * Supplies a new MutableLiveData<Int> that stays unset until a value is posted.
 */
package com.renrafen.vending.ui.micro_market.scan_product

import androidx.lifecycle.MutableLiveData

internal object ProductImageResInitializer: () -> MutableLiveData<Int> {

    override fun invoke(): MutableLiveData<Int> = MutableLiveData()

}
