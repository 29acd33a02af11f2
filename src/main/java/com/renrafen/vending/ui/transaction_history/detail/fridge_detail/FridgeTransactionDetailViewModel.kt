/*
 * Drives the detail screen of a fridge purchase: it opens a support ticket for the purchase, pays
 * a remaining amount by credit card, adds a new card, and starts the Bluetooth connection flow.
 * Results reach the screen only through the LiveData fields below and the inherited showLoading
 * and alertDialog streams, all written with postValue. Both card flows take two steps. A server
 * call returns XPay parameters, CreditCardManager gets the activity and a channel, and the
 * coroutine suspends on that channel until a card result arrives. A finalize call then sends the
 * returned transaction code to the server. The connection path checks permissions first, then
 * Bluetooth, and only then starts ConnectionActivity.
 */
package com.renrafen.vending.ui.transaction_history.detail.fridge_detail

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings

import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData

import com.renrafen.vending.R
import com.renrafen.vending.manager.CreditCardManager
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.model.dto.TransactionModel
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.repository.ReceiptRepository
import com.renrafen.vending.repository.TransactionHistoryRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.connection.ConnectionActivity
import com.renrafen.vending.ui.support_requests_history.SupportHistoryManager
import com.renrafen.vending.ui.transaction_history.models.PurchaseModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents
import com.renrafen.vending.util.logger.logdatamodel.FridgeBalanceData
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.network.models.SinglePurchaseItem
import com.renrafen.vending.util.os.SettingsHelper

import io.realm.Realm

import java.math.BigDecimal

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlin.math.pow

import kotlinx.coroutines.channels.Channel

@HiltViewModel
class FridgeTransactionDetailViewModel @Inject constructor(private val bluetoothAdapter: BluetoothAdapter?, private val repository: TransactionHistoryRepository, private val receiptRepository: ReceiptRepository): BaseViewModel() {
    private var itemList: List<PurchaseModel>? = null

    /**
     * Channel() with no capacity is a rendezvous channel, so receive suspends the waiting
     * coroutine until CreditCardManager sends a result. The add-card flow and the
     * remaining-payment flow each wait on their own channel, so a result from one is never taken
     * by the other.
     */
    private val addCardResultChannel = Channel<CreditCardManager.CreditCardResult>()
    private val remainingResultChannel = Channel<CreditCardManager.CreditCardResult>()

    /**
     * Every LiveData here is created lazily on first access and written with postValue, so the
     * suspend flows can publish from any thread; observers receive the value on the main thread.
     */
    val transactionList: MutableLiveData<List<PurchaseModel>> by lazy {
        MutableLiveData<List<PurchaseModel>>()
    }

    val backNavigation: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData<Event<Unit>>()
    }

    val recoverySucceded: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData<Event<Unit>>()
    }

    /**
     * Receives the server message when the remaining-payment check answers ADD_CARD. It is a plain
     * String rather than an Event, so a re-attached observer gets the last message again.
     */
    val addCardRequiredData: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    val addCardSheetVisible: MutableLiveData<Event<Boolean>> by lazy {
        MutableLiveData<Event<Boolean>>()
    }

    /**
     * Holds the ACTION_REQUEST_ENABLE intent that searchVM posts when permissions are granted but
     * Bluetooth is off; the observer has to launch it.
     */
    val launchBleLauncherRequest: MutableLiveData<Intent> by lazy {
        MutableLiveData<Intent>()
    }
    /**
     * Holds the fine and coarse location permissions that searchVM asks for when
     * hasMultiplePermissions returns false.
     */
    val launchLocationPermissionRequest: MutableLiveData<Array<String>?> by lazy {
        MutableLiveData<Array<String>?>()
    }


    /**
     * Delegates to the history repository and returns its list unchanged.
     */
    fun convertList(purchasesList: List<SinglePurchaseItem>): MutableList<PurchaseModel> {
       return repository.parsePurchaseDetailList(purchasesList)
    }

    /**
     * Opens a support ticket for the purchase identified by its BLE address and session token. A
     * 204 reply flags the wallet as having ticket history and navigates back. Any other success
     * code shows the body's message under the support-request title; with no body or no message
     * nothing is shown. Error and any other result show the generic alert.
     */
    suspend fun openTicket(model: TransactionModel, hasNfc: Boolean) {
        showLoading.postValue(Event(true))

        // The spinner is already up, so this early exit must hide it before returning, or it would
        // stay on screen.
        if (model.bleAddress == null || model.sessionToken == null) {
            showLoading.postValue(Event(false))
            showGenericErrorAlert {}
            return
        }

        val result = wrapApiCall {
            receiptRepository.openFridgeTicket(hasNfc, model.bleAddress, model.sessionToken)
        }

        showLoading.postValue(Event(false))

        when(result) {
            is ResultWrapper.Success -> {
                when {
                    // 204 is HTTP No Content, so this path reads no body.
                    result.response.code() == 204 -> {
                        // Ticket opened
                        SupportHistoryManager.updateWalletHasTicketHistory()
                        backNavigation.postValue(Event(Unit))
                    }
                    else -> {
                        val responseBody = result.response.body()
                        if (responseBody != null) {
                            val message = responseBody.message
                            if (message != null) {
                                alertDialog.postValue(
                                    Event(
                                        Alert.SimpleWithMessage(
                                            titleRes = R.string.fridge_support_request_title,
                                            message = message
                                        )
                                    )
                                )
                            }
                        }
                    }
                }
            }

            is ResultWrapper.Error -> {
                showGenericErrorAlert()
            }

            else -> {
                showGenericErrorAlert()
            }
        }
    }

    /**
     * Pays by credit card the part of a fridge purchase still owed. The server checks the workflow
     * first. Only an ok result with XPAY as the payment service and XPay parameters present leads
     * to the card payment. That payment's result is awaited on remainingResultChannel and, once
     * completed, passed to purchasePayRemainingFinalize.
     */
    suspend fun purchasePayRemaing(model: TransactionModel, activity: Activity) {
        // Checked before the spinner is posted, so an offline user sees only the no-network alert.
        if (!NetworkConnectionMonitor.Network.isConnected) {
            showNoNetworkAlert()
            return
        }
        showLoading.postValue(Event(true))

        if (model.bleAddress == null || model.sessionToken == null) {
            showLoading.postValue(Event(false))
            showGenericErrorAlert()
            return
        }

        val result = wrapApiCall {
            receiptRepository.purchasePayRemainingWithCreditCard(model.bleAddress, model.sessionToken)
        }
        showLoading.postValue(Event(false))

        when (result) {

            is ResultWrapper.Error -> showGenericErrorAlert()
            is ResultWrapper.Success -> {
                val response = result.response
                // String?.equals with ignoreCase treats a null result as not ok, so a missing
                // result also takes this path. A result of ADD_CARD with a message posts that
                // message to addCardRequiredData. Any other result with a message shows it under
                // the notice title. An empty or null message shows the generic alert. Every branch
                // then returns.
                if (!response.result.equals("ok", ignoreCase = true)) {
                    // Workflow check ERROR
                    response.message?.takeIf { it.isNotEmpty() }?.let { message ->
                        if (response.result.equals("ADD_CARD", ignoreCase = true)) {
                            addCardRequiredData.postValue(response.message)
                        } else {
                            alertDialog.postValue(
                                Event(
                                    Alert.SimpleWithMessage(
                                        titleRes = R.string.notice_dialog_title,
                                        message = message,
                                        buttonClick = {}
                                    )
                                )
                            )
                        }
                    } ?: run {
                        showGenericErrorAlert()
                    }
                    return
                }

                // Worflow OK, remaining payment cna be done
                if (response.onlinePaymentService == "XPAY" && response.xPayParameters != null) {
                    // The condition above has checked this non-null.
                    val parameters = response.xPayParameters!!
                    // logAmount stays null when the server sends no remaining amount, and the
                    // begin event is then logged without a total.
                    var logAmount: Float? = null
                    val remainingAmount: BigDecimal? = response.remainingAmount
                    if (remainingAmount != null) {
                        logAmount = remainingAmount.toFloat()
                    }

                    // Logged before the card payment starts; a missing service or order number is
                    // logged as an empty string.
                    EventsLog.logEvent(
                        LoggableEvents.Events.FRIDGE_BALANCE_BEGIN,
                        FridgeBalanceData(
                            orderTotalToPay = logAmount,
                            moneyInserted = UserWalletDAO.getCurrentWalletBrand(),
                            paymentMethod = response.onlinePaymentService ?: "",
                            orderNumber = parameters.xPayOrderNumber ?: "",
                            remainingPaidWithCcData = null,
                            null
                        )
                    )
                    // use closes the Realm instance only after the block ends. The block includes
                    // the suspended wait for the card result and the finalize call, so the
                    // instance stays open for the whole payment.
                    Realm.getDefaultInstance().use {
                        // Esegui il pre auth
                        val wallet = UserWalletDAO.getCurrentWallet(it)
                        // Because use is inline, this return leaves purchasePayRemaing itself;
                        // with no current wallet nothing is paid and no alert is shown.
                        if (wallet == null) return
                        // The server amount is divided by 10 raised to walletDecimalPlaces: 250
                        // with 2 decimal places gives 250 / 10^2 = 2.5. The !! throws if
                        // remainingAmount is null, because only xPayParameters was checked above.
                        val remainingFloat = response.remainingAmount!!.toDouble() / 10.0.pow(wallet.walletDecimalPlaces.toDouble())
                        // BigDecimal.valueOf takes the double's shortest decimal form, so a value
                        // such as 0.1 reaches the payment call as 0.1.
                        val remaining = BigDecimal.valueOf(remainingFloat)

                        // Each !! throws NullPointerException if the server left out that XPay
                        // field. The outcome comes back through remainingResultChannel, not as a
                        // return value.
                        CreditCardManager.remainingAmountPayment(
                            remaining,
                            parameters.xPayApiKey!!,
                            parameters.xPaySecretKey!!,
                            parameters.xPayOrderNumber!!,
                            parameters.xPayContractNumber!!,
                            activity,
                            remainingResultChannel
                        )
                        // Suspends until CreditCardManager sends on the channel. Only
                        // PurchaseRemainingPayCompleted carries the codTrans that is passed on as
                        // the order number; every other result shows the generic alert.
                        when (val remainingResult = remainingResultChannel.receive()) {
                            is CreditCardManager.CreditCardResult.Error -> {
                                showGenericErrorAlert()
                            }
                            is CreditCardManager.CreditCardResult.PurchaseRemainingPayCompleted -> {
                                purchasePayRemainingFinalize(remainingResult.codTrans, activity)
                            }
                            else -> {
                                showGenericErrorAlert()
                            }
                        }
                    }

                } else {
                    // onlinePaymentService is not "XPAY" or parameters are null
                    showGenericErrorAlert()
                }
            }
            else -> {}
        }
    }

    /**
     * Confirms a remaining payment with the server using the transaction code from the card
     * result, and logs the finalize attempt and its success or error. On an ok result, a
     * full-screen check dialog is shown directly on the given activity rather than through
     * alertDialog, and closing it navigates back. A non-ok result shows the server message if
     * there is one, otherwise the generic alert. An Error result shows the generic alert and logs
     * GENERIC as the error detail.
     */
    private suspend fun purchasePayRemainingFinalize(orderNumber: String, activity: Activity) {
        EventsLog.logEvent(
            LoggableEvents.Events.FRIDGE_BALANCE_FINALIZE,
            FridgeBalanceData(
                orderTotalToPay = null,
                moneyInserted = null,
                paymentMethod = "XPAY",
                orderNumber = orderNumber,
                remainingPaidWithCcData = null,
                null
            )
        )
        showLoading.postValue(Event(true))
        val result = wrapApiCall {
            receiptRepository.purchasePayRemainingFinalize(orderNumber)
        }
        showLoading.postValue(Event(false))

        when(result) {
            is ResultWrapper.Success -> {
                val response = result.response
                if (response.result.equals("ok", ignoreCase = true)) {
                    EventsLog.logEvent(
                        LoggableEvents.Events.FRIDGE_BALANCE_FINALIZE_SUCCESS,
                        FridgeBalanceData(
                            orderTotalToPay = null,
                            moneyInserted = null,
                            paymentMethod = "XPAY",
                            orderNumber = orderNumber,
                            remainingPaidWithCcData = null,
                            null
                        )
                    )
                    AlertDialogManager.showFullScreenCheckDialog(
                        activity = activity,
                        titleRes = R.string.fridge_balance_pre_auth_payed_title,
                        message = "",
                        primaryButtonRes = R.string.generic_close,
                        primaryButtonClick = {
                            backNavigation.postValue(Event(Unit))
                        }
                    )
                } else {
                    // The server message becomes both the logged error detail and the dialog text.
                    response.message?.let { errorMessage ->
                        EventsLog.logEvent(
                            LoggableEvents.Events.FRIDGE_BALANCE_FINALIZE_ERORR,
                            FridgeBalanceData(
                                orderTotalToPay = null,
                                moneyInserted = null,
                                paymentMethod = "XPAY",
                                orderNumber = orderNumber,
                                remainingPaidWithCcData = errorMessage,
                                null
                            )
                        )
                        // Messaggio di errore
                        alertDialog.postValue(
                            Event(
                            Alert.SimpleWithMessage(
                                titleRes = R.string.generic_something_went_wrong_error,
                                message = errorMessage
                            )
                        ))
                    } ?: run {
                        // Messaggio di errore generico
                        showGenericErrorAlert()
                        EventsLog.logEvent(
                            LoggableEvents.Events.FRIDGE_BALANCE_FINALIZE_ERORR,
                            FridgeBalanceData(
                                orderTotalToPay = null,
                                moneyInserted = null,
                                paymentMethod = "XPAY",
                                orderNumber = orderNumber,
                                remainingPaidWithCcData = response.message,
                                null
                            )
                        )
                    }
                }
            }
            is ResultWrapper.Error -> {
                showGenericErrorAlert()
                EventsLog.logEvent(
                    LoggableEvents.Events.FRIDGE_BALANCE_FINALIZE_ERORR,
                    FridgeBalanceData(
                        orderTotalToPay = null,
                        moneyInserted = null,
                        paymentMethod = "XPAY",
                        orderNumber = orderNumber,
                        remainingPaidWithCcData = "GENERIC",
                        null
                    )
                )
            }

            else -> {
                showGenericErrorAlert()
                EventsLog.logEvent(
                    LoggableEvents.Events.FRIDGE_BALANCE_FINALIZE_ERORR,
                    FridgeBalanceData(
                        orderTotalToPay = null,
                        moneyInserted = null,
                        paymentMethod = "XPAY",
                        orderNumber = orderNumber,
                        remainingPaidWithCcData = "GENERIC",
                        null
                    )
                )
            }
        }
    }

    /**
     * Adds a payment card. The add-card sheet is hidden first, then an offline user gets a
     * full-screen no-connection alert. A non-ok answer goes to handleResponseError. XPAY with all
     * four keys present starts addXPayCreditCard and waits on addCardResultChannel. CLOUD_PAYMENTS
     * does nothing. Any other service shows a full-screen error whose button navigates back.
     */
    suspend fun addCardClick(activity: Activity) {
        addCardSheetVisible.postValue(Event(false))
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(Event(Alert.Fullscreen(
                titleRes = R.string.generic_something_went_wrong_error,
                messageRes = R.string.generic_error_retry_no_connection,
                primaryButtonRes = R.string.generic_close)
            ))
            return
        }

        showLoading.postValue(Event(true))

        // Called directly, not through wrapApiCall as the ticket and payment calls are.
        val result = receiptRepository.addNewPaymentMethod()
        showLoading.postValue(Event(false))
        when(result) {
            is ResultWrapper.Success -> {
                val response = result.response
                // No button callback is passed, so the error dialog's button only closes it.
                if (handleResponseError(response.result, response.message)) return

                if (response.onlinePaymentService == "XPAY" &&
                    response.xPayApiKey != null &&
                    response.xPaySecretKey != null &&
                    response.xPayOrderNumber != null &&
                    response.xPayContractNumber != null) {

                    // xPayEnabledMop is passed as the selected card without the null check the
                    // four keys get.
                    CreditCardManager.addXPayCreditCard(
                        apiKey = response.xPayApiKey,
                        secretKey = response.xPaySecretKey,
                        orderNumber = response.xPayOrderNumber,
                        contractNumber = response.xPayContractNumber,
                        selectedCard = response.xPayEnabledMop,
                        activity = activity,
                        addCardResultChannel = addCardResultChannel
                    )
                    // Suspends until the card flow sends a result. CardAdded carries the codTrans
                    // that finalizeAddCard sends to the server. Error shows a full-screen error
                    // with back navigation. Any other result is ignored.
                    val result = addCardResultChannel.receive()
                    when(result) {
                        is CreditCardManager.CreditCardResult.CardAdded -> {
                            // Finalize add card
                            finalizeAddCard(result.codTrans)
                        }
                        is CreditCardManager.CreditCardResult.Error -> {
                            showGenericErrorFullScreen {
                                backNavigation.postValue(Event(Unit))
                            }
                        }
                        else -> {
                            // nothing to do
                        }
                    }
                } else if (response.onlinePaymentService == "CLOUD_PAYMENTS") {
                    // no action for cloud payments
                } else {
                    showGenericErrorFullScreen {
                        backNavigation.postValue(Event(Unit))
                    }
                }
            }
            is ResultWrapper.Error -> {
                showGenericErrorFullScreen {
                    backNavigation.postValue(Event(Unit))
                }
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * Confirms a newly added card with the server using the transaction code from CardAdded. A
     * non-ok answer goes to handleResponseError. An ok answer shows an animated success dialog
     * whose button does nothing further, so the user stays on this screen. An Error result shows a
     * full-screen error that navigates back.
     */
    private suspend fun finalizeAddCard(orderNumber: String) {
        showLoading.postValue(Event(true))

        val resultFinalize = receiptRepository.finalizeAddPaymentMethod(orderNumber)
        showLoading.postValue(Event(false))
        when(resultFinalize) {
            is ResultWrapper.Success -> {
                val response = resultFinalize.response
                if (handleResponseError(response.result, response.message)) return

                alertDialog.postValue(Event(Alert.Animated(
                    titleRes = R.string.add_payment_method_success_title,
                    messageRes = R.string.add_payment_method_success_message,
                    lottieAnimationRes = R.raw.confirm_dark,
                    primaryButtonRes = R.string.generic_close,
                    primaryButtonClick = {}
                )))
            }
            is ResultWrapper.Error -> {
                showGenericErrorFullScreen {
                    backNavigation.postValue(Event(Unit))
                }
            }
            else -> {
                // don't do anything
            }
        }

    }

    /**
     * Returns true after showing a dialog when the result is anything but ok, compared without
     * case; a null result also counts as not ok. With a message, a full-screen dialog shows that
     * text; without one, the generic full-screen error is shown. In both cases buttonClick, null
     * by default, is attached to the button. Callers return at once on true.
     */
    private fun handleResponseError(responseResult: String?, responseMessage: String?, buttonClick: (() -> Unit)? = null): Boolean {
        if (!responseResult.equals("ok", ignoreCase = true)) {
            responseMessage?.let { errorMessage ->
                alertDialog.postValue(
                    Event(
                    Alert.FullscreenWithMessage(
                        titleRes = R.string.generic_something_went_wrong_error,
                        message = errorMessage,
                        primaryButtonRes = R.string.generic_close,
                        primaryButtonClick = buttonClick
                    )
                ))
            } ?: run {
                showGenericErrorFullScreen(buttonClick)
            }
            return true
        }
        return false
    }

    /**
     * Starts the search only when the EXE_INTERACTIVE_NOTIFICATION preference is false or missing;
     * when it is true, this call does nothing.
     */
    fun connectionNavigation(context: Context, activity: Activity) {
        val prefs = SharedPreferenceManager.get()
        val exeInteractive = prefs.getBoolean("EXE_INTERACTIVE_NOTIFICATION", false)

        if (!exeInteractive) {
            searchVM(context, activity)
        }
    }

    /**
     * On API level S and later, both fine location and BLUETOOTH_SCAN must be granted. Below S
     * only fine location counts, and hasScan is forced to false because that permission was added
     * at S.
     */
    fun hasMultiplePermissions(context: Context): Boolean {
        val hasGps = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val hasScanAndGps: Boolean
        val hasScan = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
        } else {
            false
        }

        hasScanAndGps = hasScan && hasGps
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            hasGps && hasScanAndGps
        } else {
            hasGps
        }
    }

    /**
     * Returns false for a null context; otherwise it checks only BLUETOOTH_SCAN, with no SDK level
     * check.
     */
    fun hasNearDevicesPermission(context: Context?): Boolean {
        if (context == null) return false
        return ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * With permissions and Bluetooth both on, ConnectionActivity starts with the permission flag
     * true when the location mode reads 0, airplane mode is on or there is no internet, and with
     * the flag null otherwise. Missing permissions are requested first. The Bluetooth enable
     * request is posted only once permissions are granted, so each call posts at most one request.
     */
    fun searchVM(context: Context, activity: Activity) {
        val hasPermissions = hasMultiplePermissions(context)
        val bteEnabled = checkBlueToothStatus()
        if (hasPermissions && bteEnabled) {
            if (SettingsHelper.getLocationMode(context) == 0 ||
                isAeroModeOn(context) ||
                !OSUtils.hasInternetConnection(context)
            ) {
                goToConnectionActivity(true, false, activity)
                return
            }

            goToConnectionActivity(false, false, activity)
            return
        }

        if (!hasPermissions) {
            launchLocationPermissionRequest.postValue(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        } else if (!bteEnabled) {
            launchBleLauncherRequest.postValue(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
        }
    }

    /**
     * Reads the airplane-mode setting with 0 as the default, so a missing value counts as off and
     * any nonzero value counts as on.
     */
    fun isAeroModeOn(context: Context): Boolean {
        return Settings.System.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
    }

    /**
     * Both branches start the same intent with request code 88, so the result returns to the
     * activity's onActivityResult under that code. The branches differ only in passing permission
     * as true or as null, never false. vm and mode are always null from here.
     */
    fun goToConnectionActivity(
        startWithPermissionRequest: Boolean,
        isFromTapNfc: Boolean,
        activity: Activity
    ) {
        if (startWithPermissionRequest) {
            activity.startActivityForResult(
                ConnectionActivity.getConnectionNavigationIntent(
                    activity,
                    vm = null,
                    mode = null,
                    permission = true,
                    isFromTapNfc = isFromTapNfc
                ),
                88
            )
        } else {
            activity.startActivityForResult(
                ConnectionActivity.getConnectionNavigationIntent(
                    activity,
                    vm = null,
                    mode = null,
                    permission = null,
                    isFromTapNfc = isFromTapNfc
                ),
                88
            )
        }
    }

    /**
     * The same fine-location check as the first step of hasMultiplePermissions.
     */
    fun hasGps(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * A null adapter counts as disabled.
     */
    fun checkBlueToothStatus(): Boolean {
        return bluetoothAdapter != null &&
                bluetoothAdapter.isEnabled
    }
}
