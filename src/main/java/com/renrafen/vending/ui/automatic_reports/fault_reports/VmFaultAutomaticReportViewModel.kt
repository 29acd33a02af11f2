/*
 * A Hilt view model for a screen that lists the user's vending machines grouped by office and
 * opens a fault ticket for the one chosen. init fetches the list from the repository, parses it,
 * builds header and machine rows and posts them to vmDetailedList. A click goes through
 * vmClickedAction to openTicket, which posts successfullySent once the ticket is accepted. Both
 * network calls switch showLoading on and off around the call and send failures to
 * showGenericErrorFullScreen. Each value is wrapped in Event and sent with postValue, so it can be
 * posted from any thread.
 */
package com.renrafen.vending.ui.automatic_reports.fault_reports

import android.util.Log

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

import com.renrafen.vending.ui.automatic_reports.AutomaticReportsRepository
import com.renrafen.vending.ui.automatic_reports.fault_reports.models.BaseVmFaultModel
import com.renrafen.vending.ui.automatic_reports.fault_reports.models.VmFaultHeaderModel
import com.renrafen.vending.ui.automatic_reports.fault_reports.models.VmFaultModel
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.support_requests_history.SupportHistoryManager
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.network.models.ResultWrapper

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class VmFaultAutomaticReportViewModel @Inject constructor(
    private val repository: AutomaticReportsRepository
) : BaseViewModel() {

    /**
     * Rows for the list: each office header followed by that office's machines.
     */
    val vmDetailedList: MutableLiveData<Event<List<BaseVmFaultModel>>> by lazy {
        MutableLiveData<Event<List<BaseVmFaultModel>>>()
    }

    val successfullySent: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData<Event<Unit>>()
    }

    suspend fun init() {
        showLoading.postValue(Event(true))
        // Loading is turned off before the result is checked, so the spinner hides on errors too.
        val res = wrapApiCall { repository.getUserVmList() }
        showLoading.postValue(Event(false))
        // Any result other than Success shows the full-screen error.
        when (res) {
            is ResultWrapper.Success -> {
                // When vmList is null, nothing is posted and no error is shown.
                res.response.vmList?.let {
                    val vmList = repository.parseVmList(it)
                    vmDetailedList.postValue(Event(createFullVmList(vmList)))
                }
            }
            is ResultWrapper.Error -> {
                showGenericErrorFullScreen()
            }
            else -> {
                showGenericErrorFullScreen()
            }
        }
    }

    // Groups the machines by office and puts a header row before each group
    private fun createFullVmList(vmList : List<VmFaultModel>) : List<BaseVmFaultModel> {
        val fullList = mutableListOf<BaseVmFaultModel>()

        // groupBy keeps the order in which office codes first appear; for example, codes A, B, A
        // give group A with two machines, then group B.
        vmList.groupBy { it.vmOfficeCod }
            .forEach {
                Log.v("LIST", it.toString())
                // The header text comes from the group's first machine; the !! throws if its
                // vmOfficeDes is null.
                fullList.add(
                    VmFaultHeaderModel(
                        headerText = it.value[0].vmOfficeDes!!
                    )
                )
                Log.v("HEADERS", fullList.toString())
                fullList.addAll(
                    it.value.filter { v -> v.vmOfficeCod == it.value[0].vmOfficeCod!! }
                )
                Log.v("COMPLETE", fullList.toString())
            }
        return fullList.toMutableList()
    }

    /** A machine chosen from the list: the fault of the screen's type ("faultType") is reported for it. */
    suspend fun vmClickedAction(vm: VmFaultModel, fragment: Fragment) {
        // requireArguments and requireActivity throw if the fragment has no arguments or is
        // detached, and the cast fails unless the activity is a BaseMvvmActivity.
        openTicket(vm.vmSerialNumber, fragment.requireArguments().getString("faultType"),
            (fragment.requireActivity() as BaseMvvmActivity).hasNfc())
    }

    suspend fun openTicket(
        contentDescription: String?,
        contentCode: String?,
        hasNfc: Boolean
    ) {
        showLoading.postValue(Event(true))
        val res = wrapApiCall{ repository.openVmFaultTicket(contentDescription, contentCode, hasNfc) }
        showLoading.postValue(Event(false))
        when (res) {
            is ResultWrapper.Error -> {
                showGenericErrorFullScreen()
            }
            is ResultWrapper.Success -> {
                // A Success whose response is not successful still ends in the full-screen error.
                if (res.response.isSuccessful) {
                    // The ticket history is updated before the success event is posted.
                    SupportHistoryManager.updateWalletHasTicketHistory()
                    successfullySent.postValue(Event(Unit))
                } else {
                    showGenericErrorFullScreen()
                }
            }
            else -> {
                showGenericErrorFullScreen()
            }
        }
    }
}
