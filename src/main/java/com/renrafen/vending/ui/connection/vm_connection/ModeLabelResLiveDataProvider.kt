package com.renrafen.vending.ui.connection.vm_connection

import androidx.lifecycle.MutableLiveData

/**
 * Provides a [MutableLiveData] instance for [Int] values representing the resource ID for the mode label.
 *
 * @return A [MutableLiveData] used to observe and modify the mode-specific label resource ID.
 */
internal object ModeLabelResLiveDataProvider : () -> MutableLiveData<Int> {
    /**
     * Each call returns a new holder; the mode label resource ID is not preset and waits for a
     * value.
     */
    override operator fun invoke() = MutableLiveData<Int>()
}
