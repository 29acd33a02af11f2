/*
 * Drives the wallet home screen: it shows the credit, wallet title or logo, services carousel,
 * Bluetooth/GPS/NFC alerts and notification bell, and it lets the user switch wallets and open the
 * wallet's services. HomePageViewModel does the work, and the fragment reacts to its LiveData in
 * observeViewModel. onResume starts the adapter checks, requests credit, gift and notification
 * data, redraws the header from the current Realm wallet and asks for the services. onPause stops
 * the checks, and onDestroyView resets the status bar and drops the binding. The flavour field,
 * isLogoDisplayed and showBottomSheet are the state that the methods read from each other.
 */
package com.renrafen.vending.ui.main_page.home

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import coil.ImageLoader
import coil.decode.SvgDecoder
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.binaryfork.spanny.Spanny
import com.renrafen.vending.R
import com.renrafen.vending.databinding.HomePageFragmentBinding
import com.renrafen.vending.manager.TutorialManager
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.manager.multiwallet.MultiWalletManager
import com.renrafen.vending.model.singlerow.RowItem
import com.renrafen.vending.model.singlerow.WalletRowItem
import com.renrafen.vending.model.singlerow.WalletServicesRow
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO.activatedWalletsSize
import com.renrafen.vending.persistence.dao.UserWalletDAO.getCurrentWallet
import com.renrafen.vending.persistence.dao.UserWalletDAO.getOtherActiveWallets
import com.renrafen.vending.persistence.dao.UserWalletDAO.getWalletNameOfCurrentWallet
import com.renrafen.vending.persistence.entity.WalletRealmEntity
import com.renrafen.vending.ui.activity.BreakBookingActivity
import com.renrafen.vending.ui.activity.DiscountsAndPromoActivity
import com.renrafen.vending.ui.activity.MainPageActivity
import com.renrafen.vending.ui.activity.SlideTutorialActivity
import com.renrafen.vending.ui.adapter.MultiWalletSheetAdapter
import com.renrafen.vending.ui.additional_services.AdditionalServicesActivity
import com.renrafen.vending.ui.fridge.FridgeActivity
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationActivity
import com.renrafen.vending.ui.gift_card.GiftCardActivity
import com.renrafen.vending.ui.main_page.Flavour
import com.renrafen.vending.ui.main_page.HomePageUtil
import com.renrafen.vending.ui.main_page.home.adapter.HomePageWalletServicesAdapter
import com.renrafen.vending.ui.main_page.home.adapter.PagerDecorator
import com.renrafen.vending.ui.otp_foodstamps.OtpActivity
import com.renrafen.vending.ui.scan_vending_point.ScanVendingPointActivity
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.widget.bottomsheet.BottomSheetListDialog
import com.renrafen.vending.ui.widget.custom.CustomTypefaceSpan
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.ViewUtil
import com.renrafen.vending.util.WidgetUtil
import com.renrafen.vending.util.images.CoilUtil
import com.renrafen.vending.util.logger.logdatamodel.SwitchWalletType
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import io.realm.Realm
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Hilt injects through Hilt_HomePageFragment, which extends BaseMvvmFragment. The class also
 * listens to BottomSheetListDialog so that onDismiss can clear the wallet-sheet guard.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class HomePageFragment : Hilt_HomePageFragment(), BottomSheetListDialog.OnBottomSheetListDialogListener {

    private var _binding: HomePageFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Any access outside that window hits the
     * !! on a null _binding and throws, so callbacks that can outlive the view must not touch it.
     */
    private val binding get() = _binding!!
    /**
     * Set when the wallet sheet is shown and cleared on an item click or in onDismiss. While it is
     * true, showBottomSheetMenu builds its list but does not show a second sheet.
     */
    private var showBottomSheet = false
    /**
     * Written by setMainWalletTitle and read by setMultiWalletButton to decide which arrow to
     * show. The offline and no-wallet branches leave it unchanged, so it keeps the value from the
     * last online call that had a wallet.
     */
    private var isLogoDisplayed = false

    /**
     * Fragment-scoped view model. Because the activity result launchers must stay in the fragment,
     * the model asks the fragment to launch them through LiveData.
     */
    val viewModel: HomePageViewModel by viewModels()
    /**
     * Lazy, so it is created on first use; onAttach is the earliest place that touches it. Clicks
     * are routed to onItemClick.
     */
    private val servicesAdapter: HomePageWalletServicesAdapter by lazy {
        HomePageWalletServicesAdapter(::onItemClick)
    }
    /**
     * Created in onViewCreated. It is only used once the services list has an adapter, which
     * happens after the view exists.
     */
    private lateinit var pageDecorator: PagerDecorator
    /**
     * Adds transparent horizontal spacing between service cards. It is added once per view
     * creation, and setRVDecorator never removes it.
     */
    private lateinit var dividerDecorator: DividerItemDecoration
    /**
     * The layout manager from the inflated layout, kept so the services observer can put it back
     * after a one-item list swapped in OneElementLayoutManager.
     */
    private var defaultLayoutManager: RecyclerView.LayoutManager? = null

    /**
     * home page variables for state change recognition
     */
    private var bleAdapterString = ""
    /**
     * These three strings are filled from resources in onViewCreated and are only read by the
     * adapter-state observer to build the alert subtitle.
     */
    private var nfcAdapterString = ""
    private var gpsAdapterString = ""
    /**
     * initialize() sets this in onCreate, onViewCreated and onResume to the flavour the view model
     * emitted, Argenta until it has emitted one; currentFlavour updates it on each emission.
     */
    private var currentAppFlavour: Flavour = Flavour.Generic

    /**
     * list of flavour compatible with specific theme
     * Light flavours don't have background theme but a light blur pattern that needs its own ui adjustments
     */
    private val flavoursLightBg = arrayOf<Flavour>(
        Flavour.Matipay,
        Flavour.Coven
    )

    companion object {
        const val DELETE_USER_CONFIRMED = "CONFIRMED"
        const val DELETE_USER_CANCELED = "CANCELED"
        const val POINT_COUNTER_Y = "Y"
        const val POINT_COUNTER_N = "N"
        const val SENDING_GIFT_Y = "Y"
        const val SENDING_GIFT_N = "N"
    }

    /**
     * Sets the flavour before any view exists. The viewModels delegate can be read here because
     * the view model is fragment-scoped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialize()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = HomePageFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Runs on every return to the screen. initialize comes first, so the view setup below uses the
     * flavour the view model holds now. The adapter polling started here is stopped in onPause.
     * setupHomePageView must come before loadServices and the network calls, because it redraws
     * the header from the wallet that is current at this moment.
     */
    override fun onResume() {
        super.onResume()
        initialize()
        viewModel.startCheckIfEnabled()
        viewModel.setCreditAmount()
        viewModel.handleGiftCounter()
        viewModel.checkNewNotification(requireActivity())
        setupHomePageView()
        loadServices()
        handleHomePageNetworkCall()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with startCheckIfEnabled in onResume, so adapter polling only runs while the
        // fragment is resumed.
        viewModel.stopCheckIfEnable()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the light status bar that setUpUi may have set. The flags here omit
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, so the next screen gets light status icons on a
        // transparent bar.
        requireActivity().window.apply {
            statusBarColor = Color.TRANSPARENT
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // Released after super so the view hierarchy is not held once it is gone. Every later
        // binding access throws until onCreateView runs again.
        _binding = null
    }

    /**
     * function for binding listener and observer after on create
     *
     * @param view
     * @param savedInstanceState
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fires the marketing-permission analytics event each time the view is created.
        AnalyticsManager.getInstance(context).trackOnBoardingWalletPermissionMarketing(activity)
        // Must run before setUpUi, which picks its light or dark styling from currentAppFlavour.
        initialize()
        setupListeners()
        // Observers are registered before the adapter strings below are set. That order is safe
        // because viewLifecycleOwner observers are only delivered once the view lifecycle reaches
        // STARTED, which is after this method returns.
        observeViewModel()
        setUpUi()
        bleAdapterString =
            getString(R.string.main_page_bottom_subtitle_bluetooth_adapter)
        nfcAdapterString = getString(R.string.main_page_bottom_subtitle_nfc_adapter)
        gpsAdapterString = getString(R.string.main_page_bottom_subtitle_gps_adapter)
        pageDecorator = PagerDecorator(requireContext())
        dividerDecorator = DividerItemDecoration(requireContext(), DividerItemDecoration.HORIZONTAL)
        // Gives the horizontal divider a transparent drawable, so it only adds space between cards
        // without drawing a line.
        dividerDecorator.setDrawable(resources.getDrawable(R.drawable.transparent_divider))
        binding.servicesBanner.addItemDecoration(dividerDecorator)
        // Saved before any services emission can replace it with the one-element manager.
        defaultLayoutManager = binding.servicesBanner.layoutManager
    }

    /**
     * Handles logic relative to home page network call related scenarios
     */
    private fun handleHomePageNetworkCall() {
        // The notification dot and promo preview are only refreshed when the host is
        // MainPageActivity and that activity reports that autologin has already run; otherwise
        // this resume skips both.
        if (activity !is MainPageActivity) return
        val mPAct = activity as MainPageActivity
        if (mPAct.hasAutologinBeenPerformed) {
            refreshNotificationDot()
            getPromoPreview()
        }
    }

    /**
     * this is a wrapper
     */
    fun setCreditAmount() {
        // Public entry points for other classes. Each one launches on lifecycleScope, so the work
        // is tied to the fragment's lifecycle and is not started once that lifecycle is destroyed.
        lifecycleScope.launch { viewModel.setCreditAmount() }
    }

    /**
     * this is a wrapper
     */
    fun setHandleGiftCounter() {
        // Same pattern as setCreditAmount, for the gift counter.
        lifecycleScope.launch { viewModel.handleGiftCounter() }
    }

    /**
     * this is a wrapper
     */
    fun refreshNotificationDot() {
        // Same pattern, for the notification dot. It is also called from handleHomePageNetworkCall
        // after autologin.
        lifecycleScope.launch { viewModel.refreshNotificationDot() }
    }

    /**
     * this is a wrapper
     */
    fun getPromoPreview() {
        // Same pattern, for the promo preview. The response comes back through the promoPreviews
        // observer.
        lifecycleScope.launch { viewModel.getPromoPreview() }
    }

    /**
     * adjust home page view properties depending on the app flavour and the account deletion date
     */
    private fun setUpUi() {
        // Only Matipay and Coven match. Their pale background needs dark status-bar icons, dark
        // credit text and dark arrow and bell drawables. Other flavours keep the drawables and
        // colours from the layout. This runs only from onViewCreated, so a later flavour emission
        // does not restyle these views.
        if (currentAppFlavour in flavoursLightBg) {
            binding.apply {
                requireActivity().window.apply {
                    decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    statusBarColor = ContextCompat.getColor(requireContext(), R.color.transparent)
                }
                patternBg.setImageDrawable(resources.getDrawable(R.drawable.mp_shape_bg_light))
                creditAmount.setTextColor(resources.getColor(R.color.darkGray))
                creditCurrency.setTextColor(resources.getColor(R.color.darkGray))
                rechargeText.setTextColor(resources.getColor(R.color.colorPrimary))
                rechargeContainer.setBackgroundResource(R.drawable.bordered_primary_bg)
                chooseWallet.setImageDrawable(resources.getDrawable(R.drawable.mp_arrow_down_dark))
                chooseWalletWhenText.setImageDrawable(resources.getDrawable(R.drawable.mp_arrow_down_dark))
                notificationIcon.setImageDrawable(resources.getDrawable(R.drawable.mp_notification_icon_bell_dark))
                walletImage.setImageDrawable(resources.getDrawable(R.drawable.arg_option_wallet))
            }
        }
        // A pending account deletion date swaps the subtitle for a tappable banner. The date is
        // formatted and put into the delete_profile_banner format string.
        if (UserDAO.getDeleteAccountDate() != null) {
            val dateStr =
                FormatUtil.getFormatStringForUpdateNotificationDetail(UserDAO.getDeleteAccountDate()!!)
            binding.subtitleText.visibility = View.GONE
            binding.deletionContainer.visibility = View.VISIBLE
            binding.deletionText.text =
                String.format(
                    getString(R.string.delete_profile_banner),
                    dateStr
                )
        } else {
            // Without a deletion date, the subtitle shows and the banner is hidden.
            binding.subtitleText.visibility = View.VISIBLE
            binding.deletionContainer.visibility = View.GONE
        }
    }

    /**
     * prepare the notification icon in home page with notification status reference and the app build variant
     *
     * @param newNotification
     */
    private fun setUpNotificationBellIcon(newNotification: Boolean) {
        // Picks one of four bell drawables from two inputs, a light-background flavour and a
        // pending notification. For example, Coven with a new notification gets the dark active
        // bell, and any other flavour without one gets the plain light bell.
        val notificationIcon = binding.notificationIcon
        if (currentAppFlavour in flavoursLightBg) {
            if (newNotification)
                notificationIcon.setImageDrawable(notificationIcon.resources.getDrawable(R.drawable.mp_notification_icon_bell_dark_active))
            else if (!newNotification)
                notificationIcon.setImageDrawable(notificationIcon.resources.getDrawable(R.drawable.mp_notification_icon_bell_dark))
        } else if (newNotification)
            notificationIcon.setImageDrawable(notificationIcon.resources.getDrawable(R.drawable.mp_notification_icon_bell_active))
        else if (!newNotification)
            notificationIcon.setImageDrawable(notificationIcon.resources.getDrawable(R.drawable.ic_mp_notification_icon_bell))
    }

    /**
     * binds listeners to home page views
     *
     */
    private fun setupListeners() {
        // Registered once per view creation.
        binding.apply {
            // Starts a vending-machine search through the host activity. When the host is not
            // MainPageActivity, the tap does nothing.
            connectBtn.setOnClickListener {
                if (requireActivity() is MainPageActivity) (requireActivity() as MainPageActivity).onClickSearchVMEvent(
                    (requireActivity() as MainPageActivity).OnSearchVMEvent()
                )
            }
            rechargeContainer.setOnClickListener {
                // The view model decides what a recharge tap does. The container is disabled by
                // disableButtonsAndSetAlpha when there is no current wallet.
                viewModel.handleRechargeButton(requireActivity())
            }
            qrCodeContainer.setOnClickListener {
                goToQrCodeActivity()
            }
            notificationIcon.setOnClickListener {
                goToNotificationActivity()
            }
            // Both arrows open the same wallet sheet. Only one of them is visible at a time,
            // chosen by setMultiWalletButton.
            chooseWallet.setOnClickListener { showBottomSheetMenu() }
            chooseWalletWhenText.setOnClickListener { showBottomSheetMenu() }
            mainAppImage.setOnClickListener { }
            mainAppTitle.setOnClickListener { }
            freeVendCard.setOnClickListener {
                goToFreeVendFragment()
            }
            discountsCard.setOnClickListener {
                goToDiscounts()
            }
            deletionContainer.setOnClickListener {
                // Navigates only while the controller is still on homePage. A second quick tap
                // after navigation has started would otherwise run the action from another
                // destination, where it is not defined.
                if (findNavController().currentDestination != null && findNavController().currentDestination!!.id == R.id.homePage) {
                    findNavController().navigate(HomePageFragmentDirections.deleteNavigation())
                }
            }
        }
    }

    /**
     * binds observer to home page
     *
     */
    private fun observeViewModel() {
        // The base class observes the view model first. All observers here use viewLifecycleOwner,
        // so they are removed when the view is destroyed and added again on the next
        // onViewCreated.
        super.observeViewModel(viewModel)
        viewModel.apply {
            // The view model cannot hold an activity result launcher, so it emits the intent or
            // the permission array, and the fragment launches its own registered launchers.
            launchBleLauncherRequest.observe(viewLifecycleOwner) { intent ->
                bleLaucherRequest.launch(intent)
            }
            launchLocationPermissionRequest.observe(viewLifecycleOwner) { permissions ->
                locationPermissionRequest.launch(permissions)
            }
            // Passes the three parts of the emitted triple, in order, to the currency formatter
            // that writes creditAmount.
            setCreditAmountInfo.observe(viewLifecycleOwner) {
                WidgetUtil.setTextViewCurrencyNoSymbol(
                    binding.creditAmount,
                    it.first,
                    it.second,
                    it.third
                )
            }
            // The pair carries the free-vend count and a View visibility constant, so the second
            // value must be one of VISIBLE, INVISIBLE or GONE.
            setFreeVendCounterLayoutInfo.observe(viewLifecycleOwner) {
                binding.freeVendNumber.visibility =
                    it.second
                binding.itemAmount.text =
                    it.first.toString()
            }
            // Same shape as the free-vend pair: a count and a visibility constant for the discount
            // badge.
            setPromoCounterLayoutInfo.observe(viewLifecycleOwner) {
                binding.discountNumber.visibility =
                    it.second
                binding.discountAmount.text =
                    it.first.toString()
            }
            // On each emission the adapter gets the new items, is set on the banner, and then gets
            // a layout manager by size. For example, one service uses OneElementLayoutManager,
            // while three services, or an empty list, use the saved default manager. The snap
            // helper and pager decoration are then reapplied.
            servicesList.observe(viewLifecycleOwner)
            {
                servicesAdapter.submitItems(it)
                setUpRecycle(servicesAdapter)
                if (it.size == 1) {
                    handleRecyclerWithOneElement()
                } else if (defaultLayoutManager != null) {
                    binding.servicesBanner.layoutManager = defaultLayoutManager
                }
                setRVDecorator()
            }
            // currentAdapters is a bitmask with one bit per adapter from HomePageViewModel. A set
            // bit makes that adapter's alert icon visible and names the adapter in the subtitle as
            // off.
            notifyAdapterStateChange.observe(viewLifecycleOwner) { currentAdapters ->
                val invisibleStatus = View.GONE
                val visibleStatus = View.VISIBLE
                val bleStatus =
                    if ((currentAdapters and HomePageViewModel.ADAPTER_BLE) != 0) visibleStatus else invisibleStatus
                val gpsStatus =
                    if ((currentAdapters and HomePageViewModel.ADAPTER_GPS) != 0) visibleStatus else invisibleStatus
                val nfcStatus =
                    if ((currentAdapters and HomePageViewModel.ADAPTER_NFC) != 0) visibleStatus else invisibleStatus

                // Checks run from widest to narrowest: all three, then each pair, then each
                // single. A mask with BLE and GPS set and NFC clear therefore stops at the BLE+GPS
                // pair and never reaches the single cases. BLE-only and GPS-only share the same
                // single-adapter string, while NFC-only has its own.
                val stringToDisplay =
                    if ((currentAdapters and HomePageViewModel.ADAPTER_BLE) != 0 && (currentAdapters and HomePageViewModel.ADAPTER_GPS) != 0 && (currentAdapters and HomePageViewModel.ADAPTER_NFC) != 0) // all off
                        resources.getString(
                            R.string.main_page_bottom_subtitle_first_part_no_triple_adapter,
                            bleAdapterString,
                            gpsAdapterString,
                            nfcAdapterString
                        ) else if ((currentAdapters and HomePageViewModel.ADAPTER_BLE) != 0 && (currentAdapters and HomePageViewModel.ADAPTER_GPS) != 0) // two off bt and gps
                        resources.getString(
                            R.string.main_page_bottom_subtitle_first_part_no_double_adapter,
                            bleAdapterString,
                            gpsAdapterString
                        ) else if ((currentAdapters and HomePageViewModel.ADAPTER_NFC) != 0 && (currentAdapters and HomePageViewModel.ADAPTER_GPS) != 0) // two off gps and nfc
                        resources.getString(
                            R.string.main_page_bottom_subtitle_first_part_no_double_adapter,
                            gpsAdapterString,
                            nfcAdapterString
                        ) else if ((currentAdapters and HomePageViewModel.ADAPTER_NFC) != 0 && (currentAdapters and HomePageViewModel.ADAPTER_BLE) != 0) // two off bt and nfc
                        resources.getString(
                            R.string.main_page_bottom_subtitle_first_part_no_double_adapter,
                            bleAdapterString,
                            nfcAdapterString
                        ) else if ((currentAdapters and HomePageViewModel.ADAPTER_NFC) != 0) // only nfc off
                        resources.getString(
                            R.string.main_page_bottom_subtitle_first_part_no_single_adapter_nfc,
                            nfcAdapterString
                        ) else if ((currentAdapters and HomePageViewModel.ADAPTER_BLE) != 0) // only bt off
                        resources.getString(
                            R.string.main_page_bottom_subtitle_first_part_no_single_adapter,
                            bleAdapterString
                        ) else if ((currentAdapters and HomePageViewModel.ADAPTER_GPS) != 0 // only gps off
                    )
                        resources.getString(
                            R.string.main_page_bottom_subtitle_first_part_no_single_adapter,
                            gpsAdapterString
                        ) else {
                        // all on
                        Realm.getDefaultInstance().use {
                            // With no bit set, the subtitle is written here from the current
                            // wallet, and the branch yields an empty string.
                            // configureAdapterStateChangeUi reads that as "do not overwrite
                            // subtitleText".
                            setSubtitleTextWhenNoWallet(it)
                        }
                        ""
                    }
                // The visibility values and the chosen text are applied together, so the alert
                // container and the subtitle stay in step.
                configureAdapterStateChangeUi(
                    bleStatus,
                    gpsStatus,
                    nfcStatus,
                    stringToDisplay
                )
            }
            newNotification.observe(viewLifecycleOwner) {
                // Redraws the bell on each emission, using the flavour stored at that moment.
                setUpNotificationBellIcon(it)
            }
            // Only the field is updated. Views that are already styled keep their look until a
            // later call, such as the bell, title or setUpUi, reads the new value.
            currentFlavour.observe(viewLifecycleOwner) { currentFlavour ->
                this@HomePageFragment.currentAppFlavour = currentFlavour
            }
            // The activity starts only when the event still has unhandled content, so a
            // re-delivered value does not open the discounts screen again.
            openDiscountsAndPromo.observe(viewLifecycleOwner) { event ->
                event.getContentIfNotHandledOrReturnNull()?.let {
                    startActivity(Intent(requireContext(), DiscountsAndPromoActivity::class.java))
                }
            }
            promoCounter.observe(viewLifecycleOwner, PromoCounterObserver(viewModel))
            // Promo preview responses are handed to the host activity. Under any other host they
            // are ignored.
            promoPreviews.observe(viewLifecycleOwner) { promoPreviewResponse ->
                if (requireActivity() is MainPageActivity) {
                    val mpAct = requireActivity() as MainPageActivity
                    mpAct.handlePromoPreviewResponse(promoPreviewResponse)
                }
            }
        }
    }

    private fun goToSelectedServices() {

    }

    /**
     * helper function used to setup the task remover "one element layout manager"
     * called inside observer  response for servicesList when size == 1
     *
     */
    private fun handleRecyclerWithOneElement() {
        // Replaces the banner's layout manager for the single-service case. The decorations are
        // then invalidated so their offsets are recomputed for the new manager.
        binding.servicesBanner.layoutManager =
            OneElementLayoutManager(requireContext())
        binding.servicesBanner.invalidateItemDecorations()
    }

    /**
     * handles ui logic for the situations that require an alert when adapter state changes
     *
     * @param bleStatus
     * @param gpsStatus
     * @param nfcStatus
     * @param stringToDisplay
     */
    private fun configureAdapterStateChangeUi(
        bleStatus: Int,
        gpsStatus: Int,
        nfcStatus: Int,
        stringToDisplay: String,
    ) {
        // The container around the three alert icons stays visible while at least one alert is
        // visible. For example, BLE GONE, GPS VISIBLE and NFC GONE give a visible container that
        // shows only the GPS icon.
        binding.apply {
            val hideViewWhenOn =
                if (bleStatus != View.VISIBLE && gpsStatus != View.VISIBLE && nfcStatus != View.VISIBLE) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            periphContainer.visibility = hideViewWhenOn
            bleAlert.visibility = bleStatus
            gpsAlert.visibility = gpsStatus
            nfcAlert.visibility = nfcStatus
            with(binding.subtitleText) {
                // An empty string leaves the current subtitle in place. Otherwise, the adapter
                // phrase is set in the semi-bold typeface span and followed by a space and the
                // "off" suffix.
                if (stringToDisplay.isNotEmpty()) {
                    text = Spanny(
                        stringToDisplay,
                        CustomTypefaceSpan(
                            ResourcesCompat.getFont(
                                requireContext(),
                                R.font.gilroy_semi_bold
                            )
                        )
                    )
                        .append(" ").append(getString(R.string.main_page_bottom_subtitle_second_part_off))
                }
            }
        }
    }

    /**
     * binds launcher for ActivityResult(Starts activities for results)
     * contracted ref: ActivityResultContracts.StartActivityForResult
     */
    private val bleLaucherRequest =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // For the Bluetooth enable request, RESULT_OK means the user turned Bluetooth on. The
            // search then starts only if the device has GPS; otherwise, and for any non-OK result,
            // the connection activity opens with the same flags.
            it?.let { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    if (!viewModel.hasGps(requireContext())) {
                        viewModel.goToConnectionActivity(true, false, requireActivity())
                    } else {
                        viewModel.searchVM(requireContext(), requireActivity())
                    }
                } else {
                    viewModel.goToConnectionActivity(true, false, requireActivity())
                }
            }
        }

    /**
     * binds launcher for ActivityResult(Request the java.lang.String permissions)
     * request permissions with this to handle two or more permission on a single callback
     * contracted ref: ActivityResultContracts.RequestMultiplePermissions
     */
    private val locationPermissionRequest =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions())
        { permissions ->
            val permissionGranted = permissions[android.Manifest.permission.ACCESS_FINE_LOCATION]
            // Only the fine-location grant counts, so a grant limited to coarse location takes the
            // denied path. If Bluetooth is off, both paths ask to enable it first, and that result
            // comes back through bleLaucherRequest. Granted with Bluetooth on starts the search,
            // and denied with Bluetooth on opens the connection activity.
            if (permissionGranted == true) {
                if (viewModel.checkBlueToothStatus()) {
                    viewModel.searchVM(requireContext(), requireActivity())
                } else {
                    // this call enables BLE
                    val btIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    bleLaucherRequest.launch(btIntent)
                }
            } else {
                if (viewModel.checkBlueToothStatus()) {
                    viewModel.goToConnectionActivity(true, false, requireActivity())
                } else {
                    // this call enables BLE
                    val btIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    bleLaucherRequest.launch(btIntent)
                }
            }
        }

    /**
     * Sets up the subtitle text.
     *
     * This method determines the appropriate subtitle text based on whether a wallet is set.
     *
     * @param realm The Realm instance used for database operations.
     */
    private fun setSubtitleTextWhenNoWallet(realm: Realm) {
        // The caller owns the Realm instance and closes it after this returns. The text is "first
        // part", then the wallet name in semi-bold, then "second part". Without a wallet, the same
        // two parts are joined by a space without a name.
        val currentWallet = getCurrentWallet(realm)
        binding.apply {
            if (currentWallet != null) {
                subtitleText.text =
                    Spanny(getString(R.string.main_page_bottom_subtitle_first_part))
                        .append(" ").append(
                            currentWallet.walletName.toString(),
                            CustomTypefaceSpan(
                                ResourcesCompat.getFont(
                                    requireContext(),
                                    R.font.gilroy_semi_bold
                                )
                            )
                        )
                        .append(" ").append(getString(R.string.main_page_bottom_subtitle_second_part))
            } else {
                subtitleText.text = Spanny(
                    getString(R.string.main_page_bottom_subtitle_first_part)
                ).append(" ").append(getString(R.string.main_page_bottom_subtitle_second_part))
            }
        }
    }

    /**
     * Set up the recycleview used for vending modalities
     *
     */
    private fun setUpRecycle(adapter: HomePageWalletServicesAdapter) {
        // Called on each services emission with the same adapter instance. It notifies a full data
        // change and then sets that adapter on the banner.
        adapter.notifyDataSetChanged()
        binding.servicesBanner.adapter = adapter
    }

    /**
     * Handles the wallet name based on the current active wallet.
     *
     */
    private fun handleWalletName() {
        val currentWalletName = getWalletNameOfCurrentWallet()
        binding.apply {
            mainAppTitle.text = if (currentWalletName != null && currentWalletName.isNotEmpty())
                currentWalletName.uppercase(Locale.getDefault())
            else getString(R.string.app_name).uppercase(Locale.getDefault())
        }
    }

    /**
     * setMainAppLayout must run before setMultiWalletButton. Its title coroutine starts on
     * lifecycleScope's immediate main dispatcher and never suspends, so isLogoDisplayed is already
     * updated when the arrows are chosen.
     */
    private fun setupHomePageView() {
        setMainAppLayout()
        setCurrencySymbol()
        setMultiWalletButton()
    }

    /**
     * Set decoration for the recycleview (PagerSnapHelper)
     *
     */
    private fun setRVDecorator() {
        // A new snap helper is made on each call. onFlingListener is cleared first because
        // attachToRecyclerView throws when the RecyclerView already has a fling listener, for
        // example from the previous helper.
        val snapHelper = PagerSnapHelper()
        binding.apply {
            if (servicesBanner.adapter != null) {
                servicesBanner.onFlingListener = null
                snapHelper.attachToRecyclerView(servicesBanner)
                // The pager decorator is replaced on each call so it is applied only once.
                servicesBanner.removeItemDecoration(pageDecorator)
                servicesBanner.addItemDecoration(pageDecorator)
            }
        }
    }

    /**
     * Redraws the header from the wallet that is current now. A wallet enables the recharge,
     * free-vend and discount controls and names the wallet in the subtitle. No wallet disables
     * them and drops the name.
     */
    private fun setMainAppLayout() {
        // load wallet name
        lifecycleScope.launch {
            // On the main thread this runs before launch returns, because setMainWalletTitle has
            // no suspension point.
            setMainWalletTitle()
        }
        // set the subtitle
        binding.apply {
            Realm.getDefaultInstance().use {
                val currentWallet = getCurrentWallet(it)
                if (currentWallet != null) {
                    subtitleText.text = Spanny(getString(R.string.main_page_bottom_subtitle_first_part))
                        .append(" ").append(currentWallet.walletName.toString(),
                            CustomTypefaceSpan(
                                ResourcesCompat.getFont(
                                    requireContext(),
                                    R.font.gilroy_semi_bold
                                )
                            )
                        )
                        .append(" ")
                        .append(getString(R.string.main_page_bottom_subtitle_second_part))
                    enableButtonsAndSetAlpha()
                } else {
                    subtitleText.text =
                        Spanny(getString(R.string.main_page_bottom_subtitle_first_part))
                            .append(" ")
                            .append(getString(R.string.main_page_bottom_subtitle_second_part))
                    disableButtonsAndSetAlpha()
                }
            }
        }
        binding.apply {
            // HomePageUtil returns the visibility constant for the machine illustration, based on
            // the device display ratio.
            vmImage.visibility = HomePageUtil.getDisplayRatioThenShowImage(requireContext())
        }

    }

    /**
     * Used when there is no current wallet. The containers are faded to 60 percent, and the cards
     * and buttons inside them stop taking clicks.
     */
    private fun disableButtonsAndSetAlpha() {
        binding.apply {
            rechargeContainer.alpha = 0.6F
            rechargeContainer.isClickable = false
            rechargeContainer.isEnabled = false
            freeVendContainer.alpha = 0.6F
            discountContainter.alpha = 0.6F
            freeVendCard.isClickable = false
            freeVendCard.isEnabled = false
            freeVendButton.isClickable = false
            freeVendButton.isEnabled = false
            discountsCard.isClickable = false
            discountsCard.isEnabled = false
            discountButton.isClickable = false
            discountButton.isEnabled = false
        }
    }

    /**
     * The exact reverse of disableButtonsAndSetAlpha: full opacity and all the same controls
     * clickable and enabled again.
     */
    private fun enableButtonsAndSetAlpha() {
        binding.apply {
            rechargeContainer.alpha = 1F
            rechargeContainer.isClickable = true
            rechargeContainer.isEnabled = true
            freeVendContainer.alpha = 1F
            discountContainter.alpha = 1F
            freeVendCard.isClickable = true
            freeVendCard.isEnabled = true
            freeVendButton.isClickable = true
            freeVendButton.isEnabled = true
            discountsCard.isClickable = true
            discountsCard.isEnabled = true
            discountButton.isClickable = true
            discountButton.isEnabled = true
        }
    }

    /**
     * There are three cases. Offline shows the wallet name, or the app name when that is null or
     * empty, and hides the logo. Online with no wallet shows the app name. Online with a wallet
     * shows the logo when it has a URL, and the name as text otherwise. The width cap is 60
     * percent of the screen, so a 1080 px wide display allows 648 px.
     */
    private suspend fun setMainWalletTitle() {
        Realm.getDefaultInstance().use { realmInstance ->
            binding.apply {
                val currentWallet: WalletRealmEntity? = getCurrentWallet(realmInstance)
                val isConnected = NetworkConnectionMonitor.isConnected
                if (isConnected) {
                    if (currentWallet != null) {
                        val displayMetrics: DisplayMetrics =
                            requireContext().resources.displayMetrics
                        val desiredMaxWidth = displayMetrics.widthPixels * 0.6f
                        // if there's a image to load, use image it
                        if (currentWallet.walletBrandLogoUrl != null) {
                            isLogoDisplayed = true
                            mainAppTitle.visibility = View.INVISIBLE
                            chooseWalletWhenText.visibility = View.INVISIBLE
                            mainAppImage.visibility = View.VISIBLE
                            chooseWallet.visibility = View.VISIBLE
                            mainAppImage.maxWidth = desiredMaxWidth.toInt()
                            // Only a PNG or SVG result loads anything. For any other extension the
                            // logo view is made visible, but no load is issued, so it keeps its
                            // previous drawable.
                            if (HomePageUtil.checkImageExtension(currentWallet.walletBrandLogoUrl.toString()) == "PNG") {
                                mainAppImage.scaleType = ImageView.ScaleType.FIT_CENTER
                                CoilUtil.loadPngImageNoPlaceholder(
                                    mainAppImage.context,
                                    binding.mainAppImage,
                                    currentWallet.walletBrandLogoUrl.toString()
                                )
                            } else if (HomePageUtil.checkImageExtension(currentWallet.walletBrandLogoUrl.toString()) == "SVG") {
                                mainAppImage.scaleType = ImageView.ScaleType.CENTER_INSIDE
                                // SVG logos use their own loader with the SVG decoder and with
                                // both disk and memory caching turned off, so every refresh
                                // fetches the logo again. Its suspending execute call is launched
                                // on lifecycleScope.
                                val imageLoader = ImageLoader.Builder(requireContext())
                                    .crossfade(true)
                                    .diskCachePolicy(CachePolicy.DISABLED)
                                    .memoryCachePolicy(CachePolicy.DISABLED)
                                    .build()
                                val imageRequest =
                                    ImageRequest.Builder(requireContext())
                                        .data(currentWallet.walletBrandLogoUrl)
                                        .decoderFactory(SvgDecoder.Factory())
                                        .target(binding.mainAppImage)
                                        .build()
                                lifecycleScope.launch {
                                    imageLoader.execute(imageRequest)
                                }
                            }
                        } else {
                            // Text mode: the logo and its arrow are hidden, and the text arrow is
                            // shown here before setMultiWalletButton decides its final visibility.
                            isLogoDisplayed = false
                            mainAppImage.visibility = View.INVISIBLE
                            chooseWallet.visibility = View.INVISIBLE
                            chooseWalletWhenText.visibility = View.VISIBLE
                            mainAppTitle.maxWidth = desiredMaxWidth.toInt()
                            if (currentAppFlavour in flavoursLightBg) {
                                mainAppTitle.setTextColor(mainAppTitle.resources.getColor(R.color.darkGray))
                            }
                            mainAppTitle.visibility = View.VISIBLE
                            mainAppTitle.text =
                                if (currentWallet.walletName != null) currentWallet.walletName.toString()
                                else getString(R.string.app_name)
                        }
                    } else {
                        // Online but with no current wallet, the app name is shown and the logo is
                        // removed from the layout.
                        if (currentAppFlavour in flavoursLightBg) {
                            mainAppTitle.setTextColor(mainAppTitle.resources.getColor(R.color.darkGray))
                        }
                        mainAppTitle.text = getString(R.string.app_name)
                        mainAppImage.visibility = View.GONE
                    }
                } else {
                    // Offline, no logo is loaded, even if the wallet has a logo URL.
                    if (currentAppFlavour in flavoursLightBg) {
                        mainAppTitle.setTextColor(mainAppTitle.resources.getColor(R.color.darkGray))
                    }
                    mainAppTitle.visibility = View.VISIBLE
                    mainAppTitle.text =
                        if (currentWallet != null && !currentWallet.walletName.isNullOrEmpty()) currentWallet.walletName.toString() else getString(
                            R.string.app_name
                        )
                    mainAppImage.visibility = View.GONE
                }
            }
        }
    }

    private fun setCurrencySymbol() {
        // A wallet shows its currency symbol as text from the wallet's currency code. Without a
        // wallet, the text is hidden and a generic currency image is shown instead.
        Realm.getDefaultInstance().use { realm ->
            val currentWallet = getCurrentWallet(realm)
            binding.apply {
                if (currentWallet != null) {
                    creditCurrency.visibility = View.VISIBLE
                    creditCurrencyImg.visibility = View.GONE
                    WidgetUtil.setCurrencySymbol(
                        binding.creditCurrency,
                        currentWallet.walletCurrencyCode
                    )
                } else {
                    creditCurrency.visibility = View.GONE
                    creditCurrencyImg.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Exactly one of the two arrows can show: the one beside the logo, or the one beside the text,
     * depending on isLogoDisplayed. The other is made invisible. For example, zero other active
     * wallets hides the active arrow with GONE, and two other wallets show it.
     */
    private fun setMultiWalletButton() {
        Realm.getDefaultInstance().use {
            val otherActiveWallets = getOtherActiveWallets(it)
            binding.apply {
                if (isLogoDisplayed) {
                    chooseWalletWhenText.visibility = View.INVISIBLE
                    chooseWallet.visibility =
                        if (otherActiveWallets.size < 1) View.GONE else View.VISIBLE
                } else {
                    chooseWallet.visibility = View.INVISIBLE
                    chooseWalletWhenText.visibility =
                        if (otherActiveWallets.size < 1) View.GONE else View.VISIBLE
                }
            }
        }
    }

    /**
     * show the dialog to select a new wallet
     *
     */
    fun showBottomSheetMenu() {
        // The sheet only opens when more than one wallet is activated. The list leaves out every
        // wallet with the current wallet's brand and is sorted by wallet name.
        if (activatedWalletsSize() > 1) {
            Realm.getDefaultInstance().use {
                val list: MutableList<RowItem> = ArrayList()
                val walletList = UserWalletDAO.getAllActiveUserWallet(it)
                val currentWallet = getCurrentWallet(it)
                val filteredWalletList = walletList.filter { wallet ->
                    wallet.walletBrand != currentWallet.walletBrand
                }.sortedBy { entity ->
                    entity.walletName
                }

                for (entry in filteredWalletList) {
                    list.add(
                        WalletRowItem(
                            entry.walletBrand,
                            entry.walletName
                        )
                    )
                }
                // A dialog is built on every call but only shown while showBottomSheet is false.
                // Repeated taps before dismissal therefore build a dialog that is never shown.
                val walletSwitchBotomSheet = BottomSheetListDialog(
                    requireContext(),
                    R.string.title_bottom_sheet_choose_wallet,
                    this
                )
                if (!showBottomSheet) {
                    showBottomSheet = true
                    walletSwitchBotomSheet.showMultiWallet(
                        MultiWalletSheetAdapter(
                            list,
                            object :
                                MultiWalletSheetAdapter.MultiWalletClickListener<RowItem> {
                                // Logs the chosen brand, clears the guard, closes the sheet and
                                // switches to the chosen wallet for the logged-in user. The brand
                                // is asserted non-null here.
                                override fun onSheetItemClick(item: RowItem) {
                                    AnalyticsManager.getInstance(requireContext())
                                        .logFirebaseOnBoardingWalletSelect((item as WalletRowItem).walletBrand)
                                    showBottomSheet = false
                                    walletSwitchBotomSheet.dismiss()
                                    refreshHomeAfterWalletChange(
                                        item.walletBrand!!,
                                        UserDAO.getLoggedUserId()
                                    )
                                }
                            }, requireActivity()
                        )
                    )
                }
            }
        }
    }

    /**
     * The selection is saved before anything is reloaded, so the getCurrentWallet reads in
     * loadServices and setMainWalletTitle already see the new wallet. The subtitle, currency
     * symbol and arrows are not refreshed here; setupHomePageView redraws them on the next
     * onResume.
     */
    private fun refreshHomeAfterWalletChange(walletSelected: String, userId: String) {
        MultiWalletManager.saveCurrentWalletWithUserId(
            walletSelected, userId, false,
            SwitchWalletType.USER_CHANGE_WALLET, activity, true
        )
        // set main page data after wallet changed and loads all fetch for information data correlated
        // loads promo preview information
        viewModel.setCreditAmount()
        viewModel.handleGiftCounter()
        loadServices()
        lifecycleScope.launch {
            setMainWalletTitle()
            viewModel.getPromoPreview()
        }

    }

    private fun goToQrCodeActivity(serviceSelected: String? = null) {
        // The view model's QR helper records who started the scan: "HOME" by default, or the
        // service passed in, such as "FRIDGE" for the micro market.
        viewModel.qrCodeUtils.iscalledFrom = if (serviceSelected == null) "HOME" else serviceSelected
        // Started from the activity, not the fragment, so the SCAN_QRCODE_SECTION result goes to the activity's
        // onActivityResult.
        requireActivity().startActivityForResult(
            Intent(requireActivity(), ScanVendingPointActivity::class.java),
            MainPageActivity.SCAN_QRCODE_SECTION
        )
    }

    /**
     * go to NotificationActivity
     *
     */
    private fun goToNotificationActivity() {
        // Same guard as the deletion banner: navigation happens only while the current destination
        // is still homePage.
        if (findNavController().currentDestination != null && findNavController().currentDestination!!.id == R.id.homePage) {
            findNavController().navigate(HomePageFragmentDirections.goToNotificationFragment())
        }
    }

    /**
     * go to FreeVendActivity
     *
     */
    private fun goToFreeVendFragment() {
        // Only a stored count of exactly 0 shows the no-gift full screen. A null count or any
        // other value, including a negative one, opens the free-vend screen.
        val freeVendNum = UserDAO.getAllFreeVendNum()
        if (freeVendNum == null || freeVendNum != 0) findNavController().navigate(HomePageFragmentDirections.goToFreeVendFragment())
        else {
            viewModel.showNoGiftFullScreen(requireActivity())
        }
    }

    /**
     * go to DiscountsAndPromoActivity
     *
     */
    private fun goToDiscounts() {
        viewModel.goToDiscounts(requireActivity())
    }

    /**
     * Touching servicesAdapter here creates the lazy adapter if it does not exist yet and then
     * notifies it of a full data change.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        servicesAdapter.notifyDataSetChanged()
    }

    override fun onDismiss() {
        // Called by BottomSheetListDialog when the sheet closes by any route, so a later tap can
        // open it again.
        showBottomSheet = false
    }

    /**
     * This method loads services based on the current wallet.
     * It retrieves the current wallet from the database and fetches associated wallet services using the provided view model.
     */
    private fun loadServices() {
        // Looks up the current wallet, which may be null, while the Realm instance is open and
        // hands it to the view model. The result comes back through the servicesList observer.
        servicesAdapter.notifyDataSetChanged()
        Realm.getDefaultInstance().use {
            val currentWallet: WalletRealmEntity? = getCurrentWallet(it)
            viewModel.getWalletServices(currentWallet)
        }
    }

    /**
     * Routes a tapped service card by its serviceDefinition. A null or unlisted definition does
     * nothing. The OTP screen opens in recharge mode with request code 25 for verify, and without
     * it with 26 for generate.
     */
    fun onItemClick(item: WalletServicesRow) {
        val serviceDefinition = item.serviceDefinition
        serviceDefinition?.let {
            when (it) {
                "MATIPAY_FRIDGE_OFFICE_RESERVATION" -> goToFridgeReservationOrderDetailV2()
                "MATIPAY_FRIDGE_RESERVATION" -> goToFridgeReservationActivity()
                "MATIPAY_OTP_GENERATE" -> goToOtpActivity(false, 26)
                "MATIPAY_STARS" -> goToLoyalty()
                "MATIPAY_TAKE5" -> goToTake5()
                "MATIPAY_OTP_VERIFY" -> goToOtpActivity(true, 25)
                "MATIPAY_SHOPPING" -> goToGiftCardSection()
                "MATIPAY_MICRO_MARKET" -> goToQrCodeActivity("FRIDGE")
                "MATIPAY_FRIDGE_CATALOG" -> goToFridgeCatalog()
                "MATIPAY_ADDITIONAL_SERVICES" -> goToAdditionalServices()
            }
        }
    }

    /**
     * Opens FridgeReservationActivity flagged to show the fridge office order detail
     */
    private fun goToFridgeReservationOrderDetailV2() {
        // The boolean extra tells FridgeReservationActivity to open on the office order detail
        // instead of its default screen.
        val intent = Intent(requireContext(), FridgeReservationActivity::class.java)
        intent.putExtra("FRIDGE_ORDER_DETAIL_V2", true)
        startActivity(intent)
    }

    private fun goToFridgeReservationActivity() {
        val intent = Intent(requireContext(), FridgeReservationActivity::class.java)
        startActivity(intent)
    }

    private fun goToAdditionalServices() {
        // The intent comes from the activity's own factory method, so any extras it needs are set
        // there.
        startActivity(AdditionalServicesActivity.getNavigationIntent(requireActivity()))
    }

    /**
     * Started from the fragment, so the result returns to this fragment's onActivityResult, which
     * has no branch for these request codes.
     */
    private fun goToOtpActivity(isRecharge: Boolean, idActivity: Int) {
        val intent = Intent(requireContext(), OtpActivity::class.java)
        intent.putExtra("EXTRAS_RECHARGE_OTP", isRecharge)
        startActivityForResult(intent, idActivity)
    }

    private fun goToFridgeCatalog() {
        // The fridge intent is built with both optional arguments null and flagged as opened from
        // a selected service. It is started for result with request code 137.
        val intent = FridgeActivity.getFridgeIntent(requireActivity(), null, null)
        intent.putExtra("MODE_SERVICE_SELECTED_KEY", true)
        startActivityForResult(intent, 137)
    }

    private fun goToLoyalty() {
        // Without internet, touch handling is updated and a full-screen notice is shown. With
        // internet, the first-access check is delegated to the host activity when that host is
        // MainPageActivity.
        if (!OSUtils.hasInternetConnection(requireActivity())) {
            ViewUtil.enableDisableTouchInViewOnUIThread(requireActivity(), true)
            AlertDialogManager.showNewAlertDialog(
                requireActivity(),
                Alert.FullscreenWithMessage(
                    R.string.notice_dialog_title,
                    getString(R.string.error_no_internet_connection),
                    R.string.generic_close,
                    null,
                    null,
                    null
                )
            )
        } else {
            if (requireActivity() is MainPageActivity) (requireActivity() as MainPageActivity).checkLoyaltyFirstAccess()
        }
    }

    private fun goToTake5() {
        val userId = UserDAO.getUserId()
        // The tutorial is marked as shown before the connection check. If the user is offline on
        // the first tap, they only see the notice, and the next tap goes straight to break
        // booking.
        if (TutorialManager.shouldShowTutorial(userId, "TAKE5")) {
            TutorialManager.setTutorialShown(userId, "TAKE5")
            ViewUtil.enableDisableTouchInView(requireActivity(), true)
            if (!OSUtils.hasInternetConnection(requireContext())) {
                AlertDialogManager.showNewAlertDialog(
                    requireActivity(),
                    Alert.FullscreenWithMessage(
                        R.string.notice_dialog_title,
                        getString(R.string.error_no_internet_connection),
                        R.string.generic_close,
                        null,
                        null,
                        null
                    )
                )
            } else {
                // The tutorial's result comes back to onActivityResult under
                // FROM_TAKE5_TUTORIAL_SERVICE.
                startActivityForResult(
                    Intent(
                        requireActivity(),
                        SlideTutorialActivity::class.java
                    ).putExtra("SCREEN_TYPE", "TAKE5_TUTORIAL"),
                    MainPageActivity.FROM_TAKE5_TUTORIAL_SERVICE
                )
            }
        } else {
            // After the tutorial has been shown once, break booking opens directly.
            startActivityForResult(
                Intent(activity, BreakBookingActivity::class.java),
                BreakBookingActivity.BOOKING_RC
            )
        }
    }

    private fun goToGiftCardSection() {
        // Started from the activity, so the GIFT_CARD_SECTION result is delivered to
        // MainPageActivity and not to this fragment.
        requireActivity().startActivityForResult(
            Intent(
                requireActivity(),
                GiftCardActivity::class.java
            ),
            MainPageActivity.GIFT_CARD_SECTION
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the Take5 tutorial result is handled here. A cancelled tutorial continues into
        // break booking, and any other result code ends the flow.
        when (requestCode) {
            MainPageActivity.FROM_TAKE5_TUTORIAL_SERVICE -> {
                if (resultCode == Activity.RESULT_CANCELED) {
                    startActivityForResult(
                        Intent(activity, BreakBookingActivity::class.java),
                        BreakBookingActivity.BOOKING_RC
                    )
                }
            }
        }
    }


    private fun initialize() {
        // Falls back to Argenta while the view model has no flavour yet. It is called from
        // onCreate, onViewCreated and onResume, so each entry point rereads the latest emitted
        // value.
        currentAppFlavour = viewModel.currentFlavour.value ?: Flavour.Argenta
    }
}
