/*
 * Mutable record that callers fill field by field through setters with the outcome of an XPay
 * recurring payment. It has no getters and no logic, so its values are read back only by
 * reflection-based serialization. Fields that are never set stay null, and setting one twice keeps
 * only the last value.
 */
package com.renrafen.vending.model.dto;

import it.evroza.xpay.Models.Error;

/**
 * Copy of the XPay recurring payment outcome, logged as JSON with the online payment events.
 */
public class XpayPagamentoRicorrenteResponse {

    private String productType;

    private String brand;

    private String convCod;

    private String authCode;

    private String country;

    private String ppo;

    private String region;

    private String date;

    private String time;

    private String transactionType;

    /**
     * Holds the XPay library's Error object by reference as passed, or null when no error was set.
     */
    private Error error;

    private String result;

    /**
     * Each setter simply overwrites its field; nothing is validated, trimmed or combined with the
     * other fields.
     */
    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setConvCod(String convCod) {
        this.convCod = convCod;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPpo(String ppo) {
        this.ppo = ppo;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
