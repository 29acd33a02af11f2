/*
 * Hosts the profile-editing form and turns a tap on the toolbar's done icon into a validated
 * profile update sent through HttpManager. The form fragment supplies the entered values through
 * SaveProfileInfoListener. The activity then picks one of three validation paths (gift, social or
 * plain), and each resulting request id is kept in its own field so the bus handlers for success
 * and failure can tell the requests apart. The same bus brings open-dialog events from the
 * fragment for the birth date, sex and city pickers, and their results are written back into the
 * form's fields. A second flow links and syncs a Facebook account, moving from the confirm dialog
 * through the Facebook login callback to a profile fetch that is stored locally. The bus and HTTP
 * listeners are registered in onResume and dropped in onPause, so events are handled only between
 * those two calls.
 */
package com.renrafen.vending.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.shagi.materialdatepicker.date.DatePickerFragmentDialog;
import com.renrafen.vending.R;
import com.renrafen.vending.manager.CrashlyticsManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.OpenFbSyncDialogEvent;
import com.renrafen.vending.manager.eventbus.event.RefreshEditProfileAfterFbSync;
import com.renrafen.vending.manager.facebook.FacebookManager;
import com.renrafen.vending.manager.network.http.HttpManager;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestFailed;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestSuccess;
import com.renrafen.vending.manager.trust.DelegateInitApp;
import com.renrafen.vending.model.dto.UserProfile;
import com.renrafen.vending.model.dto.UserProfileExtended;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.entity.UserRealmEntity;
import com.renrafen.vending.ui.fragment.EditProfileFragment;
import com.renrafen.vending.ui.utils.Alert;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.ui.widget.dialogs.DatePickerEditProfileDialog;
import com.renrafen.vending.ui.widget.dialogs.ErrorDialog;
import com.renrafen.vending.ui.widget.dialogs.FbSyncCheckDialog;
import com.renrafen.vending.ui.widget.dialogs.FbSyncConfirmDialog;
import com.renrafen.vending.ui.widget.dialogs.GiftSettingAbortWizardDialog;
import com.renrafen.vending.ui.widget.dialogs.PhoneNumberCheckDialog;
import com.renrafen.vending.ui.widget.dialogs.SexEditProfileDialog;
import com.renrafen.vending.ui.widget.dialogs.SocialSettingAbortWizardDialog;
import com.renrafen.vending.util.FormatUtil;
import com.renrafen.vending.util.OSUtils;
import com.renrafen.vending.util.ViewUtil;
import com.renrafen.vending.util.exceptions.UserNotFoundException;
import com.renrafen.vending.util.network.SmartVendingClient;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Implements every dialog listener the screen opens, plus FacebookCallback, so dialog buttons and
 * the login result are delivered straight back to the methods below.
 */
public class EditProfileActivity extends SingleFragmentNoFullScreenActivity implements SexEditProfileDialog.SelectSexDialogListener,
        ErrorDialog.ErrorDialogListener, FbSyncConfirmDialog.FbSyncConfirmDialogListener, FacebookCallback<LoginResult>,
        PhoneNumberCheckDialog.PhoneNumberCheckDialogListener, GiftSettingAbortWizardDialog.GiftSettingAbortWizardDialogListener,
        FbSyncCheckDialog.FbSyncCheckDialogListener, SocialSettingAbortWizardDialog.SocialSettingAbortWizardDialogListener{

    public static final String TAG = "EditProfileActivity";

    private static final String NO_INTERNET_CONNECTION_TAG = "NO_INTERNET_CONNECTION_TAG";
    /**
     * Request code for SearchCityActivity; onActivityResult copies its selectedCity extra into the
     * city field.
     */
    public static final int SEARCH_CITY_REQUEST_CODE = 1;

    /**
     * Set in createFragment to the EditProfileFragment. It is the only source of the form values,
     * and it also rolls back or clears the phone number.
     */
    private SaveProfileInfoListener saveProfileInfoListener;
    /**
     * Profile built on each save attempt. The check methods and doUpdateProfile read this field
     * rather than a parameter, so it must be set before they run.
     */
    private UserProfile userProfile;

    public static final String UPDATE_FB_INFO_ERROR_TAG = "UPDATE_FB_INFO_ERROR_TAG";
    public static final String USER_NAME = "USER_NAME";
    private static final String UPDATE_PROFILE_ERROR_TAG = "UPDATE_PROFILE_ERROR_TAG";
    private static final String AGE_PROFILE_ERROR_TAG = "AGE_PROFILE_ERROR_TAG";
    private static final String SYNC_FB_ERROR_TAG = "SYNC_FB_ERROR_TAG";
    private static final String FB_USER_ALREADY_ERROR_TAG = "FB_USER_ALREADY_ERROR_TAG";
    private static final String INPUT_AGE_ERROR = "INPUT_AGE_ERROR";
    /**
     * Request code for confirming a changed phone number; an OK result re-reads the form and runs
     * the plain update path.
     */
    public static final int CONFIRM_NEW_PHONE_NUMBER = 2;
    private static final String UPDATE_PHONE_NUMBER_ERROR_TAG = "UPDATE_PHONE_NUMBER_ERROR_TAG";
    public static final int PHONE_NUM_FAKE = 400;
    public static final int PHONE_NUM_ALREADY_EXIST = 422;
    public static final int FB_USER_ALREADY_CONNECTED = 422;
    private static final String GENERIC_ERROR_TAG = "GENERIC_ERROR_TAG";
    /**
     * Token and user id of the current Facebook session, captured in onSuccess.
     * getFBInfoAndSyncProfile passes both to the local sync, and a successful link request stores
     * mFbId.
     */
    private String mFbAccessToken;
    private String mFbId;
    /**
     * Ids returned by HttpManager for requests in flight; the success and error handlers compare
     * response.requestId against each one to decide what a response means.
     */
    private int mUpdateProfileId;
    private int mSyncProfileFBInfoId;
    private int mSetFbProfileId;
    private ImageView mOverlay;
    private ProgressBar mProgress;
    /**
     * Kept so that the country picker result can be forwarded to the form in onActivityResult.
     */
    private Fragment fragment;
    public static final int FROM_SELECT_COUNTRY_FRAGMENT = 4;
    private String mNewPhoneNumber;
    private String mNewIsoCode;
    //Used for send Gift in user Profile
    private int mUpdateProfileIdForSendingGift;
    /**
     * Read from the SETTINGS_SEND_GIFT extra. When true, the save always takes the gift validation
     * path and uses the wizard-specific error text.
     */
    private boolean mFromSettingWizardSendGift;
    //Used for set gift in user profile
    private int mUpdateGiftSettingId;
    //Used for send Social Point in user Profile
    private int mUpdateProfileIdForSocial;
    /**
     * Read from the SETTINGS_SOCIAL extra. When true, the save takes the social path unless the
     * gift path applies, and uses the wizard-specific error text.
     */
    private boolean mFromSettingWizardSocial;
    /**
     * Request code whose OK result sends the social update; any other result closes the screen.
     */
    private static final int FROM_SOCIAL_WIZARD = 5;
    //Used for set social in user profile
    private int mUpdateSocialSettingId;
    /**
     * Birth date chosen in the picker, as day/month/year with two-digit day and month. When
     * non-empty, it overrides the date the form returns on save.
     */
    private String mBirthDateFromDatePicker;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_profile_no_fullscreen_fragment;
    }

    @Override
    protected Fragment createFragment(int id) {
        // Builds the form fragment and hands it both wizard flags as arguments; the same flags
        // stay in fields for the save path.
        fragment = new EditProfileFragment();
        mFromSettingWizardSendGift = getIntent().getBooleanExtra("SETTINGS_SEND_GIFT", false);
        mFromSettingWizardSocial = getIntent().getBooleanExtra("SETTINGS_SOCIAL", false);
        Bundle bundle = new Bundle();
        bundle.putBoolean("SETTINGS_SEND_GIFT", mFromSettingWizardSendGift);
        bundle.putBoolean("SETTINGS_SOCIAL", mFromSettingWizardSocial);
        fragment.setArguments(bundle);

        // The cast requires EditProfileFragment to implement SaveProfileInfoListener, and binds it
        // as the source of profile data for saving.
        setSaveProfileInfoListener((EditProfileFragment) fragment);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUpToolbar();

        // handleOverlay uses both views without a null check, so both ids must exist in the
        // layout.
        mOverlay = (ImageView) findViewById(R.id.overlay);
        mProgress = (ProgressBar) findViewById(R.id.spinner);
    }

    /**
     * Shows or hides the dimming overlay and the spinner together. Every save starts with it on;
     * the response handlers, error dialog dismissal and the phone check cancel turn it off.
     */
    private void handleOverlay(boolean isActive) {
        if(isActive) {
            mOverlay.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.VISIBLE);
        } else {
            mOverlay.setVisibility(View.GONE);
            mProgress.setVisibility(View.GONE);
        }
    }

    private void setUpToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if(mToolbar != null) {
            setSupportActionBar(mToolbar);
        }

        // The navigation icon is a done tick rather than a back arrow, and its listener below is
        // the save action.
        setToolbarNavigationIcon(mToolbar, R.drawable.ic_done_white_24dp);

        setToolbarTitle(getString(R.string.edit_profile_title));

        setToolbarNavigationListener(mToolbar, v -> {

            // The overlay goes up before validation; a validation error dialog leaves it up until
            // onDismiss hides it.
            handleOverlay(true);

            userProfile = saveProfileInfoListener.onGetProfileInfo();
            // A user id that does not parse is only reported, and the save continues without
            // setting the id.
            try {
                userProfile.setUserId(Integer.parseInt(UserDAO.getUserId()));
            } catch (NumberFormatException e) {
                CrashlyticsManager.INSTANCE.reportException(e);
            }
            // The gift and social flags come from the local user record, replacing whatever the
            // form set, and they decide the branch below.
            userProfile.setGiftSettings(UserDAO.hasMicroCreditFunctionality());
            userProfile.setSocialPointsSetting(UserDAO.hasSocialFunctionality());

            // Gift wins over social: a profile with both flags at Y takes the gift path, which
            // does not force the social flag.
            if(mFromSettingWizardSendGift || "Y".equals(userProfile.getGiftSettings())) {
                checkFieldsModifiedForSendingGift();
            } else {
                if(mFromSettingWizardSocial || "Y".equals(userProfile.getSocialPointsSetting()))
                    checkFieldsModifiedForSocial();
                else
                    checkFieldsModified();
            }
        });
    }

    /**
     * Validates for the social feature. First name and surname are checked only when non-empty,
     * then checkFuncUserProfile must pass before the update is sent with isSocial true. From the
     * social wizard, a failure shows a titled wizard message; otherwise it shows a message about
     * editing after enabling social points.
     */
    private void checkFieldsModifiedForSocial() {
        //Check User name
        if (!userProfile.getFirstName().isEmpty() && !FormatUtil.isUserNameValid(userProfile.getFirstName())) {
            ErrorDialog.newInstance(getString(R.string.validate_username_profile_error), getString(R.string.notice_dialog_title)).show(getSupportFragmentManager(), UPDATE_PROFILE_ERROR_TAG);
        } else if (!userProfile.getSurname().isEmpty() && !FormatUtil.isUserNameValid(userProfile.getSurname())) {
            ErrorDialog.newInstance(getString(R.string.validate_usersurname_profile_error), getString(R.string.notice_dialog_title)).show(getSupportFragmentManager(), UPDATE_PROFILE_ERROR_TAG);
        } else if (!FormatUtil.checkFuncUserProfile(userProfile)) {
            if(mFromSettingWizardSocial)
                ErrorDialog.newInstance(getString(R.string.validate_send_social_profile_error), getString(R.string.validate_send_gift_profile_error_title)).show(getSupportFragmentManager(), UPDATE_PROFILE_ERROR_TAG);
            else
                ErrorDialog.newInstance(getString(R.string.edit_profile_after_social_error), getString(R.string.notice_dialog_title)).show(getSupportFragmentManager(), UPDATE_PROFILE_ERROR_TAG);
        } else {
            doUpdateProfile(false, true);
        }
    }

    /**
     * Same name checks as the social path, then checkFuncUserProfile must pass before the update
     * is sent with isSendGift true. The wizard and non-wizard failures show different messages.
     */
    private void checkFieldsModifiedForSendingGift() {
        //Check User name
        if (!userProfile.getFirstName().isEmpty() && !FormatUtil.isUserNameValid(userProfile.getFirstName())) {
            ErrorDialog.newInstance(getString(R.string.validate_username_profile_error), getString(R.string.notice_dialog_title)).show(getSupportFragmentManager(), UPDATE_PROFILE_ERROR_TAG);
        } else if (!userProfile.getSurname().isEmpty() && !FormatUtil.isUserNameValid(userProfile.getSurname())) {
            ErrorDialog.newInstance(getString(R.string.validate_usersurname_profile_error), getString(R.string.notice_dialog_title)).show(getSupportFragmentManager(), UPDATE_PROFILE_ERROR_TAG);
        } else {
            if (FormatUtil.checkFuncUserProfile(userProfile)) {
                doUpdateProfile(true, false);
            } else {
                if(!mFromSettingWizardSendGift)
                    ErrorDialog.newInstance(getString(R.string.edit_profile_after_sending_gift_y_error), getString(R.string.notice_dialog_title)).show(getSupportFragmentManager(), UPDATE_PROFILE_ERROR_TAG);
                else
                    ErrorDialog.newInstance(getString(R.string.validate_send_gift_profile_error), getString(R.string.validate_send_gift_profile_error_title)).show(getSupportFragmentManager(), UPDATE_PROFILE_ERROR_TAG);
            }
        }
    }

    /**
     * Plain path: only the name checks run, an empty first name or surname is accepted, and the
     * update forces neither feature flag.
     */
    private void checkFieldsModified() {
        //Check User name
        if (!userProfile.getFirstName().isEmpty() && !FormatUtil.isUserNameValid(userProfile.getFirstName())) {
            ErrorDialog.newInstance(getString(R.string.validate_username_profile_error), getString(R.string.notice_dialog_title)).show(getSupportFragmentManager(), UPDATE_PROFILE_ERROR_TAG);
        } else if (!userProfile.getSurname().isEmpty() && !FormatUtil.isUserNameValid(userProfile.getSurname())) {
            ErrorDialog.newInstance(getString(R.string.validate_usersurname_profile_error), getString(R.string.notice_dialog_title)).show(getSupportFragmentManager(), UPDATE_PROFILE_ERROR_TAG);
        } else {
            doUpdateProfile(false, false);
        }
    }

    /**
     * When offline, nothing is sent and a dialog is shown. Otherwise the form's mobile is compared
     * with the stored one through UserDAO, and only an unchanged number leads to an update request
     * in this method.
     */
    private void doUpdateProfile(boolean isSendGift, boolean isSocial) {
        if (OSUtils.hasInternetConnection(EditProfileActivity.this)) {

            //check if mobile changed
            boolean isNewNumber = UserDAO.checkNewPhoneNumber((UserProfileExtended) userProfile);
            if (isNewNumber) {
                // A changed number is validated against the country code derived from the
                // profile's ISO region code. A valid one is kept in mNewPhoneNumber and
                // mNewIsoCode, and touch input is disabled.
                boolean isValidPhoneNumber = checkValidPhoneNumber();
                if(isValidPhoneNumber) {
                    mNewPhoneNumber = ((UserProfileExtended) userProfile).getMobile();
                    mNewIsoCode = ((UserProfileExtended) userProfile).getCountryIsoCode();
                    ViewUtil.enableDisableTouchInViewOnUIThread(EditProfileActivity.this, false);
                } else {
                    ErrorDialog.newInstance(getString(R.string.phone_number_invalid), getString(R.string.notice_dialog_title)).show(getSupportFragmentManager(), UPDATE_PROFILE_ERROR_TAG);
                }
            } else {
                // Touch stays disabled until a success or error response re-enables it.
                ViewUtil.enableDisableTouchInViewOnUIThread(EditProfileActivity.this, false);

                // Use the date chosen in the date picker, if any
                if(mBirthDateFromDatePicker != null && !mBirthDateFromDatePicker.isEmpty())
                    userProfile.setDateOfBirth(mBirthDateFromDatePicker);

                // Exactly one id field receives the new request id, chosen by the flags. Forcing
                // the setting to Y in the payload enables that feature in the same request.
                if(isSendGift) {
                    userProfile.setGiftSettings("Y");
                    mUpdateProfileIdForSendingGift = HttpManager.getInstance().doRequest().updateProfile(userProfile);
                } else if(isSocial){
                    userProfile.setSocialPointsSetting("Y");
                    mUpdateProfileIdForSocial = HttpManager.getInstance().doRequest().updateProfile(userProfile);
                } else {
                    mUpdateProfileId = HttpManager.getInstance().doRequest().updateProfile(userProfile);
                }
            }
        } else {
            showNoInternetConnectionError();
        }
    }

    /**
     * Returns false for a null profile or one that is not a UserProfileExtended. Otherwise the
     * mobile is checked with the phone-number library against the region's country code.
     */
    private boolean checkValidPhoneNumber() {
        boolean isValid = false;
        if(userProfile != null && (userProfile instanceof UserProfileExtended)) {
            isValid = FormatUtil.phoneNumberValidWithPhoneNumLib(((UserProfileExtended) userProfile).getMobile(), FormatUtil.getCountryCodeFromRegionIsoCode(((UserProfileExtended) userProfile).getCountryIsoCode(), this), this);
        }
        return isValid;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribing here means @Subscribe handlers and HTTP results reach this instance only
        // while it is resumed. The Facebook callback is registered again on every resume.
        BusManager.getInstance().register(this);
        HttpManager.getInstance().registerHttpManager(this);
        LoginManager.getInstance().registerCallback(DelegateInitApp.callbackManager, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusManager.getInstance().unregister(this);
        HttpManager.getInstance().unregisterHttpManager(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes are matched in turn. Any code not handled here goes to the Facebook
        // callback manager, which is how a login started by LoginManager reaches onSuccess,
        // onCancel or onError.
        if (requestCode == SEARCH_CITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String selectedCity = data.getStringExtra("selectedCity");
                ((EditText) findViewById(R.id.editCity)).setText(selectedCity);
            }
        } else if (requestCode == CONFIRM_NEW_PHONE_NUMBER) {
            if (resultCode == RESULT_OK) {

                // After the new number is confirmed, the vend-offline value is set to 1 before the
                // profile is re-read and saved.
                UserDAO.updateVendOffline(1);

                userProfile = saveProfileInfoListener.onGetProfileInfo();
                userProfile.setUserId(Integer.parseInt(UserDAO.getUserId()));
                userProfile.setGiftSettings(UserDAO.hasMicroCreditFunctionality());
                userProfile.setSocialPointsSetting(UserDAO.hasSocialFunctionality());

                // The confirmed save always takes the plain path, whatever the gift or social
                // flags are.
                checkFieldsModified();
            } else {
                // Any result other than OK restores the previous phone number in the form.
                saveProfileInfoListener.rollbackPhoneNumber();
            }
        } else if(requestCode == FROM_SELECT_COUNTRY_FRAGMENT) {
            // The country picker result belongs to the form, so it is forwarded unchanged.
            fragment.onActivityResult(FROM_SELECT_COUNTRY_FRAGMENT, resultCode, data);
        }else if(requestCode == FROM_SOCIAL_WIZARD) {
            // Coming back from the social wizard, OK sends the social update with the current
            // userProfile.
            if(resultCode == Activity.RESULT_OK)
                doUpdateProfile(false, true);
            else
                finish();
        }
        else {
            DelegateInitApp.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back press does not close the screen, it only reads the stored user
        try (Realm realm = Realm.getDefaultInstance()) {
            // try-with-resources closes the Realm instance whether or not the user is found;
            // UserNotFoundException is only printed.
            UserRealmEntity user = UserDAO.getUser(realm);
        } catch (UserNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getFragmentTag(int id) {
        // Every id maps to the same tag, since this activity hosts only the one form fragment.
        return EditProfileFragment.TAG;
    }

    @Subscribe
    public void onDatePickerOpenDialog(EditProfileFragment.OpenDatePickerEvent event) {
        // The picker opens on the date carried by the event, parsed through FormatUtil.
        Calendar calendar = FormatUtil.getCalendarInitialDate(event.date);

        DatePickerFragmentDialog datePickerFragmentDialog = DatePickerFragmentDialog.newInstance((view, year, monthOfYear, dayOfMonth) -> {
            // The picker's month is zero-based, hence the +1: day 5, month index 2, year 1990
            // becomes 05/03/1990.
            String date = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", monthOfYear + 1) + "/" + year;
            EditText editBirth = (EditText) findViewById(R.id.editBirth);

            // Verifica l'età minima (16 anni)
            if (FormatUtil.getAge(year, monthOfYear, dayOfMonth) < 16) {

                // A rejected date leaves both the field and mBirthDateFromDatePicker unchanged,
                // and the error is shown only if one is not already on screen.
                if (getSupportFragmentManager().findFragmentByTag(INPUT_AGE_ERROR) == null) {
                    ErrorDialog.newInstance(R.string.age_error_message).show(getSupportFragmentManager(), INPUT_AGE_ERROR);
                }

            } else {
                mBirthDateFromDatePicker = date;
                // The stored value keeps the day/month/year form used for saving, while the field
                // shows it converted to the device's date format.
                editBirth.setText(FormatUtil.convertDateDBFormatToDeviceFormat(date, EditProfileActivity.this));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        int accentColor = ContextCompat.getColor(EditProfileActivity.this, R.color.colorPrimary);
        // Future dates cannot be picked; the lower age limit is enforced in the callback instead.
        datePickerFragmentDialog.setMaxDate(System.currentTimeMillis());
        datePickerFragmentDialog.setCancelColor(accentColor);
        datePickerFragmentDialog.setOkColor(accentColor);
        datePickerFragmentDialog.setAccentColor(accentColor);
        datePickerFragmentDialog.setTitle(getString(R.string.birthdayDialogTitle));
        datePickerFragmentDialog.setCancelText(R.string.generic_cancel_button);
        datePickerFragmentDialog.setOkText(R.string.generic_confirm_button);

        // The tag check stops repeated open events from stacking several pickers.
        if (getSupportFragmentManager().findFragmentByTag(DatePickerEditProfileDialog.TAG) == null) {
            datePickerFragmentDialog.show(getSupportFragmentManager(), DatePickerEditProfileDialog.TAG);
        }

    }

    @Subscribe
    public void onSexOpenDialog(EditProfileFragment.OpenSexDialogEvent event) {
        // Opens only if the dialog is not already showing. The current value travels in the sex
        // argument, and the choice returns through onSelected.
        if (getSupportFragmentManager().findFragmentByTag(SexEditProfileDialog.TAG) == null) {

            Bundle bundle = new Bundle();
            bundle.putString("sex", event.sex);

            SexEditProfileDialog sexDialog = SexEditProfileDialog.getInstance();
            sexDialog.setArguments(bundle);
            sexDialog.show(getSupportFragmentManager(), SexEditProfileDialog.TAG);
        }
    }

    @Subscribe
    public void onOpenCitySearch(EditProfileFragment.OpenCitySearchEvent event) {
        // The chosen city comes back through onActivityResult under SEARCH_CITY_REQUEST_CODE.
        startActivityForResult(new Intent(EditProfileActivity.this, SearchCityActivity.class), SEARCH_CITY_REQUEST_CODE);
    }

    @Override
    public void onCancel(SexEditProfileDialog sexSelectionDialog) {
    }

    @Override
    public void onSelected(SexEditProfileDialog sexSelectionDialog) {
        ((EditText) findViewById(R.id.editSex)).setText(sexSelectionDialog.getSexSelected());
    }

    @Subscribe
    public void onHttpSuccessResponseReceived(VolleyRequestSuccess<?> response) {
        // Touch and the overlay are restored for every response, matched or not, before the
        // request id is checked.
        ViewUtil.enableDisableTouchInViewOnUIThread(EditProfileActivity.this, true);
        handleOverlay(false);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Each branch matches one stored id. The three profile-update branches hide the keyboard
        // and close the screen; the gift and social ones first mark that feature as enabled in the
        // local user record.
        if (response.requestId == mUpdateProfileId) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            finish();
        } else if(response.requestId == mUpdateProfileIdForSendingGift) {
            UserDAO.updateMicroCreditFunctionality("Y");
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            finish();
        } else if(response.requestId == mUpdateProfileIdForSocial) {
            UserDAO.updateSocialFunctionality("Y");
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            finish();
        } else if (response.requestId == mSetFbProfileId) {
            // Linking succeeded: the local record is flagged as having a Facebook account, the id
            // from the login is stored if known, and OpenFbSyncDialogEvent asks for the sync
            // dialog.
            UserDAO.updateHasFBAccount(true);

            if (mFbId != null) {
                UserDAO.updateFBId(mFbId);
            }

            BusManager.getInstance().post(new OpenFbSyncDialogEvent());

        } else if (response.requestId == mSyncProfileFBInfoId) {
            // try-with-resources closes the Realm instance; a missing user is only printed.
            try (Realm realm = Realm.getDefaultInstance()) {
                UserRealmEntity user = UserDAO.getUser(realm);
            } catch (UserNotFoundException e) {
                e.printStackTrace();
            }
        } else if(response.requestId == mUpdateGiftSettingId) {
            // Setting-only requests record the enabled feature and close the screen without
            // touching the keyboard.
            UserDAO.updateMicroCreditFunctionality("Y");
            finish();
        } else if(response.requestId == mUpdateSocialSettingId) {
            UserDAO.updateSocialFunctionality("Y");
            finish();
        }
    }

    private void showSmsCheckDialog(String message) {
        // The fixed tag keeps a second copy of this dialog from being shown.
        if (getSupportFragmentManager().findFragmentByTag("NEW_PINCODE_DIALOG") == null) {
            ErrorDialog.newInstance(message, getString(R.string.notice_dialog_title)).show(getSupportFragmentManager(), "NEW_PINCODE_DIALOG");
        }
    }

    @Subscribe
    public void onHttpErrorResponseReceived(VolleyRequestFailed response) {
        // Touch and the overlay are restored on every failure, as on success.
        ViewUtil.enableDisableTouchInViewOnUIThread(EditProfileActivity.this, true);
        handleOverlay(false);
        // When offline, any failed request gets the offline dialog. Online, only the plain profile
        // update and the Facebook link have their own messages, and HTTP 412 on the update means
        // an invalid age. Failures of other requests show nothing further.
        if (!OSUtils.hasInternetConnection(EditProfileActivity.this)) {
            showEditProfileErrorDialogForInternetConnection();
        } else {
            if (response.requestId == mUpdateProfileId) {
                if (userAgeNotValid(response)) {
                    showAgeErrorDialog();
                } else {
                    showEditProfileErrorDialog();
                }
            } else if (response.requestId == mSetFbProfileId) {
                showFbConnectionError(response);
            }
        }
    }

    @Subscribe
    public void onFacebookSassionIsOpen(FacebookSassionIsOpen event) {
        // Fired when a FacebookSassionIsOpen instance is posted on the bus; it starts the profile
        // fetch for the open session.
        Log.i(TAG, "Facebook Session is open");
        meRequestAndUpdateProfile();
    }

    private void meRequestAndUpdateProfile() {
        try {
            // Proceeds when there is a current token and either no Facebook id is stored yet or
            // the stored id matches the token's user; any other account gets the session-check
            // error.
            if (AccessToken.getCurrentAccessToken() != null && (AccessToken.getCurrentAccessToken().getUserId().equals(UserDAO.getFBId()) || UserDAO.getFBId() == null)) {
                FacebookManager.getInstance().getProfileInfo((object, response) -> {

                    try (Realm realm = Realm.getDefaultInstance()) {
                        UserRealmEntity user = UserDAO.getUser(realm);

                        if ((object != null)) {
                            // With profile data, the local user is synced using the token's own id
                            // and token; a null result shows the network error once.
                            FacebookManager.getInstance().syncProfileInfoOnDB(object, user, AccessToken.getCurrentAccessToken().getUserId(), AccessToken.getCurrentAccessToken().getToken());
                        } else {

                            if (getSupportFragmentManager().findFragmentByTag("NETWORK_ERROR_DIALOG_TAG") == null) {
                                ErrorDialog.newInstance(getString(R.string.generic_network_error), getString(R.string.notice_dialog_title)).show(getSupportFragmentManager(), "NETWORK_ERROR_DIALOG_TAG");
                            }

                        }
                    } catch (UserNotFoundException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                showErrorCheckFacebookSession();
            }
        } catch (Exception e) {
            // Any exception in this flow logs the user out with a session-expired toast.
            e.printStackTrace();
            HttpManager.getInstance().doRequest().doLogoutWithToast(R.string.refresh_expired);
        }
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        Log.i(TAG, "Login Facebook onSuccess");
        // The session's token and id are kept for the later sync. The sync runs straight away only
        // for a user already marked as having a Facebook account.
        mFbAccessToken = AccessToken.getCurrentAccessToken().getToken();
        mFbId = AccessToken.getCurrentAccessToken().getUserId();

        if (UserDAO.getHasFBAccount()) {
            getFBInfoAndSyncProfile();
        }
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "Login Facebook onCancel");
    }

    @Override
    public void onError(FacebookException error) {
        Log.d(TAG, "Login Facebook onError: " + error.getMessage());
        // The message depends on connectivity at the time of the error: offline gets the
        // sync-specific offline text, online the generic connection error.
        if (!OSUtils.hasInternetConnection(EditProfileActivity.this)) {
            ErrorDialog.newInstance(getString(R.string.no_internet_connection_for_sync_fb), getString(R.string.notice_dialog_title)).show(getSupportFragmentManager(), SYNC_FB_ERROR_TAG);
        } else {
            ErrorDialog.newInstance(getString(R.string.connect_error_fb), getString(R.string.notice_dialog_title)).show(getSupportFragmentManager(), SYNC_FB_ERROR_TAG);
        }
    }

    @Override
    public void onDismiss(ErrorDialog errorDialog) {
        // Every ErrorDialog dismissal lowers the overlay, which is how validation errors from the
        // save path end; the phone-number error also clears the number in the form.
        handleOverlay(false);
        if (errorDialog.getTag().equals(UPDATE_PHONE_NUMBER_ERROR_TAG)) {
            saveProfileInfoListener.cleanPhoneNum();
        }
    }

    private void showAlreadyExistPhoneNumberErrorDialog() {
        // Both phone-number errors share one tag, so onDismiss clears the number after either of
        // them.
        if (getSupportFragmentManager().findFragmentByTag(UPDATE_PHONE_NUMBER_ERROR_TAG) == null) {
            ErrorDialog.newInstance(getString(R.string.update_phone_number_error), getString(R.string.notice_dialog_title)).show(getSupportFragmentManager(), UPDATE_PHONE_NUMBER_ERROR_TAG);
        }
    }

    private void showUserFakePhoneNumDialog() {
        if (getSupportFragmentManager().findFragmentByTag(UPDATE_PHONE_NUMBER_ERROR_TAG) == null) {
            ErrorDialog.newInstance(getString(R.string.fake_num_registration_error), getString(R.string.notice_dialog_title)).show(getSupportFragmentManager(), UPDATE_PHONE_NUMBER_ERROR_TAG);
        }
    }

    private void showErrorCheckFacebookSession() {
        if (getSupportFragmentManager().findFragmentByTag("CHECK_FB_SESSION_ERROR") == null) {
            // The message template is filled with the app name.
            ErrorDialog.newInstance(String.format(getString(R.string.check_fb_session_message), getString(R.string.app_name)), getString(R.string.notice_dialog_title)).show(getSupportFragmentManager(), "CHECK_FB_SESSION_ERROR");
        }
    }

    private void showEditProfileErrorDialog() {
        if (getSupportFragmentManager().findFragmentByTag(UPDATE_PROFILE_ERROR_TAG) == null) {
            ErrorDialog.newInstance(getString(R.string.update_profile_error), getString(R.string.notice_dialog_title)).show(getSupportFragmentManager(), UPDATE_PROFILE_ERROR_TAG);
        }
    }

    private void showAgeErrorDialog() {
        if (getSupportFragmentManager().findFragmentByTag(AGE_PROFILE_ERROR_TAG) == null) {
            ErrorDialog.newInstance(getString(R.string.age_error_message), getString(R.string.notice_dialog_title)).show(getSupportFragmentManager(), AGE_PROFILE_ERROR_TAG);
        }
    }

    private void showEditProfileErrorDialogForInternetConnection() {
        if (getSupportFragmentManager().findFragmentByTag(UPDATE_PROFILE_ERROR_TAG) == null) {
            ErrorDialog.newInstance(getString(R.string.no_internet_connection_for_edit_profile), getString(R.string.notice_dialog_title)).show(getSupportFragmentManager(), UPDATE_PROFILE_ERROR_TAG);
        }
    }

    private void showNoInternetConnectionError() {
        if (getSupportFragmentManager().findFragmentByTag(NO_INTERNET_CONNECTION_TAG) == null) {
            ErrorDialog.newInstance(getString(R.string.no_internet_connection), getString(R.string.notice_dialog_title)).show(getSupportFragmentManager(), NO_INTERNET_CONNECTION_TAG);
        }
    }

    private boolean userAgeNotValid(VolleyRequestFailed response) {
        // True only for an HTTP 412 response; a failure with no error object or no network
        // response counts as another error.
        return response.error != null && response.error.networkResponse != null && response.error.networkResponse.statusCode == 412;
    }

    public void setSaveProfileInfoListener(SaveProfileInfoListener saveProfileInfoListener) {
        this.saveProfileInfoListener = saveProfileInfoListener;
    }


    @Override
    public void onCancel(FbSyncConfirmDialog confirmDialog) {
    }

    @Override
    public void onOk(FbSyncConfirmDialog confirmDialog) {
        try {
            // An active Facebook login goes straight to the profile fetch; otherwise the server is
            // asked about the stored Facebook id before logging in.
            if (FacebookManager.getInstance().isLoggedIn()) {
                meRequestAndUpdateProfile();
            } else {
                try {
                    String fbId = UserDAO.getUser(Realm.getDefaultInstance()).getFbId();
                    // The status check runs on the io scheduler, and its result is handled on the
                    // main thread. Only an ok result starts the Facebook login, whose result
                    // returns later through onActivityResult and onSuccess. A non-ok result shows
                    // an alert carrying the server's error code, and a stream error shows the
                    // generic dialog.
                    SmartVendingClient.INSTANCE.checkFbStatus(this, fbId).observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io()).subscribe(response -> {
                        if (response.getResult().equals("ok")) {
                            // Requests the email, public_profile and user_friends read
                            // permissions.
                            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(new String[]{"email", "public_profile", "user_friends"}));
                        } else {
                            AlertDialogManager.INSTANCE.showNewAlertDialog(this, new Alert.SimpleWithMessage(R.string.notice_dialog_title, getString(R.string.facebook_sync_ko_message), R.string.generic_close, null, null, null), response.getErrorCode());
                        }
                    }, throwable -> showGenericErrorDialog());
                } catch (UserNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception here logs the user out with a session-expired toast, as in
            // meRequestAndUpdateProfile.
            HttpManager.getInstance().doRequest().doLogoutWithToast(R.string.refresh_expired);
        }
    }

    @Override
    public void onCancel(PhoneNumberCheckDialog confirmDialog) {
        // Cancelling the phone check restores the overlay and touch state that the save had
        // changed.
        handleOverlay(false);
        ViewUtil.enableDisableTouchInViewOnUIThread(EditProfileActivity.this, true);
    }

    @Override
    public void onOk(PhoneNumberCheckDialog confirmDialog) {
    }

    @Override
    public void onCancel(GiftSettingAbortWizardDialog confirmDialog) {
    }

    @Override
    public void onSubmit(GiftSettingAbortWizardDialog confirmDialog) {
        // Calls the base back handling directly, skipping this class's onBackPressed, so this is
        // what leaves the screen when the gift wizard is abandoned.
        super.onBackPressed();
    }

    @Override
    public void onOk(FbSyncCheckDialog confirmDialog) {
        // Confirming the sync dialog fetches the Facebook profile again and stores it locally.
        getFBInfoAndSyncProfile();
    }

    /**
     * Stricter than meRequestAndUpdateProfile: the token's user must equal the stored Facebook id,
     * so a user with none stored gets the session error. The sync uses mFbId and mFbAccessToken
     * captured in onSuccess, not the current token.
     */
    private void getFBInfoAndSyncProfile() {
        if (OSUtils.hasInternetConnection(EditProfileActivity.this)) {
            try {
                if (AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getUserId().equals(UserDAO.getFBId())) {

                    FacebookManager.getInstance().getProfileInfo((object, response) -> {
                        try(Realm realm = Realm.getDefaultInstance()) {
                            UserRealmEntity user = UserDAO.getUser(realm);

                            FacebookManager.getInstance().syncProfileInfoOnDB(object, user, mFbId, mFbAccessToken);
                        } catch (UserNotFoundException e) {
                            e.printStackTrace();
                        }
                    });
                } else {
                    showErrorCheckFacebookSession();
                }
            } catch (Exception e) {
                e.printStackTrace();
                HttpManager.getInstance().doRequest().doLogoutWithToast(R.string.refresh_expired);
            }
        } else {
            showErrorUpdateFBInfoDialog();
        }
    }

    @Override
    public void onCancel(FbSyncCheckDialog confirmDialog) {
        // Declining the sync asks the form, through the bus, to refresh its fields.
        BusManager.getInstance().post(new RefreshEditProfileAfterFbSync());
    }

    private void showErrorUpdateFBInfoDialog() {
        if (getSupportFragmentManager().findFragmentByTag(UPDATE_FB_INFO_ERROR_TAG) == null) {
            ErrorDialog.newInstance(getString(R.string.no_internet_connection), getString(R.string.notice_dialog_title)).show(getSupportFragmentManager(), UPDATE_FB_INFO_ERROR_TAG);
        }
    }

    private void showGenericErrorDialog() {
        if (getSupportFragmentManager().findFragmentByTag(GENERIC_ERROR_TAG) == null) {
            ErrorDialog.newInstance(getString(R.string.generic_something_went_wrong_error), getString(R.string.notice_dialog_title)).show(getSupportFragmentManager(), GENERIC_ERROR_TAG);
        }
    }

    private void showFbConnectionError(VolleyRequestFailed response) {
        // Status 422 means the Facebook account is already linked to another user; any other
        // status gets the generic connection error. In both cases the Facebook session is logged
        // out, but only when that dialog was not already showing.
        if (response.error.networkResponse.statusCode != FB_USER_ALREADY_CONNECTED) {
            if (getSupportFragmentManager().findFragmentByTag(SYNC_FB_ERROR_TAG) == null) {
                ErrorDialog.newInstance(getString(R.string.connect_error_fb), getString(R.string.notice_dialog_title)).show(getSupportFragmentManager(), SYNC_FB_ERROR_TAG);
                LoginManager.getInstance().logOut();
            }
        } else {
            if (getSupportFragmentManager().findFragmentByTag(FB_USER_ALREADY_ERROR_TAG) == null) {
                ErrorDialog.newInstance(getString(R.string.user_exist_error_fb), getString(R.string.notice_dialog_title)).show(getSupportFragmentManager(), FB_USER_ALREADY_ERROR_TAG);
                LoginManager.getInstance().logOut();
            }
        }
    }

    /**
     * Contract the form fragment fulfils. onGetProfileInfo returns the entered values, which the
     * save path casts to UserProfileExtended. rollbackPhoneNumber restores the number after a
     * declined confirmation, and cleanPhoneNum clears it after a phone-number error.
     */
    public interface SaveProfileInfoListener {
        UserProfile onGetProfileInfo();

        void rollbackPhoneNumber();

        void cleanPhoneNum();
    }

    /**
     * Marker event with no data; posting an instance on the bus triggers onFacebookSassionIsOpen.
     */
    public class FacebookSassionIsOpen {
    }

    @Override
    protected Activity getActivityForDispatch() {
        return this;
    }

    @Override
    public void onCancel(SocialSettingAbortWizardDialog confirmDialog) {
    }

    @Override
    public void onSubmit(SocialSettingAbortWizardDialog confirmDialog) {
        // As with the gift wizard, this skips this class's onBackPressed, so abandoning the social
        // wizard actually leaves the screen.
        super.onBackPressed();
    }


}
