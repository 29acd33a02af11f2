/*
 * Drives two server calls through EditPhoneNumberViewModel and lets the views hold the current
 * step. Whether pinEdt is visible tells the confirm button which call to make, and pinSent shows
 * pinEdt and locks the number field. setError shows or hides the error line, and
 * phoneNumberUpdated pops the screen. Through its Hilt base this fragment is a
 * PinPrefillBroadcastReceiverFragment, so an incoming SMS can fill pinEdt.
 */
package update_phone_number

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.renrafen.vending.databinding.EditPhoneNumberFragmentBinding
import com.renrafen.vending.util.WidgetUtil
import dagger.hilt.android.AndroidEntryPoint
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import phone_number.step_two.PinPrefillBroadcastReceiverFragment

/**
 * Opened from the profile's phone number: the new number (with the phone's country prefix) gets a
 * PIN by SMS; the PIN typed, or filled from the SMS, confirms it and the profile shows it.
 */
@AndroidEntryPoint(PinPrefillBroadcastReceiverFragment::class)
class EditPhoneNumberFragment : Hilt_EditPhoneNumberFragment() {

    private val viewModel: EditPhoneNumberViewModel by viewModels()

    private var _binding: EditPhoneNumberFragmentBinding? = null
    /**
     * The binding is non-null only between onCreateView and onDestroyView, and reading it outside
     * that span throws NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * This gives the base fragment pinEdt, which the base reads only while the fragment is
     * resumed, when the binding exists.
     */
    override val pinPrefillEdit: EditText
        get() = binding.pinEdt

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = EditPhoneNumberFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel(viewModel)
        // The prefix shown here is what the confirm button later parses to find the region.
        binding.prefixTxt.text = WidgetUtil.getCountryCodeFromIsoCode(requireActivity())

        viewModel.setError.observe(viewLifecycleOwner) {
            // A null or empty value hides the line, so posting an empty string clears an earlier
            // error.
            binding.errorText.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.errorText.text = it
        }
        viewModel.pinSent.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                binding.errorText.visibility = View.GONE
                // Locking the field keeps the number the PIN was sent to, because the confirm step
                // reads this field again.
                binding.phoneNumberEdt.isEnabled = false
                binding.pinEdt.visibility = View.VISIBLE
            }
        }
        viewModel.phoneNumberUpdated.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let { findNavController().popBackStack() }
        }

        binding.toolbar.setNavigationOnClickListener { findNavController().popBackStack() }
        binding.confirmBtn.setOnClickListener {
            val prefix = binding.prefixTxt.text.toString()
            // The typed number is trimmed and appended to the prefix: "+39" and " 3331234567 "
            // give "+393331234567".
            val phoneWithPrefix = prefix + binding.phoneNumberEdt.text.toString().trim()
            // substring(1) drops the prefix's leading sign and parses the rest, so "+39" gives 39,
            // and libphonenumber returns "ZZ" for a code it does not know. A prefix that is not
            // one sign followed by digits throws NumberFormatException when the button is tapped.
            val isoCode = PhoneNumberUtil.createInstance(requireContext()).getRegionCodeForCountryCode(prefix.substring(1).toInt())
            // the first tap asks for the PIN, the next ones confirm the PIN typed
            if (binding.pinEdt.visibility != View.VISIBLE) viewModel.updatePhoneNumber(requireContext(), phoneWithPrefix, isoCode)
            else viewModel.confirmPhoneNumber(requireContext(), phoneWithPrefix, isoCode, binding.pinEdt.text.toString())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed views are not held while the fragment stays on the
        // back stack.
        _binding = null
    }
}
