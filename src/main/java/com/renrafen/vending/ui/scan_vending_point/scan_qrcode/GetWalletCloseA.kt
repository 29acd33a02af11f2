/*
 * On invoke, posts Event(Unit) to closeNavigation of the captured ScanQrCodeViewModel, and
 * postValue allows this from any thread.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import com.renrafen.vending.ui.utils.Event

internal class GetWalletCloseA(
    private val viewModel: ScanQrCodeViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.closeNavigation.postValue(Event(Unit))
    }
}
