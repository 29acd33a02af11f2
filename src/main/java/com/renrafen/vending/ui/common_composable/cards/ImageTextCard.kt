/*
 * Draws a clickable Material card with a 24dp icon on the left and a title above a subtitle on the
 * right. The caller picks the title's font and color through resource ids. The subtitle always
 * uses the dark gray color resource and the gilroy_regular font.
 */
package com.renrafen.vending.ui.common_composable.cards

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
 * The font, titleColor and image arguments are Android resource ids. They are resolved through
 * Font, colorResource and painterResource, so they must point to a font, a color and a drawable.
 * The enabled flag goes to Card, which ignores clicks while it is false.
 */
@Composable
@ExperimentalMaterialApi
fun ImageTextCard(
    onClick: () -> Unit,
    title: String,
    subtitle: String,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    font: Int,
    titleColor: Int,
    image: Int
) {

    val elevation = 4.dp
    // Caller modifiers run before the 5dp rounded clip, so any size or padding they set applies to
    // the clipped card.
    Card(
        onClick = onClick,
        modifier = modifier.clip(RoundedCornerShape(5.dp)),
        enabled = enabled,
        elevation = elevation
    ) {
        Row(
            Modifier
                .alpha(GraphicsUtil.setAlphaIfEnabled(true))
                .padding(20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The 0.1 and 0.9 weights share the width left after the Row padding and the fixed
            // spacer. On a 340dp card, 20dp padding on each side leaves 300dp, and the 10dp spacer
            // leaves 290dp. That gives a 29dp icon column and a 261dp text column.
            Column(
                modifier = Modifier.weight(0.1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The 24dp icon is centred inside its weighted column, not against the whole card.
                Image(
                    painter = painterResource(image),
                    contentDescription = "",
                    modifier = Modifier
                        .width(24.dp)
                        .height(24.dp)
                        .align(
                            //grazie ad align, che fa da parametro "addizionale"
                            //otteniamo che il CenterHorizontally rimanga all'interno di questa colonna
                            Alignment.CenterHorizontally
                        ),
                )
            }
            Spacer(modifier = Modifier.width(10.dp))
            Column(
                modifier = Modifier.weight(0.9f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The title is set at 16sp, above the 14sp subtitle, with a 10dp gap between them.
                Text(
                    text = title,
                    color = colorResource(titleColor),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily(Font(font))
                )
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = subtitle,
                    color = colorResource(R.color.darkGray),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily(Font(R.font.gilroy_regular))
                )
            }
        }
    }
}
