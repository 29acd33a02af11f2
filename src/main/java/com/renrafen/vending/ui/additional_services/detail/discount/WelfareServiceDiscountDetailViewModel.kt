/*
 * Loads the details of one welfare service profile and publishes them through LiveData for the
 * view. It also decides how to start the connection flow. The suspend init checks connectivity,
 * shows loading and fetches through the repository inside wrapApiCall. On success it posts the
 * formatted expiry date, button state, message and full response; on failure or no network it
 * posts a fullscreen alert whose retry runs init again. connectionNavigation leads to searchVM,
 * which either posts a permission array or Bluetooth-enable intent for the view to launch, or
 * starts ConnectionActivity for result.
 */
package com.renrafen.vending.ui.additional_services.detail.discount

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
class WelfareServiceDiscountDetailViewModel @Inject constructor(
    private val additionalServicesRepository: AdditionalServicesRepository,
    private val bluetoothAdapter: BluetoothAdapter?
) : BaseViewModel() {

    /**
     * Carries the ACTION_REQUEST_ENABLE intent posted by searchVM; the observing view is expected
     * to launch it.
     */
    val launchBleLauncherRequest: MutableLiveData<Intent> by lazy { MutableLiveData() }
    /**
     * Carries the fine and coarse location permission names that searchVM posts when the
     * permission check fails.
     */
    val launchLocationPermissionRequest: MutableLiveData<Array<String>> by lazy { MutableLiveData() }

    val closeNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }
    val updateCard: MutableLiveData<WelfareServiceProfileDetailResponse> by lazy { MutableLiveData() }
    /**
     * Posted only when the response is marked expired and has a date; expireDate below is used
     * otherwise, so at most one of the two is updated per load.
     */
    val expiredDate : MutableLiveData<String> by lazy { MutableLiveData() }
    val expireDate : MutableLiveData<String> by lazy { MutableLiveData() }
    val messageText : MutableLiveData<String> by lazy { MutableLiveData()}
    val profileName : MutableLiveData<String> by lazy { MutableLiveData()}
    val activateButton : MutableLiveData<Boolean> by lazy { MutableLiveData()}

    /**
     * Must run in a coroutine; the alert buttons relaunch it through viewModelScope because their
     * click lambdas are not suspend functions.
     */
    suspend fun init(welfareServiceProfileId: Int) {

        // Offline returns before the loading indicator is shown, so no spinner is left visible
        // behind the alert.
        if (!NetworkConnectionMonitor.Network.isConnected) {
            // Retry re-runs the whole init with the same id, and Close posts closeNavigation so
            // the view can leave the screen.
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.generic_error_retry_no_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = { viewModelScope.launch { init(welfareServiceProfileId) } },
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = { closeNavigation.postValue(Event(Unit)) }
                    )
                )
            )
            return
        }

        showLoading.postValue(Event(true))

        // wrapApiCall yields a ResultWrapper; only Success and Error are handled below, and any
        // other case posts nothing.
        val response = wrapApiCall { additionalServicesRepository.getWelfareServiceProfileDetails(welfareServiceProfileId) }

        // Loading is hidden before the result is handled, so the alert or data appears without the
        // indicator.
        showLoading.postValue(Event(false))

        when (response) {
            is ResultWrapper.Success -> {
                // Example: expired = true with a date posts only expiredDate; expired = false with
                // a date posts only expireDate; a null date posts neither.
                if (response.response.expired){
                    if (response.response.welfareExpireDate != null){
                    expiredDate.postValue(convertLongToTime(response.response.welfareExpireDate!!))
                    }
                } else if (response.response.welfareExpireDate != null){
                    expireDate.postValue(convertLongToTime(response.response.welfareExpireDate!!))
                }
                // Button state and message come straight from the response, whatever the expiry
                // state.
                activateButton.postValue(response.response.welfareActionButtonEnabled)
                messageText.postValue(response.response.welfareMessage)
                updateCard.postValue(response.response)
            }

            is ResultWrapper.Error -> {
                alertDialog.postValue(
                    Event(
                        Alert.Fullscreen(
                            titleRes = R.string.generic_something_went_wrong_error,
                            messageRes = R.string.generic_error_retry_no_connection,
                            primaryButtonRes = R.string.retry,
                            primaryButtonClick = { viewModelScope.launch { init(welfareServiceProfileId) } },
                            secondaryButtonRes = R.string.generic_close,
                            secondaryButtonClick = { closeNavigation.postValue(Event(Unit)) }
                        )
                    )
                )
            }
            else -> Unit
        }
        showLoading.postValue(Event(false))
    }


    /**
     * Starts the search only when the EXE_INTERACTIVE_NOTIFICATION preference is false or was
     * never stored, since the default read is false.
     */
    fun connectionNavigation(context: Context, activity: Activity) {

        if (!SharedPreferenceManager.get()
                .getBoolean("EXE_INTERACTIVE_NOTIFICATION", false)
        ) {
            searchVM(context, activity)

        }
    }

    /**
     * Example: permissions granted and Bluetooth on leads to ConnectionActivity; permissions
     * missing posts the location request; permissions granted but Bluetooth off posts the enable
     * intent.
     */
    fun searchVM(context: Context, activity: Activity) {
        val hasMultiplePermissions = hasMultiplePermissions(context)
        val checkBlueToothStatus = checkBlueToothStatus()
        if (hasMultiplePermissions && checkBlueToothStatus) {
            // If location is off, airplane mode is on, or there is no internet, ConnectionActivity
            // opens with permission = true. Otherwise that argument is null.
            when (SettingsHelper.getLocationMode(context) == Settings.Secure.LOCATION_MODE_OFF || isAeroModeOn(
                context
            ) || !OSUtils.hasInternetConnection(context)) {
                true -> goToConnectionActivity(
                    startWithPermissionRequest = true,
                    isFromTapNfc = false,
                    activity = activity
                )

                false -> goToConnectionActivity(
                    startWithPermissionRequest = false,
                    isFromTapNfc = false,
                    activity = activity
                )
            }
        } else {
            // Permissions are checked before Bluetooth, so when both fail only the permission
            // request is posted; the Bluetooth state is handled on a later call.
            if (!hasMultiplePermissions) {
                val arrayPermission =
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                launchLocationPermissionRequest.postValue(arrayPermission)


            } else if (!checkBlueToothStatus) {
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                launchBleLauncherRequest.postValue(enableBtIntent)
            }

        }
    }

    /**
     * Reads AIRPLANE_MODE_ON with a default of 0, so an unset value counts as off and any nonzero
     * value as on.
     */
    fun isAeroModeOn(context: Context): Boolean {
        return Settings.System.getInt(
            context.contentResolver,
            Settings.Global.AIRPLANE_MODE_ON,
            0
        ) != 0
    }

    /**
     * Both branches start ConnectionActivity with request code 88, which the activity's result
     * handling must match. Only the permission argument differs: true or null.
     */
    fun goToConnectionActivity(
        startWithPermissionRequest: Boolean,
        isFromTapNfc: Boolean,
        activity: Activity
    ) {
        when (startWithPermissionRequest) {
            true -> activity.startActivityForResult(
                ConnectionActivity.getConnectionNavigationIntent(
                    act = activity,
                    vm = null,
                    mode = null,
                    permission = true,
                    isFromTapNfc = isFromTapNfc
                ), 88
            )

            else -> activity.startActivityForResult(
                ConnectionActivity.getConnectionNavigationIntent(
                    act = activity,
                    vm = null,
                    mode = null,
                    permission = null,
                    isFromTapNfc = isFromTapNfc
                ), 88
            )

        }
    }



    /**
     * On Android 12 (API 31) and above, both BLUETOOTH_SCAN and fine location are required; below
     * that, fine location alone decides. Coarse location is requested by searchVM but never
     * checked here.
     */
    fun hasMultiplePermissions(context: Context): Boolean {
        val hasLocationPermission =
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED

        return when (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            true -> {
                val hasBluetoothScanPermission =
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.BLUETOOTH_SCAN
                    ) == PackageManager.PERMISSION_GRANTED
                hasBluetoothScanPermission && hasLocationPermission
            }

            else -> hasLocationPermission

        }
    }

    /**
     * Returns false when no adapter was injected, as on a device without Bluetooth, and otherwise
     * mirrors isEnabled.
     */
    fun checkBlueToothStatus(): Boolean {
        var bluetoothOn = false
        if (bluetoothAdapter != null) {
            when (bluetoothAdapter.isEnabled) {
                true ->
                    bluetoothOn = true

                false ->
                    bluetoothOn = false

            }
        } else {
            bluetoothOn = false
        }

        return bluetoothOn
    }

    /**
     * A null context yields false without any check. Only BLUETOOTH_SCAN is tested here, whatever
     * the API level.
     */
    fun hasNearDevicesPermission(context: Context?): Boolean {
        return context != null && ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.BLUETOOTH_SCAN
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Treats the value as epoch milliseconds and formats it as dd/MM/yyyy with the default locale
     * and time zone, building a new formatter on each call.
     */
    private fun convertLongToTime(time: Long): String {
        val date = Date(time)
        val format = SimpleDateFormat("dd/MM/yyyy")
        return format.format(date)
    }
}
