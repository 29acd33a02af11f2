/*
 * Shows the products of one fridge with category filter chips and a cart footer, and reacts to the
 * view model's LiveData streams. The view model is started with the fridge serial number from the
 * navigation args on every resume and whenever startInitializeFlow emits. Product and filter taps
 * reach onAddProduct, onIngredientListClick and filterClick through curried lambdas handed to the
 * adapters. The cart total toggles the footer, and leaving by back, toolbar or cart clearing sets
 * addFridgePressed on the host activity. The binding must only be touched between onCreateView and
 * onDestroyView.
 */
package com.renrafen.vending.ui.fridge_reservation.fridge_detail.product_list

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FridgeReservationProductListFragmentBinding
import com.renrafen.vending.ui.fridge.adapters.FilterAdapter
import com.renrafen.vending.ui.fridge.models.filter.FilterModel
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationActivity
import com.renrafen.vending.ui.fridge_reservation.adapter.FridgeProductAdapter
import com.renrafen.vending.ui.fridge_reservation.model.AllergeneModel
import com.renrafen.vending.ui.fridge_reservation.model.FridgeProductModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.toFormattedAmount
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import java.math.BigDecimal
import kotlinx.coroutines.launch
import okhttp3.internal.toImmutableList

/**
 * Fragment for display the list of products available in the fridge
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class FridgeReservationProductListFragment: Hilt_FridgeReservationProductListFragment() {

    /**
     * fridgeSerialNumber is nullable; when it is null, loading, adding to the cart and opening the
     * cart are all skipped.
     */
    private val args: FridgeReservationProductListFragmentArgs by navArgs()
    private val viewModel: FridgeReservationProductListViewModel by viewModels()

    // View binding
    private var _binding: FridgeReservationProductListFragmentBinding? = null
    /**
     * Throws if read outside the view's lifetime, since _binding is null before onCreateView and
     * after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Takes the fragment and returns the click handler, so the adapter's callback calls
     * onAddProduct on the fragment it was applied to.
     */
    private val productAdapterAddAction = { self: FridgeReservationProductListFragment -> { product : FridgeProductModel ->
        self.onAddProduct(product)
    }    }
    private val productAdapterIngredientAction = { self: FridgeReservationProductListFragment -> { product : FridgeProductModel ->
        self.onIngredientListClick(product)
    }    }
    /**
     * Built lazily on the first products emission and kept for the fragment's whole life, so it
     * outlives a recreated view.
     */
    private val productAdapter: FridgeProductAdapter by lazy {
        FridgeProductAdapter(
            productAdapterAddAction(this@FridgeReservationProductListFragment),
            productAdapterIngredientAction(this@FridgeReservationProductListFragment)
        )
    }

    private var cartHasProduct: Boolean = false
    /**
     * Filled by allergeneFullList and passed to the allergene screen on the info tap; it stays
     * empty until the view model emits.
     */
    private var allergenesList: List<AllergeneModel> = emptyList()

    /**
     * Replaced on every products emission; backHome reads it to decide whether to close the
     * activity.
     */
    private var list: MutableList<FridgeProductModel> = arrayListOf()
    private lateinit var localList: ArrayList<FridgeProductModel>
    /**
     * Filter models last received; filterClick treats index 0 as the "ALL" entry and mutates
     * isChecked in place.
     */
    var filterItem: List<FilterModel> = arrayListOf()
    /**
     * Selected category codes, or just "ALL" after the selection has been reset.
     */
    var filterClickedList: MutableList<String> = arrayListOf()

    private val filterAdapterAction =  { self: FridgeReservationProductListFragment -> { item: FilterModel, position: Int ->
        self.filterClick(item, position)
    }    }
    private val filterAdapter: FilterAdapter by lazy { FilterAdapter(filterAdapterAction(this@FridgeReservationProductListFragment)) }
    private var mLastClickTime: Long = 0


    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View
    {
        // Not attached to the container here; the fragment framework adds the returned root
        // itself.
        _binding = FridgeReservationProductListFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the data reloads when coming back from the cart, ingredient or
        // allergene screens.
        initialize()

    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)
        // first fills the short fridge name, second the long one.
        viewModel.setLayoutInfo.observe(viewLifecycleOwner) { pair ->
            binding.fridgeName.text = pair.first
            binding.fridgeLongName.text = pair.second

        }

        viewModel.products.observe(viewLifecycleOwner) {
            // Items are submitted before setUpRecycle reattaches the adapter and forces a full
            // redraw.
            productAdapter.submitItems(it)
            setUpRecycle(productAdapter)
            list = it.toMutableList()
            localList = list as ArrayList<FridgeProductModel>
        }
        viewModel.allergeneFullList.observe(viewLifecycleOwner) {
            allergenesList = it
        }
        // Any emission pops this screen, whatever its value.
        viewModel.backNavigation.observe(viewLifecycleOwner) {
            findNavController().popBackStack()
        }

        viewModel.startInitializeFlow.observe(viewLifecycleOwner) {
            initialize()
        }
        viewModel.cartBottomSheet.observe(viewLifecycleOwner) {
            // The content is used only when this call returns non-null; otherwise the emission is
            // ignored.
            it.getContentIfNotHandledOrReturnNull()?.let {
                // The total goes through Double and its string form into BigDecimal for
                // formatting, e.g. 3.5 becomes "3.5" and then BigDecimal 3.5.
                val total = it.toDouble()
                binding.checkoutPrice.text = BigDecimal(total.toString()).toFormattedAmount()
                // A non-zero total fades the footer in from alpha 0 over 300 ms; zero hides both
                // the footer and the helper.
                if (total != 0.0.toDouble()) {
                    binding.apply {
                        helper.visibility = View.VISIBLE
                        footerCatalogItem.apply {
                            alpha = 0f
                            visibility = View.VISIBLE
                            animate()
                                .alpha(1f)
                                .setDuration(300)
                                .setListener(null)
                        }
                    }

                } else {
                    binding.footerCatalogItem.visibility = View.GONE
                    binding.helper.visibility = View.GONE
                }

            }

        }
        viewModel.backHome.observe(viewLifecycleOwner){
            // The activity closes only when the last product list was empty; otherwise the event
            // is ignored.
            if (list.isEmpty())
                requireActivity().finish()
        }

        viewModel.filters.observe(viewLifecycleOwner){
            it.getContentIfNotHandledOrReturnNull()?.let{

                filterItem = it
                filterAdapter.submitList(filterItem)
            }
        }
        viewModel.emptyVisible.observe(viewLifecycleOwner){
            if(it) {
                binding.productList.visibility = View.GONE
                binding.emptyTxt.visibility = View.VISIBLE
            }
            else {
                binding.productList.visibility = View.VISIBLE
                binding.emptyTxt.visibility = View.GONE
            }
        }

    }



    /**
     * The adapter is set again on every emission, and notifyDataSetChanged redraws all rows.
     */
    private fun setUpRecycle(adapter: FridgeProductAdapter){
        adapter.notifyDataSetChanged()
        binding.productList.adapter = adapter
    }

    /**
     * Start loading fridge data
     */
    private fun initialize(){
        // Runs in the fragment's lifecycle scope; with no serial number nothing is loaded.
        lifecycleScope.launch {
            args.fridgeSerialNumber?.let {
                viewModel.initialize(it)
            }
        }
    }



    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The flag and the pop match the toolbar's navigation click; the cast fails if the host is
        // not FridgeReservationActivity.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                (requireActivity() as FridgeReservationActivity).addFridgePressed = true
                findNavController().popBackStack()
            }
        }
        // Registered with the fragment as lifecycle owner, so it is removed when the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener {
            (requireActivity() as FridgeReservationActivity).addFridgePressed = true
            findNavController().popBackStack()
        }
        binding.infoImg.setOnClickListener {
            val action = FridgeReservationProductListFragmentDirections.goToAllergeneLit(
                allergenesList.toTypedArray()
            )
            findNavController().navigate(action)
        }
        binding.btnContainer.setOnClickListener {
            onGoToCart()
        }

        binding.modifyPV.setOnClickListener {
            // The confirm button clears the cart for this fridge (an empty serial when it is null)
            // and sets addFridgePressed; the close button has no action.
            AlertDialogManager.showNewAlertDialog(
                requireActivity(),
                Alert.Animated(
                    R.string.cancel_cart_title,
                    R.string.cancel_cart_body,
                    R.raw.alert_dark,
                    R.string.cancel_cart_change_btn,
                    {
                        lifecycleScope.launch {
                            viewModel.clearCart(args.fridgeSerialNumber.orEmpty())
                        }
                        (requireActivity() as FridgeReservationActivity).addFridgePressed = true
                    },
                    R.string.generic_close,
                    null
                )
            )
        }

        binding.filterList.adapter = filterAdapter
    }


    /**
     * The cart update is launched without waiting, so the footer appears before the view model has
     * finished.
     */
    private fun onAddProduct(fridgeProductModel: FridgeProductModel){
        lifecycleScope.launch {
            args.fridgeSerialNumber?.let {
                viewModel.updateFridgeCart(
                    requireActivity(),
                    it,
                    fridgeProductModel
                )
            }
        }
        // The fade-in starts only if the footer is hidden, so repeated adds don't restart the
        // animation.
        if(binding.footerCatalogItem.visibility != View.VISIBLE) {
            binding.apply {
                helper.visibility = View.VISIBLE
                footerCatalogItem.apply {
                    alpha = 0f
                    visibility = View.VISIBLE
                    animate()
                        .alpha(1f)
                        .setDuration(300)
                        .setListener(null)
                }
            }
        }
    }


    private fun onGoToCart(){
        // the views of this screen: the fade ends after the cart has replaced it and its binding was cleared
        val binding = binding
        binding.footerCatalogItem.apply {
            alpha = 1f
            visibility = View.VISIBLE
            animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding.footerCatalogItem.visibility = View.GONE
                        binding.helper.visibility = View.GONE
                    }
                })
        }
        // Navigation starts while the fade is still running; with no serial number the fade still
        // runs and the footer ends hidden, but the screen stays.
        args.fridgeSerialNumber?.let{
            val action = FridgeReservationProductListFragmentDirections.goToCart(it)
            findNavController().navigate(action)
        }
    }
    private fun onIngredientListClick(fridgeProductModel: FridgeProductModel){
        // The tapped product is passed as the navigation argument of the ingredient screen.
        val action = FridgeReservationProductListFragmentDirections.goToIngredient(fridgeProductModel)
        findNavController().navigate(action)
    }

    /**
     * Example: with selection [] a tap on "DRINK" gives ["DRINK"], and a second tap empties it, so
     * the selection resets to ["ALL"] with index 0 checked. The view model gets the selection plus
     * the tapped code.
     */
    private fun filterClick(item: FilterModel, position: Int){
        val isAll = item.productCategoryCod == "ALL"
        if(isAll) {
            filterItem.forEach {
                if(it.productCategoryCod != "ALL")
                    it.isChecked = false
            }
            // With an empty selection, tapping ALL makes no view model call; otherwise the
            // selection is cleared and the empty list is sent.
            if(filterClickedList.isNotEmpty()){
                filterClickedList.clear()
                viewModel.handleFilterClick(filterClickedList.toImmutableList(), item.productCategoryCod!!)
            }
        }
        else{
            // Throws if no filters have arrived, since index 0 is read directly.
            filterItem[0].isChecked = false

            if(filterClickedList.isNotEmpty()){
                filterClickedList.removeIf { it == "ALL" }
            }
                item.productCategoryCod?.let {
                    // The three branches together toggle the code: it is added when absent and
                    // removed when present.
                    if (filterClickedList.isNotEmpty() && !filterClickedList.contains(it)) {
                        if (item.productCategoryCod != null) {
                            filterClickedList.add(it)
                        }
                    } else if (filterClickedList.isNotEmpty() && filterClickedList.contains(it)) {
                        if (item.productCategoryCod != null) {
                            filterClickedList.remove(it)
                        }
                    } else {
                        if (item.productCategoryCod != null) {
                            filterClickedList.add(it)
                        }

                    }
                    if(filterClickedList.isEmpty()) {
                        filterItem[0].isChecked = true
                        // The tapped item is skipped here, because the flip at the end of the
                        // method is what sets its final state.
                        filterItem.forEach {
                            if (it.productCategoryCod != "ALL" && it.productCategoryCod != item.productCategoryCod) {
                                it.isChecked = false
                            }
                        }
                        filterClickedList.clear()
                        filterClickedList.add("ALL")
                        filterAdapter.submitList(filterItem)
                    }
                    viewModel.handleFilterClick(filterClickedList.toImmutableList(), item.productCategoryCod!!)

                }

        }
        // Runs on every path, after the selection logic, and flips only the tapped item.
        filterItem[position].isChecked = !filterItem[position].isChecked
        filterAdapter.submitList(filterItem)
        // Items were changed in place and the same list is resubmitted, so a full rebind makes the
        // chips show their new state.
        filterAdapter.notifyDataSetChanged()


    }

}
