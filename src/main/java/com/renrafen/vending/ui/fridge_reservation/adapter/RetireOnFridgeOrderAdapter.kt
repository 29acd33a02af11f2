/*
 * Shows a mixed list of header rows and fridge rows, and each fridge row holds its own nested
 * product list. Callers pass a full list to submitItems, which replaces the adapter's own copy and
 * redraws every row. getItemViewType maps each element's class to a view type, and
 * onCreateViewHolder inflates the matching binding. onBindViewHolder binds a row only when the
 * holder kind and the element kind agree. Each fridge row keeps a nested
 * ProductToBeRetiredOnFridgeAdapter and refills it on every bind.
 */
package com.renrafen.vending.ui.fridge_reservation.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.renrafen.vending.databinding.HolderOrderProductListV2Binding
import com.renrafen.vending.databinding.HolderOrderProductListV2HeaderBinding
import com.renrafen.vending.ui.fridge_reservation.model.BaseRetireOnFridgeModel
import com.renrafen.vending.ui.fridge_reservation.model.RetireOnFridgeHeaderModel
import com.renrafen.vending.ui.fridge_reservation.model.RetireOnFridgeModel

class RetireOnFridgeOrderAdapter : ListAdapter<BaseRetireOnFridgeModel, RecyclerView.ViewHolder>(DiffCallback()) {

    /**
     * Rows are read from this list, not from the ListAdapter's own list, so getItemCount,
     * getItemViewType and onBindViewHolder all depend on submitItems having filled it.
     */
    private val items = mutableListOf<BaseRetireOnFridgeModel>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // When the holder kind and the element kind differ, nothing is bound. For example, an
        // element of neither subtype gets view type 0, then an item holder from the else branch,
        // and that row is left unbound.
        if (holder is OrdersListV2AdapterVH && item is RetireOnFridgeModel) {
            holder.bind(item)
        } else if (holder is OrdersListV2HeaderAdapterVH && item is RetireOnFridgeHeaderModel) {
            holder.bind(item)
        }
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM -> {
                val binding = HolderOrderProductListV2Binding.inflate(LayoutInflater.from(parent.context), parent, false)
                OrdersListV2AdapterVH(binding)
            }

            HEADER -> {
                val binding = HolderOrderProductListV2HeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                OrdersListV2HeaderAdapterVH(binding)
            }

            else -> {
                // Any unknown view type, including the 0 that getItemViewType returns as a
                // fallback, gets a fridge-row holder.
                val binding = HolderOrderProductListV2Binding.inflate(LayoutInflater.from(parent.context), parent, false)
                OrdersListV2AdapterVH(binding)
            }
        }
    }

    /**
     * The view type is chosen by the element's class, and any other class returns 0, which matches
     * neither constant.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            items[position] is RetireOnFridgeModel -> ITEM
            items[position] is RetireOnFridgeHeaderModel -> HEADER
            else -> 0
        }
    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so every row is rebound and no
     * DiffCallback diffing or item animation runs on this path.
     */
    fun submitItems(newItems: List<BaseRetireOnFridgeModel>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    class OrdersListV2AdapterVH(
        private val binding: HolderOrderProductListV2Binding
    ) : RecyclerView.ViewHolder(binding.root) {

        private lateinit var item: RetireOnFridgeModel

        /**
         * Created on the first bind and kept for the holder's lifetime, so a recycled row reuses
         * the same inner adapter with the new products.
         */
        private val productAdapter by lazy { ProductToBeRetiredOnFridgeAdapter() }


        fun bind(order: RetireOnFridgeModel) {
            item = order

            binding.fridgeTitle.text = order.fridgeTitle
            binding.fridgeDes.text = order.fridgeDescription


            // An empty product list is still submitted to the inner adapter, so a recycled row
            // does not keep showing earlier products.
            if (order.productList.isNotEmpty()) {
                productAdapter.submitItems(order.productList)
                setUpOrderRecycle(productAdapter)
            } else {
                productAdapter.submitItems(order.productList)
                setUpOrderRecycle(productAdapter)
            }

        }

        /**
         * notifyDataSetChanged redraws the inner list, and attaching the adapter on each bind
         * keeps productList pointing at this holder's adapter.
         */
        private fun setUpOrderRecycle(adapter: ProductToBeRetiredOnFridgeAdapter) {
            adapter.notifyDataSetChanged()

            binding.productList.apply {
                this.adapter = adapter
            }
        }

    }

    class OrdersListV2HeaderAdapterVH(
        private val binding: HolderOrderProductListV2HeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        private lateinit var item: RetireOnFridgeHeaderModel

        fun bind(order: RetireOnFridgeHeaderModel) {
            item = order

            binding.headerTitle.text = order.headerText
        }
    }

    /**
     * Used by ListAdapter's diffing, and two elements of different subtypes never count as the
     * same item or the same content.
     */
    class DiffCallback : DiffUtil.ItemCallback<BaseRetireOnFridgeModel>() {
        override fun areItemsTheSame(
            oldItem: BaseRetireOnFridgeModel,
            newItem: BaseRetireOnFridgeModel
        ): Boolean {
            return when {
                // Identity here is full equality, so a fridge row whose fields change counts as a
                // new item, not as an updated one.
                oldItem is RetireOnFridgeModel && newItem is RetireOnFridgeModel ->
                    oldItem == newItem
                oldItem is RetireOnFridgeHeaderModel && newItem is RetireOnFridgeHeaderModel ->
                    oldItem == newItem
                else -> false
            }
        }

        override fun areContentsTheSame(
            oldItem: BaseRetireOnFridgeModel,
            newItem: BaseRetireOnFridgeModel
        ): Boolean {
            return when {
                // Only productList is compared for fridge rows, so a change in title or
                // description alone counts as unchanged content.
                oldItem is RetireOnFridgeModel && newItem is RetireOnFridgeModel ->
                    oldItem.productList == newItem.productList
                oldItem is RetireOnFridgeHeaderModel && newItem is RetireOnFridgeHeaderModel ->
                    oldItem.headerText == newItem.headerText
                else -> false
            }
        }

    }

    companion object {
        /**
         * The two values only need to differ from each other and from 0, the fallback type.
         */
        private const val HEADER = 35
        private const val ITEM = 51
    }

}
