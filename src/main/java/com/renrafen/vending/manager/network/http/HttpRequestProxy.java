package com.renrafen.vending.manager.network.http;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.renrafen.vending.R;
import com.renrafen.vending.manager.NfcManager;
import com.renrafen.vending.manager.network.http.errors.ErrorResponse;
import com.renrafen.vending.manager.network.http.messages.LoginRequestFailed;
import com.renrafen.vending.manager.network.http.messages.LoginRequestSuccess;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestFailed;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestSuccess;
import com.renrafen.vending.model.dto.LoginWithOAuth2Response;
import com.renrafen.vending.model.dto.UserProfile;
import com.renrafen.vending.persistence.dao.LogDAO;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.util.logger.EventsLog;
import com.renrafen.vending.util.logger.logdatamodel.EventModel;
import com.renrafen.vending.util.logger.logdatamodel.LogDataModel;
import com.renrafen.vending.util.network.SmartVendingClient;
import com.renrafen.vending.util.os.UpdateProfileUtil;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import retrofit2.HttpException;

/**
 * The requests HttpManager runs for the whole app: the automatic logins and the profile update,
 * whose results are posted on the bus (through the response buffer) under the id returned to the
 * caller, and the logouts, which end the local session and restart the app at its launcher screen.
 */
public class HttpRequestProxy {

    public Context mContext;

    private final AtomicInteger mLastRequestId = new AtomicInteger(0);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public HttpRequestProxy(Context context) {
        mContext = context;
    }

    /**
     * Logs in with phone number and PIN. The wallet and the credit not yet sent describe the
     * state the login is made from; the server answers with the user's current profile.
     *
     * @return the id the LoginRequestSuccess or LoginRequestFailed event will carry
     */
    public int loginWithOAuth2(String mobile, String pinCode, boolean firstLogin, boolean autoLogin,
                               WalletRealmEntity wallet, Double deltaCreditNotSent, String isoCode) {
        boolean hasNfc = new NfcManager(mContext).getNfcStatus() != NfcManager.NFC_UNAVAILABLE;
        return postLoginResult(SmartVendingClient.INSTANCE.loginWithCredentials(mContext, mobile, pinCode, hasNfc, firstLogin, autoLogin, isoCode));
    }

    /**
     * Logs in with the Facebook access token, as loginWithOAuth2 does with phone and PIN.
     */
    public int loginFBWithOAuth2(String fbAccessToken, boolean firstLogin, boolean autoLogin,
                                 WalletRealmEntity wallet, Double deltaCreditNotSent) {
        boolean hasNfc = new NfcManager(mContext).getNfcStatus() != NfcManager.NFC_UNAVAILABLE;
        return postLoginResult(SmartVendingClient.INSTANCE.loginWithFacebook(mContext, fbAccessToken, hasNfc, autoLogin, firstLogin));
    }

    private int postLoginResult(Single<LoginWithOAuth2Response> login) {
        final int requestId = mLastRequestId.incrementAndGet();
        login.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> HttpManager.ResponseBuffer.post(new LoginRequestSuccess<>(requestId, response)),
                        throwable -> HttpManager.ResponseBuffer.post(loginFailed(requestId, throwable)));
        return requestId;
    }

    /**
     * Sends the edited profile to the server.
     *
     * @return the id the VolleyRequestSuccess or VolleyRequestFailed event will carry
     */
    public int updateProfile(UserProfile userProfile) {
        final int requestId = mLastRequestId.incrementAndGet();
        SmartVendingClient.INSTANCE.updateProfileForEditing(mContext, UpdateProfileUtil.INSTANCE.generateProfileFromUser(userProfile), UserDAO.getOAuthTokens().get("accessToken"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> HttpManager.ResponseBuffer.post(new VolleyRequestSuccess<>(requestId, response)),
                        throwable -> HttpManager.ResponseBuffer.post(new VolleyRequestFailed(requestId, loginFailed(requestId, throwable).error)));
        return requestId;
    }

    /**
     * An HTTP failure keeps its status and body (the server's OAuth error); any other failure has
     * neither.
     */
    private LoginRequestFailed loginFailed(int requestId, Throwable throwable) {
        if (!(throwable instanceof HttpException)) {
            return new LoginRequestFailed(requestId, new VolleyError(throwable), null);
        }
        HttpException httpException = (HttpException) throwable;
        byte[] body = new byte[0];
        try {
            if (httpException.response() != null && httpException.response().errorBody() != null) {
                body = httpException.response().errorBody().bytes();
            }
        } catch (Exception ignored) {
        }
        ErrorResponse errorResponse = null;
        try {
            errorResponse = new Gson().fromJson(new String(body, StandardCharsets.UTF_8), ErrorResponse.class);
        } catch (Exception ignored) {
        }
        VolleyError error = new VolleyError(new NetworkResponse(httpException.code(), body, false, 0, null));
        return new LoginRequestFailed(requestId, error, errorResponse);
    }

    /**
     * Ends the session. With notifyServer the server is told first, so the session's token is
     * invalidated too; the local logout follows whatever the server answers.
     */
    public void doLogout(boolean notifyServer) {
        if (notifyServer) {
            SmartVendingClient.INSTANCE.logout(mContext)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::handleLogout, throwable -> handleLogout());
        } else {
            mMainHandler.post(this::handleLogout);
        }
    }

    public void doLogoutWithToast(int messageRes) {
        mMainHandler.post(() -> Toast.makeText(mContext, messageRes, Toast.LENGTH_LONG).show());
        doLogout(false);
    }

    public void doLogoutForServiceUnavailable() {
        doLogoutWithToast(R.string.generic_temporary_error_retry);
    }

    public void doLogoutForCertificateError() {
        doLogoutWithToast(R.string.generic_something_went_wrong_error);
    }

    public void doLogoutOnDbDowngrade() {
        doLogoutWithToast(R.string.downgrade_db_message);
    }

    public void doLogoutWithBanDialog() {
        doLogoutWithToast(R.string.login_denied_user_banned);
    }

    /**
     * The device failed the integrity check while the session is still valid, so the server is
     * told as well.
     */
    public void doLogoutOnSafetyNet() {
        doLogout(true);
    }

    /**
     * Sends one event to the server at once, without storing it in the log table.
     */
    public void sendNotStoredLogEvent(String eventType, LogDataModel data) {
        List<EventModel> events = Collections.singletonList(EventsLog.INSTANCE.eventModelSessionAdapter(eventType, data));
        SmartVendingClient.INSTANCE.sendLogEvents(mContext, events, false)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> { }, Throwable::printStackTrace);
    }

    /**
     * Sends the events logged so far (before any login, so without a session) to the server; the
     * stored rows are cleared once the server has taken them.
     */
    public void sendNoAuthenticatedEvent() {
        boolean hasNfc = new NfcManager(mContext).getNfcStatus() != NfcManager.NFC_UNAVAILABLE;
        List<EventModel> events;
        try (Realm realm = Realm.getDefaultInstance()) {
            events = EventsLog.INSTANCE.eventModelAdapter(LogDAO.getLogEntries(realm));
        }
        if (events.isEmpty()) {
            return;
        }
        SmartVendingClient.INSTANCE.sendLogEvents(mContext, events, hasNfc)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LogDAO::clearTable, Throwable::printStackTrace);
    }

    /**
     * The local part of a logout: no user stays logged in, and the app starts again from its
     * launcher screen on a new task.
     */
    public void handleLogout() {
        UserDAO.logoutAllUser();
        Intent restart = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        if (restart != null) {
            restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(restart);
        }
    }
}
