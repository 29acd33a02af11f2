/*
 * Holds a back-navigation signal: backPressed posts a fresh Event wrapping Unit to backNavigation.
 * That LiveData is created lazily on first access.
 */
package com.renrafen.vending.ui.transaction_history.detail.balance_detail

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Event
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class BalanceTransactionDetailViewModel @Inject constructor() : BaseViewModel() {

    val backNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }

    fun backPressed() {
        backNavigation.postValue(Event(Unit))
    }
}
