/*
 * Chooses which missing-profile step to open. After a connectivity check, it fetches the profile
 * for the stored user id and posts a one-shot navigation event for the phone or e-mail step.
 * Without a connection, it posts a pair whose second part reruns init. HTTP and unknown-host
 * failures show a generic error screen and are then swallowed.
 */
package com.renrafen.vending.ui.missing_data_request.dummy_complete_profile

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.base.BaseViewModel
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
class DummyCompleteProfileViewModel @Inject constructor(): BaseViewModel() {
    private val disposables = CompositeDisposable()

    val navigatePhoneNumber: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData<Event<Unit>>()
    }
    val navigateEmail: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData<Event<Unit>>()
    }


    fun init(context: Context){
        showLoading.postValue(Event(true))

        if (!NetworkConnectionMonitor.Network.isConnected) {
            showLoading.postValue(Event(false))
            // The first element does nothing; the fragment calls the second to retry.
            noConnection.postValue({ } to { init(context) })
            return
        }

        // The request is subscribed on the IO scheduler, and results are observed on the main
        // thread.
        disposables.add(
            SmartVendingClient.getProfileData(
                context,
                UserDAO.getUserId()
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoading.postValue(Event(true)) }
                .doOnTerminate { showLoading.postValue(Event(false)) }
                .doOnError { error ->
                    showLoading.postValue(Event(false))
                    // Only these two types get the full screen; any other error makes the
                    // onErrorComplete predicate false and reaches the empty error callback.
                    when (error) {
                        is HttpException,
                        is UnknownHostException,
                        -> {
                            showGenericErrorFullScreen { }
                        }
                    }
                }
                .onErrorComplete { error ->
                    error is HttpException || error is UnknownHostException
                }
                .subscribe(
                    { profileData ->

                        // Missing name, surname or e-mail leads to the e-mail step, otherwise to the phone step
                        if(profileData.userPhoneNumber.isNullOrEmpty()){
                            // Phone is checked first: an empty phone with an empty e-mail still
                            // gives the phone step, a set phone with a null surname gives the
                            // e-mail step, and all four fields set gives the phone step.
                            navigatePhoneNumber.postValue(Event(Unit))
                        } else if (profileData.userFirstName.isNullOrEmpty() || profileData.userSurname.isNullOrEmpty() || profileData.userEmail.isNullOrEmpty()){
                            navigateEmail.postValue(Event(Unit))
                        } else {
                            navigatePhoneNumber.postValue(Event(Unit))
                        }

                    },
                    { }
                )
        )
        // Posted right after subscribing, before the request returns; doOnTerminate posts false
        // again when it ends.
        showLoading.postValue(Event(false))
    }

}
