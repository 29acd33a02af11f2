/*
 * Two composable lambdas with a ColumnScope receiver, each calling one layout composable, so a
 * card that takes column content can be given either block.
 */
package com.renrafen.vending.ui.additional_services.common

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/**
 * Both values are built once and can be reused as content blocks for column-based cards.
 */
internal val cumulableCardMainLayoutContent: @Composable ColumnScope.() -> Unit = {
    WelfareServiceBonusDetailCumulableCardMainLayout()
}

internal val bonusExplanationContent: @Composable ColumnScope.() -> Unit = {
    WelfareServiceDetailMainLayoutBonusExplaination()
}
