/*
 * Updates locally stored wallets with the wallet values carried by a notification, and classifies
 * notification type strings. updateWalletAfterAutoAcceptNotification opens the default Realm and
 * pairs every stored wallet with each incoming model by walletBrand. For each match it runs
 * copyWalletValues inside its own write transaction. The type checks are exact, case-sensitive
 * string comparisons, and showNoContentIfNoWalletFound reports whether there is any wallet to
 * display.
 */
package com.renrafen.vending.ui.notificationDetail.utils

import com.renrafen.vending.model.dto.WalletNotificationModel
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.entity.WalletRealmEntity
import io.realm.Realm

object NotificationManager {

    fun updateWalletAfterAutoAcceptNotification(wallets: List<WalletNotificationModel>) {
        Realm.getDefaultInstance().use { realm ->
            val userWalletList = UserWalletDAO.getAllUserWallet(realm)
            // Every stored wallet is compared with every incoming model. If two models share a
            // brand, both are written in turn and the later one's values remain.
            userWalletList.forEach { userWallet ->
                wallets.forEach { wallet ->
                    if (userWallet.walletBrand == wallet.walletBrand) {
                        // There is one transaction per matching pair, because the field writes in
                        // copyWalletValues must run inside a Realm write transaction.
                        realm.executeTransaction { copyWalletValues(userWallet, wallet, it) }
                    }
                }
            }
        }
    }

    private fun copyWalletValues(userWallet: WalletRealmEntity, wallet: WalletNotificationModel, realm: Realm) {
        userWallet.let {
            // A null walletCredit throws here. The exception leaves executeTransaction, so the
            // transaction is rolled back and the remaining loop stops.
            it.walletCredit = wallet.walletCredit!!
            it.walletFreeVend = wallet.walletFreeVend
            it.walletFreeVendCold = wallet.walletFreeVendCold
            it.walletFreeVendMixed = wallet.walletFreeVendMixed
            it.walletFreeVendNonFood = wallet.walletFreeVendNonFood
            it.walletFreeVendSnack = wallet.walletFreeVendSnack
            it.walletFreeRecycle = wallet.walletFreeRecycle
            it.walletLastUpdate = wallet.walletLastUpdate
            realm.copyToRealm(it)
        }
    }

    fun isGeneralOrStandard(type: String): Boolean {
        // The lambda is invoked immediately and gives the same result as the bare expression.
        return { type == "GENERAL" || type == "STANDARD"}()
    }

    fun isCredit(type: String): Boolean {
        return { type == "CREDIT" || type == "CALLFRIEND_CREDIT"}()
    }

    fun isGift(type: String): Boolean {
        return when (type) {
            "GIFT_NON_FOOD",
            "GIFT_COLD",
            "CALLFRIEND_GIFT",
            "GIFT",
            "SOCIAL_GIFT",
            "COFFEE_FRIEND_GIFT",
            "GIFT_MIXED",
            "GIFT_SNACK" -> true
            else -> false
        }
    }
    fun showNoContentIfNoWalletFound(): Boolean {
        Realm.getDefaultInstance().use { realm ->
            val creditUserWallet = UserWalletDAO.getCurrentWallet(realm)
            val userWalletCount = UserWalletDAO.getAllActiveUserWalletCount()
            // Either condition is enough. For example, a current wallet with an active count of 0
            // still returns true.
            return creditUserWallet == null || userWalletCount == 0
        }
    }
}
