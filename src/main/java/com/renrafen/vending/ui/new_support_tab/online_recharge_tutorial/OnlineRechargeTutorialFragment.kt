/*
 * Shows an online recharge tutorial with a "report here" link and an optional five-point
 * satisfaction survey, and reports survey progress to the server. Every onResume asks the view
 * model to initialize. A survey event from the view model installs a scroll listener and the
 * rating click handlers. The scroll listener sends a VIEWED status the first time the survey sheet
 * scrolls into view. Ratings 1 to 3 open a feedback dialog and then send the rating followed by
 * the typed text. Ratings 4 and 5 send the rating at once, and the success dialog can then lead to
 * a store review prompt. The binding, the scroll listener field, the surveyViewed flag and
 * userFeedback are shared across these callbacks.
 */
package com.renrafen.vending.ui.new_support_tab.online_recharge_tutorial

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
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

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task
import com.renrafen.vending.R
import com.renrafen.vending.databinding.OnlineRechargeTutorialFragmentBinding
import com.renrafen.vending.manager.eventbus.BusManager
import com.renrafen.vending.manager.eventbus.event.OnShowCreditProblemActivity
import com.renrafen.vending.manager.multiwallet.MultiWalletManager
import com.renrafen.vending.model.RatingLikertModel
import com.renrafen.vending.model.SurveyModel
import com.renrafen.vending.model.dto.TutorialDetailResponse
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.service.CoreService
import com.renrafen.vending.service.ServiceIndentificator
import com.renrafen.vending.ui.activity.MainPageActivity
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.ViewUtil
import com.renrafen.vending.util.adjustWidth
import com.renrafen.vending.util.network.SmartVendingClient

import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.launch

/**
 * The host activity must be a Hilt entry point as well, because the view model comes from
 * viewModels() and is injected through Hilt.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class OnlineRechargeTutorialFragment : Hilt_OnlineRechargeTutorialFragment() {

    /**
     * Each tag is looked up in the activity's supportFragmentManager, and the matching dialog is
     * not shown again while a fragment with that tag is already present.
     */
    companion object {
        private const val CONFIRM_WALLET_SEND_CREDIT_PROBLEM =
            "CONFIRM_WALLET_SEND_CREDIT_PROBLEM"
        private const val NO_WALLET_SEND_CREDIT_PROBLEM_TAG = "NO_WALLET_SEND_CREDIT_PROBLEM_TAG"
    }

    /**
     * Stays null until a survey event arrives. It is kept in a field so that onPause, onResume and
     * a later survey event can remove the same instance they added.
     */
    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null

    /**
     * Holds a value only between onCreateView and onDestroyView. Async callbacks check this field
     * before they use binding, because the binding getter throws when it is null.
     */
    private var _binding: OnlineRechargeTutorialFragmentBinding? = null
    private val binding: OnlineRechargeTutorialFragmentBinding get() = _binding!!

    /**
     * Ensures VIEWED is sent at most once per fragment instance. It is set before the request and
     * is not cleared if the request fails.
     */
    private var surveyViewed = false

    /**
     * userTypedFeedback is set when the feedback dialog is sent. userFeedback keeps the typed text
     * until the rating request succeeds and sendFeedbackResult reads it.
     */
    private var userTypedFeedback = false
    private var userFeedback = ""

    private val viewModel: OnlineRechargeTutorialViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = OnlineRechargeTutorialFragmentBinding.inflate(inflater, container, false)
        // Turns touch back on for the activity, since every rating and feedback request turns it
        // off while the request is in flight.
        ViewUtil.enableDisableTouchInView(requireActivity(), true)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released here so the fragment does not keep a reference to the destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners and observers are attached before the link text is built. All three need the
        // binding inflated in onCreateView.
        setupListeners()
        observeViewModel()
        setUpClickHereLinks()
    }

    override fun onPause() {
        super.onPause()
        // Scroll events are not handled while paused. onResume registers the listener again.
        binding.ScrollView.viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
    }

    override fun onResume() {
        super.onResume()
        // Removing before adding keeps exactly one registration. For example, if a survey event
        // added the listener and onPause removed it, this adds it back once.
        scrollChangedListener?.let {
            binding.ScrollView.viewTreeObserver.removeOnScrollChangedListener(it)
            binding.ScrollView.viewTreeObserver.addOnScrollChangedListener(it)
        }
        // Runs on every resume, so the view model is initialized again each time the fragment
        // returns to the foreground.
        initialize()
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)
        // Any emission closes the screen through the activity's back handling.
        viewModel.closeNavigation.observe(viewLifecycleOwner) {
            requireActivity().onBackPressed()
        }

        viewModel.setSurvey.observe(viewLifecycleOwner) {
            // The block runs only when the event call returns non-null content. A null survey
            // inside the data hides the sheet instead.
            it?.getContentIfNotHandledOrReturnNull()?.let { tutorialData ->

                tutorialData.tutorialSurvey?.let { detailResponse ->
                    scrollChangedListener?.let {
                        // Removes the listener left by an earlier survey event, so that only the
                        // new one, which captures the new survey, stays registered.
                        binding.ScrollView.viewTreeObserver.removeOnScrollChangedListener(it)
                    }
                    scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
                        // The ViewTreeObserver can still fire after onDestroyView, so the binding
                        // is checked before it is used.
                        if (_binding!=null){
                            // If the device is offline, surveyViewed stays false and a later
                            // scroll tries again.
                            if (binding.ScrollView.isViewVisible(binding.SatisfactionBottomSheet) && !surveyViewed
                                && NetworkConnectionMonitor.Network.isConnected
                            ) {
                                surveyViewed = true
                                sendSurveyStatusViewed(
                                    detailResponse,
                                    requireActivity()
                                )
                            }
                        }
                    }
                    scrollChangedListener?.let {
                        binding.ScrollView.viewTreeObserver.addOnScrollChangedListener(it)
                    }
                    binding.SatisfactionBottomSheetTitle.text =
                        tutorialData.tutorialSurvey.surveyText

                    // Ratings 1 to 3 go through the feedback dialog, while ratings 4 and 5 are
                    // sent immediately. The first RatingLikertModel value is the rate sent to the
                    // server. The second is a code point that is shown in the feedback dialog.
                    binding.VeryBadImage.setOnClickListener {
                        showFeedbackDialog(
                            requireActivity(),
                            detailResponse,
                            RatingLikertModel(
                                1,
                                0x1F614
                            ),
                            binding.VeryBadImage
                        )
                    }
                    binding.BadImage.setOnClickListener {
                        showFeedbackDialog(
                            requireActivity(),
                            detailResponse,
                            RatingLikertModel(
                                2,
                                0x1F615
                            ),
                            binding.BadImage
                        )
                    }
                    binding.OkImage.setOnClickListener {
                        showFeedbackDialog(
                            requireActivity(),
                            detailResponse,
                            RatingLikertModel(
                                3,
                                0x1F610
                            ),
                            binding.OkImage
                        )
                    }
                    binding.GoodImage.setOnClickListener {
                        sendSurveyResultGood(
                            detailResponse,
                            RatingLikertModel(
                                4,
                                0x1F642
                            ),
                            binding.GoodImage
                        )
                        // The animation starts right after the request is started and does not
                        // wait for its result. When offline it does nothing, and only the retry
                        // dialog appears.
                        setSizeAnimator(binding.GoodImage)
                    }
                    binding.VeryGoodImage.setOnClickListener {
                        sendSurveyResultGood(
                            detailResponse,
                            RatingLikertModel(
                                5,
                                0x1F600
                            ),
                            binding.VeryGoodImage
                        )
                        setSizeAnimator(binding.VeryGoodImage)
                    }
                }?: run {
                    // Without survey data, no scroll listener or rating handlers are installed, so
                    // nothing is sent.
                    binding.SatisfactionBottomSheet.visibility = View.GONE
                }

            }
        }
    }

    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    private fun initialize() {
        // Runs in lifecycleScope, so the call is cancelled if the fragment is destroyed while it
        // is still suspended.
        lifecycleScope.launch {
            viewModel.initialize()
        }
    }

    /**
     * Scales the tapped image to twice its size over 500 ms. Then it hides the title and the
     * rating block and shows the sent label. INVISIBLE keeps their space, so the sheet height does
     * not change. Nothing happens at all when offline.
     */
    private fun setSizeAnimator(imageView: ImageView){
        if (NetworkConnectionMonitor.Network.isConnected){
            imageView.animate().scaleY(2f).scaleX(2f).setDuration(500).withEndAction {
                // The animation can end after the view is destroyed. requireView would throw then,
                // so the method returns early.
                if (_binding == null) return@withEndAction
                // Utilizziamo requireView() oppure this.view per trovare il TextView
                requireView().findViewById<TextView>(R.id.SatisfactionBottomSheetTitle).visibility = View.INVISIBLE

                // Utilizziamo requireView() oppure this.view per trovare il ConstraintLayout
                requireView().findViewById<ConstraintLayout>(R.id.SatisfactionValueBlock).visibility = View.INVISIBLE

                requireView().findViewById<TextView>(R.id.SatisfactionBottomSheetFeedbackSent).visibility = View.VISIBLE
            }
        }
    }

    // ---------------------------------------------------UI---------------------------------------------------------------
    //region
    private fun setUpClickHereLinks() {
        // Click here link
        val clickHereSsb =
            SpannableString(this.resources.getString(R.string.tutorial_report_here_text))
        // The final text is the clickable part, then a space, then this explanatory text.
        val remainingStringSsb =
            SpannableString(this.resources.getString(R.string.online_recharge_tutorial_problem_text))

        val color = resources.getColor(R.color.colorPrimary)
        clickHereSsb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // An empty brand string is treated as the user having no wallet, and the method
                // shows the no-wallet notice unless a fragment with that tag is already shown.
                val currentWalletBrand =
                    MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId())
                if (currentWalletBrand == "") {
                    if (requireActivity().supportFragmentManager.findFragmentByTag(
                            NO_WALLET_SEND_CREDIT_PROBLEM_TAG
                        ) == null
                    ) {
                        showReportErrorCreditProblemAlerDialog()
                    }
                } else {
                    // One wallet in total, or exactly one activated wallet, posts the event at
                    // once. Otherwise a confirmation dialog names the current wallet. For example,
                    // 3 wallets with 1 activated post the event, while 3 wallets with 2 activated
                    // show the dialog.
                    if (UserWalletDAO.walletsSize() == 1) {
                        BusManager.getInstance().post(OnShowCreditProblemActivity())
                    } else {
                        if (requireActivity().supportFragmentManager.findFragmentByTag(
                                CONFIRM_WALLET_SEND_CREDIT_PROBLEM
                            ) == null
                        ) {
                            if (UserWalletDAO.activatedWalletsSize() == 1) {
                                BusManager.getInstance().post(OnShowCreditProblemActivity())
                            } else {
                                showReportCreditProblemAlerDialog(false)
                            }
                        }
                    }
                }
            }

            // Only the underline is removed. The link colour comes from the ForegroundColorSpan
            // added below.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, 0, clickHereSsb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        clickHereSsb.setSpan(
            ForegroundColorSpan(color), 0,
            clickHereSsb.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        binding.FailedRechargeText.movementMethod = LinkMovementMethod.getInstance()
        val ssb = SpannableStringBuilder()
        ssb.append(clickHereSsb)
        ssb.append(" ")
        ssb.append(remainingStringSsb)

        binding.FailedRechargeText.text = ssb
    }
    //endregion

    private fun showReportCreditProblemAlerDialog(sendCreditProblem: Boolean) {
        // The first button reports the problem for the current wallet. The second asks
        // MainPageActivity to switch wallet, passing sendCreditProblem, which this file's only
        // caller sets to false.
        AlertDialogManager.showNewAlertDialog(
            requireActivity(),
            Alert.SimpleWithMessage(
                R.string.notice_dialog_title,
                String.format(
                    resources.getString(
                        R.string.confirm_credit_problem_on_current_wallet_message
                    ),
                    UserWalletDAO.getWalletNameOfCurrentWallet()
                ),
                R.string.confirm_credit_problem_on_current_wallet_ok,
                {
                    BusManager.getInstance().post(
                        OnShowCreditProblemActivity()
                    )
                },
                R.string.confirm_credit_problem_on_current_wallet_confirm,
                {
                    // Under any other host activity, the second button only closes the dialog.
                    if (requireActivity() is MainPageActivity) {
                        (requireActivity() as MainPageActivity).changeWalletOnCreditReport(
                            sendCreditProblem
                        )
                    }
                }
            )
        )
    }

    /**
     * Has only an OK button with no action. It appears when the logged user has no wallet brand.
     */
    private fun showReportErrorCreditProblemAlerDialog() {
        AlertDialogManager.showNewAlertDialog(
            requireActivity(),
            Alert.SimpleWithMessage(
                R.string.notice_dialog_title,
                getString(R.string.no_wallet_to_send_credit_problem_message),
                R.string.ok,
                null,
                null,
                null
            )
        )
    }

    /**
     * Adds up the y of the view and of each ancestor up to the first ScrollView, which gives the
     * view's offset inside the scroll content. This is compared with the drawing rect, which
     * follows the scroll position. For example, a rect from 100 to 900 and a view at 500 with
     * height 300 give a bottom of 760, so the view counts as visible.
     */
    fun ScrollView.isViewVisible(view: View): Boolean {
        val scrollBounds = Rect()
        this.getDrawingRect(scrollBounds)

// Calcola la distanza dal parent scrollview
        var top = 0f
        var currentView: View = view
        while (currentView !is ScrollView) {
            top += currentView.y
            currentView = currentView.parent as View
        }
        // The last 40 px of the view may still lie below the visible area.
        val bottom = top + view.height - 40

        // Both comparisons are strict, so a view whose top is exactly at the scroll top is not
        // visible.
        return scrollBounds.top < top && scrollBounds.bottom > bottom
    }

    /**
     * Runs without blocking the UI. The request runs on the io scheduler, and failures are only
     * printed.
     */
    private fun sendSurveyStatusViewed(survey: TutorialDetailResponse.Survey, activity: Activity) {

        SmartVendingClient.updateSurveyStatus(
            activity,
            UserDAO.getLoggedUserId(),
            survey.surveyId,
            SurveyModel.SurveyStatus.VIEWED
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ }) { e -> e.printStackTrace() }
    }

    /**
     * Chains two requests. RATING_SENT with the rate comes first, and on success the stored
     * userFeedback is sent as FEEDBACK_SENT. Touch is turned off from subscription until the first
     * request ends.
     */
    fun sendSurveyResultBad(
        survey: SurveyModel,
        likertModel: RatingLikertModel,
        image: ImageView
    ) {
        if (NetworkConnectionMonitor.Network.isConnected) {
            SmartVendingClient.updateSurveyStatus(
                this.requireActivity(),
                UserDAO.getLoggedUserId(),
                survey.id,
                SurveyModel.SurveyStatus.RATING_SENT,
                likertModel.rate
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe({ ViewUtil.enableDisableTouchInView(activity, false) })
                .doOnTerminate({ ViewUtil.enableDisableTouchInView(activity, true) })
                .doOnError({ ViewUtil.enableDisableTouchInView(activity, true) })
                .subscribe({
                    // The connection is checked again before the second request. If it has
                    // dropped, the rating stays sent without feedback and the image does not
                    // animate.
                    if (NetworkConnectionMonitor.Network.isConnected) {
                        sendFeedbackResult(
                            requireActivity(),
                            survey,
                            userFeedback
                        )
                        setSizeAnimator(image)
                    }
                }) { e ->
                    e.printStackTrace()
                    AlertDialogManager.showGenericErrorAlert(
                        requireActivity()
                    )
                }
        } else {
            AlertDialogManager.showFullScreenErrorDialog(
                requireActivity(),
                R.string.generic_something_went_wrong_error,
                getString(R.string.no_connection_check_app_version),
                R.string.retry,
                {
                    // Retry calls the same method again, so the connection check runs once more.
                    sendSurveyResultBad(survey, likertModel, image)
                    setSizeAnimator(image)
                },
                R.string.generic_close,
                null
            )
        }
    }

    /**
     * Sends only RATING_SENT. On success, the success dialog opens with the survey's store-rating
     * flag.
     */
    fun sendSurveyResultGood(
        survey: TutorialDetailResponse.Survey,
        likertModel: RatingLikertModel,
        image: ImageView
    ) {
        if (NetworkConnectionMonitor.Network.isConnected) {
            val surveyModel = SurveyModel(
                survey.surveyId,
                survey.surveyText,
                "",
                SurveyModel.SurveyType.LIKERT,
                survey.requestStoreRating
            )
            SmartVendingClient.updateSurveyStatus(
                this.requireActivity(),
                UserDAO.getLoggedUserId(),
                survey.surveyId,
                SurveyModel.SurveyStatus.RATING_SENT,
                likertModel.rate
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe({ ViewUtil.enableDisableTouchInView(activity, false) })
                .doOnTerminate({ ViewUtil.enableDisableTouchInView(activity, true) })
                .doOnError({ ViewUtil.enableDisableTouchInView(activity, true) })
                .subscribe({
                    // activity is null once the fragment is detached, and then no dialog is shown.
                    activity?.let { showSurveySuccessDialog(it, survey.requestStoreRating) }
                }) { e ->
                    e.printStackTrace()
                    activity?.let { AlertDialogManager.showGenericErrorAlert(it) }
                }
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

    private fun showSurveySuccessDialog(activity: Activity, shouldShowStoreRate: Boolean) {
        // A finishing activity cannot show a dialog, so nothing is shown.
        if (activity.isFinishing) return
        val surveySuccessDialog = LayoutInflater.from(activity).inflate(
            R.layout.dialog_survey_success,
            null
        )
        val closeBtn = surveySuccessDialog.findViewById<Button>(R.id.close_btn)
        val alertDialog = AlertDialog.Builder(activity)
            .setCancelable(false)
            .setView(surveySuccessDialog)
            .show()

        // Sets the dialog to 75% of the available width.
        alertDialog.adjustWidth(activity, 0.75f)

        closeBtn.setOnClickListener {
            alertDialog.dismiss()
            // The store review is offered only after the dialog is closed, and only when the
            // survey asked for it.
            if (shouldShowStoreRate) showStoreRating(activity)
        }
    }

    private fun showStoreRating(activity: Activity) {
        // Google services use the in-app review flow, Huawei services open the market page, and
        // any other result shows nothing.
        when (ServiceIndentificator.checkInstalledService(activity)) {
            CoreService.GMS -> {
                val manager: ReviewManager = ReviewManagerFactory.create(activity)
                val request: Task<ReviewInfo> = manager.requestReviewFlow()
                // If the request fails, nothing happens. The result of the review flow is ignored
                // as well.
                request.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // We got the ReviewInfo object

                        val reviewInfo = task.result
                        val flow: Task<Void?> =
                            manager.launchReviewFlow(activity, reviewInfo)
                        flow.addOnCompleteListener {
                        }
                    }
                }
            }
            CoreService.HMS -> reviewApp(activity)
            else -> {}
        }
    }

    private fun reviewApp(activity: Activity) {
        try {
            // The package id is fixed in the URI. An ActivityNotFoundException, raised when no app
            // handles the appmarket scheme, is caught and nothing is shown.
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(
                    "appmarket://details?id=" + "com.renrafen.vending"
                ),
            )
            // NEW_TASK lets the market open in its own task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    private fun showFeedbackDialog(
        activity: Activity,
        survey: TutorialDetailResponse.Survey,
        likertModel: RatingLikertModel,
        image: ImageView
    ) {
        // Wraps the survey in a SurveyModel, because sendSurveyResultBad and sendFeedbackResult
        // take that type and read its id and store-rating flag.
        val surveyModel = SurveyModel(
            survey.surveyId,
            survey.surveyText,
            "",
            SurveyModel.SurveyType.LIKERT,
            survey.requestStoreRating
        )
        val surveyFeedbackDialog = LayoutInflater.from(activity).inflate(
            R.layout.dialog_survey_feedback,
            null
        )

        val title = surveyFeedbackDialog.findViewById<TextView>(R.id.alertTitle_txt)
        title.text =
            getString(R.string.new_loyalty_tutorial_survey_feedback_title)

        val feedbackETxt = surveyFeedbackDialog.findViewById<EditText>(R.id.feedback_edt)
        feedbackETxt.hint =
            getString(R.string.new_loyalty_tutorial_survey_feedback_description)

        feedbackETxt.setHintTextColor(
            resources.getColor(
                R.color.black
            )
        )

        val sendBtn = surveyFeedbackDialog.findViewById<Button>(R.id.sendFeedback_btn)

        val img = surveyFeedbackDialog.findViewById<ImageView>(R.id.close_img)

        val emojiDialog = surveyFeedbackDialog.findViewById<TextView>(R.id.emojiTitle_txt)
        // Same view as feedbackETxt, found again by the same id.
        val ed = surveyFeedbackDialog.findViewById<EditText>(R.id.feedback_edt)

        val alertDialog = AlertDialog.Builder(activity)
            .setCancelable(false)
            .setView(surveyFeedbackDialog)
            .show()

        alertDialog.adjustWidth(activity, 0.75f)

        // Converts the code point to UTF-16, so values above U+FFFF become a surrogate pair.
        emojiDialog.text = String(Character.toChars(likertModel.emojiUnicode))

        // Send stays off until the text has a non-blank character. For example, typing only spaces
        // keeps it off.
        sendBtn.setEnabled(false)
        // Send is enabled only once some feedback has been typed
        ed.addTextChangedListener {
            sendBtn.isEnabled = !ed.text.isNullOrBlank()
        }

        // Closing the dialog sends neither the rating nor the feedback, so the user can tap a
        // rating again.
        img.setOnClickListener(View.OnClickListener {
            alertDialog.dismiss()
        })

        // The text is stored before sendSurveyResultBad runs, because its success callback reads
        // userFeedback.
        sendBtn.setOnClickListener {
            alertDialog.dismiss()
            userFeedback = ""
            userFeedback = ed.getText().toString()
            this.userTypedFeedback = true
            sendSurveyResultBad(
                surveyModel,
                likertModel,
                image
            )
        }
    }

    private fun sendFeedbackResult(
        activity: Activity,
        surveyModel: SurveyModel,
        feedbackText: String
    ) {
        // Uses OSUtils for the check instead of NetworkConnectionMonitor. When offline, it shows
        // an alert and leaves the feedback unsent.
        if (!OSUtils.hasInternetConnection(activity)) {
            AlertDialogManager.showNoConnectionAlert(activity)
        } else {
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
                .doOnSubscribe({ ViewUtil.enableDisableTouchInView(activity, false) })
                .doOnTerminate({ ViewUtil.enableDisableTouchInView(activity, true) })
                .doOnError({ ViewUtil.enableDisableTouchInView(activity, true) })
                .subscribe({
                    // Shows the success dialog, which then decides on a store review from the
                    // model's shouldAskStoreRating flag.
                    showSurveySuccessDialog(activity, surveyModel.shouldAskStoreRating)
                }) { e ->
                    e.printStackTrace()
                    AlertDialogManager.showGenericErrorAlert(activity)
                }
        }
    }
}
