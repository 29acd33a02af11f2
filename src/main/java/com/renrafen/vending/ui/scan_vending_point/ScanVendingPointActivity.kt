/*
 * Hosts the vending point scanning screen. onCreate inflates the view binding, sets it as content
 * and lets the layout extend under a transparent status bar. getLoadingView gives the base
 * activity the spinner container from that same binding.
 */
package com.renrafen.vending.ui.scan_vending_point

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.renrafen.vending.databinding.ActivityScanVendingPointBinding
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseMvvmActivity::class)
class ScanVendingPointActivity : Hilt_ScanVendingPointActivity() {

    private lateinit var binding: ActivityScanVendingPointBinding

    /**
     * binding is lateinit, so this works only after onCreate has assigned it; an earlier call
     * throws UninitializedPropertyAccessException.
     */
    override fun getLoadingView(): FrameLayout = binding.spinnerContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        binding = ActivityScanVendingPointBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    companion object {
        /**
         * Result code values, all distinct from one another and from Activity.RESULT_OK (-1) and
         * RESULT_CANCELED (0).
         */
        const val RESULT_OPEN_MICRO_MARKET = 8
        const val RESULT_OPEN_FRIDGE = 12
        const val RESULT_OPEN_ADDITIONAL_SERVICE = 13
        const val RESULT_OPEN_HOME = 14
        const val RESULT_OPEN_CART = 16
    }
}
