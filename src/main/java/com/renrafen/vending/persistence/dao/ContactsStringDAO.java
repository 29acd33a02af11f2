/*
 * Keeps one ContactsStringRealmEntity per logged user, holding the contacts JSON, its sent flag
 * and the friends JSON. Each save looks the record up, creates it inside the transaction if it is
 * absent, and sets only its own field. Each public call opens and closes its own Realm.
 */
package com.renrafen.vending.persistence.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrafen.vending.model.dto.ContactInfo;
import com.renrafen.vending.persistence.entity.ContactsStringRealmEntity;
import com.renrafen.vending.persistence.realm.RealmManager;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/**
 * The logged user's contacts as last sent for filtering, and the Facebook friends, both as JSON.
 */
public class ContactsStringDAO {

    /**
     * Delegates to RealmManager with the arguments in its order. The save methods then modify the
     * result inside a transaction on that same realm.
     */
    public static ContactsStringRealmEntity getContactsStringByUserId(Realm realm, String userId) {
        return RealmManager.INSTANCE.getContactsStringsByUserId(userId, realm);
    }

    /**
     * Stores the contacts as not yet sent; the caller marks them sent once the server has them.
     */
    public static void saveContactsString(String jsonContacts) {
        String userId = UserDAO.getLoggedUserId();
        try (Realm realm = Realm.getDefaultInstance()) {
            ContactsStringRealmEntity stored = getContactsStringByUserId(realm, userId);
            realm.executeTransaction(r -> {
                // copyToRealm returns the managed copy, so the setters below write to the stored
                // record rather than to the temporary object.
                ContactsStringRealmEntity entity = stored != null ? stored : r.copyToRealm(new ContactsStringRealmEntity(userId, null, null, false));
                entity.setJsonContacs(jsonContacts);
                // Reset on every save, even when the text is unchanged, so the same contacts count
                // as unsent again.
                entity.setSent(false);
            });
        }
    }

    public static void saveContactsFBString(String jsonFbContacts) {
        String userId = UserDAO.getLoggedUserId();
        try (Realm realm = Realm.getDefaultInstance()) {
            ContactsStringRealmEntity stored = getContactsStringByUserId(realm, userId);
            realm.executeTransaction(r -> {
                ContactsStringRealmEntity entity = stored != null ? stored : r.copyToRealm(new ContactsStringRealmEntity(userId, null, null, false));
                // The sent flag is left alone here, because it tracks only the contacts JSON.
                entity.setJsonFbContacts(jsonFbContacts);
            });
        }
    }

    public static List<ContactInfo> getContactsFacebookList() {
        try (Realm realm = Realm.getDefaultInstance()) {
            ContactsStringRealmEntity stored = getContactsStringByUserId(realm, UserDAO.getLoggedUserId());
            if (stored == null || stored.getJsonFbContacts() == null) {
                return new ArrayList<>();
            }
            // Gson builds plain Java objects, so the list outlives the realm that closes on
            // return. Malformed JSON throws JsonSyntaxException out of this method.
            List<ContactInfo> friends = new Gson().fromJson(stored.getJsonFbContacts(), new TypeToken<List<ContactInfo>>() {}.getType());
            return friends != null ? friends : new ArrayList<>();
        }
    }

    public static void deleteContacts() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Removes the records of every user, not only the logged one.
            realm.executeTransaction(r -> r.where(ContactsStringRealmEntity.class).findAll().deleteAllFromRealm());
        }
    }
}
