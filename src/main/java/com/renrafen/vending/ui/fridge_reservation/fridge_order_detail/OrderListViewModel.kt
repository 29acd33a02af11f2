/*
 * Loads the product lines of one fridge reservation and hands them to the screen through LiveData.
 * getOrderList first checks connectivity. When offline it posts a fullscreen alert whose close
 * button triggers back navigation. When online it reads the stored reservation mode, picks the
 * single-fridge or the office detail endpoint, and passes the wrapped call to a matching private
 * loader. Each loader shows loading, then either publishes the product list or shows a generic
 * fullscreen error.
 */
package com.renrafen.vending.ui.fridge_reservation.fridge_order_detail

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.R
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationMode
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationRepository
import com.renrafen.vending.ui.fridge_reservation.model.FridgeReservationProductDetailModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.FridgeOfficeReservationDetailResponse
import com.renrafen.vending.util.network.models.FridgeReservationDetailResponse
import com.renrafen.vending.util.network.models.ResultWrapper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class OrderListViewModel @Inject constructor(
    val repository: FridgeReservationRepository
): BaseViewModel() {
    /**
     * Both loaders post into this, so observers get the same model type whichever endpoint
     * answered.
     */
    val productList by lazy { MutableLiveData<List<FridgeReservationProductDetailModel>>() }

    /**
     * Posted only by backPressed, which also runs from the offline alert's close button.
     */
    val backNavigation by lazy { MutableLiveData<Event<Unit>>() }

    /**
     * Suspend function, so the caller must run it in a coroutine. It returns nothing, and results
     * arrive only through productList or alerts.
     */
    suspend fun getOrderList(reservationId: Int) {
        // The connectivity check runs before any loading event, so no spinner appears when
        // offline.
        if (!NetworkConnectionMonitor.Network.isConnected) {
            this.alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.generic_error_retry_no_connection,
                        primaryButtonClick = { backPressed() },
                        primaryButtonRes = R.string.generic_close
                    )
                )
            )
        } else {
            val reservationMode = UserWalletDAO.getFridgeReservationMode()
            // The mode is stored as text and compared with the enum name. Any other value,
            // including null, goes to the office endpoint.
            if(reservationMode == FridgeReservationMode.SINGLE_FRIDGE.name) {
                getOrderListV1 {
                    wrapApiCall {
                        repository.getFridgeReservationDetail(reservationId)
                    }
                }
            }
            else {
                getOrderListV2 {
                    wrapApiCall {
                        repository.fridgeOfficeReservationDetail(reservationId)
                    }
                }
            }
        }
    }

    private suspend fun getOrderListV1(apiCall: suspend () -> ResultWrapper<FridgeReservationDetailResponse>) {
        this.showLoading.postValue(Event(true))
        // Every branch below clears the loading flag before showing data or an error.
        when (val result = apiCall.invoke()) {
            is ResultWrapper.Success -> {
                this.showLoading.postValue(Event(false))
                // Only the product list of the parsed single-fridge detail is kept.
                val fridgeReservationDetail = repository.parseFridgeReservationDetail(result.response)
                this.productList.postValue(fridgeReservationDetail.fridgeReservationProducts)
            }

            is ResultWrapper.Error -> {
                this.showLoading.postValue(Event(false))
                this.showGenericErrorFullScreen{}
            }

            else -> {
                this.showLoading.postValue(Event(false))
                this.showGenericErrorFullScreen{}
            }
        }
    }

    private suspend fun getOrderListV2(apiCall: suspend () -> ResultWrapper<FridgeOfficeReservationDetailResponse>) {
        this.showLoading.postValue(Event(true))
        when (val result = apiCall.invoke()) {
            is ResultWrapper.Success -> {
                this.showLoading.postValue(Event(false))
                // Office responses are converted by the repository into the same product model the
                // single-fridge path uses.
                val products = repository.convertListForRecap(result.response)
                this.productList.postValue(products)
            }

            is ResultWrapper.Error -> {
                this.showLoading.postValue(Event(false))
                this.showGenericErrorFullScreen{}
            }

            else -> {
                this.showLoading.postValue(Event(false))
                this.showGenericErrorFullScreen{}
            }
        }
    }

    fun backPressed() {
        // postValue lets this be called from any thread, including alert callbacks.
        this.backNavigation.postValue(Event(Unit))
    }

}
