/*
 * A singleton factory that returns a new MutableLiveData holding a pair of Int values, with one
 * fresh, initially unset instance per invocation.
 */
package com.renrafen.vending.ui.vm_qr_connection.connection

import androidx.lifecycle.MutableLiveData
import kotlin.Pair
import kotlin.jvm.internal.Lambda

internal object CardHeaderBackgroundLiveData :
    Lambda<MutableLiveData<Pair<Int, Int>>>(0),
    Function0<MutableLiveData<Pair<Int, Int>>> {
    override fun invoke() = MutableLiveData<Pair<Int, Int>>()
}
