/*
 * Shows a pending break-area reservation taken from the fragment arguments and, on confirmation,
 * sends it to the server through SmartVendingClient, with the request on an IO thread and the
 * result handled on the main thread. The fragment has to be built with newInstance, so that
 * onCreate can read the serialized reservation before onCreateView fills the views. If the
 * response carries a reservation id, the success result screen opens, and a WorkManager reminder
 * is scheduled first when the calendar switch is checked. Otherwise the error result screen
 * receives the reservation and any server message. A hosting activity that implements
 * BaseLoadingListener is told when loading starts and stops.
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
import com.renrafen.vending.databinding.FragmentCreateBreakAreaReservationBinding
import com.renrafen.vending.model.PendingBreakReservation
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
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class CreateBreakAreaReservationFragment : BaseToolbarFragment() {

    private var _binding: FragmentCreateBreakAreaReservationBinding? = null
    /**
     * Throws a NullPointerException if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    override val titleResId: Int = R.string.create_break_area_reservation_title
    private var pendingReservation: PendingBreakReservation? = null
    private var listener: BaseLoadingListener? = null

    companion object {
        const val TAG = "CreateBreakAreaReservation"
        private const val RESERVATION_KEY = "RESERVATION_KEY"

        @JvmStatic
        fun newInstance(param: PendingBreakReservation) = CreateBreakAreaReservationFragment().apply {
            // The reservation is stored as a Serializable under RESERVATION_KEY, and onCreate
            // reads it back with the same key.
            arguments = Bundle().apply { putSerializable(RESERVATION_KEY, param) }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is set only when the host implements the interface; otherwise the safe
        // calls on it skip every loading update.
        if (context is BaseLoadingListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing it stops loading callbacks that arrive after detach from reaching the old
        // activity.
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The cast is to a nullable type, so a missing key leaves pendingReservation null and
            // the text views below show nothing.
            pendingReservation = it.getSerializable(RESERVATION_KEY) as PendingBreakReservation?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCreateBreakAreaReservationBinding.inflate(inflater, container, false)

        binding.breakAreaTitleTxt.text = pendingReservation?.breakArea?.breakAreaTitle
        binding.breakAreaDescriptionTxt.text = pendingReservation?.breakArea?.breakAreaDescription
        binding.hourSlotStartTimeTxt.text = FormatUtil.hourFromTimeInMillis(pendingReservation?.timeSlot?.startTime, context)
        binding.dateSlotStartTimeTxt.text = FormatUtil.dateFromTimeInMillis(pendingReservation?.timeSlot?.startTime, context)
        // The values are passed as nullable, but createReservation force-unwraps them, so a
        // reservation missing its area id or times throws only when the button is tapped.
        binding.createReservationBtn.setOnClickListener {
            createReservation(
                pendingReservation?.breakArea?.breakAreaId,
                pendingReservation?.timeSlot?.startTime,
                pendingReservation?.timeSlot?.endTime
            )
        }
        // The switch is enabled only when the start time passes isWithinMinimumRange; a missing
        // start time leaves it disabled.
        binding.handleCalendarSwt.isEnabled = pendingReservation?.timeSlot?.startTime?.let {
            ReservationRemindersUtil.isWithinMinimumRange(
                it
            )
        } ?: false

        binding.cancelReservationBtn.setOnClickListener {
            activity?.onBackPressed()
        }

        return binding.root
    }

    private fun createReservation(breakAreaId: Int?, startTime: Long?, endTime: Long?) {
        // When offline, no request is sent and the alert's button finishes the whole activity, not
        // just this fragment.
        if (OSUtils.hasInternetConnection(activity)) {
            // Touch stays disabled until the success or error callback re-enables it, so the
            // create button cannot be tapped again while the request runs.
            ViewUtil.enableDisableTouchInView(activity, false)
            disposables.add(
                SmartVendingClient.createReservation(
                    requireContext(),
                    UserWalletDAO.getCurrentWalletBrand() ?: "",
                    breakAreaId!!,
                    startTime!!,
                    endTime!!
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe {
                        // doOnSubscribe and doOnTerminate bracket the request; doOnTerminate runs
                        // on success or error but not when the subscription is disposed.
                        listener?.setLoading(true)
                    }
                    .doOnTerminate {
                        listener?.setLoading(false)
                    }
                    .subscribe(
                        { response ->
                            ViewUtil.enableDisableTouchInView(activity, true)
                            // A response without a reservation id counts as a failure, and its
                            // message goes to the error screen.
                            if(response.reservationId != null) {
                                // The switch is read when the response arrives, not when the
                                // button was tapped.
                                if (binding.handleCalendarSwt.isChecked) {
                                    scheduleReminderNotification(response.reservationId.toString())
                                }
                                goToSuccessPage()
                            } else {
                                goToErrorPage(response.message)
                            }

                        },
                        { throwable ->
                            throwable.printStackTrace()
                            ViewUtil.enableDisableTouchInView(activity, true)
                            // When handleHttpError does not handle the error, the generic error
                            // page opens without a server message.
                            if (!handleHttpError(throwable)) {
                                goToErrorPage()
                            }
                        }
                    )
            )
        } else {
            AlertDialogManager.showAlert(
                requireContext(),
                R.string.notice_dialog_title,
                R.string.error_no_internet_connection
            ) { _, _ ->
                activity?.finish()
            }
        }
    }

    private fun scheduleReminderNotification(reservationId: String) {
        // The range is checked again because time has passed since the switch was enabled.
        pendingReservation?.timeSlot?.startTime?.let { startTime ->
            if (ReservationRemindersUtil.isWithinMinimumRange(startTime)) {
                // Example: startTime 10,000,000 ms, beforeTimeToReminder 900,000 and current time
                // 8,000,000 give a delay of 10,000,000 - 900,000 - 8,000,000 = 1,100,000 ms.
                val delay = startTime.minus(ReservationRemindersUtil.beforeTimeToReminder)
                    .minus(System.currentTimeMillis())

                val work: OneTimeWorkRequest =
                    OneTimeWorkRequest.Builder(BreakNotificationWorker::class.java)
                        .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                        .build()

                val workId = work.id

                // The work id is recorded with the reservation id and area title before the work
                // is enqueued.
                ReservationRemindersUtil.saveReminder(
                    workId,
                    reservationId,
                    pendingReservation?.breakArea?.breakAreaTitle
                )

                // Each reservation gets its own unique name, so KEEP only drops a repeated
                // request for the same reservation.
                WorkManager.getInstance(requireActivity().applicationContext)
                    .enqueueUniqueWork(
                        "BreakNotificationWorker_$reservationId",
                        ExistingWorkPolicy.KEEP,
                        work
                    )
                Log.d(TAG, "Work with id $workId scheduled")
            }
        }
    }

    private fun goToSuccessPage() {
        val intent = Intent(context, ReservationServiceResultActivity::class.java)
        intent.putExtra("ALERT_TYPE_KEY", "RESERVATION_CREATED_SUCCESS")
        // It is started from the activity, so the result reaches the activity's onActivityResult
        // under the FROM_CREATE_RESERVATION request code.
        activity?.startActivityForResult(intent, BreakBookingActivity.FROM_CREATE_RESERVATION)
    }

    private fun goToErrorPage(errorMessage: String? = null) {
        val intent = Intent(context, ReservationServiceResultActivity::class.java)
        intent.putExtra(
            "ALERT_TYPE_KEY",
            "RESERVATION_CREATED_ERROR"
        )
        // The error screen receives the whole pending reservation along with the error type.
        intent.putExtra(
            "PENDING_RESERVATION_KEY",
            pendingReservation
        )
        // The server message is added only when it is non-empty; network failures call this with
        // the default null, so the key is left out.
        if (!errorMessage.isNullOrEmpty()) {
            intent.putExtra(
                "SERVER_ERROR_MESSAGE_KEY",
                errorMessage
            )
        }
        activity?.startActivityForResult(intent, BreakBookingActivity.FROM_CREATE_RESERVATION)
    }
}
