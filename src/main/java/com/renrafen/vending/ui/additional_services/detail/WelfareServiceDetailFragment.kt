/*
 * Shows a welfare service's details by observing LiveData from WelfareServiceDetailViewModel and
 * writing each value into the view binding. The binding holds two alternative layouts, new and
 * old, and view-model events switch which one is visible. Observers are registered in
 * onViewCreated. Data is requested in onResume with the wspId navigation argument, so the
 * observers receive fresh values each time the screen returns. The binding is valid only between
 * onCreateView and onDestroyView.
 */
package com.renrafen.vending.ui.additional_services.detail

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.databinding.FragmentWelfareServiceDetailBinding
import com.renrafen.vending.ui.base.BaseFragment
import com.renrafen.vending.ui.gift_card.GiftCardActivity
import com.renrafen.vending.util.WidgetUtil
import com.renrafen.vending.util.toFormattedAmount
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment::class)
class WelfareServiceDetailFragment :
    Hilt_WelfareServiceDetailFragment() {

    private var _binding: FragmentWelfareServiceDetailBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so it must only be used while the
     * view exists.
     */
    private val binding get() = _binding!!

    private var isOldView: Boolean = false

    /**
     * Supplies wspId, the identifier passed to the view model on every resume.
     */
    private val args: WelfareServiceDetailFragmentArgs by navArgs()

    private val viewModel: WelfareServiceDetailViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWelfareServiceDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        setupListeners()
    }

    override fun onResume() {
        super.onResume()
        // Reload the service details every time the screen becomes visible
        lifecycleScope.launch {
            // The coroutine runs in the fragment's lifecycleScope, so it is cancelled if the
            // fragment is destroyed before init finishes.
            viewModel.init(args.wspId)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference because the fragment can outlive its view, and holding the binding
        // would keep the destroyed view tree alive.
        _binding = null
    }

    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener {
            // Both toolbars need a listener because either layout may be the visible one.
            requireActivity().onBackPressed()
        }
        binding.toolbarOld.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }
        binding.chooseButton.setOnClickListener {
            // Started from the activity with request code 125, so the result is delivered to the
            // hosting activity's onActivityResult, not to this fragment.
            requireActivity().startActivityForResult(Intent(requireActivity(), GiftCardActivity::class.java), 125)
        }
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)
        // Using viewLifecycleOwner ties each observer to the current view, so the observers stop
        // when the view is destroyed and are not stacked when the view is recreated.
        viewModel.profileDetailHtml.observe(viewLifecycleOwner) { html ->
            binding.wspDetailWebView.loadDataWithBaseURL(
                FILE_ANDROID_ASSET_DIALOG_WEB, html, MIME_TYPE, ENCODING, null
            )
        }
        viewModel.profileDetailHtmlOld.observe(viewLifecycleOwner) { html ->
            binding.wspDetailWebViewOld.loadDataWithBaseURL(
                FILE_ANDROID_ASSET_DIALOG_WEB, html, MIME_TYPE, ENCODING, null
            )
        }
        viewModel.profileName.observe(viewLifecycleOwner) { profileName ->
            binding.wspDescription.text = profileName
        }
        viewModel.expireDate.observe(viewLifecycleOwner) { expireDate ->
            binding.expireDate.text = expireDate
        }
        viewModel.descriptionText.observe(viewLifecycleOwner) { descriptionText ->
            binding.descriptionSubtext.text = descriptionText
        }
        viewModel.totalAmount.observe(viewLifecycleOwner) { totalAmount ->
            binding.priceText.text = totalAmount.toFormattedAmount()
        }
        viewModel.closeNavigation.observe(viewLifecycleOwner) {event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                requireActivity().finish()
            }
        }
        viewModel.profileIconUrl.observe(viewLifecycleOwner){ profileIconUrl ->
            WidgetUtil.setWelfareServiceDetailPreviewPicture(profileIconUrl,binding.iconImg,context)
        }
        // Shows the old layout and hides the new one; the inflateNewView observer does the
        // reverse.
        viewModel.inflateOldView.observe(viewLifecycleOwner){
            binding.newWelfareView.visibility = View.GONE
            binding.oldWelfareView.visibility = View.VISIBLE
        }
        viewModel.inflateNewView.observe(viewLifecycleOwner){
            binding.newWelfareView.visibility = View.VISIBLE
            binding.oldWelfareView.visibility = View.GONE
        }
        viewModel.profileNameOld.observe(viewLifecycleOwner){ profileNameOld ->
            binding.wspDescriptionOld.text = profileNameOld
        }

    }

    companion object {
        private const val ENCODING = "utf-8"
        /**
         * Used as the WebView base URL, so relative links in the HTML resolve against this asset
         * folder.
         */
        private const val FILE_ANDROID_ASSET_DIALOG_WEB = "file:///android_asset/dialog_web/"
        private const val MIME_TYPE = "text/html"
    }
}
