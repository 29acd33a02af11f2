/*
 * Loads the support ticket history and publishes it to reportsList as one flat list that an
 * adapter can render. initialize suspends, so it must run in a coroutine. When the device is
 * offline, it posts a retry action to noConnection and does not fetch anything. Otherwise it shows
 * loading around the repository call, then publishes header-led sections for open and closed
 * tickets, or shows the generic full-screen error.
 */
package com.renrafen.vending.ui.support_requests_history

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.ui.automatic_reports.AutomaticReportsRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.support_requests_history.models.BaseTicketModel
import com.renrafen.vending.ui.support_requests_history.models.HeaderTicketModel
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.ResultWrapper
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class SupportRequestHistoryViewModel @Inject constructor(
    val repository: AutomaticReportsRepository
) : BaseViewModel() {

    val reportsList: MutableLiveData<Event<List<BaseTicketModel>>> by lazy { MutableLiveData() }

    suspend fun initialize(context: Context) {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            // Pair of (dismiss action, retry action)
            noConnection.postValue({} to { viewModelScope.launch { initialize(context) } })
            // Returning here skips the loading indicator. The retry lambda reruns the whole check,
            // including connectivity, in viewModelScope.
            return
        }
        showLoading.postValue(Event(true))
        val response = wrapApiCall { repository.getSupportHistory() }
        // Loading is turned off before branching, so it is cleared on success and on both error
        // paths.
        showLoading.postValue(Event(false))

        when (response) {
            is ResultWrapper.Success -> {
                // A section stays empty when its tickets are null or empty, so no header appears
                // alone. For example, two open tickets and no closed ones give [open header, t2,
                // t1].
                var openReports: List<BaseTicketModel> = emptyList()
                var closedReports: List<BaseTicketModel> = emptyList()
                if(!response.response.openTickets.isNullOrEmpty()) {
                    openReports =
                        repository.parseTickets(response.response.openTickets).toMutableList()
                            .also { it.reverse() }
                    openReports =
                        openReports.toMutableList().also {
                            it.add(
                                0,
                                HeaderTicketModel(context.getString(R.string.open_reports))
                            )
                        }
                }
                if(!response.response.closedTickets.isNullOrEmpty()) {
                    // Closed tickets keep the parsed order, unlike open ones, which are reversed.
                    closedReports =
                        repository.parseTickets(response.response.closedTickets).toMutableList()
                    closedReports =
                        closedReports.toMutableList().also {
                            it.add(
                                0,
                                HeaderTicketModel(context.getString(R.string.closed_reports))
                            )
                        }
                }

                // Open tickets come first. If both sections are empty, an empty list is still
                // posted.
                val reports = listOf(openReports, closedReports).flatten()
                reportsList.postValue(Event(reports))
            }
            is ResultWrapper.Error -> {
                showGenericErrorFullScreen {}
            }
            else -> {
                showGenericErrorFullScreen {}
            }
        }
    }
}
