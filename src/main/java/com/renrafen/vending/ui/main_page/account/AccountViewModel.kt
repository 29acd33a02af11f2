/*
 * Backs the account screen: it reads the current wallet from Realm to decide which service cards
 * to show, and it runs the logout and NFC-card lookups through SmartVendingClient. Results reach
 * the fragment only through LiveData fields, some of them inherited from BaseViewModel, such as
 * showLoading, alertDialog and noConnection. initialize must be called before setAccountCards gets
 * a value. Each network subscription is kept in the shared disposables container, which onCleared
 * empties.
 */
package com.renrafen.vending.ui.main_page.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.R
import com.renrafen.vending.manager.HttpErrorManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.repository.AccountRepository
import com.renrafen.vending.ui.activity.PrivacyAndTermsActivity
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.SmartVendingClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.realm.Realm
import io.reactivex.schedulers.Schedulers
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.Triple

@HiltViewModel
class AccountViewModel @Inject constructor(private val repository: AccountRepository) :
    BaseViewModel() {

    /**
     * Holds, in order, the visibility of the NFC card, refer-friends and one-click cards, each
     * View.VISIBLE or View.GONE.
     */
    val setAccountCards: MutableLiveData<Triple<Int, Int, Int>> by lazy { MutableLiveData() }
    /**
     * Posted as a plain Unit, unlike the Event-wrapped logout and navigation signals below.
     */
    val showTransactionNotSendDialog: MutableLiveData<Unit> by lazy { MutableLiveData() }
    val doLogout: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }
    val logoutError: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }
    /**
     * Carries a navigation action id taken from AccountFragmentDirections.
     */
    val navigate: MutableLiveData<Event<Int>> by lazy { MutableLiveData() }

    /**
     * Holds the logout and NFC subscriptions so their callbacks stop once the ViewModel is
     * cleared.
     */
    private val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    fun initialize() {
        loadMenuItems()
    }

    private fun loadMenuItems() {
        // use closes the Realm after the read, and only plain Ints leave the block, so no Realm
        // object outlives the instance.
        Realm.getDefaultInstance().use { realm ->
            val currentWallet = UserWalletDAO.getCurrentWallet(realm)

            // Each card is shown only when the current wallet supports the related service
            val showCard =
                if (currentWallet?.walletHasCardNfc == true) View.VISIBLE else View.GONE
            // A null wallet makes every == true check false, so all three cards become GONE.
            val showReferFriends =
                if (currentWallet?.walletHasCallFriendSession == true) View.VISIBLE else View.GONE
            val showOneClick =
                if (currentWallet?.walletOnlineRechargeServiceSupportOneClick == true) View.VISIBLE else View.GONE

            setAccountCards.postValue(Triple(showCard, showReferFriends, showOneClick))
        }
    }

    fun getPrivacyAndTermsIntent(context: Context): Intent {
        val actionPrivacyAndTerms = Intent(context, PrivacyAndTermsActivity::class.java)
        // The only extra placed on the intent is ABOUT_INFO set to true.
        actionPrivacyAndTerms.putExtra("ABOUT_INFO", true)
        UserWalletDAO.getCurrentWalletBrand()
        return actionPrivacyAndTerms
    }

    fun doLogoutOnServer(context: Context) {
        // Loading is shown before any check, so each early exit below must hide it again.
        showLoading.postValue(Event(true))

        // When offline, a fullscreen alert with a close button and a no-op action is shown, and no
        // request is sent.
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(Alert.Fullscreen(
                    R.string.generic_something_went_wrong_error,
                    R.string.generic_error_retry_no_connection,
                    R.string.generic_close,
                    {}
                ))
            )

            showLoading.postValue(Event(false))
            return
        }

        // Any transaction not yet sent blocks the logout and shows the warning dialog instead.
        val lastTransactionNotSent = UserDAO.getLastTransactionNotSentCount()
        if (lastTransactionNotSent > 0) {
            showTransactionNotSendDialog.postValue(Unit)
            showLoading.postValue(Event(false))
        } else {
            // The request runs on the io scheduler and the callbacks run on the main thread, while
            // loading is toggled again around the subscription.
            val disposable: Disposable = SmartVendingClient.logout(context)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoading.postValue(Event(true)) }
                .doOnTerminate { showLoading.postValue(Event(false)) }
                .subscribe(
                    {
                        doLogout.postValue(Event(Unit))
                    },
                    {
                        // Any failure of the logout call ends up here, whatever the error type.
                        logoutError.postValue(Event(Unit))
                    }
                )
            disposables.add(disposable)
        }
    }

    fun getNfcCardNavigation(context: Context, activity: Activity) {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            // The pair's second lambda retries by calling this method again with the same
            // arguments, and the first does nothing.
            noConnection.postValue(
                Pair(
                    {},
                    {
                        getNfcCardNavigation(
                            context,
                            activity
                        )
                    }
                )
            )
            return
        }

        val currentWalletBrand = UserWalletDAO.getCurrentWalletBrand()

        // A null wallet brand is sent as an empty string.
        val disposable: Disposable =
            SmartVendingClient.getCardNfcDetails(context, currentWalletBrand ?: "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoading.postValue(Event(true)) }
                .doOnTerminate { showLoading.postValue(Event(false)) }
                .subscribe(
                    { result ->
                        if (result.result == "0") {
                            // With result "0" and a null cardDetail, nothing is navigated to or
                            // shown.
                            result.cardDetail?.let { cardDetail ->
                                val card = cardDetail.retrieveCard()
                                // A missing card or an INACTIVE one leads to the add-card screen,
                                // and any other status opens the existing card.
                                if (card != null && card.status != "INACTIVE") {
                                    navigate.postValue(Event(AccountFragmentDirections.goToNfcCard().actionId))
                                } else {
                                    navigate.postValue(Event(AccountFragmentDirections.goToNfcAddCard().actionId))
                                }
                            }
                        } else if (result.result == "1") {
                            // Result "1" always leads to the add-card screen.
                            navigate.postValue(Event(AccountFragmentDirections.goToNfcAddCard().actionId))
                        } else {
                            // For any other result code, the server message is shown in a notice
                            // dialog, or the generic error screen if there is no message.
                            result.message?.let { message ->
                                AlertDialogManager.showAlert(
                                    context,
                                    R.string.notice_dialog_title,
                                    message
                                )
                            } ?: showGenericErrorFullScreen { }
                        }
                    },
                    { e ->
                        if (!HttpErrorManager.handleHttpError(e, context)) {
                            // The generic screen is shown only when HttpErrorManager reports that
                            // it did not handle the error.
                            showGenericErrorFullScreen {}
                        }
                    }
                )
        // Nothing cancels an earlier lookup, so repeated taps each add their own subscription
        // here.
        disposables.add(disposable)
    }
}
