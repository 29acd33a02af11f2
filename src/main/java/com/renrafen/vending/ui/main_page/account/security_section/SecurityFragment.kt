/*
 * Shows the account security screen: a back toolbar, a biometric login toggle and a button that
 * opens UpdateUserPinActivity. The toggle starts from the flag stored in UserDAO. Switching it off
 * writes the flag directly, and switching it on hands off to SecurityViewModel, which answers
 * through two one-shot LiveData events that this fragment observes. One event opens a system
 * enrollment screen, and when that screen returns, the host activity is finished with result 100.
 * The biometric card is shown only when BiometricUtils reports usable or unenrolled hardware.
 */
package com.renrafen.vending.ui.main_page.account.security_section

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricManager
import androidx.fragment.app.viewModels
import biometrics.BiometricUtils
import com.renrafen.vending.databinding.FragmentSecurityBinding
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.update_user_pin_code.UpdateUserPinActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseMvvmFragment::class)
class SecurityFragment: Hilt_SecurityFragment() {

    private var _binding: FragmentSecurityBinding? = null
    /**
     * Valid only between onCreateView and view teardown; reading it while _binding is null throws
     * a NullPointerException.
     */
    private val binding get() = _binding!!

    private val viewModel: SecurityViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSecurityBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        setUpListeners()
    }

    private fun setUpListeners() {
        binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }

        handleBiometricCardVisibility()

        // Setup initial state based on whether user has biometric login enabled
        binding.biometricToggle.isChecked = UserDAO.getUserHasBiometricLoginEnabled(UserDAO.getUserId())

        // Swallow drag gestures so the toggle only changes on tap
        binding.biometricToggle.setOnTouchListener { _, event ->
            return@setOnTouchListener event.actionMasked == MotionEvent.ACTION_MOVE
        }

        // Attached after isChecked is set from the stored flag above, so restoring the saved state
        // does not fire this listener or open the prompt. A change to false writes the flag here,
        // while a change to true writes nothing until the user answers the view model's dialog.
        binding.biometricToggle.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked.not()) {
                UserDAO.setUserHasBiometricLoginEnabled(false)
            } else {
                requireContext().let { context ->
                    viewModel.startBiometricPrompt(context)
                }
            }
        }

        binding.renewPassword.setOnClickListener {
            val intent = Intent(requireContext(), UpdateUserPinActivity::class.java)
            intent.putExtra("RENEW", "RENEW")
            startActivity(intent)
        }
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)
        // The event is consumed here, so each emission of this LiveData launches an intent once.
        // The action depends on the API level: biometric enroll from R, fingerprint enroll from P,
        // otherwise the general security settings.
        viewModel.startEnrollIntent.observe(viewLifecycleOwner, { event ->
            event.getContentIfNotHandledOrReturnNull() ?: return@observe
            Intent().apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    action = Settings.ACTION_BIOMETRIC_ENROLL
                    putExtra(
                        Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
                        BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.DEVICE_CREDENTIAL or BiometricManager.Authenticators.BIOMETRIC_STRONG
                    )
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    action = Settings.ACTION_FINGERPRINT_ENROLL
                } else {
                    action = Settings.ACTION_SECURITY_SETTINGS
                }
            }.also {
                // Request code 1 is the one onActivityResult below checks for.
                startActivityForResult(it, 1)
            }
        })

        // When the value is false, assigning it unchecks the toggle, which fires the
        // checked-change listener and writes false again. When it is true, the toggle is already
        // checked, so CompoundButton fires nothing.
        viewModel.proceedWithRegularFlow.observe(viewLifecycleOwner, { event ->
            event.getContentIfNotHandledOrReturnNull()?.let { isChecked ->
                // keep the toggle in sync with the choice made in the dialog
                binding.biometricToggle.isChecked = isChecked
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result from the enrollment screen, including a cancel, ends the host activity with
        // result code 100 for its caller.
        if (requestCode == 1) {
            requireActivity().setResult(100)
            requireActivity().finish()
        }
    }

    /**
     * Shows the card when hardware is present, enrolled or not, because the view model can send
     * the user to enrollment. Every other status, including ones not listed here, hides it.
     */
    private fun handleBiometricCardVisibility() {
        BiometricUtils.hasBiometricCapabilities(requireContext()).let {
            when (it) {
                BiometricManager.BIOMETRIC_SUCCESS -> {
                    binding.biometricCard.visibility = View.VISIBLE
                }
                BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                    binding.biometricCard.visibility = View.VISIBLE
                }
                BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                    binding.biometricCard.visibility = View.GONE
                }
                BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                    binding.biometricCard.visibility = View.GONE
                }
                else -> {
                    binding.biometricCard.visibility = View.GONE
                }
            }
        }
    }
}
