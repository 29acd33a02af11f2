/*
 * Shows a gift or donation transaction from navigation arguments. For gifts flagged microcredit,
 * it offers a button that hands off to the view model's handleMicroCredit. The view model answers
 * through three LiveData streams: one shows an insufficient-credit notice, one finishes the
 * activity with a result code, and one offers a settings button that finishes it with another
 * code. The fragment registers with BusManager and HttpManager in onCreate and unregisters in
 * onDestroy, while the view binding lives only between onCreateView and onDestroyView.
 */
package com.renrafen.vending.ui.transaction_history.detail.credit_gift_donation_detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.databinding.CreditDetailsTransactionBinding
import com.renrafen.vending.manager.eventbus.BusManager
import com.renrafen.vending.manager.network.http.HttpManager
import com.renrafen.vending.ui.transaction_history.NewTransactionHistoryActivity
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.WidgetUtil
import com.renrafen.vending.util.toFormattedAmount
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import java.math.BigDecimal
import kotlin.math.absoluteValue

@AndroidEntryPoint(BaseMvvmFragment::class)
class CreditTransactionDetailFragment : Hilt_CreditTransactionDetailFragment() {

    private var _binding: CreditDetailsTransactionBinding? = null
    /**
     * Throws if read while no view exists, since _binding is null outside the view lifecycle.
     */
    private val binding get() = _binding!!
    private val viewModel: CreditTransactionDetailViewModel by viewModels()

    val args: CreditTransactionDetailFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CreditDetailsTransactionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        BusManager.getInstance().register(this)
        // Registration is paired with the unregister calls in onDestroy, so each create/destroy
        // cycle stays balanced. requireActivity works here because the fragment is attached before
        // onCreate.
        HttpManager.getInstance().registerHttpManager(requireActivity())
    }

    override fun onDestroy() {
        super.onDestroy()

        BusManager.getInstance().unregister(this)
        HttpManager.getInstance().unregisterHttpManager(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()
        // Observers use viewLifecycleOwner, so they are removed with the view and re-added for
        // each new view.
        observeViewModel()
        setUpUi()
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        // The value is a triple. first is parsed into a BigDecimal, second is asserted non-null
        // and throws if null, and third is narrowed to Int. All three go to formatCurrency, and
        // the result is inserted into the no-credit message via String.format.
        viewModel.errorDialog.observe(viewLifecycleOwner) {
            AlertDialogManager.showNewAlertDialog(
                activity = requireActivity(),
                alert = Alert.FullscreenWithMessage(
                    titleRes = R.string.notice_dialog_title,
                    message = String.format(
                        getString(R.string.no_credit_to_send_gift_message),
                        WidgetUtil.formatCurrency(
                            BigDecimal(it.first),
                            it.second!!,
                            it.third.toInt(),
                            false
                        )
                    ),
                    primaryButtonRes = R.string.generic_cancel,
                    primaryButtonClick = null
                )
            )
        }

        // Result codes are handled by the calling activity
        viewModel.openMicroCreditActivity.observe(viewLifecycleOwner) {
            // Any emission triggers this; the emitted value itself is ignored, and the activity
            // finishes right after the code is set.
            requireActivity().setResult(145)
            requireActivity().finish()
        }

        viewModel.openMicroCreditErrorDialog.observe(viewLifecycleOwner) {
            // The Event content is consumed once. A null value or already-handled content shows
            // nothing, so a recreated view does not pop the dialog again.
            it?.getContentIfNotHandledOrReturnNull()?.let {
                // Only the settings button has a handler: it sets result 150 and finishes. The
                // cancel button is given no click handler here.
                AlertDialogManager.showNewAlertDialog(
                    activity = requireActivity(),
                    alert = Alert.SimpleWithMessage(
                        titleRes = R.string.enable_send_micro_credit_title,
                        message = String.format(getString(R.string.enable_send_micro_credit_message)),
                        buttonRes = R.string.settings,
                        buttonClick = {
                            requireActivity().setResult(150)
                            requireActivity().finish()
                        },
                        secondaryButtonRes = R.string.generic_cancel,
                        secondaryButtonClick = null
                    )
                )
            }
        }
    }

    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener {
            if (requireActivity() is NewTransactionHistoryActivity)
                requireActivity().onBackPressed()
        }

        // This is true only when microcredit is exactly true. For other transactions the card
        // button gets no click listener at all.
        if (args.transaction.microcredit != null && args.transaction.microcredit == true) {
            binding.cardButton.setOnClickListener {
                // Passes the activity and child fragment manager. Outcomes return through the
                // observers set up in observeViewModel.
                viewModel.handleMicroCredit(requireActivity(), childFragmentManager)
            }
        }
    }

    private fun setUpUi() {

        val transaction = args.transaction

        binding.toolbarTitleTxt.text = transaction.title
        binding.transactionTitle.text = transaction.subtitle
        binding.transactionTimestamp.text = transaction.time?.let {
            FormatUtil.smallDateFromTimeInMillis(it, requireContext())
        }
        // Types are matched as exact strings. Any other type leaves the card button, helper view
        // and value/title fields as the layout defines them.
        when (transaction.type) {
            "GIFT" -> {
                if (transaction.microcredit != null && transaction.microcredit == true) {
                    binding.cardButton.visibility = View.VISIBLE
                    binding.cardButton.text = getString(R.string.donate_notification_detail_subtitle)
                    binding.helperView.visibility = View.GONE

                    // A microcredit gift with a sender uses the gift layout (amount above, sender
                    // below). Without a sender it switches to the donation layout, with the
                    // recipient above and the amount below.
                    if (transaction.from != null) {
                        handleGiftUi(transaction.from, transaction.amount)
                    } else {
                        handleDonationUi(transaction.amount, transaction.to)
                    }
                } else {
                    // A non-microcredit gift always uses the gift layout and shows the helper view
                    // instead of the card button.
                    handleGiftUi(transaction.from, transaction.amount)
                    binding.helperView.visibility = View.VISIBLE
                    binding.cardButton.visibility = View.GONE
                }
            }
            "DONATION" -> {
                // Donations never show the card button, even when microcredit is set.
                handleDonationUi(transaction.amount, transaction.to)
                binding.helperView.visibility = View.VISIBLE
                binding.cardButton.visibility = View.GONE
            }
        }
    }

    private fun handleGiftUi(from: String?, amount: Double) {
        // The sign is dropped before formatting, so an amount of -25.5 is shown the same as 25.5.
        binding.upperValue.text = BigDecimal(amount.absoluteValue).toFormattedAmount()
        binding.lowerValue.text = "$from"
        binding.upperTitle.text = resources.getString(R.string.amount_title_text)
        binding.lowerTitle.text = resources.getString(R.string.received_from)
    }

    private fun handleDonationUi(amount: Double, to: String?) {
        binding.upperValue.text = "$to"
        // As in handleGiftUi, only the magnitude of the amount is shown, but here it goes in the
        // lower value with the recipient above it.
        binding.lowerValue.text = BigDecimal(amount.absoluteValue).toFormattedAmount()
        binding.upperTitle.text = resources.getString(R.string.sent_to)
        binding.lowerTitle.text = resources.getString(R.string.amount_title_text)
    }
}
