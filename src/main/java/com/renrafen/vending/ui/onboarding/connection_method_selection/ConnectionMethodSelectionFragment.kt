/*
 * Lets the user connect a payment device, either by typing its code or by reading an NFC tag
 * through a bottom sheet, and reacts to the view model's events while the code is checked.
 * onCreateView builds the binding, the NfcManager and the settings launcher, and onViewCreated
 * then starts the NFC check, builds the constraint sets, wires the listeners and subscribes to the
 * view model. The confirm button sends the typed code to bindCardNfcManually. The view model then
 * answers through LiveData: a loading animation plays, and when it ends the screen either shows an
 * error or navigates to the privacy policy. cardRecognised and nfcCodeLenght are shared by the
 * observers and the text listener.
 */
package com.renrafen.vending.ui.onboarding.connection_method_selection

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
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentConnectionMethodSelectionBinding
import com.renrafen.vending.manager.NfcManager
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.ui.onboarding.OnboardingActivity
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.ui.widget.bottomsheet.NfcOnboardingBottomSheet
import com.renrafen.vending.util.hideKeyboard
import dagger.hilt.android.AndroidEntryPoint

/**
 * Connection method selection fragment
 *
 * Extends BaseOnboardingFragment providing common onboarding fragment functionalities
 */
@AndroidEntryPoint(BaseOnboardingFragment::class)
class ConnectionMethodSelectionFragment: Hilt_ConnectionMethodSelectionFragment() {
    /**
     * Scoped to this fragment by viewModels(), so the instance outlives configuration changes of
     * the fragment.
     */
    val viewModel by viewModels<ConnectionMethodSelectionViewModel>()

    /**
     * Registered in onCreateView, before the fragment starts. Its callback ignores the result and
     * only rebuilds the read buttons, so they match the NFC status read when the settings screen
     * returns.
     */
    lateinit var resultNfcLauncher : ActivityResultLauncher<Intent>

    /**
     * The tracking call runs once, on first access. That can be the first show() or the dismiss()
     * in the fillCardUid observer, which creates the sheet if it was never opened.
     */
    val selectNfcConnectionBottomSheet by lazy {
        AnalyticsManager.getInstance(context).trackOnBoardingScanNfc(activity)

        NfcOnboardingBottomSheet(requireContext())
    }

    /**
     * Holds a value only between onCreateView and onDestroyView. Reading binding outside that
     * window throws a NullPointerException.
     */
    private var _binding: FragmentConnectionMethodSelectionBinding? = null
    private val binding get() = _binding!!

    /**
     * Length of the code last filled from a card or last confirmed. onTextChanged compares against
     * it to clear the error style once the user deletes characters, and the confirm handler needs
     * it to be non-zero when card info exists.
     */
    private var nfcCodeLenght = 0

    /**
     * Created in onCreateView and read by setupTransition, resetCustomReadButton and the
     * sendNfcRequest observer. It must exist before any of them runs.
     */
    private lateinit var nfcManager: NfcManager

    /**
     * Filled by setupTransition from the NFC status when the view is created.
     */
    private lateinit var constraintClose: ConstraintSet
    private var constraintOpen:ConstraintSet? = null

    /**
     * Set to false by wrongCode and to true by callPrivacyPolicy. The animation listeners read it
     * only when the animation ends, so the flag set by the latest of those events decides between
     * showing the error and navigating.
     */
    var cardRecognised = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Inflate layout, initialize view bindings, NFC manager, and activity result launcher.
     *
     * @param inflater LayoutInflater used to inflate the layout.
     * @param container Optional parent view that will be the parent of the generated hierarchy.
     * @param savedInstanceState Optional Bundle containing saved state from a previous instance.
     * @return The root view for the fragment's layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentConnectionMethodSelectionBinding.inflate(inflater, container, false)
        nfcManager = NfcManager(requireContext())

        // The launcher is used only in the sendNfcRequest observer, which opens NFC settings.
        resultNfcLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult? ->
            resetCustomReadButton(true)
        }


        return binding.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding on to views after they are
        // destroyed. Later access through binding fails fast instead.
        _binding = null
    }

    /**
     * Reset UI elements and enable/disable controls based on current input.
     *
     * @see onViewCreated
     */
    override fun onResume() {
        // Runs each time the screen returns to the foreground. It clears any earlier error,
        // animation and typed code, so the user starts from an empty field.
        super.onResume()
        binding.confirmTv.visibility = View.VISIBLE
        binding.loadingAnim.visibility = View.INVISIBLE
        binding.deviceCode.setBackgroundResource(R.drawable.bordered_primary_bg)
        binding.textError.visibility = View.GONE
        // Clearing the text also runs the TextWatcher from setupListeners, which recomputes the
        // confirm state and the read buttons.
        binding.deviceCode.setText("")
        // An empty field disables confirm. For example, "" gives isNotEmpty() false, so the button
        // is disabled.
        binding.confirmButtonContainer.isEnabled = binding.deviceCode.text.isNotEmpty()
    }

    /**
     * Log analytics, initialize UI state, set up transitions, listeners and ViewModel observers.
     *
     * @param view The fragment's root view.
     * @param savedInstanceState Optional Bundle containing saved state from a previous instance.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsManager.getInstance(context).trackOnBoardingConnectPaymentMethod(activity)
        // The field is normally still empty here, so confirm starts disabled until the user types.
        binding.confirmButtonContainer.isEnabled = binding.deviceCode.text.isNotEmpty()
        // Results come back through the LiveData observed below. LiveData hands its latest value
        // to an observer once that observer is attached and active.
        viewModel.handleNfc()
        setupTransition()
        setupListeners()
        observeViewModel()
        // Sets the read buttons from the current NFC status before any input arrives.
        resetCustomReadButton(true)
    }


    /**
     * Subscribe to ViewModel LiveData observers and bind handlers to UI and navigation actions.
     *
     * @see NfcOnboardingBottomSheet
     */
    private fun observeViewModel() {
        super.observeViewModel(viewModel)
        // Fires after a card is read. It fills the field with the uid of the first key from the
        // activity's card info, styles the field as valid and closes the sheet.
        viewModel.fillCardUid.observe(this.viewLifecycleOwner, object : Observer<Event<Unit>> {
            override fun onChanged(t: Event<Unit>) {
                if(requireActivity() is OnboardingActivity) {
                    val activity = requireActivity()
                    if (activity is OnboardingActivity) {
                        binding.deviceCode.setBackgroundResource(R.drawable.bordered_primary_bg)
                        binding.textError.visibility = View.GONE
                        if (activity.getCardInfo() != null) {
                            binding.deviceCode.text = Editable.Factory.getInstance().newEditable(activity.getCardInfo()?.keys?.first()?.uid)
                        }
                        selectNfcConnectionBottomSheet.dismiss()
                        // Example: an 8-character uid sets this to 8. Deleting one character
                        // leaves 7 < 8, and onTextChanged removes any error style.
                        nfcCodeLenght = binding.deviceCode.text.length

                        // Runs after the text is set. Setting the text calls the TextWatcher,
                        // which re-enables the read buttons, and this call then disables them
                        // again so they end up off.
                        resetCustomReadButton(false)
                    }
                }
                requireActivity().hideKeyboard()

            }
        })

        // Leaves this screen by popping the back stack.
        viewModel.closeNavigation.observe(viewLifecycleOwner,object : Observer<Event<Unit>> {
            override fun onChanged(t: Event<Unit>) {
                findNavController().popBackStack()
            }
        })

        // false means NFC reading is unusable. Both read containers are hidden, the images stop
        // taking clicks, and the subtitle switches to the NFC-unavailable text.
        viewModel.setLayoutComponentVisibility.observe(viewLifecycleOwner,object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                if (!t) {
                    binding.readButtonContainer.visibility = View.GONE
                    binding.readButtonContainerNv.visibility = View.GONE

                }
                // The width is set to 0 for both values of t. In a ConstraintLayout, 0 makes the
                // view size itself from its constraints.
                binding.confirmButtonContainer.layoutParams.width = 0
                binding.imgCard.isClickable = t
                binding.imgKeyHolder.isClickable = t
                binding.imgBracelet.isClickable = t
                if(t) {
                    binding.firstTimeOnboardingSubtitleTitle.setText(R.string.first_time_onboarding_body)
                } else {
                    binding.firstTimeOnboardingSubtitleTitle.setText(R.string.first_time_onboarding_body_nfc_unavailable)
                }

            }
        })
        viewModel.sendNfcRequest.observe(viewLifecycleOwner,object : Observer<Unit> {
            override fun onChanged(t: Unit) {
                // Settings open only when the status is NFC_OFF, the same value that selects the no-NFC
                // layout and the disabled read buttons. On API 29 and later the in-app NFC panel
                // is used, and below that the full NFC settings screen.
                if (nfcManager.getNfcStatus() == NfcManager.NFC_OFF) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val panelIntent = Intent(Settings.Panel.ACTION_NFC)
                        resultNfcLauncher.launch(panelIntent)
                    } else {
                        val intent = Intent(Settings.ACTION_NFC_SETTINGS)
                        resultNfcLauncher.launch(intent)
                    }
                }
            }
        })

        viewModel.resetEditText.observe(viewLifecycleOwner,object : Observer<Unit> {
            override fun onChanged(t: Unit) {
                binding.deviceCode.setText("")
            }
        })

        // Marks the code as not recognised and attaches a listener to the loading animation. When
        // the animation ends, the error is shown if the flag is still false, and the confirm text
        // replaces the animation.
        viewModel.wrongCode.observe(viewLifecycleOwner,object : Observer<Unit> {
            override fun onChanged(t: Unit) {
                cardRecognised = false
                binding.loadingAnim.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        if(!cardRecognised) {
                            onCodeError()
                        }
                        binding.loadingAnim.visibility = View.INVISIBLE
                        binding.confirmTv.visibility = View.VISIBLE
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                }
                )
            }
        })

        // Shows the view model's message under the field and sends it to analytics with fixed
        // screen, class and error-type labels.
        viewModel.wrongCodeText.observe(viewLifecycleOwner,object : Observer<String> {
            override fun onChanged(t: String) {
                binding.textError.setText(t)
                val resourceName = resources.getResourceName(binding.deviceCode.id)
                // Error messages logged to Firebase are capped at 100 characters
                if(t.length > 100) {
                    // Example: a 150-character message is sent as its first 100 characters,
                    // indices 0 to 99.
                    AnalyticsManager.getInstance(requireContext()).logFirebaseOnBoardingError(t.substring(0,100),"onboarding_connect_payment_method","ConnectionMethodSelectionFragment","NFC_DEVICE_CODE_ERROR")
                } else {
                    AnalyticsManager.getInstance(requireContext()).logFirebaseOnBoardingError(t,"onboarding_connect_payment_method","ConnectionMethodSelectionFragment","NFC_DEVICE_CODE_ERROR")

                }
            }
        })

        // t is a raw animation resource id. The confirm label is hidden while the animation plays
        // at 1.2 times normal speed.
        viewModel.animationRaw.observe(viewLifecycleOwner,object : Observer<Int> {
            override fun onChanged(t: Int) {
                binding.confirmTv.visibility = View.GONE
                binding.loadingAnim.visibility = View.VISIBLE
                binding.loadingAnim.speed = 1.2F
                binding.loadingAnim.setAnimation(t)
                binding.loadingAnim.playAnimation()


            }
        })

        // Binding succeeded. Once the loading animation ends and the flag is still true, the
        // screen navigates to the privacy policy, passing the pair's two strings and false.
        viewModel.callPrivacyPolicy.observe(viewLifecycleOwner, object : Observer<Pair<String, String?>> {
            override fun onChanged(t: Pair<String, String?>) {
                requireActivity().hideKeyboard()
                cardRecognised = true
                binding.loadingAnim.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        if(cardRecognised) {
                            val currentDestination = findNavController().currentDestination
                            // Navigation happens only when this fragment is still the current
                            // destination. When the destination is missing or is another one,
                            // nothing is navigated.
                            if (currentDestination != null && currentDestination.id == R.id.connectionMethodSelectionFragment) {
                                val action = ConnectionMethodSelectionFragmentDirections.actionGlobalSalePointPrivacyPolicyDestination(t.first, t.second, false)
                                findNavController().navigate(action)
                            }
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                }
                )
            }
        })

        // Forwards the two nullable values of a successful bind to analytics unchanged.
        viewModel.logSuccessBind.observe(viewLifecycleOwner, object : Observer<Pair<String?,String?>> {
            override fun onChanged(t: Pair<String?,String?>) {
                AnalyticsManager.getInstance(requireContext()).logFirebaseNfcTagConnected(t.first,t.second)
            }
        })
    }


    /**
     * Configure the layout transition based on NFC availability.
     *
     * Loads a close constraint layout depending on the current NFC status.
     */
    private fun setupTransition(){
        // constraintOpen is a copy of the layout as inflated, taken before any change is made to
        // it.
        constraintOpen = ConstraintSet().apply {
            clone(binding.root)
        }
        constraintClose = ConstraintSet()
        // constraintClose is filled only for NFC_OFF or NFC_ON. For any other status it stays an empty
        // ConstraintSet, while constraintOpen always holds the layout as inflated.
        if (nfcManager.getNfcStatus() == NfcManager.NFC_OFF) {
            constraintClose.clone(
                context,
                R.layout.card_tag_fragment_traslated_no_nfc
            )
        } else if (nfcManager.getNfcStatus() == NfcManager.NFC_ON) {
            constraintClose.clone(
                context, R.layout.card_tag_fragment_traslated
            )
        }
    }

    /**
     * Configure user interaction listeners on buttons, toolbar, image views, and device code text.
     *
     * @see onViewCreated
     */
    private fun setupListeners() {
        // Records the typed length first, then sends the code when no card info exists. When card
        // info exists, the code is sent only if the field is non-empty. Example: with card info
        // present and an empty field, nothing is sent.
        binding.confirmButtonContainer.setOnClickListener {
            nfcCodeLenght = binding.deviceCode.text.length
            if (requireActivity() is OnboardingActivity) {
                val activity = requireActivity()
                if (activity is OnboardingActivity) {
                    if (activity.getCardInfo() == null) {
                        viewModel.bindCardNfcManually(
                            binding.deviceCode.text.toString(),
                            requireContext()
                        )
                    } else if (activity.getCardInfo() != null && nfcCodeLenght != 0) {
                        viewModel.bindCardNfcManually(
                            binding.deviceCode.text.toString(),
                            requireContext()
                        )
                    }
                }
                // Runs only when the host activity is an OnboardingActivity.
                requireActivity().hideKeyboard()
            }

        }

        // On focus the field asks for focus again. On losing focus it clears its focus and hides
        // the keyboard.
        binding.deviceCode.onFocusChangeListener =
            View.OnFocusChangeListener { _: View, hasFocus: Boolean ->
                if (hasFocus) {
                    binding.deviceCode.requestFocus()

                } else if (!hasFocus) {
                    binding.deviceCode.clearFocus()
                    activity?.hideKeyboard()

                }
            }

        // The read button and the three device images all open the same bottom sheet.
        binding.readButtonContainer.setOnClickListener {
            selectNfcConnectionBottomSheet.show()
        }

        // Tapping anywhere on the background hides the keyboard.
        binding.root.setOnClickListener {
            activity?.hideKeyboard()
        }

        // Each of the three callbacks recomputes the confirm state and re-enables the read
        // buttons. beforeTextChanged still sees the old text, and afterTextChanged gives the final
        // state.
        binding.deviceCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                binding.confirmButtonContainer.isEnabled = binding.deviceCode.text.isNotEmpty()
                resetCustomReadButton(true)

            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // The error style clears only when the text gets shorter than the last filled or
                // confirmed length. Edits that keep or grow the length leave an error in place.
                if (charSequence?.length!! < nfcCodeLenght) {
                    binding.deviceCode.setBackgroundResource(R.drawable.bordered_primary_bg)
                    binding.textError.visibility = View.GONE
                }
                binding.confirmButtonContainer.isEnabled = binding.deviceCode.text.isNotEmpty()
                resetCustomReadButton(true)
            }

            override fun afterTextChanged(s: Editable?) {
                binding.confirmButtonContainer.isEnabled = binding.deviceCode.text.isNotEmpty()
                resetCustomReadButton(true)

            }
        }
        )

        // The toolbar's navigation icon leaves the screen the same way closeNavigation does.
        binding.toolbarPointSale.setNavigationOnClickListener {
            findNavController().popBackStack()
        }

        // These images take clicks only when setLayoutComponentVisibility last sent true.
        // resetCustomReadButton controls whether they are enabled.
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
     * Toggle visibility and enabled state of NFC read buttons based on NFC availability.
     *
     * @param isEnabled Boolean flag to enable or disable buttons.
     * @see setupListeners
     */
    private fun resetCustomReadButton(isEnabled: Boolean) {
        // The NFC_ON branch shows the active read button and hides its disabled twin, while
        // NFC_OFF and isEnabled == false show the disabled twin. When isEnabled is true and the
        // status is neither NFC_ON nor NFC_OFF, nothing changes.
        if( isEnabled && nfcManager.getNfcStatus() == NfcManager.NFC_ON){
            binding.readButtonContainer.isEnabled = true
            binding.readButtonContainer.visibility = View.VISIBLE
            binding.imgCard.isEnabled = true
            binding.imgBracelet.isEnabled = true
            binding.imgKeyHolder.isEnabled = true
            binding.readButtonContainerNv.isEnabled = false
            binding.readButtonContainerNv.visibility = View.INVISIBLE

        } else if ( isEnabled && nfcManager.getNfcStatus() == NfcManager.NFC_OFF) {
            binding.readButtonContainer.isEnabled = false
            binding.readButtonContainer.visibility = View.INVISIBLE
            binding.imgCard.isEnabled = false
            binding.imgBracelet.isEnabled = false
            binding.imgKeyHolder.isEnabled = false
            binding.readButtonContainerNv.isEnabled = false
            binding.readButtonContainerNv.visibility = View.VISIBLE
        } else if (!isEnabled) {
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
     * Display error UI state for invalid NFC device codes and clear any in-progress card info in the activity.
     *
     * @see observeViewModel
     */
    fun onCodeError() {
        // Shows the error style and message. It then clears the activity's card info, so the next
        // confirm goes through the branch that has no card info.
        binding.deviceCode.setBackgroundResource(R.drawable.bordered_error_bg)
        binding.textError.visibility = View.VISIBLE
        requireActivity().hideKeyboard()
        if(requireActivity() is OnboardingActivity) {
            val activity = requireActivity()
            if(activity is OnboardingActivity) {
                if(activity.getCardInfo() != null ) {
                    activity.clearCardInfo()
                }
            }
        }
    }

    companion object {
        /**
         * SCREEN_NAME has the same text as the screen label passed as a literal in the
         * wrongCodeText logging.
         */
        const val TAG = "ConnectionMethodSelectionFragment"
        const val SCREEN_NAME = "onboarding_connect_payment_method"
    }
}
