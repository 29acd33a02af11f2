/*
 * Keeps the current wallet's promos in Realm. The start-connection response's active promo is
 * written as a PromoRealmEntity, and every reader goes through getAllPromo, which asks
 * RealmManager for the promos of UserWalletDAO's current wallet brand. The write opens and closes
 * its own Realm. The list readers take the caller's Realm, so the entities they return stay live
 * only while that Realm is open. The counter opens a Realm just long enough to take the size.
 */
package com.renrafen.vending.persistence.dao

import com.renrafen.vending.persistence.entity.PromoRealmEntity
import com.renrafen.vending.persistence.entity.PromoStringsRealmEntity
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.util.network.models.StartConnectionResponse
import io.realm.Realm
import io.realm.RealmList
import java.util.Locale

/**
 * Promos of the user's current wallet, as the server reports them at connection.
 */
object UserPromoDAO {

    /**
     * Stores (or replaces, by promoId) the promo active on the connected machine for the current
     * wallet, with its texts in the device language.
     */
    @JvmStatic
    fun updateUserPromoDataAfterStartConnection(activePromo: StartConnectionResponse.ActivePromo, userId: String?) {
        // A promo without an id is dropped, because promoId is the primary key that the upsert
        // matches on.
        val promoId = activePromo.promoId ?: return
        Realm.getDefaultInstance().use { realm ->
            val promo = PromoRealmEntity(
                promoId = promoId,
                loggedUserId = userId,
                promoWalletBrand = UserWalletDAO.getCurrentWalletBrand(),
                promoType = activePromo.promoType,
                promoStringsList = RealmList<PromoStringsRealmEntity>().apply {
                    // Only one language entry is built, tagged with the device's current language
                    // code, so the saved list holds just this entry.
                    add(PromoStringsRealmEntity(Locale.getDefault().language, activePromo.promoTitle, activePromo.promoDescription))
                }
            )
            // This is an upsert by promoId: a stored promo with the same id is overwritten field
            // by field, including loggedUserId and the wallet brand.
            realm.executeTransaction { it.copyToRealmOrUpdate(promo) }
        }
    }

    /**
     * When there is no current wallet brand, an empty string is passed to the lookup instead of
     * null.
     */
    @JvmStatic
    fun getAllPromo(realm: Realm): List<PromoRealmEntity> {
        return RealmManager.getAllPromo(realm, UserWalletDAO.getCurrentWalletBrand() ?: "")
    }

    /** How many promos the current (activated) wallet has. */
    @JvmStatic
    fun countUserPromoOfActivatedWallet(): Int = Realm.getDefaultInstance().use { getAllPromo(it).size }

    /**
     * The promos the promo list shows while connected: those of the current wallet, and, when a
     * machine BLE address is given (not empty), only those that run on that machine or on no
     * machine in particular.
     */
    @JvmStatic
    fun getPromoForDiscountFragmentOnConnection(bleAddress: String, realm: Realm): List<PromoRealmEntity> {
        val promos = getAllPromo(realm)
        // An empty address skips the machine filter and returns all of the wallet's promos.
        if (bleAddress.isEmpty()) return promos
        // A promo with no machines is kept on any machine. A promo that lists machines is kept
        // only if one of them has exactly this address, compared as-is. With address AA:BB, a
        // promo on AA:BB and CC:DD stays, and a promo only on CC:DD is dropped.
        return promos.filter { promo -> promo.promoVmList.isEmpty() || promo.promoVmList.any { it.bleAddress == bleAddress } }
    }
}
