/*
 * Shows the QR payment confirmation screen full-screen and supplies binding.spinnerContainer
 * through getLoadingView. A back press finishes with result code 6 only when the first child of
 * the primary navigation fragment is the confirmation fragment. Otherwise back does nothing, since
 * super.onBackPressed is never called.
 */
package com.renrafen.vending.ui.qrcode_payment_confirmation

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.renrafen.vending.databinding.ActivityPaymentConfirmationBinding
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseMvvmActivity::class)
class PaymentConfirmationActivity : Hilt_PaymentConfirmationActivity() {
    private lateinit var binding: ActivityPaymentConfirmationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)

        binding = ActivityPaymentConfirmationBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.fragments?.first()
        when(fragment) {
            is PaymentConfirmationFragment -> {
                // Result code 6 is the same value the fragment sets when its toolbar or the
                // closeNavigation event ends the flow.
                setResult(6)
                finish()
            }
        }
    }

    override fun getLoadingView(): FrameLayout {
        return binding.spinnerContainer
    }
}
