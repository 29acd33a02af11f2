/*
 * Turns a FridgeReceiptModel and a delivery time slot into LiveData fields for a fridge
 * reservation receipt screen. initialize must run first, because it stores the model and posts the
 * title, the delivery message, the payment-mode label and icon, the items and the total. The two
 * formatting helpers build the date and hour parts of that message. closeClicked posts a
 * navigation Event for the screen to observe.
 */
package com.renrafen.vending.ui.fridge_reservation.receipt

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.R
import com.renrafen.vending.manager.CreditCardManager
import com.renrafen.vending.model.CreditCardMode
import com.renrafen.vending.model.FridgeReceiptItem
import com.renrafen.vending.model.WalletMode
import com.renrafen.vending.repository.ReceiptRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.fridge_reservation.model.DeliveryTimeSlotListModel
import com.renrafen.vending.ui.fridge_reservation.model.FridgeReceiptModel
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.toFormattedAmount
import java.text.SimpleDateFormat
import java.util.Locale
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel

/**
 * Hilt builds this ViewModel and injects the ReceiptRepository through the constructor.
 */
@HiltViewModel
class FridgeReservationReceiptViewModel @Inject constructor(
    private val repository: ReceiptRepository
) : BaseViewModel() {

    val backToHomeNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }
    /**
     * postValue can be called from any thread, and observers receive the value on the main thread.
     */
    fun closeClicked() = backToHomeNavigation.postValue(Event(Unit))

    /**
     * Reading this before initialize has run throws UninitializedPropertyAccessException.
     */
    lateinit var model: FridgeReceiptModel

    val messageVisible: MutableLiveData<Boolean> by lazy { MutableLiveData() }
    val messageText: MutableLiveData<String> by lazy { MutableLiveData() }
    val totalText: MutableLiveData<String> by lazy { MutableLiveData() }
    val vmLabel: MutableLiveData<Pair<Int, String>> by lazy { MutableLiveData() }
    val vmLabelVisible: MutableLiveData<Boolean> by lazy { MutableLiveData() }
    val modeLabel: MutableLiveData<String> by lazy { MutableLiveData() }
    val fridgeTitle: MutableLiveData<String> by lazy { MutableLiveData() }
    val modeLabelRes: MutableLiveData<Int> by lazy { MutableLiveData() }
    val modeIcon: MutableLiveData<Int> by lazy { MutableLiveData() }
    /**
     * Holds a drawable resource and a card icon URL. The URL may be null, and the resource is
     * posted with it in every case.
     */
    val modeRemoteIcon: MutableLiveData<Pair<Int, String?>> by lazy { MutableLiveData() }
    val receiptItems: MutableLiveData<List<FridgeReceiptItem>> by lazy { MutableLiveData() }
    val remainingAmountText: MutableLiveData<String> by lazy { MutableLiveData() }
    val closeNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }

    val showFridgeSupport: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    val addCardRequiredData: MutableLiveData<String> by lazy { MutableLiveData() }
    val addCardSheetVisible: MutableLiveData<Event<Boolean>> by lazy { MutableLiveData() }

    private val addCardResultChannel = Channel<CreditCardManager.CreditCardResult>(Channel.RENDEZVOUS)

    private val remainingResultChannel = Channel<CreditCardManager.CreditCardResult>(Channel.RENDEZVOUS)

    fun initialize(activity: Activity, model: FridgeReceiptModel, timeSlot: DeliveryTimeSlotListModel) {
        this.model = model
        // A non-null title is posted and the label is shown. When the title is null, only the
        // visibility flag changes, so fridgeTitle keeps any earlier value.
        model.fridgeTitle?.also {
            fridgeTitle.postValue(model.fridgeTitle)
            vmLabelVisible.postValue(true)
        } ?: run { vmLabelVisible.postValue(false) }
        messageVisible.postValue(true)
        // Fills the sub-label format with the slot's date and a lowercased hour range, such as
        // "09:00" to "11:30" wrapped by time_slot_sub_label.
        messageText.postValue(String.format(
            activity.getString(R.string.fridge_reservation_receipt_sub_label),
            getDateString(timeSlot.timeSlotStartTime),
            getHourString(activity, timeSlot.timeSlotStartTime, timeSlot.timeSlotEndTime).lowercase(Locale.getDefault())
        ))
        // The card branch runs only when a card is present, and its number becomes the label. A
        // wallet uses a fixed string resource. Any other mode, or a card mode without a card,
        // falls back to the mode's own title and icon.
        if (model.mode is CreditCardMode && model.mode.creditCard != null)
            modeRemoteIcon.postValue(Pair(R.drawable.arg_option_card, model.mode.creditCard!!.cardIconUrl)).also { modeLabel.postValue(model.mode.creditCard!!.cardNumber) }
        else if (model.mode is WalletMode)
            modeLabelRes.postValue(R.string.mode_wallet_title).also { modeIcon.postValue(model.mode.icon) }
        else
            modeLabel.postValue(model.mode.title).also { modeIcon.postValue(model.mode.icon) }
        receiptItems.postValue(model.items)
        totalText.postValue(model.totalSpent.toFormattedAmount())
    }

    fun getDateString(timestampStart: Long): String {
        // Formats epoch milliseconds in the device's default time zone and locale.
        return SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(timestampStart)
    }
    fun getHourString(activity: Activity, timestampStart: Long, timestampEnd: Long): String {
        // A new SimpleDateFormat is made on each call because instances are not thread-safe. Start
        // and end share it only within this call.
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        val start = sdf.format(timestampStart)
        val end = sdf.format(timestampEnd)
        return String.format(activity.getString(R.string.time_slot_sub_label), start, end)
    }
}
