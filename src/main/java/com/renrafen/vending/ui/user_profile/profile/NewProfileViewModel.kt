/*
 * Drives a profile screen by loading the logged user's profile from the server and pushing each UI
 * effect through LiveData fields that wrap values in Event objects. checkUserStatus reads the
 * logged user from Realm and, for a completed registration, fetches the user info, then calls
 * getProfileInfo, which maps the profile response into a UserClone and posts its name, city,
 * Facebook and image-consent values. checkImageProfileConsent, checkFBStatusThenSync and
 * uploadProfilePicture serve the picture and Facebook actions. Requests subscribe on the io
 * scheduler and observe on the main thread. Only checkUserStatus and getProfileInfo add their
 * subscriptions to disposables.
 */
package com.renrafen.vending.ui.user_profile.profile

import android.app.Activity
import android.content.Context
import android.view.View

import androidx.lifecycle.MutableLiveData

import com.renrafen.vending.R
import com.renrafen.vending.manager.HttpErrorManager
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.entity.clone.UserClone
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.AdditionalDataUtils
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.exceptions.UserNotFoundException
import com.renrafen.vending.util.network.SmartVendingClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import java.io.File
import java.net.UnknownHostException

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import retrofit2.HttpException

@HiltViewModel
class NewProfileViewModel @Inject constructor() : BaseViewModel() {

    /**
     * Collects the subscriptions made by checkUserStatus and getProfileInfo.
     */
    private val disposables = CompositeDisposable()

    /**
     * Each LiveData is created lazily, on the first access from either the view or this class.
     */
    val profileInfo by lazy { MutableLiveData<Event<UserClone>>() }
    val setCityLayoutInfo by lazy { MutableLiveData<Event<Int>>() }
    val noCityText by lazy { MutableLiveData<Event<Int>>() }
    val cityText by lazy { MutableLiveData<Event<String>>() }
    val showFBDisabledLayout by lazy { MutableLiveData<Event<Unit>>() }
    val handleFacebookLayout by lazy { MutableLiveData<Event<Boolean>>() }
    val loadProfilePicture by lazy { MutableLiveData<Event<String>>() }
    val openBottomSheetForImageProfile by lazy { MutableLiveData<Event<Unit>>() }
    val openImageConsentPopUp by lazy { MutableLiveData<Event<Unit>>() }
    val saveImageConsentValue by lazy { MutableLiveData<Event<Long>>() }
    val imageProfileLink by lazy { MutableLiveData<Event<String?>>() }
    val openFacebookDialog by lazy { MutableLiveData<Event<Unit>>() }
    val facebookLogin by lazy { MutableLiveData<Event<Unit>>() }

    val goBack by lazy { MutableLiveData<Event<Unit>>() }

    /**
     * Does nothing unless a logged user is found in Realm and its local registrationStatus is
     * exactly "REGISTRATION_COMPLETED"; the userId is read before the Realm instance is closed by
     * use.
     */
    fun checkUserStatus(activity: Activity?, context: Context, fromFacebookSync: Boolean) {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            // The second lambda of the pair re-runs this same call with the same arguments.
            noConnection.postValue({} to { checkUserStatus(activity, context, fromFacebookSync) })
            return
        }
        Realm.getDefaultInstance().use {
            RealmManager.getLoggedUser(it)?.let { user ->
                val userId = user.userId
                val userStatus = user.registrationStatus
                if (userStatus != null) {
                    if (userStatus == "REGISTRATION_COMPLETED")
                        disposables.add(SmartVendingClient.getUserInfo(context, userId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .doOnError {
                                    // handleHttpError returning false shows the generic alert;
                                    // returning true for an HTTP or unknown-host error shows the
                                    // full-screen error and posts goBack.
                                    if (!HttpErrorManager.handleHttpError(it, context)) {
                                        showGenericErrorAlert {}
                                    } else if (it is HttpException || it is UnknownHostException) {
                                        showGenericErrorFullScreen {}
                                        goBack.postValue(Event(Unit))
                                    }
                                }
                                // network and HTTP errors are already shown in doOnError
                                .onErrorComplete {
                                    // Those two error types end the stream here without reaching
                                    // either consumer below; any other error still reaches the
                                    // error consumer.
                                    it is HttpException || it is UnknownHostException
                                }
                                .subscribe(Consumer {
                                    // When the additional data check fails the task is finished
                                    // and the rest of this block is skipped.
                                    if (!AdditionalDataUtils.checkAdditionalData(it.additionalData, context)) {
                                        // With a null activity nothing is finished, but the return
                                        // still skips the profile load.
                                        activity?.finishAndRemoveTask()
                                        return@Consumer
                                    }
                                    val registrationStatus = it.registrationStatus
                                    val userEmail = it.email
                                    // The server's own status is checked again, so a locally
                                    // completed user whose server record differs, or lacks an
                                    // email, loads nothing.
                                    if (registrationStatus != null && userEmail != null && registrationStatus == "REGISTRATION_COMPLETED") {
                                        val emailConfirmed = it.emailConfirmed
                                        // A missing emailConfirmed counts as confirmed, so the
                                        // profile loads when it is null or true and never when it
                                        // is false.
                                        if (emailConfirmed == null) {
                                            it.email?.let { sureMail -> getProfileInfo(context, fromFacebookSync) }
                                            return@Consumer
                                        }
                                        if (emailConfirmed) getProfileInfo(context, fromFacebookSync)
                                    }
                                }, Consumer {
                                    it.printStackTrace()
                                    if (!HttpErrorManager.handleHttpError(it, context)) {
                                        showGenericErrorAlert {}
                                    }
                                }))
                }
            }
        }
    }

    /**
     * Uses the user id from UserDAO rather than from Realm, and handles errors like
     * checkUserStatus but without its additional-data step.
     */
    fun getProfileInfo(context: Context, fromFacebookSync: Boolean) {
        if (!NetworkConnectionMonitor.Network.isConnected) { noConnection.postValue({} to { getProfileInfo(context, fromFacebookSync) }); return }
        disposables.add(SmartVendingClient.getProfileData(context, UserDAO.getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    if (it is HttpException || it is UnknownHostException) {
                        showGenericErrorFullScreen {}
                        goBack.postValue(Event(Unit))
                    }
                }
                .onErrorComplete {
                    it is HttpException || it is UnknownHostException
                }
                .subscribe(Consumer {
                    // Null or empty text fields become "", so every string posted to the view is
                    // non-null; hasFBAccount and imgLink are copied unchanged.
                    val clone = UserClone()
                    clone.firstName = if (!it.userFirstName.isNullOrEmpty()) it.userFirstName else ""
                    clone.surname = if (!it.userSurname.isNullOrEmpty()) it.userSurname else ""
                    clone.email = if (!it.userEmail.isNullOrEmpty()) it.userEmail else ""
                    clone.sex = if (!it.userSex.isNullOrEmpty()) it.userSex else ""
                    clone.city = if (!it.userCity.isNullOrEmpty()) it.userCity else ""
                    clone.dateOfBirth = if (!it.userDateOfBirth.isNullOrEmpty()) it.userDateOfBirth else ""
                    clone.mobile = if (!it.userPhoneNumber.isNullOrEmpty()) it.userPhoneNumber else ""
                    clone.hasFBAccount = it.userHasFbAccount
                    clone.imgLink = it.userProfileImgUrl
                    // The consent value is posted as received, possibly null, and null is the case
                    // checkImageProfileConsent treats as missing consent.
                    saveImageConsentValue.postValue(Event(it.userProfileImgConsent))
                    profileInfo.postValue(Event(clone))

                    // The image link is pushed only after a Facebook sync and only when it is
                    // non-null; a normal load passes it solely inside profileInfo.
                    if (fromFacebookSync) {
                        clone.imgLink?.let { imgLink ->
                            imageProfileLink.postValue(Event(imgLink))
                        }
                    }

                    // The city layout is always made visible, then filled with either the city or
                    // the placeholder resource.
                    setCityLayoutInfo.postValue(Event(View.VISIBLE))
                    // Because missing cities were already turned into "", the placeholder branch
                    // covers both null and empty server values.
                    if (!clone.city.isNullOrEmpty()) clone.city?.let { cityText.postValue(Event(it)) }
                    else noCityText.postValue(Event(R.string.city_profile_placeholder))
                    handleFacebookLayout.postValue(Event(clone.hasFBAccount))
                }, Consumer {
                    it.printStackTrace()
                    if (!HttpErrorManager.handleHttpError(it, context)) {
                        showGenericErrorAlert {}
                    }
                }))
    }

    /**
     * Any non-null consent, including 0, opens the picture bottom sheet; only null opens the
     * consent popup.
     */
    fun checkImageProfileConsent(userProfileImgConsent: Long?) {
        userProfileImgConsent?.let {
            openBottomSheetForImageProfile.postValue(Event(Unit))
        } ?: kotlin.run {
            openImageConsentPopUp.postValue(Event(Unit))
        }
    }

    fun checkFBStatusThenSync(context: Context, activity: Activity) {
        // The retry lambda here is empty, so a retry from the no-connection state does nothing for
        // this call.
        if (!NetworkConnectionMonitor.Network.isConnected) { noConnection.postValue({} to {}); return }
        try {
            Realm.getDefaultInstance().use {
                // UserDAO.getUser can throw UserNotFoundException, which is caught below and only
                // printed, so no request is made.
                val fbId = UserDAO.getUser(it).fbId
                SmartVendingClient.checkFbStatus(context, fbId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnError {
                            if (it is HttpException || it is UnknownHostException) {
                                showGenericErrorFullScreen {}
                                goBack.postValue(Event(Unit))
                            }
                        }
                        .subscribe(Consumer {
                            // Only the exact result "ok" saves the flag as false and starts the
                            // Facebook login; any other result shows the sync failure dialog.
                            if (it.result == "ok") {
                                SharedPreferenceManager.get().save("FB_LOGIN_TO_MAKE_GIFT", false)
                                facebookLogin.postValue(Event(Unit))
                            } else {
                                alertDialog.postValue(Event(Alert.SimpleWithMessage(
                                        R.string.notice_dialog_title,
                                        activity.getString(R.string.facebook_sync_ko_message),
                                        R.string.generic_close,
                                        null,
                                        null,
                                        null
                                )))
                            }
                        })
            }
        } catch (e: UserNotFoundException) {
            // No event is posted in this case, so the view receives no feedback.
            e.printStackTrace()
        }
    }

    /**
     * Unlike the other requests, this runs without a connectivity check and is not added to
     * disposables.
     */
    fun uploadProfilePicture(file: File, context: Context) {
        SmartVendingClient.uploadProfileImage(context, file)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // A response without an image link posts nothing.
                    it.profileImgLink?.let { imgLink ->
                        imageProfileLink.postValue(Event(imgLink))
                    }
                }, {
                    // Whatever handleHttpError returns, no alert is posted here.
                    HttpErrorManager.handleHttpError(it, context)
                })
    }
}
