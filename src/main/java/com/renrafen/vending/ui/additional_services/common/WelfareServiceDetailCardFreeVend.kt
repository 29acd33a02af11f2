/*
 * Renders one welfare service profile as a two-part card for the free-vend flow. The outer
 * composable stacks a tinted top card above an optional white bottom card, and passes the same
 * response to both inner layouts. The top card shows the service icon, the name and, when known,
 * how many products remain. The bottom card is composed only when welfareProfileDetail is
 * non-null, and the explanation layout relies on that guard when it reads the field. Its rounded
 * corners are split so the two cards join into one block with rounded outer corners.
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
 * Entry composable that picks which parts to show from the response. The expired flag only dims
 * the top card; the bottom card keeps full opacity.
 */
@Composable
fun WelfareServiceDetailCardFreeVend(response : WelfareServiceProfileDetailResponse) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Only the top corners are rounded, so the bottom card fits flush underneath. When there
        // is no detail text, this card's bottom edge stays square. An expired profile draws at
        // alpha 0.5, otherwise 1.0.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .alpha(if (response.expired) 0.5f else 1.0f),
            shape = RoundedCornerShape(topStart = 5.dp, topEnd = 5.dp, bottomEnd = 0.dp, bottomStart = 0.dp),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(id = R.color.colorPrimary).copy(alpha = 0.1f)
            )
        ) {
            WelfareServiceDetailMainLayoutFreeVend(response = response)
        }

        // This check is what makes the non-null assertion in the explanation layout hold, so any
        // other caller of that layout needs the same check.
        if (response.welfareProfileDetail != null) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = 5.dp, bottomStart = 5.dp),
                colors = CardDefaults.cardColors(
                    containerColor = Color.White
                )
            ) {
                WelfareServiceDetailMainLayoutFreeVendExplaination(response = response)
            }
        }
    }
}

/**
 * The opt-in is needed because GlideImage is marked as an experimental Glide Compose API.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun WelfareServiceDetailMainLayoutFreeVend(response : WelfareServiceProfileDetailResponse) {
    Column(
        modifier = Modifier
            .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            // Glide loads the icon from welfareIconUrl into a fixed 48 by 48 dp box, so the row
            // height does not depend on the image's own size.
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
                fontFamily = FontFamily(Font(R.font.gilroy_bold))
            )
        }

        Spacer(modifier = Modifier.height(10.dp))
        // The quantity block, including its heading, is shown only when the nested object and both
        // of its amounts are present. If any one of the three is null, nothing below the icon row
        // is drawn except the spacer above.
        if (response.welfareProfileRemainingQuantity != null && response.welfareProfileRemainingQuantity.welfareProfileTotalAmount != null && response.welfareProfileRemainingQuantity.welfareProfileRemainingAmount != null) {
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                Text(
                    text = stringResource(R.string.welfare_service_details_you_still_have),
                    color = colorResource(id = R.color.colorPrimaryDark),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily(Font(R.font.gilroy_regular))
                )
            }

            Spacer(modifier = Modifier.height(10.dp))

            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                // The remaining amount comes first and the total second. For example, remaining 3
                // and total 10 render as "3/10", followed by the products-available label.
                Text(
                    text = "${response.welfareProfileRemainingQuantity.welfareProfileRemainingAmount}/${response.welfareProfileRemainingQuantity.welfareProfileTotalAmount}",
                    color = colorResource(id = R.color.colorPrimaryDark),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily(Font(R.font.gilroy_bold))
                )

                Spacer(modifier = Modifier.width(10.dp))

                Text(
                    text = stringResource(R.string.welfare_service_details_products_available_text),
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
 * Draws the bottom card's content: an info heading followed by the profile's detail text. The
 * caller must pass a response whose welfareProfileDetail is non-null.
 */
@Composable
fun WelfareServiceDetailMainLayoutFreeVendExplaination(response : WelfareServiceProfileDetailResponse) {
    Column(
        modifier = Modifier
            .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
            // The info drawable is tinted with the primary color, so it matches the heading text
            // beside it whatever colors the drawable itself contains.
            Image(painter = painterResource(id = R.drawable.mp_info_light), contentDescription = "cardImg",
                modifier = Modifier
                    .height(20.dp)
                    .width(20.dp),
                colorFilter = ColorFilter.tint(colorResource(id = R.color.colorPrimary)))

            Spacer(modifier = Modifier.width(10.dp))

            Text(
                text = stringResource(R.string.welfare_service_details_cumulative_delivery_text),
                color = colorResource(id = R.color.colorPrimary),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily(Font(R.font.gilroy_bold))
            )
        }

        Spacer(modifier = Modifier.height(10.dp))

        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
            // The non-null assertion throws if welfareProfileDetail is null. It is only reached
            // through the guarded branch in WelfareServiceDetailCardFreeVend.
            Text(
                text = response.welfareProfileDetail!!,
                color = colorResource(id = R.color.black),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily(Font(R.font.gilroy_regular))
            )
        }
    }
}
