/*
 * Draws a full-width Material button whose face is a horizontal two-color gradient behind a
 * centered, uppercased label. The enabled flag drives three things together: the gradient color
 * pair from GraphicsUtil, the Button's own enabled state and the label's opacity. The Button is
 * made transparent with zero content padding, so the inner Box's gradient fills it edge to edge.
 */
package com.renrafen.vending.ui.common_composable.buttons

import androidx.compose.foundation.background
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
import androidx.compose.ui.graphics.Brush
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
fun PrimaryGradientButton(
    onClick: () -> Unit,
    enabled: Boolean,
    text: String,
    modifier: Modifier = Modifier
) {

    // The pair holds color resource ids; first is the gradient's left color, second its right.
    val colorListBasedOnButtonState =
        GraphicsUtil.getColorListBasedOnButtonState(enabled = enabled)

    // Transparent so only the Box's gradient shows; when disabled, the Button surface turns 30%
    // white behind it.
    val colors = ButtonDefaults.buttonColors(
        backgroundColor = Color.Transparent,
        disabledBackgroundColor = Color.White.copy(alpha = 0.3f)
    )

    // Zero content padding lets the gradient Box reach the button edges.
    Button(
        onClick = { onClick() },
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        colors = colors,
        contentPadding = PaddingValues(horizontal = 0.dp, vertical = 0.dp)
    ) {
        // Background comes before padding in the chain, so the gradient also covers the 16dp inner
        // padding that replaces the Button's content padding.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            colorResource(id = colorListBasedOnButtonState.first),
                            colorResource(id = colorListBasedOnButtonState.second),
                        )
                    )
                )
                .padding(horizontal = 16.dp, vertical = 16.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = text.uppercase(),
                color = if (enabled) {
                    colorResource(id = R.color.white)
                } else {
                    // A disabled label is white at 40% alpha.
                    colorResource(id = R.color.white).copy(alpha = 0.4f)
                },
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily(Font(R.font.gilroy_semi_bold))
            )
        }
    }
}
