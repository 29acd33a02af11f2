/*
 * Runs the automatic sale-point search screen: it asks the view model to scan, shows a looping
 * search animation, and turns each problem the view model reports (Bluetooth off, location off,
 * airplane mode, no connection, missing permissions) into a SettingsCard shown by
 * GoToSettingsAdapter. When a scan ends without navigating, the cards slide in after a short
 * delay. Tapping a card opens the matching system screen or asks for the location permission
 * again. A granted fine-location permission leads to the nearby-devices request on Android 12 and
 * newer, or straight to a new scan. Two flags tell onResume whether the fragment is resuming from
 * one of its own system dialogs; any other resume clears the cards and starts the search again
 * through initialize.
 */
package com.renrafen.vending.ui.onboarding.search_sale_point

import android.Manifest
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentSearchSalePointBinding
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.ui.onboarding.search_sale_point.adapters.GoToSettingsAdapter
import com.renrafen.vending.ui.onboarding.search_sale_point.model.SettingsCard
import com.renrafen.vending.ui.onboarding.search_sale_point.model.SettingsTypeId
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Hilt builds Hilt_SearchSalePointFragment on top of BaseMvvmFragment, so this class inherits the
 * base observeViewModel(viewModel) and gets its view model through viewModels().
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class SearchSalePointFragment : Hilt_SearchSalePointFragment() {

    // ---------------- View access ------------------------
    private var _binding : FragmentSearchSalePointBinding ?= null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * which is why code that runs after a delay checks _binding instead.
     */
    private val binding get() = _binding!!
    /**
     * Asks for ACCESS_FINE_LOCATION; its callback either moves on to the nearby-devices request or
     * adds a location permission card.
     */
    lateinit var resultGpsLauncher : ActivityResultLauncher<Array<String>>
    /**
     * Its callback calls initialize for both RESULT_OK and any other result code, so returning
     * from the launched screen always restarts the search.
     */
    lateinit var resultGpsOffLauncher : ActivityResultLauncher<Intent>
    /**
     * Launched with BluetoothAdapter.ACTION_REQUEST_ENABLE; RESULT_OK restarts the search, while
     * any other result shows a Bluetooth settings card.
     */
    lateinit var resultBleLauncher : ActivityResultLauncher<Intent>
    /**
     * Set to true just before the location permission dialog opens; onResume clears it once and
     * skips that resume's restart, leaving the permission callback to decide what happens next.
     */
    var gpsMutexForResult = false
    /**
     * Set to true just before the Bluetooth enable dialog opens; onResume checks it before
     * gpsMutexForResult, so if both are set the first resume clears only this one and the next
     * resume clears the other.
     */
    var bleMutexForResult = false
    /**
     * Lazy because requireActivity() needs an attached fragment; the adapter is first created when
     * setupListeners attaches it, and each tap on a card reaches onItemClick.
     */
    private val adapter : GoToSettingsAdapter by lazy { GoToSettingsAdapter(requireActivity(), ::onItemClick) }
    /**
     * The cards currently offered to the user. Some callbacks replace it with a filtered copy,
     * others add to it in place, and initialize empties it before every scan.
     */
    var settingsList = mutableListOf<SettingsCard>()

    companion object {
        var REQUEST_ENABLE_BT = 9
        // Preference key under which the saveBleName observer stores the Bluetooth name it
        // receives.
        val BLE_NAME_FOR_PP = "BLE_NAME_FOR_PP"
    }

    // ---------------- View model ------------------------
    private val viewModel : SearchSalePointViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * All result launchers are registered here, which is before the fragment reaches STARTED, as
     * registerForActivityResult requires; the observers added here use viewLifecycleOwner, so they
     * stop when the view is destroyed.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSearchSalePointBinding.inflate(inflater, container, false)

        // Each new view starts in the searching state: animation shown, grey placeholder image
        // hidden.
        binding.anim.visibility = View.VISIBLE
        binding.imageGrey.visibility = View.INVISIBLE

        resultBleLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) initialize() else {
                val mySettingsCardData : SettingsCard = SettingsCard(
                    id = SettingsTypeId.BleSettingsId,
                    title = String.format( getString( R.string.onboarding_automatic_search_first_card_title )),
                    subtitle = String.format( getString( R.string.onboarding_automatic_search_first_card_subtitle )),
                    firstImage = resources.getDrawable( R.drawable.mp_toggle_icon_thumb ),
                    actionButtonText = String.format( getString( R.string.onboarding_automatic_search_go_to_settings_button ))
                )
                // Removes any Bluetooth card before adding the new one, so only one stays; for
                // example [GpsSettings, BleSettings] becomes [GpsSettings, new BleSettings].
                settingsList = settingsList.filter { it.id != SettingsTypeId.BleSettingsId  }.toMutableList()
                settingsList.add( mySettingsCardData )
                // A fresh list object is passed here because filter().toMutableList() made a copy.
                adapter.submitItems(settingsList)
            }
        }

        // Only the BLUETOOTH_SCAN entry decides the outcome; the BLUETOOTH_CONNECT result is
        // requested with it but never read.
        val resultNearDevice = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()){ permissions ->
            val scanGranted = permissions["android.permission.BLUETOOTH_SCAN"] == true

            if ( scanGranted ) initialize() else {
                // Both branches build the same NearDevicePermissionId card, whose button opens the
                // system Settings screen, and add it only if no card with that id is already in
                // the list.
                if(!shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN)) {
                    val mySettingsCardData = SettingsCard(
                        id = SettingsTypeId.NearDevicePermissionId,
                        title = String.format( getString( R.string.onboarding_automatic_search_first_card_title )),
                        subtitle = String.format( getString( R.string.onboarding_automatic_search_first_card_subtitle )),
                        firstAdditionalText = String.format( getString( R.string.near_device_tutorial_second_string )),
                        secondAdditionalText = String.format( getString( R.string.near_device_tutorial_third_string )),
                        firstImage = resources.getDrawable( R.drawable.mp_bt_icon_thumb ),
                        secondImage = resources.getDrawable( R.drawable.mp_toggle_icon_thumb ),
                        thirdImage = resources.getDrawable( R.drawable.mp_check_icon_thumb ),
                        actionButtonText = String.format( getString( R.string.onboarding_automatic_search_go_to_settings_button ))
                    )
                    // Scans the whole list for an existing nearby-devices card; one match is
                    // enough to skip adding, so repeated denials do not stack cards.
                    var isReadyToAddCardNearDevice = true
                    settingsList.forEach {
                        if (it.id == SettingsTypeId.NearDevicePermissionId){
                            isReadyToAddCardNearDevice = false
                        }
                    }
                    if (isReadyToAddCardNearDevice) {
                        settingsList.add( mySettingsCardData )
                        adapter.submitItems(settingsList)
                    }
                } else {
                    val mySettingsCardData = SettingsCard(
                        id = SettingsTypeId.NearDevicePermissionId,
                        title = String.format( getString( R.string.onboarding_automatic_search_first_card_title )),
                        subtitle = String.format( getString( R.string.onboarding_automatic_search_first_card_subtitle )),
                        firstAdditionalText = String.format( getString( R.string.near_device_tutorial_second_string )),
                        secondAdditionalText = String.format( getString( R.string.near_device_tutorial_third_string )),
                        firstImage = resources.getDrawable( R.drawable.mp_bt_icon_thumb ),
                        secondImage = resources.getDrawable( R.drawable.mp_toggle_icon_thumb ),
                        thirdImage = resources.getDrawable( R.drawable.mp_check_icon_thumb ),
                        actionButtonText = String.format( getString( R.string.onboarding_automatic_search_go_to_settings_button ))
                    )
                    var isReadyToAddCardNearDevice = true
                    settingsList.forEach {
                        if (it.id == SettingsTypeId.NearDevicePermissionId){
                            isReadyToAddCardNearDevice = false
                        }
                    }
                    if (isReadyToAddCardNearDevice) {
                        settingsList.add( mySettingsCardData )
                        adapter.submitItems(settingsList)
                    }
                }
            }
        }

        // A true value for ACCESS_FINE_LOCATION counts as granted; a missing key, for example when
        // the request is cancelled, goes to the denial branch.
        resultGpsLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { map ->
            if ( map[ACCESS_FINE_LOCATION] == true ) {
                // From API 31 (S) on, a Bluetooth scan needs the runtime BLUETOOTH_SCAN and
                // BLUETOOTH_CONNECT grants, so those are requested next; older versions restart
                // the search at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    resultNearDevice.launch(arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT))
                } else initialize()
            } else {
                // After a denial, a false rationale flag picks the card that opens this app's
                // details page in system settings. A true flag picks the GpsPermissionId card,
                // whose button asks for the permission again from inside the app.
                if(!shouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION)){
                    val mySettingsCardData : SettingsCard = SettingsCard(
                        id = SettingsTypeId.GpsPermissionRejectId,
                        title = String.format( getString( R.string.onboarding_automatic_search_gps_permission_reject_card_title )),
                        subtitle = String.format( getString( R.string.onboarding_automatic_search_gps_permission_reject_card_first_subtitle )),
                        firstAdditionalText = String.format( getString( R.string.onboarding_automatic_search_gps_permission_reject_card_second_subtitle, getString(R.string.app_name) )),
                        secondAdditionalText = String.format( getString( R.string.onboarding_automatic_search_gps_permission_reject_card_third_subtitle )),
                        firstImage = resources.getDrawable( R.drawable.mp_settings_icon_thumb_android ),
                        secondImage = resources.getDrawable(R.mipmap.ic_launcher ),
                        thirdImage = resources.getDrawable( R.drawable.mp_toggle_icon_thumb ),
                        actionButtonText = String.format( getString( R.string.onboarding_automatic_search_go_to_settings_button ))
                    )
                    // Replaces any earlier reject card, so at most one GpsPermissionRejectId card
                    // is shown.
                    settingsList = settingsList.filter { it.id != SettingsTypeId.GpsPermissionRejectId  }.toMutableList()
                    settingsList.add( mySettingsCardData )
                    adapter.submitItems(settingsList)
                } else {
                    val mySettingsCardData : SettingsCard = SettingsCard(
                        id = SettingsTypeId.GpsPermissionId,
                        title = String.format( getString( R.string.onboarding_automatic_search_gps_permission_card_title )),
                        subtitle = String.format( getString( R.string.onboarding_automatic_search_gps_permission_card_subtitle )),
                        firstImage = resources.getDrawable( R.drawable.mp_toggle_icon_thumb ),
                        actionButtonText = String.format( getString( R.string.onboarding_automatic_search_gps_permission_card_button )),
                    )

                    // Adds the in-app permission card only if no GpsPermissionId card is already
                    // listed.
                    var isReadyToAddGpsPermissionCard = true
                    settingsList.forEach {
                        if (it.id == SettingsTypeId.GpsPermissionId){
                            isReadyToAddGpsPermissionCard = false
                        }
                    }

                    if (isReadyToAddGpsPermissionCard) {
                        settingsList.add( mySettingsCardData )
                        adapter.submitItems(settingsList)
                    }
                }
            }
        }

        resultGpsOffLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { resultCode ->
            if (resultCode.resultCode == Activity.RESULT_OK)
                initialize()
            else initialize()
        }

        //------------------- Observe ViewModel ----------------------
        super.observeViewModel(viewModel)

        // Asks to turn Bluetooth on only when the nearby-devices permission is held and no
        // location dialog is pending. Setting the flag first means the resume after the dialog
        // does not start a second search.
        viewModel.bluetoothSettingsRequest.observe(viewLifecycleOwner) {
            if (viewModel.hasNearDevicesPermission(requireContext()) && !gpsMutexForResult){
                bleMutexForResult = true
                val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE )
                resultBleLauncher.launch( intent )
            }
        }

        viewModel.gpsPermissionRequest.observe(viewLifecycleOwner) {
            // The location dialog opens only when the event yields non-null content.
            if (it.getContentIfNotHandledOrReturnNull() != null) {
                gpsMutexForResult = true
                resultGpsLauncher.launch(arrayOf(ACCESS_FINE_LOCATION))
            }
        }

        // Returning binding.root ties the view to _binding until onDestroyView.
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view be collected; startSettingsWidgetAnimation checks
        // for this null before it touches any view.
        this._binding = null
    }

    /**
     * Decides whether a resume is a return from this fragment's own dialog or a real return to the
     * screen. For example, on first display both flags are false and initialize starts the scan;
     * after the location dialog gpsMutexForResult is true, so this resume only clears it.
     */
    override fun onResume() {
        super.onResume()
        // Returning from a system request dialog does not restart the search
        if (this.bleMutexForResult){
            this.bleMutexForResult = false
        } else {
            if(this.gpsMutexForResult){
                this.gpsMutexForResult = false
            } else initialize()
        }
    }

    // ---------------- Lifecycle ------------------------
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Logs the search-screen analytics event once each time the view is created.
        AnalyticsManager.getInstance(context).trackOnBoardingVmSearch(activity)

        // setupListeners attaches the adapter to the RecyclerView before the observers that submit
        // cards are registered.
        setupListeners()
        observeViewModel()
    }

    // ---------------- View Observer ------------------------
    private fun observeViewModel() {

        super.observeViewModel( viewModel )

        // Each emission shows the animation again, hides the grey image and restarts playback, for
        // example when a new scan begins.
        viewModel.animationRaw.observe(viewLifecycleOwner) {
            binding.anim.visibility = View.VISIBLE
            binding.imageGrey.visibility = View.INVISIBLE
            binding.anim.playAnimation()
        }

        viewModel.animationRepeat.observe(viewLifecycleOwner) {
            binding.anim.repeatCount = it
        }

        viewModel.animationSpeed.observe(viewLifecycleOwner) {
            binding.anim.speed = it
        }

        viewModel.vmInfoChanged.observe(viewLifecycleOwner) {
        }

        viewModel.salePointNavigation.observe(viewLifecycleOwner) {
            // Navigates only when triggerAdapterStatus returns true for the activity; otherwise
            // the settings cards are revealed instead. The pair gives the first two navigation
            // arguments, and the third is always false.
            if (viewModel.triggerAdapterStatus(requireActivity())) {
                val action = SearchSalePointFragmentDirections.goToSalePointPp(
                    it.first,
                    it.second,
                    false
                )
                findNavController().navigate(action)
            } else {
                // Uses the fragment's lifecycleScope, not the view's, so the delayed reveal can
                // outlive the view; the _binding check inside the animation handles that case.
                lifecycleScope.launch {
                    startSettingsWidgetAnimation()
                }
            }
        }

        // Only reveals the list; the cards themselves have already been added by the other
        // observers.
        viewModel.submitSettingsList.observe( viewLifecycleOwner ) {
            lifecycleScope.launch {
                startSettingsWidgetAnimation()
            }
        }

        viewModel.saveBleName.observe(viewLifecycleOwner) { BLEName ->
            SharedPreferenceManager.with(context).save( BLE_NAME_FOR_PP, BLEName)
        }

        viewModel.restartScan.observe(viewLifecycleOwner){
            initialize()
        }

        // Each true flag in the pair appends one card without checking for duplicates, followed by
        // a single submit; for example (true, false) adds only a GpsSettingsId card, and (true,
        // true) adds the location card before the nearby-devices card.
        viewModel.multiPermissionsRequest.observe( this.viewLifecycleOwner ){ pair ->
            if (pair.first == true){
                val gpsCardData : SettingsCard =  SettingsCard(
                    id = SettingsTypeId.GpsSettingsId,
                    title = String.format( getString( R.string.onboarding_automatic_search_gps_card_title )),
                    subtitle = String.format( getString( R.string.onboarding_automatic_search_gps_card_subtitle )),
                    firstImage = resources.getDrawable( R.drawable.mp_toggle_icon_thumb ),
                    actionButtonText = String.format( getString( R.string.onboarding_automatic_search_go_to_settings_button ))
                )

                settingsList.add( gpsCardData )
            }

            if (pair.second == true){
                val nearDeviceCardData : SettingsCard =  SettingsCard(
                    id = SettingsTypeId.NearDevicePermissionId,
                    title = String.format( getString( R.string.onboarding_automatic_search_first_card_title )),
                    subtitle = String.format( getString( R.string.onboarding_automatic_search_first_card_subtitle )),
                    firstAdditionalText = String.format( getString( R.string.near_device_tutorial_second_string )),
                    secondAdditionalText = String.format( getString( R.string.near_device_tutorial_third_string )),
                    firstImage = resources.getDrawable( R.drawable.mp_bt_icon_thumb ),
                    secondImage = resources.getDrawable( R.drawable.mp_toggle_icon_thumb ),
                    thirdImage = resources.getDrawable( R.drawable.mp_check_icon_thumb ),
                    actionButtonText = String.format( getString( R.string.onboarding_automatic_search_go_to_settings_button )),
                )

                settingsList.add( nearDeviceCardData )
            }

            adapter.submitItems(settingsList)
        }

        // Appends an airplane-mode card on every emission without checking for an existing one;
        // only initialize empties the list.
        viewModel.aeroplaneSettingsRequest.observe(viewLifecycleOwner) {
            val mySettingsCardData : SettingsCard = SettingsCard(
                id = SettingsTypeId.AeroSettingsId,
                title = String.format( getString( R.string.onboarding_automatic_search_aero_mode_card_title )),
                subtitle = String.format( getString( R.string.onboarding_automatic_search_card_aero_subtitle )),
                firstImage = resources.getDrawable( R.drawable.toggleoff_icon_thumb ),
                actionButtonText = String.format( getString( R.string.onboarding_automatic_search_go_to_settings_button ))
            )

            settingsList.add( mySettingsCardData )
            adapter.submitItems( settingsList )
        }

        viewModel.nearDeviceSettingsRequest.observe(viewLifecycleOwner) {
            val mySettingsCardData = SettingsCard(
                id = SettingsTypeId.NearDevicePermissionId,
                title = String.format( getString( R.string.onboarding_automatic_search_first_card_title )),
                subtitle = String.format( getString( R.string.onboarding_automatic_search_first_card_subtitle )),
                firstAdditionalText = String.format( getString( R.string.near_device_tutorial_second_string )),
                secondAdditionalText = String.format( getString( R.string.near_device_tutorial_third_string )),
                firstImage = resources.getDrawable( R.drawable.mp_bt_icon_thumb ),
                secondImage = resources.getDrawable( R.drawable.mp_toggle_icon_thumb ),
                thirdImage = resources.getDrawable( R.drawable.mp_check_icon_thumb ),
                actionButtonText = String.format( getString( R.string.onboarding_automatic_search_go_to_settings_button ))
            )

            settingsList.add( mySettingsCardData )
            adapter.submitItems(settingsList)
        }

        // This card has no action button text, and onItemClick has no branch for
        // ConnectionSettingsId, so tapping it does nothing.
        viewModel.internetConnectionSettingsRequest.observe(viewLifecycleOwner) {
            val mySettingsCardData : SettingsCard = SettingsCard(
                id = SettingsTypeId.ConnectionSettingsId,
                title = String.format( getString( R.string.onboarding_automatic_search_no_connection_mode_card_title )),
                subtitle = String.format( getString( R.string.onboarding_automatic_search_no_connection_mode_first_card_subtitle )),
                firstAdditionalText = String.format( getString( R.string.onboarding_automatic_search_no_connection_mode_second_card_subtitle )),
                secondAdditionalText = String.format( getString( R.string.onboarding_automatic_search_no_connection_mode_third_card_subtitle )),
                firstImage = resources.getDrawable( R.drawable.mp_settings_icon_thumb_android ),
                secondImage = resources.getDrawable( R.drawable.wifi_icon_thumb ),
                thirdImage = resources.getDrawable( R.drawable.mp_toggle_icon_thumb ),
                actionButtonText = null
            )

            settingsList.add( mySettingsCardData )
            adapter.submitItems( settingsList )
        }

        viewModel.goToMultiWalletFragment.observe( viewLifecycleOwner ) {

            // Uses the same triggerAdapterStatus gate as sale-point navigation; the wallet list is
            // turned into an array for the navigation argument.
            if (viewModel.triggerAdapterStatus(requireActivity())) {
                val action = SearchSalePointFragmentDirections.goFromSalePointToMultiWallet(
                    walletData = it.toTypedArray()
                )
                findNavController().navigate(action)
            } else {
                lifecycleScope.launch {
                    startSettingsWidgetAnimation()
                }
            }
        }

        viewModel.animationStop.observe( viewLifecycleOwner ){
            // Stops playback but leaves the animation visible; the view is hidden only by
            // startSettingsWidgetAnimation.
            binding.anim.cancelAnimation()
        }
    }

    /**
     * Waits 500 ms, then swaps the animation for the grey image and slides the card list up while
     * fading it in over 200 ms.
     */
    private suspend fun startSettingsWidgetAnimation(){
        delay(500)
        // Returns early if the view was destroyed during the delay, because touching binding then
        // would throw.
        if (_binding == null) return
        binding.anim.visibility = View.INVISIBLE
        binding.imageGrey.visibility = View.VISIBLE
        binding.goToSettingsRv.visibility = View.VISIBLE
        binding.goToSettingsRv.alpha = 0f
        // Starts the list one full list-height below its place; for example, a height of 320 px
        // gives translationY 320, which animates to 0. A list that has not been laid out yet has
        // height 0, so it only fades in.
        binding.goToSettingsRv.translationY = binding.goToSettingsRv.height.toFloat()
        binding.goToSettingsRv.animate()
            .translationY(0f)
            .alpha(1f)
            .setListener(null)
            .setDuration(200)
    }

    /**
     * Resets the screen for a new scan and runs viewModel.initialize in a coroutine. Because it
     * reads binding, it must only run while the view exists; it is called from onResume, from the
     * permission and result callbacks, and from restartScan.
     */
    private fun initialize(){
        binding.goToSettingsRv.visibility = View.INVISIBLE
        binding.imageGrey.visibility = View.INVISIBLE

        // Cleared in place and not re-submitted to the adapter; the RecyclerView is hidden above
        // instead, so the old cards stay in the adapter until a new list is submitted.
        settingsList.clear()

        lifecycleScope.launch {
            viewModel.initialize( activity )
        }
    }

    // ---------------- Listeners and click handlers ------------------------
    private fun setupListeners() {
        // Creating the lazy adapter here needs the activity, which is attached by onViewCreated.
        binding.goToSettingsRv.adapter = this.adapter

        binding.toolbarPointSale.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }

        binding.useQrButton.setOnClickListener {
            // Stops the scan before leaving the screen, passing requireStartScan = true.
            this.viewModel.stopScan( requireStartScan = true )
            // Navigates only while this screen is still the current destination, so a second tap
            // after navigation has started does not ask the new destination for an action it does
            // not have.
            if (findNavController().currentDestination?.id == R.id.searchSalePointDestination) {
                val action = SearchSalePointFragmentDirections.goToQrFromSearchSalePoint()
                findNavController().navigate( action )
            }
        }

        binding.skipStepButton.setOnClickListener {
            this.viewModel.stopScan( requireStartScan = true )
            if (findNavController().currentDestination?.id == R.id.searchSalePointDestination) {
                // skipRegistration suspends, so it runs in lifecycleScope with both the context
                // and the activity.
                lifecycleScope.launch {
                    viewModel.skipRegistration( requireContext(), requireActivity() )
                }
            }
        }
    }

    // ---------------- Button Listener Implementation ------------------------
    private fun onItemClick(item: SettingsCard) {
        // Maps each card id to an action. Only GpsPermissionId stays in the app, and it sets the
        // flag so the dialog's resume does not restart the search. The other listed ids open a
        // system screen, and coming back triggers onResume, which calls initialize because no flag
        // is set. Ids with no branch, such as ConnectionSettingsId, do nothing.
        when (item.id){
            SettingsTypeId.BleSettingsId -> {
                startActivity( Intent( Settings.ACTION_BLUETOOTH_SETTINGS ))
            }

            SettingsTypeId.GpsSettingsId -> {
                startActivity( Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS ))
            }

            SettingsTypeId.AeroSettingsId -> {
                startActivity( Intent( Settings.ACTION_AIRPLANE_MODE_SETTINGS ))
            }

            SettingsTypeId.GpsPermissionId -> {
                gpsMutexForResult = true
                resultGpsLauncher.launch( arrayOf( ACCESS_FINE_LOCATION ))
            }

            SettingsTypeId.GpsPermissionRejectId -> {
                // The package URI opens this app's own details page, where a permanently denied
                // location permission can be granted.
                startActivity( Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null) ))
            }

            SettingsTypeId.NearDevicePermissionId -> {
                // Opens the top-level system Settings screen.
                startActivity( Intent( Settings.ACTION_SETTINGS ))
            }

            else -> {}
        }
    }
}
