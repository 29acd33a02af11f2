/*
 * Draws a white, rounded card that describes one sold fridge product on the support request detail
 * screen. When status is 0, a "reported" heading sits above the content. Below it, a row puts a
 * 62dp product image on the left and the description, tag and price on the right. The image loads
 * from the product URL and falls back to a placeholder drawable, and the price text comes from
 * SupportHistoryManager.getCreditSubtitle. A null products argument leaves only the padding and
 * the optional heading.
 */
package com.renrafen.vending.ui.support_requests_history.detail.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.renrafen.vending.R
import com.renrafen.vending.ui.support_requests_history.SupportHistoryManager
import com.renrafen.vending.util.network.models.FridgeSoldProducts

/**
 * Both parameters are nullable. status is only ever compared with 0, so null or any other value is
 * treated the same as not reported.
 */
@Composable
fun ProductDetailCard(products: FridgeSoldProducts?, status: Int?) {
    // clip comes before background in the modifier chain, so the white fill is drawn inside the
    // 5dp rounded corners; swapping the two would paint square corners.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(5.dp))
            .background(colorResource(id = R.color.white)),
        contentAlignment = Alignment.TopStart
    ) {
        // The 20dp padding insets everything, heading included, from the card edges.
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // For a nullable Int, status == 0 is false when status is null, so a missing status
            // hides the heading rather than failing.
            if (status == 0) {
                Text(
                    text = stringResource(id = R.string.product_reported),
                    color = colorResource(id = R.color.colorPrimary),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily(Font(R.font.gilroy_semi_bold))
                )
                Spacer(modifier = Modifier.height(10.dp))
            }

            Row(
                modifier = Modifier.fillMaxHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // products is a function parameter and cannot change, so Kotlin smart-casts it to
                // non-null inside this block and later reads need no safe calls.
                if (products != null) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Both branches use the same 62x62dp size, so the text column starts at
                        // the same x position whether or not a URL exists. The error painter
                        // covers URLs that fail to load.
                        if (products.productImgUrl != null)
                            AsyncImage(
                                model = products.productImgUrl,
                                contentDescription = "prodImg",
                                error = painterResource(id = R.drawable.mp_product_placeholder),
                                modifier = Modifier
                                    .height(62.dp)
                                    .width(62.dp)
                            )
                        else
                            Image(
                                painter = painterResource(id = R.drawable.mp_product_placeholder),
                                contentDescription = "prodImg",
                                modifier = Modifier
                                    .height(62.dp)
                                    .width(62.dp)
                            )
                    }

                    // Fixed 20dp gap between the image and the text column.
                    Spacer(modifier = Modifier.width(20.dp))

                    Column(
                        modifier = Modifier.fillMaxHeight(),
                        verticalArrangement = Arrangement.SpaceEvenly,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // toString() turns whatever productDes holds, null included, into a
                        // String, so Text always receives a value.
                        Text(
                            text = products.productDes.toString(),
                            color = colorResource(id = R.color.darkGray),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = FontFamily(Font(R.font.gilroy_regular))
                        )

                        Spacer(modifier = Modifier.height(20.dp))

                        // fillMaxWidth takes the width left over after the image and gap.
                        // SpaceBetween then puts the tag at the start and the price at the far
                        // end.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top
                        ) {
                            Text(
                                text = products.productTag.toString(),
                                color = colorResource(id = R.color.solidGrey),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = FontFamily(Font(R.font.gilroy_regular))
                            )
                            // The price is formatted only when it is non-null. Otherwise the tag
                            // is shown alone at the start of the row.
                            if (products.productPrice != null)
                                Text(
                                    text = SupportHistoryManager.getCreditSubtitle(products.productPrice),
                                    color = colorResource(id = R.color.solidGrey),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = FontFamily(Font(R.font.gilroy_regular))
                                )
                        }
                    }
                }
            }
        }
    }
}
