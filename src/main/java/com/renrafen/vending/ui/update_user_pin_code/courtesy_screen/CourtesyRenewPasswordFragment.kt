/*
 * Confirms that an email was sent and shows the masked address from the fragment arguments when
 * one is given. It lets the user resend the code, open a mail app or leave. The binding exists
 * from onCreateView onward. Resend requests go to CourtesyRenewPasswordViewModel with the same
 * argument bundle, and the inherited observeViewModel receives that view model.
 */
package com.renrafen.vending.ui.update_user_pin_code.courtesy_screen

import android.content.Intent
import android.content.pm.LabeledIntent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentCourtesyEmailBinding
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.ui.base.BaseFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseFragment::class)
class CourtesyRenewPasswordFragment :
    Hilt_CourtesyRenewPasswordFragment() {

    private var _binding: FragmentCourtesyEmailBinding? = null
    /**
     * The !! throws if binding is read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!
    private val viewModel: CourtesyRenewPasswordViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentCourtesyEmailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When "maskedMail" is missing or empty, the layout's default text stays; otherwise the
        // address is put into the format string.
        if (!requireArguments().getString("maskedMail").isNullOrEmpty()){
            binding.emailSentToText.text = String.format(getString(R.string.email_sent_to_text_for_password_with_email), requireArguments().getString("maskedMail"))
        }

        setUpListeners()
        observeViewModel()
    }

    private fun setUpListeners() {
        binding.toolbar.setNavigationOnClickListener { requireActivity().finish() }
        binding.sendAgainButton.setOnClickListener {
            // The whole bundle is passed so the view model can fall back to its "phoneNumber" and
            // "prefix" entries.
            viewModel.resendEmail(requireContext(), requireArguments())
            AnalyticsManager.getInstance(requireContext()).logFirebaseNewUnlockCodeRequested("phone")
        }
        binding.openEmailAppBtn.setOnClickListener { navigateToEmail() }
        // Both this link and the toolbar finish the host activity instead of popping the fragment.
        binding.insertManuallyTv.setOnClickListener {
            requireActivity().finish()
        }
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)
    }


    private fun navigateToEmail() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"))
        val packageManager = requireActivity().packageManager
        // The number of activities handling a bare mailto: link picks the branch below, and with
        // none the tap does nothing.
        val emailApps: List<ResolveInfo> = packageManager.queryIntentActivities(intent, 0)

        if (emailApps.isEmpty()) return
        // A single handler is opened on its main screen through the email app category, not with a
        // compose intent.
        if (emailApps.size == 1) {
            val intent = Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_APP_EMAIL)
            }
            startActivity(intent)
        } else {
            // The chooser wraps an empty Intent, so its entries come only from
            // EXTRA_INITIAL_INTENTS below.
            val i = Intent.createChooser(
                Intent(),
                getString(R.string.open_chooser_email_application_tv)
            )
            val labeledIntents: MutableList<LabeledIntent> = ArrayList()
            for (ri in emailApps) {
                val emailApp = ri.activityInfo
                val packageName = emailApp.packageName
                // Apps without a launcher activity cannot be offered in the chooser
                val intent = requireActivity().packageManager.getLaunchIntentForPackage(packageName)
                    ?: continue
                // Each entry keeps the resolved activity's label and icon.
                labeledIntents.add(
                    LabeledIntent(
                        intent, packageName, ri.loadLabel(
                            requireActivity().packageManager
                        ), ri.icon
                    )
                )
            }
            i.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                labeledIntents.toTypedArray<Parcelable>()
            )
            startActivity(i)
        }
    }


}
