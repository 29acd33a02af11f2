/*
 * Runs an online-recharge report check through the repository and turns its outcome into LiveData
 * events, with a watchdog that reports a timeout if the check runs too long. startVerificationFlow
 * launches two coroutines in viewModelScope. callTicketClustered performs the request. The monitor
 * coroutine waits for the wallet's timeout and then inspects networkCallJob. The UI learns of
 * results only through the LiveData fields, mainly navigateNextScreen, which pairs an optional
 * message with a ReportOutcome.
 */
package com.renrafen.vending.ui.automatic_reports.online_recharge

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.automatic_reports.AutomaticReportsRepository
import com.renrafen.vending.ui.automatic_reports.ReportOutcome
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.ResultWrapper
import java.text.DateFormat
import java.util.Calendar
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@HiltViewModel
class OnlineRechargeReportViewModel @Inject constructor(
    val repository: AutomaticReportsRepository
) : BaseViewModel() {

    private var currentDate: Calendar? = null
    private var currentTime: Calendar? = null
    private lateinit var dateFormat: DateFormat
    private lateinit var timeFormat: DateFormat

    val isLoading: MutableLiveData<Event<Int>> by lazy { MutableLiveData() }

    var shouldShowFullScreen = true

    /**
     * The monitor reads this field only after its delay, so it checks whichever request job was
     * stored here last.
     */
    var networkCallJob: Job? = null
    var networkCallMonitorJob: Job? = null

    /**
     * Carries either the server's message, which may be null, or the localized timeout text,
     * together with the outcome; unlike the other events it is not wrapped in Event.
     */
    val navigateNextScreen: MutableLiveData<Pair<String?, ReportOutcome>> by lazy { MutableLiveData() }

    val networkStateError: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }

    val responseReceived: MutableLiveData<Event<String>> by lazy { MutableLiveData() }

    val closeNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }

    var shouldNavigate = false


    /**
     * Returns as soon as both coroutines are launched; it waits for neither the request nor the
     * timeout.
     */
    suspend fun startVerificationFlow(
        context: Context,
        activity: Activity,
        hasNfc: Boolean
    ) {
        networkCallJob = viewModelScope.launch { callTicketClustered(context, activity, hasNfc) }
        // Reports a timeout if the network call is still running once the wallet's timeout has elapsed
        networkCallMonitorJob = viewModelScope.launch {
            // The wallet timeout is converted to milliseconds, so a value of 30 gives
            // delay(30000L).
            delay(
                UserWalletDAO.getWalletTicketAutomationRequestTimeoutForCurrentWallet() * 1000L
            )
            // If the request has already finished, the monitor cancels its own coroutine and posts
            // nothing; if networkCallJob is null, nothing happens.
            networkCallJob?.let { job ->
                if (job.isActive) {
                    navigateNextScreen.postValue(
                        Pair(
                            context.getString(R.string.timeout_exceeded_subtitle_text),
                            ReportOutcome.TimeoutExceeded
                        )
                    )
                } else this.cancel()
            }
        }
    }


    private suspend fun callTicketClustered(context: Context, activity: Activity, hasNfc: Boolean) : Boolean {

        // Without a connection no request is made: dismissing the alert closes the activity and
        // the function reports false.
        if (!NetworkConnectionMonitor.Network.isConnected) {
            // No internet connection
            showSimpleAlert(R.string.notice_dialog_title, R.string.no_internet_connection){
                activity.finish()
            }
            return false
        }


        // The loading event is posted with 0 before the request and with 8 after it, on every path
        // that reaches the call.
        isLoading.postValue(Event(0))

        // provideIssueTimeCalendar runs inside the lambda passed to wrapApiCall, so the issue time
        // is read when that lambda executes.
        val networkCall = wrapApiCall { repository.checkOnlineRechargeReport(provideIssueTimeCalendar(context), hasNfc) }

        isLoading.postValue(Event(8))

        return when (networkCall) {
            // Connection fallita
            is ResultWrapper.Error -> {
                // A failed call reaches the UI exactly as the watchdog timeout does, with the same
                // text and outcome.
                navigateNextScreen.postValue(
                    Pair(
                        context.getString(R.string.timeout_exceeded_subtitle_text),
                        ReportOutcome.TimeoutExceeded
                    )
                )
                false
            }

            // Chiamata riuscita
            is ResultWrapper.Success -> {
                val response = networkCall.response
                // The branch returns true whether or not the HTTP response succeeded; a
                // non-successful one shows a generic error screen that finishes the activity.
                if (response.isSuccessful) {
                    val responseData = response.body()
                    // Only the exact strings "ok" and "ko" navigate; any other result, or a null
                    // body, posts nothing.
                    when (responseData?.result) {
                        "ok" -> {
                            navigateNextScreen.postValue(
                                Pair(
                                    responseData?.message,
                                    ReportOutcome.TransactionsFound
                                )
                            )
                        }
                        "ko" -> {
                            navigateNextScreen.postValue(
                                Pair(
                                    responseData?.message,
                                    ReportOutcome.TransactionsNotFound
                                )
                            )
                        }
                        else -> {}
                    }

                } else {
                    showGenericErrorFullScreen(){
                        activity.finish()
                    }
                }
                true
            }

            else -> {
                // Any other ResultWrapper variant is treated as a generic failure that closes the
                // activity.
                showGenericErrorFullScreen(){
                    activity.finish()
                }
                false
            }
        }
    }

    /**
     * Builds the current moment from separate date and time reads, and as a side effect refreshes
     * the locale date and time formats from the context.
     */
    private fun provideIssueTimeCalendar(context: Context): Calendar {
        currentDate = Calendar.getInstance()
        currentTime = Calendar.getInstance()
        dateFormat = android.text.format.DateFormat.getDateFormat(context)
        timeFormat = android.text.format.DateFormat.getTimeFormat(context)

        // Only the year, month, day, hour and minute are copied in; seconds and milliseconds keep
        // this instance's own values. For example, reads taken at 14:37 give an issue time of that
        // day at 14:37, with whatever seconds this instance captured.
        val issueCalendar: Calendar = Calendar.getInstance()
        issueCalendar[Calendar.YEAR] = currentDate!!.get(Calendar.YEAR)
        issueCalendar[Calendar.MONTH] = currentDate!!.get(Calendar.MONTH)
        issueCalendar[Calendar.DAY_OF_MONTH] = currentDate!!.get(Calendar.DAY_OF_MONTH)
        issueCalendar[Calendar.HOUR_OF_DAY] = currentTime!!.get(Calendar.HOUR_OF_DAY)
        issueCalendar[Calendar.MINUTE] = currentTime!!.get(Calendar.MINUTE)
        return issueCalendar
    }
}
