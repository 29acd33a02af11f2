package com.renrafen.vending.manager.network.http;

import android.app.Activity;
import android.content.Context;

import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.network.http.core.OttoGsonResponseBuffer;
import com.squareup.otto.Bus;

/**
 * The main Network Frameworks to deal with Http Requests issues.
 */
public class HttpManager {

    /**
     * Created once by the first getInstance(Context); later calls ignore their context, so the
     * first caller's context is kept for the life of the process.
     */
    private static HttpManager instance;
    private HttpRequestProxy mHttpRequestProxy;

    /**
     * Static and reassigned by the constructor, so these are valid only after getInstance(Context)
     * has run once.
     */
    public static Bus EventBus;
    public static OttoGsonResponseBuffer ResponseBuffer;

    /**
     * Singleton Implementation.
     */
    private HttpManager(Context context) {

        //Inject context
        mHttpRequestProxy = new HttpRequestProxy(context);

        //Bus initialisation
        EventBus = BusManager.getInstance();

        //ResponseBuffer instantiation
        ResponseBuffer = new OttoGsonResponseBuffer(EventBus);
    }

    /**
     * Singleton instance with Context injection
     */
    synchronized public static HttpManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpManager(context);
        }
        return instance;
    }

    /**
     * Singleton instance
     */
    synchronized public static HttpManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(HttpManager.class.getSimpleName() +
                    " is not initialized, call getInstance(..) method first.");
        }
        return instance;
    }

    public HttpRequestProxy doRequest() {
        return mHttpRequestProxy;
    }

    //Register HttpManager in an Activity
    public void registerHttpManager(Activity act) {

        // Releases any events held while the activity was in the background, so they reach the
        // newly visible subscriber.
        ResponseBuffer.stopAndProcess();
    }


    //Unregister HttpManager in an Activity
    public void unregisterHttpManager(Activity activity) {

        // A finishing activity will not come back, so buffering for it would hold events that no
        // screen would ever collect.
        if (activity.isFinishing()) {
            return;
        } else {

            //Buffer the HTTP events until the activity is visible again
            ResponseBuffer.startSaving();
        }
    }

}
