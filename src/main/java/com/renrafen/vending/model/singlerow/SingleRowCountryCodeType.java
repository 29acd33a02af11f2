/*
 * Holds one entry of a prefix list: the code string, the country name and a selected flag, with
 * plain accessors. The flag starts false, and nothing here keeps only one entry selected.
 */
package com.renrafen.vending.model.singlerow;

/**
 * A country of the phone prefix list.
 */
public class SingleRowCountryCodeType {

    private String code;
    private String country;
    private boolean selected;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
