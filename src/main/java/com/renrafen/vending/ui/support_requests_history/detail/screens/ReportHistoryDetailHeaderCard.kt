/*
 * Lays out a full-width white card with 5 dp rounded corners. The card holds the report name and,
 * 10 dp below it, the date. Both strings are shown exactly as given, so formatting the date is the
 * caller's job.
 */
package com.renrafen.vending.ui.support_requests_history.detail.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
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
 * First card of a support request's detail: the report's name and the date it was sent.
 */
@Composable
fun ReportHistoryDetailHeaderCard(ticketName: String, date: String) {
    // clip comes before background, so the white fill is drawn inside the rounded shape. In the
    // reverse order the corners would be square.
    Box(modifier = Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(5.dp))
        .background(colorResource(id = R.color.white))) {
        // The padding sits inside the clipped box, so both texts stay 20 dp from every edge of the
        // card.
        Column(modifier = Modifier.padding(20.dp)) {
            Text(
                text = ticketName,
                color = colorResource(id = R.color.colorPrimary),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily(Font(R.font.gilroy_bold))
            )
            Spacer(modifier = Modifier.height(10.dp))
            // The date is smaller (14 sp), grey and in the regular font, which sets it apart from
            // the bold title above.
            Text(
                text = date,
                color = colorResource(id = R.color.solidGrey),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily(Font(R.font.gilroy_regular))
            )
        }
    }
}
