/*
 * Hosts the reports screens by inflating the reports layout and handing its spinner container to
 * the base activity as the loading view.
 */
package com.renrafen.vending.ui.reports

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.renrafen.vending.databinding.ActivityReportsBinding
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseMvvmActivity::class)
class ReportsActivity: Hilt_ReportsActivity() {

    /**
     * Reads the lateinit binding, so a call before onCreate inflates the layout throws.
     */
    override fun getLoadingView(): FrameLayout = binding.spinnerContainer
    private lateinit var binding: ActivityReportsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Together with the stable and fullscreen layout flags, this lets content draw under a
        // transparent status bar.
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        binding = ActivityReportsBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

}
