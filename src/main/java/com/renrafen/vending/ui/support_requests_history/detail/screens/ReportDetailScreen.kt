/*
 * Renders the detail view of one support ticket as a vertically scrolling column of cards, padded
 * 20dp and spaced 10dp apart. A header card with the subtype title and formatted date always comes
 * first, followed by the ticket type card. The remaining cards appear only when their field holds
 * a value. Labels come from SupportHistoryManager, which maps the ticket's subtype, type, status
 * and credit amount to string resources or text.
 */
package com.renrafen.vending.ui.support_requests_history.detail.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.renrafen.vending.R
import com.renrafen.vending.ui.support_requests_history.SupportHistoryManager
import com.renrafen.vending.ui.support_requests_history.models.TicketModel
import com.renrafen.vending.util.FormatUtil

@Composable
fun ReportDetailScreen(
    item: TicketModel
){
    Column(
        modifier = Modifier
            .padding(20.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {

        //HEADER CARD
        val ticketName = stringResource(id = SupportHistoryManager.getCardTitleBasedOnSubtype(item.ticketSubtype.toString()))
        // ticketDate must not be null: the !! throws a NullPointerException and the whole screen
        // fails to compose.
        val ticketDate = FormatUtil.smallDateFromTimeInMillis(item.ticketDate!!, LocalContext.current)

        ReportHistoryDetailHeaderCard(
            ticketName = ticketName,
            date = ticketDate,
        )

        //DETAIL - TICKET TYPE
        DetailCard(
            title = stringResource(id = R.string.ticket_type_detail_title),
            subtitle = stringResource(id = SupportHistoryManager.getTypeSubtitle(item.ticketType.toString())),
            status = null
        )

        //DETAIL - TICKET AMOUNT CREDITED
        if(item.ticketCreditAmount != null) {
            DetailCard(
                title = stringResource(id = R.string.report_amount_title),
                subtitle = SupportHistoryManager.getCreditSubtitle(item.ticketCreditAmount),
                status = null
            )
        }

        //STATE - only if working or refunded
        if (item.ticketStatus == "WORKING" || item.ticketStatus == "REFUNDED"){
            // Any other status, including null, shows no status card. The !! below holds because
            // ticketStatus has just matched one of the two literals, and the raw status string is
            // passed on to the card.
            DetailCard(
                title = stringResource(id = R.string.report_status_title),
                subtitle = stringResource(id = SupportHistoryManager.getTextBasedOnReportStatus(item.ticketStatus!!)),
                status = item.ticketStatus
            )
        }

        //NOTA - only if isn't empty
        if (!item.ticketNotes.isNullOrEmpty()){
            // Null and empty notes both skip the card, but a string of only spaces is not empty
            // and is still shown.
            DetailCard(
                title = stringResource(id = R.string.report_note_title),
                subtitle = item.ticketNotes,
                status = null
            )
        }

        //SALE POINT - only if isn't empty
        if (!item.ticketSerialNumberVm.isNullOrEmpty()){
            DetailCard(
                title = stringResource(id = R.string.sale_point_report_history_detail_card_title),
                subtitle = item.ticketSerialNumberVm,
                status = null
            )
        }

        //VIEW PRODUCT - only if isn't empty
        if (!item.ticketProducts.isNullOrEmpty()){
            // Each product gets its own card, and its position in the list (0, 1, 2 and so on) is
            // what goes into the status parameter rather than a ticket status.
            item.ticketProducts?.forEachIndexed { i, product ->
                ProductDetailCard(products = product, status = i)
            }
        }
    }
}
