package com.renrafen.vending.ui.connection.vm_connection

import androidx.lifecycle.MutableLiveData

/**
 * Provides a [MutableLiveData] instance for [Boolean] values.
 *
 * This data holder is used to control the visibility of a "retry" button or element in the UI.
 *
 * @return A [MutableLiveData] used to observe and modify the visibility of the "retry" element.
 */
internal object RetryVisibleLiveDataProvider : () -> MutableLiveData<Boolean> {
    /**
     * A new holder per call, starting without a value rather than false, so retry visibility waits
     * for an explicit value.
     */
    override operator fun invoke() = MutableLiveData<Boolean>()
}
