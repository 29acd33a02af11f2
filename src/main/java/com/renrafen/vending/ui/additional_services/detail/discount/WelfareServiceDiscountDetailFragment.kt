/*
 * Shows one welfare service discount profile, loaded by the id in the navigation arguments, and
 * starts the vending-machine connection flow from its card button. The view model pushes card
 * data, recurrence, expiry and message text through LiveData that observeViewModel copies into the
 * views and Compose hosts. A tap calls connectionNavigation, and the view model answers through
 * launchLocationPermissionRequest or launchBleLauncherRequest. The three result launchers then
 * chain location permission, nearby-device permission and the Bluetooth enable prompt. Each chain
 * ends in searchVM or goToConnectionActivity.
 */
package com.renrafen.vending.ui.additional_services.detail.discount

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentWelfareServiceDiscotunDetailBinding
import com.renrafen.vending.ui.additional_services.common.WelfareServiceDetailCard
import com.renrafen.vending.ui.additional_services.common.WelfareServiceDetailSetUpRecurrence
import com.renrafen.vending.ui.base.BaseFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Hilt's Hilt_ superclass extends BaseFragment, which lets the by viewModels() delegate get a
 * Hilt-built view model.
 */
@AndroidEntryPoint(BaseFragment::class)
class WelfareServiceDiscountDetailFragment: Hilt_WelfareServiceDiscountDetailFragment() {
    /**
     * Set in onCreateView; binding reads it through a non-null assertion.
     */
    private  var _binding:FragmentWelfareServiceDiscotunDetailBinding? = null
    private val args : WelfareServiceDiscountDetailFragmentArgs by navArgs()
    private val viewModel: WelfareServiceDiscountDetailViewModel by viewModels()

    /**
     * Registered while the fragment is constructed, as the Activity Result API requires before the
     * fragment is created, so the field initializer is the right place. It handles the system
     * Bluetooth enable prompt.
     */
    private val bleLaucherRequest = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { activityResult ->
        if (activityResult.resultCode == Activity.RESULT_OK) {
            // Bluetooth is now on, so a scan starts only if permissions are also held. Otherwise,
            // as on a refusal, the connection activity is opened with startWithPermissionRequest
            // set.
            if(!viewModel.hasMultiplePermissions(requireContext()))
                viewModel.goToConnectionActivity(
                    startWithPermissionRequest = true,
                    isFromTapNfc = false,
                    activity = requireActivity(),
                )
            else
                viewModel.searchVM(context = requireContext(), activity =  requireActivity())
        } else viewModel.goToConnectionActivity(
            startWithPermissionRequest = true,
            isFromTapNfc = false,
            activity = requireActivity(),
        )
    }

    val requestMultiplePermissions: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        when {
            // Only the BLUETOOTH_SCAN result decides the branch. A denied BLUETOOTH_CONNECT alone
            // still leads to searchVM or the enable prompt.
            permissions[Manifest.permission.BLUETOOTH_SCAN] == true -> {
                if(viewModel.checkBlueToothStatus()) {
                    viewModel.searchVM(context = requireContext(), activity = requireActivity())
                } else {
                    // Bluetooth is off. The enable prompt's result goes back through
                    // bleLaucherRequest, which picks the next step.
                    Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).also {
                        bleLaucherRequest.launch(it)
                    }
                }
            }

            else -> {
                viewModel.goToConnectionActivity(
                    startWithPermissionRequest = true,
                    isFromTapNfc = false,
                    activity = requireActivity(),
                )
            }
        }
    }

    /**
     * First step of the permission chain; the request is started from the view model's
     * launchLocationPermissionRequest event.
     */
    private val locationPermissionRequest =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            when {
                result[Manifest.permission.ACCESS_FINE_LOCATION] == true -> {
                    // On API 31 and up, scanning also needs the nearby-devices permissions, so
                    // those are requested next unless already held.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if(!viewModel.hasNearDevicesPermission(requireContext())) {
                            requestMultiplePermissions.launch(arrayOf(
                                Manifest.permission.BLUETOOTH_SCAN,
                                Manifest.permission.BLUETOOTH_CONNECT))
                        } else {
                            viewModel.searchVM(context = requireContext(), activity = requireActivity())
                        }
                    } else {
                        // Below API 31 there is no nearby-devices permission. With Bluetooth on,
                        // this branch goes to the connection activity rather than searchVM.
                        if(viewModel.checkBlueToothStatus()) {
                            viewModel.goToConnectionActivity(
                                startWithPermissionRequest = true,
                                isFromTapNfc = false,
                                activity = requireActivity(),
                            )
                        } else {
                            Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).also {
                                bleLaucherRequest.launch(it)
                            }
                        }
                    }
                }

                else -> {
                    // Location was refused. Bluetooth state alone picks between the connection
                    // activity and the enable prompt.
                    if(viewModel.checkBlueToothStatus()) {
                        viewModel.goToConnectionActivity(
                            startWithPermissionRequest = true,
                            isFromTapNfc = false,
                            activity = requireActivity(),
                        )
                    } else {
                        Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).also {
                            bleLaucherRequest.launch(it)
                        }
                    }
                }
            }
        }

    /**
     * Throws if read before onCreateView sets _binding, so it must only be used while the view
     * exists.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentWelfareServiceDiscotunDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // On the first display init runs twice, once from onViewCreated and once here. Each later
        // resume reloads the profile again.
        initialize()
    }

    private fun initialize() {
        // init is called inside a coroutine tied to the fragment's lifecycle, so it is cancelled
        // if the fragment is destroyed.
        lifecycleScope.launch{
            viewModel.init(args.welfareServiceProfileId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are attached before initialize so that the first values posted by init already
        // have a listener.
        observeViewModel()
        initialize()
        setUpUi()
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        // Each view-model event carries the launcher input (an Intent or a permission array), so
        // the view model decides when to prompt while the fragment owns the launchers.
        viewModel.launchBleLauncherRequest.observe(viewLifecycleOwner){
            bleLaucherRequest.launch(it)
        }

        viewModel.launchLocationPermissionRequest.observe(viewLifecycleOwner){
            locationPermissionRequest.launch(it)
        }

        viewModel.activateButton.observe(viewLifecycleOwner){
            binding.cardButton.isEnabled = it
        }

        viewModel.closeNavigation.observe(viewLifecycleOwner){
            // The event wrapper yields its content only once, so a redelivered value after a
            // configuration change does not pop the back stack again.
            if(it.getContentIfNotHandledOrReturnNull() != null){
                findNavController().popBackStack()
            }
        }

        viewModel.updateCard.observe(viewLifecycleOwner){
            binding.card.setContent {
                WelfareServiceDetailCard(response = it)
            }

            // With no recurrence details, the three recurrence views are hidden. Nothing here
            // makes them visible again.
            if(it.welfareProfileRecurrenceDetails != null) {
                binding.recurrenceComposable.setContent {
                    WelfareServiceDetailSetUpRecurrence(response = it)
                }

                binding.recurrenceTimeDescription.text = it.welfareProfileRecurrenceDetails.welfareProfileRecurrenceType

            } else {
                binding.recurrenceTime.visibility = View.GONE
                binding.recurrenceTimeDescription.visibility = View.GONE
                binding.mainRecurrenceContainer.visibility = View.GONE
            }

        }

        viewModel.expireDate.observe(viewLifecycleOwner){
            // An expiry still in the future hides the expired-date label and fills the title with
            // the date through the format string. expiredDate below does the reverse.
            binding.expiredDate.visibility = View.INVISIBLE
            binding.expireTimeTitle.text = String.format(getString(R.string.welfare_service_details_expires_in), it)
        }

        viewModel.expiredDate.observe(viewLifecycleOwner){
            binding.expireTimeTitle.visibility = View.INVISIBLE
            binding.expiredDate.text = String.format(getString(R.string.welfare_service_details_expired_date), it)
        }

        viewModel.messageText.observe(viewLifecycleOwner){
            binding.howItWorksDescription.text = it
        }

    }

    private fun setUpUi() {
        binding.toolbar.setNavigationOnClickListener{
            findNavController().popBackStack()
        }

        binding.cardButton.setOnClickListener{
            // Starts the permission and Bluetooth chain; the button is enabled only after
            // activateButton posts true.
            viewModel.connectionNavigation(context = requireContext(), requireActivity())
        }
    }
}
