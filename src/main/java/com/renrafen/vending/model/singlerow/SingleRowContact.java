/*
 * Holds one selectable contact for a list: names, the recipient string, a TypeContact for how it
 * is reached, a picture Uri and a selected flag. The fields are plain, except that the picture is
 * given as a string and parsed into a Uri when set.
 */
package com.renrafen.vending.model.singlerow;

import android.content.Context;
import android.net.Uri;

import com.renrafen.vending.model.type.TypeContact;

/**
 * A contact that can receive credit: name, the recipient (phone number, Facebook id or user id),
 * how it is reached, its picture and whether it is selected.
 */
public class SingleRowContact {

    private String contactName;
    private String contactSurname;
    private String contactRecipient;
    private TypeContact contactType;
    private Uri imageUri;
    /**
     * Starts false. The row only stores the flag, so keeping selections in step across rows is up
     * to the caller.
     */
    private boolean selected;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactSurname() {
        return contactSurname;
    }

    public void setContactSurname(String contactSurname) {
        this.contactSurname = contactSurname;
    }

    public String getContactRecipient() {
        return contactRecipient;
    }

    public void setContactRecipient(String contactRecipient) {
        this.contactRecipient = contactRecipient;
    }

    public TypeContact getContactType() {
        return contactType;
    }

    public void setContactType(TypeContact contactType) {
        this.contactType = contactType;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    /**
     * The picture address as given (a null address leaves no picture).
     */
    public void setImageUri(String imageLink, Context context) {
        // Uri.parse builds the Uri without validating the text, so any non-null string,
        // well-formed or not, becomes a Uri.
        this.imageUri = imageLink != null ? Uri.parse(imageLink) : null;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
