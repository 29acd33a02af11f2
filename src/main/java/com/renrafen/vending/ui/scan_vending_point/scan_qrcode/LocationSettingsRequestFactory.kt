/*
 * Yields a new MutableLiveData of Event<Unit> on every invoke, holding nothing until a value is
 * set or posted.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.utils.Event

internal object LocationSettingsRequestFactory :
    Function0<MutableLiveData<Event<Unit>>> {
    override fun invoke(): MutableLiveData<Event<Unit>> {
        return MutableLiveData<Event<Unit>>()
    }
}
