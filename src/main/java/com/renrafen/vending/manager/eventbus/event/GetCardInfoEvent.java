/*
 * Wraps a single product code string, stored as passed.
 */
package com.renrafen.vending.manager.eventbus.event;

public class GetCardInfoEvent {

    public String productCode;

    public GetCardInfoEvent(String productCode) {
        this.productCode = productCode;
    }
}
