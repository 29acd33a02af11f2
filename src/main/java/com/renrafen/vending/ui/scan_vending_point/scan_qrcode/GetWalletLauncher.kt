/*
 * Captures a view model, a wallet brand, a BLE name and a Boolean success callback, and invoking
 * it launches a coroutine in viewModelScope, which is cancelled once the view model is cleared.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class GetWalletLauncher(
    private val viewModel: ScanQrCodeViewModel,
    private val walletBrand: String,
    private val bleName: String,
    private val onSuccess: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        viewModel.viewModelScope.launch {
            
        }
    }
}
