/*
 * Shows the screen for connecting to a vending machine, driven by VmConnectionViewModel. The
 * navigation arguments go into the view model's initialize call. Click listeners and a time-set
 * broadcast receiver send user actions and clock changes to the view model through coroutines
 * launched in lifecycleScope. Observers take what the view model publishes and apply it to the
 * views: spanned labels, icons, animations, button visibility, and one-shot events that navigate,
 * pop the back stack, finish the activity or show an error dialog. The receiver is registered in
 * onResume, unregistered in onPause, and unregistered once more inside a try block from onDestroy.
 */
package com.renrafen.vending.ui.connection.vm_connection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.binaryfork.spanny.Spanny
import com.renrafen.vending.databinding.FragmentConnectionBinding
import com.renrafen.vending.manager.CrashlyticsManager
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.adapter.WayToUseAdapter
import com.renrafen.vending.ui.widget.custom.CustomTypefaceSpan
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.images.CoilUtil
import com.renrafen.vending.util.toFormattedAmount
import com.squareup.picasso.Picasso
import dagger.hilt.android.AndroidEntryPoint
import java.math.BigDecimal
import kotlinx.coroutines.launch
import notification.SupportManager

/**
 * Hilt generates Hilt_VmConnectionFragment with BaseMvvmFragment as its base, so this class gets
 * both injection and the base observeViewModel helper through it.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class VmConnectionFragment : Hilt_VmConnectionFragment() {

    private var _binding: FragmentConnectionBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding, so listeners and observers can only be
     * wired after inflation, as onViewCreated does.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentConnectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    private val args by navArgs<VmConnectionFragmentArgs>()
    private val viewModel by viewModels<VmConnectionViewModel>()

    /**
     * The coroutine is launched in the fragment's lifecycleScope, so it is cancelled if the
     * fragment is destroyed. The fragment itself is passed to handleTimeChanged.
     */
    private val timeChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(TAG, "Time changed detected")
            lifecycleScope.launch {viewModel.handleTimeChanged(this@VmConnectionFragment)}
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is enabled from the start and tied to this fragment's lifecycle. System
        // back presses go to the view model instead of the default back handling.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressed()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    /**
     * Registering on every resume pairs with the unregister in onPause, so the receiver only hears
     * time changes while the screen is in the foreground.
     */
    override fun onResume() {
        super.onResume()

        // Register receiver
        requireActivity().registerReceiver(
            timeChangeReceiver,
            IntentFilter(TIME_SET_INTENT)
        )
    }

    override fun onPause() {
        super.onPause()
        // Unregister receiver
        requireActivity().unregisterReceiver(timeChangeReceiver)
    }

    override fun onDestroy() {
        // The receiver cleanup runs before viewModel.onDestroy and before the superclass teardown.
        checkRegisterAndDisconnect()
        viewModel.onDestroy()
        super.onDestroy()
    }

    private fun checkRegisterAndDisconnect() {
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered. In the usual lifecycle, onPause has already done that, so the catch prints
        // and reports the exception rather than letting it crash.
        try {
            requireActivity().unregisterReceiver(timeChangeReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsManager.reportException(e)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
        // Observers are attached before initialize is launched, and the selected machine and mode
        // come straight from the navigation arguments.
        lifecycleScope.launch { viewModel.initialize(args.vmSelected, args.modeSelected) }
    }

    /**
     * The system back button and the close image both end here. The view model decides what to do
     * and replies through backEvent.
     */
    private fun onBackPressed() {
        viewModel.backPressed()
    }

    /**
     * Besides the click handlers, this sets the logo. When a logo URL exists, it is loaded as an
     * SVG with mp_splash_logo passed as the fallback drawable. Otherwise the image is made
     * INVISIBLE, which keeps its layout space.
     */
    private fun setupListeners() = with(binding) {
        if (args.vmSelected.logoUrl != null) {
            CoilUtil.loadImageAsSvg(
                requireContext(),
                mainAppImage,
                args.vmSelected.logoUrl,
                com.renrafen.vending.R.drawable.mp_splash_logo
            )
        } else {
            mainAppImage.visibility = View.INVISIBLE
        }

        alert.visibility = View.GONE

        disconnectBtn.setOnClickListener {
            lifecycleScope.launch {
                viewModel.disconnectClicked()
            }
        }

        closeImg.setOnClickListener { onBackPressed() }

        retryBtn.setOnClickListener {
            lifecycleScope.launch { viewModel.handleRetry(this@VmConnectionFragment) }
        }

        selectNewBtn.setOnClickListener {
            lifecycleScope.launch { viewModel.handleSelectNew(this@VmConnectionFragment) }
        }
    }

    private fun observeViewModel() {
        // Calls the base class overload that takes the view model; this private no-argument
        // function is a separate method.
        super.observeViewModel(viewModel)

        viewModel.vmTypeIcon.observe(viewLifecycleOwner) {
            binding.vmTypeImg.setImageResource(it)
        }

        viewModel.vmLabel.observe(viewLifecycleOwner) {
            // For example, a title resource plus nameToShow "A1" gives "<title> - A1", while a
            // null or empty name adds nothing. A description, if present, goes on a new line at
            // 87.5% size in the regular font.
            var label = getString(it.title)
            if (!it.nameToShow.isNullOrEmpty()) label += " - ${it.nameToShow}"

            val vmNameSpanny = Spanny(label)

            if (it.description != null) {
                vmNameSpanny.append(
                    "\n${getString(it.description!!)}",
                    RelativeSizeSpan(0.875f),
                    CustomTypefaceSpan(
                        ResourcesCompat.getFont(requireContext(), com.renrafen.vending.R.font.gilroy_regular)
                    )
                )
            }

            binding.vmTitleTxt.text = vmNameSpanny
        }

        // Credit and pre-auth amount both write creditTxt, so whichever stream emits last decides
        // the text. The value sits on a second line at 1.67x size, bold and dark gray.
        viewModel.currencyCredit.observe(viewLifecycleOwner) {
            val creditSpanny = Spanny(getString(com.renrafen.vending.R.string.connect_vm_current_credit))
                .append("\n")
                .append(
                    it,
                    RelativeSizeSpan(1.67F),
                    CustomTypefaceSpan(
                        ResourcesCompat.getFont(requireContext(), com.renrafen.vending.R.font.gilroy_bold)
                    ),
                    ForegroundColorSpan(ContextCompat.getColor(requireContext(), com.renrafen.vending.R.color.darkGray))
                )

            binding.creditTxt.text = creditSpanny
        }

        viewModel.preAuthAmount.observe(viewLifecycleOwner) {
            val amountSpanny = Spanny(getString(com.renrafen.vending.R.string.connect_vm_pre_auth_amount))
                .append("\n")
                .append(
                    it,
                    RelativeSizeSpan(1.67F),
                    CustomTypefaceSpan(
                        ResourcesCompat.getFont(requireContext(), com.renrafen.vending.R.font.gilroy_bold)
                    ),
                    ForegroundColorSpan(ContextCompat.getColor(requireContext(), com.renrafen.vending.R.color.darkGray))
                )

            binding.creditTxt.text = amountSpanny
        }


        viewModel.modeIcon.observe(viewLifecycleOwner) {
            binding.modeImg.setImageResource(it)
        }

        viewModel.modeRemoteIcon.observe(viewLifecycleOwner) {
            // first is the drawable resource used as placeholder and error image, and second is
            // what Picasso loads. A null emission throws here. This writes the same modeImg as
            // modeIcon, so the later emission wins.
            val modeImgIds = it!!
            Picasso.get()
                .load(it.second)
                .placeholder(modeImgIds.first)
                .error(modeImgIds.first)
                .into(binding.modeImg)
        }

        viewModel.modeLabel.observe(viewLifecycleOwner) {
            binding.modeTxt.text = it
        }

        // modeLabel sets modeTxt from a string, and this stream sets it from a resource id; the
        // last one to emit wins.
        viewModel.modeLabelRes.observe(viewLifecycleOwner) {
            binding.modeTxt.setText(it)
        }

        viewModel.waysToUse.observe(viewLifecycleOwner) {
            // Each emission builds a new adapter, which replaces the whole list.
            binding.wayToUseRecycler.adapter = WayToUseAdapter(it)
        }

        viewModel.animationRaw.observe(viewLifecycleOwner) {
            // A new raw resource restarts playback. Repeat count and speed arrive on their own
            // streams below.
            binding.loadingAnim.setAnimation(it)
            binding.loadingAnim.playAnimation()
        }

        viewModel.animationRepeat.observe(viewLifecycleOwner) { binding.loadingAnim.repeatCount = it }
        viewModel.animationSpeed.observe(viewLifecycleOwner) { binding.loadingAnim.speed = it }

        // Comparing to true treats a null emission as hidden.
        viewModel.disconnectVisible.observe(viewLifecycleOwner) { binding.disconnectBtn.isVisible = it == true }
        viewModel.selectNewVmVisible.observe(viewLifecycleOwner) { binding.selectNewBtn.isVisible = it == true }
        viewModel.closeVisible.observe(viewLifecycleOwner) { binding.closeImg.isVisible = it == true }
        viewModel.cardAlpha.observe(viewLifecycleOwner) { binding.infoLayout.alpha = it }

        viewModel.retryVisible.observe(viewLifecycleOwner) { binding.retryBtn.isVisible = it == true }
        viewModel.statusText.observe(viewLifecycleOwner) { binding.statusTxt.setText(it) }

        viewModel.cardHeaderBackground.observe(viewLifecycleOwner) {
            // Only the second value of the pair is used, as a color resource id; a null pair
            // throws.
            binding.statusLayout.setBackgroundColor(
                ContextCompat.getColor(requireContext(), it!!.second)
            )
        }

        viewModel.backEvent.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandledOrReturnNull()?.let {
                // If there is no back stack entry to pop, the whole activity is closed instead.
                if (!findNavController().popBackStack()) requireActivity().finish()
            }
        }

        viewModel.freeVendVisible.observe(viewLifecycleOwner) {
            binding.freeVendImg.isVisible = it == true
            binding.freeVendNumTxt.isVisible = it == true
        }
        viewModel.freeVendLabel.observe(viewLifecycleOwner) {
            // The image is forced visible, but the number text keeps whatever visibility
            // freeVendVisible last set.
            binding.freeVendNumTxt.text =
                "${getString(com.renrafen.vending.R.string.start_connection_remaining_label)} $it"
            binding.freeVendImg.setImageDrawable(
                resources.getDrawable(com.renrafen.vending.R.drawable.mp_gift_square_icon)
            )
            binding.freeVendImg.visibility = View.VISIBLE
        }
        viewModel.freeVendWalletCreditLabel.observe(viewLifecycleOwner) { credit ->
            if (credit != null && credit > 0.0) {
                // For example, credit 2.5 shows the remaining label followed by
                // BigDecimal(2.5).toFormattedAmount(), with the coin icon. Zero, negative or null
                // credit hides both views.
                binding.freeVendImg.visibility = View.VISIBLE
                binding.freeVendNumTxt.visibility = View.VISIBLE
                binding.freeVendNumTxt.text =
                    "${getString(com.renrafen.vending.R.string.start_connection_remaining_label)} ${
                        BigDecimal(credit).toFormattedAmount()
                    }"
                binding.freeVendImg.setImageDrawable(
                    resources.getDrawable(com.renrafen.vending.R.drawable.mp_general_coin_square_icon)
                )
            } else {
                binding.freeVendImg.visibility = View.GONE
                binding.freeVendNumTxt.visibility = View.GONE
            }
        }
        viewModel.freeVendIcon.observe(viewLifecycleOwner) {
            // This sets the same image that the label and wallet-credit observers set, so the
            // latest emission decides the icon.
            binding.freeVendImg.setImageResource(it)
        }

        viewModel.receiptNavigation.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandledOrReturnNull()?.let { receipt ->
                VmConnectionFragmentDirections
                    .actionTransactionCompleted(receipt)
                    .also(findNavController()::navigate)
            }
        }

        viewModel.closeNavigation.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandledOrReturnNull()?.let {
                requireActivity().finish()
            }
        }

        viewModel.showNoMoreConnectedBleAlert.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandledOrReturnNull()?.let {
                // SupportManager picks the message resource from the activity. The single button
                // closes the activity.
                AlertDialogManager.showFullScreenErrorDialog(
                    hostActivity = requireActivity(),
                    titleResId = com.renrafen.vending.R.string.generic_something_went_wrong_error,
                    messageResId = SupportManager.retrieveTransactionErrorMessage(requireActivity()),
                    btnTextResId = com.renrafen.vending.R.string.generic_close,
                    btnClick = { requireActivity().finish() }
                )
            }
        }
    }

    companion object {
        /**
         * The system broadcast action for a manual clock change, used as the receiver's filter.
         */
        const val TIME_SET_INTENT = "android.intent.action.TIME_SET"
        const val TAG = "ConnectionFragment"
    }
}
