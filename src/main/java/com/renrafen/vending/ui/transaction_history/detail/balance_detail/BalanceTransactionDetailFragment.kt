/*
 * Shows one balance transaction passed in through navigation arguments. It fills the toolbar
 * title, subtitle, formatted time, message and current credit into a view binding. The binding
 * exists only between onCreateView and onDestroyView. onViewCreated attaches the toolbar back
 * handler first and then fills the fields, so both run while the binding is live.
 */
package com.renrafen.vending.ui.transaction_history.detail.balance_detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.databinding.BalanceDetailsTransactionBinding
import com.renrafen.vending.ui.transaction_history.NewTransactionHistoryActivity
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.toFormattedAmount
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import java.math.BigDecimal

@AndroidEntryPoint(BaseMvvmFragment::class)
class BalanceTransactionDetailFragment : Hilt_BalanceTransactionDetailFragment() {

    private var _binding: BalanceDetailsTransactionBinding? = null
    /**
     * Non-null view of the binding. Reading it before onCreateView or after onDestroyView throws,
     * because _binding is null then.
     */
    private val binding get() = _binding!!
    private val viewModel: BalanceTransactionDetailViewModel by viewModels()

    val args: BalanceTransactionDetailFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BalanceDetailsTransactionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here means the fragment holds no destroyed views. A new view gets a
        // fresh binding in onCreateView.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()
        setUpUi()
    }

    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener {
            // Back is forwarded only when the host is NewTransactionHistoryActivity. In any other
            // host the navigation icon does nothing.
            if (requireActivity() is NewTransactionHistoryActivity)
                requireActivity().onBackPressed()
        }
    }

    private fun setUpUi() {

        val transaction = args.transaction

        binding.toolbarTitleTxt.text = transaction.title
        binding.transactionTitle.text = transaction.subtitle
        // A null time leaves the timestamp text empty instead of formatting a missing value.
        binding.timestamp.text = transaction.time?.let {
            FormatUtil.smallDateFromTimeInMillis(it, requireContext())
        }
        binding.balanceText.text = transaction.message
        // A null currentCredit leaves the amount empty. Otherwise it goes through BigDecimal so
        // the shared amount formatter can render it.
        binding.amountQuantity.text =
            transaction.currentCredit?.let { BigDecimal(it).toFormattedAmount() }
    }
}
