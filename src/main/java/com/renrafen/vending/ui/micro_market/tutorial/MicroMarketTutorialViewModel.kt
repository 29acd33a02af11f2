/*
 * Keeps the BLE name and address given by init. On start it marks the MICRO_MARKET tutorial as
 * shown for the logged user, then posts both values as a one-shot event for the fragment to
 * navigate with.
 */
package com.renrafen.vending.ui.micro_market.tutorial

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.manager.TutorialManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Event
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class MicroMarketTutorialViewModel @Inject constructor() : BaseViewModel() {

    /**
     * Reading these before init throws UninitializedPropertyAccessException.
     */
    private lateinit var bleName: String
    private lateinit var bleAddress: String

    val unlockFridgeNavigation: MutableLiveData<Event<Pair<String, String>>> by lazy { MutableLiveData() }

    fun init(bleName: String, bleAddress: String) {
        this.bleName = bleName
        this.bleAddress = bleAddress
    }

    fun onStartNowClick() {
        val loggedUserId = UserDAO.getLoggedUserId()
        TutorialManager.setTutorialShown(loggedUserId, "MICRO_MARKET")
        // postValue delivers asynchronously on the main thread, after the tutorial flag is already
        // saved.
        unlockFridgeNavigation.postValue(Event(Pair(bleName, bleAddress)))
    }
}
