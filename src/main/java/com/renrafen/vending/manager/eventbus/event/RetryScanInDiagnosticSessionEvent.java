package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: the user asks the diagnostic session to scan for machines again.
 */
public class RetryScanInDiagnosticSessionEvent {
}
