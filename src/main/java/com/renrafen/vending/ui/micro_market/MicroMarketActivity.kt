/*
 * Hosts the micro market screens in a single navigation graph and picks the first screen from
 * whatever the launching intent carries. The companion builders write either a Bluetooth name and
 * address pair or a serialized ServiceDataModel under private keys, and handleIntentNavigation
 * reads those same keys back. BLE extras lead to the tutorial or unlock screen, service data leads
 * to the cart, and any other intent closes the activity.
 */
package com.renrafen.vending.ui.micro_market

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.renrafen.vending.R
import com.renrafen.vending.databinding.ActivityMicroMarketBinding
import com.renrafen.vending.manager.TutorialManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.micro_market.new_mk_models.ServiceDataModel
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import dagger.hilt.android.AndroidEntryPoint
import java.io.Serializable

@AndroidEntryPoint(BaseMvvmActivity::class)
class MicroMarketActivity : Hilt_MicroMarketActivity() {
  private lateinit var binding: ActivityMicroMarketBinding
  /**
   * Looked up lazily because the container only exists once setContentView has run in onCreate.
   */
  private val navHostFragment: NavHostFragment by lazy {
    (supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment)
  }

  /**
   * Reads from binding, so it only works after onCreate has assigned it; until then the lateinit
   * property throws.
   */
  override fun getLoadingView(): FrameLayout {
    return binding.spinnerContainer
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A transparent status bar plus these layout flags let the content draw underneath the status
    // bar.
    window.apply {
      statusBarColor = Color.TRANSPARENT
      decorView.apply {
        systemUiVisibility =
          View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
      }
    }

    binding = ActivityMicroMarketBinding.inflate(layoutInflater)
    setContentView(binding.root)

    handleIntentNavigation(intent)
  }

  /**
   * Inflates the graph by hand so the start destination and its arguments can be set before
   * setGraph. If both kinds of extras are present, the BLE branch is tested first and wins.
   */
  private fun handleIntentNavigation(intent: Intent) {
    val inflater = navHostFragment.navController.navInflater
    val graph = inflater.inflate(R.navigation.micromarket_nav)
    val navController = navHostFragment.navController

    when {
      // Da BLE
      intent.hasExtra(BLE_NAME_KEY) && intent.hasExtra(BLE_ADDRESS_KEY) -> {
        val bleName = intent.getStringExtra(BLE_NAME_KEY)
        val bleAddress = intent.getStringExtra(BLE_ADDRESS_KEY)
        // The tutorial check is tied to the current user id under the "MICRO_MARKET" key, so a
        // user who should not see it goes straight to unlock.
        val showTutorial =
            TutorialManager.shouldShowTutorial(
                UserDAO.getUserId(),
                "MICRO_MARKET"
            )
        graph.setStartDestination(
          if (showTutorial) R.id.micro_market_tutorial_destination
          else R.id.micro_market_unlock_destination)

        // The bundle keys "bleName" and "bleAddress" become the arguments of whichever start
        // destination was chosen.
        navController.setGraph(graph, bundleOf("bleName" to bleName, "bleAddress" to bleAddress))
      }
      // Da ServiceData
      intent.hasExtra(SERVICE_DATA) -> {
        // A missing or null extra stays null here and is passed on as is; "vmSelected" is always
        // sent as null on this path.
        val serviceData = intent.getSerializableExtra(SERVICE_DATA) as ServiceDataModel?
        graph.setStartDestination(R.id.cart_destination)
        navController.setGraph(graph, bundleOf("serviceData" to serviceData, "vmSelected" to null))
      }
      // Errore: chiudi l'activity
      else -> {
        finish()
      }
    }
  }

  companion object {
    private const val TAG = "MicroMarketActivity"
    private const val BLE_NAME_KEY = "BLE_NAME_KEY"
    private const val BLE_ADDRESS_KEY = "BLE_ADDRESS_KEY"
    private const val SERVICE_DATA = "SERVICE_DATA"

    const val MICRO_MARKET_BUNDLE = "micromarket"

    const val RESULT_OPEN_REPORTS = 67

    @JvmStatic
    fun getUnlockIntent(act: Activity, bleName: String, bleAddress: String): Intent {
      return Intent(act, MicroMarketActivity::class.java).apply {
        putExtra(BLE_NAME_KEY, bleName)
        putExtra(BLE_ADDRESS_KEY, bleAddress)
      }
    }

    @JvmStatic
    fun getUnlockIntentWithBundle(act: Activity, bundle: Bundle): Intent {
      return Intent(act, MicroMarketActivity::class.java).apply {
        putExtra(BLE_NAME_KEY, bundle.getString(BLE_NAME_KEY))
        putExtra(BLE_ADDRESS_KEY, bundle.getString(BLE_ADDRESS_KEY))
      }
    }

    @JvmStatic
    fun getBundle(bleName: String, bleAddress: String): Bundle {
      return bundleOf(BLE_NAME_KEY to bleName, BLE_ADDRESS_KEY to bleAddress)
    }

    @JvmStatic
    fun getServiceDataFromBundle(bundle: Bundle): ServiceDataModel? {
      return bundle.getSerializable(SERVICE_DATA) as ServiceDataModel?
    }

    @JvmStatic
    fun getBundle(serviceData: ServiceDataModel?): Bundle {
      return bundleOf(SERVICE_DATA to serviceData)
    }

    @JvmStatic
    fun getCartIntent(act: Activity, serviceData: ServiceDataModel?): Intent {
      return Intent(act, MicroMarketActivity::class.java).apply {
        // The cast selects the Serializable overload of putExtra, which matches the
        // getSerializableExtra read on the cart path.
        putExtra(SERVICE_DATA, serviceData as Serializable?)
      }
    }
  }
}
