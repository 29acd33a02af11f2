/*
 * Shows a notification's title, description, date and SVG image once the view model publishes a
 * NotificationDetail. onCreateView creates the binding and onViewCreated starts observing. Each
 * value from setLayoutInfo goes to setupListeners, which fills the views and wires the toolbar's
 * back action. Until a value is posted the layout keeps its inflated defaults.
 */
package com.renrafen.vending.ui.notificationDetail.general_notification_detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.renrafen.vending.R
import com.renrafen.vending.databinding.GeneralNotificationDetailFragmentBinding
import com.renrafen.vending.model.singlerow.NotificationDetail
import com.renrafen.vending.ui.base.BaseFragment
import com.renrafen.vending.ui.notificationDetail.NewNotificationDetailActivity
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.images.CoilUtil
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseFragment::class)
class GeneralNotificationDetailFragment : Hilt_GeneralNotificationDetailFragment() {

    private var _binding: GeneralNotificationDetailFragmentBinding? = null
    /**
     * Throws if it is read while _binding is null, so use it only between onCreateView and the end
     * of the view's life.
     */
    private val binding get() = _binding!!
    /**
     * viewModels() scopes the instance to this fragment, so it survives configuration changes but
     * not the fragment's removal.
     */
    private val viewModel: GeneralNotificationDetailViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = GeneralNotificationDetailFragmentBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
    }

    private fun setupListeners(notification: NotificationDetail) {
        binding.titleText.text = notification.textTitle
        binding.subtitleText.text = notification.textDescription
        // This runs only from the view-lifecycle observer, when the fragment is attached; a null
        // activity would fail this cast.
        binding.dateText.text = FormatUtil.timeFromEpoch(notification.regTime, activity as Context)
        CoilUtil.loadImageAsSvg(binding.root.context, binding.detailImg, notification.iconPath, R.drawable.mp_notification_placeholder_primary_color)

        // The navigation click goes back from the host activity
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun observeViewModel() {
        // The view model goes to the base class's observeViewModel before this fragment adds its
        // own observer.
        super.observeViewModel(viewModel)
        // Bound to viewLifecycleOwner, so the observer goes away with the view, and a recreated
        // view receives the last posted detail again.
        viewModel.setLayoutInfo.observe(viewLifecycleOwner) {
            setupListeners(it)
        }
    }
}
