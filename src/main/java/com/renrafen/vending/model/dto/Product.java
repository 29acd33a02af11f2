/*
 * Read-only catalogue entry mapped by SerializedName keys. Each field is boxed or a String and
 * reads as null when its key is missing.
 */
package com.renrafen.vending.model.dto;

import com.google.gson.annotations.SerializedName;

/**
 * A product of the e-commerce catalogue: its code, price, currency and image.
 */
public class Product {

    @SerializedName("productCode")
    private String productCode;

    /**
     * Boxed Double: unboxing a missing price throws NullPointerException, and the value is binary
     * floating point, so 0.1 is not held exactly.
     */
    @SerializedName("productPrice")
    private Double productPrice;

    @SerializedName("productCurrency")
    private String productCurrency;

    @SerializedName("productImageUrl")
    private String productImageUrl;

    public String getProductCode() {
        return productCode;
    }

    public Double getProductPrice() {
        return productPrice;
    }

    public String getProductCurrency() {
        return productCurrency;
    }

    public String getProductImageUrl() {
        return productImageUrl;
    }
}
