/*
 * Runs QR-code onboarding for the scan screen: it checks camera permission, hands the camera
 * provider to the view, and takes scanned barcodes through a channel for validation. Validation
 * compares the code with the logged user's wallets in Realm and may fetch a wallet from the
 * repository first. Outcomes reach the view only through LiveData: a privacy-policy Triple, alert
 * dialogs, navigation events and a logged error code. The shared flag processing blocks new scans
 * and back navigation from the first handled scan until a dialog button calls resetViewScan. The
 * view is expected to observe the LiveData, call initialize, and send barcodes and permission
 * rationales into the two channels.
 */
package com.renrafen.vending.ui.onboarding.qrcode_onboarding

import android.Manifest
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.barcode.Barcode
import com.renrafen.vending.R
import com.renrafen.vending.manager.PermissionManager
import com.renrafen.vending.manager.StoreManager
import com.renrafen.vending.manager.bluetooth.BleConnectionRegex
import com.renrafen.vending.manager.multiwallet.MultiWalletManager
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.persistence.dao.PrivacyAndTermsDAO
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.repository.QrCodeRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.VmUtil
import com.renrafen.vending.util.network.models.ResultWrapper
import io.realm.Realm
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The camera provider future is resolved on the injected mainExecutor; the other dependencies
 * supply permission state, store navigation and the remote wallet fetch.
 */
@HiltViewModel
class ScanQrForOnBoardingViewModel @Inject constructor(
    private val permissionManager: PermissionManager,
    private val cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
    private val mainExecutor: Executor,
    private val storeManager: StoreManager,
    private val repository: QrCodeRepository
) : BaseViewModel() {
    /**
     * Unlimited capacity means a send from the view never suspends; only the CAMERA permission
     * string leads to a dialog, and any other string is consumed with no effect.
     */
    val permissionRationaleChannel = Channel<String>(Channel.UNLIMITED)
    /**
     * With a rendezvous channel a sender suspends until the collector in init is free, so barcodes
     * are handled one at a time, in order, and a scan waits while an earlier scan is still
     * suspended in barcodeScanned.
     */
    val barcodeChannel = Channel<Barcode>(Channel.RENDEZVOUS)

    /**
     * Posted once, when the provider future completes; the view uses it to bind the camera.
     */
    val cameraProviderLiveData by lazy { MutableLiveData<ProcessCameraProvider>() }
    /**
     * Set false when a scan starts being handled and true again in resetViewScan.
     */
    val closeVisible by lazy { MutableLiveData<Boolean>() }
    /**
     * Not posted anywhere in this class.
     */
    val scanBoxVisible by lazy { MutableLiveData<Boolean>() }
    /**
     * Shown while a scan is being handled and hidden by resetViewScan.
     */
    val overlayBoxVisible by lazy { MutableLiveData<Boolean>() }
    /**
     * Only ever posted false, from resetViewScan; the loading shown during a fetch uses
     * showLoading instead.
     */
    val loadingVisible by lazy { MutableLiveData<Boolean>() }
    /**
     * These navigation and permission values are wrapped in Event so each is acted on once, even
     * after the observer is re-attached.
     */
    val closeNavigation by lazy { MutableLiveData<Event<Unit>>() }
    val checkPermission by lazy { MutableLiveData<Event<String>>() }
    val appSettingsNavigation by lazy { MutableLiveData<Event<Unit>>() }
    /**
     * Holds wallet name, wallet brand and the raw barcode, which is null for "CN" codes and for
     * wallets matched by device name.
     */
    val callPrivacyPolicy by lazy { MutableLiveData<Triple<String?, String?, String?>>() }
    /**
     * Read by barcodeScanned and backPressed; set true when a scan is handled and cleared only by
     * resetViewScan.
     */
    private var processing = false
    /**
     * Receives fixed numeric code strings for each rejection path.
     */
    val logError by lazy { MutableLiveData<String>() }

    /**
     * Both collectors run in viewModelScope, so they live until the ViewModel is cleared.
     */
    init {
        viewModelScope.launch {
            // Each barcode from the channel is handled with retry set to false, so the processing
            // guard applies to it.
            barcodeChannel.receiveAsFlow().collect { barcode ->
                barcodeScanned(barcode, false)
            }
        }
        viewModelScope.launch {
            permissionRationaleChannel.receiveAsFlow().collect { permission ->
                when (permission) {
                    // Settings opens the app settings so the user can grant the camera; Close
                    // leaves the screen.
                    Manifest.permission.CAMERA -> alertDialog.postValue(Event(
                        Alert.Animated(
                            titleRes = R.string.notice_dialog_title,
                            messageRes = R.string.permission_camera_rationale_message,
                            lottieAnimationRes = R.raw.alert_dark,
                            primaryButtonRes = R.string.settings,
                            primaryButtonClick = { appSettingsNavigation.postValue(Event(Unit)) },
                            secondaryButtonRes = R.string.generic_close,
                            secondaryButtonClick = { closeNavigation.postValue(Event(Unit)) },
                        )
                    ))
                }
            }
        }
    }

    private fun checkBrandByRegex() {
    }

    /**
     * When the permission is missing, only checkPermission is posted and no listener is added, so
     * the provider is delivered only by a call made after the permission has been granted.
     */
    fun initialize() {
        // Permission checks
        if (hasCameraPermission()) {
            // The listener runs on mainExecutor as soon as the future completes, or right away if
            // it has already completed.
            cameraProviderFuture.addListener({
                try {
                    // get() does not block here, because the listener runs only after the future
                    // is done.
                    cameraProviderLiveData.postValue(cameraProviderFuture.get())
                } catch (e: ExecutionException) {
                    // On failure the exception is only printed, and cameraProviderLiveData is
                    // never posted.
                    e.printStackTrace()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }, mainExecutor)
        }
    }

    // checks if permission already granted
    private fun hasCameraPermission(): Boolean {
        // Asking has a side effect: a missing permission posts a request event for the view as
        // well as returning false.
        return if (!permissionManager.checkPermissionState(Manifest.permission.CAMERA)) {
            checkPermission.postValue(Event(Manifest.permission.CAMERA))
            false
        } else {
            true
        }
    }

    /**
     * The retry flag skips the processing guard; it is passed as true only when a fetch by BLE
     * name has succeeded in proceedWithValidation, where processing is already true.
     */
    private suspend fun barcodeScanned(barcode: Barcode, retry: Boolean) {
        if ((!retry) && processing) {
            return
        }
        //get brand and server call to get some wallets information
        val isOurBrandCode = barcode.rawValue?.let { isOurBrandCode(it) } ?: false
        // A code whose brand is not among the local wallets gets a remote fetch before it is
        // validated; a null rawValue skips this and goes straight to proceedWithValidation with
        // false.
        if (!isOurBrandCode && barcode.rawValue != null) {
            val walletBrand = FormatUtil.getBrandFromServicesBarcode(barcode.rawValue!!)
            // A "CN" prefix means the brand is fetched as a name prefix, so it goes in the third
            // argument; any other prefix fetches it as a wallet brand.
            when (FormatUtil.getPrefixFromBarcode(barcode.rawValue)) {
                "CN" -> {
                    // Validation goes on from onSuccess once the fetch has an answer, on this call
                    // or on a later retry from the dialog; a result that is neither success nor
                    // error is validated as a code of no known brand. Until then the retry dialog
                    // stays on screen.
                    getWallet(null, null, walletBrand){ success ->
                        val matched = success && isOurBrandCodeForQrConnection(barcode.rawValue!!)
                        // The callback is a plain lambda, so the suspending validation is launched
                        // in viewModelScope instead of being called directly.
                        viewModelScope.launch { validateAfterWalletFetch(matched, barcode) }
                    }
                }
                else -> {
                    // The match is checked again after the fetch, because a successful fetch has
                    // just stored the wallet that the local brand check looks for.
                    getWallet(walletBrand, null, null) { success ->
                        val matched = success && isOurBrandCode(barcode.rawValue!!)
                        viewModelScope.launch { validateAfterWalletFetch(matched, barcode) }
                    }
                }
            }
            // This is set only after the wallet fetch, so scans that arrive while the fetch is
            // suspended still pass the guard above; later scans are dropped while the retry
            // dialog is on screen.
            processing = true
            // Posted right after getWallet returns, so the overlay shows even while the retry
            // dialog waits.
            overlayBoxVisible.postValue(true)
            closeVisible.postValue(false)
            return
        }

        // It stays true until resetViewScan runs from a dialog button, and until then
        // backPressed does nothing.
        processing = true
        overlayBoxVisible.postValue(true)
        closeVisible.postValue(false)
        // Reached when the brand is already local, or when rawValue is null, in which case
        // isOurBrandCode is false.
        proceedWithValidation(isOurBrandCode, barcode)
    }

    /**
     * Repeats the scan-started state because it runs from a fetch callback, which may come from a
     * retry dialog long after barcodeScanned returned.
     */
    private suspend fun validateAfterWalletFetch(isOurBrandCode: Boolean, barcode: Barcode) {
        processing = true
        overlayBoxVisible.postValue(true)
        closeVisible.postValue(false)
        proceedWithValidation(isOurBrandCode, barcode)
    }

    /**
     * A local brand match opens the privacy policy unless the code is rejected; any other code is
     * checked for format, wallet prefix and the multi-wallet regex.
     */
    private suspend fun proceedWithValidation(isOurBrandCode: Boolean, barcode: Barcode) {
        if (isOurBrandCode) {
            // A "TP" prefix is rejected even when the brand matches a local wallet.
            when (FormatUtil.getPrefixFromBarcode(barcode.rawValue)) {
                "TP" -> {
                    alertDialog.postValue(
                        Event(
                            Alert.Fullscreen(
                                titleRes = R.string.generic_something_went_wrong_error,
                                messageRes = R.string.qr_code_invalid,
                                primaryButtonRes = R.string.generic_close,
                                primaryButtonClick = { resetViewScan() }
                            )
                        )
                    )
                    logError.postValue("2132019061")
                    return
                }
                else -> {
                    val walletBrand = FormatUtil.getBrandFromServicesBarcode(barcode.rawValue)
                    // use closes the Realm instance when the block ends, on every path.
                    Realm.getDefaultInstance().use { realm ->
                        val walletList = RealmManager.getWalletListByUser(realm, UserDAO.getLoggedUserId())
                        // "CN" codes look up the wallet by name prefix and others by brand, the
                        // same split used for the localBrand match below.
                        val walletItem = when (FormatUtil.getPrefixFromBarcode(barcode.rawValue)) {
                            "CN" -> RealmManager.getWalletFromPrefix(walletBrand, realm)
                            else -> UserWalletDAO.getWalletByBrand(walletBrand, realm)
                        }
                        // Becomes true if any wallet of the logged user matches: by local name
                        // prefix for "CN" codes, by brand otherwise.
                        var localBrand = false
                        walletList.forEach {
                            if (when (FormatUtil.getPrefixFromBarcode(barcode.rawValue)) {
                                    "CN" -> it.walletLocalNamePrefix == walletBrand
                                    else -> it.walletBrand == walletBrand
                                }) localBrand = true
                        }
                        when (localBrand) {
                            true -> {
                                val walletName = walletItem?.walletName!!
                                // For "CN" the barcode holds a prefix, so the stored wallet's real
                                // brand is passed on; for other codes the brand read from the
                                // barcode is passed, along with the raw barcode.
                                val walletToPass = when (FormatUtil.getPrefixFromBarcode(barcode.rawValue)) {
                                    "CN" -> walletItem.walletBrand
                                    else -> walletBrand
                                }
                                val barcodeValue = when (FormatUtil.getPrefixFromBarcode(barcode.rawValue)) {
                                    "CN" -> null
                                    else -> barcode.rawValue
                                }
                                // The observer moves on to the privacy-policy step with these
                                // three values.
                                callPrivacyPolicy.postValue(Triple(walletName, walletToPass, barcodeValue))
                            }
                            // Go to store clears the scan state before opening the store; Close
                            // leaves the screen with processing still true.
                            false -> alertDialog.postValue(
                                Event(
                                    Alert.Fullscreen(
                                        titleRes = R.string.generic_something_went_wrong_error,
                                        messageRes = R.string.wrong_app_error,
                                        primaryButtonRes = R.string.go_to_store,
                                        primaryButtonClick = {
                                            resetViewScan()
                                            storeManager.openStore()
                                        },
                                        secondaryButtonRes = R.string.generic_close,
                                        secondaryButtonClick = { closeNavigation.postValue(Event(Unit)) }
                                    )
                                )
                            )
                        }

                    }

                }
            }
        }
        else {
            // A null rawValue posts nothing, and processing stays true.
            if (barcode.rawValue != null) {
                // The format check is the BLE device-name check from VmUtil, so a code must look
                // like a device name to get further.
                if (!isQrCodeFormattedCorrectly(barcode.rawValue!!)) {
                    alertDialog.postValue(
                        Event(
                            Alert.Fullscreen(
                                titleRes = R.string.generic_something_went_wrong_error,
                                messageRes = R.string.qr_code_invalid,
                                primaryButtonRes = R.string.generic_close,
                                primaryButtonClick = { resetViewScan() }
                            )
                        )
                    )
                    logError.postValue("2132019061")
                    return
                }
                // check if there's already a wallet with the same prefix
                val brandFromPrefix = FormatUtil.getWalletPrefix(barcode.rawValue!!)
                Realm.getDefaultInstance().use { realm ->
                    val walletList = RealmManager.getWalletListByUser(realm, UserDAO.getLoggedUserId())
                    // True if any wallet of the logged user has the same local name prefix as the
                    // barcode.
                    var alreadyPresent = false
                    walletList.forEach { if (it.walletLocalNamePrefix == brandFromPrefix) alreadyPresent = true }
                    // No wallet has this prefix yet, so the code may still belong to a
                    // multi-wallet device, which the regex below decides.
                    if (!alreadyPresent) {
                        // check the regex
                        val multiWalletRegex = BleConnectionRegex.value
                            ?: SharedPreferenceManager.get().getString("LAST_MULTI_WALLET_REGEX", "")
                        when (MultiWalletManager.checkDeviceNameWithRegex(barcode.rawValue, null, multiWalletRegex)) {
                            true -> {
                                // A successful fetch by BLE name starts barcodeScanned again with
                                // retry true; the brand check then runs against the wallet the
                                // fetch has just saved.
                                getWallet(null, barcode.rawValue!!, null) { success ->
                                    if (success) {
                                        viewModelScope.launch {
                                            barcodeScanned(barcode, true)
                                        }
                                    } else {
                                        alertDialog.postValue(
                                            Event(
                                                Alert.Fullscreen(
                                                    titleRes = R.string.generic_something_went_wrong_error,
                                                    messageRes = R.string.wrong_app_error,
                                                    primaryButtonRes = R.string.go_to_store,
                                                    primaryButtonClick = {
                                                        resetViewScan()
                                                        storeManager.openStore()
                                                    },
                                                    secondaryButtonRes = R.string.generic_close,
                                                    secondaryButtonClick = { closeNavigation.postValue(Event(Unit)) }
                                                )
                                            )
                                        )
                                    }
                                }

                            }
                            else -> {
                                alertDialog.postValue(
                                    Event(
                                        Alert.Fullscreen(
                                            titleRes = R.string.generic_something_went_wrong_error,
                                            messageRes = R.string.wrong_app_error,
                                            primaryButtonRes = R.string.go_to_store,
                                            primaryButtonClick = {
                                                resetViewScan()
                                                storeManager.openStore()
                                            },
                                            secondaryButtonRes = R.string.generic_close,
                                            secondaryButtonClick = { closeNavigation.postValue(Event(Unit)) }
                                        )
                                    )
                                )
                            }
                        }
                        // Posted after every branch of the when, including a successful fetch,
                        // because getWallet has already returned by this point.
                        logError.postValue("2132019586")
                        return
                    }
                    // The prefix is already in the local wallets, so the brand name and brand are
                    // worked out from the barcode read as a device name.
                    val brandName = MultiWalletManager.getWalletBrandNameByDeviceName(barcode.rawValue)
                    val barCode = MultiWalletManager.getWalletBrandByDeviceName(barcode.rawValue)
                    callPrivacyPolicy.postValue(Triple(brandName, barCode, null))
                }
            }
        }
    }


    /**
     * Returns false when no privacy record exists for the brand.
     */
    private fun isPrivacyLegalContentAccepted(brand: String): Boolean {
        Realm.getDefaultInstance().use {
            return PrivacyAndTermsDAO.getPrivacyAndTermsByBrand(brand, it)?.legalContentAccepted ?: false
        }
    }

    /**
     * True if any wallet of the logged user has exactly the brand read from the barcode; with no
     * logged user it logs out for an expired session and returns false.
     */
    private fun isOurBrandCode(barcodeContent: String): Boolean {
        Realm.getDefaultInstance().use {
            val brand = FormatUtil.getBrandFromServicesBarcode(barcodeContent)
            if (UserDAO.getLoggedUserId() != null) {
                var compatibleApp = false
                val list = RealmManager.getWalletListByUser(it, UserDAO.getLoggedUserId())
                list.forEach { wallet -> if (wallet.walletBrand == brand) compatibleApp = true }
                return compatibleApp
            }
            doLogoutForSessionExpired()
            return false
        }
    }

    /**
     * Same as isOurBrandCode, except that the barcode's brand is compared with each wallet's local
     * name prefix, which is how "CN" codes are matched.
     */
    private fun isOurBrandCodeForQrConnection(barcodeContent: String): Boolean {
        Realm.getDefaultInstance().use {
            val brand = FormatUtil.getBrandFromServicesBarcode(barcodeContent)
            if (UserDAO.getLoggedUserId() != null) {
                var compatibleApp = false
                val list = RealmManager.getWalletListByUser(it, UserDAO.getLoggedUserId())
                list.forEach { wallet -> if (wallet.walletLocalNamePrefix == brand) compatibleApp = true }
                return compatibleApp
            }
            doLogoutForSessionExpired()
            return false
        }
    }


    /* It is used to validate that the QR code is in an expected format.
    */
    private fun isQrCodeFormattedCorrectly(barcodeContent: String): Boolean {
        return VmUtil.isBleNameCorrectlyFormatted(barcodeContent)
    }

    /**
     * Ignored while a scan is being handled, so the user must leave through a dialog button.
     */
    fun backPressed(){
        if (!processing) {
            closeNavigation.postValue(Event(Unit))
        }
    }
    /**
     * Fetches a wallet by brand, by BLE name or by prefix; the caller fills in only one of them.
     * On success, the privacy data and the wallet are saved for the user before onSuccess(true).
     * On error, a retry dialog is shown and onSuccess is not called; only a later
     * retry calls it. On a result that is neither, onSuccess(false) is
     * called with no dialog.
     */
    suspend fun getWallet(walletBrand: String?, bleName: String?, bleNamePrefix: String? = null, onSuccess: (success: Boolean) -> Unit) {
        // When offline, a retry dialog is shown with no fetch; Retry calls getWallet again with
        // the same arguments and callback, so onSuccess runs only from that later call.
        if (!NetworkConnectionMonitor.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.generic_error_retry_no_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = {
                            viewModelScope.launch {
                                getWallet(
                                    walletBrand,
                                    bleName,
                                    bleNamePrefix,
                                    onSuccess)
                            }
                        },
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = { closeNavigation.postValue(Event(Unit)) }
                    )
                )
            )
            return
        }
        // showLoading is posted around the suspending fetch so the view shows a spinner for
        // exactly the length of the call.
        showLoading.postValue(Event(true))
        val getWallet = repository.getWallet(walletBrand, bleName, bleNamePrefix)
        showLoading.postValue(Event(false))
        when (getWallet) {
            is ResultWrapper.Success -> {
                // Both saves happen before onSuccess, so the Realm checks run by the callbacks
                // come after them.
                val userWallet = repository.parseWallet(getWallet.response)
                PrivacyAndTermsDAO.saveWalletPrivacy(listOf(userWallet), UserDAO.getUserId())
                UserWalletDAO.saveUserWalletAfterGetWallet(userWallet, UserDAO.getUserId())
                onSuccess(true)
            }
            is ResultWrapper.Error -> {
                // A failed fetch does not call onSuccess, so the caller's validation is held until
                // a Retry succeeds or the user closes the screen.
                alertDialog.postValue(
                    Event(
                        Alert.Fullscreen(
                            titleRes = R.string.generic_something_went_wrong_error,
                            messageRes = R.string.generic_error_retry_no_connection,
                            primaryButtonRes = R.string.retry,
                            primaryButtonClick = {
                                viewModelScope.launch {
                                    getWallet(
                                        walletBrand,
                                        bleName,
                                        bleNamePrefix,
                                        onSuccess)
                                }
                            },
                            secondaryButtonRes = R.string.generic_close,
                            secondaryButtonClick = { closeNavigation.postValue(Event(Unit)) }
                        )
                    )
                )
            }
            else -> onSuccess(false)
        }
    }

    /**
     * Called only from dialog buttons; it lets the next scan through and re-enables the close
     * button and back navigation.
     */
    private fun resetViewScan() {
        processing = false
        overlayBoxVisible.postValue(false)
        loadingVisible.postValue(false)
        closeVisible.postValue(true)
    }

}
