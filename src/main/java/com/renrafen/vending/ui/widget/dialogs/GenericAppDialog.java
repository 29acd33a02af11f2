/*
 * Makes setListener public, so creating code can hand a listener in, which AppDialog keeps over
 * the host's.
 */
package com.renrafen.vending.ui.widget.dialogs;

/**
 * AppDialog whose listener can also be handed over directly by the code that creates it; a
 * listener set this way is kept instead of the host's.
 */
public abstract class GenericAppDialog<T> extends AppDialog<T> {

    @Override
    public void setListener(T listener) {
        super.setListener(listener);
    }
}
