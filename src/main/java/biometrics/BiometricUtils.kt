/*
 * Checks whether strong biometrics can be used and runs the androidx BiometricPrompt for a
 * fragment, passing the system callbacks on to a BiometricAuthenticationListener.
 * showBiometricPrompt does one of two things: it sends the user to the enrolment settings, or it
 * builds the prompt and starts authentication. The callbacks arrive on the main thread, through
 * the context's main executor.
 */
package biometrics

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.renrafen.vending.R

object BiometricUtils {

    /**
     * One of BiometricManager's BIOMETRIC_SUCCESS / BIOMETRIC_ERROR_* codes for strong biometrics.
     */
    fun hasBiometricCapabilities(context: Context): Int =
        BiometricManager.from(context).canAuthenticate(BIOMETRIC_STRONG)

    /**
     * Shows the system biometric prompt for the fragment and reports the outcome to the listener.
     * With forBiometricEnroll, a device that has the hardware but no enrolled biometrics opens the
     * system enrolment screen instead.
     */
    fun showBiometricPrompt(
        titleString: String,
        subTitleString: String,
        descriptionString: String,
        activity: FragmentActivity,
        fragment: Fragment,
        listener: BiometricAuthenticationListener,
        context: Context,
        forBiometricEnroll: Boolean
    ) {
        // Enrolment is offered only when asked for and the check reports no enrolled biometrics.
        // Every other capability code, including no hardware, still goes on to show the prompt.
        if (forBiometricEnroll && hasBiometricCapabilities(context) == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
            // ACTION_BIOMETRIC_ENROLL exists from API 30. The strong-authenticator extra makes the
            // settings screen enrol a biometric that matches the prompt's requirement.
            val enrollIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Intent(Settings.ACTION_BIOMETRIC_ENROLL)
                    .putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED, BIOMETRIC_STRONG)
            } else {
                // Older releases have no enrolment action, so the general security settings open
                // instead.
                Intent(Settings.ACTION_SECURITY_SETTINGS)
            }
            activity.startActivity(enrollIntent)
            // On this path no prompt is shown and the listener is never called.
            return
        }

        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(titleString)
            .setSubtitle(subTitleString)
            .setDescription(descriptionString)
            .setAllowedAuthenticators(BIOMETRIC_STRONG)
            .setNegativeButtonText(context.getString(R.string.generic_cancel_button))
            .build()

        val prompt = BiometricPrompt(
            fragment,
            ContextCompat.getMainExecutor(context),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    listener.onSuccess()
                }

                // Cancellation and lockout arrive here too. Single failed attempts
                // (onAuthenticationFailed) are not overridden, so the listener hears only final
                // outcomes.
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    listener.onError(errorCode, errString.toString())
                }
            }
        )
        prompt.authenticate(promptInfo)
    }
}
