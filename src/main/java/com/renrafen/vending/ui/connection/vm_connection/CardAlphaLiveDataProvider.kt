package com.renrafen.vending.ui.connection.vm_connection

import androidx.lifecycle.MutableLiveData

/**
 * Provides a [MutableLiveData] instance for [Float] values to represent the card's alpha (transparency).
 *
 * This data holder is used to control the transparency of the card element in the UI.
 *
 * @return A [MutableLiveData] used to observe and modify the card's alpha value.
 */
internal object CardAlphaLiveDataProvider : () -> MutableLiveData<Float> {
    /**
     * A fresh holder per call with no starting alpha; the card keeps its layout alpha until a
     * value is posted.
     */
    override operator fun invoke() = MutableLiveData<Float>()
}
