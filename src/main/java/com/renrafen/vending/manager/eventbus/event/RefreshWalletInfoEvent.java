package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: the wallet data changed.
 */
public class RefreshWalletInfoEvent {
}
