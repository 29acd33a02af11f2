package com.renrafen.vending.ui.connection.vm_connection

import androidx.lifecycle.MutableLiveData

/**
 * Provides a [MutableLiveData] instance for [String] values.
 *
 * This data holder is used to represent the currency credit as text.
 *
 * @return A [MutableLiveData] used to observe and modify the currency credit string.
 */
internal object CurrencyCreditLiveDataProvider : () -> MutableLiveData<String> {
    /**
     * Each call returns a fresh holder; the credit text is not preset, so observers see no value
     * before one is posted.
     */
    override operator fun invoke() = MutableLiveData<String>()
}
