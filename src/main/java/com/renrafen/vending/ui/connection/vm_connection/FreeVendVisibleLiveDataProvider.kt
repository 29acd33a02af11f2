package com.renrafen.vending.ui.connection.vm_connection

import androidx.lifecycle.MutableLiveData

/**
 * Provides a [MutableLiveData] instance for [Boolean] values.
 *
 * This data holder is used to control the visibility of a "free vend" element in the UI.
 *
 * @return A [MutableLiveData] used to observe and modify the visibility of the "free vend" element.
 */
internal object FreeVendVisibleLiveDataProvider : () -> MutableLiveData<Boolean> {
    /**
     * A fresh holder per call, with no initial value, so observers receive nothing until
     * visibility is assigned.
     */
    override operator fun invoke() = MutableLiveData<Boolean>()
}
