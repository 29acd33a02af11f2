/*
 * Wraps the filter text string, stored unchanged, including when it is null or empty.
 */
package com.renrafen.vending.manager.eventbus.event;

public class FilterListEvent {

    public String filtredText;

    public FilterListEvent(String filtredText) {
        this.filtredText = filtredText;
    }
}
