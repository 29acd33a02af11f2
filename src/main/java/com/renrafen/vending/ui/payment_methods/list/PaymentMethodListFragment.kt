/*
 * Shows the user's saved payment methods and forwards every user action to
 * PaymentMethodListViewModel, whose LiveData then drives the screen. The view binding exists only
 * between onCreateView and onDestroyView, and all observers are tied to viewLifecycleOwner so they
 * stop when the view is destroyed. Loading starts in onViewCreated after listeners and observers
 * are in place, so the first emissions reach the views. One-shot events from the view model either
 * open a URL in a browser custom tab or finish the hosting activity.
 */
package com.renrafen.vending.ui.payment_methods.list

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentPaymentMethodListBinding
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.payment_methods.adpaters.PaymentMethodAdapter
import com.renrafen.vending.ui.payment_methods.models.PaymentMethodModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseMvvmFragment::class)
class PaymentMethodListFragment : Hilt_PaymentMethodListFragment() {

    private var _binding: FragmentPaymentMethodListBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView, so only use
     * it while the view exists.
     */
    private val binding get() = _binding!!
    val viewModel: PaymentMethodListViewModel by viewModels()

    /**
     * Lazily built on first access in setupListeners; as a fragment field it outlives view
     * recreation and is reattached to each new RecyclerView.
     */
    private val pmAdapter: PaymentMethodAdapter by lazy {
        PaymentMethodAdapter(
            ::onItemRemoveClick,
            ::onItemFavoriteClick
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passes false for attaching because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentPaymentMethodListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view hierarchy be collected while the fragment
        // instance stays alive.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Reset to 0 on every resume, including when the user comes back from an opened custom
        // tab.
        viewModel.mutexAddCard = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()

        // REGION: loading data
        lifecycleScope.launch { viewModel.init(requireActivity()) }
        // END REGION
    }


    private fun setupListeners() {
        // REGION: toolbar back
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }
        // END REGION

        // REGION: Add new card
        binding.addCardBtn.setOnClickListener {
            lifecycleScope.launch {
                viewModel.addCardClicked(requireActivity())
            }
        }
        // END REGION

        // REGION: Payment methods recyclerview
        binding.paymentMethodsRv.adapter = pmAdapter
        // END REGION

    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        // REGION: data updates
        viewModel.paymentMethodList.observe(viewLifecycleOwner) {
            pmAdapter.submitList(it)
        }

        viewModel.paymentMethodEmptyVisible.observe(viewLifecycleOwner) {
            binding.emptyLayout.visibility = if (it) View.VISIBLE else View.GONE
        }

        viewModel.waitPaymentMethodTitle.observe(viewLifecycleOwner) {
            binding.titlePage.text = it
        }

        viewModel.waitPaymentMethodSubTitle.observe(viewLifecycleOwner) {
            binding.messagePage.text = it
        }

        viewModel.paymentMethodListVisible.observe(viewLifecycleOwner) {
            binding.paymentMethodsRv.visibility = if (it) View.VISIBLE else View.GONE
        }
        // END REGION

        // REGION: navigation
        viewModel.openChromeTab.observe(viewLifecycleOwner) {
            // Only non-null content opens a tab; both the LiveData value and the content it yields
            // may be null.
            it?.getContentIfNotHandledOrReturnNull()?.let { url ->
                openChromeTab(url)
            }
        }

        viewModel.closeNavigation.observe(viewLifecycleOwner) {
            it?.getContentIfNotHandledOrReturnNull()?.let {
                requireActivity().finish()
            }
        }
        // END REGION

        // REGION: cloudpayments
        viewModel.handleCloudpaymentsUIData.observe(viewLifecycleOwner) {
            // When the flag is true the add button is hidden and both texts are overwritten; later
            // emissions of the title or subtitle LiveData replace them again.
            binding.addCardBtn.visibility = if (!it) View.VISIBLE else View.GONE
            if (it) {
                binding.titlePage.text = getString(R.string.cloudpayments_title_page)
                binding.messagePage.text = getString(R.string.cloudpayments_message_page)
            }
        }

        viewModel.startFinalize.observe(viewLifecycleOwner) {
            // Every emission starts a separate finalize coroutine, so repeated values cause
            // repeated calls.
            lifecycleScope.launch { viewModel.finalizeAddCard(it) }
        }
        // END REGION
    }

    fun onItemRemoveClick(item: PaymentMethodModel) {
        lifecycleScope.launch {
            // activity is passed as is and is null if the fragment is detached when the coroutine
            // runs.
            viewModel.itemRemoveClicked(item, activity)
        }
    }

    fun onItemFavoriteClick(item: PaymentMethodModel) {
        lifecycleScope.launch {
            viewModel.itemFavoriteClicked(item)
        }
    }

    // Private functions
    private fun openChromeTab(url: String) {
        val customTabsIntent = CustomTabsIntent.Builder()
            .setDefaultColorSchemeParams(
                CustomTabColorSchemeParams.Builder()
                    .setToolbarColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                    .build()
            )
            .build()
        // FLAG_ACTIVITY_CLEAR_TOP is added to the intent before the URL is launched.
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        customTabsIntent.launchUrl(requireContext(), Uri.parse(url))
    }
}
