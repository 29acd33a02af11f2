/*
 * Shows fridge products in a RecyclerView where each row lets the user pick a quantity and see its
 * running total. The adapter keeps its own list of models, replaced all at once by submitItems,
 * and binds each model to a view holder that remembers the model it last showed. The plus and
 * minus buttons change the selected quantity on that model directly and then redraw only that
 * row's buttons, piece count and total. Taps on the add button and the ingredient list go to the
 * callbacks passed in. Whether remaining stock is shown depends on the reservation mode, which is
 * read from UserWalletDAO on every bind.
 */
package com.renrafen.vending.ui.fridge_reservation.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderFridgeReservationProductBinding
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.common_composable.product_tag.ProductColorCard
import com.renrafen.vending.ui.fridge.adapters.AllergenePreviewAdapter
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationMode
import com.renrafen.vending.ui.fridge_reservation.model.FridgeProductModel
import com.renrafen.vending.util.images.CoilUtil
import com.renrafen.vending.util.toFormattedAmount
import java.math.BigDecimal

/**
 * Both callbacks receive the model the row shows at the moment of the tap, not the one it showed
 * when the holder was created.
 */
class FridgeProductAdapter(
    private val addQuantityClick: (FridgeProductModel) -> Unit,
    private val productIngredient: (FridgeProductModel) -> Unit
) : ListAdapter<FridgeProductModel, FridgeProductAdapter.FridgeReservationVH>(FridgeCartAdapter.DiffCallback()) {

    // Items are kept locally and shown instead of the ListAdapter's own list
    private val items = ArrayList<FridgeProductModel>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FridgeReservationVH {
        val binding = HolderFridgeReservationProductBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return FridgeReservationVH(binding, addQuantityClick, productIngredient)
    }

    override fun onBindViewHolder(
        holder: FridgeReservationVH,
        position: Int
    ) {
        // Reads from the local list rather than getItem, so it must stay in step with
        // getItemCount.
        val model = items[position]
        holder.bind(model)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Copies the list itself but not the models, so quantity changes made by the rows are visible
     * through the caller's model objects.
     */
    fun submitItems(newItems: List<FridgeProductModel>) {
        items.clear()
        items.addAll(newItems)
        // Redraws every row with no diffing, which resets the buttons and totals from the models'
        // current quantities.
        notifyDataSetChanged()
    }
    inner class FridgeReservationVH(
        private val binding: HolderFridgeReservationProductBinding,
        addQuantityClick: (FridgeProductModel) -> Unit,
        productIngredient: (FridgeProductModel) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Set by bind before the row is shown, and read only when a tap happens, so a recycled
         * holder always acts on its latest product.
         */
        private lateinit var item: FridgeProductModel
        init {
            binding.addBtn.setOnClickListener{
                addQuantityClick(item)
            }

            binding.ingredientList.setOnClickListener{
                productIngredient(item)
            }

            binding.addButton.setOnClickListener {
                // Changes the model in place without notifying the adapter. With 2 selected and 3
                // remaining, a tap gives 3, and the add button is then disabled because 3 >= 3.
                item.fridgeProductSelectedQuantity += 1
                updateLocalQuantityAndPrice(
                    item.fridgeProductRemainingQuantity,
                    item.fridgeProductSelectedQuantity,
                    BigDecimal(item.fridgeProductPrice.toString())
                )
            }

            binding.removeButton.setOnClickListener {
                // Has no lower bound of its own and relies on the remove button being disabled
                // once the quantity reaches 0.
                item.fridgeProductSelectedQuantity -= 1
                updateLocalQuantityAndPrice(
                    item.fridgeProductRemainingQuantity,
                    item.fridgeProductSelectedQuantity,
                    BigDecimal(item.fridgeProductPrice.toString())
                )
            }


        }

        fun bind(fridgeProduct: FridgeProductModel) {
            item = fridgeProduct

            // Rows are recycled, so the color tag content must be cleared and hidden explicitly
            // when absent or unparsable, or a previous product's color would remain.
            val categoryColor = fridgeProduct.fridgeProductCategoryColor?.let { runCatching { Color.parseColor(it) }.getOrNull() }
            if (categoryColor != null){
                binding.colorTag.setContent {
                    ProductColorCard(
                        categoryColor,
                    )
                }
                binding.colorTag.visibility = View.VISIBLE
            } else {
                binding.colorTag.setContent{}
                binding.colorTag.visibility = View.GONE
            }

            CoilUtil.loadPngImage(
                binding.root.context,
                binding.iconImg,
                item.fridgeProductImgUrl,
                R.drawable.mp_product_placeholder
            )

            binding.nameTxt.text = item.fridgeProductDes
            binding.priceTxt.text =
                BigDecimal(item.fridgeProductPrice.toString()).toFormattedAmount()

            // Compares the stored mode string with the enum constant's name.
            val fridgeReservationMode = UserWalletDAO.getFridgeReservationMode()
            if (fridgeReservationMode == FridgeReservationMode.SINGLE_FRIDGE.name){
                binding.remainingPcs.visibility = View.VISIBLE
                // A null remaining quantity selects the plural form for 0, but the null value
                // itself is still passed as the format argument.
                binding.remainingPcs.text = binding.root.context.resources.getQuantityString(
                    R.plurals.remaining_quantity,
                    item.fridgeProductRemainingQuantity ?: 0,
                    item.fridgeProductRemainingQuantity
                )
            } else {
                binding.remainingPcs.visibility = View.INVISIBLE
            }

            // Makes a new allergen adapter on every bind, so a recycled row never keeps the
            // previous product's allergens.
            val allergeneAdapter = AllergenePreviewAdapter()
            binding.allergenes.adapter = allergeneAdapter
            allergeneAdapter.submitList(fridgeProduct.fridgeProductAllergens?.map { it.allergeneImgUrl })
            binding.allergenes.suppressLayout(true)

            updateLocalQuantityAndPrice(
                item.fridgeProductRemainingQuantity,
                item.fridgeProductSelectedQuantity,
                BigDecimal(item.fridgeProductPrice.toString())
            )

        }

        /**
         * Hides the view when there is no URL, and otherwise loads the image as an SVG with no
         * placeholder.
         */
        private fun setAllergeneImage(url: String?, allergeneImageView: ImageView) {
            if (url.isNullOrEmpty())
                allergeneImageView.visibility = View.GONE
            else
                CoilUtil.loadImageAsSvgNoPlaceHolder(binding.root.context, allergeneImageView, url)
        }

        private fun updateLocalQuantityAndPrice(
            fridgeProductRemainingQuantity: Int?,
            fridgeProductSelectedQuantity: Int,
            singleItemPrice: BigDecimal
        ) {

            // A null remaining quantity counts as unlimited stock, so the add button stays
            // enabled.
            if (fridgeProductRemainingQuantity != null && fridgeProductSelectedQuantity >= fridgeProductRemainingQuantity){
                binding.addButton.setImageResource(R.drawable.mp_add_button_square_disabled)
                binding.addButton.isEnabled = false
            } else {
                binding.addButton.setImageResource(R.drawable.mp_add_button_square_color)
                binding.addButton.isEnabled = true
            }

            // Remove is available only while at least one piece is selected, which keeps the
            // quantity from going below zero.
            if (fridgeProductSelectedQuantity > 0){
                binding.removeButton.setImageResource(R.drawable.mp_subtract_button_square_color)
                binding.removeButton.isEnabled = true
            } else {
                binding.removeButton.setImageResource(R.drawable.mp_subtract_button_square_disabled)
                binding.removeButton.isEnabled = false
            }
            // The total is the unit price times the selected quantity, so 2.50 × 3 gives 7.50
            // before formatting.
            val totalPrice = singleItemPrice.multiply(fridgeProductSelectedQuantity.toBigDecimal()).toFormattedAmount()
            // Reads the quantity from the model rather than the parameter. Every caller passes the
            // model's own value, so the two always agree.
            binding.piecesChosen.text = binding.root.context.resources.getQuantityString(R.plurals.quantity_plurals,item.fridgeProductSelectedQuantity,item.fridgeProductSelectedQuantity)
            binding.totalPrice.text = totalPrice
        }

    }
}
