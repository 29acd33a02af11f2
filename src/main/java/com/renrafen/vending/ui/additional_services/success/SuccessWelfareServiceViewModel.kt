/*
 * Holds the success screen's message text and close event as LiveData. Both are set with
 * postValue, so the fragment's observers receive them on the main thread, not synchronously.
 */
package com.renrafen.vending.ui.additional_services.success

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Event
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class SuccessWelfareServiceViewModel @Inject constructor(
) : BaseViewModel() {
    val messageText by lazy { MutableLiveData<String>() }
    val closeNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }

    fun init(message: String) {
        messageText.postValue(message)
    }

    fun onButtonClicked() {
        closeNavigation.postValue(Event(Unit))
    }
}
