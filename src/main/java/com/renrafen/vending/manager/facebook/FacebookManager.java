/*
 * Wraps the Facebook SDK to fetch the signed-in user's Graph profile, picture and friend list, and
 * copies profile fields into the local user store. Callers must call with() once before
 * getInstance(); the stored Context is later used when loading the profile picture. Profile sync
 * takes a Graph JSON object, reads each optional field into a default-empty string, writes the
 * values onto a profile DTO and saves it through UserDAO. Friend-list retrieval first asks the
 * backend whether the stored Facebook id is still valid, then checks that the SDK token belongs to
 * that same id before querying me/friends. Results go back through
 * FacebookManagerUserFriendsListener.
 */
package com.renrafen.vending.manager.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.renrafen.vending.R;
import com.renrafen.vending.manager.CrashlyticsManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.UpdateUIAfterFBSync;
import com.renrafen.vending.manager.preferences.SharedPreferenceManager;
import com.renrafen.vending.model.dto.ContactInfo;
import com.renrafen.vending.model.dto.LoginFacebookRequest;
import com.renrafen.vending.model.dto.LoginWithOAuth2Response;
import com.renrafen.vending.model.dto.UserPrivacyAndTermsModel;
import com.renrafen.vending.model.dto.UserProfile;
import com.renrafen.vending.model.dto.UserProfileExtendedForEditProfile;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.entity.UserRealmEntity;
import com.renrafen.vending.ui.utils.CircleTransformation;
import com.renrafen.vending.util.network.SmartVendingClient;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance holds the Context; every Graph call reads the SDK's current access
 * token rather than storing its own.
 */
public class FacebookManager {

    /**
     * Error codes passed to onFacebookFriendListError so listeners can tell a wrong Facebook user,
     * a failed status check and an account with no Facebook link apart.
     */
    public static final String FB_USER_ERROR = "FB_USER_ERROR";
    public static final String FB_ID_ERROR = "FB_ID_ERROR";
    public static final String FB_NOT_CONNECTED = "FB_NOT_CONNECTED";

    private static final String TAG = "FacebookManager";
    /**
     * Set once by with() and never cleared, so the first Context passed in is kept for the life of
     * the process.
     */
    private static FacebookManager instance;
    private Context mContext;
    /**
     * Fields for the friends request; redirect(false) makes Graph return picture metadata as JSON,
     * and .as(picture) keeps the key name "picture", which fbFriendsId reads as picture.data.url.
     */
    private final static String meFriendsFields = new String("name,first_name,last_name,picture.type(normal).redirect(false).as(picture)");

    /**
     * Read permissions requested by login(); the email and friend-list queries depend on these
     * grants.
     */
    private final String[] readPermissions = {
            "email",
            "public_profile",
            "user_friends"
    };

    private FacebookManager(Context context) {
        mContext = context;
    }

    /**
     * Only the first call creates the instance; later calls with a different Context are ignored.
     */
    public static void with(Context context) {

        if (instance == null) {
            instance = new FacebookManager(context);
        }
    }

    /**
     * Throws when with() has not run yet, so code that reaches this before initialization fails at
     * once instead of working on null.
     */
    public static FacebookManager getInstance() {
        if (instance == null) {
            throw new ExceptionInInitializerError("Facebook Manager should be initialized first.");
        }
        return instance;
    }

    /**
     * Dereferences the SDK token without a null check, so callers need a current token, as
     * isLoggedIn() reports.
     */
    public static String getCurrentAccessToken() {
        return AccessToken.getCurrentAccessToken().getToken();
    }

    /**
     * Asynchronous "me" request that asks for a large picture as JSON plus the profile fields read
     * later by the sync and birthday methods; the callback receives the raw object.
     */
    public void getProfileInfo(GraphRequest.GraphJSONObjectCallback callback) {
        GraphRequest facebookProfileInfoGraphRequest = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                callback);

        Bundle parameters = new Bundle();
        parameters.putString("fields", "first_name,last_name,gender,birthday,email,hometown,picture.type(large).redirect(false).as(picture)");
        facebookProfileInfoGraphRequest.setParameters(parameters);
        facebookProfileInfoGraphRequest.executeAsync();
    }

    /**
     * Checks only that the key is present, so an email key holding an empty string still counts as
     * found.
     */
    public boolean checkEmailFromFB(JSONObject object) {
        return null != object && object.has("email");
    }

    /**
     * Converts a month-first birthday into a day-first string, so the month and day swap places
     * and the year stays. Returns an empty string when the object is null, has no birthday, or the
     * value fails to parse, for example a year-only value.
     */
    public String getBirthDayFromFBObject(JSONObject object) {
        String selectedDate = "";
        Date birthday = null;
        SimpleDateFormat fromUser = new SimpleDateFormat("MM/dd/yyyy");

        try {
            if (null != object && object.has("birthday")) {
                birthday = fromUser.parse(object.getString("birthday"));
                SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");
                selectedDate = myFormat.format(birthday);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return selectedDate;
    }

    /**
     * Returns a Date instead of a string, or null when nothing parses. Month-first parsing comes
     * first; the day-first pattern is tried only when that first attempt throws.
     */
    public Date getBirthDayDateFromFBObject(JSONObject object) {
        Date birthday = null;
        SimpleDateFormat fromUser = new SimpleDateFormat("MM/dd/yyyy");

        try {
            if (null != object && object.has("birthday")) {
                birthday = fromUser.parse(object.getString("birthday"));
            }
        } catch (ParseException | JSONException e) {

            e.printStackTrace();
            // Retry with day-first format
            try {
                if (null != object && object.has("birthday")) {
                    // SimpleDateFormat is lenient by default, so a day-first value whose numbers
                    // both fit the month-first pattern rolls over instead of throwing and never
                    // reaches this branch.
                    SimpleDateFormat fromUserFallback = new SimpleDateFormat("dd/MM/yyyy");
                    birthday = fromUserFallback.parse(object.getString("birthday"));
                }
            } catch (ParseException | JSONException ef) {
                e.printStackTrace();
            }

        }
        return birthday;
    }

    /**
     * Writes Facebook fields straight onto the user profile inside the registration response and
     * then saves the whole login result. It needs a non-null response and profile. A JSONException
     * anywhere stops the method before the save, and is only printed.
     */
    public void syncProfileInfoOnDBfromRegistration(JSONObject object, LoginWithOAuth2Response loginWithOAuth2Response, String fbID, String userPhone, UserPrivacyAndTermsModel userPrivacyAndTermsModel, String referalCode) {

        String firstName = "";
        String lastName = "";
        String email = "";
        String gender = "";
        String hometown = "";
        String profileURL = "";
        try {
            if (null != object && object.has("first_name")) {
                firstName = object.getString("first_name");
            }
            if (null != object && object.has("last_name")) {
                lastName = object.getString("last_name");
            }
            if (null != object && object.has("email")) {
                email = object.getString("email");
            }
            if (null != object && object.has("gender")) {
                gender = object.getString("gender");
            }
            // Graph returns hometown as an object, so only its name key is taken; a hometown
            // without a name leaves the empty default.
            if (null != object && object.has("hometown")) {
                JSONObject hometownJSONObject = object.getJSONObject("hometown");
                if (hometownJSONObject.has("name"))
                    hometown = hometownJSONObject.getString("name");
            }
            // Each level of picture.data.url is checked before it is read, so a partial picture
            // object leaves profileURL empty instead of throwing.
            if (null != object && object.has("picture") &&
                    object.getJSONObject("picture").has("data") &&
                    object.getJSONObject("picture").getJSONObject("data").has("url")) {
                profileURL = object.getJSONObject("picture").getJSONObject("data").getString("url");
            }

            loginWithOAuth2Response.getUserProfile().setFirstName(firstName);
            loginWithOAuth2Response.getUserProfile().setSurname(lastName);
            // An email already on the profile is overwritten only when Facebook sent a non-empty
            // one.
            if (!email.isEmpty()) {
                loginWithOAuth2Response.getUserProfile().setEmail(email);
            }
            loginWithOAuth2Response.getUserProfile().setFirstName(firstName);
            loginWithOAuth2Response.getUserProfile().setSurname(lastName);
            loginWithOAuth2Response.getUserProfile().setProfileImgLink(profileURL);
            loginWithOAuth2Response.getUserProfile().setHasFbAccount(true);
            loginWithOAuth2Response.getUserProfile().setFbId(fbID);
            loginWithOAuth2Response.getUserProfile().setUserPrivacy(userPrivacyAndTermsModel);

            // The sync date is today's date written day-first, the same dd/MM/yyyy pattern used
            // for birthdays.
            Date currentTime = new Date();
            SimpleDateFormat mdformat = new SimpleDateFormat("dd/MM/yyyy");
            String strDate = mdformat.format(currentTime);
            loginWithOAuth2Response.getUserProfile().setLastDateFBSync(strDate);

            // The boolean true passed here is the only argument that does not come from the
            // response or the caller.
            UserDAO.saveUserFBFirstLoginData(loginWithOAuth2Response.getUserProfile(), userPhone, loginWithOAuth2Response.getAccessToken(), loginWithOAuth2Response.getRefreshToken(), loginWithOAuth2Response.getExpiresIn(), loginWithOAuth2Response.getQrCodeEnabled(), true, loginWithOAuth2Response.getBlacklistVMScan(), referalCode, loginWithOAuth2Response.getServicesPriority(), loginWithOAuth2Response.getAccountDeletionThreshold());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh edit-profile DTO from Facebook data plus the stored user, saves it, and posts
     * it on the event bus. Because the return sits in a finally block, any exception thrown in the
     * try, not just JSONException, is discarded and the partly filled profile is still returned.
     */
    public UserProfile syncProfileInfoOnDB(JSONObject object, UserRealmEntity userRealmEntity, String fbID, String userPhone) {
        UserProfileExtendedForEditProfile userProfileForEditProfile = new UserProfileExtendedForEditProfile();
        SimpleDateFormat fromUser = new SimpleDateFormat("MM/dd/yyyy");
        String firstName = "";
        String lastName = "";
        String email = "";
        String gender = "";
        String hometown = "";
        String profileURL = "";

        try {
            if (null != object && object.has("first_name")) {
                firstName = object.getString("first_name");
            }
            if (null != object && object.has("last_name")) {
                lastName = object.getString("last_name");
            }
            if (null != object && object.has("email")) {
                email = object.getString("email");
            }
            if (null != object && object.has("gender")) {
                gender = object.getString("gender");
            }
            if (null != object && object.has("hometown")) {
                JSONObject hometownJSONObject = object.getJSONObject("hometown");
                if (hometownJSONObject.has("name"))
                    hometown = hometownJSONObject.getString("name");
            }
            if (null != object && object.has("picture") &&
                    object.getJSONObject("picture").has("data") &&
                    object.getJSONObject("picture").getJSONObject("data").has("url")) {
                profileURL = object.getJSONObject("picture").getJSONObject("data").getString("url");
            }

            // The stored user id is a string parsed to an integer here; a non-numeric value
            // throws, which skips the save and the bus event.
            userProfileForEditProfile.setUserId(Integer.valueOf(userRealmEntity.getUserId()));

            userProfileForEditProfile.setFirstName(firstName);
            userProfileForEditProfile.setSurname(lastName);
            if (!email.isEmpty()) {
                // Unlike the registration path, the email is not placed on the profile; it is kept
                // in shared preferences under EMAIL_FROM_FB.
                SharedPreferenceManager.get().save("EMAIL_FROM_FB", email);
            }
            userProfileForEditProfile.setProfileImgLink(profileURL);
            userProfileForEditProfile.setHasFbAccount(true);
            userProfileForEditProfile.setFbId(fbID);

            Date currentTime = new Date();
            SimpleDateFormat mdformat = new SimpleDateFormat("dd/MM/yyyy");
            String strDate = mdformat.format(currentTime);
            userProfileForEditProfile.setLastDateFBSync(strDate);
            // Carried over from the stored user so the update does not lose the gift setting.
            userProfileForEditProfile.setGiftSettings(userRealmEntity.getHasMicroCreditFunc());

            // Tokens, expiry, QR flag, wallet priorities and deletion threshold come from the
            // existing entity, so only the Facebook-derived fields change.
            UserDAO.updateUserFBData(userProfileForEditProfile, userPhone,
                    userRealmEntity.getAccessToken(), userRealmEntity.getRefreshToken(),
                    userRealmEntity.getExpiresIn(), userRealmEntity.getQrCodeEnabled(), userRealmEntity.getWalletServicePriorityItems(), userRealmEntity.getAccountDeletionThreshold());

            // Posted only after the database update returns, so subscribers refreshing the UI see
            // the saved data.
            BusManager.getInstance().post(new UpdateUIAfterFBSync(userProfileForEditProfile));
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Always hand back the profile, whatever failed above
            return userProfileForEditProfile;
        }
    }

    /**
     * Fetches only the large picture and passes the result to updateProfilePicture inside the
     * Graph callback.
     */
    public void getProfilePicture(final ImageView profilePicture) {
        GraphRequest facebookProfileInfoGraphRequest = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        updateProfilePicture(profilePicture, object);
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "picture.type(large).redirect(false).as(picture)");
        facebookProfileInfoGraphRequest.setParameters(parameters);
        facebookProfileInfoGraphRequest.executeAsync();
    }

    /**
     * When the response has no picture URL the ImageView is left as it is; a JSONException is
     * reported rather than thrown. Picasso draws the placeholder while loading and on failure,
     * crops the image to a circle and sizes it to the sixty_four_dp dimension; centerCrop needs
     * that resize before it.
     */
    private void updateProfilePicture(final ImageView profilePicture, JSONObject object) {
        try {
            if (null != object && object.has("picture") &&
                    object.getJSONObject("picture").has("data") &&
                    object.getJSONObject("picture").getJSONObject("data").has("url")) {
                String profileURL = object.getJSONObject("picture").getJSONObject("data").getString("url");
                Picasso.get()
                        .load(profileURL)
                        .placeholder(R.drawable.mp_profile_placeholder_img)
                        .error(R.drawable.mp_profile_placeholder_img)
                        .transform(new CircleTransformation(mContext, false))
                        .resizeDimen(R.dimen.sixty_four_dp, R.dimen.sixty_four_dp)
                        .centerCrop()
                        .into(profilePicture);
            }
        } catch (JSONException e) {
            CrashlyticsManager.INSTANCE.reportException(e);
        }
    }

    /**
     * True whenever the SDK holds any token, whichever Facebook user it belongs to.
     */
    public boolean isLoggedIn() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * Friend-list fetch for contact sync: any case other than a valid, matching Facebook login
     * falls back to syncing phone numbers only. The one exception is a mismatched Facebook user,
     * which logs out and reports FB_USER_ERROR.
     */
    public void getFriendListFromContactsThread(final FacebookManagerUserFriendsListener facebookManagerUserFriendsListener, Activity activity) {
        if (UserDAO.getHasFBAccount()) {
            try {
                Realm realm = Realm.getDefaultInstance();
                UserRealmEntity userRealmEntity = UserDAO.getUser(realm);
                final String userFBID = userRealmEntity.getFbId();
                // The status request runs on the io scheduler and its outcome is handled on the
                // main thread, so listener callbacks arrive there.
                SmartVendingClient.INSTANCE.checkFbStatus(activity, userFBID)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(response -> {
                            // Only the literal result "ok" counts as success; any other value
                            // takes the phone-number fallback.
                            if (response.getResult().equals("ok")) {
                                if (userIsLoggedWithFacebook()) {
                                    if (userLoggedIsCorrect()) {
                                        executeFriendListRequest(facebookManagerUserFriendsListener);
                                    } else {
                                        LoginManager.getInstance().logOut();
                                        facebookManagerUserFriendsListener.onFacebookFriendListError(FB_USER_ERROR);
                                    }
                                } else {
                                    facebookManagerUserFriendsListener.syncOnlyPhoneNumbers();
                                }
                            } else {
                                facebookManagerUserFriendsListener.syncOnlyPhoneNumbers();
                            }
                        }, e -> {
                            e.printStackTrace();
                            facebookManagerUserFriendsListener.syncOnlyPhoneNumbers();
                        });
            } catch (Exception e) {
                // Failures before subscribing, such as a missing stored user, are only printed,
                // and the listener gets no callback.
                e.printStackTrace();
            }
        } else {
            facebookManagerUserFriendsListener.onFacebookFriendListError(FB_NOT_CONNECTED);
        }
    }

    /**
     * Same checks as the contacts variant, but each failure is reported as an error code, and a
     * missing SDK token asks the listener to start a Facebook login.
     */
    public void getFriendList(final FacebookManagerUserFriendsListener facebookManagerUserFriendsListener, Activity activity) {
        if (UserDAO.getHasFBAccount()) {
            try {
                Realm realm = Realm.getDefaultInstance();
                UserRealmEntity userRealmEntity = UserDAO.getUser(realm);
                final String userFBID = userRealmEntity.getFbId();
                SmartVendingClient.INSTANCE.checkFbStatus(activity, userFBID)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(response -> {
                            if (response.getResult().equals("ok")) {
                                if (userIsLoggedWithFacebook()) {
                                    if (userLoggedIsCorrect()) {
                                        executeFriendListRequest(facebookManagerUserFriendsListener);
                                    } else {
                                        LoginManager.getInstance().logOut();
                                        facebookManagerUserFriendsListener.onFacebookFriendListError(FB_USER_ERROR);
                                    }
                                } else {
                                    // The backend accepted the stored id but the SDK has no token,
                                    // so the listener is asked to sign in; it can then call
                                    // login().
                                    facebookManagerUserFriendsListener.doFacebookLogin();
                                }
                            } else {
                                facebookManagerUserFriendsListener.onFacebookFriendListError(FB_USER_ERROR);
                            }
                        }, e -> {
                            e.printStackTrace();
                            // A failed status call, such as a network error, is reported as
                            // FB_ID_ERROR; a non-ok result gives FB_USER_ERROR instead.
                            facebookManagerUserFriendsListener.onFacebookFriendListError(FB_ID_ERROR);
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            facebookManagerUserFriendsListener.onFacebookFriendListError(FB_NOT_CONNECTED);
        }
    }

    /**
     * Starts the SDK login with the read permissions above; the outcome goes to whatever callback
     * the activity has registered with the SDK.
     */
    public void login(Activity activity) {
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(readPermissions));
    }

    /**
     * Runs only after the status and user checks pass; parses the friends array into contacts and
     * always calls the success callback, even when the list is empty.
     */
    private void executeFriendListRequest(final FacebookManagerUserFriendsListener facebookManagerUserFriendsListener) {
        GraphRequest request = newMyFriendsRequest(
                AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray array, GraphResponse response) {
                        ArrayList<ContactInfo> contactInfoArrayList = fbFriendsId(array);
                        facebookManagerUserFriendsListener.onFacebookFriendListSuccess(contactInfoArrayList);
                    }
                });
        request.executeAsync();
    }

    /**
     * Builds, without executing, a request to me/friends and unwraps the response's data array for
     * the JSON-array callback. With a null callback the response is ignored.
     */
    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphRequest.GraphJSONArrayCallback callback) {

        GraphRequest.Callback graphCallback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    JSONObject result = response.getJSONObject();
                    // An error response with no JSON body gives a null array, which fbFriendsId
                    // turns into an empty list.
                    JSONArray array = result != null ? result.optJSONArray(DATA) : null;
                    callback.onCompleted(array, response);
                }
            }
        };

        Bundle parameters = new Bundle();
        parameters.putString("fields", meFriendsFields);
        return new GraphRequest(
                accessToken, MY_FRIENDS, parameters, null, graphCallback
        );
    }

    /**
     * Returns an empty list for a null array. An entry missing id, name or picture.data.url throws
     * inside the loop; it is reported and skipped, so the result can be shorter than the input.
     * Only the Facebook id is set on each contact.
     */
    public static ArrayList<ContactInfo> fbFriendsId(JSONArray jsonArray) {
        ArrayList<ContactInfo> contactInfoUserArraylist = new ArrayList<ContactInfo>();
        if (null != jsonArray) {
            for (int i = 0; i < jsonArray.length(); i++) {

                try {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String fbID = object.getString(ID_STRING_CONSTANT);
                    String name = object.getString(NAME);
                    String pictureURL = object.getJSONObject(PICTURE).getJSONObject(DATA).getString("url");

                    ContactInfo contactInfo = new ContactInfo();
                    contactInfo.setFbId(fbID);
                    contactInfoUserArraylist.add(contactInfo);
                } catch (JSONException e) {
                    CrashlyticsManager.INSTANCE.reportException(e);
                }
            }
        }
        return contactInfoUserArraylist;
    }

    /**
     * Same check as isLoggedIn(); used by the friend-list flow to choose between fetching and
     * falling back.
     */
    public boolean userIsLoggedWithFacebook() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * Compares the SDK token's user id with the Facebook id saved locally, so a device signed into
     * another Facebook account fails even with a valid token.
     */
    public boolean userLoggedIsCorrect() {

        return AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getUserId().equals(UserDAO.getFBId());
    }

    /**
     * Callbacks for a login flow: a built request on success, an error message, or a cancel.
     */
    public interface FacebookManagerLoginListener {
        void onFacebookLoginSuccess(LoginFacebookRequest loginFacebookRequest);

        void onFacebookLoginError(String errorMessage);

        void onFacebookLoginCanceled();
    }

    /**
     * Results of the friend-list flows; doFacebookLogin and syncOnlyPhoneNumbers are the non-error
     * fallbacks the two fetch methods pick between.
     */
    public interface FacebookManagerUserFriendsListener {
        void onFacebookFriendListSuccess(ArrayList<ContactInfo> fbFriendsList);

        void onFacebookFriendListError(String errorCode);

        void doFacebookLogin();

        void syncOnlyPhoneNumbers();
    }

    /**
     * JSON keys of the Graph friends response as read by newMyFriendsRequest and fbFriendsId.
     */
    public static final String ID_STRING_CONSTANT = "id";
    public static final String NAME = "name";
    public static final String PICTURE = "picture";
    public static final String DATA = "data";
    public static final String URL = "url";
    /**
     * Graph path relative to the token's user, passed as the request's graph path in
     * newMyFriendsRequest.
     */
    private static final String MY_FRIENDS = "me/friends";
}
