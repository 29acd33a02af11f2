package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: the profile was synced with Facebook and the edit screen reloads it.
 */
public class RefreshEditProfileAfterFbSync {
}
