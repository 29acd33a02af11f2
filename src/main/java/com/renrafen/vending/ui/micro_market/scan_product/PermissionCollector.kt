/*
 * Turns each permission name emitted by a flow into an animated alert posted to the view model's
 * alertDialog. Only the camera permission produces an alert. The positive button posts a one-shot
 * event to appSettingsNavigation, and the negative button posts one to backNavigation.
 */
package com.renrafen.vending.ui.micro_market.scan_product

import android.Manifest
import com.renrafen.vending.R
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import kotlinx.coroutines.flow.FlowCollector

internal class PermissionCollector(private val viewModel: ScanProductViewModel): FlowCollector<String> {

    override suspend fun emit(value: String) {
        // Any other string falls through the when and posts nothing.
        when(value) {
            Manifest.permission.CAMERA -> this.viewModel.alertDialog.postValue(Event(Alert.Animated(
                titleRes = R.string.notice_dialog_title,
                messageRes = R.string.permission_camera_rationale_message,
                animationRes = R.raw.alert_dark,
                positiveButtonTextRes = R.string.settings,
                positiveButtonAction = {
                    this.viewModel.appSettingsNavigation.postValue(Event(Unit))
                },
                negativeButtonTextRes = R.string.generic_close,
                negativeButtonAction = {
                    this.viewModel.backNavigation.postValue(Event(Unit))
                }
            )))
        }
    }

}
