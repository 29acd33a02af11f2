/*
 * Groups the payment method names as String constants inside a source-retained annotation, so code
 * can refer to them by name while only the plain strings remain after compilation.
 */
package com.renrafen.vending.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OnlinePaymentMethod {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        String CREDIT_CARD = "CREDIT_CARD";
        String PAY_PAL = "PAY_PAL";
        String WALLET = "WALLET";
        String GOOGLE_PAY = "GOOGLE_PAY";
        String CONTACTLESS = "CONTACTLESS";
        String WELFARE_CARD = "WELFARE_CARD";
        String COIN_ACCEPTOR = "COIN_ACCEPTOR";
        String FREE_VEND = "FREE_VEND";
    }
}
