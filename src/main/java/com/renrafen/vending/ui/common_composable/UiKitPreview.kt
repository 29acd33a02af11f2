/*
 * Builds one scrollable design-time preview that stacks sample instances of the shared chips,
 * buttons, icon buttons, banners and cards so they can be compared at a glance. A vertically
 * scrolling column holds several full-width rows, with fixed 10dp spacers between them. Each
 * component is shown in contrasting states, such as enabled and disabled or selectable and not,
 * using colour, font and drawable resources from R. Every click handler is an empty lambda, so the
 * preview renders appearance only and tapping does nothing.
 */
package com.renrafen.vending.ui.common_composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.renrafen.vending.R
import com.renrafen.vending.ui.common_composable.banner.IconTextBanner
import com.renrafen.vending.ui.common_composable.banner.IconTextBannerWithSubtitle
import com.renrafen.vending.ui.common_composable.banner.SimpleTextBanner
import com.renrafen.vending.ui.common_composable.banner.TextBannerWithSubtitle
import com.renrafen.vending.ui.common_composable.buttons.OutlinedPrimaryButton
import com.renrafen.vending.ui.common_composable.buttons.PrimaryGradientButton
import com.renrafen.vending.ui.common_composable.cards.ImageTextCard
import com.renrafen.vending.ui.common_composable.cards.SimpleTextCard
import com.renrafen.vending.ui.common_composable.chips.DiscountChip
import com.renrafen.vending.ui.common_composable.chips.StatusChip
import com.renrafen.vending.ui.common_composable.icon_buttons.IconOutlinedButton
import com.renrafen.vending.ui.common_composable.icon_buttons.IconSolidPrimaryButton

/**
 * Runs only in the IDE preview and is not called by app code, so any change here affects only what
 * the preview panel shows.
 */
@Preview
@Composable
fun UiPreview() {
    // The scroll modifier lets the whole stack stay reachable even when it is taller than the
    // preview viewport, and rememberScrollState keeps the scroll offset across recompositions.
    Column(
        Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // SpaceEvenly gives equal gaps before, between and after the four chips, so the row stays
        // balanced at any preview width.
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // These arguments are positional, so they bind in the callee's parameter order: a
            // transparent colour, then its solid counterpart, then the label. Swapping the two
            // colours would still compile but would render differently.
            StatusChip(
                R.color.yellowTransparent,
                R.color.yellow,
                "Warning"
            )
            StatusChip(
                R.color.redTransparent,
                R.color.red_error,
                "Error"
            )
            StatusChip(
                R.color.greenTransparent,
                R.color.green_success,
                "Success"
            )
            // The discount value is passed as a String, not a number.
            DiscountChip(value = "20")
        }

        Spacer(modifier = Modifier.height(10.dp))

        // Each button type is shown once with isEnabled true and once with false, so both visual
        // states appear together.
        PrimaryGradientButton(onClick = { }, isEnabled = true, label = "ENBALED")

        Spacer(modifier = Modifier.height(10.dp))

        PrimaryGradientButton(onClick = { }, isEnabled = false, label = "DISABLED")

        Spacer(modifier = Modifier.height(10.dp))

        OutlinedPrimaryButton(onClick = { }, isEnabled = true, label = "ENBALED")

        Spacer(modifier = Modifier.height(10.dp))

        OutlinedPrimaryButton(onClick = { }, isEnabled = false, label = "DISABLED")

        Spacer(modifier = Modifier.height(10.dp))

        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // Named arguments come before a positional drawable here, which Kotlin accepts only
            // while each named argument stays in its declared position. The drawable must
            // therefore be the callee's third parameter.
            IconSolidPrimaryButton(
                onClick = { },
                isEnabled = true,
                R.drawable.mp_pencil_edit_white
            )
            // Fixed 20dp spacers are added on top of SpaceEvenly, so the icon buttons keep at
            // least that gap even on narrow previews.
            Spacer(modifier = Modifier.width(20.dp))
            IconSolidPrimaryButton(
                onClick = { },
                isEnabled = false,
                R.drawable.mp_pencil_edit_white
            )
            Spacer(modifier = Modifier.width(20.dp))
            IconOutlinedButton(onClick = { }, isEnabled = true, R.drawable.mp_pencil_edit_white)
            Spacer(modifier = Modifier.width(20.dp))
            IconOutlinedButton(onClick = { }, isEnabled = false, R.drawable.mp_pencil_edit_white)
        }

        Spacer(modifier = Modifier.height(10.dp))

        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {

            // With weight 0.5f on both banners, they split whatever width remains after the 20dp
            // spacer. For example, a 400dp row gives each banner 190dp, and SpaceEvenly has no
            // spare space left to distribute.
            SimpleTextBanner(
                onClick = { },
                text = "Text",
                isSelectable = true,
                modifier = Modifier.weight(0.5f),
                font = R.font.gilroy_semi_bold
            )

            Spacer(modifier = Modifier.width(20.dp))

            // Shown as the not-selectable counterpart, with a regular font weight instead of
            // semi-bold.
            SimpleTextBanner(
                onClick = { },
                text = "Text",
                isSelectable = false,
                modifier = Modifier.weight(0.5f),
                font = R.font.gilroy_regular
            )
        }

        Spacer(modifier = Modifier.height(10.dp))

        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {

            // This banner has no weight, so its width comes from the component itself. As the only
            // child under SpaceEvenly, it gets equal space on both sides and sits centred.
            SimpleTextBanner(
                onClick = { },
                text = "Text",
                isSelectable = true,
                font = R.font.gilroy_semi_bold
            )

        }

        Spacer(modifier = Modifier.height(10.dp))

        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {

            // Same half-and-half layout as the text banners above, this time comparing selectable
            // and not-selectable banners that carry an icon.
            IconTextBanner(
                onClick = { },
                text = "Text",
                isSelectable = true,
                modifier = Modifier.weight(0.5f),
                icon = R.drawable.mp_add_button_square_color
            )

            Spacer(modifier = Modifier.width(20.dp))

            IconTextBanner(
                onClick = { },
                text = "Text",
                isSelectable = false,
                modifier = Modifier.weight(0.5f),
                icon = R.drawable.mp_add_button_square_color
            )
        }

        Spacer(modifier = Modifier.height(10.dp))

        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {

            // The subtitle string contains embedded newlines, including a trailing one, so this
            // sample exercises a subtitle longer than one line.
            TextBannerWithSubtitle(
                onClick = { },
                text = "Lorem",
                subText = "Lorem ipsum dolor sit amet\nLorem ipsum dolor sit amet\n",
                isSelectable = true
            )

        }

        Spacer(modifier = Modifier.height(10.dp))

        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {

            IconTextBannerWithSubtitle(
                onClick = { },
                text = "Lorem",
                subText = "Lorem ipsum dolor sit amet",
                isSelectable = true,
                icon = R.drawable.mp_start_fridge_list
            )

        }

        Spacer(modifier = Modifier.height(10.dp))

        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {

            // Places a plain subtitled banner beside its icon variant at equal weights, so their
            // heights and alignment can be compared directly.
            TextBannerWithSubtitle(
                onClick = { },
                text = "Lorem",
                subText = "Lorem ipsum dolor sit amet",
                isSelectable = true,
                modifier = Modifier.weight(0.5f)
            )

            Spacer(modifier = Modifier.width(20.dp))

            IconTextBannerWithSubtitle(
                onClick = { },
                text = "Lorem",
                subText = "Lorem ipsum dolor sit amet",
                isSelectable = true,
                modifier = Modifier.weight(0.5f),
                icon = R.drawable.mp_start_fridge_list
            )

        }

        Spacer(modifier = Modifier.height(10.dp))

        // The card is placed straight in the Column rather than in a Row, so it takes the Column's
        // start alignment and not a centred position.
        SimpleTextCard(
            onClick = { },
            text = "Lorem",
            subText = "Lorem ipsum dolor sit amet, consectur",
            isSelectable = true,
            font = R.font.gilroy_bold,
            textColor = R.color.colorPrimary
        )

        Spacer(modifier = Modifier.height(10.dp))


        // Uses the same text and colour as the card above, plus an image. The parameter here is
        // named textFont rather than font, so copying arguments between the two cards needs that
        // rename.
        ImageTextCard(
            onClick = { },
            text = "Lorem",
            subText = "Lorem ipsum dolor sit amet, consectur",
            isSelectable = true,
            textFont = R.font.gilroy_bold,
            textColor = R.color.colorPrimary,
            icon = R.drawable.arg_cold_big_icon

        )


    }
}
