package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: the diagnostic connection to the chosen machine succeeded.
 */
public class DiagnosticResultSuccessEvent {
}
