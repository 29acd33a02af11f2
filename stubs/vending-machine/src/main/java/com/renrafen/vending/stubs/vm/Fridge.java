// Stand-in for a smart fridge's lock, written for this project: a Bluetooth LE peer that speaks the vending
// machine's GATT protocol (see VendingMachine) with the fridge's notifications as the app reads them
// (com.renrafen.vending.util.BleUtils, ui.fridge.unlock.FridgeUnlockViewModel, ui.fridge.connection.
// FridgeConnectionViewModel): the welcome carries the server's session token in place of the time; the lock answers
// it by unlocking the door (a lock notification, type 'L', with code 0 where a vend's balance stands), reports the
// door opened (code 3) or locked again unopened (code 1), and, when the door is closed, reports the products taken
// to the server over its own link and tells the app the session's balance after the server's charge (a session
// notification, type 'S'); once the app acknowledges it, the fridge ends the connection.
package com.renrafen.vending.stubs.vm;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

public final class Fridge extends VendingMachine {

    /** Codes of the lock notification. */
    public static final int UNLOCKED = 0, UNLOCK_FAILED = 1, ALREADY_OPEN = 2, OPENED = 3;

    /** What the fridge tells the server when its door closes: the session and the products taken (their codes). */
    public record Report(String bleAddress, long sessionToken, List<String> products) {}

    private final String bleAddress;
    private final ToIntFunction<Report> server;
    private final List<String> taken = new ArrayList<>();
    private long sessionToken;
    private boolean unlocked, open, closing, held;

    /**
     * A fridge with the given address and advertised name (brand prefix, type 8, 6 digits); [server] is its link to
     * the server: it takes the door's report and answers the amount charged, in cents.
     */
    public Fridge(String address, String name, ToIntFunction<Report> server) {
        super(address, name);
        this.bleAddress = address.replace(":", "").toUpperCase();
        this.server = server;
    }

    @Override
    protected void sessionStarted(ByteBuffer welcome) {
        sessionToken = welcome.getInt(6) & 0xFFFFFFFFL;
        taken.clear();
        open = false;
        closing = false;
        if (!held) unlock();
    }

    /** The lock does not unlock on the welcome but when [unlock] is called (a lock that answers late). */
    public Fridge holdUnlock() {
        held = true;
        return this;
    }

    /** The lock unlocks the door for the session that the welcome opened. */
    public void unlock() {
        unlocked = report(UNLOCKED, 'L', false);
        System.out.println("[fridge] unlocked for session " + sessionToken);
    }

    /** The session token that the app's welcome carried. */
    public long sessionToken() {
        return sessionToken;
    }

    /** The user opens the unlocked door. False when the door is not unlocked. */
    public boolean open() {
        if (!unlocked || open) return false;
        open = true;
        return report(OPENED, 'L', false);
    }

    /** The user takes the products with these codes out of the open door. */
    public void take(String... products) {
        if (!open) throw new IllegalStateException("the door is closed");
        taken.addAll(List.of(products));
    }

    /**
     * The user closes the door: the fridge reports what was taken to the server and tells the app the balance left
     * after the server's charge. False when the door was not open.
     */
    public boolean close() {
        if (!open) return false;
        open = false;
        unlocked = false;
        int charged = server.applyAsInt(new Report(bleAddress, sessionToken, List.copyOf(taken)));
        System.out.println("[fridge] door closed, " + taken + " taken, " + charged + " charged");
        closing = true;
        return report(credit() - charged, 'S', true);
    }

    /** The unlocked door was not opened in time: the lock closes again and the fridge ends the connection. */
    public void relock() {
        if (!unlocked || open) return;
        unlocked = false;
        closing = true;
        report(UNLOCK_FAILED, 'L', false);
    }

    @Override
    protected void acknowledged(Ack ack) {
        if (closing) {
            closing = false;
            disconnect();
        }
    }
}
