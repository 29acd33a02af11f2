/*
 * Runs a permissions and settings check whenever the screen resumes, and turns each problem the
 * view model reports into a card in a list that slides up from the bottom. Tapping a card opens
 * the matching system settings screen or asks again for fine location permission. Control flows
 * one way: initialize empties settingsList and calls viewModel.initialize. The view model then
 * emits request events, and each observer appends a SettingsCard and resubmits the list to
 * GoToSettingsAdapter; submitSettingsList shows the list. The location permission flow is split
 * across resultGpsLauncher, the gpsPermissionRequest observer and onItemClick, which share
 * gpsMutexForResult to tell a first request from a repeated one.
 */
package com.renrafen.vending.ui.connection.permissions

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.databinding.PermissionsFragmentBinding
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.ui.onboarding.search_sale_point.adapters.GoToSettingsAdapter
import com.renrafen.vending.ui.onboarding.search_sale_point.model.SettingsCard
import com.renrafen.vending.ui.onboarding.search_sale_point.model.SettingsTypeId
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Injection goes through Hilt_PermissionsFragment, which extends the BaseMvvmFragment named in the
 * annotation; that superclass supplies the observeViewModel(viewModel) called through super below.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class PermissionsFragment : Hilt_PermissionsFragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView; binding throws if it is
     * read outside that window.
     */
    private var _binding: PermissionsFragmentBinding? = null
    private val binding get() = _binding!!

    lateinit var requestBluetooth: ActivityResultLauncher<Intent>
    var bleMutexForResult = false
    /**
     * Starts false and becomes true after the first gpsPermissionRequest event or a tap on the
     * GpsPermissionId card. Nothing in this class sets it back to false, so it lasts as long as
     * the fragment instance.
     */
    var gpsMutexForResult = false
    /**
     * Registered in onCreateView, which runs before the fragment reaches STARTED, as the Activity
     * Result API requires.
     */
    lateinit var resultGpsLauncher: ActivityResultLauncher<String>
    lateinit var resultGpsOffLauncher: ActivityResultLauncher<Intent>
    /**
     * Lazy, so requireActivity is first called from setupListeners in onViewCreated, when the
     * fragment is already attached.
     */
    private val adapter: GoToSettingsAdapter by lazy { GoToSettingsAdapter(requireActivity(), this::onItemClick) }
    /**
     * Declared var because the permanent-denial branch of resultGpsLauncher replaces it with a
     * filtered copy. initialize empties it before every check run.
     */
    var settingsList = mutableListOf<SettingsCard>()

    private val viewModel: PermissionViewModel by viewModels()
    /**
     * Only isFromTagNfc is read, and every initialize call passes it through.
     */
    private val args : PermissionsFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = PermissionsFragmentBinding.inflate(inflater, container, false)

        // Granted re-runs the whole check, and initialize clears every card first. Denied while a
        // rationale may still be shown adds the in-app request card. Denied once the system no
        // longer offers a rationale (the user chose not to be asked again) adds the card that
        // sends the user to the app's settings page.
        resultGpsLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()
            ) { permissionIsGranted ->
                if (permissionIsGranted) {
                    initialize(args.isFromTagNfc)
                } else {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        var insertNew = true

                        val gmsGps = SettingsCard(
                            SettingsTypeId.GpsPermissionId,
                            String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_card_title)),
                            String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_card_subtitle)),null,
                            null,
                            resources.getDrawable(R.drawable.mp_toggle_icon_thumb),
                            null,
                            null,
                            String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_card_button))
                        )

                        // Duplicate guard: with settingsList = [GpsSettingsId, GpsPermissionId],
                        // insertNew becomes false and the adapter is not resubmitted.
                        for (item in settingsList) {
                            if (item.id == SettingsTypeId.GpsPermissionId) {
                                insertNew = false
                            }
                        }

                        if (insertNew) {
                            settingsList.add(gmsGps)
                            adapter.submitItems(settingsList)
                        }
                    } else {
                        val gmsGps = SettingsCard(
                            SettingsTypeId.GpsPermissionRejectId,
                            String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_reject_card_title)),
                            String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_reject_card_first_subtitle)),
                            String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_reject_card_second_subtitle, requireContext().getString(R.string.app_name))),
                            String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_reject_card_third_subtitle)),
                            resources.getDrawable(R.drawable.mp_settings_icon_thumb_android),
                            resources.getDrawable(R.mipmap.ic_launcher),
                            resources.getDrawable(R.drawable.mp_toggle_icon_thumb),
                            String.format(requireContext().getString(R.string.onboarding_automatic_search_go_to_settings_button))
                        )

                        settingsList =
                            settingsList.filter {
                                (it.id != SettingsTypeId.GpsPermissionRejectId)
                            }
                                .toMutableList()

                        settingsList.add(gmsGps)
                        adapter.submitItems(settingsList)
                    }
                }
            }

        // Either result code re-runs initialize, so the check starts again after that activity
        // returns.
        resultGpsOffLauncher =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) {
                if (it.resultCode == Activity.RESULT_OK) {
                    initialize(args.isFromTagNfc)
                } else {
                    initialize(args.isFromTagNfc)
                }
            }

        requestBluetooth =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { it.resultCode }

        return binding.root
    }

    /**
     * Dropping the binding lets the view tree be collected while the fragment itself may stay on
     * the back stack.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * onItemClick opens system screens, and coming back from them resumes this fragment. The check
     * therefore starts again from an empty card list on every resume, after showVmNotFound.
     */
    override fun onResume() {
        super.onResume()
        viewModel.showVmNotFound()
        initialize(args.isFromTagNfc)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Visible from the start; hidden when animationRaw emits and shown again when the settings
        // list slides in.
        binding.imageGrey.visibility = View.VISIBLE
        AnalyticsManager.getInstance(context).trackOnBoardingVmSearch(activity)

        setupListeners()
        // Every observer below uses viewLifecycleOwner, so none of them runs after onDestroyView,
        // when binding would throw.
        observeViewModel()
    }

    private fun observeViewModel() {
        // Lets the base class register its own observers on the same view model before the
        // screen-specific ones.
        super.observeViewModel(viewModel)

        // The next three observers drive loadingAnim: the raw resource replaces and restarts the
        // animation, and the repeat count and speed are applied as they arrive.
        viewModel.vmAnimationRaw.observe(viewLifecycleOwner) { raw ->
            with(binding) {
                loadingAnim.setAnimation(raw)
                loadingAnim.playAnimation()
            }
        }

        viewModel.vmAnimationRepeat.observe(viewLifecycleOwner) { repeat ->
            with(binding) {
                loadingAnim.repeatCount = repeat
            }
        }

        viewModel.vmAnimationSpeed.observe(viewLifecycleOwner) { speed ->
            with(binding) {
                loadingAnim.speed = speed
            }
        }

        // Only the arrival of a value matters here; its contents are not read.
        viewModel.animationRaw.observe(viewLifecycleOwner) {
            binding.imageGrey.visibility = View.INVISIBLE
        }

        viewModel.animationRepeat.observe(viewLifecycleOwner) {}

        viewModel.animationSpeed.observe(viewLifecycleOwner) {}

        viewModel.vmInfoChanged.observe(viewLifecycleOwner) { }

        // Returns early when the wrapper is null or getContentIfNotHandledOrReturnNull yields
        // null. Otherwise only the arrival of the event starts the slide-in; its content is not
        // used.
        viewModel.submitSettingsList.observe(viewLifecycleOwner) {
            val permissionRequest = it?.getContentIfNotHandledOrReturnNull() ?: return@observe
            startSettingsWidgetAnimation()
        }

        viewModel.goToVmNavigation.observe(viewLifecycleOwner) {
            val permissionRequest = it?.getContentIfNotHandledOrReturnNull() ?: return@observe

            val navController = this.findNavController()
            // Navigates only while this fragment is the current destination; calling an action
            // from any other destination makes NavController.navigate throw. popUpTo with
            // inclusive true removes this fragment, so Back does not return to it. In any other
            // state the activity is finished instead.
            if (navController.currentDestination != null &&
                navController.currentDestination?.id == R.id.permissions_fragment) {
                val directions = PermissionsFragmentDirections.actionGoToVmDestination()
                val navOptions = NavOptions.Builder().setPopUpTo(R.id.permissions_fragment, true).build()
                navController.navigate(directions, navOptions)

            } else {
                requireActivity().finish()
            }
        }

        // Reacts to any emitted value without unwrapping it.
        viewModel.goToHomeAfterTapNfcNavigation.observe(viewLifecycleOwner) {
            requireActivity().finish()
        }

        // Same path as onResume: hides the list, empties the cards and starts viewModel.initialize
        // again.
        viewModel.restartScan.observe(viewLifecycleOwner){
            initialize(args.isFromTagNfc)
        }

        // These request observers append without the duplicate check used in resultGpsLauncher.
        // Only the clear in initialize keeps one run's cards from adding to the previous run's.
        viewModel.gpsSettingsRequest.observe(viewLifecycleOwner) {
            settingsList.add(
                SettingsCard(
                    SettingsTypeId.GpsSettingsId,
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_card_title)),
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_card_subtitle)),
                    null,
                    null,
                    resources.getDrawable(R.drawable.mp_toggle_icon_thumb),
                    null,
                    null,
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_go_to_settings_button))
                )
            )
            adapter.submitItems(settingsList)
        }

        viewModel.aeroplaneSettingsRequest.observe(viewLifecycleOwner) {
            settingsList.add(
                SettingsCard(
                    SettingsTypeId.AeroSettingsId,
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_aero_mode_card_title)),
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_card_aero_subtitle)),
                    null,
                    null,
                    resources.getDrawable(R.drawable.toggleoff_icon_thumb),
                    null,
                    null,
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_go_to_settings_button))
                )
            )
            adapter.submitItems(settingsList)
        }

        viewModel.nearLocationSettingsRequest.observe(viewLifecycleOwner) {
            settingsList.add(
                SettingsCard(
                    SettingsTypeId.NearDevicePermissionId,
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_first_card_title)),
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_first_card_subtitle)),
                    String.format(requireContext().getString(R.string.near_device_tutorial_second_string)),
                    String.format(requireContext().getString(R.string.near_device_tutorial_third_string)),
                    resources.getDrawable(R.drawable.mp_bt_icon_thumb),
                    resources.getDrawable(R.drawable.mp_toggle_icon_thumb),
                    resources.getDrawable(R.drawable.mp_check_icon_thumb),
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_go_to_settings_button))
                )
            )
            adapter.submitItems(settingsList)
        }

        viewModel.internetConnectionSettingsRequest.observe(viewLifecycleOwner) {
            settingsList.add(
                SettingsCard(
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
            )
            adapter.submitItems(settingsList)
        }

        viewModel.bluetoothSettingsRequest.observe(viewLifecycleOwner) {

            // bleMutexForResult is set only while no location permission request has been handled
            // yet.
            if (!gpsMutexForResult) {
                bleMutexForResult = true
            }

            settingsList.add(
                SettingsCard(
                    SettingsTypeId.BleSettingsId,
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_first_card_title)),
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_first_card_subtitle)),
                    null,
                    null,
                    resources.getDrawable(R.drawable.mp_toggle_icon_thumb),
                    null,
                    null,
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_go_to_settings_button))
                )
            )
            adapter.submitItems(settingsList)
        }

        viewModel.gpsPermissionRequest.observe(viewLifecycleOwner) {
            // Use the in-app request card while a rationale may be shown. If nothing has been
            // requested yet, launch the request; otherwise send the user to settings.
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                val gmsGps = SettingsCard(
                    SettingsTypeId.GpsPermissionId,
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_card_title)),
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_card_subtitle)),null,
                    null,
                    resources.getDrawable(R.drawable.mp_toggle_icon_thumb),
                    null,
                    null,
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_card_button))
                )

                settingsList.add(gmsGps)
                adapter.submitItems(settingsList)
            } else if (!gpsMutexForResult) {
                // The system dialog is shown first; its callback picks the card if the
                // permission is denied.
                resultGpsLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            } else {

                // Reached when no rationale applies and gpsMutexForResult is already true, meaning
                // the system dialog was launched or the request card was tapped earlier in this
                // fragment's life.
                val gmsGps = SettingsCard(
                    SettingsTypeId.GpsPermissionRejectId,
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_reject_card_title)),
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_reject_card_first_subtitle)),
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_reject_card_second_subtitle, requireContext().getString(R.string.app_name))),
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_gps_permission_reject_card_third_subtitle)),
                    resources.getDrawable(R.drawable.mp_settings_icon_thumb_android),
                    resources.getDrawable(R.mipmap.ic_launcher),
                    resources.getDrawable(R.drawable.mp_toggle_icon_thumb),
                    String.format(requireContext().getString(R.string.onboarding_automatic_search_go_to_settings_button))
                )

                settingsList.add(gmsGps)
                adapter.submitItems(settingsList)
            }
            // Set after every branch. Example: on a first event with no rationale and the flag
            // false, the dialog is launched. If the user then denies permanently, the next
            // resume's event finds the flag true and adds the reject card instead of launching a
            // dialog that would not appear.
            gpsMutexForResult = true
        }
    }

    /**
     * initialize hides the list with INVISIBLE rather than GONE, so it keeps its laid-out height.
     * The list starts transparent and one full height lower, then moves up and fades in over 200
     * ms. If the height is still 0, it only fades. setListener(null) clears any listener left on
     * the view's shared animator.
     */
    private fun startSettingsWidgetAnimation() {
        binding.imageGrey.visibility = View.VISIBLE
        binding.goToSettingsRv.visibility = View.VISIBLE

        // Start animation
        with(binding) {
            goToSettingsRv.alpha = 0f
            goToSettingsRv.translationY = goToSettingsRv.height.toFloat()
            goToSettingsRv.animate().translationY(0f).alpha(1f).setListener(null).duration =
                200L
        }
    }

    /**
     * The list is cleared before the coroutine starts, so cards emitted during this run begin from
     * an empty list. lifecycleScope follows the fragment's lifecycle, not the view's, and the
     * coroutine is cancelled when the fragment is destroyed.
     */
    private fun initialize(isFromTagNfc: Boolean) {
        binding.goToSettingsRv.visibility = View.INVISIBLE
        settingsList.clear()

        lifecycleScope.launch {
            viewModel.initialize(activity, context, isFromTagNfc)
        }
    }

    private fun setupListeners() {

        // Attached once per view, before observeViewModel registers the observers that submit
        // items.
        binding.goToSettingsRv.adapter = adapter

        with(binding) {
            // Toolbar navigation finishes the hosting activity instead of popping the back stack.
            toolbar.setNavigationOnClickListener {
                requireActivity().finish()
            }
        }
    }

    /**
     * Maps a card id to an action. The settings screens return through onResume, which re-runs the
     * check. ConnectionSettingsId cards, built with no button text, fall into else and do nothing
     * when tapped.
     */
    private fun onItemClick (item: SettingsCard) {

        when (item.id) {
            SettingsTypeId.BleSettingsId -> {
                startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
            }

            SettingsTypeId.GpsSettingsId -> {
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }

            SettingsTypeId.AeroSettingsId -> {
                startActivity(Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS))
            }

            SettingsTypeId.GpsPermissionId -> {
                // Set before launching, so the callback's denial handling and any later
                // gpsPermissionRequest event treat the request as already made.
                gpsMutexForResult = true
                resultGpsLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            }

            // The package: URI opens this app's own info page, where a permanently denied
            // permission can still be granted by hand.
            SettingsTypeId.GpsPermissionRejectId -> {
                startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", requireContext().packageName, null)
                    )
                )
            }

            SettingsTypeId.NearDevicePermissionId -> {
                startActivity(Intent(Settings.ACTION_SETTINGS))
            }

            else -> {}
        }


    }

    companion object {
        var REQUEST_ENABLE_BT = 9
    }

}
