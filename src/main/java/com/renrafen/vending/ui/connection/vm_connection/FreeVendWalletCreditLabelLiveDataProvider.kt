package com.renrafen.vending.ui.connection.vm_connection

import androidx.lifecycle.MutableLiveData

/**
 * Provides a [MutableLiveData] instance for [Double] values to represent the credit label for free vend wallets.
 *
 * This data holder is used to store and observe the credit amount displayed for free vend wallets.
 *
 * @return A [MutableLiveData] used to observe and modify the free vend wallet credit label.
 */
internal object FreeVendWalletCreditLabelLiveDataProvider : () -> MutableLiveData<Double> {
    /**
     * Each call yields a new holder with no starting amount; the credit stays unset rather than
     * zero until posted.
     */
    override operator fun invoke() = MutableLiveData<Double>()
}
