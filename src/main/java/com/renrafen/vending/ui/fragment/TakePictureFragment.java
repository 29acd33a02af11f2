/*
 * Lets the user replace the profile picture by taking a photo or picking one from the gallery,
 * previews it, and uploads it on confirm. On resume it fetches the profile data through
 * SmartVendingClient and loads the remote image URL into the image views with Picasso. A captured
 * photo goes to a private file through a FileProvider URI, is rotated per its EXIF data, shrunk,
 * written back and sent to a square crop. A picked image is decoded, shrunk and written as a PNG
 * to the cache directory. The prepared file lives in the static mFileProfileImage, which clicks
 * and activity results set, read or reset; the Rx subscriptions share one CompositeDisposable.
 */
package com.renrafen.vending.ui.fragment;

import android.Manifest;
import android.app.Activity;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.HttpErrorManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.network.http.HttpManager;
import com.renrafen.vending.manager.runtimepermissions.RuntimePermissionManager;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.ui.activity.EditProfileActivity;
import com.renrafen.vending.ui.utils.CircleTransformation;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.ui.widget.dialogs.ErrorDialog;
import com.renrafen.vending.ui.widget.dialogs.SocialSettingAbortWizardDialog;
import com.renrafen.vending.util.NetworkConnectionMonitor;
import com.renrafen.vending.util.OSUtils;
import com.renrafen.vending.util.network.SmartVendingClient;
import com.renrafen.vending.util.network.models.ProfileDataResponse;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.HttpException;

public class TakePictureFragment extends TrackedFragment {

    public static final String TAG = TakePictureFragment.class.getSimpleName();


    private TextView mUserName;
    private LinearLayout mTakePicture;
    private LinearLayout mChoosePicture;
    private LinearLayout mCancel;
    private ImageView mProfileImage;
    private RelativeLayout mConfirmButton;
    private ImageView mArgEmptyFrame;
    /**
     * Holds the profile fetch and the upload subscriptions so onDestroy can dispose of both at
     * once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Has no fields; as a non-static inner class, an instance can only be created with an
     * enclosing fragment instance.
     */
    public  class CleanProfileImgEvent {}

    private static final String UPDATE_PROFILE_ERROR_TAG = "UPDATE_PROFILE_ERROR_TAG";
    private static final String NO_INTERNET_CONNECTION_TAG = "NO_INTERNET_CONNECTION_TAG";
    public static final String RENRAFEN_CAMERA = "RenrafenCamera";
    /**
     * Remote URL of the current profile image. Null or empty makes getProfilePicture show the
     * placeholder; setProfileImage sets it, and fetch errors clear it.
     */
    private String mImageUrl;
    /**
     * Must match a FileProvider authority declared for the app, otherwise every getUriForFile call
     * below throws IllegalArgumentException.
     */
    private static final String AUTHORITY = "com.renrafen.vending.fileprovider";
    /**
     * These two codes, together with Crop.REQUEST_CROP, are how onActivityResult tells a gallery
     * pick from a camera capture and from a crop.
     */
    public static final int CHOOSE_IMAGE_ACTIVITY_REQUEST_CODE = 101;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    /**
     * Static, so it is shared by all instances of this fragment and can be set from the static
     * getOutputMediaFileUri. Null means no picture is ready, and then confirm shows an error
     * dialog instead of uploading.
     */
    private static File mFileProfileImage;


    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Stores the user name under the USER_NAME key that onCreateView reads back, so the two keys
     * must change together.
     */
    public static TakePictureFragment newInstance(int sectionNumber, String userName) {
        TakePictureFragment fragment = new TakePictureFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putString("USER_NAME", userName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getScreenName() {
        return this.getString(R.string.Analytics_ProfileFragment);
    }

    public TakePictureFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This pass shows the URL from the previous fetch (or the placeholder on the first
        // resume); setProfileImage shows the one just requested once the fetch completes.
        getImgLink();
        getProfilePicture(mProfileImage, mArgEmptyFrame);
        // Registration here is undone in onPause, so bus events reach this fragment only while it
        // is resumed.
        BusManager.getInstance().register(this);
        HttpManager.getInstance().registerHttpManager(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusManager.getInstance().unregister(this);
        HttpManager.getInstance().unregisterHttpManager(getActivity());
    }

    @Override
    public void onDestroy() {
        // Clearing before super disposes of a pending fetch or upload, so their callbacks, which
        // call requireContext or requireActivity, never run on a fragment that is gone.
        disposables.clear();
        super.onDestroy();
    }



    /**
     * Runs the fetch for the stored user id on the IO scheduler and delivers the result to
     * setProfileImage on the main thread. For HTTP and unknown-host errors, doOnError clears the
     * URL and then the error turns into plain completion, so no reload follows. Any other error
     * reaches the subscribe error handler, which also clears the URL. When offline, only the
     * full-screen error dialog is shown and mImageUrl keeps its last value.
     */
    private void getImgLink() {
        if (NetworkConnectionMonitor.Network.isConnected()) {
            disposables.add(
                    SmartVendingClient.INSTANCE.getProfileData(requireContext(), UserDAO.getUserId())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .doOnError(error -> mImageUrl = null)
                            .onErrorComplete(error -> error instanceof HttpException || error instanceof UnknownHostException)
                            .subscribe(this::setProfileImage

                            ,error -> mImageUrl = null));
        } else {
            AlertDialogManager.INSTANCE.showFullScreenErrorDialog(
                    requireActivity(),
                    R.string.generic_something_went_wrong_error,
                    getString(R.string.generic_error_retry_no_connection),
                    R.string.generic_close,
                    null, null, null, null);
        }
    }
    /**
     * A profile with no image URL clears mImageUrl, so the load below shows the placeholder.
     */
    private void setProfileImage(ProfileDataResponse data){
        if(data.getUserProfileImgUrl() != null){
            mImageUrl = data.getUserProfileImgUrl();
        } else {
            mImageUrl = null;
        }
        getProfilePicture(mProfileImage, mArgEmptyFrame);
    }

    /**
     * recupero la picture form
     * @param view
     */
    private void getProfilePicture( ImageView... view) {
        if(mImageUrl != null && !"".equals(mImageUrl)) {

            Picasso.get()
                    .load(mImageUrl)
                    .placeholder(R.drawable.mp_profile_placeholder_img)
                    .error(R.drawable.mp_profile_placeholder_img)
                    .transform(new CircleTransformation(getActivity(), true))
                    .resizeDimen(R.dimen.one_hundred_fifty_dp, R.dimen.one_hundred_fifty_dp)
                    .centerCrop()
                    .into(view[0]);

            if (view[1] != null) {
                Picasso.get()
                        .load(mImageUrl)
                        .placeholder(R.drawable.mp_profile_placeholder_img)
                        .error(R.drawable.mp_profile_placeholder_img)
                        .into(view[1]);
            }
        } else {
            // An empty or missing URL sets the placeholder directly, so no network request is
            // made.
            view[0].setImageDrawable(getResources().getDrawable(R.drawable.mp_profile_placeholder_img));
            if (view[1] != null) {
                view[1].setImageDrawable(getResources().getDrawable(R.drawable.mp_profile_placeholder_img));
            }
        }
    }

    /**
     * Works like getProfilePicture but loads the local prepared file. When there is no file, only
     * view[0] is reset to the placeholder, and view[1] keeps what it showed before.
     */
    private void getProfilePictureFromFile( ImageView... view) {

        if(mFileProfileImage != null) {

            Picasso.get()
                    .load(mFileProfileImage)
                    .placeholder(R.drawable.mp_profile_placeholder_img)
                    .error(R.drawable.mp_profile_placeholder_img)
                    .transform(new CircleTransformation(getActivity(), true))
                    .resizeDimen(R.dimen.one_hundred_fifty_dp, R.dimen.one_hundred_fifty_dp)
                    .centerCrop()
                    .into(view[0]);

            if (view[1] != null) {
                Picasso.get()
                        .load(mFileProfileImage)
                        .placeholder(R.drawable.mp_profile_placeholder_img)
                        .error(R.drawable.mp_profile_placeholder_img)
                        .into(view[1]);
            }
        } else {
            view[0].setImageDrawable(getResources().getDrawable(R.drawable.mp_profile_placeholder_img));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_take_picture, container, false);

        mProfileImage = rootView.findViewById(R.id.profile_image);
        mTakePicture = rootView.findViewById(R.id.take_picture);
        mChoosePicture = rootView.findViewById(R.id.choose_picture);
        mCancel = rootView.findViewById(R.id.remove_picture);
        mConfirmButton = rootView.findViewById(R.id.confirmButton);
        mUserName = rootView.findViewById(R.id.userName);
        // Edit Profile screen
        final RelativeLayout userInformationLayout = rootView.findViewById(R.id.linearLayout);
        // Opens the edit profile screen. REORDER_TO_FRONT brings a running instance of that
        // activity forward instead of stacking a new one.
        userInformationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = getActivity();
                Intent intent = new Intent(activity, EditProfileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            }
        });

        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a prepared file is uploaded. Without one, the confirm error dialog is
                // shown, and the tag lookup stops repeated taps from stacking more dialogs.
                if(mFileProfileImage != null) {
                    uploadProfilePicture(mFileProfileImage);
                } else {
                    if (getFragmentManager().findFragmentByTag(UPDATE_PROFILE_ERROR_TAG) == null) {
                        ErrorDialog.newInstance(getString(R.string.take_picture_confirm_message), getString(R.string.validate_send_gift_profile_error_title))
                                .show(getFragmentManager(), UPDATE_PROFILE_ERROR_TAG);
                    }
                }
            }
        });

        mTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops any earlier picture first; getOutputMediaFileUri below then stores the new
                // target file.
                mFileProfileImage = null;

                //Cattura direttamente l'immagine
                String[] permissions = new String[]{Manifest.permission.CAMERA};
                // When this returns false, the click ends here and no file is set.
                if (RuntimePermissionManager.requestPermissions(permissions, getActivity(), RuntimePermissionManager.PERMISSIONS_CAMERA)) {
                    Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera app writes the full-size photo to this URI, which points at the
                    // file just stored in mFileProfileImage.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, getOutputMediaFileUri(getContext()));
                    // Without a camera app the tap does nothing, and mFileProfileImage is reset
                    // so that it does not point at a file that was never written.
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null){
                        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
                    } else {
                        mFileProfileImage = null;
                    }
                }
            }
        });

      mChoosePicture.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {

              // Clears any earlier picture; the picked image comes back as a URI in
              // onActivityResult and is turned into a cache file there.
              mFileProfileImage = null;


              Intent intent = new Intent(Intent.ACTION_PICK,
                      android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
              startActivityForResult(intent, CHOOSE_IMAGE_ACTIVITY_REQUEST_CODE);
          }
      });


        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Discards the prepared picture before the abort dialog appears, so confirm
                // afterwards shows the no-picture error.
                mFileProfileImage = null;

                // The tag lookup keeps repeated taps from opening a second abort dialog.
                if (getFragmentManager().findFragmentByTag("SOCIAL_SETTING_ABORT") == null) {
                    SocialSettingAbortWizardDialog dialog = new SocialSettingAbortWizardDialog();
                    String message = getString(R.string.take_picture_cancel_message);
                    dialog.setMessage(message);
                    dialog.show(getFragmentManager(), "SOCIAL_SETTING_ABORT");
                }
            }
        });


        // getArguments is null when the fragment was built without newInstance, and this line
        // would then throw.
        mUserName.setText(getArguments().getString("USER_NAME"));

        return rootView;
    }


    /**
     * Uploads the file on the IO scheduler. Only a response carrying an image link builds the full
     * URI from the fixed base address and that link, and evicts it from Picasso's cache so the new
     * picture is fetched instead of a cached old one. The host activity then closes with
     * RESULT_OK. A response without a link leaves the screen open. Errors go to HttpErrorManager.
     */
    private void uploadProfilePicture( File file) {
        disposables.add(SmartVendingClient.INSTANCE.uploadProfileImage(requireContext(), file)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response.getProfileImgLink() != null) {
                        Uri myUri = Uri.parse("https://app-backend.example:443/smart-vending-webapp/rest/oauth2/app-service/"
                                + response.getProfileImgLink());
                        Picasso.get().invalidate(myUri);
                        Intent intent = new Intent();
                        //impostare l'esito
                        requireActivity().setResult(Activity.RESULT_OK, intent);

                        //chiudere la view
                        requireActivity().finish();
                    }
                }, error -> {
                    HttpErrorManager.INSTANCE.handleHttpError(error, requireContext());
                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs before the connection check, so a cancelled capture drops its file whether or not
        // the device is online.
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_CANCELED) {
            mFileProfileImage = null;
        }
        // Every result, the crop result included, is handled only when online. Offline, a single
        // no-connection dialog is shown, and an uncancelled capture file stays set without being
        // thumbnailed.
        if (OSUtils.hasInternetConnection(getActivity())) {
            if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
                // A cancelled capture has already dropped the file above. Any other result code
                // goes on to thumbnailing, which drops the file too when it cannot be decoded.
                if(mFileProfileImage != null && resultCode != Activity.RESULT_CANCELED) {

                    fromFileToThumbnail(mFileProfileImage);

                }


            } else if(requestCode == CHOOSE_IMAGE_ACTIVITY_REQUEST_CODE) {

                // Without result data, the picture stays null as the click handler left it.
                if(data != null){

                    // Any failure while opening, decoding or writing the picked image ends in the
                    // catch below and shows one error dialog; the tag stops duplicates.
                    try {

                        Uri resultUri = data.getData();
                        InputStream in = getInputStreamFormUri(resultUri);
                        mFileProfileImage =  fromFileToThumbnailNoFileSystem(in);


                        // Previews the new cache file in place of the remote image.
                        getProfilePictureFromFile(mProfileImage, mArgEmptyFrame);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (getActivity().getSupportFragmentManager().findFragmentByTag("MULTIPART_ERROR_TAG") == null) {

                            ErrorDialog errorDialog = ErrorDialog.newInstance(getString(R.string.set_profile_img_error), getString(R.string.notice_dialog_title));
                            errorDialog.show(getActivity().getSupportFragmentManager(), "MULTIPART_ERROR_TAG");
                        }
                    }
                }
            } else if (requestCode == Crop.REQUEST_CROP) {
                    // Whatever the crop result code, the preview is reloaded from the current
                    // file, which the crop writes in place.
                    getProfilePictureFromFile(mProfileImage, mArgEmptyFrame);
            }
        } else {
            if (getActivity().getSupportFragmentManager().findFragmentByTag(NO_INTERNET_CONNECTION_TAG) == null) {
                ErrorDialog errorDialog = ErrorDialog.newInstance(getString(R.string.no_internet_connection), getString(R.string.notice_dialog_title));
                errorDialog.show(getActivity().getSupportFragmentManager(), NO_INTERNET_CONNECTION_TAG);
            }
        }
    }



    /**
     * The caller passes mFileProfileImage, so the parameter and the field name the same file. The
     * method decodes the photo small, rotates it upright, center-crops it to a square and
     * overwrites the file with it as PNG. It then starts a square crop, whose result returns to
     * onActivityResult as Crop.REQUEST_CROP.
     */
    private void fromFileToThumbnail(final File file) {

        Uri fileUri = FileProvider.getUriForFile(
                getContext(),
                AUTHORITY,
                mFileProfileImage);
        //make a thumbnail
        Bitmap thumb = OSUtils.decodeSampledBitmapFromResource(fileUri, 130, 130,  getActivity());
        if (thumb == null) {
            mFileProfileImage = null;
            return;
        }


        // Reads the EXIF data from the file before it is overwritten below. For example,
        // ORIENTATION_ROTATE_90 gives 90, and the rotation turns a 200 by 150 bitmap into 150 by
        // 200.
        int rotation = getCameraPhotoOrientation(getActivity(), fileUri , mFileProfileImage.getPath());
        Matrix matrix = new Matrix();

        matrix.postRotate(rotation);
        Bitmap scaledBitmap = Bitmap.createBitmap(thumb,0,0,thumb.getWidth(),thumb.getHeight(),matrix,true);

        // Center-crops to a square 130 dp wide in pixels: at density 2.0 that is 260 by 260, and
        // at 1.5 it is 195 by 195.
        Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(scaledBitmap, (int)(130 * getActivity().getResources().getDisplayMetrics().density), (int)(130 * getActivity().getResources().getDisplayMetrics().density));


        final java.io.ByteArrayOutputStream byteArrayOutputStream = new java.io.ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument, so the 100 does not affect the size.
        ThumbImage.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

        FileOutputStream fileOutputStream = null;
        try {
            // Overwrites the camera photo with the thumbnail. Write errors are only logged, so the
            // crop below still starts on whatever the file holds.
            fileOutputStream = new FileOutputStream(file.getPath());
            fileOutputStream.write(byteArrayOutputStream.toByteArray());
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }


        Uri uriFile = FileProvider.getUriForFile(
                getContext(),
                AUTHORITY,
                file);
        // Source and destination are the same URI, so the cropped result replaces the thumbnail in
        // place.
        Crop.of(uriFile, uriFile).asSquare().start(getActivity(),this);

    }

    /**
     * Decodes the whole picked image and closes the stream, which this method owns. It
     * center-crops the image to the same density-scaled 130 dp square and writes it as PNG to a
     * new file in the cache directory, then returns that file. No EXIF rotation is applied here,
     * unlike the camera path. Write errors are only logged, so the returned file can be missing or
     * incomplete.
     */
    private File fromFileToThumbnailNoFileSystem(final InputStream    inputStream) {
        //make a thumbnail
       File f = null;
            Bitmap thumb = BitmapFactory.decodeStream(inputStream, null, null);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(thumb, (int)(130 * getActivity().getResources().getDisplayMetrics().density), (int)(130 * getActivity().getResources().getDisplayMetrics().density));
            final java.io.ByteArrayOutputStream byteArrayOutputStream = new java.io.ByteArrayOutputStream();
            ThumbImage.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            // The timestamp has one-second resolution, so two picks within the same second share a
            // name, and the later one overwrites the earlier.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            f = new File(getActivity().getCacheDir(), "IMG_"+ timeStamp + ".png");



            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(f);
                fileOutputStream.write(byteArrayOutputStream.toByteArray());
                fileOutputStream.flush();
            } catch (final FileNotFoundException e) {
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        return f;
        }



    /**
     * Maps the EXIF orientation tag to the degrees passed to postRotate: ROTATE_90, ROTATE_180 and
     * ROTATE_270 give 90, 180 and 270. A normal, missing, flipped or transposed tag gives 0, and
     * so does any exception while reading, which is only logged.
     */
    public  int getCameraPhotoOrientation(Context context, Uri imageUri, String imagePath){
        int rotate = 0;
        try {

            context.getContentResolver().notifyChange(imageUri, null);
            File imageFile = new File(imagePath);

            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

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


    /**
     * Reads the DATA column of the first row and falls back to the URI's own path when the query
     * returns no cursor. It expects at least one row holding that column; otherwise getString
     * throws.
     */
    private String getRealPathFromURI(Uri contentURI) {
        Cursor cursor = getActivity().getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
        }
    }

    /**
     * Returns null instead of throwing when the URI cannot be opened, so the caller must cope with
     * a null stream.
     */
    private InputStream getInputStreamFormUri(Uri uri) {
        InputStream in = null;
        try {
            in = getActivity().getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
             in = null;
        }
        return in;
    }

    /** Create a file Uri for saving an image */
    public static Uri getOutputMediaFileUri(Context context) {
        // As a side effect, stores the new target in the static field, which is how the capture
        // result later knows which file to thumbnail.
        mFileProfileImage =  getOutputMediaFile(context);
        return FileProvider.getUriForFile(context, AUTHORITY, mFileProfileImage);
    }

    /** Create a File for saving an image */
    public static File getOutputMediaFile(Context context) {
        // The folder sits in app-private internal storage, named like IMG_yyyyMMdd_HHmmss.png.
        // Only the name is chosen here: the file itself is created later by whoever writes it.
        File mediaStorageDir = new File(context.getFilesDir(), RENRAFEN_CAMERA);

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.d(TAG, "failed to create directory");
                // Null tells the caller that no target file could be prepared.
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".png");
        return mediaFile;
    }
}
