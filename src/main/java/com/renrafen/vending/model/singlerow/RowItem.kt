package com.renrafen.vending.model.singlerow

/**
 * A row of a bottom-sheet list: its text and optional icon.
 */
abstract class RowItem(var sheetText: String?, var iconResId: Int? = null)
