package com.renrafen.vending.ui.connection.vm_connection

import androidx.lifecycle.MutableLiveData

/**
 * Provides a [MutableLiveData] instance for [Float] values to represent the animation speed.
 *
 * @return A [MutableLiveData] used to observe and modify the animation speed.
 */
internal object AnimationSpeedLiveDataProvider : () -> MutableLiveData<Float> {
    /**
     * A new, valueless holder per call; the speed stays unset until the ViewModel assigns one.
     */
    override operator fun invoke() = MutableLiveData<Float>()
}
