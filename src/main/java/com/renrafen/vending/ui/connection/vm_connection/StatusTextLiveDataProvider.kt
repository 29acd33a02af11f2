package com.renrafen.vending.ui.connection.vm_connection

import androidx.lifecycle.MutableLiveData

/**
 * Provides a [MutableLiveData] instance for [Int] values to represent the resource ID of the status text.
 *
 * This data holder is used to specify the string resource ID of the text displayed to the user,
 * typically indicating the current status or connection state.
 *
 * @return A [MutableLiveData] used to observe and modify the resource ID of the status text.
 */
internal object StatusTextLiveDataProvider : () -> MutableLiveData<Int> {
    /**
     * A new holder per call with no initial value, so no status text resource is shown until one
     * is posted.
     */
    override operator fun invoke() = MutableLiveData<Int>()
}
