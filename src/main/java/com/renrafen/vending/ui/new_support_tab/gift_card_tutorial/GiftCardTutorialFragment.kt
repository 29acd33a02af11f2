/*
 * Shows a gift card tutorial screen: a description ending in a tappable link that opens additional
 * services, and a satisfaction survey at the bottom of a scroll view. Each resume asks the view
 * model to initialize, and its setSurvey event either hides the survey block or wires a scroll
 * listener and five rating images. Scrolling the block fully into view while online sends a VIEWED
 * status. Ratings 4 and 5 send RATING_SENT directly, while ratings 1 to 3 first collect text in a
 * dialog and then send RATING_SENT followed by FEEDBACK_SENT. A success dialog follows, and may
 * lead to a store rating prompt.
 */
package com.renrafen.vending.ui.new_support_tab.gift_card_tutorial

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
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

import com.google.android.play.core.review.ReviewManagerFactory
import com.renrafen.vending.R
import com.renrafen.vending.databinding.GiftCardTutorialFragmentBinding
import com.renrafen.vending.model.RatingLikertModel
import com.renrafen.vending.model.SurveyModel
import com.renrafen.vending.model.dto.TutorialDetailResponse
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.service.CoreService
import com.renrafen.vending.service.ServiceIndentificator
import com.renrafen.vending.ui.additional_services.AdditionalServicesActivity
import com.renrafen.vending.ui.base.BaseMvvmFragment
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

/**
 * Hilt generates Hilt_GiftCardTutorialFragment as a subclass of BaseMvvmFragment, so this class
 * gets injection plus the base class's observeViewModel used below.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class GiftCardTutorialFragment : Hilt_GiftCardTutorialFragment() {

    companion object

    /**
     * Set in onCreateView and cleared in onDestroyView; reading binding while this is null throws
     * a NullPointerException.
     */
    private var _binding: GiftCardTutorialFragmentBinding? = null
    private val binding get() = _binding!!
    /**
     * viewModels() scopes the view model to this fragment, so it outlives configuration changes of
     * the view.
     */
    private val viewModel: GiftCardTutorialViewModel by viewModels()

    /**
     * Kept in a field so the same instance can be removed in onPause and re-added in onResume; it
     * stays null until a survey arrives.
     */
    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null
    private var surveyViewed: Boolean = false
    private var userTypedFeedback: Boolean = false

    /**
     * Holds the text from the last feedback dialog send; the success callback of
     * sendSurveyResultBad reads it to pass to sendFeedbackResult.
     */
    private var userFeedback: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = GiftCardTutorialFragmentBinding.inflate(inflater, container, false)
        // Calls the same touch toggle the survey requests use, with true, the value they pass when
        // a request ends.
        ViewUtil.enableDisableTouchInView(requireActivity(), true)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here is why the scroll listener checks _binding before touching
        // views.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Removes the stored scroll listener while paused; onResume adds it again.
        binding.ScrollView.viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView has set _binding, so all three setup steps can use binding.
        setupListeners()
        observeViewModel()
        setUpClickHereLinks()
    }

    override fun onResume() {
        super.onResume()
        // Removing before adding keeps a single registration of the listener even if it is still
        // attached; nothing happens before a survey has set the listener.
        scrollChangedListener?.let {
            binding.ScrollView.viewTreeObserver.removeOnScrollChangedListener(it)
            binding.ScrollView.viewTreeObserver.addOnScrollChangedListener(it)
        }
        // observeViewModel runs once, from onViewCreated; initialize runs here, on the first display
        // and on every return to the screen. setSurvey delivers content through
        // getContentIfNotHandledOrReturnNull, so a survey already handled is not set up again.
        initialize()
    }

    private fun observeViewModel() {
        // Gives the view model to BaseMvvmFragment's shared observation before this screen's own
        // observers are added.
        super.observeViewModel(viewModel)

        // A closeNavigation event leaves the screen the same way as the toolbar's navigation
        // button.
        viewModel.closeNavigation.observe(viewLifecycleOwner) {
            requireActivity().onBackPressed()
        }

        viewModel.setSurvey.observe(viewLifecycleOwner) {
            // Nothing happens when the event is null or its content was already handled.
            it?.getContentIfNotHandledOrReturnNull()?.let {
                // A response without a survey hides the whole satisfaction block.
                if (it.tutorialSurvey == null) {
                    binding.SatisfactionBottomSheet.visibility = View.GONE
                } else {
                    // Held as a local val so the click listeners below capture a non-null survey.
                    val survey = it.tutorialSurvey

                    // The listener replaces the one stored in scrollChangedListener, which onPause
                    // removes; the _binding check keeps it from touching a destroyed view, and
                    // surveyViewed makes the VIEWED status go out at most once per fragment
                    // instance.
                    scrollChangedListener?.let { binding.ScrollView.viewTreeObserver.removeOnScrollChangedListener(it) }
                    scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
                        // isViewVisible is the ScrollView extension defined further down in this
                        // class.
                        if (_binding != null && binding.ScrollView.isViewVisible(binding.SatisfactionBottomSheet)) {
                            // When offline, surveyViewed stays false, so a later scroll after the
                            // connection returns can still send the status.
                            if (!surveyViewed && NetworkConnectionMonitor.Network.isConnected) {
                                surveyViewed = true
                                sendSurveyStatusViewed(it.tutorialSurvey, requireActivity())
                            }
                        }
                    }
                    // Registered at once; from then on onPause and onResume detach and reattach
                    // it.
                    binding.ScrollView.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)

                    binding.SatisfactionBottomSheetTitle.text = it.tutorialSurvey.surveyText

                    // Ratings 1 to 3 open the feedback dialog. The first RatingLikertModel value
                    // is sent as likertModel.rate, and the second is turned into the dialog title
                    // with Character.toChars.
                    binding.VeryBadImage.setOnClickListener {
                        showFeedbackDialog(
                            requireActivity(),
                            survey,
                            RatingLikertModel(1, 128532),
                            binding.VeryBadImage
                        )
                    }
                    binding.BadImage.setOnClickListener {
                        showFeedbackDialog(requireActivity(), survey, RatingLikertModel(2, 128533), binding.BadImage)
                    }
                    binding.OkImage.setOnClickListener {
                        showFeedbackDialog(requireActivity(), survey, RatingLikertModel(3, 128528), binding.OkImage)
                    }
                    binding.GoodImage.setOnClickListener {
                        // Ratings 4 and 5 send the rating straight away; the animation runs only
                        // while a connection is reported.
                        sendSurveyResultGood(survey, RatingLikertModel(4, 128578), binding.GoodImage)
                        setSizeAnimator(binding.GoodImage)
                    }
                    binding.VeryGoodImage.setOnClickListener {
                        sendSurveyResultGood(survey, RatingLikertModel(5, 128512), binding.VeryGoodImage)
                        setSizeAnimator(binding.VeryGoodImage)
                    }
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
        lifecycleScope.launch {
            viewModel.initialize()
        }
    }

    /**
     * Scales the tapped image to twice its size over 500 ms, then swaps the title and rating row
     * for the sent message; offline, nothing changes.
     */
    private fun setSizeAnimator(view: ImageView) {
        if (NetworkConnectionMonitor.Network.isConnected) {
            view.animate().scaleY(2.0f).scaleX(2.0f).setDuration(500)
                .withEndAction {
                    // Views are looked up through the fragment's root view rather than binding, and
                    // nothing is changed if the view is gone when the animation ends.
                    val root = this@GiftCardTutorialFragment.view ?: return@withEndAction
                    root.findViewById<TextView>(R.id.SatisfactionBottomSheetTitle).visibility =
                        View.INVISIBLE
                    root.findViewById<ConstraintLayout>(R.id.SatisfactionValueBlock).visibility =
                        View.INVISIBLE
                    root.findViewById<TextView>(R.id.SatisfactionBottomSheetFeedbackSent).visibility =
                        View.VISIBLE
                }
        }
    }

    /**
     * Builds description + " " + link text + "." with the click and colour spans covering only the
     * link text. For description "A" and link "B", the result is "A B." with spans on index 2
     * only.
     */
    private fun setUpClickHereLinks() {
        val pressHereSpannable =
            SpannableString(resources.getString(R.string.new_tutorial_press_here_text))
        val tutorialDescSpannable =
            SpannableString(resources.getString(R.string.gift_card_tutorial_welfare_desc))
        val linkColor: Int = resources.getColor(R.color.colorPrimary)
        val linkColorSpan = ForegroundColorSpan(linkColor)

        // Tapping the link opens AdditionalServicesActivity; turning off the underline leaves the
        // colour span as the only link styling.
        pressHereSpannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(
                    AdditionalServicesActivity.getNavigationIntent(
                        requireActivity()
                    )
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, 0, pressHereSpannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Both spans cover the whole link string; SpannableStringBuilder keeps them when the
        // string is appended below.
        pressHereSpannable.setSpan(linkColorSpan, 0, pressHereSpannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan.
        binding.WelfareGiftCardsDesc.movementMethod = LinkMovementMethod.getInstance()

        val builder = SpannableStringBuilder()
        builder.append(tutorialDescSpannable)
        builder.append(" ")
        builder.append(pressHereSpannable)
        builder.append(".")
        binding.WelfareGiftCardsDesc.text = builder
    }

    // True when the view (minus a 40px margin at its bottom) lies inside the visible area of the scroll view
    fun ScrollView.isViewVisible(view: View): Boolean {
        // getDrawingRect gives the visible area in content coordinates, because it includes the
        // current scroll offset.
        val scrollBounds = Rect()
        this.getDrawingRect(scrollBounds)

        var top = 0f
        var tempView = view
        // Adds up the y of the view and each ancestor below the ScrollView, giving the view's top
        // in the same content coordinates; the cast fails if the climb reaches a parent that is
        // not a View. Example: y 900 inside a child at y 0, with scrollY 600 and a height of 800,
        // gives bounds 600 to 1400.
        while (tempView !is ScrollView) {
            top += tempView.y
            tempView = tempView.parent as View
        }
        // Continuing the example, a view 200 high gives a bottom of 900 + 200 - 40 = 1060.
        val bottom: Float = top + view.height - 40
        // Both comparisons are strict: 600 < 900 and 1400 > 1060 give true, but a top exactly at
        // the scroll top counts as not visible.
        return scrollBounds.top < top && scrollBounds.bottom > bottom
    }

    /**
     * Sends the VIEWED status and ignores the result; errors are only printed, and touch is not
     * blocked during the call.
     */
    private fun sendSurveyStatusViewed(survey: TutorialDetailResponse.Survey, activity: Activity) {

        // The request runs on the IO scheduler and its callbacks arrive on the main thread.
        SmartVendingClient.updateSurveyStatus(
            activity,
            UserDAO.getLoggedUserId(),
            survey.surveyId,
            SurveyModel.SurveyStatus.VIEWED
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { e ->
                e.printStackTrace()
            })
    }

    /**
     * Used for ratings 1 to 3 with the SurveyModel built in showFeedbackDialog: it sends the
     * rating, then on success sends the stored feedback text and plays the animation. Offline, a
     * full-screen dialog offers a retry that calls this method again.
     */
    fun sendSurveyResultBad(survey: SurveyModel, likertModel: RatingLikertModel, image: ImageView) {
        if (NetworkConnectionMonitor.Network.isConnected) {
            SmartVendingClient.updateSurveyStatus(
                requireActivity(),
                UserDAO.getLoggedUserId(),
                survey.id,
                SurveyModel.SurveyStatus.RATING_SENT,
                likertModel.rate
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    // Touch is blocked while the request runs and restored when it completes or
                    // fails.
                    ViewUtil.enableDisableTouchInView(activity, false)
                }
                .doOnTerminate {
                    ViewUtil.enableDisableTouchInView(activity, true)
                }
                .doOnError {
                    ViewUtil.enableDisableTouchInView(activity, true)
                }
                .subscribe({
                    if (NetworkConnectionMonitor.Network.isConnected) {
                        // The feedback is sent only after the rating request has succeeded, and
                        // only if the connection is still reported.
                        sendFeedbackResult(requireActivity(), survey, userFeedback)
                        setSizeAnimator(image)
                    }
                }, { e ->
                    e.printStackTrace()
                    // A failed rating request shows a generic error, and no feedback is sent.
                    AlertDialogManager.showGenericErrorAlert(requireActivity())
                })
        } else {
            AlertDialogManager.showFullScreenErrorDialog(
                requireActivity(),
                R.string.generic_something_went_wrong_error,
                getString(R.string.no_connection_check_app_version),
                R.string.retry,
                {
                    sendSurveyResultBad(survey, likertModel, image)
                    setSizeAnimator(image)
                },
                R.string.generic_close,
                null
            )
        }
    }

    /**
     * Used for ratings 4 and 5: it sends only the rating, with no feedback step, and shows the
     * success dialog on success. Offline handling matches sendSurveyResultBad.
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
                requireActivity(),
                UserDAO.getLoggedUserId(),
                survey.surveyId,
                SurveyModel.SurveyStatus.RATING_SENT,
                likertModel.rate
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
                .subscribe({
                    // activity is null once the fragment is detached; then no success dialog or
                    // error alert is shown.
                    activity?.let { showSurveySuccessDialog(it, survey.requestStoreRating) }
                }, { e ->
                    e.printStackTrace()
                    activity?.let { AlertDialogManager.showGenericErrorAlert(it) }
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
     * Returns early for a finishing activity. The dialog cannot be cancelled, so only its close
     * button dismisses it, and the store rating prompt follows that dismissal when requested.
     */
    private fun showSurveySuccessDialog(activity: Activity, shouldShowStoreRate: Boolean) {
        if (activity.isFinishing) return

        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.dialog_survey_success, null)
        val closeBtn = view.findViewById<Button>(R.id.close_btn)

        val alertDialog =
            AlertDialog.Builder(
                activity
            )
                .setCancelable(false)
                .setView(view)
                .show()

        // Uses the same 0.75f width factor as the feedback dialog.
        alertDialog.adjustWidth(activity, 0.75f)

        closeBtn.setOnClickListener {
            alertDialog.dismiss()
            if (shouldShowStoreRate) showStoreRating(activity)
        }
    }

    private fun showStoreRating(activity: Activity) {
        // With GMS, the Play In-App Review API requests a ReviewInfo and then launches the review
        // flow, and a failed request skips the prompt. With HMS, the app market page opens. Any
        // other result does nothing.
        when (ServiceIndentificator.checkInstalledService(activity)) {
            CoreService.GMS -> {
                val manager = ReviewManagerFactory.create(activity)
                val request = manager.requestReviewFlow()
                request.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val reviewInfo = task.result
                        val flow = manager.launchReviewFlow(activity, reviewInfo)
                        flow.addOnCompleteListener { _ -> }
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

    private fun reviewApp(activity: Activity) {
        try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("appmarket://details?id=" + "com.renrafen.vending")
            )
            // FLAG_ACTIVITY_NEW_TASK lets the market activity start in its own task; if no app
            // handles the appmarket URI, the exception is caught and nothing is shown.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
        }
    }

    /**
     * Converts the tutorial survey into a SurveyModel and shows a feedback dialog titled with the
     * rating's character. Send dismisses the dialog, stores the text and calls
     * sendSurveyResultBad, while close dismisses it without sending the rating.
     */
    private fun showFeedbackDialog(
        activity: Activity,
        survey: TutorialDetailResponse.Survey,
        likertModel: RatingLikertModel,
        image: ImageView
    ) {
        val surveyModel = SurveyModel(
            survey.surveyId,
            survey.surveyText,
            "",
            SurveyModel.SurveyType.LIKERT,
            survey.requestStoreRating
        )

        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.dialog_survey_feedback, null)
        val alertTitle = view.findViewById<TextView>(R.id.alertTitle_txt)
        alertTitle.text =
            getString(R.string.new_loyalty_tutorial_survey_feedback_title)
        (view.findViewById<View>(R.id.feedback_edt) as EditText).hint =
            getString(R.string.new_loyalty_tutorial_survey_feedback_description)
        (view.findViewById<View>(R.id.feedback_edt) as EditText).setHintTextColor(resources.getColor(R.color.black))
        val sendFeedbackButton = view.findViewById<Button>(R.id.sendFeedback_btn)
        val closeButton = view.findViewById<ImageView>(R.id.close_img)
        val feedbackTitle = view.findViewById<TextView>(R.id.emojiTitle_txt)
        val editText = view.findViewById<EditText>(R.id.feedback_edt)

        val alertDialog = AlertDialog.Builder(
            activity
        )
            .setCancelable(false)
            .setView(view).show()

        alertDialog.adjustWidth(activity, 0.75f)

        // Character.toChars turns the code point into one char, or into a surrogate pair for
        // values above 0xFFFF.
        val emojiString = String(Character.toChars(likertModel.emojiUnicode))
        feedbackTitle.text = emojiString

        // Starts disabled because the text field is empty when the dialog opens.
        sendFeedbackButton.isEnabled = false

        // The send button is enabled only once some feedback has been typed
        editText.addTextChangedListener {
            sendFeedbackButton.isEnabled = editText.text.toString().isNotBlank()
        }

        closeButton.setOnClickListener {
            alertDialog.dismiss()
        }

        sendFeedbackButton.setOnClickListener {
            alertDialog.dismiss()

            userFeedback = ""
            // sendSurveyResultBad's success callback reads this field, so it must be set before
            // that call.
            userFeedback = editText.text.toString()
            userTypedFeedback = true

            sendSurveyResultBad(
                surveyModel,
                likertModel,
                image
            )
        }
    }


    /**
     * Checks the connection through OSUtils rather than NetworkConnectionMonitor and stops with a
     * no-connection alert when offline. Otherwise it sends FEEDBACK_SENT with the text, blocks
     * touch while the request runs, and shows the success dialog with the survey's store rating
     * flag.
     */
    private fun sendFeedbackResult(
        activity: Activity,
        surveyModel: SurveyModel,
        feedbackText: String
    ) {
        if (!OSUtils.hasInternetConnection(activity)) {
            AlertDialogManager.showNoConnectionAlert(activity)
            return
        }

        SmartVendingClient.updateSurveyStatus(
            activity,
            UserDAO.getLoggedUserId(),
            surveyModel.id,
            SurveyModel.SurveyStatus.FEEDBACK_SENT,
            feedback = feedbackText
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
            .subscribe({
                showSurveySuccessDialog(activity, surveyModel.shouldAskStoreRating)
            }, { e ->
                e.printStackTrace()
                AlertDialogManager.showGenericErrorAlert(activity)
            })
    }

}
