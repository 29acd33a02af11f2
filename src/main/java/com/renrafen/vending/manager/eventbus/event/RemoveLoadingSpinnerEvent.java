package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: hides the loading spinner of the profile.
 */
public class RemoveLoadingSpinnerEvent {
}
