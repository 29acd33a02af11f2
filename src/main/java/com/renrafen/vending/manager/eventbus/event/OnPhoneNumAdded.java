/*
 * The number is final and set once by the constructor, without any format check.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * A phone number the user typed to send credit to.
 */
public class OnPhoneNumAdded {

    public final String phoneNum;

    public OnPhoneNumAdded(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
