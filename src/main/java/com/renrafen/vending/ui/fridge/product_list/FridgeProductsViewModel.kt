/*
 * Loads a fridge's product list from FridgeRepository and exposes the products, filter chips,
 * loading state, alerts and navigation to the screen through LiveData. initialize must run first.
 * It stores the machine's BLE address, fetches the products, rebuilds filterList, caches
 * productList and applies the starting filter through updateItems. handleFilterClick then
 * refilters the cached productList locally, without another request. A missing connection or a
 * failed call shows a full-screen alert whose retry runs initialize again. Every update uses
 * postValue, so it can be made from a background thread.
 */
package com.renrafen.vending.ui.fridge.product_list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.repository.FridgeRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.fridge.models.FridgeOffice
import com.renrafen.vending.ui.fridge.models.FridgeProductItem
import com.renrafen.vending.ui.fridge.models.filter.FilterModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.ResultWrapper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class FridgeProductsViewModel @Inject constructor(
    private val repository: FridgeRepository,
    private val fridgeOffice: FridgeOffice
) : BaseViewModel() {

    /**
     * Kept between calls, so a later initialize with a null machine, such as a retry, reuses the
     * address from the last non-null machine.
     */
    var bleAddress: String? = null

    fun retrieveFridgeOfficeName() = fridgeOffice.frigeOfficeName
    fun setFridgeOfficeName(officeName: String) {
        retrieveFridgeOfficeName()
    }

    /**
     * Rebuilt by each successful initialize: "ALL" (preselected) first, then "DISCOUNT", then any
     * categories from the response.
     */
    val filterList: MutableList<FilterModel> = mutableListOf()
    /**
     * Cache of the last fetched products that handleFilterClick filters against, so changing
     * filters needs no network call.
     */
    var productList: List<FridgeProductItem> = listOf()

    /**
     * One-shot signals are wrapped in Event, while productItems, updateProductItem and
     * emptyVisible post plain values.
     */
    val backNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }
    val backHomeNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }
    val descriptionNavigation: MutableLiveData<Event<FridgeProductItem>> by lazy { MutableLiveData() }
    val clearSearch: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }
    val productItems: MutableLiveData<List<FridgeProductItem>> by lazy { MutableLiveData() }
    val filters: MutableLiveData<Event<List<FilterModel>>> by lazy { MutableLiveData() }
    val updateProductItem: MutableLiveData<FridgeProductItem> by lazy { MutableLiveData() }
    val emptyVisible: MutableLiveData<Boolean> by lazy { MutableLiveData() }
    val scanProductNavigation: MutableLiveData<Event<Pair<Int, VendingMachine>>> by lazy { MutableLiveData() }
    val showDiscountAlert: MutableLiveData<Event<Int>> by lazy { MutableLiveData() }
    val closeNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }
    val officeName: MutableLiveData<Event<String>> by lazy { MutableLiveData() }

    /**
     * Suspends for the repository call. It returns early when offline, in which case Close posts
     * backHomeNavigation instead of closeNavigation.
     */
    suspend fun initialize(vm: VendingMachine?, filterType: String?, officeCod: String?) {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        R.string.generic_something_went_wrong_error,
                        R.string.generic_error_retry_no_connection,
                        R.string.retry,
                        {
                            // The alert callback is not a suspend function, so the retry starts a
                            // new coroutine in viewModelScope.
                            viewModelScope.launch {
                                initialize(vm, filterType, officeCod)
                            }
                        },
                        R.string.generic_close,
                        {
                            backHomeNavigation.postValue(Event(Unit))
                        }
                    )
                )
            )
            return
        }
        if (vm != null) {
            bleAddress = vm.bleAddress
        }
        // The loading flag is cleared right after the call returns, before the result is examined,
        // so it is cleared for success, error and any other result alike.
        showLoading.postValue(Event(true))
        val fridgeProductResponse = wrapApiCall {
            repository.getFridgeProductList(bleAddress, officeCod)
        }
        showLoading.postValue(Event(false))
        when (fridgeProductResponse) {
            is ResultWrapper.Success -> {
                // The office name is posted only when the response carries a user office with a
                // description.
                fridgeProductResponse.response.userOffice?.officeDes?.let {
                    officeName.postValue(Event(it))
                }
                var localFilterType = filterType
                val productItems = repository.convertFridgeProductListResponse(fridgeProductResponse.response)
                // Cleared first so that a retry or reload does not duplicate the fixed "ALL" and
                // "DISCOUNT" entries.
                filterList.clear()
                filterList.add(FilterModel(true, "ALL", null, null))
                filterList.add(FilterModel(false, "DISCOUNT", null, null))
                if (!fridgeProductResponse.response.fridgeProductCategoriesList.isNullOrEmpty()) {
                    val textFilterList = repository.convertFilterList(fridgeProductResponse.response)
                    filterList.addAll(textFilterList)
                }
                // The posted list is the same instance as filterList.
                this.filters.postValue(Event(filterList))
                this.productList = productItems
                updateItems(productItems, localFilterType)
            }

            is ResultWrapper.Error -> {
                alertDialog.postValue(
                    Event(
                        Alert.Fullscreen(
                            R.string.generic_something_went_wrong_error,
                            R.string.generic_error_retry_no_connection,
                            R.string.retry,
                            {
                                viewModelScope.launch {
                                    initialize(vm, filterType, officeCod)
                                }
                            },
                            R.string.generic_close,
                            {
                                closeNavigation.postValue(Event(Unit))
                            }
                        )
                    )
                )
            }

            else -> {}
        }
    }

    fun backPressed() {
        backNavigation.postValue(Event(Unit))
    }

    /**
     * Applies the filter passed to initialize. Only "ALL" and "DISCOUNT" are handled; any other
     * value, including null, posts no product list.
     */
    private fun updateItems(productItems: List<FridgeProductItem>, localFilterType: String?) {
        when (localFilterType) {
            "ALL" -> {
                this.productItems.postValue(productItems)
                emptyVisible.postValue(productItems.isEmpty())
                showDiscountAlert.postValue(Event(GONE))
            }

            "DISCOUNT" -> {
                // Keeps items with a discounted price and orders them from cheapest to dearest,
                // e.g. prices 3.0, null and 1.5 give [1.5, 3.0].
                val discountedItems = productItems
                    .filter { it.fridgeProdDiscountedPrice != null }
                    .sortedBy { it.fridgeProdDiscountedPrice }
                    .toMutableList()
                this.productItems.postValue(discountedItems)
                emptyVisible.postValue(discountedItems.isEmpty())
                showDiscountAlert.postValue(Event(VISIBLE))
            }
        }
    }

    fun productItemClick(item: FridgeProductItem) {
        descriptionNavigation.postValue(Event(item))
    }

    /**
     * A categoryCod of "ALL" shows everything whatever filtersToAdd holds. Otherwise the branch
     * depends on the size of filtersToAdd and whether it contains "ALL" or "DISCOUNT".
     */
    fun handleFilterClick(filtersToAdd: List<String>, categoryCod: String) {
        var filteredList = mutableListOf<FridgeProductItem>()
        showDiscountAlert.postValue(Event(GONE))
        //show all
        if (categoryCod == "ALL") {
            filteredList = productList.toMutableList()
            //show all products
        } else if (filtersToAdd.size == 1 && filtersToAdd.contains("ALL")) {
            filteredList = productList.toMutableList()
            //show selected products
        } else if (filtersToAdd.size > 1 && filtersToAdd.contains("DISCOUNT") && !filtersToAdd.contains("ALL")) {
            showDiscountAlert.postValue(Event(VISIBLE))
            filtersToAdd.forEach {
                filteredList.addAll(productList.filter { product ->
                    product.fridgeProdDiscountPerc != null && product.fridgeProdCategoryCod == it || product.fridgeProdDiscountPerc != null && product.productClass == it
                })
            }
            //show  selected products
        } else if (filtersToAdd.size > 1 && !filtersToAdd.contains("DISCOUNT") && !filtersToAdd.contains("ALL")) {
            // Several names without "DISCOUNT" or "ALL" give the union of products matching any
            // name by category code or class.
            filtersToAdd.forEach {
                filteredList.addAll(productList.filter { product ->
                    product.fridgeProdCategoryCod == it || product.productClass == it
                })
            }
        } else {
            // Reached for a single name other than "ALL", for an empty list (giving no products)
            // and for several names that include "ALL". Each name is matched as a code or class,
            // and "DISCOUNT" also adds every product with a discount percentage.
            filtersToAdd.forEach { filterName ->
                // show discounted products
                if (filterName == "DISCOUNT") {
                    showDiscountAlert.postValue(Event(VISIBLE))
                    filteredList.addAll(productList.filter { product ->
                        product.fridgeProdDiscountPerc != null
                    })
                }
                //show selected products
                filteredList.addAll(productList.filter { product ->
                    product.fridgeProdCategoryCod == filterName || product.productClass == filterName
                }.toMutableList())
            }
        }

        // Posted before duplicates are removed. This gives the same result, because distinct never
        // empties a non-empty list.
        emptyVisible.postValue(filteredList.isEmpty())
        filteredList = if (filteredList.isNotEmpty()) {
            // A product matching several names is added once per match, so repeats are removed by
            // item equality, keeping the first occurrence's order.
            filteredList.distinct().toMutableList()
        } else {
            filteredList
        }
        productItems.postValue(filteredList)
    }


    companion object {
        /**
         * These match Android's View.VISIBLE and View.GONE values, so observers can pass them
         * straight to setVisibility.
         */
        const val VISIBLE = 0
        const val GONE = 8
    }
}
