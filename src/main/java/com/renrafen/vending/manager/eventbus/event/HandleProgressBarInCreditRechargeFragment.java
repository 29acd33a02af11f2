/*
 * The constructor's flag is the whole payload: true asks for the bar, false for its removal.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * Shows or hides the progress bar of the recharge screen.
 */
public class HandleProgressBarInCreditRechargeFragment {

    public boolean show;

    public HandleProgressBarInCreditRechargeFragment(boolean show) {
        this.show = show;
    }
}
