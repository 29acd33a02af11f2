package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: opens the choice of the profile picture.
 */
public class OpenProfileImgDialog {
}
