/*
 * Gson fills the list from the "catalog" key. When that key is missing, getCatalog returns null,
 * not an empty list.
 */
package com.renrafen.vending.model.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The e-commerce catalogue: the products the shopping screen lists.
 */
public class CatalogProductsResponse {

    @SerializedName("catalog")
    private List<Product> catalog;

    public List<Product> getCatalog() {
        return catalog;
    }
}
