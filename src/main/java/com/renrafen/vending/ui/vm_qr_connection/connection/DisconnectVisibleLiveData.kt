/*
 * A singleton no-argument function that yields a new, initially unset MutableLiveData of Boolean
 * on each call, so no holder is shared between callers.
 */
package com.renrafen.vending.ui.vm_qr_connection.connection

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Lambda

internal object DisconnectVisibleLiveData : Lambda<MutableLiveData<Boolean>>(0), Function0<MutableLiveData<Boolean>> {
    override fun invoke() = MutableLiveData<Boolean>()
}
