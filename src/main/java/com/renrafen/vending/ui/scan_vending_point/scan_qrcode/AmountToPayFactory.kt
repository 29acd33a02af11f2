/*
 * Each call returns a new, unset MutableLiveData for a Double value.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import androidx.lifecycle.MutableLiveData

internal object AmountToPayFactory : () -> MutableLiveData<Double> {
    override fun invoke(): MutableLiveData<Double> = MutableLiveData()
}
