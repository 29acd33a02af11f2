/*
 * Drives a two-page screen for reporting a problem with product dispensing. On the first page the
 * user picks one or more transactions loaded by the view model. Continue moves to a second page
 * with a note field, plus a reason list that is shown only when exactly one transaction is picked.
 * Send passes the picked transaction ids, the chosen issue code and the note to
 * viewModel.sendReport. The fields itemClickedList, optionClicked and isNoteMandatory together
 * decide whether the continue and send buttons are enabled. Which page is showing is read from the
 * send button's visibility.
 */
package com.renrafen.vending.ui.automatic_reports.product_dispensing

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.renrafen.vending.R
import com.renrafen.vending.databinding.DispensingProductFragmentBinding
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import com.renrafen.vending.ui.automatic_reports.product_dispensing.adapter.TransactionDetailAdapter
import com.renrafen.vending.ui.automatic_reports.product_dispensing.model.TransactionDetailModel
import com.renrafen.vending.ui.automatic_reports.product_dispensing.model.TransactionReportsModel
import com.renrafen.vending.ui.transaction_history.adapter.TransactionAdapter
import com.renrafen.vending.ui.transaction_history.models.BaseTransactionHistoryModel
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseMvvmFragment::class)
class DispensingProductFragment : Hilt_DispensingProductFragment() {

    private var _binding: DispensingProductFragmentBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!
    /**
     * Created on first use; each row click goes to onItemClick.
     */
    private val adapter by lazy { TransactionAdapter(::onItemClick) }
    /**
     * Created on first use; each reason click goes to onItemDetailClick.
     */
    private val adapterDetail by lazy { TransactionDetailAdapter(::onItemDetailClick) }
    internal val viewModel: DispensingProductViewModel by viewModels()
    /**
     * Picked transactions. A size of one shows the reason list after continue, and a size above
     * one makes the note the deciding input.
     */
    internal var itemClickedList: MutableList<TransactionReportsModel> = mutableListOf()
    /**
     * Same list instance that is submitted to adapter, so updateList can flip isChecked on its
     * entries in place.
     */
    private var itemListFromServer: List<BaseTransactionHistoryModel>? = null
    /**
     * Reason options from the latest emission; onItemDetailClick clears isChecked across all of
     * them.
     */
    private var optionList: MutableList<BaseTransactionHistoryModel> = mutableListOf()
    private var tempOtp: BaseTransactionHistoryModel? = null
    /**
     * Empty means no reason is chosen; otherwise it holds the chosen ticketIssueId and is sent as
     * issueCode.
     */
    internal var optionClicked: String = ""
    private var transactionsId: Long? = null
    /**
     * Copied from the reason tapped most recently, including a tap that deselects it.
     */
    private var isNoteMandatory: Boolean = false
    private var isDetailElementChecked: Boolean = false
    private var fridgeOptionClicked: MutableList<String> = mutableListOf()
    private var fridgeOptionAmount: BigDecimal = BigDecimal(0.0).setScale(2, RoundingMode.HALF_UP)
    private var tags = listOf<String>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = DispensingProductFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        observeViewModel()
        setUpListeners()
        setUpUi()
    }

    override fun onResume() {
        super.onResume()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the second page is showing, back returns to the first page and keeps the selections;
        // otherwise it closes the activity.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.sendReportBtn.visibility == View.VISIBLE) {
                    // go back to the first page
                    binding.sendReportBtn.visibility = View.GONE
                    binding.detailLayout.visibility = View.GONE
                    binding.continueBtn.visibility = View.VISIBLE
                    binding.transactionLayout.visibility = View.VISIBLE
                } else {
                    requireActivity().finish()
                }
            }
        }
        // Registered with the fragment as lifecycle owner, so it is removed when the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        viewModel.transactionList.observe(viewLifecycleOwner) { itemList ->
            itemListFromServer = itemList
            adapter.apply {
                // An empty list only hides the recycler; the previous rows are not cleared from
                // the adapter.
                if (itemList.isEmpty()) {
                    binding.transactionCardRecycler.visibility = View.GONE
                } else {
                    binding.transactionCardRecycler.visibility = View.VISIBLE
                    submitList(itemListFromServer)
                    setUpTransactionRecycle(this)
                }
            }
        }

        viewModel.transactionDetailList.observe(viewLifecycleOwner) { itemDetailList ->
            adapterDetail.apply {
                // To show list of reason
                if (itemDetailList.isEmpty()) {
                    binding.detailCardRecycler.visibility = View.GONE
                } else {
                    binding.detailCardRecycler.visibility = View.VISIBLE
                    // Replaced on every emission. The adapter gets a new list instance holding the
                    // same model objects, so isChecked changes made later stay visible.
                    optionList = itemDetailList.toMutableList()
                    submitList(optionList.toList())
                    setUpDetailRecycle(this)
                }
            }
        }
        viewModel.successfullySent.observe(viewLifecycleOwner) {
            // The dialog appears only when the event yields content; a null result does nothing.
            it.getContentIfNotHandledOrReturnNull()?.let {
                AlertDialogManager.showFullScreenCheckDialog(
                    requireActivity(),
                    R.string.report_success_alert_title,
                    getString(R.string.report_successfully_sent_full_screen_text),
                    R.string.generic_got_it_button,
                    {
                        requireActivity().finish()
                    },
                )
            }
        }
        // Any emission closes the activity, whatever its value.
        viewModel.backNavigation.observe(viewLifecycleOwner) {
            requireActivity().finish()
        }

    }

    private fun setUpListeners() {
        binding.apply {

            // The counter only displays the length; nothing here limits input to 180.
            maxCharTv.text = "0/180"

            toolbar.setNavigationOnClickListener {
                if (binding.sendReportBtn.visibility == View.VISIBLE) {
                    // go back to the first page
                    binding.sendReportBtn.visibility = View.GONE
                    binding.detailLayout.visibility = View.GONE
                    binding.continueBtn.visibility = View.VISIBLE
                    binding.transactionLayout.visibility = View.VISIBLE
                } else {
                    requireActivity().finish()
                }
            }

            valueNote.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                // Each change re-checks the send button. A null sequence would show "null/180".
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    refreshSendReportButton()
                    maxCharTv.text = "${s?.length}/180"
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })

            continueBtn.setOnClickListener {
                binding.continueBtn.visibility = View.GONE
                binding.transactionLayout.visibility = View.GONE
                // With several transactions picked, the reason list stays hidden, so only the note
                // can enable sending.
                if (itemClickedList.size == 1) {
                    binding.detailCardRecycler.visibility = View.VISIBLE
                } else {
                    binding.detailCardRecycler.visibility = View.GONE
                }
                binding.sendReportBtn.visibility = View.VISIBLE
                binding.detailLayout.visibility = View.VISIBLE
            }

            sendReportBtn.setOnClickListener {
                lifecycleScope.launch {
                    // Runs in lifecycleScope, so it is cancelled if the fragment's lifecycle ends.
                    // The !! throws if any picked model has a null transactionId.
                    viewModel.sendReport(
                        requireContext(),
                        if (binding.valueNote.text.isNotEmpty())
                            binding.valueNote.text.toString()
                        else "",
                        (requireActivity() as BaseMvvmActivity).hasNfc(),
                        transactionList = itemClickedList.map { it.transactionId!! },
                        issueCode = optionClicked,
                        creditAmount = null,
                        productList = null,
                    )
                }
            }
        }
    }

    /**
     * Example: two transactions picked, no reason chosen, note "x" gives enabled. One transaction,
     * a reason with a mandatory note, and an empty note gives disabled. One transaction with a
     * reason whose note is optional gives enabled.
     */
    private fun refreshSendReportButton() {
        binding.sendReportBtn.isEnabled = when {
            optionClicked.isNotEmpty() && isNoteMandatory == true ->
                binding.valueNote.text.isNotEmpty()
            optionClicked.isNotEmpty() && isNoteMandatory == false ->
                true
            itemClickedList.size > 1 && binding.valueNote.text.isNotEmpty() ->
                true
            else ->
                false
        }
    }

    private fun setUpTransactionRecycle(adapter: TransactionAdapter) {
        // The adapter is reattached on every non-empty emission.
        adapter.notifyDataSetChanged()
        binding.transactionCardRecycler.adapter = adapter
    }

    private fun setUpDetailRecycle(adapterDetail: TransactionDetailAdapter) {
        adapterDetail.notifyDataSetChanged()
        // Lets the recycler scroll as part of scrollContainer instead of scrolling on its own.
        binding.detailCardRecycler.isNestedScrollingEnabled = false
        binding.detailCardRecycler.adapter = adapterDetail
    }

    private fun setUpUi() {
        binding.textView5.text = getString(R.string.dispensing_product_title)
        binding.textView7.text = getString(R.string.dispensing_product_subtitle)
        binding.constraintLayout4.visibility = View.VISIBLE
    }

    private fun init() {
        lifecycleScope.launch {
            // Skipped when the fragment is already detached. Date and time formats follow the
            // device locale settings.
            getContext()?.let {
                viewModel.initialize(
                    it,
                    DateFormat.getDateFormat(requireContext()),
                    DateFormat.getTimeFormat(requireContext()),
                )
            }
        }
    }

    internal fun onItemClick(item: BaseTransactionHistoryModel) {

        when (item) {
            is TransactionReportsModel -> {
                // Toggles the tapped transaction. Membership uses the model's equals, and
                // updateList mirrors the new state onto the matching server entries.
                if (!itemClickedList.contains(item)) itemClickedList.add(item).also { updateList(item, true) }
                else if (itemClickedList.contains(item)) itemClickedList.remove(item).also { updateList(item, false) }
            }
        }

        // The note label reads as mandatory only when more than one transaction is picked;
        // onItemDetailClick can set it again later.
        if (itemClickedList.size > 1) {
            binding.noteText.text = getString(R.string.note_problem_title_mandatory)
        } else {
            binding.noteText.text = getString(R.string.note_problem_title)
        }
        // Continue needs at least one picked transaction.
        binding.continueBtn.isEnabled = itemClickedList.isNotEmpty()
    }

    private fun updateList(item: TransactionReportsModel, newStatus: Boolean) {
        itemListFromServer?.let { list ->
            for (entry in list) {
                when (entry) {
                    is TransactionReportsModel -> {
                        // Matching is by transactionId, so every entry with that id is updated,
                        // not only the tapped instance.
                        if (entry.transactionId == item.transactionId) entry.isChecked = newStatus
                    }
                }
            }
        }
        // Full refresh, because the changed row's position is not tracked.
        adapter.notifyDataSetChanged()
    }

    /**
     * Keeps at most one reason checked. All checks are cleared first, then the tapped reason is
     * checked unless it was already the chosen one. Example: tap A, so optionClicked becomes A;
     * tap A again, so it becomes "" and nothing is checked; tap B, so B is checked.
     */
    internal fun onItemDetailClick(item: BaseTransactionHistoryModel?) {
        // we need only one selected
        adapterDetail.apply {
            optionList.forEach {
                if (it is TransactionDetailModel) it.isChecked = false
            }
            notifyDataSetChanged()

            when (item) {
                is TransactionDetailModel -> {
                    if (optionClicked != item.ticketIssueId) {
                        optionClicked = item.ticketIssueId
                        item.isChecked = true
                        // Scrolls to the bottom so the note field and send button come into view
                        // after choosing a reason.
                        binding.scrollContainer.fullScroll(View.FOCUS_DOWN)
                        isDetailElementChecked = true
                    } else if (optionClicked == item.ticketIssueId) {
                        optionClicked = ""
                        isDetailElementChecked = false
                    }
                    isNoteMandatory = item.isNoteMandatory
                }
                else -> {}
            }
            // We check if some item is selected, if it is => the list is for one item
            if (itemClickedList.size == 1 && isNoteMandatory == true) {
                binding.noteText.text = getString(R.string.note_problem_title_mandatory)
            } else {
                binding.noteText.text = getString(R.string.note_problem_title)
            }
            // Matches the first two branches of refreshSendReportButton; the several-transactions
            // branch is left out here.
            binding.sendReportBtn.isEnabled = when {
                optionClicked.isNotEmpty() && isNoteMandatory == true ->
                    binding.valueNote.text.isNotEmpty()
                optionClicked.isNotEmpty() && isNoteMandatory == false ->
                    true
                else ->
                    false
            }
        }
    }
}
