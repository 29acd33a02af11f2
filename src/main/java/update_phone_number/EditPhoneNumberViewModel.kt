/*
 * Runs the two phone-number calls with RxJava and reports their results through LiveData. Each
 * call shows loading while it runs, is held in one CompositeDisposable until the view model is
 * cleared, and ends either in an event (pinSent or phoneNumberUpdated) or in an error string
 * (setError). Only confirmPhoneNumber writes to the local store, and it does so before the screen
 * is told.
 */
package update_phone_number

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.R
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.network.SmartVendingClient
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The profile's new phone number: the server sends a PIN to it by SMS (updatePhoneNumber), and the
 * PIN typed back moves the account to it (confirmPhoneNumber), as on the complete-profile steps.
 */
@HiltViewModel
class EditPhoneNumberViewModel @Inject constructor(): BaseViewModel() {

    /**
     * Holds the subscriptions of both calls so that onCleared can drop any call still running.
     */
    private val disposables = CompositeDisposable()

    val pinSent: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }
    val phoneNumberUpdated: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }
    /**
     * This is a plain string rather than an Event, so the fragment shows whatever value is
     * current.
     */
    val setError: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    fun updatePhoneNumber(context: Context, phoneWithPrefix: String, countryIsoCode: String) {
        // The token is read at each call, so one refreshed between the two steps is picked up, and
        // a missing entry is passed on as null.
        val accessToken = UserDAO.getOAuthTokens()["accessToken"]
        disposables.add(
            SmartVendingClient.updatePhoneNumber(context, UserDAO.getLoggedUserId(), phoneWithPrefix, countryIsoCode, null, accessToken, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoading.postValue(Event(true)) }
                .doFinally { showLoading.postValue(Event(false)) }
                .subscribe({
                    // a message in the answer is the server's refusal (e.g. the number is another account's)
                    if (it.message != null) setError.postValue(it.message) else pinSent.postValue(Event(Unit))
                }, {
                    it.printStackTrace()
                    // Every failure of the request, whatever its cause, shows the same generic
                    // error.
                    setError.postValue(context.getString(R.string.update_phone_number_error))
                })
        )
    }

    fun confirmPhoneNumber(context: Context, phoneWithPrefix: String, countryIsoCode: String, pinCode: String) {
        val accessToken = UserDAO.getOAuthTokens()["accessToken"]
        disposables.add(
            SmartVendingClient.confirmPhoneNumber(context, UserDAO.getLoggedUserId(), phoneWithPrefix, pinCode, accessToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoading.postValue(Event(true)) }
                .doFinally { showLoading.postValue(Event(false)) }
                .subscribe({
                    // The local store is updated only after the server has accepted the PIN, and
                    // before the event is posted, so anything that reads UserDAO once the screen
                    // closes finds the new number.
                    UserDAO.updatePhoneNumber(phoneWithPrefix, pinCode)
                    UserDAO.updateUserCountryIsoCode(countryIsoCode)
                    phoneNumberUpdated.postValue(Event(Unit))
                }, {
                    it.printStackTrace()
                    // Every failure, including a network failure, is shown as an invalid PIN.
                    setError.postValue(context.getString(R.string.pincode_not_valid))
                })
        )
    }

    override fun onCleared() {
        // clear disposes the running calls, so no answer posts to the LiveData of a cleared view
        // model.
        disposables.clear()
        super.onCleared()
    }
}
