/*
 * Draws a full-width card with a thin rounded grey border: a fixed heading from string resources,
 * a 10dp gap, then the message text passed in by the caller.
 */
package com.renrafen.vending.ui.support_requests_history.detail.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renrafen.vending.R

/**
 * The message is shown exactly as given; an empty string still draws the heading and the gap, with
 * an empty text line below them.
 */
@Composable
fun SuccessOutcomeReportCard (message: String) {



    // The clip and the border both use a 5dp rounded shape, so the background is cut to the same
    // corners the border outlines; Dp.Hairline asks for the thinnest line the display can draw.
    Box(
        // modifier contiene un Modifier da applicare
        // al Box, nello specifico usiamo Modifier.fillMaxWidth()
        // in modo che occupi tutta la larghezza della schermata
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(5.dp))
            .border(
                width = Dp.Hairline,
                color = colorResource(id = R.color.semiGrey),
                shape = RoundedCornerShape(5.dp)
            )
            .background(
                color = colorResource(id = R.color.transparent)
            ),

        // alignment è un allineamento di default applicato ai child
        // del Box, a meno che uno stesso child non esponga un suo allineamento
        contentAlignment = Alignment.TopStart,
    ) {
        // The 20dp padding applies on all four sides inside the border, so the text starts 20dp in
        // from each edge of the card.
        Column(
            modifier = Modifier
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The heading pairs FontWeight.SemiBold with the semi-bold font file, and its colour
            // comes from colorPrimary.
            Text(
                text = stringResource(R.string.in_response_to_report),
                color = colorResource(id = R.color.colorPrimary),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily(Font(R.font.gilroy_semi_bold))
            )

            Spacer(Modifier.height(10.dp)) //Spaziatore

            // Both texts are 16sp; only the weight, the font file and the colour set the message
            // apart from the heading.
            Text(
                text = message,
                color = colorResource(id = R.color.solidGrey),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily(Font(R.font.gilroy_regular))
            )

        }
    }
}
