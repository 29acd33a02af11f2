/*
 * Loads welfare service profiles for a list screen and exposes them as LiveData, together with a
 * QR-code flag and a one-shot close signal. init fetches the profiles first and then reads the QR
 * flag. When the device is offline or the call returns an error, a fullscreen alert is posted. Its
 * retry action relaunches the fetch in viewModelScope, and its close action posts closeNavigation.
 */
package com.renrafen.vending.ui.additional_services.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.model.dto.WelfareServiceProfile
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.repository.AdditionalServicesRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.scan_vending_point.scan_qrcode.ScanQrCodeUtils
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.ResultWrapper
import io.realm.Realm
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.io.use
import kotlinx.coroutines.launch

@HiltViewModel
class AdditionalServiceListViewModel @Inject constructor(
    private val additionalServicesRepository: AdditionalServicesRepository,
    val qrCodeUtils: ScanQrCodeUtils,
) : BaseViewModel() {

    /**
     * The first list holds active profiles and the second holds expired ones, each in the order
     * the response gave them.
     */
    val welfareServiceProfileList: MutableLiveData<Pair<List<WelfareServiceProfile>, List<WelfareServiceProfile>>> by lazy {
        MutableLiveData()
    }
    val closeNavigation: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData()
    }

    val isQrCodeEnabled: MutableLiveData<Boolean> by lazy {
        MutableLiveData()
    }

    /**
     * The QR flag is only read after the fetch has finished, whether that ended in a posted list
     * or a posted alert.
     */
    suspend fun init() {
        retrieveWelfareServices()
        getQrCodeEnabled()
    }

    private fun getQrCodeEnabled() {
        val qrCodeAlreadyVisible = UserDAO.getQrCodeEnabled()
        // A value is posted only when a current wallet exists. With no wallet, isQrCodeEnabled
        // keeps whatever value it had before, which is none on the first load. use closes the
        // Realm instance after the lookup.
        Realm.getDefaultInstance().use {
            UserWalletDAO.getCurrentWallet(it)?.let {
                when {
                    qrCodeAlreadyVisible -> {
                        isQrCodeEnabled.postValue(true)
                    }
                    else -> {
                        isQrCodeEnabled.postValue(false)
                    }
                }
            }
        }
    }

    private suspend fun retrieveWelfareServices() {
        // Connectivity is checked before the loading indicator is shown, so an offline device gets
        // the alert without a spinner.
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(R.string.generic_something_went_wrong_error,
                        R.string.generic_error_retry_no_connection,
                        R.string.retry,
                        {viewModelScope.launch {
                            // The retry lambda is not a suspend function, so it starts a new
                            // coroutine. Each retry runs the connectivity check again.
                            retrieveWelfareServices() }
                        },
                        R.string.generic_close,
                        { closeNavigation.postValue(Event(Unit))}
                    )
                ))
            return
        } else {
            showLoading.postValue(Event(true))
            wrapApiCall {
                additionalServicesRepository.getWelfareServices()
            }.let {
                // The indicator is hidden before the result is inspected, so it clears on success
                // and on error alike.
                showLoading.postValue(Event(false))
                if (it is ResultWrapper.Success) {
                    // Split the profiles into active and expired ones
                    val services = it.response.welfareServiceProfileList
                    // For expired flags of [false, true, false], the active list gets the first
                    // and third profiles and the inactive list gets the second.
                    val activeList = services.filter { !it.expired }
                    val inactiveList = services.filter { it.expired }
                    welfareServiceProfileList.postValue(Pair(activeList, inactiveList))
                } else if (it is ResultWrapper.Error) {
                    alertDialog.postValue(
                        Event(
                            Alert.Fullscreen(R.string.generic_something_went_wrong_error,
                                R.string.generic_error_retry_no_connection,
                                R.string.retry,
                                {
                                    viewModelScope.launch {
                                        retrieveWelfareServices()
                                    }
                                },
                                R.string.generic_close,
                                { closeNavigation.postValue(Event(Unit))}
                            )
                        ))
                }
            }
        }
    }

}
