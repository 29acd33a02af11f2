/*
 * Handles a Boolean result for one captured barcode. On true, it passes the same barcode back to
 * the view model's barcodeScanned. On false, it posts a fullscreen error alert.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import androidx.lifecycle.viewModelScope
import com.google.mlkit.vision.barcode.Barcode
import com.renrafen.vending.R
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import kotlinx.coroutines.launch

internal class BarcodeRetryCallback(
    private val viewModel: ScanQrCodeViewModel,
    private val barcode: Barcode
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            // viewModelScope ties this coroutine to the view model, so the call is cancelled if
            // the view model is cleared. The second argument to barcodeScanned is always true
            // here.
            viewModel.viewModelScope.launch {
                viewModel.barcodeScanned(barcode, true)
            }
        } else {
            // The primary button resets the scan before it opens the store. The secondary button
            // only posts closeNavigation and does not reset.
            viewModel.alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.wrong_app_error,
                        primaryButtonRes = R.string.go_to_store,
                        primaryButtonClick = {
                            viewModel.resetViewScan()
                            viewModel.storeManager.openStore()
                        },
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = {
                            viewModel.closeNavigation.postValue(Event(Unit))
                        },
                    )
                )
            )
        }
    }
}
