/*
 * Single-field Gson holder mapped from "orderNumber". The number is kept as a String and is null
 * when absent.
 */
package com.renrafen.vending.model.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to an e-commerce purchase: the number of the order it made.
 */
public class EcommerceOrderResponse {

    @SerializedName("orderNumber")
    private String orderNumber;

    public String getOrderNumber() {
        return orderNumber;
    }
}
