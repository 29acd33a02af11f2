/*
 * Three extension functions that forward to the view model's handlers and ignore the fragment
 * argument; only handleRetry is a suspend function, so it must be called from a coroutine.
 */
package com.renrafen.vending.ui.connection.vm_connection

/**
 * The connection screen's buttons and clock broadcast, handed to its view model.
 */
internal suspend fun VmConnectionViewModel.handleRetry(fragment: VmConnectionFragment) = retryClicked()

internal fun VmConnectionViewModel.handleSelectNew(fragment: VmConnectionFragment) = selectNewVmClicked()

internal fun VmConnectionViewModel.handleTimeChanged(fragment: VmConnectionFragment) = onTimeChanged()
