/*
 * No constructor: every String starts null and amount starts at 0 until the sender sets them
 * directly.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * A one-click PayPal payment the user confirmed: alias, contract, order, amount in cents, return url and enabled method.
 */
public class OneClickPayPalConfirmEvent {

    public String alias;
    public String contractNum;
    public String orderNumber;
    public int amount;
    public String url;
    public String enabledMop;
}
