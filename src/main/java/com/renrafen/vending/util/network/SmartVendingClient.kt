/*
 * Wraps the backend's REST endpoints in RxJava calls for the vending app. Each public method
 * collects the shared device and app fields from composeBaseQueryParam, adds user and wallet
 * values read from UserDAO, UserWalletDAO, preferences or a stored transaction, and returns the
 * Single, Maybe or Completable from one SmartVendingService API. Most results pass through
 * wrapApiCall. On an HTTP 401 it refreshes the stored access token once and resubscribes, and on a
 * 503 it triggers the service-unavailable logout. All argument building happens when a method is
 * called, and the network request runs only when the caller subscribes.
 */
package com.renrafen.vending.util.network

import android.content.Context
import android.os.Build

import com.adyen.checkout.ui.CheckoutSetupParameters
import com.renrafen.vending.manager.CrashlyticsManager
import com.renrafen.vending.manager.NfcManager
import com.renrafen.vending.manager.multiwallet.MultiWalletManager
import com.renrafen.vending.manager.network.http.HttpManager
import com.renrafen.vending.manager.payments.BraintreeManager
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.model.CreditProblemInfo
import com.renrafen.vending.model.FaultProblemInfo
import com.renrafen.vending.model.SurveyModel
import com.renrafen.vending.model.TypeListNotificationDirection
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.dto.AdyenFinalizeResponse
import com.renrafen.vending.model.dto.AdyenInitResponse
import com.renrafen.vending.model.dto.BraintreeNonceToServerResponse
import com.renrafen.vending.model.dto.BraintreerAuthResponse
import com.renrafen.vending.model.dto.CheckFbResponse
import com.renrafen.vending.model.dto.CheckTransferResponse
import com.renrafen.vending.model.dto.ContactInfo
import com.renrafen.vending.model.dto.DeleteAccountResponse
import com.renrafen.vending.model.dto.EasyTransacInitResponse
import com.renrafen.vending.model.dto.EasytransacOneClickResponse
import com.renrafen.vending.model.dto.EasytransacPaymentsMethodResponse
import com.renrafen.vending.model.dto.FilterContactsResponse
import com.renrafen.vending.model.dto.FondyInitResponse
import com.renrafen.vending.model.dto.GetCitiesResponse
import com.renrafen.vending.model.dto.LoginWithOAuth2Response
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
import com.renrafen.vending.model.dto.RefreshOAuth2Response
import com.renrafen.vending.model.dto.ResultResponse
import com.renrafen.vending.model.dto.ScreenRuleDetail
import com.renrafen.vending.model.dto.ScreensResponse
import com.renrafen.vending.model.dto.SendAttestationResponse
import com.renrafen.vending.model.dto.ServicesResponse
import com.renrafen.vending.model.dto.SetProfileImgConsentResponse
import com.renrafen.vending.model.dto.TermsConditionsResponse
import com.renrafen.vending.model.dto.TransactionEntity
import com.renrafen.vending.model.dto.UpdateNotificationsResponse
import com.renrafen.vending.model.dto.UpdateProfileResponse
import com.renrafen.vending.model.dto.UserPrivacyAndTermsModel
import com.renrafen.vending.model.dto.UserWalletResponse
import com.renrafen.vending.model.dto.VMInfoResponse
import com.renrafen.vending.model.dto.VmProductsResponse
import com.renrafen.vending.model.dto.WalletPrivacyAndTermsModel
import com.renrafen.vending.model.dto.WordlineInitResponse
import com.renrafen.vending.model.dto.WordlineOneClickResponse
import com.renrafen.vending.model.dto.WordlinePaymentsMethodResponse
import com.renrafen.vending.model.dto.XPayInitResponse
import com.renrafen.vending.model.dto.XPayNonceToServerResponse
import com.renrafen.vending.model.dto.XpayPaymentsMethodResponse
import com.renrafen.vending.model.type.TypeTransaction
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.entity.LastTransactionRealm
import com.renrafen.vending.ui.utils.ErrorMessage
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.TamperCheck
import com.renrafen.vending.util.logger.logdatamodel.EventModel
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
import com.renrafen.vending.util.network.models.UpdateNotificationRequest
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

import java.io.File
import java.math.BigDecimal
import java.util.HashMap
import java.util.Locale
import java.util.Random

import javax.net.ssl.SSLPeerUnverifiedException

import kotlin.math.absoluteValue
import kotlin.math.roundToInt

import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.HttpException

/**
 * Holds no fields of its own. Every call reads user, wallet and token state from the DAOs at the
 * moment it is made, so the same method can send different values before and after a login or a
 * wallet switch.
 */
object SmartVendingClient {

    /**
     * Shared error policy for the Single-returning calls. Every error with a message is reported
     * first, and then one of four branches is chosen. A 401 with a stored refresh token leads to a
     * refresh and a retry. A 503 leads to a logout. An SSL peer failure is passed on. Anything
     * else, including a 401 with no refresh token, is rethrown.
     */
    private fun <T> Single<T>.wrapApiCall(context: Context): Single<T> {
        // onErrorResumeNext replaces the failed stream with whatever the lambda returns, so the
        // subscriber sees either the retried result or the error chosen below.
        return this.onErrorResumeNext { e ->
            if (e.message != null) CrashlyticsManager.sendFullscreenMessage(ErrorMessage(e.message!!))
            // Both conditions are needed. A 401 alone is not enough, because refreshToken casts
            // the stored refresh token to String and could not proceed without it.
            if (e is HttpException && e.code() == 401 && UserDAO.getOAuthTokens()["refreshToken"] != null) {
                // The new tokens are stored before the original call is resubscribed. The retry is
                // not wrapped again, so a second 401 from the retried call reaches the subscriber
                // as an error and does not trigger another refresh.
                refreshToken(context).flatMap { refreshOAuth2Response ->
                    UserDAO.updateOAuthAccessTokens(refreshOAuth2Response.accessToken, refreshOAuth2Response.expiresIn)
                    // Inside the lambda, this is the Single that wrapApiCall was called on.
                    // Resubscribing it re-executes the same request, with every argument it was
                    // built with, clientTimestamp included, unchanged.
                    this
                }
            } else if (e is HttpException && e.code() == 503) {
                // doLogoutForServiceUnavailable runs as a side effect, and the 503 error is still
                // passed on, so callers also see the failure.
                HttpManager.getInstance().doRequest().doLogoutForServiceUnavailable()
                Single.error(e)
            } else if (e is SSLPeerUnverifiedException) {
                // Peer-verification failures are neither retried nor reported beyond the step
                // above; they are re-emitted as-is.
                Single.error(e)
            } else {
                // An exception thrown from inside the resume function is caught by RxJava and
                // delivered to the subscriber as an error; it does not escape to the calling
                // thread.
                throw e
            }
        }
    }

    /**
     * Completable counterpart of the Single wrapper, with the same branches and the same
     * single-retry limit. flatMapCompletable stores the refreshed tokens and then resubscribes the
     * original Completable.
     */
    private fun Completable.wrapApiCall(context: Context): Completable {
        return this.onErrorResumeNext { e ->
            if (e.message != null) CrashlyticsManager.sendFullscreenMessage(ErrorMessage(e.message!!))
            if (e is HttpException && e.code() == 401 && UserDAO.getOAuthTokens()["refreshToken"] != null) {
                refreshToken(context).flatMapCompletable { refreshOAuth2Response ->
                    UserDAO.updateOAuthAccessTokens(refreshOAuth2Response.accessToken, refreshOAuth2Response.expiresIn)
                    // this is the receiver Completable, so the retry re-sends the request exactly
                    // as it was first built.
                    this
                }
            } else if (e is HttpException && e.code() == 503) {
                HttpManager.getInstance().doRequest().doLogoutForServiceUnavailable()
                Completable.error(e)
            } else if (e is SSLPeerUnverifiedException) {
                Completable.error(e)
            } else {
                throw e
            }
        }
    }

    /**
     * Builds the refresh request from the stored refresh token and the device language in upper
     * case, for example "de" becomes "DE". Both wrappers call this only after checking that a
     * refresh token exists.
     */
    private fun refreshToken(context: Context): Single<RefreshOAuth2Response> {
        // The unchecked cast depends on the null check in the wrappers. Called anywhere else
        // without a stored refresh token, it would throw.
        val refreshToken = UserDAO.getOAuthTokens()["refreshToken"] as String
        return SmartVendingService.oAuthApi.refreshToken("restapp", "restapp",
            refreshToken, "read,write,trust", "refresh_token", Locale.getDefault().language.uppercase())
    }

    /*OAUTH*/

     fun confirmPin(context: Context, phoneNumberWithPrefix: String, pin: String, hasNfc: Boolean, countryIsoCode: String): Single<LoginWithOAuth2Response> {
         // Compares two different string literals, so isHMS is false as written and is sent as
         // "false".
         val isHMS = "gms" == "hms"
         // Uses the same password-grant login as loginWithCredentials, but the first-login and
         // auto-login flags are fixed to "true" and "false". Device brand, model and OS release
         // come from android.os.Build. The result is not passed through wrapApiCall, so a login
         // failure reaches the caller unchanged.
         return SmartVendingService.oAuthApi.login( composeBaseQueryParam(context), phoneNumberWithPrefix, pin, "restapp",
             "restapp", "read,write,trust", "password", Build.BRAND, Build.MODEL, Build.VERSION.RELEASE, hasNfc.toString(), "true", "false",countryIsoCode, isHMS.toString())
    }

    /**
     * Sends the collected events with the device brand, model, NFC flag and OS release. The result
     * is not wrapped, so errors are neither reported nor retried here.
     */
    fun sendLogEvents(context: Context, events: List<EventModel>, hasNfc: Boolean) : Completable {
        val logEventRequest = LogEventRequest(context, Build.BRAND, Build.MODEL, hasNfc.toString(), Build.VERSION.RELEASE, events)
        return SmartVendingService.appApi.sendLogEvents(logEventRequest)
    }

    /**
     * Validates the profile and sends it with the given access token. The validation and the
     * request object are built when this method is called, before anything subscribes.
     */
    fun updateProfile(context: Context, userProfile: UpdateProfileRequest.ProfileToUpdate, accessToken: String): Completable {
        // Runs eagerly and synchronously. Whatever it does to the profile or to control flow
        // happens even if the returned Completable is never subscribed.
        FormatUtil.validateProfileToUpdate(userProfile, context)
        val logEventRequest = UpdateProfileRequest(context, userProfile)
        return SmartVendingService.appApi.updateProfile(accessToken, logEventRequest).wrapApiCall(context)
    }

    /**
     * Password-grant login with phone and PIN. The boolean flags are sent as "true" or "false"
     * text, in the positional order the oAuthApi.login signature expects. composeBaseQueryParam
     * adds the shared device fields.
     */
    fun loginWithCredentials(context: Context, phoneNumberWithPrefix: String, pin: String, hasNfc: Boolean, firstLogin: Boolean, autoLogin: Boolean, countryIsoCode: String): Single<LoginWithOAuth2Response> {
        val isHMS = "gms" == "hms"
        return SmartVendingService.oAuthApi.login( composeBaseQueryParam(context), phoneNumberWithPrefix, pin, "restapp",
            "restapp", "read,write,trust", "password", Build.BRAND, Build.MODEL, Build.VERSION.RELEASE, hasNfc.toString(), firstLogin.toString(), autoLogin.toString(), countryIsoCode, isHMS.toString())

    }

    /**
     * Reuses the password-grant login. The Facebook access token goes in the phone-number slot,
     * the literal "fb" goes in the PIN slot, and the country code is null.
     */
    fun loginWithFacebook(context: Context, facebookAccessToken: String, hasNfc: Boolean, autoLogin: Boolean, firstLogin: Boolean): Single<LoginWithOAuth2Response> {
        val isHMS = "gms" == "hms"
        // Unlike the other two logins, firstLogin is passed before autoLogin here, in the same
        // positions those two use.
        return SmartVendingService.oAuthApi.login( composeBaseQueryParam(context), facebookAccessToken, "fb", "restapp",
            "restapp", "read,write,trust", "password", Build.BRAND, Build.MODEL, Build.VERSION.RELEASE, hasNfc.toString(), firstLogin.toString(), autoLogin.toString(), null, isHMS.toString())
    }

    /**
     * Builds a new map on every call, with the same seven keys always present. Many methods unpack
     * these keys with !! into request bodies, so every key they read must be added here.
     */
    private fun composeBaseQueryParam(context: Context): HashMap<String, String> {
        val queryParams = HashMap<String, String>()

        // Both values are fixed literals, sent unchanged with every request.
        queryParams["brand"] = "01"
        queryParams["appVersion"] = "A_4.2.0"
        // The app signature and the CRC below come from TamperCheck and are sent with every call,
        // so the server receives them on every request that uses this map.
        queryParams["appKey"] = TamperCheck.getAppSignature(context)
        queryParams["deviceId"] = OSUtils.getDeviceId(context)
        // The language is upper-cased with the default locale, so a device set to "it" sends "IT".
        queryParams["language"] = Locale.getDefault().language.uppercase(Locale.getDefault())
        queryParams["appCrc"] = TamperCheck.getCrc(context.applicationContext).toString()
        // Taken when the request is built, not when it is sent. A resubscribed or delayed call
        // still carries this original time.
        queryParams["clientTimestamp"] = System.currentTimeMillis().toString()
        return queryParams
    }

    /**
     * bleAddress defaults to null so callers can ask for break areas without naming a machine. The
     * user id is read from UserDAO at call time.
     */
    fun retrieveBreakAreas(context: Context,walletBrand: String, bleAddress: String? = null) : Single<BreakStatusResponse> {
        return SmartVendingService.appApi.getBreakAreas(composeBaseQueryParam(context), UserDAO.getUserId(), walletBrand, bleAddress)
            .wrapApiCall(context)
    }

    /**
     * Fetches the time slots of one break area for the current user and wallet. Errors go through
     * the 401/503 handling.
     */
    fun retrieveBreakAreaTimeSlot(context: Context, walletBrand: String, breakAreaId: Int): Single<BreakAreaTimeSlotResponse> {
        return SmartVendingService.appApi.getBreakAreaTimeSlot(
            composeBaseQueryParam(context),
            UserDAO.getUserId(),
            walletBrand,
            breakAreaId
        ).wrapApiCall(context)
    }

    /**
     * Both the wallet brand and the BLE name may be null and are passed on as they are. The user
     * comes from UserDAO, not from a parameter.
     */
    fun getWallet(context: Context, walletBrand: String?,bleName: String?): Single<UserWalletResponse> {
        return SmartVendingService.appApi.getWallet(composeBaseQueryParam(context), UserDAO.getUserId(), walletBrand, bleName)
            .wrapApiCall(context)
    }

    /**
     * Posts the privacy and terms choices for an explicit user id. The result is not wrapped, so
     * errors reach the caller unchanged.
     */
    fun updatePrivacy(context: Context, userId: String, userPrivacyAndTermsModel: UserPrivacyAndTermsModel): Completable {
        return SmartVendingService.appApi.updatePrivacy(UpdatePrivacyRequest(context, userId, userPrivacyAndTermsModel))
    }

    /**
     * Queries whether a captcha step applies to this phone number and service. The hms flag is
     * sent as its text form.
     */
    fun getRecaptchaStatus(context: Context, serviceType: String, hms: Boolean, countryIsoCode: String, phoneNumber: String): Single<RecaptchaResponse> {
        return  SmartVendingService.appApi.recaptchaStatus(composeBaseQueryParam(context),
                                                           countryIsoCode,
                                                           phoneNumber,
            serviceType, hms.toString())
    }

    /**
     * Starts registration. The HMS flag is the literal comparison, so it is "false" as written,
     * and token may be null. The Maybe is not wrapped.
     */
    fun userRegistration(context: Context,phoneNumber: String,countryIsoCode: String, userPrivacyAndTermsModel: UserPrivacyAndTermsModel, token: String?):Maybe<UserRegistrationResponse>{
        val registrationRequest = UserRegistrationRequest(context,phoneNumber,countryIsoCode, userPrivacyAndTermsModel, ("gms"=="hms").toString(), token)
        return  SmartVendingService.appApi.userRegistration(registrationRequest)
    }

    /**
     * Takes an optional access token, so it can run before or after login. It builds the same
     * request type as updatePhoneNumber but sends it to a different endpoint.
     */
    fun setPhoneNumber(context: Context, userId: String, phoneNumber: String, countryIsoCode: String, userPrivacyAndTermsModel: UserPrivacyAndTermsModel?, accessToken: String?, token: String?): Maybe<SetPhoneNumberResponse> {
        val isHMS = ("gms" == "hms").toString()
        val setPhoneNumberRequest = SetPhoneNumberRequest(context, phoneNumber, userId, countryIsoCode, userPrivacyAndTermsModel, isHMS, token)
        return SmartVendingService.appApi.setPhoneNumber(accessToken, setPhoneNumberRequest)
    }

    /**
     * Registers an email that still needs confirmation. It differs from confirmRegistrationMail in
     * the boolean flag it passes (false here, true there), in the endpoint, and in also sending
     * the names.
     */
    fun setEmailToConfirm(context: Context, userId: String, emailToConfirm: String, firstName: String?, surname: String?, emailVerificationCode: String?): Maybe<BaseResponse> {
        val setEmailToConfirmRequest = SetEmailToConfirmRequest(context, userId, emailToConfirm, false, emailVerificationCode, firstName, surname)
        return SmartVendingService.appApi.setEmailToConfirm(setEmailToConfirmRequest)
    }

    fun setUserInfo(context: Context, userId: String, firstName: String, lastName: String): Completable {
        val setUserInfoRequest = SetUserInfoRequest(context, userId, firstName, lastName)
        return SmartVendingService.appApi.setUserInfo(setUserInfoRequest)
    }

    /**
     * Sends the email together with the verification code, with the flag set to true, to the
     * confirm endpoint.
     */
    fun confirmRegistrationMail(context: Context, userId: String, emailToConfirm: String, emailVerificationCode: String): Maybe<BaseResponse> {
        val confirmEmailRequest = ConfirmEmailRequest(context, userId, emailToConfirm, true, emailVerificationCode)
        return SmartVendingService.appApi.confirmEmail(confirmEmailRequest)
    }

    /**
     * Confirms a phone number with the received PIN. The optional access token is passed in the
     * header slot of the API call, and errors are not wrapped.
     */
    fun confirmPhoneNumber(context: Context, userId: String, phoneNumber: String, pinCode: String, accessToken: String?):Completable{
        val setPhoneNumberRequest = ConfirmPhoneNumberRequest(context, phoneNumber, userId, pinCode)
        return  SmartVendingService.appApi.confirmPhoneNumber(accessToken, setPhoneNumberRequest)
    }

    /**
     * Reads the logged user id and the current wallet brand at call time and normalises the MAC
     * address with cleanMacAddress. This call skips wrapApiCall.
     */
    fun getVmInfo(context: Context, bleAddress: String):Single<VMInfoResponse>{
        return SmartVendingService.appApi.getVmInfo(composeBaseQueryParam(context), UserDAO.getLoggedUserId(), UserWalletDAO.getCurrentWalletBrand(), FormatUtil.cleanMacAddress(bleAddress))
    }

    /**
     * Requests a new verification code with the same fields as registration. The HMS flag is again
     * the literal comparison, so it is "false".
     */
    fun sendNewPin(context: Context,phoneNumberWithPrefix: String, countryIsoCode: String, token: String?): Maybe<NewVerificationCodeResponse> {
        val sendNewPinRequest = SendNewPinRequest(context, phoneNumberWithPrefix, countryIsoCode, ("gms"=="hms").toString(), token)
        return SmartVendingService.appApi.sendNewPin(sendNewPinRequest)
    }

    /**
     * Books a slot with status "CONFIRMED". The request arguments are positional, so slotEndTime
     * and slotStartTime must stay in the order the BreakReservationRequest constructor declares.
     * The reservation id is null because the booking has none yet.
     */
    fun createReservation(context: Context, walletBrand: String, breakAreaId: Int, slotStartTime: Long, slotEndTime: Long): Single<BreakReservationResponse> {
        return SmartVendingService.appApi.makeBreakReservation(
            BreakReservationRequest(
                context,
                walletBrand,
                UserDAO.getUserId(),
                breakAreaId,
                slotEndTime,
                slotStartTime,
                null,
                "CONFIRMED"
            )
        ).wrapApiCall(context)

    }

    /**
     * Uses the same endpoint as createReservation. The named arguments leave the area and slot
     * fields at their defaults and set only the reservation id and "CANCELED".
     */
    fun cancelReservation(context: Context, walletBrand: String, reservationId: Int): Single<BreakReservationResponse> {
        return SmartVendingService.appApi.makeBreakReservation(
            BreakReservationRequest(
                context,
                walletBrand,
                UserDAO.getUserId(),
                reservationId = reservationId,
                status = "CANCELED"
            )
        ).wrapApiCall(context)
    }

    /**
     * Resends locally stored transactions without an access token. The shared fields are unpacked
     * one by one because the body type takes them as separate constructor arguments.
     */
    fun sendRecoveryTransactions(
        context: Context,
        userId: String,
        transactions: List<TransactionEntity>
    ): Single<RecoveryTransactionsResponse> {
        val queryParams = composeBaseQueryParam(context)
        // The !! lookups hold because composeBaseQueryParam always adds these seven keys. The
        // positional order must match the RecoveryTransactionRequest constructor.
        val recoveryTransactionRequest = RecoveryTransactionRequest(queryParams["appVersion"]!!,
            queryParams["appKey"]!!, queryParams["appCrc"]!!, queryParams["language"]!!,
            queryParams["deviceId"]!!, queryParams["brand"]!!, queryParams["clientTimestamp"]!!,
            userId, transactions)

        return SmartVendingService.appApi.recoveryTransactions(recoveryTransactionRequest)
            .wrapApiCall(context)
    }

    /**
     * Same body as sendRecoveryTransactions, but sent with an access token.
     */
    fun sendRecoveryTransactionsPostLogin(
        context: Context,
        userId: String,
        accessToken: String,
        transactions: List<TransactionEntity>
    ): Single<RecoveryTransactionsResponse> {
        val queryParams = composeBaseQueryParam(context)
        val recoveryTransactionRequest = RecoveryTransactionRequest(queryParams["appVersion"]!!,
            queryParams["appKey"]!!, queryParams["appCrc"]!!, queryParams["language"]!!,
            queryParams["deviceId"]!!, queryParams["brand"]!!, queryParams["clientTimestamp"]!!,
            userId, transactions)

        // Unlike the pre-login version, this result is not passed through wrapApiCall, so a 401
        // here is not refreshed.
        return SmartVendingService.appApi.recoveryTransactions(recoveryTransactionRequest, accessToken)
    }

    /**
     * Reads the NFC card bound to the user for this wallet brand.
     */
    fun getCardNfcDetails(context: Context,walletBrand: String): Single<CardNfcDetailResponse> {
        return SmartVendingService.appApi.getCardDetails(composeBaseQueryParam(context), UserDAO.getUserId(),walletBrand)
            .wrapApiCall(context)
    }

    /**
     * Changes the status of a card by id. The new status string is passed through as given, and
     * the response carries the updated card details.
     */
    fun changeCardNfcStatus(context: Context, walletBrand: String, cardId: Long, newStatus: String):Single<CardNfcDetailResponse>{
        return SmartVendingService.appApi.changeNfcCardStatus(ChangeCardNfcStatusRequest(context,walletBrand, UserDAO.getUserId(), newStatus, cardId))
            .wrapApiCall(context)
    }

    /**
     * Binds a card from the values read off the tag (ATQA, SAK, UID). Named arguments leave the
     * display-code field at its default.
     */
    fun bindCardNfc(context: Context, walletBrand: String?, cardAtqa: Long, cardSak: Long, cardUid: String): Single<CardNfcDetailResponse> {
        return SmartVendingService.appApi.bindCardNfc(BindNfcCardRequest(context, walletBrand, UserDAO.getUserId(), cardAtqa = cardAtqa, cardSak = cardSak, cardUid = cardUid))
            .wrapApiCall(context)
    }

    /**
     * Binds a card from a code the user typed. It uses the same endpoint and request type as
     * bindCardNfc, with only cardDisplayCode set.
     */
    fun bindCardNfcManually(context: Context, walletBrand: String?, cardDisplayString: String): Single<CardNfcDetailResponse> {
        return SmartVendingService.appApi.bindCardNfc(BindNfcCardRequest(context, walletBrand, UserDAO.getUserId(), cardDisplayCode = cardDisplayString))
            .wrapApiCall(context)
    }

    /**
     * Tells the server that the user skipped a registration step; the step name is passed through
     * as given.
     */
    fun skipRegistrationStep(context: Context, userId: String, registrationStepToSkip: String): Single<BaseResponse> {
        return SmartVendingService.appApi.skipRegistrationStep(SkipRegistrationStepRequest(
            context, userId,registrationStepToSkip)
        ).wrapApiCall(context)
    }

    /**
     * The survey status is sent as the enum's toString() text. The result and feedback are
     * optional and default to null.
     */
    fun updateSurveyStatus(context: Context, userId: String, surveyId: Int, status: SurveyModel.SurveyStatus, surveyResult: Int? = null, feedback: String? = null): Completable {
        return SmartVendingService.appApi.updateSurveyStatus(UpdateSurveyStatusRequest(context, userId, surveyId, status.toString(), surveyResult, feedback))
            .wrapApiCall(context)
    }

    /**
     * Registers the push token for a user on the given channel.
     */
    fun setPushToken(context: Context, userId: String, pushToken: String, channel: String): Completable {
        return SmartVendingService.appApi.setPushToken(SetPushTokenRequest(context, pushToken, userId, channel))
            .wrapApiCall(context)
    }

    /**
     * Sends the attestation JWS result for the user and returns the server's verdict.
     */
    fun sendAttestation(context: Context, userId: String, jwsResult: String): Single<SendAttestationResponse> {
        return SmartVendingService.appApi.sendAttestation(SendAttestationRequest(context, jwsResult, userId))
            .wrapApiCall(context)
    }

    /**
     * Goes to analyticsApi rather than appApi, but still gets the same 401/503 handling.
     */
    fun updateNotificationSettings(context: Context, userId: String, pushEnabled: Boolean, pushEnabledDetails: String?): Completable {
        return SmartVendingService.analyticsApi.updateNotificationSettings(UpdateNotificationRequest(context, userId, pushEnabled, pushEnabledDetails))
            .wrapApiCall(context)
    }

    /**
     * Opens a BLE session with a machine. The credit may be null, the MAC is normalised, and the
     * connection type is fixed to "BLE". The result is not wrapped.
     */
    fun startConnection(context: Context, walletBrand: String, credit: BigDecimal?, bleAddress: String, btScan: Boolean): Single<StartConnectionResponse> {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.startConnection(StartConnectionRequest(queryParams["appVersion"]!!,
            queryParams["appKey"]!!, queryParams["appCrc"]!!, queryParams["language"]!!,
            queryParams["deviceId"]!!, queryParams["brand"]!!, queryParams["clientTimestamp"]!!,
            UserDAO.getUserId(), walletBrand, credit, FormatUtil.cleanMacAddress(bleAddress), btScan, "BLE"))
    }

    fun easytransacInit(context: Context, userId: String, walletBrand: String, amount: Double, currency: String): Single<EasyTransacInitResponse> {
        // roundToInt rounds half up, so 12.5 becomes 13 and 12.4 becomes 12. The amount is passed
        // to the API as an Int.
        return SmartVendingService.appApi.easytransacInit(composeBaseQueryParam(context), userId, walletBrand, amount.roundToInt(), currency)
            .wrapApiCall(context)
    }

    /**
     * Lists the user's saved one-click payment methods for this wallet.
     */
    fun getEasytransacOneClickPayment(context: Context, userId: String, walletBrand: String) : Single<EasytransacPaymentsMethodResponse>{
        return SmartVendingService.appApi.getEasytransacOneClickPayments(composeBaseQueryParam(context), userId, walletBrand)
            .wrapApiCall(context)
    }

    /**
     * Starts a card payment flow and returns the data needed to run it.
     */
    fun cloudpaymentsInit(context: Context, userId: String, walletBrand: String): Single<CloudpaymentsInitResponse> {
        return SmartVendingService.appApi.cloudPaymentsInit(composeBaseQueryParam(context), userId, walletBrand)
            .wrapApiCall(context)
    }

    /**
     * Lists the saved one-click methods; the response type is specific to this payment service.
     */
    fun getCloudpaymentsOneClickPayment(context: Context, userId: String, walletBrand: String): Single<CloudpaymentsOneClickPaymentsResponse> {
        return SmartVendingService.appApi.getCloudpaymentsOneClickPayments(composeBaseQueryParam(context), userId, walletBrand)
            .wrapApiCall(context)
    }

    fun deleteEasytransacOneClick(context: Context, userId: String, walletBrand: String, clientId: String, alias: String): Completable {
        // The request receives alias before clientId, the reverse of this method's own parameter
        // order, so the positions must match the request constructor.
        val request = DeleteEasytransacOneClickRequest(context, userId, walletBrand, alias, clientId)
        return SmartVendingService.appApi.deleteEasytransacOneClick(request).wrapApiCall(context)
    }

    /**
     * Removes a saved method identified by its token.
     */
    fun deleteCloudpaymentsOneClick(context: Context, userId: String, walletBrand: String, token: String): Completable {
        return SmartVendingService.appApi.cloudpaymentsDeleteOneClick(
            DeleteCloudpaymentsOneClickRequest(
                context,
                userId,
                walletBrand,
                token
            )
        ).wrapApiCall(context)
    }

    /**
     * Token, transaction id and invoice id may all be null and are forwarded as they are.
     */
    fun finalizeCloudPayment(
        context: Context,
        userId: String,
        walletBrand: String,
        token: String?,
        transactionId: Long?,
        amount: BigDecimal,
        currency: String,
        invoiceId: String?
    ): Single<CloudpaymentsFinalizeResponse> {
        // The BigDecimal amount is converted to Double for the request body, so any precision a
        // Double cannot hold is lost at this point.
        return SmartVendingService.appApi.cloudpaymentsFinalize(
            CloudpaymentsFinalizeRequest(
                context,
                userId,
                walletBrand,
                transactionId,
                amount.toDouble(),
                token,
                currency,
                invoiceId
            )
        ).wrapApiCall(context)
    }

    /**
     * The amount is rounded with roundToInt, so 9.5 is sent as 10. The Maybe skips wrapApiCall,
     * and alias comes before clientId in the request, as in deleteEasytransacOneClick.
     */
    fun easytransacOneClickPayment(context: Context, userId: String, walletBrand: String, clientId: String, alias: String, amount: Double): Maybe<EasytransacOneClickResponse> {
        val easytransacOneClickRequest = EasytransacPaymentOneClickRequest(context, userId, walletBrand, alias, clientId, amount.roundToInt())
        return SmartVendingService.appApi.easytransacPaymentOneClick(easytransacOneClickRequest)
    }

    /**
     * Removes a saved method identified by its contract number.
     */
    fun deleteXpayOneClick(context: Context, userId: String, walletBrand: String, contractNum: String): Completable {
        return SmartVendingService.appApi.deleteXpayOneClick(
            DeleteXpayOneClickRequest(
                context,
                userId,
                walletBrand,
                contractNum
            )
        ).wrapApiCall(context)
    }

    /**
     * Sends the photo as a multipart form. The shared fields and the user id go in as plain form
     * fields, and the file goes in as the image part.
     */
    fun uploadProfileImage(context: Context, imageFile: File): Single<MultipartProfileImageResponse> {
        // A new builder per call, so fields from one upload never leak into another.
        val multipartBody = MultipartBody.Builder()
        multipartBody.setType(MultipartBody.FORM)

        // Base parameters as form fields
        composeBaseQueryParam(context).forEach { (key, value: String?) ->
            if (value != null) {
                // The map is typed as non-null, so the null check is only defensive. All seven
                // shared keys are normally added.
                multipartBody.addFormDataPart(key, value)
            }
        }

        // Set ID User
        UserDAO.getLoggedUserId()?.let { multipartBody.addFormDataPart("userId", it) }

        // Set Image
        val imageByteArray = imageFile.readBytes()
        // The whole file is read into memory by readBytes before the part is built, and its byte
        // count is used as the body length. The content type given is the multipart form type, not
        // an image type.
        multipartBody.addPart(
            MultipartBody.Part.createFormData(
                "image",
                imageFile.name,
                imageByteArray.toRequestBody(contentType = MultipartBody.FORM, offset = 0, byteCount = imageByteArray.size)
            )
        )

        // The body is built here, so the file is read when this method is called and not when the
        // upload is subscribed.
        return SmartVendingService.appApi.uploadProfileImage(multipartBody.build())
            .wrapApiCall(context)
    }

    /**
     * Syncs one stored purchase. The charged amount is derived from the credit before and after,
     * and a credit reversal is marked differently from an ordinary sale.
     */
    fun syncPurchaseProduct(context: Context, userId: String, transaction: LastTransactionRealm): Single<SyncResultResponse> {
        val queryParams = composeBaseQueryParam(context)
        // Stored as a percentage complement. A stored 20 is sent as 80, and a null stays null.
        val discountSurcharge: Int? = transaction.discountSurcharge?.let { 100 - it }
        // The amount is the absolute change in credit: with previous 5.00 and current 3.50 it
        // sends 1.50. For a CREDIT_REVERSAL, retry is forced to true and the type code is "D";
        // otherwise retry defaults to false and the code is "N". A missing wallet brand becomes
        // "", and the welfare amount is sent as its absolute value.
        return SmartVendingService.appApi.syncPurchaseProduct(
            PurchaseProductRequest(
                queryParams["appVersion"]!!,
                queryParams["appKey"]!!,
                queryParams["appCrc"]!!,
                queryParams["language"]!!,
                queryParams["deviceId"]!!,
                queryParams["brand"]!!,
                queryParams["clientTimestamp"]!!,
                userId,
                transaction.walletBrand ?: "",
                FormatUtil.cleanMacAddress(transaction.transactionBleAddress),
                transaction.currentCredit.subtract(transaction.previousCredit).abs(),
                transaction.currentCredit,
                transaction.rackPosition?.toString(),
                transaction.isFreeVend ?: false,
                transaction.ackWritten,
                if (transaction.type == TypeTransaction.CREDIT_REVERSAL) true else (transaction.retry ?: false),
                if (transaction.type == TypeTransaction.CREDIT_REVERSAL) "D" else "N",
                transaction.timestamp,
                transaction.note,
                discountSurcharge,
                transaction.sessionToken,
                transaction.welfareServiceId,
                transaction.transactionVmTimestamp,
                transaction.id,
                transaction.discountId,
                transaction.welfareAmount?.absoluteValue
            )
        ).wrapApiCall(context)
    }

    /**
     * Syncs a wallet change with the same amount rule as syncPurchaseProduct. The type code is
     * always "N" and retry defaults to false.
     */
    fun syncWallet(
        context: Context,
        userId: String,
        transaction: LastTransactionRealm
    ): Single<SyncResultResponse> {
        val queryParams = composeBaseQueryParam(context)
        // Positional arguments. The order must match SyncWalletRequest, including timestamp, note,
        // session token, the machine's own timestamp and the local id at the end.
        return SmartVendingService.appApi.syncWallet(SyncWalletRequest(queryParams["appVersion"]!!,
            queryParams["appKey"]!!, queryParams["appCrc"]!!, queryParams["language"]!!,
            queryParams["deviceId"]!!, queryParams["brand"]!!,
            queryParams["clientTimestamp"]!!,
            userId,
            transaction.walletBrand ?: "", FormatUtil.cleanMacAddress(transaction.transactionBleAddress),
            transaction.currentCredit.subtract(transaction.previousCredit).abs(),
            transaction.currentCredit, transaction.ackWritten,
            transaction.retry ?: false, "N", transaction.timestamp,
            transaction.note, transaction.sessionToken, transaction.transactionVmTimestamp, transaction.id))
            .wrapApiCall(context)
    }

    /**
     * Shared body for the five provider-specific recharge syncs below. Only the endpoint differs
     * between them.
     */
    private fun composeOnlineRechargeRequest(context: Context, userId: String, transaction: LastTransactionRealm, lastConnectedBleAddress: String?):OnlineRechargeRequest{
        val queryParams = composeBaseQueryParam(context)
        // Amount is the absolute credit change, for example 10.00 to 25.00 gives 15.00. The
        // payment id ties the sync to the provider payment, and the MAC of the last connected
        // machine is normalised and may be null.
        return OnlineRechargeRequest(queryParams["appVersion"]!!, queryParams["appKey"]!!, queryParams["appCrc"]!!, queryParams["language"]!!, queryParams["deviceId"]!!, queryParams["brand"]!!,
            queryParams["clientTimestamp"]!!,
            userId,
            transaction.walletBrand ?: "", transaction.currentCredit.subtract(transaction.previousCredit).abs(), transaction.currentCredit, transaction.retry ?: false,
            transaction.paymentId, transaction.timestamp, FormatUtil.cleanMacAddress(lastConnectedBleAddress))
    }

    /**
     * Each provider sync builds the same OnlineRechargeRequest through
     * composeOnlineRechargeRequest and differs only in the appApi endpoint it calls.
     */
    fun syncBraintreeRecharge(
        context: Context,
        userId: String,
        transaction: LastTransactionRealm,
        lastConnectedBleAddress: String?
    ): Single<SyncResultResponse> {
        return SmartVendingService.appApi.syncBraintreeOnlineRecharge(composeOnlineRechargeRequest(context, userId, transaction, lastConnectedBleAddress))
            .wrapApiCall(context)
    }

    /**
     * Same body as the other recharge syncs, sent to the XPay endpoint.
     */
    fun syncXPayRecharge(
        context: Context,
        userId: String,
        transaction: LastTransactionRealm,
        lastConnectedBleAddress: String?
    ): Single<SyncResultResponse> {
        return SmartVendingService.appApi.syncXPayOnlineRecharge(composeOnlineRechargeRequest(context, userId, transaction, lastConnectedBleAddress))
            .wrapApiCall(context)
    }

    /**
     * Same body as the other recharge syncs, sent to the Fondy endpoint.
     */
    fun syncFondyRecharge(
        context: Context,
        userId: String,
        transaction: LastTransactionRealm,
        lastConnectedBleAddress: String?
    ): Single<SyncResultResponse> {
        return SmartVendingService.appApi.syncFondyOnlineRecharge(composeOnlineRechargeRequest(context, userId, transaction, lastConnectedBleAddress))
            .wrapApiCall(context)
    }

    /**
     * Same body as the other recharge syncs, sent to the Adyen endpoint.
     */
    fun syncAdyenRecharge(
        context: Context,
        userId: String,
        transaction: LastTransactionRealm,
        lastConnectedBleAddress: String?
    ): Single<SyncResultResponse> {
        return SmartVendingService.appApi.syncAdyenOnlineRecharge(composeOnlineRechargeRequest(context, userId, transaction, lastConnectedBleAddress))
            .wrapApiCall(context)
    }

    /**
     * Same body as the other recharge syncs, sent to the Cloudpayments endpoint.
     */
    fun syncCloudpaymentsRecharge(
        context: Context,
        userId: String,
        transaction: LastTransactionRealm,
        lastConnectedBleAddress: String?
    ): Single<SyncResultResponse> {
        return SmartVendingService.appApi.syncCloudpaymentsOnlineRecharge(composeOnlineRechargeRequest(context, userId, transaction, lastConnectedBleAddress))
            .wrapApiCall(context)
    }

    /**
     * Similar to the provider syncs, but it sends the transaction's notificationId where those
     * send paymentId, and it uses its own request type.
     */
    fun syncOnlineRecharge(
        context: Context,
        userId: String,
        transaction: LastTransactionRealm,
        lastConnectedBleAddress: String?
    ): Single<SyncResultResponse> {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.notifyRecharge(NotifyRechargeRequest(queryParams["appVersion"]!!,
            queryParams["appKey"]!!, queryParams["appCrc"]!!, queryParams["language"]!!,
            queryParams["deviceId"]!!, queryParams["brand"]!!,
            queryParams["clientTimestamp"]!!,
            userId,
            transaction.walletBrand ?: "",
            transaction.currentCredit.subtract(transaction.previousCredit).abs(),
            transaction.currentCredit, transaction.retry ?: false,
            transaction.notificationId, transaction.timestamp, FormatUtil.cleanMacAddress(lastConnectedBleAddress))).wrapApiCall(context)
    }

    /**
     * Credit sync. It carries both the notification id and the transaction id, and no machine
     * address.
     */
    fun syncCreditTransaction(
        context: Context,
        userId: String,
        transaction: LastTransactionRealm
    ): Single<SyncResultResponse> {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.notifyCredit(NotifyCreditRequest(queryParams["appVersion"]!!,
            queryParams["appKey"]!!, queryParams["appCrc"]!!, queryParams["language"]!!,
            queryParams["deviceId"]!!, queryParams["brand"]!!,
            queryParams["clientTimestamp"]!!,
            userId,
            transaction.walletBrand ?: "",
            transaction.currentCredit.subtract(transaction.previousCredit).abs(),
            transaction.currentCredit, transaction.retry ?: false,
            transaction.notificationId, transaction.timestamp,
            transaction.transactionId)).wrapApiCall(context)
    }

    /**
     * Syncs a credit transfer. The transfer is identified by transferId, and the amount follows
     * the same absolute-difference rule.
     */
    fun syncTransferCredit(
        context: Context,
        userId: String,
        transaction: LastTransactionRealm
    ): Single<SyncResultResponse> {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.transferCredit(TransferCreditRequest(queryParams["appVersion"]!!,
            queryParams["appKey"]!!, queryParams["appCrc"]!!, queryParams["language"]!!,
            queryParams["deviceId"]!!, queryParams["brand"]!!,
            queryParams["clientTimestamp"]!!,
            userId,
            transaction.walletBrand ?: "",
            transaction.currentCredit.subtract(transaction.previousCredit).abs(),
            transaction.currentCredit, transaction.retry ?: false,
            transaction.timestamp,
            transaction.transferId)).wrapApiCall(context)
    }

    /**
     * Syncs an e-commerce purchase, identified by paymentId. No machine address is sent.
     */
    fun syncEcommercePurchase(
        context: Context,
        userId: String,
        transaction: LastTransactionRealm
    ): Single<SyncResultResponse> {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.ecommercePurchase(EcommercePurchaseRequest(queryParams["appVersion"]!!,
            queryParams["appKey"]!!, queryParams["appCrc"]!!, queryParams["language"]!!,
            queryParams["deviceId"]!!, queryParams["brand"]!!,
            queryParams["clientTimestamp"]!!,
            userId,
            transaction.walletBrand ?: "",
            transaction.currentCredit.subtract(transaction.previousCredit).abs(),
            transaction.currentCredit, transaction.retry ?: false,
            transaction.paymentId,
            transaction.timestamp)).wrapApiCall(context)
    }

    /**
     * Starts a pre-authorisation for a payment method on a connected machine. The session token
     * and normalised MAC come from the VendingMachine, and the wallet brand is read at call time.
     * paymentMethodId may be null.
     */
    fun connectionPreAuth(context: Context, vm: VendingMachine, paymentMethodType: String, paymentMethodId: String?, action: String) : Single<ConnectionPreAuthResponse> {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.connectionPreAuth(ConnectionPreAuthRequest(queryParams["appVersion"]!!,queryParams["appKey"]!!, queryParams["appCrc"]!!,
            queryParams["language"]!!, queryParams["deviceId"]!!, queryParams["brand"]!!,
            queryParams["clientTimestamp"]!!, UserDAO.getUserId(),
            UserWalletDAO.getCurrentWalletBrand(), vm.sessionToken,
            FormatUtil.cleanMacAddress(vm.bleAddress), paymentMethodType, action, paymentMethodId))
            .wrapApiCall(context)
    }

    /**
     * Closes a pre-authorisation by its order number. The body reuses
     * AddPaymentMethodFinalizeRequest.
     */
    fun connectionPreAuthFinalize(context: Context, orderNumber: String): Single<BaseResponse> {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.connectionPreAuthFinalize(AddPaymentMethodFinalizeRequest(queryParams["appVersion"]!!,
            queryParams["appKey"]!!, queryParams["appCrc"]!!,
            queryParams["language"]!!, queryParams["deviceId"]!!, queryParams["brand"]!!,
            queryParams["clientTimestamp"]!!, UserDAO.getUserId(),
            UserWalletDAO.getCurrentWalletBrand(), orderNumber))
            .wrapApiCall(context)
    }

    /**
     * Unlike getVmInfo, the BLE address is passed here without cleanMacAddress, so callers must
     * supply it in the form the endpoint expects.
     */
    fun getPurchasesList(context: Context, userId: String, walletBrand: String, bleAddress: String, sessionToken: Long, paymentMethodType: String):Single<PurchaseListResponse>{
        return SmartVendingService.appApi.getPurchasesList(composeBaseQueryParam(context), userId, walletBrand, bleAddress, sessionToken, paymentMethodType)
            .wrapApiCall(context)
    }

    /**
     * Checks the status of a Facebook id, which may be null. The result is not wrapped.
     */
    fun checkFbStatus(context: Context, fbId: String?): Single<CheckFbResponse> {
        return SmartVendingService.appApi.checkFbStatus(composeBaseQueryParam(context), fbId)
    }

    /**
     * Reads registration info for an optional user id. Not wrapped, so a 401 is not refreshed
     * here.
     */
    fun getUserInfo(context: Context, userId: String?): Maybe<UserRegistrationInfoResponse> {
        return SmartVendingService.appApi.getUserRegistrationInfo(composeBaseQueryParam(context), userId)
    }

    /**
     * Reads profile data, also without the 401/503 handling.
     */
    fun getProfileData(context: Context, userId: String?): Maybe<ProfileDataResponse> {
        return SmartVendingService.appApi.getProfileData(composeBaseQueryParam(context), userId)
    }

    /**
     * Records that the complete-profile pop-up was shown. The access token is optional and passed
     * beside the body.
     */
    fun completeProfilePopUpShowed(context: Context, accessToken: String?): Completable {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.completeProfilePopUpShowed(CompleteProfilePopUpShowedRequest(
            queryParams["appVersion"]!!, queryParams["appKey"]!!, queryParams["appCrc"]!!,
            queryParams["language"]!!, queryParams["deviceId"]!!, queryParams["brand"]!!,
            queryParams["clientTimestamp"]!!, UserDAO.getUserId()),
            accessToken)
    }

    /**
     * Sends the shared map and, separately, three of its own values plus the OS release. The same
     * brand, version and language therefore reach the endpoint twice, through both argument slots.
     */
    fun checkAppVersion(context: Context): Maybe<BaseResponse> {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.checkAppVersion(queryParams, queryParams["brand"]!!, queryParams["appVersion"]!!, queryParams["language"]!!, Build.VERSION.RELEASE)
    }

    /**
     * Fetches a client token with an explicit access token. Not wrapped.
     */
    fun getBtClientToken(context: Context, userId: String?, walletBrand: String, accessToken: String): Single<BraintreeResponse> {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.getBtClientToken(queryParams, userId, walletBrand, accessToken)
    }

    /**
     * A missing current wallet brand is sent as "" rather than null.
     */
    fun getPromo(context: Context): Maybe<PromoListResponse> {
        return SmartVendingService.appApi.getPromoList(composeBaseQueryParam(context), UserDAO.getLoggedUserId(), UserWalletDAO.getCurrentWalletBrand()?:"")
    }

    /**
     * The access token is read from the stored token map at call time and may be null if no tokens
     * are stored.
     */
    fun getServices(context: Context):Single<ServicesResponse> {
        return SmartVendingService.appApi.getServices(composeBaseQueryParam(context), UserDAO.getUserId(), UserWalletDAO.getCurrentWalletBrand(),UserDAO.getOAuthTokens()["accessToken"]).wrapApiCall(context)
    }

    /**
     * Reads the loyalty catalog for the current user and wallet, with the stored access token.
     */
    fun getLoyaltyCatalog(context: Context):Single<LoyaltyCatalogResponse> {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.getLoyaltyCatalog(queryParams, UserDAO.getUserId(), UserWalletDAO.getCurrentWalletBrand(),UserDAO.getOAuthTokens()["accessToken"]).wrapApiCall(context)
    }

    /**
     * Both item id and type may be null and are forwarded unchanged.
     */
    fun getLoyaltyCatalogItem(context: Context, catalogItemId: String?, catalogItemType: String?):Single<LoyaltyCatalogItemResponse> {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.getLoyaltyCatalogItem(queryParams, UserDAO.getUserId(), UserWalletDAO.getCurrentWalletBrand(),UserDAO.getOAuthTokens()["accessToken"], catalogItemId, catalogItemType).wrapApiCall(context)
    }

    /**
     * Unlocks one catalog item. The body holds the shared fields, the user, the current wallet and
     * the item.
     */
    fun unlockCatalogItem(context: Context, catalogItemId: String?, catalogItemType: String?): Completable {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.unlockLoyaltyCatalogItem(
            LoyaltyUnlockCatalogItemRequest(
                queryParams["appVersion"]!!,
                queryParams["appKey"]!!,
                queryParams["appCrc"]!!,
                queryParams["language"]!!,
                queryParams["deviceId"]!!,
                queryParams["brand"]!!,
                queryParams["clientTimestamp"]!!,
                UserDAO.getUserId(),
                UserWalletDAO.getCurrentWalletBrand(),
                catalogItemId,
                catalogItemType
            )
        ).wrapApiCall(context)
    }

    /**
     * Records acceptance of the loyalty tutorial. The access token is passed beside the body.
     */
    fun acceptLoyaltyProgram(context: Context): Completable {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.loyaltyTutorialAccepted(
            LoyaltyTutorialAcceptedRequest(
                queryParams["appVersion"]!!,
                queryParams["appKey"]!!,
                queryParams["appCrc"]!!,
                queryParams["language"]!!,
                queryParams["deviceId"]!!,
                queryParams["brand"]!!,
                queryParams["clientTimestamp"]!!,
                UserDAO.getUserId(),
                UserWalletDAO.getCurrentWalletBrand()
            ),
            UserDAO.getOAuthTokens()["accessToken"]
        ).wrapApiCall(context)
    }

    /**
     * Same body shape as acceptLoyaltyProgram, sent to the cancel-session endpoint.
     */
    fun loyaltyCancelSession(context: Context): Completable {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.loyaltyCancelSession(
            LoyaltyCancelSessionRequest(
                queryParams["appVersion"]!!,
                queryParams["appKey"]!!,
                queryParams["appCrc"]!!,
                queryParams["language"]!!,
                queryParams["deviceId"]!!,
                queryParams["brand"]!!,
                queryParams["clientTimestamp"]!!,
                UserDAO.getUserId(),
                UserWalletDAO.getCurrentWalletBrand()
            ),
            UserDAO.getOAuthTokens()["accessToken"]
        ).wrapApiCall(context)
    }

    /**
     * Fetches a Braintree client token for the current user and wallet, with the stored access
     * token.
     */
    fun getBraintreeClientToken(context: Context): Single<BraintreerAuthResponse> {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.getBraintreeClientToken(
            queryParams,
            UserDAO.getUserId(),
            UserWalletDAO.getCurrentWalletBrand(),
            UserDAO.getOAuthTokens()["accessToken"]
        ).wrapApiCall(context)
    }

    fun sendBraintreeNonceToServer(context: Context, amount: Int, paymentMethodNonce: String, paymentMethodType:String): Single<BraintreeNonceToServerResponse> {
        val queryParams = composeBaseQueryParam(context)
        // The client-side method type is mapped to the server's transaction type before the
        // request is built. finalizeXpayPayments reuses the same converter.
        val braintreeType = BraintreeManager.convertToServerTransactionType(paymentMethodType)
        return SmartVendingService.appApi.sendBraintreeNonceToServer(
            BraintreeSendNonceToServerRequest(
                queryParams["appVersion"]!!,
                queryParams["appKey"]!!,
                queryParams["appCrc"]!!,
                queryParams["language"]!!,
                queryParams["deviceId"]!!,
                queryParams["brand"]!!,
                queryParams["clientTimestamp"]!!,
                UserDAO.getUserId(),
                UserWalletDAO.getCurrentWalletBrand(),
                amount,
                paymentMethodNonce,
                braintreeType
            ),
            UserDAO.getOAuthTokens()["accessToken"]
        ).wrapApiCall(context)
    }

    /**
     * contractNumber defaults to null, which starts the payment without a stored contract.
     */
    fun initXpayPayment(context: Context,contractNumber: String? = null): Single<XPayInitResponse> {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.initXpayPayment(
            queryParams,
            UserDAO.getUserId(),
            UserWalletDAO.getCurrentWalletBrand(),
            UserDAO.getOAuthTokens()["accessToken"],
            contractNumber
        ).wrapApiCall(context)
    }

    /**
     * Lists the XPay saved methods for the current user and wallet.
     */
    fun getXpayOneClickPayments(context: Context): Single<XpayPaymentsMethodResponse> {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.getXpayOneClickPayments(
            queryParams,
            UserDAO.getUserId(),
            UserWalletDAO.getCurrentWalletBrand(),
            UserDAO.getOAuthTokens()["accessToken"]
        ).wrapApiCall(context)
    }

    /**
     * Only the amount and order number are required; the four method details default to null.
     */
    fun finalizeXpayPayments(
        context: Context,
        amount: Long,
        orderNumber: String,
        paymentMethodType: String? = null,
        paymentMethodContractNumber: String? = null,
        paymentMethodName: String? = null,
        paymentMethodIdentifier: String? = null,
    ) : Single<XPayNonceToServerResponse> {
        val queryParams = composeBaseQueryParam(context)
        // The nullable type is passed through the Braintree converter, so whatever that converter
        // returns for null is what the server receives.
        val paymentType = BraintreeManager.convertToServerTransactionType(paymentMethodType)
        return SmartVendingService.appApi.finalizeXpayPayment(
            XpayFinalizeRequest(
                queryParams["appVersion"]!!,
                queryParams["appKey"]!!,
                queryParams["appCrc"]!!,
                queryParams["language"]!!,
                queryParams["deviceId"]!!,
                queryParams["brand"]!!,
                queryParams["clientTimestamp"]!!,
                UserDAO.getUserId(),
                UserWalletDAO.getCurrentWalletBrand(),
                amount,
                orderNumber,
                paymentType,
                paymentMethodContractNumber,
                paymentMethodName,
                paymentMethodIdentifier
            ),
            UserDAO.getOAuthTokens()["accessToken"]
        ).wrapApiCall(context)
    }

    /**
     * Starts a Fondy payment for the current user and wallet.
     */
    fun initFondyPayment(context: Context): Single<FondyInitResponse> {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.initFondy(
            queryParams,
            UserDAO.getUserId(),
            UserWalletDAO.getCurrentWalletBrand(),
            UserDAO.getOAuthTokens()["accessToken"]
        ).wrapApiCall(context)
    }

    /**
     * Finalises the payment. The method type is sent as given, without the Braintree conversion.
     */
    fun finalizeFondyPayment(
        context: Context,
        amount: Int,
        orderId: String,
        paymentMethodType: String
    ): Single<ResultResponse> {
        val queryParams = composeBaseQueryParam(context)

        return SmartVendingService.appApi.finalizeFondyPayment(
            FondyFinalizeRequest(
                queryParams["appVersion"]!!,
                queryParams["appKey"]!!,
                queryParams["appCrc"]!!,
                queryParams["language"]!!,
                queryParams["deviceId"]!!,
                queryParams["brand"]!!,
                queryParams["clientTimestamp"]!!,
                UserDAO.getUserId(),
                UserWalletDAO.getCurrentWalletBrand(),
                amount,
                orderId,
                paymentMethodType
            ),
            UserDAO.getOAuthTokens()["accessToken"]
        ).wrapApiCall(context)
    }

    /**
     * Amount and currency are strings here and may be null; they are forwarded unchanged.
     */
    fun initRbk(context: Context, amount: String?, currencyCode: String?): Single<RBKMoneyInitResponse> {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.initRbk(
            queryParams,
            UserDAO.getUserId(),
            UserWalletDAO.getCurrentWalletBrand(),
            UserDAO.getOAuthTokens()["accessToken"],
            amount,
            currencyCode
        ).wrapApiCall(context)
    }

    /**
     * Takes the SDK token and return URL from the checkout setup parameters. In this API call the
     * access token comes first and the body second.
     */
    fun initAdyen(context: Context, parameters: CheckoutSetupParameters, amount: Int?, currency: String?): Single<AdyenInitResponse> {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.initAdyen(
            UserDAO.getOAuthTokens()["accessToken"],
            AdyenInitRequqest(
                queryParams["appVersion"]!!,
                queryParams["appKey"]!!,
                queryParams["appCrc"]!!,
                queryParams["language"]!!,
                queryParams["deviceId"]!!,
                queryParams["brand"]!!,
                queryParams["clientTimestamp"]!!,
                UserDAO.getUserId(),
                UserWalletDAO.getCurrentWalletBrand(),
                parameters.sdkToken,
                parameters.returnUrl,
                amount,
                currency
            )
        ).wrapApiCall(context)
    }

    /**
     * Forwards the checkout result payload, which may be null, to finalise the payment.
     */
    fun finalizeAdyenPayment(context: Context, payload: String?): Single<AdyenFinalizeResponse> {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.finalizeAdyenPayment(
            AdyenFinalizeRequest(
                queryParams["appVersion"]!!,
                queryParams["appKey"]!!,
                queryParams["appCrc"]!!,
                queryParams["language"]!!,
                queryParams["deviceId"]!!,
                queryParams["brand"]!!,
                queryParams["clientTimestamp"]!!,
                UserDAO.getUserId(),
                UserWalletDAO.getCurrentWalletBrand(),
                payload
            ),
            UserDAO.getOAuthTokens()["accessToken"]
        ).wrapApiCall(context)
    }

    /**
     * Records the profile-image consent for the current user.
     */
    fun setProfileImgConsent(context: Context): Single<SetProfileImgConsentResponse> {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.setProfileImageConsent(
            SetProfileImageConsentRequest(
                queryParams["appVersion"]!!,
                queryParams["appKey"]!!,
                queryParams["appCrc"]!!,
                queryParams["language"]!!,
                queryParams["deviceId"]!!,
                queryParams["brand"]!!,
                queryParams["clientTimestamp"]!!,
                UserDAO.getUserId()
            ),
            UserDAO.getOAuthTokens()["accessToken"]
        ).wrapApiCall(context)
    }

    /**
     * Sends the contact list, which may be null, with a type string. The response carries the
     * filtered contacts.
     */
    fun filterContacts(context: Context, contactList: List<ContactInfo>?, type: String?): Single<FilterContactsResponse> {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.filterContacts(
            FilterContactsRequest(
                queryParams["appVersion"]!!,
                queryParams["appKey"]!!,
                queryParams["appCrc"]!!,
                queryParams["language"]!!,
                queryParams["deviceId"]!!,
                queryParams["brand"]!!,
                queryParams["clientTimestamp"]!!,
                UserDAO.getUserId(),
                type,
                contactList
            ),
            UserDAO.getOAuthTokens()["accessToken"]
        ).wrapApiCall(context)
    }

    /**
     * Goes through wrapApiCall, so a 503 during logout also triggers
     * doLogoutForServiceUnavailable.
     */
    fun logout(context: Context): Completable {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.logout(
            LogoutRequest(
                queryParams["appVersion"]!!,
                queryParams["appKey"]!!,
                queryParams["appCrc"]!!,
                queryParams["language"]!!,
                queryParams["deviceId"]!!,
                queryParams["brand"]!!,
                queryParams["clientTimestamp"]!!,
                UserDAO.getUserId()),
            UserDAO.getOAuthTokens()["accessToken"]
        ).wrapApiCall(context)
    }

    /**
     * Fetches the rule detail for one screen type.
     */
    fun getScreenRuleDetail(context: Context, screenType: String?): Single<ScreenRuleDetail> {
        return  SmartVendingService.appApi.getScreenRulesDetail(
            composeBaseQueryParam(context),
            UserDAO.getUserId(),
            UserWalletDAO.getCurrentWalletBrand(),
            UserDAO.getOAuthTokens()["accessToken"],
            screenType
        ).wrapApiCall(context)
    }

    /**
     * Fetches the screens of the given type for the current user and wallet.
     */
    fun getScreens(context: Context, screenType: String?): Single<ScreensResponse> {
        return  SmartVendingService.appApi.getScreens(
            composeBaseQueryParam(context),
            UserDAO.getUserId(),
            UserWalletDAO.getCurrentWalletBrand(),
            UserDAO.getOAuthTokens()["accessToken"],
            screenType
        ).wrapApiCall(context)
    }

    /**
     * Each call sends a new random session token, the text of the absolute value of
     * Random().nextLong(). Note that context is the second parameter here.
     */
    fun getListOfCities(stringCondition: String?,context: Context): Single<GetCitiesResponse> {
       return  SmartVendingService.mapsApi.getCityList(stringCondition,
           sessionToken = Random().nextLong().absoluteValue.toString()).wrapApiCall(context)
    }

    /**
     * No user id is sent, only the optional wallet brand. The trailing argument is fixed to null.
     */
    fun getPrivacyPolicy(context: Context, walletBrand: String?= null): Single<PrivacyPolicyResponse> {
        val queryParams = composeBaseQueryParam(context)

        return SmartVendingService.appApi.getPrivacyPolicy(
            GetPrivacyPolicyRequest(
                queryParams["appVersion"]!!,
                queryParams["appKey"]!!,
                queryParams["appCrc"]!!,
                queryParams["language"]!!,
                queryParams["deviceId"]!!,
                queryParams["brand"]!!,
                queryParams["clientTimestamp"]!!,
                walletBrand,
                null
            ),
            UserDAO.getOAuthTokens()["accessToken"]
        ).wrapApiCall(context)
    }

    /**
     * Sends only the shared fields, with the last request argument fixed to null.
     */
    fun getTermsAndCondition(context: Context): Single<TermsConditionsResponse> {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.getTermsCondition(
            GetTermsConditionRequest(
                queryParams["appVersion"]!!,
                queryParams["appKey"]!!,
                queryParams["appCrc"]!!,
                queryParams["language"]!!,
                queryParams["deviceId"]!!,
                queryParams["brand"]!!,
                queryParams["clientTimestamp"]!!,
                null
            ),
            UserDAO.getOAuthTokens()["accessToken"]
        ).wrapApiCall(context)
    }

    /**
     * The action string is passed through as given, so the same endpoint serves every action the
     * server accepts.
     */
    fun deleteAccount(context: Context, action: String): Single<DeleteAccountResponse> {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.deleteAccount(
            DeleteAccountRequest(
                queryParams["appVersion"]!!,
                queryParams["appKey"]!!,
                queryParams["appCrc"]!!,
                queryParams["language"]!!,
                queryParams["deviceId"]!!,
                queryParams["brand"]!!,
                queryParams["clientTimestamp"]!!,
                UserDAO.getUserId(),
                action
            ),
            UserDAO.getOAuthTokens()["accessToken"]
        ).wrapApiCall(context)
    }

    /**
     * The BLE name falls back through setBleName, so a null argument becomes the stored preference
     * or "".
     */
    fun updateWalletPrivacy(context: Context,walletPrivacyAndTermsModel: WalletPrivacyAndTermsModel?,bleName:String?): Completable {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.updateWalletPrivacy(
            UpdateWalletPrivacyRequest(
                queryParams["appVersion"]!!,
                queryParams["appKey"]!!,
                queryParams["appCrc"]!!,
                queryParams["language"]!!,
                queryParams["deviceId"]!!,
                queryParams["brand"]!!,
                queryParams["clientTimestamp"]!!,
                UserWalletDAO.getCurrentWalletBrand(),
                walletPrivacyAndTermsModel,
                UserDAO.getUserId(),
                setBleName(bleName)
            ),
            UserDAO.getOAuthTokens()["accessToken"]
        ).wrapApiCall(context)
    }

    /**
     * A non-null argument is returned unchanged. Null falls back to the "BLE_NAME_FOR_PP"
     * preference, and if that is absent too, the result is "".
     */
    private fun setBleName(bleName: String?):String{
        var finalBleName = bleName
        if (finalBleName == null ) {
            finalBleName = SharedPreferenceManager.get().getString("BLE_NAME_FOR_PP", null) ?: ""
        }
        return finalBleName
    }

    /**
     * The BLE address is sent as given, without cleanMacAddress, and the wallet brand comes from
     * setWalletBrand.
     */
    fun getVmProducts(context: Context,bleAddress:String):Single<VmProductsResponse>{
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.getVmProducts(queryParams,
            UserDAO.getOAuthTokens()["accessToken"],
            bleAddress,setWalletBrand()).wrapApiCall(context)
    }

    /**
     * Returns the current wallet brand only when the user has exactly one wallet. With zero or
     * several wallets it returns "".
     */
    private fun setWalletBrand(): String {
        var walletBrand = ""
        val sizeOfWallets = UserWalletDAO.walletsSize()
        if (sizeOfWallets == 1){
            walletBrand = MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getUserId())
        }
        return walletBrand
    }

    /**
     * Promo id and type identify the item; the user, wallet and token are read at call time.
     */
    fun getPromoDetail(context: Context, promoId: String,promoType: String): Single<PromoAdvResponse> {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.getPromoDetail(queryParams,
            UserDAO.getUserId(),
            UserWalletDAO.getCurrentWalletBrand(),
            UserDAO.getOAuthTokens()["accessToken"],
            promoId,promoType).wrapApiCall(context)
    }

    /**
     * forceTransfer is sent as "true" or "false". The wallet brand is a named argument and lands
     * wherever CheckTransferRequest declares it.
     */
    fun checkTransfer(context: Context, recipientUser: String, forceTransfer: Boolean): Single<CheckTransferResponse> {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.checkTransfer(
            CheckTransferRequest(
                queryParams["appVersion"]!!,
                queryParams["appKey"]!!,
                queryParams["appCrc"]!!,
                queryParams["language"]!!,
                queryParams["deviceId"]!!,
                queryParams["brand"]!!,
                queryParams["clientTimestamp"]!!,
                UserDAO.getUserId(),
                recipientUser,
                forceTransfer.toString(),
                walletBrand = UserWalletDAO.getCurrentWalletBrand()
            ),
            UserDAO.getOAuthTokens()["accessToken"]
        ).wrapApiCall(context)
    }

    /**
     * Builds the same SetPhoneNumberRequest as setPhoneNumber but sends it to the update endpoint
     * and gets a verification-code response. Not wrapped.
     */
    fun updatePhoneNumber(context: Context, userId: String, phoneNumber: String, countryIsoCode: String, userPrivacyAndTermsModel: UserPrivacyAndTermsModel?, accessToken: String?, token: String?): Maybe<NewVerificationCodeResponse> {
        val isHMS = ("gms" == "hms").toString()
        val setPhoneNumberRequest = SetPhoneNumberRequest(context, phoneNumber, userId, countryIsoCode, userPrivacyAndTermsModel, isHMS, token)
        return SmartVendingService.appApi.updatePhoneNumber(accessToken, setPhoneNumberRequest)
    }

    /**
     * A null limit is sent as the text "null", because Int?.toString() returns that. The direction
     * is sent as the enum's toString(), and walletBrand is fixed to null.
     */
    fun getNotifications(context: Context, startId: Int?, limit: Int?, direction: TypeListNotificationDirection): Single<NotificationsResponse> {
        val userId = UserDAO.getUserId()
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.getNotifications(
            queryParams,
            userId,
            startId,
            limit.toString(),direction.toString(),
            walletBrand = null
        ).wrapApiCall(context)
    }

    /**
     * Fetches the notifications again for the current user, with the stored access token.
     */
    fun refreshNotifications(context: Context): Single<NotificationsResponse> {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.refreshNotifications(
            queryParams, UserDAO.getUserId(),
            UserDAO.getOAuthTokens()["accessToken"]
        ).wrapApiCall(context)
    }

    /**
     * Applies one status to all the given notification ids in a single request.
     */
    fun updateNotificationStatus(context: Context,status:String,notificationsId:IntArray):Single<UpdateNotificationsResponse>{
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.updateNotificationState(
            UserDAO.getOAuthTokens()["accessToken"],
            UpdateStatusRequest(
                queryParams["appVersion"]!!,
                queryParams["appKey"]!!,
                queryParams["appCrc"]!!,
                queryParams["language"]!!,
                queryParams["deviceId"]!!,
                queryParams["brand"]!!,
                queryParams["clientTimestamp"]!!,
                UserDAO.getUserId(),
                status,
                notificationsId
            ) ).wrapApiCall(context)
    }

    /**
     * Links a Facebook account to the current user. The result is not wrapped.
     */
    fun setFacebookAccount(context: Context,facebookAccessToken: String): Completable {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.setFacebookAccount(
            SetFacebookAccountRequest(
                queryParams["appVersion"]!!,
                queryParams["appKey"]!!,
                queryParams["appCrc"]!!,
                queryParams["language"]!!,
                queryParams["deviceId"]!!,
                queryParams["brand"]!!,
                queryParams["clientTimestamp"]!!,
                UserDAO.getUserId(),
                facebookAccessToken
            ),
            UserDAO.getOAuthTokens()["accessToken"]
        )
    }

    /**
     * Opens a credit-problem ticket. The problem code, description, amount and time come from
     * problemInfo. The wallet brand is sent only when no machine address is known, and the
     * trailing fields go out as null or an empty list.
     */
    fun openTicketForCreditProblem(context: Context, bleAddress: String?, ticketType: String, problemInfo: CreditProblemInfo,
                                   forceSend: Boolean?, content: List<EventModel>):Completable {
        // "true" whenever the NFC status is anything other than NFC_UNAVAILABLE, including when
        // NFC is present but switched off.
        val nfcStatus = (NfcManager(context).getNfcStatus() != NfcManager.NFC_UNAVAILABLE).toString()
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.openTicket(
            TicketClusteredRequest(
                queryParams["appVersion"]!!,
                queryParams["appKey"]!!,
                queryParams["appCrc"]!!,
                queryParams["language"]!!,
                queryParams["deviceId"]!!,
                queryParams["brand"]!!,
                queryParams["clientTimestamp"]!!,
                UserDAO.getUserId(),
                setWalletBrandIfBleAddressIsNull(bleAddress),
                ticketType,
                problemInfo.contentCode,
                problemInfo.desc,
                problemInfo.creditAmount,
                problemInfo.timestamp,
                forceSend,
                Build.BRAND,
                Build.MODEL,
                nfcStatus, Build.VERSION.RELEASE, bleAddress, null , content, null, emptyList(), null, null
            ),
            UserDAO.getOAuthTokens()["accessToken"]
        )
    }

    /**
     * Returns the current wallet brand for the user only when bleAddress is null; with an address
     * it returns null.
     */
    private fun setWalletBrandIfBleAddressIsNull(bleAddress: String?): String? {
        var walletBrand: String? = null
        if (bleAddress==null){
            walletBrand = MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getUserId())
        }
        return walletBrand
    }

    /**
     * The wallet comes from the wallet selected in faultProblemInfo. No amount, time or machine
     * address is sent, and forceSend is fixed to false.
     */
    fun openTicketForFault(context: Context, faultProblemInfo: FaultProblemInfo, ticketType: String,
                           content: List<EventModel>): Completable {
        val queryParams = composeBaseQueryParam(context)
        val nfcStatus = (NfcManager(context).getNfcStatus() != NfcManager.NFC_UNAVAILABLE).toString()
        return SmartVendingService.appApi.openTicketForFault(
            TicketClusteredRequest(
                queryParams["appVersion"]!!,
                queryParams["appKey"]!!,
                queryParams["appCrc"]!!,
                queryParams["language"]!!,
                queryParams["deviceId"]!!,
                queryParams["brand"]!!,
                queryParams["clientTimestamp"]!!,
                UserDAO.getUserId(),
                faultProblemInfo.walletSelected,
                ticketType,
                faultProblemInfo.contentCode,
                faultProblemInfo.description,
                null ,
                null ,
                ticketForceSend = false,
                Build.BRAND,
                Build.MODEL,
                nfcStatus,
                Build.VERSION.RELEASE,
                null,
                null , content,  null, emptyList(), null, null
            ),
            UserDAO.getOAuthTokens()["accessToken"]
        )
    }

    /**
     * Like openTicketForFault, but it carries a device address, and the wallet brand is set only
     * when the user has exactly one wallet.
     */
    fun openTicketForFaultOrSoldOut(context: Context, contentCode: String?, contentDescription: String?, ticketType: String,
                                    content: List<EventModel>, deviceAddress: String?): Completable {
        val queryParams = composeBaseQueryParam(context)
        val nfcStatus = (NfcManager(context).getNfcStatus() != NfcManager.NFC_UNAVAILABLE).toString()
        val walletBrand = setWalletBrandIfSizeOneElseNull()
        return SmartVendingService.appApi.openTicketForFault(
            TicketClusteredRequest(
                queryParams["appVersion"]!!,
                queryParams["appKey"]!!,
                queryParams["appCrc"]!!,
                queryParams["language"]!!,
                queryParams["deviceId"]!!,
                queryParams["brand"]!!,
                queryParams["clientTimestamp"]!!,
                UserDAO.getUserId(),
                walletBrand,
                ticketType,
                contentCode,
                contentDescription,
                null ,
                null ,
                ticketForceSend = false,
                Build.BRAND,
                Build.MODEL,
                nfcStatus,
                Build.VERSION.RELEASE,
                deviceAddress, null , content,  null, emptyList(), null, null
            ),
            UserDAO.getOAuthTokens()["accessToken"]
        )
    }

    /**
     * Unlike setWalletBrand, it returns null rather than "" for zero or several wallets, and it
     * looks the brand up by the logged user id.
     */
    private fun setWalletBrandIfSizeOneElseNull(): String? {
        var walletBrand: String? = null
        val sizeOfWallets = UserWalletDAO.walletsSize()
        if (sizeOfWallets == 1){
            walletBrand = MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId())
        }
        return walletBrand
    }

    /**
     * Same validation and request as updateProfile, sent to the editing endpoint, and it returns
     * the updated profile instead of completing.
     */
    fun updateProfileForEditing(
        context: Context,
        userProfile: UpdateProfileRequest.ProfileToUpdate,
        accessToken: String
    ): Single<UpdateProfileResponse> {
        FormatUtil.validateProfileToUpdate(userProfile, context)
        val logEventRequest = UpdateProfileRequest(context, userProfile)
        return SmartVendingService.appApi.updateProfileForEditing(accessToken, logEventRequest).wrapApiCall(context)
    }

    /**
     * Fetches the promo preview for the wallet the caller names.
     */
    fun getPromoPreview(context: Context,walletBrand: String): Single<PromoPreviewResponse> {
        return SmartVendingService.appApi.getPromoPreview(composeBaseQueryParam(context), UserDAO.getUserId(),walletBrand)
            .wrapApiCall(context)
    }

    /**
     * Sends an attestation token with the caller's access token and user id. The final flag is the
     * literal comparison, so it is false as written.
     */
    fun checkAdditionalResult(
        context: Context,
        attestationToken: String,
        accessToken: String,
        userId: String,
        walletBrand: String?
    ): Single<BaseResponse> {
        val queryParams = composeBaseQueryParam(context)
        return SmartVendingService.appApi.checkAdditionalResult(
            accessToken, CheckAdditionalResultRequest(
                queryParams["appVersion"]!!,
                queryParams["appKey"]!!,
                queryParams["appCrc"]!!,
                queryParams["language"]!!,
                queryParams["deviceId"]!!,
                queryParams["brand"]!!,
                queryParams["clientTimestamp"]!!,
                userId,
                attestationToken,
                "gms" == "hms"
            )
        ).wrapApiCall(context)
    }

    /**
     * Rounds the amount like easytransacInit, so 7.5 is sent as 8, and adds an optional token.
     */
    fun wordlineInit(context: Context, userId: String, walletBrand: String, amount: Double, currency: String,token: String?): Single<WordlineInitResponse> {
        return SmartVendingService.appApi.wordlineInit(composeBaseQueryParam(context), userId, walletBrand, amount.roundToInt(), currency,token)
            .wrapApiCall(context)
    }
    
    /**
     * Lists the user's saved one-click methods for this wallet.
     */
    fun getWordlineOneClickPayment(context: Context, userId: String, walletBrand: String) : Single<WordlinePaymentsMethodResponse> {
        return SmartVendingService.appApi.getWordlineOneClickPayments(composeBaseQueryParam(context), userId, walletBrand)
            .wrapApiCall(context)
    }

    /**
     * Removes a saved method by its id.
     */
    fun deleteWordlineOneClick(context: Context, userId: String, walletBrand: String, id: String): Completable {
        val request = DeleteWordlineOneClickRequest(context, userId, walletBrand, id)
        return SmartVendingService.appApi.deleteWordlineOneClick(request).wrapApiCall(context)
    }

    /**
     * Rounds the amount with roundToInt and passes alias before clientId, as
     * easytransacOneClickPayment does. The Maybe is not wrapped.
     */
    fun wordlineOneClickPayment(context: Context, userId: String, walletBrand: String, clientId: String, alias: String, amount: Double): Maybe<WordlineOneClickResponse> {
        val wordlineOneClickRequest = WordlinePaymentOneClickRequest(context, userId, walletBrand, alias, clientId, amount.roundToInt())
        return SmartVendingService.appApi.wordlinePaymentOneClick(wordlineOneClickRequest)
    }

}
