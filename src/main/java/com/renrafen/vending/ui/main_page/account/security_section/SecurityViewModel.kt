/*
 * Decides what happens when the biometric toggle is switched on by posting a yes/no dialog through
 * the inherited alertDialog LiveData. Each answer writes the login flag to UserDAO and then posts
 * either proceedWithRegularFlow, which carries the choice back to the toggle, or
 * startEnrollIntent, which asks the fragment to open enrollment. Both are wrapped in Event so each
 * posting is handled once.
 */
package com.renrafen.vending.ui.main_page.account.security_section

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.lifecycle.MutableLiveData
import biometrics.BiometricUtils
import com.renrafen.vending.R
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class SecurityViewModel @Inject constructor(): BaseViewModel() {
    /**
     * Carries no data; the emission itself is the request to open system enrollment.
     */
    val startEnrollIntent by lazy { MutableLiveData<Event<Unit>>() }
    val proceedWithRegularFlow by lazy { MutableLiveData<Event<Boolean>>() }

    /**
     * Uses postValue throughout, so the dialog and results reach observers on the main thread
     * after this call returns.
     */
    fun startBiometricPrompt(context: Context) {
        BiometricUtils.hasBiometricCapabilities(context).let {
            when (it) {
                BiometricManager.BIOMETRIC_SUCCESS -> {
                    alertDialog.postValue(Event(Alert.SimpleWithMessage(
                        titleRes = R.string.biometrics_request_dialog_title,
                        message = context.getString(R.string.biometrics_request_dialog_message),
                        buttonRes = R.string.yes,
                        buttonClick = {
                            UserDAO.setUserHasBiometricLoginEnabled(true)
                            proceedWithRegularFlow.postValue(Event(true))
                                               },
                        secondaryButtonRes = R.string.no,
                        secondaryButtonClick = {
                            UserDAO.setUserHasBiometricLoginEnabled(false)
                            proceedWithRegularFlow.postValue(Event(false))
                                               }
                    )))
                }
                // Hardware exists but nothing is enrolled. Yes stores true before enrollment runs
                // and then asks the fragment to open settings, whose return finishes the activity;
                // No behaves as in the case above.
                BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                    alertDialog.postValue(Event(Alert.SimpleWithMessage(
                        titleRes = R.string.biometrics_request_dialog_title,
                        message = context.getString(R.string.biometrics_request_dialog_message),
                        buttonRes = R.string.yes,
                        buttonClick = {
                            UserDAO.setUserHasBiometricLoginEnabled(true)
                            startEnrollIntent.postValue(Event(Unit))
                                               },
                        secondaryButtonRes = R.string.no,
                        secondaryButtonClick = {
                            UserDAO.setUserHasBiometricLoginEnabled(false)
                            proceedWithRegularFlow.postValue(Event(false))
                                               }
                    )))
                }
                // For these statuses no dialog is posted, so neither event fires and the stored
                // flag is left as it was.
                BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED -> {}
                BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED -> {}
                BiometricManager.BIOMETRIC_STATUS_UNKNOWN -> {}
            }
        }
    }
}
