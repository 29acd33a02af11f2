/*
 * Carries the prompt's outcome: success, or an error code with its message.
 */
package biometrics

/**
 * Result of a biometric prompt shown by BiometricUtils.
 */
interface BiometricAuthenticationListener {
    fun onSuccess()
    fun onError(errorCode: Int, errorMessage: String)
}
