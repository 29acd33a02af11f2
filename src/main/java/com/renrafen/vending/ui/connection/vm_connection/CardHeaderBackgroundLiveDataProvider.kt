package com.renrafen.vending.ui.connection.vm_connection

import androidx.lifecycle.MutableLiveData

/**
 * Provides a [MutableLiveData] instance for holding a [Pair] of [Int] values
 * used for the card header background.
 *
 * @return A [MutableLiveData] used to observe and modify the card header background.
 */
internal object CardHeaderBackgroundLiveDataProvider : () -> MutableLiveData<Pair<Int, Int>> {
    /**
     * A new empty holder per call; the pair of integers stays unset until the ViewModel posts one.
     */
    override operator fun invoke() = MutableLiveData<Pair<Int, Int>>()
}
