/*
 * Collects a date and time for a credit problem report, confirms the entered amount with the user
 * and then opens a ticket through the repository. Call initialize first: it sets the lateinit
 * formats and starts both calendars at the current moment. onDateSelected and onTimeSelected
 * replace those calendars, and onTimeSelected also posts the combined text. The dialog's confirm
 * button launches callTicketClustered, which checks the network and the selection, merges date and
 * time, and calls the repository. A 400 response whose body equals TICKET_ALREADY_OPENED offers a
 * second send with forceSend set to true.
 */
package com.renrafen.vending.ui.automatic_reports.other_report

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.manager.network.http.errors.ErrorCodes
import com.renrafen.vending.ui.automatic_reports.AutomaticReportsRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.support_requests_history.SupportHistoryManager
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.NetworkConnectionMonitor.Network
import com.renrafen.vending.util.network.models.ResultWrapper
import java.text.DateFormat
import java.util.Calendar
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.io.readText
import kotlinx.coroutines.launch

@HiltViewModel
class OtherCreditReportViewModel @Inject constructor(val repository: AutomaticReportsRepository) : BaseViewModel() {

    val dateDialog: MutableLiveData<Event<Calendar>> by lazy { MutableLiveData() }
    val timeDialog: MutableLiveData<Event<Calendar>> by lazy { MutableLiveData() }
    val closeNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }
    val dateTimeText: MutableLiveData<String> by lazy { MutableLiveData() }
    val successfullySent: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }
    val resetAmountEditField:MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }

    /**
     * Only the year, month and day of this calendar are read when the ticket is built.
     */
    private var currentDate: Calendar? = null
    /**
     * Only the hour and minute are read; null means no accepted time, which blocks sending.
     */
    private var currentTime: Calendar? = null
    private lateinit var dateFormat: DateFormat
    private lateinit var timeFormat: DateFormat
    /**
     * A null value reaches the repository as false.
     */
    private var fromOtp: Boolean? = null

    /**
     * onTimeSelected formats currentDate with a non-null assertion and uses the lateinit formats,
     * so this must run before any picker callback.
     */
    fun initialize(dateFormat: DateFormat, timeFormat: DateFormat, openedFromOtp: Boolean?) {
        fromOtp = openedFromOtp
        currentDate = Calendar.getInstance()
        currentTime = Calendar.getInstance()
        this.dateFormat = dateFormat
        this.timeFormat = timeFormat
    }

    /**
     * @param hasNfc whether the wallet has NFC
     * @param amountToSend amount sent with the report
     * */
    fun handleSendReportClicked(amount: String, notes: String, context: Context, hasNfc: Boolean, amountToSend: Double, activity: Activity) {
        // Both fields must be non-blank. The dialog shows the raw amount string, while the numeric
        // amountToSend is what gets sent.
        if ((amount.isNotBlank() && notes.isNotBlank()))
            AlertDialogManager.showNewAlertDialog(
                activity, Alert.AnimatedWithMessage(
                    titleRes = R.string.notice_dialog_title,
                    message = String.format(context.getString(R.string.confirm_report_amount_desc), amount),
                    lottieAnimationRes = R.raw.alert_dark,
                    primaryButtonRes = R.string.generic_confirm_button,
                    primaryButtonClick = {
                        viewModelScope.launch {
                            // The first attempt never forces; only the already-opened dialog
                            // resends with forceSend true.
                            callTicketClustered(activity, amountToSend, hasNfc, notes, false)
                        }
                    },
                    secondaryButtonRes = R.string.edit_report_amount,
                    secondaryButtonClick = {
                        resetAmountEditField.postValue(Event(Unit))
                    }
                )
            )
        else
            showSimpleAlert(R.string.notice_dialog_title, R.string.mandatory_fields_alert)
    }

    fun onDateClicked() {
        // The picker opens on the current selection, or on now when nothing is set.
        dateDialog.postValue(Event(currentDate ?: Calendar.getInstance()))
    }

    fun onTimeSelected(hourOfDay: Int, minute: Int) {
        // The time is cleared first, so a rejected pick leaves no time and callTicketClustered
        // will refuse to send.
        currentTime = null

        // currentDate keeps the current clock time on the chosen day, so today passes and any
        // later day fails. For example, picking tomorrow gives a millisecond value above now,
        // which shows the alert.
        if ((currentDate?.time?.time ?: 0L) > System.currentTimeMillis()) {
            showSimpleAlert(R.string.notice_dialog_title, R.string.no_valid_date_selected_message)
        } else {
            // The date part of this instance is today's, but only hour and minute are used later.
            currentTime = Calendar.getInstance()
            currentTime?.set(Calendar.HOUR_OF_DAY, hourOfDay)
            currentTime?.set(Calendar.MINUTE, minute)

            dateTimeText.postValue("${dateFormat.format(currentDate!!.time)} ${timeFormat.format(currentTime!!.time)}")
        }
    }

    fun onDateSelected(year: Int, month: Int, dayOfMonth: Int) {
        currentDate = null
        // The fresh instance keeps the current time of day, which the future-date check in
        // onTimeSelected relies on. This does not refresh dateTimeText or clear currentTime.
        currentDate = Calendar.getInstance()
        currentDate?.set(Calendar.YEAR, year)
        currentDate?.set(Calendar.MONTH, month)
        currentDate?.set(Calendar.DAY_OF_MONTH, dayOfMonth)
    }

    private suspend fun callTicketClustered(
        activity: Activity, amount: Double, hasNfc: Boolean, note: String, forceSend: Boolean
    ) {
        // Checked before the loading indicator is shown, so no spinner is left running.
        if (!Network.isConnected) {
            showSimpleAlert(R.string.notice_dialog_title, R.string.no_internet_connection)
            return
        }

        if (currentDate == null || currentTime == null) {
            showSimpleAlert(R.string.notice_dialog_title, R.string.no_valid_date_selected_message)
            return
        }

        // Selected date and time combined into the issue time sent to the backend
        val calendar = Calendar.getInstance()
        // Fields not set here, such as seconds, stay at the current moment. For example, a 3 May
        // date and a 14:05 time give 3 May at 14:05 plus the current seconds.
        calendar.set(Calendar.YEAR, currentDate!!.get(Calendar.YEAR))
        calendar.set(Calendar.MONTH, currentDate!!.get(Calendar.MONTH))
        calendar.set(Calendar.DAY_OF_MONTH, currentDate!!.get(Calendar.DAY_OF_MONTH))
        calendar.set(Calendar.HOUR_OF_DAY, currentTime!!.get(Calendar.HOUR_OF_DAY))
        calendar.set(Calendar.MINUTE, currentTime!!.get(Calendar.MINUTE))

        showLoading.postValue(Event(true))
        val apiCall = wrapApiCall {
            repository.openOtherCreditProblemTicket(
                amount,
                calendar,
                note,
                hasNfc,
                fromOtp ?: false,
                forceSend
            )
        }
        // Hidden before the result is examined, so every branch below runs without the spinner.
        showLoading.postValue(Event(false))
        when (apiCall) {
            is ResultWrapper.Error -> showGenericErrorFullScreen()
            is ResultWrapper.Success -> {
                // A Success wrapper can still hold a non-2xx HTTP response, which is handled in
                // the else branch.
                if (apiCall.response.isSuccessful) {
                    SupportHistoryManager.updateWalletHasTicketHistory()
                    successfullySent.postValue(Event(Unit))
                } else {
                    when (apiCall.response.code()) {
                        400 -> {
                            if (apiCall.response.errorBody() != null) {
                                val errBody =
                                    apiCall.response.errorBody()?.charStream()?.readText()

                                // The whole body text must equal the enum's string form exactly;
                                // anything else leads to the generic error.
                                if (errBody == ErrorCodes.TICKET_ALREADY_OPENED.toString()) {
                                    AlertDialogManager.showNewAlertDialog(
                                        activity, Alert.SimpleWithMessage(
                                            titleRes = R.string.notice_dialog_title,
                                            message = activity.getString(R.string.ticket_already_opened),
                                            secondaryButtonRes = R.string.registration_cancel_button,
                                            secondaryButtonClick = { activity.finish() },
                                            buttonRes = R.string.generic_continue,
                                            buttonClick = {
                                                viewModelScope.launch {
                                                    // Continue resends with forceSend true, while cancel
                                                    // finishes the activity.
                                                    callTicketClustered(activity, amount, hasNfc, note, true)
                                                }
                                            })
                                    )
                                } else showGenericErrorFullScreen()
                            } else showGenericErrorFullScreen()
                        }
                        else -> showGenericErrorFullScreen()
                    }
                }
            }
            else -> showGenericErrorFullScreen()
        }
    }
}
