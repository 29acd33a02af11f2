/*
 * A singleton factory that returns a new MutableLiveData of Event wrapping Unit, so each call
 * yields its own holder for payload-free events, with nothing posted at first.
 */
package com.renrafen.vending.ui.vm_qr_connection.connection

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.utils.Event
import kotlin.jvm.internal.Lambda

internal object CloseNavigationLiveData : Lambda<MutableLiveData<Event<Unit>>>(0), Function0<MutableLiveData<Event<Unit>>> {
    override fun invoke() = MutableLiveData<Event<Unit>>()
}
