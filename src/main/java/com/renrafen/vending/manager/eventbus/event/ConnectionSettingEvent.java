/*
 * Wraps one int setting value; this class gives no meaning or range for the number.
 */
package com.renrafen.vending.manager.eventbus.event;

public class ConnectionSettingEvent {

    public int connectionSettingAfterPurchase;


    public ConnectionSettingEvent(int connectionSettingAfterPurchase) {
        this.connectionSettingAfterPurchase = connectionSettingAfterPurchase;
    }
}
