/*
 * Lays out one row of four children: a centred icon column, a fixed spacer, a text column and an
 * arrow column. The two last columns share by weight whatever width the 20dp row padding, the icon
 * and the spacer leave. The text column keeps the row's Top alignment, so the title starts at the
 * top edge while the icon and arrow centre on the row's height. Resources are read through
 * stringResource, colorResource and painterResource, so the card follows the current
 * configuration's values.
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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renrafen.vending.R

/**
 * Card content for the support history entry: a fixed 55dp icon, the title and subtitle text, and
 * a trailing arrow. It takes no parameters, so every use shows the same resources.
 */
val supportHistoryCardContent: @Composable () -> Unit = {
    Row (
        modifier = Modifier.padding(20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Align overrides the row's Top alignment for this child, so the icon stays vertically
        // centred when the text wraps to more lines.
        Column (
            modifier = Modifier.align(Alignment.CenterVertically),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            // An empty contentDescription marks the image as decorative for accessibility
            // services, as does the arrow's.
            Image(painter = painterResource(id = R.drawable.mp_segnala_segn_aperte),
                contentDescription = "",
                modifier = Modifier
                    .width(55.dp)
                    .height(55.dp))
        }
        // The 10dp gap counts with the 55dp icon as fixed width, which is the 65dp subtracted
        // before the weights share the rest.
        Spacer(Modifier.width(10.dp))
        // Long text wraps inside this column's share instead of pushing the arrow off the row.
        Column (
            modifier = Modifier.weight(0.85f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ){
            // The weight comes from the bold font file, while fontWeight stays Normal.
            Text(text = stringResource(id = R.string.support_history_card_title), color = colorResource(id = R.color.colorPrimaryDark), fontSize = 16.sp, fontWeight = FontWeight.Normal, fontFamily = FontFamily(Font(R.font.gilroy_bold)))
            // Separates the title from the subtitle by a fixed 5dp, whatever the text lengths.
            Spacer(Modifier.height(5.dp))
            // Same size and weight as the title; only the colour and the regular font file set it
            // apart.
            Text(text = stringResource(id = R.string.support_history_card_subtitle), color = colorResource(id = R.color.darkGray), fontSize = 16.sp, fontWeight = FontWeight.Normal, fontFamily = FontFamily(Font(R.font.gilroy_regular)))
        }
        // Weights 0.85 and 0.15 split only the width left after the fixed icon column and the 10dp
        // spacer. For example, 300dp of content width minus 65dp leaves 235dp, so the text gets
        // about 200dp and the arrow about 35dp.
        Column (
            modifier = Modifier
                .weight(0.15f)
                .align(Alignment.CenterVertically),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End
        ){
            // The arrow keeps a fixed 16 by 20dp size inside its weighted column, and End
            // alignment pushes it to the row's right edge.
            Image(painter = painterResource(id = R.drawable.arg_arrow_go_left_gray),
                contentDescription = "",
                modifier = Modifier
                    .width(16.dp)
                    .height(20.dp))
        }
    }
}
