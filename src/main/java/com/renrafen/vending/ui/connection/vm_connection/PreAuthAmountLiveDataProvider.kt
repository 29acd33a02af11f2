package com.renrafen.vending.ui.connection.vm_connection

import androidx.lifecycle.MutableLiveData

/**
 * Provides a [MutableLiveData] instance for [String] values representing the pre-authorized amount.
 *
 * @return A [MutableLiveData] used to observe and modify the pre-authorized amount.
 */
internal object PreAuthAmountLiveDataProvider : () -> MutableLiveData<String> {
    /**
     * A fresh holder per call; the pre-authorized amount text stays unset until one is posted.
     */
    override operator fun invoke() = MutableLiveData<String>()
}
