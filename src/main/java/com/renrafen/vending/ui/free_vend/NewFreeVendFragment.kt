/*
 * Shows the free vend wallet rows in a recycler list. Each time the fragment resumes, it asks the
 * view model to reload the rows. The view model's freeVendList observer then hands the rows to the
 * adapter and attaches the adapter to the recycler. The toolbar's navigation button pops the back
 * stack.
 */
package com.renrafen.vending.ui.free_vend

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.renrafen.vending.databinding.NewFreeVendFragmentBinding
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.free_vend.adapter.NewFreeVendAdapter
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseMvvmFragment::class)
class NewFreeVendFragment: Hilt_NewFreeVendFragment() {

    // ui binding
    private var _binding: NewFreeVendFragmentBinding? = null
    /**
     * Throws NullPointerException if it is read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    // view models
    private val viewModel: NewFreeVendViewModel by viewModels()

    //adapter
    private val adapter by lazy {
        NewFreeVendAdapter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = NewFreeVendFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpListeners()
        observeViewModel()
    }

    private fun setUpListeners() {
        binding.toolbar.setNavigationOnClickListener {
            findNavController().popBackStack()
        }
    }

    override fun onResume() {
        super.onResume()
        // The rows are reloaded on every resume. The result comes back through the freeVendList
        // observer, not as a return value.
        lifecycleScope.launch { viewModel.getFreeVendList(requireActivity()) }
        adapter.notifyDataSetChanged()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        adapter.notifyDataSetChanged()
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)
        // get available free vends
        viewModel.freeVendList.observe(viewLifecycleOwner) {
            adapter.submitItems(it)
            // The adapter is attached to the recycler again on every emission.
            setUpRecycle(adapter)
        }
    }

    private fun setUpRecycle(adapter: NewFreeVendAdapter) {
        adapter.notifyDataSetChanged()
        binding.freeVendCardRecycler.adapter = adapter
    }
}
