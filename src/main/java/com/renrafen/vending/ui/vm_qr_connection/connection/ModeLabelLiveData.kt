/*
 * A singleton no-argument function that returns a fresh MutableLiveData of String per call, empty
 * until a value is set.
 */
package com.renrafen.vending.ui.vm_qr_connection.connection

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Lambda

internal object ModeLabelLiveData : Lambda<MutableLiveData<String>>(0), Function0<MutableLiveData<String>> {
    override fun invoke() = MutableLiveData<String>()
}
