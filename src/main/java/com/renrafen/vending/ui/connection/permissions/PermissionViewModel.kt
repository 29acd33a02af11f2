/*
 * Checks whether Bluetooth, location, the nearby-devices permission, airplane mode and internet
 * access allow a vending-machine connection, and tells the screen through LiveData what to show
 * next. initialize runs triggerAdapterStatus, which reads each condition into private flags, posts
 * one request signal for each unmet condition, and returns true only when every condition is met.
 * On success, initialize posts a navigation signal chosen by whether the flow started from an NFC
 * tag. Otherwise it posts submitSettingsList so the screen can present the needed settings. The
 * flags persist between calls and have setters, but each triggerAdapterStatus call overwrites all
 * six of them.
 */
package com.renrafen.vending.ui.connection.permissions

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.R
import com.renrafen.vending.manager.PermissionManager
import com.renrafen.vending.manager.bluetooth.BleConnectionStats
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.repository.ConnectionRepository
import com.renrafen.vending.ui.base.BaseConnectionViewModel
import com.renrafen.vending.ui.onboarding.multiwalletDestination.model.WalletData
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.os.SettingsHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Hilt injects the dependencies; bluetoothAdapter is nullable, and triggerAdapterStatus treats a
 * null adapter the same as a disabled one.
 */
@HiltViewModel
class PermissionViewModel @Inject constructor(
    private val bluetoothAdapter: BluetoothAdapter?,
    private val permissionManager: PermissionManager,
    override val repository: ConnectionRepository,
    bleConnectionStats: BleConnectionStats
) : BaseConnectionViewModel(bleConnectionStats) {

    /**
     * Each LiveData is created lazily on first access; values are sent with postValue, so LiveData
     * may merge several posts made before delivery into the last one.
     */
    val vmInfoChanged: MutableLiveData<VendingMachine> by lazy { MutableLiveData<VendingMachine>() }
    val vmList: MutableLiveData<List<VendingMachine>> by lazy { MutableLiveData<List<VendingMachine>>() }
    val aeroplaneSettingsRequest: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
    val nearLocationSettingsRequest: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
    val internetConnectionSettingsRequest: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
    val bluetoothSettingsRequest: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
    val gpsSettingsRequest: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
    val gpsPermissionRequest: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
    val animationRaw: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
    val animationRepeat: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val animationSpeed: MutableLiveData<Float> by lazy { MutableLiveData<Float>() }
    val animationStop: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
    val areSettingsCardsRequired: MutableLiveData<Triple<Boolean, Boolean, Boolean>> by lazy { MutableLiveData<Triple<Boolean, Boolean, Boolean>>() }
    /**
     * Unlike the bare Unit signals, this and goToVmNavigation wrap their value in Event.
     */
    val submitSettingsList: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }

    val goToVmNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }
    val goToHomeAfterTapNfcNavigation: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }

    val vmAnimationRepeat: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val vmAnimationSpeed: MutableLiveData<Float> by lazy { MutableLiveData<Float>() }
    val vmAnimationRaw: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    val title: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    val salePointNavigation: MutableLiveData<Pair<String, String>> by lazy { MutableLiveData<Pair<String, String>>() }

    val restartScan: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }

    val goToMultiWalletFragment: MutableLiveData<ArrayList<WalletData>> by lazy { MutableLiveData<ArrayList<WalletData>>() }

    /**
     * Keeps the injected stats in this class in addition to passing them to
     * BaseConnectionViewModel.
     */
    private var bleConnectionStats: BleConnectionStats = bleConnectionStats

    /**
     * These six flags hold the results of the last triggerAdapterStatus call.
     */
    private var hasInternetConnection: Boolean = false
    private var isBluetoothCardToShow: Boolean = false
    private var isGpsCardToShow: Boolean = false
    private var isNearDeviceCardToShow: Boolean = false
    private var isGpsActive: Boolean = false
    private var isAeroplaneModeOn: Boolean = false

    fun getHasInternetConnection(): Boolean = hasInternetConnection
    fun setHasInternetConnection(hasInternetConnection: Boolean) {
        this.hasInternetConnection = hasInternetConnection
    }
    fun isBluetoothCardToShow(): Boolean = isBluetoothCardToShow
    fun setBluetoothCardToShow(isBluetoothCardToShow: Boolean) {
        this.isBluetoothCardToShow = isBluetoothCardToShow
    }
    fun isGpsCardToShow(): Boolean = isGpsCardToShow
    fun setGpsCardToShow(isGpsCardToShow: Boolean) {
        this.isGpsCardToShow = isGpsCardToShow
    }
    fun isNearDeviceCardToShow(): Boolean = isNearDeviceCardToShow
    fun setNearDeviceCardToShow(isNearDeviceCardToShow: Boolean) {
        this.isNearDeviceCardToShow = isNearDeviceCardToShow
    }
    fun isGpsActive(): Boolean = isGpsActive
    fun setGpsActive(isGpsActive: Boolean) {
        this.isGpsActive = isGpsActive
    }
    fun isAeroplaneModeOn(): Boolean = isAeroplaneModeOn
    fun setAeroplaneModeOn(isAeroplaneModeOn: Boolean) {
        this.isAeroplaneModeOn = isAeroplaneModeOn
    }

    /**
     * Both outcomes are reported only through LiveData posts.
     */
    suspend fun initialize(activity: Activity?, context: Context?, isFromTagNfc: Boolean) {
        if (triggerAdapterStatus(activity, context)){
            // permessi e impostazioni sono a posto
            if (isFromTagNfc) goToHomeAfterTapNfcNavigation.postValue(Unit)
            else goToVmNavigation.postValue(Event(Unit))
        } else {
            submitSettingsList.postValue(Event(Unit))
        }
    }


    /**
     * activity must be non-null, because isAeroplaneModeOn dereferences it with !!.
     */
    fun triggerAdapterStatus(activity: Activity?, context: Context?): Boolean {
        // A null adapter gives null for isEnabled, which is not true, so the Bluetooth card is
        // shown.
        isBluetoothCardToShow = (bluetoothAdapter?.isEnabled != true)
        // The card is needed if the GPS permission is missing or location is off, so either fault
        // alone shows it.
        isGpsCardToShow = (!permissionManager.hasGpsPermission() || !isGpsActive(activity))
        isGpsActive = isGpsActive(activity)
        isAeroplaneModeOn = isAeroplaneModeOn(activity)
        hasInternetConnection = OSUtils.hasInternetConnection(activity)
        isNearDeviceCardToShow = !hasNearDevicesPermission(context)

        if (isGpsCardToShow) {
            if (isGpsActive) gpsPermissionRequest.postValue(Unit)
            else gpsSettingsRequest.postValue(Unit)
        }
        if (isBluetoothCardToShow) bluetoothSettingsRequest.postValue(Unit)
        if (isNearDeviceCardToShow) nearLocationSettingsRequest.postValue(Unit)

        if (isAeroplaneModeOn) aeroplaneSettingsRequest.postValue(Unit)
        // While airplane mode is on, only the airplane request is posted, even if there is no
        // internet connection.
        if (!hasInternetConnection && !isAeroplaneModeOn) internetConnectionSettingsRequest.postValue(Unit)

        // For example, Bluetooth on, GPS fine, no airplane mode and the scan permission granted
        // still returns false when there is no internet connection.
        if (!isBluetoothCardToShow && !isGpsCardToShow && !isAeroplaneModeOn && hasInternetConnection && !isNearDeviceCardToShow) {
            return true
        } else {
            // The stop signal is posted on every failing check.
            animationStop.postValue(Unit)
            return false
        }
    }

    private fun hasNearDevicesPermission(context: Context?): Boolean {
        // Below API 31 the BLUETOOTH_SCAN runtime permission does not exist, so the check counts
        // as passed. A null context also counts as passed.
        return (Build.VERSION.SDK_INT < 31
            || context == null
            || ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED)
    }

    fun isGpsActive(activity: Activity?): Boolean {
        // Below API 23 location is assumed active. From API 23 on, any non-zero mode from
        // SettingsHelper counts as active.
        return if (Build.VERSION.SDK_INT < 23) true
        else SettingsHelper.getLocationMode(activity) != 0
    }

    private fun isAeroplaneModeOn(activity: Activity?): Boolean {
        // The key comes from Settings.Global but is read through Settings.System.getInt. If the
        // setting is missing, the default of 0 reads as airplane mode off.
        return Settings.System.getInt(
            activity!!.contentResolver,
            Settings.Global.AIRPLANE_MODE_ON,
            0
        ) != 0
    }

    fun showVmNotFound() {
        // A repeat count of 0 at speed 2f plays the failure animation once, at double speed, on
        // the VM animation view.
        vmAnimationRepeat.postValue(0)
        vmAnimationSpeed.postValue(2f)
        vmAnimationRaw.postValue(R.raw.icn_failed_white)
    }

    override suspend fun proceedToConnection(vm: VendingMachine, modeSelected: VmMode) {
        TODO("Not yet implemented")
    }

    override fun onCreditCardFlowInterrupted() {
        TODO("Not yet implemented")
    }

    companion object {
        private const val TAG = "CheckPermissions"
        private const val SCAN_DELAY = 5000L
    }

}
