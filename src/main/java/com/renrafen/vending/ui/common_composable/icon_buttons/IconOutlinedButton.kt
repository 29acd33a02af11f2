/*
 * Draws a square outlined button of 50 by 50 dp holding a 25 dp icon. GraphicsUtil picks one color
 * resource from the enabled flag, and both the border and the icon tint use it, so the button's
 * look follows that flag.
 */
package com.renrafen.vending.ui.common_composable.icon_buttons

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.renrafen.vending.ui.common_composable.graphics_util.GraphicsUtil

@Composable
fun IconOutlinedButton(onClick: () -> Unit, enabled: Boolean, @DrawableRes iconRes: Int, modifier: Modifier = Modifier) {

    // Picked once so the border stroke and the icon tint below always use the same color for a
    // given enabled value.
    val colorResId = GraphicsUtil.getColorBasedOnButtonState(enabled = enabled)

    // Zero content padding gives the whole 50 dp box to the icon instead of the button's default
    // insets.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.width(50.dp).height(50.dp),
        contentPadding = PaddingValues(0.dp, 0.dp),
        border = BorderStroke(2.dp, color = colorResource(id = colorResId)),
        shape = RoundedCornerShape(5.dp)
    ) {
        // The empty contentDescription leaves the icon without a spoken label for accessibility
        // services.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = "",
            modifier = Modifier.size(25.dp),
            tint = colorResource(id = colorResId)
        )
    }
}
