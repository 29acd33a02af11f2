/*
 * Inflates the one-page tutorial layout as a view binding for subclasses and drops it when the
 * view is destroyed; through its Hilt_ superclass it keeps BaseMvvmFragment's analytics and dialog
 * cleanup.
 */
package com.renrafen.vending.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renrafen.vending.databinding.FragmentOnepageTutorialBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseMvvmFragment::class)
open class BaseOnePageTutorialFragment : Hilt_BaseOnePageTutorialFragment() {

    private var _binding: FragmentOnepageTutorialBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    protected val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentOnepageTutorialBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
