package com.renrafen.vending.ui.connection.vm_connection

import androidx.lifecycle.MutableLiveData

/**
 * Provides a [MutableLiveData] instance for [Int] values to represent the raw animation resource ID.
 *
 * This data holder is used to specify the raw resource identifier of the animation to be played.
 *
 * @return A [MutableLiveData] used to observe and modify the animation raw resource ID.
 */
internal object AnimationRawLiveDataProvider : () -> MutableLiveData<Int> {
    /**
     * Each call returns a new empty holder with no initial value, so observers receive nothing
     * until a resource ID is set.
     */
    override operator fun invoke() = MutableLiveData<Int>()
}
