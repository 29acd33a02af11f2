/*
 * Runs the screen shown while a micro-market fridge is being unlocked over Bluetooth, with the
 * view model driving everything it displays. onViewCreated attaches the observers and then starts
 * viewModel.init with the device name and address from the navigation arguments. Plain LiveData
 * values toggle the spinner, success animation, title and description. Event-wrapped values
 * trigger one-shot actions such as going to the cart, showing the add-card sheet, opening a
 * browser tab or finishing the activity. View access is only valid between onCreateView and
 * onDestroyView.
 */
package com.renrafen.vending.ui.micro_market.unlock

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.binaryfork.spanny.Spanny
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentMicroMarketUnlockFridgeBinding
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.ui.widget.bottomsheet.AddCreditCardBottomSheet
import com.renrafen.vending.ui.widget.custom.CustomTypefaceSpan
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseMvvmFragment::class)
class MicroMarketUnlockFridgeFragment : Hilt_MicroMarketUnlockFridgeFragment() {
    /**
     * Holds the view binding only while a view exists; it is null before onCreateView and again
     * after onDestroyView.
     */
    private var _binding: FragmentMicroMarketUnlockFridgeBinding? = null
    /**
     * Throws if read while _binding is null, so observers must be tied to viewLifecycleOwner.
     */
    private val binding: FragmentMicroMarketUnlockFridgeBinding
        get() = _binding!!

    internal val viewModel: MicroMarketUnlockFridgeViewModel by viewModels()

    private val args: MicroMarketUnlockFridgeFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMicroMarketUnlockFridgeBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
        // The coroutine is on the fragment's lifecycle scope rather than the view's, and it starts
        // init only once the lifecycle is at least CREATED.
        lifecycleScope.launchWhenCreated {
            viewModel.init(args.bleName, args.bleAddress)
        }
    }

    /**
     * Created on first access, which needs an attached context; afterwards show, dismiss, setVm,
     * setMessage and updateSerial all act on this same instance.
     */
    private val addCreditCardBottomSheet: AddCreditCardBottomSheet by lazy {
        AddCreditCardBottomSheet(requireContext(),
            notNowClick = { viewModel.notNowClicked() },
            addCardClick = {
                lifecycleScope.launch {
                    viewModel.addCardClicked(requireActivity())
                }
            }
        )
    }

    private fun setupListeners() {}

    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        with(viewModel) {

            loadingVisible.observe(viewLifecycleOwner) {
                binding.spinner.visibility = if (it) View.VISIBLE else View.GONE
            }
            successAnimationVisible.observe(viewLifecycleOwner) {
                binding.successAnim.visibility = if (it) View.VISIBLE else View.GONE
                if (it) binding.successAnim.playAnimation()
            }

            // The pair's first value is a string resource and its second is raw text; for example,
            // a resource reading "Fridge" and the text "A12" render as "Fridge" followed by a bold
            // "A12" on the next line.
            titleSerialText.observe(viewLifecycleOwner) { serial ->
                binding.titleTxt.text = Spanny(getString(serial.first))
                    .append("\n")
                    .append(
                        serial.second, CustomTypefaceSpan(
                            ResourcesCompat.getFont(requireContext(), R.font.gilroy_bold)
                        )
                    )
            }

            // The text is rebuilt on every emission, with the timeout read from preferences; if
            // the key is absent, the format gets FRIDGE_DOOR_UNLOCK, which is 15.
            descriptionVisible.observe(viewLifecycleOwner) {
                with(SharedPreferenceManager.get()) {
                    binding.descriptionTxt.text = String.format(
                        requireContext().getString(R.string.micro_market_scan_unlocked_description),
                        getInt(
                            "FRIDGE_DOOR_UNLOCK_TIMEOUT",
                            FRIDGE_DOOR_UNLOCK
                        )
                    )
                }

                // INVISIBLE keeps the text's layout space while it is hidden, unlike GONE.
                binding.descriptionTxt.visibility = if (!it) View.INVISIBLE else View.VISIBLE
            }

            userBanned.observe(viewLifecycleOwner) {
                // The Event hands out its content only once, so a re-delivered value after view
                // recreation does not finish the activity again.
                if (it?.getContentIfNotHandledOrReturnNull() != null) {
                    onUserBanned()
                }
            }


            proceedToCartNavigation.observe(viewLifecycleOwner) {
                // Navigates to the cart with the emitted machine and null as the second argument.
                it?.getContentIfNotHandledOrReturnNull()?.let { vendingMachine ->
                    findNavController().navigate(
                        MicroMarketUnlockFridgeFragmentDirections.goToCart(
                            vendingMachine,
                            null
                        )
                    )
                }
            }

            addCardSheetVisible.observe(viewLifecycleOwner) { visible ->
                visible?.getContentIfNotHandledOrReturnNull()?.let {
                    // A true value shows the sheet and a false value dismisses it; each Event acts
                    // only once.
                    if (it) {
                        addCreditCardBottomSheet.show()
                    } else {
                        addCreditCardBottomSheet.dismiss()
                    }
                }
            }

            // The close button posts an Event to closeNavigation, and the observer below then
            // finishes the activity.
            showCloudPaymentsAlert.observe(viewLifecycleOwner) { _ ->

                val alert = Alert.FullscreenWithMessage(
                    titleRes = R.string.cloud_payments_request_method_title,
                    message = requireActivity().getString(R.string.cloud_payments_request_method_message),
                    primaryButtonRes = R.string.generic_close,
                    primaryButtonClick = { closeNavigation.postValue(Event(Unit)) }
                )

                AlertDialogManager.showNewAlertDialog(requireActivity(), alert)
            }

            bluetoothSettingsRequest.observe(viewLifecycleOwner) {
                // Each emission opens the system prompt for enabling Bluetooth; no result is read
                // back here.
                startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
            }

            addCardSheet.observe(viewLifecycleOwner) {
                it?.getContentIfNotHandledOrReturnNull()?.let { triple ->
                    addCreditCardBottomSheet.setVm(triple.first)
                    // A null message becomes an empty string before it reaches the sheet.
                    addCreditCardBottomSheet.setMessage(triple.second.orEmpty())
                }
            }

            openChromeTab.observe(viewLifecycleOwner) {
                it?.getContentIfNotHandledOrReturnNull()?.let { url ->
                    openChromeTab(url)
                }
            }

            closeNavigation.observe(viewLifecycleOwner) {
                it?.getContentIfNotHandledOrReturnNull()?.let {
                    requireActivity().finish()
                }
            }

            // Forwarding the machine info here also creates the sheet if it does not exist yet.
            vmInfoChanged.observe(viewLifecycleOwner) { vendingMachine ->
                addCreditCardBottomSheet.updateSerial(vendingMachine)
            }
        }
    }

    /**
     * The result is set before finish so that the calling activity receives it.
     */
    private fun onUserBanned() {
        // Result code telling the calling activity that the user is banned
        requireActivity().setResult(4)
        requireActivity().finish()
    }

    /**
     * Opens the URL in a custom tab whose toolbar uses the app's primary colour, with
     * FLAG_ACTIVITY_CLEAR_TOP added to the launch intent.
     */
    private fun openChromeTab(url: String) {
        val params =
            CustomTabColorSchemeParams.Builder().setToolbarColor(
                ContextCompat.getColor(
                    requireContext(), R.color.colorPrimary
                )
            ).build()
        val builder = CustomTabsIntent.Builder().setDefaultColorSchemeParams(params).build()
        builder.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        builder.launchUrl(requireContext(), Uri.parse(url))
    }

    companion object {
        /**
         * Fallback for the unlock timeout shown in the description when the preference key is
         * missing.
         */
        private const val FRIDGE_DOOR_UNLOCK = 15
    }
}
