/*
 * A singleton factory that returns a new MutableLiveData holding a List of VmWayToUse on each
 * call, with no list set initially, not even an empty one.
 */
package com.renrafen.vending.ui.vm_qr_connection.connection

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.model.VmWayToUse
import kotlin.jvm.internal.Lambda

internal object WaysToUseLiveData : Lambda<MutableLiveData<List<VmWayToUse>>>(0), Function0<MutableLiveData<List<VmWayToUse>>> {
    override fun invoke() = MutableLiveData<List<VmWayToUse>>()
}
