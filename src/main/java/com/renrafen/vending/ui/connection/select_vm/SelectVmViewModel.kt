/*
 * Runs a 5-second low-latency BLE scan and keeps the machines whose cleaned names pass the
 * multi-wallet checks and that are connectable. Each kept machine gets the name, serial and logo
 * stored locally in Realm before the list is published. NFC tags carry an application package and
 * a BLE address. An address not scanned yet is parked in pendingTagAddress and matched as results
 * arrive. proceedToConnection and onCreditCardFlowInterrupted override base hooks and turn them
 * into the navigation and close events the fragment observes.
 */
package com.renrafen.vending.ui.connection.select_vm

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.manager.NfcManager
import com.renrafen.vending.manager.bluetooth.BleConnectionRegex
import com.renrafen.vending.manager.bluetooth.BleConnectionStats
import com.renrafen.vending.manager.bluetooth.ConnectionManager
import com.renrafen.vending.manager.multiwallet.MultiWalletManager
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.repository.ConnectionRepository
import com.renrafen.vending.ui.base.BaseConnectionViewModel
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.VmUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import io.realm.Realm
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Machine selection of the connection flow: a BLE scan lists the connectable machines; a tap on
 * one, or an NFC tag naming one, checks its possible uses and then opens the connection screen.
 */
@HiltViewModel
class SelectVmViewModel @Inject constructor(
    private val bluetoothAdapter: BluetoothAdapter?,
    private val nfcManager: NfcManager,
    override val repository: ConnectionRepository,
    bleConnectionStats: BleConnectionStats
) : BaseConnectionViewModel(bleConnectionStats) {

    /**
     * Receives a fresh copy of devicesFound each time a machine is added.
     */
    val vmList by lazy { MutableLiveData<List<VendingMachine>>() }
    val vmInfoChanged by lazy { MutableLiveData<VendingMachine>() }
    val title by lazy { MutableLiveData<Int>() }
    val description by lazy { MutableLiveData<Int>() }
    val retryButtonVisible by lazy { MutableLiveData<Boolean>() }
    /**
     * Wrapped in Event, so each wrong-app tag shows the dialog once.
     */
    val wrongAppNavigation by lazy { MutableLiveData<Event<Unit>>() }
    val vmConnectionNavigation by lazy { MutableLiveData<Event<Pair<VendingMachine, VmMode>>>() }

    /**
     * Holds every machine added in the current scan, unique by BLE address; it is cleared when a
     * scan starts.
     */
    private val devicesFound = ArrayList<VendingMachine>()
    private var scanCallback: ScanCallback? = null
    /**
     * Blocks a second scan while one runs; it is reset in the finally block, even on cancellation.
     */
    private var scanning = false
    /** BLE address read from an NFC tag whose machine the running scan has not found yet. */
    private var pendingTagAddress: String? = null
    /**
     * Lets a tag that was matched late go through checkPossibleVmUse with an Activity; it is
     * replaced on every startScan and manageNfcIntent.
     */
    private var activity: Activity? = null

    companion object {
        /**
         * Length of the scan window in milliseconds, that is 5 seconds.
         */
        private const val SCAN_DELAY = 5000L
    }

    @SuppressLint("MissingPermission")
    suspend fun startScan(activity: Activity) {
        // Stored even when the scan is then skipped, so a pending tag still has an Activity.
        this.activity = activity
        // Without a Bluetooth adapter nothing is scanned and the screen is left unchanged.
        val adapter = bluetoothAdapter ?: return
        // With Bluetooth off it also returns at once, without the not-found message or the retry
        // button.
        if (scanning || !adapter.isEnabled) return
        devicesFound.clear()
        // Uses setValue, so startScan has to run on the main thread, as it does from the
        // fragment's lifecycleScope.
        vmList.value = emptyList()
        title.postValue(R.string.select_vm_subtitle_searching)
        description.postValue(R.string.select_vm_description_searching)
        retryButtonVisible.postValue(false)
        val callback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                // ScanCallback can be called off the main thread; viewModelScope runs
                // onScanResultFound on the main dispatcher, where setValue and the devicesFound
                // list are touched.
                viewModelScope.launch { onScanResultFound(result) }
            }
        }
        scanCallback = callback
        val scanner = adapter.bluetoothLeScanner
        // An empty filter list reports every advertising device, and the name checks below do the
        // filtering.
        scanner.startScan(emptyList(), ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), callback)
        scanning = true
        try {
            // The scan lasts exactly this delay; cancelling the caller's coroutine ends it early
            // through finally.
            delay(SCAN_DELAY)
        } finally {
            // Whether or not stopScan is called, the callback and the flag are reset, so a later
            // startScan can run.
            if (adapter.isEnabled) scanner.stopScan(callback)
            scanCallback = null
            scanning = false
        }
        // When at least one machine was found, the searching title and description stay as they
        // were.
        if (devicesFound.isEmpty()) {
            title.postValue(R.string.select_vm_subtitle_not_found)
            description.postValue(R.string.select_vm_description_not_found)
            retryButtonVisible.postValue(true)
        }
    }

    @SuppressLint("MissingPermission")
    private suspend fun onScanResultFound(scanResult: ScanResult) {
        val device = scanResult.device
        // Results for which cleanOnlineChar gives null are dropped.
        val name = MultiWalletManager.cleanOnlineChar(device.name) ?: return
        var hasAlgoConnected = false
        // A name already known to the multi-wallet passes at once; otherwise it must match the BLE
        // regex and then pass getWallet's check.
        if (MultiWalletManager.checkDeviceNameInMultiWallet(name)) {
            hasAlgoConnected = true
        } else if (MultiWalletManager.checkDeviceNameWithRegex(name, null, BleConnectionRegex.value)) {
            // hasAlgoConnected is read right after getWallet returns, so only a callback made
            // before that counts.
            getWallet(null, name) { isValid -> hasAlgoConnected = isValid }
        }
        if (!hasAlgoConnected || !ConnectionManager.isDeviceConnectable(scanResult)) return
        // The scanner reports the same device many times; for example, ten adverts from one
        // address add it once.
        if (devicesFound.any { it.bleAddress == device.address }) return
        // Parsed from the raw device name, not the cleaned one used for the checks.
        val vm = VmUtil.parseVendingMachine(device.address, device.name)
        // use closes this Realm instance when the lookup ends.
        Realm.getDefaultInstance().use { realm ->
            repository.getLocalVmNameToShow(vm, realm)?.let {
                vm.vmSerial = it.serial
                vm.nameToShow = it.nameToShow
                vm.logoUrl = it.logoUrl
            }
        }
        devicesFound.add(vm)
        // A copy is posted, so the observer never holds the list this method keeps adding to.
        vmList.value = ArrayList(devicesFound)
        // The machine a tag named was not yet in the list when the tag was read.
        if (vm.bleAddress.equals(pendingTagAddress, ignoreCase = true)) {
            pendingTagAddress = null
            // The pending address is cleared even when no Activity is stored, and the tag is then
            // not acted on.
            activity?.let { checkPossibleVmUse(vm, tapNfc = true, activity = it) }
        }
    }

    suspend fun onVmClicked(vm: VendingMachine, activity: Activity) {
        checkPossibleVmUse(vm, tapNfc = false, activity = activity)
    }

    /**
     * A tag written for another application shows the wrong-app error; otherwise the machine it
     * names is selected at once when scanned already, or as soon as the scan finds it.
     */
    suspend fun manageNfcIntent(intent: Intent, activity: Activity) {
        this.activity = activity
        // A tag without an application package is ignored, with nothing shown.
        val applicationPackage = nfcManager.retrieveAppBundleFromNfcIntent(intent) ?: return
        // Only tags written for this application's own package name go on.
        if (applicationPackage != activity.packageName) {
            wrongAppNavigation.postValue(Event(Unit))
            return
        }
        // A tag without a BLE address is ignored.
        val bleAddress = nfcManager.retrieveBleAddressFromNfcIntent(intent) ?: return
        // The match ignores case, so a tag with "aa:bb" finds a machine scanned as "AA:BB".
        val vm = devicesFound.find { it.bleAddress.equals(bleAddress, ignoreCase = true) }
        if (vm != null) {
            checkPossibleVmUse(vm, tapNfc = true, activity = activity)
        } else {
            // Parked before startScan, which returns at once if a scan is running; that scan then
            // picks the address up as results come in.
            pendingTagAddress = bleAddress
            startScan(activity)
        }
    }

    suspend fun onModeClicked(vm: VendingMachine, mode: VmMode, activity: Activity) {
        selectVmModeAndProceed(vm, mode, activity)
    }

    override suspend fun proceedToConnection(vm: VendingMachine, modeSelected: VmMode) {
        // The fragment observes this and navigates to the connection screen with the machine and
        // mode.
        vmConnectionNavigation.postValue(Event(vm to modeSelected))
    }

    override fun onCreditCardFlowInterrupted() {
        // The fragment observes closeNavigation and finishes its activity.
        closeNavigation.postValue(Event(Unit))
    }
}
