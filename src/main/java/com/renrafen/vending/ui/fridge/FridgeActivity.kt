/*
 * Hosts the fridge navigation graph and picks its start destination from the launching intent's
 * extras. The companion builds intents and bundles under private keys, and handleIntentNavigation
 * reads the same keys back during onCreate, once the layout holding the NavHostFragment is
 * inflated. A service flag leads to product detail when a promo is present, or to points of sale
 * otherwise. Failing that, a vending machine plus mode leads to the tutorial or unlock screen, and
 * with neither the activity finishes.
 */
package com.renrafen.vending.ui.fridge

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.renrafen.vending.R
import com.renrafen.vending.databinding.ActivityFridgeBinding
import com.renrafen.vending.manager.TutorialManager
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.util.network.models.PromoExtraData
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseMvvmActivity::class)
class FridgeActivity : Hilt_FridgeActivity() {

    /**
     * The key strings are private, so callers must go through these builders to get extras that
     * handleIntentNavigation recognises.
     */
    companion object {
        const val FRIDGE_BUNDLE = "fridge"
        const val RESULT_LOGOUT = 998
        const val RESULT_USER_BANNED = 4
        private const val VM_SELECTED_KEY = "VM_SELECTED_KEY"
        private const val MODE_SELECTED_KEY = "MODE_SELECTED_KEY"
        private const val MODE_SERVICE_SELECTED_KEY = "MODE_SERVICE_SELECTED_KEY"
        private const val MODE_SERVICE_SELECTED_KEY_FIRST_OPEN = "MODE_SERVICE_SELECTED_KEY_FIRST_OPEN"
        private const val PROMO_EXTRA_KEY = "PROMO_EXTRA_KEY"
        private const val PROD_CODE = "PROD_CODE"

        @JvmStatic
        fun getBundle(vm: VendingMachine) = bundleOf(VM_SELECTED_KEY to vm)

        @JvmStatic
        fun getBundle(vm: VendingMachine, mode: VmMode?) = bundleOf(VM_SELECTED_KEY to vm, MODE_SELECTED_KEY to mode)

        @JvmStatic
        fun getVmFromBundle(bundle: Bundle): VendingMachine = bundle.getSerializable(VM_SELECTED_KEY) as VendingMachine

        /**
         * Both extras are put even when null, and Intent.hasExtra still reports a key stored with
         * a null value. So an intent built with the default arguments still passes the vm-and-mode
         * check and starts at tutorial or unlock with null arguments.
         */
        @JvmStatic
        fun getFridgeIntent(
            act: Activity, vm: VendingMachine? = null, mode: VmMode? = null
        ): Intent = Intent(act, FridgeActivity::class.java).also {
            it.putExtra(VM_SELECTED_KEY, vm)
            it.putExtra(MODE_SELECTED_KEY, mode)
        }

        /**
         * Start the Fridge Activity with the given bundle of data
         */
        @JvmStatic
        fun getFridgeIntentWithBundle(act: Activity, bundle: Bundle): Intent = Intent(act, FridgeActivity::class.java).also {
            // A bundle from the single-argument getBundle has no mode entry, so getSerializable
            // yields null here, yet the key is still put and the vm-and-mode branch is taken.
            it.putExtra(VM_SELECTED_KEY, bundle.getSerializable(VM_SELECTED_KEY))
            it.putExtra(MODE_SELECTED_KEY, bundle.getSerializable(MODE_SELECTED_KEY))
        }

        /**
         * Start the Fridge Activity with promo specific on a Product's Details
         */
        @JvmStatic
        fun getFridgeProductDetailIntent(
            act: Activity, vm: VendingMachine? = null, mode: VmMode? = null, promo: PromoExtraData? = null
        ): Intent = Intent(act, FridgeActivity::class.java).also {
            it.putExtra(VM_SELECTED_KEY, vm)
            it.putExtra(MODE_SELECTED_KEY, mode)
            it.putExtra(PROMO_EXTRA_KEY, promo)
        }
    }

    private lateinit var binding: ActivityFridgeBinding

    /**
     * The cast throws if fragment_container is missing or holds another fragment type.
     */
    private val navHostFragment by lazy {
        supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
    }

    var listSize = 0
    var filter: String? = null

    /**
     * Reads binding, so it is valid only after onCreate has inflated it.
     */
    override fun getLoadingView(): FrameLayout = binding.spinnerContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A transparent status bar plus the stable and fullscreen layout flags let the content
        // draw behind the status bar.
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

        binding = ActivityFridgeBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }

        // Must follow setContentView because the lazy navHostFragment looks up its container in
        // the inflated layout.
        handleIntentNavigation(intent)
    }

    private fun handleIntentNavigation(intent: Intent) {
        // Get navigation from current nav-graph xml
        val graph = navHostFragment.navController.navInflater.inflate(R.navigation.fridge_nav)
        val navController = navHostFragment.navController

        // The service flag is checked first, so it wins over any vm and mode extras also present.
        if (intent.hasExtra(MODE_SERVICE_SELECTED_KEY)) {
            // If MODE_SERVICE_SELECTED key is present, check if it's true
            val https = intent.getBooleanExtra(MODE_SERVICE_SELECTED_KEY, false)
            if (https) {
                // A promo key stored with a null value, as getFridgeProductDetailIntent does by
                // default, fails the non-null test and leads to points of sale.
                if (intent.hasExtra(PROMO_EXTRA_KEY) && intent.getSerializableExtra(PROMO_EXTRA_KEY) != null) {
                    val argBundle = bundleOf("promoExtra" to intent.getSerializableExtra(PROMO_EXTRA_KEY) as PromoExtraData?, "bleAddress" to null)
                    graph.setStartDestination(R.id.fridgeProductDetailFragment)
                    navController.setGraph(graph, argBundle)
                } else {
                    val argBundle = bundleOf("vmSelected" to null)
                    graph.setStartDestination(R.id.fridgePointsOfSaleFragment)
                    navController.setGraph(graph, argBundle)
                }
            }
        } else if (intent.hasExtra(VM_SELECTED_KEY) && intent.hasExtra(MODE_SELECTED_KEY)) {
            val vm = intent.getSerializableExtra(VM_SELECTED_KEY) as VendingMachine?
            val mode = intent.getSerializableExtra(MODE_SELECTED_KEY) as VmMode?
            val argBundle = bundleOf("vmSelected" to vm, "modeSelected" to mode)

            // Check if we must display the Tutorial
            val userId = UserDAO.getUserId()
            // Both start destinations receive the same argument bundle, and the choice depends
            // only on the stored user id and the SMART_FRIDGE tutorial key.
            if (TutorialManager.shouldShowTutorial(userId, "SMART_FRIDGE")) {
                graph.setStartDestination(R.id.fridge_tutorial_destination)
            } else {
                graph.setStartDestination(R.id.fridge_unlock_destination)
            }
            navController.setGraph(graph, argBundle)
        } else {
            // Without the service flag or both vm and mode keys no graph is set, so the activity
            // closes.
            finish()
        }
    }

}
