/*
 * Draws a square filled button of 50 by 50 dp with a white 25 dp icon. GraphicsUtil maps the
 * enabled flag to a color resource, which fills the button's background. The flag is also
 * forwarded to the Button, so the Material button handles its enabled state as well.
 */
package com.renrafen.vending.ui.common_composable.icon_buttons

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.renrafen.vending.ui.common_composable.graphics_util.GraphicsUtil

@Composable
fun IconSolidPrimaryButton(onClick: () -> Unit, enabled: Boolean, @DrawableRes iconRes: Int, modifier: Modifier = Modifier) {

    // Only the resource ID is chosen here; colorResource turns it into a Color inside the Button
    // call.
    val colorResId = GraphicsUtil.getColorBasedOnButtonState(enabled = enabled)

    // Because enabled is forwarded, the Button does not react to clicks while it is false.
    Button(
        onClick = onClick,
        enabled = enabled,
        modifier = modifier.width(50.dp).height(50.dp),
        contentPadding = PaddingValues(0.dp, 0.dp),
        colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = colorResId)),
        shape = RoundedCornerShape(5.dp),
    ) {
        // The tint stays fixed at white in both states, because the state color is used for the
        // background here.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = "",
            modifier = Modifier.size(25.dp),
            tint = Color.White
        )
    }
}
