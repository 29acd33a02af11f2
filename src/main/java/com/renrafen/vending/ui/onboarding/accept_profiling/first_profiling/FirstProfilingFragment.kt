/*
 * Shows the first onboarding profiling screen, where the user picks accept or not now for
 * promotional communication before going on to the second profiling step. When the view is created
 * it logs an analytics event, sets the text, wires the listeners, hands the ViewModel to the base
 * class observer and, in a coroutine, initializes the ViewModel with the walletId from the
 * navigation arguments. Both buttons write one flag into the shared profilingData, read the
 * current wallet from the default Realm and navigate with that model and the wallet's walletBrand.
 */
package com.renrafen.vending.ui.onboarding.accept_profiling.first_profiling

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FirstProfilingFragmentBinding
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.model.ProfilingModel
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.util.ViewUtil
import com.renrafen.vending.util.exceptions.UserNotFoundException
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import io.realm.Realm
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseMvvmFragment::class)
class FirstProfilingFragment : Hilt_FirstProfilingFragment() {

    companion object {}

    private var _binding: FirstProfilingFragmentBinding? = null
    /**
     * Throws IllegalStateException if read before onCreateView or after onDestroyView, because
     * _binding is null then.
     */
    private val binding get() = checkNotNull(_binding)

    private val args by navArgs<FirstProfilingFragmentArgs>()
    private val viewModel: FirstProfilingViewModel by viewModels()
    /**
     * One instance is kept for the fragment's life and both buttons write to it; only
     * promotionalNoProfilingCommunication changes here, and the other two flags stay false as
     * constructed.
     */
    private var profilingData: ProfilingModel = ProfilingModel(false, false, false)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FirstProfilingFragmentBinding.inflate(inflater, container, false)
        ViewUtil.enableDisableTouchInView(requireActivity(), true)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the old view hierarchy be collected while the fragment
        // itself lives on, for example on the back stack.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AnalyticsManager.getInstance(context).trackOnBoardingWalletPermissionMarketing(activity)
        setUpUi()
        setupListeners()
        observeViewModel()
        initialize()
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)
    }

    /**
     * Retrieves the walletId from the navigation arguments and, if it is not null or empty,
     * initializes the ViewModel with it.
     */
    private fun initialize() {
        lifecycleScope.launch {
            val walletId = args.walletId
            if (walletId.isNullOrEmpty()) return@launch
            viewModel.initialize(walletId)
        }
    }

    private fun setUpUi() {
        binding.profilingTxt.text =
            getText(R.string.accept_first_profiling_onboarding_profiling_text)
    }

    private fun setupListeners() {
        binding.toolbarPointSale.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }

        binding.acceptBtn.setOnClickListener {
            // The flag is set before the directions are built, so the arguments carry this press's
            // choice; a later press overwrites the same instance.
            profilingData.promotionalNoProfilingCommunication = true
            try {
                // use closes the Realm once navigate returns, so the wallet is only read inside
                // this block.
                Realm.getDefaultInstance().use { realm ->
                    val wallet = UserWalletDAO.getCurrentWallet(realm)
                    // The wallet's walletBrand is passed into the parameter named walletId.
                    val directions = FirstProfilingFragmentDirections.goToSecondProfiling(
                        profilingData,
                        wallet.walletBrand
                    )
                    findNavController().navigate(directions)
                }
            } catch (e: UserNotFoundException) {
                e.printStackTrace()
            }
        }

        // Same path as the accept button, but with the flag set to false.
        binding.notNowBtn.setOnClickListener {
            profilingData.promotionalNoProfilingCommunication = false
            try {
                Realm.getDefaultInstance().use { realm ->
                    val wallet = UserWalletDAO.getCurrentWallet(realm)
                    val directions = FirstProfilingFragmentDirections.goToSecondProfiling(
                        profilingData,
                        wallet.walletBrand
                    )
                    findNavController().navigate(directions)
                }
            } catch (e: UserNotFoundException) {
                e.printStackTrace()
            }
        }
    }
}
