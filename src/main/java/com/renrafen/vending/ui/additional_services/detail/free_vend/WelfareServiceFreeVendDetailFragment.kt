/*
 * Shows the detail screen of one free-vend welfare profile and starts the Bluetooth connection
 * flow from it. The view model is loaded with the profile id from the navigation arguments, and
 * its LiveData fills the card, the expiry labels, the description and the recurrence section. The
 * view model also pushes intents and permission arrays back here, and three result launchers
 * handle them. Location permission, then the Bluetooth scan and connect permissions on Android 12
 * and later, then enabling Bluetooth lead either to searchVM or to goToConnectionActivity.
 */
package com.renrafen.vending.ui.additional_services.detail.free_vend

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentWelfareServiceFreeVendDetailBinding
import com.renrafen.vending.ui.additional_services.common.WelfareServiceDetailCardFreeVend
import com.renrafen.vending.ui.additional_services.common.WelfareServiceDetailSetUpRecurrence
import com.renrafen.vending.ui.base.BaseFragment
import com.renrafen.vending.ui.utils.Event
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * The Hilt base class is named explicitly, so the class extends the generated Hilt_ class, which
 * in turn extends BaseFragment.
 */
@AndroidEntryPoint(BaseFragment::class)
class WelfareServiceFreeVendDetailFragment : Hilt_WelfareServiceFreeVendDetailFragment() {
    private var _binding: FragmentWelfareServiceFreeVendDetailBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    private val args: WelfareServiceFreeVendDetailFragmentArgs by navArgs()
    private val viewModel: WelfareServiceFreeVendDetailViewModel by viewModels()

    val closeNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }

    val messageText: MutableLiveData<String> by lazy { MutableLiveData() }
    val expireDate: MutableLiveData<String> by lazy { MutableLiveData() }
    val expiredDate: MutableLiveData<String> by lazy { MutableLiveData() }

    val profileName: MutableLiveData<String> by lazy { MutableLiveData() }
    val profileIconUrl: MutableLiveData<String> by lazy { MutableLiveData() }

    /**
     * BLE Launcher, request access if BLE is not activated
     */
    private val bleLaucherRequest =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Bluetooth was just enabled, so the permissions are checked before searching; if
                // any are missing, the connection activity opens instead.
                if (!viewModel.hasMultiplePermissions(this@WelfareServiceFreeVendDetailFragment.requireContext())) {
                    viewModel.goToConnectionActivity(true,false,requireActivity())
                }else{
                    viewModel.searchVM(requireContext(), requireActivity())
                }
            } else {
                // Default case
                viewModel.goToConnectionActivity(true,false,requireActivity())
            }
        }
    /**
     * Bluetooth scan/connect permission request
     */
    val requestMultiplePermissions =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            if (result[Manifest.permission.BLUETOOTH_SCAN] == true) {
                // Only the BLUETOOTH_SCAN grant decides the branch; the BLUETOOTH_CONNECT result
                // is not read.
                if(viewModel.checkBlueToothStatus()){
                    viewModel.searchVM(requireContext(), requireActivity())
                }else{
                    // Bluetooth is off, so the user is asked to enable it; the answer arrives in
                    // bleLaucherRequest, which then checks the permissions again.
                    val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    bleLaucherRequest.launch(enableBtIntent)
                }
            } else {
                // Default case
                viewModel.goToConnectionActivity(true,false,requireActivity())
            }
        }

    /**
     * Launchers are property initializers because registerForActivityResult must run before the
     * fragment reaches STARTED.
     */
    private val locationPermissionRequest =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            if (result[Manifest.permission.ACCESS_FINE_LOCATION] == true) {
                // On API 31 and above, scanning also needs the nearby-devices permissions, so they
                // are requested here before any search.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (!viewModel.hasNearDevicesPermission(requireContext())) {
                        requestMultiplePermissions.launch(
                            arrayOf(
                                Manifest.permission.BLUETOOTH_SCAN,
                                Manifest.permission.BLUETOOTH_CONNECT
                            )
                        )
                    }else{
                        viewModel.searchVM(requireContext(), requireActivity())
                    }
                } else {
                    // Below API 31, location alone is enough, and an enabled adapter goes straight
                    // to the connection activity rather than to searchVM.
                    if(viewModel.checkBlueToothStatus()){
                        viewModel.goToConnectionActivity(true,false,requireActivity())
                    }else{
                        val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                        bleLaucherRequest.launch(enableBtIntent)
                    }
                }
            } else {
                // Default case
                if(viewModel.checkBlueToothStatus()){
                    viewModel.goToConnectionActivity(true,false,requireActivity())
                }else{
                    val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    bleLaucherRequest.launch(enableBtIntent)
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWelfareServiceFreeVendDetailBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs init again on every resume, so the data reloads after returning from another
        // screen. On first display it runs twice, once here and once from onViewCreated.
        initialize()
    }

    private fun initialize(){
        // Uses the fragment lifecycle, not the view lifecycle, so the coroutine is cancelled only
        // when the fragment is destroyed.
        lifecycleScope.launch {
            viewModel.init(args.welfareServiceProfileId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpUi()
        initialize()
        observeViewModel()
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)
        // The view model cannot launch activity results itself, so it emits the intent or
        // permission array and the fragment forwards it to the matching launcher.
        viewModel.launchBleLauncherRequest.observe(viewLifecycleOwner) {
            bleLaucherRequest.launch(it)
        }
        viewModel.launchLocationPermissionRequest.observe(viewLifecycleOwner) {
            locationPermissionRequest.launch(it)
        }

        viewModel.closeNavigation.observe(viewLifecycleOwner) {
            // The pop happens only when the Event yields content, so a redelivered value after the
            // view is re-created does not pop twice.
            it.getContentIfNotHandledOrReturnNull()?.let {
                findNavController().popBackStack()
            }
        }
        viewModel.activateButton.observe(viewLifecycleOwner) { activateButton ->
            binding.cardButton.isEnabled = activateButton
        }
        viewModel.expireDate.observe(viewLifecycleOwner) { expireDate ->
            binding.expiredDate.visibility = View.INVISIBLE
            // The resource string is a format template, and the date fills its placeholder.
            binding.expireTimeTitle.text = String.format(getString(R.string.welfare_service_details_expires_in), expireDate)
        }
        viewModel.expiredDate.observe(viewLifecycleOwner) { expiredDate ->
            binding.expireTimeTitle.visibility = View.INVISIBLE
            binding.expiredDate.text = String.format(getString(R.string.welfare_service_details_expired_date), expiredDate)
        }
        viewModel.messageText.observe(viewLifecycleOwner) { messageText ->
            binding.howItWorksDescription.text = messageText
        }
        viewModel.updateCard.observe(viewLifecycleOwner) {welfareServiceProfileDetail ->
            binding.card.setContent {
                WelfareServiceDetailCardFreeVend(welfareServiceProfileDetail)
            }

            // Without recurrence details, the title, description and hour container are set to
            // GONE so they take no layout space.
            if (welfareServiceProfileDetail.welfareProfileRecurrenceDetails != null) {
                binding.hourTimeView.setContent {
                    WelfareServiceDetailSetUpRecurrence(welfareServiceProfileDetail)
                }
                binding.recurrenceTimeDescription.text = welfareServiceProfileDetail.welfareProfileRecurrenceDetails.welfareProfileRecurrenceType
            } else {
                binding.recurrenceTime.visibility = View.GONE
                binding.recurrenceTimeDescription.visibility = View.GONE
                binding.hourTimeViewContainer.visibility = View.GONE
            }
        }
    }

    private fun setUpUi() {
        binding.cardButton.setOnClickListener {
            // A tap on the card button starts the permission and Bluetooth chain through the view
            // model.
            viewModel.connectionNavigation(requireContext(), requireActivity())
        }
        binding.toolbar.setNavigationOnClickListener {
            findNavController().popBackStack()
        }
    }


}
