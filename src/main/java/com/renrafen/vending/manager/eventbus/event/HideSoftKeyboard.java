package com.renrafen.vending.manager.eventbus.event;

/**
 * Asks the screen shown to hide the soft keyboard.
 */
public class HideSoftKeyboard {
}
