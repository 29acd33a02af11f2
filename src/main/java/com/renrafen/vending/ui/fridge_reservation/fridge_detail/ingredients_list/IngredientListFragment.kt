/*
 * Shows the details of one fridge product passed as a navigation argument: description, formatted
 * price, remaining pieces, ingredients, category colour tag, allergens and image. initialize fills
 * every section from the argument and runs both in onViewCreated and in onResume. Each section
 * therefore resets its views on every run instead of assuming a fresh layout. When a field is
 * null, empty or cannot be used, the section hides its views. The remaining-pieces line appears
 * only when the stored reservation mode is the single-fridge mode.
 */
package com.renrafen.vending.ui.fridge_reservation.fridge_detail.ingredients_list

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.databinding.IngredientListFragmentBinding
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.common_composable.product_tag.ProductColorCard
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationMode
import com.renrafen.vending.ui.fridge_reservation.adapter.AllergeneListAdapter
import com.renrafen.vending.util.toFormattedAmount
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import java.math.BigDecimal

@AndroidEntryPoint(BaseMvvmFragment::class)
class IngredientListFragment : Hilt_IngredientListFragment() {

    private var _binding: IngredientListFragmentBinding? = null
    /**
     * Valid only between onCreateView and the view's destruction; reading it earlier throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    private val args: IngredientListFragmentArgs by navArgs()

    private val allergeneAdapter by lazy { AllergeneListAdapter() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = IngredientListFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()
        initialize()
    }

    override fun onResume() {
        super.onResume()
        initialize()
    }

    private fun setUpRecycle(adapter: AllergeneListAdapter) {
        adapter.notifyDataSetChanged()
        binding.productList.adapter = adapter
    }

    private fun initialize() {
        val product = args.ingredientList

        binding.titleText.text = product.fridgeProductDes
        // Going through toString builds the BigDecimal from decimal text. If the price is a
        // Double, a value printed as 2.1 therefore becomes exactly 2.1 rather than a binary
        // approximation.
        binding.priceText.text = BigDecimal(product.fridgeProductPrice.toString()).toFormattedAmount()

        // The mode is stored as a string, so it is compared with the enum constant's name rather
        // than with the enum itself.
        val isSingleMode = UserWalletDAO.getFridgeReservationMode() == FridgeReservationMode.SINGLE_FRIDGE.name

        if (isSingleMode) {
            binding.remainingPcs.visibility = View.VISIBLE
            // The count chooses the plural form, and a null remaining quantity picks the form for
            // 0.
            binding.remainingPcs.text = resources.getQuantityString(
                R.plurals.remaining_quantity,
                product.fridgeProductRemainingQuantity ?: 0,
                product.fridgeProductRemainingQuantity
            )
        } else {
            // INVISIBLE still takes up layout space, unlike GONE, so the rows around it keep their
            // positions in both modes.
            binding.remainingPcs.visibility = View.INVISIBLE
        }

        // ingredients
        if (!product.fridgeProductIngredients.isNullOrEmpty()) {
            binding.ingredientSubtext.text = product.fridgeProductIngredients
        } else {
            // The heading and the body text are hidden together, so no empty ingredients heading
            // is left on screen.
            binding.ingredientText.visibility = View.GONE
            binding.ingredientSubtext.visibility = View.GONE
        }

        // category color tag
        // parseColor throws IllegalArgumentException when the colour string is not a recognised
        // format, and such a colour hides the tag like a missing one.
        val categoryColor = product.fridgeProductCategoryColor?.let { runCatching { Color.parseColor(it) }.getOrNull() }
        if (categoryColor != null) {
            // The tag is drawn with Compose inside the classic view hierarchy.
            binding.colorTag.setContent {
                ProductColorCard(categoryColor)
            }
            binding.colorTag.visibility = View.VISIBLE
        } else {
            // The content is cleared as well, because initialize runs again on resume and a tag
            // drawn earlier would otherwise stay in place.
            binding.colorTag.setContent { }
            binding.colorTag.visibility = View.GONE
        }

        // allergens
        if (product.fridgeProductAllergens.isNullOrEmpty()) {
            // The heading and the list container are hidden together when there are no allergens
            // to show.
            binding.allergensText.visibility = View.GONE
            binding.rvContainer.visibility = View.GONE
        } else {
            product.fridgeProductAllergens?.let { allergeneAdapter.submitItems(it) }
            setUpRecycle(allergeneAdapter)
        }

        // image
        val imgUrl = product.fridgeProductImgUrl
        if (imgUrl.isNullOrEmpty()) {
            binding.cardImage.visibility = View.GONE
        } else {
            // Picasso loads the image asynchronously. The callback shows the view only after a
            // successful load and hides it when the load fails.
            Picasso.get()
                .load(imgUrl)
                .into(binding.cardImage, object : Callback {
                    override fun onSuccess() {
                        binding.cardImage.visibility = View.VISIBLE
                    }

                    override fun onError(e: Exception?) {
                        binding.cardImage.visibility = View.GONE
                    }

                    fun onError() {}
                })
        }
    }

    /**
     * The toolbar's back arrow pops this screen off the navigation stack.
     */
    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener { findNavController().popBackStack() }
        binding.productList.adapter = allergeneAdapter
    }
}
