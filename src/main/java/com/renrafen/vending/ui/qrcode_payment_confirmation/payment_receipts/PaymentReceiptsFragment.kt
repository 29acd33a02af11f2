/*
 * Shows the receipt for a finished payment. It reads the amount and method from its navigation
 * arguments, passes them to PaymentReceiptsViewModel.init, and fills the view from the
 * paymentDetails LiveData that init posts to. The close button ends the hosting activity with
 * result code 5.
 */
package com.renrafen.vending.ui.qrcode_payment_confirmation.payment_receipts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.databinding.PaymentReceiptsFragmentBinding
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseMvvmFragment::class)
class PaymentReceiptsFragment : Hilt_PaymentReceiptsFragment() {

    private var _binding: PaymentReceiptsFragmentBinding? = null
    /**
     * Non-null access only works between onCreateView and onDestroyView, and reading binding
     * outside that span throws.
     */
    private val binding get() = _binding!!
    private val args: PaymentReceiptsFragmentArgs by navArgs()
    private val viewModel: PaymentReceiptsViewModel by viewModels()

    private var amountToPay: String = ""
    private var paymentMethod: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PaymentReceiptsFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init runs each time the view is created and posts asynchronously. The observer
        // registered afterwards still gets the latest value once the view lifecycle is started.
        viewModel.init(
            paymentAmount = args.paymentAmount,
            paymentMethod = args.paymentMethod
        )
        arguments

        setUpUi()

        setupListeners()

        observeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setupListeners() {
        binding.closeBtn.setOnClickListener {
            // The result is set before finish so that the activity which started this one receives
            // code 5.
            requireActivity().setResult(5)
            requireActivity().finish()
        }
    }

    private fun observeViewModel(){
        super.observeViewModel(viewModel)
        viewModel.paymentDetails.observe(viewLifecycleOwner){ extras ->
            amountToPay = extras.first!!.toString()
            paymentMethod = extras.second.toString()

            binding.totalPayedTxt.text = amountToPay
            if(paymentMethod == "WALLET"){
                binding.modeTxt.text = getString(R.string.mode_wallet_title)
            }
        }
    }

    private fun setUpUi(){
        binding.modeImg.setImageResource(R.drawable.arg_option_wallet)
    }

}
