/*
 * Hosts the PIN and password update screens in a NavHostFragment and picks the starting screen of
 * the biometric_nav graph from the launching Intent's extras. onCreate draws the layout edge to
 * edge, inflates the binding and only then sets up navigation, because the NavHostFragment is
 * looked up lazily from that layout.
 */
package com.renrafen.vending.ui.update_user_pin_code

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment

import com.renrafen.vending.R
import com.renrafen.vending.databinding.ActivityUpdateUserPinBinding
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseMvvmActivity::class)
class UpdateUserPinActivity : Hilt_UpdateUserPinActivity() {

    private lateinit var binding: ActivityUpdateUserPinBinding
    /**
     * Resolved on first use, so it must not be accessed before setContentView has added the
     * fragment container.
     */
    private val navHostFragment by lazy {
        supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
    }

    /**
     * Returns the spinner container from the binding, so the binding must already be set when this
     * is called.
     */
    override fun getLoadingView(): FrameLayout = binding.spinnerContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        binding = ActivityUpdateUserPinBinding.inflate(layoutInflater)
        setContentView(binding.root)
        handleIntentNavigation()
    }

    /**
     * Checks FROM_SECURITY, then RENEW, then disableBackNavigation, and acts only on the first key
     * present. A key whose value doesn't match, such as RENEW set to anything other than "RENEW",
     * leaves the graph unset.
     */
    private fun handleIntentNavigation() {

        val graph = navHostFragment.navController.navInflater.inflate(R.navigation.biometric_nav)
        val navController = navHostFragment.navController

        if (intent.hasExtra("FROM_SECURITY")) {
            if (intent.getStringExtra("FROM_SECURITY") == "FROM_SECURITY") {
                graph.setStartDestination(R.id.courtesyRenewPassowrdFragment)
                if (intent.hasExtra("userInfo")) {
                    // Passes the caller's userInfo bundle as the start destination's arguments.
                    navController.setGraph(graph, intent.getBundleExtra("userInfo"))
                } else {
                    navController.graph = graph
                }
            }
        } else if (intent.hasExtra("RENEW")) {
            if (intent.getStringExtra("RENEW") == "RENEW") {
                val bundle = bundleOf("RENEW" to "RENEW")
                graph.setStartDestination(R.id.renewPasswordFragment)
                navController.setGraph(graph, bundle)
            }
        } else if (intent.hasExtra("disableBackNavigation")){
            if (intent.getBooleanExtra("disableBackNavigation", false)){
                val disableBackNavigation = intent.getBooleanExtra("disableBackNavigation", false)
                graph.setStartDestination(R.id.updateUserPinFragment)
                navController.setGraph(graph, bundleOf("disableBackNavigation" to disableBackNavigation))
            }
        } else {
            // With none of the keys present, the update PIN screen opens without arguments.
            graph.setStartDestination(R.id.updateUserPinFragment)
            navController.graph = graph
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }
}
