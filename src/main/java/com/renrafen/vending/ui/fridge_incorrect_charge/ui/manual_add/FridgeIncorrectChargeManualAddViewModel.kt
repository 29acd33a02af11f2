/*
 * Handles a product tag entered by hand for a fridge incorrect-charge report, turning it into a
 * checked product for the product list screen. addProduct first checks connectivity, then scans
 * the injected reportUtil's product list for the tag, and only for a new tag asks the repository
 * for the item using reportUtil's session token. Every outcome is posted as an Event on LiveData:
 * loading and fullscreen alerts on the BaseViewModel streams, and close, navigate and error-dialog
 * signals on this class's own. Retry buttons relaunch the work in viewModelScope, so a retry does
 * not block the dialog callback.
 */
package com.renrafen.vending.ui.fridge_incorrect_charge.ui.manual_add

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.ui.automatic_reports.AutomaticReportsRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.fridge_incorrect_charge.models.FridgeTransactionDetailModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.ResultWrapper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class FridgeIncorrectChargeManualAddViewModel @Inject constructor(
    private val repository: AutomaticReportsRepository,
    val reportUtil: FridgeTransactionDetailModel
): BaseViewModel() {

    /**
     * Created on first access; the screen observes it to close itself after any dismiss or close
     * button.
     */
    val closeNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }
    val navigateToProductList: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }
    /**
     * Carries a dialog already built with the caller's Activity, unlike alertDialog, which carries
     * an Alert description.
     */
    val errorDialog: MutableLiveData<Event<AlertDialog>> by lazy { MutableLiveData() }

    /**
     * The activity is only used to build the "ko" error dialog; transactionId is passed along to
     * the retries and used nowhere else here.
     */
    suspend fun addProduct(productTag: String, activity: Activity, transactionId: String) {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        R.string.generic_something_went_wrong_error,
                        R.string.generic_error_retry_no_connection,
                        R.string.retry,
                        {
                            // Retry re-enters addProduct from the top, so connectivity and the
                            // duplicate check both run again.
                            viewModelScope.launch {
                                addProduct(productTag, activity, transactionId)
                            }
                        },
                        R.string.generic_close,
                        {
                            closeNavigation.postValue(Event(Unit))
                        },
                    )
                )
            )
        } else {
            // Runs before any network call, so a tag already in the list never reaches the
            // repository.
            val checkIfProductIsAlreadyInList = checkIfProductIsAlreadyInList(productTag)
            if (!checkIfProductIsAlreadyInList) navigateIfProductNotInList(productTag, activity, transactionId)
            else {
                alertDialog.postValue(Event(
                        Alert.Fullscreen(
                            R.string.product_already_added_title,
                            R.string.product_already_added_description,
                            R.string.generic_got_it_button,
                            {
                                closeNavigation.postValue(Event(Unit))
                            },
                        )
                    )
                )
            }
        }
    }

    /**
     * Loading is shown only around the repository call; the result handling after it posts
     * navigation or dialogs.
     */
    private suspend fun navigateIfProductNotInList(
        productTag: String,
        activity: Activity,
        transactionId: String
    ) {
        showLoading.postValue(Event(true))
        val response = wrapApiCall {
            repository.getFridgePurchaseItem(
                productTag,
                reportUtil.sessionToken
            )
        }
        showLoading.postValue(Event(false))
        when (response) {
            is ResultWrapper.Success -> {
                // Only "ok" and "ko" are handled; any other result string posts neither navigation
                // nor a dialog.
                if (response.response.result == "ok") {
                    val products = repository.convertProduct(response.response, null, reportUtil.sessionToken)
                    // The converted product starts checked and is stored in reportUtil for the
                    // product list screen to pick up.
                    products.isChecked = true
                    reportUtil.scannedOrdAddedProduct = products
                    // Resets the true value written by checkIfProductIsAlreadyInList, because this
                    // product was new.
                    reportUtil.alreadyContained = false
                    navigateToProductList.postValue(Event(Unit))
                } else if (response.response.result == "ko") {
                    errorDialog.postValue(
                        Event(
                            AlertDialogManager.showFullScreenErrorDialog(
                                activity,
                                R.string.qr_code_not_recognized,
                                response.response.message.toString(),
                                R.string.generic_got_it_button,
                                {
                                    // After an unrecognised tag, dismissing enables notes before
                                    // closing.
                                    reportUtil.enableNotesIfProductsIsNotPresent = true
                                    closeNavigation.postValue(Event(Unit))
                                },
                                null,
                                {},
                                // fallback error code when the response carries none
                                response.response.errorCode ?: "1040"
                            )
                        )
                    )

                }

            }

            is ResultWrapper.Error -> {
                // Errors and any other ResultWrapper case end in the same retry dialog.
                handleGenericError(productTag, activity, transactionId)
            }

            else -> handleGenericError(productTag, activity, transactionId)
        }

    }

    /**
     * Its retry calls navigateIfProductNotInList directly, so connectivity and duplicates are not
     * rechecked.
     */
    private fun handleGenericError(
        productTag: String,
        activity: Activity,
        transactionId: String
    ) {
        alertDialog.postValue(
            Event(
                Alert.Fullscreen(
                    R.string.generic_something_went_wrong_error,
                    R.string.generic_error_retry_no_connection,
                    R.string.retry,
                    {
                        viewModelScope.launch {
                            navigateIfProductNotInList(productTag, activity, transactionId)
                        }
                    },
                    R.string.generic_close,
                    {
                        closeNavigation.postValue(Event(Unit))
                    },

                    )
            )
        )
    }

    /**
     * Linear scan by productTag: with tags "A" and "B", barcode "B" gives true; a null or empty
     * list gives false.
     */
    private fun checkIfProductIsAlreadyInList(barcode: String): Boolean {
        showLoading.postValue(Event(true))
        var contained = false
        reportUtil.fridgeProductList?.let { products ->
            if (products.isEmpty()) contained = false
            else {
                for (p in products) {
                    if (p.productTag == barcode) {
                        contained = true
                        break
                    }
                }
            }
        }
        showLoading.postValue(Event(false))
        // Set to true whatever the scan finds; navigateIfProductNotInList sets it back to false
        // only after a successful "ok" fetch.
        reportUtil.alreadyContained = true
        return contained

    }


}
