/*
 * Runs a barcode-scanning screen for two product flows: a fridge cart tied to a vending machine
 * and cart id, and a micro market tied to a service record. Barcodes come in through channels that
 * the init block collects. Each is looked up through the repository, and a complete result is
 * stored in a lateinit product field and published to LiveData for the detail view. The quantity
 * buttons change that stored product, and the add actions send it to the cart. A single processing
 * flag covers both scan paths, so after one barcode starts, later ones are dropped until
 * resetViewScan clears the flag.
 */
package com.renrafen.vending.ui.micro_market.scan_product

import android.Manifest
import android.app.Activity
import android.util.Log
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.barcode.Barcode
import com.renrafen.vending.R
import com.renrafen.vending.manager.PermissionManager
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.repository.MicroMarketRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.micro_market.models.FridgeProduct
import com.renrafen.vending.ui.micro_market.new_mk_models.MicroMarketShoppingCartDetailModel
import com.renrafen.vending.ui.micro_market.new_mk_models.ServiceDataModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.toFormattedAmount
import com.renrafen.vending.util.network.models.ResultWrapper
import java.math.BigDecimal
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The repository does the lookups and cart updates, permissionManager gates camera start, and the
 * camera provider future is resolved on mainExecutor in initialize.
 */
@HiltViewModel
class ScanProductViewModel @Inject constructor(
    private val repository: MicroMarketRepository,
    private val permissionManager: PermissionManager,
    private val cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
    private val mainExecutor: Executor
) : BaseViewModel() {

    companion object {
        private const val TAG = "ScanProductViewModel"
    }

    /**
     * Set by init and read by the fridge lookup and the fridge add, so init must run before
     * either.
     */
    private lateinit var vm: VendingMachine
    /**
     * Starts at 0 until init sets it, and is replaced by the cart id returned from a successful
     * fridge add.
     */
    private var currentShoppingCartId = 0
    /**
     * Set to true once a non-blank barcode begins processing, and set back to false only by
     * resetViewScan; while true, both scan methods return at once and backPressed depends on
     * closeVisible.
     */
    private var processing = false
    /**
     * Assigned only when a fridge lookup returns all four required fields; the quantity buttons
     * and addButtonClicked read it and throw UninitializedPropertyAccessException if it was never
     * assigned.
     */
    private lateinit var fridgeProduct: FridgeProduct
    /**
     * Set by initMK and read only by addMKButtonClicked; the micro market lookup uses the service
     * data that travels with each barcode instead.
     */
    private lateinit var serviceData: ServiceDataModel
    /**
     * Assigned only when a micro market lookup returns both code and description; the same
     * read-before-assign rule as fridgeProduct applies.
     */
    private lateinit var mkProduct: MicroMarketShoppingCartDetailModel


    /**
     * Unlimited capacity means a send never suspends; every string received posts one settings
     * navigation, and the string itself is ignored.
     */
    val permissionRationaleChannel = Channel<String>(Channel.UNLIMITED)

    // rendezvous channels: a detected barcode suspends the analyzer until the barcode is processed
    val barcodeChannel = Channel<Barcode>(Channel.RENDEZVOUS)
    /**
     * Each element carries its own service data, so the lookup uses the serial number in the pair
     * rather than the serviceData field.
     */
    val mkBarcodeChannel = Channel<Pair<Barcode, ServiceDataModel>>(Channel.RENDEZVOUS)

    val reportsNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }

    /**
     * Receives a value only after initialize finds the permission granted and the future resolves
     * without exception.
     */
    val cameraProviderLiveData: MutableLiveData<ProcessCameraProvider> by lazy { MutableLiveData<ProcessCameraProvider>() }

    val closeVisible: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val scanBoxVisible: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val overlayBoxVisible: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val backToCartNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }
    val productDetail: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val backNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }
    val loadingVisible: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val productName: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val productItemPrice: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val productImageUrl: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val productImageRes: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    val checkPermission: MutableLiveData<Event<String>> by lazy { MutableLiveData<Event<String>>() }
    val appSettingsNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }
    /**
     * Carries the current quantity together with the formatted total for that quantity.
     */
    val productQuantityPrice: MutableLiveData<Pair<Int, String>> by lazy { MutableLiveData<Pair<Int, String>>() }
    val removeItemEnabled: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val removeItemImage: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val closeNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }

    val noConnectionForScan: MutableLiveData<Pair<() -> Unit, () -> Unit>> by lazy { MutableLiveData<Pair<() -> Unit, () -> Unit>>() }

    /**
     * The three collectors live in viewModelScope until the ViewModel is cleared; each handles one
     * element at a time, so a barcode is not taken until the previous scan call has returned.
     */
    init {
        viewModelScope.launch {
            barcodeChannel
                .receiveAsFlow()
                .collect { barcodeScanned(it) }
        }

        viewModelScope.launch {
            mkBarcodeChannel
                .receiveAsFlow()
                .collect { (barcode, serviceData) -> mkBarcodeScanned(barcode, serviceData) }
        }

        viewModelScope.launch {
            permissionRationaleChannel
                .receiveAsFlow()
                .collect { appSettingsNavigation.postValue(Event(Unit)) }
        }
    }

    /**
     * Does not reset processing or any earlier product, so calling it again only changes which
     * machine and cart later requests use.
     */
    fun init(vm: VendingMachine, shoppingCartId: Int) {
        this.vm = vm
        currentShoppingCartId = shoppingCartId
    }

    fun initMK(serviceData: ServiceDataModel) {
        this.serviceData = serviceData
    }

    /**
     * Without camera permission this only posts checkPermission, and nothing is published until a
     * later call finds the permission granted.
     */
    fun initialize() {
        if (hasCameraPermission()) {
            // The listener runs on mainExecutor after the future completes, so get() returns
            // without blocking; on failure the stack trace is printed and no provider is posted.
            cameraProviderFuture.addListener(
                {
                    try {
                        cameraProviderLiveData.postValue(cameraProviderFuture.get())
                    } catch (e: ExecutionException) {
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
     * Returns the permission state, and on false also posts a checkPermission event that carries
     * the permission name.
     */
    private fun hasCameraPermission(): Boolean {
        return when (permissionManager.checkPermissionState(Manifest.permission.CAMERA)) {
            false -> {
                checkPermission.postValue(Event(Manifest.permission.CAMERA))
                false
            }
            true -> true
        }
    }

    /**
     * Fridge lookup flow: guard on processing, reject a blank value, lock the UI, check
     * connectivity, fetch, then show the product or an alert.
     */
    internal suspend fun barcodeScanned(barcode: Barcode) {
        Log.d(TAG, "BarcodeFound: ${barcode.rawValue}, processing: $processing")
        if (processing) {
            return
        }

        // Checked before processing is set, so this error leaves scanning unlocked, and the reset
        // in the callback only restores the overlay and close views.
        if (barcode.rawValue.isNullOrBlank()) {
            showGenericErrorFullScreen {
                resetViewScan()
            }
            return
        }

        // The lock and overlay go up before the connectivity check, so a no-connection dialog
        // appears over a frozen scan.
        processing = true
        overlayBoxVisible.postValue(true)
        closeVisible.postValue(false)


        if (!NetworkConnectionMonitor.Network.isConnected) {
            // Retry calls resetViewScan first; without it processing would still be true and the
            // relaunched barcodeScanned would return at the guard.
            alertDialog.postValue(
                Alert.Fullscreen(
                    titleRes = R.string.generic_something_went_wrong_error,
                    messageRes = R.string.generic_error_retry_no_connection,
                    primaryButtonRes = R.string.retry,
                    primaryButtonClick = {
                        resetViewScan()
                        viewModelScope.launch { barcodeScanned(barcode) }
                    },
                    secondaryButtonRes = R.string.generic_close,
                    secondaryButtonClick = {
                        closeNavigation.postValue(Event(Unit))
                    }
                )
                    .let { Event(it) }
            )
            return
        }

        loadingVisible.postValue(true)
        // rawValue cannot be null here because the blank check above has already returned for null
        // or blank values.
        val response = wrapApiCall {
            repository.getProductByBarcode(vm, currentShoppingCartId, barcode.rawValue!!)
        }
        loadingVisible.postValue(false)

        when (response) {
            is ResultWrapper.Success -> {
                val fridgeProductDetail = response.response
                // A server message takes priority over product data; this branch calls no reset,
                // so processing and the overlay stay as they are.
                fridgeProductDetail.message?.let {
                    alertDialog.postValue(Event(
                        Alert.FullscreenWithMessage(
                            titleRes = R.string.generic_something_went_wrong_error,
                            message = it,
                            primaryButtonRes = R.string.open_report_button,
                            primaryButtonClick = { reportsNavigation.postValue(Event(Unit)) }
                        )
                    ))
                    return
                }

                // If any of these four fields is null, nothing is shown and processing stays true.
                if (fridgeProductDetail.fridgeProdQuantity != null &&
                    fridgeProductDetail.fridgeProdCod != null &&
                    fridgeProductDetail.fridgeProdDes != null &&
                    fridgeProductDetail.fridgeProdPrice != null
                ) {
                    // The total is price times returned quantity, for example 1.50 with quantity 2
                    // gives 3.00; initialQuantity is fixed at 1 for the later add.
                    fridgeProduct = FridgeProduct(
                        name = fridgeProductDetail.fridgeProdDes,
                        quantity = fridgeProductDetail.fridgeProdQuantity,
                        initialQuantity = 1,
                        singleItemPrice = fridgeProductDetail.fridgeProdPrice,
                        totalPrice = fridgeProductDetail.fridgeProdPrice * fridgeProductDetail.fridgeProdQuantity.toBigDecimal(),
                        productCode = fridgeProductDetail.fridgeProdCod,
                        imageUrl = fridgeProductDetail.fridgeProdImgUrl
                    )

                    showProductDetail()
                }
            }
            is ResultWrapper.Error -> {
                // The reset callback clears processing so the next barcode is accepted; any other
                // ResultWrapper variant falls through to the empty branch.
                showGenericErrorAlert { resetViewScan() }
            }
            else -> {}
        }
    }

    /**
     * Same steps as barcodeScanned, except that the service data comes with each call and a
     * missing connection is reported through noConnection.
     */
    internal suspend fun mkBarcodeScanned(barcode: Barcode, serviceData: ServiceDataModel) {
        Log.d(TAG, "BarcodeFound: ${barcode.rawValue}, processing: $processing")
        if (processing) {
            return
        }

        // Blank barcode: show an error and reset the scan
        if (barcode.rawValue.isNullOrBlank()) {
            showGenericErrorFullScreen {
                resetViewScan()
            }
            return
        }


        processing = true
        overlayBoxVisible.postValue(true)
        closeVisible.postValue(false)


        if (!NetworkConnectionMonitor.Network.isConnected) {
            // The first lambda only unlocks scanning; the second unlocks it and then retries with
            // the same barcode and service data, so the guard lets the retry through.
            noConnection.postValue(
                ::resetViewScan to {
                    resetViewScan()
                    viewModelScope.launch { mkBarcodeScanned(barcode, serviceData) }
                }
            )
            return
        }

        loadingVisible.postValue(true)
        val response = wrapApiCall {
            repository.getMKProductByBracode(
                serviceData.microMarketSerialNumber,
                barcode.rawValue!!.toString()
            )
        }
        loadingVisible.postValue(false)

        when (response) {
            is ResultWrapper.Success -> {
                val microMarketProductDetail = response.response
                microMarketProductDetail.message?.let {
                    alertDialog.postValue(Event(
                        Alert.FullscreenWithMessage(
                            titleRes = R.string.generic_something_went_wrong_error,
                            message = it,
                            primaryButtonRes = R.string.open_report_button,
                            primaryButtonClick = {
                                reportsNavigation.postValue(Event(Unit))
                            }
                        )
                    ))
                    return
                }

                // Only code and description are checked for null before the product is built.
                if (microMarketProductDetail.microMarketProdCod != null &&
                    microMarketProductDetail.microMarketProdDes != null
                ) {
                    // The total goes through the price's string form into BigDecimal; for example
                    // price 0.5 and quantity 3 gives 1.5.
                    mkProduct = MicroMarketShoppingCartDetailModel(
                        microMarketProdCod = microMarketProductDetail.microMarketProdCod,
                        microMarketProdDes = microMarketProductDetail.microMarketProdDes,
                        microMarketProdImgUrl = microMarketProductDetail.microMarketProdImgUrl,
                        microMarketProdPrice = microMarketProductDetail.microMarketProdPrice,
                        initialQuantity = 1,
                        microMarketProdQuantity = microMarketProductDetail.microMarketProdQuantity,
                        totalPrice = BigDecimal(microMarketProductDetail.microMarketProdPrice.toString()) * microMarketProductDetail.microMarketProdQuantity.toBigDecimal()
                    )

                    showMkProductDetail()
                }
            }
            is ResultWrapper.Error -> {
                showGenericErrorAlert { resetViewScan() }
            }
            else -> {}
        }
    }

    /**
     * Showing close lets backPressed navigate even though processing is still true; the image
     * falls back to the placeholder drawable when there is no URL.
     */
    private fun showProductDetail() {
        //Product details observables
        closeVisible.postValue(true)
        productDetail.postValue(true)
        productName.postValue(fridgeProduct.name)

        productItemPrice.postValue(fridgeProduct.singleItemPrice.toFormattedAmount())
        fridgeProduct.imageUrl?.let {
            productImageUrl.postValue(it)
        } ?: run {
            productImageRes.postValue(R.drawable.mp_product_placeholder)
        }
        // Also sets the remove button state and the quantity and total shown for the product that
        // was just fetched.
        updateLocalQuantityAndPrice()
    }

    /**
     * Same as showProductDetail, with the unit price turned into a BigDecimal through its string
     * form before formatting.
     */
    private fun showMkProductDetail() {
        //Product details observables
        closeVisible.postValue(true)
        productDetail.postValue(true)
        productName.postValue(mkProduct.microMarketProdDes)

        productItemPrice.postValue(
            BigDecimal(mkProduct.microMarketProdPrice.toString()).toFormattedAmount())
        mkProduct.microMarketProdImgUrl?.let {
            productImageUrl.postValue(it)
        } ?: run {
            productImageRes.postValue(R.drawable.mp_product_placeholder)
        }
        updateLocalMKQuantityAndPrice()
    }

    /**
     * No upper bound is enforced; the stored product is changed in place and the UI is refreshed
     * from it.
     */
    fun addItemQuantityClicked(isMicromarket: Boolean) {
        if(isMicromarket) {
            mkProduct.microMarketProdQuantity += 1
            updateLocalMKQuantityAndPrice()
        } else {
            fridgeProduct.quantity += 1
            updateLocalQuantityAndPrice()
        }
    }

    /**
     * No lower bound here; decrementing stops once the refresh disables the remove button at
     * quantity 1, for example 2 becomes 1 and disables it.
     */
    fun removeItemQuantityClicked(isMicromarket: Boolean) {
        if(isMicromarket) {
            mkProduct.microMarketProdQuantity -= 1
            updateLocalMKQuantityAndPrice()
        }
        else {
            fridgeProduct.quantity -= 1
            updateLocalQuantityAndPrice()
        }
    }

    /**
     * The remove button is enabled only above 1; for example quantity 3 at price 2.00 posts 3
     * paired with the formatted 6.00.
     */
    private fun updateLocalQuantityAndPrice() {
        val quantity = fridgeProduct.quantity
        if (quantity > 1) {
            removeItemImage.postValue(R.drawable.mp_subtract_button_square_color)
            removeItemEnabled.postValue(true)
        } else {
            removeItemImage.postValue(R.drawable.mp_subtract_button_square_disabled)
            removeItemEnabled.postValue(false)
        }

        val totalPrice = fridgeProduct.singleItemPrice * quantity.toBigDecimal()
        productQuantityPrice.postValue(quantity to totalPrice.toFormattedAmount())
    }

    /**
     * Same rule as the fridge version, with the price going through its string form into
     * BigDecimal before it is multiplied.
     */
    private fun updateLocalMKQuantityAndPrice() {
        val quantity = mkProduct.microMarketProdQuantity
        if (quantity > 1) {
            removeItemImage.postValue(R.drawable.mp_subtract_button_square_color)
            removeItemEnabled.postValue(true)
        } else {
            removeItemImage.postValue(R.drawable.mp_subtract_button_square_disabled)
            removeItemEnabled.postValue(false)
        }

        val price = mkProduct.microMarketProdPrice
        val totalPrice = BigDecimal(price.toString()) * quantity.toBigDecimal()
        productQuantityPrice.postValue(quantity to totalPrice.toFormattedAmount())
    }

    /**
     * The only place that clears processing, so every error path that should re-enable scanning
     * has to reach it.
     */
    internal fun resetViewScan() {
        processing = false
        overlayBoxVisible.postValue(false)
        closeVisible.postValue(true)
        loadingVisible.postValue(false)
    }

    fun backPressed() {
        // Back is blocked only while processing is true and close is hidden, that is, between
        // locking a scan and either showing the detail or resetting.
        if (!processing || closeVisible.value == true) {
            backNavigation.postValue(Event(Unit))
        }
    }

    /**
     * Navigates back without checking processing.
     */
    fun closeClicked() {
        backNavigation.postValue(Event(Unit))
    }

    /**
     * Offline, the first lambda finishes the activity and the second retries the whole add.
     */
    suspend fun addButtonClicked(activity: Activity) {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            noConnection.postValue(
                { activity.finish() } to {
                    viewModelScope.launch { addButtonClicked(activity) }
                }
            )
            return
        }

        val initQuantity = fridgeProduct.initialQuantity
        val chosenQuantity = fridgeProduct.quantity
        fridgeProduct.quantity = initQuantity + fridgeProduct.quantity

        showLoading.postValue(Event(true))
        val response = wrapApiCall {
            repository.updateProductOnCart(vm, currentShoppingCartId, fridgeProduct)
        }
        fridgeProduct.quantity = chosenQuantity
        showLoading.postValue(Event(false))

        when (response) {
            is ResultWrapper.Success -> {
                val updateProductResponse = response.response
                updateProductResponse.message?.let {
                    alertDialog.postValue(Event(
                        Alert.SimpleWithMessage(
                            titleRes = R.string.generic_info_title,
                            message = it
                        )
                    ))
                    return
                }
                // The returned cart id replaces the current one so later updates target it;
                // without an id, neither the replacement nor the navigation happens.
                updateProductResponse.shoppingCartId?.let {
                    currentShoppingCartId = it
                    backToCartNavigation.postValue(Event(Unit))
                }
            }
            is ResultWrapper.Error -> {
                // The error alert has no reset callback, and the product keeps its chosen
                // quantity, so the add can be tried again.
                showGenericErrorAlert()
            }
            else -> {}
        }
    }

    /**
     * Uses the serviceData field set by initMK; offline, the first lambda unlocks scanning and the
     * second retries the add.
     */
    suspend fun addMKButtonClicked() {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            if (!NetworkConnectionMonitor.Network.isConnected) {
                noConnection.postValue(
                    ::resetViewScan to {
                        viewModelScope.launch { addMKButtonClicked() }
                    }
                )
            }
            return
        }

        val initQuantity = mkProduct.initialQuantity
        // The confirmed count is initialQuantity plus the chosen quantity, so the product must be
        // rendered once before the add; for example initialQuantity 1 and quantity 2 sends 3.
        // The chosen quantity is restored after the request, so a repeated add sends the same count.
        val chosenQuantity = mkProduct.microMarketProdQuantity
        mkProduct.microMarketProdQuantity = initQuantity + mkProduct.microMarketProdQuantity

        showLoading.postValue(Event(true))
        val response = wrapApiCall {
            repository.updateMKProductOnCart(serviceData, mkProduct)
        }
        mkProduct.microMarketProdQuantity = chosenQuantity
        showLoading.postValue(Event(false))

        when (response) {
            is ResultWrapper.Success -> {
                val microMarketUpdateProductResponse = response.response
                microMarketUpdateProductResponse.message?.let {
                    alertDialog.postValue(Event(
                        Alert.SimpleWithMessage(
                            titleRes = R.string.generic_info_title,
                            message = it
                        )
                    ))
                    return
                }
                // With no message in the response, success always returns to the cart.
                backToCartNavigation.postValue(Event(Unit))
            }
            is ResultWrapper.Error -> {
                showGenericErrorAlert()
            }
            else -> {}
        }
    }
}
