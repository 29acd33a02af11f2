/*
 * Feeds a two-page ViewPager2 with the same list fragment twice. Page 0 gets the active services
 * with WS_TYPE_ACTIVE, and page 1 gets the expired ones with WS_TYPE_EXPIRED, so the fragment can
 * tell which set it shows.
 */
package com.renrafen.vending.ui.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.renrafen.vending.model.dto.WelfareServiceProfile
import com.renrafen.vending.ui.additional_services.list.WelfareServicesListFragment

/**
 * The two tabs of the welfare services list: the active services, then the expired ones.
 */
class WelfareServicesFragmentStateAdapter(
    fragment: Fragment,
    private val activeServices: List<WelfareServiceProfile>,
    private val expiredServices: List<WelfareServiceProfile>
) : FragmentStateAdapter(fragment) {

    /**
     * Fixed at two pages, matching the two branches of createFragment.
     */
    override fun getItemCount(): Int = 2

    /**
     * Any position other than 0 gives the expired page. The lists are taken at construction, so
     * refreshed data needs a new adapter.
     */
    override fun createFragment(position: Int): Fragment =
        if (position == 0) WelfareServicesListFragment.newInstance(
            activeServices, WelfareServicesListFragment.WS_TYPE_ACTIVE
        )
        else WelfareServicesListFragment.newInstance(
            expiredServices, WelfareServicesListFragment.WS_TYPE_EXPIRED
        )
}
