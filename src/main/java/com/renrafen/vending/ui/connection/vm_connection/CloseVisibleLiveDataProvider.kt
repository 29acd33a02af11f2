package com.renrafen.vending.ui.connection.vm_connection

import androidx.lifecycle.MutableLiveData

/**
 * Provides a [MutableLiveData] instance for [Boolean] values.
 *
 * This data holder is used to control the visibility of a "close" element in the UI.
 *
 * @return A [MutableLiveData] used to observe and modify the visibility of the "close" element.
 */
internal object CloseVisibleLiveDataProvider : () -> MutableLiveData<Boolean> {
    /**
     * A new holder per call, starting without a value rather than false, so observers see nothing
     * until visibility is set.
     */
    override operator fun invoke() = MutableLiveData<Boolean>()
}
