/*
 * Shows the details of one fridge product. The fragment inflates its view binding, attaches the
 * adapters and toolbar handler, and registers LiveData observers before it launches viewModel.init
 * with the navigation args. A bindInformation event fills the image, prices, expiry, discount
 * badge, allergens, color tag and indications in one pass. The productItems, allergeneItems and
 * updateProductItem streams feed the site and allergen lists on their own. The binding exists only
 * between onCreateView and onDestroyView, so code that may run later reads the nullable _binding.
 */
package com.renrafen.vending.ui.fridge.product_detail

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FridgeProductDetailFragmentBinding
import com.renrafen.vending.ui.common_composable.product_tag.ProductColorCard
import com.renrafen.vending.ui.fridge.adapters.ProductIndicationsAdapter
import com.renrafen.vending.ui.fridge.adapters.SiteListAdapter
import com.renrafen.vending.ui.fridge.models.SiteItem
import com.renrafen.vending.ui.fridge_reservation.adapter.AllergeneListAdapter
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.hideKeyboard
import com.renrafen.vending.util.toFormattedAmount
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * The Hilt plugin generates Hilt_FridgeProductDetailFragment as a subclass of BaseMvvmFragment,
 * and this class extends that generated class.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class FridgeProductDetailFragment : Hilt_FridgeProductDetailFragment() {

    private val viewModel: FridgeProductDetailViewModel by viewModels()

    /**
     * The lazy adapters belong to the fragment instance, so they outlive view recreation;
     * setupListeners attaches them again to each new view.
     */
    private val siteAdapter: SiteListAdapter by lazy { SiteListAdapter(::onItemClick) }

    private val allergeneAdapter: AllergeneListAdapter by lazy { AllergeneListAdapter() }

    private val productIndicationAdapter: ProductIndicationsAdapter by lazy { ProductIndicationsAdapter() }

    private val args: FridgeProductDetailFragmentArgs by navArgs()

    private var _binding: FridgeProductDetailFragmentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so asynchronous callbacks must
     * use _binding instead.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FridgeProductDetailFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Drops the reference to the old view hierarchy so the fragment does not hold it while it
        // has no view.
        _binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        requireActivity().hideKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are attached before init is launched, so every value that init publishes
        // reaches a registered observer.
        setupListeners()
        observeViewModel()
        // lifecycleScope follows the fragment, not viewLifecycleOwner, so init keeps running even
        // if the view is destroyed first.
        lifecycleScope.launch {
            viewModel.init(args)
        }
    }

    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener {
            // With no previous back stack entry this fragment is the start destination, so there
            // is nothing to pop and the whole activity closes.
            if (findNavController().previousBackStackEntry == null) {
                requireActivity().finish()
            } else {
                viewModel.backPressed()
            }
        }

        binding.sitesRv.adapter = siteAdapter
        binding.allergeneList.adapter = allergeneAdapter
    }

    private fun observeViewModel() {
        // The strike-through flag goes on once per view; strikeText shows the undiscounted price
        // only when a discount exists.
        binding.strikeText.paintFlags = binding.strikeText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        // Calls the one-argument overload, not this method, so this is not recursion.
        observeViewModel(viewModel)

        viewModel.backNavigation.observe(viewLifecycleOwner) {
            it?.getContentIfNotHandledOrReturnNull()?.let { data ->
                findNavController().popBackStack()
            }
        }

        viewModel.backHomeNavigation.observe(viewLifecycleOwner) {
            // The value is never unwrapped here, so any emission finishes the activity, including
            // a value delivered again to a new view's observer.
            requireActivity().finish()
        }

        viewModel.bindInformation.observe(viewLifecycleOwner) { response ->
            response?.getContentIfNotHandledOrReturnNull()?.let { info ->
                if (info.fridgeProductURLImage.isNullOrEmpty()) {
                    binding.cardImage.visibility = View.GONE
                } else {
                    // Picasso loads asynchronously, so the callbacks read _binding and do nothing
                    // if the view was destroyed in the meantime.
                    Picasso.get().load(info.fridgeProductURLImage).into(binding.cardImage,
                        object : Callback {
                            override fun onSuccess() {
                                _binding?.cardImage?.visibility = View.VISIBLE
                            }
                            override fun onError(e: Exception) {
                                _binding?.cardImage?.visibility = View.GONE
                            }
                            fun onError() {}
                        })
                }
                // Sites are listed only when no BLE address was passed. A site list that has
                // already arrived, or arrives later, overrides this visibility.
                if (args.bleAddress.isNullOrEmpty()) {
                    binding.siteLayout.visibility = View.VISIBLE
                } else {
                    binding.siteLayout.visibility = View.GONE
                }
                viewModel.productItems.value?.let { list ->
                    binding.siteLayout.visibility = if (list.isNotEmpty()) View.VISIBLE else View.GONE
                }
                binding.titleText.text = info.fridgeProductDes
                info.fridgeProductPrice?.let {
                    binding.priceText.text = it.toFormattedAmount()
                }

                if (info.fridgeProductIngredients.isNullOrEmpty()) {
                    binding.ingredientText.visibility = View.GONE
                } else {
                    binding.ingredientText.visibility = View.VISIBLE
                    binding.ingredientSubtext.text = info.fridgeProductIngredients
                }

                // The structured allergen list wins. The free-text allergens are shown only when
                // that list is null or empty.
                if (info.fridgeProductAllergensList.isNullOrEmpty()) {
                    binding.rvContainer.visibility = View.GONE
                    if (info.fridgeProductAllergens.isNullOrEmpty()) {
                        binding.allergensText.visibility = View.GONE
                    } else {
                        binding.allergensText.visibility = View.VISIBLE
                        binding.allergensSubtext.visibility = View.VISIBLE
                        binding.allergensSubtext.text = info.fridgeProductAllergens
                    }
                } else {
                    binding.rvContainer.visibility = View.VISIBLE
                    binding.allergeneList.visibility = View.VISIBLE
                }

                // PRICE
                info.fridgeProductDiscountedPrice?.let {
                    binding.strikeText.visibility = View.VISIBLE
                    binding.strikeText.text = info.fridgeProductPrice?.toFormattedAmount()
                    binding.priceText.text = it.toFormattedAmount()
                } ?: run {
                    binding.strikeText.visibility = View.GONE
                    binding.priceText.text = info.fridgeProductPrice?.toFormattedAmount()
                }

                // EXPIRE TIME
                info.fridgeProductExpireTime?.let { item ->
                    val text = FormatUtil.getFormatStringForUpdateNotificationDetail(item)
                    binding.expireDateText.visibility = View.VISIBLE
                    // The expire_date_text resource is a format string that receives the text from
                    // FormatUtil.
                    binding.expireDateText.text = String.format(requireContext().getString(R.string.expire_date_text), text)
                } ?: run {
                    binding.expireDateText.visibility = View.GONE
                }

                // DISCOUNT PERCENTAGE
                if (info.fridgeProductDiscountPerc != null) {
                    // For example, a fridgeProductDiscountPerc of 20 shows "-20%".
                    binding.itemMessage.text = "-" + info.fridgeProductDiscountPerc + "%"
                    binding.itemMessage.visibility = View.VISIBLE

                    // The expiry text and stopwatch turn yellow for discounted items and dark gray
                    // otherwise. Colors are changed only when an expiry exists, because the expiry
                    // text is hidden when it does not.
                    if (info.fridgeProductExpireTime != null) {
                        binding.expireDateText.setTextColor(
                            binding.root.context.resources.getColor(R.color.yellow)
                        )
                        binding.stopwatch.setImageDrawable(
                            resources.getDrawable(R.drawable.mp_stopwatch_icon_yellow)
                        )
                    }
                } else {
                    binding.itemMessage.visibility = View.GONE
                    if (info.fridgeProductExpireTime != null) {
                        binding.expireDateText.setTextColor(
                            binding.root.context.resources.getColor(R.color.darkGray)
                        )
                        binding.stopwatch.setImageDrawable(
                            resources.getDrawable(R.drawable.mp_stopwatch_icon_dark)
                        )
                    }
                }

                // REMAINING QUANTITY
                binding.remainingPcs.text = info.fridgeProductRemainingQuantity?.let {
                    binding.root.context.resources.getQuantityString(
                        com.renrafen.vending.R.plurals.remaining_quantity,
                        it,
                        it)
                }

                // PRODUCT COLOR TAG
                // A string that Color.parseColor cannot parse, such as one without a leading '#',
                // hides the tag like a missing color.
                info.fridgeProductCategoryColor?.let { runCatching { Color.parseColor(it) }.getOrNull() }?.let {
                    // The parsed int color is handed to the ProductColorCard composable rendered
                    // inside the colorTag compose view.
                    binding.colorTag.setContent { ProductColorCard(it) }
                    binding.colorTag.visibility = View.VISIBLE
                } ?: run {
                    // Empty content replaces whatever card an earlier bind composed, so no stale
                    // tag remains.
                    binding.colorTag.setContent { }
                    binding.colorTag.visibility = View.GONE
                }

                // PRODUCT INDICATIONS LIST
                info.productIndicationsList?.let { pil ->
                    binding.productIndicationsList.visibility = View.VISIBLE
                    // The adapter is attached each time info arrives. A non-null but empty list
                    // still leaves the section visible.
                    binding.indicationListContainer.adapter = productIndicationAdapter
                    productIndicationAdapter.submitItems(pil)
                } ?: run {
                    binding.productIndicationsList.visibility = View.GONE
                }
            }
        }

        viewModel.closeNavigation.observe(viewLifecycleOwner) {
            // The event content is unwrapped first, so a null result does not finish the activity.
            it.getContentIfNotHandledOrReturnNull()?.let {
                requireActivity().finish()
            }
        }

        viewModel.productItems.observe(viewLifecycleOwner) { list ->
            if (list.isNotEmpty()) {
                siteAdapter.submitList(list)
                binding.siteLayout.visibility = View.VISIBLE
            } else {
                binding.siteLayout.visibility = View.GONE
            }
        }

        viewModel.allergeneItems.observe(viewLifecycleOwner) { list ->
            allergeneAdapter.submitItems(list)
            // Submitting items is followed by a full refresh and the adapter being attached again
            // to allergeneList.
            setUpAllergeneRecycle(allergeneAdapter)
        }

        viewModel.updateProductItem.observe(viewLifecycleOwner) {
            // Applies a single-item change to the site list without replacing the whole list.
            siteAdapter.updateItem(it)
        }
    }

    private fun onItemClick(item: SiteItem) {
    }

    private fun setUpAllergeneRecycle(adapter: AllergeneListAdapter) {
        // notifyDataSetChanged redraws every row, since the adapter does not report which items
        // changed.
        adapter.notifyDataSetChanged()
        // Sets the same adapter instance setupListeners already attached to allergeneList.
        binding.allergeneList.adapter = adapter
    }
}
