/*
 * A singleton factory that returns a new MutableLiveData of VendingMachine on each invoke, so
 * every caller gets its own holder, unset until a machine is posted.
 */
package com.renrafen.vending.ui.vm_qr_connection.connection

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.model.VendingMachine
import kotlin.jvm.internal.Lambda

internal object VmLabelLiveData : Lambda<MutableLiveData<VendingMachine>>(0), Function0<MutableLiveData<VendingMachine>> {
    override fun invoke() = MutableLiveData<VendingMachine>()
}
