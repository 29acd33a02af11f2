/*
 * Renders a welfare service profile as Compose UI from a single response object and keeps no state
 * of its own. WelfareServiceDetailCard supplies a tinted, rounded container whose opacity depends
 * on the expired flag, then hands all content to WelfareServiceDetailMainLayout. That layout draws
 * an icon-and-name header and, only when quantity data is complete, a remaining-over-total
 * counter. WelfareServiceDetailSetUpRecurrence is separate from the card and shows hour and day
 * recurrences as horizontal scrolling rows. It requires welfareProfileRecurrenceDetails to be
 * non-null.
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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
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
import com.renrafen.vending.ui.common_composable.graphics_util.GraphicsUtil

/**
 * The alpha is set on the card's modifier, so the header and counter fade together when
 * GraphicsUtil reports an expired profile. The container colour is colorPrimary at 10% opacity,
 * giving a light tint of the brand colour rather than a solid fill.
 */
@Composable
fun WelfareServiceDetailCard(response: WelfareServiceProfileDetailResponse) = Card(
    modifier = Modifier
        .fillMaxWidth()
        .alpha(GraphicsUtil.setAlphaIfExpired(response.expired)),
    shape = RoundedCornerShape(5.dp),
    colors = CardDefaults.cardColors(
        containerColor = colorResource(R.color.colorPrimary).copy(alpha = 0.1f)
    ),
) {
    WelfareServiceDetailMainLayout(response)
}

/**
 * The opt-in is needed because GlideImage belongs to Glide's experimental Compose API; without it
 * the call below does not compile cleanly.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun WelfareServiceDetailMainLayout(response: WelfareServiceProfileDetailResponse) =
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon loads from welfareIconUrl into a fixed 48 by 48 dp box, so the header row
            // keeps the same size while the image is loading or if it fails.
            GlideImage(
                model = response.welfareIconUrl,
                contentDescription = "cardImg",
                modifier = Modifier.height(48.dp).width(48.dp)
            )
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = response.welfareProfileName,
                color = colorResource(R.color.colorPrimary),
                fontSize = 24.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily(Font(R.font.gilroy_bold))
            )
        }
        Spacer(modifier = Modifier.height(10.dp))
        // The quantity object and both amounts must all be non-null. If any one is missing, the
        // whole block is skipped: the label, the spacer and the counter. This way a half-filled
        // counter such as "null/10" can never appear.
        if (response.welfareProfileRemainingQuantity != null && response.welfareProfileRemainingQuantity.welfareProfileTotalAmount != null && response.welfareProfileRemainingQuantity.welfareProfileRemainingAmount != null) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(id = R.string.welfare_service_details_you_still_have),
                    color = colorResource(R.color.colorPrimaryDark),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily(Font(R.font.gilroy_regular)),
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Shows the remaining amount over the total. For example, a remaining amount of 3
                // and a total of 10 displays "3/10".
                Text(
                    text = "${response.welfareProfileRemainingQuantity.welfareProfileRemainingAmount}/${response.welfareProfileRemainingQuantity.welfareProfileTotalAmount}",
                    color = colorResource(R.color.colorPrimaryDark),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily(Font(R.font.gilroy_bold))
                )
                Spacer(modifier = Modifier.width(10.dp))
                Text(
                    text = stringResource(id = R.string.welfare_service_details_discount_available_text),
                    color = colorResource(R.color.colorPrimaryDark),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily(Font(R.font.gilroy_bold)),
                    textAlign = TextAlign.Start,
                )
            }
        }
    }

@Composable
fun WelfareServiceDetailSetUpRecurrence(response: WelfareServiceProfileDetailResponse) = Column {
    // The !! throws a NullPointerException when the recurrence details are absent, so callers must
    // only use this composable for profiles that have them. A null hours list simply skips the
    // hours row.
    response.welfareProfileRecurrenceDetails!!.welfareProfileRecurrenceListHours?.let {
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(5.dp)
        ) {
            items(it) { item ->
                WelfareServiceChipHour(item)
                Spacer(modifier = Modifier.width(5.dp))
            }
        }
    }

    // The days row and its 20 dp top spacer appear only when the list has at least one entry. A
    // null or empty list renders nothing. The !! on the items call below depends on this check
    // having passed.
    if (!response.welfareProfileRecurrenceDetails!!.welfareProfileRecurrenceList.isNullOrEmpty()) {
        Spacer(Modifier.height(20.dp))
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(5.dp)
        ) {
            // Each day entry becomes its own lazy item.
            items(response.welfareProfileRecurrenceDetails.welfareProfileRecurrenceList!!) { item ->
                WelfareServiceDayRecurrenceItem(item)
                Spacer(modifier = Modifier.width(5.dp))
            }
        }
    }
}
