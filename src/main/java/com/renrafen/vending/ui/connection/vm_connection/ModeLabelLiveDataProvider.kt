package com.renrafen.vending.ui.connection.vm_connection

import androidx.lifecycle.MutableLiveData

/**
 * Provides a [MutableLiveData] instance for [String] values representing the label for the current mode.
 *
 * @return A [MutableLiveData] used to observe and modify the mode-specific label.
 */
internal object ModeLabelLiveDataProvider : () -> MutableLiveData<String> {
    /**
     * A fresh holder per call; the mode label text is unset until a string is posted.
     */
    override operator fun invoke() = MutableLiveData<String>()
}
