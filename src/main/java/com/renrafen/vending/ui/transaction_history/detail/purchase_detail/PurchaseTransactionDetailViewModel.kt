/*
 * Backs a screen showing one purchase's details by turning user actions into LiveData signals that
 * the hosting UI observes, plus alerts posted through the inherited alertDialog. Event-wrapped
 * fields signal an action, while the Intent and permission-array fields carry what the UI should
 * launch. The connection path runs connectionNavigation, then searchVM, which checks permissions
 * and adapter state and either asks the UI for what is missing or starts ConnectionActivity for a
 * result. Promo and Take5 checks read the current wallet from a default Realm instance opened and
 * closed inside each call.
 */
package com.renrafen.vending.ui.transaction_history.detail.purchase_detail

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

import com.renrafen.vending.R
import com.renrafen.vending.manager.TutorialManager
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.persistence.dao.PrivacyAndTermsDAO
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserPromoDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.repository.TransactionHistoryRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.connection.ConnectionActivity
import com.renrafen.vending.ui.transaction_history.models.PurchaseModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.network.models.SinglePurchaseItem
import com.renrafen.vending.util.os.SettingsHelper

import io.realm.Realm

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The Bluetooth adapter is injected as nullable; checkBlueToothStatus treats null the same as
 * Bluetooth being off.
 */
@HiltViewModel
class PurchaseTransactionDetailViewModel @Inject constructor(private val bluetoothAdapter: BluetoothAdapter?,
                                                             private val repository: TransactionHistoryRepository
): BaseViewModel() {

    /**
     * Each holder is created on first access, and every update in this class uses postValue, which
     * hands the value to observers on the main thread later.
     */
    val backNavigation by lazy { MutableLiveData<Event<Unit>>() }
    val openPromo by lazy { MutableLiveData<Event<Unit>>() }
    val openAuthDialog by lazy { MutableLiveData<Event<Unit>>() }
    val hasTake5 by lazy { MutableLiveData<Boolean>() }
    val launchBleLauncherRequest by lazy { MutableLiveData<Intent>() }
    val launchLocationPermissionRequest by lazy { MutableLiveData<Array<String>>() }
    val launchSlideTutorialActivity by lazy { MutableLiveData<Event<Unit>>() }
    val launchTake5 by lazy { MutableLiveData<Event<Unit>>() }

    /**
     * Reads the current wallet's Take5 flag once at construction, opening and closing a Realm
     * instance for it.
     */
    init {
        checkTakeFive()
    }

    /**
     * Pure delegation; the mapping from network items to display models is done by the repository.
     */
    fun convertList(purchasesList: List<SinglePurchaseItem>): List<PurchaseModel> =
        repository.parsePurchaseDetailList(purchasesList)

    fun backPressed() {
        backNavigation.postValue(Event(Unit))
    }

    /**
     * One call can post two things: the promo-list event when the activated wallet has promos, and
     * then, independently, either the auth-dialog event or one alert.
     */
    fun handleDiscountAndPromo(context: Context) {
        // Open the promo list if the activated wallet has any promo
        if (UserPromoDAO.countUserPromoOfActivatedWallet() != 0) {
            openPromo.postValue(Event(Unit))
        }
        // The flag defaults to true when never written, so until it is stored as false the call
        // ends in the else branch's disabled-settings alert.
        if (!SharedPreferenceManager.get().getBoolean("FIRST_PROMO_DOWNLOAD", true)) {
            Realm.getDefaultInstance().use {
                UserWalletDAO.getCurrentWallet(it)?.let { userWallet ->
                    val privacyAndTermsDAO = PrivacyAndTermsDAO.getPrivacyAndTermsByBrand(userWallet.walletBrand, it)

                    // The auth dialog opens only for accepted legal content with promotional
                    // communication off; for example accepted=true and promo=false opens it, while
                    // promo=true or accepted=false shows the no-social message instead.
                    if( !privacyAndTermsDAO.promotionalCommunication
                        && privacyAndTermsDAO.legalContentAccepted) {
                        openAuthDialog.postValue(Event(Unit))
                    } else {
                        // The app name is filled into the format placeholder of the message string
                        // before building the alert.
                        val message = String.format(context.getString(R.string.history_fullscreen_text_social_settings_no_social), context.getString(R.string.app_name))
                        alertDialog.postValue(Event(Alert.FullscreenWithMessage(R.string.promo_auth_loyalty_title, message, R.string.generic_close, null)))
                    }
                } ?: run {
                    // With no current wallet the user sees the same disabled-settings alert as
                    // when the flag is still true.
                    alertDialog.postValue(Event(Alert.Fullscreen(R.string.promo_auth_loyalty_title, R.string.bubble_text_social_settings_disabled, R.string.generic_close, null)))
                }
            }
        } else {
            alertDialog.postValue(Event(Alert.Fullscreen(R.string.promo_auth_loyalty_title, R.string.bubble_text_social_settings_disabled, R.string.generic_close, null)))
        }
    }

    /**
     * Yields false when there is no current wallet; use closes the Realm instance even if the
     * lookup throws.
     */
    fun checkTakeFive(): Boolean = Realm.getDefaultInstance().use {
        UserWalletDAO.getCurrentWallet(it)?.walletHasTake5Service ?: false
    }

    fun connectionNavigation(context: Context, activity: Activity) {
        // The search is skipped while this flag is set; it defaults to false, so an unset flag
        // proceeds to searchVM.
        if (!SharedPreferenceManager.get().getBoolean("EXE_INTERACTIVE_NOTIFICATION", false)) {
            searchVM(context, activity)
        }
    }

    fun searchVM(context: Context, activity: Activity) {
        val hasPermissions = hasMultiplePermissions(context)
        val bluetoothEnabled = checkBlueToothStatus()
        if (hasPermissions && bluetoothEnabled) {
            // With permissions and Bluetooth ready, the normal start needs a nonzero location
            // mode, airplane mode off and an internet connection; if any check fails the activity
            // starts with startWithPermissionRequest set to true.
            if (SettingsHelper.getLocationMode(context) != 0 && !isAeroModeOn(context)
                && OSUtils.hasInternetConnection(context)) {
                goToConnectionActivity(false, false, activity)
            } else {
                goToConnectionActivity(true, false, activity)
            }
        } else {
            //Check if you have at least the foreground Permissions
            if (!hasPermissions) {
                // Permissions are asked for first and the method returns, so the Bluetooth-enable
                // request is only posted once permissions are already granted.
                launchLocationPermissionRequest.postValue(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION))
                return
            }
            if (!bluetoothEnabled) {
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                launchBleLauncherRequest.postValue(enableBtIntent)
            }
        }
    }

    /**
     * Defaults to 0, so a missing setting counts as airplane mode off.
     */
    fun isAeroModeOn(context: Context): Boolean = Settings.System.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0

    /**
     * Both branches use request code 88 and differ only in passing true or null as the fourth
     * intent argument, so the result returns to the given activity either way.
     */
    fun goToConnectionActivity(startWithPermissionRequest: Boolean, isFromTapNfc: Boolean, activity: Activity) {
        if (startWithPermissionRequest) {
            activity.startActivityForResult(ConnectionActivity.getConnectionNavigationIntent(activity, null, null, true, isFromTapNfc), 88)
        } else {
            activity.startActivityForResult(ConnectionActivity.getConnectionNavigationIntent(activity, null, null, null, isFromTapNfc), 88)
        }
    }

    fun hasMultiplePermissions(context: Context): Boolean {
        val permissionFine = ContextCompat.checkSelfPermission(context,
            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

        // On API 31 (S) and above both fine location and BLUETOOTH_SCAN must be granted; below
        // that, fine location alone decides.
        val permissionScan = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(context,
                Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED && permissionFine
        } else {
            permissionFine
        }
        return permissionScan
    }

    fun checkBlueToothStatus(): Boolean {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled
    }

    /**
     * A null context returns false without checking any permission.
     */
    fun hasNearDevicesPermission(context: Context?) : Boolean =
        context?.let {
            ContextCompat.checkSelfPermission(
                it,
                Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED
        } ?: false


    /**
     * The tutorial is recorded as shown before the connectivity check, so an offline attempt still
     * records it; the alert's Retry reruns this method and Close does nothing.
     */
    fun showTake5OrItsTutorial(activity: Activity) {
        val userId = UserDAO.getUserId()
        if(TutorialManager.shouldShowTutorial(userId, "TAKE5")){
            TutorialManager.setTutorialShown(userId, "TAKE5")
            if (!NetworkConnectionMonitor.Network.isConnected) {
                alertDialog.postValue(Event(Alert.Fullscreen(R.string.generic_something_went_wrong_error, R.string.generic_error_retry_no_connection, R.string.retry, { showTake5OrItsTutorial(activity) }, R.string.generic_close, {})))
                return
            }

            launchSlideTutorialActivity.postValue(Event(Unit))
        } else {
            // When no tutorial is due, Take5 is launched directly with no connectivity check.
            launchTake5.postValue(Event(Unit))
        }
    }
}
