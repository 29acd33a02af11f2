/*
 * Runs the screen where the user enters a new PIN twice, chooses whether to use biometric login,
 * and sends the new PIN to the server. The screen learns what to do by observing the public
 * LiveData fields, and every value posted to them is wrapped in an Event. updateView and
 * backNavigation move the screen between the entry step and the confirmation step.
 * initializeBiometrics either asks a question through the inherited alertDialog or saves its
 * choice straight away, and then posts proceedWithRegularFlow or startEnrollIntent. changePin
 * checks the network, reads the stored PIN from Realm and calls the repository through
 * wrapApiCall. On success it clears the preference flag, stores the new PIN locally and posts
 * successNavigation.
 */
package com.renrafen.vending.ui.update_user_pin_code.update_pin_screen

import android.app.Activity
import android.content.Context

import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE
import androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
import androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import biometrics.BiometricUtils

import com.renrafen.vending.R
import com.renrafen.vending.manager.CrashlyticsManager
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.update_user_pin_code.UpdatePinRepository
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.ResultWrapper

import io.realm.Realm

import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel

import kotlinx.coroutines.launch

@HiltViewModel
class UpdateUserPinViewModel @Inject constructor(
    private val repository: UpdatePinRepository
) : BaseViewModel() {

    /**
     * Carries the PIN typed in the first step, together with the string resource ids for the
     * confirmation title and its button label.
     */
    val updateViewInfo: MutableLiveData<Event<Triple<String, Int, Int>>> by lazy { MutableLiveData() }
    /**
     * Carries the string resource ids for the title and button of the first entry step.
     */
    val backPress: MutableLiveData<Event<Pair<Int, Int>>> by lazy { MutableLiveData() }
    val clearEditText: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }
    val startEnrollIntent: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }
    val proceedWithRegularFlow: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }
    val successNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }
    /**
     * Holds a ready-to-show server message that already includes its error code.
     */
    val error: MutableLiveData<Event<String>> by lazy { MutableLiveData() }
    /**
     * Posted when the server's "ko" reply has no message, and also for any result that is neither
     * Success nor Error.
     */
    val errorKoNull: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }
    /**
     * Holds a dialog that AlertDialogManager has already built for the activity.
     */
    val errorDialog: MutableLiveData<Event<AlertDialog>> by lazy { MutableLiveData() }


    /**
     * Switches the screen to the confirmation step: it clears the input field and passes the first
     * PIN along so the screen can compare the second entry with it. changePin also calls this
     * after a successful update.
     */
    fun updateView(password: String) {
        val confirmPasswordTitle = R.string.confirm_password_title
        val confirmButtonLabel = R.string.generic_confirm_button
        clearEditText.postValue(Event(Unit))
        updateViewInfo.postValue(Event(Triple(password, confirmPasswordTitle, confirmButtonLabel)))
    }

    /**
     * Goes back to the first entry step, clearing the field and restoring the "enter" title and
     * "continue" button.
     */
    fun backNavigation() {
        val enterPasswordTitle = R.string.first_password_insert_title
        val nextButton = R.string.generic_continue
        clearEditText.postValue(Event(Unit))
        backPress.postValue(Event(Pair(enterPasswordTitle, nextButton)))
    }

    /**
     * Turns the device's biometric capability into one of four outcomes, and every outcome either
     * asks the user or stores false and carries on. For example, with
     * BIOMETRIC_ERROR_NONE_ENROLLED, tapping Yes stores true and posts startEnrollIntent instead
     * of proceedWithRegularFlow.
     */
    fun initializeBiometrics(context: Context) {

        //Biometric hardware check
        when(BiometricUtils.hasBiometricCapabilities(context)) {
            BIOMETRIC_SUCCESS -> {
                val message = context.getString(R.string.biometrics_request_dialog_message)
                val alert = Event(Alert.SimpleWithMessage(
                    titleRes = R.string.biometrics_request_dialog_title,
                    message = message,
                    buttonRes = R.string.yes,
                    buttonClick = {
                        UserDAO.setUserHasBiometricLoginEnabled(true)
                        proceedWithRegularFlow.postValue(Event(Unit))
                    },
                    secondaryButtonRes = R.string.no,
                    secondaryButtonClick = {
                        UserDAO.setUserHasBiometricLoginEnabled(false)
                        proceedWithRegularFlow.postValue(Event(Unit))
                    }
                ))
                // alertDialog comes from BaseViewModel, and the flow only goes on once the user
                // taps one of the two buttons.
                this.alertDialog.postValue(alert)
            }
            // With no usable hardware, biometric login is saved as disabled and the user is not
            // asked.
            BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                UserDAO.setUserHasBiometricLoginEnabled(false)
                proceedWithRegularFlow.postValue(Event(Unit))
            }
            // Yes saves biometric login as enabled before any fingerprint or face is enrolled, and
            // then asks the screen to open enrollment.
            BIOMETRIC_ERROR_NONE_ENROLLED -> {
                val message = context.getString(R.string.biometrics_request_dialog_message)
                val alert = Event(Alert.SimpleWithMessage(
                    titleRes = R.string.biometrics_request_dialog_title,
                    message = message,
                    buttonRes = R.string.yes,
                    buttonClick = {
                        UserDAO.setUserHasBiometricLoginEnabled(true)
                        startEnrollIntent.postValue(Event(Unit))
                    },
                    secondaryButtonRes = R.string.no,
                    secondaryButtonClick = {
                        UserDAO.setUserHasBiometricLoginEnabled(false)
                        proceedWithRegularFlow.postValue(Event(Unit))
                    }
                ))
                this.alertDialog.postValue(alert)
            }
            else -> {
                // Any other capability code is treated the same as missing hardware.
                UserDAO.setUserHasBiometricLoginEnabled(false)
                proceedWithRegularFlow.postValue(Event(Unit))
            }
        }
    }

    /**
     * The context is used only to read strings and analytics, and the activity hosts the error
     * dialogs.
     */
    suspend fun changePin(newPinCode: String, context: Context, activity: Activity) {

        //check if user has internet connection
        if (!NetworkConnectionMonitor.Network.isConnected) {

            //no connection -> show error dialog
            errorDialog.postValue(
                Event(

                    AlertDialogManager.showFullScreenErrorDialog(
                        hostActivity = activity,
                        titleResId = R.string.check_internet_connection,
                        messageResId = context.getString(R.string.no_connection_message),
                        btnTextResId = R.string.retry,
                        btnClick = {
                            viewModelScope.launch {
                                // Retry runs the whole method again in viewModelScope, so
                                // connectivity is checked anew and, while still offline, another
                                // dialog is posted.
                                changePin(newPinCode, context, activity)
                            }
                        },
                        secondaryBtnTextResId = R.string.generic_close,
                        secondaryBtnClick = { showLoading.postValue(Event(false)) },
                        errorCode = CODE_1001
                    )
                )
            )
            // Returns before loading is switched on, so the close button's false post only resets
            // loading.
            return
        }

        //get old pin to use to make the update api call
        val oldPin = Realm.getDefaultInstance().use { realm ->
            val user = UserDAO.getUser(realm)
            // When no PIN is stored, an empty string is sent as the old PIN.
            user.pinCode ?: ""
        }

        //make the change pin api call
        showLoading.postValue(Event(true))
        // wrapApiCall from BaseViewModel turns the call into a ResultWrapper, and the loading
        // indicator covers only this call.
        val result = wrapApiCall {
            repository.changePinCode(oldPinCode = oldPin, newPinCode = newPinCode)
        }
        showLoading.postValue(Event(false))

        when (result) {
            is ResultWrapper.Error -> {
                // Uses the interval from shared preferences if it is present, and otherwise the
                // default from resources; either one is put into the generic error message along
                // with the support mail.
                val genericErrorTimeInterval =
                    SharedPreferenceManager.get().getString("GENERIC_ERROR_TIME_INTERVAL", null)
                        ?: context.getString(R.string.generic_error_default_time_interval)
                errorDialog.postValue(
                    Event(

                        AlertDialogManager.showFullScreenErrorDialog(
                            hostActivity = activity,
                            titleResId = R.string.server_generic_error_title,
                            messageResId = String.format(
                                context.getString(R.string.generic_error_message),
                                genericErrorTimeInterval,
                                context.getString(R.string.support_mail)
                            ),
                            btnTextResId = R.string.generic_close,
                            btnClick = null,
                            errorCode = CODE_1000
                        )
                    )
                )
                // Logs this failure with fixed codes, whatever the underlying error was.
                CrashlyticsManager.sendLogForGenericError(Throwable(), "905", "CUSTOM_PIN_ERR")
            }
            is ResultWrapper.Success -> {
                val status = result.response
                // Only the exact strings "ok" and "ko" are handled, so any other result value
                // posts nothing and leaves the screen as it is.
                if (status.result == "ok") {
                    //on success set bool false in sharedPreferences and reset the view
                    SharedPreferenceManager.get().save("HAS_TO_INSERT_CUSTOM_PIN_CODE", false)
                    // Resets the view with the new PIN before the local copy is updated and before
                    // navigating.
                    updateView(newPinCode)
                    //update local user pincode
                    UserDAO.updateUserPin(newPinCode)
                    //navigate
                    successNavigation.postValue(Event(Unit))
                    //analytics
                    Realm.getDefaultInstance().use { realm ->
                        //user registration status for tracking events on firebase
                        UserDAO.getUser(realm).registrationStatus.also { regStatus ->
                            AnalyticsManager.getInstance(context)
                                .logFirebaseUnlockCode(regStatus)
                        }
                    }
                } else if (status.result == "ko") { //if status is ko post the api message with its error code
                    // A "ko" reply with a message shows that message; without one, the screen
                    // falls back to its own generic handling.
                    if (status.message != null) {
                        // For example, the message "Invalid PIN" with errorCode 12 becomes
                        // "Invalid PIN [label 12]", where label is the error_code_text string.
                        val errorMessage =
                            "${status.message} [${context.getString(R.string.error_code_text)} ${status.errorCode}]"
                        error.postValue(Event(errorMessage))
                    } else {
                        errorKoNull.postValue(Event(Unit))
                    }
                }
            }
            else -> {
                errorKoNull.postValue(Event(Unit))
            }
        }
    }

    companion object {

        /**
         * Error codes shown in the full-screen dialogs: 1000 for a failed server call and 1001 for
         * no connection.
         */
        private const val CODE_1000 = "1000"
        private const val CODE_1001 = "1001"

    }
}
