/*
 * Shows the amount to pay for a scanned QR code, starts the payment and reacts to view-model
 * events. The amount comes from the activity's PAYMENT_AMOUNT extra, defaulting to 0.0. The QR
 * text is read from its QRCODE_SCANNED extra when confirm is tapped. Observers store the formatted
 * amount and the payment method, which the success handler passes to the receipts screen, so both
 * must have been emitted before boughtSuccess fires. Each closing path finishes the activity with
 * result code 6.
 */
package com.renrafen.vending.ui.qrcode_payment_confirmation

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.renrafen.vending.databinding.PaymentConfirmationFragmentBinding
import com.renrafen.vending.ui.activity.CreditRechargeActivity
import com.renrafen.vending.util.WidgetUtil
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import java.math.BigDecimal
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseMvvmFragment::class)
class PaymentConfirmationFragment : Hilt_PaymentConfirmationFragment() {

    private var _binding: PaymentConfirmationFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; access outside that window throws
     * NullPointerException.
     */
    private val binding get() = _binding!!

    internal val viewModel by viewModels<PaymentConfirmationViewModel>()

    /**
     * Set by the observers; reading either one before its LiveData emits throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var amount: String
    private lateinit var method: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PaymentConfirmationFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val currentAmount = this.requireActivity().intent.getDoubleExtra("PAYMENT_AMOUNT", 0.0)
        viewModel.init(currentAmount)

        arguments

        setupListeners()
        observeViewModel()

    }

    private fun setupListeners() {
        binding.confirmBtn.setOnClickListener {
            lifecycleScope.launch {
                // If the activity has no QRCODE_SCANNED extra, the click does nothing.
                val qrCode = this@PaymentConfirmationFragment.requireActivity().intent.getStringExtra("QRCODE_SCANNED")
                qrCode?.let {
                    viewModel.payWithQr(it)
                }
            }
        }

        binding.toolbar.setNavigationOnClickListener {
            this.requireActivity().setResult(6)
            this.requireActivity().finish()
        }
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        viewModel.paymentAmount.observe(viewLifecycleOwner) {
            // Keeps the formatted text so the receipts navigation passes the same string that is
            // displayed.
            amount = WidgetUtil.getWalletCurrencyText(BigDecimal(it)).toString()
            binding.importToConfirm.setText(amount)

        }

        viewModel.paymentMethod.observe(viewLifecycleOwner) {
            // A null emission throws NullPointerException here.
            method = it!!
        }

        viewModel.callRechargeActivity.observe(viewLifecycleOwner) {
            startActivity(Intent(this.requireContext(), CreditRechargeActivity::class.java))
        }

        viewModel.closeNavigation.observe(viewLifecycleOwner) { value ->
            value.getContentIfNotHandledOrReturnNull()?.let {
                this.requireActivity().setResult(6)
                this.requireActivity().finish()
            }
        }

        viewModel.boughtSuccess.observe(viewLifecycleOwner) {
            // Passes the formatted amount string and the method to the receipts destination
            // through the generated directions.
            val bundle = PaymentConfirmationFragmentDirections.actionPaymentConfirmationFragmentToPaymentReceiptsFragment(amount, method)
            findNavController().navigate(bundle)
        }
    }
}
