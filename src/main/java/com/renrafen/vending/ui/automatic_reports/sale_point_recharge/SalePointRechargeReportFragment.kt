/*
 * Collects a credit amount, a note and a date-time for a sale point recharge report, and sends
 * them to SalePointRechargeReportViewModel. onViewCreated registers observers first, then input
 * listeners, then the amount hint, which is read from the current wallet in Realm. onResume passes
 * the device's date and time formats to the view model. The date field opens a date picker and
 * then a time picker, and rejects picks in the future. The send button hands the amount, note and
 * NFC flag to the view model, and a canNavigateToNextScreen event moves the user on to the sale
 * point scan.
 */
package com.renrafen.vending.ui.automatic_reports.sale_point_recharge

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TimePicker
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.renrafen.vending.R
import com.renrafen.vending.databinding.SalePointRechargeReportFragmentBinding
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.widget.custom.NumberTextWatcher
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.WidgetUtil
import com.renrafen.vending.util.hideKeyboard
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import io.realm.Realm
import java.math.BigDecimal
import java.text.DateFormat
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.HOUR_OF_DAY
import java.util.Calendar.MINUTE
import java.util.Calendar.MONTH
import java.util.Calendar.YEAR

@AndroidEntryPoint(BaseMvvmFragment::class)
class SalePointRechargeReportFragment : Hilt_SalePointRechargeReportFragment() {

    /**
     * Set in onCreateView; reading binding before that, while this is still null, throws a
     * NullPointerException.
     */
    private var _binding : SalePointRechargeReportFragmentBinding? = null
    private val binding get() = _binding!!
    /**
     * Null until the user confirms a time in openDatePicker's time dialog. After that it holds the
     * last picked year, month, day, hour and minute.
     */
    var calendar: Calendar? = null
    var mMinute: Int = 0
    private val viewModel: SalePointRechargeReportViewModel by viewModels()
    /**
     * Built in setUpListeners from the current date and time, and shown as the date-time field's
     * hint until a pick fills the field.
     */
    var hintToSet = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment returns the root view itself and the
        // container attaches it.
        _binding = SalePointRechargeReportFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered before the listeners and UI setup, so events the view model
        // already holds are handled as soon as the view exists.
        observeViewModel()
        setUpListeners()
        setUpUi()
    }

    override fun onResume() {
        super.onResume()
        // The formats are read again on every resume, so the view model always gets the device's
        // current date format and 12/24-hour setting.
        val dateFormat: DateFormat = android.text.format.DateFormat.getDateFormat(requireContext())
        val timeFormat: DateFormat = android.text.format.DateFormat.getTimeFormat(requireContext())
        viewModel.initialize(dateFormat, timeFormat)
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        // A null result from getContentIfNotHandledOrReturnNull skips the let block, so no dialog
        // opens for it.
        viewModel.dateDialog.observe(viewLifecycleOwner) { displayDateDialogEvent ->
            displayDateDialogEvent.getContentIfNotHandledOrReturnNull()?.let { calendar ->
                val datePickerDialog = DatePickerDialog(
                    requireContext(),
                    { _: DatePicker, year: Int, month: Int, dayOfMonth: Int ->
                        viewModel.onDateSelected(year, month, dayOfMonth)
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
                )

                // Caps the picker at the current moment, so days after today cannot be selected.
                datePickerDialog.datePicker.maxDate = System.currentTimeMillis()
                datePickerDialog.show()
            }
        }

        // Builds the time dialog's starting hour and minute from the calendar carried in the
        // event, and sends the result to onTimeSelected.
        viewModel.timeDialog.observe(viewLifecycleOwner) { displayTimeDialogEvent ->
            displayTimeDialogEvent.getContentIfNotHandledOrReturnNull()?.let { calendar ->
                val timePickerDialog = TimePickerDialog(
                    requireContext(),
                    { _: TimePicker, hourOfDay: Int, minute: Int ->
                        viewModel.onTimeSelected(hourOfDay, minute)
                    },
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    android.text.format.DateFormat.is24HourFormat(activity)
                )

                timePickerDialog.show()
            }
        }

        viewModel.canNavigateToNextScreen.observe(viewLifecycleOwner) { canNavigateToNextScreenEvent ->
            canNavigateToNextScreenEvent.getContentIfNotHandledOrReturnNull()?.let { data ->
                val (notes, amount, dateTime) = data
                // Throws ClassCastException if the host activity is not a BaseMvvmActivity.
                val hasNfc = (requireActivity() as BaseMvvmActivity).hasNfc()

                val action =
                    SalePointRechargeReportFragmentDirections.startSalePointScan(
                        notes,
                        hasNfc,
                        amount.toString(),
                        dateTime
                    )

                findNavController().navigate(action)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with the fragment as lifecycle owner, so it only applies while this fragment
        // is started. Back closes the whole activity instead of popping the navigation stack.
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                requireActivity().finish()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    private fun setUpListeners() {

        // Both calendars hold the current time. The hint takes its date from the first and its
        // time from the second.
        val resetCustomTime = Calendar.getInstance()
        val currentCustomTime = Calendar.getInstance()

        val dateFormat: DateFormat = android.text.format.DateFormat.getDateFormat(requireContext())
        val timeFormat: DateFormat = android.text.format.DateFormat.getTimeFormat(requireContext())

        // The counter starts empty here; the note watcher below keeps it in step with the typed
        // length.
        binding.maxCharTv.text = "0/180"
        hintToSet = dateFormat.format(resetCustomTime.time) + " " + timeFormat.format(currentCustomTime.time)

        val datePickerListener = View.OnClickListener {
            // Focus is cleared before the picker opens so the field does not keep the cursor
            // behind the dialog.
            binding.valueDateTime.clearFocus()
            openDatePicker()
        }

        binding.valueDateTime.hint = hintToSet
        binding.valueDateTime.setOnClickListener(datePickerListener)

        binding.valueDateTime.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Fires on any change, including the setText done after a valid pick, so the
                // keyboard is hidden whenever the field's text changes.
                activity?.let { it.hideKeyboard() }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.valueCreditAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Re-checks the amount on every edit, so the button state and red border follow
                // each keystroke.
                refreshSendReportButton()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Caps the amount at the currency symbol's length plus 7 characters. The NumberTextWatcher
        // added next runs after the button refresh watcher registered above.
        binding.valueCreditAmount.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(getMaxLenghtFromCurrencySymbol()))
        binding.valueCreditAmount.addTextChangedListener(NumberTextWatcher(binding.valueCreditAmount, activity))

        binding.valueNote.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The count is the note's length out of 180; a null sequence would show
                // "null/180".
                binding.maxCharTv.text = "${s?.length}/180"
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.toolbar.setNavigationOnClickListener {
            // The toolbar's navigation icon closes the activity, just as the back press does.
            requireActivity().finish()
        }

        binding.sendReportBtn.setOnClickListener {
            viewModel.handleSendReportClicked(
                binding.valueCreditAmount.text.toString(),
                binding.valueNote.text.toString(),
                requireContext(),
                (requireActivity() as BaseMvvmActivity).hasNfc(),
                toDoubleFromString(),
                requireActivity()
            )
        }
    }


    /**
     * Parses the amount field into a Double; when the field is empty it falls back to the hint.
     * The typed text is cut by 3 trailing characters and the hint by 2, and commas become dots
     * before BigDecimal parses it. For example, if the formatted text is "12,50 € ", dropping 3
     * characters leaves "12,50", which becomes 12.5. Text shorter than the cut, or anything
     * non-numeric left over, throws.
     */
    private fun toDoubleFromString(): Double {
        return if (binding.valueCreditAmount.text.toString().isNotEmpty()) {
            BigDecimal(
                binding.valueCreditAmount.text
                    .toString()
                    .replace(",", ".")
                    .subSequence(0, binding.valueCreditAmount.text.toString().length - 3)
                    .toString()
            ).toDouble()
        } else {
            // The hint parsed here is the one set by setUpUi, which ends with an added space.
            BigDecimal(
                binding.valueCreditAmount.hint
                    .toString()
                    .replace(",", ".")
                    .subSequence(0, binding.valueCreditAmount.hint.toString().length - 2)
                    .toString()
            ).toDouble()
        }
    }

    private fun setUpUi() {
        // use closes the Realm instance when the block ends, even if the lookup throws.
        Realm.getDefaultInstance().use { realm ->
            val currentUserWallet = UserWalletDAO.getCurrentWallet(realm)
            val currencySymbol = WidgetUtil.getCurrencySymbolAsString(currentUserWallet.walletCurrencyCode)
            binding.valueCreditAmount.hint = String.format(getString(R.string.credit_amount_hint_text) + " ", currencySymbol)
        }
    }

    private fun openDatePicker() {
        // Assigned in the date callback before the time dialog is created, which is why the !! on
        // it later cannot fail.
        var currentDate: Calendar? = null
        // Starts as now and supplies the default year, month, day, hour and minute for both
        // dialogs.
        var currentTime: Calendar = Calendar.getInstance()
        val dateFormat: DateFormat = android.text.format.DateFormat.getDateFormat(requireContext())
        val timeFormat: DateFormat = android.text.format.DateFormat.getTimeFormat(requireContext())

        val datePickerDialog = DatePickerDialog(
            requireContext(),
            { _, year, month, dayOfMonth ->
                val selectedDate = Calendar.getInstance()
                selectedDate.set(YEAR, year)
                selectedDate.set(MONTH, month)
                selectedDate.set(DAY_OF_MONTH, dayOfMonth)
                currentDate = selectedDate

                // The time dialog opens only after a date is confirmed, so cancelling the date
                // picker leaves the field and view model unchanged.
                TimePickerDialog(
                    requireContext(),
                    { _, hour, minute ->
                        currentTime = Calendar.getInstance()
                        currentTime.set(HOUR_OF_DAY, hour)
                        currentTime.set(MINUTE, minute)
                        // `calendar` is reset to now and then given the picked date and time,
                        // so `selectedDateTime` holds the full pick for the future-time check.
                        calendar = Calendar.getInstance()
                        calendar?.set(YEAR, year)
                        calendar?.set(MONTH, month)
                        calendar?.set(DAY_OF_MONTH, dayOfMonth)
                        calendar?.set(HOUR_OF_DAY, hour)
                        calendar?.set(MINUTE, minute)

                        val selectedDateTime = calendar?.time?.time
                        // The limit is now plus 60 milliseconds. Picking today at the current
                        // minute keeps the current seconds, so it passes. Picking the next minute
                        // lands about 60 seconds ahead, so it is rejected.
                        if (selectedDateTime != null && selectedDateTime > System.currentTimeMillis() + 60) {
                            AlertDialogManager.showNewAlertDialog(
                                requireActivity(),
                                Alert.Simple(R.string.notice_dialog_title, R.string.no_valid_date_selected_message)
                            )
                            // On rejection, the field's text and the view model keep their
                            // previous values.
                            binding.valueDateTime.setBackgroundResource(R.drawable.bordered_grey_with_white_bg)
                        } else {
                            // The date part comes from currentDate and the time part from
                            // currentTime, each in the device's format.
                            val dateTimeText =
                                dateFormat.format(currentDate!!.time) + " " + timeFormat.format(currentTime.time)

                            // The view model gets the date before the time, as in the separate
                            // dialog flow.
                            viewModel.onDateSelected(year, month, dayOfMonth)
                            viewModel.onTimeSelected(hour, minute)

                            binding.valueDateTime.setText(dateTimeText)
                            binding.valueDateTime.setBackgroundResource(R.drawable.bordered_grey_with_white_bg)
                        }
                    },
                    currentTime.get(HOUR_OF_DAY),
                    currentTime.get(MINUTE),
                    android.text.format.DateFormat.is24HourFormat(activity)
                ).show()
            },
            currentTime.get(YEAR),
            currentTime.get(MONTH),
            currentTime.get(DAY_OF_MONTH)
        )
        // Same cap as the view model's date dialog, so no future day can be picked here either.
        datePickerDialog.datePicker.maxDate = System.currentTimeMillis()
        datePickerDialog.show()
    }

    private fun refreshSendReportButton() {
        if (!FormatUtil.isReportCurrencyValid(binding.valueCreditAmount.text.toString()) &&
            binding.valueCreditAmount.text.toString().isNotEmpty() &&
            binding.valueCreditAmount.text.toString().isNotBlank()
        ) {
            binding.sendReportBtn.isEnabled = false
            binding.amountContainer.setBackgroundResource(R.drawable.bordered_red_with_white_bg)
            binding.valueCreditAmount.setBackgroundResource(R.drawable.bordered_red_with_white_bg)
            binding.amountError.visibility = View.VISIBLE
        } else {
            binding.sendReportBtn.isEnabled = true
            binding.amountContainer.setBackgroundResource(R.drawable.bordered_grey_with_white_bg)
            binding.valueCreditAmount.setBackgroundResource(R.drawable.bordered_grey_with_white_bg)
            binding.amountError.visibility = View.INVISIBLE
        }
    }

    private fun getMaxLenghtFromCurrencySymbol(): Int {
        Realm.getDefaultInstance().use { realm ->
            val currentUserWallet = UserWalletDAO.getCurrentWallet(realm)
            val currencySymbol = WidgetUtil.getCurrencySymbolAsString(currentUserWallet.walletCurrencyCode)
            // For a one-character symbol this gives 8, the cap used by the amount field's
            // LengthFilter.
            return currencySymbol.length + 7
        }
    }

}
