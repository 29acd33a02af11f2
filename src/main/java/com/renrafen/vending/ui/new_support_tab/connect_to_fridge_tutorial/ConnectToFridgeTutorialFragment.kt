/*
 * Shows a fridge connection tutorial screen. It adds two tappable phrases to its text, one that
 * starts the fridge connection flow and one that opens credit recharge, and it runs a five-point
 * satisfaction survey at the bottom of the scroll view. The view model is reloaded through
 * initialize() on every resume, and its LiveData events launch the Bluetooth enable request, ask
 * for location permissions, close the screen, or deliver the tutorial detail whose survey
 * configures the bottom sheet. Ratings 4 and 5 post the rating at once and then show a success
 * dialog. Ratings 1 to 3 first open a feedback dialog, then post the rating, then the typed text,
 * and then show the success dialog, which can lead on to a store review. Activity result launchers
 * declared as fields receive the Bluetooth and permission results and send the user back into the
 * view model's search or connection navigation.
 */
package com.renrafen.vending.ui.new_support_tab.connect_to_fridge_tutorial

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.renrafen.vending.R
import com.renrafen.vending.databinding.ConnectToFridgeTutorialFragmentBinding
import com.renrafen.vending.manager.runtimepermissions.RuntimePermissionManager
import com.renrafen.vending.model.RatingLikertModel
import com.renrafen.vending.model.SurveyModel
import com.renrafen.vending.model.dto.TutorialDetailResponse
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.service.CoreService
import com.renrafen.vending.service.ServiceIndentificator
import com.renrafen.vending.ui.activity.CreditRechargeActivity
import com.renrafen.vending.ui.activity.PrivacyPolicyActivity
import com.renrafen.vending.ui.base.BaseFragment
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.ViewUtil
import com.renrafen.vending.util.adjustWidth
import com.renrafen.vending.util.network.SmartVendingClient
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment::class)
class ConnectToFridgeTutorialFragment : Hilt_ConnectToFridgeTutorialFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter uses !!, so it throws
     * when read outside that window.
     */
    private var _binding: ConnectToFridgeTutorialFragmentBinding? = null
    private val binding get() = _binding!!

    private val viewModel: ConnectToFridgeTutorialViewModel by viewModels()

    /**
     * Created only when a survey arrives. It is kept as a field so onPause and onResume can detach
     * and reattach it, and so a later survey event can replace it.
     */
    private var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null
    /**
     * Once this is set it stays set for the life of this fragment instance, so the viewed status
     * is sent at most once even if the sheet scrolls out of view and back in.
     */
    private var surveyViewed = false
    private var userTypedFeedback = false
    /**
     * Holds the text typed in the feedback dialog. sendSurveyResultBad reads it only after the
     * rating request succeeds.
     */
    private var userFeedback: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment returns the root and the container attaches
        // it.
        _binding = ConnectToFridgeTutorialFragmentBinding.inflate(inflater, container, false)
        // Touch on the activity is switched on here. The survey requests below switch it off while
        // they run and back on when they end.
        ViewUtil.enableDisableTouchInView(requireActivity(), true)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references. The scroll listener and setSizeAnimator check for a missing
        // view for this reason.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume, which registers the listener again, so no scroll callbacks arrive
        // while the screen is paused.
        binding.ScrollView.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()
        observeViewModel()
        setUpClickHereLinks()
    }

    override fun onResume() {
        super.onResume()
        // The setSurvey observer can add the listener before the first onResume, because LiveData
        // delivers on start. Removing it first keeps it registered once instead of twice.
        scrollListener?.let {
            binding.ScrollView.viewTreeObserver.removeOnScrollChangedListener(it)
            binding.ScrollView.viewTreeObserver.addOnScrollChangedListener(it)
        }

        // Runs on every resume, so coming back from the connection or recharge screens reloads the
        // view model.
        initialize()
    }

    private fun observeViewModel() {
        // Hands the view model to BaseFragment's observeViewModel before adding the observers for
        // this screen.
        super.observeViewModel(viewModel)

        viewModel.launchBleLauncherRequest.observe(viewLifecycleOwner) {
            // The intent comes from the view model, and its result is handled by bleLaucherRequest
            // further down.
            bleLaucherRequest.launch(it)
        }

        viewModel.launchLocationPermissionRequest.observe(viewLifecycleOwner) {
            // Requests the permissions the view model emits through RuntimePermissionManager,
            // against the host activity.
            RuntimePermissionManager.requestPermissions(it, requireActivity(), 4)
        }

        viewModel.closeNavigation.observe(viewLifecycleOwner) {
            requireActivity().onBackPressed()
        }

        // The content is read through getContentIfNotHandledOrReturnNull, and nothing happens when
        // that call yields null.
        viewModel.setSurvey.observe(viewLifecycleOwner) { surveyEvent ->
            surveyEvent?.getContentIfNotHandledOrReturnNull()?.let { tutorialDetailResponse ->
                if (tutorialDetailResponse.tutorialSurvey == null) {
                    // A tutorial without a survey hides the whole satisfaction sheet, so no scroll
                    // listener or rating handlers are set up.
                    binding.SatisfactionBottomSheet.visibility = View.GONE
                }
                else {
                    // Marks the survey as viewed once the bottom sheet scrolls into view
                    scrollListener?.let { binding.ScrollView.viewTreeObserver.removeOnScrollChangedListener(it) }
                    scrollListener = ViewTreeObserver.OnScrollChangedListener {
                        // Scroll callbacks can still fire after onDestroyView, so the listener
                        // does nothing once the binding is gone. When the device is offline the
                        // flag stays false, so a later scroll after reconnecting can still send
                        // the viewed status.
                        if (_binding != null) {
                            if (binding.ScrollView.isViewVisible(binding.SatisfactionBottomSheet)
                                && !surveyViewed
                                && NetworkConnectionMonitor.Network.isConnected
                            ) {
                                // The flag is set before the request, so a failed viewed request
                                // is not sent again.
                                surveyViewed = true
                                sendSurveyStatusViewed(tutorialDetailResponse.tutorialSurvey, requireActivity())
                            }
                        }
                    }
                    binding.ScrollView.viewTreeObserver.addOnScrollChangedListener(scrollListener)

                    binding.SatisfactionBottomSheetTitle.text = tutorialDetailResponse.tutorialSurvey.surveyText

                    binding.VeryBadImage.setOnClickListener {
                        // Ratings 1 to 3 open the feedback dialog. The first argument is the rate
                        // posted to the server, and the second is a code point that
                        // showFeedbackDialog turns into the text of the dialog's header.
                        val ratingLikertModel = RatingLikertModel(1, 0x1F614)
                        showFeedbackDialog(requireActivity(), tutorialDetailResponse.tutorialSurvey, ratingLikertModel, binding.VeryBadImage)
                    }

                    binding.BadImage.setOnClickListener {
                        val ratingLikertModel = RatingLikertModel(2, 0x1F615)
                        showFeedbackDialog(requireActivity(), tutorialDetailResponse.tutorialSurvey, ratingLikertModel, binding.BadImage)
                    }

                    binding.OkImage.setOnClickListener {
                        val ratingLikertModel = RatingLikertModel(3, 0x1F610)
                        showFeedbackDialog(requireActivity(), tutorialDetailResponse.tutorialSurvey, ratingLikertModel, binding.OkImage)
                    }

                    binding.GoodImage.setOnClickListener {
                        // Ratings 4 and 5 skip the feedback dialog. The animation starts straight
                        // away instead of waiting for the request, and setSizeAnimator itself does
                        // nothing when the device is offline.
                        val ratingLikertModel = RatingLikertModel(4, 0x1F642)
                        sendSurveyResultGood(tutorialDetailResponse.tutorialSurvey, ratingLikertModel, binding.GoodImage)
                        setSizeAnimator(binding.GoodImage)
                    }

                    binding.VeryGoodImage.setOnClickListener {
                        val ratingLikertModel = RatingLikertModel(5, 0x1F600)
                        sendSurveyResultGood(tutorialDetailResponse.tutorialSurvey, ratingLikertModel, binding.VeryGoodImage)
                        setSizeAnimator(binding.VeryGoodImage)
                    }
                }
            }
        }
    }

    private fun setupListeners() {
        binding.Step2Text.setOnClickListener {
            // Opens the privacy policy with HAVE_TO_ACCEPT set to false and the current wallet
            // brand as extras.
            val privacyPolicyInvokeIntent = Intent(activity, PrivacyPolicyActivity::class.java)
            privacyPolicyInvokeIntent.putExtra("HAVE_TO_ACCEPT", false)
            privacyPolicyInvokeIntent.putExtra("WALLET_BRAND", UserWalletDAO.getCurrentWalletBrand())
            startActivity(privacyPolicyInvokeIntent)
        }

        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    private fun initialize() {
        // The coroutine uses the fragment's lifecycleScope, so it is cancelled when the fragment
        // is destroyed.
        lifecycleScope.launch {
            viewModel.initialize()
        }
    }

    /**
     * Only animates while the network monitor reports a connection. It doubles the image's scale
     * over 500 ms, then hides the title and the rating row and shows the sent text.
     */
    private fun setSizeAnimator(goodImage: ImageView) {
        if (NetworkConnectionMonitor.Network.isConnected) {
            goodImage.animate().scaleY(2f).scaleX(2f).setDuration(500).withEndAction {
                // The lookup goes through view and not binding, because the animation can end
                // after onDestroyView. At that point view is null and the end action returns
                // without doing anything.
                val root = view ?: return@withEndAction
                root.findViewById<TextView>(R.id.SatisfactionBottomSheetTitle).visibility = View.INVISIBLE
                root.findViewById<ConstraintLayout>(R.id.SatisfactionValueBlock).visibility = View.INVISIBLE
                root.findViewById<TextView>(R.id.SatisfactionBottomSheetFeedbackSent).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds the text of two TextViews, each a fixed sentence followed by a space and a coloured
     * clickable phrase.
     */
    private fun setUpClickHereLinks() {
        val pressHereText = SpannableString(resources.getString(R.string.new_tutorial_press_here_text))
        val clickHereText = SpannableString(resources.getString(R.string.new_loyalty_tutorial_click_here))
        val cannotConnectText = SpannableString(resources.getString(R.string.fridge_tutorial_cannot_connect))
        val step4BoxText = SpannableString(resources.getString(R.string.fridge_tutorial_how_to_start_step_4_box_text_1))
        val color = resources.getColor(R.color.colorPrimary)

        // updateDrawState does not call super, so the default link colour is never applied, and
        // the ForegroundColorSpan added below supplies the colour instead.
        val connectionSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                // Connection navigation is handled entirely by the view model, which gets both the
                // context and the activity.
                viewModel.connectionNavigation(requireContext(), requireActivity())
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }

        val rechargeSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                val intent = Intent(requireActivity(), CreditRechargeActivity::class.java)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }

        // The "click here" text starts the fridge connection flow, and the "press here" text
        // opens credit recharge. Each span covers its whole string, and the colour span makes it
        // look like a link, since the underline is turned off.
        clickHereText.setSpan(connectionSpan, 0, clickHereText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        pressHereText.setSpan(rechargeSpan, 0, pressHereText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        clickHereText.setSpan(ForegroundColorSpan(color), 0, clickHereText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        pressHereText.setSpan(ForegroundColorSpan(color), 0, pressHereText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Without LinkMovementMethod a TextView does not pass taps to its ClickableSpans, so the
        // links would not respond.
        binding.ConnectBoxText.movementMethod = LinkMovementMethod.getInstance()
        binding.Step4BoxText.movementMethod = LinkMovementMethod.getInstance()

        // Appending a SpannableString keeps its spans, so only the appended phrase is clickable
        // and coloured, not the leading sentence.
        val connectBoxBuilder: SpannableStringBuilder = SpannableStringBuilder()
            .append(cannotConnectText)
            .append(" ")
            .append(clickHereText)

        binding.ConnectBoxText.text =  connectBoxBuilder

        val step4BoxBuilder: SpannableStringBuilder = SpannableStringBuilder()
            .append(step4BoxText)
            .append(" ")
            .append(pressHereText)

        binding.Step4BoxText.text =  step4BoxBuilder
    }

    // Sums the view's offsets up to the enclosing ScrollView and checks it lies within the visible area
    fun ScrollView.isViewVisible(view: View): Boolean {
        val scrollBounds = Rect()
        getDrawingRect(scrollBounds)
        var top = 0f
        var parent = view
        // Adds up each ancestor's y until it reaches a ScrollView, giving the view's top in the
        // scroll content's coordinates. The view must therefore sit inside this ScrollView.
        while (parent !is ScrollView) {
            top += parent.y
            parent = parent.parent as View
        }
        // getDrawingRect includes the scroll offset, so both rectangles use content coordinates.
        // Taking 40 px off the bottom lets the view count as visible when its last 40 px are still
        // off screen. For example, with top 1000 and height 300, bottom is 1260, so a visible
        // range of 900 to 1270 passes and 900 to 1250 fails.
        val bottom = top + view.height - 40
        return scrollBounds.top < top && scrollBounds.bottom > bottom
    }

    /**
     * Sends the viewed status without waiting for the result. The network runs on the io
     * scheduler, results come back on the main thread, and errors are only printed. The caller has
     * already checked the connection.
     */
    private fun sendSurveyStatusViewed(survey: TutorialDetailResponse.Survey, activity: Activity) {
        SmartVendingClient.updateSurveyStatus(
            activity,
            UserDAO.getLoggedUserId(),
            survey.surveyId,
            SurveyModel.SurveyStatus.VIEWED
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {},
                {
                    it.printStackTrace()
                })
    }

    /**
     * Posts a rating of 1 to 3. If the request succeeds and the device is still connected, it
     * sends the stored feedback text and animates the chosen face. When offline it shows a
     * full-screen error whose retry button calls this method again.
     */
    fun sendSurveyResultBad(
        survey: SurveyModel,
        likertModel: RatingLikertModel,
        image: ImageView,
    ) {
        if (NetworkConnectionMonitor.Network.isConnected) {
            val activity = requireActivity()

            SmartVendingClient.updateSurveyStatus(
                activity,
                UserDAO.getLoggedUserId(),
                survey.id,
                SurveyModel.SurveyStatus.RATING_SENT,
                likertModel.rate
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    // Inside these lambdas this.activity is the fragment's nullable activity
                    // property, not the local val declared above.
                    ViewUtil.enableDisableTouchInView(this.activity, false)
                }
                .doOnTerminate {
                    // doOnTerminate runs after both success and error, so touch comes back on
                    // either way.
                    ViewUtil.enableDisableTouchInView(this.activity, true)
                }
                .doOnError {
                    ViewUtil.enableDisableTouchInView(this.activity, true)
                }
                .subscribe(
                    {
                        if (NetworkConnectionMonitor.Network.isConnected){
                            // The rating request runs first and the feedback text second.
                            // userFeedback was filled by the feedback dialog before this method
                            // was called.
                            sendFeedbackResult(requireActivity(), survey, userFeedback)
                            setSizeAnimator(image)
                        }
                    },
                    {
                        it.printStackTrace()
                        AlertDialogManager.showGenericErrorAlert(requireActivity())
                    })
        } else {
            AlertDialogManager.showFullScreenErrorDialog(
                requireActivity(),
                R.string.generic_something_went_wrong_error,
                getString(R.string.no_connection_check_app_version),
                R.string.retry,
                {
                    // The retry goes back through the connection check, so if the device is still
                    // offline the same dialog appears again.
                    sendSurveyResultBad(survey, likertModel, image)
                    setSizeAnimator(image)
                },
                R.string.generic_close,
                null
            )
        }

    }

    /**
     * Posts a rating of 4 or 5 and, on success, shows the success dialog. The survey's
     * requestStoreRating decides whether closing that dialog leads to a store review.
     */
    fun sendSurveyResultGood(
        survey: TutorialDetailResponse.Survey,
        likertModel: RatingLikertModel,
        image: ImageView,
    ) {
        if (NetworkConnectionMonitor.Network.isConnected) {
            val surveyModel =
                SurveyModel(
                    survey.surveyId,
                    survey.surveyText,
                    "",
                    SurveyModel.SurveyType.LIKERT,
                    survey.requestStoreRating
                )
            val activity = requireActivity()

            SmartVendingClient.updateSurveyStatus(
                activity,
                UserDAO.getLoggedUserId(),
                survey.surveyId,
                SurveyModel.SurveyStatus.RATING_SENT,
                likertModel.rate
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    ViewUtil.enableDisableTouchInView(this.activity, false)
                }
                .doOnTerminate {
                    ViewUtil.enableDisableTouchInView(this.activity, true)
                }
                .doOnError {
                    ViewUtil.enableDisableTouchInView(this.activity, true)
                }
                .subscribe(
                    {
                        // The response can arrive after the fragment has been detached, and
                        // requireActivity would throw then, so the dialog is shown only while the
                        // fragment is added.
                        if (isAdded) showSurveySuccessDialog(requireActivity(), survey.requestStoreRating)
                    },
                    {
                        it.printStackTrace()
                        if (isAdded) AlertDialogManager.showGenericErrorAlert(requireActivity())
                    })
        } else {
            AlertDialogManager.showFullScreenErrorDialog(
                requireActivity(),
                R.string.generic_something_went_wrong_error,
                getString(R.string.no_connection_check_app_version),
                R.string.retry,
                {
                    sendSurveyResultGood(survey, likertModel, image)
                    setSizeAnimator(image)
                },
                R.string.generic_close,
                null
            )
        }
    }

    /**
     * Returns early if the activity is finishing. The dialog cannot be cancelled, so it can only
     * be closed with its button.
     */
    private fun showSurveySuccessDialog(activity: Activity, shouldShowStoreRate: Boolean) {
        if (activity.isFinishing)
            return

        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_survey_success, null)
        val closeBtn = dialogView.findViewById<Button>(R.id.close_btn)

        val dialog = AlertDialog.Builder(activity)
            .setCancelable(false)
            .setView(dialogView)
            .show()

        dialog.adjustWidth(activity, 0.75f)

        closeBtn.setOnClickListener {
            // The dialog is dismissed before the review flow starts, so the review is not shown
            // underneath it.
            dialog.dismiss()

            if (shouldShowStoreRate) {
                showStoreRating(activity)
            }
        }
    }

    private fun showStoreRating(activity: Activity) {
        // Picks a review path from the mobile services installed on the device. Values other than
        // GMS and HMS do nothing.
        val service = ServiceIndentificator.checkInstalledService(activity)

        when (service) {
            CoreService.GMS -> {
                val reviewManager = ReviewManagerFactory.create(activity)
                val requestFlow = reviewManager.requestReviewFlow()

                // The Play In-App Review API first requests a ReviewInfo and then launches the
                // flow with it. A failed request is ignored and nothing is shown.
                requestFlow.addOnCompleteListener { request ->
                    if (request.isSuccessful) {
                        val reviewInfo: ReviewInfo = request.result
                        val flow = reviewManager.launchReviewFlow(activity, reviewInfo)

                        // The listener is empty, so the result of the review flow is not acted on.
                        flow.addOnCompleteListener {
                        }
                    }
                }
            }
            CoreService.HMS -> {
                reviewApp(activity)
            }
            else -> {
            }
        }
    }

    @SuppressLint("QueryPermissionsNeeded")
    private fun reviewApp(activity: Activity) {
        try {
            // Any ActivityNotFoundException, when no app handles this URI, is caught below and
            // ignored.
            val uri = Uri.parse("appmarket://details?id=com.renrafen.vending")
            val installedAppGalleryIntent = Intent(Intent.ACTION_VIEW, uri)

            // FLAG_ACTIVITY_NEW_TASK starts the store page in its own task.
            installedAppGalleryIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(installedAppGalleryIntent)
        } catch (e: ActivityNotFoundException) {
            // No huawei store on device
        }
    }

    /**
     * Registered in a field initializer, so registration happens before the fragment starts, as
     * registerForActivityResult requires. After RESULT_OK the flow goes to searchVM if
     * hasMultiplePermissions is true, and otherwise to the connection activity. Any other result
     * also goes to the connection activity.
     */
    private var bleLaucherRequest: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            if (it != null) {
                if (it.resultCode == Activity.RESULT_OK) {
                    if (!viewModel.hasMultiplePermissions(requireContext())) {
                        viewModel.goToConnectionActivity(true, false, requireActivity())
                    } else {
                        viewModel.searchVM(requireContext(), requireActivity())
                    }
                } else {
                    viewModel.goToConnectionActivity(true, false, requireActivity())
                }
            }
        }

    /**
     * Only the BLUETOOTH_SCAN result is checked, and the BLUETOOTH_CONNECT answer is not read. If
     * the user grants it and Bluetooth is on, the search starts. If Bluetooth is off, the enable
     * request goes through bleLaucherRequest. A denial goes to the connection activity.
     */
    val requestMultiplePermissions =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            if (permissions[Manifest.permission.BLUETOOTH_SCAN] == true) {
                if (viewModel.checkBlueToothStatus()) {
                    viewModel.searchVM(requireContext(), requireActivity())
                } else {
                    bleLaucherRequest.launch(
                        Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE
                        )
                    )
                }

            } else {
                viewModel.goToConnectionActivity(true, false, requireActivity())
            }
        }

    /**
     * With fine location granted on Android 12 or later, the Bluetooth scan and connect
     * permissions are requested if they are missing, and otherwise the search starts. Below
     * Android 12, and whenever location is denied, the flow only checks whether Bluetooth is on.
     * For example, a denial with Bluetooth off launches the enable request, whose RESULT_OK then
     * leads on as bleLaucherRequest decides.
     */
    private var locationPermissionRequest =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            if (result[Manifest.permission.ACCESS_FINE_LOCATION] == true) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (!viewModel.hasNearDevicesPermission(requireContext())) {
                        requestMultiplePermissions.launch(
                            arrayOf(
                                Manifest.permission.BLUETOOTH_SCAN,
                                Manifest.permission.BLUETOOTH_CONNECT
                            )
                        )
                    } else {

                        viewModel.searchVM(requireContext(), requireActivity())
                    }
                } else {
                    if (viewModel.checkBlueToothStatus()) {
                        viewModel.goToConnectionActivity(true, false, requireActivity())
                    } else {
                        bleLaucherRequest.launch(
                            Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE
                            )
                        )
                    }
                }
            } else {
                if (viewModel.checkBlueToothStatus()) {
                    viewModel.goToConnectionActivity(true, false, requireActivity())
                } else {
                    bleLaucherRequest.launch(
                        Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE
                        )
                    )
                }
            }
        }

    /**
     * Shows the feedback dialog for ratings 1 to 3. Nothing is sent until the user taps send,
     * which stores the text and then posts the rating and the feedback.
     */
    private fun showFeedbackDialog(
        activity: Activity,
        survey: TutorialDetailResponse.Survey,
        ratingLikertModel: RatingLikertModel,
        ratingSelected: ImageView,
    ) {

        // Built because sendSurveyResultBad and sendFeedbackResult take a SurveyModel. It carries
        // the survey id, the text and requestStoreRating.
        val surveyModel =
            SurveyModel(
                survey.surveyId,
                survey.surveyText,
                "",
                SurveyModel.SurveyType.LIKERT,
                survey.requestStoreRating
            )

        val dialogView =
            LayoutInflater.from(activity).inflate(R.layout.dialog_survey_feedback, null)
        val alertTitleText = dialogView.findViewById<TextView>(R.id.alertTitle_txt)
        val alertButton = dialogView.findViewById<Button>(R.id.sendFeedback_btn)
        val alertCloseImg = dialogView.findViewById<ImageView>(R.id.close_img)
        val emojiTitle = dialogView.findViewById<TextView>(R.id.emojiTitle_txt)
        val feedbackEdt = dialogView.findViewById<EditText>(R.id.feedback_edt)

        alertTitleText.text =
            getString(R.string.new_loyalty_tutorial_survey_feedback_title)
        feedbackEdt.hint =
            getString(R.string.new_loyalty_tutorial_survey_feedback_description)
        feedbackEdt.setHintTextColor(resources.getColor(R.color.black))

        val alertDialog = AlertDialog.Builder(activity)
            .setCancelable(false)
            .setView(dialogView)
            .show()

        alertDialog.adjustWidth(activity, 0.75f)

        // Character.toChars gives the UTF-16 chars for a code point, which is two chars (a
        // surrogate pair) for values above 0xFFFF, such as those passed from the rating handlers.
        val emoji = String(Character.toChars(ratingLikertModel.emojiUnicode))
        emojiTitle.text = emoji

        // Starts disabled so an empty feedback cannot be sent. The listener below enables it again
        // as soon as text is present.
        alertButton.isEnabled = false

        // The send button is enabled only while some feedback text is present
        feedbackEdt.addTextChangedListener(afterTextChanged = {
            alertButton.isEnabled = feedbackEdt.text.isNotEmpty()
        })

        alertCloseImg.setOnClickListener {
            // Closing with the image dismisses the dialog without posting the rating or the
            // feedback.
            alertDialog.dismiss()
        }

        alertButton.setOnClickListener {
            alertDialog.dismiss()

            userFeedback = ""
            // Kept in a field because sendSurveyResultBad reads it only inside its success
            // callback.
            userFeedback = feedbackEdt.text.toString()
            userTypedFeedback = true

            sendSurveyResultBad(surveyModel, ratingLikertModel, ratingSelected)
        }
    }

    /**
     * Checks connectivity through OSUtils and shows the no-connection alert when offline.
     * Otherwise it posts FEEDBACK_SENT with a null rate and the text, turning touch off on the
     * given activity while the request runs. On success it shows the success dialog with the
     * model's shouldAskStoreRating.
     */
    private fun sendFeedbackResult(activity: Activity, surveyModel: SurveyModel, feedbackText: String) {
        if (!OSUtils.hasInternetConnection(activity)) {
            AlertDialogManager.showNoConnectionAlert(activity)
            return
        }
        SmartVendingClient.updateSurveyStatus(
            activity,
            UserDAO.getLoggedUserId(),
            surveyModel.id,
            SurveyModel.SurveyStatus.FEEDBACK_SENT,
            null,
            feedbackText
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                ViewUtil.enableDisableTouchInView(activity, false)
            }
            .doOnTerminate {
                ViewUtil.enableDisableTouchInView(activity, true)
            }
            .doOnError {
                ViewUtil.enableDisableTouchInView(activity, true)
            }
            .subscribe(
                {
                    showSurveySuccessDialog(activity, surveyModel.shouldAskStoreRating)
                },
                {
                    it.printStackTrace()
                    AlertDialogManager.showGenericErrorAlert(activity)
                })
    }

    companion object
}
