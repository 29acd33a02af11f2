/*
 * Mutable data holder for one fridge transaction: a product array, a session token and id, three
 * flags defaulting to false, one optional product and three lists starting empty. Its generated
 * equals compares the Array property by reference, not by contents.
 */
package com.renrafen.vending.ui.fridge_incorrect_charge.models

import com.renrafen.vending.util.network.models.FridgeSoldProducts

data class FridgeTransactionDetailModel(
    var fridgeProductList: Array<FridgeSoldProducts>? = null,
    var sessionToken: Long? = null,
    var transactionId: String? = null,
    var closeReceiptIfFromReports: Boolean = false,
    var enableNotesIfProductsIsNotPresent: Boolean = false,
    var alreadyContained: Boolean = false,
    var scannedOrdAddedProduct: FridgeSoldProducts? = null,
    var fridgeOptionClickedAddedFromScan: MutableList<String> = mutableListOf(),
    var tags: MutableList<String> = mutableListOf(),
    var prices: MutableList<Double> = mutableListOf(),
)
