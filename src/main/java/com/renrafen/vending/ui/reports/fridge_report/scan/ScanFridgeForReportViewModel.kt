/*
 * Runs a five-second Bluetooth LE scan and turns its results into the screen's state. initialize
 * first checks Bluetooth, location, airplane mode, the internet and, from Android 12, the
 * nearby-devices permission. Each missing item posts its own settings event, and only when all
 * pass does startScanning reset the list and loader. It then starts the scanner, waits SCAN_DELAY
 * and stops the scan in a finally block. Matching devices collect in devicesFound from the
 * scanner's callback, and stopScan publishes them or the not-found state. The tapped machine's
 * address goes with the navigation arguments to the reports repository, and a success updates the
 * ticket history flag.
 */
package com.renrafen.vending.ui.reports.fridge_report.scan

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
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.manager.PermissionManager
import com.renrafen.vending.manager.bluetooth.ConnectionManager
import com.renrafen.vending.manager.multiwallet.MultiWalletManager
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.repository.ReportsRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.support_requests_history.SupportHistoryManager
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.VmUtil
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.os.SettingsHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The fridge report's last step: a Bluetooth scan lists the fridges of the user's wallets nearby; the one picked is
 * the fridge of the report, sent as a FRIDGE ticket with the note and time of the previous step.
 */
@HiltViewModel
class ScanFridgeForReportViewModel @Inject constructor(
    private val bluetoothAdapter: BluetoothAdapter?,
    private val permissionManager: PermissionManager,
    private val repository: ReportsRepository
) : BaseViewModel() {

    /**
     * Set by startScan before the scan starts. stopScan reads it only while scanning is true, and
     * by then it is always initialized.
     */
    private lateinit var bleScanner: BluetoothLeScanner
    /**
     * Kept so the same callback instance can be passed to stopScan. It is cleared after every
     * stop.
     */
    private var scanCallback: ScanCallback? = null
    /**
     * True from the scanner start until stopScan. It stops initialize from starting a second scan,
     * and stops stopScan from stopping a scan that never started.
     */
    private var scanning = false
    /**
     * Filled by the scan callback during one scan and copied into vmList when the scan ends. It is
     * cleared at the start of each new scan.
     */
    private val devicesFound = ArrayList<VendingMachine>()

    val vmInfoChanged by lazy { MutableLiveData<VendingMachine>() }
    val vmList by lazy { MutableLiveData<List<VendingMachine>>() }
    val animationRepeat by lazy { MutableLiveData<Int>() } // -1 infinity, 0 1 time
    val animationSpeed by lazy { MutableLiveData<Float>() }
    val animationRaw by lazy { MutableLiveData<Int>() }
    val title by lazy { MutableLiveData<Int>() }
    val description by lazy { MutableLiveData<Int>() }
    val retryButtonVisible by lazy { MutableLiveData<Boolean>() }
    val wrongAppNavigation by lazy { MutableLiveData<Event<Unit>?>() }
    val successfullySent by lazy { MutableLiveData<Event<Unit>>() }
    val changeAnimationVisibility by lazy { MutableLiveData<Event<Int>>() }
    /**
     * Posted after the individual request events whenever any check fails. Only the cards whose
     * events were posted apply.
     */
    val submitSettingsList by lazy { MutableLiveData<Unit>() }
    val restartScan by lazy { MutableLiveData<Unit>() }
    val gpsPermissionRequest by lazy { MutableLiveData<Event<Unit>>() }
    val gpsSettingsRequest by lazy { MutableLiveData<Unit>() }
    val bluetoothSettingsRequest by lazy { MutableLiveData<Unit>() }
    val nearLocationSettingsRequest by lazy { MutableLiveData<Unit>() }
    val aeroplaneSettingsRequest by lazy { MutableLiveData<Unit>() }
    val internetConnectionSettingsRequest by lazy { MutableLiveData<Unit>() }

    companion object {
        /**
         * The scan runs 5000 ms, five seconds, before stopScan.
         */
        private const val SCAN_DELAY = 5000L
    }

    /** Scans when Bluetooth, location, nearby devices and the internet are usable; otherwise the settings cards show. */
    suspend fun initialize(activity: Activity?, context: Context) {
        // A call made while a scan runs returns at once, so repeated calls never start a second
        // scanner.
        if (scanning) return
        if (triggerAdapterStatus(activity, context)) {
            startScanning()
        } else {
            submitSettingsList.postValue(Unit)
        }
    }

    /**
     * Posts one event for each unmet condition and returns true only if none is unmet. activity
     * must not be null, because its content resolver is read for airplane mode.
     */
    private fun triggerAdapterStatus(activity: Activity?, context: Context): Boolean {
        val bluetoothOff = bluetoothAdapter == null || !bluetoothAdapter.isEnabled
        val gpsActive = SettingsHelper.getLocationMode(activity) != Settings.Secure.LOCATION_MODE_OFF
        // The location card shows when the permission is missing or location is off.
        val gpsCard = !permissionManager.hasGpsPermission() || !gpsActive
        val aeroplaneModeOn = Settings.System.getInt(activity!!.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
        val internet = OSUtils.hasInternetConnection(activity)
        val nearDevicesMissing = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            ContextCompat.checkSelfPermission(context, BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED

        if (gpsCard) {
            // With location on, only the permission can be missing, so the permission is asked
            // for. With location off, the settings event is posted instead, even if the permission
            // is missing too.
            if (gpsActive) gpsPermissionRequest.postValue(Event(Unit)) else gpsSettingsRequest.postValue(Unit)
        }
        if (bluetoothOff) bluetoothSettingsRequest.postValue(Unit)
        if (nearDevicesMissing) nearLocationSettingsRequest.postValue(Unit)
        if (aeroplaneModeOn) aeroplaneSettingsRequest.postValue(Unit)
        // Airplane mode also cuts the internet, so in that case only the airplane card shows for
        // both problems.
        if (!internet && !aeroplaneModeOn) internetConnectionSettingsRequest.postValue(Unit)
        // Example: Bluetooth on, location permission held, location on, airplane mode off,
        // internet on, and the nearby permission granted (or Android below 12) gives true. Any
        // single failure gives false.
        return !bluetoothOff && !gpsCard && !aeroplaneModeOn && internet && !nearDevicesMissing
    }

    private suspend fun startScanning() {
        // vmList is set with setValue, which requires the main thread, so the calling coroutine
        // must run there.
        devicesFound.clear()
        vmList.value = emptyList()
        changeAnimationVisibility.postValue(Event(0))
        // The loader loops without end at normal speed until stopScan switches it to a single
        // play.
        animationRepeat.postValue(-1)
        animationSpeed.postValue(1f)
        animationRaw.postValue(R.raw.icn_loader_grey)
        title.postValue(R.string.searching_vm_for_reports)
        description.postValue(R.string.select_vm_description_searching)
        retryButtonVisible.postValue(false)
        startScan()
    }

    @SuppressLint("MissingPermission")
    private suspend fun startScan() {
        // No filters are passed, so every advertising device reaches onScanResultFound, which does
        // all the filtering.
        val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
        scanCallback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                onScanResultFound(result)
            }
        }
        bleScanner = bluetoothAdapter!!.bluetoothLeScanner
        bleScanner.startScan(ArrayList<ScanFilter>(), settings, scanCallback)
        // Set only after the scanner has started, so stopScan never stops a scanner that was not
        // started.
        scanning = true
        // If the coroutine is cancelled during the delay, the finally block still stops the
        // scanner and resets the state.
        try {
            delay(SCAN_DELAY)
        } finally {
            stopScan()
        }
    }

    @SuppressLint("MissingPermission")
    private fun stopScan() {
        // If Bluetooth was turned off during the scan, the loader and list are left as they are.
        // The callback and flag are still reset below.
        if (scanning && bluetoothAdapter?.isEnabled == true) {
            bleScanner.stopScan(scanCallback)
            changeAnimationVisibility.postValue(Event(0))
            // The loader now plays once at double speed, as the success or failure animation.
            animationRepeat.postValue(0)
            animationSpeed.postValue(2f)
            // When no matching fridge was found, the not-found texts and a retry button show.
            if (devicesFound.isEmpty()) {
                animationRaw.postValue(R.raw.icn_failed_white)
                title.postValue(R.string.select_vm_subtitle_not_found)
                description.postValue(R.string.select_vm_description_not_found)
                retryButtonVisible.postValue(true)
            } else {
                animationRaw.postValue(R.raw.icn_success_white)
                title.postValue(R.string.select_vm_subtitle_searching)
                retryButtonVisible.postValue(false)
                // A copy is published, so clearing devicesFound at the next scan does not change
                // the list the screen holds.
                vmList.value = ArrayList(devicesFound)
            }
        }
        // Reset on every path, so initialize can start a new scan.
        scanCallback = null
        scanning = false
    }

    /** A fridge (type 7 or 8) of one of the user's wallets, connectable, listed once. */
    @SuppressLint("MissingPermission")
    private fun onScanResultFound(scanResult: ScanResult) {
        val device = scanResult.device
        // A device is ignored when the name cleaner returns null for its name.
        val name = MultiWalletManager.cleanOnlineChar(device.name) ?: return
        // Only names that belong to the user's wallets, and only connectable advertisements, pass.
        if (!MultiWalletManager.checkDeviceNameInMultiWallet(name) || !ConnectionManager.isDeviceConnectable(scanResult)) return
        // Scan results repeat for the same device, so a device already listed in this scan is
        // skipped by its address.
        if (devicesFound.any { it.bleAddress == device.address }) return
        // The raw device name, not the cleaned one, is parsed.
        val vm = VmUtil.parseVendingMachine(device.address, device.name)
        if (vm.vmType == 7 || vm.vmType == 8) devicesFound.add(vm)
    }

    /**
     * Shows loading around the request. Success is posted only when the call was wrapped as a
     * success and the HTTP response is successful. Any other outcome shows the generic full-screen
     * error.
     */
    suspend fun onVmClicked(bleAddress: String, activity: Activity, args: ScanFridgeForReportFragmentArgs) {
        showLoading.postValue(Event(true))
        val result = wrapApiCall {
            // The address is cleaned before it is sent. The issue time, notes and NFC flag come
            // from the previous step's navigation arguments.
            repository.openFridgeTicket(FormatUtil.cleanMacAddress(bleAddress), args.issueTime, args.notes, args.hasNfc)
        }
        showLoading.postValue(Event(false))
        if (result is ResultWrapper.Success && result.response.isSuccessful) {
            // Marks that the wallet now has ticket history before the screen is told of the
            // success.
            SupportHistoryManager.updateWalletHasTicketHistory()
            successfullySent.postValue(Event(Unit))
        } else {
            showGenericErrorFullScreen()
        }
    }
}
