/*
 * Comparator that sorts country code rows by country name using plain, case-sensitive String
 * order.
 */
package com.renrafen.vending.util.comparator;

import com.renrafen.vending.model.singlerow.SingleRowCountryCodeType;

import java.util.Comparator;

/**
 * Orders country code rows alphabetically by country name.
 */
public class CountryCodeComparator implements Comparator<SingleRowCountryCodeType> {

    @Override
    public int compare(SingleRowCountryCodeType first, SingleRowCountryCodeType second) {
        return first.getCountry().compareTo(second.getCountry());
    }
}
