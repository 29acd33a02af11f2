package com.renrafen.vending.ui.support_requests_history.detail

import com.renrafen.vending.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The detail shows the ticket handed over by the history list; the view model carries only the
 * shared loading and error state that the base fragment observes.
 */
@HiltViewModel
class SupportRequestHistoryDetailViewModel @Inject constructor() : BaseViewModel()
