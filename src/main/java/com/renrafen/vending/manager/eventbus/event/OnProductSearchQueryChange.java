package com.renrafen.vending.manager.eventbus.event;

/**
 * The text of a search field changed; lists filter their rows by it.
 */
public class OnProductSearchQueryChange {

    public String newText;

    public OnProductSearchQueryChange(String newText) {
        this.newText = newText;
    }
}
