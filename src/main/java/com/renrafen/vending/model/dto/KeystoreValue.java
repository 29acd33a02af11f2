/*
 * Mutable pair set through two setters, with no constructor arguments; value stays null and index
 * stays 0 until those setters run.
 */
package com.renrafen.vending.model.dto;

/**
 * A key parsed by CryptoManager.parseKey: the key text and the index given by its last two hex
 * digits.
 */
public class KeystoreValue {

    private String value;

    private int index;

    public void setValue(String value) {
        this.value = value;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
