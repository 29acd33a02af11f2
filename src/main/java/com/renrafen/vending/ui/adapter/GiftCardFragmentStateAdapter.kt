/*
 * Feeds a two-page ViewPager2. Page 0 lists the retailer cards for sale, and page 1 lists the
 * user's bought gift cards. Both pages are built from the lists passed in at construction.
 */
package com.renrafen.vending.ui.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.renrafen.vending.model.dto.ShoppingCatalogRetailerCard
import com.renrafen.vending.model.dto.ShoppingCatalogUserGiftCard
import com.renrafen.vending.ui.gift_card.list.GiftCardBoughtListFragment
import com.renrafen.vending.ui.gift_card.list.GiftCardListFragment

/**
 * The two tabs of the gift card section: the cards on sale, then the cards the user has bought.
 */
class GiftCardFragmentStateAdapter(
    fragment: Fragment,
    private val retailerCards: List<ShoppingCatalogRetailerCard>,
    private val userGiftCards: List<ShoppingCatalogUserGiftCard>
) : FragmentStateAdapter(fragment) {

    /**
     * Fixed at two pages, matching the two branches of createFragment.
     */
    override fun getItemCount(): Int = 2

    /**
     * Any position other than 0 gives the bought list. The lists are fixed at construction, so new
     * data needs a new adapter.
     */
    override fun createFragment(position: Int): Fragment =
        if (position == 0) GiftCardListFragment.newInstance(retailerCards)
        else GiftCardBoughtListFragment.newInstance(userGiftCards)
}
