/*
 * Shows support-request history as a scrolling column where header entries become section headings
 * and ticket entries become clickable cards that hand their ticket to the navigate callback.
 */
package com.renrafen.vending.ui.support_requests_history.detail.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.renrafen.vending.ui.support_requests_history.models.BaseTicketModel
import com.renrafen.vending.ui.support_requests_history.models.HeaderTicketModel
import com.renrafen.vending.ui.support_requests_history.models.TicketModel

/**
 * navigate runs only when a ticket card is clicked, and it receives that card's ticket.
 */
@Composable
fun ReportHistoryScreen(
    list: List<BaseTicketModel>,
    navigate: (TicketModel) -> Unit
) {

    // Every row, headers included, is separated by 10dp.
    LazyColumn(
        contentPadding = PaddingValues(20.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Rows follow list order, and an entry that is neither a header nor a ticket draws
        // nothing.
        items(list) { item ->
            when (item) {
                is HeaderTicketModel -> HistoryHeader(item.headerText)
                is TicketModel -> HistoryItemCard({ navigate(item) }, item)
            }
        }
    }
}
