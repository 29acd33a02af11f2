package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: sends the consent to the profile picture.
 */
public class SendProfileImgConsentEvent {
}
