/*
 * Collects a first name, surname and email on a screen that asks for missing profile data, and
 * prefills and locks any field the view model already has. Input goes from the three text fields
 * through checkEndPointToCall to one of two view-model calls. setUserInfo is used when an email
 * came from the profile, and setEmailToConfirm is used otherwise. The view model answers through
 * LiveData observers that close the activity, navigate to email verification, show an email error
 * or show a no-connection screen. The lengths stored on each confirm tap are shared with the text
 * watchers, which use them to clear error styling. HttpManager registration is paired across
 * onCreate and onDestroy.
 */
package com.renrafen.vending.ui.missing_data_request.email.fill_fields

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.renrafen.vending.R
import com.renrafen.vending.databinding.CompleteEmailFragmentBinding
import com.renrafen.vending.manager.network.http.HttpManager
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt generates Hilt_CompleteEmailFragment as a subclass of BaseMvvmFragment, and this fragment
 * extends that generated class so its injection runs before the base lifecycle code.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class CompleteEmailFragment : Hilt_CompleteEmailFragment() {


    /**
     * Assigned in onCreateView; the binding getter throws a NullPointerException if it is read
     * while this is still null.
     */
    private var _binding: CompleteEmailFragmentBinding? = null

    private val binding get() = _binding!!

    /**
     * These lengths are captured on each confirm tap and all start at 0, so before the first tap
     * no text length can fall below them and the watchers never clear error styling.
     */
    private var emailLenght = 0

    private var firstaNameLenght = 0

    private var surnameLenght = 0

    /**
     * Stays empty until profileFields delivers a non-null third value; whether it is empty decides
     * which branch checkEndPointToCall takes.
     */
    private var emailFromServer = ""

    private val viewModel: CompleteEmailViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CompleteEmailFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listeners are installed before the observers, so text filled in from the profile
        // also fires the watchers and updates the confirm button.
        setUpUi()
        setUpListeners()
        observeViewModel()
    }

    private fun setUpUi() {
        // The result comes back through the profileFields observer set up in observeViewModel.
        viewModel.fillProfileFields(requireContext())
    }

    /**
     * Applied to prefilled fields and their layouts so they cannot be edited or clicked; the 0.6
     * alpha dims them.
     */
    private fun disableViewAndSetAlpha(view: View) {
        view.isEnabled = false
        view.isClickable = false
        view.alpha = 0.6f
    }

    /**
     * Runs from the dialog's primary button. With no intent extras it finishes the activity. With
     * extras, it logs out only when IS_FROM_LOGIN holds exactly that string, compared
     * case-sensitively; a missing or different value does nothing.
     */
    internal fun handleAlertButtonClick() {
        if (requireActivity().intent.extras != null) {
            if (requireActivity().intent.hasExtra("IS_FROM_LOGIN")) {
                if (requireActivity().intent.getStringExtra("IS_FROM_LOGIN")
                        .equals("IS_FROM_LOGIN", false)
                ) {
                    HttpManager.getInstance().doRequest().doLogout(false)
                }
            }
        } else {
            requireActivity().finish()
        }
    }

    private fun setUpListeners() {
        binding.run {
            // The primary button runs handleAlertButtonClick, and the secondary button only
            // dismisses the dialog because its lambda is empty.
            skipStepButton.setOnClickListener {
                AlertDialogManager.showNewAlertDialog(
                    requireActivity(),
                    Alert.SimpleWithMessage(
                        titleRes = R.string.exit_alert_dialog_title,
                        message = getString(R.string.data_request_pop_up_message),
                        buttonRes = R.string.registration_cancel_button,
                        buttonClick = {
                            handleAlertButtonClick()
                        },
                        secondaryButtonRes = R.string.generic_continue,
                        secondaryButtonClick = {}
                    )
                )
            }

            confirmBtn.setOnClickListener {
                // Records the lengths before validation, so the watchers compare later edits
                // against the text that produced any error.
                emailLenght = emailEdt.text.toString().length
                firstaNameLenght = nameEdt.text.toString().length
                surnameLenght = surnameEdit.text.toString().length
                checkEndPointToCall()
            }

            // Each focus listener swaps the border drawable on the surrounding layout, not on the
            // text field itself.
            nameEdt.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    nameLayout.setBackgroundResource(R.drawable.bordered_primary_bg)
                } else {
                    nameLayout.setBackgroundResource(R.drawable.bordered_grey_bg)
                }
            }
            surnameEdit.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    surnameLayout.setBackgroundResource(R.drawable.bordered_primary_bg)
                } else {
                    surnameLayout.setBackgroundResource(R.drawable.bordered_grey_bg)
                }
            }
            emailEdt.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    emailLayout.setBackgroundResource(R.drawable.bordered_primary_bg)
                } else {
                    emailLayout.setBackgroundResource(R.drawable.bordered_grey_bg)
                }
            }
            emailEdt.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Example: confirming a 12-character invalid email sets emailLenght to 12 and
                    // shows the error; typing more keeps the error, while deleting down to 11
                    // resets the border and hides errorTxt. The !! assumes the platform passes
                    // non-null text.
                    if (s!!.length < emailLenght) {
                        emailEdt.setBackgroundResource(R.drawable.bordered_primary_bg)
                        errorTxt.visibility = View.GONE
                    }
                    // Every change re-checks all three fields, not only this one.
                    refreshButtonState()
                }

                override fun afterTextChanged(s: Editable?) {}
            })
            nameEdt.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s!!.length < firstaNameLenght) {
                        nameEdt.setBackgroundResource(R.drawable.bordered_primary_bg)
                        nameErr.visibility = View.GONE
                    }
                    refreshButtonState()
                }

                override fun afterTextChanged(s: Editable?) {}
            })
            surnameEdit.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s!!.length < surnameLenght) {
                        surnameEdit.setBackgroundResource(R.drawable.bordered_primary_bg)
                        surnameErr.visibility = View.GONE
                    }
                    refreshButtonState()
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        }
    }

    private fun checkEndPointToCall() {
        // A server email means only the names need validating and sending; without one, the typed
        // email is validated and sent for confirmation.
        if (emailFromServer.isNotEmpty()) {
            // When both names are invalid both errors are shown; otherwise only the first failing
            // name gets its error, and the view model is called only when both pass.
            if (!FormatUtil.isUserNameValid(binding.nameEdt.text.toString())
                && !FormatUtil.isUserNameValid(binding.surnameEdit.text.toString())
            ) {
                setNameError(getString(R.string.validate_username_profile_error))
                setSurnameError(getString(R.string.validate_usersurname_profile_error))
            } else if (!FormatUtil.isUserNameValid(binding.nameEdt.text.toString())) {
                setNameError(getString(R.string.validate_username_profile_error))
            } else if (!FormatUtil.isUserNameValid(binding.surnameEdit.text.toString())) {
                setSurnameError(getString(R.string.validate_usersurname_profile_error))
            } else {
                viewModel.setUserInfo(
                    requireContext(),
                    binding.nameEdt.text.toString(),
                    binding.surnameEdit.text.toString()
                )
            }
        } else {
            // Only the email is trimmed before validation and sending; the names are passed as
            // typed.
            val email = binding.emailEdt.text.toString().trim()
            if (FormatUtil.isInternationalMailValid(email)) {
                viewModel.setEmailToConfirm(
                    requireActivity(),
                    requireContext(),
                    email,
                    binding.nameEdt.text.toString(),
                    binding.surnameEdit.text.toString()
                )
            } else {
                setEmailError(getString(R.string.validate_email_profile_error))
            }
        }
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        // The body runs only when getContentIfNotHandledOrReturnNull returns non-null, and the
        // same guard is used by the other event observers.
        viewModel.navigateToMainPage.observe(viewLifecycleOwner) {
            it.getContentIfNotHandledOrReturnNull()?.let {
                requireActivity().finish()
            }
        }

        viewModel.navigateToCourtesy.observe(viewLifecycleOwner) {
            it.getContentIfNotHandledOrReturnNull()?.let {
                // The verification arguments are read from the fields when the event arrives, not
                // when confirm was tapped.
                val action = CompleteEmailFragmentDirections.verifyEmail(
                    binding.emailEdt.text.toString().trim(), binding.nameEdt.text.toString(),
                    binding.surnameEdit.text.toString()
                )
                findNavController().navigate(action)
            }
        }

        // A null or empty message clears the email error instead of showing one.
        viewModel.setEmailError.observe(viewLifecycleOwner) { errorMessage ->
            setEmailError(errorMessage)
        }

        // The emitted pair is destructured into the retry and cancel actions handed to the
        // full-screen manager.
        viewModel.noConnection.observe(viewLifecycleOwner) { (positiveAction, negativeAction) ->
            viewModel.fullScreenManager.showNoConnectionFullScreen(
                this@CompleteEmailFragment, positiveAction, negativeAction
            )
        }

        viewModel.profileFields.observe(
            viewLifecycleOwner
        ) { profileFields ->
            profileFields.getContentIfNotHandledOrReturnNull()?.run {
                // Each non-null value is written in and its field is locked on its own, so a
                // profile with only some values leaves the other fields editable.
                binding.run {
                    if (first != null) {
                        nameEdt.setText(first)
                        disableViewAndSetAlpha(nameEdt)
                        disableViewAndSetAlpha(nameLayout)
                    }
                    if (second != null) {
                        surnameEdit.setText(second) //last Name
                        disableViewAndSetAlpha(surnameEdit)
                        disableViewAndSetAlpha(surnameLayout)
                    }
                    if (third != null) {
                        // Storing the email switches later confirm taps to the setUserInfo branch.
                        emailFromServer = third!!
                        emailEdt.setText(emailFromServer)
                        disableViewAndSetAlpha(emailEdt)
                        disableViewAndSetAlpha(emailLayout)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // Unregisters against the same activity that onCreate registered with.
        HttpManager.getInstance().unregisterHttpManager(requireActivity())
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The registration happens once per fragment instance, before any view exists.
        HttpManager.getInstance().registerHttpManager(requireActivity());
    }


    private fun refreshButtonState() {
        // The text is not trimmed, so a field holding only spaces still counts as filled.
        binding.confirmBtn.isEnabled = binding.emailEdt.text.toString().isNotEmpty() &&
                binding.surnameEdit.text.toString().isNotEmpty() &&
                binding.nameEdt.text.toString().isNotEmpty()
    }

    private fun setEmailError(error: String?) {
        // Clearing hides the text but leaves the field's background as it was.
        if (error.isNullOrEmpty()) {
            binding.errorTxt.visibility = View.INVISIBLE
            binding.errorTxt.setText("")
        } else {
            binding.errorTxt.visibility = View.VISIBLE
            binding.errorTxt.text = error
            binding.emailEdt.setBackgroundResource(R.drawable.bordered_error_bg)
        }
    }

    /**
     * Mirrors setEmailError for the surname field and its error text.
     */
    private fun setSurnameError(error: String?) {
        if (error.isNullOrEmpty()) {
            binding.surnameErr.visibility = View.INVISIBLE
            binding.surnameErr.setText("")
        } else {
            binding.surnameErr.visibility = View.VISIBLE
            binding.surnameErr.text = error
            binding.surnameEdit.setBackgroundResource(R.drawable.bordered_error_bg)
        }
    }

    /**
     * Mirrors setEmailError for the first-name field and its error text.
     */
    private fun setNameError(error: String?) {
        if (error.isNullOrEmpty()) {
            binding.nameErr.visibility = View.INVISIBLE
            binding.nameErr.setText("")
        } else {
            binding.nameErr.visibility = View.VISIBLE
            binding.nameErr.text = error
            binding.nameEdt.setBackgroundResource(R.drawable.bordered_error_bg)
        }
    }
}
