/*
 * Stores and updates the logged-in user's notifications in Realm. saveListNotificationEntry takes
 * a server list and saves each item through saveNotificationEntry, which upserts it and links it
 * to the user. It also records club data for CLUB_EVENT and SELECT_CLUB items, then posts
 * RefreshSocialInfo on the main thread. Reads and status changes go through RealmManager.INSTANCE,
 * and the status strings defined at the top are the values written.
 * updateInteractiveNotificationStatus sets the status the user chose and, for accepted credit-type
 * notifications, records a transaction through UserDAO unless one already exists for that
 * notification id. Methods that take a Realm parameter leave opening and closing it to the caller.
 */
package com.renrafen.vending.persistence.dao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.RefreshSocialInfo;
import com.renrafen.vending.model.dto.Club;
import com.renrafen.vending.model.dto.NotificationElement;
import com.renrafen.vending.persistence.entity.NotificationRealmEntity;
import com.renrafen.vending.persistence.entity.SelectClubNotificationRealmEntity;
import com.renrafen.vending.persistence.entity.UserRealmEntity;
import com.renrafen.vending.persistence.entity.clone.NotificationClone;
import com.renrafen.vending.persistence.realm.RealmManager;
import com.renrafen.vending.util.exceptions.UserNotFoundException;

import io.realm.Realm;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class NotificationsDAO {

    //region constants
    public static final String TAG = "NotificationsDAO";
    /**
     * Status values stored on notification entities. The bulk and single-id update methods below
     * write VIEW, READ, ACCEPTED and READED_NOT_SEND, while updateInteractiveNotificationStatus
     * receives its status as an argument and branches on ACCEPTED and ACCEPTED_CREDIT.
     */
    public static final String NEW = "NEW";
    public static final String VIEW = "VIEW";
    public static final String READ = "READ";
    public static final String ACCEPTED = "ACCEPTED";
    public static final String ACCEPTED_CREDIT = "ACCEPTED_CREDIT";
    public static final String REFUSED = "REFUSED";
    public static final String PROMO_REFUSED = "PROMO_REFUSED";
    public static final String ACCEPTED_COFFEE = "ACCEPTED_COFFEE";
    public static final String SOCIAL_GIFT_REFUSED = "SOCIAL_GIFT_REFUSED";
    /**
     * Internal state to indicate that notification has been already read by User, BUT not send to server
     */
    public static final String READED_NOT_SEND = "READED_NOT_SEND";
    //endregion

    //region saveNotificationEntry
    public static void saveNotificationEntry(Realm realm,
                                              UserRealmEntity userEntity,
                                              String notificationId,
                                              String description,
                                              Long regTime,
                                              String status,
                                              String type,
                                              String image,
                                              Double creditAmount,
                                              Integer transactionId,
                                              String fromUser,
                                              String walletBrand,
                                              Integer giftNumber,
                                              Long rewardTimestamp,
                                              String paymentMethodType,
                                              String popupUrl,
                                              String bleAddress,
                                              Long sessionToken) {

        // The entity is filled as an unmanaged object outside the transaction, since only the copy
        // and the link to the user need a write transaction. Integer.parseInt throws
        // NumberFormatException for an id that is not a decimal integer, before anything is
        // written.
        NotificationRealmEntity notification = new NotificationRealmEntity();
        notification.setNotificationId(Integer.parseInt(notificationId));
        notification.setDescription(description);
        notification.setRegTime(regTime);
        notification.setStatus(status);
        notification.setType(type);
        // The stored icon is the image name with ".png" appended, so "gift" becomes "gift.png".
        notification.setIcon(image + ".png");
        notification.setCreditAmount(creditAmount);
        notification.setTransactionId(transactionId);
        notification.setFromUser(fromUser);
        notification.setWalletBrand(walletBrand);
        notification.setGiftNumber(giftNumber);
        notification.setRewardTimestamp(rewardTimestamp);
        notification.setPaymentMethodType(paymentMethodType);
        notification.setPopupUrl(popupUrl);
        notification.setBleAddress(bleAddress);
        notification.setSessionToken(sessionToken);

        // userEntity must belong to this same realm, as it does in saveListNotificationEntry,
        // because its notification list is modified inside this transaction.
        realm.executeTransaction(r -> {

            // copyToRealmOrUpdate replaces an entry with the same primary key, and the entry is
            // linked to the user only if it is not linked already.
            NotificationRealmEntity notificationRealmEntity = realm.copyToRealmOrUpdate(notification);
            if (!userEntity.getNotifications().contains(notificationRealmEntity)) {
                userEntity.getNotifications().add(notificationRealmEntity);
            }

        });
    }
    // endregion

    //region saveNotificationEntry public
    public static void saveListNotificationEntry(List<NotificationElement> list) {

        // One default instance serves the whole batch and is closed when the try ends, whether or
        // not an exception is thrown.
        try (Realm realm = Realm.getDefaultInstance()) {

            // The user is fetched once and reused for every item; if the lookup throws
            // UserNotFoundException, nothing in the list is saved.
            UserRealmEntity user = UserDAO.getUser(realm);

            // Items are saved in list order, each in its own transaction, so an exception partway
            // through leaves the earlier items stored.
            for (NotificationElement notif : list) {
                saveNotificationEntry(realm, user,
                        notif.getId(),
                        notif.getDescription(),
                        notif.getRegTime(),
                        notif.getStatus(),
                        notif.getType(),
                        notif.getImage(),
                        notif.getCreditAmount(),
                        notif.getTransactionId(),
                        notif.getFrom(),
                        notif.getBrand(),
                        notif.getGiftNumber(),
                        notif.getRewardTimestamp(),
                        notif.getPaymentMethodType(),
                        notif.getPopupUrl(),
                        notif.getBleAddress(),
                        notif.getSessionToken() );

                if(notif.getClubList()!=null && !notif.getClubList().isEmpty()){
                    // A NEW CLUB_EVENT item with exactly one club updates the clubs of the active
                    // wallets for the item's brand, using that club's data.
                    if(notif.getClubList().size() == 1 && notif.getType().equals("CLUB_EVENT") && notif.getStatus().equals("NEW")){
                        UserWalletDAO.saveCurrentClubsOnActiveWallets(notif.getBrand(),notif.getClubList().get(0).getClubId(),notif.getClubList().get(0).getClubName(),
                                notif.getClubList().get(0).getClubPoints(),notif.getClubList().get(0).getClubUserPosition(),notif.getClubList().get(0).getClubLastUpdate()
                                ,notif.getClubList().get(0).isClubParent(),notif.getClubList().get(0).getClubNextThreshold(), notif.getClubList().get(0).getClubSessionId());
                    }else if(notif.getClubList().size()!=1 && notif.getType().equals("SELECT_CLUB")){
                        // Reached only for SELECT_CLUB items with two or more clubs, because the
                        // outer check already excludes an empty list; the clubs are stored as
                        // options under the notification id. Any other combination saves no club
                        // data.
                        saveSelectClubNotificationEntry(Integer.valueOf(notif.getId()),notif.getClubList());
                    }


                }

            }
        } catch (UserNotFoundException e) {
            // A missing user is only printed, and the method still goes on to post the refresh
            // below.
            e.printStackTrace();
        }

        // The refresh is posted only once, after all entries have been saved
        Handler mHandler = new Handler(Looper.getMainLooper());
        // Posting through a main-looper Handler delivers RefreshSocialInfo on the main thread,
        // whatever thread called this method, and it is sent even when the user lookup failed.
        mHandler.post(() -> {
            BusManager.getInstance().post(new RefreshSocialInfo());
        });


    }

    public static void saveSelectClubNotificationEntry(Integer id, List<Club> clubList) {
        // Opens its own default instance, separate from any Realm the caller may hold.
        try(Realm realm = Realm.getDefaultInstance())  {
            // Each club becomes its own row with the same notification id, committed in a separate
            // transaction; three clubs give three rows and three commits.
            for (Club club : clubList){
                SelectClubNotificationRealmEntity entity = new SelectClubNotificationRealmEntity();
                entity.setNotificationId(id);
                entity.setClubName(club.getClubName());
                entity.setClubId(Integer.valueOf(club.getClubId()));
                realm.beginTransaction();
                // copyToRealm inserts a new row, unlike the copyToRealmOrUpdate upsert used in
                // saveNotificationEntry.
                realm.copyToRealm(entity);
                realm.commitTransaction();
            }
        }
    }
    //endregion

    public static List<SelectClubNotificationRealmEntity> getSelectClubList(Integer notificationId, Realm realm) {
        // Returns the select-club rows for this notification id, looked up in the caller's realm.
        return RealmManager.INSTANCE.getNotificationsClubById(realm, notificationId);
    }

    //region getListNotifications to be used by custom adapter
    public static List<NotificationRealmEntity> getListNotifications(int lastIdToLoad, Realm realm) {

        List<NotificationRealmEntity> entities = RealmManager.INSTANCE.getLoggedUserNotifications(realm);
        // lastIdToLoad works as a count, not an id. With 10 notifications, 5 returns the first
        // five, while 20 or 10 returns all ten. A negative value makes subList throw
        // IndexOutOfBoundsException. The subList result is a view over the query result, so it can
        // only be used while realm is open.
        if (lastIdToLoad > entities.size()) {
            return entities;
        } else {
            return entities.subList(0, lastIdToLoad);
        }
    }

    public static List<NotificationRealmEntity> getOlderListNotifications(int lastIdToLoad, int olderThanThisId, Realm realm) {

        // Applies the same paging rule as getListNotifications to the notifications RealmManager
        // returns for olderThanThisId.
        List<NotificationRealmEntity> entities = RealmManager.INSTANCE.getLoggedUserNotificationsFromId(olderThanThisId, realm);
        if (lastIdToLoad > entities.size()) {
            return entities;
        } else {
            return entities.subList(0, lastIdToLoad);
        }
    }
    //endregion

    //region clear DB operation

    public static void clearNotificationsTable() {
        RealmManager.INSTANCE.deleteAllNotifications();
    }

    //endregion
    //region update status of Notifications
    public static void updateViewNotificationsStatus(int[] idToUpdate) {
        // Applies one status to every id in the array in a single RealmManager call.
        RealmManager.INSTANCE.updateNotificationsStatus(idToUpdate, VIEW);
    }

    public static void updateReadNotificationsStatus(int[] idToUpdate) {
        RealmManager.INSTANCE.updateNotificationsStatus(idToUpdate, READ);
    }


    public static void updateReadNotificationStatus(Integer idToUpdate) {
        // The single id is wrapped in a one-element array so the bulk update can be reused; a null
        // idToUpdate throws NullPointerException on unboxing.
        int[] dummyToPassIds = {idToUpdate};
        RealmManager.INSTANCE.updateNotificationsStatus(dummyToPassIds, READ);
    }

    public static void updateAlreadyAcceptedNotificationStatus(Integer idToUpdate) {
        int[] dummyToPassIds = {idToUpdate};
        RealmManager.INSTANCE.updateNotificationsStatus(dummyToPassIds, ACCEPTED);
    }


    /**
     * @param type accepted or refused state
     */
    public static void updateInteractiveNotificationStatus(Context context, Integer idToUpdate, String type) {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Scans all of the logged user's notifications rather than querying by id, and updates
            // every entry whose id matches.
            List<NotificationRealmEntity> entityList = RealmManager.INSTANCE.getLoggedUserNotifications(realm);

            for (NotificationRealmEntity entity : entityList) {
                if (entity.getNotificationId() == idToUpdate) {

                    // The status is committed before any transaction is recorded, so it stays set
                    // even if the insert that follows throws.
                    realm.beginTransaction();
                    entity.setStatus(type);
                    realm.commitTransaction();

                    // Only ACCEPTED on a CREDIT notification, or ACCEPTED_CREDIT on a
                    // COFFEE_FRIEND_GIFT, records a credit transaction that carries the sender.
                    // Any other status or type combination, apart from the two branches below,
                    // only changes the status.
                    if ((type.equals(ACCEPTED) && entity.getType().equals("CREDIT")) ||
                            (type.equals(ACCEPTED_CREDIT) && entity.getType().equals("COFFEE_FRIEND_GIFT"))) {

                        // Checking for an existing transaction with this notification id stops a
                        // repeated accept from crediting twice. The amount goes through its
                        // decimal string before rounding: 1.005 becomes "1.005" and rounds HALF_UP
                        // to 1.01, whereas new BigDecimal(1.005) would hold the binary value just
                        // below it and round to 1.00.
                        if (!UserDAO.checkTransactionByNotificationId(idToUpdate))
                            UserDAO.insertCreditTransaction(
                                    new BigDecimal(String.valueOf(entity.getCreditAmount())).setScale(2, RoundingMode.HALF_UP),
                                    entity.getTransactionId(),
                                    String.valueOf(entity.getNotificationId()),
                                    entity.getFromUser());
                    } else if (type.equals(ACCEPTED) && entity.getType().equals("ONLINE_RECHARGE")) {
                        // Online recharges pass the stored payment method type instead of a
                        // transaction id and sender.
                        if (!UserDAO.checkTransactionByNotificationId(idToUpdate))
                            UserDAO.insertOnlineRechargeTransaction(context,
                                    new BigDecimal(String.valueOf(entity.getCreditAmount())).setScale(2, RoundingMode.HALF_UP),
                                    String.valueOf(entity.getNotificationId()), entity.getPaymentMethodType());

                    } else if (type.equals(ACCEPTED) && entity.getType().equals("CALLFRIEND_CREDIT")) {

                        // Credits from CALLFRIEND_CREDIT notifications are recorded with a null
                        // sender.
                        if (!UserDAO.checkTransactionByNotificationId(idToUpdate))
                            UserDAO.insertCreditTransaction(
                                    new BigDecimal(String.valueOf(entity.getCreditAmount())).setScale(2, RoundingMode.HALF_UP),
                                    entity.getTransactionId(),
                                    String.valueOf(entity.getNotificationId()),
                                    null);
                    }
                }
            }
        }
    }

    public static void updateReadedNotSendNotificationStatus(Integer idToUpdate) {
        int[] dummyToPassIds = {idToUpdate};
        RealmManager.INSTANCE.updateNotificationsStatus(dummyToPassIds, READED_NOT_SEND);
    }

    //endregion

    //region getNotificationById
    public static NotificationRealmEntity getNotificationById(Integer notificationId, Realm realm) {
        return RealmManager.INSTANCE.getLoggedUserNotificationById(notificationId, realm);

    }
    //endregion

    public static NotificationClone getClonedNotificationById(Integer notificationId, Realm realm) {
        // Returns a NotificationClone rather than the managed entity that getNotificationById
        // returns.
        return RealmManager.INSTANCE.getClonedNotificationById(notificationId, realm);
    }

}
