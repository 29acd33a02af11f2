/*
 * Switches the screen to the "HOME" section, hides the overlay box and loading indicator, shows
 * close, and sets processing.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

internal class ShowHomeSection(private val viewModel: ScanQrCodeViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.overlayBoxVisible.postValue(false)
        viewModel.loadingVisible.postValue(false)
        viewModel.closeVisible.postValue(true)
        // Assigned directly rather than posted, so it changes before the posted values reach
        // observers.
        viewModel.processing = true
        viewModel.goToSection.postValue("HOME")
    }
}
