package com.renrafen.vending.model.singlerow

/**
 * An action of the profile picture sheet (take or choose a picture), told by actionId.
 */
class UpdateImageRowItem(text: String, iconResId: Int, val actionId: Int) : RowItem(text, iconResId)
