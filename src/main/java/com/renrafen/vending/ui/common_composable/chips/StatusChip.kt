/*
 * Draws the same fixed-height, non-clickable chip as the discount chip, but the caller picks the
 * background color, text color and text. Both colors arrive as resource IDs and are resolved with
 * colorResource inside the composable.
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

/**
 * backgroundChipColor and textChipColor must be color resource IDs such as R.color entries, not
 * ARGB Color ints, because both are passed to colorResource.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun StatusChip(
    backgroundChipColor: Int,
    textChipColor: Int,
    text: String,
    modifier: Modifier = Modifier
) {
    Chip(
        onClick = {},
        modifier = modifier.height(24.dp),
        colors = ChipDefaults.chipColors(
            backgroundColor = colorResource(id = backgroundChipColor),
        )
    ) {
        // The text is shown exactly as given, with no prefix or suffix. It uses the same 13.sp
        // semi-bold font as the discount chip.
        Text(
            text = text,
            color = colorResource(id = textChipColor),
            fontSize = 13.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily(Font(R.font.gilroy_semi_bold))
        )
    }
}
