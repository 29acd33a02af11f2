/*
 * A single suspend entry point that hands the whole step to the list fragment's view model init.
 */
package com.renrafen.vending.ui.additional_services.list

/**
 * Goes on once the user confirms a service code read by the scanner: the server has added the
 * service, so the list is loaded again and shows it.
 */
suspend fun proceedWithAdditionalService(fragment: AdditionalServiceListFragment) {
    fragment.viewModel.init()
}
