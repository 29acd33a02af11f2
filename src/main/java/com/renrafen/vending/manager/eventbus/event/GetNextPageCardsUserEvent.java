/*
 * Carries one page number int; no range check is made at construction.
 */
package com.renrafen.vending.manager.eventbus.event;

public class GetNextPageCardsUserEvent {

    public int pagNum;

    public GetNextPageCardsUserEvent(int pagNum) {
        this.pagNum = pagNum;
    }
}
