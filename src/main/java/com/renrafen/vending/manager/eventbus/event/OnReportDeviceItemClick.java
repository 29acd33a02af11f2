/*
 * Both values are public, mutable Strings set by the constructor; the argument order is address
 * before name, and callers must keep it.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * The machine row tapped in a report's machine list: its BLE address and name.
 */
public class OnReportDeviceItemClick {

    public String deviceAddress;
    public String deviceName;

    public OnReportDeviceItemClick(String deviceAddress, String deviceName) {
        this.deviceAddress = deviceAddress;
        this.deviceName = deviceName;
    }
}
