/*
 * A no-argument callback that starts getWallet on the view model. It passes the held wallet brand,
 * which may be null, the BLE name and the onSuccess callback.
 */
package com.renrafen.vending.ui.base

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

internal class GetWalletAction(
    private val viewModel: BaseConnectionViewModel,
    private val walletBrand: String?,
    private val bleName: String,
    private val onSuccess: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // launch returns at once. The coroutine runs in viewModelScope and is cancelled when the
        // view model is cleared.
        viewModel.viewModelScope.launch {
            viewModel.getWallet(walletBrand, bleName, onSuccess)
        }
    }
}
