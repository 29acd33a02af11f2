/*
 * Persists the wallet's promo notification counter to the default Realm inside a write
 * transaction.
 */
package com.renrafen.vending.ui.main_page

import com.renrafen.vending.persistence.dao.UserWalletDAO
import io.realm.Realm
import kotlin.io.use

object PromoManager {

    fun updateNotificationCounterOnDb(walletPromoCounter: Int) {
        // Zero is skipped, so this method never resets the stored counter to 0.
        if (walletPromoCounter != 0) {
            // use closes the Realm instance after the transaction.
            Realm.getDefaultInstance().use { realm ->
                val wallet =
                    UserWalletDAO.getCurrentWallet(realm)
                realm.executeTransaction {
                    wallet.walletPromoCounter = walletPromoCounter
                    realm.copyToRealm(wallet)
                }
            }
        }
    }


}
