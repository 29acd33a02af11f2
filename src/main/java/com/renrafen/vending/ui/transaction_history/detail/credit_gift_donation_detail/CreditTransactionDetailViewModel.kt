/*
 * Decides whether the user may go on to send micro credit from a credit transaction detail screen,
 * and reports each outcome as a LiveData event for the screen to observe. handleMicroCredit first
 * checks the user's micro-credit flag, then runs a recovery call. Both success callbacks run the
 * same checks in order: a current wallet brand exists, the wallet credit covers the micro-credit
 * step, and the brand's legal content is accepted. Only when all pass is openMicroCreditActivity
 * posted. The fragment tag lookups keep a dialog that is already showing from being requested
 * again.
 */
package com.renrafen.vending.ui.transaction_history.detail.credit_gift_donation_detail

import android.app.Activity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.R
import com.renrafen.vending.manager.multiwallet.MultiWalletManager
import com.renrafen.vending.manager.transactions.RecoveryTransactionManager
import com.renrafen.vending.persistence.dao.PrivacyAndTermsDAO
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import io.realm.Realm
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class CreditTransactionDetailViewModel @Inject constructor(): BaseViewModel() {

    /**
     * Built directly rather than injected, so each ViewModel instance holds its own manager.
     */
    private val recoveryTransactionManager: RecoveryTransactionManager = RecoveryTransactionManager()

    val backNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }
    /**
     * postValue lets this be called from any thread; the Event wrapper marks a one-shot navigation
     * signal.
     */
    fun backPressed() = backNavigation.postValue(Event(Unit))

    val openMicroCreditActivity: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }
    /**
     * Carries the wallet's micro-credit step, its currency code and its decimal places, so the
     * dialog can show the minimum credit needed.
     */
    val errorDialog: MutableLiveData<Triple<Double,String?,Int>> by lazy{ MutableLiveData<Triple<Double,String?,Int>>() }
    val openMicroCreditErrorDialog: MutableLiveData<Event<Unit>> by lazy{ MutableLiveData() }

    fun handleMicroCredit(activity: Activity, fragmentManager:FragmentManager) {
        // Only the exact value "N" blocks the flow here; any other return value goes on to the
        // recovery call.
        if(UserDAO.hasMicroCreditFunctionality() == "N"){
            if (fragmentManager.findFragmentByTag("ENABLE_SEND_MICRO_CREDIT_DIALOG") == null) {
                openMicroCreditErrorDialog.postValue(Event(Unit))
            }
            return
        }
        // Nothing further happens until the manager calls back, and both success paths apply the
        // same checks.
        recoveryTransactionManager.makeRecoveryCall(activity, object : RecoveryTransactionManager.RecoveryTransactionCallback{
            override fun onRecoverySuccess(activity: Activity) {
                val brand = MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId())
                if (brand.isNullOrBlank()) {
                    if (fragmentManager.findFragmentByTag("NO_WALLET_TO_SEND_GIFT_DIALOG") == null) {
                        alertDialog.postValue(Event(Alert.Fullscreen(
                            R.string.notice_dialog_title,
                            R.string.no_wallet_to_send_gift_message,
                            R.string.generic_cancel,
                            null,
                            null,
                            null
                        )))
                    }
                    // Leaves the callback, so no Realm is opened when there is no wallet brand.
                    return
                }

                val defaultRealmInstance = Realm.getDefaultInstance()
                // use closes the Realm instance on every exit from the block, including the early
                // returns below.
                defaultRealmInstance.use {
                    val walletEntity = UserWalletDAO.getCurrentWallet(it)
                    val amount = walletEntity.walletCredit.toDouble()
                    // With a credit of 0.50 and a step of 1.0, 0.50 < 1.0 holds, so the error
                    // dialog gets step 1.0 and the activity is not opened.
                    if(amount < walletEntity.walletMicroCreditStep){
                        errorDialog.postValue(Triple(
                            walletEntity.walletMicroCreditStep,
                            walletEntity.walletCurrencyCode,
                            walletEntity.walletDecimalPlaces
                        ))
                        // Because use is inline, this returns from the whole callback, and the
                        // Realm is still closed.
                        return
                    }

                    try {
                        val privacyEntity = PrivacyAndTermsDAO.getPrivacyAndTermsByBrand(brand, it)
                        // Legal content must be accepted, except for the "01" brand
                        if(privacyEntity != null){
                            // An unaccepted record stops the flow silently here, while a missing
                            // record (null) lets it continue to the activity.
                            if(!privacyEntity.legalContentAccepted && privacyEntity.walletBrand != "01") return@use
                        }
                        openMicroCreditActivity.postValue(Event(Unit))
                    } catch (e: Exception) {}
                }
            }

            // Runs the same brand, credit and legal checks as onRecoverySuccess.
            override fun successWithNoNfcOrTransaction(activity: Activity) {
                val brand = MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId())
                if (brand.isNullOrBlank()) {
                    if (fragmentManager.findFragmentByTag("NO_WALLET_TO_SEND_GIFT_DIALOG") == null) {
                        alertDialog.postValue(Event(Alert.Fullscreen(
                            R.string.notice_dialog_title,
                            R.string.no_wallet_to_send_gift_message,
                            R.string.generic_cancel,
                            null,
                            null,
                            null
                        )))
                    }
                    return
                }

                val defaultRealmInstance = Realm.getDefaultInstance()
                defaultRealmInstance.use {
                    val walletEntity = UserWalletDAO.getCurrentWallet(it)
                    val amount = walletEntity.walletCredit.toDouble()
                    if(amount < walletEntity.walletMicroCreditStep){
                        errorDialog.postValue(Triple(
                            walletEntity.walletMicroCreditStep,
                            walletEntity.walletCurrencyCode,
                            walletEntity.walletDecimalPlaces
                        ))
                        return
                    }

                    try {
                        val privacyEntity = PrivacyAndTermsDAO.getPrivacyAndTermsByBrand(brand, it)
                        // Legal content must be accepted, except for the "01" brand
                        if(privacyEntity != null){
                            if(!privacyEntity.legalContentAccepted && privacyEntity.walletBrand != "01") return@use
                        }
                        openMicroCreditActivity.postValue(Event(Unit))
                    } catch (e: Exception){}
                }
            }

            // Posts nothing when the manager calls onMoveToHome.
            override fun onMoveToHome() = Unit
        })

    }
}
