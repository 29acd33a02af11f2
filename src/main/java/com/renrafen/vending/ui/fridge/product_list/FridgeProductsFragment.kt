/*
 * Shows the products of one selected fridge and lets the user search them by description and
 * narrow them by category chips. The fragment passes the nav arguments and the activity-wide
 * filter to FridgeProductsViewModel.initialize, then reacts to the view model's LiveData: product
 * lists, single-item updates, empty state, filters, office name and one-shot navigation events.
 * Search runs locally over the last emitted list. Chip clicks keep filterClickedList and the
 * isChecked flags in step and send the chosen codes back to the view model. Back press, toolbar up
 * and the change-delivery-point button all reset the activity filter to null before leaving.
 */
package com.renrafen.vending.ui.fridge.product_list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FridgeProductsFragmentBinding
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.fridge.FridgeActivity
import com.renrafen.vending.ui.fridge.adapters.FilterAdapter
import com.renrafen.vending.ui.fridge.adapters.FridgeProductListAdapter
import com.renrafen.vending.ui.fridge.models.FridgeProductItem
import com.renrafen.vending.ui.fridge.models.filter.FilterModel
import com.renrafen.vending.util.hideKeyboard
import com.renrafen.vending.util.network.models.PromoExtraData
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import okhttp3.internal.toImmutableList

/**
 * Hilt injects through the Hilt_FridgeProductsFragment superclass, which extends the
 * BaseMvvmFragment named in the annotation.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class FridgeProductsFragment : Hilt_FridgeProductsFragment() {

    /**
     * ALL is used in two ways: as the default value of the activity-wide filter, and as the
     * category code of the catch-all chip.
     */
    companion object {
        const val FILTER = "FILTER"
        const val DISCOUNT = "DISCOUNT"
        const val ALL = "ALL"
    }

    private var _binding: FridgeProductsFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    private val viewModel: FridgeProductsViewModel by viewModels()

    private val args by navArgs<FridgeProductsFragmentArgs>()

    private val adapter by lazy { FridgeProductListAdapter(::onItemClick) }
    private val filterAdapter by lazy { FilterAdapter(::filterClick) }

    var bleAddress: String? = null

    private var localList: ArrayList<FridgeProductItem>? = null
    lateinit var searchList: ArrayList<FridgeProductItem>

    /**
     * Category codes the user has chosen. It is empty at first and after an ALL click, and holds
     * only ALL after the last category is deselected.
     */
    var filterClickedList = mutableListOf<String>()
    /**
     * The chip models last emitted by viewModel.filters. filterClick mutates their isChecked flags
     * in place and expects the ALL chip at index 0.
     */
    var filterItem: List<FilterModel> = listOf()
    private var filterChosen : String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FridgeProductsFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Releases the binding so the fragment does not keep the view hierarchy alive after its
        // view is destroyed.
        _binding = null
        super.onDestroyView()
    }
    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard the search view may have opened, so it does not stay up over the
        // next screen.
        requireActivity().hideKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
        // The filter lives on the activity, so it survives this fragment being recreated. Every
        // exit path sets it to null, so a fresh entry starts from ALL.
        if ((requireActivity() as FridgeActivity).filter.isNullOrEmpty()) {
            (requireActivity() as FridgeActivity).filter = ALL
        }
        lifecycleScope.launch {
            // setupListeners and observeViewModel run first, so the adapters and observers are in
            // place before the view model starts loading.
            viewModel.initialize(args.vmSelected, (requireActivity() as FridgeActivity).filter, args.officeCod)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Back press takes the same path as the toolbar up button.
        val callback: OnBackPressedCallback =
            object : OnBackPressedCallback(true /* enabled by default */) {
                override fun handleOnBackPressed() {
                    (requireActivity() as FridgeActivity).filter = null
                    // No previous entry means this fragment is the graph's start destination, so
                    // leaving it closes the activity.
                    if (findNavController().previousBackStackEntry == null) {
                        requireActivity().finish()
                    } else {
                        if ((requireActivity() as FridgeActivity).listSize > 1) {
                            // With more than one office to choose from, this returns to office
                            // selection. popUpTo this fragment inclusive removes it from the
                            // stack, so back from there does not reopen it.
                            findNavController().navigate(
                                FridgeProductsFragmentDirections.selectOffice(null),
                                NavOptions.Builder().setPopUpTo(R.id.fridgeProductsFragment, true)
                                    .build()
                            )
                        } else {
                            requireActivity().finish()
                        }
                    }
                }
            }

        // Registering with the fragment as lifecycle owner makes the callback active only while
        // the fragment is started and removes it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener {
            (requireActivity() as FridgeActivity).filter = null

            if (findNavController().previousBackStackEntry == null) {
                requireActivity().finish()
            } else {
                if ((requireActivity() as FridgeActivity).listSize > 1) {
                    findNavController().navigate(
                        FridgeProductsFragmentDirections.selectOffice(null),
                        NavOptions.Builder().setPopUpTo(R.id.fridgeProductsFragment, true).build()
                    )
                } else {
                    requireActivity().finish()
                }
            }
        }

        binding.productsRv.adapter = adapter
        binding.filterList.adapter = filterAdapter

        binding.searchView.visibility = View.VISIBLE
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {

                // Filters the last full list from the view model, not the currently shown one, so
                // each keystroke searches all items. Typing before the first productItems emission
                // sets searchList does nothing, and products without a prodDescription match only
                // the empty query.
                if (!this@FridgeProductsFragment::searchList.isInitialized) return true
                // Example: the query "col" matches the descriptions "Cola" and "Iced Cold Tea"
                // because the check is a case-insensitive substring test.
                val filteredList = searchList.filter { it.prodDescription.orEmpty().contains(newText.orEmpty(), ignoreCase = true) }
                adapter.submitList(filteredList) {
                    // Scrolling to the top runs only after the diff is applied, so the first match
                    // is visible.
                    binding.productsRv.scrollToPosition(0)
                }

                return true
            }

        })

        binding.changeDeliveryPoint.setOnClickListener {
            (requireActivity() as FridgeActivity).filter = null
            // With listSize 0 or below neither branch runs, and the button only clears the filter.
            if ((requireActivity() as FridgeActivity).listSize > 1) {
                findNavController().navigate(
                    FridgeProductsFragmentDirections.selectOffice(null),
                    NavOptions.Builder().setPopUpTo(R.id.fridgeProductsFragment, true).build()
                )
            } else if ((requireActivity() as FridgeActivity).listSize == 1) {
                // With a single office there is nothing to choose, so the user goes to fridge
                // selection instead.
                findNavController().navigate(
                    FridgeProductsFragmentDirections.changeFridge()
                )
            }
        }
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)
        viewModel.backNavigation.observe(viewLifecycleOwner, Observer { event ->
            event?.getContentIfNotHandledOrReturnNull()?.let {
                // Only the first observer to take the event pops the stack, so a redelivery after
                // a configuration change does not pop twice.
                findNavController().popBackStack()
            }
        })

        // Finishes on every emission, handled or not
        viewModel.backHomeNavigation.observe(viewLifecycleOwner, Observer {
            requireActivity().finish()
        })

        viewModel.productItems.observe(viewLifecycleOwner, Observer { items ->
            searchList = if (items.isNotEmpty()) items as ArrayList<FridgeProductItem> else ArrayList()
            localList = items as ArrayList<FridgeProductItem>
            adapter.submitList(items) {
                binding.productsRv.scrollToPosition(0)
            }
        })
        viewModel.descriptionNavigation.observe(viewLifecycleOwner, Observer { event ->
            event?.getContentIfNotHandledOrReturnNull()?.let { promo ->
                findNavController().currentDestination?.let {
                    // Navigating only from this destination avoids firing the action again when a
                    // second event arrives after navigation has already left this screen.
                    if (it.id == R.id.fridgeProductsFragment) {
                        // The BLE address is copied into the view model before it is passed as the
                        // detail screen's argument.
                        viewModel.bleAddress = args.vmSelected?.bleAddress
                        findNavController().navigate(
                            FridgeProductsFragmentDirections.fridgeProductDetailDestination(
                                viewModel.bleAddress,
                                PromoExtraData(
                                    officeCod = args.officeCod,
                                    fridgeProdDiscountedPrice = promo.fridgeProdDiscountedPrice?.toDouble(),
                                    productCode = promo.productCode,
                                    fridgeProdExpireTime = promo.fridgeProdExpireTime,
                                    prodPrice = promo.prodPrice?.toDouble(),
                                    productClass = promo.productClass
                                )
                            )
                        )
                    }
                }
            }
        })

        viewModel.closeNavigation.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                requireActivity().finish()
            }
        })

        // Replaces one row through the adapter instead of resubmitting the whole list.
        viewModel.updateProductItem.observe(viewLifecycleOwner, Observer {item ->
            adapter.updateItem(item)
        })

        viewModel.emptyVisible.observe(viewLifecycleOwner, Observer { visible ->
            if (visible) {
                binding.productsRv.visibility = View.GONE
                binding.emptyTxt.visibility = View.VISIBLE
            } else {
                binding.productsRv.visibility = View.VISIBLE
                binding.emptyTxt.visibility = View.GONE
            }
        })

        viewModel.showDiscountAlert.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                // The event content is used directly as a View visibility constant.
                binding.discountAlertContainer.visibility = it
            }
        })

        viewModel.filters.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                filterItem = it
                filterAdapter.submitList(filterItem)
            }
        })

        viewModel.officeName.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                // An empty office name hides the whole office row instead of showing a blank
                // label.
                if (it.isNotEmpty()) {
                    binding.officeContainer.visibility = View.VISIBLE
                    binding.officeName.text = it
                } else {
                    binding.officeContainer.visibility = View.GONE
                }
            }
        })

        }

    private fun onItemClick(item: FridgeProductItem) {
        // Before the click is forwarded, chip state is reset through filterClick with an ALL model
        // at position 0, as if the user had tapped the catch-all chip.
        filterClick(FilterModel(true, ALL, null, null), 0)
        viewModel.productItemClick(item)
    }

    /**
     * Assumes filterItem has an entry at position and that the ALL chip sits at index 0. Both are
     * indexed without bounds checks.
     */
    private fun filterClick(item: FilterModel, position: Int) {

        if (item.productCategoryCod == ALL) {
            filterItem.forEach {
                if (it.productCategoryCod != ALL) {
                    it.isChecked = false
                }
            }
            // The view model is told only when some category was actually selected, so repeated
            // ALL clicks send nothing.
            if (filterClickedList.isNotEmpty()) {
                filterClickedList.clear()
                viewModel.handleFilterClick(filterClickedList.toImmutableList(), item.productCategoryCod!!)
            }
        }
        else {
            filterItem[0].isChecked = false
            // Choosing a category drops ALL from the selection. For example, ["ALL"] plus a click
            // on B becomes [] and then ["B"] in the last branch.
            if (filterClickedList.isNotEmpty()) filterClickedList.removeIf{it == ALL}
            item.productCategoryCod?.let { categoryCod ->
                if (!filterClickedList.isNullOrEmpty() && !filterClickedList.contains(categoryCod)) {
                    if (item.productCategoryCod != null) {
                        filterClickedList.add(categoryCod)
                    }
                } else if (!filterClickedList.isNullOrEmpty() && filterClickedList.contains(categoryCod)) {
                    if (item.productCategoryCod != null) {
                        filterClickedList.remove(categoryCod)
                    }
                }
                else {
                    if (item.productCategoryCod != null) {
                        filterClickedList.add(categoryCod)
                    }
                }
                // Example: the selection is ["A"] and the user clicks A again. A is removed, the
                // list is empty, so ALL is rechecked, the selection becomes ["ALL"] and the view
                // model receives ["ALL"] with code A.
                if (filterClickedList.isEmpty()) {
                    filterItem[0].isChecked = true
                    filterItem.forEach {
                        // The clicked chip is skipped here because the flip below at the end of
                        // the method unchecks it.
                        if (it.productCategoryCod != ALL && it.productCategoryCod != item.productCategoryCod) {
                            it.isChecked = false
                        }
                    }
                    filterClickedList.clear()
                    filterClickedList.add(ALL)
                    filterAdapter.submitList(filterItem)
                }
                viewModel.handleFilterClick(filterClickedList.toImmutableList(), item.productCategoryCod!!)
            }

        }

        // Flips the clicked chip. For the ALL path this flips index 0; for a category path it
        // checks or unchecks that category.
        filterItem[position].isChecked = !filterItem[position].isChecked

        filterAdapter.submitList(filterItem)
        // submitList receives the same list object, whose entries were changed in place, so a full
        // refresh redraws every chip with its current isChecked value.
        filterAdapter.notifyDataSetChanged()

    }
}
