/*
 * Shows a list of tutorials received as a navigation argument inside a Compose view hosted in a
 * view-binding layout, and sends a tapped tutorial to its own screen based on its type string. The
 * binding exists from onCreateView until onDestroyView. The listeners and the Compose content are
 * set up in onViewCreated. Taps flow from the Compose card back into openTutorial, which picks a
 * navigation action. Separately, the view model is initialized from onResume.
 */
package com.renrafen.vending.ui.new_support_tab.all_arguments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.databinding.AllArgumentTutorialFragmentBinding
import com.renrafen.vending.ui.main_page.support.SupportViewModel
import com.renrafen.vending.ui.new_support_tab.model.TutorialListModel
import com.renrafen.vending.util.ViewUtil
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@ExperimentalMaterial3Api
@AndroidEntryPoint(Fragment::class)
class AllArgumentTutorialFragment : Hilt_AllArgumentTutorialFragment() {

    /**
     * Holds the inflated layout only between onCreateView and onDestroyView, and is null outside
     * that window.
     */
    private var _binding: AllArgumentTutorialFragmentBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, so only use it while the view
     * exists.
     */
    private val binding get() = _binding!!

    /**
     * viewModels() scopes this SupportViewModel to this fragment rather than to the activity, so
     * it is recreated with the fragment.
     */
    private val viewModel: SupportViewModel by viewModels()

    /**
     * Supplies specialTutorialList, the list handed to the Compose card in setUpComposeView.
     */
    val args: AllArgumentTutorialFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AllArgumentTutorialFragmentBinding.inflate(inflater, container, false)
        ViewUtil.enableDisableTouchInView(requireActivity(), true)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the old view hierarchy be released while the fragment itself
        // may stay on the back stack.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()

        setUpComposeView()

    }

    /**
     * initialize() runs only here, so viewModel.initialize() is launched once on first display and
     * again on each return to the screen.
     */
    override fun onResume() {
        super.onResume()
        initialize()
    }

    private fun setUpComposeView(
    ) {
        binding.Tutorials.apply {
            // The card receives the argument list plus a callback, and each tapped tutorial comes
            // back through navigate into openTutorial.
            this.setContent {
                AllArgumentTutorialCard(
                    args.specialTutorialList ,
                    navigate = { tutorialModel ->
                        openTutorial(
                            tutorialModel
                        )
                    })
            }
        }
    }

    /**
     * Matches tutorialType exactly and case-sensitively against fixed strings, so a type of
     * "STARS" opens the loyalty tutorial while "stars", an unknown type or a null item navigates
     * nowhere.
     */
    fun openTutorial(item: TutorialListModel.TutorialModel?) {
        item?.let { listItem ->
            when (listItem.tutorialType) {
                "ONLINE_RECHARGE" -> {
                    findNavController()
                        .navigate(
                            AllArgumentTutorialFragmentDirections.goToOnlineRechargeTutorial()
                        )
                }
                "GIFT_CARD" -> {
                    findNavController()
                        .navigate(
                            AllArgumentTutorialFragmentDirections.goToGiftCardTutorial()
                        )
                }
                "CONNECTION" -> {
                    findNavController()
                        .navigate(
                            AllArgumentTutorialFragmentDirections.goToConnectionTutorial()
                        )
                }
                "CALL_FRIEND" -> {
                    findNavController()
                        .navigate(
                            AllArgumentTutorialFragmentDirections.goToCallFriendTutorial()
                        )
                }
                "PROMO" -> {
                    findNavController()
                        .navigate(
                            AllArgumentTutorialFragmentDirections.goToPromoTutorial()
                        )
                }
                "STARS" -> {
                    findNavController()
                        .navigate(
                            AllArgumentTutorialFragmentDirections.goToLoyaltyTutorial()
                        )
                }
                "FRIDGE" -> {
                    findNavController()
                        .navigate(
                            AllArgumentTutorialFragmentDirections.goToFridgeTutorial()
                        )
                }
                else -> {
                }
            }
        }
    }



    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener {
            // Hands the toolbar's back arrow to the activity's back handling instead of popping
            // this fragment through the nav controller.
            requireActivity().onBackPressed()
        }
    }

    private fun observeViewModel() {

    }

    private fun initialize() {
        // The launch is tied to the fragment's lifecycleScope, so it is cancelled if the fragment
        // is destroyed before viewModel.initialize() finishes.
        lifecycleScope.launch {
            viewModel.initialize()
        }
    }

    companion object {
        const val TAG = "ALL_ARGUMENT_PAGE"
    }


}
