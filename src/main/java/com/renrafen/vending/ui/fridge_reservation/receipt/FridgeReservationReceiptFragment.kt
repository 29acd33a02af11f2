/*
 * Shows the receipt screen after a fridge reservation and mirrors the view model's LiveData onto
 * the layout. The view model holds all the state, and the fragment only renders what it emits.
 * Listeners and observers are set up before initialize is launched with the navigation arguments,
 * so early emissions reach the views. Leaving the screen goes only through the close or
 * back-to-home events, each of which finishes the hosting activity.
 */
package com.renrafen.vending.ui.fridge_reservation.receipt

import android.content.Context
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
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FridgeReservationReceiptFragmentBinding
import com.renrafen.vending.ui.adapter.FridgeReceiptListAdapter
import com.squareup.picasso.Picasso
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseMvvmFragment::class)
class FridgeReservationReceiptFragment : Hilt_FridgeReservationReceiptFragment() {

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Swallow the system back press while the receipt is shown
    val callback = object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() {
      }
    }
    // Registered with this fragment as lifecycle owner, so the back press is blocked only while
    // the fragment is started, and the callback is dropped when the fragment is destroyed.
    requireActivity().onBackPressedDispatcher.addCallback(this, callback)
  }

  companion object {
    const val TAG = "TransactionCompletedFragment"
  }

  private val viewModel: FridgeReservationReceiptViewModel by viewModels()

  private var _binding: FridgeReservationReceiptFragmentBinding? = null
  /**
   * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
   * NullPointerException.
   */
  private val binding get() = _binding!!

  private val args: FridgeReservationReceiptFragmentArgs by navArgs()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    _binding = FridgeReservationReceiptFragmentBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Drops the view references, because the fragment can outlive its view.
    _binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupListeners()
    observeViewModel()
    lifecycleScope.launch {
      viewModel.initialize(
        requireActivity(),
        args.receiptModel,
        args.timeSlot,
      )
    }
  }

  private fun setupListeners() {
    binding.apply {
      // The toolbar arrow and the close button both call closeClicked; the result comes back
      // through closeNavigation, not from this call.
      toolbar.setNavigationOnClickListener { lifecycleScope.launch { viewModel.closeClicked() } }
      closeBtn.setOnClickListener { lifecycleScope.launch { viewModel.closeClicked() } }
    }
  }

  private fun observeViewModel() {
    super.observeViewModel(viewModel)
    with(viewModel) {
      backToHomeNavigation.observe(
        viewLifecycleOwner,
        Observer {
          // Finishes only when the event yields non-null content, so a null event, or one whose
          // content call returns null, does nothing.
          if (it?.getContentIfNotHandledOrReturnNull() != null)
            requireActivity().finish()
        }
      )

      receiptItems.observe(viewLifecycleOwner) {
        // Each emission builds a new adapter, replacing the whole list.
        binding.productsRecycler.adapter = FridgeReceiptListAdapter(it)
      }

      vmLabel.observe(viewLifecycleOwner) {
        // The first value is a string resource and the second an optional suffix. For example, a
        // resource reading "Fridge" with suffix "12" gives "Fridge 12", while a null or empty
        // suffix leaves the resource text alone.
        var label = getString(it.first)
        if (!it.second.isNullOrEmpty()) {
          label += " ${it.second}"
        }
        binding.vmTitleTxt.text = label
      }
      // Writes the same view as vmLabel, so whichever emits last is shown.
      fridgeTitle.observe(viewLifecycleOwner) { binding.vmTitleTxt.text = it }
      vmLabelVisible.observe(viewLifecycleOwner) {
        binding.vmTitleTxt.visibility = if (it) View.VISIBLE else View.GONE
      }

      totalText.observe(viewLifecycleOwner) { binding.totalPayedTxt.text = it }
      modeIcon.observe(viewLifecycleOwner) { binding.modeImg.setImageResource(it) }

      modeRemoteIcon.observe(viewLifecycleOwner) {
        // The first value is a drawable resource used as both placeholder and error image, and the
        // second is what Picasso loads. This shares modeImg with modeIcon.
        Picasso.get().load(it.second).placeholder(it.first).error(it.first).into(binding.modeImg)
      }

      modeLabel.observe(viewLifecycleOwner) { binding.modeTxt.text = it }
      // modeLabel sets plain text and this sets a resource id on the same view; the later emission
      // wins.
      modeLabelRes.observe(viewLifecycleOwner) { binding.modeTxt.setText(it) }
      messageVisible.observe(
        viewLifecycleOwner,
        Observer {
          binding.messageTxt.visibility = if (it) View.VISIBLE else View.GONE
        }
      )

      messageText.observe(
        viewLifecycleOwner,
        Observer {
          binding.messageTxt.text = it
        }
      )

      remainingAmountText.observe(
        viewLifecycleOwner,
        Observer {
          // The emitted value is ignored. Any emission hides the close button, its gradient and
          // the loading animation, and shows the toolbar, leaving the toolbar arrow as the way to
          // close.
          binding.closeBtn.visibility = View.GONE
          binding.closeBtnGradient.visibility = View.GONE
          binding.toolbar.visibility = View.VISIBLE
          binding.loadingAnim.visibility = View.GONE
        }
      )

      closeNavigation.observe(
        viewLifecycleOwner,
        Observer {
          if (it?.getContentIfNotHandledOrReturnNull() != null)
            requireActivity().finish()
        }
      )
    }
  }

  private fun openChromeTab(url: String) {
    val defaultColors = CustomTabColorSchemeParams.Builder()
      .setToolbarColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
      .build()
    val builder = CustomTabsIntent.Builder()
    val customTabsIntent = builder
      .setDefaultColorSchemeParams(defaultColors)
      .build()
    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

    customTabsIntent
      .launchUrl(requireContext(), Uri.parse(url))
  }
}
