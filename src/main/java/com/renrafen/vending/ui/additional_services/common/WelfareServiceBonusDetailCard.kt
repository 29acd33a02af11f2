/*
 * Shows the detail of one welfare profile as two stacked cards built from a single
 * WelfareServiceProfileDetailResponse. WelfareServiceBonusDetailCard is the entry point. It draws
 * a tinted top card through WelfareServiceBonusDetailMainLayout and, only when the response has a
 * detail text, a white bottom card through WelfareServiceDetailMainLayoutCumulativeExplanation.
 * The top card shows the profile icon and name. When both amounts are present, it also shows the
 * remaining and total amounts to two decimals, followed by the caller's symbol. Nothing is
 * remembered between recompositions, so each pass rebuilds both cards from the response passed in.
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
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.renrafen.vending.R
import com.renrafen.vending.model.dto.WelfareServiceProfileDetailResponse

/**
 * Entry composable. The symbol is appended directly after the total amount with no separator, so
 * any spacing must be part of the symbol string itself.
 */
@Composable
fun WelfareServiceBonusDetailCard(response: WelfareServiceProfileDetailResponse,symbol: String) {

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // An expired profile dims only this top card to half opacity, while the bottom explanation
        // card stays fully opaque. Only the top corners are rounded so that the pair reads as one
        // card. When there is no detail text, this card's bottom corners stay square.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .alpha(if (response.expired) 0.5f else 1f)
            ,
            shape = RoundedCornerShape(topEnd = 5.dp, topStart = 5.dp),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(id = R.color.colorPrimary).copy(alpha = .1f)
            )
        ) {

            WelfareServiceBonusDetailMainLayout(response = response,symbol)

        }

        // This null check is what lets the explanation layout use !! on the detail text. It is the
        // only call site of that private function.
        if (response.welfareProfileDetail != null) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(bottomEnd = 5.dp, bottomStart = 5.dp),
                colors = CardDefaults.cardColors(
                    containerColor = Color.White,
                )
            ) {
                WelfareServiceDetailMainLayoutCumulativeExplanation(response = response)
            }
        }
    }

}


/**
 * The opt-in is required by GlideImage, which loads the icon from the response URL.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun WelfareServiceBonusDetailMainLayout(response: WelfareServiceProfileDetailResponse,symbol: String) {


    Column(
        modifier = Modifier
            .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start

    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            GlideImage(
                model = response.welfareIconUrl,
                contentDescription = "cardImg",
                modifier = Modifier
                    .height(48.dp)
                    .width(48.dp)
            )

            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = response.welfareProfileName,
                color = colorResource(id = R.color.colorPrimary),
                fontSize = 24.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily(Font(R.font.gilroy_bold)),
            )
        }
        // The label row appears only for profiles whose type is not CUSTOM_PRICE and only when
        // both amounts are present. The amount row below has no type check, so a CUSTOM_PRICE
        // profile with amounts shows the figures without this label.
        if (response.welfareType != "CUSTOM_PRICE" && response.welfareProfileRemainingQuantity!=null && response.welfareProfileRemainingQuantity.welfareProfileTotalAmount!=null && response.welfareProfileRemainingQuantity.welfareProfileRemainingAmount!=null) {
            Spacer(modifier = Modifier.height(10.dp))
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(id = R.string.welfare_service_details_you_still_have),
                    color = colorResource(id = R.color.colorPrimaryDark),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily(Font(R.font.gilroy_regular)),
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
        }
        // Repeats the null checks from the label row so the two amounts can be read as non-null
        // Strings. If either amount is null, nothing below is drawn.
        if (response.welfareProfileRemainingQuantity!=null && response.welfareProfileRemainingQuantity.welfareProfileTotalAmount!=null && response.welfareProfileRemainingQuantity.welfareProfileRemainingAmount!=null) {
            val welfareProfileRemainingAmount: String =
                response.welfareProfileRemainingQuantity.welfareProfileRemainingAmount
            val welfareProfileTotalAmount: String =
                response.welfareProfileRemainingQuantity.welfareProfileTotalAmount
            //Convert string in float
            val ris: Float = welfareProfileRemainingAmount.toFloat()
            val risTotalAmount: Float = welfareProfileTotalAmount.toFloat()


            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // Formatta il numero per avere sempre 2 decimali
                val residuo = "%.2f".format(ris)
                val totale = "%.2f".format(risTotalAmount)
                // For example, remaining "12.5", total "50" and symbol "€" produce "12.50/50.00€",
                // with remaining always placed before total.
                val amountString = "$residuo/$totale${symbol}"


                Text(
                    text = amountString,
                    color = colorResource(id = R.color.colorPrimaryDark),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily(Font(R.font.gilroy_bold)),
                )
                Spacer(modifier = Modifier.width(10.dp))


                // Sits to the right of the amount in the same row, vertically centered with it,
                // after a 10 dp gap.
                Text(
                    text = stringResource(id = R.string.welfare_service_details_available_text),
                    color = colorResource(id = R.color.colorPrimaryDark),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily(Font(R.font.gilroy_bold)),
                    textAlign = TextAlign.Start,
                )


            }
        }
    }

}


/**
 * Draws a tinted info icon with a heading, then the raw detail text in black below it. The caller
 * must ensure that welfareProfileDetail is non-null.
 */
@Composable
private fun WelfareServiceDetailMainLayoutCumulativeExplanation(response: WelfareServiceProfileDetailResponse){
    Column(
        modifier = Modifier
            .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start

    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The tint replaces the drawable's own colors with the primary color.
            Image(
                painter = painterResource(id = R.drawable.mp_info_light),
                contentDescription = "cardImg",
                modifier = Modifier
                    .height(20.dp)
                    .width(20.dp),
                colorFilter = ColorFilter.tint(color = colorResource(id = R.color.colorPrimary))
            )
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = stringResource(id = R.string.welfare_service_details_cumulative_credit_text),
                color = colorResource(id = R.color.colorPrimary),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily(Font(R.font.gilroy_bold)),
            )
        }
        Spacer(modifier = Modifier.height(10.dp))
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The !! throws if the detail is null. The value is non-null here because the card
            // that calls this layout is drawn only when the detail exists.
            Text(
                text = response.welfareProfileDetail!!,
                color = colorResource(id = R.color.black),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily(Font(R.font.gilroy_regular)),
            )
        }
    }
}
