/*
 * A singleton factory that returns a new MutableLiveData of Double on each invoke, holding no
 * value until one is set or posted.
 */
package com.renrafen.vending.ui.vm_qr_connection.connection

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Lambda

internal object FreeVendWalletCreditLabelLiveData : Lambda<MutableLiveData<Double>>(0), Function0<MutableLiveData<Double>> {
    override fun invoke() = MutableLiveData<Double>()
}
