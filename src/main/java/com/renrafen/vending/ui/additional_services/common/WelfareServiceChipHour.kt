/*
 * Draws one hour string as a round, outlined suggestion chip with grey text in a bold custom font.
 * It holds no state and reports no clicks.
 */
package com.renrafen.vending.ui.additional_services.common

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.SuggestionChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renrafen.vending.R

/**
 * The caller passes the hour already formatted, and the text is shown exactly as given.
 */
@Composable
fun WelfareServiceChipHour(
    hour: String
) {
    // Because onClick is an empty lambda, tapping the chip does nothing. The border is forced on
    // as a 1 dp semiGrey outline, so the chip looks the same in every case.
    SuggestionChip(
        onClick = {},
        label = {
            Text(
                text = hour,
                color = colorResource(R.color.solidGrey),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily(Font(R.font.gilroy_bold))
            )
        },
        shape = CircleShape,
        border = SuggestionChipDefaults.suggestionChipBorder(
            enabled = true,
            borderColor = colorResource(R.color.semiGrey),
            borderWidth = 1.dp
        )
    )
}
