/*
 * This callback posts one Event to closeNavigation; postValue lets it run off the main thread.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import com.renrafen.vending.ui.utils.Event

internal class CloseAfterPrivacyConfirm(private val viewModel: ScanQrCodeViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.closeNavigation.postValue(Event(Unit))
    }
}
