/*
 * Runs the fridge reservation product list screen: it loads the products for one fridge or for a
 * whole office, pushes the header text, allergens, category filters, cart total and product list
 * to the UI through LiveData, and sends cart updates and cart clearing to the repository. Each
 * public entry point (retrieveProducts, updateFridgeCart, clearCart) first checks connectivity and
 * then picks a multi-fridge or single-fridge repository call by comparing the stored reservation
 * mode with MULTI_FRIDGE. The private helpers post a loading event before and after the wrapped
 * call, then turn success, error or other results into LiveData posts or dialogs. productList
 * keeps the last loaded products and is the list handleFilterClick filters, so filtering only has
 * data after a successful load. Every update goes through postValue, so these suspend functions
 * can run off the main thread.
 */
package com.renrafen.vending.ui.fridge_reservation.fridge_detail.product_list

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.R
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.activity.CreditRechargeActivity
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.fridge.models.filter.FilterModel
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationMode
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationRepository
import com.renrafen.vending.ui.fridge_reservation.model.AllergeneModel
import com.renrafen.vending.ui.fridge_reservation.model.FridgeProductModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.AllergeneList
import com.renrafen.vending.util.network.models.FridgeOfficeDetailResponse
import com.renrafen.vending.util.network.models.FridgeReservationProduct
import com.renrafen.vending.util.network.models.FridgeReservationProductListResponse
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.network.models.UpdateFridgeCartResponse
import io.reactivex.disposables.CompositeDisposable
import io.realm.Realm
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import retrofit2.Response

/**
 * Hilt injects the repository. showLoading, alertDialog, wrapApiCall and
 * showGenericErrorFullScreen come from BaseViewModel.
 */
@HiltViewModel
class FridgeReservationProductListViewModel
    @Inject
    constructor(
        val repository: FridgeReservationRepository,
    ) : BaseViewModel() {
        // Posted by backPressed and after a cart clear that answers with HTTP 204.
        val backNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }
        // Holds the header title and subtitle. In multi-fridge mode these are the office name and
        // the office address. Otherwise they are the fridge title and the fridge subtitle, or the
        // office description when the subtitle is empty.
        val setLayoutInfo: MutableLiveData<Pair<String, String?>> by lazy { MutableLiveData() }
        val allergeneFullList: MutableLiveData<List<AllergeneModel>> by lazy { MutableLiveData() }
        val products: MutableLiveData<List<FridgeProductModel>> by lazy { MutableLiveData() }
        // Posted only from the buttons of the cart-update failure dialogs, so the observer can
        // restart the load flow.
        val startInitializeFlow: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }
        // Carries the cart total. 0.0 is posted when a cart update fails with a message, or when
        // the no-connection dialog during an update is closed.
        val cartBottomSheet: MutableLiveData<Event<Double>> by lazy { MutableLiveData<Event<Double>>() }
        // Posted when the no-connection dialog shown by retrieveProducts is closed.
        val backHome: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }
        val filters: MutableLiveData<Event<List<FilterModel>>> by lazy { MutableLiveData<Event<List<FilterModel>>>() }
        // True when the list currently shown, full or filtered, has no items.
        val emptyVisible: MutableLiveData<Boolean> by lazy { MutableLiveData() }

        // Rebuilt on each successful load with the "ALL" filter always at index 0, followed by the
        // repository's category filters. filterList exposes it read-only.
        private val mutableFilterList = ArrayList<FilterModel>()
        val filterList: List<FilterModel>
            get() = mutableFilterList

        // The full unfiltered list from the last load that returned products. It is replaced only
        // when the response list is non-null.
        var productList: List<FridgeProductModel> = listOf()
        // The wallet brand, re-read from Realm on every retrieveProducts call and passed to the
        // single-fridge product request.
        var currentWallet: String = ""
        private val disposables = CompositeDisposable()

        // Delegates directly to retrieveProducts.
        suspend fun initialize(fridgeSerial: String) {
            retrieveProducts(fridgeSerial = fridgeSerial)
        }

        suspend fun retrieveProducts(fridgeSerial: String) {
            // With no connection, shows a fullscreen error whose close button posts backHome, and
            // makes no request.
            if (!NetworkConnectionMonitor.Network.isConnected) {
                alertDialog.postValue(
                    Event(
                        Alert.Fullscreen(
                            titleRes = R.string.generic_something_went_wrong_error,
                            messageRes = R.string.generic_error_retry_no_connection,
                            primaryButtonRes = R.string.generic_close,
                            primaryButtonClick = { backHome.postValue(Event(Unit)) },
                        ),
                    ),
                )
                return
            }
            // use closes the Realm instance once the brand has been read.
            Realm.getDefaultInstance().use { realm ->
                currentWallet = UserWalletDAO.getCurrentWallet(realm).walletBrand
            }

            // Multi-fridge mode loads the whole office, otherwise a single fridge's products
            if (UserWalletDAO.getFridgeReservationMode() == FridgeReservationMode.MULTI_FRIDGE.name) {
                getOfficeDetail(
                    officeDetailCall = { repository.fridgeOfficeDetail(fridgeSerial) },
                )
            } else {
                getFridgeProductDetail(
                    productDetailCall = { repository.getFridgeProductDetail(UserDAO.getUserId(), currentWallet, fridgeSerial) },
                )
            }
        }

        // Handles the multi-fridge office response. Only a "ok" result fills the screen. Any other
        // result string changes nothing beyond hiding the loading indicator.
        private suspend fun getOfficeDetail(officeDetailCall: suspend () -> ResultWrapper<FridgeOfficeDetailResponse>) {
            showLoading.postValue(Event(true))
            val response = wrapApiCall { officeDetailCall() }
            showLoading.postValue(Event(false))
            when (response) {
                is ResultWrapper.Success -> {
                    when (response.response.result) {
                        "ok" -> {
                            // The "orders not available" notice is shown on every successful load
                            // unless the never-show-again flag is set for the current wallet
                            // brand. Its close button does nothing more.
                            if (!UserWalletDAO.getNeverShowAgainReservationUnavailable(
                                    UserWalletDAO.getCurrentWalletBrand(),
                                )
                            ) {
                                alertDialog.postValue(
                                    Event(
                                        Alert.Fullscreen(
                                            titleRes = R.string.orders_not_available,
                                            messageRes = R.string.orders_not_available_message,
                                            primaryButtonRes = R.string.generic_close,
                                            primaryButtonClick = { },
                                        ),
                                    ),
                                )
                            }

                            val officeAddress = response.response.fridgeOffice.officeAddress
                            var officeName = response.response.fridgeOffice.officeDes
                            // When officeDes is null or "", officeCod becomes the header title
                            // instead.
                            if (officeName.isNullOrEmpty()) {
                                officeName = response.response.fridgeOffice.officeCod
                            }

                            // officeCap is appended to the address only when present. For example,
                            // address "A" and cap "B" give "A, B". Without a cap the subtitle is
                            // just "A".
                            setLayoutInfo.postValue(
                                if (response.response.fridgeOffice.officeCap != null) {
                                    Pair(
                                        officeName!!,
                                        officeAddress + ", " + response.response.fridgeOffice.officeCap,
                                    )
                                } else {
                                    Pair(officeName!!, officeAddress)
                                },
                            )

                            val allergeneFullList =
                                response.response.fridgeAllergenesList?.let { convertAllergeneFullList(it) }
                            // An empty or missing allergen list posts nothing, so any earlier list
                            // stays on screen. The single-fridge path posts the result even when
                            // it is null.
                            if (allergeneFullList != null && allergeneFullList.isNotEmpty()) {
                                this.allergeneFullList.postValue(allergeneFullList)
                            }
                            val products =
                                response.response.fridgeProductsList?.let {
                                    convertProductList(
                                        it,
                                    )
                                }

                            // The cart total is posted only when the response includes one.
                            response.response.fridgeCartTotalAmount?.let {
                                cartBottomSheet.postValue(
                                    Event(it),
                                )
                            }

                            // The list is cleared before "ALL" is added, so reloading never stacks
                            // duplicate filters.
                            mutableFilterList.clear()
                            mutableFilterList.add(FilterModel(true, "ALL", null, null))
                            if (!response.response.fridgeProductCategoriesList.isNullOrEmpty()) {
                                val list = repository.convertFilterList(response.response)
                                mutableFilterList.addAll(list)
                            }

                            // The event wraps filterList itself, which is the same backing list
                            // that the next load clears and refills.
                            filters.postValue(Event(filterList))

                            // A null product list keeps the previously loaded productList, which
                            // is then shown again under "ALL".
                            if (products != null) {
                                productList = products
                            }
                            updateItems(productList, "ALL")
                        }
                        "ko" -> {
                        }
                    }
                }
                is ResultWrapper.Error -> {
                    showGenericErrorFullScreen {}
                }

                else -> {
                    showGenericErrorFullScreen {}
                }
            }
        }

        // Handles the single-fridge response. Unlike the office path, any Success fills the screen
        // without checking a result string.
        private suspend fun getFridgeProductDetail(productDetailCall: suspend () -> ResultWrapper<FridgeReservationProductListResponse>) {
            showLoading.postValue(Event(true))
            val response = wrapApiCall { productDetailCall() }
            showLoading.postValue(Event(false))
            when (response) {
                is ResultWrapper.Success -> {
                    // A null or "" fridgeSubtitle falls back to fridgeOfficeDes.
                    val officeName =
                        response.response.fridgeSubtitle.orEmpty()
                            .ifEmpty { response.response.fridgeOfficeDes }

                    setLayoutInfo.postValue(
                        Pair(
                            response.response.fridgeTitle,
                            officeName,
                        ),
                    )

                    val allergeneFullList =
                        response.response.fridgeAllergenesList?.let { convertAllergeneFullList(it) }
                    // Posted unconditionally, so a response without allergens posts null.
                    this.allergeneFullList.postValue(allergeneFullList)

                    val products = response.response.fridgeProductsList?.let { convertProductList(it) }

                    // As on the office path, the cart total is posted only when the response has
                    // one.
                    response.response.fridgeCartTotalAmount?.let { cartBottomSheet.postValue(Event(it)) }

                    mutableFilterList.clear()
                    mutableFilterList.add(FilterModel(true, "ALL", null, null))
                    if (!response.response.fridgeProductCategoriesList.isNullOrEmpty()) {
                        val list = repository.convertFilterList(response.response)
                        mutableFilterList.addAll(list)
                    }

                    filters.postValue(Event(filterList))
                    if (products != null) {
                        productList = products
                    }
                    updateItems(productList, "ALL")
                }

                is ResultWrapper.Error -> {
                    showGenericErrorFullScreen {}
                }

                else -> {
                    showGenericErrorFullScreen {}
                }
            }
        }

        // Only the "ALL" filter type posts anything. Any other fType leaves products and
        // emptyVisible untouched.
        private fun updateItems(
            items: List<FridgeProductModel>,
            fType: String,
        ) {
            if (fType == "ALL") {
                products.postValue(items)
                emptyVisible.postValue(items.isEmpty())
            }
        }

        // Mapping from network products to UI models is left entirely to the repository.
        fun convertProductList(fridgeProduct: List<FridgeReservationProduct>): List<FridgeProductModel> = repository.parseFridgeProduct(fridgeProduct)

        // A null result from the repository becomes an empty list.
        fun convertAllergeneFullList(allergeneList: List<AllergeneList>): List<AllergeneModel> = repository.parseAllergeneList(allergeneList).orEmpty()

        // Sends one cart change and reacts to the result string. "ok" refreshes the cart total,
        // while "ko" and "INSUFFICIENT_CREDIT" show dialogs on the given activity. Any other
        // string changes nothing.
        private suspend fun updateFridgeCart(
            updateFridgeCart: suspend () -> ResultWrapper<UpdateFridgeCartResponse>,
            activity: Activity,
        ) {
            showLoading.postValue(Event(true))
            val response = wrapApiCall { updateFridgeCart() }
            showLoading.postValue(Event(false))
            when (response) {
                is ResultWrapper.Success -> {
                    when (response.response.result) {
                        "ok" -> {
                            response.response.fridgeCartTotalAmount?.let {
                                cartBottomSheet.postValue(
                                    Event(
                                        it,
                                    ),
                                )
                            }
                        }

                        "ko" -> {
                            // The failure dialog appears only when the server sent a message. The
                            // cart total is reset to 0.0, and the dialog's button posts
                            // startInitializeFlow to reload.
                            if (response.response.message != null) {
                                cartBottomSheet.postValue(Event(0.0))
                                AlertDialogManager.showFullScreenSadDialog(
                                    activity,
                                    R.string.fridge_generic_overlay_error,
                                    response.response.message,
                                    R.string.back_to_prev_page,
                                    { startInitializeFlow.postValue(Event(Unit)) },
                                )
                            }
                        }

                        "INSUFFICIENT_CREDIT" -> {
                            // When a message is present, the primary button opens
                            // CreditRechargeActivity from the passed activity, and the secondary
                            // button posts startInitializeFlow.
                            if (response.response.message != null) {
                                cartBottomSheet.postValue(Event(0.0))
                                AlertDialogManager.showNewAlertDialog(
                                    activity,
                                    Alert.SimpleWithMessage(
                                        R.string.fridge_generic_overlay_error,
                                        response.response.message,
                                        R.string.credit_recharge,
                                        {
                                            val intent =
                                                Intent(activity, CreditRechargeActivity::class.java)
                                            activity.startActivity(intent)
                                        },
                                        R.string.back_to_prev_page,
                                        { startInitializeFlow.postValue(Event(Unit)) },
                                    ),
                                )
                            }
                        }
                    }
                }

                is ResultWrapper.Error -> {
                    showGenericErrorFullScreen {}
                }

                else -> {
                    showGenericErrorFullScreen {}
                }
            }
        }

        // The public cart update entry point. The activity is needed because the failure dialogs
        // are shown directly through AlertDialogManager rather than through alertDialog.
        suspend fun updateFridgeCart(
            activity: Activity,
            fridgeSerial: String,
            fridgeProductModel: FridgeProductModel,
        ) {
            // Without a connection no request is made, and closing the dialog posts a 0.0 cart
            // total.
            if (!NetworkConnectionMonitor.Network.isConnected) {
                alertDialog.postValue(
                    Event(
                        Alert.Fullscreen(
                            titleRes = R.string.generic_something_went_wrong_error,
                            messageRes = R.string.generic_error_retry_no_connection,
                            primaryButtonRes = R.string.generic_close,
                            primaryButtonClick = { cartBottomSheet.postValue(Event(0.0)) },
                        ),
                    ),
                )
                return
            }
            // The reservation mode picks the office cart endpoint or the single-fridge cart
            // endpoint for the same product.
            if (UserWalletDAO.getFridgeReservationMode() == FridgeReservationMode.MULTI_FRIDGE.name) {
                updateFridgeCart(
                    updateFridgeCart =
                        {
                            repository.fridgeOfficeCartUpdate(fridgeSerial, fridgeProductModel)
                        },
                    activity,
                )
            } else {
                updateFridgeCart(
                    updateFridgeCart = {
                        repository.updateFridgeCart(fridgeSerial, fridgeProductModel)
                    },
                    activity,
                )
            }
        }

        // Single-fridge clear. Only an HTTP 204 counts as success and navigates back. A 200, for
        // example, shows the generic error. An Error result or any other result only hides the
        // loading indicator.
        private suspend fun cleartCartForReservationV1(clearCart: suspend () -> ResultWrapper<Response<Unit>>) {
            showLoading.postValue(Event(true))
            val response = wrapApiCall { clearCart() }
            showLoading.postValue(Event(false))
            when (response) {
                is ResultWrapper.Success -> {
                    if (response.response.code() == 204) backNavigation.postValue(Event(Unit)) else showGenericErrorFullScreen { }
                }

                is ResultWrapper.Error -> {
                }

                else -> {
                }
            }
        }

        // Office clear. It follows the same rules as the single-fridge clear: 204 navigates back,
        // any other code shows the generic error, and an Error result posts nothing.
        private suspend fun cleartCartForReservationV2(clearCart: suspend () -> ResultWrapper<Response<Unit>>) {
            showLoading.postValue(Event(true))
            val response = wrapApiCall { clearCart() }
            showLoading.postValue(Event(false))
            when (response) {
                is ResultWrapper.Success -> {
                    if (response.response.code() == 204) backNavigation.postValue(Event(Unit)) else showGenericErrorFullScreen { }
                }

                is ResultWrapper.Error -> {
                }

                else -> {
                }
            }
        }

        // With no connection, shows a dialog whose close does nothing and makes no request.
        // Otherwise the reservation mode picks the office or single-fridge clear.
        suspend fun clearCart(fridgeSerial: String) {
            if (!NetworkConnectionMonitor.Network.isConnected) {
                alertDialog.postValue(
                    Event(
                        Alert.Fullscreen(
                            titleRes = R.string.generic_something_went_wrong_error,
                            messageRes = R.string.generic_error_retry_no_connection,
                            primaryButtonRes = R.string.generic_close,
                            primaryButtonClick = {},
                        ),
                    ),
                )
                return
            }
            if (UserWalletDAO.getFridgeReservationMode() == FridgeReservationMode.MULTI_FRIDGE.name) {
                cleartCartForReservationV2(
                    clearCart = { repository.fridgeOfficeClearCart(fridgeSerial) },
                )
            } else {
                cleartCartForReservationV1(
                    clearCart = { repository.clearCart(fridgeSerial) },
                )
            }
        }

        // Posts the same event a successful cart clear uses, so both leave the screen the same
        // way.
        fun backPressed() {
            backNavigation.postValue(Event(Unit))
        }

        // Filters the in-memory productList and makes no request. A categoryCod of "ALL", or a
        // filtersToAdd of exactly ["ALL"], shows every product.
        fun handleFilterClick(
            filtersToAdd: List<String>,
            categoryCod: String,
        ) {
            val itemsToShow =
                when {
                    categoryCod == "ALL" -> productList.toMutableList()
                    filtersToAdd.size == 1 && filtersToAdd.contains("ALL") -> productList.toMutableList()
                    else -> {
                        val selectedItems = mutableListOf<FridgeProductModel>()
                        filtersToAdd.forEach { filter ->
                            selectedItems.addAll(productList.filter { it.fridgeProductCategoryCod == filter }.toMutableList())
                        }
                        selectedItems
                    }
                }

            // emptyVisible is posted before products, so the empty state and the list always come
            // from the same itemsToShow.
            val empty = itemsToShow.isEmpty()
            emptyVisible.postValue(empty)
            products.postValue(itemsToShow)
        }
    }
