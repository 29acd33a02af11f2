/*
 * Drives a screen that confirms a user's email address: it resends the confirmation mail, reads
 * profile data, checks whether the account already has an email and submits the confirmation code.
 * Every request goes through SmartVendingClient. It is subscribed on the io scheduler and observed
 * on the main thread, and each subscription is kept in one CompositeDisposable that onCleared
 * empties. Results reach the view only through LiveData: the loading, alert and no-connection
 * events inherited from BaseViewModel, plus navigateToHome, setError and userNameAndSurname.
 * callGetUserInfo feeds its result into checkUserInfo, so those two requests run in sequence. When
 * offline, no request is made and a dialog or event carries a lambda that repeats the same call.
 */
package com.renrafen.vending.ui.missing_data_request.email.courtesy_and_verify

import android.app.Activity
import android.content.Context
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.renrafen.vending.R
import com.renrafen.vending.manager.HttpErrorManager
import com.renrafen.vending.manager.network.http.HttpManager
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor.Network
import com.renrafen.vending.util.network.SmartVendingClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.UnknownHostException

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import retrofit2.HttpException

/**
 * Hilt builds it through an empty injected constructor. UserDAO, SmartVendingClient,
 * SharedPreferenceManager and HttpManager are reached statically rather than injected.
 */
@HiltViewModel
class CompleteEmailVerifyViewModel @Inject constructor() : BaseViewModel() {

    /**
     * Holds every request subscription so onCleared can dispose them together. Finished
     * subscriptions are never removed one by one; they stay until clear.
     */
    private val disposables = CompositeDisposable()

    override fun onCleared() {
        // clear disposes pending requests, so no callback posts to LiveData after the view model
        // is gone. Unlike dispose, it leaves the container usable.
        disposables.clear()
        super.onCleared()
    }

    /**
     * Posted when checkUserInfo finds an email or confirmEmail succeeds. It carries no data.
     */
    val navigateToHome: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }
    /**
     * Holds the server's message when confirmEmail succeeds with a non-empty message. It is a
     * plain String, not an Event, so under LiveData rules a newly attached observer receives the
     * last message again.
     */
    val setError: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    /**
     * The pair holds first name first and surname second, as read by getUserNameAndSurname.
     */
    val userNameAndSurname: MutableLiveData<Event<Pair<String, String>>> by lazy { MutableLiveData<Event<Pair<String, String>>>() }

    /**
     * Asks the server to send the confirmation mail to email again, with the logged user's id, the
     * optional names and null as the last argument. Success changes nothing visible beyond hiding
     * the loader.
     */
    fun resendEmail(context: Context, email: String, firstName: String?, surname: String?) {
        val userId = UserDAO.getLoggedUserId()
        // Connectivity is read once, before the request. Offline goes straight to the retry dialog
        // and never subscribes.
        if (Network.isConnected)
            disposables.add(
                SmartVendingClient.setEmailToConfirm(context,userId, email, firstName, surname,null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe {
                        // Shown on subscribe and hidden by doOnTerminate on success, error or
                        // completion, so the loader is not left on whatever the outcome.
                        showLoading.postValue(Event(true))
                    }
                    .doOnTerminate {
                        showLoading.postValue(Event(false))
                    }
                    .onErrorComplete {
                        // An HttpException with code 204 becomes plain completion instead of an
                        // error, so the error callback below never handles it.
                        it is HttpException && it.code() == 204
                    }
                    .subscribe({
                        // Do nothing
                    }, {
                            it.printStackTrace()
                            // Uses this class's own handleHttpError, which covers only 503 and
                            // 401, not HttpErrorManager's. Anything it does not handle falls back
                            // to the generic full-screen error.
                            if(!handleHttpError(context, it)) {
                                showGenericErrorFullScreen{}
                            }
                    })
            )
        else {
            // Retry re-runs resendEmail with the same four arguments. Close has no action.
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.notice_dialog_title,
                        messageRes = R.string.no_internet_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick ={resendEmail(context, email, firstName, surname)},
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = null
                    )
                )
            )
        }
    }



    /**
     * Loads profile data for UserDAO.getUserId() and passes its email to checkUserInfo. The loader
     * is posted before the connectivity check, so the view reacts even before any request starts.
     */
    fun callGetUserInfo(activity: Activity?, context: Context) {
        showLoading.postValue(Event(true))
        if (Network.isConnected) {
            disposables.add(
                SmartVendingClient.getProfileData(context, UserDAO.getUserId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe {
                        showLoading.postValue(Event(true))
                    }
                    .doOnTerminate {
                        showLoading.postValue(Event(false))
                    }
                    .doOnError {
                        showLoading.postValue(Event(false))
                        // Trace: an HttpException or UnknownHostException shows the error screen
                        // here, then onErrorComplete swallows it, so the subscribe error callback
                        // does not run. Any other error skips this screen and reaches that
                        // callback instead. Either way the screen appears once.
                        if (it is HttpException || it is UnknownHostException)
                            showGenericErrorFullScreen{}
                    }
                    .onErrorComplete {
                        it is HttpException || it is UnknownHostException
                    }
                    .subscribe({
                        // Starts the second request, which runs its own loader cycle and may post
                        // navigateToHome.
                        checkUserInfo(activity, context, it.getUserEmail())
                    }, {
                        it.printStackTrace()
                        showGenericErrorFullScreen{}
                    })
            )
        } else {
            // Undoes the loader posted at the top of the method before reporting no connection.
            showLoading.postValue(Event(false))
            // The first lambda of the pair does nothing; the second repeats this call with the
            // same arguments.
            noConnection.postValue(
                Pair(
                    {
                        // Do nothing
                    },
                    {
                        callGetUserInfo(activity, context)
                    }
                )
            )
        }
    }



    /**
     * Same profile request and error handling as callGetUserInfo, but it publishes the names
     * instead of checking the email.
     */
    fun getUserNameAndSurname(context: Context) {
        showLoading.postValue(Event(true))
        if (Network.isConnected) {
            disposables.add(
                SmartVendingClient.getProfileData(context, UserDAO.getUserId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe {
                        showLoading.postValue(Event(true))
                    }
                    .doOnTerminate {
                        showLoading.postValue(Event(false))
                    }
                    .doOnError {
                        showLoading.postValue(Event(false))
                        // As in callGetUserInfo, these two error types get their screen here and
                        // are then completed silently. Other errors reach the subscribe error
                        // callback.
                        if (it is HttpException || it is UnknownHostException)
                            showGenericErrorFullScreen{}
                    }
                    .onErrorComplete {
                        it is HttpException || it is UnknownHostException
                    }
                    .subscribe({
                        // postValue hands the pair to the main thread for observers, whatever
                        // thread this runs on.
                        userNameAndSurname.postValue(Event(Pair(it.getUserFirstName(), it.getUserSurname())))
                    }, {
                        it.printStackTrace()
                        showGenericErrorFullScreen{}
                    })
            )
        } else {
            // Hides the loader posted at the top, since no request will terminate it.
            showLoading.postValue(Event(false))
            noConnection.postValue(
                Pair(
                    {
                        // Do nothing
                    },
                    {
                        getUserNameAndSurname(context)
                    }
                )
            )
        }
    }




    /**
     * Fetches the logged user's info and goes home only when its email is non-null. A null email,
     * or a 204 turned into completion, leaves the screen unchanged with the loader hidden.
     */
    fun checkUserInfo(activity: Activity?, context: Context, email: String?) {
        val userId = UserDAO.getLoggedUserId()
        if (Network.isConnected)
            disposables.add(
                SmartVendingClient.getUserInfo(context,userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe {
                        showLoading.postValue(Event(true))
                    }
                    .doOnTerminate {
                        showLoading.postValue(Event(false))
                    }
                    .onErrorComplete {
                        it is HttpException && it.code() == 204
                    }
                    .subscribe({
                        if (it.getEmail() != null) {
                            navigateToHome.postValue(Event(Unit))
                        }

                    }, {
                            it.printStackTrace()
                            // Unlike resendEmail, this path uses the shared HttpErrorManager
                            // handler. The generic screen appears only when that handler returns
                            // false.
                            if (!HttpErrorManager.handleHttpError(it, context))
                                showGenericErrorFullScreen{}
                    })
            )
        else {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.notice_dialog_title,
                        messageRes = R.string.no_internet_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick ={checkUserInfo(activity, context, email)},
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = null
                    )
                )
            )
        }
    }


    /**
     * Submits code for email. A success with a null or empty message, or a completion without a
     * value, writes the USER_EMAIL_NOT_CONFIRMED preference and goes home. A non-empty message
     * goes to setError, and failures are sorted by HTTP code in the error callback.
     */
    fun confirmEmail(activity: Activity?, context: Context, email: String, code: String) {
        val userId = UserDAO.getLoggedUserId()
        if (Network.isConnected)
            disposables.add(
                SmartVendingClient.confirmRegistrationMail(context, userId, email, code)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe {
                        showLoading.postValue(Event(true))
                    }
                    .doOnTerminate {
                        showLoading.postValue(Event(false))
                    }
                    .onErrorComplete {
                        it is HttpException && it.code() == 204
                    }
                    .subscribe(
                        {
                            if (it.message.isNullOrEmpty()) {
                                // The preference is written before navigation is posted, in the
                                // same order as the completion branch below.
                                SharedPreferenceManager.get().save(
                                    "USER_EMAIL_NOT_CONFIRMED",
                                    ""
                                )
                                navigateToHome.postValue(Event(Unit))
                            } else {
                                // The screen stays open with the server's message, so the user can
                                // enter the code again.
                                setError.postValue(it.message)
                            }
                        },
                        {
                            it.printStackTrace()

                            // On 401 the user sees an explanation and is logged out with false
                            // only after tapping the button. On 403 the logout happens at once
                            // with true, with no dialog.
                            if (it is HttpException && it.code() == 401) {

                                alertDialog.postValue(
                                    Event(
                                        Alert.SimpleWithMessage(
                                            titleRes = R.string.generic_operation_not_completed,
                                            message = context.getString(R.string.generic_confirm_mail_message),
                                            buttonRes = R.string.generic_got_it_button,
                                            buttonClick = {
                                                HttpErrorManager.logoutAndGoToLogin(false)
                                            }
                                        )
                                    )
                                )
                            }
                            else if (it is HttpException && it.code() == 403) {
                                HttpErrorManager.logoutAndGoToLogin(true)
                            }
                            else {
                                // Covers every other failure, including non-HTTP errors. Close is
                                // the primary button and retry the secondary here, the reverse of
                                // the offline dialog.
                                alertDialog.postValue(
                                    Event(
                                        Alert.Fullscreen(
                                            titleRes = R.string.generic_something_went_wrong_error,
                                            messageRes = R.string.generic_temporary_error_retry,
                                            primaryButtonRes = R.string.generic_close,
                                            primaryButtonClick = null,
                                            secondaryButtonRes = R.string.retry,
                                            secondaryButtonClick = { confirmEmail(activity, context, email, code) }
                                        )
                                    )
                                )
                            }
                        },
                        {

                            // Completion branch: reached when the source ends without a value,
                            // including a 204 that onErrorComplete turned into completion. It is
                            // handled like an empty-message success.
                            SharedPreferenceManager.get().save(
                                "USER_EMAIL_NOT_CONFIRMED",
                                ""
                            )
                            navigateToHome.postValue(Event(Unit))
                        }
                    )
            )
        else {
            // Retry repeats confirmEmail with the same email and code.
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.notice_dialog_title,
                        messageRes = R.string.no_internet_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = { confirmEmail(activity, context, email, code) },
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = null
                    )
                )
            )
        }
    }


    /**
     * Returns true when it has dealt with the error itself, and false for any other code or any
     * non-HTTP error, so the caller shows its generic screen. Example: a 503 triggers
     * doLogoutForServiceUnavailable and returns true, while a 500 returns false.
     */
    protected fun handleHttpError(context: Context, error: Throwable): Boolean {
        return if (error is HttpException && error.code() == 503) {
            HttpManager.getInstance().doRequest().doLogoutForServiceUnavailable()
            true
        }
        else if (error is HttpException && error.code() == 401) {

            // Toast.makeText needs a Looper thread. Here it is called from the subscribe error
            // callback, which observeOn places on the main thread; the toast is shown before the
            // logout.
            Toast.makeText(context, R.string.refresh_expired, Toast.LENGTH_LONG).show()
            HttpManager.getInstance().doRequest().doLogout(false)
            true
        }
        else {
            false
        }

    }
}
