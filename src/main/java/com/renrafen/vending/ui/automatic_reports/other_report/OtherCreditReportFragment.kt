/*
 * Lets the user fill in a credit report with an amount, a free-text note and a date and time not
 * in the future, and hands it to OtherCreditReportViewModel for sending. onViewCreated wires the
 * view-model observers first, then the field listeners, then the amount hint built from the
 * current wallet's currency in Realm. onResume then initializes the view model with the locale's
 * date and time formats and the fromOtp argument. The view model drives the screen through
 * one-shot events that open pickers, show the success dialog or clear the amount. Picked dates and
 * times go back through onDateSelected and onTimeSelected.
 */
package com.renrafen.vending.ui.automatic_reports.other_report

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TimePicker
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import com.renrafen.vending.R
import com.renrafen.vending.databinding.OtherCreditReportFragmentBinding
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.widget.custom.NumberTextWatcher
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.WidgetUtil
import com.renrafen.vending.util.hideKeyboard
import dagger.hilt.android.AndroidEntryPoint
import io.realm.Realm
import java.util.Calendar

/**
 * Screen for the other-credit report; it needs a "fromOtp" boolean argument, because
 * requireArguments throws when the fragment has no arguments.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class OtherCreditReportFragment : Hilt_OtherCreditReportFragment() {

    private val viewModel: OtherCreditReportViewModel by viewModels()

    /**
     * Date and time last confirmed through openDatePicker, checked there against the current time;
     * null until the time picker's callback first runs.
     */
    var calendar: Calendar? = null
    var mMinute: Int = 0

    private var _binding: OtherCreditReportFragmentBinding? = null

    /**
     * Throws NullPointerException if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,

        ): View {

        _binding = OtherCreditReportFragmentBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeViewModel()
        setUpListeners()

        setUpUi()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, not only once, so the view model is re-initialized each time the
        // screen comes back to the foreground.
        viewModel.initialize(DateFormat.getDateFormat(requireContext()),DateFormat.getTimeFormat(requireContext()),requireArguments().getBoolean("fromOtp") )
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        // Each observer acts only when getContentIfNotHandledOrReturnNull returns content, so an
        // event the view model emitted earlier is not acted on twice. The dateDialog payload is a
        // Calendar whose year, month and day seed the picker.
        viewModel.dateDialog.observe(viewLifecycleOwner) { oEvent ->
            oEvent.getContentIfNotHandledOrReturnNull()?.let {
                // Launch date picker dialog and show it
                DatePickerDialog(
                    requireContext(),
                    { _: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                        viewModel.onDateSelected(year, monthOfYear, dayOfMonth)
                    },
                    it[Calendar.YEAR],
                    it[Calendar.MONTH],
                    it[Calendar.DATE]
                ).apply {
                    // Set the maximum date allowed in the picker, ie today
                    datePicker.maxDate = System.currentTimeMillis()
                    show()
                }
            }
        }

        // The chosen hour and minute go to onTimeSelected; the clock style follows the device's
        // 24-hour setting.
        viewModel.timeDialog.observe(viewLifecycleOwner) { oEvent ->
            oEvent.getContentIfNotHandledOrReturnNull()?.let {
                // Launch time picker dialog and show it
                TimePickerDialog(
                    requireContext(),
                    { _: TimePicker, hour: Int, minute: Int ->
                        viewModel.onTimeSelected (hour, minute)
                    },
                    it[Calendar.HOUR_OF_DAY],
                    it[Calendar.MINUTE],
                    android.text.format.DateFormat.is24HourFormat(activity)
                ).show()
            }
        }

        viewModel.successfullySent.observe(viewLifecycleOwner) { event ->

            event.getContentIfNotHandledOrReturnNull()?.let {

                AlertDialogManager.showFullScreenCheckDialog(
                    requireActivity(),
                    R.string.report_success_alert_title,
                    getString(R.string.report_successfully_sent_full_screen_text),
                    R.string.generic_got_it_button,
                    {
                        // Closing the dialog finishes the whole activity, not just this fragment.
                        requireActivity().finish()
                    }
                )
            }
        }

        viewModel.resetAmountEditField.observe(viewLifecycleOwner){
            it.getContentIfNotHandledOrReturnNull()?.let {
                // Clearing the text fires the amount watchers, so refreshSendReportButton sees an
                // empty string and re-enables the send button with grey borders.
                binding.valueCreditAmount.text.clear()
                binding.valueCreditAmount.requestFocus()
                binding.amountText.setSelectAllOnFocus(true)
            }
        }
    }


    private fun setUpListeners() {

        // The OTP variant only changes the title text; every other part of the screen stays the
        // same.
        if(requireArguments().getBoolean("fromOtp")){
            binding.otherTitle.setText(getString(R.string.card_title_credit_report_otp));
        }

        val calendar = Calendar.getInstance()
        val currentTime = Calendar.getInstance()

        val dateFormat = DateFormat.getDateFormat(requireContext())
        val timeformat = DateFormat.getTimeFormat(requireContext())

        val formattedDate = dateFormat.format(calendar.time)
        val formattedTime = timeformat.format(currentTime.time)

        // The counter starts at 0 and the note watcher rewrites it on each edit, e.g. a
        // five-character note shows "5/180". No filter here limits the note to 180 characters.
        binding.maxCharTv.text = "0/180"
        // The hint shows the current date and time in the locale's formats, e.g. today's date
        // followed by the current time.
        hintToSet = "$formattedDate $formattedTime"
        binding.valueDateTime.setHint(hintToSet)
        binding.valueDateTime.setOnClickListener {
            binding.valueDateTime.clearFocus()
        // The field only opens the picker chain; its text changes only through openDatePicker's
        // setText.
        openDatePicker()

        }

        binding.valueDateTime.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Any text change, including the one openDatePicker makes after a pick, hides the
                // soft keyboard.
                activity?.hideKeyboard()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.valueCreditAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Re-validates the amount on every keystroke to toggle the send button and the red
                // error styling.
                refreshSendReportButton()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // The allowed amount length is the currency symbol's length plus 7, e.g. 8 characters for
        // a one-character symbol.
        binding.valueCreditAmount.setFilters(arrayOf(InputFilter.LengthFilter(getMaxLenghtFromCurrencySymbol())))
        binding.valueCreditAmount.addTextChangedListener(NumberTextWatcher(binding.valueCreditAmount, activity))

        binding.valueNote.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                binding.maxCharTv.text = "${s?.length}/180"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // back btn toolbar
        binding.toolbar.setNavigationOnClickListener {

            // Both the toolbar's navigation button and the system back button finish the activity
            // instead of popping the fragment.
            requireActivity().finish()
        }
        binding.sendReportBtn.setOnClickListener {

            val amount = binding.valueCreditAmount.text.toString()
            val note = binding.valueNote.text.toString()
            // The host activity must be a BaseMvvmActivity or this cast throws ClassCastException.
            val hasNfc = (requireActivity() as BaseMvvmActivity).hasNfc()


            viewModel.handleSendReportClicked(
                amount,
                note,
                requireContext(),
                hasNfc,
                toDoubleFromString(),
                requireActivity()

            )
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val callback: OnBackPressedCallback =
            object : OnBackPressedCallback(true /* enabled by default */) {
                override fun handleOnBackPressed() {

                    requireActivity().finish()
                    // Handle the back button event
                }
            }
        // Tied to this fragment's lifecycle, so the callback takes effect only while the fragment
        // is started and is removed when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    private fun toDoubleFromString(): Double {

        // The comma-to-dot replace keeps the length unchanged, so the pre-replace length still
        // gives the right cut-off point.
        var valuecolonnefix = if (binding.valueCreditAmount.text.toString().length > 0) {
            binding.valueCreditAmount.text.toString()
        } else binding.valueCreditAmount.hint.toString()
        // The last three characters are dropped before parsing, e.g. "12,50 € " becomes "12.50" and
        // yields 12.5. Input shorter than three characters makes subSequence throw.
        var valuemaxdigit =
            valuecolonnefix.replace(",", ".").subSequence(0, valuecolonnefix.length - 3).toString()
        // A remainder that is not a plain decimal number makes toBigDecimal throw
        // NumberFormatException.
        return valuemaxdigit.toBigDecimal().toDouble()
    }

    /**
     * Holds the date-and-time hint that setUpListeners builds.
     */
    var hintToSet = ""
    private fun setUpUi() {

        // The Realm instance is closed by use once the hint is set.
        Realm.getDefaultInstance().use { realm ->
            // Let's update currency hints
            val currencySymbol =
                WidgetUtil.getCurrencySymbolAsString(UserWalletDAO.getCurrentWallet(realm).walletCurrencyCode)
            binding.valueCreditAmount.setHint(
                String.format(
                    getString(R.string.credit_amount_hint_text) + " ",
                    currencySymbol
                )
            )
        }
    }

    private fun refreshSendReportButton() {
        val amountString: String = binding.valueCreditAmount.text.toString()

        // The button is disabled only for non-blank text that FormatUtil rejects; empty or blank
        // input leaves it enabled with the normal grey styling.
        if (!FormatUtil.isReportCurrencyValid(amountString) && amountString.length != 0 && !amountString.isBlank()) {
            binding.sendReportBtn.setEnabled(false);
            binding.amountContainer.setBackgroundResource(R.drawable.bordered_red_with_white_bg)
            binding.valueCreditAmount.setBackgroundResource(R.drawable.bordered_red_with_white_bg)
            binding.amountError.setVisibility(View.VISIBLE)
        } else {
            binding.sendReportBtn.setEnabled(true);
            binding.amountContainer.setBackgroundResource(R.drawable.bordered_grey_with_white_bg)
            binding.valueCreditAmount.setBackgroundResource(R.drawable.bordered_grey_with_white_bg)
            binding.amountError.setVisibility(View.INVISIBLE)
        }
    }

    private fun openDatePicker() {

        // Seeds both pickers with the current moment; after a time is picked it is replaced by
        // today's date with the chosen hour and minute, and is then used only to format the time
        // part.
        var mCurrentTime = Calendar.getInstance()

        val dateFormat = DateFormat.getDateFormat(requireContext())
        val timeformat = DateFormat.getTimeFormat(requireContext())

        var datePickerDialog = DatePickerDialog(
            requireContext(), { _, year, monthOfYear, dayOfMonth ->
                val cal = Calendar.getInstance()
                // cal keeps the picked day with the current time and is used only to format the
                // date part of the field text.
                cal[Calendar.YEAR] = year
                cal[Calendar.MONTH] = monthOfYear
                cal[Calendar.DATE] = dayOfMonth

                //  Launch Time Picker Dialog
                TimePickerDialog(
                    requireContext(), { _, hours, minutes ->
                        mCurrentTime = Calendar.getInstance()
                        mCurrentTime[Calendar.HOUR_OF_DAY] = hours
                        mCurrentTime[Calendar.MINUTE] = minutes
                        calendar = Calendar.getInstance().apply {
                            set(Calendar.YEAR, year)
                            set(Calendar.MONTH, monthOfYear)
                            set(Calendar.DAY_OF_MONTH, dayOfMonth)
                            set(Calendar.HOUR_OF_DAY, hours)
                            set(Calendar.MINUTE, minutes)


                        }

                        val datetimeToCheck: Long? = calendar?.getTime()?.getTime()
                        // The member calendar is assigned just above from the picked date and
                        // time, so datetimeToCheck holds that moment. The 60 is
                        // added to epoch milliseconds, so the tolerance is 60 ms, not 60 seconds.
                        if(datetimeToCheck!=null && datetimeToCheck > System.currentTimeMillis() + 60 ){
                            // A future moment is rejected: an alert is shown, and neither the
                            // field text nor the view model is updated.
                            AlertDialogManager.showNewAlertDialog(
                                requireActivity(),
                                Alert.Simple(
                                    R.string.notice_dialog_title,
                                    R.string.no_valid_date_selected_message
                                )
                            )
                            binding.valueDateTime.setBackgroundResource(R.drawable.bordered_grey_with_white_bg);
                        }else{
                        val formattedDate = dateFormat.format(cal.time)
                        val formattedTime = timeformat.format(mCurrentTime.time)

                        // Date and time are reported separately and in that order, matching the
                        // dialogs the view model opens through its own events.
                        viewModel.onDateSelected(year, monthOfYear, dayOfMonth)
                        viewModel.onTimeSelected(hours, minutes)

                        // The field shows the same date-and-time format as its hint, and this
                        // setText fires the watcher that hides the keyboard.
                        binding.valueDateTime.setText("$formattedDate $formattedTime")
                        binding.valueDateTime.setBackgroundResource(R.drawable.bordered_grey_with_white_bg);

                        }
                    },
                    mCurrentTime[Calendar.HOUR_OF_DAY],
                    mCurrentTime[Calendar.MINUTE],
                    android.text.format.DateFormat.is24HourFormat(activity)
                ).show()
            },
            mCurrentTime[Calendar.YEAR],
            mCurrentTime[Calendar.MONTH],
            mCurrentTime[Calendar.DATE]
        )

        // Set the maximum date allowed in the picker, ie today
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis())
        datePickerDialog.show()
    }

    /**
     * Opens its own Realm instance, separate from the one in setUpUi, and closes it after reading
     * the wallet's currency symbol.
     */
    private fun getMaxLenghtFromCurrencySymbol(): Int = Realm.getDefaultInstance().use { realm ->

        WidgetUtil.getCurrencySymbolAsString(UserWalletDAO.getCurrentWallet(realm).walletCurrencyCode).length + 7
    }

}
