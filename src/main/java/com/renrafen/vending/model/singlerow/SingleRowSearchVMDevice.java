/*
 * Holds one machine entry for a list: name, address, type, serial, info and wallet strings, an int
 * image, signal strength, favourite and connection flags, and a View.OnClickListener. The values
 * are plain fields set one by one with no checks. A row holds whatever subset its builder filled,
 * and the rest keep their defaults.
 */
package com.renrafen.vending.model.singlerow;

import android.view.View;

/**
 * A vending machine found by a scan or kept among the favourites.
 */
public class SingleRowSearchVMDevice {

    private String deviceName;
    private String deviceAddress;
    private String deviceType;
    private int deviceImage;
    private String deviceSerial;
    private String deviceInfo;
    private String deviceWallet;
    private boolean favourite;
    /**
     * A plain int that reads 0 until setRssi is called. It is a snapshot and changes only when the
     * row is updated.
     */
    private int rssi;
    /**
     * Both flags start false and are independent, so a row can be a favourite and not connected at
     * the same time.
     */
    private boolean connected;
    private boolean previouslyConnected;
    private View.OnClickListener onClickListener;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceImage() {
        return deviceImage;
    }

    public void setDeviceImage(int deviceImage) {
        this.deviceImage = deviceImage;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getDeviceWallet() {
        return deviceWallet;
    }

    public void setDeviceWallet(String deviceWallet) {
        this.deviceWallet = deviceWallet;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setPreviouslyConnected(boolean previouslyConnected) {
        this.previouslyConnected = previouslyConnected;
    }
}
