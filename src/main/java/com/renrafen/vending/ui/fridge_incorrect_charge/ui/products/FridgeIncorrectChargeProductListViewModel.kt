/*
 * Holds a fridge transaction model that the screen fills with sold products and a session token,
 * then files an incorrect-charge support ticket through the repository. sendReport checks
 * connectivity first and offers a retry that re-runs it with the same arguments. Otherwise it
 * wraps the repository call between loading events and reports the outcome through
 * successfullySent or a generic error screen. Prices and the session token sent with the ticket
 * are read from the shared model, so inflateSessionToken must run before sendReport for the token
 * to be included. Back navigation and success are signalled as one-shot Event values posted to
 * LiveData.
 */
package com.renrafen.vending.ui.fridge_incorrect_charge.ui.products

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.renrafen.vending.R
import com.renrafen.vending.ui.automatic_reports.AutomaticReportsRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.fridge_incorrect_charge.models.FridgeTransactionDetailModel
import com.renrafen.vending.ui.support_requests_history.SupportHistoryManager
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.FridgeSoldProducts
import com.renrafen.vending.util.network.models.ResultWrapper

import java.math.BigDecimal
import java.text.DateFormat
import java.util.Calendar

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class FridgeIncorrectChargeProductListViewModel @Inject constructor(
    val repository: AutomaticReportsRepository,
    val productList: FridgeTransactionDetailModel
) : BaseViewModel() {

    private var currentDate: Calendar? = null
    private var currentTime: Calendar? = null
    private var dateFormat: DateFormat? = null
    private var timeFormat: DateFormat? = null

    val backNavigation : MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }

    val successfullySent : MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }

    fun provideProductList() = productList

    /**
     * Replaces the product array on the injected model, which is the same object that sendReport
     * later reads.
     */
    fun inflateProductList(list: Array<FridgeSoldProducts>) {
        productList.fridgeProductList = list
    }

    fun provideSessionToken() = productList.sessionToken

    fun inflateSessionToken(sessionToken: Long? = null) {
        productList.sessionToken = sessionToken
    }

    fun initialize(dateFormat: DateFormat, timeFormat: DateFormat) {
        currentTime = Calendar.getInstance()
        this.dateFormat = dateFormat
        this.timeFormat = timeFormat
    }

    /**
     * Suspends for the network call, so callers run it from a coroutine; postValue keeps the
     * LiveData updates valid off the main thread.
     */
    suspend fun sendReport(context: Context, note: String, hasNfc: Boolean, transactionList: List<Long>, issueCode: String, creditAmount: BigDecimal? = null, productList: List<String>? = null) {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            showSimpleAlert(R.string.notice_dialog_title, R.string.no_internet_connection)
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                    R.string.notice_dialog_title,
                    R.string.no_internet_connection,
                    R.string.retry,
                        {
                            // Retry sending the same report
                            viewModelScope.launch {
                                // The retry is launched in viewModelScope, so it is cancelled once
                                // the ViewModel is cleared.
                                sendReport(context, note, hasNfc, transactionList, issueCode, creditAmount, productList)
                            }
                        },
                        R.string.generic_close,
                        { backPressed() }
                )
                )
            )
            // While offline, no loading event is posted and the repository is never called.
            return
        }

        showLoading.postValue(Event(true))
        // The productList parameter shadows the field, so the parameter is passed as the product
        // list argument and this.productList supplies the prices and session token.
        val res = wrapApiCall { repository.openDispensingCreditProblemTicket(provideIssueTimeCalendar(context), note, hasNfc, issueCode, transactionList, creditAmount, productList, this.productList.prices, this.productList.sessionToken) }
        showLoading.postValue(Event(false))

        // Only a Success whose HTTP response is successful records ticket history and posts
        // successfullySent; a Success carrying a 500 response gets the same generic error as Error
        // and any other result.
        when(res)  {
            is ResultWrapper.Success -> if (res.response.isSuccessful)  { SupportHistoryManager.updateWalletHasTicketHistory(); successfullySent.postValue(Event(Unit)) }else showGenericErrorFullScreen()
            is ResultWrapper.Error -> showGenericErrorFullScreen()
            else -> showGenericErrorFullScreen()
        }
    }

    fun backPressed () {
        backNavigation.postValue(Event(Unit))
    }

    /**
     * Copies year, month, day, hour and minute from two fresh snapshots into a third current
     * Calendar, leaving its seconds and milliseconds as they are; a call at 14:05:33 yields hour
     * 14 and minute 5.
     */
    private fun provideIssueTimeCalendar(context: Context): Calendar {
        currentDate = Calendar.getInstance()
        currentTime = Calendar.getInstance()
        dateFormat = android.text.format.DateFormat.getDateFormat(context)
        timeFormat = android.text.format.DateFormat.getTimeFormat(context)

        val formattedDate: Calendar = Calendar.getInstance()
        formattedDate.set(Calendar.YEAR, currentDate!!.get(Calendar.YEAR))
        formattedDate.set(Calendar.MONTH, currentDate!!.get(Calendar.MONTH))
        formattedDate.set(Calendar.DAY_OF_MONTH, currentDate!!.get(Calendar.DAY_OF_MONTH))
        formattedDate.set(Calendar.HOUR_OF_DAY, currentTime!!.get(Calendar.HOUR_OF_DAY))
        formattedDate.set(Calendar.MINUTE, currentTime!!.get(Calendar.MINUTE))
        return formattedDate
    }
}
