/*
 * Six public, mutable fields are filled from the constructor's arguments, in the same order. The
 * reward timestamp is a boxed Long, so it can be null, while the id and gift count are plain ints
 * that cannot be null.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * The user's answer to an interactive notification (accepted, refused, ...).
 */
public class InteractiveNotificationEvent {

    public int mNotificationId;
    public String mNotificationStatus;
    public String mNotificationType;
    public String mWalletBrand;
    public Long mNotificationRewardTimestamp;
    public int mNotificationGiftNum;

    public InteractiveNotificationEvent(int mNotificationId, String mNotificationStatus, String mNotificationType, String mWalletBrand, Long mNotificationRewardTimestamp, int mNotificationGiftNum) {
        this.mNotificationId = mNotificationId;
        this.mNotificationStatus = mNotificationStatus;
        this.mNotificationType = mNotificationType;
        this.mWalletBrand = mWalletBrand;
        this.mNotificationRewardTimestamp = mNotificationRewardTimestamp;
        this.mNotificationGiftNum = mNotificationGiftNum;
    }
}
