/*
 * Realm-persisted category that exposes its code, description and int icon through getters only.
 */
package com.renrafen.vending.model.dto;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A stored category of sold-out report: its ticket code, the description shown and its icon.
 */
public class TicketCategoryItem extends RealmObject {

    /**
     * As the Realm primary key, code is unique among stored categories and is what a row is found
     * and replaced by.
     */
    @PrimaryKey
    private String code;
    private String description;
    private int icon;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public int getIcon() {
        return icon;
    }
}
