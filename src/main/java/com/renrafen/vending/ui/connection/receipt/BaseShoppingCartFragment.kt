package com.renrafen.vending.ui.connection.receipt

import com.renrafen.vending.ui.base.BaseMvvmFragment

/**
 * Base of the screens that end a purchase and may ask for a card to pay what remains (the receipt).
 */
abstract class BaseShoppingCartFragment : BaseMvvmFragment()
