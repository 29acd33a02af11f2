/*
 * Draws one bold line of text in the primary colour at 18 sp. The caller passes the final text,
 * which is shown unchanged.
 */
package com.renrafen.vending.ui.support_requests_history.detail.screens

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.renrafen.vending.R

/**
 * Section title of the support-request history (open or closed reports).
 */
@Composable
fun HistoryHeader(headerText: String) {
    // It uses the same colour, size, weight and font as the ticket name on the detail header card,
    // so section headers and ticket titles look alike.
    Text(
        text = headerText,
        color = colorResource(id = R.color.colorPrimary),
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily(Font(R.font.gilroy_bold))
    )
}
