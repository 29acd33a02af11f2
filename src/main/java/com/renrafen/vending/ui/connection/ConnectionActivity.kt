/*
 * Hosts the connection flow in one navigation graph whose start destination is picked from the
 * launching intent's extras. The companion's builders write those extras, and onCreate reads them
 * through handleIntentNavigation, so the builder keys and the checks there must stay in step.
 * After launch, onNewIntent hands NFC tag intents to SelectVmFragment while the selection screen
 * is current; other intents go to the base class.
 */
package com.renrafen.vending.ui.connection

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.nfc.NfcAdapter
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.renrafen.vending.R
import com.renrafen.vending.databinding.ActivityConnectionBinding
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.ui.connection.select_vm.SelectVmFragment
import com.renrafen.vending.ui.connection.vm_connection.model.ReceiptModel
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseMvvmActivity::class)
class ConnectionActivity : Hilt_ConnectionActivity() {

    private lateinit var binding: ActivityConnectionBinding

    /**
     * Looked up lazily because the container exists only once setContentView has run in onCreate;
     * touching it earlier would fail the lookup or the cast.
     */
    private val navHostFragment: NavHostFragment by lazy {
        supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
    }

    /**
     * Reads binding, so the base class must not ask for it before onCreate has inflated the
     * layout.
     */
    override fun getLoadingView(): FrameLayout = binding.spinnerContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.apply {
            statusBarColor = Color.TRANSPARENT
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        binding = ActivityConnectionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val intent = this.intent
        handleIntentNavigation(intent)
    }

    /**
     * The checks are ordered, and the first match wins: permission extra, then machine plus mode,
     * then receipt, otherwise the selection screen. For example, an intent built with permission =
     * true and also a machine and mode opens permissions_fragment, and the machine is ignored.
     */
    private fun handleIntentNavigation(intent: Intent) {
        val inflater = navHostFragment.navController.navInflater
        val graph = inflater.inflate(R.navigation.connection_nav)

        val startDestinationArgs: Bundle?
        val navController = navHostFragment.navController
        when {
            intent.hasExtra(PERMISSION_KEY) -> {
                graph.setStartDestination(R.id.permissions_fragment)
                // The flag is passed only when the caller supplied it; otherwise the permissions
                // screen starts with no arguments.
                startDestinationArgs = if (intent.hasExtra(IS_FROM_TAP_NFC)) {
                    bundleOf(
                        "isFromTagNfc" to intent.getBooleanExtra(IS_FROM_TAP_NFC, false)
                    )
                } else {
                    null
                }
            }
            // Both keys are required, matching the builder, which writes them only as a pair.
            intent.hasExtra(VM_SELECTED_KEY) && intent.hasExtra(MODE_SELECTED_KEY) -> {
                val safeVM = intent.getSerializableExtra(VM_SELECTED_KEY) as VendingMachine
                val modeSelected = intent.getSerializableExtra(MODE_SELECTED_KEY) as VmMode
                graph.setStartDestination(R.id.vm_connection_destination)
                startDestinationArgs = bundleOf(
                    "vmSelected" to safeVM,
                    "modeSelected" to modeSelected,
                )
            }
            intent.hasExtra(RECEIPT_KEY) -> {
                val receipt = intent.getSerializableExtra(RECEIPT_KEY) as ReceiptModel
                graph.setStartDestination(R.id.receipt_destination)
                startDestinationArgs = bundleOf(
                    "receipt" to receipt,
                )
            }
            else -> {
                graph.setStartDestination(R.id.select_vm_destination)
                startDestinationArgs = null
            }
        }

        // The arguments go to whichever start destination was chosen above.
        navController.setGraph(graph, startDestinationArgs)
    }

    /**
     * If the destination is [SelectVmFragment] and an NFC tag is discovered,
     * the intent is forwarded to this Fragment.
     */
    override fun onNewIntent(intent: Intent) {
        // Only tag-discovered intents that arrive while the selection screen is current are
        // intercepted. fragments[0] is taken as the shown fragment, and if it is not a
        // SelectVmFragment the intent is dropped without reaching super.
        if (navHostFragment.navController.currentDestination?.id == R.id.select_vm_destination && intent.action == NfcAdapter.ACTION_TAG_DISCOVERED) {
            if (navHostFragment.childFragmentManager.fragments[0] is SelectVmFragment) {
               (navHostFragment.childFragmentManager.fragments[0] as SelectVmFragment).manageNfcIntent(intent)
            }
        } else {
            super.onNewIntent(intent)
        }
    }

    companion object {
        private const val TAG = "ConnectionActivity"
        const val RESULT_USER_BANNED = 4
        const val RESULT_OPEN_MICRO_MARKET = 8
        const val RESULT_OPEN_FRIDGE = 12

        private const val PERMISSION_KEY = "PERMISSION_KEY"
        private const val IS_FROM_TAP_NFC = "IS_FROM_TAP_NFC"

        private const val VM_SELECTED_KEY = "VM_SELECTED_KEY"
        private const val MODE_SELECTED_KEY = "MODE_SELECTED_KEY"

        private const val RECEIPT_KEY = "RECEIPT_KEY"

        /**
         * Null arguments leave their extras out. A machine without a mode, or the reverse, adds
         * neither, so the intent falls through to the selection screen unless permission is set.
         */
        @JvmStatic
        fun getConnectionNavigationIntent(
            act: Activity,
            vm: VendingMachine? = null,
            mode: VmMode? = null,
            permission: Boolean? = null,
            isFromTapNfc: Boolean? = null,
        ): Intent {
            return Intent(act, ConnectionActivity::class.java).apply {
                permission?.let { hasPermission -> putExtra(PERMISSION_KEY, hasPermission) }
                isFromTapNfc?.let { isFromTagNfc -> putExtra(IS_FROM_TAP_NFC, isFromTagNfc) }

                if (vm != null && mode != null) {
                    putExtra(VM_SELECTED_KEY, vm)
                    putExtra(MODE_SELECTED_KEY, mode)
                }
            }
        }

        @JvmStatic
        fun getReceiptNavigationIntent(
            act: Activity,
            receipt: ReceiptModel,
        ): Intent {
            return Intent(act, ConnectionActivity::class.java).apply {
                putExtra(RECEIPT_KEY, receipt)
            }
        }
    }
}
