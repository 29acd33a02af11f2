/*
 * Hosts the additional services screen. onCreate makes the status bar transparent and sets layout
 * flags so content draws behind it, then inflates the view binding and sets it as content.
 * getLoadingView returns the binding's spinner container, so it works only after onCreate has
 * assigned binding.
 */
package com.renrafen.vending.ui.additional_services

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.renrafen.vending.databinding.ActivityAdditionalServicesBinding
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlin.jvm.JvmStatic

@AndroidEntryPoint(BaseMvvmActivity::class)
class AdditionalServicesActivity : Hilt_AdditionalServicesActivity() {

    private val TAG: String = "AdditionalServicesActivity"

    private lateinit var binding: ActivityAdditionalServicesBinding

    override fun getLoadingView(): FrameLayout {
        return binding.spinnerContainer
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Transparent status bar, content drawn behind it
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        binding = ActivityAdditionalServicesBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    companion object {

        /**
         * JvmStatic lets Java callers call this as a static method on the class instead of going
         * through Companion.
         */
        @JvmStatic
        fun getNavigationIntent(act: Activity): Intent {
            return Intent(act, AdditionalServicesActivity::class.java)
        }
    }
}
