/*
 * This callback moves to the HOME section, hides the overlay and loading indicator, and shows
 * close.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

internal class ShowHomeAfterPrivacy(private val viewModel: ScanQrCodeViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.overlayBoxVisible.postValue(false)
        viewModel.loadingVisible.postValue(false)
        viewModel.closeVisible.postValue(true)
        // The flag is assigned at once, while the posted values are delivered later.
        viewModel.processing = true
        viewModel.goToSection.postValue("HOME")
    }
}
