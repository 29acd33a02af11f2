/*
 * Shows the products of a fridge so the user can mark some as sold out and report them, with
 * category filter chips and a text search over product descriptions. The view model sends filters,
 * products and a send result through LiveData, which the observers turn into adapter lists and a
 * success dialog. The fragment keeps the selection in itemClickedList and productList, and the
 * send button passes productList with NFC availability and the BLE address. Category chip clicks
 * keep filterClickedList and the chips' checked flags in step, then pass the selection to the view
 * model.
 */
package com.renrafen.vending.ui.fridge_product_sold_out

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentFridgeProductSoldOutBinding
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.fridge.adapters.FilterAdapter
import com.renrafen.vending.ui.fridge.models.FridgeProductItem
import com.renrafen.vending.ui.fridge.models.filter.FilterModel
import com.renrafen.vending.ui.fridge_product_sold_out.adapter.FridgeProductSoldOutAdapter
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import okhttp3.internal.toImmutableList

@AndroidEntryPoint(BaseMvvmFragment::class)
class FridgeProductSoldOutFragment : Hilt_FridgeProductSoldOutFragment() {

    private var _binding: FragmentFridgeProductSoldOutBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!

    internal val viewModel: FridgeProductSoldOutViewModel by viewModels()
    private val adapter by lazy { FridgeProductSoldOutAdapter(::onItemClick) }
    private val filterAdapter by lazy {
        FilterAdapter(::filterClick)
    }
    private var itemListFromServer: List<FridgeProductItem>? = null
    private var optionList: List<FridgeProductItem> = mutableListOf()

    internal var bleAddress: String? = null
    private var localList = arrayListOf<FridgeProductItem>()
    private val itemClickedList: MutableList<FridgeProductItem> = mutableListOf()
    internal var productList: MutableList<String> = mutableListOf()
    var searchList: ArrayList<FridgeProductItem> = arrayListOf()
    var filterClickedList: MutableList<String> = mutableListOf()
    var filterItem: List<FilterModel> = mutableListOf()

    private var isDetailElementChecked = false
    private var optionClicked = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFridgeProductSoldOutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view hierarchy is not kept alive; any binding access after this
        // throws.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is enabled from the start and registered with this fragment as lifecycle
        // owner, so back finishes the whole activity while the fragment is active.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                this@FridgeProductSoldOutFragment.requireActivity().finish()
            }
        }
        this@FridgeProductSoldOutFragment.requireActivity().onBackPressedDispatcher.addCallback(this@FridgeProductSoldOutFragment, callback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpListeners()
        observeViewModel()

        // Loads the "ALL" category and passes the device address only when the intent carries the
        // extra; the launch is cancelled with the fragment's lifecycle.
        lifecycleScope.launch {
            viewModel.initialize(
                "ALL",
                if (requireActivity().intent.hasExtra("EXTRA_DEVICE_ADDRESS")) requireActivity().intent.getStringExtra("EXTRA_DEVICE_ADDRESS") else null
            )
        }
        // The same address is stored for sendReport.
        if (requireActivity().intent.hasExtra("EXTRA_DEVICE_ADDRESS"))
            bleAddress = requireActivity().intent.getStringExtra("EXTRA_DEVICE_ADDRESS")
    }

    private fun setUpListeners() {

        binding.toolbar.setNavigationOnClickListener {
            requireActivity().finish()
        }

        binding.fridgeTransactions.adapter = adapter
        binding.filterList.adapter = filterAdapter

        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {

                // Matches case-insensitively against searchList; an empty or null query is
                // contained in every description (a null description counts as empty), so clearing
                // the box restores the full list.
                val filteredList = searchList.filter {
                    it.prodDescription.orEmpty().contains(newText.orEmpty(), true)
                }
                adapter.submitList(filteredList) {
                    binding.fridgeTransactions.scrollToPosition(0)
                }
                return true
            }

        })

        // The host activity must be a BaseMvvmActivity for the NFC check, otherwise the cast
        // throws.
        binding.sendReportBtn.setOnClickListener {
            lifecycleScope.launch {
                viewModel.sendReport(
                    requireContext(),
                    (requireActivity() as BaseMvvmActivity).hasNfc(),
                    productList,
                    bleAddress
                )
            }
        }
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)
        viewModel.filters.observe(this@FridgeProductSoldOutFragment.viewLifecycleOwner) {
            // Each filter event is consumed once, so a re-attached observer does not resubmit an
            // already handled list.
            it.getContentIfNotHandledOrReturnNull()?.let { filters ->
                this.filterItem = filters
                filterAdapter.submitList(filterItem)
            }
        }

        viewModel.productItems.observe(this@FridgeProductSoldOutFragment.viewLifecycleOwner) {
            // The same list instance becomes the server list, the search source and localList, so
            // the isChecked changes made by updateList show in searches too.
            this.itemListFromServer = it
            searchList = if (it.isNotEmpty()) {
                it as ArrayList<FridgeProductItem>
            } else arrayListOf()
            localList = it as ArrayList<FridgeProductItem>

            adapter.submitList(it) {
                binding.fridgeTransactions.scrollToPosition(0)
            }
        }

        viewModel.successfullySent.observe(this@FridgeProductSoldOutFragment.viewLifecycleOwner) {
            // The dialog appears once per success event, and its button closes the activity.
            val message = it.getContentIfNotHandledOrReturnNull()
            if (message != null) {
                AlertDialogManager.showFullScreenCheckDialog(requireActivity(),
                    R.string.report_success_alert_title,
                    getString(R.string.report_successfully_sent_full_screen_text),
                    R.string.generic_got_it_button,
                    { requireActivity().finish() })
            }
        }
    }

    /**
     * Tapping a product adds it to the selection, and tapping it again removes it. For example,
     * tapping A, B, then A leaves productList as [B] with the button enabled. When an item is
     * added, its productCode must not be null, because of the !! below.
     */
    internal fun onItemClick(item: FridgeProductItem) {
        // toggles the clicked product in the list of products to report
        adapter.apply {
            optionList.forEach { itemMap ->
                itemMap.isChecked = false
            }

            notifyDataSetChanged()
        }

        // Membership uses FridgeProductItem equality, not list position.
        if (!itemClickedList.contains(item)) {
            itemClickedList.add(item)
            val productCode = item.productCode
            productList.add(productCode!!)
            updateList(item, true)
        } else if (itemClickedList.contains(item)) {
            itemClickedList.remove(item)
            // Removes only the first matching code.
            productList.remove(item.productCode)
            updateList(item, false)
        }
        // Sending is possible only while at least one product is selected.
        binding.sendReportBtn.isEnabled = itemClickedList.isNotEmpty()
    }

    private fun updateList(listItem: FridgeProductItem, value: Boolean) {
        // Every item sharing the product code is set, so products with duplicate codes toggle
        // together.
        itemListFromServer?.forEach {
            if (it.productCode == listItem.productCode) it.isChecked = value
        }
        // A full refresh is needed because the items are mutated in place, and a list diff would
        // see no change.
        adapter.notifyDataSetChanged()
    }

    /**
     * Keeps "ALL" exclusive with the individual categories. For example, from an empty selection,
     * tapping DRINK gives [DRINK], and tapping it again empties the list, which then turns into
     * [ALL]. Both calls are sent to the view model with DRINK as the clicked category. After the
     * list logic, the tapped chip's checked flag is flipped.
     */
    internal fun filterClick(item: FilterModel, position: Int) {
        // handle the click event of filter item
        if (item.productCategoryCod == "ALL") {
            // Choosing ALL unchecks every other chip, and the view model is told only if some
            // categories had been selected.
            this@FridgeProductSoldOutFragment.filterItem.forEach {
                if (it.productCategoryCod != "ALL") it.isChecked = false
            }
            if (filterClickedList.isNotEmpty()) {
                filterClickedList.clear()
                viewModel.handleFilterClick(
                    filterClickedList.toImmutableList(),
                    item.productCategoryCod!!
                )
            }

        } else {
            // Relies on the first filter entry being the ALL chip.
            this@FridgeProductSoldOutFragment.filterItem[0].isChecked = false

            if (filterClickedList.isNotEmpty()) {
                // Drops the ALL marker before the tapped category is toggled.
                filterClickedList.removeIf { it == "ALL" }
            }

            item.productCategoryCod?.let { category ->
                if (filterClickedList.isNotEmpty() && !filterClickedList.contains(category))
                    item.productCategoryCod?.let { filterClickedList.add(category) }
                else if (filterClickedList.isNotEmpty() && filterClickedList.contains(category))
                    item.productCategoryCod?.let { filterClickedList.remove(category) }
                else
                    item.productCategoryCod?.let { filterClickedList.add(category) }

                // When the last category is removed, the selection falls back to ALL. The tapped
                // chip is skipped here because the toggle at the end unchecks it.
                if (filterClickedList.isEmpty()) {
                    this@FridgeProductSoldOutFragment.filterItem[0].isChecked = true

                    this@FridgeProductSoldOutFragment.filterItem.forEach {
                        if (it.productCategoryCod != "ALL") {
                            if (it.productCategoryCod != item.productCategoryCod) it.isChecked =
                                false
                        }
                    }

                    filterClickedList.clear()
                    filterClickedList.add("ALL")
                    filterAdapter.submitList(filterItem)
                }

                viewModel.handleFilterClick(
                    filterClickedList.toImmutableList(),
                    item.productCategoryCod!!
                )
            }
        }
        // Position must be the tapped chip's index in filterItem. For ALL, this flip sets its own
        // state.
        this@FridgeProductSoldOutFragment.filterItem[position].isChecked =
            !this@FridgeProductSoldOutFragment.filterItem[position].isChecked

        filterAdapter.submitList(filterItem)
        // The same list instance is submitted again, so the diff finds nothing, and the explicit
        // refresh redraws the mutated chips.
        filterAdapter.notifyDataSetChanged()
    }
}
