/*
 * Binds an NFC card to the account, either from a code the user types or from a card read through
 * the host activity, with the view model's LiveData events driving the screen. The confirm button
 * sends the typed code to the view model. animationRaw then swaps the button label for a loading
 * animation and blocks clicks. The wrongCode and goToCardDetail observers attach animator
 * listeners whose animation-end handlers either show the error state or navigate on, using
 * cardRecognised as shared state. resetCustomReadButton switches between the NFC read button and
 * its alternate container, based on the NFC status and whether a code was just filled in.
 */
package com.renrafen.vending.ui.new_nfc_card_binding

import android.animation.Animator
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.viewModels
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentConnectionMethodSelectionBinding
import com.renrafen.vending.manager.NfcManager
import com.renrafen.vending.ui.activity.MainPageActivity
import com.renrafen.vending.ui.onboarding.connection_method_selection.BindNfcCardViewModel
import com.renrafen.vending.ui.widget.bottomsheet.NfcOnboardingBottomSheet
import com.renrafen.vending.util.hideKeyboard
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint

/**
 * With this annotation form, Hilt generates Hilt_BindNfcCardFragment as a subclass of
 * BaseMvvmFragment, which is where the super.observeViewModel call resolves.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class BindNfcCardFragment : Hilt_BindNfcCardFragment() {

    private var _binding: FragmentConnectionMethodSelectionBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, because _binding is nulled when the view
     * is destroyed.
     */
    val binding get() = _binding!!
    /**
     * The result callback runs resetCustomReadButton(true), so after the user returns from the NFC
     * settings screen the read button matches the new NFC status.
     */
    lateinit var resultNfcLauncher: ActivityResultLauncher<Intent>

    /**
     * Length of the code when it was last filled from a card or confirmed. onTextChanged clears
     * the error styling once the text gets shorter than this.
     */
    private var nfcCodeLenght = 0

    private lateinit var nfcManager: NfcManager

    /**
     * Shared by the wrongCode and goToCardDetail listeners. wrongCode sets it false and
     * goToCardDetail sets it true, and each listener checks it at animation end.
     */
    var cardRecognised = true
    private var constraintClose: ConstraintSet? = null
    private var constraintOpen: ConstraintSet? = null

    /**
     * Lazy because requireContext only works once the fragment is attached, so the sheet is built
     * on its first show or dismiss.
     */
    val selectNfcConnectionBottomSheet: NfcOnboardingBottomSheet by lazy {
        NfcOnboardingBottomSheet(requireContext())
    }

    val viewModel: BindNfcCardViewModel by viewModels()

    companion object {
        const val TAG = "ConnectionMethodSelectionFragment"
        const val SCREEN_NAME = "onboarding_connect_payment_method"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentConnectionMethodSelectionBinding.inflate(inflater, container, false)

        // Must exist before onViewCreated, because resetCustomReadButton and the text watcher
        // query its NFC status.
        nfcManager = NfcManager(requireContext())

        resultNfcLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            resetCustomReadButton(true)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        binding.confirmTv.visibility = View.VISIBLE
        binding.loadingAnim.visibility = View.INVISIBLE

        binding.deviceCode.setBackgroundResource(R.drawable.bordered_primary_bg)
        binding.textError.visibility = View.GONE
        // Setting empty text fires the TextWatcher, which also recomputes the confirm button state
        // and calls resetCustomReadButton(true).
        binding.deviceCode.setText("")

        binding.confirmButtonContainer.isEnabled = binding.deviceCode.text.isNotEmpty()


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.confirmButtonContainer.isEnabled = binding.deviceCode.text.isNotEmpty()

        viewModel.handleNfc()

        setupListeners()
        observeViewModel()

        // Sets the initial read-button state: the read button if NFC is on, the alternate
        // container if it is off.
        resetCustomReadButton(true)
    }


    private fun observeViewModel() {
        // Registers the base fragment's own observers for this view model before the
        // screen-specific ones below.
        super.observeViewModel(viewModel)

        viewModel.fillCardUid.observe(viewLifecycleOwner) {
            if (requireActivity() is MainPageActivity) {
                (requireActivity() as MainPageActivity).let { activity ->
                    binding.deviceCode.setBackgroundResource(R.drawable.bordered_primary_bg)
                    binding.textError.visibility = View.GONE
                    // This if has no braces, so it guards only the setText; the dismiss, length
                    // capture and button reset below always run inside the let.
                    if (activity.cardNfcInfo != null)
                    binding.deviceCode.setText(Editable.Factory.getInstance().newEditable(activity.cardNfcInfo?.keys?.first()?.uid))
                    selectNfcConnectionBottomSheet.dismiss()
                    // Records the filled code's length, so deleting even one character later
                    // clears any error shown for it.
                    nfcCodeLenght = binding.deviceCode.text.length

                    // Must follow setText, because the text watcher calls
                    // resetCustomReadButton(true) during setText; this call then hides the read
                    // button again.
                    resetCustomReadButton(false)
                }
            }
            requireActivity().hideKeyboard()
        }

        viewModel.closeNavigation.observe(viewLifecycleOwner) {
            if (requireActivity() is MainPageActivity) {
                (requireActivity() as MainPageActivity).onBackToHome()
            }
        }

        // A false value hides both read containers, makes the three images non-clickable and shows
        // the NFC-unavailable subtitle. A true value does not re-show the containers;
        // resetCustomReadButton decides that.
        viewModel.setLayoutComponentVisibility.observe(viewLifecycleOwner) { setLayoutComponentVisibility ->

            if (!setLayoutComponentVisibility){
                binding.readButtonContainer.visibility = View.GONE
                binding.readButtonContainerNv.visibility = View.GONE
            }

            binding.confirmButtonContainer.layoutParams.width = 0

            binding.imgCard.isClickable = setLayoutComponentVisibility
            binding.imgKeyHolder.isClickable= setLayoutComponentVisibility
            binding.imgBracelet.isClickable = setLayoutComponentVisibility

            if (setLayoutComponentVisibility) binding.firstTimeOnboardingSubtitleTitle.setText(R.string.first_time_onboarding_body) else
                binding.firstTimeOnboardingSubtitleTitle.setText(R.string.first_time_onboarding_body_nfc_unavailable )
        }

        viewModel.sendNfcRequest.observe(viewLifecycleOwner) {
            // Reacts only when NFC is off. From Android 10 (Q) it opens the NFC settings panel,
            // and before that the full NFC settings screen; both return through resultNfcLauncher.
            if (nfcManager.getNfcStatus() == NfcManager.NFC_OFF) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // navigate to nfc settings
                    val intent = Intent(Settings.Panel.ACTION_NFC)
                    resultNfcLauncher.launch(intent)
                } else {
                    // navigate to global settings
                    val intent = Intent(Settings.ACTION_NFC_SETTINGS)
                    resultNfcLauncher.launch(intent)
                }
            }
        }

        viewModel.resetEditText.observe(viewLifecycleOwner) {
            binding.deviceCode.setText("")
        }

        viewModel.wrongCode.observe(viewLifecycleOwner) {
            cardRecognised = false
            // The listener removes itself once it has run, so it does not hide the view under a
            // later animation (the success one, whose end opens the card screen).
            binding.loadingAnim.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    binding.loadingAnim.removeAnimatorListener(this)

                    // Undoes the click block set in the animationRaw observer.
                    binding.confirmButtonContainer.isClickable = true

                    // Checked at animation end rather than when attached, so a goToCardDetail that
                    // set the flag back to true before the animation ended suppresses the error.
                    if (!cardRecognised){
                        onCodeError()
                    }

                    // Goes back to the initial state
                    binding.loadingAnim.visibility = View.INVISIBLE
                    binding.confirmTv.visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }

        viewModel.wrongCodeText.observe(viewLifecycleOwner) { errorMessage ->
            binding.textError.setText(errorMessage)
        }

        viewModel.animationRaw.observe(viewLifecycleOwner) { animationRaw ->
            binding.confirmTv.visibility = View.GONE
            binding.loadingAnim.visibility = View.VISIBLE
            // The button stays unclickable until an animation-end listener from wrongCode or
            // goToCardDetail restores it.
            binding.loadingAnim.speed = 1.2f
            binding.loadingAnim.setAnimation(animationRaw)
            binding.loadingAnim.playAnimation()
            binding.confirmButtonContainer.isClickable = false
        }

        viewModel.goToCardDetail.observe(viewLifecycleOwner) { event ->

            requireActivity().hideKeyboard()
            cardRecognised = true

            // This listener stays attached after it fires. The
            // cardRecognised check stops it navigating after a later failure, and the single-use
            // event stops it navigating twice.
            binding.loadingAnim.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {

                    binding.confirmButtonContainer.isClickable = true

                    if (cardRecognised){
                        // Returns null once the event has been handled, so this listener, which
                        // stays attached, exits on later animation ends without navigating again.
                        event.getContentIfNotHandledOrReturnNull() ?: return
                        // Pops the back stack up to and including the add_nfc_card destination, so
                        // Back from the card-added screen does not come back here.
                        val navOption: NavOptions = NavOptions.Builder()
                            .setPopUpTo(R.id.add_nfc_card, true).build()
                        findNavController().navigate(
                            BindNfcCardFragmentDirections.goToCardAdded(),
                            navOption
                        )
                    }
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    private fun setupListeners() {

        binding.confirmButtonContainer.setOnClickListener {

            // Captured at submit time, so that after a wrong-code error, shortening the text below
            // this length clears the error styling.
            nfcCodeLenght = binding.deviceCode.text.length
            val cardCode = binding.deviceCode.text.toString()
            viewModel.bindCardNfcManually(cardCode, requireContext())


            // hide keyboard
            requireActivity().hideKeyboard()
        }

        // Losing focus also hides the keyboard. Gaining focus only calls requestFocus again on the
        // field that already has it.
        binding.deviceCode.setOnFocusChangeListener { _, hasFocus ->

            if (hasFocus) {
                binding.deviceCode.requestFocus()
            } else if (!hasFocus) {
                binding.deviceCode.clearFocus()
                activity?.let { it.hideKeyboard() }
            }
        }

        binding.readButtonContainer.setOnClickListener {
            selectNfcConnectionBottomSheet.show()

        }

        binding.root.setOnClickListener {
            activity?.let { hostActivity -> hostActivity.hideKeyboard() }
        }

        // Every edit recomputes whether confirm is enabled and calls resetCustomReadButton(true),
        // so editing a filled-in code shows the read button again when NFC is on.
        binding.deviceCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                binding.confirmButtonContainer.isEnabled = binding.deviceCode.text.isNotEmpty()
                resetCustomReadButton(true)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Runs before the edit is applied, so this check sees the old text; the later
                // callbacks correct it.
                binding.confirmButtonContainer.isEnabled = binding.deviceCode.text.isNotEmpty()
                resetCustomReadButton(true)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Example: a 10-character code was rejected, so nfcCodeLenght is 10. Deleting one
                // character gives length 9, which is less than 10, so the error border and message
                // are cleared. Adding characters keeps the error shown.
                if (s?.length!! < nfcCodeLenght) {
                    binding.deviceCode.setBackgroundResource(R.drawable.bordered_primary_bg)
                    binding.textError.visibility = View.GONE
                }

                binding.confirmButtonContainer.isEnabled = binding.deviceCode.text.isNotEmpty()

                resetCustomReadButton(true)
            }
        })

        binding.toolbarPointSale.setNavigationOnClickListener {
            if (requireActivity() is MainPageActivity) {
                (requireActivity() as MainPageActivity).onBackToHome()

            }
        }

        binding.imgCard.setOnClickListener {
            selectNfcConnectionBottomSheet.show()
        }

        binding.imgBracelet.setOnClickListener {
            selectNfcConnectionBottomSheet.show()
        }

        binding.imgKeyHolder.setOnClickListener {
            selectNfcConnectionBottomSheet.show()
        }

    }

    /**
     * Has two outcomes. With isFocused true and NFC on, the read button and images are enabled and
     * the alternate container is hidden. With isFocused false or NFC off, the read button is
     * hidden, the images are disabled and the alternate container is shown but disabled. With
     * isFocused true and any status other than ON or OFF, nothing changes.
     */
    private fun resetCustomReadButton(isFocused: Boolean) {
        if ((isFocused && nfcManager.getNfcStatus() == NfcManager.NFC_ON)) {
            binding.readButtonContainer.isEnabled = true
            binding.readButtonContainer.visibility = View.VISIBLE
            binding.imgCard.isEnabled = true
            binding.imgBracelet.isEnabled = true
            binding.imgKeyHolder.isEnabled = true

            binding.readButtonContainerNv.isEnabled = false
            binding.readButtonContainerNv.visibility = View.INVISIBLE
            return
        }

        if (!isFocused || nfcManager.getNfcStatus() == NfcManager.NFC_OFF) {
            binding.readButtonContainer.isEnabled = false
            binding.readButtonContainer.visibility = View.INVISIBLE
            binding.imgCard.isEnabled = false
            binding.imgBracelet.isEnabled = false
            binding.imgKeyHolder.isEnabled = false

            binding.readButtonContainerNv.isEnabled = false
            binding.readButtonContainerNv.visibility = View.VISIBLE
        }
    }

    /**
     * Called from the wrongCode animation-end listener. It shows the error border and message, and
     * clears the host activity's stored card info when there is any.
     */
    fun onCodeError() {
        binding.deviceCode.setBackgroundResource(R.drawable.bordered_error_bg)
        binding.textError.visibility = View.VISIBLE
        requireActivity().hideKeyboard()
        if (requireActivity() is MainPageActivity) {
            (requireActivity() as MainPageActivity).let { activity ->
                if (activity.cardNfcInfo != null) {
                    activity.clearCardInfo()
                }
            }
        }
    }
}
