/*
 * Runs a two-step PIN change screen built from two rows of single-digit boxes, the digitsWrapper
 * row and the repeatDigitsWrapper row. In step one, Continue sends the repeat row's digits to the
 * view model and keeps the digitsWrapper row's digits in fromEmail. The view model answers through
 * updateViewInfo with the PIN to confirm, and the fragment hides the digitsWrapper row. In step
 * two the repeat row is typed again; if it equals toBeConfirmedPassword, changePin runs with that
 * PIN and fromEmail. The fragment is the TextWatcher of every box, so focus movement and the
 * Continue button's state follow each keystroke.
 */
package com.renrafen.vending.ui.update_user_pin_code.renew_pin

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentRenewPasswordBinding
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.hideKeyboard
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * With this form of the annotation, Hilt generates Hilt_RenewPasswordFragment as a subclass of
 * BaseMvvmFragment, and this class extends it to receive injection.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class RenewPasswordFragment : Hilt_RenewPasswordFragment(), TextWatcher {
    private var _binding: FragmentRenewPasswordBinding? = null
    /**
     * Reading this before onCreateView has set _binding throws a NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * Accumulator filled by generatePin. It has to be empty before each call, so every path that
     * reads it resets it afterwards.
     */
    private var password: String = ""
    /**
     * Snapshot of a box's text just before an edit, taken in beforeTextChanged and compared in
     * afterTextChanged.
     */
    private var numTemp: String = ""
    /**
     * Each flag tells what the next tap on its eye icon does. A value of true means the next tap
     * reveals the digits, after which the flag flips to false.
     */
    private var showedForEmail = true
    private var showedForNewPw = true

    private val viewModel: RenewPasswordViewModel by viewModels()
    private val pinEditArray: ArrayList<EditText> = ArrayList(NUM_OF_DIGITS)
    private val repeatPinArray: ArrayList<EditText> = ArrayList(NUM_OF_DIGITS)
    /**
     * Empty while in step one. After updateViewInfo it holds the new PIN that the repeat row must
     * match.
     */
    internal var toBeConfirmedPassword = ""
    /**
     * The digitsWrapper row's digits, captured in step one and passed to changePin in step two.
     */
    internal var fromEmail = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRenewPasswordBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Enabled from the start and registered with this fragment as lifecycle owner, so it stops
        // handling back presses once the fragment is destroyed.
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // In step one, back leaves the screen. In step two it rebuilds both rows, greys
                // them, hides the error and asks the view model for backPress, whose observer
                // restores the digitsWrapper row.
                if (toBeConfirmedPassword.isEmpty() && toBeConfirmedPassword.isBlank())
                    requireActivity().finish()
                else {
                    pinEditArray[0].requestFocus()
                    setUpPinEntries()
                    setUpRepeatPinEntries()
                    pinEditArray.forEach { edit ->
                        edit.setBackgroundResource(R.drawable.pin_entry_grey)
                    }
                    repeatPinArray.forEach { edit ->
                        edit.setBackgroundResource(R.drawable.pin_entry_grey)
                    }
                    binding.pinErrorText.visibility = View.GONE
                    viewModel.backNavigation()
                    binding.pageSubheaderText.text = getString(R.string.insert_current_pincode)
                }
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both rows must be wired before setUpListener runs, because refreshButtonState indexes
        // both lists up to NUM_OF_DIGITS.
        setUpPinEntries()
        setUpRepeatPinEntries()
        observeViewModel()
        setUpListener()
    }

    private fun setUpListener() {
        // The toolbar's navigation icon repeats the logic of the system back callback: it leaves
        // the screen in step one and returns to step one from step two.
        binding.toolbar.setNavigationOnClickListener {
            when {
                toBeConfirmedPassword.isEmpty() && toBeConfirmedPassword.isBlank() -> {
                    requireActivity().finish()
                }

                else -> {
                    viewModel.backNavigation()
                    setUpPinEntries()
                    setUpRepeatPinEntries()
                    binding.pinErrorText.visibility = View.GONE
                    pinEditArray.forEach { edit ->
                        edit.setBackgroundResource(R.drawable.pin_entry_grey)
                    }
                    repeatPinArray.forEach { edit ->
                        edit.setBackgroundResource(R.drawable.pin_entry_grey)
                    }
                    pinEditArray[0].requestFocus()
                    binding.pageSubheaderText.text = getString(R.string.insert_current_pincode)
                }
            }
        }

        // The icon toggles only the digitsWrapper row, while showPassword toggles only the repeat
        // row.
        binding.showPasswordEmail.setOnClickListener {
            refreshShowPasswordIcon(showedForEmail, binding.showPasswordEmail, pinEditArray)
            showedForEmail = !showedForEmail
        }

        binding.showPassword.setOnClickListener {
            refreshShowPasswordIcon(showedForNewPw, binding.showPassword, repeatPinArray)
            showedForNewPw = !showedForNewPw
        }

        // Sets the initial state; from then on onTextChanged and afterTextChanged recompute it.
        binding.continueButton.isEnabled = refreshButtonState()
        binding.continueButton.setOnClickListener { button ->
            when {
                (toBeConfirmedPassword.isEmpty() || toBeConfirmedPassword.isBlank()) -> {
                    if (button.isEnabled) {
                        viewModel.showLoading.postValue(Event(true))
                        viewModel.updateView(generatePin())
                    }
                    password = ""
                    fromEmail = ""
                    fromEmail = generatePinFromMail()
                    refreshShowPasswordIcon(false, binding.showPassword, repeatPinArray)
                }

                // Step two. The retyped repeat row is compared with the PIN from step one, for
                // example "123456" against "123456".
                toBeConfirmedPassword.isNotEmpty() && !toBeConfirmedPassword.isBlank() -> {
                    when (toBeConfirmedPassword == generatePin()) {
                        true -> {
                            viewModel.showLoading.postValue(Event(true))
                            // changePin runs in the fragment's lifecycleScope, so it is cancelled
                            // if the fragment is destroyed first.
                            lifecycleScope.launch {
                                viewModel.changePin(
                                    toBeConfirmedPassword, fromEmail, requireContext()
                                )
                            }
                            password = ""
                        }

                        // On a mismatch both rows turn red with the default code_not_valid text,
                        // and the loading indicator is switched off straight away.
                        false -> {
                            password = ""
                            viewModel.showLoading.postValue(Event(true))
                            errorEditText(null)
                            viewModel.showLoading.postValue(Event(false))
                        }
                    }
                }
            }
        }
    }

    /**
     * Detaches the fragment as watcher from the old boxes before clearing the list, so calling
     * this again does not register a second watcher per box.
     */
    private fun setUpRepeatPinEntries() {
        repeatPinArray.forEach { it.removeTextChangedListener(this) }
        repeatPinArray.clear()
        // Each child of the wrapper is expected to be a ConstraintLayout whose first child is the
        // EditText. add(i, digit) uses the child index, so every earlier child must also have
        // matched, or the insert throws.
        binding.repeatDigitsWrapper.let { digitsLayout ->
            for (i in 0 until digitsLayout.childCount) {
                val constraintLayout = digitsLayout.getChildAt(i)
                if (constraintLayout is ConstraintLayout) {
                    val digit = constraintLayout.getChildAt(0)
                    if (digit is EditText) {
                        repeatPinArray.add(i, digit)

                        repeatPinArray[i].addTextChangedListener(this)
                        repeatPinArray[i].setOnKeyListener { _, keyCode, event ->
                            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN && i != 0) {
                                val text: Editable? = repeatPinArray[i].editableText
                                if (text == null || text.isBlank()) {
                                    repeatPinArray[i].setBackgroundResource(R.drawable.pin_entry_grey)
                                    repeatPinArray[i].clearFocus()

                                    repeatPinArray[i - 1].requestFocus()
                                    repeatPinArray[i - 1].setSelection(repeatPinArray[i - 1].length())
                                    repeatPinArray[i - 1].setText("")
                                }
                                password = ""
                            }
                            // Returning false lets the EditText's own key handling continue.
                            false
                        }
                        repeatPinArray[i].setOnFocusChangeListener { view, b ->
                            if (b) {
                                view.setBackgroundResource(R.drawable.pin_entry_primary)

                                // Only the focused box gets the primary outline; every other box
                                // in the row is greyed.
                                repeatPinArray.filter { it != view }
                                    .forEach { otherView -> otherView.setBackgroundResource(R.drawable.pin_entry_grey) }
                            } else {
                                view.setBackgroundResource(R.drawable.pin_entry_grey)
                            }
                        }
                        repeatPinArray[i].setOnTouchListener { _, _ ->
                            repeatPinArray[i].text.clear()
                            false
                        }
                    }
                }
            }
        }
    }

    private fun refreshShowPasswordIcon(
        show: Boolean,
        v: ImageView,
        list: ArrayList<EditText>
    ) {
        when (show) {
            false -> {
                // show=false masks the row's digits and shows the "show" icon. show=true unmasks
                // them and shows the "don't show" icon.
                v.setImageDrawable(resources.getDrawable(R.drawable.show_password))
                list.forEach { it.transformationMethod = PasswordTransformationMethod() }
            }

            true -> {
                list.forEach { it.transformationMethod = null }
                v.setImageDrawable(resources.getDrawable(R.drawable.dont_show_password))
            }
        }
    }

    private fun setUpPinEntries() {
        pinEditArray.forEach { it.removeTextChangedListener(this) }
        pinEditArray.clear()
        binding.digitsWrapper.let { digitsLayout ->
            for (i in 0 until digitsLayout.childCount) {
                val constraintLayout = digitsLayout.getChildAt(i)
                if (constraintLayout is ConstraintLayout) {
                    val digit = constraintLayout.getChildAt(0)
                    if (digit is EditText) {
                        pinEditArray.add(i, digit)
                        pinEditArray[i].addTextChangedListener(this)

                        pinEditArray[i].setOnKeyListener { _, keyCode, event ->
                            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN && i != 0) {
                                if (pinEditArray[i].editableText == null || pinEditArray[i].editableText.isBlank()) {
                                    pinEditArray[i].setBackgroundResource(R.drawable.pin_entry_grey)
                                    pinEditArray[i].clearFocus()

                                    pinEditArray[i - 1].requestFocus()
                                    pinEditArray[i - 1].setSelection(pinEditArray[i - 1].length())
                                    pinEditArray[i - 1].setText("")
                                }
                                fromEmail = ""
                            }

                            false
                        }
                        pinEditArray[i].setOnFocusChangeListener { view, b ->
                            if (b) {
                                view.setBackgroundResource(R.drawable.pin_entry_primary)

                                pinEditArray.filter { it != view }
                                    .forEach { otherView -> otherView.setBackgroundResource(R.drawable.pin_entry_grey) }
                            } else {
                                view.setBackgroundResource(R.drawable.pin_entry_grey)
                            }
                        }
                        pinEditArray[i].setOnTouchListener { _, _ ->
                            pinEditArray[i].text.clear()
                            false
                        }
                    }
                }
            }
            // After wiring the row, focus starts in its first box. The repeat row's setup does not
            // do this.
            pinEditArray[0].requestFocus()
        }
    }

    private fun observeViewModel() {
        // Runs the base class's observeViewModel with this view model before adding this screen's
        // own observers.
        super.observeViewModel(viewModel)

        viewModel.updateViewInfo.observe(viewLifecycleOwner) {
            // Each observer acts only when getContentIfNotHandledOrReturnNull returns content. The
            // triple is (PIN to confirm, title string resource, button string resource).
            it.getContentIfNotHandledOrReturnNull()?.let { triple ->
                toBeConfirmedPassword = triple.first
                binding.confirmPinTitle.visibility = View.INVISIBLE
                binding.confirmPinTitle.text = getString(triple.second)
                binding.confirmPinTitle.visibility = View.VISIBLE
                binding.continueButton.visibility = View.INVISIBLE
                binding.continueButton.text = getString(triple.third)
                binding.continueButton.visibility = View.VISIBLE
                // Hiding digitsWrapper also changes refreshButtonState, which then requires only
                // the repeat row to be full.
                binding.divider.visibility = View.GONE
                binding.digitsWrapper.visibility = View.GONE
                binding.pageSubheaderText.text = getString(R.string.first_password_insert_desc)
                binding.insertNewPasswordTitle.visibility = View.GONE
                viewModel.showLoading.postValue(Event(false))
            }
        }

        viewModel.clearEditText.observe(viewLifecycleOwner) {
            it.getContentIfNotHandledOrReturnNull()?.let {
                clearEditText()
            }
        }

        viewModel.backPress.observe(viewLifecycleOwner) {
            // The pair is (title string resource, button string resource). All three PIN fields
            // are reset, so the screen is back in step one.
            it.getContentIfNotHandledOrReturnNull()?.let { pair ->
                toBeConfirmedPassword = ""
                password = ""
                fromEmail = ""
                binding.confirmPinTitle.visibility = View.INVISIBLE
                binding.confirmPinTitle.text = getString(pair.first)
                binding.confirmPinTitle.visibility = View.VISIBLE
                binding.continueButton.visibility = View.INVISIBLE
                binding.continueButton.text = getString(pair.second)
                binding.continueButton.visibility = View.VISIBLE
                binding.divider.visibility = View.VISIBLE
                binding.digitsWrapper.visibility = View.VISIBLE
                binding.pageSubheaderText.text = getString(R.string.insert_current_pincode)
                binding.insertNewPasswordTitle.visibility = View.VISIBLE
            }
        }

        viewModel.successNavigation.observe(viewLifecycleOwner) {
            it.getContentIfNotHandledOrReturnNull()?.let {
                // The dialog's close action finishes the activity; the last callback does nothing.
                AlertDialogManager.showFullScreenCheckDialog(requireActivity(),
                    R.string.code_successfully_set,
                    getString(R.string.use_code_to_login_msg),
                    R.string.generic_close,
                    { requireActivity().finish() },
                    null,
                    { })
            }
        }

        viewModel.error.observe(viewLifecycleOwner) {
            it.getContentIfNotHandledOrReturnNull()?.let { errorMsg ->
                errorEditText(errorMsg)
            }
        }
    }

    private fun refreshButtonState(): Boolean {
        // In step one both rows must be full. In step two only the repeat row counts, because the
        // digitsWrapper row is gone.
        return if (binding.digitsWrapper.visibility == View.VISIBLE) {
            checkPinEditArrayIsNotEmpty() && checkRepeatPinEditArrayIsNotEmpty()
        } else {
            checkRepeatPinEditArrayIsNotEmpty()
        }
    }

    private fun checkRepeatPinEditArrayIsNotEmpty(): Boolean {
        // Checks the first NUM_OF_DIGITS boxes, so the list must hold at least six EditTexts or
        // the lookup throws.
        return (0 until NUM_OF_DIGITS).all { !repeatPinArray[it].editableText.isNullOrEmpty() }
    }

    private fun checkPinEditArrayIsNotEmpty(): Boolean {
        return (0 until NUM_OF_DIGITS).all { !pinEditArray[it].editableText.isNullOrEmpty() }
    }

    /**
     * Marks every box in both rows as wrong and shows the given message or the default.
     */
    private fun errorEditText(errorMsg: String?) {
        pinEditArray.forEach { edit ->
            edit.setBackgroundResource(R.drawable.pin_entry_wrong)
        }
        repeatPinArray.forEach { edit ->
            edit.setBackgroundResource(R.drawable.pin_entry_wrong)
        }
        binding.pinErrorText.visibility = View.VISIBLE
        binding.pinErrorText.text = errorMsg ?: getString(R.string.code_not_valid)
    }

    /**
     * Concatenates the non-empty boxes of the repeat row in child order onto password. For
     * example, with password empty and boxes 1, 2, 3, 4, 5, 6, it returns "123456". Empty boxes
     * are skipped, so the result can be shorter than six.
     */
    private fun generatePin(): String {
        binding.repeatDigitsWrapper.let { digitsLayout ->
            for (i in 0 until digitsLayout.childCount) {
                val constraintLayout = digitsLayout.getChildAt(i)
                if (constraintLayout is ConstraintLayout) {
                    val digit = constraintLayout.getChildAt(0)
                    if (digit is EditText) {
                        if (digit.editableText != null && digit.editableText.isNotEmpty()) {
                            password += digit.editableText
                        }
                    }
                }
            }
        }
        return password
    }

    /**
     * Works like generatePin but reads the digitsWrapper row and appends onto fromEmail. The
     * step-one branch clears fromEmail before calling it.
     */
    private fun generatePinFromMail(): String {
        binding.digitsWrapper.let { digitsLayout ->
            for (i in 0 until digitsLayout.childCount) {
                val constraintLayout = digitsLayout.getChildAt(i)
                if (constraintLayout is ConstraintLayout) {
                    val digit = constraintLayout.getChildAt(0)
                    if (digit is EditText) {
                        if (digit.editableText != null && digit.editableText.isNotEmpty()) {
                            fromEmail += digit.editableText
                        }
                    }
                }
            }
        }
        return fromEmail
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Records the text before the change so afterTextChanged can tell which character is new
        // when a box briefly holds two.
        numTemp = s.toString()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Recomputed on every change, including the clearing done by the touch listener and
        // clearEditText.
        binding.continueButton.isEnabled = refreshButtonState()
    }

    // Keeps a single digit per box and moves the focus on to the next box.
    override fun afterTextChanged(s: Editable?) {
        // The edited box is found by identity against each box's editableText. A blank result, as
        // after a delete, stops here with focus left in place.
        for (i in 0 until pinEditArray.size) {
            if (s === pinEditArray[i].editableText) {
                if (s?.isBlank()!!) {
                    return
                }
                // A second character replaces the old one with the new one. For example, with
                // numTemp "3", typing 7 gives "37", whose last character differs, so the box
                // becomes "7". Typing before the old digit gives "73", whose last character equals
                // numTemp, so the first character, "7", is kept. setText fires this method again
                // with one character.
                if ((s?.length ?: 0) >= 2) {
                    if (s.toString().substring((s?.length ?: 0) - 1, (s?.length ?: 0)) != numTemp) {
                        pinEditArray[i].setText(
                            s.toString().substring((s?.length ?: 0) - 1, (s?.length ?: 0))
                        )
                    } else {
                        pinEditArray[i].setText(s.toString().substring(0, (s?.length ?: 0) - 1))
                    }
                } else {
                    // With exactly one character, focus moves to the next box. On the last box the
                    // keyboard is hidden instead.
                    if (i != (pinEditArray.size) - 1) {
                        pinEditArray[i + 1].requestFocus()
                        pinEditArray[i + 1].setSelection(pinEditArray[i + 1].length())
                        pinEditArray[i].setBackgroundResource(
                            R.drawable.pin_entry_grey
                        )
                        pinEditArray[i].clearFocus()
                        // Returning here skips the final refresh, but onTextChanged has already
                        // updated the button for this edit.
                        return
                    } else {
                        requireActivity().hideKeyboard()
                        pinEditArray[pinEditArray.size - 1].clearFocus()
                        pinEditArray[i].setBackgroundResource(
                            R.drawable.pin_entry_grey
                        )
                    }
                }
            }
        }

        // Applies the same single-digit and focus rules to the repeat row.
        for (i in 0 until repeatPinArray.size) {
            if (s === repeatPinArray[i].editableText) {
                if (s?.isBlank()!!) {
                    return
                }
                if ((s?.length ?: 0) >= 2) {
                    if (s.toString().substring((s?.length ?: 0) - 1, (s?.length ?: 0)) != numTemp) {
                        repeatPinArray[i].setText(
                            s.toString().substring((s?.length ?: 0) - 1, (s?.length ?: 0))
                        )
                    } else {
                        repeatPinArray[i].setText(s.toString().substring(0, (s?.length ?: 0) - 1))
                    }
                } else {
                    if (i != (repeatPinArray.size) - 1) {
                        repeatPinArray[i + 1].requestFocus()
                        repeatPinArray[i + 1].setSelection(repeatPinArray[i + 1].length())
                        repeatPinArray[i].setBackgroundResource(
                            R.drawable.pin_entry_grey
                        )
                        repeatPinArray[i].clearFocus()
                        return
                    } else {
                        requireActivity().hideKeyboard()
                        repeatPinArray[repeatPinArray.size - 1].clearFocus()
                        repeatPinArray[i].setBackgroundResource(
                            R.drawable.pin_entry_grey
                        )
                    }
                }
            }
        }
        // Runs when the edit is in the last box of a row or in neither row.
        binding.continueButton.isEnabled = refreshButtonState()
    }

    private fun clearEditText() {
        // Clearing fires the watchers, and afterTextChanged returns early for each box because the
        // text is now blank.
        pinEditArray.forEach { edit ->
            edit.editableText.clear()
        }
        repeatPinArray.forEach { edit ->
            edit.editableText.clear()
        }
    }

    companion object {
        /**
         * Sizes the two box lists and sets how many boxes must be filled before Continue is
         * enabled.
         */
        const val NUM_OF_DIGITS = 6
    }
}
