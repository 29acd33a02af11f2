/*
 * Hosts the onboarding navigation graph and picks its start destination and arguments from the
 * launching intent. It also forwards NFC tag intents to the connection-method screen and overrides
 * Back per screen and per entry source. onCreate sets the content view before calling
 * handleIntentNavigation, because the NavHostFragment only exists once the layout is set. cardInfo
 * lives in the companion object, so all instances share it until clearCardInfo resets it.
 * onNewIntent writes cardInfo and getCardInfo reads it.
 */
package com.renrafen.vending.ui.onboarding

import android.content.Intent
import android.graphics.Color
import android.nfc.NfcAdapter
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import com.renrafen.vending.R
import com.renrafen.vending.databinding.ActivityOnboardingBinding
import com.renrafen.vending.model.CardNfcInfo
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.onboarding.accept_profiling.first_profiling.FirstProfilingFragment
import com.renrafen.vending.ui.onboarding.connection_method_selection.ConnectionMethodSelectionFragment
import com.renrafen.vending.ui.onboarding.multiwalletDestination.MultiWalletDestinationFragment
import com.renrafen.vending.ui.onboarding.sale_point_privacy_policy.SalePointPrivacyPolicyFragment
import com.renrafen.vending.ui.onboarding.wallet_creation.NewWalletCreationFragment
import androidx.appcompat.app.AppCompatActivity
import dagger.hilt.android.AndroidEntryPoint
import io.realm.Realm

@AndroidEntryPoint(AppCompatActivity::class)
class OnboardingActivity : Hilt_OnboardingActivity() {

    private lateinit var binding: ActivityOnboardingBinding

    /**
     * This is lazy so the lookup happens after setContentView; reading it earlier fails the cast
     * because no fragment is found.
     */
    private val navHostFragment: NavHostFragment by lazy {
        supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
    }

    companion object {
        /**
         * These values are matched against the "frgToLoad" intent extra. 0 starts at wallet
         * creation and 2 starts at profiling.
         */
        const val ONBOARDING_CREATE_WALLET: Int = 0
        const val ONBOARDING_LEGAL_CONTENT: Int = 2
        /**
         * Holds the card parsed from the most recent NFC tag intent. It stays null when parsing
         * returned nothing.
         */
        var cardInfo: Map<CardNfcInfo, Boolean>? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Required to go full screen

        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        binding = ActivityOnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The name says bundle, but this is the launching Intent itself, which
        // handleIntentNavigation inspects for extras.
        val bundle = intent

        handleIntentNavigation(bundle)

    }

    private fun handleIntentNavigation(bundle: Intent) {
        val navInflater = navHostFragment.navController.navInflater
        val obNavGraph = navInflater.inflate(R.navigation.onboarding_nav)
        val navController = navHostFragment.navController;
        // This default start covers intents without "frgToLoad" and unknown values of it.
        obNavGraph.setStartDestination(R.id.newWalletCreationDestination);
        if (bundle.hasExtra("frgToLoad")) {
            // extras cannot be null here because hasExtra returned true.
            when (bundle.extras!!.getInt("frgToLoad")) {
                ONBOARDING_CREATE_WALLET ->
                    obNavGraph.setStartDestination(R.id.newWalletCreationDestination)
                ONBOARDING_LEGAL_CONTENT ->
                    obNavGraph.setStartDestination(R.id.firstProfilingFragment)
                else -> obNavGraph.setStartDestination(R.id.newWalletCreationDestination)
            }
        }

        // This branch and the next replace the frgToLoad choice with the sale point privacy policy
        // screen; only the final else keeps it. For example, with frgToLoad=2 and no
        // NOT_FROM_ONBOARDING, the profiling screen starts only when registrationStatus equals
        // "ONBOARDING_LEGAL_CONTENT".
        if (bundle.hasExtra("NOT_FROM_ONBOARDING") && !bundle.hasExtra("ONBOARDING_SINGLE_WALLET")) {
            obNavGraph.setStartDestination(R.id.salePointPrivacyPolicyDestination)
            navController.setGraph(obNavGraph, bundleOf(
                "walletBrand" to bundle.extras!!.get("WALLET_BRAND"),
                "walletId" to bundle.extras!!.get("WALLET_ID"),
                "isFromCallfriendDirection" to bundle.extras!!.get("FROM_CALLFRIEND"),
                "notFromOnboarding" to bundle.extras!!.get("NOT_FROM_ONBOARDING"),
                "wsBarcode" to null
            ))
        } else if(Realm.getDefaultInstance()
                .use { realm -> UserDAO.getUser(realm).registrationStatus != "ONBOARDING_LEGAL_CONTENT"
        }) {
            obNavGraph.setStartDestination(R.id.salePointPrivacyPolicyDestination)
            // Unlike the first branch, nothing here guarantees that the intent has extras. An
            // intent without any extras throws at extras!!.
            navController.setGraph(obNavGraph, bundleOf(
                "walletBrand" to bundle.extras!!.get("WALLET_BRAND"),
                "walletId" to bundle.extras!!.get("WALLET_ID"),
                "isFromCallfriendDirection" to bundle.extras!!.get("FROM_CALLFRIEND"),
                "notFromOnboarding" to bundle.extras!!.get("NOT_FROM_ONBOARDING"),
                "wsBarcode" to null
            ))
        } else {
            // The graph is set without arguments, so the start screen gets no wallet or callfriend
            // values.
            navController.graph = obNavGraph
        }
    }

    override fun onNewIntent(intent: Intent) {
        val currentDestination: NavDestination? = navHostFragment.navController.currentDestination

        if(currentDestination != null
            && currentDestination.id == R.id.connectionMethodSelectionFragment
            && intent.action == NfcAdapter.ACTION_TAG_DISCOVERED ) {
            // Assumes the first child fragment is the visible ConnectionMethodSelectionFragment;
            // the cast throws otherwise.
            val fragment = navHostFragment.childFragmentManager.fragments[0] as ConnectionMethodSelectionFragment
            cardInfo = fragment.viewModel.manageNfcIntent(intent, applicationContext)

            if (cardInfo != null) {
                // Only the first key of the map is bound.
                fragment.viewModel.bindNfcCard(cardInfo!!.keys.first(), this)
            }
        } else {
            // Other intents, and NFC tags seen on any other screen, get the default handling.
            super.onNewIntent(intent)
        }
    }

    fun getCardInfo(): Map<CardNfcInfo, Boolean>? {
        return cardInfo
    }

    fun clearCardInfo() {
        cardInfo = null
    }

    override fun onBackPressed() {
        val currentFragment = navHostFragment.childFragmentManager.fragments[0]

        // When opened from a multi-wallet notification, Back is ignored on wallet creation and
        // works normally elsewhere.
        if(intent.hasExtra("FROM_NOTIFICATION_MULTI_WALLET")) {
            if (currentFragment !is NewWalletCreationFragment) {
                super.onBackPressed()
            }
        } else if (intent.hasExtra("FROM_NOTIFICATION_SINGLE_WALLET")) {
            // When opened from a single-wallet notification, Back is ignored on the privacy policy
            // screen.
            if (currentFragment !is SalePointPrivacyPolicyFragment) {
                super.onBackPressed()
            }
        } else if (currentFragment is NewWalletCreationFragment) {
            // Do nothing, just to avoid execution flow to enter in last else
        } else {
            // When entered from outside onboarding, Back on any screen other than wallet creation
            // cancels and closes the activity.
            if(intent.hasExtra("NOT_FROM_ONBOARDING")) {
                setResult(RESULT_CANCELED)
                finish()
            } else {
                when{
                    // Back is swallowed on the first profiling screen.
                    currentFragment is FirstProfilingFragment -> Unit
                    currentFragment is MultiWalletDestinationFragment -> {
                        // Returns to connection method selection and keeps that screen on the
                        // stack.
                        currentFragment.findNavController().popBackStack(R.id.connectionMethodSelectionFragment, false)
                    }
                    currentFragment is SalePointPrivacyPolicyFragment -> {
                        // The callfriend code is written into the previous entry's saved state
                        // before popping, so that screen can read "callfriendCode" when it is
                        // shown again.
                        if(currentFragment.requireArguments().getBoolean("isFromCallfriendDirection", false)) {
                            val previousBackStackEntry = currentFragment.findNavController().previousBackStackEntry
                            if (previousBackStackEntry != null) {
                                val savedStateHandle = previousBackStackEntry.savedStateHandle
                                savedStateHandle["callfriendCode"] = currentFragment.requireArguments()
                                    .getString("callfriendCode")
                            }
                            // Pops back to the redeem code destination and keeps it, or does
                            // nothing if it is not on the stack.
                            currentFragment.findNavController().popBackStack(R.id.callfriend_redeem_code_destination, false)
                        } else {
                            super.onBackPressed()
                        }
                    }
                    else -> super.onBackPressed()
                }
            }
        }
    }
}
