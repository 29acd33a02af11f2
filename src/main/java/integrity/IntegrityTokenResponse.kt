/*
 * Results handed to the integrity result handler: a loading flag, a token, a verdict to proceed,
 * an attack, or one of three errors carrying the codes 2000, 2001 or 2002.
 */
package integrity

sealed class IntegrityTokenResponse {
    // Status
    data class Loading(var isLoading: Boolean = false) : IntegrityTokenResponse()

    // Integrity check failed
    object Attack : IntegrityTokenResponse()

    // Success response
    data class Success(val token: String) : IntegrityTokenResponse()

    // Continue without validation
    object ProceedWithoutValidation : IntegrityTokenResponse()

    // Play services need an update
    data class TryGetUpdateError(val errorCode: String? = null) : IntegrityTokenResponse()

    // Play store error
    data class StoreError(val errorCode: String? = null) : IntegrityTokenResponse()

    // No Play account
    data class NoPlayAccount(val errorCode: String? = null) : IntegrityTokenResponse()
}
