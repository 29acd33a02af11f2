/*
 * Hosts the complete-profile navigation flow in a full-screen window. onCreate makes the status
 * bar transparent, inflates the layout and then picks the nav graph's start destination from the
 * launching intent before giving the graph to the NavHostFragment. The base activity gets the
 * spinner container as its loading view.
 */
package com.renrafen.vending.ui.missing_data_request

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.navigation.fragment.NavHostFragment
import com.renrafen.vending.R
import com.renrafen.vending.databinding.ActivityCompleteProfileBinding
import com.renrafen.vending.ui.activity.MainPageActivity
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseMvvmActivity::class)
class CompleteProfileActivity : Hilt_CompleteProfileActivity() {

    private lateinit var binding: ActivityCompleteProfileBinding

    /**
     * Lazy so the lookup runs only after setContentView has added fragment_container; the cast
     * throws if that container holds any other fragment type.
     */
    private val navHostFragment: NavHostFragment
            by lazy {
                supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
            }

    /**
     * Reads the lateinit binding, so a call before onCreate has inflated it throws
     * UninitializedPropertyAccessException.
     */
    override fun getLoadingView(): FrameLayout? = binding.spinnerContainer

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A transparent status bar plus the stable and fullscreen layout flags let the content
        // draw behind the status bar.
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        binding = ActivityCompleteProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Runs after setContentView, because the NavHostFragment it needs lives in the inflated
        // layout.
        handleIntentNavigation()
    }

    /**
     * With no extras the dummy fragment starts. With IS_FROM_LOGIN set to "IS_FROM_LOGIN", the
     * landing page starts. Any other extras keep the start destination declared in
     * complete_profile_nav.
     */
    private fun handleIntentNavigation() {
        val navGraph = navHostFragment.navController.navInflater.inflate(R.navigation.complete_profile_nav)
        val navigationController = navHostFragment.navController

        intent.extras?.let { //* l'intent ha degli extra
            if (intent.hasExtra("IS_FROM_LOGIN") &&
                intent.getStringExtra("IS_FROM_LOGIN").equals("IS_FROM_LOGIN")) {
                navGraph.setStartDestination(R.id.completeProfileLandingPage) //* arrivando dal login, inizio con la landing page
            }
        } ?: run { //* l'intent non ha extra
            navGraph.setStartDestination(R.id.dummyCompleteProfileFragment)
        }

        // Assigning the graph makes the controller show the chosen start destination.
        navigationController.graph = navGraph
    }

    /**
     * Opens MainPageActivity in a new task with automatic login, first access and connection
     * turned off and legal content marked as accepted.
     */
    private fun goToMainPageActivity(context: Context) {
        val intent = Intent(context, MainPageActivity::class.java)
        intent.putExtra("doAutomaticLogin", false)
        intent.putExtra("LEGAL_CONTENT_ACCEPTED", true)
        intent.putExtra("EXTRA_DO_NOT_CONNECT", true)
        intent.putExtra("FIRST_ACCESS", false)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    companion object {
        private const val CODE_DEEP_LINK_KEY = "code"
        private const val USER_ID_DEEP_LINK_KEY = "userId"
    }
}
