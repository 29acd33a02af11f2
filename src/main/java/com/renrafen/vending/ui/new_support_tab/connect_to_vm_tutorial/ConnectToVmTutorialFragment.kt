/*
 * Shows a connection tutorial screen, reloads its data through the view model on every resume, and
 * turns parts of two texts into tappable links to support and credit recharge. When the view model
 * emits tutorial detail with a survey, the fragment installs a scroll listener that reports the
 * survey as viewed once it scrolls into sight, and wires five rating images. Ratings 1 to 3 open a
 * feedback dialog whose send button posts the rating and then the typed text; ratings 4 and 5 post
 * the rating directly. A successful post ends in a success dialog that can lead to a store review,
 * chosen by the installed core service. The binding is usable only between onCreateView and
 * onDestroyView.
 */
package com.renrafen.vending.ui.new_support_tab.connect_to_vm_tutorial

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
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
import androidx.navigation.fragment.findNavController

import com.google.android.play.core.review.ReviewManagerFactory
import com.renrafen.vending.R
import com.renrafen.vending.databinding.ConnectToVmTutorialFragmentBinding
import com.renrafen.vending.model.RatingLikertModel
import com.renrafen.vending.model.SurveyModel
import com.renrafen.vending.model.dto.TutorialDetailResponse
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.service.CoreService
import com.renrafen.vending.service.ServiceIndentificator
import com.renrafen.vending.ui.activity.CreditRechargeActivity
import com.renrafen.vending.ui.base.BaseFragment
import com.renrafen.vending.ui.main_page.support.SupportFragmentDirections
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.NetworkConnectionMonitor.Network
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.ViewUtil
import com.renrafen.vending.util.adjustWidth
import com.renrafen.vending.util.network.SmartVendingClient

import dagger.hilt.android.AndroidEntryPoint

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.launch

/**
 * Hilt generates Hilt_ConnectToVmTutorialFragment as a subclass of BaseFragment, so this class
 * gets field injection and the BaseFragment behaviour through that generated parent.
 */
@AndroidEntryPoint(BaseFragment::class)
class ConnectToVmTutorialFragment : Hilt_ConnectToVmTutorialFragment() {

    /**
     * Null until a survey arrives; kept in a field so onPause can remove it and onResume can
     * register it again.
     */
    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null

    private var _binding: ConnectToVmTutorialFragmentBinding? = null
    /**
     * Throws once onDestroyView has cleared _binding, so callbacks that can fire later must test
     * _binding first, as the scroll listener does.
     */
    private val binding get() = _binding!!

    private val viewModel: ConnectToVmTutorialViewModel by viewModels()

    /**
     * Set on the first successful visibility check and never cleared in this class, so the viewed
     * status is posted at most once per fragment instance.
     */
    private var surveyViewed = false

    /**
     * Written by the feedback dialog's send button before sendSurveyResultBad runs, because that
     * method's success callback reads it instead of taking the text as a parameter.
     */
    private var userFeedback = ""
    private var userTypedFeedback: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ConnectToVmTutorialFragmentBinding.inflate(inflater, container, false)
        // Passes true, the same value each request chain below passes when its request ends, so
        // the screen starts out touchable.
        ViewUtil.enableDisableTouchInView(requireActivity(), true)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held while the fragment
        // instance lives on.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the re-registration in onResume, so scroll events are not handled while the
        // fragment is paused.
        binding.ScrollView.viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
        setUpClickHereLinks()
    }

    /**
     * initialize is called here only, so the tutorial data is loaded on the first display and
     * again each time the screen resumes.
     */
    override fun onResume() {
        super.onResume()
        // Removing before adding leaves exactly one registration even if onPause did not remove
        // it; on the first resume the listener is still null and this block is skipped.
        scrollChangedListener?.let {
            binding.ScrollView.viewTreeObserver.removeOnScrollChangedListener(it)
            binding.ScrollView.viewTreeObserver.addOnScrollChangedListener(it)
        }
        initialize()
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)
        // Any emission closes the screen through the activity's back handling.
        viewModel.closeNavigation.observe(viewLifecycleOwner) {
            requireActivity().onBackPressed()
        }

        viewModel.setSurvey.observe(viewLifecycleOwner) { eventTutorialDetail ->
            val tutorialDetail = eventTutorialDetail?.getContentIfNotHandledOrReturnNull() ?: return@observe
            if (tutorialDetail.tutorialSurvey == null) {
                // No survey in the detail hides the whole rating sheet, and no scroll listener or
                // image click handler is installed.
                binding.SatisfactionBottomSheet.visibility = View.GONE
            } else {
                // A new survey emission replaces the earlier listener rather than stacking a
                // second one on the same observer.
                scrollChangedListener?.let { binding.ScrollView.viewTreeObserver.removeOnScrollChangedListener(it) }
                scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
                    // The listener can still be called after the view is destroyed, and touching
                    // binding then would throw.
                    if (_binding != null) {
                        // All three must hold; while offline, surveyViewed stays false, so a later
                        // scroll retries the report.
                        if (binding.ScrollView.isViewVisible(binding.SatisfactionBottomSheet) && !surveyViewed && Network.isConnected) {
                            surveyViewed = true
                            sendSurveyStatusViewed(tutorialDetail.tutorialSurvey, requireActivity())
                        }
                    }
                }
                binding.ScrollView.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
                val survey = tutorialDetail.tutorialSurvey
                binding.SatisfactionBottomSheetTitle.text = tutorialDetail.tutorialSurvey.surveyText
                binding.VeryBadImage.setOnClickListener {
                    // Ratings 1 to 3 do not post at once; they open the feedback dialog, which
                    // shows this code point as its title and posts the rating only after text is
                    // sent.
                    val likertModel = RatingLikertModel(rate = 1, emojiUnicode = 0x1F614)
                    showFeedbackDialog(
                        requireActivity(),
                        survey,
                        likertModel,
                        binding.VeryBadImage,
                    )
                }
                binding.BadImage.setOnClickListener {
                    val likertModel = RatingLikertModel(rate = 2, emojiUnicode = 0x1F615)
                    showFeedbackDialog(
                        requireActivity(),
                        survey,
                        likertModel,
                        binding.BadImage,
                    )
                }
                binding.OkImage.setOnClickListener {
                    val likertModel = RatingLikertModel(rate = 3, emojiUnicode = 0x1F610)
                    showFeedbackDialog(
                        requireActivity(),
                        survey,
                        likertModel,
                        binding.OkImage,
                    )
                }
                binding.GoodImage.setOnClickListener {
                    val likertModel = RatingLikertModel(rate = 4, emojiUnicode = 0x1F642)
                    // Ratings 4 and 5 post immediately; the animation starts right after the
                    // request is launched, without waiting for its result.
                    sendSurveyResultGood(survey, likertModel, binding.GoodImage)
                    setSizeAnimator(binding.GoodImage)
                }
                binding.VeryGoodImage.setOnClickListener {
                    val likertModel = RatingLikertModel(rate = 5, emojiUnicode = 0x1F600)
                    sendSurveyResultGood(survey, likertModel, binding.VeryGoodImage)
                    setSizeAnimator(binding.VeryGoodImage)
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

    private fun setSizeAnimator(image: ImageView) {
        // Nothing animates while offline; otherwise the tapped image grows to twice its size over
        // 500 ms, then the title and rating block are hidden and the sent message is shown.
        if (Network.isConnected) {
            image.animate().scaleY(2f).scaleX(2f)
                .setDuration(500).withEndAction {
                    // Looked up through view? instead of binding, so an end action that fires
                    // after the view is gone finds nothing and changes nothing; INVISIBLE keeps
                    // the hidden views' space in the layout.
                    view?.findViewById<TextView>(R.id.SatisfactionBottomSheetTitle)?.visibility = View.INVISIBLE
                    view?.findViewById<ConstraintLayout>(R.id.SatisfactionValueBlock)?.visibility = View.INVISIBLE
                    view?.findViewById<TextView>(R.id.SatisfactionBottomSheetFeedbackSent)?.visibility = View.VISIBLE
                }
        }
    }

    private fun setUpClickHereLinks() {
        val pressHereText = SpannableString(resources.getString(R.string.new_tutorial_press_here_text))
        val contactUsText = SpannableString(resources.getString(R.string.new_tutorial_contact_us_text))
        val rechargeText = SpannableString(resources.getString(R.string.connection_tutorial_recharge_text))
        val rechargeOrText = SpannableString(resources.getString(R.string.connection_tutorial_recharge_or_text))
        val creditRecharge = SpannableString(resources.getString(R.string.credit_recharge))
        val problemsPersistText = SpannableString(resources.getString(R.string.connection_tutorial_if_problems_persists_text))
        // The recharge line is built from four strings and the contact line from two, joined below
        // with single spaces.
        val primaryColor = resources.getColor(R.color.colorPrimary)

        // Removing the underline leaves the primary colour span as the only visual cue that this
        // text is tappable.
        val clickForContactUs = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val action = SupportFragmentDirections.goToSelectReportFragment()
                findNavController().navigate(action)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }

        val clickForRecharge = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(requireActivity(), CreditRechargeActivity::class.java)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }

        // Credit recharge is only bold, not clickable; contact us and press here get a click span
        // plus the primary colour, each covering their whole string.
        creditRecharge.setSpan(StyleSpan(Typeface.BOLD), 0, creditRecharge.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        contactUsText.setSpan(clickForContactUs, 0, contactUsText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        pressHereText.setSpan(clickForRecharge, 0, pressHereText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        contactUsText.setSpan(ForegroundColorSpan(primaryColor), 0, contactUsText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        pressHereText.setSpan(ForegroundColorSpan(primaryColor), 0, pressHereText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Without LinkMovementMethod, a TextView does not pass taps to ClickableSpan.onClick, so
        // both links would be inert.
        binding.CannotConnectText4.movementMethod = LinkMovementMethod.getInstance()
        binding.RechargeText.movementMethod = LinkMovementMethod.getInstance()

        // Gives "recharge credit-recharge or press-here" with single spaces; appending a
        // SpannableString copies its spans, shifted to the new offsets.
        val finalStringToSetRechargeText = SpannableStringBuilder().apply {
            append(rechargeText)
            append(" ")
            append(creditRecharge)
            append(" ")
            append(rechargeOrText)
            append(" ")
            append(pressHereText)
        }
        binding.RechargeText.text = finalStringToSetRechargeText

        val finalStringToSetContactUsText = SpannableStringBuilder().apply {
            append(problemsPersistText)
            append(" ")
            append(contactUsText)
        }
        binding.CannotConnectText4.text = finalStringToSetContactUsText
    }

    /**
     * Sums the y of the view and every ancestor up to the ScrollView to get its top in the scroll
     * content, then compares it with the scrolled drawing rect. Example: view y 100 in a child at
     * y 900 gives top 1000; height 200 gives bottom 1000 + 200 - 40 = 1160, so the view counts as
     * visible when the rect's top is below 1000 and its bottom beyond 1160. The view must sit
     * inside a ScrollView, or the walk reaches a non-View parent and the cast throws.
     */
    fun ScrollView.isViewVisible(view: View): Boolean {
        val scrollBounds = Rect()
        this.getDrawingRect(scrollBounds)
        val offset = 40f
        var top = 0f
        var parentView = view
        while (parentView !is ScrollView) {
            top += parentView.y
            parentView = parentView.parent as View
        }
        val bottom = top + view.height - offset
        return scrollBounds.top < top && scrollBounds.bottom > bottom
    }

    /**
     * Posts the VIEWED status with the survey id; the request runs on the io scheduler, the result
     * is delivered on the main thread, and any error is only printed.
     */
    private fun sendSurveyStatusViewed(surveyViewed: TutorialDetailResponse.Survey, activity: Activity) {
        val loggedUserId = UserDAO.getLoggedUserId()
        SmartVendingClient.updateSurveyStatus(activity, loggedUserId, surveyViewed.surveyId, SurveyModel.SurveyStatus.VIEWED)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({}, { throwable -> throwable.printStackTrace() })
    }

    /**
     * Posts RATING_SENT with the Likert rate for a low rating. On success, and only if still
     * connected, it posts the text held in userFeedback and animates the image; on failure it
     * shows a generic error. Offline, it shows a full-screen error whose retry button calls this
     * method again.
     */
    fun sendSurveyResultBad(
        survey: SurveyModel,
        likertModel: RatingLikertModel,
        image: ImageView,
    ) {
        if (Network.isConnected) {
            val loggedUserId = UserDAO.getLoggedUserId()
            SmartVendingClient.updateSurveyStatus(
                requireActivity(),
                loggedUserId,
                survey.id,
                SurveyModel.SurveyStatus.RATING_SENT,
                likertModel.rate,
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    // Touch is blocked while the request runs; activity here is the fragment's
                    // nullable host.
                    ViewUtil.enableDisableTouchInView(
                        activity,
                        false,
                    )
                }
                .doOnTerminate {
                    // doOnTerminate runs on both success and error, so touch is enabled again
                    // whichever way the request ends.
                    ViewUtil.enableDisableTouchInView(
                        activity,
                        true,
                    )
                }
                .doOnError {
                    ViewUtil.enableDisableTouchInView(
                        activity,
                        true,
                    )
                }
                .subscribe({
                    // Connection is checked again because the feedback request is a second call
                    // that follows the rating request.
                    if (Network.isConnected) {
                        sendFeedbackResult(requireActivity(), survey, userFeedback)
                        setSizeAnimator(image)
                    }
                }, { throwable ->
                    throwable.printStackTrace()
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
                null,
            )
        }
    }

    /**
     * Posts RATING_SENT with the rate for a high rating and, on success, shows the success dialog,
     * passing on whether the survey asks for a store rating. Offline, it shows the same retry
     * dialog as sendSurveyResultBad, with a retry that calls this method again.
     */
    fun sendSurveyResultGood(survey: TutorialDetailResponse.Survey, likertModel: RatingLikertModel, image: ImageView) {
        if (Network.isConnected) {
            val surveyModel = SurveyModel(
                id = survey.surveyId,
                title = survey.surveyText,
                message = "",
                type = SurveyModel.SurveyType.LIKERT,
                shouldAskStoreRating = survey.requestStoreRating,
            )
            val loggedUserId = UserDAO.getLoggedUserId()
            SmartVendingClient.updateSurveyStatus(
                requireActivity(),
                loggedUserId,
                survey.surveyId,
                SurveyModel.SurveyStatus.RATING_SENT,
                likertModel.rate,
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    ViewUtil.enableDisableTouchInView(
                        activity,
                        false,
                    )
                }
                .doOnTerminate {
                    ViewUtil.enableDisableTouchInView(
                        activity,
                        true,
                    )
                }
                .doOnError {
                    ViewUtil.enableDisableTouchInView(
                        activity,
                        true,
                    )
                }
                .subscribe({
                    // activity?.let skips the dialog when the fragment has already left its
                    // activity by the time the response arrives.
                    activity?.let { showSurveySuccessDialog(it, survey.requestStoreRating) }
                }, { throwable ->
                    throwable.printStackTrace()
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
                null,
            )
        }
    }

    private fun showSurveySuccessDialog(activity: Activity, shouldShowStoreRate: Boolean) {
        // A finishing activity cannot host a new dialog, so nothing is shown.
        if (activity.isFinishing) return
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_survey_success, null)
        val btnClose = dialogView.findViewById<Button>(R.id.close_btn)
        // Not cancelable, so only the close button dismisses it, and the store rating can only
        // follow from that button.
        val dialog =
            AlertDialog.Builder(activity)
                .setCancelable(false)
                .setView(dialogView)
                .show()
        dialog.adjustWidth(activity, 0.75f)
        btnClose.setOnClickListener {
            dialog.dismiss()
            if (shouldShowStoreRate) {
                showStoreRating(activity)
            }
        }
    }

    /**
     * Picks the review path by the detected core service: CoreService.GMS uses the in-app review
     * API, CoreService.HMS opens a store link, and any other value does nothing.
     */
    private fun showStoreRating(activity: Activity) {
        val coreServiceId = ServiceIndentificator.checkInstalledService(activity)

        when (coreServiceId) {
            CoreService.GMS -> {
                val manager = ReviewManagerFactory.create(activity)
                val request = manager.requestReviewFlow()
                // The review flow is launched only if the request task succeeds; a failed request
                // and the launch's completion are both ignored.
                request.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val reviewInfo = task.result
                        val flow = manager.launchReviewFlow(activity, reviewInfo)
                        flow.addOnCompleteListener {
                        }
                    }
                }
            }
            CoreService.HMS -> {
                reviewApp(activity)
            }
            else -> {
                // Nothing
            }
        }
    }

    private fun reviewApp(activity: Activity) {
        try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(
                    "appmarket://details?id=com.renrafen.vending",
                ),
            )
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            // Do nothing
        }
    }

    private fun showFeedbackDialog(
        activity: Activity,
        survey: TutorialDetailResponse.Survey,
        likertModel: RatingLikertModel,
        image: ImageView,
    ) {
        // Converts the tutorial survey into the SurveyModel that sendSurveyResultBad and
        // sendFeedbackResult expect, with an empty message and the LIKERT type.
        val surveyModel = SurveyModel(
            id = survey.surveyId,
            title = survey.surveyText,
            message = "",
            type = SurveyModel.SurveyType.LIKERT,
            shouldAskStoreRating = survey.requestStoreRating,
        )

        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_survey_feedback, null)
        val title = dialogView.findViewById<TextView>(R.id.alertTitle_txt)
        title.text = getString(R.string.new_loyalty_tutorial_survey_feedback_title)
        // hint and edtFeedback are both looked up by the same id, so they are one EditText.
        val hint = dialogView.findViewById<EditText>(R.id.feedback_edt)
        hint.hint = getString(R.string.new_loyalty_tutorial_survey_feedback_description)
        hint.setHintTextColor(resources.getColor(R.color.black))
        val btnSendFeedback = dialogView.findViewById<Button>(R.id.sendFeedback_btn)
        val imgClose = dialogView.findViewById<ImageView>(R.id.close_img)
        val emojiTitle = dialogView.findViewById<TextView>(R.id.emojiTitle_txt)
        val edtFeedback = dialogView.findViewById<EditText>(R.id.feedback_edt)
        // Not cancelable; the close image dismisses it without posting anything, so no rating is
        // sent.
        val dialog =
            AlertDialog.Builder(activity)
                .setCancelable(false)
                .setView(dialogView)
                .show()
        dialog.adjustWidth(activity, 0.75f)

        // Character.toChars turns the rating's code point into a UTF-16 char array, which is two
        // chars for code points above the basic plane.
        val likertCodeTitle = Character.toChars(likertModel.emojiUnicode)
        emojiTitle.text = String(likertCodeTitle)

        btnSendFeedback.isEnabled = false
        // Sending is only allowed once some feedback text was typed
        edtFeedback.addTextChangedListener(afterTextChanged = {
            btnSendFeedback.isEnabled = edtFeedback.text.isNotEmpty()
        })

        imgClose.setOnClickListener {
            dialog.dismiss()
        }

        // The text is stored in userFeedback before sendSurveyResultBad runs, since the feedback
        // is posted from that method's success callback.
        btnSendFeedback.setOnClickListener {
            dialog.dismiss()
            userFeedback = ""
            userFeedback = edtFeedback.text.toString()
            userTypedFeedback = true
            sendSurveyResultBad(surveyModel, likertModel, image)
        }
    }

    /**
     * Posts FEEDBACK_SENT with the typed text and then shows the success dialog. Connectivity here
     * comes from OSUtils.hasInternetConnection, not from Network.isConnected as elsewhere; without
     * a connection it shows an alert and posts nothing.
     */
    private fun sendFeedbackResult(activity: Activity, surveyModel: SurveyModel, feedbackText: String) {
        if (!OSUtils.hasInternetConnection(activity)) {
            AlertDialogManager.showNoConnectionAlert(activity)
            return
        }
        val loggedUserId = UserDAO.getLoggedUserId()
        SmartVendingClient.updateSurveyStatus(
            activity,
            loggedUserId,
            surveyModel.id,
            SurveyModel.SurveyStatus.FEEDBACK_SENT,
            feedback = feedbackText,
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                ViewUtil.enableDisableTouchInView(
                    activity,
                    false,
                )
            }
            .doOnTerminate {
                ViewUtil.enableDisableTouchInView(
                    activity,
                    true,
                )
            }
            .doOnError {
                ViewUtil.enableDisableTouchInView(
                    activity,
                    true,
                )
            }
            .subscribe({
                // The store rating offer follows the survey's shouldAskStoreRating flag, which
                // showFeedbackDialog copied from requestStoreRating.
                showSurveySuccessDialog(activity, surveyModel.shouldAskStoreRating)
            }, { throwable ->
                throwable.printStackTrace()
                AlertDialogManager.showGenericErrorAlert(activity)
            })
    }

    companion object
}
