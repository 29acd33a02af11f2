/*
 * A singleton zero-argument function that returns a new MutableLiveData of Int on each call,
 * starting with no value.
 */
package com.renrafen.vending.ui.vm_qr_connection.connection

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Lambda

internal object FreeVendIconLiveData : Lambda<MutableLiveData<Int>>(0), Function0<MutableLiveData<Int>> {
    override fun invoke() = MutableLiveData<Int>()
}
