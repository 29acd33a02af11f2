/*
 * Shows one support request detail as a white card with rounded corners, holding a title line
 * above a grey subtitle line. When a status is given, StatusRow draws the title beside a round dot
 * whose colour comes from SupportHistoryManager. In that case an empty or missing subtitle is
 * replaced by a fixed label picked from the status. With no status, the title is plain text and a
 * missing subtitle shows as empty text.
 */
package com.renrafen.vending.ui.support_requests_history.detail.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renrafen.vending.R
import com.renrafen.vending.ui.support_requests_history.SupportHistoryManager

@Composable
fun DetailCard(title: String, subtitle : String?, status : String?) {
    // Clip comes before background, so the white fill follows the 5dp rounded corners instead of
    // drawing a square.
    Box(modifier = Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(5.dp))
        .background(colorResource(id = R.color.white))) {
        Column(
            modifier = Modifier
                .padding(20.dp)
        ) {
            // A null status gives a plain title with no dot; any non-null string, even an unknown
            // one, goes through StatusRow.
            if (status!=null) {
                StatusRow(title, status)
            }else{
                Text(
                    text = title,
                    color = colorResource(id = R.color.colorPrimary),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily(Font(R.font.gilroy_semi_bold))
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
            // Example: subtitle null and status "OK" gives "" from orEmpty, so ifEmpty runs and
            // the refund label is shown; a non-empty subtitle is shown as it is and the status is
            // ignored.
            Text(
                text= subtitle.orEmpty().ifEmpty {

                    if (status!=null)   setUpStatusTextBasedOnState(status)
                    else ""
                },
                color = colorResource(id = R.color.solidGrey),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily(Font(R.font.gilroy_regular))
            )
        }
    }
}


@Composable
fun StatusRow(title: String, status: String){
    // The row aligns children to the bottom, but the dot overrides this with CenterVertically.
    Row(verticalAlignment = Alignment.Bottom) {
        Text(
            text = title,
            color = colorResource(id = R.color.colorPrimary),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = FontFamily(Font(R.font.gilroy_semi_bold))
        )
        Spacer(modifier = Modifier
            .width(8.dp))
        // Status dot coloured by report state
        Box(
            modifier = Modifier
                .height(16.dp)
                .width(16.dp)
                .clip(CircleShape)
                .background(colorResource(id = SupportHistoryManager.getChipColorTextBasedOnReportStatus(status)))
                .align(Alignment.CenterVertically)
        )
    }
}

private fun setUpColorBasedOnState(status: String): Int {
    return when(status){
        "OPENED" -> R.color.yellow
        "OK" -> R.color.green_success
        "CONTACT_OPERATOR" -> R.color.red_error
        else -> 0
    }
}

/**
 * Only the exact codes "OPENED", "OK" and "CONTACT_OPERATOR" match, so a different case such as
 * "ok" returns "" and the subtitle line stays blank.
 */
private fun setUpStatusTextBasedOnState(status: String) : String{
    return when(status){
        "OPENED" -> "In lavorazione"
        "OK" -> "Rimborso effettuato"
        "CONTACT_OPERATOR" -> "Risulta necessario contattare un operatore"
        else -> ""
    }
}
