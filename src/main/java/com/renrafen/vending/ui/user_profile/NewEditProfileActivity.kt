/*
 * Shows the profile navigation graph in a full-screen activity with a transparent status bar.
 * onCreate sets the window flags, inflates the binding and then builds the graph from profile_nav,
 * starting at newEditProfileFragment. It copies two boolean intent extras into the graph's start
 * arguments. The activity is registered with BusManager and HttpManager only between onResume and
 * onPause. The loading view comes from the binding.
 */
package com.renrafen.vending.ui.user_profile

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.renrafen.vending.R
import com.renrafen.vending.databinding.ActivityNewProfileBinding
import com.renrafen.vending.manager.eventbus.BusManager
import com.renrafen.vending.manager.network.http.HttpManager
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseMvvmActivity::class)
class NewEditProfileActivity : Hilt_NewEditProfileActivity() {

    companion object {

        const val USER_NAME = "USER_NAME"

        const val UPDATE_PROFILE_ERROR_TAG = "UPDATE_PROFILE_ERROR_TAG"
        const val INPUT_AGE_ERROR = "INPUT_AGE_ERROR"

        const val SEARCH_CITY_REQUEST_CODE = 1
        const val FROM_SOCIAL_WIZARD = 5

    }

    private lateinit var binding: ActivityNewProfileBinding

    /**
     * This reads the lateinit binding, so calling it before onCreate inflates the layout throws
     * UninitializedPropertyAccessException.
     */
    override fun getLoadingView(): FrameLayout = binding.spinnerContainer

    /**
     * The lookup is lazy because fragment_container exists only after setContentView. The cast
     * fails if that id holds a different fragment type.
     */
    private val navHostFragment : NavHostFragment by lazy {
        supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
    }

    override fun onResume() {
        super.onResume()
        // This is paired with the unregister calls in onPause, so events and HTTP callbacks reach
        // only a resumed activity.
        BusManager.getInstance().register(this)
        HttpManager.getInstance().registerHttpManager(this)
    }

    override fun onPause() {
        super.onPause()
        BusManager.getInstance().unregister(this)
        HttpManager.getInstance().unregisterHttpManager(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // full-transparent status bar
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

        // The binding must be set before handleIntentNavigation, which resolves the nav host from
        // this layout.
        binding = ActivityNewProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        handleIntentNavigation()

    }

    private fun handleIntentNavigation() {
        val inflater = navHostFragment.navController.navInflater
        val navGraph = inflater.inflate(R.navigation.profile_nav)

        val controller = navHostFragment.navController

        // This overrides whatever start destination the XML graph declares.
        navGraph.setStartDestination(R.id.newEditProfileFragment)

        // Absent extras default to false. The bundle below passes them on under these same
        // camelCase keys.
        val settingsSendGift = intent.getBooleanExtra("settingsSendGift", false)
        val settingsSocial = intent.getBooleanExtra("settingsSocial", false)

        controller.setGraph(navGraph, bundleOf("settingsSendGift" to settingsSendGift, "settingsSocial" to settingsSocial))
        controller.graph = navGraph

    }
}
