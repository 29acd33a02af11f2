/*
 * Shows the NFC card linked to the current wallet brand and lets the user lock, unlock or remove
 * it. onCreateView binds the views and wires the buttons; onResume then fetches the profile name
 * and the card details through SmartVendingClient, with results delivered on the main thread.
 * fillCardDetails draws a card and stores it in cardNfcModel, which the buttons and
 * changeCardStatus read afterwards. Confirmed status changes either redraw the card or, on
 * removal, navigate to the add-card screen. All requests share one CompositeDisposable cleared on
 * detach, and back navigation is handed to the host through CardNfcListener.
 */
package com.renrafen.vending.ui.fragment

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.transition.ChangeBounds
import androidx.transition.Transition
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentCardNfcBinding
import com.renrafen.vending.manager.HttpErrorManager
import com.renrafen.vending.manager.NfcManager
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.model.NfcCardModel
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.main_page.HomePageUtil
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.WidgetUtil
import com.renrafen.vending.util.network.SmartVendingClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.util.Arrays
import kotlin.io.use

class CardNfcFragment : TrackedFragment() {
    /**
     * Day count shown in the lock confirmation message; stays 0 until a response carries a
     * deactivation threshold.
     */
    private var cardExpireDays = 0
    private var collapsed = false
    private var initialized = false
    private var isLoading = false
    private var surname: String? = null
    private var firstname: String? = null
    private var cardNfcModel: NfcCardModel? = null
    private var canAddNewCardNfc = false
    /**
     * Holds every request subscription so onDetach can cancel them all at once.
     */
    private val disposables = CompositeDisposable()

    private lateinit var spinnerContainer: View

    private var constraintOpen: ConstraintSet? = null
    private var constraintClose: ConstraintSet? = null
    private var _binding: FragmentCardNfcBinding? = null
    /**
     * Valid only after onCreateView has inflated the layout; reading it before then throws.
     */
    private val binding: FragmentCardNfcBinding
        get() = _binding!!

    private lateinit var rootLayout: ConstraintLayout
    private lateinit var brandName :TextView
    private lateinit var toolbar : Toolbar
    private lateinit var cardLogoImage:ImageView
    private lateinit var cardSerialText: TextView
    private lateinit var cardCreditText : TextView
    private lateinit var userNameText : TextView
    private lateinit var cardStatusText : TextView
    private lateinit var deactivationTimeText : TextView
    private lateinit var enableDisableButton: Button
    private lateinit var removeButton: Button
    private var cardUidAnalytic:String? = null
    private var cardWalletAnalytic:String? = null
    private lateinit var cardPresentLayout: View
    private lateinit var activeBlink: ImageView
    private lateinit var smallSpinner: View

    private var nfcManager: NfcManager? = null


    override val screenName: String
        get() = getString(R.string.Analytics_CardNfcFragment)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCardNfcBinding.inflate(inflater, container, false)

        // initUi must run before configUi, because the listeners are attached to the lateinit
        // views that initUi assigns.
        initUi()
        configUi()
        rootLayout.requestFocus()
        nfcManager = NfcManager(requireContext())

        // First load of the card details, deferred to the next main loop iteration
        val handler = Handler()
        // The initialized flag keeps this posted load to a single run. getCardDetails also returns
        // at once if the request started by onResume is still loading.
        handler.post {
            if (!initialized) {
                initialized = true
                getCardDetails()
            }
        }

        return binding.root
    }

    /**
     * Copies the binding's views into lateinit fields so the rest of the class can use them
     * without going through binding.
     */
    private fun initUi(){
        spinnerContainer = binding.spinnerContainer
        rootLayout = binding.root
        brandName = binding.brandName
        toolbar = binding.toolbar
        cardLogoImage = binding.cardLogoImg
        cardSerialText = binding.cardSerialTxt
        cardCreditText = binding.cardCreditTxt
        userNameText = binding.nameValueTxt
        cardStatusText = binding.stateValueTxt
        deactivationTimeText = binding.deactivationTimeTxt
        enableDisableButton = binding.enableDisableBtn
        removeButton = binding.removeBtn
        cardPresentLayout = binding.cardLayout
        activeBlink = binding.activeBlink
        smallSpinner = binding.smallSpinner
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Enabled from the start and registered with this fragment as lifecycle owner, so while
        // the fragment is active a back press goes to the host listener instead of the default
        // back behaviour.
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                invokeBackHomeListener()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    private fun configUi(){

        toolbar.setNavigationOnClickListener { invokeBackHomeListener() }

        removeButton.setOnClickListener{
            // With no card loaded yet the button does nothing, which keeps changeCardStatus from
            // running with a null model.
            if (cardNfcModel != null){
                val text = getString(R.string.card_nfc_confirm_disable)
                AlertDialogManager.showNewAlertDialog(
                    requireActivity(),
                    Alert.FullscreenWithMessage(
                        titleRes = R.string.notice_dialog_title,
                        message = text,
                        primaryButtonRes = R.string.generic_confirm_button,
                        primaryButtonClick = {changeCardStatus("DISASSOCIATED")},
                        secondaryButtonRes = R.string.generic_cancel_button,
                        secondaryButtonClick = null
                    )
                )
            }
        }

        enableDisableButton.setOnClickListener {
            if(cardNfcModel != null){
                // Any status other than ACTIVE maps to ACTIVE: an ACTIVE card asks to become
                // SUSPENDED, while a SUSPENDED card asks to become ACTIVE again.
                val newStatus = if (cardNfcModel!!.status == "ACTIVE") "SUSPENDED" else "ACTIVE"
                val text = if (newStatus == "ACTIVE") {
                    getString(R.string.card_nfc_confirm_unlock)
                }
                else {
                    // For a lock the message includes cardExpireDays, e.g. a stored threshold of
                    // 30 is formatted into the text as "30".
                    getString(R.string.card_nfc_confirm_lock, cardExpireDays.toString())
                }

                AlertDialogManager.showNewAlertDialog(
                    requireActivity(),
                    Alert.FullscreenWithMessage(
                        titleRes = R.string.notice_dialog_title,
                        message = text,
                        primaryButtonRes = R.string.generic_confirm_button,
                        primaryButtonClick = {changeCardStatus(newStatus)},
                        secondaryButtonRes = R.string.generic_cancel_button,
                        secondaryButtonClick = null
                    )
                )
            }
        }
    }

    override fun onResume() {

        super.onResume()
        // Both requests run again on every resume, so the name and the card reflect changes made
        // while the screen was hidden.
        loadFirstnameAndSurname()
        getCardDetails()
    }

    override fun onDetach() {
        super.onDetach()
        // clear disposes the pending subscriptions but keeps the container reusable, so a later
        // attach can add new requests.
        disposables.clear()
    }

    /**
     * Requires cardNfcModel to be non-null, since the model id is read with !!; the buttons only
     * call it after checking that. A call made while a request is loading is ignored.
     */
    fun changeCardStatus(newStatus: String) {
        if (isLoading) {
            return
        }
        if (OSUtils.hasInternetConnection(activity)) {
            // An absent wallet brand is sent as an empty string. subscribeOn applies to the source
            // wherever it sits in the chain, so the request runs on the io scheduler while
            // observeOn delivers results on the main thread.
            disposables.add(SmartVendingClient.changeCardNfcStatus(requireContext(),UserWalletDAO.getCurrentWalletBrand()?:"",
                cardNfcModel!!.id, newStatus)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    // Unlike getCardDetails, this request also shows the full spinner overlay
                    // through setLoading.
                    setLoading(true)
                }
                .doOnTerminate { setLoading(false) }
                .subscribe(
                    { getCardNfcResponse ->
                        val isSuccess = getCardNfcResponse.result == "0"
                        if (isSuccess) {
                            when (newStatus) {
                                "ACTIVE", "SUSPENDED" -> {
                                    if (cardNfcModel != null) {
                                        // The status is changed on the local model and the card is
                                        // redrawn with the deactivation time from the response, so
                                        // no second details request is needed.
                                        cardNfcModel!!.status = newStatus
                                        fillCardDetails(cardNfcModel!!, getCardNfcResponse.cardDetail?.cardDeactivationTime)
                                    }
                                }
                                "DISASSOCIATED" -> {
                                    AnalyticsManager.getInstance(requireContext()).logFirebaseNfcTagDisConnected(cardUidAnalytic, cardWalletAnalytic)
                                    cardNfcModel = null
                                    val action = CardNfcFragmentDirections.goToAddCardFromDetail()
                                    // Pops the back stack up to and including the nfcCard
                                    // destination before opening the add-card screen.
                                    findNavController().navigate(action, NavOptions.Builder().setPopUpTo(R.id.nfcCard, true).build())
                                }
                            }
                            if (getCardNfcResponse.cardDetail?.cardDeactivationTime.toString().isNotEmpty()) {
                                // A missing threshold leaves the previous cardExpireDays in place.
                                val days = getCardNfcResponse.cardDetail?.cardDeactivationThreshold
                                if (days != null) {
                                    cardExpireDays = days
                                }
                            }
                        } else {
                            showGenericErrorScreen()
                        }
                    }
                ) { t: Throwable ->
                    Log.e(TAG, Arrays.toString(t.stackTrace))
                    // When the error manager reports the error as unhandled by returning false, a
                    // generic error screen is shown, and the user stays on this page.
                    if (!HttpErrorManager.handleHttpError(t, requireContext())){
                        showGenericErrorScreen()
                    }
                })

        } else {
            showNoConnectionAlert()
        }

    }

    private fun getCardDetails(){
        if (isLoading) {
            return
        }
        // Called before the request as well as after it, so the layout is shown even when no
        // response arrives.
        setViewState()
        if (OSUtils.hasInternetConnection(activity)) {
            disposables.add(SmartVendingClient.getCardNfcDetails(requireContext(),UserWalletDAO.getCurrentWalletBrand()?:"")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    // Only the flag is set here, with no spinner overlay; it blocks overlapping
                    // calls to this method and to changeCardStatus.
                    isLoading = true
                }
                .doOnTerminate { isLoading = false }
                .subscribe(
                    { getCardNfcResponse ->
                        val isSuccess = getCardNfcResponse.result == "0"
                        // A result of "1" is treated as "no card linked" rather than as a failure,
                        // so no error dialog appears.
                        val noCardError = getCardNfcResponse.result == "1"

                        if (isSuccess) {
                            getCardNfcResponse.cardDetail?.let { cardDetailModel ->
                                val cardModel = cardDetailModel.retrieveCard()
                                // A card with status INACTIVE is not drawn; cardNfcModel keeps its
                                // previous value.
                                if (cardModel != null && cardModel.status != "INACTIVE") {
                                    fillCardDetails(cardModel, cardDetailModel.cardDeactivationTime)
                                    setViewState()
                                } else {
                                    setViewState()
                                }

                                if(cardDetailModel.cardDeactivationTime.toString().isNotEmpty()){
                                    val days = cardDetailModel.cardDeactivationThreshold
                                    if (days != null){
                                        cardExpireDays = days
                                    }
                                }

                            }
                        }
                        else if (noCardError) {
                            setViewState()
                        } else {
                            if (getCardNfcResponse.message != null) {
                                // A server message is shown as is, and its button leaves the page
                                // through the host listener.
                                AlertDialogManager.showAlert(requireContext(), R.string.notice_dialog_title, getCardNfcResponse.message, 0, backToHomeClickListener)
                            } else {
                                showGenericErrorScreen(true)
                            }

                        }
                    }) { t: Throwable ->
                    Log.e(TAG, Arrays.toString(t.stackTrace))
                    // Unlike changeCardStatus, an unhandled error here passes true, so closing the
                    // error screen also leaves the page.
                    if (!HttpErrorManager.handleHttpError(t, requireContext())){
                        showGenericErrorScreen(true)
                    }
                })
        } else {
            // Without a connection the card cannot be shown, so the alert's button sends the user
            // back home.
            showNoConnectionAlert(backToHomeClickListener)
        }
    }

    /**
     * Created once per fragment instance and shared by every dialog that should close this screen.
     */
    private val backToHomeClickListener = DialogInterface.OnClickListener { _, _ ->
        invokeBackHomeListener()
    }

    private fun loadFirstnameAndSurname(){
        // The connection check uses NetworkConnectionMonitor here, while the card requests check
        // through OSUtils.
        if(NetworkConnectionMonitor.Network.isConnected){
            val cd = SmartVendingClient.getProfileData(requireContext(), UserDAO.getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { this }
                .doOnTerminate { this }
                .doOnError {
                    // Any failure shows the error screen, and it does not leave this page.
                    // onErrorComplete then turns it into a normal completion.
                    showGenericErrorScreen(false)
                }
                .onErrorComplete()
                .subscribe {
                    // A null name field keeps the value already stored rather than clearing it.
                    it.userFirstName?.let{ firstnameField -> this.firstname = firstnameField }
                    it.userSurname?.let{ lastnameField -> this.surname = lastnameField }
                    // The card may have been drawn before the name arrived.
                    if (cardNfcModel != null) userNameText.text = "$firstname $surname"
                }
            // Added to the shared container so detaching cancels the profile request along with
            // the card requests.
            disposables.add(cd)

        }else {
            AlertDialogManager.showFullScreenErrorDialog(
                requireActivity(),
                R.string.generic_something_went_wrong_error,
                getString(R.string.generic_error_retry_no_connection),
                R.string.generic_close, null, null, null)
        }
    }
    /**
     * Stores the card as the current model and fills the serial, credit, owner name, logo and
     * status views; cardDeactivationTime is only used for a SUSPENDED card.
     */
    private fun fillCardDetails(card: NfcCardModel, cardDeactivationTime: Long?){

        cardNfcModel = card
        cardSerialText.text = card.serial

        // use closes the Realm instance at the end of the block, so the wallet object is only read
        // inside it.
        Realm.getDefaultInstance().use {
            val wallet = UserWalletDAO.getCurrentWallet(it)
            val creditFormatted = WidgetUtil.formatCurrencyNoSymbol(wallet.walletCredit, wallet.walletCurrencyCode, wallet.walletDecimalPlaces)
            val symbol = WidgetUtil.getCurrencySymbolAsString(wallet.walletCurrencyCode)

            // If either the formatted credit or the symbol is null, the credit text keeps what it
            // showed before.
            if (creditFormatted != null && symbol != null){
                cardCreditText.text = "$symbol$creditFormatted"
            }

            // The name row is shown only when a user record exists in Realm.
            if (UserDAO.getUser(it) != null){
                userNameText.visibility = View.VISIBLE
                // This uses whatever firstname and surname hold when this runs. They are filled
                // asynchronously by loadFirstnameAndSurname, which sets this text again when they arrive.
                userNameText.text = "$firstname $surname"
            }
            // With a logo URL the image is loaded into cardLogoImage; with no URL the brand text
            // shows the wallet name, or the app name when the wallet name is null too.
            card.cardLogoUrl?.let { url-> HomePageUtil.checkImageExtensionThenLoadImage(
                url,cardLogoImage,requireContext()
            ) } ?: wallet.walletName?.let { brandName.text = it } ?: run { brandName.text = getString(R.string.app_name)}
        }

        // Only ACTIVE and SUSPENDED change the buttons and status views; any other status leaves
        // them as they were.
        when (cardNfcModel!!.status) {
            "ACTIVE" -> {
                enableDisableButton.setText(R.string.card_nfc_lock_card)
                cardStatusText.setText(R.string.card_nfc_card_unlocked)
                // An active card has no scheduled removal, so the deactivation date row is hidden
                // and cleared.
                deactivationTimeText.visibility = View.GONE
                removeButton.visibility = View.VISIBLE
                deactivationTimeText.text = ""
                activeBlink.setImageDrawable(resources.getDrawable(R.drawable.circle_green))
            }
            "SUSPENDED" -> {
                enableDisableButton.setText(R.string.card_nfc_unlock_card)
                cardStatusText.setText(R.string.card_nfc_card_locked)
                // With no deactivation time the date row keeps its earlier visibility and text.
                if(cardDeactivationTime != null) {
                    deactivationTimeText.visibility = View.VISIBLE
                    val timeString = FormatUtil.dateFromTimeInMillisForNfcCard(cardDeactivationTime, requireContext())
                    deactivationTimeText.text = getString(R.string.card_nfc_disass_date, timeString)
                }
                // The remove button is hidden while the card is locked, so a SUSPENDED card has to
                // be unlocked before it can be removed.
                removeButton.visibility = View.GONE
                activeBlink.setImageDrawable(resources.getDrawable(R.drawable.circle_red))
            }
        }

    }

    /**
     * Resets canAddNewCardNfc, hides the small spinner and leaves the card layout visible.
     */
    private fun setViewState(){
        canAddNewCardNfc = false
        cardPresentLayout.visibility = View.GONE
        smallSpinner.visibility = View.GONE
        cardPresentLayout.visibility = View.VISIBLE
    }

    private fun showNoConnectionAlert(buttonClick: DialogInterface.OnClickListener? = null) {
        AlertDialogManager.showAlert(requireContext(),R.string.notice_dialog_title,R.string.error_no_internet_connection,0,buttonClick)
    }

    /**
     * Keeps the loading flag and the full-screen spinner in step; changeCardStatus drives both
     * through it.
     */
    private fun setLoading(loading: Boolean) {
        isLoading = loading
        spinnerContainer.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * By default, closing the error screen keeps the user on this page; passing true sends them
     * home through the host listener.
     */
    private fun showGenericErrorScreen(shouldReturnHome:Boolean = false){
        AlertDialogManager.showFullScreenErrorDialog(
            requireActivity(),
            R.string.generic_something_went_wrong_error,
            getString(R.string.generic_temporary_error_retry),
            btnClick = { if(shouldReturnHome) invokeBackHomeListener() }
        )
    }

    fun invokeBackHomeListener(){
        // Only a host context that implements CardNfcListener is notified; otherwise the call does
        // nothing.
        if(context is CardNfcListener){
            (context as CardNfcListener).onBackToHome()
        }
    }

    interface CardNfcListener {
        fun onBackToHome()
    }

    private val transition: Transition = ChangeBounds()
        .setDuration(400)
        .setInterpolator(OvershootInterpolator())

    companion object {
        // Tag used for the stack-trace log lines in the request error handlers.
        const val TAG = "CardNfcFragment"

        private const val EMPTY = 1
        private const val ADD_CARD = 2
        private const val CARD_PRESENT = 3

        @JvmStatic
        fun newInstance(): CardNfcFragment {
            return CardNfcFragment()
        }
    }

}
