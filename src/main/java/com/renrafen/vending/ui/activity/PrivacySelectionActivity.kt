/*
 * Walks a signed-up user through a series of consent pages and sends the chosen consents to the
 * server. A ViewPager shows one page per PrivacyItemModel, and each page reports its answer
 * through onPrivacyItemSelectedCompleted. The activity stores the answer on the item, then either
 * moves to the next page or, on the last page, submits all answers. The submission needs the user
 * id passed in through getNavigationIntent. On success the choices are saved locally and
 * onboarding starts; with no items the activity goes straight to onboarding.
 */
package com.renrafen.vending.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.renrafen.vending.R
import com.renrafen.vending.databinding.ActivityPrivacySelectionBinding
import com.renrafen.vending.manager.HttpErrorManager
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.model.dto.UserPrivacyAndTermsModel
import com.renrafen.vending.persistence.dao.PrivacyAndTermsDAO
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.ui.adapter.PrivacyItemModel
import com.renrafen.vending.ui.adapter.PrivacySelectionPagerAdapter
import com.renrafen.vending.ui.fragment.PrivacySelectionItemFragment
import com.renrafen.vending.ui.onboarding.OnboardingActivity
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.network.SmartVendingClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.net.HttpURLConnection
import notification.SupportManager
import retrofit2.HttpException

class PrivacySelectionActivity : BaseFragmentActivity(), PrivacySelectionItemFragment.PrivacySelectionItemListener {

    companion object{
        /**
         * Request code that lets onActivityResult recognise the return from the tutorial started
         * by goToTutorialActivity.
         */
        private const val TUTORIAL_RC = 18

        private const val USER_ID_KEY = "USER_ID_KEY"

        @JvmStatic
        fun getNavigationIntent(act: Activity, userId: String): Intent {
            val intent = Intent(act, PrivacySelectionActivity::class.java)
            intent.putExtra(USER_ID_KEY, userId)
            return intent
        }
    }

    private lateinit var binding: ActivityPrivacySelectionBinding
    /**
     * One entry per consent page. The pager adapter and updateAppPrivacy both read this same list,
     * so the order of the list is the order of the pages.
     */
    var items : List<PrivacyItemModel> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        binding = ActivityPrivacySelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // If the list is still empty here, no consent pages are shown and the user moves straight
        // on to onboarding.
        if(items.isEmpty()) {
            // go ahead with on boarding activity
            goToOnBoardingActivity()
        } else {
            // swiping is disabled, pages change only through the selection callbacks
            binding.viewPager.isUserInputEnabled = false
            binding.viewPager.adapter = PrivacySelectionPagerAdapter(this, items)
        }
    }

    override fun onPrivacyItemSelectedCompleted(item: PrivacyItemModel, accepted: Boolean) {
        // Declining the type 1 item (promotional communication) asks for confirmation first. The
        // change_promo_auth button does nothing in code, so the user stays on the page; only
        // confirm_choose records the refusal and moves on.
        if(item.type == 1 && !accepted){
            AlertDialogManager.showAdvDialog(
                this@PrivacySelectionActivity,
                R.string.are_you_sure_title,
                R.string.are_you_sure_message,
                R.string.change_promo_auth,
                { _, _ ->
                },
                R.string.confirm_choose,
                { _, _ ->
                    saveItemAndProceed(item, accepted)
                },
                null)
        } else {
            saveItemAndProceed(item, accepted)
        }
    }

    private fun saveItemAndProceed(item: PrivacyItemModel, accepted: Boolean) {
        // The answer is kept on the shared item object, which updateAppPrivacy reads back later.
        // For example, with 3 items, answering on page index 2 fails the check 2 < 2, so the
        // consents are submitted instead of moving to another page.
        item.accepted = accepted
        if(binding.viewPager.currentItem < items.size -1){
            goNextItem()
        } else {
            updateAppPrivacy()
        }
    }



    private fun goBackItem(){
        binding.viewPager.setCurrentItem(binding.viewPager.currentItem -1, true)
    }

    private fun goNextItem(){
        binding.viewPager.setCurrentItem(binding.viewPager.currentItem + 1, true)
    }

    /**
     * super is not called, so Back never closes this screen. It does nothing while a request is
     * running or on the first page; otherwise it goes back one page.
     */
    override fun onBackPressed() {
        if(load){
            return
        }

        if(binding.viewPager.currentItem > 0){
            goBackItem()
        }
    }


    private fun updateAppPrivacy(){
        if (OSUtils.hasInternetConnection(this)) {
            // The cast assumes the launcher supplied USER_ID_KEY through getNavigationIntent.
            val userId = intent.getStringExtra(USER_ID_KEY) as String
            val userPrivacy = UserPrivacyAndTermsModel()
            // Each flag comes from the first item with the matching type (1, 2 or 3). It is false
            // when no item has that type.
            userPrivacy.legalContentAccepted = true
            userPrivacy.promotionalCommunication = items.firstOrNull { it.type == 1 }?.accepted ?: false
            userPrivacy.personalDataElaboration = items.firstOrNull { it.type == 2 }?.accepted ?: false
            userPrivacy.personalDataTransfer = items.firstOrNull { it.type == 3 }?.accepted ?: false
            disposables.add(
                SmartVendingClient.updatePrivacy(
                    this,
                    userId,
                    userPrivacy
                ).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { setLoading(true) }
                    .doOnTerminate { setLoading(false) }
                    .onErrorComplete { throwable -> throwable is HttpException && throwable.code() == HttpURLConnection.HTTP_NO_CONTENT }
                    .subscribe({
                        trackUserSignUp(userId)
                        AnalyticsManager.getInstance(this).logSignUpLegals(this)
                        RealmManager.setUserRegistration(userId,"ONBOARDING_CREATE_WALLET")
                        updateLocalPrivacy(userPrivacy, userId)
                        // The registration step and the local consent copy are written before
                        // leaving, so onboarding starts from the updated state.
                        goToOnBoardingActivity()
                    }, { throwable ->
                        throwable.printStackTrace()

                        // A generic full-screen error is shown only when HttpErrorManager does not
                        // handle the error itself.
                        if (!HttpErrorManager.handleHttpError(throwable, this)) {
                            AlertDialogManager.showFullScreenErrorDialog(this, R.string.generic_something_went_wrong_error, SupportManager.retrieveGenericAccessErrorMessage(this))
                        }
                    })
            )
        } else {
            AlertDialogManager.showAlert(this, R.string.notice_dialog_title, R.string.no_internet_connection)
        }
    }

    private fun trackUserSignUp(userId: String) {
        // use closes the Realm instance even if the lookup throws. Nothing is tracked when no user
        // matches the id; "facebook" is reported when fbId is set, otherwise "phone".
        Realm.getDefaultInstance().use { realm ->
            RealmManager.getUserById(userId, realm)?.let { userData ->
                AnalyticsManager.getInstance(this).trackSignUp(if (userData.fbId != null) "facebook" else "phone")
            }
        }
    }

    private fun updateLocalPrivacy(privacyModel: UserPrivacyAndTermsModel, userId: String){
        PrivacyAndTermsDAO.updateUserPrivacy(privacyModel, this)
    }

    override fun getFragmentContainerId(): Int {
        return R.id.fragment_container
    }

    /**
     * Along with the base class behaviour, shows or hides the spinner overlay.
     */
    override fun setLoading(isLoading: Boolean) {
        super.setLoading(isLoading)
        if (isLoading) {
            binding.spinnerContainer.setVisibility(View.VISIBLE)
        } else {
            binding.spinnerContainer.setVisibility(View.GONE)
        }
    }


    private fun goToTutorialActivity() {
        val intent = Intent(this, SlideTutorialActivity::class.java)
        intent.putExtra("NEW_USER", true)
        intent.putExtra("SCREEN_TYPE", "FIRST_USER_APP_TUTORIAL")
        // Starting it for a result lets onActivityResult continue to the main page when the
        // tutorial returns.
        startActivityForResult(intent, TUTORIAL_RC)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code from the tutorial, including cancellation, leads to the main page.
        if (requestCode == TUTORIAL_RC) {
            goToMainPageActivity()
        }
    }

    private fun goToMainPageActivity() {
        val intent = Intent(this, MainPageActivity::class.java)
        intent.putExtra("doAutomaticLogin", false)
        intent.putExtra("LEGAL_CONTENT_ACCEPTED", true)
        intent.putExtra("EXTRA_DO_NOT_CONNECT", true)
        intent.putExtra("FIRST_ACCESS", true)
        // finish only marks this activity to close, so startActivity still launches the main page
        // afterwards.
        finish()
        startActivity(intent)
    }

    private fun goToOnBoardingActivity() {
        val intent = Intent(this, OnboardingActivity::class.java)
        startActivity(intent,null)
        finish()
    }
}
