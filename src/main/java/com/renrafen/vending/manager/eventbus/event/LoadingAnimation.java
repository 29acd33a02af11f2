/*
 * The constructor's flag is the only state; receivers read it to pick start or stop.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * Starts or stops the loading animation.
 */
public class LoadingAnimation {

    public boolean startAnimation;

    public LoadingAnimation(boolean startAnimation) {
        this.startAnimation = startAnimation;
    }
}
