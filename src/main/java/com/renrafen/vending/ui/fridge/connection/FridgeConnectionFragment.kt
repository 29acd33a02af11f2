/*
 * Shows the connection screen for a selected fridge, with its logo, title, credit, mode, loading
 * animation and action buttons, all driven by FridgeConnectionViewModel. onViewCreated binds the
 * logo and order-list button from the navigation arguments, subscribes to the view model's
 * LiveData fields, then starts initialize with those arguments. Back presses go to the view model,
 * which answers through backEvent. The back, close, logout and receipt events are unwrapped with
 * getContentIfNotHandledOrReturnNull and ignored when that returns null.
 */
package com.renrafen.vending.ui.fridge.connection

import android.content.Context
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.binaryfork.spanny.Spanny
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentFridgeConnectionBinding
import com.renrafen.vending.ui.adapter.WayToUseAdapter
import com.renrafen.vending.ui.base.BaseConnectionFragment
import com.renrafen.vending.ui.connection.ConnectionActivity
import com.renrafen.vending.ui.fridge.FridgeActivity
import com.renrafen.vending.ui.widget.custom.CustomTypefaceSpan
import com.renrafen.vending.util.images.CoilUtil
import com.squareup.picasso.Picasso
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * The annotation names BaseConnectionFragment as the base, so the Hilt_ superclass extends it.
 * That is where the binding property and the shared observeViewModel(viewModel) used below come
 * from.
 */
@AndroidEntryPoint(BaseConnectionFragment::class)
class FridgeConnectionFragment : Hilt_FridgeConnectionFragment<FragmentFridgeConnectionBinding>() {

    /**
     * Supplies vmSelected, modeSelected and the nullable fridgeReservationId. The reservation id
     * decides whether the order-list click listener is installed.
     */
    private val args: FridgeConnectionFragmentArgs by navArgs()

    /**
     * Scoped to this fragment rather than its view, so the view model outlives view recreation and
     * is told of the fragment's end in onDestroy.
     */
    private val viewModel: FridgeConnectionViewModel by viewModels()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created enabled and registered with this fragment as lifecycle owner, so it intercepts
        // back only while the fragment is active. The system back therefore never pops the stack
        // directly.
        val callback: OnBackPressedCallback =
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    onBackPressed()
                }
            }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    /**
     * Navigates nowhere by itself; any pop or finish happens in the backEvent observer once the
     * view model emits.
     */
    private fun onBackPressed() {
        viewModel.backPressed()
    }

    /**
     * The view model is notified before the base teardown runs. This is the fragment's onDestroy,
     * not onDestroyView.
     */
    override fun onDestroy() {
        viewModel.onDestroy()
        super.onDestroy()
    }

    private fun setupListeners() {
        // With no logo URL the image becomes INVISIBLE, not GONE, so it still keeps its space in
        // the layout.
        args.vmSelected.logoUrl?.let {
            CoilUtil.loadImageAsSvg(
                context = requireContext(),
                image = binding.mainAppImage,
                uri = args.vmSelected.logoUrl,
                placeholderId = R.drawable.mp_splash_logo
            )
        } ?: run {
            binding.mainAppImage.visibility = View.INVISIBLE
        }
        binding.creditFreeUseLayout.isVisible = false
        // The listener is set only when a reservation id exists; otherwise disconnectBtn gets no
        // click handler here.
        args.fridgeReservationId?.let {
            binding.disconnectBtn.setOnClickListener {
                val orderList =
                    FridgeConnectionFragmentDirections.goToOrderList(
                        fridgeReservationId = args.fridgeReservationId
                    )
                findNavController().navigate(orderList)
            }
        }
    }

    private fun observeViewModel() {
        // The base class's observers are attached first, then this screen's own ones.
        super.observeViewModel(viewModel)
        with(viewModel) {
            vmTypeIcon.observe(viewLifecycleOwner) {
                binding.vmTypeImg.setImageResource(it)
            }
            // Builds the title from the string resource, adding " - name" only for a non-empty
            // nameToShow. For example "Fridge" and "Lobby" give "Fridge - Lobby". A description
            // adds a second line at 0.875 size in the regular font.
            vmLabel.observe(viewLifecycleOwner) { fridge ->
                var vmSelectedLabel = getString(fridge.title)
                if (!fridge.nameToShow.isNullOrEmpty()) {
                    vmSelectedLabel += " - " + fridge.nameToShow
                }
                val title = Spanny(vmSelectedLabel)
                fridge.description?.let {
                    title.append(
                        "\n" + getString(it),
                        RelativeSizeSpan(0.875f),
                        CustomTypefaceSpan(
                            ResourcesCompat.getFont(requireContext(), R.font.gilroy_regular),
                        )
                    )
                }
                binding.vmTitleTxt.text = title
            }
            // Both this and preAuthAmount write creditTxt, so whichever emits last is what the
            // user sees. The value goes on a second line at 1.67 size, bold and dark gray.
            currencyCredit.observe(viewLifecycleOwner) {
                val creditSpanny = Spanny(getString(R.string.connect_vm_current_credit))
                    .append("\n")
                    .append(
                        it,
                        RelativeSizeSpan(1.67f),
                        CustomTypefaceSpan(
                            ResourcesCompat.getFont(requireContext(), R.font.gilroy_bold),
                        ),
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.darkGray
                            )
                        )
                    )
                binding.creditTxt.text = creditSpanny
            }
            preAuthAmount.observe(viewLifecycleOwner) { label ->
                val creditSpanny = Spanny(getString(R.string.connect_vm_pre_auth_amount))
                    .append("\n")
                    .append(
                        label,
                        RelativeSizeSpan(1.67f),
                        CustomTypefaceSpan(
                            ResourcesCompat.getFont(requireContext(), R.font.gilroy_bold),
                        ),
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.darkGray
                            )
                        )
                    )
                binding.creditTxt.text = creditSpanny
            }
            modeIcon.observe(viewLifecycleOwner) {
                binding.modeImg.setImageResource(it)
            }
            // pair.first is a drawable used as both placeholder and error image, and pair.second
            // is the address to load. It targets the same modeImg as modeIcon.
            modeRemoteIcon.observe(viewLifecycleOwner) { pair ->
                Picasso.get()
                    .load(pair.second)
                    .placeholder(pair.first)
                    .error(pair.first)
                    .into(binding.modeImg)
            }
            modeLabel.observe(viewLifecycleOwner) {
                binding.modeTxt.text = it
            }
            // Plain text and string-resource labels share modeTxt, so the later emission wins.
            modeLabelRes.observe(viewLifecycleOwner) {
                binding.modeTxt.setText(it)
            }
            waysToUse.observe(viewLifecycleOwner) {
                binding.wayToUseRecycler.adapter = WayToUseAdapter(it)
            }
            animationRaw.observe(viewLifecycleOwner) {
                // Playback starts as soon as the raw animation is set. Repeat count and speed
                // arrive through their own observers and may apply before or after this.
                binding.loadingAnim.setAnimation(it)
                binding.loadingAnim.playAnimation()
            }
            animationRepeat.observe(viewLifecycleOwner) {
                binding.loadingAnim.repeatCount = it
            }
            animationSpeed.observe(viewLifecycleOwner) {
                binding.loadingAnim.speed = it
            }
            disconnectVisible.observe(viewLifecycleOwner) {
                binding.disconnectBtn.isVisible = it
            }
            selectNewVmVisible.observe(viewLifecycleOwner) {
                binding.selectNewBtn.isVisible = it
            }
            closeVisible.observe(viewLifecycleOwner) {
                binding.closeImg.isVisible = it
            }
            cardAlpha.observe(viewLifecycleOwner) {
                binding.infoLayout.alpha = it
            }
            retryVisible.observe(viewLifecycleOwner) {
                binding.retryBtn.isVisible = it
            }
            statusText.observe(viewLifecycleOwner) {
                binding.statusTxt.setText(it)
            }
            cardHeaderBackground.observe(viewLifecycleOwner) {
                // Only the second element of the pair is used, as a color resource.
                val color = ContextCompat.getColor(requireContext(), it.second)
                binding.statusLayout.setBackgroundColor(color)
            }
            backEvent.observe(viewLifecycleOwner) {
                // Returns for a null event or one whose content has already been taken, so one
                // emission is acted on at most once.
                if (it?.getContentIfNotHandledOrReturnNull() == null) {
                    return@observe
                }
                // popBackStack returns false when nothing is left to pop, and then the whole
                // activity closes instead.
                if (findNavController().popBackStack().not()) {
                    requireActivity().finish()
                }
            }
            freeVendVisible.observe(viewLifecycleOwner) {
                binding.freeVendImg.isVisible = it
                binding.freeVendNumTxt.isVisible = it
            }
            freeVendLabel.observe(viewLifecycleOwner) {
                binding.freeVendNumTxt.text = it.toString()
            }
            freeVendIcon.observe(viewLifecycleOwner) {
                binding.freeVendImg.setImageResource(it)
            }
            closeNavigation.observe(viewLifecycleOwner) {
                it?.getContentIfNotHandledOrReturnNull() ?: return@observe
                requireActivity().finish()
            }
            logoutNavigation.observe(viewLifecycleOwner) {
                it?.getContentIfNotHandledOrReturnNull() ?: return@observe
                // The result is set before finish so the activity that started FridgeActivity
                // receives the logout code.
                requireActivity().setResult(FridgeActivity.RESULT_LOGOUT)
                requireActivity().finish()
            }
            receiptNavigation.observe(viewLifecycleOwner) { event ->
                event?.getContentIfNotHandledOrReturnNull()?.let { receipt ->
                    startActivity(
                        ConnectionActivity.getReceiptNavigationIntent(requireActivity(), receipt)
                    )
                    // Finishing after opening the receipt keeps this screen out of the back stack.
                    requireActivity().finish()
                }
            }
            // The emitted value is ignored: any emission makes disconnectBtn visible and relabels
            // it as the order list, which pairs with the listener from setupListeners.
            // disconnectVisible can still change its visibility later.
            reservationButton.observe(viewLifecycleOwner) {
                binding.disconnectBtn.setVisibility(View.VISIBLE)
                binding.disconnectBtn.text = getString(R.string.order_list)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
        // Runs after the listeners and observers are attached, so the values initialize emits
        // reach the view. It is launched in the fragment's lifecycleScope, not the view's.
        lifecycleScope.launch {
            viewModel.initialize(args.vmSelected, args.modeSelected, args.fridgeReservationId)
        }
    }
}
