/*
 * Converts between amounts and minor units using the wallet's number of decimal places, and sets a
 * DecimalFormat to show exactly that many decimals.
 */
package com.renrafen.vending.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;

/**
 * Amounts in the minor units of an ISO 4217 currency, whose number of decimal places the wallet
 * gives (2 for euro cents, 0 for yen).
 */
public class Iso4217CurrencyUtil {

    public static void setCorrectMaximumFractionDigitsByIso4217(DecimalFormat decimalFormat, int decimalPlaces) {
        // Setting both the minimum and the maximum fixes the number of decimals: with 2 places,
        // 1.5 prints as "1.50".
        decimalFormat.setMinimumFractionDigits(decimalPlaces);
        decimalFormat.setMaximumFractionDigits(decimalPlaces);
    }

    /**
     * The balance the machine sends in minor units, as an amount: 150 with two decimal places is
     * 1.50.
     */
    public static BigDecimal getUserBalanceFromDataAvailable(BigInteger balance, int decimalPlaces) {
        return new BigDecimal(balance, decimalPlaces);
    }

    /**
     * The credit in minor units, as the machine reads it: 1.50 with two decimal places is 150.
     */
    public static short getBalanceCent(BigDecimal credit, int decimalPlaces) {
        // movePointRight shifts the decimal point, and shortValue drops any leftover fraction:
        // 1.505 with 2 places becomes 150.5, and then 150.
        return credit.movePointRight(decimalPlaces).shortValue();
    }
}
