/*
 * Fragment behind a profile edit form that fills its fields from a UserClone. The clone comes
 * either from an activity intent extra or from a server fetch when the activity carries
 * SETTINGS_SEND_GIFT. The user picks a city through SearchCityActivity's result, a birth date
 * through a date picker with an age check, and a sex through a bottom sheet. On save, the field
 * values and the stored clone are combined into a UserProfile, the names are validated, and the
 * profile is sent with SmartVendingClient.updateProfileForEditing. An UpdateType picks how the
 * reply is handled: success can set micro-credit or social flags in UserDAO and finishes the
 * activity. userClone must be set before a save does anything, and every Rx subscription is kept
 * in one CompositeDisposable that is cleared with the view.
 */
package com.renrafen.vending.ui.user_profile.edit_profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.shagi.materialdatepicker.date.DatePickerFragmentDialog
import com.renrafen.vending.R
import com.renrafen.vending.databinding.NewEditProfileFragmentBinding
import com.renrafen.vending.manager.CrashlyticsManager
import com.renrafen.vending.manager.HttpErrorManager
import com.renrafen.vending.manager.NewFullScreenAlertManager
import com.renrafen.vending.manager.eventbus.BusManager
import com.renrafen.vending.manager.network.http.HttpManager
import com.renrafen.vending.manager.trust.DelegateInitApp
import com.renrafen.vending.model.dto.UpdateProfileResponse
import com.renrafen.vending.model.dto.UserProfile
import com.renrafen.vending.model.dto.UserProfileExtended
import com.renrafen.vending.model.dto.UserProfileExtendedForEditProfile
import com.renrafen.vending.model.singlerow.RowItem
import com.renrafen.vending.model.singlerow.SexRowItem
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.entity.clone.UserClone
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import com.renrafen.vending.ui.activity.SearchCityActivity
import com.renrafen.vending.ui.adapter.SheetItemsListAdapter
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.widget.bottomsheet.BottomSheetListDialog
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.ui.widget.dialogs.DatePickerEditProfileDialog
import com.renrafen.vending.ui.widget.dialogs.ErrorDialog
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.SmartVendingClient
import com.renrafen.vending.util.os.UpdateProfileUtil
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Hilt injects through the generated Hilt_NewEditProfileFragment base, which the annotation ties
 * to BaseMvvmFragment; the view model is scoped to this fragment by viewModels().
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class NewEditProfileFragment: Hilt_NewEditProfileFragment() {

    /**
     * Set in onCreateView; every view access goes through binding below.
     */
    private var _binding: NewEditProfileFragmentBinding? = null

    /**
     * Throws NullPointerException if used before onCreateView has assigned _binding.
     */
    private val binding get() = _binding!!

    /**
     * Assigned only in fillUserFieldsIfPresent; the save button checks isInitialized, so saving
     * before the user data has arrived is a no-op.
     */
    private lateinit var userClone: UserClone
    /**
     * Default date format to send to the BE, so we don't need to keep the Locale
     */
    private val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
    /**
     * Holds the last birth date that passed the age check, and openDatePicker preselects it; while
     * null the picker opens on today.
     */
    private var selectedBirthDate: Date? = null
    /**
     * Read in onResume to refresh the two wizard flags below.
     */
    private val args: NewEditProfileFragmentArgs by navArgs()
    /**
     * When true, checkFieldsModifiedForSendingGift shows the wizard-specific error title instead
     * of the general notice.
     */
    private var mFromSettingWizardSendGift: Boolean = false
    /**
     * When true, checkFieldsModifiedForSocial skips the update on success and shows the wizard
     * error on failure.
     */
    private var mFromSettingWizardSocial: Boolean = false
    private val disposables = CompositeDisposable()
    private var mNewIsoCode: String? = null
    private var mNewPhoneNumber: String? = null
    private var mBirthDateFromDatePicker: String? = null
    /**
     * Assigned from getModifiedFields on each save click; the check methods and
     * checkValidPhoneNumber read it and throw if it has not been assigned yet.
     */
    private lateinit var userProfile: UserProfile
    /**
     * Guards openSexDialog against stacking a second sheet; cleared on dismiss and on item
     * selection.
     */
    private var showBottomSheet = false
    /**
     * Written by doUpdateProfile just before each request; the request callbacks use the copy
     * passed as a parameter.
     */
    private lateinit var type: UpdateType
    /**
     * Loaded in onViewCreated; openSexDialog reads the first two entries, so the array must have
     * at least two.
     */
    private lateinit var sexs: Array<String>
    /**
     * Intent extra key whose value must be a UserClone; setUpListeners checks it before the
     * SETTINGS_SEND_GIFT path.
     */
    private var EDIT_PROFILE_USER_DATA = "EDIT_PROFILE_USER_DATA"

    private val viewModel: NewEditProfileViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = NewEditProfileFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loaded before the listeners are set, so the sex sheet always has its labels when it can
        // be opened.
        sexs = resources.getStringArray(R.array.sex_array)

        // Order matters: setUpListeners starts filling the fields, which may mean a network fetch,
        // and setUpUi then forces the sex and city rows visible.
        observeViewModel()
        setUpListeners()
        setUpUi()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, not just once, so the view model reloads each time the screen
        // returns to the foreground.
        viewModel.init()

        // Re-read on each resume; the values come from the navigation arguments and do not change
        // during the fragment's life.
        mFromSettingWizardSendGift = args.settingsSendGift
        mFromSettingWizardSocial = args.settingsSocial

        // Registered here and unregistered in onPause, so bus events reach this fragment only
        // while it is resumed.
        BusManager.getInstance().register(this)
        HttpManager.getInstance().registerHttpManager(requireActivity())
    }

    override fun onPause() {
        super.onPause()
        BusManager.getInstance().unregister(this)
        HttpManager.getInstance().registerHttpManager(requireActivity())
    }

    override fun onDestroyView() {
        // Disposes the profile fetch and the update request still in flight, so their callbacks no
        // longer run against the view being torn down.
        disposables.clear()
        super.onDestroyView()
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        // Each event is taken once through getContentIfNotHandledOrReturnNull and its content is
        // not used here.
        viewModel.userInfo.observe(viewLifecycleOwner) {
            it.getContentIfNotHandledOrReturnNull()
        }
    }

    /**
     * Names are checked only when non-empty, and the first invalid one stops the method with a
     * dialog. After that, FormatUtil.checkFuncUserProfile decides whether the profile is complete
     * enough for the social update.
     */
    private fun checkFieldsModifiedForSocial() {

        if (userProfile.firstName.isNotEmpty()) {
            if (!FormatUtil.isUserNameValid(userProfile.firstName)) {
                ErrorDialog.newInstance(
                    getString(R.string.validate_username_profile_error),
                    getString(R.string.notice_dialog_title)
                ).show(childFragmentManager, "UPDATE_PROFILE_ERROR_TAG")
                return
            }
        }
        if (userProfile.surname.isNotEmpty()) {
            if (!FormatUtil.isUserNameValid(userProfile.surname)) {
                ErrorDialog.newInstance(
                    getString(R.string.validate_usersurname_profile_error),
                    getString(R.string.notice_dialog_title)
                ).show(childFragmentManager, "UPDATE_PROFILE_ERROR_TAG")
                return
            }
        }
        // A valid profile is sent with forSocial only outside the social wizard; inside the wizard
        // nothing is sent.
        if (FormatUtil.checkFuncUserProfile(userProfile)) {
            if (!mFromSettingWizardSocial) doUpdateProfile(
                false,
                true
            )
        } else {
            // The wizard flag only picks which failure message and title appear.
            if (mFromSettingWizardSocial) ErrorDialog.newInstance(
                getString(R.string.validate_send_social_profile_error),
                getString(R.string.validate_send_gift_profile_error_title)
            ).show(
                childFragmentManager,
                "UPDATE_PROFILE_ERROR_TAG"
            ) else ErrorDialog.newInstance(
                getString(R.string.edit_profile_after_social_error),
                getString(R.string.notice_dialog_title)
            ).show(childFragmentManager, "UPDATE_PROFILE_ERROR_TAG")
        }
    }

    /**
     * Same name checks as the social variant; on success the gift update is sent whatever the
     * wizard flag says.
     */
    private fun checkFieldsModifiedForSendingGift() {

        if (userProfile.firstName.isNotEmpty()) {
            if (!FormatUtil.isUserNameValid(userProfile.firstName)) {
                ErrorDialog.newInstance(
                    getString(R.string.validate_username_profile_error),
                    getString(
                        R.string.notice_dialog_title
                    )
                ).show(
                    childFragmentManager,
                    "UPDATE_PROFILE_ERROR_TAG"
                )
                return
            }
        }
        if (userProfile.surname.isNotEmpty()) {
            if (!FormatUtil.isUserNameValid(userProfile.surname)) {
                ErrorDialog.newInstance(
                    getString(R.string.validate_usersurname_profile_error),
                    getString(R.string.notice_dialog_title)
                ).show(
                    childFragmentManager,
                    "UPDATE_PROFILE_ERROR_TAG"
                )
                return
            }
        }
        if (FormatUtil.checkFuncUserProfile(userProfile)) {
            doUpdateProfile(true, false)
        } else {
            // Outside the wizard the notice explains the gift requirement; inside it the
            // wizard-specific title is used.
            if (!mFromSettingWizardSendGift) ErrorDialog.newInstance(
                getString(R.string.edit_profile_after_sending_gift_y_error),
                getString(R.string.notice_dialog_title)
            ).show(childFragmentManager, "UPDATE_PROFILE_ERROR_TAG") else ErrorDialog.newInstance(
                getString(R.string.validate_send_gift_profile_error),
                getString(R.string.validate_send_gift_profile_error_title)
            ).show(
                childFragmentManager,
                "UPDATE_PROFILE_ERROR_TAG"
            )
        }
    }

    /**
     * Fills the form first: an EDIT_PROFILE_USER_DATA extra wins, otherwise a SETTINGS_SEND_GIFT
     * extra triggers a fetch of the server profile. With neither extra, userClone is never set, so
     * save does nothing. Then it wires the field and button listeners.
     */
    private fun setUpListeners() {
        if (requireActivity().intent.hasExtra(EDIT_PROFILE_USER_DATA)) {
            // The !! holds because hasExtra just confirmed the extras bundle has this key.
            val bundle = requireActivity().intent.extras!!
            // The cast allows null, but the following !! throws if the extra was stored as null.
            val user = bundle[EDIT_PROFILE_USER_DATA] as UserClone?
            fillUserFieldsIfPresent(user!!)
        } else if (requireActivity().intent.hasExtra("SETTINGS_SEND_GIFT")) {
            // Offline there is no fetch and no retry; the form stays empty and save stays inert.
            if (NetworkConnectionMonitor.Network.isConnected) {
                // subscribeOn affects the upstream wherever it sits in the chain, so the request
                // runs on the io scheduler and results arrive on the main thread.
                disposables.add(
                    SmartVendingClient.getProfileData(requireContext(), UserDAO.getUserId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnError {
                            // HTTP and unknown-host failures get the retry-later dialog here.
                            // onErrorComplete then turns those same two types into a silent
                            // completion, so the subscribe error handler sees only other failures.
                            if (it is HttpException || it is UnknownHostException) {
                                AlertDialogManager.showFullScreenErrorDialog(
                                    requireActivity(),
                                    R.string.generic_something_went_wrong_error,
                                    getString(R.string.generic_temporary_error_retry),
                                    R.string.generic_close,
                                    null,
                                    null,
                                    null
                                )
                            }
                        }
                        .onErrorComplete { it is HttpException || it is UnknownHostException }
                        .subscribe(
                            { response ->
                                val userObject = UserClone()
                                //Populate User Object
                                userObject.firstName =
                                    if (response.userFirstName.isNullOrEmpty()) "" else response.userFirstName
                                // This and the neighbouring text fields map null or empty server
                                // values to an empty string, so fillUserFieldsIfPresent leaves the
                                // matching views as they are.
                                userObject.surname =
                                    if (response.userSurname.isNullOrEmpty()) "" else response.userSurname
                                userObject.email =
                                    if (response.userEmail.isNullOrEmpty()) "" else response.userEmail
                                userObject.sex =
                                    if (response.userSex.isNullOrEmpty()) "" else response.userSex
                                userObject.city =
                                    if (response.userCity.isNullOrEmpty()) "" else response.userCity
                                userObject.dateOfBirth =
                                    if (response.userDateOfBirth.isNullOrEmpty()) "" else response.userDateOfBirth
                                userObject.mobile =
                                    if (response.userPhoneNumber.isNullOrEmpty()) "" else response.userPhoneNumber
                                userObject.hasFBAccount = response.userHasFbAccount
                                userObject.imgLink = response.userProfileImgUrl
                                // Also stores the built object as userClone, which enables the
                                // save button.
                                fillUserFieldsIfPresent(userObject)
                            },
                            { error ->
                                error.printStackTrace()
                                // Reached only by errors other than HttpException and
                                // UnknownHostException.
                                HttpErrorManager.handleHttpError(error, requireContext())
                        })
                )
            } else {
                AlertDialogManager.showFullScreenErrorDialog(
                    requireActivity(),
                    R.string.generic_something_went_wrong_error,
                    getString(R.string.generic_error_retry_no_connection),
                    R.string.generic_close,
                    null,
                    null,
                    null
                )
            }
        }
        binding.apply {
            // Toolbar navigation follows the same path as the system back button.
            toolbar.setNavigationOnClickListener{handleBackPress()}

            // The two text fields switch border on focus: primary while focused, grey when it
            // leaves.
            nameEdt.onFocusChangeListener =
                View.OnFocusChangeListener { _: View?, hasFocus: Boolean ->
                    handleFocusChange(nameLayout, hasFocus)
                }
            surnameEdit.onFocusChangeListener =
                View.OnFocusChangeListener { _: View?, hasFocus: Boolean ->
                    handleFocusChange(
                        surnameLayout,
                        hasFocus
                    )
                }
            // City, birth date and sex rows act as buttons. Each shows the focused border and then
            // opens its picker; the city and birth date borders are reset when their result comes
            // back.
            cityLayout.setOnClickListener {
                handleFocusChange(
                    cityLayout,
                    true
                )
                onOpenCitySearch()
            }
            birthdateLayout.setOnClickListener {
                handleFocusChange(
                    birthdateLayout,
                    true
                )
                openDatePicker()
            }
            sexLayout.setOnClickListener {
                handleFocusChange(
                    sexLayout,
                    true
                )
                openSexDialog()
            }
            saveEdits.setOnClickListener {
                // Stops a save before the user data has been loaded, because getModifiedFields
                // reads userClone.
                if (!::userClone.isInitialized) return@setOnClickListener
                userProfile = getModifiedFields()
                try {
                    // UserDAO keeps the id as a string. A non-numeric value is reported and leaves
                    // userId as the DTO had it, and the save still goes on.
                    userProfile.userId = UserDAO.getUserId().toInt()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    CrashlyticsManager.reportException(e)
                }
                // Only the general path is started from the button; the gift and social variants
                // are not reached from here.
                checkFieldsModified()
            }
        }
    }
    /**
     * Clears any earlier name errors, then validates names only when the stored micro-credit flag
     * is exactly "N". Any other value sends the general update without local checks.
     */
    private fun checkFieldsModified() {
        binding.nameErr.visibility = View.GONE
        binding.surnameErr.visibility = View.GONE
        binding.nameEdt.setBackgroundResource(R.drawable.bordered_primary_bg)
        binding.surnameEdit.setBackgroundResource(R.drawable.bordered_primary_bg)

        // An empty field passes even when isUserNameValid rejects it. For example, an empty name
        // with surname "X1" marks only the surname, if the validator rejects that surname.
        if (UserDAO.hasMicroCreditFunctionality() == "N") {
            var firstStateOk = true
            var secondStateOk = true
            if (!FormatUtil.isUserNameValid(binding.nameEdt.editableText.toString())) {
                // Both fields are checked before returning, so two invalid names show two errors
                // at once.
                if (binding.nameEdt.editableText.length != 0) {
                    firstStateOk = false
                    binding.nameEdt.setBackgroundResource(R.drawable.bordered_error_bg)
                    binding.nameErr.visibility = View.VISIBLE
                    binding.nameErr.text = getString(R.string.validate_username_profile_error)
                }
            }
            if (!FormatUtil.isUserNameValid(binding.surnameEdit.editableText.toString())) {
                if (binding.surnameEdit.editableText.length != 0) {
                    secondStateOk = false
                    binding.surnameEdit.setBackgroundResource(R.drawable.bordered_error_bg)
                    binding.surnameErr.visibility = View.VISIBLE
                    binding.surnameErr.text = getString(R.string.validate_usersurname_profile_error)
                }
            }
            // A single flagged field blocks the request.
            if (firstStateOk && secondStateOk) {
                doUpdateProfile(forSendingGift = false, forSocial = false)
            }
        } else {
            doUpdateProfile(forSendingGift = false, forSocial = false)
        }
    }

    /**
     * With both flags true the gift branch wins. The gift and social branches also set their "Y"
     * setting on userProfile before sending.
     */
    private fun doUpdateProfile(forSendingGift: Boolean, forSocial: Boolean) {
        val isConnected: Boolean = NetworkConnectionMonitor.Network.isConnected
        if (isConnected) {
            if (forSendingGift) {
                type = UpdateType.FOR_GIFT
                userProfile.giftSettings = "Y"
                // The loader is shown before the request starts and hidden by the request's error
                // and terminate hooks.
                showLoading(true)
                updateUserEditProfile(userProfile, type)
            } else if (forSocial) {
                type = UpdateType.FOR_SOCIAL
                userProfile.socialPointsSetting = "Y"
                showLoading(true)
                updateUserEditProfile(userProfile, type)
            } else {
                type = UpdateType.GENERAL
                type = UpdateType.GENERAL
                showLoading(true)
                updateUserEditProfile(userProfile, type)
            }
        } else {
            // The retry action calls back with the same flags, so the same update type is tried
            // again once the user retries.
            NewFullScreenAlertManager().showNoConnectionFullScreen(this, null) {
                doUpdateProfile(
                    forSendingGift,
                    forSocial
                )
            }
        }
    }

    /**
     * Converts the edited profile with UpdateProfileUtil and sends it with the stored access
     * token. The !! throws if UserDAO has no "accessToken" entry. Replies and errors are then
     * handled per UpdateType.
     */
    private fun updateUserEditProfile(userProfile: UserProfile, type: UpdateType) {
        val profileForUpdate =
            UpdateProfileUtil.generateProfileFromUser(
                userProfile
            )
        disposables.add(
            SmartVendingClient.updateProfileForEditing(
                requireContext(),
                profileForUpdate,
                UserDAO.getOAuthTokens()["accessToken"]!!
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                }
                .doOnError {
                    showLoading(false)
                }
                .doOnTerminate {
                    // doOnTerminate fires on success and on error, so the loader is hidden
                    // whichever way the request ends.
                    showLoading(false)
                }
                .subscribe(
                    { response: UpdateProfileResponse ->
                        when (type) {
                            // A general save that succeeds in the gift-settings flow also records
                            // micro-credit locally as "Y", then closes the activity.
                            UpdateType.GENERAL -> {
                                if (response.result == "ok") {
                                    if (requireActivity().intent
                                            .hasExtra("SETTINGS_SEND_GIFT")
                                    ) {
                                        UserDAO.updateMicroCreditFunctionality(
                                            "Y"
                                        )
                                    }
                                    requireActivity().finish()
                                } else {
                                    //Check if error message present
                                    if (!response.message.isNullOrEmpty()) {
                                        // A server-supplied message takes precedence over the
                                        // COMPLETE_PROFILE check.
                                        AlertDialogManager.showNewAlertDialog(
                                            requireActivity(),
                                            Alert.SimpleWithMessage(
                                                titleRes = R.string.notice_dialog_title,
                                                message = response.message!!,
                                                buttonRes = R.string.generic_close,
                                                buttonClick = null,
                                                secondaryButtonRes = null,
                                                secondaryButtonClick = null
                                            )
                                        )
                                    } else if ("COMPLETE_PROFILE" == response.result) {

                                        // Shown only when there is no message and the result is
                                        // COMPLETE_PROFILE; any other non-ok result leaves the
                                        // screen open without a dialog.
                                        AlertDialogManager.showNewAlertDialog(
                                            requireActivity(),
                                            Alert.SimpleWithMessage(
                                                titleRes = R.string.notice_dialog_title,
                                                message = getString(R.string.gift_setting_abort_wizard_message),
                                                buttonRes = R.string.generic_close,
                                                buttonClick = null,
                                                secondaryButtonRes = null,
                                                secondaryButtonClick = null
                                            )
                                        )
                                    }
                                }
                            }
                            // A successful social save always sets the social flag to "Y";
                            // micro-credit is also set when the activity carries
                            // SETTINGS_SEND_GIFT.
                            UpdateType.FOR_SOCIAL -> if (response.result == "ok") {
                                if (requireActivity().intent.hasExtra("SETTINGS_SEND_GIFT")) UserDAO.updateMicroCreditFunctionality(
                                    "Y"
                                )
                                UserDAO.updateSocialFunctionality("Y")
                                requireActivity().finish()
                            } else {
                                //Check if error message present
                                if (!response.message.isNullOrEmpty()) {
                                    Alert.SimpleWithMessage(
                                        titleRes = R.string.notice_dialog_title,
                                        message = response.message!!,
                                        buttonRes = R.string.generic_close,
                                        buttonClick = null,
                                        secondaryButtonRes = null,
                                        secondaryButtonClick = null
                                    )
                                }
                            }

                            UpdateType.FOR_GIFT -> if (response.result == "ok") {
                                if (requireActivity().intent
                                        .hasExtra("SETTINGS_SEND_GIFT")
                                ) UserDAO.updateMicroCreditFunctionality(
                                    "Y"
                                )
                                // Runs unconditionally, so a successful gift save always leaves
                                // micro-credit at "Y" before the activity closes.
                                UserDAO.updateMicroCreditFunctionality(
                                    "Y"
                                )
                                requireActivity().finish()
                            } else {
                                if (!response.message.isNullOrEmpty()) {
                                    Alert.SimpleWithMessage(
                                        titleRes = R.string.notice_dialog_title,
                                        message = response.message!!,
                                        buttonRes = R.string.generic_close,
                                        buttonClick = null,
                                        secondaryButtonRes = null,
                                        secondaryButtonClick = null
                                    )
                                }
                            }
                        }
                    }
                ) { error: Throwable ->
                    when (type) {
                        // Errors get feedback only for the general type; gift and social failures
                        // fall to the empty branch. A 400 re-runs the name validator on the
                        // current fields and marks each name it rejects.
                        UpdateType.GENERAL -> if (error is HttpException) {
                            if (error.code() == 400) {
                                if (!FormatUtil.isUserNameValid(binding.nameEdt.editableText.toString())) {
                                    binding.nameEdt.setBackgroundResource(R.drawable.bordered_error_bg)
                                    binding.nameErr.visibility = View.VISIBLE
                                    binding.nameErr.text =
                                        getString(R.string.validate_username_profile_error)
                                }
                                if (!FormatUtil.isUserNameValid(binding.surnameEdit.editableText.toString())) {
                                    binding.surnameEdit.setBackgroundResource(R.drawable.bordered_error_bg)
                                    binding.surnameErr.visibility = View.VISIBLE
                                    binding.surnameErr.text =
                                        getString(R.string.validate_usersurname_profile_error)
                                }
                            } else {
                                // Besides showing the age error, validateBirthDate writes today's
                                // date into the birth date field and leaves selectedBirthDate
                                // unchanged.
                                if (error.code() == 412) {
                                    // Validating today's date shows the age error
                                    val dob = Calendar.getInstance()
                                    validateBirthDate(dob)
                                } else {
                                    // Any other HTTP status gets the generic alert.
                                    AlertDialogManager.showGenericErrorAlert(requireActivity())
                                }
                            }
                        } else {
                            // Errors that are not HttpException, such as a lost connection
                            // mid-request, also get the generic alert.
                            AlertDialogManager.showGenericErrorAlert(requireActivity())
                        }

                        else -> {}
                    }
                })
    }

    /**
     * Returns false for any profile that is not a UserProfileExtended. Otherwise it validates the
     * stored mobile against the calling code derived from the profile's region ISO code.
     */
    private fun checkValidPhoneNumber(): Boolean {
        if (userProfile is UserProfileExtended) {
            val extendedUser = userProfile as UserProfileExtended
            val phoneNumber = extendedUser.mobile
            // Turns the region ISO code into a country calling code for the phone-number library.
            val phoneIsoCode = FormatUtil.getCountryCodeFromRegionIsoCode(
                extendedUser.countryIsoCode, requireContext()
            )
            return FormatUtil.phoneNumberValidWithPhoneNumLib(
                phoneNumber,
                phoneIsoCode,
                requireContext()
            )
        }
        return false
    }

    /**
     * Builds a two-row sheet from the first two sex labels. A new dialog object is created on
     * every call, but it is shown only when no sheet is already open. The picked label goes
     * straight into sexEdit as display text, and getModifiedFields sends that text.
     */
    private fun openSexDialog() {
        val sexSelectDialog: BottomSheetListDialog
        val rows: MutableList<RowItem> = ArrayList()
        rows.add(SexRowItem(sexs[0]))
        rows.add(SexRowItem(sexs[1]))

        val dialogListener: BottomSheetListDialog.OnBottomSheetListDialogListener =
            object : BottomSheetListDialog.OnBottomSheetListDialogListener {
                override fun onDismiss() {
                    showBottomSheet = false
                }
            }
        sexSelectDialog = BottomSheetListDialog(
            requireContext(),
            R.string.sexDialogTitle, dialogListener
        )
        // The flag is set before show so a fast second tap sees it and does nothing.
        if (!showBottomSheet) {
            showBottomSheet = true
            val adapter = SheetItemsListAdapter(
                rows,
                object : SheetItemsListAdapter.SheetItemClickListener<RowItem> {
                    override fun onSheetItemClick(item: RowItem) {
                        showBottomSheet = false
                        // The cast holds because every row added above is a SexRowItem.
                        binding.sexEdit.setText((item as SexRowItem).sexName)
                        sexSelectDialog.dismiss()
                    }
                })
            sexSelectDialog.show(
                adapter
            )
        }
    }

    /**
     * Shared by the focus listeners and the picker rows: primary border for active, grey for
     * inactive.
     */
    private fun handleFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            view.setBackgroundResource(R.drawable.bordered_primary_bg)
        } else {
            view.setBackgroundResource(R.drawable.bordered_grey_bg)
        }
    }

    /**
     * Registering with this fragment as lifecycle owner ties the callback to the fragment, and the
     * dispatcher removes it when the fragment is destroyed.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val onBackPressedCallback: OnBackPressedCallback =
            object : OnBackPressedCallback(true /* enabled by default */) {
                override fun handleOnBackPressed() {
                    handleBackPress()
                }
            }
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    /**
     * In the gift-settings flow, leaving asks first: the close button finishes the activity, and
     * the continue button has no handler, so it only dismisses the dialog. Outside that flow the
     * activity finishes at once.
     */
    private fun handleBackPress(){
        if (requireActivity().intent.hasExtra("SETTINGS_SEND_GIFT")) {
            AlertDialogManager.showNewAlertDialog(
                requireActivity(),
                Alert.SimpleWithMessage(
                    titleRes = R.string.validate_send_gift_profile_error_title,
                    message = getString(R.string.validate_send_gift_profile_error),
                    buttonRes = R.string.generic_close,
                    buttonClick = { requireActivity().finish() },
                    secondaryButtonRes = R.string.continue_btn,
                    secondaryButtonClick = null
                )
            )
        }
        else {
            requireActivity().finish()
        }
    }

    private fun fillUserFieldsIfPresent(user: UserClone) {
        // The clone is kept because getModifiedFields reads email, country, image and mobile from
        // it; a save pressed before this runs is ignored.
        userClone = user
        // Only non-empty values overwrite the views, so anything already in a field survives a
        // clone with blanks. Dates and sex are converted to their display forms.
        if (!user.firstName.isNullOrEmpty()) binding.nameEdt.setText(user.firstName)
        if (!user.surname.isNullOrEmpty()) binding.surnameEdit.setText(user.surname)
        if (!user.dateOfBirth.isNullOrEmpty()) binding.birthdateEdit.setText(
            FormatUtil.convertDateToFriendlyFormat(
                user.dateOfBirth,
                requireActivity()
            )
        )
        if (!user.city.isNullOrEmpty()) binding.cityEdit.setText(user.city)
        if (!user.sex.isNullOrEmpty()) binding.sexEdit.setText(
            FormatUtil.formatSexForView(
                user.sex,
                requireActivity()
            )
        )
    }
    /**
     * Request code 1 is what onActivityResult matches to route the chosen city.
     */
    private fun onOpenCitySearch() {
        startActivityForResult(
            Intent(requireContext(), SearchCityActivity::class.java),
            1
        )
    }

    /**
     * Opens on selectedBirthDate or today. maxDate blocks future dates, and a dialog already found
     * under the shared tag prevents a second one. The error display is cleared as soon as the
     * picker is requested.
     */
    private fun openDatePicker() {
        val cal = Calendar.getInstance()

        // Set date if available.
        if (null != selectedBirthDate) {
            cal.time = selectedBirthDate!!
        }

        val datePicker = DatePickerFragmentDialog.newInstance({ _, year, monthOfYear, dayOfMonth ->
            val calendar = Calendar.getInstance()
            // Only day, month and year are replaced; the time of day stays at the current moment.
            calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            calendar[Calendar.YEAR] = year
            calendar[Calendar.MONTH] = monthOfYear
            // Every confirmed date goes through the age check, which updates the field and error
            // state.
            validateBirthDate(calendar)
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH))
        val colorPrimary = ContextCompat.getColor(requireContext(), R.color.colorPrimary)
        datePicker.maxDate = System.currentTimeMillis()
        datePicker.setCancelColor(colorPrimary)
        datePicker.setOkColor(colorPrimary)
        datePicker.setAccentColor(colorPrimary)
        datePicker.setTitle(getString(R.string.birthdayDialogTitle))
        datePicker.setCancelText(R.string.generic_cancel_button)
        datePicker.setOkText(R.string.generic_confirm_button)

        // Looked up in the parent manager because that is the manager the picker is shown in.
        if (parentFragmentManager.findFragmentByTag(DatePickerEditProfileDialog.TAG) == null) {
            datePicker.show(parentFragmentManager, DatePickerEditProfileDialog.TAG)
        }
        setBirthDayError(null)
    }
    /**
     * Request code 1 is the city search. The row border returns to grey whether or not a city came
     * back, and only RESULT_OK writes the selectedCity extra into the field. Every other code is
     * forwarded to DelegateInitApp.callbackManager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            binding.cityLayout.setBackgroundResource(R.drawable.bordered_grey_bg)
            if (resultCode == Activity.RESULT_OK) {
                binding.cityEdit.setText(data?.getStringExtra("selectedCity"))
            }
        } else {
            DelegateInitApp.callbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }
    /**
     * Computes the age with FormatUtil.getAge and always writes the picked date into the field.
     * Only an age of 16 or more updates selectedBirthDate and restores the grey border; a younger
     * age shows the age error and keeps the previous selection.
     */
    private fun validateBirthDate(calendar: Calendar) {
        val age = FormatUtil.getAge(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(
                Calendar.DAY_OF_MONTH
            )
        )
        // The limit is strict: an age of 15 fails and 16 passes.
        if (age < 16) {
            // The date is first formatted as dd/MM/yyyy and then converted for display by
            // FormatUtil.
            binding.birthdateEdit.setText(
                FormatUtil.convertDatePickerToString(dateFormat.format(calendar.time))
            )
            setBirthDayError(getString(R.string.age_error_message))
        } else {
            binding.birthdateEdit.setText(
                FormatUtil.convertDatePickerToString
                    (dateFormat.format(calendar.time))
            )
            selectedBirthDate = calendar.time
            binding.birthdateLayout.setBackgroundResource(R.drawable.bordered_grey_bg)
        }
    }
    /**
     * Null or empty clears the error and shows the active border; any other text shows the error
     * with the error border.
     */
    private fun setBirthDayError(error: String?) {
        if (error.isNullOrEmpty()) {
            binding.birthdateLayout.setBackgroundResource(R.drawable.bordered_primary_bg)
            binding.birthdateErr.visibility = View.GONE
            binding.birthdateErr.text = ""
        } else {
            binding.birthdateLayout.setBackgroundResource(R.drawable.bordered_error_bg)
            binding.birthdateErr.visibility = View.VISIBLE
            binding.birthdateErr.text = error
        }
    }

    /**
     * Forces the sex and city rows visible, including their error labels, whatever the layout
     * declares.
     */
    private fun setUpUi() {
        binding.apply {
            sexEdit.visibility =  View.VISIBLE
            sexLayout.visibility = View.VISIBLE
            sexTitle.visibility = View.VISIBLE
            sexErr.visibility = View.VISIBLE
            cityEdit.visibility = View.VISIBLE
            cityLayout.visibility = View.VISIBLE
            cityTitle.visibility = View.VISIBLE
            cityErr.visibility = View.VISIBLE
        }
    }

    /**
     * Function which checks which fields are modified.
     *
     * @return User which contains the modified fields.
     */
    fun getModifiedFields(): UserProfile {
        // Names, birth date, sex and city come from the on-screen fields, while email, country,
        // ISO code and image come from userClone. It must run after userClone is set, which the
        // save listener ensures.
        val profile = UserProfileExtendedForEditProfile()
        profile.firstName = binding.nameEdt.editableText.toString()
        profile.surname = binding.surnameEdit.editableText.toString()
        profile.email = userClone.email
        profile.countryIsoCode = userClone.isoCode
        profile.country = userClone.country ?: ""
        profile.profileImgLink  = userClone.imgLink
        // The gift-settings flow always sends "Y"; otherwise the locally stored micro-credit flag
        // is sent unchanged.
        profile.giftSettings = if (requireActivity().intent
                .hasExtra("SETTINGS_SEND_GIFT")
        ) "Y" else UserDAO.hasMicroCreditFunctionality()
        // An empty or null mobile is sent as "", and a masked one containing "*" is copied as is.
        // Any other mobile leaves the DTO's own value untouched.
        if (userClone.mobile == null || userClone.mobile!!.isEmpty()) {
            profile.mobile = ""
        } else if (userClone.mobile!!.contains("*")) {
            profile.mobile = userClone.mobile
        }
        // The displayed date is converted from the device's format to the format the backend
        // stores.
        profile.dateOfBirth =
            FormatUtil.convertDateDeviceFormatToDBFormat(
                binding.birthdateEdit.text.toString(),
                requireActivity()
            )
        profile.sex = binding.sexEdit.text.toString()
        profile.city = binding.cityEdit.text.toString()
        return profile
    }
    /**
     * Delegates to the host activity, which must be a BaseMvvmActivity or the cast throws
     * ClassCastException.
     */
    private fun showLoading(show: Boolean) {
        (requireActivity() as BaseMvvmActivity).showLoading(show)
    }

    /**
     * Chosen in doUpdateProfile and passed with each request, so replies and errors are handled
     * for the path that started them.
     */
    private enum class UpdateType {
        GENERAL, FOR_GIFT, FOR_SOCIAL;
    }
}
