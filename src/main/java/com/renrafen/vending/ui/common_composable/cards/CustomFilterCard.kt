/*
 * Draws a tappable filter chip whose colors come from the optional color integer, or from the
 * app's primary color resource when it is null. A selected chip is filled with that color and
 * shows white text. An unselected chip uses the same color at 7% opacity for its background and at
 * full strength for its text. The 2dp border always uses the full color, and taps go straight to
 * the caller's onClick.
 */
package com.renrafen.vending.ui.common_composable.cards

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renrafen.vending.R

/**
 * The opt-in is needed because the Material Card overload that takes onClick is marked
 * experimental.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CustomFilterCard(
    filterName: String,
    clickedCard: Boolean,
    onClick: () -> Unit,
    color: Int?
) {
    Card(
        onClick = { onClick() },
        modifier = Modifier.clip(RoundedCornerShape(5.dp)),
        backgroundColor = if(clickedCard) {
            // Color(Int) reads the integer as packed ARGB, so the caller must include the alpha
            // byte or the chip comes out transparent.
            if(color==null) colorResource(R.color.colorPrimary) else Color(color)
        } else {
            // copy sets alpha to 0.07 outright rather than scaling the color's own alpha.
            if(color==null) colorResource(R.color.colorPrimary).copy(
                alpha = 0.07f
            ) else Color(color).copy(alpha = 0.07f)
        },
        elevation = 0.dp,
        border = BorderStroke(2.dp, if(color==null) colorResource(R.color.colorPrimary) else Color(color)),
        ) {
        Row(
            modifier = Modifier.padding(5.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            Text(
                text = filterName,
                color = if(clickedCard) colorResource(R.color.white) else {
                    if(color==null) colorResource(R.color.colorPrimary) else Color(color)
                },
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily(
                    Font(R.font.gilroy_bold)
                )
            )
        }
    }
}
