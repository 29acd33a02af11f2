/*
 * Resends the unlock code and reports loading and failures through showLoading and alertDialog.
 * resendEmail takes the phone number and region from the logged-in user, or else from the last
 * logged user clone, or else from the argument bundle. It then calls SmartVendingClient.sendNewPin
 * off the main thread and handles the result on it. Subscriptions are collected in a
 * CompositeDisposable.
 */
package com.renrafen.vending.ui.update_user_pin_code.courtesy_screen

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.R
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.update_user_pin_code.UpdatePinRepository
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.network.SmartVendingClient
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import retrofit2.HttpException

@HiltViewModel
class CourtesyRenewPasswordViewModel @Inject constructor(
    val repository: UpdatePinRepository
) : BaseViewModel() {

    val userEmail: MutableLiveData<Event<String>> by lazy {
        MutableLiveData()
    }


    /**
     * Every resendEmail call adds a subscription, and that includes retries from the alert.
     */
    private val disposables = CompositeDisposable()

    fun resendEmail(context: Context, args: Bundle?) {
        // use closes this Realm when the block returns, which happens right after the request is
        // subscribed.
        Realm.getDefaultInstance().use {
            val userId = UserDAO.getLoggedUserId()
            val mobile: String?
            val isoCode: String?
            when {
                // A logged-in id reads the stored user through this Realm. Only without one is the
                // last logged user clone tried.
                userId != null -> {
                    val user = UserDAO.getUser(it)
                    mobile = user.mobile
                    isoCode = user.isoCode
                }

                UserDAO.getLastLoggedUserClone() != null -> {
                    val user = UserDAO.getLastLoggedUserClone()
                    mobile = user!!.mobile
                    isoCode = user.isoCode
                }
                else -> {
                    // The region comes from "prefix" with its first character dropped: "+44"
                    // becomes 44, which the phone number library maps to a region code.
                    mobile = args?.getString("phoneNumber", "")
                    val prefix = args?.getString("prefix", "")
                    val phoneNumberUtil =
                        PhoneNumberUtil.createInstance(context)
                    isoCode = phoneNumberUtil.getRegionCodeForCountryCode(
                        Integer.valueOf(prefix?.substring(startIndex = 1))
                    )
                }
            }

            // Without connectivity no request is sent.
            if (OSUtils.hasInternetConnection(context)) {
                // A null mobile or isoCode is sent as an empty string. An HttpException with code
                // 204 becomes plain completion and reaches the empty completion handler, not the
                // error handler.
                disposables.add(
                    SmartVendingClient.sendNewPin(context, mobile ?: "", isoCode ?: "", null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe { showLoading.postValue(Event(true)) }
                        .doOnComplete { showLoading.postValue(Event(false)) }
                        .doOnTerminate { showLoading.postValue(Event(false)) }
                        .doOnError { showLoading.postValue(Event(false)) }
                        .onErrorComplete { it is HttpException && it.code() == 204 }
                        .subscribe({
                            // A non-empty message in a success value is shown as a fullscreen
                            // error.
                            if (!it.message.isNullOrEmpty()) {
                                alertDialog.postValue(
                                    Event(
                                        Alert.FullscreenWithMessage(
                                            R.string.generic_something_went_wrong_error,
                                            message = it.message!!,
                                            primaryButtonRes = R.string.retry,
                                            {
                                                // Retry repeats the lookup and the request with the
                                                // same context and bundle.
                                                resendEmail(context, args)
                                            },
                                            secondaryButtonRes = R.string.generic_close,
                                            {

                                            }
                                        )
                                    )
                                )
                            }
                        }, {
                            // Other errors show the generic fullscreen error. The doOn hooks have
                            // already switched loading off.
                            it.printStackTrace()
                            showGenericErrorFullScreen {}
                        }, {})
                )
            } else {
                showNoNetworkAlert {

                }
            }
        }
    }


}
