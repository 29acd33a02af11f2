/*
 * Wraps the fridge-reservation endpoints of SmartVendingApi and turns their network responses into
 * UI models. Each suspend method builds its input in one of two ways: base query parameters from
 * requestHelper, or a request body filled from requestHelper's compose values plus the user id and
 * wallet brand read from UserDAO and UserWalletDAO. It then runs the call inside safeApiCall, so
 * the caller always gets a ResultWrapper. The non-suspend parse and convert methods are plain
 * mappings that callers apply to responses they have already received. Two parallel flows appear,
 * one keyed by fridge serial number and one by office code, each covering cart update, clear,
 * checkout and finalize.
 */
package com.renrafen.vending.ui.fridge_reservation

import com.renrafen.vending.manager.bluetooth.VmModeManager
import com.renrafen.vending.model.CreditCardMode
import com.renrafen.vending.model.FridgeReceiptItem
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.model.WalletMode
import com.renrafen.vending.model.WelfareCardMode
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.repository.BaseConnectionRepository
import com.renrafen.vending.ui.fridge.models.filter.FilterModel
import com.renrafen.vending.ui.fridge_reservation.model.AllergeneModel
import com.renrafen.vending.ui.fridge_reservation.model.DeliveryPointModel
import com.renrafen.vending.ui.fridge_reservation.model.DeliveryTimeSlotListModel
import com.renrafen.vending.ui.fridge_reservation.model.FridgeOfficeReservationDetailModel
import com.renrafen.vending.ui.fridge_reservation.model.FridgeProductModel
import com.renrafen.vending.ui.fridge_reservation.model.FridgeReservationDetailModel
import com.renrafen.vending.ui.fridge_reservation.model.FridgeReservationItemModel
import com.renrafen.vending.ui.fridge_reservation.model.FridgeReservationProductDetailModel
import com.renrafen.vending.ui.fridge_reservation.model.RetireOnFridgeModel
import com.renrafen.vending.ui.fridge_reservation.model.RetireProductFridgeItem
import com.renrafen.vending.ui.fridge_reservation.model.UserOfficesModel
import com.renrafen.vending.util.HttpClientSelector
import com.renrafen.vending.util.network.RequestHelper
import com.renrafen.vending.util.network.api.SmartVendingApi
import com.renrafen.vending.util.network.models.AddFridgeRequest
import com.renrafen.vending.util.network.models.AddPaymentMethodFinalizeRequest
import com.renrafen.vending.util.network.models.AddPaymentMethodOneClickRequest
import com.renrafen.vending.util.network.models.AddPaymentMethodOneClickResponse
import com.renrafen.vending.util.network.models.AllergeneList
import com.renrafen.vending.util.network.models.CancelFridgeReservationResponse
import com.renrafen.vending.util.network.models.CancelReservationRequest
import com.renrafen.vending.util.network.models.ClearCartRequest
import com.renrafen.vending.util.network.models.FridgeCartCheckoutProductRequest
import com.renrafen.vending.util.network.models.FridgeCartCheckoutResponse
import com.renrafen.vending.util.network.models.FridgeCartPaymentMethodsResponse
import com.renrafen.vending.util.network.models.FridgeCartProductListResponse
import com.renrafen.vending.util.network.models.FridgeCartReservationProductListResponse
import com.renrafen.vending.util.network.models.FridgeList
import com.renrafen.vending.util.network.models.FridgeListResponse
import com.renrafen.vending.util.network.models.FridgeOfficeCartCheckoutFinalizeRequest
import com.renrafen.vending.util.network.models.FridgeOfficeCartCheckoutFinalizeResponse
import com.renrafen.vending.util.network.models.FridgeOfficeCartCheckoutRequest
import com.renrafen.vending.util.network.models.FridgeOfficeCartCheckoutResponse
import com.renrafen.vending.util.network.models.FridgeOfficeCartRequest
import com.renrafen.vending.util.network.models.FridgeOfficeClearCartRequest
import com.renrafen.vending.util.network.models.FridgeOfficeDetailResponse
import com.renrafen.vending.util.network.models.FridgeOfficeReservationDetailResponse
import com.renrafen.vending.util.network.models.FridgeReservationCheckoutFinalizeRequest
import com.renrafen.vending.util.network.models.FridgeReservationCheckoutFinalizeResponse
import com.renrafen.vending.util.network.models.FridgeReservationDetailResponse
import com.renrafen.vending.util.network.models.FridgeReservationItem
import com.renrafen.vending.util.network.models.FridgeReservationListResponse
import com.renrafen.vending.util.network.models.FridgeReservationProduct
import com.renrafen.vending.util.network.models.FridgeReservationProductDetail
import com.renrafen.vending.util.network.models.FridgeReservationProductListResponse
import com.renrafen.vending.util.network.models.FridgeReservationReadyProductDetail
import com.renrafen.vending.util.network.models.FridgeReservationTimeSlotList
import com.renrafen.vending.util.network.models.FridgeUserOfficeList
import com.renrafen.vending.util.network.models.FridgeUserOfficesResponse
import com.renrafen.vending.util.network.models.PaymentMethodOneClickListResponse
import com.renrafen.vending.util.network.models.PaymentMethodResponse
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.network.models.UpdateFridgeCartRequest
import com.renrafen.vending.util.network.models.UpdateFridgeCartResponse
import com.renrafen.vending.util.toFormattedAmount

import io.realm.Realm

import javax.inject.Inject

import retrofit2.Response

/**
 * Injected through javax.inject. Its three dependencies go straight to BaseConnectionRepository,
 * which supplies the requestHelper, vmModeManager and safeApiCall used throughout this class.
 * Every network call reads its client from HttpClientSelector when the call runs, not from the
 * smartVendingApi handed to the constructor.
 */
class FridgeReservationRepository @Inject constructor(
    smartVendingApi: SmartVendingApi,
    requestHelper: RequestHelper,
    vmModeManager: VmModeManager
) :
    BaseConnectionRepository(smartVendingApi, requestHelper, vmModeManager) {

    /**
     * Lists the fridges for an explicit userId and walletBrand chosen by the caller, while most
     * other methods here read both values from the DAOs. The base query parameters are passed
     * positionally ahead of the named arguments.
     */
    suspend fun getFridgeList(userId: String, walletBrand: String): ResultWrapper<FridgeListResponse> {
        return safeApiCall {
            // The non-null assertion runs inside the safeApiCall block, so it throws there if
            // HttpClientSelector holds no client at that moment. The same pattern repeats in every
            // network method below.
            HttpClientSelector.smartVendingApi!!.getFridgeList(
                requestHelper.composeBaseQueryParam(),
                userId = userId,
                walletBrand = walletBrand
            )
        }
    }

    /**
     * Reads the user id and the current wallet brand from UserDAO and UserWalletDAO at call time,
     * so a user and wallet must already be stored locally. Offices returned here can be mapped
     * with parseFridgeUserOffices.
     */
    suspend fun getUserOffices(): ResultWrapper<FridgeUserOfficesResponse> {
        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.getFridgeUserOffices(
                requestHelper.composeBaseQueryParam(),
                userId = UserDAO.getUserId(),
                walletBrand = UserWalletDAO.getCurrentWalletBrand()
            )
        }
    }

    /**
     * Fetches the product list of one fridge. The caller's fridgePvSerialNumber is sent under the
     * API's fridgeSerialNumber name. The category list in the response is what convertFilterList
     * turns into filter chips.
     */
    suspend fun getFridgeProductDetail(
        userId: String,
        walletBrand: String,
        fridgePvSerialNumber: String
    ): ResultWrapper<FridgeReservationProductListResponse> {
        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.getFridgeReservationProductDetail(
                baseParams = requestHelper.composeBaseQueryParam(),
                userId = userId,
                walletBrand = walletBrand,
                fridgeSerialNumber = fridgePvSerialNumber
            )
        }
    }

    /**
     * Builds one FilterModel per product category, in server order, with every filter starting
     * unchecked so no category is pre-selected. A null category list yields an empty list, never
     * null. For example, three categories produce three unchecked filters.
     */
    fun convertFilterList(response: FridgeReservationProductListResponse): List<FilterModel> {
        val filtersList = arrayListOf<FilterModel>()
       response.fridgeProductCategoriesList?.forEach {
           filtersList.add(
               FilterModel(
                isChecked = false,
                productCategoryCod = it.productCategoryCod,
                productCategoryDes = it.productCategoryDes,
                productCategoryColor = it.productCategoryColor
            )
           )
        }
        // toList copies the ArrayList into a new read-only List, so callers cannot append to the
        // working list.
        return filtersList.toList()
    }
    /**
     * Office-detail overload that applies the same mapping as the fridge overload, so both screens
     * produce identical filter models. A null category list again yields an empty list.
     */
    fun convertFilterList(response: FridgeOfficeDetailResponse): List<FilterModel> {
        val filtersList = arrayListOf<FilterModel>()
        response.fridgeProductCategoriesList?.forEach {
            filtersList.add(
                FilterModel(
                    isChecked = false,
                    productCategoryCod = it.productCategoryCod,
                    productCategoryDes = it.productCategoryDes,
                    productCategoryColor = it.productCategoryColor
                )
            )
        }
        return filtersList.toList()
    }



    /**
     * Fetches the current cart of one fridge for the given user and wallet brand. As in
     * getFridgeProductDetail, the serial number is sent as fridgeSerialNumber.
     */
    suspend fun getFridgeCartProductDetail(
        userId: String,
        walletBrand: String,
        fridgePvSerialNumber: String
    ): ResultWrapper<FridgeCartReservationProductListResponse> {
        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.getFridgeCartReservationProductDetail(
                requestHelper.composeBaseQueryParam(),
                userId = userId,
                walletBrand = walletBrand,
                fridgeSerialNumber = fridgePvSerialNumber
            )
        }
    }

    /**
     * Maps each slot to a DeliveryTimeSlotListModel, keeping order and the id, start and end
     * fields. An empty input gives an empty list. The result is mutable so the caller can edit it
     * directly. The per-item mapping matches parseSingleTimeSlot.
     */
    fun parseSlotItemList(slotList: List<FridgeReservationTimeSlotList>): MutableList<DeliveryTimeSlotListModel> {
        val list = slotList.map { DeliveryTimeSlotListModel(
            timeSlotId = it.timeSlotId,
            timeSlotStartTime = it.timeSlotStartTime,
            timeSlotEndTime = it.timeSlotEndTime
        ) }

        return list.toMutableList()
    }

    /**
     * Registers a fridge for the current user by serial number. Each compose call runs while the
     * body is built, so clientTimestamp reflects when the request was created, not when it is
     * sent. The response type matches getFridgeList.
     */
    suspend fun addFridge(fridgePvSerialNumber: String) : ResultWrapper<FridgeListResponse> {

        // orEmpty on the wallet brand sends an empty string when no current brand is available
        // instead of a null field.
        val request = AddFridgeRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            appCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            brand = requestHelper.composeBrandParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            walletBrand = UserWalletDAO.getCurrentWalletBrand().orEmpty(),
            fridgePvSerialNumber = fridgePvSerialNumber
        )

        return safeApiCall { HttpClientSelector.smartVendingApi!!.addFridge(request) }
    }



    /**
     * Converts fridge DTOs into DeliveryPointModel one-to-one, carrying each fridge's office code
     * and description along with its title and subtitle.
     */
    fun parseFridgeList(fridgeList: List<FridgeList>): List<DeliveryPointModel> {

        val list = fridgeList.map { DeliveryPointModel(
            fridgeSerialNumber = it.fridgeSerialNumber,
            fridgeTitle = it.fridgeTitle,
            fridgeSubtitle = it.fridgeSubtitle,
            fridgeOfficeCod = it.fridgeOfficeCod,
            fridgeOfficeDes = it.fridgeOfficeDes
        ) }

        // The declared type is List, but the object returned is a MutableList copy.
        return list.toMutableList()
    }

    /**
     * List form of the office mapping; parseFridgeUserOfficesV2 does the same for a single office.
     */
    fun parseFridgeUserOffices(fridgeList: List<FridgeUserOfficeList>): List<UserOfficesModel> {

        val list = fridgeList.map { UserOfficesModel(
            officeCod = it.officeCod,
            officeDes = it.officeDes,
            officeHasDiscounts = it.officeHasDiscounts,
            officeAddress = it.officeAddress,
            officeCap = it.officeCap,
            officeCity = it.officeCity
        ) }

        return list.toMutableList()
    }

    /**
     * Single-office mapping with the same field copy as parseFridgeUserOffices.
     * parseFridgeOfficeReservationDetail uses it for the reservation's office.
     */
    fun parseFridgeUserOfficesV2(fridgeList: FridgeUserOfficeList): UserOfficesModel {

        return (UserOfficesModel(
            officeCod = fridgeList.officeCod,
            officeDes = fridgeList.officeDes,
            officeHasDiscounts = fridgeList.officeHasDiscounts,
            officeAddress =fridgeList.officeAddress,
            officeCap = fridgeList.officeCap,
            officeCity = fridgeList.officeCity))
    }



    /**
     * Copies each product DTO into a FridgeProductModel, keeping the server's selected quantity,
     * which updateFridgeCart and fridgeOfficeCartUpdate later send back. Allergens go through
     * parseAllergeneList, so a product with a null allergen list keeps null rather than an empty
     * list.
     */
    fun parseFridgeProduct(fridgeList: List<FridgeReservationProduct>): MutableList<FridgeProductModel> {

        val list = fridgeList.map { FridgeProductModel(
            fridgeProductCod = it.fridgeProductCod,
            fridgeProductDes = it.fridgeProductDes,
            fridgeProductImgUrl = it.fridgeProductImgUrl,
            fridgeProductPrice = it.fridgeProductPrice,
            fridgeProductRemainingQuantity = it.fridgeProductRemainingQuantity,
            fridgeProductSelectedQuantity = it.fridgeProductSelectedQuantity,
            fridgeProductIngredients = it.fridgeProductIngredients,
            fridgeProductAllergens = parseAllergeneList(it.fridgeProductAllergens),
            fridgeProductCategoryCod = it.fridgeProductCategoryCod,
            fridgeProductCategoryDes = it.fridgeProductCategoryDes,
            fridgeProductCategoryColor = it.fridgeProductCategoryColor
        ) }

        return list.toMutableList()
    }

    /**
     * Returns null for null input and an empty mutable list for an empty input. Callers therefore
     * have to handle both cases.
     */
    fun parseAllergeneList(allergeneList: List<AllergeneList>?): MutableList<AllergeneModel>? {
        if (allergeneList != null) {
            val list = allergeneList.map {
                AllergeneModel(
                    allergeneTitle = it.allergeneTitle,
                    allergeneDescription = it.allergeneDescription,
                    allergeneImgUrl = it.allergeneImgUrl
                )

            }
            return list.toMutableList()
        } else
        return null

    }



    /**
     * Opens the default Realm with use, so the instance is closed when the block exits. That exit
     * happens only after safeApiCall has finished, because the return sits inside the block. The
     * wallet brand comes from the current wallet in that Realm, or an empty string if there is
     * none. The user id comes from getLoggedUserId.
     */
    suspend fun getPaymentMethods(fridgePvSerialNumber: String): ResultWrapper<FridgeCartPaymentMethodsResponse> {
        Realm.getDefaultInstance().use { realmInstance ->
            val userWalletBrand = UserWalletDAO.getCurrentWallet(realmInstance)?.walletBrand.orEmpty()
            return safeApiCall {
                HttpClientSelector.smartVendingApi!!.getFridgeCartPaymentMethods(
                    requestHelper.composeBaseQueryParam(),
                    userId = UserDAO.getLoggedUserId(),
                    walletBrand = userWalletBrand,
                    fridgeSerialNumber = fridgePvSerialNumber
                )
            }
        }
    }


    /**
     * Converts server payment methods into VmMode objects through vmModeManager. mapNotNull drops
     * any entry the manager returns null for. For example, three responses with one unmapped entry
     * give two modes.
     */
    fun parsePaymentMethods(paymentMethods: List<PaymentMethodResponse>): List<VmMode> {
        return paymentMethods.mapNotNull {
            vmModeManager.getOnlinePaymentMethod(it, false)
        }
    }

    /**
     * Starts checkout of the fridge cart for the chosen time slot, paying with the given mode. The
     * mode decides the paymentMethod string sent to the server.
     */
    suspend fun shoppingCheckoutProduct(mode: VmMode, fridgePvSerialNumber: String, timeSlotId : Long): ResultWrapper<FridgeCartCheckoutResponse> {

        // A credit card sends its own type, a wallet sends "WALLET" and a welfare card sends
        // "WELFARE_CARD". Any other VmMode sends an empty string.
        val type = when (mode) {
            is CreditCardMode -> {
                mode.type
            }
            is WalletMode -> {
                "WALLET"
            }
            is WelfareCardMode -> {
                "WELFARE_CARD"
            }
            else -> ""
        }

        // Only credit-card modes carry a card id. The id is null when the mode has no creditCard
        // attached, and always null for other modes.
        val cardId = when (mode) {
            is CreditCardMode -> {
                mode.creditCard?.cardId
            }
            else -> null
        }

        val request = FridgeCartCheckoutProductRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            appCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            brand = requestHelper.composeBrandParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            walletBrand = UserWalletDAO.getCurrentWalletBrand().orEmpty(),
            fridgePvSerialNumber = fridgePvSerialNumber,
            timeSlotId = timeSlotId,
            paymentMethod = type,
            cardId = cardId
        )

        return safeApiCall { HttpClientSelector.smartVendingApi!!.fridgeCheckoutProduct(request) }
    }





    /**
     * Builds receipt rows from cart lines. Each row's quantity is fixed at "1", and its price text
     * is fridgeProductTotalPrice formatted by toFormattedAmount, so a row shows the line total,
     * not a unit price.
     */
    fun parseFridgeProductList(productList: List<FridgeCartProductListResponse>): MutableList<FridgeReceiptItem.FridgeProduct> {

        val list = productList.map { FridgeReceiptItem.FridgeProduct(
            name = it.fridgeProductDes,
            priceText = it.fridgeProductTotalPrice.toFormattedAmount(),
            quantity = "1",
            imageUrl = it.fridgeProductImgUrl,
            fridgeProductCategoryCod = it.fridgeProductCategoryCod,
            fridgeProductCategoryDes = it.fridgeProductCategoryDes,
            fridgeProductCategoryColor = it.fridgeProductCategoryColor
        ) }

        return list.toMutableList()
    }

    /**
     * Requests a one-click payment-method addition for the current user and wallet. The matching
     * AddPaymentMethodFinalizeRequest is sent by finalizeAddPaymentMethod, which also takes an
     * order number.
     */
    suspend fun addNewPaymentMethod() : ResultWrapper<AddPaymentMethodOneClickResponse> {

        val request = AddPaymentMethodOneClickRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            appCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            brand = requestHelper.composeBrandParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            walletBrand = UserWalletDAO.getCurrentWalletBrand(),
        )

        return safeApiCall { HttpClientSelector.smartVendingApi!!.addOneClickPaymentMethod(request) }
    }

    /**
     * Finalizes a fridge checkout. The serialNumber argument is sent as fridgePvSerialNumber,
     * alongside the orderNumber.
     */
    suspend fun fridgeCheckoutFinalizeProducts(orderNumber: String, serialNumber: String): ResultWrapper<FridgeReservationCheckoutFinalizeResponse> {
        val request = FridgeReservationCheckoutFinalizeRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            appCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            brand = requestHelper.composeBrandParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            walletBrand = UserWalletDAO.getCurrentWalletBrand(),
            fridgePvSerialNumber = serialNumber,
            orderNumber = orderNumber
        )

        return safeApiCall { HttpClientSelector.smartVendingApi!!.fridgeCheckoutFinalizeProducts(request) }
    }

    /**
     * Sends a single product's code and its fridgeProductSelectedQuantity. The caller must set
     * that field on the model before calling, because the quantity is read from the model, not
     * passed separately.
     */
    suspend fun updateFridgeCart(fridgePvSerialNumber: String, fridgeProductModel: FridgeProductModel): ResultWrapper<UpdateFridgeCartResponse> {
        val request = UpdateFridgeCartRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            appCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            brand = requestHelper.composeBrandParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            walletBrand = UserWalletDAO.getCurrentWalletBrand().orEmpty(),
            fridgePvSerialNumber = fridgePvSerialNumber,
            fridgeProductCod = fridgeProductModel.fridgeProductCod,
            fridgeProductQuantity = fridgeProductModel.fridgeProductSelectedQuantity
        )

        return safeApiCall { HttpClientSelector.smartVendingApi!!.updateFridgeCart(request) }
    }

    /**
     * The response type is Response<Unit>, so no body is parsed. The caller judges the outcome
     * from the Retrofit response inside the ResultWrapper.
     */
    suspend fun clearCart(fridgePvSerialNumber: String): ResultWrapper<Response<Unit>> {
        val request = ClearCartRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            appCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            brand = requestHelper.composeBrandParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            walletBrand = UserWalletDAO.getCurrentWalletBrand().orEmpty(),
            fridgePvSerialNumber = fridgePvSerialNumber
        )

        return safeApiCall { HttpClientSelector.smartVendingApi!!.clearCart(request) }
    }

    /**
     * Lists the user's reservations using the logged user id and the current wallet brand, passed
     * positionally after the base query parameters.
     */
    suspend fun getFridgeReservationList() : ResultWrapper<FridgeReservationListResponse>{
        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.getFridgeReservationList(requestHelper.composeBaseQueryParam(), UserDAO.getLoggedUserId(),UserWalletDAO.getCurrentWalletBrand())
        }
    }

    /**
     * Returns null when the list is null and an empty list when it is empty. A reservation with no
     * time slot gets a null fridgeReservationTimeSlot because of the safe-call let. The inner it
     * shadows the reservation item and refers to the slot.
     */
    fun parseFridgeReservationList(list : List<FridgeReservationItem>?) : MutableList<FridgeReservationItemModel>? {
        if (list != null) {
            var mToReturn = list.map {
                FridgeReservationItemModel(
                    fridgeReservationId = it.fridgeReservationId,
                    fridgeReservationLocation = it.fridgeReservationLocation,
                    fridgeReservationTimeSlot = it.fridgeReservationTimeSlot?.let { parseSingleTimeSlot(it) },
                    fridgeReservationProductsNum = it.fridgeReservationProductsNum,
                    fridgeReservationRefundProductsNum =  it.fridgeReservationRefundProductsNum,
                    fridgeReservationTakenProductsNum = it.fridgeReservationTakenProductsNum
                )
            }
            return mToReturn.toMutableList()
        }
        return null
    }

    /**
     * Shared single-slot mapping used by the reservation list, the detail and the office-detail
     * parsers.
     */
    private fun parseSingleTimeSlot(timeSlot : FridgeReservationTimeSlotList): DeliveryTimeSlotListModel {
        return DeliveryTimeSlotListModel(
            timeSlotStartTime = timeSlot.timeSlotStartTime,
            timeSlotEndTime = timeSlot.timeSlotEndTime,
            timeSlotId = timeSlot.timeSlotId
        )
    }

    /**
     * Fetches one reservation by id, using the logged user id rather than getUserId.
     */
    suspend fun getFridgeReservationDetail(fridgeReservationId: Int) : ResultWrapper<FridgeReservationDetailResponse> {
        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.getFridgeReservationDetail(
                baseParams = requestHelper.composeBaseQueryParam(),
                userId = UserDAO.getLoggedUserId(),
                walletBrand = UserWalletDAO.getCurrentWalletBrand(),
                fridgeReservationId = fridgeReservationId
            )
        }
    }

    /**
     * Cancels a reservation by id. The wallet brand is sent as an empty string when none is set.
     */
    suspend fun cancelFridgeReservation(fridgeReservationId : Int) : ResultWrapper<CancelFridgeReservationResponse>  {
        val request = CancelReservationRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            appCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            brand = requestHelper.composeBrandParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            walletBrand = UserWalletDAO.getCurrentWalletBrand().orEmpty(),
            fridgeReservationId = fridgeReservationId,
        )
        return safeApiCall { HttpClientSelector.smartVendingApi!!.cancelFridgeReservation(request) }
    }

    /**
     * Here the time slot is passed directly to parseSingleTimeSlot, so the response type must
     * provide a non-null slot. The product list is mapped by
     * parseFridgeReservationDetailProductList.
     */
    fun parseFridgeReservationDetail(fridgeReservation : FridgeReservationDetailResponse) : FridgeReservationDetailModel {
        return FridgeReservationDetailModel(
            fridgeReservationId = fridgeReservation.fridgeReservationId,
            fridgeReservationLocation = fridgeReservation.fridgeReservationLocation,
            fridgeReservationTimeSlot = parseSingleTimeSlot(fridgeReservation.fridgeReservationTimeSlot),
            fridgeReservationProductsNum = fridgeReservation.fridgeReservationProductsNum,
            fridgeReservationRefundProductsNum = fridgeReservation.fridgeReservationRefundProductsNum,
            fridgeReservationTakenProductsNum = fridgeReservation.fridgeReservationTakenProductsNum,
            fridgeTitle = fridgeReservation.fridgeTitle,
            fridgeReservationCancellable = fridgeReservation.fridgeReservationCancellable,
            fridgeReservationProducts = this.parseFridgeReservationDetailProductList(fridgeReservation.fridgeReservationProducts),
        )

    }

    /**
     * One-to-one mapping that keeps the ordered, refunded and taken quantities of every reserved
     * product.
     */
    private fun parseFridgeReservationDetailProductList(fridgeReservationProductList: List<FridgeReservationProductDetail>) : MutableList<FridgeReservationProductDetailModel>{

        val list = fridgeReservationProductList.map { FridgeReservationProductDetailModel(
            fridgeProductCod = it.fridgeProductCod,
            fridgeProductDes = it.fridgeProductDes,
            fridgeProductQuantity = it.fridgeProductQuantity,
            fridgeProductRefundQuantity = it.fridgeProductRefundQuantity,
            fridgeProductTakenQuantity = it.fridgeProductTakenQuantity,
            fridgeProductImgUrl = it.fridgeProductImgUrl,
            fridgeProductCategoryDes = it.fridgeProductCategoryDes,
            fridgeProductCategoryColor = it.fridgeProductCategoryColor,
            fridgeProductCategoryCod = it.fridgeProductCategoryCod
        ) }

        return list.toMutableList()
    }

    /**
     * Wraps a flat product list into a single RetireOnFridgeModel with empty fridge title and
     * description. Every item is stamped with the same time slot, and the item's productTitle is
     * taken from the product code.
     */
    private fun parseFridgeReservationInProgressDetailProductList(fridgeReservationProductList: List<FridgeReservationProductDetail>, timeslot : DeliveryTimeSlotListModel): RetireOnFridgeModel {

        val list = fridgeReservationProductList.map { RetireProductFridgeItem(
            productDescription = it.fridgeProductDes,
            productTitle = it.fridgeProductCod,
            productReservationDateTime = timeslot,
            productQuantity = it.fridgeProductQuantity
        ) }

        return RetireOnFridgeModel(
            fridgeDescription = "",
            fridgeTitle = "",
            fridgeReservationDateTime = timeslot,
            productList = list,
        )
    }

    /**
     * Completes the payment-method addition begun by addNewPaymentMethod, using the order number
     * the caller supplies.
     */
    suspend fun finalizeAddPaymentMethod(orderNumber: String): ResultWrapper<PaymentMethodOneClickListResponse> {
        val request = AddPaymentMethodFinalizeRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            appCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            brand = requestHelper.composeBrandParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            walletBrand = UserWalletDAO.getCurrentWalletBrand(),
            orderNumber = orderNumber
        )

        return safeApiCall { HttpClientSelector.smartVendingApi!!.addPaymentMethodFinalize(request) }
    }

    /**
     * Office-reservation detail by id. Unlike getFridgeReservationDetail, it sends the user id
     * from getUserId.
     */
    suspend fun fridgeOfficeReservationDetail(fridgeReservationId: Int) : ResultWrapper<FridgeOfficeReservationDetailResponse>{
        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.fridgeOfficeReservationDetail(
                baseParams = requestHelper.composeBaseQueryParam(),
                userId = UserDAO.getUserId(),
                walletBrand = UserWalletDAO.getCurrentWalletBrand(),
                fridgeReservationId = fridgeReservationId
            )
        }
    }
    /**
     * Every product group maps from null to null. In-preparation and cancelled groups each become
     * one RetireOnFridgeModel, while ready and taken groups become one model per fridge. The
     * fridgeReservationTimeSlot argument is evaluated regardless of the groups, so a response
     * without a time slot throws NullPointerException even when all groups are null. The slot is
     * re-parsed for each use, giving separate but equal models.
     */
    fun parseFridgeOfficeReservationDetail(fridgeReservation : FridgeOfficeReservationDetailResponse) : FridgeOfficeReservationDetailModel {


        return FridgeOfficeReservationDetailModel(
            fridgeReservationId = fridgeReservation.fridgeReservationId,
            fridgeOffice = parseFridgeUserOfficesV2(fridgeReservation.fridgeOffice),
            fridgeReservationProductsNum = fridgeReservation.fridgeReservationProductsNum,
            fridgeReservationRefundProductsNum = fridgeReservation.fridgeReservationRefundProductsNum,
            fridgeReservationTakenProductsNum = fridgeReservation.fridgeReservationTakenProductsNum,
            fridgeReservationCancellable = fridgeReservation.fridgeReservationCancellable,
            fridgeReservationInPreparationProducts = fridgeReservation.fridgeReservationInPreparationProducts?.let {
                // In-preparation products have no per-fridge split, so they are grouped under one
                // model stamped with the reservation's time slot.
                parseFridgeReservationInProgressDetailProductList(
                    it, parseSingleTimeSlot(fridgeReservation.fridgeReservationTimeSlot!!))
            },
            fridgeReservationReadyProducts = fridgeReservation.fridgeReservationReadyProducts?.let { parseFridgeOfficeReadyProducts(it, parseSingleTimeSlot(fridgeReservation.fridgeReservationTimeSlot!!))},
            fridgeReservationTimeSlot = parseSingleTimeSlot(fridgeReservation.fridgeReservationTimeSlot!!),
            fridgeReservationCancelledProducts = fridgeReservation.fridgeReservationCancelledProducts?.let {
                // Cancelled products go through the same single-group mapping as in-preparation
                // ones.
                parseFridgeReservationInProgressDetailProductList(
                    it, parseSingleTimeSlot(fridgeReservation.fridgeReservationTimeSlot!!))
            },
            fridgeReservationTakenProducts = fridgeReservation.fridgeReservationTakenProducts?.let { parseFridgeOfficeReadyProducts(it, parseSingleTimeSlot(fridgeReservation.fridgeReservationTimeSlot!!))}
        )
    }
    /**
     * Flattens the reservation for a recap screen. Ready products from every fridge come first, in
     * server order, followed by in-preparation products. Cancelled and taken groups are left out.
     * For example, fridge A with two products, fridge B with a null list and one item in
     * preparation give three entries.
     */
    fun convertListForRecap(response: FridgeOfficeReservationDetailResponse) : List<FridgeReservationProductDetailModel> {
        val productListReadyProducts = arrayListOf<FridgeReservationProductDetailModel>()
        // Fridges whose product list is null or empty add nothing. Each inner it shadows the outer
        // one, ending at a single product.
        response.fridgeReservationReadyProducts?.forEach{
            it.fridgeProducts?.let {
                if (it.isNotEmpty()){
                    val listForEach = it.map { FridgeReservationProductDetailModel(
                        fridgeProductCod = it.fridgeProductCod,
                        fridgeProductDes = it.fridgeProductDes,
                        fridgeProductQuantity = it.fridgeProductQuantity,
                        fridgeProductRefundQuantity = it.fridgeProductRefundQuantity,
                        fridgeProductTakenQuantity = it.fridgeProductTakenQuantity,
                        fridgeProductImgUrl = it.fridgeProductImgUrl,
                        fridgeProductCategoryDes = it.fridgeProductCategoryDes,
                        fridgeProductCategoryColor = it.fridgeProductCategoryColor,
                        fridgeProductCategoryCod = it.fridgeProductCategoryCod
                    ) }
                    productListReadyProducts.addAll(listForEach)
        }} }
        // A null in-preparation group becomes an empty list, so the addAll below adds nothing in
        // that case.
        val productInPreparation = response.fridgeReservationInPreparationProducts?.map { FridgeReservationProductDetailModel(
            fridgeProductCod = it.fridgeProductCod,
            fridgeProductDes = it.fridgeProductDes,
            fridgeProductQuantity = it.fridgeProductQuantity,
            fridgeProductRefundQuantity = it.fridgeProductRefundQuantity,
            fridgeProductTakenQuantity = it.fridgeProductTakenQuantity,
            fridgeProductImgUrl = it.fridgeProductImgUrl,
            fridgeProductCategoryDes = it.fridgeProductCategoryDes,
            fridgeProductCategoryColor = it.fridgeProductCategoryColor,
            fridgeProductCategoryCod = it.fridgeProductCategoryCod
        ) }?.toMutableList() ?: emptyList()

        productInPreparation.let {
            // Appending after the ready products keeps the order ready first, then in preparation.
            productListReadyProducts.addAll(it)
        }
        return productListReadyProducts
    }

    /**
     * Produces one RetireOnFridgeModel per fridge holding that fridge's products, each stamped
     * with the reservation time slot. It requires every item to have a title and a product list,
     * because a null in either throws NullPointerException.
     */
    private fun parseFridgeOfficeReadyProducts(fridgeOfficeItem : List<FridgeReservationReadyProductDetail>, timeslot : DeliveryTimeSlotListModel) : List<RetireOnFridgeModel>{

        val list = fridgeOfficeItem.map {
            RetireOnFridgeModel(
                fridgeDescription = it.fridgeSubtitle,
                fridgeTitle = it.fridgeTitle!!,
                fridgeReservationDateTime = timeslot,
                productList = it.fridgeProducts!!.map { RetireProductFridgeItem(
                    productDescription = it.fridgeProductDes,
                    productTitle = it.fridgeProductCod,
                    productReservationDateTime = timeslot,
                    productQuantity = it.fridgeProductQuantity
                ) }
            )
        }
        return list
    }

    /**
     * Fetches office detail by office code. The category list in its response feeds the
     * FridgeOfficeDetailResponse overload of convertFilterList.
     */
    suspend fun fridgeOfficeDetail(officeCod : String): ResultWrapper<FridgeOfficeDetailResponse>{
        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.fridgeOfficeDetail(
                baseParams = requestHelper.composeBaseQueryParam(),
                walletBrand = UserWalletDAO.getCurrentWalletBrand(),
                userId=UserDAO.getUserId(),
                fridgeOfficeCod = officeCod
            )
        }
    }

    /**
     * Office counterpart of clearCart, keyed by office code. It likewise returns a bodiless
     * Response<Unit>.
     */
    suspend fun fridgeOfficeClearCart(officeCod: String): ResultWrapper<Response<Unit>>{
        val request = FridgeOfficeClearCartRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            appCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            brand = requestHelper.composeBrandParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            walletBrand = UserWalletDAO.getCurrentWalletBrand().orEmpty(),
            officeCod = officeCod
        )
        return safeApiCall { HttpClientSelector.smartVendingApi!!.fridgeOfficeClearCart(request) }
        }

    /**
     * Office counterpart of updateFridgeCart. It sends the model's code and selected quantity
     * against an office code and returns the same UpdateFridgeCartResponse type.
     */
    suspend fun fridgeOfficeCartUpdate(officeCod: String, fridgeProductModel: FridgeProductModel): ResultWrapper<UpdateFridgeCartResponse>{
        val request = FridgeOfficeCartRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            appCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            brand = requestHelper.composeBrandParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            walletBrand = UserWalletDAO.getCurrentWalletBrand().orEmpty(),
            officeCod = officeCod,
            fridgeProductCod = fridgeProductModel.fridgeProductCod,
            fridgeProductQuantity = fridgeProductModel.fridgeProductSelectedQuantity
        )
        return safeApiCall { HttpClientSelector.smartVendingApi!!.getFridgeReservationProductCartUpdate(request) }
    }

    /**
     * Reads the office cart. It returns the same response type as getFridgeCartProductDetail, so
     * both carts can share parsing.
     */
    suspend fun getFridgeCartDetail(officeCod: String) : ResultWrapper<FridgeCartReservationProductListResponse> {
        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.getFridgeReservationOfficeCartDetail(
                requestHelper.composeBaseQueryParam(),
                userId = UserDAO.getUserId(),
                walletBrand = UserWalletDAO.getCurrentWalletBrand(),
                fridgeOfficeCod = officeCod

            )
        }
    }

    /**
     * Office checkout. The payment type and card id follow the same rules as
     * shoppingCheckoutProduct. The value received as fridgePvSerialNumber is sent in the officeCod
     * field.
     */
    suspend fun shoppingOfficeCheckOut(mode: VmMode, fridgePvSerialNumber: String, timeSlotId: Long): ResultWrapper<FridgeOfficeCartCheckoutResponse> {

        val type = when (mode) {
            is CreditCardMode -> {
                mode.type
            }
            is WalletMode -> {
                "WALLET"
            }
            is WelfareCardMode -> {
                "WELFARE_CARD"
            }
            else -> ""
        }

        val cardId = when (mode) {
            is CreditCardMode -> {
                mode.creditCard?.cardId
            }
            else -> null
        }

        val request = FridgeOfficeCartCheckoutRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            appCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            brand = requestHelper.composeBrandParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            walletBrand = UserWalletDAO.getCurrentWalletBrand().orEmpty(),
            officeCod = fridgePvSerialNumber,
            timeSlotId = timeSlotId,
            paymentMethod = type,
            cardId = cardId
        )

        return safeApiCall { HttpClientSelector.smartVendingApi!!.fridgeOfficeCartCheckout(request) }
    }

    /**
     * Office payment methods, read without opening a Realm. The result can be converted with
     * parsePaymentMethods in the same way as the fridge flow.
     */
    suspend fun getOfficePaymentMethods(officeCod: String): ResultWrapper<FridgeCartPaymentMethodsResponse> {
        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.getFridgeOfficeCartPaymentMethods(
                baseParams = requestHelper.composeBaseQueryParam(),
                userId = UserDAO.getUserId(),
                walletBrand = UserWalletDAO.getCurrentWalletBrand(),
                fridgeOfficeCod = officeCod
            )
        }
    }

    /**
     * Finalizes an office checkout. The serialNumber argument is sent as officeCod together with
     * the order number.
     */
    suspend fun fridgeOfficeCheckoutFinalizeProducts(orderNumber: String, serialNumber: String): ResultWrapper<FridgeOfficeCartCheckoutFinalizeResponse> {
        val request = FridgeOfficeCartCheckoutFinalizeRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            appCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            brand = requestHelper.composeBrandParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            walletBrand = UserWalletDAO.getCurrentWalletBrand(),
            officeCod = serialNumber,
            orderNumber = orderNumber
        )

        return safeApiCall { HttpClientSelector.smartVendingApi!!.fridgeOfficeCartCheckoutFinalize(request) }
    }




}
