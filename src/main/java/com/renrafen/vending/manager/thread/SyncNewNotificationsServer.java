/*
 * Fetches the number of new notifications from the server and stores it, either on a scheduled run
 * or when the main page asks over the event bus. One shared instance is created by the first
 * getInstance call. Its constructor keeps that first activity and registers the instance on the
 * bus. run() and the bus handler each set refreshType and then start the same request. The
 * response handler reads refreshType only when the response arrives, so a newer trigger can change
 * how an older, still pending response is handled. Results go back out as bus events:
 * RefreshNotificationsCounter for a requested refresh, and ScheduledRefreshNotificationsCounter
 * for a scheduled one.
 */
package com.renrafen.vending.manager.thread;

import android.app.Activity;
import android.util.Log;

import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.lifecycle.LifecycleManager;
import com.renrafen.vending.manager.network.http.messages.NewNotificationsFailed;
import com.renrafen.vending.manager.network.http.messages.NewNotificationsSuccess;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.ui.activity.MainPageActivity;
import com.renrafen.vending.util.network.SmartVendingClient;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class SyncNewNotificationsServer implements Runnable {

    /**
     * The name() strings of these two values are what the switch in refreshNewNotificationsNumber
     * matches, so renaming a constant also means changing its case label.
     */
    private enum RefreshType {
        REFRESH,
        REFRESH_SCHEDULED
    }

    private static final String TAG = SyncNewNotificationsServer.class.getSimpleName();
    private Activity mActivity;
    /**
     * Lazily created singleton; later getInstance calls ignore their activity argument and keep
     * using the first one.
     */
    private static SyncNewNotificationsServer instance;

    /**
     * Shared by all requests: each trigger overwrites it, and each response reads whatever value
     * it holds at that moment.
     */
    private String refreshType;

    private final CompositeDisposable disposables = new CompositeDisposable();

    private SyncNewNotificationsServer(Activity mActivity) {
        this.mActivity = mActivity;
        // Registering is what lets the @Subscribe methods receive events; because the constructor
        // runs only once, registration also happens once.
        BusManager.getInstance().register(this);
    }

    public static SyncNewNotificationsServer getInstance(Activity activity) {
        if (instance == null) {
            instance = new SyncNewNotificationsServer(activity);
        }
        return instance;
    }

    @Override
    public void run() {
        Log.i(TAG, "SyncNewNotificationsServer run");

        // Scheduled runs send no request at all while no user is logged in.
        if (UserDAO.isUserLoggedIn()) {
            refreshType = RefreshType.REFRESH_SCHEDULED.name();
            refreshNewNotificationsNumber();
        }
    }

    @Subscribe
    public void onRefreshNewNotificationsCounter(MainPageActivity.RefreshNewNotificationsCounter refreshNewNotificationsCounter) {
        // Unlike run(), this path does not check the login state before sending the request.
        refreshType = RefreshType.REFRESH.name();
        refreshNewNotificationsNumber();
    }

    /**
     * These two handlers are empty, so these success and failure events have no effect here.
     */
    @Subscribe
    public void onHttpRequestSuccess(NewNotificationsSuccess newNotificationsSuccess) {
    }

    @Subscribe
    public void onHttpRequestFailed(NewNotificationsFailed newNotificationsFailed) {

    }

    /**
     * HTTP NEW NOTIFICATIONS REQUEST - RX SUBSCRIBE
     */

    private void refreshNewNotificationsNumber() {
        // The request is subscribed on the io scheduler and observed on the main thread, so the
        // switch and the bus posts below run on the main thread.
        disposables.add(SmartVendingClient.INSTANCE.refreshNotifications(mActivity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    switch (refreshType) {
                        case "REFRESH":
                            // Both counts are turned into strings before they are stored, for
                            // example 3 becomes "3".
                            UserDAO.setNewNotificationsNumAsync(String.valueOf(response.getNewNotificationsNumber()), String.valueOf(response.getNewCreditNotificationsNumber()));
                            BusManager.getInstance().post(new RefreshNotificationsCounter());
                            break;
                        case "REFRESH_SCHEDULED":
                            UserDAO.setNewNotificationsNumAsync(String.valueOf(response.getNewNotificationsNumber()), String.valueOf(response.getNewCreditNotificationsNumber()));


                            // notify the main page only while it is visible
                            if (UserDAO.isUserLoggedIn()) {
                                // The login check is repeated because the response can arrive
                                // after a logout; visibility is looked up through the stored
                                // activity's application.
                                if (LifecycleManager.get(mActivity.getApplication()).isMainPageActivityVisible()) {
                                    // Only the general count is carried in the event; the credit
                                    // count is stored above but not posted.
                                    BusManager.getInstance().post(new ScheduledRefreshNotificationsCounter(response.getNewNotificationsNumber()));
                                }
                            }

                            break;
                    }
                }, throwable -> Log.e(TAG, "refreshNewNotificationsNumber failed", throwable)));
    }

    /**
     * SEND BUS EVENTS
     */

    // REFRESH / SYNC

    public class RefreshNotificationsCounter {
    }

    /**
     * Non-static inner class, so each event also holds a reference to the singleton that created
     * it.
     */
    public class ScheduledRefreshNotificationsCounter {
        public int newNotificationsNumber;

        public ScheduledRefreshNotificationsCounter(int newNotificationsNumber) {
            this.newNotificationsNumber = newNotificationsNumber;
        }
    }

}
