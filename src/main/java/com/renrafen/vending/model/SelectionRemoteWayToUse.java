/*
 * A single-getter contract: each implementing mode supplies its usage text as one String.
 */
package com.renrafen.vending.model;

/**
 * A mode whose way of use is described by the server (the text shown as the selection step).
 */
public interface SelectionRemoteWayToUse {
    String getRemoteWayToUse();
}
