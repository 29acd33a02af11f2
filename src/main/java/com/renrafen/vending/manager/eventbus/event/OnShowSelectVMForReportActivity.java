/*
 * The constructor fills three public fields in argument order: two booleans around the extra's
 * name, so swapping the booleans at a call site still compiles.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * Opens the choice of the machine to report; extra names the boolean extra set on the intent.
 */
public class OnShowSelectVMForReportActivity {

    public boolean fromEnableBluetooth;
    public String extra;
    public boolean isBluetoothEnabled;

    public OnShowSelectVMForReportActivity(boolean fromEnableBluetooth, String extra, boolean isBluetoothEnabled) {
        this.fromEnableBluetooth = fromEnableBluetooth;
        this.extra = extra;
        this.isBluetoothEnabled = isBluetoothEnabled;
    }
}
