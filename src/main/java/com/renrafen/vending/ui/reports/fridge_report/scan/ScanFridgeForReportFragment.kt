/*
 * Shows a list of vending machines found by a scan and lets the user pick one to report on; when
 * the scan cannot run, it shows cards that send the user to the right settings screen instead. The
 * view model drives the screen through LiveData: animation, texts, the machine list, and one
 * request per missing precondition (GPS, Bluetooth, airplane mode, nearby devices, connection,
 * location permission), each of which adds a card to settingsList. After those requests,
 * submitSettingsList plays a delayed slide-in of the card list. Each call to initialize empties
 * the cards and starts a new scan round; it runs on view creation, on every resume, on retry, on
 * restartScan and after the permission and GPS results. The location permission flow uses
 * gpsMutexForResult to tell a permission that was never asked for from one that was denied for
 * good.
 */
package com.renrafen.vending.ui.reports.fridge_report.scan

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.R
import com.renrafen.vending.databinding.ScanSalePointForReportFragmentBinding
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.ui.adapter.VmScannedAdapter
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.onboarding.search_sale_point.adapters.GoToSettingsAdapter
import com.renrafen.vending.ui.onboarding.search_sale_point.model.SettingsCard
import com.renrafen.vending.ui.onboarding.search_sale_point.model.SettingsTypeId
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import notification.SupportManager

/**
 * Hilt generates Hilt_ScanFridgeForReportFragment as a subclass of BaseMvvmFragment, so this
 * fragment gets injection and the base class's view model observing.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class ScanFridgeForReportFragment : Hilt_ScanFridgeForReportFragment() {
    /**
     * Set in onCreateView; reading binding before that throws, because the getter force-unwraps
     * this field.
     */
    private var _binding: ScanSalePointForReportFragmentBinding? = null
    private val binding get() = _binding!!
    /**
     * Asks the system for ACCESS_FINE_LOCATION; its callback either restarts the scan or adds a
     * permission card.
     */
    lateinit var resultGpsLauncher: ActivityResultLauncher<String>
    /**
     * Its callback restarts the scan whatever result code comes back.
     */
    lateinit var resultGpsOffLauncher: ActivityResultLauncher<Intent>
    lateinit var requestBluetooth: ActivityResultLauncher<Intent>
    private val viewModel by viewModels<ScanFridgeForReportViewModel>()
    /**
     * Navigation arguments, passed unchanged to the view model when a machine is tapped.
     */
    private val args: ScanFridgeForReportFragmentArgs by navArgs()
    private val vmAdapter by lazy { VmScannedAdapter(::onVmScanItemClicked) }
    /**
     * Built lazily because requireActivity needs the fragment to be attached; it is first touched
     * in setUpListeners, after the view exists.
     */
    private val adapter by lazy { GoToSettingsAdapter(requireActivity(), ::onItemClick) }
    /**
     * Within this class it is only ever set to true: after the first gpsPermissionRequest, or when
     * the permission card is tapped. Once set, a missing permission with no rationale is read as
     * denied for good.
     */
    var gpsMutexForResult = false
    var bleMutexForResult = false
    /**
     * Cards waiting to be shown. initialize empties the list, and the request observers append to
     * it. The same list is passed to adapter.submitItems after each change.
     */
    var settingsList = mutableListOf<SettingsCard>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        _binding = ScanSalePointForReportFragmentBinding.inflate(inflater, container, false)
        // Launchers are registered in onCreateView, before the fragment reaches the started state,
        // which registerForActivityResult requires.
        resultGpsLauncher =
            registerForActivityResult<String, Boolean>(ActivityResultContracts.RequestPermission())
            { isGranted ->
                if (isGranted) {
                    initialize()
                } else {
                    // A rationale after a denial means the user refused once but can still be
                    // asked again, so a card that re-opens the system dialog is shown.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {

                        val card = SettingsCard(
                            id = SettingsTypeId.GpsPermissionId,
                            title = String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_card_title)),
                            subtitle = String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_card_subtitle)),
                            firstImage = resources.getDrawable(R.drawable.mp_toggle_icon_thumb),
                            actionButtonText = String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_card_button)),
                            )
                        // This avoids a second ask-again card in the same round, for example when
                        // the card itself launched this dialog and the user denied again.
                        if (settingsList.none { it.id == SettingsTypeId.GpsPermissionId }) {
                            settingsList.add(card)
                            adapter.submitItems(settingsList)
                        }
                    } else {
                        //GPS permission PERMANENT REJECTED
                        val card = SettingsCard(
                            id = SettingsTypeId.GpsPermissionRejectId,
                            title = String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_reject_card_title)),
                            subtitle = String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_reject_card_first_subtitle)),
                            firstAdditionalText = String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_reject_card_second_subtitle, requireContext().getString(R.string.app_name))),
                            secondAdditionalText =  String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_reject_card_third_subtitle)),
                            firstImage = resources.getDrawable(R.drawable.mp_settings_icon_thumb_android),
                            secondImage = resources.getDrawable(R.mipmap.ic_launcher),
                            thirdImage = resources.getDrawable(R.drawable.mp_toggle_icon_thumb),
                            actionButtonText = String.format(requireContext().getString(R.string.onboarding_automatic_search_go_to_settings_button)),
                            )
                        settingsList.filter { it.id != SettingsTypeId.GpsPermissionRejectId }
                        // The reject card points to the app's own settings page, which is where a
                        // permission denied for good can be granted again.
                        settingsList.add(card)
                        adapter.submitItems(settingsList)
                    }
                }
            }
        // Whether the user turned GPS on or backed out, the scan is re-run so that the view model
        // can check the state again.
        resultGpsOffLauncher =
            registerForActivityResult<Intent, ActivityResult>(ActivityResultContracts.StartActivityForResult())
            { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    initialize()
                } else {
                    initialize()
                }
            }
        requestBluetooth =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpListeners()
        observeViewModel()
        // Together with onResume, this runs on first display, so a new fragment starts two scan
        // rounds in a row.
        initialize()
    }

    override fun onResume() {
        super.onResume()
        // Returning from any settings screen opened by a card resumes the fragment, so the new
        // device state is picked up by a fresh scan.
        initialize()
    }

    private fun hasGpsPermission() = ContextCompat.checkSelfPermission(
        requireContext(),
        Manifest.permission.ACCESS_FINE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED

    override fun onPause() {
        super.onPause()
    }

    /**
     * Resets the screen to the scanning layout and asks the view model for a new round, whose
     * requests rebuild the cards from scratch.
     */
    private fun initialize(){
        // isInvisible rather than isVisible=false keeps the list laid out, so its height is still
        // known when startSettingsWidgetAnimation uses it as the slide-in start offset.
        binding.goToSettingsRv.isInvisible = true
        binding.vmRecycler.isVisible = true
        // Without this, cards from the previous round would stay and be shown again next to the
        // new ones.
        settingsList.clear()
        lifecycleScope.launch {
            // Runs in lifecycleScope because the view model's initialize is a suspend function; it
            // receives the activity as well as the context.
            viewModel.initialize(requireActivity(), requireContext())
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Back always closes the whole activity instead of popping the navigation stack.
        val backPress = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                requireActivity().finish()
            }
        }
        // Owned by this fragment, so the callback is removed when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPress)
    }

    private fun setUpListeners() {
        // A tap anywhere on the toolbar closes the activity, the same as back.
        binding.toolbar.setOnClickListener {
            requireActivity().finish()
        }
        binding.retryBtn.setOnClickListener {
            initialize()
        }
        // The layout manager is set here; the settings list gets only its adapter, so its layout
        // manager must come from elsewhere.
        binding.vmRecycler.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.vmRecycler.adapter = vmAdapter
        binding.goToSettingsRv.adapter = adapter
    }
    private fun observeViewModel() {
        viewModel.run {
            // Inside run, super still refers to the fragment's superclass, which observes the view
            // model's shared LiveData.
            super.observeViewModel(this)
            // A new raw animation restarts playback; repeat count and speed come from their own
            // observers.
            animationRaw.observe(viewLifecycleOwner) {
                binding.loadingAnim.setAnimation(it)
                binding.loadingAnim.playAnimation()
            }
            animationRepeat.observe(viewLifecycleOwner) {
                binding.loadingAnim.repeatCount = it
            }
            animationSpeed.observe(viewLifecycleOwner) {
                binding.loadingAnim.speed = it
            }
            title.observe(viewLifecycleOwner) {
                binding.listTitleTxt.setText(it)
            }
            description.observe(viewLifecycleOwner) {
                binding.listDescriptionTxt.setText(it)
            }
            retryButtonVisible.observe(viewLifecycleOwner) {
                // GONE removes the button from the layout, while startSettingsWidgetAnimation
                // hides it with isInvisible, keeping its space.
                binding.retryBtn.visibility = if (it) View.VISIBLE else View.GONE
            }
            // Updates one row in place, such as fresh info for a machine already listed, instead
            // of resubmitting the whole list.
            vmInfoChanged.observe(viewLifecycleOwner) {
                vmAdapter.updateItem(it)
            }
            vmList.observe(viewLifecycleOwner) {
                vmAdapter.submitList(it)
            }
            wrongAppNavigation.observe(viewLifecycleOwner) {
                // The event wrapper returns its content only once, so the dialog is not shown
                // again when the observer gets the same value after a configuration change.
                it?.getContentIfNotHandledOrReturnNull()?.let {
                    AlertDialogManager.showFullScreenErrorDialog(
                        requireActivity(),
                        R.string.generic_something_went_wrong_error,
                        getString(R.string.wrong_app_error),
                        R.string.go_to_store,
                        {
                            // The dialog's main button opens the developer's store page.
                            startActivity(SupportManager.retrieveStoreDeveloperPageIntent(requireContext()))
                        },
                        R.string.generic_close)
                }
            }
            // After a sent report, confirming the dialog closes the activity.
            successfullySent.observe(viewLifecycleOwner) {
                it.getContentIfNotHandledOrReturnNull()?.let {
                    AlertDialogManager.showFullScreenCheckDialog(
                        requireActivity(),
                        R.string.report_success_alert_title,
                        getString(R.string.report_successfully_sent_full_screen_text),
                        R.string.generic_got_it_button,
                        { requireActivity().finish() }
                    )
                }
            }
            // The value is an Android View visibility constant applied as is, such as View.GONE.
            changeAnimationVisibility.observe(viewLifecycleOwner) {
                it.getContentIfNotHandledOrReturnNull()?.let { visibility ->
                    binding.loadingAnim.visibility = visibility
                }
            }
            // Plays the switch from the scan view to the settings cards, after the delay in
            // startSettingsWidgetAnimation.
            submitSettingsList.observe(viewLifecycleOwner) {
                lifecycleScope.launch {
                    startSettingsWidgetAnimation()
                }
            }
            // The view model can ask for a new round itself; this clears the cards and scans
            // again.
            restartScan.observe(viewLifecycleOwner){
                initialize()
            }
            // Requests that GPS be turned on; tapping the card opens the location source settings.
            gpsSettingsRequest.observe(viewLifecycleOwner){
                val card = SettingsCard(
                    id = SettingsTypeId.GpsSettingsId,
                    title = String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_card_title)),
                    subtitle = String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_card_subtitle)),
                    firstImage = resources.getDrawable(R.drawable.mp_toggle_icon_thumb),
                    actionButtonText = String.format(requireContext().getString(R.string.onboarding_automatic_search_go_to_settings_button)),
                    )
                // Unlike the denied-once path in the permission callback, these observers append
                // without checking for an existing card with the same id.
                settingsList.add(card)
                adapter.submitItems(settingsList)
            }
            // Requests that airplane mode be turned off; the card opens airplane mode settings.
            aeroplaneSettingsRequest.observe(viewLifecycleOwner){
                val card = SettingsCard(
                    id = SettingsTypeId.AeroSettingsId,
                    title = String.format(requireContext().getString(R.string.onboarding_automatic_search_aero_mode_card_title)),
                    subtitle = String.format(requireContext().getString(R.string.onboarding_automatic_search_card_aero_subtitle)),
                    firstImage = resources.getDrawable(R.drawable.toggleoff_icon_thumb),
                    actionButtonText = String.format(requireContext().getString(R.string.onboarding_automatic_search_go_to_settings_button)),
                    )
                settingsList.add(card)
                adapter.submitItems(settingsList)
            }
            // Requests the nearby devices permission; its card has extra step texts and opens the
            // general settings screen.
            nearLocationSettingsRequest.observe(viewLifecycleOwner){
                val card = SettingsCard(
                    id = SettingsTypeId.NearDevicePermissionId,
                    title = String.format(requireContext().getString(R.string.onboarding_automatic_search_first_card_title)),
                    subtitle = String.format(requireContext().getString(R.string.onboarding_automatic_search_first_card_subtitle)),
                    firstAdditionalText = String.format(requireContext().getString(R.string.near_device_tutorial_second_string)),
                    secondAdditionalText = String.format(requireContext().getString(R.string.near_device_tutorial_third_string)),
                    firstImage = resources.getDrawable(R.drawable.mp_bt_icon_thumb),
                    secondImage = resources.getDrawable(R.drawable.mp_toggle_icon_thumb),
                    thirdImage = resources.getDrawable(R.drawable.mp_check_icon_thumb),
                    actionButtonText = String.format(requireContext().getString(R.string.onboarding_automatic_search_go_to_settings_button)),
                )
                settingsList.add(card)
                adapter.submitItems(settingsList)
            }
            // This card sets no action button text, and onItemClick does nothing for its id.
            internetConnectionSettingsRequest.observe(viewLifecycleOwner){
                val card = SettingsCard(
                    id = SettingsTypeId.ConnectionSettingsId,
                    title = String.format(requireContext().getString(R.string.onboarding_automatic_search_no_connection_mode_card_title)),
                    subtitle = String.format(requireContext().getString(R.string.onboarding_automatic_search_no_connection_mode_first_card_subtitle)),
                    firstAdditionalText = String.format(requireContext().getString(R.string.onboarding_automatic_search_no_connection_mode_second_card_subtitle)),
                    secondAdditionalText = String.format(requireContext().getString(R.string.onboarding_automatic_search_no_connection_mode_third_card_subtitle)),
                    firstImage = resources.getDrawable(R.drawable.mp_settings_icon_thumb_android),
                    secondImage = resources.getDrawable(R.drawable.wifi_icon_thumb),
                    thirdImage = resources.getDrawable(R.drawable.mp_toggle_icon_thumb),
                )
                settingsList.add(card)
                adapter.submitItems(settingsList)
            }
            // Requests that Bluetooth be turned on; the card opens Bluetooth settings.
            bluetoothSettingsRequest.observe(viewLifecycleOwner){ error ->
                if(!gpsMutexForResult)bleMutexForResult = true
                val card = SettingsCard(
                    id = SettingsTypeId.BleSettingsId,
                    title = String.format(requireContext().getString(R.string.onboarding_automatic_search_first_card_title)),
                    subtitle = String.format(requireContext().getString(R.string.onboarding_automatic_search_first_card_subtitle)),
                    firstImage = resources.getDrawable(R.drawable.mp_toggle_icon_thumb),
                    actionButtonText = String.format(requireContext().getString(R.string.onboarding_automatic_search_go_to_settings_button)),
                )
                settingsList.add(card)
                adapter.submitItems(settingsList)
            }
            // Three outcomes. Example: on the first request nothing was asked yet, so there is no
            // rationale and the mutex is false, and the system dialog is launched. If the user
            // then denies, the rationale is true and the ask-again card appears. If the user later
            // denies for good, the rationale is false again but the mutex is true, so the reject
            // card is shown.
            gpsPermissionRequest.observe(viewLifecycleOwner) { errorEvent ->
                    if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)){
                        val card = SettingsCard(
                            id = SettingsTypeId.GpsPermissionId,
                            title = String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_card_title)),
                            subtitle = String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_card_subtitle)),
                            firstImage = resources.getDrawable(R.drawable.mp_toggle_icon_thumb),
                            actionButtonText = String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_card_button)),
                        )
                        settingsList.add(card)
                        adapter.submitItems(settingsList)
                    } else if (!gpsMutexForResult) {
                        // The system dialog is shown first; its callback picks the card if the
                        // permission is denied.
                        resultGpsLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                    } else {
                        // No rationale after a request was already made means the system will not
                        // show the dialog again, so only the app settings page can grant it.
                        val card = SettingsCard(
                            id = SettingsTypeId.GpsPermissionRejectId,
                            title = String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_reject_card_title)),
                            subtitle = String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_reject_card_first_subtitle)),
                            firstAdditionalText = String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_reject_card_second_subtitle, requireContext().getString(R.string.app_name))),
                            secondAdditionalText =  String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_reject_card_third_subtitle)),
                            firstImage = resources.getDrawable(R.drawable.mp_settings_icon_thumb_android),
                            secondImage = resources.getDrawable(R.mipmap.ic_launcher),
                            thirdImage = resources.getDrawable(R.drawable.mp_toggle_icon_thumb),
                            actionButtonText = String.format(requireContext().getString(R.string.onboarding_automatic_search_go_to_settings_button)),
                        )
                        settingsList.add(card)
                        adapter.submitItems(settingsList)

                    }
                // Set after either card or the request, marking that a GPS permission request was
                // emitted for this screen.
                gpsMutexForResult = true
            }
        }
    }

    /**
     * Runs in a coroutine because of the delay. It turns the scan screen into the failure screen,
     * then slides the card list in.
     */
    suspend fun startSettingsWidgetAnimation() {
        // The 500 ms wait lets the request observers of the same round add their cards before the
        // list is revealed.
        delay(500)
        binding.loadingAnim.setAnimation(R.raw.icn_failed_white)
        binding.vmRecycler.isVisible = false
        binding.retryBtn.isInvisible = true
        binding.goToSettingsRv.isVisible = true
        binding.listTitleTxt.text = getString(R.string.no_gps_and_ble_on_title)
        binding.listDescriptionTxt.text = getString(R.string.no_gps_and_ble_on_description)
        binding.imageGrey.isVisible = true

        binding.goToSettingsRv.apply {
            alpha = 0f
            // The list starts one full height below its place and fully transparent, then rises to
            // 0 while fading to alpha 1 over NO_BLE_GPS_ANIM_DURATION.
            translationY = binding.goToSettingsRv.height.toFloat()
            // setListener(null) clears any listener left on the view's shared animator by an
            // earlier animation.
            animate()
                .translationY(0f)
                .alpha(1f)
                .setListener(null)
                .setDuration(NO_BLE_GPS_ANIM_DURATION)
        }
    }

    /**
     * Adapter click callback; only the machine's Bluetooth address is passed on, together with the
     * activity and the navigation arguments.
     */
    fun onVmScanItemClicked(vm: VendingMachine) {
        lifecycleScope.launch {
            viewModel.onVmClicked(vm.bleAddress, requireActivity(), args)
        }
    }

    /**
     * Maps each card id to its action; most open a system settings screen, and coming back
     * triggers onResume and a rescan.
     */
    fun onItemClick(item: SettingsCard) {
        when (item.id) {
            SettingsTypeId.BleSettingsId -> startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
            SettingsTypeId.GpsSettingsId -> startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            SettingsTypeId.AeroSettingsId -> startActivity(Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS))
            SettingsTypeId.GpsPermissionId -> {
                // Set before launching, so the next gpsPermissionRequest without a rationale shows
                // the reject card instead of launching the dialog again.
                gpsMutexForResult = true
                resultGpsLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            // A package URI such as package:<applicationId> opens this app's own details page,
            // where its permissions can be changed.
            SettingsTypeId.GpsPermissionRejectId -> startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null)))
            SettingsTypeId.NearDevicePermissionId -> startActivity(Intent(Settings.ACTION_SETTINGS))
            // The connection card has no action.
            SettingsTypeId.ConnectionSettingsId -> {}
        }
    }
    companion object{
        /**
         * Duration in milliseconds of the settings list slide-in and fade.
         */
        const val NO_BLE_GPS_ANIM_DURATION = 200L
    }
}
