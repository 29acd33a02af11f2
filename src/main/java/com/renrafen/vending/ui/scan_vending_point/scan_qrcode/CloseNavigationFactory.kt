/*
 * Builds a new MutableLiveData of Event<Unit> on each call, holding no value until it is first
 * set.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.utils.Event

internal object CloseNavigationFactory : Function0<MutableLiveData<Event<Unit>>> {
    override fun invoke(): MutableLiveData<Event<Unit>> {
        return MutableLiveData<Event<Unit>>()
    }
}
