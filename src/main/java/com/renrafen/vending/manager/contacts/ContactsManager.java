/*
 * Builds contact lists: one method reads phone numbers from the device contacts provider, and two
 * turn server responses into SingleRowContact rows for display. All methods are static and
 * stateless, and each returns a new list. Both converters share one image rule: a link containing
 * "https" is used as given, and any other non-empty link is appended to a fixed server base path.
 */
package com.renrafen.vending.manager.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.renrafen.vending.manager.runtimepermissions.RuntimePermissionManager;
import com.renrafen.vending.model.dto.CoffeeFriends;
import com.renrafen.vending.model.dto.ContactInfo;
import com.renrafen.vending.model.dto.ContactsInfoResponse;
import com.renrafen.vending.model.singlerow.SingleRowContact;
import com.renrafen.vending.model.type.TypeContact;

import java.util.ArrayList;
import java.util.List;

public class ContactsManager {

    public static final String TAG = "ContactsManager";

    /**
     * Returns an empty list, without querying, when context is not an Activity or the
     * READ_CONTACTS check fails, since the permission check needs an Activity. Otherwise it reads
     * every phone row, ordered by display name, so a person with three numbers yields three
     * ContactInfo entries.
     */
    public static List<ContactInfo> getAllContactsFromContentProvider(Context context){

        List<ContactInfo> contacts = new ArrayList<>();

        if (context instanceof Activity) {

            if (RuntimePermissionManager.checkPermission(Manifest.permission.READ_CONTACTS, (Activity) context)) {
                Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "display_name ASC ");
                if (phones!=null) {
                    while (phones.moveToNext()) {
                        ContactInfo contact = new ContactInfo();
                        String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Rows without a number are skipped, and only the number is copied; a null
                        // cursor leaves the list empty.
                        if(phoneNumber != null) {
                            contact.setPhoneNumber(phoneNumber);
                            contacts.add(contact);
                        }
                    }
                    phones.close();
                }
            }
        }
        return contacts;
    }

    public static List<SingleRowContact> convertContactsInfo(List<ContactsInfoResponse> infoResponses, Context context){
        List<SingleRowContact> singleRowContacts = new ArrayList<>();

        for(ContactsInfoResponse info: infoResponses){
            SingleRowContact single = new SingleRowContact();
            single.setContactName(info.getFirstName());
            single.setContactSurname(info.getSurname());
            if(info.getProfileImgLink() != null && !info.getProfileImgLink().isEmpty()) {
                if(info.getProfileImgLink().contains("https")) {
                    single.setImageUri(info.getProfileImgLink(), context);
                } else {
                    single.setImageUri("https://app.example:443/smart-vending-webapp/rest/oauth2/app-service/"
                            + info.getProfileImgLink(), context);
                }
            }
            // Chooses type and recipient: with both a Facebook id and a phone number, the phone
            // number is the recipient (PHONE_FACEBOOK); with only a Facebook id, the id is the
            // recipient; with only a phone number, it is PHONE. When both are missing or empty, no
            // type or recipient is set, but the row is still added.
            if(info.getFbId() != null && !info.getFbId().isEmpty() && info.getPhoneNumber() != null && !info.getPhoneNumber().isEmpty()){
                single.setContactType(TypeContact.PHONE_FACEBOOK);
                single.setContactRecipient(info.getPhoneNumber());
            }else if(info.getFbId() != null && !info.getFbId().isEmpty() && (info.getPhoneNumber() == null || info.getPhoneNumber().isEmpty())){
                single.setContactType(TypeContact.FACEBOOK);
                single.setContactRecipient(info.getFbId());
            }else if((info.getFbId() == null || info.getFbId().isEmpty()) && info.getPhoneNumber() != null && !info.getPhoneNumber().isEmpty()){
                single.setContactType(TypeContact.PHONE);
                single.setContactRecipient(info.getPhoneNumber());
            }
            singleRowContacts.add(single);
        }

        return singleRowContacts;
    }

    public static List<SingleRowContact> convertCoffeeFriendsInfo(CoffeeFriends[] coffeeFriends, Context context){
        List<SingleRowContact> contactList = new ArrayList<>();

        for (CoffeeFriends coffeeFriend : coffeeFriends) {
            SingleRowContact single = new SingleRowContact();
            single.setContactName(coffeeFriend.getFirstName());
            single.setContactSurname(coffeeFriend.getSurname());
            // The recipient here is the friend's user id as text, and no contact type is assigned.
            single.setContactRecipient(String.valueOf(coffeeFriend.getUserId()));
            // The raw link is set first, so a null or empty link is still passed to setImageUri;
            // non-empty links are then set again by the rule below.
            single.setImageUri(coffeeFriend.getProfileImgLink(), context);
            if (coffeeFriend.getProfileImgLink() != null && !coffeeFriend.getProfileImgLink().isEmpty()) {
                if(coffeeFriend.getProfileImgLink().contains("https")) {
                    single.setImageUri(coffeeFriend.getProfileImgLink(), context);
                } else {
                    single.setImageUri("https://app.example:443/smart-vending-webapp/rest/oauth2/app-service/"
                            + coffeeFriend.getProfileImgLink(), context);
                }
            }

            contactList.add(single);
        }

        return contactList;
    }

}
