/*
 * Combines the failed request's VolleyRequestFailed with the notification id and status the
 * request tried to send, so a receiver knows which notification and status were affected. The id
 * is a boxed Integer and may be null.
 */
package com.renrafen.vending.manager.eventbus.event;

import com.renrafen.vending.manager.network.http.messages.VolleyRequestFailed;

/**
 * The sending of an interactive notification's status failed.
 */
public class SendStatusIdHttpError {

    public VolleyRequestFailed volleyRequestFailed;
    public Integer notificationId;
    public String notificationStatus;

    public SendStatusIdHttpError(VolleyRequestFailed volleyRequestFailed, Integer notificationId, String notificationStatus) {
        this.volleyRequestFailed = volleyRequestFailed;
        this.notificationId = notificationId;
        this.notificationStatus = notificationStatus;
    }
}
