/*
 * Shows a list of welfare service profiles as a Compose LazyColumn inside a view-binding layout,
 * with an empty-state text whose message depends on whether the list holds active or expired
 * services. newInstance packs the list and type into the arguments Bundle. onViewCreated reads
 * them back and passes them to setupUi, which fills the Compose view and toggles the empty text.
 * Tapping a row routes by the item's welfareServiceType string to one of four detail destinations
 * through the Navigation component.
 */
package com.renrafen.vending.ui.additional_services.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentWelfareServicesListBinding
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.model.dto.WelfareServiceProfile
import com.renrafen.vending.ui.additional_services.common.WelfareServiceItem
import com.renrafen.vending.ui.adapter.WelfareServicesRecyclerAdapter

class WelfareServicesListFragment : Fragment() {

    private var _binding: FragmentWelfareServicesListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!

    /**
     * Built only on first access, and it forwards each clicked item to the same onItemClicked
     * handler that the Compose rows use.
     */
    private val adapter by lazy {
        WelfareServicesRecyclerAdapter {
            onItemClicked(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
       
        // Reports the screen under the runtime class's simple name each time onCreate runs,
        // including after the fragment is recreated.
        AnalyticsManager.getInstance(requireContext())
            .trackScreenView(
                requireActivity(),
                this::class.java.simpleName
            )
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWelfareServicesListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no arguments, setupUi is never called, so the layout keeps its inflated defaults. A
        // missing list key yields null, which setupUi ignores.
        arguments?.let {
            setupUi(it.getParcelableArrayList(WS_LIST_KEY), it.getInt(WS_TYPE_KEY))
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
    }



    /**
     * A null list skips everything, including the empty text. The message is still set for a
     * non-empty list even though the view is hidden, and a wsType other than the two constants
     * leaves the layout's own text.
     */
    private fun setupUi(list :List<WelfareServiceProfile>?, wsType : Int) {
        list?.let {
            if (it.isNotEmpty()) {
                setUpComposeView(it.toList())
                binding.emptyTxt.visibility = View.GONE
            } else {
                binding.emptyTxt.visibility = View.VISIBLE
            }

            // For example, wsType 0x02 with an empty list shows the expired-services message.
            when (wsType) {
                WS_TYPE_ACTIVE -> binding.emptyTxt.setText(R.string.additional_services_active_empty)
                WS_TYPE_EXPIRED -> binding.emptyTxt.setText(R.string.additional_services_expired_empty)
            }
        }
    }
    private fun setUpComposeView(list: List<WelfareServiceProfile>) {
        binding.welfareServiceList.setContent {
            LazyColumn(
                contentPadding = PaddingValues(20.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                items(list) { item ->
                    WelfareServiceItem(
                        onClick = {
                            onItemClicked(item)
                        },
                        item = item,
                    )
                    Spacer(
                        modifier = Modifier.height(10.dp)
                    )
                }
            }
        }
    }

    private fun onItemClicked(item : WelfareServiceProfile) {
        // A type string outside these cases does nothing, so the tap is silently ignored. For
        // example, "FREE_VEND_SUBSCRIPTION" opens the free-vend detail with that profile's id.
        when(item.welfareServiceType) {

            "WELFARE_CARD" -> {
                val action = AdditionalServiceListFragmentDirections.goToGiftCardDetail(
                    welfareServiceProfileId = item.welfareServiceProfileId,
                )
                findNavController().navigate(action)
                return
            }
            "FREE_VEND",
            "FREE_VEND_SUBSCRIPTION" -> {
                val action = AdditionalServiceListFragmentDirections.goToFreeVendDetail(
                    welfareServiceProfileId = item.welfareServiceProfileId,
                )
                findNavController().navigate(action)
                return
            }
            "WELFARE_CREDIT",
            "CUSTOM_PRICE" -> {
                val action = AdditionalServiceListFragmentDirections.goToBonusDetail(
                    welfareServiceProfileId = item.welfareServiceProfileId,
                )
                findNavController().navigate(action)
                return
            }
            "DISCOUNT" -> {
                val action = AdditionalServiceListFragmentDirections.goToDiscountDetail(
                    welfareServiceProfileId = item.welfareServiceProfileId,
                )
                findNavController().navigate(action)
                return
            }
        }
    }

    companion object {
        const val WS_LIST_KEY = "WS_LIST_KEY"
        /**
         * Stored under WS_TYPE_KEY and matched in setupUi to pick the empty-state message.
         */
        const val WS_TYPE_ACTIVE = 0x01
        const val WS_TYPE_EXPIRED = 0x02
        const val WS_TYPE_KEY = "WS_TYPE_KEY"
        fun newInstance(welfareServiceList : List<WelfareServiceProfile>, type: Int) = WelfareServicesListFragment().apply {
            arguments = Bundle().apply {
                // Copied into an ArrayList because putParcelableArrayList accepts only that type.
                putParcelableArrayList(WS_LIST_KEY, ArrayList(welfareServiceList))
                putInt(WS_TYPE_KEY, type)
            }
        }
    }

}
