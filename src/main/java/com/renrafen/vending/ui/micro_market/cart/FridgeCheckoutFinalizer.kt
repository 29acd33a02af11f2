/*
 * Finalizes a fridge checkout on the server for the payment transaction code and turns the result
 * into UI events on the CartViewModel. A server message is shown as an info alert. Cart details
 * plus a total are built into a receipt that is posted for navigation. Any other result, including
 * errors, ends in the generic error alert.
 */
package com.renrafen.vending.ui.micro_market.cart

import com.renrafen.vending.R
import com.renrafen.vending.model.ReceiptItem
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.ui.connection.vm_connection.model.ReceiptModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.network.models.FridgeCheckoutFinalizeResponse
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.toFormattedAmount
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse
import java.math.BigDecimal

internal class FridgeCheckoutFinalizer(
    private val model: CartViewModel,
    private val vmMode: VmMode,
    private val apiFrontOfficeQPResponse: ApiFrontOfficeQPResponse
) {
    /**
     * The call goes through model.wrapApiCall, and the result is checked only after the suspend
     * call returns.
     */
    suspend operator fun invoke() {
        val res =
            model.wrapApiCall { model.repository.fridgeCheckoutFinalize(apiFrontOfficeQPResponse.codTrans) }

        when (res) {
            is ResultWrapper.Success -> {
                val response = res.response
                // The branches are checked in order, so a non-null message wins even when cart
                // details are present, and no receipt is produced then.
                when {
                    response.message != null -> {
                        val alertData = Alert.SimpleWithMessage(
                            title = R.string.generic_info_title,
                            body = response.message
                        )
                        model.alertDialog.postValue(Event(alertData))
                    }

                    // A receipt needs both the product list and the total; if either is missing,
                    // the else branch shows the generic error.
                    response.shoppingCartDetail != null && response.shoppingCartTotalAmount != null -> {
                        val receiptAmount = mutableListOf<ReceiptItem>()
                        response.shoppingCartDetail!!.forEach { product ->
                            val price =
                                product.fridgeProdPrice.times(BigDecimal(product.fridgeProdQuantity))
                            val priceStr = price.toFormattedAmount()
                            // Quantity is shown with an X prefix, so a quantity of 3 becomes "X3".
                            val qtStr = "X${product.fridgeProdQuantity}"
                            receiptAmount.add(
                                ReceiptItem.FridgeProduct(
                                    product.fridgeProdDes,
                                    price = priceStr,
                                    qt = qtStr,
                                    logoUrl = product.fridgeProdImgUrl
                                )
                            )
                        }

                        // The receipt total is the server's shoppingCartTotalAmount as sent, not a
                        // sum of the line prices above. The machine fields come from model.vm.
                        val receiptModel = ReceiptModel(
                            vendingMachineName = model.vm.title,
                            vendingMachineUniqueCode = model.vm.nameToShow,
                            vendingMachineAddress = model.vm.bleAddress,
                            sessionToken = model.vm.sessionToken,
                            mode = vmMode,
                            titleId = R.string.fridge_transaction_completed,
                            receiptItems = receiptAmount,
                            amount = response.shoppingCartTotalAmount,
                            isFreeCodeSession = false,
                            receiptRequestUrl = response.receiptRequestUrl
                        )

                        // postValue hands the receipt to LiveData observers on the main thread, so
                        // this suspend function does not need to run there.
                        model.receiptNavigation.postValue(Event(receiptModel))
                    }

                    else -> model.showGenericErrorAlert()
                }
            }

            is ResultWrapper.Error -> model.showGenericErrorAlert()
            else -> model.showGenericErrorAlert()
        }
    }
}
