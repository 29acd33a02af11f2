/*
 * Renders a vertically scrolling list of tappable white cards, one for each entry in the model's
 * tutorialList. Each entry's tutorialType string picks one of seven fixed icon-and-label resource
 * pairs, followed by a trailing arrow. Tapping a card passes that same entry object back through
 * the navigate callback, so the caller decides where to go. The composable holds no state of its
 * own and redraws only from the model it is given.
 */
package com.renrafen.vending.ui.new_support_tab.all_arguments

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renrafen.vending.R
import com.renrafen.vending.ui.new_support_tab.model.TutorialListModel

/**
 * Annotating the function with the opt-in marker, rather than using OptIn, carries the
 * experimental requirement on to every caller. This is needed because it uses the clickable
 * Material3 Card overload. The navigate callback is called with the tapped entry and nothing else.
 */
@ExperimentalMaterial3Api
@Composable
fun AllArgumentTutorialCard(
    model: TutorialListModel?,
    navigate: (TutorialListModel.TutorialModel) -> Unit
) {
    // When model is null, the let block is skipped and the composable emits nothing at all, not
    // even an empty list.
    model?.let {
        // Unlike a null model, a non-null model whose tutorialList is null is not treated as
        // empty. It reaches the non-null assertion below and throws a NullPointerException during
        // composition.
        val tutorialList= it.tutorialList
        // The lazy list composes only the cards near the viewport. The spacing adds 10dp between
        // neighbouring cards but none before the first card or after the last one.
        LazyColumn(
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Inside this lambda, the implicit it is the current tutorial entry and shadows the
            // outer model. Every later use of it in the card, including the click handler and the
            // when on tutorialType, therefore refers to the entry, not the model. An empty list
            // renders no cards.
            items(tutorialList!!) {
                // This wrapper column holds only the card, so its Top and Start settings only
                // place that single child.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Each click invokes navigate with the entry captured for this item, so every
                    // card reports its own entry. The 20dp inner padding on both sides, plus the
                    // fixed-width children in the row, leaves the label 110dp narrower than the
                    // card.
                    Card(
                        onClick = { navigate(it) },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(5.dp),
                        colors = CardDefaults.cardColors(containerColor = colorResource(id = R.color.white)),
                        content = {
                            Column(
                                modifier = Modifier
                                    .padding(20.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                                content = {
                                    Row(
                                        horizontalArrangement = Arrangement.Start,
                                        verticalAlignment = Alignment.Top
                                    ) {
                                        // The match is an exact, case-sensitive string comparison.
                                        // A type outside the seven listed cases matches no branch,
                                        // because the when is a statement with no else. Such a
                                        // card shows no icon or label, only the 10dp spacer and
                                        // the arrow, and it is still clickable.
                                        when (it.tutorialType) {
                                            "ONLINE_RECHARGE" -> {
                                                // CenterVertically on each image overrides the row's
                                                // Top alignment for that child only. When the label
                                                // wraps to several lines, the icon sits at the
                                                // vertical middle of the row while the text still
                                                // starts at the top.
                                                Image(
                                                    painterResource(id = R.drawable.arg_option_card),
                                                    "cardImg",
                                                    modifier = Modifier
                                                        .height(24.dp)
                                                        .width(24.dp)
                                                        .align(Alignment.CenterVertically)
                                                )
                                                // The 20dp gap is the same in every branch, so
                                                // labels line up across cards of different types.
                                                Spacer(modifier = Modifier.width(20.dp))
                                                // As the only weighted child in the row, the label
                                                // takes all the width left after the unweighted
                                                // children are measured, whatever the 0.8 value.
                                                // This pushes the arrow to the trailing edge. For
                                                // example, 24dp icon + 20dp gap + 10dp gap + 16dp
                                                // arrow is 70dp, so the label gets the content width
                                                // minus 70dp.
                                                Text(
                                                    text = stringResource(id = R.string.online_recharge_tutorial_card_text),
                                                    modifier = Modifier.weight(0.8f),

                                                    color = colorResource(R.color.black),
                                                    fontSize = 16.sp,
                                                    fontFamily = FontFamily(Font(R.font.gilroy_regular))
                                                )
                                            }

                                            "GIFT_CARD" -> {
                                                // The gift card branch uses the same 24dp square
                                                // slot as the other branches, so its icon occupies
                                                // identical space.
                                                Image(
                                                    painterResource(id = R.drawable.ic_arg_welfare_coupon_big_icon),
                                                    "cardImg",
                                                    modifier = Modifier
                                                        .height(24.dp)
                                                        .width(24.dp)
                                                        .align(Alignment.CenterVertically)
                                                )
                                                // This gap matches the other branches to keep the
                                                // label start at 44dp from the content edge.
                                                Spacer(modifier = Modifier.width(20.dp))
                                                // This label is weighted the same way as the others,
                                                // so the arrow stays aligned with the trailing edge.
                                                Text(
                                                    text = stringResource(id = R.string.gift_card_tutorial_card_text),
                                                    modifier = Modifier.weight(0.8f),
                                                    color = colorResource(R.color.black),
                                                    fontSize = 16.sp,
                                                    fontFamily = FontFamily(Font(R.font.gilroy_regular))
                                                )
                                            }

                                            "CONNECTION" -> {
                                                // The connection tutorial gets its own icon. Sizing
                                                // and alignment stay the same as the other cases.
                                                Image(
                                                    painterResource(id = R.drawable.mp_modulo_nfc_card_tutorial),
                                                    "cardImg",
                                                    modifier = Modifier
                                                        .height(24.dp)
                                                        .width(24.dp)
                                                        .align(Alignment.CenterVertically)
                                                )
                                                // This gap keeps the spacing consistent with the
                                                // other branches.
                                                Spacer(modifier = Modifier.width(20.dp))
                                                // The label text comes from a string resource, so it
                                                // follows the device locale.
                                                Text(
                                                    text = stringResource(id = R.string.connection_tutorial_card_text),
                                                    modifier = Modifier.weight(0.8f),
                                                    color = colorResource(R.color.black),
                                                    fontSize = 16.sp,
                                                    fontFamily = FontFamily(Font(R.font.gilroy_regular))
                                                )
                                            }

                                            "CALL_FRIEND" -> {
                                                // The invite icon is shown for the CALL_FRIEND type.
                                                Image(
                                                    painterResource(id = R.drawable.ic_mp_invite_friends),
                                                    "cardImg",
                                                    modifier = Modifier
                                                        .height(24.dp)
                                                        .width(24.dp)
                                                        .align(Alignment.CenterVertically)
                                                )
                                                // This gap is the same 20dp used by every branch.
                                                Spacer(modifier = Modifier.width(20.dp))
                                                // The label is weighted so that it fills the row up
                                                // to the arrow.
                                                Text(
                                                    text = stringResource(id = R.string.call_friend_tutorial_card_text),
                                                    modifier = Modifier.weight(0.8f),
                                                    color = colorResource(R.color.black),
                                                    fontSize = 16.sp,
                                                    fontFamily = FontFamily(Font(R.font.gilroy_regular))
                                                )
                                            }

                                            "PROMO" -> {
                                                // The PROMO type uses the promo option icon at the
                                                // shared 24dp size.
                                                Image(
                                                    painterResource(id = R.drawable.arg_option_promo),
                                                    "cardImg",
                                                    modifier = Modifier
                                                        .height(24.dp)
                                                        .width(24.dp)
                                                        .align(Alignment.CenterVertically)
                                                )
                                                // This gap is the same 20dp used by every branch.
                                                Spacer(modifier = Modifier.width(20.dp))
                                                // The label is weighted so that it fills the row up
                                                // to the arrow.
                                                Text(
                                                    text = stringResource(id = R.string.promo_tutorial_card_text),
                                                    modifier = Modifier.weight(0.8f),
                                                    color = colorResource(R.color.black),
                                                    fontSize = 16.sp,
                                                    fontFamily = FontFamily(Font(R.font.gilroy_regular))
                                                )
                                            }

                                            "STARS" -> {
                                                // The STARS type is drawn with the stars tutorial
                                                // image. Its label below comes from a loyalty string
                                                // resource.
                                                Image(
                                                    painterResource(id = R.drawable.mp_stars_tutorial_card),
                                                    "cardImg",
                                                    modifier = Modifier
                                                        .height(24.dp)
                                                        .width(24.dp)
                                                        .align(Alignment.CenterVertically)
                                                )
                                                // This gap is the same 20dp used by every branch.
                                                Spacer(modifier = Modifier.width(20.dp))
                                                // The label fills the space up to the arrow, as in
                                                // every branch.
                                                Text(
                                                    text = stringResource(id = R.string.new_loyalty_tutorial_card_text),
                                                    modifier = Modifier.weight(0.8f),
                                                    color = colorResource(R.color.black),
                                                    fontSize = 16.sp,
                                                    fontFamily = FontFamily(Font(R.font.gilroy_regular))
                                                )
                                            }

                                            "FRIDGE" -> {
                                                // The FRIDGE type shows the general vending machine
                                                // icon.
                                                Image(
                                                    painterResource(id = R.drawable.arg_generalvm_big_icon),
                                                    "cardImg",
                                                    modifier = Modifier
                                                        .height(24.dp)
                                                        .width(24.dp)
                                                        .align(Alignment.CenterVertically)
                                                )
                                                // This gap is the same 20dp used by every branch.
                                                Spacer(modifier = Modifier.width(20.dp))
                                                // This is the last typed label and is weighted like
                                                // the others.
                                                Text(
                                                    text = stringResource(id = R.string.fridge_tutorial_card_text),
                                                    modifier = Modifier.weight(0.8f),
                                                    color = colorResource(R.color.black),
                                                    fontSize = 16.sp,
                                                    fontFamily = FontFamily(Font(R.font.gilroy_regular))
                                                )
                                            }
                                        }
                                        // This 10dp gap separates the label from the arrow. It is
                                        // drawn for every entry, including an unmatched type,
                                        // where it becomes the first item in the row.
                                        Spacer(modifier = Modifier.width(10.dp))
                                        // The arrow is drawn after the when for all types, at a
                                        // fixed 16dp by 20dp. It lands at the trailing edge only
                                        // when a weighted label was emitted before it.
                                        Image(
                                            painterResource(id = R.drawable.arg_arrow_go_left_gray),
                                            "cardImg",
                                            modifier = Modifier
                                                .height(20.dp)
                                                .width(16.dp)
                                                .align(Alignment.CenterVertically)
                                        )
                                    }
                                }
                            )
                        }
                    )
                }
            }
        }
    }
}
