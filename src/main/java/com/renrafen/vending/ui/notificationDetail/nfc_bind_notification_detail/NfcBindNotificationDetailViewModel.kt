/*
 * Loads one notification's detail from the server, builds a NotificationDetail from it and
 * publishes it for the screen, then sends the user's accept or refuse decision back. getDetailInfo
 * needs a network connection and a true result from repository.recoveryTransactions before it
 * fetches the detail for the stored user id. The built entity goes through initNotification, which
 * stores it here and in notificationUtils and posts setUpLayout. updateNotifications posts a
 * status change and, on an "ok" result, updates the stored counters and the local notification
 * status, then posts a refresh event. The loader and alerts go through showLoading and alertDialog
 * from BaseViewModel.
 */
package com.renrafen.vending.ui.notificationDetail.nfc_bind_notification_detail

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.R
import com.renrafen.vending.SmartVendingApplication
import com.renrafen.vending.manager.eventbus.BusManager
import com.renrafen.vending.manager.eventbus.event.PullToRefreshNotificationEvent
import com.renrafen.vending.model.singlerow.NotificationDetail
import com.renrafen.vending.persistence.dao.NotificationsDAO
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.repository.NotificationDetailRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.notificationDetail.utils.NotificationManager
import com.renrafen.vending.ui.onboarding.sale_point_privacy_policy.model.PrivacyPolicyFlowInformation
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.ResultWrapper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * notificationUtils is shared with the screen and is kept pointing at the current notification, so
 * its status setter acts on the same object that the LiveData fields carry.
 */
@HiltViewModel
class NfcBindNotificationDetailViewModel @Inject constructor(
    private val repository: NotificationDetailRepository,
    private var privacyPolicyFlowInformation: PrivacyPolicyFlowInformation,
    var notificationUtils: NotificationDetailUtils
) : BaseViewModel() {

    /**
     * Unlike setUpLayout, this and notificationAccepted carry the notification without an Event
     * wrapper, so LiveData delivers the last posted value again to each newly attached observer.
     */
    val notificationRefused: MutableLiveData<NotificationDetail> by lazy { MutableLiveData() }

    val notificationAccepted: MutableLiveData<NotificationDetail> by lazy { MutableLiveData() }

    val setUpLayout: MutableLiveData<Event<NotificationDetail>> by lazy { MutableLiveData() }

    /**
     * Holds an empty NotificationDetail until initNotification replaces it.
     */
    var mNotificationEntity = NotificationDetail()

    /**
     * Only these two statuses post notificationAccepted or notificationRefused; any other status
     * still updates the counters, the local store and the bus.
     */
    var permittedStatused = arrayListOf("ACCEPTED", "REFUSED")


    /**
     * Uses postValue, so it can be called from the background coroutine in getDetailInfo.
     */
    fun initNotification(notification: NotificationDetail){
        mNotificationEntity = notification
        notificationUtils.notification = notification
        setUpLayout.postValue(Event(notification))
    }


    /**
     * notification.notificationId must be non-null and numeric, because the !! and toInt calls
     * throw otherwise. The loader is hidden right after the request returns and before the result
     * is checked, so every result branch leaves it hidden.
     */
    suspend fun updateNotifications(notification: NotificationDetail, status: String){


        if(NetworkConnectionMonitor.Network.isConnected){
            // Show loader transparent
            showLoading.postValue(Event(true))

            //Call Api
            val notificationResponse = repository.updateNotificationState(status, intArrayOf(notification.notificationId!!.toInt()))
            // Dismiss transparent loader
            showLoading.postValue(Event(false))

            // Any other ResultWrapper outcome is ignored and shows no alert.
            when(notificationResponse){
                is ResultWrapper.Success -> {
                    // The server signals success with the literal result "ok". Otherwise its
                    // message is shown if one is present, and the generic error is shown if not.
                    if (notificationResponse.response.result == "ok") {

                        // Both counters are passed to UserDAO as strings.
                        UserDAO.setNewNotificationsNumAsync(
                            notificationResponse.response.newNotificationsNumber.toString(),
                            notificationResponse.response.newCreditNotificationsNumber.toString()
                        )

                        // The notification is assigned before setStatus, so the status change
                        // applies to this notification and not to an earlier one.
                        notificationUtils.notification = notification
                        if (permittedStatused.contains(status)) {
                            if (status == "ACCEPTED") {
                                notificationAccepted.postValue(notification)
                                notificationUtils.setStatus("ACCEPTED")
                            } else if (status == "REFUSED") {
                                notificationRefused.postValue(notification)
                                notificationUtils.setStatus("REFUSED")
                            }
                        }
                        // Stores the notification's textStatus locally under its numeric id after
                        // the status update above.
                        NotificationsDAO.updateInteractiveNotificationStatus(
                            SmartVendingApplication.appContext,
                            notification.notificationId!!.toInt(),
                            notification.textStatus
                        )
                        // Posted last, after the local store has been updated.
                        BusManager.getInstance().post(PullToRefreshNotificationEvent())

                    } else if (!notificationResponse.response.message.isNullOrEmpty()) {
                        // Shows the server's own message in a notice dialog with a single got-it
                        // button.
                        alertDialog.postValue(
                            Event(
                                Alert.SimpleWithMessage(
                                    titleRes = R.string.notice_dialog_title,
                                    message = notificationResponse.response.message!!,
                                    buttonRes = R.string.generic_got_it_button,
                                    {},
                                    null,
                                    {}
                                )
                            )
                        )
                    } else {
                        showGenericErrorAlert()
                    }
                }
                is ResultWrapper.Error -> {
                    showGenericErrorAlert()
                }
                else -> {}


            }

        }else{
            // When offline, no request is sent and the loader is never shown. A full-screen
            // no-connection alert is shown instead.
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        R.string.generic_something_went_wrong_error,
                        R.string.generic_error_retry_no_connection,
                        R.string.generic_close
                    )
                )
            )
        }
    }

    /**
     * activity is used only to close the screen when the detail request fails.
     */
    suspend fun getDetailInfo(notificationsId: String, activity: Activity) {

        if(NetworkConnectionMonitor.Network.isConnected){
            // Show loader transparent
            showLoading.postValue(Event(true))

            // The detail is requested only after this returns true.
            val logged = repository.recoveryTransactions()

            if (!logged){
                showGenericErrorAlert()
                // The loader is hidden here because this early return skips the later hide.
                showLoading.postValue(Event(false))
                return
            }
            val userId = UserDAO.getUserId()

            // Call API detail after login
            val detailNotificationResponse = repository.getNotificationDetail(
                userId,
                notificationsId
            )

            // Dismiss transparent loader
            showLoading.postValue(Event(false))

            when(detailNotificationResponse){
                is ResultWrapper.Success -> {
                    val responseBodyParse =
                        detailNotificationResponse.response

                    // Copies the response field by field, and the numeric id becomes a string. For
                    // example, id 42 becomes "42", which updateNotifications later turns back into
                    // an Int.
                    val notificationEntity = NotificationDetail().apply {
                        notificationId = responseBodyParse.id.toString()
                        creditAmount = responseBodyParse.creditAmount
                        regTime = responseBodyParse.regTime
                        walletBrand = responseBodyParse.brand
                        iconPath = responseBodyParse.image
                        textDescription = responseBodyParse.description
                        type = responseBodyParse.type
                        label = responseBodyParse.label
                        textStatus = responseBodyParse.status
                        wallets = responseBodyParse.wallets
                        welfareProfileId = responseBodyParse.welfareProfileId
                        subscriptionAmount = responseBodyParse.subscriptionAmount
                        subscriptionFreeNumber = responseBodyParse.subscriptionFreeNumber
                        subscriptionPeriod = responseBodyParse.subscriptionPeriod
                        textTitle = responseBodyParse.title
                        fromUser = responseBodyParse.from
                        giftNumber = responseBodyParse.giftNumber
                        mergeProfileRequestTarget = responseBodyParse.mergeProfileRequestTarget


                    }

                    // Wallet state is updated only when the response includes wallets.
                    notificationEntity.wallets?.let { NotificationManager.updateWalletAfterAutoAcceptNotification(it) }

                    // Publishing through initNotification keeps mNotificationEntity,
                    // notificationUtils and the layout event in step.
                    initNotification(notificationEntity)

                }
                is ResultWrapper.Error -> {
                    // A failed request shows a full-screen error and finishes the activity, so the
                    // user never sees a screen without data.
                    showGenericErrorFullScreen()
                    activity.finish()
                }
                else -> {
                    // Every outcome that is neither Success nor Error is handled the same way as
                    // an error.
                    showGenericErrorFullScreen()
                    activity.finish()
                }
            }
        }else{
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        R.string.generic_something_went_wrong_error,
                        R.string.generic_error_retry_no_connection,
                        R.string.generic_close
                    )
                )
            )
        }
    }



}
