/*
 * Does the same as GetWalletCloseA: on invoke it posts Event(Unit) to the view model's
 * closeNavigation.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import com.renrafen.vending.ui.utils.Event

internal class GetWalletCloseB(
    private val viewModel: ScanQrCodeViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.closeNavigation.postValue(Event(Unit))
    }
}
