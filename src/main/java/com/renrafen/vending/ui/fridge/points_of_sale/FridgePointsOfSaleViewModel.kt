/*
 * Loads the user's fridge offices and turns the result into one-shot LiveData events for the
 * screen. initialize is a suspend function, so it must be called from a coroutine. When offline,
 * it hands the screen a pair of callbacks, one to close the activity and one to retry. When
 * online, it shows loading around the repository call. With exactly one office it emits a
 * navigation event; otherwise it emits a list in which each group of offices is preceded by a
 * header.
 */
package com.renrafen.vending.ui.fridge.points_of_sale

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.repository.FridgeRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.fridge.models.BaseFridgeUserOfficeModel
import com.renrafen.vending.ui.fridge.models.FridgeOffice
import com.renrafen.vending.ui.fridge.models.FridgeOfficeHeaderModel
import com.renrafen.vending.ui.fridge.models.FridgeUserOfficeModel
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.ResultWrapper
import kotlinx.coroutines.launch
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class FridgePointsOfSaleViewModel @Inject constructor(
    val repository: FridgeRepository,
    val fridgeOffice: FridgeOffice,
) : BaseViewModel() {

    private fun retrieveFridgeOfficeName(): String = fridgeOffice.frigeOfficeName

    /**
     * This writes into the injected FridgeOffice object, not into state held by this view model.
     */
    fun setFridgeOfficeName(officeName: String) {
        fridgeOffice.frigeOfficeName = officeName
    }

    /**
     * Events
     */
    val navigateToProductList: MutableLiveData<Event<String?>> by lazy {
        MutableLiveData<Event<String?>>()
    }

    val userOfficeList: MutableLiveData<Event<List<BaseFridgeUserOfficeModel>>> by lazy {
        MutableLiveData<Event<List<BaseFridgeUserOfficeModel>>>()
    }

    val listSize: MutableLiveData<Event<Int?>> by lazy {
        MutableLiveData<Event<Int?>>()
    }

    /**
     * Custom functions
     */
    suspend fun initialize(activity: Activity) {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            // The second callback relaunches initialize in viewModelScope, so a retry checks
            // connectivity again before calling the repository.
            noConnection.postValue(
                Pair(
                    { activity.finish() },
                    { viewModelScope.launch { initialize(activity) } },
                )
            )
        } else {
            // Loading is hidden after the call whatever the result, including the error case.
            showLoading.postValue(Event(true))
            val result = wrapApiCall { repository.getUserOffices() }
            showLoading.postValue(Event(false))

            when (result) {
                is ResultWrapper.Success -> {
                    // A single office skips the list and opens its products directly
                    if (result.response.fridgeUserOffices?.size == 1) {
                        navigateToProductList.postValue(Event(result.response.fridgeUserOffices.first().officeCod))
                    } else {
                        // A null office list posts no list event. An empty list reaches this
                        // branch and posts a list with no items.
                        result.response.fridgeUserOffices?.let {
                            userOfficeList.postValue(Event(createFullList(repository.parseFridgeList(it))))
                        }
                    }
                    // This is posted after either branch. A single office posts 1 alongside the
                    // navigation event, and a null list posts null.
                    listSize.postValue(Event(result.response.fridgeUserOffices?.size))
                }

                is ResultWrapper.Error -> {
                    // Result types other than Success and Error produce no event.
                    showGenericErrorFullScreen { }
                }

                else -> {}
            }
        }
    }

    // Groups offices by city (or by office code when the city is missing), each group preceded by a header
    private fun createFullList(userOffice: List<FridgeUserOfficeModel>): MutableList<BaseFridgeUserOfficeModel> {

        // For example, offices A(city Rome), B(no city, code 7) and C(city Rome) give: header
        // Rome, A, C, then a header for B, then B. A header uses the city, else officeDes when it
        // is not empty, else officeCod. A null officeCod becomes the text "null" through toString.
        val outputList: MutableList<BaseFridgeUserOfficeModel> = mutableListOf()

        userOffice
            .distinctBy { if ( it.officeCity != null) it.officeCity else it.officeCod }
            .forEach { selectedUserOfficeModel ->
                outputList.add(
                    FridgeOfficeHeaderModel(
                        (selectedUserOfficeModel.officeCity
                            ?: if (selectedUserOfficeModel.officeDes.isNullOrEmpty()) selectedUserOfficeModel.officeCod
                            else selectedUserOfficeModel.officeDes).toString()
                    )
                )
                // The full list is scanned again for each group. Offices without a city match only
                // others with the same code, and groups keep the order of their first appearance.
                val listToSplit = userOffice.filter {
                    if (it.officeCity != null) it.officeCity == selectedUserOfficeModel.officeCity
                    else it.officeCod == selectedUserOfficeModel.officeCod
                }

                outputList.addAll(listToSplit)
            }

        return outputList.toMutableList()
    }
}
