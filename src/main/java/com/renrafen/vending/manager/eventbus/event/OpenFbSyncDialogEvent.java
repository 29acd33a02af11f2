package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: shows the dialog of the Facebook profile sync.
 */
public class OpenFbSyncDialogEvent {
}
