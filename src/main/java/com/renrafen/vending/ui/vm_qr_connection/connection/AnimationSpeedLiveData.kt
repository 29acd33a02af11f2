/*
 * A singleton factory function that produces a new MutableLiveData of Float per call, so observers
 * see nothing until a value is set.
 */
package com.renrafen.vending.ui.vm_qr_connection.connection

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Lambda

internal object AnimationSpeedLiveData : Lambda<MutableLiveData<Float>>(0), Function0<MutableLiveData<Float>> {
    override fun invoke() = MutableLiveData<Float>()
}
