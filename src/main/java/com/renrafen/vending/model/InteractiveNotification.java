/*
 * Immutable snapshot of the user's action, fixed in the constructor. Every field is a nullable
 * boxed number or String, so callers must check for null before unboxing the id, the timestamp or
 * the gift number.
 */
package com.renrafen.vending.model;

/**
 * A notification the user acted on (accept, refuse), kept until the server confirms the new status.
 */
public class InteractiveNotification {

    private final Integer mNotificationId;
    private final String mNotificationStatus;
    private final String mNotificationType;
    private final String mWalletBrand;
    private final Long mNotificationRewardTimestamp;
    private final Integer mNotificationGiftNum;

    public InteractiveNotification(Integer notificationId, String notificationStatus, String notificationType,
                                   String walletBrand, Long notificationRewardTimestamp, Integer notificationGiftNum) {
        mNotificationId = notificationId;
        mNotificationStatus = notificationStatus;
        mNotificationType = notificationType;
        mWalletBrand = walletBrand;
        mNotificationRewardTimestamp = notificationRewardTimestamp;
        mNotificationGiftNum = notificationGiftNum;
    }

    /**
     * Returns null when the constructor got null; assigning the result to an int would then throw
     * NullPointerException.
     */
    public Integer getmNotificationId() {
        return mNotificationId;
    }

    public String getmNotificationStatus() {
        return mNotificationStatus;
    }

    public String getmNotificationType() {
        return mNotificationType;
    }

    public String getmWalletBrand() {
        return mWalletBrand;
    }

    /**
     * The same null rule holds here: a null gift number throws NullPointerException if unboxed.
     */
    public Integer getmNotificationGiftNum() {
        return mNotificationGiftNum;
    }
}
