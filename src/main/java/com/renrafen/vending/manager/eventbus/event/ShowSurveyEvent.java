package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: a survey is waiting for the user.
 */
public class ShowSurveyEvent {
}
