/*
 * Starts a vending-machine session from a scanned QR code and then works out which payment modes
 * the user can choose. init shows a loading flag and asks the repository to start the connection
 * for the scanned BLE address. Errors become either a ban signal or a generic alert. On success,
 * handleStartConnectionResponse stores session data on the shared ScanQrCodeUtils, builds the
 * VendingMachine, merges online and offline modes, and then either proceeds with a single mode or
 * opens a bottom sheet. The mode field records whether the user picked anything, which decides
 * whether dismissing the sheet closes navigation.
 */
package com.renrafen.vending.ui.vm_qr_connection.select_mode

import android.app.Activity
import dagger.hilt.android.lifecycle.HiltViewModel

import androidx.lifecycle.MutableLiveData

import com.renrafen.vending.R
import com.renrafen.vending.manager.bluetooth.BleConnectionStats
import com.renrafen.vending.model.CreditCardMode
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.repository.ConnectionRepository
import com.renrafen.vending.ui.base.BaseConnectionViewModel
import com.renrafen.vending.ui.scan_vending_point.scan_qrcode.ScanQrCodeUtils
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.VmUtil
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents
import com.renrafen.vending.util.logger.logdatamodel.StartConnectionErrorData
import com.renrafen.vending.util.logger.logdatamodel.UserBannedData
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.network.models.StartConnectionResponse

import javax.inject.Inject

import retrofit2.HttpException

@HiltViewModel
class SelectModeViewModel @Inject constructor(bleConnectionStats: BleConnectionStats,
                                              var utils: ScanQrCodeUtils,
                                              override val repository: ConnectionRepository
) : BaseConnectionViewModel(bleConnectionStats) {

    val loadingVisible: MutableLiveData<Event<Boolean>> by lazy {
        MutableLiveData<Event<Boolean>>()
    }

    val navigateToConnectionScreen: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData<Event<Unit>>()
    }

    suspend fun init(activity: Activity) {
        loadingVisible.postValue(Event(true))
        // The BLE address comes from the scanned code held in utils, and it is read again from
        // there when a success is handled.
        val result = wrapApiCall { repository.startConnectionForQrCode(utils.getBleAddressFromScannedQrCode()) }
        loadingVisible.postValue(Event(false))
        // Only Error and Success are handled. Any other result variant leaves the screen with
        // loading hidden and nothing else posted.
        when (result) {
            is ResultWrapper.Error -> {
                result.error.let {
                    // Only an HTTP 403 counts as a ban. Every other failure, including non-HTTP
                    // exceptions, shows the generic alert, and closing that alert closes
                    // navigation.
                    if (it is HttpException && it.code() == 403) {
                        EventsLog.logEvent(LoggableEvents.Events.USER_BANNED, UserBannedData(UserWalletDAO.getCurrentWalletBrand()))
                        userBanned.postValue(Event(Unit))
                    } else {
                        showGenericErrorAlert {
                            closeNavigation.postValue(Event(Unit))
                        }
                    }
                }
            }
            is ResultWrapper.Success<*> -> {
                handleStartConnectionResponse(result.response as StartConnectionResponse, utils.getBleAddressFromScannedQrCode(), activity)
            }
            else -> {}
        }
    }

    private suspend fun handleStartConnectionResponse(
        response: StartConnectionResponse,
        bleAddressFromScannedQrCode: String,
        activity: Activity
    ) {
        // The response is stored before the message check, so utils holds it even when the session
        // is refused below.
        utils.startConnectionResponse = response
        val modes = mutableListOf<VmMode>()

        // A non-empty message stops the flow. It is shown and logged as a generic start error, and
        // the method returns before wallet alignment or any mode parsing.
        if (!response.message.isNullOrEmpty()) {
            alertDialog.postValue(
                Event(
                    Alert.SimpleWithMessage(
                        titleRes = R.string.notice_dialog_title,
                        message = response.message,
                        buttonClick = {
                            closeNavigation.postValue(Event(Unit))
                        }
                    )
                )
            )

            EventsLog.logEvent(
                LoggableEvents.Events.START_CONNECTION_ERROR,
                StartConnectionErrorData(
                    bleAddress = bleAddressFromScannedQrCode,
                    errorText = "START_CONNECTION_GENERIC_ERROR"
                )
            )
            return
        }
        // Wallet credit and free vend are aligned before the modes are parsed.
        repository.alignWalletCreditAndFreeVend(response, bleAddressFromScannedQrCode)

        utils.sessionToken = response.sessionToken
        utils.logoUrl = response.logoUrl
        utils.toUseCustomPrice = response.toUseCustomPrices

        modes.addAll(repository.parseOnlineModes(response))
        // A missing freeVendPriority is treated as true, and that value is passed to cleanVmModes.
        val freeVendPriority = response.freeVendPriority ?: true

        updateUserData(response)

        // The !! throws if there is no current wallet brand.
        val vending = VmUtil.parseVendingMachine(bleAddressFromScannedQrCode, response.vmTypeCod, UserWalletDAO.getCurrentWalletBrand()!!)
        vending.sessionToken = utils.sessionToken
        vending.logoUrl = utils.logoUrl
        utils.vm = vending

        // Copies the parsed machine's fields, forcing online to true and using an empty name when
        // nameToShow is null.
        val parsedVending = VendingMachine(
            bleAddress = bleAddressFromScannedQrCode,
            bleName = vending.nameToShow ?: "",
            vmType = vending.vmType,
            online = true,
            icon = vending.icon,
            title = vending.title,
            description = vending.description,
            brand = vending.brand,
            sessionToken = vending.sessionToken,
            logoUrl = vending.logoUrl
        )
        utils.parsedVm = parsedVending

        modes.addAll(
            repository.getOfflineModes(
                parsedVending,
                response
            )
        )

        // The size and first element are read after this call, so they reflect whatever
        // cleanVmModes leaves in the list.
        repository.cleanVmModes(modes, utils.parsedVm!!, response.toUseCustomPrices, freeVendPriority)

        utils.modeSize = modes.size

        // With one mode, a CreditCardMode that already has a card proceeds directly. Without a
        // card, the sheet opens with the card data so one can be added. Any other mode proceeds
        // directly.
        if (modes.size == 1) {
            when (val mode = modes.first()) {
                is CreditCardMode -> {
                    if (mode.creditCard != null) {
                        selectVmModeAndProceed(utils.parsedVm!!, mode, activity)
                        return
                    } else {
                        modeBottomSheetVmData.postValue(parsedVending)
                        modeBottomSheetVisible.postValue(true)
                        modeBottomSheetCcData.postValue(mode)
                    }
                }
                else -> selectVmModeAndProceed(utils.parsedVm!!, mode, activity)
            }
        } else {
            // An empty list shows an alert with no button action, so navigation is not closed
            // here.
            if (modes.isEmpty()) {
                showGenericErrorAlert()
                return
            }
            modeBottomSheetVmData.postValue(parsedVending)
            modeBottomSheetVisible.postValue(true)
            modeBottomSheetListData.postValue(modes)
        }
    }

    /**
     * Records the chosen mode on the shared utils and signals navigation, without opening a
     * connection here.
     */
    override suspend fun proceedToConnection(vm: VendingMachine, modeSelected: VmMode) {
        utils.vmMode = modeSelected
        navigateToConnectionScreen.postValue(Event(Unit))
    }

    /**
     * If the credit-card flow stops before it finishes, the screen is closed.
     */
    override fun onCreditCardFlowInterrupted() {
        closeNavigation.postValue(Event(Unit))
    }

    suspend fun onModeClicked(mode: VmMode, activity: Activity) {
        // Setting mode first marks that a choice was made, so a later bottomSheetDismissed does
        // not close navigation.
        this.mode = mode
        selectVmModeAndProceed(utils.parsedVm!!, mode, activity)
    }

    suspend fun addCardClicked(activity: Activity, creditCardMode: CreditCardMode) {
        this.mode = creditCardMode
        selectVmModeAndProceed(utils.parsedVm!!, creditCardMode, activity)
    }

    private var mode: VmMode? = null

    fun bottomSheetDismissed() {
        // If the sheet is dismissed while mode is still null, because no mode was clicked and no
        // card was added, the screen closes.
        if (mode == null) {
            closeNavigation.postValue(Event(Unit))
        }
    }
}
