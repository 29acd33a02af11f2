package com.renrafen.vending.ui.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.renrafen.vending.model.dto.ShoppingCatalogRetailerCard
import com.renrafen.vending.model.dto.ShoppingCatalogUserGiftCard
import com.renrafen.vending.ui.gift_card.list.GiftCardBoughtListFragment
import com.renrafen.vending.ui.gift_card.list.GiftCardListFragment

/**
<<<<<<< HEAD
 * The two tabs of the gift card section: the cards on sale, then the cards the user has bought.
 */
class GiftCardFragmentStateAdapter(
    fragment: Fragment,
    private val retailerCards: List<ShoppingCatalogRetailerCard>,
    private val userGiftCards: List<ShoppingCatalogUserGiftCard>
=======
 * The two tabs of the gift card section: page 0 the cards on sale, page 1 the cards the user has
 * bought.
 */
class GiftCardFragmentStateAdapter(
    fragment: Fragment,
    private val giftCardList: List<ShoppingCatalogRetailerCard>,
    private val boughtGiftCardList: List<ShoppingCatalogUserGiftCard>
>>>>>>> part-E
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = 2

<<<<<<< HEAD
    override fun createFragment(position: Int): Fragment =
        if (position == 0) GiftCardListFragment.newInstance(retailerCards)
        else GiftCardBoughtListFragment.newInstance(userGiftCards)
=======
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> GiftCardListFragment.newInstance(giftCardList)
            else -> GiftCardBoughtListFragment.newInstance(boughtGiftCardList)
        }
    }
>>>>>>> part-E
}
