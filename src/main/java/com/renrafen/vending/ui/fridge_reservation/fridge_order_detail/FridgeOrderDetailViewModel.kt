/*
 * Backs a screen that shows one fridge reservation. initialize fetches the reservation detail
 * through the repository and publishes it as LiveData for the view to observe: the fridge title
 * and location, a set or not-set status title and icon, a refund flag, the product list and
 * whether cancelling is offered. getOrderList repeats the same fetch but refreshes only the
 * products, and cancelOrder asks the repository to cancel, then leaves the screen. Each network
 * method first checks connectivity, wraps the call in showLoading true and false events, and sends
 * failures to the generic fullscreen error.
 */
package com.renrafen.vending.ui.fridge_reservation.fridge_order_detail

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.renrafen.vending.R
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationActivity
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationRepository
import com.renrafen.vending.ui.fridge_reservation.model.FridgeReservationProductDetailModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.FridgeReservationDetailResponse
import com.renrafen.vending.util.network.models.ResultWrapper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class FridgeOrderDetailViewModel @Inject constructor(val repository: FridgeReservationRepository) :
    BaseViewModel() {


    val productList: MutableLiveData<List<FridgeReservationProductDetailModel>> by lazy {
        MutableLiveData()
    }

    val backNavigation: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData()
    }

    /**
     * Holds the fridge title first and the reservation location second, and either may be null.
     */
    val fridgeInfo: MutableLiveData<Pair<String?, String?>> by lazy {
        MutableLiveData()
    }

    val orderSetOrNotInfoTitle: MutableLiveData<Int> by lazy {
        MutableLiveData()
    }

    /**
     * getOrderDetail posts one of the keys CLOCK, ANIMATION or ALERT here.
     */
    val orderSetOrNotInfoIcon: MutableLiveData<String> by lazy {
        MutableLiveData()
    }

    val setRefundLayout: MutableLiveData<Boolean> by lazy {
        MutableLiveData()
    }

    val backHome: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData()
    }

    val showButton: MutableLiveData<Boolean> by lazy {
        MutableLiveData()
    }

    /**
     * Entry point for the screen: it loads the full detail, not only the products.
     */
    suspend fun initialize(reservationId: Int) {
        getOrderDetail(reservationId)

    }

    suspend fun getOrderList(
        reservationId: Int
    ) {

        // When offline, no request is made; the alert's close action goes back via backPressed,
        // while getOrderDetail's alert signals backHome instead.
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        R.string.generic_something_went_wrong_error,
                        R.string.generic_error_retry_no_connection,
                        R.string.generic_close,
                        {
                            backPressed()
                        }
                    )
                )
            )
            return
        }
        showLoading.postValue(Event(true))

        val networkResponse =
            wrapApiCall { repository.getFridgeReservationDetail(reservationId) }
        // Loading is hidden before the result is inspected, so it is cleared on success and on
        // failure alike.
        showLoading.postValue(Event(false))
        when (networkResponse) {
            is ResultWrapper.Success -> {
                // The cast expects the success payload to be a FridgeReservationDetailResponse;
                // any other type throws ClassCastException here.
                val modelResponse =
                    repository.parseFridgeReservationDetail(networkResponse.response as FridgeReservationDetailResponse)
                productList.postValue(
                    modelResponse.fridgeReservationProducts
                )
            }

            is ResultWrapper.Error -> {
                showGenericErrorFullScreen {}
            }

            else -> {
                showGenericErrorFullScreen {}
            }
        }
    }


    private suspend fun getOrderDetail(
        reservationId: Int
    ) {

        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        R.string.generic_something_went_wrong_error,
                        R.string.generic_error_retry_no_connection,
                        R.string.generic_close,
                        {
                            backHome.postValue(Event(Unit))
                        }
                    )
                )
            )
            return
        }
        showLoading.postValue(Event(true))

        val networkResponse =
            wrapApiCall { repository.getFridgeReservationDetail(reservationId) }
        showLoading.postValue(Event(false))
        when (networkResponse) {
            is ResultWrapper.Success -> {
                val modelResponse =
                    repository.parseFridgeReservationDetail(networkResponse.response as FridgeReservationDetailResponse)

                fridgeInfo.postValue(modelResponse.fridgeTitle to modelResponse.fridgeReservationLocation)

                // Worked example with a slot start of 1000 and an end of 2000: at 500 the time is
                // outside the slot and not past its end, so the order is not set and shows CLOCK;
                // at 1500 (inside the slot) and at 2500 (past the end) it is set and shows
                // ANIMATION.
                val timeSlot = modelResponse.fridgeReservationTimeSlot
                val timeSlotStartTime = timeSlot.timeSlotStartTime
                val timeSlotEndTime = timeSlot.timeSlotEndTime
                val currentTimeMillis = System.currentTimeMillis()

                // Outside the time slot and the slot has not ended yet: the order is not set
                if (!(timeSlotStartTime <= currentTimeMillis && currentTimeMillis <= timeSlotEndTime) &&
                    System.currentTimeMillis() <= timeSlot.timeSlotEndTime
                ) {
                    orderSetOrNotInfoTitle.postValue(R.string.your_order_is_not_set)
                    orderSetOrNotInfoIcon.postValue("CLOCK")
                } else {
                    orderSetOrNotInfoTitle.postValue(R.string.your_order_is_set)
                    orderSetOrNotInfoIcon.postValue("ANIMATION")
                }

                // This runs after the status icon has been posted, so a refund replaces CLOCK or
                // ANIMATION with ALERT; being the later postValue from the same coroutine, ALERT
                // is the value observers end up receiving.
                if (modelResponse.fridgeReservationRefundProductsNum > 0) {
                    setRefundLayout.postValue(true)
                    orderSetOrNotInfoIcon.postValue("ALERT")
                }

                productList.postValue(
                    modelResponse.fridgeReservationProducts
                )
                // When the cancellable flag is null, showButton is left unchanged, possibly never
                // set.
                modelResponse.fridgeReservationCancellable?.let { showButton.postValue(it) }
            }

            is ResultWrapper.Error -> {
                showGenericErrorFullScreen {}
            }

            else -> {
                showGenericErrorFullScreen {}
            }
        }
    }

    /**
     * Cancels the reservation on the server and, on success, returns to the previous destination
     * of navController.
     */
    suspend fun cancelOrder(
        reservationId: Int,
        navController: NavController,
        activity: Activity
    ) {

        if (!NetworkConnectionMonitor.Network.isConnected) {
            // When offline, posts a pair whose first action does nothing and whose second
            // relaunches this same cancellation in viewModelScope as a retry.
            noConnection.postValue(
                {  } to {
                    viewModelScope.launch {
                        cancelOrder(reservationId, navController, activity)
                    }
                }
            )
            return
        }

        showLoading.postValue(Event(true))

        val networkResponse =
            wrapApiCall { repository.cancelFridgeReservation(reservationId) }
        showLoading.postValue(Event(false))
        when (networkResponse) {
            is ResultWrapper.Success -> {
                (activity as FridgeReservationActivity).orders = null
                // Before popping, the host activity's cached orders are cleared; the cast on the
                // line above requires activity to be a FridgeReservationActivity, or it throws.
                navController.popBackStack()
            }

            is ResultWrapper.Error -> {
                showGenericErrorFullScreen {}
            }

            else -> {
                showGenericErrorFullScreen {}
            }
        }
    }

    /**
     * Also serves as the close action of getOrderList's offline alert.
     */
    fun backPressed() {
        backNavigation.postValue(Event(Unit))
    }
}
