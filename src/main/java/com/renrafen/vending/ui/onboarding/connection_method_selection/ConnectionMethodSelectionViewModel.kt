/*
 * Handles the onboarding step where a user binds a card, either by tapping it over NFC or by
 * typing its code. handleNfc shows or hides the NFC controls. manageNfcIntent reads a tapped card
 * and reports errors or a readable card. bindNfcCard and bindCardNfcManually send the card to the
 * server. Each posts animation ids while the request runs, then passes the returned brand to
 * getMoreBrandInfo, which matches it against the logged user's local wallets. Every result reaches
 * the view through postValue on LiveData, so callbacks can post from any thread; subscriptions are
 * collected in disposables.
 */
package com.renrafen.vending.ui.onboarding.connection_method_selection

import dagger.hilt.android.lifecycle.HiltViewModel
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
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.SmartVendingClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.util.Arrays
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class ConnectionMethodSelectionViewModel @Inject constructor(private val nfcManager: NfcManager,
                                                             private val storeManger: StoreManager) : BaseViewModel(){
    /**
     * Holds the subscriptions of both bind requests.
     */
    private val disposables = CompositeDisposable()

    /**
     * Each LiveData is created on first access; fillCardUid and closeNavigation wrap Unit in
     * Event, while the others post bare values.
     */
    val fillCardUid by lazy { MutableLiveData<Event<Unit>>() }
    /**
     * Wallet name paired with the brand id, posted only when the user has a local wallet of that
     * brand.
     */
    val callPrivacyPolicy by lazy { MutableLiveData<Pair<String,String?>>() }
    val closeNavigation by lazy { MutableLiveData<Event<Unit>>() }
    val setLayoutComponentVisibility by lazy { MutableLiveData<Boolean>() }
    val sendNfcRequest by lazy { MutableLiveData<Unit>() }
    /**
     * Raw resource id of the loader, success or failed animation, posted in that order as a
     * request runs.
     */
    val animationRaw by lazy { MutableLiveData<Int>() }
    val resetEditText by lazy { MutableLiveData<Unit>() }
    val wrongCode by lazy { MutableLiveData<Unit>() }
    val wrongCodeText by lazy { MutableLiveData<String>() }
    /**
     * Card uid and brand from the server response; either may be null.
     */
    val logSuccessBind by lazy { MutableLiveData<Pair<String?,String?>>() }

    /**
     * Returns the parsed map even when it flags an error, and returns null whenever parsing or its
     * checks throw.
     */
    fun manageNfcIntent(intent: Intent,context: Context) : Map<CardNfcInfo, Boolean>?{
        var cardInfo : Map<CardNfcInfo, Boolean>? = null
        try {
            cardInfo = nfcManager.parseNfcCardOnBoardingInfo(intent)
            // A true first value selects the tap-module error: the input is cleared and the error
            // text is shown. A null map makes !! throw, and an empty map makes first() throw, so
            // both land in the catch as "not recognized".
            if(cardInfo!!.values.first()){
                resetEditText.postValue(Unit)
                wrongCode.postValue(Unit)
                wrongCodeText.postValue(String.format(context.getString(R.string.connection_method_choice_tap_module_error)))
            }
            else
                fillCardUid.postValue(Event(Unit))
        }catch(e : Exception){
            // Needed because an empty map is already assigned before first() throws; without this
            // reset the caller would receive that empty map instead of null.
            cardInfo = null
            wrongCode.postValue(Unit)
            wrongCodeText.postValue(String.format(context.getString(R.string.connection_method_choice_tap_not_recognize_error)))
        }

        return cardInfo
    }

    /**
     * NFC_UNAVAILABLE hides the NFC controls, NFC_ON shows them, NFC_OFF shows them and also asks
     * the view to request NFC; any other value changes nothing.
     */
    fun handleNfc() = when(nfcManager.getNfcStatus()){
        NfcManager.NFC_UNAVAILABLE -> setLayoutComponentVisibility.postValue(false)
        NfcManager.NFC_ON -> setLayoutComponentVisibility.postValue(true)
        NfcManager.NFC_OFF -> {
            setLayoutComponentVisibility.postValue(true)
            sendNfcRequest.postValue(Unit)
        }
        else -> {}
    }

    /**
     * When online and cardInfo is null, nothing is posted and no request is made. When offline, a
     * retry alert is shown instead.
     */
    fun bindNfcCard(cardInfo: CardNfcInfo?, context: Context){
        if(NetworkConnectionMonitor.Network.isConnected){
            if (cardInfo != null) {
                // subscribeOn runs the request on the io scheduler and observeOn delivers results
                // on the main thread. The doOn hooks post the loader, success or failed animation
                // around the call.
                disposables.add(SmartVendingClient
                    .bindCardNfc(context, null, cardInfo.atqa, cardInfo.sak, cardInfo.uid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { animationRaw.postValue(R.raw.icn_loader_white) }
                    .doOnSuccess { animationRaw.postValue(R.raw.icn_success_white) }
                    .doOnError { animationRaw.postValue(R.raw.icn_failed_white) }
                    .subscribe({
                        // A response carrying a message is a rejection, even though it arrived as
                        // success. doOnSuccess has already posted the success animation, so the
                        // failed animation posted below replaces it.
                        if (it.message != null) {
                            wrongCode.postValue(Unit)
                            wrongCodeText.postValue(it.message.toString())
                            animationRaw.postValue(R.raw.icn_failed_white)
                        } else {
                            logSuccessBind.postValue(it.cardDetail?.cardUid to it.cardDetail?.cardBrand)
                            getMoreBrandInfo(it.cardDetail?.cardBrand)
                        }
                    }, { throwable ->
                        Log.e(javaClass.name, Arrays.toString(throwable.stackTrace))
                        // The generic full-screen error appears only when handleHttpError returns
                        // false.
                        if (!HttpErrorManager.handleHttpError(throwable, context)) {
                            showGenericErrorFullScreen { }
                        }
                    }))
            }
        } else {
            // Retry calls bindNfcCard again with the same card, so connectivity is checked again
            // before any request.
            alertDialog.postValue(Event(
                Alert.Fullscreen(
                    titleRes = R.string.notice_dialog_title,
                    messageRes = R.string.no_internet_connection,
                    primaryButtonRes = R.string.retry,
                    primaryButtonClick = {
                        viewModelScope.launch {
                            bindNfcCard(cardInfo, context)
                        }
                    },
                    secondaryButtonRes = R.string.generic_close
                )
            ))
        }
    }

    /**
     * Same flow as bindNfcCard, but the typed code is sent in place of the NFC fields. There is no
     * null check, so an empty string is still sent.
     */
    fun bindCardNfcManually(cardCode: String, context: Context) {
        if (NetworkConnectionMonitor.Network.isConnected) {
            disposables.add(
                SmartVendingClient
                    .bindCardNfcManually(
                        context, null, cardCode
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { animationRaw.postValue(R.raw.icn_loader_white) }
                    .doOnSuccess { animationRaw.postValue(R.raw.icn_success_white) }
                    .doOnError { animationRaw.postValue(R.raw.icn_failed_white) }
                    .subscribe({
                        // Handled as in bindNfcCard: a message means failure, otherwise the
                        // success pair is posted and the brand is looked up.
                        if (it.message != null) {
                            wrongCode.postValue(Unit)
                            wrongCodeText.postValue(it.message.toString())
                            animationRaw.postValue(R.raw.icn_failed_white)
                        } else {
                            logSuccessBind.postValue(it.cardDetail?.cardUid to it.cardDetail?.cardBrand)
                            getMoreBrandInfo(it.cardDetail?.cardBrand)
                        }
                    }, { throwable ->
                        Log.e("CardNfcFragment", Arrays.toString(throwable.stackTrace))
                        if (!HttpErrorManager.handleHttpError(throwable, context)) {
                            showGenericErrorFullScreen { }
                        }
                    })
            )
        } else {
            alertDialog.postValue(Event(
                Alert.Fullscreen(
                    titleRes = R.string.notice_dialog_title,
                    messageRes = R.string.no_internet_connection,
                    primaryButtonRes = R.string.retry,
                    primaryButtonClick = {
                        bindCardNfcManually( cardCode, context)
                    },
                    secondaryButtonRes = R.string.generic_close
                )
            ))
        }
    }

    /**
     * Opens the default Realm, which use closes after the lookup. It takes the first wallet of the
     * logged user whose walletBrand equals brandId; a null brandId matches only a wallet whose
     * brand is also null.
     */
    private fun getMoreBrandInfo(brandId: String?){
        Realm.getDefaultInstance().use { realm ->
            val wallet = RealmManager
                .getWalletListByUser(realm, UserDAO.getLoggedUserId())
                .find { it.walletBrand == brandId }

            // No wallet of this brand for the user: the card belongs to another app
            wallet?.apply{
                // The matched wallet's name must be non-null here, because !! throws otherwise.
                callPrivacyPolicy.postValue(walletName!! to brandId)
            } ?: run{
                // Arguments are positional: title, message, a store button that opens the store,
                // and a close button that posts closeNavigation.
                alertDialog.postValue(Event(Alert.Fullscreen(
                    R.string.generic_something_went_wrong_error,
                    R.string.wrong_app_error,
                    R.string.go_to_store,
                    {storeManger.openStore() },
                    R.string.generic_close,
                    { closeNavigation.postValue(Event(Unit) )}
                )))
            }
        }
    }
}
