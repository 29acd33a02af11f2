/*
 * Shows the offices (points of sale) for the current wallet and lets the user open one, add one,
 * or switch to another active wallet. On every resume, initialize asks the view model to load
 * data. The view model answers through one-shot LiveData events that toggle the empty state, fill
 * the UserOfficeAdapter, pass the list size to FridgeActivity, or jump straight to the product
 * list. Both an office tap and a navigateToProductList event go to the product destination with
 * the vmSelected argument. Picking a wallet in the bottom sheet saves it through
 * MultiWalletManager and runs initialize again, so the list reloads for that wallet.
 */
package com.renrafen.vending.ui.fridge.points_of_sale

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FridgePointsOfSaleFragmentBinding
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.manager.multiwallet.MultiWalletManager
import com.renrafen.vending.model.singlerow.RowItem
import com.renrafen.vending.model.singlerow.WalletRowItem
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.entity.WalletRealmEntity
import com.renrafen.vending.ui.adapter.MultiWalletSheetAdapter
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.fridge.FridgeActivity
import com.renrafen.vending.ui.fridge.adapters.UserOfficeAdapter
import com.renrafen.vending.ui.fridge.models.BaseFridgeUserOfficeModel
import com.renrafen.vending.ui.fridge.models.FridgeUserOfficeModel
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationMode
import com.renrafen.vending.ui.widget.bottomsheet.BottomSheetListDialog
import com.renrafen.vending.util.ViewUtil
import com.renrafen.vending.util.logger.logdatamodel.SwitchWalletType
import dagger.hilt.android.AndroidEntryPoint
import io.realm.Realm
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseMvvmFragment::class)
class FridgePointsOfSaleFragment :
    Hilt_FridgePointsOfSaleFragment(),
    BottomSheetListDialog.OnBottomSheetListDialogListener {
    private val viewModel: FridgePointsOfSaleViewModel by viewModels()
    /**
     * Created lazily once per fragment instance, so it survives view recreation; each row click
     * goes to onOfficeClicked.
     */
    private val userOffice by lazy {
        UserOfficeAdapter(::onOfficeClicked)
    }
    /**
     * vmSelected from these arguments is passed unchanged to every navigation to the product list.
     */
    private val args: FridgePointsOfSaleFragmentArgs by navArgs()

    // region Local Variables -----------------------------------------------------------------
    private var mLastClickTime: Long = 0
    /**
     * Set when the wallet sheet is shown and cleared by a sheet item click or onDismiss, so a
     * second tap on the change-wallet button cannot stack another sheet.
     */
    private var showBottomSheet: Boolean = false

    // endregion

    // region Binding -------------------------------------------------------------------------

    private var _binding: FridgePointsOfSaleFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    // endregion ------------------------------------------------------------------------------

    // region Life Cycle ----------------------------------------------------------------------

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FridgePointsOfSaleFragmentBinding.inflate(inflater, container, false)
        ViewUtil.enableDisableTouchInView(requireActivity(), true)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference stops the fragment from holding the destroyed view hierarchy.
        _binding = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Back finishes the whole host activity instead of popping this fragment.
        val onBackPressedCallback =
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    requireActivity().finish()
                }
            }
        // Registered with the fragment as lifecycle owner, so the callback is removed
        // automatically when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Reloading here rather than in onViewCreated refreshes the list each time the screen
        // returns to the foreground, for example after coming back from the add screen.
        initialize()
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        viewModel.noConnection.observe(viewLifecycleOwner) {
            viewModel.fullScreenManager.showNoConnectionFullScreen(
                this@FridgePointsOfSaleFragment,
                it.first,
                it.second,
            )
        }
        // The event is consumed once, so re-observing after a view recreation does not navigate
        // again.
        viewModel.navigateToProductList.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let { officeCode ->
                val action =
                    FridgePointsOfSaleFragmentDirections.fridgeProductDestination(
                        args.vmSelected,
                        officeCode,
                    )
                // popUpTo this fragment with inclusive true removes it from the back stack, so
                // Back from the product list does not return here, unlike the tap path in
                // onOfficeClicked.
                findNavController().navigate(
                    action,
                    NavOptions.Builder()
                        .setPopUpTo(R.id.fridgePointsOfSaleFragment, true)
                        .build(),
                )
            }
        }
        viewModel.userOfficeList.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let { list ->
                if (list.size == 0) {
                    binding.emptyList.visibility = View.VISIBLE
                    binding.noFridgeImage.visibility = View.VISIBLE
                    binding.deliveryPointList.visibility = View.GONE
                } else {
                    binding.emptyList.visibility = View.GONE
                    binding.noFridgeImage.visibility = View.GONE
                    binding.deliveryPointList.visibility = View.VISIBLE
                    userOffice.submitList(list)
                    setUpRecycle(userOffice)
                }
            }
        }
        // A null size is stored on the activity as 0.
        viewModel.listSize.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let { listSize ->
                (requireActivity() as FridgeActivity).listSize = listSize ?: 0
            }
        }
    }

    // endregion ------------------------------------------------------------------------------

    // region Recycle View ----------------------------------------------------------------------
    private fun setUpRecycle(adapter: UserOfficeAdapter) {
        // Forces a full rebind after submitList, and the adapter is reattached to the RecyclerView
        // on every non-empty update.
        adapter.notifyDataSetChanged()
        binding.deliveryPointList.adapter = adapter
    }

    // endregion ------------------------------------------------------------------------------

    private fun initialize() {
        // Runs in lifecycleScope, so the load is cancelled if the fragment is destroyed.
        lifecycleScope.launch {
            viewModel.initialize(requireActivity())
        }
    }

    private fun setupListeners() {
        binding.addImg.setOnClickListener { goToAddFridge() }
        binding.changeWalletBtn.setOnClickListener { showBottomSheetMenu() }
        binding.toolbar.setNavigationOnClickListener { requireActivity().finish() }
        // Shown only when another active wallet besides the current one exists
        binding.interactiveDiagnosticBox.visibility =
            if (UserWalletDAO.activatedWalletsSize() > 1) {
                // This visibility is computed once, when the view is created; switching wallets
                // through the sheet does not recompute it.
                Realm.getDefaultInstance().use { realm ->
                    val activatedWallets: List<WalletRealmEntity> = UserWalletDAO.getAllActiveUserWallet(realm)
                    // The box is visible if at least one active wallet has a brand different from
                    // the current one, even when the sheet's stricter filter would list none.
                    if (activatedWallets.any { it.walletBrand != UserWalletDAO.getCurrentWalletBrand() }) View.VISIBLE else View.GONE
                }
            } else {
                View.GONE
            }
    }

    private fun goToAddFridge() {
        val action = FridgePointsOfSaleFragmentDirections.addFrdigeSalePoint()
        findNavController().navigate(action)
    }

    private fun onOfficeClicked(model: BaseFridgeUserOfficeModel) {
        // Debounce: with a previous click at 4500 ms and a new one at 5000 ms, the 500 ms gap is
        // under 1000 and the tap is ignored.
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        // Only FridgeUserOfficeModel rows navigate; other BaseFridgeUserOfficeModel types are
        // ignored, although their click still resets the debounce timer.
        if (model is FridgeUserOfficeModel) {
            // The office name reaches the view model only when officeDes is non-null.
            model.officeDes?.let { name ->
                viewModel.setFridgeOfficeName(name)
            }
            val action =
                FridgePointsOfSaleFragmentDirections.fridgeProductDestination(args.vmSelected, model.officeCod)
            findNavController().navigate(action)
        }
    }

    // region Bottom Sheet ------------------------------------------------------------------
    fun showBottomSheetMenu() {
        // With one active wallet or none, the button does nothing.
        if (UserWalletDAO.activatedWalletsSize() > 1) {
            Realm.getDefaultInstance().use { realm ->
                val activatedWallets: List<WalletRealmEntity> = UserWalletDAO.getAllActiveUserWallet(realm)
                val dataList = ArrayList<RowItem>()
                var currentWallet = UserWalletDAO.getCurrentWallet(realm)
                // Keeps only other wallets whose reservation mode is non-empty and not DISABLED.
                // For example, with A current, B set to DISABLED and C in another mode, only C is
                // listed.
                activatedWallets
                    .filter { userWallet ->
                        userWallet.walletBrand != currentWallet.walletBrand &&
                            !userWallet.walletFridgeReservationMode.isNullOrEmpty() &&
                            userWallet.walletFridgeReservationMode != FridgeReservationMode.DISABLED.toString()
                    }
                    .forEach {
                        dataList.add(WalletRowItem(it.walletBrand, it.walletName))
                    }
                // The dialog is built on every call, even when the guard below prevents it from
                // being shown.
                val switchWalletBottomSheet =
                    BottomSheetListDialog(
                        this.requireContext(),
                        R.string.title_bottom_sheet_choose_wallet,
                        this,
                    )
                if (!showBottomSheet) {
                    showBottomSheet = true
                    switchWalletBottomSheet.showMultiWallet(
                        MultiWalletSheetAdapter(
                            dataList,
                            object : MultiWalletSheetAdapter.MultiWalletClickListener<RowItem> {
                                override fun onSheetItemClick(item: RowItem) {
                                    AnalyticsManager.getInstance(requireContext())
                                        .logFirebaseOnBoardingWalletSelect((item as WalletRowItem).walletBrand)
                                    showBottomSheet = false
                                    switchWalletBottomSheet.dismiss()
                                    // The chosen wallet is saved first, and initialize then
                                    // reloads the offices for the newly current wallet.
                                    refreshHomeAfterWalletChange(
                                        item.walletBrand,
                                        UserDAO.getLoggedUserId(),
                                    )
                                    initialize()
                                }
                            },
                            requireActivity(),
                        ),
                    )
                }
            }
        }
    }

    private fun refreshHomeAfterWalletChange(
        walletBrand: String?,
        loggedUserId: String,
    ) {
        MultiWalletManager.saveCurrentWalletWithUserId(
            walletBrand,
            loggedUserId,
            false,
            SwitchWalletType.USER_CHANGE_WALLET,
            activity,
            true,
        )
    }

    /**
     * Called when the sheet closes without a selection, so the change-wallet button can open it
     * again.
     */
    override fun onDismiss() {
        showBottomSheet = false
    }
    // endregion ---------------------------------------------------------------------------
}
