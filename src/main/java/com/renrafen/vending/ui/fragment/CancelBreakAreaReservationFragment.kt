/*
 * Shows one break area reservation passed in as a Serializable argument, and lets the user cancel
 * it or turn a reminder notification on and off. reminderWorkId is the shared state: onCreate
 * loads it from ReservationRemindersUtil, scheduling sets it, removal clears it, and the switch's
 * initial checked state comes from it. Cancelling asks for confirmation, calls SmartVendingClient
 * while touch is blocked and loading is shown, then removes any reminder. It then opens
 * ReservationServiceResultActivity with a success or error alert type.
 */
package com.renrafen.vending.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentCancelBreakAreaReservationBinding
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.activity.BreakBookingActivity
import com.renrafen.vending.ui.activity.ReservationServiceResultActivity
import com.renrafen.vending.ui.widget.custom.BaseLoadingListener
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.BreakNotificationWorker
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.ReservationRemindersUtil
import com.renrafen.vending.util.ViewUtil
import com.renrafen.vending.util.network.SmartVendingClient
import com.renrafen.vending.util.network.models.BreakStatusResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

class CancelBreakAreaReservationFragment : BaseToolbarFragment() {

    private var _binding: FragmentCancelBreakAreaReservationBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!
    override val titleResId: Int = R.string.cancel_break_area_reservation_title
    private var reservation: BreakStatusResponse.Reservation? = null
    private var listener: BaseLoadingListener? = null
    /**
     * WorkManager request id of this reservation's reminder; null means no reminder is known for
     * it.
     */
    private var reminderWorkId: UUID? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null when the host activity does not implement BaseLoadingListener, and the
        // loading calls below then do nothing.
        listener = context as? BaseLoadingListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            reservation = it.getSerializable(RESERVATION_KEY) as BreakStatusResponse.Reservation?
            reminderWorkId = ReservationRemindersUtil.getWorkIdByReservationId(reservation?.reservationId?.toString())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCancelBreakAreaReservationBinding.inflate(inflater, container, false)

        binding.breakAreaTitleTxt.text = reservation?.breakAreaTitle
        binding.breakAreaDescriptionTxt.text = reservation?.breakAreaDescription
        binding.hourSlotStartTimeTxt.text = FormatUtil.hourFromTimeInMillis(reservation?.reservationStartTime, context)
        binding.dateSlotStartTimeTxt.text = FormatUtil.dateFromTimeInMillis(reservation?.reservationStartTime, context)

        binding.cancelReservationBtn.setOnClickListener {
            showConfirmDialog()
        }

        // Enabled only when a start time exists and isWithinMinimumRange accepts it, the same
        // check that scheduleReminderNotification applies before scheduling.
        binding.handleCalendarSwt.isEnabled = reservation?.reservationStartTime != null && ReservationRemindersUtil.isWithinMinimumRange(reservation!!.reservationStartTime!!)
        binding.handleCalendarSwt.isChecked = reminderWorkId != null
        // The isPressed check makes only user taps schedule or cancel work; other checked-state
        // changes are ignored.
        binding.handleCalendarSwt.setOnCheckedChangeListener { buttonView, position ->
            if (buttonView.isPressed) {
                if (position) {
                    scheduleReminderNotification()
                } else {
                    removeScheduledReminderNotification()
                }
            }
        }

        return binding.root
    }

    private fun showConfirmDialog() {
        AlertDialogManager.showNewAlertDialog(
            requireActivity(),
            R.string.cancel_reservation_confirm_title,
            R.string.cancel_reservation_confirm_message,
            R.drawable.arg_calendar_grey,
            R.string.cancel_reservation_confirm_button2_text,
            { _, _ ->
                cancelReservation(reservation?.reservationId!!.toInt())
            },
            R.string.generic_cancel_button,
            { _, _ ->
                // no operations here.
            }
        )
    }

    private fun cancelReservation(reservationId: Int) {
        if (OSUtils.hasInternetConnection(activity)) {
            // Touch is blocked for the whole request and re-enabled in both the success and the
            // error callback.
            ViewUtil.enableDisableTouchInView(activity, false)
            // Passes an empty brand when no wallet brand is stored; doOnSubscribe and
            // doOnTerminate turn the host's loading indicator on and off around the call.
            disposables.add(SmartVendingClient.cancelReservation(requireContext(), UserWalletDAO.getCurrentWalletBrand() ?: "", reservationId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { listener?.setLoading(true) }
                .doOnTerminate { listener?.setLoading(false) }
                .subscribe({ response ->
                    // Re-activate touch.
                    ViewUtil.enableDisableTouchInView(activity, true)
                    // The reservation is gone, so its pending reminder is cancelled too.
                    removeScheduledReminderNotification()
                    val intent = Intent(context, ReservationServiceResultActivity::class.java)
                    // An empty or null message counts as success; any message counts as an error,
                    // and the id is added so the result screen receives it.
                    if (response.message.isNullOrEmpty()) {
                        intent.putExtra("ALERT_TYPE_KEY", "RESERVATION_CANCELLED_SUCCESS")
                    } else {
                        intent.putExtra("ALERT_TYPE_KEY", "RESERVATION_CANCELLED_ERROR")
                        intent.putExtra("RESERVATION_ID_KEY", reservationId)
                    }
                    activity?.startActivityForResult(intent, BreakBookingActivity.FROM_CANCEL_RESERVATION)
                }, { e: Throwable ->
                    // Re-activate touch.
                    ViewUtil.enableDisableTouchInView(activity, true)
                    e.printStackTrace()
                    // The generic error result screen opens only when handleHttpError returns
                    // false.
                    if (!handleHttpError(e)) {
                        val intent = Intent(context, ReservationServiceResultActivity::class.java)
                        intent.putExtra("ALERT_TYPE_KEY", "RESERVATION_CANCELLED_ERROR")
                        intent.putExtra("RESERVATION_ID_KEY", reservationId)
                        requireActivity().startActivityForResult(intent, BreakBookingActivity.FROM_CANCEL_RESERVATION)
                    }
                })
            )
        } else {
            // Without a connection nothing is sent, and confirming the alert finishes the host
            // activity.
            AlertDialogManager.showAlert(requireContext(), R.string.notice_dialog_title, R.string.error_no_internet_connection) { _, _ ->
                activity?.finish()
            }
        }
    }

    private fun removeScheduledReminderNotification() {
        if (reminderWorkId != null) {
            // Cancels the work, deletes the saved record, then clears the id so the next check
            // sees no reminder. Repeated calls do nothing once the id is null.
            WorkManager.getInstance(requireContext()).cancelWorkById(reminderWorkId!!)
            ReservationRemindersUtil.deleteReminder(reminderWorkId!!)
            reminderWorkId = null
        }
    }

    private fun scheduleReminderNotification() {
        reservation?.let { validReservation ->
            validReservation.reservationStartTime?.let { startTime ->
                if (ReservationRemindersUtil.isWithinMinimumRange(startTime)) {
                    // Delay until the reminder time. For example, with a start 60 minutes away and
                    // beforeTimeToReminder at 15 minutes, the delay is 45 minutes in milliseconds,
                    // so the work runs 15 minutes before the start.
                    val workTimeDelay = (startTime
                            - ReservationRemindersUtil.beforeTimeToReminder
                            - System.currentTimeMillis())

                    val oneTimeWork = OneTimeWorkRequest.Builder(BreakNotificationWorker::class.java)
                        .setInitialDelay(workTimeDelay, TimeUnit.MILLISECONDS)
                        .build()

                    val id = oneTimeWork.id
                    // Stores the work id against the reservation id, which is how onCreate finds
                    // it later.
                    ReservationRemindersUtil.saveReminder(id, validReservation.reservationId.toString(), reservation?.breakAreaTitle)

                    // The unique name is per reservation; with KEEP, work already pending under
                    // that name stays and this request is not enqueued.
                    WorkManager.getInstance(requireActivity().applicationContext)
                        .enqueueUniqueWork("BreakNotificationWorker_${validReservation.reservationId}", ExistingWorkPolicy.KEEP, oneTimeWork)

                    Log.d("CreateBreakAreaReservation", "Work with id $id scheduled")

                    reminderWorkId = id
                }
            }
        }
    }

    companion object {
        /**
         * Tag to identify the fragment.
         */
        const val TAG = "CancelBreakAreaReservation"

        /**
         * Initialization parameters key.
         */
        private const val RESERVATION_KEY = "RESERVATION_KEY"


        /**
         * @return A new instance of fragment [CancelBreakAreaReservationFragment].
         */
        @JvmStatic
        fun newInstance(param: BreakStatusResponse.Reservation): CancelBreakAreaReservationFragment {
            val fragment = CancelBreakAreaReservationFragment()
            val args = Bundle()
            // The reservation travels in the arguments Bundle and is read back in onCreate.
            args.putSerializable(RESERVATION_KEY, param)
            fragment.arguments = args
            return fragment
        }
    }
}
