/*
 * Lists the retailer gift cards the user can buy, taken from a parcelable list in the fragment
 * arguments and set by newInstance. Setup in onViewCreated fills the adapter, reports the shown
 * items to analytics and enables search. Search filters the full argument list by retailer name on
 * each change. A tap navigates to the purchase screen with the retailer id, but only while the
 * navigation controller is still on the gift card destination.
 */
package com.renrafen.vending.ui.gift_card.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentGiftCardListBinding
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.model.dto.ShoppingCatalogRetailerCard
import com.renrafen.vending.ui.adapter.GiftCardRecyclerAdapter

class GiftCardListFragment : Fragment() {

    private var _binding: FragmentGiftCardListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any other access throws.
     */
    private val binding get() = _binding!!

    private val adapter by lazy {
        GiftCardRecyclerAdapter(::onItemClicked)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment creation, while the list tracking in onResume runs each time the
        // fragment resumes.
        AnalyticsManager.getInstance(requireContext())
            .trackScreenView(requireActivity(), javaClass.simpleName)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGiftCardListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no arguments, the screen stays empty and search has no listener.
        arguments?.let {
            val giftCardList = it.getParcelableArrayList<ShoppingCatalogRetailerCard>(GC_LIST_KEY)
            setupUi(giftCardList)
            setupListeners()
        }
    }

    override fun onResume() {
        super.onResume()
        // Uses the nullable context and activity rather than the require variants.
        AnalyticsManager.getInstance(context).trackGiftCardList(activity)
    }

    private fun setupListeners() {
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Starts from the original list each time, so a shorter query restores items that
                // a longer one hid.
                arguments?.let { args ->
                    val giftCardList =
                        args.getParcelableArrayList<ShoppingCatalogRetailerCard>(GC_LIST_KEY)
                    // Case-insensitive filter on the retailer name
                    val filteredList = giftCardList?.filter { it.retailerName.contains(newText as CharSequence, true) }
                    // Replaces the adapter contents with the filtered subset.
                    adapter.submitItems(filteredList as ArrayList<ShoppingCatalogRetailerCard>)
                }
                return true
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the old views can be collected.
        _binding = null
    }

    private fun setupUi(giftCardList: ArrayList<ShoppingCatalogRetailerCard>?) {
        binding.giftCardRecycler.adapter = adapter

        giftCardList?.let {
            if (it.size > 0) {
                // The item-list event is sent only when the list has at least one item, each time
                // setupUi runs.
                AnalyticsManager.getInstance(context).trackViewItemListEvent(it)
                adapter.submitItems(it)
                binding.emptyTxt.isVisible = false
                binding.searchView.isVisible = true
            } else {
                binding.emptyTxt.isVisible = true
                binding.searchView.isVisible = false
            }
            // Set whether or not the text is visible.
            binding.emptyTxt.setText(R.string.gift_card_catalog_empty)
        }
    }

    internal fun onItemClicked(item: ShoppingCatalogRetailerCard) {
        val currentDestinationId = findNavController().currentDestination?.id
        // If the controller has already moved away, for example after a fast double tap, the
        // action is not valid from the new destination, so the tap is ignored.
        if (currentDestinationId == R.id.gift_card_destination) {
            // Passes only the retailer id; the purchase screen receives nothing else from this
            // item.
            val action = GiftCardSectionFragmentDirections.actionBuyGiftCard(item.retailerId)
            findNavController().navigate(action)
        }
    }

    companion object {
        const val GC_LIST_KEY = "GC_LIST_KEY"

        fun newInstance(giftCardList: List<ShoppingCatalogRetailerCard>) =
            GiftCardListFragment().apply {
                arguments = Bundle().apply {
                    // Wraps the list in a new ArrayList because the Bundle method requires one.
                    putParcelableArrayList(GC_LIST_KEY, ArrayList(giftCardList))
                }
            }
    }
}
