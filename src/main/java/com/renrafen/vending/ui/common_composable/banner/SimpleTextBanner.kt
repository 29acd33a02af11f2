/*
 * Draws a tappable, raised banner card that shows one line of text beside a small arrow image. The
 * caller supplies the click handler, the text, an enabled flag and a font resource id. The enabled
 * flag both decides whether the card accepts clicks and sets the alpha of the card's content
 * through GraphicsUtil.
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
 * The font parameter is a font resource id, wrapped into a one-font FontFamily for the text. The
 * caller's modifier is applied first, and then the fixed height and the rounded clip are added.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SimpleTextBanner(
    onClick:()->Unit,
    text:String,
    enabled:Boolean,
    modifier: Modifier= Modifier,
    font:Int
) {

    // The enabled flag is handed to Card, so when it is false the card does not invoke onClick.
    Card(
        onClick = {
            onClick()
        }, modifier = modifier
            .height(50.dp)
            .clip(RoundedCornerShape(5.dp)),
        enabled = enabled,
        elevation = 4.dp,
    ) {
        // Alpha is applied to this row only, so the card surface and its elevation keep their look
        // while the text and arrow take whatever alpha GraphicsUtil returns.
        Row(
            modifier = Modifier
                .padding(start = 10.dp, end = 10.dp)
                .fillMaxHeight()
                .alpha(GraphicsUtil.setAlphaIfEnabled(enabled)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // The 0.9 and 0.1 weights split the width left after the 10dp side padding. For
            // example, a 320dp card leaves 300dp, giving 270dp to the text and 30dp to the arrow.
            Column(
                modifier = Modifier.weight(0.9f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start

            ) {
                Text(
                    text = text,
                    color = colorResource(id = R.color.darkGray),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily(Font(font)),
                )
            }
            // The column itself aligns to Start, but the image's own align modifier overrides that
            // and centres the arrow in its slot.
            Column(
                modifier = Modifier.weight(0.1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The arrow has a fixed size of 16 by 20dp, and its empty content description
                // gives it no spoken label.
                Image(
                    painter = painterResource(id = R.drawable.arg_arrow_go_left_gray),
                    contentDescription = "",
                    modifier = Modifier
                        .width(16.dp)
                        .height(20.dp)
                        .align(Alignment.CenterHorizontally)
                        .weight(0.1f),
                )
            }

        }
    }
}
