package com.renrafen.vending.ui.connection.vm_connection

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.utils.Event

/**
 * Provides a [MutableLiveData] instance for handling back navigation events.
 *
 * This data holder is used to emit an event that signals a back navigation action.
 *
 * @return A [MutableLiveData] used to observe and trigger back navigation events.
 */
internal object BackEventLiveDataProvider : () -> MutableLiveData<Event<Unit>> {
    /**
     * Each call creates a separate holder; wrapping in Event lets one back navigation be consumed
     * only once across observers.
     */
    override operator fun invoke() = MutableLiveData<Event<Unit>>()
}
