/*
 * Decides how to reach the vending machine connection screen by checking fine location permission,
 * the Bluetooth adapter, location mode, airplane mode and internet access. When the checks pass
 * far enough, it starts ConnectionActivity with request code 88. Otherwise it posts a permission
 * or Bluetooth-enable request to LiveData for the fragment to launch. The fragment's result
 * callbacks call searchVM or goToConnectionActivity again, so the checks repeat after each user
 * answer.
 */
package com.renrafen.vending.ui.transaction_history.detail.recharge_detail

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.connection.ConnectionActivity
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.os.SettingsHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class RechargeTransactionDetailViewModel @Inject constructor(
    private val bluetoothAdapter: BluetoothAdapter?
) : BaseViewModel() {

    val backNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }
    fun backPressed() {
        backNavigation.postValue(Event(Unit))
    }

    val launchBleLauncherRequest: MutableLiveData<Intent> by lazy { MutableLiveData() }
    val launchLocationPermissionRequest: MutableLiveData<Array<String>> by lazy { MutableLiveData() }

    fun connectionNavigation(context: Context, activity: Activity) {
        // When this preference is true, the card button's call ends here with no search.
        val isUsingCard = SharedPreferenceManager.get().getBoolean("EXE_INTERACTIVE_NOTIFICATION", false)
        if (!isUsingCard) {
            searchVM(context, activity)
        }
    }

    fun searchVM(context: Context, activity: Activity) {
        val gpsActive = hasGps(context)
        val bluetoothActive = checkBlueToothStatus()
        // With both ready, the extra checks only choose the flag. For example, if airplane mode is
        // on, isRequiredStatusOK is false, so the connection screen starts with the permission
        // request.
        if (gpsActive && bluetoothActive) {
            val isRequiredStatusOK =
                SettingsHelper.getLocationMode(context) != 0 && !isAeroModeOn(context) && OSUtils.hasInternetConnection(context)
            goToConnectionActivity(!isRequiredStatusOK, false, activity)
        } else if (!gpsActive) {
            launchLocationPermissionRequest.postValue(
                arrayOf(
                    ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION
                )
            )
        } else if (!bluetoothActive) {
            val blueToothIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            launchBleLauncherRequest.postValue(blueToothIntent)
        }
    }

    fun isAeroModeOn(context: Context): Boolean {
        // Returns true for any nonzero setting value, and falls back to 0 (off) when the value is
        // absent.
        return (Settings.System.getInt(
            context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0
        ) != 0)
    }

    fun goToConnectionActivity(
        startWithPermissionRequest: Boolean, isFromTapNfc: Boolean, activity: Activity
    ) {
        // Both branches use request code 88; they differ only in passing true or null as the
        // fourth argument.
        if (startWithPermissionRequest) {
            activity.startActivityForResult(
                ConnectionActivity.getConnectionNavigationIntent(
                    activity, null, null, true, isFromTapNfc
                ), 88
            )
        } else {
            activity.startActivityForResult(
                ConnectionActivity.getConnectionNavigationIntent(
                    activity, null, null, null, isFromTapNfc,
                ), 88
            )
        }

    }

    /**
     * True only if fine location permission is granted; whether location is switched on is checked
     * separately in searchVM.
     */
    fun hasGps(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context, ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun checkBlueToothStatus(): Boolean {
        // The `== true` maps a null adapter to false.
        return bluetoothAdapter?.isEnabled == true
    }
}
