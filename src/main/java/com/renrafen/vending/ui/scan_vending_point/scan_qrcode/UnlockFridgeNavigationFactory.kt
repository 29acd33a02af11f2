/*
 * Provides a new MutableLiveData carrying Event-wrapped VendingMachine values, and each call
 * yields an independent instance that starts empty until a value is set or posted.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.ui.utils.Event

internal object UnlockFridgeNavigationFactory :
    Function0<MutableLiveData<Event<VendingMachine>>> {
    override fun invoke(): MutableLiveData<Event<VendingMachine>> {
        return MutableLiveData<Event<VendingMachine>>()
    }
}
