/*
 * Models a network call's outcome as either a success holding a typed response or one of four
 * failures, which extend ResultWrapper<Nothing> so they fit any T.
 */
package com.renrafen.vending.util.network.models

sealed class ResultWrapper<out T> {
    data class Success<out T>(val response: T) : ResultWrapper<T>()

    data class Error(
        val error: Throwable
    ) : ResultWrapper<Nothing>()

    data class SSLPinningError(
        val error: Throwable
    ) : ResultWrapper<Nothing>()

    object UnauthorizedError :
        ResultWrapper<Nothing>()

    object ServiceUnavailableError :
        ResultWrapper<Nothing>()
}
