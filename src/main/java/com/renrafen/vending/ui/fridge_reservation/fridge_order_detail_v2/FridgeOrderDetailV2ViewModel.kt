/*
 * Loads one fridge reservation's detail, turns it into a sectioned list of header and product
 * rows, and lets the user cancel the reservation. initialize picks the reservation id and calls
 * getOrderInfo, which posts the list, office name and address, warning flags and cancel-button
 * visibility as one-shot Events. cancelOrder sends the fridgeReservationId stored by the last
 * successful getOrderInfo, so a load must succeed first. Otherwise it sends 0. A successful cancel
 * clears the cached orders and the wallet's stored reservation id, then leaves the screen.
 */
package com.renrafen.vending.ui.fridge_reservation.fridge_order_detail_v2

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.renrafen.vending.R
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationActivity
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationRepository
import com.renrafen.vending.ui.fridge_reservation.model.BaseRetireOnFridgeModel
import com.renrafen.vending.ui.fridge_reservation.model.FridgeReservationProductDetailModel
import com.renrafen.vending.ui.fridge_reservation.model.RetireOnFridgeHeaderModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.ResultWrapper
import dagger.hilt.android.lifecycle.HiltViewModel
import io.realm.Realm
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class FridgeOrderDetailV2ViewModel @Inject constructor(
    private val repository: FridgeReservationRepository,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Null when the screen is opened without this argument. Whether it is set decides both which
     * id initialize loads and how cancelOrder leaves the screen.
     */
    val args: Int? = savedStateHandle["fridgeReservationId"]

    /**
     * Written only from a parsed successful response. It stays 0 until then, and cancelOrder sends
     * whatever value it holds.
     */
    var fridgeReservationId = 0

    val productList by lazy {
        MutableLiveData<List<FridgeReservationProductDetailModel>>()
    }

    val backNavigation by lazy { MutableLiveData<Event<Unit>>() }
    /**
     * Posting a new Event on each call lets the observer act once per press. Error screens also
     * use this as their close action.
     */
    fun backPressed() {
        backNavigation.postValue(Event(Unit))
    }

    val ordersList by lazy {
        MutableLiveData<Event<List<BaseRetireOnFridgeModel>>>()
    }

    val isWarningToShow by lazy {
        MutableLiveData<Event<Boolean>>()
    }

    val isCancellationErrorToShow by lazy {
        MutableLiveData<Event<Boolean>>()
    }

    val fridgeContainterInfo by lazy {
        MutableLiveData<Event<Pair<String, String>>>()
    }

    val showButton by lazy {
        MutableLiveData<Event<Boolean>>()
    }

    /**
     * The local fridgeReservationId shadows the Int property and is a String from the current
     * Realm wallet, with null turned into "" so the isNotEmpty check works. The argument wins over
     * the wallet value. If neither is present, nothing is loaded and nothing is posted. toInt()
     * throws NumberFormatException if the stored value is not a number.
     */
    suspend fun initialize(activity: Activity) {
        val fridgeReservationId = Realm.getDefaultInstance().use { realm ->
            val walletData = UserWalletDAO.getCurrentWallet(realm)
            walletData.walletCurrentFridgeReservationId.let {
                if (it.isNullOrEmpty()) "" else it
            }
        }
        if (args != null) {
            getOrderInfo(args, activity)
        } else if (fridgeReservationId.isNotEmpty()) {
            getOrderInfo(fridgeReservationId.toInt(), activity)
        }
    }

    private suspend fun getOrderInfo(reservationId: Int, activity: Activity) {
        // When offline, the API is not called and only the full-screen alert below is posted.
        if (NetworkConnectionMonitor.Network.isConnected) {
            showLoading.postValue(Event(true))

            val result = wrapApiCall {
                repository.fridgeOfficeReservationDetail(reservationId)
            }

            // Loading is hidden before branching, so it is cleared on success and on error alike.
            showLoading.postValue(Event(false))

            when (result) {
                is ResultWrapper.Success -> {
                    val parsedModel = repository.parseFridgeOfficeReservationDetail(result.response)

                    // Kept for cancelOrder, which has no id of its own.
                    fridgeReservationId = parsedModel.fridgeReservationId

                    val models = mutableListOf<BaseRetireOnFridgeModel>()

                    // Products ready for retirement
                    parsedModel.fridgeReservationReadyProducts?.let { list ->
                        if (list.isNotEmpty()) {
                            activity.getString(R.string.to_be_retired_label)
                                .also { models.add(RetireOnFridgeHeaderModel(it)) }
                            models.addAll(list)

                            // For example, 2 refunded products post true and 0 posts false. This
                            // is posted only when the ready list is non-empty.
                            if (parsedModel.fridgeReservationRefundProductsNum > 0) {
                                isCancellationErrorToShow.postValue(Event(true))
                            } else {
                                isCancellationErrorToShow.postValue(Event(false))
                            }

                            // For example, 2 ready products post true and 1 posts false.
                            if (list.size > 1) {
                                isWarningToShow.postValue(Event(true))
                            } else {
                                isWarningToShow.postValue(Event(false))
                            }
                        }
                    }

                    // Products in preparation
                    parsedModel.fridgeReservationInPreparationProducts?.productList?.let { list ->
                        if (list.isNotEmpty()) {
                            activity.getString(R.string.to_be_prepared_label)
                                .also { models.add(RetireOnFridgeHeaderModel(it)) }
                            models.add(parsedModel.fridgeReservationInPreparationProducts!!)
                        }
                    }

                    // Cancelled products
                    parsedModel.fridgeReservationCancelledProducts?.productList?.let { list ->
                        if (list.isNotEmpty()) {
                            // With LiveData.postValue, only the last posted value reaches
                            // observers. So a non-empty cancelled section turns any earlier false
                            // from the ready section into true.
                            isCancellationErrorToShow.postValue(Event(true))

                            activity.getString(R.string.product_cancelled_label)
                                .also { models.add(RetireOnFridgeHeaderModel(it)) }
                            models.add(parsedModel.fridgeReservationCancelledProducts!!)
                        }
                    }

                    // Retired products
                    parsedModel.fridgeReservationTakenProducts?.let { list ->
                        if (list.isNotEmpty()) {
                            activity.getString(R.string.product_retired_label)
                                .also { models.add(RetireOnFridgeHeaderModel(it)) }
                            models.addAll(list)
                        }
                    }

                    // Posted even when every section is empty, giving an empty list. For example,
                    // 1 ready and 2 cancelled products give 4 rows: ready header, ready product,
                    // cancelled header, cancelled group.
                    ordersList.postValue(Event(models))

                    val fridgeContainterInfo = Pair(
                        parsedModel.fridgeOffice.officeDes.toString(),
                        parsedModel.fridgeOffice.officeAddress.toString()
                    )
                    this.fridgeContainterInfo.postValue(Event(fridgeContainterInfo))

                    // Button visibility follows the server's cancellable flag.
                    showButton.postValue(Event(parsedModel.fridgeReservationCancellable))
                }
                is ResultWrapper.Error -> showGenericErrorFullScreen { backPressed() }
                else -> showGenericErrorFullScreen { backPressed() }
            }
        } else {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.generic_error_retry_no_connection,
                        primaryButtonRes = R.string.generic_close,
                        primaryButtonClick = { backPressed() }
                    )
                )
            )
        }
    }

    /**
     * The cast below expects the host to be FridgeReservationActivity, or it throws
     * ClassCastException.
     */
    suspend fun cancelOrder(navController: NavController, activity: Activity) {
        if (NetworkConnectionMonitor.Network.isConnected) {
            showLoading.postValue(Event(true))

            val result = wrapApiCall {
                repository.cancelFridgeReservation(fridgeReservationId)
            }

            showLoading.postValue(Event(false))

            when (result) {
                is ResultWrapper.Success -> {
                    (activity as FridgeReservationActivity).orders = null
                    UserWalletDAO.removeFridgeReservationId()

                    // With an argument, the screen was reached by navigation and is popped.
                    // Without one, the finished activity is closed.
                    if (args != null) {
                        navController.popBackStack()
                    } else {
                        activity.finish()
                    }
                }
                is ResultWrapper.Error -> {
                    // The close action is empty, so on failure the user stays on this screen and
                    // the reservation is unchanged.
                    showGenericErrorFullScreen { }
                }
                else -> {
                    showGenericErrorFullScreen { }
                }
            }
        } else {
            // The first lambda does nothing. The second relaunches cancelOrder in viewModelScope
            // because the lambda is not suspend. The retry checks connectivity again and may post
            // this same prompt again.
            noConnection.postValue(
                Pair(
                    { },
                    {
                        viewModelScope.launch {
                            // Retry the cancellation
                            cancelOrder(navController, activity)
                        }
                    }
                )
            )
        }
    }


}
