package com.renrafen.vending.ui.connection.vm_connection

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.utils.Event

/**
 * Provides a [MutableLiveData] instance for handling "BLE no more connected" alert events.
 *
 * This data holder is used to emit an event that signals the UI to display an alert
 * when the BLE device is no longer connected.
 *
 * @return A [MutableLiveData] used to observe and trigger the "BLE no more connected" alert event.
 */
internal object ShowNoMoreConnectedBleAlertLiveDataProvider : () -> MutableLiveData<Event<Unit>> {
    /**
     * Each call creates a separate holder; the Event wrapper lets one disconnection alert be
     * consumed once instead of reappearing on resubscription.
     */
    override operator fun invoke() = MutableLiveData<Event<Unit>>()
}
