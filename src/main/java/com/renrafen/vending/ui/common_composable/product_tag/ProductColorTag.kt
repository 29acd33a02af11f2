/*
 * Draws a small rounded color tag, 10 dp tall with 5 dp corners so the ends are fully rounded. The
 * fill comes either from a fixed app color resource or from an ARGB int the caller passes.
 */
package com.renrafen.vending.ui.common_composable.product_tag

import androidx.annotation.ColorInt
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.renrafen.vending.R

/**
 * Unlike ProductColorCard, the width is fixed at exactly 20 dp and the color comes from resources,
 * so it takes no argument. The clip comes before the background so the fill follows the rounded
 * shape.
 */
@Composable
fun ProductColorCardPreview() {
    Box(modifier = Modifier
        .height(10.dp)
        .width(20.dp)
        .clip(RoundedCornerShape(5.dp))
        .background(colorResource(id = R.color.alternativeFirstStrong)))
}

@Composable
fun ProductColorCard(@ColorInt color: Int) {
    // Only the height is fixed; width defaults to 20 dp unless the parent imposes a minimum, so
    // the tag can stretch.
    Box(modifier = Modifier
        .height(10.dp)
        .defaultMinSize(minWidth = 20.dp)
        .clip(RoundedCornerShape(5.dp))
        .background(Color(color)))
}
