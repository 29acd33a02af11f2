/*
 * Shows the fridge products of a purchase so the user can pick the ones charged wrongly, add a
 * note of up to 180 characters and send an incorrect-charge report. The rows come from the
 * "productList" argument when it is present. Otherwise they come from the view model's shared
 * productList, with a scanned product placed first when one is pending. Each selection is tracked
 * locally in fridgeOptionClicked and mirrored into the view model's tags, prices and
 * fridgeOptionClickedAddedFromScan lists, and the send button turns the prices into the credit
 * amount. The list is rebuilt on every onResume, and that shared state is cleared on pause, on
 * back, on toolbar navigation and after a successful send, so each new visit starts with nothing
 * selected.
 */
package com.renrafen.vending.ui.fridge_incorrect_charge.ui.products

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentFridgeIncorrectChargeProductListBinding
import com.renrafen.vending.ui.automatic_reports.product_dispensing.adapter.TransactionDetailAdapter
import com.renrafen.vending.ui.automatic_reports.product_dispensing.model.TransactionDetailModel
import com.renrafen.vending.ui.automatic_reports.product_dispensing.model.TransactionReportsModel
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.fridge_incorrect_charge.models.QrCodeScanTagModel
import com.renrafen.vending.ui.transaction_history.models.BaseTransactionHistoryModel
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.network.models.FridgeSoldProducts
import dagger.hilt.android.AndroidEntryPoint
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.launch

/**
 * Hilt generates Hilt_FridgeIncorrectChargeProductListFragment with BaseMvvmFragment as its
 * superclass, which is why the class extends the generated name.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class FridgeIncorrectChargeProductListFragment : Hilt_FridgeIncorrectChargeProductListFragment() {

    internal val viewModel: FridgeIncorrectChargeProductListViewModel by viewModels()
    internal val args: FridgeIncorrectChargeProductListFragmentArgs by navArgs()
    private var itemClickedList = mutableListOf<TransactionReportsModel>()
    private var optionList = mutableListOf<BaseTransactionHistoryModel>()
    /**
     * Passed unchanged as the issueCode of the report.
     */
    internal var optionClicked: String = ""
    private var isDetailElementChecked: Boolean = false

    // NESTED RECYCLE(DETAIL)
    private val adapterDetail by lazy {
        // The adapter calls onItemDetailClick for both product rows and the trailing scanner row.
        // Because it is lazy, the same instance is reused by every onResume rebuild.
        TransactionDetailAdapter(::onItemDetailClick)
    }
    /**
     * Tags of the products currently selected; the send button stays disabled while it is empty.
     * Toggling a row adds its tag here or removes it.
     */
    private var fridgeOptionClicked = mutableListOf<String?>()
    /**
     * Local copy of the selected tags, changed only in onItemDetailClick.
     */
    private var tags = mutableListOf<String?>()
    private var productSessionToken: Long? = null
    /**
     * Running total of the selected prices at scale 2, logged on each toggle. The credit amount
     * actually sent is computed from the view model's prices list instead.
     */
    private var fridgeOptionAmount: BigDecimal = BigDecimal(0.0).setScale(2, RoundingMode.HALF_UP)
    /**
     * Transaction id handed to the scanner screen. After the argument branch it holds the id of
     * the last product mapped; otherwise it comes from the navigation argument or from the view
     * model.
     */
    private var transactionIdTemp: String? = null
    private var transactionsId: Long? = null
    private var tempOtp: BaseTransactionHistoryModel? = null

    /**
     * Set to true when a scanned product is added, and replaced by the clicked item's own flag on
     * each row click.
     */
    private var isNoteMandatory = false

    private var _binding: FragmentFridgeIncorrectChargeProductListBinding? = null
    /**
     * Valid only after onCreateView has run; reading it earlier throws a NullPointerException.
     */
    internal val binding: FragmentFridgeIncorrectChargeProductListBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentFridgeIncorrectChargeProductListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Init must run before the listeners are set, because init fixes the visibility of the views
     * those listeners drive.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        observeViewModel()
        setUpListeners()
    }

    override fun onResume() {
        super.onResume()
        // The list is rebuilt on every resume so that a product added through the scanner appears
        // when this screen is shown again.
        setUpDetailRecycle(adapterDetail)
        refreshSendReportButton()
    }

    override fun onPause() {
        // Clears the selection state shared through the view model, so a product scanned later and
        // the next rebuild do not mix with the old choices.
        super.onPause()
        viewModel.productList.scannedOrdAddedProduct = null
        viewModel.provideProductList().enableNotesIfProductsIsNotPresent = false
        viewModel.provideProductList().fridgeProductList?.forEach { products ->
            products.isChecked = false
        }
        viewModel.productList.tags = mutableListOf()
        viewModel.productList.prices = mutableListOf()
        viewModel.productList.fridgeOptionClickedAddedFromScan = mutableListOf()
        fridgeOptionClicked = mutableListOf()
        fridgeOptionAmount = BigDecimal(0.0).setScale(2, RoundingMode.HALF_UP)
        binding.valueNote.text.clear()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Registered with the fragment as lifecycle owner, so it stops intercepting back presses
        // once the fragment is destroyed.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.productList.scannedOrdAddedProduct = null
                viewModel.provideProductList().enableNotesIfProductsIsNotPresent = false
                viewModel.provideProductList().fridgeProductList?.forEach { products ->
                    products.isChecked = false
                }
                viewModel.productList.tags = mutableListOf()
                viewModel.productList.fridgeOptionClickedAddedFromScan = mutableListOf()
                viewModel.productList.prices = mutableListOf()

               // When the activity was started with the FROM_REPORT extra, only this screen is
               // popped. Otherwise the whole activity closes.
               if (requireActivity().intent.hasExtra("FROM_REPORT")) {
                    fridgeOptionAmount = BigDecimal(0.0).setScale(2, RoundingMode.HALF_UP)
                    binding.valueNote.text.clear()
                    findNavController().popBackStack()
                } else {
                    requireActivity().finish()
                }
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        viewModel.successfullySent.observe(viewLifecycleOwner, {
            // The reset and the dialog run only when the event returns non-null content.
            it.getContentIfNotHandledOrReturnNull()?.let {
                viewModel.provideProductList().enableNotesIfProductsIsNotPresent = false
                viewModel.provideProductList().fridgeProductList?.forEach { products ->
                    products.isChecked = false
                }
                viewModel.productList.fridgeOptionClickedAddedFromScan = mutableListOf()
                viewModel.productList.tags = mutableListOf()
                viewModel.productList.prices = mutableListOf()
                viewModel.productList.scannedOrdAddedProduct = null

                if (requireActivity().intent.hasExtra("FROM_REPORT")) {
                    fridgeOptionAmount = BigDecimal(0.0).setScale(2, RoundingMode.HALF_UP)
                    binding.valueNote.text.clear()
                }

                AlertDialogManager.showFullScreenCheckDialog(
                    requireActivity(),
                    com.renrafen.vending.R.string.report_success_alert_title,
                    getString(com.renrafen.vending.R.string.report_successfully_sent_full_screen_text),
                    com.renrafen.vending.R.string.generic_got_it_button
                ) {
                    // The FROM_CONNECTION flag is passed on through the shared productList before
                    // the activity closes.
                    if (requireActivity().intent.hasExtra("FROM_CONNECTION")) {
                        viewModel.productList.closeReceiptIfFromReports = true
                    }
                    requireActivity().finish()
                }
            }
        })

        // Any value emitted here closes the activity; the value itself is ignored.
        viewModel.backNavigation.observe(viewLifecycleOwner, {
            requireActivity().finish()
        })
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    private fun setUpListeners() {
        // Starts the counter at zero; onTextChanged rewrites it on each edit.
        binding.maxCharTv.setText("0/180")

        binding.toolbar.setNavigationOnClickListener {
            viewModel.provideProductList().enableNotesIfProductsIsNotPresent = false
            viewModel.provideProductList().fridgeProductList?.forEach { products ->
                products.isChecked = false
            }

            viewModel.productList.scannedOrdAddedProduct = null
            viewModel.productList.tags = mutableListOf()
            viewModel.productList.fridgeOptionClickedAddedFromScan = mutableListOf()
            viewModel.productList.prices = mutableListOf()
            if (requireActivity().intent.hasExtra("FROM_REPORT")) {
                fridgeOptionAmount = BigDecimal(0.0).setScale(2, RoundingMode.HALF_UP)
                binding.valueNote.text.clear()
                findNavController().popBackStack()
            } else {
                requireActivity().finish()
            }
        }

        binding.valueNote.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // In notes-only mode a non-empty note alone enables sending. Otherwise the
                // selection-plus-note rule of refreshSendReportButton applies.
                if (viewModel.provideProductList().enableNotesIfProductsIsNotPresent) {
                    binding.sendReportBtn.isEnabled =
                        !(s.isNullOrEmpty() || s.isNullOrEmpty() || s.length <= 0)
                } else {
                    refreshSendReportButton()
                }

                // When s is null, the interpolation prints "null/180".
                binding.maxCharTv.setText("${s?.length}/180")
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.sendReportBtn.setOnClickListener {
            // The notes-only mode is turned off before sending, so the note no longer controls the
            // button by itself.
            viewModel.provideProductList().enableNotesIfProductsIsNotPresent = false
            lifecycleScope.launch {
                // The transaction list is chosen in this order: the navigation argument parsed as
                // a Long, which throws NumberFormatException if it is not numeric; else the view
                // model's transactionId, or 0 if that id is null, when its product list is
                // non-empty; else an empty list.
                val list = if (args.optionClicked != null) {
                    mutableListOf<Long>(args.optionClicked!!.toLong())
                } else if (viewModel.provideProductList().fridgeProductList != null &&
                    viewModel.provideProductList().fridgeProductList!!.isNotEmpty()
                ) {
                    mutableListOf<Long>(viewModel.provideProductList().transactionId?.toLong() ?: 0L)
                } else mutableListOf()

                // The credit amount is the Double sum of the prices, converted through its string
                // form and rounded half-up to two places. For example, prices [0.1, 0.2] sum to
                // 0.30000000000000004 and are sent as 0.30. A null prices list sends 0.00.
                viewModel.sendReport(
                    requireContext(),
                    note = if (binding.valueNote.text.isNotEmpty()) binding.valueNote.text.toString() else "",
                    hasNfc = (requireActivity() as BaseMvvmActivity).hasNfc(),
                    transactionList = list,
                    issueCode = optionClicked,
                    creditAmount = viewModel.productList.prices?.let { price ->
                        BigDecimal(price.sum().toString())
                            .setScale(2, RoundingMode.HALF_UP)
                    } ?: BigDecimal(0.0).setScale(2, RoundingMode.HALF_UP),
                    viewModel.productList.tags
                )
            }
        }
    }

    /**
     * The button is enabled when at least one product is selected and the note is either optional
     * or non-empty. For example, one selected product with a mandatory note and empty text gives
     * false; typing one character gives true.
     */
    private fun refreshSendReportButton() {
        binding.sendReportBtn.isEnabled =
            fridgeOptionClicked.isNotEmpty() && (
                (isNoteMandatory && binding.valueNote.text.length > 0)
                    || !isNoteMandatory
                )
    }

    /**
     * Builds the rows from one of two sources, optionally puts the scanned product first, appends
     * the scanner row and binds the adapter.
     */
    private fun setUpDetailRecycle(detailAdapter: TransactionDetailAdapter) {

        var rcv: MutableList<TransactionDetailModel>? = null
        var scannedProductRow: TransactionDetailModel? = null
        // Argument path: each element must be a FridgeSoldProducts, otherwise the cast throws
        // ClassCastException. The same array is also pushed into the view model.
        if (requireArguments().getParcelableArray("productList")
                .isNullOrEmpty()
                .not()
        ) {

            val productss = requireArguments().getParcelableArray("productList")?.map {
                it as FridgeSoldProducts
            }?.toTypedArray()

            viewModel.inflateProductList(productss!!)

            rcv =
                requireArguments().getParcelableArray("productList")?.map {
                    it as FridgeSoldProducts
                    this.transactionIdTemp = it.transactionId.toString()
                    // Argument rows start unchecked and show the absolute price, so negative
                    // prices are displayed as positive. A missing session token falls back to the
                    // view model's token.
                    TransactionDetailModel(
                        it.transactionId.toString(),
                        it.productDes ?: "",
                        true,
                        false,
                        true,
                        it.productTag,
                        it.productImgUrl,
                        it.productPrice?.abs(),
                        it.sessionToken
                            ?: viewModel.provideSessionToken()
                    )
                }?.toMutableList()

        } else if (args != null) {

            // A scanned product becomes a row only while it is pending and alreadyContained is
            // false; the !! throws if alreadyContained is null.
            scannedProductRow =
                if (viewModel.productList.scannedOrdAddedProduct != null && !viewModel.productList.alreadyContained!!) {
                    viewModel.productList.scannedOrdAddedProduct!!.let { product ->
                        transactionIdTemp = product.transactionId.toString()
                        TransactionDetailModel(
                            product.transactionId.toString(),
                            product.productDes.toString(),
                            true,
                            product.isChecked,
                            true,
                            product.productTag.toString(),
                            product.productImgUrl.toString(),
                            product.productPrice,
                            product.sessionToken ?: viewModel.provideSessionToken()
                        ).also {
                            // A scanned product counts as selected immediately: its tag and price
                            // go into the shared lists and the local selection, and the note
                            // becomes mandatory.
                            isNoteMandatory = true
                            viewModel.productList.tags?.add(product.productTag!!)
                            viewModel.productList.fridgeOptionClickedAddedFromScan?.add(product.productTag!!)
                            viewModel.productList.prices?.add(product.productPrice?.toDouble() ?: 0.0)
                            // The whole fridgeOptionClickedAddedFromScan list is appended here, so
                            // tags already in it are added to the selection again.
                            fridgeOptionClicked.addAll(viewModel.productList.fridgeOptionClickedAddedFromScan!!)
                            fridgeOptionAmount = fridgeOptionAmount.add(
                                viewModel.productList.scannedOrdAddedProduct!!.productPrice ?: BigDecimal(
                                    0.0
                                ).setScale(2, RoundingMode.HALF_UP)
                            )
                            detailAdapter.notifyDataSetChanged()
                        }
                    }
                } else null

            val productRows = if (viewModel.provideProductList().fridgeProductList != null) {
                // Falls back to the view model's transactionId, then to "0", when no option was
                // passed as an argument.
                transactionIdTemp =
                    args.optionClicked ?: (viewModel.provideProductList().transactionId ?: 0L).toString()

                // Each row keeps the checked state stored on its view-model product, so selections
                // survive a rebuild.
                viewModel.provideProductList().fridgeProductList?.toMutableList()?.map { item ->
                    TransactionDetailModel(
                        args.optionClicked ?: "",
                        item.productDes ?: "",
                        true,
                        item.isChecked,
                        true,
                        item.productTag,
                        item.productImgUrl,
                        item.productPrice,
                        item.sessionToken ?: viewModel.provideSessionToken()
                    )
                }

            } else null

            rcv = productRows?.toMutableList()

        }

        // An ArrayDeque lets the scanned row be placed first, ahead of the existing rows.
        if (scannedProductRow != null) {
            val temp: ArrayDeque<TransactionDetailModel>? = ArrayDeque()
            if (rcv != null) {
                for (i in rcv) {
                    temp!!.add(i)
                }
            }

            if (!viewModel.productList.alreadyContained!!) {
                temp!!.addFirst(scannedProductRow)
            }

            rcv = temp!!.toMutableList()

            // The merged rows are converted back into FridgeSoldProducts and stored in the view
            // model, so the scanned product becomes part of fridgeProductList for later clicks and
            // rebuilds.
            val productss = rcv?.map { detailModel ->
                FridgeSoldProducts(
                    detailModel.productTag,
                    detailModel.title,
                    detailModel.productImageUrl,
                    detailModel.productPrice,
                    null,
                    detailModel.sessionToken,
                    null,
                    detailModel.isChecked ?: false,
                )
            }?.toTypedArray()
            detailAdapter.notifyDataSetChanged()
            viewModel.inflateProductList(productss!!)
        }


        // Upcast to the adapter's base row type so the scanner row can be appended. When rcv is
        // null, finalList is null, so submitList receives null and neither product rows nor the
        // scanner row are shown.
        val finalList: MutableList<BaseTransactionHistoryModel>? = rcv?.map { n -> n }?.toMutableList()

        // trailing entry that opens the QR scanner
        finalList?.add(QrCodeScanTagModel(0, 0, 0))

        detailAdapter.submitList(finalList?.toList())
        detailAdapter.notifyDataSetChanged()

        // The recycler sits inside scrollContainer, so nested scrolling is turned off and the
        // outer view does the scrolling.
        binding.detailCardRecycler.isNestedScrollingEnabled = false
        binding.detailCardRecycler.adapter = detailAdapter
    }

    private fun init() {
        binding.sendReportBtn.visibility = View.VISIBLE
        binding.transactionLayout.visibility = View.GONE

        binding.detailCardRecycler.visibility = View.VISIBLE
        binding.constraintLayout4.visibility = View.VISIBLE
        binding.sendReportBtn.visibility = View.VISIBLE
        binding.detailLayout.visibility = View.VISIBLE
        binding.thanksForReportSubtitle.text = getString(R.string.select_unauth_fridge_products)


        // Date and time formats follow the device locale settings and are passed to the view model
        // before it is used.
        if (context != null) {
            val dateFormat =
                android.text.format.DateFormat.getDateFormat(requireContext())
            val timeFormat =
                android.text.format.DateFormat.getTimeFormat(requireContext())
            viewModel.initialize(dateFormat, timeFormat)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    internal fun onItemDetailClick(item: BaseTransactionHistoryModel?) {
        adapterDetail.notifyDataSetChanged()

        when (item) {
            is TransactionDetailModel -> {
                // A row whose tag is already selected is deselected; any other row is selected.
                if (fridgeOptionClicked.contains(item.productTag) && fridgeOptionClicked.isNotEmpty()) {
                    if (fridgeOptionClicked.contains(item.productTag)) {
                        fridgeOptionClicked.remove(item.productTag)
                        isDetailElementChecked = false
                        item.isChecked = false

                        // Each view-model product with the same tag is unchecked, and one entry
                        // per match is removed from the shared lists. List.remove drops only the
                        // first equal element, and prices are matched by Double equality.
                        viewModel.productList.fridgeProductList?.let { fridgeProductList ->
                            fridgeProductList.forEach { products ->
                                if (products.productTag == item.productTag) {
                                    products.isChecked = false
                                    viewModel.productList.tags?.remove(item.productTag)
                                    viewModel.productList.fridgeOptionClickedAddedFromScan?.remove(item.productTag)
                                    viewModel.productList.prices?.remove((item.productPrice?.toDouble() ?: 0.0))
                                }
                            }

                            adapterDetail.notifyDataSetChanged()
                            viewModel.inflateProductList(fridgeProductList)
                        }

                        // Deselecting any row also clears the pending scanned product, so the next
                        // rebuild does not add it again.
                        if (viewModel.provideProductList().scannedOrdAddedProduct != null) {
                            viewModel.provideProductList().scannedOrdAddedProduct = null
                        }

                        tags.remove(item.productTag)
                        viewModel.productList.tags?.remove(item.productTag)

                        // The item's price is subtracted from the running total. For example, with
                        // 3.50 selected, deselecting a 1.25 item leaves 2.25.
                        fridgeOptionAmount = fridgeOptionAmount.subtract(
                            item.productPrice ?: BigDecimal(
                                0.0
                            ).setScale(2, RoundingMode.HALF_UP)
                        )
                        Log.i("PRICE", "${fridgeOptionAmount}")

                        productSessionToken = null
                    }

                } else {
                    // Throws if the row has no tag.
                    fridgeOptionClicked.add(item.productTag!!)
                    item.isChecked = true

                    // Each product with the same tag adds one tag and one price to the shared
                    // lists, so two products sharing a tag add the price twice.
                    viewModel.productList.fridgeProductList?.let { fridgeProductList ->
                        fridgeProductList.forEach { products ->
                            if (products.productTag == item.productTag) {
                                products.isChecked = true
                                viewModel.productList.tags?.add(item.productTag!!)
                                viewModel.productList.fridgeOptionClickedAddedFromScan?.add(item.productTag!!)
                                viewModel.productList.prices?.add((item.productPrice?.toDouble() ?: 0.0))
                            }
                        }

                        adapterDetail.notifyDataSetChanged()
                        viewModel.inflateProductList(fridgeProductList)
                    }

                    // Scrolls to the bottom so the note field and the send button come into view
                    // after a selection.
                    binding.scrollContainer.fullScroll(View.FOCUS_DOWN)

                    isDetailElementChecked = true

                    fridgeOptionAmount = fridgeOptionAmount.add(
                        item.productPrice ?: BigDecimal(
                            0.0
                        ).setScale(2, RoundingMode.HALF_UP)
                    )

                    tags.add(item.productTag)

                    Log.i("PRICE", "$fridgeOptionAmount")

                    // Keeps the session token of the most recently selected item; deselecting any
                    // row clears it.
                    productSessionToken = item.sessionToken
                }

                isNoteMandatory = item.isNoteMandatory

                // The mandatory note title is shown only when itemClickedList holds exactly one
                // entry and the clicked item requires a note.
                if (itemClickedList.size == 1 && isNoteMandatory) {
                    binding.noteText.text =
                        getString(R.string.note_problem_title_mandatory)
                } else {
                    binding.noteText.text =
                        getString(R.string.note_problem_title)
                }
                // This is the same enablement rule as refreshSendReportButton, applied right after
                // the toggle.
                binding.sendReportBtn.isEnabled =
                    fridgeOptionClicked.isNotEmpty() && (
                        (isNoteMandatory && binding.valueNote.text.length > 0) ||
                        !isNoteMandatory
                    )
            }
            is QrCodeScanTagModel -> {
                // Before opening the scanner, notes-only mode is turned off and transactionIdTemp
                // is passed so the scanned product can be tied to this purchase.
                viewModel.provideProductList().enableNotesIfProductsIsNotPresent = false
                val action = FridgeIncorrectChargeProductListFragmentDirections
                    .goToScanFridge(transactionIdTemp)
                findNavController().navigate(action)
            }
            else -> Unit
        }
    }
}
