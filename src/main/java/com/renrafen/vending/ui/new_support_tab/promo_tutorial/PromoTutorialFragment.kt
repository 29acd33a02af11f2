/*
 * Shows a promo tutorial screen with an optional satisfaction survey at its bottom, and reports to
 * the backend when the survey is seen, which rating is picked and any typed feedback. On every
 * resume the view model is reloaded and emits a survey event. When that event carries a survey, a
 * scroll listener reports it as viewed once the sheet is on screen, and five images each pick a
 * rate from 1 to 5. Rates 4 and 5 are sent at once. Rates 1 to 3 first open a feedback dialog,
 * then send the rating and, on success, the text. Each backend call subscribes on the io
 * scheduler, delivers on the main thread and, in the rating and feedback calls, disables touch
 * until it ends.
 */
package com.renrafen.vending.ui.new_support_tab.promo_tutorial

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Rect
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
import androidx.core.net.toUri
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.google.android.play.core.review.ReviewManagerFactory
import com.renrafen.vending.R
import com.renrafen.vending.databinding.PromoTutorialFragmentBinding
import com.renrafen.vending.model.RatingLikertModel
import com.renrafen.vending.model.SurveyModel
import com.renrafen.vending.model.dto.TutorialDetailResponse
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.service.CoreService
import com.renrafen.vending.service.ServiceIndentificator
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

@AndroidEntryPoint(BaseMvvmFragment::class)
class PromoTutorialFragment : Hilt_PromoTutorialFragment() {
    private var _binding: PromoTutorialFragmentBinding? = null
    /**
     * checkNotNull throws IllegalStateException when this is read before onCreateView or after
     * onDestroyView, so callbacks that can outlive the view must test _binding or use view
     * instead.
     */
    private val binding get() = checkNotNull(_binding)

    private val viewModel: PromoTutorialViewModel by viewModels()

    /**
     * Kept in a field so onPause and onResume can detach it and attach it again, and so a new
     * survey event can replace the old listener.
     */
    private var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null
    /**
     * Set once the viewed status has been sent and never reset, so VIEWED is reported at most once
     * per fragment instance, even across resumes.
     */
    private var surveyViewed = false
    private var userTypedFeedback = false
    /**
     * Written by the feedback dialog's send button before sendSurveyResultBad runs, then read in
     * that call's success callback as the text to post.
     */
    private var userFeedback = ""

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PromoTutorialFragmentBinding.inflate(inflater, container, false)
        // Called with true as the screen opens, the same value the network calls pass when they
        // finish.
        ViewUtil.enableDisableTouchInView(requireActivity(), true)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the binding does not keep the destroyed view tree alive; binding throws from
        // here on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        scrollListener?.let {
            // Removing before adding means the listener is never registered twice, even if onPause
            // did not run between two resumes.
            binding.ScrollView.viewTreeObserver.removeOnScrollChangedListener(it)
            binding.ScrollView.viewTreeObserver.addOnScrollChangedListener(it)
        }
        // The observers are registered once in onViewCreated; initialize runs here, on the first
        // display and on every resume, so the view model is reloaded each time the fragment
        // returns to the foreground.
        initialize()
    }

    override fun onPause() {
        super.onPause()
        binding.ScrollView.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        // Any emission closes the screen, whatever value it carries.
        viewModel.closeNavigation.observe(viewLifecycleOwner) {
            requireActivity().onBackPressed()
        }
        // getContentIfNotHandledOrReturnNull lets an event be handled only once, so a redelivered
        // event after a view recreation does not set the listeners up again.
        viewModel.setSurvey.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandledOrReturnNull()?.let { response ->
                if (response.tutorialSurvey == null) {
                    binding.SatisfactionBottomSheet.visibility = View.GONE
                }
                else {
                    // Listener attivo solo se la survey è presente
                    scrollListener?.let { binding.ScrollView.viewTreeObserver.removeOnScrollChangedListener(it) }
                    // Runs on every scroll change. If the device is offline when the sheet comes
                    // into view, surveyViewed stays false and a later scroll tries again.
                    scrollListener = ViewTreeObserver.OnScrollChangedListener {
                        if (_binding != null) {
                            if (isViewVisible(binding.ScrollView, binding.SatisfactionBottomSheet)) {
                                // fare la chiamata per fare la show
                                if (!surveyViewed && NetworkConnectionMonitor.isConnected) {
                                    surveyViewed = true
                                    sendSurveyStatusViewed(response.tutorialSurvey, requireActivity())
                                }
                            }
                        }
                    }
                    binding.ScrollView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
                    // Each image builds a RatingLikertModel from a rate and a code point; the code
                    // point is later turned into text by Character.toChars for the feedback
                    // dialog's title.
                    binding.SatisfactionBottomSheetTitle.text = response.tutorialSurvey.surveyText
                    binding.VeryBadImage.setOnClickListener {
                        // Rates 1 to 3 go through the feedback dialog, which sends the rating only
                        // after the user submits some text; closing the dialog sends nothing.
                        val likertEmojiModel = RatingLikertModel(1, 0x1F614)
                        showFeedbackDialog(requireActivity(), response.tutorialSurvey, likertEmojiModel, binding.VeryBadImage)
                    }
                    binding.BadImage.setOnClickListener {
                        val likertEmojiModel = RatingLikertModel(2, 0x1F615)
                        showFeedbackDialog(requireActivity(), response.tutorialSurvey, likertEmojiModel, binding.BadImage)
                    }
                    binding.OkImage.setOnClickListener {
                        val likertEmojiModel = RatingLikertModel(3, 0x1F610)
                        showFeedbackDialog(requireActivity(), response.tutorialSurvey, likertEmojiModel, binding.OkImage)
                    }
                    binding.GoodImage.setOnClickListener {
                        val likertEmojiModel = RatingLikertModel(4, 0x1F642)
                        // Rates 4 and 5 send the rating straight away and start the confirmation
                        // animation right after the request starts, without waiting for its
                        // result.
                        sendSurveyResultGood(response.tutorialSurvey, likertEmojiModel, binding.GoodImage)
                        setSizeAnimator(binding.GoodImage)
                    }
                    binding.VeryGoodImage.setOnClickListener {
                        val likertEmojiModel = RatingLikertModel(5, 0x1F600)
                        sendSurveyResultGood(response.tutorialSurvey, likertEmojiModel, binding.VeryGoodImage)
                        setSizeAnimator(binding.VeryGoodImage)
                    }
                }
            }
        }
    }

    private fun setupListeners() {
        // The toolbar's back arrow behaves like the system back button, as the closeNavigation
        // observer does.
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    private fun initialize() {
        lifecycleScope.launch {
            viewModel.initialize()
        }
    }

    private fun setSizeAnimator(imageView : ImageView) {
        // When offline nothing animates, so the sheet keeps its rating block visible and the user
        // can try again.
        if (NetworkConnectionMonitor.isConnected) {
            // Scales the tapped image to twice its size over 500 ms, then swaps the title and
            // rating block for the sent message. INVISIBLE keeps their space in the layout, so the
            // sheet keeps its height.
            imageView.animate()
                .scaleY(2.0f)
                .scaleX(2.0f)
                .setDuration(500).withEndAction {
                    // The view may already be gone when the animation ends
                    val root = view ?: return@withEndAction
                    root.findViewById<TextView>(R.id.SatisfactionBottomSheetTitle).visibility = View.INVISIBLE
                    root.findViewById<ConstraintLayout>(R.id.SatisfactionValueBlock).visibility = View.INVISIBLE
                    root.findViewById<TextView>(R.id.SatisfactionBottomSheetFeedbackSent).visibility = View.VISIBLE
                }
        }
    }

    /**
     * Returns true only when the view's whole height, minus a 40-pixel allowance at its bottom,
     * lies inside the scroll view's visible area. The view must be a descendant of a ScrollView.
     * Example: scrolled by 300 in a viewport 1000 high gives a drawing rect from 300 to 1300; a
     * view at content offset 900 with height 200 gives a bottom of 1060, and 300 < 900 and 1300 >
     * 1060, so it counts as visible.
     */
    fun isViewVisible(scrollView: ScrollView, view: View): Boolean {
        val scrollBounds = Rect()
        scrollView.getDrawingRect(scrollBounds)
        var top = 0f
        var viewloop : View = view
        // Adding each ancestor's y up to the ScrollView gives the view's top in the scroll
        // content's coordinates, which are the coordinates getDrawingRect reports once scrolling
        // is applied.
        while (viewloop !is ScrollView) {
            top += viewloop.y
            viewloop = viewloop.parent as View
        }
        val bottom: Float = top + view.height - 40F
        return scrollBounds.top < top && scrollBounds.bottom > bottom
    }

    private fun sendSurveyStatusViewed(survey: TutorialDetailResponse.Survey, activity: Activity) {
        // Only errors are reported, to the log; success changes nothing on screen.
        SmartVendingClient.updateSurveyStatus(activity, UserDAO.getLoggedUserId(), survey.surveyId, SurveyModel.SurveyStatus.VIEWED)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { },
                { error -> error.printStackTrace() })
    }

    /**
     * Sends the rating for rates 1 to 3. On success it posts the feedback text stored in
     * userFeedback and starts the confirmation animation.
     */
    fun sendSurveyResultBad(survey: SurveyModel, likertModel: RatingLikertModel, image : ImageView) {
        if (NetworkConnectionMonitor.isConnected) {
            SmartVendingClient.updateSurveyStatus(requireActivity(), UserDAO.getLoggedUserId(), survey.id, SurveyModel.SurveyStatus.RATING_SENT, likertModel.rate)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { ViewUtil.enableDisableTouchInView(activity, false) }
                .doOnTerminate { ViewUtil.enableDisableTouchInView(activity, true) }
                .doOnError { ViewUtil.enableDisableTouchInView(activity, true) }
                .subscribe(
                    {
                        // The connection is checked again because it may have dropped while the
                        // rating request was running.
                        if (NetworkConnectionMonitor.isConnected) {
                            sendFeedbackResult(requireActivity(), survey, userFeedback)
                            setSizeAnimator(image)
                        }
                    },
                    { error ->
                        error.printStackTrace()
                        AlertDialogManager.showGenericErrorAlert(requireActivity())
                    })
        } else {
            // Offline, a full-screen error offers retry, which calls this method again and then
            // starts the animation, or close, which has no action.
            AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                R.string.generic_something_went_wrong_error, getString(R.string.no_connection_check_app_version),R.string.retry,
                { sendSurveyResultBad(survey,likertModel, image).apply { setSizeAnimator(image) } },R.string.generic_close,null)
        }
    }

    /**
     * Sends the rating for rates 4 and 5, then shows the success dialog, which asks for a store
     * review only when the survey's requestStoreRating is true.
     */
    fun sendSurveyResultGood(survey: TutorialDetailResponse.Survey, likertModel: RatingLikertModel, image : ImageView) {
        if (NetworkConnectionMonitor.isConnected) {
            val surveyModel = SurveyModel(
                survey.surveyId, survey.surveyText, "", SurveyModel.SurveyType.LIKERT, survey.requestStoreRating
            )
            SmartVendingClient.updateSurveyStatus(requireActivity(), UserDAO.getLoggedUserId(), survey.surveyId, SurveyModel.SurveyStatus.RATING_SENT, likertModel.rate)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { ViewUtil.enableDisableTouchInView(activity, false) }
                .doOnTerminate { ViewUtil.enableDisableTouchInView(activity, true) }
                .doOnError { ViewUtil.enableDisableTouchInView(activity, true) }
                .subscribe(
                    {
                        // activity is the fragment's nullable host, so if the fragment is no
                        // longer attached, neither dialog is shown.
                        activity?.let { showSurveySuccessDialog(it, survey.requestStoreRating) }
                    },
                    { error ->
                        error.printStackTrace()
                        activity?.let { AlertDialogManager.showGenericErrorAlert(it) }
                    })
        } else {
            AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                R.string.generic_something_went_wrong_error, getString(R.string.no_connection_check_app_version),R.string.retry,
                {sendSurveyResultGood(survey,likertModel, image).apply { setSizeAnimator(image) }},R.string.generic_close,null)
        }
    }

    private fun showSurveySuccessDialog(activity: Activity, shouldShowStoreRate: Boolean) {
        // A dialog shown on a finishing activity would fail to attach to its window, so the call
        // is skipped.
        if (activity.isFinishing) {
            return
        }

        val dialogView: View = LayoutInflater.from(activity).inflate(R.layout.dialog_survey_success, null)
        val button = dialogView.findViewById<Button>(R.id.close_btn)

        // Not cancelable, so only the close button can dismiss it; adjustWidth is passed 0.75f
        // after show, once the dialog has a window.
        val dialog: AlertDialog = AlertDialog.Builder(activity)
            .setCancelable(false)
            .setView(dialogView)
            .show()
        dialog.adjustWidth(activity, 0.75f)

        button.setOnClickListener {
            dialog.dismiss()
            // The dialog is dismissed before the review flow starts, so the two never overlap.
            if (shouldShowStoreRate) {
                showStoreRating(activity)
            }
        }
    }

    private fun showStoreRating(activity: Activity) {
        // The review path depends on which mobile service is installed; with neither, the null
        // branch does nothing.
        when (ServiceIndentificator.checkInstalledService(activity)) {
            CoreService.GMS -> {
                val manager = ReviewManagerFactory.create(activity)

                val request = manager.requestReviewFlow()
                // requestReviewFlow is asynchronous; if it fails nothing is shown, and the empty
                // listener ignores how the launched flow ends.
                request.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val reviewInfo = task.result
                        val flow = manager.launchReviewFlow(activity, reviewInfo)
                        flow.addOnCompleteListener { }
                    }
                }
            }
            CoreService.HMS -> {
                reviewApp(activity)
            }
            null -> {
            }
        }
    }

    /**
     * Opens the app's details page through the appmarket scheme; if no installed app handles that
     * scheme, the exception is caught and nothing happens.
     */
    private fun reviewApp(activity: Activity) {
        try{
            with(
                Intent(
                    Intent.ACTION_VIEW,
                    "appmarket://details?id=${"com.renrafen.vending"}".toUri()
                ))
            {
                // Starts the market app in its own task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(this)
            }
        }catch (ex: ActivityNotFoundException) {

        }
    }

    /**
     * The survey is converted to a SurveyModel, the type sendSurveyResultBad and
     * sendFeedbackResult expect, before the dialog is built.
     */
    private fun showFeedbackDialog(activity: Activity, survey: TutorialDetailResponse.Survey, likertModel: RatingLikertModel, image : ImageView) {
        val surveyModel = SurveyModel(
            survey.surveyId, survey.surveyText, "", SurveyModel.SurveyType.LIKERT, survey.requestStoreRating)
        val dialogView: View = LayoutInflater.from(activity).inflate(R.layout.dialog_survey_feedback, null)
        val title = dialogView.findViewById<TextView>(R.id.alertTitle_txt)
        val button = dialogView.findViewById<Button>(R.id.sendFeedback_btn)
        val close = dialogView.findViewById<ImageView>(R.id.close_img)
        val emoji = dialogView.findViewById<TextView>(R.id.emojiTitle_txt)
        val feedback = dialogView.findViewById<EditText>(R.id.feedback_edt)
        title.text = getString(R.string.new_loyalty_tutorial_survey_feedback_title)
        feedback.hint = getString(R.string.new_loyalty_tutorial_survey_feedback_description)
        feedback.setHintTextColor(resources.getColor(R.color.black))
        val dialog: AlertDialog = AlertDialog.Builder(activity)
            .setCancelable(false)
            .setView(dialogView)
            .show()
        dialog.adjustWidth(activity,0.75f)
        // Character.toChars turns the code point into one or two UTF-16 chars, so values above the
        // basic plane render as one character.
        emoji.text = String(Character.toChars(likertModel.emojiUnicode))
        // The send button stays disabled until the text holds a non-blank character, so
        // whitespace-only feedback cannot be sent.
        button.isEnabled = false
        // The send button is enabled only once some feedback has been typed
        feedback.addTextChangedListener(afterTextChanged = {
            button.isEnabled = feedback.text.toString().isNotBlank()
        })
        close.setOnClickListener {
            dialog.dismiss()
        }
        button.setOnClickListener {
            dialog.dismiss()
            userFeedback = ""
            userFeedback = feedback.text.toString()
            // Sending must come after userFeedback is set, because the success callback of
            // sendSurveyResultBad reads that field.
            userTypedFeedback = true
            sendSurveyResultBad(surveyModel, likertModel, image)
        }
    }

    private fun sendFeedbackResult(activity: Activity, surveyModel: SurveyModel, feedbackText: String) {
        // Unlike the other calls, this one checks connectivity through OSUtils; offline, it shows
        // the no-connection alert and posts nothing.
        if (!OSUtils.hasInternetConnection(activity)) {
            AlertDialogManager.showNoConnectionAlert(activity)
            return
        }

        // Sends the FEEDBACK_SENT status with a null rate, as the rating itself was already sent,
        // along with the typed text.
        SmartVendingClient.updateSurveyStatus(activity, UserDAO.getLoggedUserId(), surveyModel.id, SurveyModel.SurveyStatus.FEEDBACK_SENT, null, feedbackText)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { ViewUtil.enableDisableTouchInView(activity, false) }
            .doOnTerminate { ViewUtil.enableDisableTouchInView(activity, true) }
            .doOnError { ViewUtil.enableDisableTouchInView(activity, true) }
            .subscribe({
                // The store review is offered after feedback only when the survey model's
                // shouldAskStoreRating is true.
                showSurveySuccessDialog(activity, surveyModel.shouldAskStoreRating)
            }, { error ->
                error.printStackTrace()
                AlertDialogManager.showGenericErrorAlert(activity)
            })
    }

}
