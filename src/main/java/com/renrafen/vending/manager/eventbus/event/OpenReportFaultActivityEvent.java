package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: opens the fault report.
 */
public class OpenReportFaultActivityEvent {
}
