package com.renrafen.vending.ui.connection.vm_connection

import androidx.lifecycle.MutableLiveData

/**
 * Provides a [MutableLiveData] instance for [Int] values to represent the icon resource for the vending machine type.
 *
 * @return A [MutableLiveData] used to observe and modify the vending machine type icon resource ID.
 */
internal object VmTypeIconLiveDataProvider : () -> MutableLiveData<Int> {
    /**
     * Each call returns a new holder; the type icon resource ID stays unset until provided.
     */
    override operator fun invoke() = MutableLiveData<Int>()
}
