/*
 * Drives the screen that shows one credit or gift notification and lets the user accept or refuse
 * it. getDetailInfo first runs a transaction recovery, then loads the detail, maps it into a
 * NotificationDetail and passes it to initNotification, which stores it in mNotificationEntity and
 * picks the credit or donate layout. An accept goes through handleAcceptButton's checks: balance
 * for negative amounts, the wallet's max VM credit, then privacy consent, fetching the wallet
 * through getWallet when no local privacy record exists. handleAcceptNotification then builds an
 * InteractiveNotification and hands it to updateNotifications. That method sends the new state to
 * the server and applies the local effects for each notification type. resetCardButton carries the
 * accept button's enabled state across these steps.
 */
package com.renrafen.vending.ui.notificationDetail.credit_gift_notification_detail

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.manager.eventbus.BusManager
import com.renrafen.vending.manager.eventbus.event.PullToRefreshNotificationEvent
import com.renrafen.vending.manager.eventbus.event.SetOverlayOnRecyclerView
import com.renrafen.vending.manager.multiwallet.MultiWalletManager
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.manager.transactions.RecoveryTransactionManager
import com.renrafen.vending.model.InteractiveNotification
import com.renrafen.vending.model.singlerow.NotificationDetail
import com.renrafen.vending.persistence.dao.NotificationsDAO
import com.renrafen.vending.persistence.dao.PrivacyAndTermsDAO
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.repository.NotificationDetailRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.notificationDetail.utils.NotificationManager
import com.renrafen.vending.ui.onboarding.sale_point_privacy_policy.model.PrivacyPolicyFlowInformation
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.ui.utils.Quadruple
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.logger.logdatamodel.SwitchWalletType
import com.renrafen.vending.util.network.models.ResultWrapper
import io.realm.Realm
import java.math.BigDecimal
import java.math.RoundingMode
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.io.use
import kotlinx.coroutines.launch

/**
 * Hilt-injected view model. It exposes its results only through LiveData fields and the
 * alertDialog and showLoading streams of BaseViewModel, and mNotificationEntity is shared state
 * read by every handler.
 */
@HiltViewModel
class CreditGiftNotificationDetailViewModel @Inject constructor(
    private val repository: NotificationDetailRepository,
    private var privacyPolicyFlowInformation: PrivacyPolicyFlowInformation
) : BaseViewModel() {

    /**
     * Posted by initNotification when isForDonationOrOpenBar is false.
     */
    val setCreditLayoutInfo by lazy { MutableLiveData<NotificationDetail>() }
    /**
     * Posted by initNotification when the credit amount truncates to a negative integer.
     */
    val setDonateLayoutInfo by lazy { MutableLiveData<NotificationDetail>() }
    /**
     * Posted by handleRefuseButton for any type except COFFEE_FRIEND_GIFT. The post happens before
     * the server call, so it fires even when that call later fails or the device is offline.
     */
    val notificationRefused by lazy { MutableLiveData<NotificationDetail>() }
    val notificationDonateAccepted by lazy { MutableLiveData<NotificationDetail>() }
    /**
     * Posted by updateNotifications after an ok server response for the GIFT*, CALLFRIEND_GIFT,
     * SOCIAL_GIFT and CREDIT types. For most of these it fires whether the sent status was an
     * accept or a refuse.
     */
    val notificationCreditAccepted by lazy { MutableLiveData<NotificationDetail>() }
    /**
     * Posted only for CALLFRIEND_STARS, in place of notificationCreditAccepted.
     */
    val notificationLoyalty by lazy { MutableLiveData<Unit>() }
    /**
     * Event(false) disables the accept button while an accept is in progress. Event(true)
     * re-enables it whenever handleAcceptButton stops before anything is sent.
     */
    val resetCardButton by lazy { MutableLiveData<Event<Boolean>>() }
    /**
     * Set only when creditAmount is non-null, so a notification with no amount keeps whatever
     * value the flag already had.
     */
    var isForDonationOrOpenBar = false
    /**
     * Starts as an empty NotificationDetail until initNotification runs. The LiveData results
     * carry this object, not the notification argument given to the accept and refuse handlers.
     */
    var mNotificationEntity = NotificationDetail()
    /**
     * A single instance serves every recovery call made by this view model, for the CREDIT,
     * ONLINE_RECHARGE, CALLFRIEND_CREDIT and COFFEE_FRIEND_GIFT types.
     */
    private val recoveryTransactionManager =
        RecoveryTransactionManager()
    /**
     * Carries mNotificationEntity, so the privacy screen receives the stored detail and not the
     * argument of handleAcceptButton.
     */
    val openPrivacyPolicy by lazy { MutableLiveData<Event<NotificationDetail>>() }
    /**
     * The four values are the resulting credit, the wallet's maximum, its decimal places and its
     * currency code, in that order.
     */
    val creditExceededMaxVm by lazy { MutableLiveData<Quadruple<Double, Double, Int, String>>() } //Posted when the accepted credit would exceed the wallet's max VM credit

    /**
     * Stores the detail for later handlers and posts it to exactly one of the two layout streams.
     * getDetailInfo calls it once the detail has been loaded.
     */
    fun initNotification(notification: NotificationDetail) {

        mNotificationEntity = notification

        // toInt truncates toward zero. An amount of -3.7 gives -3 and picks the donate layout. An
        // amount of -0.4 gives 0 and takes the credit layout.
        notification.creditAmount?.let { creditAmount ->
            isForDonationOrOpenBar = creditAmount.toInt() < 0
        }

        // The posted value is mNotificationEntity, which was just set to the argument, so both
        // layouts receive the same object.
        if (!isForDonationOrOpenBar) {
            setCreditLayoutInfo.postValue(mNotificationEntity)
        } else {
            setDonateLayoutInfo.postValue(mNotificationEntity)
        }
    }

    /**
     * Sends one status change to the server. Only after an ok result does it update local
     * counters, the current wallet and the stored notification status, chosen by notification
     * type. The notification argument is read only for its subscription fields and credit amount.
     * The LiveData posts always carry mNotificationEntity.
     */
    private suspend fun updateNotifications(
        notification: NotificationDetail,
        interactiveNotification: InteractiveNotification,
        activity: Activity
    ) {
        // When offline, nothing is sent and no loading indicator is shown, so the caller receives
        // no result event besides this alert.
        if (!NetworkConnectionMonitor.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.generic_error_retry_no_connection,
                        primaryButtonRes = R.string.generic_close
                    )
                )
            )
            return
        }

        // The indicator is hidden again right after the call returns, before any dialog or result
        // is posted.
        showLoading.postValue(Event(true))
        // The server receives the status string and a one-element array that holds this
        // notification's id.
        val res = repository.updateNotificationState(
            interactiveNotification.getmNotificationStatus(), intArrayOf(interactiveNotification.getmNotificationId())
        )
        showLoading.postValue(Event(false))

        when(res) {
            is ResultWrapper.Success -> {
                val response = res.response

                // Only the literal "ok" counts as success. Any other result falls through to the
                // message alert or to the generic error.
                if (response.result == "ok") {
                    // Clears the flag that handleAcceptNotification sets to true. This ok branch
                    // is the only place in this file that sets it back to false.
                    SharedPreferenceManager.get()
                        .save("EXE_INTERACTIVE_NOTIFICATION", false)
                    // The two counts from the response are stored as strings.
                    UserDAO.setNewNotificationsNumAsync(
                        response.newNotificationsNumber.toString(),
                        response.newCreditNotificationsNumber.toString()
                    )
                    // A null type, or a type not listed below, ends the method with no local
                    // change after the counters.
                    interactiveNotification.getmNotificationType()?.let { notificationType ->
                        when (notificationType) {
                            "GIFT_COLD" -> {
                                // The local status is written first, for both accepted and refused
                                // statuses.
                                NotificationsDAO.updateInteractiveNotificationStatus(
                                    activity,
                                    interactiveNotification.getmNotificationId(),
                                    interactiveNotification.getmNotificationStatus()
                                )
                                // Each of the three refused statuses skips the wallet switch and
                                // the counter change. Any other status, for example ACCEPTED,
                                // makes this brand the current wallet and adds the gift number to
                                // its cold free-vend count.
                                if (interactiveNotification.getmNotificationStatus() != "REFUSED"
                                    && interactiveNotification.getmNotificationStatus() != "PROMO_REFUSED"
                                    && interactiveNotification.getmNotificationStatus() != "SOCIAL_GIFT_REFUSED"
                                ) {
                                    MultiWalletManager.saveCurrentWalletWithUserId(
                                        interactiveNotification.getmWalletBrand(),
                                        UserDAO.getLoggedUserId(),
                                        false,
                                        SwitchWalletType.GIFT_ACCEPTED,
                                        activity,
                                        false
                                    )
                                    UserDAO.handleFreeVendColdNum(
                                        true,
                                        interactiveNotification.getmWalletBrand(),
                                        interactiveNotification.getmNotificationGiftNum()
                                    )
                                }
                                // Posted even when the status was a refusal.
                                notificationCreditAccepted.postValue(mNotificationEntity)
                                BusManager.getInstance().post(
                                    PullToRefreshNotificationEvent()
                                )
                            }
                            "GIFT_SNACK" -> {
                                // Same sequence as GIFT_COLD, but it updates the snack free-vend
                                // count.
                                NotificationsDAO.updateInteractiveNotificationStatus(
                                    activity,
                                    interactiveNotification.getmNotificationId(),
                                    interactiveNotification.getmNotificationStatus()
                                )
                                if (interactiveNotification.getmNotificationStatus() != "REFUSED"
                                    && interactiveNotification.getmNotificationStatus() != "PROMO_REFUSED"
                                    && interactiveNotification.getmNotificationStatus() != "SOCIAL_GIFT_REFUSED"
                                ) {
                                    MultiWalletManager.saveCurrentWalletWithUserId(
                                        interactiveNotification.getmWalletBrand(),
                                        UserDAO.getLoggedUserId(),
                                        false,
                                        SwitchWalletType.GIFT_ACCEPTED,
                                        activity,
                                        false
                                    )
                                    UserDAO.handleFreeVendSnackNum(
                                        true,
                                        interactiveNotification.getmWalletBrand(),
                                        interactiveNotification.getmNotificationGiftNum()
                                    )
                                }
                                notificationCreditAccepted.postValue(mNotificationEntity)
                                BusManager.getInstance().post(
                                    PullToRefreshNotificationEvent()
                                )
                            }
                            "GIFT_MIXED" -> {
                                // Same sequence as GIFT_COLD, but it updates the mixed free-vend
                                // count.
                                NotificationsDAO.updateInteractiveNotificationStatus(
                                    activity,
                                    interactiveNotification.getmNotificationId(),
                                    interactiveNotification.getmNotificationStatus()
                                )
                                if (interactiveNotification.getmNotificationStatus() != "REFUSED"
                                    && interactiveNotification.getmNotificationStatus() != "PROMO_REFUSED"
                                    && interactiveNotification.getmNotificationStatus() != "SOCIAL_GIFT_REFUSED"
                                ) {
                                    MultiWalletManager.saveCurrentWalletWithUserId(
                                        interactiveNotification.getmWalletBrand(),
                                        UserDAO.getLoggedUserId(),
                                        false,
                                        SwitchWalletType.GIFT_ACCEPTED,
                                        activity,
                                        false
                                    )
                                    UserDAO.handleFreeVendMixedNum(
                                        true,
                                        interactiveNotification.getmWalletBrand(),
                                        interactiveNotification.getmNotificationGiftNum()
                                    )
                                }
                                notificationCreditAccepted.postValue(mNotificationEntity)
                                BusManager.getInstance().post(
                                    PullToRefreshNotificationEvent()
                                )
                            }
                            "GIFT_NON_FOOD" -> {
                                // Same sequence as GIFT_COLD, but it updates the non-food
                                // free-vend count.
                                NotificationsDAO.updateInteractiveNotificationStatus(
                                    activity,
                                    interactiveNotification.getmNotificationId(),
                                    interactiveNotification.getmNotificationStatus()
                                )
                                if (interactiveNotification.getmNotificationStatus() != "REFUSED"
                                    && interactiveNotification.getmNotificationStatus() != "PROMO_REFUSED"
                                    && interactiveNotification.getmNotificationStatus() != "SOCIAL_GIFT_REFUSED"
                                ) {
                                    MultiWalletManager.saveCurrentWalletWithUserId(
                                        interactiveNotification.getmWalletBrand(),
                                        UserDAO.getLoggedUserId(),
                                        false,
                                        SwitchWalletType.GIFT_ACCEPTED,
                                        activity,
                                        false
                                    )
                                    UserDAO.handleFreeVendNonFoodNum(
                                        true,
                                        interactiveNotification.getmWalletBrand(),
                                        interactiveNotification.getmNotificationGiftNum()
                                    )
                                }
                                notificationCreditAccepted.postValue(mNotificationEntity)
                                BusManager.getInstance().post(
                                    PullToRefreshNotificationEvent()
                                )
                            }
                            "CREDIT" -> {
                                // CREDIT writes no local status through NotificationsDAO. The
                                // follow-up runs only when the recovery call invokes its callback.
                                recoveryTransactionManager.makeRecoveryCall(
                                    activity,
                                    object : RecoveryTransactionManager.RecoveryTransactionCallback {
                                        // The recover argument is not read, so the follow-up is
                                        // the same whatever the recovery outcome. PROMO_REFUSED
                                        // comes from handleAcceptNotification when no local
                                        // transaction matches the reward timestamp.
                                        override fun actionAfterRecovery(recover: Boolean) {
                                            // Only PROMO_REFUSED grants the free extra months, and
                                            // only when both subscription fields are present.
                                            if (interactiveNotification.getmNotificationStatus() == "PROMO_REFUSED") {
                                                notification.subscriptionAmount?.let { subscriptionAmount ->
                                                    notification.subscriptionFreeNumber?.let { subscriptionFreeNumber ->
                                                        UserDAO.handleFreeExtraMonths(
                                                            true,
                                                            interactiveNotification.getmWalletBrand(),
                                                            subscriptionAmount,
                                                            interactiveNotification.getmNotificationGiftNum(),
                                                            subscriptionFreeNumber
                                                        )
                                                        // Because this post sits inside both null checks, a
                                                        // PROMO_REFUSED notification that lacks either
                                                        // subscription field posts no acceptance and only
                                                        // triggers the refresh.
                                                        notificationCreditAccepted.postValue(
                                                            mNotificationEntity
                                                        )
                                                    }
                                                }
                                            } else notificationCreditAccepted.postValue(mNotificationEntity)
                                            // The refresh is posted in every branch of the
                                            // callback.
                                            BusManager.getInstance().post(
                                                PullToRefreshNotificationEvent()
                                            )
                                        }
                                    })
                            }
                            "ONLINE_RECHARGE" -> {
                                // Only a recovery followed by a refresh. There is no local status
                                // write and no LiveData post.
                                recoveryTransactionManager.makeRecoveryCall(
                                    activity,
                                    object : RecoveryTransactionManager.RecoveryTransactionCallback {
                                        override fun actionAfterRecovery(recover: Boolean) {
                                            BusManager.getInstance().post(
                                                PullToRefreshNotificationEvent()
                                            )
                                        }
                                    })
                            }
                            "CALLFRIEND_GIFT" -> {
                                // Only REFUSED is excluded here, so PROMO_REFUSED and
                                // SOCIAL_GIFT_REFUSED would still switch the wallet. The switch
                                // also happens before the local status write, the reverse of the
                                // GIFT* branches.
                                if (interactiveNotification.getmNotificationStatus() != "REFUSED") {
                                    MultiWalletManager.saveCurrentWalletWithUserId(
                                        interactiveNotification.getmWalletBrand(),
                                        UserDAO.getLoggedUserId(),
                                        false,
                                        SwitchWalletType.GIFT_ACCEPTED,
                                        activity,
                                        false
                                    )
                                    // Uses the same warm free-vend counter as the GIFT type.
                                    UserDAO.handleFreeVendWarmNum(
                                        true,
                                        interactiveNotification.getmWalletBrand(),
                                        interactiveNotification.getmNotificationGiftNum()
                                    )
                                }
                                NotificationsDAO.updateInteractiveNotificationStatus(
                                    activity,
                                    interactiveNotification.getmNotificationId(),
                                    interactiveNotification.getmNotificationStatus()
                                )
                                notificationCreditAccepted.postValue(mNotificationEntity)
                                BusManager.getInstance().post(PullToRefreshNotificationEvent())
                                // Besides the refresh, this type also posts the recycler overlay
                                // event.
                                BusManager.getInstance().post(SetOverlayOnRecyclerView())
                            }
                            "CALLFRIEND_CREDIT" -> {
                                // Same as ONLINE_RECHARGE: recovery, then refresh only.
                                recoveryTransactionManager.makeRecoveryCall(
                                    activity,
                                    object : RecoveryTransactionManager.RecoveryTransactionCallback {
                                        override fun actionAfterRecovery(recover: Boolean) {
                                            BusManager.getInstance().post(
                                                PullToRefreshNotificationEvent()
                                            )
                                        }
                                    })
                            }
                            "CALLFRIEND_STARS" -> {
                                // Switches the wallet but changes no free-vend counter.
                                if (interactiveNotification.getmNotificationStatus() != "REFUSED") {
                                    MultiWalletManager.saveCurrentWalletWithUserId(
                                        interactiveNotification.getmWalletBrand(),
                                        UserDAO.getLoggedUserId(),
                                        false,
                                        SwitchWalletType.GIFT_ACCEPTED,
                                        activity,
                                        false
                                    )
                                }

                                NotificationsDAO.updateInteractiveNotificationStatus(
                                    activity,
                                    interactiveNotification.getmNotificationId(),
                                    interactiveNotification.getmNotificationStatus()
                                )

                                BusManager.getInstance().post(PullToRefreshNotificationEvent())
                                BusManager.getInstance().post(SetOverlayOnRecyclerView())
                                // The loyalty stream is the only screen result for this type.
                                notificationLoyalty.postValue(Unit)
                            }
                            "COFFEE_FRIEND_GIFT" -> {
                                // Reached both from accept and from handleRefuseButton, which
                                // sends ACCEPTED_COFFEE. Both paths run the same decrement.
                                recoveryTransactionManager.makeRecoveryCall(
                                    activity,
                                    object : RecoveryTransactionManager.RecoveryTransactionCallback {
                                        override fun actionAfterRecovery(recover: Boolean) {
                                            // The decrement uses the truncated amount, so 2.9
                                            // removes 2 snacks. With a null amount, neither the
                                            // decrement nor the refresh happens.
                                            notification.creditAmount?.let { creditAmount ->
                                                UserDAO.decrementSnacks(creditAmount.toInt())

                                                BusManager.getInstance().post(
                                                    PullToRefreshNotificationEvent()
                                                )
                                            }
                                        }
                                    })
                            }
                            "GIFT" -> {
                                // Same sequence as GIFT_COLD, but it uses the warm free-vend
                                // counter.
                                NotificationsDAO.updateInteractiveNotificationStatus(
                                    activity,
                                    interactiveNotification.getmNotificationId(),
                                    interactiveNotification.getmNotificationStatus()
                                )
                                if (interactiveNotification.getmNotificationStatus() != "REFUSED"
                                    && interactiveNotification.getmNotificationStatus() != "PROMO_REFUSED"
                                    && interactiveNotification.getmNotificationStatus() != "SOCIAL_GIFT_REFUSED"
                                ) {
                                    MultiWalletManager.saveCurrentWalletWithUserId(
                                        interactiveNotification.getmWalletBrand(),
                                        UserDAO.getLoggedUserId(),
                                        false,
                                        SwitchWalletType.GIFT_ACCEPTED,
                                        activity,
                                        false
                                    )
                                    UserDAO.handleFreeVendWarmNum(
                                        true,
                                        interactiveNotification.getmWalletBrand(),
                                        interactiveNotification.getmNotificationGiftNum()
                                    )
                                }
                                notificationCreditAccepted.postValue(mNotificationEntity)
                                BusManager.getInstance().post(
                                    PullToRefreshNotificationEvent()
                                )
                            }
                            "SOCIAL_GIFT" -> {
                                // Unlike the other gift types, this one never switches the current
                                // wallet. It only updates the social gift count.
                                NotificationsDAO.updateInteractiveNotificationStatus(
                                    activity,
                                    interactiveNotification.getmNotificationId(),
                                    interactiveNotification.getmNotificationStatus()
                                )
                                if (interactiveNotification.getmNotificationStatus() != "REFUSED"
                                    && interactiveNotification.getmNotificationStatus() != "PROMO_REFUSED"
                                    && interactiveNotification.getmNotificationStatus() != "SOCIAL_GIFT_REFUSED"
                                ) {
                                    UserDAO.handleSocialGiftNum(
                                        true,
                                        interactiveNotification.getmWalletBrand(),
                                        interactiveNotification.getmNotificationGiftNum()
                                    )
                                }
                                notificationCreditAccepted.postValue(mNotificationEntity)
                                BusManager.getInstance().post(
                                    PullToRefreshNotificationEvent()
                                )
                            }
                            else -> {}
                        }
                    }
                } else if (response.result != "ok" && !response.message.isNullOrEmpty()) {
                    // Shows the server's own text when a non-ok result carries one. All the dialog
                    // callbacks are empty.
                    alertDialog.postValue(
                        Event(
                            Alert.SimpleWithMessage(
                                R.string.notice_dialog_title,
                                response.message!!,
                                R.string.generic_got_it_button,
                                {  },
                                null,
                                {  }
                            )
                        )
                    )
                } else {
                    // Reached when the result is not ok and the message is null or empty.
                    showGenericErrorAlert()
                }
            }
            is ResultWrapper.Error -> {
                // Any ResultWrapper variant other than Success and Error is ignored with no alert,
                // and the loading indicator has already been hidden.
                showGenericErrorAlert()
            }
            else -> {}
        }
    }

    /**
     * Runs three gates in order, and any failed gate re-enables the button and returns. First, a
     * negative amount must be covered by the balance. Next, the new credit may not exceed the
     * wallet's max VM credit. Last, the brand's privacy terms must be accepted. Only then does
     * handleAcceptNotification send the accept.
     */
    suspend fun handleAcceptButton(notification: NotificationDetail, activity: Activity) {

        // The button stays disabled until a gate fails or the flow moves on.
        resetCardButton.postValue(Event(false))

        // use closes this Realm when the block ends, including through the early returns, since
        // they leave the function from inside the inline block.
        Realm.getDefaultInstance().use { realm ->
            val wallet = UserWalletDAO.getWalletByBrand(notification.walletBrand, realm)

            // The amount checks need the local wallet for the brand. When it is missing, both
            // checks are skipped and only the privacy gate applies.
            notification.creditAmount?.let { creditAmount ->
                if (creditAmount < 0) {
                    wallet?.let {
                        // The amount is parsed from its decimal string and rounded to two places,
                        // half up, before taking the absolute value. For example, -4.005 becomes
                        // -4.01, then 4.01, so a balance of 4.00 is blocked.
                        if (wallet.walletCredit < BigDecimal(creditAmount.toString()).setScale(2, RoundingMode.HALF_UP).abs()) {
                            alertDialog.postValue(
                                Event(
                                    Alert.Fullscreen(
                                        R.string.interactive_notification_error_title_negative_credit,
                                        R.string.interactive_notification_error_message_negative_credit,
                                        R.string.generic_close,
                                        null
                                    )
                                )
                            )
                            // Re-enabled so the user can try again after dismissing the alert.
                            resetCardButton.postValue(Event(true))
                            return
                        }
                    }
                }
            }

            // A max VM credit of -1 means the wallet has no limit
            if (wallet != null
                && wallet.walletMaxVmCredit.compareTo(BigDecimal(-1))!=0
            ) {
                // The comparison uses doubles and is strict. With a credit of 8.50, an amount of
                // 2.00 and a max of 10.00, the sum is 10.50, so the method posts (10.5, 10.0,
                // decimals, currency) and stops. A sum exactly equal to the max passes. A null
                // currency code makes the !! throw.
                notification.creditAmount?.let { creditAmount ->
                    if (wallet.walletCredit.toDouble() + creditAmount > wallet.walletMaxVmCredit.toDouble()) {
                        creditExceededMaxVm.postValue(
                            Quadruple(
                                wallet.walletCredit.toDouble() + creditAmount,
                                wallet.walletMaxVmCredit.toDouble(),
                                wallet.walletDecimalPlaces,
                                wallet.walletCurrencyCode!!
                            )
                        )

                        // Re-enabled so the user can act on the max-credit notice.
                        resetCardButton.postValue(Event(true))
                        return
                    }
                }
            }

            // Read from the same Realm instance as the wallet.
            var privacyAndTerms = PrivacyAndTermsDAO.getPrivacyAndTermsByBrand(notification.walletBrand, realm)

            // With no local privacy record for the brand, the wallet is fetched, which stores its
            // privacy data, and the same Realm is read again. If the fetch fails or there is no
            // connection, the accept is not sent. A wallet without its own consent stores no
            // record, so privacyAndTerms stays null and the accept goes ahead.
            if (privacyAndTerms == null) {
                // getWallet has already posted its own alert, and on a server error it has also
                // finished the activity.
                if (!getWallet(notification.walletBrand, null, activity)) {
                    resetCardButton.postValue(Event(true))
                    return
                }
                privacyAndTerms = PrivacyAndTermsDAO.getPrivacyAndTermsByBrand(notification.walletBrand, realm)
            }

            // Consent is required only when a record exists, is not accepted, and belongs to a
            // brand other than "01".
            if (privacyAndTerms != null && !privacyAndTerms.legalContentAccepted && privacyAndTerms.walletBrand != "01") {
                // The button is re-enabled and nothing is sent, so the accept has to be started
                // again after the privacy flow.
                openPrivacyPolicy.postValue(Event(mNotificationEntity))

                resetCardButton.postValue(Event(true))
            } else {
                // The notification argument is passed on here, not mNotificationEntity.
                handleAcceptNotification(notification, activity)
            }
        }
    }

    /**
     * Reads a flag on the injected privacy-flow object, which this view model shares with whatever
     * else holds that object.
     */
    fun hasWalletBeenCreated(): Boolean =
        privacyPolicyFlowInformation.hasWalletBeenCreated

    fun restorePrivacyPolicySingleton() {
        // Sets the shared flag back to false. Nothing else in this file writes it.
        privacyPolicyFlowInformation.hasWalletBeenCreated = false
    }

    /**
     * Chooses the status to send. With a reward timestamp, it sends ACCEPTED if a local
     * transaction has that timestamp and PROMO_REFUSED if none does. Without a timestamp, it
     * always sends ACCEPTED. notificationId must parse as an int. The server call is launched, so
     * this method returns before any result arrives.
     */
    fun handleAcceptNotification(notification: NotificationDetail, activity: Activity) {
        notification.rewardTimestamp?.let { rewardTimestamp ->
            resetCardButton.postValue(Event(false))
            // This local lookup alone decides whether a rewarded notification is accepted or sent
            // as PROMO_REFUSED.
            val transactionExists: Boolean = UserDAO.checkTransactionByRewardTimestamp(rewardTimestamp)
            val notifInteractive = if (transactionExists) {
                InteractiveNotification(
                    Integer.valueOf(notification.notificationId),
                    "ACCEPTED",
                    notification.type,
                    notification.walletBrand,
                    notification.rewardTimestamp,
                    notification.giftNumber
                )
            } else {
                InteractiveNotification(
                    Integer.valueOf(notification.notificationId),
                    "PROMO_REFUSED",
                    notification.type,
                    notification.walletBrand,
                    notification.rewardTimestamp,
                    notification.giftNumber
                )
            }

            // Launched in viewModelScope, so the call is cancelled if the view model is cleared
            // first.
            viewModelScope.launch {
                updateNotifications(notification, notifInteractive, activity)
            }
        } ?: run {
            // Sends the same status that a found transaction would, but skips the transaction
            // lookup and the extra resetCardButton post.
            val notifInteractive = InteractiveNotification(
                Integer.valueOf(notification.notificationId),
                "ACCEPTED",
                notification.type,
                notification.walletBrand,
                notification.rewardTimestamp,
                notification.giftNumber
            )

            viewModelScope.launch {
                updateNotifications(notification, notifInteractive, activity)
            }
        }

        // Set on every call, including when updateNotifications returns early for lack of
        // connection. Only an ok server result clears it.
        SharedPreferenceManager.get().save(
            "EXE_INTERACTIVE_NOTIFICATION",
            true
        )
    }

    /**
     * Builds a status from the type and sends it within the caller's coroutine, unlike the
     * launched accept. A null notificationId does nothing at all.
     */
    suspend fun handleRefuseButton(notification: NotificationDetail, activity: Activity) {
        // For this type, refusing sends ACCEPTED_COFFEE. notificationRefused is not posted, and
        // updateNotifications still runs the snack decrement.
        if (notification.type == "COFFEE_FRIEND_GIFT") {
            notification.notificationId?.let { notificationId ->
                val interactiveNotificationAck = InteractiveNotification(
                    Integer.valueOf(notificationId),
                    "ACCEPTED_COFFEE",
                    notification.type,
                    notification.walletBrand,
                    notification.rewardTimestamp,
                    notification.giftNumber
                )
                updateNotifications(notification, interactiveNotificationAck, activity)
            }
        } else {
            notification.notificationId?.let { notificationId ->
                val interactiveNotificationRef = InteractiveNotification(
                    Integer.valueOf(notificationId),
                    "REFUSED",
                    notification.type,
                    notification.walletBrand,
                    notification.rewardTimestamp,
                    notification.giftNumber
                )
                // Posted before the server call, so the screen reacts to the refusal even if the
                // update is never sent.
                notificationRefused.postValue(notification)
                updateNotifications(notification, interactiveNotificationRef, activity)
            }
        }
    }

    /**
     * Loads the notification with the given id and passes it to initNotification. The transaction
     * recovery has to succeed before the detail is requested. Server errors close the screen,
     * while a failed recovery only shows an alert.
     */
    suspend fun getDetailInfo(notificationsId: String, activity: Activity) {

        if (!NetworkConnectionMonitor.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.generic_error_retry_no_connection,
                        primaryButtonRes = R.string.generic_close
                    )
                )
            )
            return
        }

        showLoading.postValue(Event(true))

        // If recovery fails, the detail is not fetched and the screen stays open behind the
        // generic alert.
        val recoveryCompeltedWithSuccess = repository.recoveryTransactions()

        if (!recoveryCompeltedWithSuccess) {
            showGenericErrorAlert()
            showLoading.postValue(Event(false))
            return
        }

        // The user id is read from local storage and sent along with the notification id.
        val userId = UserDAO.getUserId()
        when(val res = repository.getNotificationDetail(userId, notificationsId)) {
            is ResultWrapper.Success -> {
                showLoading.postValue(Event(false))
                val response = res.response

                // Copies the response field by field. The numeric id becomes the string id that
                // later handlers parse back with Integer.valueOf.
                NotificationDetail().apply {
                    notificationId = response.id.toString()
                    creditAmount = response.creditAmount
                    regTime = response.regTime
                    walletBrand = response.brand
                    iconPath = response.image
                    textDescription = response.description
                    type = response.type
                    label = response.label
                    textStatus = response.status
                    wallets = response.wallets
                    welfareProfileId = response.welfareProfileId
                    subscriptionAmount = response.subscriptionAmount
                    subscriptionFreeNumber = response.subscriptionFreeNumber
                    subscriptionPeriod = response.subscriptionPeriod
                    textTitle = response.title
                    fromUser = response.from
                    giftNumber = response.giftNumber
                }.let { notificationDetail ->
                    val wallets = notificationDetail.wallets
                    if (wallets != null) {
                        // Wallet data that comes with the detail is applied before the layout is
                        // chosen. A null list skips this step.
                        NotificationManager.updateWalletAfterAutoAcceptNotification(wallets)
                    }

                    // The mapped detail becomes mNotificationEntity here.
                    initNotification(notificationDetail)
                }
            }
            is ResultWrapper.Error -> {
                showLoading.postValue(Event(false))
                showGenericErrorFullScreen()
                // After a failed load the activity is closed, so no empty detail is ever shown.
                activity.finish()
            }
            else -> {
                // Any other variant is handled like Error.
                showLoading.postValue(Event(false))
                showGenericErrorFullScreen()
                activity.finish()
            }
        }

    }

    /**
     * Fetches one wallet and stores it locally. It returns true only on success, after saving both
     * the privacy data and the wallet. It returns false when offline, which keeps the screen open,
     * or on any server failure, which also finishes the activity. handleAcceptButton calls it with
     * a null bleName.
     */
    suspend fun getWallet(walletBrand: String?, bleName: String?, activity: Activity): Boolean {
        if (!NetworkConnectionMonitor.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.generic_error_retry_no_connection,
                        primaryButtonRes = R.string.generic_close
                    )
                )
            )
            return false
        }
        // Every exit after this point hides the indicator again.
        showLoading.postValue(Event(true))

        when(val res = repository.getWallet(walletBrand, bleName)) {
            is ResultWrapper.Success -> {
                val response = res.response
                showLoading.postValue(Event(false))

                val userWallet = repository.parseWallet(response)

                // The privacy data is saved before the wallet. handleAcceptButton re-reads the
                // privacy record right after this returns true.
                PrivacyAndTermsDAO.saveWalletPrivacy(listOf(userWallet), UserDAO.getUserId())
                UserWalletDAO.saveUserWalletAfterGetWallet(userWallet, UserDAO.getUserId())
                return true
            }
            is ResultWrapper.Error -> {
                showLoading.postValue(Event(false))
                showGenericErrorFullScreen()
                // A failed wallet fetch closes the screen, and false stops the caller in
                // handleAcceptButton.
                activity.finish()
                return false
            }
            else -> {
                // Other variants are treated like Error: the alert, the finish and false.
                showLoading.postValue(Event(false))
                showGenericErrorFullScreen()
                activity.finish()
                return false
            }
        }
    }

    companion object

}
