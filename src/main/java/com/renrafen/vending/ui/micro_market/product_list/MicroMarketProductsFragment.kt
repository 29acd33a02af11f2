/*
 * Shows a searchable product list in one of two flows chosen by navigation arguments: a machine
 * flow when vmSelected is present and a micro-market flow when serviceData is present, with
 * vmSelected checked first wherever both are tested. The fragment picks the adapter, the view
 * model init call and the barcode action by the same check, then forwards clicks, search text and
 * back presses to the view model. Results return through LiveData: whole lists, single-item
 * updates, the empty state and navigation events. The binding is only valid between onCreateView
 * and onDestroyView.
 */
package com.renrafen.vending.ui.micro_market.product_list

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.databinding.FragmentMicroMarketProductsBinding
import com.renrafen.vending.ui.base.BaseFragment
import com.renrafen.vending.ui.micro_market.adapters.FridgeProductAdapter
import com.renrafen.vending.ui.micro_market.adapters.MKProductAdapter
import com.renrafen.vending.ui.micro_market.models.FridgeProduct
import com.renrafen.vending.ui.micro_market.new_mk_models.MicroMarketShoppingCartDetailModel
import com.renrafen.vending.util.hideKeyboard
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment::class)
class MicroMarketProductsFragment : Hilt_MicroMarketProductsFragment() {

    private var _binding: FragmentMicroMarketProductsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so callbacks must not touch it
     * outside that window.
     */
    private val binding get() = _binding!!

    private val viewModel: MicroMarketProductsViewModel by viewModels()

    private val args: MicroMarketProductsFragmentArgs by navArgs()

    /**
     * Lazy, so each adapter is built on first use and kept for the fragment instance, across view
     * recreation; it is also first touched when its list LiveData emits.
     */
    private val adapter by lazy {
        FridgeProductAdapter(
            ::onProductItemClick,
            ::onProductAddClick
        )
    }

    private val mkAdapter by lazy {
        MKProductAdapter(
            ::onMKProductItemClick,
            ::onMKProductAddClick
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMicroMarketProductsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Releases the view tree while the fragment may stay on the back stack; any later binding
        // access throws.
        _binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        requireActivity().hideKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
        // Observers are registered in the line above, before init starts. If neither argument is
        // set, no init runs and the list stays empty.
        lifecycleScope.launch {
            when {
                args.vmSelected != null -> viewModel.init(requireActivity(), args.vmSelected!!, args.cartId)
                args.serviceData != null -> viewModel.initMK(args.serviceData!!, args.cartId)
            }
        }
    }

    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener { viewModel.backPressed() }

        when {
            // Uses the same branch order as the init in onViewCreated, so the attached adapter
            // matches the list the view model fills.
            args.vmSelected != null -> { binding.productsRv.adapter = adapter }
            args.serviceData != null -> { binding.productsRv.adapter = mkAdapter }
        }

        binding.barcodeImg.setOnClickListener {
            when {
                args.vmSelected != null -> viewModel.barcodeClicked()
                args.serviceData != null -> viewModel.mkBarcodeClicked(args.serviceData!!)
            }
        }

        // Returning true consumes every editor action, so after hiding the keyboard no default IME
        // handling follows.
        binding.searchEdit.setOnEditorActionListener { _, _, _ ->
            requireActivity().hideKeyboard()
            binding.searchEdit.clearFocus()
            true
        }

        binding.searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A new coroutine is launched for each text change, passing the current Editable.
                lifecycleScope.launch { viewModel.searchTextChanged(s) }
            }
        })

        binding.closeImg.setOnClickListener { viewModel.closeClick() }
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel) //superclass observers
        viewModel.backNavigation.observe(viewLifecycleOwner) {
            // The event wrapper yields its content once, so a re-delivered value after the view is
            // recreated does not pop the back stack again.
            it?.getContentIfNotHandledOrReturnNull()?.let {
                findNavController().popBackStack()
            }
        }
        viewModel.backHomeNavigation.observe(viewLifecycleOwner) {
            requireActivity().finish()
        }
        viewModel.clearSearch.observe(viewLifecycleOwner) {
            it?.getContentIfNotHandledOrReturnNull()?.let {
                binding.searchEdit.text.clear()
            }
        }
        // Both lists are observed in either flow; only the adapter attached to productsRv is
        // shown.
        viewModel.productItems.observe(viewLifecycleOwner) {
            adapter.submitList(it)
        }
        viewModel.mkProductItems.observe(viewLifecycleOwner) {
            mkAdapter.submitList(it)
        }
        viewModel.updateProductItem.observe(viewLifecycleOwner) {
            adapter.updateItem(it)
        }
        viewModel.updateMKProductItem.observe(viewLifecycleOwner) {
            mkAdapter.updateItem(it)
        }
        viewModel.emptyVisible.observe(viewLifecycleOwner) {
            binding.emptyTxt.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.scanProductNavigation.observe(viewLifecycleOwner) {
            it?.getContentIfNotHandledOrReturnNull()?.let {
                // The pair's first value goes to the first goToProductScan argument and its second
                // to the third, with the second left null. The micro-market variant below passes
                // its second value in the second slot instead.
                findNavController().navigate(
                    MicroMarketProductsFragmentDirections.goToProductScan(it.first, null, it.second)
                )
            }
        }
        viewModel.scanMkProductNavigation.observe(viewLifecycleOwner) {
            it?.getContentIfNotHandledOrReturnNull()?.let {
                findNavController().navigate(
                    MicroMarketProductsFragmentDirections.goToProductScan(it.first, it.second, null)
                )
            }
        }
        // The pair's first action is passed as the first callback and its second action as the
        // second callback of the full-screen notice.
        viewModel.noConnection.observe(viewLifecycleOwner) { retryAction ->
            viewModel.fullScreenManager.showNoConnectionFullScreen(
                this,
                { retryAction.first.invoke() },
                { retryAction.second.invoke() }
            )
        }
    }

    //region callbacks
    private fun onProductItemClick(fridgeProduct: FridgeProduct) {
        viewModel.productItemClick(fridgeProduct)
    }
    private fun onMKProductItemClick(fridgeProduct: MicroMarketShoppingCartDetailModel) {
        viewModel.productMKItemClick(fridgeProduct)
    }
    private fun onProductAddClick(fridgeProduct: FridgeProduct) {
        lifecycleScope.launch {
            viewModel.productAddClick(fridgeProduct)
        }
    }
    private fun onMKProductAddClick(fridgeProduct: MicroMarketShoppingCartDetailModel) {
        lifecycleScope.launch {
            // The view model call needs serviceData, so without it a micro-market add click does
            // nothing.
            if (args.serviceData != null) {
                viewModel.productMKAddClick(args.serviceData!!, fridgeProduct)
            }
        }
    }
    //endregion
}
