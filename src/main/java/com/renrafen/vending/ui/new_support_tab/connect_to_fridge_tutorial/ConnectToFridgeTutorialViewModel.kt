/*
 * Loads the fridge connection tutorial and starts the connection flow for the screen that observes
 * this ViewModel. initialize fetches the tutorial detail for the FRIDGE type through the
 * repository, then posts either the detail or a fullscreen retry/close alert. connectionNavigation
 * and searchVM check permissions, Bluetooth, location, airplane mode and internet. They then
 * either start ConnectionActivity for a result or post a request that the screen must launch
 * itself, such as a permission dialog or the Bluetooth-enable intent. The screen passes in Context
 * and Activity on each call, so this class keeps no reference to them.
 */
package com.renrafen.vending.ui.new_support_tab.connect_to_fridge_tutorial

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
import com.renrafen.vending.model.dto.TutorialDetailResponse
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.connection.ConnectionActivity
import com.renrafen.vending.ui.new_support_tab.NewSupportTabRepository
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.os.SettingsHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The injected adapter may be null, and checkBlueToothStatus treats null the same as Bluetooth
 * being off.
 */
@HiltViewModel
class ConnectToFridgeTutorialViewModel @Inject constructor(
    private val bluetoothAdapter: BluetoothAdapter?,
    val repository : NewSupportTabRepository
) : BaseViewModel(){
    companion object {
        /**
         * The tutorial type sent to repository.getTutorialDetail.
         */
        private const val TYPE_FRIDGE = "FRIDGE"
    }

    /*
    **  VARIABLES
     */

    var tutorialDetail : TutorialDetailResponse? = null

    /*
    **  PUBLIC LIVE DATA
     */

    val launchBleLauncherRequest: MutableLiveData<Intent> by lazy { MutableLiveData<Intent>() }
    /**
     * Holds the permission names the screen should request, and searchVM posts it only when
     * hasMultiplePermissions is false.
     */
    val launchLocationPermissionRequest: MutableLiveData<Array<String>> by lazy { MutableLiveData<Array<String>>() }
    /**
     * Posted when the user taps close on either error alert, so the screen can leave.
     */
    val closeNavigation: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
    /**
     * Carries each successful tutorial detail, wrapped in Event, for the screen to show.
     */
    val setSurvey: MutableLiveData<Event<TutorialDetailResponse>> by lazy { MutableLiveData<Event<TutorialDetailResponse>>() }


    /*
    **  PUBLIC
     */

    fun connectionNavigation(context : Context, activity: Activity){
        // The preference defaults to false when it is missing, so the search runs, and when it is
        // true this call does nothing.
        val returnBackFromNotification = SharedPreferenceManager.get().getBoolean("EXE_INTERACTIVE_NOTIFICATION", false)
        if(!returnBackFromNotification){
            searchVM(context, activity)
        }
    }

    fun searchVM(context : Context, activity: Activity){
        val hasPermissions = hasMultiplePermissions(context)
        val checkBluetooth = checkBlueToothStatus()


        // Permissions are checked first, so when both permissions and Bluetooth are missing only
        // the permission request is posted, and the Bluetooth prompt needs a later call.
        if(hasPermissions && checkBluetooth){
            val locationMode = SettingsHelper.getLocationMode(context)
            // Location on, airplane mode off and internet present pass false; any single failure
            // passes true. For example, with location off but online, the activity starts with the
            // flag set to true.
            if(locationMode != Settings.Secure.LOCATION_MODE_OFF &&
                !isAeroModeOn(context) &&
                OSUtils.hasInternetConnection(context)
            ){
                goToConnectionActivity(startWithPermissionRequest = false, false, activity)
            }
            else{
                goToConnectionActivity(startWithPermissionRequest = true, false, activity)
            }
        }
        else if(!hasPermissions){
            // Uses postValue, so it can be called off the main thread; the screen launches the
            // dialog.
            launchLocationPermissionRequest.postValue(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION))
        }
        else if(!checkBluetooth){
            // The platform intent that asks the user to turn Bluetooth on, which the screen must
            // launch.
            val i = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            launchBleLauncherRequest.postValue(i)
        }
    }

    /**
     * A missing setting reads as 0, and any non-zero value counts as airplane mode on.
     */
    fun isAeroModeOn(context : Context): Boolean {
        val airplaneMode = Settings.System.getInt(
            context.contentResolver,
            Settings.Global.AIRPLANE_MODE_ON, 0
        )
        return airplaneMode != 0
    }

    /**
     * The two branches differ only in the fourth argument, true or null, and searchVM always
     * passes isFromTapNfc as false.
     */
    fun goToConnectionActivity(startWithPermissionRequest : Boolean, isFromTapNfc : Boolean, activity: Activity){
        if(startWithPermissionRequest){
            activity.startActivityForResult(
                ConnectionActivity.getConnectionNavigationIntent(
                    activity,
                    null,
                    null,
                    true,
                    isFromTapNfc = isFromTapNfc
                ), 88
            )
        }else {
            activity.startActivityForResult(
                ConnectionActivity.getConnectionNavigationIntent(
                    activity,
                    null,
                    null,
                    null,
                    isFromTapNfc = isFromTapNfc
                ), 88
            )
        }
    }

    fun hasMultiplePermissions(context : Context): Boolean {
        val fineLocation = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

        // From Android 12 (S), BLUETOOTH_SCAN is also required, while older versions need only
        // fine location.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val scanning = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_SCAN
            )
            fineLocation && scanning
        } else fineLocation
    }

    /**
     * Returns false on a device with no Bluetooth adapter.
     */
    fun checkBlueToothStatus(): Boolean =  bluetoothAdapter != null && bluetoothAdapter.isEnabled

    fun hasNearDevicesPermission(context: Context?): Boolean {
        // Returns false for a null context.
        return if (context != null) PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.BLUETOOTH_SCAN
        ) else false
    }

    /*
    ** INITIALIZATION
     */

    suspend fun initialize() {
        getDetails()
    }

    /*
    ** INTERNAL
     */

    private suspend fun getDetails(){
        // When offline, the request is skipped and the same retry/close alert is posted instead.
        if (NetworkConnectionMonitor.Network.isConnected) {
            showLoading.postValue(Event(true))
            val response = repository.getTutorialDetail(TYPE_FRIDGE)
            // The loader is hidden before branching, so it is cleared on success, on error and for
            // any other result.
            showLoading.postValue(Event(false))
            when(response){
                is ResultWrapper.Success<TutorialDetailResponse> -> {
                    // The detail is stored before posting, so later reads of tutorialDetail match
                    // what observers received.
                    tutorialDetail = response.response

                    setSurvey.postValue(Event(tutorialDetail!!))

                }
                is ResultWrapper.Error -> {
                    alertDialog.postValue(Event(Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.generic_error_retry_no_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = {
                            viewModelScope.launch {
                                // The click lambda is not suspending, so the retry is launched in
                                // viewModelScope and repeats the connectivity check.
                                getDetails()
                            }

                         },
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = {
                                    closeNavigation.postValue(Unit)
                        }
                    )))
                }
                else -> {}
            }


        }
        else {
            // Uses the same text and buttons as the error alert, and retry runs getDetails again
            // from the start.
            alertDialog.postValue(Event(Alert.Fullscreen(
                titleRes = R.string.generic_something_went_wrong_error,
                messageRes = R.string.generic_error_retry_no_connection,
                primaryButtonRes = R.string.retry,
                primaryButtonClick = {
                    viewModelScope.launch {
                        getDetails()
                    }

                },
                secondaryButtonRes = R.string.generic_close,
                secondaryButtonClick = {
                    closeNavigation.postValue(Unit)
                }
            )))
        }
    }
}
