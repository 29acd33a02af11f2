/*
 * Collects a fridge report, made of a free-text note and a date and time, and passes it to
 * FridgeReportViewModel. Text and focus listeners keep the send button and the field backgrounds
 * in step with the input. The date field opens a date picker chained into a time picker, which
 * rejects moments in the future. The view model answers through LiveData events, which the
 * fragment turns into pickers, navigation to the fridge scan, or closing the activity. Pressing
 * back sets result code 7 and finishes the activity.
 */
package com.renrafen.vending.ui.reports.fridge_report

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentFridgeReportBinding
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.WidgetUtil
import com.renrafen.vending.util.hideKeyboard
import dagger.hilt.android.AndroidEntryPoint
import io.realm.Realm
import java.util.Calendar
import android.app.DatePickerDialog
import android.app.TimePickerDialog

@AndroidEntryPoint(BaseMvvmFragment::class)
class FridgeReportFragment: Hilt_FridgeReportFragment() {

    private val viewModel by viewModels<FridgeReportViewModel>()

    private var _binding: FragmentFridgeReportBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window _binding is null and
     * the !! throws.
     */
    private val binding: FragmentFridgeReportBinding get() = _binding!!


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FragmentFridgeReportBinding.inflate(inflater, container, false).also { _binding = it }.root

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment doesn't keep the destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners go first because setupListeners fills hintToSet, which refreshSendReportButton
        // reads; the view model is initialized last, with the device's date and time formats, once
        // its observers are attached.
        setupListeners()
        observeViewModel()

        val dateFormat = DateFormat.getDateFormat(requireContext())
        val timeFormat = DateFormat.getTimeFormat(requireContext())
        viewModel.initialize(dateFormat, timeFormat)
    }

    private fun setupListeners() {

        // Starts the counter in the same count/180 form that the note watcher writes on every
        // change.
        binding.maxCharTv.text = "0/180"

        val date: Calendar = Calendar.getInstance()
        val time: Calendar = Calendar.getInstance()
        val dateFormat = DateFormat.getDateFormat(requireContext())
        val timeFormat = DateFormat.getTimeFormat(requireContext())
        // Both calendars are read now, so the hint is the current moment as the date, a space,
        // then the time in the user's formats; the space alone makes hintToSet non-empty.
        val dateTimeString = dateFormat.format(date.time) + " " + timeFormat.format(time.time)
        hintToSet = dateTimeString

        binding.toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        binding.valueDateTime.hint = hintToSet

        // Clearing focus first restores the unfocused background before the picker opens; the
        // refresh here runs before any date is chosen.
        val onClickListener = View.OnClickListener {
            binding.valueDateTime.clearFocus()
            openDatePicker()
            refreshSendReportButton()
        }
        binding.valueDateTime.setOnClickListener(onClickListener)


        binding.valueDateTime.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    binding.valueDateTime.setBackgroundResource(R.drawable.bordered_grey_with_primary_bg)
                } else {
                    binding.valueDateTime.setBackgroundResource(R.drawable.bordered_grey_with_white_bg)
                }
                refreshSendReportButton()
            }

        binding.valueDateTime.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every change, including the picker writing the chosen date-time, hides the soft
                // keyboard.
                activity?.hideKeyboard()
                refreshSendReportButton()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        binding.valueNote.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    binding.valueNote.setBackgroundResource(R.drawable.bordered_grey_with_primary_bg)
                } else {
                    binding.valueNote.setBackgroundResource(R.drawable.bordered_grey_with_white_bg)
                }
                refreshSendReportButton()
            }

        binding.valueNote.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                refreshSendReportButton()
                // Shows the note length against 180, so a 42-character note reads 42/180; this
                // only displays the count.
                binding.maxCharTv.text = "${s?.length}/180"
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        binding.sendReportBtn.setOnClickListener {
            // Only the note text is sent here; the date and time reach the view model earlier,
            // through onDateSelected and onTimeSelected.
            viewModel.onSendClicked(binding.valueNote.text.toString())
        }
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        // Each event is taken through getContentIfNotHandledOrReturnNull and shows nothing when
        // that returns null; the picker starts at the event calendar's date and stops at today.
        viewModel.dateDialog.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let { calendar ->
                DatePickerDialog(
                    requireContext(),
                    { _, year, month, dayOfMonth ->
                        viewModel.onDateSelected(year, month, dayOfMonth)
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
                ).apply {
                    datePicker.maxDate = System.currentTimeMillis()
                }.show()
            }
        }

        // Opens at the event calendar's hour and minute, in 24-hour mode when the device uses it.
        viewModel.timeDialog.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let { calendar ->
                TimePickerDialog(
                    requireContext(),
                    { _, hour, minute ->
                        viewModel.onTimeSelected(hour, minute)
                    },
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    DateFormat.is24HourFormat(activity)
                ).show()
            }
        }

        viewModel.navigateToScan.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let { (note, dateTime) ->
                val action = FridgeReportFragmentDirections.goToScanFridge(
                    note,
                    (requireActivity() as BaseMvvmActivity).hasNfc(),
                    dateTime
                )
                findNavController().navigate(action)
            }
        }

        viewModel.closeNavigation.observe(viewLifecycleOwner) { event ->
            if (event.getContentIfNotHandledOrReturnNull() != null) {
                // Any non-null content closes the whole activity rather than going back one
                // navigation step.
                requireActivity().finish()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Enabled from the start and registered with this fragment as lifecycle owner, so the
        // dispatcher drops it when the fragment is destroyed.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                requireActivity().setResult(7)
                requireActivity().finish()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    /**
     * The note must be non-empty; because hintToSet is non-empty once setupListeners has run, the
     * date-time field adds no condition from then on.
     */
    private fun refreshSendReportButton() {
        binding.sendReportBtn.isEnabled = (
                binding.valueNote.text.isNotEmpty() && (
                    binding.valueDateTime.text.isNotEmpty() || hintToSet.isNotEmpty()
                )
            )
    }

    var mYear = 0
    var mMonth = 0
    var mDay = 0
    var mMinute = 0
    var mHour = 0
    /**
     * Holds the last date and time combined in openDatePicker; it is created on first use and
     * reused by later picks.
     */
    var calendar: Calendar? = null
    var mProblemType = ""
    /**
     * Current date-time text from setupListeners, used as the date field's hint and in the
     * send-button check.
     */
    var hintToSet = ""

    private fun openDatePicker() {
        // The date callback assigns this before it opens the time picker, so the time callback
        // always reads it initialized.
        lateinit var finalCalendar: Calendar
        // Holds the current moment when the method starts and seeds both pickers, because the time
        // picker is built before its own callback reassigns this.
        var finalTime: Calendar = Calendar.getInstance()
        val dateFormat = DateFormat.getDateFormat(requireContext())
        val timeFormat = DateFormat.getTimeFormat(requireContext())
        val date =
            DatePickerDialog(
                requireContext(), { _, year, monthOfYear, dayOfMonth ->
                    finalCalendar = Calendar.getInstance()
                    finalCalendar.set(Calendar.YEAR, year)
                    finalCalendar.set(Calendar.MONTH, monthOfYear)
                    finalCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                    TimePickerDialog(
                        requireContext(), { _, hourOfDay, minute ->
                            finalTime = Calendar.getInstance()
                            finalTime.set(Calendar.HOUR_OF_DAY, hourOfDay)
                            finalTime.set(Calendar.MINUTE, minute)
                            (calendar ?: Calendar.getInstance().also { calendar = it }).let {
                                it.set(Calendar.YEAR, year)
                                it.set(Calendar.MONTH, monthOfYear)
                                it.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                                it.set(Calendar.HOUR_OF_DAY, hourOfDay)
                                it.set(Calendar.MINUTE, minute)
                            }
                            val selectedMillis = calendar?.time?.time
                            // The date picker stops at today, so only a later time of day can land
                            // in the future; the 60 is milliseconds, since both sides are epoch
                            // millis. Choosing today, one hour from now, shows the notice and
                            // leaves the field text unchanged.
                            if (selectedMillis != null &&
                                selectedMillis > System.currentTimeMillis() + 60
                            ) {
                                AlertDialogManager.showNewAlertDialog(
                                    requireActivity(), Alert.Simple(
                                        R.string.notice_dialog_title,
                                        R.string.no_valid_date_selected_message
                                    )
                                )
                                binding.valueDateTime.setBackgroundResource(R.drawable.bordered_grey_with_white_bg)
                                return@TimePickerDialog
                            }
                            val dateTimeText = dateFormat.format(finalCalendar.time) + " " +
                                    timeFormat.format(finalTime.time)
                            // Date is passed before time; setText then fires the text watcher,
                            // which hides the keyboard and refreshes the send button.
                            viewModel.onDateSelected(year, monthOfYear, dayOfMonth)
                            viewModel.onTimeSelected(hourOfDay, minute)
                            binding.valueDateTime.setText(dateTimeText)
                            binding.valueDateTime.setBackgroundResource(R.drawable.bordered_grey_with_white_bg)
                        }, finalTime[Calendar.HOUR_OF_DAY], finalTime[Calendar.MINUTE],
                        DateFormat.is24HourFormat(activity)
                    ).show()
                }, finalTime[Calendar.YEAR], finalTime[Calendar.MONTH], finalTime[Calendar.DAY_OF_MONTH]
            )
        date.datePicker.maxDate = System.currentTimeMillis()
        date.show()
    }

    /**
     * Opens the default Realm and closes it through use, even on the early return; the result is 7
     * plus the length of the currency symbol, so a one-character symbol gives 8.
     */
    private fun getMaxLenghtFromCurrencySymbol(): Int {
        val realm = Realm.getDefaultInstance()
        realm.use {
            val defaultWallet = UserWalletDAO.getCurrentWallet(it)
            return 7 + WidgetUtil.getCurrencySymbolAsString(defaultWallet.walletCurrencyCode).length
        }
    }

}
