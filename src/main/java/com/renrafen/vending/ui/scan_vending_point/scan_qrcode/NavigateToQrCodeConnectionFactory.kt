/*
 * Produces a separate MutableLiveData of Event<Unit> per invoke, and each one starts with no value
 * until set or posted.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.utils.Event

internal object NavigateToQrCodeConnectionFactory :
    Function0<MutableLiveData<Event<Unit>>> {
    override fun invoke(): MutableLiveData<Event<Unit>> {
        return MutableLiveData<Event<Unit>>()
    }
}
