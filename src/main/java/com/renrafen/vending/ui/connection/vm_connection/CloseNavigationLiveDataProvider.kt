package com.renrafen.vending.ui.connection.vm_connection

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.utils.Event

/**
 * Provides a [MutableLiveData] instance for handling close navigation events.
 *
 * This data holder is used to emit an event that signals a close navigation action.
 *
 * @return A [MutableLiveData] used to observe and trigger close navigation events.
 */
internal object CloseNavigationLiveDataProvider : () -> MutableLiveData<Event<Unit>> {
    /**
     * Each call yields an independent holder; the Event wrapper stops a close navigation from
     * replaying after configuration changes.
     */
    override operator fun invoke() = MutableLiveData<Event<Unit>>()
}
