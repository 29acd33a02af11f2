/*
 * Completes the first profiling step of onboarding. It turns the user's consent answers into a
 * wallet privacy model, sends that model to the server, saves it and the chosen wallet locally,
 * records that registration is complete, and then leaves the screen. updateWalletThirdPart drives
 * the whole flow and stores the model and the user id in fields that the later steps read.
 * initialize must be called first, because every save uses the wallet brand it sets. The server
 * request runs on an IO thread and is not awaited, so the local save and the navigation go ahead
 * whatever its result.
 */
package com.renrafen.vending.ui.onboarding.accept_profiling.first_profiling

import dagger.hilt.android.lifecycle.HiltViewModel
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.renrafen.vending.R
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.model.ProfilingModel
import com.renrafen.vending.model.dto.WalletPrivacyAndTermsModel
import com.renrafen.vending.persistence.dao.PrivacyAndTermsDAO
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.entity.UserRealmEntity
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
import javax.inject.Inject

@HiltViewModel
class FirstProfilingViewModel @Inject constructor(): BaseViewModel() {

    /**
     * Wallet brand given to initialize; it becomes the brand of the saved wallet entity and the
     * key for the local privacy update.
     */
    private var mWalletBrand = ""
    private var mWalletBrandTmp = ""
    private val disposables = CompositeDisposable()

    /**
     * Consent model built by updateWalletThirdPart and read by callWalletPrivacyAndTermsUpdate
     * through this field rather than a parameter, so it must be assigned before that call.
     */
    private var mWalletPrivacyAndTermsModelTmp: WalletPrivacyAndTermsModel? = null
    private var mUserIdTmp: String? = null

    fun initialize(walletId: String) {
        mWalletBrand = walletId
    }

    /**
     * Opens its own Realm instance, closed by use, even when the caller already holds one open. It
     * stores a single wallet for the user together with the privacy flags for mWalletBrand.
     */
    private fun updateLocalWalletPrivacy(context: Context?, privacyModel: WalletPrivacyAndTermsModel?, userId: String) {
        Realm.getDefaultInstance().use {
            UserDAO.getUserById(userId, it)
            //let's create a list of wallets having just one element, since at this point we need to save just one wallet in db
            val walletsList = listOf(WalletRealmEntity(mWalletBrand))

            //now let's update privacy on db...
            PrivacyAndTermsDAO.updateWalletPrivacyByBrand(privacyModel, mWalletBrand)

            //right now we finally save a wallet on db
            UserWalletDAO.initCurrentWalletAfterSave(walletsList, userId, it)
        }
    }

    fun updateWalletThirdPart(profilingData: ProfilingModel, context: Context?, activity: Activity?) {
        // The connectivity check uses the activity; when offline only an alert is shown, so
        // nothing is saved and the screen stays open.
        if (!OSUtils.hasInternetConnection(activity)) {
            val message = context!!.getString(R.string.onboarding_no_internet_connection)
            AlertDialogManager.showNewAlertDialog(
                activity!!, Alert.FullscreenWithMessage(
                    R.string.onboarding_dialog_title,
                    message, R.string.generic_close, null, null, null
                )
            )

        } else {
            try {
                Realm.getDefaultInstance().use { realm ->
                    val user: UserRealmEntity = UserDAO.getUser(realm)

                    // Each flag is true only when the profiling answer is exactly true. For
                    // example, a dataTransfer of null or false gives personalDataTransfer = false.
                    mWalletPrivacyAndTermsModelTmp = WalletPrivacyAndTermsModel().apply {
                        legalContentAccepted = true
                        personalDataElaboration = (profilingData.promotionalNoProfilingCommunication == true)
                        promotionalCommunication = (profilingData.promotionalCommunication == true)
                        personalDataTransfer = (profilingData.dataTransfer == true)
                    }

                    mUserIdTmp = user.userId

                    // This only starts the server request; the local save on the next line runs
                    // straight away, not after the response.
                    callWalletPrivacyAndTermsUpdate(context, activity)
                    updateLocalWalletPrivacy(context, mWalletPrivacyAndTermsModelTmp, mUserIdTmp!!)

                    // The onboarding status logged to analytics and the one stored in RealmManager
                    // use the same string.
                    AnalyticsManager.getInstance(context).logFirebaseOnBoardingStatus("REGISTRATION_COMPLETED")
                    RealmManager.setUserRegistration(
                        mUserIdTmp!!,
                        "REGISTRATION_COMPLETED"
                    )
                    AnalyticsManager.getInstance(context).logFirebaseSetPropertiesAfterLegalContent(
                        mWalletPrivacyAndTermsModelTmp!!.isPersonalDataElaboration.toString(),
                        mWalletPrivacyAndTermsModelTmp!!.isPromotionalCommunication.toString()
                    )


                    // The model is non-null here because it was assigned above, and
                    // legalContentAccepted is always true, so the intent extra is true. newUser is
                    // passed as true.
                    goToMainPageActivity(mWalletPrivacyAndTermsModelTmp!!, true, context!!, activity)

                }
            } catch (e: UserNotFoundException) {
                // A UserNotFoundException raised inside the block ends the flow with only a stack
                // trace: the remaining steps, the alert and the navigation are all skipped.
                e.printStackTrace()
            }
        }
    }

    private fun callWalletPrivacyAndTermsUpdate(context: Context?, activity: Activity?) {
        // Connectivity is checked again, this time with the context. When offline and the context
        // is non-null, a different alert message is shown; when the context is null, nothing
        // happens.
        if (OSUtils.hasInternetConnection(context)) {
            // Copies the brand into mWalletBrandTmp at the moment the request is sent.
            mWalletBrandTmp = mWalletBrand
            updateWalletPrivacy(context!!, mWalletPrivacyAndTermsModelTmp, null)
        } else if (context != null) {
            val message = context.getString(R.string.error_no_internet_connection)
            AlertDialogManager.showNewAlertDialog(
                activity!!, Alert.FullscreenWithMessage(
                    R.string.notice_dialog_title,
                    message, R.string.generic_close, null, null, null
                )
            )
        }
    }

    /**
     * Work is subscribed on the IO scheduler and results arrive on the main thread. showLoading is
     * posted true on subscribe and false on success or error, and errors are only printed.
     */
    private fun updateWalletPrivacy(context: Context, walletPrivacyAndTermsModel: WalletPrivacyAndTermsModel?, bleWalletId: String?) {
        disposables.add(
            SmartVendingClient.updateWalletPrivacy(context, walletPrivacyAndTermsModel, bleWalletId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoading.postValue(Event(true)) }
                .doOnTerminate { showLoading.postValue(Event(false)) }
                .subscribe({}, { it.printStackTrace() }))
    }


    protected fun goToMainPageActivity(walletPrivacyAndTermsModel: WalletPrivacyAndTermsModel, newUser: Boolean, content: Context, activity: Activity?) {
        val mainPageActivityIntent = Intent(activity, MainPageActivity::class.java)
        mainPageActivityIntent.putExtra("doAutomaticLogin", false)
        mainPageActivityIntent.putExtra("LEGAL_CONTENT_ACCEPTED", walletPrivacyAndTermsModel.isLegalContentAccepted)
        mainPageActivityIntent.putExtra("EXTRA_DO_NOT_CONNECT", true)
        mainPageActivityIntent.putExtra("FIRST_ACCESS", false)
        mainPageActivityIntent.putExtra("NEW_USER", newUser)

    /* When not coming from onboarding we don't open the main page activity,
        *  we just finish and return to the previous screen
        */
        if (activity!!.intent.hasExtra("NOT_FROM_ONBOARDING")) {
            // Only a true NOT_FROM_ONBOARDING extra returns RESULT_OK without opening a new
            // screen. A false value falls through to the main-page launch below.
            if (activity.intent.extras!!.getBoolean("NOT_FROM_ONBOARDING")) {

                activity.setResult(Activity.RESULT_OK)
                activity.finish()
                return
            }
        }
        // The current screen is finished before MainPageActivity is started with the passed
        // content context, so the main page replaces it.
        activity.finish()
        ContextCompat.startActivity(content, mainPageActivityIntent, null)
    }

    companion object {

        private const val TAG = "SalePointPP"
    }
}
