/*
 * Fetches one notification's detail from the repository and exposes it to the fragment as
 * LiveData. getDetailInfo checks connectivity, brackets the repository call with loading on/off
 * events and maps a successful response into a NotificationDetail. It then passes that object
 * through initNotification, which stores it and posts it to setLayoutInfo. On an error result it
 * shows the generic error and finishes the given activity.
 */
package com.renrafen.vending.ui.notificationDetail.general_notification_detail

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.R
import com.renrafen.vending.model.singlerow.NotificationDetail
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.repository.NotificationDetailRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.transaction_history.models.PurchaseModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.ResultWrapper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class GeneralNotificationDetailViewModel @Inject constructor(private val repository: NotificationDetailRepository): BaseViewModel(){
    companion object
    private var mNotificationEntity: NotificationDetail? = null
    val titleText: MutableLiveData<List<PurchaseModel>> by lazy { MutableLiveData() }
    val setLayoutInfo: MutableLiveData<NotificationDetail> by lazy { MutableLiveData() }

    fun initNotification(notification: NotificationDetail) {
        mNotificationEntity = notification
        // postValue is safe from a background thread, which matters because the suspend caller may
        // not be on the main thread; several posts before the main thread runs deliver only the
        // last.
        setLayoutInfo.postValue(mNotificationEntity)
    }

    /**
     * A suspend function, so it must be called from a coroutine; the activity is passed in only so
     * the error branch can close it.
     */
    suspend fun getDetailInfo(notificationId: String, activity: Activity){
        // When offline it returns before the loading event and the repository call, so the spinner
        // is never shown.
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
        val userId = UserDAO.getUserId()

        val output = repository.getNotificationDetail(userId,notificationId)
        // Loading is turned off before the result is inspected, so the spinner is hidden in both
        // the success and error branches.
        showLoading.postValue(Event(false))
        when(output){
            is ResultWrapper.Success -> {
                val output = output.response
                val notificationDetail = NotificationDetail().apply {
                    // The numeric id becomes text, for example 42 becomes "42", to match the
                    // String field.
                    this.notificationId = output.id.toString()
                    this.creditAmount = output.creditAmount
                    this.regTime = output.regTime
                    this.walletBrand = output.brand
                    this.iconPath = output.image
                    this.textDescription = output.description
                    this.textTitle = output.title
                    this.type = output.type
                }
                initNotification(notificationDetail)
            }
            is ResultWrapper.Error -> {
                showGenericErrorFullScreen()
                // Finishing the activity closes the whole detail host, not just this screen.
                activity.finish()
            }
            else -> {}
        }
    }
}
