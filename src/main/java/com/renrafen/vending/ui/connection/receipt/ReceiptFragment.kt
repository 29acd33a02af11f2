/*
 * Shows a finished transaction's receipt, passed in through navigation arguments, and fills the
 * screen from that receipt and from LiveData exposed by ReceiptViewModel. onViewCreated wires the
 * click listeners, registers the observers and applies the static UI before it launches
 * viewModel.initialize with the receipt. The remainingAmount field copies the latest
 * remainingAmountText value and is read by both the accept button and setUpUi. Every exit finishes
 * the host activity, and the BLE device is disconnected from the close button and again whenever
 * the view is destroyed.
 */
package com.renrafen.vending.ui.connection.receipt

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.squareup.picasso.Picasso
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentReceiptBinding
import com.renrafen.vending.ui.adapter.ReceiptListAdapter
import com.renrafen.vending.ui.fridge_incorrect_charge.FridgeIncorrectChargeActivity
import com.renrafen.vending.ui.widget.bottomsheet.ShoppingAddCardBottomSheet
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.images.CoilUtil
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Hilt generates Hilt_ReceiptFragment as a subclass of the named base class, so the
 * super.observeViewModel call below resolves to that base.
 */
@AndroidEntryPoint(BaseShoppingCartFragment::class)
class ReceiptFragment :
    Hilt_ReceiptFragment() {

    private val viewModel: ReceiptViewModel by viewModels()
    private val args: ReceiptFragmentArgs by navArgs()

    private var _binding: FragmentReceiptBinding? = null
    /**
     * This is valid only between onCreateView and onDestroyView, and reading it outside that
     * window throws a NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * A null value means no balance is left to pay. Because the field outlives the view, setUpUi
     * on a recreated view reads the previous value. On a fresh fragment it is still null there,
     * since LiveData delivers to observers only once the view is started.
     */
    private var remainingAmount: String? = null

    /**
     * The sheet is built on first use because it needs an attached context. The same instance is
     * then reused, so the later show and dismiss calls act on one sheet.
     */
    private val addCreditCardBottomSheet: ShoppingAddCardBottomSheet by lazy {
        ShoppingAddCardBottomSheet(requireContext(), ::onAddCardClick, ::onNotNowClick)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The fragment is the lifecycle owner, so the callback is removed automatically when the
        // fragment is destroyed. While it is active, the toolbar and close button are the only
        // ways out.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                // Back presses are consumed without any action
                override fun handleOnBackPressed() {
                }
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentReceiptBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // This disconnects before the view is torn down, so the BLE link is released on every view
        // destruction, not only from the close button.
        viewModel.disconnectBleDevice("USER")
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
        setUpUi()
        // lifecycleScope belongs to the fragment, not the view, so initialization keeps running if
        // the view is destroyed first and stops only when the fragment is destroyed.
        lifecycleScope.launch {
            viewModel.initialize(args.receipt)
        }
    }

    private fun setupListeners() {
        binding.apply {
            receiptBtn.setOnClickListener {
                openChromeTab(args.receipt.receiptRequestUrl)
            }
            toolbar.setNavigationOnClickListener {
                if (toolbar.isVisible) {
                    lifecycleScope.launch {
                        viewModel.toggleToolbarSuspend(this@ReceiptFragment)
                    }
                }
            }
            closeBtn.setOnClickListener {
                viewModel.disconnectBleDevice("USER")
                lifecycleScope.launch {
                    viewModel.closeReceiptSuspend(this@ReceiptFragment)
                }
            }
            payButton.setOnClickListener {
                lifecycleScope.launch {
                    viewModel.purchasePayRemaing(args.receipt, requireActivity())
                }
            }
            // This hands the view model's product list to the incorrect-charge screen as an array,
            // and the flag extra uses the same string for its key and its value.
            notNowBtn.setOnClickListener {
                val list = viewModel.list
                val intent = Intent(requireContext(), FridgeIncorrectChargeActivity::class.java)
                intent.putExtra("FROM_CONNECTION", "FROM_CONNECTION")
                intent.putExtra("productList", list.toTypedArray())
                requireActivity().startActivity(intent)
            }
            // With a balance outstanding, accepting only hides the fridge check panel and leaves
            // the payment footer in view. Otherwise the view model performs the accept.
            acceptBtn.setOnClickListener {
                if (remainingAmount != null) {
                    checkReceiptFridge.isVisible = false
                } else {
                    lifecycleScope.launch {
                        viewModel.acceptFridgeSuspend(this@ReceiptFragment)
                    }
                }
            }
        }
    }

    private fun setUpUi() {
        val window = requireActivity().window
        // The layout is drawn under a now transparent status bar, and the light-status-bar flag
        // requests dark icons over it.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor =
            ContextCompat.getColor(requireContext(), R.color.transparent)

        CoilUtil.loadImageAsSvg(
            requireContext(),
            binding.mainAppImage,
            args.receipt.logoUrl,
            R.drawable.mp_splash_logo
        )

        binding.vmTypeImg.apply {
            // If the receipt has no machine icon, the general machine icon is used.
            setImageDrawable(resources.getDrawable(args.receipt.vmIcon ?: R.drawable.arg_generalvm_big_icon))
        }

        args.receipt.apply {
            // A receipt without a transaction time shows the current time instead.
            if (transactionTime != null) {
                binding.vmSubtitleTxt.text =
                    FormatUtil.dateFromTimeInMillis(transactionTime!!, requireContext())
            } else {
                binding.vmSubtitleTxt.text =
                    FormatUtil.dateFromTimeInMillis(System.currentTimeMillis(), requireContext())
            }
        }

        binding.apply {
            if (remainingAmount != null) {
                footerBalance.visibility = VISIBLE
                toolbar.setNavigationIcon(R.drawable.ic_left_arrow_blue)
            } else {
                footerBalance.visibility = GONE
                toolbar.navigationIcon = null
            }
        }

        // A null isFridgeReceipt is treated as false, so the panel stays hidden.
        if (args.receipt.isFridgeReceipt == true) {
            binding.checkReceiptFridge.visibility = VISIBLE
        } else {
            binding.checkReceiptFridge.visibility = GONE
        }

        // The receipt button appears only when there is a URL for openChromeTab to load.
        if (!args.receipt.receiptRequestUrl.isNullOrEmpty()) {
            binding.receiptBtn.visibility = VISIBLE
        } else {
            binding.receiptBtn.visibility = GONE
        }

    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)
        with(viewModel) {
            backToHomeNavigation.observe(viewLifecycleOwner) {
                if (it?.getContentIfNotHandledOrReturnNull() != null) {
                    requireActivity().finish()
                }
            }
            receiptItems.observe(viewLifecycleOwner) {
                binding.productsRecycler.adapter = ReceiptListAdapter(it, requireActivity())
                // The last non-null productTaken wins. For example, items with true, null and
                // false end as false and the title is kept, while false then true ends as true.
                var isProductTaken: Boolean? = false
                it.forEach { receiptItem ->
                    if (receiptItem.productTaken != null) {
                        isProductTaken = receiptItem.productTaken
                    }
                }
                if (isProductTaken == true) {
                    binding.titleTxt.text =
                        getString(R.string.reservation_complete_title)
                }
            }
            vmLabel.observe(viewLifecycleOwner) {
                // The first value is a string resource, and the second, when non-empty, is
                // appended after a space.
                var vmLabel = getString(it.first)
                if (!it.second.isNullOrEmpty()) {
                    vmLabel += " ${it.second}"
                }
                binding.vmTitleTxt.text = vmLabel
            }
            vmLabelVisible.observe(viewLifecycleOwner) {
                binding.vmTitleTxt.isVisible = it
            }
            totalText.observe(viewLifecycleOwner) {
                binding.totalPayedTxt.text = it
            }
            modeIcon.observe(viewLifecycleOwner) {
                binding.modeImg.setImageResource(it)
            }
            modeRemoteIcon.observe(viewLifecycleOwner) {
                // The first value is the fallback drawable for loading and errors, and the second
                // is the image location. This and modeIcon both write modeImg, so whichever emits
                // last is shown, and the same holds for modeLabel and modeLabelRes on modeTxt.
                Picasso.get()
                    .load(it.second)
                    .placeholder(it.first)
                    .error(it.first)
                    .into(binding.modeImg)
            }
            modeLabel.observe(viewLifecycleOwner) {
                binding.modeTxt.text = it
            }
            modeLabelRes.observe(viewLifecycleOwner) {
                binding.modeTxt.setText(it)
            }
            messageVisible.observe(viewLifecycleOwner) {
                binding.messageTxt.isVisible = it
            }
            messageText.observe(viewLifecycleOwner) {
                binding.messageTxt.setText(it)
            }
            remainingAmountText.observe(viewLifecycleOwner) {
                remainingAmount = it

                // A null value hides the navigation icon but neither hides the footer nor shows
                // the close button again.
                if (it != null) {
                    binding.footerBalance.isVisible = true
                    binding.closeBtn.isVisible = false
                    binding.remainingAmountTxt.text = it
                }

                if (it != null) {
                    binding.toolbar.setNavigationIcon(R.drawable.ic_left_arrow_blue)
                } else {
                    binding.toolbar.navigationIcon = null
                }

            }
            closeNavigation.observe(viewLifecycleOwner) {
                if (it?.getContentIfNotHandledOrReturnNull() != null) {
                    requireActivity().finish()
                }
            }
            // The value is not wrapped in a one-shot event, so a new view observing it receives
            // the latest value again and shows the sheet again.
            addCardRequiredData.observe(viewLifecycleOwner){
                addCreditCardBottomSheet.setTitle(getString(R.string.gift_card_add_card_title), R.drawable.arg_option_card)
                addCreditCardBottomSheet.show()
            }
            addCardSheetVisible.observe(viewLifecycleOwner) { event ->
                event.getContentIfNotHandledOrReturnNull()?.let { show ->
                    if (show) addCreditCardBottomSheet.show()
                    else addCreditCardBottomSheet.dismiss()
                }
            }
        }
    }

    private fun openChromeTab(url: String?) {
        val builder = CustomTabColorSchemeParams.Builder()
            .setToolbarColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        val customTabsIntent = CustomTabsIntent.Builder()
            .setDefaultColorSchemeParams(builder.build())
            .build()

        // CLEAR_TOP is added to the intent used to launch the receipt page.
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        customTabsIntent.launchUrl(requireContext(), Uri.parse(url))
    }

    private fun onNotNowClick() {
        addCreditCardBottomSheet.dismiss()
    }

    private fun onAddCardClick() {
        lifecycleScope.launch {
            viewModel.addCardClick(requireActivity())
        }
    }

    override fun onResume() {
        super.onResume()
        if (viewModel.reportUtil.closeReceiptIfFromReports) {
            // The flag is cleared before finishing, so it takes effect only on the first resume
            // after it was set.
            viewModel.reportUtil.closeReceiptIfFromReports = false
            activity?.finish()
        }
    }

    companion object {
        const val TAG = "TransactionCompletedFragment"
    }
}
