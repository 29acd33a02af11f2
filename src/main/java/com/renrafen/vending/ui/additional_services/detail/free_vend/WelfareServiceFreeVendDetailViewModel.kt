/*
 * Backs a welfare free-vend profile detail screen by loading the profile's details and spreading
 * the response across several LiveData fields for the view to observe. The connection flow starts
 * at connectionNavigation or searchVM. These check location and Bluetooth scan permissions and the
 * adapter state. When something is missing they post a request for the view to launch. Otherwise
 * they start ConnectionActivity with request code 88. init is a suspend function that brackets the
 * repository call with loading events. It turns offline or error outcomes into a fullscreen alert
 * whose Retry relaunches init in viewModelScope.
 */
package com.renrafen.vending.ui.additional_services.detail.free_vend

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings

import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.renrafen.vending.R
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.model.dto.WelfareServiceProfileDetailResponse
import com.renrafen.vending.repository.AdditionalServicesRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.connection.ConnectionActivity
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.os.SettingsHelper

import java.text.SimpleDateFormat
import java.util.Date

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class WelfareServiceFreeVendDetailViewModel @Inject constructor(
    private val repository: AdditionalServicesRepository,
    private val bluetoothAdapter: BluetoothAdapter?
) : BaseViewModel() {

    /*Use Interactive notification*/
    fun connectionNavigation(context: Context, activity: Activity) {
        // The search is skipped only when this preference is true. An unset key reads as false, so
        // by default the search runs.
        if (!SharedPreferenceManager.get().getBoolean("EXE_INTERACTIVE_NOTIFICATION", false))
            searchVM(context, activity)
    }

    fun searchVM(context: Context, activity: Activity) {
        val isPermissionEnabled = hasMultiplePermissions(context)
        val isBleEnabled = checkBlueToothStatus()

        // Only one request is posted per call, and permissions win. If both permissions and
        // Bluetooth are missing, only the permission request goes out. The Bluetooth request can
        // only come from a later call.
        if (!isPermissionEnabled || !isBleEnabled) {

            if (!isPermissionEnabled) {
                // The view is expected to observe this array and launch the system permission
                // dialog. The array holds just the two location permissions.
                launchLocationPermissionRequest.postValue(
                        arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        )
                )
            } else if (!isBleEnabled) {
                // The ViewModel has no way to launch activities for results, so it hands the
                // enable-Bluetooth intent to an observer through LiveData.
                val bleIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                launchBleLauncherRequest.postValue(bleIntent)
            }
        } else {
            // location mode 0 means location is off
            if (SettingsHelper.getLocationMode(context) == 0 || isAeroModeOn(
                            context
                    ) || !OSUtils.hasInternetConnection(
                            context
                    )
            ) {
                // The first argument is true when any of three conditions holds: location mode
                // reads 0, airplane mode is on, or there is no internet. For example, airplane
                // mode on with location on still takes this branch.
                goToConnectionActivity(true, false, activity)
            } else {
                goToConnectionActivity(false, false, activity)
            }
        }
    }


    /**
     * The Global airplane key is read through Settings.System. The default is 0 when the setting
     * is absent, and any nonzero value counts as on.
     */
    fun isAeroModeOn(context: Context): Boolean {
        return Settings.System.getInt(
                context.contentResolver,
                Settings.Global.AIRPLANE_MODE_ON, 0
        ) != 0
    }

    /*Navigation activity*/
    fun goToConnectionActivity(
            startWithPermissionRequest: Boolean,
            isFromTapNfc: Boolean,
            activity: Activity
    ) {
        // Both branches use request code 88, so the calling Activity sees the same code in its
        // result either way. The only difference is the fourth argument: true here, null below.
        if (startWithPermissionRequest)
            activity.startActivityForResult(
                    ConnectionActivity.getConnectionNavigationIntent(
                            activity,
                            null, null, true, isFromTapNfc
                    ), 88
            )
        else
            activity.startActivityForResult(
                    ConnectionActivity.getConnectionNavigationIntent(
                            activity,
                            null, null, null, isFromTapNfc
                    ), 88
            )
    }

    //region Permissions & Bluetooth management
    fun hasMultiplePermissions(context: Context): Boolean {
        val hasLocationPermission = (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
        )
                == PackageManager.PERMISSION_GRANTED)

        // On API 31 (S) and above, BLUETOOTH_SCAN must also be granted. Below that, only fine
        // location is checked. Coarse location is never checked here.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val hasBleScanPermission = (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED)

            hasLocationPermission && hasBleScanPermission
        } else {
            hasLocationPermission
        }
    }

    fun checkBlueToothStatus(): Boolean {
        // A null adapter is reported the same as a disabled one, so searchVM would post the
        // enable-Bluetooth intent in that case.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled
    }

    fun hasNearDevicesPermission(context: Context?): Boolean {
        // A null context returns false. Unlike hasMultiplePermissions, this check runs without an
        // API level guard.
        return (context != null &&( ContextCompat.checkSelfPermission(context,
                Manifest.permission.BLUETOOTH_SCAN) ==  PackageManager.PERMISSION_GRANTED))
    }
    //endregion


    //region LiveData function

    val launchBleLauncherRequest by lazy { MutableLiveData<Intent>() }
    /**
     * Each lazy MutableLiveData is created on first access. All writes in this class use
     * postValue, which may be called from any thread.
     */
    val launchLocationPermissionRequest by lazy { MutableLiveData<Array<String>>() }
    /**
     * The Close action of both alerts in init posts here, wrapped in Event.
     */
    val closeNavigation by lazy { MutableLiveData<Event<Unit>>() }

    //endregion
    //region LiveData
    val messageText by lazy { MutableLiveData<String>() }
    val expireDate by lazy { MutableLiveData<String>() }
    val expiredDate by lazy { MutableLiveData<String>() }
    val profileName by lazy { MutableLiveData<String>() }
    val updateCard by lazy { MutableLiveData<WelfareServiceProfileDetailResponse>() }
    val activateButton by lazy { MutableLiveData<Boolean>() }
    //endregion

    suspend fun init(welfareServiceProfileId: Int) {
        // Connectivity is checked before any request is made. Because Retry calls init again,
        // every retry repeats this check.
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(Event(
                    Alert.Fullscreen(
                            R.string.generic_something_went_wrong_error,
                            R.string.generic_error_retry_no_connection,
                            R.string.retry,
                            {
                                // init is suspend but the alert callback is not, so the retry is
                                // launched in viewModelScope.
                                viewModelScope.launch {
                                    init(welfareServiceProfileId)
                                }
                            },
                            R.string.generic_close,
                            { closeNavigation.postValue(Event(Unit)) })
            ))
            return
        }

        // Loading is switched off right after the call returns, before the result is examined, so
        // it clears on success and error alike.
        showLoading.postValue(Event(true))
        val result = wrapApiCall { repository.getWelfareServiceProfileDetails(welfareServiceProfileId) }
        showLoading.postValue(Event(false))
        when (result) {
            is ResultWrapper.Success -> {
                if (result.response.expired) {
                    // The expired flag only picks which field is filled: an expired profile fills
                    // expiredDate, any other fills expireDate, so observers see at most one of the
                    // two per load. A null welfareExpireDate posts no date.
                    result.response.welfareExpireDate?.let { expiredDate.postValue(convertLongToTime(it)) }
                } else {
                    result.response.welfareExpireDate?.let { expireDate.postValue(convertLongToTime(it)) }
                }
                // The button state, message and full response are posted whether or not a date was
                // posted above.
                activateButton.postValue(result.response.welfareActionButtonEnabled)
                messageText.postValue(result.response.welfareMessage)
                updateCard.postValue(result.response)

            }
            is ResultWrapper.Error -> {
                // This is the same alert as in the offline case. Any other ResultWrapper outcome
                // falls to the else branch and posts nothing beyond the loading events.
                alertDialog.postValue(Event(
                        Alert.Fullscreen(
                                R.string.generic_something_went_wrong_error,
                                R.string.generic_error_retry_no_connection,
                                R.string.retry,
                                {
                                    viewModelScope.launch {
                                        init(
                                                welfareServiceProfileId
                                        )
                                    }
                                },
                                R.string.generic_close,
                                { closeNavigation.postValue(Event(Unit)) })
                ))
            }
            else -> Unit
        }
    }


    /**
     * time is taken as epoch milliseconds and formatted in the device's default time zone. For
     * example, 86_400_000L gives "02/01/1970" in a UTC zone. A new SimpleDateFormat is built on
     * each call.
     */
    fun convertLongToTime(time: Long): String {
        val date = Date(time)
        val format = SimpleDateFormat("dd/MM/yyyy")
        return format.format(date)
    }
}
