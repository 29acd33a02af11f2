/*
 * Keeps the chosen report date and time, checks them and the form fields, and reports results
 * through LiveData that the screen observes. initialize must run first because it supplies the
 * lateinit formats. onDateSelected replaces the date, and onTimeSelected checks the combined
 * instant against the current time before storing the time and posting display text.
 * handleSendReportClicked refuses to send while currentTime is null. Otherwise it merges the
 * stored date and time into one Calendar and posts it with the notes and numeric amount.
 */
package com.renrafen.vending.ui.automatic_reports.sale_point_recharge

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.R
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Event
import java.text.DateFormat
import java.util.Calendar
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.Triple
import kotlin.Unit

@HiltViewModel
class SalePointRechargeReportViewModel @Inject constructor() : BaseViewModel() {
    private var currentDate: Calendar? = null
    private var currentTime: Calendar? = null
    /**
     * Both formats are lateinit, so calling onTimeSelected before initialize throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dateFormat: DateFormat
    private lateinit var timeFormat: DateFormat

    val dateDialog by lazy { MutableLiveData<Event<Calendar>>() }
    val timeDialog by lazy { MutableLiveData<Event<Calendar>>() }
    val closeNavigation by lazy { MutableLiveData<Event<Unit>>() }

    // Output
    val dateTimeText by lazy { MutableLiveData<String>() }
    val canNavigateToNextScreen by lazy { MutableLiveData<Event<Triple<String,Double,Calendar>>>() }

    /**
     * Both fields start at the current moment, so a report can be sent with today's date and time
     * without opening either picker.
     */
    fun initialize(dateFormat: DateFormat, timeFormat: DateFormat) {
        currentDate = Calendar.getInstance()
        currentTime = Calendar.getInstance()

        this.dateFormat = dateFormat
        this.timeFormat = timeFormat
    }

    fun onDateClicked() {
        // If initialize has not run yet, the dialog falls back to the current moment.
        dateDialog.postValue(Event(currentDate ?: Calendar.getInstance()))
    }

    /**
     * Only year, month and day are replaced. The time-of-day fields keep the moment of selection,
     * and the future check in onTimeSelected sets the chosen hour and minute on a copy.
     */
    fun onDateSelected(year: Int, month: Int, dayOfMonth: Int) {
        currentDate = Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month)
            set(Calendar.DAY_OF_MONTH, dayOfMonth)
        }
    }

    fun onTimeSelected(hourOfDay: Int, minute: Int) {
        // The time is cleared first, so a rejected time leaves it null and sending is blocked
        // until a valid time is picked.
        currentTime = null
        // The check works on a clone so that currentDate keeps its own fields. For example, with
        // today selected, the time now at 10:00 and 11:30 picked, the combined instant is later
        // than now and the alert is shown.
        val selectedTimeMillis = (currentDate?.clone() as? Calendar)?.apply {
            set(Calendar.HOUR_OF_DAY, hourOfDay)
            set(Calendar.MINUTE, minute)
        }?.timeInMillis

        // A date in the future is not accepted
        if (selectedTimeMillis != null && selectedTimeMillis > System.currentTimeMillis()) {
            showSimpleAlert(
                titleRes = R.string.notice_dialog_title,
                messageRes = R.string.no_valid_date_selected_message
            )
            return
        }

        // Only hour and minute are read from this value later; its date part is simply today.
        currentTime = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hourOfDay)
            set(Calendar.MINUTE, minute)
        }

        val dateTime = "${dateFormat.format(currentDate!!.time)} ${timeFormat.format(currentTime!!.time)}"
        dateTimeText.postValue(dateTime)
    }

    fun handleSendReportClicked(amount: String, notes: String, context: Context, hasNfc: Boolean, amountToSend: Double, activity: Activity) {
        val emptyAmount = amount.isEmpty() || amount.isBlank()
        val emptyNotes = notes.isEmpty() || notes.isBlank()

        // The whole condition reduces to either field being blank, and isBlank is also true for an
        // empty string.
        if ((emptyAmount && emptyNotes) || emptyAmount || emptyNotes) {
            showSimpleAlert(
                titleRes = R.string.notice_dialog_title,
                messageRes = R.string.mandatory_fields_alert,
                null
            )
            return
        }

        if (currentTime == null) {
            showSimpleAlert(
                titleRes = R.string.notice_dialog_title,
                messageRes = R.string.no_valid_date_selected_message
            )
            return
        }

        // Year, month and day come from currentDate, and hour and minute from currentTime; seconds
        // and milliseconds are those at the moment of sending. For example, day 5 with 14:30
        // chosen gives day 5 at 14:30 plus the current seconds.
        val dateParam = Calendar.getInstance().apply {
            set(Calendar.YEAR, currentDate!!.get(Calendar.YEAR))
            set(Calendar.MONTH, currentDate!!.get(Calendar.MONTH))
            set(Calendar.DAY_OF_MONTH, currentDate!!.get(Calendar.DAY_OF_MONTH))
            set(Calendar.HOUR_OF_DAY, currentTime!!.get(Calendar.HOUR_OF_DAY))
            set(Calendar.MINUTE, currentTime!!.get(Calendar.MINUTE))
        }
        // Only the text amount is checked for blank input; the number posted is amountToSend as
        // passed in by the caller.
        canNavigateToNextScreen.postValue(Event(Triple(notes, amountToSend, dateParam)))
    }
}
