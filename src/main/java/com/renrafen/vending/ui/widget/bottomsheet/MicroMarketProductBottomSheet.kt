/*
 * Lets the user choose a quantity for one fridge product in a bottom sheet and hands the product
 * back with that quantity. showWithProduct fills in the name, image and price, picks add or edit
 * mode from the product's current quantity, seeds currentQuantity and shows the dialog. The plus
 * and minus icons then change currentQuantity, and refreshQuantityAndPrice redraws the label, the
 * minus icon's state and the total. The confirm button writes currentQuantity into the product,
 * dismisses the sheet and then calls updateClick.
 */
package com.renrafen.vending.ui.widget.bottomsheet

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.binaryfork.spanny.Spanny
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.renrafen.vending.R
import com.renrafen.vending.databinding.SheetMicroMarketProductBinding
import com.renrafen.vending.ui.micro_market.models.FridgeProduct
import com.renrafen.vending.util.toFormattedAmount
import com.squareup.picasso.Picasso
import java.math.BigDecimal

class MicroMarketProductBottomSheet(
    context: Context,
    private val updateClick: (FridgeProduct) -> Unit
) :
    BottomSheetDialog(context, R.style.TransparentBottomSheetDialogTheme) {

    /**
     * Set only in showWithProduct, and read by the click handlers and refreshQuantityAndPrice, so
     * showWithProduct has to run before any of them.
     */
    private lateinit var product: FridgeProduct
    private var currentQuantity: Int = 0
    /**
     * True when the product arrives with a quantity above zero, meaning the sheet updates an
     * existing choice rather than adding one.
     */
    private var editMode: Boolean = false

    private val addImage: ImageView
    private val removeImage: ImageView
    private val iconImage: ImageView
    private val addOrUpdateButton: Button
    private val quantityText: TextView
    private val totalText: TextView
    private val nameText: TextView

    init {
        setCancelable(true)

        val binding = SheetMicroMarketProductBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.closeImg.setOnClickListener {
            dismiss()
        }
        addImage = binding.addImg
        removeImage = binding.removeImg
        iconImage = binding.iconImg
        addOrUpdateButton = binding.addOrUpdateBtn
        quantityText = binding.quantityTxt
        totalText = binding.totalValueTxt
        nameText = binding.nameTxt

        // No upper limit is applied here; each tap adds one and recomputes the total.
        addImage.setOnClickListener {
            currentQuantity++
            refreshQuantityAndPrice()
        }

        // This can only fire while the icon is enabled, which refreshQuantityAndPrice allows only
        // when the quantity is above the mode's floor.
        removeImage.setOnClickListener {
            currentQuantity--
            refreshQuantityAndPrice()
        }

        // The product passed in is changed in place before the callback receives it.
        addOrUpdateButton.setOnClickListener {
            product.quantity = currentQuantity
            this.dismiss()
            updateClick(product)
        }
    }

    /**
     * Rebuilds the quantity label with the number coloured in colorPrimary, then sets the minus
     * icon's state and the total from currentQuantity.
     */
    private fun refreshQuantityAndPrice() {
        quantityText.text =
            Spanny(context.getString(R.string.micro_market_products_quantity)).append(" ")
                .append(currentQuantity.toString(), ForegroundColorSpan(
                    ContextCompat.getColor(context, R.color.colorPrimary)
                ))

        // when adding, the quantity can't go below 1; when editing it can go down to 0
        if (currentQuantity > if (!editMode) 1 else 0) {
            // For example, in add mode a quantity of 2 enables the icon and 1 disables it, while
            // in edit mode 1 enables it and 0 disables it.
            removeImage.setImageResource(R.drawable.mp_subtract_button_square_color)
            removeImage.isEnabled = true
        } else {
            removeImage.setImageResource(R.drawable.mp_subtract_button_square_disabled)
            removeImage.isEnabled = false
        }

        // The total is unit price times the local quantity, for example 1.50 times 3 gives 4.50
        // before formatting, so it follows edits that are not yet saved.
        totalText.text = product.singleItemPrice.multiply(BigDecimal(currentQuantity)).toFormattedAmount()
    }

    fun showWithProduct(product: FridgeProduct) {
        this.product = product

        nameText.text = product.name
        // This starting value from totalPrice is replaced straight away by refreshQuantityAndPrice
        // below.
        totalText.text = product.totalPrice.toFormattedAmount()

        // A null or empty URL skips loading; otherwise Picasso shows the placeholder while loading
        // and on error.
        if (product.imageUrl.isNullOrEmpty()) {
            iconImage.setImageResource(R.drawable.mp_product_placeholder)
        } else {
            Picasso.get().load(product.imageUrl)
                .placeholder(R.drawable.mp_product_placeholder)
                .error(R.drawable.mp_product_placeholder)
                .into(iconImage)
        }

        // A quantity of 2 gives edit mode starting at 2 with the update label, and 0 gives add
        // mode starting at 1 with the add label.
        editMode = product.quantity > 0
        if (editMode) {
            currentQuantity = product.quantity
            addOrUpdateButton.setText(R.string.micro_market_products_update)
        } else {
            currentQuantity = 1
            addOrUpdateButton.setText(R.string.micro_market_products_add)
        }

        refreshQuantityAndPrice()

        this.show()
    }



}
