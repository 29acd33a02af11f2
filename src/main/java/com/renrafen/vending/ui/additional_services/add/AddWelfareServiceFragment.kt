/*
 * Lets the user enter a welfare service code and redeem it through AddWelfareServiceViewModel,
 * animating the form between two constraint layouts as the code field gains and loses focus.
 * onViewCreated first captures both layouts, then wires listeners that pass text and redeem
 * requests to the view model, then observes its LiveData. Those observers enable the button, clear
 * the input, navigate to the success screen, or start the onboarding or privacy activity.
 * Onboarding results come back through onActivityResult, which may redeem a code saved in shared
 * preferences and then navigates with the message kept in messageResponse.
 */
package com.renrafen.vending.ui.additional_services.add

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.transition.ChangeBounds
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentAddWelfareServiceBinding
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.ui.activity.PrivacyAndTermsActivity
import com.renrafen.vending.ui.onboarding.OnboardingActivity
import com.renrafen.vending.util.hideKeyboard
import com.renrafen.vending.util.logger.logdatamodel.SwitchWalletType
import com.renrafen.vending.ui.base.BaseFragment
import dagger.hilt.android.AndroidEntryPoint
import io.realm.Realm
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment::class)
class AddWelfareServiceFragment : Hilt_AddWelfareServiceFragment() {

    private var _binding: FragmentAddWelfareServiceBinding? = null

    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws
     * a NullPointerException.
     */
    private val binding get() = _binding!!

    // Layout translating
    private lateinit var constraintOpen: ConstraintSet
    private lateinit var constraintClose: ConstraintSet
    private val transition: Transition = ChangeBounds()
        .setDuration(400)
        .setInterpolator(OvershootInterpolator())

    /**
     * Records which ConstraintSet was applied last; the listeners check it so they apply only the
     * opposite set.
     */
    private var collapsed = false
    private var isNewWallet: Boolean = false
    private var code : String? = null

    /**
     * Written by the successNavigationAfterPrivacy and acceptPrivacyNavigation observers, and read
     * in onActivityResult as the success screen argument.
     */
    private var messageResponse: String? = null

    companion object {
        const val FROM_WELFARE_SERVICE_GIFT_CARD = 1
        const val WELFARE_CODE: String = "WELFARE_CODE"
    }

    private val viewModel: AddWelfareServiceViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAddWelfareServiceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupTransition()
        setupListeners()
        observeViewModel()
    }

    private fun setupTransition() {
        constraintOpen = ConstraintSet()
        // Cloned from the inflated root, so it captures the layout as first shown; setupTransition
        // must run before any collapse or expand touches these lateinit sets.
        constraintOpen.clone(binding.root)

        constraintClose = ConstraintSet()
        // Built from a separate layout resource, so applying it moves the same views into that
        // layout's positions.
        constraintClose.clone(context, R.layout.fragment_add_welfare_service_traslated)
    }

    private fun collapseLayout() {
        // Calling beginDelayedTransition before applyTo makes the constraint change animate as a
        // 400 ms overshooting ChangeBounds instead of jumping.
        TransitionManager.beginDelayedTransition(binding.root, transition)
        constraintClose.applyTo(binding.root)
        collapsed = true
    }

    private fun expandLayout() {
        // Hides the keyboard and moves focus from codeEdt to the root, so the field is unfocused
        // once the form is expanded.
        activity?.hideKeyboard()
        binding.codeEdt.clearFocus()
        binding.root.requestFocus()
        TransitionManager.beginDelayedTransition(binding.root, transition)
        constraintOpen.applyTo(binding.root)
        collapsed = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the fragment does not keep destroyed views while it stays
        // alive.
        _binding = null
    }

    private fun setupListeners() {
        // text input field text edit listener
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Every edit passes the whole current text to the view model, which in turn drives
                // buttonEnabled.
                viewModel.onCodeTextChange(s.toString())
            }
        }
        binding.codeEdt.addTextChangedListener(textWatcher)

        // text editor keyboard done listener
        binding.codeEdt.setOnEditorActionListener { _, _, _ ->
            if (collapsed) expandLayout()

            // Returning true marks the editor action as consumed, so the keyboard's default action
            // is not also run.
            true
        }

        // confirm button click listener
        binding.confirmBtn.setOnClickListener {
            if (collapsed)
                expandLayout()
            // The redeem call runs in a coroutine tied to the fragment's lifecycle, with the
            // field's text as it is at the moment of the tap.
            lifecycleScope.launch {
                viewModel.redeemCode(binding.codeEdt.text.toString())
            }
        }

        // focus change listener
        binding.codeEdt.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && !collapsed) {
                // Gaining focus while expanded collapses into the translated layout; losing focus
                // while collapsed restores the original one.
                collapseLayout()
            } else if (!hasFocus && collapsed) {
                expandLayout()
                activity?.hideKeyboard()
            }
        }

        // toolbar back arrow listener
        binding.toolbar.setOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    private fun observeViewModel() {

        super.observeViewModel(viewModel)

        viewModel.buttonEnabled.observe(viewLifecycleOwner) { isEnabled ->
            binding.confirmBtn.isEnabled = isEnabled
        }

        viewModel.clearInput.observe(viewLifecycleOwner) { shouldCleanInputField ->
            shouldCleanInputField.getContentIfNotHandledOrReturnNull()?.let {
                binding.codeEdt.text.clear()
            }
        }

        viewModel.successNavigation.observe(viewLifecycleOwner) {
            it.getContentIfNotHandledOrReturnNull()?.let { message ->
                val navOptions = AddWelfareServiceFragmentDirections.actionWelfareServiceSuccess(message)
                findNavController().navigate(navOptions)
            }
        }

        viewModel.successNavigationAfterPrivacy.observe(viewLifecycleOwner) {
            // Unlike successNavigation, this only stores the message for the navigation that
            // follows the activity result.
            it.getContentIfNotHandledOrReturnNull()?.let { message ->
                messageResponse = message
            }
        }

        viewModel.acceptPrivacyNavigation.observe(viewLifecycleOwner) { pair ->
            if (pair.first != UserWalletDAO.getCurrentWalletBrand() && UserWalletDAO.isNewWallet(pair.first)) {
                isNewWallet = true
                val intent = Intent(requireActivity(), OnboardingActivity::class.java)
                intent.putExtra("WALLET_ID", pair.first)
                intent.putExtra("WALLET_BRAND", getMoreBrandInfo(pair.first))
                intent.putExtra("FROM_CALLFRIEND", false)
                intent.putExtra("NOT_FROM_ONBOARDING", true)
                // Null or empty becomes "", so messageResponse holds a non-null value when request
                // 1 returns.
                messageResponse = if (pair.second.isNullOrEmpty()) "" else pair.second
                startActivityForResult(intent, 1)
            } else {
                val intent = Intent(activity, PrivacyAndTermsActivity::class.java)
                intent.putExtra("WALLET_BRAND", pair.first)
                intent.putExtra("SWITCH_WALLET_TYPE", SwitchWalletType.USER_CHANGE_WALLET.toString())
                // This fragment's onActivityResult acts on no request code except 1, so this
                // result is left to super.
                startActivityForResult(intent, 8)

            }
        }

        viewModel.logSuccess.observe(viewLifecycleOwner) { triple ->
            AnalyticsManager.getInstance(requireContext()).logFirebaseInvitationCodeReedemed(
                triple.first,
                triple.second,
                triple.third
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result other than RESULT_CANCELED counts as success for the onboarding request.
        if (requestCode == 1) {
            if(resultCode != Activity.RESULT_CANCELED) {
                if (isNewWallet) {
                    // redeem saved code
                    val code = SharedPreferenceManager.get().getString("TMP_WELFARE_SERVICE_CODE", "")
                    lifecycleScope.launch { viewModel.redeemCode(code) }
                }
                // Navigation is not held back until the launched redeem finishes; it proceeds
                // straight after the launch.
                val navOptions = AddWelfareServiceFragmentDirections.actionWelfareServiceSuccess(messageResponse!!)
                findNavController().navigate(navOptions)
            }
        }
    }

    /**
     * Looks up the display name for a brand among the logged-in user's wallets. It returns null
     * when none matches, and when several match, the last one's name wins. The Realm instance is
     * closed by use when the block ends.
     */
    private fun getMoreBrandInfo(brandId : String?) : String? {
        var walletName: String? = null
        Realm.getDefaultInstance().use { realm ->
            val user_list = RealmManager.getWalletListByUser(realm, UserDAO.getLoggedUserId())
            for (user_wallet in user_list) {
                if (user_wallet.walletBrand.equals(brandId)) {
                    walletName = user_wallet.walletName
                }
            }
        }
        return walletName
    }
}
