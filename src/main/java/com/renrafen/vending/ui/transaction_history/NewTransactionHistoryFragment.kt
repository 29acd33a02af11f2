/*
 * Binds the list screen to its view model. The adapter is set and the observers are attached
 * before the load starts on the view's lifecycle scope, so the first result always has a receiver.
 * The view model's list, empty-state, padding and back events drive the view. A tapped row is
 * mapped by its type string to one of the detail destinations.
 */
package com.renrafen.vending.ui.transaction_history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.renrafen.vending.databinding.FragmentNewTransactionHistoryBinding
import com.renrafen.vending.model.dto.TransactionModel
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.transaction_history.adapter.TransactionAdapter
import com.renrafen.vending.ui.transaction_history.models.BaseTransactionHistoryModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * The list of the user's transactions of the current wallet, grouped by day; a row opens the
 * detail screen of its type.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class NewTransactionHistoryFragment : Hilt_NewTransactionHistoryFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView. Reading binding outside that window
     * throws.
     */
    private var _binding: FragmentNewTransactionHistoryBinding? = null
    private val binding get() = _binding!!
    private val viewModel: NewTransactionHistoryViewModel by viewModels()

    /**
     * The adapter is a fragment field, so it outlives the view and is reattached to each new
     * recycler.
     */
    private val adapter = TransactionAdapter { item -> openDetail(item) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentNewTransactionHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.transactionRecycler.adapter = adapter
        binding.toolbar.setNavigationOnClickListener { viewModel.backPressed() }
        observeViewModel()
        // The load is launched on the view's lifecycle scope, so it is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.retrievetransactionList() }
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)
        viewModel.transactionList.observe(viewLifecycleOwner) { list ->
            binding.noContentLayout.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            adapter.submitList(list)
        }
        // This only shows the no-content layout. It is hidden again only when a later non-empty
        // list arrives.
        viewModel.showNoContent.observe(viewLifecycleOwner) {
            binding.noContentLayout.visibility = View.VISIBLE
        }
        viewModel.showPadding.observe(viewLifecycleOwner) { padding ->
            val top = if (padding) binding.transactionRecycler.paddingBottom else 0
            binding.transactionRecycler.setPadding(0, top, 0, binding.transactionRecycler.paddingBottom)
        }
        viewModel.backNavigation.observe(viewLifecycleOwner) {
            // The event is consumed once, so a value re-delivered after recreation does not finish
            // the activity again.
            if (it.getContentIfNotHandledOrReturnNull() != null) requireActivity().finish()
        }
    }

    private fun openDetail(item: BaseTransactionHistoryModel) {
        // Rows that are not transactions, such as headers, open nothing.
        val transaction = item as? TransactionModel ?: return
        // Several server type strings share one detail screen. Any type not listed here opens the
        // purchase detail.
        val directions = when (transaction.type) {
            "BALANCE" -> NewTransactionHistoryFragmentDirections.goToBalanceDetail(transaction)
            "RECHARGE", "ONLINE_RECHARGE", "API_RECHARGE" -> NewTransactionHistoryFragmentDirections.goToRechargeDetail(transaction)
            "FRIDGE", "FRIDGE_PURCHASE" -> NewTransactionHistoryFragmentDirections.goToFridgeDetail(transaction)
            "GIFT_CARD" -> NewTransactionHistoryFragmentDirections.goToGiftCardDetail(transaction)
            "CREDIT", "GIFT", "DONATION" -> NewTransactionHistoryFragmentDirections.goToCreditDetail(transaction)
            else -> NewTransactionHistoryFragmentDirections.goToPurchaseDetail(transaction)
        }
        findNavController().navigate(directions)
    }
}
