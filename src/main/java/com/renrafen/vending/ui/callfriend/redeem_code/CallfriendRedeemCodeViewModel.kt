/*
 * Redeems a code through the repository and, when the server accepts it, finds the locally stored
 * wallet whose prefix matches the code. If that wallet is missing, it fetches and saves it first.
 * Results reach the screen only through LiveData: loading and alert events inherited from
 * BaseViewModel, error flags, and a one-shot success event. Both suspend methods check
 * connectivity before any request; offline, they post a fullscreen alert whose retry button
 * relaunches the same call in viewModelScope. getBrandInfoFromCode and getWallet call each other:
 * a missing wallet triggers getWallet, and its success callback repeats the lookup.
 */
package com.renrafen.vending.ui.callfriend.redeem_code

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.model.dto.UserWalletResponse
import com.renrafen.vending.persistence.dao.PrivacyAndTermsDAO
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.repository.CallfriendRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.CallfriendRedeemCodeResponse
import com.renrafen.vending.util.network.models.ResultWrapper
import io.realm.Realm
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class CallfriendRedeemCodeViewModel @Inject constructor(private val callfriendRepository: CallfriendRepository) : BaseViewModel() {

    val showError by lazy { MutableLiveData<Boolean>() }
    val stepSkiped by lazy { MutableLiveData<Event<Boolean>>() }
    /**
     * Carries wallet name, wallet brand (nullable) and the redeemed code, wrapped in Event so an
     * observer handles it once.
     */
    val successText: MutableLiveData<Event<Triple<String,String?,String>>> by lazy { MutableLiveData() }
    val showGenericError by lazy { MutableLiveData<Boolean>() }
    val closeNavigation by lazy { MutableLiveData<Event<Unit>>() }
    /**
     * Posting Unit again still notifies observers, so every rejected attempt is signalled even
     * though the value never changes.
     */
    val wrongCode: MutableLiveData<Unit> by lazy { MutableLiveData() }
    val wrongCodeText by lazy { MutableLiveData<String>() }
    /**
     * Holds the server message for a rejected code, or an empty string when the request itself
     * failed.
     */
    val logError by lazy { MutableLiveData<String>() }
    /**
     * Holds the literal "friend", the brand as text and the code; a null brand becomes the text
     * "null".
     */
    val logSuccess by lazy { MutableLiveData<Triple<String,String,String>>() }

    /**
     * The offline alert's retry lambda captures the same code and context, so the retry repeats
     * the exact request.
     */
    suspend fun callfriendRedeemCode(code: String, context: Context) {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.notice_dialog_title,
                        messageRes = R.string.no_internet_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = { viewModelScope.launch { callfriendRedeemCode(code, context = context) } },
                        secondaryButtonRes = R.string.generic_close
                    )
                )
            )
            return
        }
        // Hides any error from a previous attempt before the new request starts.
        showError.postValue(false)
        showLoading.postValue(Event(true))
        val result = callfriendRepository.callfriendRedeemCode(code)
        // Loading is cleared before branching, so every outcome, including unhandled ones, ends
        // the spinner.
        showLoading.postValue(Event(false))
        when (result) {
            is ResultWrapper.Success -> {
                // The cast requires a Success here to carry a CallfriendRedeemCodeResponse; any
                // other type throws ClassCastException.
                val response = result.response as CallfriendRedeemCodeResponse
                // equals with ignoreCase false is case-sensitive, so "OK" matches neither branch,
                // and a result other than "ok" or "ko" posts nothing.
                if (response.result.equals("ok", false)) {
                    getBrandInfoFromCode(code, "${response.message}", context)
                } else if (response.result.equals("ko", false)) {
                    wrongCode.postValue(Unit)
                    wrongCodeText.postValue("${response.message}")
                    logError.postValue(response.message)
                }
            }
            is ResultWrapper.Error -> {
                // A failed request flags a wrong code but posts no wrongCodeText, so the previous
                // text stays in place.
                wrongCode.postValue(Unit)
                logError.postValue("")
            }
            is ResultWrapper.UnauthorizedError -> {
                doLogoutForSessionExpired()
            }
            else -> {}
        }
    }

    /**
     * Used after the code was accepted but the wallet fetch failed. Retry reruns the whole
     * redemption rather than only the wallet fetch, and close posts closeNavigation.
     */
    private fun handleFullScreenErorr(message: String, code: String, context: Context) {
        alertDialog.postValue(
            Event(
                Alert.FullscreenWithMessage(
                    titleRes = R.string.generic_something_went_wrong_error,
                    message = message,
                    primaryButtonRes = R.string.retry,
                    primaryButtonClick = { viewModelScope.launch { callfriendRedeemCode(code, context = context) } },
                    secondaryButtonRes = R.string.generic_close,
                    secondaryButtonClick = { closeNavigation.postValue(Event(Unit)) }
                )
            )
        )
    }

    /**
     * onSuccess gets true only after both DAO saves finish, and false on Error or any other
     * result. The offline path returns without calling it, but its alert's retry passes the same
     * callback, so the chain can resume later.
     */
    suspend fun getWallet(walletBrand: String?, bleName: String?, bleNamePrefix: String?, onSuccess: (Boolean) -> Unit) {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.generic_error_retry_no_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = { viewModelScope.launch { getWallet(walletBrand, bleName, bleNamePrefix, onSuccess) } },
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = { closeNavigation.postValue(Event(Unit)) }
                    )
                )
            )
            return
        }
        showLoading.postValue(Event(true))
        val result = callfriendRepository.getWallet(walletBrand, bleName, bleNamePrefix)
        showLoading.postValue(Event(false))
        when (result) {
            is ResultWrapper.Success -> {
                val wallet = callfriendRepository.parseWallet(result.response as UserWalletResponse)
                // Privacy data and the wallet are both saved under UserDAO.getUserId() before the
                // caller is told of success, so a repeated local lookup can see them.
                PrivacyAndTermsDAO.saveWalletPrivacy(listOf(wallet), UserDAO.getUserId())
                UserWalletDAO.saveUserWalletAfterGetWallet(wallet, UserDAO.getUserId())
                onSuccess(true)
            }
            is ResultWrapper.Error -> {
                // From getBrandInfoFromCode, onSuccess(false) then posts a second alert on the
                // same LiveData; because postValue delivers only the latest pending value, this
                // alert may never be shown.
                alertDialog.postValue(
                    Event(
                        Alert.Fullscreen(
                            titleRes = R.string.generic_something_went_wrong_error,
                            messageRes = R.string.generic_error_retry_no_connection,
                            primaryButtonRes = R.string.retry,
                            primaryButtonClick = { viewModelScope.launch { getWallet(walletBrand, bleName, bleNamePrefix, onSuccess) } },
                            secondaryButtonRes = R.string.generic_close,
                            secondaryButtonClick = { closeNavigation.postValue(Event(Unit)) }
                        )
                    )
                )
                onSuccess(false)
            }
            else -> { onSuccess(false) }
        }
    }

    private fun getBrandInfoFromCode(code: String, message: String, context: Context) {
        // Matches against the wallet list of the logged-in user read from the default Realm, which
        // use closes when the block ends.
        val walletPrefix = FormatUtil.getWalletPrefix(FormatUtil.getWalletPrefix(code))
        Realm.getDefaultInstance().use {
            var wallet : String? = null
            var walletBrand : String? = null
            var contains = false
            // The loop does not stop at the first match, so when several entities share the
            // prefix, the last one wins.
            RealmManager.getWalletListByUser(it, UserDAO.getLoggedUserId()).forEach { entity ->
                if (entity.walletLocalNamePrefix == walletPrefix) {
                    walletBrand = entity.walletBrand
                    wallet = entity.walletName
                    contains = true
                }
            }
            // Wallet not stored locally yet: fetch it, then look it up again
            if (!contains) {
                // The coroutine runs after the Realm instance is closed and does not touch it; the
                // retried lookup opens a new instance.
                viewModelScope.launch {
                    getWallet(null, null, walletPrefix) { success ->
                        if (success) {
                            getBrandInfoFromCode(code, message, context)
                        } else {
                            handleFullScreenErorr(message, code, context)
                        }
                    }
                }
            } else {
                // Name and brand are saved before the success event is posted, so they are stored
                // by the time observers react.
                SharedPreferenceManager.get().save("TMP_CALLFRIEND_WALLET_NAME", wallet)
                SharedPreferenceManager.get().save("TMP_CALLFRIEND_WALLET_BRAND", walletBrand)
                // contains becomes true only in the same step that assigns wallet from a matching
                // entity, which is the basis for the !! here.
                successText.postValue(Event(Triple(wallet!!, walletBrand, code)))
                logSuccess.postValue(Triple("friend", walletBrand.toString(), code))
            }
        }
    }
}
