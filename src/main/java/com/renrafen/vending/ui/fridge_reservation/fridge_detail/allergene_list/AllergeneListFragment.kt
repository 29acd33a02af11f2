/*
 * Shows a list of allergen models, received as a navigation argument, in a RecyclerView and closes
 * by popping the back stack. The view binding is created in onCreateView and reached through a
 * non-null accessor, so the other methods must run after that. onViewCreated wires the close
 * button and attaches the adapter, then fills it. onResume submits the same argument list again,
 * so the rows are rebuilt every time the screen comes back to the foreground.
 */
package com.renrafen.vending.ui.fridge_reservation.fridge_detail.allergene_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.databinding.AllergeneListFragmentBinding
import com.renrafen.vending.ui.fridge_reservation.adapter.AllergeneListAdapter
import com.renrafen.vending.ui.fridge_reservation.model.AllergeneModel
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseMvvmFragment::class)
class AllergeneListFragment : Hilt_AllergeneListFragment() {

    private var _binding: AllergeneListFragmentBinding? = null
    /**
     * Throws a NullPointerException if it is read before onCreateView assigns the field.
     */
    private val binding get() = _binding!!
    private val args: AllergeneListFragmentArgs by navArgs()

    /**
     * With lazy, one adapter instance is kept for the life of the fragment object, even when its
     * view is inflated again.
     */
    private val allergeneAdapter by lazy { AllergeneListAdapter() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AllergeneListFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()
        // toList turns the navigation argument into the List type that initialize expects.
        initialize(args.allergeneList.toList())
    }

    override fun onResume() {
        super.onResume()
        initialize(args.allergeneList.toList())
    }

    private fun setUpRecycle(adapter: AllergeneListAdapter) {
        // The adapter is notified before it is reattached, so rows submitted just before are
        // redrawn.
        adapter.notifyDataSetChanged()
        binding.productList.adapter = adapter
    }

    /**
     * Items are submitted first, so the adapter already holds the data when it is attached to the
     * list.
     */
    private fun initialize(list: List<AllergeneModel>) {
        allergeneAdapter.submitItems(list)
        setUpRecycle(allergeneAdapter)
    }

    private fun setupListeners() {

        binding.closeBtn.setOnClickListener {
            findNavController().popBackStack()
        }

        binding.productList.adapter = allergeneAdapter
    }
}
