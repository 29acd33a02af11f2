/*
 * Fragment for the FAQ and support list. It inflates a view binding and renders a Compose
 * FaqQuestionCard from the tutorialListModel navigation argument. When a card is tapped, it
 * navigates to a destination chosen by the item's tutorialType. The view is set up in
 * onViewCreated, and the ViewModel's suspend initialize is relaunched on every onResume. The
 * binding is only valid between onCreateView and onDestroyView.
 */
package com.renrafen.vending.ui.new_support_tab.faq_support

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
import com.renrafen.vending.databinding.FaqSupportFragmentBinding
import com.renrafen.vending.ui.new_support_tab.all_arguments.AllArgumentTutorialFragmentDirections
import com.renrafen.vending.ui.new_support_tab.model.TutorialListModel
import com.renrafen.vending.util.ViewUtil
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@ExperimentalMaterial3Api
@AndroidEntryPoint(Fragment::class)
class FaqSupportFragment : Hilt_FaqSupportFragment() {

    /**
     * ViewModel scoped to this fragment, so it survives configuration changes but not removal of
     * the fragment.
     */
    private val viewModel: FaqSupportViewModel by viewModels()

    private var _binding: FaqSupportFragmentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!
    /**
     * Navigation arguments are read lazily from the fragment's arguments bundle; the Compose
     * content takes its tutorial list from here.
     */
    val args : FaqSupportFragmentArgs by navArgs()

    companion object{
        const val TAG = "FAQ_PAGE"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FaqSupportFragmentBinding.inflate(inflater, container, false)
        ViewUtil.enableDisableTouchInView(requireActivity(), true)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the reference is dropped to avoid holding on to
        // destroyed views.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
        // All three steps need the binding, so they run after the view exists rather than in
        // onCreate.
        setUpComposeView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from a tutorial opened here, so the ViewModel
        // load repeats each time.
        initialize()
    }

    private fun setUpComposeView() {
        binding.Questions.apply {
            setContent {
                // openTutorial is passed as the card's tap callback, and the card calls it with
                // the tapped item.
                args?.let { FaqQuestionCard(it.tutorialListModel,::openTutorial) }
            }
        }
    }

    private fun openTutorial(item : TutorialListModel.TutorialModel?) {
        // A null item is ignored.
        item?.let {
            // The type string picks the destination. A type matching no branch does nothing on
            // tap, and "FAQ" passes the item's title and answer to the question screen.
            when(it.tutorialType){
                "ONLINE_RECHARGE" -> findNavController().navigate(FaqSupportFragmentDirections.goToOnlineRechargeTutorial())
                "GIFT_CARD" -> findNavController().navigate(AllArgumentTutorialFragmentDirections.goToGiftCardTutorial())
                "CONNECTION" -> findNavController().navigate(FaqSupportFragmentDirections.goToConnectionTutorial())
                "CALL_FRIEND" -> findNavController().navigate(FaqSupportFragmentDirections.goToCallFriendTutorial())
                "FAQ" -> findNavController().navigate(FaqSupportFragmentDirections.goToQuestion(it.tutorialTitle,it.tutorialAnswer))
                "PROMO" -> findNavController().navigate(FaqSupportFragmentDirections.goToPromoTutorial())
                "STARS" -> findNavController().navigate(FaqSupportFragmentDirections.goToLoyaltyTutorialFromSupport())
                "FRIDGE" -> findNavController().navigate(FaqSupportFragmentDirections.goToFridgeTutorial())
            }
        }
    }

    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener {
            // The toolbar's navigation icon goes through the activity's back handling instead of
            // popping the nav controller directly.
            requireActivity().onBackPressed()
        }
    }

    private fun observeViewModel() {
    }

    private fun initialize() {
        // The launch is needed because initialize is a suspend function; lifecycleScope cancels it
        // when the fragment is destroyed.
        lifecycleScope.launch {
           viewModel.initialize()
        }
    }
}
