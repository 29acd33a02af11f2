/*
 * Hosts the gift card screens in a fragment container and sets what the back key does. onCreate
 * lets the window draw behind a transparent status bar, then inflates the binding and sets it as
 * content; binding must exist before getLoadingView is called. On back, if the nav host's first
 * child fragment is the section list, the activity finishes, returning FROM_GIFT_CARD when started
 * with FROM_HISTORY equal to 1; otherwise the default back handling runs.
 */
package com.renrafen.vending.ui.gift_card

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.renrafen.vending.R
import com.renrafen.vending.databinding.ActivityGiftCardBinding
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import com.renrafen.vending.ui.gift_card.list.GiftCardSectionFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseMvvmActivity::class)
class GiftCardActivity : Hilt_GiftCardActivity() {

    private lateinit var binding: ActivityGiftCardBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.TRANSPARENT
        // Layout-fullscreen plus layout-stable lets content extend under the status bar while
        // keeping insets steady.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        binding = ActivityGiftCardBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun onBackPressed() {
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // Index 0 of the nav host's child fragments is the one checked.
        val fragmentFirst = navHostFragment?.childFragmentManager?.fragments?.get(0)!!

        if (fragmentFirst is GiftCardSectionFragment) {
            // Example: FROM_HISTORY of 1 gives result code 2; a missing extra or any other value
            // finishes without setting a result.
            if (intent.extras != null && intent.hasExtra("FROM_HISTORY") && intent.extras?.getInt(
                    "FROM_HISTORY"
                )
                        == 1) {
                setResult(FROM_GIFT_CARD)
                finish()
            } else {
                finish()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun getLoadingView(): FrameLayout {
        return binding.spinnerContainer
    }

    companion object {
        const val FROM_GIFT_CARD = 2
    }
}
