/*
 * Holds the notification being shown and publishes it through setLayoutInfo. The content arrives
 * either directly through initNotification or through getDetailInfo, which checks connectivity,
 * fetches the detail by user id and notification id, copies the response into a NotificationDetail
 * and routes it through initNotification. Failures are reported through the base class's alert
 * events.
 */
package com.renrafen.vending.ui.notificationDetail.update_notification_detail

import android.app.Activity
import android.content.Intent

import androidx.lifecycle.MutableLiveData

import com.renrafen.vending.R
import com.renrafen.vending.model.singlerow.NotificationDetail
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.repository.NotificationDetailRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.ResultWrapper

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import notification.SupportManager

@HiltViewModel
class UpdateNotificationDetailViewModel @Inject constructor(
    private val repository: NotificationDetailRepository
) : BaseViewModel() {

    /**
     * Last notification passed to initNotification; it starts as an empty NotificationDetail.
     */
    private var mNotificationEntity = NotificationDetail()

    val setLayoutInfo: MutableLiveData<NotificationDetail> by lazy {
        MutableLiveData<NotificationDetail>()
    }

    suspend fun initNotification(mNotificationEntity: NotificationDetail) {
        this.mNotificationEntity = mNotificationEntity
        // postValue can be called from any thread; if several posts happen before the main thread
        // runs, observers see only the last one.
        setLayoutInfo.postValue(this.mNotificationEntity)
    }

    fun goToStore(activity: Activity): Intent {
        return SupportManager.retrieveStoreAppDetailsIntent(activity)
    }

    suspend fun getDetailInfo(notificationId: String, activity: Activity) {
        // When offline, a full-screen alert is posted and no loading indicator or request is
        // started.
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        R.string.generic_something_went_wrong_error,
                        R.string.generic_error_retry_no_connection,
                        R.string.generic_close
                    )
                )
            )
            return
        }

        showLoading.postValue(Event(true))
        val response =
            repository.getNotificationDetail(UserDAO.getUserId(), notificationId)

        // The loading indicator is hidden before the result is examined, so it clears whatever the
        // outcome.
        showLoading.postValue(Event(false))

        // Success is mapped and shown, Error shows a generic error and closes the activity, and
        // any other result leaves the screen unchanged.
        when (response) {
            is ResultWrapper.Success -> {

                val wrapper = response.response
                val mNotificationEntity = NotificationDetail()
                // The response id is turned into text before being stored on the notification.
                mNotificationEntity.notificationId = wrapper.id.toString()
                mNotificationEntity.creditAmount = wrapper.creditAmount
                mNotificationEntity.regTime = wrapper.regTime
                mNotificationEntity.walletBrand = wrapper.brand
                mNotificationEntity.iconPath = wrapper.image
                mNotificationEntity.textDescription = wrapper.description
                mNotificationEntity.type = wrapper.type
                mNotificationEntity.textTitle = wrapper.title
                initNotification(mNotificationEntity)
            }
            is ResultWrapper.Error -> {
                showGenericErrorFullScreen()
                activity.finish()
            }
            else -> {}
        }
    }

}
