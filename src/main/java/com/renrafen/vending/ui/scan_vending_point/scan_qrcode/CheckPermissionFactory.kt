/*
 * Returns a new MutableLiveData of Event-wrapped strings, which stays empty until a value is set
 * or posted.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.utils.Event

internal object CheckPermissionFactory :
    Function0<MutableLiveData<Event<String>>> {
    override fun invoke(): MutableLiveData<Event<String>> {
        return MutableLiveData<Event<String>>()
    }
}
