/*
 * Shows the detail screen for an NFC card-bind notification and lets the user accept or refuse it.
 * The notification comes either from navigation arguments or from a load by id, and the view
 * model's setUpLayout event fills the views. Accept and refuse clicks run the base class's click
 * actions, and the overrides send "ACCEPTED" or "REFUSED" to the view model. Its accepted and
 * refused observers then lock the buttons and set the flags that the toolbar back handler turns
 * into an activity result.
 */
package com.renrafen.vending.ui.notificationDetail.nfc_bind_notification_detail

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentNfcBindNotificationDetailBinding
import com.renrafen.vending.model.singlerow.NotificationDetail
import com.renrafen.vending.ui.notificationDetail.NewNotificationDetailActivity
import com.renrafen.vending.util.FormatUtil
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Hilt generates Hilt_NfcBindNotificationDetailFragment extending BaseNotificationFragment, which
 * is why the class extends the generated name.
 */
@AndroidEntryPoint(BaseNotificationFragment::class)
class NfcBindNotificationDetailFragment : Hilt_NfcBindNotificationDetailFragment() {

    private val args: NfcBindNotificationDetailFragmentArgs by navArgs()
    /**
     * Set only after an accept or refuse outcome is observed, and gates whether a result intent is
     * returned on back navigation.
     */
    private var isListToBeUpdated = false
    /**
     * Defaults to true, so when the list is updated only an observed refusal makes it false.
     */
    private var isNotificationAccepted = true
    private var _binding: FragmentNfcBindNotificationDetailBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    private val viewModel: NfcBindNotificationDetailViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToParent is false because the fragment manager adds the returned root view itself.
        _binding = FragmentNfcBindNotificationDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)


        // use the passed notification if present, otherwise load it by id
        if (args.notification!= null)
        {
            // The !! is needed because args is a delegated property, so the null check above
            // cannot smart-cast it.
            val notification = args.notification!!
            viewModel.initNotification(notification)
        }
        else
        {
            // Runs in lifecycleScope, so the load is cancelled if the fragment is destroyed.
            lifecycleScope.launch{
                viewModel.getDetailInfo(
                    args.notificationId,
                    requireActivity(),
                )
            }
        }

        setUpListeners()
        observeViewModel()

    }



    private fun setUpListeners() {
        binding.toolbar.setNavigationOnClickListener {
            // Clicks do nothing when the host activity is any other type.
            if (requireActivity() is NewNotificationDetailActivity){
                if (args.notification != null){
                    if (isListToBeUpdated) {
                        val resultIntent = Intent()
                        // Example: a non-priority notification with a welfareProfileId that was
                        // refused returns NOTIFICATION_ACCEPTED=false and NOTIFICATION_READ=false.
                        // Accepted, or with no welfareProfileId, it returns only
                        // NOTIFICATION_READ=true. A priority one returns only the accepted flag.
                        // Every case also adds NOTIFICATION_ID.
                        if (args.notification!!.isPriority) {
                            resultIntent.putExtra("NOTIFICATION_ACCEPTED", isNotificationAccepted)
                        } else if (args.notification!!.welfareProfileId != null){
                            if (!isNotificationAccepted) {
                                resultIntent.putExtra("NOTIFICATION_ACCEPTED", isNotificationAccepted)
                                resultIntent.putExtra("NOTIFICATION_READ", false)
                            } else {
                                resultIntent.putExtra("NOTIFICATION_READ", true)
                            }
                        } else  {
                            resultIntent.putExtra("NOTIFICATION_READ", true)
                        }
                        resultIntent.putExtra("NOTIFICATION_ID", args.notification!!.notificationId)
                        requireActivity().setResult(UPDATE_LIST, resultIntent)
                    }
                    requireActivity().onBackPressed()
                }else{
                    // A notification loaded by id has no navigation-argument object, so the
                    // activity closes without setting a result.
                    requireActivity().finish()
                }
            }
        }

        binding.acceptButton.setOnClickListener {
            lifecycleScope.launch{
                acceptClickAction(this@NfcBindNotificationDetailFragment)
            }
        }

        binding.deniedBtn.setOnClickListener {
            lifecycleScope.launch{
                deniedClickAction(this@NfcBindNotificationDetailFragment)
            }
        }
    }

    private fun observeViewModel() {
        // Calls the base class's overload with this view model before adding this screen's own
        // observers.
        super.observeViewModel(viewModel)
        with(viewModel) {
            // The emitted notification is ignored; only the fact of a refusal drives the UI and
            // the result flags.
            notificationRefused.observe(viewLifecycleOwner) { notification ->
                isListToBeUpdated = true
                isNotificationAccepted = false
                binding.deniedBtn.setTextColor(resources.getColor(R.color.solidGrey))
                binding.deniedBtn.isEnabled = false
                binding.deniedBtn.text = getString(R.string.notificationRefused)
                binding.acceptButton.visibility = View.GONE
                binding.itemMessage.visibility = View.GONE
            }

            notificationAccepted.observe(viewLifecycleOwner) { notification ->
                isListToBeUpdated = true
                isNotificationAccepted = true
                binding.itemMessage.visibility = View.GONE
                binding.deniedBtn.visibility = View.GONE
                binding.acceptButton.text = getString(R.string.notificationAccepted)
                binding.acceptButton.isEnabled = false
            }

            // The views are filled only when getContentIfNotHandledOrReturnNull yields non-null
            // content.
            setUpLayout.observe(viewLifecycleOwner) { notification ->
                notification.getContentIfNotHandledOrReturnNull()?.let { notificationContent ->
                    binding.apply {
                        toolbarTitleTxt.text = notificationContent.textTitle
                        transactionTitle.text = notificationContent.mergeProfileRequestTarget
                        notificationDate.text =
                            FormatUtil.getFormatStringForNotificationDetail(notificationContent.regTime)
                        itemMessage.text = notificationContent.label
                            ?: getString(R.string.accept_nfc_bind_card_chip_title)
                        donationDescription.text = notificationContent.textDescription
                        // These status strings match the values sent by handleAcceptButton and
                        // handleRefuseButton. Any other status leaves both buttons active.
                        if (notificationContent.textStatus == "ACCEPTED") {
                            itemMessage.visibility = View.GONE
                            deniedBtn.visibility = View.GONE
                            binding.acceptButton.text = getString(R.string.notificationAccepted)
                            binding.acceptButton.isEnabled = false
                        } else if (notificationContent.textStatus == "REFUSED") {
                            binding.deniedBtn.setTextColor(resources.getColor(R.color.solidGrey))
                            binding.deniedBtn.isEnabled = false
                            binding.deniedBtn.text = getString(R.string.notificationRefused)
                            binding.acceptButton.visibility = View.GONE
                            binding.itemMessage.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    companion object{
        /**
         * Result code passed to setResult when the caller's list needs refreshing.
         */
        const val UPDATE_LIST = 5
    }

    override suspend fun handleAcceptButton(notification: NotificationDetail) {
        // Starts a separate coroutine, so this suspend function returns without waiting for
        // updateNotifications to finish.
        lifecycleScope.launch {
            viewModel.updateNotifications(notification, "ACCEPTED")
        }
    }

    override suspend fun handleRefuseButton(notification: NotificationDetail) {
        lifecycleScope.launch {
            viewModel.updateNotifications(notification, "REFUSED")
        }
    }

}
