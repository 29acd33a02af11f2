/*
 * A singleton factory that returns a fresh MutableLiveData of String each time it is called,
 * starting empty rather than with an empty string.
 */
package com.renrafen.vending.ui.vm_qr_connection.connection

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Lambda

internal object CurrencyCreditLiveData : Lambda<MutableLiveData<String>>(0), Function0<MutableLiveData<String>> {
    override fun invoke() = MutableLiveData<String>()
}
