/*
 * Runs the break-area booking flow. On creation it asks SmartVendingClient for the break status
 * and opens one of three screens: an existing reservation to cancel, the list of break areas, or
 * the area search. Fragments move the flow forward through the listener callbacks, and each step
 * replaces the container and pushes a back-stack entry named after its tag. A loading flag around
 * the request blocks back presses. Results from reservation screens come back through
 * onActivityResult, which either pops back to the list or finishes with a result for the caller.
 */
package com.renrafen.vending.ui.activity

import android.content.Intent
import android.graphics.Color
import android.nfc.NfcAdapter
import android.os.Bundle
import android.view.View
import com.renrafen.vending.R
import com.renrafen.vending.databinding.ActivityBreakBookingBinding
import com.renrafen.vending.manager.HttpErrorManager
import com.renrafen.vending.manager.NfcManager
import com.renrafen.vending.model.PendingBreakReservation
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.fragment.BaseFragment
import com.renrafen.vending.ui.fragment.BaseToolbarFragment
import com.renrafen.vending.ui.fragment.BreakAreaFragment
import com.renrafen.vending.ui.fragment.CancelBreakAreaReservationFragment
import com.renrafen.vending.ui.fragment.CreateBreakAreaReservationFragment
import com.renrafen.vending.ui.fragment.FindBreakAreaFragment
import com.renrafen.vending.ui.fragment.SelectBreakTimeFragment
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.ViewUtil
import com.renrafen.vending.util.network.SmartVendingClient
import com.renrafen.vending.util.network.models.BreakStatusResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class BreakBookingActivity : BaseActivity(), BreakAreaFragment.BreakAreaListener, SelectBreakTimeFragment.SelectBreakTimeListener, FindBreakAreaFragment.FindBreakAreaListener {

    companion object {
        const val BOOKING_RC = 9345
        /**
         * onActivityResult reacts only to FROM_CANCEL_RESERVATION and FROM_CREATE_RESERVATION and
         * ignores results for any other request code.
         */
        const val FROM_CANCEL_RESERVATION = 0
        const val FROM_CREATE_RESERVATION = 1
        const val FROM_TAKE5 = 5
    }

    private lateinit var binding: ActivityBreakBookingBinding

    /**
     * This is true while the break-status request runs or a fragment has set it through
     * setLoading, and onBackPressed ignores back presses while it is set.
     */
    private var loading: Boolean = false
    private lateinit var nfcManager: NfcManager

    /**
     * This holds the network subscription so that onDestroy can clear it and no callback reaches a
     * destroyed activity.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A transparent status bar plus the layout-fullscreen flags let the content draw behind
        // the status bar.
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        binding = ActivityBreakBookingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        nfcManager = NfcManager(this);

        // The toolbar back icon reuses onBackPressed, so it follows the same loading, fragment and
        // back-stack rules.
        binding.backImg.setOnClickListener {
            onBackPressed()
        }

        retrieveBreakInfo()

    }

    override fun onResume() {
        super.onResume()
        ViewUtil.enableDisableTouchInView(this, true)
        nfcManager.enableForegroundDispatch(this);
    }

    override fun onPause() {
        nfcManager.disableForegroundDispatch(this);
        super.onPause()
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    /**
     * Back handling goes in this order. Nothing happens while loading. Otherwise the visible
     * BaseFragment may consume the press. With two or more entries, the title moves to the entry
     * below the top and the stack is popped. Otherwise the activity finishes.
     */
    override fun onBackPressed() {
        if (loading) {
            return
        }
        supportFragmentManager.findFragmentById(R.id.fragment_container)?.let {
            if (it is BaseFragment) {
                if (it.handleBackPress()) {
                    return
                }
            }
        }
        // With entries [BreakArea, SelectBreakTime] the count is 2, so the title comes from
        // BreakArea and SelectBreakTime is popped. With only [BreakArea] the count is 1 and the
        // activity finishes.
        if (supportFragmentManager.backStackEntryCount > 1) {
            //se ho almeno 2 fragment nello stack
            //mi triggero un cambio di titolo
            getPreviousFragment()?.titleResId?.let {
                setToolbarTitle(it)
            }

            //e faccio il pop che la activity mi deve tornare indietro
            supportFragmentManager.popBackStack()
        } else{
            // Only a launch with FROM_HISTORY = 1 gets result 5. Otherwise no result is set, so
            // the caller sees the default cancelled result.
            if(intent.extras !=null && intent.extras!!.getInt("FROM_HISTORY")==1){
                setResult(5)
            }

            finish()

            //non faccio partire il pop che verrebbe eseguito sul BaseActivity
            //lo faccio partire su app component solo quando ho almeno 2 fragment nello stack
        }
    }

    /**
     * Finds the fragment under the top entry by that entry's name, which works because
     * showFragment uses one string as both tag and back-stack name. The caller guarantees at least
     * 2 entries, so index count - 2 is valid. It returns null when that fragment is not a
     * BaseToolbarFragment.
     */
    private fun getPreviousFragment(): BaseToolbarFragment? {

        supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 2)?.let {
            supportFragmentManager.findFragmentByTag(it.name)?.let{
                if(it is BaseToolbarFragment){
                    return it
                }
            }
        }

        return null
    }

    /**
     * Intents with a null action are also dropped, so only non-null actions other than
     * ACTION_TAG_DISCOVERED reach super.
     */
    override fun onNewIntent(intent: Intent) {
        // Tag discoveries are swallowed here
        if(intent?.action != null && intent?.action != NfcAdapter.ACTION_TAG_DISCOVERED){
            super.onNewIntent(intent)
        }
    }

    private fun retrieveBreakInfo() {
        // doOnSubscribe and doOnTerminate wrap the request in setLoading, so the spinner shows and
        // back presses are blocked until success or error. Offline, the alert finishes the
        // activity when its button is pressed.
        if (OSUtils.hasInternetConnection(this)) {
            disposables.add(
                SmartVendingClient.retrieveBreakAreas(this, UserWalletDAO.getCurrentWalletBrand() ?: "", null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { setLoading(true) }
                    .doOnTerminate{setLoading(false)}
                    .subscribe({ response ->
                        when {
                            // An existing reservation takes precedence over area data, so such a
                            // user lands on the cancel screen.
                            response.getTake5Reservation() != null -> {
                                showCurrentReservation(response.getTake5Reservation())
                            }
                            response.getTake5BreakAreasData() != null -> {
                                // An empty area list opens the search with state 4, while missing
                                // area data opens it with the default state 1.
                                if(response.getTake5BreakAreasData().getBreakAreas().isEmpty()){
                                    showFindArea(4)
                                }
                                else{
                                    showBreakAreas(response.getTake5BreakAreasData())
                                }
                            }
                            else -> {
                                showFindArea()
                            }
                        }
                    }, { error ->
                        error.printStackTrace()
                        // HttpErrorManager gets the first chance at the error. The generic alert,
                        // which finishes the activity, appears only when it reports the error as
                        // unhandled.
                        if (!HttpErrorManager.handleHttpError(error, this)) {
                            showGenericErrorAlert(true)
                        }
                    })
            )
        } else {
            AlertDialogManager.showAlert(
                this,
                R.string.notice_dialog_title,
                R.string.error_no_internet_connection
            ) { _, _ ->
                finish()
            }
        }
    }

    /**
     * A null resource id leaves the current title unchanged.
     */
    private fun setToolbarTitle(titleRes: Int?){
        titleRes?.let {
            binding.toolbarTitleTxt.text = getString(titleRes)
        }
    }

    /**
     * The title is set before the commit, and the tag doubles as the back-stack name that
     * getPreviousFragment looks up. commitAllowingStateLoss commits even after the state has been
     * saved, but that transaction can then be lost when the activity is restored.
     */
    private fun showFragment(fragment: BaseToolbarFragment, fragmentTag: String, animated: Boolean = false) {
        val fm = supportFragmentManager
        setToolbarTitle(fragment.titleResId)
        val ft = fm.beginTransaction()
        if(animated) {
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right )
        }

        ft.replace(R.id.fragment_container, fragment, fragmentTag)
            .addToBackStack(fragmentTag)
            .commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(requestCode != FROM_CANCEL_RESERVATION && requestCode != FROM_CREATE_RESERVATION){
            return
        }

        // BACK_TO_CALENDAR means stay in the break area and pop back to the list; any other result
        // leaves to home.
        if(resultCode != ReservationServiceResultActivity.BACK_TO_CALENDAR){
            //we return to home and exit from break area
            onGoBackToHome()
            return
        }
        //we return to the break area list
        supportFragmentManager.popBackStack()
    }

    override fun onTimeSlotSelected(pendingBreakReservation: PendingBreakReservation) {
        showFragment(CreateBreakAreaReservationFragment.newInstance(pendingBreakReservation), "CreateBreakAreaReservation", true)
    }

    /**
     * The search screen is popped first. An existing BreakArea fragment is then refreshed in
     * place; with none, a new list is pushed. For example, list → change office → areas found
     * returns to the same list, updated.
     */
    override fun onBreakAreasFound(breakAreasData: BreakStatusResponse.BreakAreasData) {
        val fragment = supportFragmentManager.findFragmentByTag("BreakArea") as BreakAreaFragment?
        supportFragmentManager.popBackStack()
        if (fragment != null) {
            fragment.updateCurrentOffice(breakAreasData)
        } else {
            showBreakAreas(breakAreasData)
        }

    }

    /**
     * The caller's result depends on the extras. FROM_HISTORY = 1 gives 5, other extras set no
     * result, and no extras at all gives RESULT_OK.
     */
    override fun onGoBackToHome() {
        if(intent.extras !=null){
            if(intent.extras!!.getInt("FROM_HISTORY")==1){
                setResult(5)
            }
        }
        else{
            //result message to inform the caller of the booking and return
            setResult(RESULT_OK)
        }
        finish()
    }

    /**
     * This implements a listener method, so fragments can drive the same spinner and back-press
     * lock that the network request uses.
     */
    override fun setLoading(load: Boolean) {
        loading = load
        if (load) {
            binding.spinnerContainer.visibility = View.VISIBLE
        } else {
            binding.spinnerContainer.visibility = View.GONE
        }
    }

    private fun showBreakAreas(breakAreasData: BreakStatusResponse.BreakAreasData) {
        showFragment(BreakAreaFragment.newInstance(breakAreasData), "BreakArea")
    }

    private fun showCurrentReservation(reservation: BreakStatusResponse.Reservation) {
        showFragment(CancelBreakAreaReservationFragment.newInstance(reservation), "CancelBreakAreaReservation")
    }

    /**
     * The initial search is not animated. The change-office path passes animated = true and keeps
     * findState 1.
     */
    private fun showFindArea(findState: Int = 1, animated: Boolean = false) {
        showFragment(FindBreakAreaFragment.newInstance(findState), "FindBreakArea", animated)
    }

    private fun showSelectTimeSlot(areaSelected: BreakStatusResponse.BreakAreasData.BreakArea) {
        // Time selection and reservation creation slide in from the right. The list and
        // reservation screens appear without animation.
        showFragment(SelectBreakTimeFragment.newInstance(areaSelected), "SelectBreakTime", true)
    }
    override fun onAreaSelected(areaSelected: BreakStatusResponse.BreakAreasData.BreakArea) {
        showSelectTimeSlot(areaSelected)
    }

    override fun onChangeOfficeClick() {
        showFindArea(animated = true)
    }

    /**
     * The only callers are inside this class and pass true, so dismissing the alert closes the
     * booking flow.
     */
    private fun showGenericErrorAlert(finishActivity: Boolean) {
        AlertDialogManager.showAlert(
            this,
            R.string.notice_dialog_title,
            R.string.generic_temporary_error_retry
        ) { _, _ ->
            if (finishActivity) {
                finish()
            }
        }
    }
}
