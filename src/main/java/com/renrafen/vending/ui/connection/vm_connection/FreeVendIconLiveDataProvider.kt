package com.renrafen.vending.ui.connection.vm_connection

import androidx.lifecycle.MutableLiveData

/**
 * Provides a [MutableLiveData] instance for [Int] values to represent the icon for a free vend.
 *
 * @return A [MutableLiveData] used to observe and modify the free vend icon resource ID.
 */
internal object FreeVendIconLiveDataProvider : () -> MutableLiveData<Int> {
    /**
     * Each call creates a new holder; no icon resource ID exists until one is posted.
     */
    override operator fun invoke() = MutableLiveData<Int>()
}
