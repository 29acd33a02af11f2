/*
 * A singleton with no arguments that returns a separate MutableLiveData of Float on each invoke,
 * empty until something sets it.
 */
package com.renrafen.vending.ui.vm_qr_connection.connection

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Lambda

internal object CardAlphaLiveData : Lambda<MutableLiveData<Float>>(0), Function0<MutableLiveData<Float>> {
    override fun invoke() = MutableLiveData<Float>()
}
