/*
 * Hosts the user-info and email confirmation flow in one fragment container and picks the first
 * screen either from explicit extras, built by getNavigationIntent, or from the query parameters
 * of a deep link that is checked against the logged-in user stored in Realm. The fragments then
 * call back through the listener methods to move on to the waiting screen, the courtesy-email
 * screen or onboarding. A later confirmation link that carries a code reaches onNewIntent and is
 * handed to the waiting or courtesy fragment if one is showing. The fromEditProfile and
 * fromDeepLink flags, set while the first screen is chosen, decide where back navigation leads,
 * and the loading state blocks back presses and drives the spinner.
 */
package com.renrafen.vending.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.renrafen.vending.R
import com.renrafen.vending.SmartVendingApplication
import com.renrafen.vending.databinding.ActivityUserInfoConfirmBinding
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.manager.lifecycle.LifecycleManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.entity.UserRealmEntity
import com.renrafen.vending.persistence.entity.WalletRealmEntity
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.ui.fragment.BaseFragment
import com.renrafen.vending.ui.fragment.ChangeEmailEditProfileFragment
import com.renrafen.vending.ui.fragment.ConfirmUserInfoFragment
import com.renrafen.vending.ui.fragment.WaitingEmailConfirmFragment
import com.renrafen.vending.ui.onboarding.OnboardingActivity
import com.renrafen.vending.util.hideKeyboard
import io.realm.Realm
import login_activity.LoginActivity

class ConfirmUserInfoActivity : BaseFragmentActivity(), ConfirmUserInfoFragment.EmailConfirmListener,
    ChangeEmailEditProfileFragment.EmailConfirmListener,
    WaitingEmailConfirmFragment.WaitingEmailConfirmListener, CourtesyEmailFragment.CourtesyEmailListener {

    private lateinit var binding: ActivityUserInfoConfirmBinding

    /**
     * Set from the extra, or from the deep link's editProfile parameter; Boolean.parseBoolean
     * gives true only for "true" in any letter case, so a value like "yes" sets it to false.
     */
    private var fromEditProfile : Boolean = false

    /**
     * Becomes true only when a deep link carrying both userId and email is accepted, and nothing
     * resets it afterwards.
     */
    private var fromDeepLink = false

    companion object {

        private const val TAG = "ConfirmEmailActivity"

        /**
         * Put on the LoginActivity intent by goToWelcome, and only when the alert is requested.
         */
        const val SHOULD_SHOW_OPERATION_INCOMPLETE_KEY = "SHOULD_SHOW_OPERATION_INCOMPLETE_KEY"

        private const val USER_ID_KEY = "USER_ID_KEY"
        const val FROM_EDIT_PROFILE_KEY = "FROM_EDIT_PROFILE_KEY"

        /**
         * Names of query parameters read from intent.data, kept apart from the extra keys above.
         */
        private const val USER_ID_DEEP_LINK_KEY = "userId"
        private const val EMAIL_DEEP_LINK_KEY = "email"
        private const val EDIT_PROFILE_DEEP_LINK_KEY = "editProfile"
        private const val CODE_DEEP_LINK_KEY = "code"

        /**
         * Metodo per ottenere un intento per questa activity.
         *
         * @param act Activity rappresentante il contesto nel quale si sta operando.
         * @param userId String che contiene lo userId
         * @param fromEditProfile boolean che deriva metre uno per modificare i dati del'utente
         * autenticato
         * @return intento
         */
        @JvmStatic
        fun getNavigationIntent(act: Activity, userId: String, fromEditProfile: Boolean = false): Intent =
            Intent(act, ConfirmUserInfoActivity::class.java).apply {
                // handleIntentNavigation reads these back, and the mere presence of USER_ID_KEY
                // makes it take the explicit path instead of the deep-link path.
                putExtra(USER_ID_KEY, userId)
                putExtra(FROM_EDIT_PROFILE_KEY, fromEditProfile)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUserInfoConfirmBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Runs only when the activity is created; an intent delivered to an existing instance goes
        // through onNewIntent.
        handleIntentNavigation()

    }

    override fun onResume() {
        super.onResume()

    }

    private fun handleIntentNavigation(){
        // Explicit extras take precedence. A deep link needs both userId and email, and if neither
        // condition holds, no fragment is shown.
        if (intent?.getStringExtra(USER_ID_KEY) != null) {
            fromEditProfile = intent?.getBooleanExtra(FROM_EDIT_PROFILE_KEY, false) ?: false
            val userId = intent?.getStringExtra(USER_ID_KEY)!!
            if (fromEditProfile) {
                showFragment(ChangeEmailEditProfileFragment.newInstance(userId, fromEditProfile), "ConfirmUserInfoFragment")
            } else {
                showFragment(ConfirmUserInfoFragment.newInstance(userId, fromEditProfile), "ConfirmUserInfoFragment")
            }
        } else if (intent?.data?.getQueryParameter(USER_ID_DEEP_LINK_KEY) != null && intent?.data?.getQueryParameter(EMAIL_DEEP_LINK_KEY) != null) {
            this.fromDeepLink = true
            intent?.data?.getQueryParameter(EDIT_PROFILE_DEEP_LINK_KEY)?.let {
                this.fromEditProfile = java.lang.Boolean.parseBoolean(it)
            }
            val userId = intent?.data?.getQueryParameter(USER_ID_DEEP_LINK_KEY)!!
            val email = intent?.data?.getQueryParameter(EMAIL_DEEP_LINK_KEY)!!

            // use closes the Realm instance when the block ends. The user is looked up only when
            // the link's userId equals the logged-in id, so with logged user "A" and a link for
            // "B", user stays null and the main page opens.
            Realm.getDefaultInstance().use { realm ->
                var user: UserRealmEntity? = null
                val loginUserId = RealmManager.getLoggedUserId()
                if (loginUserId == userId) {
                    user = RealmManager.getUserById(userId, realm)
                }

                // Outside edit-profile, the confirmation screen opens only when registrationStatus
                // is exactly "USER_INFO_NOT_CONFIRMED"; edit-profile links are accepted whatever
                // the status.
                if (user != null && (user.registrationStatus == "USER_INFO_NOT_CONFIRMED" || fromEditProfile)) {
                    if (fromEditProfile) {
                        showFragment(ChangeEmailEditProfileFragment.newInstance(userId, fromEditProfile), "ConfirmUserInfoFragment")
                    } else {
                        // Unlike the explicit path, the email taken from the link is passed to the
                        // fragment.
                        showFragment(ConfirmUserInfoFragment.newInstance(userId, fromEditProfile, email), "ConfirmUserInfoFragment", false, false, false)
                    }
                } else {
                    // Starts the main page without finishing this activity.
                    this.goToMainPageActivity(this)
                }
            }

        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Only intents with data are handled. Any fragment other than the courtesy or waiting one
        // ignores the intent.
        if (intent?.data != null) {
            val email = intent.data?.getQueryParameter(EMAIL_DEEP_LINK_KEY)!!
            val userId = intent.data?.getQueryParameter(USER_ID_DEEP_LINK_KEY)!!
            val code = intent.data?.getQueryParameter(CODE_DEEP_LINK_KEY)

            val contentFrg = supportFragmentManager.findFragmentById(R.id.fragment_container)

            if (contentFrg is CourtesyEmailFragment) {
                // A non-blank code marks a confirmation link. Without one, the initial navigation
                // runs again, and it reads the activity's intent property rather than this
                // parameter.
                if (!code.isNullOrBlank()) {
                    Realm.getDefaultInstance().use { realm ->
                        var user: UserRealmEntity? = null
                        val loginUserId = RealmManager.getLoggedUserId()
                        // This is the same logged-user check as in handleIntentNavigation: a link
                        // for another account, or no login at all, sends the user to the main
                        // page.
                        if (loginUserId == userId) {
                            user = RealmManager.getUserById(userId, realm)
                        }

                        if (user == null) {
                            this.goToMainPageActivity(this)
                        } else {
                            contentFrg.confirmMailFromDeepLink()
                        }

                    }

                } else {
                    handleIntentNavigation()
                }
            } else if (contentFrg is WaitingEmailConfirmFragment) {
                // On the waiting screen, a link without a code is ignored.
                if (!code.isNullOrBlank()) {
                    Realm.getDefaultInstance().use { realm ->
                        var user: UserRealmEntity? = null
                        val loginUserId = RealmManager.getLoggedUserId()
                        if (loginUserId == userId) {
                            user = RealmManager.getUserById(userId, realm)
                        }

                        if (user != null) {
                            contentFrg.confirmMailFromDeepLink()
                        } else {
                            this.goToMainPageActivity(this)
                        }

                    }

                }
            }
        }
    }

    override fun onBackPressed() {
        // controllare se in caricamento
        if (this.load) {
            return
        }

        val contentFrg = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // The current fragment gets the first chance to consume the back press.
        if (contentFrg != null && contentFrg is BaseFragment
                && contentFrg.handleBackPress()) return
        // The stack is popped only when more than one entry exists and the flow is not
        // edit-profile; edit-profile always falls through and leaves the activity.
        if (supportFragmentManager.backStackEntryCount > 1 && !this.fromEditProfile) {
            supportFragmentManager.popBackStack()
        } else {
            if (this.fromDeepLink) {
                if (this.fromEditProfile) {
                    finish()
                    // MainPageActivity is started only when no instance of it is open, so the main
                    // page is shown once this activity finishes.
                    if (!isMainPageInStack()) {
                        val intentMainPage = Intent(this, MainPageActivity::class.java)
                        startActivity(intentMainPage)
                    }
                } else {
                    // From the waiting screen, back returns to the confirmation screen rebuilt
                    // from the original link's userId and email; from any other screen it logs out
                    // and goes to login.
                    if (contentFrg is WaitingEmailConfirmFragment) {
                        val userId: String = intent?.data?.getQueryParameter(USER_ID_DEEP_LINK_KEY)!!
                        val email = intent?.data?.getQueryParameter(EMAIL_DEEP_LINK_KEY)
                        showFragment(ConfirmUserInfoFragment.newInstance((userId), fromEditProfile, email), "ConfirmUserInfoFragment", true, false, true)
                    } else {
                        this.goToWelcome()
                    }
                }

            } else {
                if (this.fromEditProfile) {
                    finish()
                }else {
                    this.goToWelcome()

                }
            }

        }

        // Runs after every back press that was not blocked by loading or consumed by a fragment.
        this.hideKeyboard()
    }

    override fun onGoToWaitEmailConfirm(userId: String, email: String, firstName: String?, surname: String?, fromEditProfile: Boolean) {
        // firstName and surname are accepted here but are not forwarded to the waiting fragment.
        showFragment(WaitingEmailConfirmFragment.newInstance(userId, email, null, fromEditProfile), "WaitingEmailConfirmFragment", true)

    }

    override fun onGoToCourtesyEmailPage(userId: String, email: String, firstName: String?, surname: String?, fromEditProfile: Boolean) {
        this.showFragment(CourtesyEmailFragment.newInstance(userId, email, firstName, surname, fromEditProfile),
                "CourtesyEmailFragment", true)
    }

    fun goToWelcome(showOperationIncompleteAlert: Boolean = false) {
        // Logs out every stored user before finishing and opening LoginActivity, so the login
        // screen starts with no session.
        UserDAO.logoutAllUser()
        finish()
        val startIntent = Intent(this, LoginActivity::class.java)
        if (showOperationIncompleteAlert) {
            startIntent.putExtra(SHOULD_SHOW_OPERATION_INCOMPLETE_KEY, true)
        }

        startActivity(startIntent)
    }

    private fun goToMainPageActivity(context: Context) {
        val intent = Intent(context, MainPageActivity::class.java)
        intent.putExtra("doAutomaticLogin", false)
        intent.putExtra("LEGAL_CONTENT_ACCEPTED", true)
        intent.putExtra("EXTRA_DO_NOT_CONNECT", true)
        intent.putExtra("FIRST_ACCESS", false)
        // Assigning flags replaces any flags set earlier instead of adding to them.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    private fun isMainPageInStack(): Boolean {

        // The cast throws ClassCastException unless the application object is a
        // SmartVendingApplication. The scan returns on the first MainPageActivity among the
        // tracked instances.
        val application: SmartVendingApplication = applicationContext as SmartVendingApplication
        val lifecycleManager = LifecycleManager.get(application)
        val activityInstances = lifecycleManager.activityInstanceOpened

        for (activity in activityInstances) {
            if (activity is MainPageActivity) {
                return true
            }
        }
        return false
    }

    override fun onGoToOnboarding(userId: String, email: String, singleWallet: Boolean) {

        AnalyticsManager.getInstance(this).logFirebaseOnBoardingStatus("ONBOARDING_CREATE_WALLET")
        // The registration status is written before onboarding starts, and this activity finishes
        // after launching it.
        RealmManager.setUserRegistration(userId, "ONBOARDING_CREATE_WALLET")

        val onboardingIntent = Intent(this, OnboardingActivity::class.java)
        // With several wallets, onboarding opens on the fragment at index 0. With a single wallet,
        // it is preset to brand "01" and the wallet name found for that brand.
        if (!singleWallet) {
            onboardingIntent.putExtra("frgToLoad", 0)
        } else {
            onboardingIntent.putExtra("WALLET_ID", "01")
            onboardingIntent.putExtra("WALLET_BRAND", getMoreBrandInfo("01"))
            onboardingIntent.putExtra("FROM_CALLFRIEND", false)
            onboardingIntent.putExtra("NOT_FROM_ONBOARDING", false)
            onboardingIntent.putExtra("ONBOARDING_SINGLE_WALLET", true)
        }
        startActivity(onboardingIntent, null)

        finish()
    }

    private fun getMoreBrandInfo(brandId: String): String? {
        // Returns null when the logged user has no wallet whose walletBrand matches brandId,
        // including when the list is empty.
        Realm.getDefaultInstance().use { realm ->
            var moreWalletName: String? = null
            val loggedUserId = UserDAO.getLoggedUserId()
            val usersWalletList: List<WalletRealmEntity> = RealmManager.getWalletListByUser(realm, loggedUserId)

            // the last wallet matching the brand wins
            for (userWallet: WalletRealmEntity in usersWalletList) {
                if (userWallet.walletBrand == brandId) {
                    moreWalletName = userWallet.walletName
                }
            }
            return moreWalletName
        }
    }

    override fun setLoading(loading: Boolean) {
        super.setLoading(loading)

        // The spinner follows the loading flag that onBackPressed also checks.
        binding.spinnerContainer.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * findFragmentById in onNewIntent and onBackPressed queries this same container.
     */
    override fun getFragmentContainerId(): Int =  R.id.fragment_container

}
