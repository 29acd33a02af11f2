package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: shows the animation of a recharge that succeeded.
 */
public class ShowAnimationRechargeFragment {
}
