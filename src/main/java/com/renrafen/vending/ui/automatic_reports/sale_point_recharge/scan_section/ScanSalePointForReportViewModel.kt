/*
 * Scans for nearby Bluetooth LE vending machines so the user can pick one to attach a
 * credit-problem report to, then sends that report. initialize first checks Bluetooth, location,
 * nearby-devices permission, airplane mode and internet through triggerAdapterStatus, posting a
 * settings request for the conditions that fail, and only when all pass runs a five-second
 * low-latency scan. Each scan result is filtered by name and connectability, deduplicated by
 * address into devicesFound and filled from local Realm data. When the scan stops, the list is
 * refreshed from the repository and the animation, title and description LiveData switch to a
 * found or not-found state. Selecting a machine opens a ticket from the fragment arguments,
 * resending with forceSend when the server reports one already open.
 */
package com.renrafen.vending.ui.automatic_reports.sale_point_recharge.scan_section

import android.Manifest.permission.BLUETOOTH_SCAN
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.manager.PermissionManager
import com.renrafen.vending.manager.bluetooth.BleConnectionRegex
import com.renrafen.vending.manager.bluetooth.BleConnectionStats
import com.renrafen.vending.manager.bluetooth.ConnectionManager
import com.renrafen.vending.manager.multiwallet.MultiWalletManager
import com.renrafen.vending.manager.network.http.errors.ErrorCodes
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.repository.ConnectionRepository
import com.renrafen.vending.ui.automatic_reports.AutomaticReportsRepository
import com.renrafen.vending.ui.base.BaseConnectionViewModel
import com.renrafen.vending.ui.support_requests_history.SupportHistoryManager
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.VmUtil
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents.Events
import com.renrafen.vending.util.logger.logdatamodel.BeginScanData
import com.renrafen.vending.util.logger.logdatamodel.EndScanData
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.os.SettingsHelper
import io.realm.Realm
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * A null bluetoothAdapter is treated like Bluetooth being off, so triggerAdapterStatus reports it
 * and no scan starts.
 */
@HiltViewModel
class ScanSalePointForReportViewModel @Inject constructor(
    private val bluetoothAdapter: BluetoothAdapter?,
    private val permissionManager: PermissionManager,
    private val reportsRepo: AutomaticReportsRepository,
    override val repository: ConnectionRepository,
    private var bleConnectionStats: BleConnectionStats
) : BaseConnectionViewModel(bleConnectionStats) {

    /**
     * Assigned only in startScan; stopScan reads it only while scanning is true, which is set
     * after the assignment.
     */
    private lateinit var bleScanner: BluetoothLeScanner

    /**
     * These flags hold the result of the latest triggerAdapterStatus call and are overwritten on
     * every call.
     */
    var isBluetoothCardToShow: Boolean = false
    var isGpsCardToShow: Boolean = false
    var isNearDeviceCardToShow: Boolean = false
    var isAeroplaneModeOn: Boolean = false
    var isGpsActive: Boolean = false
    var hasInternetConnection: Boolean = false
    /**
     * scanCallback and scanning together describe the one running scan; stopScan resets both.
     */
    private var scanCallback: ScanCallback? = null
    private var scanning = false

    /**
     * Emits a single machine whose serial, name or logo changed, so the view can update that row
     * without replacing vmList.
     */
    val vmInfoChanged by lazy { MutableLiveData<VendingMachine>() }
    val vmList by lazy { MutableLiveData<List<VendingMachine>>() }

    val animationRepeat by lazy { MutableLiveData<Int>() } // -1 infinity, 0 1 time
    val animationSpeed by lazy { MutableLiveData<Float>() }
    val animationRaw by lazy { MutableLiveData<Int>() }
    val title by lazy { MutableLiveData<Int>() }
    val description by lazy { MutableLiveData<Int>() }
    val retryButtonVisible by lazy { MutableLiveData<Boolean>() }
    val gpsPermissionRequest by lazy { MutableLiveData<Event<Unit>>() }
    val bluetoothSettingsRequest by lazy { MutableLiveData<Unit>() }

    val wrongAppNavigation by lazy { MutableLiveData<Event<Unit>>() }
    val checkPermission by lazy { MutableLiveData<Event<Unit>>() }
    val successfullySent by lazy { MutableLiveData<Event<Unit>>() }
    val changeAnimationVisibility by lazy { MutableLiveData<Event<Int>>() }
    val submitSettingsList by lazy { MutableLiveData<Unit>() }
    val nearDeviceSettingsRequest by lazy { MutableLiveData<Unit>() }
    val internetConnectionSettingsRequest by lazy { MutableLiveData<Unit>() }
    val multiPermissionsRequest by lazy { MutableLiveData<Pair<Boolean, Boolean>>() }

    val animationStop by lazy { MutableLiveData<Unit>() }
    val aeroplaneSettingsRequest by lazy { MutableLiveData<Unit>() }
    val restartScan by lazy { MutableLiveData<Unit>() }

    val nearLocationSettingsRequest by lazy { MutableLiveData<Unit>() }
    val gpsSettingsRequest by lazy { MutableLiveData<Unit>() }



    private var vmSelected: VendingMachine? = null

    /**
     * Cleared when each scan starts; onScanResultFound checks the address before adding, so each
     * BLE address appears at most once per scan.
     */
    private val devicesFound = ArrayList<VendingMachine>()

    companion object {
        private const val TAG = "ScanSalePointForReportViewModel"
        // Scan length in milliseconds: startScan waits this long (5 seconds) before stopScan runs.
        private const val SCAN_DELAY = 5000L
    }

    private val bleAddressesValidForOtherApp = linkedSetOf<String>()

    /**
     * Suspends for the whole scan, because startScanning waits out SCAN_DELAY before returning.
     */
    suspend fun initialize(activity: Activity?, context: Context) {
        if (triggerAdapterStatus(activity, context)) {
            startScanning()
        } else {
            submitSettingsList.postValue(Unit)
        }
    }

    fun triggerAdapterStatus(activity: Activity?, context: Context): Boolean {
        isBluetoothCardToShow = bluetoothAdapter == null || !bluetoothAdapter.isEnabled
        // True when the location permission is missing or location is off.
        isGpsCardToShow = !permissionManager.hasGpsPermission() || !isGpsActive(activity)
        isGpsActive = isGpsActive(activity)
        isAeroplaneModeOn = isAeroplaneModeOn(activity)
        hasInternetConnection = OSUtils.hasInternetConnection(activity)
        isNearDeviceCardToShow = !hasNearDevicesPermission(context)

        // With location on, a shown GPS card can only mean a missing permission, so the permission
        // is requested; with location off the settings screen is requested instead, even if the
        // permission is also missing.
        if (isGpsCardToShow) {
            if (isGpsActive) {
                gpsPermissionRequest.postValue(Event(Unit))
            } else {
                gpsSettingsRequest.postValue(Unit)
            }
        }
        if (isBluetoothCardToShow) {
            bluetoothSettingsRequest.postValue(Unit)
        }
        if (isNearDeviceCardToShow) {
            nearLocationSettingsRequest.postValue(Unit)
        }
        if (isAeroplaneModeOn) {
            aeroplaneSettingsRequest.postValue(Unit)
        }
        // No internet prompt in airplane mode, since the airplane prompt already covers the lost
        // connection.
        if (!hasInternetConnection && !isAeroplaneModeOn) {
            internetConnectionSettingsRequest.postValue(Unit)
        }
        // Example: Bluetooth on, location on and granted, airplane off, internet up, but
        // BLUETOOTH_SCAN denied on Android 12 gives isNearDeviceCardToShow true, so
        // nearLocationSettingsRequest is posted, the animation stops and false is returned.
        return if (!isBluetoothCardToShow && !isGpsCardToShow && !isAeroplaneModeOn && hasInternetConnection && !isNearDeviceCardToShow) {
            true
        } else {
            animationStop.postValue(Unit)
            false
        }
    }

    fun isGpsActive(activity: Activity?): Boolean {
        // Below API 23 location is assumed to be on.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SettingsHelper.getLocationMode(activity) != Settings.Secure.LOCATION_MODE_OFF
        } else true
    }

    fun hasNearDevicesPermission(context: Context): Boolean {
        // BLUETOOTH_SCAN is a runtime permission only from API 31; older versions count as
        // granted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // 12
            ContextCompat.checkSelfPermission(
                context,
                BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED
        } else true
    }

    private fun isAeroplaneModeOn(activity: Activity?): Boolean {
        // Any non-zero value means airplane mode is on; activity must not be null here or the !!
        // throws.
        return Settings.System.getInt(activity!!.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
    }

    // Bluetooth scan
    private suspend fun startScanning() {
        // Results from a previous scan are dropped so a retry starts from an empty list.
        devicesFound.clear()
        bleAddressesValidForOtherApp.clear()
        onStartScanning()
        startScan()
    }

    private fun onStartScanning() {
        // Uses setValue, so this must run on the main thread.
        vmList.value = emptyList()
        showLoading()
    }

    /**
     * Loading state: the loader plays in an endless loop at normal speed and the retry button is
     * hidden.
     */
    private fun showLoading() {
        changeAnimationVisibility.postValue(Event(0))
        animationRepeat.postValue(-1)
        animationSpeed.postValue(1f)
        animationRaw.postValue(R.raw.icn_loader_grey)
        title.postValue(R.string.searching_vm_for_reports)
        description.postValue(R.string.select_vm_description_searching)
        retryButtonVisible.postValue(false)
    }

    /**
     * Not-found state plays the failure animation once at double speed and shows the retry button.
     */
    private fun showVmNotFound() {
        changeAnimationVisibility.postValue(Event(0))
        animationRepeat.postValue(0)
        animationSpeed.postValue(2f)
        animationRaw.postValue(R.raw.icn_failed_white)
        title.postValue(R.string.select_vm_subtitle_not_found)
        description.postValue(R.string.select_vm_description_not_found)
        retryButtonVisible.postValue(true)
    }

    private fun showVmFound() {
        changeAnimationVisibility.postValue(Event(0))
        animationRepeat.postValue(0)
        animationSpeed.postValue(2f)
        animationRaw.postValue(R.raw.icn_success_white)
        title.postValue(R.string.select_vm_subtitle_searching)
        description.postValue(R.string.select_vm_description_searching)
        retryButtonVisible.postValue(false)
        // Publishes a new ArrayList so observers get a list distinct from devicesFound; it is a
        // shallow copy, so the VendingMachine objects are shared with devicesFound.
        vmList.value = ArrayList(devicesFound)
    }

    private fun onScanStopping() {
        // Logs how many machines the scan kept before choosing the result state.
        EventsLog.logEvent(Events.END_SCAN, EndScanData(devicesFound.size, false))
        if (devicesFound.isEmpty()) {
            showVmNotFound()
        } else {
            // Later serial, name or logo updates from the repository arrive one machine at a time
            // through vmInfoChanged.
            refreshAllVmInfo()
            showVmFound()
        }
    }

    private fun refreshAllVmInfo() {
        viewModelScope.launch {
            Realm.getDefaultInstance().use { realm ->
                val vmList = repository.retrieveVmInfos(devicesFound, realm)
                vmList?.forEach { vmInfo ->
                    val correspondingVm = devicesFound.find {
                        // Scanned addresses are passed through cleanMacAddress before being
                        // compared with the repository's bleAddress.
                        FormatUtil.cleanMacAddress(it.bleAddress) == vmInfo.bleAddress
                    }
                    correspondingVm?.let {
                        // The matching VendingMachine in devicesFound is mutated in place; an
                        // event is emitted only if at least one of serial, name or logo actually
                        // differed.
                        var requireViewUpdate = false
                        if (vmInfo.serial != it.vmSerial) {
                            it.vmSerial = vmInfo.serial
                            requireViewUpdate = true
                        }
                        if (vmInfo.nameToShow != it.nameToShow) {
                            it.nameToShow = vmInfo.nameToShow
                            requireViewUpdate = true
                        }
                        if (vmInfo.logoUrl != it.logoUrl) {
                            it.logoUrl = vmInfo.logoUrl
                            requireViewUpdate = true
                        }
                        if (requireViewUpdate) {
                            // setValue works here because viewModelScope runs on the main
                            // dispatcher.
                            vmInfoChanged.value = it
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops the scanner and posts the found or not-found state only if a scan is running and the
     * adapter is still enabled; if Bluetooth was turned off mid-scan, neither state is posted.
     */
    private fun stopScan() {
        if (scanning) {
            val adapter = bluetoothAdapter
            if (adapter != null && adapter.isEnabled) {
                bleScanner.stopScan(scanCallback)
                onScanStopping()
            }
        }
        // Reset unconditionally, so a second call only clears these fields again.
        scanCallback = null
        scanning = false
    }

    @SuppressLint("MissingPermission")
    private suspend fun startScan() {
        EventsLog.logEvent(Events.BEGIN_SCAN, BeginScanData())
        // An empty filter list reports every advertising device; selection happens by name in
        // onScanResultFound.
        val filters: MutableList<ScanFilter> = ArrayList()
        val settings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build()
        scanCallback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                // Each result gets its own coroutine because onScanResultFound suspends and the
                // callback cannot.
                viewModelScope.launch {
                    onScanResultFound(result)
                }
            }
        }
        // initialize reaches this only after triggerAdapterStatus confirmed the adapter is
        // non-null and enabled.
        bleScanner = bluetoothAdapter!!.bluetoothLeScanner
        bleScanner.startScan(filters, settings, scanCallback)
        scanning = true
        // The finally block makes stopScan run even when the coroutine is cancelled during the
        // wait, for example when viewModelScope is cleared.
        try {
            kotlinx.coroutines.delay(SCAN_DELAY)
        } finally {
            stopScan()
        }
    }


    @SuppressLint("MissingPermission")
    suspend fun onScanResultFound(scanResult: ScanResult) {
        val device = scanResult.device
        var hasAlgoConnected = false
        // Results whose cleaned name is null are ignored.
        val name = MultiWalletManager.cleanOnlineChar(device.name) ?: return
        // A device is accepted if its name is already in the multi-wallet list, or if it matches
        // BleConnectionRegex and getWallet's callback reports it valid.
        if (MultiWalletManager.checkDeviceNameInMultiWallet(name)) {
            hasAlgoConnected = true
        } else if (MultiWalletManager.checkDeviceNameWithRegex(name,null, BleConnectionRegex.value)) {
            getWallet(null, name) { isValid ->
                hasAlgoConnected = isValid
            }
        }

        // Also requires the advertisement to be connectable before the device is listed.
        if (hasAlgoConnected && ConnectionManager.isDeviceConnectable(scanResult)) {
            val bleAddr = device.address
            // Repeated advertisements from the same machine during one scan are recorded only
            // once.
            val dev: VendingMachine? = devicesFound.find { it.bleAddress == bleAddr }
            if (dev == null) {
                val vm = VmUtil.parseVendingMachine(device.address, device.name)
                Log.d(TAG, "Connectable device found: ${device.name} ${device.address}")
                devicesFound.add(vm)
                // Fills in locally stored details right away, before the scan ends.
                retrieveVmInfo(vm)
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun retrieveVmInfo(vm: VendingMachine) {
        // The Realm instance is closed when use returns; nothing is posted when no local record
        // exists.
        Realm.getDefaultInstance().use { realm ->
            val vmOldInfo = repository.getLocalVmNameToShow(vm, realm)
            vmOldInfo?.let {
                vm.vmSerial = it.serial
                vm.nameToShow = it.nameToShow
                vm.logoUrl = it.logoUrl
                vmInfoChanged.postValue(vm)
            }
        }
    }


    override suspend fun proceedToConnection(vm: VendingMachine, modeSelected: VmMode) {
       // Do nothing
    }

    override fun onCreditCardFlowInterrupted() {
        // Do nothing
    }

    /**
     * A click always makes the first attempt without forceSend; only the already-opened dialog
     * resends with it.
     */
    suspend fun onVmClicked(bleAddress: String, activity: Activity, args: ScanSalePointForReportFragmentArgs) {
        onVmSelected(bleAddress, tapNfc = false, activity = activity, forceSend = false, args)
    }

    suspend fun onVmSelected(bleAddr: String, tapNfc: Boolean, activity: Activity, forceSend: Boolean, args: ScanSalePointForReportFragmentArgs) {
        // This is the showLoading LiveData event, not the private showLoading function above.
        showLoading.postValue(Event(true))
        val result = wrapApiCall {
            reportsRepo.openVmCreditProblemTicket(
                amount = args.amount.toDouble(),
                selectedDateTime = args.issueTime,
                note = args.notes,
                hasNfc = args.hasNfc,
                forceSend = forceSend,
                bleAddress = FormatUtil.cleanMacAddress(bleAddr))
        }
        showLoading.postValue(Event(false))
        if (result is ResultWrapper.Success) {
            if (result.response.isSuccessful) {
                // Records that the wallet now has ticket history before signalling success to the
                // view.
                SupportHistoryManager.updateWalletHasTicketHistory()
                successfullySent.postValue(Event(Unit))
            } else if (result.response.code() == 400) {
                if (result.response.errorBody() != null) {
                    // The error body is read once as plain text and compared with the numeric
                    // code's string form.
                    val response = result.response.errorBody()?.charStream()?.readText()
                    if (response == ErrorCodes.TICKET_ALREADY_OPENED.toString()) {
                        AlertDialogManager.showNewAlertDialog(
                            activity,
                            Alert.SimpleWithMessage(
                                titleRes = R.string.notice_dialog_title,
                                message = activity.getString(R.string.ticket_already_opened),
                                secondaryButtonRes = R.string.registration_cancel_button,
                                secondaryButtonClick = {
                                    activity.finish()
                                },
                                buttonRes = R.string.generic_continue,
                                buttonClick = {
                                    viewModelScope.launch {
                                        // Continue resends the same ticket with forceSend set to
                                        // true; Cancel finishes the activity.
                                        onVmSelected(bleAddr, tapNfc, activity, forceSend = true, args)
                                    }
                                }
                            )
                        )
                    } else {
                        showGenericErrorFullScreen()
                    }
                } else {
                    showGenericErrorFullScreen()
                }
            }
        } else if (result is ResultWrapper.Error) {
            // Failures reported as ResultWrapper.Error show the generic full-screen error with an
            // empty callback.
            showGenericErrorFullScreen {}
        }
    }
}
