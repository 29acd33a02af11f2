/*
 * Carries one boolean show flag, set once by the constructor.
 */
package com.renrafen.vending.manager.eventbus.event;

public class PromoLoadAfterFBRegistration {

    public boolean show;

    public PromoLoadAfterFBRegistration(boolean show) {
        this.show = show;
    }

}
