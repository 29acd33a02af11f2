/*
 * A singleton factory that returns a new MutableLiveData holding a pair of an Int and a String, so
 * each call gets its own instance with no value.
 */
package com.renrafen.vending.ui.vm_qr_connection.connection

import androidx.lifecycle.MutableLiveData
import kotlin.Pair
import kotlin.jvm.internal.Lambda

internal object ModeRemoteIconLiveData :
    Lambda<MutableLiveData<Pair<Int, String>>>(0), Function0<MutableLiveData<Pair<Int, String>>> {
    override fun invoke() = MutableLiveData<Pair<Int, String>>()
}
