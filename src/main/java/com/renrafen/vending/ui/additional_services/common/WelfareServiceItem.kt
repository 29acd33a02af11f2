/*
 * Renders one welfare service profile as a clickable, elevated card. On the left is an icon loaded
 * asynchronously from a URL, and on the right are the description and a formatted expiry date.
 * WelfareServiceItem supplies the card and forwards clicks to the caller, then hands the content
 * to WelfareServiceItemMainLayout. The layout only reads the profile and keeps no state of its
 * own.
 */
package com.renrafen.vending.ui.additional_services.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import com.renrafen.vending.R
import com.renrafen.vending.model.dto.WelfareServiceProfile
import com.renrafen.vending.util.FormatUtil

/**
 * The opt-in is required because this Material Card overload that takes onClick is marked
 * experimental.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun WelfareServiceItem(onClick: () -> Unit, item: WelfareServiceProfile) {
    Card(
        onClick = {
            onClick()
        },
        modifier = Modifier
            .fillMaxWidth(),
        elevation = 4.dp
    ) {
        Column {
            WelfareServiceItemMainLayout(item)
        }
    }
}

@Composable
fun WelfareServiceItemMainLayout(item: WelfareServiceProfile) {

    // The row has two columns: a fixed 36dp icon and a text column.
    Row(
        modifier = Modifier
            .padding(16.dp)
            .fillMaxHeight(),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.Top
    ) {

        Column {


            // The request adds an SVG decoder, so the icon URL can point to SVG content. The
            // request is rebuilt each time this layout recomposes.
            val request = ImageRequest.Builder(LocalContext.current)
                .data(item.welfareServiceIconUrl)
                .decoderFactory(SvgDecoder.Factory())
                .build()

            //EBENEFIT LOGO
            AsyncImage(
                model = request, contentDescription = null,
                modifier = Modifier
                    .width(36.dp)
                    .height(36.dp)
            )
        }

        // The start padding keeps 10dp between the icon and the text.
        Column(modifier = Modifier.padding(start = 10.dp)) {

            Text(
                text = item.welfareServiceProfileDes,
                color = colorResource(id = R.color.colorPrimary),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily(
                    Font(
                        R.font.gilroy_bold,
                    )
                )
            )

            Spacer(modifier = Modifier.height(4.dp))

            // The raw expiry value and the current context go to FormatUtil for formatting. The
            // text turns red only when the profile's expired flag is set, so this code never
            // compares the date itself.
            Text(
                text = FormatUtil.dateFromTimeInMillisForWelfare(
                    item.welfareServiceExpireDate,
                    LocalContext.current,
                ),
                color = if (item.expired) colorResource(id = R.color.red_error) else colorResource(
                    id = R.color.solidGrey
                ),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily(
                    Font(
                        R.font.gilroy_regular,
                    )
                )
            )
        }
    }


}
