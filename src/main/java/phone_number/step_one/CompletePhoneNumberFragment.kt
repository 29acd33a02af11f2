/*
 * Collects and submits a phone number for verification. The user picks a country prefix, which
 * defaults from the device and can be changed through a picker activity, types a number and
 * accepts the privacy switch; confirm is enabled only while the number is valid for that prefix
 * and the switch is on. On confirm the backend is asked whether reCAPTCHA is active: if so a
 * SafetyNet reCAPTCHA token is obtained, otherwise null is used, and either way the view model's
 * confirmPhoneNumber is called. View model LiveData then drives navigation to the code screen, the
 * error text, a service-unavailable alert and a retry. Prefix and number are re-read from the
 * views at every step rather than stored.
 */
package phone_number.step_one

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.binaryfork.spanny.Spanny
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.safetynet.SafetyNet
import com.renrafen.vending.R
import com.renrafen.vending.databinding.CompletePhoneNumberFragmentBinding
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.model.dto.UserPrivacyAndTermsModel
import com.renrafen.vending.persistence.dao.PrivacyAndTermsDAO
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.activity.PrivacyPolicyActivity
import com.renrafen.vending.ui.activity.SelectCountryCodeActivity
import com.renrafen.vending.ui.utils.CountryCodeModel
import com.renrafen.vending.ui.widget.custom.CustomTypefaceSpan
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.ViewUtil
import com.renrafen.vending.util.WidgetUtil
import com.renrafen.vending.util.exceptions.UserNotFoundException
import com.renrafen.vending.util.hideKeyboard
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents
import com.renrafen.vending.util.logger.logdatamodel.ReCaptchaData
import com.renrafen.vending.util.network.SmartVendingClient
import com.renrafen.vending.util.showKeyboard
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.util.Locale

/**
 * Hilt form in which the generated Hilt_CompletePhoneNumberFragment extends BaseMvvmFragment, so
 * this class extends the generated one to get injection.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class CompletePhoneNumberFragment : Hilt_CompletePhoneNumberFragment() {
    private val viewModel: CompletePhoneNumberViewModel by viewModels()

    /**
     * Non-null view of _binding; it throws if touched before onCreateView has assigned it.
     */
    private val binding get() = _binding!!

    private var _binding: CompletePhoneNumberFragmentBinding? = null

    /**
     * Holds the reCAPTCHA status request; cleared in onDestroyView so a late response is not
     * handled after the view is gone.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = CompletePhoneNumberFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        // The block runs only when getContentIfNotHandledOrReturnNull returns content; it gives up
        // unless both the number and the one-time code are present.
        viewModel.confirmPinNavigation.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                (phoneNumberPrefix, phoneNumber, oneTimeCode) ->
                if (phoneNumber == null || oneTimeCode == null) return@let

                // Besides the values carried by the event, the prefix and prefixed number
                // currently shown in the views are passed as extra navigation arguments.
                val (prefix, number) = getPrefixAndPhoneNumberWithPrefix()

                val action = CompletePhoneNumberFragmentDirections.verifiyPhoneNumber(
                    phoneNumberPrefix,
                    phoneNumber,
                    prefix,
                    number,
                    oneTimeCode
                )
                this.findNavController().navigate(action)
            }
        }

        viewModel.serviceUnavailable.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                showServiceUnavailableFullscreenAlert()
            }
        }

        viewModel.setError.observe(viewLifecycleOwner) { error ->
            setError(error)
        }

        // A retry reads the views again, so it uses whatever prefix and number are shown at that
        // moment.
        viewModel.retryOnCaptchaFailure.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                val (prefix, phoneNumberWithPrefix) = getPrefixAndPhoneNumberWithPrefix()
                checkCaptchaAndProceed(phoneNumberWithPrefix, prefix)
            }
        }
    }

    private fun setError(error: String?) {
        // Null and empty both hide the label and also clear its text, so a stale message cannot
        // reappear when it is shown again.
        if (error.isNullOrEmpty()) {
            binding.errorText.visibility = View.GONE
            binding.errorText.text = ""
        } else {
            binding.errorText.visibility = View.VISIBLE
            binding.errorText.text = error
        }
    }

    /**
     * The default prefix and flag are set before listeners attach, focus and keyboard are handled
     * next, and observers are registered last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpUi()
        setUpListeners()

        onOpen()

        observeViewModel()
    }

    override fun onResume() {
        super.onResume()

        // Touch is disabled before the country picker is launched; returning here turns it back
        // on.
        ViewUtil.enableDisableTouchInView(requireActivity(), true)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The country picker returns no data: it keeps the chosen prefix in preferences and its
        // region in CountryCodeModel, which the number check also reads.
        if (requestCode == 64 && resultCode == Activity.RESULT_OK) {
            binding.prefixTxt.text = SharedPreferenceManager.get().getString("TMP_COUNTRY_CODE_SELECTED", "")
            val countryCodeValue = CountryCodeModel.code ?: ""
            // Two letters become a flag by shifting each onto the Unicode regional indicator
            // letters, e.g. "IT": 'I' 0x49 − 0x41 = 8, + 0x1F1E6 = 0x1F1EE, and 'T' gives 0x1F1F9.
            // Any other code shows "_".
            if (countryCodeValue.length == 2 && countryCodeValue[0].isLetter() && countryCodeValue[1].isLetter()) {
                val flagOffset = 0x1F1E6
                val asciiOffset = 0x41
                val firstChar = Character.codePointAt(countryCodeValue, 0) - asciiOffset + flagOffset
                val secondChar = Character.codePointAt(countryCodeValue, 1) - asciiOffset + flagOffset
                binding.flagImg.setText(String(Character.toChars(firstChar)) + String(Character.toChars(secondChar)))
            } else binding.flagImg.setText("_")
            // Number validity depends on the prefix, so confirm must be re-evaluated after a new
            // country is chosen.
            refreshButtonState()
        }
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    private fun setUpUi() {
        setUpFlagImageAndPrefix()
    }

    private fun setUpFlagImageAndPrefix() {
        // The prefix comes from WidgetUtil, while the flag is built from the device locale's
        // country with the same regional indicator shift used after the picker returns.
        binding.prefixTxt.text = WidgetUtil.getCountryCodeFromIsoCode(requireActivity())
        val countryCodeValue = Locale.getDefault().country
        if (countryCodeValue.isNotEmpty() && countryCodeValue.length == 2 && countryCodeValue[0].isLetter() && countryCodeValue[1].isLetter()) {
            val flagOffset = 0x1F1E6
            val asciiOffset = 0x41
            val firstChar = Character.codePointAt(countryCodeValue, 0) - asciiOffset + flagOffset
            val secondChar = Character.codePointAt(countryCodeValue, 1) - asciiOffset + flagOffset
            binding.flagImg.setText(String(Character.toChars(firstChar)) + String(Character.toChars(secondChar)))
        } else binding.flagImg.setText("_")
    }

    /**
     * If no extras exist, the activity finishes. If extras carry IS_FROM_LOGIN with that same
     * value, only this destination is popped. Any other extras leave the press without effect.
     */
    private fun handleBackPress() {
        if (this.requireActivity().intent.extras != null) {
            if (this.requireActivity().intent.hasExtra("IS_FROM_LOGIN") && this.requireActivity().intent.getStringExtra("IS_FROM_LOGIN")
                    .equals("IS_FROM_LOGIN")
            ) {
                requireActivity().hideKeyboard()
                findNavController().popBackStack()
            }
        } else {
            requireActivity().hideKeyboard()
            requireActivity().finish()
        }
    }

    private fun setUpListeners() {
        binding.toolbar.setNavigationOnClickListener {
            handleBackPress()
        }

        // Toggling consent can change whether confirm is allowed, so it reruns the same check as
        // typing.
        binding.privacySwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            refreshButtonState()
        }

        // Both the prefix text and the flag open the picker with request code 64, which
        // onActivityResult matches; touch stays off until onResume.
        binding.prefixTxt.setOnClickListener {
            ViewUtil.enableDisableTouchInView(requireActivity(), false)
            val intent = Intent(activity, SelectCountryCodeActivity::class.java)
            startActivityForResult(intent, 64)
        }

        binding.flagImg.setOnClickListener {
            ViewUtil.enableDisableTouchInView(requireActivity(), false)
            val intent = Intent(activity, SelectCountryCodeActivity::class.java)
            startActivityForResult(intent, 64)
        }

        // Each edit rechecks the whole prefixed number, enabling confirm as soon as it becomes
        // valid.
        binding.phoneNumberEdt.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                refreshButtonState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.phoneNumberEdt.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                binding.phoneNumberContainer.setBackgroundResource(R.drawable.bordered_primary_bg)
            } else {
                binding.phoneNumberContainer.setBackgroundResource(R.drawable.bordered_grey_bg)
            }
        }

        // LinkMovementMethod is what lets the ClickableSpan receive taps; the transparent
        // highlight hides the tap highlight.
        binding.privacyTxt.movementMethod = LinkMovementMethod.getInstance()
        binding.privacyTxt.setHighlightColor(Color.TRANSPARENT)

        val clickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@CompletePhoneNumberFragment.requireContext(), PrivacyPolicyActivity::class.java)
                intent.putExtra("HAVE_TO_ACCEPT", false)
                startActivity(intent)
            }

            // Left empty so ClickableSpan's default link colour and underline are not applied; the
            // spans appended below style the link instead.
            override fun updateDrawState(ds: TextPaint) {
                //nothing to do here
            }
        }
        val firstPart = getString(R.string.sign_up_first_privacy_policy_text) + " "
        val thirdPart = getString(R.string.sign_up_last_privacy_policy_text)

        // Only the second string is styled and clickable; the first part and its trailing space
        // stay plain.
        val spanny = Spanny(firstPart)
            .append(
                thirdPart,
                ForegroundColorSpan(this.resources.getColor(R.color.colorPrimary)),
                UnderlineSpan(),
                CustomTypefaceSpan(R.font.gilroy_regular, this.context),
                clickSpan
            )

        binding.privacyTxt.text = spanny

        // Confirm is reachable only when refreshButtonState enabled it, i.e. a valid number with
        // consent.
        binding.confirmBtn.setOnClickListener {
            val (prefix, phoneNumberWithPrefix) = getPrefixAndPhoneNumberWithPrefix()
            checkCaptchaAndProceed(phoneNumberWithPrefix,prefix)
        }
    }

    /**
     * Expects a prefix made of one leading character followed by digits, because substring(1) is
     * parsed as the country calling code; an empty or non-numeric prefix throws here.
     */
    fun checkCaptchaAndProceed(phoneNumberWithPrefix:String,prefix:String) {
        val context = requireContext()

        val phoneNumberUtil = PhoneNumberUtil.createInstance(this.context)
        // E.g. "+39" gives 39, and PhoneNumberUtil maps it to a region code that is sent with the
        // status request.
        val regionCode = phoneNumberUtil.getRegionCodeForCountryCode(prefix.substring(1).toInt())

        // Work is subscribed on the io scheduler and observed on the main thread, so both handlers
        // below may touch views and dialogs.
        disposables.add(
            SmartVendingClient.getRecaptchaStatus(context, "SET_PHONE_NUMBER", false, regionCode, phoneNumberWithPrefix)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {

                }
                .doOnSuccess {

                }
                .doOnError {

                }
                .subscribe(
                    {
                        // "ACTIVE" leads to the reCAPTCHA challenge; any other status submits
                        // without a token. An active status without a site key does nothing.
                        if (it.status == "ACTIVE") {
                            val siteKey = it.recaptchaSiteKey
                            if(siteKey != null) {
                                validateCaptchaAndProceed(siteKey)
                            }
                        } else {
                            proceedWithoutValidation()
                        }
                    },
                    {
                        it.printStackTrace()
                        // On a failed status request a full-screen error is shown whose retry runs
                        // this method again with the same arguments.
                        AlertDialogManager.showFullScreenErrorDialog(
                                requireActivity(),
                                R.string.generic_something_went_wrong_error,
                                getString(R.string.generic_temporary_error_retry),
                                R.string.generic_close,
                                null,
                                R.string.retry,
                                {
                                    checkCaptchaAndProceed(phoneNumberWithPrefix, prefix)
                                }
                        )
                    }
                )
        )
    }

    private fun proceedWithoutValidation() {
        checkConnectionAndProceed(null)
    }

    /**
     * The prefix and number are read from the views again, and the region is derived the same way
     * as in checkCaptchaAndProceed. The token is null when no reCAPTCHA was needed.
     */
    private fun checkConnectionAndProceed(token:String?){
        val (prefix, phoneNumberWithPrefix) = getPrefixAndPhoneNumberWithPrefix()

        val phoneNumberUtil: PhoneNumberUtil = PhoneNumberUtil.createInstance(requireContext())
        val regionCode = phoneNumberUtil.getRegionCodeForCountryCode(prefix.substring(1).toInt())
        val context = requireContext()
        viewModel.confirmPhoneNumber(context, phoneNumberWithPrefix, regionCode, null, token)
    }

    fun validateCaptchaAndProceed(apiKey:String) {
        // The success listener submits the number with the token; the failure listener logs the
        // error and offers a retry of this same challenge.
        SafetyNet.getClient(requireActivity()).verifyWithRecaptcha(apiKey).addOnSuccessListener {
                response ->
            val userResponseToken = response.tokenResult!!
            // An empty token does not submit, but the success event is still logged below.
            if (userResponseToken.isNotEmpty()) {
                checkConnectionAndProceed(userResponseToken)
            }
            EventsLog.logEvent(
                LoggableEvents.Events.RECAPTCHA_SUCCESS, ReCaptchaData(error = null,
                    phoneNumber = binding.phoneNumberEdt.text.toString().trim()
                )
            )
        }.addOnFailureListener { e ->
            if (e is ApiException) {
                // An error occurred when communicating with the
                // reCAPTCHA service. Refer to the status code to
                // handle the error appropriately.
                val statusCode = e.statusCode
                // ApiException carries a status code, which is turned into readable text for the
                // log and the event; any other exception is logged by its message.
                Log.e("SignUpStep1Fragment", "Error: " + CommonStatusCodes.getStatusCodeString(statusCode))
                EventsLog.logEvent(
                    LoggableEvents.Events.RECAPTCHA_ERROR, ReCaptchaData(
                        phoneNumber = binding.phoneNumberEdt.text.toString().trim(),
                        error = CommonStatusCodes.getStatusCodeString(statusCode),
                        )
                )
            } else {
                // A different, unknown type of error occurred.
                Log.e("SignUpStep1Fragment", "Error: " + e.message)
                EventsLog.logEvent(
                    LoggableEvents.Events.RECAPTCHA_ERROR, ReCaptchaData(
                        phoneNumber = binding.phoneNumberEdt.text.toString().trim(),
                        error = e.message,
                    )
                )
            }
            // Shown after either kind of failure; retry repeats the challenge with the same site
            // key.
            AlertDialogManager.showFullScreenErrorDialog(
                    requireActivity(),
                    R.string.generic_something_went_wrong_error,
                    getString(R.string.generic_temporary_error_retry),
                    R.string.generic_close,
                    null,
                    R.string.retry,
                    {
                        validateCaptchaAndProceed(apiKey)
                    }
            )
        }
    }



    /**
     * Returns (prefix, prefix + trimmed input), e.g. "+39" and " 3331234567 " give ("+39",
     * "+393331234567"); only outer whitespace is removed.
     */
    private fun getPrefixAndPhoneNumberWithPrefix(): Pair<String, String> {
        val prefix = binding.prefixTxt.text.toString()
        val phoneNumber = binding.phoneNumberEdt.text.toString().trim()
        val phoneNumberWithPrefix = prefix + phoneNumber

        return Pair(prefix, phoneNumberWithPrefix)
    }

    @Throws(UserNotFoundException::class)
    private fun genereateUserPrivacyForRequest(privacySwitchChecked: Boolean): UserPrivacyAndTermsModel {
        val userPrivacyAndTermsModel = UserPrivacyAndTermsModel()
        // use closes the Realm instance when the block ends, even if a DAO call throws.
        Realm.getDefaultInstance().use { realm ->
            UserDAO.getUser(realm)
            val appPrivacyAndTerms = PrivacyAndTermsDAO.getAppPrivacyAndTerms(realm)

            // Legal acceptance comes from the switch; the other four flags are copied from the
            // stored app privacy and terms.
            userPrivacyAndTermsModel.legalContentAccepted = privacySwitchChecked
            userPrivacyAndTermsModel.personalDataTransfer = appPrivacyAndTerms.personalDataTransfer
            userPrivacyAndTermsModel.promotionalCommunication = appPrivacyAndTerms.promotionalCommunication
            userPrivacyAndTermsModel.promotionalNoProfilingCommunication = appPrivacyAndTerms.promotionalNoProfilingCommunication
            userPrivacyAndTermsModel.personalDataElaboration = appPrivacyAndTerms.personalDataElaboration
        }

        return userPrivacyAndTermsModel
    }

    /**
     * Confirm is enabled only when the prefixed number passes FormatUtil's check for the shown
     * prefix and the privacy switch is on; either failing disables it.
     */
    private fun refreshButtonState() {
        var phoneNumberValid = FormatUtil.phoneNumberValidWithPhoneNumLib((binding.prefixTxt.text.toString() + binding.phoneNumberEdt.text.toString().trim()), binding.prefixTxt.text.toString(), requireActivity())
         if(!binding.privacySwitch.isChecked) phoneNumberValid = false
        binding.confirmBtn.isEnabled = phoneNumberValid
    }

    private fun onOpen() {
        binding.phoneNumberEdt.requestFocus()
        // Set after requestFocus, so it affects later focus gains rather than the one just
        // requested.
        binding.phoneNumberEdt.setSelectAllOnFocus(true)
        // The keyboard is shown only when the field is empty or blank.
        if(binding.phoneNumberEdt.text.isNullOrBlank()) {
            requireActivity().showKeyboard()
        }
    }
}
