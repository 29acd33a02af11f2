/*
 * Shows one notification's date, title and description, taking the notification either whole from
 * the navigation arguments or, when only an id is given, by having the view model load it. The
 * view model publishes the notification through setLayoutInfo, and each emission fills the text
 * views and sets the toolbar and store button listeners.
 */
package com.renrafen.vending.ui.notificationDetail.update_notification_detail

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs

import com.renrafen.vending.databinding.UpdateNotificationDetailFragmentBinding
import com.renrafen.vending.model.singlerow.NotificationDetail
import com.renrafen.vending.ui.base.BaseFragment
import com.renrafen.vending.ui.notificationDetail.NewNotificationDetailActivity
import com.renrafen.vending.ui.notificationDetail.fridge_notification_detail.FridgeNotificationDetailFragmentArgs
import com.renrafen.vending.util.FormatUtil

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment::class)
class UpdateNotificationDetailFragment : Hilt_UpdateNotificationDetailFragment() {

    private var _binding: UpdateNotificationDetailFragmentBinding? = null
    /**
     * Valid only between onCreateView and the view's destruction; reading it outside that span
     * throws because of the non-null assertion.
     */
    private val binding get() = _binding!!

    private var isListToBeUpdated = false

    private val viewModel by viewModels<UpdateNotificationDetailViewModel>()

    /**
     * The arguments carry either a full notification or only notificationId, and onViewCreated
     * branches on which one is present.
     */
    private val args: FridgeNotificationDetailFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = UpdateNotificationDetailFragmentBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A passed notification is shown directly with no network call; otherwise the id is
        // loaded, and the activity is passed so the view model can finish it if loading fails.
        if (args.notification != null) {
            lifecycleScope.launch {
                viewModel.initNotification(args.notification!!)
            }
        } else {
            lifecycleScope.launch {
                viewModel.getDetailInfo(args.notificationId, requireActivity())
            }
        }

        // LiveData hands its latest value to an observer once the view lifecycle is started, so
        // registering after the launches does not lose the posted notification.
        observeViewModel()
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        // Setting a click listener replaces the previous one, so repeated emissions do not stack
        // listeners.
        viewModel.setLayoutInfo.observe(viewLifecycleOwner) {
            setUpUi(it)
            setUpListeners()
        }
    }

    private fun setUpUi(notification: NotificationDetail) {
        binding.dateText.text =
            FormatUtil.getFormatStringForUpdateNotificationDetail(notification.regTime)
        binding.titleText.text = notification.textTitle
        binding.subtitleText.text = notification.textDescription
    }

    private fun setUpListeners() {
        binding.toolbar.setNavigationOnClickListener {
            // Only a NewNotificationDetailActivity host reacts to the navigation click; in any
            // other host the click does nothing.
            when (requireActivity()) {
                is NewNotificationDetailActivity -> {
                    // When the notification came in the arguments, the activity returns result
                    // code 5 with a read flag and the notification id before going back; when
                    // opened by id alone it just finishes with no result.
                    if (args.notification != null) {
                        val intent = Intent()
                        intent.putExtra("NOTIFICATION_READ", true)
                        intent.putExtra("NOTIFICATION_ID", args.notification!!.notificationId)
                        requireActivity().setResult(5, intent)
                        requireActivity().onBackPressed()
                    } else {
                        requireActivity().finish()
                    }
                }
            }
        }

        binding.storeButton.setOnClickListener {
            isListToBeUpdated = true
            startActivity(viewModel.goToStore(requireActivity()))
        }


    }
}
