/*
 * Loads the purchase list for one machine session and, on success, builds a ReceiptModel that it
 * posts to the view model's receiptNavigation. The repository call is bracketed by showLoading
 * true and false events. Each purchase becomes a remote receipt item, and Realm is checked by BLE
 * address for the scanned machine's type string and display name. A non-success response posts
 * only the two loading events.
 */
package com.renrafen.vending.ui.base

import android.app.Activity

import com.renrafen.vending.manager.bluetooth.VmModeManager
import com.renrafen.vending.model.ReceiptItem
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.ui.connection.vm_connection.model.ReceiptModel
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.VmUtil
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.toFormattedAmount

import io.realm.Realm

import kotlinx.coroutines.CoroutineScope

internal class RemainingPurchaseListBlock(
    private val viewModel: BaseConnectionViewModel,
    private val bleAddress: String,
    private val sessionToken: Long,
    private val paymentMethod: String,
    private val activity: Activity,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // The loading indicator is turned on before the network call and off right after it,
        // whatever the call returned.
        viewModel.showLoading.postValue(Event(true))
        val response = viewModel.repository.getPurchaseList(
            bleAddress,
            sessionToken,
            paymentMethod,
        )
        viewModel.showLoading.postValue(Event(false))
        var result: ReceiptModel? = null
        // Only a ResultWrapper.Success fills result. Any other wrapper leaves it null, so no
        // receipt navigation happens.
        if (response is ResultWrapper.Success) {
            val totalAmount = response.response.totalAmount
            // Each item keeps the raw productAmount next to its formatted string, and every item
            // carries the response's transactionId.
            val listProducts = response.response.purchasesList.map {
                ReceiptItem.Remote(
                    it.productDes,
                    it.productAmount.toFormattedAmount(),
                    it.productTaken,
                    it.productImageUrl,
                    it.productTagId,
                    it.productAmount,
                    response.response.transactionId,
                )
            }
            val remainingAmountToSend = response.response.remainingAmount
            // The result may be null, and the paymentMethodString!! in the ReceiptModel call below
            // then throws NullPointerException.
            val paymentMethodString = VmModeManager(activity.resources).getOnlinePaymentMethod(
                response.response.paymentMethod,
                false,
            )
            // Both stay null when no scanned machine matches bleAddress, and the receipt then gets
            // null for the machine type and name.
            var typeVmString: Int? = null
            var vmScanned: String? = null
            val supportRequestsEnabled = response.response.supportRequestsEnabled
            // use closes the default Realm instance when the block ends, even if the lookup
            // throws, so the found object is read only inside it.
            Realm.getDefaultInstance().use {
                val vmFound = RealmManager.getVmScannedByAddress(bleAddress, it)
                if (vmFound != null) {
                    // The machine type is derived from its BLE name and then mapped to a string
                    // resource id.
                    val typeVM = FormatUtil.getTypeVM(vmFound.bleName)
                    typeVmString = VmUtil.getDeviceTypeStringRes(typeVM)
                    vmScanned = vmFound.nameToShow
                }
            }
            val requestReceiptUrl = response.response.receiptRequestUrl
            val transactionTime = response.response.transactionTime
            val transactionId = response.response.transactionId
            // successMessage is null, and the fixed false, null and null are passed for the later
            // arguments. All other values come from the response, the lookup above or this block's
            // fields.
            result = ReceiptModel(
                typeVmString, vmScanned, bleAddress, sessionToken, paymentMethodString!!,
                successMessage = null, listProducts, totalAmount, remainingAmountToSend,
                supportRequestsEnabled, requestReceiptUrl, false, null, null, transactionTime,
                transactionId,
            )
        }
        if (result != null) {
            viewModel.receiptNavigation.postValue(Event(result!!))
        }
    }
}
