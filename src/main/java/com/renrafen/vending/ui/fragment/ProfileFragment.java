/*
 * Shows the signed-in user's profile from the local Realm store and handles changing the profile
 * picture, the account-deletion switch and linking a Facebook account. onCreateView binds the
 * views and click handlers, and getProfileInfo fills them from Realm on creation and again on
 * every resume. A new picture goes from the bottom-sheet menu to a camera or gallery activity,
 * then through onActivityResult into a thumbnail file, through a square crop for camera shots, and
 * finally to an upload whose returned link is passed to the host's ProfileChangesListener. The
 * host activity must implement that listener. Bus events reach this fragment only between onResume
 * and onPause.
 */
package com.renrafen.vending.ui.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.facebook.login.LoginManager;
import com.renrafen.vending.R;
import com.renrafen.vending.manager.HttpErrorManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.OpenFbSyncDialogEvent;
import com.renrafen.vending.manager.eventbus.event.OpenProfileImgDialog;
import com.renrafen.vending.manager.eventbus.event.RemoveLoadingSpinnerEvent;
import com.renrafen.vending.manager.eventbus.event.ResetSwitchEvent;
import com.renrafen.vending.manager.eventbus.event.SendProfileImgConsentEvent;
import com.renrafen.vending.manager.network.http.HttpManager;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestSuccess;
import com.renrafen.vending.manager.preferences.SharedPreferenceManager;
import com.renrafen.vending.manager.runtimepermissions.RuntimePermissionManager;
import com.renrafen.vending.model.dto.UserProfile;
import com.renrafen.vending.model.singlerow.RowItem;
import com.renrafen.vending.model.singlerow.UpdateImageRowItem;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.entity.clone.UserClone;
import com.renrafen.vending.ui.activity.ConfirmUserInfoActivity;
import com.renrafen.vending.ui.activity.EditProfileActivity;
import com.renrafen.vending.ui.activity.MainPageActivity;
import com.renrafen.vending.ui.adapter.SheetItemsListAdapter;
import com.renrafen.vending.ui.utils.Alert;
import com.renrafen.vending.ui.utils.CircleTransformation;
import com.renrafen.vending.ui.widget.bottomsheet.BottomSheetListDialog;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.ui.widget.dialogs.DeleteProfileImgDialog;
import com.renrafen.vending.ui.widget.dialogs.EnableDeleteUserDialog;
import com.renrafen.vending.ui.widget.dialogs.ErrorDialog;
import com.renrafen.vending.ui.widget.dialogs.FbSyncCheckDialog;
import com.renrafen.vending.util.FormatUtil;
import com.renrafen.vending.util.OSUtils;
import com.renrafen.vending.util.exceptions.UserNotFoundException;
import com.renrafen.vending.util.network.SmartVendingClient;
import com.soundcloud.android.crop.Crop;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

public class ProfileFragment extends TrackedFragment implements BottomSheetListDialog.OnBottomSheetListDialogListener {

    public static final String TAG = ProfileFragment.class.getSimpleName();

    /**
     * Fragment tag for the no-connection dialog; it is checked before showing so that repeated
     * taps do not stack copies.
     */
    private static final String NO_INTERNET_CONNECTION_TAG = "NO_INTERNET_CONNECTION_TAG";
    /**
     * Request codes that onActivityResult matches against to tell a camera capture from a gallery
     * pick.
     */
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    public static final int CHOOSE_IMAGE_ACTIVITY_REQUEST_CODE = 101;
    public static final String RENRAFEN_CAMERA = "RenrafenCamera";
    private static final String NO_REMOVE_PICTURE = "NO_REMOVE_PICTURE";

    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * FileProvider authority; it must match the provider declared for the app, or getUriForFile
     * throws.
     */
    private static final String AUTHORITY = "com.renrafen.vending.fileprovider";
    private static final String UPDATE_PROFILE_ERROR_TAG = "UPDATE_PROFILE_ERROR_TAG";
    public static final String PROFILE_DELETE_USER = "PROFILE_DELETE_USER";

    private TextView mUserProfileCity;
    private TextView mUserProfileNumber;
    private ImageView mProfileImage;
    private ImageView mBottomSheetPictureMenu;

    private SwitchCompat deleteAccountSwitch;
    private TextView deleteAccountValueText;
    private TextView emailValueText;
    private TextView birthdayValueText;

    private ImageView mFbSync;
    private TextView mFbSyncText;
    private RelativeLayout mFbSyncRow;

    private String mUserPhoneNumber;
    private String mUserIsoCode;
    private String mUserCity;
    private String mImageUrl;
    private ProfileChangesListener listener;

    private View mOverlay;
    /**
     * Static, so it is shared by every instance and survives the camera round trip.
     * getOutputMediaFileUri sets it before the capture intent starts, and onActivityResult reads
     * it when the camera and crop results come back.
     */
    private static File mFileProfileImage;
    /**
     * Compared against the request id of each VolleyRequestSuccess event in onHttpRequestSuccess.
     */
    private int mCleanProfileImage;

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ImageView mArgEmptyFrame;
    /**
     * Guards against opening the picture bottom sheet twice. It is set when the sheet opens and
     * cleared when a row is tapped or the sheet is dismissed.
     */
    private boolean showBottomSheet;

    private View emailRow;
    private View birthdayRow;

    /**
     * Held for RxJava subscriptions; the upload and Facebook-status calls below do not add to it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The section number is only stored in the arguments bundle; nothing in this class reads it
     * back.
     */
    public static ProfileFragment newInstance(int sectionNumber) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.Analytics_ProfileFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reloads the profile on each resume so edits made in EditProfileActivity show up here. The
     * bus is registered after the reload, so no event handler runs during it.
     */
    @Override
    public void onResume() {
        super.onResume();
        getProfileInfo();
        toolbarTitle.setText("");
        BusManager.getInstance().register(this);
        HttpManager.getInstance().registerHttpManager(null);
    }

    /**
     * Unregistering here pairs with the register in onResume; an Otto bus is known to throw when
     * an object is registered twice, and this pairing prevents that.
     */
    @Override
    public void onPause() {
        super.onPause();
        BusManager.getInstance().unregister(this);
        HttpManager.getInstance().unregisterHttpManager(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Takes a varargs array and reads index 1 whenever a URL is present, so callers must pass two
     * views; the second may be null. With an empty or null URL only the first view gets the
     * placeholder drawable. Otherwise the first view loads a circle-cropped image sized to 130dp,
     * and the second loads the same URL unresized.
     */
    private void getProfilePicture(ImageView... view) {

        if (mImageUrl != null && !"".equals(mImageUrl)) {
            Picasso.get()
                .load(mImageUrl)
                .placeholder(R.drawable.arg_menu_photo)
                .error(R.drawable.arg_menu_photo)
                .transform(new CircleTransformation(getActivity(), true))
                .resizeDimen(R.dimen.one_hundred_thirty_dp, R.dimen.one_hundred_thirty_dp)
                .centerCrop()
                .into(view[0]);

            if (view[1] != null) {
                Picasso.get()
                    .load(mImageUrl)
                    .placeholder(R.drawable.arg_menu_photo)
                    .error(R.drawable.arg_menu_photo)
                    .into(view[1]);
            }
        } else {
            view[0].setImageDrawable(getResources().getDrawable(R.drawable.arg_menu_photo));
        }
    }

    /**
     * Reads a detached copy of the user from Realm. The try-with-resources closes the Realm
     * instance before any view is touched. The phone number, ISO code, city and image URL are
     * cached in fields for refreshProfileData and getProfilePicture.
     */
    private void getProfileInfo() {
        UserClone userClone;
        try (Realm realm = Realm.getDefaultInstance()) {
            userClone = com.renrafen.vending.persistence.dao.UserDAO.getUserClone(realm);
        } catch (UserNotFoundException e) {
            userClone = new UserClone();
            userClone.setFirstName("NAME");
            userClone.setSurname("SURNAME");
            userClone.setEmail("EMAIL");
            userClone.setSex("SEX");
            userClone.setCity("CITY");
            userClone.setDateOfBirth("BIRTHDATE");
        }

        mUserPhoneNumber = userClone.getMobile();
        mUserIsoCode = userClone.getIsoCode();
        mUserCity = userClone.getCity();
        mImageUrl = userClone.getImgLink();

        if (userClone.getEmail() != null && !userClone.getEmail().isEmpty()) {
            emailValueText.setText(userClone.getEmail());
        } else {
            emailValueText.setText(getString(R.string.not_inserted));
        }

        // The stored birth date is in the database format and is converted to the device's date
        // format for display.
        if (userClone.getDateOfBirth() != null && !userClone.getDateOfBirth().isEmpty()) {
            birthdayValueText.setText(FormatUtil.convertDateDBFormatToDeviceFormat(userClone.getDateOfBirth(), getActivity()));
        } else {
            birthdayValueText.setText(getString(R.string.not_inserted));
        }

        // A non-null deletion timestamp means a deletion is scheduled. The switch is then checked
        // and shows that date; without one it is unchecked and shows the generic subtitle.
        Long deleteAccountDate = UserDAO.getDeleteAccountDate();
        deleteAccountSwitch.setChecked(deleteAccountDate != null);
        if (deleteAccountDate != null) {
            deleteAccountValueText.setText(FormatUtil.dateFromTimeInMillisForPrivacy(deleteAccountDate, getActivity()));
        } else {
            deleteAccountValueText.setText(getString(R.string.delete_user_subtitle));
        }

        if (mUserCity != null && !mUserCity.isEmpty()) {
            mUserProfileCity.setText(mUserCity);
        } else {
            mUserProfileCity.setText(getString(R.string.city_profile_placeholder));
        }

        // The number is shown masked by FormatUtil.hidePhoneNumber using the ISO code. An empty or
        // null number leaves the previous text in place.
        if (mUserPhoneNumber != null && !"".equalsIgnoreCase(mUserPhoneNumber)) {

            mUserProfileNumber.setText(FormatUtil.hidePhoneNumber(mUserPhoneNumber, mUserIsoCode, getActivity()));
        }

        showFbSyncButton(mFbSync);
        getProfilePicture(mProfileImage, mArgEmptyFrame);
    }

    /**
     * Binds the views and click handlers, then fills the screen once from the cached fields and
     * once from Realm. onResume then reloads the data a second time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        deleteAccountSwitch = (SwitchCompat) rootView.findViewById(R.id.deleteAccount_switch);
        emailValueText = (TextView) rootView.findViewById(R.id.emailValue);
        birthdayValueText = (TextView) rootView.findViewById(R.id.birthdateValue);
        deleteAccountValueText = (TextView) rootView.findViewById(R.id.deleteAccountValue);
        mUserProfileCity = (TextView) rootView.findViewById(R.id.profileCity);
        mUserProfileNumber = (TextView) rootView.findViewById(R.id.userPhoneNumber);
        mProfileImage = (ImageView) rootView.findViewById(R.id.profile_image);
        mBottomSheetPictureMenu = (ImageView) rootView.findViewById(R.id.picture_menu);
        emailRow = rootView.findViewById(R.id.email_row);
        birthdayRow = rootView.findViewById(R.id.birthdate_row);
        mFbSync = (ImageView) rootView.findViewById(R.id.fb_sync);
        mFbSyncText = (TextView) rootView.findViewById(R.id.fb_sync_text);
        mOverlay = rootView.findViewById(R.id.overlay);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        editButton = (ImageView) rootView.findViewById(R.id.edit_icon);
        toolbarTitle = (TextView) rootView.findViewById(R.id.toolbarTitle_txt);
        editMailImage = (ImageView) rootView.findViewById(R.id.editMail_img);
        mFbSyncRow = (RelativeLayout) rootView.findViewById(R.id.fbSyncRow);
        ConstraintLayout clData = (ConstraintLayout) rootView.findViewById(R.id.linearLayout);

        // The Facebook row, text and icon are forced visible here; showFbSyncButton later hides
        // only the icon when an account is already linked.
        mFbSyncRow.setVisibility(View.VISIBLE);
        mFbSyncText.setVisibility(View.VISIBLE);
        mFbSync.setVisibility(View.VISIBLE);

        // Tapping the data block, the edit icon or the birthday row opens EditProfileActivity.
        // FLAG_ACTIVITY_SINGLE_TOP reuses that activity if it is already on top instead of
        // stacking another copy.
        clData.setOnClickListener(view -> {
            Activity activity = getActivity();
            Intent myIntent = new Intent(activity, EditProfileActivity.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(myIntent);
        });

        // consume drag gestures so the switch only toggles on tap
        deleteAccountSwitch.setOnTouchListener((v, event) -> event.getActionMasked() == MotionEvent.ACTION_MOVE);


        // The click arrives after the switch has already toggled, so isChecked is the requested
        // new state. With no connection, the dialog's close action flips the switch back. For
        // example, checking it offline ends with it unchecked again.
        deleteAccountSwitch.setOnClickListener(view -> {
            if (!OSUtils.hasInternetConnection(getContext())) {
                AlertDialogManager.INSTANCE.showNewAlertDialog(
                    requireActivity(),
                    new Alert.FullscreenWithMessage(
                        R.string.notice_dialog_title,
                        getString(R.string.error_no_internet_connection),
                        R.string.generic_close,
                        () -> {
                            deleteAccountSwitch.setChecked(!deleteAccountSwitch.isChecked());
                            return Unit.INSTANCE;
                        },
                        null,
                        null
                    ),
                    null
                );
            } else {
                // Checking asks for confirmation in EnableDeleteUserDialog, shown only if one is
                // not already attached under the same tag. Unchecking shows the overlay spinner
                // and reports CANCELED to the host right away. deleteAccountConfirmed,
                // accountDeletionRevoked, onDeleteAccountError or a RemoveLoadingSpinnerEvent hide
                // the spinner again.
                if (deleteAccountSwitch.isChecked()) {
                    if (getFragmentManager().findFragmentByTag("ENABLE_DELETE_USER_DIALOG") == null) {
                        EnableDeleteUserDialog enableDeleteUserDialog = new EnableDeleteUserDialog();
                        enableDeleteUserDialog.show(getFragmentManager(), "ENABLE_DELETE_USER_DIALOG");
                    }
                } else {
                    showLoadingSpinner(View.VISIBLE);
                    deleteAccountValueText.setText(getString(R.string.delete_user_subtitle));
                    listener.onDeleteUser("CANCELED");
                }
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(requireActivity(), EditProfileActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ProfileFragment.this.startActivity(myIntent);
            }
        });

        // Changing the picture needs a recorded consent time. Without one, the alert's confirm
        // button posts SendProfileImgConsentEvent on the bus and the other button does nothing.
        // The menu does not open from this tap in either case.
        mBottomSheetPictureMenu.setOnClickListener(view -> {
            if (UserDAO.getProfileImgConsentTime() == null) {
                AlertDialogManager.INSTANCE.showNewAlertDialog(
                    getActivity(),
                    R.string.notice_dialog_title,
                    R.string.profile_img_consent_message,
                    R.drawable.ic_mp_profile_alert,
                    R.string.profile_img_consent_confirm_button2_text,
                    (dialog, which) -> sendProfileImgConsent(),
                    R.string.profile_img_consent_confirm_button_text,
                    (dialog, which) -> {
                        // do nothing
                    },
                    null
                );
            } else {
                showBottomSheetMenu();
            }
        });

        // Asks the server whether the stored Facebook id can be linked. The request runs on the io
        // scheduler and the result is handled on the main thread. Only the result "ok" starts the
        // Facebook login with the email, public_profile and user_friends read permissions; any
        // other result shows an alert carrying the response's error code.
        mFbSync.setOnClickListener(view -> {
            if (OSUtils.hasInternetConnection(getActivity())) {
                try {
                    String fbId = UserDAO.getUser(Realm.getDefaultInstance()).getFbId();
                    SmartVendingClient.INSTANCE.checkFbStatus(requireContext(), fbId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            response -> {
                                if (response.getResult().equals("ok")) {
                                    // Stores FB_LOGIN_TO_MAKE_GIFT as false before the login
                                    // starts, so code reading that flag after the login sees false
                                    // for this flow.
                                    SharedPreferenceManager.get().save("FB_LOGIN_TO_MAKE_GIFT", false);
                                    //facebook login
                                    LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("email", "public_profile", "user_friends"));
                                } else {
                                    AlertDialogManager.INSTANCE.showNewAlertDialog(
                                        requireActivity(),
                                        new Alert.SimpleWithMessage(
                                            R.string.notice_dialog_title,
                                            getString(R.string.facebook_sync_ko_message),
                                            R.string.generic_close,
                                            null,
                                            null,
                                            null
                                        ),
                                        response.getErrorCode()
                                    );
                                }
                            },
                            error -> {
                                //handle error
                                HttpErrorManager.INSTANCE.handleHttpError(error, requireContext());
                            }
                        );
                } catch (UserNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                if (getActivity().getSupportFragmentManager().findFragmentByTag(NO_INTERNET_CONNECTION_TAG) == null) {
                    ErrorDialog.newInstance(getString(R.string.no_internet_connection), getString(R.string.notice_dialog_title))
                        .show(getActivity().getSupportFragmentManager(), NO_INTERNET_CONNECTION_TAG);
                }
            }
        });

        View.OnClickListener openEditProfileActivity = view -> {
            Intent myIntent = new Intent(getActivity(), EditProfileActivity.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(myIntent);
        };

        birthdayRow.setOnClickListener(openEditProfileActivity);

        // Opens the user-info confirmation screen for the current user id with request code 15;
        // onActivityResult has no case for 15, so its result is ignored here.
        editMailImage.setOnClickListener(v -> {
            Intent myIntent = ConfirmUserInfoActivity.getNavigationIntent(getActivity(), com.renrafen.vending.persistence.dao.UserDAO.getUserId(), true);
            myIntent.putExtra("FROM_EDIT_PROFILE_KEY", true);
            startActivityForResult(myIntent, 15);
        });

        refreshProfileData();
        getProfileInfo();
        return rootView;
    }

    private void sendProfileImgConsent() {
        BusManager.getInstance().post(new SendProfileImgConsentEvent());
    }

    /**
     * Decides the Facebook row state from the stored user's flag. Not linked shows the connect
     * icon and the connect text; linked hides the icon and shows the connected text. Both texts
     * are HTML string resources.
     */
    private void showFbSyncButton(ImageView view) {
        try (Realm realm = Realm.getDefaultInstance()) {
            if (!com.renrafen.vending.persistence.dao.UserDAO.getUser(realm).getHasFBAccount()) {
                view.setVisibility(View.VISIBLE);
                mFbSyncText.setText(Html.fromHtml(getString(R.string.connect_to_fb)));
            } else {
                view.setVisibility(View.GONE);
                mFbSyncText.setText(Html.fromHtml(getString(R.string.connected_to_fb)));
            }
        } catch (UserNotFoundException e) {
            e.printStackTrace();
        }
    }

    private ImageView editButton;
    private ImageView editMailImage;

    /**
     * The cast requires the host activity to implement ProfileChangesListener; any other host
     * throws ClassCastException when attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (ProfileChangesListener) context;
    }

    /**
     * Every result is ignored while offline, and the no-connection dialog is shown instead, even
     * for a photo just taken. The camera path makes a thumbnail and then crops it. The gallery
     * path makes a thumbnail and uploads it with no crop step. The crop result uploads the file
     * the crop wrote back into.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (OSUtils.hasInternetConnection(getActivity())) {
            File file;
            InputStream inputStream;
            switch (requestCode) {
                case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
                    // A camera result is handled only if the output file was prepared and the
                    // capture was not canceled. The picture is read from mFileProfileImage, not
                    // from the returned intent, because EXTRA_OUTPUT made the camera write
                    // straight to that file.
                    if (mFileProfileImage != null && (resultCode != Activity.RESULT_CANCELED)) {
                        fromFileToThumbnail(mFileProfileImage);
                    }
                    break;
                case CHOOSE_IMAGE_ACTIVITY_REQUEST_CODE:
                    // A gallery pick is read through the content resolver into a cache-dir PNG,
                    // which then becomes the shared file. Any failure in reading, decoding,
                    // writing or starting the upload shows the multipart error dialog once.
                    if (data != null) {
                        try {
                            inputStream = getInputStreamFormUri(data.getData());
                            file = fromFileToThumbnailNoFileSystem(inputStream);
                            mFileProfileImage = file;

                            uploadProfilePicture(file);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (getActivity().getSupportFragmentManager().findFragmentByTag("MULTIPART_ERROR_TAG") == null) {
                                ErrorDialog.newInstance(getString(R.string.set_profile_img_error), getString(R.string.notice_dialog_title))
                                    .show(getActivity().getSupportFragmentManager(), "MULTIPART_ERROR_TAG");
                            }
                        }
                    }
                    break;
                // Crop writes its output over the same file it read, so the upload sends
                // mFileProfileImage. The MainPageActivity flag is set even when the crop is
                // canceled.
                case Crop.REQUEST_CROP:
                    if (resultCode == Activity.RESULT_OK) {
                        uploadProfilePicture(mFileProfileImage);
                    }
                    MainPageActivity.mFromCamera = true;
                    break;
            }
        } else {
            if (getActivity().getSupportFragmentManager().findFragmentByTag(NO_INTERNET_CONNECTION_TAG) == null) {
                ErrorDialog.newInstance(getString(R.string.no_internet_connection), getString(R.string.notice_dialog_title))
                    .show(getActivity().getSupportFragmentManager(), NO_INTERNET_CONNECTION_TAG);
            }
        }
    }

    /**
     * Runs the upload on the io scheduler and delivers on the main thread. A response carrying a
     * non-null image link is passed to the host, which decides how to refresh the picture. Errors
     * go to the shared HTTP error handler.
     */
    private void uploadProfilePicture(File file) {
        SmartVendingClient.INSTANCE.uploadProfileImage(requireContext(), file)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                response -> {
                    if (response.getProfileImgLink() != null && listener != null) {
                        listener.onProfilePictureChanged(response.getProfileImgLink());
                    }
                },
                error -> {
                    //handle error
                    HttpErrorManager.INSTANCE.handleHttpError(error, requireContext());
                }
            );
    }

    /**
     * Turns the captured photo into a square, upright thumbnail and then starts the crop screen on
     * it. The URI and EXIF path come from mFileProfileImage while the output goes to the
     * parameter; the only caller passes that same file.
     */
    private void fromFileToThumbnail(File file) {
        Uri uri = FileProvider.getUriForFile(getContext(), AUTHORITY, mFileProfileImage);
        // Decodes a down-sampled bitmap with 130 as the target size, then rotates it by the EXIF
        // angle so a portrait shot stored sideways becomes upright.
        Bitmap bitmap = OSUtils.decodeSampledBitmapFromResource(uri, 130, 130, getActivity());
        int rotationAngle = getCameraPhotoOrientation(getActivity(), uri, mFileProfileImage.getPath());
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationAngle);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Center-crops to a square 130dp wide in pixels. On a density of 2.0 that is 260 by 260,
        // and on 3.0 it is 390 by 390.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, (int) (130 * this.getActivity().getResources().getDisplayMetrics().density), (int) (130 * this.getActivity().getResources().getDisplayMetrics().density));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

        FileOutputStream fo = null;
        try {
            fo = new FileOutputStream(file.getPath());
            fo.write(bytes.toByteArray());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Uri thumbnailUri = FileProvider.getUriForFile(getContext(), AUTHORITY, file);

        // Source and destination are the same URI, so the crop screen overwrites the thumbnail in
        // place. Its result comes back to this fragment as Crop.REQUEST_CROP.
        Crop.of(thumbnailUri, thumbnailUri).asSquare().start(getActivity(), this);
    }

    /**
     * Builds the gallery thumbnail without going through a file path: it decodes the stream,
     * closes it, center-crops to a 130dp square, and writes a PNG into the cache dir. No EXIF
     * rotation is applied here. A null stream or an undecodable image leaves the bitmap null, and
     * the exception raised at compress is caught in onActivityResult.
     */
    private File fromFileToThumbnailNoFileSystem(InputStream inputStream) {
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, null);
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, (int) (130 * this.getActivity().getResources().getDisplayMetrics().density), (int) (130 * this.getActivity().getResources().getDisplayMetrics().density));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        FileOutputStream fo = null;
        // The name comes from the current time to the second, so two images made within the same
        // second get the same name and the later one overwrites the earlier.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File imageFile = new File(getActivity().getCacheDir(), "IMG_" + timeStamp + ".png");
        try {
            fo = new FileOutputStream(imageFile);
            fo.write(bytes.toByteArray());
            fo.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imageFile;
    }

    /**
     * Applies only the cached phone number and city. Empty values leave the current text alone
     * instead of showing the placeholder that getProfileInfo would use.
     */
    private void refreshProfileData() {
        if (mUserPhoneNumber != null && !"".equalsIgnoreCase(mUserPhoneNumber)) {
            mUserProfileNumber.setText(FormatUtil.hidePhoneNumber(mUserPhoneNumber, mUserIsoCode, getActivity()));
        }
        if (mUserCity != null && !"".equalsIgnoreCase(mUserCity)) {
            mUserProfileCity.setText(mUserCity);
        }
    }

    /**
     * Posted on the bus after the profile image is refreshed in onHttpRequestSuccess.
     */
    public class CleanProfileImgEvent {
    }

    /**
     * Offers the take-picture row (action id 1) and the choose-picture row (action id 2). The
     * dialog is created on every call, but it is shown only when no sheet is already open. Tapping
     * a row clears the guard, runs the action and dismisses the sheet.
     */
    public void showBottomSheetMenu() {
        List<RowItem> listRowItem = new ArrayList<>();
        listRowItem.add(new UpdateImageRowItem(
            getString(R.string.take_picture),
            R.drawable.arg_select_camera,
            1
        ));
        listRowItem.add(new UpdateImageRowItem(
            getString(R.string.choose_picture),
            R.drawable.arg_select_gallery,
            2
        ));

        BottomSheetListDialog dialog = new BottomSheetListDialog(requireContext(), R.string.title_bottom_sheet_profile_picture, this);
        if (!showBottomSheet) {
            showBottomSheet = true;

            SheetItemsListAdapter sheetItemsListAdapter = new SheetItemsListAdapter(listRowItem, rowItem -> {
                showBottomSheet = false;

                switch (((UpdateImageRowItem) rowItem).getActionId()) {
                    // take a photo
                    case 1:
                        // Goes ahead only when requestPermissions returns true. The call to
                        // getOutputMediaFileUri sets the shared file that the capture result reads
                        // later. The intent is started only if some app can handle it.
                        if (RuntimePermissionManager.requestPermissions(new String[]{"android.permission.CAMERA"}, getActivity(), RuntimePermissionManager.PERMISSIONS_CAMERA)) {
                            Intent intentPicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intentPicture.putExtra(MediaStore.EXTRA_OUTPUT, ProfileFragment.getOutputMediaFileUri(getContext()));
                            if (intentPicture.resolveActivity(getActivity().getPackageManager()) != null) {
                                startActivityForResult(intentPicture, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
                            }
                        }
                        break;
                    // choose from gallery
                    case 2:
                        Intent pictureActionIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pictureActionIntent, CHOOSE_IMAGE_ACTIVITY_REQUEST_CODE);
                        break;
                    // delete picture
                    case 3:
                        if (UserDAO.hasSocialFunctionality().equals("Y")) {
                            if (getFragmentManager().findFragmentByTag(NO_REMOVE_PICTURE) == null) {
                                ErrorDialog.newInstance(R.string.no_remove_picture)
                                    .show(getFragmentManager(), NO_REMOVE_PICTURE);
                            }
                        } else {
                            DeleteProfileImgDialog profileImgDialog = new DeleteProfileImgDialog();
                            profileImgDialog.show(getFragmentManager(), TAG);
                        }
                        break;
                }
                dialog.dismiss();
            });
            dialog.show(sheetItemsListAdapter);
        }
    }

    /**
     * Clearing mImageUrl makes the next getProfilePicture call show the placeholder until
     * getProfileInfo reloads the link from Realm.
     */
    private void deletePicture() {
        UserProfile profile = new UserProfile();
        profile.setProfileImgLink("");
        mImageUrl = "";
        profile.setUserId(Integer.parseInt(UserDAO.getUserId()));
    }

    /**
     * Maps the EXIF orientation tag to a clockwise angle in degrees: ROTATE_90 gives 90,
     * ROTATE_180 gives 180 and ROTATE_270 gives 270. Every other value, including the mirrored
     * ones, gives 0. So does any exception, which is only logged.
     */
    public int getCameraPhotoOrientation(Context context, Uri imageUri, String imagePath) {
        int rotate = 0;
        try {
            context.getContentResolver().notifyChange(imageUri, null);
            File imageFile = new File(imagePath);

            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (Exception e) {
            Log.d(TAG, "cameraphoto: ", e);
        }
        return rotate;
    }

    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        }
    }

    private InputStream getInputStreamFormUri(Uri contentUri) {

        ContentResolver contentResolver = getActivity().getContentResolver();
        InputStream inputStream = null;
        try {

            inputStream = contentResolver.openInputStream(contentUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * Creates the target file and stores it in the shared static field before wrapping it in a
     * content URI. That URI lets the camera app write into this app's private files dir.
     */
    public static Uri getOutputMediaFileUri(Context context) {
        mFileProfileImage = ProfileFragment.getOutputMediaFile(context);
        return FileProvider.getUriForFile(context, AUTHORITY, mFileProfileImage);
    }

    /**
     * Returns a new PNG path under filesDir/RenrafenCamera named IMG_ plus a timestamp to the
     * second. The directory is created on first use, and the method returns null if it cannot be
     * created.
     */
    public static File getOutputMediaFile(Context context) {
        File mediaStorageDir = new File(context.getFilesDir(), RENRAFEN_CAMERA);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(TAG, "failed to create directory");
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator
            + "IMG_" + timeStamp + ".png");
    }

    /**
     * Reads the scheduled deletion date back from the DAO for display and then hides the spinner.
     */
    public void deleteAccountConfirmed() {
        deleteAccountValueText.setText(FormatUtil.dateFromTimeInMillisForPrivacy(UserDAO.getDeleteAccountDate(), getActivity()));
        showLoadingSpinner(View.GONE);
    }

    /**
     * Refreshes the picture and posts CleanProfileImgEvent only for a successful request whose id
     * matches mCleanProfileImage. Other requests are ignored.
     */
    @Subscribe
    public void onHttpRequestSuccess(VolleyRequestSuccess<?> event) {
        if (event.requestId == mCleanProfileImage) {
            getProfilePicture(mProfileImage, mArgEmptyFrame);
            BusManager.getInstance().post(new CleanProfileImgEvent());
        }
    }

    @Subscribe
    public void onUpdateProfilePicture(MainPageActivity.UpdateProfilePicture ev) {
        getProfilePicture(mProfileImage, mArgEmptyFrame);
    }

    @Subscribe
    public void onOpenProfileImgDialog(OpenProfileImgDialog ev) {
        showBottomSheetMenu();
    }

    @Subscribe
    public void onDeleteProfileImgEvent(MainPageActivity.DeleteProfileImgEvent ev) {
        deletePicture();
    }

    /**
     * Switches the row text to the connected state and shows the sync check dialog. The icon's
     * visibility is left as it is until the next getProfileInfo.
     */
    @Subscribe
    public void onOpenFbSyncDialogEvent(OpenFbSyncDialogEvent ev) {
        mFbSyncText.setText(Html.fromHtml(getString(R.string.connected_to_fb)));
        FbSyncCheckDialog dialog = new FbSyncCheckDialog();
        dialog.show(getFragmentManager(), TAG);
    }

    /**
     * Reloads from Realm and then reapplies the cached phone number and city.
     */
    @Subscribe
    public void onUpdateProfileInfoSuccess(MainPageActivity.UpdateProfileInfoSuccess event) {
        getProfileInfo();
        refreshProfileData();
    }

    /**
     * Flips the switch back when the event names this screen's deletion switch. This undoes a
     * toggle whose action did not go through. Events for other switches are ignored.
     */
    @Subscribe
    public void resetSwitchEvent(ResetSwitchEvent resetSwitchEvent) {
        if (resetSwitchEvent.switchToReset.equals(PROFILE_DELETE_USER)) {
            deleteAccountSwitch.setChecked(!deleteAccountSwitch.isChecked());
        }
    }

    private void showEditProfileErrorDialog() {
        if (getActivity().getSupportFragmentManager().findFragmentByTag(UPDATE_PROFILE_ERROR_TAG) == null) {
            ErrorDialog.newInstance(getString(R.string.update_profile_error), getString(R.string.notice_dialog_title))
                .show(getActivity().getSupportFragmentManager(), UPDATE_PROFILE_ERROR_TAG);
        }
    }

    public void accountDeletionRevoked() {
        showLoadingSpinner(View.GONE);
    }

    /**
     * After a failed deletion request, the switch and its text are rebuilt from the DAO's stored
     * date, so the screen matches the server state and not the user's tap.
     */
    public void onDeleteAccountError() {
        showLoadingSpinner(View.GONE);

        AlertDialogManager.INSTANCE.showAlert(
            getContext(),
            R.string.notice_dialog_title,
            R.string.generic_temporary_error_retry,
            R.string.ok,
            null,
            null,
            null
        );

        Long deleteAccountDate = UserDAO.getDeleteAccountDate();
        deleteAccountSwitch.setChecked(deleteAccountDate != null);
        if (deleteAccountDate != null) {
            deleteAccountValueText.setText(FormatUtil.dateFromTimeInMillisForPrivacy(deleteAccountDate, getActivity()));
        } else {
            deleteAccountValueText.setText(getString(R.string.delete_user_subtitle));
        }
    }

    /**
     * Called when the bottom sheet closes without a row being tapped; it clears the guard so the
     * sheet can open again.
     */
    @Override
    public void onDismiss() {
        showBottomSheet = false;
    }

    /**
     * The host activity receives new image links and deletion requests through this interface.
     * onDeleteUser receives "CONFIRMED" or "CANCELED".
     */
    public interface ProfileChangesListener {

        public void onProfilePictureChanged(String uri);

        void onDeleteUser(String id);
    }

    /**
     * Shows the overlay spinner until one of the completion callbacks or a
     * RemoveLoadingSpinnerEvent hides it, then reports the confirmed deletion to the host.
     */
    public void onDeleteUserOk() {
        showLoadingSpinner(View.VISIBLE);
        listener.onDeleteUser("CONFIRMED");
    }

    /**
     * Unchecks the switch directly, because the user backed out of the confirmation after the
     * switch had already toggled on.
     */
    public void onDeleteUserCancel() {
        showLoadingSpinner(View.GONE);
        deleteAccountSwitch.setChecked(false);
    }

    @Subscribe
    public void onRemoveLoadingSpinnerEvent(RemoveLoadingSpinnerEvent event) {
        showLoadingSpinner(View.GONE);
    }

    /**
     * Takes a View visibility constant; VISIBLE shows the overlay and GONE hides it.
     */
    public void showLoadingSpinner(int state) {
        mOverlay.setVisibility(state);
    }
}
