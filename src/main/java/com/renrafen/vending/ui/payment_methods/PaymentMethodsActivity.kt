/*
 * Hosts payment-method screens in a navigation host, draws content behind a transparent status bar
 * and gives the base class a container for its loading view. It also handles the result of an
 * activity started with request code 3. On RESULT_OK with a succeeded status it asks the list
 * fragment's view model to refresh. On RESULT_CANCELED it posts a reset event to the bus and sets
 * the list view model's mutexAddCard to 0. Both paths act only while the list destination is
 * current and take the nav host's first child fragment as the list fragment.
 */
package com.renrafen.vending.ui.payment_methods

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment

import com.renrafen.vending.R
import com.renrafen.vending.databinding.ActivityPaymentMethodsBinding
import com.renrafen.vending.manager.eventbus.BusManager
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import com.renrafen.vending.manager.eventbus.event.CloudpaymentsUIReset
import com.renrafen.vending.ui.payment_methods.list.PaymentMethodListFragment

import dagger.hilt.android.AndroidEntryPoint

import ru.cloudpayments.sdk.configuration.CloudpaymentsSDK

@AndroidEntryPoint(BaseMvvmActivity::class)
class PaymentMethodsActivity : Hilt_PaymentMethodsActivity() {

    /**
     * binding is lateinit, so calling this before onCreate inflates it throws
     * UninitializedPropertyAccessException.
     */
    override fun getLoadingView(): FrameLayout
        = binding.spinnerContainer

    private lateinit var binding: ActivityPaymentMethodsBinding

    /**
     * Resolved on first use, after setContentView; the cast throws if fragment_container does not
     * hold a NavHostFragment.
     */
    private val navHostFragment by lazy {
        supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //---------------------------------------------------
        // Status bar color change
        //---------------------------------------------------
        window.statusBarColor = Color.TRANSPARENT
        // These flags let content lay out under the status bar, and the stable flag keeps the
        // insets constant as system bars show or hide.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        //---------------------------------------------------

        binding = ActivityPaymentMethodsBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code pass only through super.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                // data!! throws if an OK result arrives without an intent.
                data!!.getIntExtra(CloudpaymentsSDK.IntentKeys.TransactionId.name, 0)
                val status =
                    data.getSerializableExtra(CloudpaymentsSDK.IntentKeys.TransactionStatus.name)
                        as CloudpaymentsSDK.TransactionStatus?
                if (status != null && status.name.equals("succeeded", true)) {
                    //UI refresh
                    val currentDestination = navHostFragment.navController.currentDestination
                    if (currentDestination != null && currentDestination.id == R.id.payment_method_list_destination) {
                        // fragments[0] must be a PaymentMethodListFragment, otherwise the cast
                        // throws ClassCastException.
                        val childFragment: Fragment =
                            navHostFragment.childFragmentManager.fragments[0]
                        (childFragment as PaymentMethodListFragment).viewModel.updateCloudPaymentsList(
                            this
                        )
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                //UI refresh
                Handler(Looper.getMainLooper()).post {
                    // The reset event is sent whatever destination is current.
                    BusManager.getInstance().post(CloudpaymentsUIReset())
                    val currentDestination = navHostFragment.navController.currentDestination
                    // The destination is read when the posted block runs, not when the result
                    // arrived.
                    if (currentDestination != null && currentDestination.id == R.id.payment_method_list_destination) {
                        val childFragment: Fragment =
                            navHostFragment.childFragmentManager.fragments[0]
                        (childFragment as PaymentMethodListFragment).viewModel.mutexAddCard =
                            0
                        
                    }
                }
            }
        }
    }
}
