/*
 * Declares for Retrofit the calls to the smart-vending web service, covering login and OTP,
 * machine connections, fridge and micro-market carts, payment methods, tickets, welfare, shopping
 * and notifications. Retrofit builds the implementation, and each suspend method becomes one
 * request whose path comes from the companion's constants, so changing a constant moves every
 * method that names it. Most GET methods take a shared query map of base parameters, plus the user
 * and wallet as their own query values. Most POST methods send a request object as the JSON body.
 * Purchase flows come as a checkout call followed by a separate finalize call on its own path,
 * each with its own request type.
 */
package com.renrafen.vending.util.network.api

import com.renrafen.vending.model.dto.DeleteAccountResponse
import com.renrafen.vending.model.dto.LoyaltyCatalogResponse
import com.renrafen.vending.model.dto.NotificationsResponse
import com.renrafen.vending.model.dto.PromoPreviewResponse
import com.renrafen.vending.model.dto.RecoveryTransactionsResponse
import com.renrafen.vending.model.dto.RefreshOAuth2Response
import com.renrafen.vending.model.dto.ShoppingCatalogResponse
import com.renrafen.vending.model.dto.ShoppingPaymentMethodResponse
import com.renrafen.vending.model.dto.ShoppingRetailerDetailResponse
import com.renrafen.vending.model.dto.TutorialDetailResponse
import com.renrafen.vending.model.dto.TutorialListResponse
import com.renrafen.vending.model.dto.UpdateNotificationsResponse
import com.renrafen.vending.model.dto.UserWalletResponse
import com.renrafen.vending.model.dto.VMInfoResponse
import com.renrafen.vending.model.dto.WelfareServiceProfileDetailResponse
import com.renrafen.vending.model.dto.WelfareServicesResponse
import com.renrafen.vending.util.network.models.AddFridgeRequest
import com.renrafen.vending.util.network.models.AddPaymentMethodFinalizeRequest
import com.renrafen.vending.util.network.models.AddPaymentMethodOneClickRequest
import com.renrafen.vending.util.network.models.AddPaymentMethodOneClickResponse
import com.renrafen.vending.util.network.models.BaseResponse
import com.renrafen.vending.util.network.models.CallfriendPageResponse
import com.renrafen.vending.util.network.models.CallfriendRedeemCodeRequest
import com.renrafen.vending.util.network.models.CallfriendRedeemCodeResponse
import com.renrafen.vending.util.network.models.CancelFridgeReservationResponse
import com.renrafen.vending.util.network.models.CancelReservationRequest
import com.renrafen.vending.util.network.models.ChangePinCodeRequest
import com.renrafen.vending.util.network.models.ChangePinCodeResponse
import com.renrafen.vending.util.network.models.CheckConnectionRequest
import com.renrafen.vending.util.network.models.CheckConnectionResponse
import com.renrafen.vending.util.network.models.ClearCartRequest
import com.renrafen.vending.util.network.models.ConnectionPreAuthRequest
import com.renrafen.vending.util.network.models.ConnectionPreAuthResponse
import com.renrafen.vending.util.network.models.DeleteProfileRequest
import com.renrafen.vending.util.network.models.EditPaymentMethodOneClickRequest
import com.renrafen.vending.util.network.models.EndConnectionRequest
import com.renrafen.vending.util.network.models.EndConnectionResponse
import com.renrafen.vending.util.network.models.FridgeCartCheckoutProductRequest
import com.renrafen.vending.util.network.models.FridgeCartCheckoutResponse
import com.renrafen.vending.util.network.models.FridgeCartPaymentMethodsResponse
import com.renrafen.vending.util.network.models.FridgeCartReservationProductListResponse
import com.renrafen.vending.util.network.models.FridgeCheckoutFinalizeRequest
import com.renrafen.vending.util.network.models.FridgeCheckoutFinalizeResponse
import com.renrafen.vending.util.network.models.FridgeCheckoutRequest
import com.renrafen.vending.util.network.models.FridgeCheckoutResponse
import com.renrafen.vending.util.network.models.FridgeListResponse
import com.renrafen.vending.util.network.models.FridgeOfficeCartCheckoutFinalizeRequest
import com.renrafen.vending.util.network.models.FridgeOfficeCartCheckoutFinalizeResponse
import com.renrafen.vending.util.network.models.FridgeOfficeCartCheckoutRequest
import com.renrafen.vending.util.network.models.FridgeOfficeCartCheckoutResponse
import com.renrafen.vending.util.network.models.FridgeOfficeCartRequest
import com.renrafen.vending.util.network.models.FridgeOfficeClearCartRequest
import com.renrafen.vending.util.network.models.FridgeOfficeDetailResponse
import com.renrafen.vending.util.network.models.FridgeOfficeReservationDetailResponse
import com.renrafen.vending.util.network.models.FridgePaymentMethodsResponse
import com.renrafen.vending.util.network.models.FridgeProductDetailResponse
import com.renrafen.vending.util.network.models.FridgeProductListDetailResponse
import com.renrafen.vending.util.network.models.FridgeProductListResponse
import com.renrafen.vending.util.network.models.FridgeProductStatusResponse
import com.renrafen.vending.util.network.models.FridgePurchaseItemResponse
import com.renrafen.vending.util.network.models.FridgePurchaseListResponse
import com.renrafen.vending.util.network.models.FridgeReportCatalogResponse
import com.renrafen.vending.util.network.models.FridgeReservationCheckoutFinalizeRequest
import com.renrafen.vending.util.network.models.FridgeReservationCheckoutFinalizeResponse
import com.renrafen.vending.util.network.models.FridgeReservationDetailResponse
import com.renrafen.vending.util.network.models.FridgeReservationDetailV2Response
import com.renrafen.vending.util.network.models.FridgeReservationListResponse
import com.renrafen.vending.util.network.models.FridgeReservationProductListResponse
import com.renrafen.vending.util.network.models.FridgeShoppingCartResponse
import com.renrafen.vending.util.network.models.FridgeTransactionResponse
import com.renrafen.vending.util.network.models.FridgeUserOfficesResponse
import com.renrafen.vending.util.network.models.GenerateOtpRequest
import com.renrafen.vending.util.network.models.GenerateOtpResponse
import com.renrafen.vending.util.network.models.LogoutRequest
import com.renrafen.vending.util.network.models.MKCheckoutRequest
import com.renrafen.vending.util.network.models.MKCheckoutResponse
import com.renrafen.vending.util.network.models.MKPaymentMethodsResponse
import com.renrafen.vending.util.network.models.MakeConnectionRequest
import com.renrafen.vending.util.network.models.MakeConnectionResponse
import com.renrafen.vending.util.network.models.MicroMarketCheckoutFinalizeRequest
import com.renrafen.vending.util.network.models.MicroMarketCheckoutFinalizeResponse
import com.renrafen.vending.util.network.models.MicroMarketProductBarcodeScanResponse
import com.renrafen.vending.util.network.models.MicroMarketProductListResponse
import com.renrafen.vending.util.network.models.MicroMarketShoppingCartResponse
import com.renrafen.vending.util.network.models.NotificationDetailResponse
import com.renrafen.vending.util.network.models.PaymentMethodOneClickListResponse
import com.renrafen.vending.util.network.models.ProfileDataResponse
import com.renrafen.vending.util.network.models.PurchaseListResponse
import com.renrafen.vending.util.network.models.PurchasePayRemainingFinalizeRequest
import com.renrafen.vending.util.network.models.PurchasePayRemainingFinalizeResponse
import com.renrafen.vending.util.network.models.PurchasePayRemainingRequest
import com.renrafen.vending.util.network.models.PurchasePayRemainingResponse
import com.renrafen.vending.util.network.models.RecoveryTransactionRequest
import com.renrafen.vending.util.network.models.RedeemWelfareCodeRequest
import com.renrafen.vending.util.network.models.RedeemWelfareCodeResponse
import com.renrafen.vending.util.network.models.ShoppingCheckoutFinalizeRequest
import com.renrafen.vending.util.network.models.ShoppingCheckoutFinalizeResponse
import com.renrafen.vending.util.network.models.ShoppingCheckoutProductRequest
import com.renrafen.vending.util.network.models.ShoppingCheckoutProductResponse
import com.renrafen.vending.util.network.models.SkipRegistrationStepNewRequest
import com.renrafen.vending.util.network.models.SkipRegistrationStepNewResponse
import com.renrafen.vending.util.network.models.StartConnectionRequest
import com.renrafen.vending.util.network.models.StartConnectionResponse
import com.renrafen.vending.util.network.models.TicketClusteredRequest
import com.renrafen.vending.util.network.models.TicketClusteredResponse
import com.renrafen.vending.util.network.models.TicketHistoryResponse
import com.renrafen.vending.util.network.models.TransactionReportResponse
import com.renrafen.vending.util.network.models.TransactionResponse
import com.renrafen.vending.util.network.models.UpdateFridgeCartRequest
import com.renrafen.vending.util.network.models.UpdateFridgeCartResponse
import com.renrafen.vending.util.network.models.UpdateMKShoppingCartRequest
import com.renrafen.vending.util.network.models.UpdateShoppingCartRequest
import com.renrafen.vending.util.network.models.UpdateStatusRequest
import com.renrafen.vending.util.network.models.VerifyOtpRequest
import com.renrafen.vending.util.network.models.VerifyOtpResponse
import com.renrafen.vending.util.network.models.VerifyQrCodeRequest
import com.renrafen.vending.util.network.models.VerifyQrCodeResponse
import com.renrafen.vending.util.network.models.VmListResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Retrofit creates the implementation, so every method here needs an HTTP annotation. Methods that
 * return a model type throw HttpException on a non-2xx reply and IOException when the network
 * fails. Methods that return Response hand back the status instead, and the caller must check
 * isSuccessful.
 */
interface SmartVendingApi {

    /**
     * Generation and verification post to two sibling paths under otp, and each has its own
     * request and response types.
     */
    @POST(OTP_GENERATE)
    suspend fun generateUserOtp(@Body requestBody: GenerateOtpRequest): GenerateOtpResponse

    /**
     * The verify call carries only what VerifyOtpRequest holds; nothing in this interface links it
     * to the earlier generate reply, so any code or id from that reply must be copied into this
     * request by the caller.
     */
    @POST(OTP_VERIFY)
    suspend fun verifyUserOtp(@Body requestBody: VerifyOtpRequest): VerifyOtpResponse

    /**
     * Adds userId, walletBrand and tutorialType as query parameters after the entries of
     * baseParams. Retrofit does not merge duplicate keys, so a key that is both in the map and an
     * explicit parameter is sent twice.
     */
    @GET(GET_TUTORIAL_DETAIL)
    suspend fun getTutorialDetail(@QueryMap baseParams: Map<String, String>, @Query("userId") userId: String, @Query("walletBrand") walletBrand: String,  @Query("tutorialType") tutorialType: String): TutorialDetailResponse

    /**
     * Same query shape as the detail call, but without tutorialType.
     */
    @GET(GET_TUTORIAL_LIST)
    suspend fun getTutorialList(@QueryMap baseParams: Map<String, String>, @Query("userId") userId: String, @Query("walletBrand") walletBrand: String): TutorialListResponse

    /**
     * Every argument is a non-null query parameter, so all six always appear in the URL. Its path
     * is the only one outside the rest/oauth2/app-service prefix the other calls share, and no
     * base parameter map is taken.
     */
    @GET(REFRESH_TOKEN_PATH)
    suspend fun refreshToken(
        @Query("client_id") clientId: String,
        @Query("client_secret") clientSecret: String,
        @Query("refresh_token") refreshToken: String,
        @Query("scope") scope: String,
        @Query("grant_type") grantType: String,
        @Query("language") language: String
    ): RefreshOAuth2Response

    /**
     * The query map here carries the token, and its entries become query parameters unchanged. The
     * reply is read as Response<Unit>, so a failing status comes back as a value instead of an
     * exception, and any body is dropped.
     */
    @POST(LOGOUT)
    suspend fun logout(@QueryMap accessToken: Map<String, String>, @Body requestBody: LogoutRequest): Response<Unit>

    /**
     * Posts the whole request object as the body, with no query parameters, and decodes the reply
     * as SkipRegistrationStepNewResponse.
     */
    @POST(SKIP_REGISTRATION_STEP)
    suspend fun skipRegistrationStep(@Body requestBody: SkipRegistrationStepNewRequest): SkipRegistrationStepNewResponse

    /**
     * The connection calls in this group are all body-only POSTs. Each has its own request and
     * response pair, except the pre-auth finalize.
     */
    @POST(CHECK_CONNECTION)
    suspend fun checkConnection(@Body requestBody: CheckConnectionRequest): CheckConnectionResponse

    /**
     * Starts the pre-authorisation step for a connection. Its finalize counterpart is the next
     * method.
     */
    @POST(CONNECTION_PRE_AUTH_PATH)
    suspend fun connectionPreAuth(@Body requestBody: ConnectionPreAuthRequest): ConnectionPreAuthResponse

    /**
     * Reuses AddPaymentMethodFinalizeRequest, the body type of the one-click add finalize call,
     * but posts it to the pre-auth finalize path. It decodes only the shared BaseResponse, so no
     * payment method list comes back from here.
     */
    @POST(PRE_AUTH_FINALIZE)
    suspend fun connectionPreAuthFinalize(@Body requestBody: AddPaymentMethodFinalizeRequest): BaseResponse

    /**
     * Unlike start and end connection, this path has no trailing _PATH in its constant name but
     * sits under the same prefix.
     */
    @POST(MAKE_CONNECTION)
    suspend fun makeConnection(@Body requestBody: MakeConnectionRequest): MakeConnectionResponse

    /**
     * Body-only POST. The reply type StartConnectionResponse is what callers read any session data
     * from, since this interface keeps none.
     */
    @POST(START_CONNECTION_PATH)
    suspend fun startConnection(@Body requestBody: StartConnectionRequest): StartConnectionResponse

    /**
     * Posts the request to the end-connection path. The interface keeps no connection state, so
     * the request must carry whatever names the session.
     */
    @POST(END_CONNECTION_PATH)
    suspend fun endConnection(@Body requestBody: EndConnectionRequest): EndConnectionResponse

    /**
     * Shares its path with getFridgeOfficeProductList. Here bleAddress and shoppingCartId are
     * mandatory and always sent, and the Int cart id is written as its decimal text, for example
     * 42 becomes shoppingCartId=42.
     */
    @GET(FRIDGE_PRODUCT_LIST_PATH)
    suspend fun getFridgeProductList(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String,
        @Query("bleAddress") bleAddress: String,
        @Query("shoppingCartId") shoppingCartId: Int
    ): FridgeProductListResponse

    /**
     * The nullable expiry time and prices are left out of the URL when null, so a product with no
     * discount gives no productDiscountedPrice parameter at all. A Double such as 1.5 is sent in
     * Kotlin's toString form, 1.5.
     */
    @GET(FRIDGE_GET_PRODUCT_DETAILS)
    suspend fun getFridgeProductDetail(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String,
        @Query("productCod") prodCode: String,
        @Query("officeCod") officeCod: String,
        @Query("productExpireTime") productExpireTime: Long?,
        @Query("productPrice") productPrice: Double?,
        @Query("productDiscountedPrice") productDiscountedPrice: Double?,
        @Query("productClass") productClass: String
    ): FridgeProductListDetailResponse

    /**
     * bleAddress is nullable and dropped from the query when null, while officeCod is always sent.
     */
    @GET(FRIDGE_GET_PRODUCT_STATUS)
    suspend fun getFridgeProductStatus(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String,
        @Query("bleAddress") bleAddress: String?,
        @Query("officeCod") officeCod: String
    ): FridgeProductStatusResponse

    /**
     * Retrofit repeats an array parameter once per element. Two addresses give
     * bleAddresses=A&bleAddresses=B, and an empty array adds no bleAddresses parameter.
     */
    @GET(GET_VM_INFO_PATH)
    suspend fun getVmInfo(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String,
        @Query("bleAddresses") bleAddresses: Array<String>
    ): VMInfoResponse

    /**
     * Takes only the base map plus user and wallet, and returns the user's machines as
     * VmListResponse.
     */
    @GET(VM_LIST)
    suspend fun getVmList(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String
    ): VmListResponse

    /**
     * The three nullable parameters are each omitted when null, so the call can select by
     * walletBrand, bleName, bleNamePrefix or none of them, with only userId always present.
     */
    @GET(GET_WALLET)
    suspend fun getWallet(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String?,
        @Query("bleName") bleName: String?,
        @Query("bleNamePrefix") bleNamePrefix: String?
    ): UserWalletResponse

    /**
     * Same query shape as getFridgeProductList, with bleAddress and shoppingCartId both required.
     * The map-based overload of getFridgeCartPaymentMethods further down hits this same path.
     */
    @GET(FRIDGE_PAYMENT_METHODS_PATH)
    suspend fun getFridgePaymentMethods(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String,
        @Query("bleAddress") bleAddress: String,
        @Query("shoppingCartId") shoppingCartId: Int
    ): FridgePaymentMethodsResponse

    /**
     * access_token and sessionToken are nullable and omitted when null. productTagId is always
     * sent and names the tag being looked up.
     */
    @GET(GET_FRIDGE_PURCHASE_ITEM)
    suspend fun getFridgePurchaseItem(
        @QueryMap baseParams: Map<String, String>,
        @Query("access_token") accessToken: String?,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String,
        @Query("productTagId") productTagId: String,
        @Query("sessionToken") sessionToken: Long?
    ): FridgePurchaseItemResponse

    /**
     * Reads the fridge cart for one BLE address. updateShoppingCart posts changes and gets the
     * same response type back, so both can feed one cart view.
     */
    @GET(FRIDGE_SHOPPING_CART_PATH)
    suspend fun getFridgeShoppingCart(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String,
        @Query("bleAddress") bleAddress: String
    ): FridgeShoppingCartResponse

    /**
     * Posts the typed update and returns the whole cart as FridgeShoppingCartResponse, not just
     * the changed item.
     */
    @POST(FRIDGE_UPDATE_CART_PATH)
    suspend fun updateShoppingCart(@Body requestBody: UpdateShoppingCartRequest): FridgeShoppingCartResponse

    /**
     * First half of the fridge checkout. The finalize call below uses a separate request type, so
     * values from FridgeCheckoutResponse that finalize needs must be copied across by the caller.
     */
    @POST(FRIDGE_CHECKOUT_CART_PATH)
    suspend fun checkoutShoppingCart(@Body requestBody: FridgeCheckoutRequest): FridgeCheckoutResponse

    /**
     * Second half of the fridge checkout, on its own path. The map-based
     * fridgeCartCheckoutFinalize posts to this same path.
     */
    @POST(FRIDGE_CHECKOUT_FINALIZE)
    suspend fun fridgeCheckoutFinalize(@Body requestBody: FridgeCheckoutFinalizeRequest): FridgeCheckoutFinalizeResponse

    /**
     * Lists the offices for the user and wallet, with no fridge parameter.
     */
    @GET(USER_OFFICES)
    suspend fun getFridgeUserOffices(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String
    ): FridgeUserOfficesResponse

    /**
     * The catalogue of a fridge point of sale: by the fridge's BLE address, or by the office code
     * when no fridge is selected (null parameters are left out of the URL).
     */
    @GET(FRIDGE_PRODUCT_LIST_PATH)
    suspend fun getFridgeOfficeProductList(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String,
        @Query("bleAddress") bleAddress: String?,
        @Query("officeCod") officeCod: String?
    ): FridgeProductListResponse

    /**
     * Adding a fridge returns the same FridgeListResponse as getFridgeList, so the caller gets the
     * updated list without a second request.
     */
    @POST(ADD_FRIDGE)
    suspend fun addFridge(@Body requestBody: AddFridgeRequest): FridgeListResponse

    /**
     * Plain list read with base parameters, user and wallet.
     */
    @GET(GET_FRIDGE_LIST)
    suspend fun getFridgeList(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String
    ): FridgeListResponse

    /**
     * Reads the referral page data for the user and wallet.
     */
    @GET(CALLFRIEND_PAGE)
    suspend fun getCallfriendPage(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String
    ): CallfriendPageResponse

    /**
     * Redeems a code from the body. It takes no query parameters, so any token must travel inside
     * the request or through the client's own setup.
     */
    @POST(CALLFRIEND_REDEEM_CODE)
    suspend fun callfriendRedeemCode(@Body requestBody: CallfriendRedeemCodeRequest): CallfriendRedeemCodeResponse

    /**
     * Cancels a reservation named in CancelReservationRequest and decodes the outcome as
     * CancelFridgeReservationResponse.
     */
    @POST(FRIDGE_RESERVATION_CANCEL)
    suspend fun cancelFridgeReservation(@Body requestBody: CancelReservationRequest): CancelFridgeReservationResponse

    /**
     * Takes no walletBrand, unlike most reads here: only the base map and userId.
     */
    @GET(GET_PROFILE_DATA)
    suspend fun getProfileData(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String
    ): ProfileDataResponse

    /**
     * Shares its path, query parameter and body type with revokeDeletion. What tells the server to
     * delete instead of revoke can only be inside DeleteProfileRequest.
     */
    @POST(DELETE_PROFILE)
    suspend fun deleteProfile(
        @Query("access_token") accessToken: String,
        @Body deleteProfileRequest: DeleteProfileRequest
    ): DeleteAccountResponse

    /**
     * Same request as deleteProfile, but the reply is Response<Unit>. A failure status comes back
     * as a value to check, and any body is ignored.
     */
    @POST(DELETE_PROFILE)
    suspend fun revokeDeletion(
        @Query("access_token") accessToken: String,
        @Body deleteProfileRequest: DeleteProfileRequest
    ): Response<Unit>

    /**
     * Body-only POST. The new PIN travels inside ChangePinCodeRequest.
     */
    @POST(CHANGE_PINCODE)
    suspend fun changePincode(@Body requestBody: ChangePinCodeRequest): ChangePinCodeResponse

    /**
     * Reads from get-transactions. getReportTransactions reads from a different path under
     * tickets, and the two return different types.
     */
    @GET(GET_TRANSACTIONS)
    suspend fun getTransactions(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String
    ): TransactionResponse

    /**
     * walletBrand is nullable here and omitted when null, so the report can be requested without a
     * wallet filter.
     */
    @GET(GET_REPORT_TRANSACTIONS)
    suspend fun getReportTransactions(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String?
    ): TransactionReportResponse

    /**
     * Reads the ticket history for the user and wallet.
     */
    @GET(TICKET_HISTORY)
    suspend fun getTicketHistory(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String
    ): TicketHistoryResponse

    /**
     * Returns Response<TicketClusteredResponse>, so an error status does not throw. body() is only
     * filled on success, and errorBody() holds the reply otherwise.
     */
    @POST(TICKET_CLUSTERED_PATH)
    suspend fun openTicket(@Body requestBody: TicketClusteredRequest): Response<TicketClusteredResponse>

    /**
     * Posts the scanned code in VerifyQrCodeRequest and returns VerifyQrCodeResponse.
     */
    @POST(VERIFY_QR_CODE)
    suspend fun verifyQrCode(@Body requestBody: VerifyQrCodeRequest): VerifyQrCodeResponse

    /**
     * The list read for one-click payment methods. The finalize, delete and set-default calls
     * below all return this same list type, so each change brings back the whole current list.
     */
    @GET(GET_PAYMENT_METHOD_LIST_ONE_CLICK)
    suspend fun getPaymentMethodsOneClick(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String
    ): PaymentMethodOneClickListResponse

    /**
     * First step of adding a method. It returns AddPaymentMethodOneClickResponse, not the list;
     * the list only arrives from the finalize call.
     */
    @POST(ADD_PAYMENT_METHOD_ONE_CLICK)
    suspend fun addOneClickPaymentMethod(@Body requestBody: AddPaymentMethodOneClickRequest): AddPaymentMethodOneClickResponse

    /**
     * Completes the add and returns the refreshed method list.
     */
    @POST(ADD_PAYMENT_METHOD_FINALIZE)
    suspend fun addPaymentMethodFinalize(@Body requestBody: AddPaymentMethodFinalizeRequest): PaymentMethodOneClickListResponse

    /**
     * Delete and set-default both take EditPaymentMethodOneClickRequest, so the same request
     * object can name the method for either action.
     */
    @POST(DELETE_PAYMENT_METHOD_ONE_CLICK)
    suspend fun deleteOneClickPaymentMethod(@Body requestBody: EditPaymentMethodOneClickRequest): PaymentMethodOneClickListResponse

    /**
     * Marks a method as default and returns the refreshed list.
     */
    @POST(SET_DEFAULT_PAYMENT_METHOD_ONE_CLICK)
    suspend fun setDefaultOneClickPaymentMethod(@Body requestBody: EditPaymentMethodOneClickRequest): PaymentMethodOneClickListResponse

    /**
     * Posts an office cart change and gets the same UpdateFridgeCartResponse type that
     * updateFridgeCart returns for a serial-number cart.
     */
    @POST(FRIDGE_PRODUCT_OFFICE_CART_UPDATE)
    suspend  fun getFridgeReservationProductCartUpdate(@Body requestBody: FridgeOfficeCartRequest): UpdateFridgeCartResponse

    /**
     * Reads the office cart, keyed by fridgeOfficeCod, into the same response type as
     * getFridgeCartReservationProductDetail, which is keyed by fridgeSerialNumber.
     */
    @GET(FRIDGE_PRODUCT_OFFICE_CART_DETAIL)
    suspend fun getFridgeReservationOfficeCartDetail(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String,
        @Query("fridgeOfficeCod") fridgeOfficeCod: String
    ): FridgeCartReservationProductListResponse

    /**
     * Payment methods for an office cart. Its serial-number twin is the next method, and both
     * return FridgeCartPaymentMethodsResponse.
     */
    @GET(FRIDGE_OFFICE_CART_PAYMENT_METHODS)
    suspend fun getFridgeOfficeCartPaymentMethods(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String,
        @Query("fridgeOfficeCod") fridgeOfficeCod: String
    ): FridgeCartPaymentMethodsResponse

    /**
     * Overloaded name: this version reads the fridge cart payment-methods path by
     * fridgeSerialNumber. The single-map overload further down reads the older
     * fridge-get-payment-methods path and returns a different type.
     */
    @GET(CART_PAYMENT_METHODS)
    suspend fun getFridgeCartPaymentMethods(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String,
        @Query("fridgeSerialNumber") fridgeSerialNumber: String
    ): FridgeCartPaymentMethodsResponse

    /**
     * Posts a cart change for a serial-number cart. Office carts use
     * getFridgeReservationProductCartUpdate.
     */
    @POST(FRIDGE_CART_UPDATE)
    suspend fun updateFridgeCart(@Body requestBody: UpdateFridgeCartRequest): UpdateFridgeCartResponse

    /**
     * Reservation product list keyed by serial number. getFridgeReservationProductOfficeDetail
     * returns the same type keyed by office code.
     */
    @GET(FRIDGE_PRODUCT_DETAIL)
    suspend fun getFridgeReservationProductDetail(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String,
        @Query("fridgeSerialNumber") fridgeSerialNumber: String
    ): FridgeReservationProductListResponse

    /**
     * Micro-market payment methods keyed by serial number. getMkCartPaymentMethods below hits this
     * same path with a free-form query map.
     */
    @GET(MK_PAYMENT_METHODS)
    suspend fun getMKPaymentMethods(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String,
        @Query("microMarketSerialNumber") microMarketSerialNumber: String
    ): MKPaymentMethodsResponse

    /**
     * Its path string equals the office-detail path used by fridgeOfficeDetail, and both send the
     * same four parameters. The two differ only in the type the reply is decoded into.
     */
    @GET(FRIDGE_PRODUCT_OFFICE_DETAIL)
    suspend fun getFridgeReservationProductOfficeDetail(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String,
        @Query("fridgeOfficeCod") fridgeOfficeCod: String
    ): FridgeReservationProductListResponse

    /**
     * Reads fridge transactions from the tickets subtree, apart from getTransactions.
     */
    @GET(GET_FRIDGE_TRANSACTIONS)
    suspend fun getFridgeTransactions(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String
    ): FridgeTransactionResponse

    /**
     * getPurchasesList requests this same path with the same parameters. This variant decodes the
     * reply as PurchaseListResponse. sessionToken is omitted when null, while bleAddress and
     * paymentMethodType are always sent.
     */
    @GET(GET_PURCHASE_LIST)
    suspend fun getPurchaseList(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String,
        @Query("bleAddress") bleAddress: String,
        @Query("sessionToken") sessionToken: Long?,
        @Query("paymentMethodType") paymentMethodType: String
    ): PurchaseListResponse

    /**
     * Body-only POST to recovery-transactions, returning RecoveryTransactionsResponse.
     */
    @POST(RECOVERY_TRANSACTIONS_PATH)
    suspend fun recoveryTransactions(@Body requestBody: RecoveryTransactionRequest): RecoveryTransactionsResponse

    /**
     * Same URL and query as getPurchaseList, decoded into FridgePurchaseListResponse. Choose the
     * variant by the type the caller needs, since the request is identical.
     */
    @GET(GET_PURCHASE_LIST)
    suspend fun getPurchasesList(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String,
        @Query("bleAddress") bleAddress: String,
        @Query("sessionToken") sessionToken: Long?,
        @Query("paymentMethodType") paymentMethodType: String
    ): FridgePurchaseListResponse

    /**
     * Lists welfare services for the user and wallet. The profile id used by the next call comes
     * from outside this interface.
     */
    @GET(WELFARE_SERVICES_PATH)
    suspend fun getWelfareServices(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String
    ): WelfareServicesResponse

    /**
     * welfareServiceProfileId is an Int and is sent as its decimal text.
     */
    @GET(WELFARE_SERVICE_PROFILE_DETAILS_PATH)
    suspend fun getWelfareServiceProfileDetail(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String,
        @Query("welfareServiceProfileId") welfareServiceProfileId: Int
    ): WelfareServiceProfileDetailResponse

    /**
     * Body-only POST. The code travels in RedeemWelfareCodeRequest.
     */
    @POST(WELFARE_REDEEM_PATH)
    suspend fun redeemWelfareCode(
        @Body requestBody: RedeemWelfareCodeRequest
    ): RedeemWelfareCodeResponse

    /**
     * The shopping calls in this group read the catalog, a retailer and the payment methods, then
     * run checkout and finalize.
     */
    @GET(SHOPPING_CATALOG)
    suspend fun getShoppingCatalog(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String
    ): ShoppingCatalogResponse

    /**
     * retailerId is sent as a String query value, unlike the Int ids used by the reservation
     * calls.
     */
    @GET(SHOPPING_RETAILER_DETAIL)
    suspend fun getShoppingRetailerDetail(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String,
        @Query("retailerId") retailerId: String
    ): ShoppingRetailerDetailResponse

    /**
     * Reads the shopping payment methods. It takes no retailer, so the reply does not depend on
     * any retailer parameter.
     */
    @GET(SHOPPING_PAYMENT_METHOD)
    suspend fun getShoppingPaymentMethods(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String
    ): ShoppingPaymentMethodResponse

    /**
     * First step of a shopping purchase. It returns ShoppingCheckoutProductResponse for the caller
     * to carry into the finalize request.
     */
    @POST(SHOPPING_CHECKOUT_PRODUCT)
    suspend fun shoppingCheckoutProduct(
        @Body requestBody: ShoppingCheckoutProductRequest
    ): ShoppingCheckoutProductResponse

    /**
     * Completes the shopping purchase on a separate path with its own request type.
     */
    @POST(SHOPPING_CHECKOUT_FINALIZE)
    suspend fun shoppingCheckoutFinalize(
        @Body requestBody: ShoppingCheckoutFinalizeRequest
    ): ShoppingCheckoutFinalizeResponse

    /**
     * Takes access_token as an explicit, non-null query parameter in addition to baseParams. The
     * trailing comma after it is valid Kotlin and adds no parameter.
     */
    @GET(GET_LOYALTY_CATALOG)
    suspend fun getLoyaltyCatalogNew(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String,
        @Query("access_token") accessToken: String,
    ): LoyaltyCatalogResponse

    /**
     * Sends the id under the query name notifId and, like getProfileData, takes no walletBrand.
     */
    @GET(GET_NOTIFICATION_DETAIL)
    suspend fun getNotificationDetail(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("notifId") notificationId: String
    ): NotificationDetailResponse

    /**
     * Checkout for a serial-number fridge cart, on the fridge/cart path. The older
     * fridge-checkout-shopping-cart path is used by checkoutShoppingCart.
     */
    @POST(CART_PAYMENT_CHECK_OUT)
    suspend fun fridgeCheckoutProduct(@Body requestBody: FridgeCartCheckoutProductRequest): FridgeCartCheckoutResponse

    /**
     * Finalize for the cart checkout above. Its response type is named for reservations, matching
     * the cart-and-reservation flow.
     */
    @POST(FRIDGE_CHECK_OUT_METHOD_FINALIZE)
    suspend fun fridgeCheckoutFinalizeProducts(@Body requestBody: FridgeReservationCheckoutFinalizeRequest): FridgeReservationCheckoutFinalizeResponse

    /**
     * Returns Response<Unit>, so a failed clear is seen only through the status code and never
     * throws HttpException.
     */
    @POST(CLEAR_CART)
    suspend fun clearCart(
        @Body requestBody: ClearCartRequest
    ): Response<Unit>

    /**
     * Reads a serial-number cart into FridgeCartReservationProductListResponse, the same type the
     * office cart detail uses.
     */
    @GET(CART_PRODUCT_DETAIL)
    suspend fun getFridgeCartReservationProductDetail(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String,
        @Query("fridgeSerialNumber") fridgeSerialNumber: String
    ): FridgeCartReservationProductListResponse

    /**
     * Lists reservations. The Int fridgeReservationId for the detail call comes from this reply or
     * elsewhere, not from this interface.
     */
    @GET(FRIDGE_RESERVATION_LIST)
    suspend fun getFridgeReservationList(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String
    ): FridgeReservationListResponse

    /**
     * fridgeReservationId is an Int sent as decimal text, for example 7 gives
     * fridgeReservationId=7.
     */
    @GET(FRIDGE_RESERVATION_DETAIL)
    suspend fun getFridgeReservationDetail(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String,
        @Query("fridgeReservationId") fridgeReservationId: Int
    ): FridgeReservationDetailResponse

    /**
     * Reads the promotion preview for the user and wallet.
     */
    @GET(GET_PROMO_PREVIEW)
    suspend fun getPromoPreview(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String
    ): PromoPreviewResponse

    /**
     * Takes the free-form params map plus an explicit access_token, and returns
     * NotificationsResponse.
     */
    @GET(REFRESH_NOTIFICATIONS)
    suspend fun refreshNewNotificationNumber(
        @QueryMap params: Map<String, String>,
        @Query("access_token") accessToken: String
    ): NotificationsResponse

    /**
     * Posts status changes in UpdateStatusRequest. The reply type UpdateNotificationsResponse
     * differs from the refresh call's type.
     */
    @POST(UPDATE_NOTIFICATION_STATUS)
    suspend fun updateNotificationStatus(
        @Body requestBody: UpdateStatusRequest
    ): UpdateNotificationsResponse

    /**
     * Reads the fridge catalog from the tickets subtree by bleAddress. It sends no walletBrand.
     */
    @GET(GET_FRIDGE_CATALOG)
    suspend fun getFridgeCatalog(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("bleAddress") bleAddress: String
    ): FridgeReportCatalogResponse

    /**
     * Decodes the shared office-detail URL as FridgeOfficeDetailResponse. See
     * getFridgeReservationProductOfficeDetail for the other decoding of the same request.
     */
    @GET(FRIDGE_OFFICE_DETAIL)
    suspend fun fridgeOfficeDetail(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String,
        @Query("fridgeOfficeCod") fridgeOfficeCod: String
    ): FridgeOfficeDetailResponse

    /**
     * Office twin of getFridgeReservationDetail, with the same Int id parameter but an
     * office-specific path and type.
     */
    @GET(FRIDGE_OFFICE_RESERVATION_DETAIL)
    suspend fun fridgeOfficeReservationDetail(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String,
        @Query("fridgeReservationId") fridgeReservationId: Int
    ): FridgeOfficeReservationDetailResponse

    /**
     * Clears an office cart. Like clearCart, it returns Response<Unit>, so the caller reads
     * success from the status code.
     */
    @POST(FRIDGE_OFFICE_CLEAR_CART)
    suspend fun fridgeOfficeClearCart(
        @Body requestBody: FridgeOfficeClearCartRequest
    ): Response<Unit>

    /**
     * First half of the office cart checkout. Office carts have their own checkout and finalize
     * paths, apart from the serial-number cart ones.
     */
    @POST(FRIDGE_OFFICE_CART_CHECKOUT)
    suspend fun fridgeOfficeCartCheckout(
        @Body requestBody: FridgeOfficeCartCheckoutRequest
    ): FridgeOfficeCartCheckoutResponse

    /**
     * Completes the office cart checkout.
     */
    @POST(FRIDGE_OFFICE_CART_CHECKOUT_FINALIZE)
    suspend fun fridgeOfficeCartCheckoutFinalize(
        @Body requestBody: FridgeOfficeCartCheckoutFinalizeRequest
    ): FridgeOfficeCartCheckoutFinalizeResponse

    /**
     * Looks a scanned barcode up within one fridge cart: bleAddress, shoppingCartId and
     * fridgeProdBarCode are all required and always sent.
     */
    @GET(FRIDGE_BARCODE_SCAN_PATH)
    suspend fun getFridgeProductByBarcode(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String,
        @Query("bleAddress") bleAddress: String,
        @Query("shoppingCartId") shoppingCartId: Int,
        @Query("fridgeProdBarCode") fridgeProdBarCode: String
    ): FridgeProductDetailResponse

    @GET("TODO")
    suspend fun getFridgeReservationV2Detail(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String,
        @Query("fridgeReservationId") fridgeReservationId: Int
    ): FridgeReservationDetailV2Response

    /**
     * Typed micro-market cart update. addRemoveMkProductShoppingCart posts to the same path with
     * an untyped map body.
     */
    @POST(MK_UPDATE_CART)
    suspend fun updateMKShoppingCart(
        @Body requestBody: UpdateMKShoppingCartRequest
    ): MicroMarketShoppingCartResponse

    /**
     * Reads the micro-market cart by serial number. initMkShoppingCart reads the same path from a
     * free-form map.
     */
    @GET(MK_SHOPPING_CART)
    suspend fun getMicroMarketShoppingCart(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String,
        @Query("microMarketSerialNumber") microMarketSerialNumber: String
    ): MicroMarketShoppingCartResponse

    /**
     * First half of the micro-market checkout, shared with the map-based mkCheckout.
     */
    @POST(MK_CHECKOUT)
    suspend fun checkoutMKShoppingCart(
        @Body requestBody: MKCheckoutRequest
    ): MKCheckoutResponse

    /**
     * Completes the micro-market checkout and returns MicroMarketCheckoutFinalizeResponse.
     */
    @POST(MK_FINALIZE)
    suspend fun checkoutMicroMarketFinalize(
        @Body requestBody: MicroMarketCheckoutFinalizeRequest
    ): MicroMarketCheckoutFinalizeResponse

    /**
     * Lists the products of one micro-market by serial number.
     */
    @GET(MK_PRODUCT_LIST)
    suspend fun getMicroMarketProductList(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String,
        @Query("microMarketSerialNumber") microMarketSerialNumber: String
    ): MicroMarketProductListResponse

    /**
     * Looks a barcode up within one micro-market; both the serial number and the barcode are
     * required.
     */
    @GET(MK_BARCODE)
    suspend fun getMKProductByBarcode(
        @QueryMap baseParams: Map<String, String>,
        @Query("userId") userId: String,
        @Query("walletBrand") walletBrand: String,
        @Query("microMarketSerialNumber") microMarketSerialNumber: String,
        @Query("microMarketProdBarCode") microMarketProdBarCode: String
    ): MicroMarketProductBarcodeScanResponse

    /**
     * Starts paying a remaining amount on a purchase. The finalize call is a separate POST with
     * its own request type.
     */
    @POST(PURCHASE_PAY_REMAINING)
    suspend fun purchasePayRemaining(
        @Body requestBody: PurchasePayRemainingRequest
    ): PurchasePayRemainingResponse

    /**
     * Completes the remaining-amount payment.
     */
    @POST(PURCHASE_PAY_REMAINING_FINALIZE)
    suspend fun purchasePayRemainingFinalize(
        @Body requestBody: PurchasePayRemainingFinalizeRequest
    ): PurchasePayRemainingFinalizeResponse

    /**
     * Path constants. They must stay const val because Retrofit annotations accept only
     * compile-time constants. They are private, so only this interface can use them.
     */
    // The carts of the micro-market screen (ui.micro_market.cart, through MicroMarketRepository): a door's connection
    // session (fridgeSessionToken) or a micro-market service (microMarketSessionToken) names the cart; the parameters
    // are the base ones with the user, the wallet and the call's own.
    @GET(FRIDGE_SHOPPING_CART_PATH)
    suspend fun initShoppingCart(@QueryMap params: Map<String, String>): FridgeShoppingCartResponse

    @POST(FRIDGE_UPDATE_CART_PATH)
    suspend fun addRemoveProductShoppingCart(@Body requestBody: Map<String, @JvmSuppressWildcards Any?>): FridgeShoppingCartResponse

    /**
     * Single-map overload of getFridgeCartPaymentMethods. It reads fridge-get-payment-methods, not
     * fridge/cart/payment-methods, and returns FridgePaymentMethodsResponse, so picking the
     * overload also picks the endpoint.
     */
    @GET(FRIDGE_PAYMENT_METHODS_PATH)
    suspend fun getFridgeCartPaymentMethods(@QueryMap params: Map<String, String>): FridgePaymentMethodsResponse

    /**
     * Map-body twin of checkoutShoppingCart on the same path and reply type, leaving the field
     * names up to the caller.
     */
    @POST(FRIDGE_CHECKOUT_CART_PATH)
    suspend fun fridgeCheckout(@Body requestBody: Map<String, @JvmSuppressWildcards Any?>): FridgeCheckoutResponse

    /**
     * Map-body twin of fridgeCheckoutFinalize, on the same path and reply type.
     */
    @POST(FRIDGE_CHECKOUT_FINALIZE)
    suspend fun fridgeCartCheckoutFinalize(@Body requestBody: Map<String, @JvmSuppressWildcards Any?>): FridgeCheckoutFinalizeResponse

    /**
     * Every query value, userId and walletBrand included, must be in the map, since no explicit
     * query parameters are declared.
     */
    @GET(MK_SHOPPING_CART)
    suspend fun initMkShoppingCart(@QueryMap params: Map<String, String>): MicroMarketShoppingCartResponse

    /**
     * Map-body twin of updateMKShoppingCart, returning the whole cart.
     */
    @POST(MK_UPDATE_CART)
    suspend fun addRemoveMkProductShoppingCart(@Body requestBody: Map<String, @JvmSuppressWildcards Any?>): MicroMarketShoppingCartResponse

    /**
     * Query-map twin of getMKPaymentMethods. The map must include the micro-market serial number
     * key that the typed version adds itself.
     */
    @GET(MK_PAYMENT_METHODS)
    suspend fun getMkCartPaymentMethods(@QueryMap params: Map<String, String>): MKPaymentMethodsResponse

    /**
     * Map-body twin of checkoutMKShoppingCart.
     */
    @POST(MK_CHECKOUT)
    suspend fun mkCheckout(@Body requestBody: Map<String, @JvmSuppressWildcards Any?>): MKCheckoutResponse

    /**
     * Map-body twin of checkoutMicroMarketFinalize.
     */
    @POST(MK_FINALIZE)
    suspend fun mkCheckoutFinalize(@Body requestBody: Map<String, @JvmSuppressWildcards Any?>): MicroMarketCheckoutFinalizeResponse

    /**
     * Each path used by an annotation above starts with a slash, so Retrofit resolves it against
     * the base URL's host and replaces any path that base URL holds.
     */
    companion object Endpoints {
        /**
         * The token path sits under /smart-vending-webapp/oauth, not under the
         * rest/oauth2/app-service prefix that the other used paths share.
         */
        private const val REFRESH_TOKEN_PATH = "/smart-vending-webapp/oauth/token"
        private const val OAUTH_PATH = "/smart-vending-webapp/oauth/"
        private const val AUTHENTICATED_PATH = "/smart-vending-webapp/rest/oauth2/app-service/"
        private const val START_CONNECTION_PATH =
            "/smart-vending-webapp/rest/oauth2/app-service/start-connection"
        private const val END_CONNECTION_PATH =
            "/smart-vending-webapp/rest/oauth2/app-service/end-connection"
        /**
         * Used by both getFridgeProductList and getFridgeOfficeProductList; changing it moves both
         * calls.
         */
        private const val FRIDGE_PRODUCT_LIST_PATH =
            "/smart-vending-webapp/rest/oauth2/app-service/fridge-get-products-list"
        private const val FRIDGE_PRODUCT_DETAIL =
            "/smart-vending-webapp/rest/oauth2/app-service/fridge/detail"
        private const val FRIDGE_GET_PRODUCT_DETAILS =
            "/smart-vending-webapp/rest/oauth2/app-service/fridge-get-product-details"
        private const val FRIDGE_GET_PRODUCT_STATUS =
            "/smart-vending-webapp/rest/oauth2/app-service/fridge-get-products-status"
        private const val GET_VM_INFO_PATH =
            "/smart-vending-webapp/rest/oauth2/app-service/get-vm-info"
        private const val CHECK_CONNECTION =
            "/smart-vending-webapp/rest/oauth2/app-service/check-connection"
        private const val CONNECTION_PRE_AUTH_PATH =
            "/smart-vending-webapp/rest/oauth2/app-service/connection-pre-auth"
        private const val PRE_AUTH_FINALIZE =
            "/smart-vending-webapp/rest/oauth2/app-service/connection-pre-auth-finalize"
        private const val SKIP_REGISTRATION_STEP =
            "/smart-vending-webapp/rest/oauth2/app-service/skip-registration-step"
        private const val LOGOUT = "/smart-vending-webapp/rest/oauth2/app-service/logout"
        private const val GET_TRANSACTIONS =
            "/smart-vending-webapp/rest/oauth2/app-service/get-transactions"
        private const val GET_FRIDGE_TRANSACTIONS =
            "/smart-vending-webapp/rest/oauth2/app-service/tickets/get-fridge-transactions"
        private const val GET_REPORT_TRANSACTIONS =
            "/smart-vending-webapp/rest/oauth2/app-service/tickets/get-transactions"
        /**
         * Used by both getPurchaseList and getPurchasesList.
         */
        private const val GET_PURCHASE_LIST =
            "/smart-vending-webapp/rest/oauth2/app-service/purchases-list"
        private const val GET_WALLET =
            "/smart-vending-webapp/rest/oauth2/app-service/get-wallet"
        private const val FRIDGE_SHOPPING_CART_PATH =
            "/smart-vending-webapp/rest/oauth2/app-service/fridge-get-shopping-cart"
        private const val USER_OFFICES =
            "/smart-vending-webapp/rest/oauth2/app-service/fridge/user-offices"
        private const val ADD_FRIDGE =
            "/smart-vending-webapp/rest/oauth2/app-service/fridge/add"
        private const val GET_FRIDGE_LIST =
            "/smart-vending-webapp/rest/oauth2/app-service/fridge/list"
        private const val CALLFRIEND_PAGE =
            "/smart-vending-webapp/rest/oauth2/app-service/callfriend-page"
        private const val CALLFRIEND_REDEEM_CODE =
            "/smart-vending-webapp/rest/oauth2/app-service/callfriend-redeem-code"
        private const val FRIDGE_RESERVATION_CANCEL =
            "/smart-vending-webapp/rest/oauth2/app-service/fridge/reservation/cancel"
        /**
         * Used by both deleteProfile and revokeDeletion.
         */
        private const val DELETE_PROFILE =
            "/smart-vending-webapp/rest/oauth2/app-service/delete-account"
        private const val VERIFY_QR_CODE =
            "/smart-vending-webapp/rest/oauth2/app-service/verify-qr-code"
        private const val GET_PAYMENT_METHOD_LIST_ONE_CLICK =
            "/smart-vending-webapp/rest/oauth2/app-service/mop-one-click-list"
        private const val ADD_PAYMENT_METHOD_ONE_CLICK =
            "/smart-vending-webapp/rest/oauth2/app-service/mop-one-click-add"
        private const val ADD_PAYMENT_METHOD_FINALIZE =
            "/smart-vending-webapp/rest/oauth2/app-service/mop-one-click-finalize"
        private const val DELETE_PAYMENT_METHOD_ONE_CLICK =
            "/smart-vending-webapp/rest/oauth2/app-service/mop-one-click-delete"
        private const val GET_PROFILE_DATA =
            "/smart-vending-webapp/rest/oauth2/app-service/get-profile-data"
        /**
         * Shared by getFridgePaymentMethods and the single-map getFridgeCartPaymentMethods
         * overload.
         */
        private const val FRIDGE_PAYMENT_METHODS_PATH =
            "/smart-vending-webapp/rest/oauth2/app-service/fridge-get-payment-methods"
        private const val FRIDGE_UPDATE_CART_PATH =
            "/smart-vending-webapp/rest/oauth2/app-service/fridge-update-shopping-cart"
        private const val FRIDGE_CHECKOUT_CART_PATH =
            "/smart-vending-webapp/rest/oauth2/app-service/fridge-checkout-shopping-cart"
        private const val FRIDGE_CHECKOUT_FINALIZE =
            "/smart-vending-webapp/rest/oauth2/app-service/fridge-checkout-finalize"
        private const val FRIDGE_OFFICE_CART_PAYMENT_METHODS =
            "/smart-vending-webapp/rest/oauth2/app-service/fridge/office/cart/payment-methods"
        private const val SET_DEFAULT_PAYMENT_METHOD_ONE_CLICK =
            "/smart-vending-webapp/rest/oauth2/app-service/mop-one-click-set-default"
        private const val FRIDGE_CART_UPDATE =
            "/smart-vending-webapp/rest/oauth2/app-service/fridge/cart/update"
        private const val CART_PRODUCT_DETAIL =
            "/smart-vending-webapp/rest/oauth2/app-service/fridge/cart/detail"
        private const val FRIDGE_PRODUCT_OFFICE_CART_UPDATE =
            "/smart-vending-webapp/rest/oauth2/app-service/fridge/office/cart/update"
        private const val FRIDGE_PRODUCT_OFFICE_CART_DETAIL =
            "/smart-vending-webapp/rest/oauth2/app-service/fridge/office/cart/detail"
        /**
         * Holds the same string as FRIDGE_PRODUCT_OFFICE_DETAIL, so fridgeOfficeDetail and
         * getFridgeReservationProductOfficeDetail request the same URL.
         */
        private const val FRIDGE_OFFICE_DETAIL =
            "/smart-vending-webapp/rest/oauth2/app-service/fridge/office/detail"
        /**
         * The fridge/cart paths here and below serve the serial-number cart. The
         * fridge/office/cart paths serve the office cart.
         */
        private const val CART_PAYMENT_METHODS =
            "/smart-vending-webapp/rest/oauth2/app-service/fridge/cart/payment-methods"
        private const val MK_PAYMENT_METHODS =
            "/smart-vending-webapp/rest/oauth2/app-service/micro-market/payment-methods"
        private const val FRIDGE_PRODUCT_OFFICE_DETAIL =
            "/smart-vending-webapp/rest/oauth2/app-service/fridge/office/detail"
        private const val VM_LIST =
            "/smart-vending-webapp/rest/oauth2/app-service/get-user-vm"
        private const val TICKETS_PATH = "tickets/"
        private const val FRIDGE_PATH = "fridge/"
        private const val CART_PATH = "cart/"
        private const val RESERVATION_PATH = "reservation/"
        private const val OFFICE_PATH = "office/"
        private const val MICRO_MARKET_PATH = "micro-market/"
        private const val PURCHASE_LIST_PATH = "/smart-vending-webapp/rest/oauth2/app-service/purchases-list"
        private const val TICKET_CLUSTERED_PATH =
            "/smart-vending-webapp/rest/oauth2/app-service/ticket-clustered"
        private const val CHANGE_PINCODE = "/smart-vending-webapp/rest/oauth2/app-service/change-pincode"
        private const val FRIDGE_BARCODE_SCAN_PATH =
            "/smart-vending-webapp/rest/oauth2/app-service/fridge-bar-code-scan"
        private const val OTP_PATH = "otp/"
        private const val RECOVERY_TRANSACTIONS_PATH = "/smart-vending-webapp/rest/oauth2/app-service/recovery-transactions"

        private const val TICKET_HISTORY = "/smart-vending-webapp/rest/oauth2/app-service/tickets/history"
        private const val GET_FRIDGE_CATALOG =
            "/smart-vending-webapp/rest/oauth2/app-service/tickets/get-fridge-catalog"
        private const val REFRESH_NOTIFICATIONS = "/smart-vending-webapp/rest/oauth2/app-service/refresh-notifications"
        private const val UPDATE_NOTIFICATION_STATUS = "/smart-vending-webapp/rest/oauth2/app-service/update-notifications"
        private const val GET_FRIDGE_PURCHASE_ITEM =
            "/smart-vending-webapp/rest/oauth2/app-service/fridge-product-tag"
        private const val MAKE_CONNECTION = "/smart-vending-webapp/rest/oauth2/app-service/make-connection"
        private const val OTP_GENERATE = "/smart-vending-webapp/rest/oauth2/app-service/otp/generate"
        private const val OTP_VERIFY = "/smart-vending-webapp/rest/oauth2/app-service/otp/verify"
        private const val GET_TUTORIAL_LIST = "/smart-vending-webapp/rest/oauth2/app-service/tutorial/list"
        private const val GET_TUTORIAL_DETAIL = "/smart-vending-webapp/rest/oauth2/app-service/tutorial/detail"
        private const val WELFARE_SERVICES_PATH = "/smart-vending-webapp/rest/oauth2/app-service/welfare-services"
        private const val WELFARE_SERVICE_PROFILE_DETAILS_PATH = "/smart-vending-webapp/rest/oauth2/app-service/welfare-service-profile-details"
        private const val WELFARE_REDEEM_PATH = "/smart-vending-webapp/rest/oauth2/app-service/welfare-redeem-code"
        private const val SHOPPING_CATALOG = "/smart-vending-webapp/rest/oauth2/app-service/shopping-catalog"
        private const val SHOPPING_RETAILER_DETAIL = "/smart-vending-webapp/rest/oauth2/app-service/shopping-retailer-detail"
        private const val SHOPPING_CHECKOUT_PRODUCT = "/smart-vending-webapp/rest/oauth2/app-service/shopping-checkout-product"
        private const val SHOPPING_CHECKOUT_FINALIZE = "/smart-vending-webapp/rest/oauth2/app-service/shopping-checkout-finalize"
        private const val SHOPPING_PAYMENT_METHOD = "/smart-vending-webapp/rest/oauth2/app-service/shopping-get-payment-methods"
        private const val GET_LOYALTY_CATALOG = "/smart-vending-webapp/rest/oauth2/app-service/loyalty-get-catalog"
        private const val CART_PAYMENT_CHECK_OUT = "/smart-vending-webapp/rest/oauth2/app-service/fridge/cart/checkout"
        private const val FRIDGE_CHECK_OUT_METHOD_FINALIZE = "/smart-vending-webapp/rest/oauth2/app-service/fridge/cart/checkout-finalize"
        private const val CLEAR_CART = "/smart-vending-webapp/rest/oauth2/app-service/fridge/cart/clear"
        private const val FRIDGE_RESERVATION_LIST = "/smart-vending-webapp/rest/oauth2/app-service/fridge/reservation/list"
        private const val GET_PROMO_PREVIEW = "/smart-vending-webapp/rest/oauth2/app-service/promo-preview"
        private const val GET_NOTIFICATION_DETAIL = "/smart-vending-webapp/rest/oauth2/app-service/get-notification-detail"
        private const val FRIDGE_OFFICE_CLEAR_CART = "/smart-vending-webapp/rest/oauth2/app-service/fridge/office/cart/clear"
        private const val FRIDGE_OFFICE_CART_CHECKOUT = "/smart-vending-webapp/rest/oauth2/app-service/fridge/office/cart/checkout"
        private const val FRIDGE_OFFICE_CART_CHECKOUT_FINALIZE = "/smart-vending-webapp/rest/oauth2/app-service/fridge/office/cart/checkout-finalize"
        private const val FRIDGE_OFFICE_RESERVATION_DETAIL = "/smart-vending-webapp/rest/oauth2/app-service/fridge/office/reservation/detail"
        private const val FRIDGE_RESERVATION_DETAIL = "/smart-vending-webapp/rest/oauth2/app-service/fridge/reservation/detail"
        private const val PURCHASE_PAY_REMAINING = "/smart-vending-webapp/rest/oauth2/app-service/purchases-pay-remaining"
        private const val PURCHASE_PAY_REMAINING_FINALIZE = "/smart-vending-webapp/rest/oauth2/app-service/purchases-pay-remaining-finalize"

        /**
         * Each micro-market path is shared between a typed method and a map-based twin, so a
         * change here affects both forms.
         */
        private const val MK_SHOPPING_CART = "/smart-vending-webapp/rest/oauth2/app-service/micro-market/shopping-cart"
        private const val MK_UPDATE_CART = "/smart-vending-webapp/rest/oauth2/app-service/micro-market/update-shopping-cart"
        private const val MK_CHECKOUT = "/smart-vending-webapp/rest/oauth2/app-service/micro-market/checkout"
        private const val MK_FINALIZE = "/smart-vending-webapp/rest/oauth2/app-service/micro-market/checkout-finalize"
        private const val MK_PRODUCT_LIST = "/smart-vending-webapp/rest/oauth2/app-service/micro-market/products-list"
        private const val MK_BARCODE = "/smart-vending-webapp/rest/oauth2/app-service/micro-market/bar-code-scan"
    }
}
