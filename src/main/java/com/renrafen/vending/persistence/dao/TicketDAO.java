/*
 * Returns every stored ticket category item as a detached copy. Callers can keep the list after
 * the Realm that loaded it has closed.
 */
package com.renrafen.vending.persistence.dao;

import com.renrafen.vending.model.dto.TicketCategoryItem;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/**
 * The stored categories of sold-out report.
 */
public class TicketDAO {

    /**
     * A copy of the list, usable after the Realm instance closes.
     */
    public static List<TicketCategoryItem> getTicketEntries() {
        // The try-with-resources block closes the default Realm on return, so the results must be
        // copied before then.
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.copyFromRealm(realm.where(TicketCategoryItem.class).findAll());
        }
    }
}
