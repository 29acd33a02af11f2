/*
 * Collects a credit problem report, packs it into a CreditProblemInfo, and exposes it through
 * getCreditProblemInfo; the report holds a problem type passed in as an argument, a credit amount,
 * a date and time no later than about now, and a note. newInstance stores a localized problem
 * label, which onViewCreated maps to a fixed code before setupListener wires the inputs. Every
 * focus or text change on the three inputs reruns refreshSendReportButton, which decides whether
 * sending is allowed. The shared calendar is created in onViewCreated, overwritten by accepted
 * picker choices, and read as the report timestamp. The wallet currency symbol, read from the
 * default Realm, drives the amount hint, the amount length cap and how the amount text is
 * stripped.
 */
package com.renrafen.vending.ui.fragment

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentSendReportBinding
import com.renrafen.vending.model.CreditProblemInfo
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.activity.ReportCreditProblemActivity
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.widget.custom.NumberTextWatcher
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.WidgetUtil
import com.renrafen.vending.util.hideKeyboard
import io.realm.Realm
import java.util.Calendar
import kotlin.io.use

/**
 * Acts as ReportCreditProblemActivity's OnSendProblemListener through getCreditProblemInfo and
 * cleanPhoneNum, while the send button hands control to the activity's sendCreditProblem.
 */
class SendReportFragment : BaseToolbarFragment(),
    ReportCreditProblemActivity.OnSendProblemListener {

    override val titleResId: Int = R.string.find_break_area_title

    private var _binding: FragmentSendReportBinding? = null
    /**
     * Non-null only from onCreateView until onDestroyView; reading it outside that window throws
     * because of the !! assertion.
     */
    private val binding get() = _binding!!

    /**
     * Report code sent as contentCode; it stays empty when the argument matches none of the labels
     * checked in onViewCreated.
     */
    var mProblemType: String = ""

    /**
     * Current date and time text shown as the date field's hint; refreshSendReportButton accepts
     * an empty date field as long as this hint is not empty.
     */
    var hintToSet: String = ""

    var mYear = 0
    var mMonth = 0
    var mDay = 0
    var mHour = 0
    var mMinute = 0

    /**
     * Selected incident moment; it starts as the moment onViewCreated ran, so a report sent
     * without picking a date carries that moment as its timestamp.
     */
    var calendar: Calendar? = null

    companion object {
        private const val PROBLEM_TYPE = "PROBLEM_TYPE"

        @JvmStatic
        fun newInstance(problemType: String): SendReportFragment {
            val args = Bundle()
            args.putString(PROBLEM_TYPE, problemType)
            val fragment = SendReportFragment()
            fragment.arguments = args
            return fragment
        }

        const val TAG = "SendReportFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSendReportBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // A missing key gives null, and toString turns that into the text null, which matches
            // none of the labels below.
            val problemType = it.getString(PROBLEM_TYPE).toString()
            // Labels are compared with resource strings in the current locale, so the caller must
            // pass text from the same resources; for example the text of
            // online_recharge_issue_title yields CREDIT_PAYPAL.
            if (problemType == getString(R.string.product_delivery_problem_bottom_sheet)) {
                mProblemType = "CREDIT_PRODUCT_DELIVERY"
            } else if (problemType == getString(R.string.product_blocked_problem_bottom_sheet)) {
                mProblemType = "CREDIT_PRODUCT_BLOCKED"
            } else if (problemType == getString(R.string.online_recharge_issue_title)) {
                mProblemType = "CREDIT_PAYPAL"
            } else if (problemType == getString(R.string.vm_recharge_issue_title)) {
                mProblemType = "CREDIT_WALLET"
            } else if (problemType == getString(R.string.coin_blocked_problem_bottom_sheet)) {
                mProblemType = "CREDIT_CURRENCY_BLOCKED"
            } else if (problemType == getString(R.string.credit_zero_problem_bottom_sheet)) {
                mProblemType = "CREDIT_NO_CREDIT"
            } else if (problemType == getString(R.string.other_problem_bottom_sheet)) {
                mProblemType = "CREDIT_OTHER"
            } else if (problemType == getString(R.string.card_title_credit_report_otp)) {
                mProblemType = "CREDIT_OTP"
            }
        }
        // Must exist before any picker result or getCreditProblemInfo, which both reach it through
        // safe calls.
        calendar = Calendar.getInstance()
        setupListener()
        // Only the other-problem type shows an information dialog on opening, and its close action
        // does nothing.
        if (mProblemType == "CREDIT_OTHER") {
            AlertDialogManager.showNewAlertDialog(
                requireActivity(),
                Alert.SimpleWithMessage(
                    R.string.generic_info_dialog_title,
                    getString(R.string.report_other_description_text),
                    R.string.generic_close,
                    {}
                )
            )
        }
    }

    private fun setupListener() {
        binding.valueCreditAmount.clearFocus()
        // The note counter starts at zero; the note watcher below updates it on each edit.
        binding.maxCharTv.text = "0/180"

        val datecalendar = Calendar.getInstance()
        val timecalendar = Calendar.getInstance()
        val dateFormat = android.text.format.DateFormat.getDateFormat(requireContext())
        val timeFormat = android.text.format.DateFormat.getTimeFormat(requireContext())
        // Built from two fresh instances of the current time, formatted with the device's date and
        // time styles.
        hintToSet = dateFormat.format(datecalendar.time) + " " + timeFormat.format(timecalendar.time)

        binding.toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        binding.valueDateTime.hint = hintToSet

        // Tapping the field opens the date picker and then the time picker; this refresh runs
        // before any choice, and the text watcher refreshes again once the text is set.
        val dateTimeClick = View.OnClickListener {
            binding.valueDateTime.clearFocus()
            openDatePicker()
            refreshSendReportButton()
        }

        binding.valueDateTime.setOnClickListener(dateTimeClick)

        // use closes the Realm instance once the wallet currency has been read.
        Realm.getDefaultInstance().use { realm ->
            val currencySymbol = WidgetUtil.getCurrencySymbolAsString(
                UserWalletDAO.getCurrentWallet(realm).walletCurrencyCode
            )
            binding.valueCreditAmount.hint = String.format(
                getString(R.string.credit_amount_hint_text),
                currencySymbol
            )
        }

        // Example: a one-character symbol gives an 8-character cap on the amount field, with the
        // symbol counted.
        val FILTER_MAX_LENGHT = InputFilter.LengthFilter(getMaxLenghtFromCurrencySymbol())
        binding.valueCreditAmount.filters = arrayOf<InputFilter>(FILTER_MAX_LENGHT)
        binding.valueCreditAmount.addTextChangedListener(
            NumberTextWatcher(
                binding.valueCreditAmount,
                activity
            )
        )

        // The same pattern applies to all three inputs: a highlighted background while focused, a
        // plain one otherwise, and then a button recheck.
        binding.valueDateTime.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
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
                activity?.let {
                    // Hides the soft keyboard whenever the date text changes; the text of this
                    // field is set from the pickers.
                    it.hideKeyboard()
                }
                refreshSendReportButton()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.valueCreditAmount.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    binding.valueCreditAmount.setBackgroundResource(R.drawable.bordered_grey_with_primary_bg)

                } else {
                    binding.valueCreditAmount.setBackgroundResource(R.drawable.bordered_grey_with_white_bg)
                }
                refreshSendReportButton()
            }

        binding.valueCreditAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                refreshSendReportButton()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.valueNote.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    binding.valueNote.setBackgroundResource(R.drawable.bordered_grey_with_primary_bg)

                } else {
                    binding.valueNote.setBackgroundResource(R.drawable.bordered_grey_with_white_bg)
                }
                refreshSendReportButton()
            }

        binding.valueNote.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                refreshSendReportButton()
                // The counter shows the note length over 180, for example 42/180.
                binding.maxCharTv.text = "${s?.length}/180"
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // The activity performs the sending; the cast throws if this fragment is hosted by any
        // other activity.
        binding.sendReportBtn.setOnClickListener {
            (requireActivity() as ReportCreditProblemActivity).sendCreditProblem()
        }
    }

    private fun refreshSendReportButton() {
        // Example: a note of late, an amount accepted by FormatUtil and an empty date field with
        // the usual hint give false here, which enables the button.
        val isAnyFieldBlank = binding.valueNote.text.isEmpty() ||
                binding.valueCreditAmount.text.isEmpty() ||
                !FormatUtil.isReportCurrencyValid(binding.valueCreditAmount.text.toString()) ||
                (binding.valueDateTime.text.isEmpty() && hintToSet.isEmpty())

        binding.sendReportBtn.isEnabled = !isAnyFieldBlank
    }

    /**
     * Required by the listener interface and empty here.
     */
    override fun cleanPhoneNum() {
        // not used in this view
    }

    private fun openDatePicker() {

        // datecalendar and timecalendar keep only the picked date and the picked time for the
        // display text; the shared calendar receives both for the timestamp.
        var datecalendar: Calendar? = null
        var timecalendar = Calendar.getInstance()
        val dateFormat = android.text.format.DateFormat.getDateFormat(requireContext())
        val timeFormat = android.text.format.DateFormat.getTimeFormat(requireContext())

        // The date dialog opens on today, and picking a date opens a time dialog on the current
        // hour and minute in the device's 12- or 24-hour style.
        val dialog = DatePickerDialog(requireContext(), { _, year, month, dayOfMonth ->
            datecalendar = Calendar.getInstance()
            datecalendar!!.set(Calendar.YEAR, year)
            datecalendar!!.set(Calendar.MONTH, month)
            datecalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            TimePickerDialog(requireContext(), { _, hourOfDay, minute ->
                timecalendar = Calendar.getInstance()
                timecalendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                timecalendar.set(Calendar.MINUTE, minute)
                // Kept so that a rejected choice can roll calendar back to its earlier moment.
                val previous = calendar?.timeInMillis
                calendar?.set(Calendar.YEAR, year)
                calendar?.set(Calendar.MONTH, month)
                calendar?.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                calendar?.set(Calendar.HOUR_OF_DAY, hourOfDay)
                calendar?.set(Calendar.MINUTE, minute)
                val now = calendar?.time?.time
                // The 60 added here is milliseconds, not seconds, so any pick later than about the
                // current moment is rejected, and `calendar` is then restored to its previous value.
                if (now != null && now > (System.currentTimeMillis() + 60)) {
                    AlertDialogManager.showNewAlertDialog(
                        requireActivity(),
                        Alert.Simple(
                            R.string.notice_dialog_title,
                            R.string.no_valid_date_selected_message
                        )
                    )
                    previous?.let { calendar?.timeInMillis = it }
                    binding.valueDateTime.setBackgroundResource(R.drawable.bordered_grey_with_white_bg)
                } else {
                    val formattedDate = dateFormat.format(datecalendar!!.time) + " " + timeFormat.format(timecalendar.time)
                    // Setting the text fires the field's watcher, which hides the keyboard and
                    // rechecks the button.
                    binding.valueDateTime.setText(formattedDate)
                    binding.valueDateTime.setBackgroundResource(R.drawable.bordered_grey_with_white_bg)
                }
            }, timecalendar[Calendar.HOUR_OF_DAY], timecalendar[Calendar.MINUTE], android.text.format.DateFormat.is24HourFormat(activity)).show()
        }, timecalendar[Calendar.YEAR], timecalendar[Calendar.MONTH], timecalendar[Calendar.DAY_OF_MONTH])
        // Blocks future days in the calendar grid; a later time on today is caught by the check in
        // the time callback.
        dialog.datePicker.maxDate = System.currentTimeMillis()
        dialog.show()
    }

    /**
     * The length cap is the symbol length plus a fixed 7.
     */
    private fun getMaxLenghtFromCurrencySymbol(): Int =
        Realm.getDefaultInstance().use { realm ->
            WidgetUtil.getCurrencySymbolAsString(
                UserWalletDAO.getCurrentWallet(realm).walletCurrencyCode
            ).length
        } + 7

    override fun getCreditProblemInfo(): CreditProblemInfo {
        // Read before anything else; it is null only if calendar was never created.
        val timestamp: Long? = calendar?.time?.time
        val info = CreditProblemInfo()
        info.contentCode = mProblemType
        Realm.getDefaultInstance().use { realm ->
            var amount =
                binding.valueCreditAmount.text.toString().replace(
                    "[${
                        WidgetUtil.getCurrencySymbolAsString(
                            UserWalletDAO.getCurrentWallet(
                                realm
                            ).walletCurrencyCode
                        )
                    }]",
                    ""
                )
            // Removes every whitespace run, including spaces between digits and the symbol.
            amount = amount.replace("\\s+".toRegex(), "")
            amount = amount.replace(",".toRegex(), ".")
            if (amount.isNotEmpty()) { //non stiamo azzerando il contenuto
                info.creditAmount = amount.dropLast(
                    WidgetUtil.getCurrencySymbolAsString(
                        UserWalletDAO.getCurrentWallet(
                            realm
                        ).walletCurrencyCode
                    ).length
                ).toDouble()
            }
            if (timestamp != null) {
                // Sent as epoch milliseconds in text form.
                info.timestamp = timestamp.toString()
            }
            // An empty note leaves desc unset.
            if (binding.valueNote.text != null && binding.valueNote.text.toString().isNotEmpty()) {
                info.desc = binding.valueNote.text.toString()
            }
        }
        return info
    }
}
