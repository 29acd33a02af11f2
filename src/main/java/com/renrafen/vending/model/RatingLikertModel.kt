/*
 * One Likert rating option with its emojiUnicode value and two mutable state flags.
 */
package com.renrafen.vending.model

data class RatingLikertModel constructor(val rate: Int, val emojiUnicode: Int, var selected: Boolean = false, var initialState: Boolean = true)
