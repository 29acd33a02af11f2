/*
 * Hosts the call-a-friend flow inside a navigation host and chooses its first screen from an
 * intent extra. Callers build the launch intent with getNavigationIntent, which stores the
 * requested action under ACTION_TYPE. onCreate draws the layout under a transparent status bar and
 * sets the content view. handleIntentNavigation then inflates callfriend_nav, moves the start
 * destination only for SEND_CODE, and installs the graph on the host's controller.
 */
package com.renrafen.vending.ui.callfriend

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.renrafen.vending.R
import com.renrafen.vending.databinding.ActivityCallfriendBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class CallfriendActivity : Hilt_CallfriendActivity() {

    companion object {

        private const val TAG: String = "CallfriendActivity"

        const val ACTION_TYPE = "ACTION_TYPE"
        const val SEND_CODE = "SEND_CODE"
        const val REDEEM_CODE = "REDEEM_CODE"

        @JvmStatic
        fun getNavigationIntent(act: Activity, action: String): Intent {
            return Intent(act, CallfriendActivity::class.java).apply {
                putExtra(ACTION_TYPE, action)
            }
        }
    }

    /**
     * The lookup is lazy because fragment_container exists only after setContentView. The cast
     * throws if that container holds anything other than a NavHostFragment.
     */
    private val navHostFragment: NavHostFragment by lazy {
        val navHostFrag: NavHostFragment =
            supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
        navHostFrag
    }

    private lateinit var binding: ActivityCallfriendBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = Color.TRANSPARENT
        // Together these flags let the content draw behind the now-transparent status bar.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        binding = ActivityCallfriendBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // This must come after setContentView, because the first read of navHostFragment needs the
        // inflated container.
        handleIntentNavigation(intent)
    }

    private fun handleIntentNavigation(intent: Intent) {
        val inflater = navHostFragment.navController.navInflater
        val graph = inflater.inflate(R.navigation.callfriend_nav)
        val navController: NavController = navHostFragment.navController
        val action = intent.getStringExtra(ACTION_TYPE)
        // REDEEM_CODE, a missing extra (null) or any other value has no branch, so the graph keeps
        // the start destination declared in callfriend_nav.
        when (action) {
            SEND_CODE -> {
                graph.setStartDestination(R.id.callfriend_send_code_destination)
            }
        }
        // The graph is assigned only after its start destination is settled, so the controller
        // opens on the chosen screen.
        navController.graph = graph
    }

}
