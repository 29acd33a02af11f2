/*
 * Shows the loyalty tutorial screen and a satisfaction survey at its bottom, and sends the user's
 * survey answers to the backend. onViewCreated wires the toolbar and privacy link and subscribes
 * to the view model's LiveData; each onResume asks the view model to reload, and setText then
 * fills the expiry dates, conversion table and first reward card. When the response carries a
 * survey, a scroll listener reports VIEWED once the survey block comes into view. Ratings 1 to 3
 * open a feedback dialog and send RATING_SENT then FEEDBACK_SENT, ratings 4 and 5 send RATING_SENT
 * only, and both paths end in a success dialog that may ask for a store review. The binding, the
 * scroll listener, surveyViewed and userFeedback are state shared across these callbacks, and the
 * binding exists only between onCreateView and onDestroyView.
 */
package com.renrafen.vending.ui.new_support_tab.new_loyalty_tutorial

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.Html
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
import android.widget.ImageView
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.play.core.review.ReviewManagerFactory
import com.renrafen.vending.R
import com.renrafen.vending.databinding.DialogSurveyFeedbackBinding
import com.renrafen.vending.databinding.DialogSurveySuccessBinding
import com.renrafen.vending.databinding.NewLoyaltyTutorialFragmentBinding
import com.renrafen.vending.model.RatingLikertModel
import com.renrafen.vending.model.SurveyModel
import com.renrafen.vending.model.SurveyModel.SurveyStatus
import com.renrafen.vending.model.dto.TutorialDetailResponse
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.service.CoreService
import com.renrafen.vending.service.ServiceIndentificator
import com.renrafen.vending.ui.activity.LoyaltyFirstAccessActivity
import com.renrafen.vending.ui.activity.LoyaltyInfoActivity
import com.renrafen.vending.ui.activity.PrivacyPolicyActivity
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.ViewUtil
import com.renrafen.vending.util.WidgetUtil
import com.renrafen.vending.util.adjustWidth
import com.renrafen.vending.util.network.SmartVendingClient
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.JvmStatic

/**
 * Hilt injects this fragment with BaseMvvmFragment as its base; the class extends
 * Hilt_NewLoyaltyTutorialFragment because that form of the annotation requires it.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class NewLoyaltyTutorialFragment : Hilt_NewLoyaltyTutorialFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the
     * fragment's view exists.
     */
    private var _binding: NewLoyaltyTutorialFragmentBinding? = null
    /**
     * Throws through !! if read before onCreateView or after onDestroyView, so callbacks that can
     * fire later, such as animation end actions, check _binding instead.
     */
    private val binding get() = _binding!!
    /**
     * Null until setText delivers a survey; onPause and onResume detach and reattach whatever is
     * stored here.
     */
    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null

    /**
     * Set to true the first time VIEWED is sent, so later scrolls past the survey block do not
     * send it again.
     */
    private var surveyViewed = false
    private var userTypedFeedback = false
    /**
     * Filled by the feedback dialog just before sendSurveyResultBad runs, and read later in that
     * method's success callback to send the typed text.
     */
    private var userFeedback = ""

    /**
     * Scoped to this fragment, so it survives configuration changes but not the fragment itself.
     */
    private val viewModel: NewLoyaltyTutorialViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = NewLoyaltyTutorialFragmentBinding.inflate(inflater, container, false)
        // Passes true to the same touch toggle that the survey requests call with false while a
        // request runs, so a new view always starts with touch on.
        ViewUtil.enableDisableTouchInView(requireActivity(), true)
        return binding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here lets the destroyed view hierarchy be released; any later read
        // of binding will throw.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Stops survey visibility checks while the screen is not in the foreground; onResume adds
        // the listener back.
        binding.ScrollView.viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
        // Called again from onResume, since the host activity only decides whether the toolbar is
        // hidden.
        checkLoyaltyInfo()
    }

    override fun onResume() {
        super.onResume()
        // Removing before adding keeps the same listener from being registered twice if onPause
        // did not run in between.
        scrollChangedListener?.let {
            binding.ScrollView.viewTreeObserver.removeOnScrollChangedListener(it)
            binding.ScrollView.viewTreeObserver.addOnScrollChangedListener(it)
        }
        // The observers are registered once in onViewCreated with viewLifecycleOwner; resuming
        // only reloads the content.
        initialize()
        // initialize only starts the reload; the new data arrives later through the setText and
        // checkLoyalty observers.
        checkLoyaltyInfo()
    }

    /**
     * Registers every LiveData observer with viewLifecycleOwner, so they stop when the view is
     * destroyed and are added anew with the next view.
     */
    private fun observeViewModel() {
        super.observeViewModel(viewModel)
        viewModel.apply {

            // Any value from closeNavigation leaves the screen the same way the toolbar's back
            // arrow does.
            closeNavigation.observe(viewLifecycleOwner) {
                requireActivity().onBackPressed()
            }

            // The Boolean from checkLoyalty decides whether the "click here" link outside
            // LoyaltyInfoActivity opens that activity.
            checkLoyalty.observe(viewLifecycleOwner) { firstAccessSet ->
                setUpClickHereLinks(firstAccessSet)
            }

            // A null event, an event whose content is already handled, or a response with no
            // loyaltyCatalogItemList starts nothing; otherwise the whole response is passed on.
            openLoyalty.observe(viewLifecycleOwner) { loyalSignEvent ->

                loyalSignEvent?.getContentIfNotHandledOrReturnNull()
                    ?.takeIf { it.loyaltyCatalogItemList != null }
                    ?.let { loyaltyCatalogResponse ->
                        val intent =
                            Intent(requireActivity(), LoyaltyFirstAccessActivity::class.java)
                        // LoyaltyFirstAccessActivity reads the response from the
                        // "loyalCatalogResponse" extra, so this key must match that activity.
                        intent.putExtra(
                            "loyalCatalogResponse",
                            loyaltyCatalogResponse
                        )

                        startActivity(intent)
                    }
            }

            // Fills the whole screen from one tutorial response: the survey block first, then the
            // tutorial details; either part may be null and is then skipped.
            setText.observe(viewLifecycleOwner) { tuttorialDetailEvent ->

                tuttorialDetailEvent?.getContentIfNotHandledOrReturnNull()?.let { tuttorialDetailResponse ->

                    val survey = tuttorialDetailResponse.tutorialSurvey

                    // With no survey the bottom sheet is hidden and no scroll listener or rating
                    // click listeners are installed.
                    if (survey == null) {
                        binding.SatisfactionBottomSheet.visibility = View.GONE
                    } else {

                        // Each survey that setText delivers replaces the scroll listener stored in
                        // scrollChangedListener, so only one is active at a time, and surveyViewed
                        // keeps VIEWED from being sent more than once.
                        scrollChangedListener?.let { binding.ScrollView.viewTreeObserver.removeOnScrollChangedListener(it) }
                        scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
                            // onPause removes this listener and onResume adds it again; the
                            // _binding null check stops it from touching a released binding.
                            if (_binding != null && binding.ScrollView.run {
                                    // isViewVisible is the extension defined below, called with
                                    // the ScrollView as receiver; it measures the bottom sheet
                                    // against the visible part of the scroll content.
                                    isViewVisible(binding.SatisfactionBottomSheet)
                                }) {
                                // When offline, surveyViewed stays false, so a later scroll with a
                                // connection sends VIEWED then.
                                if (!surveyViewed && NetworkConnectionMonitor.Network.isConnected) {
                                    surveyViewed = true
                                    // Sends the survey from the response itself, which is the same
                                    // object as survey above.
                                    sendSurveyStatusViewed(
                                        tuttorialDetailResponse.tutorialSurvey,
                                        requireActivity()
                                    )
                                }
                            }
                        }
                        binding.ScrollView.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)

                        // Each rating below is a Likert value from 1 to 5 with an emoji code point
                        // that the feedback dialog shows as its title.
                        binding.SatisfactionBottomSheetTitle.text = survey.surveyText

                        // Ratings 1, 2 and 3 do not send anything at once; they open the feedback
                        // dialog, and the rating is sent only when the user presses send there.
                        binding.VeryBadImage.setOnClickListener {
                            showFeedbackDialog(
                                requireActivity(),
                                survey,
                                RatingLikertModel(
                                    rate = 1,
                                    emojiUnicode = 0x1F614
                                ),
                                binding.VeryBadImage
                            )
                        }

                        binding.BadImage.setOnClickListener {
                            showFeedbackDialog(
                                requireActivity(),
                                survey,
                                RatingLikertModel(
                                    rate = 2,
                                    emojiUnicode = 0x1F615
                                ),
                                binding.BadImage
                            )
                        }

                        binding.OkImage.setOnClickListener {
                            showFeedbackDialog(
                                requireActivity(),
                                survey,
                                RatingLikertModel(
                                    rate = 3,
                                    emojiUnicode = 0x1F610
                                ),
                                binding.OkImage
                            )
                        }

                        // Ratings 4 and 5 send the rating straight away with no feedback dialog.
                        binding.GoodImage.setOnClickListener {
                            sendSurveyResultGood(
                                survey,
                                RatingLikertModel(
                                    rate = 4,
                                    emojiUnicode = 0x1F642
                                ),
                                binding.GoodImage
                            )
                            // Runs right after the request is started, not after it finishes;
                            // setSizeAnimator checks connectivity itself and does nothing when
                            // offline.
                            setSizeAnimator(binding.GoodImage)
                        }

                        binding.VeryGoodImage.setOnClickListener {
                            sendSurveyResultGood(
                                survey,
                                RatingLikertModel(
                                    rate = 5,
                                    emojiUnicode = 0x1F600
                                ),
                                binding.VeryGoodImage
                            )
                            setSizeAnimator(binding.VeryGoodImage)
                        }

                    }

                    // The tutorial details are filled whether or not a survey was present.
                    tuttorialDetailResponse.tutorialDetail?.let {

                        //Configure ExpireText
                        val startDate = convertLongToTime(it.loyaltyStartTime)
                        // Both times go through convertLongToTime, so they are read as
                        // milliseconds since the epoch and shown as dd/MM/yyyy.
                        val endDate = convertLongToTime(it.loyaltyEndTime)

                        // The resource takes three arguments; endDate fills both the second and
                        // the third.
                        val completeExpireDate =
                            getString(
                                R.string.new_loyalty_tutorial_expire_date_text,
                                startDate,
                                endDate,
                                endDate
                            )

                        // The resource text is parsed as HTML, so markup in it is rendered as
                        // styled text instead of being shown as tags.
                        binding.ExpireText.text = Html.fromHtml(completeExpireDate)

                        //Configure ConversionTableText

                        val currencySymbol =
                            Realm.getDefaultInstance().use { realm ->
                                WidgetUtil.getCurrencySymbolAsString(
                                    UserWalletDAO.getCurrentWallet(realm).walletCurrencyCode
                                )
                            }

                        // currencySymbol above comes from the current wallet's currency code, read
                        // inside a Realm instance that use closes afterwards; conversionPoints is
                        // the raw integer as text.
                        val conversionPoints = it.loyaltyConversionPoints.toString()
                        // Formats with the default locale and two decimals, then appends the
                        // symbol; for example 1.5 gives "1.50" (or "1,50" under a comma locale)
                        // followed by the symbol.
                        val conversionCredit =
                            "%.2f".format(it.loyaltyConversionCredit) + currencySymbol

                        // The plural form is picked by the point count, while the format arguments
                        // are the credit text first and the points second.
                        val conversionTableText =
                            resources.getQuantityString(
                                R.plurals.new_loyalty_tutorial_coversion_table_text,
                                it.loyaltyConversionPoints,
                                conversionCredit,
                                conversionPoints
                            )

                        // The same two values are reused below for the star card and the minimum
                        // spend.
                        binding.ConversionTableText.text = conversionTableText

                        //CONFIGURE OneStarNumber & costo minimo
                        binding.OneStarNumber.text = conversionPoints
                        binding.NecessaryExpense.text = conversionCredit

                        //variabilization of threashold
                        binding.catalogItemThreashold.text = it.loyaltyFirstCatalogItem.loyaltyCatalogItemPointThreshold.toString()

                        // ItemCost shows the same point threshold as catalogItemThreashold.
                        binding.ItemCost.text = "${it.loyaltyFirstCatalogItem.loyaltyCatalogItemPointThreshold}"

                        // Stays empty if the vm type matches none of the five companion codes; the
                        // card image is then also left unchanged.
                        var vmTypeName = ""

                        //varibilization of next product
                        if (it.loyaltyFirstCatalogItem.loyaltyCatalogItemType == "ONE_SHOT_GIFT") {
                            //free
                            val giftNum = it.loyaltyFirstCatalogItem.loyaltyCatalogItemGiftNum

                            // Codes 1 to 5 come from the companion object; WARM, COLD, MIXED and
                            // NON_FOOD use plurals chosen by giftNum, while SNACK uses a plain
                            // string.
                            when (it.loyaltyFirstCatalogItem.loyaltyCatalogItemVmType) {
                                WARM -> {
                                    vmTypeName = resources.getQuantityString(
                                        R.plurals.loyalty_name_one_shot_hot,
                                        giftNum,
                                        giftNum
                                    )
                                    binding.cardDetailImage.setImageResource(R.drawable.arg_coffee_big_icon)
                                }
                                COLD -> {
                                    vmTypeName = resources.getQuantityString(
                                        R.plurals.loyalty_name_one_shot_cold,
                                        giftNum,
                                        giftNum
                                    )
                                    binding.cardDetailImage.setImageResource(R.drawable.arg_cold_big_icon)
                                }
                                // The snack text takes no count, unlike the other gift types.
                                SNACK -> {
                                    vmTypeName =
                                        resources.getString(R.string.loyalty_name_one_shot_snack)
                                    binding.cardDetailImage.setImageResource(R.drawable.arg_snack_big_icon)
                                }
                                MIXED -> {
                                    vmTypeName =
                                        resources.getQuantityString(
                                            R.plurals.loyalty_name_one_shot_mixed,
                                            giftNum,
                                            giftNum
                                        )
                                    binding.cardDetailImage.setImageResource(R.drawable.arg_mix_big_icon)
                                }
                                NON_FOOD -> {
                                    vmTypeName = resources.getQuantityString(
                                        R.plurals.loyalty_name_one_shot_nofood,
                                        giftNum,
                                        giftNum
                                    )
                                    binding.cardDetailImage.setImageResource(R.drawable.arg_nofood_big_icon)
                                }
                            }

                            // Items of type ONE_SHOT_GIFT show the gift count and the type name;
                            // any other item type goes to the discount branch below.
                            binding.catalogItemName.text = getString(
                                R.string.loyalty_upper_card_desc_free,
                                giftNum,
                                vmTypeName
                            )

                        } else {
                            //discount
                            val discountNum = it.loyaltyFirstCatalogItem.loyaltyCatalogItemDiscountPerc

                            // The discount branch uses plain strings for every type and the same
                            // card images as the gift branch.
                            when (it.loyaltyFirstCatalogItem.loyaltyCatalogItemVmType) {
                                WARM -> {
                                    vmTypeName =
                                        resources.getString(R.string.loyalty_discount_hot)
                                    binding.cardDetailImage.setImageResource(R.drawable.arg_coffee_big_icon)
                                }
                                COLD -> {
                                    vmTypeName =
                                        resources.getString(R.string.loyalty_discount_cold)
                                    binding.cardDetailImage.setImageResource(R.drawable.arg_cold_big_icon)
                                }
                                SNACK -> {
                                    vmTypeName =
                                        resources.getString(R.string.loyalty_discount_snack)
                                    binding.cardDetailImage.setImageResource(R.drawable.arg_snack_big_icon)
                                }
                                MIXED -> {
                                    vmTypeName =
                                        resources.getString(R.string.loyalty_discount_mixed)
                                    binding.cardDetailImage.setImageResource(R.drawable.arg_mix_big_icon)
                                }
                                NON_FOOD -> {
                                    vmTypeName =
                                        resources.getString(R.string.loyalty_discount_non_food)
                                    binding.cardDetailImage.setImageResource(R.drawable.arg_nofood_big_icon)
                                }
                            }

                            // The discount percentage takes the place of the gift count, and every
                            // "|" in the type name is turned into "%" before it is shown.
                            binding.catalogItemName.text = getString(
                                R.string.loyalty_upper_card_desc_free,
                                discountNum,
                                vmTypeName.replace("|","%")
                            )
                        }
                    }
                }
            }
        }

    }

    /**
     * Builds the view's top in the ScrollView's content coordinates by adding the y of the view
     * and of each parent up to the ScrollView, then compares it with the visible rectangle. For
     * example, a visible rect of top 100 and bottom 900 and a view at 500 with height 200 gives
     * bottom 660, and 100 < 500 and 900 > 660 returns true.
     */
    fun ScrollView.isViewVisible(view: View): Boolean {
        val scrollBounds = Rect()
        // getDrawingRect gives the visible area in scrolled content coordinates, so its top
        // follows the scroll position.
        getDrawingRect(scrollBounds)

        var top = 0f
        var currentParent = view
        // The view must sit inside a ScrollView; if the walk reaches a parent that is not a View,
        // the cast throws.
        while (currentParent !is ScrollView) {
            top += currentParent.y
            currentParent = currentParent.parent as View
        }
        // Taking 40 px off the height lets the view count as visible when all but its last 40 px
        // are on screen.
        val bottom = top + view.height - 40f

        // Both tests are strict, so a view whose top sits exactly on the visible top edge is not
        // counted as visible.
        return scrollBounds.top < top && scrollBounds.bottom > bottom
    }

    /**
     * Reports that the survey was seen; the result is ignored and errors are only printed, so the
     * user never sees a failure here.
     */
    private fun sendSurveyStatusViewed(
        survey: TutorialDetailResponse.Survey,
        activity: Activity
    ) {
        val userId = UserDAO.getLoggedUserId()

        // The request runs on the IO scheduler and its result is delivered on the main thread.
        SmartVendingClient.updateSurveyStatus(
            activity,
            userId,
            survey.surveyId,
            SurveyStatus.VIEWED
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({}, { it.printStackTrace() })
    }

    /**
     * Called once per view from onViewCreated, after the binding exists.
     */
    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }

        binding.Step3ActivationText.setOnClickListener {
            val intent = Intent(activity, PrivacyPolicyActivity::class.java)
            // Opens the privacy policy for reading only and passes the current wallet brand as an
            // extra.
            intent.putExtra("HAVE_TO_ACCEPT", false)
            intent.putExtra(
                "WALLET_BRAND",
                UserWalletDAO.getCurrentWalletBrand()
            )
            startActivity(intent)
        }
    }

    /**
     * INVISIBLE keeps the toolbar's space in the layout while hiding it when LoyaltyInfoActivity
     * hosts this screen.
     */
    private fun checkLoyaltyInfo() {
        if (activity is LoyaltyInfoActivity) {
            binding.toolbar.visibility = View.INVISIBLE
        }
    }

    /**
     * Runs in the fragment's lifecycleScope, so the launched work is cancelled when the fragment
     * is destroyed.
     */
    private fun initialize() {
        lifecycleScope.launch {
            viewModel.initialize()
        }
    }

    //send survey result in a bad case
    fun sendSurveyResultBad(
        survey: SurveyModel,
        likertModel: RatingLikertModel,
        image: ImageView,
    ) {
        // Step one of the low-rating path: sends RATING_SENT with the rate and, on success, sends
        // the text in userFeedback as FEEDBACK_SENT. When offline it shows a full-screen error
        // whose retry calls this method again.
        if (NetworkConnectionMonitor.Network.isConnected) {

            val userId = UserDAO.getLoggedUserId()

            // survey.id here comes from the SurveyModel that showFeedbackDialog built from the
            // tutorial survey's surveyId.
            SmartVendingClient.updateSurveyStatus(
                requireActivity(),
                userId,
                survey.id,
                SurveyStatus.RATING_SENT,
                likertModel.rate
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    // Touch is blocked while the request runs; doOnTerminate and doOnError below
                    // turn it back on when the request ends either way.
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
                    // Connectivity is checked again at success time; if it dropped, neither the
                    // feedback nor the animation is sent or run.
                    if (NetworkConnectionMonitor.Network.isConnected) {

                        // sendFeedbackResult shows the success dialog itself, so this path shows
                        // it only after the feedback also succeeds.
                        sendFeedbackResult(requireActivity(), survey, userFeedback)

                        setSizeAnimator(image)
                    }
                }, {
                    it.printStackTrace()
                    AlertDialogManager.showGenericErrorAlert(requireActivity())
                })

        } else {
            // Offers retry and close; close passes no action, so the dialog just goes away.
            AlertDialogManager.showFullScreenErrorDialog(
                requireActivity(),
                R.string.generic_something_went_wrong_error,
                getString(R.string.no_connection_check_app_version),
                R.string.retry,
                {
                    // The retry repeats the whole rating request with the same rating, image and
                    // stored userFeedback.
                    sendSurveyResultBad(survey, likertModel, image)
                    setSizeAnimator(image)
                },
                R.string.generic_close,
                null
            )
        }
    }


    //send survey result in a good case
    fun sendSurveyResultGood(
        survey: TutorialDetailResponse.Survey,
        likertModel: RatingLikertModel,
        image: ImageView,
    ) {
        // High-rating path: sends RATING_SENT with the rate and, on success, shows the success
        // dialog with the survey's store-rating flag. Offline it shows the same retry dialog as
        // the low-rating path.
        if (NetworkConnectionMonitor.Network.isConnected) {
            val surveyModel =
                SurveyModel(
                    id = survey.surveyId,
                    shouldAskStoreRating = survey.requestStoreRating,
                    title = survey.surveyText,
                    message = "",
                    type = SurveyModel.SurveyType.LIKERT
                )
            val userId = UserDAO.getLoggedUserId()

            // Same request as in the low-rating path, but here no feedback request follows it.
            SmartVendingClient.updateSurveyStatus(
                requireActivity(),
                userId,
                survey.surveyId,
                SurveyStatus.RATING_SENT,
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
                    // activity is null once the fragment is detached, so a late result then shows
                    // no dialog.
                    activity?.let { host ->
                        showSurveySuccessDialog(
                            host,
                            survey.requestStoreRating
                        )
                    }
                }, {
                    // The error is printed, and a generic alert is shown only while an activity is
                    // still attached.
                    it.printStackTrace()
                    activity?.let { host -> AlertDialogManager.showGenericErrorAlert(host) }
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
     * Shows a non-cancelable thanks dialog at 75% width; its button dismisses it and, when
     * shouldAskStoreRating is true, asks for a store review.
     */
    private fun showSurveySuccessDialog(activity: Activity, shouldAskStoreRating: Boolean) {
        // A finishing activity cannot host a new dialog, so nothing is shown.
        if (activity.isFinishing) {
            return
        }

        // The layout is inflated with no parent because AlertDialog attaches it through setView.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_survey_success, null)
        val dialogBinding = DialogSurveySuccessBinding.bind(view)

        val okBtn = dialogBinding.closeBtn

        val dialog =
            AlertDialog.Builder(activity)
                .setCancelable(false)
                .setView(view)
                .show()

        dialog.adjustWidth(activity, 0.75f)

        // Dismissing comes first so the review prompt opens over the screen, not over this dialog.
        okBtn.setOnClickListener {
            dialog.dismiss()

            if (shouldAskStoreRating) {
                showStoreRating(activity)
            }
        }

    }

    //Show request to store rating
    private fun showStoreRating(activity: Activity) {
        // Picks the review route from the mobile service found on the device: GMS uses the in-app
        // review API, HMS opens the store page, and anything else does nothing.
        when (ServiceIndentificator.checkInstalledService(activity)) {
            CoreService.GMS -> {
                val manager = ReviewManagerFactory.create(activity)
                // requestReviewFlow is asynchronous; a failed request is dropped without any
                // message to the user.
                val request = manager.requestReviewFlow()
                request.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // We got the ReviewInfo object
                        val reviewInfo = task.result
                        // The review flow reports completion whether or not a review was left, so
                        // the empty listener below needs no branches.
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
            }
        }
    }

    /**
     * Opens this app's page through an appmarket URI; if no activity can handle it, the exception
     * is caught and nothing happens.
     */
    private fun reviewApp(activity: Activity) {
        try {
            val uri = Uri.parse("appmarket://details?id=com.renrafen.vending")
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            //try to open via HMS Store
            goToMarket.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // FLAG_ACTIVITY_NEW_TASK opens the store in its own task.
            activity.startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
        }
    }

    /**
     * Shows the feedback dialog for ratings 1 to 3; only pressing send there starts
     * sendSurveyResultBad, and closing it sends nothing.
     */
    private fun showFeedbackDialog(
        activity: Activity,
        survey: TutorialDetailResponse.Survey,
        likertModel: RatingLikertModel,
        image: ImageView,
    ) {
        // Wraps the tutorial survey in a SurveyModel so the low-rating and feedback requests can
        // use its id and store-rating flag.
        val surveyModel =
            SurveyModel(
                id = survey.surveyId,
                shouldAskStoreRating = survey.requestStoreRating,
                title = survey.surveyText,
                message = "",
                type = SurveyModel.SurveyType.LIKERT
            )
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_survey_feedback, null)
        val dialogBinding = DialogSurveyFeedbackBinding.bind(view)
        // The title and hint are set from the tutorial's own strings.
        dialogBinding.alertTitleTxt.text = getString(R.string.new_loyalty_tutorial_survey_feedback_title)
        with(dialogBinding) {
            feedbackEdt.hint = getString(R.string.new_loyalty_tutorial_survey_feedback_description)
            // Hint text is drawn black.
            feedbackEdt.setHintTextColor(resources.getColor(R.color.black))
        }

        val sendFeedbackBtn = dialogBinding.sendFeedbackBtn
        val closeImg = dialogBinding.closeImg
        val emojiTitleTxt = dialogBinding.emojiTitleTxt
        val feedbackEdt = dialogBinding.feedbackEdt

        // Not cancelable, so the close image or the send button are the only ways to leave it.
        val dialog =
            AlertDialog.Builder(activity)
                .setCancelable(false)
                .setView(view)
                .show()

        dialog.adjustWidth(activity, 0.75f)

        // Character.toChars turns the code point into one or two chars, so emoji above the 16-bit
        // range become a surrogate pair.
        emojiTitleTxt.text = String(Character.toChars(likertModel.emojiUnicode))
        // Starts disabled, since the field is empty when the dialog opens.
        sendFeedbackBtn.isEnabled = false

        // the send button is enabled only once some feedback has been typed
        feedbackEdt.addTextChangedListener(afterTextChanged = {
            sendFeedbackBtn.isEnabled = feedbackEdt.text.toString().isNotBlank()
        })


        closeImg.setOnClickListener {
            dialog.dismiss()
        }

        // The typed text is stored in userFeedback because sendSurveyResultBad reads it only
        // later, in its success callback.
        sendFeedbackBtn.setOnClickListener {
            dialog.dismiss()
            userFeedback = ""
            userFeedback = feedbackEdt.text.toString()
            userTypedFeedback = true
            sendSurveyResultBad(surveyModel, likertModel, image)
        }
    }


    //send feedback result
    private fun sendFeedbackResult(
        activity: Activity,
        surveyModel: SurveyModel,
        feedbackText: String,
    ) {
        // Sends the typed feedback as FEEDBACK_SENT after the rating has gone through;
        // connectivity is checked here with OSUtils, and if it fails a no-connection alert is
        // shown and no request is made.
        if (!OSUtils.hasInternetConnection(activity)) {
            AlertDialogManager.showNoConnectionAlert(activity)
            return
        }

        val userId = UserDAO.getLoggedUserId()
        // Only the feedback argument is named, so the rate is not sent again with this status.
        SmartVendingClient.updateSurveyStatus(
            activity,
            userId,
            surveyModel.id,
            SurveyStatus.FEEDBACK_SENT,
            feedback = feedbackText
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
                // Uses the store-rating flag carried by the SurveyModel from the feedback dialog.
                showSurveySuccessDialog(activity, surveyModel.shouldAskStoreRating)
            }, {
                it.printStackTrace()
                AlertDialogManager.showGenericErrorAlert(activity)
            })
    }

    /**
     * Reads time as milliseconds since the epoch; for example 0 gives "01/01/1970" in a UTC time
     * zone.
     */
    fun convertLongToTime(time: Long): String {
        val date = Date(time)
        // The pattern is applied in the device's default locale and time zone, so the shown day
        // follows the device's zone.
        val format = SimpleDateFormat("dd/MM/yyyy")
        return format.format(date)
    }


    /**
     * Doubles the tapped emoji over 500 ms, then hides the survey title and rating row and shows
     * the "feedback sent" block; offline it does nothing, so the survey stays usable.
     */
    private fun setSizeAnimator(imageView: ImageView) {

        if (NetworkConnectionMonitor.Network.isConnected) {

            imageView.animate()
                .scaleY(2F)
                .scaleX(2F)
                .setDuration(500)
                .withEndAction {
                    // The view can be destroyed during the animation, so the end action quits if
                    // the binding is gone.
                    val currentBinding = _binding ?: return@withEndAction
                    currentBinding.SatisfactionBottomSheetTitle.visibility = View.INVISIBLE
                    currentBinding.SatisfactionValueBlock.visibility = View.INVISIBLE
                    currentBinding.SatisfactionBottomSheetFeedbackSent.visibility = View.VISIBLE
                }
        }

    }

    /**
     * Builds a link-styled "click here" and puts it before the full-rules text and after the
     * cancel-loyalty text; the link's action depends on the host activity and on firstAccess.
     */
    private fun setUpClickHereLinks(firstAccess: Boolean) {
        // Inside LoyaltyInfoActivity the link goes back, while elsewhere it opens
        // LoyaltyInfoActivity, and does so only when firstAccess is true.
        if (activity is LoyaltyInfoActivity) {

            val clickHereText =
                SpannableString(resources.getString(R.string.new_loyalty_tutorial_click_here))
            val completeRulesText =
                SpannableString(resources.getString(R.string.new_loyalty_tutorial_complete_rules_text))
            val textColor = resources.getColor(R.color.colorPrimary)

            // Covers the whole "click here" text, so a tap on any part of it runs onClick.
            clickHereText.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        requireActivity().onBackPressed()
                    }

                    // super is not called, so the default link color is not applied either; the
                    // ForegroundColorSpan below sets the color.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }
                },
                0,
                clickHereText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            clickHereText.setSpan(
                ForegroundColorSpan(textColor),
                0,
                clickHereText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // Without LinkMovementMethod the TextViews would not pass taps to the ClickableSpan.
            binding.CompleteRulesText.movementMethod = LinkMovementMethod.getInstance()
            binding.UnsubscribtionText.movementMethod = LinkMovementMethod.getInstance()


            // Appending a SpannableString keeps its spans, so the same link works in both texts
            // built here.
            val completeRulesBuilder = SpannableStringBuilder()
            completeRulesBuilder.append(clickHereText)
            completeRulesBuilder.append(" ")
            completeRulesBuilder.append(completeRulesText)

            binding.CompleteRulesText.text = completeRulesBuilder

            //Configure UnsubcribtionText
            val cancelLoyaltyText =
                SpannableString(resources.getString(R.string.new_loyalty_tutorial_cancel_loyalty_description))


            // Here the link comes after the description, while in the rules text it comes first.
            val unsubscriptionBuilder = SpannableStringBuilder()

            unsubscriptionBuilder.append(cancelLoyaltyText)
            unsubscriptionBuilder.append(" ")
            unsubscriptionBuilder.append(clickHereText)


            // Both texts are rebuilt every time checkLoyalty emits, so the link always uses the
            // latest firstAccess value.
            binding.UnsubscribtionText.text = unsubscriptionBuilder

        } else {

            val clickHereText =
                SpannableString(resources.getString(R.string.new_loyalty_tutorial_click_here))
            val completeRulesText =
                SpannableString(resources.getString(R.string.new_loyalty_tutorial_complete_rules_text))
            val textColor = resources.getColor(R.color.colorPrimary)

            // The link is created even when firstAccess is false, but taps on it then do nothing.
            val clickSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (firstAccess) {
                        startActivity(Intent(requireActivity(), LoyaltyInfoActivity::class.java))
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }

            // Uses the same whole-text range and colour as the branch above; only the click action
            // differs.
            clickHereText.setSpan(
                clickSpan,
                0,
                clickHereText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            clickHereText.setSpan(
                ForegroundColorSpan(textColor),
                0,
                clickHereText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // Without LinkMovementMethod the TextViews would not pass taps to the ClickableSpan.
            binding.CompleteRulesText.movementMethod = LinkMovementMethod.getInstance()
            binding.UnsubscribtionText.movementMethod = LinkMovementMethod.getInstance()


            val completeRulesBuilder = SpannableStringBuilder()
            completeRulesBuilder.append(clickHereText)
            completeRulesBuilder.append(" ")
            completeRulesBuilder.append(completeRulesText)

            binding.CompleteRulesText.text = completeRulesBuilder

            //Configure UnsubcribtionText
            val cancelLoyaltyText =
                SpannableString(resources.getString(R.string.new_loyalty_tutorial_cancel_loyalty_description))


            // Built the same way as in the LoyaltyInfoActivity branch, with the cancel text
            // followed by the link.
            val unsubscriptionBuilder = SpannableStringBuilder()

            unsubscriptionBuilder.append(cancelLoyaltyText)
            unsubscriptionBuilder.append(" ")
            unsubscriptionBuilder.append(clickHereText)


            binding.UnsubscribtionText.text = unsubscriptionBuilder

        }
    }

    /**
     * The vm type codes 1 to 5 are compared with loyaltyCatalogItemVmType in both setText
     * branches, so they must match the values in the tutorial response.
     */
    companion object {
        const val TAG = "NewLoyaltyTutorialFragment"
        const val WARM = 1
        const val COLD = 2
        const val SNACK = 3
        const val MIXED = 4
        const val NON_FOOD = 5

        /**
         * Creates the fragment with no arguments; everything it shows is loaded through the view
         * model.
         */
        @JvmStatic
        fun newInstance() = NewLoyaltyTutorialFragment()
    }

}
