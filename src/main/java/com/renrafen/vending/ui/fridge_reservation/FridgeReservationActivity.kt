/*
 * Hosts the fridge reservation screens: it draws edge to edge under a transparent status bar,
 * inflates its view binding, then loads one navigation graph into the fragment host and picks the
 * graph's start screen from the launching intent. Shared values such as the orders and the
 * selected slot are kept on the activity as public mutable fields. The binding must be inflated
 * before getLoadingView is used, and the layout must be set before the navigation host is looked
 * up.
 */
package com.renrafen.vending.ui.fridge_reservation

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import com.renrafen.vending.R
import com.renrafen.vending.databinding.ActivityFridgeReservationBinding
import com.renrafen.vending.ui.fridge_reservation.model.FridgeReservationItemModel
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseMvvmActivity::class)
class FridgeReservationActivity: Hilt_FridgeReservationActivity() {
    companion object {
        /**
         * Intent extra key; handleIntentNavigation only checks whether it is present and does not
         * read its value.
         */
        const val FRIDGE_ORDER_DETAIL_V2 = "FRIDGE_ORDER_DETAIL_V2"
    }

    private lateinit var binding: ActivityFridgeReservationBinding

    /**
     * Looked up lazily on first use, so it must not be touched before setContentView puts
     * fragment_container on screen.
     */
    private val navHostFragment by lazy {
        (supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment)
    }

    var addFridgePressed = false
    var newOrderPressed = false

    //data
    var orders: List<FridgeReservationItemModel>? = null
    var selectedSlot: Long = 0
    /**
     * Reads the lateinit binding, so calling this before onCreate inflates the binding throws.
     */
    override fun getLoadingView(): FrameLayout = binding.spinnerContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        binding = ActivityFridgeReservationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Runs after setContentView because the lazy navHostFragment lookup needs the inflated
        // layout.
        handleIntentNavigation()
    }

    private fun handleIntentNavigation() {
        val navGraph: NavGraph
        // Both branches inflate the same graph and differ only in the start destination: an intent
        // carrying FRIDGE_ORDER_DETAIL_V2 opens the order detail screen, and any other intent
        // opens the delivery points screen.
        when {
            intent.hasExtra(FRIDGE_ORDER_DETAIL_V2) -> {
                navGraph = (navHostFragment.navController.navInflater.inflate(R.navigation.fridge_reservation_nav))
                navHostFragment.navController.graph = navGraph.apply { setStartDestination(R.id.fridgeOrderDetailV2Fragment) }
            }
            else -> {
                navGraph = (navHostFragment.navController.navInflater.inflate(R.navigation.fridge_reservation_nav))
                navHostFragment.navController.graph = navGraph.apply { setStartDestination(R.id.deliveryPointsFragment) }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }


}
