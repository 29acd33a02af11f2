/*
 * Holds the delivery time slot list for the slot-change screen, plus back-navigation and
 * no-content signals. A list given to initialize is posted unchanged, and the fragment observes
 * it.
 */
package com.renrafen.vending.ui.fridge_reservation.cart.change_time_slot

import androidx.lifecycle.MutableLiveData

import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationRepository
import com.renrafen.vending.ui.fridge_reservation.model.BaseDeliveryPointModel
import com.renrafen.vending.ui.fridge_reservation.model.DeliveryHeaderModel
import com.renrafen.vending.ui.fridge_reservation.model.DeliveryPointModel
import com.renrafen.vending.ui.fridge_reservation.model.DeliveryTimeSlotListModel
import com.renrafen.vending.ui.utils.Event

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ChangeFridgeSlotItemViewModel @Inject constructor(
    private val repository: FridgeReservationRepository
) : BaseViewModel() {

    companion object

    val backNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }
    val showNoContent: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
    val deliveryTimeSlots: MutableLiveData<List<DeliveryTimeSlotListModel>> by lazy { MutableLiveData<List<DeliveryTimeSlotListModel>>() }

    var currentWallet: String = ""

    fun initialize(deliveryList: List<DeliveryTimeSlotListModel>) {
        retrieveDeliveryTimeSlot(deliveryList)
    }

    fun retrieveDeliveryTimeSlot(deliveryList: List<DeliveryTimeSlotListModel>) {

        // postValue may be called from any thread but delivers later on the main thread; if
        // several posts arrive before delivery, only the last is seen.
        deliveryTimeSlots.postValue(deliveryList)
    }


    // Groups delivery points by office, each group preceded by a header
    private fun createFullDeliveryList(deliveryPoint: List<DeliveryPointModel>): List<BaseDeliveryPointModel> {
        val list = mutableListOf<BaseDeliveryPointModel>()
        // distinctBy keeps the first point of each office in input order, and that point's
        // subtitle names the header, falling back to the office description when the subtitle is
        // null or empty. For codes A, B, A in points p1, p2, p3, the result is [header A, p1, p3,
        // header B, p2].
        deliveryPoint.distinctBy {
            it.fridgeOfficeCod
        }.forEach { delivery ->
            val header = DeliveryHeaderModel(
                delivery.fridgeSubtitle.takeIf { !it.isNullOrEmpty() } ?: delivery.fridgeOfficeDes
            )
            list.add(header)
            list.addAll(deliveryPoint.filter { it.fridgeOfficeCod == delivery.fridgeOfficeCod })

        }
        return list.toMutableList()
    }

    fun backPressed() {
        // Posting rather than setting lets this be called off the main thread.
        backNavigation.postValue(Event(Unit))
    }

}
