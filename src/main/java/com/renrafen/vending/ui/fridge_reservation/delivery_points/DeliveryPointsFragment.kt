/*
 * Shows either the delivery points used to start a new fridge reservation or the user's existing
 * orders, switching between the two when the ViewModel emits layout-visibility events. Each
 * onResume calls viewModel.initialize with the host FridgeReservationActivity's addFridgePressed
 * flag. The observers then fill the two lists, set the toolbar title and write newOrderPressed and
 * orders back onto that activity. The back press and toolbar navigation read those two activity
 * fields to decide whether to hand the exit to the ViewModel or to finish the activity. A bottom
 * sheet lets the user switch wallet, and once a wallet is picked the screen reloads through
 * initialize.
 */
package com.renrafen.vending.ui.fridge_reservation.delivery_points

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.renrafen.vending.R
import com.renrafen.vending.databinding.DeliveryPointsFragmentBinding
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.manager.multiwallet.MultiWalletManager
import com.renrafen.vending.model.singlerow.RowItem
import com.renrafen.vending.model.singlerow.WalletRowItem
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.adapter.MultiWalletSheetAdapter
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationActivity
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationMode
import com.renrafen.vending.ui.fridge_reservation.adapter.DeliveryPointAdapter
import com.renrafen.vending.ui.fridge_reservation.adapter.OrdersListAdapter
import com.renrafen.vending.ui.fridge_reservation.model.BaseDeliveryPointModel
import com.renrafen.vending.ui.fridge_reservation.model.DeliveryPointModel
import com.renrafen.vending.ui.fridge_reservation.model.FridgeReservationItemModel
import com.renrafen.vending.ui.fridge_reservation.model.UserOfficesModel
import com.renrafen.vending.ui.widget.bottomsheet.BottomSheetListDialog
import com.renrafen.vending.util.ViewUtil
import com.renrafen.vending.util.logger.logdatamodel.SwitchWalletType
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import io.realm.Realm
import kotlinx.coroutines.launch

/**
 * Hilt generates Hilt_DeliveryPointsFragment as a subclass of BaseMvvmFragment, so this fragment
 * gets the base MVVM behaviour along with injection.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class DeliveryPointsFragment: Hilt_DeliveryPointsFragment(),
    BottomSheetListDialog.OnBottomSheetListDialogListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no reference to a
     * destroyed view hierarchy.
     */
    private var _binding: DeliveryPointsFragmentBinding? = null

    companion object

    /**
     * Throws if read outside the view lifecycle, for example from a callback that runs after
     * onDestroyView.
     */
    private val binding get() = _binding!!

    private val viewModel: DeliveryPointsViewModel by viewModels()
    /**
     * Both adapters are fragment fields, so they outlive view recreation and are attached again to
     * the new RecyclerViews whenever their lists are emitted.
     */
    private val deliveryAdapter by lazy { DeliveryPointAdapter(this::onDeliveryPointItemClicked) }
    private val orderAdapter by lazy { OrdersListAdapter(this::onItemClick) }

    /**
     * Time of the last accepted delivery-point click, used by the debounce in
     * onDeliveryPointItemClicked.
     */
    private var mLastClickTime = 0L
    /**
     * Stops a second wallet sheet from being opened on top of the first; cleared when an item is
     * picked and in onDismiss.
     */
    private var showBottomSheet = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding =  DeliveryPointsFragmentBinding.inflate(inflater, container, false)
        ViewUtil.enableDisableTouchInView(requireActivity(), true)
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
        // Runs on every resume rather than once in onViewCreated, so returning from the add-fridge
        // or detail screens reloads using the current addFridgePressed value.
        initialize()
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        viewModel.setDelieveryPointLayoutInfo.observe(viewLifecycleOwner) { layoutVisibility->
            layoutVisibility.getContentIfNotHandledOrReturnNull()?.let {
                binding.deliveryPointContainer.visibility = it
                // VISIBLE puts the screen in delivery-point mode and sets newOrderPressed, which
                // the back handlers read later.
                if (it == View.VISIBLE) {
                    binding.addImg.visibility = View.VISIBLE
                    binding.toolbarTitleTxt.text = getString(R.string.delivery_point_title)
                    (requireActivity() as FridgeReservationActivity).newOrderPressed = true
                }
            }
        }

        viewModel.setOrderLayoutInfo.observe(viewLifecycleOwner) { layoutVisibility->
            layoutVisibility.getContentIfNotHandledOrReturnNull()?.let {
                binding.orderListContainer.visibility = it
                // Any value other than GONE, including INVISIBLE, counts as order mode here,
                // whereas delivery-point mode above needs exactly VISIBLE.
                if (it != View.GONE) {
                    binding.addImg.visibility = View.GONE
                    binding.toolbarTitleTxt.text = getString(R.string.your_orders)
                    (requireActivity() as FridgeReservationActivity).newOrderPressed = false
                }
            }
        }

        // The orders are also stored on the activity so that both back paths can check whether any
        // exist.
        viewModel.ordersList.observe(viewLifecycleOwner) { orderList ->
            orderList.getContentIfNotHandledOrReturnNull()?.let {
                (requireActivity() as FridgeReservationActivity).orders = it
                orderAdapter.submitItems(it)
                setUpOrderRecycle(orderAdapter)
            }
        }

        // This list is not wrapped in a content-once holder, so its last value is delivered again
        // each time a new view observes it. An empty list shows the placeholder and leaves the
        // adapter's old contents untouched.
        viewModel.deliveryList.observe(viewLifecycleOwner) { list ->
            if (list.isEmpty()) {
                binding.emptyList.visibility = View.VISIBLE
                binding.noFridgeImage.visibility = View.VISIBLE
                binding.deliveryPointList.visibility = View.GONE
            } else {
                binding.emptyList.visibility = View.GONE
                binding.noFridgeImage.visibility = View.GONE
                binding.deliveryPointList.visibility = View.VISIBLE
                deliveryAdapter.submitList(list)
                setUpRecycle(deliveryAdapter)
            }
        }

        // Any emission closes the whole reservation activity.
        viewModel.backHome.observe(viewLifecycleOwner, {
            requireActivity().finish()
        })
    }

    private fun setUpRecycle(adapter: DeliveryPointAdapter) {
        // Forces a full redraw, then attaches the adapter to the current view's list.
        adapter.notifyDataSetChanged()
        binding.deliveryPointList.adapter = adapter
    }

    private fun setUpOrderRecycle(adapter: OrdersListAdapter) {
        adapter.notifyDataSetChanged()
        binding.orderList.adapter = adapter
    }

    private fun initialize() {
        // The ViewModel load runs in the fragment's lifecycle scope, which is cancelled when the
        // fragment is destroyed.
        lifecycleScope.launch {
            viewModel.initialize((requireActivity() as FridgeReservationActivity).addFridgePressed)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering with the fragment as lifecycle owner keeps this callback active only while
        // the fragment is started, and removes it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if ((requireActivity() as FridgeReservationActivity).newOrderPressed) {
                        // A null orders list and an empty one both lead to finish, because the
                        // comparison is made against true.
                        if (((requireActivity() as FridgeReservationActivity).orders?.isNotEmpty()) == true) {
                            lifecycleScope.launch {
                                viewModel.exitAfterOrdersOnAttach(this@DeliveryPointsFragment)
                            }
                        } else
                            requireActivity().finish()
                    } else
                        requireActivity().finish()
                }
            }
        )
    }

    private fun setupListeners() {
        // Follows the same decision as the back press, but calls exitAfterOrders instead of
        // exitAfterOrdersOnAttach.
        binding.toolbar.setNavigationOnClickListener {
            if ((requireActivity() as FridgeReservationActivity).newOrderPressed ) {
                if (((requireActivity() as FridgeReservationActivity).orders?.isNotEmpty()) == true) {
                    lifecycleScope.launch {
                        viewModel.exitAfterOrders(this@DeliveryPointsFragment)
                    }
                } else
                    requireActivity().finish()
            } else
                requireActivity().finish()
        }

        binding.addImg.setOnClickListener {
            (requireActivity() as FridgeReservationActivity).addFridgePressed = true
            goToAddFridge()
        }

        // The switch button is shown only when more than one wallet is activated and at least one
        // active wallet, other than the current brand, has a fridge reservation mode that is set,
        // non-empty and not DISABLED. INVISIBLE keeps the button's space in the layout.
        binding.changeWalletBtn.visibility = if (
            UserWalletDAO.activatedWalletsSize() > 1 &&
            Realm.getDefaultInstance().use {
                UserWalletDAO.getAllActiveUserWallet(it).any { entity ->
                    val frMode = entity.walletFridgeReservationMode
                    frMode != null &&
                    frMode.isNotEmpty() &&
                    frMode != FridgeReservationMode.DISABLED.toString() &&
                    entity.walletBrand != UserWalletDAO.getCurrentWalletBrand() }
            }
        ) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        binding.changeWalletBtn.setOnClickListener {
            showBottomSheetMenu()
        }

        binding.newOrderBtn.setOnClickListener {
            (requireActivity() as FridgeReservationActivity).newOrderPressed = true
            lifecycleScope.launch {
                // The stored mode string is compared with the enum name. MULTI_FRIDGE loads
                // delivery points distinct by city, and any other mode loads the plain list.
                if (UserWalletDAO.getFridgeReservationMode() == FridgeReservationMode.MULTI_FRIDGE.name) {
                    viewModel.retrieveDeliveryPointDistinctByCity()
                } else {
                    viewModel.retrieveDeliveryPoint()
                }
            }
            // The layout is switched at once, without waiting for the ViewModel's visibility
            // events.
            binding.deliveryPointContainer.visibility = View.VISIBLE
            binding.orderListContainer.visibility = View.GONE
            binding.addImg.visibility = View.VISIBLE
            binding.toolbarTitleTxt.text = getString(R.string.delivery_point_title)
        }
    }

    private fun goToAddFridge() {
        findNavController()
            .navigate(
                DeliveryPointsFragmentDirections.goToAddFridge()
            )
    }

    internal fun onDeliveryPointItemClicked(deliveryPoint: BaseDeliveryPointModel) {
        //Control to prevent more subsequent user clicks on an adapter item
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()

        // Both models open the same fridge-detail destination: DeliveryPointModel passes its
        // serial number and UserOfficesModel its office code. Any other subtype does nothing.
        when (deliveryPoint) {
            is DeliveryPointModel -> {
                findNavController()
                    .navigate(
                        DeliveryPointsFragmentDirections.goToFridgeDetail(
                            deliveryPoint.fridgeSerialNumber
                        )
                    )
            }
            is UserOfficesModel -> {
                findNavController()
                    .navigate(
                        DeliveryPointsFragmentDirections.goToFridgeDetail(
                            deliveryPoint.officeCod
                        )
                    )
            }
        }
    }

    fun showBottomSheetMenu(){
        // This uses the same activated-wallet threshold as the button's visibility, so with one
        // wallet no sheet is built.
        if (UserWalletDAO.activatedWalletsSize() > 1) {
            Realm.getDefaultInstance().use {
                val fridgeResWallets = UserWalletDAO.getAllActiveUserWallet(it)
                val itemList = arrayListOf<RowItem>()
                // The current wallet's brand is read from this Realm instance and excluded by the
                // filter below.
                val activeWalletBrand = UserWalletDAO.getCurrentWallet(it).walletBrand

                // The filter keeps wallets with a set, non-empty mode that is not DISABLED, so the
                // sheet lists the same kind of wallets that made the button visible.
                fridgeResWallets
                    .filter { wallet ->
                        wallet.walletBrand != activeWalletBrand
                                && !wallet.walletFridgeReservationMode.isNullOrEmpty()
                                && wallet.walletFridgeReservationMode != FridgeReservationMode.DISABLED.toString()
                    }
                    .forEach { wallet ->
                        itemList.add(
                            WalletRowItem(
                                wallet.walletBrand,
                                wallet.walletName
                            )
                        )
                    }

                // The dialog is built on every call, even when the guard below prevents it from
                // being shown.
                val switchWalletBottomSheet =
                    BottomSheetListDialog(
                        requireContext(),
                        R.string.title_bottom_sheet_choose_wallet,
                        this
                    )
                // Once the sheet is open, further calls do nothing until an item is picked or the
                // sheet is dismissed.
                if (!showBottomSheet) {
                    showBottomSheet = true
                    switchWalletBottomSheet.showMultiWallet(
                        MultiWalletSheetAdapter(
                            itemList,
                            object : MultiWalletSheetAdapter.MultiWalletClickListener<RowItem> {
                                override fun onSheetItemClick(item: RowItem) {
                                    // The cast holds because itemList is filled only with
                                    // WalletRowItem instances.
                                    AnalyticsManager.getInstance(requireContext())
                                        .logFirebaseOnBoardingWalletSelect((item as WalletRowItem).walletBrand)
                                    showBottomSheet = false
                                    switchWalletBottomSheet.dismiss()

                                    // First the picked brand is saved as the current wallet for
                                    // the logged-in user, then initialize reloads this screen for
                                    // that wallet.
                                    refreshHomeAfterWalletChange(
                                        item.walletBrand,
                                        UserDAO.getLoggedUserId()
                                    )
                                    initialize()
                                }
                            },
                            requireActivity()
                        )
                    )
                }
            }
        }
    }

    private fun refreshHomeAfterWalletChange(walletBrand: String?, userId: String) {
        // activity is the nullable Fragment getter and is passed on unchanged.
        MultiWalletManager.saveCurrentWalletWithUserId(
            walletBrand,
            userId,
            false,
            SwitchWalletType.USER_CHANGE_WALLET,
            activity,
            true
        )
    }

    /**
     * Dismissing the sheet without picking a wallet clears the guard so the sheet can be opened
     * again.
     */
    override fun onDismiss() {
        showBottomSheet = false
    }

    internal fun onItemClick(fridgeReservationItemModel: FridgeReservationItemModel) {
        // Only orders with products still to collect open a detail screen. For example, 3 products
        // with 3 taken does nothing, while 3 with 1 taken navigates.
        if (fridgeReservationItemModel.fridgeReservationProductsNum != fridgeReservationItemModel.fridgeReservationTakenProductsNum) {
            val frMode = UserWalletDAO.getFridgeReservationMode()
            // MULTI_FRIDGE opens the V2 order detail and any other mode opens the reservation
            // detail; both are keyed by the reservation id.
            val direction = if (frMode == FridgeReservationMode.MULTI_FRIDGE.name) {
                DeliveryPointsFragmentDirections.goToOrderDetailV2(fridgeReservationItemModel.fridgeReservationId)
            } else {
                DeliveryPointsFragmentDirections.goToReservationDetail(fridgeReservationItemModel.fridgeReservationId)
            }
            findNavController().navigate(direction)
        }
    }
}
