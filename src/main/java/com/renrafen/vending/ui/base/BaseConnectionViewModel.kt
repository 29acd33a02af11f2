/*
 * Runs the shared steps of connecting the user to a vending machine and leaves the actual
 * connection to subclasses through `proceedToConnection`. `checkPossibleVmUse` does the
 * pre-checks, calls the start-connection endpoint, stores the session data and builds the list of
 * modes. It then either shows the mode bottom sheet or goes straight to `selectVmModeAndProceed`.
 * That method logs the chosen mode and routes to `makeConnectionPreAuth` or to
 * `proceedToConnection`. The pre-auth path may suspend on one of the two card result channels
 * before a finalize call resumes the connection. Outcomes reach the UI only through the
 * `MutableLiveData` fields, `alertDialog` and `showLoading`.
 */
package com.renrafen.vending.ui.base

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.manager.CreditCardManager
import com.renrafen.vending.manager.bluetooth.BleConnectionStats
import com.renrafen.vending.manager.crypto.CryptoManager
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.model.CreditCardMode
import com.renrafen.vending.model.DiscountSurchargeWelfareMode
import com.renrafen.vending.model.FreeRecycleMode
import com.renrafen.vending.model.FreeVendMode
import com.renrafen.vending.model.FreeVendMultiTypeMode
import com.renrafen.vending.model.FreeVendWelfareCredit
import com.renrafen.vending.model.FreeVendWelfareMode
import com.renrafen.vending.model.LocalDiscountSurchargeMode
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.model.WalletMode
import com.renrafen.vending.model.WelfareCardMode
import com.renrafen.vending.persistence.dao.PrivacyAndTermsDAO
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserPromoDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.repository.BaseConnectionRepository
import com.renrafen.vending.ui.connection.vm_connection.model.ReceiptModel
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationMode
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents
import com.renrafen.vending.util.logger.logdatamodel.NetworkConnectionCheckData
import com.renrafen.vending.util.logger.logdatamodel.StartConnectionErrorData
import com.renrafen.vending.util.logger.logdatamodel.UserBannedData
import com.renrafen.vending.util.logger.logdatamodel.VmConnectionLogModel
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.network.models.StartConnectionResponse
import io.realm.Realm
import java.math.BigDecimal
import kotlin.math.pow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Subclasses supply the repository and the final connection step; the stats object passed in
 * receives the start and end timestamps of the start-connection network call.
 */
abstract class BaseConnectionViewModel(
    private var bleConnectionStats: BleConnectionStats
) : BaseViewModel() {

    /**
     * Posted when the start-connection call fails with HTTP 403; each `lazy` LiveData here is
     * created on first access.
     */
    val userBanned by lazy { MutableLiveData<Event<Unit>>() }

    /**
     * Starts hidden; set true by `checkPossibleVmUse` when the user has to pick or confirm a mode,
     * and set back to false by `selectVmModeAndProceed` and `notNowClicked`.
     */
    val modeBottomSheetVisible by lazy { MutableLiveData(false) }
    /**
     * The machine the open bottom sheet refers to, posted together with the sheet's list or card
     * data.
     */
    val modeBottomSheetVmData by lazy { MutableLiveData<VendingMachine>() }
    /**
     * Full cleaned mode list, posted when more than one mode remains or when a single mode must be
     * confirmed because of a fridge reservation.
     */
    val modeBottomSheetListData by lazy { MutableLiveData<List<VmMode>>() }
    /**
     * Posted instead of a list when the only mode left is a credit card mode that has no stored
     * card.
     */
    val modeBottomSheetCcData by lazy { MutableLiveData<CreditCardMode>() }

    /**
     * Carries the card page URL from an EASYTRANSAC pre-auth response.
     */
    val openChromeTab by lazy { MutableLiveData<Event<String>>() }
    val closeNavigation by lazy { MutableLiveData<Event<Unit>>() }
    /**
     * Not posted anywhere in this class.
     */
    val receiptNavigation by lazy { MutableLiveData<Event<ReceiptModel>>() }

    /**
     * Receives the reservation id from the start-connection response, only when the current
     * wallet's fridge reservation mode is enabled.
     */
    val userHasFridgeReservation by lazy { MutableLiveData<String>() }

    /**
     * Only ever set to true in this class, so once a reservation is seen it stays true for the
     * lifetime of this ViewModel. While it is true, a single non-card mode goes through the bottom
     * sheet instead of proceeding directly.
     */
    var hasReservation = false

    abstract val repository: BaseConnectionRepository

    /**
     * Final step of every successful flow here: direct selection, wallet or card pre-auth, and
     * pre-auth finalize.
     */
    abstract suspend fun proceedToConnection(vm: VendingMachine, modeSelected: VmMode)
    /**
     * Called when a card result from the channels is neither a success nor an `Error`.
     */
    abstract fun onCreditCardFlowInterrupted()

    /**
     * Copies the offline-vend flag and timeout from the start-connection response into the user
     * record.
     */
    fun updateUserData(response: StartConnectionResponse) {
        UserDAO.updateUserEntityDataAfterStartConnection(
            response.vendOffline,
            response.offlineTimeout
        )
        // The promo is stored against the current user id only when the response carries an active
        // promo; a null promo leaves stored promo data untouched.
        response.activePromo?.let {
            UserPromoDAO.updateUserPromoDataAfterStartConnection(
                activePromo = it,
                userId = UserDAO.getUserId()
            )
        }
    }

    /**
     * Fire-and-forget: it returns at once, and the work runs in `viewModelScope`, so it is
     * cancelled when the ViewModel is cleared.
     */
    internal fun getRemaingPurchaseList(
        bleAddress: String,
        sessionToken: Long,
        paymentMethod: String,
        activity: Activity
    ) {
        viewModelScope.launch {
            // Builds the block with this ViewModel and the session data, then invokes it at once,
            // passing the launched coroutine's scope.
            RemainingPurchaseListBlock(
                this@BaseConnectionViewModel,
                bleAddress,
                sessionToken, paymentMethod, activity
            )(this)
        }
    }

    /**
     * Steps in order: internet check, transaction recovery, cleanup, start-connection call, then
     * handling of the response. Any failed step shows an alert and stops, so no later step runs.
     * `tapNfc` is only forwarded to the start-connection request.
     */
    protected suspend fun checkPossibleVmUse(
        vm: VendingMachine,
        tapNfc: Boolean = false,
        activity: Activity
    ) {
        val modes = mutableListOf<VmMode>()
        // This check runs before the loading indicator is shown, so an offline user gets only the
        // notice dialog.
        if (!OSUtils.hasInternetConnection(activity)) {
            showSimpleAlert(R.string.notice_dialog_title, R.string.vm_connection)
            return
        }
        showLoading.postValue(Event(true))
        // Pending transactions must be recovered before a new connection starts. If recovery
        // fails, the flow stops here with a generic error and hides the loader.
        val recoveryTransactionsCompleted =
            repository.recoveryTransactionsWithNoCheckForStartConnection(activity)
        if (!recoveryTransactionsCompleted) {
            showGenericErrorAlert()
            showLoading.postValue(Event(false))
            return
        }
        // Runs only after a successful recovery, so old transactions are cleaned only once pending
        // ones are dealt with.
        UserDAO.cleanOldTransactions()

        // Network Check Capability Event Data Model insertion
        EventsLog.logEvent(
            LoggableEvents.Events.NETWORK_CONNECTION_CHECK_CAPABILITY, NetworkConnectionCheckData(
                vmSelected = vm.bleAddress, internetEnabled = OSUtils.hasInternetConnection(activity)
            )
        )
        // The start timestamp is written before the call; the matching end timestamp is written
        // only on success, so a failed call leaves only the start set.
        bleConnectionStats.netCallInitStartConnectionTimeStamp = System.currentTimeMillis()

        val result = wrapApiCall {
            repository.startConnection(
                vm,
                tapNfc
            )
        }
        // The loader is hidden before any branch, so every outcome below runs with the loader
        // already off.
        showLoading.postValue(Event(false))
        when (result) {
            is ResultWrapper.Error -> {
                val exception = result.error
                // A 403 HTTP error is treated as a ban: it is logged with the current wallet brand
                // and `userBanned` is posted. Any other error, including non-HTTP ones, gets the
                // generic alert with its close action.
                if (exception is HttpException && exception.code() == 403) {
                    EventsLog.logEvent(
                        LoggableEvents.Events.USER_BANNED,
                        UserBannedData(UserWalletDAO.getCurrentWalletBrand())
                    )
                    userBanned.postValue(Event(Unit))
                } else {
                    showGenericErrorAlert(
                        CheckPossibleVmUseErrorCloseAction(this)
                    )
                }
            }

            is ResultWrapper.Success -> {
                bleConnectionStats.netCallEndStartConnectionTimeStamp = System.currentTimeMillis()

                val startConnection = result.response
                // Three outcomes in priority order. An outstanding `remainingPayment` shows the
                // fridge balance dialog whatever else the response carries. A null or empty
                // message means the connection may go on. Otherwise the server message is shown
                // and logged as an error.
                if (startConnection.remainingPayment != null) {
                    // The primary button gets the response and activity so the remaining-payment
                    // flow can continue from the dialog; no mode list is built on this path.
                    alertDialog.postValue(
                        Event(
                            Alert.FullscreenWithMessage(
                                titleRes = R.string.fridge_balance_pre_auth_title1,
                                message = startConnection.message.toString(),
                                primaryButtonRes = R.string.fridge_balance_pre_auth_btn1,
                                primaryButtonClick = CheckPossibleVmUseRemainingAction(this, startConnection, activity),
                                secondaryButtonRes = R.string.generic_close,
                                secondaryButtonClick = CheckPossibleVmUseCloseAction(this)
                            )
                        )
                    )
                } else if (startConnection.message.isNullOrEmpty()) {
                    // The old key is cleared before the new encrypted key from `result` is set, so
                    // nothing from a previous session is kept.
                    CryptoManager.getInstance().clearKey()
                    CryptoManager.getInstance()
                        .setmCurrentAesSymmetricCryptedKey(startConnection.result)

                    // Wallet credit and free vends are aligned before modes are parsed, which
                    // happens a few lines below.
                    repository.alignWalletCreditAndFreeVend(startConnection, vm.bleName)

                    // The session token is written onto the machine object itself, so later calls
                    // that get this `vm` carry it.
                    vm.sessionToken = startConnection.sessionToken
                    val toUseCustomPrices = startConnection.toUseCustomPrices
                    startConnection.fridgeDoorLockedTime?.let {
                        // Stored under a fixed preference key only when the response has a value;
                        // a null value keeps whatever was saved before.
                        SharedPreferenceManager.get().save("FRIDGE_DOOR_UNLOCK_TIMEOUT", it)
                    }

                    // Online modes go in first and the offline modes are appended later, so the
                    // list order is online then offline before cleaning.
                    modes.addAll(repository.parseOnlineModes(startConnection))
                    // The machine type is overwritten only when the response supplies one. The
                    // `vmType == 8` check in `selectVmModeAndProceed` reads this updated value.
                    startConnection.vmTypeCod?.let { vm.vmType = it }

                    // Both conditions must hold: the server returned a reservation id, and the
                    // local wallet has reservation mode enabled.
                    if (startConnection.fridgeReservationId != null && getWalletHasFridgeReservation()) {
                        userHasFridgeReservation.postValue(startConnection.fridgeReservationId)
                        hasReservation = true
                    }

                    // A missing priority flag counts as true.
                    val freeVendPriority = startConnection.freeVendPriority ?: true
                    vm.logoUrl = startConnection.logoUrl

                    updateUserData(startConnection)

                    // Add the offline modes
                    modes.addAll(repository.getOfflineModes(vm, startConnection))

                    // The cleanup takes the combined online and offline list, so its result
                    // decides how many modes the branches below see.
                    repository.cleanVmModes(
                        modes, vm, toUseCustomPrices, freeVendPriority
                    )

                    // Picks between one mode, several modes and none. For example, a single
                    // `CreditCardMode` with a null `creditCard` opens the sheet in card mode. A
                    // single `WalletMode` proceeds at once, unless a reservation was flagged, in
                    // which case it is shown for confirmation.
                    if (modes.size == 1) {
                        val mode = modes.first()
                        if (mode is CreditCardMode && mode.creditCard == null) {
                            modeBottomSheetVmData.postValue(vm)
                            modeBottomSheetVisible.postValue(true)
                            modeBottomSheetCcData.postValue(mode)
                        } else {
                            if (hasReservation) {
                                // Show reservation confirmation before proceeding
                                modeBottomSheetVmData.postValue(vm)
                                modeBottomSheetVisible.postValue(true)
                                modeBottomSheetListData.postValue(modes)
                            } else {
                                // Proceed with purchase
                                selectVmModeAndProceed(vm, mode, activity)
                            }
                        }
                    } else if (modes.isNotEmpty()) {
                        modeBottomSheetVmData.postValue(vm)
                        modeBottomSheetVisible.postValue(true)
                        modeBottomSheetListData.postValue(modes)
                    } else {
                        // An empty mode list after cleanup is treated as an error.
                        showGenericErrorAlert()
                    }
                } else {
                    // The server message is shown as is, and a fixed error text is logged with the
                    // cleaned MAC address.
                    alertDialog.postValue(
                        Event(
                            Alert.SimpleWithMessage(
                                R.string.notice_dialog_title,
                                startConnection.message,
                                buttonClick = CheckPossibleVmUseMessageCloseAction(this)
                            )
                        )
                    )

                    // Start Connection Error Data Model insertion
                    EventsLog.logEvent(
                        LoggableEvents.Events.START_CONNECTION_ERROR, StartConnectionErrorData(
                            bleAddress = FormatUtil.cleanMacAddress(vm.bleAddress), errorText = "START_CONNECTION_GENERIC_ERROR"
                        )
                    )
                }
            }
            else -> {}
        }
    }

    /**
     * First logs one analytics event matching the chosen mode's type, then hides the sheet and
     * routes the connection. A mode that matches none of the branches logs nothing but is still
     * routed.
     */
    protected suspend fun selectVmModeAndProceed(
        vm: VendingMachine,
        modeSelected: VmMode,
        activity: Activity
    ) {
        when (modeSelected) {
            is FreeVendMode -> {
                EventsLog.logEvent(
                    LoggableEvents.Events.FREE_VEND_CHOOSEN_VM,
                    VmConnectionLogModel(
                        vmType = vm.vmType,
                        freeUses = modeSelected.freeUse,
                        vmSelected = vm.bleAddress
                    )
                )
            }

            is FreeRecycleMode -> {
                EventsLog.logEvent(
                    LoggableEvents.Events.REVERSE_CHOOSEN_VM,
                    VmConnectionLogModel(
                        freeUses = modeSelected.freeUse,
                        vmSelected = vm.bleAddress
                    )
                )
            }

            is FreeVendMultiTypeMode -> {
                EventsLog.logEvent(
                    LoggableEvents.Events.VM_SERVICE_CHOOSEN,
                    VmConnectionLogModel(
                        freeUsesInput = modeSelected.selections,
                        vmSelected = vm.bleAddress
                    )
                )
            }

            is FreeVendWelfareMode -> {
                // Welfare, welfare credit, welfare discount and welfare card modes share one event
                // name and differ only in the fields filled. Here the remaining value is converted
                // to `Double` for the log model.
                EventsLog.logEvent(
                    LoggableEvents.Events.WELFARE_SRVICE_CHOOSEN_VM,
                    VmConnectionLogModel(
                        welfareServiceTitle = modeSelected.title,
                        welfareServiceId = modeSelected.welfareServiceId,
                        welfareServiceDescription = modeSelected.description,
                        vmSelected = vm.bleAddress,
                        welfareServiceRemainingValue = modeSelected.welfareServiceRemainingValue?.toDouble()
                    )
                )
            }

            is FreeVendWelfareCredit -> {
                EventsLog.logEvent(
                    LoggableEvents.Events.WELFARE_SRVICE_CHOOSEN_VM,
                    VmConnectionLogModel(
                        welfareServiceTitle = modeSelected.title,
                        welfareServiceId = modeSelected.welfareServiceId,
                        welfareServiceDescription = modeSelected.description,
                        vmSelected = vm.bleAddress,
                        welfareServiceRemainingValue = modeSelected.welfareServiceRemainingValue
                    )
                )
            }

            is LocalDiscountSurchargeMode -> {
                // The event name depends on `isDiscount`; the payload is the same either way.
                EventsLog.logEvent(
                    if (modeSelected.isDiscount)
                        LoggableEvents.Events.DISCOUNT_CHOOSEN_VM
                    else
                        LoggableEvents.Events.SURCHARGE_CHOOSEN_VM,
                    VmConnectionLogModel(
                        totalCreditAfterSelection = UserDAO.getCurrentLocalCredit(),
                        promoId = modeSelected.promoId,
                        promoType = modeSelected.promoType,
                        discountSurchargeDescription = modeSelected.promoDiscTitle,
                        discountSurchargeTypeValue = modeSelected.discountPercentage,
                        vmSelected = vm.bleAddress
                    )
                )
            }

            is DiscountSurchargeWelfareMode -> {
                EventsLog.logEvent(
                    LoggableEvents.Events.WELFARE_SRVICE_CHOOSEN_VM,
                    VmConnectionLogModel(
                        welfareServiceTitle = modeSelected.title,
                        welfareServiceId = modeSelected.welfareServiceId,
                        welfareServiceDescription = modeSelected.description,
                        vmSelected = vm.bleAddress
                    )
                )
            }

            is WalletMode -> {
                EventsLog.logEvent(
                    LoggableEvents.Events.WALLET_CHOOSEN_VM,
                    VmConnectionLogModel(
                        totalCreditAfterSelection = UserDAO.getCurrentLocalCredit(),
                        vmSelected = vm.bleAddress
                    )
                )
            }

            is CreditCardMode -> {
                EventsLog.logEvent(
                    LoggableEvents.Events.CREDIT_CARD_CHOOSEN_VM,
                    VmConnectionLogModel(
                        paymentMeanType = modeSelected.type,
                        cardNumber = modeSelected.creditCard?.cardNumber,
                        vmSelected = vm.bleAddress
                    )
                )
            }

            is WelfareCardMode -> {
                EventsLog.logEvent(
                    LoggableEvents.Events.WELFARE_SRVICE_CHOOSEN_VM,
                    VmConnectionLogModel(
                        welfareServiceTitle = modeSelected.title,
                        welfareServiceDescription = modeSelected.description,
                        welfareCard = "WELFARE_CARD",
                        vmSelected = vm.bleAddress
                    )
                )
            }
        }

        // Hidden before routing, so the sheet closes whichever way the flow goes below.
        modeBottomSheetVisible.postValue(false)

        // Routing order matters. Machine type 8 always goes through pre-auth, whatever the mode.
        // Card modes go through pre-auth next. Any other mode is blocked by a negative local
        // credit, such as -0.50, and a credit of zero or more connects directly.
        if (vm.vmType == 8) {
            makeConnectionPreAuth(vm, modeSelected, activity)
        } else if (modeSelected is CreditCardMode) {
            makeConnectionPreAuth(vm, modeSelected, activity)
        } else if (UserDAO.getCurrentLocalCredit() < BigDecimal.ZERO) {
            showSimpleAlert(
                R.string.notice_dialog_title,
                R.string.vending_machine_negative_credit_alert_msg,
            )
        } else {
            proceedToConnection(vm, modeSelected)
        }
    }

    /**
     * Asks the server to approve the connection for the chosen mode. On an "ok" result it then
     * handles wallet credit, or card pre-auth for the configured card service, before it calls
     * `proceedToConnection`.
     */
    internal suspend fun makeConnectionPreAuth(
        vm: VendingMachine,
        modeSelected: VmMode,
        activity: Activity
    ) {
        // Uses the network monitor rather than `OSUtils`, and returns before showing any loader.
        if (!NetworkConnectionMonitor.Network.isConnected) {
            showNoNetworkAlert()
            return
        }

        showLoading.postValue(Event(true))

        val result = wrapApiCall(
            MakeConnectionPreAuthResult(
                this, vm, modeSelected
            )
        )

        showLoading.postValue(Event(false))
        when (result) {
            is ResultWrapper.Error -> {
                showGenericErrorAlert()
            }
            is ResultWrapper.Success -> {
                val response = result.response
                // The result is compared case-insensitively, so "OK" and "ok" both count as
                // success.
                if (response.result.equals("ok", ignoreCase = true)) {
                    // On an ok result, modes other than wallet and card, such as any mode sent
                    // here by the machine type 8 route, end in the generic error.
                    if (modeSelected is WalletMode) {
                        // check wallet value
                        val walletCredit = response.walletCredit
                        if (walletCredit != null) {
                            // `use` closes the Realm instance after the block. If there is no
                            // current wallet, nothing happens: the credit is not updated, the
                            // connection does not start and no alert is shown.
                            Realm.getDefaultInstance().use { realm ->
                                val wallet = UserWalletDAO.getCurrentWallet(realm)
                                wallet?.let {
                                    // The local wallet credit is updated with the server value
                                    // before connecting, so the connection sees the credit the
                                    // server returned.
                                    repository.updateLocalWalletCredit(walletCredit)
                                    proceedToConnection(vm, modeSelected)
                                }
                            }
                        } else {
                            showGenericErrorAlert()
                        }
                    } else if (modeSelected is CreditCardMode) {
                        // The service name from the response picks the card flow: EASYTRANSAC,
                        // XPAY (only when all four credentials are present), or CLOUD_PAYMENTS.
                        // Any other value, including XPAY with a missing credential, gets the
                        // generic error.
                        if (response.walletOnlineRechargeService == "EASYTRANSAC") {
                            // When a card page URL is present, it is opened and the card-added
                            // popup is posted; the pre-auth amount is then ignored. With neither a
                            // URL nor an amount, this branch does nothing.
                            response.addCardPageUrl?.let {
                                openChromeTab.postValue(Event(it))
                                showCardAddedPopUp()
                            } ?: response.preAuthAmount?.let { amount ->
                                Realm.getDefaultInstance().use { realm ->
                                    val wallet = UserWalletDAO.getCurrentWallet(realm)
                                    wallet?.let {
                                        // Server amounts are in minor units. For example, 250 with
                                        // 2 wallet decimal places gives 250 / 10^2 = 2.5, which is
                                        // set on the mode before connecting.
                                        val preAuthAmount = BigDecimal(
                                            amount.div(
                                                (10.0).pow(wallet.walletDecimalPlaces)
                                            )
                                        )
                                        modeSelected.preAuthAmount = preAuthAmount
                                        proceedToConnection(vm, modeSelected)
                                    }
                                }
                            }
                        } else if (response.walletOnlineRechargeService == "XPAY" && response.apiKey != null
                            && response.secretKey != null && response.orderNumber != null && response.contractNumber != null
                        ) {
                            // With a pre-auth amount, the card is pre-authorised. Without one, the
                            // user is sent to add a card instead.
                            if (response.preAuthAmount != null) {
                                Realm.getDefaultInstance().use { realm ->
                                    val wallet = UserWalletDAO.getCurrentWallet(realm)
                                    if (wallet != null) {
                                        val preAuthAmount = BigDecimal(
                                            response.preAuthAmount.div(
                                                (10.0).pow(wallet.walletDecimalPlaces)
                                            )
                                        )
                                        // The result comes back through `preAuthResultChannel`;
                                        // the `receive` below suspends this coroutine until a
                                        // result is sent.
                                        CreditCardManager.preAuthPayment(
                                            preAuthAmount,
                                            response.apiKey,
                                            response.secretKey,
                                            response.orderNumber,
                                            response.contractNumber,
                                            activity,
                                            preAuthResultChannel
                                        )

                                        // The pre-auth amount computed above, not one from a later
                                        // response, is passed on, so finalize stores this amount
                                        // on the mode.
                                        when (val paymentResult = preAuthResultChannel.receive()) {
                                            is CreditCardManager.CreditCardResult.PreAuthCompleted -> {
                                                finalizeConnectionPreAuth(
                                                    paymentResult.codTrans,
                                                    preAuthAmount,
                                                    vm,
                                                    modeSelected
                                                )
                                            }

                                            is CreditCardManager.CreditCardResult.Error -> {
                                                showGenericErrorAlert(
                                                    PreAuthCardFlowInterrupt(this)
                                                )
                                            }

                                            else -> {
                                                // Any result other than completion or error is
                                                // handed to the subclass.
                                                onCreditCardFlowInterrupted()
                                            }
                                        }
                                    }
                                }
                            } else {
                                // The enabled payment methods are passed only on this add-card
                                // path. The outcome arrives on the separate add-card channel, so
                                // the two card flows never read each other's results.
                                CreditCardManager.addXPayCreditCard(
                                    response.apiKey,
                                    response.secretKey,
                                    response.orderNumber,
                                    response.contractNumber,
                                    response.enabledMop,
                                    activity,
                                    addCardResultChannel
                                )

                                when (val paymentResult = addCardResultChannel.receive()) {
                                    is CreditCardManager.CreditCardResult.CardAdded -> {
                                        // After a card is added, the flow ends with the success
                                        // popup and does not connect.
                                        finalizeConnectionAddCard(paymentResult.codTrans)
                                    }

                                    is CreditCardManager.CreditCardResult.Error -> {
                                        showGenericErrorAlert(
                                            AddCardFlowInterrupt(this)
                                        )
                                    }

                                    else -> {
                                        onCreditCardFlowInterrupted()
                                    }
                                }
                            }
                        } else if (response.walletOnlineRechargeService == "CLOUD_PAYMENTS") {
                            // With no stored card, the user is told to add a payment method. The
                            // dialog is shown directly through `AlertDialogManager` on the
                            // activity, not posted to `alertDialog`.
                            if (modeSelected.creditCard == null) {
                                AlertDialogManager.showNewAlertDialog(
                                    activity,
                                    Alert.SimpleWithMessage(
                                        titleRes = R.string.cloud_payments_request_method_title,
                                        message = activity.getString(R.string.cloud_payments_request_method_message),
                                        buttonRes = R.string.generic_close,
                                        buttonClick = null,
                                        secondaryButtonRes = null,
                                        secondaryButtonClick = null
                                    )
                                )
                            } else {
                                // Same minor-unit conversion as the EASYTRANSAC branch. A missing
                                // amount or a missing wallet does nothing.
                                response.preAuthAmount?.let { amount ->
                                    Realm.getDefaultInstance().use { realm ->
                                        val wallet = UserWalletDAO.getCurrentWallet(realm)
                                        wallet?.let {
                                            val preAuthAmount = BigDecimal(
                                                amount.div(
                                                    (10.0).pow(wallet.walletDecimalPlaces)
                                                )
                                            )
                                            modeSelected.preAuthAmount = preAuthAmount
                                            proceedToConnection(vm, modeSelected)
                                        }
                                    }
                                }
                            }
                        } else {
                            showGenericErrorAlert()
                        }
                    } else {
                        showGenericErrorAlert()
                    }
                } else {
                    // A non-ok result shows the server message when one is present, with a close
                    // action; otherwise it shows the generic error.
                    if (response.message.isNullOrEmpty().not()) {
                        alertDialog.postValue(
                            Event(
                                Alert.SimpleWithMessage(
                                    R.string.notice_dialog_title,
                                    response.message,
                                    buttonClick = MakeConnectionPreAuthCloser(this)
                                )
                            )
                        )
                    } else {
                        showGenericErrorAlert()
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Confirms with the server that the card was added, under the given order number. Success
     * shows the card-added popup, and failure shows the server message or the generic error; no
     * path here connects to the machine.
     */
    internal suspend fun finalizeConnectionAddCard(orderNumber: String) {
        showLoading.postValue(Event(true))

        val result = wrapApiCall(
            FinalizeConnectionAddCardRequest(
                this, orderNumber
            )
        )

        showLoading.postValue(Event(false))

        when (result) {
            is ResultWrapper.Success -> {
                val response = result.response
                if (response.result.equals("ok", ignoreCase = true)) {
                    showCardAddedPopUp()
                } else {
                    // Only a null message falls back to the generic alert; an empty message is
                    // still shown in a dialog.
                    if (response.message != null) {
                        alertDialog.postValue(
                            Event(
                                Alert.SimpleWithMessage(
                                    R.string.generic_something_went_wrong_error,
                                    response.message
                                )
                            )
                        )
                    } else {
                        showGenericErrorAlert()
                    }
                }
            }
            is ResultWrapper.Error -> {
                showGenericErrorAlert()
            }
            else -> {}
        }
    }

    /**
     * Shared by the EASYTRANSAC card-page path and the add-card finalize.
     */
    private fun showCardAddedPopUp() {
        alertDialog.postValue(
            Event(
                Alert.Animated(
                    titleRes = R.string.add_payment_method_success_title,
                    messageRes = R.string.add_payment_method_success_message,
                    lottieAnimationRes = R.raw.confirm_dark,
                    primaryButtonRes = R.string.generic_close,
                    primaryButtonClick = ShowCardAddedPopUpCloser(this)
                )
            )
        )
    }

    /**
     * Confirms the XPAY pre-auth order with the server. Only on "ok" does the amount get stored on
     * the mode and the connection start; every other outcome shows an alert and stops.
     */
    internal suspend fun finalizeConnectionPreAuth(
        orderNumber: String,
        preAuthAmount: BigDecimal,
        vm: VendingMachine,
        modeSelected: CreditCardMode
    ) {
        showLoading.postValue(Event(true))

        val result = wrapApiCall(
            FinalizeConnectionPreAuthRequest(
                this, orderNumber
            )
        )

        showLoading.postValue(Event(false))

        when (result) {
            is ResultWrapper.Success -> {
                val response = result.response
                if (response.result.equals("ok", ignoreCase = true)) {
                    // The amount is set before `proceedToConnection`, so the mode passed on
                    // already carries it.
                    modeSelected.preAuthAmount = preAuthAmount
                    proceedToConnection(vm, modeSelected)
                } else {
                    if (response.message != null) {
                        alertDialog.postValue(
                            Event(
                                Alert.SimpleWithMessage(
                                    R.string.generic_something_went_wrong_error,
                                    response.message
                                )
                            )
                        )
                    } else {
                        showGenericErrorAlert()
                    }
                }
            }
            is ResultWrapper.Error -> {
                showGenericErrorAlert()
            }
            else -> {}
        }
    }

    /**
     * Fetches the wallet for the given brand and machine name and stores it locally. The result is
     * reported through `onSuccess`: true after saving, false on error or on any other result. When
     * offline, only a retry dialog is shown and `onSuccess` is not called.
     */
    suspend fun getWallet(walletBrand: String?, bleName: String, onSuccess: (Boolean) -> Unit) {
        if (NetworkConnectionMonitor.Network.isConnected) {
            showLoading.postValue(Event(true))

            // Calls the repository directly, not through `wrapApiCall`, unlike the other server
            // calls in this class.
            val result = repository.getWallet(walletBrand, bleName)

            showLoading.postValue(Event(false))
            when (result) {
                is ResultWrapper.Success -> {
                    val wallet = repository.parseWallet(result.response)
                    // Privacy data is saved before the wallet, both under the current user id; the
                    // callback runs only after both saves.
                    PrivacyAndTermsDAO.saveWalletPrivacy(
                        listOf(wallet), UserDAO.getUserId()
                    )
                    UserWalletDAO.saveUserWalletAfterGetWallet(
                        wallet, UserDAO.getUserId()
                    )
                    onSuccess(true)
                }
                is ResultWrapper.Error -> {
                    alertDialog.postValue(
                        Event(
                            Alert.Fullscreen(
                                titleRes = R.string.generic_something_went_wrong_error,
                                messageRes = R.string.generic_error_retry_no_connection,
                                primaryButtonRes = R.string.retry,
                                primaryButtonClick = GetWalletAction(
                                    this, walletBrand, bleName, onSuccess
                                ),
                                secondaryButtonRes = R.string.generic_close,
                                secondaryButtonClick = GetWalletCloseAction(this)
                            )
                        )
                    )
                    // The callback gets false at once, while the retry dialog stays on screen.
                    onSuccess(false)
                }
                else -> {
                    onSuccess(false)
                }
            }
        } else {
            // Offline branch: the retry and close actions are different handler classes from the
            // error branch above, and no loader is shown.
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.generic_error_retry_no_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = GetWalletStarter(
                            this, walletBrand, bleName, onSuccess
                        ),
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = GetWalletCloser(this)
                    )
                )
            )
        }
    }

    /**
     * Hides the bottom sheet without selecting any mode; the pending `vm` and list stay posted.
     */
    fun notNowClicked() {
        modeBottomSheetVisible.postValue(false)
    }

    /**
     * Returns true only when a current wallet exists and its fridge reservation mode is neither
     * null, empty nor the DISABLED value. The early `return` inside `use` still closes the Realm
     * instance.
     */
    fun getWalletHasFridgeReservation(): Boolean {
        Realm.getDefaultInstance().use { realm ->
            val userWallet = UserWalletDAO.getCurrentWallet(realm)
            userWallet?.let {
                return !userWallet.walletFridgeReservationMode.isNullOrEmpty() && userWallet.walletFridgeReservationMode != FridgeReservationMode.DISABLED.toString()
            }
            return false
        }
    }

    /**
     * Both channels are rendezvous channels with the default capacity: each `receive` in
     * `makeConnectionPreAuth` suspends until `CreditCardManager` sends one result. They are kept
     * for the whole lifetime of the ViewModel and reused across flows.
     */
    private val addCardResultChannel = Channel<CreditCardManager.CreditCardResult>()
    private val preAuthResultChannel = Channel<CreditCardManager.CreditCardResult>()
}
