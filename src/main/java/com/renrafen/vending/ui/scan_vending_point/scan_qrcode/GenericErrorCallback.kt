/*
 * Turns an online flag into an error dialog. When the flag is false, it posts a fullscreen alert.
 * Its primary button resets the scan and then opens the store, and its secondary button posts a
 * closeNavigation event.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import com.renrafen.vending.R
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event

internal class GenericErrorCallback(private val viewModel: ScanQrCodeViewModel) : (Boolean) -> Unit {
    override fun invoke(isOnline: Boolean) {
        // When isOnline is true, the callback does nothing at all and posts no event.
        if(!isOnline) {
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
