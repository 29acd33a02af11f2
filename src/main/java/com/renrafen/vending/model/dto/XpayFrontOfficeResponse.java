/*
 * Mutable record that callers fill field by field through the setters after the hosted page
 * returns. It has no getters and no logic, so its values are read back only by reflection-based
 * serialization. Every setter overwrites its field unconditionally.
 */
package com.renrafen.vending.model.dto;

import it.evroza.xpay.Models.Error;

import java.util.HashMap;

/**
 * Copy of the XPay hosted page outcome, logged as JSON with the online payment events.
 */
public class XpayFrontOfficeResponse {

    /**
     * A primitive long, so it reads 0 until setAmount is called, while the other fields stay null
     * until set.
     */
    private long amount;

    private String codTrans;

    private String currency;

    private String brand;

    private String date;

    private String time;

    /**
     * Keeps the map that was passed in rather than a copy, so later changes the caller makes to
     * that map are seen through this object.
     */
    private HashMap<String, String> extraParameters;

    private Error error;

    private String result;

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setCodTrans(String codTrans) {
        this.codTrans = codTrans;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setExtraParameters(HashMap<String, String> extraParameters) {
        this.extraParameters = extraParameters;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
