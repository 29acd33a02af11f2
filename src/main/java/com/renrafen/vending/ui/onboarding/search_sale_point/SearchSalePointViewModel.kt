/*
 * Drives the sale point search. initialize checks every setting the scan needs and either starts a
 * five-second Bluetooth LE scan or asks the fragment for its settings cards. Scan results arrive
 * on the scanner's callback and are handed to coroutines that add the names of machines of known
 * wallets to devicesFound. When the delay ends, stopScan(false) groups those names by wallet brand
 * and posts one of three navigation events. Results go out through LiveData set with postValue,
 * and scanCallback and scanning are shared between startScan and stopScan.
 */
package com.renrafen.vending.ui.onboarding.search_sale_point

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
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.manager.PermissionManager
import com.renrafen.vending.manager.bluetooth.BleConnectionRegex
import com.renrafen.vending.manager.bluetooth.BleConnectionStats
import com.renrafen.vending.manager.bluetooth.ConnectionManager
import com.renrafen.vending.manager.multiwallet.MultiWalletManager
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.repository.ConnectionRepository
import com.renrafen.vending.ui.activity.MainPageActivity
import com.renrafen.vending.ui.base.BaseConnectionViewModel
import com.renrafen.vending.ui.onboarding.multiwalletDestination.model.WalletData
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.VmUtil
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.os.SettingsHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Onboarding search of the sale point: checks Bluetooth, location, near-device permission,
 * aeroplane mode and connection (each missing one becomes a card in the fragment), then scans for
 * vending machines over Bluetooth LE and offers the wallets of the machines found.
 */
@HiltViewModel
class SearchSalePointViewModel @Inject constructor(
    private val bluetoothAdapter: BluetoothAdapter?,
    private val permissionManager: PermissionManager,
    override val repository: ConnectionRepository,
    bleConnectionStats: BleConnectionStats
) : BaseConnectionViewModel(bleConnectionStats) {

    /**
     * Set in startScan before the scan starts; stopScan only touches it while scanning is true,
     * which is set after it.
     */
    private lateinit var bleScanner: BluetoothLeScanner
    private var scanCallback: ScanCallback? = null
    /**
     * True from the start of a scan until stopScan. It lets the delayed stop in startScan be
     * skipped when the scan was already stopped, and keeps onScanStopped from running twice.
     */
    private var scanning = false

    val vmInfoChanged by lazy { MutableLiveData<VendingMachine>() }
    val animationRepeat by lazy { MutableLiveData<Int>() } // -1 infinity, 0 1 time
    val animationSpeed by lazy { MutableLiveData<Float>() }
    val animationRaw by lazy { MutableLiveData<Int>() }
    /**
     * Posted both when a check fails and when a scan stops, so the loader ends in either case.
     */
    val animationStop by lazy { MutableLiveData<Unit>() }

    val gpsPermissionRequest by lazy { MutableLiveData<Event<Unit>>() }
    val bluetoothSettingsRequest by lazy { MutableLiveData<Unit>() }
    val aeroplaneSettingsRequest by lazy { MutableLiveData<Unit>() }
    val nearDeviceSettingsRequest by lazy { MutableLiveData<Unit>() }
    val internetConnectionSettingsRequest by lazy { MutableLiveData<Unit>() }
    /** First: location is off (settings card); second: near-device permission missing. */
    val multiPermissionsRequest by lazy { MutableLiveData<Pair<Boolean, Boolean>>() }
    /**
     * Posted by initialize after triggerAdapterStatus has posted the request of each failing
     * check.
     */
    val submitSettingsList by lazy { MutableLiveData<Unit>() }
    /**
     * Posted when a scan ends with no wallet found.
     */
    val restartScan by lazy { MutableLiveData<Unit>() }

    /** Wallet name and wallet brand of the one sale point found. */
    val salePointNavigation by lazy { MutableLiveData<Pair<String?, String?>>() }
    /** The wallets found, when the machines nearby belong to more than one. */
    val goToMultiWalletFragment by lazy { MutableLiveData<List<WalletData>>() }
    /**
     * Name of the first machine of the single wallet found, posted just before
     * salePointNavigation.
     */
    val saveBleName by lazy { MutableLiveData<String>() }

    /** Names of the machines of a known wallet found in this scan, in order of discovery. */
    private val devicesFound = linkedSetOf<String>()

    companion object {
        // Scan length in milliseconds, passed to delay.
        private const val SCAN_DELAY = 5000L
        // Step name sent to the server and stored locally when registration is skipped.
        private const val REGISTRATION_COMPLETED = "REGISTRATION_COMPLETED"
    }

    /**
     * activity may be null; then the near-device check passes and aeroplane mode counts as off.
     */
    suspend fun initialize(activity: Activity?) {
        if (triggerAdapterStatus(activity)) {
            startScanning()
        } else {
            submitSettingsList.postValue(Unit)
        }
    }

    /**
     * Posts a request for every setting that stops the scan and returns true only when none does.
     */
    fun triggerAdapterStatus(activity: Activity?): Boolean {
        // A null adapter counts as Bluetooth off. The scan, which asserts the adapter non-null,
        // therefore only starts with an adapter present.
        val bluetoothOff = bluetoothAdapter == null || !bluetoothAdapter.isEnabled
        val gpsActive = isGpsActive(activity)
        val gpsPermission = permissionManager.hasGpsPermission()
        // With no activity the permission can't be checked, so it counts as granted.
        val nearDevicePermission = activity == null || hasNearDevicesPermission(activity)
        val aeroplaneModeOn = isAeroplaneModeOn(activity)
        val internet = OSUtils.hasInternetConnection(activity)

        // Permission missing: ask for it; location off: the settings card.
        if (!gpsPermission) gpsPermissionRequest.postValue(Event(Unit))
        // Both conditions travel in one pair. For example, location on with the permission missing
        // posts (false, true).
        if (!gpsActive || !nearDevicePermission) multiPermissionsRequest.postValue(Pair(!gpsActive, !nearDevicePermission))
        if (bluetoothOff) bluetoothSettingsRequest.postValue(Unit)
        if (aeroplaneModeOn) aeroplaneSettingsRequest.postValue(Unit)
        // With aeroplane mode on the missing connection is expected: only its card is shown.
        if (!internet && !aeroplaneModeOn) internetConnectionSettingsRequest.postValue(Unit)

        // Every failing check has already posted its request by here, and all six checks must pass
        // for true.
        return if (!bluetoothOff && gpsActive && gpsPermission && nearDevicePermission && !aeroplaneModeOn && internet) {
            true
        } else {
            animationStop.postValue(Unit)
            false
        }
    }

    /**
     * Below Android M the location mode isn't read and location counts as on.
     */
    private fun isGpsActive(activity: Activity?): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SettingsHelper.getLocationMode(activity) != Settings.Secure.LOCATION_MODE_OFF
        } else true

    /**
     * BLUETOOTH_SCAN is only checked from Android S; on earlier versions the permission counts as
     * granted.
     */
    fun hasNearDevicesPermission(context: Context): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(context, BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
        } else true

    /**
     * A missing value defaults to 0 and is read as off, as is a null activity.
     */
    private fun isAeroplaneModeOn(activity: Activity?): Boolean =
        activity != null && Settings.System.getInt(activity.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0

    private suspend fun startScanning() {
        // Clearing first keeps names from an earlier scan out of this scan's result.
        devicesFound.clear()
        animationRepeat.postValue(-1)
        animationSpeed.postValue(1f)
        animationRaw.postValue(R.raw.icn_loader_grey)
        startScan()
    }

    @SuppressLint("MissingPermission")
    private suspend fun startScan() {
        // With no filters every advertising device is reported, and the name checks happen in
        // onScanResultFound.
        val filters: MutableList<ScanFilter> = ArrayList()
        val settings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build()
        scanCallback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                // onScanResultFound suspends, so each result gets its own coroutine in
                // viewModelScope.
                viewModelScope.launch { onScanResultFound(result) }
            }
        }
        // The adapter is non-null here, because initialize only starts scanning after
        // triggerAdapterStatus found Bluetooth on.
        bleScanner = bluetoothAdapter!!.bluetoothLeScanner
        bleScanner.startScan(filters, settings, scanCallback)
        scanning = true
        // The coroutine that called initialize stays suspended here for the whole scan.
        delay(SCAN_DELAY)
        // Skipped when stopScan already ran during the delay; otherwise the scan ends here and its
        // result is handled.
        if (scanning) {
            stopScan(requireStartScan = false)
        }
    }

    /**
     * Stops a running scan. With requireStartScan the user is leaving the search, so the machines
     * found are not offered; otherwise the result of the scan is handled.
     */
    @SuppressLint("MissingPermission")
    fun stopScan(requireStartScan: Boolean) {
        // Captured before scanning is reset, so the result is handled only when this call actually
        // ended a scan.
        val wasScanning = scanning
        if (scanning) {
            val adapter = bluetoothAdapter
            // The scanner is told to stop only while Bluetooth is still on; otherwise only the
            // state is reset.
            if (adapter != null && adapter.isEnabled) {
                bleScanner.stopScan(scanCallback)
            }
        }
        scanCallback = null
        scanning = false
        if (wasScanning && !requireStartScan) {
            onScanStopped()
        }
    }

    @SuppressLint("MissingPermission")
    private suspend fun onScanResultFound(scanResult: ScanResult) {
        val device = scanResult.device
        // Devices with no name are ignored.
        val name = MultiWalletManager.cleanOnlineChar(device.name) ?: return
        // A machine advertises repeatedly, so a name already found is skipped, and non-connectable
        // advertisements are skipped as well.
        if (devicesFound.contains(name) || !ConnectionManager.isDeviceConnectable(scanResult)) return
        if (!VmUtil.isBleNameCorrectlyFormatted(name)) return
        var known = MultiWalletManager.checkDeviceNameInMultiWallet(name)
        if (!known && MultiWalletManager.checkDeviceNameWithRegex(name, null, BleConnectionRegex.value)) {
            // The wallet of the machine is fetched and saved, so its brand can be read by name.
            getWallet(null, name) { isValid -> known = isValid }
        }
        // known is read after getWallet returns, so a fetched name is added only if the callback
        // has set known to true by then.
        if (known) devicesFound.add(name)
    }

    /**
     * One wallet among the machines found goes straight to its privacy policy, several go to the
     * wallet choice, none searches again.
     */
    private fun onScanStopped() {
        // The loader stops whatever the outcome.
        animationStop.postValue(Unit)
        val wallets = LinkedHashMap<String, WalletData>()
        var firstBleName: String? = null
        // Names whose brand can't be resolved are skipped; the first resolved name becomes
        // firstBleName.
        devicesFound.forEach { name ->
            val brand = MultiWalletManager.getWalletBrandByDeviceName(name) ?: return@forEach
            if (firstBleName == null) firstBleName = name
            // There is one WalletData per brand, in discovery order, and the name falls back to
            // the brand. For example, A1 and A2 of brand X plus B1 of brand Y give wallets X then
            // Y, which open the wallet choice.
            wallets.getOrPut(brand) {
                WalletData(walletId = brand, walletName = MultiWalletManager.getWalletBrandNameByDeviceName(name) ?: brand)
            }
        }
        when {
            wallets.isEmpty() -> restartScan.postValue(Unit)
            wallets.size == 1 -> {
                val wallet = wallets.values.first()
                // Every resolved name shares the single wallet's brand, so firstBleName belongs to
                // that wallet.
                firstBleName?.let { saveBleName.postValue(it) }
                salePointNavigation.postValue(Pair(wallet.walletName, wallet.walletId))
            }
            else -> goToMultiWalletFragment.postValue(wallets.values.toList())
        }
    }

    /**
     * The user goes on without a wallet: the server is told the registration is complete and the
     * main page opens.
     */
    suspend fun skipRegistration(context: Context, activity: Activity) {
        showLoading.postValue(Event(true))
        val result = repository.skipRegistrationStep(REGISTRATION_COMPLETED)
        // The loader is hidden before the result is checked, whichever way the call ended.
        showLoading.postValue(Event(false))
        when (result) {
            is ResultWrapper.Success -> {
                // The step is recorded locally only after the server accepted it. The main page
                // then starts and this activity finishes, so it leaves the back stack.
                RealmManager.setUserRegistration(UserDAO.getUserId(), REGISTRATION_COMPLETED)
                activity.startActivity(Intent(context, MainPageActivity::class.java))
                activity.finish()
            }
            else -> showGenericErrorFullScreen()
        }
    }

    /**
     * This screen only finds the sale point and never connects to a machine.
     */
    override suspend fun proceedToConnection(vm: VendingMachine, modeSelected: VmMode) {
        // Do nothing
    }

    override fun onCreditCardFlowInterrupted() {
        // Do nothing
    }
}
