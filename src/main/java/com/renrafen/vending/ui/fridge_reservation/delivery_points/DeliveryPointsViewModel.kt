/*
 * Builds the list shown on the delivery-point screen of a fridge reservation and decides whether
 * the screen first shows the user's open orders instead. initialize fetches the orders unless the
 * caller arrived from adding a fridge, and loads delivery points when there are none. The
 * reservation mode picks how they load: user offices grouped by city, or fridges grouped by
 * office, each flattened into headers followed by their items. Results and screen switches reach
 * the view through LiveData, always with postValue, so callers need not be on the main thread;
 * loading and alerts go through showLoading and alertDialog from BaseViewModel.
 */
package com.renrafen.vending.ui.fridge_reservation.delivery_points

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationMode
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationRepository
import com.renrafen.vending.ui.fridge_reservation.model.BaseDeliveryPointModel
import com.renrafen.vending.ui.fridge_reservation.model.DeliveryHeaderModel
import com.renrafen.vending.ui.fridge_reservation.model.DeliveryPointModel
import com.renrafen.vending.ui.fridge_reservation.model.FridgeReservationItemModel
import com.renrafen.vending.ui.fridge_reservation.model.UserOfficesModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.FridgeListResponse
import com.renrafen.vending.util.network.models.FridgeReservationListResponse
import com.renrafen.vending.util.network.models.FridgeUserOfficesResponse
import com.renrafen.vending.util.network.models.ResultWrapper
import io.realm.Realm
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Its only dependency is the repository, which runs the network calls and turns the raw responses
 * into models.
 */
@HiltViewModel
class DeliveryPointsViewModel @Inject constructor(
    private val repository: FridgeReservationRepository
) : BaseViewModel() {

    /**
     * Holds the open orders from the last successful retrieveOrders; it stays null until then, and
     * a failed call keeps the value it had before.
     */
    var orderList : MutableList<FridgeReservationItemModel>? = null

    val backNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }
    val showNoContent: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
    val deliveryList: MutableLiveData<MutableList<BaseDeliveryPointModel>> by lazy { MutableLiveData<MutableList<BaseDeliveryPointModel>>() }
    /**
     * Carries View.VISIBLE or View.GONE for the delivery-point layout; every place that posts it
     * posts the opposite value to setOrderLayoutInfo, so one layout is visible at a time.
     */
    val setDelieveryPointLayoutInfo: MutableLiveData<Event<Int>> by lazy { MutableLiveData<Event<Int>>() }
    val setOrderLayoutInfo: MutableLiveData<Event<Int>> by lazy { MutableLiveData<Event<Int>>() }
    /**
     * Each time, it carries the same list instance that orderList holds, not a copy.
     */
    val ordersList: MutableLiveData<Event<MutableList<FridgeReservationItemModel>>> by lazy { MutableLiveData<Event<MutableList<FridgeReservationItemModel>>>() }
    val backHome: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }

    /**
     * The walletBrand of the current Realm wallet, read again before each delivery-point request;
     * retrieveDeliveryPoint sends it to getFridgeList.
     */
    var currentWallet = ""

    /**
     * Retrieve and show delivery point if comes from other activity or retrieve orders and show it, after that
     * retrieve delivery points if there are no orders
     * */
    suspend fun initialize(fromAddFridge: Boolean) {
        // Arriving from adding a fridge skips the orders request, so the delivery points appear
        // even if the user has open orders.
        if (fromAddFridge) {
            // The stored mode is compared as a string with the enum constant's name; any other
            // value, including an unknown one, falls through to the plain fridge list.
            if (UserWalletDAO.getFridgeReservationMode() == FridgeReservationMode.MULTI_FRIDGE.name)
                retrieveDeliveryPointDistinctByCity()
            else
                retrieveDeliveryPoint()

            with(setDelieveryPointLayoutInfo){
                postValue(Event(View.VISIBLE))
            }
            with(setOrderLayoutInfo){
                postValue(Event(View.GONE))
            }
            return
        }

        // Retrieve orders
        retrieveOrders()

        // Show orders if there are one or more
        if (!orderList.isNullOrEmpty())  {
            // An empty reply, or a failed first request that left orderList null, makes the check
            // false, so the flow goes on to load delivery points.
            with(setDelieveryPointLayoutInfo){
                postValue(Event(View.GONE))
            }
            with(setOrderLayoutInfo){
                postValue(Event(View.VISIBLE))
            }
            with(ordersList) {
                // The null check above covers this, since nothing between the check and here
                // assigns orderList.
                postValue(Event(orderList!!))
            }
            return
        }

        Realm.getDefaultInstance().use {

            // Show Delivery point if there are no orders
            if (UserWalletDAO.getFridgeReservationMode() == FridgeReservationMode.MULTI_FRIDGE.name)
                retrieveDeliveryPointDistinctByCity()
            else
                retrieveDeliveryPoint()

            with(setDelieveryPointLayoutInfo){
                postValue(Event(View.VISIBLE))
            }
            with(setOrderLayoutInfo){
                postValue(Event(View.GONE))
            }
        }

    }


    /**
     * Retrieve opened orders from server for an user
     * */
    private suspend fun retrieveOrders() {
        // With no connection the alert offers only a close button, which posts backHome. The
        // method returns before showLoading, and orderList keeps its value.
        if (!NetworkConnectionMonitor.Network.isConnected) {
            with(alertDialog) {
                postValue(
                    Event(
                        Alert.Fullscreen(
                            titleRes = R.string.generic_something_went_wrong_error,
                            messageRes = R.string.generic_error_retry_no_connection,
                            primaryButtonClick = { backHome.postValue(Event(Unit)) },
                            primaryButtonRes = R.string.generic_close
                        )
                    )
                )
            }
            return
        }

        with(showLoading) {
            postValue(Event(true))
        }
        // The loading flag is cleared whatever the outcome, before the response is examined.
        val response = wrapApiCall {
            repository.getFridgeReservationList()
        }
        with(showLoading) {
            postValue(Event(false))
        }

        when (response) {
            is ResultWrapper.Success<*> -> {
                // Success carries an untyped response, so it is cast to the type this request
                // returns; a different type would throw ClassCastException.
                val listResponse = (response.response as FridgeReservationListResponse).fridgeReservationsList
                // A null result from the parser makes orderList null, and initialize then treats
                // the user as having no orders.
                orderList = repository.parseFridgeReservationList(listResponse)?.toMutableList()
            }
            is ResultWrapper.Error -> {
                // The handler is an empty lambda, so closing the error starts nothing here.
                showGenericErrorFullScreen {
                }
            }
            else -> {
                showGenericErrorFullScreen {
                }
            }
        }
    }

    /**
     * Retrieve delivery points from server
     * */
    suspend fun retrieveDeliveryPoint() {
        // Same offline alert as retrieveOrders; nothing is requested and deliveryList is left as
        // it was.
        if (!NetworkConnectionMonitor.Network.isConnected) {
            with(alertDialog) {
                postValue(
                    Event(
                        Alert.Fullscreen(
                            titleRes = R.string.generic_something_went_wrong_error,
                            messageRes = R.string.generic_error_retry_no_connection,
                            primaryButtonClick = { backHome.postValue(Event(Unit)) },
                            primaryButtonRes = R.string.generic_close
                        )
                    )
                )
            }
            return
        }

        // use closes the Realm instance once the wallet brand has been copied out.
        Realm.getDefaultInstance().use {
            currentWallet = UserWalletDAO.getCurrentWallet(it).walletBrand
        }

        with(showLoading) {
            postValue(Event(true))
        }
        val response = wrapApiCall {
            // The user id is read inside the wrapped block, together with the request.
            val userId = UserDAO.getUserId()
            repository.getFridgeList(userId, currentWallet)
        }
        with(showLoading) {
            postValue(Event(false))
        }

        when (response) {
            is ResultWrapper.Success<*> -> {
                // When result is neither "ok" nor "ko", nothing is posted and no error is shown.
                val listResponse = (response.response as FridgeListResponse)
                // Only a result of "ok" with no message posts the list. A "ko" result or a
                // non-empty message shows the generic fullscreen error; a null fridgeList leaves
                // deliveryList unchanged and gives no feedback.
                if (listResponse.result.equals("ok")) {
                    if (listResponse.message.isNullOrEmpty()) {
                        listResponse.fridgeList?.let { fridgeList ->
                            val deliveryPointList = repository.parseFridgeList(fridgeList)
                            // The parsed points are regrouped into headers and items before
                            // posting, so the adapter receives a single mixed list.
                            val list = createFullDeliveryForList(deliveryPointList)
                            with(deliveryList){
                                postValue(list)
                            }
                        }

                    } else {
                        showGenericErrorFullScreen {
                        }
                    }
                } else if (listResponse.result.equals("ko")) {
                    showGenericErrorFullScreen {
                    }
                }
            }
            is ResultWrapper.Error -> {
                // A failed request gets a two-button alert: retry starts this same method again in
                // viewModelScope, and close calls backPressed rather than posting backHome.
                with(alertDialog) {
                    postValue(
                        Event(
                            Alert.Fullscreen(
                                titleRes = R.string.generic_something_went_wrong_error,
                                messageRes = R.string.generic_error_retry_no_connection,
                                primaryButtonClick = { viewModelScope.launch { retrieveDeliveryPoint() }},
                                primaryButtonRes = R.string.retry,
                                secondaryButtonClick = { backPressed() },
                                secondaryButtonRes = R.string.generic_close
                            )
                        )
                    )
                }
                return
            }
            else -> {
                // Covers any ResultWrapper case other than Success and Error.
                showGenericErrorFullScreen {
                }
            }
        }
    }

    /**
     * Retrieve delivery points
     * */
    suspend fun retrieveDeliveryPointDistinctByCity() {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            with(alertDialog) {
                postValue(
                    Event(
                        Alert.Fullscreen(
                            titleRes = R.string.generic_something_went_wrong_error,
                            messageRes = R.string.generic_error_retry_no_connection,
                            primaryButtonClick = { backHome.postValue(Event(Unit)) },
                            primaryButtonRes = R.string.generic_close
                        )
                    )
                )
            }
            return
        }

        Realm.getDefaultInstance().use {
            currentWallet = UserWalletDAO.getCurrentWallet(it).walletBrand
        }

        with(showLoading) {
            postValue(Event(true))
        }
        val response = wrapApiCall {
            // Unlike the fridge list, this request sends neither the user id nor currentWallet.
            repository.getUserOffices()
        }
        with(showLoading) {
            postValue(Event(false))
        }

        when (response) {
            is ResultWrapper.Success<*> -> {
                val listResponse = (response.response as FridgeUserOfficesResponse)
                // A null office list posts nothing and shows no error, so the previous list stays
                // on screen.
                listResponse.fridgeUserOffices?.let { userOffices ->
                    val deliveryPointList = repository.parseFridgeUserOffices(userOffices)
                    val list = createFullUserOfficesDistinctByCityList(deliveryPointList)
                    with(deliveryList){
                        postValue(list)
                    }
                }
            }
            is ResultWrapper.Error -> {
                // Same retry alert as in retrieveDeliveryPoint, with the retry pointing back at
                // this method.
                with(alertDialog) {
                    postValue(
                        Event(
                            Alert.Fullscreen(
                                titleRes = R.string.generic_something_went_wrong_error,
                                messageRes = R.string.generic_error_retry_no_connection,
                                primaryButtonClick = { viewModelScope.launch { retrieveDeliveryPointDistinctByCity() }},
                                primaryButtonRes = R.string.retry,
                                secondaryButtonClick = { backPressed() },
                                secondaryButtonRes = R.string.generic_close
                            )
                        )
                    )
                }
                return
            }
            else -> {
                showGenericErrorFullScreen {
                }
            }
        }
    }


    /**
     * Example: offices A(Rome), B(Milan), C(Rome) give [header Rome, A, C, header Milan, B].
     * Groups follow the order in which each city first appears. Null and empty city are different
     * keys, so each forms its own group. That group's header comes from the first office's
     * officeDes, and a null officeDes becomes the text "null" through toString.
     */
    private fun createFullUserOfficesDistinctByCityList(userOffices: List<UserOfficesModel>): MutableList<BaseDeliveryPointModel> {
        val baseList = mutableListOf<BaseDeliveryPointModel>()

        // distinctBy keeps the first office with each city; that office supplies its group's
        // header.
        val users = userOffices.distinctBy { it.officeCity }


        //one header per distinct city (office description when the city is missing), followed by the offices of that city
        users.forEach {
            var city = if (it.officeCity.isNullOrEmpty()) it.officeDes else it.officeCity

            baseList.add(
                DeliveryHeaderModel(city.toString())
            )
            // Each group rescans the whole input, so the work grows with offices times cities.
            // Equality on officeCity puts every null-city office into one group.
            baseList.addAll(userOffices.filter { officeCity -> officeCity.officeCity == it.officeCity })
        }

        return baseList.toMutableList()
    }

    /**
     * Example: points P1(cod 7), P2(cod 9), P3(cod 7) give [header for 7, P1, P3, header for 9,
     * P2]. Only the first point of each code supplies the header text, so other points in the
     * group may carry a different fridgeSubtitle and not be shown in it.
     */
    private fun createFullDeliveryForList(deliveryPoint: List<DeliveryPointModel>): MutableList<BaseDeliveryPointModel> {
        val baseList = mutableListOf<BaseDeliveryPointModel>()

        //distinct delivery points by fridgeOfficeCod
        val users = deliveryPoint.distinctBy { it.fridgeOfficeCod }

        //one header per office (fridgeSubtitle, or office description when missing), followed by the delivery points of that office
        users.forEach {
            var groupHeader = if(it.fridgeSubtitle.isNullOrEmpty()) it.fridgeOfficeDes else it.fridgeSubtitle

            baseList.add(
                DeliveryHeaderModel(groupHeader.toString())
            )
            // Points are grouped by office code, not by the header text. Two offices with the same
            // subtitle therefore get two headers.
            baseList.addAll(deliveryPoint.filter { header -> header.fridgeOfficeCod == it.fridgeOfficeCod })
        }

        return baseList.toMutableList()
    }

    /**
     * Back from the delivery points while the user has orders: the screen returns to the list of orders.
     */
    suspend fun exitAfterOrders(fragment: DeliveryPointsFragment) {
        // The layouts switch even when orderList is null; in that case no list is posted, and the
        // order layout keeps whatever it showed before.
        setDelieveryPointLayoutInfo.postValue(Event(View.GONE))
        setOrderLayoutInfo.postValue(Event(View.VISIBLE))
        orderList?.let { ordersList.postValue(Event(it)) }
    }

    /** The same return to the orders, from the system back button. */
    suspend fun exitAfterOrdersOnAttach(fragment: DeliveryPointsFragment) = exitAfterOrders(fragment)

    /**
     * This is also the close action of the retry alerts. It posts only a navigation event and
     * clears no state.
     */
    fun backPressed() {
        with(backNavigation) {
            postValue(Event(Unit))
        }
    }

    companion object

}
