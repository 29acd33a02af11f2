/*
 * Redeems a welfare service code through the repository and reports each outcome through LiveData
 * that the screen observes. Text changes enable the confirm button only at exactly 16 characters,
 * and confirming calls redeemCode. If a successful redemption names a brand that none of the
 * user's stored wallets has, getWallet fetches and saves that brand's wallet and then runs
 * redeemCode again. The flow ends in acceptPrivacyNavigation or successNavigation depending on the
 * brand's privacy acceptance, and each success also posts a log Triple. Being offline or an API
 * error shows a fullscreen alert whose retry relaunches the same call in viewModelScope.
 */
package com.renrafen.vending.ui.additional_services.add

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.manager.StoreManager
import com.renrafen.vending.persistence.dao.PrivacyAndTermsDAO
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.repository.AdditionalServicesRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.ResultWrapper
import io.realm.Realm
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class AddWelfareServiceViewModel @Inject constructor(
    private val repository: AdditionalServicesRepository,
    private val storeManager: StoreManager,
) : BaseViewModel() {

    companion object {
        /**
         * The length must match exactly, so both 15 and 17 characters disable the button.
         */
        private const val CODE_LENGTH = 16
    }

    val buttonEnabled: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    /**
     * Fired only when a success names a brand, before the wallet checks run.
     */
    val clearInput: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }
    val successNavigation: MutableLiveData<Event<String>> by lazy { MutableLiveData<Event<String>>() }
    val successNavigationAfterPrivacy: MutableLiveData<Event<String>> by lazy { MutableLiveData<Event<String>>() }
    /**
     * Holds ("friend", current wallet brand as text, redeemed code); it is a plain value rather
     * than an Event, so a new observer receives the latest one again.
     */
    val logSuccess: MutableLiveData<Triple<String, String, String>> by lazy { MutableLiveData<Triple<String, String, String>>() }
    /**
     * Holds the redeemed brand and the server message; it is posted when that brand's terms are
     * not yet accepted.
     */
    val acceptPrivacyNavigation: MutableLiveData<Pair<String?, String?>> by lazy { MutableLiveData<Pair<String?, String?>>() }
    val closeNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }

    fun onCodeTextChange(input: String) {
        // postValue lets this be called from any thread; for example, a 4-character input posts
        // false.
        buttonEnabled.postValue(input.length == CODE_LENGTH)
    }

    /**
     * When offline, the API is never called; the alert's retry relaunches this whole function in
     * viewModelScope with the same code.
     */
    suspend fun redeemCode(code: String) {
        if (!NetworkConnectionMonitor.Network.isConnected)
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        R.string.generic_something_went_wrong_error,
                        R.string.generic_error_retry_no_connection,
                        R.string.retry,
                        { viewModelScope.launch { redeemCode(code) } },
                        R.string.generic_close,
                    )
                )
            )
        else {
            // The spinner is switched off before any branch runs, so every alert and navigation
            // appears with it hidden.
            showLoading.postValue(Event(true))
            val result = wrapApiCall { repository.redeemWelfareServiceCode(code) }
            showLoading.postValue(Event(false))
            when (result) {
                is ResultWrapper.Success -> {
                    // Only the exact string "ok" counts as success; any other value shows the
                    // server message with a retry label and no retry action.
                    if (result.response.result == "ok") {
                        // A null or empty brand skips all wallet handling and goes straight to
                        // successNavigation.
                        if (!result.response.welfareCodeBrand.isNullOrEmpty()) {
                            clearInput.postValue(Event(Unit))

                            // use closes this Realm instance when the block ends, including on the
                            // path that only launches the wallet fetch.
                            Realm.getDefaultInstance().use { realm ->
                                val userId = UserDAO.getLoggedUserId()
                                val currentWallet = UserWalletDAO.getCurrentWallet(realm)
                                var isWalletAdded = false

                                // This is a linear scan of the user's wallets, which stops at the
                                // first wallet whose brand equals the redeemed brand.
                                RealmManager.getWalletListByUser(realm, userId).let { userWalletList ->
                                    for (userWalletFromPrefs in userWalletList) {
                                        if (userWalletFromPrefs.walletBrand == result.response.welfareCodeBrand) {
                                            isWalletAdded = true
                                            break
                                        }
                                    }
                                }
                                if (isWalletAdded) {

                                    // The privacy screen appears only if the redeemed brand is not
                                    // the current wallet's brand (or there is no current wallet)
                                    // and its terms are unaccepted; for example, current brand A
                                    // and redeemed brand B with no acceptance posts (B, message).
                                    // The !! relies on the non-empty check above.
                                    if ((currentWallet == null || currentWallet.walletBrand != result.response.welfareCodeBrand) && !isPrivacyLegalContentAccepted(result.response.welfareCodeBrand!!)) {
                                        acceptPrivacyNavigation.postValue(Pair(result.response.welfareCodeBrand, result.response.message))
                                        // Both branches log the redemption, so the privacy path
                                        // counts as a success too.
                                        logWelfareRedeemedSuccess(code)
                                    } else {
                                        successNavigation.postValue(Event(result.response.message ?: ""))
                                        logWelfareRedeemedSuccess(code)
                                    }
                                } else {

                                    // Launched in its own coroutine, so the Realm block returns
                                    // and closes without waiting for the wallet fetch.
                                    viewModelScope.launch {
                                        getWallet(result.response.welfareCodeBrand, null) { success ->
                                            if (success) {
                                                // Re-entering with the same code calls the API
                                                // again, and the freshly saved wallet now lets the
                                                // brand check match.
                                                viewModelScope.launch {
                                                    redeemCode(code)
                                                }
                                            } else {
                                                // This is reached only when getWallet reports false,
                                                // which happens for a result that is neither Success
                                                // nor Error; the user can open the store or close
                                                // the screen.
                                                alertDialog.postValue(
                                                    Event(
                                                        Alert.Fullscreen(
                                                            R.string.generic_something_went_wrong_error,
                                                            R.string.wrong_app_error,
                                                            R.string.go_to_store,
                                                            { storeManager.openStore() },
                                                            R.string.generic_close,
                                                            { closeNavigation.postValue(Event(Unit)) },
                                                        )
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            successNavigation.postValue(Event(result.response.message ?: ""))
                            logWelfareRedeemedSuccess(code)
                        }
                    } else {
                        alertDialog.postValue(
                            Event(
                                Alert.FullscreenWithMessage(
                                    R.string.additional_services_error_title,
                                    result.response.message ?: "",
                                    R.string.retry,
                                )
                            )
                        )
                    }
                }
                is ResultWrapper.Error -> {
                    // An API error uses the same alert as being offline, and its retry repeats the
                    // full redemption.
                    alertDialog.postValue(
                        Event(
                            Alert.Fullscreen(
                                R.string.generic_something_went_wrong_error,
                                R.string.generic_error_retry_no_connection,
                                R.string.retry,
                                { viewModelScope.launch { redeemCode(code) } },
                                R.string.generic_close,
                            )
                        )
                    )
                }
                else -> Unit
            }
        }
    }

    /**
     * Fetches a wallet by brand and/or BLE name, stores its privacy terms and the wallet for the
     * current user, and then reports true. On Error it only shows a retry alert and never calls
     * onSuccess; other result types report false.
     */
    suspend fun getWallet(walletBrand: String?, bleName: String?, onSuccess: (Boolean) -> Unit) {
        if (!NetworkConnectionMonitor.Network.isConnected)
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        R.string.generic_something_went_wrong_error,
                        R.string.generic_error_retry_no_connection,
                        R.string.retry,
                        { viewModelScope.launch { getWallet(walletBrand, bleName, onSuccess) } },
                        R.string.generic_close,
                        { closeNavigation.postValue(Event(Unit)) }
                    )
                )
            )
        else {
            showLoading.postValue(Event(true))
            // This call is not passed through wrapApiCall, unlike the redemption call.
            val result = repository.getWallet(walletBrand, bleName)
            showLoading.postValue(Event(false))
            when (result) {
                is ResultWrapper.Success -> {
                    val userWallet = repository.parseWallet(result.response)
                    // The privacy terms are saved before the wallet itself, both under the same
                    // user id.
                    PrivacyAndTermsDAO.saveWalletPrivacy(listOf(userWallet), UserDAO.getUserId())
                    UserWalletDAO.saveUserWalletAfterGetWallet(userWallet, UserDAO.getUserId())
                    onSuccess(true)
                }
                is ResultWrapper.Error -> {
                    alertDialog.postValue(
                        Event(
                            Alert.Fullscreen(
                                R.string.generic_something_went_wrong_error,
                                R.string.generic_error_retry_no_connection,
                                R.string.retry,
                                { viewModelScope.launch { getWallet(walletBrand, bleName, onSuccess) }},
                                R.string.generic_close,
                                { closeNavigation.postValue(Event(Unit)) }
                            )
                        )
                    )
                }
                else -> onSuccess(false)
            }
        }
    }

    private fun isPrivacyLegalContentAccepted(currentWalletBrand: String): Boolean {
        return Realm.getDefaultInstance().use { realm ->
            val walletPrivacy = PrivacyAndTermsDAO.getPrivacyAndTermsByBrand(currentWalletBrand, realm)
            // A brand with no stored privacy record counts as not accepted.
            walletPrivacy?.legalContentAccepted ?: false
        }
    }

    suspend fun onConfirmButtonClick(codeInput: String) {
        redeemCode(codeInput)
    }

    private fun logWelfareRedeemedSuccess(code: String) {
        Realm.getDefaultInstance().use { realm ->
            val currentWalletBrand = UserWalletDAO.getCurrentWalletBrand()
            UserWalletDAO.getCurrentWalletName()
            // toString turns a null brand into the text "null" instead of failing.
            logSuccess.postValue(Triple("friend", currentWalletBrand.toString(), code))
        }
    }
}
