/*
 * Turns permission names that arrive on permissionRationaleChannel into animated alerts posted to
 * alertDialog. Each alert offers a settings button and a close button. Collection suspends until
 * the channel closes or the calling coroutine is cancelled, so it needs its own coroutine.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import android.Manifest
import com.renrafen.vending.R
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Listens for permission rationales (e.g. camera / location denied) and shows the
 * appropriate "go to settings" alert.
 */
internal suspend fun ScanQrCodeViewModel.collectPermissionRationales() {
    // receiveAsFlow consumes each element, so a second collector on the same channel would split
    // the permissions between them rather than see them all.
    permissionRationaleChannel.receiveAsFlow().collect { permission ->
        when (permission) {
            // Any permission other than camera or fine location matches no branch, and nothing is
            // shown.
            Manifest.permission.CAMERA -> {
                // The primary button posts Event(Unit) to appSettingsNavigation, and the secondary
                // one posts it to closeNavigation.
                alertDialog.postValue(Event(
                        Alert.Animated(
                                titleRes = R.string.notice_dialog_title,
                                messageRes = R.string.permission_camera_rationale_message,
                                lottieAnimationRes = R.raw.alert_dark,
                                primaryButtonRes = R.string.settings,
                                primaryButtonClick = { appSettingsNavigation.postValue(Event(Unit)) },
                                secondaryButtonRes = R.string.generic_close,
                                secondaryButtonClick = { closeNavigation.postValue(Event(Unit)) }
                        )
                )
                )
            }
            // Built the same way as the camera alert, with only the message resource changed.
            Manifest.permission.ACCESS_FINE_LOCATION -> {
                alertDialog.postValue(Event(
                        Alert.Animated(
                                titleRes = R.string.notice_dialog_title,
                                messageRes = R.string.permission_gps_rationale_message,
                                lottieAnimationRes = R.raw.alert_dark,
                                primaryButtonRes = R.string.settings,
                                primaryButtonClick = { appSettingsNavigation.postValue(Event(Unit)) },
                                secondaryButtonRes = R.string.generic_close,
                                secondaryButtonClick = { closeNavigation.postValue(Event(Unit)) }
                        )
                )
                )
            }
        }
    }
}
