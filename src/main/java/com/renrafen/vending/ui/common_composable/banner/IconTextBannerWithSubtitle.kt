/*
 * Draws a clickable card banner with a leading 24dp icon, a title over a subtitle, and a trailing
 * arrow at the right edge. The `enabled` flag does two things: the Card ignores clicks, and the
 * content row is faded by an alpha that GraphicsUtil.setAlphaIfEnabled derives from the flag.
 */
package com.renrafen.vending.ui.common_composable.banner

import androidx.annotation.DrawableRes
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
 * The opt-in is required because the Material Card overload that takes onClick is marked
 * ExperimentalMaterialApi.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun IconTextBannerWithSubtitle(
    onClick: () -> Unit,
    title: String,
    subtitle: String,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    @DrawableRes image: Int
) {
    // The card is clipped to 5dp rounded corners; when enabled is false the Card does not invoke
    // onClick.
    Card(
        onClick = { onClick() },
        modifier = modifier
            .clip(RoundedCornerShape(5.dp)),
        enabled = enabled,
        elevation = 4.dp
    ) {
        // Alpha is applied to the inner row rather than the Card, so only the icon, texts and
        // arrow fade while the card surface and elevation stay unchanged.
        Row(
            modifier = Modifier
                .alpha(GraphicsUtil.setAlphaIfEnabled(enabled))
                .padding(20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The icon is forced to 24x24dp whatever the drawable's own size.
                Image(
                    painter = painterResource(image),
                    contentDescription = "",
                    Modifier.width(24.dp).height(24.dp)
                )
            }
            Spacer(modifier = Modifier.width(10.dp))
            // After the fixed 24dp icon and 10dp spacer, the remaining width is split 85:15
            // between text and arrow; for example, 200dp left over gives 170dp for text and 30dp
            // for the arrow.
            Column(
                modifier = Modifier.weight(0.85f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = title,
                    color = colorResource(id = R.color.colorPrimary),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily(Font(R.font.gilroy_bold))
                )
                // A 10dp gap separates title from subtitle.
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = subtitle,
                    color = colorResource(id = R.color.darkGray),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily(Font(R.font.gilroy_regular))
                )
            }
            // Unlike the top-aligned columns, the arrow column is centered vertically in the row,
            // and End alignment pins the arrow to the right edge of its 15% slot.
            Column(
                modifier = Modifier
                    .weight(0.15f)
                    .align(Alignment.CenterVertically),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End,
            ) {
                Image(
                    painter = painterResource(R.drawable.arg_arrow_go_left_gray),
                    contentDescription = "",
                    modifier = Modifier.width(16.dp).height(20.dp)
                )
            }
        }
    }
}
