package com.renrafen.vending.ui.connection.vm_connection

import androidx.lifecycle.MutableLiveData

/**
 * Provides a [MutableLiveData] instance for [Int] values to represent the repeat setting of an animation.
 *
 * @return A [MutableLiveData] used to observe and modify the animation repeat setting.
 */
internal object AnimationRepeatLiveDataProvider : () -> MutableLiveData<Int> {
    /**
     * Each call builds a new holder; it starts without a value, so no repeat setting is delivered
     * before one is set.
     */
    override operator fun invoke() = MutableLiveData<Int>()
}
