/*
 * Shows the account menu and sends each card tap to a navigation action, a separate activity or a
 * view-model call. onViewCreated sets up the click listeners first, then subscribes to the view
 * model's LiveData, and finally launches viewModel.initialize. The view model's emissions set card
 * visibility, show a notice dialog, end the session through MainPageActivity, navigate, or open a
 * no-connection screen. Results that come back from the transaction history screen start further
 * navigation.
 */
package com.renrafen.vending.ui.main_page.account

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentAccountBinding
import com.renrafen.vending.manager.eventbus.BusManager
import com.renrafen.vending.ui.activity.DiscountsAndPromoActivity
import com.renrafen.vending.ui.activity.MainPageActivity
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.callfriend.CallfriendActivity
import com.renrafen.vending.ui.payment_methods.PaymentMethodsActivity
import com.renrafen.vending.ui.transaction_history.NewTransactionHistoryActivity
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseMvvmFragment::class)
class AccountFragment : Hilt_AccountFragment(){
    private var _binding: FragmentAccountBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding. Every use here runs from onViewCreated
     * onward or from click listeners set there.
     */
    private val binding get() = _binding!!

    private val viewModel: AccountViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpListeners()
        observeViewModel()
        initialize()
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)
        binding.versionValue.text = "4.2.0"

        // The Triple holds visibility values for three cards in a fixed order. For example,
        // Triple(VISIBLE, GONE, VISIBLE) hides only the callfriend card.
        viewModel.setAccountCards.observe(viewLifecycleOwner) {
            binding.contactlessDeviceCard.visibility = it.first
            binding.callfriendCard.visibility = it.second
            binding.paymentMethodsCard.visibility = it.third
        }

        // The dialog opens on every emission, and the emitted value is ignored. The button
        // callback is empty, so tapping OK only closes the dialog.
        viewModel.showTransactionNotSendDialog.observe(viewLifecycleOwner) {
            AlertDialogManager.showNewAlertDialog(
                activity = requireActivity(),
                alert = Alert.SimpleWithMessage(
                    titleRes = R.string.notice_dialog_title,
                    message = resources.getString(R.string.transaction_not_yet_sent_message),
                    buttonRes = R.string.ok,
                    {},
                    null,
                    null)
            )
        }

        viewModel.doLogout.observe(viewLifecycleOwner) {
            // The block runs only when the wrapper returns non-null content. The content itself is
            // not used.
            it.getContentIfNotHandledOrReturnNull()?.let {
                // If the host is any other activity, the event is consumed and nothing happens.
                if (activity is MainPageActivity) {
                    (activity as MainPageActivity).doLogout(false)
                }
            }
        }
        viewModel.logoutError.observe(viewLifecycleOwner) {
            it.getContentIfNotHandledOrReturnNull()?.let {
                // Shows a session-expired toast and then logs out locally in the same way as
                // doLogout. Both happen only when the host is MainPageActivity.
                if (activity is MainPageActivity) {
                    Toast.makeText(context, context?.getString(R.string.session_expired), Toast.LENGTH_LONG).show()
                    (activity as MainPageActivity).doLogout(false)
                }
            }
        }

        viewModel.navigate.observe(viewLifecycleOwner) {
            it.getContentIfNotHandledOrReturnNull()?.let {
                // The destination is whatever the view model emitted. This fragment does not check
                // it.
                findNavController().navigate(it)
            }
        }

        viewModel.noConnection.observe(viewLifecycleOwner) {
            // onRetry calls the pair's second element, so a retry reruns the failed action.
            viewModel.fullScreenManager.showNoConnectionFullScreen(
                fragment = this@AccountFragment,
                onClose = null,
                onRetry = { it.second() }
            )
        }
    }
    private fun initialize() {
        // Runs in the fragment's lifecycleScope, so it is cancelled when the fragment is
        // destroyed.
        lifecycleScope.launch {
            viewModel.initialize()
        }
    }
    private fun setUpListeners() {
        binding.profileCard.setOnClickListener { goToProfileSection() }
        binding.paymentMethodsCard.setOnClickListener { goToPaymentMethods() }
        binding.contactlessDeviceCard.setOnClickListener { goToNfcCard() }
        binding.callfriendCard.setOnClickListener { goToCallfriend() }
        binding.transactionCard.setOnClickListener { goToTransactionHistory() }
        binding.settingsCard.setOnClickListener { goToSettings() }
        binding.privacyCard.setOnClickListener { goToPrivacy() }
        // The tap launches a coroutine, and the logout runs inside it.
        binding.logoutCard.setOnClickListener { lifecycleScope.launch { doLogoutOnServer() } }
        binding.securityCard.setOnClickListener { goToSecuritySection() }
    }

    private fun goToSecuritySection() {
        val action = AccountFragmentDirections.goToSecurity()
        findNavController().navigate(action)
    }

    private fun goToProfileSection() {
        val action = AccountFragmentDirections.goToProfile()
        findNavController().navigate(action)

    }
    private fun goToPaymentMethods() {
        startActivity(Intent(requireContext(), PaymentMethodsActivity::class.java))
    }
    private fun goToNfcCard() {
        // The view model picks the NFC destination, so it is given both the context and the
        // activity.
        viewModel.getNfcCardNavigation(requireContext(), requireActivity())
    }
    private fun goToCallfriend() {
        // The extra ACTION_TYPE=SEND_CODE is passed to CallfriendActivity.
        startActivity(Intent(requireContext(), CallfriendActivity::class.java).putExtra("ACTION_TYPE", "SEND_CODE"))
    }
    // Result codes returned by the transaction history screen
    private val startTransactionHistory =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == 145) {
                (requireActivity() as? MainPageActivity)?.let {
                    // Runs only when result code 145 arrives and the host is a MainPageActivity.
                    // The activity is put on the event bus before micro credit opens.
                    BusManager.getInstance().register(it)
                    it.goToMicroCredit()
                }
            }
            else if (result.resultCode == 150){
                // Result code 150 reuses the same navigation action as the settings card.
                goToSettings()
            }
            else if (result.resultCode == 147) {
                // Result code 147 opens discounts and promos with a plain startActivity. Any other
                // result code, including a cancel, does nothing.
                val intent = Intent(requireContext(), DiscountsAndPromoActivity::class.java)
                startActivity(intent)
            }
        }
    private fun goToTransactionHistory() {
        val intent = Intent(requireContext(), NewTransactionHistoryActivity::class.java)
        // Uses the launcher registered as a property initializer. registerForActivityResult must
        // be called before the fragment reaches STARTED.
        startTransactionHistory.launch(intent)
    }
    private fun goToSettings() {
        val action = AccountFragmentDirections.goToSettings()
        findNavController().navigate(action)
    }

    private fun goToPrivacy() {
        // The view model builds the privacy and terms intent. It is started with request code 19
        // through the older startActivityForResult API.
        startActivityForResult(viewModel.getPrivacyAndTermsIntent(requireContext()), 19)
    }

   fun doLogoutOnServer() {
       // Passes the fragment's context to the view model. Calls requireContext, so it throws if
       // the fragment is not attached.
       viewModel.doLogoutOnServer(requireContext())
   }
}
