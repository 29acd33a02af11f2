/*
 * Creates a new MutableLiveData of Event<Unit> on each invoke, holding no value until one is set
 * or posted.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.utils.Event

internal object ReportsNavigationFactory :
    Function0<MutableLiveData<Event<Unit>>> {
    override fun invoke(): MutableLiveData<Event<Unit>> {
        return MutableLiveData<Event<Unit>>()
    }
}
