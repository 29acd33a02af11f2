/*
 * Hosts the permissions navigation flow full-screen and hands tag-discovered NFC intents to the
 * select_vm fragment while it is shown. onCreate draws behind the status bar, inflates the layout
 * and then builds the navigation graph. The graph must be built after setContentView, because the
 * NavHostFragment lookup needs the fragment container in place. The graph always starts at the
 * central permissions screen with an empty argument bundle. Later intents are forwarded only when
 * the current destination is select_vm and the action is tag discovery; any other intent gets the
 * default handling.
 */
package com.renrafen.vending.ui.permissions

import android.content.Intent
import android.graphics.Color
import android.nfc.NfcAdapter
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.renrafen.vending.R
import com.renrafen.vending.databinding.ActivityPermissionsBinding
import com.renrafen.vending.ui.connection.select_vm.SelectVmFragment
import androidx.appcompat.app.AppCompatActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class PermissionsActivity : Hilt_PermissionsActivity() {

    private lateinit var binding: ActivityPermissionsBinding
    /**
     * Resolved lazily on first use, so it must not be read before setContentView attaches
     * R.id.fragment_container. A different fragment type there throws ClassCastException.
     */
    private val navHostFragment: NavHostFragment by lazy {
        supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
    }
    companion object {
        private const val TAG = "PermissionActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)

        binding = ActivityPermissionsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        handleIntentNavigation(intent)
    }

    /**
     * The intent argument is not read; every call inflates the same graph and sets the same start
     * destination.
     */
    private fun handleIntentNavigation(intent: Intent) {
        val inflater = navHostFragment.navController.navInflater
        val graph =
            inflater.inflate(R.navigation.permissions_nav)
        val data = bundleOf()
        graph.setStartDestination(R.id.centralPermissionsFragment)
        navHostFragment.navController.setGraph(graph, data)
    }

    override fun onNewIntent(intent: Intent) {
        if (navHostFragment.navController.currentDestination?.id == R.id.select_vm_destination && intent.action == NfcAdapter.ACTION_TAG_DISCOVERED) {
            var fragment: Fragment? = null
            // Index 0 of the nav host's children is taken as the fragment for the current
            // destination. An empty list throws IndexOutOfBoundsException.
            fragment = navHostFragment.childFragmentManager.fragments[0]
            if (fragment is SelectVmFragment) {
                fragment.manageNfcIntent(intent)
            }
        } else {
            super.onNewIntent(intent)
        }
    }

}
