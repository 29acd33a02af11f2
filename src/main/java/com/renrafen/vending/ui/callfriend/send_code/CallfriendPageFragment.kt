/*
 * Shows the invite-a-friend page. It inflates a view binding, wires the toolbar and buttons,
 * observes the view model's LiveData, and asks the view model to load the page data. Loaded data
 * fills the caller code, guest count, bonus text, reward icon and rules message. A generic-error
 * event opens a full-screen dialog, and a close event finishes the host activity. The binding is
 * usable only between onCreateView and onDestroyView.
 */
package com.renrafen.vending.ui.callfriend.send_code

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentCallfriendPageBinding
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import notification.SupportManager

@AndroidEntryPoint(BaseMvvmFragment::class)
class CallfriendPageFragment : Hilt_CallfriendPageFragment() {

    //region --- properties
    private var _binding: FragmentCallfriendPageBinding? = null
    /**
     * `!!` throws if this is read before onCreateView or after onDestroyView; observers bound to
     * viewLifecycleOwner stay inside that range.
     */
    private val binding get() = _binding!!

    private val viewModel: CallfriendPageViewModel by viewModels()
    //endregion


    //region --- lifecycle-callbacks
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCallfriendPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()

        getCallfriendPageInfo()
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs right after onViewCreated, so the first display requests the page
        // twice, and every return to the foreground reloads it.
        getCallfriendPageInfo()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view on the back stack, so the reference to the destroyed
        // views is dropped here.
        _binding = null
    }
    //endregion


    //region --- UI-functions
    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        viewModel.callfriendPage.observe(viewLifecycleOwner){
            binding.callfriendCallerCode.text = it.callerCod
            // The string template turns the count into text, because the view's `text` property
            // expects a CharSequence.
            binding.guestRegisteredNum.text = "${it.userGuestRegisteredNum}"
            binding.bonus.text = it.bonusReceived
            setIconByRewardType(it.typeReward)
            binding.callfriendRulesMessage.text = it.callerHowWorkMessage

        }
        ///additional observer [showGenericError]
        ///use AlertDialogManager and retrieveGenericAccessErrorMessage of SupportManager to show a full screen error
        viewModel.showGenericError.observe(viewLifecycleOwner) {
            AlertDialogManager.showFullScreenErrorDialog(
                hostActivity = requireActivity(),
                titleResId = R.string.generic_something_went_wrong_error,
                messageResId = SupportManager.retrieveGenericAccessErrorMessage(requireActivity())
            )
        }
        ///observer [closeNavigation]
        viewModel.closeNavigation.observe(viewLifecycleOwner) {
            // This closes the whole host activity rather than popping only this fragment.
            requireActivity().finish()
        }

    }


    /**
     * Matching is exact and case-sensitive; any other value, such as "gift", leaves the icon
     * unchanged.
     */
    private fun setIconByRewardType(typeReward:String){
        when(typeReward){
            "GIFT" -> binding.bonusIcon.setImageResource(R.drawable.arg_coffee_big_icon)
            "STARS" -> binding.bonusIcon.setImageResource(R.drawable.arg_star)
            "CREDIT" -> binding.bonusIcon.setImageResource(R.drawable.arg_option_wallet)
        }
    }

    private fun setupListeners() {
        binding.apply{
            toolbar.setNavigationOnClickListener {
                requireActivity().onBackPressed()
            }
            callFriendBtn.setOnClickListener {
                // The view model builds the share intent, and the host activity starts it.
                requireActivity().startActivity(viewModel.getIntentShareBottomSheet())
            }
            callfriendInfoButton.setOnClickListener {
                findNavController().navigate(CallfriendPageFragmentDirections.goToCallFriendTutorial())
            }

        }

    }

    private fun getCallfriendPageInfo(){
        // lifecycleScope follows the fragment's lifecycle, not the view's, so the load can finish
        // after the view is gone. Results still reach the UI only through the viewLifecycleOwner
        // observers.
        lifecycleScope.launch {
            viewModel.retrieveCallfriendPageInfo()
        }
    }

    //endregion
}
