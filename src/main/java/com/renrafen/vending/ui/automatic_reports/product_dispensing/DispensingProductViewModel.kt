/*
 * Loads a wallet's recent transactions and product-delivery issues for an automatic report screen,
 * then files a dispensing or credit problem ticket from what the user picked. initialize checks
 * connectivity and the wallet before handing a repository fetch to getTransaction, which posts the
 * parsed lists or a fullscreen alert. sendReport follows the same pattern: it posts loading, sends
 * the ticket stamped by provideIssueTimeCalendar, and signals the outcome through a one-shot
 * event. Results reach the view only through LiveData fields, and showLoading and alertDialog are
 * inherited rather than declared here. Retry buttons relaunch the same entry point in
 * viewModelScope, using the arguments captured by the button's lambda.
 */
package com.renrafen.vending.ui.automatic_reports.product_dispensing

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.ui.automatic_reports.AutomaticReportsRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.notificationDetail.utils.NotificationManager
import com.renrafen.vending.ui.support_requests_history.SupportHistoryManager
import com.renrafen.vending.ui.transaction_history.models.BaseTransactionHistoryModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.FridgeTransactionsModel
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.network.models.TransactionReportResponse
import java.math.BigDecimal
import java.text.DateFormat
import java.util.Calendar
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class DispensingProductViewModel @Inject constructor(
    val repository: AutomaticReportsRepository
) : BaseViewModel() {



    companion object {
        /**
         * Upper bound on the transactions posted to transactionList; issue details are never
         * trimmed by it.
         */
        const val ELEMENT_LIST_SIZE = 10
    }

    /**
     * These four fields are overwritten on every initialize call and every
     * provideIssueTimeCalendar call, so they reflect whichever of the two ran last.
     */
    private var currentDate: Calendar? = null
    private var currentTime: Calendar? = null
    private var dateFormat: DateFormat? = null
    private var timeFormat: DateFormat? = null

    //DATA INITIALIZED FROM EXTERNAL CALLS
    val transactionList: MutableLiveData<List<BaseTransactionHistoryModel>> by lazy { MutableLiveData() }
    val fridgeTransactions: MutableLiveData<List<FridgeTransactionsModel>> by lazy { MutableLiveData() }
    val transactionDetailList: MutableLiveData<List<BaseTransactionHistoryModel>> by lazy { MutableLiveData() }

    /**
     * This field is not wrapped in Event, so LiveData redelivers it to any observer that attaches
     * after it was posted.
     */
    val showNoContent: MutableLiveData<Unit> by lazy { MutableLiveData() }


    //NAVIGATION events
    val backNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }
    /**
     * Fires once per ticket that the backend reports as successful.
     */
    val successfullySent: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }

    //API CALLS

    private suspend fun getTransaction(apiCall: suspend () -> ResultWrapper<TransactionReportResponse>, context: Context) {
        // The call runs first and loading is cleared whatever it returns, so every branch below
        // starts with the spinner hidden.
        val res = apiCall.invoke()

        showLoading.postValue(Event(false))

        when (res) {
            is ResultWrapper.Success -> {
                // A result other than "ok" or "ko" posts nothing, so only the loading flag
                // changes.
                val response = res.response
                when (response.result) {
                    "ok" -> {
                        val transactions = repository.parseTransactionList(response.transactionsList)
                        val issues = repository.parseTransactionDetailList(response.productDeliveryIssuesList)

                        transactionDetailList.postValue(issues)
                        // Only the first ELEMENT_LIST_SIZE entries are kept; for example, 25
                        // parsed transactions become 10, while all issues in transactionDetailList
                        // are posted.
                        transactionList.postValue(transactions.take(ELEMENT_LIST_SIZE))
                    }
                    "ko" -> {
                        // A null message becomes an empty string, so the alert still appears with
                        // its title and a close button that navigates back.
                        val msg = res.response.message ?: ""
                        alertDialog.postValue(
                            Event(
                                Alert.FullscreenWithMessage(
                                    titleRes = R.string.generic_something_went_wrong_error,
                                    message = msg,
                                    primaryButtonRes = R.string.generic_close,
                                    primaryButtonClick = { backPressed() }
                                )
                            )
                        )
                    }
                }
            }
            is ResultWrapper.Error -> {
                // A failed call offers retry; retry rebuilds the date and time formats from the
                // captured context and reruns initialize, which repeats the connectivity and
                // wallet checks.
                alertDialog.postValue(
                    Event(
                        Alert.Fullscreen(
                            titleRes = R.string.generic_something_went_wrong_error,
                            messageRes = R.string.generic_error_retry_no_connection,
                            primaryButtonRes = R.string.retry,
                            primaryButtonClick = {
                                viewModelScope.launch {
                                    val dateFormat = android.text.format.DateFormat.getDateFormat(context)
                                    val timeFormat = android.text.format.DateFormat.getTimeFormat(context)

                                    initialize(
                                        context = context,
                                        dateFormat = dateFormat,
                                        timeFormat = timeFormat
                                    )
                                }
                            },
                            secondaryButtonRes = R.string.generic_close,
                            secondaryButtonClick = { backPressed() }
                        )
                    )
                )
            }
            else -> {
                // Any other ResultWrapper subtype gets the generic error screen with a no-op
                // callback.
                showGenericErrorFullScreen { }
            }
        }
    }



    /**
     * This must be called from a coroutine. The order is: connectivity check, loading on, wallet
     * check, then fetch. Each early exit leaves loading off.
     */
    suspend fun initialize(
        context: Context,
        dateFormat: DateFormat,
        timeFormat: DateFormat,
    ) {
        currentDate = Calendar.getInstance()
        currentTime = Calendar.getInstance()
        this.dateFormat = dateFormat
        this.timeFormat = timeFormat

        // The offline exit returns before loading is turned on, so there is no spinner to clear
        // here.
        if (!NetworkConnectionMonitor.Network.isConnected) {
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
            return
        }

        showLoading.postValue(Event(true))

        //If no wallet is found, show the no-content state instead of loading transactions
        if (NotificationManager.showNoContentIfNoWalletFound()) {
            // getTransaction is skipped on this path, and it is what normally clears loading, so
            // loading is switched off explicitly here.
            showNoContent.postValue(Unit)
            showLoading.postValue(Event(false))
            return
        }

        // The repository call is wrapped in a lambda so that getTransaction decides when it runs.
        getTransaction({ wrapApiCall { repository.getTransaction() } }, context)

    }

    /**
     * creditAmount and productList default to null and are passed through to the repository
     * unchanged.
     */
    suspend fun sendReport(
        context: Context,
        note: String,
        hasNfc: Boolean,
        transactionList: List<Long>,
        issueCode: String,
        creditAmount: BigDecimal? = null,
        productList: List<String>? = null,
    ) {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            showSimpleAlert(R.string.notice_dialog_title, R.string.no_internet_connection)
            // Retry calls sendReport again with the same captured arguments. If the device is
            // still offline, this alert is posted again.
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.notice_dialog_title,
                        messageRes = R.string.no_internet_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = { viewModelScope.launch { sendReport(
                            context = context,
                            note = note,
                            hasNfc = hasNfc,
                            transactionList = transactionList,
                            issueCode = issueCode,
                            creditAmount = creditAmount,
                            productList = productList
                        ) } },
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = { backPressed() }
                    )
                )
            )
            return
        }

        showLoading.postValue(Event(true))

        // The issue timestamp is computed when the wrapped call runs, so it marks the send time
        // rather than the screen's open time.
        val res = wrapApiCall {
            repository.openDispensingCreditProblemTicket(
                selectedDateTime = provideIssueTimeCalendar(context),
                note = note,
                hasNfc = hasNfc,
                issueCode = issueCode,
                transactionsId = transactionList,
                creditAmount = creditAmount,
                productList = productList
            )
        }
        // Loading is cleared before the result is inspected, so every outcome below runs without
        // the spinner.
        showLoading.postValue(Event(false))

        when (res) {
            is ResultWrapper.Error -> showGenericErrorFullScreen()
            is ResultWrapper.Success -> {
                // A Success whose response is not successful is handled the same way as an Error.
                if (res.response.isSuccessful) {
                    // The wallet's ticket-history update runs before the success event is posted
                    // to observers.
                    SupportHistoryManager.updateWalletHasTicketHistory()

                    successfullySent.postValue(Event(Unit))
                } else {
                    showGenericErrorFullScreen()
                }
            }
            else -> showGenericErrorFullScreen()

        }
    }

    /**
     * The close buttons on the alerts call this to ask the view to navigate back.
     */
    fun backPressed() {
        backNavigation.postValue(Event(Unit))
    }

    /**
     * This builds a third Calendar and copies only year, month, day, hour and minute into it from
     * two fresh instances. Seconds and milliseconds stay as set by dateTimeIssue's own
     * getInstance. The stored formats are refreshed from the context but do not affect the
     * returned value.
     */
    private fun provideIssueTimeCalendar(context: Context): Calendar {
        currentDate = Calendar.getInstance()
        currentTime = Calendar.getInstance()
        dateFormat = android.text.format.DateFormat.getDateFormat(context)
        timeFormat = android.text.format.DateFormat.getTimeFormat(context)
        val dateTimeIssue = Calendar.getInstance()
        // For example, if the calendars read 14:05:37, the result gets hour 14 and minute 5, and
        // its seconds are whatever its own instance captured.
        dateTimeIssue[Calendar.YEAR] = currentDate!![Calendar.YEAR]
        dateTimeIssue[Calendar.MONTH] = currentDate!![Calendar.MONTH]
        dateTimeIssue[Calendar.DAY_OF_MONTH] = currentDate!![Calendar.DAY_OF_MONTH]
        dateTimeIssue[Calendar.HOUR_OF_DAY] = currentTime!![Calendar.HOUR_OF_DAY]
        dateTimeIssue[Calendar.MINUTE] = currentTime!![Calendar.MINUTE]
        return dateTimeIssue
    }


}
