/*
 * Fetches a Play Integrity token for a nonce as soon as the object is constructed, and turns the
 * outcome into IntegrityTokenResponse values delivered to resultHandler. The init block starts the
 * request on an IO coroutine. The task's listeners then map a success to Success, and each
 * IntegrityServiceException status code to a backoff, a sequence-gated error, Attack or
 * ProceedWithoutValidation. Status -8 starts a single backoff loop that reissues the request up to
 * three times. Those retries share localRetryCounter and backOffInProgress.
 */
package integrity

import android.content.Context
import android.util.Log

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityServiceException
import com.google.android.play.core.integrity.IntegrityTokenRequest
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents
import com.renrafen.vending.util.logger.logdatamodel.AppStatusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Requests a Google Play Integrity token for the given nonce and reports the outcome
 * through the result handler, retrying with a backoff on transient errors
 */
class IntegrityManager(
    context: Context,
    nonce: String,
    val resultHandler: ((IntegrityTokenResponse) -> Unit),
    val sequence: Int? = null
) {

    /**
     * Counts retries issued by the backoff loop; nothing resets it, so one instance retries at
     * most three times in total.
     */
    private var localRetryCounter = 0
    /**
     * Once set, -8 failures of the retries themselves return early instead of starting another
     * loop; no shown code clears it.
     */
    private var backOffInProgress = false

    companion object {
        // Bit flags checked against the sequence
        const val RETRY_COUNTER = 2
        /**
         * These masks are tested against sequence: bits 1, 2 and 4 gate TryGetUpdateError, bits 8,
         * 32 and 64 gate StoreError, and bit 16 gates NoPlayAccount. RETRY_COUNTER has the same
         * value 2 as PSTVO_14 but serves only as the loop bound.
         */
        const val PSTVO_14 = 1 shl 1
        const val PSTANF_4 = 1 shl 4
        const val CBTS_9 = 1 shl 2
        const val PSTNF_4 = 1 shl 5
        const val PSSVO_15 = 1 shl 3
        const val ANA_1 = 1 shl 0
        const val PSSNTF_2 = 1 shl 6
        const val playAccountError = -4
        /**
         * Status codes grouped by how the failure listener reacts; a code in none of these, or an
         * exception that is not an IntegrityServiceException, leads to ProceedWithoutValidation.
         */
        val backOffErrors = listOf(-8, -12, -17, -100)
        val tryGetUpdateErrors = listOf(-1, -14, -9)
        val playStoreErrors = listOf(-2, -6, -15)
        val attackError = listOf(-5, -7)
    }

    init {
        // Callers get results only through resultHandler, and the first Loading(true) is delivered
        // from an IO thread.
        CoroutineScope(Dispatchers.IO).launch {
            handleIntegrityTokenResponse(context, nonce)
        }
    }

    // Builds the Google Play Integrity Token request
    private fun requestIntegrityToken(
        nonce: String, context: Context?
    ): Task<com.google.android.play.core.integrity.IntegrityTokenResponse> {
        // Create an instance of a manager
        val integrityManager = IntegrityManagerFactory.create(context)

        // Request the integrity token by providing a nonce
        return integrityManager.requestIntegrityToken(
            IntegrityTokenRequest.builder().setNonce(nonce).build()
        )
    }

    // Requests a Google Play Integrity Token and reports the outcome to the result handler
    private fun handleIntegrityTokenResponse(context: Context, resultText: String): Task<com.google.android.play.core.integrity.IntegrityTokenResponse> {
        resultHandler.invoke(
            IntegrityTokenResponse.Loading(true)
        )
        val integrityTokenResponse: Task<com.google.android.play.core.integrity.IntegrityTokenResponse> =
            requestIntegrityToken(resultText, context)
        // Listeners added without an executor run on the main thread once the task completes; this
        // method does not wait for them.
        integrityTokenResponse.addOnSuccessListener {
            Log.i("INTEGRITY", "valid nonce, sending token to server...")
            resultHandler.invoke(
                IntegrityTokenResponse.Success(it.token())
            )
        }
        integrityTokenResponse.addOnFailureListener {
            if (it is IntegrityServiceException) {
                // Log the status code
                EventsLog.logEvent(
                    LoggableEvents.Events.APP_STATUS,
                    AppStatusData(AppStatusCode.getCustomStatusCode(it.statusCode))
                )
                // Only -8 retries; the other backoff codes end at once with
                // ProceedWithoutValidation.
                if (handleIntegrityExceptionForBackoff(it)) {
                    Log.d("INTEGRITY:", "error, starting backoff")
                    if (it.statusCode == -8) {
                        resultHandler.invoke(
                            IntegrityTokenResponse.Loading(true)
                        )
                        // If backoff is already in progress
                        if (backOffInProgress)
                            // A retry that fails with -8 again reports Loading(true) and stops
                            // here; the loop in startBackoff sees the code through Tasks.await and
                            // schedules the next attempt.
                            return@addOnFailureListener
                        startBackoff(resultText, context, it)
                    } else {
                        // Other backoff errors proceed without validation
                        resultHandler.invoke(
                            IntegrityTokenResponse.ProceedWithoutValidation
                        )
                    }
                } else if (tryGetUpdateErrors.contains(it.statusCode)) {
                    // Play services errors: report an update error if the sequence requires it
                    if (sequence != null) {
                        // Tests mask 7 of sequence. For example, sequence 9 (1 or 8) yields
                        // TryGetUpdateError here, while sequence 8 falls through to
                        // ProceedWithoutValidation.
                        if ((sequence and ANA_1) != 0 || (sequence and PSTVO_14) != 0 || (sequence and CBTS_9) != 0) {
                            resultHandler.invoke(
                                IntegrityTokenResponse.TryGetUpdateError(errorCode = "2000"),
                            )
                        } else {
                            resultHandler.invoke(
                                IntegrityTokenResponse.ProceedWithoutValidation
                            )
                        }
                    } else {
                        resultHandler.invoke(
                            IntegrityTokenResponse.ProceedWithoutValidation
                        )
                    }
                    Log.d("INTEGRITY:", "error on getting play core services")
                } else if (playStoreErrors.contains(it.statusCode)) {
                    // Play store errors: report a store error if the sequence requires it
                    if (sequence != null) {
                        // Tests bits 8, 32 and 64, so sequence 9 yields StoreError with code 2001
                        // while sequence 1 proceeds without validation.
                        if ((sequence and PSSVO_15) != 0 || (sequence and PSSNTF_2) != 0 || (sequence and PSTNF_4) != 0) {
                            Log.d(
                                "INTEGRITY:", "error on getting play store version, performing logout"
                            )
                            resultHandler.invoke(
                                IntegrityTokenResponse.StoreError("2001"),
                            )
                        } else {
                            resultHandler.invoke(
                                IntegrityTokenResponse.ProceedWithoutValidation
                            )
                        }
                    } else {
                        resultHandler.invoke(
                            IntegrityTokenResponse.ProceedWithoutValidation
                        )
                    }
                } else if (it.statusCode == playAccountError) {
                    // Play account error: report it if the sequence requires it
                    if (sequence != null) {
                        // Only bit 16 turns -4 into NoPlayAccount; a null sequence never reports
                        // any of these gated errors.
                        if ((sequence and PSTANF_4) != 0) {
                            resultHandler.invoke(
                                IntegrityTokenResponse.NoPlayAccount(errorCode = "2002"),
                            )
                        } else {
                            resultHandler.invoke(
                                IntegrityTokenResponse.ProceedWithoutValidation
                            )
                        }
                    } else {
                        resultHandler.invoke(
                            IntegrityTokenResponse.ProceedWithoutValidation
                        )
                    }
                    Log.d("INTEGRITY:", "error on getting play account info")
                } else if (attackError.contains(it.statusCode)) {
                    // Attack detected
                    Log.e("INTEGRITY:", "ATTACK")
                    // Codes -5 and -7 report Attack whatever the sequence is.
                    resultHandler.invoke(
                        IntegrityTokenResponse.Attack,
                    )
                } else {
                    resultHandler.invoke(
                        IntegrityTokenResponse.ProceedWithoutValidation
                    )
                }
            } else {
                // Other errors which are not integrity api related
                resultHandler.invoke(
                    IntegrityTokenResponse.ProceedWithoutValidation
                )
            }

        }
        // Sent right after the request is issued, without waiting for the listeners, so a caller
        // may see Loading(false) before the final result arrives.
        resultHandler.invoke(
            IntegrityTokenResponse.Loading(false)
        )
        // Returned so startBackoff can await each retry and read its exception.
        return integrityTokenResponse
    }

    /**
     * Function to init backoff api
     * @param resultText - nonce to request the token with
     * @param context - context
     * @param exception - exception from integrity api
     */
    private fun startBackoff(
        resultText: String,
        context: Context,
        exception: Exception? = null,
    ) {
        // Set before launching, so -8 failures of the retries return early instead of nesting
        // loops.
        backOffInProgress = true
        CoroutineScope(Dispatchers.IO).launch {
            // Retry counter = 2
            while (localRetryCounter <= RETRY_COUNTER) {
                // With the counter at 0, 1 and 2 the waits are 5, 10 and 20 seconds; after the
                // third retry the counter is 3 and the loop ends.
                generateDelay(localRetryCounter)
                localRetryCounter++
                Log.d("INTEGRITY:", "current retry: $localRetryCounter")
                // Each retry emits its own Loading values and listener results through
                // resultHandler.
                val retry = handleIntegrityTokenResponse(context, resultText)
                // A retry that ends other than with -8 again has delivered its own result: stop
                runCatching { Tasks.await(retry) }
                // Tasks.await throws on failure, hence runCatching. A success leaves exception
                // null, which also ends the loop.
                if ((retry.exception as? IntegrityServiceException)?.statusCode != -8) return@launch
            }
            Log.d("INTEGRITY", "exception: ${exception?.message}")
            // Reached only after three retries all failed with -8, when the counter is 3, so
            // Attack is always reported then.
            if (localRetryCounter >= 2) {
                resultHandler.invoke(
                    IntegrityTokenResponse.Attack
                )
            }
        }
    }

    /**
     * Suspends for a delay based on the retry count
     * @param retryNumber - retry count
     */
    suspend fun generateDelay(retryNumber: Int) {
        // A count above 2 waits 0 ms, though the loop never passes one.
        val delay = when (retryNumber) {
            0 -> 5000L
            1 -> 10000L
            2 -> 20000L
            else -> {
                0L
            }
        }
        Log.d("INTEGRITY:", "Returning delay : $delay")

        delay(delay)
    }

    // Checks if exception should be handled by backoff api
    private fun handleIntegrityExceptionForBackoff(it: IntegrityServiceException) =
        backOffErrors.contains(it.statusCode)
}
