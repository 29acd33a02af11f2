/*
 * Runs a queue of user surveys as a chain of dialogs. setSurveyList turns server survey records
 * into SurveyModel entries, and shouldShowNextSurvey takes the head of the queue and shows it as a
 * Likert or NPS dialog. Opening a survey reports it as viewed, and sending a rating reports the
 * result through SmartVendingClient on an IO thread while touch on the activity is switched off.
 * Once the server accepts a result, a success dialog follows, with a feedback dialog first for low
 * Likert scores. Closing the success dialog either opens a store review or calls
 * shouldShowNextSurvey again, so the queue drains one survey at a time and the object's list holds
 * the pending surveys for the life of the process.
 */
package com.renrafen.vending.ui.widget.dialogs

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.addTextChangedListener
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.renrafen.vending.R
import com.renrafen.vending.databinding.DialogSurveyBinding
import com.renrafen.vending.databinding.DialogSurveyFeedbackBinding
import com.renrafen.vending.databinding.DialogSurveySuccessBinding
import com.renrafen.vending.model.RatingLikertModel
import com.renrafen.vending.model.SurveyModel
import com.renrafen.vending.model.dto.UserSurvey
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.service.CoreService
import com.renrafen.vending.service.ServiceIndentificator
import com.renrafen.vending.ui.adapter.RatingLikertAdapter
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.ViewUtil
import com.renrafen.vending.util.adjustWidth
import com.renrafen.vending.util.network.SmartVendingClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Every dialog here is built on the Activity passed in, and each step hands that same Activity to
 * the next, so the whole chain stays on one screen.
 */
object SurveyAlertManager {

    const val TAG = "SurveyAlertManager"
    /**
     * Pending surveys in server order, with the head at index 0. Each one is removed as it is
     * shown, so a survey appears at most once per setSurveyList call.
     */
    private val surveyList = ArrayList<SurveyModel>()

    /**
     * Replaces the whole queue rather than appending to it, and a null list leaves it empty. An
     * unknown surveyType string maps to NONE and is still queued.
     */
    fun setSurveyList(userSurveys: List<UserSurvey>?) {
        surveyList.clear()

        // For example, records typed "NPS", "LIKERT" and "OTHER" become NPS, LIKERT and NONE, in
        // that order.
        userSurveys?.forEach { userSurvey ->
            val type = when(userSurvey.surveyType) {
                "LIKERT" -> SurveyModel.SurveyType.LIKERT
                "NPS" -> SurveyModel.SurveyType.NPS
                else -> SurveyModel.SurveyType.NONE
            }

            val surveyModel = SurveyModel(
                userSurvey.surveyId,
                userSurvey.surveyTitle,
                userSurvey.surveyText,
                type,
                userSurvey.isRequestStoreRating
            )
            surveyList.add(surveyModel)
        }
    }

    /**
     * Returns true whenever a survey was taken off the queue, even if showSurveyDialog then builds
     * nothing because the activity is finishing; that survey is then not shown again. Returns
     * false on an empty queue, which is where the chain ends.
     */
    fun shouldShowNextSurvey(activity: Activity): Boolean {
        if (surveyList.isNotEmpty()) {
            val nextSurvey = surveyList.removeAt(0)
            showSurveyDialog(activity, nextSurvey)
            return true
        }
        return false
    }

    private fun showSurveyDialog(activity: Activity, surveyModel: SurveyModel) {
        // Every dialog builder in this object checks this first, so a chain in progress stops
        // without showing anything once the screen is closing.
        if (activity.isFinishing) {
            return
        }

        val binding = DialogSurveyBinding.inflate(LayoutInflater.from(activity))

        val closeImg = binding.closeImg
        val sendFeedbackBtn = binding.sendFeedbackBtn
        val alertTitleTxt = binding.alertTitleTxt
        val alertMessageTxt = binding.alertMessageTxt
        val likertLayout = binding.likertLayout
        val npsLayout = binding.npsLayout


        // The dialog is not cancelable, so back press and outside taps do nothing. The close icon
        // is the only way out other than sending, and it moves on to the next survey without
        // sending a result.
        val dialog =
            AlertDialog.Builder(activity)
                .setCancelable(false)
                .setView(binding.root).show()

        dialog.adjustWidth(activity, (0.75).toFloat())

        closeImg.setOnClickListener {
            dialog.dismiss()
            shouldShowNextSurvey(activity)
        }

        alertTitleTxt.text = surveyModel.title
        alertMessageTxt.text = surveyModel.message

        when(surveyModel.type){
            SurveyModel.SurveyType.LIKERT -> {
                // The viewed status is sent as soon as the dialog is set up. Errors are only
                // printed, so the survey stays usable whether or not this call succeeds.
                sendSurveyStatusViewed(surveyModel, activity)

                val boldFont = ResourcesCompat.getFont(activity, R.font.gilroy_bold)
                val regularFont = ResourcesCompat.getFont(activity, R.font.gilroy_regular)

                // emoji code points, from worst to best rating
                val ratingList: ArrayList<RatingLikertModel> = arrayListOf(
                    RatingLikertModel(1, 128532),
                    RatingLikertModel(2, 128533),
                    RatingLikertModel(3, 128528),
                    RatingLikertModel(4, 128578),
                    RatingLikertModel(5, 128512)
                )

                val likertMinRateTxt = binding.likertMinRateTxt
                val likertMaxRateTxt = binding.likertMaxRateTxt
                val likertRecyler = binding.likertRecyler

                likertRecyler.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                // The rating items are built fresh for each dialog, so a selection never carries
                // over from one survey to the next.
                likertRecyler.adapter = RatingLikertAdapter(
                    ratingList,
                    object : RatingLikertAdapter.RatingLikertItemClickListener {
                        override fun onRatingItemClick(item: RatingLikertModel) {
                            // Exactly one item ends up with selected set to true: the tapped one.
                            val position = ratingList.indexOf(item)
                            ratingList.forEachIndexed { index, rating -> rating.selected = index == position }

                            // highlight the label of the chosen end of the scale
                            when (position) {
                                // Example: tapping the first item (rate 1) bolds the min label,
                                // tapping the last (rate 5) bolds the max label, and tapping rate
                                // 3 leaves both labels regular.
                                0 -> {
                                    likertMinRateTxt.typeface = boldFont
                                    likertMaxRateTxt.typeface = regularFont
                                }
                                ratingList.lastIndex -> {
                                    likertMinRateTxt.typeface = regularFont
                                    likertMaxRateTxt.typeface = boldFont
                                }
                                else -> {
                                    likertMinRateTxt.typeface = regularFont
                                    likertMaxRateTxt.typeface = regularFont
                                }
                            }

                            // Send stays disabled until the first tap, so the send handler
                            // normally finds a selected item. firstOrNull with let still covers a
                            // missing selection by sending nothing.
                            sendFeedbackBtn.isEnabled = true
                            // The whole list is redrawn because two items change at once: the old
                            // selection and the new one.
                            likertRecyler.adapter?.notifyDataSetChanged()
                        }
                    }
                )

                sendFeedbackBtn.isEnabled = false
                sendFeedbackBtn.setOnClickListener {
                    // The dialog is dismissed before the network call. The next dialog is chosen
                    // by sendLikertSurveyResult once the server answers.
                    dialog.dismiss()
                    val selectedRating = ratingList.firstOrNull { it.selected }
                    selectedRating?.let {
                        sendLikertSurveyResult(surveyModel, it, activity)
                    }
                }
                likertRecyler.adapter?.notifyDataSetChanged()

                likertLayout.visibility = View.VISIBLE
                npsLayout.visibility = View.GONE
            }

            SurveyModel.SurveyType.NPS -> {
                sendSurveyStatusViewed(surveyModel, activity)

                val currentRateTxt = binding.currentRateTxt
                val rateBar = binding.rateBar
                rateBar.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        // Example: progress 0 gives rating 1, and progress 4 gives rating 5.
                        val rateValue = progress + 1 // progress starts at 0, ratings at 1

                        // The value is written to the shared SurveyModel, and sendNpsSurveyResult
                        // later sends whatever is stored there, so the last position the bar
                        // reached wins.
                        surveyModel.surveyResult = rateValue
                        currentRateTxt.text = rateValue.toString()
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                })

                // Unlike Likert, an NPS survey can be sent at once with the starting rating of 1.
                sendFeedbackBtn.isEnabled = true
                // Setting progress to 0 on a fresh bar may not fire onProgressChanged, so the
                // starting rating and its label are set here directly.
                rateBar.progress = 0
                surveyModel.surveyResult = rateBar.progress + 1
                currentRateTxt.text = (rateBar.progress + 1).toString()

                sendFeedbackBtn.setOnClickListener {
                    dialog.dismiss()

                    sendNpsSurveyResult(surveyModel, activity)
                }

                likertLayout.visibility = View.GONE
                npsLayout.visibility = View.VISIBLE
            }

            else -> {
                // A NONE survey gets no viewed status and no layout setup. Its dialog still shows
                // the title and message, and the close icon still moves the queue on.
                Log.w(TAG, "Survey type not found")
            }
        }
    }

    /**
     * Work runs on an IO thread through subscribeOn, and results come back on the main thread.
     * Success is ignored and errors are only printed, so the dialog flow never waits on this call.
     */
    private fun sendSurveyStatusViewed(surveyModel: SurveyModel, activity: Activity) {
        SmartVendingClient
            .updateSurveyStatus(
                activity,
                UserDAO.getLoggedUserId(),
                surveyModel.id,
                SurveyModel.SurveyStatus.VIEWED
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    // survey updated
                },
                {
                    it.printStackTrace()
                }
            )
    }

    private fun sendNpsSurveyResult(surveyModel: SurveyModel, activity: Activity) {
        // Without a connection nothing is sent and the no-connection alert is shown instead. The
        // survey was already taken off the queue, so it returns only through a new setSurveyList
        // call.
        if (!OSUtils.hasInternetConnection(activity)) {
            AlertDialogManager.showNoConnectionAlert(activity)
            return
        }

        SmartVendingClient
            .updateSurveyStatus(
                activity,
                UserDAO.getLoggedUserId(),
                surveyModel.id,
                SurveyModel.SurveyStatus.RATING_SENT,
                surveyModel.surveyResult
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                // Touch on the activity is switched off when the request starts. doOnTerminate
                // switches it back on after both success and error.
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
                    // A sent NPS rating always leads to the plain success dialog, so NPS never
                    // reaches the store review.
                    showSurveySuccessDialog(activity)
                },
                {
                    it.printStackTrace()

                    AlertDialogManager.showGenericErrorAlert(activity)
                }
            )
    }

    private fun sendLikertSurveyResult(surveyModel: SurveyModel, likertModel: RatingLikertModel, activity: Activity) {
        if (!OSUtils.hasInternetConnection(activity)) {
            AlertDialogManager.showNoConnectionAlert(activity)
            return
        }

        SmartVendingClient
            .updateSurveyStatus(
                activity,
                UserDAO.getLoggedUserId(),
                surveyModel.id,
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
            .subscribe(
                {
                    // Rates 1 and 2 ask for written feedback, 4 and 5 show success and pass on the
                    // survey's store-rating flag, and 3 gets the plain success dialog. For
                    // example, rate 5 on a survey with isRequestStoreRating true leads to the
                    // store review once the success dialog is closed.
                    when (likertModel.rate) {
                        1 /*SUPER BAD*/, 2 /*BAD*/ -> {
                            showFeedbackDialog(activity, surveyModel, likertModel)
                        }

                        4 /*GOOD*/, 5 /*SUPER GOOD*/ -> {
                            // check if survey is "store rating request" and the user give a positive score
                            showSurveySuccessDialog(activity, surveyModel.shouldAskStoreRating)
                        }

                        else ->
                            showSurveySuccessDialog(activity)
                    }
                },
                {
                    it.printStackTrace()

                    AlertDialogManager.showGenericErrorAlert(activity)
                }
            )
    }

    /**
     * The close icon dismisses this dialog without sending feedback and without calling
     * shouldShowNextSurvey. Only sending leads on, to the success dialog.
     */
    private fun showFeedbackDialog(activity: Activity, surveyModel: SurveyModel, likertModel: RatingLikertModel) {
        if (activity.isFinishing) {
            return
        }

        val binding = DialogSurveyFeedbackBinding.inflate(LayoutInflater.from(activity))

        val sendFeedbackBtn = binding.sendFeedbackBtn
        val closeImg = binding.closeImg
        val emojiTitleTxt = binding.emojiTitleTxt
        val feedbackEdt = binding.feedbackEdt

        val dialog =
            AlertDialog.Builder(activity)
                .setCancelable(false)
                .setView(binding.root).show()

        dialog.adjustWidth(activity, (0.75).toFloat())

        // Character.toChars turns the stored code point into one or two chars, which covers code
        // points beyond the 16-bit range.
        emojiTitleTxt.text = String(Character.toChars(likertModel.emojiUnicode))
        sendFeedbackBtn.isEnabled = false
        feedbackEdt.addTextChangedListener {
            // feedback can be sent only when some text is written
            val hasText = feedbackEdt.text.toString().isNotBlank()
            sendFeedbackBtn.isEnabled = hasText
        }
        closeImg.setOnClickListener {
            dialog.dismiss()
        }
        sendFeedbackBtn.setOnClickListener {
            dialog.dismiss()
            sendFeedbackResult(activity, surveyModel, feedbackEdt.text.toString())
        }
    }

    /**
     * The rating argument is null because the rate already went out with RATING_SENT; this call
     * carries only the text, with FEEDBACK_SENT.
     */
    private fun sendFeedbackResult(activity: Activity, surveyModel: SurveyModel, feedbackText: String) {
        if (!OSUtils.hasInternetConnection(activity)) {
            AlertDialogManager.showNoConnectionAlert(activity)
            return
        }

        SmartVendingClient
            .updateSurveyStatus(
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
                    showSurveySuccessDialog(activity)
                },
                {
                    it.printStackTrace()

                    AlertDialogManager.showGenericErrorAlert(activity)
                }
            )
    }

    /**
     * Picks a review path by which mobile services are installed. GMS runs the Play in-app review
     * flow, HMS opens the store app page, and any other result skips the review and goes straight
     * to the next survey.
     */
    private fun showStoreRating(activity: Activity) {
        when (ServiceIndentificator.checkInstalledService(activity)) {
            CoreService.GMS -> {
                val manager = ReviewManagerFactory.create(activity)
                val request = manager.requestReviewFlow()
                request.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val reviewInfo = task.result
                        val flow = manager.launchReviewFlow(activity, reviewInfo)
                        // The review flow's completion does not tell whether a review was left, so
                        // the queue resumes either way, and it also resumes when the review
                        // request fails.
                        flow.addOnCompleteListener { shouldShowNextSurvey(activity) }
                    } else {
                        shouldShowNextSurvey(activity)
                    }
                }
            }
            CoreService.HMS -> reviewApp(activity)
            else -> shouldShowNextSurvey(activity)
        }
    }

    /**
     * When the store app opens, the remaining surveys wait for a later shouldShowNextSurvey call.
     * If no activity handles the intent, the queue continues at once.
     */
    private fun reviewApp(activity: Activity) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("appmarket://details?id=com.renrafen.vending"))
            // FLAG_ACTIVITY_NEW_TASK starts the store page in its own task instead of on top of
            // this activity's back stack.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            shouldShowNextSurvey(activity)
        }
    }

    /**
     * shouldShowStoreRate defaults to false, so only the Likert path with rate 4 or 5 can reach
     * the store review.
     */
    private fun showSurveySuccessDialog(activity: Activity, shouldShowStoreRate: Boolean = false) {
        if (activity.isFinishing) {
            return
        }

        val binding = DialogSurveySuccessBinding.inflate(LayoutInflater.from(activity))
        val closeBtn = binding.closeBtn

        val dialog =
            AlertDialog.Builder(activity)
                .setCancelable(false)
                .setView(binding.root).show()

        dialog.adjustWidth(activity, (0.75).toFloat())

        // Closing this dialog is the step that moves the chain on. It goes either through
        // showStoreRating, which resumes the queue itself on every path except an opened store
        // page, or straight to the next survey.
        closeBtn.setOnClickListener {
            dialog.dismiss()

            if (shouldShowStoreRate) {
                showStoreRating(activity)
            }
            else {
                shouldShowNextSurvey(activity)
            }
        }
    }
}
