/*
 * Asks the backend to resend the email-confirmation message, and checks whether the logged-in
 * user's profile now holds an email, posting navigateToHome when it does. Each flow first checks
 * connectivity and offers a retry when offline. Otherwise it runs an RxJava call on the io
 * scheduler, observes it on the main thread and toggles showLoading around it. callGetUserInfo
 * fetches profile data and passes its userEmail on to checkUserInfo. Every subscription is added
 * to one CompositeDisposable.
 */
package com.renrafen.vending.ui.missing_data_request.email.courtesy_and_verify

import android.app.Activity
import android.content.Context
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.renrafen.vending.R
import com.renrafen.vending.manager.HttpErrorManager
import com.renrafen.vending.manager.network.http.HttpManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.SmartVendingClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.UnknownHostException

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import retrofit2.HttpException

@HiltViewModel
class CompleteEmailCourtesyViewModel @Inject constructor() : BaseViewModel() {

    /**
     * Holds each request subscription started by this model.
     */
    private val disposables = CompositeDisposable()

    /**
     * Posted only from checkUserInfo, when the fetched user info has a non-null email.
     */
    val navigateToHome: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }

    fun resendEmail(context: Context, email: String, firstName: String, surname: String) {
        // Read on every call, so a retry from the offline alert reads the id again.
        val userId = UserDAO.getLoggedUserId()
        // When offline no request is made; instead a full-screen alert's retry button calls
        // resendEmail again with the same arguments.
        if (NetworkConnectionMonitor.Network.isConnected) {
            disposables.add(
                SmartVendingClient.setEmailToConfirm(
                    context,
                    userId,
                    email,
                    firstName,
                    surname,
                    null
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { showLoading.postValue(Event(true)) }
                    .doOnTerminate { showLoading.postValue(Event(false)) }
                    // A 204 (No Content) reply counts as success
                    .onErrorComplete {
                        // Any other error, such as a 500 HttpException, still reaches the error
                        // consumer below.
                        return@onErrorComplete it is HttpException && it.code() == 204
                    }
                    .subscribe({}
                    ) {
                        it.printStackTrace()
                        // Only 503 and 401 are handled by handleHttpError; any other error, for
                        // example a 404, shows the generic full-screen error.
                        if (!handleHttpError(context, it)) {
                            showGenericErrorFullScreen { }
                        }
                    })
        } else {
            val alert = Alert.Fullscreen(
                titleRes = R.string.notice_dialog_title,
                messageRes = R.string.no_internet_connection,
                primaryButtonRes = R.string.retry,
                primaryButtonClick = { resendEmail(context, email, firstName, surname) },
                secondaryButtonRes = R.string.generic_close,
                secondaryButtonClick = null
            )
            alertDialog.postValue(Event(alert))
        }
    }

    /**
     * A null email in the response gives no visible result: there is no navigation and no error.
     */
    private fun checkUserInfo(activity: Activity?, context: Context, email: String) {
        val userId = UserDAO.getLoggedUserId()
        if (NetworkConnectionMonitor.Network.isConnected) {
            disposables.add(
                SmartVendingClient.getUserInfo(context, userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { showLoading.postValue(Event(true)) }
                    .doOnTerminate { showLoading.postValue(Event(false)) }
                    .onErrorComplete {
                        // A 204 completes the stream without reaching the success lambda, so
                        // neither navigation nor an error screen follows.
                        return@onErrorComplete it is HttpException && it.code() == 204
                    }
                    .subscribe({ response ->
                        if (response.email != null) {
                            navigateToHome.postValue(Event(Unit))
                        }
                    }) {
                        it.printStackTrace()
                        // Errors here go to HttpErrorManager, not to the local handleHttpError.
                        if (!HttpErrorManager.handleHttpError(it, context)) {
                            showGenericErrorFullScreen { }
                        }
                    })
        } else {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.notice_dialog_title,
                        messageRes = R.string.no_internet_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = { checkUserInfo(activity, context, email) },
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = null
                    )
                )
            )
        }
    }

    /**
     * Returns true when the error was consumed. A 503 logs out for service unavailable, and a 401
     * shows a toast and then logs out. Any other code returns false, and the caller falls back to
     * the generic screen.
     */
    protected fun handleHttpError(context: Context, error: Throwable): Boolean {
        return when {
            error is HttpException && error.code() == 503 -> {
                HttpManager.getInstance().doRequest().doLogoutForServiceUnavailable()
                true
            }
            error is HttpException && error.code() == 401 -> {
                Toast.makeText(context, R.string.refresh_expired, Toast.LENGTH_LONG).show()
                HttpManager.getInstance().doRequest().doLogout(false)
                true
            }
            else -> false
        }
    }

    fun callGetUserInfo(activity: Activity?, context: Context) {
        // Loading is shown before the connectivity check, so the offline branch must hide it
        // again.
        showLoading.postValue(Event(true))

        if (!NetworkConnectionMonitor.Network.isConnected) {
            showLoading.postValue(Event(false))
            // The first action is empty and the second retries this method.
            noConnection.postValue(Pair({}, { callGetUserInfo(activity, context) }))
        } else {
            disposables.add(
                SmartVendingClient.getProfileData(
                    context, UserDAO.getUserId()
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { showLoading.postValue(Event(true)) }
                    .doOnTerminate { showLoading.postValue(Event(false)) }
                    .doOnError {
                        // HttpException and UnknownHostException get the generic screen here, and
                        // onErrorComplete then swallows them. The error consumer therefore never
                        // shows a second screen for them.
                        showLoading.postValue(Event(false))
                        when (it) {
                            is HttpException,
                            is UnknownHostException -> showGenericErrorFullScreen { }
                        }
                    }
                    .onErrorComplete {
                        (it is HttpException || it is UnknownHostException)
                    }
                    .subscribe({ response ->
                        checkUserInfo(activity, context, response.userEmail)
                    }) {
                        // Only errors other than HttpException and UnknownHostException arrive
                        // here, for example a timeout.
                        it.printStackTrace()
                        showGenericErrorFullScreen { }
                    }
            )

        }
    }
}
