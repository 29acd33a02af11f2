/*
 * Shows one gift card transaction, taken from the navigation args, as header text fields plus a
 * list of its purchases. onViewCreated runs in a fixed order. First it attaches the adapter and
 * click listeners, then it converts and submits the purchases through the view model, and last it
 * fills in the text fields. The binding exists only between onCreateView and onDestroyView. The
 * card button opens GiftCardActivity through a result launcher.
 */
package com.renrafen.vending.ui.transaction_history.detail.gift_card_detail

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.databinding.GiftCardDetailsTransactionBinding
import com.renrafen.vending.ui.gift_card.GiftCardActivity
import com.renrafen.vending.ui.transaction_history.NewTransactionHistoryActivity
import com.renrafen.vending.ui.transaction_history.adapter.PurchaseAdapter
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.toFormattedAmount
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import java.math.BigDecimal
import kotlin.math.abs

@AndroidEntryPoint(BaseMvvmFragment::class)
class GiftCardTransactionDetailFragment : Hilt_GiftCardTransactionDetailFragment() {

    private var _binding: GiftCardDetailsTransactionBinding? = null
    /**
     * Non-null accessor that throws if used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    private val viewModel by viewModels<GiftCardTransactionDetailViewModel>()
    val args: GiftCardTransactionDetailFragmentArgs by navArgs()
    private val adapter: PurchaseAdapter by lazy { PurchaseAdapter() }

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * fragment is created.
     */
    private val startGiftCard = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result -> result.resultCode }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = GiftCardDetailsTransactionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view hierarchy alive while it sits
        // on the back stack.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
        setUpUi()
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)
        if (args.transaction.purchases != null) {
            // The repository, reached through the view model, converts the purchases, and the list
            // is then reversed, so [a, b, c] is shown as c, b, a.
            val list = viewModel.convertList(args.transaction.purchases!!).toMutableList().apply { this.reverse() }
            adapter.submitItems(list)
            adapter.notifyDataSetChanged()
        }
    }

    private fun setupListeners() {
        adapter.notifyDataSetChanged()
        binding.toolbar.setNavigationOnClickListener {
            // Only a NewTransactionHistoryActivity host reacts to the navigation icon. Under any
            // other host the tap does nothing.
            when(requireActivity()) {
                is NewTransactionHistoryActivity -> {
                    requireActivity().onBackPressed()
                }
            }
        }

        binding.cardButton.setOnClickListener {
            // Goes through startGiftCard rather than startActivity, so the started activity's
            // result is delivered to that launcher's callback.
            startGiftCard.launch(Intent(requireContext(), GiftCardActivity::class.java)
                .apply { putExtra("FROM_HISTORY", 1)})
        }

        binding.transactionCardRecycler.adapter = adapter
    }

    private fun setUpUi() {
        adapter.notifyDataSetChanged()
        binding.transactionCardRecycler.adapter = adapter

        val transaction = args.transaction
        binding.toolbarTitleTxt.text = transaction.title
        binding.transactionTitle.text = transaction.subtitle
        // A null time or amountCharged sets null text, which a TextView shows as empty.
        binding.timestamp.text = transaction.time?.let { FormatUtil.smallDateFromTimeInMillis(it, requireContext()) }
        // abs drops the sign before formatting, so amounts of -25 and 25 display identically.
        binding.amount.text =  BigDecimal(abs(transaction.amount)).toFormattedAmount()
        binding.amountCharged.text =  transaction.amountCharged?.let { BigDecimal(abs(it)).toFormattedAmount() }
        binding.method.text =  transaction.method
    }
}
