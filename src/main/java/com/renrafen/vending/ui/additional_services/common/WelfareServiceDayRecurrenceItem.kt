/*
 * Draws one day of a recurrence as a 24 dp filled circle holding the first letter of that day's
 * name, coloured by the day's active flag. Two private helpers turn the flag into color resource
 * ids, which colorResource resolves during composition. Because both helpers read the same flag,
 * the background and the letter always switch together.
 */
package com.renrafen.vending.ui.additional_services.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renrafen.vending.R

import unnamed.WelfareServiceDetailRecurrenceList

@Composable
fun WelfareServiceDayRecurrenceItem(day: WelfareServiceDetailRecurrenceList) {
    Box(
        modifier = Modifier
            .size(24.dp)
            .clip(shape = CircleShape)
            .background(colorResource(getBgColorForDayIfActive(day.active))),
        contentAlignment = Alignment.Center
    ) {
        // Only the first character of the name is shown, so a day named Monday renders as M.
        Text(
            text = day.name[0].toString(),
            // Color will change based on whether day is active or not
            color = colorResource(getFontColorForDayIfActive(day.active)),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = FontFamily(Font(R.font.gilroy_bold))
        )
    }
}

/**
 * Returns a resource id, not a colour: true gives colorPrimary and false gives mediumGrey.
 */
private fun getBgColorForDayIfActive(active: Boolean): Int {
    return if (active) R.color.colorPrimary else R.color.mediumGrey
}

/**
 * Paired with the background helper, so active days show white text on colorPrimary and inactive
 * days show semiGrey text on mediumGrey.
 */
private fun getFontColorForDayIfActive(active: Boolean): Int {
    return if (active) R.color.white else R.color.semiGrey
}
