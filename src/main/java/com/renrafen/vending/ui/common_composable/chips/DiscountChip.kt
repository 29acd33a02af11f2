/*
 * Draws a 24.dp-high Material chip that shows a discount as a negative percentage in green text on
 * a translucent green background. Its click handler is empty, so the chip only acts as a label.
 */
package com.renrafen.vending.ui.common_composable.chips

import androidx.compose.foundation.layout.height
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Chip
import androidx.compose.material.ChipDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renrafen.vending.R

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun DiscountChip(discount: String, modifier: Modifier = Modifier) {
    // The empty onClick makes taps do nothing. The 24.dp height is chained after whatever the
    // caller's modifier already holds.
    Chip(
        onClick = {},
        modifier = modifier.height(24.dp),
        colors = ChipDefaults.chipColors(
            backgroundColor = colorResource(R.color.greenTransparent),
        )
    ) {
        // Builds the label as "-" + discount + "%", so "15" shows as "-15%". Callers must pass the
        // bare number, because "15%" would show as "-15%%".
        Text(
            text = "-$discount%",
            color = colorResource(id = R.color.green_success),
            fontSize = 13.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily(Font(R.font.gilroy_semi_bold))
        )
    }
}
