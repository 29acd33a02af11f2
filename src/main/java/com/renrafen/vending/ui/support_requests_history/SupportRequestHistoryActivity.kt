/*
 * Hosts the support request history screen: it draws edge to edge under a transparent status bar,
 * inflates its view binding, and builds the navigation graph in code. The graph's start
 * destination is set to the history fragment before the graph is attached.
 */
package com.renrafen.vending.ui.support_requests_history

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.renrafen.vending.R
import com.renrafen.vending.databinding.ActivitySupportRequestHistoryBinding
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseMvvmActivity::class)
class SupportRequestHistoryActivity : Hilt_SupportRequestHistoryActivity() {

    /**
     * Assigned in onCreate; getLoadingView throws if called before then.
     */
    private lateinit var binding: ActivitySupportRequestHistoryBinding

    /**
     * Lazy, so the lookup runs only after setContentView has put fragment_container in place.
     */
    private val navHostFragment by lazy {
        supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
    }

    override fun getLoadingView(): View {
        return binding.spinnerContainer
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.TRANSPARENT
        // Together with the transparent status bar, these flags let content draw behind it.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        binding = ActivitySupportRequestHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val navGraph = navHostFragment.navController.navInflater.inflate(R.navigation.supprot_request_history_nav)
        navHostFragment.navController.apply {
            // The start destination must be set before assigning graph, because assignment
            // navigates to it.
            navGraph.setStartDestination(R.id.supportRequestHistoryFragment)
            graph = navGraph
        }
    }

}
