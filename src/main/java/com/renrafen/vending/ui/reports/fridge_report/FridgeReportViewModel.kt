/*
 * Keeps the fridge report form's picked date and time and merges them into one Calendar when the
 * note is sent. The fragment calls initialize first, which seeds both values with the current
 * moment and sets the formats. Picker requests, the shown date-time text and the scan request
 * leave through LiveData, with one-shot signals wrapped in Event. Sending checks date and time,
 * then the note, then the network, in that order.
 */
package com.renrafen.vending.ui.reports.fridge_report

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.R
import com.renrafen.vending.repository.ReportsRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import java.text.DateFormat
import java.util.Calendar
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class FridgeReportViewModel @Inject constructor (
  private val repository: ReportsRepository
) : BaseViewModel() {

  /**
   * Null means there is no usable pick; onTimeSelected clears currentTime before its check, so a
   * rejected pick blocks sending.
   */
  private var currentDate: Calendar? = null
  private var currentTime: Calendar? = null

  private lateinit var dateFormat: DateFormat
  private lateinit var timeFormat: DateFormat

  val dateDialog by lazy { MutableLiveData<Event<Calendar>>() }
  val timeDialog by lazy { MutableLiveData<Event<Calendar>>() }
  val closeNavigation by lazy { MutableLiveData<Event<Unit>>() }
  val dateTimeText by lazy { MutableLiveData<String>() }
  val navigateToScan by lazy { MutableLiveData<Event<Pair<String, Calendar>>>() }

  fun initialize(dateFormat: DateFormat, timeFormat: DateFormat) {
    currentDate = Calendar.getInstance()
    currentTime = Calendar.getInstance()
    this.dateFormat = dateFormat
    this.timeFormat = timeFormat
  }

  fun onDateClicked() {
    dateDialog.postValue(Event(currentDate ?: Calendar.getInstance()))
  }

  fun onDateSelected(year: Int, month: Int, dayOfMonth: Int) {
    currentDate = null
    // A fresh instance keeps the current clock time, so the stored instant is the picked day at
    // the moment of picking.
    currentDate = Calendar.getInstance()
    currentDate!!.set(Calendar.YEAR, year)
    currentDate!!.set(Calendar.MONTH, month)
    currentDate!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
  }

  fun onSendClicked(note: String) {
    // If either value is null, the inner let yields null and the elvis shows the no-date alert;
    // the early returns leave the function, so that alert is skipped after the other alerts.
    currentDate?.let { _ ->
      currentTime?.let { _ ->
        if (note.isBlank()) {
          showSimpleAlert(
            titleRes = R.string.notice_dialog_title,
            messageRes = R.string.no_description_inserted_error_message
          )
          return
        }
        if (!NetworkConnectionMonitor.Network.isConnected) {
          showSimpleAlert(
            titleRes = R.string.notice_dialog_title,
            messageRes = R.string.no_internet_connection
          )
          return
        }
        // Seconds and milliseconds stay those of the send moment; for example, a 14:05 pick sent
        // at 09:30:41 gives 14:05:41 on the picked day.
        val issueTime = Calendar.getInstance()
        issueTime.apply {
          set(Calendar.YEAR, currentDate!!.get(Calendar.YEAR))
          set(Calendar.MONTH, currentDate!!.get(Calendar.MONTH))
          set(Calendar.DAY_OF_MONTH, currentDate!!.get(Calendar.DAY_OF_MONTH))
          set(Calendar.HOUR_OF_DAY, currentTime!!.get(Calendar.HOUR_OF_DAY))
          set(Calendar.MINUTE, currentTime!!.get(Calendar.MINUTE))
        }
        navigateToScan.postValue(Event(Pair(note, issueTime)))
      }
    } ?: showSimpleAlert(
      titleRes = R.string.notice_dialog_title,
      messageRes = R.string.no_date_error_message
    )
  }

  fun onTimeSelected(hourOfDay: Int, minute: Int) {
    currentTime = null
    // A selected date in the future is rejected
    if(currentDate?.time?.time?.let {
        it > System.currentTimeMillis()
      } == true
    ) {
      showSimpleAlert(
        titleRes = R.string.notice_dialog_title,
        messageRes = R.string.no_valid_date_selected_message
      )
    } else {
      currentTime = Calendar.getInstance()
      currentTime!!.set(Calendar.HOUR_OF_DAY, hourOfDay)
      currentTime!!.set(Calendar.MINUTE, minute)
      dateTimeText.postValue("${dateFormat.format(currentDate!!.time)} ${timeFormat.format(currentTime!!.time)}")
    }
  }

  private fun isValidDateTime(
    year: Int,
    month: Int,
    dayOfMonth: Int,
    hourOfDay: Int,
    minute: Int
  ): Boolean {
    // Starts from now, so seconds stay current; the result is true only if the built instant is
    // strictly before now.
    val tempDate = Calendar.getInstance()

    tempDate.apply {
      set(Calendar.YEAR, year)
      set(Calendar.MONTH, month)
      set(Calendar.DAY_OF_MONTH, dayOfMonth)
      set(Calendar.HOUR_OF_DAY, hourOfDay)
      set(Calendar.MINUTE, minute)
    }
    return tempDate.timeInMillis < System.currentTimeMillis()
  }
}
