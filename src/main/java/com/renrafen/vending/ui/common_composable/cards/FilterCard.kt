/*
 * Draws one selectable filter chip as a clickable Material card whose fill and text colours flip
 * on the caller's clickedCard flag. The card holds no selection state of its own, so the caller
 * must pass the new flag back after onClick for the look to change.
 */
package com.renrafen.vending.ui.common_composable.cards

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Card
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

/**
 * The Material Card overload that takes onClick is marked experimental, so this opt-in is needed
 * for it.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun FilterCard(
    filterName: String,
    clickedCard: Boolean,
    onClick: () -> Unit,
) {
    // The 5 dp rounding is applied only as a clip on the modifier; the Card's own shape parameter
    // is left at its default.
    val cardsShape = Modifier
        .clip(RoundedCornerShape(5.dp))
    val border = BorderStroke(2.dp, colorResource(id = R.color.colorPrimary))
    // Selected cards are filled solid with the primary colour; unselected ones get the same colour
    // at 7% opacity as a faint tint.
    val cardColor = if (clickedCard) colorResource(id = R.color.colorPrimary) else
        colorResource(id = R.color.colorPrimary).copy(alpha = 0.07f)

    Card(modifier = cardsShape,
        elevation = 0.dp,
        backgroundColor = cardColor,
        border = border,
        onClick = onClick
    ) {
        Row(
            modifier = Modifier.padding(5.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically) {
            // This font family is rebuilt on every recomposition of the row.
            val gilroy = FontFamily(
                Font(R.font.gilroy_bold)
            )
            // The text colour is the inverse of the fill: white on the solid selected fill,
            // primary on the pale unselected tint.
            val textColor =
                if (clickedCard) colorResource(id = R.color.white) else
                    colorResource(id = R.color.colorPrimary)
            Text(
                text = filterName,
                color = textColor,
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = gilroy
            )
        }
    }
}
