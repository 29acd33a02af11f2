/*
 * Fills a product list along two parallel paths. init loads a machine's products for cart cartId
 * into products, and initMK loads a micro-market's products into mkProducts. showProducts filters
 * both lists by the search text and publishes them along with the empty flag. Adding to the cart
 * sends a product copy whose quantity is the units already in the cart plus the chosen ones. Every
 * network method first checks NetworkConnectionMonitor and, when offline, posts a close and retry
 * pair on noConnection. Each call is bracketed by showLoading true and false. A server message in
 * a successful reply is shown as an info alert and ends that flow.
 */
package com.renrafen.vending.ui.micro_market.product_list

import android.app.Activity
import android.text.Editable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.repository.MicroMarketRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.micro_market.models.FridgeProduct
import com.renrafen.vending.ui.micro_market.new_mk_models.MicroMarketShoppingCartDetailModel
import com.renrafen.vending.ui.micro_market.new_mk_models.ServiceDataModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.FridgeProductResponse
import com.renrafen.vending.util.network.models.ResultWrapper
import dagger.hilt.android.lifecycle.HiltViewModel
import java.math.BigDecimal
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The products of the shop whose cart is open (a micro-market's door by its machine, or a micro-market by its
 * service data): searching by name, choosing a quantity and adding it to the cart, or going to the barcode scan.
 */
@HiltViewModel
class MicroMarketProductsViewModel @Inject constructor(
    private val repository: MicroMarketRepository
) : BaseViewModel() {

    /**
     * Set only by init; barcodeClicked and productAddClick read it, so init must have run before
     * either.
     */
    private lateinit var vm: VendingMachine
    /**
     * Replaced by the server's shoppingCartId after an add, so a later barcode scan uses the
     * current cart.
     */
    private var cartId = 0
    /**
     * The full unfiltered lists; showProducts derives what is shown from them, so searching never
     * calls the server again.
     */
    private var products: List<FridgeProduct> = emptyList()
    private var mkProducts: List<MicroMarketShoppingCartDetailModel> = emptyList()
    /**
     * Always trimmed; an empty value matches every product.
     */
    private var searchText = ""

    val backNavigation by lazy { MutableLiveData<Event<Unit>>() }
    /**
     * Posted only by initMK's no-connection close action, as a bare Unit not wrapped in an Event.
     */
    val backHomeNavigation by lazy { MutableLiveData<Unit>() }
    val clearSearch by lazy { MutableLiveData<Event<Unit>>() }
    val productItems by lazy { MutableLiveData<List<FridgeProduct>>() }
    val mkProductItems by lazy { MutableLiveData<List<MicroMarketShoppingCartDetailModel>>() }
    val updateProductItem by lazy { MutableLiveData<FridgeProduct>() }
    val updateMKProductItem by lazy { MutableLiveData<MicroMarketShoppingCartDetailModel>() }
    val emptyVisible by lazy { MutableLiveData<Boolean>() }
    /**
     * Pairs the current cartId with the machine or service data for the scan destination.
     */
    val scanProductNavigation by lazy { MutableLiveData<Event<Pair<Int, VendingMachine>>>() }
    val scanMkProductNavigation by lazy { MutableLiveData<Event<Pair<Int, ServiceDataModel>>>() }

    /** The products of the machine's shop, with the units already in the cart cartId. */
    suspend fun init(activity: Activity, vm: VendingMachine, cartId: Int) {
        // Stored before the connection check, so the retry lambda and barcodeClicked have them
        // even when offline.
        this.vm = vm
        this.cartId = cartId
        if (!NetworkConnectionMonitor.Network.isConnected) {
            // The first lambda closes the screen by finishing the activity, and the second
            // relaunches init in viewModelScope with the same arguments.
            noConnection.postValue(
                { activity.finish() } to { viewModelScope.launch { init(activity, vm, cartId) } }
            )
            return
        }
        showLoading.postValue(Event(true))
        val response = wrapApiCall { repository.getFridgeProductList(vm, cartId) }
        showLoading.postValue(Event(false))
        when (response) {
            is ResultWrapper.Success -> {
                // A non-null message stops here: the alert shows, products keeps its previous
                // content and showProducts is not called.
                response.response.message?.let {
                    alertDialog.postValue(Event(Alert.SimpleWithMessage(R.string.generic_info_title, it)))
                    return
                }
                // Missing fields get defaults before parsing: empty code and name, zero price and
                // zero quantity; a product with no price therefore shows as 0.
                products = repository.parseProductList(response.response.fridgeProductsList.orEmpty().map {
                    FridgeProductResponse(
                        fridgeProdCod = it.fridgeProdCod.orEmpty(),
                        fridgeProdDes = it.fridgeProdDes.orEmpty(),
                        fridgeProdImgUrl = it.fridgeProductImgUrl,
                        fridgeProdPrice = it.fridgeProdPrice ?: BigDecimal.ZERO,
                        fridgeProdQuantity = it.fridgeProdQuantity ?: 0
                    )
                })
                // Republishes with the current searchText, so a search typed before loading
                // finished still applies.
                showProducts()
            }
            is ResultWrapper.Error -> showGenericErrorAlert { backNavigation.postValue(Event(Unit)) }
            else -> {}
        }
    }

    /** The products of the micro-market of serviceData. */
    suspend fun initMK(serviceData: ServiceDataModel, cartId: Int) {
        // vm stays unset on this path; only cartId is stored.
        this.cartId = cartId
        if (!NetworkConnectionMonitor.Network.isConnected) {
            // Closing here posts backHomeNavigation instead of finishing an activity.
            noConnection.postValue(
                { backHomeNavigation.postValue(Unit) } to { viewModelScope.launch { initMK(serviceData, cartId) } }
            )
            return
        }
        showLoading.postValue(Event(true))
        // The list is requested by the micro-market's serial number alone; cartId is not sent.
        val response = wrapApiCall { repository.getMicroMarketProductList(serviceData.microMarketSerialNumber) }
        showLoading.postValue(Event(false))
        when (response) {
            is ResultWrapper.Success -> {
                response.response.message?.let {
                    alertDialog.postValue(Event(Alert.SimpleWithMessage(R.string.generic_info_title, it)))
                    return
                }
                mkProducts = repository.parseMKProductList(response.response.microMarketProductsList.orEmpty())
                showProducts()
            }
            is ResultWrapper.Error -> showGenericErrorAlert { backNavigation.postValue(Event(Unit)) }
            else -> {}
        }
    }

    /** The products whose name holds the searched text (all with an empty search). */
    private fun showProducts() {
        // Both lists are filtered every time; a list that was never loaded stays empty and
        // contributes nothing. For example, "cola" matches "Coca-Cola 33cl" whatever the case.
        val shown = products.filter { it.name.contains(searchText, ignoreCase = true) }
        // A null description becomes an empty string, which matches only an empty search.
        val mkShown = mkProducts.filter { it.microMarketProdDes.orEmpty().contains(searchText, ignoreCase = true) }
        productItems.postValue(shown)
        mkProductItems.postValue(mkShown)
        // The empty state shows only when neither list has a match.
        emptyVisible.postValue(shown.isEmpty() && mkShown.isEmpty())
    }

    fun searchTextChanged(text: Editable?) {
        // A null Editable counts as an empty search; trimming turns "  cola " into "cola".
        searchText = text?.toString().orEmpty().trim()
        showProducts()
    }

    fun closeClick() {
        clearSearch.postValue(Event(Unit))
    }

    fun backPressed() {
        backNavigation.postValue(Event(Unit))
    }

    fun barcodeClicked() {
        scanProductNavigation.postValue(Event(cartId to vm))
    }

    fun mkBarcodeClicked(serviceData: ServiceDataModel) {
        scanMkProductNavigation.postValue(Event(cartId to serviceData))
    }

    /** A product's row opens or closes its quantity controls. */
    fun productItemClick(product: FridgeProduct) {
        // The object is changed in place, so the same instance in products and in the posted lists
        // carries the new flag; only that item is posted on updateProductItem.
        product.expanded = !product.expanded
        updateProductItem.postValue(product)
    }

    fun productMKItemClick(product: MicroMarketShoppingCartDetailModel) {
        product.expanded = !product.expanded
        updateMKProductItem.postValue(product)
    }

    /** Adds the chosen units to those in the cart (initialQuantity) and goes back to the cart. */
    suspend fun productAddClick(product: FridgeProduct) {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            // Offline, closing the notice does nothing, and retry repeats the add with the same
            // product object.
            noConnection.postValue({} to { viewModelScope.launch { productAddClick(product) } })
            return
        }
        showLoading.postValue(Event(true))
        val response = wrapApiCall {
            // The total is sent, not the increment: with 2 units in the cart and 3 chosen,
            // quantity is 5. copy leaves the listed product unchanged.
            repository.updateProductOnCart(vm, cartId, product.copy(quantity = product.initialQuantity + product.quantity))
        }
        showLoading.postValue(Event(false))
        when (response) {
            is ResultWrapper.Success -> {
                response.response.message?.let {
                    alertDialog.postValue(Event(Alert.SimpleWithMessage(R.string.generic_info_title, it)))
                    return
                }
                // Navigation happens only when the server returns a cart id; without one the
                // loading ends and the screen stays where it is.
                response.response.shoppingCartId?.let {
                    cartId = it
                    backNavigation.postValue(Event(Unit))
                }
            }
            is ResultWrapper.Error -> showGenericErrorAlert()
            else -> {}
        }
    }

    /**
     * Works like productAddClick for a micro-market, sending serviceData in place of vm and
     * cartId; on success it navigates back without reading a cart id.
     */
    suspend fun productMKAddClick(serviceData: ServiceDataModel, product: MicroMarketShoppingCartDetailModel) {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            noConnection.postValue({} to { viewModelScope.launch { productMKAddClick(serviceData, product) } })
            return
        }
        showLoading.postValue(Event(true))
        val response = wrapApiCall {
            // The quantity is again a total, initialQuantity plus the chosen
            // microMarketProdQuantity; for example 1 in the cart plus 2 chosen sends 3.
            repository.updateMKProductOnCart(
                serviceData,
                product.copy(microMarketProdQuantity = product.initialQuantity + product.microMarketProdQuantity)
            )
        }
        showLoading.postValue(Event(false))
        when (response) {
            is ResultWrapper.Success -> {
                response.response.message?.let {
                    alertDialog.postValue(Event(Alert.SimpleWithMessage(R.string.generic_info_title, it)))
                    return
                }
                backNavigation.postValue(Event(Unit))
            }
            is ResultWrapper.Error -> showGenericErrorAlert()
            else -> {}
        }
    }
}
