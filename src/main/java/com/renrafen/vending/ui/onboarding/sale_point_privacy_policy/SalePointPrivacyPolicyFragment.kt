package com.renrafen.vending.ui.onboarding.sale_point_privacy_policy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.binaryfork.spanny.Spanny
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentSalePointPrivacyPolicyBinding
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.manager.network.http.HttpManager
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.model.dto.WalletServices
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.entity.UserRealmEntity
import com.renrafen.vending.persistence.entity.WalletRealmEntity
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.ui.activity.PrivacyPolicyActivity
import com.renrafen.vending.ui.onboarding.sale_point_privacy_policy.adapters.WalletServicesAdapter
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.widget.custom.CustomTypefaceSpan
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.ViewUtil
import com.renrafen.vending.util.exceptions.UserNotFoundException
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import io.realm.Realm
import kotlinx.coroutines.launch

/**
 * Fragment that manages the flow for creating a wallet at a sale point, including privacy policy acceptance.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class SalePointPrivacyPolicyFragment : Hilt_SalePointPrivacyPolicyFragment() {

    private var _binding: FragmentSalePointPrivacyPolicyBinding? = null
    internal val args: SalePointPrivacyPolicyFragmentArgs by navArgs()

    // Binds the view model to the fragment.
    private val viewModel: SalePointPrivacyPolicyViewModel by viewModels()
    /**
     * Valid only between onCreateView and onDestroyView; accessing it outside that window throws.
     */
    private val binding get() = _binding!!

    // Setup the adapter for displaying wallet services.
    private val adapter: WalletServicesAdapter by lazy { WalletServicesAdapter(requireActivity()) }

    // Inflate the layout for this fragment
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSalePointPrivacyPolicyBinding.inflate(inflater, container, false)
        return binding.root
    }

    // Cleanup the binding reference when the view is destroyed.
    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not hold the destroyed view hierarchy.
        _binding = null
    }

    /**
     * Called immediately after onCreateView() has returned, but before any saved state has been restored into the view.
     * This method initializes the UI elements and tracks the analytics event.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Track analytics event for the onboarding wallet creation screen
        AnalyticsManager.getInstance(context).trackOnBoardingWalletCreation(activity)

        // Set up the UI
        setupUi()
        binding.createWallet.isEnabled = handleCreateWalletButton()

        // Setup listeners and handle view model initialization
        setupListeners()
        observeViewModel()
        initialize()

        // Fill in the services data for the wallet
        fillServicesData()
    }

    // Handle fragment resume logic.
    override fun onResume() {
        super.onResume()
        binding.createWallet.isEnabled = handleCreateWalletButton()
        // The HTTP registration is paired with unregisterHttp in onPause, so it is active only
        // while the fragment is resumed.
        viewModel.registerHttp(activity)

        // With a callfriend code, update the wallet right away while touches are disabled.
        args.callfriendCode?.let {
            ViewUtil.enableDisableTouchInView(requireActivity(), false)
            viewModel.updateWalletThirdPart(requireContext(), requireActivity())
        }
    }

    // Handle fragment pause logic.
    override fun onPause() {
        super.onPause()
        viewModel.unregisterHttp(activity)
    }

    /**
     * Observe the ViewModel for LiveData changes and handle UI updates accordingly.
     */
    private fun observeViewModel() {

        // Observe default ViewModel events
        observeViewModel(viewModel)

        // Make the link in the pre-privacy TextView clickable
        binding.prePrivacyTxt.movementMethod = LinkMovementMethod.getInstance()
        val spanClick: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                privacyClick()
            }

            // Left empty so the link keeps the colour, underline and font spans added below
            // instead of the default link styling.
            override fun updateDrawState(ds: TextPaint) {}
        }

        // Observe and update title, subtitle, and privacy policy text
        viewModel.title.observe(viewLifecycleOwner) { binding.title.text = it }
        viewModel.subtitle.observe(viewLifecycleOwner) { binding.subtitle.text = it }
        viewModel.privacyPolicy.observe(viewLifecycleOwner) {
            val linkColor = ForegroundColorSpan(resources.getColor(R.color.colorPrimary))
            val underline = UnderlineSpan()
            val customFontSpan =
                CustomTypefaceSpan(R.font.gilroy_regular, viewModel.context)

            // The trailing space separates the lead-in text from the appended link text.
            val spanny = Spanny(
                "${getString(R.string.sale_point_onboarding_pre_privacy_policy)} "
            ).append(
                it,
                linkColor,
                underline,
                customFontSpan,
                spanClick
            )
            binding.prePrivacyTxt.text = spanny
        }

        // Handle actions when the user accepts profiling
        viewModel.acceptProfilingNavigation.observe(viewLifecycleOwner) {
            // Without a scanned barcode the flow records onboarding status and navigates; with
            // one, the QR code is verified first and navigation is left to the view model.
            if (args.wsBarcode.isNullOrEmpty()) {
                try {
                    Realm.getDefaultInstance().use { uiRealm ->
                        val user = UserDAO.getUser(uiRealm)
                        // Registration status is recorded only on the onboarding path; user!!
                        // throws if no user is stored, which is not caught by the
                        // UserNotFoundException handler.
                        if (!args.notFromOnboarding) {
                            // Track user registration status
                            AnalyticsManager.getInstance(viewModel.context)
                                .logFirebaseOnBoardingStatus("ONBOARDING_LEGAL_CONTENT")
                            RealmManager.setUserRegistration(
                                user!!.userId,
                                "ONBOARDING_LEGAL_CONTENT"
                            )
                        }
                    }
                    // The event is consumed here only when the Realm block above finishes without
                    // throwing; getContentIfNotHandledOrReturnNull returns null once the content
                    // has been handled, so the same event cannot navigate twice.
                    it?.getContentIfNotHandledOrReturnNull()?.let {
                        // Navigate to accept profiling
                        val action =
                            SalePointPrivacyPolicyFragmentDirections.goToAcceptProfiling(
                                args.walletId
                            )
                        findNavController().navigate(action)
                    }
                } catch (e: UserNotFoundException) {
                    e.printStackTrace()
                }
                // This runs after the try/catch, so the navigation still happens when
                // UserNotFoundException skipped the block above; if the event was already consumed
                // there, this returns null and does nothing.
                it?.getContentIfNotHandledOrReturnNull()?.let {
                    // Navigate to accept profiling
                    val action =
                        SalePointPrivacyPolicyFragmentDirections.goToAcceptProfiling(
                            args.walletId
                        )
                    findNavController().navigate(action)
                }
            } else viewModel.apply {
                // The prefix is computed on the main thread before launching; the !! below holds
                // because this branch only runs for a non-empty barcode.
                val prefixQrCode = FormatUtil.getPrefixFromBarcode(args.wsBarcode)
                lifecycleScope.launch {
                    callVerifyQrCodeAfterPrivacy(
                        args.wsBarcode!!,
                        prefixQrCode
                    )
                }
            }
        }

        // Record the onboarding status and navigate to accept profiling
        viewModel.acceptProfilingNavigationWs.observe(viewLifecycleOwner) {
            try {
                Realm.getDefaultInstance().use { uiRealm ->
                    val user = UserDAO.getUser(uiRealm)
                    if (!args.notFromOnboarding) {
                        // Track user registration status
                        AnalyticsManager.getInstance(viewModel.context)
                            .logFirebaseOnBoardingStatus("ONBOARDING_LEGAL_CONTENT")
                        RealmManager.setUserRegistration(user!!.userId, "ONBOARDING_LEGAL_CONTENT")
                    }
                }
                it?.getContentIfNotHandledOrReturnNull()?.let {
                    // Navigate to accept profiling
                    val action =
                        SalePointPrivacyPolicyFragmentDirections.goToAcceptProfiling(
                            args.walletId
                        )
                    findNavController().navigate(action)
                }
            } catch (e: UserNotFoundException) {
                e.printStackTrace()
            }
            // Navigates when the try block threw UserNotFoundException before consuming the event;
            // otherwise the event is already handled and this is a no-op.
            it?.getContentIfNotHandledOrReturnNull()?.let {
                // Navigate to accept profiling
                val action =
                    SalePointPrivacyPolicyFragmentDirections.goToAcceptProfiling(
                        args.walletId
                    )
                findNavController().navigate(action)
            }
        }
    }

    /**
     * Opens the privacy policy when the user clicks on the link.
     */
    private fun privacyClick() {
        val i = Intent(activity, PrivacyPolicyActivity::class.java)
        i.putExtra("HAVE_TO_ACCEPT", false)
        i.putExtra(SalePointPrivacyPolicyFragment.WALLET_BRAND, args.walletId)
        handleClick(i)
    }

    /**
     * Initialize the privacy policy data by fetching user information.
     */
    private fun initialize() {
        lifecycleScope.launch {
            Realm.getDefaultInstance().use { uiRealm ->
                val loggedUser: UserRealmEntity? = RealmManager.getLoggedUser(uiRealm)
                // The view model is initialized only for a logged user that already has a
                // registration status; otherwise title, subtitle and policy text stay unset.
                if (loggedUser?.registrationStatus != null)
                    viewModel.initialize(args.walletBrand, args.walletId, context)
            }
        }
    }

    /**
     * Set up listeners for UI elements, including button clicks and navigation.
     */
    private fun setupListeners() {
        binding.walletServicesRv.adapter = adapter
        binding.toolbarPointSale.setNavigationOnClickListener {
            if (args.isFromCallfriendDirection) {
               goToCallFriendFragment()
            } else {
                requireActivity().onBackPressed()
            }
        }
        binding.createWallet.setOnClickListener {
            viewModel.updateWalletThirdPart(context, activity)
        }
        binding.privacyPolicySwitch.setOnCheckedChangeListener { _, _ ->
            binding.createWallet.isEnabled = handleCreateWalletButton()
        }
        binding.skipStepButton.setOnClickListener {
            AlertDialogManager.showNewAlertDialog(
                requireActivity(),
                Alert.SimpleWithMessage(
                    R.string.exit_alert_dialog_title,
                    getString(R.string.exit_alert_dialog_subtitle),
                    R.string.registration_cancel_button,
                    {
                        // Cancelling registration logs the user out; the continue action only
                        // dismisses the dialog.
                        HttpManager.getInstance().doRequest().doLogout(false)
                    },
                    R.string.generic_continue,
                    {}
                )
            )
        }

        binding.callfirendSingleWalletInsertCode.setOnClickListener {
            val action = SalePointPrivacyPolicyFragmentDirections.goToSingleWalletCallfriend()
            findNavController().navigate(action)
        }
    }

    /**
     * Set up the UI, including interactions with switches and buttons.
     */
    private fun setupUi() {
        // The privacy switch and its text are hidden, so the create button's enabled state does
        // not depend on the switch.
        binding.privacyPolicySwitch.visibility = View.INVISIBLE
        binding.prePrivacyTxt.visibility = View.INVISIBLE
        binding.callfirendSingleWalletCode.visibility = View.VISIBLE
        binding.callfirendSingleWalletInsertCode.visibility = View.VISIBLE
        handleToolbarIfSingleWallet()
        binding.createWallet.text = getString(R.string.generic_continue)
    }

    /**
     * The toolbar is hidden and its navigation listener replaced with a no-op; setupListeners runs
     * after this and sets its own listener again.
     */
    private fun handleToolbarIfSingleWallet() {
        binding.toolbarPointSale.visibility = View.INVISIBLE
        binding.toolbarPointSale.setNavigationOnClickListener {  }
    }

    // Handle back press events, including navigation between fragments.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val callback: OnBackPressedCallback =
            object : OnBackPressedCallback(true) {
                // With a callfriend origin, back returns to the redeem code screen carrying the
                // code; otherwise it pops to the wallet creation destination, keeping that
                // destination.
                override fun handleOnBackPressed() {
                    if (args.isFromCallfriendDirection) goToCallFriendFragment()
                    else findNavController().popBackStack(R.id.newWalletCreationDestination, false)
                }
            }
        // Registered with this fragment as lifecycle owner, so the callback is removed when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    /**
     * Fill in the wallet services data.
     */
    private fun fillServicesData() {
        Realm.getDefaultInstance().use { realm ->
            val walletByBrand: WalletRealmEntity = if (args.walletId == null) UserWalletDAO.getWalletByBrand(
                SharedPreferenceManager.get()
                    .getString("TMP_CALLFRIEND_WALLET_BRAND", ""), realm
            ) else UserWalletDAO.getWalletByBrand(args.walletId, realm)

            val walletServiceList = viewModel.getWalletServiceList(walletByBrand)
            // An extra blank entry is appended after the real services, so the list always holds
            // at least one item.
            walletServiceList.add(WalletServices("", "", true))
            adapter.submitItems(walletServiceList)
        }
    }

    /**
     * Navigate back to the call-a-friend screen.
     */
    private fun goToCallFriendFragment() {
        findNavController().run {
            // pass the callfriend redeem code to the previous back-stack entry
            previousBackStackEntry?.savedStateHandle?.set(
                "callfriendCode",
                args.callfriendCode
            )

            // false keeps the redeem code destination on the stack, so it becomes the visible
            // screen.
            popBackStack(R.id.callfriend_redeem_code_destination, false)
        }
    }

    /**
     * Handle click actions such as opening the privacy policy activity and checking network connectivity.
     */
    private fun handleClick(i: Intent) {
        // With no connection an error dialog offers a retry that calls this method again,
        // repeating the check until connected or closed.
        if (!NetworkConnectionMonitor.Network.isConnected) {
            val title = resources.getString(R.string.no_internet_connection)
            AlertDialogManager.showFullScreenErrorDialog(
                requireActivity(),
                R.string.notice_dialog_title,
                title,
                R.string.retry,
                { handleClick(i) },
                R.string.generic_close
            )
        } else {
            startActivity(i)
        }
    }

    /**
     * The "Create Wallet" button is always enabled.
     */
    private fun handleCreateWalletButton(): Boolean {
        // Always returns true, so every call site that sets isEnabled from this enables the
        // button.
        return true
    }

    /**
     * Companion object holding constants for various states and keys used across the fragment.
     */
    companion object {
        const val FROM_CALLFRIEND = "FROM_CALLFRIEND"
        const val NOT_FROM_ONBOARDING = "NOT_FROM_ONBOARDING"
        const val WALLET_BRAND = "WALLET_BRAND"
        const val WALLET_ID = "WALLET_ID"

        const val ONBOARDING_SINGLE_WALLET = "ONBOARDING_SINGLE_WALLET"
        const val FROM_NOTIFICATION_SINGLE_WALLET = "FROM_NOTIFICATION_SINGLE_WALLET"
        const val FROM_NOTIFICATION_MULTI_WALLET = "FROM_NOTIFICATION_MULTI_WALLET"
    }
}
