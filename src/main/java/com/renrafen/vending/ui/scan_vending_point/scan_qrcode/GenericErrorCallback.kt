package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import com.renrafen.vending.R
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event

/**
 * Callback given an online flag; raises the wrong-app alert only when offline.
 */
internal class GenericErrorCallback(private val viewModel: ScanQrCodeViewModel) : (Boolean) -> Unit {
    override fun invoke(isOnline: Boolean) {
        if(!isOnline) {
            // Primary button resets the scan and opens the store; secondary button closes
            // navigation.
            viewModel.alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        title = R.string.generic_something_went_wrong_error,
                        description = R.string.wrong_app_error,
                        buttonPrimary = R.string.go_to_store,
                        primaryAction = {
                            viewModel.resetViewScan()
                            viewModel.storeManager.openStore()
                        },
                        buttonSecondary = R.string.generic_close,
                        secondaryAction = {
                            viewModel.closeNavigation.postValue(Event(Unit))
                        },
                    )
                )
            )
        }
    }
}
