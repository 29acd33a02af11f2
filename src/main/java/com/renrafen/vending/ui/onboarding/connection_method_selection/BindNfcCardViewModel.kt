/*
 * Runs the NFC card binding step of onboarding. It reads a tapped card from an NFC intent, reports
 * the device's NFC state, and sends the card to the server, either from the tag's ATQA, SAK and
 * UID or from a code typed by hand. The screen learns every outcome only through the LiveData
 * fields below, and errors also go through the inherited alertDialog or the generic error screen.
 * Both binding paths check connectivity first, run the same loader, success and failure animation
 * sequence, and pass a response without a message to handleBindCardResponse.
 */
package com.renrafen.vending.ui.onboarding.connection_method_selection

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.manager.HttpErrorManager
import com.renrafen.vending.manager.NfcManager
import com.renrafen.vending.manager.StoreManager
import com.renrafen.vending.model.CardNfcInfo
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.SmartVendingClient
import com.renrafen.vending.util.network.models.CardNfcDetailResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Arrays
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Hilt supplies both managers when the screen asks for this view model.
 */
@HiltViewModel
class BindNfcCardViewModel @Inject constructor(
    private val nfcManager: NfcManager,
    private val storeManger: StoreManager
) : BaseViewModel() {

    /**
     * Holds the Rx subscription from each bind call so that they can be disposed together.
     */
    private val disposables = CompositeDisposable()

    // fillCardUid
    val fillCardUid: MutableLiveData<Event<Unit>> by lazy {
        // Posted by manageNfcIntent only when the first entry of the parsed map is false.
        MutableLiveData()
    }

    // goToCardDetail
    val goToCardDetail: MutableLiveData<Event<Unit>> by lazy {
        // Posted only by handleBindCardResponse, when the server result is "0".
        MutableLiveData()
    }

    // closeNavigation
    val closeNavigation: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData()
    }

    // setLayoutComponentVisibility
    val setLayoutComponentVisibility: MutableLiveData<Boolean> by lazy {
        // Set to false when the device has no NFC, and to true when NFC is on or off.
        MutableLiveData()
    }

    // sendNfcRequest
    val sendNfcRequest: MutableLiveData<Unit> by lazy {
        MutableLiveData()
    }

    // animation
    val animationRaw: MutableLiveData<Int> by lazy {
        // Holds a raw animation resource id: the loader on subscribe, then the success or failure
        // animation when the request settles.
        MutableLiveData()
    }

    // resetEditText
    val resetEditText: MutableLiveData<Unit> by lazy {
        // Posted only on the tap-module error path, before the error flag and its text.
        MutableLiveData()
    }

    // wrongCode
    val wrongCode: MutableLiveData<Unit> by lazy {
        // Each place that posts this also posts wrongCodeText, so the screen gets the flag and its
        // message together.
        MutableLiveData()
    }

    // wrongCodeText
    val wrongCodeText: MutableLiveData<String> by lazy {
        MutableLiveData()
    }

    // logSuccessBind
    val logSuccessBind: MutableLiveData<Pair<String, String>> by lazy {
        MutableLiveData()
    }

    // manageNfcIntent
    fun manageNfcIntent(intent: Intent, context: Context): Map<CardNfcInfo, Boolean>? {
        // Stays null unless parsing and the flag check both finish, so any exception makes the
        // method return null.
        var map: Map<CardNfcInfo, Boolean>? = null
        try {
            val parsed = nfcManager.parseNfcCardOnBoardingInfo(intent)
            // If the parser returns null, this is never assigned, and reading it below throws. A
            // null parse therefore ends in the catch with the not-recognized message. An empty map
            // does the same, because first() throws.
            lateinit var cardInfo: Map<CardNfcInfo, Boolean>
            if (parsed != null) {
                cardInfo = parsed
            }
            // Only the first entry's Boolean is read. For example, a map of {info to false} posts
            // fillCardUid and returns the map, while {info to true} clears the text and shows the
            // tap-module error.
            if (cardInfo.values.first()) {
                resetEditText.postValue(Unit)
                wrongCode.postValue(Unit)
                wrongCodeText.postValue(String.format(context.getString(R.string.connection_method_choice_tap_module_error)))
            } else {
                fillCardUid.postValue(Event(Unit))
            }
            // The map is returned even on the tap-module error path, so the caller gets the parsed
            // card along with the error.
            map = parsed
        } catch (e: Exception) {
            // Catches every Exception, whether it comes from the parser or from the map checks
            // above.
            wrongCode.postValue(Unit)
            wrongCodeText.postValue(String.format(context.getString(R.string.connection_method_choice_tap_not_recognize_error)))
        }

        return map
    }

    // handleNfc
    fun handleNfc() {
        // Any status other than NFC_UNAVAILABLE, NFC_ON or NFC_OFF posts nothing, leaving the
        // layout as it was.
        when (nfcManager.getNfcStatus()) {
            NfcManager.NFC_UNAVAILABLE -> {
                setLayoutComponentVisibility.postValue(false)
            }
            NfcManager.NFC_ON -> {
                setLayoutComponentVisibility.postValue(true)
            }
            NfcManager.NFC_OFF -> {
                setLayoutComponentVisibility.postValue(true)
                // Only NFC_OFF asks the screen to start listening for a tag; NFC_ON shows the
                // layout without a request.
                sendNfcRequest.postValue(Unit)
            }
        }
    }

    // bindNfcCard
    fun bindNfcCard(
        cardInfo: CardNfcInfo?,
        context: Context
    ) {
        // Connectivity is read once per call. When offline, a full-screen alert with a retry
        // action is shown instead.
        if (NetworkConnectionMonitor.Network.isConnected) {
            // A null cardInfo while online does nothing: no animation, no error, no request.
            if (cardInfo != null) {
                // A missing wallet brand is sent as an empty string.
                val currentWallet = UserWalletDAO.getCurrentWalletBrand().orEmpty()
                // subscribeOn runs the request on the IO scheduler, and observeOn delivers the
                // callbacks on the main thread. The doOn hooks fire before the subscribe
                // callbacks, so the success animation is posted first and can then be replaced.
                disposables.add(
                    SmartVendingClient.bindCardNfc(
                        context,
                        currentWallet,
                        cardInfo.atqa,
                        cardInfo.sak,
                        cardInfo.uid
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe {
                            animationRaw.postValue(R.raw.icn_loader_white)
                        }
                        .doOnSuccess {
                            animationRaw.postValue(R.raw.icn_success_white)
                        }
                        .doOnError {
                            animationRaw.postValue(R.raw.icn_failed_white)
                        }
                        .subscribe(
                            {
                                // A successful response that carries a message counts as a
                                // failure: the message becomes the error text, and the failure
                                // animation replaces the success one.
                                if (it.message != null) {
                                    wrongCode.postValue(Unit)
                                    wrongCodeText.postValue(it.message.toString())
                                    animationRaw.postValue(R.raw.icn_failed_white)
                                } else {
                                    handleBindCardResponse(it)
                                }
                            }, {
                                Log.e(
                                    this.javaClass.name,
                                    Arrays.toString(it.stackTrace)
                                )
                                // handleHttpError returning false falls back to the generic error
                                // screen, which has an empty action.
                                if (!HttpErrorManager.handleHttpError(it, context)) {
                                    showGenericErrorFullScreen {
                                    }
                                }
                            }
                        )
                )
            }
        } else {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        R.string.notice_dialog_title,
                        R.string.no_internet_connection,
                        R.string.retry,
                        {
                            // The retry repeats the whole call inside viewModelScope, including
                            // the connectivity check, so tapping retry while still offline shows a
                            // new alert.
                            viewModelScope.launch {
                                bindNfcCard(cardInfo, context)
                            }
                        },
                        R.string.generic_close
                    )
                )
            )
        }
    }

    /**
     * Follows the same flow as bindNfcCard, but sends a typed card code instead of the tag values.
     * There is no null check because cardCode is non-null, and the failure log uses a fixed tag.
     */
    fun bindCardNfcManually(
        cardCode: String,
        context: Context
    ) {
        if (NetworkConnectionMonitor.Network.isConnected) {
            val currentWallet = UserWalletDAO.getCurrentWalletBrand().orEmpty()
            disposables.add(
                SmartVendingClient.bindCardNfcManually(
                    context,
                    currentWallet,
                    cardCode
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe {
                        animationRaw.postValue(R.raw.icn_loader_white)
                    }
                    .doOnSuccess {
                        animationRaw.postValue(R.raw.icn_success_white)
                    }
                    .doOnError {
                        animationRaw.postValue(R.raw.icn_failed_white)
                    }
                    .subscribe(
                        {
                            if (it.message != null) {
                                wrongCode.postValue(Unit)
                                wrongCodeText.postValue(it.message.toString())
                                animationRaw.postValue(R.raw.icn_failed_white)
                            } else {
                                handleBindCardResponse(it)
                            }
                        }, {
                            Log.e(
                                "CardNfcFragment",
                                Arrays.toString(it.stackTrace)
                            )
                            if (!HttpErrorManager.handleHttpError(it, context)) {
                                showGenericErrorFullScreen {

                                }
                            }
                        }
                    )
            )
        } else {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        R.string.notice_dialog_title,
                        R.string.no_internet_connection,
                        R.string.retry,
                        {
                            // Unlike bindNfcCard, the retry calls this method directly, without
                            // launching a coroutine.
                            bindCardNfcManually(cardCode, context)
                        },
                        R.string.generic_close
                    )
                )
            )
        }
    }

    /**
     * Maps a response to one of three outcomes: a result of "0" opens card detail, otherwise the
     * server message is shown in an alert, and with no message the generic error screen appears.
     */
    private fun handleBindCardResponse(response: CardNfcDetailResponse) {
        // This is an exact string match, so a result such as "00" or " 0" falls through to the
        // error branches.
        if (response.result == "0") {
            goToCardDetail.postValue(Event(Unit))
        } else if (response.message != null) {
            alertDialog.postValue(
                Event(
                    Alert.FullscreenWithMessage(
                        R.string.notice_dialog_title,
                        response.message,
                        R.string.generic_close,
                        null,
                        null,
                        null
                    )
                )
            )
        } else {
            showGenericErrorFullScreen {

            }
        }
    }
}
