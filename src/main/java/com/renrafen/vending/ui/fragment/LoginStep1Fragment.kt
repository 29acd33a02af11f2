/*
 * Runs the first login step, where the user picks a country dial prefix with its flag and enters a
 * phone number. Views are bound in initBindings and listeners attached before any text is filled
 * in. The prefix and flag come from one of four sources: the device locale, the last logged user,
 * the country chooser activity, or temporary shared preferences re-read in onResume. Every edit
 * re-validates the number and enables or disables the login button. A login click passes the
 * prefix and the full number to the hosting activity through NewLoginListener.
 */
package com.renrafen.vending.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentLoginStep1Binding
import com.renrafen.vending.manager.accessibility.SmartVendingAccessibilityManager
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.entity.clone.UserClone
import com.renrafen.vending.ui.activity.SelectCountryCodeActivity
import com.renrafen.vending.ui.utils.CountryCodeModel
import com.renrafen.vending.ui.widget.custom.BaseLoadingListener
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.ViewUtil
import com.renrafen.vending.util.WidgetUtil
import com.renrafen.vending.util.hideKeyboard
import com.renrafen.vending.util.showKeyboard
import java.util.Locale

class LoginStep1Fragment : BaseLoginFragment() {

    /**
     * Loaded in fillEditTextWithLastUser; phoneNumberWithPrefix uses its stored mobile in place of
     * the masked text in the field.
     */
    private var lastLoggedUser: UserClone? = null
    private lateinit var prefixText: TextView
    private lateinit var phoneNumberEdit: EditText
    private lateinit var loginButton: Button
    private lateinit var toolbar: Toolbar
    private lateinit var flagImg: TextView
    private lateinit var sendNewPinText: TextView
    /**
     * Set from the fragment arguments in onCreate.
     */
    private var hasNfc: Boolean = false
    /**
     * Non-null only when the host context implements NewLoginListener; while null, login clicks do
     * nothing.
     */
    private var listener: NewLoginListener? = null

    private var _binding: FragmentLoginStep1Binding? = null
    /**
     * Throws if read before onCreateView has inflated the layout.
     */
    private val binding get() = _binding!!
    /**
     * Dial prefix and country display name returned by the chooser; they are reapplied when the
     * chooser is cancelled and when onResume runs after a selection.
     */
    private var selectedCountry: String? = ""
    private var selectedName: String? = ""
    /**
     * Becomes true once the chooser returns a non-empty prefix. After that, the locale default and
     * the last-user prefill are skipped, and the real number is read from the field instead of the
     * stored mobile.
     */
    private var editTextCleared: Boolean = false
    private lateinit var phoneNumberContainer: View

    companion object {
        const val TAG = "LoginStep1Fragment"
        /**
         * Request code that onActivityResult matches to recognise results from
         * SelectCountryCodeActivity.
         */
        const val SELECT_PREFIX_RC = 64
        private const val HAS_NFC_KEY = "HAS_NFC_KEY"
        /**
         * Any field text containing this character is treated as the masked number of the last
         * logged user.
         */
        private const val HIDE_CHAR = "*"


        /**
         * The NFC flag travels in the arguments Bundle, so it survives the fragment being
         * re-created by the system.
         */
        @JvmStatic
        fun newInstance(hasNfc: Boolean) =
                LoginStep1Fragment().apply {
                    arguments = Bundle().apply {
                        putBoolean(HAS_NFC_KEY, hasNfc)
                    }
                }
    }

    // region ---------- LIFECYCLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key reads as false.
            hasNfc = it.getBoolean(HAS_NFC_KEY)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is NewLoginListener) {
            listener = context
        }
        // loadingListener is assigned even when the host does not implement the interface, in
        // which case it becomes null.
        loadingListener = listener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
        loadingListener = null
        requireActivity().hideKeyboard()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the country chooser, so the prefix and
        // flag always reflect the latest state.
        handlePrefixChosen()
    }

    /**
     * Picks one of three prefix sources. If both temporary preference keys are non-empty, they are
     * used. Otherwise, before any chooser selection, the prefix and flag come from the device
     * defaults. After a selection, the stored selectedCountry and selectedName are used instead.
     */
    private fun handlePrefixChosen() {
        val countryCode: String?
        if (!SharedPreferenceManager.get().getString("TMP_COUNTRY_CODE_SELECTED", "").isNullOrEmpty() && !SharedPreferenceManager.get(
                        ).getString("TMP_COUNTRY_NAME_SELECTED", "").isNullOrEmpty()
        ) {

            val prefixText = SharedPreferenceManager.get().getString("TMP_COUNTRY_CODE_SELECTED", "")
            val countryName = SharedPreferenceManager.get().getString("TMP_COUNTRY_NAME_SELECTED", "")
            if (!prefixText.isNullOrEmpty()) {
                SmartVendingAccessibilityManager.getInstance().tellAccessibilityText(
                        getString(R.string.accessibility_country_code_selected) + prefixText,
                        activity
                )

                this.prefixText.text = prefixText

                // getCountryCode turns the display name back into an ISO code; when there is no
                // match the flag keeps its current text.
                countryCode = if (countryName != null) {
                    (getCountryCode(countryName))
                } else {
                    null
                }
                if (countryCode != null) {
                    // Builds a flag emoji from two Unicode regional indicator symbols. For
                    // example, "ES" gives 'E' (0x45) - 0x41 + 0x1F1E6 = 0x1F1EA and 'S' (0x53)
                    // gives 0x1F1F8; shown side by side, they render as the Spanish flag.
                    if (countryCode.isNotEmpty() && countryCode.length == 2 && countryCode[0].isLetter() && countryCode[1].isLetter()) {
                        val flagOffset = 0x1F1E6
                        val asciiOffset = 0x41

                        val firstLetter = Character.codePointAt(countryCode, 0) - asciiOffset + flagOffset
                        val secondLetter = Character.codePointAt(countryCode, 1) - asciiOffset + flagOffset

                        // Append the Emoji to a string
                        val flag = String(Character.toChars(firstLetter)) +
                                String(Character.toChars(secondLetter))

                        // Set the result to TextView
                        this.flagImg.text = flag
                    } else {
                        // Placeholder shown when the code is not two letters.
                        flagImg.text = "_"
                    }
                }
            }
        } else {
            if (!editTextCleared) {
                // Before any selection, the prefix is derived by WidgetUtil and the flag by the
                // device locale country, so the two can come from different sources.
                this.prefixText.text = WidgetUtil.getCountryCodeFromIsoCode(activity)

                val localeCountryCode = Locale.getDefault().country
                if (localeCountryCode.isNotEmpty() && localeCountryCode.length == 2 && localeCountryCode[0].isLetter() && localeCountryCode[1].isLetter()) {
                    val flagOffset = 0x1F1E6
                    val asciiOffset = 0x41

                    val firstLetter = Character.codePointAt(localeCountryCode, 0) - asciiOffset + flagOffset
                    val secondLetter = Character.codePointAt(localeCountryCode, 1) - asciiOffset + flagOffset

                    // Append the Emoji to a string
                    val flag = String(Character.toChars(firstLetter)) +
                            String(Character.toChars(secondLetter))

                    // Set the result to TextView
                    this.flagImg.text = flag
                } else {
                    flagImg.text = "_"
                }

            } else {
                // After a selection, the values kept in fields from onActivityResult are reused;
                // the temporary preference keys were empty here.
                this.prefixText.text = selectedCountry

                countryCode = if (selectedName != null) {
                    (getCountryCode(selectedName!!))
                } else {
                    null
                }
                if (countryCode != null) {
                    if (countryCode.isNotEmpty() && countryCode.length == 2 && countryCode[0].isLetter() && countryCode[1].isLetter()) {
                        val flagOffset = 0x1F1E6
                        val asciiOffset = 0x41

                        val firstLetter = Character.codePointAt(countryCode, 0) - asciiOffset + flagOffset
                        val secondLetter = Character.codePointAt(countryCode, 1) - asciiOffset + flagOffset

                        // Append the Emoji to a string
                        val flag = String(Character.toChars(firstLetter)) +
                                String(Character.toChars(secondLetter))

                        // Set the result to TextView
                        this.flagImg.text = flag
                    } else {
                        flagImg.text = "_"
                    }
                }
            }
        }
    }

    // endregion ---------------

    // region ---------- UI

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The views exist only after onCreateView, so binding and listener setup wait until now.
        initBindings()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentLoginStep1Binding.inflate(inflater, container, false)

        return binding.root
    }


    /**
     * The order matters. Views are assigned before setupListeners uses them, and listeners are
     * attached before fillEditTextWithLastUser, so the prefilled text already triggers
     * refreshButtonState.
     */
    private fun initBindings() {
        toolbar = binding.toolbar
        phoneNumberEdit = binding.phoneNumberEdt
        prefixText = binding.prefixTxt
        loginButton = binding.loginBtn
        flagImg = binding.flagImg
        phoneNumberContainer = binding.phoneNumberContainer

        if (!editTextCleared) {
            this.prefixText.text = WidgetUtil.getCountryCodeFromIsoCode(activity)
        } else {
            // After a selection, the prefix is read from the temporary key, which may be an empty
            // string.
            prefixText.text = SharedPreferenceManager.get().getString("TMP_COUNTRY_CODE_SELECTED", "")
        }

        AnalyticsManager.getInstance(context).trackSignInLoginPhone(activity)


        // The flag always starts from the device locale here; handlePrefixChosen in the following
        // onResume can replace it.
        val localeCountryCode = Locale.getDefault().country
        if (localeCountryCode.isNotEmpty() && localeCountryCode.length == 2 && localeCountryCode[0].isLetter() && localeCountryCode[1].isLetter()) {
            val flagOffset = 0x1F1E6
            val asciiOffset = 0x41

            val firstLetter = Character.codePointAt(localeCountryCode, 0) - asciiOffset + flagOffset
            val secondLetter = Character.codePointAt(localeCountryCode, 1) - asciiOffset + flagOffset

            // Append the Emoji to a string
            val flag = String(Character.toChars(firstLetter)) +
                    String(Character.toChars(secondLetter))

            // Set the result to TextView
            this.flagImg.text = flag
        } else {
            flagImg.text = "_"
        }

        setupListeners()

        if (!editTextCleared) {
            // The last user's number is prefilled only until the user has chosen a country.
            fillEditTextWithLastUser()
        }

        onOpen()
    }


    /**
     * Removes the stored prefix from the last user's mobile and shows the rest in masked form. For
     * example, mobile "+34600111222" with prefix "+34" leaves "600111222" before masking. The
     * prefix is then applied through setPrefix.
     */
    private fun fillEditTextWithLastUser() {
        this.lastLoggedUser = UserDAO.getLastLoggedUserClone()
        lastLoggedUser?.let {

            val prefix = FormatUtil.getCountryCodeFromRegionIsoCode(it.isoCode, activity)
            // A null mobile becomes an empty field; replace removes every occurrence of the prefix
            // string.
            val mobileNoPrefix = it.mobile?.replace(prefix, "") ?: ""
            phoneNumberEdit.setText(
                    FormatUtil.hidePhoneNumberNoPrefix(
                            mobileNoPrefix
                    )
            )
            // setPrefix also re-validates, so the button state matches the prefilled number.
            setPrefix(prefix)

        }
    }

    /**
     * Builds the flag from the last user's isoCode, or else from the device locale country, using
     * the same regional indicator arithmetic as above.
     */
    private fun generateLocaleEmoji() {

        lastLoggedUser = UserDAO.getLastLoggedUserClone()
        lastLoggedUser?.let {

            val flagOffset = 0x1F1E6
            val asciiOffset = 0x41

            // Both arrays hold the same characters; the first letter is read at index 0 and the
            // second at index 1.
            val firstChar = lastLoggedUser!!.isoCode!!.toCharArray()
            val secondChar = lastLoggedUser!!.isoCode!!.toCharArray()

            val firstLetter = Character.codePointAt(firstChar, 0) - asciiOffset + flagOffset
            val secondLetter = Character.codePointAt(secondChar, 1) - asciiOffset + flagOffset

            // Append the Emoji to a string
            val flag = String(Character.toChars(firstLetter)) +
                    String(Character.toChars(secondLetter))

            // Set the result to TextView
            flagImg.text = flag
        } ?: run {
            lastLoggedUser?.let {
                if (phoneNumberEdit.text.isNotEmpty()) {
                    return
                }
            }
            val flagOffset = 0x1F1E6
            val asciiOffset = 0x41

            val firstChar = Locale.getDefault().country.toCharArray()
            val secondChar = Locale.getDefault().country.toCharArray()

            val firstLetter = Character.codePointAt(firstChar, 0) - asciiOffset + flagOffset
            val secondLetter = Character.codePointAt(secondChar, 1) - asciiOffset + flagOffset

            // Append the Emoji to a string
            val flag = String(Character.toChars(firstLetter)) +
                    String(Character.toChars(secondLetter))

            // Set the result to TextView
            flagImg.text = flag
        }
    }

    private fun onOpen() {
        // Select-all on focus lets a prefilled number be replaced in a single step.
        phoneNumberEdit.requestFocus()
        phoneNumberEdit.setSelectAllOnFocus(true)
        if (phoneNumberEdit.text.isNullOrBlank()) {
            // The keyboard opens only for an empty field, so a prefilled masked number stays on
            // screen without covering the layout.
            requireActivity().showKeyboard()
        }
    }

    // endregion ---------------


    private fun restoreDefaults() {
        // Clearing the temporary keys and CountryCodeModel.code makes the next handlePrefixChosen
        // fall back to its non-preference branches.
        SharedPreferenceManager.get().save("TMP_COUNTRY_CODE_SELECTED", "")
        SharedPreferenceManager.get().save("TMP_COUNTRY_NAME_SELECTED", "")
        CountryCodeModel.code = ""
    }


    private fun setupListeners() {
        // Back navigation discards any pending country selection before leaving the screen.
        toolbar.setNavigationOnClickListener {
            restoreDefaults()
            requireActivity().hideKeyboard()
            activity?.onBackPressed()
        }

        loginButton.setOnClickListener {
            listener?.apply {
                // Hands over the visible prefix together with the full number; a masked field
                // yields the stored mobile instead.
                onGoToLoginStep2(prefixText.text.toString(), phoneNumberWithPrefix)
            }
        }
        phoneNumberEdit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // The border colour follows focus, switching between the primary and grey
                // backgrounds.
                phoneNumberContainer.setBackgroundResource(R.drawable.bordered_primary_bg)
            } else {
                phoneNumberContainer.setBackgroundResource(R.drawable.bordered_grey_bg)
            }
        }


        prefixText.setOnClickListener {
            // Touch is disabled across the activity while the chooser launches; its result arrives
            // in onActivityResult with SELECT_PREFIX_RC.
            ViewUtil.enableDisableTouchInView(requireActivity(), false)

            val intent = Intent(
                    activity, SelectCountryCodeActivity::class.java
            )
            startActivityForResult(intent, SELECT_PREFIX_RC)
        }
        flagImg.setOnClickListener {
            // Tapping the flag opens the same chooser as tapping the prefix.
            ViewUtil.enableDisableTouchInView(requireActivity(), false)

            val intent = Intent(
                    activity, SelectCountryCodeActivity::class.java
            )
            startActivityForResult(intent, SELECT_PREFIX_RC)
        }

        phoneNumberEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun afterTextChanged(s: Editable?) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Re-validates on every character change, including programmatic setText and clear
                // calls.
                refreshButtonState()
            }
        })

        // Touching a masked number clears it so a new one can be typed
        phoneNumberEdit.setOnTouchListener { _, _ ->
            if (phoneNumberEdit.text.toString().contains(HIDE_CHAR)) {
                // Clearing the field lets a new number be typed in place of the masked one.
                clearInputs()
            }

            // Returning false leaves the touch unconsumed, so the EditText still handles focus and
            // cursor placement.
            false
        }
    }

    fun clearInputs() {
        // Clearing fires the text watcher, which disables the button while the field is invalid.
        phoneNumberEdit.text.clear()
    }

    // region ---------- ACTIVITY RESULTS

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            SELECT_PREFIX_RC -> {
                when (resultCode) {
                    // On cancel, the previous selection is shown again. If nothing was chosen
                    // before, selectedCountry is still "" and the prefix becomes empty.
                    Activity.RESULT_CANCELED -> {
                        this.prefixText.text = selectedCountry
                        val countryCode = if (selectedName != null) {
                            (getCountryCode(selectedName!!))
                        } else {
                            null
                        }
                        if (countryCode != null) {
                            if (countryCode.isNotEmpty() && countryCode.length == 2 && countryCode[0].isLetter() && countryCode[1].isLetter()) {
                                val flagOffset = 0x1F1E6
                                val asciiOffset = 0x41

                                val firstLetter =
                                        Character.codePointAt(countryCode, 0) - asciiOffset + flagOffset
                                val secondLetter =
                                        Character.codePointAt(countryCode, 1) - asciiOffset + flagOffset

                                // Append the Emoji to a string
                                val flag = String(Character.toChars(firstLetter)) +
                                        String(Character.toChars(secondLetter))

                                // Set the result to TextView
                                this.flagImg.text = flag
                            } else {
                                flagImg.text = "_"
                            }
                        }
                    }
                }

                // The extras are read whatever the result code. A non-empty prefix replaces the
                // stored selection, updates the prefix and flag, and switches the fragment into
                // the cleared mode.
                data?.let {
                    selectedCountry = it.getStringExtra("TMP_COUNTRY_CODE_SELECTED")
                    selectedName = it.getStringExtra("TMP_COUNTRY_NAME_SELECTED")
                    if (!selectedCountry.isNullOrEmpty()) {
                        SmartVendingAccessibilityManager.getInstance().tellAccessibilityText(
                                getString(R.string.accessibility_country_code_selected) + selectedCountry,
                                activity
                        )

                        this.prefixText.text = selectedCountry
                        val countryCode = if (selectedName != null) {
                            (getCountryCode(selectedName!!))
                        } else {
                            null
                        }
                        if (countryCode != null) {
                            if (countryCode.isNotEmpty() && countryCode.length == 2 && countryCode[0].isLetter() && countryCode[1].isLetter()) {
                                val flagOffset = 0x1F1E6
                                val asciiOffset = 0x41

                                val firstLetter =
                                        Character.codePointAt(countryCode, 0) - asciiOffset + flagOffset
                                val secondLetter =
                                        Character.codePointAt(countryCode, 1) - asciiOffset + flagOffset

                                // Append the Emoji to a string
                                val flag = String(Character.toChars(firstLetter)) +
                                        String(Character.toChars(secondLetter))

                                // Set the result to TextView
                                this.flagImg.text = flag
                            } else {
                                flagImg.text = "_"
                            }
                        }
                        // The old number is dropped so that a new one is typed against the new
                        // prefix; the flag below stops phoneNumberWithPrefix from returning the
                        // stored mobile.
                        phoneNumberEdit.text.clear()
                        editTextCleared = true
                    }
                }

            }
        }
    }

    private fun getCountryCode(countryName: String): String? {
        // Scans every ISO country code and compares its display name in the default locale with
        // the given name. The name must match exactly, for example "Spain" gives "ES" under an
        // English default locale; with no match the result is null.
        val isoCountryCodes: Array<String> = Locale.getISOCountries()
        for (countryCode in isoCountryCodes) {
            val locale = Locale("", countryCode)
            if (locale.displayCountry == countryName) {
                return countryCode
            }
        }
        return null
    }

    // endregion ---------------

    // region ---------- UI EVENTS/CALLBACKS
    override fun setError(error: String?) {
    }

    private fun setPrefix(prefix: String) {
        // Announces the prefix for accessibility before showing it.
        SmartVendingAccessibilityManager.getInstance().tellAccessibilityText(
                getString(R.string.accessibility_country_code_selected) + prefix,
                activity
        )
        prefixText.text = prefix
        // Re-validates, because the same digits can be valid under one prefix and invalid under
        // another.
        refreshButtonState()
    }


    private fun refreshButtonState() {
        // Validation runs on the combined number together with the current prefix, so a masked
        // field is checked against the stored mobile.
        val isPhoneNumberValid =
                FormatUtil.phoneNumberValidWithPhoneNumLib(
                        phoneNumberWithPrefix,
                        prefixText.text.toString(),
                        activity
                )
        loginButton.isEnabled = isPhoneNumberValid
    }

    // endregion ---------------

    // region ---------- UTILITY METHODS

    private val phoneNumberWithPrefix: String
        get() {
            // Returns the stored mobile, trimmed, only when the field is masked, no country has
            // been chosen, and the last user has a mobile. Otherwise it joins the prefix and the
            // field text, for example "+34" and "600111222" give "+34600111222".
            if (phoneNumberEdit.text.toString().contains(HIDE_CHAR)
                    && lastLoggedUser?.mobile != null && !editTextCleared
            ) {
                lastLoggedUser?.let {
                    return it.mobile!!.trim()
                }
            }
            return (prefixText.text.toString() + phoneNumberEdit.text).trim()
        }

    // endregion ---------------

    // region ---------- LISTENER INTERFACE
    interface NewLoginListener : BaseLoadingListener {
        /**
         * Receives the prefix shown on screen and the full number used for the second login step.
         */
        fun onGoToLoginStep2(prefix: String, phoneNumberWithPrefix: String)
        /**
         * Declared for the host to implement; nothing in this fragment calls it.
         */
        fun onGoToFaq()
    }

    // endregion ---------------
}
