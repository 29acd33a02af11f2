/*
 * Draws a full-width button with a white fill whose 2dp border and uppercase label share one
 * color, chosen by GraphicsUtil.getColorBasedOnButtonState from the enabled flag.
 */
package com.renrafen.vending.ui.common_composable.buttons

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renrafen.vending.R
import com.renrafen.vending.ui.common_composable.graphics_util.GraphicsUtil

@Composable
fun OutlinedPrimaryButton(
    onClick: () -> Unit,
    enabled: Boolean,
    text: String,
    modifier: Modifier = Modifier
) {
    // This is a color resource id, resolved once so the border and the label always get the same
    // color for a given enabled state.
    val colorBasedOnButtonState = GraphicsUtil.getColorBasedOnButtonState(enabled)
    val white = Color.White
    // The disabled background is also white, so being disabled changes only the border and label
    // color, never the fill.
    Button(
        onClick = { onClick() },
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        border = BorderStroke(2.dp, colorResource(id = colorBasedOnButtonState)),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = white,
            disabledBackgroundColor = white
        ),
        contentPadding = PaddingValues()
    ) {

        // The Button's content padding is cleared, so this Box supplies the 16dp inset and fills
        // the width, centering the label across the whole button.
        Box(
            modifier = Modifier
                .background(white)
                .fillMaxWidth()
                .padding(vertical = 16.dp, horizontal = 16.dp),
            contentAlignment = Alignment.Center
        ) {
            // The text is uppercased before display, so "buy" appears as "BUY".
            Text(
                text = text.uppercase(),
                color = colorResource(id = colorBasedOnButtonState),
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily(Font(R.font.gilroy_semi_bold)),
                fontSize = 13.sp,
            )
        }
    }
}
