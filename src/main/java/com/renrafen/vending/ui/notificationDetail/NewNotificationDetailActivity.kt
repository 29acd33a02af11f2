/*
 * Hosts a navigation graph of notification detail screens. It picks the start destination from the
 * notification type in the launching intent and passes the intent's notification object and id to
 * that destination as arguments. onCreate sets up an edge-to-edge window, inflates the binding and
 * then builds the graph. While the activity is resumed it is registered with the event bus and the
 * HTTP manager, so survey events reach it only in the foreground.
 */
package com.renrafen.vending.ui.notificationDetail

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.renrafen.vending.R
import com.renrafen.vending.databinding.ActivityNewNotificationDetailBinding
import com.renrafen.vending.manager.eventbus.BusManager
import com.renrafen.vending.manager.eventbus.event.ShowSurveyEvent
import com.renrafen.vending.manager.network.http.HttpManager
import com.renrafen.vending.ui.fragment.NotificationsFragment
import com.renrafen.vending.ui.widget.dialogs.SurveyAlertManager
import com.squareup.otto.Subscribe
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseMvvmActivity::class)
class NewNotificationDetailActivity : Hilt_NewNotificationDetailActivity() {

    companion object{
        const val CLOSE_DETAIL = 1
        const val MOVE_TO_HOME = 2
    }
    /**
     * Lazy, so the lookup runs on first use in handleIntentNavigation, after setContentView has
     * created fragment_container; the cast fails if that container holds any other fragment type.
     */
    private val navHostFragment: NavHostFragment by lazy { supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment }
    private lateinit var binding: ActivityNewNotificationDetailBinding
    /**
     * Reads the lateinit binding, so a call before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    override fun getLoadingView(): FrameLayout = binding.spinnerContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A transparent status bar plus the stable/fullscreen layout flags let the content draw
        // behind the status bar.
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        binding = ActivityNewNotificationDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must come after setContentView, because the nav host fragment is looked up in the
        // inflated layout.
        handleIntentNavigation()
    }

    override fun onResume() {
        super.onResume()
        // Paired with the unregister calls in onPause, so each resume registers once and each
        // pause removes the registration.
        BusManager.getInstance().register(this)
        HttpManager.getInstance().registerHttpManager(this)
    }

    /**
     * The bus calls this for each ShowSurveyEvent posted while the activity is registered, and the
     * survey decision is left to SurveyAlertManager.
     */
    @Subscribe
    fun onShowSurveyEvent(showSurveyEvent: ShowSurveyEvent) {
        SurveyAlertManager.shouldShowNextSurvey(this)
    }

    override fun onPause() {
        super.onPause()
        BusManager.getInstance().unregister(this)
        HttpManager.getInstance().unregisterHttpManager(this)
    }

    private fun handleIntentNavigation(){
        val navController = navHostFragment.navController
        val navInflater = navController.navInflater
        val graph = navInflater.inflate(R.navigation.notification_detail_nav)
        // Both reads use !!, so an intent without extras crashes here; a missing id becomes the
        // string "null" through toString() (the cast keeps getSerializable's nullable result where the compile
        // classes carry no nullability annotation).
        val bundle = bundleOf(
            "notification" to intent.extras!!.getSerializable(NotificationsFragment.NOTIFICATION_OBJ),
            "notificationId" to (intent.extras!!.getSerializable(NotificationsFragment.NOTIFICATION_ID) as Any?).toString()
        )
        // No else branch: a missing or unlisted type keeps the start destination declared in the
        // XML graph, while "UPGRADE_APP" switches it to updateNotificationDetailFragment.
        when(intent.extras!!.getString(NotificationsFragment.NOTIFICATION_TYPE)){
            "CALLFRIEND_GIFT",
            "GIFT",
            "GIFT_COLD",
            "GIFT_MIXED",
            "GIFT_SNACK",
            "GIFT_NON_FOOD",
            "ONLINE_RECHARGE",
            "COFFEE_FRIEND_GIFT",
            "CALLFRIEND_CREDIT",
            "LOYALTY_PROMO",
            "CREDIT",
            "LOYALTY_GENERAL",
            "POPUP_HTML",
            "CALLFRIEND_STARS" -> graph.setStartDestination(R.id.creditNotificationDetailFragment)
            "GET_PURCHASES_LIST" -> graph.setStartDestination(R.id.fridgeNotificationDetail)
            "MERGE_PROFILE_REQUEST" -> graph.setStartDestination(R.id.nfcBindCardNotification)
            "UPGRADE_APP" -> graph.setStartDestination(R.id.updateNotificationDetailFragment)
        }
        // The start destination has to be changed before setGraph, which also hands the bundle to
        // that destination as its arguments.
        navController.setGraph(graph, bundle)
    }
}
