/*
 * Hosts the QR connection flow: onCreate draws the window edge to edge, inflates the layout, then
 * gives the hosted NavHostFragment its graph, starting at the select-mode screen.
 */
package com.renrafen.vending.ui.vm_qr_connection

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.navigation.fragment.NavHostFragment
import com.renrafen.vending.R
import com.renrafen.vending.databinding.ActivityQrConnectionBinding
import com.renrafen.vending.ui.scan_vending_point.WidgetActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(WidgetActivity::class)
class QrConnectionActivity : Hilt_QrConnectionActivity() {

    private lateinit var binding: ActivityQrConnectionBinding
    /**
     * Reading this before onCreate assigns binding throws, since binding is lateinit.
     */
    override val loadingView: FrameLayout
        get() = binding.spinnerContainer

    /**
     * Resolved on first use, which must come after setContentView so the fragment exists; the cast
     * fails if the container holds another fragment type.
     */
    private val navHostFragment: NavHostFragment by lazy {
        supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = Color.TRANSPARENT
        // Lets content draw behind the transparent status bar.
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

        binding = ActivityQrConnectionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val graph = navHostFragment.navController.navInflater
            .inflate(R.navigation.qr_vm_connection_nav)
        val navController = navHostFragment.navController
        // The start destination is set before the graph is assigned, because assigning it opens
        // the start destination.
        graph.setStartDestination(R.id.selectModeFragment)
        navController.graph = graph
    }

}
