package com.renrafen.vending.ui.connection.vm_connection

import com.renrafen.vending.manager.bluetooth.VmNotification
import com.renrafen.vending.ui.connection.vm_connection.model.LastOperation
import com.renrafen.vending.ui.utils.Event
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for VM notifications from BLE.
 *
 * Handles incoming BLE notifications and starts the notification flow
 * if the device is connected, otherwise shows the "no more connected" alert.
 *
 * @param viewModel The ViewModel to interact with for BLE operations and state updates.
 */
internal class NotificationCollector(
    private val viewModel: VmConnectionViewModel
) : FlowCollector<VmNotification> {
    /**
     * Called when a new notification is emitted.
     * If BLE is connected, starts the notification flow; otherwise, records the failed operation
     * and posts the "no more connected" alert event.
     *
     * @param value The emitted VM notification.
     */
    override suspend fun emit(value: VmNotification) {
        // The connection flag is read at each emission rather than once, so a notification
        // arriving after the link dropped is not processed against a dead session.
        if (viewModel.bleSessionManager.bleConnected) {
            // Processing runs on the collecting coroutine, so emit does not return until the
            // ViewModel has started the flow for this notification.
            viewModel.startNotificationFlow(value)
        } else {
            // The operation is recorded before the alert is posted, so whatever reacts to the
            // alert can read which step failed.
            viewModel.lastOperation = LastOperation.DeviceNotConnectedWritingAck
            // postValue is used because emit may run off the main thread; the Event wrapper keeps
            // the alert from showing again on observer resubscription.
            viewModel.showNoMoreConnectedBleAlert.postValue(Event(Unit))
        }
    }
}
