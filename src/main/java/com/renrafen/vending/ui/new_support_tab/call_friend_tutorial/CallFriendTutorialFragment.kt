/*
 * Shows a tutorial screen with a satisfaction survey at the bottom of a scroll view, and reports
 * each survey step through SmartVendingClient. When the view model's setSurvey event carries a
 * survey, a scroll listener sends VIEWED once the bottom sheet is fully on screen, and five rating
 * images are wired up. Ratings 4 and 5 send RATING_SENT at once and then show a success dialog.
 * Ratings 1 to 3 first open a feedback dialog; its text is sent as FEEDBACK_SENT only after the
 * rating request succeeds. Touch is blocked while each request runs, and observers are registered
 * once per view through viewModelObserved.
 */
package com.renrafen.vending.ui.new_support_tab.call_friend_tutorial

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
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
import com.renrafen.vending.databinding.CallFriendTutorialFragmentBinding
import com.renrafen.vending.model.RatingLikertModel
import com.renrafen.vending.model.SurveyModel
import com.renrafen.vending.model.dto.TutorialDetailResponse
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.service.CoreService
import com.renrafen.vending.service.ServiceIndentificator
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
class CallFriendTutorialFragment : Hilt_CallFriendTutorialFragment() {

    /**
     * Replaced each time a survey event arrives. onResume re-registers it and onPause removes it,
     * so it only reacts to scrolling while the fragment is resumed.
     */
    private var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null

    private var _binding: CallFriendTutorialFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Set once VIEWED has been sent, so the scroll listener reports the survey at most once per
     * fragment instance.
     */
    private var surveyViewed = false

    /**
     * Guards observeViewModel, which both onViewCreated and onResume call, so the same view
     * lifecycle never gets duplicate observers.
     */
    private var viewModelObserved = false

    private var userTypedFeedback = false

    /**
     * Holds the dialog text until sendSurveyResultBad's success handler passes it to
     * sendFeedbackResult.
     */
    private var userFeedback = ""

    private val viewModel: CallFriendTutorialViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CallFriendTutorialFragmentBinding.inflate(inflater, container, false)
        // Turns touch back on for the activity, because the survey requests turn it off while they
        // run.
        ViewUtil.enableDisableTouchInView(requireActivity(), true)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Reset so that the next view created for this fragment registers its observers again.
        viewModelObserved = false
    }

    override fun onPause() {
        super.onPause()
        binding.ScrollView.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpAppString()
        setupListeners()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Removing before adding keeps a single registration even if onResume runs again without
        // an onPause in between.
        scrollListener?.let {
            binding.ScrollView.viewTreeObserver.removeOnScrollChangedListener(it)
            binding.ScrollView.viewTreeObserver.addOnScrollChangedListener(it)
        }
        observeViewModel()
        // Runs on every resume, so the view model is asked to load again each time the screen
        // comes back into view.
        initialize()
    }

    private fun observeViewModel() {
        if (viewModelObserved) return
        viewModelObserved = true
        super.observeViewModel(viewModel)

        this.viewModel.closeNavigation.observe(viewLifecycleOwner) {
            requireActivity().onBackPressed()
        }

        this.viewModel.setSurvey.observe(this.viewLifecycleOwner) {
            // Setup only goes ahead when the wrapper returns non-null content; a null result skips
            // the whole block.
            it?.getContentIfNotHandledOrReturnNull()?.let { tutorial ->
                if (tutorial.tutorialSurvey == null) {
                    // With no survey, the bottom sheet is hidden and no scroll listener is
                    // attached.
                    binding.SatisfactionBottomSheet.visibility = View.GONE
                } else {
                    // Drops the previous listener first, so only one survey listener stays
                    // attached when a new survey event arrives.
                    scrollListener?.let { binding.ScrollView.viewTreeObserver.removeOnScrollChangedListener(it) }
                    scrollListener = ViewTreeObserver.OnScrollChangedListener {
                        // The listener can fire after the binding has been cleared, so it does
                        // nothing in that case.
                        if (_binding != null) {
                            val isViewVisible =
                                binding.ScrollView.isViewVisible(binding.SatisfactionBottomSheet)
                            if (isViewVisible && !surveyViewed) {
                                // When offline, surveyViewed stays false, so a later scroll while
                                // connected can still send VIEWED.
                                if (NetworkConnectionMonitor.Network.isConnected) {
                                    surveyViewed = true
                                    sendSurveyStatusViewed(tutorial.tutorialSurvey, requireActivity())
                                }
                            }
                        }
                    }
                    binding.ScrollView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
                    val survey = tutorial.tutorialSurvey

                    binding.SatisfactionBottomSheetTitle.text = tutorial.tutorialSurvey.surveyText

                    // Ratings 1 to 3 go through the feedback dialog. The second RatingLikertModel
                    // argument is a code point that the dialog shows as its emoji title.
                    binding.VeryBadImage.setOnClickListener {
                        showFeedbackDialog(
                            requireActivity(),
                            survey,
                            RatingLikertModel(1, 0x1F614),
                            binding.VeryBadImage
                        )
                    }

                    binding.BadImage.setOnClickListener {
                        showFeedbackDialog(
                            requireActivity(),
                            survey,
                            RatingLikertModel(2, 0x1F615),
                            binding.BadImage
                        )
                    }

                    binding.OkImage.setOnClickListener {
                        showFeedbackDialog(
                            requireActivity(),
                            survey,
                            RatingLikertModel(3, 0x1F610),
                            binding.OkImage
                        )
                    }

                    // Ratings 4 and 5 send at once. The animation starts alongside the request and
                    // does not wait for its result.
                    binding.GoodImage.setOnClickListener {
                        sendSurveyResultGood(survey, RatingLikertModel(4, 0x1F642), binding.GoodImage)
                        setSizeAnimator(binding.GoodImage)
                    }

                    binding.VeryGoodImage.setOnClickListener {
                        sendSurveyResultGood(
                            survey,
                            RatingLikertModel(5, 0x1F600),
                            binding.VeryGoodImage
                        )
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

    /**
     * Launched in lifecycleScope, so the call is cancelled if the fragment is destroyed before it
     * finishes.
     */
    private fun initialize() {
        lifecycleScope.launch {
            viewModel.initialize()
        }
    }

    private fun setUpAppString() {
        // The app name fills the format argument of the description string.
        binding.ServiceDescription.text =
            getString(
                R.string.call_friend_tutorial_desc,
                requireContext().getString(R.string.app_name)
            )
    }

    private fun setSizeAnimator(image: ImageView) {
        // When offline there is no animation, so the rating block stays visible for another try.
        if (NetworkConnectionMonitor.Network.isConnected) {
            val endX = 2.0f
            val endY = 2.0f
            // Doubles the image's size over 500 ms, then hides the title and rating block and
            // shows the feedback-sent label.
            image.animate()
                .scaleY(endY)
                .scaleX(endX)
                .setDuration(500)
                .withEndAction {
                    // view is read when the animation ends. If the fragment's view is gone by
                    // then, nothing is changed.
                    val root = view ?: return@withEndAction
                    root.findViewById<TextView>(R.id.SatisfactionBottomSheetTitle).visibility =
                        View.INVISIBLE
                    root.findViewById<ConstraintLayout>(R.id.SatisfactionValueBlock).visibility =
                        View.INVISIBLE
                    root.findViewById<TextView>(R.id.SatisfactionBottomSheetFeedbackSent).visibility =
                        View.VISIBLE
                }
        }
    }

    // True when the view is fully inside the visible area of the scroll view, with a 40px tolerance at the bottom
    fun ScrollView.isViewVisible(view: View): Boolean {
        // getDrawingRect gives the visible part of the scroll view in its content coordinates, so
        // its top is the current scroll offset.
        val scrollBounds = Rect()
        this.getDrawingRect(scrollBounds)
        var top = 0f
        var v: View = view
        // Adds up y offsets up the parent chain to get the view's top within the scroll content.
        // The view must sit inside this ScrollView, and the loop stops at the first ScrollView
        // ancestor.
        while (v !is ScrollView) {
            top += v.y
            v = v.parent as View
        }
        // Example: with top 1200 and height 300, bottom is 1460, and a drawing rect of 1100..1500
        // counts as visible. The comparisons are strict, so a view whose top is exactly at the
        // scroll top is not visible.
        val bottom = top + view.height - 40
        return (scrollBounds.top < top && scrollBounds.bottom > bottom)
    }

    private fun sendSurveyStatusViewed(
        survey: TutorialDetailResponse.Survey,
        activity: Activity
    ) {
        // Nothing happens on success and errors are only printed. Touch is not blocked for this
        // request.
        SmartVendingClient.updateSurveyStatus(
            activity,
            UserDAO.getLoggedUserId(),
            survey.surveyId,
            SurveyModel.SurveyStatus.VIEWED
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({

            }, {
                it.printStackTrace()
            })
    }

    fun sendSurveyResultGood(
        survey: TutorialDetailResponse.Survey,
        likertModel: RatingLikertModel,
        image: ImageView
    ) {
        // When offline, a full-screen error offers a retry that reruns both the send and the
        // animation.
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
                    // Touch is off while the request runs. On error, both doOnError and
                    // doOnTerminate run, and each turns it back on. Here activity is the
                    // fragment's nullable activity property.
                    ViewUtil.enableDisableTouchInView(
                        activity,
                        false
                    )
                }
                .doOnTerminate {
                    ViewUtil.enableDisableTouchInView(
                        activity,
                        true
                    )
                }
                .doOnError {
                    ViewUtil.enableDisableTouchInView(
                        activity,
                        true
                    )
                }
                .subscribe({
                    // If the fragment is no longer attached when the response arrives, activity is
                    // null and no dialog is shown.
                    val host = activity ?: return@subscribe
                    showSurveySuccessDialog(host, survey.requestStoreRating)
                }, {
                    it.printStackTrace()
                    val host = activity ?: return@subscribe
                    AlertDialogManager.showGenericErrorAlert(
                        host
                    )
                })
        } else {
            AlertDialogManager.showFullScreenErrorDialog(
                requireActivity(),
                R.string.generic_something_went_wrong_error,
                getString(R.string.no_connection_check_app_version),
                R.string.retry,
                {
                    sendSurveyResultGood(survey,likertModel,image)
                    setSizeAnimator(image)
                },
                R.string.generic_close,
                null
            )
        }
    }

    private fun showSurveySuccessDialog(activity: Activity, shouldAskStoreRating: Boolean) {
        // Skipped when the activity is finishing, so no dialog is attached to a closing window.
        if (activity.isFinishing) {
            return
        }
        val layoutInflater: LayoutInflater = LayoutInflater.from(activity)
        val view: View = layoutInflater.inflate(R.layout.dialog_survey_success, null)
        val closeButton = view.findViewById<Button>(R.id.close_btn)
        // The dialog can't be cancelled, so only the close button dismisses it.
        val builder = AlertDialog.Builder(activity)
            .setCancelable(false)
            .setView(view)
        val dialog: AlertDialog = builder.show()
        dialog.adjustWidth(activity, 0.75f)
        closeButton.setOnClickListener {
            dialog.dismiss()
            // The store rating prompt only appears after the user closes the success dialog, and
            // only when the survey asked for it.
            if (shouldAskStoreRating) showStoreRating(activity)
        }
    }

    private fun showStoreRating(activity: Activity) {
        // The installed service decides which store flow runs; any other result does nothing.
        when (ServiceIndentificator.checkInstalledService(activity)) {
            CoreService.GMS -> {
                val manager = ReviewManagerFactory.create(activity)
                // The review info is requested asynchronously and the flow is launched only if
                // that request succeeds; a failed request is silently dropped. The final listener
                // is empty.
                val request = manager.requestReviewFlow()
                request.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val reviewInfo = task.result
                        val flow = manager.launchReviewFlow(activity, reviewInfo)
                        flow.addOnCompleteListener { _ ->
                        }
                    }
                }
            }
            CoreService.HMS -> {
                reviewApp(activity)
            }
            else -> {
                //Do Nothing
            }
        }
    }

    private fun reviewApp(activity: Activity) {
        try {
            // A market URI opened as a new task. If no app can handle it,
            // ActivityNotFoundException is caught and nothing happens.
            val uri = Uri.parse("appmarket://details?id=com.renrafen.vending")
            val intent = Intent(Intent.ACTION_VIEW, uri)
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
        // Carries the survey id and requestStoreRating through sendSurveyResultBad and
        // sendFeedbackResult to the success dialog.
        val surveyModel = SurveyModel(
            survey.surveyId,
            survey.surveyText,
            "",
            SurveyModel.SurveyType.LIKERT,
            survey.requestStoreRating
        )
        val factory = LayoutInflater.from(activity)
        val feedbackView: View =
            factory.inflate(R.layout.dialog_survey_feedback, null)
        val title = feedbackView.findViewById<TextView>(R.id.alertTitle_txt)
        title.text = getString(R.string.new_loyalty_tutorial_survey_feedback_title)
        val description = feedbackView.findViewById<EditText>(R.id.feedback_edt)
        description.hint =
            getString(R.string.new_loyalty_tutorial_survey_feedback_description)
        description.setHintTextColor(resources.getColor(R.color.black))
        val sendFeedbackButton = feedbackView.findViewById<Button>(R.id.sendFeedback_btn)
        val closeButton = feedbackView.findViewById<ImageView>(R.id.close_img)
        val emojiTitle = feedbackView.findViewById<TextView>(R.id.emojiTitle_txt)
        // Same view as description, both looked up by feedback_edt.
        val feedbackTxt = feedbackView.findViewById<EditText>(R.id.feedback_edt)
        val builder = AlertDialog.Builder(activity)
            .setCancelable(false)
            .setView(feedbackView)
        val feedbackDialog: AlertDialog = builder.show()
        feedbackDialog.adjustWidth(activity, 0.75f)
        // toChars turns the code point into UTF-16 chars. Values above 0xFFFF, like those passed
        // here, become a surrogate pair.
        val emojiChar = Character.toChars(likertModel.emojiUnicode)
        emojiTitle.text = String(emojiChar)
        // attribuisco l'Emoji alla label con il titolo
        sendFeedbackButton.isEnabled = false
        // Send is enabled only while the text is non-blank; for example, "   " keeps it disabled.
        feedbackTxt.addTextChangedListener {
            sendFeedbackButton.isEnabled = feedbackTxt.text.toString().isNotBlank()
        }
        // Closing the dialog this way sends nothing, so the rating is not recorded.
        closeButton.setOnClickListener { feedbackDialog.dismiss() }
        sendFeedbackButton.setOnClickListener {
            feedbackDialog.dismiss()
            userFeedback = ""
            // Stored in a field because sendSurveyResultBad does not take the text as a parameter
            // and reads it in its callback.
            userFeedback = feedbackTxt.text.toString()
            userTypedFeedback = true
            sendSurveyResultBad(surveyModel, likertModel, image)
        }
    }

    fun sendSurveyResultBad(
        survey: SurveyModel,
        likertModel: RatingLikertModel,
        image: ImageView
    ) {
        // Two steps: RATING_SENT with the rate first, then FEEDBACK_SENT with the text from the
        // success callback.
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
                    ViewUtil.enableDisableTouchInView(
                        activity,
                        false
                    )
                }
                .doOnTerminate {
                    ViewUtil.enableDisableTouchInView(
                        activity,
                        true
                    )
                }
                .doOnError {
                    ViewUtil.enableDisableTouchInView(
                        activity,
                        true
                    )
                }
                .subscribe({
                    // The connection is checked again. If offline at this point, the feedback is
                    // not sent and there is no animation. Here the animation only starts after the
                    // rating has succeeded.
                    if (NetworkConnectionMonitor.Network.isConnected) {
                        sendFeedbackResult(requireActivity(), survey, userFeedback)
                        setSizeAnimator(image)
                    }
                }, {
                    it.printStackTrace()
                    // On failure the feedback text is not sent and the rating block stays in
                    // place.
                    AlertDialogManager.showGenericErrorAlert(
                        requireActivity()
                    )
                })
        } else {
            AlertDialogManager.showFullScreenErrorDialog(
                requireActivity(),
                R.string.generic_something_went_wrong_error,
                getString(R.string.no_connection_check_app_version),
                R.string.retry,
                {
                    // Retry reruns the whole two-step send, plus the animation call.
                    sendSurveyResultBad(survey,likertModel,image)
                    setSizeAnimator(image)
                },
                R.string.generic_close,
                null
            )
        }
    }

    private fun sendFeedbackResult(
        activity: Activity,
        surveyModel: SurveyModel,
        feedbackText: String
    ) {
        // Uses OSUtils.hasInternetConnection rather than NetworkConnectionMonitor. When offline it
        // shows an alert and returns before any request, so touch is never blocked.
        if (!OSUtils.hasInternetConnection(activity)) {
            AlertDialogManager.showNoConnectionAlert(activity)
            return
        }
        // Rate is null in this call; only the status and feedback text are sent.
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
                ViewUtil.enableDisableTouchInView(
                    activity,
                    false
                )
            }
            .doOnTerminate {
                ViewUtil.enableDisableTouchInView(
                    activity,
                    true
                )
            }
            .doOnError {
                ViewUtil.enableDisableTouchInView(
                    activity,
                    true
                )
            }
            .subscribe({
                // The success dialog then decides from shouldAskStoreRating whether a store rating
                // prompt follows on close.
                showSurveySuccessDialog(activity, surveyModel.shouldAskStoreRating)
            }, {
                it.printStackTrace()
                AlertDialogManager.showGenericErrorAlert(
                    activity
                )
            })
    }

    companion object
}
