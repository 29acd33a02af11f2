/*
 * Holds the new text in a public field; the constructor stores it without trimming or null checks.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * The text typed in a search field, which the shown list filters by.
 */
public class OnProductSearchQueryChange {

    public String newText;

    public OnProductSearchQueryChange(String newText) {
        this.newText = newText;
    }
}
