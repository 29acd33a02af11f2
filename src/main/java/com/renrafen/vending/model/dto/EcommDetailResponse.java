/*
 * Single-field Gson holder; getContent returns the raw HTML string, or null when the "content" key
 * is missing.
 */
package com.renrafen.vending.model.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Detail of an e-commerce order: its HTML content, shown in a web view dialog.
 */
public class EcommDetailResponse {

    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }
}
