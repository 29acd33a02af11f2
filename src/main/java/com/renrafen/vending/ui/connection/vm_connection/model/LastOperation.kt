/*
 * Lists the outcomes of a vending-machine connection session as singleton subclasses. Each one
 * pairs a title string resource with a message string resource, so a caller can show a dialog for
 * the last operation straight from the object. Several outcomes reuse the same resources, which
 * means their dialogs read the same.
 */
package com.renrafen.vending.ui.connection.vm_connection.model

import com.renrafen.vending.R

/**
 * titleRes and messageRes are R.string ids, not text, so they must be resolved through a Context
 * before display.
 */
sealed class LastOperation(val titleRes: Int, val messageRes: Int) {
    object DeliverFailed : LastOperation(
        R.string.generic_info_title,
        R.string.product_delivery_failed_message
    )

    object FreeUseTerminated : LastOperation(
        R.string.generic_info_title,
        R.string.free_use_run_out_message
    )

    /**
     * Uses exactly the same title and message as FreeUseTerminated, so the user sees identical
     * text for both.
     */
    object WelfareDiscountTerminated : LastOperation(
        R.string.generic_info_title,
        R.string.free_use_run_out_message
    )

    object WelfareWrongSelection : LastOperation(
        R.string.generic_info_title,
        R.string.welfare_service_wrong_selection_message
    )

    object VmServiceWrongSelection : LastOperation(
        R.string.generic_info_title,
        R.string.vm_service_wrong_selection_message
    )

    object ReverseVmError : LastOperation(
        R.string.generic_something_went_wrong_error,
        R.string.reverse_vm_error_message
    )

    object ReachedMaxOfflineTransaction : LastOperation(
        R.string.generic_info_title,
        R.string.too_offline_transactions_message
    )

    object GenericConnectionError : LastOperation(
        R.string.generic_something_went_wrong_error,
        R.string.fast_disconnection
    )

    /**
     * Plays the same role as GenericConnectionError but has its own Android 12 title and text; the
     * caller picks which of the two to use.
     */
    object GenericConnectionErrorAndroid12 : LastOperation(
        R.string.android_12_disconnection_work_around_title,
        R.string.android_12_disconnection_work_around_text
    )

    /**
     * Shows the free-use message under the notice dialog title instead of the info title.
     */
    object CreditCardPurchaseModuleOffline : LastOperation(
        R.string.notice_dialog_title,
        R.string.free_use_run_out_message
    )

    object DateTimeChanged : LastOperation(
        R.string.generic_info_title,
        R.string.change_date_on_connection_message
    )

    /**
     * Carries the same title and message pair as GenericConnectionError.
     */
    object DeviceNotConnectedWritingAck : LastOperation(
        R.string.generic_something_went_wrong_error,
        R.string.fast_disconnection
    )
}
