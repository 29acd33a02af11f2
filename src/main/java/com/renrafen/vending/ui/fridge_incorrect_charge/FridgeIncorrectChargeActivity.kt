/*
 * Hosts the fridge incorrect-charge flow: it draws edge to edge under a transparent status bar,
 * inflates its layout, then inflates fridge_incorrect_charge_nav and picks the start destination
 * from intent extras. A FROM_REPORT extra equal to its own key opens checkFridgeTransactions. A
 * FROM_CONNECTION extra equal to its own key opens products, with the productList array as start
 * arguments, when that array is non-empty, and checkFridgeTransactions otherwise.
 */
package com.renrafen.vending.ui.fridge_incorrect_charge

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import com.renrafen.vending.R
import com.renrafen.vending.databinding.ActivityFridgeIncorrectChargeBinding
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseMvvmActivity::class)
class FridgeIncorrectChargeActivity : Hilt_FridgeIncorrectChargeActivity() {

    private lateinit var binding: ActivityFridgeIncorrectChargeBinding

    /**
     * Resolved lazily because the fragment exists only after setContentView inflates
     * R.id.fragment_container; resolving it earlier would find no fragment, and the cast would
     * throw.
     */
    private val navHostFragment by lazy {
        supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
    }

    /**
     * binding is lateinit, so calling this before onCreate assigns it throws.
     */
    override fun getLoadingView() = binding.spinnerContainer


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // These layout flags let content extend behind the transparent status bar while keeping
        // insets stable.
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        binding = ActivityFridgeIncorrectChargeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must follow setContentView, since it reaches the NavHostFragment through the inflated
        // layout.
        handleIntentNavigation()
    }

    private fun handleIntentNavigation() {
        val navController = navHostFragment.navController
        val navInflater = navController.navInflater
        val navGraph = navInflater.inflate(R.navigation.fridge_incorrect_charge_nav)

        setStartDestinationAndGraph(navGraph, navController)

    }

    private fun setStartDestinationAndGraph(
        navGraph: NavGraph,
        navController: NavController
    ) {
        // FROM_REPORT is checked first, so when both extras are present the report path wins. With
        // no extras, or with values that differ from their keys, no graph is assigned here.
        if (intent.extras != null) {
            if (intent.hasExtra("FROM_REPORT") && !intent.getStringExtra("FROM_REPORT")
                    .isNullOrEmpty()
            ) {

                if (intent.getStringExtra("FROM_REPORT") == "FROM_REPORT") {
                    navGraph.setStartDestination(R.id.checkFridgeTransactions)
                    navController.graph = navGraph
                }
            } else if (intent.hasExtra("FROM_CONNECTION") && !intent.getStringExtra("FROM_CONNECTION")
                    .isNullOrEmpty()
            ) {
                if (intent.getStringExtra("FROM_CONNECTION") == "FROM_CONNECTION") {
                    if (intent.hasExtra("productList") && !intent.getParcelableArrayExtra("productList")
                            .isNullOrEmpty()
                    ) {
                        navGraph.setStartDestination(R.id.products)
                        navController.setGraph(
                            navGraph,
                            bundleOf(
                                "productList" to intent.getParcelableArrayExtra("productList")
                            )
                        )
                    } else {
                        navGraph.setStartDestination(R.id.checkFridgeTransactions)
                        navController.graph = navGraph
                    }
                }
            }
        }
    }
}
