/*
 * Loads one fridge's product catalog over the network for a device address and shows it as
 * LiveData, together with a category filter list that always starts with an "ALL" entry. It also
 * sends a sold-out report for chosen products. initialize must succeed before handleFilterClick is
 * useful, because it stores the unfiltered catalog in productList and handleFilterClick filters
 * only that cache. Both network methods check connectivity first and wrap the call in showLoading
 * events. On failure they post a fullscreen alert whose retry relaunches the same call in
 * viewModelScope, and whose close posts backNavigation.
 */
package com.renrafen.vending.ui.fridge_product_sold_out

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.ui.automatic_reports.AutomaticReportsRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.fridge.models.FridgeProductItem
import com.renrafen.vending.ui.fridge.models.filter.FilterModel
import com.renrafen.vending.ui.support_requests_history.SupportHistoryManager
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.ResultWrapper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class FridgeProductSoldOutViewModel @Inject constructor(
    val repository: AutomaticReportsRepository
) : BaseViewModel() {
    /**
     * Holds the list currently on screen; initialize, updateItems and handleFilterClick all
     * replace it as a whole.
     */
    val productItems by lazy { MutableLiveData<List<FridgeProductItem>>() }
    val backNavigation by lazy { MutableLiveData<Event<Unit>>() }
    val clearSearch by lazy { MutableLiveData<Event<Unit>>() }
    val filters by lazy { MutableLiveData<Event<List<FilterModel>>>() }
    val emptyVisible by lazy { MutableLiveData<Boolean>() }
    val closeNavigation by lazy { MutableLiveData<Event<Unit>>() }
    /**
     * Reused across loads; it is cleared and rebuilt on each successful catalog response.
     */
    val filterList: MutableList<FilterModel> = mutableListOf()
    val successfullySent by lazy { MutableLiveData<Event<Unit>>() }

    /**
     * Unfiltered catalog from the last successful load; it is empty until then.
     */
    var productList: List<FridgeProductItem> = emptyList()

    suspend fun initialize(filterType: String?, bleAddress: String?) {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        R.string.generic_something_went_wrong_error,
                        R.string.generic_error_retry_no_connection,
                        R.string.retry,
                        primaryButtonClick = {
                            viewModelScope.launch { initialize(filterType, bleAddress) }
                        },
                        R.string.generic_close,
                        secondaryButtonClick = { backNavigation.postValue(Event(Unit)) }
                    )
                )
            )
            // Stops here so no request is made while offline; the alert's retry is the only way
            // back in.
            return
        }
        showLoading.postValue(Event(true))
        // A null bleAddress is sent as an empty string.
        val result = wrapApiCall { repository.getFridgeCatalog(bleAddress.orEmpty()) }
        showLoading.postValue(Event(false))
        // Any result other than Success or Error posts nothing, so only the loading indicator is
        // hidden.
        when (result) {
            is ResultWrapper.Success -> {
                val productItems = repository.parseFridgeProducts(result.response)
                // Without the clear, each retry or reload would append a second "ALL" entry and
                // duplicate categories.
                filterList.clear()
                filterList.add(
                    FilterModel(
                        isChecked = true,
                        productCategoryCod = "ALL",
                        productCategoryDes = null,
                        productCategoryColor = null
                    )
                )
                // With no categories in the response, the filter list holds only the checked "ALL"
                // entry.
                if (!result.response.fridgeProductCategoriesList.isNullOrEmpty())
                    filterList.addAll(repository.convertFilterList(result.response))
                filters.postValue(Event(filterList))
                productList = productItems
                updateItems(productItems, filterType)
            }
            is ResultWrapper.Error -> {
                alertDialog.postValue(
                    Event(
                        Alert.Fullscreen(
                            R.string.generic_something_went_wrong_error,
                            R.string.generic_error_retry_no_connection,
                            R.string.retry,
                            primaryButtonClick = {
                                viewModelScope.launch { initialize(filterType, bleAddress) }
                            },
                            R.string.generic_close,
                            secondaryButtonClick = { backNavigation.postValue(Event(Unit)) }
                        )
                    )
                )
            }
            else -> {}
        }
    }

    /**
     * Only "ALL" and "DISCOUNT" are handled; null or any other filterType leaves productItems and
     * emptyVisible unchanged. For "DISCOUNT", discounted prices 3.5, null and 1.2 become the list
     * [1.2, 3.5], because nulls are dropped before the ascending sort.
     */
    private fun updateItems(originalProductList: List<FridgeProductItem>, filterType: String?) {
        when (filterType) {
            "ALL" -> {
                productItems.postValue(originalProductList)
                emptyVisible.postValue(originalProductList.isEmpty())
            }

            "DISCOUNT" -> {
                val filteredList = originalProductList
                    .filter { it.fridgeProdDiscountedPrice != null }
                    .sortedBy { it.fridgeProdDiscountedPrice }
                    .toMutableList()
                productItems.postValue(filteredList)
                emptyVisible.postValue(filteredList.isEmpty())
            }
        }
    }

    /**
     * categoryCod is the entry just clicked, and filtersToAdd is the full current selection.
     * Clicking "ALL", or a selection of just "ALL", shows the whole cache. An empty selection with
     * another click gives an empty list.
     */
    fun handleFilterClick(filtersToAdd: List<String>, categoryCod: String) {
        var filteredList = mutableListOf<FridgeProductItem>()
        when {
            categoryCod == "ALL" -> {
                filteredList = productList.toMutableList()
            }

            filtersToAdd.size == 1 && filtersToAdd.contains("ALL") -> {
                filteredList = productList.toMutableList()
            }

            // Discounted products restricted to the selected categories
            filtersToAdd.size > 1 && filtersToAdd.contains("DISCOUNT") && !filtersToAdd.contains("ALL") -> {
                for (category in filtersToAdd) {
                    // Each product here needs a discount percentage and a category in the
                    // selection. For ["DISCOUNT","A"], "A" adds its discounted products, and
                    // "DISCOUNT" adds only products whose category code is literally "DISCOUNT".
                    filteredList.addAll(productList.filter { it.fridgeProdDiscountPerc != null && it.fridgeProdCategoryCod == category })
                }
            }

            else -> {
                // Results are joined in selection order without removing repeats. For
                // ["DISCOUNT","A","ALL"], a discounted product in A appears twice, and "ALL"
                // matches only products coded "ALL".
                for (category in filtersToAdd) {
                    if (category == "DISCOUNT") {
                        filteredList.addAll(productList.filter { it.fridgeProdDiscountPerc != null })
                    }
                    filteredList.addAll(productList.filter { it.fridgeProdCategoryCod == category }
                        .toMutableList())
                }
            }
        }
        // Posted from the same list as productItems, so the empty state always matches what is
        // shown.
        emptyVisible.postValue(filteredList.isEmpty())
        productItems.postValue(filteredList)
    }

    /**
     * Inside this method productList means the parameter, a list of strings that may be null, not
     * the cached catalog property.
     */
    suspend fun sendReport(
        context: Context?,
        hasNfc: Boolean,
        productList: List<String>? = null,
        bleAddress: String?
    ) {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            showSimpleAlert(R.string.notice_dialog_title, R.string.no_internet_connection)
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        R.string.notice_dialog_title,
                        R.string.no_internet_connection,
                        R.string.retry,
                        primaryButtonClick = {
                            viewModelScope.launch {
                                // Retry passes the same arguments again.
                                sendReport(context, hasNfc, productList, bleAddress)
                            }
                        },
                        R.string.generic_close,
                        secondaryButtonClick = { backNavigation.postValue(Event(Unit)) }
                    )
                )
            )
            return
        }
        showLoading.postValue(Event(true))
        val result = wrapApiCall {
            repository.openFridgeProductSoldOutTicket(
                false,
                bleAddress.orEmpty(),
                productList
            )
        }
        showLoading.postValue(Event(false))
        when (result) {
            is ResultWrapper.Error -> showGenericErrorFullScreen()
            is ResultWrapper.Success -> {
                // A Success wrapper alone is not enough; the response must also report
                // isSuccessful before the report counts as sent.
                if (result.response.isSuccessful) {
                    // Ticket history is updated before the UI is told about success, so screens
                    // opened after successfullySent already see it.
                    SupportHistoryManager.updateWalletHasTicketHistory()
                    successfullySent.postValue(Event(Unit))
                } else {
                    showGenericErrorFullScreen()
                }
            }
            else -> showGenericErrorFullScreen()
        }
    }
}
