/*
 * Runs the account-deletion screen. If a deletion date is stored locally, it shows that date and
 * only the revoke button; otherwise it shows the first-time info text with proceed and cancel.
 * Button taps start view-model calls in coroutines. The fragment observes the view model's
 * one-shot success events, logs an analytics event, and shows a full-screen confirmation dialog.
 * Closing that dialog re-reads the stored state so the buttons match the new status. Every view
 * access goes through the binding set in onCreateView, so the other methods must run after it.
 */
package com.renrafen.vending.ui.main_page.delete_profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.renrafen.vending.R
import com.renrafen.vending.databinding.DeleteProfileFragmentBinding
import com.renrafen.vending.manager.CrashlyticsManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.exceptions.UserNotFoundException
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents
import com.renrafen.vending.util.logger.logdatamodel.DeleteAccountLogData
import dagger.hilt.android.AndroidEntryPoint
import io.realm.Realm
import kotlinx.coroutines.launch

/**
 * Hilt generates Hilt_DeleteProfileFragment as a subclass of BaseMvvmFragment, so extending it
 * provides both injection and the base fragment behaviour.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class DeleteProfileFragment : Hilt_DeleteProfileFragment() {

    private var _binding: DeleteProfileFragmentBinding? = null
    /**
     * Throws if read before onCreateView has set the backing field.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to this fragment, so the same view model survives view recreation within it.
     */
    internal val viewModel: DeleteProfileViewModel by viewModels()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = DeleteProfileFragmentBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        setUpListeners()

        handleInfoDateTextAndUI()
    }

    private fun observeViewModel() {
        // Lets the base class attach its shared observers before the screen-specific ones.
        super.observeViewModel(viewModel)

        viewModel.noConnection.observe(viewLifecycleOwner) {
            viewModel.fullScreenManager.showNoConnectionFullScreen(
                    this,
                    { it.first() },
                    { it.second() })
        }

        viewModel.navigateToSuccess.observe(viewLifecycleOwner) {
            // Content is taken only if not yet handled, so the dialog and log entry appear once
            // per event even if the observer re-attaches.
            it.getContentIfNotHandledOrReturnNull()?.let { requestDate ->
                EventsLog.logEvent(
                    LoggableEvents.Events.DELETE_ACCOUNT,
                    DeleteAccountLogData("CONFIRMED")
                )
                val detail = FormatUtil.getFormatStringForUpdateNotificationDetail(requestDate)
                AlertDialogManager.showFullScreenCheckDialog(
                    requireActivity(),
                    R.string.request_sent_title,
                    String.format(getString(R.string.request_sent_message), detail),
                    R.string.generic_close,
                    { handleInfoDateTextAndUI() }
                )
            }
        }

        viewModel.navigateToRevokeSuccess.observe(viewLifecycleOwner) {
            it.getContentIfNotHandledOrReturnNull()?.let {
                EventsLog.logEvent(
                    LoggableEvents.Events.DELETE_ACCOUNT,
                    DeleteAccountLogData("CANCELED")
                )
                AlertDialogManager.showFullScreenCheckDialog(
                    requireActivity(),
                    R.string.operation_succedeed,
                    getString(R.string.revoke_deletion_success_message),
                    R.string.generic_close,
                    { handleInfoDateTextAndUI() }
                )
            }
        }
    }

    /**
     * The two branches are mutually exclusive. For example, a stored date gives the date text and
     * only the revoke button, while a null date gives the threshold text with proceed and cancel.
     */
    internal fun handleInfoDateTextAndUI() {
        val deleteDate = UserDAO.getDeleteAccountDate()

        deleteDate?.let {
            val detail = FormatUtil.getFormatStringForUpdateNotificationDetail(deleteDate)

            binding.deletionTimeText.text = String.format(getString(R.string.delete_profile_info_text_deletion_date), detail)

            binding.cancelButton.visibility = View.GONE
            binding.proceedButton.visibility = View.GONE
            binding.revokeButton.visibility = View.VISIBLE

        }

        if (deleteDate == null) {
            // use closes the Realm instance once the user has been read.
            Realm.getDefaultInstance().use { realm ->
                try {
                    val userBean = UserDAO.getUser(realm)
                    binding.deletionTimeText.text = String.format(
                        getString(R.string.delete_profile_first_info_text),
                        userBean.accountDeletionThreshold)
                } catch (e: UserNotFoundException) {
                    e.printStackTrace()
                    CrashlyticsManager.reportException(e)
                }
            }
            binding.cancelButton.visibility = View.VISIBLE
            binding.proceedButton.visibility = View.VISIBLE
            binding.revokeButton.visibility = View.GONE
        }
    }

    private fun setUpListeners() {
        binding.toolbar.setOnClickListener {
            requireActivity().onBackPressed()
        }
        binding.cancelButton.setOnClickListener {
            requireActivity().onBackPressed()
        }

        binding.proceedButton.setOnClickListener {
            // The coroutine is tied to the fragment's lifecycle and is cancelled when the fragment
            // is destroyed.
            lifecycleScope.launch {
                viewModel.deleteProfile(requireContext())
            }
        }

        binding.revokeButton.setOnClickListener {
            // launchWhenCreated suspends the block while the lifecycle is below CREATED.
            lifecycleScope.launchWhenCreated {
                viewModel.revokeDeletion(requireContext())
            }
        }
    }
}
