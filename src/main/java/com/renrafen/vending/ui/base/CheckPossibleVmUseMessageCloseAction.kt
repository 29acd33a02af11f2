/*
 * A callable used as a message's close action; invoking it posts to closeNavigation, and
 * SelectVmFragment then finishes the activity.
 */
package com.renrafen.vending.ui.base

import com.renrafen.vending.ui.utils.Event

internal class CheckPossibleVmUseMessageCloseAction(
    private val viewModel: BaseConnectionViewModel,
) : () -> Unit {
    /**
     * Each call posts a new Event, so observers see every close request.
     */
    override fun invoke() {
        viewModel.closeNavigation.postValue(Event(Unit))
    }
}
