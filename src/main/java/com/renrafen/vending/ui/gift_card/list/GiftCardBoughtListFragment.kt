/*
 * Shows the gift cards the user has bought, taken from a parcelable list stored in the fragment
 * arguments by newInstance. onViewCreated reads that list, fills the adapter and sets up search.
 * If the list is empty, an empty-state text shows and the search box is hidden. Each search change
 * filters the full argument list again, so results widen as the query gets shorter. Tapping a card
 * opens its voucher URL in a Custom Tab.
 */
package com.renrafen.vending.ui.gift_card.list

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.net.Uri
import androidx.appcompat.widget.SearchView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentGiftCardBoughtListBinding
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.model.dto.ShoppingCatalogUserGiftCard
import com.renrafen.vending.ui.adapter.GiftCardBoughtRecyclerAdapter

class GiftCardBoughtListFragment : Fragment() {

    private var _binding: FragmentGiftCardBoughtListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding get() = _binding!!

    /**
     * Lazy, so one adapter lives for the whole fragment instance and is reattached to each new
     * view in setupUi.
     */
    private val adapter by lazy {
        GiftCardBoughtRecyclerAdapter(::onItemClicked)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs one screen view per fragment creation, using the class's simple name as the screen
        // name.
        AnalyticsManager.getInstance(requireContext())
            .trackScreenView(requireActivity(), javaClass.simpleName)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGiftCardBoughtListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments, neither the list nor the search listener is set up.
        arguments?.let {
            val giftCardList = it.getParcelableArrayList<ShoppingCatalogUserGiftCard>(GC_LIST_KEY)
            setupUi(giftCardList)
            setupListeners()
        }
    }

    private fun setupListeners() {
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning false leaves submit handling to the SearchView.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Always filters the untouched argument list, not the shown items. For example,
                // "AL" matches "Alpha" ignoring case, and deleting letters brings back cards that
                // an earlier query removed.
                arguments?.let { args ->
                    val giftCardList =
                        args.getParcelableArrayList<ShoppingCatalogUserGiftCard>(GC_LIST_KEY)
                    // Case-insensitive filter on the retailer name
                    val filteredList =
                        giftCardList?.filter { it.giftCardRetailerName.contains(newText as CharSequence, true) }
                    adapter.submitItems(filteredList as ArrayList<ShoppingCatalogUserGiftCard>)
                }
                return true
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the destroyed view hierarchy is not kept alive by the
        // fragment.
        _binding = null
    }

    private fun setupUi(giftCardList: ArrayList<ShoppingCatalogUserGiftCard>?) {
        binding.giftCardRecycler.adapter = adapter

        // A null list leaves the empty text and search box as the layout defines them.
        giftCardList?.let {
            if (it.size > 0) {
                adapter.submitItems(it)
                binding.emptyTxt.isVisible = false
                binding.searchView.isVisible = true
            } else {
                binding.emptyTxt.isVisible = true
                binding.searchView.isVisible = false
            }
            // The text is set even when hidden, so it is ready whenever the empty state shows.
            binding.emptyTxt.setText(R.string.gift_card_bought_empty)
        }
    }

    internal fun onItemClicked(voucher: ShoppingCatalogUserGiftCard) {
        openChromeTab(voucher.giftCardVoucherUrl)
    }

    private fun openChromeTab(giftCardUrl: String) {

        val builder = CustomTabsIntent.Builder().apply {
            setToolbarColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        }

        val customTabsIntent = builder.build()
        // The flag is added to the intent that launchUrl starts.
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        customTabsIntent.launchUrl(
            requireActivity(),
            Uri.parse(giftCardUrl)
        )
    }

    companion object {
        const val GC_LIST_KEY = "GC_LIST_KEY"

        /**
         * Copies the list into an ArrayList because putParcelableArrayList takes only that type.
         */
        fun newInstance(giftCardList: List<ShoppingCatalogUserGiftCard>) =
            GiftCardBoughtListFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(GC_LIST_KEY, ArrayList(giftCardList))
                }
            }
    }
}
