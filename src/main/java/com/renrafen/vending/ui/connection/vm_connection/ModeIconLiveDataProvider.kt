package com.renrafen.vending.ui.connection.vm_connection

import androidx.lifecycle.MutableLiveData

/**
 * Provides a [MutableLiveData] instance for [Int] values representing the icon resource for the current mode.
 *
 * @return A [MutableLiveData] used to observe and modify the mode-specific icon.
 */
internal object ModeIconLiveDataProvider : () -> MutableLiveData<Int> {
    /**
     * A new holder per call; the mode icon resource ID is absent until the ViewModel sets one.
     */
    override operator fun invoke() = MutableLiveData<Int>()
}
