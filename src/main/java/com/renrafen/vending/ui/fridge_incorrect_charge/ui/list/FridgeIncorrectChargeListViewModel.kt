/*
 * Runs a screen that lists fridge transactions for an incorrect-charge report and then submits the
 * report as a ticket. initialize checks the connection and whether a wallet exists. It then turns
 * the navigation args into TransactionReportsModel rows, each with per-product
 * TransactionDetailModel entries, and posts them to LiveData fields. The injected
 * FridgeTransactionDetailModel holds the product array, session token and transaction id, which
 * the inflate methods set. sendReport shows a retryable alert when offline; otherwise it calls the
 * repository and posts either a success event or a full-screen error.
 */
package com.renrafen.vending.ui.fridge_incorrect_charge.ui.list

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.ui.automatic_reports.AutomaticReportsRepository
import com.renrafen.vending.ui.automatic_reports.product_dispensing.model.TransactionDetailModel
import com.renrafen.vending.ui.automatic_reports.product_dispensing.model.TransactionReportsModel
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.fridge_incorrect_charge.models.FridgeTransactionDetailModel
import com.renrafen.vending.ui.notificationDetail.utils.NotificationManager
import com.renrafen.vending.ui.support_requests_history.SupportHistoryManager
import com.renrafen.vending.ui.transaction_history.models.BaseTransactionHistoryModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.FridgeSoldProducts
import com.renrafen.vending.util.network.models.FridgeTransactionsModel
import com.renrafen.vending.util.network.models.ResultWrapper
import kotlinx.coroutines.launch
import java.math.BigDecimal
import java.text.DateFormat
import java.util.Calendar
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Hilt injects both the repository and the shared FridgeTransactionDetailModel that the inflate
 * methods write into.
 */
@HiltViewModel
class FridgeIncorrectChargeListViewModel @Inject constructor(
    val repository: AutomaticReportsRepository,
    val productList: FridgeTransactionDetailModel
) : BaseViewModel() {

    /**
     * All three lists are filled together in initialize: fridgeTransactions gets the raw arg
     * entries, transactionDetailList gets every converted row, and this one gets only the first
     * ten.
     */
    val transactionList: MutableLiveData<List<BaseTransactionHistoryModel>> by lazy { MutableLiveData() }
    val fridgeTransactions: MutableLiveData<List<FridgeTransactionsModel>> by lazy { MutableLiveData() }
    val transactionDetailList: MutableLiveData<List<BaseTransactionHistoryModel>> by lazy { MutableLiveData() }

    /**
     * Unlike backNavigation and successfullySent, this is not wrapped in Event, so it carries no
     * one-time-consumption marker.
     */
    val showNoContent: MutableLiveData<Unit> by lazy { MutableLiveData() }
    val backNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }
    val successfullySent: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }

    /**
     * currentDate is assigned only inside provideIssueTimeCalendar, while the other three are set
     * in initialize and then overwritten there.
     */
    private lateinit var currentDate: Calendar
    private lateinit var currentTime: Calendar
    private lateinit var dateFormat: DateFormat
    private lateinit var timeFormat: DateFormat

    /**
     * Returns the injected instance itself, so values set through the inflate methods are what
     * callers read here.
     */
    fun provideProductList(): FridgeTransactionDetailModel = productList

    /**
     * Replaces the whole array on the shared model rather than appending to it.
     */
    fun inflateProductList(list: Array<FridgeSoldProducts>) {
        this.productList.fridgeProductList = list
    }

    fun inflateSessionToken(sessionToken: Long? = null) {
        this.productList.sessionToken = sessionToken
    }

    fun inflateTransactionId(transactionId: String? = null) {
        this.productList.transactionId = transactionId
    }

    /**
     * Must finish before sendReport uses the list. When offline it returns before loading starts,
     * and the alert's only button navigates back.
     */
    suspend fun initialize(
        dateFormat: DateFormat,
        timeFormat: DateFormat,
        args: FridgeIncorrectChargeListFragmentArgs
    ) {
        this.currentTime = Calendar.getInstance()
        this.dateFormat = dateFormat
        this.timeFormat = timeFormat

        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        R.string.generic_something_went_wrong_error,
                        R.string.generic_error_retry_no_connection,
                        R.string.generic_close,
                        primaryButtonClick = { backPressed() }
                    )
                )
            )
            return
        }

        // Loading is turned off again on both paths right after the wallet check, before any rows
        // are built.
        showLoading.postValue(Event(true))

        // No wallet found: show the empty state instead of the list
        if (NotificationManager.showNoContentIfNoWalletFound()) {
            showNoContent.postValue(Unit)
            showLoading.postValue(Event(false))
            return
        }

        showLoading.postValue(Event(false))

        // When the args carry no list, nothing is posted and the LiveData keep their earlier
        // values.
        args.fridgeTransactionList?.let { list ->
            val items = list.toList().map {
                TransactionReportsModel(
                    transactionId = it.transactionId.toLong(),
                    transactionTitle = it.transactionTitle,
                    transactionAmount = it.transactionAmount,
                    transactionTime = it.transactionTime,
                    transactionSerialNumberVm = null,
                    transactionIconUrl = it.transactionIconUrl,
                    isChecked = false,
                    isFridgeReport = true,
                    transactionSoldProducts = it.transactionSoldProducts,
                    sessionToken = it.sessionToken
                )
            }
            // Only rows with sold products get listTemp; each product entry stores the parent id
            // as a string, so transaction 42 gives ticketIssueId "42".
            items.forEach {
                if (it.transactionSoldProducts != null) {
                    // The null check above is on a mutable property, so no smart cast applies and
                    // !! is used after it.
                    it.listTemp = it.transactionSoldProducts!!.map { single ->
                        TransactionDetailModel(
                            ticketIssueId = it.transactionId.toString(),
                            title = single.productDes.toString(),
                            isNoteMandatory = true,
                            isChecked = false,
                            isFridgeReport = true,
                            productTag = single.productTag,
                            productImageUrl = single.productImgUrl,
                            productPrice = single.productPrice,
                            sessionToken = it.sessionToken
                        )
                    }
                }
            }
            // The raw list and the full converted list are posted first, then the trimmed list.
            fridgeTransactions.postValue(list.toList())
            transactionDetailList.postValue(items)
            // take(10) keeps at most ten rows, so 25 converted rows show 10, and 4 rows show all
            // 4.
            transactionList.postValue(items.take(10))
        }
    }

    /**
     * The optional creditAmount and productList are passed unchanged to the repository.
     */
    suspend fun sendReport(
        context: Context,
        note: String,
        hasNfc: Boolean,
        transactionList: List<Long>,
        issueCode: String,
        creditAmount: BigDecimal? = null,
        productList: List<String>? = null
    ) {

        // When offline, a simple alert and a full-screen alert are both posted. Retry launches
        // sendReport again with the same arguments, so the connection is checked again.
        if (!NetworkConnectionMonitor.Network.isConnected) {
            showSimpleAlert(
                R.string.notice_dialog_title,
                R.string.no_internet_connection
            )
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        R.string.notice_dialog_title,
                        R.string.no_internet_connection,
                        R.string.retry,
                        primaryButtonClick = {
                            viewModelScope.launch {
                                sendReport(
                                    context = context,
                                    note = note,
                                    hasNfc = hasNfc,
                                    transactionList = transactionList,
                                    issueCode = issueCode,
                                    creditAmount = creditAmount,
                                    productList = productList
                                )
                            }
                        },
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = { backPressed() }
                    )
                )
            )
            return
        }
        // Loading wraps only the repository call and is turned off before the result is inspected.
        showLoading.postValue(Event(true))

        // The call's outcome is matched as a ResultWrapper below, where Error and any unmatched
        // case both lead to the generic error.
        val response = wrapApiCall {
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

        showLoading.postValue(Event(false))

        when (response) {
            is ResultWrapper.Error -> showGenericErrorFullScreen()
            is ResultWrapper.Success -> {
                // A Success wrapper still shows the error screen unless the inner response reports
                // success.
                if (response.response.isSuccessful) {
                    // Ticket history is marked before the success event is posted.
                    SupportHistoryManager.updateWalletHasTicketHistory()
                    successfullySent.postValue(Event(Unit))
                } else showGenericErrorFullScreen()
            }
            else -> showGenericErrorFullScreen()
        }
    }

    fun backPressed() {
        backNavigation.postValue(Event(Unit))
    }

    /**
     * Combines the date and time from calendars taken at call time into issueTime. Seconds and
     * milliseconds come from issueTime's own getInstance, so the result is effectively the moment
     * of the call.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    private fun provideIssueTimeCalendar(context: Context): Calendar {
        // Date and time come from two separate getInstance calls, so each field group reflects its
        // own call.
        this.currentDate = Calendar.getInstance()
        this.currentTime = Calendar.getInstance()

        // Date & time formats of the device locale
        this.dateFormat = android.text.format.DateFormat.getDateFormat(context)
        this.timeFormat = android.text.format.DateFormat.getTimeFormat(context)

        // Starts from the current instant, so fields not set below keep their current values.
        val issueTime: Calendar = Calendar.getInstance()

        issueTime.apply {
            set(Calendar.YEAR, currentDate[Calendar.YEAR])
            set(Calendar.MONTH, currentDate[Calendar.MONTH])
            set(Calendar.DAY_OF_MONTH, currentDate[Calendar.DAY_OF_MONTH])
            set(Calendar.HOUR_OF_DAY, currentTime[Calendar.HOUR_OF_DAY])
            set(Calendar.MINUTE, currentTime[Calendar.MINUTE])
        }

        return issueTime
    }
}
