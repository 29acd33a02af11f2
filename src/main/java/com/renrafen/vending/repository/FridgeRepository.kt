/*
 * Fetches the current user's fridge data from the server and turns the responses into the fridge
 * screens' models. Each suspend call wraps one request in safeApiCall, which yields a
 * ResultWrapper. Every request sends the base query parameters plus the user id and current wallet
 * brand, read from UserDAO and UserWalletDAO at call time. The plain convert and parse functions
 * then map a successful response's lists into view models, keeping the server's order. Requests go
 * through HttpClientSelector.smartVendingApi.
 */
package com.renrafen.vending.repository

import com.renrafen.vending.manager.bluetooth.VmModeManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.fridge.models.FridgeProductItem
import com.renrafen.vending.ui.fridge.models.FridgeUserOfficeModel
import com.renrafen.vending.ui.fridge.models.SiteItem
import com.renrafen.vending.ui.fridge.models.filter.FilterModel
import com.renrafen.vending.ui.fridge_reservation.model.AllergeneModel
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.HttpClientSelector
import com.renrafen.vending.util.network.RequestHelper
import com.renrafen.vending.util.network.api.SmartVendingApi
import com.renrafen.vending.util.network.models.AllergeneList
import com.renrafen.vending.util.network.models.FridgeProductListDetailResponse
import com.renrafen.vending.util.network.models.FridgeProductListResponse
import com.renrafen.vending.util.network.models.FridgeUserOfficeList
import com.renrafen.vending.util.network.models.FridgeUserOfficesResponse
import com.renrafen.vending.util.network.models.ResultWrapper
import javax.inject.Inject

/**
 * Repository of the fridge screens: the user's fridge points of sale (offices) and the catalogue
 * of a fridge or office, with the connection calls of [BaseConnectionRepository] for the unlock.
 */
class FridgeRepository @Inject constructor(
    smartVendingApi: SmartVendingApi,
    requestHelper: RequestHelper,
    vmModeManager: VmModeManager
) : BaseConnectionRepository(smartVendingApi, requestHelper, vmModeManager) {

    /** The fridge offices of the user in the current wallet. */
    suspend fun getUserOffices(): ResultWrapper<FridgeUserOfficesResponse> =
        safeApiCall {
            // User and wallet are read on every call, so switching wallets between two calls
            // changes which offices come back.
            HttpClientSelector.smartVendingApi.getFridgeUserOffices(
                baseParams = requestHelper.composeBaseQueryParam(),
                userId = UserDAO.getUserId(),
                walletBrand = UserWalletDAO.getCurrentWalletBrand()
            )
        }

    /**
     * Copies the five office fields the list shows, keeping the input order; an empty input gives
     * an empty list.
     */
    fun parseFridgeList(offices: List<FridgeUserOfficeList>): List<FridgeUserOfficeModel> =
        offices.map {
            FridgeUserOfficeModel(
                officeCod = it.officeCod,
                officeDes = it.officeDes,
                officeHasDiscounts = it.officeHasDiscounts,
                officeCity = it.officeCity,
                officeAddress = it.officeAddress
            )
        }

    /** The products of the fridge at [bleAddress], or of the office [officeCod] when no fridge is given. */
    suspend fun getFridgeProductList(bleAddress: String?, officeCod: String?): ResultWrapper<FridgeProductListResponse> =
        safeApiCall {
            // A given address is passed through FormatUtil.cleanMacAddress before sending. A null
            // address stays null and is not cleaned.
            HttpClientSelector.smartVendingApi.getFridgeOfficeProductList(
                baseParams = requestHelper.composeBaseQueryParam(),
                userId = UserDAO.getUserId(),
                walletBrand = UserWalletDAO.getCurrentWalletBrand(),
                bleAddress = bleAddress?.let { FormatUtil.cleanMacAddress(it) },
                officeCod = officeCod
            )
        }

    /**
     * A response without a product list gives an empty list rather than null. Each product's
     * allergens are mapped the way convertAllergenes maps them, except that a missing allergen
     * list stays null here instead of becoming empty.
     */
    fun convertFridgeProductListResponse(response: FridgeProductListResponse): List<FridgeProductItem> =
        response.fridgeProductsList.orEmpty().map {
            FridgeProductItem(
                prodDescription = it.fridgeProdDes,
                prodCategoryDescription = it.fridgeProdCategoryDes,
                prodPrice = it.fridgeProdPrice,
                productCode = it.fridgeProdCod,
                fridgeProductImgUrl = it.fridgeProductImgUrl,
                fridgeProductAllergens = it.fridgeProdAllergensList?.map { allergene ->
                    AllergeneModel(allergene.allergeneTitle, allergene.allergeneDescription, allergene.allergeneImgUrl)
                },
                fridgeProdExpireTime = it.fridgeProdExpireTime,
                fridgeProdDiscountedPrice = it.fridgeProdDiscountedPrice,
                fridgeProdDiscountPerc = it.fridgeProdDiscountPerc,
                fridgeProdRemainingQuantity = it.fridgeProdRemainingQuantity,
                fridgeProdCategoryCod = it.fridgeProdCategoryCod,
                fridgeProdCategoryColor = it.fridgeProdCategoryColor,
                productClass = it.productClass
            )
        }

    /** The category filters of the catalogue, none selected. */
    fun convertFilterList(response: FridgeProductListResponse): List<FilterModel> =
        response.fridgeProductCategoriesList.orEmpty().map {
            // Builds one filter per category in the response, in its order; a response without
            // categories gives no filters.
            FilterModel(false, it.productCategoryCod, it.productCategoryDes, it.productCategoryColor)
        }

    /** The detail of a product of an office's catalogue, with where it is found. */
    suspend fun getFridgeProductDetail(
        productCod: String?,
        officeCod: String?,
        productExpireTime: Long?,
        productPrice: Double?,
        productDiscountedPrice: Double?,
        productClass: String
    ): ResultWrapper<FridgeProductListDetailResponse> =
        safeApiCall {
            // Null product and office codes are sent as empty strings, while the expire time and
            // the two prices are passed as given, nulls included.
            HttpClientSelector.smartVendingApi.getFridgeProductDetail(
                baseParams = requestHelper.composeBaseQueryParam(),
                userId = UserDAO.getUserId(),
                walletBrand = UserWalletDAO.getCurrentWalletBrand(),
                prodCode = productCod.orEmpty(),
                officeCod = officeCod.orEmpty(),
                productExpireTime = productExpireTime,
                productPrice = productPrice,
                productDiscountedPrice = productDiscountedPrice,
                productClass = productClass
            )
        }

    /** The sites (fridges or machines) where the product is found, each marked with the product's class. */
    fun convertFridgeProductListDetailResponse(response: FridgeProductListDetailResponse, productClass: String?): List<SiteItem> =
        response.fridgeProductSitesList.orEmpty().map {
            // The locations are copied into a new ArrayList, so the site item does not share the
            // response's list; a null list stays null.
            SiteItem(it.siteCode, it.siteDescription, it.siteLocationList?.let { locations -> ArrayList(locations) }, productClass)
        }

    /**
     * A null input gives an empty list, unlike the allergens inside
     * convertFridgeProductListResponse, which stay null when missing.
     */
    fun convertAllergenes(allergenes: List<AllergeneList>?): List<AllergeneModel> =
        allergenes.orEmpty().map { AllergeneModel(it.allergeneTitle, it.allergeneDescription, it.allergeneImgUrl) }
}
