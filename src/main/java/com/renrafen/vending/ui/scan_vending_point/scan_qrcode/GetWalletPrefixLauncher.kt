/*
 * Takes the same inputs as GetWalletLauncher plus a nullable BLE name prefix, and invoking it
 * launches a coroutine in the view model's viewModelScope, which is cancelled when that view model
 * is cleared.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class GetWalletPrefixLauncher(
    private val viewModel: ScanQrCodeViewModel,
    private val walletBrand: String,
    private val bleName: String,
    private val bleNamePrefix: String?,
    private val onSuccess: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        viewModel.viewModelScope.launch {
            
        }
    }
}
