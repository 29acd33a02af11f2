/*
 * Otto singleton whose post moves to the main looper when called from another thread, so
 * subscribers always run on the main thread. ThreadEnforcer.ANY lets the bus accept calls from any
 * thread.
 */
package com.renrafen.vending.manager.eventbus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's single Otto bus. Events posted from a background thread are delivered on the main
 * thread, where the subscribers update the UI.
 */
public class BusManager extends Bus {

    private static BusManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BusManager() {
        super(ThreadEnforcer.ANY);
    }

    public static synchronized BusManager getInstance() {
        if (instance == null) {
            instance = new BusManager();
        }
        return instance;
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            // From a background thread, delivery is asynchronous: post returns before any
            // subscriber runs.
            mainHandler.post(() -> BusManager.super.post(event));
        }
    }
}
