/*
 * Orders wallet entities by walletName using compareValues, which ranks a null name before any
 * non-null name.
 */
package com.renrafen.vending.ui.main_page.home

import com.renrafen.vending.persistence.entity.WalletRealmEntity

class WalletNameComparator :
    Comparator<WalletRealmEntity> {

    override fun compare(o1: WalletRealmEntity, o2: WalletRealmEntity): Int {
        return compareValues(o1.walletName, o2.walletName)

    }

}
