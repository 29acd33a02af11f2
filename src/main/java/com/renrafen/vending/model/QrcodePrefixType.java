/*
 * Holds the QR code prefix strings as constants inside a source-retained annotation, which can be
 * used to mark String values.
 */
package com.renrafen.vending.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class QrcodePrefixType {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        String MK = "MK";
        String CN = "CN";
        String WS = "WS";
        String TP = "TP";
    }
}
