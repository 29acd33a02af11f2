package com.renrafen.vending.model.singlerow

/**
 * A wallet to choose in the wallet sheet, shown by its name.
 */
class WalletRowItem(val walletBrand: String?, val walletName: String?) : RowItem(walletName)
