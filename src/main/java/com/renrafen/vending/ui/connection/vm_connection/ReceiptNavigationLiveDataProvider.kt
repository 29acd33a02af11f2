package com.renrafen.vending.ui.connection.vm_connection

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.connection.vm_connection.model.ReceiptModel
import com.renrafen.vending.ui.utils.Event

/**
 * Provides a [MutableLiveData] instance for handling receipt navigation events.
 *
 * This data holder is used to emit a [ReceiptModel] wrapped in an [Event], signaling
 * that navigation to a receipt screen should occur with the provided receipt data.
 *
 * @return A [MutableLiveData] used to observe and trigger receipt navigation events.
 */
internal object ReceiptNavigationLiveDataProvider : () -> MutableLiveData<Event<ReceiptModel>> {
    /**
     * Each call builds an independent holder; wrapping the receipt in Event ensures navigation to
     * it fires once, not again when an observer resubscribes.
     */
    override operator fun invoke() = MutableLiveData<Event<ReceiptModel>>()
}
