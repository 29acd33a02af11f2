/*
 * Loads the detail of one fridge product and exposes it to the screen through LiveData. init first
 * checks connectivity, then calls the repository with the fields of the navigation args'
 * promoExtra. It converts the response into site items and allergens and posts them, followed by
 * the raw response. One-shot navigation and dialog signals are wrapped in Event. The retry actions
 * in both failure dialogs run init again inside viewModelScope.
 */
package com.renrafen.vending.ui.fridge.product_detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R as GenericAR
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.repository.FridgeRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.fridge.models.FridgeProductItem
import com.renrafen.vending.ui.fridge.models.SiteItem
import com.renrafen.vending.ui.fridge_reservation.model.AllergeneModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.FridgeProductListDetailResponse
import com.renrafen.vending.util.network.models.ResultWrapper
import kotlinx.coroutines.launch
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class FridgeProductDetailViewModel @Inject constructor(
    private val repository: FridgeRepository
) : BaseViewModel() {

    /**
     * Fired by backPressed.
     */
    val backNavigation: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData<Event<Unit>>()
    }
    /**
     * Posted only when the user closes the no-connection dialog; the API-error dialog posts
     * closeNavigation instead.
     */
    val backHomeNavigation: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData<Event<Unit>>()
    }
    val descriptionNavigation: MutableLiveData<FridgeProductItem> by lazy {
        MutableLiveData<FridgeProductItem>()
    }
    val clearSearch: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData<Event<Unit>>()
    }
    /**
     * Filled by updateItems with the converted product rows.
     */
    val productItems: MutableLiveData<List<SiteItem>> by lazy {
        MutableLiveData<List<SiteItem>>()
    }
    val allergeneItems: MutableLiveData<List<AllergeneModel>> by lazy {
        MutableLiveData<List<AllergeneModel>>()
    }
    val updateProductItem: MutableLiveData<SiteItem> by lazy {
        MutableLiveData<SiteItem>()
    }
    /**
     * True when the converted product list is empty, so the screen can show its empty state.
     */
    val emptyVisible: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }
    val scanProductNavigation: MutableLiveData<Event<Pair<Int, VendingMachine>>> by lazy {
        MutableLiveData<Event<Pair<Int, VendingMachine>>>()
    }
    val closeNavigation: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData<Event<Unit>>()
    }
    /**
     * Carries the unconverted response; it is posted after the lists in the Success branch.
     */
    val bindInformation: MutableLiveData<Event<FridgeProductListDetailResponse>> by lazy {
        MutableLiveData<Event<FridgeProductListDetailResponse>>()
    }

    fun backPressed() {
        backNavigation.postValue(Event(Unit))
    }

    /**
     * Uses postValue, so it can be called off the main thread; if a LiveData is posted again
     * before dispatch, observers see only the latest value.
     */
    private fun updateItems(list: List<SiteItem>, allergeneList: List<AllergeneModel>) {
        productItems.postValue(list)
        allergeneItems.postValue(allergeneList)
        emptyVisible.postValue(list.isEmpty())
    }


    /**
     * Suspends during the repository call, so it must run in a coroutine. With no connection it
     * posts a fullscreen alert instead of calling the API.
     */
    suspend fun init(args: FridgeProductDetailFragmentArgs){
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        GenericAR.string.generic_something_went_wrong_error,
                        GenericAR.string.generic_error_retry_no_connection,
                        GenericAR.string.retry,
                        {
                            // The alert callback is not a suspend function, so retry starts a new
                            // coroutine in viewModelScope, which is cancelled when the ViewModel
                            // is cleared.
                            viewModelScope.launch {
                                init(args)
                            }
                        },
                        GenericAR.string.generic_close,
                        { backHomeNavigation.postValue(Event(Unit)) }
                    )
                )
            )
        } else {
            showLoading.postValue(Event(true))
            // promoExtra is nullable, so every argument below is read with safe calls.
            // productClass.toString() on a null receiver yields the string "null" rather than
            // null.
            val productStatus = args.promoExtra
            val result = wrapApiCall {
                repository.getFridgeProductDetail(
                    productStatus?.productCode,
                    productStatus?.officeCod,
                    productStatus?.fridgeProdExpireTime,
                    productStatus?.prodPrice?.toDouble(),
                    productStatus?.fridgeProdDiscountedPrice?.toDouble(),
                    productStatus?.productClass.toString()
                )

            }
            // Loading is hidden before branching, so every outcome clears it.
            showLoading.postValue(Event(false))
            // Only Success and Error are handled; any other ResultWrapper case posts nothing.
            when (result) {
                is ResultWrapper.Success -> {
                    // Product rows are built with the productClass from the args, not from the
                    // response.
                    updateItems(
                        repository.convertFridgeProductListDetailResponse(
                                result.response,
                                args.promoExtra?.productClass
                            ),
                        repository.convertAllergenes(result.response.fridgeProductAllergensList)
                    )

                    bindInformation.postValue(Event(result.response))
                }

                is ResultWrapper.Error -> {
                    // Same texts as the no-connection alert, but closing posts closeNavigation.
                    alertDialog.postValue(
                        Event(
                            Alert.Fullscreen(
                                GenericAR.string.generic_something_went_wrong_error,
                                GenericAR.string.generic_error_retry_no_connection,
                                GenericAR.string.retry,
                                {
                                    viewModelScope.launch {
                                        init(args)
                                    }
                                },
                                GenericAR.string.generic_close,
                                { closeNavigation.postValue(Event(Unit)) }
                            )
                        )
                    )
                }

                else -> {}
            }
        }
    }



    companion object
}
