/*
 * Runs a camera QR scan screen: scanned barcodes reach barcodeScanned one at a time, and its
 * results are posted as LiveData values and events that the screen observes. Three kinds of code
 * are handled: connection codes with prefix "CN" when iscalledFrom is "HOME", device-name codes
 * for fridges and micro markets, and service codes that the server checks through
 * callVerifyQrCode. When a code's brand is not among the user's wallets, getWallet downloads and
 * stores that wallet first. The processing flag stops a second scan from starting until
 * resetViewScan clears it, and most alert "close" or "retry" buttons call resetViewScan.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.util.Log
import dagger.hilt.android.lifecycle.HiltViewModel

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.barcode.Barcode
import com.renrafen.vending.R
import com.renrafen.vending.manager.LocationManager
import com.renrafen.vending.manager.PermissionManager
import com.renrafen.vending.manager.StoreManager
import com.renrafen.vending.manager.bluetooth.BleConnectionRegex
import com.renrafen.vending.manager.multiwallet.MultiWalletManager
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.persistence.dao.PrivacyAndTermsDAO
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.entity.WalletRealmEntity
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.repository.QrCodeRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.micro_market.new_mk_models.ServiceDataModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.VmUtil
import com.renrafen.vending.util.logger.logdatamodel.SwitchWalletType
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.network.models.VerifyQrCodeResponse

import io.realm.Realm

import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

import javax.inject.Inject

import kotlin.io.use

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Dependencies come from Hilt. bluetoothAdapter is nullable, and the fridge branch treats null the
 * same as a disabled adapter. qrCodeRepository and storeManager are internal, so other code in the
 * same module can reach them.
 */
@HiltViewModel
class ScanQrCodeViewModel @Inject constructor(
    private val bluetoothAdapter: BluetoothAdapter?,
    private val permissionManager: PermissionManager,
    private val cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
    private val mainExecutor: Executor,
    private val locationManager: LocationManager,
    internal val qrCodeRepository: QrCodeRepository,
    internal val storeManager: StoreManager,
    private val qrConnectionUtil: ScanQrCodeUtils
) : BaseViewModel() {

    /**
     * Counts server verifications in barcodeScanned. It goes up by one before each call and resets
     * to 0 on an "ok" result. For an unrecognised result its parity chooses the alert: the first
     * failure makes it 1 (odd), which offers retry; a second failure in a row makes it 2 (even),
     * which offers back and closes the screen.
     */
    private var checkServiceErrorNum: Int = 0
    /**
     * Guards barcodeScanned against running a new scan while one is still being handled.
     * barcodeScanned sets it to true and only resetViewScan sets it back to false. While it is
     * true, backPressed and closeClicked do nothing.
     */
    internal var processing = false
    /**
     * getWallet sets this from the parsed wallet just before it calls onSuccess(true). The fridge
     * callback in barcodeScanned reads it right away to switch the current wallet.
     */
    internal var walletSavedBrand: String = ""

    /**
     * The buffer is unlimited, so sending never suspends. The collector in init ignores the string
     * and opens app settings for every item.
     */
    val permissionRationaleChannel = Channel<String>(Channel.UNLIMITED)
    /**
     * Rendezvous channel: a send suspends until the loop in init receives the value. That loop
     * receives again only after the previous barcodeScanned returns, so barcodes are handled
     * strictly one after another.
     */
    val barcodeChannel = Channel<Barcode>(Channel.RENDEZVOUS)

    /**
     * Each LiveData below is created on first access. Values wrapped in Event are one-off
     * navigation or request signals. The plain ones (visibility flags, goToSection, amountToPay)
     * hold state that the screen reads.
     */
    val reportsNavigation by lazy { MutableLiveData<Event<Unit>>() }
    val cameraProviderLiveData by lazy { MutableLiveData<ProcessCameraProvider>() }
    /**
     * Starts visible. Hidden when a scan begins and shown again by resetViewScan.
     */
    val closeVisible by lazy { MutableLiveData(true) }
    val scanBoxVisible by lazy { MutableLiveData(false) }
    val overlayBoxVisible by lazy { MutableLiveData(false) }
    val loadingVisible by lazy { MutableLiveData(false) }
    /**
     * Carries only the brand name. It is used when a fridge or micro-market code's brand has not
     * accepted the privacy and legal terms.
     */
    val acceptWalletNavigation by lazy { MutableLiveData<Event<String>>() }
    /**
     * Carries the scanned barcode together with its brand. It is used when a service code's brand
     * has not accepted the terms, so the barcode is kept for processing after acceptance.
     */
    val acceptPrivacyNavigation by lazy { MutableLiveData<Pair<Barcode, String>>() }
    val unlockFridgeNavigation by lazy { MutableLiveData<Event<VendingMachine>>() }
    /**
     * The pair is the raw barcode text and the MAC address that FormatUtil.ble2MACAddress derives
     * from it.
     */
    val unlockMicroMarketNavigation by lazy { MutableLiveData<Event<Pair<String,String>>>() }
    val cartNavigation by lazy { MutableLiveData<Event<ServiceDataModel?>>() }
    val closeNavigation by lazy { MutableLiveData<Event<Unit>>() }
    val bluetoothSettingsRequest by lazy { MutableLiveData<Event<Unit>>() }
    val locationSettingsRequest by lazy { MutableLiveData<Event<Unit>>() }
    val checkPermission by lazy { MutableLiveData<Event<String>>() }
    val appSettingsNavigation by lazy { MutableLiveData<Event<Unit>>() }
    val goToSection by lazy { MutableLiveData<String>() }
    val callRechargeActivity by lazy { MutableLiveData<Event<Unit>>() }
    val callPaymentConfirmationActivity by lazy { MutableLiveData<Event<Unit>>() }
    /**
     * Set before the payment confirmation event and before the insufficient-credit alert, so both
     * receive the amount the server returned.
     */
    val amountToPay by lazy { MutableLiveData<Double>() }
    /**
     * The first callback does nothing. The second relaunches barcodeScanned with retry = true,
     * which skips the processing guard because the failed scan left processing set to true.
     */
    val noConnectionForScan by lazy { MutableLiveData<Pair<() -> Unit, () -> Unit>>() }
    val navigateToQrCodeConnection by lazy { MutableLiveData<Event<Unit>>() }

    /**
     * Both collectors run in viewModelScope, so they stop when the ViewModel is cleared.
     */
    init {
        viewModelScope.launch {
            for (barcode in barcodeChannel) {
                // retry is false here, so while a scan is still being processed a new barcode is
                // only logged and then dropped.
                barcodeScanned(barcode, false)
            }
        }
        viewModelScope.launch {
            for (permission in permissionRationaleChannel) {
                appSettingsNavigation.postValue(Event(Unit))
            }
        }
    }

    /**
     * Requests the camera provider only when both permissions are granted. Because &&
     * short-circuits, a missing camera permission posts only the camera request and the GPS check
     * does not run. For example, with camera denied, checkPermission receives CAMERA and nothing
     * else. The listener runs on mainExecutor once the future completes, so get() returns without
     * blocking there.
     */
    fun initialize() {
        if (hasCameraPermission() && hasGpsPermission()) {
            cameraProviderFuture.addListener(
                {
                    try {
                        cameraProviderLiveData.postValue(cameraProviderFuture.get())
                    } catch (e: ExecutionException) {
                        // Failures are only printed, so cameraProviderLiveData is then never set.
                        e.printStackTrace()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                },
                mainExecutor
            )
        }
    }

    /**
     * Side effect: when the permission is missing it posts a checkPermission request as well as
     * returning false. Callers rely on this to prompt the user.
     */
    private fun hasGpsPermission(): Boolean {
        return if (!permissionManager.checkPermissionState(Manifest.permission.ACCESS_FINE_LOCATION)) {
            checkPermission.postValue(Event(Manifest.permission.ACCESS_FINE_LOCATION))
            false
        } else true
    }

    private fun hasCameraPermission(): Boolean {
        return if (!permissionManager.checkPermissionState(Manifest.permission.CAMERA)) {
            checkPermission.postValue(Event(Manifest.permission.CAMERA))
            false
        } else {
            true
        }
    }

    private fun closeNavigation() {
        closeNavigation.postValue(Event(Unit))
    }

    /**
     * Main routing for a scanned code, in this order: connection codes, then resolving an unknown
     * brand, then either the device-name (fridge or micro market) branch or the server
     * verification branch. Every exit leaves processing true. Processing is cleared only when the
     * user takes an alert action that calls resetViewScan, or when a getWallet callback does.
     */
    suspend fun barcodeScanned(barcode: Barcode, retry: Boolean) {
        Log.d(TAG, "BarcodeFound: ${barcode.rawValue}, alreadyProcessing: $processing")

        // retry bypasses the guard, so a "try again" from the no-connection prompt can rerun a
        // scan that is still marked as processing.
        if (retry || !processing) {
            processing = true
            overlayBoxVisible.postValue(true)
            closeVisible.postValue(false)

            // The !! throws if the barcode has no raw value.
            val barcodeRawContent = barcode.rawValue!!

            // Connection codes are handled here only when the shared util says the scan was
            // started from "HOME". Otherwise a "CN" code goes through the branches below.
            if (isQrCodeConnection(barcodeRawContent) && qrConnectionUtil.iscalledFrom == "HOME") {
                val walletBrandForQrConnection = FormatUtil.getBrandFromServicesBarcode(barcode.rawValue)
                // use closes the Realm instance on every exit. Because use is inline, the return
                // inside it leaves barcodeScanned directly, and the instance is still closed.
                Realm.getDefaultInstance().use { realm ->
                    val listWallet: ArrayList<WalletRealmEntity> =
                        ArrayList(RealmManager.getWalletListByUser(realm, UserDAO.getLoggedUserId()))
                    var isAlreadyAddedBrand = false
                    // Linear scan over all of the user's wallets. A match on walletLocalNamePrefix
                    // against the brand found in the barcode marks the brand as already added.
                    for (i in listWallet.indices) {
                        if (listWallet[i].walletLocalNamePrefix == walletBrandForQrConnection) {
                            isAlreadyAddedBrand = true
                        }
                    }
                    if (!isAlreadyAddedBrand) {
                        // Prefers the in-memory regex, then the last regex saved in preferences,
                        // then an empty pattern.
                        val regex =
                            BleConnectionRegex.value
                                ?: SharedPreferenceManager.get().getString("LAST_MULTI_WALLET_REGEX", "")
                        val hasDeviceNameRegex = MultiWalletManager.checkDeviceNameWithRegex(
                            null,
                            walletBrandForQrConnection,
                            regex
                        )

                        if (hasDeviceNameRegex) {
                            // Fetches the wallet by name prefix. A failed fetch resets the scan,
                            // but the code below still looks up the brand in Realm.
                            getWallet(null, null, walletBrandForQrConnection) { isWalletAdded ->
                                if (!isWalletAdded) resetViewScan()
                            }
                        } else {
                            alertDialog.postValue(
                                Event(
                                    Alert.Fullscreen(
                                        titleRes = R.string.generic_something_went_wrong_error,
                                        messageRes = R.string.wrong_app_error,
                                        primaryButtonRes = R.string.go_to_store,
                                        primaryButtonClick = { storeManager.goToStore() },
                                        secondaryButtonRes = R.string.generic_close,
                                        secondaryButtonClick = { resetViewScan() }
                                    )
                                )
                            )
                        }
                    }
                    // Maps the prefix to a stored wallet brand. An empty prefix is used when the
                    // barcode gave no brand.
                    val walletBrandQrConnection =
                        RealmManager.getWalletBrandFromPrefix(walletBrandForQrConnection ?: "", realm)
                    if (walletBrandQrConnection == null) {
                        handleGenericError()
                        return
                    } else {
                        // Switches the current wallet only when it differs, and records the switch
                        // as a connection scan.
                        if (UserWalletDAO.getCurrentWalletBrand() != walletBrandQrConnection) {
                            MultiWalletManager.saveCurrentWalletWithUserId(
                                walletBrandQrConnection, UserDAO.getLoggedUserId(), SwitchWalletType.VM_QR_CONNECTION_SCAN
                            )
                        }
                    }
                }
                // The raw value is stored on the shared util before the navigation event is
                // posted.
                qrConnectionUtil.scannedQrCode = barcode.rawValue
                navigateToQrCodeConnection.postValue(Event(Unit))
                return
            }

            // Check for our brand QR code
            var knownBrand: Boolean = isOurBrandCode(barcodeRawContent)

            // Brand not among the user's wallets: try to load it from the barcode or check the
            // regex, otherwise show a "wrong_app_error"
            if (!knownBrand) {
                // A non-empty brand from the barcode is looked up on the server by brand.
                // getWallet invokes its callback before it returns, so knownBrand is already
                // updated when the branch check below runs. For example, a successful fetch sets
                // knownBrand to true and the code goes to server verification.
                val walletBrandFromBleId = FormatUtil.getBrandFromServicesBarcode(barcodeRawContent)
                //We have found a ble id formatting with our format so we load the associated brand
                if (walletBrandFromBleId != "") {
                    getWallet(walletBrandFromBleId, null) { isWalletAdded ->
                        if (isWalletAdded) {
                            knownBrand = true
                        }
                    }
                } else {
                    // No brand was found in the barcode, so the regex is tried against the raw
                    // value instead. In this path knownBrand stays false, so the barcode always
                    // continues into the device-name branch below.
                    val regex =
                        BleConnectionRegex.value
                            ?: SharedPreferenceManager.get().getString("LAST_MULTI_WALLET_REGEX", "")
                    val hasDeviceNameRegex =
                        MultiWalletManager.checkDeviceNameWithRegex(barcode.rawValue, null, regex)
                    //We have not found a ble id formatting with our format but we could load anyway
                    // other brands if the formatting is known
                    if (hasDeviceNameRegex) {
                        getWallet(null, barcodeRawContent) { isWalletAdded ->
                            if (!isWalletAdded) resetViewScan()
                        }
                    }
                    else {
                        alertDialog.postValue(
                            Event(
                                Alert.Fullscreen(
                                    titleRes = R.string.generic_something_went_wrong_error,
                                    messageRes = R.string.wrong_app_error,
                                    primaryButtonRes = R.string.go_to_store,
                                    primaryButtonClick = { storeManager.goToStore() },
                                    secondaryButtonRes = R.string.generic_close,
                                    secondaryButtonClick = { resetViewScan() }
                                )
                            )
                        )
                    }
                }
            }

            // BarcodeFound hasn't our WalletBrand code id Generic Qr Code
            if (barcode.rawValue == null || !knownBrand) {
                // find brand in code identifier and in Multiwallet
                if (!isQrCodeFormattedCorrectly(barcodeRawContent)) {
                    showSimpleAlert(R.string.generic_something_went_wrong_error, R.string.qr_code_invalid) { resetViewScan() }
                    return
                }
                val walletBrandFromDeviceName = MultiWalletManager.getWalletBrandByDeviceName(barcodeRawContent)
                // This prefix, not the brand, is compared against walletLocalNamePrefix below.
                val prefix = FormatUtil.getWalletPrefix(barcodeRawContent)
                Realm.getDefaultInstance().use { realm ->
                    val listWallet: ArrayList<WalletRealmEntity> =
                        ArrayList(RealmManager.getWalletListByUser(realm, UserDAO.getLoggedUserId()))
                    var isAlreadyAddedBrand = false
                    for (i in listWallet.indices) {
                        if (listWallet[i].walletLocalNamePrefix == prefix) {
                            isAlreadyAddedBrand = true
                        }
                    }
                    // The brand is not yet a wallet. This block always returns at its end, so the
                    // terms, Bluetooth and GPS checks further down do not run in this path.
                    if (!isAlreadyAddedBrand) {
                        val regex =
                            BleConnectionRegex.value
                                ?: SharedPreferenceManager.get().getString("LAST_MULTI_WALLET_REGEX", "")
                        val hasDeviceNameRegex = MultiWalletManager.checkDeviceNameWithRegex(
                            barcode.rawValue,
                            null,
                            regex
                        )

                        if (hasDeviceNameRegex) {
                            getWallet(null, barcodeRawContent) { isWalletAdded ->
                                if (isWalletAdded) {
                                    // walletSavedBrand was set inside getWallet just before this
                                    // callback, so it names the wallet just fetched.
                                    MultiWalletManager.saveCurrentWalletWithUserId(
                                        walletSavedBrand, UserDAO.getLoggedUserId(), SwitchWalletType.FRIDGE_SCAN
                                    )


                                    val bleId = FormatUtil.ble2MACAddress(barcode.rawValue)
                                    // The code always navigates to the fridge unlock here, without
                                    // checking the type 7 or type 8 split used below.
                                    var vendingMachine = VmUtil.parseVendingMachine(bleId, barcode.rawValue!!)
                                    unlockFridgeNavigation.postValue(Event(vendingMachine))
                                }
                            }
                        } else {
                            alertDialog.postValue(
                                Event(
                                    Alert.Fullscreen(
                                        titleRes = R.string.generic_something_went_wrong_error,
                                        messageRes = R.string.wrong_app_error,
                                        primaryButtonRes = R.string.go_to_store,
                                        primaryButtonClick = { storeManager.goToStore() },
                                        secondaryButtonRes = R.string.generic_close,
                                        secondaryButtonClick = { resetViewScan() }
                                    )
                                )
                            )
                        }
                        return
                    }
                }


                // Requires all three checks in isQrCodeFridgeValid. Otherwise a report alert is
                // shown, and its only button opens reports without resetting the scan.
                if (isQrCodeFridgeValid(barcodeRawContent)) {

                    // Check for accepted Privacy and Legal Terms
                    if (!isPrivacyLegalContentAccepted(walletBrandFromDeviceName)) {
                        acceptWalletNavigation.postValue(Event(walletBrandFromDeviceName))
                        return
                    }

                    val bluetoothAdapter = bluetoothAdapter
                    if (bluetoothAdapter != null && bluetoothAdapter.isEnabled) {

                        // hasGpsPermission also posts the permission request, and the scan is
                        // reset so the user can scan again after granting it.
                        if (!hasGpsPermission()) {
                            resetViewScan()
                            return
                        }

                        // check if GPS is enabled
                        if (!locationManager.checkLocationSettingsEnabled()) {
                            alertDialog.postValue(
                                Event(
                                    Alert.Animated(
                                        titleRes = R.string.notice_dialog_title,
                                        messageRes = R.string.gps_enable_request,
                                        lottieAnimationRes = R.raw.alert_dark,
                                        primaryButtonRes = R.string.generic_enable,
                                        primaryButtonClick = { locationSettingsRequest.postValue(Event(Unit)) },
                                        secondaryButtonRes = R.string.generic_close,
                                        secondaryButtonClick = { resetViewScan() }
                                    )
                                )
                            )
                            return
                        }

                        // Not valid formatted id return here;
                        val mac = FormatUtil.ble2MACAddress(barcodeRawContent)
                        // isQrCodeFridgeValid admits only types 7 and 8, so one of these two
                        // branches runs. Type 8 opens the fridge unlock with a parsed machine;
                        // type 7 opens the micro-market unlock with the raw text and MAC.
                        when (FormatUtil.getTypeVM(barcodeRawContent)) {
                            8 -> {
                                unlockFridgeNavigation.postValue(Event(VmUtil.parseVendingMachine(mac, barcodeRawContent)))
                            }

                            7 ->
                                unlockMicroMarketNavigation
                                    .postValue(Event(Pair(barcodeRawContent,mac)))
                        }
                    }
                    else {

                        // Shown when the adapter is null or disabled. The primary button asks the
                        // screen to open the Bluetooth settings.
                        alertDialog.postValue(
                            Event(
                                Alert.Animated(
                                    titleRes = R.string.notice_dialog_title,
                                    messageRes = R.string.bluetooth_enable_request,
                                    lottieAnimationRes = R.raw.alert_dark,
                                    primaryButtonRes = R.string.generic_enable,
                                    primaryButtonClick = { bluetoothSettingsRequest.postValue(Event(Unit)) },
                                    secondaryButtonRes = R.string.generic_close,
                                    secondaryButtonClick = { resetViewScan() }
                                )
                            )
                        )
                    }

                } else {
                    showAlertToOpenReport()
                    return
                }


                // QrCode scanned is not a fridge code then process with qr code server validation
            } else {

                // Offline: the pair of callbacks lets the screen retry with retry = true, or do
                // nothing.
                if (!NetworkConnectionMonitor.isConnected) {
                    noConnectionForScan.postValue(
                        Pair<() -> Unit, () -> Unit>(
                            { },
                            { viewModelScope.launch { barcodeScanned(barcode, true) } }
                        )
                    )
                    return
                }

                // Check for QrCode recoveries and show a fullscreen error there is an error
                if (qrCodeRepository.recoveryTransactions().not()) {
                    showGenericErrorFullScreen { resetViewScan() }
                    return
                }

                // The prefix later selects the verification request in callVerifyQrCode. The brand
                // is compared against walletBrand, not against the local name prefix.
                val prefixQrCode = FormatUtil.getPrefixFromBarcode(barcode.rawValue)
                val brand = FormatUtil.getBrandFromServicesBarcode(barcode.rawValue)

                Realm.getDefaultInstance().use { realm ->
                    // check brand id between the added wallet
                    var walletForQrServiceBarcode = false
                    RealmManager.getWalletListByUser(realm, UserDAO.getLoggedUserId()).forEach {
                        if (it.walletBrand == brand) walletForQrServiceBarcode = true
                    }

                    // No stored wallet matches the brand, so the user is sent to the store and no
                    // server call is made.
                    if (!walletForQrServiceBarcode) {
                        alertDialog.postValue(
                            Event(
                                Alert.Fullscreen(
                                    titleRes = R.string.generic_something_went_wrong_error,
                                    messageRes = R.string.wrong_app_error,
                                    primaryButtonRes = R.string.go_to_store,
                                    primaryButtonClick = { storeManager.goToStore() },
                                    secondaryButtonRes = R.string.generic_close,
                                    secondaryButtonClick = { resetViewScan() }
                                )
                            )
                        )
                        return
                    }

                    // Check for accepted Privacy and Legal Terms
                    if (!isPrivacyLegalContentAccepted(brand)) {
                        // Returns before the counter is incremented, so a scan that stops for
                        // terms does not count toward the error parity.
                        acceptPrivacyNavigation.postValue(Pair(barcode, brand))
                        return
                    }
                }

                // The counter is incremented before the request, so its parity reflects failed
                // tries in a row. For example, after one earlier failure it becomes 2 here, and if
                // this call also fails the even value picks the back alert.
                checkServiceErrorNum++
                loadingVisible.postValue(true)
                when (val result = callVerifyQrCode(barcode, prefixQrCode)) {
                    is ResultWrapper.Success -> {
                        loadingVisible.postValue(false)
                        val resultValue = result.response.result
                        val messageError = result.response.message
                        val serviceType = result.response.serviceType
                        val paymentAmount = result.response.paymentAmount
                        val serviceData = result.response.serviceData
                        val serviceDataModel: ServiceDataModel?


                        serviceDataModel = serviceData?.let { qrCodeRepository.parseServiceData(it) }

                        when {
                            // Success resets the failure count. The screen's next step is then
                            // chosen by serviceType, and any unknown type closes the screen.
                            resultValue == "ok" -> {
                                checkServiceErrorNum = 0
                                when (serviceType) {
                                    "TOTEM_PAYMENT" -> {
                                        amountToPay.postValue(paymentAmount)
                                        callPaymentConfirmationActivity.postValue(Event(Unit))
                                    }

                                    "MICRO_MARKET" -> {
                                        // The micro-market brand is taken again from the raw
                                        // value. The current wallet is changed only when it
                                        // differs.
                                        val brandMicro =
                                            FormatUtil.getBrandFromServicesBarcode(barcode.rawValue)
                                        // No need to set a new wallet current if it was already selected
                                        if (UserWalletDAO.getCurrentWalletBrand() != brandMicro) {
                                            MultiWalletManager.saveCurrentWalletWithUserId(
                                                brandMicro,
                                                UserDAO.getLoggedUserId(),
                                                SwitchWalletType.FRIDGE_SCAN
                                            )
                                        }
                                        cartNavigation.postValue(Event(serviceDataModel))
                                    }

                                    "WELFARE_SERVICE" -> {
                                        goToSection.postValue("ADDITIONAL_SERVICE")
                                    }

                                    else -> {
                                        closeNavigation.postValue(Event(Unit))
                                    }
                                }
                            }

                            // "ko" shows the server's message. Retry resets the scan and close
                            // leaves the screen.
                            resultValue == "ko" -> {
                                alertDialog.postValue(
                                    Event(
                                        Alert.FullscreenWithMessage(
                                            titleRes = R.string.generic_something_went_wrong_error,
                                            message = messageError.toString(),
                                            primaryButtonRes = R.string.qrcode_button_retry,
                                            primaryButtonClick = { resetViewScan() },
                                            secondaryButtonRes = R.string.generic_close,
                                            secondaryButtonClick = { closeNavigation() }
                                        )
                                    )
                                )
                            }

                            // The amount is posted before the alert so that the recharge screen it
                            // opens can read it.
                            resultValue == "INSUFFICIENT_CREDIT" ->
                                {amountToPay.postValue(paymentAmount)
                                alertDialog.postValue(
                                    Event(
                                        Alert.FullscreenWithMessage(
                                            titleRes = R.string.not_enough_wallet_credit_title,
                                            message = messageError.toString(),
                                            primaryButtonRes = R.string.credit_recharge,
                                            primaryButtonClick = { callRechargeActivity.postValue(Event(Unit)) },
                                            secondaryButtonRes = R.string.generic_close,
                                            secondaryButtonClick = { closeNavigation() }
                                        )
                                    )
                                )
                                }

                            else -> {
                                // Odd count gives a retry alert that resets the scan. Even count
                                // gives a back alert that closes the screen. Neither alert has a
                                // secondary button.
                                if (checkServiceErrorNum.rem(2) == 1) {
                                    alertDialog.postValue(
                                        Event(
                                            Alert.FullscreenWithMessage(
                                                titleRes = R.string.proceed_with_additional_service_error,
                                                message = messageError.toString(),
                                                primaryButtonRes = R.string.retry,
                                                primaryButtonClick = { resetViewScan() }
                                            )
                                        )
                                    )
                                } else {
                                    alertDialog.postValue(
                                        Event(
                                            Alert.FullscreenWithMessage(
                                                titleRes = R.string.proceed_with_additional_service_error,
                                                message = messageError.toString(),
                                                primaryButtonRes = R.string.back,
                                                primaryButtonClick = { closeNavigation() }
                                            )
                                        )
                                    )
                                }
                            }
                        }
                    }

                    is ResultWrapper.Error -> {
                        // Error results and any other result type both end in the generic error,
                        // whose buttons retry the scan or close the screen.
                        loadingVisible.postValue(false)
                        handleGenericError()
                    }

                    else -> {
                        loadingVisible.postValue(false)
                        handleGenericError()
                    }
                }
            }
        }
    }

    /**
     * True only when the prefix read from the barcode is exactly "CN".
     */
    private fun isQrCodeConnection(barcodeRawContent: String): Boolean{
        val prefix = FormatUtil.getPrefixFromBarcode(barcodeRawContent)
        return prefix == "CN"

    }

    // Known fridge or micro market (type 8 or 7) that is online
    private fun isQrCodeFridgeValid(barcodeRawContent: String) = MultiWalletManager.checkDeviceNameInMultiWallet(barcodeRawContent) && FormatUtil.getTypeVM(barcodeRawContent).let { it == 7 || it == 8 } && VmUtil.isVmOnline(barcodeRawContent)

    /**
     * Downloads and stores the wallet chosen by brand, by device name or by name prefix. onSuccess
     * runs before this function returns: true after the privacy data and user wallet are saved,
     * false on an error or any other result. When offline, onSuccess is not called at all and only
     * an alert is shown. Its retry relaunches getWallet with the same arguments and callback, so
     * the callback fires once the fetch completes.
     */
    suspend fun getWallet(walletBrand: String?, bleName: String?, bleNamePrefix: String? = null, onSuccess: (Boolean) -> Unit) {
        if (!NetworkConnectionMonitor.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.generic_error_retry_no_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = {
                            viewModelScope.launch { getWallet(walletBrand, bleName, bleNamePrefix, onSuccess) }
                        },
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = { resetViewScan() }
                    )
                )
            )
            return
        }
        // Uses the showLoading event from the base ViewModel, which is separate from
        // loadingVisible.
        showLoading.postValue(Event(true))
        when (val walletResult = qrCodeRepository.getWallet(walletBrand, bleName, bleNamePrefix)) {
            is ResultWrapper.Success -> {
                showLoading.postValue(Event(false))
                val vendingPointWallet =
                    qrCodeRepository.parseWallet(walletResult.response)
                // Privacy data is saved before the user wallet, both under UserDAO.getUserId(),
                // and both before onSuccess. This lets the terms check in barcodeScanned find the
                // new brand's record.
                PrivacyAndTermsDAO.saveWalletPrivacy(
                    listOf(vendingPointWallet),
                    UserDAO.getUserId()
                )
                UserWalletDAO.saveUserWalletAfterGetWallet(vendingPointWallet, UserDAO.getUserId())
                // Set before onSuccess(true) so the callback can read the new brand.
                walletSavedBrand = vendingPointWallet.getWalletBrand()
                onSuccess(true)
            }

            is ResultWrapper.Error -> {
                showLoading.postValue(Event(false))
                alertDialog.postValue(
                    Event(
                        Alert.Fullscreen(
                            titleRes = R.string.generic_something_went_wrong_error,
                            messageRes = R.string.generic_error_retry_no_connection,
                            primaryButtonRes = R.string.retry,
                            primaryButtonClick = {
                                viewModelScope.launch { getWallet(walletBrand, bleName, bleNamePrefix, onSuccess) }
                            },
                            secondaryButtonRes = R.string.generic_close,
                            secondaryButtonClick = { resetViewScan() }
                        )
                    )
                )
                // The caller's callback runs while the retry alert is still shown. In
                // barcodeScanned this usually resets the scan.
                onSuccess(false)
            }

            else -> {
                showLoading.postValue(Event(false))
                onSuccess(false)
            }
        }
    }

    /**
     * Retry only resets the scan so the user can scan again; close leaves the screen.
     */
    internal fun handleGenericError() {
        alertDialog.postValue(
            Event(
                Alert.Fullscreen(
                    titleRes = R.string.generic_something_went_wrong_error,
                    messageRes = R.string.generic_error_retry_no_connection,
                    primaryButtonRes = R.string.retry,
                    primaryButtonClick = { resetViewScan() },
                    secondaryButtonRes = R.string.generic_close,
                    secondaryButtonClick = { closeNavigation() }
                )
            )
        )
    }

    /**
     * Chooses the request by barcode prefix: "TP" and "MK" have their own request types, and every
     * other prefix uses the third. Each request is run through the base class's wrapApiCall, which
     * produces the ResultWrapper.
     */
    private suspend fun callVerifyQrCode(
        barcode: Barcode,
        prefixQrCode: String
    ): ResultWrapper<VerifyQrCodeResponse> {
        return when (prefixQrCode) {
            //Totem case of QrCode scan
            "TP" -> wrapApiCall(VerifyQrCodeCheckPayment(this, barcode))

            //Micro market case of QrCode scan
            "MK" -> wrapApiCall(VerifyQrCodeWithoutAction(this, barcode))

            //Other cases of QrCode scan
            else -> wrapApiCall(VerifyQrCodeWithoutActionAgain(this, barcode))
        }
    }

    /**
     * Has only a primary button that opens reports. Nothing here resets the scan or closes the
     * screen.
     */
    private fun showAlertToOpenReport() {
        alertDialog.postValue(
            Event(
                Alert.Fullscreen(
                    titleRes = R.string.generic_something_went_wrong_error,
                    messageRes = R.string.generic_error_open_report,
                    primaryButtonRes = R.string.open_report_button,
                    primaryButtonClick = { reportsNavigation.postValue(Event(Unit)) }
                )
            )
        )
    }

    /**
     * The only place processing is cleared. It also hides the overlay and loader and shows the
     * close button again, so a new barcode from the channel is accepted.
     */
    fun resetViewScan() {
        processing = false
        overlayBoxVisible.postValue(false)
        loadingVisible.postValue(false)
        closeVisible.postValue(true)
    }

    /**
     * Repeats the response handling from the end of barcodeScanned after terms are accepted, but
     * it does not increment checkServiceErrorNum. The parity therefore uses the existing count: if
     * the count is 0, an unrecognised result gives 0 rem 2 = 0 and the back alert.
     */
    suspend fun callVerifyQrCodeAfterPrivacy(barcode: Barcode, prefixQrCode: String) {
        loadingVisible.postValue(true)
        when (val result = callVerifyQrCode(barcode, prefixQrCode)) {
            is ResultWrapper.Success -> {
                loadingVisible.postValue(false)
                val resultValue = result.response.result
                val messageError = result.response.message
                val serviceType = result.response.serviceType
                val paymentAmount = result.response.paymentAmount
                val serviceData = result.response.serviceData
                val serviceDataModel: ServiceDataModel?
                serviceDataModel = serviceData?.let { qrCodeRepository.parseServiceData(it) }

                when {
                    resultValue == "ok" -> {
                        checkServiceErrorNum = 0
                        when (serviceType) {
                            "TOTEM_PAYMENT" -> {
                                amountToPay.postValue(paymentAmount)
                                callPaymentConfirmationActivity.postValue(Event(Unit))
                            }

                            "MICRO_MARKET" -> {
                                val brandMicro = FormatUtil.getBrandFromServicesBarcode(barcode.rawValue)
                                // No need to set a new wallet current if it was already selected
                                if (UserWalletDAO.getCurrentWalletBrand() != brandMicro) {
                                    MultiWalletManager.saveCurrentWalletWithUserId(
                                        brandMicro,
                                        UserDAO.getLoggedUserId(),
                                        SwitchWalletType.FRIDGE_SCAN
                                    )
                                }
                                cartNavigation.postValue(Event(serviceDataModel))
                            }

                            "WELFARE_SERVICE" -> {
                                goToSection.postValue("ADDITIONAL_SERVICE")
                            }

                            else -> {
                                closeNavigation.postValue(Event(Unit))
                            }
                        }
                    }

                    resultValue == "ko" -> {
                        alertDialog.postValue(
                            Event(
                                Alert.FullscreenWithMessage(
                                    titleRes = R.string.generic_something_went_wrong_error,
                                    message = messageError.toString(),
                                    primaryButtonRes = R.string.qrcode_button_retry,
                                    primaryButtonClick = { resetViewScan() },
                                    secondaryButtonRes = R.string.generic_close,
                                    secondaryButtonClick = { closeNavigation() }
                                )
                            )
                        )
                    }

                    resultValue == "INSUFFICIENT_CREDIT" ->
                        {amountToPay.postValue(paymentAmount)
                            alertDialog.postValue(
                                Event(
                                    Alert.FullscreenWithMessage(
                                        titleRes = R.string.not_enough_wallet_credit_title,
                                        message = messageError.toString(),
                                        primaryButtonRes = R.string.credit_recharge,
                                        primaryButtonClick = { callRechargeActivity.postValue(Event(Unit)) },
                                        secondaryButtonRes = R.string.generic_close,
                                        secondaryButtonClick = { closeNavigation() }
                                    )
                                )
                            )
                        }

                    else -> {
                        if (checkServiceErrorNum.rem(2) == 1) {
                            alertDialog.postValue(
                                Event(
                                    Alert.FullscreenWithMessage(
                                        titleRes = R.string.proceed_with_additional_service_error,
                                        message = messageError.toString(),
                                        primaryButtonRes = R.string.retry,
                                        primaryButtonClick = { resetViewScan() }
                                    )
                                )
                            )
                        } else {
                            alertDialog.postValue(
                                Event(
                                    Alert.FullscreenWithMessage(
                                        titleRes = R.string.proceed_with_additional_service_error,
                                        message = messageError.toString(),
                                        primaryButtonRes = R.string.back,
                                        primaryButtonClick = { closeNavigation() }
                                    )
                                )
                            )
                        }
                    }
                }
            }

            is ResultWrapper.Error -> {
                loadingVisible.postValue(false)
                handleGenericError()

            }

            else -> {
                loadingVisible.postValue(false)
                handleGenericError()
            }
        }
    }


    /**
     * The return inside let and use exits this function with the stored flag, and Realm is still
     * closed. When the brand has no privacy record, the result is false.
     */
    internal fun isPrivacyLegalContentAccepted(walletBrand: String): Boolean {
        Realm.getDefaultInstance().use { realm ->
            PrivacyAndTermsDAO.getPrivacyAndTermsByBrand(walletBrand, realm)?.let {
                return it.legalContentAccepted
            }
        }
        return false
    }

    private fun isQrCodeFormattedCorrectly(barcodeRawContent: String): Boolean {
        return VmUtil.isBleNameCorrectlyFormatted(barcodeRawContent)
    }

    /**
     * Compares the brand read from the barcode with each stored wallet's walletBrand for the
     * logged user. An empty brand matches only a wallet whose brand is also empty.
     */
    internal fun isOurBrandCode(barcodeRawContent: String): Boolean {
        Realm.getDefaultInstance().use { realm ->
            val brandFromBarcode = FormatUtil.getBrandFromServicesBarcode(barcodeRawContent)
            var knownBrand = false
            RealmManager.getWalletListByUser(realm, UserDAO.getLoggedUserId()).forEach {
                if (it.walletBrand == brandFromBarcode) knownBrand = true
            }
            return knownBrand
        }
    }

    /**
     * While a scan is processing, back and close presses are ignored. The screen can only be left
     * through an alert action or a navigation event.
     */
    fun backPressed() {
        if (!processing) {
            closeNavigation()
        }
    }

    fun closeClicked() {
        if (!processing) {
            closeNavigation()
        }
    }

    companion object {
        private const val TAG = "ScanVendingPoint"
    }
}
