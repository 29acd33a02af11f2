/*
 * Runs the login and sign-up flow as one activity that swaps step fragments in
 * R.id.fragment_container. Each step fragment reports through one of the listener interfaces
 * implemented here, and the activity picks the next fragment, handing most of them the NFC
 * availability found in onCreate. Every launching or new intent is first checked for error flags
 * that may open one dialog. The starting fragment depends on extras written by
 * getConfirmPhoneIntent, and a new intent carrying a pinCode query parameter jumps to login step
 * 2. NFC foreground dispatch is switched on in onResume and off in onPause.
 */
package login_activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.nfc.NfcAdapter
import android.os.Bundle
import android.view.View

import com.renrafen.vending.R
import com.renrafen.vending.databinding.ActivityLoginBinding
import com.renrafen.vending.manager.NfcManager
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.ui.activity.BaseFragmentActivity
import com.renrafen.vending.ui.activity.PrivacyPolicyActivity
import com.renrafen.vending.ui.activity.TermsConditionsActivity
import com.renrafen.vending.ui.fragment.FaqFragment
import com.renrafen.vending.ui.fragment.LoginStep1Fragment
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.hideKeyboard
import com.renrafen.vending.util.ViewUtil

import loginStep2.LoginStep2Fragment

import notification.SupportManager

import signUpStep1.SignUpStep1Fragment

import signUpStep2.SignUpStep2Fragment

import welcome.NewWelcomeFragment

class LoginActivity : BaseFragmentActivity(), NewWelcomeFragment.NewWelcomeListener, SignUpStep1Fragment.SignUpStep1Listener,
    SignUpStep2Fragment.SignUpStep2Listener, LoginStep1Fragment.NewLoginListener,
    LoginStep2Fragment.NewLoginListener {

    /**
     * True unless getNfcStatus reports NFC_UNAVAILABLE; set in onCreate before any fragment is
     * built, since most fragments receive it.
     */
    private var hasNfc: Boolean = false
    private lateinit var nfcManager: NfcManager
    /**
     * Written by onGoToLogin and read by onGoToLoginStep2; onGoToLoginFromSignUp leaves it at its
     * last value, false if never set.
     */
    private var showPinCode = false
    private lateinit var binding: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //Transparent status bar
        window.statusBarColor = Color.TRANSPARENT
        //Lay out the content behind the status bar
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        nfcManager = NfcManager(this)
        // nfcManager and hasNfc must be ready before handleIntentNavigation creates the first
        // fragment, and before onResume enables foreground dispatch.
        hasNfc = nfcManager.getNfcStatus() != NfcManager.NFC_UNAVAILABLE
        // Error flags are checked first; the first fragment is then shown whether or not a dialog
        // opened.
        handleIntentExtraError(intent)
        handleIntentNavigation()

        resetFlagUpdateDowngradeDbVersion()
    }

    /**
     * Both version-change flags are reset to false each time this activity is created.
     */
    private fun resetFlagUpdateDowngradeDbVersion() {
        SharedPreferenceManager.get().save("DOWNGRADE_VERSION", false)
        SharedPreferenceManager.get().save("UPGRADE_VERSION", false)
    }

    override fun getFragmentContainerId(): Int = R.id.fragment_container

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntentExtraError(intent)
        // Only a data URI with a pinCode query parameter leads anywhere; missing phoneNumber or
        // countryIsoCode parameters become empty strings.
        val pinCode = intent.data?.getQueryParameter("pinCode")
        if (pinCode != null) {
            val pin = intent.data?.getQueryParameter("pinCode") ?: ""
            val phone = intent.data?.getQueryParameter("phoneNumber") ?: ""
            val countryIsoCode = intent.data?.getQueryParameter("countryIsoCode") ?: ""

            showFragment(LoginStep2Fragment.newInstanceFromEmail(hasNfc, phone, countryIsoCode, pin), "SignUpStep2Fragment", animate = false)
        }
    }

    /**
     * Reads the intent that created the activity, not one passed to onNewIntent. All three extras
     * must be present to open phone confirmation in edit-profile mode (isRegistration false,
     * fromEditProfile true); if any one is missing, the welcome fragment is shown.
     */
    private fun handleIntentNavigation() {
        val prefix: String? = intent.getStringExtra(NEW_PREFIX_KEY)
        val phoneNumber: String? = intent.getStringExtra(NEW_PHONE_NUMBER_WITH_PREFIX_KEY)
        val userId: String? = intent.getStringExtra(USER_ID_KEY)
        if (prefix == null || phoneNumber == null || userId == null) {
            showFragment(NewWelcomeFragment.newInstance(hasNfc), "NewWelcomeFragment", animate = false)
        } else {
            showFragment(SignUpStep2Fragment.newInstance(prefix, phoneNumber, null, hasNfc = hasNfc, isRegistration = false, fromEditProfile = true, userId = userId), "SignUpStep2Fragment", animate = false)
        }
    }

    private fun handleIntentExtraError(intent: Intent?) {
        // Null intents and intents whose action is ACTION_TAG_DISCOVERED are skipped; intents with
        // no action are still checked.
        if (intent != null && !(intent.action != null && intent.action.equals(NfcAdapter.ACTION_TAG_DISCOVERED))) {
            val serviceUnavailable = intent.getBooleanExtra(SERVICE_UNAVAILABLE_EXTRA, false)
            val userBanned = intent.getBooleanExtra("USER_BANNED", false)
            val cheat = intent.getBooleanExtra("CREDIT_CHEAT", false)
            val googleServicesError = intent.getBooleanExtra("UPDATE_GOOGLE_SERVICES", false)
            val showConfirmEmailMessage = intent.getBooleanExtra("SHOULD_SHOW_OPERATION_INCOMPLETE_KEY", false)
            val sslError = intent.getBooleanExtra(SSL_CERTIFICATE_ERROR, false)

            // Flags are tested in a fixed priority, and only the first true one shows a dialog.
            // For example, with both USER_BANNED and SSL_CERTIFICATE_ERROR set, only the banned
            // alert appears.
            if (userBanned) {
                AlertDialogManager.showAlert(this, R.string.notice_dialog_title, R.string.user_disabled_error, R.string.ok)

            } else if (cheat) {
                AlertDialogManager.showAlert(this, R.string.notice_dialog_title, R.string.is_cheat_dialog_message)

            } else if (googleServicesError) {
                AlertDialogManager.showAlert(this, R.string.update_google_services_title, R.string.update_google_services_message)
            } else if (showConfirmEmailMessage) {
                AlertDialogManager.showAlert(this, R.string.generic_operation_not_completed, R.string.generic_confirm_mail_message, R.string.generic_got_it_button)
            } else if (serviceUnavailable) {
                AlertDialogManager.showFullScreenErrorDialog(
                    this,
                    R.string.courtesy_page_title,
                    getString(R.string.courtesy_page_message),
                    R.string.generic_close
                )

            } else if (sslError) {
                // Only this dialog gets a button action, which opens the store's app details page
                // through SupportManager's intent.
                AlertDialogManager.showFullScreenErrorDialog(
                    this,
                    R.string.generic_something_went_wrong_error,
                    getString(R.string.update_app_version_no_longer_supported),
                    R.string.go_to_store,
                    {
                        val store = Intent(SupportManager.retrieveStoreAppDetailsIntent(this))
                        startActivity(store)
                    }
                )

            }
        }
    }

    override fun onGoToLoginFromSignUp() {
        // If sign-up step 1 is in the container, it is popped first, so going back from login step
        // 1 does not land on sign-up step 1.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (fragment != null && fragment is SignUpStep1Fragment) {
            supportFragmentManager.popBackStackImmediate()
        }
        showFragment(LoginStep1Fragment.newInstance(hasNfc), "LoginStep1Fragment", shouldAddToBackStack = true)
    }

    override fun onGoToLogin(showPinCode: Boolean) {
        // Kept so that the LoginStep2Fragment opened later by onGoToLoginStep2 knows whether to
        // show the pin code.
        this.showPinCode = showPinCode
        // Both entry points from the welcome screen set SHOW_RATING to true before moving on.
        SharedPreferenceManager.get().save("SHOW_RATING", true)
        showFragment(LoginStep1Fragment.newInstance(hasNfc), "LoginStep1Fragment", shouldAddToBackStack = true)
    }

    override fun onGoToSignUp() {
        SharedPreferenceManager.get().save("SHOW_RATING", true)
        showFragment(SignUpStep1Fragment.newInstance(isRegistration = true), "SignUpStep1Fragment", shouldAddToBackStack = true)
    }

    override fun onGoToTermsAndConditions() {
        val termsIntent = Intent(this, TermsConditionsActivity::class.java)
        termsIntent.putExtra("HAVE_TO_ACCEPT", false)
        startActivity(termsIntent)
    }

    override fun onGoToPrivacyPolicy() {
        val termsIntent = Intent(this, PrivacyPolicyActivity::class.java)
        termsIntent.putExtra("HAVE_TO_ACCEPT", false)
        startActivity(termsIntent)
    }


    override fun onGoToFaq() {
        showFragment(FaqFragment.newInstance(), "FaqFragment", shouldAddToBackStack = true)
    }

    override fun onGoToLoginStep2(prefix: String, phoneNumberWithPrefix: String) {
        showFragment(LoginStep2Fragment.newInstance(hasNfc, prefix, phoneNumberWithPrefix, showPinCode), "LoginStep2Fragment", shouldAddToBackStack = true)
    }


    override fun onGoToConfirmFbPhoneNumber(userId: String, accessToken: String, fbId: String, fbAccessToken: String, birthDate: Long?) {
        // Carries the Facebook identity and tokens into sign-up step 1; birthDate may be null.
        showFragment(SignUpStep1Fragment.newInstance(false, birthDate, userId, accessToken, fbAccessToken, fbId), "SignUpStep1Fragment", shouldAddToBackStack = true)
    }

    override fun onRegistrationComplete(prefix: String, phoneNumberWithPrefix: String, smsGetTimeout: Long?) {
        // Plain registration path, with isRegistration true and no user or Facebook data.
        showFragment(SignUpStep2Fragment.newInstance(prefix, phoneNumberWithPrefix, smsGetTimeout, hasNfc = hasNfc, isRegistration = true), "SignUpStep2Fragment", shouldAddToBackStack = true)
    }

    override fun onGoToConfirmFbPin(userId: String, accessToken: String, prefix: String, phoneNumberWithPrefix: String, fbId: String, fbAccessToken: String, smsGetTimeout: Long?) {
        // Facebook path: the same fragment with isRegistration false, plus the user id, tokens and
        // Facebook id.
        showFragment(SignUpStep2Fragment.newInstance(prefix, phoneNumberWithPrefix, smsGetTimeout, hasNfc = hasNfc, isRegistration = false, userId = userId, accessToken = accessToken, fbId = fbId, fbAccessToken = fbAccessToken), "SignUpStep2Fragment", shouldAddToBackStack = true)
    }

    override fun onPhoneNumberConfirmedToEditProfile() {
        // Ends the flow here and returns RESULT_OK instead of showing another fragment.
        setResult(RESULT_OK)
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Pairs with disableForegroundDispatch in onPause, which runs before super.onPause. Touch
        // on the view is also re-enabled on every resume.
        nfcManager.enableForegroundDispatch(this)
        ViewUtil.enableDisableTouchInView(this, true)
    }

    override fun onPause() {
        nfcManager.disableForegroundDispatch(this)
        super.onPause()
    }

    override fun onBackPressed() {
        // Looks at the first fragment in the manager's list. For login or sign-up step 1, the
        // temporary country selection is cleared to empty strings before normal back handling. The
        // keyboard is hidden after every back press.
        val fragment = supportFragmentManager.fragments[0]
        if (fragment is LoginStep1Fragment || fragment is SignUpStep1Fragment) {
            //rimuovo il prefisso/paese se torno indietro da LoginStep1 o da SignUpStep1 (cioe' quasi all'inizio del flusso)
            SharedPreferenceManager.get().save(
                "TMP_COUNTRY_CODE_SELECTED",
                ""
            )
            SharedPreferenceManager.get().save(
                "TMP_COUNTRY_NAME_SELECTED",
                ""
            )
            super.onBackPressed()
        } else {
            super.onBackPressed()
        }
        hideKeyboard()
    }

    override fun setLoading(loading: Boolean) {
        // Posted to the UI thread so callers on other threads can toggle loading; the container
        // and spinner always change together, between VISIBLE and GONE.
        runOnUiThread {
            super.setLoading(loading)
            if (loading) {
                binding.spinnerContainer.visibility = View.VISIBLE
                binding.spinner.visibility = View.VISIBLE
            } else {
                binding.spinnerContainer.visibility = View.GONE
                binding.spinner.visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * These three private keys are written only by getConfirmPhoneIntent and read only by
         * handleIntentNavigation, so the string values just need to match each other.
         */
        private const val NEW_PHONE_NUMBER_WITH_PREFIX_KEY = "NEW_PHONE_NUMBER_KEY"
        private const val NEW_PREFIX_KEY = "NEW_PREFIX_KEY"
        private const val USER_ID_KEY = "USER_ID_KEY"
        const val MANDATORY_UPDATE_APP = "MANDATORY_UPDATE_APP"
        const val CHANGE_PIN = "CHANGE_PIN"
        /**
         * Public so other components can set the boolean extras that handleIntentExtraError reads.
         */
        const val SSL_CERTIFICATE_ERROR = "SSL_CERTIFICATE_ERROR"
        const val SERVICE_UNAVAILABLE_EXTRA = "SERVICE_UNAVAILABLE_EXTRA"

        @JvmStatic
        fun getConfirmPhoneIntent(act: Activity, newPrefix: String, newPhoneNumber: String, userId: String): Intent {
            val intent = Intent(act, LoginActivity::class.java)
            intent.putExtra(NEW_PREFIX_KEY, newPrefix)
            intent.putExtra(NEW_PHONE_NUMBER_WITH_PREFIX_KEY, newPhoneNumber)
            intent.putExtra(USER_ID_KEY, userId)
            return intent
        }
    }
}
