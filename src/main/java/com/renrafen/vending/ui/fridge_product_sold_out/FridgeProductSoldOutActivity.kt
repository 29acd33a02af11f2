/*
 * Hosts the sold-out product flow in a full-screen activity whose layout holds a NavHostFragment.
 * onCreate makes the status bar transparent, lets content draw behind the system bars and inflates
 * the binding. It then picks the navigation graph's start. When a device address extra is present,
 * it starts at the sold-out fragment and passes the address as the bleAddress argument. Otherwise
 * it sets the graph unchanged with no arguments.
 */
package com.renrafen.vending.ui.fridge_product_sold_out

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.renrafen.vending.R
import com.renrafen.vending.databinding.ActivityFridgeProductSoldOutBinding
import com.renrafen.vending.ui.activity.BaseActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseActivity::class)
class FridgeProductSoldOutActivity : Hilt_FridgeProductSoldOutActivity() {
    private lateinit var binding: ActivityFridgeProductSoldOutBinding

    /**
     * This is looked up lazily because the fragment exists only after setContentView attaches the
     * layout. Reading it earlier would get null and throw on the cast.
     */
    private val navHostFragment: NavHostFragment by lazy {
        this.supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.apply {
            statusBarColor = Color.TRANSPARENT
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        binding = ActivityFridgeProductSoldOutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        handleIntentNavigation()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }
    private fun handleIntentNavigation() {
        val inflater = navHostFragment.navController.navInflater
        val graph = inflater.inflate(R.navigation.fridge_sold_out_product_nav)
        val navController =  navHostFragment.navController
        val startDestination: Int = when {
            intent.hasExtra("EXTRA_DEVICE_ADDRESS") -> {
                if (intent.getStringExtra("EXTRA_DEVICE_ADDRESS") != null || intent.getStringExtra(
                        "EXTRA_DEVICE_ADDRESS") != "") {
                     R.id.fridgeProductSoldOutFragment
                } else return
            }
            else ->
                return navController.setGraph(graph, null)
        }
        val bundle = bundleOf("bleAddress" to
                this@FridgeProductSoldOutActivity.intent.getStringExtra("EXTRA_DEVICE_ADDRESS")
                    .toString()
            )
        // The start destination has to be set on the graph before setGraph, because setGraph
        // navigates to the start right away and hands it the bundle.
        graph.setStartDestination(startDestination)
        navController.setGraph(graph, bundle)
    }
}
