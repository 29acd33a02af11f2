/*
 * Only the default constructor exists, so creditSelected stays null until assigned.
 */
package com.renrafen.vending.manager.eventbus.event;

import java.math.BigDecimal;

/**
 * Asks for the XPay payment methods for the chosen credit.
 */
public class GetXPayMethod {

    public BigDecimal creditSelected;
}
