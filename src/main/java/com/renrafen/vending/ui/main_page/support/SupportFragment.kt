/*
 * Shows the support tab: it asks SupportViewModel to load tutorial data and, when the view model
 * posts a tutorial list, keeps the entries whose type is neither FAQ nor PROMO and fills up to
 * three fixed cards with text, image and a navigation action. Local data drives the rest of the
 * screen: the delete-profile subtitle uses the stored deletion date, and the history card appears
 * only when SupportHistoryManager reports tickets. Report, delete-profile, FAQ and all-arguments
 * clicks navigate through SupportFragmentDirections, while the history card starts an activity
 * behind a one-second click guard. handleTutorialItemClicked builds a list of tutorial types from
 * the current wallet and a preference, then opens either the slide tutorial directly or a chooser
 * screen. The binding exists only between onCreateView and onDestroyView, so every method that
 * reads binding must run inside that window.
 */
package com.renrafen.vending.ui.main_page.support

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.renrafen.vending.R
import com.renrafen.vending.databinding.SupportFragmentBinding
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.activity.SlideTutorialActivity
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.common_composable.cards.SupportHistoryCard
import com.renrafen.vending.ui.fragment.ChooseTutorialFragment
import com.renrafen.vending.ui.new_support_tab.model.TutorialListModel
import com.renrafen.vending.ui.new_support_tab.model.TutorialListModel.TutorialModel
import com.renrafen.vending.ui.support_requests_history.SupportHistoryManager
import com.renrafen.vending.ui.support_requests_history.SupportRequestHistoryActivity
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.ViewUtil
import dagger.hilt.android.AndroidEntryPoint
import io.realm.Realm
import kotlinx.coroutines.launch

/**
 * Passing BaseMvvmFragment to the Hilt annotation makes the generated Hilt_SupportFragment extend
 * it, so this class inherits base behaviour such as observeViewModel(viewModel).
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class SupportFragment : Hilt_SupportFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView so the fragment holds no view references
     * once its view is gone.
     */
    private var _binding: SupportFragmentBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, for example from a listener or
     * observer that fires outside the view lifecycle.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to this fragment by viewModels(), so it survives configuration changes but not
     * removal of the fragment.
     */
    private val viewModel: SupportViewModel by viewModels()

    /**
     * Elapsed-realtime of the last accepted history-card click; the starting value 0 lets the
     * first click pass.
     */
    private var mLastClickTime: Long = 0

    /**
     * Tutorials shown as cards, in the order received; setUpTutorial replaces it on each call, and
     * the all-arguments click passes it on as a TutorialListModel.
     */
    var specialTutorial: MutableList<TutorialModel> = ArrayList()


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = SupportFragmentBinding.inflate(inflater, container, false)
        ViewUtil.enableDisableTouchInView(requireActivity(), true)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps the old view hierarchy from being retained while the
        // fragment sits on the back stack.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.getInstance(context).trackOnBoardingWalletPermissionMarketing(activity)
        // Runs on every return to the foreground; the launch does not block onResume, and results
        // arrive through the LiveData observed in observeViewModel.
        initialize()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsManager.getInstance(context).trackOnBoardingWalletPermissionMarketing(activity)
        initialize()
        setupListeners()
        // Must run after the view exists because the observers use viewLifecycleOwner, which is
        // only valid between onCreateView and onDestroyView.
        observeViewModel()
        setUpUi()
    }

    /**
     * A null list or null tutorialList leaves the screen untouched; otherwise the FAQ container is
     * shown even if every entry is filtered out. Example: types [FAQ, STARS, PROMO, FRIDGE] keep
     * [STARS, FRIDGE], show the search category text and call setUpCards(2).
     */
    fun setUpTutorial(list: TutorialListModel?) {

        var size: Int

        val tutorialList: List<TutorialModel>? = list?.tutorialList

        // A fresh list on each call, so a repeated load does not append to the tutorials kept from
        // an earlier one.
        specialTutorial = ArrayList<TutorialModel>()

        if (tutorialList != null) {
            binding.faqContainer.visibility = VISIBLE
            for (model in tutorialList) {
                // The comparison is exact and case-sensitive against the raw tutorialType string.
                if (model.tutorialType != "FAQ" && model.tutorialType != "PROMO") {
                    specialTutorial.add(model)
                }
            }
            if (specialTutorial.isNotEmpty()){
                binding.SearchCategoryText.visibility = VISIBLE
                size = specialTutorial.size
                if (size > 0) {
                    setUpCards(size)
                }
            }

        }
    }

    /**
     * Makes the container visible, then binds text, image and click navigation for one tutorial
     * type; a type matching no constant leaves the card visible without setting its text, image or
     * listener.
     */
    private fun setCard(container: ConstraintLayout, image: ImageView, text: TextView, type: String) {

        container.visibility = VISIBLE

        when (type) {
            ONLINE_RECHARGE -> {
                text.text = this.getString(R.string.online_recharge_tutorial_card_text)
                image.setImageResource(R.drawable.arg_option_card)
                // findNavController is resolved at click time, so the navigation uses whichever
                // controller hosts the fragment when the user taps.
                container.setOnClickListener {
                    val directions = SupportFragmentDirections.goToOnlineRechargeTutorial()
                    findNavController().navigate(directions)
                }
            }
            GIFT_CARD -> {
                text.text = this.getString(R.string.gift_card_tutorial_card_text)
                image.setImageResource(R.drawable.ic_arg_welfare_coupon_big_icon)
                container.setOnClickListener {
                    val directions = SupportFragmentDirections.goToGiftCardTutorial()
                    findNavController().navigate(directions)
                }
            }
            CONNECTION -> {
                text.text = this.getString(R.string.connection_tutorial_card_text)
                image.setImageResource(R.drawable.mp_modulo_nfc_card_tutorial)
                container.setOnClickListener {
                    val directions = SupportFragmentDirections.goToConnectionTutorial()
                    findNavController().navigate(directions)
                }
            }
            CALL_FRIEND -> {
                text.text = this.getString(R.string.call_friend_tutorial_card_text)
                image.setImageResource(R.drawable.ic_mp_invite_friends)
                container.setOnClickListener {
                    val directions = SupportFragmentDirections.goToCallFriendTutorial()
                    findNavController().navigate(directions)
                }
            }
            PROMO -> {
                text.text = this.getString(R.string.promo_tutorial_card_text)
                image.setImageResource(R.drawable.arg_option_promo)
                container.setOnClickListener {
                    val directions = SupportFragmentDirections.goToPromoTutorial()
                    findNavController().navigate(directions)
                }
            }
            STARS -> {
                text.text = this.getString(R.string.new_loyalty_tutorial_card_text)
                image.setImageResource(R.drawable.mp_stars_tutorial_card)
                container.setOnClickListener {
                    val directions = SupportFragmentDirections.goToLoyaltyTutorial()
                    findNavController().navigate(directions)
                }
            }
            FRIDGE -> {
                text.text = this.getString(R.string.fridge_tutorial_card_text)
                image.setImageResource(R.drawable.arg_generalvm_big_icon)
                container.setOnClickListener {
                    val directions = SupportFragmentDirections.goToFridgeTutorial()
                    findNavController().navigate(directions)
                }
            }
        }

    }

    /**
     * number is the count of kept tutorials; 1, 2 and 3 fill exactly that many cards, and anything
     * else fills three cards and adds the all-arguments entry. Example: five tutorials fill cards
     * 1 to 3 from indices 0 to 2 and show the container that leads to the full list. The caller
     * passes only values above 0.
     */
    private fun setUpCards(number: Int) {

        when (number) {
            1 -> {
                setCard(
                    binding.card1,
                    binding.card1image,
                    binding.card1name,
                    specialTutorial[0].tutorialType
                )
            }
            2 -> {
                // Separator count rises with the cards shown: one for two cards, two for three,
                // three when the all-arguments entry is added.
                binding.LineSeparator1.visibility = VISIBLE
                setCard(
                    binding.card1,
                    binding.card1image,
                    binding.card1name,
                    specialTutorial[0].tutorialType
                )
                setCard(
                    binding.card2,
                    binding.card2image,
                    binding.card2name,
                    specialTutorial[1].tutorialType
                )
            }
            3 -> {
                binding.LineSeparator1.visibility = VISIBLE
                binding.LineSeparator2.visibility = VISIBLE
                setCard(
                    binding.card1,
                    binding.card1image,
                    binding.card1name,
                    specialTutorial[0].tutorialType
                )
                setCard(
                    binding.card2,
                    binding.card2image,
                    binding.card2name,
                    specialTutorial[1].tutorialType
                )
                setCard(
                    binding.card3,
                    binding.card3image,
                    binding.card3name,
                    specialTutorial[2].tutorialType
                )
            }
            else -> {
                // This entry is the only route to tutorials beyond the first three, through the
                // click listener set in setupListeners.
                binding.tutorialAllArgumentsContainer.visibility = VISIBLE
                binding.LineSeparator1.visibility = VISIBLE
                binding.LineSeparator2.visibility = VISIBLE
                binding.LineSeparator3.visibility = VISIBLE
                setCard(
                    binding.card1,
                    binding.card1image,
                    binding.card1name,
                    specialTutorial[0].tutorialType
                )
                setCard(
                    binding.card2,
                    binding.card2image,
                    binding.card2name,
                    specialTutorial[1].tutorialType
                )
                setCard(
                    binding.card3,
                    binding.card3image,
                    binding.card3name,
                    specialTutorial[2].tutorialType
                )
            }
        }


    }

    private fun observeViewModel() {
        // Delegates to BaseMvvmFragment with this view model before adding the two observers
        // specific to this screen; both are bound to viewLifecycleOwner so they stop when the
        // binding is cleared.
        super.observeViewModel(viewModel)
        viewModel.setTutorialCards.observe(viewLifecycleOwner, { toHandle ->
            if (toHandle != null) {
                // Cards are rebuilt only when getContentIfNotHandledOrReturnNull returns non-null
                // content.
                toHandle.getContentIfNotHandledOrReturnNull()?.let {
                    setUpTutorial(it)
                }
            }
        })
        viewModel.backToHome.observe(viewLifecycleOwner,
            { toHandle ->
                if (toHandle != null) {
                    if (toHandle.getContentIfNotHandledOrReturnNull() != null) {
                        // Any non-null content triggers navigation to the home destination; the
                        // content itself is not otherwise used.
                        findNavController().navigate(R.id.homePage)
                    }
                }
            }
        )
    }

    private fun initialize() {
        // Launched in lifecycleScope, so the work is cancelled if the fragment is destroyed while
        // it runs.
        lifecycleScope.launch {
            viewModel.initialize()
        }
    }

    /**
     * Reads local data on the main thread; the subtitle and history visibility are set only when
     * the view is created, not on resume.
     */
    private fun setUpUi() {
        binding.apply {
            if (UserDAO.getDeleteAccountDate() != null) {
                // The date is read again after the null check, formatted, and inserted into the
                // placeholder of the subtitle format string.
                val deleteAccountDate: Long = UserDAO.getDeleteAccountDate()
                val finalDate = FormatUtil.getFormatStringForUpdateNotificationDetail(deleteAccountDate)
                deleteProfileSubtitle.text = String.format(getString(R.string.delete_profile_page_subtitle_with_date), finalDate)
            } else deleteProfileSubtitle.text = getString(R.string.delete_profile_card_subtitle)

            if (SupportHistoryManager.wallethasTicketHistory()) {
                supportHistoryContainer.visibility = VISIBLE
                // setContent installs a Compose UI; the card's click callback goes through
                // openReportHistory and its click guard.
                historyCard.setContent {
                    SupportHistoryCard { openReportHistory() }
                }
            } else supportHistoryContainer.visibility = GONE
        }
    }

    private fun setupListeners() {
        binding.apply {
            reportCard.setOnClickListener {
                val directions = SupportFragmentDirections.goToSelectReportFragment()
                findNavController().navigate(directions)
            }
            deleteProfileCard.setOnClickListener {
                val directions = SupportFragmentDirections.goToDeleteProfile()
                findNavController().navigate(directions)
            }
            faqContainer.setOnClickListener {
                // A null tutorial list from the view model makes this click do nothing.
                val model = viewModel.returnTutorialList()
                if (model != null) {
                    val directions = SupportFragmentDirections.goToSupportFaq(model)
                    findNavController().navigate(directions)
                }
            }
            tutorialAllArgumentsContainer.setOnClickListener {
                if (specialTutorial != null) {
                    // Wraps the filtered list, so the all-arguments page receives only non-FAQ,
                    // non-PROMO tutorials.
                    val model = TutorialListModel(specialTutorial)
                    val directions = SupportFragmentDirections.goToAllArgumentPage(model)
                    findNavController().navigate(directions)
                }
            }
        }
    }

    private fun openReportHistory() {
        // Example: a click at 10500 ms after one accepted at 10000 ms is ignored, one at 11000 ms
        // opens the history; ignored clicks do not move mLastClickTime.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return
        mLastClickTime = SystemClock.elapsedRealtime()
        requireContext().let { context -> startActivity(Intent(context, SupportRequestHistoryActivity::class.java)) }
    }

    /**
     * Public entry point that calls requireActivity and findNavController, so it must be invoked
     * while the fragment is attached and has a view.
     */
    fun handleTutorialItemClicked() {
        // Always starts with APP_TYPE. Further entries are added for wallet features and the
        // social-state preference.
        val typeTutorial = arrayListOf<Int>()
        typeTutorial.add(ChooseTutorialFragment.APP_TYPE)
        // use closes the Realm instance once the wallet flags are read; a null current wallet adds
        // no wallet-based type.
        Realm.getDefaultInstance().use { realm ->
            UserWalletDAO.getCurrentWallet(realm).let { currentWallet ->
                if (currentWallet?.walletHasLoyaltySession == true) {
                    // add STARS TAB TUTORIAL
                    typeTutorial.add(ChooseTutorialFragment.LOYALTY_TYPE)
                }
                if (currentWallet?.walletHasTake5Service == true) {
                    // add TAKE 5 TAB TUTORIAL
                    typeTutorial.add(ChooseTutorialFragment.TAKE5_TYPE)
                }
                if (currentWallet?.walletHasCallFriendSession == true) {
                    // add CALL_FRIEND TAB TUTORIAL
                    typeTutorial.add(ChooseTutorialFragment.CALLFRIEND)
                }
            }
        }
        // Any value other than 999 adds SOCIAL_TYPE. This includes the default 0 used when the key is
        // absent.
        if (SharedPreferenceManager.get()
                .getInt("SOCIAL_STATE", 0) != 999
        ) {
            typeTutorial.add(ChooseTutorialFragment.SOCIAL_TYPE)
        }
        // Size 1 means only the base entry APP_TYPE was added. In that case the slide tutorial opens
        // directly. With more entries, a chooser is shown.
        if (typeTutorial.size == 1) {
            // The connectivity check guards only the direct slide-tutorial path; the chooser path
            // navigates without it.
            if (!OSUtils.hasInternetConnection(requireActivity())) {
                val genericInternetError = getString(R.string.error_no_internet_connection)
                AlertDialogManager.showNewAlertDialog(
                    requireActivity(),
                    Alert.FullscreenWithMessage(
                        R.string.notice_dialog_title, genericInternetError, R.string.generic_close,
                        null, null, null
                    )
                )
                return
            }

            val intent = Intent(requireActivity(), SlideTutorialActivity::class.java)
            intent.putExtra("SCREEN_TYPE", "APP_TUTORIAL")
            // Any result from SlideTutorialActivity returns to this fragment's onActivityResult
            // with request code 9.
            startActivityForResult(intent, 9)
        } else {
            val fragment = ChooseTutorialFragment.newInstance(typeTutorial)
            val bundle = Bundle()
            // The list reaches the goToTutorial destination under ARG_TYPES_LIST in the order
            // built above, with APP_TYPE first.
            bundle.putIntegerArrayList(ARG_TYPES_LIST, typeTutorial)
            findNavController().navigate(R.id.goToTutorial, bundle)
        }
    }

    /**
     * The card type constants must equal the tutorialType strings in the received list, since
     * setCard matches them exactly.
     */
    companion object {
        private const val ONLINE_RECHARGE = "ONLINE_RECHARGE"
        private const val GIFT_CARD = "GIFT_CARD"
        private const val CONNECTION = "CONNECTION"
        private const val CALL_FRIEND = "CALL_FRIEND"
        private const val PROMO = "PROMO"
        private const val STARS = "STARS"
        private const val FRIDGE = "FRIDGE"

        /**
         * Bundle key under which handleTutorialItemClicked passes the type list to the tutorial
         * chooser destination.
         */
        private const val ARG_TYPES_LIST = "tutorial_types_list"
        fun newInstance() = SupportFragment()
    }
}
