/*
 * Drives a sale-point onboarding consent screen: it fills three display texts with a wallet brand,
 * sends a "legal content only" privacy consent to the server and mirrors it into Realm, verifies a
 * scanned QR code, and finally opens the main page. `initialize` must run first, because it sets
 * the lateinit `context` and `mWalletBrand`, which the later calls dereference.
 * `updateWalletThirdPart` prepares the shared consent model and user id,
 * `callWalletPrivacyAndTermsUpdate` checks connectivity, and `updateWalletPrivacy` performs the Rx
 * request and signals `acceptProfilingNavigation` on success. `callVerifyQrCodeAfterPrivacy` is a
 * separate coroutine path that signals `acceptProfilingNavigationWs`, while `goToMainPage` resends
 * the stored model and closes or leaves the onboarding activity.
 */
package com.renrafen.vending.ui.onboarding.sale_point_privacy_policy

import dagger.hilt.android.lifecycle.HiltViewModel
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.manager.eventbus.BusManager
import com.renrafen.vending.manager.network.http.HttpManager
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.model.dto.WalletPrivacyAndTermsModel
import com.renrafen.vending.model.dto.WalletServices
import com.renrafen.vending.persistence.dao.PrivacyAndTermsDAO
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.entity.UserRealmEntity
import com.renrafen.vending.persistence.entity.WalletRealmEntity
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.repository.QrCodeRepository
import com.renrafen.vending.ui.activity.MainPageActivity
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.onboarding.sale_point_privacy_policy.model.PrivacyPolicyFlowInformation
import com.renrafen.vending.ui.onboarding.search_sale_point.SearchSalePointFragment
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.exceptions.UserNotFoundException
import com.renrafen.vending.util.logger.logdatamodel.SwitchWalletType
import com.renrafen.vending.util.network.SmartVendingClient
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.network.models.VerifyQrCodeResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.realm.Realm
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Hilt supplies the QR repository and the flow-information object, and `updateWalletPrivacy` sets
 * `hasWalletBeenCreated` on that object after a successful update.
 */
@HiltViewModel
class SalePointPrivacyPolicyViewModel
@Inject
constructor(
    private val qrCodeRepository: QrCodeRepository,
    private var privacyPolicyFlowInformation: PrivacyPolicyFlowInformation
) : BaseViewModel() {

    // The three texts are set with `postValue`, so `initialize` may be called from any thread and
    // observers receive them on the main thread.
    val title: MutableLiveData<String> by lazy { MutableLiveData() }
    val subtitle: MutableLiveData<String> by lazy { MutableLiveData() }
    val privacyPolicy: MutableLiveData<String> by lazy { MutableLiveData() }

    private var checkServiceErrorNum = 0

    // Only `initialize` assigns this; `goToMainPage` reads it for the request and analytics, so
    // calling that first throws UninitializedPropertyAccessException.
    lateinit var context: Context

    // Written by `updateWalletThirdPart` and rebuilt after a successful `goToMainPage`; it stays
    // null if neither has run, and it is the body sent by both server updates.
    private var mWalletPrivacyAndTermsModelTmp: WalletPrivacyAndTermsModel? = null
    // Copied out of the Realm user while the Realm is still open, so the later asynchronous
    // success handler needs only this string and not the closed Realm object.
    private var mUserIdTmp: String? = null
    // Holds the `walletId` argument of `initialize`, not `walletBrand`; it is the key for the
    // Realm wallet updates and the value logged to analytics.
    private var mWalletBrand: String? = ""
    private var mWalletBrandTmp: String? = ""
    private var mSwitchWalletType: String? = null
    // Collects the Rx subscriptions started by `updateWalletPrivacy` and `goToMainPage`.
    protected val disposables = CompositeDisposable()

    // Posted after the server update and the local Realm update have both succeeded; the `Ws`
    // variant is posted only after QR verification.
    val acceptProfilingNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }
    val acceptProfilingNavigationWs: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }

    // `walletBrand` is only the format argument for the three texts, while `walletId` is stored
    // for the Realm and analytics calls; a null `context` throws here through `!!`.
    fun initialize(walletBrand: String?, walletId: String?, context: Context?) {
        mWalletBrand = walletId
        this.context = context!!

        // Each of the three resource strings is used as a format pattern with `walletBrand` as its
        // single argument.
        val mTitle = context.getString(R.string.single_wallet_services_title)
        val mStringTitle = String.format(mTitle, walletBrand)
        title.postValue(mStringTitle)

        val mSubtitle = context.getString(R.string.sale_point_onboarding_subtitle)
        val mStringSubtitle = String.format(mSubtitle, walletBrand)
        subtitle.postValue(mStringSubtitle)

        val mPrivacyPolicy = context.getString(R.string.sale_point_onboarding_privacy_policy)
        val mStringPP = String.format(mPrivacyPolicy, walletBrand)
        privacyPolicy.postValue(mStringPP)
    }

    // Registers this ViewModel on the event bus and the activity with the HTTP manager;
    // `unregisterHttp` undoes both, so the two calls should be paired over the screen's lifecycle.
    fun registerHttp(activity: Activity?) {
        BusManager.getInstance().register(this)
        HttpManager.getInstance().registerHttpManager(activity)
    }

    fun unregisterHttp(activity: Activity?) {
        BusManager.getInstance().unregister(this)
        HttpManager.getInstance().unregisterHttpManager(activity)
    }

    // Entry point for the consent update: it checks connectivity first, then reads the stored
    // user, builds the consent model and hands off to `callWalletPrivacyAndTermsUpdate`.
    fun updateWalletThirdPart(context: Context?, activity: Activity?) {
        if (!OSUtils.hasInternetConnection(activity)) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.notice_dialog_title,
                        messageRes = R.string.no_internet_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = {
                            viewModelScope.launch {
                                // The retry button re-enters the whole method, so connectivity is
                                // checked again and the model is rebuilt.
                                updateWalletThirdPart(context, activity)
                            }
                        },
                        secondaryButtonRes = R.string.generic_close
                    )
                )
            )
            // Returning here leaves the model and user id untouched and sends nothing.
            return
        }

        // Only UserNotFoundException is caught; in that case the stack trace is printed and no
        // request, loading state or alert follows.
        try {
            Realm.getDefaultInstance().use { realm ->
                val user: UserRealmEntity = UserDAO.getUser(realm)

                // Only legal content is accepted; all four optional consents are sent as false.
                WalletPrivacyAndTermsModel().apply {
                    legalContentAccepted = true
                    personalDataElaboration = false
                    promotionalCommunication = false
                    promotionalNoProfilingCommunication = false
                    personalDataTransfer = false
                }.also { mWalletPrivacyAndTermsModelTmp = it }
                mUserIdTmp = user.userId
                callWalletPrivacyAndTermsUpdate(context, activity)
            }
        } catch (e: UserNotFoundException) {
            e.printStackTrace()
        }
    }

    // Writes the accepted consent locally in three steps, in this order: store the privacy flags
    // for the brand, mark that brand as the last updated wallet, then make a one-element wallet
    // list with `mWalletBrand` the user's current wallet; `mWalletBrand!!` throws if `initialize`
    // never set it.
    private fun updateLocalWalletPrivacy(context: Context, privacyModel: WalletPrivacyAndTermsModel?, userId: String) {
        Realm.getDefaultInstance().use { mRealm ->
            UserDAO.getUserById(userId, mRealm)
            val walletRealmEntityList =
                listOf(WalletRealmEntity(mWalletBrand!!))

            PrivacyAndTermsDAO.updateWalletPrivacyByBrand(privacyModel, mWalletBrand)
            UserWalletDAO.saveLastUpdateWalletOnCorrectWallet(mWalletBrand)
            UserWalletDAO.initCurrentWalletAfterSave(walletRealmEntityList, userId, mRealm)
        }
    }

    // Checks connectivity again using `context`, then sends the update together with the BLE name
    // stored under `BLE_NAME_FOR_PP`; that name is null when the key is absent.
    internal fun callWalletPrivacyAndTermsUpdate(context: Context?, activity: Activity?) {

        if (OSUtils.hasInternetConnection(context)) {
            val bleName = SharedPreferenceManager.get().getString(SearchSalePointFragment.BLE_NAME_FOR_PP, null)
            mWalletBrandTmp = mWalletBrand

            showLoading.postValue(Event(true))
            updateWalletPrivacy(context!!, mWalletPrivacyAndTermsModelTmp, bleName)
        } else if (context != null) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.notice_dialog_title,
                        messageRes = R.string.no_internet_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = {
                            viewModelScope.launch {
                                callWalletPrivacyAndTermsUpdate(context, activity)
                            }
                        },
                        secondaryButtonRes = R.string.generic_close
                    )
                )
            )
        }
    }

    // The request runs on the IO scheduler and its callbacks on the main thread, so the Realm
    // writes and LiveData posts below happen on the main thread; loading is hidden both in
    // `doOnTerminate` and in each callback.
    private fun updateWalletPrivacy(context: Context, walletPrivacyAndTermsModelTmp: WalletPrivacyAndTermsModel?, bleName: String?) {
        disposables.add(
            SmartVendingClient.updateWalletPrivacy(context, walletPrivacyAndTermsModelTmp, bleName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoading.postValue(Event(true)) }
                .doOnTerminate { showLoading.postValue(Event(false)) }
                .subscribe(
                    {
                        showLoading.postValue(Event(false))

                        // `mUserIdTmp!!` requires that this call came through
                        // `updateWalletThirdPart`, which is the only place that sets the user id.
                        updateLocalWalletPrivacy(context, walletPrivacyAndTermsModelTmp, mUserIdTmp!!)

                        AnalyticsManager.getInstance(context).logFirebaseOnBoardingWalletEnabled(mWalletBrand!!)
                        AnalyticsManager.getInstance(context).logFirebaseOnBoardingWalletSelect(mWalletBrand!!)
                        // `postValue` delivers on a later main-thread pass, so
                        // `hasWalletBeenCreated` is already true when the navigation observer
                        // runs.
                        acceptProfilingNavigation.postValue(Event(Unit))
                        privacyPolicyFlowInformation.hasWalletBeenCreated = true
                    },
                    {
                        // On failure, neither Realm nor the flow-information flag is changed; only
                        // the generic error alert is shown.
                        showLoading.postValue(Event(false))
                        handleGenericError()
                    }
                )
        )
    }

    // True only when the string equals the `toString()` of USER_CHANGE_WALLET, TAP or VM_SELECT;
    // null or any other value gives false.
    private fun checkSwitchType(switchWalletType: String?): Boolean {
        return SwitchWalletType.USER_CHANGE_WALLET.toString() == switchWalletType || SwitchWalletType.TAP.toString() == switchWalletType || SwitchWalletType.VM_SELECT.toString() == switchWalletType
    }

    // Copies each service's name and icon into a new `WalletServices` whose third argument is
    // false; an empty list gives an empty result, while a null list or a null element throws
    // through `!!`.
    fun getWalletServiceList(userWallet: WalletRealmEntity): MutableList<WalletServices> {
        val walletServicesList: MutableList<WalletServices>
        walletServicesList = ArrayList()

        for (i in userWallet.walletServices!!.indices) {
            walletServicesList.add(
                WalletServices(
                    userWallet.walletServices!!.get(i)!!.walletServiceName, userWallet.walletServices!!.get(i)!!.walletServiceIcon, false
                )
            )
        }

        return walletServicesList
    }

    // QR codes with the "TP" prefix are not verified
    private suspend fun callVerifyQrCode(barcode: String?, prefixQrCode: String?): ResultWrapper<VerifyQrCodeResponse>? {
        // A null prefix is not "TP", so it still goes to the repository, where `barcode!!` throws
        // if the barcode is null.
        return if (prefixQrCode != "TP") {
            wrapApiCall {
                qrCodeRepository.verifyQrCode(barcode!!, null)
            }
        } else {
            null
        }
    }

    // Example: with prefix "TP", `callVerifyQrCode` returns null, which falls to the last branch
    // and shows the generic error; a Success whose result is "ok" or "ko" posts the same
    // navigation event, and any other result string posts nothing.
    suspend fun callVerifyQrCodeAfterPrivacy(barcode: String?, prefixQrCode: String?) {
        showLoading.postValue(Event(true))
        val result = callVerifyQrCode(barcode, prefixQrCode)
        showLoading.postValue(Event(false))

        if (result is ResultWrapper.Success) {
            val response = result.response
            when (response.result) {
                "ok" -> acceptProfilingNavigationWs.postValue(Event(Unit))
                "ko" -> {
                    acceptProfilingNavigationWs.postValue(Event(Unit))
                }
                else -> null
            }
        } else if (result is ResultWrapper.Error) {
            handleGenericError()
        } else handleGenericError()
    }

    // Both click lambdas are empty, so "retry" closes the alert without repeating the failed call.
    private fun handleGenericError() {
        alertDialog.postValue(
            Event(
                Alert.Fullscreen(
                    titleRes = R.string.generic_something_went_wrong_error,
                    messageRes = R.string.generic_error_retry_no_connection,
                    primaryButtonRes = R.string.retry,
                    primaryButtonClick = {},
                    secondaryButtonRes = R.string.generic_close
                ) {}
            )
        )
    }

    // Uses the lateinit `context` for the request and analytics but `content` to start the new
    // activity; it sends the stored model with a null BLE name, and that model is null if
    // `updateWalletThirdPart` never ran.
    fun goToMainPage(newUser: Boolean, content: Context, activity: Activity?) {
        disposables.add(
            SmartVendingClient.updateWalletPrivacy(context, mWalletPrivacyAndTermsModelTmp, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoading.postValue(Event(true)) }
                .doOnTerminate { showLoading.postValue(Event(false)) }
                .subscribe(
                    {
                        showLoading.postValue(Event(false))

                        // Stores the registration step "ONBOARDING_LEGAL_CONTENT" for the current
                        // user in Realm and logs the same status to analytics.
                        Realm.getDefaultInstance().use { mRealm ->
                            val mUser = UserDAO.getUser(mRealm)
                            AnalyticsManager.getInstance(context)
                                .logFirebaseOnBoardingStatus("ONBOARDING_LEGAL_CONTENT")
                            RealmManager.setUserRegistration(mUser.userId, "ONBOARDING_LEGAL_CONTENT")
                        }

                        // The model is reset to the same legal-only consent, so any later send
                        // uses these values.
                        WalletPrivacyAndTermsModel().apply {

                            legalContentAccepted = true
                            personalDataElaboration = false
                            promotionalCommunication = false
                            promotionalNoProfilingCommunication = false
                            personalDataTransfer = false
                        }.also { mWalletPrivacyAndTermsModelTmp = it }

                        val mIntent =
                            Intent(
                                activity,
                                MainPageActivity::class.java
                            )
                        mIntent.putExtra("doAutomaticLogin", false)
                        mIntent.putExtra("LEGAL_CONTENT_ACCEPTED", true)
                        mIntent.putExtra("EXTRA_DO_NOT_CONNECT", true)
                        mIntent.putExtra("FIRST_ACCESS", false)
                        mIntent.putExtra("NEW_USER", newUser)

                        // Three outcomes: with no NOT_FROM_ONBOARDING extra, the activity finishes
                        // and the main page starts; with the extra true, it returns RESULT_OK and
                        // stops without starting anything; with the extra false, it finishes and
                        // the main page starts. A null `activity` throws through `!!`.
                        if (!activity!!.intent.hasExtra("NOT_FROM_ONBOARDING")) {
                            activity.finish()
                        } else {
                            if (activity.intent.extras!!
                                    .getBoolean("NOT_FROM_ONBOARDING")
                            ) {
                                activity.setResult(Activity.RESULT_OK)
                                activity.finish()
                                return@subscribe
                            } else {
                                activity.finish()
                            }
                        }

                        // The activity is started from `content`, which keeps working after
                        // `activity` has been finished.
                        ContextCompat.startActivity(content, mIntent, null)
                    },
                    {
                        showLoading.postValue(Event(false))
                        handleGenericError()
                    }
                )
        )
    }

    companion object {
        private const val TAG = "SalePointPP"
    }
}
