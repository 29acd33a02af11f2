/*
 * Loads the user's transaction history from the backend and converts the server's list items into
 * app models. getTransaction reads the current wallet brand from Realm and sends it, with the
 * logged user id and RequestHelper's base query parameters, through safeApiCall.
 * parseTransactionList and parsePurchaseDetailList are plain mappers that copy fields one to one.
 * An empty input gives an empty list.
 */
package com.renrafen.vending.repository

import com.renrafen.vending.manager.bluetooth.VmModeManager
import com.renrafen.vending.model.dto.TransactionElement
import com.renrafen.vending.model.dto.TransactionModel
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.transaction_history.models.PurchaseModel
import com.renrafen.vending.util.HttpClientSelector
import com.renrafen.vending.util.network.RequestHelper
import com.renrafen.vending.util.network.api.SmartVendingApi
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.network.models.SinglePurchaseItem
import com.renrafen.vending.util.network.models.TransactionResponse

import io.realm.Realm

import javax.inject.Inject

import kotlin.io.use

class TransactionHistoryRepository @Inject constructor(
    smartVendingApi: SmartVendingApi,
    requestHelper: RequestHelper,
    vmModeManager: VmModeManager
) : BaseConnectionRepository(smartVendingApi, requestHelper, vmModeManager) {

    suspend fun getTransaction(): ResultWrapper<TransactionResponse> {
        // use closes the Realm instance when the block ends, including through the return inside
        // it. The wallet brand string is read while the instance is still open.
        Realm.getDefaultInstance().use { realm ->
            val currentWalletBrand = UserWalletDAO.getCurrentWallet(realm)?.walletBrand

            // A missing wallet or wallet brand is sent as an empty string.
            return safeApiCall {
                HttpClientSelector.smartVendingApi!!.getTransactions(
                    baseParams = requestHelper.composeBaseQueryParam(),
                    userId = UserDAO.getLoggedUserId(),
                    walletBrand = currentWalletBrand ?: ""
                )
            }
        }
    }

    /***
     * Map historical transaction list data to a list of transaction models
     */
    fun parseTransactionList(transactionList: List<TransactionElement>): MutableList<TransactionModel> {

        // Copies each TransactionElement field by field into a TransactionModel in the same order.
        // toMutableList returns a new list the caller may change without touching the input.
        return transactionList.map {

            TransactionModel(
                type = it.type,
                status = it.status,
                title = it.title,
                subtitle = it.subtitle,
                amount = it.amount,
                time = it.time,
                method = it.method,
                purchases = it.purchases,
                chip = it.chip,
                amountCharged = it.amountCharged,
                url = it.url,
                currentCredit = it.currentCredit,
                discount = it.discount,
                message = it.message,
                from = it.from,
                to = it.to,
                microcredit = it.microcredit,
                preAuth = it.preAuth,
                preAuthMessage = it.preAuthMessage,
                toAdd = it.toAdd,
                paymentExpireTime = it.paymentExpireTime,
                sessionToken = it.sessionToken,
                remainingAmount = it.remainingAmount,
                bleAddress = it.bleAddress,
                purchaseNumber = it.purchaseNumber,
                welfareServiceId = it.welfareServiceId,
                hasReversal = it.hasReversal,
                isReverse = it.isReverse,
                welfareServiceType = it.welfareServiceType,
                isMicromarket = it.isMicromarket

            )
        }.toMutableList()

    }

    fun parsePurchaseDetailList(purchasesList: List<SinglePurchaseItem>): MutableList<PurchaseModel> {

        // Keeps only description and amount from each purchase item. For example, two
        // SinglePurchaseItem entries become two PurchaseModel entries in the same order.
        return purchasesList.map {

            PurchaseModel(
                description = it.description,
                amount = it.amount
            )

        }.toMutableList()

    }

}
