/*
 * Shows the screen that follows sending a confirmation email, using the address and names from the
 * navigation arguments. The layout is inflated in onCreateView and then filled, wired and observed
 * in onViewCreated. Clicks resend the email, open a mail app, or move on to manual verification.
 * Each resume asks the view model for user info again, and its navigateToHome event closes the
 * activity.
 */
package com.renrafen.vending.ui.missing_data_request.email.courtesy_and_verify

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.pm.LabeledIntent
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.databinding.CompleteEmailCourtesyFragmentBinding
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint

/**
 * Fragment that shows email confirmation.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class CompleteEmailCourtesyFragment : Hilt_CompleteEmailCourtesyFragment() {

    /**
     * Set in onCreateView and null before it.
     */
    private var _binding: CompleteEmailCourtesyFragmentBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    private val viewModel: CompleteEmailCourtesyViewModel by viewModels()

    private val args: CompleteEmailCourtesyFragmentArgs by navArgs()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = CompleteEmailCourtesyFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpUi()
        setUpListeners()
        observeViewModel()
    }

    private fun observeViewModel(){
        super.observeViewModel(viewModel)

        viewModel.navigateToHome.observe(viewLifecycleOwner){
            // The activity is finished only when the event still yields content, not when it
            // returns null.
            if (it.getContentIfNotHandledOrReturnNull() != null) {
                requireActivity().finish()
            }
        }

        viewModel.noConnection.observe(viewLifecycleOwner){
            // Both callbacks read the observed value's first and second members when they are
            // called.
            viewModel.fullScreenManager.showNoConnectionFullScreen(this,
                { it.first() }, { it.second() })
        }
    }

    private fun setUpUi(){
        binding.emailSentToText.text =
            getString(R.string.email_sent_to_text).format(args.email)
    }

    private fun setUpListeners() {
        binding.toolbar.setNavigationOnClickListener {
            findNavController().popBackStack()
        }
        binding.sendAgainButton.setOnClickListener {
            // A resend reuses the email and names this screen was opened with.
            viewModel.resendEmail(requireContext(), args.email, args.firstname, args.surname)
        }
        binding.openEmailAppBtn.setOnClickListener {
            navigateToEmail()
        }
        binding.insertManuallyTv.setOnClickListener {
            // No code is known here, so null is passed as the code argument.
            findNavController().navigate(
                CompleteEmailCourtesyFragmentDirections.verifyEmail(args.email, null)
            )
        }
    }

    private fun navigateToEmail() {
        // The bare mailto: URI is used only to find which installed apps handle email.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"))
        val resInfo = requireActivity().packageManager.queryIntentActivities(intent, 0)
        // With no handler found, the click does nothing.
        if (resInfo.isNotEmpty()) {
            // A single handler is opened through the email-app category rather than by its
            // package.
            if (resInfo.size == 1) {
                val emailAppIntent = Intent(Intent.ACTION_MAIN)
                emailAppIntent.addCategory(Intent.CATEGORY_APP_EMAIL)
                startActivity(emailAppIntent)
            }else {
                // The chooser wraps an empty Intent, so its entries come only from
                // EXTRA_INITIAL_INTENTS.
                val chooserIntent = Intent.createChooser(Intent(), getString(R.string.open_chooser_email_application_tv))
                val intentArray: ArrayList<LabeledIntent> = arrayListOf()
                for (i in resInfo.indices) {
                    resInfo[i].activityInfo.packageName.let {
                        // Packages with no launch intent are skipped, so three handlers where one
                        // has no launcher give a chooser of two.
                        val launchIntent = requireActivity().packageManager.getLaunchIntentForPackage(it) ?: return@let
                        intentArray.add(
                            LabeledIntent(
                                launchIntent,
                                it,
                                resInfo[i].loadLabel(requireActivity().packageManager),
                                resInfo[i].icon
                            )
                        )
                    }
                }
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray.toTypedArray())
                startActivity(chooserIntent)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from an email app, so user info is fetched
        // each time.
        viewModel.callGetUserInfo(requireActivity(), requireContext())
    }

}
