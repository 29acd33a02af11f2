/*
 * Shows a fridge's transactions and opens the products screen for the one the user taps. init
 * starts the view model with the locale's date and time formats and the navigation args, and the
 * view model then pushes two lists: transactionList fills the recycler and transactionDetailList
 * is kept in optionList. A tap finds the optionList entry with the same transaction id, unchecks
 * its detail items, and hands its sold products, the session token and the id to the view model.
 * It then navigates on. Both the back button and the toolbar's navigation icon finish the
 * activity.
 */
package com.renrafen.vending.ui.fridge_incorrect_charge.ui.list

import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentFridgeIncorrectChargeListBinding
import com.renrafen.vending.ui.automatic_reports.product_dispensing.model.TransactionDetailModel
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.automatic_reports.product_dispensing.model.TransactionReportsModel
import com.renrafen.vending.ui.transaction_history.adapter.TransactionAdapter
import com.renrafen.vending.ui.transaction_history.models.BaseTransactionHistoryModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseMvvmFragment::class)
class FridgeIncorrectChargeListFragment : Hilt_FridgeIncorrectChargeListFragment() {

    private var _binding: FragmentFridgeIncorrectChargeListBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    private val viewModel: FridgeIncorrectChargeListViewModel by viewModels()

    private val args by navArgs<FridgeIncorrectChargeListFragmentArgs>()

    /**
     * Created on first use, with onItemClick as the callback for each tapped row.
     */
    private val adapter by lazy { TransactionAdapter(::onItemClick) }

    private var itemClickedList: List<TransactionReportsModel> = listOf()
    private var optionList: MutableList<BaseTransactionHistoryModel> = mutableListOf()
    private var optionClicked = ""
    private var fridgeOptionClicked: MutableList<String> = mutableListOf()

    private var itemListFromServer: List<BaseTransactionHistoryModel>? = null
    /**
     * Holds the optionList entry matched for the most recent tap.
     */
    private var tempOtp: BaseTransactionHistoryModel? = null
    private var transactionsId: Long? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding =
            FragmentFridgeIncorrectChargeListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        observeViewModel()
        setUpListeners()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val callback: OnBackPressedCallback =
            object : OnBackPressedCallback(true /* enabled by default */) {
                override fun handleOnBackPressed() {
                    requireActivity().finish()
                }
            }
        // Tied to this fragment's lifecycle; while enabled, back closes the whole activity instead
        // of popping the navigation back stack.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    private fun observeViewModel() {
        viewModel.let {
            super.observeViewModel(it)

            viewModel.transactionList.observe(viewLifecycleOwner) { transList ->
                itemListFromServer = transList
                with(adapter) {
                    // An empty list only hides the recycler and skips submitList, so the adapter
                    // keeps its previous items.
                    if (transList.isEmpty()) {
                        binding.transactionCardRecycler.visibility = View.GONE
                    } else {
                        binding.transactionCardRecycler.visibility = View.VISIBLE
                        submitList(itemListFromServer)
                        // Each non-empty update reattaches the adapter and forces a full redraw.
                        setUpTransactionRecycle(this)
                    }
                }
            }
            viewModel.transactionDetailList.observe(viewLifecycleOwner) {
                // Copied into a mutable list; onItemClick depends on this having arrived before a
                // tap.
                optionList = it.toMutableList()
            }
        }
    }

    private fun setUpListeners() {
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().finish()
        }
    }

    private fun setUpTransactionRecycle(transactionAdapter: TransactionAdapter) {
        transactionAdapter.notifyDataSetChanged()
        binding.transactionCardRecycler.adapter = transactionAdapter
    }

    private fun init() {
        lifecycleScope.launch {
            // Skips initialize if the fragment is no longer attached when the coroutine runs.
            context?.let {
                viewModel.initialize(
                    DateFormat.getDateFormat(requireContext()),
                    DateFormat.getTimeFormat(requireContext()),
                    args
                )
            }
        }
    }

    fun onItemClick(item: BaseTransactionHistoryModel) {
        when (item) {
            is TransactionReportsModel -> {
                transactionsId = item.transactionId
                fridgeOptionClicked.clear()
                // first throws NoSuchElementException when no entry has the tapped transactionId.
                // The cast throws ClassCastException if optionList holds a different model type.
                tempOtp = optionList.first {
                    (it as TransactionReportsModel).transactionId == item.transactionId
                }

                (tempOtp as TransactionReportsModel).let { model ->
                    model.listTemp?.let {toTransactionDetailItem ->
                        toTransactionDetailItem.forEach {
                            // Only checked TransactionDetailModel entries are reset; entries of
                            // other types in listTemp are left as they are.
                            if (it is TransactionDetailModel && it.isChecked == true) {
                                it.isChecked = false
                            }
                        }
                    }
                }

                (tempOtp as TransactionReportsModel).let { temp ->
                    temp.transactionSoldProducts?.toTypedArray()!!.let {
                        with(viewModel) {
                            // The !! above throws when the matched entry has no
                            // transactionSoldProducts. Otherwise the same array goes both to the
                            // view model and into the navigation args.
                            inflateProductList(it)

                            inflateSessionToken(item.sessionToken)
                            inflateTransactionId(item.transactionId.toString())

                            // No scanned product is passed, and the transaction id fills the
                            // optionClicked argument as a string; for example, id 42 becomes "42".
                            val action = FridgeIncorrectChargeListFragmentDirections.goToProducts(
                                it, null, item.transactionId.toString()
                            )

                            findNavController().navigate(action)
                        }
                    }
                }
            }
        }

        // More than one clicked item switches the note to the mandatory wording.
        if (itemClickedList.size > 1) {
            binding.noteText.text = getString(R.string.note_problem_title_mandatory)
        } else {
            binding.noteText.text = getString(R.string.note_problem_title)
        }
    }
}
