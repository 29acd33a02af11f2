/*
 * Checks whether Bluetooth, location, nearby-device permission, aeroplane mode and internet access
 * are ready before a vending-machine connection, and asks the UI to fix whatever is not.
 * initialize runs triggerAdapterStatus, which recomputes the public flags, posts one settings or
 * permission request per problem to the LiveData fields and returns true only when nothing is
 * missing. initialize then posts a navigation event on success or submitSettingsList on failure,
 * so observers should be attached before it is called. The flags hold the results of the latest
 * check and are overwritten on each call.
 */
package com.renrafen.vending.ui.permissions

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
 * A null bluetoothAdapter is treated the same as a disabled one, so the Bluetooth card is shown.
 */
@HiltViewModel
class CentralPermissionViewModel @Inject constructor(
    private val bluetoothAdapter: BluetoothAdapter?,
    private val permissionManager: PermissionManager,
    override val repository: ConnectionRepository,
    private var bleConnectionStats: BleConnectionStats
) : BaseConnectionViewModel(bleConnectionStats) {

    /**
     * Results of the most recent triggerAdapterStatus call; all start false and change only there,
     * so read them after a check has run.
     */
    var isBluetoothCardToShow: Boolean = false
    var isGpsCardToShow: Boolean = false
    var isNearDeviceCardToShow: Boolean = false
    var isGpsActive: Boolean = false
    var isAeroplaneModeOn: Boolean = false
    var hasInternetConnection: Boolean = false
    var hasNearDevicesPermission: Boolean = false

    /**
     * Each LiveData is created on first access; an observer that subscribes after a postValue
     * still receives the last posted value.
     */
    val vmInfoChanged: MutableLiveData<VendingMachine> by lazy {
        MutableLiveData<VendingMachine>()
    }
    val vmList: MutableLiveData<List<VendingMachine>> by lazy {
        MutableLiveData<List<VendingMachine>>()
    }
    val aeroplaneSettingsRequest: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }
    val nearLocationSettingsRequest: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }

    val internetConnectionSettingsRequest: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }
    val bluetoothSettingsRequest: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }
    val gpsPermissionRequest: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData<Event<Unit>>()
    }

    val animationRaw: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }
    val animationRepeat: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }
    val animationSpeed: MutableLiveData<Float> by lazy {
        MutableLiveData<Float>()
    }
    val animationStop: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }
    val areSettingsCardsRequired: MutableLiveData<Triple<Boolean, Boolean, Boolean>> by lazy {
        MutableLiveData<Triple<Boolean, Boolean, Boolean>>()
    }
    val submitSettingsList: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData<Event<Unit>>()
    }

    val goToBackActivityNavigation: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData<Event<Unit>>()
    }

    val goToHomeAfterTapNfcNavigation: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }

    val multiPermissionsRequest: MutableLiveData<Pair<Boolean, Boolean>> by lazy {
        MutableLiveData<Pair<Boolean, Boolean>>()
    }
    val vmAnimationRepeat: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }
    val vmAnimationSpeed: MutableLiveData<Float> by lazy {
        MutableLiveData<Float>()
    }
    val vmAnimationRaw: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    val title: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    val salePointNavigation: MutableLiveData<Pair<String, String>> by lazy {
        MutableLiveData<Pair<String, String>>()
    }

    val restartScan: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }

    val goToMultiWalletFragment: MutableLiveData<ArrayList<WalletData>> by lazy {
        MutableLiveData<ArrayList<WalletData>>()
    }

    /**
     * Example: opened from an NFC tag with everything ready, goToHomeAfterTapNfcNavigation fires;
     * if any check fails, the specific requests are posted first and submitSettingsList follows.
     */
    fun initialize(
        activity: Activity?,
        context: Context?,
        isFromTagNfc: Boolean,
    ) {
        if (triggerAdapterStatus(activity = activity, context = context)) {
            if (isFromTagNfc) {
                goToHomeAfterTapNfcNavigation.postValue(Unit)
            } else {
                goToBackActivityNavigation.postValue(Event(Unit))
            }
        } else {
            submitSettingsList.postValue(Event(Unit))
        }
    }

    fun triggerAdapterStatus(activity: Activity?, context: Context?): Boolean {
        isBluetoothCardToShow = bluetoothAdapter == null || !bluetoothAdapter.isEnabled
        // The location card shows when the permissions checked by hasMultiplePermission are
        // missing or location services are off.
        isGpsCardToShow = !permissionManager.hasMultiplePermission() || !isGpsActive(activity)
        isGpsActive = isGpsActive(activity)
        isAeroplaneModeOn = isAeroplaneModeOn(activity)
        hasInternetConnection = OSUtils.hasInternetConnection(activity)
        // The card flag comes from a BLUETOOTH_SCAN check on context, while the stored flag comes
        // from permissionManager; only the stored one is sent with multiPermissionsRequest.
        isNearDeviceCardToShow = !hasNearDevicesPermission(context)
        hasNearDevicesPermission = permissionManager.hasNearDevicesPermission()

        // With location on, the card can only mean missing permissions, so a GPS permission
        // request is posted; with location off, the pair (hasGpsPermission,
        // hasNearDevicesPermission) is posted instead.
        if (isGpsCardToShow) {
            if (isGpsActive) {
                gpsPermissionRequest.postValue(Event(Unit))
            } else {
                multiPermissionsRequest.postValue(
                    (permissionManager.hasGpsPermission() to hasNearDevicesPermission)
                )
            }
        }
        if (isBluetoothCardToShow) bluetoothSettingsRequest.postValue(Unit)
        if (isNearDeviceCardToShow) nearLocationSettingsRequest.postValue(Unit)
        if (isAeroplaneModeOn) aeroplaneSettingsRequest.postValue(Unit)
        // With aeroplane mode on, no internet request is posted even when offline, so the
        // aeroplane request is the only one for that case.
        if (!hasInternetConnection && !isAeroplaneModeOn) internetConnectionSettingsRequest.postValue(
            Unit
        )

        // Example: Bluetooth off and everything else fine posts bluetoothSettingsRequest, then
        // animationStop, and returns false.
        if (!(isBluetoothCardToShow || isGpsCardToShow || isAeroplaneModeOn || !hasInternetConnection || isNearDeviceCardToShow))
            return true
        animationStop.postValue(Unit)
        return false
    }

    /**
     * Below Android 12 BLUETOOTH_SCAN is not a runtime permission, so it counts as granted; a null
     * context also counts as granted.
     */
    private fun hasNearDevicesPermission(context: Context?): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                context == null ||
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.BLUETOOTH_SCAN
                ) == PackageManager.PERMISSION_GRANTED


    /**
     * Any location mode other than 0 counts as active.
     */
    fun isGpsActive(activity: Activity?): Boolean {
        return SettingsHelper.getLocationMode(activity) != 0
    }

    /**
     * Reads the global airplane-mode setting with a default of 0; activity must be non-null or the
     * !! throws.
     */
    private fun isAeroplaneModeOn(activity: Activity?): Boolean {
        return Settings.System.getInt(
            activity!!.contentResolver,
            Settings.System.AIRPLANE_MODE_ON,
            0
        ) != 0
    }

    /**
     * Posts the failure animation's repeat count, speed and raw resource as three separate values
     * for the UI to combine.
     */
    fun showVmNotFound() {
        vmAnimationRepeat.postValue(0)
        vmAnimationSpeed.postValue(2f)
        vmAnimationRaw.postValue(R.raw.icn_failed_white)
    }

    companion object {
        private const val TAG = "CheckPermissions"
        private const val SCAN_DELAY = 5000L
    }

    override suspend fun proceedToConnection(
        vm: VendingMachine,
        modeSelected: VmMode
    ) {
        TODO("Not yet implemented")
    }

    override fun onCreditCardFlowInterrupted() {
        TODO("Not yet implemented")
    }
}
