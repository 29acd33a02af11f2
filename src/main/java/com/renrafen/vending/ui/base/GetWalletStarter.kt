/*
 * Callback that launches getWallet with its stored arguments in the view model's scope and returns
 * at once, so the call is cancelled if the view model is cleared.
 */
package com.renrafen.vending.ui.base

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class GetWalletStarter(
    private val model: BaseConnectionViewModel,
    private val walletBrand: String?,
    private val bleName: String,
    private val onSuccess: (Boolean) -> Unit,
) : () -> Unit {

    override operator fun invoke() {
        model.viewModelScope.launch {
            model.getWallet(walletBrand, bleName, onSuccess)
        }
    }
}
