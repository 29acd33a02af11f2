/*
 * Screen that requests an OTP and reports the outcome through a single animation view. A tap on
 * the generate button disables the button and launches the view model's request. The view model's
 * LiveData then drives the animation (loader, success or failure), the repeat count, the button's
 * enabled state, navigation to a full-screen OTP view, and finishing the activity. When an
 * animation ends, the last success flag received decides whether the view model's success or
 * failure path runs. In onViewCreated, listeners and observers are set up before initialize is
 * launched.
 */
package com.renrafen.vending.ui.otp_foodstamps.generate_otp

import android.animation.Animator
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.renrafen.vending.R
import com.renrafen.vending.databinding.OtpGenerateFragmentBinding
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.util.ViewUtil
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseMvvmFragment::class)
class OtpGenerateFragment :
    Hilt_OtpGenerateFragment() {

    /**
     * Valid only between onCreateView and onDestroyView; the binding getter throws if read outside
     * that window.
     */
    private var _binding: OtpGenerateFragmentBinding? = null
    private val binding get() = _binding!!

    internal val viewModel: OtpGenerateViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = OtpGenerateFragmentBinding.inflate(inflater, container, false)

        ViewUtil.enableDisableTouchInView(requireActivity(), true)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference stops the fragment from keeping the destroyed view hierarchy
        // alive.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()
        observeViewModel()
        initialize()

    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Taken from the second element of each showButtonLoader pair and read in onAnimationEnd to
     * pick success or failure.
     */
    private var isSuccessAnimation: Boolean = false
    private fun observeViewModel() {
        observeViewModel(viewModel)
        viewModel.closeNavigation.observe(viewLifecycleOwner) {
            requireActivity().finish()
        }

        viewModel.goToFullScreen.observe(viewLifecycleOwner){
            // Navigates only when the event wrapper returns non-null content.
            it?.getContentIfNotHandledOrReturnNull()?.let { otpString ->
                val action = OtpGenerateFragmentDirections.goToFullScreen(otpString)
                findNavController().navigate(action)
            }
        }

        viewModel.showButtonLoader.observe(viewLifecycleOwner){
            it.getContentIfNotHandledOrReturnNull()?.let { showLoader ->
                isSuccessAnimation = showLoader.second
                if(showLoader.first && !showLoader.second){
                    binding.generateBtn.setTextColor(Color.TRANSPARENT)
                    binding.loadingAnim.setAnimation(R.raw.icn_loader_white)
                    binding.loadingAnim.speed = 1f
                    binding.loadingAnim.playAnimation()
                }
                else if(!showLoader.first && showLoader.second){
                    binding.loadingAnim.setAnimation(R.raw.icn_success_white)
                    binding.loadingAnim.speed = 1f
                    binding.loadingAnim.playAnimation()
                }
                else if(!showLoader.first && !showLoader.second){
                    binding.loadingAnim.setAnimation(R.raw.icn_failed_white)
                    binding.loadingAnim.speed = 1f
                    binding.loadingAnim.playAnimation()
                }
            }
        }

        // The repeat count decides how many plays happen before onAnimationEnd fires.
        viewModel.animationRepeat.observe(viewLifecycleOwner){ repeat ->
            binding.loadingAnim.repeatCount = repeat
        }

        viewModel.generateBtn.observe(viewLifecycleOwner){
            binding.generateBtn.isEnabled = it
        }

    }

    private fun initialize() {
        lifecycleScope.launch {
            viewModel.initialize()
        }
    }

    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        binding.generateBtn.setOnClickListener {
            // Disabled at once so repeated taps don't start more requests; only the generateBtn
            // observer turns it back on.
            binding.generateBtn.isEnabled = false
            // Runs in lifecycleScope, so the request coroutine is cancelled if the fragment is
            // destroyed.
            lifecycleScope.launch {
                viewModel.sendGenerateOtpRequest("")
            }
        }

        binding.loadingAnim.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }

            // Runs for whichever animation ends: a true flag calls goSuccess, and any other value
            // calls goFailure with the host activity.
            override fun onAnimationEnd(animation: Animator) {
                if(isSuccessAnimation)
                    viewModel.goSuccess()
                else if(!isSuccessAnimation)
                    viewModel.goFailure(requireActivity())
            }

            override fun onAnimationCancel(animation: Animator) {
            }
        })
    }

    companion object
}
