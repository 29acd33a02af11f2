/*
 * Draws a fixed two-part card for a bonus detail: a header with a large icon beside a headline
 * about a 50% discount on hot drinks, stacked over a white panel with a gift icon, a title and a
 * note that unused credits accumulate. The top composable only stacks the two cards and hands
 * their contents to the other two composables. Those take no parameters and read no state, so all
 * text, icons, colours and fonts come from hard-coded strings and resources.
 */
package com.renrafen.vending.ui.additional_services.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renrafen.vending.R

/**
 * Both cards fill the width. The lower card rounds only its bottom corners, so its square top sits
 * flush under the header.
 */
@Composable
fun WelfareServiceBonusDetailCumulableCard() {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Tinted header card
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(5.dp),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(R.color.colorPrimary).copy(alpha = 0.10f)
            )
        ) {
            // The header sits on the primary colour at 10% opacity, so the headline in full
            // primary colour stands out against a faint wash of the same hue.
            WelfareServiceBonusDetailCumulableCardMainLayout()
        }

        // White card with only the bottom corners rounded
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(bottomStart = 5.dp, bottomEnd = 5.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color.White
            )
        ) {
            WelfareServiceDetailMainLayoutBonusExplaination()
        }
    }
}

/**
 * Lays out the header's content with 20.dp padding on every side.
 */
@Composable
fun WelfareServiceBonusDetailCumulableCardMainLayout() {
    Column(
        modifier = Modifier.padding(
            all = 20.dp
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // A fixed 48.dp square icon. Its content description is a constant string rather than
            // text describing the image.
            Image(
                painter = painterResource(R.drawable.arg_coffee_big_icon),
                contentDescription = "cardImg",
                modifier = Modifier
                    .height(48.dp)
                    .width(48.dp)
            )
            // Keeps a 10.dp horizontal gap between icon and text. The same gap is used in the
            // lower card's title row.
            Spacer(modifier = Modifier.width(10.dp))
            // Has no maxLines or width limit, so a long headline wraps within the row width left
            // after the 48.dp icon and 10.dp spacer.
            Text(
                "Sconto del 50% su bevande calde",
                color = colorResource(R.color.colorPrimary),
                fontSize = 24.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily(Font(R.font.gilroy_bold))
            )
        }
    }
}

/**
 * Lays out the white panel's content with the same 20.dp padding as the header: a small
 * icon-and-title row above one line of body text.
 */
@Composable
fun WelfareServiceDetailMainLayoutBonusExplaination() {
    Column(
        modifier = Modifier.padding(
            all = 20.dp
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The 20.dp icon is less than half the header icon's size, marking this as a secondary
            // heading.
            Image(
                painter = painterResource(R.drawable.arg_option_gift),
                contentDescription = "cardImg",
                modifier = Modifier
                    .height(20.dp)
                    .width(20.dp)
            )
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                "Credito cumulabili",
                color = colorResource(R.color.colorPrimary),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily(Font(R.font.gilroy_bold))
            )
        }
        // Adds 10.dp of vertical space between the title row and the body text.
        Spacer(modifier = Modifier.height(10.dp))
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Uses black text at regular weight and 14.sp, so it reads as body copy beneath the
            // 16.sp semibold title in primary colour.
            Text("Ricordati che le tue erogazioni sono cumulabili se non utilizzate!",
                color = colorResource(R.color.black),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily(Font(R.font.gilroy_regular))
            )
        }
    }
}
