package com.renrafen.vending.ui.fridge_incorrect_charge.ui.manual_add

import com.renrafen.vending.ui.base.BaseMvvmFragment

/** Base of the incorrect-charge claim's manual entry: the view model observers of BaseMvvmFragment. */
abstract class CustomBaseFridgeIncorrectChargeFragment : BaseMvvmFragment()
