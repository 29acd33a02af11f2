package com.renrafen.vending.ui.connection.vm_connection

import androidx.lifecycle.MutableLiveData

/**
 * Provides a [MutableLiveData] instance for [Boolean] values.
 *
 * This data holder is used to control the visibility of a "select new vm" element in the UI.
 *
 * @return A [MutableLiveData] used to observe and modify the visibility of the "select new vm" element.
 */
internal object SelectNewVmVisibleLiveDataProvider : () -> MutableLiveData<Boolean> {
    /**
     * A fresh holder per call; visibility is unset, not false, until the ViewModel posts one.
     */
    override operator fun invoke() = MutableLiveData<Boolean>()
}
