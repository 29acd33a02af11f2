/*
 * Shows a list of cards that guide the user to grant location and nearby-device permissions and to
 * switch on location, Bluetooth, connectivity or leave airplane mode, then reruns the view model's
 * checks. Cards come from two sources: view-model LiveData requests observed in observeViewModel
 * and the permission launchers registered in onCreateView, all appending to the shared
 * settingsList and pushing it to the adapter. initialize() empties that list, hides it and asks
 * the view model to check again, and it runs on each onResume, on restartScan and after a grant.
 * Tapping a card either opens a system settings screen or asks for location permission again.
 */
package com.renrafen.vending.ui.permissions

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.renrafen.vending.R
import com.renrafen.vending.databinding.PermissionsFragmentBinding
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.ui.onboarding.search_sale_point.adapters.GoToSettingsAdapter
import com.renrafen.vending.ui.onboarding.search_sale_point.model.SettingsCard
import com.renrafen.vending.ui.onboarding.search_sale_point.model.SettingsTypeId
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * With Hilt's annotation form, the generated Hilt_CentralPermissionsFragment superclass extends
 * VMNFCFragment, so members such as observeViewModel(viewModel) come from that base class.
 */
@AndroidEntryPoint(VMNFCFragment::class)
class CentralPermissionsFragment : Hilt_CentralPermissionsFragment() {
    /**
     * Lazy because requireActivity() only works once the fragment is attached, and onItemClick is
     * handed in as the tap callback for every card.
     */
    private val adapter by lazy { GoToSettingsAdapter(requireActivity(), ::onItemClick) }
    /**
     * Cards shown in the settings list, in the order they were added. Only the permission-result
     * paths check for an existing id before adding, and initialize() is what empties the list.
     */
    var settingsList = mutableListOf<SettingsCard>()
    private val viewModel : CentralPermissionViewModel by viewModels()
    private var _binding: PermissionsFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!
    /**
     * This file only ever sets these two flags to true: gpsMutexForResult when location permission
     * is requested, bleMutexForResult when a Bluetooth card arrives while the GPS flag is still
     * false.
     */
    var bleMutexForResult = false
    var gpsMutexForResult = false

    companion object{
        var REQUEST_ENABLE_BT = 9
    }

    /**
     * Assigned in onCreateView; using any of these before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var resultGpsLauncher : ActivityResultLauncher<Array<String>>
    lateinit var resultGpsOffLauncher: ActivityResultLauncher<Intent>
    lateinit var requestBluetooth: ActivityResultLauncher<Intent>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PermissionsFragmentBinding.inflate(inflater, container, false)

        // Kept local, so it can only be launched from the location-permission callback below, on
        // API 31 and up.
        val requestNearPermissionsLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            when{
                // Only the BLUETOOTH_SCAN entry decides the outcome; the BLUETOOTH_CONNECT result
                // is not read. A missing entry compares as null, not true, and falls through to
                // the card branches.
                permissions[Manifest.permission.BLUETOOTH_SCAN] == true -> {
                    initialize()
                }

                // When no rationale should be shown after a denial, the system will not show the
                // dialog again, so the user is sent to settings instead. The else branch builds
                // the same card.
                !shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN) -> {
                    val settingsCard = SettingsCard(
                        SettingsTypeId.NearDevicePermissionId,
                        String.format(requireContext().getString(R.string.onboarding_automatic_search_first_card_title)),
                        String.format(requireContext().getString(R.string.onboarding_automatic_search_first_card_subtitle)),
                        String.format(requireContext().getString(R.string.near_device_tutorial_second_string)),
                        String.format(requireContext().getString(R.string.near_device_tutorial_third_string)),
                        resources.getDrawable(R.drawable.mp_bt_icon_thumb),
                        resources.getDrawable(R.drawable.mp_toggle_icon_thumb),
                        resources.getDrawable(R.drawable.mp_check_icon_thumb),
                        String.format(requireContext().getString(R.string.onboarding_automatic_search_go_to_settings_button)))

                    // Adds the card only if no card with this id is already in the list, so
                    // repeated denials do not stack copies.
                    if (settingsList.none { it.id == SettingsTypeId.NearDevicePermissionId }) {
                        settingsList.add(settingsCard)
                        adapter.submitItems(settingsList)
                    }
                }
                else -> {
                    val settingsCard = SettingsCard(
                        SettingsTypeId.NearDevicePermissionId,
                        String.format(requireContext().getString(R.string.onboarding_automatic_search_first_card_title)),
                        String.format(requireContext().getString(R.string.onboarding_automatic_search_first_card_subtitle)),
                        String.format(requireContext().getString(R.string.near_device_tutorial_second_string)),
                        String.format(requireContext().getString(R.string.near_device_tutorial_third_string)),
                        resources.getDrawable(R.drawable.mp_bt_icon_thumb),
                        resources.getDrawable(R.drawable.mp_toggle_icon_thumb),
                        resources.getDrawable(R.drawable.mp_check_icon_thumb),
                        String.format(requireContext().getString(R.string.onboarding_automatic_search_go_to_settings_button)))

                    if (settingsList.none { it.id == SettingsTypeId.NearDevicePermissionId } ) {
                        settingsList.add(settingsCard)
                        adapter.submitItems(settingsList)
                    }
                }
            }
        }

        // Location permission comes first. For example, on API 30 a grant goes straight to
        // initialize(), because BLUETOOTH_SCAN and BLUETOOTH_CONNECT only exist from API 31 (S).
        resultGpsLauncher =  registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) {
            when{
                it[Manifest.permission.ACCESS_FINE_LOCATION] == true -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                        requestNearPermissionsLauncher.launch(
                            arrayOf(
                                Manifest.permission.BLUETOOTH_SCAN,
                                Manifest.permission.BLUETOOTH_CONNECT
                            )
                        )
                    }
                    else{
                        initialize()
                    }
                }
                // Denied with no rationale: the reject card's button leads to this app's details
                // screen (GpsPermissionRejectId in onItemClick), since asking again would show
                // nothing.
                !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)->{
                    val settingsCard = SettingsCard(
                        SettingsTypeId.GpsPermissionRejectId,
                        String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_reject_card_title)),
                        String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_reject_card_first_subtitle)),
                        String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_reject_card_second_subtitle,requireContext().getString(R.string.app_name))),
                        String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_reject_card_third_subtitle)),
                        resources.getDrawable(R.drawable.mp_settings_icon_thumb_android),
                        resources.getDrawable(R.mipmap.ic_launcher),
                        resources.getDrawable(R.drawable.mp_toggle_icon_thumb),
                        String.format(requireContext().getString(R.string.onboarding_automatic_search_go_to_settings_button)))

                    val listWithoutOldGpsPermSettings = settingsList.filter { it.id != SettingsTypeId.GpsPermissionRejectId }
                    settingsList.add(settingsCard)
                    adapter.submitItems(settingsList)
                }
                else->{
                    // A rationale is still allowed, so this card's button launches the permission
                    // request again in place. The null fields mean the card has no second or third
                    // line and no extra icons.
                    val settingsCard = SettingsCard(
                        SettingsTypeId.GpsPermissionId,
                        String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_card_title)),
                        String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_card_subtitle)),
                        null,
                        null,
                        resources.getDrawable(R.drawable.mp_toggle_icon_thumb),
                        null,
                        null,
                        String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_card_button)))
                    if (settingsList.none { it.id == SettingsTypeId.GpsPermissionId }) {
                        settingsList.add(settingsCard)
                        adapter.submitItems(settingsList)
                    }
                }
            }
        }

        // Any result code, OK or not, reruns initialize(), so the location state is re-checked
        // from scratch.
        resultGpsOffLauncher =  registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    initialize()
                }
                else -> {
                    initialize()
                }
            }
        }

        requestBluetooth = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                }
                else -> {}
            }
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the destroyed view hierarchy is not held; the fragment
        // instance itself can outlive its view.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Returning from any settings screen opened by onItemClick lands here, so the checks run
        // again and the cards are rebuilt from an empty list.
        initialize()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The grey image stays visible until animationRaw emits; startSettingsWidgetAnimation
        // shows it again behind the cards.
        binding.imageGrey.isVisible = true
        AnalyticsManager.getInstance(context).trackOnBoardingVmSearch(activity)
        // Attaches the adapter to the RecyclerView before the observers begin submitting cards.
        setupListeners()
        observeViewModel()
    }

    private fun observeViewModel(){
        super.observeViewModel(viewModel)
        // Each emission loads a new animation resource and restarts playback. Repeat count and
        // speed are observed separately, so they apply to whatever animation is loaded at the
        // time.
        viewModel.vmAnimationRaw.observe(viewLifecycleOwner) {
            binding.loadingAnim.setAnimation(it)
            binding.loadingAnim.playAnimation()
        }

        viewModel.vmAnimationRepeat.observe(viewLifecycleOwner) {
            binding.loadingAnim.repeatCount = it
        }

        viewModel.vmAnimationSpeed.observe(viewLifecycleOwner) {
            binding.loadingAnim.speed = it
        }

        // The emitted value is not used; any emission only hides the grey image.
        viewModel.animationRaw.observe(viewLifecycleOwner) {
            binding.imageGrey.isInvisible = true
        }

        viewModel.animationRepeat.observe(viewLifecycleOwner){
        }

        viewModel.animationSpeed.observe(viewLifecycleOwner){
        }

        viewModel.vmInfoChanged.observe(viewLifecycleOwner) {
        }
        // Plays the reveal animation only when the event yields non-null content.
        viewModel.submitSettingsList.observe(viewLifecycleOwner){
            if (it?.getContentIfNotHandledOrReturnNull()!=null){
                startSettingsWidgetAnimation()
            }
        }
        viewModel.goToBackActivityNavigation.observe(viewLifecycleOwner){ event ->
            if (event?.getContentIfNotHandledOrReturnNull()!=null) {
                requireActivity().finish()
            }
        }

        // Unlike goToBackActivityNavigation, this observer checks no event content: every emission
        // finishes the activity.
        viewModel.goToHomeAfterTapNfcNavigation.observe(viewLifecycleOwner,{
            requireActivity().finish()

        } )

        viewModel.restartScan.observe(viewLifecycleOwner,{
            initialize()

        })

        // The pair carries two flags. If the first is false or GPS is off, a location-settings
        // card is added; if the second is false, a nearby-device card is added. For example,
        // (true, false) with GPS on adds only the nearby-device card. The list is submitted once
        // in either case, even when nothing was added.
        viewModel.multiPermissionsRequest.observe(viewLifecycleOwner,{
            if(!it.first || !viewModel.isGpsActive(requireActivity()) ){
                val gpsSettingsCard = SettingsCard(
                    SettingsTypeId.GpsSettingsId,
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_card_title)),
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_card_subtitle)),
                    null,
                    null,
                    resources.getDrawable(R.drawable.mp_toggle_icon_thumb),
                    null,
                    null,
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_go_to_settings_button)))
                settingsList.add(gpsSettingsCard)
            }

            if (!it.second ){
                val bleSettingsCard = SettingsCard(
                    SettingsTypeId.NearDevicePermissionId,
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_first_card_title)),
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_first_card_subtitle)),
                    String.format(requireContext().getString(R.string.near_device_tutorial_second_string)),
                    String.format(requireContext().getString(R.string.near_device_tutorial_third_string)),
                    resources.getDrawable(R.drawable.mp_bt_icon_thumb),
                    resources.getDrawable(R.drawable.mp_toggle_icon_thumb),
                    resources.getDrawable(R.drawable.mp_check_icon_thumb),
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_go_to_settings_button)))
                settingsList.add(bleSettingsCard)
            }
            adapter.submitItems(settingsList)
        })

        // Appended with no id check; its button opens the airplane-mode settings screen through
        // onItemClick.
        viewModel.aeroplaneSettingsRequest.observe(viewLifecycleOwner,{
            val aeroSettingsCard = SettingsCard(
                SettingsTypeId.AeroSettingsId,
                String.format(requireContext().getString(R.string.onboarding_automatic_search_aero_mode_card_title)),
                String.format(requireContext().getString(R.string.onboarding_automatic_search_card_aero_subtitle)),
                null,
                null,
                resources.getDrawable(R.drawable.toggleoff_icon_thumb),
                null,
                null,
                String.format(requireContext().getString(R.string.onboarding_automatic_search_go_to_settings_button)))
            settingsList.add(aeroSettingsCard)
            adapter.submitItems(settingsList)
        })
        // Same nearby-device card as in the permission callback, but appended here without
        // checking for an existing NearDevicePermissionId card.
        viewModel.nearLocationSettingsRequest.observe(viewLifecycleOwner,{
            val bleSettingsCard = SettingsCard(
                SettingsTypeId.NearDevicePermissionId,
                String.format(requireContext().getString(R.string.onboarding_automatic_search_first_card_title)),
                String.format(requireContext().getString(R.string.onboarding_automatic_search_first_card_subtitle)),
                String.format(requireContext().getString(R.string.near_device_tutorial_second_string)),
                String.format(requireContext().getString(R.string.near_device_tutorial_third_string)),
                resources.getDrawable(R.drawable.mp_bt_icon_thumb),
                resources.getDrawable(R.drawable.mp_toggle_icon_thumb),
                resources.getDrawable(R.drawable.mp_check_icon_thumb),
                String.format(requireContext().getString(R.string.onboarding_automatic_search_go_to_settings_button)))
            settingsList.add(bleSettingsCard)
            adapter.submitItems(settingsList)
        })

        // This card has no button text, and onItemClick has no branch for ConnectionSettingsId, so
        // tapping it falls to the branch that does nothing.
        viewModel.internetConnectionSettingsRequest.observe(viewLifecycleOwner,{
            val internetSettingsCard = SettingsCard(
                SettingsTypeId.ConnectionSettingsId,
                String.format(requireContext().getString(R.string.onboarding_automatic_search_no_connection_mode_card_title)),
                String.format(requireContext().getString(R.string.onboarding_automatic_search_no_connection_mode_first_card_subtitle)),
                String.format(requireContext().getString(R.string.onboarding_automatic_search_no_connection_mode_second_card_subtitle)),
                String.format(requireContext().getString(R.string.onboarding_automatic_search_no_connection_mode_third_card_subtitle)),
                resources.getDrawable(R.drawable.mp_settings_icon_thumb_android),
                resources.getDrawable(R.drawable.wifi_icon_thumb),
                resources.getDrawable(R.drawable.mp_toggle_icon_thumb),
                null
            )

            settingsList.add(internetSettingsCard)
            adapter.submitItems(settingsList)
        })

        viewModel.bluetoothSettingsRequest.observe(viewLifecycleOwner,{
            // Sets the BLE flag only if no location request is pending. Once gpsMutexForResult is
            // true, the BLE flag keeps whatever value it already had.
            if (!gpsMutexForResult) {
                bleMutexForResult = true
            }
            val bleSettingsCard = SettingsCard(
                SettingsTypeId.BleSettingsId,
                String.format(requireContext().getString(R.string.onboarding_automatic_search_first_card_title)),
                String.format(requireContext().getString(R.string.onboarding_automatic_search_first_card_subtitle)),
                null,
                null,
                resources.getDrawable(R.drawable.mp_toggle_icon_thumb),
                null,
                null,
                String.format(requireContext().getString(R.string.onboarding_automatic_search_go_to_settings_button)))
            settingsList.add(bleSettingsCard)

            adapter.submitItems(settingsList)
        })

        viewModel.gpsPermissionRequest.observe(viewLifecycleOwner,{
            // Launches the location-permission dialog only when the event yields non-null content,
            // and marks the GPS flag first.
            if( it.getContentIfNotHandledOrReturnNull()!= null) {
                gpsMutexForResult = true
                resultGpsLauncher.launch(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                )
            }
        })



    }

    /**
     * Slides the list up from one view-height below its place while fading it in over 200 ms. For
     * example, with a height of 600 px it starts at translationY 600 and ends at 0; if the view
     * has not been laid out yet, the height is 0 and it only fades. setListener(null) clears any
     * listener left on the view's animator.
     */
    private fun startSettingsWidgetAnimation() {
        binding.imageGrey.isInvisible = false
        binding.goToSettingsRv.isInvisible = false
        binding.goToSettingsRv.alpha = 0f
        binding.goToSettingsRv.translationY = binding.goToSettingsRv.height.toFloat()
        binding.goToSettingsRv.animate()
            .translationY(0f)
            .alpha(1f)
            .setListener(null)
            .setDuration(200)
    }

    /**
     * Hides the list and clears the cards before the view model re-checks, so cards from the
     * previous pass never mix with new ones. The coroutine runs in the fragment's lifecycleScope
     * and is cancelled when the fragment is destroyed.
     */
    fun initialize() {
        binding.goToSettingsRv.isInvisible = true
        settingsList.clear()
        lifecycleScope.launch {
            viewModel.initialize(activity, context, false)
        }
    }


    private fun setupListeners() {
        binding.goToSettingsRv.adapter = adapter
            // The toolbar's back arrow closes the whole activity rather than popping this
            // fragment.
            binding.toolbar.setNavigationOnClickListener {
                requireActivity().finish()
            }


    }

    /**
     * Maps each card id to its action. Most ids open a system settings screen, and onResume then
     * re-checks everything when the user comes back.
     */
    fun onItemClick(item: SettingsCard) {
        when (item.id) {
            SettingsTypeId.BleSettingsId -> {
                val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                startActivity(intent)
            }

            SettingsTypeId.GpsSettingsId -> {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivity(intent)
            }

            SettingsTypeId.AeroSettingsId ->{
                val intent = Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS)
                startActivity(intent)
            }

            // Asks for the permission in place instead of opening settings; the result arrives in
            // resultGpsLauncher's callback.
            SettingsTypeId.GpsPermissionId -> {
                gpsMutexForResult = true
                resultGpsLauncher.launch(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                )
            }

            SettingsTypeId.GpsPermissionRejectId -> {
                // The package URI opens this app's own details page, where its permissions can be
                // changed.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null))
                startActivity(intent)
            }

            SettingsTypeId.NearDevicePermissionId ->{
                // Opens the top-level settings screen, since nearby-device permission cannot be
                // requested again once its dialog is no longer shown.
                val intent = Intent(Settings.ACTION_SETTINGS)
                startActivity(intent)
            }

            else -> {
                //do nothing
            }
        }
    }
}
