/*
 * Shows the result of creating or cancelling a break reservation as a full-screen alert and lets
 * the user retry a failed request from the same screen. onCreate reads the alert type from the
 * launching intent and calls one of four show methods. Each of these rewrites the same shared
 * views: background, title, message, action row, back-to-home row and animation. Because of this,
 * a retry can redraw the screen in place with whatever outcome comes back. The two retry methods
 * send the request on an IO thread, block touches and show a spinner while it runs, then choose a
 * success or error screen from the response or error.
 */
package com.renrafen.vending.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.renrafen.vending.R
import com.renrafen.vending.databinding.ActivityReservationServiceResultBinding
import com.renrafen.vending.manager.HttpErrorManager
import com.renrafen.vending.model.PendingBreakReservation
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.ViewUtil
import com.renrafen.vending.util.network.SmartVendingClient
import com.renrafen.vending.util.network.models.BreakReservationResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ReservationServiceResultActivity : BaseActivity() {

    /**
     * Holds the subscriptions of the retry requests started from this screen.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Records whether the spinner is showing; only setLoading writes it.
     */
    private var loading = false

    /**
     * Filled only when the create-retry action is clicked, from the intent's pending reservation
     * extra.
     */
    private var pendingReservation: PendingBreakReservation? = null
    /**
     * The first four constants are the accepted values of the ALERT_TYPE_KEY extra; the other KEY
     * constants name extras the launching screen supplies for the chosen alert type.
     */
    companion object {
        const val RESERVATION_CREATED_SUCCESS = "RESERVATION_CREATED_SUCCESS"
        const val RESERVATION_CREATED_ERROR = "RESERVATION_CREATED_ERROR"
        const val RESERVATION_CANCELLED_SUCCESS = "RESERVATION_CANCELLED_SUCCESS"
        const val RESERVATION_CANCELLED_ERROR = "RESERVATION_CANCELLED_ERROR"
        const val ALERT_TYPE_KEY = "ALERT_TYPE_KEY"
        const val SERVER_ERROR_MESSAGE_KEY = "SERVER_ERROR_MESSAGE_KEY"
        const val PENDING_RESERVATION_KEY = "PENDING_RESERVATION_KEY"
        const val RESERVATION_ID_KEY = "RESERVATION_ID_KEY"
        /**
         * Result code set only when a creation error carries a server message, letting the caller
         * send the user back to the calendar.
         */
        const val BACK_TO_CALENDAR = 99
    }

    private lateinit var binding: ActivityReservationServiceResultBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The transparent status bar and the layout flags let the alert's background draw behind
        // the status bar.
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        binding = ActivityReservationServiceResultBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing or unknown alert type matches no branch, so no show method runs and no text is
        // set by this class.
        when (intent.getStringExtra(ALERT_TYPE_KEY)) {
            RESERVATION_CREATED_SUCCESS -> showCreatedSuccess()
            RESERVATION_CREATED_ERROR -> showCreatedError(intent.getStringExtra(SERVER_ERROR_MESSAGE_KEY))
            RESERVATION_CANCELLED_SUCCESS -> showCancelledSuccess()
            RESERVATION_CANCELLED_ERROR -> showCancelledError()
        }
    }

    /**
     * Besides the first display, this also runs after a successful create retry, so it must hide
     * the action row that the error screen made visible.
     */
    private fun showCreatedSuccess() {
        binding.mainContainer.setBackgroundResource((R.color.colorPrimary))
        binding.reservationAlertTitleTxt.text =
            getString(R.string.reservation_alert_created_title)
        binding.reservationAlertMessageTxt.text =
            getString(R.string.reservation_alert_created_message)
        binding.reservationAlertActionLay.visibility = View.GONE
        binding.reservationAlertBackToHomeLay.visibility = View.VISIBLE
        binding.reservationAlertBackToHomeTxt.text =
            getString(R.string.reservation_alert_back_to_home)
        binding.reservationAlertBackToHomeTxt.setOnClickListener {
            finish()
        }
        binding.reservationAlertAnm.setAnimation(R.raw.take5)
        binding.reservationAlertAnm.playAnimation()
    }


    /**
     * The message decides the variant: null or empty gives a retry screen, and any other text
     * gives a go-to-calendar screen. For example, a network failure calls this with no message and
     * gets the retry variant, while a server reply with a message shows that text.
     */
    private fun showCreatedError(message: String? = null) {
        binding.mainContainer.setBackgroundResource((R.color.skyArgenta))
        binding.reservationAlertTitleTxt.text =
            getString(R.string.reservation_alert_created_error_title)
        binding.reservationAlertActionLay.visibility = View.VISIBLE
        if(message.isNullOrEmpty()) {
            //Retry create reservation if not has a message (it's a connection error)
            binding.reservationAlertMessageTxt.text =
                getString(R.string.reservation_alert_created_error_message)
            binding.reservationAlertActionTxt.text =
                getString(R.string.reservation_alert_retry)
            binding.reservationAlertActionLay.setOnClickListener {
                // The pending reservation is read from the intent on every click, and any id or
                // time missing from it is passed on as null.
                pendingReservation = intent.getSerializableExtra(PENDING_RESERVATION_KEY) as PendingBreakReservation?
                val breakAreaId = pendingReservation?.breakArea?.breakAreaId
                val startTime = pendingReservation?.timeSlot?.startTime
                val endTime = pendingReservation?.timeSlot?.endTime
                this.retryCreateReservation(breakAreaId, startTime, endTime)
            }
            binding.reservationAlertBackToHomeLay.visibility = View.VISIBLE
            binding.reservationAlertBackToHomeTxt.text =
                getString(R.string.reservation_alert_back_to_home)
            binding.reservationAlertBackToHomeLay.setOnClickListener {
                finish()
            }
        } else {
            //Error with message go to calendar
            binding.reservationAlertMessageTxt.text = message
            binding.reservationAlertActionTxt.text =
                getString(R.string.reservation_alert_go_to_calendar)
            binding.reservationAlertActionLay.setOnClickListener {
                // The result must be set before finish so that the calling screen receives
                // BACK_TO_CALENDAR.
                setResult(BACK_TO_CALENDAR)
                finish()
            }
            // With back-to-home hidden, the go-to-calendar action is the only way off this screen,
            // since back is blocked.
            binding.reservationAlertBackToHomeLay.visibility = View.GONE
        }
        binding.reservationAlertAnm.setAnimation(R.raw.alert)
        binding.reservationAlertAnm.playAnimation()
    }

    /**
     * Also runs after a successful cancel retry; hiding the action row removes the retry button
     * left by the cancel-error screen.
     */
    private fun showCancelledSuccess() {
        binding.mainContainer.setBackgroundResource((R.color.skyArgenta))
        binding.reservationAlertTitleTxt.text =
            getString(R.string.reservation_alert_cancelled_title)
        binding.reservationAlertMessageTxt.text =
            getString(R.string.reservation_alert_cancelled_message)
        binding.reservationAlertActionLay.visibility = View.GONE
        binding.reservationAlertBackToHomeLay.visibility = View.VISIBLE
        binding.reservationAlertBackToHomeTxt.text =
            getString(R.string.reservation_alert_back_to_home)
        binding.reservationAlertBackToHomeLay.setOnClickListener {
            finish()
        }
        binding.reservationAlertAnm.setAnimation(R.raw.take5_deleted)
        binding.reservationAlertAnm.playAnimation()
    }

    /**
     * Redrawn after each failed cancel retry, so the retry action stays available for as many
     * attempts as the user makes.
     */
    private fun showCancelledError() {
        binding.mainContainer.setBackgroundResource((R.color.skyArgenta))
        binding.reservationAlertTitleTxt.text =
            getString(R.string.reservation_alert_cancelled_error_title)
        binding.reservationAlertMessageTxt.text =
            getString(R.string.reservation_alert_cancelled_error_message)
        binding.reservationAlertActionLay.visibility = View.VISIBLE
        binding.reservationAlertActionTxt.text =
            getString(R.string.reservation_alert_retry)
        binding.reservationAlertActionLay.setOnClickListener {
            //Retry cancel reservation
            val reservationId = intent.getIntExtra(RESERVATION_ID_KEY, 0)
            retryCancelReservation(reservationId)
        }
        binding.reservationAlertBackToHomeLay.visibility = View.VISIBLE
        binding.reservationAlertBackToHomeTxt.text =
            getString(R.string.reservation_alert_back_to_home)
        binding.reservationAlertBackToHomeLay.setOnClickListener {
            //Go back to home
            finish()
        }
        binding.reservationAlertAnm.setAnimation(R.raw.alert)
        binding.reservationAlertAnm.playAnimation()
    }

    /**
     * Sends a cancel request for the id. The response is success only when it carries no message;
     * a non-empty message is treated as a failed cancel.
     */
    private fun retryCancelReservation(reservationId: Int) {
        // When offline, no request is made; the dialog's button closes the activity.
        if (OSUtils.hasInternetConnection(this)) {
            // Touches stay disabled until the success or the error callback turns them back on.
            ViewUtil.enableDisableTouchInView(this, false)
            disposables.add(
                SmartVendingClient.cancelReservation(
                    this,
                    UserWalletDAO.getCurrentWalletBrand() ?: "",
                    reservationId
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { setLoading(true) }
                    .doOnTerminate { setLoading(false) }
                    .onErrorResumeNext { exception: Throwable -> throw exception }
                    .subscribe({ resultVal: BreakReservationResponse ->
                        ViewUtil.enableDisableTouchInView(this, true)
                        // A reply that arrives but carries any non-empty message still counts as a
                        // failed cancel.
                        if(resultVal.message.isNullOrEmpty()) {
                            showCancelledSuccess()
                        } else {
                            showCancelledError()
                        }
                    }) { exception ->
                        exception.printStackTrace()
                        ViewUtil.enableDisableTouchInView(this, true)
                        // The cancel-error screen is shown only when handleHttpError returns
                        // false, that is, when it did not deal with the error itself.
                        if(!HttpErrorManager.handleHttpError(exception, this)) {
                            showCancelledError()
                        }
                    }
            )
        } else {
            AlertDialogManager.showAlert(
                this,
                R.string.notice_dialog_title,
                R.string.error_no_internet_connection
            ) { _, _ ->
                finish()
            }
        }
    }

    /**
     * Sends a create request with the area and time slot taken from the pending reservation. Its
     * success test differs from cancel: it checks for a returned reservation id rather than an
     * empty message.
     */
    private fun retryCreateReservation(breakAreaId: Int?, startTime: Long?, endTime: Long?) {
        if (OSUtils.hasInternetConnection(this)) {
            ViewUtil.enableDisableTouchInView(this, false)
            disposables.add(
                SmartVendingClient.createReservation(
                    this, UserWalletDAO.getCurrentWalletBrand() ?: "", breakAreaId!!, startTime!!, endTime!!)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { setLoading(true) }
                    .doOnTerminate { setLoading(false) }
                    .subscribe({ resultVal: BreakReservationResponse ->
                        ViewUtil.enableDisableTouchInView(this, true)
                        // Success is judged only by a returned reservation id. Without one, the
                        // response's message decides the error variant: null or empty gives retry,
                        // and text gives go-to-calendar.
                        if(resultVal.reservationId != null) {
                            showCreatedSuccess()
                        } else {
                            showCreatedError(resultVal.message)
                        }
                    }) { exception ->
                        exception.printStackTrace()
                        ViewUtil.enableDisableTouchInView(this, true)
                        if(!HttpErrorManager.handleHttpError(exception, this)) {
                            // Calling without a message selects the retry variant of the
                            // creation-error screen.
                            showCreatedError()
                        }
                    }
            )
        } else {
            AlertDialogManager.showAlert(this, R.string.notice_dialog_title, R.string.error_no_internet_connection
            ) { _, _ -> finish() }
        }
    }

    /**
     * Called from the subscription hooks so that the spinner shows from subscription until the
     * request succeeds or fails.
     */
    private fun setLoading(load: Boolean) {
        loading = load
        if (loading) {
            binding.spinnerContainer.visibility = View.VISIBLE
        } else {
            binding.spinnerContainer.visibility = View.GONE
        }
    }

    // Back navigation is blocked on this screen
    override fun onBackPressed() {
    }

}
