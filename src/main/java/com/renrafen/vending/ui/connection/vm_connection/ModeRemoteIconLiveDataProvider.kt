package com.renrafen.vending.ui.connection.vm_connection

import androidx.lifecycle.MutableLiveData

/**
 * Provides a [MutableLiveData] instance for a pair of [Int] and [String] values
 * used for the remote mode icon.
 *
 * @return A [MutableLiveData] used to observe and modify the remote mode icon.
 */
internal object ModeRemoteIconLiveDataProvider : () -> MutableLiveData<Pair<Int, String>> {
    /**
     * A new empty holder per call; the integer and string pair is delivered only after the
     * ViewModel posts it.
     */
    override operator fun invoke() = MutableLiveData<Pair<Int, String>>()
}
