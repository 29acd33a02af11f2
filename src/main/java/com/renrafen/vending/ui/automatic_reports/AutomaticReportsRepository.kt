/*
 * Provides the data layer for the automatic reports, support ticket and fridge report screens. It
 * fetches transactions, the user's vending machines, ticket history and fridge data from the
 * server, and it opens support tickets. Every network call goes through the inherited safeApiCall,
 * which wraps the result in a ResultWrapper. Every ticket method builds a TicketClusteredRequest
 * with the same app, device, user and wallet fields, and then sets its own status, subtype and
 * extra fields. Each ticket also carries every stored log event, read from Realm when the request
 * is built. The parse and convert methods map server DTOs one-to-one onto UI models and keep no
 * state between calls.
 */
package com.renrafen.vending.ui.automatic_reports

import android.os.Build
import com.renrafen.vending.manager.bluetooth.VmModeManager
import com.renrafen.vending.model.dto.ProductDeliveryIssueElement
import com.renrafen.vending.model.dto.TransactionReportElement
import com.renrafen.vending.persistence.dao.LogDAO
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.repository.BaseConnectionRepository
import com.renrafen.vending.ui.automatic_reports.fault_reports.models.VmFaultModel
import com.renrafen.vending.ui.automatic_reports.product_dispensing.model.TransactionDetailModel
import com.renrafen.vending.ui.automatic_reports.product_dispensing.model.TransactionReportsModel
import com.renrafen.vending.ui.fridge.models.FridgeProductItem
import com.renrafen.vending.ui.fridge.models.filter.FilterModel
import com.renrafen.vending.ui.support_requests_history.models.BaseTicketModel
import com.renrafen.vending.ui.support_requests_history.models.TicketModel
import com.renrafen.vending.util.HttpClientSelector
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.logdatamodel.EventModel
import com.renrafen.vending.util.network.RequestHelper
import com.renrafen.vending.util.network.api.SmartVendingApi
import com.renrafen.vending.util.network.models.FridgePurchaseItemResponse
import com.renrafen.vending.util.network.models.FridgeReportCatalogResponse
import com.renrafen.vending.util.network.models.FridgeSoldProducts
import com.renrafen.vending.util.network.models.FridgeTransactionResponse
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.network.models.TicketClusteredRequest
import com.renrafen.vending.util.network.models.TicketClusteredResponse
import com.renrafen.vending.util.network.models.TicketHistoryResponse
import com.renrafen.vending.util.network.models.TicketItem
import com.renrafen.vending.util.network.models.TransactionReportResponse
import com.renrafen.vending.util.network.models.VmListItem
import com.renrafen.vending.util.network.models.VmListResponse
import io.realm.Realm
import java.math.BigDecimal
import java.util.Calendar
import javax.inject.Inject
import retrofit2.Response

/**
 * The injected api, helper and mode manager are handed to BaseConnectionRepository. The requests
 * below reach the server through HttpClientSelector.smartVendingApi, while requestHelper comes
 * from the base class. The class keeps no mutable state of its own, so its methods can be called
 * in any order.
 */
class AutomaticReportsRepository @Inject constructor(
        smartVendingApi: SmartVendingApi,
        requestHelper: RequestHelper,
        vmModeManager: VmModeManager
) : BaseConnectionRepository(smartVendingApi,requestHelper,vmModeManager)
{

    /**
     * Opens a Realm instance only to read the current wallet, and closes it when the use block
     * exits. Because the return sits inside the inline use lambda, the instance stays open until
     * the request completes.
     */
    suspend fun getTransaction(): ResultWrapper<TransactionReportResponse> = Realm.getDefaultInstance().use { realm ->

        val wallet = UserWalletDAO.getCurrentWallet(realm)

        // When there is no current wallet, the brand is null and is passed to the request as null.
        // The ticket methods instead read the brand through UserWalletDAO.getCurrentWalletBrand.
        val walletBrand = wallet?.walletBrand

        return safeApiCall{
            // The logged user id from UserDAO.getLoggedUserId is sent here, while the other
            // requests use UserDAO.getUserId.
            HttpClientSelector.smartVendingApi!!.getReportTransactions(
                requestHelper.composeBaseQueryParam(),
                UserDAO.getLoggedUserId(),
                walletBrand
            )
        }

    }

    /**
     * Maps each element to exactly one model, in the same order, so an empty input gives an empty
     * mutable list.
     */
    fun parseTransactionList(transactions: List<TransactionReportElement>) : MutableList<TransactionReportsModel> {
        return transactions.map {
            // The two trailing false arguments are positional, so they depend on the parameter
            // order of the TransactionReportsModel constructor and must be updated if that
            // constructor changes.
            val result = TransactionReportsModel(
                transactionId = it.transactionId,
                transactionTitle = it.transactionTitle,
                transactionAmount = it.transactionAmount,
                transactionTime = it.transactionTime,
                transactionSerialNumberVm = it.transactionSerialNumberVm,
                transactionIconUrl = it.transactionIconUrl,
                false,
                false
            )
            result
        }.toMutableList()
    }

    /**
     * Normalises nullable server fields so that the UI model never holds null. A missing id or
     * description becomes an empty string, and a missing mandatory-note flag becomes false. The
     * last positional argument always starts as false.
     */
    fun parseTransactionDetailList(detailList: List<ProductDeliveryIssueElement>) : MutableList<TransactionDetailModel> {
        return detailList.map {
            val result = TransactionDetailModel(
                ticketIssueId = it.ticketIssueId ?: "",
                title = it.ticketIssueDescr ?: "",
                isNoteMandatory = it.ticketIssueNotesMandatory ?: false,
                false
            )
            result
        }.toMutableList()
    }



    /**
     * Opens a CREDIT ticket for a credit problem. The subtype is CREDIT_OTP when fromOtp is true
     * and CREDIT_OTHER otherwise. forceSend is passed to the server unchanged.
     */
    suspend fun openOtherCreditProblemTicket(amount: Double,
                                        selectedDateTime: Calendar,
                                        note: String,
                                        hasNfc:Boolean,
                                        fromOtp: Boolean,
                                        forceSend: Boolean): ResultWrapper<Response<TicketClusteredResponse>> {

        // Each compose call runs when this method is invoked, so dateTime is the client timestamp
        // at sending time. ticketCreditDatetime is instead the user-selected moment, sent as epoch
        // milliseconds in a decimal string. nfcStatus is sent as the text "true" or "false".
        val request = TicketClusteredRequest(
                appVersion = requestHelper.composeAppVersionParam(),
                appKey = requestHelper.composeAppKeyParam(),
                appCrc = requestHelper.composeAppCrcParam(),
                language = requestHelper.composeLanguageParam(),
                os = requestHelper.composeDeviceIdParam(),
                brand = requestHelper.composeBrandParam(),
                dateTime = requestHelper.composeClientTimestampParam(),
                userId = UserDAO.getUserId(),
                walletBrand = UserWalletDAO.getCurrentWalletBrand(),
                ticketStatus = "CREDIT",
                ticketSubtype = if(fromOtp)"CREDIT_OTP" else "CREDIT_OTHER" ,
                ticketNotes = note,
                ticketCreditAmount = amount,
                ticketCreditDatetime = selectedDateTime.timeInMillis.toString(),
                osBrand = Build.BRAND,
                osModel = Build.MODEL,
                ticketForceSend = forceSend,
                nfcStatus = hasNfc.toString(),
                osVersion = Build.VERSION.RELEASE,
                ticketLogs = returnListOfLoggableEventsForCreditTicket(),
            )

        // safeApiCall receives the Retrofit Response itself, so the ResultWrapper holds the raw
        // Response and callers read the body and status code from it.
        return safeApiCall{HttpClientSelector.smartVendingApi!!.openTicket(
            request
        )}
    }


    /**
     * Reports a product that was not delivered, either from a vending machine or from a fridge.
     * issueCode and the list of transaction ids are always sent, while the fridge-only lists and
     * sessionToken default to null. ticketForceSend is always true for this ticket kind.
     */
    suspend fun openDispensingCreditProblemTicket(selectedDateTime: Calendar,
                                             note: String,
                                             hasNfc:Boolean,
                                             issueCode: String,
                                             transactionsId: List<Long>,
                                             creditAmount: BigDecimal? = null,
                                             productList: List<String>? = null,
                                                  productPrice: List<Double>? = null,
                                                  sessionToken: Long? = null,
                                             ): ResultWrapper<Response<TicketClusteredResponse>> {

        // The subtype depends only on whether productList is null. Passing null gives
        // CREDIT_PRODUCT_DELIVERY, and any list, even an empty one, gives CREDIT_FRIDGE.
        val creditType = if (productList == null) "CREDIT_PRODUCT_DELIVERY" else "CREDIT_FRIDGE"

        val request = TicketClusteredRequest(
                appVersion = requestHelper.composeAppVersionParam(),
                appKey = requestHelper.composeAppKeyParam(),
                appCrc = requestHelper.composeAppCrcParam(),
                language = requestHelper.composeLanguageParam(),
                os = requestHelper.composeDeviceIdParam(),
                brand = requestHelper.composeBrandParam(),
                dateTime = requestHelper.composeClientTimestampParam(),
                userId = UserDAO.getUserId(),
                walletBrand = UserWalletDAO.getCurrentWalletBrand(),
                ticketStatus = "CREDIT",
                ticketSubtype = creditType,
                ticketNotes = note,
                ticketCreditAmount = creditAmount?.toDouble(),
                ticketCreditDatetime = selectedDateTime.timeInMillis.toString() ,
                osBrand = Build.BRAND,
                osModel = Build.MODEL,
                ticketForceSend = true,
                nfcStatus = hasNfc.toString(),
                osVersion = Build.VERSION.RELEASE,
                ticketLogs = returnListOfLoggableEventsForCreditTicket(),
                sessionToken = sessionToken,
                ticketIssueCode = issueCode,
                ticketProductTransactionId = transactionsId,
                ticketFridgeTransactionId = productList,
                ticketFridgeTransactionProdPrice = productPrice
            )

        // The request is passed through the named requestBody argument, unlike the positional call
        // used in the other openTicket methods.
        return safeApiCall{HttpClientSelector.smartVendingApi!!.openTicket(
            requestBody = request
        )}
    }

    /**
     * Despite its name, this method also opens a CREDIT ticket, with subtype CREDIT_PAYPAL. Only
     * the selected time and the NFC flag come from the caller. Notes and amount are null and
     * forceSend is false, so the server receives just the time to check against.
     */
    suspend fun checkOnlineRechargeReport(selectedDateTime: Calendar,
                             hasNfc:Boolean): ResultWrapper<Response<TicketClusteredResponse>> {

        val request = TicketClusteredRequest(
                appVersion = requestHelper.composeAppVersionParam(),
                appKey = requestHelper.composeAppKeyParam(),
                appCrc = requestHelper.composeAppCrcParam(),
                language = requestHelper.composeLanguageParam(),
                os = requestHelper.composeDeviceIdParam(),
                brand = requestHelper.composeBrandParam(),
                dateTime = requestHelper.composeClientTimestampParam(),
                userId = UserDAO.getUserId(),
                walletBrand = UserWalletDAO.getCurrentWalletBrand(),
                ticketStatus = "CREDIT",
                ticketSubtype = "CREDIT_PAYPAL",
                ticketNotes = null,
                ticketCreditAmount = null,
                ticketCreditDatetime = selectedDateTime.timeInMillis.toString() ,
                osBrand = Build.BRAND,
                osModel = Build.MODEL,
                ticketForceSend = false,
                nfcStatus = hasNfc.toString(),
                osVersion = Build.VERSION.RELEASE,
                ticketLogs = returnListOfLoggableEventsForCreditTicket()
            )

        return safeApiCall{HttpClientSelector.smartVendingApi!!.openTicket(
            requestBody = request)
        }
    }




    /**
     * Opens a CREDIT_WALLET ticket, which adds the machine's bleAddress to the same fields used by
     * the other credit tickets.
     */
    suspend fun openVmCreditProblemTicket(amount: Double,
                                        selectedDateTime: Calendar,
                                        note: String,
                                        hasNfc:Boolean,
                                        forceSend: Boolean,
                                        bleAddress: String): ResultWrapper<Response<TicketClusteredResponse>> {

        // Unlike the fridge sold-out ticket, this method requires bleAddress, so the request
        // always carries a non-null ticketBleAddress.
        val request = TicketClusteredRequest(
                appVersion = requestHelper.composeAppVersionParam(),
                appKey = requestHelper.composeAppKeyParam(),
                appCrc = requestHelper.composeAppCrcParam(),
                language = requestHelper.composeLanguageParam(),
                os = requestHelper.composeDeviceIdParam(),
                brand = requestHelper.composeBrandParam(),
                dateTime = requestHelper.composeClientTimestampParam(),
                userId = UserDAO.getUserId(),
                walletBrand = UserWalletDAO.getCurrentWalletBrand(),
                ticketStatus = "CREDIT",
                ticketSubtype = "CREDIT_WALLET" ,
                ticketNotes = note,
                ticketCreditAmount = amount,
                ticketCreditDatetime = selectedDateTime.timeInMillis.toString() ,
                osBrand = Build.BRAND,
                osModel = Build.MODEL,
                ticketForceSend = forceSend,
                nfcStatus = hasNfc.toString(),
                osVersion = Build.VERSION.RELEASE,
                ticketLogs = returnListOfLoggableEventsForCreditTicket(),
                ticketBleAddress = bleAddress
            )

        return safeApiCall{HttpClientSelector.smartVendingApi!!.openTicket(
            request
        )}
    }


    /**
     * Opens a FAULT ticket. The subtype comes from contentCode and the notes from
     * contentDescription, and either can be null. All credit fields and the BLE address are null.
     */
    suspend fun openVmFaultTicket(
        contentDescription: String?,
        contentCode: String?,
        hasNfc:Boolean): ResultWrapper<Response<TicketClusteredResponse>> {

        val request = TicketClusteredRequest(
                appVersion = requestHelper.composeAppVersionParam(),
                appKey = requestHelper.composeAppKeyParam(),
                appCrc = requestHelper.composeAppCrcParam(),
                language = requestHelper.composeLanguageParam(),
                os = requestHelper.composeDeviceIdParam(),
                brand = requestHelper.composeBrandParam(),
                dateTime = requestHelper.composeClientTimestampParam(),
                userId = UserDAO.getUserId(),
                walletBrand = UserWalletDAO.getCurrentWalletBrand(),
                ticketStatus = "FAULT",
                ticketSubtype = contentCode,
                ticketNotes = contentDescription,
                ticketCreditAmount = null,
                ticketCreditDatetime = null ,
                osBrand = Build.BRAND,
                osModel = Build.MODEL,
                ticketForceSend = false,
                nfcStatus = hasNfc.toString(),
                osVersion = Build.VERSION.RELEASE,
                ticketBleAddress = null,
                ticketLogs = returnListOfLoggableEventsForCreditTicket()
            )

        return safeApiCall{HttpClientSelector.smartVendingApi!!.openTicket(
            request
        )}
    }


    /**
     * Opens a SOLD_OUT ticket with no subtype or notes. The optional list of fridge product ids
     * defaults to null, in which case ticketFridgeTransactionId is sent as null.
     */
    suspend fun openFridgeProductSoldOutTicket(
        hasNfc:Boolean,
        bleAddress: String,
        fridgeProductList: List<String>? = null,
    ): ResultWrapper<Response<TicketClusteredResponse>> {

        val request = TicketClusteredRequest(
                appVersion = requestHelper.composeAppVersionParam(),
                appKey = requestHelper.composeAppKeyParam(),
                appCrc = requestHelper.composeAppCrcParam(),
                language = requestHelper.composeLanguageParam(),
                os = requestHelper.composeDeviceIdParam(),
                brand = requestHelper.composeBrandParam(),
                dateTime = requestHelper.composeClientTimestampParam(),
                userId = UserDAO.getUserId(),
                walletBrand = UserWalletDAO.getCurrentWalletBrand(),
                ticketStatus = "SOLD_OUT",
                ticketSubtype = null,
                ticketNotes = null,
                ticketCreditAmount = null,
                ticketCreditDatetime = null ,
                osBrand = Build.BRAND,
                osModel = Build.MODEL,
                ticketForceSend = false,
                nfcStatus = hasNfc.toString(),
                osVersion = Build.VERSION.RELEASE,
                ticketLogs = returnListOfLoggableEventsForCreditTicket(),
                ticketBleAddress = bleAddress,
                ticketFridgeTransactionId = fridgeProductList
            )

        return safeApiCall{HttpClientSelector.smartVendingApi!!.openTicket(
            request
        )}
    }

    /**
     * Called once for each ticket request while the request is being built, so every ticket
     * carries the whole log as it is at that moment. The Realm instance is closed after the
     * adapter returns.
     */
    private fun returnListOfLoggableEventsForCreditTicket() : List<EventModel> = Realm.getDefaultInstance().use { realm ->
        //prendi tutti gli eventi di log e convertili per la request
        return EventsLog.eventModelAdapter(LogDAO.getLogEntries(realm))
    }


    /**
     * Fetches the machines linked to the user and current wallet brand. parseVmList turns the
     * result into fault-screen models.
     */
    suspend fun getUserVmList(): ResultWrapper<VmListResponse> {

        return safeApiCall{HttpClientSelector.smartVendingApi!!.getVmList(
            requestHelper.composeBaseQueryParam(),UserDAO.getUserId(),
            UserWalletDAO.getCurrentWalletBrand()
        )}

    }

    /**
     * Copies five fields one-to-one into each VmFaultModel and keeps the list order. An empty
     * input gives an empty list.
     */
    fun parseVmList(vmList: List<VmListItem>): MutableList<VmFaultModel> {
        return vmList.map {
            val result = VmFaultModel(
                vmSerialNumber = it.vmSerialNumber,
                vmDescription = it.vmDescription,
                vmOfficeCod = it.vmOfficeCod,
                vmOfficeDes = it.vmOfficeDes,
                vmTypeIconUrl = it.vmTypeIconUrl
            )
            result
        }.toMutableList()
    }



    /**
     * Fetches the user's ticket history for the current wallet brand. parseTickets maps the
     * returned items.
     */
    suspend fun getSupportHistory(): ResultWrapper<TicketHistoryResponse>{

        return safeApiCall{HttpClientSelector.smartVendingApi!!.getTicketHistory(
            requestHelper.composeBaseQueryParam(),
            UserDAO.getUserId(),
            UserWalletDAO.getCurrentWalletBrand())
        }

    }



    /**
     * Each item becomes a TicketModel, and the list is typed as BaseTicketModel so that other
     * BaseTicketModel subtypes can be added to it later. Fields are copied unchanged, nulls
     * included.
     */
    fun parseTickets(openTickets: List<TicketItem>): MutableList<BaseTicketModel> {
        return openTickets.map {
            val result = TicketModel(
                ticketDate = it.ticketDate,
                ticketType = it.ticketType,
                ticketSubtype = it.ticketSubtype,
                ticketNotes = it.ticketNotes,
                ticketStatus = it.ticketStatus,
                ticketCreditAmount = it.ticketCreditAmount,
                ticketSerialNumberVm = it.ticketSerialNumberVm,
                ticketProducts = it.ticketProducts
            )
            result
        }.toMutableList()
    }

    /**
     * Fetches fridge transactions for the user and wallet brand. This call uses smartVendingApi
     * without the not-null assertion found in the other requests.
     */
    suspend fun getFridgeTransactions(): ResultWrapper<FridgeTransactionResponse> {
        return safeApiCall{HttpClientSelector.smartVendingApi.getFridgeTransactions(
            requestHelper.composeBaseQueryParam(),
            UserDAO.getUserId(),
            UserWalletDAO.getCurrentWalletBrand())
        }
    }

    /**
     * Requests the product catalog of the fridge identified by bleAddress. No wallet brand is sent
     * with this call.
     */
    suspend fun getFridgeCatalog(bleAddress: String): ResultWrapper<FridgeReportCatalogResponse> {
        return safeApiCall{HttpClientSelector.smartVendingApi.getFridgeCatalog(
            requestHelper.composeBaseQueryParam(),
            UserDAO.getUserId(),
            bleAddress = bleAddress)
        }
    }

    /**
     * Returns an empty list when fridgeProductsList is null. Otherwise each catalog entry becomes
     * one FridgeProductItem, with the product description also used as the title. The unnamed
     * nulls and the two false flags are positional, so they depend on the constructor's parameter
     * order.
     */
    fun parseFridgeProducts(response: FridgeReportCatalogResponse): List<FridgeProductItem> {

        return mutableListOf<FridgeProductItem>().apply { response.fridgeProductsList?.forEach {
            this.add(
                FridgeProductItem(
                    prodDescription = it.fridgeProdDes,
                    prodCategoryDescription = it.fridgeProdCategoryDes,
                    prodPrice = it.fridgeProdPrice,
                    productCode = it.fridgeProdCod,
                    fridgeProductImgUrl = it.fridgeProductImgUrl,
                    null,
                    null,
                    null,
                    null,
                    null,
                    fridgeProdCategoryCod = it.fridgeProdCategoryCod,
                    fridgeProdCategoryColor = it.fridgeProdCategoryColor,
                    null,
                    title = it.fridgeProdDes,
                    false,
                    false,
                )
            )
        } }

    }

    /**
     * Builds the category filters from fridgeProductCategoriesList. A null list yields an empty
     * result, and toList returns a read-only copy instead of the mutable builder.
     */
    fun convertFilterList(response: FridgeReportCatalogResponse) : List<FilterModel> {
        return mutableListOf<FilterModel>().apply { response.fridgeProductCategoriesList?.forEach {
            this.add(
                FilterModel(
                    productCategoryCod = it.productCategoryCod,
                    productCategoryDes = it.productCategoryDes,
                    productCategoryColor = it.productCategoryColor,
                )
            )
        } }.toList()
    }

    /**
     * Looks up a fridge product by tag, optionally within a session. The access token is read from
     * the stored OAuth map under the key "accessToken", so a missing entry is sent as null.
     */
    suspend fun getFridgePurchaseItem(
        productTag: String,
        sessionToken: Long? = null
    ): ResultWrapper<FridgePurchaseItemResponse> {
        // The access token is the only OAuth value passed explicitly to a request in this class.
        return safeApiCall{HttpClientSelector.smartVendingApi!!.getFridgePurchaseItem(
            requestHelper.composeBaseQueryParam(),
            accessToken =  UserDAO.getOAuthTokens()["accessToken"],
            UserDAO.getUserId(),
            UserWalletDAO.getCurrentWalletBrand(),
            productTagId = productTag,
            sessionToken = sessionToken
        )}
    }

    /**
     * Copies the purchase response fields into a FridgeSoldProducts. sessionToken comes from the
     * parameter, not from the response, so callers must pass the session they used in
     * getFridgePurchaseItem.
     */
    fun convertProduct(response: FridgePurchaseItemResponse, transactionId: String? = null, sessionToken: Long?): FridgeSoldProducts {
        // Inside with, the bare field names resolve to response's properties, for example
        // fridgeProdTag becomes response.fridgeProdTag.
        return with(response) {
            FridgeSoldProducts(
                productTag = fridgeProdTag,
                productDes = fridgeProdDes,
                productImgUrl = fridgeProdImgUrl,
                productPrice = fridgeProdPrice,
                sessionToken = sessionToken,
                fridgeProdQuantity = fridgeProdQuantity
            )
        }
    }

}
