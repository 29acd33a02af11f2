/*
 * Backs the home screen by turning device state, local user data and server responses into
 * LiveData values that the screen observes. A polling loop reports which radios are switched off,
 * and another keeps a flag for new notifications. Other calls fill in credit, free vend and promo
 * counters, or send the user to the recharge, discounts or connection screens. Two pieces of state
 * are shared between methods. discountCounter is written by handlePromoCounter and read by
 * goToDiscounts. checkIfEnabledJob is set by startCheckIfEnabled and cancelled by
 * stopCheckIfEnable, so those two are meant to be called as a pair.
 */
package com.renrafen.vending.ui.main_page.home

import dagger.hilt.android.lifecycle.HiltViewModel
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.manager.LocationManager
import com.renrafen.vending.manager.NfcManager
import com.renrafen.vending.manager.PermissionManager
import com.renrafen.vending.manager.bluetooth.BleConnectionStats
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.model.dto.PromoPreviewResponse
import com.renrafen.vending.model.singlerow.WalletServicesRow
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.entity.WalletRealmEntity
import com.renrafen.vending.repository.ConnectionRepository
import com.renrafen.vending.ui.activity.CreditRechargeActivity
import com.renrafen.vending.ui.base.BaseConnectionViewModel
import com.renrafen.vending.ui.connection.ConnectionActivity
import com.renrafen.vending.ui.main_page.Flavour
import com.renrafen.vending.ui.scan_vending_point.scan_qrcode.ScanQrCodeUtils
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.ui.widget.dialogs.ErrorDialog
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.Payment
import com.renrafen.vending.util.ViewUtil
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.os.SettingsHelper
import io.realm.Realm
import java.math.BigDecimal
import javax.inject.Inject
import kotlin.io.use
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@HiltViewModel
class HomePageViewModel @Inject constructor (
    private val bluetoothAdapter: BluetoothAdapter?,
    private val locationManager: LocationManager,
    private val permissionManager: PermissionManager,
    private val nfcManager: NfcManager,
    override val repository: ConnectionRepository,
    private var bleConnectionStats: BleConnectionStats,
    val qrCodeUtils: ScanQrCodeUtils
) : BaseConnectionViewModel(bleConnectionStats) {


    companion object {
        const val GPS = "GPS"
        const val BLE = "BLE"
        const val BOTH = "BOTH"
        const val NONE = "NONE"

        /**
         * Each adapter constant is a separate single bit, so checkIfEnabled can combine them by
         * addition and an observer can test each one with a bitwise AND. For example, 0b101 = 5
         * means Bluetooth and NFC are both off.
         */
        const val ADAPTER_BLE = 0b001
        const val ADAPTER_GPS = 0b010
        const val ADAPTER_NFC = 0b100

        /**
         * Both periods are in milliseconds: 5 s between adapter polls and 30 s between
         * notification refreshes.
         */
        const val SCAN_JOB_PERIOD = 5000L
        const val NOTIFICATION_JOB_PERIOD = 30000L
    }

    /**
     * Exposes the companion object as an instance property, so code holding the view model can
     * reach the constants through it.
     */
    val getCompanion = Companion

    /**
     * Last promo count accepted by handlePromoCounter. It starts at 0, so goToDiscounts shows the
     * empty-state dialog until a count has arrived.
     */
    var discountCounter: Int = 0

    /**
     * Holds only the most recent polling job. Each startCheckIfEnabled call replaces this
     * reference.
     */
    private var checkIfEnabledJob: Job? = null

    /**
     * Carries the credit amount, the currency code and the number of decimal places, in that
     * order, as posted by setCreditAmount.
     */
    val setCreditAmountInfo: MutableLiveData<Triple<BigDecimal, String, Int>> by lazy {
        MutableLiveData<Triple<BigDecimal, String, Int>>()
    }

    /**
     * The second value is a visibility flag: either 0, which is View.VISIBLE, or View.GONE.
     */
    val setFreeVendCounterLayoutInfo: MutableLiveData<Pair<Int, Int>> by lazy {
        MutableLiveData<Pair<Int, Int>>()
    }
    val setPromoCounterLayoutInfo: MutableLiveData<Pair<Int, Int>> by lazy {
        MutableLiveData<Pair<Int, Int>>()
    }
    val servicesList: MutableLiveData<ArrayList<WalletServicesRow>> by lazy {
        MutableLiveData<ArrayList<WalletServicesRow>>()
    }
    /**
     * Receives the bit mask from checkIfEnabled. A value of 0 means none of the three adapters was
     * found off.
     */
    val notifyAdapterStateChange: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }
    val newNotification: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }
    /**
     * searchVM posts these requests so the observing screen can start them, because starting them
     * needs the screen itself.
     */
    val launchBleLauncherRequest: MutableLiveData<Intent> by lazy {
        MutableLiveData<Intent>()
    }
    val launchLocationPermissionRequest: MutableLiveData<Array<String>> by lazy {
        MutableLiveData<Array<String>>()
    }

    val currentFlavour: MutableLiveData<Flavour> by lazy {
        MutableLiveData<Flavour>()
    }
    val openDiscountsAndPromo: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData<Event<Unit>>()
    }
    val promoCounter: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }
    val promoPreviews: MutableLiveData<PromoPreviewResponse?> by lazy {
        MutableLiveData<PromoPreviewResponse?>()
    }

    // Posts a bit mask of the adapters that are currently disabled
    private fun checkIfEnabled(): Job =
        viewModelScope.launch {
            // isActive is checked on each pass and delay is cancellable, so cancelling the job or
            // clearing viewModelScope ends the loop within one period.
            while (isActive) {
                var status = 0
                // A null adapter is reported the same way as a disabled one.
                if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
                    status = ADAPTER_BLE
                }
                if (!locationManager.checkLocationSettingsEnabled()) {
                    status += ADAPTER_GPS
                }
                // Only an NFC status of NFC_OFF sets the NFC bit; any other value leaves it clear.
                if (nfcManager.getNfcStatus() == NfcManager.NFC_OFF) {
                    status += ADAPTER_NFC
                }
                // With postValue, if several posts happen before delivery, observers see only the
                // last one.
                notifyAdapterStateChange.postValue(status)
                delay(SCAN_JOB_PERIOD)
            }
        }

    /**
     * Refreshes the notification flag every 30 s until cancelled. The first refresh runs at once,
     * before any delay.
     */
    private fun checkNewNotificationJob(activity: Activity): Job =
        viewModelScope.launch {
            while (isActive) {
                refreshNotificationDot()
                delay(NOTIFICATION_JOB_PERIOD)
            }
        }

    /**
     * The dot is on when the two counts add up to more than zero. For example, 0 + 2 posts true.
     * An error or any other result posts nothing, so the previous flag stays.
     */
    suspend fun refreshNotificationDot() {
        when (val result = wrapApiCall { repository.getNewNotificationNumber()}) {
            is ResultWrapper.Success -> {
                if (result.response.newNotificationsNumber + result.response.newCreditNotificationsNumber > 0) {
                    newNotification.postValue(true)
                } else {
                    newNotification.postValue(false)
                }
            }
            is ResultWrapper.Error -> {}
            else -> {}
        }
    }

    fun startCheckIfEnabled(): Job = checkIfEnabled().also { checkIfEnabledJob = it }

    /**
     * The safe call makes this do nothing if polling was never started.
     */
    fun stopCheckIfEnable() {
        checkIfEnabledJob?.cancel()
    }

    /**
     * The order of checks matters. No active wallet at all shows the first dialog. Otherwise, a
     * current wallet whose gateway fails the check shows the second. In every other case,
     * including a null current wallet, the recharge screen opens. The activity must be a
     * FragmentActivity or the casts fail.
     */
    fun handleRechargeButton(activity: Activity){
        Realm.getDefaultInstance().use { realm ->
            val currentWallet = UserWalletDAO.getCurrentWallet(realm)
            val allUserWallets = UserWalletDAO.getAllActiveUserWallet(realm)
            if (allUserWallets.size == 0) {
                ErrorDialog.newInstance(
                    activity.getString(R.string.credit_recharge_wallet_not_set_message),
                    activity.getString(R.string.notice_dialog_title))
                    .show((activity as FragmentActivity).supportFragmentManager, "NO_RECHARGE_WALLET_NOT_SET_TAG")
            }
            else if (currentWallet != null &&
                !Payment.isPaymentGatewayValid(currentWallet.walletOnlineRechargeService))
            {
                ErrorDialog.newInstance(
                    activity.getString(R.string.check_mail_error_message),
                    activity.getString(R.string.notice_dialog_title))
                    .show((activity as FragmentActivity).supportFragmentManager, "NO_PAYMENT_GATEWAY_COMPATIBLE")
            } else {
                // Touch is turned off before the recharge screen starts, and this method does not
                // turn it back on.
                ViewUtil.enableDisableTouchInViewOnUIThread(activity, false)
                val intent = Intent(activity, CreditRechargeActivity::class.java)
                // REORDER_TO_FRONT brings an existing CreditRechargeActivity forward instead of
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                activity.startActivity(intent)
            }
        }
    }


    /**
     * Does nothing for a logged-out user. With a current wallet, it posts the local credit in that
     * wallet's currency and decimals, but only when both credit and currency code are non-null;
     * otherwise it posts nothing.
     */
    fun setCreditAmount() {
        if (UserDAO.isUserLoggedIn()) {
            val credit = UserDAO.getCurrentLocalCredit()
            val currCode: String?
            val decimalPlaces: Int
            var microCreditStep = BigDecimal(0)

            Realm.getDefaultInstance().use { realm ->
                //Get current wallet
                val currentWallet = UserWalletDAO.getCurrentWallet(realm)
                if (currentWallet != null) {
                    microCreditStep = currentWallet.walletMicroCreditStep.toBigDecimal()
                    currCode = currentWallet.walletCurrencyCode
                    decimalPlaces = currentWallet.walletDecimalPlaces
                    if (credit != null && currCode != null) {
                        setCreditAmountInfo.postValue(Triple(credit, currCode, decimalPlaces))
                    }
                } else {
                    // microCreditStep is only assigned in the wallet branch, so here it is still
                    // BigDecimal(0). The post is therefore zero, an empty code and 0 decimals.
                    setCreditAmountInfo.postValue(Triple(microCreditStep, "", 0))
                }
            }
        }
    }

    /**
     * A count of 3 posts (3, 0), which shows the badge; a count of 0 posts (0, View.GONE).
     */
    fun handleGiftCounter() {
        //Get all freeVend
        val freeVendNum = UserDAO.getAllFreeVendNum()
        if (freeVendNum != 0) {
            setFreeVendCounterLayoutInfo.postValue(Pair(freeVendNum, 0))
        } else {
            setFreeVendCounterLayoutInfo.postValue(Pair(freeVendNum, View.GONE))
        }
    }

    /**
     * A null count is ignored, so discountCounter and the badge keep their previous values.
     */
    fun handlePromoCounter(promoPreviewCounter: Int?) {
        if (promoPreviewCounter != null) {
            discountCounter = promoPreviewCounter
            if (promoPreviewCounter == 0) {
                setPromoCounterLayoutInfo.postValue(Pair(promoPreviewCounter, View.GONE))
            } else {
                setPromoCounterLayoutInfo.postValue(Pair(promoPreviewCounter, 0))
            }
        }
    }

    /**
     * Relies on discountCounter as last set by handlePromoCounter, not on promoCounter.
     */
    fun goToDiscounts(activity: Activity) {
        if (discountCounter > 0) {
            openDiscountsAndPromo.postValue(Event(Unit))
        } else {
            showNoPromoFullScreen(activity)
        }
    }

    /**
     * The wallet name is read while a default Realm instance is open, and use closes that instance
     * afterwards. When no name is found, the literal "01" is passed instead. The lambda given to
     * the dialog posts the inherited closeNavigation event.
     */
    fun showNoGiftFullScreen(activity: Activity) {
        var currentWalletName: String? = null
        Realm.getDefaultInstance().use { realm ->
            currentWalletName = UserWalletDAO.getCurrentWalletName()
        }
        AlertDialogManager.showFullScreenNoGiftDialog(
            activity, if (currentWalletName != null) currentWalletName!! else "01"
        ) {
            closeNavigation.postValue(Event(Unit))
        }.show()
    }

    /**
     * Same flow as showNoGiftFullScreen, but it shows the no-promo dialog.
     */
    fun showNoPromoFullScreen(activity: Activity) {
        var currentWalletName: String? = null
        Realm.getDefaultInstance().use { realm ->
            currentWalletName = UserWalletDAO.getCurrentWalletName()
        }

        AlertDialogManager.showFullScreenNoPromoDialog(
            activity, if (currentWalletName != null) currentWalletName!! else "01"
        ) {
            closeNavigation.postValue(Event(Unit))
        }.show()
    }

    /**
     * The list is fetched synchronously on the calling thread and posted as is. A null wallet is
     * passed straight to the repository.
     */
    fun getWalletServices(currentWallet: WalletRealmEntity?) {
        val list = repository.getWalletServices(currentWallet)
        servicesList.postValue(list)
    }

    /**
     * On success, posts both the bare count and the full response; errors and other results post
     * nothing. This does not call handlePromoCounter, so discountCounter only changes when a
     * caller passes the count there.
     */
    fun getPromoPreview(){
        viewModelScope.launch {
            when (val response = wrapApiCall { repository.getPromoInformation() }) {
                is ResultWrapper.Success -> {
                    promoCounter.postValue(response.response.promoCounter)
                    promoPreviews.postValue(response.response)
                }

                is ResultWrapper.Error -> {

                }
                else -> {}
            }
        }
    }

    /**
     * Both branches use the same request code and null first two arguments. The only difference is
     * the fourth argument: true when a permission request should start first, null otherwise.
     */
    fun goToConnectionActivity(startWithPermissionRequest: Boolean, isFromTapNfc: Boolean, activity: Activity) {
        if(startWithPermissionRequest){
            activity.startActivityForResult(ConnectionActivity.getConnectionNavigationIntent
                (activity, null, null, true, isFromTapNfc), 88
            )
        }else {
            activity.startActivityForResult(ConnectionActivity.getConnectionNavigationIntent
                (activity, null, null, null, isFromTapNfc), 88
            )
        }
    }

    /**
     * Decision order: if fine location is not granted, both location permissions are requested,
     * whatever the Bluetooth state. Otherwise, if Bluetooth is off, an enable request is posted.
     * Only when both are fine does it open the connection screen. For example, permission granted,
     * Bluetooth on and airplane mode on leads to goToConnectionActivity(true, false, activity).
     */
    fun searchVM(context: Context, activity: Activity){
        val gps = hasGps(context)
        val ble = checkBlueToothStatus()
        if (!gps && !ble) {
            //we start with requesting Gps, we'll ask for ble later
            //after receiving the Gps
            launchLocationPermissionRequest.postValue(
                arrayOf(
                    ACCESS_FINE_LOCATION,
                    ACCESS_COARSE_LOCATION
                )
            )
        } else if (!gps) {
            launchLocationPermissionRequest.postValue(
                arrayOf(
                    ACCESS_FINE_LOCATION,
                    ACCESS_COARSE_LOCATION
                )
            )
        } else if (!ble) {
            val enableIntent = Intent(ACTION_REQUEST_ENABLE)
            launchBleLauncherRequest.postValue(enableIntent)
        } else {
            if (SettingsHelper.getLocationMode(context) == 0
                        || isAeroModeOn(context) || !OSUtils.hasInternetConnection(context)) {
                goToConnectionActivity(true, false, activity)
            } else {
                goToConnectionActivity(false, false, activity)
            }
        }
    }

    /**
     * Checks only the fine location permission, not whether location services are switched on.
     */
    fun hasGps(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /**
     * Unlike checkIfEnabled, this treats only an existing, enabled adapter as available.
     */
    fun checkBlueToothStatus():Boolean =
        bluetoothAdapter != null && bluetoothAdapter.isEnabled

    /**
     * getInt falls back to 0 when the setting is absent, and any nonzero value counts as on.
     */
    fun isAeroModeOn(context: Context): Boolean {
        return Settings.System.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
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
    /**
     * Uses the locally stored count of new credit notifications. A count of 0 or less shows
     * nothing, whatever the flag.
     */
    fun checkNewNotification(activity: Activity) {
        val unreadComplete = UserDAO.getNewCreditNotificationsNum()

        // The dialog is shown only while the stored flag is still false. Tapping its button saves
        // true.
        if(unreadComplete > 0 &&
            !SharedPreferenceManager.get().getBoolean("COMPLETE_CREDIT_NOTIFICATIONS_SHOWN", false)){
            AlertDialogManager.showCommunicationDialog(
                activity,
                R.string.credit_notifications_title,
                R.string.credit_notifications_message,
                R.string.credit_notifications_button,
                DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                    SharedPreferenceManager.get().save("COMPLETE_CREDIT_NOTIFICATIONS_SHOWN", true)
                })
        }
    }

}
