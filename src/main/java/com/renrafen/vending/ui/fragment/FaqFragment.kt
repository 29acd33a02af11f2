/*
 * Shows FAQ entries in a RecyclerView and opens a bottom sheet with the problem and its solution
 * when an entry is tapped. The binding is inflated in onCreateView, and the views are wired in
 * onViewCreated, where the FAQ list is loaded from SupportManager. The toolbar's navigation button
 * acts as back.
 */
package com.renrafen.vending.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.databinding.FragmentFaqBinding
import com.renrafen.vending.model.singlerow.FaqRowItem
import com.renrafen.vending.ui.adapter.FaqAdapter
import com.renrafen.vending.ui.widget.bottomsheet.FaqBottomSheet
import notification.SupportManager

class FaqFragment : BaseFragment() {

	private var _binding: FragmentFaqBinding? = null
	/**
	 * Throws if read before onCreateView assigns _binding.
	 */
	private val binding get() = _binding!!

    private lateinit var toolbar: Toolbar
    private lateinit var faqRecyclerView: RecyclerView

    companion object {
        const val TAG = "FaqFragment"
        @JvmStatic
        fun newInstance() = FaqFragment()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
		_binding = FragmentFaqBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = binding.faqToolbar
        faqRecyclerView = binding.faqRecycler

        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        // The adapter gets a function reference, so a tap on a row calls onFaqItemClick with that
        // row's item.
        faqRecyclerView.adapter = FaqAdapter(
            SupportManager.retrieveFaqs(requireContext()),
            ::onFaqItemClick
        )
    }

    private fun onFaqItemClick(faq: FaqRowItem) {
        // Each tap builds a new sheet from the row's problem resource id and solution.
        FaqBottomSheet(requireContext(), faq.problemResId, faq.solution).show()
    }
}
