/*
 * Runs a scan for nearby vending machines for a report. When the view model reports that a
 * prerequisite is missing, the screen swaps the machine list for a list of cards, each leading to
 * the matching system setting or permission prompt. Each view model signal does one of three
 * things: it updates the loading animation and texts, it fills the machine list, or it builds a
 * SettingsCard that is appended to the shared settingsList and resubmitted to GoToSettingsAdapter.
 * initialize restarts the cycle: it shows the machine list, empties settingsList and asks the view
 * model to scan again. Tapping a card opens a settings screen or reruns the location permission
 * request, whose outcome returns through resultGpsLauncher.
 */
package com.renrafen.vending.ui.automatic_reports.sale_point_recharge.scan_section

import android.Manifest
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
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
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.renrafen.vending.R
import com.renrafen.vending.databinding.ScanSalePointForReportFragmentBinding
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.ui.adapter.VmScannedAdapter
import com.renrafen.vending.ui.onboarding.search_sale_point.adapters.GoToSettingsAdapter
import com.renrafen.vending.ui.onboarding.search_sale_point.model.SettingsCard
import com.renrafen.vending.ui.onboarding.search_sale_point.model.SettingsTypeId
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import notification.SupportManager

/**
 * Hilt's explicit-base form: the generated Hilt_ScanSalePointForReportFragment extends
 * BaseMvvmFragment, so this class inherits from BaseMvvmFragment through that generated class.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class ScanSalePointForReportFragment : Hilt_ScanSalePointForReportFragment() {

    /**
     * Navigation arguments, passed unchanged to the view model when a scanned machine is tapped.
     */
    private val args by navArgs<ScanSalePointForReportFragmentArgs>()
    private var _binding: ScanSalePointForReportFragmentBinding? = null
    /**
     * Valid only after onCreateView has inflated the binding; the !! throws whenever _binding is
     * null.
     */
    private val binding get() = _binding!!
    private val viewModel: ScanSalePointForReportViewModel by viewModels()
    /**
     * Created on first use in setUpListeners; a row tap forwards its VendingMachine to
     * onVmScanItemClicked.
     */
    private val vmAdapter: VmScannedAdapter by lazy {
        VmScannedAdapter(
            ::onVmScanItemClicked
        )
    }
    /**
     * Lazy so that requireActivity() runs only once the fragment is attached, in setUpListeners;
     * at construction time it would throw.
     */
    private val adapter: GoToSettingsAdapter by lazy {
        GoToSettingsAdapter(
            requireActivity(),
            ::onItemClick
        )
    }
    /**
     * Set true when a Bluetooth card is added while no location permission request is marked
     * pending.
     */
    var bleMutexForResult = false
    /**
     * Set true by gpsPermissionRequest after it shows a card or launches the dialog, and by
     * tapping the GpsPermissionId card. While it is true, a gpsPermissionRequest with no rationale
     * shows the reject card instead of launching the system dialog again.
     */
    var gpsMutexForResult = false
    /**
     * The three launchers are assigned in onCreateView; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var requestBluetooth: ActivityResultLauncher<Intent>
    lateinit var resultGpsLauncher: ActivityResultLauncher<String>
    lateinit var resultGpsOffLauncher: ActivityResultLauncher<Intent>
    /**
     * Cards currently offered: initialize empties it and the request observers append to it. It is
     * a var because the permanent-denial path replaces it with a filtered copy.
     */
    var settingsList = mutableListOf<SettingsCard>()

    /**
     * Inflates the binding and registers the result launchers, so they exist before any observer
     * or card tap can launch them.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ScanSalePointForReportFragmentBinding.inflate(inflater, container, false)

        // Registered in onCreateView, which runs before onStart, as the Activity Result API
        // requires. A grant restarts the scan, which also clears the cards; a denial adds a card
        // chosen by whether the system would still show a rationale.
        resultGpsLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
                if (isGranted) {
                    initialize()
                } else {
                    // True after a plain denial, when the dialog can still be shown, so the card
                    // offers to ask again. It is added only if no GpsPermissionId card is present
                    // yet.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        val id = SettingsTypeId.GpsPermissionId
                        val title =
                            String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_card_title))
                        val subtitle =
                            String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_card_subtitle))
                        val infotypeImageId =
                            resources.getDrawable(R.drawable.mp_toggle_icon_thumb)
                        val infotypeButtonText =
                            String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_card_button))
                        val card = SettingsCard(
                            id,
                            title,
                            subtitle,
                            firstImage = infotypeImageId,
                            actionButtonText = infotypeButtonText
                        )
                        if (!settingsList.any { it.id == SettingsTypeId.GpsPermissionId }) {
                            settingsList.add(card)
                            adapter.submitItems(settingsList)
                        }
                    } else {
                        // No rationale after a denial means the system will not show the dialog
                        // again, so this card points to the app's details page in settings.
                        val id = SettingsTypeId.GpsPermissionRejectId
                        val title =
                            String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_reject_card_title))
                        val firstSubtitle =
                            String.format(
                                requireContext()
                                    .getString(R.string.onboarding_automatic_search_gps_permission_reject_card_first_subtitle)
                            )
                        // The app name is passed as the format argument of this string resource.
                        val secondSubtitle =
                            String.format(
                                requireContext()
                                    .getString(
                                        R.string.onboarding_automatic_search_gps_permission_reject_card_second_subtitle,
                                        requireContext().getString(R.string.app_name)
                                    )
                            )
                        val thirdSubtitle =
                            String.format(
                                requireContext()
                                    .getString(R.string.onboarding_automatic_search_gps_permission_reject_card_third_subtitle)
                            )
                        val imageId =
                            resources.getDrawable(R.drawable.mp_settings_icon_thumb_android)
                        val appNameId =
                            resources.getDrawable(R.mipmap.ic_launcher)
                        val endIconId =
                            resources.getDrawable(R.drawable.mp_toggle_icon_thumb)
                        val buttonText =
                            String.format(requireContext().getString(R.string.onboarding_automatic_search_go_to_settings_button))
                        val card = SettingsCard(
                            id,
                            title,
                            firstSubtitle,
                            secondSubtitle,
                            thirdSubtitle,
                            imageId,
                            appNameId,
                            endIconId,
                            buttonText
                        )
                        // Drops any earlier reject card before adding the new one, so only one is
                        // kept: [BleSettings, GpsPermissionReject] becomes [BleSettings, new
                        // GpsPermissionReject].
                        settingsList =
                            settingsList.filter { it.id != SettingsTypeId.GpsPermissionRejectId }
                                .toMutableList()
                        settingsList.add(card)
                        adapter.submitItems(settingsList)
                    }
                }
            }


        // Whatever result code comes back, including a null result, the scan restarts through
        // initialize.
        resultGpsOffLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->
                if (result?.resultCode == RESULT_OK) initialize() else initialize()
            }

        requestBluetooth =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->
                when (result?.resultCode) {
                    RESULT_OK -> {
                    }

                    RESULT_CANCELED -> {
                    }

                    else -> {
                    }
                }
            }

        return binding.root
    }

    /**
     * Order matters here: listeners and adapters are set first, then the observers, then the first
     * scan starts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpListeners()
        observeViewModel()

        initialize()
    }

    override fun onResume() {
        super.onResume()

        // Runs again on every return to the fragment, such as coming back from a settings screen
        // opened by a card, so a changed setting is picked up by a new scan.
        initialize()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Resets the screen to its scanning state. INVISIBLE keeps the settings list laid out, so
     * startSettingsWidgetAnimation can read its height. The view model call runs on the fragment's
     * lifecycleScope, so it is cancelled when the fragment is destroyed.
     */
    private fun initialize() {
        binding.apply {
            goToSettingsRv.visibility = View.INVISIBLE
            vmRecycler.visibility = View.VISIBLE
        }
        // Cards from the previous attempt are discarded before the view model reports the current
        // state again.
        settingsList.clear()
        lifecycleScope.launch { viewModel.initialize(requireActivity(), requireContext()) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Enabled from the start and tied to this fragment as lifecycle owner, so it intercepts
        // Back only while the fragment is at least started and is removed when the fragment is
        // destroyed.
        val callback: OnBackPressedCallback =
            object : OnBackPressedCallback(true /* enabled by default */) {
                override fun handleOnBackPressed() {
                    findNavController().popBackStack()
                }
            }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    private fun setUpListeners() {
        binding.apply {
            // A toolbar tap and the system Back button both pop the navigation back stack.
            toolbar.setOnClickListener { findNavController().popBackStack() }
            retryBtn.setOnClickListener { initialize() }
            vmRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            vmRecycler.adapter = vmAdapter
            // Only the machine list gets a LinearLayoutManager here; the settings list is given
            // its adapter alone.
            goToSettingsRv.adapter = adapter
        }
    }

    private fun observeViewModel() {
        // Calls the BaseMvvmFragment version with this view model before adding the observers
        // specific to this screen.
        super.observeViewModel(viewModel)
        with(viewModel) {
            // Each new raw animation resource replaces the current one and starts playing; repeat
            // count and speed arrive as separate values.
            animationRaw.observe(viewLifecycleOwner) {
                binding.apply {
                    loadingAnim.setAnimation(it)
                    loadingAnim.playAnimation()
                }
            }
            animationRepeat.observe(viewLifecycleOwner) {
                binding.apply {
                    loadingAnim.repeatCount = it
                }
            }
            animationSpeed.observe(viewLifecycleOwner) {
                binding.apply {
                    loadingAnim.speed = it
                }
            }
            title.observe(viewLifecycleOwner) { binding.listTitleTxt.setText(it) }
            description.observe(viewLifecycleOwner) { binding.listDescriptionTxt.setText(it) }
            retryButtonVisible.observe(viewLifecycleOwner) {
                // GONE removes the button from the layout rather than only hiding it.
                binding.retryBtn.visibility = if (it) View.VISIBLE else View.GONE
            }
            // vmInfoChanged refreshes one machine in place, while vmList replaces the whole list.
            vmInfoChanged.observe(viewLifecycleOwner) { vmAdapter.updateItem(it) }
            vmList.observe(viewLifecycleOwner) { vmAdapter.submitList(it) }

            wrongAppNavigation.observe(viewLifecycleOwner) {
                // The event content is taken through getContentIfNotHandledOrReturnNull; when that
                // returns null, or the event itself is null, no dialog appears.
                it?.getContentIfNotHandledOrReturnNull()?.let {
                    AlertDialogManager.showFullScreenErrorDialog(
                        requireActivity(),
                        R.string.generic_something_went_wrong_error,
                        getString(R.string.wrong_app_error),
                        R.string.go_to_store,
                        {
                            // The positive button opens the intent that SupportManager builds for
                            // the store's developer page.
                            startActivity(SupportManager.retrieveStoreDeveloperPageIntent(requireContext()))
                        },
                        R.string.generic_close
                    )
                }
            }
            successfullySent.observe(viewLifecycleOwner) {
                it.getContentIfNotHandledOrReturnNull()?.let {
                    // Confirming the success dialog finishes the hosting activity, not just this
                    // fragment.
                    AlertDialogManager.showFullScreenCheckDialog(
                        requireActivity(),
                        R.string.report_success_alert_title,
                        getString(R.string.report_successfully_sent_full_screen_text),
                        R.string.generic_got_it_button,
                        { requireActivity().finish() }
                    )
                }
            }
            // The event content is a View visibility constant applied directly to the loading
            // animation.
            changeAnimationVisibility.observe(viewLifecycleOwner) { visibility ->
                visibility.getContentIfNotHandledOrReturnNull()?.let { binding.loadingAnim.visibility = it }
            }
            // The emitted value is ignored. Each emission only starts the delayed switch to the
            // settings list, on lifecycleScope so that the delay does not block the main thread.
            submitSettingsList.observe(viewLifecycleOwner) {
                lifecycleScope.launch {
                    startSettingsWidgetAnimation()
                }
            }

            restartScan.observe(viewLifecycleOwner) {
                initialize()
            }
            // Like the other request observers below, this appends a card and resubmits the whole
            // list without checking for an existing card of the same id; only initialize empties
            // the list.
            gpsSettingsRequest.observe(viewLifecycleOwner) {
                val id = SettingsTypeId.GpsSettingsId
                val title =
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_card_title))
                val subtitle =
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_card_subtitle))
                val infotypeIcon = resources.getDrawable(R.drawable.mp_toggle_icon_thumb)
                val infotypeButtonText =
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_go_to_settings_button))
                val card = SettingsCard(
                    id,
                    title,
                    subtitle,
                    firstImage = infotypeIcon,
                    actionButtonText = infotypeButtonText
                )
                settingsList.add(card)
                adapter.submitItems(settingsList)
            }

            aeroplaneSettingsRequest.observe(viewLifecycleOwner) {
                val id = SettingsTypeId.AeroSettingsId
                val title =
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_aero_mode_card_title))
                val subtitle =
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_card_aero_subtitle))
                val infotypeIcon = resources.getDrawable(R.drawable.toggleoff_icon_thumb)
                val infotypeButtonText =
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_go_to_settings_button))
                val card = SettingsCard(
                    id,
                    title,
                    subtitle,
                    firstImage = infotypeIcon,
                    actionButtonText = infotypeButtonText
                )
                settingsList.add(card)
                adapter.submitItems(settingsList)
            }

            // This card carries three steps and opens the top-level settings screen when tapped.
            nearLocationSettingsRequest.observe(viewLifecycleOwner) {
                val id = SettingsTypeId.NearDevicePermissionId
                val title =
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_first_card_title))
                val firstStep =
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_first_card_subtitle))
                val secondStep =
                    String.format(requireContext().getString(R.string.near_device_tutorial_second_string))
                val thirdStep =
                    String.format(requireContext().getString(R.string.near_device_tutorial_third_string))
                val imageId = resources.getDrawable(R.drawable.mp_bt_icon_thumb)
                val appNameId =
                    resources.getDrawable(R.drawable.mp_toggle_icon_thumb)
                val endIconId =
                    resources.getDrawable(R.drawable.mp_check_icon_thumb)
                val buttonText =
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_go_to_settings_button))
                val card = SettingsCard(
                    id,
                    title,
                    firstStep,
                    secondStep,
                    thirdStep,
                    imageId,
                    appNameId,
                    endIconId,
                    buttonText
                )
                settingsList.add(card)
                adapter.submitItems(settingsList)
            }

            internetConnectionSettingsRequest.observe(viewLifecycleOwner) {
                val id = SettingsTypeId.ConnectionSettingsId
                val title =
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_no_connection_mode_card_title))
                val firstSubtitle =
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_no_connection_mode_first_card_subtitle))
                val secondSubtitle =
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_no_connection_mode_second_card_subtitle))
                val thirdSubtitle =
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_no_connection_mode_third_card_subtitle))
                val imageId = resources.getDrawable(R.drawable.mp_settings_icon_thumb_android)
                val appNameId = resources.getDrawable(R.drawable.wifi_icon_thumb)
                val endIconId = resources.getDrawable(R.drawable.mp_toggle_icon_thumb)
                // No action button text is passed, and onItemClick has no branch for
                // ConnectionSettingsId, so tapping this card starts nothing.
                val card = SettingsCard(
                    id,
                    title,
                    firstSubtitle,
                    secondSubtitle,
                    thirdSubtitle,
                    imageId,
                    appNameId,
                    endIconId,
                )
                settingsList.add(card)
                adapter.submitItems(settingsList)
            }

            bluetoothSettingsRequest.observe(viewLifecycleOwner) {

                // Checked before the card is added, so bleMutexForResult stays false when a
                // location permission request is already marked pending.
                if (!gpsMutexForResult) bleMutexForResult = true

                val id = SettingsTypeId.BleSettingsId
                val title =
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_first_card_title))
                val subtitle =
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_first_card_subtitle))
                val infotypeIcon = resources.getDrawable(R.drawable.mp_toggle_icon_thumb)
                val infotypeButtonText =
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_go_to_settings_button))
                val card = SettingsCard(
                    id,
                    title,
                    subtitle,
                    firstImage = infotypeIcon,
                    actionButtonText = infotypeButtonText
                )
                settingsList.add(card)
                adapter.submitItems(settingsList)

            }

            // A card that asks again while the rationale is allowed; if nothing has been requested
            // yet, the request itself; otherwise a card that opens settings.
            gpsPermissionRequest.observe(viewLifecycleOwner) {
                // A rationale is shown when the user has denied the permission once and may still
                // be asked again.
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {

                    val id = SettingsTypeId.GpsPermissionId
                    val title =
                        String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_card_title))
                    val subtitle =
                        String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_card_subtitle))
                    val infotypeImageId = resources.getDrawable(R.drawable.mp_toggle_icon_thumb)
                    val infotypeButtonText =
                        String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_card_button))
                    val card =
                        SettingsCard(
                            id,
                            title,
                            subtitle,
                            firstImage = infotypeImageId,
                            actionButtonText = infotypeButtonText
                        )
                    settingsList.add(card)
                    adapter.submitItems(settingsList)

                } else if (!gpsMutexForResult) {
                    // The system dialog is shown first; its callback picks the card if the
                    // permission is denied.
                    resultGpsLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                } else {

                    val id = SettingsTypeId.GpsPermissionRejectId
                    val title =
                        String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_reject_card_title))
                    val firstSubtitle =
                        String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_reject_card_first_subtitle))
                    val secondSubtitle =
                        String.format(
                            requireContext()
                                .getString(
                                    R.string.onboarding_automatic_search_gps_permission_reject_card_second_subtitle,
                                    requireContext().getString(R.string.app_name)
                                )
                        )
                    val thirdSubtitle =
                        String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_reject_card_third_subtitle))
                    val imageId =
                        resources.getDrawable(R.drawable.mp_settings_icon_thumb_android)
                    val appNameId =
                        resources.getDrawable(R.mipmap.ic_launcher)
                    val endIconId =
                        resources.getDrawable(R.drawable.mp_toggle_icon_thumb)
                    val buttonText =
                        String.format(requireContext().getString(R.string.onboarding_automatic_search_go_to_settings_button))
                    val card = SettingsCard(
                        id,
                        title,
                        firstSubtitle,
                        secondSubtitle,
                        thirdSubtitle,
                        imageId,
                        appNameId,
                        endIconId,
                        buttonText
                    )
                    // Unlike the matching branch in resultGpsLauncher, this adds the card without
                    // removing an existing reject card.
                    settingsList.add(card)
                    adapter.submitItems(settingsList)
                }

                // Set after either card or the request, marking that a GPS permission request is
                // pending.
                gpsMutexForResult = true
            }
        }
    }

    /**
     * True only when ACCESS_FINE_LOCATION is granted; a grant of coarse location alone gives
     * false.
     */
    private fun hasGpsPermission(): Boolean = ContextCompat.checkSelfPermission(
        requireContext(),
        Manifest.permission.ACCESS_FINE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED

    /**
     * Called from the submitSettingsList observer. The 500 ms delay comes before any change; then
     * the loading animation shows the failed icon and the settings list takes the place of the
     * machine list.
     */
    suspend fun startSettingsWidgetAnimation() {
        delay(500)
        binding.apply {
            loadingAnim.setAnimation(R.raw.icn_failed_white)
            vmRecycler.visibility = View.GONE
            retryBtn.visibility = View.INVISIBLE
            goToSettingsRv.visibility = View.VISIBLE
            listTitleTxt.text = getString(R.string.no_gps_and_ble_on_title)
            listDescriptionTxt.text = getString(R.string.no_gps_and_ble_on_description)
            imageGrey.visibility = View.VISIBLE
            // The list starts fully transparent and shifted down by its own height. For a list 600
            // px tall, it starts 600 px lower and slides up to 0 while fading in over 200 ms. Its
            // height is known because initialize leaves it INVISIBLE rather than GONE.
            goToSettingsRv.alpha = 0.0f
            goToSettingsRv.translationY = binding.goToSettingsRv.height.toFloat()
            // setListener(null) removes any listener left on the view's animator. The animation
            // starts on its own without a start() call once the duration is set.
            goToSettingsRv
                .animate()
                .translationY(0.0f)
                .alpha(1.0f)
                .setListener(null)
                .duration = 200
        }

    }

    // callbacks
    fun onVmScanItemClicked(vm: VendingMachine) {
        // Hands the machine's BLE address, the activity and this screen's navigation arguments to
        // the view model on lifecycleScope.
        lifecycleScope.launch { viewModel.onVmClicked(vm.bleAddress, requireActivity(), args) }
    }


    /**
     * Maps each card id to its action; an id with no branch, such as ConnectionSettingsId, does
     * nothing.
     */
    fun onItemClick(item: SettingsCard) {
        if (item.id == SettingsTypeId.BleSettingsId) {
            startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
        } else if (item.id == SettingsTypeId.GpsSettingsId) {
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        } else if (item.id == SettingsTypeId.AeroSettingsId) {
            startActivity(Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS))
        } else if (item.id == SettingsTypeId.GpsPermissionId) {
            // Marked pending before the dialog relaunches, so a later gpsPermissionRequest without
            // a rationale shows the reject card; the outcome arrives in the resultGpsLauncher
            // callback.
            gpsMutexForResult = true
            resultGpsLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        } else if (item.id == SettingsTypeId.GpsPermissionRejectId) {
            // Once the permission is permanently denied the dialog cannot be shown again, so this
            // opens the app's details in system settings instead.
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null)))
        } else if (item.id == SettingsTypeId.NearDevicePermissionId) {
            // The near-device card opens the top-level settings screen rather than a specific
            // page.
            startActivity(Intent(Settings.ACTION_SETTINGS))
        }
    }

}
