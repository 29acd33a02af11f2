/*
 * Runs a code-entry screen: the user types into pinEdt and the confirm button passes the text and
 * activity to the view model. View model events then drive a Lottie animation on the button, and
 * the end of that animation tells the view model to take the success or failure route. The
 * isSuccessAnimation flag is shared between the two. A loadSuccess event navigates on with a
 * message string, and closeNavigation finishes the activity.
 */
package com.renrafen.vending.ui.otp_foodstamps.load_otp

import android.animation.Animator
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.renrafen.vending.R
import com.renrafen.vending.databinding.OtpInsertFragmentBinding
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.util.ViewUtil
import com.renrafen.vending.util.hideKeyboard
import com.renrafen.vending.util.showKeyboard
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseMvvmFragment::class)
class OtpInsertFragment : Hilt_OtpInsertFragment() {
    /**
     * Holds the view binding only between onCreateView and onDestroyView; reading binding outside
     * that window throws.
     */
    private var _binding: OtpInsertFragmentBinding? = null
    private val binding get() = _binding!!
    /**
     * Written by every showButtonLoader event and read when an animation ends, so the last event
     * before the end picks the route.
     */
    private var isSuccessAnimation : Boolean = false
    private val viewModel: OtpInsertViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        _binding = OtpInsertFragmentBinding.inflate(inflater, container, false)
        ViewUtil.enableDisableTouchInView(requireActivity(), true)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment keeps no reference to a destroyed view tree.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
        initialize()
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)
        viewModel.loadSuccess.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                // The delivered string becomes the "message" argument of the success destination.
                val direction = OtpInsertFragmentDirections.goToSuccess(it)
                findNavController().navigate(direction)
            }
        }

        viewModel.closeNavigation.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                requireActivity().finish()
            }
        }

        viewModel.showButtonLoader.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                // The first flag means loading and the second means success. (true,false) plays
                // the loader, (false,true) plays success and (false,false) plays failure.
                // (true,true) matches no branch and only sets the flag.
                isSuccessAnimation = it.second

                if(it.first && !it.second){
                    with(binding.confirmBtn){
                        // Hides the button label while the loader plays.
                        setTextColor(Color.TRANSPARENT)
                        binding.loadingAnim.setAnimation(R.raw.icn_loader_white)
                        binding.loadingAnim.speed = 1f
                        binding.loadingAnim.playAnimation()
                    }
                } else if(!it.first && it.second){
                    binding.loadingAnim.setAnimation(R.raw.icn_success_white)
                    binding.loadingAnim.speed = 1f
                    binding.loadingAnim.playAnimation()
                }else if(!it.first && !it.second){
                    binding.loadingAnim.setAnimation(R.raw.icn_failed_white)
                    binding.loadingAnim.speed = 1f
                    binding.loadingAnim.playAnimation()
                }
            }
        }

        viewModel.animationRepeat.observe(viewLifecycleOwner,{
            // The repeat count decides how long the loader runs before onAnimationEnd fires.
            binding.loadingAnim.repeatCount = it
        })

        viewModel.confirmBtn.observe(viewLifecycleOwner, {
            // The view model can override the enabled state that the text watcher sets.
            binding.confirmBtn.isEnabled = it
        })
    }

    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener {
            activity?.hideKeyboard()
            activity?.onBackPressed()
        }

        with(binding.pinEdt){
            requestFocus()
            // Selects any existing text on focus, so typing replaces it.
            setSelectAllOnFocus(true)

            // Opens the keyboard only when the field starts empty.
            if(text.isNullOrBlank()){
                requireActivity().showKeyboard()
            }

            addTextChangedListener(
                object : TextWatcher{
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        // unused
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // unused
                    }

                    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                        if(text != null){

                            // For example, typing the ninth character hides the keyboard, while
                            // the button stays enabled for any non-empty text.
                            if(text.length == 9){
                                activity?.hideKeyboard()
                            }
                            binding.confirmBtn.isEnabled = text.isNotEmpty()
                        }
                    }
                }
            )
        }

        binding.confirmBtn.setOnClickListener {
            // Disabled at once so repeated taps don't send twice. It comes back only through
            // typing or the confirmBtn observer.
            binding.confirmBtn.isEnabled = false
            // The coroutine is tied to the fragment's lifecycle and is cancelled with it.
            lifecycleScope.launch {
                viewModel.sendOtpToServer(
                    binding.pinEdt.text.toString(),
                    requireActivity()
                )
            }
        }

        val loadAnimationListener = object : Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {
                // unused
            }

            override fun onAnimationEnd(animation: Animator) {
                // Fires for any finished animation, including the loader once its repeats run out.
                // A false flag sends even that case to goFailure.
                if(isSuccessAnimation){
                    viewModel.goSuccess()
                } else if(!isSuccessAnimation){
                    viewModel.goFailure(requireActivity())
                }
            }
            override fun onAnimationCancel(animation: Animator) {
                // unused
            }

            override fun onAnimationRepeat(animation: Animator) {
                // unused
            }
        }
        binding.loadingAnim.addAnimatorListener(loadAnimationListener)
    }

    private fun initialize(){
        lifecycleScope.launch{ viewModel.initialize() }
    }

    companion object
}
