/*
 * Holds the vending machine and mode handed to the smart-fridge tutorial screen and turns its two
 * button clicks into navigation events for the screen to observe. init must run before either
 * click handler, because vmSelected is lateinit and reading it earlier throws. Each handler first
 * marks the SMART_FRIDGE tutorial as shown for the logged-in user, then posts an Event with the
 * next screen's arguments.
 */
package com.renrafen.vending.ui.fridge.tutorial

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.manager.TutorialManager
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.fridge.points_of_sale.FridgePointsOfSaleFragmentArgs
import com.renrafen.vending.ui.fridge.unlock.FridgeUnlockFragmentArgs
import com.renrafen.vending.ui.utils.Event
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class FridgeTutorialViewModel @Inject constructor() : BaseViewModel() {

    val unlockFridgeNavigation: MutableLiveData<Event<FridgeUnlockFragmentArgs>> by lazy {
        MutableLiveData()
    }

    val productsListNavigation: MutableLiveData<Event<FridgePointsOfSaleFragmentArgs>> by lazy {
        MutableLiveData()
    }

    private lateinit var vmSelected: VendingMachine
    private var modeSelected: VmMode? = null

    fun init(vmSelected: VendingMachine, modeSelected: VmMode?) {
        this.vmSelected = vmSelected
        this.modeSelected = modeSelected
    }

    fun onStartNowClick() {
        TutorialManager.setTutorialShown(UserDAO.getLoggedUserId(),"SMART_FRIDGE")
        // postValue hands the value to the main thread, so observers see it on a later main-thread
        // pass rather than at once.
        unlockFridgeNavigation.postValue(Event(FridgeUnlockFragmentArgs(vmSelected, modeSelected)))
    }

    fun onProductListClick() {
        TutorialManager.setTutorialShown(UserDAO.getLoggedUserId(),"SMART_FRIDGE")
        // Only the machine is passed on; modeSelected is not part of the product-list arguments.
        productsListNavigation.postValue(Event(FridgePointsOfSaleFragmentArgs(vmSelected)))
    }
}
