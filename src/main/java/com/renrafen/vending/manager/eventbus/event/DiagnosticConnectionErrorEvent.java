package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: the diagnostic connection to the chosen machine failed.
 */
public class DiagnosticConnectionErrorEvent {
}
