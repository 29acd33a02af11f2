/*
 * Shows welfare service lists as two tabs in a pager, with buttons to add a code or scan a QR
 * code. After the view is created, listeners and LiveData observers are registered and then the
 * view model's init runs. Each list emission rebuilds the pager adapter and the tab labels. The QR
 * icon starts ScanVendingPointActivity with request code 135, and onActivityResult uses the result
 * code either to close the activity or to offer to continue with an additional service.
 */
package com.renrafen.vending.ui.additional_services.list

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.tabs.TabLayoutMediator
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentAdditionalServiceListBinding
import com.renrafen.vending.ui.adapter.WelfareServicesFragmentStateAdapter
import com.renrafen.vending.ui.base.BaseFragment
import com.renrafen.vending.ui.scan_vending_point.ScanVendingPointActivity
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment::class)
class AdditionalServiceListFragment : Hilt_AdditionalServiceListFragment()  {
    /**
     * Holds the view binding only between onCreateView and onDestroyView, and is null at all other
     * times.
     */
    private var _binding: FragmentAdditionalServiceListBinding? = null
    /**
     * Throws a NullPointerException while _binding is null, so use it only while the view exists,
     * as the observers tied to viewLifecycleOwner do.
     */
    private val binding get() = _binding!!

    internal val viewModel: AdditionalServiceListViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAdditionalServiceListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()

        // lifecycleScope belongs to the fragment, not its view, so init keeps running if the view
        // is recreated and is cancelled only when the fragment is destroyed.
        lifecycleScope.launch {
            viewModel.init()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the views so the fragment, which can outlive its view, keeps no reference to them.
        _binding = null
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        viewModel.welfareServiceProfileList.observe(viewLifecycleOwner) {

            // Each emission replaces the adapter with a new one built from both parts of the pair
            // and attaches a new mediator, so the tabs follow the latest value.
            binding.welfareServicesViewPager.adapter = WelfareServicesFragmentStateAdapter(
                this@AdditionalServiceListFragment,
                it.first,
                it.second
            )

            TabLayoutMediator(
                binding.welfareServicesTabs,
                binding.welfareServicesViewPager
            ) { tab, position ->
                when (position) {
                    0 -> {
                        tab.setText(R.string.welfare_service_tab_1)
                        // Returning true consumes the long press, so the tab's default long-click
                        // handling does not run.
                        tab.view.setOnLongClickListener {
                            it.isHapticFeedbackEnabled = false
                            true
                        }
                    }
                    1 -> {
                        tab.setText(R.string.welfare_service_tab_2)
                        tab.view.setOnLongClickListener {
                            it.isHapticFeedbackEnabled = false
                            true
                        }
                    }
                }
            }.attach()

        }

        // Finishes the activity only when getContentIfNotHandledOrReturnNull returns content; a
        // null result leaves the screen open.
        viewModel.closeNavigation.observe(viewLifecycleOwner){ event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                requireActivity().finish()
            }
        }

        // True shows the QR icon and false sets it to GONE, so it also stops taking up space in
        // the layout.
        viewModel.isQrCodeEnabled.observe(viewLifecycleOwner, Observer { enabled ->

            if (enabled) {
                binding.apply {
                    qrCodeImg.visibility = View.VISIBLE
                }
            } else {
                binding.apply {
                    qrCodeImg.visibility = View.GONE
                }
            }
        })

    }

    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }

        binding.insertNewCodeBtn.setOnClickListener {
            val directions = AdditionalServiceListFragmentDirections.actionAddService()
            findNavController().navigate(directions)
        }

        binding.qrCodeImg.setOnClickListener{
            // Set on the view model's qrCodeUtils before the scanner starts, to mark where the
            // scan was launched from.
            viewModel.qrCodeUtils.iscalledFrom = "WELFARE"
            // 135 is the request code that onActivityResult checks to recognise this scanner's
            // result.
            startActivityForResult(Intent(requireActivity(), ScanVendingPointActivity::class.java), 135)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results for any other request code are ignored, as is any result code besides the two
        // handled below.
        if (requestCode == 135) {
            when (resultCode) {
                // Closes the whole hosting activity, not just this fragment.
                ScanVendingPointActivity.RESULT_OPEN_HOME -> {
                    requireActivity().finish()
                }
                ScanVendingPointActivity.RESULT_OPEN_ADDITIONAL_SERVICE -> {
                    AlertDialogManager.showFullScreenHappyDialog(
                        requireActivity(),
                        R.string.proceed_with_additional_service_title,
                        getString(R.string.proceed_with_additional_service_message),
                        R.string.proceed_with_additional_service_button,
                        {
                            // Runs proceedWithAdditionalService in a coroutine only after the
                            // dialog button is pressed.
                            lifecycleScope.launch {
                                proceedWithAdditionalService(this@AdditionalServiceListFragment)
                            }
                        },
                        null,
                        null
                    )
                }
            }
        }
    }

}
