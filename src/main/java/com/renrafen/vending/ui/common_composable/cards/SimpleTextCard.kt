/*
 * Renders a tappable Material card that shows a title above a subtitle. The caller styles only the
 * title, passing its font and color as resource IDs, while the subtitle always uses a fixed color
 * and font. Taps are passed to onClick through the card.
 */
package com.renrafen.vending.ui.common_composable.cards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renrafen.vending.R
import com.renrafen.vending.ui.common_composable.graphics_util.GraphicsUtil

/**
 * font must be a font resource ID and titleColor a color resource ID, not ready-made values; an
 * unknown ID makes the resource lookup throw while composing.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SimpleTextCard(
    onClick: () -> Unit,
    title: String,
    subtitle: String,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    font: Int,
    titleColor: Int
) {
    // When enabled is false, the Material Card ignores taps, so onClick never fires. The clip
    // keeps the card's content and touch ripple inside the 5dp rounded corners.
    Card(
        modifier = modifier
            .clip(shape = RoundedCornerShape(5.dp)),
        elevation = 4.dp,
        onClick = { onClick() },
        enabled = enabled,


        ) {
        // The 20dp padding sits inside the card, so the whole padded area stays clickable.
        Row(
            Modifier
                .alpha(GraphicsUtil.setAlphaIfEnabled(true))
                .padding(20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The title is the only text that follows the font and titleColor parameters.
                Text(
                    text = title,
                    color = colorResource(id = titleColor),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily(Font(font))
                )
                // A fixed 10dp gap separates the title from the subtitle.
                Spacer(modifier = Modifier.height(10.dp))
                // The subtitle's darkGray color and gilroy_regular font are hard-coded, so
                // changing the card's parameters never restyles this line.
                Text(
                    text = subtitle,
                    color = colorResource(id = R.color.darkGray),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily(Font(R.font.gilroy_regular))
                )
            }
        }
    }
}
