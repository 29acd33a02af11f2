/*
 * Drives a screen that prefills profile data, saves first name and surname, and submits an email
 * for confirmation, each through SmartVendingClient. Every method checks NetworkConnectionMonitor
 * first and, when offline, posts a retry prompt instead of calling out. Requests run on the io
 * scheduler, their callbacks run on the main thread, and every subscription goes into one
 * CompositeDisposable. Results reach the UI as LiveData posts or, for a server message during
 * confirmation, a dialog shown directly on the passed Activity.
 */
package com.renrafen.vending.ui.missing_data_request.email.fill_fields

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.R
import com.renrafen.vending.manager.HttpErrorManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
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
class CompleteEmailViewModel @Inject constructor(
) : BaseViewModel() {

    /**
     * Holds every request subscription so onCleared can end them together; clear() leaves it
     * reusable, unlike dispose().
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    val navigateToMainPage by lazy { MutableLiveData<Event<Unit>>() }
    val navigateToCourtesy by lazy { MutableLiveData<Event<Unit>>() }
    val setEmailError by lazy { MutableLiveData<String>() }
    /**
     * Values are posted in the order first name, surname, email, taken from the matching profile
     * response fields.
     */
    val profileFields by lazy { MutableLiveData<Event<Triple<String, String, String>>>() }

    fun fillProfileFields(context: Context) {
        // Loading is shown before the connection check, so the offline branch must hide it again
        // before returning.
        showLoading.postValue(Event(true))

        if (!NetworkConnectionMonitor.Network.isConnected) {
            showLoading.postValue(Event(false))
            // The second lambda of the posted pair re-runs this same request, so the offline
            // prompt can retry it; the first does nothing.
            noConnection.postValue({} to { fillProfileFields(context) })
            return
        }

        // subscribeOn puts the request on the io scheduler wherever it sits in the chain, while
        // observeOn moves the callbacks below it to the main thread.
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
                    // HTTP and unknown-host failures get the error screen here, and the
                    // onErrorComplete below turns these failures into completion. The final error
                    // callback never sees them, and profileFields is not posted.
                    if(it is HttpException || it is UnknownHostException) {
                        showGenericErrorFullScreen {  }
                    }
                }
                .onErrorComplete { it is HttpException || (it is UnknownHostException) }
                .subscribe({ response ->
                    profileFields.postValue(Event(Triple(response.userFirstName, response.userSurname, response.userEmail)))
                }, { throwable ->
                    throwable.printStackTrace()
                    // Reached only by errors other than HttpException or UnknownHostException.
                    showGenericErrorFullScreen {  }
                })
        )
    }

    fun setUserInfo(context: Context, firstName: String, surname: String) {
        // The retry lambda calls the whole method again, so a retry reads the logged user's id
        // afresh.
        val userId = UserDAO.getLoggedUserId()

        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.notice_dialog_title,
                        messageRes = R.string.no_internet_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = { setUserInfo(context, firstName, surname) },
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = null
                    )
                )
            )
            return
        }

        disposables.add(
            SmartVendingClient.setUserInfo(context, userId, firstName, surname)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoading.postValue(Event(true)) }
                .doOnTerminate { showLoading.postValue(Event(false)) }
                // A 204 reply is treated as success
                .onErrorComplete { it is HttpException && it.code() == 204 }
                .subscribe(
                    { navigateToMainPage.postValue(Event(Unit)) },
                    { throwable ->
                        throwable.printStackTrace()
                        // The generic error screen appears only when handleHttpError returns false
                        // for this throwable.
                        val responseState = HttpErrorManager.handleHttpError(throwable, context)
                        if (!responseState) {
                            showGenericErrorFullScreen {  }
                        }
                    }
                )
        )
    }

    /**
     * Needs the Activity because a server message is shown through AlertDialogManager, not through
     * a LiveData post.
     */
    fun setEmailToConfirm(activity: Activity, context: Context, email: String, firstName: String, surname: String) {
        val userId = UserDAO.getLoggedUserId()

        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.notice_dialog_title,
                        messageRes = R.string.no_internet_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = { setEmailToConfirm(activity, context, email, firstName, surname) },
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = null
                    )
                )
            )
            return
        }

        disposables.add(
            SmartVendingClient.setEmailToConfirm(context, userId, email, firstName, surname, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoading.postValue(Event(true)) }
                .doOnTerminate { showLoading.postValue(Event(false)) }
                .onErrorComplete { it is HttpException && it.code() == 204 }
                .subscribe(
                    { response ->
                        if (response.message.isNullOrEmpty()) {
                            // A reply with a null or empty message leads to the courtesy page. A
                            // 204 reply is completed by onErrorComplete and reaches the same page
                            // through the completion callback at the end.
                            navigateToCourtesy.postValue(Event(Unit))
                        }
                        else {
                            // A non-empty message is shown as-is in a full-screen alert with a
                            // cancel button, and no navigation is posted.
                            AlertDialogManager.showNewAlertDialog(
                                activity = activity,
                                alert = Alert.FullscreenWithMessage(
                                    titleRes = R.string.notice_dialog_title,
                                    message = response.message,
                                    primaryButtonRes = R.string.generic_cancel_button,
                                    null,
                                    null,
                                    null
                                )
                            )
                        }
                    },
                    { throwable ->
                        throwable.printStackTrace()
                        // As in setUserInfo, the fallback error screen shows only if
                        // handleHttpError returns false.
                        val responseState = HttpErrorManager.handleHttpError(throwable, context)
                        if (!responseState) {
                            showGenericErrorFullScreen {  }
                        }
                    },
                    { navigateToCourtesy.postValue(Event(Unit)) }
                )
        )
    }
}
