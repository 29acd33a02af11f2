/*
 * Draws a clickable card with a title and subtitle stacked on the left and an arrow icon on the
 * right. The single `enabled` flag does two jobs: it goes to `Card` to gate clicks, and it goes to
 * `GraphicsUtil.setAlphaIfEnabled` to set the alpha of the content.
 */
package com.renrafen.vending.ui.common_composable.banner

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Card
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
 * Clickable banner card showing a title, a subtitle and a trailing arrow.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun TextBannerWithSubtitle(
    onClick: () -> Unit,
    title: String,
    subtitle: String,
    enabled: Boolean,
    modifier: Modifier = Modifier,
) {

    // `enabled` is passed by position as `Card`'s third parameter. The caller's modifier runs
    // before the 5dp rounded clip.
    Card(
        onClick = onClick,
        modifier = modifier
            .clip(RoundedCornerShape(5.dp)),
        enabled,
        elevation = 4.dp
    ) {
        // Alpha is set on the inner `Row`, not on the `Card`, so only the content fades while the
        // card surface and its elevation keep full opacity.
        Row(
            modifier = Modifier
                .alpha(GraphicsUtil.setAlphaIfEnabled(enabled))
                .padding(20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The 0.9/0.1 weights split the space left after 20dp padding on each side, so a 360dp
            // card gives 320dp, with 288dp for text and 32dp for the arrow.
            Column(
                modifier = Modifier
                    .weight(0.9f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The bold look comes from the `gilroy_bold` font file, not from `fontWeight`,
                // which stays `Normal`.
                Text(
                    text = title,
                    color = colorResource(R.color.colorPrimary),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily(Font(R.font.gilroy_bold)),
                )
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = subtitle,
                    color = colorResource(R.color.darkGray),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily(Font(R.font.gilroy_regular)),
                )
            }
            // `align(CenterVertically)` overrides the row's `Top` alignment for this column only,
            // so the arrow centres against the combined height of the title and subtitle.
            Column(
                modifier = Modifier
                    .weight(0.1f)
                    .align(Alignment.CenterVertically),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End
            ) {
                // Fixed 16x20dp size, pushed to the right edge of its slot by `Alignment.End`.
                Image(
                    painter = painterResource(R.drawable.arg_arrow_go_left_gray),
                    contentDescription = "",
                    modifier = Modifier
                        .width(16.dp)
                        .height(20.dp)
                )
            }

        }
    }
}
