/*
 * Renders a welfare profile as a gift-card summary: a rounded card holding the profile's icon and
 * name, then its remaining balance. WelfareServiceGiftCard only styles the card and passes both
 * arguments unchanged to WelfareServiceDetailMainLayoutGiftCard, which lays out the content.
 * Neither function holds state. The balance block appears only when the remaining-quantity object
 * and both of its amounts are non-null.
 */
package com.renrafen.vending.ui.additional_services.common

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
import androidx.compose.ui.res.colorResource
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
 * The symbol is appended directly after the total amount, with no space or separator between them.
 */
@Composable
fun WelfareServiceGiftCard(
    response: WelfareServiceProfileDetailResponse,
    symbol: String,
) {
    // The alpha modifier applies to everything inside the card, so an expired profile dims its
    // icon and text to half opacity along with the background. The container colour is
    // colorPrimary with its alpha replaced by 0.1f through copy.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(
                if (response.expired) 0.5f else 1.0f
            ),
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(
                id = R.color.colorPrimary
            ).copy(0.1f)
        )
    ) {

        WelfareServiceDetailMainLayoutGiftCard(
            response = response,
            symbol = symbol,
        )

    }
}

/**
 * The opt-in is required because GlideImage comes from Glide's experimental Compose integration.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun WelfareServiceDetailMainLayoutGiftCard(
    response: WelfareServiceProfileDetailResponse,
    symbol: String,
) {
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The image loads from welfareIconUrl into a fixed 48 by 48 dp box. Its content
            // description is the same literal for every profile.
            GlideImage(
                model = response.welfareIconUrl,
                contentDescription = "cardImg",
                modifier = Modifier
                    .height(48.dp)
                    .width(48.dp),
            )
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = response.welfareProfileName,
                color = colorResource(
                    id = R.color.colorPrimary
                ),
                fontSize = 24.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily(Font(R.font.gilroy_bold))
            )

        }
        Spacer(modifier = Modifier.height(10.dp))
        // When the remaining-quantity object is null, nothing is drawn after the spacer above.
        if (response.welfareProfileRemainingQuantity != null) {
            // The nested amounts are read once into locals, so the later null checks smart-cast
            // them without re-reading the property.
            val totalAmount =
                response.welfareProfileRemainingQuantity?.welfareProfileTotalAmount
            val remainingAmount =
                response.welfareProfileRemainingQuantity?.welfareProfileRemainingAmount
            if (totalAmount != null && remainingAmount != null) {
                Row(verticalAlignment = Alignment.Top) {
                    Text(
                        text = stringResource(id = R.string.welfare_service_details_you_still_have),
                        color = colorResource(
                            id = R.color.colorPrimaryDark
                        ),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamily(Font(R.font.gilroy_regular))
                    )
                }
            }
            // This spacer is drawn whenever the quantity object exists, even if an amount is null
            // and neither row below appears.
            Spacer(modifier = Modifier.height(10.dp))
            // This repeats the earlier condition, so the label row and the amount row always
            // appear together.
            if (totalAmount != null && remainingAmount != null) {
                // Both values are converted to Float and formatted to two decimals. For example,
                // remaining 12.5, total 50 and symbol "€" give "12.50/50.00€". String.format uses
                // the default locale, so the decimal separator may be a comma.
                val availableFloatValue = remainingAmount.toFloat()
                val totalFloatValue = totalAmount.toFloat()
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "${
                            String.format("%.2f", availableFloatValue)
                        }/${String.format("%.2f", totalFloatValue)}$symbol",
                        color = colorResource(
                            id = R.color.colorPrimaryDark
                        ),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily(Font(R.font.gilroy_bold))
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    // The "available" label follows the amount on the same vertically centred row,
                    // after a 10 dp gap.
                    Text(
                        text = stringResource(id = R.string.welfare_service_details_available_text),
                        color = colorResource(
                            id = R.color.colorPrimaryDark
                        ),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily(Font(R.font.gilroy_bold)),
                        textAlign = TextAlign.Start
                    )

                }
            }
        }
    }
}
