package com.renrafen.vending.util.comparator;

import com.renrafen.vending.model.singlerow.SingleRowCountryCodeType;

import java.util.Comparator;

/**
 * Orders the country code rows by country name; rows without a name come last.
 */
public class CountryCodeComparator implements Comparator<SingleRowCountryCodeType> {

    @Override
    public int compare(SingleRowCountryCodeType first, SingleRowCountryCodeType second) {
        String firstCountry = first.getCountry();
        String secondCountry = second.getCountry();
        if (firstCountry == null) {
            return secondCountry == null ? 0 : 1;
        }
        if (secondCountry == null) {
            return -1;
        }
        return firstCountry.compareTo(secondCountry);
    }
}
