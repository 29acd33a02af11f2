/*
 * Three public fields hold the constructor's arguments unchanged; name and address are Strings
 * with no null check, rssi is a primitive int.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * A vending machine seen by a BLE scan: its advertised name, its address and the signal strength.
 */
public class NewDeviceFound {

    public String deviceName;
    public String deviceAddress;
    public int rssi;

    public NewDeviceFound(String deviceName, String deviceAddress, int rssi) {
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
        this.rssi = rssi;
    }
}
