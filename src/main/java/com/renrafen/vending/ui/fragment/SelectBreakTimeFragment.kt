/*
 * Shows the time slots of one break area and passes the slot the user picks to the hosting
 * activity. onCreate reads the area from the arguments, onCreateView fills in the area's text and
 * keeps the recycler, and every onResume requests the slots again. The request runs on the io
 * scheduler, and its result is observed on the main thread. Slots are grouped into hourly header
 * rows and given to a new adapter. A click wraps the slot and the area in a
 * PendingBreakReservation for the listener, which also switches loading on and off around the
 * request.
 */
package com.renrafen.vending.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentSelectBreakTimeBinding
import com.renrafen.vending.model.PendingBreakReservation
import com.renrafen.vending.model.singlerow.BreakTimeHeaderRow
import com.renrafen.vending.model.singlerow.BreakTimeSlotRow
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.adapter.BreakTimeSlotGridAdapter.BreakTimeSlotItemClickListener
import com.renrafen.vending.ui.adapter.BreakTimeSlotHeaderListAdapter
import com.renrafen.vending.ui.widget.custom.BaseLoadingListener
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.network.SmartVendingClient
import com.renrafen.vending.util.network.models.BreakAreaTimeSlotResponse.BreakAreaTimeSlot
import com.renrafen.vending.util.network.models.BreakStatusResponse.BreakAreasData.BreakArea
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class SelectBreakTimeFragment : BaseToolbarFragment() {
    companion object {
        const val TAG = "SelectBreakTime"
        /**
         * onCreate reads this key back with getSerializable followed by !!, so if the arguments
         * lack it, creation throws.
         */
        private const val BREAK_AREA_KEY = "BREAK_AREA_KEY"

        @JvmStatic
        fun newInstance(param: BreakArea): SelectBreakTimeFragment {
            return SelectBreakTimeFragment().apply {
                arguments = bundleOf(BREAK_AREA_KEY to param)
            }
        }
    }

    private var _binding: FragmentSelectBreakTimeBinding? = null
    /**
     * Throws a NullPointerException whenever _binding is null, for example before onCreateView has
     * run.
     */
    private val binding get() = _binding!!

    override val titleResId: Int = R.string.select_break_time_title

    private var breakArea: BreakArea? = null
    /**
     * Set only when the host context implements SelectBreakTimeListener. While it is null, slot
     * clicks and loading updates are dropped without notice.
     */
    private var listener: SelectBreakTimeListener? = null

    private lateinit var slotRecyclerView: RecyclerView
    private lateinit var adapter: BreakTimeSlotHeaderListAdapter

    interface SelectBreakTimeListener : BaseLoadingListener {
        fun onTimeSlotSelected(pendingBreakReservation: PendingBreakReservation)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SelectBreakTimeListener) {
            this.listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        this.listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If there is no arguments bundle at all, breakArea stays null. In that case
            // retrieveTimeSlots does nothing and no rows are ever shown.
            breakArea = it.getSerializable(BREAK_AREA_KEY)!! as BreakArea
        }
    }

    override fun onResume() {
        super.onResume()
        // The slots are fetched again each time the fragment resumes, so their availability is
        // refreshed on return, and each successful response builds a new adapter.
        retrieveTimeSlots()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSelectBreakTimeBinding.inflate(inflater, container, false)
        binding.apply {
            areaNameTxt.text = breakArea?.breakAreaTitle
            areaDescriptionTxt.text = breakArea?.breakAreaDescription
            // The description is hidden when the area or its description is null or empty, so the
            // empty view takes up no space.
            if (breakArea?.breakAreaDescription.isNullOrEmpty()) {
                binding.areaDescriptionTxt.visibility = View.GONE
            } else {
                binding.areaDescriptionTxt.visibility = View.VISIBLE
            }
            // The response handler calls setupRecyclerView later. onCreateView runs before
            // onResume, so this lateinit is already set by the time the request completes.
            slotRecyclerView = timeSlotsRecycler
        }
        return binding.root
    }

    /**
     * Each call replaces both the layout manager and the adapter, so the new rows replace the old
     * ones rather than being added to them.
     */
    private fun setupRecyclerView(rows: ArrayList<BreakTimeHeaderRow>) {
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = BreakTimeSlotHeaderListAdapter(rows, object: BreakTimeSlotItemClickListener {
            override fun onItemClick(item: BreakTimeSlotRow) {
                // A click is ignored when the fragment has no listener, for example after
                // onDetach.
                if (breakArea != null && listener != null) {
                    listener!!.onTimeSlotSelected(PendingBreakReservation(item, breakArea!!))
                }
            }

        })
        slotRecyclerView.layoutManager = linearLayoutManager
        slotRecyclerView.adapter = adapter
    }

    private fun retrieveTimeSlots() {
        // Without a connection no request is made. An alert is shown instead, and its button
        // leaves the screen.
        if (OSUtils.hasInternetConnection(context)) {
            // If breakArea is null, nothing is requested and the loading state is never shown.
            breakArea?.let { area ->
                disposables.add(
                    SmartVendingClient.retrieveBreakAreaTimeSlot(requireContext(),
                        UserWalletDAO.getCurrentWalletBrand() ?: "", area.breakAreaId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe { listener?.setLoading(true) }
                        .doOnTerminate { listener?.setLoading(false) }
                        .subscribe({ response ->
                            setupRecyclerView(generateRowsForView(response.breakAreaTimeSlotList))
                        }, {
                            it.printStackTrace()
                            // A generic alert that leaves the screen appears only when
                            // handleHttpError returns false for the error.
                            if (!handleHttpError(it)) {
                                showGenericErrorAlert { _, _ ->
                                    requireActivity().onBackPressed()
                                }
                            }
                        })
                )
            }
        } else {
            AlertDialogManager.showAlert(requireContext(), R.string.notice_dialog_title, R.string.error_no_internet_connection) { _, _ ->
                activity?.onBackPressed()
            }
        }
    }

    // Groups the slots under one header row per hour of the same day
    private fun generateRowsForView(breakAreaTimeSlotList: List<BreakAreaTimeSlot>): ArrayList<BreakTimeHeaderRow> {
        val rows = arrayListOf<BreakTimeHeaderRow>()
        val hourFormatter = SimpleDateFormat("HH:mm", Locale.getDefault())
        // Rows keep the order in which their first slot arrives. For example, slots at 10:00,
        // 10:30 and 11:15 on the same day give two rows: 10:00 with two slots and 11:00 with one.
        breakAreaTimeSlotList.forEach { slot ->
            val slotDate = retrieveDateFromUtc(slot.slotStartTime)
            val slotCalendar = Calendar.getInstance()
            val rowCalendar = Calendar.getInstance()
            slotCalendar.time = slotDate
            // The lookup is a linear search over the rows, comparing year, day of year and hour.
            // rowCalendar is reused for each candidate row.
            var row = rows.find { row ->
                rowCalendar.time = row.startDate
                slotCalendar.get(Calendar.DAY_OF_YEAR) == rowCalendar.get(Calendar.DAY_OF_YEAR)
                        && slotCalendar.get(Calendar.YEAR) == rowCalendar.get(Calendar.YEAR)
                        && slotCalendar.get(Calendar.HOUR_OF_DAY) == rowCalendar.get(Calendar.HOUR_OF_DAY)
            }
            if (row == null) {
                // The minutes are zeroed only on the calendar, for the header label. The row's
                // startDate keeps the exact time of the first slot, which does not affect matching
                // because only the hour is compared.
                slotCalendar.set(Calendar.MINUTE, 0)
                row = BreakTimeHeaderRow(slotDate,
                    getString(R.string.select_break_time_header_format, hourFormatter.format(slotCalendar.time)),
                    arrayListOf())
                rows.add(row)
            }
            // The loyalty flag is set only for a slot that is also available. The plural form of
            // the capacity text is chosen by slotCapacity, so 1 and 5 can read differently.
            row.timeSlots.add(BreakTimeSlotRow(slot.slotStartTime,
                slot.slotEndTime, slot.slotAvailable, hourFormatter.format(slotDate),
                slot.slotLoyaltyEnabled && slot.slotAvailable, resources.getQuantityString(
                    R.plurals.select_break_time_capacity_format, slot.slotCapacity, slot.slotCapacity)))
        }
        return rows
    }

    /**
     * The Date holds the same instant as the millis passed in. The device time zone matters only
     * when Calendar fields or the formatters read it.
     */
    private fun retrieveDateFromUtc(utcMillis: Long): Date {
        val slotCalendar = Calendar.getInstance()
        slotCalendar.timeInMillis = utcMillis
        return slotCalendar.time
    }
}
