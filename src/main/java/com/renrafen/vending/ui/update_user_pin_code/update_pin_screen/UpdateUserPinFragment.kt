/*
 * Runs a two-step, six-digit PIN change screen. The user types a code across six single-character
 * fields, types it again to confirm, and the fragment then passes it to the view model to be
 * saved. Text-watcher callbacks move focus from field to field and keep the continue button
 * enabled only while every field has content. generatePin joins the fields into one string. The
 * shared toBeConfirmedPassword field picks the step: it is blank on first entry and holds the
 * first code once the updateViewInfo event arrives, and back or toolbar navigation blanks it again
 * through the backPress event. Other view-model events open dialogs, launch biometric enrollment
 * or finish the host activity with a result.
 */
package com.renrafen.vending.ui.update_user_pin_code.update_pin_screen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import biometrics.BiometricAuthenticationListener
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentUpdateUserPinBinding
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.hideKeyboard
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * The fragment is itself the TextWatcher, so one set of callbacks serves all six fields, and
 * afterTextChanged finds the field that changed by comparing Editable references.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class UpdateUserPinFragment : Hilt_UpdateUserPinFragment(),
    TextWatcher, BiometricAuthenticationListener {

    companion object {
        const val TAG = "UpdateUserPinFragment"
        /**
         * Request code for the enrollment settings screen. Any result for it makes the host
         * activity finish with OK_FROM_REQUEST_BIOMETRIC.
         */
        const val REQUEST_BIOMETRIC = 1
        const val OK_FROM_REQUEST_BIOMETRIC = 100

        /**
         * Capacity hint for pinEditArray. refreshButtonState reads indexes 0 to 5 directly, so
         * both assume six fields.
         */
        const val NUM_OF_DIGITS = 6

        @JvmStatic
        fun newInstance() =
            UpdateUserPinFragment()
    }

    private var _binding: FragmentUpdateUserPinBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!
    /**
     * Dialogs opened from alertDialog events, kept here so onDestroyView can dismiss them before
     * the view goes away.
     */
    private val dialogsShowed = mutableListOf<AlertDialog>()
    /**
     * Text of the field just before the latest change. beforeTextChanged captures it, and
     * afterTextChanged compares against it to tell which character of a two-character field is
     * new.
     */
    private var numTemp = ""
    /**
     * Accumulator that generatePin appends to. It is reset before each read, because a second call
     * without a reset would return the old digits followed by the current ones.
     */
    private var password = ""
    /**
     * Code from the first entry, set by the updateViewInfo observer. Blank means the first step;
     * non-blank means the confirm step.
     */
    var toBeConfirmedPassword = ""

    /**
     * Passed to refreshShowPasswordIcon and then flipped, so the first tap reveals the digits and
     * the second tap masks them again.
     */
    private var showed = true

    /**
     * The six digit fields in on-screen order, rebuilt by setUpPinEntries.
     */
    private val pinEditArray = ArrayList<EditText>(NUM_OF_DIGITS)


    private val viewModel: UpdateUserPinViewModel by viewModels()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching, because the fragment manager adds the returned root itself.
        _binding = FragmentUpdateUserPinBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Written to shared preferences each time the view is created; nothing in this fragment
        // clears it.
        SharedPreferenceManager.get().save("HAS_TO_INSERT_CUSTOM_PIN_CODE", true)

        // setUpPinEntries must run before setUpListeners, because setUpListeners reads
        // pinEditArray through refreshButtonState to set the button's initial state.
        setUpPinEntries()
        setUpListeners()
        observeViewModel()
        setUpView()
    }


    private fun setUpView() {
        setUpToolbar()
    }


    private fun setUpToolbar() {

        // The back arrow is removed only when the arguments carry disableBackNavigation = true; no
        // bundle, or false, shows the arrow. Leaving the confirm step calls this again to restore
        // the arrow.
        if (arguments != null)
            if (requireArguments().getBoolean("disableBackNavigation"))
                binding.toolbar.navigationIcon = null
            else
                binding.toolbar.navigationIcon = resources.getDrawable(R.drawable.ic_left_arrow_blue)
        else
            binding.toolbar.navigationIcon = resources.getDrawable(R.drawable.ic_left_arrow_blue)
    }


    override fun onDestroyView() {
        // Dismisses every tracked dialog so none outlives the view.
        dialogsShowed.forEach {
            it.dismiss()
        }
        dialogsShowed.clear()

        super.onDestroyView()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Registered with this fragment as LifecycleOwner, so the callback is active only while
        // the fragment is started and is removed when it is destroyed.
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Outside the confirm step, back closes the activity unless "disableBackNavigation"
                // is set to true, in which case back is swallowed. During the confirm step, back
                // returns to first entry.
                if (toBeConfirmedPassword.isEmpty() && toBeConfirmedPassword.isBlank()) {
                    if (arguments == null)
                        requireActivity().finish()
                    else {
                        if (!requireArguments().getBoolean("disableBackNavigation"))
                            requireActivity().finish()
                    }
                } else {
                    // Leaving the confirm step: restore the arrow, call backNavigation, and
                    // rebuild the fields and their listeners. The backPress observer is the code
                    // that blanks toBeConfirmedPassword.
                    setUpToolbar()
                    viewModel.backNavigation()
                    setUpPinEntries()

                    for (editText in pinEditArray) {
                        editText.setBackgroundResource(R.drawable.pin_entry_grey)
                    }
                    // The grey backgrounds are set first, so the focus listener then marks only
                    // the first field.
                    pinEditArray[0].requestFocus()
                    binding.pinErrorText.visibility = View.GONE

                }
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(
            this, // LifecycleOwner
            callback
        )
    }


    /**
     * false masks every field with PasswordTransformationMethod and shows the show icon; true
     * removes the masking and shows the hide icon.
     */
    private fun refreshShowPasswordIcon(showPin: Boolean) {
        if (!showPin) {
            binding.showPassword.setImageDrawable(resources.getDrawable(R.drawable.show_password))
            pinEditArray.forEach {
                it.transformationMethod = PasswordTransformationMethod()
            }

        } else {
            pinEditArray.forEach {
                it.transformationMethod = null
            }
            binding.showPassword.setImageDrawable(resources.getDrawable(R.drawable.dont_show_password))
        }
    }


    private fun setUpListeners() {
        binding.toolbar.navigationIcon?.setVisible(false, false)
        // The toolbar arrow repeats the back-callback logic. On first entry it finishes the
        // activity unless disableBackNavigation is true. In the confirm step it returns to first
        // entry.
        binding.toolbar.setNavigationOnClickListener {
            if (toBeConfirmedPassword.isEmpty() && toBeConfirmedPassword.isBlank()) {
                if (arguments == null)
                    requireActivity().finish()
                else {
                    if (!requireArguments().getBoolean("disableBackNavigation"))
                        requireActivity().finish()
                }
            } else {
                setUpToolbar()
                viewModel.backNavigation()

                for (editText in pinEditArray) {
                    editText.setBackgroundResource(R.drawable.pin_entry_grey)
                }
                pinEditArray[0].requestFocus()

                setUpPinEntries()
                binding.pinErrorText.visibility = View.GONE

            }
        }


        binding.showPassword.setOnClickListener {
            refreshShowPasswordIcon(showed)
            showed = !showed
        }


        // Initial state only; onTextChanged keeps the button current afterwards.
        binding.continueButton.isEnabled = refreshButtonState()
        binding.continueButton.setOnClickListener {
            if (toBeConfirmedPassword.isEmpty() || toBeConfirmedPassword.isBlank()) {        // prima conferma codice
                binding.toolbar.navigationIcon = resources.getDrawable(R.drawable.ic_left_arrow_blue)
                // Only an enabled button sends the code, so a partial code is never passed to
                // updateView. Masking and the password reset below run either way.
                if (it.isEnabled) {
                    viewModel.showLoading.postValue(Event(true))
                    // generatePin reads the fields into password. The updateViewInfo observer
                    // later stores the first code and hides the loader.
                    viewModel.updateView(generatePin())
                }
                refreshShowPasswordIcon(false)
                password = ""
            } else if (toBeConfirmedPassword == generatePin()) {             // seconda conferma codice
                viewModel.showLoading.postValue(Event(true))
                password = ""
                // Launched in the fragment's lifecycleScope, so the coroutine is cancelled if the
                // fragment is destroyed while it is suspended.
                lifecycleScope.launch {
                    viewModel.changePin(
                        toBeConfirmedPassword,
                        requireContext(),
                        requireActivity()
                    )
                }
            } else {
                // Mismatch: reset the accumulator, paint all fields red and show the default
                // message; the loader is posted on and then off.
                password = ""
                viewModel.showLoading.postValue(Event(true))
                errorEditText(null)
                viewModel.showLoading.postValue(Event(false))
            }
        }
    }


    /**
     * Handles only REQUEST_BIOMETRIC, after the user returns from enrollment settings. resultCode
     * and data are not examined.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_BIOMETRIC) {
            requireActivity().setResult(OK_FROM_REQUEST_BIOMETRIC)
            requireActivity().finish()
        }
    }


    /**
     * Returns true only when each of the first six fields has at least one character. A null
     * editable counts as empty. A whitespace-only field counts as filled, because its isEmpty is
     * false.
     */
    private fun refreshButtonState(): Boolean {

        for (i in 0..5) {
            val text = pinEditArray[i].editableText ?: return false

            if (text.isEmpty() && text.isBlank()) {
                return false
            }
        }

        return true
    }


    /**
     * A null errorMsg falls back to the code_not_valid text, followed by the error_code_text label
     * and 1026 in brackets. A non-null message is shown as given.
     */
    private fun errorEditText(errorMsg: String?) {

        pinEditArray.forEach {
            it.setBackgroundResource(R.drawable.pin_entry_wrong)
        }
        binding.pinErrorText.visibility = View.VISIBLE
        binding.pinErrorText.text = errorMsg?: "${requireContext().getString(R.string.code_not_valid)}. [" + requireContext().getString(R.string.error_code_text) + " 1026]"
    }


    /**
     * Walks digitsWrapper the same way setUpPinEntries does. For each ConstraintLayout child it
     * takes the first child when that is an EditText, skips it if empty, and appends its text to
     * password. Example: with password reset and fields 1 to 6 filled, it returns 123456; empty
     * fields are skipped, so the result is shorter.
     */
    private fun generatePin(): String {
        val wrapper: LinearLayout = binding.digitsWrapper

        var editText: EditText
        var relLayout: ConstraintLayout

        for (index in 0 until wrapper.childCount) {

            if (wrapper.getChildAt(index) is ConstraintLayout) {
                relLayout = wrapper.getChildAt(index) as ConstraintLayout

                if (relLayout.getChildAt(0) is EditText) {
                    editText = relLayout.getChildAt(0) as EditText

                    if (editText.editableText.isNullOrEmpty() && editText.editableText.isNullOrBlank())
                        continue

                    password += (editText.editableText)
                }
            }
        }

        return password

    }


    private fun setUpPinEntries() {
        val wrapper: LinearLayout = binding.digitsWrapper
        // The watcher is removed from the old fields before the list is cleared. Without this,
        // repeated calls (back navigation runs this again) would register it twice on the same
        // field.
        pinEditArray.forEach { it.removeTextChangedListener(this) }
        pinEditArray.clear()

        var editText: EditText
        var relLayout: ConstraintLayout

        for (index in 0 until wrapper.childCount) {

            if (wrapper.getChildAt(index) is ConstraintLayout) {
                relLayout = wrapper.getChildAt(index) as ConstraintLayout

                if (relLayout.getChildAt(0) is EditText) {
                    editText = relLayout.getChildAt(0) as EditText

                    // The list index is the wrapper child index, which keeps the key and touch
                    // lambdas below pointing at their own field.
                    pinEditArray.add(index, editText)

                    pinEditArray[index].addTextChangedListener(this)

                    pinEditArray[index].setOnKeyListener { v, keyCode, event ->
                        val k = index
                        // Delete on an already empty field, other than the first, greys it,
                        // focuses the previous field and empties that one, so backspace steps
                        // backwards through the code. Example: fields 1 to 3 filled and the cursor
                        // in empty field 4: delete focuses field 3 and clears its digit. Returning
                        // false lets the field still handle the key itself.
                        if (keyCode == KeyEvent.KEYCODE_DEL) {
                            if (event.action == KeyEvent.ACTION_DOWN) {
                                if (k != 0) {
                                    if (pinEditArray[k].editableText == null || pinEditArray[k].editableText.isBlank()) {
                                        pinEditArray[k].setBackgroundResource(R.drawable.pin_entry_grey)
                                        pinEditArray[k].clearFocus()
                                        pinEditArray[k - 1].requestFocus()
                                        pinEditArray[k - 1].setSelection(
                                            pinEditArray[k - 1].length()
                                        )
                                        pinEditArray[k - 1].setText("")
                                    }
                                    // Any delete press in fields 2 to 6 resets the accumulator,
                                    // whether or not focus moved.
                                    password = ""
                                }
                            }
                        }
                        false
                    }

                    // The focused field gets the primary background and every other field turns
                    // grey; a field that loses focus turns grey.
                    pinEditArray[index].setOnFocusChangeListener { focusedView, hasFocus ->
                        if (hasFocus) {
                            focusedView.setBackgroundResource(R.drawable.pin_entry_primary)
                            for (pin in pinEditArray) {
                                if (pin != focusedView) {
                                    pin.setBackgroundResource(R.drawable.pin_entry_grey)
                                }
                            }

                        } else {
                            focusedView.setBackgroundResource(R.drawable.pin_entry_grey)
                        }
                    }

                    // A touch erases the field's contents, then returns false so normal touch
                    // handling still runs; tapping a filled digit starts it afresh.
                    pinEditArray[index].setOnTouchListener { _, _ ->
                        pinEditArray[index].text.clear()
                        false
                    }
                }
            }
        }
        // Needs at least one field; with an empty wrapper, index 0 throws here.
        pinEditArray[0].requestFocus()
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        numTemp = s.toString()
    }

    /**
     * Runs for every change in any field, keeping the button in step with refreshButtonState.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        binding.continueButton.isEnabled = refreshButtonState()
    }


    /**
     * Finds the changed field by reference. Blank text stops here and leaves focus where it is.
     * With two characters, e.g. typing 7 into a field holding 3 (numTemp 3), "37" keeps only the
     * last character, 7. If the last character equals the old text, as with "73" when the digit
     * went before the cursor, the trailing old digit is dropped instead, again leaving 7. That
     * setText re-enters this method with one character, which then advances focus.
     */
    override fun afterTextChanged(s: Editable?) {
        var i = 0
        while (i < pinEditArray.size) {
            if (s === pinEditArray[i].editableText) {
                if (s!!.isBlank()) {
                    return
                }
                // Got a one-time paste
                if (s.length >= 2) {
                    val lastChar = s.toString().substring(s.length - 1, s.length)
                    if (lastChar != numTemp) {
                        pinEditArray[i].setText(lastChar)
                    } else {
                        pinEditArray[i].setText(s.toString().substring(0, s.length - 1))
                    }
                    i++
                    continue
                }
                // Last field: hide the keyboard and drop focus instead of advancing.
                if (i == pinEditArray.size - 1) {
                    requireActivity().hideKeyboard()
                    pinEditArray[pinEditArray.size - 1].clearFocus()
                    pinEditArray[i].setBackgroundResource(R.drawable.pin_entry_grey)
                    break
                }
                // Otherwise, focus the next field with the cursor at its end, then grey and
                // unfocus the current one. The early return skips the refresh below, which
                // onTextChanged has already done.
                pinEditArray[i + 1].requestFocus()
                pinEditArray[i + 1].setSelection(pinEditArray[i + 1].length())

                pinEditArray[i].setBackgroundResource(R.drawable.pin_entry_grey)
                pinEditArray[i].clearFocus()
                return
            }
            i++
        }

        // Reached when no field matched, after a two-character trim, or after the last field.
        binding.continueButton.isEnabled = refreshButtonState()
    }


    private fun observeViewModel() {
        // Observers are bound to viewLifecycleOwner, so they stop with the view and are added
        // again on each onViewCreated.
        super.observeViewModel(viewModel)

        viewModel.errorDialog.observe(viewLifecycleOwner) {
            it.getContentIfNotHandledOrReturnNull()?.show()
        }

        // Entering the confirm step: the triple carries the first code plus string resources for
        // the title and the button. This hides the loader started by the continue tap.
        viewModel.updateViewInfo.observe(viewLifecycleOwner){ event ->
            event.getContentIfNotHandledOrReturnNull()?.let { (toBeConfirmedPassword, editTextDescriptionStringRes, mainButtonTextRes) ->
                this.toBeConfirmedPassword = toBeConfirmedPassword

                binding.confirmPinTitle.visibility = View.INVISIBLE
                binding.confirmPinTitle.text = getString(editTextDescriptionStringRes)
                binding.confirmPinTitle.visibility = View.VISIBLE

                binding.continueButton.visibility = View.INVISIBLE
                binding.continueButton.text = getString(mainButtonTextRes)
                binding.continueButton.visibility = View.VISIBLE

                viewModel.showLoading.postValue(Event(false))
            }
        }

        viewModel.clearEditText.observe(viewLifecycleOwner){
            it.getContentIfNotHandledOrReturnNull()?.let {
                clearEditText()
            }
        }

        // Leaving the confirm step: a blank toBeConfirmedPassword sends the next continue tap to
        // the first-entry branch.
        viewModel.backPress.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {(editTextDescriptionStringRes, mainButtonTextRes) ->
                this.toBeConfirmedPassword = ""
                password = ""
                binding.confirmPinTitle.visibility = View.INVISIBLE
                binding.confirmPinTitle.text = getString(editTextDescriptionStringRes)
                binding.confirmPinTitle.visibility = View.VISIBLE

                binding.continueButton.visibility = View.INVISIBLE
                binding.continueButton.text = getString(mainButtonTextRes)
                binding.continueButton.visibility = View.VISIBLE
            }
        }

        viewModel.startEnrollIntent.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull() ?: return@observe
            val enrollIntent = Intent()
            // From API 30 it opens biometric enrollment, allowing weak biometrics or the device
            // credential; on API 28 and 29 it opens fingerprint enrollment; older versions open
            // security settings. The result arrives in onActivityResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                enrollIntent.action = Settings.ACTION_BIOMETRIC_ENROLL
                enrollIntent.putExtra(
                    Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
                    BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.DEVICE_CREDENTIAL
                )
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                enrollIntent.action = Settings.ACTION_FINGERPRINT_ENROLL
            } else {
                enrollIntent.action = Settings.ACTION_SECURITY_SETTINGS
            }

            startActivityForResult(enrollIntent, REQUEST_BIOMETRIC)
        }

        viewModel.proceedWithRegularFlow.observe(viewLifecycleOwner){
            it.getContentIfNotHandledOrReturnNull()?.let {
                // finish activity from where this fragment has been called
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            }
        }

        viewModel.alertDialog.observe(viewLifecycleOwner){ event ->
            val dialogBuilder = event.getContentIfNotHandledOrReturnNull()
            dialogBuilder?.let {
                val dialog = AlertDialogManager.showNewAlertDialog(requireActivity(), dialogBuilder)
                // showNewAlertDialog returns a nullable dialog; only dialogs actually returned are
                // tracked for dismissal.
                if (dialog != null) {
                    dialogsShowed.add(dialog)
                }
            }
        }


        viewModel.successNavigation.observe(viewLifecycleOwner){
            it.getContentIfNotHandledOrReturnNull()?.let {
                val text = getString(R.string.use_code_to_login_msg)
                // The close button hands over to initializeBiometrics. The secondary button has no
                // label resource and an empty action.
                AlertDialogManager.showFullScreenCheckDialog(requireActivity(),
                    titleRes = R.string.code_successfully_set,
                    message = text,
                    primaryButtonRes = R.string.generic_close,
                    primaryButtonClick = {
                        viewModel.initializeBiometrics(requireContext())
                    },
                    secondaryButtonRes = null,
                    secondaryButtonClick = {
                    }
                )
            }
        }


        viewModel.error.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                // A message from the view model replaces the default text in errorEditText.
                errorEditText(it)
            }
        }


        viewModel.errorKoNull.observe(viewLifecycleOwner){
            it.getContentIfNotHandledOrReturnNull()?.let {
                val text = getString(R.string.server_generic_error_desc)
                // Generic server error dialog; no click handler is passed for its button.
                AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                    titleResId = R.string.server_generic_error_title,
                    messageResId = text,
                    btnTextResId = R.string.generic_close,
                    btnClick = null)
            }
        }

    }


    /**
     * Each clear fires the watcher: afterTextChanged stops early on blank text, and onTextChanged
     * disables the button.
     */
    private fun clearEditText(){
        pinEditArray.forEach {
            it.editableText.clear()
        }
    }


    /**
     * A successful biometric check ends the flow with RESULT_OK.
     */
    override fun onSuccess() {
        // finish activity from where this fragment has been called
        requireActivity().setResult(Activity.RESULT_OK)
        requireActivity().finish()
    }

    /**
     * Ignored: a failed biometric check leaves the screen as it is.
     */
    override fun onError(errorCode: Int, errorMessage: String) {
    }
}
