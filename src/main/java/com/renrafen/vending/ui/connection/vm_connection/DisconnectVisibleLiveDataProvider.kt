package com.renrafen.vending.ui.connection.vm_connection

import androidx.lifecycle.MutableLiveData

/**
 * Provides a [MutableLiveData] instance for [Boolean] values.
 *
 * This data holder is used to control the visibility of a "disconnect" element in the UI.
 *
 * @return A [MutableLiveData] used to observe and modify the visibility of the "disconnect" element.
 */
internal object DisconnectVisibleLiveDataProvider : () -> MutableLiveData<Boolean> {
    /**
     * A fresh holder per call, initially unset rather than false, so disconnect visibility waits
     * for an explicit value.
     */
    override operator fun invoke() = MutableLiveData<Boolean>()
}
