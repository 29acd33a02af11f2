package com.renrafen.vending.ui.connection.vm_connection

import androidx.lifecycle.MutableLiveData

/**
 * Provides a [MutableLiveData] instance for [Int] values to represent the label for a free vend.
 *
 * @return A [MutableLiveData] used to observe and modify the free vend label string resource ID.
 */
internal object FreeVendLabelLiveDataProvider : () -> MutableLiveData<Int> {
    /**
     * A new holder per call; the label resource ID stays unset until the ViewModel provides it.
     */
    override operator fun invoke() = MutableLiveData<Int>()
}
