/*
 * Runs a camera barcode-scan screen for a fridge incorrect-charge report. It checks camera
 * permission, hands the camera provider to the view, and turns each scanned tag into one of three
 * outcomes: an "already added" alert, an error dialog with retry, or navigation to the product
 * list or to manual add. Barcodes arrive on barcodeChannel and are handled one at a time behind
 * the processing flag, which only resetViewScan clears. Camera rationale requests arrive on
 * permissionRationaleChannel and become a settings-or-close alert. The injected reportUtil holds
 * the product list, session token and scanned product that later screens read.
 */
package com.renrafen.vending.ui.fridge_incorrect_charge.ui.scan_tag

import android.Manifest
import android.util.Log
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.barcode.Barcode
import com.renrafen.vending.R
import com.renrafen.vending.manager.PermissionManager
import com.renrafen.vending.ui.automatic_reports.AutomaticReportsRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.fridge_incorrect_charge.models.FridgeTransactionDetailModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.FridgePurchaseItemResponse
import com.renrafen.vending.util.network.models.ResultWrapper
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

@HiltViewModel
class FridgeIncorrectChargeScanViewModel @Inject constructor(
    private val permissionManager: PermissionManager,
    private val cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
    private val repository: AutomaticReportsRepository,
    private val mainExecutor: Executor,
    val reportUtil: FridgeTransactionDetailModel
) : BaseViewModel() {

    /**
     * Set to true once a barcode is accepted and cleared only by resetViewScan. While true,
     * further scans are dropped and close and back are ignored. It is not cleared after navigation
     * or after the already-added alert.
     */
    private var processing = false

    val cameraProviderLiveData by lazy { MutableLiveData<ProcessCameraProvider>() }
    val closeVisible by lazy { MutableLiveData<Boolean>() }
    val scanBoxVisible by lazy { MutableLiveData<Boolean>() }
    val overlayBoxVisible by lazy { MutableLiveData<Boolean>() }
    val loadingVisible by lazy { MutableLiveData<Boolean>() }
    val checkPermission by lazy { MutableLiveData<Event<String>>() }
    val noConnectionForScan by lazy { MutableLiveData<Pair<() -> Unit, () -> Unit>>() }
    val closeNavigation by lazy { MutableLiveData<Event<Unit>?>() }
    val appSettingsNavigation by lazy { MutableLiveData<Event<Unit>?>() }
    val navigateToProductList by lazy { MutableLiveData<Event<Unit>>() }
    val navigateToManualAdd by lazy { MutableLiveData<Event<Unit>>() }

    /**
     * An unlimited buffer means a send here never suspends the sender.
     */
    val permissionRationaleChannel = Channel<String?>(Channel.UNLIMITED)
    /**
     * This is a rendezvous channel, and the collector runs the suspending barcodeScanned inside
     * collect. A sender therefore waits until the previous scan, including its network call, has
     * been handled.
     */
    val barcodeChannel = Channel<Pair<Barcode, String?>>()

    companion object{
        private const val TAG = "ScanFridgeTag"
    }

    init {
        viewModelScope.launch {
            barcodeChannel.receiveAsFlow().collect {
                val barcode = it.first
                // A null transaction id becomes an empty string. That value is only carried along
                // into the retry call.
                val transactionId = it.second ?: ""
                barcodeScanned(barcode, false, transactionId)
            }
        }
        viewModelScope.launch {
            permissionRationaleChannel.receiveAsFlow().collect { permission ->
                when (permission) {
                    // Only the camera permission produces a dialog. Null or any other permission
                    // is ignored.
                    Manifest.permission.CAMERA -> {
                        alertDialog.postValue(
                            Event(
                                Alert.Animated(
                                    R.string.notice_dialog_title,
                                    R.string.permission_camera_rationale_message,
                                    R.raw.alert_dark,
                                    R.string.settings,
                                    { appSettingsNavigation.postValue(Event(Unit)) },
                                    R.string.generic_close,
                                    { closeNavigation.postValue(Event(Unit)) }
                                )
                            )
                        )
                    }
                    else -> Unit
                }
            }
        }
    }

    fun initialize() {
        closeVisible.postValue(true)

        if (hasCameraPermission()) {
            // The listener runs on mainExecutor after the future completes, so get() returns
            // without blocking. cameraProviderLiveData is filled only from here, and only when
            // permission is already granted.
            cameraProviderFuture.addListener(
                {
                    try {
                        cameraProviderLiveData.postValue(cameraProviderFuture.get())
                    } catch (e: ExecutionException) {
                        // On failure the error is only printed, so the view never receives a
                        // provider.
                        e.printStackTrace()
                    } catch (ie: InterruptedException) {
                        ie.printStackTrace()
                    }
                },
                mainExecutor
            )
        }
    }

    /**
     * Besides returning the state, a missing permission posts a checkPermission event so the view
     * can request it.
     */
    private fun hasCameraPermission(): Boolean =
        if (!permissionManager.checkPermissionState(Manifest.permission.CAMERA)) {
            checkPermission.postValue(Event(Manifest.permission.CAMERA))
            false
        } else {
            true
        }

    /**
     * Example: the first scan sets processing to true. A second scan arriving before resetViewScan
     * returns at the processing check. A retry passes retryScan as true, so it always proceeds.
     */
    suspend fun barcodeScanned(barcode: Barcode, retryScan: Boolean, trxId: String) {
        Log.d(TAG, "BarcodeFound: ${barcode.rawValue}, alreadyProcessing: $processing")
        when {
            retryScan -> { processing = true }
            processing -> { return }
            else -> { processing = true }
        }
        overlayBoxVisible.postValue(true)
        closeVisible.postValue(false)
        // A barcode without a raw value gets a generic error whose retry only resets the view, so
        // the user rescans.
        if (barcode.rawValue == null) {
            handleGenericError()
            return
        }
        when {
            !NetworkConnectionMonitor.Network.isConnected -> {
                // The retry resets the view and then rescans the same barcode in a new coroutine
                // with retryScan set, keeping trxId. Because the coroutine is separate, it does
                // not go through barcodeChannel.
                handleErrorMessage(R.string.generic_error_retry_no_connection) {
                    resetViewScan()
                    viewModelScope.launch {
                    barcodeScanned(barcode, true, trxId)
                }  }
            }
            // A duplicate tag is answered with an alert whose only action closes the screen.
            checkIfProductIsAlreadyInList(barcode) -> {
                alertDialog.postValue(
                    Event(
                        Alert.Fullscreen(
                            R.string.product_already_added_title,
                            R.string.product_already_added_description,
                            R.string.generic_got_it_button,
                            { closeNavigation.postValue(Event(Unit)) }
                        )
                    )
                )
            }
            else -> navigateIfProductNotInList(barcode)
        }
    }

    /**
     * Matches the raw value against each productTag and stops at the first hit. A null or empty
     * list yields false. The loading events are posted back to back around a synchronous loop.
     */
    private fun checkIfProductIsAlreadyInList(barcode: Barcode): Boolean {
        showLoading.postValue(Event(true))
        var alreadyContainedInList = false

        reportUtil.fridgeProductList?.let {
            if (it.isNotEmpty()) {
                for (products in it) {
                    if (products.productTag == barcode.rawValue) {
                        alreadyContainedInList = true
                        break
                    }
                }
            }
        }
        showLoading.postValue(Event(false))
        // Set to true whatever the result. navigateIfProductNotInList sets it back to false only
        // on an "ok" lookup.
        reportUtil.alreadyContained = true
        return alreadyContainedInList
    }

    private suspend fun navigateIfProductNotInList(barcode: Barcode) {
        with(reportUtil) {
            showLoading.postValue(Event(true))
            // Looks the tag up with the session token held in reportUtil. wrapApiCall sorts the
            // outcome into Success, Error or another result.
            when (val fridgePurchaseItemResponse =
                wrapApiCall {
                    repository.getFridgePurchaseItem(
                        barcode.rawValue,
                        this.sessionToken
                    )
                }) {
                is ResultWrapper.Success<FridgePurchaseItemResponse> -> {
                    showLoading.postValue(Event(false))
                    // "ok" builds a product for the list, and "ko" sends the user to manual add. A
                    // null response or any other result posts nothing after hiding the loader.
                    when (fridgePurchaseItemResponse.response?.result) {
                        "ok" -> {
                            val _product = repository.convertProduct(
                                fridgePurchaseItemResponse.response,
                                transactionId = null,
                                this.sessionToken
                            )

                            // The product is marked checked before it is stored in reportUtil for
                            // the product-list screen.
                            _product.isChecked = true

                            this.scannedOrdAddedProduct = _product
                            alreadyContained = false
                            navigateToProductList.postValue(Event(Unit))
                        }
                        "ko" -> {
                            navigateToManualAdd.postValue(Event(Unit))
                        }
                    }
                }
                is ResultWrapper.Error -> {
                    showLoading.postValue(Event(false))
                    handleGenericError()
                }
                else -> {
                    showLoading.postValue(Event(false))
                    handleGenericError()
                }
            }
        }
    }

    private fun handleGenericError() {
        handleErrorMessage(R.string.generic_error_retry_no_connection) { resetViewScan() }
    }

    /**
     * Shows a fullscreen dialog whose primary action runs the given retry callback and whose
     * secondary action closes the screen.
     */
    private fun handleErrorMessage(message: Int, retry: () -> Unit) {
        alertDialog.postValue(
            Event(
                Alert.Fullscreen(
                    R.string.generic_something_went_wrong_error,
                    message,
                    R.string.retry,
                    retry,
                    R.string.generic_close,
                    { closeNavigation.postValue(Event(Unit)) }
                )
            )
        )
    }

    /**
     * Clearing processing lets the next barcode from barcodeChannel be accepted. The overlay and
     * loading are hidden and close is shown again.
     */
    fun resetViewScan() {
        processing = false
        overlayBoxVisible.postValue(false)
        loadingVisible.postValue(false)
        closeVisible.postValue(true)
    }

    /**
     * Ignored while a scan is being handled. Otherwise it requests closing the screen.
     */
    fun closeClicked() {
        when {
            processing -> { }
            else -> closeNavigation.postValue(Event(Unit))
        }
    }

    /**
     * Behaves like closeClicked: back is swallowed during processing.
     */
    fun backPressed() {
        when {
            processing -> { }
            else -> closeNavigation.postValue(Event(Unit))
        }
    }
}
