/*
 * Events go in through post(): while saving they queue in arrival order, otherwise they reach the
 * bus at once. All methods lock this object, so a post never interleaves with the flag switch or
 * the replay.
 */
package com.renrafen.vending.manager.network.http.core;

import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the HTTP response events posted while no activity is visible and delivers them, in order,
 * once one is visible again.
 */
public class OttoGsonResponseBuffer {

    private final Bus bus;
    private final List<Object> savedEvents = new ArrayList<>();
    private boolean saving = false;

    public OttoGsonResponseBuffer(Bus bus) {
        this.bus = bus;
    }

    public synchronized void post(Object event) {
        if (saving) {
            savedEvents.add(event);
        } else {
            bus.post(event);
        }
    }

    public synchronized void startSaving() {
        saving = true;
    }

    public synchronized void stopAndProcess() {
        saving = false;
        // Copying and clearing first lets a handler that re-enters and saves again fill a fresh
        // list without disturbing this loop.
        List<Object> events = new ArrayList<>(savedEvents);
        savedEvents.clear();
        for (Object event : events) {
            bus.post(event);
        }
    }
}
