package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: hide the soft keyboard of the screen that receives it.
 */
public class HideSoftKeyboard {
}
