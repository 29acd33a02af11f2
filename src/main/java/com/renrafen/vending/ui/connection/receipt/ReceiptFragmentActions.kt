/*
 * Three extension functions on ReceiptViewModel that ignore their fragment argument and all route
 * to closeClicked, so the three buttons behave identically.
 */
package com.renrafen.vending.ui.connection.receipt

/**
 * The receipt's toolbar back arrow, close and fridge accept buttons: each leaves the receipt for the home page.
 */
internal fun ReceiptViewModel.toggleToolbarSuspend(fragment: ReceiptFragment) = closeClicked()

internal fun ReceiptViewModel.closeReceiptSuspend(fragment: ReceiptFragment) = closeClicked()

internal fun ReceiptViewModel.acceptFridgeSuspend(fragment: ReceiptFragment) = closeClicked()
