/*
 * Hosts the OTP flow in a navigation host and picks its first screen from the launch intent's
 * extras. onCreate lays the window out behind the status bar, inflates the layout, and only then
 * resolves the NavHostFragment and inflates otp_foodstamps_nav. A true recharge flag starts on the
 * insert screen. A false flag with a non-empty OTP_STRING starts on the full-screen QR view with
 * that code as the "otpString" argument. Any other false case starts on the generate screen. The
 * companion's result codes are set by hosted fragments before they finish this activity.
 */
package com.renrafen.vending.ui.otp_foodstamps

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.renrafen.vending.R
import com.renrafen.vending.databinding.ActivityOtpBinding
import androidx.appcompat.app.AppCompatActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class OtpActivity : Hilt_OtpActivity() {

    companion object {
        const val FROM_OTP = 14
        const val BACK_HOME = 15
        const val BACK_TO_NOTIFICATION = 16
    }

    private lateinit var binding: ActivityOtpBinding
    /**
     * Lazy so the lookup runs only after setContentView has attached the layout holding
     * fragment_container; read earlier it would find no fragment and the cast would throw.
     */
    private val navHostFragment by lazy {
        supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Draw the content behind a transparent status bar
        window.apply {
            statusBarColor = Color.TRANSPARENT
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        binding = ActivityOtpBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must follow setContentView, because it is the first access to navHostFragment.
        handleIntentNavigation()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The graph is set only when EXTRAS_RECHARGE_OTP is present; if it is missing, no graph is
     * assigned and the host shows nothing.
     */
    private fun handleIntentNavigation() {
        val navInflater = navHostFragment.navController.navInflater

        val graph = navInflater.inflate(R.navigation.otp_foodstamps_nav)
        val navController = navHostFragment.navController

        if (intent.hasExtra("EXTRAS_RECHARGE_OTP")) {
           // Because hasExtra was checked, the default true applies only if the stored value is
           // not a boolean.
           val recharge = intent.getBooleanExtra("EXTRAS_RECHARGE_OTP", true)

            if (recharge) {
                graph.setStartDestination(R.id.otpInsertFragment)
                navController.graph = graph
            } else if(!recharge) {
               if (intent.hasExtra("OTP_STRING")) {
                   // A null or empty OTP_STRING is treated like a missing one, so OTP_STRING = ""
                   // leads to otpGenerateFragment.
                   if (intent.getStringExtra("OTP_STRING") != null && intent.getStringExtra(
                           "OTP_STRING") != "") {
                       // The "otpString" key must match the argument that OtpFullScreenFragment
                       // reads through navArgs.
                       val args = bundleOf("otpString" to intent.getStringExtra("OTP_STRING").toString())
                       graph.setStartDestination(R.id.otpFullScreenFragment)
                       // setGraph with args hands the bundle to the start destination.
                       navController.setGraph(graph, args)
                   } else {
                       graph.setStartDestination(R.id.otpGenerateFragment)
                       navController.graph = graph
                   }
               } else {
                   graph.setStartDestination(R.id.otpGenerateFragment)
                   navController.graph = graph
               }
            }
        }

    }
}
