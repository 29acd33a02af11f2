/*
 * Runs the fridge unlock screen by starting the view model with the vending machine and mode
 * passed as navigation arguments, then turning its LiveData into view changes, a mode-selection
 * bottom sheet, navigation and activity finishes. State and one-shot events flow from the view
 * model into the observers here, while back presses and bottom sheet clicks flow back into the
 * view model, mostly through coroutines on lifecycleScope. fridgeReservationId is shared state:
 * the userHasFridgeReservation observer writes it, and the sheet-data observers and connection
 * navigation read it, so what they do depends on which emission arrived first.
 */
package com.renrafen.vending.ui.fridge.unlock

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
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
import com.renrafen.vending.databinding.FragmentFridgeUnlockBinding
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.model.CreditCardMode
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.connection.ConnectionActivity
import com.renrafen.vending.ui.fridge.FridgeActivity
import com.renrafen.vending.ui.widget.bottomsheet.SelectVmModeBottomSheet
import com.renrafen.vending.ui.widget.custom.CustomTypefaceSpan
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Hilt generates Hilt_FridgeUnlockFragment as a subclass of BaseMvvmFragment, so the base
 * observeViewModel(viewModel) used below comes through that generated class.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class FridgeUnlockFragment : Hilt_FridgeUnlockFragment() {

    companion object {
        /**
         * Fallback for the unlock timeout shown in the description when no
         * FRIDGE_DOOR_UNLOCK_TIMEOUT preference is stored.
         */
        private const val FRIDGE_DOOR_UNLOCK = 15
    }


    private val viewModel by viewModels<FridgeUnlockViewModel>()
    private val args by navArgs<FridgeUnlockFragmentArgs>()
    /**
     * While this is null, the bottom sheet always gets the plain VM setters; it is also forwarded
     * as the third navigation argument to the connection screen.
     */
    private var fridgeReservationId: String? = null


    private var _binding: FragmentFridgeUnlockBinding? = null
    /**
     * Throws outside the onCreateView to onDestroyView window; observers are bound to
     * viewLifecycleOwner so they stop before _binding is cleared.
     */
    private val binding get() = _binding!!

    /**
     * Built once per fragment instance on first use, so requireContext() is only called after the
     * fragment is attached.
     */
    private val selectVmUseBottomSheet by lazy { buildSelectVmUseBottomSheet() }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Enabled from the start, so the system back action never pops this screen directly and
        // the view model decides what back means.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressed()
            }
        }
        // Registered with the fragment as lifecycle owner, so it is active only while this
        // fragment is at least started.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentFridgeUnlockBinding.inflate(inflater, container, false)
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
        // Launched after the observers are attached so values emitted during init reach the views;
        // this scope follows the fragment, not its view.
        lifecycleScope.launch {
            viewModel.init(args.vmSelected, args.modeSelected, requireActivity())
        }
    }

    private fun setupListeners() {

    }

    private fun onBackPressed() {
        viewModel.backPressed()
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)
        with(viewModel) {
            loadingVisible.observe(viewLifecycleOwner) {
                binding.spinner.visibility = if (it) View.VISIBLE else View.GONE
            }
            successAnimationVisible.observe(viewLifecycleOwner) {
                binding.successAnim.visibility = if (it) View.VISIBLE else View.GONE
                if (it)
                    binding.successAnim.playAnimation()
            }
            modeBottomSheetCcData.observe(viewLifecycleOwner) {
                selectVmUseBottomSheet.setCreditCardMode(it)
            }
            titleSerialText.observe(viewLifecycleOwner) {
                // it.first is a string resource id for the title; a non-null it.second is appended
                // on a new line in the bold font, otherwise only the title is shown.
                val spanny = Spanny(getString(it.first))
                if (it.second != null) {
                    spanny.append("\n").append(
                        it.second,
                        CustomTypefaceSpan(
                            ResourcesCompat.getFont(
                                requireContext(),
                                R.font.gilroy_bold
                            )
                        )
                    )
                }
                binding.titleTxt.text = spanny
            }
            descriptionVisible.observe(viewLifecycleOwner) {
                // Read again on each emission, so a changed stored timeout appears the next time
                // the description visibility is set.
                val unlockTimeout = SharedPreferenceManager.get().getInt(
                    "FRIDGE_DOOR_UNLOCK_TIMEOUT",
                    FRIDGE_DOOR_UNLOCK
                )
                binding.descriptionTxt.text = String.format(
                    getString(R.string.micro_market_scan_unlocked_description),
                    unlockTimeout
                )
                // INVISIBLE keeps the text's space in the layout, unlike the GONE used for the
                // other views.
                binding.descriptionTxt.visibility = if (it) View.VISIBLE else View.INVISIBLE
            }
            connectionNavigation.observe(viewLifecycleOwner) {
                // Only a non-null event content triggers navigation, so observers that fire again
                // for the same event value do not navigate twice.
                it?.getContentIfNotHandledOrReturnNull()?.let {
                    val action =
                        FridgeUnlockFragmentDirections.actionFridgeConnection(
                            it.first,
                            it.second,
                            fridgeReservationId
                        )
                    findNavController().navigate(action)
                }
            }
            bluetoothSettingsRequest.observe(viewLifecycleOwner) {
                // Each emission opens the system prompt to enable Bluetooth; its result is not
                // handled here.
                startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
            }
            closeNavigation.observe(viewLifecycleOwner) {
                it?.getContentIfNotHandledOrReturnNull()?.let {
                    requireActivity().finish()
                }
            }
            modeBottomSheetVisible.observe(viewLifecycleOwner) {
                if (it)
                    selectVmUseBottomSheet.show()
                else
                    selectVmUseBottomSheet.dismiss()
            }
            modeBottomSheetVmData.observe(viewLifecycleOwner) {
                // Reservation setters are used only when both a reservation id has arrived and the
                // wallet check passes; otherwise the plain VM data is shown.
                if (fridgeReservationId != null && getWalletHasFridgeReservation()) {
                    selectVmUseBottomSheet.setReservationVm(it)
                } else {
                    selectVmUseBottomSheet.setVm(it)
                }
            }
            modeBottomSheetListData.observe(viewLifecycleOwner) {
                if (fridgeReservationId != null && getWalletHasFridgeReservation()) {
                    selectVmUseBottomSheet.setReservationVmModes(it)
                } else {
                    selectVmUseBottomSheet.setVmModes(it)
                }
            }
            userBanned.observe(viewLifecycleOwner) {
                it?.getContentIfNotHandledOrReturnNull()?.let {
                    onUserBanned()
                }
            }
            openChromeTab.observe(viewLifecycleOwner) {
                it?.getContentIfNotHandledOrReturnNull()?.let(::openChromeTab)
            }
            receiptNavigation.observe(viewLifecycleOwner) {
                it?.getContentIfNotHandledOrReturnNull()?.let {
                    startActivity(
                        ConnectionActivity.getReceiptNavigationIntent(
                            requireActivity(), it
                        )
                    )
                    // Finishing after starting the receipt screen keeps back navigation from
                    // returning to this unlock screen.
                    requireActivity().finish()
                }
            }
            userHasFridgeReservation.observe(viewLifecycleOwner) {
                // Overwrites the id on every emission, including with null, which sends later
                // sheet updates back to the plain setters.
                fridgeReservationId = it
            }
        }
    }

    private fun openChromeTab(reservationUrl: String) {
        val colorSchemeParams = CustomTabColorSchemeParams.Builder()
            .setToolbarColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
            .build()
        val customTabsIntent = CustomTabsIntent.Builder()
            .setDefaultColorSchemeParams(colorSchemeParams)
            .build()
        // FLAG_ACTIVITY_CLEAR_TOP is added to the custom tab intent before launch; reservationUrl
        // is parsed as given.
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        customTabsIntent.launchUrl(requireContext(), Uri.parse(reservationUrl))
    }

    private fun onUserBanned() {
        // The result code is set before finishing so the activity that started FridgeActivity can
        // react to the ban.
        requireActivity().setResult(FridgeActivity.RESULT_USER_BANNED)
        requireActivity().finish()
    }

    /**
     * Wires each sheet callback to a fragment method, and any dismissal is reported to the view
     * model so its sheet-visible state can be updated.
     */
    private fun buildSelectVmUseBottomSheet() =
        SelectVmModeBottomSheet(
            requireContext(),
            ::onModeItemClick,
            ::onAddCardClick,
            ::onNotNowClick,
            DialogInterface.OnDismissListener { viewModel.bottomSheetDismissed() }
        )

    private fun onModeItemClick(vmMode: VmMode) {
        // The activity is passed along because the view model's mode handling takes it as an
        // argument.
        lifecycleScope.launch { viewModel.onModeClicked(vmMode, requireActivity()) }
    }

    private fun onAddCardClick(creditCardMode: CreditCardMode) {
        lifecycleScope.launch { viewModel.addCardClicked(requireActivity(), creditCardMode) }
    }

    private fun onNotNowClick() {
        viewModel.notNowClicked()
    }
}
