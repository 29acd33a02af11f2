/*
 * Lets the user enter a 12-character invite code and redeem it through
 * CallfriendRedeemCodeViewModel. A text watcher enables the confirm button only at exactly 12
 * characters. A click launches the redeem call, and the view model answers through LiveData
 * observed in observeViewModel. Success moves on to PP acceptance with wallet data and the code, a
 * wrong code turns the field red, and other errors open a dialog or are logged to analytics. A
 * code can also be prefilled from the current back stack entry's saved state under
 * "callfriendCode".
 */
package com.renrafen.vending.ui.callfriend.redeem_code

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentCallfriendRedeemCodeBinding
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.onboarding.OnboardingActivity
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.hideKeyboard
import com.renrafen.vending.util.showKeyboard
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import notification.SupportManager

@AndroidEntryPoint(BaseMvvmFragment::class)
class CallfriendRedeemCodeFragment : Hilt_CallfriendRedeemCodeFragment() {

    private var _binding: FragmentCallfriendRedeemCodeBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any read outside that window throws.
     */
    private val binding get() = _binding!!

    private val viewModel: CallfriendRedeemCodeViewModel by viewModels()

    private var codeAttempt = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCallfriendRedeemCodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AnalyticsManager.getInstance(context).trackOnBoardingInviteCode(activity)

        // get extra arguments
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<String>(
            "callfriendCode"
        )?.observe(viewLifecycleOwner) { callfriendCode ->
            binding.codeEdt.setText(callfriendCode)
        }

        setupListeners()
        setUpUi()
        // setUpUi runs before any prefilled code arrives, because LiveData delivers only once the
        // view lifecycle is started. Setting that code then fires the watcher, which can re-enable
        // the button that setUpUi disabled.
        observeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        const val SCREEN_NAME = "onboarding_invite_code"
        const val TAG: String = "CallFriendReedeemCodeFragment"
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        // The payload is a triple of wallet type, wallet public key and code. A null event, or a
        // null from getContentIfNotHandledOrReturnNull, skips navigation.
        viewModel.successText.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandledOrReturnNull()?.let { successTransace ->
                navigateToPPAcceptance(
                    walletType = successTransace.first,
                    walletPublicKey = successTransace.second,
                    code = successTransace.third
                )
            }
        }
        viewModel.showGenericError.observe(viewLifecycleOwner) {
            AlertDialogManager.showFullScreenErrorDialog(
                hostActivity = requireActivity(),
                titleResId = R.string.generic_something_went_wrong_error,
                messageResId = SupportManager.retrieveGenericAccessErrorMessage(requireActivity())
            )
        }
        viewModel.closeNavigation.observe(viewLifecycleOwner) {
            findNavController().popBackStack()
        }
        viewModel.wrongCode.observe(viewLifecycleOwner) {
            onCodeError()
        }
        viewModel.wrongCodeText.observe(viewLifecycleOwner) {
            binding.textError.text = it
        }
        // Long messages are cut to their first 100 characters before logging. For example, a
        // 250-character error is sent as characters 0 to 99, while a 60-character one is sent
        // whole, both tagged "CODE_EDIT".
        viewModel.logError.observe(viewLifecycleOwner) {
            val input = resources.getResourceName(binding.codeEdt.id)
            if (it.length > 100) {
                val firstPartOfString = it.substring(0, 100)
                logOnboardingError(firstPartOfString, "CODE_EDIT")
            } else {
                logOnboardingError(it, "CODE_EDIT")
            }
        }
        viewModel.logSuccess.observe(viewLifecycleOwner) {
            AnalyticsManager.getInstance(requireContext())
                .logFirebaseInvitationCodeReedemed(it.first, it.second, it.third)
        }
    }

    private fun setUpUi() {
        binding.codeEdt.requestFocus()
        requireActivity().showKeyboard()
        // The button stays disabled until the watcher sees exactly 12 characters.
        binding.confirmButtonContainer.isEnabled = false
    }

    private fun setupListeners() {
        binding.confirmButtonContainer.setOnClickListener {
            // The coroutine belongs to the fragment's lifecycleScope. The code is read from the
            // field at the moment of the click.
            lifecycleScope.launch {
                viewModel.callfriendRedeemCode(
                    code = binding.codeEdt.text.toString(),
                    context = requireContext()
                )
            }
        }

        binding.codeEdt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only text shorter than 12 clears the error styling. A rejected 12-character code
                // stays red until the user deletes a character.
                if (s!!.length < 12) {
                    binding.codeEdt.setBackgroundResource(R.drawable.bordered_primary_bg)
                    binding.textError.visibility = View.INVISIBLE
                }
                refreshButtonState(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        binding.toolbarPointSale.setOnClickListener {
            // The keyboard is hidden only when the host is OnboardingActivity; the back stack is
            // popped in every case.
            if (requireActivity() is OnboardingActivity) {
                requireActivity().hideKeyboard()
            }
            findNavController().popBackStack()
        }
    }

    private fun refreshButtonState(curCode: String) {
        // For example, 11 or 13 characters disable the button and 12 enables it.
        binding.confirmButtonContainer.isEnabled = curCode.length == 12
    }

    private fun navigateToPPAcceptance(walletType: String?, walletPublicKey: String?, code: String) {
        requireActivity().hideKeyboard()
        // If either wallet value is null, the keyboard is still hidden but no navigation happens.
        if (walletType != null && walletPublicKey != null) {
            findNavController().navigate(
                CallfriendRedeemCodeFragmentDirections.goFromCallFriendToPP(
                    walletBrand = walletType,
                    walletId = walletPublicKey,
                    isFromCallfriendDirection = true,
                    wsBarcode = null,
                    callfriendCode = code
                )
            )
        }
    }

    private fun onCodeError() {
        // The error look stays until onTextChanged sees fewer than 12 characters.
        binding.codeEdt.setBackgroundResource(R.drawable.bordered_error_bg)
        binding.textError.visibility = View.VISIBLE

        requireActivity().hideKeyboard()
    }

    private fun logOnboardingError(error: String, input: String) {
        // Every onboarding error carries this screen's SCREEN_NAME and TAG along with the input
        // label.
        AnalyticsManager.getInstance(requireContext()).logFirebaseOnBoardingError(error, SCREEN_NAME, TAG, input)
    }
}
