/*
 * Renders a mixed transaction history of headers, transaction cards and report cards in one
 * RecyclerView. getItemViewType maps each item's class to a view type, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder binds only when the holder and item classes agree.
 * ListAdapter holds the list and updates it through DiffCallback. Both card holders share the one
 * click lambda given to the constructor and pass back the item they last bound.
 */
package com.renrafen.vending.ui.transaction_history.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderTransactionCardItemBinding
import com.renrafen.vending.databinding.HolderTransactionHeaderItemBinding
import com.renrafen.vending.databinding.HolderTransactionReportCardItemBinding
import com.renrafen.vending.model.dto.TransactionModel
import com.renrafen.vending.ui.automatic_reports.product_dispensing.model.TransactionReportsModel
import com.renrafen.vending.ui.transaction_history.models.BaseTransactionHistoryModel
import com.renrafen.vending.ui.transaction_history.models.TransactionHeaderModel
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.images.CoilUtil
import com.renrafen.vending.util.toFormattedAmount
import java.math.BigDecimal

class TransactionAdapter(private val itemClick: (BaseTransactionHistoryModel)-> Unit) :
    ListAdapter<BaseTransactionHistoryModel, RecyclerView.ViewHolder>(DiffCallback()) {

    /**
     * Card for a TransactionModel. Its click lambda takes the narrower TransactionModel, and the
     * adapter's wider lambda satisfies it because function parameter types are contravariant.
     */
    class TransactionVH(
        private val binding: HolderTransactionCardItemBinding,
        private val itemClick: (TransactionModel)-> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Set on every bind. The listener registered once in init reads it at click time, so a
         * recycled holder reports the item it currently shows. A click before the first bind would
         * throw, since the lateinit is still unassigned.
         */
        private lateinit var transactionItem: TransactionModel

        init {
            binding.root.setOnClickListener {
                itemClick(transactionItem)
            }
        }

        fun bind(transactionModel: TransactionModel) {
            transactionItem=transactionModel
            binding.apply {
                CoilUtil.loadImageAsSvg(
                    context = root.context,
                    image = transactionImage,
                    uri = transactionModel.url,
                    R.drawable.mp_notification_placeholder_primary_color)

                // The count badge needs both purchases and purchaseNumber; otherwise it is hidden,
                // so a recycled holder does not keep an older count. For example, non-null
                // purchases, purchaseNumber 3 and a null status show "3".
                if(transactionModel.purchases !=null && transactionModel.purchaseNumber!=null)
                    handleTransactionNumber(transactionModel.purchaseNumber?:0,transactionModel.status)
                else
                    transactionNumber.visibility = View.GONE

                transactionTitle.text=transactionModel.title
                // A null time sets the text to null, which clears any value left from an earlier
                // bind.
                receiveTime.text=transactionModel.time?.let { setTransactionTime(it) }

                // When amountCharged is present, it is shown in place of amount.
                if(transactionModel.amountCharged!=null)
                    itemPrice.text = transactionModel.amountCharged?.let { BigDecimal(it).toFormattedAmount() }
                else
                    itemPrice.text = BigDecimal(transactionModel.amount).toFormattedAmount()

                // A chip shows the coloured message. Without a chip the message is hidden, and the
                // else-if condition is then always true.
                if(transactionModel.chip!=null)
                    handleChips(transactionModel.chip?:"", transactionModel.status, transactionModel.remainingAmount)
                else if (transactionModel.chip==null || transactionModel.purchases!=null && transactionModel.purchases!!.size>2)
                    itemMessage.visibility = View.GONE
            }
        }

        private fun setTransactionTime(receiveTime: Long): String {
            return FormatUtil.timeFromEpoch(receiveTime, binding.root.context).toString()
        }

        /**
         * A null status shows the badge with the number and DENIED hides it. Any other status
         * shows the badge without writing a new number into itemAmount.
         */
        private fun handleTransactionNumber(transNum: Int, status : String?){
            when{
                status == null -> {
                    binding.apply {
                        transactionNumber.visibility = View.VISIBLE
                        itemAmount.text=transNum.toString()
                    }
                }
                status=="DENIED" -> {
                    binding.transactionNumber.visibility = View.GONE
                }
                else -> binding.transactionNumber.visibility = View.VISIBLE
            }
        }

        /**
         * The chip is red for DENIED and yellow for every other status. when takes the first
         * matching branch, so a null status already gets yellow from the status != "DENIED"
         * branch.
         */
        private fun handleChips(chipMessage: String, status : String?, remainingAmount: Double?){
            binding.apply {
                itemMessage.text = chipMessage
                itemMessage.visibility = View.VISIBLE

                when{
                    status=="DENIED" -> {
                        itemMessage.setBackgroundResource(R.drawable.round_red)
                        itemMessage.setTextColor(
                            itemMessage.resources.getColor(R.color.red_error)
                        )
                    }
                    status!="DENIED" -> {
                        itemMessage.setBackgroundResource(R.drawable.round_yellow)
                        itemMessage.setTextColor(
                            itemMessage.resources.getColor(R.color.yellow)
                        )
                    }
                    status == null && remainingAmount!=null -> {
                        itemMessage.setBackgroundResource(R.drawable.round_yellow)
                        itemMessage.setTextColor(
                            itemMessage.resources.getColor(R.color.yellow)
                        )
                    }
                }
            }
        }
    }

    /**
     * Card for a TransactionReportsModel. Fridge reports get no check mark and may hide a zero
     * price; other reports show a checked or unchecked state.
     */
    class TransactionReportsVH(
        private val binding: HolderTransactionReportCardItemBinding,
        private val itemClick: (BaseTransactionHistoryModel) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Assigned on every bind and read by the click listener set once in init, so clicks report
         * the report item currently shown.
         */
        private lateinit var transactionItem: TransactionReportsModel

        init {
            binding.root.setOnClickListener {
                itemClick(transactionItem)
            }
        }

        fun bind(transactionModel: TransactionReportsModel) {
            transactionItem = transactionModel

            binding.apply {
                // Non-fridge reports show the check button and pick both the border background and
                // the check icon from isChecked.
                if(!transactionModel.isFridgeReport) {
                    checkBtn.visibility = View.VISIBLE
                    if (!transactionModel.isChecked) {
                        mainContainer.setBackgroundResource(R.drawable.bordered_white_bg)
                        checkBtn.setImageResource(R.drawable.mp_check_ko_dark)
                    } else {
                        mainContainer.setBackgroundResource(R.drawable.bordered_primary_bg)
                        checkBtn.setImageResource(R.drawable.mp_check_ok_dark)
                    }

                    transactionTitle.text =
                        transactionModel.transactionTitle + " - " + transactionModel.transactionSerialNumberVm
                } else{
                    transactionTitle.text =
                        if (transactionModel.transactionSerialNumberVm != null){
                            transactionModel.transactionTitle + " - " + transactionModel.transactionSerialNumberVm
                        } else{
                            transactionModel.transactionTitle.toString()
                        }
                    mainContainer.setBackgroundResource(R.drawable.bordered_white_bg)
                    checkBtn.visibility = View.GONE
                }

                CoilUtil.loadImageAsSvg(
                    context = root.context,
                    image = transactionImage,
                    uri = transactionModel.transactionIconUrl,
                    R.drawable.mp_notification_placeholder_primary_color)

                // The report card never shows the count badge.
                transactionNumber.visibility = View.GONE

                receiveTime.text =
                    transactionModel.transactionTime?.let { setTransactionTime(it) }

                // Reset to visible on every bind because the fridge branch below may hide it.
                itemPrice.visibility = View.VISIBLE

                if(!transactionModel.isFridgeReport) {
                    transactionModel.transactionAmount?.apply{
                        itemPrice.text = toFormattedAmount()
                    }
                } else {
                    // A zero amount hides the price; it is set visible again on every bind above,
                    // so a recycled holder shows it for a later non-zero fridge report.
                    // compareTo is used so 0 and 0.00 both count as zero.
                    transactionModel.transactionAmount?.apply{
                        if (compareTo(BigDecimal.ZERO)!=0)
                            itemPrice.text = toFormattedAmount()
                        else
                            itemPrice.visibility = View.GONE // hide the price if amount is 0
                    }
                }
            }
        }

        private fun setTransactionTime(receiveTime: Long): String {
            return FormatUtil.timeFromEpoch(receiveTime, binding.root.context).toString()
        }

        private fun handleTransactionNumber(transNum: Int, status: String?) {
            when {
                status == null -> {
                    binding.apply {
                        transactionNumber.visibility = View.VISIBLE
                        itemAmount.text = transNum.toString()
                    }
                }

                status == "DENIED" -> {
                    binding.transactionNumber.visibility = View.GONE
                }

                else -> binding.transactionNumber.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Header row that shows only the header text.
     */
    class TransactionHeaderVH(private val binding: HolderTransactionHeaderItemBinding):
        RecyclerView.ViewHolder(binding.root){

        fun bind(transactionHeader: TransactionHeaderModel){
            binding.headerText.setText(transactionHeader.transactionHeaderText)
        }
    }

    /**
     * The item's class decides the view type. Headers and report items get their own types, and
     * any other model falls to BODY and the plain transaction card.
     */
    override fun getItemViewType(position: Int): Int {
        return when(getItem(position)) {
            is TransactionHeaderModel -> HEADER
            is TransactionReportsModel -> BODY_REPORTS
            else -> BODY
        }
    }

    companion object {
        /**
         * Distinct view type ids. They only need to differ from one another and match between
         * getItemViewType and onCreateViewHolder.
         */
        private const val HEADER = 0x23
        private const val BODY_REPORTS = 0x420
        private const val BODY = 0x380
    }

    /**
     * Compares items for ListAdapter's diffing. Both checks use equals on TransactionModel pairs
     * and on TransactionHeaderModel pairs. Every other pairing, including report items and mixed
     * classes, returns false, so DiffUtil treats the old row as removed and the new one as
     * inserted.
     */
    class DiffCallback : DiffUtil.ItemCallback<BaseTransactionHistoryModel>() {

        override fun areItemsTheSame(
            oldItem: BaseTransactionHistoryModel,
            newItem: BaseTransactionHistoryModel
        ): Boolean {
            return when {
                (oldItem is TransactionModel && newItem is TransactionModel) ->
                    oldItem == newItem

                (oldItem is TransactionHeaderModel && newItem is TransactionHeaderModel) ->
                    oldItem == newItem

                else -> false
            }
        }

        override fun areContentsTheSame(
            oldItem: BaseTransactionHistoryModel,
            newItem: BaseTransactionHistoryModel
        ): Boolean {
            return when {
                (oldItem is TransactionModel && newItem is TransactionModel) -> oldItem == newItem
                (oldItem is TransactionHeaderModel && newItem is TransactionHeaderModel) -> oldItem == newItem
                else -> false
            }
        }
    }


    /**
     * Any view type other than HEADER or BODY_REPORTS falls through to the transaction card,
     * matching the BODY default in getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            HEADER -> {
                val binding = HolderTransactionHeaderItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                TransactionHeaderVH(binding)
            }
            BODY_REPORTS -> {
                val binding = HolderTransactionReportCardItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                TransactionReportsVH(binding, itemClick)
            }
            else -> {
                val binding = HolderTransactionCardItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                TransactionVH(binding, itemClick)
            }
        }

    }

    /**
     * Binds only when holder and item are of the matching classes. On a mismatch no branch runs,
     * and the holder keeps whatever it last displayed.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        if(holder is TransactionVH && item is TransactionModel)
            holder.bind(item)
        else if(holder is TransactionReportsVH && item is TransactionReportsModel)
            holder.bind(item)
        else if(holder is TransactionHeaderVH && item is TransactionHeaderModel)
            holder.bind(item)
    }
}
