package com.renrafen.vending.model.singlerow

/**
 * A sex option of the profile form.
 */
class SexRowItem(val sexName: String) : RowItem(sexName)
