/*
 * Shows the signed-in user's profile in editable fields, and turns those fields back into a
 * UserProfileExtended when the hosting EditProfileActivity asks for it through
 * SaveProfileInfoListener. onCreate reads a UserClone snapshot from Realm, and onCreateView fills
 * the fields from it and wires their focus and click listeners. Pickers for city, birth date and
 * sex are not opened here; they are requested by posting bus events. The bus registration lasts
 * from onResume to onPause, so the Facebook-sync handlers only react while the screen is in the
 * foreground. The country prefix is chosen in a separate activity and passed back through shared
 * preferences, while the Facebook sync button runs a server check before starting the Facebook
 * login.
 */
package com.renrafen.vending.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.renrafen.vending.R;
import com.renrafen.vending.manager.CrashlyticsManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.OpenFbSyncDialogEvent;
import com.renrafen.vending.manager.eventbus.event.RefreshEditProfileAfterFbSync;
import com.renrafen.vending.manager.eventbus.event.UpdateUIAfterFBSync;
import com.renrafen.vending.manager.network.http.HttpManager;
import com.renrafen.vending.manager.preferences.SharedPreferenceManager;
import com.renrafen.vending.model.dto.UserProfile;
import com.renrafen.vending.model.dto.UserProfileExtended;
import com.renrafen.vending.model.dto.UserProfileExtendedForEditProfile;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.entity.UserRealmEntity;
import com.renrafen.vending.persistence.entity.clone.UserClone;
import com.renrafen.vending.ui.activity.EditProfileActivity;
import com.renrafen.vending.ui.activity.SelectCountryCodeActivity;
import com.renrafen.vending.ui.utils.Alert;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.ui.widget.dialogs.ErrorDialog;
import com.renrafen.vending.ui.widget.dialogs.FbSyncCheckDialog;
import com.renrafen.vending.ui.widget.dialogs.FbSyncConfirmDialog;
import com.renrafen.vending.util.FormatUtil;
import com.renrafen.vending.util.OSUtils;
import com.renrafen.vending.util.WidgetUtil;
import com.renrafen.vending.util.exceptions.UserNotFoundException;
import com.renrafen.vending.util.network.SmartVendingClient;
import com.squareup.otto.Subscribe;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.Arrays;

/**
 * Implements SaveProfileInfoListener so the activity can pull the edited values, restore the phone
 * field or clear it.
 */
public class EditProfileFragment extends TrackedFragment implements EditProfileActivity.SaveProfileInfoListener {

    public static final String TAG = "EditProfileFragment";
    /**
     * Fragment tags used to find an error dialog that is already showing, so a repeated trigger
     * does not stack a second copy.
     */
    private static final String NO_INTERNET_CONNECTION_TAG = "NO_INTERNET_CONNECTION_TAG";
    private static final String GENERIC_ERROR_TAG = "GENERIC_ERROR_TAG";

    private EditText mEditName;
    private EditText mEditSurname;
    private EditText mEditSex;
    private EditText mEditNumber;
    private EditText mEditBirth;
    private EditText mEditCity;
    private EditText mPrefix;
    private ImageView mEditNameImg, mEditSurnameImg, mEditNumberImg, mEditBirthImg, mEditCityImg, mEditSexImg;
    private TextView mEditNumberTitle, mEditSurnameTitle, mEditNameTitle, mEditBirthTitle, mEditCityTitle, mEditSexTitle, mEditFbSyncText;
    private LinearLayout mFbLayoutSync, mCityContainer, mGenderContainer;

    /**
     * Snapshot of the stored user, read once in onCreate and null when no user is stored; it
     * supplies the initial field values, the email and the unchanged mobile number used by
     * getModifiedFields.
     */
    private UserClone mUserEntity;
    /**
     * Labels from R.array.sex_array; the sex listeners pass only text matching the first two
     * entries to the dialog as a preselection.
     */
    private String[] sexs;

    // lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get user entity
        try (Realm realm = Realm.getDefaultInstance()) {
            // Read inside try-with-resources so the Realm instance is closed; on
            // UserNotFoundException the field stays null and setViewElements then logs the user
            // out.
            mUserEntity = UserDAO.getUserClone(realm);
        } catch (UserNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the @Subscribe methods below only run
        // while the fragment is resumed.
        BusManager.getInstance().register(this);
    }

    @Override
    public void onPause() {
        BusManager.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate layout
        View rootView = inflater.inflate(R.layout.fragment_edit_profile, container, false);

        // Loaded before the listeners below are built, because the sex listeners index into it.
        sexs = getResources().getStringArray(R.array.sex_array);

        // get view elements
        getViewElements(rootView);

        // set view elements
        setViewElements();

        // Edit Fields

        boolean fromSendGiftActivity = getArguments().getBoolean("SETTINGS_SEND_GIFT");
        // Both flags come from the fragment arguments; when either is true the phone prefix and
        // number cannot be edited.
        boolean fromSocialLayoutActivity = getArguments().getBoolean("SETTINGS_SOCIAL");

        // Every field's focus listener uses the same scheme: blue title, blue icon and white
        // background while focused, and black title, red icon and transparent background
        // otherwise.
        mEditName.setOnFocusChangeListener((v, hasFocus) -> {

            if (hasFocus) {

                mEditNameTitle.setTextColor(getResources().getColor(R.color.skyArgenta));
                mEditNameImg.setImageResource(R.drawable.arg_name_blue);
                mEditName.setBackgroundColor(getResources().getColor(R.color.white));

            } else {
                mEditNameTitle.setTextColor(getResources().getColor(R.color.black));
                mEditNameImg.setImageResource(R.drawable.arg_name_red);
                mEditName.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        });

        mEditSurname.setOnFocusChangeListener((v, hasFocus) -> {

            if (hasFocus) {

                mEditSurnameTitle.setTextColor(getResources().getColor(R.color.skyArgenta));
                mEditSurnameImg.setImageResource(R.drawable.arg_surname_blue);
                mEditSurname.setBackgroundColor(getResources().getColor(R.color.white));

            } else {
                mEditSurnameTitle.setTextColor(getResources().getColor(R.color.black));
                mEditSurnameImg.setImageResource(R.drawable.arg_surname_red);
                mEditSurname.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        });

        ///Phone editing
        if (fromSendGiftActivity || fromSocialLayoutActivity) {
            // When opened from the gift or social settings screens, the prefix and number are
            // read-only and get no listeners.
            mPrefix.setEnabled(false);
            mEditNumber.setEnabled(false);
        } else {
            mPrefix.setEnabled(true);
            mPrefix.setOnClickListener(view -> {
                Intent intent = new Intent(getActivity(), SelectCountryCodeActivity.class);
                // Launched from the activity with request code 4; onActivityResult below reacts
                // only to that same code.
                getActivity().startActivityForResult(intent, 4);
            });

            mEditNumber.setEnabled(true);
            mEditNumber.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    mEditNumberTitle.setTextColor(getResources().getColor(R.color.skyArgenta));
                    mEditNumberImg.setImageResource(R.drawable.arg_telephone_blue);
                    mEditNumber.setBackgroundColor(getResources().getColor(R.color.white));
                    // Clearing on focus drops the displayed number as soon as the user enters the
                    // field, so getModifiedFields then sends either an empty mobile or the freshly
                    // typed one.
                    mEditNumber.setText("");
                    showSoftKeyboard(v);
                } else {
                    mEditNumberTitle.setTextColor(getResources().getColor(R.color.black));
                    mEditNumberImg.setImageResource(R.drawable.arg_telephone_red);
                    mEditNumber.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            });
        }

        mEditCity.setOnFocusChangeListener((v, hasFocus) -> {

            if (hasFocus) {

                mEditCityTitle.setTextColor(getResources().getColor(R.color.skyArgenta));
                mEditCityImg.setImageResource(R.drawable.arg_geo_blue);
                mEditCity.setBackgroundColor(getResources().getColor(R.color.white));

                // The city search is not opened here; the event is posted on the bus for a
                // subscriber to open it.
                BusManager.getInstance().post(new OpenCitySearchEvent());

            } else {
                mEditCityTitle.setTextColor(getResources().getColor(R.color.black));
                mEditCityImg.setImageResource(R.drawable.arg_geo_red);
                mEditCity.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        });

        // Both focus and click post the event: a first tap gives focus and fires the focus
        // listener, while a tap on a field that is already focused only reaches the click
        // listener.
        mEditCity.setOnClickListener(view -> {

            BusManager.getInstance().post(new OpenCitySearchEvent());
        });

        mEditBirth.setOnFocusChangeListener((v, hasFocus) -> {

            if (hasFocus) {

                // The keyboard is hidden because this field is filled through a picker opened by
                // the posted event, not by typing.
                hideSoftKeyboard(v);

                mEditBirthTitle.setTextColor(getResources().getColor(R.color.skyArgenta));
                mEditBirthImg.setImageResource(R.drawable.arg_birth_blue);
                mEditBirth.setBackgroundColor(getResources().getColor(R.color.white));

                // The shown date is converted from the device format back to the database format
                // before it is handed to the picker.
                BusManager.getInstance().post(new OpenDatePickerEvent(FormatUtil.convertDateDeviceFormatToDBFormat(mEditBirth.getText().toString(), getActivity())));

            } else {
                mEditBirthTitle.setTextColor(getResources().getColor(R.color.black));
                mEditBirthImg.setImageResource(R.drawable.arg_birth_red);
                mEditBirth.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        });

        mEditBirth.setOnClickListener(view -> {

            BusManager.getInstance().post(new OpenDatePickerEvent(FormatUtil.convertDateDeviceFormatToDBFormat(mEditBirth.getText().toString(), getActivity())));
        });

        mEditSex.setOnFocusChangeListener((v, hasFocus) -> {

            if (hasFocus) {

                hideSoftKeyboard(v);

                mEditSexTitle.setTextColor(getResources().getColor(R.color.skyArgenta));
                mEditSexImg.setImageResource(R.drawable.arg_sex_blue);
                mEditSex.setBackgroundColor(getResources().getColor(R.color.white));

                String sex = mEditSex.getText().toString().trim();
                // Only text matching one of the first two sex labels, ignoring case, is passed as
                // the current choice; anything else, such as an empty field, sends an empty
                // string.
                if (sex.equalsIgnoreCase(sexs[0]) || sex.equalsIgnoreCase(sexs[1])) {
                    BusManager.getInstance().post(new OpenSexDialogEvent(sex));
                } else {
                    BusManager.getInstance().post(new OpenSexDialogEvent(""));
                }


            } else {
                mEditSexTitle.setTextColor(getResources().getColor(R.color.black));
                mEditSexImg.setImageResource(R.drawable.arg_sex_red);
                mEditSex.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        });

        mEditSex.setOnClickListener(view -> {
            String sex = mEditSex.getText().toString().trim();

                  if(sex.equalsIgnoreCase(sexs[0]) || sex.equalsIgnoreCase(sexs[1])){
                      BusManager.getInstance().post(new OpenSexDialogEvent(sex));
                  }else{
                      BusManager.getInstance().post(new OpenSexDialogEvent(""));
                  }
        });

        // With no connection an error dialog is shown; without a linked Facebook account the
        // server status is checked first; with a linked account a confirmation dialog is shown
        // instead.
        mEditFbSyncText.setOnClickListener(view -> {

            try {

                if (OSUtils.hasInternetConnection(getActivity())) {

                    if (!UserDAO.getHasFBAccount()) {

                        try {
                            // The user's Facebook id is read from the stored user and sent to
                            // checkFbStatus.
                            UserRealmEntity userRealmEntity = UserDAO.getUser(Realm.getDefaultInstance());
                            String userId = userRealmEntity.getFbId();

                            // The request is subscribed on the io scheduler and its result is
                            // observed on the main thread, where the dialogs and the login call in
                            // the callbacks run.
                            SmartVendingClient.INSTANCE.checkFbStatus(requireContext(), userId)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(checkFbResponse -> {
                                        // A result of "ok" sets FB_LOGIN_TO_MAKE_GIFT to false and
                                        // starts the Facebook login with email, public profile and
                                        // friends read permissions; any other result shows a
                                        // notice carrying the returned error code.
                                        if (checkFbResponse.getResult().equals("ok")) {
                                            SharedPreferenceManager.get().save("FB_LOGIN_TO_MAKE_GIFT", false);
                                            LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("email", "public_profile", "user_friends"));
                                        } else {
                                            AlertDialogManager.INSTANCE.showNewAlertDialog(requireActivity(),
                                                    new Alert.SimpleWithMessage(R.string.notice_dialog_title, getString(R.string.facebook_sync_ko_message), R.string.generic_close, null, null, null),
                                                    checkFbResponse.getErrorCode());
                                        }
                                    }, throwable -> {
                                        // Request failures arrive here asynchronously rather than
                                        // in the catch blocks around the call.
                                        showGenericErrorDialog();
                                    });

                        } catch (UserNotFoundException e) {
                            e.printStackTrace();
                        }


                    } else {
                        FbSyncConfirmDialog fbSyncConfirmDialog = new FbSyncConfirmDialog();
                        fbSyncConfirmDialog.show(getFragmentManager(), TAG);
                    }

                } else {

                    showNoInternetConnectionDialog();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception thrown while starting the sync, such as from the internet check or
                // the DAO, ends the session with the refresh_expired toast.
                HttpManager.getInstance().doRequest().doLogoutWithToast(R.string.refresh_expired);
            }
        });

        return rootView;
    }

    // instance methods

    private String setUserIdText() {

        // Returns the stored user's id, or null when the user is missing or any exception occurs;
        // exceptions are also reported to Crashlytics.
        String userId = null;
        try (Realm realm = Realm.getDefaultInstance()) {

            UserRealmEntity userObject = UserDAO.getUser(realm);
            if (userObject != null) {
                userId = userObject.getUserId();
            }
        } catch (Exception e) {
            CrashlyticsManager.INSTANCE.reportException(e);
            e.printStackTrace();
        }
        return userId;
    }


    /**
     * Chooses the prefix shown in mPrefix. The code derived from the profile wins; otherwise a
     * non-empty TMP_COUNTRY_CODE_SELECTED preference is used; otherwise the field keeps what it
     * holds. For example, a null profile code and an empty preference leave the device-derived
     * prefix set just before the call.
     */
    private void setCountryCode(String prefixCountryConde) {
        //nessun regione selezionata
        String tmpCountryCode = SharedPreferenceManager.get().getString("TMP_COUNTRY_CODE_SELECTED", "");
        //regione da profilo
        if (prefixCountryConde != null && !prefixCountryConde.isEmpty()) {
            mPrefix.setText(prefixCountryConde);
        }
        //regione selezionata dall'utente
        else if (!tmpCountryCode.isEmpty())
            mPrefix.setText(tmpCountryCode);

    }

    private void showNoInternetConnectionDialog() {

        // Looked up by tag so a dialog that is already showing is not added again.
        if (getActivity().getSupportFragmentManager().findFragmentByTag(NO_INTERNET_CONNECTION_TAG) == null) {

            ErrorDialog.newInstance(getString(R.string.no_internet_connection), getString(R.string.notice_dialog_title))
                    .show(getActivity().getSupportFragmentManager(), NO_INTERNET_CONNECTION_TAG);
        }
    }

    private void showGenericErrorDialog() {

        if (getActivity().getSupportFragmentManager().findFragmentByTag(GENERIC_ERROR_TAG) == null) {

            ErrorDialog.newInstance(getString(R.string.generic_something_went_wrong_error), getString(R.string.notice_dialog_title))
                    .show(getActivity().getSupportFragmentManager(), GENERIC_ERROR_TAG);
        }
    }

    private void setViewElements() {

        // The last sync date is converted to device format; when it is non-empty, it replaces the
        // generic connected text below.
        String lastSyncFBAccount = FormatUtil.convertDateDBFormatToDeviceFormat(UserDAO.getLastSyncFBAccount(), getActivity());

        //check null
        if (mUserEntity == null) {

            // Without a stored user no field can be filled, so the session is ended with the
            // refresh_expired toast.
            HttpManager.getInstance().doRequest().doLogoutWithToast(R.string.refresh_expired);
        } else {
            // Null or empty profile values are skipped, which leaves the layout's own text in
            // place.
            if (mUserEntity.getFirstName() != null && !mUserEntity.getFirstName().isEmpty()) {

                mEditName.setText(mUserEntity.getFirstName());
                if (mEditName.getText().length() > 0) {
                    // Puts the cursor after the loaded name so typing appends to it.
                    mEditName.setSelection(mEditName.getText().length());
                }

            }

            if (mUserEntity.getSurname() != null && !mUserEntity.getSurname().isEmpty()) {

                mEditSurname.setText(mUserEntity.getSurname());

            }

           // The device-derived prefix is set first as a default; setCountryCode then overrides it
           // from the profile's ISO code or from the stored temporary choice.
           mPrefix.setText(WidgetUtil.getCountryCodeFromIsoCode(getActivity()));
           setCountryCode(FormatUtil.getCountryCodeFromRegionIsoCode(mUserEntity.getIsoCode(), getActivity()));

            if (mUserEntity.getMobile() != null && !mUserEntity.getMobile().isEmpty()) {

                // The stored mobile is formatted without its prefix using the profile's ISO code,
                // then passed through hidePhoneNumberNoPrefix before display.
                mEditNumber.setText(FormatUtil.hidePhoneNumberNoPrefix(FormatUtil.getFormatPhoneNumberNoPrefix(mUserEntity.getMobile(), mUserEntity.getIsoCode(), getActivity())));

            }

            if (mUserEntity.getDateOfBirth() != null && !mUserEntity.getDateOfBirth().isEmpty()) {

                mEditBirth.setText(FormatUtil.convertDateDBFormatToDeviceFormat(mUserEntity.getDateOfBirth(), getActivity()));

            }

            if (mUserEntity.getSex() != null && !mUserEntity.getSex().isEmpty()) {

                mEditSex.setText(FormatUtil.formatSexForView(mUserEntity.getSex(), getActivity()));

            }

            if (mUserEntity.getCity() != null && !mUserEntity.getCity().isEmpty()) {

                mEditCity.setText(mUserEntity.getCity());
            }

            // The click sound is enabled only while an account is linked.
            if (mUserEntity.getHasFBAccount()) {

                if (lastSyncFBAccount != null && !lastSyncFBAccount.isEmpty()) {
                    mEditFbSyncText.setText(lastSyncFBAccount);

                } else {
                    mEditFbSyncText.setText(getString(R.string.connected_to_fb_edit_profile));
                }
                mEditFbSyncText.setSoundEffectsEnabled(true);

            } else {

                mEditFbSyncText.setText(getString(R.string.not_connect_to_fb_edit_profile));
                mEditFbSyncText.setSoundEffectsEnabled(false);

            }
        }
    }

    /**
     * For a UserRealmEntity only the null case is handled, and it ends the session; a non-null
     * user changes no field.
     */
    private void refreshViewElementsAfterFBSync(UserRealmEntity userFB) {
        //check null
        if (userFB == null) {

            HttpManager.getInstance().doRequest().doLogoutWithToast(R.string.refresh_expired);
        }
    }

    /**
     * Overwrites surname, birth date, sex and city with each non-null value from the synced
     * profile, empty strings included, whereas setViewElements skips empty values; the first name,
     * phone and prefix are left untouched.
     */
    private void refreshViewElementsAfterFBSync(UserProfileExtendedForEditProfile userFB) {

        String lastSyncFBAccount = FormatUtil.convertDateDBFormatToDeviceFormat(UserDAO.getLastSyncFBAccount(), getActivity());

        //check null
        if (userFB == null) {

            HttpManager.getInstance().doRequest().doLogoutWithToast(R.string.refresh_expired);
        } else {

            if (userFB.getSurname() != null) {

                mEditSurname.setText(userFB.getSurname());

            }

            if (userFB.getDateOfBirth() != null) {

                mEditBirth.setText(FormatUtil.convertDateDBFormatToDeviceFormat(userFB.getDateOfBirth(), getActivity()));

            }

            if (userFB.getSex() != null) {

                mEditSex.setText(FormatUtil.formatSexForView(userFB.getSex(), getActivity()));

            }

            if (userFB.getCity() != null) {

                mEditCity.setText(userFB.getCity());

            }

            if (lastSyncFBAccount != null && !lastSyncFBAccount.isEmpty()) {
                mEditFbSyncText.setText(lastSyncFBAccount);

            } else {
                mEditFbSyncText.setText(getString(R.string.connected_to_fb_edit_profile));
            }

            mEditFbSyncText.setSoundEffectsEnabled(true);

        }
    }

    private void getViewElements(View rootView) {

        mEditName = rootView.findViewById(R.id.editName);
        mEditNameTitle = rootView.findViewById(R.id.editNameTitle);
        mEditNameImg = rootView.findViewById(R.id.editNameImg);
        mEditSurname = rootView.findViewById(R.id.editSurname);
        mEditSurnameTitle = rootView.findViewById(R.id.editSurnameTitle);
        mEditSurnameImg = rootView.findViewById(R.id.editSurnameImg);
        mEditSex = rootView.findViewById(R.id.editSex);
        mEditNumber = rootView.findViewById(R.id.editTelephone);
        mEditNumberTitle = rootView.findViewById(R.id.editTelephoneTitle);
        mEditNumberImg = rootView.findViewById(R.id.editTelephoneImg);
        mEditBirth = rootView.findViewById(R.id.editBirth);
        mEditCity = rootView.findViewById(R.id.editCity);
        mEditCityTitle = rootView.findViewById(R.id.editCityTitle);
        mEditCityImg = rootView.findViewById(R.id.editCityImg);
        mEditBirthTitle = rootView.findViewById(R.id.editBirthTitle);
        mEditBirthImg = rootView.findViewById(R.id.editBirthImg);
        mEditSexTitle = rootView.findViewById(R.id.editSexTitle);
        mEditSexImg = rootView.findViewById(R.id.editSexImg);
        mEditFbSyncText = rootView.findViewById(R.id.editFbSyncText);
        mFbLayoutSync = rootView.findViewById(R.id.fbSync);
        mGenderContainer = rootView.findViewById(R.id.genderContainer);
        mCityContainer = rootView.findViewById(R.id.cityContainer);

        mPrefix = rootView.findViewById(R.id.prefix);

        // The Facebook, gender and city sections are made visible here, whatever visibility the
        // layout declares.
        mFbLayoutSync.setVisibility(View.VISIBLE);
        mGenderContainer.setVisibility(View.VISIBLE);
        mCityContainer.setVisibility(View.VISIBLE);
    }

    // interface: SaveProfileInfoListener

    @Override
    public UserProfile onGetProfileInfo() {

        // Called by the activity when saving; each call builds a fresh profile from the current
        // field contents.
        return getModifiedFields();
    }

    @Override
    public void rollbackPhoneNumber() {

        // Restores the stored number in its hidden form together with the device-derived prefix;
        // when the stored mobile is null or empty, both fields stay as they are.
        if (mUserEntity.getMobile() != null && !mUserEntity.getMobile().isEmpty()) {

            mEditNumber.setText(FormatUtil.hidePhoneNumberNoPrefix(FormatUtil.getFormatPhoneNumberNoPrefix(mUserEntity.getMobile(), mUserEntity.getIsoCode(), getActivity())));
            mPrefix.setText(WidgetUtil.getCountryCodeFromIsoCode(requireActivity()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reacts only to request code 4 with a result intent; a return without data changes
        // nothing.
        if (requestCode == 4 && data != null) {

            String tmpCountryCodeSelected = data.getStringExtra("TMP_COUNTRY_CODE_SELECTED");
            String tmpCountryNameSelected = data.getStringExtra("TMP_COUNTRY_NAME_SELECTED");

            // The chosen code and name are moved to the COUNTRY_ keys and the TMP_ keys are
            // cleared, so a later setCountryCode no longer falls back to this temporary choice.
            SharedPreferenceManager.get().save("COUNTRY_CODE_SELECTED", tmpCountryCodeSelected);
            SharedPreferenceManager.get().save("COUNTRY_NAME_SELECTED", tmpCountryNameSelected);

            SharedPreferenceManager.get().save("TMP_COUNTRY_CODE_SELECTED", "");
            SharedPreferenceManager.get().save("TMP_COUNTRY_NAME_SELECTED", "");

            String newCountryCodeSelected = SharedPreferenceManager.get().getString("COUNTRY_CODE_SELECTED", "");
            // The prefix field changes only when a non-empty code was stored.
            if (!newCountryCodeSelected.isEmpty()) {
                mPrefix.setText(newCountryCodeSelected);
            }
        }
    }

    @Override
    public void cleanPhoneNum() {
        mEditNumber.setText("");
    }

    @Subscribe
    public void onRefreshEditProfileAfterFbSync(RefreshEditProfileAfterFbSync event) {

        try (Realm realm = Realm.getDefaultInstance()) {
            // Re-reads the stored user after a sync event and hands it to the UserRealmEntity
            // overload of refreshViewElementsAfterFBSync.
            UserRealmEntity userFB = UserDAO.getUser(realm);
            refreshViewElementsAfterFBSync(userFB);
        } catch (UserNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onOpenFbSyncDialogEvent(OpenFbSyncDialogEvent event) {

        FbSyncCheckDialog fbSyncCheckDialog = new FbSyncCheckDialog();
        // Shown with this fragment's TAG on the fragment's own fragment manager.
        fbSyncCheckDialog.show(getFragmentManager(), TAG);
    }

    @Subscribe
    public void onUpdateUIAfterFBSync(UpdateUIAfterFBSync event) {

        // The event's userProfile selects the UserProfileExtendedForEditProfile overload, which is
        // the one that fills the fields.
        refreshViewElementsAfterFBSync(event.userProfile);
    }

    private UserProfile getModifiedFields() {

        // Collects every field, not only the changed ones; the email comes from the stored user,
        // since no field here edits it.
        UserProfileExtended userProfile = new UserProfileExtended();

        userProfile.setFirstName(mEditName.getText().toString());
        userProfile.setSurname(mEditSurname.getText().toString());
        userProfile.setEmail(mUserEntity.getEmail());
        // The birth date goes back from the device display format to the database format used when
        // loading.
        userProfile.setDateOfBirth(FormatUtil.convertDateDeviceFormatToDBFormat(mEditBirth.getText().toString(), getActivity()));
        // The sex is sent as the text shown in the field.
        userProfile.setSex(mEditSex.getText().toString());
        userProfile.setCity(mEditCity.getText().toString());
        // The first character of the prefix is dropped and the rest is parsed as a calling code,
        // which libphonenumber maps to a region code; "+44" gives 44 and that code's main region.
        // A prefix that is empty or not numeric after its first character makes this line throw.
        userProfile.setCountryIsoCode(PhoneNumberUtil.createInstance(getActivity()).getRegionCodeForCountryCode(Integer.valueOf(mPrefix.getText().toString().substring(1, mPrefix.getText().toString().length()))));

        // There are three cases: an empty field clears the mobile; text containing '*' keeps the
        // stored mobile unchanged; anything else is prefix plus number, both trimmed, so "+44" and
        // "7700" give "+447700".
        if (mEditNumber.getText().toString().isEmpty()) {
            userProfile.setMobile("");
        } else if (mEditNumber.getText().toString().contains("*")) {
            userProfile.setMobile(mUserEntity.getMobile());
        } else {
            userProfile.setMobile(mPrefix.getText().toString().trim() + mEditNumber.getText().toString().trim());
        }
        return userProfile;
    }

    private void hideSoftKeyboard(View v) {

        // Uses the view's window token, so the view must be attached to a window.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void showSoftKeyboard(View v) {

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT makes this an implicit request, which the system may decline.
        inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Screen name used for tracking
     *
     * @return analytics name of this screen
     */
    @Override
    protected String getScreenName() {

        return getString(R.string.Analytics_EditProfileFragment);
    }

    // inner classes

    /**
     * BUS Event
     */

    public class OpenSexDialogEvent {

        /**
         * Current sex label to preselect, or an empty string when the field holds neither of the
         * first two labels.
         */
        public String sex;

        public OpenSexDialogEvent(String sex) {
            this.sex = sex;
        }
    }

    public class OpenDatePickerEvent {

        /**
         * Current birth date in database format, converted from the field's device-format text.
         */
        public String date;

        public OpenDatePickerEvent(String date) {
            this.date = date;
        }

    }

    /**
     * Carries no data; posting it only asks a subscriber to open the city search.
     */
    public class OpenCitySearchEvent {

    }
}
