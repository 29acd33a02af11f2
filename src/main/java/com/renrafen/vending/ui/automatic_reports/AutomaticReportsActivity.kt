/*
 * Hosts the automatic report navigation flow and picks its first screen from the REPORT_TYPE
 * intent extra. onCreate sets an edge-to-edge status bar and sets the content view. It then
 * inflates automatic_reports_nav and gives it to the nav host's controller, with a start
 * destination and arguments chosen by report type. Report types are matched against localized
 * string resources or the four fault constants.
 */
package com.renrafen.vending.ui.automatic_reports

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import com.renrafen.vending.R
import com.renrafen.vending.databinding.ActivityAutomaticReportsBinding
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseMvvmActivity::class)
@Suppress("DEPRECATION")
class AutomaticReportsActivity : Hilt_AutomaticReportsActivity() {


    private lateinit var binding: ActivityAutomaticReportsBinding
    /**
     * Resolved on first use, which must come after setContentView; the cast throws if
     * fragment_container does not hold a NavHostFragment.
     */
    private val navHostFragment by lazy { supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment }

    override fun getLoadingView(): View {
        // binding is lateinit, so calling this before onCreate inflates it throws
        // UninitializedPropertyAccessException.
        return binding.spinnerContainer
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //transparent status bar
        window.statusBarColor = Color.TRANSPARENT
        val screenDecorView = window.decorView
        // These flags let the layout draw behind the now transparent status bar while keeping
        // insets stable.
        screenDecorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        binding = ActivityAutomaticReportsBinding.inflate(layoutInflater)
        setContentView(binding.root)

            // Runs after setContentView because navHostFragment looks up fragment_container in the
            // inflated layout.
            handleIntentNavigation()
    }

    private fun handleIntentNavigation() {
        setStartDestinationAndGraph(
            navHostFragment.navController.navInflater.inflate(R.navigation.automatic_reports_nav),
            navHostFragment.navController
        )
    }

    private fun setStartDestinationAndGraph(navGraph: NavGraph, navController: NavController) {
        val extras: Bundle? = intent.extras
        if (extras != null) {
            if (intent.hasExtra("REPORT_TYPE")) {

                // Branches are checked in order by equality. Resource titles come from getString,
                // so they match the current locale's text. For example, a value equal to
                // online_recharge_issue_title starts at onlineRechargeReportFragment.
                when ( val reportType = intent.getStringExtra("REPORT_TYPE")) {
                    // A null or empty type, like any unmatched value, leaves the controller
                    // without a graph.
                    null,
                    "" -> {
                    }
                    getString(R.string.online_recharge_issue_title) -> {
                        navGraph.setStartDestination(R.id.onlineRechargeReportFragment)
                        // A true FINALIZE_FAILED extra makes the start destination receive a true
                        // FINALIZED_FAILED argument; otherwise the graph is set with no arguments.
                        if (intent.getBooleanExtra("FINALIZE_FAILED", false)) {
                            navController.setGraph(navGraph, bundleOf("FINALIZED_FAILED" to true))
                        } else {
                            navController.graph = navGraph
                        }

                    }
                    getString(R.string.vm_recharge_issue_title) -> {
                        navGraph.setStartDestination(R.id.salePointRechargeReportFragment)
                        navController.graph = navGraph
                    }
                    getString(R.string.product_delivery_problem_bottom_sheet) -> {
                        navGraph.setStartDestination(R.id.dispensingProductFragment)
                        navController.graph = navGraph
                    }
                    // This branch and the next start at the same fragment and differ only in the
                    // fromOtp argument.
                    getString(R.string.other_problem_bottom_sheet) -> {
                        navGraph.setStartDestination(R.id.otherCreditReportFragment)
                        navController.setGraph(navGraph, bundleOf("fromOtp" to false))
                    }
                    getString(R.string.card_title_credit_report_otp) -> {
                        navGraph.setStartDestination(R.id.otherCreditReportFragment)
                        navController.setGraph(navGraph, bundleOf("fromOtp" to true))
                    }

                    in listOf(FAULT_LED_OFF, FAULT_RED_LED_ON, FAULT_VM_ND, FAULT_VM_OFF) -> {
                        navGraph.setStartDestination(R.id.vmFaultAutomaticReport)
                        // The raw type goes through as faultType, for example FAULT_VM_OFF gives
                        // faultType "FAULT_VM_OFF".
                        navController.setGraph(navGraph, bundleOf("faultType" to reportType))
                    }

                }
            }
        }
    }

    /**
     * Fault types are matched against these literal values, not string resources, so they do not
     * depend on locale.
     */
    companion object {
        const val FAULT_LED_OFF = "FAULT_LED_OFF"
        const val FAULT_RED_LED_ON = "FAULT_RED_LED_ON"
        const val FAULT_VM_ND = "FAULT_VM_ND"
        const val FAULT_VM_OFF = "FAULT_VM_OFF"
    }
}
