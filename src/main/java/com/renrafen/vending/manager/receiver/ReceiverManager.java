/*
 * Keeps one process-wide manager that registers a connectivity receiver on a context and relays
 * privacy and terms acceptance changes onto the event bus. getInstance creates the singleton on
 * its first call and afterwards swaps in the latest context, so registering and unregistering act
 * on whichever context was passed last. NetworkMonitor callbacks update the accepted flag and post
 * an event, and the producer gives the current flag to each new bus subscriber.
 */
package com.renrafen.vending.manager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.model.dto.UserPrivacyAndTermsModel;
import com.squareup.otto.Produce;

public class ReceiverManager implements NetworkMonitor.ReceiverNetworkMonitorListener {

    private static final String TAG = "ReceiverManager";
    private static ReceiverManager instance;


    private Context context;
    /**
     * Guards against registering the same receiver twice and against unregistering one that was
     * never registered.
     */
    private boolean broadcastRegistered;

    private BroadcastReceiver receiver;
    /**
     * Starts as accepted, so subscribers see true until a change is reported.
     */
    private boolean isLegalAccepted = true;


    private ReceiverManager(Context c) {
        this.context = c;
        BusManager.getInstance().register(this);
    }

    public static ReceiverManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReceiverManager(context);
        } else {
            instance.context = context;
        }
        return instance;
    }


    /* Registration/Unregistration methods */

    public void registerBroadcastOnTheContext() {

        if (!broadcastRegistered) {
            broadcastRegistered = true;
            // A fresh NetworkMonitor is created on each registration, with this manager as its
            // listener.
            receiver = new NetworkMonitor();
            ((NetworkMonitor) receiver).setReceiverNetworkMonitorListener(this);
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void unregisterBroadcastFromTheContext() {
        if (context != null &&  broadcastRegistered) {
            broadcastRegistered = false;
            context.unregisterReceiver(receiver);
        }
    }

    public void cleanStatusPrivacyTermsChanged(){
        // Resets the flag for later producer calls without posting an event.
        isLegalAccepted = true;
    }

    @Override
    public void notifyPrivacyTermsChange(UserPrivacyAndTermsModel privacyAndTermsModel) {
        isLegalAccepted = privacyAndTermsModel.isLegalContentAccepted();
        BusManager.getInstance().post(new ReceiverManager.PrivacyTermsChangeEvent(isLegalAccepted));
    }

    @Produce
    public PrivacyTermsChangeEvent producePrivacyTermsEvent(){
        return new ReceiverManager.PrivacyTermsChangeEvent(isLegalAccepted);
    }

    public class PrivacyTermsChangeEvent{
        public boolean isLegalAccepted;

        public PrivacyTermsChangeEvent(boolean isLegalAccepted) {
            this.isLegalAccepted = isLegalAccepted;
        }
    }
}
