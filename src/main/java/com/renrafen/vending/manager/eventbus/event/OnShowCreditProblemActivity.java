package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: opens the report of a credit problem.
 */
public class OnShowCreditProblemActivity {
}
