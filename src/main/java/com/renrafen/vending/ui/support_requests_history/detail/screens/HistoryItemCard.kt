/*
 * Renders one support ticket as a clickable card laid out in three columns: a type icon, a title
 * and subtitle block with an optional status chip, and a formatted date. Every label, icon and
 * color is looked up through SupportHistoryManager from the ticket's type, subtype, status or
 * credit amount, so the card keeps no state of its own. Taps on the card and on the chip both hand
 * the same ticket back through onClick, which leaves the reaction to the caller.
 */
package com.renrafen.vending.ui.support_requests_history.detail.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Card
import androidx.compose.material.Chip
import androidx.compose.material.ChipDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renrafen.vending.R
import com.renrafen.vending.ui.support_requests_history.SupportHistoryManager
import com.renrafen.vending.ui.support_requests_history.models.TicketModel
import com.renrafen.vending.util.FormatUtil

/**
 * Card and Chip overloads that take an onClick are experimental Material APIs, which is why the
 * opt-in is needed.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun HistoryItemCard(
    onClick: (TicketModel) -> Unit,
    item: TicketModel
) {
    Card(
        onClick = { onClick(item) },
        modifier = Modifier
            .fillMaxWidth(),
        elevation = 4.dp
    ) {
        // The column weights 0.1, 0.65 and 0.25 add up to 1, so together they share the width left
        // after the 10.dp padding. For example, a 320.dp card leaves 300.dp, split into 30, 195
        // and 75 dp before the middle column's own start padding.
        Row(
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .padding(10.dp)
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .weight(0.1f)
            ) {
                // The icon resource depends on ticketType, and the !! makes composition throw if
                // the ticket has no type.
                Image(
                    painter = painterResource(id = SupportHistoryManager.getIconBasedOnReportType(item.ticketType!!)),
                    contentDescription = "",
                    modifier = Modifier
                        .width(24.dp)
                        .height(24.dp)
                )
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .weight(0.65f)
                    .padding(start = 5.dp)
            ) {
                // The title calls toString() on the subtype, so a null subtype reaches the lookup
                // as the text "null" rather than throwing here.
                Text(
                    text = stringResource(id = SupportHistoryManager.getCardTitleBasedOnSubtype(ticketSubtype = item.ticketSubtype.toString())),
                    fontWeight = FontWeight.SemiBold,
                    color = colorResource(id = R.color.colorPrimary),
                    fontSize = 16.sp,
                    fontFamily = FontFamily(
                        Font(
                            resId = R.font.gilroy_semi_bold
                        )
                    )
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    // Without a credit subtitle the subtype text is shown instead
                    text = if (SupportHistoryManager.getCreditSubtitle(item.ticketCreditAmount).isNullOrEmpty()) {
                        // This fallback uses !!, so a ticket with an empty credit subtitle and a
                        // null subtype throws here, unlike the title above. The credit subtitle is
                        // computed once for the check and again for display.
                        stringResource(
                            id = SupportHistoryManager.getCardSubTitleBasedOnSubtype(
                                ticketSubtype = item.ticketSubtype!!
                            )
                        )
                    } else {
                        SupportHistoryManager.getCreditSubtitle(item.ticketCreditAmount)
                    },
                    fontWeight = FontWeight.Normal,
                    color = colorResource(id = R.color.solidGrey),
                    fontSize = 16.sp,
                    fontFamily = FontFamily(
                        Font(
                            resId = R.font.gilroy_regular
                        )
                    )
                )
                // Only the statuses WORKING and REFUNDED get a chip. Any other value, null
                // included, leaves the middle column with just the title and subtitle.
                if (item.ticketStatus == "WORKING" || item.ticketStatus == "REFUNDED") {
                    Spacer(modifier = Modifier.height(4.dp))
                    // Inside this branch the status is one of those two strings, so toString()
                    // passes it to the color and text lookups unchanged.
                    val colors = ChipDefaults.chipColors(
                        backgroundColor = colorResource(
                            id = SupportHistoryManager.getChipColorBackgroundBasedOnReportStatus(
                                item.ticketStatus.toString()
                            )
                        ),
                    )
                    // The chip's onClick repeats the card's callback, so tapping the chip behaves
                    // the same as tapping the card.
                    Chip(
                        onClick = { onClick(item) },
                        modifier = Modifier
                            .height(24.dp),
                        colors = colors
                    ) {
                        // The label text and its color come from two separate status lookups and
                        // are paired with the background chosen above.
                        Text(
                            text = stringResource(
                                id = SupportHistoryManager.getTextBasedOnReportStatus(
                                    item.ticketStatus.toString()
                                )
                            ),
                            fontWeight = FontWeight.Normal,
                            color = colorResource(
                                id = SupportHistoryManager.getChipColorTextBasedOnReportStatus(
                                    item.ticketStatus.toString()
                                )
                            ),
                            fontSize = 13.sp,
                            fontFamily = FontFamily(
                                Font(
                                    resId = R.font.gilroy_bold
                                )
                            )
                        )
                    }
                }
            }
            // End alignment pushes the date against the right edge of the card's last quarter.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End,
                modifier = Modifier.weight(0.25f),
            ) {
                // ticketDate must be non-null or the !! throws. It is passed as an epoch value to
                // FormatUtil along with the Context taken from LocalContext.
                Text(
                    text = FormatUtil.timeFromEpoch(item.ticketDate!!, LocalContext.current),
                    fontWeight = FontWeight.Normal,
                    color = colorResource(id = R.color.solidGrey),
                    fontSize = 12.sp,
                    fontFamily = FontFamily(
                        Font(
                            resId = R.font.gilroy_regular
                        )
                    )
                )
            }
        }
    }
}
