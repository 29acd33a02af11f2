/*
 * Finishes the onboarding privacy step once the user has chosen. It builds a
 * WalletPrivacyAndTermsModel from the profiling choices and sends it to the server with RxJava,
 * posting loading events to showLoading. It then saves the model locally under the wallet brand,
 * marks the user's registration as completed, logs analytics and leaves for the main page.
 * initialize must be called before updateWalletThirdPart, because mWalletBrand keys both the local
 * save and the wallet entity. With no connection, only an alert is shown and nothing is sent or
 * saved.
 */
package com.renrafen.vending.ui.onboarding.accept_profiling.third_profiling

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.renrafen.vending.R
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.model.ProfilingModel
import com.renrafen.vending.model.dto.WalletPrivacyAndTermsModel
import com.renrafen.vending.persistence.dao.PrivacyAndTermsDAO
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.entity.WalletRealmEntity
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.ui.activity.MainPageActivity
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.exceptions.UserNotFoundException
import com.renrafen.vending.util.network.SmartVendingClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
open class ThirdProfilingViewModel @Inject constructor(): BaseViewModel() {

    /**
     * Set from the current Realm user in updateWalletThirdPart and read by the steps that follow
     * it.
     */
    private var mUserIdTmp: String? = null

    /**
     * Rebuilt on each button press; the remote update and the intent extras both read this same
     * instance.
     */
    private var mWalletPrivacyAndTermsModelTmp: WalletPrivacyAndTermsModel? = null

    /**
     * Wallet id from initialize, used as the brand for the local privacy update and as the id of
     * the WalletRealmEntity.
     */
    private var mWalletBrand = ""

    private var mWalletBrandTmp = ""

    companion object {
        private const val TAG = "SalePointPP"
    }

    protected val disposables = CompositeDisposable()

    fun initialize(walletId: String) {
        mWalletBrand = walletId
    }

    fun updateWalletThirdPart(profilingData: ProfilingModel, context: Context?, activity: Activity?) {

        // Without internet this branch shows an alert and stops, so neither the server nor the
        // local store sees the choice.
        if(!OSUtils.hasInternetConnection(activity)){
            AlertDialogManager.showNewAlertDialog(
                activity!!, Alert.FullscreenWithMessage(
                    titleRes = R.string.onboarding_dialog_title,
                    message = context!!.getString(R.string.onboarding_no_internet_connection),
                    primaryButtonRes = R.string.generic_close
                )
            )

        }else{
            try {
                // use closes the Realm instance even when a step throws. A UserNotFoundException
                // ends the flow with a printed stack trace, and none of the later steps run.
                Realm.getDefaultInstance().use { realm ->
                    val user = UserDAO.getUser(realm)

                    mWalletPrivacyAndTermsModelTmp = WalletPrivacyAndTermsModel().apply {
                        isLegalContentAccepted = true
                        // Comparing with true gives false for a null choice. The no-profiling
                        // promotional choice maps to isPersonalDataElaboration, while legal
                        // content is always marked accepted.
                        isPersonalDataElaboration = profilingData.promotionalNoProfilingCommunication == true
                        isPromotionalCommunication = profilingData.promotionalCommunication == true
                        personalDataTransfer = profilingData.dataTransfer == true
                    }

                    mUserIdTmp = user.userId

                    // The remote request is only subscribed here. The local save, the registration
                    // flag and the navigation below go ahead without waiting for its result.
                    callWalletPrivacyAndTermsUpdate(context, activity)
                    updateLocalWalletPrivacy(context, mWalletPrivacyAndTermsModelTmp, mUserIdTmp!!)

                    AnalyticsManager.getInstance(context).logFirebaseOnBoardingStatus("REGISTRATION_COMPLETED")

                    // Stores the same status string that was just logged to Firebase.
                    RealmManager.setUserRegistration(mUserIdTmp!!, "REGISTRATION_COMPLETED")

                    AnalyticsManager.getInstance(context).logFirebaseSetPropertiesAfterLegalContent(
                        mWalletPrivacyAndTermsModelTmp!!.isPersonalDataElaboration.toString(),
                        mWalletPrivacyAndTermsModelTmp!!.isPromotionalCommunication.toString()
                    )
                    // newUser is passed as true, so the main page always gets NEW_USER=true from
                    // this flow.
                    goToMainPageActivity(mWalletPrivacyAndTermsModelTmp!!, true, context!!, activity)
                }
            } catch (e: UserNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    // region efects

    /** Update the wallet's privacy locally */
    private fun updateLocalWalletPrivacy(context: Context?, model: WalletPrivacyAndTermsModel?, userId: String) {
        // Opens a separate Realm instance from the caller's, and use closes it when the block
        // ends.
        Realm.getDefaultInstance().use { realm ->
            UserDAO.getUserById(userId, realm)

            // A single-element list holding only the current brand's wallet, passed to
            // initCurrentWalletAfterSave.
            val savedWalletsRealm: List<WalletRealmEntity> =
                listOf(
                    WalletRealmEntity(mWalletBrand)
                )

            // Update WalletPrivacyAndTermsModel for given brand
            PrivacyAndTermsDAO.updateWalletPrivacyByBrand(model, mWalletBrand)

            // Reinit current wallet
            UserWalletDAO.initCurrentWalletAfterSave(savedWalletsRealm, userId, realm)
        }
    }

    private fun callWalletPrivacyAndTermsUpdate(
        context: Context?,
        activity: Activity?,
    ) {
        // Connectivity is checked again, this time with the context. If there is no connection and
        // context is null, the method does nothing.
        if (OSUtils.hasInternetConnection(context)) {
            mWalletBrandTmp = mWalletBrand
            // No BLE name is sent for this update.
            updateWalletPrivacy(context!!, mWalletPrivacyAndTermsModelTmp, null)
        } else if (context != null) {
            val internetErrorMsg = context.getString(R.string.error_no_internet_connection)
            AlertDialogManager.showNewAlertDialog(
                activity!!, Alert.FullscreenWithMessage(
                    titleRes = R.string.notice_dialog_title,
                    message = internetErrorMsg,
                    primaryButtonRes = R.string.generic_close
                )
            )
        }
    }

    /**
     * Updates the wallet privacy and terms.
     */
    private fun updateWalletPrivacy(
        context: Context,
        walletPrivacyAndTermsModel: WalletPrivacyAndTermsModel?,
        bleName: String?,
    ) {
        // The work runs on the io scheduler and results arrive on the main thread. doOnTerminate
        // hides the loader on both success and error. Success is ignored and errors are only
        // printed.
        disposables.add(
            SmartVendingClient.updateWalletPrivacy(context, walletPrivacyAndTermsModel, bleName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    showLoading.postValue(Event(true))
                }
                .doOnTerminate {
                    showLoading.postValue(Event(false))
                }
                .subscribe({ }, { it.printStackTrace() })
        )
    }

    // endregion

    // region navigation

    protected fun goToMainPageActivity(
        walletPrivacyAndTermsModel: WalletPrivacyAndTermsModel, newUser: Boolean, content: Context, activity: Activity?,
    ) {
        val intent = Intent(activity, MainPageActivity::class.java)
        // These extras tell MainPageActivity not to log in automatically, not to connect, and that
        // this is not a first access.
        intent.putExtra("doAutomaticLogin", false)
        intent.putExtra("LEGAL_CONTENT_ACCEPTED", walletPrivacyAndTermsModel.isLegalContentAccepted)
        intent.putExtra("EXTRA_DO_NOT_CONNECT", true)
        intent.putExtra("FIRST_ACCESS", false)
        intent.putExtra("NEW_USER", newUser)
        // When the caller launched this with NOT_FROM_ONBOARDING=true, the activity returns
        // RESULT_OK and finishes without opening the main page. Otherwise it finishes and starts
        // MainPageActivity from the given context.
        if (activity!!.intent.hasExtra("NOT_FROM_ONBOARDING")
            && activity.intent.extras!!.getBoolean("NOT_FROM_ONBOARDING")
        ) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        } else {
            activity.finish()
            ContextCompat.startActivity(content, intent, null)
        }
    }

    // endregion

}
