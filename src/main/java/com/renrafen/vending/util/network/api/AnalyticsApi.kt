/*
 * Retrofit interface with one POST: the UpdateNotificationRequest is serialized as the body, and
 * the Completable only signals success or failure, with no result.
 */
package com.renrafen.vending.util.network.api

import com.renrafen.vending.util.network.models.UpdateNotificationRequest
import io.reactivex.Completable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Analytics calls of the app service (base URL .../app-service/analytics/).
 */
interface AnalyticsApi {

    @POST(UPDATE_NOTIFICATION_SETTINGS)
    fun updateNotificationSettings(@Body requestBody: UpdateNotificationRequest): Completable

    companion object {
        /**
         * Relative path, so Retrofit resolves it against the base URL the service was built with.
         */
        private const val UPDATE_NOTIFICATION_SETTINGS = "update-notification-settings"
    }
}
