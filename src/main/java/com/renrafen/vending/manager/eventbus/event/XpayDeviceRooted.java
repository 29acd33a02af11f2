package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: XPay refused to run on a rooted device.
 */
public class XpayDeviceRooted {
}
