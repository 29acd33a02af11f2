/*
 * Builds one PrivacySelectionItemFragment for each privacy item in a ViewPager2 and gives each
 * page its model and a position counter.
 */
package com.renrafen.vending.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.renrafen.vending.ui.fragment.PrivacySelectionItemFragment

class PrivacySelectionPagerAdapter(
    activity: FragmentActivity,
    val items: List<PrivacyItemModel>
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun createFragment(position: Int): Fragment {
        val model = items[position]
        // The counter is one-based, so position 0 of 3 items gives (1/3). It is shown only when
        // there is more than one page.
        val counter = "(${position + 1}/$itemCount)"
        val isCounterVisible = itemCount > 1
        return PrivacySelectionItemFragment.newInstance(model, counter, isCounterVisible)
    }

}
