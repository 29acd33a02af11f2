/*
 * Drives the second step of phone number verification, where the user types the code received by
 * SMS and either confirms it or asks for a new one. Confirming sends the typed code to the view
 * model, and the view model answers through LiveData: timer text, error text, user record updates,
 * or navigation onward. Asking for a new code first asks the server whether reCAPTCHA is active;
 * if it is, a SafetyNet reCAPTCHA token is obtained before the view model requests the code. The
 * countDownTimer is shared state built by the view model and started or stopped from several
 * observers, and each stop here calls cancel() and then onFinish().
 */
package phone_number.step_two

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.safetynet.SafetyNet
import com.renrafen.vending.R
import com.renrafen.vending.databinding.CompletePhoneNumberVerificationFragmentBinding
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.update_user_pin_code.UpdateUserPinActivity
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.hideKeyboard
import com.renrafen.vending.util.showKeyboard
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents
import com.renrafen.vending.util.logger.logdatamodel.ReCaptchaData
import com.renrafen.vending.util.network.SmartVendingClient
import dagger.hilt.android.AndroidEntryPoint
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Hilt generates the base class, which extends PinPrefillBroadcastReceiverFragment; the
 * pinPrefillEdit override and the observeViewModel(viewModel) call come from that chain.
 */
@AndroidEntryPoint(PinPrefillBroadcastReceiverFragment::class)
class CompletePhoneNumberVerificationFragment : Hilt_CompletePhoneNumberVerificationFragment() {

    private var _binding: CompletePhoneNumberVerificationFragmentBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    /**
     * Assigned only when the smsGetTimeout navigation argument is non-null, so onDetach checks
     * isInitialized before touching it.
     */
    private lateinit var countDownTimer: CountDownTimer

    private val viewModel: CompletePhoneNumberVerificationViewModel by viewModels()

    private var smsGetTimeOut: Long? = null

    private val args: CompletePhoneNumberVerificationFragmentArgs by navArgs()

    /**
     * Holds the reCAPTCHA status subscription so that onDetach can drop it and its callbacks do
     * not run on a detached fragment.
     */
    private val disposables = CompositeDisposable()

    override val pinPrefillEdit: EditText
        get() = binding.pinEdt

    override fun onDetach() {
        super.onDetach()
        disposables.clear()
        if (::countDownTimer.isInitialized) {
            countDownTimer.cancel()
            // cancel() alone does not call onFinish(), so it is called by hand to run the timer's
            // finish handling. The observers below stop the timer the same way.
            countDownTimer.onFinish()
        }
    }

    /*
     *   ViewCreation
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = CompletePhoneNumberVerificationFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The timer is built before the observers are registered because several observers call
        // methods on it.
        setUpCountDown()
        setUpListeners()
        setUpUi()
        observeViewModel()
        onOpen()
    }

    // Observe ViewModel
    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        // The Triple carries the link text, its text color, and whether it may be clicked.
        viewModel.timerLayoutInfo.observe(viewLifecycleOwner) {
            binding.sendNewPinTxt.text = it.first
            binding.sendNewPinTxt.setTextColor(it.second)
            binding.sendNewPinTxt.isClickable = it.third
        }

        viewModel.setError.observe(viewLifecycleOwner) {
            setError(it)
        }

        viewModel.serviceUnavailable.observe(viewLifecycleOwner) {
            showServiceUnavailableFullscreenAlert()
        }

        viewModel.retryOnCaptchaFailure.observe(viewLifecycleOwner) {
            // The event wrapper hands its content out once, so a re-delivered value does not start
            // a second captcha check.
            it.getContentIfNotHandledOrReturnNull()?.let {
                checkCaptchaAndProceed(args.phoneWithPrefix, args.prefix)
            }
        }

        viewModel.updateUserDAO.observe(viewLifecycleOwner) {
            val phoneUtil = PhoneNumberUtil.createInstance(requireContext())
            UserDAO.updatePhoneNumber(args.phoneWithPrefix, binding.pinEdt.text.toString())
            // Drops the first character of the prefix and reads the rest as a country code; for
            // "+39" this reads 39 and looks up its region code. A prefix whose remainder is not
            // numeric makes toInt() throw.
            UserDAO.updateUserCountryIsoCode(phoneUtil.getRegionCodeForCountryCode(args.prefix.substring(1, args.prefix.length).toInt()))
        }

        viewModel.timerColor.observe(viewLifecycleOwner) {
            binding.sendNewPinTxt.setTextColor(it)
        }

        viewModel.notifyCountDownTimerStart.observe(viewLifecycleOwner) {
            countDownTimer.start()
        }

        viewModel.notifyCountDownTimerStop.observe(viewLifecycleOwner) {
            countDownTimer.cancel()
            countDownTimer.onFinish()
        }

        viewModel.closeNavigation.observe(viewLifecycleOwner) {
            countDownTimer.cancel()
            countDownTimer.onFinish()
            requireActivity().finish()
        }

        viewModel.changePinCode.observe(viewLifecycleOwner) {
            it.getContentIfNotHandledOrReturnNull()?.let {
                val intent = Intent(requireContext(), UpdateUserPinActivity::class.java)
                intent.putExtra("disableBackNavigation", true)
                // The extra asks UpdateUserPinActivity to disable back navigation; the activity is
                // started with request code 1.
                startActivityForResult(intent, 1)
            }
        }

        viewModel.proceedWithCompleteProfile.observe(viewLifecycleOwner) {
            countDownTimer.cancel()
            countDownTimer.onFinish()
            val action = CompletePhoneNumberVerificationFragmentDirections.completeProfile()
            findNavController().navigate(action)
        }
    }

    //Setup Ui At First Launch
    private fun setUpUi() {
        // Puts the full phone number into the subtitle string through format().
        binding.pageSubheaderText.text = getString(R.string.pincode_signup_subtitle).format(args.phoneWithPrefix)
    }

    private fun setUpCountDown() {
        this.smsGetTimeOut = args.smsGetTimeout
        // If no timeout was passed, no timer is created or started.
        smsGetTimeOut?.let {
            val context = requireContext()
            countDownTimer = viewModel.countDownForNewPin(context, it)
            countDownTimer.start()
        }
    }

    //Setup Listeners
    private fun setUpListeners() {
        binding.toolbar.setNavigationOnClickListener { findNavController().popBackStack() }
        binding.sendNewPinTxt.setOnClickListener {
            // The timerLayoutInfo observer sets isClickable, and this check blocks a new pin
            // request while it is false.
            if (binding.sendNewPinTxt.isClickable)
            {
                checkCaptchaAndProceed(args.phoneWithPrefix, args.prefix)
            }
        }
        binding.confirmBtn.setOnClickListener {
            val context = requireContext()
            // The code is sent as typed; the result comes back through the setError, updateUserDAO
            // and navigation observers.
            viewModel.confirmPhoneNumber(context, pinCode = binding.pinEdt.text.toString(), args.phoneWithPrefix)
        }
        binding.pinEdt.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // On the sixth character the keyboard is hidden and focus cleared. The confirm
                // button is re-checked on every change of any length.
                if (s?.length == 6){
                    requireActivity().hideKeyboard()
                    binding.pinEdt.clearFocus()
                }
                refreshButtonState()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * Looks up the region code from the prefix, then asks the server for the reCAPTCHA status of
     * the "SET_PHONE_NUMBER" action. "ACTIVE" with a site key leads to SafetyNet verification, and
     * any other status requests the pin with no token. A failed call shows a full-screen error
     * whose retry runs this method again with the same arguments.
     */
    fun checkCaptchaAndProceed(phoneNumberWithPrefix: String, prefix: String) {
        val context = requireContext()
        val phoneUtil = PhoneNumberUtil.createInstance(getContext())
        val countryCode = phoneUtil.getRegionCodeForCountryCode(prefix.substring(1).toInt())

        disposables.add(
            SmartVendingClient.getRecaptchaStatus(context, "SET_PHONE_NUMBER", false, countryCode, phoneNumberWithPrefix)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                }
                .doOnSuccess {
                }
                .doOnError {
                }
                .subscribe(
                    { result ->
                        if (result.status == "ACTIVE"){
                            // With status "ACTIVE" and a null site key, neither branch runs and no
                            // pin is requested.
                            result.recaptchaSiteKey?.let {
                                // Use SafetyNetClient directly
                                validateCaptchaAndProceed(it)
                            }
                        }
                        else {
                            // Skips the captcha and requests the pin with a null token.
                            proceedWithoutValidation()
                        }
                    },
                    { error ->
                        error.printStackTrace()
                        // Retry repeats the status check from the start rather than the pin
                        // request.
                        AlertDialogManager.showFullScreenErrorDialog(
                            requireActivity(),
                            R.string.generic_something_went_wrong_error,
                            getString(R.string.generic_temporary_error_retry),
                            R.string.generic_close,
                            null,
                            R.string.retry,
                            { checkCaptchaAndProceed(phoneNumberWithPrefix, prefix) }
                        )
                    }
                )
        )
    }

    private fun proceedWithoutValidation() {
        // A null token tells the view model that no captcha was solved.
        checkConnectionAndProceed(null)
    }

    private fun checkConnectionAndProceed(token: String?) {
        val phoneUtil = PhoneNumberUtil.createInstance(requireContext())
        // Same prefix-to-region lookup as in checkCaptchaAndProceed, taken from the navigation
        // arguments.
        val countryCode = phoneUtil.getRegionCodeForCountryCode(args.prefix.substring(1, args.prefix.length).toInt())
        val context = requireContext()
        viewModel.requestNewPinCode(context, countryCode, args.phoneWithPrefix, token)
    }

    @SuppressLint("VisibleForTests")
    fun validateCaptchaAndProceed(apiKey: String) {
        // Shows the SafetyNet reCAPTCHA challenge for the site key returned by the server.
        SafetyNet.getClient(requireActivity())
            .verifyWithRecaptcha(apiKey)
            .addOnSuccessListener { response ->
                val userResponseToken = response.tokenResult!!
                // An empty token requests no pin, yet the success event below is still logged.
                if (userResponseToken.isNotEmpty()) {
                    checkConnectionAndProceed(userResponseToken)
                }

                EventsLog.logEvent(LoggableEvents.Events.RECAPTCHA_SUCCESS, ReCaptchaData(null, phoneNumber = args.phoneWithPrefix))
            }
            .addOnFailureListener { e ->
                if (e is ApiException) {
                    // An error occurred when communicating with the
                    // reCAPTCHA service.
                    Log.e("SignUpStep1Fragment", "Error: " + CommonStatusCodes
                        .getStatusCodeString(e.statusCode))
                    // For an ApiException the readable status-code name is logged; for any other
                    // error its message is used.
                    EventsLog.logEvent(LoggableEvents.Events.RECAPTCHA_ERROR, ReCaptchaData(CommonStatusCodes
                        .getStatusCodeString(e.statusCode), phoneNumber = args.phoneWithPrefix))
                } else {
                    // A different, unknown type of error occurred.
                    Log.e("SignUpStep1Fragment", "Error: ${e.message}")
                    EventsLog.logEvent(LoggableEvents.Events.RECAPTCHA_ERROR, ReCaptchaData(e.message, phoneNumber = args.phoneWithPrefix))
                }
                    // After logging, every failure shows a full-screen error whose retry runs the
                    // challenge again with the same site key.
                    AlertDialogManager.showFullScreenErrorDialog(
                        requireActivity(),
                        R.string.generic_something_went_wrong_error,
                        getString(R.string.generic_temporary_error_retry),
                        R.string.generic_close,
                        null,
                        R.string.retry,
                        { validateCaptchaAndProceed(apiKey) }
                    )
            }
    }

    private fun onOpen(){
        binding.pinEdt.requestFocus()
        // Selecting all on focus lets a fresh entry replace an existing code. The keyboard opens
        // only when the field is blank.
        binding.pinEdt.setSelectAllOnFocus(true)
        if (binding.pinEdt.text.isNullOrBlank()) requireActivity().showKeyboard()
    }

    //Set Error If Present
    private fun setError(error: String?) {
        // A null or empty error hides the text and clears it. A non-empty error also gives the pin
        // field the error background.
        if (error.isNullOrEmpty()) {
            binding.errorText.isVisible = false
            binding.errorText.text = ""
        } else {
            binding.errorText.isVisible = true
            binding.errorText.text = error
            binding.pinEdt.setBackgroundResource(R.drawable.bordered_error_bg)
        }
    }

    private fun refreshButtonState() {
        // FormatUtil decides whether the typed code is valid; the confirm button is enabled only
        // while it is.
        binding.confirmBtn.isEnabled = FormatUtil.validateVerificationCode(binding.pinEdt.text.toString())
    }
}
