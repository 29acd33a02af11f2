/*
 * Draws a tappable banner as a Material card 50dp high with 5dp rounded corners, holding a row of
 * a caller-chosen icon, a text label and a fixed gray arrow. The enabled flag goes to the Card,
 * which decides whether taps reach onClick. The same flag also goes to
 * GraphicsUtil.setAlphaIfEnabled, whose result sets the alpha of the row's contents.
 */
package com.renrafen.vending.ui.common_composable.banner

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renrafen.vending.R
import com.renrafen.vending.ui.common_composable.graphics_util.GraphicsUtil

/**
 * The image parameter is a drawable resource id, passed straight to painterResource for the
 * leading icon; the trailing arrow does not use it.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun IconTextBanner(
    onClick: () -> Unit,
    text: String,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    image: Int,
) {
    // The clip comes after height, so the rounded 5dp shape is applied to the full 50dp-high card.
    Card(
        onClick = { onClick() },
        modifier = modifier
            .height(50.dp)
            .clip(RoundedCornerShape(5.dp)),
        enabled = enabled,
        elevation = 4.dp,
    ) {
        // The padding is 10dp on the left and right and zero above and below, and fillMaxHeight
        // stretches the row to the card's full 50dp height.
        Row(
            modifier = Modifier
                .padding(10.dp, 0.dp, 10.dp, 0.dp)
                .fillMaxHeight()
                .alpha(GraphicsUtil.setAlphaIfEnabled(enabled)),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weights 0.15, 0.7 and 0.15 add up to 1. On a 300dp-wide card, that leaves 280dp
            // after padding, split as 42dp, 196dp and 42dp.
            Column(modifier = Modifier.weight(0.15f)) {
                Image(
                    painter = painterResource(image),
                    contentDescription = "",
                    modifier = Modifier
                        .width(24.dp)
                        .height(24.dp)
                        .align(Alignment.CenterHorizontally)
                )
            }
            // The start padding sits inside the weighted column, so it moves the label 10dp away
            // from the icon column without changing the column's share of the width.
            Column(modifier = Modifier
                .weight(0.7f)
                .padding(start = 10.dp)) {
                Text(
                    text = text,
                    color = colorResource(id = R.color.darkGray),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily(Font(R.font.gilroy_bold))
                )
            }
            // The arrow is always the same 16 by 20dp drawable, centred in its column.
            Column(modifier = Modifier.weight(0.15f)) {
                Image(
                    painter = painterResource(R.drawable.arg_arrow_go_left_gray),
                    contentDescription = "",
                    modifier = Modifier
                        .width(16.dp)
                        .height(20.dp)
                        .align(Alignment.CenterHorizontally)
                )
            }
        }
    }
}
