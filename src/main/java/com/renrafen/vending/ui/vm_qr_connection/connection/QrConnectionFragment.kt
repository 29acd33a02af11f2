/*
 * Shows the live state of a QR-started connection to a vending machine by rendering whatever
 * QrConnectionViewModel publishes. onCreateView inflates the view binding, and onViewCreated then
 * sets listeners, subscribes every LiveData to the view lifecycle, and only afterwards launches
 * viewModel.initialize(), so values emitted during initialization already have observers. Back
 * presses go to the view model instead of the default back handling. Several streams write to the
 * same views (creditTxt, modeImg, modeTxt, the free-vend views), so whichever emits last decides
 * what is shown.
 */
package com.renrafen.vending.ui.vm_qr_connection.connection

import android.content.Context
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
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
import com.binaryfork.spanny.Spanny
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentConnectionBinding
import com.renrafen.vending.ui.adapter.WayToUseAdapter
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.connection.vm_connection.VmConnectionFragmentDirections
import com.renrafen.vending.ui.widget.custom.CustomTypefaceSpan
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.images.CoilUtil
import com.renrafen.vending.util.toFormattedAmount
import com.squareup.picasso.Picasso
import dagger.hilt.android.AndroidEntryPoint
import java.math.BigDecimal
import kotlinx.coroutines.launch

/**
 * Hilt's Gradle plugin generates Hilt_QrConnectionFragment as a subclass of BaseMvvmFragment,
 * which is why the class extends the generated name.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class QrConnectionFragment : Hilt_QrConnectionFragment() {

    /**
     * Set in onCreateView; binding throws a NullPointerException if it is read before that.
     */
    private var _binding: FragmentConnectionBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentConnectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The callback is registered with the fragment as lifecycle owner, so it is active only while
     * the fragment is started. Because it is created enabled, it takes every back press while
     * active.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    onBackPressed()
                }
            },
        )
    }

    /**
     * Scoped to this fragment, so the same instance survives configuration changes of this screen.
     */
    private val viewModel: QrConnectionViewModel by viewModels()

    /**
     * Listeners and observers must be in place before initialize() runs, or early emissions would
     * only reach the views when the observers attach.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()

        observeViewModel()

        // lifecycleScope follows the fragment, not its view, so the launched work is not cancelled
        // when only the view is destroyed.
        lifecycleScope.launch {
            viewModel.initialize()
        }
    }

    /**
     * Back only notifies the view model. Any closing or navigation happens later through the
     * closeNavigation or receiptNavigation observers.
     */
    private fun onBackPressed() {
        viewModel.backPressed()
    }

    private fun setupListeners() {
        // With no logo URL the image is INVISIBLE rather than GONE, so it still takes up its space
        // in the layout.
        if (viewModel.utils.logoUrl != null) {
            CoilUtil.loadImageAsSvg(requireContext(), binding.mainAppImage, viewModel.utils.logoUrl, R.drawable.mp_splash_logo)
        } else {
            binding.mainAppImage.visibility = View.INVISIBLE
        }

        // The close image starts hidden here. The closeVisible observer can show it later.
        binding.alert.visibility = View.GONE

        binding.disconnectBtn.setOnClickListener {
            viewModel.disconnectClicked()
        }

        binding.closeImg.visibility = View.GONE
        binding.closeImg.setOnClickListener {
            requireActivity().finish()
        }
    }

    private fun observeViewModel() {
        // Calls the base class overload before adding this screen's own observers.
        super.observeViewModel(viewModel)

        // animation
        viewModel.animationRaw.observe(viewLifecycleOwner) {
            binding.loadingAnim.setAnimation(it)
            binding.loadingAnim.playAnimation()
        }

        // animation repeat count
        viewModel.animationRepeat.observe(viewLifecycleOwner) {
            binding.loadingAnim.repeatCount = it
        }

        // speed anim
        viewModel.animationSpeed.observe(viewLifecycleOwner) {
            binding.loadingAnim.speed = it
        }

        // disconnect button visibility
        viewModel.disconnectVisible.observe(viewLifecycleOwner) {
            binding.disconnectBtn.isVisible = it
        }

        // select new vm button is always hidden
        viewModel.selectNewVmVisible.observe(viewLifecycleOwner) {
            // The emitted value is ignored, and each emission hides the button again.
            binding.selectNewBtn.isVisible = false
        }

        // "close" button visibility
        viewModel.closeVisible.observe(viewLifecycleOwner) {
            binding.closeImg.isVisible = it
        }

        // card alpha
        viewModel.cardAlpha.observe(viewLifecycleOwner) {
            binding.infoLayout.alpha = it
        }

        // "retry" button visibility
        viewModel.retryVisible.observe(viewLifecycleOwner) {
            binding.retryBtn.isVisible = it
        }

        // header status text
        viewModel.statusText.observe(viewLifecycleOwner) { text ->
            binding.statusTxt.setText(text)
        }

        // header background
        viewModel.cardHeaderBackground.observe(viewLifecycleOwner) { color ->
            binding.statusLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), color.second!!))
        }

        // navigation triggers
        viewModel.closeNavigation.observe(viewLifecycleOwner) {
            // Acts only on content that is returned non-null, and it finishes the whole activity
            // rather than popping this screen.
            it?.getContentIfNotHandledOrReturnNull()?.let {
                requireActivity().finish()
            }
        }
        // Passes the receipt as the argument of the transaction-completed action from the
        // VmConnectionFragment graph.
        viewModel.receiptNavigation.observe(viewLifecycleOwner) {
            it?.getContentIfNotHandledOrReturnNull()?.let { receipt ->
                val action = VmConnectionFragmentDirections.actionTransactionCompleted(receipt)
                findNavController().navigate(action)
            }
        }

        // vm type icon
        viewModel.vmTypeIcon.observe(viewLifecycleOwner) {
            binding.vmTypeImg.setImageResource(it)
        }

        // vm label
        viewModel.vmLabel.observe(viewLifecycleOwner) { vm ->
            val title = Spanny(
                getString(vm.title),
            )
            // A null or empty name adds no suffix. For example, "Coffee" with name "Lobby" becomes
            // "Coffee - Lobby".
            if (!vm.nameToShow.isNullOrEmpty()) {
                title.append(" - ${vm.nameToShow}")
            }
            // The optional description goes on a new line at 87.5% size in the regular font.
            vm.description?.let {
                title.append(
                    "\n${getString(it)}",
                    RelativeSizeSpan(.875f),
                    CustomTypefaceSpan(ResourcesCompat.getFont(requireContext(), R.font.gilroy_regular)),
                )
            }
            binding.vmTitleTxt.text = title
        }

        // mode icon
        viewModel.modeIcon.observe(viewLifecycleOwner) {
            binding.modeImg.setImageResource(it)
        }

        // mode remote icon
        viewModel.modeRemoteIcon.observe(viewLifecycleOwner) {
            // first is a drawable resource used as both placeholder and error image, and second is
            // what Picasso loads. This writes the same modeImg as modeIcon, so the later emission
            // wins.
            Picasso.get().load(it.second)
                .placeholder(it.first)
                .error(it.first)
                .into(binding.modeImg)
        }

        // mode label (plain string)
        viewModel.modeLabel.observe(viewLifecycleOwner) {
            // modeLabel and modeLabelRes both fill modeTxt, and whichever emits last is displayed.
            binding.modeTxt.text = it
        }

        // mode label (string resource)
        viewModel.modeLabelRes.observe(viewLifecycleOwner) {
            binding.modeTxt.setText(it)
        }

        // ways to use
        viewModel.waysToUse.observe(viewLifecycleOwner) { ways ->
            binding.wayToUseRecycler.adapter = WayToUseAdapter(ways)
        }

        // current credit
        viewModel.currencyCredit.observe(viewLifecycleOwner) {
            // The amount line is 1.67 times larger, bold and dark gray. preAuthAmount overwrites
            // this same text view with its own heading.
            binding.creditTxt.text = Spanny(getString(R.string.connect_vm_current_credit))
                .append("\n")
                .append(
                    it,
                    RelativeSizeSpan(1.67f),
                    CustomTypefaceSpan(ResourcesCompat.getFont(requireContext(), R.font.gilroy_bold)),
                    ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.darkGray)),
                )
        }

        // pre auth amount
        viewModel.preAuthAmount.observe(viewLifecycleOwner) {
            binding.creditTxt.text = Spanny(getString(R.string.connect_vm_pre_auth_amount))
                .append("\n")
                .append(
                    it,
                    RelativeSizeSpan(1.67f),
                    CustomTypefaceSpan(ResourcesCompat.getFont(requireContext(), R.font.gilroy_bold)),
                    ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.darkGray)),
                )
        }

        // free vend related

        viewModel.freeVendVisible.observe(viewLifecycleOwner) { visible ->
            binding.freeVendImg.isVisible = visible
            // This hides or shows the icon and the count together. freeVendLabel and
            // freeVendWalletCreditLabel can still change them afterwards.
            binding.freeVendNumTxt.isVisible = visible
        }

        // This forces the gift icon visible even after freeVendVisible emitted false, but it
        // leaves the text's visibility unchanged.
        viewModel.freeVendLabel.observe(viewLifecycleOwner) {
            binding.freeVendNumTxt.text = getString(R.string.start_connection_remaining_label) + " " + it
            binding.freeVendImg.setImageDrawable(resources.getDrawable(com.renrafen.vending.R.drawable.mp_gift_square_icon))
            binding.freeVendImg.visibility = View.VISIBLE
        }

        viewModel.freeVendWalletCreditLabel.observe(viewLifecycleOwner) {
            // A null, zero or negative credit hides both views. A positive value such as 3.0 shows
            // the label followed by BigDecimal(3.0) passed through toFormattedAmount, next to the
            // coin icon.
            if (it != null && it > 0.0) {
                binding.freeVendImg.visibility = View.VISIBLE
                binding.freeVendNumTxt.visibility = View.VISIBLE
                binding.freeVendNumTxt.text = getString(R.string.start_connection_remaining_label) + " " + BigDecimal(it).toFormattedAmount()
                binding.freeVendImg.setImageDrawable(resources.getDrawable(com.renrafen.vending.R.drawable.mp_general_coin_square_icon))
            } else {
                binding.freeVendImg.visibility = View.GONE
                binding.freeVendNumTxt.visibility = View.GONE
            }
        }

        // This replaces whichever gift or coin drawable was set by the two label observers above.
        viewModel.freeVendIcon.observe(viewLifecycleOwner) {
            binding.freeVendImg.setImageResource(it)
        }

        // error
        viewModel.errorDialog.observe(viewLifecycleOwner) {
            // A missing message falls back to the generic retry text and a missing code to "1000".
            // The dialog's close action finishes the activity.
            it.getContentIfNotHandledOrReturnNull()?.let { data ->

                val message: String = data.first ?: getString(R.string.generic_temporary_error_retry)
                val errorCode: String = data.second ?: "1000"

                AlertDialogManager.showFullScreenErrorDialog(
                    requireActivity(),
                    R.string.generic_something_went_wrong_error,
                    message,
                    R.string.generic_close,
                    { requireActivity().finish() },
                    errorCode = errorCode,
                )
            }
        }
    }
}
