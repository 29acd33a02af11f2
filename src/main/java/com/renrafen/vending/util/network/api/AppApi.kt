/*
 * Declares the HTTP calls the client makes to one backend as a Retrofit service interface:
 * Retrofit generates the implementation, and each method becomes one request. Every GET merges a
 * caller-supplied @QueryMap with named @Query values, and every POST sends a @Body through the
 * installed converter, often with an access_token query value. Paths are relative strings held as
 * compile-time constants in the Endpoints companion and resolved against the Retrofit base URL.
 * Results arrive as RxJava Single, Maybe or Completable. Nothing is sent until the returned source
 * is subscribed, and each new subscription sends the request again.
 */
package com.renrafen.vending.util.network.api

import com.renrafen.vending.model.dto.AdyenFinalizeResponse
import com.renrafen.vending.model.dto.AdyenInitResponse
import com.renrafen.vending.model.dto.BraintreeNonceToServerResponse
import com.renrafen.vending.model.dto.BraintreerAuthResponse
import com.renrafen.vending.model.dto.CheckFbResponse
import com.renrafen.vending.model.dto.CheckTransferResponse
import com.renrafen.vending.model.dto.DeleteAccountResponse
import com.renrafen.vending.model.dto.EasyTransacInitResponse
import com.renrafen.vending.model.dto.EasytransacOneClickResponse
import com.renrafen.vending.model.dto.EasytransacPaymentsMethodResponse
import com.renrafen.vending.model.dto.FilterContactsResponse
import com.renrafen.vending.model.dto.FondyInitResponse
import com.renrafen.vending.model.dto.LoyaltyCatalogItemResponse
import com.renrafen.vending.model.dto.LoyaltyCatalogResponse
import com.renrafen.vending.model.dto.MultipartProfileImageResponse
import com.renrafen.vending.model.dto.NewVerificationCodeResponse
import com.renrafen.vending.model.dto.NotificationsResponse
import com.renrafen.vending.model.dto.PrivacyPolicyResponse
import com.renrafen.vending.model.dto.PromoAdvResponse
import com.renrafen.vending.model.dto.PromoPreviewResponse
import com.renrafen.vending.model.dto.RBKMoneyInitResponse
import com.renrafen.vending.model.dto.RecoveryTransactionsResponse
import com.renrafen.vending.model.dto.ResultResponse
import com.renrafen.vending.model.dto.ScreenRuleDetail
import com.renrafen.vending.model.dto.ScreensResponse
import com.renrafen.vending.model.dto.SendAttestationResponse
import com.renrafen.vending.model.dto.ServicesResponse
import com.renrafen.vending.model.dto.SetProfileImgConsentResponse
import com.renrafen.vending.model.dto.TermsConditionsResponse
import com.renrafen.vending.model.dto.UpdateNotificationsResponse
import com.renrafen.vending.model.dto.UpdateProfileResponse
import com.renrafen.vending.model.dto.UserWalletResponse
import com.renrafen.vending.model.dto.VMInfoResponse
import com.renrafen.vending.model.dto.VmProductsResponse
import com.renrafen.vending.model.dto.WordlineInitResponse
import com.renrafen.vending.model.dto.WordlineOneClickResponse
import com.renrafen.vending.model.dto.WordlinePaymentsMethodResponse
import com.renrafen.vending.model.dto.XPayInitResponse
import com.renrafen.vending.model.dto.XPayNonceToServerResponse
import com.renrafen.vending.model.dto.XpayPaymentsMethodResponse
import com.renrafen.vending.util.network.models.AddPaymentMethodFinalizeRequest
import com.renrafen.vending.util.network.models.AdyenFinalizeRequest
import com.renrafen.vending.util.network.models.AdyenInitRequqest
import com.renrafen.vending.util.network.models.BaseResponse
import com.renrafen.vending.util.network.models.BindNfcCardRequest
import com.renrafen.vending.util.network.models.BraintreeResponse
import com.renrafen.vending.util.network.models.BraintreeSendNonceToServerRequest
import com.renrafen.vending.util.network.models.BreakAreaTimeSlotResponse
import com.renrafen.vending.util.network.models.BreakReservationRequest
import com.renrafen.vending.util.network.models.BreakReservationResponse
import com.renrafen.vending.util.network.models.BreakStatusResponse
import com.renrafen.vending.util.network.models.CardNfcDetailResponse
import com.renrafen.vending.util.network.models.ChangeCardNfcStatusRequest
import com.renrafen.vending.util.network.models.CheckAdditionalResultRequest
import com.renrafen.vending.util.network.models.CheckTransferRequest
import com.renrafen.vending.util.network.models.CloudpaymentsFinalizeRequest
import com.renrafen.vending.util.network.models.CloudpaymentsFinalizeResponse
import com.renrafen.vending.util.network.models.CloudpaymentsInitResponse
import com.renrafen.vending.util.network.models.CloudpaymentsOneClickPaymentsResponse
import com.renrafen.vending.util.network.models.CloudpaymentsRechargeRequest
import com.renrafen.vending.util.network.models.CloudpaymentsRechargeResponse
import com.renrafen.vending.util.network.models.CompleteProfilePopUpShowedRequest
import com.renrafen.vending.util.network.models.ConfirmEmailRequest
import com.renrafen.vending.util.network.models.ConfirmPhoneNumberRequest
import com.renrafen.vending.util.network.models.ConnectionPreAuthRequest
import com.renrafen.vending.util.network.models.ConnectionPreAuthResponse
import com.renrafen.vending.util.network.models.DeleteAccountRequest
import com.renrafen.vending.util.network.models.DeleteCloudpaymentsOneClickRequest
import com.renrafen.vending.util.network.models.DeleteEasytransacOneClickRequest
import com.renrafen.vending.util.network.models.DeleteWordlineOneClickRequest
import com.renrafen.vending.util.network.models.DeleteXpayOneClickRequest
import com.renrafen.vending.util.network.models.EasytransacPaymentOneClickRequest
import com.renrafen.vending.util.network.models.EcommercePurchaseRequest
import com.renrafen.vending.util.network.models.EndConnectionRequest
import com.renrafen.vending.util.network.models.EndConnectionResponse
import com.renrafen.vending.util.network.models.FilterContactsRequest
import com.renrafen.vending.util.network.models.FondyFinalizeRequest
import com.renrafen.vending.util.network.models.GetPrivacyPolicyRequest
import com.renrafen.vending.util.network.models.GetTermsConditionRequest
import com.renrafen.vending.util.network.models.LogEventRequest
import com.renrafen.vending.util.network.models.LogoutRequest
import com.renrafen.vending.util.network.models.LoyaltyCancelSessionRequest
import com.renrafen.vending.util.network.models.LoyaltyTutorialAcceptedRequest
import com.renrafen.vending.util.network.models.LoyaltyUnlockCatalogItemRequest
import com.renrafen.vending.util.network.models.NotifyCreditRequest
import com.renrafen.vending.util.network.models.NotifyRechargeRequest
import com.renrafen.vending.util.network.models.OnlineRechargeRequest
import com.renrafen.vending.util.network.models.ProfileDataResponse
import com.renrafen.vending.util.network.models.PromoListResponse
import com.renrafen.vending.util.network.models.PurchaseListResponse
import com.renrafen.vending.util.network.models.PurchaseProductRequest
import com.renrafen.vending.util.network.models.RecaptchaResponse
import com.renrafen.vending.util.network.models.RecoveryTransactionRequest
import com.renrafen.vending.util.network.models.SendAttestationRequest
import com.renrafen.vending.util.network.models.SendNewPinRequest
import com.renrafen.vending.util.network.models.SetEmailToConfirmRequest
import com.renrafen.vending.util.network.models.SetFacebookAccountRequest
import com.renrafen.vending.util.network.models.SetPhoneNumberRequest
import com.renrafen.vending.util.network.models.SetPhoneNumberResponse
import com.renrafen.vending.util.network.models.SetProfileImageConsentRequest
import com.renrafen.vending.util.network.models.SetPushTokenRequest
import com.renrafen.vending.util.network.models.SetUserInfoRequest
import com.renrafen.vending.util.network.models.SkipRegistrationStepRequest
import com.renrafen.vending.util.network.models.StartConnectionRequest
import com.renrafen.vending.util.network.models.StartConnectionResponse
import com.renrafen.vending.util.network.models.SyncResultResponse
import com.renrafen.vending.util.network.models.SyncWalletRequest
import com.renrafen.vending.util.network.models.TicketClusteredRequest
import com.renrafen.vending.util.network.models.TransferCreditRequest
import com.renrafen.vending.util.network.models.UpdatePrivacyRequest
import com.renrafen.vending.util.network.models.UpdateProfileRequest
import com.renrafen.vending.util.network.models.UpdateStatusRequest
import com.renrafen.vending.util.network.models.UpdateSurveyStatusRequest
import com.renrafen.vending.util.network.models.UpdateWalletPrivacyRequest
import com.renrafen.vending.util.network.models.UserRegistrationInfoResponse
import com.renrafen.vending.util.network.models.UserRegistrationRequest
import com.renrafen.vending.util.network.models.UserRegistrationResponse
import com.renrafen.vending.util.network.models.WordlinePaymentOneClickRequest
import com.renrafen.vending.util.network.models.XpayFinalizeRequest

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * This interface represents server calls
 */

interface AppApi {


    // Http Calls
    @POST(Endpoints.USER_REGISTRATION)
    fun userRegistration(@Body requestBody: UserRegistrationRequest): Maybe<UserRegistrationResponse>

    /**
     * Single delivers exactly one parsed SendAttestationResponse or an error. With the RxJava call
     * adapter, a non-2xx status arrives as an HttpException error, not as a value.
     */
    @POST(Endpoints.SEND_ATTESTATION)
    fun sendAttestation(@Body requestBody: SendAttestationRequest): Single<SendAttestationResponse>

    /**
     * Posts to the path held in GET_PIN_CODE, so the constant name and the method name differ. Its
     * NewVerificationCodeResponse is the same type that updatePhoneNumber parses.
     */
    @POST(Endpoints.GET_PIN_CODE)
    fun sendNewPin(@Body requestBody: SendNewPinRequest): Maybe<NewVerificationCodeResponse>

    /**
     * setEmailToConfirm and confirmEmail both post to SET_EMAIL_TO_CONFIRM and differ only in the
     * body class that is serialized. Changing that constant therefore moves both calls at once.
     */
    @POST(Endpoints.SET_EMAIL_TO_CONFIRM)
    fun setEmailToConfirm(@Body requestBody: SetEmailToConfirmRequest): Maybe<BaseResponse>

    @GET("get-user-registration-info")
    fun getUserRegistrationInfo(@QueryMap baseParams: Map<String, String>,
                                @Query("userId") userId: String?): Maybe<UserRegistrationInfoResponse>

    /**
     * Uses the same path as setEmailToConfirm; on the wire, only the ConfirmEmailRequest body sets
     * this call apart.
     */
    @POST(Endpoints.SET_EMAIL_TO_CONFIRM)
    fun confirmEmail(@Body requestBody: ConfirmEmailRequest): Maybe<BaseResponse>

    /**
     * The three named query values have non-null String types, so Kotlin rejects null at the call
     * site and each one is always sent. The Kotlin parameter is bleAddress, but the query key it
     * fills is bleAddresses.
     */
    @GET(Endpoints.GET_VM_INFO)
    fun getVmInfo(@QueryMap baseParams: Map<String, String>,
                  @Query("userId") userId: String,
                  @Query("walletBrand") walletBrand: String,
                  @Query("bleAddresses") bleAddress: String): Single<VMInfoResponse>

    /**
     * The query key here is bleAddress (singular), unlike the bleAddresses key in getVmInfo. A
     * null accessToken makes Retrofit drop the access_token key entirely rather than send it
     * empty.
     */
    @GET(Endpoints.GET_VM_PRODUCTS)
    fun getVmProducts(@QueryMap baseParams: Map<String, String>,
                      @Query("access_token") accessToken: String?,
                      @Query("bleAddress") bleAddress: String,
                      @Query("walletBrand") walletBrand: String): Single<VmProductsResponse>

    /**
     * Completable discards any response body, so the caller learns only whether the request
     * succeeded. A non-2xx status is still reported as an error.
     */
    @POST(Endpoints.UPDATE_SURVEY)
    fun updateSurveyStatus(@Body requestBody: UpdateSurveyStatusRequest): Completable

    /**
     * UPDATE_PRIVACY and the private UPDATE_WALLET_PRIVACY hold the same path string, so
     * updatePrivacy and updateWalletPrivacy reach one path with different bodies. This variant
     * sends no access_token.
     */
    @POST(Endpoints.UPDATE_PRIVACY)
    fun updatePrivacy(@Body requestBody: UpdatePrivacyRequest): Completable

    /**
     * Unlike updateProfile, this write carries no access_token query value; the result is only
     * completion or an error.
     */
    @POST(Endpoints.SET_USER_INFO)
    fun setUserInfo(@Body requestBody: SetUserInfoRequest): Completable

    /**
     * Returns Maybe rather than Single. With a null userId, the userId key is left out and only
     * the entries of baseParams remain in the query string.
     */
    @GET(Endpoints.GET_PROFILE_DATA)
    fun getProfileData(@QueryMap baseParams: Map<String, String>,
                       @Query("userId") userId: String?): Maybe<ProfileDataResponse>

    /**
     * The token travels in the query string even though the request is a POST with a JSON body. A
     * null token is omitted, not sent as an empty value.
     */
    @POST(Endpoints.LOGOUT)
    fun logout(@Body request: LogoutRequest, @Query("access_token") accessToken: String?): Completable

    /**
     * Unlike logout, which returns Completable, this call parses the server's reply into
     * DeleteAccountResponse, so the caller can read its contents rather than only success.
     */
    @POST(Endpoints.DELETE_ACCOUNT)
    fun deleteAccount(@Body request: DeleteAccountRequest, @Query("access_token") accessToken: String?): Single<DeleteAccountResponse>

    @POST(Endpoints.SET_PUSH_TOKEN)
    fun setPushToken(@Body requestBody: SetPushTokenRequest): Completable

    @GET(Endpoints.GET_BT_CLIENT_TOKEN)
    fun getBraintreeClientToken(@QueryMap baseParams: Map<String, String>?,
                                @Query("userId")  userId: String,
                                @Query("walletBrand") walletBrand: String,
                                @Query("access_token") accessToken: String?
    ): Single<BraintreerAuthResponse>

    /**
     * openTicket and openTicketForFault post to the same TICKET_CLUSTERED path. This one demands a
     * non-null TicketClusteredRequest at compile time, while the other accepts a nullable
     * argument.
     */
    @POST(Endpoints.TICKET_CLUSTERED)
    fun openTicket(@Body request: TicketClusteredRequest, @Query("access_token") accessToken: String?): Completable

    /**
     * Although named as a getter, this is a POST: the GetPrivacyPolicyRequest body is serialized
     * and the reply is parsed into PrivacyPolicyResponse.
     */
    @POST(Endpoints.PRIVACY_POLICY)
    fun getPrivacyPolicy(@Body request: GetPrivacyPolicyRequest, @Query("access_token") accessToken: String?): Single<PrivacyPolicyResponse>

    /**
     * Built the same way as getPrivacyPolicy (POST body plus an optional access_token), but it
     * targets the terms path and parses TermsConditionsResponse.
     */
    @POST(Endpoints.TERMS_CONDITION)
    fun getTermsCondition(@Body request: GetTermsConditionRequest, @Query("access_token") accessToken: String?): Single<TermsConditionsResponse>

    /**
     * The private constant resolves to the same string as UPDATE_PRIVACY. Only the
     * UpdateWalletPrivacyRequest body and the added access_token set this apart from
     * updatePrivacy.
     */
    @POST(Endpoints.UPDATE_WALLET_PRIVACY)
    fun updateWalletPrivacy(@Body request: UpdateWalletPrivacyRequest, @Query("access_token") accessToken: String?): Completable

    /**
     * updateProfile and updateProfileForEditing share UPDATE_PROFILE. This variant returns
     * Completable and throws the body away, so use the other when the UpdateProfileResponse is
     * needed.
     */
    @POST(Endpoints.UPDATE_PROFILE)
    fun updateProfile(@Query("access_token") accessToken: String?, @Body requestBody: UpdateProfileRequest): Completable

    @POST(Endpoints.UPDATE_PROFILE)
    fun updateProfileForEditing(@Query("access_token") accessToken: String?, @Body requestBody: UpdateProfileRequest): Single<UpdateProfileResponse>

    /**
     * The reply is parsed into FilterContactsResponse. A null accessToken leaves the access_token
     * key out of the URL.
     */
    @POST(Endpoints.FILTER_CONTACTS)
    fun   filterContacts(@Body request: FilterContactsRequest, @Query("access_token") accessToken: String?): Single<FilterContactsResponse>

    /**
     * Fondy uses separate init and finalize calls: this GET returns FondyInitResponse, and
     * finalizeFondyPayment posts a FondyFinalizeRequest to its own path. userId and walletBrand
     * are non-null and always present.
     */
    @GET(Endpoints.FONDY_INIT)
    fun initFondy(@QueryMap baseParams: Map<String, String>,
                    @Query("userId") userId: String,
                    @Query("walletBrand") walletBrand: String,
                    @Query("access_token") accessToken: String?)
                : Single<FondyInitResponse>


    /**
     * Parses ResultResponse, not the SyncResultResponse returned by the recharge sync calls such
     * as syncFondyOnlineRecharge.
     */
    @POST(Endpoints.FONDY_FINALIZE)
    fun finalizeFondyPayment(@Body request: FondyFinalizeRequest, @Query("access_token") accessToken: String?): Single<ResultResponse>

    @POST("fondy-recharge")
    fun syncFondyOnlineRecharge(@Body requestBody: OnlineRechargeRequest?): Single<SyncResultResponse>

    /**
     * amount and currencyCode are nullable Strings. Passing null omits each key, while a value is
     * URL-encoded into the query, so amount "12.50" is sent as amount=12.50 next to the base
     * parameters.
     */
    @GET(Endpoints.RBK_INIT)
    fun initRbk(@QueryMap baseParams: Map<String, String>,
                    @Query("userId") userId: String,
                    @Query("walletBrand") walletBrand: String,
                    @Query("access_token") accessToken: String?,
                    @Query("amount") amount: String?,
                    @Query("currencyCode") currencyCode: String?)
                : Single<RBKMoneyInitResponse>

    /**
     * Uses a literal path. When fbId is null, only the baseParams entries reach the server.
     */
    @GET("check-fb-status")
    fun checkFbStatus(@QueryMap baseParams: Map<String, String>,
                      @Query("fbId") fbId: String?
    ): Single<CheckFbResponse>

    /**
     * Completable returns no payload; the caller sees only success or an HttpException for a
     * non-2xx status.
     */
    @POST(Endpoints.SET_FB_ACCOUNT)
    fun setFacebookAccount(@Body requestBody: SetFacebookAccountRequest,
                           @Query("access_token") accessToken: String?): Completable


    /**
     * Unlike setFacebookAccount, this parses a body, SetProfileImgConsentResponse, so the caller
     * can inspect the result.
     */
    @POST(Endpoints.SET_IMAGE_PROFILE_CONSENT)
    fun setProfileImageConsent(@Body request: SetProfileImageConsentRequest,
                               @Query("access_token") accessToken: String?): Single<SetProfileImgConsentResponse>

    //== The MultipartBody parameter is not a MultipartBody.Part
    @POST(Endpoints.SET_PROFILE_IMAGE)
    fun uploadProfileImage(@Body requestBody: MultipartBody): Single<MultipartProfileImageResponse>

    /**
     * bindCardNfc and changeNfcCardStatus both parse CardNfcDetailResponse, the same type that
     * getCardDetails reads, so each write hands back the card in the shape the detail call uses.
     * Neither POST sends an access_token.
     */
    @POST(Endpoints.NFC_BIND_CARD)
    fun bindCardNfc(@Body requestBody: BindNfcCardRequest): Single<CardNfcDetailResponse>

    @POST(Endpoints.NFC_CHANGE_STATUS)
    fun changeNfcCardStatus(@Body requestBody: ChangeCardNfcStatusRequest): Single<CardNfcDetailResponse>

    /**
     * userId and walletBrand are nullable, and each drops out of the URL when null.
     */
    @GET(Endpoints.NFC_CARD_DETAIL)
    fun getCardDetails(@QueryMap baseParams: Map<String, String>?,
                       @Query("userId") userId: String?,
                       @Query("walletBrand") walletBrand: String?
    ): Single<CardNfcDetailResponse>


    /**
     * Retrofit writes startId as its decimal string. For example, startId 40 with limit "20" and
     * direction "down" yields startId=40&limit=20&direction=down after the base parameters. Any
     * null argument removes its key.
     */
    @GET(Endpoints.GET_NOTIFICATIONS)
    fun getNotifications(@QueryMap baseParams: Map<String, String>?,
                         @Query("userId") userId: String?,
                         @Query("startId") startId: Int?,
                         @Query("limit") limit: String?,
                         @Query("direction") direction: String?,
                         @Query("walletBrand") walletBrand: String?
    ): Single<NotificationsResponse>


    @POST(Endpoints.UPDATE_NOTIFICATIONS)
    fun updateNotificationState(@Query("access_token") accessToken: String?,
                                @Body requestBody: UpdateStatusRequest?): Single<UpdateNotificationsResponse>

    /**
     * The query key here is bleName, not the bleAddress or bleAddresses used by the VM calls.
     */
    @GET(Endpoints.GET_WALLET)
    fun getWallet(@QueryMap baseParams: Map<String, String>?,
                  @Query("userId") userId: String?,
                  @Query("walletBrand") walletBrand: String?,
                  @Query("bleName") bleName: String?
    ): Single<UserWalletResponse>


    /**
     * Completable: the outcome is only completion or an error.
     */
    @POST(Endpoints.COMPLETE_PROFILE_POP_UP_SHOWED)
    fun completeProfilePopUpShowed(@Body requestBody: CompleteProfilePopUpShowedRequest,
                                   @Query("access_token") accessToken: String?): Completable


    /**
     * The annotation names REFRESH_NOTIFICATIONS without the Endpoints qualifier. The companion's
     * members are in scope inside the interface, so both spellings compile to the same constant.
     * The reply shares its NotificationsResponse type with getNotifications.
     */
    @GET(REFRESH_NOTIFICATIONS)
    fun refreshNotifications(@QueryMap baseParams: Map<String, String>?,
                             @Query("userId") userId: String?,
                             @Query("access_token") accessToken: String?
    ): Single<NotificationsResponse>


    /**
     * Sends the token as a query value and the code in the body; Completable gives back nothing
     * beyond success or failure.
     */
    @POST(Endpoints.CONFIRM_PHONE_NUMBER)
    fun confirmPhoneNumber(@Query("access_token") accessToken: String?,
                           @Body requestBody: ConfirmPhoneNumberRequest?
    ): Completable

    /**
     * Sends no access_token. The reply is the shared BaseResponse type.
     */
    @POST(Endpoints.SKIP_REGISTRATION_STEP)
    fun skipRegistrationStep(@Body requestBody: SkipRegistrationStepRequest?
    ): Single<BaseResponse>

    /**
     * getScreens and getScreenRulesDetail take identical parameters but hit different paths and
     * parse different types: ScreensResponse here, ScreenRuleDetail in the next call.
     */
    @GET(Endpoints.GET_SCREENS)
    fun getScreens(@QueryMap baseParams: Map<String, String>?,
                   @Query("userId") userId: String?,
                   @Query("walletBrand") walletBrand: String?,
                   @Query("access_token") accessToken: String?,
                   @Query("screenType") screenType: String?)
            : Single<ScreensResponse>


    /**
     * The same query set as getScreens, with screenType choosing the screen, parsed into
     * ScreenRuleDetail.
     */
    @GET(Endpoints.SCREEN_RULE_DETAIL)
    fun getScreenRulesDetail(@QueryMap baseParams: Map<String, String>?,
                             @Query("userId") userId: String?,
                             @Query("walletBrand") walletBrand: String?,
                             @Query("access_token") accessToken: String?,
                             @Query("screenType") screenType: String?)
            : Single<ScreenRuleDetail>


    /**
     * No userId or access_token is sent. hasHMS is declared as a String rather than a Boolean, so
     * the caller chooses its text form, and a null removes the key.
     */
    @GET(Endpoints.GET_RECAPTCHA_STATUS)
    fun recaptchaStatus(@QueryMap baseParams: Map<String, String>?,
                        @Query("countryIsoCode") countryIsoCode: String?,
                        @Query("phoneNumber") phoneNumber: String?,
                        @Query("serviceType") serviceType: String?,
                        @Query("hasHMS") hms: String?): Single<RecaptchaResponse>


    @GET(Endpoints.GET_PROMO_PREVIEW)
    fun getPromoPreview(
        @QueryMap baseParams: Map<String, String>?,
        @Query("userId") userId: String?,
        @Query("walletBrand") walletBrand: String?)
            : Single<PromoPreviewResponse>


    /**
     * Each of userId, walletBrand and accessToken is left out when null, so this call can run with
     * baseParams alone.
     */
    @GET(Endpoints.GET_SERVICES)
    fun getServices(@QueryMap baseParams: Map<String, String>?,
                    @Query("userId") userId: String?,
                    @Query("walletBrand") walletBrand: String?,
                    @Query("access_token") accessToken: String?
    ): Single<ServicesResponse>

    /**
     * Uses a literal path and returns SyncResultResponse like the other sync-style POSTs.
     */
    @POST("e-commerce-purchase")
    fun ecommercePurchase(@Body requestBody: EcommercePurchaseRequest?)
            : Single<SyncResultResponse>

    /**
     * Returns Maybe, unlike most list calls here, which return Single.
     */
    @GET(Endpoints.PROMO_LIST)
    fun getPromoList(@QueryMap baseParams: Map<String, String>?,
                     @Query("userId") userId: String?,
                     @Query("walletBrand") walletBrand: String?
    ): Maybe<PromoListResponse>


    /**
     * promoId and promoType together select the promotion; either one is dropped from the URL when
     * null.
     */
    @GET(Endpoints.PROMO_DETAIL)
    fun getPromoDetail(@QueryMap baseParams: Map<String, String>?,
                       @Query("userId") userId: String?,
                       @Query("walletBrand") walletBrand: String?,
                       @Query("access_token") accessToken: String?,
                       @Query("promoId") promoId: String?,
                       @Query("promoType") promoType: String?
    ): Single<PromoAdvResponse>

    /**
     * checkTransfer carries an access_token query value, while transferCredit sends only its body.
     * Both bodies are nullable types that Retrofit still refuses when null.
     */
    @POST(Endpoints.CHECK_TRANSFER)
    fun checkTransfer(@Body request: CheckTransferRequest?,
                      @Query("access_token") accessToken: String?): Single<CheckTransferResponse>

    @POST("transfer-credit")
    fun transferCredit(@Body requestBody: TransferCreditRequest?): Single<SyncResultResponse>

    /**
     * Uses the same path as openTicket but accepts a nullable request type. The null still fails
     * at call time in Retrofit.
     */
    @POST(Endpoints.TICKET_CLUSTERED)
    fun openTicketForFault(@Body request: TicketClusteredRequest?,
                           @Query("access_token") accessToken: String?): Completable

    /**
     * updatePhoneNumber and setPhoneNumber post to the same SET_PHONE_NUMBER path with the same
     * body type. They differ only in how the reply is parsed: NewVerificationCodeResponse here,
     * SetPhoneNumberResponse in the next call.
     */
    @POST(Endpoints.SET_PHONE_NUMBER)
    fun updatePhoneNumber(@Query("access_token") accessToken: String?,
                          @Body requestBody: SetPhoneNumberRequest?
    ): Maybe<NewVerificationCodeResponse>

    /**
     * The unqualified SET_PHONE_NUMBER resolves to the same companion constant as
     * Endpoints.SET_PHONE_NUMBER above.
     */
    @POST(SET_PHONE_NUMBER)
    fun setPhoneNumber(@Query("access_token") accessToken: String?,
                       @Body requestBody: SetPhoneNumberRequest?
    ): Maybe<SetPhoneNumberResponse>


    /**
     * amount is a non-null Int, so it is always sent; 500 becomes amount=500. Any unit conversion
     * must happen before the call.
     */
    @GET(Endpoints.EASYTRANSAC_INIT)
    fun easytransacInit(@QueryMap baseParams: Map<String, String>?,
                        @Query("userId") userId: String?,
                        @Query("walletBrand") walletBrand: String?,
                        @Query("amount") amount: Int,
                        @Query("currencyCode") currencyCode: String?
    ): Single<EasyTransacInitResponse>


    /**
     * Returns Maybe, so a subscriber must handle completion without a value as well as success and
     * error.
     */
    @POST(Endpoints.EASYTRANSAC_PAYMENT_OC)
    fun easytransacPaymentOneClick(@Body requestBody: EasytransacPaymentOneClickRequest?)
            : Maybe<EasytransacOneClickResponse>


    @GET(Endpoints.EASYTRANSAC_LIST_OC)
    fun getEasytransacOneClickPayments(@QueryMap baseParams: Map<String, String>?,
                                       @Query("userId") userId: String?,
                                       @Query("walletBrand") walletBrand: String?
    ): Single<EasytransacPaymentsMethodResponse>

    /**
     * Completable: the deletion reports only success or failure.
     */
    @POST(Endpoints.EASYTRANSAC_DELETE_OC)
    fun deleteEasytransacOneClick(@Body requestBody: DeleteEasytransacOneClickRequest?): Completable

    /**
     * Sends no access_token; the event batch goes entirely in the LogEventRequest body.
     */
    @POST(Endpoints.LOG_EVENT)
    fun sendLogEvents(@Body requestBody: LogEventRequest?): Completable


    /**
     * Uses a literal path and the shared OnlineRechargeRequest body.
     */
    @POST("xpay-recharge")
    fun syncXPayOnlineRecharge(@Body requestBody: OnlineRechargeRequest?): Single<SyncResultResponse>

    /**
     * contractNumber defaults to null. Kotlin compiles that default into a helper outside the
     * Retrofit proxy, so a caller that omits it still reaches the proxy with null, and the
     * contractNumber key is left out.
     */
    @GET(Endpoints.XPAY_INIT)
    fun initXpayPayment(@QueryMap baseParams: Map<String, String>?,
                        @Query("userId") userId: String?,
                        @Query("walletBrand") walletBrand: String?,
                        @Query("access_token") accessToken: String?,
                        @Query("contractNumber") contractNumber: String? = null
    ): Single<XPayInitResponse>


    /**
     * endConnection and startConnection each post a body and parse a typed reply. Neither sends an
     * access_token query value.
     */
    @POST(Endpoints.END_CONNECTION)
    fun endConnection(@Body requestBody: EndConnectionRequest?): Single<EndConnectionResponse>


    @POST(Endpoints.START_CONNECTION)
    fun startConnection(@Body requestBody: StartConnectionRequest?): Single<StartConnectionResponse>


    /**
     * notifyCredit, notifyRecharge, syncPurchaseProduct and syncWallet all use literal paths and
     * parse the shared SyncResultResponse.
     */
    @POST("notify-credit")
    fun notifyCredit(@Body requestBody: NotifyCreditRequest?) : Single<SyncResultResponse>

    @POST("notify-recharge")
    fun notifyRecharge(@Body requestBody: NotifyRechargeRequest?) : Single<SyncResultResponse>

    @POST("purchase-product")
    fun syncPurchaseProduct(@Body requestBody: PurchaseProductRequest?): Single<SyncResultResponse>

    @POST("wallet")
    fun syncWallet(@Body requestBody: SyncWalletRequest?): Single<SyncResultResponse>

    /**
     * sessionToken is a Long written in decimal, so 1700 becomes sessionToken=1700. A null drops
     * the key, as it does for the other nullable values.
     */
    @GET("purchases-list")
    fun getPurchasesList(@QueryMap baseParams: Map<String, String>?,
                         @Query("userId") userId: String?,
                         @Query("walletBrand") walletBrand: String?,
                         @Query("bleAddress") bleAddress: String?,
                         @Query("sessionToken") sessionToken: Long?,
                         @Query("paymentMethodType") paymentMethodType: String?
    ): Single<PurchaseListResponse>

    /**
     * breakAreaId is a non-null Int and is always sent. The other named values drop out when null.
     */
    @GET(Endpoints.BREAK_AREA_TIME_SLOT)
    fun getBreakAreaTimeSlot(@QueryMap baseParams: Map<String, String>?,
                             @Query("userId") userId: String?,
                             @Query("walletBrand") walletBrand: String?,
                             @Query("breakAreaId") breakAreaId: Int
    ): Single<BreakAreaTimeSlotResponse>

    @GET(Endpoints.BREAK_AREAS)
    fun getBreakAreas(@QueryMap baseParams: Map<String, String>?,
                      @Query("userId") userId: String?,
                      @Query("walletBrand") walletBrand: String?,
                      @Query("bleAddress") bleAddress: String?
    ): Single<BreakStatusResponse>

    /**
     * Posts the reservation body with no access_token and parses BreakReservationResponse.
     */
    @POST(Endpoints.BREAK_AREA_RESERVATION)
    fun makeBreakReservation(@Body requestBody: BreakReservationRequest?
    ): Single<BreakReservationResponse>

    /**
     * Two overloads share RECOVERY_TRANSACTIONS. This one sends no access_token, and the next adds
     * it as a query value. Kotlin chooses between them by argument count.
     */
    @POST(Endpoints.RECOVERY_TRANSACTIONS)
    fun recoveryTransactions(@Body requestBody: RecoveryTransactionRequest?): Single<RecoveryTransactionsResponse>

    /**
     * With a null accessToken, this overload sends the same URL as the one-argument version.
     */
    @POST(Endpoints.RECOVERY_TRANSACTIONS)
    fun recoveryTransactions(@Body requestBody: RecoveryTransactionRequest?,
                             @Query("access_token") accessToken: String?): Single<RecoveryTransactionsResponse>

    //== Cloud Payments

    @GET(Endpoints.CLOUDPAYMENTS_INIT)
    fun cloudPaymentsInit(@QueryMap baseParams: Map<String, String>?,
                          @Query("userId") userId: String?,
                          @Query("walletBrand") walletBrand: String?
    ): Single<CloudpaymentsInitResponse>

    @GET(Endpoints.CLOUDPAYMENTS_ONE_CLICK_PAYMENTS)
    fun getCloudpaymentsOneClickPayments(@QueryMap baseParams: Map<String, String>?,
                                         @Query("userId") userId: String?,
                                         @Query("walletBrand") walletBrand: String?
    ): Single<CloudpaymentsOneClickPaymentsResponse>

    /**
     * cloudpaymentsRecharge and syncCloudpaymentsOnlineRecharge post to the same
     * CLOUDPAYMENTS_RECHARGE path with different body types and different reply types.
     */
    @POST(Endpoints.CLOUDPAYMENTS_RECHARGE)
    fun cloudpaymentsRecharge(@Body requestBody: CloudpaymentsRechargeRequest?): Single<CloudpaymentsRechargeResponse>

    /**
     * Parses CloudpaymentsFinalizeResponse. The body type is nullable, but Retrofit rejects a null
     * value.
     */
    @POST(Endpoints.CLOUDPAYMENTS_FINALIZE)
    fun cloudpaymentsFinalize(@Body requestBody: CloudpaymentsFinalizeRequest?): Single<CloudpaymentsFinalizeResponse>

    /**
     * The body type is non-null, so Kotlin rejects a missing request at compile time.
     */
    @POST(Endpoints.CLOUDPAYMENTS_DELETE_ONE_CLICK)
    fun cloudpaymentsDeleteOneClick(@Body requestBody: DeleteCloudpaymentsOneClickRequest): Completable

    /**
     * Same path as cloudpaymentsRecharge, but it sends an OnlineRechargeRequest and parses
     * SyncResultResponse, matching the other recharge sync calls.
     */
    @POST(Endpoints.CLOUDPAYMENTS_RECHARGE)
    fun syncCloudpaymentsOnlineRecharge(@Body requestBody: OnlineRechargeRequest): Single<SyncResultResponse>


    //== Braintree

    @GET(Endpoints.BRAINTREE_CLIENT_TOKEN)
    fun getBtClientToken(@QueryMap baseParams: Map<String, String>?,
                         @Query("userId") userId: String?,
                         @Query("walletBrand") walletBrand: String?,
                         @Query("access_token") accessToken: String?
    ): Single<BraintreeResponse>

    /**
     * Uses a literal path and takes the shared OnlineRechargeRequest, whose nullable type does not
     * make null acceptable to Retrofit.
     */
    @POST("braintree-recharge")
    fun syncBraintreeOnlineRecharge(@Body requestBody: OnlineRechargeRequest?
    ): Single<SyncResultResponse>

    //== Wordline

    @GET(Endpoints.WORDLINE_LIST_OC)
    fun getWordlineOneClickPayments(@QueryMap baseParams: Map<String, String>?,
                                    @Query("userId") userId: String?,
                                    @Query("walletBrand") walletBrand: String?
    ): Single<WordlinePaymentsMethodResponse>

    /**
     * amount is a non-null Int that is always sent. token, currencyCode and the other nullable
     * values drop out of the query when null.
     */
    @GET(Endpoints.WORDLINE_INIT)
    fun wordlineInit(@QueryMap baseParams: Map<String, String>?,
                     @Query("userId") userId: String?,
                     @Query("walletBrand") walletBrand: String?,
                     @Query("amount") amount: Int,
                     @Query("currencyCode") currencyCode: String?,
                     @Query("token") token: String?
    ): Single<WordlineInitResponse>

    /**
     * Returns Maybe, so the subscriber must also handle a completion that carries no
     * WordlineOneClickResponse.
     */
    @POST(Endpoints.WORDLINE_PAYMENT_OC)
    fun wordlinePaymentOneClick(@Body requestBody: WordlinePaymentOneClickRequest?
    ): Maybe<WordlineOneClickResponse>

    @POST(Endpoints.WORDLINE_DELETE_OC)
    fun deleteWordlineOneClick(@Body requestBody: DeleteWordlineOneClickRequest?): Completable

    //== Loyalty

    @GET(Endpoints.GET_LOYALTY_CATALOG)
    fun getLoyaltyCatalog(
        @QueryMap baseParams: Map<String, String>?,
        @Query("userId") userId: String?,
        @Query("walletBrand") walletBrand: String?,
        @Query("access_token") accessToken: String?
    ): Single<LoyaltyCatalogResponse>


    /**
     * catalogItemId and catalogItemType are optional keys; each is omitted when null.
     */
    @GET(Endpoints.GET_LOYALTY_CATALOG_ITEM)
    fun getLoyaltyCatalogItem(
        @QueryMap baseParams: Map<String, String>?,
        @Query("userId") userId: String?,
        @Query("walletBrand") walletBrand: String?,
        @Query("access_token") accessToken: String?,
        @Query("catalogItemId") catalogItemId: String?,
        @Query("catalogItemType") catalogItemType: String?
    ): Single<LoyaltyCatalogItemResponse>


    /**
     * loyaltyCancelSession and loyaltyTutorialAccepted both send a body plus an access_token and
     * return only completion.
     */
    @POST(Endpoints.LOYALTY_CANCEL_SESSION)
    fun loyaltyCancelSession(
        @Body request: LoyaltyCancelSessionRequest?,
        @Query("access_token") accessToken: String?
    ): Completable


    @POST(Endpoints.LOYALTY_TUTORIAL_ACCEPTED)
    fun loyaltyTutorialAccepted(
        @Body request: LoyaltyTutorialAcceptedRequest?,
        @Query("access_token") accessToken: String?
    ): Completable


    /**
     * Sends only the body, with no access_token query value.
     */
    @POST(Endpoints.UNLOCK_LOYALTY_CATALOG_ITEM)
    fun unlockLoyaltyCatalogItem(
        @Body requestBody: LoyaltyUnlockCatalogItemRequest?
    ): Completable

    //== XPAY

    @GET(Endpoints.XPAY_ONE_CLICK_PAYMENTS)
    fun getXpayOneClickPayments(@QueryMap baseParams: Map<String, String?>?,
                                @Query("userId") userId: String?,
                                @Query("walletBrand") walletBrand: String?,
                                @Query("access_token") accessToken: String?
    ): Single<XpayPaymentsMethodResponse>

    /**
     * The reply type is XPayNonceToServerResponse, even though the request is named as a finalize.
     */
    @POST(Endpoints.XPAY_FINALIZE_PAYMENT)
    fun finalizeXpayPayment(@Body request: XpayFinalizeRequest?,
                            @Query("access_token") accessToken: String?
    ): Single<XPayNonceToServerResponse>

    /**
     * Completable: only success or failure comes back.
     */
    @POST(Endpoints.XPAY_DELETE_OC)
    fun deleteXpayOneClick(@Body requestBody: DeleteXpayOneClickRequest?): Completable

    //== Braintree

    @POST(Endpoints.BRAINTREE_CHECKOUT)
    fun sendBraintreeNonceToServer(
        @Body request: BraintreeSendNonceToServerRequest?,
        @Query("access_token") accessToken: String?
    ): Single<BraintreeNonceToServerResponse>

    //== Adyen

    @POST(Endpoints.ADYEN_FINALIZE)
    fun finalizeAdyenPayment(@Body request: AdyenFinalizeRequest?,
                             @Query("access_token") accessToken: String?
    ): Single<AdyenFinalizeResponse>

    /**
     * The body type is non-null here, unlike the other recharge sync calls, so Kotlin rejects null
     * before Retrofit sees it.
     */
    @POST("adyen-recharge")
    fun syncAdyenOnlineRecharge(@Body requestBody: OnlineRechargeRequest): Single<SyncResultResponse>

    /**
     * ADYEN_INIT is a private companion constant named without the qualifier. The interface can
     * use it in its annotations, but other code cannot reach it.
     */
    @POST(ADYEN_INIT)
    fun initAdyen(@Query("access_token") accessToken: String?,
                  @Body request: AdyenInitRequqest?): Single<AdyenInitResponse>

    //== One Click Payment Order

    @POST("connection-pre-auth-finalize")
    fun connectionPreAuthFinalize(
        @Body requestBody: AddPaymentMethodFinalizeRequest?
    ): Single<BaseResponse>

    /**
     * Uses a literal path, as does connectionPreAuthFinalize above.
     */
    @POST("connection-pre-auth")
    fun connectionPreAuth(
        @Body requestBody: ConnectionPreAuthRequest?
    ): Single<ConnectionPreAuthResponse>

    /**
     * Sends no userId or token. brand, appVersion, language and os are each dropped from the URL
     * when null.
     */
    @GET(Endpoints.CHECK_APP_VERSION)
    fun checkAppVersion(
        @QueryMap baseParams: Map<String, String>?,
        @Query("brand") brand: String?,
        @Query("appVersion") appVersion: String?,
        @Query("language") language: String?,
        @Query("os") os: String?
    ): Maybe<BaseResponse>

    /**
     * Sends the token as a query value and the request as the body; the reply is the generic
     * BaseResponse.
     */
    @POST(Endpoints.CHECK_ADDITIONAL_RESULT)
    fun checkAdditionalResult(
        @Query("access_token") accessToken: String?,
        @Body requestBody: CheckAdditionalResultRequest?
    ): Single<BaseResponse>


    /**
     * Annotation arguments must be compile-time constants, so every path is a const val. The
     * interface can use private constants in its own annotations, and public ones are also
     * readable as AppApi.GET_VM_INFO and the like. The paths carry no leading slash, so Retrofit
     * resolves them under the base URL's path instead of replacing it.
     */
    companion object Endpoints {
        const val GET_PROFILE_DATA = "get-profile-data"
        const val SET_USER_INFO = "set-user-info"
        const val SET_PHONE_NUMBER = "set-phone-number"
        const val UPDATE_PROFILE = "update-profile"
        const val UPDATE_PRIVACY = "update-privacy"
        const val UPDATE_SURVEY = "update-survey"
        // Holds the same string as UPDATE_PRIVACY; editing one path without the other splits two
        // calls that now reach one endpoint.
        private const val UPDATE_WALLET_PRIVACY = "update-privacy"
        private const val PRIVACY_POLICY = "privacy-policy"
        private const val TERMS_CONDITION = "terms-conditions"
        const val LOG_EVENT = "log-event"
        const val CHECK_APP_VERSION = "check-app-version"
        // Has the same value as BRAINTREE_CLIENT_TOKEN below, so getBraintreeClientToken and
        // getBtClientToken reach one path.
        private const val GET_BT_CLIENT_TOKEN = "braintree-client-token"
        private const val TICKET_CLUSTERED = "ticket-clustered"
        private const val FILTER_CONTACTS = "filter-contacts"
        private const val FONDY_INIT = "fondy-init"
        private const val GET_SERVICES = "get-services"
        private const val GET_SCREENS = "get-screens"
        private const val SCREEN_RULE_DETAIL = "get-screens-rule-detail"
        private const val GET_NOTIFICATIONS = "get-notifications"
        private const val GET_WALLET = "get-wallet"
        private const val RBK_INIT = "rbkmoney-init"
        private const val GET_PROMO_PREVIEW = "promo-preview"
        private const val GET_VM_PRODUCTS = "get-vm-products"
        private const val FONDY_FINALIZE = "fondy-finalize"
        private const val XPAY_INIT = "xpay-init"
        private const val XPAY_FINALIZE_PAYMENT = "xpay-finalize"
        private const val XPAY_ONE_CLICK_PAYMENTS = "xpay-one-click-payments"
        private const val PROMO_LIST = "promo-list"
        private const val PROMO_DETAIL = "promo-detail"
        private const val CHECK_TRANSFER = "check-transfer"
        private const val CHECK_ADDITIONAL_RESULT = "check-additional-result"
        private const val LOGOUT = "logout"
        private const val DELETE_ACCOUNT = "delete-account"
        const val SEND_ATTESTATION = "send-attestation"
        private const val SET_FB_ACCOUNT = "set-fb-account"
        private const val SET_IMAGE_PROFILE_CONSENT = "set-profile-img-consent"
        const val SET_PUSH_TOKEN = "set-push-token"
        const val SET_PROFILE_IMAGE = "set-profile-img"
        const val EASYTRANSAC_PAYMENT_OC = "easytransac-one-click"
        const val USER_REGISTRATION = "user-registration"
        const val GET_PIN_CODE = "get-pincode"
        // The constant's name and its value are worded differently; the value string is what goes
        // into the URL.
        const val SET_EMAIL_TO_CONFIRM = "set-confirm-mail"
        const val WORDLINE_PAYMENT_OC = "wordline-one-click"
        private const val UPDATE_NOTIFICATIONS = "update-notifications"

        //== Loyalty
        private const val GET_LOYALTY_CATALOG = "loyalty-get-catalog"
        private const val GET_LOYALTY_CATALOG_ITEM = "loyalty-get-catalog-item"
        private const val LOYALTY_CANCEL_SESSION = "loyalty-cancel-session"
        private const val LOYALTY_TUTORIAL_ACCEPTED = "loyalty-tutorial-accepted"
        private const val UNLOCK_LOYALTY_CATALOG_ITEM = "loyalty-unlock-catalog-item"


        // Public constants such as this one are also readable from outside the interface.
        const val END_CONNECTION = "end-connection"
        const val EASYTRANSAC_DELETE_OC = "easytransac-delete-one-click"
        const val XPAY_DELETE_OC = "xpay-delete-one-click"
        const val WORDLINE_DELETE_OC = "wordline-delete-one-click"
        const val CLOUDPAYMENTS_DELETE_ONE_CLICK = "cloud-payments-delete-one-click"
        const val EASYTRANSAC_INIT = "easytransac-init"
        const val NFC_BIND_CARD = "nfc-bind-card"
        const val NFC_CHANGE_STATUS = "nfc-card-change-status"
        const val NFC_CARD_DETAIL = "nfc-card-detail"
        const val GET_VM_INFO = "get-vm-info"

        const val GET_RECAPTCHA_STATUS = "get-recaptcha-status"
        const val CONFIRM_PHONE_NUMBER = "confirm-phone-number"
        const val COMPLETE_PROFILE_POP_UP_SHOWED = "complete-profile-popup-showed"
        const val REFRESH_NOTIFICATIONS = "refresh-notifications"
        const val SKIP_REGISTRATION_STEP = "skip-registration-step"
        const val RECOVERY_TRANSACTIONS = "recovery-transactions"

        // == Take5
        const val BREAK_AREAS = "take5-break-areas"
        const val BREAK_AREA_TIME_SLOT = "take5-break-area-time-slot"
        const val BREAK_AREA_RESERVATION = "take5-reservation"

        // == Cloud Payments
        const val CLOUDPAYMENTS_INIT = "cloud-payments-init"
        const val CLOUDPAYMENTS_ONE_CLICK_PAYMENTS = "cloud-payments-one-click-payments"
        const val CLOUDPAYMENTS_RECHARGE = "cloud-payments-recharge"
        const val CLOUDPAYMENTS_FINALIZE = "cloud-payments-finalize"

        // == Braintree
        private const val BRAINTREE_CLIENT_TOKEN = "braintree-client-token"

        // == Wordline
        const val WORDLINE_LIST_OC = "wordline-one-click-payments"
        const val WORDLINE_INIT = "wordline-init"

        // == EasyTransac
        const val EASYTRANSAC_LIST_OC = "easytransac-one-click-payments"

        // START_CONNECTION and END_CONNECTION are defined apart but pair up in startConnection and
        // endConnection.
        const val START_CONNECTION = "start-connection"

        // == Braintree
        private const val BRAINTREE_CHECKOUT = "braintree-checkout"

        // == Adyen
        private const val ADYEN_FINALIZE = "adyen-finalize"
        // Private: it is used only by initAdyen through its unqualified name.
        private const val ADYEN_INIT = "adyen-init"
    }
}
