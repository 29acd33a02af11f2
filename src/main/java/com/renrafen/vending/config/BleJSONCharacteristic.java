/*
 * Mutable holder pairing a characteristic name with its UUID string; the constructor fills both
 * fields, and each field has its own getter and setter with no checking or reformatting of the
 * values.
 */
package com.renrafen.vending.config;

public class BleJSONCharacteristic {

    private String characteristicName;
    private String characteristicUUID;

    /**
     * Stores both strings exactly as given; null is accepted for either.
     */
    public BleJSONCharacteristic(String characteristicName, String characteristicUUID) {
        this.characteristicName = characteristicName;
        this.characteristicUUID = characteristicUUID;
    }

    public String getCharacteristicName() {
        return characteristicName;
    }

    public void setCharacteristicName(String characteristicName) {
        this.characteristicName = characteristicName;
    }

    public String getCharacteristicUUID() {
        return characteristicUUID;
    }

    public void setCharacteristicUUID(String characteristicUUID) {
        this.characteristicUUID = characteristicUUID;
    }
}
