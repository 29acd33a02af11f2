package com.renrafen.vending.ui.common_composable.cards

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.renrafen.vending.R

/**
 * Tinted rounded card of the support tab that opens the support-request history.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SupportHistoryCard(
    navigate: () -> Unit
) {
    // The primary color at 0.07 alpha gives a faint tint. The content (icon, title, subtitle,
    // arrow) is supportHistoryCardContent.
    Card(
        modifier = Modifier
            .clip(shape = RoundedCornerShape(5.dp)),
        backgroundColor = colorResource(id = R.color.colorPrimary).copy(alpha = 0.07f),
        elevation = 0.dp,
        onClick = { navigate() },
        enabled = true,
        content = supportHistoryCardContent
    )

}
