/*
 * Shows a code-entry screen that confirms the email address passed in the navigation arguments. On
 * view creation it asks the view model for the user's names, focuses the code field with the
 * keyboard open, fills in the subtitle, wires the listeners and then observes view model events.
 * The confirm button is enabled only when exactly six characters are entered. Confirm and resend
 * both clear the shown error and hand off to the view model, and resend also passes any names
 * received so far.
 */
package com.renrafen.vending.ui.missing_data_request.email.courtesy_and_verify

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.databinding.CompleteEmailVerifyFragmentBinding
import com.renrafen.vending.util.hideKeyboard
import com.renrafen.vending.util.showKeyboard
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseMvvmFragment::class)
class CompleteEmailVerifyFragment : Hilt_CompleteEmailVerifyFragment() {

    private var _binding: CompleteEmailVerifyFragmentBinding? = null
    /**
     * Valid only after onCreateView has set _binding; reading it earlier throws.
     */
    private val binding get() = _binding!!
    private val viewModel: CompleteEmailVerifyViewModel by viewModels()
    private val args: CompleteEmailVerifyFragmentArgs by navArgs()

    private var firstname : String? = null
    private var surname : String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CompleteEmailVerifyFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The names request starts here, before observeViewModel attaches its observers; LiveData
        // still hands a new observer its current value once the view lifecycle is active.
        onOpen()
        setUpUi()
        setUpListeners()
        observeViewModel()
    }

    private fun setUpUi() {
        // The string's format placeholder is replaced with args.email.
        binding.pageSubheaderText.text =
            String.format(getString(R.string.email_signup_subtitle), args.email)
    }

    private fun onOpen() {
        viewModel.getUserNameAndSurname(requireContext())
        binding.pinEdt.requestFocus()
        requireActivity().showKeyboard()
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        viewModel.navigateToHome.observe(viewLifecycleOwner) {
            // The event wrapper yields its content once, so observing it again from a recreated
            // view does not finish the activity a second time.
            it.getContentIfNotHandledOrReturnNull()?.also {
                requireActivity().finish()
            }
        }

        viewModel.setError.observe(viewLifecycleOwner) {
            setError(it)
        }

        // pair.first runs when the no-connection screen is closed, pair.second when retry is
        // tapped.
        viewModel.noConnection.observe(viewLifecycleOwner) { pair ->
            viewModel.fullScreenManager.showNoConnectionFullScreen(
                fragment = this,
                onClose = { pair.first.invoke() },
                onRetry = { pair.second.invoke() }
            )
        }

        viewModel.userNameAndSurname.observe(viewLifecycleOwner) { data ->
            data.getContentIfNotHandledOrReturnNull()?.also { userDetails ->
                userDetails.first?.also { firstname = it }
                // Both names start null and are only set here when the value is non-null; tapping
                // "send new code" before this event delivers sends no names, so the server keeps
                // the ones it has.
                userDetails.second?.also { surname = it }
            }
        }
    }

    private fun setUpListeners() {

        binding.toolbar.setNavigationOnClickListener {
            findNavController().popBackStack()
        }

        binding.pinEdt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                refreshButtonState(s.toString())
            }

            override fun afterTextChanged(s: Editable) {
                // The keyboard hides only when the text length is exactly six; activity is
                // null-checked because the watcher can fire while the fragment is detached.
                if (s.toString().length == 6) {
                    activity?.also { it.hideKeyboard() }
                }
            }
        })

        binding.confirmBtn.setOnClickListener {
            setError(null)
            // The length check counts untrimmed text, but the code sent is trimmed, so surrounding
            // spaces count toward the six yet are not sent.
            viewModel.confirmEmail(
                activity = requireActivity(),
                context = requireContext(),
                email = args.email,
                code = binding.pinEdt.text.toString().trim()
            )
        }

        binding.sendNewEmailCodeTxt.setOnClickListener {
            // Clearing the field fires the text watcher, which disables the confirm button again.
            binding.pinEdt.text.clear()
            setError(null)
            viewModel.resendEmail(
                context = requireContext(),
                email = args.email,
                firstName = firstname,
                surname = surname
            )
        }
    }

    /**
     * Null and empty are handled the same way and restore the normal border; INVISIBLE keeps the
     * error text's layout space.
     */
    fun setError(error: String?) {
        if(error.isNullOrEmpty()) {
            binding.errorText.text = ""
            binding.pinEdt.setBackgroundResource(R.drawable.bordered_primary_bg)
            binding.errorText.visibility = View.INVISIBLE
        } else {
            binding.errorText.text = error
            binding.pinEdt.setBackgroundResource(R.drawable.bordered_error_bg)
            binding.errorText.visibility = View.VISIBLE
        }
    }

    private fun refreshButtonState(text: String) {
        // For example, "12345" leaves the button disabled at alpha 0.4, while "123456" enables it
        // at full opacity.
        if (text.length == 6) {
            binding.confirmBtn.isEnabled = true
            binding.confirmBtn.alpha = 1F
        } else {
            binding.confirmBtn.isEnabled = false
            binding.confirmBtn.alpha = 0.4F
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first one after onViewCreated and each return
        // from the background.
        viewModel.callGetUserInfo(requireActivity(),requireContext())
    }

}
