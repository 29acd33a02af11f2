/*
 * Shows the user's gift card list, fed by GiftForYouListViewModel. onViewCreated starts the
 * model's init in the lifecycle scope and, only when arguments exist, observes the model and wires
 * up the toolbar. Each emitted list is copied into an ArrayList and passed to setupUi, which
 * attaches the adapter and either submits the items or shows the empty text. The binding lives
 * only from onCreateView to onDestroyView.
 */
package com.renrafen.vending.ui.gift_card.gift_for_you

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentGiftForYouBinding
import com.renrafen.vending.model.dto.ShoppingCatalogRetailerCard
import com.renrafen.vending.ui.adapter.GiftCardRecyclerAdapter
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseMvvmFragment::class)
class GiftForYouListFragment : Hilt_GiftForYouListFragment() {

    private var _binding: FragmentGiftForYouBinding? = null
    /**
     * Throws if read after onDestroyView has cleared _binding.
     */
    private val binding get() = _binding!!

    private val viewModel: GiftForYouListViewModel by viewModels()

    /**
     * Lazy, so one adapter is created and kept across view recreations; item clicks go to
     * onItemClicked.
     */
    private val adapter: GiftCardRecyclerAdapter by lazy { GiftCardRecyclerAdapter(::onItemClicked) }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGiftForYouBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        lifecycleScope.launch {
            viewModel.init()
        }

        // With null arguments no observer or toolbar listener is set, so the list never reaches
        // the screen.
        arguments?.let {

            observeViewModel()

            setupListeners()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setupUi(items: ArrayList<ShoppingCatalogRetailerCard>?) {

        // The adapter is assigned again on every emission.
        binding.giftCardRecycler.adapter = adapter
        items?.let { list ->

            if (list.isNotEmpty()) {
                adapter.submitItems(list)
                binding.emptyTxt.visibility = View.GONE
            } else
                binding.emptyTxt.visibility = View.VISIBLE
            // The empty-state text is set on every non-null emission, whether or not it is
            // visible.
            binding.emptyTxt.setText(R.string.no_gift_for_you_yet)

        }
    }

    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener {
            // Routes to the activity's back handling, so GiftCardActivity's rules decide whether
            // it finishes.
            requireActivity().onBackPressed()
        }
    }

    private fun observeViewModel() {

        super.observeViewModel(viewModel)

        viewModel.apply {

            // Observed with viewLifecycleOwner, so updates stop once the view and its binding are
            // gone.
            giftCardList.observe(viewLifecycleOwner) {
                setupUi(ArrayList(it))
            }
        }
    }

    private fun onItemClicked(item: ShoppingCatalogRetailerCard) {

    }
}
