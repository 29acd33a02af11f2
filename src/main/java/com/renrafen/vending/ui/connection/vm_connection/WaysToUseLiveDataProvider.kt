package com.renrafen.vending.ui.connection.vm_connection

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.model.VmWayToUse

/**
 * Provides a [MutableLiveData] instance for a list of [VmWayToUse] objects.
 *
 * This data holder is used to store and observe the ways the vending machine can be used.
 *
 * @return A [MutableLiveData] used to observe and modify the list of available ways to use the vending machine.
 */
internal object WaysToUseLiveDataProvider : () -> MutableLiveData<List<VmWayToUse>> {
    /**
     * A new holder per call; the list starts unset rather than empty, so observers get nothing
     * until a list is posted.
     */
    override operator fun invoke() = MutableLiveData<List<VmWayToUse>>()
}
